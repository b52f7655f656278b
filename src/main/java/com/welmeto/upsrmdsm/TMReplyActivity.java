/*
 * Lets an engineer send a reply message against a ticket to the configured server and shows the
 * server's answer. onCreate loads the server address, app version and logo path from shared
 * preferences, then fills the screen with the ticket ID and the last stored reply. The submit
 * handler validates the inputs, asks for confirmation, then starts a background task that POSTs a
 * command built from the ticket and message. When the task finishes, its reply, kept in a field
 * shared with the activity, is stored and may change the registration status, and the user is sent
 * back to the engineer menu.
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
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TMReplyActivity extends Activity {

	public static final String PREFS_NAME = "UnoPointGeoPosition";
	SharedPreferences settings;
	/**
	 * Written by the background task's postData and read on the UI thread in onPostExecute; an
	 * empty value is later shown as a connection error.
	 */
	String l_strServerReply = "";
	String server_ipname = "";
	String app_version ="" ;
	String l_strLocImgurlFromInternalstorage = "";
	ProgressBar progressBar;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tmreply);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		
		// Any failure while loading the logo, such as a missing view, is swallowed, leaving the
		// logo unset while the rest of onCreate continues.
		try
		{
		
		server_ipname = settings.getString("CustUrl", "");
		app_version = settings.getString("Appver", "");
		l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl","");
		ImageView myImageView = (ImageView) findViewById(R.id.logo);
		
		File imgFile = new File(l_strLocImgurlFromInternalstorage);
		if (imgFile.exists())
		{
		    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		    myImageView.setImageBitmap(myBitmap);
		}
		else
			{
			myImageView.setImageResource(R.drawable.unopoint_logo);
			}
		} 
		catch(Exception e)
		{}
		
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		
		
		// The stored TicketID is only a fallback: whenever the intent carries any extras, the
		// Ticket_ID extra replaces it, and valIMEI becomes null if that extra is absent.
		String valIMEI = settings.getString("TicketID","");
		
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			valIMEI = extras.getString("Ticket_ID");
			
		}
		
		// The ticket ID lives in a hidden field so the submit handler and the confirm dialog can
		// read it back from the view.
		EditText TktIdTextField = (EditText)findViewById(R.id.txt_tktid);
		TktIdTextField.setText(valIMEI);
		TktIdTextField.setVisibility(View.GONE);
		
		
		
		TextView IMEILabel = (TextView) findViewById(R.id.lbltktid);
		IMEILabel.setText("Ticket ID: " + valIMEI);
		
	
		
		TextView ServerReplyLabel = (TextView) findViewById(R.id.lblServerReply);
		ServerReplyLabel.setText("Last Server Reply: " +settings.getString("ServerReplyStoreTMReply", ""));
		
		Button btnSubmitResponse = (Button) findViewById(R.id.but_submit);
		btnSubmitResponse.setFocusable(true);
		btnSubmitResponse.setFocusableInTouchMode(true);
		btnSubmitResponse.requestFocus();
		
		
	}

	
	public void onClickSubmitResponse(View v) {

		EditText txt_TktID = (EditText)findViewById(R.id.txt_tktid);
		EditText txt_message = (EditText)findViewById(R.id.txt_ReplyMessage);
		
		String tktid = txt_TktID.getText().toString();
		String rep_message = txt_message.getText().toString();
		
		
		// getText().toString() does not return null, so in effect only empty input is rejected;
		// whitespace-only text passes.
		if(tktid != null && tktid.length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Please enter proper Ticket ID", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(rep_message != null && rep_message.length() == 0)
		{
			Toast.makeText(getApplicationContext(), "Please enter reply message", Toast.LENGTH_LONG).show();
			return;
		}	
		
		// The old reply is cleared before confirming; it is filled again only through
		// ServerReplyStore after the task ends.
		TextView ServerReplyLabel = (TextView) findViewById(R.id.lblServerReply); 
		ServerReplyLabel.setText("Last Server Reply:");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		

		// Chain together various setter methods to set the dialog characteristics
		builder.setTitle("Confirm Ticket ID");
		builder.setMessage("Click yes to continue")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

								EditText TktIdTextField = (EditText)findViewById(R.id.txt_tktid);
								EditText MessageTextField = (EditText)findViewById(R.id.txt_ReplyMessage);
								
								String valMessage,valTicketID, valSend;
								
								valMessage = MessageTextField.getText().toString();
								valTicketID = TktIdTextField.getText().toString();
								
								// Both fields are read again here, at confirm time; for ticket 123
								// and message Done the command is "KSYS ASSIGN 123 Done".
								valSend = "KSYS ASSIGN " + valTicketID + " " + valMessage;
								
								String valRandom = RandomNumberGeneration.GetRandomNumber(TMReplyActivity.this);
								
								
								SendResponseAsyncTask TM_SendRePLY = new SendResponseAsyncTask();
								// The task receives the random number first and the command
								// second; doInBackground relies on this order.
								TM_SendRePLY.execute(valRandom + "", valSend);
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {
								Toast.makeText(getApplicationContext(),
										"Reply sending cancelled", Toast.LENGTH_LONG)
										.show();

								dialog.cancel();

							}
					});

		// Get the AlertDialog from create()
		AlertDialog dialog = builder.create();
		dialog.show();

		

	}


	
	
	/**
	 * Updates the label and persists the reply so onCreate can show it as the last server reply
	 * next time; commit writes synchronously.
	 */
	public void ServerReplyStore(String strServerReply)
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		TextView ServerReplyLabel = (TextView) findViewById(R.id.lblServerReply);
		ServerReplyLabel.setText("Last Server Reply: " + strServerReply);
		editor.putString("ServerReplyStoreTMReply", strServerReply);
		editor.commit();
	}
	
	/**
	 * Turns the raw reply into user feedback: an empty reply becomes a connection error message,
	 * and UpdateApp or Unregister mark the device UnRegistered.
	 */
	public void ServerReplyAction(String strServerReply)
	{
		
		
		if(strServerReply.equals(""))
		{
			strServerReply = "Error Connecting Server, Check internet connection";
		}
		
		// Storing happens before the UpdateApp rewrite, so the raw text UpdateApp is saved while
		// the toast says Please Update Application.
		ServerReplyStore(strServerReply);
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		
		android.content.SharedPreferences.Editor editor = settings.edit();
		
		if(strServerReply.equals("UpdateApp"))
		{
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			
			strServerReply = "Please Update Application";
		}
		
		if(strServerReply.equals("Unregister"))
		{
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}
					
		
				
		// strServerReply is non-empty by now because of the replacement above, so every reply
		// leads back to the engineer menu.
		if(!(strServerReply.equals("")))
		{
			Intent myIntent = new Intent(TMReplyActivity.this, EnggMenuActivity.class);
			// With these flags an engineer menu already in the task is reused and the activities
			// above it are finished instead of a new copy being stacked.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			TMReplyActivity.this.startActivity(myIntent);
		}
	
		Toast.makeText(this, strServerReply, Toast.LENGTH_LONG).show();	
		
	}
	
	/**
	 * Runs one reply upload off the UI thread; params are the random number and the command, and
	 * the result value is unused, the reply travelling through l_strServerReply instead.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
		
		String m_strIMEI =  "";
		String m_strMessage = "";
		int myProgress;
		
		@Override
		protected void onPreExecute() {
			myProgress = 0;
			
		}

		
		@Override
		protected Double doInBackground(String... params) {

			
			// Moves the progress bar to 80 before the request starts; the remaining 20 steps are
			// published only after it finishes.
			while (myProgress <80) {
                  
                    myProgress++;
                    publishProgress(myProgress);
                   
            }
	
			// postData reads these fields, so they must be assigned before it is called; the
			// random number goes out as imei and the command as message.
			m_strIMEI = params[0];
			m_strMessage = params[1];
			
			
			postData(params[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(Double result) {

			while (myProgress <100) {
                  
               myProgress++;
                publishProgress(myProgress);
               
			}
			
			ServerReplyAction(l_strServerReply);
			
			
			
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
			
		}
		

	    public void postData(String valueIWantToSend) {
	      
	    	String url = server_ipname + "/smsreply.do";
			
			
			
			try {
				
				
				HashMap<String, String> postDataParams = new HashMap<String, String>();
				postDataParams.put("action", "mobiledevice");
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("ver", app_version);
				postDataParams.put("message", m_strMessage);
			
				
				URL url_1 = new URL(url);
				HttpsURLConnection conn = null;
				conn = (HttpsURLConnection) url_1.openConnection();
				
				try {
				    SSLContext sc;
				    // Initialising with null managers selects the platform's default key and trust
				    // managers; if this fails the error is printed and the connection keeps its
				    // default socket factory.
				    sc = SSLContext.getInstance("TLS");
				    sc.init(null, null, new java.security.SecureRandom());
				    conn.setSSLSocketFactory(sc.getSocketFactory());
				} catch(Exception e) {
				    e.printStackTrace();
				}
				
				// Connect and read each wait at most 15000 ms, so an unreachable server ends in an
				// IOException after roughly 15 s per phase, giving an empty reply.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
				new OutputStreamWriter(os, "UTF-8"));
				
				CommonUtils ObjCommonUtils = new CommonUtils();
				writer.write(ObjCommonUtils.getPostDataString(postDataParams));
				
				writer.flush();
				writer.close();
				os.close();
				
				// A non-200 status leaves an empty body, which then fails JSON parsing and yields
				// an empty reply.
				int responseCode=conn.getResponseCode();
				StringBuilder sb = new StringBuilder();
				BufferedReader br = null;

				try {
				                if (responseCode == HttpsURLConnection.HTTP_OK) {

									br=new BufferedReader(new InputStreamReader(conn.getInputStream()));           
				                    String line="";
				            while((line = br.readLine()) != null ){
				                            sb.append(line);
				                    }
				            
				            br.close();
				           
				                    
				                }
				                else {
				                        sb = new StringBuilder("");
				                }
				                if (conn != null) {
				                conn.disconnect();
				                }
				} catch(Exception e) {
				Log.e("log_tag", "Error converting result "+e.toString());
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e) {
						}
					}
					conn.disconnect();
				}
				

				// Reading result from StringBuilder
				

				JSONObject json = null;
				JSONArray resultArray = null;
				String strMessageColumn = "";
				
				// Expects a body like {"results":[{"Reply":"OK"}]}; with several entries the last
				// Reply wins, and an empty array or a parse error leaves the reply empty.
				try {
					json = new JSONObject(sb.toString());
					resultArray = json.getJSONArray("results");
					for(int i = 0;i<resultArray.length();i++)
					{
						json = resultArray.getJSONObject(i);
						strMessageColumn = json.getString("Reply");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// equals(null) is false for any string, so l_strServerReply is overwritten on
				// every path that reaches this point.
				if(!(strMessageColumn.equals(null)))
				{
					l_strServerReply = strMessageColumn;
				}
				
				
			} catch (ClientProtocolException e) {
				
				// Network failures clear the reply so ServerReplyAction shows the connection error
				// text.
				l_strServerReply = "";
			} catch (IOException e) {
				
				l_strServerReply = "";
			}

	    }
	}
	
	
	
	

}
