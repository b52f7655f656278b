/*
 * Runs a task-closure screen. onCreate loads the server address, app version and logo path from
 * shared preferences and shows the task ID. It then starts GetMastersDataAsyncTask, which fetches
 * closure types, rewrites a local table with them and fills the spinner from that table. In
 * parallel, a Google API client connected in onStart feeds fused location fixes to updateUI, which
 * keeps l_strLat and l_strLon current. After the user confirms, SendResponseAsyncTask posts the
 * ticket, the selected closure type, the description and the coordinates. ServerReplyAction then
 * shows and stores the reply and may mark the app unregistered.
 */
package com.welmeto.upsrmdsm.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.welmeto.upsrmdsm.CommonUtils;
import com.welmeto.upsrmdsm.LatLonApproximity;
import com.welmeto.upsrmdsm.MyData;
import com.welmeto.upsrmdsm.R;
import com.welmeto.upsrmdsm.RandomNumberGeneration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the location listener and the Google API connection callback target, so the client built
 * in onCreate reports back to this instance.
 */
public class ClosureActivity extends Activity implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    SharedPreferences settings;
    public static final String PREFS_NAME = "UnoPointGeoPosition";
	ProgressBar progressBar;
	/**
	 * Shared state between the UI thread and the tasks: l_strServerReply is written by the submit
	 * task's background thread. l_strLat and l_strLon stay empty until updateUI runs.
	 * l_strClosureTypeID stays empty until a spinner item is selected.
	 */
	String l_strServerReply="", projectserver_ipname="",projectapp_version="",
            l_strLocImgurlFromInternalstorage="",l_strClosureTypeID="",
			l_strLat="",l_strLon="",l_strActivityID="";
    private final static String TAG = "LocationActivity"; // LogCat tag
    private static final long INTERVAL = 1000 * 10; // 10 sec
    private static final long FASTEST_INTERVAL = 1000 * 5; // 5 sec
    private LocationRequest locationRequest;
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    Location mCurrentLocation;
    String mLastUpdateTime;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_closure);
        SharedPreferences myPrefs = getSharedPreferences(
			PREFS_NAME, MODE_PRIVATE);
		// Any exception while reading preferences or loading the logo is ignored, so the screen
		// still opens with whatever image the layout defines.
		try{
			projectserver_ipname = myPrefs.getString("ProjectCustUrl", "");
			projectapp_version = myPrefs.getString("ProjectAppver", "");
			l_strLocImgurlFromInternalstorage = myPrefs.getString("LocalImgUrl", "");
			ImageView myImage = (ImageView) findViewById(R.id.logo);
	
			File imgFile = new  File(l_strLocImgurlFromInternalstorage);
				// A missing file at the stored path falls back to the bundled logo resource.
				if(imgFile.exists()){
					Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
					myImage.setImageBitmap(myBitmap);
				}else{
					myImage.setImageResource(R.drawable.unopoint_logo);
				}
		}catch(Exception e){
		
		}
		
		progressBar =(ProgressBar)findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		
		//Set location part
        if (!isGooglePlayServicesAvailable()) {
            Log.e("TAG", "unable to connect to google play services.");
        }else{
            // The request must exist before the client connects, because onConnected hands
            // mLocationRequest to requestLocationUpdates; connect happens later, in onStart.
            createLocationRequest();
            mGoogleApiClient = new GoogleApiClient.Builder(this)
    			.addApi(LocationServices.API)
    			.addConnectionCallbacks(this)
    			.addOnConnectionFailedListener(this)
    			.build();
        }
		
		// The stored TicketID is only a default; any Intent extras replace it with the Ticket_ID
		// extra.
		String l_strTicketID = myPrefs.getString("TicketID", "");
				
		//ShowserverReplyFromPreference
		String l_strServerReply = myPrefs.getString("ServerReplyStoreclosure", "");
		TextView showserverreply= (TextView) findViewById(R.id.lblServerReply);
		showserverreply.setText("Last Server Reply: "+l_strServerReply);
		
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			l_strTicketID = bundle.getString("Ticket_ID");
		}
		// The hidden EditText carries the ticket ID so onClickSubmitResponse and the confirm
		// dialog can read it back from the view.
		EditText txttktid = (EditText) findViewById(R.id.tktid);
        txttktid.setText(l_strTicketID);
		txttktid.setVisibility(View.GONE);
		
		TextView lbltktid= (TextView) findViewById(R.id.lbltktid);
		lbltktid.setText("Task ID: "+l_strTicketID);
		
		// The criteria value is what postData later compares against to decide which JSON array to
		// read and which local table to clear.
		String strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("imei", strIMEI);
		hashMap.put("ver", projectapp_version);
		hashMap.put("ticketid", l_strTicketID);
		hashMap.put("criteria", "activityclosure");
		
		
		// The network fetch and database writes run off the UI thread; the spinner is filled in
		// onPostExecute, only after the table has been rewritten.
		GetMastersDataAsyncTask getMastersDataAsyncTask= new GetMastersDataAsyncTask();
		getMastersDataAsyncTask.execute(hashMap);
   }
	
	/**
	 * Only an empty ticket ID is rejected; an unselected closure type or missing location is sent
	 * as an empty string.
	 */
	public void onClickSubmitResponse(View v) {
		/* Checking entry in text field tktid */
		EditText txttktid = (EditText) findViewById(R.id.tktid);
		String l_strTxTktID=txttktid.getText().toString();
        
        if(l_strTxTktID != null && l_strTxTktID.length() == 0) {
        	Toast toast = Toast.makeText(getApplicationContext(), "Please enter proper Task ID", Toast.LENGTH_LONG);
			toast.show();
        }else{
        	 /* Clear last server reply box */
             TextView showserverreply= (TextView) findViewById(R.id.lblServerReply);
    		 // Clearing the label first keeps the previous reply from being mistaken for the
    		 // answer to this submission.
    		 showserverreply.setText("Last Server Reply:");
        	
    		AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		builder.setTitle("Confirm Date,Time & Task ID");
    	    // setCancelable(false) forces an explicit Yes or No, so the send only starts from the
    	    // positive button.
    	    builder.setMessage("Click yes to register Closure")
    	    				.setCancelable(false)
    		  				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
    			  				public void onClick(DialogInterface dialog, int id) {
    			  				
    			  				/* Get various form values from closure page */
    			  				EditText txttktid = (EditText) findViewById(R.id.tktid);
    			    		    String l_strTicketID=txttktid.getText().toString();
    			    		    
    			    		    EditText txtclosuredesc= (EditText) findViewById(R.id.txt_closuredesc);
    				    		String l_strclosuredesc=txtclosuredesc.getText().toString();
    			    		    
    			    		    String strIMEI = "" + RandomNumberGeneration.GetRandomNumber(ClosureActivity.this);
    			    		    SendResponseAsyncTask sendResponseAsyncTask= new SendResponseAsyncTask();
    			    		    // Argument order matters: doInBackground reads them by index as
    			    		    // IMEI, ticket, activity, description, latitude, longitude, using
    			    		    // the coordinates current at the moment of confirmation.
    			    		    sendResponseAsyncTask.execute(strIMEI,l_strTicketID,
    					    		l_strActivityID,l_strclosuredesc,l_strLat,l_strLon);
    			    		    
    			  				}
    			  				})
    		  				.setNegativeButton("No", new DialogInterface.OnClickListener() {
    			  				public void onClick(DialogInterface dialog, int id) {
    			  				Toast toast = Toast.makeText(getApplicationContext(), "Closure sending cancelled", Toast.LENGTH_LONG);
    					    		 toast.show();
    			  					dialog.cancel();
    			  				}
    		  					
    		  				});
    		builder.create().show();
        }
	}

	/**
	 * Create data source
	 * Adding a record to database
	 */
	public float addRecordToDB(String l_strtypeid, String l_strtypevalue,String l_strTableName)  {
		SQLConCMDBMasters dbManager = new SQLConCMDBMasters(this);
		dbManager.open();
		SQLDataMasters m_SQLDataMasters=new SQLDataMasters(l_strtypeid, l_strtypevalue);
		dbManager.addRecord(m_SQLDataMasters,l_strTableName);
		dbManager.close();
		return 0;
	}
	//Delete from database
	public float DeleteFromDB(String l_strTableName)  {
		SQLConCMDBMasters dbManager = new SQLConCMDBMasters(this);
		dbManager.open();
		dbManager.deleteAllRecords(l_strTableName);
		dbManager.close();
		return 0;
	}
	
	/**
	 * Builds the spinner from every row of the given table, taking column 0 as type ID and column
	 * 1 as display value; exceptions leave the spinner as it was.
	 */
	private void PopulateSpinner(final String l_strTableName)
	{
		Spinner spinner1 = (Spinner) findViewById(R.id.spinSelectClosureType);
		try {
			//fetch from local database
			SQLConCMDBMasters dbHelper2 = new SQLConCMDBMasters(this);
			dbHelper2.open();
			Cursor cursor_query=dbHelper2.readEntry(l_strTableName);
			
			 int rowCount = cursor_query.getCount();
			 final MyData myspinnerdata[] = new MyData[rowCount];
			 
			 if (rowCount>0){
				 // Each pass reads the current row before advancing, so the cursor must already
				 // sit on the first row when readEntry returns.
				 for(int tt= 0 ;tt<rowCount;tt++){
					 myspinnerdata[tt]= new MyData(cursor_query.getString(0), cursor_query.getString(1)); 
					 cursor_query.moveToNext();
				 }
			 }
			
			// With zero rows no adapter is attached, the spinner stays empty and
			// l_strClosureTypeID keeps its empty value.
			if (rowCount>0){
				ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this,
						android.R.layout.simple_spinner_item, myspinnerdata);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner1.setAdapter(adapter);
				
				spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
				{
					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
					{
						// Positions index the same array given to the adapter, so position 2
						// always maps to the third row read from the cursor.
						MyData tempdata=myspinnerdata[position];
						String fetchedTypeId = tempdata.getTypeid();
						String fetchedTypeValue = tempdata.getTypevalue();
						spinnerCommonListner(fetchedTypeId,fetchedTypeValue,l_strTableName);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent)
					{
					}
				});
			}
		}catch (Exception e) {
		}
	}
	
	/**
	 * Only the type ID is kept; it is read later by SendResponseAsyncTask when it builds the
	 * request, so the selection at send time is what gets posted.
	 */
	private void spinnerCommonListner(String fetchedTypeId,String fetchedTypeValue,String l_prmstrTableName)
	{
		l_strClosureTypeID = fetchedTypeId;
	}
	
	/**
	 * Shows the reply and persists it under the key onCreate reads, so the next visit to this
	 * screen shows the last reply; commit writes synchronously.
	 */
	public void ServerReplyStore(String strServerReply){
		SharedPreferences myPrefs1 = getSharedPreferences(
			PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs1.edit();
		TextView showserverreply= (TextView) findViewById(R.id.lblServerReply);
		showserverreply.setText("Last Server Reply: "+strServerReply);
		prefsEditor.putString("ServerReplyStoreclosure",strServerReply);
		prefsEditor.commit();
	}
	
	/**
	 * Maps special replies: an empty reply becomes a connection error message. "UpdateApp" is
	 * stored raw, sets RegisterStatus to UnRegistered and is toasted as "Please Update
	 * Application". "Unregister" sets the same status but is toasted unchanged.
	 */
	public void ServerReplyAction(String strServerReply){
		if(strServerReply.equals("")){
			strServerReply = "Error Connecting Server, Check internet connection";
		}
		ServerReplyStore(strServerReply);
		SharedPreferences myPrefs2 = getSharedPreferences(
				PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor prefsEditor = myPrefs2.edit();
		if(strServerReply.equals("UpdateApp")){
			prefsEditor.putString("RegisterStatus","UnRegistered");
			prefsEditor.commit();
			strServerReply = "Please Update Application";
		}
		if(strServerReply.equals("Unregister")){
			prefsEditor.putString("RegisterStatus","UnRegistered");
			prefsEditor.commit();
		}
		Toast toast = Toast.makeText(ClosureActivity.this, strServerReply, Toast.LENGTH_LONG);
		toast.show();
	}
	  // AsyncTask<Params, Progress, Result>
	private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer,Double>{
		int myProgress;
		String m_strIMEI="", m_strTableName="";
		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}
	  	@Override
		protected Double doInBackground(HashMap<String, String>... params) {
	  		CommonUtils commonUtils=new CommonUtils();
	  		try{
	  			// A failure here leaves the table name empty, which then matches no branch in
	  			// postData and is passed to PopulateSpinner unchanged.
	  			m_strTableName=commonUtils.getTableName(params[0]);
	  		}catch(Exception ex){
	  			ex.printStackTrace();
	  		}
			postData(params[0]);
			return null;
		} 
		protected void onPostExecute(Double result){
			PopulateSpinner(m_strTableName);
		}
		protected void onProgressUpdate(Integer...progress){
	         progressBar.setProgress(progress[0]);
		}
		
		/**
		 * Posts the request map as a form to MDQueryLimitedMasters.do with 15-second timeouts. Any
		 * non-200 status or I/O error leaves the result empty. An empty result fails to parse as
		 * JSON, so the JSONException branch is taken and the local table is left untouched.
		 */
		public void postData(HashMap<String, String> hashMap) {
    		String servlet_name = "MDQueryLimitedMasters.do";
    		String servlet_method = "POST";
    		String url=projectserver_ipname+"/"+servlet_name;
    		String result="";
    		try{
    			URL url_new = new URL(url);
    			HttpsURLConnection conn  = (HttpsURLConnection) url_new.openConnection();
    			
    			try{
					// init with null key and trust managers uses the platform defaults for both,
					// so certificate checking stays the system's.
					SSLContext sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom()); 
					conn.setSSLSocketFactory(sc.getSocketFactory());
    			}catch (Exception e) {     
			e.printStackTrace();
    			}
    			conn.setReadTimeout(15000);
    			conn.setConnectTimeout(15000);
    			conn.setRequestMethod(servlet_method);
    			conn.setDoInput(true);
    			conn.setDoOutput(true);
    			
    			OutputStream os = conn.getOutputStream();
    			BufferedWriter writer = new BufferedWriter(
    					new OutputStreamWriter(os, "UTF-8"));
    			//Common Utlis call
    			writer.write(new CommonUtils().getPostDataString(hashMap));
    			// The body must be fully written and closed before getResponseCode, which is the
    			// call that completes the request and waits for the reply.
    			writer.flush();
    			writer.close();
    			os.close();
    			int responseCode=conn.getResponseCode();
    			if (responseCode == HttpsURLConnection.HTTP_OK) {
    				BufferedReader in = new BufferedReader(new  InputStreamReader(conn.getInputStream()));
    				StringBuffer sb = new StringBuffer("");
    				String line="";
    				// Lines are joined without separators, which is harmless for JSON but would
    				// merge multi-line text.
    				while((line = in.readLine()) != null) {
    				sb.append(line);
    				}
    				result=sb.toString();
    			}
    			else {
    				result="";
    			}
    		}
    		catch(Exception e){
    				result="";
    				e.printStackTrace();
    		}
    		try{
	    		JSONObject jsnobject = new JSONObject(result);
	    		JSONArray jsonarray=null;
	    		// The old rows are deleted only after the ActivityClosure array is found, so a
	    		// reply missing that key throws first and keeps the previous list.
	    		if(m_strTableName.equals("activityclosure")){
	    			jsonarray = jsnobject.getJSONArray("ActivityClosure");
	    			DeleteFromDB(m_strTableName);
	    		}	   		
	    		for(int i = 0; i < jsonarray.length(); i++) {
	    			// getString throws on a missing key, ending the loop with earlier rows already
	    			// inserted, so a malformed element leaves a partial list.
	    			String typeid = ""+jsonarray.getJSONObject(i).getString("typeid");
	    			String typevalue = ""+jsonarray.getJSONObject(i).getString("typevalue");
	    			addRecordToDB(typeid,typevalue,m_strTableName);
	    		}
    		}catch(JSONException e){
    			e.printStackTrace();
    		}catch(ParseException e){
    			e.printStackTrace();
    		}
    		if(!"".equals(null)){
    			l_strServerReply="";
    		}
    	}
	}
	/**
	 * Submits the closure. The progress bar stages at 70, 80, 90 and 100 are fixed steps, not
	 * measured transfer: 70 before any network work, 80 before the body is written, then 90 and
	 * 100 with 2 ms sleeps per step after the reply and after parsing.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String,Integer,Double>{
		int myProgress;
		String m_strIMEI="", l_strTicketID="", l_strActivityID="", m_strclosuredesc="",
				m_strLat="", m_strLon="";
		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}
		@Override
		protected Double doInBackground(String... params) {
			while(myProgress < 70) {
				myProgress++;
				publishProgress(myProgress);
			}
			// Copies the parameters into fields because postData builds its request from these
			// fields rather than from its argument.
			m_strIMEI=params[0];
			l_strTicketID=params[1];
			l_strActivityID=params[2];
			m_strclosuredesc=params[3];
			m_strLat=params[4];
			m_strLon=params[5];
			postData(params[0]);
			return null;
		}
		
		protected void onPostExecute(Double result){
			// Runs on the UI thread after doInBackground has finished, so the reply written in the
			// background is visible here and the toast can be shown.
			ServerReplyAction(l_strServerReply);
		}
		
		protected void onProgressUpdate(Integer...progress){
	         progressBar.setProgress(progress[0]);
		}
		
		public void postData(String valueIWantToSend) {
    		String servlet_name = "MDActivityClosureSubmitAction.do";
    		String servlet_method = "POST";
    		String url=projectserver_ipname+"/"+servlet_name;
    		String result="";
    		try{
    			HashMap<String, String> hashMap = new HashMap<String, String>();
    			hashMap.put("action", "submit");
    			hashMap.put("imei", m_strIMEI);
    			hashMap.put("ver", projectapp_version);
    			hashMap.put("ticketid", l_strTicketID);
    			// Closure type comes from the outer field at send time, while latitude and
    			// longitude were captured when the user confirmed.
    			hashMap.put("closuretype",l_strClosureTypeID);
    			hashMap.put("closuredescription",m_strclosuredesc);
    			hashMap.put("lat",m_strLat);
    			hashMap.put("lon",m_strLon);
    			URL url_new = new URL(url);
    			HttpsURLConnection conn  = (HttpsURLConnection) url_new.openConnection();
    			
    			try{
					SSLContext sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom()); 
					conn.setSSLSocketFactory(sc.getSocketFactory());
					
    			}catch (Exception e) {     
    				e.printStackTrace();
    			}
    			// Timeouts are 45 seconds here, three times the 15 seconds used for the
    			// master-data fetch.
    			conn.setReadTimeout(45000);
    			conn.setConnectTimeout(45000);
    			conn.setRequestMethod(servlet_method);
    			
    			conn.setDoInput(true);
    			conn.setDoOutput(true);
    			while(myProgress < 80) {
    				myProgress++;
    				publishProgress(myProgress);
    			}
    			
    			OutputStream os = conn.getOutputStream();
    			BufferedWriter writer = new BufferedWriter(
    					new OutputStreamWriter(os, "UTF-8"));
    			//Common Utlis call
    			writer.write(new CommonUtils().getPostDataString(hashMap));
    			writer.flush();
    			writer.close();
    			os.close();
    			int responseCode=conn.getResponseCode();
    			
    			// A failure while reading the body is only logged, leaving result empty so parsing
    			// below fails and the reply stays empty.
    			try{
    			if (responseCode == HttpsURLConnection.HTTP_OK) {
    				BufferedReader in = new BufferedReader(new  InputStreamReader(conn.getInputStream()));
    				StringBuffer sb = new StringBuffer("");
    				String line="";
    				while((line = in.readLine()) != null) {
    		 
    					sb.append(line);
    				}
    				result = sb.toString();
    			}else{
    				result="";
    			}
    			} 
    			catch(Exception e){
    				Log.e("log_tag", "Error converting result "+e.toString());
    			} 
    		}
    		catch(ClientProtocolException e){
    				result="";
    		}
    		catch(IOException e){
    				result="";
    		}
    		while(myProgress < 90) {
    			myProgress+=1;
    			publishProgress(myProgress);
    			SystemClock.sleep(2);
    		}
    			String strreply="";
    			// Takes Reply from the last element of the results array whose text contains
    			// Reply. For example, {"results":[{"Reply":"Saved"}]} yields "Saved". The
    			// top-level Reply is read only when results exists but its last element lacks that
    			// text. Without a results array, getJSONArray throws and strreply stays empty.
    			try{
    				JSONObject jsnobject = new JSONObject(result);
    				JSONArray jsonarray = jsnobject.getJSONArray("results");
    				org.json.JSONObject temp = null;
    				for(int i = 0; i < jsonarray.length(); i++) {
    					temp= jsonarray.getJSONObject(i);
    					if(temp.toString().contains("Reply")){
    						strreply=""+temp.getString("Reply");
    					}
    				}
    				if(temp == null || !temp.toString().contains("Reply")){
    					//Get Reply for non-array result
    					strreply=jsnobject.getString("Reply");
    				}
    			}catch(JSONException e){
    				e.printStackTrace();
    			}catch(ParseException e){
    				e.printStackTrace();
    			}
    			// strreply is empty whenever parsing failed, and ServerReplyAction then turns that
    			// empty value into the connection error message.
    			if(!strreply.equals(null)){
    				l_strServerReply=strreply;
    			}
    			while(myProgress < 100) {
    				myProgress++;
    				publishProgress(myProgress);
    				SystemClock.sleep(2);
    			}
    	}
	}
	/**
	 * Google API callback methods
	 */
	
	private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }
    
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "Connection failed: " + result.toString());
    }
	
    @Override
    public void onConnected(Bundle arg0) {
        Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
        startLocationUpdates();
    }
    
    protected void startLocationUpdates() {
        try {
            // A SecurityException, raised when location permission is missing, is swallowed, so no
            // fixes arrive and the coordinates stay as they were.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
            Log.d(TAG, "Location update started ..............: ");
        }catch (SecurityException sEx){
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart fired ..............");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }
    }
    
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop fired ..............");
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            Log.d(TAG, "isConnected ...............: " + mGoogleApiClient.isConnected());
        }
    }
    
    @Override
    public void onConnectionSuspended(int arg0) {
    }
    
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();
    }
    
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        //currently set for the best accuracy
    }
    
    /**
     * Accepts a fix only when LatLonApproximity.CalculateDistance returns more than 250. For
     * example, a result of 300 saves the new coordinates and timestamp to preferences and the
     * fields, while a result of 100 reuses LastLat and LastLon from preferences, defaulting to
     * "0". If the distance call throws, the raw fix is used unsaved. The label always shows the
     * chosen pair.
     */
    private void updateUI() {
        Log.d(TAG, "UI update initiated .............");
        if (null != mCurrentLocation) {
            String l_strLatFromPref="0";
            String l_strLatIncomeData = String.valueOf(mCurrentLocation.getLatitude());
            String l_strLonIncomeData = String.valueOf(mCurrentLocation.getLongitude());
            try{
            if(LatLonApproximity.CalculateDistance(l_strLatIncomeData,l_strLonIncomeData,this)>250
                    && LatLonApproximity.CalculateDistance(l_strLatIncomeData,l_strLonIncomeData,this)>0){
                Date date = new Date();
                // The no-argument SimpleDateFormat uses the default pattern and locale, so the
                // stored timestamp format varies by device settings.
                SimpleDateFormat dateformat=new SimpleDateFormat();
                SharedPreferences myPrefs1 = getSharedPreferences(
                        PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = myPrefs1.edit();
                prefsEditor.putString("LastLocationUpdateTS",dateformat.format(date));
                prefsEditor.putString("LastLat",l_strLatIncomeData);
                prefsEditor.putString("LastLon",l_strLonIncomeData);
                prefsEditor.commit();
                l_strLat = l_strLatIncomeData;
                l_strLon = l_strLonIncomeData;
            }else{
                SharedPreferences myPrefs = getSharedPreferences(
                        PREFS_NAME, MODE_PRIVATE);
                SharedPreferences.Editor prefsEditor = myPrefs.edit();
                l_strLatFromPref = myPrefs.getString("LastLat",l_strLatFromPref+"");
                String l_strLonFromPref = myPrefs.getString("LastLon","0");
                l_strLat=l_strLatFromPref;
                l_strLon=l_strLonFromPref;
                l_strLatIncomeData = l_strLatFromPref;
                l_strLonIncomeData = l_strLonFromPref;
            }
            }catch (Exception e){
                e.printStackTrace();
                l_strLat = l_strLatIncomeData;
                l_strLon = l_strLonIncomeData;
            }
            TextView showcurrentlocation= (TextView) findViewById(R.id.lblcurrentlocation);
            showcurrentlocation.setText("Location: " + l_strLatIncomeData +
                    "," + l_strLonIncomeData);

        }else{
            Log.d(TAG, "location is null ...............");
        }
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }
    
    protected void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
        Log.d(TAG, "Location update stopped .......................");
    }
    
    @Override
    public void onResume() {
        super.onResume();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            Log.d(TAG, "Location update resumed .....................");
        }
    }

}
