/*
 * Lets the user send a remark for a ticket to the server. onCreate reads the server base URL, app
 * version and logo path from shared preferences, fills in the ticket ID from the launching intent
 * or from preferences, and starts GetMastersDataAsyncTask. That task posts to MDQueryMasters.do,
 * replaces the local visibilitymaster_vm table with the returned rows and then fills the
 * visibility spinner from that table. Submitting checks the inputs, asks for confirmation and runs
 * SendResponseAsyncTask, which posts the remark to DeviceRemark.do and leaves the reply in
 * l_strServerReply. ServerReplyAction then saves and shows that reply, marks the device
 * unregistered on UpdateApp or Unregister, and returns to EnggMenuActivity.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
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
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RemarkSubmitActivity  extends Activity {
	/**
	 * Same preference file name as SMSBroadcastReceiver uses, so a ticket ID it stores under
	 * TicketID is read here in onCreate as the default.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";	
	/**
	 * Reply text written by both background tasks' postData and read by
	 * SendResponseAsyncTask.onPostExecute; empty means no usable reply was parsed.
	 */
	String l_strServerReply="";
	/**
	 * Base URL from the CustUrl preference; each task appends its endpoint path to it.
	 */
	String server_ipname="";
	String app_version="";
	/**
	 * Comes from the Sub_Ticket_Flag extra: "Y" hides the visibility controls, and "N" makes a
	 * spinner selection mandatory on submit; it stays empty when the intent has no extras.
	 */
	String l_strSubTicketFlag="";
	/**
	 * Set to the selected item's type value whenever the spinner selection changes.
	 */
	String l_strVisibility="";
	ProgressBar progressBar;
	private static final String TAG = "LocationActivity";
	SharedPreferences settings;
	/**
	 * File path of a logo image; when no file exists there, the bundled drawable is shown instead.
	 */
	String l_strLocImgurlFromInternalstorage = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remark_submit);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// Any exception while reading these preferences or decoding the logo is swallowed, so the
		// screen still opens with whatever values were set before it.
		try{
		server_ipname=settings.getString("CustUrl", "");
		app_version=settings.getString("Appver", "");
		
		
		l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");
		ImageView imageView = (ImageView) findViewById(R.id.logo);
        File imgFile = new  File(l_strLocImgurlFromInternalstorage);
        if(imgFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            imageView.setImageBitmap(myBitmap);
        }
        else{
        	imageView.setImageResource(R.drawable.unopoint_logo);
        }
		}
		catch(Exception e){}
		progressBar =  (ProgressBar)findViewById(R.id.progressbar_Horizontal);
    	progressBar.setProgress(0);
    	
    	// The ticket ID defaults to the TicketID preference and is replaced by the Ticket_ID extra
    	// whenever the intent carries extras.
    	String strTicketID=settings.getString("TicketID", "");
    	Bundle extras1 = getIntent().getExtras();
		 if (extras1 != null) {
			 strTicketID = extras1.getString("Ticket_ID");
			 l_strSubTicketFlag=extras1.getString("Sub_Ticket_Flag");
		   }

		// The hidden field holds the ticket ID so that the submit code can read it back from the
		// view.
		EditText txttxtTktid = (EditText) findViewById(R.id.txt_tktid);
		txttxtTktid.setText(strTicketID);
		txttxtTktid.setVisibility(View.GONE);
         		
		//to hide visibility parameter in case of Sub ticket
		if(l_strSubTicketFlag.equals("Y"))
 		{
			TextView lblSelectVistCoordinated =  (TextView) findViewById(R.id.lblSelectVistCoordinated);
			lblSelectVistCoordinated.setVisibility(View.GONE);
			
			Spinner spinNetworkType =  (Spinner) findViewById(R.id.spinSelectVisibility);
 			spinNetworkType.setVisibility(View.GONE);
 		}else
 		{
 			TextView lblSelectVistCoordinated =  (TextView) findViewById(R.id.lblSelectVistCoordinated);
			lblSelectVistCoordinated.setVisibility(View.VISIBLE);
			
			Spinner spinNetworkType =  (Spinner) findViewById(R.id.spinSelectVisibility);
 			spinNetworkType.setVisibility(View.VISIBLE);
 		}

		TextView lblTktID = (TextView) findViewById(R.id.lbltktid);
		lblTktID.setText("Ticket ID: "+strTicketID);
		
		String strReply=settings.getString("ServerReplyStoreRemark", "");
		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply: "+strReply);
		
		// Focus goes to the submit button so that no text field takes the initial focus.
		Button btnCheckIn = (Button) findViewById(R.id.but_submit);
		btnCheckIn.setFocusable(true);
        btnCheckIn.setFocusableInTouchMode(true);
        btnCheckIn.requestFocus();
        
        // The imei value sent to the server is the result of
        // RandomNumberGeneration.GetRandomNumber turned into a string.
        String l_strIMEI= ""+RandomNumberGeneration.GetRandomNumber(this);
        
        // criteria picks the master table to fetch; the task derives the table name from this map
        // through CommonUtils.getTableName and acts only on visibilitymaster_vm.
        HashMap<String, String> nameValuePairs = new HashMap<String, String>();
		nameValuePairs.put("imei", l_strIMEI);
		nameValuePairs.put("ver", app_version);
		nameValuePairs.put("criteria", "visibilitymaster_vm");
		new  GetMastersDataAsyncTask().execute(nameValuePairs);
        
	}
	/**
	 * Reads every row of the named master table into MyData items (column 0 as type id, column 1
	 * as type value) and binds them to the visibility spinner; with zero rows it returns early and
	 * the spinner keeps its previous adapter.
	 */
	private void PopulateSpinner(String strTableName)
	{
		Spinner spinner =  (Spinner) findViewById(R.id.spinSelectVisibility);
		try{
			
		//Open the Database
		SQLConCMDBMasters toDoConnector = new SQLConCMDBMasters(this);
		toDoConnector.open();
		
		//Get all records from database and Populate adapter from database
		Cursor allrows = toDoConnector.readEntry(strTableName);
		//Do not proceed if nothing to add to Spinner
		int l_iCounter=allrows.getCount();
		
		if(l_iCounter==0)
		{
			allrows.close();
			toDoConnector.close();
			return;
		}
		
		// The array has exactly one slot per row, and the loop reads the current row before each
		// moveToNext, so it relies on the cursor starting on the first row.
		final MyData[] items = new MyData[l_iCounter];
		int l_iCounter1=0;
		while(l_iCounter>l_iCounter1)
		{
			items[l_iCounter1]=new MyData(allrows.getString(0), allrows.getString(1));
			allrows.moveToNext();
			l_iCounter1=l_iCounter1+1;
		}
		allrows.close();
		toDoConnector.close();
		
		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		// Spinner item selection Listener  
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			{
				// The adapter was built from this same array, so the spinner position indexes it
				// directly.
				MyData item1=items[position];

    			String strTypeID =item1.getTypeid();
    			String strTypeValue =item1.getTypevalue();
    			
    			Log.d(TAG,"typeid:"+strTypeID);
    			Log.d(TAG,"typevalue:"+strTypeValue);
    			Log.d(TAG,"strTableName:"+strTableName);
    			spinnerCommonListner(strTypeID, strTypeValue,strTableName);
			}
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
    }catch(Exception e)
    {
    	e.printStackTrace();
    }
  }
	/**
	 * Only the value is kept; the type id and table name are ignored.
	 */
	private void spinnerCommonListner(String typeID, String typeValue,String strTableName)
	{
		l_strVisibility=typeValue;
	}
	//***************************************** Callback Code starts***************************************
	private class  GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
		int myProgress;
		String m_strIMEI="";
		String m_strTableName="";

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}
		@Override
		protected Double doInBackground(HashMap<String, String>... nameValuePairs) {
    		CommonUtils comUtils= new CommonUtils();
    		
    		try
    		{
			// If getTableName throws, m_strTableName stays empty, nothing is stored, and
			// onPostExecute leaves the spinner alone.
			m_strTableName=comUtils.getTableName(nameValuePairs[0]);
    		}catch(Exception e)
    		{
    			e.printStackTrace();
    		}
			postData(nameValuePairs[0]);
			return null;
		}
		@Override
		protected void onPostExecute(Double result) {
			if(m_strTableName.equals("visibilitymaster_vm")){
				PopulateSpinner(m_strTableName);
			}
		}
		
		@Override
		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}
		
	 	/**
	 	 * Posts the form-encoded map and reads the body only on HTTP 200; any other status or a
	 	 * connection error leaves result empty, which makes the JSONObject constructor throw, so
	 	 * the local table is left untouched.
	 	 */
	 	public void postData(HashMap<String, String> nameValuePairs) {
	 		String l_strSerIPName="";
	 		l_strSerIPName=server_ipname+"/MDQueryMasters.do";
		      HttpsURLConnection urlConnection  = null;
		      String result = "";	 		      
		      try{
		    	  URL url = new  URL(l_strSerIPName);		    	  
		    	  urlConnection = (HttpsURLConnection)url.openConnection();
		    	  
		    		try {
		    				SSLContext sc;
		    				// Passing null managers to init makes the context use the platform's
		    				// default key and trust managers.
		    				sc = SSLContext.getInstance("TLS");
		    				sc.init(null, null, new SecureRandom());
		    				urlConnection.setSSLSocketFactory(sc.getSocketFactory());

		    		} catch (Exception e) {
		    			e.printStackTrace();
		    		}
				    // Both connecting and reading give up after 15 seconds.
				    urlConnection.setReadTimeout(15000 /* milliseconds */);
				    urlConnection.setConnectTimeout(15000 /* milliseconds */);
				    urlConnection.setRequestMethod("POST");
				    urlConnection.setDoInput(true);
				    urlConnection.setDoOutput(true);
				    OutputStream os = urlConnection.getOutputStream();
			        BufferedWriter writer = new BufferedWriter(
			                new OutputStreamWriter(os, "UTF-8"));
			        // The body is written and the stream closed before getResponseCode, which
			        // sends the request and waits for the response.
			        writer.write(new CommonUtils().getPostDataString(nameValuePairs));
			        writer.flush();
			        writer.close();
			        os.close();
		      int statusCode = urlConnection.getResponseCode();
		        /* 200 represents HTTP OK */
		        if(statusCode  == 200){
		        	BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			        String line = "";
			        StringBuilder responseOutput = new StringBuilder();
			        while((line = br.readLine()) != null) {
			        	responseOutput.append(line);
			        }
			        result=responseOutput.toString();
			        br.close();
		        }
		        else{
		        	result="";
		        } 
		        if(urlConnection != null)
	                urlConnection.disconnect();
		      }catch(Exception e){
		        e.printStackTrace();
		      }
		      JSONObject jsonObject = null;
		      String l_strReply="";
		      try {			    		  
		    	  jsonObject = new JSONObject(result);
		    	  JSONArray jArry=null;
		    	  
		    	  		// getJSONArray throws when "results" is missing, so old rows are deleted
		    	  		// only once a results array is actually present.
		    	  		if(m_strTableName.equals("visibilitymaster_vm")){
						       jArry = jsonObject.getJSONArray("results");
						       DeleteFromDB(m_strTableName);
		    	  	}
				      int iArrySize = jArry.length();
		    	  for (int i = 0; i < iArrySize; i++) {
                      addRecordToDB(""+jArry.getJSONObject(i).getString("typeid"),""+jArry.getJSONObject(i).getString("typevalue"),m_strTableName);
		   		   }
		    	  // Reply is read after the rows are stored; if it is missing, the rows stay saved
		    	  // and l_strReply stays empty.
		    	  l_strReply=jsonObject.getString("Reply");
	    	  } catch (JSONException e) {
	              e.printStackTrace();
	    	  }catch (ParseException e) {
	              e.printStackTrace();
	    	  }
		    // Copies the parsed reply, which is empty when parsing failed, into the field shared
		    // with the activity.
		    if(!l_strReply.equals(null)){	
				l_strServerReply=l_strReply;		
			}
		}		
	}	
	/**
	 * Empties the named master table through a new SQLConCMDBMasters connector; the returned value
	 * is always 0.
	 */
	public float DeleteFromDB(String strTableName)
	{
		float l_fldPer=0;
		SQLConCMDBMasters toDoConnector = new SQLConCMDBMasters(this);
		toDoConnector.open();
		toDoConnector.deleteAllRecords(strTableName);
		return l_fldPer;
	}
	//This function Adds the Table records 
	public float addRecordToDB(String strID, String strValue,String strTableName)
	{
		// Opens a new connector for each call and inserts one SQLDataMasters row built from the id
		// and value; always returns 0.
		float l_fldPer=0;
		SQLConCMDBMasters toDoConnector = new SQLConCMDBMasters(this);
		toDoConnector.open();
		SQLDataMasters m_pmAddprod=new SQLDataMasters(strID, strValue);
		toDoConnector.addRecord(m_pmAddprod, strTableName);
		return l_fldPer;
	}
	/**
	 * Checks run in order: the visibility choice (only when the flag is "N"), a non-blank remark,
	 * then a non-empty ticket ID; only then is the confirmation dialog shown.
	 */
	public void onClickSubmitResponse(View v)
	{
		EditText edt=(EditText)findViewById(R.id.txt_tktid);
		String l_strTktId=edt.getText().toString();
		String l_strVisibility="";
		
		 if(l_strSubTicketFlag.equals("N"))
		 {
			Spinner spinSelectVisibility = (Spinner) findViewById(R.id.spinSelectVisibility);
			// Position 0 counts as no choice, as does -1 when the spinner holds no items.
			if(spinSelectVisibility.getSelectedItemPosition()<=0) 
			{
				Toast.makeText(getApplicationContext(), "Please Select Visibility", Toast.LENGTH_LONG).show();
				return;
			}
			// This local value serves only for the check above; the dialog reads the spinner
			// again.
			l_strVisibility= spinSelectVisibility.getSelectedItem().toString();
		 }
		
		EditText edtRemark=(EditText)findViewById(R.id.txt_remark);
		String l_strRemark=edtRemark.getText().toString();
		// Removes trailing whitespace only: "ok  \n" becomes "ok", and an all-space remark becomes
		// "" and is rejected below.
		l_strRemark = l_strRemark.replaceFirst("\\s++$", "");
		
		if(l_strRemark.equals(""))
		{
			Toast.makeText(getApplicationContext(), "Please Enter Remark", Toast.LENGTH_LONG).show();
			return;
		}
		if(l_strTktId != null && l_strTktId.length()==0)
		{
			Toast.makeText(getApplicationContext(), "Please enter proper Ticket ID", Toast.LENGTH_LONG).show();
		}
		else if(l_strRemark != null &&  l_strRemark.length()==0)
		{
			Toast.makeText(getApplicationContext(), "Please enter remark.Remark Cannot be empty", Toast.LENGTH_LONG).show();	
		}
		else 
		{
			TextView  lblServerReply = (TextView) findViewById(R.id.lblServerReply);
			// The previous reply is cleared from the label before a new request can start.
			lblServerReply.setText("Last Server Reply:");
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Confirm Ticket ID");
			alert
			.setMessage("Click yes to continue")
			.setCancelable(false)
			.setPositiveButton("Yes",new DialogInterface.OnClickListener(){
				@Override
				public void onClick(DialogInterface dialog,int id) {			
					 InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		       		 // Hides the soft keyboard from the window that currently has focus.
		       		 imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
		       		 EditText edtRemark=(EditText)findViewById(R.id.txt_remark);
		     		 String l_strRemark = edtRemark.getText().toString();
		     		 
		     		EditText edt=(EditText)findViewById(R.id.txt_tktid);
					String l_strTktId=edt.getText().toString();
					
					String l_strVisibility="";
					Spinner spinSelectVisibility = (Spinner) findViewById(R.id.spinSelectVisibility);
					if(spinSelectVisibility.getSelectedItem() != null)
						l_strVisibility=spinSelectVisibility.getSelectedItem().toString();
					
		     		 // Argument order must match the msg indices read in
		     		 // SendResponseAsyncTask.doInBackground: imei, ticket ID, remark, sub-ticket
		     		 // flag, visibility.
		     		 new SendResponseAsyncTask().execute(""+RandomNumberGeneration.GetRandomNumber(RemarkSubmitActivity.this),l_strTktId,l_strRemark,l_strSubTicketFlag,l_strVisibility); 
		      }
		    })
		    .setNegativeButton("No",new DialogInterface.OnClickListener(){
		    @Override
		    public void onClick(DialogInterface dialog,int id){
		    		Toast.makeText(getApplicationContext(), "Remark sending cancelled", Toast.LENGTH_LONG).show();
		    		dialog.cancel();
		    	    }
		    });
		    AlertDialog alertDialog = alert.create();
		    alertDialog.show();
	     }
	 }
 	/**
 	 * Shows the reply in the label and saves it under ServerReplyStoreRemark, which onCreate
 	 * displays the next time the screen opens.
 	 */
 	public void ServerReplyStore(String l_strServerReply)
 	{
 		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
 		SharedPreferences.Editor editor = settings.edit();
	 		TextView  lblServerReply = (TextView) findViewById(R.id.lblServerReply);
			lblServerReply.setText("Last Server Reply: "+l_strServerReply);
			editor.putString("ServerReplyStoreRemark", l_strServerReply);
			editor.commit();
 	}
	 	
 	/**
 	 * An empty reply is replaced by a connection-error message before it is stored and shown.
 	 */
 	public void ServerReplyAction(String getServerReply)
 	{
 		String myReply="";
 		if(getServerReply.equals("")){
			myReply="Error Connecting Server, Check internet connection"; 
		}
		else{
			myReply=getServerReply;
		}
  		ServerReplyStore(myReply);
		
 		//=====Handle Update/Unregister before showing message
 		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		// ServerReplyStore has already run, so for UpdateApp the stored text stays "UpdateApp"
		// while the toast says "Please Update Application".
		if(getServerReply.equals("UpdateApp")){
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			myReply="Please Update Application"; 
		}
		if(getServerReply.equals("Unregister")){
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}
		// myReply is never empty here, because an empty reply was already replaced above, so the
		// app always returns to EnggMenuActivity after a submit.
		if(!myReply.equals("")){
			Intent intengg = new Intent(RemarkSubmitActivity.this,EnggMenuActivity.class);
			// CLEAR_TOP with SINGLE_TOP finishes the activities above an existing EnggMenuActivity
			// and reuses that instance.
			intengg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			RemarkSubmitActivity.this.startActivity(intengg);
		}
		
		Toast.makeText(RemarkSubmitActivity.this, myReply, Toast.LENGTH_LONG).show();
 	}
 
 	// ****************************************Callback Code starts***************************************
 	private class  SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
 		int myProgress;
 		String m_strIMEI="",m_strMessage="",m_strTicketID="",m_strSubTicketFlag="", m_strVisibility="";
 		@Override
 		protected void onPreExecute() {
 		myProgress = 0;
 		}
 		@Override
 		protected Double doInBackground(String... msg) {
 		while (myProgress < 70) {
 		myProgress++;
 		publishProgress(myProgress);
 		}
 		m_strIMEI=msg[0];
 		m_strTicketID=msg[1];
 		m_strMessage=msg[2];
 		m_strSubTicketFlag=msg[3];
 		m_strVisibility=msg[4];
 		
 		// postData ignores its argument and builds the request from the fields set just above.
 		postData(msg[0]);
 		return null;
 		}
 		@Override
 		protected void onPostExecute(Double result) {
 		// Runs on the UI thread after postData has set l_strServerReply.
 		ServerReplyAction(l_strServerReply);
 		}
 		@Override
 		protected void onProgressUpdate(Integer... progress) {
 		progressBar.setProgress(progress[0]);
 		}
 		/**
 		 * Posts the remark fields as a form to DeviceRemark.do and keeps the Reply value from the
 		 * response in l_strServerReply.
 		 */
 		public void postData(String valueIWantToSend) {
 			String l_strSerIPName="";
 			String result="";			
 			l_strSerIPName=server_ipname+"/DeviceRemark.do";			 
 			HttpsURLConnection urlConnection = null;
 			try {
        	    HashMap<String, String> nameValuePairs = new HashMap<String , String>();
        	    nameValuePairs.put("action", "mobiledevice");
        	    nameValuePairs.put("imei", m_strIMEI);
        	    nameValuePairs.put("ver", app_version);
        	    nameValuePairs.put("ticketId", m_strTicketID);
        	    nameValuePairs.put("remark", m_strMessage);
        	    nameValuePairs.put("subticketflag", m_strSubTicketFlag);
        	    nameValuePairs.put("Visibility", m_strVisibility);
        	    
        	    URL url = new  URL(l_strSerIPName);
        	    urlConnection = (HttpsURLConnection)url.openConnection();
        	    
        	            try {

	    				SSLContext sc;
	    				sc = SSLContext.getInstance("TLS");
	    				sc.init(null, null, new SecureRandom());
	    				urlConnection.setSSLSocketFactory(sc.getSocketFactory());

        	            } catch (Exception e) {
        	        	e.printStackTrace();
        	            }
        	    
        	        urlConnection.setReadTimeout(15000 /* milliseconds */);
        	        urlConnection.setConnectTimeout(15000 /* milliseconds */);
        	        urlConnection.setRequestMethod("POST");
        	        urlConnection.setDoInput(true);
        	        urlConnection.setDoOutput(true);

        	        //get the output stream from the connection you created
        	        OutputStream os = urlConnection.getOutputStream();
        	        BufferedWriter writer = new BufferedWriter(
        	            new OutputStreamWriter(os, "UTF-8"));
        	        //write your parameters to the stream
        	        writer.write(new CommonUtils().getPostDataString(nameValuePairs)); 
        	        writer.flush();
        	        writer.close();
        	        os.close();
 			
 		      int statusCode = urlConnection.getResponseCode();
 		      BufferedReader br = null;
 			try{
 		        /* 200 represents HTTP OK */
 		        if(statusCode  == 200){
 		        	br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
 			        String line = "";
 			        StringBuilder responseOutput = new StringBuilder();
 			        while((line = br.readLine()) != null) {
 			        	responseOutput.append(line);
 			        }
 			        result=responseOutput.toString();
 			        br.close();
 		        }
 		        else{
 		        	result="";
 		        }
 		        if(urlConnection != null)
 	                urlConnection.disconnect();
 		      }catch(Exception e){
 		        Log.e("log_tag", "Error converting result "+e.toString());
 		      }finally{
 		        if(br != null)
 		        	try { br.close(); } catch(IOException ce) {}
 		      }

 		      JSONObject jsonObject = null;
 		      String l_strReply="";
 		      try {
 		    	  jsonObject = new JSONObject(result);
		    	  
		    	  // Here Reply is read from each element of results, and the last element's value
		    	  // wins; a missing array or key leaves the reply empty.
		    	  JSONArray jArry = jsonObject.getJSONArray("results");
			      for (int i = 0; i < jArry.length(); i++) {
			    		  l_strReply=jArry.getJSONObject(i).getString("Reply");
			   		   }
 	    	  } catch (JSONException e) {
 	              e.printStackTrace();
 	    	  }catch (ParseException e) {
 	              e.printStackTrace();
 	    	  }
		      if(!l_strReply.equals(null)){	
			      l_strServerReply=l_strReply;		
			  }
 		}catch(ClientProtocolException me) {
 			l_strServerReply="";
 		} catch(IOException e) {
 			l_strServerReply="";
 	} finally {
 		if(urlConnection != null)
 			urlConnection.disconnect();
 	}
 		// Runs after the finally block, so the bar reaches 100 even when the request failed.
 		while (myProgress < 100) {
 		myProgress++;
 		publishProgress(myProgress);
 		}
 		}
 		}
 	// ***************************************** callback Code ends****************************************
}
