/*
 * Shows the device's to-do items as a table built from a local SQLite cache, and refreshes that
 * cache from the server on demand. onCreate loads the server URL and app version from shared
 * preferences and draws the cached rows. onClickRefresh clears the data rows and runs
 * SendResponseAsyncTask, which posts to DeviceToDo.do on a background thread, replaces the cached
 * rows with the reply's results and stores the reply code in l_strServerReply. onPostExecute then
 * hands that code to ServerReplyAction, which redraws the table and acts on the code.
 * GetMastersDataAsyncTask fetches master lists that PopulateSpinner loads into a spinner, and
 * picking a spinner entry redraws the table.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToDoViewActivity extends Activity {
	/**
	 * Preference file name, also opened under the same name by UPAlertsService.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	ProgressBar progressBar;
	SharedPreferences settings;
	/**
	 * Reply code written by the background task and read on the UI thread in onPostExecute; empty
	 * means no usable reply.
	 */
	String l_strServerReply = "";
	private static final String TAG = "upgpservice";
	/**
	 * Base server URL from the CustUrl preference; each request path is appended to it.
	 */
	String server_ipname = "";
	String app_version = "";
	String l_strLastRefresh = "";
	/**
	 * Type id and value of the last spinner selection, set by spinnerCommonListner.
	 */
	String l_strIncidenttypeId = "";
	String l_strIncidenttypevalue ="";
	
	  @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_to_do_view);
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			try{				
				// Missing keys default to "", so a device with no saved CustUrl gets an empty base
				// URL.
				server_ipname = settings.getString("CustUrl", "");
				app_version = settings.getString("Appver", "");
			} catch(Exception e){

			}
			settings = getSharedPreferences(PREFS_NAME, 0);
			// This file only reads LastTicketRefresh and never writes it, so a refresh here does
			// not change the label.
			l_strLastRefresh = settings.getString("LastTicketRefresh", "");
			TextView tv = (TextView)findViewById(R.id.lblLastRefresh);			
			tv.setText("Last Refresh on: "+l_strLastRefresh);
			
			progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
	        progressBar.setProgress(0);   			
			
			
			String l_strEpochSeconds = "" + RandomNumberGeneration.GetRandomNumber(this);
						
			// Draws from the cache only; no server call is made until onClickRefresh runs.
			BuildTable();
	    }

	  /**
	   * Fills the spinner for strTableName from the masters cache, one MyData per row, taking
	   * column 0 as type id and column 1 as value. Only incidenttypemst_itm has a spinner bound
	   * here.
	   */
	  private void PopulateSpinner(final String strTableName){
			Spinner spin = null;
			if (strTableName.equals("incidenttypemst_itm")){
				spin = (Spinner) findViewById(R.id.spinSelectIncidentType);
			}			
			  

			SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
			entry.open();			
			Cursor cursor;
			cursor = entry.readEntry(strTableName);
			int size = cursor.getCount();
		    final MyData[] items = new MyData[size];
			 
			// Reads the current row and then advances, so the cursor must already sit on the first
			// row when readEntry returns it.
			for (int i = 0; i < size; i++) {		
		    items[i] =  new MyData(cursor.getString(0),  cursor.getString(1));
		    cursor.moveToNext();		    
			}
			ArrayAdapter adapter = new ArrayAdapter(this,android.R.layout.simple_spinner_item, items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spin.setAdapter(adapter);
			
			
			spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parentView,
						View selectedItemView, int position, long id) {
					// position indexes items directly, which lines up because the adapter was
					// built from that same array.
					MyData data = items[position];
					String l_strTypeID = data.getTypeid();
					String l_strTypeValue = data.getTypevalue();
					
					spinnerCommonListner(l_strTypeID,l_strTypeValue,strTableName);						
					// Data rows are cleared first because BuildTable only appends and never
					// removes.
					TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);						
					int lastrownum = table_layout.getChildCount();
					// keep the header row, drop all data rows
					while (table_layout.getChildCount() > 1)
						{
						    table_layout.removeView(table_layout.getChildAt(1));
						    lastrownum = table_layout.getChildCount();
						}
					BuildTable();
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {

				}			
			}); 
		}

		/**
		 * Stores one type id and value pair in the named masters table; the return value is always
		 * 0.
		 */
		public float addRecordToDB(String strTypeID, String strTypeValue, String strTableName){
			SQLConCMDBMasters entry = new SQLConCMDBMasters(this);		
			entry.open();
			entry.addRecord(new SQLDataMasters(strTypeID, strTypeValue), strTableName );	
			return 0;
		}

		/**
		 * Empties the named masters table so a fresh fetch replaces the old list instead of adding
		 * to it.
		 */
		public float DeleteFromDB(String strTableName){
			SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
			entry.open();
			entry.deleteAllRecords(strTableName);
			return 0;			
		}
		
		/**
		 * Only incidenttypemst_itm updates state; any other table name is ignored.
		 */
		private void spinnerCommonListner(String typeid, String typevalue,
				String strTableName){

			if (strTableName.equals("incidenttypemst_itm")){
				l_strIncidenttypeId = typeid;
				l_strIncidenttypevalue = typevalue;
				
			}
		}
	    @Override
	    public boolean onCreateOptionsMenu(Menu menu) {
	        return true;
	    }

	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {
	        // action_settings is consumed with no action; other items go to the framework.
	        int id = item.getItemId();

	        //noinspection SimplifiableIfStatement
	        if (id == R.id.action_settings) {
	            return true;
	        }

	        return super.onOptionsItemSelected(item);
	    }
	    
	    /**
	     * Handler for the refresh button. The rows cleared here come back only after the task
	     * finishes and ServerReplyAction calls BuildTable.
	     */
	    public void onClickRefresh(View v) {
	    	TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
			int lastrownum = table_layout.getChildCount();
			// keep the header row, drop all data rows
			while (table_layout.getChildCount() > 1)
				{
				    table_layout.removeView(table_layout.getChildAt(1));
				    lastrownum = table_layout.getChildCount();
				}

			String l_strEpochSeconds = "" + RandomNumberGeneration.GetRandomNumber(this);
			// The first argument is sent as the imei form field; the second becomes m_strPanelID.
			new SendResponseAsyncTask().execute(l_strEpochSeconds,"");						
	    }


		/**
		 * Called on the UI thread after every refresh, whether the request succeeded or not.
		 */
		public void ServerReplyAction(String l_strServerReply){
			
			SharedPreferences settings;			
			settings = getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
						
			// Redraws from the cache before looking at the reply, so a failed request still shows
			// the previously cached rows, because postData deletes them only after a reply parses.
			BuildTable();
			
			// Connection failures, non-200 statuses and parse failures all leave l_strServerReply
			// empty.
			if (l_strServerReply.equals("")) {
				l_strServerReply = "Error Connecting Server, Check internet connection";
				Toast.makeText(getApplicationContext(), l_strServerReply, Toast.LENGTH_LONG).show();
			}	
			// UpdateApp and Unregister both mark the device UnRegistered with a synchronous
			// commit; only UpdateApp shows a message.
			if (l_strServerReply.equals("UpdateApp")) {
				editor.putString("RegisterStatus", "UnRegistered");
				editor.commit();
				l_strServerReply = "Please Update Application";
				Toast.makeText(getApplicationContext(), l_strServerReply, Toast.LENGTH_LONG).show();
			}	
			if (l_strServerReply.equals("Unregister")) {
				editor.putString("RegisterStatus", "UnRegistered");
				editor.commit();
			}			
		}
				

		public float addRecordToDB(String l_strTotalRecCnt, String l_strTodoID,String l_strCeatedBy,
				String l_strCeatedByID, String l_strAssignedBy, String l_strAssignedByID, 
				String l_strDescription, String l_strAssignDate, String l_strTargetDate, 
				String l_strSLA, String l_strStatus, String l_strRmk, String l_strWorkAreaID){
			SQLConToDoView entry = new SQLConToDoView(this);		
			entry.open();
			entry.addRecord(new ToDOView(l_strTotalRecCnt, l_strTodoID,
					l_strCeatedBy, l_strCeatedByID, l_strAssignedBy, l_strAssignedByID, l_strDescription,
					l_strAssignDate, l_strTargetDate, l_strSLA, l_strStatus, l_strRmk, l_strWorkAreaID), "todoview_tdd" );	
			return 0;
		}

		public float DeleteFromDB(){
			SQLConToDoView entry = new SQLConToDoView(this);		
			entry.open();
			entry.deleteAllRecords("todoview_tdd");	
			return 0;			
		}

		
		/**
		 * Progress runs from 0 to 80 before the request, to 90 once the response is read and to
		 * 100 at the end; onProgressUpdate applies each value to the bar on the UI thread.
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

				// These steps do no work, so the bar jumps to 80 before the network call starts.
				while(myProgress<80){
					myProgress++;
					publishProgress(myProgress);
				}		
				m_strIMEI = params[0];
				m_strPanelID = params[1];
				postData(params[0]); 
				return null;		
			}

			@Override
			protected void onPostExecute(Double result) {
				
				// Runs on the UI thread after postData has set l_strServerReply.
				ServerReplyAction(l_strServerReply);
				
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				progressBar.setProgress(values[0]);	
			}

			/**
			 * Posts imei, action=showToDo and ver as a form body, reads the body on HTTP 200 and
			 * rewrites the to-do cache from its results array.
			 */
			public void postData(String p_strIMEI) 
			{
				String result = "";
				String url =  "";
				// An empty CustUrl yields a URL with no protocol. new URL then throws
				// MalformedURLException, an IOException caught below, and l_strServerReply is
				// cleared.
				url = server_ipname+"/DeviceToDo.do";
								
				try{
					HashMap<String, String> postDataParams = new HashMap<String, String>();
					postDataParams.put("imei", m_strIMEI);
					postDataParams.put("action", "showToDo");
					postDataParams.put("ver", app_version);

					URL obj = new URL(url);		    	
					// CustUrl must be an https URL. The cast throws ClassCastException otherwise,
					// which is caught below and clears l_strServerReply.
					HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
					
					try {
						// Null key and trust managers make init use the platform defaults; if
						// setup throws, the connection keeps its default socket factory.
						SSLContext sc = SSLContext.getInstance("TLS");
						sc.init(null, null, new SecureRandom());
						conn.setSSLSocketFactory(sc.getSocketFactory());					
					} catch (Exception e) {
						e.printStackTrace();
					}
										
					// Both timeouts are 15 seconds; hitting either throws an IOException, which is
					// caught below.
					conn.setReadTimeout(15000 );
					conn.setConnectTimeout(15000 );
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
		      
					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));
					writer.write(new CommonUtils().getPostDataString(postDataParams));

					writer.flush();
					writer.close();
					os.close();
				
					// getResponseCode completes the request and waits for the status line.
					int responseCode=conn.getResponseCode();
					
					try{        		  
						if (responseCode == HttpURLConnection.HTTP_OK) {


							BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));        
					
					        StringBuilder sb = new StringBuilder();
					        String line2 = null;     
					        while ((line2 = reader.readLine()) != null) {
					            sb.append(line2);
					         }
					        reader.close();
					        result=sb.toString();
			            
			            } else {
			                // A non-200 status leaves result empty, which makes new JSONObject
			                // throw below, so l_strServerReply ends up empty.
			                result="";
			            }
						if (conn != null) {
							conn.disconnect();
						}
					} catch(Exception e){
						Log.e("log_tag", "Error converting result "+e.toString());
					}
					JSONObject json_data = null, jsonArrObj = null;
					JSONArray jArray = null;
					
					String l_strReply = "";
					
					while (myProgress<90){
						myProgress++;
						publishProgress(myProgress);
					}

					try 
					{
						// The old rows are deleted only after results parses, so a bad reply
						// leaves the cache intact.
						jsonArrObj = new JSONObject(result);
						jArray  = jsonArrObj.getJSONArray("results");	
						DeleteFromDB();
						// Each record gets a countdown value: with three results the first stores
						// 3, the second 2 and the third 1.
						int lintTotRecordCount = jArray.length();
						for (int i=0; i < jArray.length(); i++) {
							json_data = jArray.getJSONObject(i);
							addRecordToDB( ""+lintTotRecordCount,""+ json_data.getString("todoid"),"" + json_data.getString("createdby"),
									"" + json_data.getString("createdbyid"),"" + json_data.getString("assingedbyto"),
									"" + json_data.getString("assingedbytoid"),"" + json_data.getString("description"),
									"" + json_data.getString("assigndate"),"" + json_data.getString("targetdate"),
									"" + json_data.getString("SLA"),"" + json_data.getString("status"),
									"" + json_data.getString("remark"),"" + json_data.getString("workareaid"));
							
							lintTotRecordCount = lintTotRecordCount - 1;

						}
						
						// Reply is read after the records are written, so a reply that lacks it
						// keeps the new rows but leaves l_strReply empty.
						l_strReply = jsonArrObj.getString("Reply");

						} catch (JSONException e) {
						e.printStackTrace();
					} catch (ParseException e1) {
						e1.printStackTrace();
					}

					if (! l_strReply.equals(null)){
						l_strServerReply = l_strReply;						
					}
					
				} catch (ClientProtocolException e) {
					l_strServerReply = "";
				} catch (ClassCastException e) {
					l_strServerReply = "";
				} catch (IOException e) {
					l_strServerReply = "";
				}
				// Completes the bar whether the request succeeded or failed.
				while(myProgress<100){			
					myProgress++;
					publishProgress(myProgress);
				}
			}
		}				

		/**
		 * Posts the given map to MDQueryMasters.do and refreshes one masters table.
		 * CommonUtils.getTableName picks that table from the map, and onPostExecute fills its
		 * spinner.
		 */
		private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double>{
			int myProgress;
			String m_strIMEI = "";
			String m_strTableName = "";

			@Override
			protected void onPreExecute() {
				myProgress = 0;
			}

			@Override
			protected Double doInBackground(HashMap<String, String>... arg0) {
				CommonUtils lobjCommonUtils = new CommonUtils();
				try {
					m_strTableName = lobjCommonUtils.getTableName(arg0[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				postData(arg0[0]); 
				return null;		
			}

			@Override
			protected void onPostExecute(Double result) {
				
				PopulateSpinner(m_strTableName);
				
			}

			@Override
			protected void onProgressUpdate(Integer... values) {
				progressBar.setProgress(values[0]);	
			}

			/**
			 * Any failure here is only printed, leaving result empty, so the JSON step below
			 * throws and the stored table is kept.
			 */
			public void postData(HashMap<String, String> arg0) 
			{
				String result = "";
				String url =  "";
				url = server_ipname+"/MDQueryMasters.do";
				
				try{
					URL obj = new URL(url);		    	
					HttpsURLConnection conn = (HttpsURLConnection) obj.openConnection();
					
					try {
						SSLContext sc = SSLContext.getInstance("TLS");
						sc.init(null, null, new SecureRandom());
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
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));
					writer.write(new CommonUtils().getPostDataString(arg0));

					writer.flush();
					writer.close();
					os.close();
				
					int responseCode=conn.getResponseCode();

					if (responseCode == HttpURLConnection.HTTP_OK) {
						String line2;
						BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
						while ((line2=br.readLine()) != null) {
							// Lines are joined without separators, as in the to-do fetch.
							result+=line2;
						}
					}
					else {
						result="";
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}

				try 
				{
					JSONObject jsonArrObj = new JSONObject(result);
					JSONArray jArray  = jsonArrObj.getJSONArray("results");	
					// Only incidenttypemst_itm replies are stored: the list is cleared, then one
					// row is added per result with its typeid and typevalue.
					if (m_strTableName.equals("incidenttypemst_itm")){
						DeleteFromDB(m_strTableName);
						for (int i=0; i < jArray.length(); i++) {
							addRecordToDB("" + jArray.getJSONObject(i).getString("typeid"),"" + jArray.getJSONObject(i).getString("typevalue"), m_strTableName);
						}
					}

					} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}

				if (! "".equals(null)){
					l_strServerReply = "";						
				}
			}
		}
		/**
		 * Appends one TableRow per cached to-do under the existing header, alternating backgrounds
		 * and starting with blue; callers must clear old data rows first.
		 */
		private void BuildTable() {
			SQLConToDoView entry = new SQLConToDoView(this);
			TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
			entry.open();
			Cursor cursor;
			cursor = entry.readEntry("todoview_tdd");
			// The two cursors are walked in step, so row n of each must describe the same to-do.
			Cursor cursor_assignedby = entry.readEntryStatus("todoview_tdd");
			int lintTotalRow = cursor.getCount();
			int lintTotalCol = cursor.getColumnCount();

			int lintTotalRow_assignedby = cursor_assignedby.getCount();
			int lintTotalCol_assignedby = cursor_assignedby.getColumnCount();

			cursor.moveToFirst();
			cursor_assignedby.moveToFirst();
			
			Boolean lblnSwapRowColor = false;
			for (int lintRCnt = 0; lintRCnt < lintTotalRow; lintRCnt++) {

				TableRow tableRow = new TableRow(this);
				tableRow.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT ));

				if (lblnSwapRowColor == true){
					tableRow.setBackgroundResource(R.drawable.selector_white);
					lblnSwapRowColor = false;
				}
				else{
					lblnSwapRowColor = true;
					tableRow.setBackgroundResource(R.drawable.selector_blue);						
				}			  
				for (int i = 0; i < lintTotalCol; i++) {

					TextView cursor_td_textView = new TextView(this);
					cursor_td_textView.setGravity(Gravity.CENTER);
					cursor_td_textView.setTextSize(12);
					 cursor_td_textView.setPadding(6, 5, 6, 5);
					// Each cursor column becomes one centred cell with text size 12.
					cursor_td_textView.setText( cursor.getString(i));
					tableRow.addView(cursor_td_textView);

					// open rows (blank column 8) get a close button when the creator is the assignee
					if (i==7 && cursor.getString(8).equals("")) {
						String l2_strTodoID = cursor_assignedby.getString(1);
						String l2_strAssignedByID = cursor_assignedby.getString(2);
						if (cursor_assignedby.getString(0).equals(cursor_assignedby.getString(2))){
							Button button = new Button(this);
							// The button id is the row's index among the data rows, counting from
							// 0.
							button.setId(lintRCnt);
							button.setBackgroundResource(R.drawable.buttonviewmore);  
							button.setMinimumHeight(45);
							button.setMinimumWidth(45);

							button.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View arg0) {								
									try {
										Intent intent = new Intent(getBaseContext(), ToDoCloseActivity.class);
										intent.putExtra("Todo_ID", l2_strTodoID);
										
										ToDoViewActivity.this.startActivity(intent);
									} catch (SecurityException e) {
										Toast.makeText(getApplicationContext(), "Your call has failed...",
												Toast.LENGTH_LONG).show();
										e.printStackTrace();
									}
									catch (Exception e) {
									}							
								}											
							});
							tableRow.addView(button);								
						} 
					}							
				}
				cursor.moveToNext();
				cursor_assignedby.moveToNext();
				table_layout.addView(tableRow);
			}
			// With the header at index 0 and N data rows, index N is the last data row; with no
			// data rows it is the header.
			table_layout.getChildAt(lintTotalRow).setOnClickListener(new View.OnClickListener() {           
				@Override
				public void onClick(View v) {

					TableRow tr = (TableRow) table_layout.getChildAt(lintTotalRow);
					TextView childview = (TextView) tr.getChildAt(0);
				}
			});


			cursor.close();
			cursor_assignedby.close();
		}
		
		public void OpenTCActivity(String  pullID){
			Intent intent = new Intent(getBaseContext(), EnggMenuActivity.class);
			intent.putExtra("Ticket_ID",pullID);
			startActivity(intent);
		}
}
