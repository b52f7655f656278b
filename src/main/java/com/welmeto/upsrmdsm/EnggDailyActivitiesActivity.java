/*
 * Records an engineer's daily activity and posts it, with the device's current location, to the
 * server configured in shared preferences. onCreate reads the server URL and app version, then
 * starts one GetMastersDataAsyncTask for each of three master tables; each task reloads a local
 * SQLite table through SQLConCMDBMasters and then fills its spinner with PopulateSpinner. The
 * spinners' selection listeners write the chosen ids into activity fields through
 * spinnerCommonListner, and SendResponseAsyncTask later reads those fields. Location fixes arrive
 * through the fused location callbacks once the GoogleApiClient connects in onStart, and updateUI
 * keeps latitude and longitude in fields and preferences. onClickSubmitResponse checks the form,
 * asks for confirmation and starts SendResponseAsyncTask, whose reply ServerReplyAction shows and
 * stores.
 */
package com.welmeto.upsrmdsm;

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
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is itself the location listener and the connection callback, because onCreate
 * passes this to the GoogleApiClient builder and startLocationUpdates passes this to
 * requestLocationUpdates.
 */
public class EnggDailyActivitiesActivity extends Activity  implements LocationListener, GoogleApiClient.ConnectionCallbacks,GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "LocationActivity";
    /**
     * Preferred gap between location updates in milliseconds: 1000 * 10 = 10000 ms, that is 10
     * seconds. createLocationRequest applies it.
     */
    private static final long INTERVAL = 1000 * 10;
    /**
     * Fastest rate at which updates are accepted: 1000 * 5 = 5000 ms, so fixes arrive no more than
     * once every 5 seconds.
     */
    private static final long FASTEST_INTERVAL = 1000 * 5;

    /**
     * Shared by every AsyncTask here through onProgressUpdate. Only SendResponseAsyncTask actually
     * publishes progress.
     */
    ProgressBar progressBar;
    /**
     * Written on the background thread by postData in each task and read on the UI thread in
     * SendResponseAsyncTask.onPostExecute. An empty value there means the request or its parsing
     * failed.
     */
    String l_strServerReply="";
    String l_strLocImgurlFromInternalstorage="";
    /**
     * Base URL from the "CustUrl" preference. Each request appends a path to it, such as
     * "/DeviceDailyActivity.do" or "/MDQueryMasters.do".
     */
    String server_ipname ="";
    String app_version ="";
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    SharedPreferences settings;
    /**
     * Latitude and longitude stay empty until updateUI runs. An empty l_strLat changes the
     * confirmation dialog to the "Location Not Found" wording, and Yes still sends the empty
     * values.
     */
    String l_strLat = "";
    String l_strLon = "";
    String l_strTicketID="";
    String l_strOpportunityId="";
    String l_strCustomerNameId="";
    /**
     * Filled by spinnerCommonListner from spinner selections and sent by SendResponseAsyncTask as
     * "activityheaderid". The customer and location ids above are handled the same way.
     */
    String l_strActivityHeaderId="";
    String l_strLocationId="";
    String l_strCustomerID="";

    String m_strCustomerSearch="";

    Button button;

    LocationRequest mLocationRequest;
    Location mCurrentLocation;

    String mLastUpdateTime;

    // Google client to interact with Google API
    GoogleApiClient mGoogleApiClient;

    /**
     * Sets up the screen, shows the stored logo and the last server reply, prepares location
     * tracking and starts loading the master lists. The spinners stay empty until each master task
     * finishes.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_engg_daily_activities);
        SharedPreferences MyPrefs = getSharedPreferences(PREFS_NAME, 0);

        try
        {
            // The URL and version read here are used by every later request. If a key is absent,
            // its value is the empty string.
            server_ipname = MyPrefs.getString("CustUrl", "");
            app_version = MyPrefs.getString("Appver", "");

            // If the preference holds a path to an existing image file, that image is shown;
            // otherwise the bundled logo is used. The surrounding catch means a failure here only
            // skips the logo and never stops onCreate.
            l_strLocImgurlFromInternalstorage = MyPrefs.getString("LocalImgUrl", "");
            ImageView myImage = (ImageView) findViewById(R.id.logo);
            File imgFile = new  File(l_strLocImgurlFromInternalstorage);
            if(imgFile.exists())
            {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                myImage.setImageBitmap(myBitmap);
            }
            else
            {
                myImage.setImageResource(R.drawable.unopoint_logo);
            }
        }
        catch (Exception ex)
        {
        }
        // Reset to 0 so the bar starts empty for the first submission.
        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        progressBar.setProgress(0);

        // First, check if Google Play Services is up-to-date.
        if (!isGooglePlayServicesAvailable()) {
            // Google Play services is not available
            Log.e("TAG", "unable to connect to google play services.");
        } else {
            // Initialize location request object
            createLocationRequest();
            // Initialize google api client object
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        MyPrefs.getString("TicketID","");

        TextView lblReply = (TextView) findViewById(R.id.lblServerReply);
        // Shows the reply that ServerReplyStore saved under this key during an earlier submission,
        // so it survives restarts of the activity.
        lblReply.setText("Last Server Reply: "+MyPrefs.getString("ServerReplyStoreEnggDailyActivity", ""));

        button = (Button)findViewById(R.id.but_submit);
        button.setVisibility(View.INVISIBLE);
        // The value returned by RandomNumberGeneration travels as the first task argument and is
        // posted as the "imei" parameter.
        String l_randno = RandomNumberGeneration.GetRandomNumber(this);
        String l_strRandno = ""+l_randno;
        // The same string names both the server "criteria" and the local table that is reloaded
        // and shown. On current Android versions execute queues tasks on one serial executor, so
        // the three requests run one after another.
        new GetMastersDataAsyncTask().execute(l_strRandno,"activitytitlemst_atm");
        new GetMastersDataAsyncTask().execute(l_strRandno,"locationmst_lm");
        new GetMastersDataAsyncTask().execute(l_strRandno,"incidentmaster");

        button = (Button) findViewById(R.id.but_submit);
        button.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the fields in a fixed order: connectivity, activity header, description, remark and
     * time range. The first failure shows a toast and stops; when every check passes, a
     * confirmation dialog decides whether to send.
     */
    public void onClickSubmitResponse(View v)
    {
        ConnectionUtils l_newconnection = ConnectionUtils.getInstance(EnggDailyActivitiesActivity.this);
        if (!l_newconnection.isOnline()) {
            Toast.makeText(getApplicationContext(), "Internet Connection Not Available", Toast.LENGTH_LONG).show();
            Log.v("Home", "############################Internet Connection Not Available-Daily Activity");
        }
        else {
            Spinner spinner_ActivityHeader = (Spinner) findViewById(R.id.spinSelectActivityHeader);
            // The spinner shows MyData.toString(), which is the row's typevalue, so this compares
            // display text. Submission is blocked only when there is no item at all, for example
            // before the master list loads, or when the selected text is exactly "Select".
            String strActivityHeader = spinner_ActivityHeader.getSelectedItem() == null ? "Select" : spinner_ActivityHeader.getSelectedItem().toString();
            if (strActivityHeader.equals("Select")) {
                Toast.makeText(getApplicationContext(), "Please select Activity Header", Toast.LENGTH_LONG).show();
            } else {
                EditText activity_description = (EditText) findViewById(R.id.txt_activitydescription);
                // The possessive regex removes trailing whitespace only. For example, "done  "
                // becomes "done" and "   " becomes "", which is rejected; leading spaces are kept.
                String strActivityDescription = activity_description.getText().toString().replaceFirst("\\s++$", "");
                if (strActivityDescription.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please enter Activity Description", Toast.LENGTH_LONG).show();
                } else {
                    EditText activity_remark = (EditText) findViewById(R.id.txt_activityremark);
                    String strActivitRemark = activity_remark.getText().toString().replaceFirst("\\s++$", "");
                    if (strActivitRemark.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please enter Activity Remark", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            String strFromTime = "";
                            String strToTime = "";
                            int hour = 0;
                            int minutes = 0;
                            // The time strings are built without zero padding, for example 9:5.
                            // SimpleDateFormat still reads these as 09:05, so both times parse on
                            // the same day and can be compared.
                            SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

                            TimePicker strfromtime = (TimePicker) findViewById(R.id.activityfromtime);
                            hour = strfromtime.getCurrentHour();
                            minutes = strfromtime.getCurrentMinute();
                            strFromTime = "" + hour + ":" + minutes;
                            TimePicker strtotime = (TimePicker) findViewById(R.id.activitytotime);
                            hour = strtotime.getCurrentHour();
                            minutes = strtotime.getCurrentMinute();
                            strToTime = "" + hour + ":" + minutes;
                            Date date1 = sdf.parse(strFromTime);
                            Date date2 = sdf.parse(strToTime);
                            // A To time earlier than the From time is rejected, for example From
                            // 9:05 and To 8:30. Equal times give compareTo 0 and pass.
                            if ((date2.compareTo(date1) < 0)) {
                                Toast.makeText(getApplicationContext(), "ToTime Should Greater than FromTime", Toast.LENGTH_LONG).show();
                                return;
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String title = "Confirmation";
                        String message = "Click yes to submit";
                        // An empty l_strLat means no fix has reached updateUI yet.
                        if(l_strLat.equals(""))
                        {
                            title = "Location Not Found";
                            message = "Click No to wait for location or Click Yes to send your response without location";
                        }
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(title);
                        // Because the dialog is not cancelable, it closes only through Yes or No,
                        // so back presses cannot skip the choice.
                        builder.setMessage(message).setCancelable(
                                false).setPositiveButton("Yes",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(
                                            final DialogInterface dialog,
                                            final int id) {
                                        // Date and times are read again when Yes is pressed, not
                                        // taken from the validation step.
                                        DatePicker objDatePickerDE = (DatePicker) findViewById(R.id.activitydate);
                                        int nDay = objDatePickerDE.getDayOfMonth();
                                        // DatePicker months count from 0, so 1 is added. For
                                        // example, March is reported as 2 and sent as 3.
                                        int nMonth = objDatePickerDE.getMonth()+1;
                                        int nYear = objDatePickerDE.getYear();

                                        String strDay = String.valueOf(nDay);
                                        String strMonth = String.valueOf(nMonth);
                                        // Pads to two digits; for example, day 5 becomes "05" and
                                        // month 3 becomes "03".
                                        if (strDay.length() == 1) {
                                            strDay = "0" + String.valueOf(nDay);
                                        }
                                        if (strMonth.length() == 1) {
                                            strMonth = "0" + String.valueOf(nMonth);
                                        }
                                        String strYear = String.valueOf(nYear);
                                        // Keeps the last two digits of the year, for example 2024
                                        // becomes "24", which the lines below write as "20" +
                                        // "24".
                                        strYear = strYear.substring(2, 4);

                                        String strFromHoyr = "";
                                        String strFromMin = "";
                                        String strToHour = "";
                                        String strToMin = "";

                                        TimePicker strfromtime = (TimePicker) findViewById(R.id.activityfromtime);
                                        int hour = strfromtime.getCurrentHour();
                                        int minutes = strfromtime.getCurrentMinute();
                                        strFromHoyr = String.valueOf(hour);
                                        strFromMin = String.valueOf(minutes);
                                        // Each time part is padded to two digits; for example,
                                        // hour 9 with minute 5 is sent as "09" and "05".
                                        if (strFromHoyr.length() == 1) {
                                            strFromHoyr = "0" + String.valueOf(hour);
                                        }
                                        if (strFromMin.length() == 1) {
                                            strFromMin = "0" + String.valueOf(minutes);
                                        }
                                        TimePicker strtotime = (TimePicker) findViewById(R.id.activitytotime);
                                        hour = strtotime.getCurrentHour();
                                        minutes = strtotime.getCurrentMinute();
                                        strToHour = String.valueOf(hour);
                                        strToMin = String.valueOf(minutes);
                                        if (strToHour.length() == 1) {
                                            strToHour = "0" + String.valueOf(hour);
                                        }
                                        if (strToMin.length() == 1) {
                                            strToMin = "0" + String.valueOf(minutes);
                                        }

                                        String strTicketId = strDay + strMonth + "20" + strYear + strFromHoyr + strFromMin + strToHour + strToMin;
                                        // Builds a yyyy-MM-dd date; for example, 5 March 2024
                                        // gives "2024-03-05".
                                        String strDate = "20" + strYear + "-" + strMonth + "-" + strDay;
                                        String l_randno = RandomNumberGeneration.GetRandomNumber(EnggDailyActivitiesActivity.this);
                                        String l_strRandno = "" + l_randno;
                                        EditText activity_description = (EditText) findViewById(R.id.txt_activitydescription);
                                        // The description is re-read without the
                                        // trailing-whitespace trim used during validation, so it
                                        // is sent exactly as typed. The remark below is handled
                                        // the same way.
                                        String strActivityDescription = activity_description.getText().toString();

                                        EditText activity_remark = (EditText) findViewById(R.id.txt_activityremark);
                                        String strActivitRemark = activity_remark.getText().toString();

                                        Spinner spinner_IncidentId = (Spinner) findViewById(R.id.spinSelectIncidentId);
                                        // The incident's display text, not its id, becomes
                                        // argument 3 and is posted as "incid". A null selection is
                                        // sent as "Select".
                                        String strIncidentId = spinner_IncidentId.getSelectedItem() == null ? "Select" : spinner_IncidentId.getSelectedItem().toString();

                                        // The argument order must match the indices in
                                        // doInBackground: 0 random value, 1 latitude, 2 longitude,
                                        // 3 incident text, 4 date, 5–8 time parts, 9 customer id,
                                        // 10 activity header id, 11 description, 12 remark. The
                                        // location id is not passed here; postData reads it from
                                        // l_strLocationId.
                                        new EnggDailyActivitiesActivity.SendResponseAsyncTask().execute(l_strRandno, l_strLat, l_strLon, strIncidentId, strDate, strFromHoyr, strFromMin, strToHour, strToMin, l_strCustomerNameId, l_strActivityHeaderId, strActivityDescription, strActivitRemark);

                                    }


                                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                            // No only closes the dialog, and nothing is sent.
                            public void onClick(DialogInterface dialog, int id) {
                                Toast.makeText(getApplicationContext(), "Sending cancelled", Toast.LENGTH_LONG).show();
                                dialog.cancel();
                            }
                        });

                        builder.create().show();

                    }
                }
            }
        }
    }
    /**
     * Sends the typed customer text to the server as "searchcriteria". When the task completes,
     * PopulateSpinnerCustomer filters the refreshed local table using the search box's text at
     * that time.
     */
    public void onClickSearchCustomer(View v)
    {
        String l_randno = RandomNumberGeneration.GetRandomNumber(EnggDailyActivitiesActivity.this);
        String l_strRandno = "" + l_randno;
        EditText customer_name = (EditText) findViewById(R.id.txt_customersearch);
        String strCustomerName = customer_name.getText().toString();
        new EnggDailyActivitiesActivity.GetMastersDataAsyncTaskforCustomer().execute(l_strRandno, "customermst_cm",strCustomerName);
    }
    /**
     * Posts one daily activity to DeviceDailyActivity.do. The background step copies the arguments
     * into fields and sends them; onPostExecute hands l_strServerReply to ServerReplyAction on the
     * UI thread.
     */
    private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
        String m_strIMEI ="";
        String m_strCustName ="";
        String m_strActivityHeader ="";
        String m_strLat ="";
        String m_strLon ="";
        String m_strTicketID ="";
        String m_strActivityDescription="";
        String m_strActivityRemark="";
        String m_strDate ="";
        String m_strFromtimehour ="";
        String m_strFromtimeminute ="";
        String m_strTotimehour ="";
        String m_strTotimeminute ="";

        /**
         * Drives the bar from 0 to 70 before the request and from there to 100 after it. The
         * values are steps, not measured transfer progress.
         */
        int myProgress;
        @Override
        protected void onPreExecute() {
            myProgress = 0;

        }

        @Override
        protected Double doInBackground(String... imei) {
            while(myProgress<70){
                myProgress++;
                publishProgress(myProgress);
            }
            // Unpacks the arguments in the order set by the call in onClickSubmitResponse. A
            // shorter argument array would throw ArrayIndexOutOfBoundsException here.
            m_strIMEI = imei[0];
            m_strLat = imei[1];
            m_strLon = imei[2];
            m_strTicketID = imei[3];
            m_strDate = imei[4];
            m_strFromtimehour = imei[5];
            m_strFromtimeminute = imei[6];
            m_strTotimehour = imei[7];
            m_strTotimeminute = imei[8];
            m_strCustName = imei[9];
            m_strActivityHeader = imei[10];
            m_strActivityDescription = imei[11];
            m_strActivityRemark = imei[12];
            // postData reads the fields assigned above rather than its own parameter.
            postData(imei[0]);
            return null;
        }
        protected void onPostExecute(Double result){
            ServerReplyAction(l_strServerReply);

        }
        protected void onProgressUpdate(Integer... progress){
            progressBar.setProgress(progress[0]);
        }
        public void postData(String imei) {
            // The resulting URL must use https, because the connection is cast to
            // HttpsURLConnection below.
            String url_select = server_ipname+"/DeviceDailyActivity.do";
            String l_strResult="";
            URL url_obj;
            try {
                // CommonUtils.getPostDataString encodes these pairs into the request body. HashMap
                // iteration order is unspecified, so the body's field order can vary. The
                // description is sent twice, under "activity" and under "ActivityDesc".
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("action", "AddDailyActivity");
                postDataParams.put("imei", m_strIMEI);
                postDataParams.put("ver", app_version);
                postDataParams.put("lat", m_strLat);
                postDataParams.put("lon", m_strLon);
                postDataParams.put("incid", m_strTicketID);
                postDataParams.put("date", m_strDate);
                postDataParams.put("fromtimehour", m_strFromtimehour);
                postDataParams.put("fromtimeminute", m_strFromtimeminute);
                postDataParams.put("totimehour", m_strTotimehour);
                postDataParams.put("totimeminute", m_strTotimeminute);
                postDataParams.put("activity", m_strActivityDescription);
                postDataParams.put("customerid", m_strCustName);
                postDataParams.put("activityheaderid", m_strActivityHeader);
                postDataParams.put("ActivityDesc", m_strActivityDescription);
                postDataParams.put("activityremark", m_strActivityRemark);
                // Read from the activity field when the request is built, so it holds whatever
                // location the location spinner last recorded.
                postDataParams.put("locationid", l_strLocationId);

                url_obj = new URL(url_select);

                HttpsURLConnection conn = (HttpsURLConnection) url_obj.openConnection();
                // to configure ssl certificate...................start
                try {
                    // Tell the URLConnection to use a SocketFactory from our SSLContext
                    SSLContext sc = SSLContext.getInstance("TLS");
                    // Null key and trust managers make the context use the platform defaults. If
                    // setup throws, the connection keeps its default socket factory.
                    sc.init(null, null, new java.security.SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // to configure ssl certificate...................end
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // The body is written and the stream closed before getResponseCode, which
                // completes the request and waits for the status.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                String strParam = new CommonUtils().getPostDataString(postDataParams);
                writer.write(strParam);
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                try {
                    // Only status 200 reads a body. Any other status leaves an empty result, which
                    // then fails JSON parsing, so the user sees the connection error text from
                    // ServerReplyAction.
                    if (responseCode == 200) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream() ));
                        String line = "";
                        l_strResult = "";
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // string before parsing.
                        while ((line = in.readLine()) != null) {
                            l_strResult += line;
                        }

                        in.close();
                    }
                    else
                    {
                        l_strResult = "";
                    }
                    if (conn != null)
                        conn.disconnect();
                }
                catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                String strResult ="";
                try
                {
                    // The server must reply with an object containing a "results" array and a
                    // "Reply" string. If "results" is absent, getJSONArray throws before "Reply"
                    // is read, so strResult stays "".
                    JSONObject jsonObj = new JSONObject(l_strResult );
                    JSONArray l_strJsonArray = jsonObj.getJSONArray("results");
                    for (int iRowRef = 0; iRowRef < l_strJsonArray.length(); iRowRef++) {

                        l_strJsonArray.getJSONObject(iRowRef);

                    }
                    strResult = jsonObj.getString("Reply");
                }
                catch(JSONException ex){
                    ex.printStackTrace();
                }
                catch(ParseException ex){
                    ex.printStackTrace();
                }
                if(!(strResult.equals(null)))
                {
                    // Holds the server's "Reply" text, or "" when parsing failed.
                    l_strServerReply = strResult;
                }
            }  catch (ClientProtocolException e) {
                l_strServerReply = "";    					}
            catch (IOException e) {
                l_strServerReply = "";
            }
            // Finishes the bar whether or not the request succeeded.
            while(myProgress<100){
                myProgress++;
                publishProgress(myProgress);
            }
        }
    }
    /**
     * Shows the reply and persists it under the key that onCreate reads. commit writes the
     * preference synchronously before returning.
     */
    public void ServerReplyStore(String temp)
    {
        final SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
        TextView lblReply = (TextView) findViewById(R.id.lblServerReply);
        lblReply.setText("Last Server Reply: "+temp);
        editor.putString("ServerReplyStoreEnggDailyActivity", temp);
        editor.commit();
    }


    /**
     * An empty reply becomes a connection-error message, and "UpdateApp" or "Unregister" also set
     * RegisterStatus to "UnRegistered". The stored text is recorded before the "UpdateApp"
     * rewording, so preferences keep "UpdateApp" while the toast says "Please Update Application".
     */
    public void ServerReplyAction(String temp)
    {
        String strServerReply = "";
        if(temp.equals(""))
            strServerReply  = "Error Connecting Server, Check internet connection";
        else
            strServerReply  = temp;

        ServerReplyStore(strServerReply);
        final SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();

        if(strServerReply.equals("UpdateApp"))
        {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
            strServerReply = "Please Update Application";
        }

        if(strServerReply.equals("Unregister"))
        {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
        }
        Toast.makeText(this, strServerReply, Toast.LENGTH_LONG).show();
    }


    // start sqlite mastre data related functions
    public float addRecordToDB(String strTypeId, String strTypevalue,String strTableName) {
        float id = 0;
        SQLConCMDBMasters ob = new SQLConCMDBMasters(this);
        ob.open();

        ob.addRecord(new SQLDataMasters(strTypeId, strTypevalue),strTableName);
        return id;
    }
    /**
     * Stores an incidentmaster row with four values: id, value, customer name and customer id.
     * PopulateSpinner reads them back as columns 0 to 3.
     */
    private float addRecordToDBForIncidentID(String strTypeId, String strTypevalue,String strTypeextra,String strTypeextraid,String strTableName) {
        float id = 0;
        SQLConCMDBMasters ob = new SQLConCMDBMasters(this);
        ob.open();

        ob.addRecord(new SQLDataMasters(strTypeId, strTypevalue,strTypeextra,strTypeextraid),strTableName);

        return id;
    }
    /**
     * Empties the named table so that the rows loaded next replace the old list instead of being
     * added to it.
     */
    public float DeleteFromDB(String strTableName) {
        float id = 0;
        SQLConCMDBMasters ob = new SQLConCMDBMasters(this);
        ob.open();

        ob.deleteAllRecords(strTableName);
        return id;
    }
    /**
     * One spinner row. toString returns typevalue, which ArrayAdapter displays and which
     * getSelectedItem().toString() returns in onClickSubmitResponse. For non-incident tables, the
     * two extra fields are "".
     */
    class MyData{

        String typevalue;
        String typeid;
        String typeextra;
        String typeextraid;

        public MyData(String id, String value,String extra,String extraid){
            this.typevalue = value;
            this.typeid = id;
            this.typeextra = extra;
            this.typeextraid = extraid;
        }
        public String getTypevalue() {
            return typevalue;
        }
        public void setTypevalue(String value) {
            this.typevalue = value;
        }
        public String getTypeid() {
            return typeid;
        }
        public void setTypeid(String id) {
            this.typeid = id;
        }
        public String getTypeextra() {
            return typeextra;
        }
        public void setTypeextra(String extra) {
            this.typeextra = extra;
        }
        public String getTypeextraid() {
            return typeextraid;
        }
        public void setTypeextraid(String extraid) {
            this.typeextraid = extraid;
        }
        public String toString(){
            return typevalue;
        }
    }
    /**
     * Picks the spinner that belongs to the table name, loads every row of that local table into
     * MyData items, and attaches a listener that records the chosen id. A table name not listed
     * here leaves spinner null.
     */
    private void PopulateSpinner(String strTableName) {
        Spinner spinner=null;
        if(strTableName.equals("incidentmaster")) {
            spinner = (Spinner) findViewById(R.id.spinSelectIncidentId);
        }
        if(strTableName.equals("customermst_cm")) {
            spinner = (Spinner) findViewById(R.id.spinSelectCustomerName);
        }
        if(strTableName.equals("locationmst_lm")) {
            spinner = (Spinner) findViewById(R.id.spinSelectLocation);
        }
        if(strTableName.equals("activitytitlemst_atm"))
        {
            spinner = (Spinner) findViewById(R.id.spinSelectActivityHeader);
        }

        int index = 0;
        SQLConCMDBMasters ob = new SQLConCMDBMasters(this);
        ob.open();
        Cursor cursor;
        // Only incidentmaster is read with the extra columns, the customer name and customer id
        // linked to each incident.
        if(strTableName.equals("incidentmaster")) {
            cursor = ob.readEntrywithTypeextra(strTableName);
        }
        else
        {
            cursor = ob.readEntry(strTableName);
        }

        int l_orgnum = cursor.getCount();


        final MyData items[] = new MyData[l_orgnum];

        // Each row is read before moveToNext, so the loop relies on the read methods returning a
        // cursor already positioned on its first row. An empty table yields an empty adapter.
        for (index = 0; index < l_orgnum; index++) {
            if(strTableName.equals("incidentmaster")) {
                items[index] = new MyData(cursor.getString(0), cursor.getString(1),cursor.getString(2),cursor.getString(3));
            }
            else {
                items[index] = new MyData(cursor.getString(0), cursor.getString(1), "","");
            }
            cursor.moveToNext();
        }
        cursor.close();
        ArrayAdapter<MyData> adapter =
                new ArrayAdapter<MyData>(EnggDailyActivitiesActivity.this,
                        android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Android also calls onItemSelected for the spinner's initial item once the adapter is
        // laid out, so the first row's id is recorded without any user action.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView < ? > parent,
                                       View view, int pos, long id) {
                MyData data = items[pos];
                String strTypeid = data.getTypeid();
                String strTypeval= data.getTypevalue();
                if(strTableName.equals("incidentmaster")) {
                    String strTypeextra = data.getTypeextra();
                    data.getTypeextraid();
                    Spinner spinIncid = (Spinner) findViewById(R.id.spinSelectIncidentId);
                    // The selected text equals the row's typevalue. When it is "Select", the
                    // customer spinner and search controls are left unchanged.
                    String strIncidentID = spinIncid.getSelectedItem().toString();
                    if(!(strIncidentID.equals("Select")))
                        {
                        // "Additional Activity" shows the customer search controls so another
                        // customer can be looked up. The customer spinner still shows the
                        // incident's own customer name until a search replaces it.
                        if(strIncidentID.equals("Additional Activity"))
                        {
                            TextView lblCustomerSearch = (TextView) findViewById(R.id.lblCustomerSearch);
                            lblCustomerSearch.setVisibility(View.VISIBLE);
                            EditText txt_customersearch = (EditText) findViewById(R.id.txt_customersearch);
                            txt_customersearch.setVisibility(View.VISIBLE);
                            Button but_searchcust = (Button) findViewById(R.id.but_searchcust);
                            but_searchcust.setVisibility(View.VISIBLE);
                            fillcust(strTypeextra);
                        }
                        else
                        {
                            // For any other incident, the search controls are hidden and the
                            // customer comes from the incident row.
                            TextView lblCustomerSearch = (TextView) findViewById(R.id.lblCustomerSearch);
                            lblCustomerSearch.setVisibility(View.GONE);
                            EditText txt_customersearch = (EditText) findViewById(R.id.txt_customersearch);
                            txt_customersearch.setVisibility(View.GONE);
                            Button but_searchcust = (Button) findViewById(R.id.but_searchcust);
                            but_searchcust.setVisibility(View.GONE);
                            fillcust(strTypeextra);
                            strTypeid = data.getTypeextraid();
                            strTypeval= data.getTypeextra();
                            // Records the incident's linked customer id as the customer that
                            // SendResponseAsyncTask will send.
                            spinnerCommonListner(data.getTypeextraid(), data.getTypeextra(),"customermst_cm");
                        }}
                }
                // For every table, the chosen id is recorded in the field that
                // spinnerCommonListner selects by table name.
                spinnerCommonListner(strTypeid, strTypeval, strTableName);
                return;
            }

            public void onNothingSelected(AdapterView <? > parent) {
            }
        });
        return ;
    }
    /**
     * Replaces the customer spinner's adapter with a single plain string, the customer name passed
     * in, so only that one name appears in the list.
     */
    private void fillcust(String strTypeextra)
    {
        Spinner spinner=null;
        spinner = (Spinner) findViewById(R.id.spinSelectCustomerName);
        String[] customers = { "" + strTypeextra};
        spinner.setAdapter( new ArrayAdapter(this,android.R.layout.simple_spinner_item, customers));
    }

    /**
     * Fills the customer spinner from the rows readEntryWithLike matches against the search box
     * text. Selecting a row records its id as l_strCustomerNameId.
     */
    private void PopulateSpinnerCustomer(String strTableName) {
        Spinner spinner=null;
        if(strTableName.equals("customermst_cm")) {
            spinner = (Spinner) findViewById(R.id.spinSelectCustomerName);
        }

        EditText txt_customersearch = (EditText) findViewById(R.id.txt_customersearch);
        String m_strSearchByKey = txt_customersearch.getText().toString();
        int index = 0;
        SQLConCMDBMasters ob = new SQLConCMDBMasters(this);
        ob.open();
        Cursor cursor;

        // Uses the search box's current text, which may have changed since the search button was
        // pressed.
        cursor = ob.readEntryWithLike(strTableName,m_strSearchByKey);


        int l_orgnum = cursor.getCount();


        final MyData items[] = new MyData[l_orgnum];

        for (index = 0; index < l_orgnum; index++) {

            items[index] = new MyData(cursor.getString(0), cursor.getString(1),"","");

            cursor.moveToNext();
        }
        cursor.close();
        ArrayAdapter<MyData> adapter =
                new ArrayAdapter<MyData>(EnggDailyActivitiesActivity.this,
                        android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView < ? > parent,
                                       View view, int pos, long id) {
                MyData data = items[pos];
                String strTypeid = data.getTypeid();
                String strTypeval= data.getTypevalue();

                spinnerCommonListner(strTypeid, strTypeval,strTableName);
                return;
            }

            public void onNothingSelected(AdapterView <? > parent) {
            }
        });
        return ;
    }
    /**
     * Routes a selection to the field for its table. Table names not listed here are ignored.
     */
    private void spinnerCommonListner(String strTypeid, String strTypeval,String strTableName) {
        if(strTableName.equals("incidentmaster")) {
            l_strOpportunityId = strTypeid;
        }
        if(strTableName.equals("customermst_cm")) {
            l_strCustomerNameId = strTypeid;
        }
        if(strTableName.equals("activitytitlemst_atm"))
        {
            l_strActivityHeaderId = strTypeid;
        }
        if(strTableName.equals("locationmst_lm"))
        {
            l_strLocationId = strTypeid;
        }

        return ;
    }

    /**
     * Fetches one master table, passed as argument 1, from MDQueryMasters.do and stores it
     * locally; onPostExecute then fills the matching spinner. This task never publishes progress,
     * so the bar is not moved by it.
     */
    private class GetMastersDataAsyncTask extends AsyncTask<String, Integer, Double> {


        String m_strIMEI ="";
        String m_strTableName = "";
        int myProgress;
        @Override
        protected void onPreExecute() {
            myProgress = 0;

        }

        @Override
        protected Double doInBackground(String... imei) {
            m_strIMEI = imei[0];
            m_strTableName = imei[1];

            postData(imei[0]);
            return null;
        }
        /**
         * Always fills the spinner from the local table. If the request failed, the rows saved by
         * an earlier run are shown.
         */
        protected void onPostExecute(Double result){
            PopulateSpinner(m_strTableName);

        }
        protected void onProgressUpdate(Integer... progress){
            progressBar.setProgress(progress[0]);
        }
        public void postData(String imei) {


            String url_select = server_ipname+"/MDQueryMasters.do";
            String l_strResult="";
            URL url_obj;
            try {
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                // The table name is sent as "criteria" together with the random value and the app
                // version.
                postDataParams.put("criteria", m_strTableName);
                postDataParams.put("imei", m_strIMEI);
                postDataParams.put("ver", app_version);
                url_obj = new URL(url_select);
                HttpsURLConnection conn = (HttpsURLConnection) url_obj.openConnection();
                // to configure ssl certificate...................start
                try {
                    // Tell the URLConnection to use a SocketFactory from our SSLContext
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new java.security.SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // to configure ssl certificate...................end
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(new CommonUtils().getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                try {
                    if (responseCode == 200) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream() ));
                        String line = "";
                        l_strResult = "";
                        while ((line = in.readLine()) != null) {
                            l_strResult += line;
                        }

                        in.close();
                    }
                    else
                    {
                        l_strResult = "";
                    }
                    if (conn != null)
                        conn.disconnect();
                }
                catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                String strResult ="";
                try
                {
                    JSONObject jsonObj = new JSONObject(l_strResult );
                    JSONArray l_strJsonArray = jsonObj.getJSONArray("results");
                    ArrayList<String> sublist = new ArrayList<String>();
                    // The local table is cleared only after the reply parses and contains a
                    // "results" array. A failed or non-200 request therefore keeps the previous
                    // rows.
                    DeleteFromDB(m_strTableName);
                    // Incident rows must carry "typeid", "typevalue", "customername" and
                    // "customerid". If a row lacks one of these, getString throws and the loop
                    // stops, so rows from that point on are not stored.
                    if(m_strTableName.equals("incidentmaster")) {
                        for (int iRowRef = 0; iRowRef < l_strJsonArray.length(); iRowRef++) {



                            addRecordToDBForIncidentID("" + l_strJsonArray.getJSONObject(iRowRef).getString("typeid"), "" + l_strJsonArray.getJSONObject(iRowRef).getString("typevalue"), "" + l_strJsonArray.getJSONObject(iRowRef).getString("customername"),"" + l_strJsonArray.getJSONObject(iRowRef).getString("customerid"), m_strTableName);

                        }
                    }
                    else
                    {
                        // Rows for the other tables need only "typeid" and "typevalue".
                        for (int iRowRef = 0; iRowRef < l_strJsonArray.length(); iRowRef++) {
                            addRecordToDB("" + l_strJsonArray.getJSONObject(iRowRef).getString("typeid"), "" + l_strJsonArray.getJSONObject(iRowRef).getString("typevalue"), m_strTableName);

                        }
                    }

                }
                catch(JSONException ex){
                    ex.printStackTrace();
                }
                catch(ParseException ex){
                    ex.printStackTrace();
                }
                if(!(strResult.equals(null)))
                {
                    l_strServerReply = strResult;
                }
            }  catch (ClientProtocolException e) {
            }
            catch (IOException e) {
            }
        }
    }
    /**
     * This is the same master query for customers, adding "searchcriteria" with the typed name.
     * Its onPostExecute lists the results in the customer spinner.
     */
    private class GetMastersDataAsyncTaskforCustomer extends AsyncTask<String, Integer, Double> {


        String m_strIMEI ="";
        String m_strTableName = "";
        String m_strsearchcustomer = "";
        int myProgress;
        @Override
        protected void onPreExecute() {
            myProgress = 0;

        }

        @Override
        protected Double doInBackground(String... imei) {
            m_strIMEI = imei[0];
            m_strTableName = imei[1];
            m_strsearchcustomer = imei[2];

            postData(imei[0]);
            return null;
        }
        protected void onPostExecute(Double result){
            PopulateSpinnerCustomer(m_strTableName);
        }
        protected void onProgressUpdate(Integer... progress){
            progressBar.setProgress(progress[0]);
        }
        public void postData(String imei) {

            new DefaultHttpClient();

            String url_select = server_ipname+"/MDQueryMasters.do";
            String l_strResult="";
            URL url_obj;
            try {
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("criteria", m_strTableName);
                postDataParams.put("imei", m_strIMEI);
                postDataParams.put("ver", app_version);
                // The only parameter added compared with GetMastersDataAsyncTask; it carries the
                // text typed in the customer search box.
                postDataParams.put("searchcriteria", m_strsearchcustomer);
                url_obj = new URL(url_select);
                HttpsURLConnection conn = (HttpsURLConnection) url_obj.openConnection();
                // to configure ssl certificate...................start
                try {
                    // Tell the URLConnection to use a SocketFactory from our SSLContext
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new java.security.SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // to configure ssl certificate...................end
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                writer.write(new CommonUtils().getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                try {
                    if (responseCode == 200) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream() ));
                        String line = "";
                        l_strResult = "";
                        while ((line = in.readLine()) != null) {
                            l_strResult += line;
                        }

                        in.close();
                    }
                    else
                    {
                        l_strResult = "";
                    }
                    if (conn != null)
                        conn.disconnect();
                }
                catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                String strResult ="";
                try
                {
                    JSONObject jsonObj = new JSONObject(l_strResult );
                    JSONArray l_strJsonArray = jsonObj.getJSONArray("results");
                    ArrayList<String> sublist = new ArrayList<String>();
                    // The whole customer table is replaced with the server's matches for this
                    // search, so the local table holds only the latest search results.
                    DeleteFromDB(m_strTableName);
                    for (int iRowRef = 0; iRowRef < l_strJsonArray.length(); iRowRef++) {
                        addRecordToDB("" + l_strJsonArray.getJSONObject(iRowRef).getString("typeid"), "" + l_strJsonArray.getJSONObject(iRowRef).getString("typevalue"), m_strTableName);
                    }

                }
                catch(JSONException ex){
                    ex.printStackTrace();
                }
                catch(ParseException ex){
                    ex.printStackTrace();
                }
                if(!(strResult.equals(null)))
                {
                    l_strServerReply = strResult;
                }
            }  catch (ClientProtocolException e) {
            }
            catch (IOException e) {
            }
        }
    }



    // Google API callback methods
    private boolean isGooglePlayServicesAvailable() {
        // On any status other than SUCCESS, the library's error dialog is shown with request code
        // 0, and false is returned so that onCreate skips building the client.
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
        Log.d(TAG, "onConnected - isConnected ...............: "
                + mGoogleApiClient.isConnected());

        startLocationUpdates();

    }

    protected void startLocationUpdates() {
        try {

            // Requires location permission. Without it a SecurityException is thrown and
            // swallowed, no fixes arrive, and l_strLat stays empty.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
            Log.d(TAG, "Location update started ..............: ");

        } catch (SecurityException e) {


        }
    }

    @Override
    public void onConnectionSuspended(int arg0) {

    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");

        mCurrentLocation = location;
        // The time of the last fix is kept only in this field.
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());

        updateUI();
    }

    /**
     * Decides which coordinates to keep based on LatLonApproximity.CalculateDistance. A result
     * above 250 stores the new fix in preferences and in the fields. Any other result replaces it
     * with the stored LastLat and LastLon, which default to "0". For example, a result of 300
     * saves the new fix, while 100 keeps the previous one.
     */
    private void updateUI() {
        Log.d(TAG, "UI update initiated .............");
        if (null != mCurrentLocation) {
            String lat = String.valueOf(mCurrentLocation.getLatitude());
            String lng = String.valueOf(mCurrentLocation.getLongitude());
            try {
                if(LatLonApproximity.CalculateDistance(lat,lng,this)> 250&&LatLonApproximity.CalculateDistance(lat,lng,this)>0)
                {
                    Date dateToday = new Date();
                    // With no pattern given, SimpleDateFormat uses the default locale's short date
                    // and time format for the stored timestamp.
                    SimpleDateFormat formatDate = new SimpleDateFormat();
                    final SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();

                    editor.putString("LastLocationUpdateTS", formatDate.format(dateToday)); // value to store
                    editor.putString("LastLat", lat); // value to store
                    editor.putString("LastLon", lng); // value to store
                    editor.commit();
                    l_strLat = lat;
                    l_strLon = lng;
                }
                else
                {
                    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
                    prefs.edit();
                    l_strLat = prefs.getString("LastLat","0");
                    l_strLon = prefs.getString("LastLon","0");
                    lat = l_strLat;
                    lng = l_strLon;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                l_strLat = lat;
                l_strLon = lng;
            }
            ((TextView) findViewById(R.id.lblcurrentlocation))
                    .setText("Location: " + lat + "," + lng);

        } else {
            Log.d(TAG, "location is null ...............");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopLocationUpdates();
    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        // Returns early when Play services were unavailable and no client was built, or when the
        // client is not connected.
        if (mGoogleApiClient == null || !mGoogleApiClient.isConnected()) {
            return;
        }
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        Log.d(TAG, "Location update stopped .......................");
    }

    @Override
    public void onResume() {
        // Failures in super.onResume and in restarting updates are caught separately, so one
        // cannot stop the other.
        try {
            super.onResume();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // Only restarts updates on an existing connection. The first start happens in
            // onConnected after the connect call in onStart.
            if (mGoogleApiClient.isConnected()) {
                startLocationUpdates();
                Log.d(TAG, "Location update resumed .....................");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart fired ..............");
        try {
            // Connecting leads to onConnected or onConnectionFailed. A null client throws here,
            // and the exception is printed.
            mGoogleApiClient.connect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop fired ..............");
        try {
            mGoogleApiClient.disconnect();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Normally logs false, because disconnect has just run.
        Log.d(TAG, "isConnected ...............: " + (mGoogleApiClient != null && mGoogleApiClient.isConnected()));
    }

    protected void createLocationRequest() {
        // High accuracy with the 10-second and 5-second intervals above. This must run before
        // startLocationUpdates, which passes mLocationRequest to the fused API.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
}
