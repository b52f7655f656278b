/*
 * Records whether the part for a CMDB transaction arrived, adds a remark, and reports both to the
 * server as a Reject action before returning to the stock view. onCreate loads the server URL, app
 * version and logo path from shared preferences and the transaction and ticket IDs from the
 * launching intent, then fills the arrival-status spinner. Submit refuses the "Select" placeholder
 * and asks for confirmation. On Yes it starts SendResponseAsyncTask with the remark and status.
 * The task posts the form in the background and leaves the parsed reply in l_strServerReply.
 * onPostExecute then passes a non-empty reply to ServerReplyAction before opening
 * CMDBViewStockNewActivity and finishing.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMDBRejectMainActivity extends Activity
{
	/**
	 * Same preferences file as the receipt screen: it supplies CustUrl, Appver and LocalImgUrl and
	 * holds the last reply and RegisterStatus.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	SharedPreferences settings;
	
	/**
	 * Reply parsed by postData and checked by onPostExecute; empty at the end of the task means no
	 * usable reply arrived.
	 */
	String l_strServerReply = "";
	String l_strTransactID = "";
	String server_ipname = "";
	String app_version = "";
	ProgressBar progressBar;
	
	/**
	 * Ticket context from the launching intent, handed back unchanged to CMDBViewStockNewActivity.
	 */
	String l_strIncType = "";
	String l_strTicketID = "";
	String l_strFlag = "";
	
	String l_strLocImgurlFromInternalstorage = "";
	
	@Override
	  protected void onCreate(Bundle savedInstanceState) 
	  {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_cmdbreject_main);

	    final SharedPreferences l_settings = getSharedPreferences(PREFS_NAME, 0);
	    
	    // Failures while reading preferences or decoding the logo are swallowed so the screen
	    // still builds; fields not yet set keep their empty defaults.
	    try
		{
	    	server_ipname = l_settings.getString("CustUrl", "");
		    app_version = l_settings.getString("Appver", "");
		    
		    l_strLocImgurlFromInternalstorage = l_settings.getString("LocalImgUrl", "");
		    
		    
			ImageView myImage = (ImageView) findViewById(R.id.logo);
			File imgFile = new File(l_strLocImgurlFromInternalstorage);
	
			// Falls back to the bundled logo when nothing exists at the stored path.
			if(imgFile.exists())
			{
	
			    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			    myImage.setImageBitmap(myBitmap);
	
			}
	
			else
			{
				myImage.setImageResource(R.drawable.unopoint_logo);
			}
		}
	    
	    catch(Exception e)
	    {
	    	
	    }
	    
	    progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
	    progressBar.setProgress(0);
	    
	    Bundle extras = getIntent().getExtras();
	      
		 // Without extras the fields stay empty; a missing key inside present extras makes
		 // getString return null, shown as "Transaction ID: null".
		 if(extras !=null)
		 {
		    l_strTransactID = extras.getString("Transact_ID");
		    l_strIncType = extras.getString("Inc_Type");
		    l_strTicketID = extras.getString("Ticket_ID");
		    l_strFlag = extras.getString("flag");
		 }
		 
		 
		 TextView lbletxt = (TextView) findViewById(R.id.lblTransactionID);
		 lbletxt.setText("Transaction ID: " + l_strTransactID);
		 
		 TextView lblservtxt = (TextView) findViewById(R.id.lblServerReply);
		 // Reads the same ServerReplyStoreCMDBPartReceipt key that the receipt screen writes, so
		 // the label shows the last reply from either screen.
		 lblservtxt.setText("Last Server Reply: " + l_settings.getString("ServerReplyStoreCMDBPartReceipt", ""));
		 
		 Button but_submit = (Button) findViewById(R.id.but_submit);
		 but_submit.setFocusable(true);
		 but_submit.setFocusableInTouchMode(true);
		 but_submit.requestFocus();
		 
		 Spinner spinner = (Spinner) findViewById(R.id.spinSelectStockArrivalStatus);
	     
		 // Spinner Drop down elements
		 String[] sRemark = { "Select", "Received", "Not Received" };
		 
		 // The first entry, "Select", is a placeholder that onClickSubmitResponse rejects, so only
		 // "Received" or "Not Received" is ever sent.
		 ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, sRemark); 
		 spinner.setAdapter(adapter);
		 
	}
	 
	public void onClickSubmitResponse(View v)
	{
		//---------------------Get Value from Spinner------------------------
		Spinner spinner_Priority = (Spinner) findViewById(R.id.spinSelectStockArrivalStatus);
		// Checked before the dialog, so a placeholder choice never reaches the server.
		String l_strStockArrivalStatus = spinner_Priority.getSelectedItem().toString();
		//---------------------Get Value from Spinner------------------------
		
		if(l_strStockArrivalStatus.equals("Select"))
		{
			Toast.makeText(getApplicationContext(), "Please Select Stock Arrival Status", Toast.LENGTH_LONG).show();
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(CMDBRejectMainActivity.this);
	    builder.setTitle("Confirm Transaction/Part ID");
	    builder.setMessage("Click yes to continue")
	    .setCancelable(false)
	    .setPositiveButton("Yes", new DialogInterface.OnClickListener() 
	    {
	    	public void onClick(DialogInterface dialog, int id) 
	    	{
	            Button but_submit = (Button)findViewById(R.id.but_submit);
	            // Hidden so a second tap cannot start another task during this one; onPostExecute
	            // makes it visible again.
	            but_submit.setVisibility(View.INVISIBLE);
	            	
			    Toast.makeText(getApplicationContext(), "Please wait while Process is Completed....", Toast.LENGTH_LONG).show();
				
				EditText txt_TxnRemark = (EditText) findViewById(R.id.txt_PartReceivedRemark);
				// The remark may be empty; it is sent as typed in the Reject field.
				String l_strPartReceivedRemark = txt_TxnRemark.getText().toString();
				
				//---------------------Get Value from Spinner------------------------
				Spinner spinner_Priority = (Spinner) findViewById(R.id.spinSelectStockArrivalStatus);
				// The spinner is read again here, so the status sent is the one selected when Yes
				// is tapped.
				String l_strStockArrivalStatus = spinner_Priority.getSelectedItem().toString();
				//---------------------Get Value from Spinner------------------------
				
				String l_strIMEI = ""+RandomNumberGeneration.GetRandomNumber(CMDBRejectMainActivity.this);			        	
		        // Order matters: doInBackground maps indexes 0 to 3 to imei, transaction ID,
		        // remark and arrival status.
		        new SendResponseAsyncTask().execute(new String[] {l_strIMEI, l_strTransactID, l_strPartReceivedRemark, l_strStockArrivalStatus});
	    	}
	    })
	    .setNegativeButton("No", new DialogInterface.OnClickListener() 
	    {
	    	public void onClick(DialogInterface dialog, int id) 
	    	{
	        	Toast.makeText(getApplicationContext(), "Confirmation Cancelled", Toast.LENGTH_LONG).show();
	            dialog.cancel();
	        }
	    });
	    AlertDialog alert1 = builder.create();
	    alert1.show();
	}
	
	public void ServerReplyStore(String p_strServerReply)
	{
		final SharedPreferences l_settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor edit = l_settings.edit();
		
		TextView lblservtxt = (TextView) findViewById(R.id.lblServerReply);
		lblservtxt.setText("Last Server Reply: " + p_strServerReply);
		edit.putString("ServerReplyStoreCMDBPartReceipt", p_strServerReply);
		// commit writes synchronously so the next onCreate of either screen can show this reply.
		edit.commit();
	}
	
	public void ServerReplyAction(String ServerReply)
	{
		// Stores the raw reply before the checks, so "UpdateApp" is what gets saved even though
		// the toast then reads "Please Update Application"; the checks use the field
		// l_strServerReply, which is the value passed in.
		ServerReplyStore(ServerReply);
		 
		final SharedPreferences l_settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor edit = l_settings.edit();
		
		if(l_strServerReply.equals(""))
		{
			l_strServerReply = "Error Connecting Server, Check internet connection";
		}
			
		
		// UpdateApp and Unregister both set RegisterStatus to UnRegistered and stop upgpservice;
		// only UpdateApp changes the toast text.
		if(l_strServerReply.equals("UpdateApp"))
		{
			edit.putString("RegisterStatus", "UnRegistered");
			edit.commit();
			
			Intent stopIntent = new Intent(CMDBRejectMainActivity.this, upgpservice.class);
			stopService(stopIntent);   
			
			l_strServerReply = "Please Update Application";
	    }
		
		if(l_strServerReply.equals("Unregister"))
		{
			edit.putString("RegisterStatus", "UnRegistered");
			edit.commit();
			
			Intent stopIntent = new Intent(CMDBRejectMainActivity.this, upgpservice.class);
			stopService(stopIntent);  
		}
		
		Toast.makeText(this, l_strServerReply, Toast.LENGTH_LONG).show();	
	}
	
	/**
	 * One submission: it moves the bar to 70 before the request and to 100 after it, and returns
	 * null.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double>
	{
		int myProgress;
		String m_strIMEI = "";
		String m_strTransactID = "";
		String m_strRemark = "";
		String m_strStockArrivalStatus = "";
		
		@Override
		protected void onPreExecute()
		{
			myProgress = 0;			
		}

			@Override
			protected Double doInBackground(String... parameters)
			{	
			  // Steps 1 to 70 with a 10 ms pause each, so about 0.7 seconds pass before the
			  // request starts.
			  while (myProgress < 70) 
			  {
			    myProgress++;
			    publishProgress(myProgress);
			    SystemClock.sleep(10);
			  }
				
				// Stored in fields because postData builds its form from these four values.
				m_strIMEI = parameters[0];
				m_strTransactID = parameters[1];
				m_strRemark = parameters[2];
				m_strStockArrivalStatus = parameters[3];
				postData(parameters[0]);
			
				return null;
			}
		
			protected void onProgressUpdate(Integer...progress)
			{
				progressBar.setProgress(progress[0]);
			}
		
			@Override
			protected void onPostExecute(Double result)
			{	
				// These 30 steps run on the UI thread with 10 ms pauses each, holding it for about
				// 0.3 seconds before the reply is handled.
				while (myProgress < 100) 
                {
	                myProgress++;
	                publishProgress(myProgress);
	                SystemClock.sleep(10);
                }
				
				if(!l_strServerReply.equals(""))
                {
                	ServerReplyAction(l_strServerReply);
                }
                else
                {
                	Toast.makeText(getApplicationContext(), "Error Connecting Server", Toast.LENGTH_LONG).show();
                }
			   	
			    Button but_submit = (Button) findViewById(R.id.but_submit);
			    but_submit.setVisibility(View.VISIBLE);
			    
			    // A non-empty reply returns to CMDBViewStockNewActivity with the ticket extras;
			    // CLEAR_TOP reuses an existing instance in the task, and finish closes this
			    // screen. An empty reply keeps the user here with the button shown again.
			    if(!l_strServerReply.equals(""))
				{
			    	Intent i = new Intent(CMDBRejectMainActivity.this, CMDBViewStockNewActivity.class);
					i.putExtra("Ticket_ID", l_strTicketID);
					i.putExtra("Inc_Type", l_strIncType);
					i.putExtra("flag", l_strFlag);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(i);

					finish();
				}
			}
		
			/**
			 * Posts the form to server_ipname plus /MDCMDBTransact.do and sets l_strServerReply
			 * from the parsed reply.
			 */
			public void postData(String l_strIMEI) /**passing the values by using URL to the server*/
			{ 			
				String l_strReply = "";
				String l_Api = "";
				
				l_Api = "/MDCMDBTransact.do";
				
				String http_method = "POST"; 
			
				String postURl = server_ipname + l_Api;
				
				String result = "";
			
				int code = 0;
			
				try
		        {	
					URL url = new URL(postURl);

			        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
			        
			        HashMap<String, String> params = new HashMap<String, String>();  
			         
			        // Reject is the action; the remark goes in the Reject field and the spinner
			        // choice in StockArrivalStatus.
			        params.put("action", "Reject");
			        params.put("imei", m_strIMEI);
			        params.put("ver", app_version);
			        params.put("TransactID", m_strTransactID);
			        params.put("Reject", m_strRemark);
			        params.put("StockArrivalStatus", m_strStockArrivalStatus);
			        
			        try 
			        {
			            SSLContext sc = SSLContext.getInstance("TLS");
			            // Null managers select the platform default key and trust managers; if
			            // setup throws, the connection keeps its default socket factory.
			            sc.init(null, null, new java.security.SecureRandom());
			            conn.setSSLSocketFactory(sc.getSocketFactory());
			        } 

			        catch (Exception e) 
			        {
			            e.printStackTrace();
			        }
			                
			        // Both connecting and reading give up after 15 seconds with an IOException.
			        conn.setReadTimeout(15000 /* milliseconds */);
			        conn.setConnectTimeout(15000 /* milliseconds */);
			        conn.setRequestMethod(http_method);
			        
			        conn.setDoInput(true);
			        conn.setDoOutput(true);       
			        
			        // If writing or reading the status code throws, the connection is dropped and
			        // the IOException is rethrown to the outer catch, leaving l_strServerReply
			        // unchanged.
			        try
			        {
			        OutputStream os = conn.getOutputStream();
			        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			        writer.write(new CommonUtils().getPostDataString(params));

			        writer.flush();
			        writer.close();
			        os.close();
				 
					code = conn.getResponseCode();
			        }
			        catch (IOException e)
			        {
			            conn.disconnect();
			            throw e;
			        }
				 
					try
					{
					   // Any status other than 200 leaves result empty, so the JSON parse below
					   // throws and the reply stays empty.
					   if (code == 200)
					   {
						    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						    StringBuilder sb = new StringBuilder();
						    String line;
						    
						    while ((line = br.readLine()) != null) 
						    {
						        sb.append(line);
						    }
						    
						    result = sb.toString();	
						    
						    br.close();
					   }
					   
					   else
					   {
						  result = "";
					   }
					   
					   // Reached only when reading succeeds; an exception skips it and is only
					   // logged.
					   if (conn != null)
					   {
					      conn.disconnect();
					   }
				    }
				    
					catch(Exception e)
					{
				       Log.e("log_tag", "Error converting result "+e.toString());	
				    }
		
					try
				    {				
					    JSONObject jObj = new JSONObject(result);
					    // Needs a results array; each element's Reply replaces the previous one,
					    // so [{Reply:A},{Reply:B}] yields B, and an empty array leaves l_strReply
					    // empty.
					    JSONArray k = jObj.getJSONArray("results");
					 
					    for (int i=0; i<k.length(); i++)
					    {
					       JSONObject kObj = k.getJSONObject(i);
					       l_strReply = kObj.getString("Reply");
					    } 
					}
					 
					catch (JSONException e) 
					{
					    e.printStackTrace();
					} 
					 
					catch (ParseException e) 
					{
					    e.printStackTrace();
					}
				 			 
					if(!l_strReply.equals(null))
					{	 
						l_strServerReply = l_strReply;		 
					}
			     }
		
				 catch (ClientProtocolException e)
			     {				 
					 // network failure leaves the previous reply unchanged
				 } 
				 
				 catch (IOException ioe)
				 {
					 // network failure leaves the previous reply unchanged
				 }
				 
			}
	}
	
	}
