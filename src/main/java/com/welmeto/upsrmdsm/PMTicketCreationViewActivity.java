/*
 * Fetches asset records for one site from the server, caches them in a local table and shows them
 * as a table whose rows can be tapped and whose per-row button posts a ticket request for that
 * row's asset. onCreate and onClickRefresh start SendResponseAsyncTask. Its postData runs on a
 * worker thread, replaces the cached rows and writes the activity field l_strServerReply. Then
 * onPostExecute hands that field to ServerReplyAction, which saves the refresh time, calls
 * BuildTable to redraw from the cache and toasts the reply. Both tasks drive the same progressBar.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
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

public class PMTicketCreationViewActivity extends Activity {
	private static final String TAG = "upgpservice";//Constant required for logcat TAG
	/**
	 * Written by SendResponseAsyncTask.postData on its worker thread and read back in
	 * onPostExecute; an empty value is shown later as a connection error.
	 */
	String l_strServerReply = "";
	/**
	 * Base address from the CustUrl preference; an empty value leaves a URL with no protocol, so
	 * new URL throws MalformedURLException, an IOException, and the reply ends empty.
	 */
	String server_ipname = "";
	String app_version = "";	
	/**
	 * Filled from the Ticket_ID extra; stays empty when the activity starts without extras.
	 */
	String l_strTicketID = "";
	/**
	 * Sent as SiteCode on every refresh; with no extras it stays empty and the request still goes
	 * out with an empty SiteCode.
	 */
	String l_strSiteCode = "";
	String l_strLastRefresh = "";
	
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	
	ProgressBar progressBar;
	SharedPreferences settings;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pmticket_creation_view);		
		// Mode 0 is MODE_PRIVATE; this file holds the server URL, app version, last refresh time
		// and registration status.
		settings = getSharedPreferences(PREFS_NAME, 0);
		server_ipname = settings.getString("CustUrl", "");
		app_version=settings.getString("Appver", "");
		//Receive Ticket_ID and Site_Code 
		Bundle bundle = getIntent().getExtras();
		if (bundle != null){			
			l_strTicketID = bundle.getString("Ticket_ID");
			l_strSiteCode = bundle.getString("Site_Code");			
			}
		// ServerReplyAction saves this after every finished request, success or failure, so the
		// label shows when a fetch was last attempted.
		l_strLastRefresh = settings.getString("LastPMTicketCreationRefresh","");
		TextView lblBusinessUnitID = (TextView) findViewById(R.id.lblLastRefresh);
		lblBusinessUnitID.setText("Last Refresh on: "+l_strLastRefresh);
		
		//To work or run animation on separate thread from main UI thread, we use AsyncTask
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);  
		progressBar.setProgress(0);
		// The number is sent under the imei key; prefixing an empty string turns it into text.
		String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(PMTicketCreationViewActivity.this);
			
		// Order matters: doInBackground reads index 0 as the device value and index 1 as the site
		// code.
		new SendResponseAsyncTask().execute(l_strIMEI,l_strSiteCode);
	}
	
	
	/**
	 * Opens a masters connection and stores the site and asset pair under the work order number;
	 * the result is always 0.
	 */
	public float addRecordToDB(String SiteCode, String AssetID, String WoNo){
		 // DB class instance
		 SQLConCMDBMasters addToDB = new SQLConCMDBMasters(this);
		 
		 //database open
		 addToDB.open();
		  
		  addToDB.addRecord(new SQLDataMasters(SiteCode, AssetID), WoNo);
		  return 0;
	}
	
	/**
	 * Removes the records for the given work order number through a fresh connection; always
	 * returns 0.
	 */
	public float DeleteFromDB(String WoNo){
		  
		  SQLConCMDBMasters removeRecords = new SQLConCMDBMasters(this);
		  removeRecords.open();
		  removeRecords.deleteAllRecords(WoNo);
		 return 0;		
		}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();
		//noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	/**
	 * Clears the shown data rows at once, then starts a new fetch; BuildTable fills the table
	 * again when that task ends.
	 */
	public void onClickRefresh(View v){
		
		SQLConTmTicketCreationView sqlconTicketCreationView = new SQLConTmTicketCreationView(this); 
		sqlconTicketCreationView.open();
		
		TableLayout tablelayout = (TableLayout) findViewById(R.id.tableLayout1);
		// Child 0 is kept as the header row and every later child is removed, so with 5 children
		// the loop runs 4 times.
		while (tablelayout.getChildCount() > 1){
			tablelayout.removeView(tablelayout.getChildAt(1));
			int childcount = tablelayout.getChildCount();
		}
		String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(PMTicketCreationViewActivity.this);
		sqlconTicketCreationView.close();		
		
		new SendResponseAsyncTask().execute(l_strIMEI,l_strSiteCode);
	}

	/**
	 * Runs on the UI thread after each refresh task, turning the raw reply into a user message
	 * after redrawing the table.
	 */
	public void ServerReplyAction(String l_strServerReply){
		TextView lbltext = (TextView) findViewById(R.id.lblLastRefresh);
		
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
		
		try{
			// The stamp is saved and shown even when the request failed.
			SimpleDateFormat sdformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date d2 = new Date();
			String s2 = sdformat.format(d2); 
			editor.putString("LastPMTicketCreationRefresh", s2);
			editor.commit();
			lbltext.setText("Last Refresh on: "+s2);	
			}
		catch(Exception e){
		}		
		
		
		// Redraws from the local table, so after a failed fetch the previously cached rows show
		// again.
		BuildTable();
		// An empty reply comes from a non-200 status, an unparsable body, a missing Reply key or
		// an I/O failure.
		if (l_strServerReply.equals("")) l_strServerReply = "Error Connecting Server, Check internet connection";
		// UpdateApp and Unregister both mark the device unregistered; only UpdateApp replaces the
		// toast text, while Unregister is toasted as is.
		if(l_strServerReply.equals("UpdateApp")){
			editor.putString("RegisterStatus", "UnRegistered");			
			editor.commit();
			l_strServerReply = "Please Update Application";
	    	}
		if(l_strServerReply.equals("Unregister")){
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
	    	}
		Toast.makeText(getApplicationContext(), l_strServerReply, Toast.LENGTH_LONG).show();
		return;
	}
	
	/////////////////////////////////////////////////////////////
	/////////////// Send Data to Server /////////////////////////
	/////////////////////////////////////////////////////////////
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double>{
		/**
		 * Copies of the execute arguments; postData reads these fields, not its own parameter,
		 * when it builds the request.
		 */
		String m_strIMEI = "";
		String m_strSiteCode = "";
		/**
		 * Counts from 0 to 100 across doInBackground and postData: 80 before the request, 90 after
		 * the download, 100 at the end.
		 */
		int myProgress;
		@Override
		protected void onPreExecute() {	
			myProgress = 0;		
		}
		@Override
		protected Double doInBackground(String... params) {
			
			// publishing the progress....
            while(myProgress<80) {
                // Jumps straight to 80 before any network work, so the bar marks stages, not
                // bytes.
                myProgress++;
                publishProgress(myProgress);
            }
			// These must be set before postData runs, since it reads the fields.
			m_strIMEI = params[0];
			m_strSiteCode = params[1];
			postData(params[0]);
			return null;
		}
		@Override
		protected void onPostExecute(Double result) {
			// Passes the activity-level reply field that postData set on the worker thread.
			ServerReplyAction(l_strServerReply);
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		    progressBar.setProgress(values[0]);            
		}		
		
		public void postData(String l_strIMEI) {		    
		    // All variables...
			String url = server_ipname+"/MDPMTicketCreation.do";
			String rsltstr = "";
			
		    try {    		        
		    		// Four form fields: the fixed action mobiledevice, the site code, the
		    		// generated device value and the stored app version.
		    		HashMap<String, String> postvalue = new HashMap<String, String>();		    		
		    		postvalue.put("action", "mobiledevice");		    		
		    		postvalue.put("SiteCode", m_strSiteCode);
		    		postvalue.put("imei", m_strIMEI);		    		
		    		postvalue.put("ver", app_version);            
		            //use this code for https url
		    		HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
		    		
		    		try {
		    			      // Null key and trust managers make init fall back to the platform
		    			      // defaults; if this setup throws, the connection keeps its default
		    			      // socket factory.
		    			      SSLContext sc = SSLContext.getInstance("TLS");
		    			      sc.init(null, null, new SecureRandom());
		    			      conn.setSSLSocketFactory(sc.getSocketFactory());
		    				     } 
		    		catch (Exception e) {
		    					e.printStackTrace();
		    					}
		    		
		    		// Functionality for http calling		    		

		    		conn.setReadTimeout(15000);
		    	    // A timeout here or in getResponseCode throws an IOException, which the outer
		    	    // catch clears the reply.
		    	    conn.setConnectTimeout(15000);
		    	    // A POST with a body needs doOutput set; doInput lets the reply be read.
		    	    conn.setRequestMethod("POST");
		    	    conn.setDoInput(true);
		    	    conn.setDoOutput(true);

		    	    // getOutputStream opens the connection, so the timeouts and method must be set
		    	    // before this.
		    	    OutputStream os = conn.getOutputStream();
		            BufferedWriter writer = new BufferedWriter(
		                    new OutputStreamWriter(os, "UTF-8"));
		            writer.write(new CommonUtils().getPostDataString(postvalue));

		            writer.flush();
		            writer.close();
		            os.close();
		            // Sends the request if needed and blocks until a status arrives or the read
		            // timeout fires.
		            int responseCode=conn.getResponseCode();

		            try {
			            // Only a 200 body is read; any other code leaves rsltstr empty, so JSON
			            // parsing fails and the cached rows stay as they were.
			            if (responseCode == HttpsURLConnection.HTTP_OK) {  //// check for http ok response 
				            	BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
				            	String line;
					            while ((line=br.readLine()) != null) {
					                // Lines are joined with no separator, and JSON does not need
					                // the lost newlines.
					                rsltstr+=line;
					            }
					            br.close();   
		            			} 
		            else {
		            		//no response from webservice, leave result empty
		            		rsltstr="";	            		
		            		}
		            
			            if (conn != null) {
			                conn.disconnect();             
			              } 
		            }
		            catch (Exception e) {
		                Log.e("log_tag", "Error converting result "+e.toString());
		                }		            
            
		    		String server_response = "";
		    		
		    		// publishing the progress....
		            while(myProgress<90) {
		                myProgress++;
		                publishProgress(myProgress);
		            }

         			// Declared outside the try so finally can close it however parsing ends.
         			SQLConTmTicketCreationView ptcv = null;
         			try{
         				  //parse main JSON object
         				  JSONObject jsonresp = new JSONObject(rsltstr);
         				  
         				  //parse JSON array of results
         				  JSONArray jArray = jsonresp.getJSONArray("results");
         				  
         				  //Delete all over written 
         				  ptcv = new SQLConTmTicketCreationView(PMTicketCreationViewActivity.this).open();
         				  // Old rows go only after the body parsed and held a results array. But a
         				  // missing key in any element throws mid-loop, which keeps just the rows
         				  // inserted so far and skips reading Reply.
         				  ptcv.deleteAllRecords("pmticketcreationview_ptcv");
         				  // loop through each object
         				  for (int i = 0; i < jArray.length(); i++){
         					  
         					  Log.i("jsonresults","id: " +  jArray.getJSONObject(i).getString("SiteCode"));
         					  Log.i("jsonresults","id: " + jArray.getJSONObject(i).getString("AssetId"));
         					  Log.i("jsonresults","id: " + jArray.getJSONObject(i).getString("BusineesUnit"));
         					  Log.i("jsonresults","id: " + jArray.getJSONObject(i).getString("PrincipleCustomerName"));
         			          
         			          //finally insert into DB
         					  ptcv.addRecord(new TmTicketCreationView(jArray.getJSONObject(i).getString("SiteCode")+"" ,jArray.getJSONObject(i).getString("AssetId")+"" ,jArray.getJSONObject(i).getString("BusineesUnit")+"" ,jArray.getJSONObject(i).getString("PrincipleCustomerName")+"" ,jArray.getJSONObject(i).getString("CustomerName")+"" ,jArray.getJSONObject(i).getString("CustomerAddress")+"" ,jArray.getJSONObject(i).getString("ProductCategory")+"" ,jArray.getJSONObject(i).getString("ProductSubCategory")+"" ,jArray.getJSONObject(i).getString("SerialNo")+"" ,jArray.getJSONObject(i).getString("PMFrequency")+"" ,jArray.getJSONObject(i).getString("PMFrequencyLastDate") +"" ,jArray.getJSONObject(i).getString("PMDate")+""), "pmticketcreationview_ptcv");
         		          }
         				  
         				//get values from JSON object
         					 server_response = jsonresp.getString("Reply");
         			} catch (JSONException e) {
             			e.printStackTrace();
             			}
         			catch (ParseException e) {
         					e.printStackTrace();
         					}		    		
         			finally {
         				if (ptcv != null) ptcv.close();
         			}
         			// server_response starts empty and getString does not return null, so the
         			// reply is replaced each time; it stays empty when parsing failed, and
         			// ServerReplyAction shows that as the connection error.
         			if (!server_response.equals(null)) {
         								l_strServerReply = server_response;}
            	}
		        catch (ClientProtocolException e) {
		        	// Network failures clear the reply so the UI shows the connection error; the
		        	// table is left untouched.
		        	l_strServerReply = "";
		        	}catch (IOException e) {
		        	l_strServerReply = "";
			        }				
		        // publishing the progress....
		        while(myProgress<100) {
		                // Finishes the bar at 100 even after a failure.
		                myProgress++;
		                publishProgress(myProgress);
		                }
		    } 
	}
	/**
	 * Rebuilds the visible table from the cache: one TableRow per record with alternating
	 * backgrounds, one centred TextView per column and a ticket button after column 11.
	 */
	private void BuildTable(){
		SQLConTmTicketCreationView sqlconTmTicketCreationView = new SQLConTmTicketCreationView(this);

		//	 ---get all eqipments---
		//Clear existing layout 
		TableLayout tablelayout = (TableLayout) findViewById(R.id.tableLayout1);
		while (tablelayout.getChildCount() > 1){
			tablelayout.removeView(tablelayout.getChildAt(1));
			int childcount = tablelayout.getChildCount();
		}
			
		TableLayout tloutDetails = tablelayout;
		
	  sqlconTmTicketCreationView.open();
	  
	  // Reads every cached row; the header stays at child 0, so data row k ends up at child k+1.
	  Cursor cur = sqlconTmTicketCreationView.readEntry("pmticketcreationview_ptcv");
	  int rows = cur.getCount();
	  int total_columns =cur.getColumnCount();		  
	  cur.moveToFirst();
	  // Starts false, so the first data row is blue, the second white, and so on.
	  boolean rowcolorselection = false;
	 	  for (int i = 0; i < rows; i++) {				  
		   //create a table row		    
		   TableRow tRow = new TableRow(this);
		   tRow.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
		   if(rowcolorselection==true){				   
			   tRow.setBackgroundResource(R.drawable.selector_white); 
			   rowcolorselection = false;
		   		}
		   else{
			   	tRow.setBackgroundResource(R.drawable.selector_blue); 
			   	rowcolorselection = true;
			   	}
			   		   
 	        for (int j=0; j< total_columns; j++) {
		        TextView ColumnValueTextView = new TextView(this);
		        final TextView setproperty = ColumnValueTextView;	

 				setproperty.setGravity(Gravity.CENTER);
 				setproperty.setTextSize(12); 				
 				setproperty.setPadding(6, 5, 6, 5);
 				setproperty.setText(cur.getString(j));
		        tRow.addView(setproperty);//This is important
		        
		        // The button follows the twelfth column; a cursor with fewer than 12 columns gets
		        // no button.
		        if(j==11){
		        	// Column 1 is read now and captured, because the cursor has moved on by the
		        	// time of any click.
		        	final String l2_strAssetID = cur.getString(1);
		        	Button btn = new Button(this);
		        	btn.setId(i);		        	
			        btn.setBackgroundResource(R.drawable.buttoncreation);
			        btn.setMinimumHeight(45);
			        btn.setMinimumWidth(45);
			        btn.setOnClickListener(new View.OnClickListener() {
				        	@Override
				        	public void onClick(View v) {
				        		try{
				         			
				        			String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(PMTicketCreationViewActivity.this);	
						  			HashMap<String, String> postvalue = new HashMap<String, String>();		    		
						    		postvalue.put("imei", l_strIMEI);
						    		postvalue.put("ver", app_version);
						    		postvalue.put("action", "PMTicket");
						    		postvalue.put("AssetId", l2_strAssetID);			    		
							    		
									// Posts the PMTicket action for this asset in the background;
									// the reply appears on the refresh label, not as a toast.
									new GetMastersDataAsyncTask().execute(postvalue);							    		
						   	  		}
						        catch (SecurityException e) {
					                // Notify user that the call has failed.
				         	  	    Toast.makeText(getApplicationContext(), "Your call has failed...",
				         			  	    Toast.LENGTH_LONG).show();
						         	  	e.printStackTrace();
						          	}
						          	catch(final Exception x)
						          	{
						            }													  
				        		
									}
			          			});
			        tRow.addView(btn);
		        }
		   }
	       // Before this row is added, child i is the row added on the previous pass, so each
	       // listener lands on the previous data row; with 3 rows, passes 1 and 2 wire children 1
	       // and 2.
	       final View getView = tloutDetails.getChildAt(i);
	       int introwidforlistener = i;
	       // Pass 0 would reach the header, so it is skipped; the last data row is wired after the
	       // loop.
	       if (i > 0){
	    	   getView.setOnClickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                	TableRow l_tblRow;
	                	TextView txt1,txt2,txt3;
	                	// Looks the row up by index at click time and passes the text of columns
	                	// 0, 2 and 5.
	                	l_tblRow = (TableRow) tloutDetails.getChildAt(introwidforlistener);
	                	txt1 = (TextView)l_tblRow.getChildAt(0);
	                	txt2 = (TextView)l_tblRow.getChildAt(2);
	                	txt3 = (TextView)l_tblRow.getChildAt(5);
	                	OpenTCActivity(txt1.getText().toString(),txt2.getText().toString(),txt3.getText().toString());
	                		}
	            		});
	       			}	       
	        // Moves the cursor before adding the row so the next pass reads the next record.
	        cur.moveToNext();	        
 			tablelayout.addView(tRow);
 			}
	  
	  // With rows records the last data row is child rows; with 3 records, child 3.
	  final int lastrownum = rows;
	  View getView = tablelayout.getChildAt(lastrownum);
	  getView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
          	TableRow l_tblRow;
          	TextView txt1,txt2,txt3;
          	l_tblRow = (TableRow) tloutDetails.getChildAt(lastrownum);
          	txt1 = (TextView)l_tblRow.getChildAt(0);
          	txt2 = (TextView)l_tblRow.getChildAt(2);
          	txt3 = (TextView)l_tblRow.getChildAt(5);
          	OpenTCActivity(txt1.getText().toString(),txt2.getText().toString(),txt3.getText().toString());
          		}
      		});
	  cur.close();
	  sqlconTmTicketCreationView.close();
	  
	}
	
    /**
     * Posts one ticket request built by a row button and shows the server's Reply on the refresh
     * label. Its own l_strServerReply hides the activity field, so the refresh task's reply is not
     * touched.
     */
    private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double>{
    	int myProgress;
		String l_strServerReply = "";
		@Override
		protected void onPreExecute() {	
			myProgress = 0;		
		}
		@Override
		protected Double doInBackground(HashMap<String, String>... assetInfo) {	
			postData(assetInfo[0]);	            
            
			return null;
		}
		@Override
		protected void onPostExecute(Double result) {
			TextView lbltext = (TextView) findViewById(R.id.lblLastRefresh);			
			// An empty reply shows the connection error.
			if (l_strServerReply.equals("")) l_strServerReply = "Error Connecting Server, Check internet connection";
			if (!l_strServerReply.equals("")) lbltext.setText("Server Reply: "+l_strServerReply );			
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		    progressBar.setProgress(values[0]);            
		}
		
		/**
		 * Same endpoint as the refresh; the map is sent as given, so the button code sets every
		 * field.
		 */
		public void postData(HashMap<String, String> assetInfo) {
		    // All variables...
			String url = server_ipname+"/MDPMTicketCreation.do";
			String rsltstr = "";
		    try {    		        
		    		//use this code for https url
		    		HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
		    		
		    		try {
		    			      SSLContext sc = SSLContext.getInstance("TLS");
		    			      sc.init(null, null, new SecureRandom());
		    			      conn.setSSLSocketFactory(sc.getSocketFactory());
		    				     } 
		    		catch (Exception e) {
		    					e.printStackTrace();
		    					}
		    		
		    		// Functionality for http calling		    		

		    		conn.setReadTimeout(15000);
		    	    conn.setConnectTimeout(15000);
		    	    conn.setRequestMethod("POST");
		    	    conn.setDoInput(true);
		    	    conn.setDoOutput(true);

		    	    OutputStream os = conn.getOutputStream();
		            BufferedWriter writer = new BufferedWriter(
		                    new OutputStreamWriter(os, "UTF-8"));
		            writer.write(new CommonUtils().getPostDataString(assetInfo));

		            writer.flush();
		            writer.close();
		            os.close();
		            
		            int responseCode=conn.getResponseCode();
		            // Other status codes leave rsltstr empty, so JSON parsing fails and the reply
		            // stays empty.
		            if (responseCode == HttpsURLConnection.HTTP_OK) {  //// check for http ok response 
		            	BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
		            	String line;
			            while ((line=br.readLine()) != null) {
			                rsltstr+=line;
			            }
			            br.close();   
		            } else {
		            	//no response from webservice, leave result empty
		            	rsltstr="";	            		
		            }
		            if (conn != null) {
		                conn.disconnect();	             
		            }
            	}
		        catch (Exception e) {
		        	e.printStackTrace();
		        }
		            
		    String server_response = "";
 			try{
 				
 				  //parse main JSON object
 				  JSONObject jsonresp = new JSONObject(rsltstr);
 					 
 					 // Only Reply is read; this request changes no local table.
 					 server_response = jsonresp.getString("Reply");
 			} catch (JSONException e) {
     			e.printStackTrace();
     			}
 			catch (ParseException e) {
 					e.printStackTrace();
 					}		    		
 		if (!server_response.equals(null)) {
 								l_strServerReply = server_response;}
		    	}
	}
	/**
	 * Receives columns 0, 2 and 5 of the tapped row, in that order.
	 */
	public void OpenTCActivity(String l2_strTicketnumber,String l2_strAssetID,String l2_strTicketId){
		}
}
