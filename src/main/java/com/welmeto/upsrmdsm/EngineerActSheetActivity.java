/*
 * Shows an engineer's activity records for a chosen month in a table backed by a local database.
 * On open it reads the stored rows and the last refresh time. Refresh clears the visible rows and
 * opens a date picker, whose callback starts SendResponseAsyncTask. That task posts the month,
 * year and a generated device number to the server, replaces the stored rows with the returned
 * results on a background thread, and leaves the server's reply in the shared field
 * l_strServerReply. ServerReplyAction then runs on the UI thread, records the refresh time,
 * rebuilds the table from the database and acts on the reply; tapping a row opens
 * CMDBItemMenuActivity with that row's first cell.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EngineerActSheetActivity extends Activity {
	/**
	 * Preferences file holding the server address, app version, last refresh time and registration
	 * status.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Written by postData on the background thread and read in onPostExecute once the task has
	 * finished.
	 */
	String l_strServerReply = "";
	String server_ipname = "";
	SharedPreferences settings;
	String app_version = "";
	String l_strLastRefresh = "";
	String l_strTableName = "cmdbmaster_cm";

    ProgressBar progressBar;
    private static final String TAG = "upgpservice";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engineer_act_sheet);
		 
		SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, 0);
		// Server base address; postData appends the servlet path to it.
		server_ipname = sharedPreferences.getString("CustUrl", "");
        app_version = sharedPreferences.getString("Appver", "");
		// Stored by ServerReplyAction in yyyy-MM-dd HH:mm:ss form, and empty until the first
		// refresh.
		l_strLastRefresh = getSharedPreferences(PREFS_NAME, 0).getString("LastEngActSheetViewRefresh", "");
		((TextView)findViewById(R.id.lblLastRefresh)).setText("Last Refresh on: "+l_strLastRefresh);
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);	
		// Fills the table from the rows kept by the previous refresh, so data shows without a
		// network call.
		BuildTable();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No menu resource is inflated here, so no option items are added.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	public void onClickRefresh (View view){
		// Remove all data rows, keeping the header row
		TableLayout display_table = (TableLayout) findViewById(R.id.tableLayout1);
		while (display_table.getChildCount()>1){
			 display_table.removeView(display_table.getChildAt(1));
			 display_table.getChildCount();
		}
		// The download starts only once a date is picked in this dialog.
		showDatePicker();
	}
	private void showDatePicker() {
		DatePickerFragment date = new DatePickerFragment();
		/**
		 * Set Up Current Date Into dialog
		 */
		Calendar calender = Calendar.getInstance();
		// The picker opens on today's date, with the month in Calendar's numbering.
		Bundle args = new Bundle();
		args.putInt("year", calender.get(Calendar.YEAR));
		args.putInt("month", calender.get(Calendar.MONTH));
		args.putInt("day", calender.get(Calendar.DAY_OF_MONTH));
		date.setArguments(args);
		/**
		 * Set Call back to capture selected date
		 */
		date.setCallBack(ondate);
		date.show(getFragmentManager(), "Date Picker");
	}

	DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			Toast.makeText(
					EngineerActSheetActivity.this,
					"You Selected:" + String.valueOf(year) + "-"
							+ String.valueOf(monthOfYear),
					Toast.LENGTH_LONG).show();
			// Pads the month to two digits, e.g. 3 becomes "03" while 11 stays "11"; only month
			// and year reach the server, and the day is dropped.
			String l_strMonth = String.valueOf(monthOfYear);
			if (l_strMonth.length() == 1)
			{
				l_strMonth = "0" + String.valueOf(monthOfYear );
			}

			// This generated value is what the request sends in its imei field.
			String l_strIMEI = ""+RandomNumberGeneration.GetRandomNumber(EngineerActSheetActivity.this);
			SendResponseAsyncTask task = new SendResponseAsyncTask();
			// The parameter order is device number, month, year, which is how doInBackground
			// unpacks them.
			task.execute(new String[]{l_strIMEI,l_strMonth,String.valueOf(year)});
		}

	};

	/**
	 * Runs the download off the UI thread and reports progress through the activity's progress
	 * bar; its Double result is always null.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double>{
        int myProgress;
		String m_strIMEI = "";
		String m_strYear = "";
		String m_strMonth = "";
		 @Override
		 protected void onPreExecute() {
             myProgress = 0;
        }

		@Override
		protected Double doInBackground(String... params) {
                // Moves the bar to 80 before the request is sent, and the last 20 steps are
                // published after it finishes.
                while (myProgress < 80) {
                    myProgress++;
                    publishProgress(myProgress);
                }

			// postData reads these fields to build the form, so they must be set before it is
			// called.
			m_strIMEI = params[0];
			m_strMonth = params[1];
			m_strYear = params[2];
			postData(params[0]);
             return null;
		}
		 
	        @Override
	        protected void onPostExecute(Double result){
                while (myProgress < 100) {
                    myProgress++;
                    publishProgress(myProgress);
                }
	        	// Runs on the UI thread, so it may touch the views; it hands on the reply that
	        	// postData stored.
	        	ServerReplyAction(l_strServerReply);
	        }
	        
	        @Override
	        protected void onProgressUpdate(Integer... values) {
	        	progressBar.setProgress(values[0]);
	        }

		public void postData(String IMEINO) {
			String strReply="";
			String strData="";
			String attrDesc = "",attrData="",attrID="";
			String strUrl = server_ipname + "/MDEngineerActivity.do";

			try {
				
				// CommonUtils.getPostDataString turns these pairs into the form-encoded request
				// body.
				HashMap<String,String> postDataParams = new HashMap<String,String>();
				postDataParams.put("action", "View");
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("Month", m_strMonth);
				postDataParams.put("Year", m_strYear);
				postDataParams.put("ver", app_version);
				
				URL url;
				HttpsURLConnection conn = null;
				
				  url = new URL(strUrl);
	              conn = (HttpsURLConnection) url.openConnection();
	               	  SSLContext sc;
	
	                  try {
	                    // Uses the default key and trust managers; if setup fails the error is
	                    // only printed, and the connection keeps its default socket factory.
	                    sc = SSLContext.getInstance("TLS");
	                    sc.init(null, null, new SecureRandom());
	                    conn.setSSLSocketFactory(sc.getSocketFactory());
	
	                  } catch (Exception e1) {
	                    e1.printStackTrace();
	                  }
	                  
	            	// Both timeouts are 15 seconds; a timeout surfaces as an IOException, which
	            	// clears the reply.
	            	conn.setReadTimeout(15000);
				    conn.setConnectTimeout(15000);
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
				    
				   // Reading the status sends the request and waits for the response.
				   int responseCode=conn.getResponseCode();
				   
				   
				   strData="";
	               try {
	                 // Any status other than 200 leaves strData empty, which then fails JSON
	                 // parsing and yields an empty reply.
	                 if (responseCode == HttpsURLConnection.HTTP_OK) {
	                   String line;
	                   BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
	                   while ((line=br.readLine()) != null) {
	                     // Lines are joined without separators, which does not matter for a JSON
	                     // body.
	                     strData+=line;
	                   }
	                   
	                 }
	                 else {
	                	 strData="";
	                	
	                 }
	               } catch (Exception e) {
	                Log.e("log_tag", "Error converting result "+e.toString());
	             }   

				// Parse Incoming Data
	            try {
			         // The body must be a JSON object holding a results array and a Reply string.
			         JSONObject obj = new JSONObject(strData);
			         
			         JSONArray myArray = obj.getJSONArray("results");
			         // Stored rows are wiped only once a results array is found, so a malformed
			         // body keeps the old rows. If a later record lacks a key, getString throws,
			         // and the rows inserted before it remain.
			         DeleteFromDB();
			         for (int i = 0; i < myArray.length(); i++) {  
			        	 // The variables don't follow the keys: attrDesc holds IncidentID,
			        	 // attrData holds HcilID and attrID holds LogDate, and they are passed in
			        	 // that order.
			        	 attrDesc = myArray.getJSONObject(i).getString("IncidentID");
				         attrData = ""+myArray.getJSONObject(i).getString("HcilID");
				         attrID = ""+myArray.getJSONObject(i).getString("LogDate");
						 String LogTime = ""+myArray.getJSONObject(i).getString("LogTime");
						 String SiteCode = ""+myArray.getJSONObject(i).getString("SiteCode");
						 String SMS = ""+myArray.getJSONObject(i).getString("SMS");
						 String Android = ""+myArray.getJSONObject(i).getString("Android");
						 String Files = ""+myArray.getJSONObject(i).getString("Files");
						 String ATADateTime = ""+myArray.getJSONObject(i).getString("ATADateTime");
						 String ETADateTime = ""+myArray.getJSONObject(i).getString("ETADateTime");
                		String TTS = ""+myArray.getJSONObject(i).getString("TTS");
                		String AverageSLA = ""+myArray.getJSONObject(i).getString("AverageSLA");
                		String CloseDate = ""+myArray.getJSONObject(i).getString("CloseDate");
                		String CloseTime = ""+myArray.getJSONObject(i).getString("CloseTime");
                		String OverallGrade = ""+myArray.getJSONObject(i).getString("OverallGrade");
			         addRecordToDB(attrDesc,attrData,attrID,LogTime,SiteCode,SMS,Android,Files,ATADateTime,ETADateTime,TTS,AverageSLA,CloseDate,CloseTime,OverallGrade);
			     }
			         // Reply is read after all rows are stored, so if it is missing the rows are
			         // kept but the reply becomes empty.
			         strReply = obj.getString("Reply").toString();
			         
			     } catch (JSONException e) {
			         e.printStackTrace();
			         strReply = "";
			     } catch (ParseException e) {
			         e.printStackTrace();
			         strReply = "";
			     }
	            // An IOException skips this assignment, and the catch below clears
	            // l_strServerReply instead.
	            if (!strReply.equals(null)){
                    l_strServerReply = strReply;
                }
			} catch (ClientProtocolException e) {
				l_strServerReply = "";
			} catch (IOException e) {
				l_strServerReply = "";
			}
			
		} 
	}
	
	/**
	 * Called from onPostExecute after every request, whether or not it succeeded.
	 */
	public void ServerReplyAction (String l_strServerReplyVal){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		try{
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String currentDateandTime = formatter.format(date);
			// The time is saved even when the request failed, so the label shows the last attempt.
			editor.putString("LastEngActSheetViewRefresh", currentDateandTime);
			editor.commit();
			((TextView)findViewById(R.id.lblLastRefresh)).setText("Last Refresh on: "+currentDateandTime);
		}
		catch (Exception e)		
		{
			 
		}
		// Rebuilds from the database, which postData may have replaced; onClickRefresh has already
		// removed the old table rows, so rows are not doubled.
		BuildTable();
		// An empty reply stands for any failure: a network error, a non-200 status or a body that
		// cannot be parsed.
		if (l_strServerReplyVal.equals("")) {
			l_strServerReplyVal = "Error Connecting Server, Check internet connection";
		}
		// Marks the device unregistered and stops the background service, then replaces the
		// message, so the Unregister check below cannot also match.
		if (l_strServerReplyVal.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			
			Intent upgpservice = new Intent(EngineerActSheetActivity.this, upgpservice.class);
			stopService(upgpservice); 
				l_strServerReplyVal = "Please Update Application";
		}
		// Same deregistration as above, but here the toast shows the raw reply word.
		if (l_strServerReplyVal.equals("Unregister")){
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			
			Intent upgpservice = new Intent(EngineerActSheetActivity.this, upgpservice.class);
			stopService(upgpservice);
			
		}
		Toast.makeText(EngineerActSheetActivity.this, l_strServerReplyVal, Toast.LENGTH_LONG).show();

	}
	/**
	 * Opens a new helper for each record and adds one row; the returned result is 0 in every case.
	 */
	public float addRecordToDB(String IncidentID,String HcilID,String LogDate,String LogTime,String SiteCode,String SMS,String Android,String Files,String ATADateTime,String ETADateTime,String TTS,String AverageSLA,String CloseDate,String CloseTime, String OverallGrade) {
			float result = 0;
			SQLConEngineerActSheet entry = new SQLConEngineerActSheet(EngineerActSheetActivity.this);
		 	//now open the database
			entry.open();
			//store the data inside the data access object
			SQLDataEngineerActSheet data = new SQLDataEngineerActSheet(IncidentID, HcilID, LogDate, LogTime, SiteCode, SMS, Android, Files,ATADateTime, ETADateTime, TTS, AverageSLA,CloseDate,CloseTime,OverallGrade);
			entry.addRecord(data);
			return result;
	 	}
	 	/**
	 	 * Removes every stored row before postData inserts the refreshed set.
	 	 */
	 	public float DeleteFromDB() {
			float result = 0;
			SQLConEngineerActSheet entry = new SQLConEngineerActSheet(EngineerActSheetActivity.this);
			//now open the database
			entry.open();
			entry.deleteAllRecords();
			return result;
		}
		
		
		/**
		 * Adds one TableRow per cursor row below the header, with one centred cell per column and
		 * backgrounds alternating blue and white, starting with blue. Existing rows are not
		 * removed, so callers clear the table first.
		 */
		private void BuildTable() {
		    SQLConEngineerActSheet dbHelper = new SQLConEngineerActSheet(EngineerActSheetActivity.this);

		    TableLayout display_table = (TableLayout) findViewById(R.id.tableLayout1);

		    dbHelper.open();
		    Cursor cursor = dbHelper.readEntry();
		    int rows = cursor.getCount();
		    int cols = cursor.getColumnCount();
		    // On an empty cursor rows is 0, so the loop never reads from it.
		    cursor.moveToFirst();
		    boolean odd = false;
		    for (int row = 0; row < rows; row++) {
		        TableRow table_row = new TableRow(this);
		        table_row.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		        if (odd){
		        	table_row.setBackgroundResource(R.drawable.selector_white);
		        	odd=false;
		        } else {
		        	table_row.setBackgroundResource(R.drawable.selector_blue);
		        	odd=true;
		        }
		        for (int col = 0; col < cols; col++) {
		            TextView tv = new TextView(EngineerActSheetActivity.this);
		            tv.setGravity(Gravity.CENTER);
		            tv.setTextSize(12);
		            tv.setPadding(6, 5, 6, 5);
		            tv.setText(cursor.getString(col));
		            table_row.addView(tv);
		        }
					final int row_final = row;
					// The new row is not yet added, so index row points to the child added just
					// before it (the header when row is 0, which gets none). Each listener opens
					// the first cell's text of the view it sits on.
					if (row > 0)
					display_table.getChildAt(row).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							TableRow row = (TableRow) display_table.getChildAt(row_final);
					    	TextView row_final_child = (TextView) row.getChildAt(0);
					    	String l_strTempRequi = row_final_child.getText().toString();
					    	OpenSubActivity(l_strTempRequi);
						}
				   });
					
		        cursor.moveToNext();
		        // The row is added after the listener step, which is why that step can reach only
		        // the row before it.
		        display_table.addView(table_row);
		    }
		      cursor.close();
		      final int rows_final = rows;
		      // After the loop, index rows is the last data row, which the loop never reached. For
		      // example, with 3 rows the children are 0 to 3: the loop set listeners on 1 and 2,
		      // and this call sets 3.
		      if (rows > 0)
		      display_table.getChildAt(rows).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						TableRow row = (TableRow) display_table.getChildAt(rows_final);
				    	TextView row_final_child = (TextView) row.getChildAt(0);
				    	String l_strTempRequi = row_final_child.getText().toString();
				    	OpenSubActivity(l_strTempRequi);
					}
			   });
		    

		}
	public void OpenSubActivity(String TransactionID){
		// The first cell of the tapped row is passed on as Transact_ID.
		Intent intent_new = new Intent(getBaseContext(), CMDBItemMenuActivity.class);
		intent_new.putExtra("Transact_ID",TransactionID);
		startActivity(intent_new);
	}
	

}
