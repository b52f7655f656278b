/*
 * Menu screen for claims. onCreate shows the logo image stored at LocalImgUrl in the
 * shared-preferences file, or the bundled logo if there is none. Each click handler opens one
 * target screen with a plain intent that carries no extras.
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

import java.io.File;

public class ClaimMgmtMenuActivity extends Activity {

	public static final String PREFS_NAME = "UnoPointGeoPosition";
	String l_strLocImgurlFromInternalstorage="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_mgmt_menu);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		try 
		{
			l_strLocImgurlFromInternalstorage=settings.getString("LocalImgUrl", "");
			ImageView ivCustLogoimg=(ImageView)findViewById(R.id.logo);
	        File imgFile = new  File(l_strLocImgurlFromInternalstorage);
	        // If the stored path is empty or the file is gone, the bundled logo is shown instead;
	        // any exception while loading is swallowed, leaving the view as inflated.
	        if(imgFile.exists()){
	            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	            ivCustLogoimg.setImageBitmap(myBitmap);
			}
			else
				ivCustLogoimg.setImageResource(R.drawable.unopoint_logo);
		} 
		catch (Exception ex){}
	}

	/**
	 * No extras are sent, so the started screen sees none of the claim data held here.
	 */
	public void onClickViewMyClaims(View view) 
	{
		Intent newIntent = new Intent(getBaseContext(), ClaimMyViewMainWithFreezedHeaderActivity.class);
		startActivity(newIntent);
	}
	public void onClickViewApprovals(View view) 
	{
		Intent newIntent = new Intent(getBaseContext(), ClaimApprovalViewActivity.class);
		startActivity(newIntent);
	}
	public void onClickNewClaimPeriodic(View view)
	{
		Intent newIntent = new Intent(getBaseContext(), ClaimExpensePeriodicActivity.class);
		startActivity(newIntent);
	}
    public void onClickautoClaimsheet(View view)
    {
	    Intent newIntent = new Intent(getBaseContext(), AutoClaimSheetActivity.class);
	    startActivity(newIntent);
    }

}
