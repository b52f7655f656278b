/*
 * Lets an engineer record an expense claim against a ticket and post it to the server. On start it
 * reads the server URL, app version and logo path from shared preferences. It fills the
 * expense-type spinner from the local master table, then refreshes that table from the server in
 * the background and fills the spinner again. Picking a spinner item stores its id in a field, and
 * the submit handler sends that id with the bill date, number, amount and remark. The submit task
 * posts the claim, keeps the server's reply in a shared field and passes it to ServerReplyAction,
 * which picks the next screen and shows the reply.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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

/**
 * Screen for entering one expense bill; its fields carry the ticket context received from the
 * launching intent and pass it on when the claim succeeds with conveyance.
 */
public class ClaimExpenseNewActivity extends Activity {
	//<Variable Declaration>
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Last reply text from either background task; ServerReplyAction reads it and turns an empty
	 * value into a connection error message.
	 */
	String l_strServerReply = "";
	/**
	 * Base server address read from preferences; each request appends its own path to it.
	 */
	String server_ipname = "";
	String app_version = "";
	/**
	 * Id of the expense type picked in the spinner, set only by spinnerCommonListner; it stays
	 * empty until an item is selected.
	 */
	String l_strExpenseTypeID = "";
	String l_strTicketID = "";
	String l_strProductClassification = "";
	/**
	 * File path of a locally stored logo image; if no file exists there, the bundled logo is
	 * shown.
	 */
	String l_strLocImgurlFromInternalstorage = "";
	//For Replacement Related Change
	String l_strIncType = "";	
	String l_strReplaceSerialNo = "";
	//For sub ticket Related Change
	String l_strSubTicketFlag = "";
	String l_strResolutionTitleTypeID="" ; 
	/**
	 * Conveyance flag from the intent, sent to the server as conveyanceFlag; it remains null when
	 * the activity is started without extras.
	 */
	String l_strconveyance;
	ProgressBar progressBar;
    SharedPreferences settings;
	//</Variable Declaration>
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_expense_new);
		// Reads the stored settings into a local variable, so the settings field is left
		// unassigned.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// Any failure while reading preferences or decoding the logo is caught and ignored, so the
		// screen still opens with whatever was loaded.
		try{
			server_ipname = settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");
			l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");
			ImageView lblCustlogo =(ImageView)findViewById(R.id.logo);
			File f=new File(l_strLocImgurlFromInternalstorage);
			if(f.exists()){
				Bitmap b = BitmapFactory.decodeFile(f.getAbsolutePath());
				lblCustlogo.setImageBitmap(b);
			}else {
				lblCustlogo.setImageResource(R.drawable.unopoint_logo);	
			}
		}catch(Exception e){
		}
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		// Set the Progress Bar to 0 at the start
		progressBar.setProgress(0);
		// <Intent Data Retrieval>
		Bundle extras = getIntent().getExtras();
		// Every key is optional; a missing extra makes the matching field null and overwrites its
		// empty-string default.
		if (extras != null) {
			l_strTicketID = extras.getString("Ticket_ID");
			l_strProductClassification = extras.getString("Product_Classification");
			//For Replacement Related Change
			l_strReplaceSerialNo = extras.getString("Replace_SerialNo");
			//For Replacement Related Change
			l_strIncType = extras.getString("Inc_Type");
			l_strSubTicketFlag = extras.getString("Sub_Ticket_Flag");
			l_strconveyance=extras.getString("conveyance");

		}
		// </Intent Data Retrieval>
	    String l_strIMEI = RandomNumberGeneration.GetRandomNumber(this) + "";
		// Starts the server refresh of the claim-type master table, which fills the spinner again
		// when it finishes.
		new GetMastersDataAsyncTask().execute(l_strIMEI, "claimtypemaster_ctm");
		// Fills the spinner at once from rows already stored, so the user can choose while the
		// refresh is still running.
		PopulateSpinner("claimtypemaster_ctm");
	}

	// Action Task of Submit Response Button
	public void onClickSubmitResponse(View view){
		
		final Spinner claimspinnner = (Spinner) findViewById(R.id.spinSelectExpenseType);		
		// An empty spinner returns a null item, which is treated the same as the "Select"
		// placeholder; an item whose display text is "Select" is also rejected.
		String l_strClaimtext = claimspinnner.getSelectedItem() == null ? "Select" : claimspinnner.getSelectedItem().toString();
		if (l_strClaimtext.equals("Select")) {
			Toast.makeText(getApplicationContext(), "Please select Expense Type", Toast.LENGTH_LONG).show();
			return;
		}
		
		final EditText txt_billno = (EditText) findViewById(R.id.txt_BillNo);
		String l_strBillno = txt_billno.getText().toString();
		// Only the bill number and amount are required; the remark may be left empty.
		if (l_strBillno.equals("")) {
			Toast.makeText(getApplicationContext(), "Please Enter Bill No", Toast.LENGTH_LONG).show();
			return;
		}
		
		final EditText txt_billamt = (EditText) findViewById(R.id.txt_BillAmt);
		String l_strBillamt = txt_billamt.getText().toString();
		if (l_strBillamt.equals("")) {
			Toast.makeText(getApplicationContext(),
					"Please Enter Bill Amount", Toast.LENGTH_LONG).show();
			return;
		}
	 	
		// The claim is sent only after the user confirms; "No" only shows a cancel message and
		// nothing is posted.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirmation");
		builder.setMessage("Click yes to submit your claim").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					    // The random number is sent to the server in the imei field.
					    String l_strIMEI = RandomNumberGeneration.GetRandomNumber(ClaimExpenseNewActivity.this) + "";
					    
					    Spinner claimspinnner = (Spinner) findViewById(R.id.spinSelectExpenseType);		
						claimspinnner.getSelectedItem().toString();
						
						DatePicker billdate = (DatePicker)findViewById(R.id.dpBillDate);						
						String strdate = "";
						Integer bill_day = billdate.getDayOfMonth();
						// DatePicker months start at zero, so one is added; for example, day 5 and
						// month index 2 become "05" and "03" after padding.
						Integer bill_month = billdate.getMonth()+1;
						Integer bill_year = billdate.getYear();
						String strbill_day = String.valueOf(bill_day);
						String strbill_month = String.valueOf(bill_month);
						String strbill_year = String.valueOf(bill_year);
						if (strbill_day.length()==1){
							strbill_day = "0" + String.valueOf(bill_day);
						}
						if (strbill_month.length()==1){
							strbill_month = "0" +String.valueOf(bill_month);
						}
						// Keeps the last two digits of the four-digit year.
						strbill_year = strbill_year.substring(2,4);
						// Bill date is sent as ddMMyy
						strdate = strbill_day+strbill_month+strbill_year;
						
						EditText txt_billno = (EditText) findViewById(R.id.txt_BillNo);
						String l_strBillno = txt_billno.getText().toString();
						EditText txt_billamt = (EditText) findViewById(R.id.txt_BillAmt);
						String l_strBillamt = txt_billamt.getText().toString();
						
						EditText txt_remark = (EditText)findViewById(R.id.txt_remark);
						String l_strremark = txt_remark.getText().toString();
						
						
						SendResponseAsyncTask l_trasksendresponse = new SendResponseAsyncTask();						
						// The expense type id comes from the field set by the spinner listener,
						// not from the item shown at this moment; the parameter order must match
						// the params indices read in SendResponseAsyncTask.
						l_trasksendresponse.execute(l_strIMEI,l_strExpenseTypeID,strdate,l_strBillno,l_strBillamt,l_strremark,l_strTicketID,l_strconveyance);
						return;
					}
				}).setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Toast.makeText(getApplicationContext(), "Sending cancelled", Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
		
	}
	// Common Function to perform action on Result View Response		
	  public void ServerReplyAction(String l_strmessagetype){
		if(l_strServerReply.equals("")){
			l_strServerReply = "Error Connecting Server, Check internet connection";
		}
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		// Both "UpdateApp" and "Unregister" mark the device unregistered and stop the upgpservice;
		// only "UpdateApp" also replaces the message shown.
		if(l_strServerReply.equals("UpdateApp")){
			editor.putString("RegisterStatus", "UnRegistered");
		    editor.commit();
		    Intent i = new Intent(this, upgpservice.class);
			stopService(i);
			l_strServerReply = "Please Update Application";					
		}
		if(l_strServerReply.equals("Unregister")){
			editor.putString("RegisterStatus", "UnRegistered");
		    editor.commit();
		    Intent i = new Intent(this, upgpservice.class);
			stopService(i);				
		}
		// Only this reply goes on to the TC submit screen and passes on the ticket context
		// received by this activity; any other reply, including errors, returns to the engineer
		// menu.
		if(l_strmessagetype.equals("Success With Conveyance")){
			Intent i = new Intent(getBaseContext(), TCSubmitActivity.class);			
			   i.putExtra("Ticket_ID", l_strTicketID);
			   i.putExtra("Product_Classification", l_strProductClassification);
			   i.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
			   i.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
			   i.putExtra("Inc_Type", l_strIncType);
			   // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the target screen and
			   // removes the activities above it.
			   i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			   startActivity(i);
		}else{
			Intent i = new Intent(getBaseContext(), EnggMenuActivity.class);
			 i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			   startActivity(i);
		}
		   // The toast shows the reply after any replacement above, such as the connection error
		   // or update message.
		   Toast toast = Toast.makeText(this, l_strServerReply, Toast.LENGTH_LONG);
	       toast.show(); 		  
	}
	// Function to perform Addition of Record in Database
	public float addRecordToDB(String typeid,String strtypevlue,String strperiodicflag,String l_strTableName){
		SQLConCMDBMasters l_ConAdapterMasterdata = new SQLConCMDBMasters(this);		
		l_ConAdapterMasterdata.open();
		SQLDataMasters l_strProductResDetRecord = new SQLDataMasters(typeid,strtypevlue,strperiodicflag);
		l_ConAdapterMasterdata.addRecordclaimexpensetype(l_strProductResDetRecord,l_strTableName);
		float l_strReturnValue = 0;		
		return l_strReturnValue;
	}
	// Function to perform Deletion of all Record from Database
	public float DeleteFromDB(String l_strTableName){
		SQLConCMDBMasters l_ConAdapterMasterdata = new SQLConCMDBMasters(this);		
		l_ConAdapterMasterdata.open();
		l_ConAdapterMasterdata.deleteAllRecords(l_strTableName);		
		return 0;
	}
	
	// Spinner item holding a type id and its display value
	class MyData {
	    String typevalue;
	    String typeid;
	    String periodicflag;
	    
	    public MyData(String typeid,String typevalue, String perodicflag) {
	    	  this.typevalue= typevalue;
	    	  this.typeid  = typeid;
	    	  this.periodicflag = perodicflag;	    	  
	    	}
	    
	    public MyData(String typeid,String typevalue) {
	    	  this.typevalue= typevalue;
	    	  this.typeid  = typeid;	    	  
	    	}
	    
		public String getTypevalue() {
			return typevalue;
		}
		public void setTypevalue(String typevalue) {
			this.typevalue = typevalue;
		}
		public String getTypeid() {
			return typeid;
		}
		public void setTypeid(String typeid) {
			this.typeid = typeid;
		}

		// To show at the spinner
		@Override public String toString() { return typevalue; }
		public String getPeriodicflag() {
			return periodicflag;
		}
		public void setPeriodicflag(String periodicflag) {
			this.periodicflag = periodicflag;
		}
	}
	
	// Function to perform populate of spinner
	 private void PopulateSpinner(String strTableName){
		 Spinner l_spinnerObj = (Spinner) findViewById(R.id.spinSelectExpenseType);
		 SQLConCMDBMasters l_ConAdapterMasterdata = new SQLConCMDBMasters(this);		
		 l_ConAdapterMasterdata.open();		
		 
		 Cursor cursor = l_ConAdapterMasterdata.readEntryclaimexpensetype(strTableName,"Y");
		 // An empty cursor gives an empty array, so the spinner has no items and the submit check
		 // reports that no type was selected.
		 int spinnersize = cursor.getCount();		
		 final MyData[] items = new MyData[spinnersize];
		 for (int i=0; i< spinnersize; i++){
			 items[i] = new MyData(cursor.getString(0),cursor.getString(1));
			 cursor.moveToNext();			
		 }
		 
		 cursor.close();
		// Array adapter for spinner
		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		l_spinnerObj.setAdapter(adapter);

		// The listener reads from the same items array the adapter holds, so position i maps
		// straight to its id.
		l_spinnerObj.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			        @Override
			        public void onItemSelected(AdapterView<?> parent, View view, int i, long id) {
			        	String strID = items[i].getTypeid();
			        	String strtext = items[i].getTypevalue();
			        	spinnerCommonListner(strID,strtext,strTableName);
			        }
			        @Override
			        public void onNothingSelected(AdapterView<?> parent) {
			        }
			   });
		 
	 }
	 
	 //Common Listener function in spinner linking
	 
	 private void spinnerCommonListner(String strId,String strText,String strTableName){
		
		 // Only the id is kept; the text and table name are not used here.
		 l_strExpenseTypeID = strId;
	 }
	 
	    // Handling AsynTask for Getting Master Data from Server and Update in Database Table
		private class GetMastersDataAsyncTask extends AsyncTask<String, Integer, Double> {
			String m_strIMEI = "";	
			String m_strTableName = "";
			int myProgress;
			@Override
			protected void onPreExecute() {
				myProgress = 0;
			}
			@Override
			protected Double doInBackground(String... params) {
	            m_strIMEI = params[0];
	            m_strTableName = params[1];				
	            // The network call runs on the background thread, and onPostExecute waits for it
	            // to finish before the spinner is read again.
	            postData(params[0]);
				return null;
			}
			@Override
			protected void onPostExecute(Double result) {
				// Runs even when the fetch failed, in which case the spinner shows whatever rows
				// the table still holds.
				PopulateSpinner(m_strTableName);
			    return;
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				progressBar.setProgress(values[0]);
			}

	        public void postData(String p_strIMEI) {
	            String l_strServerReply = "";
	        	String l_strURL = server_ipname +"/MDClaimTypeMaster.do";
				
	            try{
	            	HashMap<String, String> param = new HashMap<String, String>();
	    		    // The table name is sent as the criteria value, so the same task could be used
	    		    // for other master tables.
	    		    param.put("criteria", m_strTableName);
	    		    param.put("imei", m_strIMEI);
	    		    param.put("ver", app_version);
	    		    String response = "";
	    		    String inputLine;
	    		    URL url = new URL(l_strURL);
	    		    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
	    		    try {
						// A new TLS context is made with default key managers, trust managers and
						// a SecureRandom; if this fails, the connection keeps its default socket
						// factory.
						SSLContext context = SSLContext.getInstance("TLS");
						context.init(null, null, new SecureRandom());
						conn.setSSLSocketFactory(context
								.getSocketFactory());

					} catch (Exception e) {
						e.printStackTrace();
					}
					// Connecting and reading each time out after 15 seconds; a timeout raises an
					// IOException that the outer catch ignores.
					conn.setReadTimeout(15000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					writer.write(new CommonUtils().getPostDataString(param));
					writer.flush();
					writer.close();
					os.close();
					int responseCode = conn.getResponseCode();
					BufferedReader reader = null;
					try {
						// A non-200 status leaves the response empty, which then fails JSON
						// parsing and leaves the table unchanged.
						if (responseCode == HttpsURLConnection.HTTP_OK) {
							reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
							while ((inputLine = reader.readLine()) != null) {
								// Append server response in string
								response += inputLine;
							}

							// Closing buffered reader object
							reader.close();

						} else {
							response = "";
						}
						if(conn != null) {
							  // Important! Must disconnect after the successful or unsuccessful connection!
							  conn.disconnect();

							}

							} catch (Exception e) {
								Log.e("log_tag", "Error converting result " + e.toString());
							} finally {
								if (reader != null) {
									try {
										reader.close();
									} catch (IOException e) {
									}
								}
								// Runs on every path, so the connection is closed even when
								// reading fails.
								conn.disconnect();
							}
										
					l_strServerReply = "";
					try {
						// The table is cleared only after the ClaimType array is found; a missing
						// field or bad JSON leaves the old rows in place.
						JSONObject json_data = new JSONObject(response);
						JSONArray loginstatus = json_data.getJSONArray("ClaimType");						
						DeleteFromDB(m_strTableName);
						for(int len=0;len<loginstatus.length();len++){
							 // Each entry must have typeid, typevalue and periodicflag; a missing
							 // key raises JSONException and stops the loop, leaving only the rows
							 // written before it.
							 addRecordToDB(loginstatus.getJSONObject(len).getString("typeid")+"",
									 loginstatus.getJSONObject(len).getString("typevalue")+"",
									 loginstatus.getJSONObject(len).getString("periodicflag")+"",
									 m_strTableName
								 );
						 }
						// The reply is read after the rows are stored, so a response without Reply
						// still updates the table but leaves the reply empty.
						l_strServerReply = json_data.getString("Reply");						
					 } catch (JSONException e) {
						 e.printStackTrace();
					 } catch (ParseException e) {
						 e.printStackTrace();
					 }
					
					if(!l_strServerReply.equals(null)){
						// Copies the local reply into the activity field, so SendResponseAsyncTask
						// and ServerReplyAction see the latest value.
						ClaimExpenseNewActivity.this.l_strServerReply = l_strServerReply;
					}
	            } catch (ClientProtocolException e) {
	            } catch (IOException e) {
	            }
				return;
				
			}

		}
		// Handling AsynTask for Sending Response to Server
		private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
			String m_strIMEI = "";	
			/**
			 * Its own copy of the expense type id, filled from params[1], so it hides the activity
			 * field of the same name.
			 */
			String l_strExpenseTypeID = "";
			String m_strExpenseDate = "";
			String m_strBillNo = "";
			String m_strBillAmt = "";
			String m_strRemark = "";
			String m_strTicketID = "";
			int myProgress;
			@Override
			protected void onPreExecute() {
				myProgress = 0;
			}
			@Override
			protected Double doInBackground(String... params) {
				// Moves the bar to 70 before the request; the remaining 30 are added in
				// onPostExecute after the reply arrives.
				while (myProgress < 70) {
					myProgress++;
					publishProgress(myProgress);
				}
	            m_strIMEI = params[0];	
	            l_strExpenseTypeID = params[1];	
	            m_strExpenseDate = params[2];	
	            m_strBillNo = params[3];	
	            m_strBillAmt = params[4];
	            m_strRemark = params[5];
	            m_strTicketID = params[6];	
	            // No field of this name exists in the task, so params[7] is written to the
	            // activity's conveyance field.
	            l_strconveyance=params[7];
	            postData(params[0]);
				return null;
			}
			@Override
			protected void onPostExecute(Double result) {
				while (myProgress < 100) {
					myProgress++;
					publishProgress(myProgress);
				}
			    // Passes the reply text as the message type, which decides the next screen.
			    ServerReplyAction(l_strServerReply);			    			    
			    return;
			}
			@Override
			protected void onProgressUpdate(Integer... values) {
				progressBar.setProgress(values[0]);
			}

	        public void postData(String p_strIMEI) {
	            String l_strServerReply = "";
	        	String l_strURL = server_ipname +"/MDClaim.do";
	        	// Clears the shared reply before sending, so a failed request shows the connection
	        	// error rather than an older reply.
	        	ClaimExpenseNewActivity.this.l_strServerReply = "";
				
	            try{
	            	HashMap<String, String> param = new HashMap<String, String>();
	            	param.put("action", "submit");
	            	param.put("imei", m_strIMEI);
	            	param.put("ver", app_version);
	        	    param.put("ExpenseID", l_strExpenseTypeID);
	        	    param.put("BillDate", m_strExpenseDate);
	        	    param.put("BillNo", m_strBillNo);
	        	    param.put("BillAmount", m_strBillAmt);
	        	    param.put("Description", m_strRemark);
	        	    param.put("TicketID", m_strTicketID);
	        	    // The conveyance value comes from the activity field that doInBackground set
	        	    // from params[7].
	        	    param.put("conveyanceFlag",l_strconveyance);
	    		    String response = "";
	    		    String inputLine;
	    		    URL url = new URL(l_strURL);
	    		    HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
	    		    try {
						SSLContext context = SSLContext.getInstance("TLS");
						context.init(null, null, new SecureRandom());
						conn.setSSLSocketFactory(context
								.getSocketFactory());
					} catch (Exception e) {
						e.printStackTrace();
					}
					conn.setReadTimeout(15000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					OutputStream os = conn.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					writer.write(new CommonUtils().getPostDataString(param));
					writer.flush();
					writer.close();
					os.close();
					int responseCode = conn.getResponseCode();
					try {
						// As in the master fetch, a non-200 status leaves the response empty and
						// the reply stays empty.
						if (responseCode == HttpsURLConnection.HTTP_OK) {
							BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
							while ((inputLine = reader.readLine()) != null) {
								// Append server response in string
								response += inputLine;
							}

							// Closing buffered reader object
							reader.close();

						} else {
							response = "";
						}
						if(conn != null) {
							  // Important! Must disconnect after the successful or unsuccessful connection!
							  conn.disconnect();

							}

							} catch (Exception e) {
								Log.e("log_tag", "Error converting result " + e.toString());
							}
										
					l_strServerReply = "";
				

					try {
						JSONObject json_data = new JSONObject(response);
						JSONArray results = json_data.getJSONArray("results");						
						 // When the results array has several entries, the Reply of the last one
						 // is kept.
						 for(int i=0;i<results.length();i++){
							 l_strServerReply = results.getJSONObject(i).getString("Reply");
						 }
					 } catch (JSONException e) {
						 e.printStackTrace();
					 } catch (ParseException e) {
						 e.printStackTrace();
					 }
					
					// A reply left empty by a parse failure still overwrites the shared field with
					// the empty string, which ServerReplyAction then reports as a connection
					// error.
					if(!l_strServerReply.equals(null)){
						ClaimExpenseNewActivity.this.l_strServerReply = l_strServerReply;
					}
	            } catch (ClientProtocolException e) {
	            } catch (IOException e) {
	            }
				return;
			}

		}


}
