/*
 * Shows spares awaiting approval in a table and exchanges data with the server's spare approval
 * action over HTTPS POST. On creation it sends an Approved request for the spare ID from the
 * launching intent or the saved preference, then draws the table from the local
 * spareapprovalview_sv table. Refresh instead requests the ShowForApproval list, replaces the
 * local table with it and redraws. Both background tasks use the base URL and version read in
 * onCreate, step the shared progress bar, and hand their result to the UI thread through
 * l_strServerReply. Row buttons open the remark editor, the reject screen, or a new instance of
 * this screen that approves that row's spare.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApproveSpareActivity extends Activity
{
	/**
	 * Reply text handed from a background task to its onPostExecute. It is written on the worker
	 * thread and read on the UI thread after doInBackground returns, so it keeps its last value
	 * when a task skips the assignment.
	 */
	String l_strServerReply = "";
	/**
	 * Base server address from the CustUrl preference, with the action path appended to it. An
	 * empty value yields a URL with no host, and the resulting MalformedURLException is caught as
	 * an IOException in postData.
	 */
	String server_ipname = "";
	/**
	 * Sent as the ver parameter of every request.
	 */
	String app_version = "";
	ProgressBar progressBar;
	SharedPreferences settings;
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	String l_strLastRefresh = "";
	private static final String TAG = "upgpservice";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tm_approval_view);

		//------------- Read server URL and app version from shared preference -----------//
		try{
    		// If reading fails, both fields stay empty rather than stopping the screen.
    		SharedPreferences l_spreferences = getSharedPreferences(PREFS_NAME, 0);
    		server_ipname = l_spreferences.getString("CustUrl", "");
    		app_version = l_spreferences.getString("Appver", "");
		}
		catch(Exception e)
		{
		}
		
		settings = getSharedPreferences(PREFS_NAME, 0);
		// Time of the last completed server exchange, written by both reply handlers.
		l_strLastRefresh = settings.getString("LastTicketRefresh", "");
		TextView l_text = (TextView) findViewById(R.id.lblLastRefresh);
		l_text.setText("Last Refresh on: " + l_strLastRefresh);
	    progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		
		String l1_strSpareID = "";
		String l2_strSpareID = "";
		
		// An explicit Spare_ID extra wins, and the saved Spare_ID preference is used only when the
		// intent has no extras at all. If extras exist without that key, getString returns null.
		l1_strSpareID = settings.getString("Spare_ID", "");
		
		Bundle bundle = getIntent().getExtras();
		if(bundle !=null)
		{
			l2_strSpareID = bundle.getString("Spare_ID");
		}
		else
		{
			l2_strSpareID = l1_strSpareID;
		}
		
		// A value from RandomNumberGeneration is sent as the imei parameter. The third argument to
		// execute is never read by the task.
		String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);
		// ---- Sending Data in AsyncTask for Approved Data ----//
		new SendResponseAsyncTaskforapproved().execute(l_strIMEI , l2_strSpareID ,"");
	}

	public void onClickRefresh(View v) 
	{
		// The database helper is opened and closed here without being queried; only the on-screen
		// rows are cleared.
		SQLConSpareApprovalView l_fddlc = new SQLConSpareApprovalView(this);
		l_fddlc.open();

		TableLayout ll  = (TableLayout) findViewById(R.id.tableLayout1);
		// Child 0 is kept, so the first row of the layout survives every refresh. Rows are removed
		// from index 1 until only it remains, and BuildTable then appends the new rows after it.
		while (ll.getChildCount() > 1)
		{
			TableRow row = (TableRow) ll.getChildAt(1);
			ll.removeView(row);
			int l_intc = ll.getChildCount();
		}
		String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);

		l_fddlc.close();

		// ---- Sending Data in AsyncTask for Show All Data ----//
		new SendResponseAsyncTask().execute(l_strIMEI , "");
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		// Returning true without inflating a menu leaves the options menu empty.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
	{
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			// The settings item is consumed without any action.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Runs on the UI thread after the list task. It stamps the refresh time into preferences and
	 * the label, redraws the table from the local database, and marks the device unregistered when
	 * the reply is UpdateApp or Unregister.
	 */
	public void ServerReplyAction(String p_serverresponse)
	{
		// Getting Shared Preference
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currentDateandTime = format.format(new Date());
			editor.putString("LastTicketRefresh", currentDateandTime);
			editor.commit();

			TextView l_text = (TextView) findViewById(R.id.lblLastRefresh);
			l_text.setText("Last Refresh on: " + currentDateandTime);
		}
		catch (Exception e)
		{
		}
	
		// BuildTable only appends rows, so it relies on onClickRefresh having cleared the old ones
		// first.
		BuildTable();

		if(p_serverresponse.equals(""))
		{
			p_serverresponse = "Error Connecting Server, Check internet connection";
		}
		if(p_serverresponse.equals("UpdateApp"))
		{
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			p_serverresponse = "Please Update Application";
		}
		if(p_serverresponse.equals("Unregister"))
		{
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}

		SQLConSpareApprovalView l_fddlc= new SQLConSpareApprovalView(this);
		l_fddlc.open();
		// The count returned by CompareNewTickets is not used here; only the approval path raises
		// a notification.
		l_fddlc.CompareNewTickets();
		l_fddlc.close();
	}
	
	/**
	 * Runs on the UI thread after the approval task. Unlike ServerReplyAction, it shows the
	 * server's reply text in the refresh label instead of the timestamp, and it raises a
	 * notification when CompareNewTickets reports new tickets.
	 */
	public void ServerReplyActionforapproved(String p_serverresponse)
	{
		// Getting Shared Preference
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
		try
		{
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currentDateandTime = format.format(new Date());
			editor.putString("LastTicketRefresh", currentDateandTime);
			editor.commit();
			
			// On an empty reply the label keeps its earlier text, and the substituted message only
			// feeds the checks below.
			if(p_serverresponse.equals(""))
			{
				p_serverresponse = "Error Connecting Server, Check internet connection";
			}
			else
			{
				TextView l_text = (TextView) findViewById(R.id.lblLastRefresh);
				l_text.setText(p_serverresponse);
			}
		}
		catch (Exception e)
		{
		}
	
		BuildTable();
	
		// These checks run after the label is set, so an UpdateApp reply is displayed verbatim
		// while RegisterStatus becomes UnRegistered.
		if(p_serverresponse.equals("UpdateApp"))
		{
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			p_serverresponse = "Please Update Application";
		}
		if(p_serverresponse.equals("Unregister"))
		{
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}
	
		SQLConSpareApprovalView l_fddlc= new SQLConSpareApprovalView(this);
		l_fddlc.open();
		long l_newtickets_count = l_fddlc.CompareNewTickets();
		l_fddlc.close();
		// Only a positive count posts a notification. It always uses notification ID 0, so a later
		// one replaces an earlier one that is still showing.
		if(l_newtickets_count > 0)
		{
			Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

			Notification.Builder mBuilder =
			        new Notification.Builder(this)
			        .setSmallIcon(R.drawable.logo_single)
			        .setContentTitle("UnoPoint SE")
			        .setContentText("New Ticket Assigned")
			        .setSound(sound);
			// Creates an explicit intent for an Activity in your app
			Intent resultIntent = new Intent(this, TicketViewWithFreezedHeaderActivity.class);
			// Extras read by the ticket list screen; Skip_refresh is the string false, not a
			// boolean.
			resultIntent.putExtra("Skip_refresh", "false");
			resultIntent.putExtra("Ticket_Type", "");
			resultIntent.putExtra("Ticket_SubType", "");
			// FLAG_UPDATE_CURRENT with request code 0 makes later notifications update the extras
			// of the existing pending intent instead of creating a new one.
			PendingIntent resultPendingIntent =
			    PendingIntent.getActivity(
			    this,
			    0,
			    resultIntent,
			    PendingIntent.FLAG_UPDATE_CURRENT
			);
			mBuilder.setContentIntent(resultPendingIntent);
			NotificationManager mNotificationManager =
			    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// mId allows you to update the notification later on.
			mNotificationManager.notify(0, mBuilder.build());
		}
	}
	
	/**
	 * Called from the list task's background thread once per JSON element. The parameters map
	 * positionally to the TMApprovalSpareView constructor, which gets an empty string as its last
	 * value, and the record is inserted into spareapprovalview_sv. The return value is always 0.
	 */
	public float addRecordToDB(String p_strtypeidpanelidmd, String p_strpanelidmd, String p_strdeviceidmd, String p_strcmdidmd
					,  String p_strron , String p_strstatus, String p_strcode, String p_strzone
					, String p_strroom, String p_strremarks, String p_strdeliverylocation)
	
	{
		float l_return = 0;
	
		SQLConSpareApprovalView l_fddlc = new SQLConSpareApprovalView(this);
		l_fddlc.open();
		TMApprovalSpareView l_td = new TMApprovalSpareView(p_strtypeidpanelidmd, p_strpanelidmd, p_strdeviceidmd, p_strcmdidmd
								, p_strron, p_strstatus, p_strcode, p_strzone, p_strroom, p_strremarks, p_strdeliverylocation, "");
		l_fddlc.addRecord(l_td, "spareapprovalview_sv");
	
		return l_return;
	}
	
	/**
	 * Empties spareapprovalview_sv before the list task inserts the server's rows. Always returns
	 * 0.
	 */
	public float DeleteFromDB()
	{
		float l_return = 0;
	
		SQLConSpareApprovalView l_fddlc = new SQLConSpareApprovalView(this);
		l_fddlc.open();

		l_fddlc.deleteAllRecords("spareapprovalview_sv");

	return l_return;
	}
	
	/**
	 * Removes rows whose typeid_sv equals the given ID. The approval task passes the spare ID, so
	 * the TypeID field stored by addRecordToDB is the key matched here. Always returns 0.
	 */
	public float DeleteApproveFromDB(String p_strPanelID)
	{
		float l_return = 0;
	
		SQLConSpareApprovalView l_fddlc = new SQLConSpareApprovalView(this);
		l_fddlc.open();

		l_fddlc.deleteApproveFromDB("spareapprovalview_sv", "typeid_sv", p_strPanelID);

	return l_return;
	}
	
	/**
	 * Appends one TableRow per record of spareapprovalview_sv, with each cursor column as a
	 * centred text cell. Action buttons follow columns 9, 10 and 11 when the cursor has that many
	 * columns. It does not clear the layout itself.
	 */
	private void BuildTable()
	{
		int l_count = 0;
	
		SQLConSpareApprovalView l_fddlc = new SQLConSpareApprovalView(this);
		final TableLayout table_layout  = (TableLayout) findViewById(R.id.tableLayout1);
		//-------- Opening Database ----------------//
		l_fddlc.open();
	
		//------- Getting Cursor on Table Record ---------//
		Cursor l_cursor = l_fddlc.readEntry("spareapprovalview_sv");
		// Made final because the listener attached after the loop captures it.
		final int l_introws = l_cursor.getCount();
		int l_intcolumns = l_cursor.getColumnCount();
		l_cursor.moveToFirst();
		for (int i = 0; i < l_introws; i++)
		{ 
			final TableRow row = new TableRow(this);    
			row.setLayoutParams(new ActionBar.LayoutParams(
			ActionBar.LayoutParams.FILL_PARENT,
			ActionBar.LayoutParams.WRAP_CONTENT));
			// Alternate row background
			if (l_count ==1)
			{
				// l_count toggles on every row, so the first row gets the blue selector and the
				// rows then alternate: three records give blue, white, blue.
				row.setBackgroundResource(R.drawable.selector_white);
				l_count = 0;
			}

			else
			{
				row.setBackgroundResource(R.drawable.selector_blue);
				l_count =1;
			}
			for(int j=0; j < l_intcolumns ;j++)
			{
				TextView t = new TextView(this);
				t.setGravity(Gravity.CENTER);
				t.setTextSize(12); 
				t.setPadding(6, 5, 6, 5);
				// Each cell is added before any button, so the button for column j sits right
				// after that column's text.
				t.setText(l_cursor.getString(j));
				row.addView(t);
				// Edit button: opens UpdateRemarkActivity with column 0 as Spare_ID and column 9
				// as Remark. Both values are captured now because the cursor moves on before any
				// click.
				if(j==9)
				{
					final String l2_strSpareid = l_cursor.getString(0);
					final String l2_strRemark = l_cursor.getString(9);
					// Edit Button
					Button btn = new Button(this);
					// Every button in row i gets the same ID i; the listeners use captured values,
					// not the view ID.
					btn.setId(i);
					btn.setBackgroundResource(R.drawable.buttonedit);
					btn.setMinimumHeight(45);
					btn.setMinimumWidth(45);
					btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							try{
								// An empty column 0 shows a toast instead of opening the editor.
								if(!l2_strSpareid.equals(""))
								{
									Intent i = new Intent(getBaseContext(),UpdateRemarkActivity.class);
									i.putExtra("Spare_ID", l2_strSpareid);
									i.putExtra("Remark", l2_strRemark);
									startActivity(i);
								}
								else
								{
									Toast.makeText(ApproveSpareActivity.this, "Cannot Dial, No Phone Number", Toast.LENGTH_SHORT).show();
								}
							}
							catch(SecurityException e)
							{
								Toast.makeText(getApplicationContext(),"Your call has failed...", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
							catch(Exception e)
							{

							}
						}
					});
					row.addView(btn);
				}
				// View-more button: starts a new ApproveSpareActivity with column 0 as Spare_ID,
				// and that instance's onCreate immediately sends the Approved request for it.
				if(j==10)
				{
					final String l2_strSpareID = l_cursor.getString(0);
					// View more Button
					Button btn = new Button(this);
					btn.setId(i);
					btn.setBackgroundResource(R.drawable.viewmore);
					btn.setMinimumHeight(45);
					btn.setMinimumWidth(45);
					btn.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							try{
								if(!l2_strSpareID.equals(""))
								{
									Intent i = new Intent(getBaseContext(),ApproveSpareActivity.class);
									i.putExtra("Spare_ID", l2_strSpareID);
									startActivity(i);
								}
								else
								{
									Toast.makeText(ApproveSpareActivity.this, "Cannot Dial, No Phone Number", Toast.LENGTH_SHORT).show();
								}
							}
							catch(SecurityException e)
							{
								Toast.makeText(getApplicationContext(),"Your call has failed...", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
							catch(Exception e)
							{

							}
						}
					});
					row.addView(btn);
				}
				// Reject button: opens RejectSpareActivity with column 0 as Spare_ID, with no
				// check for an empty value.
				if(j==11)
				{
					final String l2_strSpareidID = l_cursor.getString(0);
					// Reject Button
					Button btnviewmore = new Button(this);
					btnviewmore.setId(i);
					btnviewmore.setBackgroundResource(R.drawable.buttonviewmore);
					btnviewmore.setMinimumHeight(45);
					btnviewmore.setMinimumWidth(45);
					btnviewmore.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v) 
						{
							try{
								
									Intent i = new Intent(getBaseContext(),RejectSpareActivity.class);
									i.putExtra("Spare_ID", l2_strSpareidID);
									
									startActivity(i);
							}
							catch(Exception e)
							{
								Toast.makeText(getApplicationContext(),"Unknown Error...", Toast.LENGTH_LONG).show();
								e.printStackTrace();
							}
						}
					});
					row.addView(btnviewmore);
				}
			}
	
	    // The new row is added only at the end of this iteration, so child i is the row appended
	    // in the previous iteration, counting from the row kept at index 0. For example, when i is
	    // 1 this is the first data row.
	    View zz = table_layout.getChildAt(i);
	
	    if (i > 0)
	    {
	    	final int l_introwidforlistener = i;
	    	zz.setOnClickListener(new View.OnClickListener() 
	    	{

				@Override
				public void onClick(View v) 
				{
					// The row is looked up by its captured index and its first cell is read.
					TextView zzy = (TextView) ((TableRow)table_layout.getChildAt(l_introwidforlistener)).getChildAt(0); //TableRow
				}
	    	});
	    }
	    l_cursor.moveToNext();
	    table_layout.addView(row);
	    }
	    // After the loop the last appended row sits at index l_introws; with zero records this is
	    // child 0.
	    View zz  = table_layout.getChildAt(l_introws);
	    zz.setOnClickListener(new View.OnClickListener() 
	    {
	
	        @Override
			public void onClick(View v) 
	        {
	       	TextView zzy = (TextView) ((TableRow)table_layout.getChildAt(l_introws)).getChildAt(0); //TableRow
	        }
	   });
	   // The cursor is closed only after every row is built, because the cells read from it inside
	   // the loop.
	   l_cursor.close();
	   l_fddlc.close();
   	}
	
	/**
	 * Opens the engineer menu for a ticket, passing the ID as Ticket_ID.
	 */
	public void OpenTCActivity(String p_strTicketID)
	{
	Intent i = new Intent(getBaseContext(),EnggMenuActivity.class);
		i.putExtra("Ticket_ID", p_strTicketID);
		startActivity(i);
	}
	
	/**
	 * Background fetch of the full pending list. doInBackground posts ShowForApproval and replaces
	 * the local table with the returned records, then onPostExecute hands l_strServerReply to
	 * ServerReplyAction.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double>
    {
		String m_strIMEI = "";
		String m_strPanelID = "";
		/**
		 * Progress counter shared by doInBackground and postData. It advances to 80 before the
		 * request, to 90 after the response is read and to 100 at the end, in 10 ms steps.
		 */
		int myProgress;
		
    	@Override
		protected void onPreExecute() 
    	{
			// Things to be done before execution of long running operation. For
			// example showing ProgessDialog
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... params) 
		{
			// About 0.8 seconds of sleeping, 80 steps of 10 ms, pass before the request starts.
			while (myProgress < 80) 
			{
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(10);

			}
			// ----code runs in background----
			m_strIMEI = params[0];
			// The panel ID is stored, but the request never includes it.
			m_strPanelID = params[1];
			// ----Calling the Function to Send Response to server ----
			postData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Double result)
		{
			// Runs on the UI thread, so the table and label can be touched here.
			ServerReplyAction(l_strServerReply);
		}

		@Override
		protected void onProgressUpdate(Integer... myProgress1) 
		{
			progressBar.setProgress(myProgress1[0]);

		}

		public void postData(String valueIWantToSend)
		{
			// Both tasks post to this same action path and differ only in their parameters.
			String l_progresspage =  server_ipname + "/MDSpareTMAprrovalAction.do";
			
			String result = "";
            try
            {	
            	final HashMap<String, String> params = new HashMap<String, String>();

            	params.put("action", "ShowForApproval");
            	// Building the params
            	params.put("imei", m_strIMEI);
            	params.put("ver", app_version);
               
            	URL url = new URL(l_progresspage);
            	HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
            	
             	//----------- Default TLS context -----//
           		try {
           			// Passing null key and trust managers gives a TLS context with the platform's
           			// default managers. If this fails, the connection keeps its own default socket
           			// factory.
           			SSLContext sc = SSLContext.getInstance("TLS");
           			sc.init(null, null, new java.security.SecureRandom());
           			conn.setSSLSocketFactory(sc.getSocketFactory());
           		}
           		catch (Exception e) 
           		{
           			e.printStackTrace();
           		}	
          		//-----------------------------------------------//
      		
            	conn.setReadTimeout(15000 /* milliseconds */);
            	// Connecting and reading each time out after 15 seconds, which surfaces as an
            	// IOException caught at the end.
            	conn.setConnectTimeout(15000 /* milliseconds */);
            	conn.setRequestMethod("POST");
            	conn.setDoInput(true);
            	conn.setDoOutput(true);

            	OutputStream os = conn.getOutputStream();
            	BufferedWriter writer = new BufferedWriter(
            	        new OutputStreamWriter(os, "UTF-8"));
      		
            	// The parameters are form-encoded by CommonUtils and sent as a UTF-8 body.
            	writer.write(new CommonUtils().getPostDataString(params));

            	writer.flush();
            	writer.close();
            	os.close();

            	int responseCode = conn.getResponseCode();
            	try
            	{

            		// Only a status 200 body is read, and its lines are joined without separators.
            		// Any other status leaves result empty, so the JSON parse below throws and the
            		// local table is left unchanged.
            		if (responseCode == 200) 
            		{
            			String line;
            			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            			while ((line = br.readLine()) != null)
            			{
            				result += line;
            			}
            		}
            		else
            		{
            			result = "";
            		} 
            	}
            	catch (Exception e)
            	{
            	Log.e("log_tag", "Error converting result " + e.toString());
            	} 

            	while (myProgress < 90)
            	{
            		myProgress++;
            		publishProgress(myProgress);
            		SystemClock.sleep(10);
            	}
            	String l_strreply = "";
            	JSONArray jArray;
            	try 
      			{
      				// The body must be an object with a results array. A non-JSON body or a
      				// missing key throws before DeleteFromDB, so the old records stay. A missing
      				// field in any element throws midway, after the table was emptied and the
      				// earlier elements were inserted.
      				jArray = new JSONObject(result).getJSONArray("results");
      				// Replace the local list with the server's list
      				DeleteFromDB();
      				for (int i = 0; i < jArray.length(); i++)
      				{
      					addRecordToDB("" + jArray.getJSONObject(i).getString("TypeID"),
      							"" + jArray.getJSONObject(i).getString("IncidentID"),
      							"" + jArray.getJSONObject(i).getString("EngineerName"),
      							"" + jArray.getJSONObject(i).getString("PartCode"),
      							"" + jArray.getJSONObject(i).getString("PartName"),
      							"" + jArray.getJSONObject(i).getString("Date"),
      							"" + jArray.getJSONObject(i).getString("Quantity"),
      							"" + jArray.getJSONObject(i).getString("AssetID"),
      							"" + jArray.getJSONObject(i).getString("Customer"),
      							"" + jArray.getJSONObject(i).getString("TicketID"),
      							jArray.getJSONObject(i).getString("SpareDeliveryLocation"));
      				}	
      			} catch (JSONException e)
      			{
      				e.printStackTrace();
      			} 
             	catch (ParseException e)
      			{
      				e.printStackTrace();
      			}
            	// l_strreply is never changed above, so once this point is reached the shared
            	// reply becomes the empty string.
            	if(l_strreply.equals(null))
            	{
            		
            	}
            	else
            	{
            		l_strServerReply = l_strreply;
            	}
	    	} 
	    	catch (ClientProtocolException e)
	    	{
	    	} 
	    	catch (IOException e)
	    	{
	    	}
	    	// Reached on every path, including an IOException, so the bar always ends at 100.
	    	while (myProgress < 100)
	    	{
	    		myProgress++;
	    		publishProgress(myProgress);
	    		SystemClock.sleep(10);
	    	}
	    } 
    }
	
	/**
	 * Background approval of one spare. It posts Approved with the spare ID, takes the Reply text
	 * from the response and deletes that spare's local row when a reply came back; onPostExecute
	 * then passes the reply to ServerReplyActionforapproved.
	 */
	private class SendResponseAsyncTaskforapproved extends AsyncTask<String, Integer, Double>
    {
		String m_strIMEI = "";
		String m_strSpareID = "";
		int myProgress;
		
    	@Override
		protected void onPreExecute() 
    	{
			// Things to be done before execution of long running operation. For
			// example showing ProgessDialog
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... params) 
		{
			while (myProgress < 80) 
			{
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(10);

			}
			// ----code runs in background----
			m_strIMEI = params[0];
			// The spare ID comes from onCreate and can be null when the intent had extras without
			// Spare_ID.
			m_strSpareID = params[1];
			// ----Calling the Function to Send Approved Response to server ----
			postData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Double result)
		{
			ServerReplyActionforapproved(l_strServerReply);
		}

		@Override
		protected void onProgressUpdate(Integer... myProgress1) 
		{
			progressBar.setProgress(myProgress1[0]);

		}

		public void postData(String valueIWantToSend)
		{
			String l_progresspage =  server_ipname + "/MDSpareTMAprrovalAction.do";
			
			String result = "";
            try
            {	
            	final HashMap<String, String> params = new HashMap<String, String>();

            	params.put("action", "Approved");
            	// Building the params
            	params.put("imei", m_strIMEI);
            	// SpareID identifies the spare being approved; the list request has no such
            	// parameter.
            	params.put("SpareID", m_strSpareID);
            	params.put("ver", app_version);
            	
            	URL url = new URL(l_progresspage);
            	HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
            	
             	//----------- Default TLS context -----//
           		try 
           		{
           			SSLContext sc = SSLContext.getInstance("TLS");
           			sc.init(null, null, new java.security.SecureRandom());
           			conn.setSSLSocketFactory(sc.getSocketFactory());
           		} catch (Exception e) 
           		{
           			e.printStackTrace();
           		}	
          		//-----------------------------------------------//
      		
            	conn.setReadTimeout(15000 /* milliseconds */);
            	conn.setConnectTimeout(15000 /* milliseconds */);
            	conn.setRequestMethod("POST");
            	conn.setDoInput(true);
            	conn.setDoOutput(true);

            	OutputStream os = conn.getOutputStream();
            	BufferedWriter writer = new BufferedWriter(
            	        new OutputStreamWriter(os, "UTF-8"));
      		
            	writer.write(new CommonUtils().getPostDataString(params));

            	writer.flush();
            	writer.close();
            	os.close();

            	int responseCode = conn.getResponseCode();
            	try
            	{

            		// A status other than 200 leaves result empty, so the parse fails, l_strreply
            		// stays empty and no local row is deleted.
            		if (responseCode == 200) 
            		{
            			String line;
            			BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            			while ((line = br.readLine()) != null)
            			{
            				result += line;
            			}
            		}
            		else
            		{
            			result = "";
            		} 
            	}
            	catch (Exception e) 
            	{
            		Log.e("log_tag", "Error converting result " + e.toString());
            	} 

            	while (myProgress < 90) 
            	{
            		myProgress++;
            		publishProgress(myProgress);
            		SystemClock.sleep(10);
            	}
            	String l_strreply = "";
            	JSONArray jArray;
            	try 
      			{
      				// With several elements, each one overwrites l_strreply, so the last element's
      				// Reply wins: a Reply of A followed by a Reply of B yields B.
      				jArray = new JSONObject(result).getJSONArray("results");
      				for (int i = 0; i < jArray.length(); i++)
      				{
      					l_strreply = "" + jArray.getJSONObject(i).getString("Reply");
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
            	// equals(null) is false for any string, so this branch always runs once a response
            	// has been read. The reply, possibly empty, becomes the shared reply, and the
            	// spare's local row is removed by its ID only when a reply was received.
            	if(l_strreply.equals(null))
            	{
            		
            	}
            	else
            	{
            		l_strServerReply = l_strreply;
  		  		    if(!l_strreply.equals(""))
  		  		    	DeleteApproveFromDB(m_strSpareID);
            	}
	    	}
	    	catch (ClientProtocolException e) 
	    	{
	    	} 
	    	catch (IOException e)
	    	{
	    		// Only this task sets a message on a network failure, so a timeout or connection
	    		// error shows this text in the label through ServerReplyActionforapproved.
	    		l_strServerReply = "Error Connecting Server, Check internet connection";
	    	}
	    	while (myProgress < 100) 
	    	{
	    		myProgress++;
	    		publishProgress(myProgress);
	    		SystemClock.sleep(10);
	    	}
	    } 
    }
}
