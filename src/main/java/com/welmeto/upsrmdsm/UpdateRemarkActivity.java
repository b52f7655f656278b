/*
 * Collects a remark for a spare-part ID, confirms it in a dialog, and posts it with the device's
 * latest coordinates to the server address stored in shared preferences. onCreate reads the server
 * URL, app version and logo path from the "UnoPointGeoPosition" preferences, prefills the fields
 * from the launching intent, and builds a Google API client that connects in onStart and
 * disconnects in onStop. Location callbacks keep l_strLat and l_strLon current, using either a
 * fresh fix or the last saved one. The submit dialog passes these with the form values to a
 * background task, which posts the form and replaces the local spare-approval table with the
 * returned "results" rows. The task then hands the "Reply" text to ServerReplyAction on the UI
 * thread, which stores and shows it and opens the approval view.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity registers itself as location listener and as both connection callbacks, so the
 * client built in onCreate calls back into this same instance.
 */
public class UpdateRemarkActivity extends Activity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "LocationActivity";
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Updates are requested every 10000 ms (10 s) and accepted no more often than every 5000 ms.
	 */
	private static final long INTERVAL = 10000;
	private static final long FASTEST_INTERVAL = 5000;
	Location mCurrentLocation;
	String mLastUpdateTime;
	GoogleApiClient mGoogleApiClient;
	LocationRequest mLocationRequest;
	SharedPreferences settings;
	ProgressBar progressBar;
	/**
	 * Written by the background task and read in onPostExecute; it is set to "" when the request
	 * throws an IOException, which ServerReplyAction turns into a connection error message.
	 */
	String l_strServerReply = "";
	String server_ipname = "";
	String app_version = "";
	/**
	 * Filled only by updateUI, so until the first location callback these are empty strings and
	 * are sent that way.
	 */
	String l_strLat = "";
	String l_strLon = "";
	String l_strRemark = "";
	String l_strLocImgurlFromInternalstorage="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_remark);
		
		// Any exception while reading preferences or decoding the logo file is swallowed, and
		// setup continues below.
		try {
		    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		    server_ipname = settings.getString("CustUrl", "");
		    app_version = settings.getString("Appver", "");
		    l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");
			ImageView logo=(ImageView)findViewById(R.id.logo);
			File check_images = new File(l_strLocImgurlFromInternalstorage); 
			// When no file exists at the saved path, the bundled logo drawable is shown instead.
			if(check_images.exists())
			{
				Bitmap local_image = BitmapFactory.decodeFile(check_images.getAbsolutePath());
				logo.setImageBitmap(local_image);
			}
			else
			{
				logo.setImageResource(R.drawable.unopoint_logo);
			}
		} catch (Exception e) 
		{

		}
		progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		// isGooglePlayServicesAvailable has already shown the error dialog in this case; the
		// activity then closes.
		if (!isGooglePlayServicesAvailable()) {
			finish();
		} else {
			// Location service, enabling
			createLocationRequest();
			// Main location listener initiation
			mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this).build();
		}

		// The stored Spare_ID is only a fallback: when extras are present, both the spare ID and
		// the remark are taken from them, and each becomes null if its key is absent.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		String l_strspare_id = settings.getString("Spare_ID", "");
		
		Bundle b = getIntent().getExtras();
		if(b != null)
		{
			 l_strspare_id = b.getString("Spare_ID");
			 l_strRemark = b.getString("Remark");
		}
		// The spare ID is kept in a hidden EditText so onClickSubmitResponse can read it back the
		// same way as the visible remark.
		EditText et_remarkspare = (EditText) findViewById(R.id.txt_spareid);
		et_remarkspare.setText(l_strspare_id);
		et_remarkspare.setVisibility(View.GONE);
		
		EditText et_remark = (EditText) findViewById(R.id.txt_remark);
		et_remark.setText(l_strRemark);
		
		TextView lblspareid = (TextView) findViewById(R.id.lblspareid);
		lblspareid.setText("Spare ID: " + l_strspare_id);

		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		// Shows the reply that ServerReplyStore saved after the previous submission.
		String l_strserverreplystore = settings.getString("ServerReplyStoreSpareUpdate", "");
		lblServerReply.setText("Last Server Reply: " + l_strserverreplystore);

		final Button submitBut = (Button) findViewById(R.id.but_submit);
		submitBut.setFocusable(true);
		submitBut.setFocusableInTouchMode(true);// keeps the keyboard from popping up by default
		submitBut.requestFocus();
	}

	/**
	 * Validates both fields, clears the reply label, then asks for confirmation; only the Yes
	 * button starts the upload.
	 */
	public void onClickSubmitResponse(View view) {

		EditText et_sparid = (EditText) findViewById(R.id.txt_spareid);
		String l_strspareid = et_sparid.getText().toString();

		EditText et_remark = (EditText) findViewById(R.id.txt_remark);
		String l_strremark = et_remark.getText().toString();
		// do a check to ensure spare id and remark is added
		if (l_strspareid != null && l_strspareid.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please enter Spare ID", Toast.LENGTH_LONG).show();
			return;
		}
		if (l_strremark != null && l_strremark.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please enter Reason", Toast.LENGTH_LONG).show();
			return;
		}

		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply:");

		// initializing the dialog box
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set title
		alertDialogBuilder.setTitle("Confirm Spare ID");
		// set dialog message
		alertDialogBuilder.setMessage("Click yes to continue").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			// Fields are read again at confirmation time, and the current l_strLat and l_strLon
			// are copied, so the task gets a snapshot. The number from RandomNumberGeneration is
			// sent as the "imei" parameter.
			public void onClick(DialogInterface dialog, int id) {
				// hides the keyboard after the button is clicked
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);

				EditText et_remark = (EditText) findViewById(R.id.txt_remark);
				String l_strremark = et_remark.getText().toString();
				EditText et_sparid = (EditText) findViewById(R.id.txt_spareid);
				String l_strsparid = et_sparid.getText().toString();
				String l_strIMEI_no = RandomNumberGeneration.GetRandomNumber(UpdateRemarkActivity.this) + "";
				// to pass variable from onclick method to asynctask
				String fetchIMEI = l_strIMEI_no;
				String fetchstrRemark = l_strremark;
				String fetchl_strsparid = l_strsparid;
				String fetch_strLat = l_strLat;
				String fetch_strLon = l_strLon;
				// Argument order must match the values[0..4] reads in doInBackground: id, remark,
				// spare ID, latitude, longitude.
				new SendResponseAsyncTask().execute(fetchIMEI, fetchstrRemark, fetchl_strsparid, fetch_strLat, fetch_strLon);

			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Declining only closes the dialog; no request is made.
				Toast.makeText(getApplicationContext(), "Reason sending cancelled", Toast.LENGTH_LONG).show();
				dialog.cancel();
			}
		});

		AlertDialog alertDialog = alertDialogBuilder.create();
		// show it
		alertDialog.show();
	}

	/**
	 * Updates the label and persists the message under ServerReplyStoreSpareUpdate so onCreate can
	 * show it on the next visit; commit writes synchronously.
	 */
	public void ServerReplyStore(String mynewmessage) {
		SharedPreferences globalVariable = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = globalVariable.edit();

		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply: " + mynewmessage);
		editor.putString("ServerReplyStoreSpareUpdate", mynewmessage);
		editor.commit();// commit is important here.
	}

	/**
	 * Any non-empty reply, including "UpdateApp" and "Unregister", opens TmApprovalViewActivity
	 * before it is handled; an empty reply is replaced by the connection-error text. The stored
	 * text is the raw reply, so "UpdateApp" is saved as is while the toast reads "Please Update
	 * Application". Both "UpdateApp" and "Unregister" set RegisterStatus to UnRegistered.
	 */
	public void ServerReplyAction(String mynewmessage) {
		String l_strmessage=mynewmessage;
		
		if (!mynewmessage.equals("")) {
			Intent myScreen = new Intent(UpdateRemarkActivity.this, TmApprovalViewActivity.class);
			startActivity(myScreen);
		}
		if (mynewmessage.equals("")) {
			l_strmessage = "Error Connecting Server, Check internet connection";
		}
		ServerReplyStore(l_strmessage);
		
		SharedPreferences globalVariable = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = globalVariable.edit();
		if (l_strmessage.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();// commit is important here.
			l_strmessage = "Please Update Application";
		}
		if (l_strmessage.equals("Unregister")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();// commit is important here.
		}
		Toast.makeText(this, l_strmessage, Toast.LENGTH_LONG).show();
	}

	/**
	 * Empties the spareapprovalview_sv table through SQLConSpareApprovalView; it runs on the
	 * background thread before new rows are inserted, and it returns 0.
	 */
	public float DeleteFromDB() {
		float l_strreturnvalue = 0;
		SQLConSpareApprovalView l_objdatabase = new SQLConSpareApprovalView(this);
		l_objdatabase.open();
		l_objdatabase.deleteAllRecords("spareapprovalview_sv");
		return l_strreturnvalue;
	}

	/**
	 * Wraps one reply row in a TMApprovalSpareView and inserts it into spareapprovalview_sv; it
	 * opens a new database helper on every call and returns 0.
	 */
	public float addRecordToDB(String typeid, String incid, String eng_name, String partcode, String partname, String date, String
			quantity,String assetid, String customer,String ticketid, String deliverylocation, String spareremark) {
		float l_strreturnvalue = 0;
		SQLConSpareApprovalView l_objdatabase = new SQLConSpareApprovalView(this);
		l_objdatabase.open();
		TMApprovalSpareView l_objsrmobj = new TMApprovalSpareView(typeid, incid, eng_name, partcode, partname, date, quantity,assetid, customer,ticketid, deliverylocation, spareremark);
		l_objdatabase.addRecord(l_objsrmobj, "spareapprovalview_sv");
		return l_strreturnvalue;
	}

	/* This function checks if the google play library is available */
	private boolean isGooglePlayServicesAvailable() {
		// Returns true only for SUCCESS; any other status shows Play services' own error dialog
		// with request code 0.
		int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (ConnectionResult.SUCCESS == status) {
			return true;
		} else {
			GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
			return false;
		}
	}

	/*
	 * Setting the parameters for the location service. Set the time and the
	 * priority for the request.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		// High accuracy priority asks the fused provider for the most precise fixes available.
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/* Connect to Google Play Service */
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart fired ..............");
		// connect is asynchronous, so location updates start later in onConnected rather than
		// here.
		mGoogleApiClient.connect();
	}

	/* Disconnect from Google Play Service */
	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop fired ..............");
		mGoogleApiClient.disconnect();
		Log.d(TAG, "isConnected ...............: " + mGoogleApiClient.isConnected());
	}

	@Override
	public void onConnected(Bundle bundle) {
		Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
		startLocationUpdates();
	}

	/* **********************
	 * setting the location update request
	 * ********************** */
	protected void startLocationUpdates() {
		// A SecurityException, raised when location permission is missing, is swallowed; no
		// updates then arrive and the coordinates stay as last set.
		try {
			LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
			Log.d(TAG, "Location update started ..............: ");
		} catch (SecurityException se) {
		}
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "Connection failed: " + result.toString());
	}

	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "Firing onLocationChanged..............................................");
		mCurrentLocation = location;
		mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
		updateUI();
	}

	/**
	 * If CalculateDistance for the new fix returns more than 250, the fix is saved to preferences
	 * as LastLat and LastLon with a timestamp and used. Otherwise the saved pair (default "0") is
	 * used. For example, a result of 300 stores and sends the new coordinates, while 120 keeps
	 * sending the saved ones.
	 */
	private void updateUI() {
		// calculating last location distance, if within 250 mts then
		// send last location
		Log.d(TAG, "UI update initiated .............");
		if (null != mCurrentLocation) {
			String lat = String.valueOf(mCurrentLocation.getLatitude());
			String lng = String.valueOf(mCurrentLocation.getLongitude());

			try {
				if (LatLonApproximity.CalculateDistance(lat, lng, this) > 250) {
					if (LatLonApproximity.CalculateDistance(lat, lng, this) > 0) {
						Date date = new java.util.Date();
						SimpleDateFormat s = new SimpleDateFormat();
						// last update time when location is passed to server
						String SaveHistTS = s.format(date);
						SharedPreferences globalVariable = getSharedPreferences(PREFS_NAME, 0);
						SharedPreferences.Editor editor1 = globalVariable.edit();
						editor1.putString("LastLocationUpdateTS", SaveHistTS);
						editor1.putString("LastLat", lat);
						editor1.putString("LastLon", lng);
						editor1.commit();// commit is important here.
						l_strLat = lat;
						l_strLon = lng;
					} else {
						SharedPreferences globalVariable = getSharedPreferences(PREFS_NAME, 0);
						SharedPreferences.Editor editor1 = globalVariable.edit();
						String SavedLat = globalVariable.getString("LastLat", "0");
						String SavedLon = globalVariable.getString("LastLon", "0");
						l_strLat = SavedLat;
						l_strLon = SavedLon;
						lat = l_strLat;
						lng = l_strLon;
					}
				} else {
					// last location currently the saved location is passed to
					// sever
					SharedPreferences globalVariable = getSharedPreferences(PREFS_NAME, 0);
					SharedPreferences.Editor editor1 = globalVariable.edit();
					// last location currently set
					String SavedLat = globalVariable.getString("LastLat", "0");
					String SavedLon = globalVariable.getString("LastLon", "0");
					l_strLat = SavedLat;
					l_strLon = SavedLon;
					lat = l_strLat;
					lng = l_strLon;
				}
			} catch (Exception e) {
				e.printStackTrace();
				l_strLat = lat;
				l_strLon = lng;
			}

			// The label shows whichever pair was chosen above.
			TextView curr_loc = (TextView) findViewById(R.id.lblcurrentlocation);
			curr_loc.setText("Location: " + lat + "," + lng);
		} else {
			Log.d(TAG, "location is null ...............");
		}
	}

	/* *********************** stopping the location update
	 * ************************ */
	@Override
	protected void onPause() {
		// Updates stop whenever the activity leaves the foreground; onResume restarts them only if
		// the client is still connected, otherwise onConnected does it.
		super.onPause();
		stopLocationUpdates();
	}

	/* *********************** stopping the location update
	 * ************************ */
	protected void stopLocationUpdates() {
		// removeLocationUpdates is only called on a connected client.
		if (mGoogleApiClient.isConnected()) {
			LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
		}
		Log.d(TAG, "Location update stopped .......................");
	}

	/* *********************** resuming the location update
	 * ************************ */
	@Override
	public void onResume() {
		super.onResume();
		if (mGoogleApiClient.isConnected()) {
			startLocationUpdates();
			Log.d(TAG, "Location update resumed .....................");
		}
	}

	// builds a url-encoded form body from the given parameters
	private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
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

	@Override
	public void onConnectionSuspended(int cause) {
	}

	/**
	 * Runs the upload off the UI thread. The arguments are copied into fields in doInBackground,
	 * and the reply comes back through the outer l_strServerReply field, which onPostExecute
	 * reads.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> 
	{
		int myProgress;
		String m_strIMEI = "";
		String m_strSpareID = "";
		String m_strRemark = "";
		String m_strLat = "";
		String m_strLon = "";
		public void postData(String valueIWantToSend) 
		{
			// The endpoint is the configured server address with a fixed path appended.
			String url = (server_ipname + "/MDSpareTMAprrovalAction.do");
			String responseStr = "";
			try 
			{
				HttpsURLConnection conn;
				URL obj  = new URL(url);

				// Add any data you wish to post here
				HashMap<String, String> postData = new HashMap<String, String>();
				// Form fields sent with every submission; only the action value is fixed.
				postData.put("imei", m_strIMEI);
				postData.put("ver", app_version);
				postData.put("SpareID", m_strSpareID);
				postData.put("Remark", m_strRemark);
				postData.put("action", "UpdateSpareRemark");
				postData.put("lat", m_strLat);
				postData.put("lon", m_strLon);

				/* open the connection to the server */
				conn = (HttpsURLConnection)obj.openConnection();

				// Builds a TLS context with the default key and trust managers and a fresh
				// SecureRandom; if this fails, the connection keeps its default socket factory.
				SSLContext sc;
				try {
					sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom());
					conn.setSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both timeouts are 15 s; a timeout surfaces as an IOException, which leaves
				// l_strServerReply empty.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(new CommonUtils().getPostDataString(postData));

				writer.flush();
				writer.close();
				os.close();

				// Only an HTTP 200 body is read, with lines joined without separators; any other
				// code leaves responseStr empty, and the JSON parsing below then fails.
				int responseCode=conn.getResponseCode();

				try {
					if (responseCode == HttpsURLConnection.HTTP_OK) {
						String line;
						BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
						while ((line=br.readLine()) != null) {
							responseStr+=line;
						}
						br.close();
					} else {
						responseStr = "";
					}
				} catch (Exception e) {
					Log.e("log_tag", "Error converting result " + e.toString());
				}
				conn.disconnect();

				// parse json data
				JSONArray jsonarray = null;
				JSONObject jObj=null;
				String l_strReply=""; 
				try {
					// Expects an object with a "results" array and a "Reply" string. The table is
					// cleared only after the array is found, so a malformed reply keeps the old
					// rows. A row missing a field stops insertion midway and skips the Reply read,
					// leaving l_strReply empty.
					jObj = new JSONObject(responseStr);
					jsonarray = jObj.getJSONArray("results");
					// to clear any residual records
					DeleteFromDB();
					for (int i = 0; i < jsonarray.length(); i++) 
					{
						addRecordToDB("" + jsonarray.getJSONObject(i).getString("TypeID"),
								"" + jsonarray.getJSONObject(i).getString("IncidentID"),
								"" + jsonarray.getJSONObject(i).getString("EngineerName"), 
								"" + jsonarray.getJSONObject(i).getString("PartCode"), 
								"" + jsonarray.getJSONObject(i).getString("PartName"),
								"" + jsonarray.getJSONObject(i).getString("Date"), 
								"" + jsonarray.getJSONObject(i).getString("Quantity"), 
								"" + jsonarray.getJSONObject(i).getString("AssetID"),
								"" + jsonarray.getJSONObject(i).getString("Customer"), 
								"" + jsonarray.getJSONObject(i).getString("TicketID"), 
								"" + jsonarray.getJSONObject(i).getString("SpareDeliveryLocation"),
								"" + jsonarray.getJSONObject(i).getString("SpareRemark"));
					}
					// storing reply in temp variable
					l_strReply = jObj.getString("Reply");
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				if (!l_strReply.equals(null)) {
					// storing the reply value in a global variable
					l_strServerReply = l_strReply;
				}

			} catch (ClientProtocolException e) {
				l_strServerReply = "";
			} catch (IOException e) {
				l_strServerReply = "";
			}

			// Completes the progress bar from wherever doInBackground left it up to 100.
			while (myProgress < 100) 
			{
				myProgress++;
				publishProgress(myProgress);
			}
		}

		@Override
		protected void onPreExecute() 
		{
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... values) 
		{
			// Progress reaches 70 before the request is sent; onProgressUpdate applies each value
			// to the bar on the UI thread.
			while (myProgress < 70) 
			{
				myProgress++;
				publishProgress(myProgress);
			}
			// Fields are filled before postData runs because postData reads them, not its
			// parameter, when building the form.
			m_strIMEI = values[0];
			m_strRemark = values[1];
			m_strSpareID = values[2];
			m_strLat = values[3];
			m_strLon = values[4];
			// calling the function to post data
			postData(values[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Double result) 
		{
			// Runs on the UI thread, so ServerReplyAction can update views, show toasts and start
			// the next activity.
			ServerReplyAction(l_strServerReply);
		}

		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			progressBar.setProgress(values[0]);
		}
	}
}
