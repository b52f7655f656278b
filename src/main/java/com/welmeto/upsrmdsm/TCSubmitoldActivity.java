/*
 * Collects a technician's closing report for one ticket and posts it over HTTPS, then routes the
 * server's reply back into preferences and on to the ticket view. onCreate reads ticket details
 * from intent extras and preferences, fills the form, and starts background downloads that refresh
 * cached resolution masters in the local database. It also inflates checklist rows for "PM"
 * tickets and extra field rows, and those inflated rows are what onClickSubmitResponse later walks
 * to validate and read answers. After the user confirms, SendResponseAsyncTask posts the form
 * fields, coordinates and signature, writes the reply into the shared l_strServerReply field, and
 * hands it to ServerReplyAction on the UI thread. Fused location updates, started once the Google
 * API client connects in onStart, keep l_strLat/l_strLon current. A signature captured in a child
 * activity is saved in preferences against the ticket label so it can be shown again.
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
import android.graphics.Typeface;
import android.location.Location;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


/**
 * The activity is its own location listener and Google API client callback target, so onCreate
 * passes this to the client builder and startLocationUpdates passes it to requestLocationUpdates.
 */
public class TCSubmitoldActivity extends Activity implements LocationListener,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * onActivityResult compares against this value first. It must stay distinct from
     * BARCODE_READER_REQUEST_CODE, from the literal 1 checked there, and from the request code
     * IntentIntegrator uses, because unmatched codes fall through to the scanner result parser.
     */
    public static final int SIGNATURE_ACTIVITY = 101; // any value greater than zero

    private ProgressBar mLoadingIndicatorassetmake;
    ArrayAdapter<String> adapter;
    AlertDialog alertDialogStores;
    AutoCompleteTextView currenttext;
    TextView[] t;
    /**
     * Both scan paths write their result here: the internal scanner's displayValue and the
     * external scanner's contents.
     */
    private EditText editTxtSerialNo;
    /**
     * Shared between the background tasks and the UI thread. The master and submit tasks overwrite
     * it when they finish their request, and the search task writes it only after a successful
     * parse. SendResponseAsyncTask.onPostExecute passes its current value to ServerReplyAction.
     */
    String l_strServerReply = "";
    /**
     * Base URL read from the "CustUrl" preference; each task appends its own path. If the
     * preference is missing, the bare path has no protocol, new URL throws, the exception is
     * caught, and the task goes on with an empty result.
     */
    String server_ipname = "";
    /**
     * Sent as the "ver" parameter with every request.
     */
    String app_version = "";
    ProgressBar progressBar;
    SharedPreferences settings;
    /**
     * Sliding panel that holds the form. Submit validation and onBackPressed expand it to 0.7, the
     * panel listener re-anchors it at 0.8, and cancel or a tap on the faded area collapses it.
     */
    private SlidingUpPanelLayout mLayout;
    private Animation animationUp;
    private Animation animationDown;
    /**
     * Points at the loading indicator of whichever auto-suggest row the user typed into last.
     * updateAutoSuggestAdapter reassigns it on each keystroke, and PopulateAutoSuggestAdapter
     * hides it.
     */
    private ProgressBar mLoadingIndicator;
    /**
     * Suggestion values shared by all auto-suggest rows. Each successful search puts its values at
     * the front, and nothing in this class removes entries, so the list grows with every search.
     */
    List<String> m_lstPartcode = new ArrayList<String>();

    LinearLayout root;
    /**
     * Coordinates sent as "lat"/"lon". They stay empty until updateUI handles a first fix, and
     * updateUI may replace them with the stored coordinates instead of the new fix.
     */
    String l_strLat = "";
    String l_strLon = "";

    /**
     * Name of the one preference file behind every stored key here, including CustUrl, Appver,
     * LocalImgUrl, compatibilityflag, TicketID, ServerReplyStoreTC, StoreSign64String,
     * StoreSignTID, RegisterStatus, BarcodeFormat, LastLat and LastLon.
     */
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    private static final String TAG = "LocationActivity";

    /**
     * Stays null when Play services are unavailable. onStart, onStop and stopLocationUpdates wrap
     * their calls in try blocks, and onResume tests for null, so that case does not crash.
     */
    GoogleApiClient mGoogleApiClient;
    Location mCurrentLocation;
    String mLastUpdateTime;
    /**
     * Holds the last material-required choice, copied in by handleSpinnerMaterialRequired.
     * onClickSubmitResponse and its Yes handler declare locals of the same name and read the
     * spinner directly.
     */
    String l_strMR = "";

    /**
     * Desired update interval in milliseconds (10000 ms is 10 s). FASTEST_INTERVAL caps delivery
     * at one fix per 5 s.
     */
    private static final long INTERVAL = 10000;
    private static final long FASTEST_INTERVAL = 5000;

    LocationRequest mLocationRequest;
    /**
     * Signature image as URL-safe, unwrapped Base64, sent as "sign64string". It is set either by a
     * fresh capture in onActivityResult or from preferences by getSignFromPref when the stored
     * ticket label matches.
     */
    String l_strSign64String = "";
    String l_strSignName = "";
    /**
     * Set by getSignFromPref to the full label text, for example "Ticket ID: 123", not the bare
     * id. onActivityResult saves this value as StoreSignTID, so the stored key and later
     * comparisons both carry the prefix.
     */
    String l_strTicketID = "";
    /**
     * Taken from the intent extras. "Component" hides the serial inputs, "Device" shows the serial
     * message and makes a serial required when material is "Yes", and any other value hides only
     * the message.
     */
    String l_strProductClassification = "";
    /**
     * Incident type from the extras. "PM" builds and validates the checklist and adds the "Json"
     * parameter. "Installation" changes the serial rule and the confirmation title.
     */
    String l_strIncType = "";
    /**
     * The confirmation dialog compares the entered serial number with this value to choose its
     * title.
     */
    String l_strReplaceSerialNo = "";
    /**
     * typeid of the resolution-title master row chosen last, written through spinnerCommonListner.
     */
    String l_strResolutionTitleTypeID = "";
    /**
     * Latest conveyance spinner text, written by that spinner's listener and sent as "conveyance".
     */
    String l_strconveyance = "";
    String l_strLocImgurlFromInternalstorage = "";
    private String codeContent;
    private String codeFormat;
    /**
     * Gates auto-suggest searches for ordinary tables. true means a new search may start. It is
     * set false when a search starts and set true again only in updateAutoSuggestAdapter, when the
     * typed text drops to three characters or fewer. Finishing a search does not reset it.
     */
    boolean l_blnAutoSuggestAsyncRequestCompleted = true;
    /**
     * Resolution text returned for request code 1. onActivityResult stores it here, and onResume
     * copies it into the resolution box.
     */
    String strResolutionFromChildActivity = "";
    /**
     * "Y" marks a sub-ticket. The serial and material inputs are hidden, and an empty
     * "sparesconsumeflag" is sent.
     */
    String l_strSubTicketFlag = "";
    /**
     * Set by onActivityResult and consumed by the next onResume, which runs after it when
     * returning from the child.
     */
    boolean backFromChildActivty = false;
    Integer BARCODE_READER_REQUEST_CODE = 100;
    /**
     * Controls onBackPressed. "" while a submit attempt is failing validation, so back keeps the
     * user on the form. "OK" otherwise.
     */
    String m_strBackflag = "OK";
    private ArrayList<Integer> selectedItemsIndexList;
    private int id = 0;
    /**
     * From the "compatibilityflag" preference. ServerReplyAction uses it to decide whether this
     * activity finishes itself after navigating.
     */
    String l_strcompatibilityflag = "";


    /**
     * All setup runs inside try blocks with empty catches, so an exception stops setup partway and
     * leaves the rest of the form unconfigured without any message.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_submit);

        // This local shadows the settings field, which is never assigned in this class.
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);

        try {
            server_ipname = settings.getString("CustUrl", "");
            app_version = settings.getString("Appver", "");
            l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");
            l_strcompatibilityflag = settings.getString("compatibilityflag", "");

            ImageView mimageView = (ImageView) findViewById(R.id.logo);

            // If no stored path points to an existing file, the bundled logo is shown instead.
            File imgFile = new File(l_strLocImgurlFromInternalstorage);

            if (imgFile.exists()) {
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                mimageView.setImageBitmap(myBitmap);
            } else {
                mimageView.setImageResource(R.drawable.unopoint_logo);

            }


        } catch (Exception e) {
        }
        try {
            editTxtSerialNo = (EditText) findViewById(R.id.txt_SerialNo);

            progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
            progressBar.setProgress(0);

            // When this returns false it has already shown Play services' error dialog, and
            // mGoogleApiClient stays null.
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


            // Show Last Server Reply
            String l_strTicketID;
            // The stored "TicketID" is only a fallback. When the intent has extras, the
            // "Ticket_ID" extra replaces it below.
            l_strTicketID = settings.getString("TicketID", "");

            TextView u = (TextView) findViewById(R.id.lblServerReply);
            u.setText("Last Server Reply: " + settings.getString("ServerReplyStoreTC", ""));
            Bundle extras = getIntent().getExtras();
            // With extras present, a missing key gives null. The first .equals on that field then
            // throws inside this try, and the rest of setup is skipped.
            if (extras != null) {
                l_strTicketID = extras.getString("Ticket_ID");
                l_strProductClassification = extras.getString("Product_Classification");
                // Replace SerialNo
                l_strReplaceSerialNo = extras.getString("Replace_SerialNo");
                l_strIncType = extras.getString("Inc_Type");
                l_strSubTicketFlag = extras.getString("Sub_Ticket_Flag");
            }

            // The second test is implied by the first. Only "PM" tickets get checklist rows
            // inflated into linearLayout10.
            if ((l_strIncType.equals("PM")) && (!l_strIncType.equals(""))) {
                try {
                    ServerreplyAction();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Sent as "imei". The value comes from RandomNumberGeneration.GetRandomNumber.
            String l_strIMEI = "";

            // Get masters
            l_strIMEI = RandomNumberGeneration.GetRandomNumber(this) + "";

            // Get Resolution Title Master
            HashMap<String, String> parmsResolutionTitle = new HashMap<String, String>();
            //Fill parmsResolutionTitle with needed values.
            parmsResolutionTitle.put("imei", l_strIMEI);
            parmsResolutionTitle.put("ver", app_version);
            parmsResolutionTitle.put("criteria", "resolutiontitlemaster_rtm");
            // Both master tasks post to the same endpoint with different "criteria". Only the
            // title task refreshes a view when it finishes; the description task just refreshes
            // the cached table that PopulateResolutionDescList reads later.
            new GetMastersDataAsyncTask().execute(parmsResolutionTitle);
            // Get Resolution Desc Master
            HashMap<String, String> parmsResolutionDesc = new HashMap<String, String>();
            //Fill parms with needed values.
            parmsResolutionDesc.put("imei", l_strIMEI);
            parmsResolutionDesc.put("ver", app_version);
            parmsResolutionDesc.put("criteria", "resolutiondescmaster_rdm");
            new GetMastersDataAsyncTask().execute(parmsResolutionDesc);

            // Fills the title spinner from cached rows. The fixed list set further down then
            // replaces this adapter, and the title task's onPostExecute calls PopulateSpinner
            // again, which puts the database rows back once the table is not empty. The item
            // listener set here stays on the spinner through those adapter changes.
            PopulateSpinner("resolutiontitlemaster_rtm");


            // The ticket id is kept in a hidden EditText, and onClickSubmitResponse reads it back
            // from there. The visible label gets the prefixed text that getSignFromPref compares.
            EditText TicketID = (EditText) findViewById(R.id.txt_tktid);
            TicketID.setText(l_strTicketID);
            TicketID.setVisibility(View.GONE);

            TextView TID = (TextView) findViewById(R.id.lbltktid);
            TID.setText("Ticket ID: " + l_strTicketID);

            // Product_Classification - Device or component, if Component, remove Serial No
            if (l_strProductClassification.equals("Component")) {
                TextView SerialNo = (TextView) findViewById(R.id.lblSerialNo);
                SerialNo.setText("");
                SerialNo.setVisibility(View.GONE);
                TextView l_lblMessage = (TextView) findViewById(R.id.lblMessage);
                l_lblMessage.setVisibility(View.GONE);
                EditText l_txt_SerialNo = (EditText) findViewById(R.id.txt_SerialNo);
                l_txt_SerialNo.setText("");
                l_txt_SerialNo.setVisibility(View.GONE);
                Button scan = (Button) findViewById(R.id.but_scan);
                scan.setVisibility(View.GONE);
            } else {
                // Serial inputs stay visible for every classification except "Component"; only the
                // explanatory message depends on "Device".
                if (l_strProductClassification.equals("Device")) {
                    TextView l_lblMessage = (TextView) findViewById(R.id.lblMessage);
                    l_lblMessage.setVisibility(View.VISIBLE);
                } else {
                    TextView l_lblMessage = (TextView) findViewById(R.id.lblMessage);
                    l_lblMessage.setVisibility(View.GONE);
                }
                TextView SerialNo = (TextView) findViewById(R.id.lblSerialNo);
                SerialNo.setVisibility(View.VISIBLE);
                EditText l_txt_SerialNo = (EditText) findViewById(R.id.txt_SerialNo);
                l_txt_SerialNo.setVisibility(View.VISIBLE);
                Button scan = (Button) findViewById(R.id.but_scan);
                scan.setVisibility(View.VISIBLE);
            }
            // Runs after the classification branch, so a sub-ticket hides the serial inputs
            // whatever the classification is. It also hides the material-required spinner.
            if (l_strSubTicketFlag.equals("Y")) {
                TextView SerialNo = (TextView) findViewById(R.id.lblSerialNo);
                SerialNo.setText("");
                SerialNo.setVisibility(View.GONE);
                TextView l_lblMessage = (TextView) findViewById(R.id.lblMessage);
                l_lblMessage.setVisibility(View.GONE);
                EditText l_txt_SerialNo = (EditText) findViewById(R.id.txt_SerialNo);
                l_txt_SerialNo.setText("");
                l_txt_SerialNo.setVisibility(View.GONE);
                Button scan = (Button) findViewById(R.id.but_scan);
                scan.setVisibility(View.GONE);
                TextView MaterialRequired = (TextView) findViewById(R.id.lblSpinMaterialRequired);
                MaterialRequired.setVisibility(View.GONE);
                Spinner cv = (Spinner) findViewById(R.id.spinSelectMaterialRequired);
                cv.setVisibility(View.GONE);
            }
            // drop down for visited or coordinated with customer
            Spinner cv = (Spinner) findViewById(R.id.spinSelectVisitCoordinated);
            // Index 0 "Select" is a placeholder that submit validation rejects.
            String[] items1 = new String[]{"Select", "Visited The Site",
                    "Coordinated with Customer"};
            ArrayAdapter<String> addapter1 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, items1);
            cv.setAdapter(addapter1);

            //drop down for amount paid or not..
            Spinner spinSelectAmountPaid = (Spinner) findViewById(R.id.spinSelectAmountPaid);
            // "Yes" reveals the amount field. The amount text is sent as "Amount" whether or not
            // the field is visible.
            String[] itemsAmountPaid = new String[]{"No", "Yes"};
            ArrayAdapter<String> adapter2 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, itemsAmountPaid);
            spinSelectAmountPaid.setAdapter(adapter2);
            spinSelectAmountPaid.setAdapter(adapter2);
            spinSelectAmountPaid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // Re-reads the spinner instead of using position. This gives the same item,
                    // because the adapter holds only "No" and "Yes".
                    String l_strSpinnerSelect = ((Spinner) findViewById(R.id.spinSelectAmountPaid)).getSelectedItem().toString();
                    if (l_strSpinnerSelect.equals("Yes")) {
                        TextView amountpaid = (TextView) findViewById(R.id.lblamountpaid);
                        EditText paid = (EditText) findViewById(R.id.txt_amountpaid);
                        amountpaid.setVisibility(View.VISIBLE);
                        paid.setVisibility(View.VISIBLE);
                    } else {
                        TextView amountpaid = (TextView) findViewById(R.id.lblamountpaid);
                        EditText paid = (EditText) findViewById(R.id.txt_amountpaid);
                        amountpaid.setVisibility(View.GONE);
                        paid.setVisibility(View.GONE);
                    }
                    // Refreshes the l_strMR field. The conveyance and material listeners make the
                    // same call.
                    handleSpinnerMaterialRequired();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });


            // resolutiontitle
            Spinner resolutiontitle = (Spinner) findViewById(R.id.spinSelectresolutiontitle);
            // Fixed titles shown until the title download finishes. Submit rejects the "Select"
            // entry by its text.
            String[] items2 = new String[]{"Select", "Standard Installation",
                    "Break-Down", "Maintenance", "Service Request"};
            ArrayAdapter<String> addapter2 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, items2);
            resolutiontitle.setAdapter(addapter2);

            // Material or Spares required Details
            Spinner mr = (Spinner) findViewById(R.id.spinSelectMaterialRequired);
            // Submit uses this choice: "Yes" on a Device ticket requires a serial, and on an
            // Installation ticket "No" or "Spare requested not used" requires one.
            String[] items3 = new String[]{"No", "Yes",
                    "Spare requested not used"};
            ArrayAdapter<String> addapter3 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, items3);
            mr.setAdapter(addapter3);
            // Setup Selected event on Dropdown
            mr.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    ((Spinner) findViewById(R.id.spinSelectMaterialRequired)).getSelectedItem().toString();
                    // The line above reads the selection but discards it; the value is stored by
                    // this call.
                    handleSpinnerMaterialRequired();

                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });


            // underobservation details
            Spinner spinSelectunderobservation = (Spinner) findViewById(R.id.spinSelectunderobservation);
            // Sent as "UnderObservation" with the selected text.
            String[] items4 = new String[]{"No", "Yes"};
            ArrayAdapter<String> addapter4 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, items4);
            spinSelectunderobservation.setAdapter(addapter4);

            // conveyance
            Spinner spinSelectConveyance = (Spinner) findViewById(R.id.spinSelectConveyance);
            String[] items5 = new String[]{"No", "Yes"};
            ArrayAdapter<String> addapter5 = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, items5);
            spinSelectConveyance.setAdapter(addapter5);

            // Setup Selected event on Dropdown
            final String finalL_strTicketID = l_strTicketID;
            // Selecting "Yes" opens ClaimExpenseNewActivity with the same ticket extras this
            // activity received. The chosen text is stored in l_strconveyance either way.
            spinSelectConveyance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {

                    String l_strSpinnerSelect = ((Spinner) findViewById(R.id.spinSelectConveyance)).getSelectedItem().toString();
                    l_strconveyance = l_strSpinnerSelect;
                    if (l_strSpinnerSelect.equals("Yes")) {
                        // Start a new Intent to open the Activity
                        Intent myIntent1 = new Intent(getBaseContext(),
                                ClaimExpenseNewActivity.class);
                        // Uses the final copy of the local ticket id (from extras or preferences),
                        // because the anonymous listener can only capture effectively final
                        // locals.
                        myIntent1.putExtra("Ticket_ID", finalL_strTicketID);
                        myIntent1.putExtra("Product_Classification", l_strProductClassification);
                        myIntent1.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
                        myIntent1.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
                        myIntent1.putExtra("Inc_Type", l_strIncType);
                        startActivity(myIntent1);
                    }
                    handleSpinnerMaterialRequired();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });


            // Get Sign From Preference
            getSignFromPref();


            animationUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            animationDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            // SlidingUpPanelLayout is cast from the layout, so R.id.sliding_layout must be that
            // type or the cast throws into the surrounding catch.
            mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            // Whenever the panel settles in ANCHORED, it is moved to a 0.8 anchor point and kept
            // anchored.
            mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    Log.i(TAG, "onPanelSlide, offset " + slideOffset);
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    Log.i(TAG, "onPanelStateChanged " + newState);
                    String l_strPanelState = newState + "";
                    // Compares the enum's string form, so it matches exactly the constant named
                    // ANCHORED.
                    if (l_strPanelState.equals("ANCHORED")) {
                        mLayout.setAnchorPoint(0.8f);
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    }

                }
            });
            // A tap on the faded area outside the panel collapses it.
            mLayout.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });
            // Called last, so the extra fields are only built when everything above succeeded. Its
            // own catch prints any failure instead of passing it here.
            AdditionalField();

        } catch (Exception e) {
        }
    }

    /**
     * Builds one row in linearLayout11 per record of the additionfieldmaster_afm table. The row's
     * hidden TextViews hold the label, master table, type, mandatory flag and source value.
     * onClickSubmitResponse finds those TextViews by id to validate the row and read its value, so
     * the inflated views are the only store of this metadata.
     */
    private void AdditionalField() throws JSONException {
        try {
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();

            SQLConCMDBMasters entryExpClaim = new SQLConCMDBMasters(this);
            entryExpClaim.open();
            // The connection is closed before any rows are built, because the loop needs only the
            // returned list.
            List<SQLDataMasters> contacts = entryExpClaim.getAllRecordsfromadditional("additionfieldmaster_afm");
            entryExpClaim.close();
            for (final SQLDataMasters cn : contacts) {

                LinearLayout layout1 = (LinearLayout) findViewById(R.id.linearLayout11);

                LayoutInflater inflater1 = getLayoutInflater();
                LinearLayout ll = (LinearLayout) inflater1.inflate(
                        R.layout.rowdetailforadditionalfield, null);
                TextView Label = (TextView) ll.findViewById(R.id.tvlabel);
                Label.setText(cn.getM_strfieldlabel() + "");
                Label.setTextSize(16);
                Label.setTypeface(null, Typeface.BOLD);


                // Final so the text watcher can read the master table name; each keystroke passes
                // it to updateAutoSuggestAdapter.
                final TextView tableMaster = (TextView) ll.findViewById(R.id.tvfieldMasterTable);
                tableMaster.setText(cn.getM_strfieldMasterTable() + "");

                TextView fieldType = (TextView) ll.findViewById(R.id.tvfieldtype);
                fieldType.setText(cn.getM_strfieldtype() + "");

                // "Y" makes onClickSubmitResponse reject an empty value for this row.
                TextView fieldmanadatory = (TextView) ll.findViewById(R.id.tvmanadatory);
                fieldmanadatory.setText(cn.getM_strfieldmanadatory() + "");

                TextView valuefromMaster = (TextView) ll.findViewById(R.id.tvfieldvaluefromMaster);
                valuefromMaster.setText(cn.getM_strfieldvaluefromMaster() + "");


                // "Auto Suggest" rows show the autocomplete box and hide the plain text box. Every
                // other type keeps the text box.
                if (cn.getM_strfieldtype().equals("Auto Suggest")) {

                    EditText value = (EditText) ll.findViewById(R.id.txt_value);
                    value.setVisibility(View.GONE);

                    final ProgressBar mLoadingIndicatorForvalue = (ProgressBar) ll.findViewById(R.id.pb_loading_indicator);
                    mLoadingIndicatorForvalue.setVisibility(View.GONE);

                    final AutoCompleteTextView text = (AutoCompleteTextView) ll.findViewById(R.id.autoCompleteTextView1);
                    text.setHint("Search for " + cn.getM_strfieldlabel());

                    // Every text change calls updateAutoSuggestAdapter with this row's own views.
                    // That makes this row the current target for suggestions and for the loading
                    // indicator.
                    text.addTextChangedListener(new TextWatcher() {

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            updateAutoSuggestAdapter(text, tableMaster.getText().toString(), mLoadingIndicatorForvalue);
                        }

                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count,
                                                      int after) {
                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                        }
                    });

                } else {
                    AutoCompleteTextView text1 = (AutoCompleteTextView) ll.findViewById(R.id.autoCompleteTextView1);
                    text1.setVisibility(View.GONE);
                }
                // Rows are added in database order, and submit numbers fieldlabelN/fieldvalueN
                // from 1 in this order.
                layout1.addView(ll);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the drag view, resets the back flag so back closes the activity again, and collapses
     * the panel.
     */
    public void onClickCancel(View v) {
        LinearLayout dragLayout = (LinearLayout) findViewById(R.id.dragView);
        dragLayout.setVisibility(View.VISIBLE);
        m_strBackflag = "OK";

        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

    }

    /**
     * Builds checklist rows for the current incident type from SQLConCMDBMasters.getAllRecords.
     * "category" records become header rows, "text" records show an answer box, and "dropdown"
     * records show a spinner filled from the record's answer list. Records of any other type add
     * no row. onClickSubmitResponse later reads answers back from these rows.
     */
    private void ServerreplyAction() throws JSONException {

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();

        SQLConCMDBMasters entry1 = new SQLConCMDBMasters(this);
        entry1.open();
        List<SQLDataMasters> contacts1 = entry1.getAllRecords(l_strIncType);

        for (final SQLDataMasters cn : contacts1) {

            LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout10);

            // Category rows use rowcategory. The submit loops look for tvQuestion in each row and
            // skip any row where it is not found.
            if (cn.m_strTypeExtra.equals("category")) {

                LayoutInflater inflater = getLayoutInflater();
                LinearLayout ll = (LinearLayout) inflater.inflate(
                        R.layout.rowcategory, null);
                TextView categoryValue = (TextView) ll.findViewById(R.id.categoryValue);
                categoryValue.setText(cn.m_strTypeValue);
                categoryValue.setVisibility(View.VISIBLE);
                layout.addView(ll);

            } else {
                LayoutInflater inflater = getLayoutInflater();
                LinearLayout ll = (LinearLayout) inflater.inflate(
                        R.layout.rowdetail1, null);
                TextView Question = (TextView) ll
                        .findViewById(R.id.tvQuestion);
                Question.setText(cn.getM_strTypeValue() + "");
                Question.setTextSize(16);
                Question.setTypeface(null, Typeface.BOLD);


                if (cn.m_strTypeExtra.equals("text")) {
                    TextView Question1 = (TextView) ll.findViewById(R.id.tvQuestion1);
                    EditText resolutiontxt = (EditText) ll.findViewById(R.id.txt_InsertAns);
                    resolutiontxt.setVisibility(View.VISIBLE);
                    layout.addView(ll);
                } else {
                    if (cn.m_strTypeExtra.equals("dropdown")) {

                        Spinner optionvalue = (Spinner) ll.findViewById(R.id.SelectAnswer);
                        // Only the first answer string is used. For "Yes,No,NA" the spinner list
                        // becomes ["Select","Yes","No","NA"], and for "OK" it becomes
                        // ["Select","OK"]. An empty answer list makes get(0) throw, and the
                        // exception leaves this method for onCreate's catch to print.
                        List<String> Answer = entry1.getAllAnswer(cn.getM_strTypeID());
                        List<String> List = new ArrayList<String>();

                        ArrayAdapter<String> optionvaluesadapter;
                        String AnswerOption = (Answer.get(0) + "");
                        if (AnswerOption.contains(",")) {
                            String arrSplit[] = AnswerOption.split(",");
                            for (int j = 0; j < arrSplit.length; ++j) {
                                List.add(arrSplit[j]);
                            }
                        } else {
                            List.add(AnswerOption);
                        }

                        // "Select" at position 0 lets the submit check treat
                        // getSelectedItemPosition() <= 0 as unanswered.
                        List.add(0, "Select");
                        optionvaluesadapter = new ArrayAdapter<String>(this,
                                android.R.layout.simple_dropdown_item_1line,
                                List);
                        optionvalue.setVisibility(View.VISIBLE);
                        optionvalue.setAdapter(optionvaluesadapter);
                        layout.addView(ll);
                    }
                }
            }
        }
        entry1.close();
    }


    /**
     * The index of the tapped item picks the switch case: 0 Setting, 1 internal scan, 2 external
     * scan, 3 cancel.
     */
    public void onClickScan(View v) {
        String dialogTitle = getString(R.string.scan_bar_code);


        final SharedPreferences srsettings = getSharedPreferences(PREFS_NAME, 0);
        // The format is read once, when the dialog is built. A change made in the Setting screen
        // applies to the next dialog.
        final String m_strBarcodeFormat = srsettings.getString("BarcodeFormat", "");
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(dialogTitle);
        CharSequence items[] = new CharSequence[]{"Setting", "Scan Internally", "Scan Externally", "Cancel"};

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        Intent i = new Intent(TCSubmitoldActivity.this.getApplicationContext(), SettingActivity.class);
                        startActivity(i);
                        break;
                    case 1:
                        // Start Barcode Scanner Activity
                        Intent l_intent1 = new Intent(TCSubmitoldActivity.this.getApplicationContext(), BarcodeCaptureActivity.class);
                        // The internal scanner's result comes back under
                        // BARCODE_READER_REQUEST_CODE with a "Barcode" parcelable extra.
                        startActivityForResult(l_intent1, BARCODE_READER_REQUEST_CODE);
                        break;
                    case 2:
                        // The external scan needs a stored format name; without one it only shows
                        // the toast.
                        if (m_strBarcodeFormat.equals("")) {
                            Toast.makeText(TCSubmitoldActivity.this.getApplicationContext(), "Please Update Barcode Type Through Setting", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        IntentIntegrator l_Integrator = new IntentIntegrator(TCSubmitoldActivity.this);
                        // Set Scanner Type
                        Collection<String> l_strScannerType = null;
                        if (m_strBarcodeFormat.equals("ONE_D_CODE_TYPES")) {
                            l_strScannerType = IntentIntegrator.ONE_D_CODE_TYPES;
                        } else {
                            if (m_strBarcodeFormat.equals("QR_CODE_TYPES")) {
                                l_strScannerType = IntentIntegrator.QR_CODE_TYPES;
                            } else {
                                if (m_strBarcodeFormat.equals("DATA_MATRIX_TYPES")) {
                                    l_strScannerType = IntentIntegrator.DATA_MATRIX_TYPES;
                                } else {
                                    if (m_strBarcodeFormat.equals("PRODUCT_CODE_TYPES")) {
                                        l_strScannerType = IntentIntegrator.PRODUCT_CODE_TYPES;
                                    }
                                }
                            }
                        }
                        // The external result arrives through onActivityResult's last branch,
                        // where IntentIntegrator.parseActivityResult reads it.
                        l_Integrator.initiateScan(l_strScannerType);


                        break;
                    case 3:
                        dialog.cancel();

                        break;
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();


    }


    /**
     * Shows the pop_upmessage layout in an untitled dialog whose only button, labelled "Cancel",
     * just dismisses it.
     */
    public void showmessageonpopup(View v) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);


        builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog alertDialog1 = builder.create();
        LayoutInflater factory = getLayoutInflater();
        final View view = factory.inflate(R.layout.pop_upmessage, null);
        alertDialog1.setView(view);
        // Must be called before show(), because window features cannot be requested after the
        // dialog's content is created.
        alertDialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog1.show();


        alertDialog1.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {
            }
        });

    }


    public void onClickShowResolutionDialog(View v) {
        PopulateResolutionDescList();
    }

    /**
     * Lists the cached resolution descriptions (column 1 of each row) in a multi-choice dialog.
     * Each tap rewrites the resolution box from all items checked so far.
     */
    private void PopulateResolutionDescList() {
        try {
            SQLConCMDBMasters entry2 = new SQLConCMDBMasters(this);
            entry2.open();
            // The loop reads a row before moving, so it relies on readEntry returning a cursor
            // already on its first row.
            Cursor c = entry2.readEntry("resolutiondescmaster_rdm");
            int l_intRows = c.getCount();
            ArrayList<String> items = new ArrayList<String>();
            for (int i = 0; i < l_intRows; i++) {
                items.add(c.getString(1));
                c.moveToNext();
            }
            c.close();
            entry2.close();
            adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_multiple_choice, items);
            final ListView listView = new ListView(this);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {

                    // The sparse array can hold positions that were unchecked, stored as false, so
                    // each entry is tested with valueAt.
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    ArrayList<String> selectedItems = new ArrayList<String>();
                    for (int i = 0; i < checked.size(); i++) {
                        // Item position in adapter
                        int l_intPosition = checked.keyAt(i);
                        // Add item if it is checked
                        if (checked.valueAt(i))
                            selectedItems.add(adapter.getItem(l_intPosition));
                    }

                    String[] outputStrArr = new String[selectedItems.size()];

                    for (int i = 0; i < selectedItems.size(); i++) {
                        outputStrArr[i] = selectedItems.get(i);

                    }

                    // Worked example: checked "A" and "B" give "[A, B]". Trimming the brackets
                    // gives "A, B", replacing commas gives "A\n B", and the leading space makes "
                    // A\n B". Clearing every item gives "[]", which becomes a single space.
                    String l_strResolution = Arrays.toString(outputStrArr);
                    l_strResolution = " " + l_strResolution.substring(1, l_strResolution.length() - 1).replaceAll(",", "\n");
                    EditText l_txt_resolution = (EditText) findViewById(R.id.txt_resolution);
                    l_txt_resolution.setText(l_strResolution);
                }
            });
            // The dialog has no buttons. Choices apply on each tap, and the dialog is dismissed by
            // back or by touching outside it.
            alertDialogStores = new AlertDialog.Builder(this)
                    .setView(listView)
                    .setTitle("Select Resolution:")
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The result comes back to onActivityResult under SIGNATURE_ACTIVITY with "status",
     * "ImageEncoded" and "SignName" extras.
     */
    public void onClickGetSign(View v) {
        Intent intent1 = new Intent(getBaseContext(), CaptureSignatureActivity.class);
        startActivityForResult(intent1, SIGNATURE_ACTIVITY);
    }


    /**
     * Routes results by request code: signature capture, the resolution child (code 1), the
     * internal barcode scanner, and finally the external scanner parsed by IntentIntegrator.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == SIGNATURE_ACTIVITY) {
            Bundle extras = data.getExtras();

            // get status
            String status = extras.getString("status");

            // get Encoded Image
            String sStringEncodedImage = extras.getString("ImageEncoded");

            // A "cancel" status with RESULT_OK neither stores nor shows the new signature, and
            // the earlier one is still sent.
            if (resultCode == Activity.RESULT_OK) {
                if (status.equals("cancel")) {
                    return;
                }
                l_strSignName = extras.getString("SignName");
                l_strSign64String = sStringEncodedImage;
                try {
                    // Saving the image with the ticket label lets getSignFromPref show it again
                    // when this activity is recreated for the same ticket. Failures to save are
                    // ignored, and the in-memory copy is still sent.
                    SharedPreferences.Editor l_ed = getSharedPreferences(PREFS_NAME, 0).edit();
                    l_ed.putString("StoreSign64String", l_strSign64String);
                    l_ed.putString("StoreSignTID", l_strTicketID);
                    l_ed.commit();
                } catch (Exception e) {
                }

                // Decodes with URL_SAFE | NO_WRAP, the same flags getSignFromPref uses for the
                // stored copy.
                byte[] decodedString = Base64.decode(sStringEncodedImage, Base64.URL_SAFE | Base64.NO_WRAP);
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                ImageView imageView = (ImageView) findViewById(R.id.imageViewSign);
                // Scaled to a fixed 400 by 200 pixels whatever the captured image's shape.
                imageView.setImageBitmap(Bitmap.createScaledBitmap(decodedByte, 400, 200, true));

                // Only "done" shows the toast. Any other status that is not "cancel" still stores
                // and shows the image.
                if (status.equalsIgnoreCase("done")) {

                    Toast toast = Toast.makeText(this, "Signature capture successful!", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 105, 50);
                    toast.show();
                }
            }

        }
        else if (requestCode == 1) {

            // The resolution string is applied in onResume instead of here.
            if (resultCode == RESULT_OK) {
                String l_strResult = data.getStringExtra("strResolutionString");
                strResolutionFromChildActivity = l_strResult;

                backFromChildActivty = true;

            }

        } else {

            if (requestCode == BARCODE_READER_REQUEST_CODE) {
                if (resultCode == CommonStatusCodes.SUCCESS) {
                    if (data != null) {
                        try {
                            // Any failure reading the parcelable is ignored, and the serial field
                            // keeps its text.
                            Barcode barcode = data.getParcelableExtra("Barcode");
                            editTxtSerialNo.setText(barcode.displayValue);
                        } catch (Exception e) {
                        }
                    }
                }
            } else {
                try {
                    // parseActivityResult returns null for request codes the integrator did not
                    // issue, which shows the toast. A cancelled scan still returns a result whose
                    // contents are null, and setText(null) then clears the serial field.
                    IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                    if (scanResult != null) {
                        codeContent = scanResult.getContents();
                        codeFormat = scanResult.getFormatName();

                        editTxtSerialNo.setText(codeContent);

                    } else {
                        Toast toast = Toast.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT);
                        toast.show();
                    }
                } catch (Exception e) {

                }
            }

        }


    }


    /**
     * First applies a resolution string returned by a child activity. Location updates restart
     * here only if the client is already connected; otherwise onConnected starts them.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (backFromChildActivty == true) {
            backFromChildActivty = false;

            EditText l_txt_resolution = (EditText) findViewById(R.id.txt_resolution);
            l_txt_resolution.setText(strResolutionFromChildActivity);
        }

        // Resume location updates
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            Log.d(TAG, "Location update resumed .....................");
        }
    }


    /**
     * Validates in a fixed order: mandatory extra fields, the PM checklist, ticket id, resolution,
     * customer name/phone, visit type, resolution title, then the serial rules. The first failure
     * shows a toast and returns. If every check passes, a confirmation dialog opens; its Yes
     * handler reads every field again and posts them with SendResponseAsyncTask.
     */
    public void onClickSubmitResponse(View view) {
        // Cleared for the duration of validation. A failure in the first two groups returns with
        // the flag still "", so back then keeps the user on the form.
        m_strBackflag = "";

        LinearLayout div1 = (LinearLayout) this.findViewById(R.id.linearLayout11);

        for (int linearlayoutIndex = 0; linearlayoutIndex < div1.getChildCount(); linearlayoutIndex++) {
            LinearLayout v1 = (LinearLayout) div1.getChildAt(linearlayoutIndex);

            TextView fieldtype = (TextView) v1.findViewById(R.id.tvfieldtype);

            String l_strfieldtype = fieldtype.getText().toString();
            TextView fieldLabel = (TextView) v1.findViewById(R.id.tvlabel);
            String l_strfieldLabel = fieldLabel.getText().toString();
            TextView fieldmandatory = (TextView) v1.findViewById(R.id.tvmanadatory);
            String l_strfieldmandatory = fieldmandatory.getText().toString();
            // Only rows flagged "Y" are checked, and only the "Auto Suggest" and "Text" types;
            // other types pass without a check.
            if (l_strfieldmandatory.equals("Y")) {
                if (l_strfieldtype.equals("Auto Suggest")) {
                    AutoCompleteTextView autoSearch = (AutoCompleteTextView) v1.findViewById(R.id.autoCompleteTextView1);
                    if (autoSearch.getText().toString().trim().equals("")) {
                        Toast.makeText(TCSubmitoldActivity.this, "Please Search For " + l_strfieldLabel, Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (l_strfieldtype.equals("Text")) {
                    EditText l_txt_value = (EditText) v1.findViewById(R.id.txt_value);
                    if (l_txt_value.getText().toString().trim().equals("")) {
                        Toast.makeText(TCSubmitoldActivity.this, "Please Enter " + l_strfieldLabel, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }

        if (l_strIncType.equals("PM")) {

            LinearLayout dragLayout = (LinearLayout) findViewById(R.id.dragView);
            dragLayout.setVisibility(View.VISIBLE);

            LinearLayout div = (LinearLayout) this.findViewById(R.id.linearLayout10);
            TextView Ques = null;
            final List<List<String>> l_lstValue = new ArrayList<List<String>>();
            for (int temp = 0; temp < div.getChildCount(); temp++) {
                LinearLayout v = (LinearLayout) div.getChildAt(temp);
                // Get the textViews
                Ques = (TextView) v.findViewById(R.id.tvQuestion);
                // Rows where tvQuestion is not found are skipped.
                if (Ques != null) {
                    if (Ques.getVisibility() == View.VISIBLE) {
                        Spinner Ans1 = (Spinner) v.findViewById(R.id.SelectAnswer);
                        EditText Ans2 = (EditText) v.findViewById(R.id.txt_InsertAns);


                        if (Ans1 != null && Ans1.getVisibility() == View.VISIBLE) {
                            // Position 0 is the "Select" placeholder, and -1 means no selection;
                            // both count as unanswered.
                            if (Ans1.getSelectedItemPosition() <= 0) {
                                Toast.makeText(TCSubmitoldActivity.this, "Please Select Answer For " + ((TextView) v.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
                                // Expands the panel at a 0.7 anchor so the unanswered question is
                                // in view.
                                mLayout.setAnchorPoint(0.7f);
                                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                                return;
                            }
                        }
                        if (Ans2 != null && Ans2.getVisibility() == View.VISIBLE) {
                            if (Ans2.length() <= 0) {
                                Toast.makeText(TCSubmitoldActivity.this, "Please Select Answer For " + ((TextView) v.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
                                mLayout.setAnchorPoint(0.7f);
                                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Set before the remaining checks, so a later failure leaves back free to close the
        // activity.
        m_strBackflag = "OK";
        EditText l_txt_tktid = (EditText) findViewById(R.id.txt_tktid);
        String l_strtktid = l_txt_tktid.getText().toString();
        TextView u = (TextView) findViewById(R.id.lblServerReply);
        // Clear
        u.setText("Last Server Reply:");

        EditText l_txt_resolution = (EditText) findViewById(R.id.txt_resolution);
        String l_strresolution = l_txt_resolution.getText().toString();
        EditText NamePhone = (EditText) findViewById(R.id.txt_CustomerNamePhone);
        String l_strNamePhone = NamePhone.getText().toString();
        Spinner resolutiontitle = (Spinner) findViewById(R.id.spinSelectresolutiontitle);
        String l_strresolutiontitle = resolutiontitle.getSelectedItem().toString();
        Spinner cv = (Spinner) findViewById(R.id.spinSelectVisitCoordinated);
        String l_strCv = cv.getSelectedItem().toString();
        //amountpaid
        Spinner SpinnerYesOrNO = (Spinner) findViewById(R.id.spinSelectAmountPaid);
        String l_strYesOrNo = SpinnerYesOrNO.getSelectedItem().toString();

        Spinner spin = (Spinner) findViewById(R.id.spinSelectVisitCoordinated);
        String l_strVisitedCoor = spin.getSelectedItem().toString();

        // Validations
        if (l_strtktid != null) {
            if (l_strtktid.length() == 0) {
                // Toast message
                Toast toast = Toast.makeText(getApplicationContext(),
                        "Please enter proper Ticket ID", Toast.LENGTH_LONG);
                toast.show();
                return;
            }
        }
        if (l_strresolution != null) {
            if (l_strresolution.length() == 0) {
                // Toast message
                Toast toast = Toast.makeText(getApplicationContext(),
                        "Resolution cannot be blank", Toast.LENGTH_LONG);
                toast.show();
                return;
            }
        }
        if (l_strNamePhone != null) {
            if (l_strNamePhone.length() == 0) {
                // Toast message
                Toast toast = Toast.makeText(getApplicationContext(),
                        "Customer Name and Phone cannot be blank",
                        Toast.LENGTH_LONG);
                toast.show();
                return;
            }
        }
        if (l_strVisitedCoor == "Select") {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "Please select Visit or Co-ordinated", Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        if (l_strresolutiontitle.equals("Select")) {
            Toast toast = Toast.makeText(getApplicationContext(),
                    "Please select Resolution Title", Toast.LENGTH_LONG);
            toast.show();
            return;
        }
        // This local shadows the l_strMR field.
        String l_strMR = ((Spinner) findViewById(R.id.spinSelectMaterialRequired))
                .getSelectedItem().toString();
        // Device tickets need a serial when material is "Yes". With "No" the serial may be empty.
        if (l_strProductClassification.equals("Device")) {
            // If Material Required, SerialNo should not be blank
            EditText l_txt_SerialNo = (EditText) findViewById(R.id.txt_SerialNo);
            String l_strSerialNo = l_txt_SerialNo.getText().toString();
            if (l_strMR.equals("Yes")) {
                if (l_strSerialNo != null) {
                    if (l_strSerialNo.length() == 0) {
                        // Toast message
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Please Enter Serial No", Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                }
            }
        }
        // For installation, SerialNo should not be blank unless material is required
        EditText l_txt_SerialNo = (EditText) findViewById(R.id.txt_SerialNo);
        String l_strSerialNo = l_txt_SerialNo.getText().toString();
        // Example: an Installation ticket with material "No" and an empty serial is rejected here.
        // The same ticket with material "Yes" passes this check.
        if (l_strIncType.equals("Installation")) {
            EditText l_txt_SerialNo1 = (EditText) findViewById(R.id.txt_SerialNo);
            l_strSerialNo = l_txt_SerialNo1.getText().toString();
            String l_strMR1 = ((Spinner) findViewById(R.id.spinSelectMaterialRequired)).getSelectedItem().toString();
            if (l_strMR1.equals("No") || l_strMR1.equals("Spare requested not used")) {
                if (l_strSerialNo != null) {
                    if (l_strSerialNo.length() == 0) {
                        // Toast message
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Please Enter Serial No", Toast.LENGTH_LONG);
                        toast.show();
                        return;
                    }
                }
            }
        }

        // The title only warns and does not block. With Replace_SerialNo "SN1" and "SN2" entered,
        // the title is the mismatch message, and Yes still submits. A non-Installation ticket with
        // no serial gets an empty title.
        String l_strMessage;
        if (l_strIncType.equals("Installation")) {
            l_strMessage = "Confirm Details & Ticket ID";
        } else {
            if (l_strSerialNo.equals("")) {
                l_strMessage = "";
            } else {
                if (!l_strReplaceSerialNo.equals(l_strSerialNo)) {
                    l_strMessage = "This Serial No does not match with Replace Serial No";
                } else {
                    l_strMessage = "Confirm Details & Ticket ID";
                }
            }
        }


        // Not cancelable, so it closes only through Yes, which submits, or No, which toasts and
        // cancels.
        android.app.AlertDialog.Builder alertDialogBuilder = new android.app.AlertDialog.Builder(
                this);
        // set title
        alertDialogBuilder.setTitle(l_strMessage);

        // set dialog message
        alertDialogBuilder
                .setMessage("Click yes to continue")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            // Reads each value again at the moment Yes is pressed, not the copies
                            // validated above.
                            public void onClick(DialogInterface dialog, int id) {
                                EditText l_txt_tktid = (EditText) findViewById(R.id.txt_tktid);
                                String l_strtktid = l_txt_tktid.getText()
                                        .toString();
                                Spinner resolutiontitle = (Spinner) findViewById(R.id.spinSelectresolutiontitle);
                                String l_strresolutiontitle = resolutiontitle
                                        .getSelectedItem().toString();
                                EditText l_txt_resolution = (EditText) findViewById(R.id.txt_resolution);
                                String l_strresolution = l_txt_resolution
                                        .getText().toString();
                                Spinner cv = (Spinner) findViewById(R.id.spinSelectVisitCoordinated);
                                String l_strCv = cv.getSelectedItem().toString();
                                EditText NamePhone = (EditText) findViewById(R.id.txt_CustomerNamePhone);
                                String l_strNamePhone = NamePhone.getText()
                                        .toString();

                                Spinner spin = (Spinner) findViewById(R.id.spinSelectVisitCoordinated);
                                String l_strVisitedCoor = spin.getSelectedItem()
                                        .toString();
                                //AmountPaid
                                Spinner AmountPaid = (Spinner) findViewById(R.id.spinSelectAmountPaid);
                                String l_strAmountPaid = AmountPaid.getSelectedItem()
                                        .toString();

                                EditText fsrno = (EditText) findViewById(R.id.txt_FsrNo);
                                String l_strfsrno = fsrno.getText().toString();
                                // SerialNo
                                EditText l_txt_SerialNo = (EditText) findViewById(R.id.txt_SerialNo);
                                String l_strSerialNo = l_txt_SerialNo.getText()
                                        .toString();
                                String l_strMR = ((Spinner) findViewById(R.id.spinSelectMaterialRequired))
                                        .getSelectedItem().toString();

                                //  problemdiagnosis
                                EditText l_txt_Probdiagnosis = (EditText) findViewById(R.id.txt_probdiagnosis);
                                String l_strProbdiagnosis = l_txt_Probdiagnosis.getText()
                                        .toString();
                                //  Underobservation
                                Spinner l_strUnderobservation = (Spinner) findViewById(R.id.spinSelectunderobservation);
                                String l_strUnderobservation1 = l_strUnderobservation.getSelectedItem().toString();

                                List<JSONObject> li = new ArrayList<JSONObject>();
                                JSONObject obj = null;
                                JSONArray results = null;
                                // Checklist answers are collected only for "PM" tickets.
                                if (l_strIncType.toString().equals("PM")) {

                                    LinearLayout div = (LinearLayout) findViewById(R.id.linearLayout10);
                                    TextView Ques = null;
                                    for (int temp = 0; temp < div.getChildCount(); temp++) {
                                        LinearLayout v = (LinearLayout) div
                                                .getChildAt(temp);
                                        // Get the textViews


                                        String l_strQues = "";
                                        String l_strAns = "";

                                        Ques = (TextView) v.findViewById(R.id.tvQuestion);
                                        Spinner Ans = (Spinner) v.findViewById(R.id.SelectAnswer);
                                        EditText Ans1 = (EditText) v.findViewById(R.id.txt_InsertAns);
                                        if (Ques != null) {
                                            if (Ques.getVisibility() == View.VISIBLE) {

                                                l_strQues = ((TextView) v.findViewById(R.id.tvQuestion)).getText().toString();


                                                // If both answer views were visible, the text box
                                                // would win because it is read second.
                                                if (Ans.getVisibility() == View.VISIBLE) {
                                                    l_strAns = Ans.getSelectedItem().toString();

                                                }
                                                if (Ans1.getVisibility() == View.VISIBLE) {
                                                    l_strAns = Ans1.getText().toString();

                                                }
                                                try {
                                                    obj = new JSONObject();
                                                    obj.put("Question", l_strQues);
                                                    obj.put("Answer", l_strAns);

                                                    li.add(obj);


                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                            }
                                        }

                                    }

                                }

                                String l_strIMEI = RandomNumberGeneration
                                        .GetRandomNumber(TCSubmitoldActivity.this)
                                        + "";
                                HashMap<String, String> parms = new HashMap<String, String>();
                                parms.put("imei", l_strIMEI);

                                parms.put("ver", app_version);
                                parms.put("action", "mobiledevice");
                                parms.put("subaction", "TC");
                                parms.put("ticketid", l_strtktid);

                                parms.put("resolution", l_strresolutiontitle);
                                parms.put("resolutiondesc", l_strresolution);
                                parms.put("FsrNo", l_strfsrno);

                                parms.put("CV", l_strCv);
                                parms.put("CustNamePhone", l_strNamePhone);
                                // Sub-tickets hide the material spinner, so an empty flag is sent
                                // in place of its value.
                                if (l_strSubTicketFlag.equals("Y")) {
                                    parms.put("sparesconsumeflag", "");
                                } else {
                                    parms.put("sparesconsumeflag", l_strMR);
                                }
                                // Empty until updateUI has handled a fix.
                                parms.put("lat", l_strLat);
                                parms.put("lon", l_strLon);
                                parms.put("signname", l_strSignName);
                                // Empty unless a signature was captured now or restored for this
                                // ticket label.
                                parms.put("sign64string", l_strSign64String);
                                parms.put("serialno", l_strSerialNo);
                                parms.put("subticketflag", l_strSubTicketFlag);
                                parms.put("conveyance", l_strconveyance);
                                //Underobservation
                                parms.put("UnderObservation", l_strUnderobservation1);
                                // problemDiagnosis
                                parms.put("problemDiagnosis", l_strProbdiagnosis);  //AmountPaid
                                parms.put("AmountPaid", l_strAmountPaid);
                                parms.put("Amount", ((EditText) findViewById(R.id.txt_amountpaid)).getText().toString());

                                // Sends a body shaped like
                                // {"results":[{"Question":"...","Answer":"..."}]}; a JSON failure
                                // leaves out only the "Json" parameter.
                                if (l_strIncType.toString().equals("PM")) {
                                    try {
                                        results = new JSONArray(li);
                                        JSONObject ar = null;

                                        ar = new JSONObject();
                                        ar.put("results", results);
                                        parms.put("Json", ar.toString());
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                String l_strlabelvalue = "";

                                LinearLayout div1 = (LinearLayout) findViewById(R.id.linearLayout11);
                                // Numbering starts at 1 in row order. Two rows give
                                // fieldlabel1/fieldvalue1 and fieldlabel2/fieldvalue2.
                                int j = 1;
                                for (int temp1 = 0; temp1 < div1.getChildCount(); temp1++) {
                                    LinearLayout v1 = (LinearLayout) div1
                                            .getChildAt(temp1);

                                    TextView fieldtype = (TextView) v1.findViewById(R.id.tvfieldtype);
                                    String l_strfieldtype = fieldtype.getText().toString();
                                    TextView fieldLabel = (TextView) v1.findViewById(R.id.tvlabel);
                                    String l_strfieldLabel = fieldLabel.getText().toString();


                                    // Only "Auto Suggest" is read from the autocomplete view.
                                    // Every other type is read from the text box.
                                    if (!l_strfieldtype.equals("Auto Suggest")) {
                                        EditText l_strfieldvalue = (EditText) v1.findViewById(R.id.txt_value);
                                        l_strlabelvalue = l_strfieldvalue.getText().toString();
                                    } else {
                                        AutoCompleteTextView autoSearch = (AutoCompleteTextView) v1.findViewById(R.id.autoCompleteTextView1);
                                        l_strlabelvalue = autoSearch.getText().toString();
                                    }

                                    parms.put("fieldlabel" + j, l_strfieldLabel);
                                    parms.put("fieldvalue" + j, l_strlabelvalue);
                                    j++;

                                    // Shows one toast per extra field with its label and value.
                                    Toast toast = Toast.makeText(getApplicationContext(), l_strfieldLabel + ":" + l_strlabelvalue, Toast.LENGTH_LONG);
                                    toast.show();
                                }

                                // The reply reaches ServerReplyAction through the task's
                                // onPostExecute.
                                new SendResponseAsyncTask().execute(parms);
                            }
                        });
        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                "Sending cancelled", Toast.LENGTH_LONG);
                        toast.show();
                        dialog.cancel();
                    }
                });

        // create alert dialog
        android.app.AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }

    /**
     * Updates the label and saves the reply under ServerReplyStoreTC, which onCreate shows the
     * next time the screen opens.
     */
    public void ServerReplyStore(String l_strServerReply) {
        // Show Server Reply
        SharedPreferences.Editor l_ed = getSharedPreferences(PREFS_NAME, 0).edit();
        TextView u = (TextView) findViewById(R.id.lblServerReply);
        u.setText("Last Server Reply: " + l_strServerReply);
        // Write it to Preference, so that
        // even if the server reply is gone, you will know
        // what was it
        l_ed.putString("ServerReplyStoreTC", l_strServerReply);
        l_ed.commit();

    }

    /**
     * A blank reply is first replaced with the connection error text. Replies "UpdateApp" and
     * "Unregister" set RegisterStatus to "UnRegistered". The method then opens the ticket view and
     * toasts the message.
     */
    public void ServerReplyAction(String l_strServerReply) {
        // Change Server Reply if it a blank
        if (l_strServerReply.equals("")) {
            l_strServerReply = "Error Connecting Server, Check internet connection";
        }
        // Store Server Reply
        ServerReplyStore(l_strServerReply);


        // Check if Action required based on Server Reply
        SharedPreferences.Editor l_ed = getSharedPreferences(PREFS_NAME, 0).edit();

        // Update Version
        if (l_strServerReply.equals("UpdateApp")) {
            // Update Register Status
            l_ed.putString("RegisterStatus", "UnRegistered");
            l_ed.commit();
            // Show message
            l_strServerReply = "Please Update Application";
        }

        if (l_strServerReply.equals("Unregister")) {
            // Update Register Status
            l_ed.putString("RegisterStatus", "UnRegistered");
            l_ed.commit();
        }

        // Because a blank reply was replaced above, this branch runs for every reply.
        if (!l_strServerReply.equals("")) {
            // With an empty flag, this activity finishes itself after starting the ticket view.
            // Otherwise SINGLE_TOP reuses a ticket view already at the top, and CLEAR_TOP closes
            // the activities above an existing one, this one included.
            if (l_strcompatibilityflag != null && l_strcompatibilityflag.equals("")) {
                Intent myIntent = new Intent(this, TicketViewWithFreezedHeaderOldActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
                finish();
            } else {
                Intent myIntent = new Intent(this, TicketViewWithFreezedHeaderOldActivity.class);
                myIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(myIntent);
            }

        }
        Toast.makeText(this, l_strServerReply,
                Toast.LENGTH_LONG).show();
    }

    /**
     * Copies the material-required selection into the l_strMR field. The three spinner listeners
     * call it whenever their selection changes.
     */
    public void handleSpinnerMaterialRequired() {
        // Keep the current Material Required selection
        l_strMR = ((Spinner) findViewById(R.id.spinSelectMaterialRequired))
                .getSelectedItem().toString();
    }


    public void onClickShowHardwareList(View v) {

        PopulateHardwareList();
    }

    /**
     * Shows the cached spares master (column 1 of each row) in a multi-choice dialog, read the
     * same way as the resolution list, including the assumption that the cursor starts on its
     * first row.
     */
    private void PopulateHardwareList() {
        try {

            SQLConCMDBMasters entry2 = new SQLConCMDBMasters(this);
            entry2.open();
            Cursor c = entry2.readEntry("pausesparesmaster_psm");
            int l_intRows = c.getCount();
            ArrayList<String> items = new ArrayList<String>();
            for (int i = 0; i < l_intRows; i++) {
                items.add(c.getString(1));
                c.moveToNext();
            }
            adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_multiple_choice, items);
            final ListView listView = new ListView(this);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View view,
                                        int position, long id) {
                    // As with the resolution list, unchecked positions can appear with false
                    // values, so each entry's value is tested.
                    SparseBooleanArray checked = listView.getCheckedItemPositions();

                    ArrayList<String> selectedItems = new ArrayList<String>();
                    for (int i = 0; i < checked.size(); i++) {
                        // Item position in adapter
                        int position1 = checked.keyAt(i);
                        // Add item if it is checked
                        if (checked.valueAt(i))
                            selectedItems.add(adapter.getItem(position1));
                    }

                    String[] outputStrArr = new String[selectedItems.size()];
                    String l_strTypeID = "";
                    for (int i = 0; i < selectedItems.size(); i++) {
                        outputStrArr[i] = selectedItems.get(i);
                        l_strTypeID = l_strTypeID + ","
                                + getTypeID(selectedItems.get(i), "pausesparesmaster_psm");
                    }

                    String l_strResolution = Arrays.toString(outputStrArr);
                    l_strResolution = " " + l_strResolution.substring(1, l_strResolution.length() - 1).replaceAll(",", "\n");
                }
            });
            alertDialogStores = new AlertDialog.Builder(this)
                    .setView(listView)
                    .setTitle("Spares/Material Required:").show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface multiChoiceListDialogListener {
        public void onOkay(ArrayList<Integer> selectedIndexesList);

        public void onCancel();
    }

    // Function to use external class to add Data to Local DB
    public float addRecordToDB(String appid, String email, String L_strTableName) {
        // Insert
        SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
        // Opens a connection and inserts one SQLDataMasters row built from the two values into the
        // named table. The return value is always 0. The master tasks call this from their
        // background threads.
        entry.open();
        entry.addRecord(new SQLDataMasters(appid,
                email), L_strTableName);
        return 0;
    }

    /**
     * Passes email before appid to the three-argument SQLDataMasters constructor, the reverse of
     * the overload above, with typeextra last.
     */
    public float addRecordToDB(String appid, String email, String typeextra,
                               String L_strTableName) {
        // Insert
        SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
        entry.open();
        entry.addRecord(new SQLDataMasters(email,
                appid, typeextra), L_strTableName);
        return 0;
    }

    // Function to use external class to delete data from DB
    public float DeleteFromDB(String L_strTableName) {
        // Removes every row of the named table. The tasks call it after a reply parses and before
        // inserting the fresh rows.
        SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
        entry.open();
        entry.deleteAllRecords(L_strTableName);
        return 0;
    }

    // Function to get TypeID for TypeValue
    public String getTypeID(String L_strTypeValue, String L_strTableName) {
        // Get TypeID from Masters
        SQLConCMDBMasters webentrytc = new SQLConCMDBMasters(this);
        // Opens a connection, maps a display value to its typeid through TypeValueToTypeID, and
        // closes the connection.
        webentrytc.open();
        String l_strTypeID = webentrytc.TypeValueToTypeID(L_strTypeValue,
                L_strTableName);
        webentrytc.close();
        return l_strTypeID;
    }

    /**
     * Downloads one master table per execution. CommonUtils.getTableName picks the table from the
     * parameters, postData replaces that table's cached rows and records the reply, and
     * onPostExecute refreshes the title spinner when the title table was loaded.
     */
    private class GetMastersDataAsyncTask extends
            AsyncTask<HashMap<String, String>, Integer, Double> {
        int myProgress;
        String m_strIMEI = "";
        String m_strTableName = "";

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(HashMap<String, String>... parms) {

            CommonUtils utils = new CommonUtils();
            try {
                // If this fails, the name stays empty and neither table branch in postData
                // matches.
                m_strTableName = utils.getTableName(parms[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            postData(parms[0]);
            return null;
        }

        /**
         * Runs on the UI thread, so it can rebind the spinner from the table refreshed in the
         * background.
         */
        protected void onPostExecute(Double result) {
            if (m_strTableName.equals("resolutiontitlemaster_rtm")) {
                PopulateSpinner(m_strTableName);

            }

        }

        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        public void postData(HashMap<String, String> parms) {

            // Endpoint for the two resolution masters; the "criteria" parameter chooses which one.
            String crunchifyURL = server_ipname + "/MDQueryLimitedMasters.do";
            String line = "";
            String finalResult = "";
            String strResult = "";
            String strServerReply1 = "";
            try {
                URL url = new URL(crunchifyURL);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                try {
                    SSLContext sc;

                    // Initialising with null managers uses the platform's default key and trust
                    // managers.
                    sc = SSLContext.getInstance("TLS");

                    sc.init(null, null, new java.security.SecureRandom());
                    connection.setSSLSocketFactory(sc.getSocketFactory());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 15000 ms limits for both connecting and reading.
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(new CommonUtils().getPostDataString(parms));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = connection.getResponseCode();

                // A status other than 200 leaves an empty result. Response lines are joined with
                // no separator.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            connection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        strResult += line;
                    }
                    br.close();
                } else {
                    strResult = "";
                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            finalResult = strResult;

            JSONObject json;
            try {
                // An empty or malformed body throws JSONException here, so the cached rows stay as
                // they were and the reply stays empty.
                json = new JSONObject(finalResult);
                JSONArray results = null;
                // The JSON key depends on the table: "ResolutionTitle" or "ResolutionDesc". The
                // old rows are deleted only after the array has been found.
                if (m_strTableName.equals("resolutiontitlemaster_rtm")) {
                    results = json.getJSONArray("ResolutionTitle");
                    DeleteFromDB(m_strTableName);

                }
                if (m_strTableName.equals("resolutiondescmaster_rdm")) {
                    results = json.getJSONArray("ResolutionDesc");
                    DeleteFromDB(m_strTableName);

                }
                // Each element must carry "typeid" and "typevalue". A missing key throws midway,
                // leaving the rows inserted so far and an empty reply.
                for (int i = 0; i < results.length(); i++) {
                    addRecordToDB(
                            (results.getJSONObject(i).getString("typeid"))
                                    + "",
                            (results.getJSONObject(i).getString("typevalue"))
                                    + "", m_strTableName);
                }
                // Read after the rows are stored, so a missing "Reply" keeps the new rows but
                // leaves the reply empty.
                strServerReply1 = json.getString("Reply");


            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // Written from the background thread into the shared field that SendResponseAsyncTask
            // later reads.
            if (!strServerReply1.equals(null)) {
                l_strServerReply = strServerReply1;

            }

        }

    }

    /**
     * While the back flag is "" (a submit attempt is failing validation), back expands the form,
     * reminds the user to submit, and calls moveTaskToBack(false), which moves the task only when
     * this activity is its root. Otherwise back finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (m_strBackflag.equals("")) {
            mLayout.setAnchorPoint(0.7f);
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
            Toast.makeText(getApplicationContext(), "Please Click on Submit Button ", Toast.LENGTH_SHORT).show();
            moveTaskToBack(false);
        } else {
            finish();

        }

    }

    /**
     * Posts the closing report to MDTechCloseUpdate.do. Progress goes to 60 before connecting, 80
     * before writing, 90 after reading and 100 after parsing. The reply text comes from the
     * response's "results" array.
     */
    private class SendResponseAsyncTask extends
            AsyncTask<HashMap<String, String>, Integer, Double> {

        int myProgress;

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(HashMap<String, String>... parms) {
            // Progress rises in steps of one, and each step is published to the horizontal bar on
            // the UI thread.
            while (myProgress < 60) {

                myProgress++;
                publishProgress(myProgress);
            }

            postData(parms[0]);
            return null;
        }

        /**
         * Runs on the UI thread after postData, so ServerReplyAction sees the value postData
         * stored.
         */
        protected void onPostExecute(Double result) {
            ServerReplyAction(l_strServerReply);

        }

        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        public void postData(HashMap<String, String> parms) {

            // Endpoint that receives the closing report.
            String crunchifyURL = server_ipname + "/MDTechCloseUpdate.do";
            String line = "";
            String finalResult = "";
            String strResult = "";
            String strServerReply1 = "";
            try {
                URL url = new URL(crunchifyURL);

                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                try {
                    SSLContext sc;

                    sc = SSLContext.getInstance("TLS");

                    sc.init(null, null, new java.security.SecureRandom());
                    connection.setSSLSocketFactory(sc.getSocketFactory());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                while (myProgress < 80) {

                    myProgress++;
                    publishProgress(myProgress);
                }
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(new CommonUtils().getPostDataString(parms));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = connection.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            connection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        strResult += line;
                    }
                    br.close();
                } else {
                    strResult = "";
                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            while (myProgress < 90) {

                myProgress++;
                publishProgress(myProgress);

            }
            finalResult = strResult;

            JSONObject json;
            try {
                json = new JSONObject(finalResult);
                JSONArray results = null;

                // The reply is the "Reply" of the last element. [{"Reply":"A"},{"Reply":"B"}]
                // gives "B", and an empty array leaves "".
                results = json.getJSONArray("results");
                for (int i = 0; i < results.length(); i++) {
                    strServerReply1 = results.getJSONObject(i).getString(
                            "Reply");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // A failed request or parse stores "" here, which ServerReplyAction turns into the
            // connection error message.
            if (!strServerReply1.equals(null)) {

                l_strServerReply = strServerReply1;
            }
            while (myProgress < 100) {

                myProgress++;
                publishProgress(myProgress);

            }
        }

    }

    /**
     * On failure, also shows Play services' own error dialog, using request code 0.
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
     * Asks for high-accuracy fixes about every 10 s, accepting them no faster than every 5 s.
     */
    protected void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Connection results arrive in onConnected or onConnectionFailed. When the client is null, the
     * exception is printed and ignored.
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
     * Disconnecting ends the updates started in onConnected; a null client is handled the same way
     * as in onStart.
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
     * First start of location updates. onResume restarts them later, and only for a connected
     * client.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // Once connected with google api, get the location
        Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
        startLocationUpdates();

    }

    /**
     * Fixes are delivered to onLocationChanged on this activity.
     */
    protected void startLocationUpdates() {
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
        Log.d(TAG, "Location update started ..............: ");
    }

    @Override
    public void onConnectionSuspended(int cause) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "Connection failed: " + connectionResult.toString());
    }

    /**
     * Records the fix and the local time it arrived, then lets updateUI choose which coordinates
     * to keep.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "Firing onLocationChanged..............................................");
        mCurrentLocation = location;
        mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
        updateUI();
    }

    /**
     * Chooses the coordinates that are sent and displayed, based on
     * LatLonApproximity.CalculateDistance for the new fix. Above 250, the fix is saved to
     * preferences with a timestamp and used. Otherwise the saved LastLat/LastLon (default "0")
     * replace it. For example, a result of 300 stores and uses the new fix; 100 uses the saved
     * pair.
     */
    private void updateUI() {
        try {
            Log.d(TAG, "UI update initiated .............");
            if (null != mCurrentLocation) {

                String lat = String.valueOf(mCurrentLocation.getLatitude());
                String lng = String.valueOf(mCurrentLocation.getLongitude());

                // Check approximation level
                try {
                    // The second test is implied by the first, so only the 250 threshold decides.
                    if ((LatLonApproximity.CalculateDistance(lat, lng, this) > 250)
                            && (LatLonApproximity.CalculateDistance(lat, lng, this) > 0)) {
                        // get current date time with Date()
                        Date date = new Date();
                        SimpleDateFormat dateFormat = new SimpleDateFormat();
                        // format and store to shared preference
                        SharedPreferences.Editor l_ed = getSharedPreferences(PREFS_NAME, 0).edit();
                        l_ed.putString("LastLocationUpdateTS", dateFormat.format(date));

                        // store lat and lng
                        l_ed.putString("LastLat", lat);
                        l_ed.putString("LastLon", lng);
                        l_ed.commit();
                        l_strLat = lat;
                        l_strLon = lng;


                    } else {
                        // Get Stored lat and lng
                        SharedPreferences l_prefs = getSharedPreferences(
                                PREFS_NAME, 0);
                        l_prefs.edit();
                        l_strLat = l_prefs.getString("LastLat", "0");
                        l_strLon = l_prefs.getString("LastLon", "0");
                        lat = l_strLat;
                        lng = l_strLon;
                    }
                } catch (Exception e) {
                    // If the calculation throws, the new fix is used but not saved.
                    e.printStackTrace();
                    l_strLat = lat;
                    l_strLon = lng;
                }

                // Shows whichever pair was chosen above, not always the raw fix.
                TextView l_TxtViewCurrentLocation = (TextView) findViewById(R.id.lblcurrentlocation);
                l_TxtViewCurrentLocation.setText("Location: " + lat + ","
                        + lng);
            } else {
                Log.d(TAG, "location is null ...............");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The call is wrapped because removing updates from a client that never connected throws.
     */
    @Override
    protected void onPause() {
        try {
            super.onPause();
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void stopLocationUpdates() {
        try {
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Location update stopped .......................");
    }

    /**
     * Reads typeid (column 0) and typevalue (column 1) from the cached table into MyData items for
     * the title spinner. An empty table returns early and keeps whatever adapter the spinner
     * already had. Selecting an item records its typeid through spinnerCommonListner.
     */
    private void PopulateSpinner(final String strTableName) {
        MyData[] items = null;
        Spinner spinnerdemo;
        spinnerdemo = (Spinner) findViewById(R.id.spinSelectresolutiontitle);
        try {
            SQLConCMDBMasters entry2 = new SQLConCMDBMasters(this);
            entry2.open();
            Cursor c = entry2.readEntry(strTableName);
            int l_intRows = c.getCount();
            if (l_intRows == 0) {
                c.close();
                entry2.close();
                return;
            }
            items = new MyData[l_intRows];

            for (int i = 0; i < l_intRows; i++) {
                items[i] = new MyData(c.getString(0), c.getString(1));
                c.moveToNext();
            }
            c.close();
            entry2.close();
            ArrayAdapter<MyData> adapter1 = new ArrayAdapter<MyData>(this,
                    android.R.layout.simple_spinner_item, items);
            adapter1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinnerdemo.setAdapter(adapter1);

            final MyData[] finalItems = items;
            spinnerdemo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    // position indexes the array captured with this listener, which lines up with
                    // the MyData adapter set just above.
                    MyData l_strTemp = finalItems[position];
                    String l_strId = l_strTemp.getTypeid();
                    String l_strValue = l_strTemp.getTypevalue();
                    Log.d(TAG, "typeid:" + l_strId);
                    Log.d(TAG, "typevalue:" + l_strId);
                    Log.d(TAG, "strTableName:" + strTableName);
                    spinnerCommonListner(l_strId, l_strValue, strTableName);
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }

            });

        } catch (Exception e) {
        }
    }

    /**
     * Only the typeid is kept; the value and table name are accepted but not stored.
     */
    private void spinnerCommonListner(String l_strId, String l_strValue, String strTableName) {

        l_strResolutionTitleTypeID = l_strId;

    }

    // Function to get Sign From Preference
    public void getSignFromPref() {
        // Restores a saved signature only for the same ticket label. For example, a stored
        // StoreSignTID of "Ticket ID: 123" with the label also reading "Ticket ID: 123" decodes
        // and shows the saved image. The label text is also copied into the l_strTicketID field,
        // which onActivityResult later saves.
        String l_strTicketID;
        String l_strTicketIDFromPref;
        SharedPreferences l_prefs = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor l_ed = l_prefs.edit();
        // Get Ticket ID from Preference
        l_strTicketIDFromPref = l_prefs.getString("StoreSignTID", "");
        // Get Ticket ID From View
        TextView t = (TextView) findViewById(R.id.lbltktid);
        l_strTicketID = t.getText().toString();
        this.l_strTicketID = l_strTicketID;
        // If they are not equal, it is new sign or second time signature is being done
        // Do nothing
        if (!l_strTicketIDFromPref.equals(l_strTicketID)) {
            //TicketID doesn't match
            return;
        }

        // Show Signature
        try {
            // Get Last Sign from preference
            l_strSign64String = l_prefs.getString("StoreSign64String", "");
            // Show Signature
            byte[] decodedString = Base64.decode(l_strSign64String, Base64.URL_SAFE | Base64.NO_WRAP);
            Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            ImageView imageView = (ImageView) findViewById(R.id.imageViewSign);
            imageView.setImageBitmap(Bitmap.createScaledBitmap(decodedByte, 400, 200, true));
            Toast toast = Toast.makeText(this, "Signature capturing successful", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.TOP, 105, 50);
            toast.show();

        } catch (Exception e) {
        }
    }

    /**
     * Runs one auto-suggest search. It posts to MDQueryMasters.do, replaces the cached
     * autofieldsmst_afm rows with the results, and collects their values. onPostExecute then puts
     * those values at the front of m_lstPartcode and rebinds the suggestions for the row typed
     * into last.
     */
    private class GetMastersDataSSLAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
        int myProgress;
        List<String> m_lstNewValues = new ArrayList<String>();
        String m_strReply = "";
        String m_strIMEI = "";
        String m_strTableName = "";

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(HashMap<String, String>... parms) {
            try {
                m_strTableName = "autofieldsmst_afm";
            } catch (Exception e) {
                e.printStackTrace();
            }

            postData(parms[0]);
            return null;
        }

        protected void onPostExecute(Double result) {
            if (m_strTableName.equals("autofieldsmst_afm")) {
                // Puts new values first. ["a","b"] plus new ["c"] becomes ["c","a","b"].
                m_lstPartcode.addAll(0, m_lstNewValues);
                // m_strReply is this task's own reply, so a failed search shows the connection
                // toast even after an earlier one succeeded.
                PopulateAutoSuggestAdapter(m_lstPartcode, m_strReply);
            }
        }

        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        public void postData(HashMap<String, String> parms) {
            // Endpoint for auto-suggest searches. The field's master table and typed text travel
            // as "searchcritera" and "subsearchcritera".
            String crunchifyURL = server_ipname + "/MDQueryMasters.do";
            String line = "";
            String strResult = "";

            try {
                URL url = new URL(crunchifyURL);
                HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
                try {
                    SSLContext sc;

                    sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new java.security.SecureRandom());
                    connection.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                connection.setReadTimeout(15000);
                connection.setConnectTimeout(15000);

                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(new CommonUtils().getPostDataString(parms));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = connection.getResponseCode();

                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(
                            connection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        strResult += line;
                    }
                    br.close();
                } else {
                    strResult = "";
                }
                connection.disconnect();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String finalResult;
            finalResult = strResult;

            JSONObject json;
            try {
                json = new JSONObject(finalResult);
                JSONArray results = null;

                // The old cached rows are deleted only once the "results" array has been found.
                results = json.getJSONArray("results");
                DeleteFromDB(m_strTableName);
                for (int i = 0; i < results.length(); i++) {
                    addRecordToDB(
                            (results.getJSONObject(i).getString("typeid"))
                                    + "",
                            (results.getJSONObject(i).getString("typevalue"))
                                    + "", m_strTableName);
                    // Entries are collected here and placed at the front of m_lstPartcode in
                    // onPostExecute, ahead of anything kept from earlier replies.
                    m_lstNewValues.add(results.getJSONObject(i).getString("typevalue"));


                }
                // "OK" is set only when the results array parsed. On failure m_strReply stays
                // empty, which PopulateAutoSuggestAdapter then checks.
                l_strServerReply = "OK";
                m_strReply = "OK";
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Binds the whole accumulated list to currenttext with a threshold of 3, opens the dropdown,
     * and hides the loading indicator. currenttext is read when the search finishes, so if the
     * user has moved to another auto-suggest row, the list goes to that row.
     */
    private void PopulateAutoSuggestAdapter(List<String> mStringArrayPartcode, String l_strServerReply) {

        // An empty reply shows the connection toast and returns, leaving the loading
        // indicator as it was.
        if (l_strServerReply.equals("")) {
            Toast toast = Toast.makeText(this, "Internet connection seems to be disconnected, Please check and try again", Toast.LENGTH_LONG);
            toast.show();
            return;
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1,
                mStringArrayPartcode);

        currenttext.setAdapter(adapter);
        // The dropdown filters the list only once three characters are typed.
        currenttext.setThreshold(3);
        adapter.notifyDataSetChanged();
        currenttext.showDropDown();
        mLoadingIndicator.setVisibility(View.GONE);
    }

    /**
     * Starts auto-suggest searches as the user types. For the DBD_CS_PM_CHECKLIST table, a search
     * runs whenever the text is one character or shorter. For other tables, the
     * l_blnAutoSuggestAsyncRequestCompleted flag allows one search per pass through three or four
     * characters.
     */
    public void updateAutoSuggestAdapter(AutoCompleteTextView text, final String l_strfieldMasterTabled, ProgressBar progressforvalue) {
        try {
            String l_strPartCode = text.getText().toString();

            // Remembers this row's views for PopulateAutoSuggestAdapter, which runs when the
            // search ends.
            currenttext = text;
            mLoadingIndicator = progressforvalue;

            if (l_strfieldMasterTabled.equals("DBD_CS_PM_CHECKLIST")) {
                // A length of 0 also qualifies, so clearing the box sends a search with empty
                // text. This branch sets the flag but never reads it.
                if (l_strPartCode.length() <= 1) {
                    // Do Async task
                    l_blnAutoSuggestAsyncRequestCompleted = false;
                    String l_strIMEI = "";
                    l_strIMEI = RandomNumberGeneration.GetRandomNumber(TCSubmitoldActivity.this)
                            + "";
                    HashMap<String, String> parms = new HashMap<String, String>();

                    //Fill parms with needed values.
                    parms.put("imei", l_strIMEI);
                    parms.put("ver", app_version);
                    parms.put("criteria", "additionfieldmastertable_afmt");
                    parms.put("searchcritera", l_strfieldMasterTabled);
                    parms.put("subsearchcritera", l_strPartCode);

                    new GetMastersDataSSLAsyncTask().execute(parms);

                }
            } else {

                // Past four characters the dropdown filters locally and no search is sent.
                if (l_strPartCode.length() > 4) {
                    return;
                }

                // Example: "abc" sends a search and clears the flag. "abcd" sends nothing while
                // the flag is clear. Deleting back to "abc" sets the flag and returns. Typing
                // "abcx" then searches again.
                if ((l_strPartCode.length() <= 3) && !(l_blnAutoSuggestAsyncRequestCompleted)) {
                    l_blnAutoSuggestAsyncRequestCompleted = true;
                    mLoadingIndicator.setVisibility(View.GONE);
                    return;

                }


                // If at least 3 letters are typed
                // and no request is pending, call WS
                if ((l_strPartCode.length() >= 3) && (l_blnAutoSuggestAsyncRequestCompleted)) {


                    // Shows the typed text as a toast at the start of each search.
                    Toast.makeText(TCSubmitoldActivity.this, l_strPartCode, Toast.LENGTH_LONG).show();
                    // Stays visible until PopulateAutoSuggestAdapter hides it after a successful
                    // reply.
                    mLoadingIndicator.setVisibility(View.VISIBLE);
                    l_blnAutoSuggestAsyncRequestCompleted = false;
                    String l_strIMEI = "";

                    l_strIMEI = RandomNumberGeneration.GetRandomNumber(TCSubmitoldActivity.this)
                            + "";

                    HashMap<String, String> parms = new HashMap<String, String>();

                    //Fill parms with needed values.
                    parms.put("imei", l_strIMEI);
                    parms.put("ver", app_version);
                    parms.put("criteria", "additionfieldmastertable_afmt");
                    parms.put("searchcritera", l_strfieldMasterTabled);
                    parms.put("subsearchcritera", l_strPartCode);
                    new GetMastersDataSSLAsyncTask().execute(parms);
                }
            }

        } catch (Exception e) {
        }


    }


}
