/*
 * Shows which actions are allowed for one stock item and passes its details on to the screen for
 * the chosen action. onCreate copies the item data from the intent extras and makes action buttons
 * visible from the transaction type, part type and status. Buttons not made visible here keep the
 * visibility the layout gives them. Each onClick handler builds an intent carrying an Item_Action
 * value and the extras that its target screen needs.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

public class CMDBItemMenuActivity extends Activity {
	
	/**
	 * These stay null when the intent has no extras.
	 */
	String l_strTransactID,l_strTicketID,l_strIntendedTicketID,l_strFlag,l_strStatus; 
	String l_strPartSerialNo,l_strProductClassification,l_strPartType,l_strPartName,l_strTranType,l_strIncType;
	String l_strLocImgurlFromInternalstorage="";
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.activity_cmdbitem_menu);
		SharedPreferences l_sharepreferences = getSharedPreferences(PREFS_NAME, 0);
		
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
		
		
		l_sharepreferences.getString("Inc_Type","");
		       	
		Bundle extras = getIntent().getExtras();
		// Without extras these fields stay null. Transaction_Type, Part_Type and Status default to ""
		// (the activity sheet passes only Transact_ID), which shows no action.
		if (extras != null) {
			l_strTransactID = extras.getString("Transact_ID");
			l_strTicketID = extras.getString("Ticket_ID");
			l_strIntendedTicketID = extras.getString("IntendedTicket_ID");
			l_strFlag = extras.getString("flag"); 
			l_strPartSerialNo = extras.getString("PartSerial_No"); 
			l_strProductClassification = extras.getString("Product_Classification"); 
			l_strPartType= extras.getString("Part_Type", ""); 
			l_strPartName = extras.getString("Part_Name"); 
			l_strIncType = extras.getString("Inc_Type"); 
			l_strTranType = extras.getString("Transaction_Type", ""); 
			l_strStatus = extras.getString("Status", ""); 
		}
		
		TextView Tv_lblTransactionID = (TextView) findViewById(R.id.lblTransactionID);
		Tv_lblTransactionID.setText("Transaction ID: " + l_strTransactID);
		
		
		// Transit comes first: "In Transit" shows Received and Reject whatever the status.
		// Otherwise a Consumable or Non-Consumable part, or a "Stock" transaction, shows Transfer
		// only when "Faulty"; when "Good" it shows Replace and Transfer for Non-Consumable and
		// Consume and Transfer otherwise. For example "Stock", "Consumable", "Good" gives Consume
		// and Transfer, while any other status shows nothing.
		if(l_strTranType.equals("In Transit")){
			
			Button BTN_ItemReceived = (Button)findViewById(R.id.butItemReceived);
			BTN_ItemReceived.setVisibility(View.VISIBLE);
			Button BTN_ItemRejected = (Button)findViewById(R.id.butItemReject);
			BTN_ItemRejected.setVisibility(View.VISIBLE);
				
		}else if(l_strPartType.equals("Consumable")||l_strTranType.equals("Stock")||l_strPartType.equals("Non-Consumable")){
			
			if(l_strStatus.equals("Faulty")){
				
				Button BTN_transfer= (Button)findViewById(R.id.butTransferItem);
				BTN_transfer.setVisibility(View.VISIBLE);
			
			}else if(l_strStatus.equals("Good")){
			
			if(l_strPartType.equals("Non-Consumable")){
				Button BTN_consume= (Button)findViewById(R.id.butReplaceItem);
				BTN_consume.setVisibility(View.VISIBLE);
				
				Button BTN_transfer= (Button)findViewById(R.id.butTransferItem);
				BTN_transfer.setVisibility(View.VISIBLE);
			}else{
			Button BTN_consume= (Button)findViewById(R.id.butConsumeItem);
			BTN_consume.setVisibility(View.VISIBLE);
			
			Button BTN_transfer= (Button)findViewById(R.id.butTransferItem);
			BTN_transfer.setVisibility(View.VISIBLE);
			}
			}
		}
	}
	
	/**
	 * Transfer is the only action that passes PartSerial_No; IntendedTicket_ID is not passed.
	 */
	public void onClickTransferItem(View v) {
		
		Intent createAccountRequest = new Intent(getBaseContext(), CMDBSendActivity.class);
		createAccountRequest.putExtra("Item_Action", "Transfer");
		createAccountRequest.putExtra("Transact_ID", l_strTransactID);
		createAccountRequest.putExtra("PartSerial_No", l_strPartSerialNo);
		createAccountRequest.putExtra("Ticket_ID", l_strTicketID);
		createAccountRequest.putExtra("Inc_Type", l_strIncType);
		createAccountRequest.putExtra("flag", l_strFlag);
		startActivity(createAccountRequest);
	}
	
	/**
	 * The extras match the keys CMDBItemConsumeActivity reads, which are Transact_ID, Ticket_ID,
	 * IntendedTicket_ID, flag and Inc_Type; that screen does not read Item_Action.
	 */
	public void onClickConsumeItem(View v) {
	
		Intent createAccountRequest = new Intent(getBaseContext(), CMDBItemConsumeActivity.class);
		createAccountRequest.putExtra("Item_Action", "Consume");
		createAccountRequest.putExtra("Transact_ID", l_strTransactID);
		createAccountRequest.putExtra("Ticket_ID", l_strTicketID);
		createAccountRequest.putExtra("IntendedTicket_ID", l_strIntendedTicketID);
		createAccountRequest.putExtra("flag", l_strFlag);
		createAccountRequest.putExtra("Inc_Type", l_strIncType);
		startActivity(createAccountRequest);
	}
	
	
	/**
	 * Needs Inc_Type to be non-null for the equals call. A "New Installation" incident gets a
	 * non-cancelable dialog whose title says the item can't be replaced; other incident types open
	 * the replace screen with product classification and part name added.
	 */
	public void onClickReplaceItem(View v) {
		
		if(l_strIncType.equals("New Installation")){
			final android.app.AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("You can't replace item "+ " for installation call");
			builder.setCancelable(false).setPositiveButton("Ok", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
						Intent	createAccountRequest = new Intent(getBaseContext(), CMDBItemReplaceActivity.class);
						createAccountRequest.putExtra("Item_Action", "Replace");
						createAccountRequest.putExtra("Transact_ID", l_strTransactID);
						createAccountRequest.putExtra("Ticket_ID", l_strTicketID);
						createAccountRequest.putExtra("IntendedTicket_ID", l_strIntendedTicketID);
						createAccountRequest.putExtra("flag", l_strFlag);
						createAccountRequest.putExtra("Product_Classification", l_strProductClassification);
						createAccountRequest.putExtra("Part_Name", l_strPartName);
						createAccountRequest.putExtra("Inc_Type", l_strIncType);
					}
				});
			
			AlertDialog alert = builder.create();
			alert.show();
		}else{
			Intent createAccountRequest = new Intent(getBaseContext(), CMDBItemReplaceActivity.class);
			createAccountRequest.putExtra("Item_Action", "Replace");
			createAccountRequest.putExtra("Transact_ID", l_strTransactID);
			createAccountRequest.putExtra("Ticket_ID", l_strTicketID);
			createAccountRequest.putExtra("IntendedTicket_ID", l_strIntendedTicketID);
			createAccountRequest.putExtra("flag", l_strFlag);
			createAccountRequest.putExtra("Product_Classification", l_strProductClassification);
			createAccountRequest.putExtra("Part_Name", l_strPartName);
			createAccountRequest.putExtra("Inc_Type", l_strIncType);
			startActivity(createAccountRequest);	
		}
	}
	
	/**
	 * Receipt and reject pass the same four extras and differ only in the target screen and the
	 * Item_Action value.
	 */
	public void onClickItemReceived(View v) {
		
		Intent createAccountRequest = new Intent(getBaseContext(), CMDBReceiptMainActivity.class);
		createAccountRequest.putExtra("Item_Action", "Receipt");
		createAccountRequest.putExtra("Transact_ID", l_strTransactID);
		createAccountRequest.putExtra("Ticket_ID", l_strTicketID);
		createAccountRequest.putExtra("Inc_Type", l_strIncType);
		createAccountRequest.putExtra("flag", l_strFlag);
		startActivity(createAccountRequest);
	}
	
	public void onClickItemReject(View v) {
		
		Intent createAccountRequest = new Intent(getBaseContext(), CMDBRejectMainActivity.class);
		createAccountRequest.putExtra("Item_Action", "Reject");
		createAccountRequest.putExtra("Transact_ID", l_strTransactID);
		createAccountRequest.putExtra("Ticket_ID", l_strTicketID);
		createAccountRequest.putExtra("Inc_Type", l_strIncType);
		createAccountRequest.putExtra("flag", l_strFlag);
		startActivity(createAccountRequest);
	}

}
