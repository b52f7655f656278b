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
import android.location.LocationManager;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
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
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ATASubmitActivity extends Activity  implements LocationListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    // LogCat tag
    private static final String TAG = "LocationActivity";

    // Location updates intervals in milliseconds
    private static final long INTERVAL = 10000; // 10 sec
    private static final long FASTEST_INTERVAL = 5000; // 5 sec

    String l_strServerReply = "";
    String server_ipname = "";
    String app_version = "";
    String l_strLocImgurlFromInternalstorage = "";
    Button btnSubmit;
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    ProgressBar progressBar;
    SharedPreferences settings;
    String l_strLat = "";
    String l_strLon = "";
    String l_strIncident_ID = "";
    String l_strSubTicketFlag = "";
    String l_strTaggedaddressflag = "";
    String l_strcompatibilityflag = "";
    String l_strATALocationflag ="";
    // location last updated time
    String mLastUpdateTime;

    // Google client to interact with Google API
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;

    Location mCurrentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_atasubmit);
        try {
            // This local hides the field of the same name. The settings field is not assigned
            // anywhere in this class.
            final SharedPreferences settings = getSharedPreferences("UnoPointGeoPosition", Activity.MODE_PRIVATE);
            try {
                server_ipname = settings.getString("CustUrl", "");
                app_version = settings.getString("Appver", "");
                l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");
                l_strATALocationflag = settings.getString("ATA_Location_Flag", "");
                l_strcompatibilityflag = settings.getString("compatibilityflag","");
                ImageView imgView = (ImageView) findViewById(R.id.logo);
                File imgFile = new File(l_strLocImgurlFromInternalstorage);
                if (imgFile.exists()) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    imgView.setImageBitmap(myBitmap);
                } else {
                    imgView.setImageResource(R.drawable.unopoint_logo);
                }
            } catch (Exception ex) {

            }
            progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
            progressBar.setProgress(0);


            // show error dialog if GooglePlayServices not available
            if (!isGooglePlayServicesAvailable()) {
                // finish() does not return. The rest of onCreate still runs with mGoogleApiClient
                // left null, so the lifecycle calls on it end in their catch blocks.
                finish();
            }
            else {
                createLocationRequest();
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            }
            String tktid = settings.getString("TicketID", "");
            Bundle tktdata = getIntent().getExtras();
            if (tktdata != null) {

                // Intent extras override the ticket id saved in preferences.
                tktid = tktdata.getString("Ticket_ID");
                l_strSubTicketFlag = tktdata.getString("Sub_Ticket_Flag");
                l_strIncident_ID = tktdata.getString("Incident_ID");
                l_strTaggedaddressflag=tktdata.getString("Taggedaddressflag");
            }
            /** Hide Machine Available Spinner etc. for sub ticket */
            if (l_strSubTicketFlag.equals("Y")) {
                TextView lblmcnavl = (TextView) findViewById(R.id.lblSelectMachineAvailable);
                lblmcnavl.setVisibility(View.GONE);
                Spinner spinslctmc = (Spinner) findViewById(R.id.spinSelectMachineAvailable);
                spinslctmc.setVisibility(View.GONE);
            }
            EditText txt_tktid = (EditText) findViewById(R.id.txt_tktid);
            // The field is hidden but still holds the ticket id that both submit paths read back.
            txt_tktid.setText(tktid);
            txt_tktid.setVisibility(View.GONE);
            TextView lblTktID = (TextView) findViewById(R.id.lbltktid);
            lblTktID.setText("Ticket ID: " + tktid);
            TextView lblLastReply = (TextView) findViewById(R.id.lblServerReply);
            lblLastReply.setText("Last Server Reply: " + settings.getString("ServerReplyStoreATA", ""));
            // Move focus to the submit button
            Button btnAddRemarks=(Button)findViewById(R.id.but_submit);
            btnAddRemarks.setFocusable(true);
            btnAddRemarks.setFocusableInTouchMode(true);
            btnAddRemarks.requestFocus();

            /** Bind Dropdown Values for List Box on GUI Page */
            Spinner spinnerslmtmcavl = (Spinner) findViewById(R.id.spinSelectMachineAvailable);
            // "Select" is the initial item; only "No" changes the submit flow.
            String[] mtmcavl = new String[]{"Select", "Yes", "No"};
            ArrayAdapter adapterMtAvl = new ArrayAdapter(this, android.R.layout.simple_spinner_item, mtmcavl);
            spinnerslmtmcavl.setAdapter(adapterMtAvl);
            btnSubmit = (Button) findViewById(R.id.but_submit);
            // Only flag "Y" needs a fix before submit. The red button marks that state until
            // updateUI restores the normal background on the first location.
            if ((l_strATALocationflag != null && !l_strATALocationflag.equals("") && l_strATALocationflag.equals("Y"))) {
                btnSubmit.setBackgroundColor(getResources().getColor(R.color.red));
                Toast.makeText(this, "Please wait fetching Lat and Long.", Toast.LENGTH_LONG).show();
            }
        }
        catch(Exception ex){

        }

    }
    /**
     * True when the device lists a GPS provider at all, whether or not it is enabled.
     */
    public boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);

    }
    public void onClickSubmitResponse(View v) {
        // Location-gated submit needs both the GPS and network providers enabled. Otherwise it
        // offers the location settings screen and stops, then it also stops while no coordinates
        // have arrived yet.
        if (l_strATALocationflag != null && !l_strATALocationflag.equals("") && l_strATALocationflag.equals("Y")) {
            if (hasGPSDevice(this)) {
                LocationManager locationManager = (LocationManager) this
                        .getSystemService(Context.LOCATION_SERVICE);
                // Both providers enabled: fall through to the coordinate check below.
                if ((locationManager
                        .isProviderEnabled(LocationManager.GPS_PROVIDER)) && (locationManager
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {

                }
                else {
                        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
                        builder.setTitle("UnoPoint requires Location Services to be Active");
                        builder.setMessage(
                                "To continue using this application, Please enable: \n 1) Location Services \n 2) GPS \n With High Accuracy Mode");
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"));
                            }

                        });
                        android.app.AlertDialog alert11 = builder.create();
                        alert11.setCanceledOnTouchOutside(false);
                        alert11.show();
                        return;
                }
                if (l_strLat.equals("") || l_strLon.equals("")) {
                    Toast.makeText(getApplicationContext(), "Please Enable GPS Location OR with High Accuracy Mode.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        // Repeats the latitude check for devices without a GPS provider, where the block above is
        // skipped.
        if (l_strATALocationflag != null && !l_strATALocationflag.equals("") && l_strATALocationflag.equals("Y") && (l_strLat.equals(""))) {
            Toast.makeText(getApplicationContext(), "Please Enable GPS Location OR with High Accuracy Mode.", Toast.LENGTH_LONG).show();
            return;
        }
        Spinner MtMachineNoteAvl = (Spinner) findViewById(R.id.spinSelectMachineAvailable);
        final String strMtAvl = MtMachineNoteAvl.getSelectedItem().toString();
        // "No" sends nothing from here. The ticket id, message and coordinates go to
        // PauseTicketActivity, and this screen stays open underneath. "Select" and "Yes" both take
        // the posting path.
        if (strMtAvl.equals("No")) {
            // Machine not available: continue on the pause ticket screen
            EditText txt_tktid = (EditText) findViewById(R.id.txt_tktid);
            String txt_tktid_value = txt_tktid.getText().toString();
            // For ticket id T1 this gives "KSYS ATA T1"; both confirm handlers build the same
            // text.
            final String Message = "KSYS ATA " + txt_tktid_value;
            final Intent intent = new Intent(getApplicationContext(), PauseTicketActivity.class);
            intent.putExtra("MaterialAvailable",strMtAvl);
            intent.putExtra("Sub_Ticket_Flag",l_strSubTicketFlag);
            intent.putExtra("Ticket_ID",txt_tktid_value);
            intent.putExtra("Message",Message);
            intent.putExtra("Atalat", l_strLat);
            intent.putExtra("Atalon", l_strLon);
            startActivity(intent);

        }
        else {
            EditText txt_tktid = (EditText) findViewById(R.id.txt_tktid);
            String txt_tktid_value = txt_tktid.getText().toString();
            if (txt_tktid_value != null && txt_tktid_value.length() == 0) {
                Toast.makeText(getApplicationContext(), "Please enter proper Ticket ID", Toast.LENGTH_LONG).show();
                return;
            }
            TextView lblLastReply = (TextView) findViewById(R.id.lblServerReply);
            // Cleared before confirmation. If the user cancels, the label stays empty while the
            // stored reply is unchanged.
            lblLastReply.setText("Last Server Reply:");
            // "N" posts OnSiteFlag "No" after a plain confirmation. Any other value shows the
            // on-site prompt and posts "Yes".
            if (l_strTaggedaddressflag.equals("N")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Confirm Ticket ID");
                builder.setMessage("Click yes to continue")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EditText txt_tktid = (EditText) findViewById(R.id.txt_tktid);
                                // Ticket id, spinner and remark are read again when Yes is
                                // pressed, not when the dialog opened.
                                String selectedtktid = txt_tktid.getText().toString();
                                String Message = "KSYS ATA " + selectedtktid;
                                Spinner MtMachineNoteAvl = (Spinner) findViewById(R.id.spinSelectMachineAvailable);
                                final String strMtAvl = MtMachineNoteAvl.getSelectedItem().toString();
                                EditText txtRemarks = (EditText) findViewById(R.id.txt_Remark);
                                final String strRemarks = txtRemarks.getText().toString();
                                String uuid = "" + RandomNumberGeneration.GetRandomNumber(ATASubmitActivity.this);
                                HashMap<String, String> datatopost = new HashMap<String, String>();
                                datatopost.put("action", "mobiledevice");
                                datatopost.put("imei", uuid);
                                datatopost.put("ver", app_version);
                                datatopost.put("message", Message);
                                // Empty when the location flag is not "Y" and no fix has arrived
                                // yet, or "0" from the saved-point fallback.
                                datatopost.put("lat", l_strLat);
                                datatopost.put("lon", l_strLon);
                                datatopost.put("subticketflag", l_strSubTicketFlag);
                                datatopost.put("incid", l_strIncident_ID);
                                datatopost.put("machineavailable", strMtAvl);
                                datatopost.put("OnSiteFlag", "No");

                                datatopost.put("remark", strRemarks);
                                new SendResponseAsyncTask().execute(datatopost);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Toast.makeText(getApplicationContext(), "ATA sending cancelled", Toast.LENGTH_LONG).show();
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Confirm Ticket ID");
                builder.setMessage("Please ensure you are standing exactly on the site")
                        .setCancelable(false)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                EditText txt_tktid = (EditText) findViewById(R.id.txt_tktid);
                                String selectedtktid = txt_tktid.getText().toString();
                                String Message = "KSYS ATA " + selectedtktid;
                                Spinner MtMachineNoteAvl = (Spinner) findViewById(R.id.spinSelectMachineAvailable);
                                final String strMtAvl = MtMachineNoteAvl.getSelectedItem().toString();
                                EditText txtRemarks = (EditText) findViewById(R.id.txt_Remark);
                                final String strRemarks = txtRemarks.getText().toString();
                                String uuid = "" + RandomNumberGeneration.GetRandomNumber(ATASubmitActivity.this);
                                HashMap<String, String> datatopost = new HashMap<String, String>();
                                datatopost.put("action", "mobiledevice");
                                datatopost.put("imei", uuid);
                                datatopost.put("ver", app_version);
                                datatopost.put("message", Message);
                                datatopost.put("lat", l_strLat);
                                datatopost.put("lon", l_strLon);
                                datatopost.put("subticketflag", l_strSubTicketFlag);
                                datatopost.put("incid", l_strIncident_ID);
                                datatopost.put("machineavailable", strMtAvl);
                                datatopost.put("OnSiteFlag", "Yes");

                                datatopost.put("remark", strRemarks);
                                new SendResponseAsyncTask().execute(datatopost);
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                Toast.makeText(getApplicationContext(), "ATA sending cancelled", Toast.LENGTH_LONG).show();
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();
                alert.show();
             }
        }
    }

    /**
     * Posts one ATA form on a worker thread. The bar is advanced in fixed steps: 60 before
     * connecting, 80 before writing, 90 after the response and 100 after parsing. Each step sleeps
     * 2 ms, so the steps add about 200 ms of delay in total. The Double result is always null; the
     * outcome travels in l_strServerReply.
     */
    private class SendResponseAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {

        String m_strIMEI = "";
        String m_strMessage = "";
        String m_strLat = "";
        String m_strLon = "";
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
                SystemClock.sleep(2);
            }
            postData(params[0]);
            return null;
        }

        protected void onPostExecute(Double result) {
            // Runs on the UI thread after postData. It reads the field rather than the task
            // result.
            ServerReplyAction(l_strServerReply);
        }

        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        public void postData(HashMap<String, String> datatopost) {
            String urlstring = server_ipname + "/MDAtaUpdate.do";
            HttpsURLConnection conn = null;
            String response = "";
            try {
                URL url = new URL(urlstring);
                conn = (HttpsURLConnection) url.openConnection();
                try {
                    // With null managers the TLS context uses the platform default key and trust
                    // managers. If setup fails, the error is logged and the connection keeps its
                    // default socket factory.
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                // Connect and read each wait up to 95 s, so a dead server can hold the bar at 80
                // for over three minutes.
                conn.setReadTimeout(95000);
                conn.setConnectTimeout(95000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true); //for post method
                while (myProgress < 80) {
                    myProgress++;
                    publishProgress(myProgress);
                    SystemClock.sleep(2);
                }
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                //setting post data
                writer.write(getPostDataString(datatopost));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                // Any status other than 200 is treated as an empty reply.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                    br.close();
                } else {
                    response = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (conn != null) conn.disconnect();
            }
            while (myProgress < 90) {
                myProgress++;
                publishProgress(myProgress);
                SystemClock.sleep(2);
            }
            String strReplyVal = "";
            try {
                // Expects {"results":[{"Reply":...},...]}. Only the last element's Reply is kept,
                // and an empty array leaves "". An empty response throws JSONException here, which
                // is caught.
                JSONObject o = new JSONObject(response);
                JSONArray jsonArray = o.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject Obj = jsonArray.getJSONObject(i);
                    strReplyVal = Obj.getString("Reply");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // strReplyVal is never null, so this always assigns. A failed request, a non-200
            // status or an unparsable body leaves the empty string, and ServerReplyAction turns
            // that into the connection error message.
            if (!strReplyVal.equals(null)) {
                l_strServerReply = strReplyVal;
            }
            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
                SystemClock.sleep(2);
            }
        }

    }

    /**
     * Shows the reply and persists it under ServerReplyStoreATA, which onCreate displays the next
     * time the screen opens.
     */
    public void ServerReplyStore(final String ServerReply) {
        final SharedPreferences settings = getSharedPreferences("UnoPointGeoPosition", Activity.MODE_PRIVATE);
        final SharedPreferences.Editor prefedit = settings.edit();
        TextView lblLastReply = (TextView) findViewById(R.id.lblServerReply);
        lblLastReply.setText("Last Server Reply: " + ServerReply);
        prefedit.putString("ServerReplyStoreATA", ServerReply);
        prefedit.commit();
    }

    public void ServerReplyAction(String serverreply) {
        // Empty replies are replaced here, so serverreply is never empty at the check below. Every
        // reply therefore navigates to a ticket view and finishes this screen.
        if (serverreply.equals("")) {
            serverreply = "Error Connecting Server, Check internet connection";
        }
        // The reply is stored and shown before the UpdateApp mapping. The stored value stays the
        // raw "UpdateApp" while the toast says "Please Update Application".
        ServerReplyStore(serverreply);
        //check registration status in the reply
        final SharedPreferences settings = getSharedPreferences("UnoPointGeoPosition", Activity.MODE_PRIVATE);
        final SharedPreferences.Editor prefedit = settings.edit();
        if (serverreply.equals("UpdateApp")) {
            String l_strRegistrationSatus = "UnRegistered";
            prefedit.putString("RegisterStatus", l_strRegistrationSatus);
            prefedit.commit();
            serverreply = "Please Update Application";
        }
        // Marks the device unregistered but, unlike UpdateApp, shows the server text unchanged.
        if (serverreply.equals("Unregister")) {
            String l_strRegistrationSatus = "UnRegistered";
            prefedit.putString("RegisterStatus", l_strRegistrationSatus);
            prefedit.commit();
        }
        if (!serverreply.equals("")) {
            // An empty compatibility flag opens the old ticket view. Any other value opens the
            // newer view with refresh enabled and no type filter.
            if (l_strcompatibilityflag!=null && l_strcompatibilityflag.equals("")) {
                final Intent intent = new Intent(this, TicketViewWithFreezedHeaderOldActivity.class);
                // CLEAR_TOP reuses an existing instance of the ticket view and removes the
                // activities above it, this one included.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                final Intent intent = new Intent(this, TicketViewWithFreezedHeaderActivity.class);
                intent.putExtra("Skip_refresh","false");
                intent.putExtra("Ticket_Type","");
                intent.putExtra("Ticket_SubType","");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
        Toast.makeText(this, serverreply, Toast.LENGTH_LONG).show();
    }

    //check availability of play services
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
        // Asks for high-accuracy fixes about every 10 s, and never faster than every 5 s.
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart fired ..............");
        try {
            // Paired with disconnect in onStop. Updates start in onConnected once the client is
            // connected.
            mGoogleApiClient.connect();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop fired ..............");
        try {
            mGoogleApiClient.disconnect();
        }
        catch(Exception ex){
            ex.printStackTrace();
        }
        Log.d(TAG, "isConnected ...............: " + (mGoogleApiClient != null && mGoogleApiClient.isConnected()));
    }

    @Override
    public void onConnected(Bundle bundle) {
        try {
            // Once connected with google api, get the location
            Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());

            startLocationUpdates();
        }
        catch(Exception ex){

        }

    }

    protected void startLocationUpdates() {
        try {
            // The final argument to requestLocationUpdates() is a LocationListener
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            Log.d(TAG, "Location update started ..............: ");
        }
        catch(Exception ex){
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }
    @Override
    public void onLocationChanged(Location location) {
        try {
            Log.d(TAG, "Firing onLocationChanged..............................................");
            mCurrentLocation = location;
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            updateUI();
        }
        catch(Exception ex){
        }
    }

    private void updateUI() {
        Log.d(TAG, "UI update initiated .............");
        try {
            if (null != mCurrentLocation) {
                String lat = String.valueOf(mCurrentLocation.getLatitude());
                String lng = String.valueOf(mCurrentLocation.getLongitude());
                try {
                    // Only a fix more than 250 m from the saved point is adopted and saved as
                    // LastLat/LastLon. Otherwise the saved point is used instead of the new fix.
                    // If CalculateDistance throws, the raw fix is used and nothing is saved.
                    if (LatLonApproximity.CalculateDistance(lat, lng, this) > 250f && LatLonApproximity.CalculateDistance(lat, lng, this) > 0) {
                        //Approximate Distance difference is >250m
                        Date dteCurrTime = new Date();
                        SimpleDateFormat ft = new SimpleDateFormat();
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
                        SharedPreferences.Editor prefedit = settings.edit();
                        // SimpleDateFormat without a pattern uses the default locale's short date
                        // and time form.
                        prefedit.putString("LastLocationUpdateTS", ft.format(dteCurrTime));
                        prefedit.putString("LastLat", lat);
                        prefedit.putString("LastLon", lng);
                        prefedit.commit();
                        l_strLat = lat;
                        l_strLon = lng;
                    } else {
                        //Approximate Distance difference is <=250m, Take the saved Last location co-ordinates and continue
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Activity.MODE_PRIVATE);
                        SharedPreferences.Editor prefedit = settings.edit();
                        // When nothing is saved these become "0". That is non-empty, so it passes
                        // the coordinate checks in onClickSubmitResponse and is posted as is.
                        l_strLat = settings.getString("LastLat", "0");
                        l_strLon = settings.getString("LastLon", "0");
                        lat = l_strLat;
                        lng = l_strLon;
                    }
                } catch (Exception e) {
                    l_strLat = lat;
                    l_strLon = lng;
                    e.printStackTrace();
                }
                TextView lblmapLabel = (TextView) findViewById(R.id.lblcurrentlocation);
                lblmapLabel.setText("Location: " + lat + "," + lng);
                // The first location received under flag "Y" turns the submit button back to its
                // normal background.
                if (l_strATALocationflag != null && !l_strATALocationflag.equals("") && l_strATALocationflag.equals("Y")) {
                    btnSubmit.setBackgroundResource(R.drawable.button);
                }
            } else {
                Log.d(TAG, "location is null ...............");
            }
        }
        catch(Exception ex){

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Updates stop on every pause. onResume restarts them only if the client is already
            // connected; otherwise onConnected does it.
            stopLocationUpdates();
        }
        catch(Exception ex){

        }
    }

    protected void stopLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        }
        catch(Exception ex){

        }
        Log.d(TAG, "Location update stopped .......................");
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mGoogleApiClient.isConnected()) {
                startLocationUpdates();
                Log.d(TAG, "Location update resumed .....................");
            }
        }
        catch(Exception ex){

        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body from UTF-8 encoded keys and values joined
     * by "&". HashMap order is unspecified, so field order varies. For example, lat=12.5 and
     * remark "a b" give "lat=12.5&remark=a+b" in either order.
     */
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
    public void onConnectionSuspended(int i) {
    }

}
