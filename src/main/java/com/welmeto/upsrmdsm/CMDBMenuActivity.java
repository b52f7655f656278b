/*
 * Acts as the stock menu: onCreate loads the logo as the other CMDB screens do, from the stored
 * file path or the bundled drawable, with any exception swallowed. Each click handler then opens
 * one stock screen.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.File;

public class CMDBMenuActivity extends Activity {
	
	String l_strServerReply="";
	String l_strLocImgurlFromInternalstorage="";
	ProgressBar progressBar; 
	SharedPreferences settings;
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.activity_cmdbmenu);
		
		SharedPreferences l_sharepreferences;
		l_sharepreferences = getSharedPreferences(PREFS_NAME, 0);
		
		try
		{
			l_strLocImgurlFromInternalstorage = l_sharepreferences.getString("LocalImgUrl","");
			ImageView i = (ImageView) findViewById(R.id.logo);
			File imgFile = new File(l_strLocImgurlFromInternalstorage);
	        if(imgFile.exists()) {
		        
		         Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		         i.setImageBitmap(myBitmap);
		     } else {
		    	 i.setImageResource(R.drawable.unopoint_logo);
		     }
			}catch(Exception ex){
				
			}
		
		}
	
	/**
	 * Sends the same three extras that CMDBItemConsumeActivity sends on success, but with no
	 * ticket, no incident type and flag "N", so the stock view opens without ticket context.
	 */
	public void onClickViewSpares(View v) {
		
		Intent createAccountRequest = new Intent(getBaseContext(), CMDBViewStockNewActivity.class);
		createAccountRequest.putExtra("Ticket_ID","");
		createAccountRequest.putExtra("Inc_Type","" );
		createAccountRequest.putExtra("flag", "N");
		
		startActivity(createAccountRequest);
	}
	
	/**
	 * The send screen is opened without extras; CMDBItemMenuActivity opens the same screen with
	 * Item_Action "Transfer" and item details.
	 */
	public void onClickSendSpares(View v) {
		
		Intent createAccountRequest = new Intent(getBaseContext(), CMDBSendActivity.class);
		startActivity(createAccountRequest);
	}
	
	public void onClickViewSendLog(View v) {
		
		Intent createAccountRequest = new Intent(getBaseContext(), CMDBViewSendLogActivity.class);
		startActivity(createAccountRequest);
	}

	
	/**
	 * Opens the part-name refresh screen with an empty Ticket_ID; a failure to start it is only
	 * printed, so the menu stays open.
	 */
	public void onClickpartnameforspareconsume(View v) {
     
        try {
           
                 Intent i=new Intent(getBaseContext(),RefreshPartNameActivity.class);
                 i.putExtra("Ticket_ID", "");
                 startActivity(i);
             
        } catch (Exception e) {
             e.printStackTrace();
        
       }
   }
	
   public void onClicksetting(View v) {
       
        try {
           
           Intent createAccountRequest = new Intent(getBaseContext(), SettingActivity.class);
           startActivity(createAccountRequest);
       } catch (Exception e) {
             e.printStackTrace();
       }
  }
}
