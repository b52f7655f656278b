/*
 * Downloads spare-part master lists from the server at the stored "CustUrl" and rewrites the
 * matching local SQLite tables, with spinner code that lists part names and the part codes filed
 * under each. onCreate reads the server URL, app version and feature flags from preferences and,
 * unless asset-make mode is on, starts a part-name fetch. The submit button then runs one of three
 * AsyncTask syncs, chosen by those flags. Each task posts form data over HTTPS on a worker thread,
 * parses the JSON reply, empties and refills tables through the SQLCon helpers, and advances the
 * shared progress bar. It leaves its summary in l_strServerReply, which onPostExecute shows and
 * persists through ServerReplyAction, while a fused-location client, connected in onStart and
 * paused in onPause, keeps the stored last position current.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the fused-location and client callbacks itself, so this one instance receives
 * connection events and position fixes as well as running the syncs.
 */
public class RefreshPartNameActivity extends Activity implements
		LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

	// Initializing variables here
	ProgressBar progressBar;
	SharedPreferences settings;
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * l_strServerReply is written by the background tasks and read in their onPostExecute, so it
	 * carries each run's outcome from the worker thread to the UI thread; nothing resets it
	 * between runs.
	 */
	String l_strServerReply = "", server_ipname = "", app_version="", 
			l_strTicketID="",l_strLat="",l_strLon="", l_strPartCode="", l_strPartName="";
	/**
	 * Row counts received for part names and part codes feed the success summary; each task
	 * overwrites only the counts of the lists it fetched.
	 */
	int partnamecount = 0, partcodecount = 0;
	
	// Settings flags and local logo path
	String l_strFlagForassetmake ="",l_strSpareReqwithinov ="",l_strLocImgurlFromInternalstorage = "";
	
	
	// Variables for GPS Location Codes Here
	private static final String TAG = "LocationActivity";
	Location mCurrentLocation;
	// location updates interval
	private static final long INTERVAL = 10000; 
	/**
	 * Milliseconds: updates are requested every 10 s and accepted no faster than every 5 s.
	 */
	private static final long FASTEST_INTERVAL = 5000;
	// Google client to interact with Google API
	GoogleApiClient mGoogleApiClient;
	LocationRequest mLocationRequest;
	String mLastUpdateTime;	
	// Variable Declaration Ends

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_refresh_part_name);
		
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);		
		try{
			
			// server_ipname is the base each task appends its endpoint path to; with the empty
			// default the URL has no protocol, so the task's catch leaves the result empty and the
			// sync reports a connection error.
			server_ipname = settings.getString("CustUrl", "");
			app_version =settings.getString("Appver", "");
			l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");
			ImageView img =(ImageView) findViewById(R.id.logo);
			// Uses the stored logo file when it exists, else the bundled logo; an exception
			// anywhere in this block leaves the layout's default image.
			File f = new File(l_strLocImgurlFromInternalstorage);
			if(f.exists())
			{img.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath())); }
			else
			{ img.setImageResource(R.drawable.unopoint_logo);}
			
		}catch(Exception ex)
		{
		}
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		
		// Starting of the GPS check here
		// First we check if Google Play Service is available or not
				if (!isGooglePlayServicesAvailable()) {
					finish();
				}

				// The request must exist before onConnected calls startLocationUpdates, which
				// hands it to the fused provider.
				createLocationRequest();
				// The client is only built here; onStart connects it and onConnected starts the
				// updates.
				mGoogleApiClient = new GoogleApiClient.Builder(this)
						.addApi(LocationServices.API)
						.addConnectionCallbacks(this)
						.addOnConnectionFailedListener(this).build();
		// GPS Ends here
				
				l_strFlagForassetmake = settings.getString("Asset_Make", "");
				l_strSpareReqwithinov = settings.getString("flagforSpareReqwithinov", "");
				
				getIntent().getExtras();
				TextView myTVC = (TextView) findViewById(R.id.lblServerReply);
				// Shows the reply that ServerReplyStore persisted on an earlier run.
				myTVC.setText("Last Server Reply: "
						+ settings.getString("ServerReplyStorePartName", ""));
				// Part names are fetched on open only when the asset-make flag is not "Yes"; in
				// asset-make mode the names come with the asset-wise sync started from the submit
				// button.
				if (!l_strFlagForassetmake.equals("Yes")
						&& !l_strFlagForassetmake.equals("Yes")) {
					String imei = "" + RandomNumberGeneration
							.GetRandomNumber(RefreshPartNameActivity.this);
					// Request fields: "imei" from RandomNumberGeneration, "ver" from the stored
					// app version, and "criteria" naming the master list to return.
					final HashMap<String, String> formData = new HashMap<String, String>();
					formData.put("imei", imei);
					formData.put("ver", "" + app_version);
					formData.put("criteria", "partnamemst_pnm");
					new GetMastersDataAsyncTask().execute(formData);
				} 
				  Button submitBTN =  (Button) findViewById(R.id.but_submit);
	        	   submitBTN.setFocusable(true);
	        	   submitBTN.setFocusableInTouchMode(true);
	        	   submitBTN.requestFocus();
	}

	
	
	/**
	 * Clears the reply label, then asks for confirmation before any sync, since every sync empties
	 * and refills whole tables.
	 */
	public void onClickSubmitResponse(View v) {

		TextView myTVC = (TextView) findViewById(R.id.lblServerReply);
		myTVC.setText("Last Server Reply:");
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("The part sync might take some time depending on your phone/network speed. ");
		builder.setMessage("Pls confirm to continue.")

		.setCancelable(false)
				
		.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
						String strDateCrn = new StringBuilder().append(
								"KSYS ATA ").append("").toString();
						
						String imei = "" + RandomNumberGeneration
								.GetRandomNumber(RefreshPartNameActivity.this);
						// Asset-make mode is checked before spare-with-inventory mode; with
						// neither, only part codes are fetched, and their summary also reports the
						// part-name count left by the fetch in onCreate.
						if (l_strFlagForassetmake.equals("Yes")) {
							final HashMap<String, String> formData = new HashMap<String, String>();
							formData.put("imei", imei);
							formData.put("ver", "" + app_version);
							formData.put("action", "ShowAllAssetDetails");

							new GetMastersDataAsyncTaskwithAssetwise().execute(formData);
						} else if (l_strSpareReqwithinov.equals("Yes")) {
							final HashMap<String, String> formData = new HashMap<String, String>();
							formData.put("imei", imei);
							formData.put("ver", "" + app_version);
							formData.put("criteria", "showSpareWithInvDetails");

							new GetMastersDataAsyncTaskwithSparewithInvDetails().execute(formData);
						}else{
							final HashMap<String, String> formData = new HashMap<String, String>();
							formData.put("imei", imei);
							formData.put("ver", "" + app_version);
							formData.put("criteria", "partcodemst_pcm");
							new GetMastersDataAsyncTask().execute(formData);
						}
						
					}
				})
		.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					// Declining leaves every table and the stored reply untouched.
					public void onClick(DialogInterface dialog, int id) {
						Toast.makeText(getApplicationContext(), "Part Name Refresh cancelled", Toast.LENGTH_LONG).show();
						dialog.cancel();
						
					}
				});
		AlertDialog alert = builder.create();
		alert.show();	
	}
	
	/**
	 * Removes the rows of partconsumedmst_pcm whose ticketid_pcm equals l_strTicketID; like every
	 * DB helper here it returns 0, so callers get no success signal.
	 */
	public float DeleteFromDB()
	{
		float flt = 0;
		SQLConTicketView isltcm = new SQLConTicketView(this);
		isltcm.open();
		
		isltcm.deleteAllRecordsForPart("partconsumedmst_pcm","ticketid_pcm", l_strTicketID);
		return flt;
	}
	
	/**
	 * Empties a whole master table; the syncs call it before inserting the fresh list, so each
	 * sync replaces rows rather than merging them.
	 */
	public float DeleteFromDB(String l_strTableName) {
		float flt = 0;
		SQLConCMDBMasters islcm = new SQLConCMDBMasters(this);
		islcm.open();
		islcm.deleteAllRecords(l_strTableName);
		islcm.close();
		return flt;
	}

	/**
	 * Fills the part-code or part-name spinner from the table of that name; for any other name
	 * spin stays null and the resulting exception is only printed by the catch.
	 */
	private void PopulateSpinner(final String strTableName) {
		Spinner spin;
		try {
			spin = null;

			if (strTableName.equals("partcodemst_pcm")) {
				spin = (Spinner) findViewById(R.id.spinselectpartcode);
			}
			if (strTableName.equals("partnamemst_pnm")) {
				spin = (Spinner) findViewById(R.id.spinselectpartname);
			}

			SQLConCMDBMasters getData = new SQLConCMDBMasters(this);
			getData.open();
			Cursor cursor = getData.readEntry(strTableName);
			final int count = cursor.getCount();
			// Construct array to store data returned
			final MyData[] items = new MyData[count];

			// Column 0 becomes the id and column 1 the label of each entry, and the cursor is
			// advanced after each read.
			for (int i = 0; i < count; i++) {
				items[i] = new MyData(cursor.getString(0), cursor.getString(1));
				cursor.moveToNext();
			}

			// Creating adapter for spinner
			ArrayAdapter<MyData> dataAdapter = new ArrayAdapter<MyData>(this,
					android.R.layout.simple_spinner_item, items);

			// Drop down layout style - list view with radio button
			dataAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

			// Attaching data adapter to spinner
			spin.setAdapter(dataAdapter);
			// Passes the label, not the id, on to spinnerCommonListner, which for the part-name
			// spinner refills the part-code spinner.
			spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				@Override
				public void onItemSelected(AdapterView<?> parent, View v,
						int position, long id) {
					MyData selectedData = items[position];
					String parentid = selectedData.getTypeid();
					String parentval = selectedData.getTypevalue();
					spinnerCommonListner(parentid, parentval, strTableName);
				}

				@Override
				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});

		} catch (Exception ex) {

			ex.printStackTrace();

		}

	}

	/**
	 * Part codes from the plain part-code fetch go through SQLConResolutionMasters, the helper
	 * PopulatePartCode reads by parent value, with the part name stored as the third field.
	 */
	public float addPartCodeRecordToDB(String l_strTypeID,
			String l_strTypeValue, String l_strPNM, String l_strTableName) {
		float flt = 0;
		SQLConResolutionMasters islrm = new SQLConResolutionMasters(this);
		islrm.open();
		islrm.addRecord(new SQLResolutionDataMasters(l_strTypeID,
				l_strTypeValue, l_strPNM), l_strTableName);
		islrm.close();

		return flt;

	}
	
	/**
	 * Keeps the chosen code's display value, not its id, as l_strPartCode.
	 */
	private void spinnerCommonListner2(String l_strParentID) {
		l_strPartCode = l_strParentID;
	}
	
	/**
	 * The overloads differ only in how many extra fields the SQLDataMasters row carries; each
	 * opens and closes its own helper per record, so storing N rows opens the database N times.
	 */
	public float addRecordToDB(String l_strTypeID, String l_strTypeValue,
			String l_strTableName) {
		float flt = 0;
		SQLConCMDBMasters islcm = new SQLConCMDBMasters(this);
		islcm.open();
		islcm.addRecord(new SQLDataMasters(l_strTypeID, l_strTypeValue),
				l_strTableName);
		islcm.close();

		return flt;

	}
	
	public float addRecordToDB(String l_strTypeID, String l_strTypeValue,
			String l_strAMMID, String l_strTableName) {
		float flt = 0;
		SQLConCMDBMasters islcm = new SQLConCMDBMasters(this);
		islcm.open();
		islcm.addRecord(new SQLDataMasters(l_strTypeID, l_strTypeValue,
				l_strAMMID), l_strTableName);
		islcm.close();

		return flt;

	}

	public float addRecordToDB(String l_strTypeID, String l_strTypeValue,
			String l_strAMMID, String l_strPCMID, String l_strTableName) {
		float flt = 0;
		SQLConCMDBMasters islcm = new SQLConCMDBMasters(this);
		islcm.open();

		islcm.addRecord(new SQLDataMasters(l_strTypeID, l_strTypeValue,
				l_strAMMID, l_strPCMID), l_strTableName);
		islcm.close();

		return flt;

	}

	/**
	 * This five-field form stores asset make, category and part name beside id and value; both
	 * full syncs use it for part codes.
	 */
	public float addRecordToDB(String l_strTypeID, String l_strTypeValue,
			String l_strAMMID, String l_strPCMID, String l_strPNMID,
			String l_strTableName) {
		float flt = 0;
		SQLConCMDBMasters islcm = new SQLConCMDBMasters(this);
		islcm.open();

		islcm.addRecord(new SQLDataMasters(l_strTypeID, l_strTypeValue,
				l_strAMMID, l_strPCMID, l_strPNMID), l_strTableName);
		islcm.close();

		return flt;

	}


	/**
	 * A part-name pick sets l_strPartName and a part-code pick sets l_strPartCode, and either one
	 * then rebuilds the part-code spinner for the current part name.
	 */
	private void spinnerCommonListner(String l_strParentID, String l_strLabelName, String l_strTableName) {
		
		if (l_strTableName.equals("partcodemst_pcm")) {
			l_strPartCode = l_strLabelName;
		}
		if (l_strTableName.equals("partnamemst_pnm")) {
			l_strPartName = l_strLabelName;
		}
		PopulatePartCode();
	}
	
	/**
	 * commit writes synchronously, so the reply survives the activity and onCreate shows it on the
	 * next open.
	 */
	public void ServerReplyStore(String l_strReply) {
		SharedPreferences.Editor editor = settings.edit();
		TextView myTVC = (TextView) findViewById(R.id.lblServerReply);
		myTVC.setText("Last Server Reply: " + l_strReply);
		editor.putString("ServerReplyStorePartName", l_strReply);
		editor.commit();
	}

	/**
	 * An empty reply means no usable server result and becomes the connection-error message; any
	 * other reply is shown as received.
	 */
	public void ServerReplyAction(String l_strReply) {
		String l_strMSGDisplay = "";

		if (l_strReply.equals("")) {
			l_strMSGDisplay = "Error Connecting Server, Check internet connection";
		} else {
			l_strMSGDisplay = l_strReply;
		}
		ServerReplyStore(l_strMSGDisplay);
		SharedPreferences.Editor editor = settings.edit();

		// Both "UpdateApp" and "Unregister" set RegisterStatus to "UnRegistered"; for "UpdateApp"
		// the label keeps the raw word while the toast says "Please Update Application".
		if (l_strReply.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			l_strMSGDisplay = "Please Update Application";
		}
		if (l_strReply.equals("Unregister")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}

		Toast.makeText(this, l_strMSGDisplay, Toast.LENGTH_LONG).show();

	}
	
	/**
	 * Method to verify google play services on the device
	 * */
	private boolean isGooglePlayServicesAvailable() {
		// A non-success status shows Play services' own error dialog, with request code 0, before
		// returning false.
		int status = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(this);
		if (status == ConnectionResult.SUCCESS) {

			return true;
		} else {
			GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
			return false;
		}
	}
	
	/**
	 * Lists only the part codes stored under l_strPartName, with slot 0 reserved for a "Select"
	 * entry whose id is "0".
	 */
	private void PopulatePartCode() {
		Spinner spin = (Spinner) findViewById(R.id.spinselectpartcode);
		
		SQLConResolutionMasters getResolutionData = new SQLConResolutionMasters(this);
		getResolutionData.open();
		Cursor getPartCode = getResolutionData.readEntrywithParentID("partcodemst_pcm", l_strPartName);
		
		
		final int count = getPartCode.getCount();
		final MyData[] items = new MyData[count + 1];

		// Slot 0 holds the "Select" entry, the part codes follow it
		int i = 0;
		// With count 2 the array has 3 slots: the first pass puts "Select" at 0 and the first row
		// at 1, the second pass puts the second row at 2.
		while (i < count) {
			if (i == 0) {
				items[i] = new MyData("0", "Select");
			}
			i++;
			items[i] = new MyData(getPartCode.getString(0),
					getPartCode.getString(1));
			getPartCode.moveToNext();

		}

		// Creating adapter for spinner
		ArrayAdapter<MyData> dataAdapter = new ArrayAdapter<MyData>(this,
				android.R.layout.simple_spinner_item, items);

		// Drop down layout style - list view with radio button
		dataAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Attaching data adapter to spinner
		spin.setAdapter(dataAdapter);
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v,
					int position, long id) {
				MyData selectedData = items[position];
				String parentid = selectedData.getTypeid();
				String parentval = selectedData.getTypevalue();
				// Picking "Select" stores the text "Select" as l_strPartCode, because the value
				// rather than the id is kept.
				spinnerCommonListner2(parentval);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
	}
	
//Android Google GPS Starts Here

	
	/**
	 * Creating location request object
	 * */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		// High-accuracy priority lets the fused provider use GPS rather than only network
		// positions.
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG,"onStart fired ..............");
		// Connecting here and disconnecting in onStop ties location work to the visible lifetime;
		// onConnected follows asynchronously.
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG,"onStop fired ..............");
		mGoogleApiClient.disconnect();
		Log.d(TAG, "isConnected ...............: " + mGoogleApiClient.isConnected());
	}

	@Override
	public void onConnected(Bundle arg0) {

		// Once connected with google api, get the location
		Log.d(TAG, "onConnected - isConnected ...............: "
				+ mGoogleApiClient.isConnected());
		startLocationUpdates();
	
	}

	protected void startLocationUpdates() {
		// This activity is the listener, so each fix arrives in onLocationChanged.
		LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient,
				mLocationRequest, this);
		Log.d(TAG, "Location update started ..............: ");

	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "Connection failed: " + result.toString());
	}

	@Override
	public void onLocationChanged(Location location) {

		Log.d(TAG,"Firing onLocationChanged..............................................");
		mCurrentLocation = location;
		mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
		updateUI();

	}
	
	@Override
	public void onConnectionSuspended(int arg0) {
		
	}

	private void updateUI() {
		Log.d(TAG, "UI update initiated .............");
		// A null location is only logged, so the stored position and fields stay as they were.
		if (null != mCurrentLocation) {
			String lat = String.valueOf(mCurrentLocation.getLatitude());
			String lng = String.valueOf(mCurrentLocation.getLongitude());
			
			try{
				// Store the new position only when it lies more than 250 meter
				// from the last stored one, else reuse the last stored location
				if(LatLonApproximity.CalculateDistance(lat, lng, this) > 250
						&& LatLonApproximity.CalculateDistance(lat, lng, this) > 0) {
					// A fix 300 m from the stored one is saved with a timestamp and shown; a fix
					// 100 m away is replaced by the stored LastLat/LastLon, which read "0" when
					// none was ever saved.
					Date currentTime = new Date();
					SimpleDateFormat sdf = new SimpleDateFormat();
					SharedPreferences settings = getSharedPreferences(PREFS_NAME,
					MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("LastLocationUpdateTS", sdf.format(currentTime));
					editor.putString("LastLat", lat);
					editor.putString("LastLon", lng);
					editor.commit();

					l_strLat = lat;
					l_strLon = lng;
				
				} else {
					
					// Fetch the last lat lon from shared pref
					SharedPreferences settings = getSharedPreferences(PREFS_NAME,
					MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					l_strLat = settings.getString("LastLat", "0");
					l_strLon = settings.getString("LastLon", "0");

					lat = l_strLat;
					lng = l_strLon;
				
				}
				
			} catch (Exception e) {
				// If the distance check throws, the fresh fix is kept in the fields and shown but
				// not persisted.
				e.printStackTrace();
				l_strLat = lat;
				l_strLon = lng;
			}
			
			// Adding code to display the location in screen			
			TextView myTVC = (TextView) findViewById(R.id.lblcurrentlocation);
			myTVC.setText("Location: " + lat + "," + lng);
			
			// The label is filled and then hidden, so the position lives only in the fields and
			// preferences.
			myTVC.setVisibility(View.GONE);
		} else {
			Log.d(TAG, "location is null ...............");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The guard skips the fused API while the client is not connected; after onStop
		// disconnects it, the reconnect in onStart restarts updates through onConnected.
		if (mGoogleApiClient.isConnected()) {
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
		// When the client is not connected yet, updates start from onConnected instead.
		if (mGoogleApiClient.isConnected()) {
			startLocationUpdates();
			Log.d(TAG, "Location update resumed .....................");
		}
	}
	// Protected Functions for In App Communication
	private String getPostDataString(HashMap<String, String> params)
			throws UnsupportedEncodingException {
		// Builds a form-encoded body: each key and value is URL-encoded as UTF-8 and pairs are
		// joined by "&", so a "ver" of "1 0" becomes "ver=1+0"; pair order follows the HashMap and
		// is not fixed.
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return result.toString();
	}

	// In App Communication Ends here

	private class GetMastersDataAsyncTask extends
			AsyncTask<HashMap<String, String>, Integer, Double> {

		String m_strIMEI = "", m_strTableName = "";
		/**
		 * Per-instance progress; only the part-code path advances it.
		 */
		int myProgress, count;

		@Override
		protected void onPreExecute() {
			if (m_strTableName.equals("partcodemst_pcm")) {
				myProgress = 0;
				count = 0;
			}
		}

		@Override
		protected Double doInBackground(HashMap<String, String>... params) {
			CommonUtils objComUtil = new CommonUtils();
			try {
				// The table name is taken from the form data through CommonUtils; everything below
				// branches on whether it is partcodemst_pcm, and a failure leaves it empty.
				m_strTableName = objComUtil.getTableName(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The part-code fetch moves the bar to 60 before the request, to 70, 80 and 90 at the
			// thirds of the insert loop, and to 100 at the end.
			if (m_strTableName.equals("partcodemst_pcm")) {
				while (myProgress < 60) {
					myProgress++;
					publishProgress(myProgress);
				}
				count = myProgress + 9;
			}
			postData(params[0]);

			return null;
		}

		/**
		 * Only the part-code path writes l_strServerReply, so a part-name fetch leaves whatever an
		 * earlier run stored; on a fresh activity that is empty and no toast appears.
		 */
		protected void onPostExecute(Double result) {

			if (!l_strServerReply.equals("")) {
				ServerReplyAction(l_strServerReply);
			}

		}

		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		public void postData(HashMap<String, String> formData) {
			String l_strResult = "";
			String l_strWebURL = server_ipname + "/MDQueryMasters.do";

			try {
				URL url = new URL(l_strWebURL);
				HttpsURLConnection conn = (HttpsURLConnection) url
						.openConnection();
				
				// TLS context with the default trust managers
	            try { 
	                    // Initialising with null managers uses the platform's default key and
	                    // trust managers; if this throws, the connection keeps its default socket
	                    // factory.
	                    SSLContext sslContext = SSLContext.getInstance("TLS");
	                    sslContext.init(null, null, new SecureRandom());
	                    conn.setSSLSocketFactory(sslContext.getSocketFactory());
	            } catch (Exception e) {
	                    e.printStackTrace();
	            }
				
				// 45 s each for connect and read; a timeout lands in the catch below and leaves
				// l_strResult empty.
				conn.setReadTimeout(45000);
				conn.setConnectTimeout(45000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				// The body is encoded by CommonUtils here rather than by this activity's
				// getPostDataString, which the other two tasks use.
				writer.write(new CommonUtils().getPostDataString(formData));
				writer.flush();
				writer.close();
				os.close();

				// Any status other than 200 gives an empty body, which makes the JSON parse below
				// fail.
				int responseCode = conn.getResponseCode();
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					String line;
					BufferedReader br = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					while ((line = br.readLine()) != null) {
						l_strResult += line;
					}
					br.close();
				} else {
					l_strResult = "";

				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Only the part-code branch sets l_blnParsed, so only that path can report success.
			boolean l_blnParsed = false;
			try {
				// An empty or malformed body throws before either delete runs, so the stored rows
				// survive a failed fetch.
				JSONObject myjsn = new JSONObject(l_strResult);
				JSONArray dt = myjsn.getJSONArray("results");

				// Lists other than part codes are stored with empty third and fourth fields
				// through the four-field overload.
				if (!m_strTableName.equals("partcodemst_pcm")) {
					DeleteFromDB(m_strTableName);

					partnamecount = dt.length();
					for (int i = 0; i < dt.length(); i++) {
						// Adding records to DB Here

						addRecordToDB("" + dt.getJSONObject(i).getString("typeid"),
								"" + dt.getJSONObject(i).getString("typevalue"), "", "",
								m_strTableName);

					}// dt.length
				} else if (m_strTableName.equals("partcodemst_pcm")) {

					DeleteFromDB(m_strTableName);

					partcodecount = dt.length();
					l_blnParsed = true;
					int l_Part = dt.length();
					// With 10 codes l_intDiv is 3, so the rows at indexes 3, 6 and 9 push the bar
					// to 70, 80 and 90; with 2 codes all three markers are "0", and only the step
					// to 70 fires, at index 0.
					int l_intDiv = l_Part / 3;
					String l_strSplit1 = "" + l_intDiv;
					String l_strSplit2 = "" + (l_intDiv * 2);
					String l_strSplit3 = "" + (l_intDiv * 3);

					if (l_strSplit1.contains(".")) {
						String strarray[] = l_strSplit1.split(".");
						l_strSplit1 = strarray[0];
					}
					if (l_strSplit2.contains(".")) {
						String strarray[] = l_strSplit2.split(".");
						l_strSplit2 = strarray[0];
					}
					if (l_strSplit3.contains(".")) {
						String strarray[] = l_strSplit3.split(".");
						l_strSplit3 = strarray[0];
					}

					for (int i = 0; i < dt.length(); i++) {

						try {
							addPartCodeRecordToDB("" + dt.getJSONObject(i).getString("typeid"), 
									"" + dt.getJSONObject(i).getString("typevalue"), 
									"" + dt.getJSONObject(i).getString("partname"), m_strTableName);
							
							// Markers are compared as decimal text with i, and clearing a marker
							// stops a later branch from matching it again.
							if (l_strSplit1.equals("" + i)) {
								while (myProgress < 70) {
									myProgress++;
									l_strSplit1 = "";
									publishProgress(myProgress);
								}
							} else if (l_strSplit2.equals("" + i)) {
								while (myProgress < 80) {
									myProgress++;
									l_strSplit2 = "";
									publishProgress(myProgress);
								}
							} else if (l_strSplit3.equals("" + i)) {
								while (myProgress < 90) {
									myProgress++;
									publishProgress(myProgress);
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}// dt.length

				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}// catch

			if (m_strTableName.equals("partcodemst_pcm")) {

				// On failure the reply becomes the connection-error text, even when the server did
				// answer with something that was not the expected JSON.
				l_strServerReply = l_blnParsed ? "PartName: " + partnamecount + " PartCode : "+ partcodecount + "  Fetch Successfully"
						: "Error Connecting Server, Check internet connection";
			}

			if (m_strTableName.equals("partcodemst_pcm")) {
				while (myProgress < 100) {
					myProgress++;
					publishProgress(myProgress);

				}
			}

		}// PostData
	}// Async Task for Data

	
	/**
	 * Asset-wise sync from MDAssetMakeSettingAction.do: one response replaces five tables, namely
	 * asset makes, part categories, part names and part codes, each tied to an asset make id, and
	 * part descriptions tied to a part code.
	 */
	private class GetMastersDataAsyncTaskwithAssetwise extends
	AsyncTask<HashMap<String, String>, Integer, Double> {

		String m_strIMEI = "";
		int myProgress;

		@Override
		protected void onPreExecute() {

			// Resetting here lets each run's bar start from 0.
			myProgress = 0;
		}


		@Override
		protected Double doInBackground(HashMap<String, String>... params) {
			
			while (myProgress < 60) {
			myProgress++;
			publishProgress(myProgress);
			
			}
			postData(params[0]);


			return null;
		}

		protected void onPostExecute(Double result) {

				
			// Always shown. postData sets l_strServerReply to the summary, or to "" on failure.
			ServerReplyAction(l_strServerReply);
			

		}

		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		public void postData(HashMap<String, String> formData) {
			String l_strResult = "";
			String l_strWebURL = server_ipname + "/MDAssetMakeSettingAction.do";

			try {
				URL url = new URL(l_strWebURL);
				HttpsURLConnection conn = (HttpsURLConnection) url
						.openConnection();
				
				// TLS context with the default trust managers
	            try { 
	                    SSLContext sslContext = SSLContext.getInstance("TLS");
	                    sslContext.init(null, null, new SecureRandom());
	                    conn.setSSLSocketFactory(sslContext.getSocketFactory());
	            } catch (Exception e) {
	                    e.printStackTrace();
	            }
				
				// Same timeouts as the other two tasks.
				conn.setReadTimeout(45000);
				conn.setConnectTimeout(45000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);


				// The bar reaches 80 once the connection is configured, before the body is
				// written.
				while (myProgress < 80) {
				myProgress++;
				publishProgress(myProgress);
				
				}
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(formData));
				writer.flush();
				writer.close();
				os.close();

				int responseCode = conn.getResponseCode();
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					String line;
					BufferedReader br = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					while ((line = br.readLine()) != null) {
						l_strResult += line;
					}
					br.close();
				} else {
					l_strResult = "";

				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The bar reaches 90 after the exchange, whether or not it succeeded.
			while (myProgress < 90) {
			myProgress++;
			publishProgress(myProgress);
			
			}
			boolean l_blnParsed = false;
			try {
				JSONObject myjsn = new JSONObject(l_strResult);
				// Expects top-level arrays Asset, PartCategory, PartName, PartCode and PartDesc;
				// the tables are replaced in that order, so a missing later array throws after the
				// earlier tables were already replaced and l_blnParsed stays false.
				JSONArray dtReg = myjsn.getJSONArray("Asset");

				DeleteFromDB("AssetMakemaster_Amm");// Delete All Record
													// from AMM

				for (int i = 0; i < dtReg.length(); i++) {
					addRecordToDB("" + dtReg.getJSONObject(i).getString("asset_make_id"),
							"" + dtReg.getJSONObject(i).getString("asset_make"),
							"AssetMakemaster_Amm");
				}

				JSONArray dtpartcategory = myjsn.getJSONArray("PartCategory");
				DeleteFromDB("PartCategorymaster_Pcm");// Delete All Record
														// from partCategoryMaster

				for (int i = 0; i < dtpartcategory.length(); i++) {
					addRecordToDB(""
							+ dtpartcategory.getJSONObject(i).getString("typeid"), ""
							+ dtpartcategory.getJSONObject(i).getString("typevalue"),
							"" + dtpartcategory.getJSONObject(i).getString("AssetMakeid"),
							"PartCategorymaster_Pcm");
				}

				JSONArray dtpartnme = myjsn.getJSONArray("PartName");
				// The counts are set before their rows are inserted, so a failure partway through
				// still leaves them updated.
				partnamecount = dtpartnme.length();
				DeleteFromDB("partnamemst_pnm");

				for (int i = 0; i < dtpartnme.length(); i++) {
					addRecordToDB("" + dtpartnme.getJSONObject(i).getString("typeid"),
							"" + dtpartnme.getJSONObject(i).getString("typevalue"),
							"" + dtpartnme.getJSONObject(i).getString("AssetMakeid"), ""
									+ dtpartnme.getJSONObject(i).getString("Partcategoryid"),
							"partnamemst_pnm");

				}

				JSONArray dtpartcode = myjsn.getJSONArray("PartCode");
				partcodecount = dtpartcode.length();
				DeleteFromDB("partcodemst_pcm");

				for (int i = 0; i < dtpartcode.length(); i++) {
					addRecordToDB("" + dtpartcode.getJSONObject(i).getString("typeid"),
							"" + dtpartcode.getJSONObject(i).getString("typevalue"),
							"" + dtpartcode.getJSONObject(i).getString("AssetMakeid"),
							"" + dtpartcode.getJSONObject(i).getString("Partcategoryid"),
							"" + dtpartcode.getJSONObject(i).getString("PartName"),
							"partcodemst_pcm");
				}

				JSONArray dtpartdesc = myjsn.getJSONArray("PartDesc");
				DeleteFromDB("Partdescmaster_Pdm");

				for (int i = 0; i < dtpartdesc.length(); i++) {
					addRecordToDB("" + dtpartdesc.getJSONObject(i).getString("typeid"),
							"" + dtpartdesc.getJSONObject(i).getString("typevalue"),
							"" + dtpartdesc.getJSONObject(i).getString("PartCode"),
							"Partdescmaster_Pdm");
				}
				l_blnParsed = true;

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// The summary is built only when every array was stored. On failure the reply is
			// left empty, which ServerReplyAction shows as a connection error.
			String l_strReply = !l_blnParsed ? "" : "PartName: " + partnamecount + " "
					+ "PartCode : " + partcodecount

					+ "  Fetch Successfully";

			// equals(null) is false for any non-null String, so the reply always replaces
			// l_strServerReply, and it is empty after a failure.
			if (!l_strReply.equals(null)) {
				l_strServerReply = l_strReply;

			}

		
			// Finishes the bar at 100 on success and failure alike.
			while (myProgress < 100) {
			myProgress++;
			publishProgress(myProgress);
			
			}	
		

		}// PostData
	}// Async Task for Data

	
/**
 * Spare-with-inventory sync: it posts to MDQueryMasters.do with criteria showSpareWithInvDetails
 * and replaces part categories, names and codes, none of them linked to an asset make.
 */
private class GetMastersDataAsyncTaskwithSparewithInvDetails extends
	AsyncTask<HashMap<String, String>, Integer, Double> {

		String m_strIMEI = "";
		int myProgress;

		@Override
		protected void onPreExecute() {

			myProgress = 0;
		}


		@Override
		protected Double doInBackground(HashMap<String, String>... params) {
			
			while (myProgress < 60) {
			myProgress++;
			publishProgress(myProgress);
			
			}
			postData(params[0]);


			return null;
		}

		/**
		 * Always shows the reply; an empty one turns into the connection-error toast in
		 * ServerReplyAction.
		 */
		protected void onPostExecute(Double result) {

				
			ServerReplyAction(l_strServerReply);
			

		}

		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		public void postData(HashMap<String, String> formData) {
			String l_strResult = "";
			String l_strWebURL = server_ipname + "/MDQueryMasters.do";

			try {
				URL url = new URL(l_strWebURL);
				HttpsURLConnection conn = (HttpsURLConnection) url
						.openConnection();
				
				// TLS context with the default trust managers
	            try { 
	                    SSLContext sslContext = SSLContext.getInstance("TLS");
	                    sslContext.init(null, null, new SecureRandom());
	                    conn.setSSLSocketFactory(sslContext.getSocketFactory());
	            } catch (Exception e) {
	                    e.printStackTrace();
	            }
				
				conn.setReadTimeout(45000);
				conn.setConnectTimeout(45000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);


				while (myProgress < 80) {
				myProgress++;
				publishProgress(myProgress);
				
				}
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(getPostDataString(formData));
				writer.flush();
				writer.close();
				os.close();

				int responseCode = conn.getResponseCode();
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					String line;
					BufferedReader br = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					while ((line = br.readLine()) != null) {
						l_strResult += line;
					}
					br.close();
				} else {
					l_strResult = "";

				}
				if (conn != null) {
					conn.disconnect();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			while (myProgress < 90) {
			myProgress++;
			publishProgress(myProgress);
			
			}
			boolean l_blnParsed = false;
			try {
				JSONObject myjsn = new JSONObject(l_strResult);
				// Expects PartCategory, PartName and PartCode arrays; empty strings fill the
				// asset-make slot of every row and the category slot of part codes, which this
				// response does not supply.
				JSONArray dtpartcategory = myjsn.getJSONArray("PartCategory");

				
				DeleteFromDB("PartCategorymaster_Pcm");// Delete All Record
														// from partCategoryMaster

				for (int i = 0; i < dtpartcategory.length(); i++) {
					addRecordToDB(""
							+ dtpartcategory.getJSONObject(i).getString("typeid"), ""
							+ dtpartcategory.getJSONObject(i).getString("typevalue"),
							"", "PartCategorymaster_Pcm");
				}

				JSONArray dtpartnme = myjsn.getJSONArray("PartName");
				// As in the asset-wise task, the counts are taken before insertion and stay set
				// even when a later step throws.
				partnamecount = dtpartnme.length();
				DeleteFromDB("partnamemst_pnm");

				for (int i = 0; i < dtpartnme.length(); i++) {
					addRecordToDB("" + dtpartnme.getJSONObject(i).getString("typeid"),
							"" + dtpartnme.getJSONObject(i).getString("typevalue"),
							"", ""
									+ dtpartnme.getJSONObject(i).getString("Partcategoryid"),
							"partnamemst_pnm");

				}

				JSONArray dtpartcode = myjsn.getJSONArray("PartCode");
				partcodecount = dtpartcode.length();
				DeleteFromDB("partcodemst_pcm");

				for (int i = 0; i < dtpartcode.length(); i++) {
					addRecordToDB("" + dtpartcode.getJSONObject(i).getString("typeid"),
							"" + dtpartcode.getJSONObject(i).getString("typevalue"),
							"","",
							"" + dtpartcode.getJSONObject(i).getString("partname"),
							"partcodemst_pcm");
				}
				l_blnParsed = true;
				
				

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// A failed parse gives an empty reply, which ServerReplyAction turns into the
			// connection-error message.
			String l_strReply = !l_blnParsed ? "" : "PartName: " + partnamecount + " "
					+ "PartCode : " + partcodecount

					+ "  Fetch Successfully";

			if (!l_strReply.equals(null)) {
				l_strServerReply = l_strReply;

			}

		
			// The bar is completed at 100 whether or not the parse succeeded.
			while (myProgress < 100) {
			myProgress++;
			publishProgress(myProgress);
			
			}	
		

		}// PostData
	}// Async Task for Data
}
