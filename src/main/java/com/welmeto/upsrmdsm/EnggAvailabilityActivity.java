/*
 * Lets an engineer submit a leave request and view a leave summary, using three AsyncTasks and a
 * fused-location client. onCreate reads the server base URL and app version from the
 * UnoPointGeoPosition preferences. It then downloads leave types into a local table that fills the
 * spinner, and downloads the summary into attendancesummary_as, which BuildTable lists. While the
 * activity is resumed, location updates keep l_strLat and l_strLon current. The submit dialog
 * reads both date pickers and the selected leave type and posts them. All three tasks write the
 * shared l_strServerReply; two of them pass it to ServerReplyAction, which shows it, stores it and
 * acts on special values.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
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
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own Play services connection and location listener: onStart connects the
 * client, onConnected starts updates, and each fix arrives in onLocationChanged.
 */
@SuppressWarnings("deprecation")
public class EnggAvailabilityActivity extends Activity implements
		LocationListener, GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener
{
	/**
	 * Shared reply slot for all three tasks. It is written on a background thread and read in
	 * onPostExecute. If a download task's request fails, the slot keeps the previous task's reply.
	 */
	String l_strServerReply = "";
	/**
	 * Base URL from the CustUrl preference; each task appends its own endpoint path, e.g.
	 * "/smsreply.do". If the preference is missing, the URL has no scheme and new URL throws
	 * MalformedURLException, which is an IOException.
	 */
	String server_ipname= "";
	String app_version= "";
	/**
	 * Set by the spinner listener to the typeid of the selected leave type and sent as
	 * "leavetype"; it stays empty until a selection is reported.
	 */
	String l_strLeaveTypeID = "";
	/**
	 * Coordinates sent with a leave request. They stay empty until updateUI runs, and the submit
	 * dialog treats an empty latitude as "location not found".
	 */
	String l_strLat = "";
	String l_strLon = "";
	String l_strLocImgurlFromInternalstorage="";
	/**
	 * Local table holding the leave summary; the summary download writes it and BuildTable reads
	 * it.
	 */
	String l_strTableName="attendancesummary_as";
	SharedPreferences settings;
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	MySimpleArrayAdapter arrayAdapter;
	ProgressBar progressBar;
	int position = 0;
		/**
		 * Preferred (10 s) and fastest (5 s) update intervals in milliseconds, applied in
		 * createLocationRequest.
		 */
		private static final long INTERVAL = 1000 * 10;
private static final long FASTEST_INTERVAL = 1000 * 5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_engg_availability);
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		// Any exception while reading preferences or loading the logo is swallowed, so fields not
		// yet assigned keep their empty defaults.
		try
		{
			server_ipname = prefs.getString("CustUrl","");
			app_version = prefs.getString("Appver","");
			l_strLocImgurlFromInternalstorage = prefs.getString("LocalImgUrl","");
		
			ImageView img_testimonial = (ImageView) findViewById(R.id.logo);
			File logoFile = new File(l_strLocImgurlFromInternalstorage);
			// A missing or empty path makes exists() false, so the bundled logo is shown instead.
			if (logoFile.exists()) {
			    Bitmap myBitmap = BitmapFactory.decodeFile(logoFile.getAbsolutePath());
			    img_testimonial.setImageBitmap(myBitmap);
			}
			else
			{	
				img_testimonial.setImageResource(R.drawable.unopoint_logo);
			}
		}

		catch(Exception e)
		{
			
		}

		progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);	

        // Check availability of play services
        if (!isGooglePlayServicesAvailable()) {
            Log.e("TAG", "unable to connect to google play services.");
        }
 else {
            // Google Play services is available
            // Create an instance of GoogleAPIClient.
            createLocationRequest();
 
            // The client is built only when Play services are available. Otherwise
            // mGoogleApiClient stays null, and the empty catches in onStart and onStop absorb the
            // resulting exception.
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();

        }
		
		TextView l_txtServerReply= (TextView)findViewById(R.id.lblServerReply);		
		// The value sent as "imei" comes from RandomNumberGeneration; the submit handler makes the
		// same call again for each request.
		String m_strIMEI= RandomNumberGeneration.GetRandomNumber(this)+"";


		HashMap<String,String> m_objHashMap = new HashMap<String, String>();
			
		m_objHashMap.put("imei",m_strIMEI);
		m_objHashMap.put("ver",app_version);
		m_objHashMap.put("criteria","leavetypemaster_ltm");

		// The masters task fills the leave-type spinner. The attendance task refreshes the summary
		// list and the reply label; its third argument is not read.
		new GetMastersDataAsyncTask().execute(m_objHashMap);
		new SendResponseAsyncTaskAttendance().execute(m_strIMEI,l_strTableName,"");
	}

	/**
	 * Posts one leave request, then refreshes the summary on the same background thread.
	 * Parameters must be passed in the order imei, leave type id, lat, lon, from date, to date;
	 * fewer than six raise ArrayIndexOutOfBoundsException.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
		int myProgress;
		String m_strIMEI="";
		String m_strLeaveType="";
		String m_strLat="";
		String m_strLon="";
		String m_strFromDate="";
		String m_strToDate="";
		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... params) {
			// Progress is stepped from 0 to 70 before the network work and from 70 to 100 after
			// it, one publishProgress per step. It does not measure bytes sent.
			while(myProgress<70)
		    {
		        myProgress++;
		        publishProgress(myProgress);
		    }

			// The parameters are copied into fields first because postData builds its form from
			// these fields, not from its argument.
			m_strIMEI=params[0];

			m_strLeaveType=params[1];
			m_strLat=params[2];
			m_strLon=params[3];
			
			m_strFromDate=params[4];
			m_strToDate=params[5];

			postData(params[0]);
			// The summary is fetched again so that it counts this request; the request's reply is kept.
			String l_strReply = l_strServerReply;
			// Calling doInBackground directly runs the summary fetch synchronously on this thread,
			// so that task's onPostExecute never fires. This task's own onPostExecute rebuilds the
			// list instead, through ServerReplyAction.
			new SendResponseAsyncTaskAttendance().doInBackground(params[0], l_strTableName, "");
			l_strServerReply = l_strReply;

			while(myProgress<100)
		    {
		        myProgress++;
		        publishProgress(myProgress);
		    }

			return null;
		}

		/**
		 * Runs on the UI thread after both requests and passes the leave request's reply, which
		 * was restored above.
		 */
		protected void onPostExecute(Double result){
			ServerReplyAction(l_strServerReply);
		}
		protected void onProgressUpdate(Integer...progress){
			progressBar.setProgress(progress[0]);
        }

        /**
         * Sends the leave form to smsreply.do and stores the Reply found in the response. The
         * request argument is ignored.
         */
        public void postData(String request) {
		    String l_strResultAll="";
		    String l_strServerUrl = server_ipname+"/smsreply.do";

			try {

			// availtime is fixed to "leave"; every other value comes from the fields set in
			// doInBackground.
			HashMap<String,String> m_objHashMap = new HashMap<String, String>();
			
			m_objHashMap.put("action","MobileDevice");
			m_objHashMap.put("subaction","updateavailtime");
			m_objHashMap.put("availtime","leave");
			m_objHashMap.put("imei",m_strIMEI);
			m_objHashMap.put("ver",app_version);
			m_objHashMap.put("leavetype",m_strLeaveType);
			m_objHashMap.put("lat",m_strLat);
			m_objHashMap.put("lon",m_strLon);
			
			m_objHashMap.put("FromDate",m_strFromDate);
			m_objHashMap.put("ToDate",m_strToDate);


			String l_strURL = l_strServerUrl;
			URL url = new URL(l_strURL);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

			try {
				// Passing null key and trust managers makes init use the platform defaults. If
				// this fails, the connection keeps its own default socket factory.
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, new SecureRandom());
				conn.setSSLSocketFactory(sc.getSocketFactory());
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
			}

			// Both timeouts are 15 s. A timeout raises IOException, which is caught below, and
			// the reply slot is then cleared.
			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			CommonUtils utils= new CommonUtils();

			String l_strPostData = utils.getPostDataString(m_objHashMap);
			
			writer.write(l_strPostData);
			writer.flush();
			writer.close();
			os.close();
			// getResponseCode sends the request and waits for the status. Any status other than
			// 200 leaves the body empty.
			int responseCode=conn.getResponseCode();

			//Get Response	
		
			String line;

			try{
				if (responseCode == 200) {
					BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
					// Lines are joined without separators, which still yields valid JSON because
					// JSON line breaks are only whitespace.
					while ((line=br.readLine()) != null) { 
						l_strResultAll+=line;
					}
					br.close();
				}
				else
				{
					l_strResultAll="";

				}
				if(conn != null)     
				{
					conn.disconnect(); 
				}
			}
			catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());
			}
				
			String l_strReply = "";
			JSONArray l_JsonArray_EmergencyArray = null;
			//parse json data in string
			try{
			  // Expects {"results":[{"Reply":...}]}. With several elements the last Reply wins. An
			  // empty body or a missing key raises JSONException and leaves l_strReply empty.
			  JSONObject loc_jsonobjAll = new JSONObject(l_strResultAll);
			  l_JsonArray_EmergencyArray = loc_jsonobjAll.getJSONArray("results");
			  for(int ln_inxloop = 0; ln_inxloop<l_JsonArray_EmergencyArray.length(); ln_inxloop++){
				JSONObject loc_BasicJobJSOb = l_JsonArray_EmergencyArray.getJSONObject(ln_inxloop);
				
				l_strReply  = loc_BasicJobJSOb.getString("Reply")+"";			  }
			}catch (JSONException e) {
				e.printStackTrace();
			}catch (ParseException e1) {
				e1.printStackTrace();
			}

				
			// Any non-null string passes, so after a completed exchange the slot is overwritten,
			// with "" if parsing failed.
			if(!l_strReply.equals(null))
			{
				l_strServerReply = l_strReply;
			}
				

			}  catch (ClientProtocolException e) {
				l_strServerReply = "";
				} catch (IOException e) {
				// For this task a network failure clears the reply slot, whereas the summary
				// task's catches leave the slot unchanged.
				l_strServerReply = "";
				}
		}
	}

	/**
	 * Downloads the leave summary and replaces the local summary table. doInBackground reads the
	 * imei and the table name. SendResponseAsyncTask also runs it inline.
	 */
	private class SendResponseAsyncTaskAttendance extends AsyncTask<String, Integer, Double> {
		int myProgress;
		String m_strIMEI="";
		String m_strTableName="";

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... params) {

			m_strIMEI=params[0];
			m_strTableName=params[1];
			postData(params[0]);

			return null;
		}

		protected void onPostExecute(Double result){
			ServerReplyAction(l_strServerReply);
		}
		protected void onProgressUpdate(Integer...progress){
			progressBar.setProgress(progress[0]);
        }

        public void postData(String request) {
		    String l_strResultAll="";
		    // Only imei and ver are posted to this endpoint.
		    String l_strServerUrl = server_ipname+"/MDQueryLimitedMasters.do";

			try {

			HashMap<String,String> m_objHashMap = new HashMap<String, String>();
			
			m_objHashMap.put("imei",m_strIMEI);
			m_objHashMap.put("ver",app_version);
			
			String l_strURL = l_strServerUrl;
			URL url = new URL(l_strURL);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

			try {
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, new SecureRandom());
				conn.setSSLSocketFactory(sc.getSocketFactory());
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
			}

			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			CommonUtils utils= new CommonUtils();

			String l_strPostData = utils.getPostDataString(m_objHashMap);
			
			writer.write(l_strPostData);
			writer.flush();
			writer.close();
			os.close();
			int responseCode=conn.getResponseCode();

			//Get Response	
		
			String line;

			try{
				if (responseCode == 200) {
					BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
					while ((line=br.readLine()) != null) { 
						l_strResultAll+=line;
					}
					br.close();
				}
				else
				{
					l_strResultAll="";

				}
				if(conn != null)     
				{
					conn.disconnect(); 
				}
			}
			catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());
			}
				
			String l_strReply = "";
			JSONArray l_JsonArray_EmergencyArray = null;
			//parse json data in string
			try{
			  JSONObject loc_jsonobjAll = new JSONObject(l_strResultAll);
			  // Old rows are deleted only after the EngineerLeaveSummaryTable array is found, so
			  // an empty or malformed reply keeps the previous summary.
			  l_JsonArray_EmergencyArray = loc_jsonobjAll.getJSONArray("EngineerLeaveSummaryTable");
			  // The no-argument DeleteFromDB clears attendancesummary_as through
			  // SQLConAttendaceSumary.
			  DeleteFromDB();
			  for(int ln_inxloop = 0; ln_inxloop<l_JsonArray_EmergencyArray.length(); ln_inxloop++){
				JSONObject loc_BasicJobJSOb = l_JsonArray_EmergencyArray.getJSONObject(ln_inxloop);
				String l_TypeID = loc_BasicJobJSOb.getString("typeid")+"";
				String l_strTypeValue = loc_BasicJobJSOb.getString("typevalue")+"";

				// Three String arguments select the overload that writes through SQLConCMDBMasters
				// into m_strTableName.
				addRecordToDB(l_TypeID,l_strTypeValue,m_strTableName);			  }
			  // The reply becomes "Success" only for a non-empty array; for example, 3 rows give
			  // "Success", while an empty array stores "".
			  if(l_JsonArray_EmergencyArray.length() >0)
			  {
				  l_strReply = "Success";  
			  }
			}catch (JSONException e) {
				e.printStackTrace();
			}catch (ParseException e1) {
				e1.printStackTrace();
			}

				
			if(!l_strReply.equals(null))
			{
				l_strServerReply = l_strReply;
			}
				

			}  catch (ClientProtocolException e) {
			
				} catch (IOException e) {
			
				}
		}
	}


	/**
	 * Downloads a master list and fills the spinner from the local copy. The map passed to execute
	 * is posted unchanged, and CommonUtils.getTableName derives the table name from that same map.
	 */
	private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String,String>, Integer, Double> {
		int myProgress;
		String m_strIMEI="";
		String m_strTableName="";

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(HashMap<String,String>... params) {
			CommonUtils utils= new CommonUtils();

			try {
				 // If getTableName throws, m_strTableName stays empty.
				 m_strTableName = utils.getTableName(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			postData(params[0]);

			return null;
		}

		/**
		 * Unlike the other two tasks, this one does not call ServerReplyAction. The spinner is
		 * rebuilt from the table whether or not the download succeeded, so a previously stored
		 * list is still shown.
		 */
		protected void onPostExecute(Double result){
	
			PopulateSpinner(m_strTableName);

		}
		protected void onProgressUpdate(Integer...progress){
			progressBar.setProgress(progress[0]);
        }

        /**
         * The request map is form-encoded as it is, so the criteria, imei and ver set in onCreate
         * reach the server.
         */
        public void postData(HashMap<String,String> request) {
		    String l_strResultAll="";
		    String l_strServerUrl = server_ipname+"/MDLeaveTypeMaster.do";
			try {

			String l_strURL = l_strServerUrl;
			URL url = new URL(l_strURL);
			HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

			try {
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, new SecureRandom());
				conn.setSSLSocketFactory(sc.getSocketFactory());
			}
			catch(Exception e)
			{
				e.printStackTrace();
				
			}

			conn.setReadTimeout(15000);
			conn.setConnectTimeout(15000);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			CommonUtils Postutils= new CommonUtils();

			String l_strPostData = Postutils.getPostDataString(request);
			
			writer.write(l_strPostData);
			writer.flush();
			writer.close();
			os.close();

			//Get Response	
		
			String line;

				// Failures here are only logged. l_strResultAll then stays empty, the parse below
				// fails, and the reply slot ends up as "".
				if (conn.getResponseCode() == 200) {
					BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
					while ((line=br.readLine()) != null) { 
						l_strResultAll+=line;
					}
					br.close();
				}
				else
				{
					l_strResultAll="";

				}
				if(conn != null)     
				{
					conn.disconnect(); 
				}
			}
			catch(Exception e){
				e.printStackTrace();
			}
				
			String l_strReply = "";
			JSONArray l_JsonArray_EmergencyArray = null;
			//parse json data in string
			try{
			  JSONObject loc_jsonobjAll = new JSONObject(l_strResultAll);
			  
			  // Only the leavetypemaster_ltm name selects an array. The table is cleared after the
			  // LeaveType array is found and before the new rows are added.
			  if(m_strTableName.equals("leavetypemaster_ltm")){l_JsonArray_EmergencyArray = loc_jsonobjAll.getJSONArray("LeaveType");DeleteFromDB(m_strTableName);}
			  
			  for(int ln_inxloop = 0; ln_inxloop<l_JsonArray_EmergencyArray.length(); ln_inxloop++){
				JSONObject loc_BasicJobJSOb = l_JsonArray_EmergencyArray.getJSONObject(ln_inxloop);
				String l_TypeID = loc_BasicJobJSOb.getString("typeid")+"";
				String l_strTypeValue = loc_BasicJobJSOb.getString("typevalue")+"";

				addRecordToDB(l_TypeID,l_strTypeValue,m_strTableName);			  }
			  // The top-level Reply is read after the rows. If it is missing, the rows are already
			  // stored but the reply stays empty.
			  l_strReply = loc_jsonobjAll.getString("Reply")+"";	
			  
			}catch (JSONException e) {
				e.printStackTrace();
			}catch (ParseException e1) {
				e1.printStackTrace();
			}

				
			if(!l_strReply.equals(null))
			{
				l_strServerReply = l_strReply;
			}
		}
	}

	/**
	 * Click handler that asks for confirmation before posting. An empty latitude changes only the
	 * dialog text; "Yes" still sends with empty coordinates.
	 */
	public void onClickSubmitResponse(View _objView)
	{
		String l_strTitle="";
		String l_strMessage="";
		if(l_strLat.equals("")) {l_strTitle="Location Not Found";l_strMessage="Click No to wait for location or Click Yes to send your availability without location";}
		else{l_strTitle="Confirmation";l_strMessage="Click yes to send your availability";}
		
		AlertDialog.Builder adb=new AlertDialog.Builder(this);
		adb.setTitle(l_strTitle);
		adb.setMessage(l_strMessage).setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int which)
			{
				// DatePicker months are zero-based, hence the +1.
				DatePicker dp = (DatePicker) findViewById(R.id.fromdate);
				int day = dp.getDayOfMonth();
				int month = dp.getMonth() + 1;
				int year = dp.getYear();
				String l_strFromDate = "";

				String l_strYear = String.valueOf(year);
				String l_strDay = String.valueOf(day);
				String l_strMonth = String.valueOf(month);

				// Keeps the last two digits of the year and prefixes "20"; for example, 2024 gives
				// "24" and then "2024".
				l_strYear = l_strYear.substring(2, 4);
				l_strYear = "20" + l_strYear;

				int l_FdateLen = l_strDay.length();
				int l_fmonthlen = l_strMonth.length();

				// A single-digit day or month gets a leading zero, so 5 March 2024 becomes
				// "2024-03-05".
				if(l_FdateLen == 1) {
					l_strDay = String.valueOf(day);
					l_strDay = "0" + l_strDay;
				}

				if(l_fmonthlen == 1) {
					l_strMonth = String.valueOf(month);
					l_strMonth = "0" + l_strMonth;
				}

				l_strFromDate = l_strYear + "-" + l_strMonth + "-" + l_strDay;

				// The end date is built the same way from the second picker.
				DatePicker dpToDate = (DatePicker) findViewById(R.id.todate);
				int Today = dpToDate.getDayOfMonth();
				int Tomonth = dpToDate.getMonth() + 1;
				int Toyear = dpToDate.getYear();
				String l_strToDate = "";

				String l_strTYear = String.valueOf(Toyear);
				String l_strToDay = String.valueOf(Today);
				String l_strTMonth1 = String.valueOf(Tomonth);

				l_strTYear = l_strTYear.substring(2, 4);
				l_strTYear = "20" + l_strTYear;

				int l_TdateLen = l_strToDay.length();
				int l_Tmonthlen = l_strTMonth1.length();

				if(l_TdateLen == 1) {
					l_strToDay = String.valueOf(Today);
					l_strToDay = "0" + l_strToDay;
				}

				if(l_Tmonthlen == 1) {
					l_strTMonth1 = String.valueOf(Tomonth);
					l_strTMonth1 = "0" + l_strTMonth1;
				}

				l_strToDate = l_strTYear + "-" + l_strTMonth1 + "-" + l_strToDay;

				// l_strLeaveTypeID and the coordinates are read when "Yes" is tapped, not when the
				// dialog opened, so a fix that arrives in between is included.
				String l_strIMEI = RandomNumberGeneration.GetRandomNumber(EnggAvailabilityActivity.this) + "";
				SendResponseAsyncTask l_objTask = new SendResponseAsyncTask();
				l_objTask.execute(l_strIMEI,l_strLeaveTypeID,l_strLat,l_strLon,l_strFromDate,l_strToDate);

			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog,int id)
			{
				Toast.makeText(getApplicationContext(), "Sending cancelled", Toast.LENGTH_LONG).show();
				dialog.cancel();
			}
		});

		AlertDialog ad=adb.create();
		ad.show();

	}
	
	/**
	 * Rebuilds the summary list, shows and stores the reply, then handles two special replies. The
	 * checks read the field rather than the parameter; both callers pass the field, so the two
	 * hold the same value.
	 */
	public void ServerReplyAction(String _strServerReply)
	{
		BuildTable();
		if(l_strServerReply.equals("")){}
		
		
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		// Storing happens before the checks, so the label shows the raw "UpdateApp" rather than
		// the replacement text set below.
		ServerReplyStore(_strServerReply);
		
		if(l_strServerReply.equals("UpdateApp"))
		{
			// Marks the device unregistered and stops upgpservice; commit writes synchronously
			// before the service is stopped.
			editor.putString("RegisterStatus","UnRegistered");
			editor.commit();
			
			Intent intent = new Intent(this, upgpservice.class);
			stopService(intent);
			// The replacement text lives only in the field; it is neither shown nor stored here.
			l_strServerReply="Please Update Application";
		}
		
		if(l_strServerReply.equals("Unregister"))
		{
			editor.putString("RegisterStatus","UnRegistered");
			editor.commit();
			
			Intent intent = new Intent(this, upgpservice.class);
			stopService(intent);
		}

	}
	
	/**
	 * Shows the reply after a "Last Server Reply: " prefix and keeps it under
	 * ServerReplyStoreEnggAvailability.
	 */
	public void ServerReplyStore(String _strServerReply)
	{
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		
		TextView tv_LblServerReply = (TextView)findViewById(R.id.lblServerReply);
		tv_LblServerReply.setText("Last Server Reply: "+ _strServerReply);
		
		editor.putString("ServerReplyStoreEnggAvailability", _strServerReply);
		editor.commit();
	}
	
	/**
	 * Inserts one (typeid, typevalue) row into the named masters table, opening a new
	 * SQLConCMDBMasters for each row. The returned value is always 0.
	 */
	public float addRecordToDB(String m_strTypeID, String m_strTypeValue,String _strTableName) {
        float price=0;
        SQLConCMDBMasters m_objSQLConAttDB = new SQLConCMDBMasters(this);
        m_objSQLConAttDB.open();  
        SQLDataMasters m_objSQLDataMasters=new SQLDataMasters(
        		m_strTypeID,
        		m_strTypeValue);
     
        m_objSQLConAttDB.addRecord(m_objSQLDataMasters,_strTableName);
        return price;
    }
	
	/**
	 * Empties the named masters table before leave types are reloaded; always returns 0.
	 */
	public float DeleteFromDB(String _strTableName)
	{
        SQLConCMDBMasters m_objDelDB = new SQLConCMDBMasters(this);
        m_objDelDB.open();
        m_objDelDB.deleteAllRecords(_strTableName);
		return 0;
	}
	
	
	/**
	 * Loads the given table into MyData items and binds them to the leave-type spinner. The
	 * listener captures the final array, so a selected position maps directly to its row.
	 */
	private void PopulateSpinner(final String _strTableName)
	{
		 	final Spinner spinner = (Spinner)findViewById(R.id.spinSelectLeaveType);
		    SQLConCMDBMasters m_objSQLConDB=new SQLConCMDBMasters(this);
	        m_objSQLConDB.open();

	        Cursor l_Cursor=m_objSQLConDB.readEntry(_strTableName);
        
	        int l_iRecCount = l_Cursor.getCount();

		    final MyData[] items = new MyData[l_iRecCount];
		    for(int li_cnt=0;li_cnt<l_iRecCount;li_cnt++)
		    {
					// Column 0 becomes the type id and column 1 the display value, following
					// MyData's (id, value) constructor order.
					items[li_cnt] = new MyData(l_Cursor.getString(0),l_Cursor.getString(1));
					l_Cursor.moveToNext();
		    }
		    
		    l_Cursor.close();
		    final ArrayAdapter<MyData> adapter =
		    	    new ArrayAdapter<MyData>(this,
		    	        android.R.layout.simple_spinner_item,items);
		    	adapter.setDropDownViewResource(
		    	    android.R.layout.simple_spinner_dropdown_item);
		    	spinner.setAdapter(adapter);
		    	// A spinner reports its initial selection once laid out, so when rows exist the
		    	// first leave type becomes l_strLeaveTypeID without user action. With no rows the
		    	// field stays empty.
		    	spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		    	{

		    	    @Override
		    	    public void onItemSelected(AdapterView<?> parent,View view,int position,long id)
		    	    {
		    	        MyData data = items[position];
		    	        String l_strID = data.getTypeid();
		    	        String l_strValue = data.getTypevalue();
		    	        
						spinnerCommonListner(l_strID, l_strValue, _strTableName);
		    	    }

		    	    @Override
		    	    public void onNothingSelected(AdapterView<?> parent)
		    	    {

		    	    }
		    	});

	           
		 }

	/**
	 * Spinner item pairing a leave type id with its label; toString returns the label, which is
	 * the text ArrayAdapter displays.
	 */
	class MyData
	{
	    String typevalue;

		String typeid;
		public MyData(String l_strID,String l_strValue)
		{

			typevalue = l_strValue;
			typeid = l_strID;
		}

		public String getTypevalue()
		{
			return typevalue;
		}

		public void setTypevalue(String typevalue)
		{
			this.typevalue = typevalue;
		}

		public String getTypeid()
		{
			return typeid;
		}

		public void setTypeid(String typeid)
		{
			this.typeid = typeid;
		}

		@Override
		public String toString()
		{
			return typevalue;
		}
	}	
	
	/**
	 * Only the id is kept, for the next leave request.
	 */
	private void spinnerCommonListner(String _strLeaveTypeID, String strLeaveTypeValue,String _strTableName)
	{
		l_strLeaveTypeID = _strLeaveTypeID;
	}	

	/**
	 * On failure, shows Play services' own error dialog with request code 0 and returns false, so
	 * onCreate skips building the client.
	 */
	private boolean isGooglePlayServicesAvailable()
	{
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if(status == ConnectionResult.SUCCESS) {
			return true;
		}
		else
		{
			GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
			return false;
		}
	}	
	// LogCat tag
	private static final String TAG = "LocationActivity";

	// Google client to interact with Google API
	GoogleApiClient mGoogleApiClient;

	LocationRequest mLocationRequest;

	private LocationRequest locationRequest;
	Location mCurrentLocation;
	String mLastUpdateTime;

	/**
	 * Creating location request object
	 * */
	protected void createLocationRequest()
	{
		// Balanced-power priority with a 10 s requested and 5 s fastest interval;
		// startLocationUpdates uses this request.
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
	}	

	/**
	 * Connecting here leads to onConnected, which starts the updates.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		Log.d(TAG,"onStart fired ..............");
		try
		{
			mGoogleApiClient.connect();
		}
		catch(Exception ex)
		{
			
		}
	}

	/**
	 * The log after disconnect shows false once the client has disconnected, and also when it was
	 * never built.
	 */
	@Override
	public void onStop()
	{
		super.onStop();
		Log.d(TAG,"onStop fired ..............");
		try
		{
			mGoogleApiClient.disconnect();
		}
		catch(Exception ex)
		{
			
		}
		Log.d(TAG,"isConnected ...............: " + (mGoogleApiClient != null && mGoogleApiClient.isConnected()));
	}

	@Override
	public void onConnected(Bundle arg0)
	{
		// Once connected with google api, start location updates
		Log.d(TAG,"onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());

		startLocationUpdates();
	}


	/**
	 * Starting the location updates
	 * */
	protected void startLocationUpdates()
	{
		// requestLocationUpdates throws SecurityException when location permission is missing. It
		// is swallowed here, so no fixes arrive and l_strLat stays empty.
		try
		{	
			LocationServices.FusedLocationApi.requestLocationUpdates(
					mGoogleApiClient,mLocationRequest,this);
		}
		catch(SecurityException se)
		{
			
		}
		Log.d(TAG,"Location update started ..............: ");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result)
	{
		Log.d(TAG,"Connection failed: " + result.toString());
	} 

	@Override
	public void onLocationChanged(Location location)
	{
		Log.d(TAG,"Firing onLocationChanged..............................................");
		// Each fix is kept together with a localized time string; updateUI then decides which
		// coordinates to use.
		mCurrentLocation = location;
		mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

		updateUI();
	}	

	/**
	 * Updating the stored coordinates and the location text.
	 * */
	private void updateUI()
	{
		Log.d(TAG,"UI update initiated .............");
		if(null != mCurrentLocation)
		{
			String lat = String.valueOf(mCurrentLocation.getLatitude());
			String lng = String.valueOf(mCurrentLocation.getLongitude());

			try
			{
				// Only a LatLonApproximity distance above 250 takes this branch. The fix is then
				// saved to preferences with a timestamp and becomes the coordinates sent; any
				// other result falls back to the last saved pair.
				if(LatLonApproximity.CalculateDistance(lat,lng,this) > 250.00f
						&& LatLonApproximity.CalculateDistance(lat,lng,this) > 0.00f)
				{

					Date today = new Date();
					SimpleDateFormat formatter = new SimpleDateFormat();

					SharedPreferences prefs = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();

					editor.putString("LastLocationUpdateTS",formatter.format(today));
					editor.putString("LastLat",lat);
					editor.putString("LastLon",lng);

					editor.commit();

					l_strLat = lat;
					l_strLon = lng;
				}
				else
				{
					SharedPreferences prefs = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();

					// With no saved pair both default to "0", so l_strLat is no longer empty and
					// the submit dialog shows the normal confirmation.
					l_strLat = prefs.getString("LastLat","0");
					l_strLon = prefs.getString("LastLon","0");
					
					lat = l_strLat;
					lng = l_strLon;
				}
			}
			catch(Exception e)
			{
				// If the distance check throws, the raw fix is used and shown but not saved.
				e.printStackTrace();

				l_strLat = lat;
				l_strLon = lng;
			}

			((TextView)findViewById(R.id.lblcurrentlocation)).setText("Location: " + lat + "," + lng);
		}
		else
		{
			Log.d(TAG,"location is null ...............");
		}
	}	

	@Override
	protected void onPause()
	{
		super.onPause();
		// Updates stop on pause. onResume restarts them only if the client is still connected; the
		// first start comes from onConnected.
		stopLocationUpdates();
	}

	/**
	 * Stopping location updates
	 */
	protected void stopLocationUpdates()
	{
		// The check skips the API call when the client was never built or is not connected.
		if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			LocationServices.FusedLocationApi.removeLocationUpdates(
					mGoogleApiClient,this);
		}
		Log.d(TAG,"Location update stopped .......................");
	}

	@Override
	public void onResume()
	{
		super.onResume();

		if(mGoogleApiClient != null && mGoogleApiClient.isConnected())
		{
			startLocationUpdates();
			Log.d(TAG,"Location update resumed .....................");
		}
	}

	@Override
	public void onConnectionSuspended(int arg0)
	{
	} 

	/**
	 * Reads every row of attendancesummary_as into the summary list. Column 0 and column 1 are
	 * passed to SQLDataMasters in that order, and each row shows getM_strTypeValue, a colon, then
	 * getM_strTypeID.
	 */
	private void BuildTable()
	{	
		SQLConAttendaceSumary m_objSQLConDB = new SQLConAttendaceSumary(this);
		m_objSQLConDB.open();

		Cursor l_Cursor = m_objSQLConDB.readEntry(l_strTableName);
		int l_iRecCount = l_Cursor.getCount();
		
		l_Cursor.getColumnCount();
		// A fresh cursor sits before its first row, so moveToFirst is needed before reading. With
		// zero rows the loop below does not run and the list is emptied.
		l_Cursor.moveToFirst();


		ListView listview = (ListView)findViewById(R.id.listview);
		String[] l_strValues= new String[l_iRecCount];
		String[] l_strValues2= new String[l_iRecCount];
		

		ArrayList<SQLDataMasters> l_pljobItems=new ArrayList<SQLDataMasters>();
		SQLDataMasters l_objplJob;
		for(int li_cnt=0;li_cnt<l_iRecCount;li_cnt++)
		{	
			l_strValues[li_cnt]= l_Cursor.getString(0);
			l_strValues2[li_cnt]=l_Cursor.getString(1);
			l_Cursor.moveToNext();
		}
		l_Cursor.close();
		
		for(int li_cnt=0;li_cnt<l_strValues.length;li_cnt++)
		{
			l_objplJob = new SQLDataMasters(
					l_strValues[li_cnt],
					
					l_strValues2[li_cnt]);

			l_pljobItems.add(l_objplJob);
		}
		
		arrayAdapter = new MySimpleArrayAdapter(
				this,
				l_pljobItems
				);
		listview.setAdapter(arrayAdapter);

	    // Called after setAdapter so the helper sees the new rows.
	    ListUtility.setListViewHeightBasedOnChildren(listview);

	}
	
	/**
	 * Row adapter for the summary list. Each getView call inflates listview_item anew rather than
	 * reusing convertView.
	 */
	public class MySimpleArrayAdapter extends ArrayAdapter<SQLDataMasters> {
		  private final Context context;
		  private final ArrayList<SQLDataMasters> values;

		  public MySimpleArrayAdapter(Context context, ArrayList<SQLDataMasters> l_valuesPassed) {
		    super(context, R.layout.listview_item, l_valuesPassed);
		    this.context = context;
		    this.values = l_valuesPassed;
		  }

		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
		    LayoutInflater inflater = (LayoutInflater) context
		        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View rowView = inflater.inflate(R.layout.listview_item, parent, false);
		    
		    TextView textView = (TextView) rowView.findViewById(R.id.plheader);
		    values.get(position).getM_strTypeValue();
	        textView.setText(
	        					values.get(position).getM_strTypeValue()+":"+
	        					values.get(position).getM_strTypeID()
	        				); 
	        return rowView;
		  }
		} 

	/**
	 * Clears attendancesummary_as through SQLConAttendaceSumary, naming the table literally;
	 * l_strTableName holds the same value. Always returns 0.
	 */
	public float DeleteFromDB()
	{
        SQLConAttendaceSumary m_objDelDB = new SQLConAttendaceSumary(this);
        m_objDelDB.open();
        m_objDelDB.deleteAllRecords("attendancesummary_as");
		return 0;
	}
	
	/**
	 * Five-field overload that writes a summary row through SQLConAttendaceSumary into
	 * l_strTableName; always returns 0.
	 */
	public float addRecordToDB(String m_strTypeID, String m_strTypeValue,String m_strFromDate,String m_strToDate,String m_strLeaveDays) {
        float price=0;
        SQLConAttendaceSumary m_objSQLConAttDB = new SQLConAttendaceSumary(this);
        m_objSQLConAttDB.open();  
        SQLDataAttendancesummary m_objSQLDataAttendancesummary=new SQLDataAttendancesummary(
        		m_strTypeID,
        		m_strTypeValue,
        		m_strFromDate,
        		m_strToDate,
        		m_strLeaveDays);
     
        m_objSQLConAttDB.addRecordToDBForAttendance(m_objSQLDataAttendancesummary,l_strTableName);
        return price;
    }
}
