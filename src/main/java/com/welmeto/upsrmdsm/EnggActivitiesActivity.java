/*
 * Lets a field engineer record an activity against the ticket ID passed in the launching Intent,
 * picking an activity and an activity status from two spinners, typing a description and posting
 * them with the current location. onCreate starts two GetMastersDataAsyncTask requests; each one
 * refreshes a local master table and then fills its spinner, whose listener stores the chosen
 * typeid in a field. Google Play location updates run between onStart/onConnected and
 * onPause/onStop, and updateUI turns each fix into the l_strLat/l_strLon fields. Submitting runs
 * SendResponseAsyncTask, whose reply passes through the shared l_strServerReply field to
 * ServerReplyAction, which stores it and returns to the menu.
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
import java.io.File;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnggActivitiesActivity extends Activity implements LocationListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private final Runnable mExpiredRunnable = new Runnable() {
        @Override
        public void run() {
            showUnableToObtainLocation();
        }
    };

    ProgressBar progressBar;
    /**
     * Shared state for the screen: l_strServerReply is written by both background tasks and read
     * in SendResponseAsyncTask.onPostExecute; l_strLat/l_strLon stay "" until updateUI first runs,
     * and that empty value is what makes the submit dialog warn about a missing location; the two
     * type IDs are filled only by spinnerCommonListner.
     */
    String l_strServerReply = "", server_ipname = "", app_version = "", l_strLat = "", l_strLon = "", l_strTicketID = "", l_strActivityTypeID = "",
            l_strActivityStatusTypeID = "", l_strLocImgurlFromInternalstorage = "";
    /**
     * Preferences file holding the server base URL (CustUrl), app version, logo path, last server
     * reply, registration status and the last accepted latitude, longitude and timestamp.
     */
    public static final String PREFS_NAME = "UnoPointGeoPosition";

    /* **** Location Initialization Start ******** */

    // LogCat tag
    private static final String TAG = "LocationActivity";
    // Location update intervals in milliseconds
    private static final long INTERVAL = 1000 * 10;
    /**
     * Updates are asked for every 10,000 ms but may arrive as often as every 5,000 ms.
     */
    private static final long FASTEST_INTERVAL = 1000 * 5;

    private LocationRequest locationRequest;

    /**
     * Built in onCreate, connected in onStart and disconnected in onStop; every location call
     * checks or relies on this connection.
     */
    GoogleApiClient mGoogleApiClient;
    String mLastUpdateTime;
    Location mCurrentLocation;
    LocationRequest mLocationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_engg_activities);

        // Any exception while reading preferences or loading the logo is swallowed, so the fields
        // keep their "" defaults and the screen still opens.
        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        try {
            server_ipname = prefs.getString("CustUrl", "");
            app_version = prefs.getString("Appver", "");
            l_strLocImgurlFromInternalstorage = prefs.getString("LocalImgUrl", "");

            ImageView dynamicImage = (ImageView) findViewById(R.id.logo);
            File imgFile = new File(l_strLocImgurlFromInternalstorage);

            // A logo saved to internal storage is preferred; if the stored path is empty or the
            // file is gone, the bundled drawable is shown.
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                dynamicImage.setImageBitmap(myBitmap);
            } else {
                dynamicImage.setImageResource(R.drawable.unopoint_logo);
            }
        } catch (Exception e) {
        }

        // Initialize progressbar.
        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        progressBar.setProgress(0);

        ((TextView) findViewById(R.id.lblServerReply)).setText("Last Server Reply: " + prefs.getString("ServerReplyStoreEnggActivity", ""));

        // Without extras the ticket ID stays "", and that empty value is shown and later
        // submitted.
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            l_strTicketID = extras.getString("Ticket_ID");
        }

        ((TextView) findViewById(R.id.lbltktid)).setText("Ticket ID: " + l_strTicketID);

        String random11DigitNumber = "";
        // The number returned here is sent under the "imei" key of both master requests.
        random11DigitNumber = "" + RandomNumberGeneration.GetRandomNumber(EnggActivitiesActivity.this);

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("imei", random11DigitNumber);
        params.put("ver", app_version);
        params.put("criteria", "ticketactivitymst_tam");

        // Each task receives its own map, and the "criteria" value decides which master table that
        // task refreshes and which spinner it fills.
        new GetMastersDataAsyncTask().execute(params);

        HashMap<String, String> params1 = new HashMap<String, String>();
        params1.put("imei", random11DigitNumber);
        params1.put("ver", app_version);
        params1.put("criteria", "ticketactivitystatusmst_tasm");

        new GetMastersDataAsyncTask().execute(params1);

        // Failure only shows the Play Services error dialog and a log line; the client below is
        // still built.
        if (!isGooglePlayServicesAvailable()) {
            Log.e("TAG", "unable to connect to google play services.");
        }

        createLocationRequest();

        // Creating the client does not connect it; onStart does, and onConnected then starts the
        // updates.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    public void onClickSubmitResponse(View v) {
        // A position of 0 or less counts as no choice, so both "nothing selected" (-1) and the
        // first row of each list (0) are rejected.
        Spinner spinSelectActivity = (Spinner) findViewById(R.id.spinSelectActivity);
        Spinner spinSelectActivityStatus = (Spinner) findViewById(R.id.spinSelectActivityStatus);
        // get the selected dropdown list value
        if (spinSelectActivity.getSelectedItemPosition() <= 0) {
            Toast.makeText(getApplicationContext(), "Please select Activity", Toast.LENGTH_LONG).show();
            return;
        }
        if (spinSelectActivityStatus.getSelectedItemPosition() <= 0) {
            Toast.makeText(getApplicationContext(), "Please select Activity Status", Toast.LENGTH_LONG).show();
            return;
        }
        // A description of only whitespace is rejected, though the text actually sent is read
        // again untrimmed.
        if (((EditText) findViewById(R.id.txt_description)).getText().toString().trim().matches("")) {
            Toast.makeText(getApplicationContext(), "Please enter description", Toast.LENGTH_LONG).show();
            return;
        }

        String dialogTitle = "", dialogMsg = "";

        // Only an empty latitude means no fix; once updateUI has run, even a fallback of "0"
        // counts as a location and the plain confirmation is shown.
        if (l_strLat.equals("")) {
            dialogTitle = "Location Not Found";
            dialogMsg = "Click No to wait for location or Click Yes to send your response without location";
        } else {
            dialogTitle = "Confirmation";
            dialogMsg = "Click yes to confirm";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dialogTitle);
        builder.setMessage(dialogMsg)
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                String random11DigitNumber = "";
                                // A fresh number is requested for every submission rather than
                                // reusing the one from onCreate.
                                random11DigitNumber = "" + RandomNumberGeneration.GetRandomNumber(EnggActivitiesActivity.this);

                                // Location, type IDs and ticket ID are read from the fields when
                                // Yes is pressed, so a fix that arrives while the dialog is open
                                // is still included.
                                String l_strTicketDescription = ((EditText) findViewById(R.id.txt_description)).getText().toString();
                                HashMap<String, String> postDataParams = new HashMap<String, String>();

                                postDataParams.put("imei", random11DigitNumber);
                                postDataParams.put("ver", app_version);
                                postDataParams.put("action", "MobileDevice");
                                postDataParams.put("lat", l_strLat);
                                postDataParams.put("lon", l_strLon);
                                postDataParams.put("ticketId", l_strTicketID);
                                postDataParams.put("ActivityID", l_strActivityTypeID);
                                postDataParams.put("ActivityStatusID", l_strActivityStatusTypeID);
                                postDataParams.put("ActivityDetail", l_strTicketDescription);

                                // The network call and the reply handling both happen in the task;
                                // this listener returns at once.
                                new SendResponseAsyncTask().execute(postDataParams);
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //if this button is clicked, just close the dialog box
                        Toast.makeText(getApplicationContext(), "Sending cancelled", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                });

        // create alert dialog
        AlertDialog alertDialog = builder.create();
        // show it
        alertDialog.show();

    }

    /**
     * Shows the reply on screen and persists it, so onCreate can display it as the last server
     * reply the next time the screen opens.
     */
    public void ServerReplyStore(String l_msg) {
        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        final SharedPreferences.Editor editplasticcrates = prefs.edit();
        ((TextView) findViewById(R.id.lblServerReply)).setText("Last Server Reply: " + l_msg);
        editplasticcrates.putString("ServerReplyStoreEnggActivity", l_msg);
        editplasticcrates.commit();
    }

    /**
     * Called on the UI thread from SendResponseAsyncTask.onPostExecute with the shared reply
     * field, which the local variable here shadows.
     */
    public void ServerReplyAction(String l_ServerReply) {
        String l_strServerReply = "";
        l_strServerReply = l_ServerReply;

        // An empty reply is what postData leaves when the request failed, the status was not 200
        // or the JSON could not be parsed.
        if (l_strServerReply.equals("")) {
            l_strServerReply = "Error Connecting Server, Check internet connection";
        }

        // The reply is stored before the "UpdateApp" rewrite below, so preferences keep the
        // server's own word.
        ServerReplyStore(l_strServerReply);

        final SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        final SharedPreferences.Editor editRegister = prefs.edit();

        // Both "UpdateApp" and "Unregister" set RegisterStatus to "UnRegistered"; only "UpdateApp"
        // also changes the message shown in the toast.
        if (l_strServerReply.equals("UpdateApp")) {
            editRegister.putString("RegisterStatus", "UnRegistered");
            editRegister.commit();
            l_strServerReply = "Please Update Application";
        }

        if (l_strServerReply.equals("Unregister")) {
            editRegister.putString("RegisterStatus", "UnRegistered");
            editRegister.commit();
        }

        // The empty case was replaced above, so this always holds and every reply returns to
        // EnggMenuActivity, reusing an existing instance through CLEAR_TOP and SINGLE_TOP.
        if (!l_strServerReply.equals("")) {
            Intent intent = new Intent(EnggActivitiesActivity.this, EnggMenuActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }

        Toast.makeText(EnggActivitiesActivity.this, l_strServerReply, Toast.LENGTH_LONG).show();
    }

    // Add a record to DB.
    public float addRecordToDB(String typeid, String typevalue, String strMastersTableName) {
        // Opens a new database helper for each record and always returns 0; the only caller
        // ignores the result.
        SQLConCMDBMasters sqldb = new SQLConCMDBMasters(EnggActivitiesActivity.this);
        sqldb.open();

        SQLDataMasters data = new SQLDataMasters(typeid, typevalue);

        sqldb.addRecord(data, strMastersTableName);

        return 0;
    }

    /**
     * Posts the activity, updating the shared progress bar in steps: 60 before connecting, 80
     * before writing the body, 90 after reading the reply, and 100 at the end.
     */
    private class SendResponseAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
        String m_strIMEI = "", m_strActivity = "", m_strActivityStatus = "", m_strLat = "", m_strLon = "", m_strTicketID = "", m_strDescription = "";
        int myProgress;

        @Override
        protected void onPreExecute() {
            // set the progress to 0
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(HashMap<String, String>... params) {
            // The bar jumps straight to 60 before any network work, since nothing waits between
            // the steps.
            while (myProgress < 60) {
                myProgress++;
                publishProgress(myProgress);
            }

            // Only the first map passed to execute is sent.
            postData(params[0]);
            return null;
        }

        protected void onPostExecute(Double result) {
            // Runs on the UI thread after postData has written l_strServerReply in the background.
            ServerReplyAction(l_strServerReply);
        }

        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        public void postData(HashMap<String, String> postDataParams) {
            HttpsURLConnection urlConnection = null;

            // Post to the servlet and read the JSON reply.
            String result = "", line = "";
            // The path is appended directly to the stored base URL, so CustUrl must already hold
            // scheme and host; the cast to HttpsURLConnection below fails for a non-HTTPS URL and
            // ends up in the outer catch.
            String urlupdate = server_ipname + "/MDTicketActivitySubmitAction.do";

            try {
                URL url = new URL(urlupdate);

                urlConnection = (HttpsURLConnection) url.openConnection();

                try {
                    // Passing nulls to init uses the platform's default key and trust managers; if
                    // this setup fails, the connection keeps its default socket factory.
                    SSLContext sslcontext = SSLContext.getInstance("TLS");
                    sslcontext.init(null, null, new SecureRandom());
                    urlConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Connecting and reading each time out after 15,000 ms, which surfaces as an
                // exception and an empty result.
                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                while (myProgress < 80) {
                    myProgress++;
                    publishProgress(myProgress);
                }

                // The body is the form string built by CommonUtils from the map and is written as
                // UTF-8; closing the writer sends it before the response code is read.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(new CommonUtils().getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                // Any status other than 200 leaves result empty, and the JSON parse below then
                // fails the same way as for a network error.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    //read
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                } else {
                    result = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            String l_status = "";

            while (myProgress < 90) {
                myProgress++;
                publishProgress(myProgress);
            }

            // Parse the JSON returned on the network

            try {
                // An empty result makes this constructor throw, leaving l_status as "", which
                // ServerReplyAction turns into the connection error message.
                JSONObject respObj = new JSONObject(result);
                JSONArray jArray2;
                jArray2 = respObj.getJSONArray("results");

                // Every element's "Reply" overwrites the previous one, so for results
                // [{Reply:"A"},{Reply:"B"}] the status is "B", and an empty array leaves "".
                for (int i = 0; i < jArray2.length(); i++) {
                    l_status = jArray2.getJSONObject(i).getString("Reply");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            // The shared reply field ends up with whatever l_status holds, including "" after a
            // failed request.
            if (!l_status.equals(null)) {
                l_strServerReply = l_status;
            }

            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
            }

        }
    }

    /**
     * Refreshes one master table from the server and then fills its spinner; onCreate runs two of
     * these, one per table name.
     */
    private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {

        String m_strIMEI = "", m_strTableName = "";
        int myProgress;

        @Override
        protected void onPreExecute() {
            // set the progress to 0
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(HashMap<String, String>... params) {
            CommonUtils lClsCommonUtils = new CommonUtils();
            String l_strJsonUniqueFlag = "";

            try {
                // The table name comes from CommonUtils using the request map; it picks the table
                // that is cleared, refilled and shown, and stays "" if that lookup throws.
                l_strJsonUniqueFlag = lClsCommonUtils.getTableName(params[0]);
                m_strTableName = l_strJsonUniqueFlag;
            } catch (Exception e) {
                e.printStackTrace();
            }

            postData(params[0]);
            return null;
        }

        protected void onPostExecute(Double result) {
            // Runs on the UI thread and fills the spinner from the local table, so after a failed
            // request the rows cached earlier are still shown.
            PopulateSpinner(m_strTableName);
        }

        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        public void postData(HashMap<String, String> postDataParams) {

            HttpsURLConnection urlConnection = null;

            // Post to the servlet and read the JSON reply.
            String result = "", line = "";
            String urlupdate = server_ipname + "/MDQueryMasters.do";

            try {
                URL url = new URL(urlupdate);

                urlConnection = (HttpsURLConnection) url.openConnection();

                try {
                    SSLContext sslcontext = SSLContext.getInstance("TLS");
                    sslcontext.init(null, null, new SecureRandom());
                    urlConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                urlConnection.setReadTimeout(15000);
                urlConnection.setConnectTimeout(15000);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(new CommonUtils().getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();

                int responseCode = urlConnection.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    //read
                    BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));

                    while ((line = br.readLine()) != null) {
                        result += line;
                    }
                } else {
                    result = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            String l_status = "";

            // Parse the JSON returned on the network
            try {
                // Old rows are deleted only after "results" parses as an array, so a failed or
                // malformed reply keeps the previous cache instead of emptying it.
                JSONObject respObj = new JSONObject(result);
                JSONArray jArray2;
                jArray2 = respObj.getJSONArray("results");
                DeleteFromDB(m_strTableName);

                for (int i = 0; i < jArray2.length(); i++) {

                    addRecordToDB("" + jArray2.getJSONObject(i).getString("typeid"), "" + jArray2.getJSONObject(i).getString("typevalue"), m_strTableName);
                }

                // The status comes from a top-level "Reply" key here, unlike the per-element
                // "Reply" read when submitting; if the key is missing, the rows already added stay
                // and l_status remains "".
                l_status = respObj.getString("Reply");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            // Both master tasks write this shared field, and SendResponseAsyncTask reads the same
            // one.
            if (!l_status.equals(null)) {
                l_strServerReply = l_status;
            }

        }

    }

    /**
     * Clears every row of the named master table and always returns 0; the only caller ignores the
     * result.
     */
    public float DeleteFromDB(String strMastersTableName) {
        SQLConCMDBMasters sqldb = new SQLConCMDBMasters(EnggActivitiesActivity.this);
        sqldb.open();

        sqldb.deleteAllRecords(strMastersTableName);

        return 0;
    }

    /**
     * Only the two master table names choose a spinner; the activity and status lists are filled
     * independently, in whatever order their tasks finish.
     */
    private void PopulateSpinner(String strTableName) {
        Spinner spinner;
        spinner = null;
        if (strTableName.equals("ticketactivitymst_tam")) {
            spinner = (Spinner) findViewById(R.id.spinSelectActivity);
        }
        if (strTableName.equals("ticketactivitystatusmst_tasm")) {
            spinner = (Spinner) findViewById(R.id.spinSelectActivityStatus);
        }

        SQLConCMDBMasters sqldb = new SQLConCMDBMasters(EnggActivitiesActivity.this);
        sqldb.open();

        //get filter masters data from database
        Cursor cursor = sqldb.readEntry(strTableName);
        int l_intRowCount = 0;
        // Items are built in cursor order, with column 0 as typeid and column 1 as typevalue.
        l_intRowCount = cursor.getCount();
        MyData[] items = new MyData[l_intRowCount];

        for (int i = 0; i < l_intRowCount; i++) {
            items[i] = new MyData(cursor.getString(0), cursor.getString(1));
            cursor.moveToNext();
        }
        cursor.close();

        // The adapter shows each item through MyData.toString, so the spinner displays typevalue
        // while the listener keeps the matching typeid.
        ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(
                this,
                android.R.layout.simple_spinner_item,
                items);

        adapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        spinner.setAdapter(adapter);

        // Android also calls this for the initial selection when the adapter is set, so the first
        // row's typeid is stored before the user picks anything.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                MyData data = items[position];
                String typeid = data.getTypeid();
                String typevalue = data.getTypevalue();
                spinnerCommonListner(typeid, typevalue, strTableName);

            }

            public void onNothingSelected(AdapterView<?> parent) {

            }

        });

    }

    /**
     * Routes a selected typeid to the field that the submit dialog later sends as ActivityID or
     * ActivityStatusID; other table names change nothing.
     */
    private void spinnerCommonListner(String typeid, String typevalue, String strTableName) {

        if (strTableName.equals("ticketactivitymst_tam")) {
            l_strActivityTypeID = typeid;
        }

        if (strTableName.equals("ticketactivitystatusmst_tasm")) {
            l_strActivityStatusTypeID = typeid;
        }
    }

    /**
     * Pairs a master row's ID with its display text for the spinners.
     */
    class MyData {
        String typevalue, typeid;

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
         * ArrayAdapter uses this text for each row, so the label shown is typevalue.
         */
        public String toString() {
            return typevalue;
        }
    }

    /**
     * Returns true only for SUCCESS; for any other status it also shows Play Services' own error
     * dialog with request code 0.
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

    /**
     * High-accuracy request using the 10 s and 5 s intervals; it must exist before onConnected
     * passes it to requestLocationUpdates.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Connection is asynchronous; updates start only once onConnected fires.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart fired ..............");
        mGoogleApiClient.connect();
    }

    /**
     * Disconnecting also ends any location updates the client still has.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop fired ..............");
        mGoogleApiClient.disconnect();
        Log.d(TAG, "isConnected ...............: " + mGoogleApiClient.isConnected());
    }

    /**
     * Starts updates on every (re)connection, which covers the first start, when onResume runs
     * before the client has connected.
     */
    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
        startLocationUpdates();
    }

    /**
     * Location fixes are delivered to this activity's onLocationChanged.
     */
    protected void startLocationUpdates() {

        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
        Log.d(TAG, "Location update started ..............: ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    /**
     * Keeps the newest fix and its local time, then turns it into the fields to send through
     * updateUI.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");

        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

        updateUI();
    }

    /**
     * Accepts a fix only when the distance LatLonApproximity returns for it is over 250 (and so
     * also over 0); otherwise the last accepted coordinates from preferences are used. With 300
     * the new fix is saved with a timestamp and used; with 100 the stored LastLat/LastLon are
     * used, or "0","0" if none has been saved.
     */
    private void updateUI() {
        String latitude, longitude;

        Log.d(TAG, "UI update initiated .............");
        if (null != mCurrentLocation) {
            latitude = String.valueOf(mCurrentLocation.getLatitude());
            longitude = String.valueOf(mCurrentLocation.getLongitude());

            try {
                // The distance is computed twice with the same arguments.
                if (LatLonApproximity.CalculateDistance(latitude, longitude, EnggActivitiesActivity.this) > 250 &&
                        LatLonApproximity.CalculateDistance(latitude, longitude, EnggActivitiesActivity.this) > 0) {
                    Date date = new Date();
                    SimpleDateFormat formatter = new SimpleDateFormat();

                    final SharedPreferences prefs = EnggActivitiesActivity.this.getSharedPreferences(PREFS_NAME, 0);
                    final SharedPreferences.Editor editlatlongdt = prefs.edit();

                    //set it in temp params
                    editlatlongdt.putString("LastLocationUpdateTS", formatter.format(date));
                    editlatlongdt.putString("LastLat", latitude);
                    editlatlongdt.putString("LastLon", longitude);
                    editlatlongdt.commit();

                    l_strLat = latitude;
                    l_strLon = longitude;
                } else {
                    final SharedPreferences prefs = EnggActivitiesActivity.this.getSharedPreferences(PREFS_NAME, 0);
                    prefs.edit();
                    // The "0" default means the location fields are no longer empty, so the submit
                    // dialog stops warning even though no fix has been accepted yet.
                    l_strLat = prefs.getString("LastLat", "0");
                    l_strLon = prefs.getString("LastLon", "0");
                    latitude = l_strLat;
                    longitude = l_strLon;
                }
            } catch (Exception e) {
                // If the distance check or saving throws, the raw fix is used without being saved.
                e.printStackTrace();
                l_strLat = latitude;
                l_strLon = longitude;
            }

            ((TextView) findViewById(R.id.lblcurrentlocation)).setText("Location: " + latitude + "," + longitude);

        } else
            Log.d(TAG, "location is null ...............");
    }

    /**
     * Updates stop whenever the screen is paused, even though the client stays connected until
     * onStop.
     */
    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    /**
     * Called from onPause; removal runs only while the client is connected.
     */
    protected void stopLocationUpdates() {
        if (mGoogleApiClient.isConnected()) {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
        }
        Log.d(TAG, "Location update stopped .......................");
    }

    /**
     * Restarts updates on resume only if the client is already connected; otherwise onConnected
     * starts them once the connection completes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            Log.d(TAG, "Location update resumed .....................");
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    public void showUnableToObtainLocation() {

    }
}
