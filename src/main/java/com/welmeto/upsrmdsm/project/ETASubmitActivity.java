/*
 * Lets a field engineer pick an ETA date and time for a task, confirm it, and post it with the
 * latest position to the project server, then show and save the server's reply. onCreate reads the
 * server URL, app version, logo path and task ID from preferences, and an intent extra can
 * override the ID. It also builds a fused-location client. onStart connects that client,
 * onConnected and onResume start updates, onPause stops them and onStop disconnects. Each fix
 * passes through updateUI into l_strLat and l_strLon, which the confirm dialog hands to
 * SendResponseAsyncTask; that task leaves its outcome in l_strServerReply for onPostExecute to
 * hand to ServerReplyAction on the UI thread.
 */
package com.welmeto.upsrmdsm.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.welmeto.upsrmdsm.CommonUtils;
import com.welmeto.upsrmdsm.LatLonApproximity;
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
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ETASubmitActivity extends Activity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{

    /**
     * Written by SendResponseAsyncTask.postData on its worker thread and read back in
     * onPostExecute; an empty value means no usable reply was obtained.
     */
    String l_strServerReply="";
    SharedPreferences settings;
    String projectserver_ipname = "";
    String projectapp_version = "";
    /**
     * Coordinates sent with the ETA; they stay empty until updateUI has run, for example when Play
     * services are missing or location permission is refused.
     */
    String l_strLat="";
    String l_strLon="";
    ProgressBar progressBar;
    /**
     * Preferences file that supplies the server URL, version, logo path and task ID, and receives
     * the last reply and the last stored position.
     */
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    String l_strLocImgurlFromInternalstorage="";
    GoogleApiClient mGoogleApiClient;
    Location mCurrentLocation;
    String mLastUpdateTime;
    LocationRequest mLocationRequest;
    /**
     * Updates are requested every 10 seconds and accepted no more often than every 5 seconds.
     */
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    private static final String TAG = "LocationActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etasubmit_project);
        settings = getSharedPreferences(PREFS_NAME, 0);
        try {

            // Any failure while reading preferences or decoding the logo is swallowed so the
            // screen still opens; the fields then keep their empty defaults.
            projectserver_ipname = settings.getString("ProjectCustUrl", "");
            projectapp_version = settings.getString("ProjectAppver", "");
            l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");
            ImageView img = (ImageView) findViewById(R.id.logo);
            // The stored path points at a logo saved to internal storage; when no such file exists
            // the bundled default logo is shown instead.
            File imgFile = new File(l_strLocImgurlFromInternalstorage);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                img.setImageBitmap(myBitmap);
            } else {
                img.setImageResource(R.drawable.unopoint_logo);
            }
        } catch (Exception ex) {


        }

        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        progressBar.setProgress(0);

        // Without Play services mGoogleApiClient stays null, which the lifecycle methods check
        // before use, and no position is ever collected.
        if (!isGooglePlayServicesAvailable()) {
            Log.e("TAG", "unable to connect to google play services.");
        } else {
            createLocationRequest();
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        String l_strTicketID = settings.getString("TicketID", "");
        String l_strServerReplyStoreETA = settings.getString("ServerReplyStoreETA", "");
        TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
        lblServerReply.setText("Last Server Reply: " + l_strServerReplyStoreETA);

        // An intent extra takes precedence over the stored task ID; EnggMenuActivity passes it as
        // "Ticket_ID".
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            l_strTicketID = extras.getString("Ticket_ID");
        }
        // The ID is kept in a hidden field so onClickSubmitResponse and the dialog can read it
        // back; the visible label only displays it.
        EditText tktid = (EditText) findViewById(R.id.tktid);
        tktid.setText(l_strTicketID);
        tktid.setVisibility(View.GONE);

        TextView lblTktid = (TextView) findViewById(R.id.lbltktid);
        lblTktid.setText("Task ID: " + l_strTicketID);

        DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker1);
        datePicker.setFocusable(true);
        datePicker.setFocusableInTouchMode(true);
        datePicker.requestFocus();

        TimePicker timePicker = (TimePicker) findViewById(R.id.timePicker1);
        timePicker.setIs24HourView(true);
        // The time picker starts at the current hour and minute in 24-hour form, while the date
        // picker keeps its own default date.
        Calendar now = Calendar.getInstance();
        timePicker.setCurrentHour(now.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(now.get(Calendar.MINUTE));
    }

    /**
     * Checks that the hidden task ID is not empty, clears the reply label and asks for
     * confirmation; only the Yes button builds and sends the ETA message.
     */
    public void onClickSubmitResponse(View view) {
        EditText tktid = (EditText) findViewById(R.id.tktid);
        final String l_strTktid = tktid.getText().toString();
        if (l_strTktid != null && l_strTktid.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please enter proper Task ID", Toast.LENGTH_LONG).show();
            return;
        }

        TextView lblStatus = (TextView) findViewById(R.id.lblServerReply);
        lblStatus.setText("Last Server Reply:");

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Date,Time & Task ID");
        builder.setMessage("Click yes to register ETA")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {

                        DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker1);
                        int day = datePicker.getDayOfMonth();
                        // DatePicker months are zero-based, so one is added to get calendar months
                        // 1 to 12.
                        int month = datePicker.getMonth() + 1;
                        int year = datePicker.getYear();

                        String l_strDate = String.valueOf(day);
                        String l_strMonth = String.valueOf(month);
                        String l_strYr = String.valueOf(year);

                        // Single-digit values get a leading zero so each part is two characters
                        // wide, e.g. day 5 becomes "05".
                        if (l_strDate.length() == 1) {
                            l_strDate = "0" + String.valueOf(day);
                        } else {
                            l_strDate = String.valueOf(day);
                        }

                        if (l_strMonth.length() == 1) {
                            l_strMonth = "0" + String.valueOf(month);
                        } else {
                            l_strMonth = String.valueOf(month);
                        }

                        // Keeps the last two digits of the four-digit year, so the date part reads
                        // DDMMYY.
                        l_strYr = l_strYr.substring(2, 4);

                        TimePicker timePicker = (TimePicker) findViewById(R.id.timePicker1);
                        int hour = timePicker.getCurrentHour();
                        int minute = timePicker.getCurrentMinute();

                        String l_strHr = String.valueOf(hour);
                        String l_strMin = String.valueOf(minute);

                        // Same zero padding for the 24-hour time: hour 9 and minute 7 give "0907".
                        if (l_strHr.length() == 1) {
                            l_strHr = "0" + String.valueOf(hour);
                        } else {
                            l_strHr = String.valueOf(hour);
                        }

                        if (l_strMin.length() == 1) {
                            l_strMin = "0" + String.valueOf(minute);
                        } else {
                            l_strMin = String.valueOf(minute);
                        }


                        EditText tktid = (EditText) findViewById(R.id.tktid);
                        String l_strTktid = tktid.getText().toString();
                        // The message is "KSYS ETA", the task ID and a ten-character DDMMYYHHMM
                        // stamp, separated by single spaces.
                        String l_strsmscontent = "KSYS ETA " + l_strTktid + " " + l_strDate + l_strMonth + l_strYr + l_strHr + l_strMin;
                        // The value from RandomNumberGeneration is what the server receives as the
                        // imei parameter.
                        String l_strIMEI = RandomNumberGeneration.GetRandomNumber(ETASubmitActivity.this) + "";

                        // Argument order must match doInBackground, which reads them as imei,
                        // message, latitude and longitude.
                        new SendResponseAsyncTask().execute(l_strIMEI, l_strsmscontent, l_strLat, l_strLon); // Send responses without checking loc approximity
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(ETASubmitActivity.this.getApplicationContext(), "ETA sending cancelled", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Shows the reply in the label and saves it under "ServerReplyStoreETA", which onCreate reads
     * back to show the last reply the next time the screen opens.
     */
    public void ServerReplyStore(String p_strServerReply)
    {
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
        lblServerReply.setText("Last Server Reply: " + p_strServerReply);
        editor.putString("ServerReplyStoreETA", p_strServerReply);
        editor.commit();

    }



    /**
     * An empty reply, which postData leaves on any network, HTTP or JSON failure, becomes a
     * connection error text before it is stored and shown.
     */
    public void ServerReplyAction(String l_strAuthorisation)
    {
        if (l_strAuthorisation.equals("")) {
            l_strAuthorisation = "Error Connecting Server, Check internet connection";
        }

        // Stored before the checks below, so "UpdateApp" is saved as it came even though the toast
        // then shows the longer text.
        ServerReplyStore(l_strAuthorisation);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        // Both "UpdateApp" and "Unregister" mark the device as unregistered in preferences; any
        // other reply leaves the registration state unchanged.
        if (l_strAuthorisation.equals("UpdateApp")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();

            l_strAuthorisation = "Please Update Application";

        }
        if (l_strAuthorisation.equals("Unregister")) {


            editor.putString("RegisterStatus", "UnRegistered");

            editor.commit();
        }



        Toast.makeText(ETASubmitActivity.this, l_strAuthorisation, Toast.LENGTH_LONG).show();

    }

    /**
     * Returns true only on ConnectionResult.SUCCESS; otherwise it also shows the Play services
     * error dialog for that status.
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

    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart fired ..............");
        // Connects only when onCreate built the client; onConnected then starts location updates.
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
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected - isConnected ...............: "
                + mGoogleApiClient.isConnected());

        startLocationUpdates();
    }

    /**
     * A SecurityException, raised when location permission is not granted, is swallowed, so no
     * fixes arrive and the coordinates keep their previous values.
     */
    protected void startLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
            Log.d(TAG, "Location update started ..............: ");
        } catch (SecurityException e) {

        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");
        // Keeps the newest fix and its time of day; updateUI then decides which coordinates are
        // actually sent.
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();
    }

    private void updateUI() {
        Log.d(TAG, "UI update initiated .............");
        if (null != mCurrentLocation) {

            String lat = String.valueOf(mCurrentLocation.getLatitude());
            String lng = String.valueOf(mCurrentLocation.getLongitude());

            try {
                // The fresh fix is saved and used only when LatLonApproximity.CalculateDistance
                // returns more than 250; otherwise the previously saved position is reused.
                if (LatLonApproximity.CalculateDistance(lat, lng, this) > 250 && LatLonApproximity.CalculateDistance(lat, lng, this) > 0) {
                    Date now = new Date();
                    SimpleDateFormat simpl = new SimpleDateFormat();
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString("LastLocationUpdateTS", simpl.format(now));
                    editor.putString("LastLat", String.valueOf(lat));
                    editor.putString("LastLon", String.valueOf(lng));
                    editor.commit();
                    l_strLat = String.valueOf(lat);
                    l_strLon = String.valueOf(lng);
                } else {
                    // Reuses the last saved coordinates, defaulting to "0" when none were saved
                    // yet, and shows them in the label in place of the raw fix.
                    SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
                    SharedPreferences.Editor editor = settings.edit();
                    l_strLat = settings.getString("LastLat", "0");
                    l_strLon = settings.getString("LastLon", "0");
                    lat = l_strLat;
                    lng = l_strLon;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the distance check throws, the raw fix is used for sending but is not saved
                // to preferences.
                l_strLat = lat;
                l_strLon = lng;
            }

            TextView lblcurlocation = (TextView) findViewById(R.id.lblcurrentlocation);
            lblcurlocation.setText("Location: " + lat + "," + lng);


        } else {
            Log.d(TAG, "location is null ...............");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops updates while the screen is hidden; onResume restarts them if the client is still
        // connected.
        stopLocationUpdates();
    }

    protected void stopLocationUpdates() {
        // Returns early when the client was never built or is not connected, since there are then
        // no updates to remove.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return;
        }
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

    @Override
    public void onConnectionSuspended(int cause) {

    }

    /**
     * Sends one ETA message off the UI thread, moving the progress bar in fixed steps to 70, 80,
     * 90 and 100 as it passes each stage of the request.
     */
    private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
        int myProgress;
        String m_strIMEI = "";
        String m_strMessage = "";
        String m_strLat = "";
        String m_strLon = "";

        @Override
        protected void onPreExecute() {
            // Resets the counter that the staged loops below advance.
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(String... params) {

            // Moves the bar to 70 before any network work starts.
            while (myProgress < 70) {
                myProgress++;
                publishProgress(myProgress);
            }
            m_strIMEI = params[0];
            m_strMessage = params[1];
            m_strLat = params[2];
            m_strLon = params[3];
            postData(params[0]);
            return null;
        }

        /**
         * Runs on the UI thread and forwards the reply that postData left in the activity field.
         */
        protected void onPostExecute(Double result) {
            ServerReplyAction(l_strServerReply);
        }

        protected void onProgressUpdate(Integer... progress) {

            progressBar.setProgress(progress[0]);
        }

        /**
         * Posts the form fields below over HTTPS to the server base URL plus "/smsreply.do". It
         * stores the parsed reply, or an empty string on failure, in the activity's
         * l_strServerReply.
         */
        public void postData(String valueIWantToSend) {

            final String url = projectserver_ipname + "/smsreply.do";
            String l_strfilRespHttpString = "";
            try {

                HashMap<String, String> postDataParams = new HashMap<>();

                postDataParams.put("action", "MobileDevice");
                postDataParams.put("imei", m_strIMEI);
                postDataParams.put("ver", projectapp_version);
                postDataParams.put("message", m_strMessage);
                postDataParams.put("lat", m_strLat);
                postDataParams.put("lon", m_strLon);

                java.net.URL link = new URL(url);
                HttpsURLConnection conn = (HttpsURLConnection) link.openConnection();
                try {
                    // Gives the connection a TLS socket factory built with the default key and
                    // trust managers; if building it fails, the connection keeps its own default
                    // factory.
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Connecting and reading may each wait up to 45 seconds before an IOException ends
                // the attempt.
                int l_intReadTimeout = 45000;
                int l_intConnectTimeout = 45000;

                conn.setReadTimeout(l_intReadTimeout /* milliseconds */);
                conn.setConnectTimeout(l_intConnectTimeout /* milliseconds */);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                while (myProgress < 80) {
                    myProgress++;
                    publishProgress(myProgress);
                }
                OutputStream os = conn.getOutputStream();
                try {
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // CommonUtils.getPostDataString turns the map into the request body, which is
                    // written as UTF-8.
                    CommonUtils common = new CommonUtils();
                    writer.write(common.getPostDataString(postDataParams));
                    writer.flush();
                    writer.close();
                } finally {
                    os.close();
                }
                int responseCode = conn.getResponseCode();
                try {

                    // Only an HTTP 200 body is kept; any other status leaves the response empty,
                    // which later yields no reply.
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        String line;
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        try {
                            while ((line = br.readLine()) != null) {
                                l_strfilRespHttpString += line;
                            }
                        } finally {
                            br.close();
                        }
                    } else {
                        l_strfilRespHttpString = "";
                    }
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                conn.disconnect();


                while (myProgress < 90) {
                    myProgress++;
                    publishProgress(myProgress);
                }
                // try parse the string to a JSON object
                String l_strServerReply = "";
                // Expects an object whose "results" array holds objects with a "Reply" string;
                // when there are several entries, the last one wins.
                try {
                    JSONObject jObj = new JSONObject(l_strfilRespHttpString);
                    JSONArray jReplyArray = jObj.getJSONArray("results");
                    for (int i = 0; i < jReplyArray.length(); i++) {
                        JSONObject jReplyObject = jReplyArray.getJSONObject(i);
                        l_strServerReply = jReplyObject.getString("Reply");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if (l_strServerReply.equals(null)) {
                    l_strServerReply = "";
                }
                // Written back to the activity so onPostExecute can pass it on.
                ETASubmitActivity.this.l_strServerReply = l_strServerReply;


            } catch (ClientProtocolException e) {
                // Network failures also clear the reply, so ServerReplyAction reports a connection
                // error.
                ETASubmitActivity.this.l_strServerReply = "";
            } catch (IOException e) {
                ETASubmitActivity.this.l_strServerReply = "";
            }
            // Progress reaches 100 whether the request succeeded or not.
            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
            }

        }
    }
}
