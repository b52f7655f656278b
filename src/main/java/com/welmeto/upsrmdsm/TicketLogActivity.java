/*
 * Drives a ticket-logging screen. onCreate reads the server URL, app version and logo path from
 * shared preferences, starts GetMastersDataAsyncTask to reload the title and category tables from
 * the server, and fills spinners from the local tables. Choosing a category or customer cascades
 * through spinnerCommonListner and PopulateDependecy, which fill the dependent spinner and keep
 * the chosen IDs in fields, while fused location fixes set l_strLat and l_strLon. Submitting posts
 * a multipart HTTPS form holding the attached file and those values. The server's Reply is stored
 * in l_strServerReply on the worker thread, then shown and persisted on the UI thread.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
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

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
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
 * The three interfaces route Play Services callbacks here: onConnected starts location updates,
 * and onLocationChanged receives each fix.
 */
public class TicketLogActivity extends Activity implements
		LocationListener,
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Request code passed with the signature screen in onClickGetSign.
	 */
	public static final int SIGNATURE_ACTIVITY = 101;

	/**
	 * Name of the shared-preferences file that every preference read and write in this class uses.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Written by SendResponseAsyncTask on its worker thread and read back in its onPostExecute on
	 * the UI thread; while it is empty, no reply is shown.
	 */
	String l_strServerReply = "";
	String server_ipname = "";
	String app_version = "";
	/**
	 * Latitude and longitude as text, chosen by updateUI; they stay empty until the first fix
	 * arrives and are sent as the lat and lon form fields.
	 */
	String l_strLat = "";
	String l_strLon = "";
	/**
	 * Type IDs of the current spinner choices, set by spinnerCommonListner according to which
	 * table the selection came from.
	 */
	String l_strCategoryID = "";
	String l_strCategorySubID = "";
	String l_strCategoryItemID = "";
	String l_strCustomerID = "";
	String l_strAssetID = "";
	ProgressBar progressBar;
	ProgressBar progressBarSearch;
	@Override
	public void onConnectionSuspended(int arg0) {
	}

	public void showUnableToObtainLocation() {
	}

	private final Runnable mExpiredRunnable = new Runnable() {
		@Override
		public void run() {
			showUnableToObtainLocation();
		}
	};

	private static final String TAG = "LocationActivity";
	/**
	 * Desired update interval of 10 s (10 × 1000 ms) and fastest accepted interval of 5 s, applied
	 * in createLocationRequest.
	 */
	private static final long INTERVAL = 1000 * 10;
	private static final long FASTEST_INTERVAL = 1000 * 5;

	GoogleApiClient mGoogleApiClient;
	Location mCurrentLocation;
	LocationRequest mLocationRequest;
	String mLastUpdateTime;
	ArrayAdapter<String> adapter;
	AlertDialog alertDialogStores;
	private LocationRequest locationRequest;
	private ArrayList<Integer> selectedItemsIndexList;
	SharedPreferences settings;

	/**
	 * Setup order matters: the location request is built before the API client exists, because
	 * onConnected uses mLocationRequest as soon as onStart connects.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_log);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		// Any failure while reading preferences or decoding the logo is swallowed here, so the
		// rest of the screen setup still runs.
		try {
			server_ipname = settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");
			l_strLocImgurlFromInternalstorage= settings.getString(
					"LocalImgUrl", "");
			ImageView imgcuslogo = (ImageView) findViewById(R.id.logo);
			// When the stored path names no existing file, the bundled default logo is used
			// instead.
			File imgFile = new File(l_strLocImgurlFromInternalstorage);
			if (imgFile.exists()) {

				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());

				imgcuslogo.setImageBitmap(myBitmap);
			}
			else {
				// get defualt logo
				imgcuslogo.setImageResource(R.drawable.unopoint_logo);
			}
		} catch (Exception e) {

		}
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		progressBarSearch = (ProgressBar) findViewById(R.id.progressbar_search);
		progressBarSearch.setProgress(0);
		// A missing Play Services install only logs here; isGooglePlayServicesAvailable has
		// already shown the error dialog, and setup continues regardless.
		if (!isGooglePlayServicesAvailable()) {
			Log.e("TAG", "unable to connect to google play services.");
		}
		createLocationRequest();
		// The client is built once here and connected in onStart, so onResume and onPause can rely
		// on it being non-null.
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this).build();

		// Clears any file attached on an earlier visit, so onResume shows, and a submit uses, no
		// stale path.
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("TicketLogFilePath", "");
		editor.putString("TicketLogFileSize", "");
		editor.commit();
		// Shows the reply that ServerReplyStore persisted, so the last reply survives restarts of
		// this screen.
		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		try {
			lblServerReply.setText("Last Server Reply: "
					+ settings.getString("ServerReplyStoreTicketLog", ""));
		} catch (Exception ex) {

		}
		// This random number is what every request here sends as its "imei" parameter.
		String String_RandomNumber = "" + RandomNumberGeneration.GetRandomNumber(this);
		// The fetch runs in the background, so the spinners below first show the tables' previous
		// contents; the task's onPostExecute refills the category and title spinners once the
		// reload has finished.
		new GetMastersDataAsyncTask().execute(String_RandomNumber,"allmasters");
		PopulateSpinner("ticketcategorymaster_tcm");
		PopulateSpinner("tickettitlemaster_ttm");
		PopulateSpinner("ticketcustomermaster_tcm");
	}

	public void onClickShowResolutionDialog(View v) {

		Intent i = new Intent(getBaseContext(), SelectResolutionActivity.class);
		startActivityForResult(i, 1);
	}

	public void onClickGetSign(View v) {
		Intent i = new Intent(getBaseContext(), CaptureSignatureActivity.class);
		startActivityForResult(i, SIGNATURE_ACTIVITY);
	}

	String l_strFilePath = "";
	String l_strFileSize = "";
	boolean backFromChildActivty = false;

	String strResolutionFromChildActivity = "";
	String l_strLocImgurlFromInternalstorage = "";

	/**
	 * Runs again on every return to this screen, so a file chosen in FileSubmitActivity shows up
	 * here through the TicketLogFilePath and TicketLogFileSize preferences.
	 */
	@Override
	public void onResume() {
		super.onResume();
		try {

			SharedPreferences settings = getSharedPreferences(PREFS_NAME,
					MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			l_strFilePath = settings.getString("TicketLogFilePath", "");
			l_strFileSize = settings.getString("TicketLogFileSize", "");
			TextView lblfilename = (TextView) findViewById(R.id.lblfilename);
			lblfilename.setText("File Name: "
					+ new File(l_strFilePath).getName());
			TextView lblfilesize = (TextView) findViewById(R.id.lblfilesize);
			lblfilesize.setText("File Size: " + l_strFileSize);
		} catch (Exception ex) {
		}
		if (backFromChildActivty == true) {
			backFromChildActivty = false;
		}
		// Restarts updates only when the client is already connected; after a fresh connect,
		// onConnected starts them instead.
		if (mGoogleApiClient.isConnected()) {
			startLocationUpdates();
			Log.d(TAG, "Location update resumed .....................");
		}
	}

	/**
	 * Checks happen in order: no title item, then the "Select" placeholder, then no asset item.
	 * Each failure shows a toast and returns before anything is sent.
	 */
	public void onClickSubmitResponse(View v) {
		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply:");
		final Spinner spinnerSelectTicketTitle = (Spinner) findViewById(R.id.spinSelectTicketTitle);
		String m_strTicketTitle = "";
		// getSelectedItem() is null on an empty adapter, so an empty title list counts as no
		// choice.
		if (spinnerSelectTicketTitle.getSelectedItem() == null) {
			Toast.makeText(getApplicationContext(),
					"Please select Title", Toast.LENGTH_LONG).show();
			return;
		}
		// The adapter holds MyData, whose toString returns typevalue, so the title sent is the
		// displayed text, not its type ID.
		m_strTicketTitle = spinnerSelectTicketTitle.getSelectedItem().toString();
		EditText editText = (EditText) findViewById(R.id.txt_description);
		String m_strTicketDescription = editText.getText().toString();
		if ("Select".equals(m_strTicketTitle)) {
			Toast.makeText(getApplicationContext(),
					"Please select Title", Toast.LENGTH_LONG).show();
			return;
		}
		final Spinner spinnerSelectTicketAssetID = (Spinner) findViewById(R.id.spinSelectTicketAssetID);
		String m_strAssetID = "";
		// No asset is listed until a customer search finds one.
		if (spinnerSelectTicketAssetID.getSelectedItem() == null) {
			Toast.makeText(getApplicationContext(),
					"Asset/Site ID cannot be blank", Toast.LENGTH_LONG)
					.show();
			return;
		}
		// This is the asset's displayed text, while l_strAssetID keeps its type ID; the submit
		// sends this text as assetid.
		m_strAssetID = spinnerSelectTicketAssetID.getSelectedItem().toString();
		// The argument order must match the params indexes that
		// SendResponseAsyncTask.doInBackground reads.
		new SendResponseAsyncTask().execute("" + RandomNumberGeneration.GetRandomNumber(this),
				l_strCustomerID, m_strTicketTitle, m_strTicketDescription, m_strAssetID,
				l_strCategoryID, l_strCategorySubID, l_strCategoryItemID, l_strFilePath,
				l_strLat, l_strLon);
	}

	/**
	 * Updates the label and persists the reply under ServerReplyStoreTicketLog, the key onCreate
	 * reads back.
	 */
	public void ServerReplyStore(String ServerReply) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply: " + ServerReply);
		editor.putString("ServerReplyStoreTicketLog", ServerReply);
		editor.commit();
	}

	/**
	 * Applies a server reply. For "UpdateApp", the raw "UpdateApp" is stored first, then
	 * RegisterStatus becomes "UnRegistered" and the toast reads "Please Update Application". For
	 * "Unregister", the same status is written and the toast shows the word as received.
	 */
	public void ServerReplyAction(String myMessage) {
		if (myMessage.equals("")) {
			myMessage = "Error Connecting Server, Check internet connection";
		}
		ServerReplyStore(myMessage);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		if (myMessage.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			myMessage = "Please Update Application";
		}
		if (myMessage.equals("Unregister")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}
		Toast.makeText(this, myMessage, Toast.LENGTH_LONG).show();
	}

	/**
	 * The fields shadow the activity's same-named fields; doInBackground fills them from params,
	 * so postData sends the values passed to execute, not the activity's current ones.
	 */
	class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
		String m_strIMEI = "";
		String l_strCustomerID = "";
		String m_strTicketTitle = "";
		String m_strTicketDescription="";
		String m_strAssetID="";
		String l_strCategoryID="";
		String l_strCategorySubID = "";
		String l_strCategoryItemID = "";
		String m_strFilePathName = "";
		String m_strLat = "";
		String m_strLon = "";

		int myProgress;
		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		/**
		 * Runs off the UI thread. It first steps progress from 0 to 40 with a 100 ms sleep each,
		 * about 4 s (40 × 100 ms), before any network work starts.
		 */
		@Override
		protected Double doInBackground(String... params) {

			while (myProgress < 40) {
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(100);
			}
			m_strIMEI = params[0];
			l_strCustomerID = params[1];
			m_strTicketTitle = params[2];
			m_strTicketDescription = params[3];
			m_strAssetID = params[4];
			l_strCategoryID = params[5];
			l_strCategorySubID = params[6];
			l_strCategoryItemID = params[7];
			m_strFilePathName = params[8];
			m_strLat = params[9];
			m_strLon = params[10];
			postData(params[0]);
			// The result is always null; onPostExecute uses only l_strServerReply.
			return null;
		}

		protected void onPostExecute(Double result) {
			// Empty means the reply carried no "Reply" value, or its JSON failed to parse; nothing
			// is shown in that case.
			if (!l_strServerReply.equals("")) {
				ServerReplyAction(l_strServerReply);
			}
		}

		/**
		 * Runs on the UI thread, so it is the only place here that touches the progress bar.
		 */
		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		/**
		 * Builds the multipart body in a fixed order: the file part, one text part per q entry,
		 * then the closing boundary. It then reads the reply and keeps the last "Reply" value.
		 */
		public void postData(String String_RandomNumber) {
			// Each name=value pair is kept whole and split at its first '=' below, so values may
			// hold '&' or '='.
			String[] q = {"action=submit", "imei=" + m_strIMEI, "ver=" + app_version,
					"title=" + m_strTicketTitle, "description=" + m_strTicketDescription, "customerid=" + l_strCustomerID, "assetid=" + m_strAssetID,
					"CategoryID=" + l_strCategoryID, "SubCategoryID=" + l_strCategorySubID, "ItemID=" + l_strCategoryItemID,
					"lat=" + m_strLat, "lon=" + m_strLon};
			String crlf = "\r\n";
			String twoHyphens = "--";
			// Boundary is the current time in milliseconds wrapped in five asterisks on each side;
			// it must match the Content-Type header below.
			String boundary = "*****" + Long.toString(System.currentTimeMillis())
					+ "*****";
			// The filename sent is the last '/'-separated segment: "/sdcard/a.jpg" splits into
			// ["", "sdcard", "a.jpg"], so arr1 is 2 and the name is "a.jpg".
			String[] sp2 = m_strFilePathName.split("/");
			int arr2 = sp2.length;
			int arr1 = arr2 - 1;
			FileInputStream uploadFile = null;
			DataOutputStream outputStream = null;
			try {
				File file = new File(m_strFilePathName);
				// When no readable file exists at the path, this throws, and the whole submit ends
				// in the catch below as "Error Connecting Server"; the text fields are sent only
				// together with a file.
				uploadFile = new FileInputStream(file);
				URL connectURL = new URL(server_ipname + "/MDCallLog.do");
				HttpsURLConnection conn;
				conn = (HttpsURLConnection) connectURL.openConnection();

				try {
					// Null key and trust managers make the TLS context use the platform defaults.
					// If setup fails, the error is printed and the connection keeps its own
					// default socket factory.
					SSLContext sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom());
					conn.setSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Allow Inputs & Outputs
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setUseCaches(false);

				// Enable POST method
				conn.setRequestMethod("POST");
				conn
						.setRequestProperty("Connection",
								"Keep-Alive");
				conn.setRequestProperty("User-Agent",
						"Android Multipart HTTP Client 1.0");
				conn.setRequestProperty("Content-Type",
						"multipart/form-data; boundary=" + boundary);

				outputStream = new DataOutputStream(
						conn.getOutputStream());

				// The file part comes first under the field name m_objFormFileImage and is
				// declared image/jpeg whatever the file holds.
				outputStream.writeBytes(twoHyphens + boundary + crlf);
				outputStream
						.writeBytes("Content-Disposition: form-data; name=\"m_objFormFileImage\"; filename=\""
								+ sp2[arr1] + "\"" + crlf);
				outputStream.writeBytes("Content-Type: image/jpeg" + crlf);
				outputStream.writeBytes("Content-Transfer-Encoding: binary" + crlf);
				outputStream.writeBytes(crlf);

				// Chunks are sized from available() and capped at 1 MiB: a 2.5 MiB file goes out
				// as 1 MiB, 1 MiB, then 0.5 MiB, after which the size drops to 0 and read returns
				// 0, ending the loop.
				int bytesAvailable = uploadFile.available();
				int maxBufferSize = 1024 * 1024;
				int bufferSize = Math.min(bytesAvailable, maxBufferSize);
				byte[] buffer = new byte[bufferSize];

				int bytesRead = uploadFile.read(buffer, 0, bufferSize);

				while (bytesRead > 0) {
					outputStream.write(buffer, 0, bufferSize);
					bytesAvailable = uploadFile.available();
					bufferSize = Math.min(bytesAvailable, maxBufferSize);
					bytesRead = uploadFile.read(buffer, 0, bufferSize);
				}

				// CRLF that ends the file part before the next boundary.
				outputStream.writeBytes(crlf);

				int idx = 0;
				int idx2 = 0;
				// Every q entry becomes one text/plain part named by the text before its first
				// '='.
				while (idx < q.length) {
					idx2 = 0;
					outputStream.writeBytes(twoHyphens + boundary + crlf);
					String[] eq = q[idx].split("=", 2);
					outputStream
							.writeBytes("Content-Disposition: form-data; name=\""
									+ eq[idx2] + "\"" + crlf);
					outputStream.writeBytes("Content-Type: text/plain" + crlf);
					outputStream.writeBytes(crlf);
					try {
						// A pair with nothing after '=' (e.g. "lat=") gives an empty body.
						outputStream.writeBytes(eq[idx2 + 1]);
					} catch (Exception e) {
						outputStream.writeBytes("");
					}
					outputStream.writeBytes(crlf);
					idx++;
				}

				// A boundary followed by "--" closes the multipart body.
				outputStream.writeBytes(twoHyphens + boundary + twoHyphens + crlf);
				// Jumps progress to 90 with no delay once the body is written.
				while (myProgress < 90) {
					myProgress++;
					publishProgress(myProgress);
				}
				// Reading the input stream completes the request and waits for the server's reply.
				InputStream is = conn.getInputStream();
				String response = convertStreamToString(is);
				// close the streams //
				uploadFile.close();
				is.close();
				outputStream.flush();
				outputStream.close();
				String String_Status = "";
				// Expects {"results":[{"Reply":...}, ...]}. Only the last element's Reply survives
				// the loop, and an empty array or a parse error leaves String_Status empty.
				try {
					JSONObject jObject = new JSONObject(response);
					JSONArray jArray = jObject.getJSONArray("results");

					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json_data = jArray.getJSONObject(i);
						String_Status = json_data.getString("Reply");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
				// Published to the UI thread only through onPostExecute, which runs after this
				// method returns.
				l_strServerReply = String_Status;
			} catch (Exception e) {
				// Any failure, whether opening the file, connecting or doing I/O, becomes "Error
				// Connecting Server", which onPostExecute then shows and stores.
				Log.e("MultipartRequest", "Multipart Form Upload Error");
				e.printStackTrace();
				l_strServerReply = "Error Connecting Server";
			} finally {
				// Also closes both streams on the error path; on success they were already closed
				// above.
				try {
					if (uploadFile != null) {
						uploadFile.close();
					}
				} catch (IOException e) {
				}
				try {
					if (outputStream != null) {
						outputStream.close();
					}
				} catch (IOException e) {
				}
			}

			// Progress reaches 100 after both success and failure.
			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
			}
		}

		/**
		 * Joins lines with no separator, so "a\nb" becomes "ab", and closes the stream even when
		 * reading fails.
		 */
		private String convertStreamToString(InputStream is) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return sb.toString();
		}
	}

public interface multiChoiceListDialogListener {
	public void onOkay(ArrayList<Integer> selectedItems);
	public void onCancel();
}

	/**
	 * Stores a row with a parent ID through SQLConResolutionMasters, the helper PopulateDependecy
	 * reads from by parent ID; the return is always 0.
	 */
	public float addSubRecordToDB(String l_strTypeID, String l_strTypeValue,
			String l_strParentID, String tablename) {
		SQLConResolutionMasters con = new SQLConResolutionMasters(this);
		con.open();
		SQLResolutionDataMasters data = new SQLResolutionDataMasters(
				l_strTypeID, l_strTypeValue, l_strParentID);
		con.addRecord(data, tablename);
		return 0;
	}

	/**
	 * Opens and closes a connection for every record; the return is always 0.
	 */
	public float addRecordToDB(String l_strTypeID, String l_strTypeValue,
			String tablename) {
		SQLConCMDBMasters con = new SQLConCMDBMasters(this);
		con.open();
		SQLDataMasters data = new SQLDataMasters(l_strTypeID, l_strTypeValue);
		con.addRecord(data, tablename);
		con.close();
		return 0;
	}

	/**
	 * Empties the whole table; the download tasks call it before reloading.
	 */
	public float DeleteFromDB(String tablename) {
		SQLConCMDBMasters con = new SQLConCMDBMasters(this);
		con.open();
		con.deleteAllRecords(tablename);
		return 0;
	}

	/**
	 * Looks up the type ID stored for a displayed value in the given table, opening and closing
	 * its own connection.
	 */
	public String getTypeID(String l_strTypeValue, String p_TableName) {
		String typeID = "";
		SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
		entry.open();
		typeID = entry.TypeValueToTypeID(l_strTypeValue, p_TableName);
		entry.close();
		return typeID;
	}

	/**
	 * On any status other than SUCCESS, it shows Play Services' own error dialog with request code
	 * 0 and reports false.
	 */
	private boolean isGooglePlayServicesAvailable() {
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
	 * Must run before the client connects, because startLocationUpdates passes mLocationRequest.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}

	/**
	 * connect here and disconnect in onStop pair up, so the client is live only while the screen
	 * is visible.
	 */
	@Override
	public void onStart() {
		super.onStart();
		Log.d(TAG, "onStart fired ..............");
		mGoogleApiClient.connect();
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.d(TAG, "onStop fired ..............");
		mGoogleApiClient.disconnect();
		Log.d(TAG, "isConnected ...............: "
				+ mGoogleApiClient.isConnected());
	}

	/**
	 * First start of location updates after each connect; later resumes restart them from
	 * onResume.
	 */
	@Override
	public void onConnected(Bundle arg0) {
		Log.d(TAG, "onConnected - isConnected ...............: "
				+ mGoogleApiClient.isConnected());
		startLocationUpdates();
	}

	protected void startLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, mLocationRequest, this);
		Log.d(TAG, "Location update started ..............: ");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "Connection failed: " + result.toString());
	}

	/**
	 * Stores the fix and its local time, then lets updateUI choose which coordinates to keep.
	 */
	@Override
	public void onLocationChanged(Location location) {
		Log.d(TAG, "Firing onLocationChanged..............................................");
		mCurrentLocation = location;
		mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
		updateUI();
	}

	/**
	 * When LatLonApproximity.CalculateDistance returns more than 250, the new fix is persisted as
	 * LastLat and LastLon with a timestamp and used. Otherwise the last persisted pair is used,
	 * defaulting to "0" each. If the calculation throws, the raw fix is used without being
	 * persisted.
	 */
	private void updateUI() {
		Log.d(TAG, "UI update initiated .............");
		if (null != mCurrentLocation) {
			String lat = String.valueOf(mCurrentLocation.getLatitude());
			String lng = String.valueOf(mCurrentLocation.getLongitude());
			try {
				if ((LatLonApproximity
						.CalculateDistance(lat, lng, this)) > 250
						&& LatLonApproximity.CalculateDistance(lat, lng,
								this) > 0) {

					Date date = new Date();
					// SimpleDateFormat with no pattern formats with the locale's default pattern.
					SimpleDateFormat df2 = new SimpleDateFormat();
					SharedPreferences settings = getSharedPreferences(
							PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("LastLocationUpdateTS", df2.format(date));
					editor.putString("LastLat", lat);
					editor.putString("LastLon", lng);
					editor.commit();
					l_strLat = lat;
					l_strLon = lng;
				} else {
					SharedPreferences settings = getSharedPreferences(
							PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					l_strLat = settings.getString("LastLat", "0");
					l_strLon = settings.getString("LastLon", "0");
					lat = l_strLat;
					lng = l_strLon;
				}

			} catch (Exception ex) {
				ex.printStackTrace();
				l_strLat = lat;
				l_strLon = lng;
			}
			// The label shows whichever pair was chosen above, not necessarily the raw fix.
			TextView lblcurrentlocation = (TextView) findViewById(R.id.lblcurrentlocation);
			lblcurrentlocation.setText("Location: " + lat + "," + lng);
		} else {
			Log.d(TAG, "location is null ...............");
		}
	}

	/**
	 * Stops updates before the screen leaves the foreground; onStop then disconnects.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mGoogleApiClient.isConnected()) {
			stopLocationUpdates();
		}
	}

	protected void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient, this);
		Log.d(TAG, "Location update stopped .......................");
	}

	/**
	 * Maps the table name to its spinner, loads every row with column 0 as type ID and column 1 as
	 * display value, and attaches an adapter in row order.
	 */
	private void PopulateSpinner(final String l_strTableName) {
		Spinner spinner;
		spinner = null;

		if (l_strTableName.equals("ticketcategorymaster_tcm")) {
			spinner = (Spinner) findViewById(R.id.spinSelectTicketCategory);
		}

		if (l_strTableName.equals("tickettitlemaster_ttm")) {
			spinner = (Spinner) findViewById(R.id.spinSelectTicketTitle);
		}
		if (l_strTableName.equals("ticketcustomermaster_tcm")) {
			spinner = (Spinner) findViewById(R.id.spinSelectTicketCustomer);
		}
		if (l_strTableName.equals("ticketcustomerassetmaster_tcam")) {
			spinner = (Spinner) findViewById(R.id.spinSelectTicketAssetID);
		}
		SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
		entry.open();
		Cursor c = entry.readEntry(l_strTableName);
		int rowCount = c.getCount();
		// The listener captures this array, so the selected position indexes the same order the
		// adapter shows.
		final MyData[] items = new MyData[rowCount];
		for (int i = 0; i < rowCount; i++) {
			items[i] = new MyData(c.getString(0), c.getString(1));
			c.moveToNext();
		}
		c.close();
		entry.close();

		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		// Every selection is routed to spinnerCommonListner with this spinner's table name, which
		// may fill the next spinner in the chain.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				MyData current = items[arg2];
				String typeidselected = current.getTypeid();
				String l_strCategoryID = typeidselected;
				String l_strCategoryValue = current.getTypevalue();
				spinnerCommonListner(l_strCategoryID, l_strTableName);
			}
		});

	}

	/**
	 * The table name decides which field gets the ID and what fills next: category, then
	 * subcategory, then item; customer, then asset, then the details label. For example, choosing
	 * category ID "7" sets l_strCategoryID to "7" and reloads the subcategory spinner with rows
	 * read for parent "7".
	 */
	private void spinnerCommonListner(String l_strCategoryID,
			final String l_strTableName) {
		if (l_strTableName.equals("ticketcategorymaster_tcm")) {
			this.l_strCategoryID = l_strCategoryID;
			PopulateDependecy(l_strCategoryID, "ticketcategorysubmaster_tcsm");
		}
		if (l_strTableName.equals("ticketcategorysubmaster_tcsm")) {
			this.l_strCategorySubID = l_strCategoryID;
			PopulateDependecy(l_strCategoryID, "ticketcategoryitemmaster_tcim");
		}

		if (l_strTableName.equals("ticketcategoryitemmaster_tcim")) {
			this.l_strCategoryItemID=l_strCategoryID;
		}

		if (l_strTableName.equals("ticketcustomermaster_tcm")) {
			l_strCustomerID = l_strCategoryID;
			PopulateDependecy(l_strCategoryID, "ticketcustomerassetmaster_tcam");
		}
		if (l_strTableName.equals("ticketcustomerassetmaster_tcam")) {
			l_strAssetID = l_strCategoryID;
			// The text returned for the chosen asset ID is shown as the asset's additional
			// details.
			DatabaseHandler db = new DatabaseHandler(this);
			String CustomerString;
			CustomerString = db.getSearchResultString(
					"ticketcustomerassetmaster_tcam", "typeid", "custadd_tcam",
					l_strAssetID);
			TextView lblShowAdditonalDetails = (TextView) findViewById(R.id.lblShowAdditonalDetails);
			lblShowAdditonalDetails.setText(CustomerString);
		}
	}

	// dependency in multiple table
	private void PopulateDependecy(String l_strCategoryID,
			final String f_strTableName) {
		// Mirrors PopulateSpinner, but reads through SQLConResolutionMasters only the rows tied to
		// the given parent ID.
		Spinner spinner;
		spinner = null;
		if (f_strTableName.equals("ticketcategorysubmaster_tcsm")) {
			spinner = (Spinner) findViewById(R.id.spinSelectTicketSubCategory);
		}

		if (f_strTableName.equals("ticketcustomerassetmaster_tcam")) {
			spinner = (Spinner) findViewById(R.id.spinSelectTicketAssetID);
		}
		if (f_strTableName.equals("ticketcategoryitemmaster_tcim")) {
			spinner = (Spinner) findViewById(R.id.spinSelectTicketItem);
		}
		SQLConResolutionMasters entry = new SQLConResolutionMasters(this);
		entry.open();
		Cursor c = entry.readEntrywithParentID(f_strTableName, l_strCategoryID);
		int rowCount = c.getCount();
		final MyData[] items = new MyData[rowCount];
		for (int i = 0; i < rowCount; i++) {
			items[i] = new MyData(c.getString(0), c.getString(1));
			c.moveToNext();
		}
		c.close();
		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// Replacing the adapter drops the old list; choosing another parent rebuilds this spinner
		// from scratch.
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				MyData current = items[arg2];
				String typeidselected = current.getTypeid();
				String l_strCategoryID = typeidselected;
				String l_strCategoryValue = current.getTypevalue();
				spinnerCommonListner(l_strCategoryID, f_strTableName);
			}
		});

	}
	/**
	 * Clears the stored path and size first, then opens the file screen with plain startActivity;
	 * the chosen file comes back only through these preferences, which onResume reads.
	 */
	public void onClickcallFileAttach(View v) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("TicketLogFilePath", "");
		editor.putString("TicketLogFileSize", "");
		editor.commit();
		Intent i = new Intent(getBaseContext(), FileSubmitActivity.class);
		i.putExtra("CalledForFilePath", "True");
		startActivity(i);
	}

	/**
	 * One spinner row: a type ID plus its display value.
	 */
	class MyData {
		String typevalue;
		String typeid;

		public MyData(String typeid, String typevalue) {
			this.typevalue = typevalue;
			this.typeid = typeid;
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

		/**
		 * ArrayAdapter shows this text, and getSelectedItem().toString() returns it, so submits
		 * send display values.
		 */
		public String toString() {
			return this.typevalue;
		}
	}

	/**
	 * Resets the search bar and passes the random number and search text to
	 * GetCustomerDataAsyncTask.
	 */
	public void onClickSearch(View v) {
		String String_RandomNumber = "" + RandomNumberGeneration.GetRandomNumber(this);
		EditText textSearchString = (EditText) findViewById(R.id.txt_SearchString);
		String m_strSearchString = textSearchString.getText().toString();
		progressBarSearch.setProgress(0);
		new GetCustomerDataAsyncTask().execute(String_RandomNumber,m_strSearchString);
	}

	/**
	 * Posts the search as a URL-encoded form and rebuilds the customer and asset tables from the
	 * reply; onPostExecute then refills the customer spinner, and the asset spinner follows
	 * through the selection cascade.
	 */
	private class GetCustomerDataAsyncTask extends AsyncTask<String, Integer, Double> {
		int myProgress;
		String m_strIMEI = "";
		String m_strSearchString = "";
		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... params) {
			// Same 4 s of 100 ms steps as the submit task before the request starts.
			while (myProgress < 40) {
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(100);
			}
			m_strIMEI = params[0];
			m_strSearchString = params[1];
			postData(params[0]);
			return null;
		}

		protected void onPostExecute(Double result) {
			PopulateSpinner("ticketcustomermaster_tcm");
		}

		protected void onProgressUpdate(Integer... progress) {
			progressBarSearch.setProgress(progress[0]);
		}

		public void postData(String String_RandomNumber) {
			String assetlist_Server_Access_URL = server_ipname
					+ "/MDQueryCustomer.do";
			HttpsURLConnection myConnection;
			String result = "";
			try {
				HashMap<String, String> hash = new HashMap<String, String>();
				hash.put("action", "search");
				hash.put("imei", m_strIMEI);
				hash.put("searchstring", m_strSearchString);
				hash.put("ver", app_version);
				URL url = new URL(assetlist_Server_Access_URL);
				myConnection = (HttpsURLConnection) url.openConnection();

				while (myProgress < 80) {
					myProgress++;
					publishProgress(myProgress);
				}

				try {
					SSLContext sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom());
					myConnection.setSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Both connect and read waits are limited to 15 s (15000 ms).
				myConnection.setReadTimeout(15000);
				myConnection.setConnectTimeout(15000);
				myConnection.setRequestMethod("POST");
				myConnection.setDoInput(true);
				myConnection.setDoOutput(true);
				OutputStream os = myConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				CommonUtils myCommonUtils = new CommonUtils();
				// CommonUtils.getPostDataString turns the map into the request body.
				writer.write(myCommonUtils.getPostDataString(hash));
				writer.flush();
				writer.close();
				os.close();
				int responseCode = myConnection.getResponseCode();
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					String line;
					try {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(
										myConnection.getInputStream()));
						while ((line = br.readLine()) != null) {
							result += line;
						}
						br.close();
					} catch (Exception e) {
						Log.e("log_tag", "Error converting result "
								+ e.toString());
					}
				} else {
					// A non-200 reply leaves the result empty, so the JSON parse below throws and
					// the stored tables are left as they were.
					result = "";
				}
				myConnection.disconnect();
				try {
					// The reply is parsed before anything is deleted, so an unparsable reply never
					// wipes the tables. A reply lacking "Customer" or "AssetId" throws only after
					// the delete, leaving the tables empty or partly filled.
					JSONObject jObject = new JSONObject(result);
					DeleteFromDB("ticketcustomermaster_tcm");
					DeleteFromDB("ticketcustomerassetmaster_tcam");
					JSONArray jArray = jObject.getJSONArray("Customer");

					for (int i = 0; i < jArray.length(); i++) {
						addRecordToDB(
								"" + jArray.getJSONObject(i).getString("typeid"),
								""
										+ jArray.getJSONObject(i).getString(
												"typevalue"),
								"ticketcustomermaster_tcm");
					}
					// Asset rows also keep CustID and CustAddr alongside the type ID and value.
					JSONArray jArray2 = jObject.getJSONArray("AssetId");
					for (int i = 0; i < jArray2.length(); i++) {
						addRecordToAssetDB(
								""
										+ jArray2.getJSONObject(i).getString(
										"typeid"),
								""
										+ jArray2.getJSONObject(i).getString(
										"typevalue"),
								""
										+ jArray2.getJSONObject(i)
										.getString("CustID"),
								""
										+ jArray2.getJSONObject(i)
										.getString("CustAddr"),
								"ticketcustomerassetmaster_tcam");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}

			// Progress still reaches 100 when the request failed and its IOException was dropped
			// above.
			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
			}
		}
	}

	/**
	 * Stores an asset row with its customer ID and address through the asset-table call; the
	 * return is always 0.
	 */
	public float addRecordToAssetDB(String l_strTypeID, String l_strTypeValue,
			String l_strCustID, String l_strCustAddr, String tablename) {
		SQLConResolutionMasters con = new SQLConResolutionMasters(this);
		con.open();
		SQLResolutionDataMasters data = new SQLResolutionDataMasters(
				l_strTypeID, l_strTypeValue, l_strCustID, l_strCustAddr);
		con.addRecordToAssetTable(data, tablename);
		return 0;
	}


	public void handleSpinnerMaterialRequired() {
	}

	/**
	 * Reloads the title, category, subcategory and item tables from the server with only imei and
	 * ver posted; doInBackground publishes no progress.
	 */
	private class GetMastersDataAsyncTask extends AsyncTask<String, Integer, Double> {
		int myProgress;
		String m_strIMEI = "";
		String m_strTableName = "";
		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... params) {

			m_strIMEI = params[0];
			m_strTableName = params[1];
			postData(params[0]);
			return null;
		}

		/**
		 * Only the two top-level spinners are refilled here; the subcategory and item spinners
		 * refill through the selection cascade.
		 */
		protected void onPostExecute(Double result) {
			PopulateSpinner("ticketcategorymaster_tcm");
			PopulateSpinner("tickettitlemaster_ttm");
		}

		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		public void postData(String String_RandomNumber) {
			String assetlist_Server_Access_URL = server_ipname
					+ "/MDQueryLimitedMasters.do";
			HttpsURLConnection myConnection;
			String result = "";
			try {
				HashMap<String,String> hash = new HashMap<String,String>();
				hash.put("imei", m_strIMEI);
				hash.put("ver", app_version);
				URL url = new URL(assetlist_Server_Access_URL);
				myConnection = (HttpsURLConnection) url.openConnection();


				try {
					SSLContext sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom());
					myConnection.setSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}

				myConnection.setReadTimeout(15000);
				myConnection.setConnectTimeout(15000);
				myConnection.setRequestMethod("POST");
				myConnection.setDoInput(true);
				myConnection.setDoOutput(true);
				OutputStream os = myConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				CommonUtils myCommonUtils = new CommonUtils();
				writer.write(myCommonUtils.getPostDataString(hash));
				writer.flush();
				writer.close();
				os.close();
				int responseCode = myConnection.getResponseCode();
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					String line;
					try {
						BufferedReader br = new BufferedReader(
								new InputStreamReader(
										myConnection.getInputStream()));
						while ((line = br.readLine()) != null) {
							result += line;
						}
					} catch (Exception e) {
						Log.e("log_tag", "Error converting result "
								+ e.toString());
					}
				} else {
					result = "";
				}
				try {
					// Parse first, then delete all four tables; a failed parse keeps the old rows.
					JSONObject jObject = new JSONObject(result);
					DeleteFromDB("ticketcategoryitemmaster_tcim");
					DeleteFromDB("ticketcategorysubmaster_tcsm");
					DeleteFromDB("ticketcategorymaster_tcm");
					DeleteFromDB("tickettitlemaster_ttm");
					// Arrays load in order Title, Category, SubCategory, Item; a missing key stops
					// the loading there, so the later tables stay empty after the delete.
					JSONArray jArray_TicketTitle = jObject
							.getJSONArray("Title");

					for (int i = 0; i < jArray_TicketTitle.length(); i++) {
						addRecordToDB(
								""
										+ jArray_TicketTitle.getJSONObject(i)
												.getString("typeid"),
								""
										+ jArray_TicketTitle.getJSONObject(i)
												.getString("typevalue"),
								"tickettitlemaster_ttm");
					}
					JSONArray jArray_Category = jObject.getJSONArray("Category");
					for (int i = 0; i < jArray_Category.length(); i++) {
						addRecordToDB(
								""
										+ jArray_Category.getJSONObject(i)
												.getString("typeid"),
								""
										+ jArray_Category.getJSONObject(i)
												.getString("typevalue"),
								"ticketcategorymaster_tcm");
					}
					// Subcategory and item rows keep their pid as parent ID, which
					// PopulateDependecy reads by.
					JSONArray jArray_SubCategory = jObject.getJSONArray("SubCategory");
					for (int i = 0; i < jArray_SubCategory.length(); i++) {
						addSubRecordToDB(
								"" + jArray_SubCategory.getJSONObject(i).getString("typeid"),
								"" + jArray_SubCategory.getJSONObject(i).getString("typevalue"),
								""+jArray_SubCategory.getJSONObject(i).getString("pid"),
								"ticketcategorysubmaster_tcsm");
					}
					JSONArray jArray_Item = jObject.getJSONArray("Item");
					for (int i = 0; i < jArray_Item.length(); i++) {
						addSubRecordToDB(
								"" + jArray_Item.getJSONObject(i).getString("typeid"),
								"" + jArray_Item.getJSONObject(i).getString("typevalue"),
								""+jArray_Item.getJSONObject(i).getString("pid"),
								"ticketcategoryitemmaster_tcim");
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (ParseException e1) {
					e1.printStackTrace();
				}
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
		}
	}
}
