/*
 * Shows the claims waiting for approval in a table, refreshes them from the server, and lets the
 * user open one claim or download its attachment. A refresh clears the table rows and posts imei,
 * ver and action on a background task. That task replaces the local claimmaster_cm rows with the
 * JSON "results" array. Back on the UI thread, ServerReplyAction records the refresh time,
 * rebuilds the table from the database and acts on the "Reply" string. The server base URL and app
 * version come from shared preferences read in onCreate. Download clicks store the DownloadManager
 * and the enqueued id in fields that the receiver registered in onCreate reads later.
 */
package com.welmeto.upsrmdsm;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimApprovalViewActivity extends Activity {


	SharedPreferences settings;
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	ProgressBar progressBar;
	String l_strServerReply="";
	String server_ipname="";
	String  server_ipname_wocontext="";
	String  app_version="";
	String 	l_strLastRefresh="";
	/**
	 * Id returned by the most recent enqueue call; each new download click overwrites it.
	 */
	private long enqueue;
	/**
	 * Stays null until the first attachment download is started, which keeps the receiver from
	 * querying before any download exists.
	 */
	private DownloadManager dm;
	private BroadcastReceiver downloadReceiver;

	private static final String TAG = "upgpservice";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_approval_view);

		// CustUrl is the server base URL that both the POST endpoint and attachment download links
		// are built on.
		SharedPreferences sharedPref = getSharedPreferences("UnoPointGeoPosition", 0);
		server_ipname = sharedPref.getString("CustUrl", "");
		app_version = sharedPref.getString("Appver", "");
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		l_strLastRefresh = settings.getString("LastTicketRefresh", "");
		TextView lblLastRefresh = (TextView) findViewById(R.id.lblLastRefresh);
		lblLastRefresh.setText("Last Refresh on: " + l_strLastRefresh);
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		// The progress bar is driven only by SendResponseAsyncTask, which raises it to 100 during
		// one refresh.
		progressBar.setProgress(0);

		// A receiver is registered on every creation of this activity and unregistered in onDestroy.
		registerReceiver(downloadReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// dm is only set once a download has been started from this screen
				if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && dm != null) {
					long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					DownloadManager.Query query = new DownloadManager.Query();
					// The query filters on the saved enqueue id rather than the broadcast's
					// downloadId, so with several downloads only the latest one started from this
					// screen is checked.
					query.setFilterById(enqueue);
					Cursor c = dm.query(query);
					if (c.moveToFirst()) {
						int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
						if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {

							// Show the downloads list once the attachment has been fetched
							Intent temp_intent = new Intent();
							temp_intent.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
							startActivity(temp_intent);

						}
					}
				}
			}
		}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));



	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate so the receiver does not outlive the
		// activity.
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}


	/**
	 * Starts a refresh: clears every data row under the header, then sends the request on a
	 * background task whose result later reaches ServerReplyAction.
	 */
	public void onClickRefresh (View view) 
	{  
		SQLConTicketView ticketview = new SQLConTicketView(ClaimApprovalViewActivity.this);
		ticketview.open();
		ticketview.CopyTVtoTCRecords();

		// Remove all rows except the header row
		TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
		// Always removes index 1, so the header at index 0 stays and the remaining rows shift down
		// until only the header is left.
		while (table_layout.getChildCount() > 1)
		{
			TableRow row = (TableRow) table_layout.getChildAt(1);
			table_layout.removeView(row);
			int i=table_layout.getChildCount();
		}

		// The generated number goes to the server under the key "imei".
		String  l_strIMEI = ""+RandomNumberGeneration.GetRandomNumber(ClaimApprovalViewActivity.this);
		ticketview.close();
		HashMap<String, String> postDataParams = new HashMap<String, String>();
		postDataParams.put("imei", l_strIMEI);
		postDataParams.put("ver", app_version);
		postDataParams.put("action", "showforapproval");
		// The network call must run off the UI thread; the reply comes back through the
		// l_strServerReply field.
		new SendResponseAsyncTask().execute(postDataParams);
	}


	/**
	 * Runs on the UI thread after the background request, with msg being the server's "Reply"
	 * value or "" when the request or JSON parsing failed.
	 */
	public void ServerReplyAction(String msg){
		SharedPreferences pref = getSharedPreferences("UnoPointGeoPosition", 0);       
		SharedPreferences.Editor editor = pref.edit();


		try
		{
			// The timestamp is stored for onCreate to show on the next launch and also shown right
			// away.
			@SuppressLint("SimpleDateFormat") SimpleDateFormat dtformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String l_strLastRefresh = dtformat.format(new Date()); 
			editor.putString("LastTicketRefresh", l_strLastRefresh);
			editor.commit();
			TextView lblLastRefresh = (TextView) findViewById(R.id.lblLastRefresh);
			lblLastRefresh.setText("Last Refresh on: " + l_strLastRefresh);
		}
		catch(Exception E)
		{

		}
		// Rebuilds the table from the database, which the background task has already refreshed,
		// or left unchanged if parsing failed.
		BuildTable ();    
		String l_strRegisterStatus="";
		String msg_toshow= msg;

		// An empty reply covers a network error, a non-200 status and JSON without "results" or
		// "Reply".
		if(msg.equals(""))
		{
			msg_toshow="Error Connecting Server, Check internet connection";
			Toast.makeText(getApplicationContext(), msg_toshow, Toast.LENGTH_LONG).show();
		}	 
		// Both "UpdateApp" and "Unregister" mark the device UnRegistered in preferences; only
		// "UpdateApp" shows a message.
		if(msg.equals("UpdateApp"))
		{
			l_strRegisterStatus="UnRegistered";
			editor.putString("RegisterStatus", l_strRegisterStatus);
			editor.commit();
			msg_toshow="Please Update Application";
			Toast.makeText(getApplicationContext(), msg_toshow, Toast.LENGTH_LONG).show();

		}
		if(msg.equals("Unregister"))  
		{
			l_strRegisterStatus="UnRegistered";
			editor.putString("RegisterStatus", l_strRegisterStatus);
			editor.commit();

		}	

		SQLConClaim m_SQLConClaim = new SQLConClaim(ClaimApprovalViewActivity.this);
		m_SQLConClaim.open();
		// Notifies only when CompareNewTickets returns a positive count.
		long l_val1=m_SQLConClaim.CompareNewTickets();
		if(l_val1 > 0)
		{
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Notification.Builder builder = new Notification.Builder(this);
			builder.setSmallIcon(R.drawable.logo_single);
			builder.setContentTitle("UnoPoint SE");
			builder.setContentText("New Claim Pending for Approval");
			builder.setSound(notification);
			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			// The fixed id 0 makes each new notification replace the previous one rather than
			// stack.
			notificationManager.notify(0, builder.build());
		}



	}

	/**
	 * Called from the background task once per JSON result, opening and closing its own connection
	 * per record; the return value is always 0.
	 */
	public float addRecordToDB(String l_strClaimID, 
			String l_strTID,
			String l_strIncID, 
			String l_strSiteID, 
			String l_strExpenseType, 
			String l_strBillNo, 
			String l_strBillAmt, 
			String l_strBillDate, 
			String l_strRemark, 
			String l_strFromBillDate, 
			String l_strToBillDate,  
			String l_strBillFilePath,
			String l_strAppRejBy,
			String l_strSubStatus,
			String l_strAppRejDate,
			String l_strAppRejComments,
			String l_strClaimLifeCycleText,
			String l_strStatus,
			String l_strEngineerName) {

		final SQLConClaim m_SQLConClaim = new SQLConClaim(this);
		m_SQLConClaim.open();
		m_SQLConClaim.addRecord(new SQLDataClaim(l_strClaimID, 
				l_strTID, 
				l_strIncID, 
				l_strSiteID, 
				l_strExpenseType,  
				l_strBillNo,
				l_strBillAmt,
				l_strBillDate,
				l_strRemark,
				l_strFromBillDate,
				l_strToBillDate,
				l_strBillFilePath,
				l_strAppRejBy,
				l_strSubStatus,
				l_strAppRejDate,
				l_strAppRejComments,
				l_strClaimLifeCycleText,
				l_strStatus,
				l_strEngineerName),"claimmaster_cm");
		m_SQLConClaim.close();

		return 0;
	}

	/**
	 * Clears claimmaster_cm before a new result set is inserted; it is only reached once the
	 * response has parsed and contains a "results" array.
	 */
	public float DeleteFromDB() {

		final SQLConTicketView m_SQLConTicket = new SQLConTicketView(this);
		m_SQLConTicket.open();
		m_SQLConTicket.deleteAllRecords("claimmaster_cm");
		m_SQLConTicket.close();

		return 0;
	}

	/**
	 * Builds one TableRow per database row with one TextView per cursor column, adding a download
	 * button after column 16 and wiring row clicks to open the claim.
	 */
	private void BuildTable() { 
		SQLConClaim conn_m_SQLConClaims = new SQLConClaim(this);
		final TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
		
		// Read the Database to create the table dynamically to have the claim details
		conn_m_SQLConClaims.open();
		Cursor cursor_result=conn_m_SQLConClaims.readEntryClaims("claimmaster_cm");
		// The row count is final because the click listener for the last row needs it after the
		// loop.
		final int l_intlastrownum  = cursor_result.getCount();
		int l_intnumcolumns = cursor_result.getColumnCount();
		cursor_result.moveToFirst();

		// Alternates backgrounds starting with blue: data rows 0, 2 and 4 get selector_blue, rows
		// 1 and 3 selector_white.
		boolean l_boolcolor= false;
		for (int l_introwwid=0 ;l_introwwid<l_intlastrownum;l_introwwid++ ){

			TableRow tableRow = new TableRow(this);
			tableRow.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

			if(l_boolcolor == true)
			{

				l_boolcolor = false;
				tableRow.setBackgroundResource(R.drawable.selector_white);
			}
			else
			{
				tableRow.setBackgroundResource(R.drawable.selector_blue);
				l_boolcolor = true;
			}
			for(int l_introw=0 ;l_introw<l_intnumcolumns;l_introw++ ){
				TextView textView = new TextView(this);
				textView.setGravity(Gravity.CENTER);
				textView.setTextSize(12);
				textView.setPadding(6, 5, 6, 5);
				// Column 16 gets an empty TextView and, below, a download button in its place.
				if( l_introw!=16)
				{
					String temp_String=cursor_result.getString(l_introw);
					textView.setText(cursor_result.getString(l_introw));
				}
				tableRow.addView(textView);

				// Column 16 holds the attachment file name; add a download button for it
				if( l_introw==16)
				{

					// Links the stored attachment name to the server, for example base URL plus
					// "/ReceivedAttachment/" plus the file name.
					String downloadfileurl= server_ipname+"/ReceivedAttachment/"+cursor_result.getString(l_introw);
					Button NewButton = new Button (this);
					// The button id is the zero-based data row index.
					NewButton.setId(l_introwwid);
					NewButton.setBackgroundResource(R.drawable.buttonfiledownload);
					NewButton.setMinimumHeight(45);
					NewButton.setMinimumWidth(45);
					// Strips carriage returns and line feeds so a line break stored with the file
					// name does not end up in the download URI.
					String f_downloadfileurl = downloadfileurl.replaceAll("(\\r|\\n)", "");



					NewButton.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{

							if(!f_downloadfileurl.equals(""))
							{
								try 
								{
									dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);

									DownloadManager.Request request = new DownloadManager.Request(
											Uri.parse(f_downloadfileurl));

									enqueue = dm.enqueue(request);
								} 
								catch (Exception e) 
								{
									e.printStackTrace();		
								}       
							}
						}
					});
					tableRow.addView(NewButton);

				}

			}
			// The current row has not been added yet, so index k here is the row added in the
			// previous pass (header at 0, data row k-1 at k); each listener is therefore attached
			// one pass late.
			View tabrow= table_layout.getChildAt(l_introwwid);
			if (l_introwwid>0)
			{
				final int introwidforlistener=l_introwwid;
				tabrow.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) {

						TableRow row_that_was_clicked =(TableRow) table_layout.getChildAt(introwidforlistener);
						TextView textView_Ticketid = (TextView)row_that_was_clicked.getChildAt(0);
						String text_value = textView_Ticketid.getText().toString();
						OpenClaimApproveSingleViewActivity(text_value);
					}
				});
			}


			// Advances the cursor only after all columns of this row have been read.
			cursor_result.moveToNext();

			table_layout.addView(tableRow);
		}

		{
			// The final data row sits at index l_intlastrownum and gets its listener here because
			// the loop never reaches it. With no data rows this is the header at index 0.
			View tabrow= table_layout.getChildAt(l_intlastrownum);
			tabrow.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) {

					TableRow row_that_was_clicked =(TableRow) table_layout.getChildAt(l_intlastrownum);
					TextView textView_Ticketid = (TextView)row_that_was_clicked.getChildAt(0);
					String text_value = textView_Ticketid.getText().toString();

					OpenClaimApproveSingleViewActivity(text_value);


				}
			});
		}

		cursor_result.close();
	}


	/**
	 * Opens the single-claim screen, passing the first cell's text as the "Claim_ID" extra.
	 */
	public void OpenClaimApproveSingleViewActivity(String SITE_ID) 
	{

		// A first cell holding "Claim ID" opens nothing, so clicking such a row has no effect.
		if (!SITE_ID.equals("Claim ID"))
		{
			Intent intent = new Intent(getBaseContext(), ClaimApproveSingleViewActivityActivity.class);
			intent.putExtra("Claim_ID", SITE_ID);
			startActivity(intent);
		}
	}


	/**
	 * Builds an application/x-www-form-urlencoded body, such as
	 * imei=123&ver=2&action=showforapproval. The pair order follows the HashMap's iteration order,
	 * and URLEncoder turns spaces into "+".
	 */
	private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException{
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for(Map.Entry<String, String> entry : params.entrySet()){
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return result.toString();
	}



	/**
	 * Runs postData off the UI thread, simulating progress in three bursts (to 60, 80 and 100),
	 * then hands the reply to ServerReplyAction in onPostExecute.
	 */
	private class SendResponseAsyncTask extends AsyncTask<HashMap<String, String> , Integer,Double> 
	{
		String m_strIMEI ="";  
		String m_strPanelID ="";
		int myProgress;

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(HashMap<String, String>... params) {
			// Progress reaches 60 before any network work starts; the steps measure stages, not
			// bytes.
			while(myProgress < 60 )
			{
				myProgress++;
				publishProgress(myProgress);


			}
			// Result is returned through the l_strServerReply field, not the Double result, which
			// is always null.
			postData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Double result)
		{
			ServerReplyAction(l_strServerReply);
		}


		@Override
		protected void onProgressUpdate(Integer... progress) 
		{
			progressBar.setProgress(progress[0]);
		}


		/**
		 * Posts the form to the server, reads the whole body on HTTP 200, then replaces the stored
		 * claims with the parsed "results" array and saves "Reply".
		 */
		public void postData(HashMap<String, String> postDataParams) 
		{
			URL url;
			int timeout=15000;
			String response="";
			// The endpoint is the CustUrl preference plus "/MDClaimApproval.do".
			String url_string=server_ipname+"/MDClaimApproval.do";
			int i=0;
			try {
				HttpsURLConnection urlConnection =null;
				url = new URL(url_string);
				// The cast requires an https URL; any failure here is caught below and leaves
				// response empty.
				urlConnection = (HttpsURLConnection) url.openConnection();

				try{
					SSLContext sc = SSLContext.getInstance("TLS");
					// Passing null key and trust managers makes the TLS context use the platform
					// defaults.
					sc.init(null, null, new java.security.SecureRandom());
					urlConnection.setSSLSocketFactory(sc.getSocketFactory());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// Connect and read each wait up to 15000 ms before throwing, which also leaves
				// response empty.
				urlConnection.setReadTimeout(timeout);
				urlConnection.setConnectTimeout(timeout);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);

				// Second progress burst, from 60 to 80, once the connection is configured.
				while(myProgress < 80)
				{
					myProgress++;
					publishProgress(myProgress);


				}

				OutputStream os = urlConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(postDataParams));


				writer.flush();
				writer.close();
				os.close();

				// getResponseCode sends the request and waits for the status line.
				int responseCode=urlConnection.getResponseCode();

				// Lines are concatenated without separators, which still parses as JSON.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					String line;
					BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					while ((line=br.readLine()) != null) 
					{
						response+=line;
					}
					br.close();
				}
				else {
					response="";	
				}
				if(urlConnection!=null) urlConnection.disconnect();
			} 
			catch(Exception e){
				e.printStackTrace();
			}

			// Progress is brought to 100 whether or not the request succeeded.
			while(myProgress < 100)
			{
				myProgress++;
				publishProgress(myProgress);
			}

			String l_strReply="";
			JSONObject jObj=null;
			try {
				// An empty or non-JSON response throws JSONException here, so the stored claims
				// stay unchanged and the reply stays "".
				jObj = new JSONObject(response);
				JSONArray jArray = jObj.getJSONArray("results");
				// Old rows are deleted only after "results" is known to be an array. If a later
				// record or "Reply" is missing, the rows inserted so far remain while the reply
				// becomes "".
				DeleteFromDB();
				for (i=0; i < jArray.length(); i++){
					addRecordToDB(""+jArray.getJSONObject(i).getString("ClaimID")
							,""+jArray.getJSONObject(i).getString("TID")
							,""+jArray.getJSONObject(i).getString("IncID")
							,""+jArray.getJSONObject(i).getString("SiteID")
							,""+jArray.getJSONObject(i).getString("ExpenseType")
							,""+jArray.getJSONObject(i).getString("BillNo")
							,""+jArray.getJSONObject(i).getString("BillAmt")
							,""+jArray.getJSONObject(i).getString("BillDate")
							,""+jArray.getJSONObject(i).getString("Remark")
							,""+jArray.getJSONObject(i).getString("FromBillDate")
							,""+jArray.getJSONObject(i).getString("ToBillDate")
							,""+jArray.getJSONObject(i).getString("BillFilePath")
							,""+jArray.getJSONObject(i).getString("AppRejBy")
							,""+jArray.getJSONObject(i).getString("SubStatus")
							,""+jArray.getJSONObject(i).getString("AppRejDate")
							,""+jArray.getJSONObject(i).getString("AppRejComments")
							,""+jArray.getJSONObject(i).getString("ClaimLifeCycleText")
							,""+jArray.getJSONObject(i).getString("Status")
							,""+jArray.getJSONObject(i).getString("EngineerName"));
				}

				// "Reply" is read after the records, so a missing key discards the reply but keeps
				// the new records.
				l_strReply= jObj.getString("Reply");

			} catch (JSONException e) {	
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if(l_strReply.equals(null))
			{ 
				l_strReply="";
			}
			// Written on the background thread and read by onPostExecute on the UI thread once
			// this method returns.
			l_strServerReply	=l_strReply;	
		}
	}

}
