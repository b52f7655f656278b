/*
 * Runs the screen where an engineer pauses a ticket by choosing a pause type and reason, a resume
 * date and time, and a remark, then sends them to the server. On creation it fills the pause type
 * spinner from the local masters tables, then refreshes those tables in the background and fills
 * the spinner again. Picking a pause type reloads the reason spinner with rows whose parent id
 * matches it. A fused-location client runs alongside and keeps l_strLat and l_strLon current. The
 * Yes button of the confirmation dialog posts everything through SendResponseAsyncTask, and
 * ServerReplyAction reacts to the reply.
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
import android.location.Location;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own fused-location listener and its own Google API connection callback, so
 * the lifecycle methods near the end pass this to the client and the location API.
 */
public class PauseTicketActivity extends Activity implements LocationListener, 
GoogleApiClient.ConnectionCallbacks,
GoogleApiClient.OnConnectionFailedListener  {
	
	//GEOLocation
	private static final String TAG =  "LocationActivity"; 
	/**
	 * Preferences file shared with other screens; keys read or written here include CustUrl,
	 * Appver, LocalImgUrl, RegisterStatus, LastLat, LastLon and LastLocationUpdateTS.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * LocationRequest intervals are in milliseconds, so updates are asked for every 10 seconds and
	 * accepted no faster than every 5.
	 */
	private static final long INTERVAL = 1000 * 10;
	private static final long FASTEST_INTERVAL = 1000 * 5; 
    private LocationRequest locationRequest; 

    // Global variable to hold the current location
    Location mCurrentLocation;

    // Stores the current instantiation of the location client in this object
    GoogleApiClient mGoogleApiClient;

    // A request to connect to Location Services
    LocationRequest mLocationRequest;

    // Stores the current location
    String mLastUpdateTime;
	
    //Variables
	SharedPreferences settings;

	AlertDialog alertDialogStores;

	/**
	 * Written by both background tasks and read by ServerReplyAction; SendResponseAsyncTask clears
	 * it before each request, so any failure leaves it empty.
	 */
	String l_strServerReply = "";

	// custom
	String server_ipname = "", app_version = "", l_strPauseTypeID = "",
			l_strTicketID = "", l_strLat = "", l_strLon = "",
			l_strParentID = "", l_strPauseReasonID = "";

	/**
	 * Copied from the launching intent's extras and passed through unchanged to the pause request.
	 */
	String l_strSubTicketFlag = "", l_strMachineAvailable = "", l_strMessage = "";


    /**
     * The first two are the Atalat and Atalon extras, forwarded as atalat and atalon; the third is
     * the logo image path read from preferences.
     */
    String l_strAtalat = "", l_strAtalon = "",
			l_strLocImgurlFromInternalstorage = "";

	private final Runnable mExpiredRunnable = new Runnable() {
         @Override
         public void run() {
             showUnableToObtainLocation();
         }
     };


	ArrayAdapter<String> adapter;

	// Progress Bar
	ProgressBar progressBar;

	/**
	 * The order of steps matters here: the location client must exist before onStart calls connect
	 * on it, and the spinner is filled from the local tables at once so the user sees cached types
	 * while the download runs.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pause_ticket);

		// Get Shared Preferences to get server ip
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

		// Any failure while reading preferences or decoding the logo is swallowed, so the screen
		// still opens with whatever image view state it had.
		try {
			server_ipname = settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");

			l_strLocImgurlFromInternalstorage = settings.getString(
					"LocalImgUrl", "");

			ImageView imageView = (ImageView) findViewById(R.id.logo);

			File imgFile = new File(l_strLocImgurlFromInternalstorage);

			// A stored logo file is shown when it is present; otherwise the bundled drawable is
			// used, which also covers the empty default path.
			if (imgFile.exists()) {

				Bitmap bitmap = BitmapFactory.decodeFile(imgFile
						.getAbsolutePath());

				imageView.setImageBitmap(bitmap);
			} else {
				imageView.setImageResource(R.drawable.unopoint_logo);
			}

		} catch (Exception ex) {

		}

		// get data via the key
		Bundle extras = getIntent().getExtras();
		// Without extras every ticket field stays an empty string and is sent that way.
		if (extras != null) {
			l_strTicketID = extras.getString("Ticket_ID");
			l_strSubTicketFlag = extras.getString("Sub_Ticket_Flag");
			l_strMachineAvailable = extras.getString("MaterialAvailable");
			l_strMessage = extras.getString("Message");
			l_strAtalat = extras.getString("Atalat");
			l_strAtalon = extras.getString("Atalon");

		}

		// display global Ticket ID
		TextView lbltktid = (TextView) findViewById(R.id.lbltktid);
		lbltktid.setText("Ticket ID: " + l_strTicketID);

		// Progress Bar
		progressBar = (ProgressBar) this.findViewById(R.id.progressbar_Horizontal);

		// Progress 0 marks that no request is running; both tasks raise it through
		// onProgressUpdate.
		progressBar.setProgress(0); //--> Hide Progress


		// see if Google play services service is available
		if (!isGooglePlayServicesAvailable()) {
            Log.e("TAG", "unable to connect to google play services.");
        }

        // Builds mLocationRequest, which startLocationUpdates later passes to the fused location
        // API once the client connects.
        createLocationRequest();
        
        // Specify that this Activity will handle callbacks
	     mGoogleApiClient = new GoogleApiClient.Builder(this)
                 .addApi(LocationServices.API)
                 .addConnectionCallbacks(this)
                 .addOnConnectionFailedListener(this)
                 .build();

		// get random number
		String l_strRandomNumber;
		// The random number string is sent as the imei parameter of the masters request, and a new
		// one is made for each submit.
		l_strRandomNumber = "" + RandomNumberGeneration.GetRandomNumber(this);

		// populate pause type spinner
		new GetMastersDataAsyncTask().execute(l_strRandomNumber,
				"pausetypemaster_ptm");

		// populate spinner
		PopulateSpinner("pausetypemaster_ptm");
		
		// Get the date picker
        DatePicker dp = (DatePicker) findViewById(R.id.datePicker1);  
          
        // make datepicker focusable and clickable  
        dp.setFocusable(true);  
        dp.setFocusableInTouchMode(true);  
        dp.requestFocus();

		// get the time picker
		TimePicker tp = (TimePicker) findViewById(R.id.timePicker1);
		// The time picker starts at the current hour and minute in 24-hour form, so the default
		// resume time is now.
		tp.setIs24HourView(true);

		// set the default current time on this time picker

		Calendar c = Calendar.getInstance();
		int hour = c.get(Calendar.HOUR_OF_DAY);
		int minute = c.get(Calendar.MINUTE);
		tp.setCurrentHour(hour);
		tp.setCurrentMinute(minute);

	}

	public void populateoutputlist(String[] output) {

	}

	public void showUnableToObtainLocation() {
	}

	/**
	 * Checks that a pause type is chosen, then asks for confirmation; only the dialog's Yes
	 * handler reads the pickers and starts the upload, so the values sent are those at the moment
	 * Yes is pressed.
	 */
	public void onClickSubmitResponse(View view) {
		try {

			Spinner spinner1 = (Spinner) findViewById(R.id.spinSelectPauseType);
			String strText;

			strText = spinner1.getSelectedItem().toString();

			// A spinner row whose text is Select is treated as no choice and stops the submit.
			if ("Select".equals(strText)) {

				Toast.makeText(getApplicationContext(),
						"Please select Pause Reason", Toast.LENGTH_LONG).show();

				return;
			}

			// no location found
			String l_strtitle = "";
			String l_stralert = "";

			// l_strLat stays empty until updateUI has handled a first location fix; after that it
			// holds either a fresh fix or the stored last position.
			if (l_strLat.equals("")) {

				l_strtitle = "Location Not Found";

				l_stralert = "Click No to wait for location or Click Yes to submit your response without location";

			} else {
				l_strtitle = "Confirmation";
				l_stralert = "Click yes to submit";
			}

			// Building the alert dialog
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(PauseTicketActivity.this);

			builder.setTitle(l_strtitle);
			builder.setMessage(l_stralert).setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
								// Runs on the UI thread, gathers remark, date and time, and passes
								// thirteen strings whose order must match the params indexes read
								// in SendResponseAsyncTask.doInBackground.
								public void onClick(DialogInterface dialog,
										int id) {

									// get random number

									String l_strRandomNumber;
									l_strRandomNumber = "" + RandomNumberGeneration
											.GetRandomNumber(PauseTicketActivity.this);

									EditText l_txtremark = (EditText) findViewById(R.id.txt_remark);
									String l_strremark = l_txtremark.getText()
											.toString();

									// datetime
									String l_strResumeDateTime = "";

									DatePicker dp = (DatePicker) findViewById(R.id.datePicker1);

									int day = dp.getDayOfMonth();
									// DatePicker months start at 0, so one is added. For example,
									// day 5 and month index 2 become 05 and 03, and hour 9 with
									// minute 7 becomes 0907.
									int month = dp.getMonth() + 1;
									int year = dp.getYear();

									String strDay = String.valueOf(day),
											strMonth = String.valueOf(month), strYear = String.valueOf(year);

									if (strDay.length() == 1) {
										strDay = "0" + String.valueOf(day);
									}

									if (strMonth.length() == 1) {
										strMonth = "0" + String.valueOf(month);
									}

									// Keeps only the third and fourth digits of the year, which
									// assumes a four-digit year.
									strYear = String.valueOf(year)
											.substring(2, 4);

									TimePicker tp = (TimePicker) findViewById(R.id.timePicker1);

									int hour = tp.getCurrentHour();
									int minute = tp.getCurrentMinute();

									String strHour = String.valueOf(hour), strMinute = String
											.valueOf(minute);

									if (strHour.length() == 1) {
										strHour = "0" + String.valueOf(hour);
									}

									if (strMinute.length() == 1) {
										strMinute = "0" + String.valueOf(minute);
									}

									// format ddMMyyHHmm
									l_strResumeDateTime = strDay + strMonth
											+ strYear + strHour + strMinute;

									// send response
									new SendResponseAsyncTask()
											.execute(l_strRandomNumber,
													l_strremark,
													l_strPauseTypeID,
													l_strLat,
													l_strLon,
													l_strPauseReasonID,
													l_strResumeDateTime,
													l_strTicketID,
													l_strSubTicketFlag,
													l_strMachineAvailable,
													l_strMessage,
													l_strAtalat,
													l_strAtalon);

								}
							})
					.setNegativeButton("No",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									Toast.makeText(getApplicationContext(),
											"Sending cancelled",
											Toast.LENGTH_LONG).show();

									// Closing the dialog this way leaves the pickers and spinners
									// as they were, so the user can change them and submit again.
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		} catch (Exception e) {

		}
	}

	/**
	 * Called from SendResponseAsyncTask.onPostExecute with the value of l_strServerReply at that
	 * moment. strReply keeps that original value while the field is rewritten for the toast. For
	 * example, an empty reply shows the connection error and stays on this screen, while UpdateApp
	 * marks the device unregistered, stops upgpservice, opens the menu and shows the update
	 * message.
	 */
	public void ServerReplyAction(String strReply) {
		// An empty reply means the request failed, a non-200 status came back, or the JSON held no
		// Reply.
		if (l_strServerReply.equals("")) {
			l_strServerReply = "Error Connecting Server, Check internet connection";
		}

		SharedPreferences settings = getSharedPreferences(PREFS_NAME,
				MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		// Both this branch and the next one write RegisterStatus before stopping the service, so
		// other screens can see the new registration state.
		if (l_strServerReply.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();

			stopService(new Intent(this, upgpservice.class));

			l_strServerReply = "Please Update Application";
		}

		if (l_strServerReply.equals("Unregister")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();

			stopService(new Intent(this, upgpservice.class));
		}

		// Only a non-empty original reply leaves this screen; CLEAR_TOP with SINGLE_TOP returns to
		// an existing EnggMenuActivity and removes the activities above it.
		if (!strReply.equals("")) {
			Intent intentEnggWorks = new Intent(PauseTicketActivity.this,
					EnggMenuActivity.class);

			// Clear all the previous activities
			intentEnggWorks
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
							| Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intentEnggWorks);
		}

		Toast.makeText(PauseTicketActivity.this, l_strServerReply,
				Toast.LENGTH_LONG).show();
	}

	/**
	 * Posts one pause update on a worker thread and moves the progress bar through 70, 90 and 100
	 * percent around the request; the reply reaches the UI through the shared l_strServerReply
	 * field.
	 */
	private class SendResponseAsyncTask extends
			AsyncTask<String, Integer, Double> {
		/**
		 * Each field holds one doInBackground argument so postData can read them without passing
		 * thirteen parameters.
		 */
		String m_strIMEI = "", m_strRemark = "", m_strPauseType = "",
				m_strLat = "", m_strLon = "", l_strPauseReasonID = "",
				l_strTicketID = "", l_strResumeDateTime = "",
				m_strSubTicketFlag = "", m_strMachineAvailable = "",
				m_strMessage = "", m_stratalat = "", m_stratalon = "";

		int myProgress;

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... params) {
			// Dummy Progress for 70%
			while (myProgress < 70) {
				// publishProgress hands each value to onProgressUpdate on the UI thread, and the 2
				// ms sleep spreads the steps so the bar visibly moves.
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(2);
			}

			// The indexes follow the argument order of the execute call in onClickSubmitResponse.
			m_strIMEI = params[0];
			m_strRemark = params[1];
			m_strPauseType = params[2];
			m_strLat = params[3];
			m_strLon = params[4];
			l_strPauseReasonID = params[5];
			l_strResumeDateTime = params[6];
			l_strTicketID = params[7];
			m_strSubTicketFlag = params[8];
			m_strMachineAvailable = params[9];
			m_strMessage = params[10];
			m_stratalat = params[11];
			m_stratalon = params[12];

			// postData blocks until the exchange ends, so onPostExecute sees l_strServerReply
			// already set.
			postData(params[0]);
			return null;
		}

		/**
		 * Runs on the UI thread after doInBackground returns.
		 */
		protected void onPostExecute(Double result) {
			ServerReplyAction(l_strServerReply);
		}

		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		/**
		 * The parameter shadows the field of the same name, but both hold params[0], so the imei
		 * value sent is the same either way.
		 */
		public void postData(String m_strIMEI) {

			// server_ipname comes from the CustUrl preference and must include the scheme, because
			// the connection is cast to HttpsURLConnection.
			String url = server_ipname + "/MDPauseUpdate.do";
			HttpsURLConnection conn = null;
			// Cleared first so an exception later in this method leaves an empty reply for
			// ServerReplyAction.
			l_strServerReply = "";

			String result = "";

			try {
				// Add your data

				HashMap<String, String> postDataParams;
				postDataParams = new HashMap<String, String>();

				// params
				postDataParams.put("action", "MobileDevice");
				postDataParams.put("subaction", "pause");
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("ver", app_version);
				postDataParams.put("substatus", m_strPauseType);
				postDataParams.put("pausereason", m_strRemark);
				postDataParams.put("lat", m_strLat);
				postDataParams.put("lon", m_strLon);
				postDataParams.put("pausereasonid", l_strPauseReasonID);
				postDataParams.put("resumedatetime", l_strResumeDateTime);
				postDataParams.put("ticketid", l_strTicketID);
				postDataParams.put("subticketflag", m_strSubTicketFlag);
				postDataParams.put("machineavailable", m_strMachineAvailable);
				postDataParams.put("message", m_strMessage);
				postDataParams.put("atalat", m_stratalat);
				postDataParams.put("atalon", m_stratalon);

				URL object = new URL(url);

				conn = (HttpsURLConnection) object
						.openConnection();

				// Sets up a TLS context with the default key and trust managers; if that fails,
				// the stack trace is printed and the connection keeps its default socket factory.
				try {
					SSLContext sc;
					sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom());
					conn.setSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Connect and read each time out after 15000 ms, and a timeout reaches the
				// IOException handler.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");

				conn.setDoInput(true);
				conn.setDoOutput(true);

				// The request body is the string CommonUtils builds from the map, written as
				// UTF-8; getOutputStream sends the request when it is first called.
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));

				CommonUtils cu = new CommonUtils();
				writer.write(cu.getPostDataString(postDataParams));

				writer.flush();
				writer.close();
				os.close();

				// getResponseCode waits for the server's status line.
				int responseCode = conn.getResponseCode();
				BufferedReader in;

				try {
					// Any status other than HTTP_OK leaves result empty, which makes the JSON
					// parse below fail and the reply stay empty.
					if (responseCode == HttpsURLConnection.HTTP_OK) {
						String line;
						result = "";
						in = new BufferedReader(new InputStreamReader(
								conn.getInputStream()));
						while ((line = in.readLine()) != null) {
							result += line;
						}
						in.close();
					} else {
						result = "";

					}

					if (conn != null) {
						conn.disconnect();
					}

				} catch (Exception e) {
					Log.e("log_tag", "Error converting result " + e.toString());
				}

				// Raises progress to 90 whether or not the response was read.
				while (myProgress < 90) {
					myProgress++;
					publishProgress(myProgress);
					SystemClock.sleep(2);
				}

				JSONObject parentObject;
				JSONArray parentArray;
				String strReply = "";

				// The body is expected to be an object with a results array whose entries carry
				// Reply.
				try {

					parentObject = new JSONObject(result);
					parentArray = parentObject.getJSONArray("results");

					// get reply
					for (int i = 0; i < parentArray.length(); i++) {
						// Each pass overwrites strReply, so with two entries only the second
						// entry's Reply is kept.
						strReply = parentArray.getJSONObject(i)
								.getString("Reply");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// A parse failure leaves strReply empty, so this stores an empty reply.
				l_strServerReply = strReply;

			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			} finally {
				// Runs on success and on a handled exception, so the connection is released in
				// both cases.
				if (conn != null) {
					conn.disconnect();
				}
			}

			// Progress till 100%
			while (myProgress < 100) {
				// Finishes the bar at 100 so the user sees the request has ended.
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(2);
			}
		}
	}

	/**
	 * Downloads the pause masters, replaces the local pause type, reason and spares tables, and
	 * then repopulates the pause type spinner.
	 */
	private class GetMastersDataAsyncTask extends
			AsyncTask<String, Integer, Double> {
		/**
		 * The table name given to execute is used both as the request criteria and as the local
		 * table that onPostExecute shows in the spinner.
		 */
		String m_strIMEI = "", m_strTableName = "";

		int myProgress;

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... params) {

			// params[0] is the random number string and params[1] the pause type table name.
			m_strIMEI = params[0];
			m_strTableName = params[1];

			// postData reads this.m_strIMEI, the field set just above, rather than its own
			// parameter.
			postData(params[0]);
			return null;
		}

		/**
		 * Runs on the UI thread, so PopulateSpinner can touch views; it rebuilds the pause type
		 * spinner from whatever the table now holds.
		 */
		protected void onPostExecute(Double result) {
			// populate spinner
			PopulateSpinner(m_strTableName);
		}

		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		public void postData(String m_strIMEI) {

			// Same host as the pause update, taken from the CustUrl preference.
			String url = server_ipname + "/MDMastersForPause.do";

			String result = "";

			try {
				// Masters
				HashMap<String, String> postDataParams;
				postDataParams = new HashMap<String, String>();

				// params
				postDataParams.put("criteria", m_strTableName);
				// Uses the field set in doInBackground, which holds the same value as the
				// parameter.
				postDataParams.put("imei", this.m_strIMEI);
				postDataParams.put("ver", app_version);

				// Execute HTTP Post Request

				URL object = new URL(url);

				HttpsURLConnection conn = (HttpsURLConnection) object
						.openConnection();

				try {
					SSLContext sc;
					sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom());
					conn.setSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}

				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");

				conn.setDoInput(true);
				conn.setDoOutput(true);

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));

				CommonUtils cu = new CommonUtils();
				String strPostVal = "";

				strPostVal = cu.getPostDataString(postDataParams);
				writer.write(strPostVal);

				writer.flush();
				writer.close();
				os.close();

				int responseCode = conn.getResponseCode();
				BufferedReader in;

				try {
					if (responseCode == HttpsURLConnection.HTTP_OK) {
						String line;
						result = "";
						in = new BufferedReader(new InputStreamReader(
								conn.getInputStream()));
						while ((line = in.readLine()) != null) {
							result += line;
						}
						in.close();
					} else {
						result = "";

					}

					if (conn != null) {
						conn.disconnect();
					}

				} catch (Exception e) {
					Log.e("log_tag", "Error converting result " + e.toString());
				}

				JSONObject parentObject, parentObject2, parentObject3, parentObject4;
				JSONArray parentArray, parentArray2, parentArray3, parentArray4;
				String strReply = "";

				try {

					int i = 0;
					// If the body is not JSON or lacks Sub Status, an exception is thrown before
					// the delete calls, so the existing local masters stay as they were.
					parentObject = new JSONObject(result);
					parentArray = parentObject.getJSONArray("Sub Status");

					// delete already existing masters data from database
					DeleteFromDB(m_strTableName);

					// delete already existing masters data from database
					DeleteFromDB("pausereasonsubmaster_prsm");
					DeleteFromDB("pausesparesmaster_psm");

					// get list
					for (i = 0; i < parentArray.length(); i++) {
						// Each Sub Status entry becomes one pause type row holding an id and
						// display text.
						String l_strtypeid = "", l_strtypevalue = "";
						l_strtypeid = "" + parentArray.getJSONObject(i)
								.getString("typeid");
						l_strtypevalue = ""
								+ parentArray.getJSONObject(i).getString(
										"typevalue");

						addRecordToDB(l_strtypeid, l_strtypevalue,
								m_strTableName);

					}

					// The same response body is parsed again for each section, and a missing
					// section stops the remaining sections and the Reply read.
					parentObject2 = new JSONObject(result);
					parentArray2 = parentObject2.getJSONArray("Pause Reason");

					// get list
					for (i = 0; i < parentArray2.length(); i++) {
						String l_strtypeid = "", l_strtypevalue = "", l_strpid = "";
						l_strtypeid = "" + parentArray2.getJSONObject(i)
								.getString("typeid");
						l_strtypevalue = ""
								+ parentArray2.getJSONObject(i).getString(
										"typevalue");
						// pid is the parent pause type id that PopulatePauseReason filters on.
						l_strpid = ""
								+ parentArray2.getJSONObject(i).getString(
										"pid");

						addSubRecordToDB(l_strtypeid, l_strtypevalue, l_strpid,
								"pausereasonsubmaster_prsm");

					}

					parentObject3 = new JSONObject(result);
					parentArray3 = parentObject3.getJSONArray("Spares");

					// get list
					for (i = 0; i < parentArray3.length(); i++) {
						String l_strtypeid = "", l_strtypevalue = "";
						l_strtypeid = "" + parentArray3.getJSONObject(i)
								.getString("typeid");
						l_strtypevalue = ""
								+ parentArray3.getJSONObject(i).getString(
										"typevalue");

						// Spares rows go into their own table through the same helper as the pause
						// types.
						addRecordToDB(l_strtypeid, l_strtypevalue,
								"pausesparesmaster_psm");

					}

					parentObject4 = new JSONObject(result);
					// Unlike the pause update, the masters reply is a top-level Reply string
					// rather than entries in a results array.
					strReply = parentObject4.getString("Reply");

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// Only stored here; onPostExecute of this task does not call ServerReplyAction.
				l_strServerReply = strReply;

			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}
		}
	}


	// add the list items into database
	public float addRecordToDB(String strCode, String strItem, String strTable) {

		// Opens a new SQLConCMDBMasters for every row and always returns 0.
		SQLConCMDBMasters entry = new SQLConCMDBMasters(this);

		entry.open();
		entry.addRecord(new SQLDataMasters(strCode, strItem), strTable);

		return 0;
	}

	// add the list items into database
	public float addSubRecordToDB(String strCode, String strItem,
			String strPid, String strTable) {

		// Pause reasons are written through SQLConResolutionMasters because each row also carries
		// its parent id.
		SQLConResolutionMasters entry = new SQLConResolutionMasters(this);

		entry.open();
		entry.addRecord(new SQLResolutionDataMasters(strCode, strItem,
				strPid), strTable);
		return 0;
	}

	// delete data from data base
	public float DeleteFromDB(String tablename) {

		// Called before a download refills the table, and always returns 0.
		SQLConCMDBMasters entry = new SQLConCMDBMasters(this);

		entry.open();
		entry.deleteAllRecords(tablename);
		return 0;
	}

	// MyData class for Spinners
	class MyData {
		/**
		 * typevalue is what the spinner shows; typeid is what gets sent.
		 */
		String typevalue;
		String typeid;

		public MyData(String typeid, String strItem) {
			this.typevalue = strItem;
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
		 * ArrayAdapter shows each item by its toString, so the spinner lists typevalue text.
		 */
		public String toString() {
			return typevalue;
		}
	}

	// Popoulate spinner
	private void PopulateSpinner(String strTableName) {

		// fill list user for spinner
		Spinner spinner = (Spinner) findViewById(R.id.spinSelectPauseType);

		// Reads the whole table into an array; column 0 becomes typeid and column 1 typevalue.
		SQLConCMDBMasters entry = new SQLConCMDBMasters(this);

		MyData[] objects;
		entry.open();
		Cursor c = entry.readEntry(strTableName);
		final int size = c.getCount();
		objects = new MyData[size];
		for (int i = 0; i < size; i++) {
			// Rows are read in cursor order and then the cursor advances, so the array order
			// matches the table's read order.
			objects[i] = new MyData(c.getString(0), c.getString(1));
			c.moveToNext();
		}
		c.close();
		entry.close();

		final MyData[] items = objects;

		// Create the adapter to convert the array to views
		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this,
				android.R.layout.simple_spinner_item, items);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Setting a new adapter replaces the old items, so calling this again after the download
		// refreshes the list.
		spinner.setAdapter(adapter);

		// The listener keeps the final items array, so a position always points into the array
		// built here for this adapter.
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				// The selection's id, not its text, is passed on.
				MyData data = items[position];
				String l_intTypeid = data.getTypeid(), l_strTypevalue = data
						.getTypevalue();

				spinnerCommonListner(l_intTypeid, l_strTypevalue, strTableName);

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	// common listner for all spinners
	private void spinnerCommonListner(String l_strTypeid,
			String l_strTypeValue, String strTableName) {

		// The same id serves as the pause type sent to the server and as the parent id for
		// filtering reasons.
		l_strPauseTypeID = l_strTypeid;
		l_strParentID = l_strTypeid;
		PopulatePauseReason();

	}

	// ///////////common listener 2//////////////////////////////////////

	// common listner for all spinners
	private void spinnerCommonListner2(String l_strTypeid) {

		// Only the reason id is kept; it is sent as pausereasonid.
		l_strPauseReasonID = l_strTypeid;

	}

	// Popoulate spinner
	private void PopulatePauseReason() {

		// fill list user for spinner
		Spinner spinner = (Spinner) findViewById(R.id.spinSelectPauseReason);

		// Reads only pausereasonsubmaster_prsm rows whose parent matches l_strParentID, so the
		// reason list always follows the chosen pause type.
		SQLConResolutionMasters entry = new SQLConResolutionMasters(this);

		MyData[] objects;
		entry.open();
		Cursor c = entry.readEntrywithParentID("pausereasonsubmaster_prsm",
				l_strParentID);
		final int size = c.getCount();
		objects = new MyData[size];
		for (int i = 0; i < size; i++) {
			objects[i] = new MyData(c.getString(0), c.getString(1));
			c.moveToNext();
		}
		c.close();
		entry.close();

		final MyData[] items = objects;

		// Create the adapter to convert the array to views
		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this,
				android.R.layout.simple_spinner_item, items);

		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {

				MyData data = items[position];
				String l_intTypeid = data.getTypeid(), l_strTypevalue = data
						.getTypevalue();

				// Choosing a reason only stores its id and does not touch the pause type.
				spinnerCommonListner2(l_intTypeid);

			}

			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	// /////////common listner 2///////////////////////////////////////

	/*
	 * Called by Location Services when the request to connect the client
	 * finishes successfully. At this point, you can request the current
	 * location or start periodic updates
	 */
	@Override
	public void onConnected(Bundle bundle) {
		// Report to the UI that the client is connected
		Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
        // Updates can only be requested once the client is connected, so they start here rather
        // than in onCreate.
        startLocationUpdates();        
	}

	/**
	 * Uses mLocationRequest built by createLocationRequest, so onCreate must run that before the
	 * client connects.
	 */
	protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
        Log.d(TAG, "Location update started ..............: ");
    }
        
        
	/*
	 * Called by Location Services if the connection to the location client
	 * drops because of an error.
	 */
	@Override
	public void onConnectionSuspended(int cause) {

	}

	/*
	 * Called by Location Services if the attempt to Location Services fails.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		// Log the failure
		Log.d(TAG, "Connection failed: " + connectionResult.toString());

	}
	
	/**
	 * When services are missing or out of date, this shows the Play Services error dialog and
	 * returns false; onCreate only logs that and goes on building the client.
	 */
	private boolean isGooglePlayServicesAvailable() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == resultCode) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(resultCode, this, 0).show();
            return false;
             
        }
    }

	/**
	 * High accuracy priority lets the fused provider use GPS.
	 */
	protected void createLocationRequest() {
  	  mLocationRequest = new LocationRequest();
  	  mLocationRequest.setInterval(INTERVAL);
  	  mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
  	  mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
	}
	
    /**
     * Connecting is asynchronous; onConnected or onConnectionFailed is called later.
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
        // Disconnecting in onStop pairs with connect in onStart, so the client is connected only
        // while the activity is visible.
        mGoogleApiClient.disconnect();
        Log.d(TAG, "isConnected ...............: " + mGoogleApiClient.isConnected());
    }
         
    /**
     * The connected check avoids removing updates from a client that is not connected.
     */
    protected void stopLocationUpdates() {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        Log.d(TAG, "Location update stopped .......................");
    }

    /**
     * Updates stop whenever the activity leaves the foreground and restart in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On first start the client is usually still connecting here, and onConnected starts the
        // updates instead.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            Log.d(TAG, "Location update resumed .....................");
        }
    }
    
    /**
     * Receives each fix from the fused provider on the main thread and passes it to updateUI.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");
        mCurrentLocation = location;
        // Kept as formatted local time text only.
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();
    }

    /**
     * Decides which position is sent with the pause. When LatLonApproximity reports a distance
     * above 250 from the stored point, the new fix is saved to preferences and used; otherwise the
     * stored LastLat and LastLon are reused. Both cases also set lat and lng for the label.
     */
    private void updateUI() {
    	Log.d(TAG, "UI update initiated .............");
        if (null != mCurrentLocation) {
           String lat = String.valueOf(mCurrentLocation.getLatitude());
           String lng = String.valueOf(mCurrentLocation.getLongitude());

          try {
  				// The distance is found by LatLonApproximity from the new coordinates and this
  				// context.
  				if (LatLonApproximity.CalculateDistance(lat, lng, this) > 250
  						&& LatLonApproximity.CalculateDistance(lat, lng, this) > 0) {

  					// set the location for next time
  					Date currentDate = new Date();

  					// Convert Date to String
  					SimpleDateFormat dateformat = new SimpleDateFormat();
  					String datetime;
  					datetime = dateformat.format(currentDate);

  					// saving values
  					SharedPreferences settings = getSharedPreferences(PREFS_NAME,
  							MODE_PRIVATE);
  					SharedPreferences.Editor editor = settings.edit();

  					editor = settings.edit();
  					editor.putString("LastLocationUpdateTS", datetime);
  					editor.putString("LastLat", lat);
  					editor.putString("LastLon", lng);

  					editor.commit();

  					l_strLat = lat;
  					l_strLon = lng;

  				} else {

  					// get Shared Preference Settings
  					SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
  					SharedPreferences.Editor editor = settings.edit();

  					// With nothing stored, both values fall back to the string 0, so l_strLat is
  					// no longer empty and the submit dialog shows the normal confirmation.
  					String l_strlat = settings.getString("LastLat", "0");
  					String l_strlon = settings.getString("LastLon", "0");

  					l_strLat = l_strlat;
  					l_strLon = l_strlon;

  					lat = l_strLat;
  					lng = l_strLon;

  				}

  			} catch (Exception e) {
  				// unable to get location
  				e.printStackTrace();
  				// If the distance check throws, the raw current fix is used without saving it.
  				l_strLat = lat;
  				l_strLon = lng;

  			}


	        // show current Latitude and Longitude
			TextView currentlocation = (TextView) findViewById(R.id.lblcurrentlocation);
			// Shows the position that will be sent, which may be the stored one rather than the
			// newest fix.
			currentlocation.setText("Location: " + lat + "," + lng);

        } else {
            Log.d(TAG, "location is null ...............");
        }
    }
	
}
