/*
 * Lets a user pick an ETA date and time for one ticket and post it to a server, while tracking the
 * device location so the post can carry latitude and longitude. onCreate reads saved preferences
 * and intent extras, fills the views, and builds a Google API client that the lifecycle methods
 * connect and disconnect. onConnected starts fused location updates, and each update flows through
 * onLocationChanged and updateUI into l_strLat and l_strLon. onClickSubmitResponse checks location
 * and ticket ID, compares the chosen ETA against the SLA minutes, and asks for confirmation. A
 * "Yes" runs SendResponseAsyncTaskfor, whose background post writes l_strServerReply.
 * onPostExecute then hands that reply to ServerReplyAction, which stores it, updates the
 * registration status, opens a ticket view, finishes this screen and, on success, records the ETA
 * in a local table.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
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
import android.widget.Button;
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
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own fused-location listener and Google API client callback target, so location fixes
 * and connection events arrive on this instance and update its fields directly.
 */
public class ETASubmitActivity extends Activity implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "LocationActivity";

    /**
     * Desired gap between location updates, in milliseconds (10 s).
     */
    private static final long INTERVAL = 10000;
    /**
     * Location updates are never delivered faster than every 5 s, even when other requests produce
     * fixes sooner.
     */
    private static final long FASTEST_INTERVAL = 5000;
    Button btnSubmit;
    /**
     * Written by postData on the background thread and read by onPostExecute on the UI thread once
     * the task finishes; IO failures and unparsable replies leave it empty.
     */
    String l_strServerReply = "";
    /**
     * Base server address read from the "CustUrl" preference; postData appends "/MDEtaUpdate.do"
     * to it.
     */
    String server_ipname = "";
    String app_version = "";
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    /**
     * Stays empty until updateUI has handled a first fix; when the location flag is "Y",
     * submitting is refused while either coordinate is empty.
     */
    String l_strLat = "";
    String l_strLon = "";
    String l_strSubTicketFlag = "";
    String l_strIncDateTime = "";
    /**
     * SLA length in minutes as text, taken from the "Ksys_SLA" extra; onCreate replaces null or
     * empty with "0", which turns the SLA comparison at submit off.
     */
    String l_strKSYSSLA="";
    String l_strLocImgurlFromInternalstorage = "";

    /**
     * Value "Y" makes a location fix mandatory before submit and turns the submit button red until
     * the first fix arrives.
     */
    String l_strETALocationflag="";
    /**
     * Picks the screen opened after a reply: an empty value opens the old ticket view, while any
     * other value, including null, opens the new one.
     */
    String l_strcompatibilityflag="";



    /**
     * Driven from 0 to 100 by onProgressUpdate while the submit task runs.
     */
    ProgressBar progressBar;


    //Lat & lon implement
    GoogleApiClient mGoogleApiClient;
    /**
     * Built by createLocationRequest before the API client exists, so it is ready by the time
     * onConnected asks for updates.
     */
    LocationRequest mLocationRequest;
    String mLastUpdateTime;
    Location mCurrentLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The two try blocks are independent, so a failure while loading the logo does not stop
        // the views and location setup in the second block.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_etasubmit);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME,
                Context.MODE_PRIVATE);

        try {

            //Get values store locally previously
            server_ipname = settings.getString("CustUrl", "");
            app_version = settings.getString("Appver", "");

            // Path to a locally saved logo image; when no file exists there, the bundled default
            // logo is shown instead.
            l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");
            l_strETALocationflag = settings.getString("ETA_Location_Flag", "");
            l_strcompatibilityflag = settings.getString("compatibilityflag", "");

            ImageView image = (ImageView) findViewById(R.id.logo);

            File imgFile = new File(l_strLocImgurlFromInternalstorage);
            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                image.setImageBitmap(myBitmap);
            } else {
                image.setImageResource(R.drawable.unopoint_logo);
            }
        } catch (Exception e) {

        }
        // When Google Play services is missing, mGoogleApiClient stays null; the lifecycle and
        // location methods wrap their client calls in try blocks, so the resulting exceptions are
        // caught there.
        try {
            // Initialize the progress bar
            progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
            progressBar.setProgress(0);

            ///Lat Lon start
            if (!isGooglePlayServicesAvailable()) {

                Log.e("TAG", "unable to connect to google play services.");

            } else {

                // The request must exist before the client is built and connected, because
                // startLocationUpdates passes mLocationRequest as soon as onConnected fires.
                createLocationRequest();

                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            }
            ///Lat Lon End -

            String l_strtktid = settings.getString("TicketID", "");
            TextView tv = (TextView)findViewById(R.id.lblServerReply);
            // Shows the reply saved by ServerReplyStore during an earlier submit, so it survives
            // leaving and reopening the screen.
            String l_strStoredReply= settings.getString("ServerReplyStoreETA", "");
            tv.setText("Last Server Reply: " + l_strStoredReply);

            // Intent extras take priority over the stored "TicketID"; when extras exist, each
            // field takes the extra's value even when that key is absent.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                l_strtktid = extras.getString("Ticket_ID");
                l_strSubTicketFlag = extras.getString("Sub_Ticket_Flag");
                l_strIncDateTime = extras.getString("IncDatetime");
                l_strKSYSSLA = extras.getString("Ksys_SLA");
            }
            // The "0" default lets Integer.parseInt at submit succeed, and because the check
            // requires a value above zero, the beyond-SLA comparison is skipped.
            if(l_strKSYSSLA == null || l_strKSYSSLA.equals("")){
                l_strKSYSSLA="0";
            }
            // The hidden field keeps the ticket ID in the view tree, so both the submit check and
            // the Yes handler read it back from here.
            EditText edttktid = (EditText) findViewById(R.id.tktid);
            edttktid.setText(l_strtktid);
            edttktid.setVisibility(View.GONE);

            TextView txtTktid = (TextView) findViewById(R.id.lbltktid);
            txtTktid.setText("Ticket ID: " + l_strtktid);

            DatePicker datepicker = (DatePicker) findViewById(R.id.datePicker1);
            datepicker.setFocusable(true);
            datepicker.setFocusableInTouchMode(true);
            datepicker.requestFocus();


            // Starts the picker at the current hour and minute in 24-hour form, so the default ETA
            // is "now" and the hour read back is 0–23.
            TimePicker timepicker = (TimePicker) findViewById(R.id.timePicker1);
            timepicker.setIs24HourView(true);
            Calendar calendar = Calendar.getInstance();
            timepicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timepicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

            btnSubmit= (Button) findViewById(R.id.submit);

            // A red button plus a toast signal that a fix is still pending; updateUI restores the
            // normal button drawable once coordinates are set.
            if(l_strETALocationflag!=null) {
                if (!l_strETALocationflag.equals("")) {
                    if (l_strETALocationflag.equals("Y")) {
                        btnSubmit.setBackgroundColor(getResources().getColor(R.color.red));
                        Toast.makeText(ETASubmitActivity.this, "Please wait fetching Lat and Long.", Toast.LENGTH_LONG).show();
                    }
                }
            }
        } catch (Exception localException) {
            Log.e(TAG, "View setup failed", localException);
        }


    }

    /**
     * Returns true only if the location manager lists a GPS provider; a missing manager or
     * provider list counts as no GPS hardware.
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
    /**
     * Runs the checks in order (location settings, location fix, ticket ID, SLA) and returns early
     * with a toast or dialog at the first failure; only passing every check shows the confirmation
     * dialog.
     */
    public void onClickSubmitResponse(View paramView) {

        //Check ETA location enabled or not
        if(l_strETALocationflag!=null) {
            if (!l_strETALocationflag.equals("")) {
                if (l_strETALocationflag.equals("Y")) {
                    if(hasGPSDevice(ETASubmitActivity.this)) {
                        final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                        // Both the GPS and network providers must be enabled; if either is off, a
                        // non-dismissable dialog offers the system location settings and the
                        // submit stops.
                        if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) ||
                                !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {

                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ETASubmitActivity.this);

                            alertDialogBuilder.setTitle("UnoPoint requires Location Services to be Active");

                            alertDialogBuilder.setMessage("To continue using this application, Please enable: \n 1) Location Services \n 2) GPS \n With High Accuracy Mode");

                            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent callGPSSettingIntent = new Intent(
                                            android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    startActivity(callGPSSettingIntent);

                                }
                            });
                            Dialog dialog = alertDialogBuilder.create();
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            return;
                        } else {
                            // Both providers are on, but no fix has reached updateUI yet.
                            if (l_strLat.equals("") || l_strLon.equals("")) {
                                Toast.makeText(getApplicationContext(), "Please Enable GPS Location OR with High Accuracy Mode.", Toast.LENGTH_LONG).show();
                                return;
                            }
                        }

                    }
                }
            }
        }
        //Check ETA location enabled or not
        if(l_strETALocationflag!=null) {
            if (!l_strETALocationflag.equals("")) {
                if (l_strETALocationflag.equals("Y")) {
                    if (l_strLat.equals("")) {
                        Toast.makeText(getApplicationContext(), "Please Enable GPS Location OR with High Accuracy Mode.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
        }
        EditText etTktID = (EditText) findViewById(R.id.tktid);
        String l_strTktId="";
        // getText().toString() never yields null, so in practice only an empty ticket ID is
        // rejected here.
        l_strTktId = etTktID.getText().toString();


        if(l_strTktId!=null)
        {
            if (l_strTktId.length()==0)
            {
                Toast.makeText(getApplicationContext(), "Please enter proper Ticket ID", Toast.LENGTH_LONG).show();
                return;
            }
        }

        TextView lblReply1 = (TextView) findViewById(R.id.lblServerReply);
        // Clears the previous reply so a stale message is not shown while the new request runs.
        lblReply1.setText("Last Server Reply:");
        // These defaults apply whenever the SLA comparison is skipped, that is, when the SLA is 0
        // or the sub-ticket flag is not "N".
        String m_strflagBeyondsla                =   "No";
        String alertmsg="Confirm Date,Time & Ticket ID";
        String alertbody = "Click yes to register ETA";


        // The ETA is compared against the SLA only for a positive SLA on a ticket whose sub-ticket
        // flag is "N".
        int beyondslamin= Integer.parseInt(l_strKSYSSLA);
        if(beyondslamin>0) {
            if (l_strSubTicketFlag.equals("N")) {
                //Check for ETA time mustbe less then Ksys SLA time

                int day = 0;
                int month = 0;
                int year = 0;
                String sday = "";
                String smonth = "";
                String syear = "";
                DatePicker Currentdatepicker = (DatePicker) findViewById(R.id.datePicker1);
                day = Currentdatepicker.getDayOfMonth();
                // DatePicker months run from 0, hence the +1; for example, March returns 2 and
                // becomes 3, padded to "03" below.
                month = Currentdatepicker.getMonth() + 1;
                year = Currentdatepicker.getYear();
                sday = String.valueOf(day);
                smonth = String.valueOf(month);
                syear = String.valueOf(year);
                // Keeps only the last two digits of the year (2024 becomes "24"); the "20" prefix
                // added below rebuilds a four-digit year.
                syear = syear.substring(2, 4);
                //Setting proper date
                if (sday.length() == 1) {
                    sday = "0" + String.valueOf(day);
                }
                if (smonth.length() == 1) {
                    smonth = "0" + String.valueOf(month);
                }

                int hour = 0;
                int minute = 0;
                String shour = "";
                String sminute = "";
                TimePicker timepicker = (TimePicker) findViewById(R.id.timePicker1);
                hour = timepicker.getCurrentHour();
                minute = timepicker.getCurrentMinute();
                shour = String.valueOf(hour);
                sminute = String.valueOf(minute);

                //Setting proper time
                if (shour.length() == 1) {
                    shour = "0" + String.valueOf(hour);
                }
                if (sminute.length() == 1) {
                    sminute = "0" + String.valueOf(minute);
                }
                //KSYS ETA 122702161404
                String l_strCustomerresponsewindowTimCurrentTimefinal = shour + ":" + sminute + ":00";
                // Builds yyyy-MM-dd HH:mm:ss to match the pattern below; for example, 5 March 2024
                // at 9:07 gives "2024-03-05 09:07:00".
                String etapastyearmonthdateformat                     =   "20" + syear + "-" + smonth + "-" + sday+" "+l_strCustomerresponsewindowTimCurrentTimefinal;

                String incdt                                    =   l_strIncDateTime;
                String etadt                                    =   etapastyearmonthdateformat;

                // The incident time from the "IncDatetime" extra must follow this same pattern; if
                // either parse fails, the exception is printed and diffMinutes stays 0, so the ETA
                // counts as within SLA.
                SimpleDateFormat dateFormat                         =   new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                long diffMinutes      =   0;
                try {
                    java.util.Date date  =   dateFormat.parse(incdt);
                    java.util.Date date2  =   dateFormat.parse(etadt);

                    long diff             =   date2.getTime() - date.getTime();
                    // Whole minutes from incident to ETA, truncated; for example, incident
                    // 08:00:00 and ETA 10:30:00 on the same day give 150.
                    diffMinutes           =   TimeUnit.MILLISECONDS.toMinutes(diff);
                    // The days, hours, minutes and seconds breakdown is only printed to standard
                    // output and does not affect the decision.
                    long diffSeconds      =   diff / 1000 % 60;
                    long diffInMinutes    =   diff / (60 * 1000) % 60;
                    long diffHours        =   diff / (60 * 60 * 1000) % 24;
                    long diffDays         =   diff / (24 * 60 * 60 * 1000);

                    System.out.print(diffDays + " days, ");
                    System.out.print(diffHours + " hours, ");
                    System.out.print(diffInMinutes + " minutes, ");
                    System.out.print(diffSeconds + " seconds.");
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Strictly greater: with SLA 120, an ETA 150 minutes after the incident is flagged
                // "Yes", while exactly 120 stays "No".
                if(diffMinutes>Integer.parseInt(l_strKSYSSLA)) {
                    alertmsg = "ETA Beyond SLA";
                    alertbody = "Still you Want to register ETA?";
                    m_strflagBeyondsla = "Yes";
                }else
                {
                    alertmsg = "Confirm Date,Time & Ticket ID";
                    alertbody = "Click yes to register ETA";
                    m_strflagBeyondsla = "No";
                }
            }
        }

        // Final copy so the anonymous Yes handler can capture the flag chosen above.
        final String l_strflagBeyondsla1 = m_strflagBeyondsla;
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                this);
        alertDialogBuilder.setTitle(alertmsg);
        alertDialogBuilder
                .setMessage(alertbody)
                .setCancelable(false)
                .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id)
                    {
                        //Send Mesage To Server
                        int day = 0;
                        int month = 0;
                        int year = 0;
                        String sday = "";
                        String smonth = "";
                        String syear = "";


                        DatePicker Currentdatepicker = (DatePicker) findViewById(R.id.datePicker1);
                        day = Currentdatepicker.getDayOfMonth();
                        month = Currentdatepicker.getMonth() + 1;
                        year = Currentdatepicker.getYear();
                        sday = String.valueOf(day);
                        smonth = String.valueOf(month);
                        syear = String.valueOf(year);
                        syear = syear.substring(2, 4);
                        //Setting proper date
                        if (sday.length() == 1) {
                            sday = "0" + String.valueOf(day);
                        }
                        if (smonth.length() == 1) {
                            smonth = "0" + String.valueOf(month);
                        }

                        int hour = 0;
                        int minute = 0;
                        String shour = "";
                        String sminute = "";
                        TimePicker timepicker = (TimePicker) findViewById(R.id.timePicker1);
                        hour = timepicker.getCurrentHour();
                        minute = timepicker.getCurrentMinute();
                        shour = String.valueOf(hour);
                        sminute = String.valueOf(minute);

                        //Setting proper time
                        if (shour.length() == 1) {
                            shour = "0" + String.valueOf(hour);
                        }
                        if (sminute.length() == 1) {
                            sminute = "0" + String.valueOf(minute);
                        }
                        //KSYS ETA 122702161404
                        String l_strTktId="";
                        EditText etTktID = (EditText) findViewById(R.id.tktid);
                        l_strTktId = etTktID.getText().toString();
                        String l_strCustomerresponsewindowTimCurrentTimefinal = shour + ":" + sminute+ ":00";
                        // Two encodings of the same ETA: compact ddMMyyHHmm for the message and
                        // dd/MM/yy HH:mm:00 for local storage; for example, 5 March 2024 09:07
                        // gives "0503240907" and "05/03/24 09:07:00".
                        String l_strCustomerresponsewindowTimCurrentDate = sday+smonth+syear+shour+sminute;
                        String l_strCustomerresponsewindowCurrentDateTim = sday+"/"+smonth+"/"+syear+" "+l_strCustomerresponsewindowTimCurrentTimefinal;
                        String m_strsmsMessage="KSYS ETA "+l_strTktId+" "+l_strCustomerresponsewindowTimCurrentDate;

                        String l = "";
                        // The value from RandomNumberGeneration.GetRandomNumber is sent in the
                        // "imei" form field.
                        l = "" + RandomNumberGeneration.GetRandomNumber(ETASubmitActivity.this);
                        String m_strIMEI = l;
                        String m_strMessage = m_strsmsMessage;
                        String m_strLat = l_strLat;
                        String m_strLon = l_strLon;
                        String m_strSubTicketFlag = l_strSubTicketFlag;
                        String m_strEtaDateTimeformat = l_strCustomerresponsewindowCurrentDateTim;
                        String m_strTicketID = l_strTktId;
                        String m_strBeyondSLAFlag=l_strflagBeyondsla1;
                        // The array order (imei, message, lat, lon, sub-ticket flag, ETA text,
                        // ticket ID, beyond-SLA flag) must match the indices read in
                        // doInBackground.
                        new ETASubmitActivity.SendResponseAsyncTaskfor()
                                .execute(new String[]{m_strIMEI, m_strMessage, m_strLat, m_strLon, m_strSubTicketFlag, m_strEtaDateTimeformat, m_strTicketID,m_strBeyondSLAFlag});
                    }
                  }
                )
                .setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        Toast.makeText(getApplicationContext(), "ETA sending cancelled", Toast.LENGTH_LONG).show();
                        dialog.cancel();

                    }
                  });

        AlertDialog localAlertDialog = alertDialogBuilder.create();
        localAlertDialog.show();
        return;
    }
    /**
     * Shows the reply on screen and saves it under "ServerReplyStoreETA", the key onCreate reads
     * to show the last reply.
     */
    public void ServerReplyStore(String l_strParameter) {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor18 = sharedPreferences.edit();
        TextView tv = (TextView)findViewById(R.id.lblServerReply);
        tv.setText("Last Server Reply: "+l_strParameter);

        editor18.putString("ServerReplyStoreETA", l_strParameter);
        editor18.commit();
    }
    /**
     * Runs on the UI thread from onPostExecute; it receives the dd/MM/yy ETA text and ticket ID
     * only for the local record written on success.
     */
    public void ServerReplyAction(String l_strParameter,String l_strEtaDateTimeformat1,String l_strTicketId) {


        String result = l_strParameter;
        // An empty reply comes from a non-200 response, an IO error or an unparsable body; it is
        // replaced here, so result is never empty after this point.
        if(result.equals("")) {
            result="Error Connecting Server, Check internet connection";
        }
        //Store server reply locally
        ServerReplyStore(result);

        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor18 = sharedPreferences.edit();

        // Both "UpdateApp" and "Unregister" set RegisterStatus to "UnRegistered"; only "UpdateApp"
        // also swaps in a user-facing message.
        if (result.equals("UpdateApp")) {
            editor18.putString("RegisterStatus", "UnRegistered");
            editor18.commit();
            result = "Please Update Application";

        }
        if (result.equals("Unregister")) {
            editor18.putString("RegisterStatus", "UnRegistered");
            editor18.commit();
        }
        // Since result is never empty here, this branch always runs; the screen navigates away and
        // finishes on every reply, and the toast below still shows the reply text.
        if (!result.equals("")) {
            if (l_strcompatibilityflag != null && l_strcompatibilityflag.equals("")) {
                //Old Flow
                Intent intent = new Intent(ETASubmitActivity.this, TicketViewWithFreezedHeaderOldActivity.class);
                // CLEAR_TOP returns to an existing ticket view instance in the back stack, if
                // there is one, instead of stacking a new one above this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            } else {
                //New Flow
                Intent intent = new Intent(ETASubmitActivity.this, TicketViewWithFreezedHeaderActivity.class);
                intent.putExtra("Skip_refresh", "false");
                intent.putExtra("Ticket_Type", "");
                intent.putExtra("Ticket_SubType", "");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();

            }
        }
        // A substring match on the success phrase decides whether the ETA is saved locally under
        // table "alertmaster_am".
        if(result.contains("ETA Register Successfully For Ticket ID")) {
             addRecordToDB(l_strTicketId,l_strEtaDateTimeformat1,"alertmaster_am");
        }
        Toast.makeText(ETASubmitActivity.this, result , Toast.LENGTH_LONG).show();


    }
    /**
     * Opens the helper, adds one record pairing the ticket ID with the second argument (here the
     * ETA text), and always returns 0.
     */
    public float addRecordToDB(String l_strticketid, String l_strrespondersBeeperID,String tablename) {
        SQLConAlertView sql = new SQLConAlertView(this);
        sql.open();

        sql.addRecord(new SQLDataMasters(l_strticketid,l_strrespondersBeeperID),tablename);
        float val = 0.0f;
        return val;
    }
    /**
     * Posts the ETA off the UI thread and reports staged progress: 70 before the request, 80 once
     * the connection is configured, 90 after the response is read, and 100 at the end.
     */
    private class SendResponseAsyncTaskfor extends AsyncTask<String, Integer, Double> {
        String m_strIMEI = "";
        String m_strMessage = "";
        String m_strLat = "";
        String m_strLon = "";
        String m_strSubTicketFlag = "";
        String m_strEtaDateTimeformat = "";
        String m_strTicketID ="";
        String m_strBeyondSLAFlag="";
        int myProgress;
        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }
        @Override
        protected Double doInBackground(String... params) {
            // Moves 70 steps with a 2 ms pause each, about 140 ms, before any network work starts.
            while (myProgress < 70) {
                myProgress++;
                publishProgress(myProgress);
                SystemClock.sleep(2);
            }
            this.m_strIMEI = params[0];
            this.m_strMessage = params[1];
            this.m_strLat = params[2];
            this.m_strLon = params[3];
            this.m_strSubTicketFlag = params[4];
            this.m_strEtaDateTimeformat = params[5];
            this.m_strTicketID=params[6];
            this.m_strBeyondSLAFlag=params[7];
            // postData reads the fields assigned just above, so these assignments must come first.
            postData(params[0]);

            return null;
        }
        @Override
        protected void onPostExecute(Double result) {

            // Reads the shared l_strServerReply set by postData; because onPostExecute runs only
            // after doInBackground returns, the value is complete here.
            ServerReplyAction(l_strServerReply,m_strEtaDateTimeformat,m_strTicketID);
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }
        public void postData(String l) {
            // The endpoint is the stored base address plus a fixed path.
            String url = server_ipname + "/MDEtaUpdate.do";

            String result = "";
            try {

                // Add your data
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("action", "MobileDevice");
                postDataParams.put("imei", m_strIMEI);
                postDataParams.put("ver", app_version);
                postDataParams.put("message", m_strMessage);
                postDataParams.put("lat", m_strLat);
                postDataParams.put("lon", m_strLon);
                postDataParams.put("subticketflag", m_strSubTicketFlag);
                postDataParams.put("beyondslaflag", m_strBeyondSLAFlag);

                HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
                try {
                    // A TLS context initialised with null managers uses the platform's default key
                    // and trust managers; if setup fails, the connection keeps its default socket
                    // factory.
                    SSLContext sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(sslContext.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Timeouts in milliseconds
                conn.setReadTimeout(45000);
                conn.setConnectTimeout(45000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                while(myProgress < 80) {
                    myProgress++;
                    publishProgress(myProgress);
                    SystemClock.sleep(2);
                }

                try {
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    try {
                        writer.write(new CommonUtils().getPostDataString(postDataParams));
                        writer.flush();
                    } finally {
                        writer.close();
                        os.close();
                    }

                    // Only HTTP 200 bodies are read; lines are joined without separators, which is
                    // enough for the JSON parse below.
                    int response_code = conn.getResponseCode();
                    try {
                        // Check if successful connection made
                        if (response_code == HttpsURLConnection.HTTP_OK) {

                            // Read data sent from server
                            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                            try {
                                String line = null;
                                while ((line = reader.readLine()) != null) {
                                    result = result + line;
                                }
                            } finally {
                                reader.close();
                            }
                        } else {
                            result = "";
                        }
                    } catch (Exception e) {
                        Log.e("log_tag", "Error converting result " + e.toString());
                    }
                } finally {
                    // The connection is released whether or not writing or reading failed.
                    conn.disconnect();
                }

                while(myProgress < 90) {
                    myProgress++;
                    publishProgress(myProgress);
                    SystemClock.sleep(2);
                }

                // parse json data
                String reply = "";
                // Expects an object whose "results" array holds items with a "Reply" string; with
                // several items the last one wins, and an empty array or a parse error leaves
                // reply empty.
                try {
                    JSONArray jsonArray = new JSONObject(result).getJSONArray("results");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        reply = jsonArray.getJSONObject(i).getString("Reply");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // reply is never null here, so the assignment always happens, and a failed parse
                // stores an empty reply.
                if (!reply.equals(null)) {
                    l_strServerReply = reply;
                }

            } catch (ClientProtocolException e) {
                l_strServerReply = "";
            } catch (IOException e) {
                l_strServerReply = "";
            }
            // Runs after success or a caught IO failure, so the bar always reaches 100 before
            // onPostExecute.
            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
                SystemClock.sleep(2);
            }
        }
    }



    //new Lat Lon code


    private boolean isGooglePlayServicesAvailable() {
        // On any status other than SUCCESS it shows the Play services error dialog for that status
        // and reports false, so onCreate skips building the API client.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    /**
     * High-accuracy priority combined with the 10 s and 5 s intervals defined above.
     */
    protected void createLocationRequest() {

        mLocationRequest = new LocationRequest();

        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    /**
     * Connecting here leads to onConnected, which starts location updates; with no client the
     * exception is caught and printed.
     */
    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "onStart fired ..............");
        try {
            mGoogleApiClient.connect();
        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Disconnecting when the screen is hidden ends location delivery; the log then confirms
     * whether the client is still connected.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop fired ..............");
        try {
            mGoogleApiClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();

        }


        Log.d(TAG, "isConnected ...............: " + (mGoogleApiClient != null && mGoogleApiClient.isConnected()));
    }



    /**
     * Location updates start only after the client is connected, because the fused API needs a
     * connected client.
     */
    @Override
    public void onConnected(Bundle bundle) {
        try {
            Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());

            startLocationUpdates();
        } catch (Exception e) {

        }


    }
    /**
     * Registers this activity as the listener, so each fix arrives in onLocationChanged; failures
     * are ignored, leaving coordinates unset.
     */
    protected void startLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
            Log.d(TAG, "Location update started ..............: ");
        } catch (Exception e) {

        }


    }

    /**
     * Failure is only logged; with no fixes the coordinates stay empty, which blocks submission
     * when location is required.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    /**
     * Saves the fix and the time of day it arrived, then lets updateUI decide which coordinates to
     * keep.
     */
    @Override
    public void onLocationChanged(Location location) {
        try {
            Log.d(TAG, "Firing onLocationChanged..............................................");
            mCurrentLocation = location;
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            updateUI();
        } catch (Exception e) {

        }


    }

    /**
     * Keeps the new fix only when LatLonApproximity.CalculateDistance for it returns more than
     * 250, saving it and a timestamp to preferences; otherwise it reuses the last saved
     * coordinates, and if the calculation throws, it uses the new fix unsaved.
     */
    private void updateUI() {
        try {
            Log.d(TAG, "UI update initiated .............");
            if (null != mCurrentLocation) {
                String lat = String.valueOf(mCurrentLocation.getLatitude());
                String lng = String.valueOf(mCurrentLocation.getLongitude());
                try {
                    if (LatLonApproximity.CalculateDistance(lat, lng, ETASubmitActivity.this) > 250 && LatLonApproximity.CalculateDistance(lat, lng, ETASubmitActivity.this) > 0) {
                        java.util.Date date = new java.util.Date();
                        // The no-argument SimpleDateFormat uses the default pattern for the device
                        // locale, so the stored timestamp format varies with locale.
                        SimpleDateFormat sdf = new SimpleDateFormat();
                        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
                        editor.putString("LastLocationUpdateTS", sdf.format(date));
                        editor.putString("LastLat", lat);
                        editor.putString("LastLon", lng);
                        editor.commit();

                        l_strLat = lat;
                        l_strLon = lng;
                    } else {
                        // Reads the last accepted coordinates, defaulting to "0" when none were
                        // ever saved; the editor obtained here is not used.
                        SharedPreferences sharedPreferences5 = getSharedPreferences(PREFS_NAME, 0);
                        sharedPreferences5.edit();
                        l_strLat = sharedPreferences5.getString("LastLat", "0");
                        l_strLon = sharedPreferences5.getString("LastLon", "0");
                        lat = l_strLat;
                        lng = l_strLon;
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    l_strLat = lat;
                    l_strLon = lng;
                }


                // Shows whichever coordinates were chosen above, so in the else branch it displays
                // the stored position rather than the new fix.
                TextView tvlocation = (TextView) findViewById(R.id.lblcurrentlocation);
                tvlocation.setText("Location: " + lat + "," + lng);
                if(l_strETALocationflag!=null) {
                    if (!l_strETALocationflag.equals("")) {
                        // Undoes the red "waiting" colour set in onCreate once coordinates are
                        // available.
                        if (l_strETALocationflag.equals("Y")) {
                            btnSubmit.setBackgroundResource(R.drawable.button);
                        }
                    }
                }
            } else {
                Log.d(TAG, "location is null ...............");
            }
        } catch (Exception e) {

        }


    }
    /**
     * Updates stop whenever the screen is paused, and onResume restarts them only if the client is
     * still connected.
     */
    @Override
    protected void onPause() {
        super.onPause();
        try {
            stopLocationUpdates();
        } catch (Exception e) {

        }


    }

    protected void stopLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(
                    mGoogleApiClient, this);
            Log.d(TAG, "Location update stopped .......................");
        } catch (Exception e) {

        }

    }
    /**
     * On first launch the client is usually not yet connected here, so onConnected starts the
     * updates instead.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (mGoogleApiClient.isConnected()) {
                startLocationUpdates();
                Log.d(TAG, "Location update resumed .....................");
            }
        } catch (Exception e) {

        }


    }
    /**
     * A suspended connection is ignored, and updates resume only through a later onConnected or
     * onResume.
     */
    @Override
    public void onConnectionSuspended(int i) {

    }
}
