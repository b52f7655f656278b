/*
 * Shows the claims kept in the local claimmaster_cm store as a table, refreshes them from the
 * server, and lets the user download a claim's attachment or open the upload screen for a claim.
 * onCreate reads the saved server URL and app version, draws the table and registers a
 * download-complete receiver. A refresh clears the drawn rows and starts SendResponseAsyncTask.
 * Its background step POSTs to the server, replaces the stored claims with the returned "results"
 * and keeps the "Reply" text in l_strServerReply. ServerReplyAction then redraws the table on the
 * UI thread and reacts to that reply. dm and enqueue are set by a download button and read later
 * by the receiver.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimMyViewMainActivity extends Activity {
	/**
	 * Name of the preferences file read in onCreate and written by ServerReplyAction; the keys
	 * used are CustUrl, Appver, LastTicketRefresh and RegisterStatus.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	SharedPreferences settings;
	/**
	 * Written by postData on the background thread and read by ServerReplyAction after
	 * onPostExecute, so it carries one refresh's reply across threads.
	 */
	String l_strServerReply = "";
	/**
	 * Base server URL from the CustUrl preference, used both for the /MDClaim.do endpoint and for
	 * attachment links built in BuildTable.
	 */
	String server_ipname = "";
	String server_ipname_wocontext = "";
	String app_version = "";
	String l_strLastRefresh = "";
	ProgressBar progressBar; 
	private static final String TAG = "upgpservice";
	/**
	 * Stays null until a download button is pressed, which is why the receiver checks it before
	 * querying.
	 */
	private DownloadManager dm;
	/**
	 * Id of the most recently enqueued download; each new button press overwrites it.
	 */
	private long enqueue;
	private BroadcastReceiver downloadReceiver;
	/**
	 * Preferences are read before BuildTable because the download links it builds use
	 * server_ipname.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_my_view_main);
		settings = getSharedPreferences(PREFS_NAME, 0);
		server_ipname = settings.getString("CustUrl", "");
		app_version = settings.getString("Appver", "");
		
		l_strLastRefresh = settings.getString("LastTicketRefresh", "");
		TextView txtviewLastRefresh = (TextView)findViewById(R.id.lblLastRefresh);
		txtviewLastRefresh.setText("Last Refresh on: " + l_strLastRefresh);

		progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);

		BuildTable();
		
		registerReceiver(downloadReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // dm is only set once a download has been started from this screen
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && dm != null) {
                    long downloadId = intent.getLongExtra(
                            DownloadManager.EXTRA_DOWNLOAD_ID, 0);
                    DownloadManager.Query query = new DownloadManager.Query();
                    // The filter uses enqueue rather than the id from the broadcast, so the status
                    // checked is always that of the latest request made from this screen.
                    query.setFilterById(enqueue);
                    Cursor c = dm.query(query);
                    // An empty cursor, for example when the download entry no longer exists, leads
                    // to no action.
                    if (c.moveToFirst()) {
                        int columnIndex = c
                                .getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c
                                .getInt(columnIndex)) {
                            Intent viewDownloadIntents = new Intent();
                            viewDownloadIntents.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
                            startActivity(viewDownloadIntents);
                        }
                    }
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)); 
		
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registerReceiver call in onCreate so the receiver lives exactly as long
		// as the activity.
		unregisterReceiver(downloadReceiver);
		super.onDestroy();
	}
	
	/**
	 * Called with the clicked view; it copies ticket-view records, clears the drawn claim rows,
	 * and then starts the background refresh, whose result redraws the table.
	 */
	public void onClickRefresh(View view) {
    	SQLConTicketView userHelper = new SQLConTicketView(this);
		userHelper.open();
		
		userHelper.CopyTVtoTCRecords();
		
		TableLayout tl = (TableLayout)findViewById(R.id.tableLayout1);
    	
		// Remove all rows except the header row
        while (tl.getChildCount() > 1) {
            tl.removeView((TableRow) tl.getChildAt(1));
            tl.getChildCount();
        }
		
		// The random value becomes the task's first parameter, which postData sends as the "imei"
		// field; the second parameter is always the empty address.
		String l_strRandom = "" + RandomNumberGeneration.GetRandomNumber(this);
		userHelper.close();
		String l_straddress = "";
		
		SendResponseAsyncTask task = new SendResponseAsyncTask();
		task.execute(new String[] {l_strRandom, l_straddress});
    }
	
	/**
	 * Runs on the UI thread from onPostExecute, after postData has already rewritten the stored
	 * claims.
	 */
	public void ServerReplyAction(String p_strServerReply) {
		String l_strserverreply = p_strServerReply;
		
		SharedPreferences.Editor settingseditor = settings.edit();
		try {
			// The stamp uses the device's local time in the pattern year-month-day
			// hour:minute:second and is saved before the reply is checked, so it changes even when
			// the refresh failed.
			SimpleDateFormat sd = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String l_strcurrentdatetime = sd.format(new Date());
			settingseditor.putString("LastTicketRefresh", l_strcurrentdatetime);
			settingseditor.commit();
			TextView txtviewLastRefresh = (TextView)findViewById(R.id.lblLastRefresh);
			txtviewLastRefresh.setText("Last Refresh on: " + l_strcurrentdatetime);
		}
		catch(Exception ex) {
			
		}

		// Redraws from the store, which now holds the fresh claims, or the previous ones if the
		// server's JSON was not usable.
		BuildTable();
    	// An empty reply means the response could not be parsed or the first refresh failed to
    	// connect. An IOException while connecting or sending leaves the earlier reply in place,
    	// so that reply is acted on again.
    	if (l_strserverreply.equals("")) {
    		l_strserverreply = "Error Connecting Server, Check internet connection";
    		Toast.makeText(getApplicationContext(), l_strserverreply, Toast.LENGTH_LONG).show();
    	}
    	// Both "UpdateApp" and "Unregister" mark the device as UnRegistered; only "UpdateApp"
    	// shows a message.
    	if (l_strserverreply.equals("UpdateApp")) {
    		settingseditor.putString("RegisterStatus", "UnRegistered");
			settingseditor.commit();
    		l_strserverreply = "Please Update Application";
    		Toast.makeText(getApplicationContext(), l_strserverreply, Toast.LENGTH_LONG).show();
    	}
    	if (l_strserverreply.equals("Unregister")) {
    		settingseditor.putString("RegisterStatus", "UnRegistered");
			settingseditor.commit();
    	}
		SQLConClaim clusrhlp = new SQLConClaim(this);
		clusrhlp.open();
		clusrhlp.CompareNewTickets();
	    return ;
	} 
	
	/**
	 * Inserts one claim into claimmaster_cm, opening and closing a helper for every record; the
	 * return value is always 0.
	 */
	public float addRecordToDB(String f_claimid, String f_tid, String f_incid, String f_siteid, String f_expense_type, String f_billno, String f_billamt, String f_billdate,String f_remark,String f_fromdate,String f_todate,String f_billfilepath,String f_app_rejected_by, String f_sub_status, String f_app_rejdate, String f_comments,String f_claimlifecycletext, String f_statusid, String f_engineername )
    {
		
		SQLConClaim userHelper = new SQLConClaim(this);
		userHelper.open();
		
		userHelper.addRecord(new SQLDataClaim(f_claimid, f_tid, f_incid, f_siteid, f_expense_type, f_billno, f_billamt, f_billdate, f_remark, f_fromdate, f_todate, f_billfilepath, f_app_rejected_by, f_sub_status, f_app_rejdate, f_comments, f_claimlifecycletext, f_statusid, f_engineername),"claimmaster_cm");
		userHelper.close();

		return 0;	
    }
	/**
	 * Clears claimmaster_cm through the ticket-view helper. postData calls it only after a
	 * "results" array is found, so a bad reply does not wipe the stored claims.
	 */
	public float DeleteFromDB()
    {
		
		SQLConTicketView userHelper = new SQLConTicketView(this);
		userHelper.open();
		
		userHelper.deleteAllRecords("claimmaster_cm");
		userHelper.close();

		return 0;	
    }
	 /**
	  * Appends one TableRow per stored claim below the header row (child 0) and attaches a click
	  * listener to each data row. It relies on onClickRefresh having already removed earlier data
	  * rows.
	  */
	 private void BuildTable() {
			
			SQLConClaim userHelper = new SQLConClaim(this);
			TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
			userHelper.open();
			Cursor c = userHelper.readEntryClaims("claimmaster_cm");
			// With zero rows the loop adds nothing, and only the listener after the loop is
			// attached, to the header.
			int l_intlastrownum = c.getCount();
			int l_intcolumncount = c.getColumnCount();
			c.moveToFirst();
			
			int l_introwcolor = 0;
			
			for (int i = 0; i < l_intlastrownum; i++) {
				TableRow tr = new TableRow(this);
				tr.setLayoutParams(new ActionBar.LayoutParams(
						ActionBar.LayoutParams.MATCH_PARENT,
						ActionBar.LayoutParams.WRAP_CONTENT));
				// Rows alternate starting with blue: rows 0, 2 and 4 are blue, and rows 1 and 3
				// are white.
				if(l_introwcolor == 1)
				{
					tr.setBackgroundResource(R.drawable.selector_white);
					l_introwcolor = 0;
				}
				else
				{
					tr.setBackgroundResource(R.drawable.selector_blue);
					l_introwcolor = 1;
				}
				for (int j = 0; j < l_intcolumncount; j++) {
				
				TextView label_table = new TextView(this);
				label_table.setGravity(Gravity.CENTER);
				
				label_table.setTextSize(12);
				
				label_table.setPadding(6, 5, 6, 5);
				// Column 16 holds the attachment file name, shown as a download button instead of text
				if (j != 16){
					label_table.setText(c.getString(j));
					
				}
				
				tr.addView(label_table);
				
				// Column 16 still gets an empty TextView above, so the row holds an empty cell
				// followed by the button. Example: file "a.jpg" gives server_ipname +
				// "/ReceivedAttachment/a.jpg" with any CR or LF removed.
				if(j == 16){
						String f_appbasepath = server_ipname + "/ReceivedAttachment/";
						final String l_strappbasepath = f_appbasepath;
						String f_strdownloadfileurl1 = l_strappbasepath + c.getString(j);
						Button ibtn_view_orig_image = new Button(this);
						// The button id is the zero-based data row index.
						ibtn_view_orig_image.setId(i);
						ibtn_view_orig_image.setBackgroundResource(R.drawable.buttonfiledownload);
						ibtn_view_orig_image.setMinimumHeight(45);
						ibtn_view_orig_image.setMinimumWidth(45);
						final String f_downloadfileurl = f_strdownloadfileurl1.replaceAll("(\\r|\\n)", "");
						ibtn_view_orig_image.setOnClickListener(new View.OnClickListener()
			        	{
			            	public void onClick(View v)
			            	{
								try{
									if(!f_downloadfileurl.equals("")) {
										// Setting dm here is what lets the completion receiver run
										// its query.
										dm = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
										
										DownloadManager.Request request = new DownloadManager.Request(
												Uri.parse(f_downloadfileurl));
										enqueue = dm.enqueue(request);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
						tr.addView(ibtn_view_orig_image);
				}
			        }
				
				// The row at index i is the previously added data row (index 0 is the header)
				View tablerow = table_layout.getChildAt(i);
				// At step i, child i is the row added in the previous step, and child 0 is the
				// header, so i = 0 is skipped. Example with three claims: steps 1 and 2 attach
				// listeners to children 1 and 2, and child 3 is handled after the loop.
				if(i > 0) {
					final int introwidforlistener = i;
					tablerow.setOnClickListener(new View.OnClickListener() {
		            	public void onClick(View v) {
		            		// The claim id is read from the first cell of the clicked row at click
		            		// time rather than from the cursor, which is closed by then.
		            		final TableRow rowClickedWebs = (TableRow) table_layout.getChildAt(introwidforlistener);
		            		TextView label_col_claim_id = (TextView) rowClickedWebs.getChildAt(0);
		            		
		            		Toast.makeText(getApplicationContext(), label_col_claim_id.getText().toString() , Toast.LENGTH_SHORT).show();
		            		OpenFileSubmitActivity(label_col_claim_id.getText().toString());
		            	}
		            });
				}
				// The cursor advances only after all columns of this row are read, keeping the
				// cursor position and the row number in step.
				c.moveToNext();
				
				table_layout.addView(tr);
				
			}
			
			// Attaches the listener to the last added row, which the loop never reaches. With no
			// claims this is the header, whose first cell OpenFileSubmitActivity ignores if it
			// reads "Claim ID".
			final int lastrownum = l_intlastrownum;
			View tablerow = table_layout.getChildAt(lastrownum);
				tablerow.setOnClickListener(new View.OnClickListener() {
	            	public void onClick(View v) {
	            		final TableRow rowClickedWebs = (TableRow) table_layout.getChildAt(lastrownum);
	            		TextView label_col_claim_id = (TextView) rowClickedWebs.getChildAt(0);
	            		
	            		OpenFileSubmitActivity(label_col_claim_id.getText().toString());
	            	}
	            });
			c.close();
			
		}	
	 /**
	  * Opens the upload screen for a claim, passing the id as the "Claim_ID" extra; the header's
	  * "Claim ID" text is filtered out so the header cannot open it.
	  */
	 public void OpenFileSubmitActivity(String p_strclaimid) {
	    	if (!p_strclaimid.equals("Claim ID")) {
	    		Intent intent = new Intent(getBaseContext(), ClaimFileUploadActivity.class);
				intent.putExtra("Claim_ID", p_strclaimid);
				startActivity(intent);
	    	}
	    }
	 /**
	  * Opens the system list of downloads and is not tied to any download started here.
	  */
	 public void showDownload(View view)
	    {
	        Intent i = new Intent();
	        i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
	        startActivity(i);
	    }
	 /**
	  * Takes [random value, address] as parameters and returns no value. All of its work lands in
	  * l_strServerReply and the local claim store.
	  */
	 private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double>{
			int myProgress; 
			String m_strIMEI = "";
			String m_strPanelID = "";
			@Override
			protected void onPreExecute() {
				myProgress = 0;
			}

			@Override
			protected Double doInBackground(String... params) {
				// Progress reaches 80 before the network call starts, and onPostExecute moves it
				// from 80 to 100; it does not track the real work.
				while(myProgress < 80) {
					myProgress++;
					publishProgress(myProgress);
				}
				
				m_strIMEI = params[0];
				m_strPanelID = params[1];
				postData(params[0]);
				return null;
			}

			@Override
			protected void onPostExecute(Double result){
				while(myProgress < 100) {
					myProgress++;
					publishProgress(myProgress);
				}
				// Hands the stored reply to the UI-thread handler.
				ServerReplyAction(l_strServerReply);

			}    

			@Override
			protected void onProgressUpdate(Integer... values) {
				progressBar.setProgress(values[0]);
			}
			/**
			 * Sends action=show, imei and ver as a form body through CommonUtils. It joins the
			 * response lines with no separator, then parses the result as JSON.
			 */
			public void postData(String p_strIMEI) {
		    	String m_strurl = server_ipname + "/MDClaim.do";
		    	String result = "";
			    try {
			    	
			    	HashMap<String, String> map= new HashMap<>();
					map.put("action", "show");
					map.put("imei", m_strIMEI);
					map.put("ver", app_version);
			    	
					URL url = new URL(m_strurl);
				    // The cast requires server_ipname to be an https URL.
				    HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
				    try {
				    SSLContext sc;
					sc = SSLContext.getInstance("TLS");
					// Null key and trust managers make the TLS context use the platform defaults.
					sc.init(null, null, new java.security.SecureRandom());
					conn.setSSLSocketFactory(sc.getSocketFactory());
					} catch (Exception e) {
						e.printStackTrace();
					} 
				    conn.setReadTimeout(15000 /* milliseconds */);
				    conn.setConnectTimeout(15000 /* milliseconds */);
				    conn.setRequestMethod("POST");
				    conn.setDoInput(true);
				    conn.setDoOutput(true);

				    OutputStream os = conn.getOutputStream();
				    BufferedWriter writer = new BufferedWriter( new OutputStreamWriter(os, "UTF-8"));
				    writer.write(new CommonUtils().getPostDataString(map));

				    writer.flush();
				    writer.close();
				    os.close();

				    // A status other than 200 leaves result empty, which then fails JSON parsing
				    // and yields an empty reply.
				    int response_code = conn.getResponseCode();
				    try {

				    // Check if successful connection made
				    if (response_code == HttpURLConnection.HTTP_OK) {

				        // Read data sent from server
				        InputStream input = conn.getInputStream();
				        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
				        String line = "";

				        while ((line = reader.readLine()) != null) {
				            result = result + line;
				        }
				    }
				    else {
				    	result = "";
				    }
				    } catch (Exception e) {
				        Log.e("log_tag", "Error converting result "+e.toString());
				    }

			    	String l_strServerReply1 = "";
			        try {
			    		// The expected reply is an object with a "results" array of claim objects
			    		// and a "Reply" string. A missing key in any claim throws part way
			    		// through, and the claims inserted before it stay stored.
			    		JSONObject jObject = new JSONObject(result);
			    		JSONArray jArray = jObject.getJSONArray("results");
			    		
			    		DeleteFromDB();
			    		for(int i=0; i < jArray.length() ; i++ ) {
			    		
			    		// These inserts run on the background thread through the activity's helper
			    		// methods, one database open per claim.
			    		addRecordToDB(""+ jArray.getJSONObject(i).getString("ClaimID"), ""+ jArray.getJSONObject(i).getString("TID"), ""+jArray.getJSONObject(i).getString("IncID"),""+ jArray.getJSONObject(i).getString("SiteID"), ""+ jArray.getJSONObject(i).getString("ExpenseType"), ""+ jArray.getJSONObject(i).getString("BillNo"), ""+ jArray.getJSONObject(i).getString("BillAmt"), ""+jArray.getJSONObject(i).getString("BillDate"), ""+jArray.getJSONObject(i).getString("Remark") + "", ""+ jArray.getJSONObject(i).getString("FromBillDate"), ""+jArray.getJSONObject(i).getString("ToBillDate"), ""+jArray.getJSONObject(i).getString("BillFilePath"),""+jArray.getJSONObject(i).getString("AppRejBy"),""+ jArray.getJSONObject(i).getString("SubStatus"), ""+jArray.getJSONObject(i).getString("AppRejDate"), ""+jArray.getJSONObject(i).getString("AppRejComments"), ""+jArray.getJSONObject(i).getString("ClaimLifeCycleText"), ""+jArray.getJSONObject(i).getString("Status"), jArray.getJSONObject(i).getString("EngineerName"));
			    		
			    		}
			    		
			    		l_strServerReply1 = jObject.getString("Reply");
		        		

					} catch (JSONException e) {
						e.printStackTrace();
						l_strServerReply1 = "";
					} catch (ParseException e1) {
						e1.printStackTrace();
						l_strServerReply1 = "";
					}
			        // The strings are compared by reference. An empty reply from a failed parse is
			        // a different object from a stored non-empty reply, so it replaces it, and
			        // ServerReplyAction then shows the connection message.
			        if(l_strServerReply1 != l_strServerReply) {
			        	if(l_strServerReply1 == null) {
			        		
			        	}
			        	else if(!l_strServerReply1.equals(null)) {
			        		l_strServerReply = l_strServerReply1;
						}
			        }

			    } catch (IOException e) {
			    }
			}
		}
}
