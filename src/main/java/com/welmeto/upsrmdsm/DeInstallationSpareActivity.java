/*
 * Records a spare part removed during de-installation against a ticket and asset, then sends it to
 * the server. onCreate fills the part name and part code spinners from local master tables and
 * starts three GetMastersDataAsyncTask requests. Each request fetches the status, type or category
 * list, replaces the matching local table and refills its spinner on the UI thread. Submit checks
 * the selections, asks for confirmation and posts through SendResponseAsyncTask. That task leaves
 * the reply in the shared l_strServerReply field, and ServerReplyAction stores it in preferences
 * and returns to EnggMenuActivity.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields here are shared between the UI thread and the background tasks; for example,
 * l_strServerReply is written inside doInBackground and read in onPostExecute.
 */
public class DeInstallationSpareActivity extends Activity 
{
	//Constants used to save/restore the activity state to/from the preferences object
		public static final String PREFS_NAME = "UnoPointGeoPosition";
		/**
		 * Moved only by SendResponseAsyncTask, which publishes progress in steps from 0 up to 100.
		 */
		ProgressBar progressBar;
		
		/**
		 * l_strServerReply is overwritten by whichever task last parses a reply, master requests
		 * included.
		 */
		String 	l_strTicketID="", 	server_ipname="", 	l_strServerReply="",
						l_strPartCode="", l_strPartName="", app_version="",
				m_strPartName="",m_strPartStaus="",m_strPartType="",m_strPartCode="",m_strSerialNo="",m_strPartCodeOptional="",m_strQuantity="";
				/**
				 * Set by spinnerCommonListner to the chosen item's typevalue; the submit handler
				 * reads the spinners' toString values into the m_str fields instead.
				 */
				String l_strPartStatus="",l_strPartType="",l_strPartCategeory="";
		
		String l_strAssetID="";
		@Override
		protected void onCreate(Bundle savedInstanceState)
		{
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_de_installation_spare);
			
			//Reading the stored settings
			SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			// Base URL that every postData extends with an endpoint path; with the empty default,
			// new URL throws, the catch absorbs it and the reply stays empty.
			server_ipname = prefs.getString("CustUrl", "");
			app_version = prefs.getString("Appver", "");

			//Assignments
			 progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
			 progressBar.setProgress(0);
			
			// This local shadows the field; the field itself is set only later, from the hidden
			// EditText, when the user confirms.
			String l_strTicketID = prefs.getString("TicketID", "");
			TextView lblServerReply = (TextView)this.findViewById(R.id.lblServerReply);
			// Shows the reply that ServerReplyStore persisted on the previous submission.
			lblServerReply.setText("Last Server Reply: " + prefs.getString("ServerReplyStoreDeinstallation", ""));
			//If Ticket ID is passed when the activity is called
			Bundle extras = getIntent().getExtras();
	        // Intent extras take precedence over the ticket ID read from preferences.
	        if (extras != null) 
	        {
	            l_strTicketID = extras.getString("Ticket_ID");
	            l_strAssetID=extras.getString("Asset_ID");
	        
	        }
			// The IDs are kept in hidden EditTexts so that the confirm handler can read them back
			// when building the request.
			EditText txt_tktid=(EditText)findViewById(R.id.txt_tktid);
	        txt_tktid.setText(l_strTicketID);
	        txt_tktid.setVisibility(View.GONE);
	        EditText txt_assetid=(EditText)findViewById(R.id.txt_assetid);
	        txt_assetid.setText(l_strAssetID);
	        txt_assetid.setVisibility(View.GONE);
			//Heading
			TextView TktStatusHeading = (TextView)this.findViewById(R.id.heading);
			TktStatusHeading.setText("Ticket ID: " + l_strTicketID);

			// The result of RandomNumberGeneration.GetRandomNumber, made into a string, is sent
			// under the "imei" key of each master request.
			String l_strIMEI=""+RandomNumberGeneration.GetRandomNumber(DeInstallationSpareActivity.this);
			
			// Part names and codes come only from local tables; no request in this screen
			// refreshes them. When the name spinner reports a selection, spinnerCommonListner may
			// replace the code spinner's list through PopulatePartCode.
			PopulateSpinner("partnamemst_pnm");
			PopulateSpinner("partcodemst_pcm");
			
			
			/**** Get the Master Data From Server ****/
			// Create a new HashMap
			HashMap<String, String> post_dict_partstatus = new HashMap<String, String>();
			post_dict_partstatus.put("imei", l_strIMEI);
			post_dict_partstatus.put("ver", app_version);
			post_dict_partstatus.put("criteria", "cmdbpartstatusmaster_cpsm"); 
											
			// A separate task instance is needed for each list because an AsyncTask can be
			// executed only once.
			new GetMastersDataAsyncTask().execute(post_dict_partstatus);
			
			
			HashMap<String, String> post_dict_parttype = new HashMap<String, String>();
			post_dict_parttype.put("imei", l_strIMEI);
			post_dict_parttype.put("ver", app_version);
			post_dict_parttype.put("criteria", "cmdbparttypemaster_cptm"); 
											
			new GetMastersDataAsyncTask().execute(post_dict_parttype);
			
			
			HashMap<String, String> post_dict_partcategory = new HashMap<String, String>();
			post_dict_partcategory.put("imei", l_strIMEI);
			post_dict_partcategory.put("ver", app_version);
			post_dict_partcategory.put("criteria", "cmdbpartCategory_cpsm"); 
											
			new GetMastersDataAsyncTask().execute(post_dict_partcategory);
			
			
		}
		
		/**
		 * Event called when the Submit button is Clicked
		 * @param v
		 */
		public void onClickSubmitResponse(View v)
		{
			
			
			Spinner spinselectpartname = (Spinner)findViewById(R.id.spinselectpartname);
			// A spinner with no items returns null, which is mapped to "Select" so that the check
			// below rejects it.
			m_strPartName=spinselectpartname.getSelectedItem()==null ? "Select" : spinselectpartname.getSelectedItem().toString();
			
			Spinner spinselectpartcode = (Spinner)findViewById(R.id.spinselectpartcode);
			m_strPartCode=spinselectpartcode.getSelectedItem()==null ? "Select" : spinselectpartcode.getSelectedItem().toString();
			
			// Checks run in the order name, code, status, type, serial number; the first failure
			// shows a toast and nothing is sent. Category and remark are optional.
			if(m_strPartName.equals("Select")){
				Toast.makeText(getApplicationContext(), "Please select Part Name", Toast.LENGTH_LONG).show();
			}else if(m_strPartCode.equals("Select")){
				Toast.makeText(getApplicationContext(), "Please select  Part Code", Toast.LENGTH_LONG).show();
			}else{
			
			Spinner spinselectpartstatus = (Spinner)findViewById(R.id.spinselectpartstatus);
			m_strPartStaus=spinselectpartstatus.getSelectedItem()==null ? "Select" : spinselectpartstatus.getSelectedItem().toString();
			if(m_strPartStaus.equals("Select")){
				Toast.makeText(getApplicationContext(), "Please select  Part Status", Toast.LENGTH_LONG).show();
			}else{
			
			Spinner spinselectparttype = (Spinner)findViewById(R.id.spinselectparttype);
			m_strPartType=spinselectparttype.getSelectedItem()==null ? "Select" : spinselectparttype.getSelectedItem().toString();
			if(m_strPartType.equals("Select")){
				Toast.makeText(getApplicationContext(), "Please select Part Type", Toast.LENGTH_LONG).show();
			}else{
			
			
			EditText txt_serialno=(EditText)findViewById(R.id.txt_serialno);
			m_strSerialNo=txt_serialno.getText().toString();
			// Only an empty string is rejected; text made only of spaces passes.
			if(m_strSerialNo.equals("")){
				Toast.makeText(getApplicationContext(), "Please Enter Serial No", Toast.LENGTH_LONG).show();
			}
			else{
				AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
				alertDialogBuilder.setTitle("Confirm Details");
				// Not cancelable, so the dialog closes only through Yes or No.
				alertDialogBuilder.setMessage("Click yes to continue").setCancelable(false)
					.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
								
							// A fresh value is generated for each submission.
							String l_strIMEI=""+RandomNumberGeneration.GetRandomNumber(DeInstallationSpareActivity.this);
							
							
							Spinner spinselectpartcategory = (Spinner)findViewById(R.id.spinselectpartcategory);
							// Category is optional; an empty spinner sends "".
							String m_strPartCategory=spinselectpartcategory.getSelectedItem()==null ? "" : spinselectpartcategory.getSelectedItem().toString();
							
							EditText txt_remark=(EditText)findViewById(R.id.txt_remark);
							String m_strRemark=txt_remark.getText().toString();
							
							EditText txt_tktid=(EditText)findViewById(R.id.txt_tktid);
					        // Assigns the field, not a local, so that DeleteFromDB() and
					        // BuildTable later filter on this ticket.
					        l_strTicketID=txt_tktid.getText().toString();
					        
					        EditText txt_assetid=(EditText)findViewById(R.id.txt_assetid);
					        l_strAssetID=txt_assetid.getText().toString();
					        
							// Create a new HashMap
							HashMap<String, String> post_dict_spares_de_install = new HashMap<String, String>();
							// The part name, code, status and type values are the spinner items'
							// display strings, not their typeids.
							post_dict_spares_de_install.put("imei", l_strIMEI);
							post_dict_spares_de_install.put("ver", app_version);
							post_dict_spares_de_install.put("action", "DeinstallationSpare"); 
												
							
								post_dict_spares_de_install.put("TicketID", l_strTicketID); 
								post_dict_spares_de_install.put("PartCode", m_strPartCode);
								post_dict_spares_de_install.put("PartName", m_strPartName);
								post_dict_spares_de_install.put("SerialNo", m_strSerialNo);
								post_dict_spares_de_install.put("PartStatus", m_strPartStaus);
								post_dict_spares_de_install.put("PartType", m_strPartType);
								post_dict_spares_de_install.put("PartCategory", m_strPartCategory);
								post_dict_spares_de_install.put("AssetID", l_strAssetID);
								post_dict_spares_de_install.put("Remark", m_strRemark);
								
							// The reply is handled in SendResponseAsyncTask.onPostExecute through
							// ServerReplyAction.
							new SendResponseAsyncTask().execute(post_dict_spares_de_install);
						
								
								
						}
					})
					.setNegativeButton("No",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
							Toast.makeText(getApplicationContext(), "Sending cancelled",Toast.LENGTH_LONG).show(); 
							dialog.cancel();
						}
					});

				AlertDialog alertDialog = alertDialogBuilder.create();
				alertDialog.show();
			}
					        
	        } 
			}}
			
				
		}
		
		/**
		 * strTableName must be one of the five names checked below. Any other name leaves spinner
		 * null, and setAdapter then throws NullPointerException.
		 */
		private void PopulateSpinner(final String strTableName)
		{
			Spinner spinner = null;
			if(strTableName.equals("partcodemst_pcm"))
				spinner = (Spinner)findViewById(R.id.spinselectpartcode);
			if(strTableName.equals("partnamemst_pnm"))
				spinner = (Spinner)findViewById(R.id.spinselectpartname);
			if(strTableName.equals("cmdbpartstatusmaster_cpsm"))
				spinner = (Spinner)findViewById(R.id.spinselectpartstatus);
			if(strTableName.equals("cmdbparttypemaster_cptm"))
				spinner = (Spinner)findViewById(R.id.spinselectparttype);
			if(strTableName.equals("cmdbpartCategory_cpsm"))
				spinner = (Spinner)findViewById(R.id.spinselectpartcategory);
			
			SQLConCMDBMasters sqlCon = new SQLConCMDBMasters(this);
			sqlCon.open();
		
			// The loop reads before it moves, so it relies on readEntry returning a cursor already
			// on its first row. Column 0 is taken as typeid and column 1 as typevalue.
			Cursor _idCursor = sqlCon.readEntry(strTableName);
			int dataRows = _idCursor.getCount();
			
			//Add the Items
			final MyData[] items = new MyData[dataRows];
			for (int i=0; i<dataRows;i++)
			{
				// With 3 rows, items[0], items[1] and items[2] are filled in cursor order, with no
				// "Select" entry added.
				items[i] = new MyData(_idCursor.getString(0),_idCursor.getString(1));
				_idCursor.moveToNext();
			}
			_idCursor.close();
			
			// Adapter for Spinner
			ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, items);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			
			// The position indexes items directly because the adapter was built from that same
			// array.
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
				{	
					MyData data = items[position];
					String strTypeID = data.getTypeid();
					String strTypeValue = data.getTypevalue();
					
					spinnerCommonListner(strTypeID, strTypeValue, strTableName);
				}

				public void onNothingSelected(AdapterView<?> parent) 
				{
				}
			});
		}

		
		/**
		 * Async Task which sends the master data request
		 *
		 */
		private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String,String>, Integer, Double>
	    {
	    	int myProgress;
	    	/**
	    	 * m_strTableName is set in doInBackground and read by postData and onPostExecute. It
	    	 * stays "" if getTableName throws.
	    	 */
	    	String m_strIMEI = "", m_strTableName = "";

			protected void onPreExecute() 
			{
				// Pre Code
				myProgress = 0;
			}

			/**
			 * The table name must be resolved before postData, which deletes from and inserts into
			 * that table.
			 */
			protected Double doInBackground(HashMap<String,String>... registerMDS) 
			{
				// Background Code 
				CommonUtils SeqnoParser = new CommonUtils();
				try 
				{
					m_strTableName = SeqnoParser.getTableName(registerMDS[0]);
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}					
				
				// Post and Get the Server Reply
				postData(registerMDS[0]);
				return null;		  
			}			

			/**
			 * Runs on the UI thread and refills the spinner even when the request failed; the
			 * spinner then shows whatever rows the table still holds.
			 */
			protected void onPostExecute(Double result)
			{   
				//Post code
				PopulateSpinner(m_strTableName);
			}

			protected void onProgressUpdate(Integer... progress) 
			{
				//Update progress
				progressBar.setProgress(progress[0]);
			}
		    
		    //Function to post the data to the server
		    public void postData(HashMap<String,String> registor_mds) 
		    {
		        // Build the server URL
		    	String server_url = server_ipname;
		        // Master lists are fetched from the MDQueryMasters.do endpoint.
		        server_url = server_url + "/MDQueryMasters.do";
		        String result = "";
		        try {

		            URL url = new URL(server_url);
		            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		            try
					{
					   // With null managers the context uses the platform's default key and trust
					   // managers. If setup fails, the connection keeps its default socket
					   // factory.
					   final SSLContext sc = SSLContext.getInstance("TLS");
					   sc.init(null, null, new SecureRandom());
					   conn.setSSLSocketFactory(sc.getSocketFactory());
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}
		            // Both the read and connect timeouts are 15 seconds; a timeout throws and is
		            // absorbed by the outer catch.
		            conn.setReadTimeout(15000 /* milliseconds */);
		            conn.setConnectTimeout(15000 /* milliseconds */);
		            conn.setRequestMethod("POST");
		            conn.setDoInput(true);
		            conn.setDoOutput(true);


		            OutputStream os = conn.getOutputStream();
		            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

		            // The request body is produced by CommonUtils.getPostDataString from the map.
		            String jsonString = new CommonUtils().getPostDataString(registor_mds);
		            writer.write(jsonString);
		            writer.flush();
		            writer.close();
		            os.close();

		            int responseCode=conn.getResponseCode();

		            // Any status other than 200 leaves result empty; new JSONObject("") then
		            // throws JSONException and the local table is left untouched.
		            if (responseCode == HttpsURLConnection.HTTP_OK) 
		            {
		                String line;
		                BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
		                // Lines are joined without separators, which is harmless for a JSON reply.
		                while ((line=br.readLine()) != null) {
		                    result+=line;
		                }
		                br.close();
		            }
		            else 
		            {
		                result="";
		            }
		            if(conn != null) 
		            {
		                conn.disconnect();
		            }  
		        } catch (Exception e) 
		        {
		            e.printStackTrace();
		        }
		        
		        // Read JSON format reply from the server and store the master records
		        String strReply = "";
				try
				{
					// Expects an object with a "results" array of typeid and typevalue entries,
					// plus a "Reply" string. Old rows are deleted only after the array is found.
					// If an entry lacks a key partway through, the table is left holding only the
					// entries stored so far.
					JSONObject jObject = new JSONObject(result);
					JSONArray jArray = jObject.getJSONArray("results");
					DeleteFromDB(m_strTableName);
				 	for (int i=0; i < jArray.length(); i++)
				 	{
			              addRecordToDB(""+jArray.getJSONObject(i).getString("typeid"), ""+jArray.getJSONObject(i).getString("typevalue"), m_strTableName);
					}
			 		
			 		// Reply is read only after all rows are stored; if it is missing, the rows
			 		// stay and strReply remains "".
			 		strReply = jObject.getString("Reply");
				            
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				// The shared field takes strReply, which is "" when no Reply was parsed.
				if(!strReply.equals(null))
        	  		l_strServerReply = strReply;
		        
		    }
	    }// End Of GetMastersDataAsyncTask
		
		/**
		 * To Delete the masters data from the table
		 */
		public float DeleteFromDB(String l_strTableName) 
		{
			// Opens a new connection on each call and returns 0 whatever the outcome.
			SQLConCMDBMasters sqlCon = new SQLConCMDBMasters(this);
        	sqlCon.open();
        	sqlCon.deleteAllRecords(l_strTableName);
        	return 0;
		}
		
		/**
		 * Stores a record with a parent ID in the resolution masters store, the same store
		 * PopulatePartCode queries by parent ID.
		 */
		public float addPartCodeRecordToDB(String typeid, String typevalue, String lOcTypeId, String strTableName)
		{
			SQLConResolutionMasters sqlCon = new SQLConResolutionMasters(this);
			sqlCon.open();
			sqlCon.addRecord(new SQLResolutionDataMasters(typeid, typevalue,lOcTypeId), strTableName);
			return 0;
		}
		
		/**
		 * Adds the record to the database
		 */
		public float addRecordToDB(String typeid, String typevalue, String strTableName)
		{
			// Called once for each entry in the results array.
			SQLConCMDBMasters sqlCon = new SQLConCMDBMasters(this);
			
			sqlCon.open();
			sqlCon.addRecord(new  SQLDataMasters(typeid,typevalue), strTableName);
			return 0;
		}
		
		
		/**
		 * Dispatches on the table name. A part name whose typevalue is not "0" refills the part
		 * code spinner, using that typevalue as the parent ID. For example, typevalue "12" leads
		 * to readEntrywithParentID("partcodemst_pcm", "12").
		 */
		private void spinnerCommonListner(String strTypeID, String strTypeValue,String strTableName) 
		{
			if(strTableName.equals("partcodemst_pcm"))
				l_strPartCode = strTypeValue;
			if(strTableName.equals("partnamemst_pnm"))
			{
				l_strPartName = strTypeValue;
				if(!(l_strPartName.equals("0")))
					PopulatePartCode();
			}
			if(strTableName.equals("cmdbpartstatusmaster_cpsm"))
				l_strPartStatus = strTypeValue;
			if(strTableName.equals("cmdbparttypemaster_cptm"))
				l_strPartType = strTypeValue;
			if(strTableName.equals("cmdbpartCategory_cpsm"))
				l_strPartCategeory = strTypeValue;

		}
		
		/**
		 * Writes the server reply into the shared preferences
		 * @param strReply
		 */
		public void ServerReplyStore(String strReply)
		{
			// Updates the label and persists the reply so that the next onCreate can show it;
			// commit writes synchronously.
			SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			
			//Setting the ServerReply value
			TextView lblServerReply = (TextView)this.findViewById(R.id.lblServerReply);
			lblServerReply.setText("Last Server Reply: " + strReply);
			editor.putString("ServerReplyStoreDeinstallation", strReply);
			editor.commit();
		}

		/**
		 * The action to be taken based on the Server reply from the server
		 * @param strReply
		 */
		public void ServerReplyAction(String strReply)
		{
			//If there is no reply at all then display the given message
			if (strReply.equals(""))
				strReply = "Error Connecting Server, Check internet connection";
			
			// The raw reply is stored before it is mapped, so "UpdateApp" is what gets saved, not
			// the message shown to the user.
			ServerReplyStore(strReply);
			SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			
			// Both "UpdateApp" and "Unregister" mark the device UnRegistered in preferences.
			if (strReply.equals("UpdateApp"))
			{
				editor.putString("RegisterStatus", "UnRegistered");
				editor.commit();
				strReply = "Please Update Application";
			}
			if (strReply.equals("Unregister"))
			{
				editor.putString("RegisterStatus", "UnRegistered");
				editor.commit();
			}
			// An empty reply was replaced above, so strReply is never empty here and every reply
			// leads back to the menu.
			if (!strReply.equals(""))
			{
				Intent intent = new Intent(this, EnggMenuActivity.class);
				// CLEAR_TOP with SINGLE_TOP reuses an existing EnggMenuActivity instance and
				// finishes the activities above it in the back stack.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
			}
			
			Toast.makeText(this, strReply, Toast.LENGTH_LONG).show();
		}
		
		/**
		 * Async Task which sends the response to the server
		 *
		 */
		private class SendResponseAsyncTask extends AsyncTask<HashMap<String,String>, Integer, Double>
	    {
	    	int myProgress;
	    	String m_strIMEI = "", m_strTicketID = "", m_strDescription = "";

			protected void onPreExecute() 
			{
				// Pre Code
				myProgress = 0;
			}

			/**
			 * Progress is staged: up to 60 before the request, 80 before the body is written, 90
			 * after the response and 100 after parsing. At 10 ms per step, the 100 steps add about
			 * one second.
			 */
			protected Double doInBackground(HashMap<String,String>... registerMDS) 
			{
				// Background Code 
				while (myProgress < 60)
				{
					++myProgress;
					publishProgress(myProgress);
					SystemClock.sleep(10);
				}
				
				// Post and Get the Server Reply
				postData(registerMDS[0]);
				
				return null;		  
			}			

			/**
			 * Runs on the UI thread after postData has set l_strServerReply.
			 */
			protected void onPostExecute(Double result)
			{   
				//Post code
				//This function sets the activity according to the server reply 
				ServerReplyAction(l_strServerReply);
			}

			protected void onProgressUpdate(Integer... progress) 
			{
				//Update progress
				progressBar.setProgress(progress[0]);
			}
		    
		    //Function to post the data to the server
		    public void postData(HashMap<String,String> registor_mds) 
		    {
		        // Build the server URL
		    	String server_url = server_ipname;
		        // The submission goes to the MDSpareRequiredUpdateAction.do endpoint.
		        server_url = server_url + "/MDSpareRequiredUpdateAction.do";
		        String result = "";
		        try {

		            URL url = new URL(server_url);
		            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		            try
					{
					   final SSLContext sc = SSLContext.getInstance("TLS");
					   sc.init(null, null, new SecureRandom());
					   conn.setSSLSocketFactory(sc.getSocketFactory());
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}

		            conn.setReadTimeout(15000 /* milliseconds */);
		            conn.setConnectTimeout(15000 /* milliseconds */);
		            conn.setRequestMethod("POST");
		            conn.setDoInput(true);
		            conn.setDoOutput(true);
		           
		            // Progress goes from 61 to 80 once the connection is configured and before the
		            // body is sent.
		            while (myProgress < 80)
					{
						++myProgress;
						publishProgress(myProgress);
						SystemClock.sleep(10);
					}

		            OutputStream os = conn.getOutputStream();
		            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

		            String jsonString = new CommonUtils().getPostDataString(registor_mds);
		            writer.write(jsonString);
		            writer.flush();
		            writer.close();
		            os.close();

		            int responseCode=conn.getResponseCode();

		            if (responseCode == HttpsURLConnection.HTTP_OK) 
		            {
		                String line;
		                BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
		                while ((line=br.readLine()) != null) {
		                    result+=line;
		                }
		                br.close();
		            } 
		            else 
		            {
		                result="";
		            }
		            if(conn != null) 
		            {
		                conn.disconnect();
		            }  
		        } catch (Exception e) 
		        {
		            e.printStackTrace();
		        }
		        
				// Reached even after a network exception, so the bar still advances.
				while (myProgress < 90)
				{
					++myProgress;
					publishProgress(myProgress);
					SystemClock.sleep(10);
				}
		        // Read JSON format reply from the server; the last entry's reply is kept
		        String strReply = "";
				try
				{
					// Unlike the master reply, Reply sits inside each results entry and the loop
					// keeps the last one. Entries "A" then "B" give "B"; an empty array leaves "".
					JSONObject jObject = new JSONObject(result);
					JSONArray jArray = jObject.getJSONArray("results");
				 	for (int i=0; i < jArray.length(); i++)
				 	{
			              strReply = jArray.getJSONObject(i).getString("Reply");
					}
				            
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
                
				if(!strReply.equals(null))
              	l_strServerReply = strReply;
				
				while (myProgress < 100)
				{
					++myProgress;
					publishProgress(myProgress);
					SystemClock.sleep(10);
				}
		    }
	    }// End Of SendResponseAsyncTask
		/**
		 * Deletes the required-part rows for the l_strTicketID field, which holds "" until the
		 * confirm handler sets it.
		 */
		public float DeleteFromDB() 
		{
			SQLConTicketView sqlCon = new SQLConTicketView(this);
			sqlCon.open();
			sqlCon.deleteAllRecordsForPart("partrequiredmst_prm", "ticketid_prm",l_strTicketID);
			return 0;
		}
		/**
		 * Adds the part record to the database
		 */
		public float addRecordToDBForPart(String partName,String partCode,String serialNo,String replace,String replaceQty,String ticketId)
		{
			// Adds one required-part row for the given ticket to partrequiredmst_prm.
			SQLConTicketView sqlCon = new SQLConTicketView(this);
			sqlCon.open();
			sqlCon.addRecordForPartRequired(new  PartView(partName,partCode,serialNo,replace,replaceQty,ticketId,"",""), "partrequiredmst_prm");
			return 0;
		}
		
		/**
		 * Rebuilds the table from the required-part rows of the current ticket. Each row gets one
		 * centred TextView per column, and backgrounds alternate starting with selector_blue.
		 */
		private void BuildTable() 
		{
			SQLConTicketView sqlCon = new SQLConTicketView(this);
			TableLayout table = (TableLayout) findViewById(R.id.tableLayout1);
			
			sqlCon.open();
			Cursor _idCursor = sqlCon.readEntryForPartRequired("partrequiredmst_prm",l_strTicketID);
			
			boolean bShade = false; 
			int dataRows = _idCursor.getCount();
			int dataColms = _idCursor.getColumnCount();
			int j = 0;

				
			// Unlike the spinner loops, this loop positions the cursor explicitly before reading.
			_idCursor.moveToFirst();
			// Existing rows are cleared so a rebuild does not append duplicates.
			table.removeAllViews();
			for( int i = 0; i < dataRows; i++)
			{
				//Create the Table Row
				TableRow tableRow = new TableRow(this);
				tableRow.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,ActionBar.LayoutParams.WRAP_CONTENT));
				
				if (bShade == true)
				{
					tableRow.setBackgroundResource(R.drawable.selector_white);
					bShade = false;
				}
				else
				{
					tableRow.setBackgroundResource(R.drawable.selector_blue);
					bShade = true;
				}
				for (j = 0; j < dataColms; j++)
				{
					//For each Cell create the TextView
					TextView tv = new TextView(this);
					tv.setGravity(Gravity.CENTER);
					tv.setTextSize(12);
					tv.setPadding(6, 5, 6, 5);
					tv.setText(_idCursor.getString(j));
					
					tableRow.addView(tv);
				}
				
				table.getChildAt(i);
				//Add the row to the table
				_idCursor.moveToNext();	
				table.addView(tableRow);
			}
			table.getChildAt(dataRows);
			_idCursor.close();
			
		}
		/**
		 * Fills the part code spinner with codes whose parent ID is the chosen part name's
		 * typevalue. A "Select" entry with typeid "0" always comes first. Two matching rows give
		 * items = [Select, row1, row2].
		 */
		private void PopulatePartCode() 
		{
			Spinner spinner = (Spinner)findViewById(R.id.spinselectpartcode);
			SQLConResolutionMasters sqlCon = new SQLConResolutionMasters(this);
			sqlCon.open();
			
			Cursor _idCursor = sqlCon.readEntrywithParentID("partcodemst_pcm",l_strPartName);
			int dataRows = _idCursor.getCount();

			//Add the Items, with "Select" always first
			final MyData[] items = new MyData[dataRows+1];
			items[0] = new MyData("0","Select");
			for (int i=0; i<dataRows;i++)
			{
				// Cursor rows shift by one to leave index 0 for "Select"; the loop again relies on
				// the cursor starting on its first row.
				items[i+1] = new MyData(_idCursor.getString(0),_idCursor.getString(1));
				_idCursor.moveToNext();
			}
			_idCursor.close();
			
			// Adapter for Spinner
			ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, items);
			
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			
			spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
				{	
					MyData data = items[position];
					String strTypeID = data.getTypeid();
					String strTypeValue = data.getTypevalue();
					
					// Picking the "Select" entry sets l_strPartCode to "Select".
					spinnerCommonListner2(strTypeValue);
				}

				public void onNothingSelected(AdapterView<?> parent) 
				{
				}
			});
			
		}
		private void spinnerCommonListner2(String strTypeValue) 
		{
			l_strPartCode = strTypeValue;
		}
		
		/**
		 * Posts to the same endpoint as SendResponseAsyncTask but publishes no progress and does
		 * nothing in onPostExecute. Its only effects are clearing the local required-part rows and
		 * setting l_strServerReply.
		 */
		private class SendResponseAsyncTaskforsparerequired extends AsyncTask<HashMap<String,String>, Integer, Double>
	    {
	    	int myProgress;
	    	String m_strIMEI = "", m_strTicketID = "", m_strDescription = "";

			protected void onPreExecute() 
			{
				// Pre Code
				myProgress = 0;
			}

			protected Double doInBackground(HashMap<String,String>... registerMDS) 
			{
				// Background Code 
				
				// Post and Get the Server Reply
				postData(registerMDS[0]);
				
				return null;		  
			}			

			protected void onPostExecute(Double result)
			{   
			}

			protected void onProgressUpdate(Integer... progress) 
			{
				//Update progress
				progressBar.setProgress(progress[0]);
			}
		    
		    //Function to post the data to the server
		    public void postData(HashMap<String,String> registor_mds) 
		    {
		        // Build the server URL
		    	String server_url = server_ipname;
		        server_url = server_url + "/MDSpareRequiredUpdateAction.do";
		        String result = "";
		        try {

		            URL url = new URL(server_url);
		            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		            try
					{
					   final SSLContext sc = SSLContext.getInstance("TLS");
					   sc.init(null, null, new SecureRandom());
					   conn.setSSLSocketFactory(sc.getSocketFactory());
					}
					catch (Exception e) 
					{
						e.printStackTrace();
					}

		            conn.setReadTimeout(15000 /* milliseconds */);
		            conn.setConnectTimeout(15000 /* milliseconds */);
		            conn.setRequestMethod("POST");
		            conn.setDoInput(true);
		            conn.setDoOutput(true);


		            OutputStream os = conn.getOutputStream();
		            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

		            String jsonString = new CommonUtils().getPostDataString(registor_mds);
		            writer.write(jsonString);
		            writer.flush();
		            writer.close();
		            os.close();

		            int responseCode=conn.getResponseCode();

		            if (responseCode == HttpsURLConnection.HTTP_OK) 
		            {
		                String line;
		                BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
		                while ((line=br.readLine()) != null) {
		                    result+=line;
		                }
		            } 
		            else 
		            {
		                result="";
		            }
		        } catch (Exception e) 
		        {
		            e.printStackTrace();
		        }
		        
		        // Read JSON format reply from the server
		        String strReply = "";
				try
				{
					// The delete runs before parsing, so local rows are removed even when the
					// request failed and result is empty.
					DeleteFromDB();
					
					JSONObject jObject = new JSONObject(result);
					JSONArray jArray = jObject.getJSONArray("results");
				 	for (int i=0; i < jArray.length(); i++)
				 	{
					}
			 		
			 		// Here Reply is read from the top-level object, not from the results entries.
			 		strReply = jObject.getString("Reply");
				            
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
                
				if(!strReply.equals(null))
              	l_strServerReply = strReply;
		    }
	    }//end of async task
}
