/*
 * Lets the user confirm that a stock transaction's item is consumed against a ticket, then shows
 * and stores the server's answer. onCreate reads the server URL, app version and logo path from
 * shared preferences and the ticket data from the intent extras, then sets which ticket fields and
 * banners are shown. onClickSubmitResponse checks the ticket ID, asks for confirmation and starts
 * SendResponseAsyncTask. That task fills the progress bar, posts the form over HTTPS and keeps the
 * last "Reply" of the JSON "results" array in l_strServerReply. A non-empty reply is stored and
 * toasted by ServerReplyAction, and the view-stock screen then replaces this one.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMDBItemConsumeActivity extends Activity{
	
	/**
	 * l_strServerReply is written by postData on the background thread and read by onPostExecute
	 * on the main thread; an empty value there means no usable reply arrived.
	 */
	String l_strServerReply="",l_strTransactID="",l_strTicketID="",l_strIntendedTicketID="",l_strFlag="",l_strIncType="";
	String server_ipname="",app_version="";

	String l_strLocImgurlFromInternalstorage="";
	ProgressBar progressBar; 
	SharedPreferences settings;
	/**
	 * Same preference name as the other CMDB activities, so they all read and write one store.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		setContentView(R.layout.activity_cmdbitem_consume);
		SharedPreferences l_sharepreferences;
		l_sharepreferences = getSharedPreferences(PREFS_NAME, 0);
		
		// Shows the logo from the stored path if that file exists, else the bundled drawable; any
		// exception is swallowed and the image view keeps its layout state.
		try
		{
			server_ipname=l_sharepreferences.getString("CustUrl","");
			app_version=l_sharepreferences.getString("Appver","");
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
		
		progressBar=(ProgressBar)findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		
		// Without extras the ID fields keep their "" defaults; with extras, each of Ticket_ID,
		// IntendedTicket_ID and flag must be present, because the equals calls below need non-null
		// values.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			l_strTransactID = extras.getString("Transact_ID");
			l_strTicketID = extras.getString("Ticket_ID");
			l_strIntendedTicketID = extras.getString("IntendedTicket_ID");
			l_strFlag=extras.getString("flag");
			l_strIncType=extras.getString("Inc_Type");
		}
		
		if(l_strTicketID.equals(l_strIntendedTicketID))
		{
			TextView ll_lblintendorTransactionID = (TextView) findViewById(R.id.lblintendorTransactionID);
			ll_lblintendorTransactionID.setVisibility(View.GONE);
		}
		
		// The second check decides the final state: flag "Y", ticket "" and intended "T2" first
		// hide the banner, then show it again because the intended ID is not empty.
		if(l_strFlag.equals("Y") && !l_strTicketID.equals(l_strIntendedTicketID))
		{
			if(l_strTicketID.equals("")){
				TextView Tv_lblintendorTransactionID = (TextView) findViewById(R.id.lblintendorTransactionID);
				Tv_lblintendorTransactionID.setVisibility(View.GONE);
			}if(l_strIntendedTicketID.equals("")){
				TextView Tv_lblintendorTransactionID = (TextView) findViewById(R.id.lblintendorTransactionID);
				Tv_lblintendorTransactionID.setVisibility(View.GONE);
			}else{
			TextView Tv_lblintendorTransactionID = (TextView) findViewById(R.id.lblintendorTransactionID);
			Tv_lblintendorTransactionID.setText("These TicketID and Intended TicketID are Different");
			Tv_lblintendorTransactionID.setVisibility(View.VISIBLE);
			}
		}
		// Flag "N" always hides the banner, whatever the two IDs are.
		if(l_strFlag.equals("N"))
		{
			TextView Tv_lblintendorTransactionID = (TextView) findViewById(R.id.lblintendorTransactionID);
			Tv_lblintendorTransactionID.setVisibility(View.GONE);
		}
		
		TextView Tv_lblTransactionID = (TextView) findViewById(R.id.lblTransactionID);
		Tv_lblTransactionID.setText("Transaction ID: " + l_strTransactID);
		
		
		TextView Tv_lblTicketID = (TextView) findViewById(R.id.lblTicketID);
		if(!l_strTicketID.equals(""))
		{
		Tv_lblTicketID.setText("Ticket ID: " + l_strTicketID);
		}
		EditText et_txt_TicketID = (EditText) findViewById(R.id.txt_TicketID);
		// A known ticket is put into the hidden edit box, so onClickSubmitResponse reads it from
		// there; otherwise the user must type one.
		if(!l_strTicketID.equals(""))
		{
			et_txt_TicketID.setText(l_strTicketID);
			et_txt_TicketID.setVisibility(View.GONE);
		}
		else
		{
			et_txt_TicketID.setVisibility(View.VISIBLE);
		}
		
		TextView Tv_lblIntebdedTicketID = (TextView) findViewById(R.id.lblIntebdedTicketID);
		Tv_lblIntebdedTicketID.setText("Intended Ticket ID: " + l_strIntendedTicketID);
		EditText et_txt_IntebdedTicketID = (EditText) findViewById(R.id.txt_IntebdedTicketID);
		et_txt_IntebdedTicketID.setText(l_strIntendedTicketID);
		et_txt_IntebdedTicketID.setVisibility(View.GONE);
				
		TextView Tv_lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		// The key is the one ServerReplyStore writes, so the previous submission's reply is shown
		// on reopening.
		String l_strAlert = l_sharepreferences.getString("ServerReplyStoreCMDBItemConsumed", "");
		Tv_lblServerReply.setText("Last Server Reply: " + l_strAlert);
		
		Button btn= (Button) findViewById(R.id.but_submit);
		btn.setFocusable(true);
		btn.setFocusableInTouchMode(true);
		btn.requestFocus();
	}
	
	/**
	 * Rejects an empty ticket with a toast; otherwise submission waits for the user to press Yes
	 * in a non-cancelable dialog.
	 */
	public void onClickSubmitResponse(View v) {
		EditText et_txt_TicketID = (EditText)findViewById(R.id.txt_TicketID);
		String ll_strTicketID=et_txt_TicketID.getText().toString();
		
		// getText().toString() does not return null, so only the length test decides.
		if(ll_strTicketID!=null && ll_strTicketID.length() == 0)
		{
			Toast toast = Toast.makeText(getApplicationContext(), "Please enter proper Ticket ID", Toast.LENGTH_LONG);
			toast.show();
			return;
		}
		else
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Confirm Transaction/Part ID");
			builder.setMessage("Click yes to continue").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					
					Button btn= (Button) findViewById(R.id.but_submit);
					// Hiding the button blocks a second submission while the task runs;
					// onPostExecute makes it visible again.
					btn.setVisibility(View.INVISIBLE);
					Toast toast = Toast.makeText(getApplicationContext(), "Please wait while Process is Completed....", Toast.LENGTH_LONG);
					toast.show();					
				String l_strIMEI,l_strPartRemarks;
				
				// The generated number is what is sent as the "imei" form field.
				l_strIMEI = ""+RandomNumberGeneration.GetRandomNumber(CMDBItemConsumeActivity.this);
				
				// The ticket is read again here so the value present when Yes is pressed is the
				// one sent.
				EditText et_txt_TicketID = (EditText)findViewById(R.id.txt_TicketID);
				String  ll_strTicketID=et_txt_TicketID.getText().toString();
				
				EditText et_txt_PartReceivedRemark = (EditText)findViewById(R.id.txt_PartReceivedRemark);
				l_strPartRemarks=et_txt_PartReceivedRemark.getText().toString();
				
				// Argument order matters: doInBackground reads them by index as IMEI, transaction,
				// ticket and remarks.
				new SendResponseAsyncTask().execute(l_strIMEI,l_strTransactID,ll_strTicketID,l_strPartRemarks);
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					Toast toast = Toast.makeText(getApplicationContext(), "Confirmation Cancelled", Toast.LENGTH_LONG);
					toast.show();
					dialog.cancel();
				}
			});
			
			final AlertDialog alert = builder.create();
			alert.show();
		}
		
	}

	/**
	 * The Double result is always null; only the progress values and the shared reply field carry
	 * information.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double>{
		
		String m_strIMEI = "" ,m_strTransactID= "", m_strTicketID= "", m_strRemarks = "";
		int myProgress;
		
		@Override
		protected void onPreExecute() {
		myProgress = 0;
		}



		@Override
		protected Double doInBackground(String... params) {
			
			// Moves the bar from 0 to 70 in 70 steps of 10 ms, about 0.7 s, before the request is
			// sent.
			while (myProgress < 70) {
			   myProgress++;
			   publishProgress(myProgress);
			   SystemClock.sleep(10);
			   }
			
			// These fields must be set before postData, because it builds the form from them
			// rather than from its argument.
			m_strIMEI = params[0];
			m_strTransactID = params[1];
			m_strTicketID = params[2];
			m_strRemarks = params[3]; 
			
			postData(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(Double result) {
			// An empty reply covers a failed connection, a non-200 status, unparsable JSON and a
			// missing "Reply" key.
			if (! l_strServerReply.equals("")) {
				ServerReplyAction(l_strServerReply);
			}
			else
			{
				Toast toast = Toast.makeText(getApplicationContext(), "Error Contacting Server", Toast.LENGTH_LONG);
				toast.show();
			}
			
			Button btn= (Button) findViewById(R.id.but_submit);
			btn.setVisibility(View.VISIBLE);
			// Only a reply moves on: the view-stock screen opens with the ticket, flag and
			// incident type, and CLEAR_TOP plus finish leave this screen off the back stack.
			if(l_strServerReply.equals("")){
				
			}else{
			Intent createAccountRequest = new Intent(CMDBItemConsumeActivity.this,CMDBViewStockNewActivity.class);
			createAccountRequest.putExtra("Ticket_ID", l_strTicketID);
			createAccountRequest.putExtra("flag", l_strFlag);
			createAccountRequest.putExtra("Inc_Type", l_strIncType);
			createAccountRequest.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(createAccountRequest);
			finish();
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
			}
		
		/**
		 * Sends an HTTPS POST with 15 s connect and read timeouts, reads the body only on HTTP 200
		 * and keeps the "Reply" of the last element; for results [{"Reply":"A"},{"Reply":"B"}] the
		 * reply is "B". IOException is swallowed, leaving l_strServerReply as it was.
		 */
		public void postData(String Imei) {
			String result = "";
			String l_strReply = "";
			// An empty stored URL gives a string without protocol, so new URL throws
			// MalformedURLException, an IOException, and no reply is set.
			final String URL = server_ipname + "/MDCMDBTransact.do" ; 

			try {
				HashMap<String, String> postDataParams = new HashMap<String, String>();

				postDataParams.put("action", "Consume");
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("ver", app_version);
				postDataParams.put("TransactID", m_strTransactID);
				postDataParams.put("TicketNO", m_strTicketID);
				postDataParams.put("PartRemarks", m_strRemarks);
				URL url = new URL(URL);

				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

				try {
				   // Null key and trust managers make the context use the platform defaults; if
				   // setup fails, the trace is printed and the connection keeps its default
				   // factory.
				   SSLContext sslContext = SSLContext.getInstance("TLS");
				   sslContext.init(null, null, new SecureRandom());
				   conn.setSSLSocketFactory(sslContext.getSocketFactory());
				 } catch (Exception e) {
				  e.printStackTrace();
				}

				conn.setReadTimeout(15000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				try {
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				// The string built from the map is written as the UTF-8 request body; the writer
				// and stream are closed before the response is read.
				writer.write(new CommonUtils().getPostDataString(postDataParams));

				writer.flush();
				writer.close();
				os.close();

				// Any status other than 200 leaves result empty.
				int responseCode=conn.getResponseCode();


				try {
					if (responseCode == HttpsURLConnection.HTTP_OK) {
						String line;
						BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
						while ((line=br.readLine()) != null) {
							result+=line;
						}
						br.close();
					}
					else {
						result="";

					}
					if (conn != null) {
						// Make sure to close the connection after use.
						conn.disconnect();
					}
				} catch (Exception e) {
					Log.e("log_tag", "Error converting result " + e.toString());
				}
				} finally {
					conn.disconnect();
				}

				String s="";

				//parse json data
				try{
					String l_strReplykey="Reply";

					// An empty or non-JSON result throws JSONException here, so s stays "".
					JSONObject jObj = new JSONObject(result);
					JSONArray m_jArry = jObj.getJSONArray("results");


					for (int i = 0; i < m_jArry.length(); i++) {
						JSONObject jo_inside = m_jArry.getJSONObject(i);


						//Get Reply from JSON Object
						l_strReply = jo_inside.getString(l_strReplykey);


						s = l_strReply;
					}

				} catch (final JSONException e) {
					e.printStackTrace();
				} catch (final ParseException e) {
					e.printStackTrace();
				}

				if(!s.equals(null)){
					l_strServerReply = s;
				}

			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}
			
			// Completes the bar from its current value to 100 after success and after the caught
			// failures alike.
			while (myProgress < 100) {
				   myProgress++;
				   publishProgress(myProgress);
				   SystemClock.sleep(10);
				   }
		}
	}

	
	
	/**
	 * Shows the reply and saves it under the key onCreate reads; commit writes it synchronously.
	 */
	public void ServerReplyStore(String ServerReply) {
		SharedPreferences l_sharepreferences = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = l_sharepreferences.edit();
		TextView Tv_lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		Tv_lblServerReply.setText("Last Server Reply: " + ServerReply);
		editor.putString("ServerReplyStoreCMDBItemConsumed", ServerReply);
		editor.commit();
	}
	
	
	/**
	 * Stores the raw reply first, then maps special values on the l_strServerReply field, which
	 * onPostExecute also passes as the argument.
	 */
	public void ServerReplyAction(String ServerReply) {
		ServerReplyStore(ServerReply);
		SharedPreferences l_sharepreferences = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = l_sharepreferences.edit();
		
        // Not reached from onPostExecute, which calls this only with a non-empty reply.
        if (l_strServerReply.equals("")) {
        	l_strServerReply="Error Connecting Server, Check internet connection";
        }
        
        // "UpdateApp" marks the device unregistered, stops upgpservice and shows a readable
        // message; the stored reply stays "UpdateApp" because storing happened first.
        if (l_strServerReply.equals("UpdateApp")) {
        	editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			Intent serviceintent=new Intent(this,upgpservice.class);
			this.stopService(serviceintent);
        	l_strServerReply="Please Update Application";
        }
        
        // "Unregister" does the same unregistering and stopping, but the toast shows the raw reply
        // text.
        if(l_strServerReply.equals("Unregister")){
        	editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			Intent serviceintent=new Intent(this,upgpservice.class);
			this.stopService(serviceintent);
		}
        
        Toast toast = Toast.makeText(this, l_strServerReply, Toast.LENGTH_LONG);
		toast.show();     
	}


}
