/*
 * Shows the user's expense claims in a table with a frozen header and refreshes them from the
 * server. onClickRefresh copies ticket records, gets an identifier and starts
 * SendResponseAsyncTask. That task POSTs to the server's MDClaim.do, replaces the local
 * claimmaster_cm rows with the returned results and leaves the server's Reply in l_strServerReply.
 * On the UI thread, ServerReplyAction then stamps the refresh time, rebuilds the table from
 * claimmaster_cm through createTestData and acts on the reply. A receiver registered in onCreate
 * and removed in onDestroy opens the downloads list when a download finishes successfully.
 */
package com.welmeto.upsrmdsm;

import android.annotation.SuppressLint;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welmeto.upsrmdsm.Claimheader.Table;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimMyViewMainWithFreezedHeaderActivity extends Activity {
	/**
	 * Name of the private preferences file read in onCreate and written in ServerReplyAction; it
	 * holds CustUrl, Appver, LastTicketRefresh and RegisterStatus.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	SharedPreferences settings;
	/**
	 * Written by postData on the background thread and read in onPostExecute on the UI thread; it
	 * is "" when the request or the JSON parse fails, and ServerReplyAction turns that into the
	 * connection-error toast.
	 */
	String l_strServerReply = "";
	/**
	 * Base URL from the CustUrl preference; the MDClaim.do endpoint and the attachment URLs are
	 * built by appending paths to it. With an empty preference, new URL("/MDClaim.do") throws
	 * MalformedURLException, which postData catches as an IOException and records as an empty
	 * reply.
	 */
	String server_ipname = "";
	String server_ipname_wocontext = ""; 
	String app_version = "";
	String l_strLastRefresh = "";
	
	/**
	 * Column headers for the frozen left part and the scrolling right part of the Table, keyed by
	 * group title, so each refresh overwrites the same keys instead of adding groups.
	 */
	LinkedHashMap<Object, Object[]> leftHeaders = new LinkedHashMap<Object, Object[]>();
	LinkedHashMap<Object, Object[]> rightHeaders = new LinkedHashMap<Object, Object[]>();
	ProgressBar progressBar;
	private static final String TAG = "upgpservice";
	/**
	 * dm and enqueue are set by the download buttons built in BuildTable; enqueue keeps only the
	 * id of the most recent request.
	 */
	private DownloadManager dm;
	private long enqueue;
	private BroadcastReceiver receiver;

	/**
	 * Loads the stored settings, shows the saved last-refresh time and registers the
	 * download-complete receiver; if any step throws, the remaining steps are skipped and receiver
	 * may stay null.
	 */
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_my_view_main_with_freezed_header);
		try
		{
			settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			server_ipname =	settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");			
			l_strLastRefresh = settings.getString("LastTicketRefresh", "");	
			TextView LRefresh = (TextView) findViewById(R.id.lblLastRefresh);
			LRefresh.setText("Last Refresh on: " + l_strLastRefresh);
			progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		    progressBar.setProgress(0);
			receiver = new BroadcastReceiver() {
			    @SuppressLint("NewApi")
				@Override
			    public void onReceive(Context context, Intent intent) {
			        String action = intent.getAction();

					if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
					    long downloadId = intent.getLongExtra(
					            DownloadManager.EXTRA_DOWNLOAD_ID, 0);
					    DownloadManager.Query query = new DownloadManager.Query();
					    // The table's download buttons enqueue through their own DownloadManager.
					    query.setFilterById(downloadId);
					    Cursor c = ((DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
					    // Only a download whose status row exists and reports STATUS_SUCCESSFUL
					    // opens the system downloads list; other outcomes do nothing.
					    if (c.moveToFirst()) {
					        int columnIndex = c
					                .getColumnIndex(DownloadManager.COLUMN_STATUS);
					        if (DownloadManager.STATUS_SUCCESSFUL == c
					                .getInt(columnIndex)) {
					        	Intent i = new Intent();
					            i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
					            startActivity(i); 
					        }      
					    }
					}
			    }
			};
			registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		}
		catch(Exception e)
		{
			
		}
	}

	@Override
	protected void onDestroy() {
		// receiver stays null if onCreate threw before creating it, and unregisterReceiver throws
		// IllegalArgumentException for a receiver that was never registered, hence the guard.
		if (receiver != null) unregisterReceiver(receiver);
		super.onDestroy();
	}
	/**
	 * Turns each cursor row into an SQLDataClaim by position, so columns 0 to 16 must come in the
	 * order of the setters below, ending with the bill file path. An empty cursor gives an empty
	 * list; an exception, such as a row with fewer than 17 columns, ends the loop and returns the
	 * rows built so far.
	 */
	private List<SQLDataClaim> createTestData(Cursor cursor) {
	    List<SQLDataClaim> tasks = new ArrayList<SQLDataClaim>();
	    try
	    {
	        int lastrownum=cursor.getCount();
		    int columnCount=cursor.getColumnCount();
		    cursor.moveToFirst();
	        for(int l_intCounter=0;l_intCounter<lastrownum;l_intCounter++){

	        		SQLDataClaim task = new SQLDataClaim();
	        		task.setM_strClaimID(cursor.getString(0));
	        		task.setM_strTicketID(cursor.getString(1));
		        	task.setM_strSiteID(cursor.getString(2));
		    		task.setM_strExpenseTypeValue(cursor.getString(3));
		    		task.setM_strStatus (cursor.getString(4));
		    		task.setM_strEngineerName (cursor.getString(5));
		    		task.setM_strBillNo (cursor.getString(6));
		    		task.setM_strBillAmt (cursor.getString(7));
		    		task.setM_strBillDate (cursor.getString(8));
		    		task.setM_strRemark (cursor.getString(9));
		    		task.setM_strBillDateFrom (cursor.getString(10));
		    		task.setM_strBillDateTo (cursor.getString(11));
		    		task.setM_strApprovedBy (cursor.getString(12));
		    		task.setM_strApprovalDate (cursor.getString(13));
		    		task.setM_strApprovedFlag (cursor.getString(14));
		    		task.setM_strApprovalComment (cursor.getString(15));
		    		task.setM_strBillFilePath (cursor.getString(16));
	        	    tasks.add(task);
	        	    cursor.moveToNext();
	    	    }

	    }
	    catch(Exception e) 
	    {
	    	
	    }
	  
	    return tasks;
	  }
	/**
	 * Runs one refresh request off the UI thread. The progress bar reaches 80 before the request
	 * and 100 afterwards, so it does not measure network progress; the Double result is always
	 * null.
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
		protected Double doInBackground( String...params ) {
			// Publishes 1 through 80 in a tight loop before any network work starts.
			while (myProgress < 80) {
				myProgress++;
				publishProgress(myProgress);
			}
			// m_strIMEI must be set before postData runs, because postData sends this field and
			// not its imei argument.
			m_strIMEI = params[0];
			m_strPanelID = params[1];
			postData(params[0]);
			return null;
		}
		@Override
		protected void onPostExecute( Double result ) {
			// Continues from where doInBackground stopped, normally 81 through 100, before acting
			// on the reply.
			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
			}
			ServerReplyAction(l_strServerReply);
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}
		/**
		 * Sends action=show, the identifier and the app version as a form body and reads the whole
		 * body on HTTP 200. If that body parses, it clears claimmaster_cm and inserts one row per
		 * results element. l_strServerReply ends as the JSON Reply string, or as "" after a
		 * non-200 status, an unparsable body or an I/O error.
		 */
		public void postData(String imei) {
			String url_select = server_ipname + "/MDClaim.do";
			String response_str = "";
			try {
				HashMap<String, String> postDataParams = new HashMap<String, String>();
				postDataParams.put("action", "show");
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("ver", app_version);
				
				URL obj = new URL(url_select);
				HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
				try {
				    SSLContext sc;
				    // Initialising with null key and trust managers makes the context use the
				    // platform defaults, so the server certificate is checked against the system
				    // trust store.
				    sc = SSLContext.getInstance("TLS");
				    sc.init(null, null, new SecureRandom());
				    conn.setSSLSocketFactory(sc.getSocketFactory());
				} 
				catch (Exception e) {
			    	e.printStackTrace();
				}
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				CommonUtils cu = new CommonUtils();
				writer.write(cu.getPostDataString(postDataParams));
				writer.flush();
				writer.close();
				os.close();
				int responseCode=conn.getResponseCode();
				try {
					if (responseCode == HttpsURLConnection.HTTP_OK) {
						String line;
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						while ((line=br.readLine()) != null) {
							response_str += line;
						}						
						br.close();
					}
					else {
						// A non-200 status leaves the body empty, which makes the JSON parse below
						// throw and the reply become "".
						response_str="";
					}
					if(conn!=null)
					{
					   conn.disconnect();
					}
				}
				catch(Exception e) {
	        	   Log.e("log_tag", "Error converting result "+e.toString());
				}
				String reply="";
				try {
					JSONObject jObj = new JSONObject(response_str);
					JSONArray results = jObj.getJSONArray("results");	                
		            // Local rows are deleted only after the body parses and contains a results
		            // array, so a failed request keeps the previous claims.
		            DeleteFromDB();
		            for (int i = 0; i < results.length(); i++) {
		            	// Arguments match addRecordToDB by position; for example, SubStatus lands
		            	// in pm_strApprovedFlag and AppRejDate in pm_strApprovalDate, so
		            	// reordering either list silently shifts fields.
		            	addRecordToDB(""+results.getJSONObject(i).getString("ClaimID"),
		            	""+results.getJSONObject(i).getString("TID"),
		            	""+results.getJSONObject(i).getString("IncID"),
		            	""+results.getJSONObject(i).getString("SiteID"),
		            	""+results.getJSONObject(i).getString("ExpenseType"),
		            	""+results.getJSONObject(i).getString("BillNo"),
		            	""+results.getJSONObject(i).getString("BillAmt"),
		            	""+results.getJSONObject(i).getString("BillDate"),
		            	""+results.getJSONObject(i).getString("Remark")+"",
		            	""+results.getJSONObject(i).getString("FromBillDate"),
		            	""+results.getJSONObject(i).getString("ToBillDate"),
		            	""+results.getJSONObject(i).getString("BillFilePath"),
		            	""+results.getJSONObject(i).getString("AppRejBy"),
		            	""+results.getJSONObject(i).getString("SubStatus"),
		            	""+results.getJSONObject(i).getString("AppRejDate"),
		            	""+results.getJSONObject(i).getString("AppRejComments"),
		            	""+results.getJSONObject(i).getString("ClaimLifeCycleText"),
		            	""+results.getJSONObject(i).getString("Status"),
		            	""+results.getJSONObject(i).getString("EngineerName"));
		            }    
		            String reply_var = jObj.getString("Reply");
					reply = reply_var;
				} 
				catch (JSONException e) {
					e.printStackTrace();
				} 
				catch (ParseException e) {
					e.printStackTrace();
				}
				if (!reply.equals(null)){
					l_strServerReply = reply;
				} 
			} 
			catch (IOException e) {
				l_strServerReply = "";
			}
		}
	}
	/**
	 * Runs CopyTVtoTCRecords on the ticket-view store, then starts a refresh that uses the number
	 * from RandomNumberGeneration as the identifier and an empty second parameter.
	 */
	public void onClickRefresh(View view)
	{
		SQLConTicketView SQLConTicketViewDataSource = new SQLConTicketView(this);
		SQLConTicketViewDataSource.open();
		SQLConTicketViewDataSource.CopyTVtoTCRecords();
		String test1 = RandomNumberGeneration.GetRandomNumber(this)+""; //imei
		SQLConTicketViewDataSource.close();
		SendResponseAsyncTask task = new SendResponseAsyncTask();
		task.execute( new String[] { test1, "" } );
	}
	/**
	 * Called from onPostExecute with the reply. It saves the current time as LastTicketRefresh and
	 * rebuilds the claim table from claimmaster_cm whatever the reply, then handles the reply
	 * text. "" shows a connection-error toast, "UpdateApp" marks the device UnRegistered and asks
	 * for an update, and "Unregister" marks it UnRegistered without a message; any other reply
	 * changes nothing.
	 */
	public void ServerReplyAction(String l_strReply)
	{
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		try
		{
			// Uses the device's default time zone; the label then reads "Last Refresh on: "
			// followed by yyyy-MM-dd HH:mm:ss.
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	    	Date today = Calendar.getInstance().getTime();        
	        String datetime = df.format(today);
			editor.putString("LastTicketRefresh", datetime);
			editor.commit();
			TextView LRefresh = (TextView) findViewById(R.id.lblLastRefresh);
			LRefresh.setText("Last Refresh on: " + datetime);
		}
		catch(Exception e)
		{
			
		}
				
		leftHeaders.put("",new String[]{"Claim ID"});
		rightHeaders.put("Ticket Details",
							new String[] {"Ticket ID","Panel ID", "Expense Type", "  Status  ",
											"Engineer Name","Bill No", "Bill Amount","  Bill Date  ",
											"Bill Remark","Period From","Period To", "App/Rej By",
											"App/Rej Date","App/Rej Status","App/Rej Comments","View" });
		SQLConClaim SQLConClaimDataSource = new SQLConClaim(this);
	    SQLConClaimDataSource.open();
	    Cursor mycursor = SQLConClaimDataSource.readEntryClaims("claimmaster_cm");		    
	    Table table = new Table(this, leftHeaders, rightHeaders, 
	    						createTestData(mycursor));
	    // removeAllViews drops the previous Table, so repeated refreshes replace the table instead
	    // of stacking tables.
	    LinearLayout la = (LinearLayout) findViewById(R.id.a);
	    la.removeAllViews();
	    la.addView(table);
	    
		if (l_strReply.equals("")) {
		    // Reassigning the text means the later comparisons cannot match, so at most one branch
		    // acts per call.
		    l_strReply = "Error Connecting Server, Check internet connection";
		    Toast.makeText(getApplicationContext(), l_strReply, Toast.LENGTH_LONG).show();
		}			
		if (l_strReply.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			l_strReply = "Please Update Application";
			Toast.makeText(getApplicationContext(), l_strReply, Toast.LENGTH_LONG).show();
	    }
		if (l_strReply.equals("Unregister")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
	    }
		SQLConClaim SQLConClaimDataSourceN = new SQLConClaim(this);
		SQLConClaimDataSourceN.open();
		SQLConClaimDataSourceN.CompareNewTickets();
	}
	/**
	 * Opens a fresh SQLConClaim for each record, inserts it into claimmaster_cm and closes it; the
	 * float result is always 0.
	 */
	public float addRecordToDB(String pm_strClaimID, String pm_strTicketID, String pm_strIncID,
			String pm_strSiteID, String pm_strExpenseTypeValue,String pm_strBillNo,String pm_strBillAmt,
			String pm_strBillDate,String pm_strRemark,String pm_strBillDateFrom,
			String pm_strBillDateTo,String pm_strBillFilePath,String pm_strApprovedBy,
			String pm_strApprovedFlag,String pm_strApprovalDate,String pm_strApprovalComment,
			String pm_strClaimLCText,String pm_strStatus,String pm_strEngineerName)
	{
		SQLConClaim SQLConClaimDataSource = new SQLConClaim(this);
	    SQLConClaimDataSource.open();
	    SQLConClaimDataSource.addRecord(new SQLDataClaim(pm_strClaimID, pm_strTicketID, pm_strIncID,
    		   pm_strSiteID, pm_strExpenseTypeValue, pm_strBillNo, pm_strBillAmt, 
    		   pm_strBillDate,pm_strRemark,pm_strBillDateFrom,pm_strBillDateTo,
    		   pm_strBillFilePath,pm_strApprovedBy,pm_strApprovedFlag,pm_strApprovalDate,
    		   pm_strApprovalComment,pm_strClaimLCText,pm_strStatus,pm_strEngineerName),"claimmaster_cm");
	    SQLConClaimDataSource.close();
		return 0;
	}
	/**
	 * Empties claimmaster_cm through the ticket-view store rather than SQLConClaim; it always
	 * returns 0.
	 */
	public float DeleteFromDB()
	{
		SQLConTicketView SQLConTicketViewDataSource = new SQLConTicketView(this);
		String strTableName = "claimmaster_cm";
		SQLConTicketViewDataSource.open();
		SQLConTicketViewDataSource.deleteAllRecords(strTableName);
		SQLConTicketViewDataSource.close();
		return 0;
	}
	/**
	 * Builds plain TableRows in tableLayout1 directly from claimmaster_cm, with one centred
	 * TextView per column. Rows alternate blue then white, and column 16 shows a download button
	 * instead of its text.
	 */
	@SuppressLint("DefaultLocale")
	private void BuildTable() {
		SQLConClaim SQLConClaimDataSource = new SQLConClaim(this);
		String strTableName = "claimmaster_cm";
        final TableLayout stk = (TableLayout) findViewById(R.id.tableLayout1);
        SQLConClaimDataSource.open();
        Cursor cur = SQLConClaimDataSource.readEntryClaims(strTableName); 
        final int lastrownum=cur.getCount();
	    int columnCount=cur.getColumnCount();
	    cur.moveToFirst();
	    int l_intBG = 0;
        for(int l_intCounter=0;l_intCounter< lastrownum;l_intCounter++){
        	TableRow tbrow = new TableRow(this);
        	tbrow.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT));
        	if(l_intBG==1) {
        		tbrow.setBackgroundResource(R.drawable.selector_white);
        		l_intBG = 0;
        	}
        	else {
        		tbrow.setBackgroundResource(R.drawable.selector_blue);
        		l_intBG = 1;
        	}
      	 	for(int l_intColCnt=0;l_intColCnt<columnCount;l_intColCnt++) {
      	 		TextView t1v = new TextView(this);
      	 		t1v.setGravity(Gravity.CENTER);
      	 		t1v.setTextSize(12);
      	 		t1v.setPadding(6, 5, 6, 5);
      	 		if (l_intColCnt!=16)
      	 			t1v.setText(cur.getString(l_intColCnt));
      	 		tbrow.addView(t1v);
      	 		// column 16 holds the attachment file name: add a download button
      	 		if (l_intColCnt==16){
      	 			// Example: a stored name "a.pdf\r\n" gives server_ipname +
      	 			// "/ReceivedAttachment/a.pdf" once CR and LF are stripped.
      	 			final String f_downloadfileurl1 = server_ipname + "/ReceivedAttachment/" + cur.getString(l_intColCnt);
      	 			String f_downloadfileurl2 = f_downloadfileurl1.replaceAll("(\\r|\\n)", "");
      	 			final String f_downloadfileurl = f_downloadfileurl2;
      	 			Button btn3 = new Button(this);
      	 			btn3.setId(l_intCounter);
      	 			btn3.setBackgroundResource(R.drawable.buttonfiledownload);
      	 			btn3.setMinimumHeight(45);
      	 			btn3.setMinimumWidth(45);
      	 			btn3.setOnClickListener(new View.OnClickListener() {
      	         		@Override
      	        		public void onClick(View view) {
      	         			if (!f_downloadfileurl.equals("")){
      	         				try {            	  
      	         	                dm = (DownloadManager) ClaimMyViewMainWithFreezedHeaderActivity.this.getSystemService(Context.DOWNLOAD_SERVICE);
      	         	                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(f_downloadfileurl));
      	         	                enqueue = dm.enqueue(request);
      	         	            } catch (Exception e) {
      	         	                e.printStackTrace();
      	         	            }
      	         			}
      	         		}
      	         		});
      	 			tbrow.addView(btn3);
      	 		}
      	 	}
            final TableLayout table_layout = stk;
        	final int introwidforlistener = l_intCounter;
        	// Index l_intCounter is read before this pass adds its row, so when a row already sits
        	// at index 0 the lookup reaches the row added in the previous pass. Index 0 gets no
        	// listener, and the last added row is handled after the loop.
        	final View viewForListener = table_layout.getChildAt(l_intCounter);
        	if(l_intCounter>0)
        	   viewForListener.setOnClickListener(new View.OnClickListener() {
        	       public void onClick(View v){
        	    	  TableRow l_trTable = (TableRow) table_layout.getChildAt(introwidforlistener);
        	    	  TextView l_tvTID = (TextView) l_trTable.getChildAt(0);
        	    	  Toast.makeText(getApplicationContext(),
        	    			  l_tvTID.getText().toString(), Toast.LENGTH_SHORT).show();
        	          OpenFileSubmitActivity(l_tvTID.getText().toString());
        	       }
        	   });
        	cur.moveToNext();
        	stk.addView(tbrow);
        }
        // Attaches the click handler for the final data row, which the loop's one-behind lookup
        // never reaches.
        final View viewForListener = stk.getChildAt(lastrownum);
        viewForListener.setOnClickListener(new View.OnClickListener() {
    	           public void onClick(View v){
	      	    	  TableRow l_trTable = (TableRow) stk.getChildAt(lastrownum);
	      	    	  TextView l_tvTID = (TextView) l_trTable.getChildAt(0);
	      	          OpenFileSubmitActivity(l_tvTID.getText().toString());
    	           }
        	});
        cur.close();
	}
	public void OpenFileSubmitActivity(String pm_strClaimID)
	{
		// The header text "Claim ID" is ignored, so tapping the header opens nothing; any other
		// text is passed to ClaimFileUploadActivity as the Claim_ID extra.
		if (!pm_strClaimID.equals("Claim ID")) {
		   Intent intent = new Intent(getBaseContext(), ClaimFileUploadActivity.class);
		   intent.putExtra("Claim_ID", pm_strClaimID);
		   startActivity(intent);
		}
	}
	/**
	 * Opens the system list of downloads.
	 */
	public void showDownload(View view) {
	    Intent i = new Intent();
	    i.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
	    startActivity(i);
	}
}
