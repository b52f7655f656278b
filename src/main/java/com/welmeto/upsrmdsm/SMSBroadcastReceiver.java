/*
 * Watches incoming SMS broadcasts and joins the bodies of all message parts. When the text has a
 * "TID:" tag followed later by "Date", the text between them, with line separators removed and
 * trimmed, is shown in a toast and saved as TicketID in the shared preferences that
 * RemarkSubmitActivity reads as its default ticket ID.
 */
package com.welmeto.upsrmdsm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.util.Log;
import android.widget.Toast;

/**
 * BroadcastReceiver for finding all incoming messages
 */
public class SMSBroadcastReceiver extends BroadcastReceiver {
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Only broadcasts with this action are handled; any other action is logged and ignored.
	 */
	private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
	private static final String TAG = "SMSBroadcastReceiver";

	@Override
	public void onReceive(Context context, Intent intent){
		Log.i(TAG, "Intent recieved: " + intent.getAction());
		
		if(intent.getAction().equals(SMS_RECEIVED)){
			Bundle bundle = intent.getExtras();
			if(bundle!=null){
			// Each PDU is one part of a possibly multipart message, so joining the part bodies in
			// order rebuilds the full text.
			Object[] pdusObj = (Object[])bundle.get("pdus");
			SmsMessage[] messages = new SmsMessage[pdusObj.length];
			
			for (int i =0;i<pdusObj.length;i++){
				messages[i] = SmsMessage.createFromPdu((byte[])pdusObj[i]);
			}
			
			if(messages.length>0){
				StringBuilder body = new StringBuilder();
				for (SmsMessage part : messages){
					body.append(part.getMessageBody());
				}
				String myMessage=body.toString();
				if(myMessage.contains("TID:")==true)
				{
				// ticket id is the text between "TID:" and "Date"
				int tidStart = myMessage.indexOf("TID:") + 4;
				// The search starts after the tag, so an earlier "Date" is ignored;
				// "TID:12345\nDate:..." gives "12345", and with no "Date" after the tag nothing is
				// saved.
				int tidEnd = myMessage.indexOf("Date", tidStart);
				if(tidEnd >= 0)
				{
				String tempString = (myMessage.substring(tidStart,tidEnd)).replaceAll(System.getProperty("line.separator"), "");
				
				String fldTid=tempString;
				Toast.makeText(context,"TicketID: "+ fldTid , Toast.LENGTH_LONG).show();
				
				SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, 0);
	    		SharedPreferences.Editor editor = settings.edit();
				editor.putString("TicketID", fldTid.trim());
				editor.commit();
				}
				}
			}
		  }
		}
	}
	/**
	 * Sends a plain text through the default SmsManager with no sent or delivery callbacks.
	 */
	private void sendSMS(String phone, String msg){
		// Send message
		SmsManager sm = SmsManager.getDefault();
		sm.sendTextMessage(phone, null, msg, null, null);
	}
}
