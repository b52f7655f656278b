/*
 * Runs a screen where a user picks materials for a ticket and sends the request to a server
 * together with the device location. On creation it reads the server address and app version from
 * shared preferences and starts a background POST that reloads the ticket's material master rows
 * into the local database table "ticketboqmaster_tbm". Picking materials in a multi-choice dialog
 * fills l_strMaterialSelected with their type IDs. Fused location updates keep l_strLat and
 * l_strLon current. The submit button posts all of these in a second background task. That task's
 * onPostExecute shows and stores the reply held in the shared field l_strServerReply.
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
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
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
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PickupMaterialRequestActivity extends Activity implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener  {

    /**
     * Adapter for the multi-choice material dialog; kept as a field so the item-click listener can
     * map checked positions back to their text.
     */
    ArrayAdapter<String> adapter;
    /**
     * Preferences file holding every persisted value this screen uses: server URL, app version,
     * logo path, last reply, registration status and last saved coordinates.
     */
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    /**
     * Written by both background tasks on their worker threads and read on the UI thread in
     * SendResponseAsyncTask.onPostExecute; an empty value is shown as a connection error.
     */
    String l_strServerReply = "";
    String server_ipname = "";
    String app_version = "";
    /**
     * Empty until updateUI has processed a location fix; onClickSubmitResponse uses the empty
     * value to warn that no location is known yet.
     */
    String l_strLat = "";
    String l_strLon = "";
    String l_strTicketID = "";
    /**
     * Comma-prefixed list of selected type IDs, rebuilt on every click in the material dialog and
     * posted as the BoqItems parameter.
     */
    String l_strMaterialSelected = "";
    AlertDialog alertDialogStores;
    ProgressBar progressBar;
    String l_strLocImgurlFromInternalstorage = "";
    /**
     * Delegates to showUnableToObtainLocation when run.
     */
    private final Runnable mExpiredRunnable = new Runnable() {
        @Override
        public void run() {
            showUnableToObtainLocation();
        }
    };
    //location related variables
    private static final String TAG = "LocationActivity";
    /**
     * Preferred location update interval in milliseconds: 1000 * 10 = 10 seconds; FASTEST_INTERVAL
     * below caps the rate at one update per 5 seconds.
     */
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    GoogleApiClient mGoogleApiClient;
    Location mCurrentLocation;
    LocationRequest mLocationRequest;
    String mLastUpdateTime;
    private LocationRequest locationRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pickup_material_request);

        // Mode 0 is MODE_PRIVATE, so the values are visible only to this app.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);

        //getting logo from settings page or from path
        try {
            // The stored server URL is the base for both request paths, for example base +
            // "/DeviceViewBOQItemsForTicketAction.do"; an empty value makes new URL(...) throw
            // inside the tasks.
            server_ipname = prefs.getString("CustUrl", "");
            app_version = prefs.getString("Appver", "");
            l_strLocImgurlFromInternalstorage = prefs.getString("LocalImgUrl", "");
            ImageView logo = (ImageView) findViewById(R.id.logo);
            File imgFile = new File(l_strLocImgurlFromInternalstorage);
            // Uses the logo image saved on the device if its file exists, otherwise the bundled
            // logo; any exception here is swallowed and the layout's default image stays.
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                logo.setImageBitmap(myBitmap);
            } else {
                logo.setImageResource(R.drawable.unopoint_logo);
            }
        } catch (Exception e) {
            //nothing to do in this block
        }
        // The bar starts at 0; only SendResponseAsyncTask moves it, in steps up to 70, 90 and 100.
        progressBar = ((ProgressBar) findViewById(R.id.progressbar_Horizontal));
        progressBar.setProgress(0);

        TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
        // Restores the reply saved by ServerReplyStore, so the label survives restarts of the
        // screen.
        lblServerReply.setText("Last Server Reply: " + prefs.getString("ServerReplyStorePickupmaterialreqActivity", ""));
        //getting intent data from previous activity and fetching data from the bundle.
        Bundle extras = getIntent().getExtras();
        // Without extras the ticket ID stays empty, and the master request is then sent with an
        // empty ticketid.
        if (extras != null) {
            l_strTicketID = extras.getString("Ticket_ID");
        }
        TextView lbltkt_id = (TextView) findViewById(R.id.lbltktid);
        lbltkt_id.setText("Ticket ID: " + l_strTicketID);
        //end of: getting intent data from previous activity and fetching data from the bundle.

        //Start of: calling task to fetch BOQ master data for the ticket
        GetMastersDataAsyncTask l_objGetMastersDataAsyncTask = new GetMastersDataAsyncTask();
        // The value from RandomNumberGeneration.GetRandomNumber is what both requests send as the
        // "imei" parameter.
        String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);
        // Parameters are read by position in doInBackground: [0] imei, [1] table name used as the
        // "criteria" field and as the local table to refill, [2] ticket ID.
        l_objGetMastersDataAsyncTask.execute(l_strIMEI, "ticketboqmaster_tbm",l_strTicketID);
        //End of: calling task to fetch BOQ master data for the ticket

    //Start of Location related variables and method* /
        if (!isGooglePlayServicesAvailable()) {
            // Even when Play services are unavailable, setup continues and the client below is
            // still built; only the log entry and the error dialog record the failure.
            Log.e("TAG", "unable to connect to google play services.");
        }
        // The request must exist before the client connects, because onConnected passes
        // mLocationRequest straight to requestLocationUpdates.
        createLocationRequest();
        // Building the client does not connect it; onStart connects and onConnected then starts
        // updates.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    //End of Location related variables and method* /

    }

    //calling onclick method on submit response buttonView
    public void onClickSubmitResponse(View view) {
        String title="", message="";
        // An empty latitude means no fix has been processed yet; after the first fix updateUI
        // stores at least "0" from the saved defaults, so this branch only shows before that.
        if (l_strLat.equals("")) {
            title = "Location Not Found";
            message = "Click No to wait for location or Click Yes to send your response without location";
        } else{
            title = "Confirmation";
            message = "Click yes to confirm";
        }
        // Not cancelable, so the user must choose Yes or No; only Yes starts a network request.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The remark is read when Yes is pressed, so edits made while the dialog
                        // is open are included.
                        String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(PickupMaterialRequestActivity.this);
                        EditText txt_remark = (EditText) findViewById(R.id.txt_description);
                        String l_strRemark = txt_remark.getText().toString();
                        SendResponseAsyncTask l_objSendResponseAsyncTask = new SendResponseAsyncTask();
                        // Parameters are read by position: [0] imei, [1] selected type IDs, [2]
                        // remark, [3] latitude, [4] longitude, [5] ticket ID. Coordinates are sent
                        // as they stand, empty if no fix has been processed.
                        l_objSendResponseAsyncTask.execute(l_strIMEI, l_strMaterialSelected, l_strRemark, l_strLat, l_strLon, l_strTicketID, l_strRemark);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancelling only closes the dialog; no request is made and the selected
                        // materials are kept.
                        Toast.makeText(getApplicationContext(), "Sending cancelled", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    //updating server response in last server reply label
    public void ServerReplyStore(String ServerReply) {
        // Updates the label and the saved copy together, so the text onCreate restores matches
        // what was last shown.
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = prefs.edit();
        TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
        lblServerReply.setText("Last Server Reply: " + ServerReply);
        editor.putString("ServerReplyStorePickupmaterialreqActivity", ServerReply);
        editor.commit();
    }

    //server reply action
    public void ServerReplyAction(String l_strServerReply) {
        // An empty reply comes from a failed or non-200 request or an unparsable body; it is
        // replaced before storing so the label shows a readable error instead of nothing.
        if (l_strServerReply.equals("")) {
            l_strServerReply = "Error Connecting Server, Check internet connection";
        }
        ServerReplyStore(l_strServerReply);
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
        String reply = l_strServerReply;
        String toastmsg = null;
        SharedPreferences.Editor editor = prefs.edit();
        // Both "UpdateApp" and "Unregister" mark the device as UnRegistered in preferences; the
        // label keeps the raw reply while the toast for "UpdateApp" reads "Please Update
        // Application".
        if (reply.equals("UpdateApp")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
            toastmsg = "Please Update Application";
        }

        if (reply.equals("Unregister")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
            toastmsg = reply;
        }
        // Any other reply, including the replaced error text, is shown unchanged in the toast.
        if (toastmsg == null) {
            toastmsg = reply;
        } else {
            reply = toastmsg;
        }
        Toast.makeText(this, reply, Toast.LENGTH_LONG).show();
    }

    //adding record to sql lite local db
    public float addRecordToDB(String typeid, String typevalue,String l_strTableName) {
        // Opens and closes a database connection for each row, so refilling a table of n rows
        // opens it n times; it is called from the worker thread of GetMastersDataAsyncTask.
        SQLConCMDBMasters sqldataMasters = new SQLConCMDBMasters(PickupMaterialRequestActivity.this);
        sqldataMasters.open();
        SQLDataMasters l_objSQLData = new SQLDataMasters(typeid,typevalue);
        sqldataMasters.addRecord(l_objSQLData, l_strTableName);
        sqldataMasters.close();
        // The returned value is 0 in every case.
        float dbId = 0;
        return dbId;
    }

    public float DeleteFromDB(String l_strTableName) {
        SQLConCMDBMasters sqldataMasters = new SQLConCMDBMasters(PickupMaterialRequestActivity.this);
        sqldataMasters.open();
        // Clears the whole table so the rows inserted next are the only ones for it.
        sqldataMasters.deleteAllRecords(l_strTableName);
        sqldataMasters.close();
        float dbId = 0;
        return dbId;
    }

    //fetched data from local db and populate spinner
    private void PopulateSpinner(final String l_strTableName) {
        Spinner spinner = null;
        // Only the "ticketboqmaster_tbm" table has a spinner here.
        if(l_strTableName.equals("ticketboqmaster_tbm")) {
            spinner = (Spinner) findViewById(R.id.spinSelectActivity);
        }

        SQLConCMDBMasters sqldataMasters = new SQLConCMDBMasters(PickupMaterialRequestActivity.this);
        sqldataMasters.open();
        // The loop reads the current row before moving, so the cursor must arrive positioned on
        // its first row; column 0 becomes the type ID and column 1 the display value.
        Cursor cursor = sqldataMasters.readEntry(l_strTableName);
        final MyData[] items = new MyData[cursor.getCount()];
        for (int i = 0; i < cursor.getCount(); i++) {
            items[i] = new MyData(cursor.getString(0),cursor.getString(1));
            cursor.moveToNext();
        }
        // The spinner shows each item's toString, which is its typevalue; selection is mapped back
        // through the items array by position.
        ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(PickupMaterialRequestActivity.this,
                android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);

        // Each selection passes the item's ID and value with the table name to
        // spinnerCommonListner.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent,View view, int position, long id) {
                MyData item = items[position];
                String typeid = item.getTypeid();
                String  typevalue= item.getTypevalue();
                spinnerCommonListner(typeid,typevalue,l_strTableName);
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    //common spinner
    private void spinnerCommonListner(String typeid, String typevalue, String l_strTableName) {
        //code to be written here if required to perform any action on spinner listener
    }

    //getting typeid from interaction table based on typevalue and typename provided.
    public String getTypeID(String strValue, String strTName) {
        // Stays empty unless TypeValueToTypeID supplies a value; the lookup is by the display
        // text, so it goes from a shown name back to its type ID.
        String l_strTID = "";
        SQLConCMDBMasters sqldataMaster = new SQLConCMDBMasters(PickupMaterialRequestActivity.this);
        sqldataMaster.open();
        l_strTID = sqldataMaster.TypeValueToTypeID(strValue, strTName);
        sqldataMaster.close();
        return l_strTID;
    }

    /*
    //this class provide you combine key and value in setAdapter/ArrayAdaptera Spinner and fetched selected key and value in listners
     */
    class MyData {
        /**
         * Pairs a stored type ID with its display value so an adapter can show text while the
         * listener still reaches the ID.
         */
        String typevalue, typeid;

        /**
         * The first argument becomes typeid and the second typevalue, despite the parameter names;
         * PopulateSpinner passes column 0 first and column 1 second.
         */
        public MyData(String val,String id) {
            typevalue = id;
            typeid =val ;
        }

        public String getTypevalue() {
            return typevalue;
        }

        public void setTypevalue(String typevalue) { this.typevalue = typevalue; }

        public String getTypeid() { return typeid; }

        public void setTypeid(String typeid) {
            this.typeid = typeid;
        }

        /**
         * ArrayAdapter renders items through toString, so the spinner lists the typevalue text.
         */
        public String toString() {
            return typevalue;
        }
    }

/*
//Start of: asynctask for fetching master data
 */
    private class GetMastersDataAsyncTask extends AsyncTask<String, Integer, Double> {
        /**
         * Reset in onPreExecute but never advanced, so this task never moves the progress bar.
         */
        int myProgress;
        String m_strIMEI = "";
        String m_strTableName = "";
        String  m_strTicketID = "";
        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(String... params) {
            // Parameters are stored in fields first because postData builds the request from the
            // fields, not from its own argument.
            m_strIMEI = params[0];
            m_strTableName = params[1];
            m_strTicketID = params[2];
            // Do necessary HTTP Calls here and parse the json production here
            postData(params[0]);
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        public void postData(String IMEI_Id) {
            // The request goes to the stored server URL with a fixed path; for this task the
            // "criteria" field carries the table name.
            final String url = server_ipname + "/DeviceViewBOQItemsForTicketAction.do";
            String mResultString = "";
            try {
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("criteria", m_strTableName);
                postDataParams.put("imei", m_strIMEI);
                postDataParams.put("ver", app_version);
                postDataParams.put("ticketid", m_strTicketID);

                // On an http URL the cast to HttpsURLConnection throws ClassCastException, which
                // the IOException handler below does not catch.
                URL l_objurl = new URL(url);
                HttpsURLConnection con = (HttpsURLConnection) l_objurl.openConnection();
                try {
                    // init with null key and trust managers uses the platform defaults; if this
                    // fails, the stack trace is printed and the connection keeps its default
                    // socket factory.
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, null, new SecureRandom());
                    con.setSSLSocketFactory(context.getSocketFactory());
                }catch (Exception e) {
                    e.printStackTrace();
                }
                // Connecting and each read give up after 15 seconds with an IOException, which
                // ends postData through the outer catch.
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);                                  // Enable POST method
                // Opening the output stream sends the request, so every setting above must be made
                // before this call.
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                CommonUtils objCommonUtils = new CommonUtils();
                // The body is the map encoded by CommonUtils.getPostDataString and written as
                // UTF-8.
                writer.write(objCommonUtils.getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                // getResponseCode waits for the server's reply; only HTTP 200 bodies are read, and
                // any other code leaves the result empty.
                int responseCode = con.getResponseCode();
                try {
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(
                                con.getInputStream()));
                        StringBuffer sb = new StringBuffer("");
                        String line = "";
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // string before JSON parsing.
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                        mResultString = sb.toString();
                        in.close();
                    }
                    else {
                        mResultString = "";
                    }
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                // Disconnects before parsing, since the body is already held in mResultString.
                con.disconnect();
                String l_strReply="";
                try {
                    String l_strTypelV="",l_strTypeValue="";
                    // An empty or non-JSON body throws JSONException here, so the local table is
                    // left as it was and the reply stays empty.
                    JSONObject jObj = new JSONObject(mResultString);
                    JSONArray MyArrayList = jObj.getJSONArray("results");
                    // The table is cleared only after "results" parses as an array, so a bad reply
                    // never empties it; an entry missing "typeid" or "typevalue" stops the loop
                    // and leaves the table partly filled.
                    DeleteFromDB(m_strTableName);
                    // Each entry must hold "typeid" and "typevalue"; the "" prefix turns each
                    // value into a String for storage.
                    for (int i = 0; i < MyArrayList.length(); i++) {
                        l_strTypelV = "" + MyArrayList.getJSONObject(i).getString("typeid");
                        l_strTypeValue = "" + MyArrayList.getJSONObject(i).getString("typevalue");
                        addRecordToDB(l_strTypelV, l_strTypeValue,m_strTableName);
                    }
                    // The top-level "Reply" is read after the rows, so a reply without it still
                    // refills the table but leaves l_strReply empty.
                    l_strReply = jObj.getString("Reply");
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Publishes the reply to the shared field; the IOException path skips this and
                // leaves the earlier value in place.
                if(!l_strReply.equals(null)) {
                    l_strServerReply = l_strReply;
                }
            } catch (IOException e) {
            }
        }

        @Override
        protected void onPostExecute(Double result) {
        }
    }
/* End of: asynctask for fetching master data */

   /* Start of: asynctask for sending response
     */
    private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
        /**
         * Counts the progress percent that is published: 0 to 70 before the request, 90 after the
         * response is read, and 100 at the end.
         */
        int myProgress;
        String m_strIMEI = "";
        String m_strMaterialSelected = "";
        String m_strLat = "";
        String m_strLon = "";
        String  m_strTicketID = "";
        String  m_strDescription = "";
        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(String... params) {
            // Publishes 70 separate updates, one per step, before any network work starts.
            while (myProgress < 70) {
                myProgress++;
                publishProgress(myProgress);
            }
            // Stored into fields because postData builds the form from them.
            m_strIMEI = params[0];
            m_strMaterialSelected = params[1];
            m_strDescription = params[2];
            m_strLat = params[3];
            m_strLon = params[4];
            m_strTicketID = params[5];
            // Do necessary HTTP Calls here and parse the json production here
            postData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Double result) {
            // Runs on the UI thread after postData has set l_strServerReply, so the toast and
            // label show this request's reply or the error text.
            ServerReplyAction(l_strServerReply);
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            // Called on the UI thread for each publishProgress made by doInBackground or postData.
            progressBar.setProgress(progress[0]);
        }

        public void postData(String IMEI_Id) {
            // Same connection, timeout and TLS handling as the master fetch, posted to the path
            // that creates the request.
            final String url = server_ipname + "/DeviceCreatesSubTicketAction.do";
            String mResultString = "";
            try {
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                // lat and lon may be empty strings when no fix has been processed; they are sent
                // as they stand.
                postDataParams.put("action", "MobileDevice");
                postDataParams.put("imei", m_strIMEI);
                postDataParams.put("ver", app_version);
                postDataParams.put("lat", m_strLat);
                postDataParams.put("lon", m_strLon);
                postDataParams.put("ticketId", m_strTicketID);
                postDataParams.put("BoqItems", m_strMaterialSelected);
                postDataParams.put("Remark", m_strDescription);

                URL l_objurl = new URL(url);
                HttpsURLConnection con = (HttpsURLConnection) l_objurl.openConnection();
                try {
                    SSLContext context = SSLContext.getInstance("TLS");
                    context.init(null, null, new SecureRandom());
                    con.setSSLSocketFactory(context.getSocketFactory());
                }catch (Exception e) {
                    e.printStackTrace();
                }
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);                                  // Enable POST method
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                CommonUtils objCommonUtils = new CommonUtils();
                writer.write(objCommonUtils.getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                // A non-200 code leaves the body empty, which makes the JSON parse below fail and
                // the reply stay empty.
                int responseCode = con.getResponseCode();
                try {
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        BufferedReader in = new BufferedReader(new InputStreamReader(
                                con.getInputStream()));
                        StringBuffer sb = new StringBuffer("");
                        String line = "";
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                        mResultString = sb.toString();
                        in.close();
                    } else {
                        mResultString = "";
                    }
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                con.disconnect();
                // Reached only when no IOException was thrown; otherwise the bar goes straight
                // from 70 to 100 in the loop below.
                while (myProgress < 90) {
                    myProgress++;
                    publishProgress(myProgress);
                }

                String l_strReply="";
                try {
                    // Expects an object whose "results" array holds entries with a "Reply" field.
                    JSONObject jObj = new JSONObject(mResultString);
                    JSONArray MyArrayList = jObj.getJSONArray("results");
                    // Each pass overwrites the reply, so the last entry's value wins; an empty
                    // array leaves it empty, which ServerReplyAction shows as a connection error.
                    for (int i = 0; i < MyArrayList.length(); i++) {
                        l_strReply = MyArrayList.getJSONObject(i).getString("Reply");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(!l_strReply.equals(null)) {
                    l_strServerReply = l_strReply;
                }
            } catch (ClientProtocolException e) {
                // Any IO failure clears the shared reply so onPostExecute shows the connection
                // error message.
                l_strServerReply = "";
            } catch (IOException e) {
                l_strServerReply = "";
            }

            // Runs on every path, so the bar always ends at 100 when the task finishes.
            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
            }
        }
    }
    /* End of: asynctask for sending response */

 /*
     Location related methods required to render location
  */

    public void showUnableToObtainLocation() {
    }

    //method to check google play services are available or not ansd if not then indicate the same
    private boolean isGooglePlayServicesAvailable() {
        // Any status other than SUCCESS shows the Play services error dialog with request code 0
        // and reports false.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    protected void createLocationRequest() {
        // High accuracy with a 10 second preferred and 5 second fastest interval; the client only
        // uses this request once connected.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart fired ..............");
        // Connecting here means onConnected, and so location updates, can only follow while the
        // activity is started.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop fired ..............");
        // Disconnecting also ends any updates still registered, and the log line records the state
        // afterwards.
        mGoogleApiClient.disconnect();
        Log.d(TAG, "isConnected ...............: " + mGoogleApiClient.isConnected());
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
        // Updates start only once the client is connected, because requestLocationUpdates needs a
        // connected client.
        startLocationUpdates();
    }

    protected void startLocationUpdates() {
        // The activity itself receives each fix through onLocationChanged.
        LocationServices.FusedLocationApi.requestLocationUpdates(
                mGoogleApiClient, mLocationRequest, this);
        Log.d(TAG, "Location update started ..............: ");
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");
        // Stores the fix and time before updateUI, which reads mCurrentLocation.
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();
    }

    private void updateUI() {
        Log.d(TAG, "UI update initiated .............");
        // A null location only logs; the coordinates and label keep their previous values.
        if (null != mCurrentLocation) {
            String lat = String.valueOf(mCurrentLocation.getLatitude());
            String lng = String.valueOf(mCurrentLocation.getLongitude());
            try {
                // A fix is saved only when LatLonApproximity.CalculateDistance returns more than
                // 250 for it. For a result of 300 the new coordinates and a timestamp are stored
                // and used; for 100 the saved LastLat and LastLon are used instead.
                if (LatLonApproximity.CalculateDistance(lat, lng,PickupMaterialRequestActivity.this)>250 && LatLonApproximity.CalculateDistance(lat, lng,PickupMaterialRequestActivity.this)>0) {
                    Date l_objsysdate = new Date();
                    SimpleDateFormat curFormater = new SimpleDateFormat();
                    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("LastLocationUpdateTS", curFormater.format(l_objsysdate));
                    editor.putString("LastLat", lat);
                    editor.putString("LastLon", lng);
                    editor.commit();
                    // Stores the coordinates that the next submit will send.
                    l_strLat = lat;
                    l_strLon = lng;
                } else {
                    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
                    SharedPreferences.Editor editor = prefs.edit();
                    // Falls back to the last saved coordinates, or "0" when none have been saved,
                    // and the label then shows those instead of the live fix.
                    l_strLat = prefs.getString("LastLat", "0");
                    l_strLon = prefs.getString("LastLon", "0");
                    lat = l_strLat;
                    lng = l_strLon;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // If the distance check throws, the live coordinates are used without being saved.
                l_strLat = lat;
                l_strLon = lng;
            }
            TextView lbllocation = ((TextView) findViewById(R.id.lblcurrentlocation));
            // Shows the coordinates chosen above, which are not always the live fix.
            lbllocation.setText("Location: " + lat + "," + lng);
        }
        else{
            Log.d(TAG, "location is null ...............");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Updates are only removed from a connected client; before onConnected none were
        // requested.
        if (mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    protected void stopLocationUpdates() {
        // Stops delivery to this activity without disconnecting the client, so onResume can
        // restart updates at once.
        LocationServices.FusedLocationApi.removeLocationUpdates(
                mGoogleApiClient, this);
        Log.d(TAG, "Location update stopped .......................");
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume the client is usually not yet connected, and onConnected starts
        // updates instead.
        if (mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            Log.d(TAG, "Location update resumed .....................");
        }
    }
    //end of LOCATION RELATED METHODS
    public void onClickShowHardwareList(View view){
        // Rebuilds the list from the local table each time, so it shows the rows from the latest
        // master fetch.
        PopulateHardwareList();
    }
    private void PopulateHardwareList() {
        try {
            SQLConCMDBMasters sqldataMasters = new SQLConCMDBMasters(PickupMaterialRequestActivity.this);
            sqldataMasters.open();
            // Column 1 holds the display value; as in PopulateSpinner, the cursor must start on
            // its first row.
            Cursor cursor = sqldataMasters.readEntry("ticketboqmaster_tbm");
            int l_intRows = cursor.getCount();
            //adding to arraylist
            ArrayList<String> arraylist = new ArrayList<String>();
            for (int i = 0; i < l_intRows; i++) {
                arraylist.add(cursor.getString(1));
                cursor.moveToNext();
            }
            cursor.close();
            sqldataMasters.close();
            //displaying alertbox using arraylist
            adapter = new ArrayAdapter<String>(PickupMaterialRequestActivity.this, android.R.layout.simple_list_item_multiple_choice, arraylist);
            final ListView listView = new ListView(this);
            listView.setAdapter(adapter);
            // Multi-choice mode keeps the checked positions that the click listener reads.
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // Recomputes the whole selection on every click from all checked positions, so
                    // unchecking an item drops it from both the text box and the ID list.
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    ArrayList<String> selectedItems = new ArrayList<String>();
                    // The sparse array can hold positions that were checked and then unchecked;
                    // only those whose value is true are kept.
                    for (int i = 0; i < checked.size(); i++) {
                        // Item position in adapter
                        int position1 = checked.keyAt(i);
                        // Add item if it is checked
                        if (checked.valueAt(i))
                            selectedItems.add(adapter.getItem(position1));
                    }

                    String[] outputStrArr = new String[selectedItems.size()];
                    // Gains "," plus one type ID per selected name, for example ",A,B" for two
                    // items whose IDs are A and B; with nothing checked it stays empty.
                    String l_strSelectedValues = "";
                    // Each name is mapped back to its type ID through the local table.
                    for (int i = 0; i < selectedItems.size(); i++) {
                        outputStrArr[i] = selectedItems.get(i);
                        //converting selected value(selected from above listview) to type id and setting it to global variable.
                        l_strSelectedValues += "," + String.valueOf(getTypeID(selectedItems.get(i),"ticketboqmaster_tbm"));
                    }
                    // Arrays.toString gives "[Cable, Router]", which becomes "Cable, Router", then
                    // "Cable\n Router", then " Cable\n Router", one name per line; a comma inside
                    // a name also becomes a line break.
                    String l_strDisplayValues = Arrays.toString(outputStrArr);
                    l_strDisplayValues = l_strDisplayValues.substring(1, l_strDisplayValues.length() - 1);
                    l_strDisplayValues = l_strDisplayValues.replaceAll(",", "\n");
                    l_strDisplayValues = " " + l_strDisplayValues;
                    EditText measameinfo = (EditText) findViewById(R.id.txt_hardwarelist);
                    measameinfo.setText(l_strDisplayValues);
                    // Replaces the earlier selection, so a submit always sends what is currently
                    // checked.
                    l_strMaterialSelected = l_strSelectedValues;
                }
            });
            // The dialog has no buttons; the selection is applied on each click, so closing it
            // keeps the current choice.
            alertDialogStores = new AlertDialog.Builder(PickupMaterialRequestActivity.this)
                    .setView(listView)
                    .setTitle("Spares/Material Required:")
                    .show();
        }catch (Exception e) {
            // Any failure while reading the table or building the dialog is only printed; no
            // dialog appears and the earlier selection stays.
            e.printStackTrace();
            String str = e.toString();
        }
    }
}
/* End of code and location */
