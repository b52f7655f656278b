/*
 * Collects a technician's close-out details for one ticket and posts them over HTTPS to the
 * tech-close endpoint. The details are resolution, visit mode, customer contact, serial number,
 * spares, conveyance, amount paid, signature, location and database-driven additional fields.
 * onCreate reads preferences and intent extras, starts two master downloads that refill local
 * tables, builds the spinners and inflates one additional-field row per local record.
 * onClickSubmitResponse validates and asks for confirmation, then SendResponseAsyncTask posts the
 * form and hands its reply to ServerReplyAction. A success reply clears the local checklist and
 * starts one multipart upload per existing checklist image; the upload numbered equal to total
 * returns to the ticket list. Fused location updates fill l_strLat and l_strLon between
 * onConnected or onResume and onPause. The shared fields l_strServerReply, total, lenghtOfFile and
 * size carry results between background tasks and the UI thread.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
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

public class TCSubmitActivity extends Activity  implements
        LocationListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener{
    /**
     * Holds the list dialog most recently opened by PopulateResolutionDescList or
     * PopulateHardwareList; each call replaces it with a new dialog.
     */
    AlertDialog alertDialogStores;
    /**
     * Written from the background threads of GetMastersDataAsyncTask, GetMastersDataSSLAsyncTask
     * and SendResponseAsyncTask, and read in SendResponseAsyncTask.onPostExecute; whichever task
     * wrote last decides what is read.
     */
    String l_strServerReply = "";
    /**
     * Copy of the tech-close reply, kept so the last checklist-image upload can show it in a toast
     * after navigating away.
     */
    String l_strServerFinalReply = "";
    /**
     * Base address from the "CustUrl" preference; each request appends its own path such as
     * "/MDTechCloseUpdate.do", so it must not end with a slash that doubles up.
     */
    String server_ipname = "";
    /**
     * Sent as "ver" with every request, including the multipart text parts, where an empty value
     * breaks the part split.
     */
    String app_version = "";
    /**
     * Latest auto-suggest values, replaced wholesale by GetMastersDataSSLAsyncTask.onPostExecute
     * rather than merged.
     */
    List<String> m_lstPartcode = new ArrayList<String>();
    /**
     * Coordinates sent as "lat" and "lon"; they stay empty until updateUI runs at least once, so a
     * submission before the first fix sends empty strings.
     */
    String l_strLat = "";
    String l_strLon = "";
    /**
     * Material Required spinner text kept current by handleSpinnerMaterialRequired;
     * onClickSubmitResponse reads the spinner again into its own local of the same name.
     */
    String l_strMR = "";
    private ArrayList<Integer> selectedItemsIndexList;
    /**
     * Name of the private preferences file used for every preference read and write in this
     * activity.
     */
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    /**
     * Signature image as Base64 text, set from the capture result or restored from preferences,
     * and posted as "sign64string"; empty when no signature exists.
     */
    String l_strSign64String = "";
    /**
     * Signer name from the capture result or from the "SignName" preference, posted as "signname".
     */
    String l_strSignName = "";
    /**
     * After getSignFromPref or a signature result, holds the lbltktid label text ("Ticket ID: "
     * plus the id), which keys the three signature preferences.
     */
    String l_strTicketID = "";
    String l_strticketID="";
    /**
     * From the "Product_Classification" extra: "Component" hides serial entry, "Device" shows the
     * message label and requires a serial when Material Required is "Yes".
     */
    String l_strProductClassification = "";
    /**
     * From the "Inc_Type" extra; "Installation" changes serial validation and the confirm title,
     * and the value also filters checklist and image rows in the local database.
     */
    String l_strIncType = "";
    /**
     * Compared with the entered serial for non-installation tickets to choose the confirmation
     * dialog title.
     */
    String l_strReplaceSerialNo = "";
    /**
     * Type id of the resolution title chosen in a spinner filled by PopulateSpinner; set through
     * spinnerCommonListner.
     */
    String l_strResolutionTitleTypeID = "";
    /**
     * Last value picked in the conveyance spinner, "No" or "Yes", posted as "conveyance".
     */
    String l_strconveyance = "";
    /**
     * Auto-complete field that changed most recently; PopulateAutoSuggestAdapter fills this field,
     * so with several auto-suggest rows the results go to whichever was typed in last.
     */
    AutoCompleteTextView currenttext;
    SharedPreferences settings;
    /**
     * File path of a logo image; when no file exists there, the packaged drawable is shown
     * instead.
     */
    String l_strLocImgurlFromInternalstorage = "";
    /**
     * Gate for auto-suggest requests: set false when a request starts and set back to true only in
     * updateAutoSuggestAdapter when the text shrinks to three characters or fewer.
     */
    boolean l_blnAutoSuggestAsyncRequestCompleted = true;
    /**
     * Progress bar of the auto-suggest row that changed last; PopulateAutoSuggestAdapter hides it
     * once results arrive.
     */
    private ProgressBar mLoadingIndicator;
    private ProgressBar mLoadingIndicatorassetmake;
    /**
     * Resolution text returned under request code 1; onActivityResult stores it here with
     * backFromChildActivty set, and onResume copies it into txt_resolution and clears the flag.
     */
    String strResolutionFromChildActivity = "";
    /**
     * From the "Sub_Ticket_Flag" extra; "Y" hides serial and spares controls and sends an empty
     * "sparesconsumeflag".
     */
    String l_strSubTicketFlag= "";
    /**
     * The "Json" extra, posted unchanged under the same key.
     */
    String l_strParameterJson ="";
    /**
     * True between a request-code-1 result and the next onResume, which consumes it once.
     */
    boolean backFromChildActivty = false;
    /**
     * Request code for BarcodeCaptureActivity, 100; the Integer is unboxed when compared with the
     * int request code.
     */
    Integer BARCODE_READER_REQUEST_CODE = 100;
    /**
     * Content and format of the last external scan, set from the IntentIntegrator result.
     */
    private String codeFormat;
    private String codeContent;
    /**
     * Slide animations loaded in onCreate.
     */
    private Animation animationDown, animationUp;

    /**
     * Request code 101 for CaptureSignatureActivity, matched first in onActivityResult.
     */
    public static final int SIGNATURE_ACTIVITY = 101;

    LinearLayout root;
    TextView t[];

    /**
     * Horizontal bar that the onProgressUpdate methods of the master and submit tasks drive.
     */
    ProgressBar progressBar;

    /**
     * Created and shown only when at least one checklist image file exists; each upload advances
     * it and the upload numbered total dismisses it.
     */
    ProgressDialog progressDialog;
    /**
     * Sliding panel; its listener pins an anchored panel at 0.8 and a tap on the faded area
     * collapses it.
     */
    private SlidingUpPanelLayout mLayout;

    /**
     * Adapter of the open multiple-choice dialog; the item-click handlers read items from this
     * field, so each Populate method replaces it before showing its list.
     */
    ArrayAdapter<String> adapter;
    private EditText editTxtSerialNo;
    private static final String TAG = "LocationActivity";
    /**
     * Location requests ask for an update every 10 000 ms and accept them as often as every 5 000
     * ms.
     */
    private static final long INTERVAL = 1000 * 10;
    private static final long FASTEST_INTERVAL = 1000 * 5;
    /**
     * Built by createLocationRequest before the client exists; startLocationUpdates passes it each
     * time updates begin.
     */
    LocationRequest mLocationRequest;
    GoogleApiClient mGoogleApiClient;
    /**
     * Latest fix and its local time string, set in onLocationChanged before updateUI reads the
     * fix.
     */
    Location mCurrentLocation;
    String mLastUpdateTime;
    private int id = 0;
    /**
     * Number of existing checklist image files in the current upload batch; each upload divides
     * 100 by it for its progress step and compares its own sequence number with it.
     */
    int total=0;
    /**
     * Next sequence number for a checklist upload, reset to 1 before each batch; with three files
     * the uploads carry 1, 2 and 3.
     */
    int lenghtOfFile= 1;
    /**
     * Running progress pushed to progressDialog; each upload adds 100 / total, so with total 3 it
     * reads 33, 66, 99.
     */
    int size=0;
    /**
     * Sets up the form in order: logo and preferences, location client, ticket extras, background
     * master downloads, static spinners and their listeners, cached signature, sliding panel and
     * finally the additional-field rows. The second try block swallows any exception, so a failure
     * stops setup at that step and leaves every later control unconfigured.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_submit);

        final SharedPreferences getPrefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Logo loading is isolated in its own try so that a bad image file cannot stop the rest of
        // setup.
        try
        {
            server_ipname = getPrefs.getString("CustUrl", "");
            app_version = getPrefs.getString("Appver", "");
            l_strLocImgurlFromInternalstorage = getPrefs.getString("LocalImgUrl", "");
            ImageView imageViewLogo = (ImageView) findViewById(R.id.logo);
            File lfile = new File(l_strLocImgurlFromInternalstorage);
            if(lfile.exists())
            {
                Bitmap myBitmap = BitmapFactory.decodeFile(lfile.getAbsolutePath());
                imageViewLogo.setImageBitmap(myBitmap);
            }
            else
            {
                imageViewLogo.setImageResource(R.drawable.unopoint_logo);
            }
        }
        catch (Exception ex)
        {
        }
        // Everything after the logo shares this one try; an exception from any line ends
        // onCreate's setup silently.
        try
        {
            editTxtSerialNo = (EditText)findViewById(R.id.txt_SerialNo);
            progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
            progressBar.setProgress(0);

            // When Play services is unavailable the client stays null: onStart's connect then
            // throws and is caught, no fix ever arrives, and lat and lon are sent empty.
            if (!isGooglePlayServicesAvailable()) {
                Log.e("TAG", "unable to connect to google play services.");
            }
            else{
                createLocationRequest();

                // The client is only built here; connect happens in onStart and disconnect in
                // onStop.
                mGoogleApiClient = new GoogleApiClient.Builder(this)
                        .addApi(LocationServices.API)
                        .addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this)
                        .build();
            }

            // This local shadows the field of the same name: it starts from the "TicketID"
            // preference and the "Ticket_ID" extra overrides it when extras exist.
            String l_strTicketID = getPrefs.getString("TicketID", "");
            TextView lblServerReply=(TextView)findViewById(R.id.lblServerReply);
            // Shows the reply that ServerReplyStore saved after the last tech-close attempt.
            lblServerReply.setText("Last Server Reply: "+ getPrefs.getString("ServerReplyStoreTC", ""));

            Bundle extras = getIntent().getExtras();
            // Each getString returns null for a key that is absent; a null classification or
            // sub-ticket flag makes the equals calls below throw into the catch, ending setup.
            if (extras != null) {
                l_strTicketID = extras.getString("Ticket_ID");
                l_strProductClassification = extras.getString("Product_Classification");
                l_strReplaceSerialNo = extras.getString("Replace_SerialNo");
                l_strIncType = extras.getString("Inc_Type");
                l_strSubTicketFlag = extras.getString("Sub_Ticket_Flag");
                l_strParameterJson = extras.getString("Json");
            }
            // l_strticketID keeps the bare ticket id for the checklist-image upload and for
            // clearing the checklist rows and preference after a successful close.
            l_strticketID = l_strTicketID;
            //Resolution title master
            String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);
            // The two master requests differ only in "criteria", which selects the table the
            // download refills.
            HashMap<String, String> postDataParamsResolutionTitle = new HashMap<String, String>();
            postDataParamsResolutionTitle.put("imei", l_strIMEI);
            postDataParamsResolutionTitle.put("ver", app_version);
            postDataParamsResolutionTitle.put("criteria", "resolutiontitlemaster_rtm");
            // When the title download finishes, its onPostExecute repopulates the resolution-title
            // spinner from the refreshed table.
            GetMastersDataAsyncTask getresolutitle =new GetMastersDataAsyncTask();
            getresolutitle.execute(postDataParamsResolutionTitle);

            //Resolution description master

            HashMap<String, String> postDataParamsResolutionDesc = new HashMap<String, String>();
            postDataParamsResolutionDesc.put("imei", l_strIMEI);
            postDataParamsResolutionDesc.put("ver", app_version);
            postDataParamsResolutionDesc.put("criteria", "resolutiondescmaster_rdm");
            // The description download only refills the local table that
            // PopulateResolutionDescList reads later; it changes no view.
            GetMastersDataAsyncTask getresolutionDesc =new GetMastersDataAsyncTask();
            getresolutionDesc.execute(postDataParamsResolutionDesc);

            // Fills the title spinner from rows cached by an earlier download; an empty table
            // leaves the spinner untouched.
            PopulateSpinner("resolutiontitlemaster_rtm");
            EditText editText_TktID=(EditText)findViewById(R.id.txt_tktid);
            editText_TktID.setText(l_strTicketID);
            // The hidden field keeps the bare id; onClickSubmitResponse validates and posts its
            // text, and ServerReplyActionForFileSubmit looks up images by it.
            editText_TktID.setVisibility(View.GONE);
            TextView tktid=(TextView) findViewById(R.id.lbltktid);
            // getSignFromPref, called later in this method, keys its preferences by this label
            // text, so it must run after the label is set.
            tktid.setText("Ticket ID: "+l_strTicketID);

            // A component has no serial: the label, the message, the input and the scan button are
            // hidden and the text is cleared so nothing stale is posted.
            if(l_strProductClassification.equals("Component"))
            {
                TextView lblSerialNo=(TextView) findViewById(R.id.lblSerialNo);
                lblSerialNo.setText("");
                lblSerialNo.setVisibility(View.GONE);
                TextView lblMessage=(TextView) findViewById(R.id.lblMessage);
                lblMessage.setVisibility(View.GONE);
                EditText edit_SerialNo=(EditText)findViewById(R.id.txt_SerialNo);
                edit_SerialNo.setText("");
                edit_SerialNo.setVisibility(View.GONE);
                Button btn_Scan=(Button)findViewById(R.id.but_scan);
                btn_Scan.setVisibility(View.GONE);
            }
            else
            {
                // Only "Device" shows the message label; every other non-component classification
                // hides it while still showing serial entry.
                if(l_strProductClassification.equals("Device"))
                {
                    TextView lblMessage=(TextView) findViewById(R.id.lblMessage);
                    lblMessage.setVisibility(View.VISIBLE);
                }
                else
                {
                    TextView lblMessage=(TextView) findViewById(R.id.lblMessage);
                    lblMessage.setVisibility(View.GONE);
                }
                TextView lblSerialNo=(TextView) findViewById(R.id.lblSerialNo);
                lblSerialNo.setVisibility(View.VISIBLE);
                EditText edit_SerialNo=(EditText)findViewById(R.id.txt_SerialNo);
                edit_SerialNo.setVisibility(View.VISIBLE);
                Button btn_Scan=(Button)findViewById(R.id.but_scan);
                btn_Scan.setVisibility(View.VISIBLE);
            }
            // The sub-ticket branch runs after the classification branch and overrides it, hiding
            // serial entry and the Material Required controls whatever the classification.
            if (l_strSubTicketFlag.equals("Y")){
                TextView lblSerialNo=(TextView) findViewById(R.id.lblSerialNo);
                lblSerialNo.setText("");
                lblSerialNo.setVisibility(View.GONE);
                TextView lblMessage=(TextView) findViewById(R.id.lblMessage);
                lblMessage.setVisibility(View.GONE);
                EditText edit_SerialNo=(EditText)findViewById(R.id.txt_SerialNo);
                edit_SerialNo.setText("");
                edit_SerialNo.setVisibility(View.GONE);
                Button btn_Scan=(Button)findViewById(R.id.but_scan);
                btn_Scan.setVisibility(View.GONE);

                // Material Required stays hidden at its first item, and the posted
                // "sparesconsumeflag" is empty anyway for sub tickets.
                TextView lblSPinmaterialReq=(TextView) findViewById(R.id.lblSpinMaterialRequired);
                lblSPinmaterialReq.setVisibility(View.GONE);
                Spinner spinmaterialReq = (Spinner) findViewById(R.id.spinSelectMaterialRequired);
                spinmaterialReq.setVisibility(View.GONE);
            }
            // "Select" is item 0 and so the initial choice; submission expects the user to move
            // off it.
            Spinner spinVisitCoordinated1 = (Spinner)findViewById(R.id.spinSelectVisitCoordinated);
            List<String> visitcoordinated = new ArrayList<String>();
            visitcoordinated.add("Select");
            visitcoordinated.add("Visited The Site");
            visitcoordinated.add("Coordinated with Customer");
            ArrayAdapter<String> dataAdapter1  = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item, visitcoordinated);
            spinVisitCoordinated1.setAdapter(dataAdapter1);
            //spinamountpaid
            Spinner spinamountpaid = (Spinner)findViewById(R.id.spinSelectAmountPaid);
            List<String> visitamount = new ArrayList<String>();
            visitamount.add("Select");
            visitamount.add("Yes");
            visitamount.add("No");
            ArrayAdapter<String> dataAdapterspinamount = new ArrayAdapter<String> (this, android.R.layout.simple_spinner_item, visitamount);
            spinamountpaid.setAdapter(dataAdapterspinamount);
            spinamountpaid.setAdapter(dataAdapterspinamount);
            // The amount field is shown only for "Yes"; the spinner also reports its initial
            // selection, so the field starts hidden.
            spinamountpaid.setOnItemSelectedListener(
                    new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            Spinner spinAmountPaid = (Spinner)findViewById(R.id.spinSelectAmountPaid);
                            String strAmountPaid=spinAmountPaid.getSelectedItem().toString();
                            if(strAmountPaid.equals("Yes"))
                            {
                                TextView lblamountpaid = (TextView) findViewById(R.id.lblamountpaid);
                                lblamountpaid.setVisibility(View.VISIBLE);
                                EditText txt_amountpaid = (EditText) findViewById(R.id.txt_amountpaid);
                                txt_amountpaid.setVisibility(View.VISIBLE);
                            }
                            else
                            {
                                TextView lblamountpaid = (TextView) findViewById(R.id.lblamountpaid);
                                lblamountpaid.setVisibility(View.GONE);
                                EditText txt_amountpaid = (EditText) findViewById(R.id.txt_amountpaid);
                                txt_amountpaid.setVisibility(View.GONE);
                            }
                            // Refreshes l_strMR on every amount change as well, so the field
                            // always matches the Material Required spinner.
                            handleSpinnerMaterialRequired();
                        }
                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    }
            );
            // A fixed list of titles with "Select" first, which the submit check rejects.
            Spinner splresolutionTitle = (Spinner)findViewById(R.id.spinSelectresolutiontitle);
            List<String> resolutiontitleList = new ArrayList<String>();
            resolutiontitleList.add("Select");
            resolutiontitleList.add("Standard Installation");
            resolutiontitleList.add("Break-Down");
            resolutiontitleList.add("Maintenance");
            resolutiontitleList.add("Service Request");
            ArrayAdapter<String> resolutiontitledataAdapter  = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item, resolutiontitleList);
            // This fixed list replaces the adapter PopulateSpinner set above; when the title
            // download completes, PopulateSpinner runs again and, if the table has rows, swaps in
            // the cached titles and its listener.
            splresolutionTitle.setAdapter(resolutiontitledataAdapter);

            //Spinner Material Required
            Spinner splMaterialRequired = (Spinner) findViewById(R.id.spinSelectMaterialRequired);
            // "No" is item 0, so Material Required defaults to "No", which for an installation
            // makes a serial number mandatory.
            List<String> materialRequiredList = new ArrayList<String>();
            materialRequiredList.add("No");
            materialRequiredList.add("Yes");
            materialRequiredList.add("Spare requested not used");
            ArrayAdapter<String> materialRequiredAdapter = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item, materialRequiredList);
            splMaterialRequired.setAdapter(materialRequiredAdapter);

            // Each selection copies the chosen text into l_strMR through
            // handleSpinnerMaterialRequired.
            splMaterialRequired.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    Spinner spin = (Spinner)findViewById(R.id.spinSelectMaterialRequired);
                    String l_strItem = spin.getSelectedItem().toString();

                    handleSpinnerMaterialRequired();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

            //Spinner - if any problem needs to be observed before handedover to customer
            Spinner splunderobservation = (Spinner)findViewById(R.id.spinSelectunderobservation);
            // "No" is the default; the chosen text is posted as "UnderObservation".
            List<String> underobservationList = new ArrayList<String>();
            underobservationList.add("No");
            underobservationList.add("Yes");
            ArrayAdapter<String> underobservationadapter  = new ArrayAdapter<String> (this,android.R.layout.simple_spinner_item, underobservationList);
            splunderobservation.setAdapter(underobservationadapter);

            //Spinner conveyance
            Spinner splConveyance = (Spinner)findViewById(R.id.spinSelectConveyance);
            // Conveyance defaults to "No"; picking "Yes" opens the expense screen for this ticket.
            List<String> conveyanceList = new ArrayList<String>();
            conveyanceList.add("No");
            conveyanceList.add("Yes");
            ArrayAdapter<String> conveyanceadapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item, conveyanceList);
            splConveyance.setAdapter(conveyanceadapter);
            // Anonymous listeners can only capture effectively final locals, so the ticket id
            // resolved from the preference and extras is copied here.
            final String finalL_strTicketID = l_strTicketID;
            splConveyance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
            {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
                {
                    Spinner spinconveyance = (Spinner)findViewById(R.id.spinSelectConveyance);
                    String l_strItem = spinconveyance.getSelectedItem().toString();
                    l_strconveyance = l_strItem;
                    // Every change to "Yes" starts ClaimExpenseNewActivity with the same ticket
                    // extras this screen received, so reselecting it opens the screen again.
                    if (l_strItem.equals("Yes"))
                    {
                        Intent intent = new Intent(getBaseContext(), ClaimExpenseNewActivity.class);
                        intent.putExtra("Ticket_ID", finalL_strTicketID);
                        intent.putExtra("Product_Classification", l_strProductClassification);
                        intent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
                        intent.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
                        intent.putExtra("Inc_Type", l_strIncType);
                        TCSubmitActivity.this.startActivity(intent);
                    }
                    // The stored conveyance value is refreshed before this call, so a submission
                    // sends the last choice even if the expense screen was abandoned.
                    handleSpinnerMaterialRequired();

                }
                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {
                }
            });
            //Display Cached Sign
            getSignFromPref();

            //sliding layout
            animationUp = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_up);
            animationDown = AnimationUtils.loadAnimation(getApplicationContext(),
                    R.anim.slide_down);
            // The sliding panel must be found before its listeners are attached; a missing view
            // throws into the setup catch.
            mLayout =  (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

            mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    Log.i(TAG, "onPanelSlide, offset " + slideOffset);
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    Log.i(TAG, "onPanelStateChanged " + newState);
                    String l_strPanelState=""+newState;
                    // When the user anchors the panel, the anchor point is fixed at 0.8 and the
                    // state reapplied so the panel settles there.
                    if(l_strPanelState.equals("ANCHORED"))
                    {
                        mLayout.setAnchorPoint(0.8f);
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    }
                }
            });
            // Tapping the faded area outside the panel collapses it, the same state onClickCancel
            // sets.
            mLayout.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });

            //Additional fields
            AdditionalField();

        }
        catch (Exception e){}

    }

    /**
     * Inflates one row into linearLayout11 for each record of the local "additionfieldmaster_afm"
     * table; onCreate calls it last. onClickSubmitResponse later walks these rows in order, so
     * their order sets the numbering of the posted fieldlabelN and fieldvalueN pairs. An exception
     * stops adding rows but keeps those already added.
     */
    private void AdditionalField() throws JSONException{
        try
        {
            // Asks the runtime to finalize and collect before the database is opened; these calls
            // are only requests to the runtime.
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
            // The connection is opened here and left open after the loop.
            SQLConCMDBMasters objconcmdbmaster = new SQLConCMDBMasters(TCSubmitActivity.this);
            objconcmdbmaster.open();

            // An empty table adds no rows, and submission then sends no numbered field pairs.
            for (final SQLDataMasters record : objconcmdbmaster.getAllRecordsfromadditional("additionfieldmaster_afm")) {
                LinearLayout l= (LinearLayout) findViewById(R.id.linearLayout11);
                LayoutInflater inflater = getLayoutInflater();
                // Inflated with no parent and attached by addView at the end of each pass.
                LinearLayout cat1_categoryLayout = (LinearLayout) inflater.inflate(R.layout.rowdetailforadditionalfield,null);

                TextView tvlabel = (TextView) cat1_categoryLayout.findViewById(R.id.tvlabel);
                tvlabel.setText("" + record.getM_strfieldlabel());
                tvlabel.setTextSize(16);
                tvlabel.setTypeface(null, Typeface.BOLD);

                // Each row keeps its master table, type, mandatory flag and source value as text
                // in its own views, so the text watcher and onClickSubmitResponse read them back
                // from the row without the record.
                final TextView tvfieldMasterTable = (TextView) cat1_categoryLayout.findViewById(R.id.tvfieldMasterTable);
                tvfieldMasterTable.setText("" + record.getM_strfieldMasterTable());
                TextView tvfieldtype = (TextView) cat1_categoryLayout.findViewById(R.id.tvfieldtype);
                tvfieldtype.setText("" + record.getM_strfieldtype());
                TextView tvmanadatory = (TextView) cat1_categoryLayout.findViewById(R.id.tvmanadatory);
                tvmanadatory.setText("" + record.getM_strfieldmanadatory());
                //Y = Mandatory
                TextView tvfieldvaluefromMaster = (TextView) cat1_categoryLayout.findViewById(R.id.tvfieldvaluefromMaster);
                tvfieldvaluefromMaster.setText("" + record.getM_strfieldvaluefromMaster());

                // Only the exact type "Auto Suggest" gets a search field; the plain EditText and
                // the loading bar are hidden until a search begins.
                if(record.getM_strfieldtype().equals("Auto Suggest"))
                {
                    final EditText editText1 =(EditText)cat1_categoryLayout.findViewById(R.id.txt_value);
                    editText1.setVisibility(View.GONE);
                    ProgressBar pb =(ProgressBar)cat1_categoryLayout.findViewById(R.id.pb_loading_indicator);
                    pb.setVisibility(View.GONE);
                    final AutoCompleteTextView autoCompleteTextView=(AutoCompleteTextView)cat1_categoryLayout.findViewById(R.id.autoCompleteTextView1);
                    autoCompleteTextView.setHint("Search for " + record.getM_strfieldlabel());

                    // The row's own progress bar is captured so the watcher passes the right
                    // indicator for this row.
                    final ProgressBar mLoadingIndicatorForvalue = pb;
                    // Every text change, including ones made by picking a suggestion, goes to
                    // updateAutoSuggestAdapter with this row's master table name.
                    autoCompleteTextView.addTextChangedListener(new TextWatcher() {
                        public void afterTextChanged(Editable s) {
                        }

                        public void beforeTextChanged(CharSequence s, int start,
                                                      int count, int after) {
                        }

                        public void onTextChanged(CharSequence s, int start,
                                                  int before, int count) {
                            updateAutoSuggestAdapter(autoCompleteTextView,tvfieldMasterTable.getText().toString(),mLoadingIndicatorForvalue);
                        }
                    });

                }
                else{

                    // Every other type keeps the plain EditText, which validation and submission
                    // read for those rows.
                    AutoCompleteTextView autoCompleteTextView=(AutoCompleteTextView)cat1_categoryLayout.findViewById(R.id.autoCompleteTextView1);
                    autoCompleteTextView.setVisibility(View.GONE);
                }


                // Rows are appended in table order.
                l.addView(cat1_categoryLayout);

            }
        }

        catch (Exception valueEx) {
            valueEx.printStackTrace();
        }
    }

    /**
     * Makes the drag view visible and collapses the sliding panel; nothing entered in the form is
     * cleared.
     */
    public void onClickCancel(View view) {
        LinearLayout lineardragview=(LinearLayout)findViewById(R.id.dragView);
        lineardragview.setVisibility(View.VISIBLE);
        LinearLayout l= (LinearLayout)findViewById(R.id.linearLayout10);

        List<String> l_strSelectedAns= new ArrayList<String>();

        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

    }

    /**
     * Builds checklist rows into linearLayout10 from the local records for l_strIncType.
     * "category" rows add a heading, "text" rows show an answer box, and "dropdown" rows fill a
     * spinner from a comma-separated answer string. A record of any other type has its row
     * inflated but never added to the layout.
     */
    private void ServerreplyAction() throws JSONException{

        System.runFinalization();
        Runtime.getRuntime().gc();
        System.gc();
        SQLConCMDBMasters objconcmdbmaster = new SQLConCMDBMasters(this);
        objconcmdbmaster.open();
        // The records are read in the order the database returns them, which becomes the on-screen
        // order of headings and questions.
        for (final SQLDataMasters record : objconcmdbmaster.getAllRecords(l_strIncType,"")) {
            LinearLayout l= (LinearLayout)findViewById(R.id.linearLayout10);

            // A category record becomes a heading row only and skips the question row entirely.
            if (record.m_strTypeExtra.equals("category")) {

                LayoutInflater inflater = getLayoutInflater();
                LinearLayout cat1_categoryLayout = (LinearLayout) inflater.inflate(R.layout.rowcategory, null);
                TextView tvQuestion = (TextView) cat1_categoryLayout.findViewById(R.id.categoryValue);
                tvQuestion.setText(record.m_strTypeValue);
                tvQuestion.setVisibility(View.VISIBLE);
                l.addView(cat1_categoryLayout);
                continue;
            }

            // Question rows use a separate layout from headings; the question text is shown bold
            // at size 16.
            LayoutInflater inflater = getLayoutInflater();

            LinearLayout cat1_categoryLayout = (LinearLayout) inflater.inflate(R.layout.rowdetail,null);
            TextView tvquestion = (TextView) cat1_categoryLayout.findViewById(R.id.tvQuestion);
            tvquestion.setText("" + record.getM_strTypeValue());
            tvquestion.setTextSize(16);
            tvquestion.setTypeface(null, Typeface.BOLD);

            //textbox
            if (record.m_strTypeExtra.equals("text")) {


                TextView tvQuestion = (TextView) cat1_categoryLayout.findViewById(R.id.tvQuestion1);
                // Only the answer box is made visible; its text is not read back here.
                final EditText editText =(EditText)cat1_categoryLayout.findViewById(R.id.txt_InsertAns);

                editText.setVisibility(View.VISIBLE);
                l.addView(cat1_categoryLayout);
                continue;

            }

            //Drop Down and Record ID
            if(record.m_strTypeExtra.equals("dropdown")) {

                // The spinner's choices come from the first answer string stored for this record's
                // type id.
                Spinner spCatRecordID = (Spinner) cat1_categoryLayout.findViewById(R.id.SelectAnswer);
                List<String> categories1 = objconcmdbmaster.getAllAnswer(record.getM_strTypeID());
                final List<String> categories = new ArrayList<String>();
                // The first answer is read without a size check, so a dropdown record needs at
                // least one stored answer.
                String word = "" + categories1.get(0);
                if (word.contains(",")) {
                    String[] parts = word.split(",");
                    for (int i = 0; i < parts.length; i++) {
                        categories.add(parts[i]);
                    }
                } else {
                    categories.add(word);
                }

                // "Select" is put ahead of the split values; for "Yes,No,NA" the spinner shows
                // Select, Yes, No, NA, and for "OK" it shows Select, OK. Spaces after commas are
                // kept in the values.
                categories.add(0, "Select");
                ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_dropdown_item_1line, categories);

                spCatRecordID.setVisibility(View.VISIBLE);
                spCatRecordID.setAdapter(dataAdapter);
                l.addView(cat1_categoryLayout);
            }


        }
    }


    /**
     * OnClick Action on Button
     * @param view
     */
    public void onClickScan(View view){
        // The "BarcodeFormat" preference is read when the dialog opens, so a format changed in
        // Settings applies to the next time this button is pressed.
        final String MessageHeader = getString(R.string.scan_bar_code);
        SharedPreferences getPrefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final String m_strBarcodeFormat = getPrefs.getString("BarcodeFormat", "");

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

        //define the title
        dialogBuilder.setTitle(MessageHeader);

        //create list of items
        final CharSequence[] items = {"Setting", "Scan Internally", "Scan Externally","Cancel"};
        // The item index maps to the order of items above: 0 opens Settings, 1 scans in-app, 2
        // uses the external scanner, 3 closes the dialog.
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch(item){
                    case 0:
                        Intent settingintent=new Intent(getApplicationContext(),SettingActivity.class);
                        startActivity(settingintent);
                        break;

                    case 1:
                        // The result returns to onActivityResult under request code 100 and fills
                        // the serial field.
                        Intent intent = new Intent(getApplicationContext(), BarcodeCaptureActivity.class);
                        startActivityForResult(intent, BARCODE_READER_REQUEST_CODE);

                        break;
                    case 2:
                        // The external scanner needs a format chosen in Settings; with none stored
                        // it only shows a toast.
                        if (m_strBarcodeFormat.equals("")) {
                            Toast.makeText(getApplicationContext(), "Please Update Barcode Type Through Setting", Toast.LENGTH_SHORT).show();

                        }
                        else {
                            // A stored format that matches none of the four names leaves l_Format
                            // null, and that null is passed to initiateScan as is.
                            Collection<String> l_Format = null;
                            IntentIntegrator integrator = new IntentIntegrator(TCSubmitActivity.this);
                            if (m_strBarcodeFormat.equals("ONE_D_CODE_TYPES")) {
                                l_Format = IntentIntegrator.ONE_D_CODE_TYPES;
                            } else if (m_strBarcodeFormat.equals("QR_CODE_TYPES")) {
                                l_Format = IntentIntegrator.QR_CODE_TYPES;
                            } else if (m_strBarcodeFormat.equals("DATA_MATRIX_TYPES")) {
                                l_Format = IntentIntegrator.DATA_MATRIX_TYPES;
                            } else if (m_strBarcodeFormat.equals("PRODUCT_CODE_TYPES")) {
                                l_Format = IntentIntegrator.PRODUCT_CODE_TYPES;
                            }
                            // IntentIntegrator uses its own request code, so the result arrives in
                            // the last branch of onActivityResult.
                            integrator.initiateScan(l_Format);
                        }
                        break;
                    case 3:
                        dialog.cancel();
                        break;

                }
            }
        });


        //display the objects on the screen
        AlertDialog alert = dialogBuilder.create();
        alert.show();



    }
    /**
     * Shows the pop_upmessage layout in a dialog with a single "Cancel" button that only closes
     * it.
     */
    public void showmessageonpopup(View view){
        // Prepare the alert dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(TCSubmitActivity.this);
        // The positive button is labelled "Cancel" and its handler does nothing, so tapping it
        // just dismisses the dialog.
        alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        AlertDialog alertDialog = alertDialogBuilder.create();

        // You have to inflate the view
        LayoutInflater inflater = getLayoutInflater();
        // and inflate the xml before passing it
        // to the alert dialog
        View dialogLayout = inflater.inflate(R.layout.pop_upmessage, null);
        alertDialog.setView(dialogLayout);
        // The title bar is removed before show, since a window feature must be requested before
        // the dialog's content is created.
        alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        alertDialog.show();

        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface arg0) {

            }
        });

    }
    /**
     * Opens the multiple-choice list of cached resolution descriptions.
     */
    public void onClickShowResolutionDialog(View v)
    {
        //Define List to be shown in Dialog
        PopulateResolutionDescList();
    }
    /**
     * Lists column 1 of every "resolutiondescmaster_rdm" row in a multiple-choice dialog; each tap
     * rewrites txt_resolution from all checked items. An empty table opens an empty list.
     */
    private void PopulateResolutionDescList() {
        try {
            SQLConCMDBMasters objconcmdbmaster = new SQLConCMDBMasters(this);
            objconcmdbmaster.open();
            Cursor cData = objconcmdbmaster.readEntry("resolutiondescmaster_rdm");
            // The loop reads before it moves, so readEntry must return the cursor already
            // positioned on its first row.
            int count = cData.getCount();
            final ArrayList<String> arrayStoreName=new ArrayList<String>();
            String topic = "";
            // The cursor and connection are closed before the dialog opens, so the list holds
            // plain strings, not live rows.
            for (int i = 0; i < count; i++) {
                topic = cData.getString(1);
                arrayStoreName.add(topic);
                cData.moveToNext();

            }
            cData.close();
            objconcmdbmaster.close();

            adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, arrayStoreName);
            final ListView listView = new ListView(this);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // The text is rebuilt from every checked position on each tap, so unchecking an item
            // removes it from the resolution.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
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
                    for (int i = 0; i < selectedItems.size(); i++) {
                        outputStrArr[i] = selectedItems.get(i);

                    }
                    // Arrays.toString of {"A","B"} gives "[A, B]"; the brackets are cut and commas
                    // become newlines, leaving " A\n B". A description that itself contains a
                    // comma is split across lines too.
                    String out1 = Arrays.toString(outputStrArr);
                    out1 = " " + out1.substring(1, out1.length() - 1).replaceAll(",", "\n");
                    EditText txt_resolution=(EditText) findViewById(R.id.txt_resolution);
                    txt_resolution.setText(out1);
                }
            });
            // The dialog has no buttons; it is closed by touching outside or pressing back, and
            // txt_resolution already holds the choice.
            this.alertDialogStores = new AlertDialog.Builder(this).setView(listView).setTitle("Select Resolution:").show();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            ex.toString();
        }
    }


    /**
     * The child returns under SIGNATURE_ACTIVITY with "status", "ImageEncoded" and "SignName"
     * extras.
     */
    public void onClickGetSign(View view)
    {
        Intent myIntent = new Intent(getBaseContext(),CaptureSignatureActivity.class);
        startActivityForResult(myIntent, SIGNATURE_ACTIVITY);
    }

    /**
     * Handles results in order: request 101 from the signature screen, request 1 carrying a
     * resolution, request 100 from the in-app barcode reader, and any other code through
     * IntentIntegrator. Each signature capture is saved to preferences keyed by the label text, so
     * it survives leaving this screen.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        //Handle signature capture result
        if (requestCode == SIGNATURE_ACTIVITY)
        {
            // The intent and its extras are read before resultCode is checked, so a signature
            // result delivered without an intent throws here.
            Bundle bundle = intent.getExtras();
            String returnValue = bundle.getString("status");
            String l_strSign64Str = bundle.getString("ImageEncoded");
            // -1 is Activity.RESULT_OK; any other result code leaves the current signature in
            // place.
            if (resultCode == -1)
            {
                if (returnValue.equals("cancel"))
                { return; }
                // Status "cancel" returns before anything is stored, so the previous signature and
                // name are kept.
                l_strSignName = bundle.getString("SignName");
                l_strSign64String = l_strSign64Str;
                try {
                    // Re-reading the label means the keys below match those getSignFromPref builds
                    // on the next launch for this ticket.
                    l_strTicketID = ((TextView) findViewById(R.id.lbltktid)).getText().toString();
                    final SharedPreferences getPrefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = getPrefs.edit();
                    String l_strConcatenated64String = "StoreSign64String" + l_strTicketID;
                    //Store signature in Preferences
                    editor.putString(l_strConcatenated64String, l_strSign64String);
                    //Store Ticket ID in Preferences
                    l_strConcatenated64String = "StoreSignTID" + l_strTicketID;
                    // Saving the label text as the value lets getSignFromPref confirm that a
                    // stored signature belongs to the ticket now shown.
                    editor.putString(l_strConcatenated64String, l_strTicketID);

                    editor.putString("SignName"+l_strTicketID, l_strSignName);
                    editor.commit();
                }
                catch (Exception ex)
                {
                }
                // URL_SAFE with NO_WRAP must match the flags the capture screen used to encode, or
                // decoding fails.
                final int flags=Base64.URL_SAFE|Base64.NO_WRAP;
                byte[]  encodeByte=Base64.decode(l_strSign64Str,flags);
                Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0,encodeByte.length);
                // The bitmap is stretched to exactly 400 by 200 pixels whatever its original
                // proportions.
                Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                        bitmap, 400,200,true);

                ImageView img=(ImageView)findViewById(R.id.imageViewSign);
                img.setImageBitmap(resizedBitmap);
                // Only status "done" shows the toast; any other status except "cancel" still
                // stores and displays the signature.
                if (returnValue.equalsIgnoreCase("done")) {
                    // Signature Successfully Captured
                    Toast _Toast = Toast.makeText(this, "Signature capture successful!", Toast.LENGTH_SHORT);
                    _Toast.setGravity(Gravity.TOP | Gravity.CENTER_VERTICAL, 105, 50);
                    _Toast.show();
                }
            }
        }
        //Resolution returned from child activity
        else if (requestCode == 1)
        {
            // A result code other than RESULT_OK leaves the resolution text unchanged.
            if (resultCode == -1)
            {
                // The view is not updated here; onResume applies the text once because it runs
                // after this callback.
                strResolutionFromChildActivity = intent.getStringExtra("strResolutionString");
                backFromChildActivty = true;
            }
        }
        else
        {
            // Any request code other than SIGNATURE_ACTIVITY, 1 and 100 reaches
            // IntentIntegrator.parseActivityResult below.
            if (requestCode == BARCODE_READER_REQUEST_CODE) {

                // The in-app reader is checked against CommonStatusCodes.SUCCESS, not RESULT_OK,
                // so that activity must finish with that code.
                if (resultCode == CommonStatusCodes.SUCCESS) {
                    if (intent != null) {
                        try {
                            // The decoded value goes into the serial field; a missing "Barcode"
                            // extra throws and is ignored.
                            Barcode barcode = intent.getParcelableExtra("Barcode");
                            editTxtSerialNo.setText(barcode.displayValue);
                        } catch (Exception e) {

                        }
                    }
                }
            }
            else {

            try {
                // parseActivityResult returns null for a request code that is not
                // IntentIntegrator's, which leads to the "No scan data" toast.
                IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

                // A returned result's contents replace whatever was typed in the serial field.
                if (result != null) {
                    codeContent = result.getContents();
                    codeFormat = result.getFormatName();
                    //Populate Scanned Value
                    editTxtSerialNo.setText(codeContent);
                } else {
                    //We have nothing
                    Toast.makeText(getApplicationContext(), "No scan data received!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception ex) {
            }
        }
        }

    }

    /**
     * Applies a resolution returned from the child activity, then resumes location updates when
     * the client is already connected; onPause removes them.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(backFromChildActivty) {
            backFromChildActivty = false;
            EditText txt_resolution1 = (EditText) findViewById(R.id.txt_resolution);
            txt_resolution1.setText(strResolutionFromChildActivity);
        }
        // When the client is not yet connected, onConnected starts the updates instead.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            startLocationUpdates();
            Log.d(TAG, "Location update resumed .....................");
        }

    }

    /**
     * Validates in order: mandatory additional fields, ticket id, resolution, customer contact,
     * visit choice, resolution title, then serial rules by classification and incident type. Each
     * failed check shows a toast and returns. Once all pass, a dialog titled by the serial
     * comparison asks for confirmation, and "Yes" gathers every field into one parameter map and
     * starts SendResponseAsyncTask.
     */
    public void onClickSubmitResponse(View v)
    {   LinearLayout L_addfield = (LinearLayout) findViewById(R.id.linearLayout11);
        // Rows are checked in layout order and the first empty mandatory field stops submission
        // with its own label in the toast.
        for (int i = 0; i < L_addfield.getChildCount(); i++) {
            LinearLayout linearlayoutaddfield  = (LinearLayout) L_addfield.getChildAt(i);

            String fieldtype =((TextView) linearlayoutaddfield.findViewById(R.id.tvfieldtype)).getText().toString();
            String fieldlabel =((TextView) linearlayoutaddfield.findViewById(R.id.tvlabel)).getText().toString();
            String fieldmanadatory=((TextView) linearlayoutaddfield.findViewById(R.id.tvmanadatory)).getText().toString();

            // Only "Auto Suggest" and "Text" rows are checked; a mandatory row of any other type
            // passes empty.
            if (fieldmanadatory.equals("Y")) {
                if (fieldtype.equals("Auto Suggest")) {
                    String fieldvalue = ((AutoCompleteTextView) linearlayoutaddfield.findViewById(R.id.autoCompleteTextView1)).getText().toString().trim();
                    if (fieldvalue.equals("")) {
                        Toast.makeText(TCSubmitActivity.this, "Please Search For " + fieldlabel, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
            // Whitespace is trimmed for the check only; the unmodified text is posted later.
            if (fieldmanadatory.equals("Y")) {
                if (fieldtype.equals("Text")) {
                    String text = ((EditText) linearlayoutaddfield.findViewById(R.id.txt_value)).getText().toString().trim();

                    if (text.equals("")) {
                        Toast.makeText(TCSubmitActivity.this, "Please Enter " + fieldlabel, Toast.LENGTH_SHORT).show();
                        return;

                    }
                }
            }
        }
        // Reads the hidden ticket id field that onCreate filled.
        String l_strIncTktId = ((EditText) findViewById(R.id.txt_tktid)).getText().toString();
        TextView lblServerReply=(TextView)findViewById(R.id.lblServerReply);
        // The last reply label is cleared as soon as submit is pressed, even if a check below then
        // stops the submission.
        lblServerReply.setText("Last Server Reply:");
        String l_strIncResolution = ((EditText) findViewById(R.id.txt_resolution)).getText().toString();
        String l_strCustNamePhone = ((EditText) findViewById(R.id.txt_CustomerNamePhone)).getText().toString();
        //Get Description of selected Resolution
        Spinner splresolutionTitle = (Spinner)findViewById(R.id.spinSelectresolutiontitle);
        String l_strResolutionTitle=splresolutionTitle.getSelectedItem().toString();
        //Spinner for Visit or Coordinated with Customer
        Spinner splVisitCoordinated = (Spinner)findViewById(R.id.spinSelectVisitCoordinated);
        String l_strVisitCoordinated=splVisitCoordinated.getSelectedItem().toString();
        //Spinner for Amount Paid
        Spinner splamountpaid = (Spinner)findViewById(R.id.spinSelectAmountPaid);
        String l_strAmountPaid = splamountpaid.getSelectedItem().toString();
        //spinVisitCoordinated
        Spinner spinVisitCoordinated = (Spinner)findViewById(R.id.spinSelectVisitCoordinated);
        String l_strCV=spinVisitCoordinated.getSelectedItem().toString();

        // getText().toString() does not return null, so the length test alone decides.
        if (l_strIncTktId != null && l_strIncTktId.length() == 0)
        {
            Toast.makeText(getApplicationContext(),"Please enter proper Ticket ID", Toast.LENGTH_LONG).show();
            return;
        }
        if (l_strIncResolution != null && l_strIncResolution.length() == 0)
        {
            Toast.makeText(getApplicationContext(),"Resolution cannot be blank", Toast.LENGTH_LONG).show();
            return;
        }
        ////Validation for Customer Name
        if (l_strCustNamePhone != null && l_strCustNamePhone.length() == 0)
        {
            Toast.makeText(getApplicationContext(),"Customer Name and Phone cannot be blank", Toast.LENGTH_LONG).show();
            return;
        }
        if (l_strVisitCoordinated=="Select")
        {
            Toast.makeText(getApplicationContext(),"Please select Visit or Co-ordinated", Toast.LENGTH_LONG).show();
            return;
        }
        if (l_strResolutionTitle.equals("Select"))
        {
            Toast.makeText(getApplicationContext(),"Please select Resolution Title", Toast.LENGTH_LONG).show();
            return;
        }
        // This local shadows the field l_strMR and is read from the spinner at submit time.
        Spinner spinMaterialRequired = (Spinner)findViewById(R.id.spinSelectMaterialRequired);
        String l_strMR=spinMaterialRequired.getSelectedItem().toString();
        // Device rule: when Material Required is "Yes" a serial is required; "No" and "Spare
        // requested not used" allow it empty.
        if (l_strProductClassification.equals("Device")) {
            EditText editTxtSerialNo = (EditText) findViewById(R.id.txt_SerialNo);
            String l_strSerialNo = editTxtSerialNo.getText().toString();
            if (l_strMR.equals("Yes"))
            {
                if (l_strSerialNo != null && l_strSerialNo.length() == 0) {
                    Toast.makeText(getApplicationContext(), "Please Enter Serial No", Toast.LENGTH_LONG).show();
                    return;
                }
            }

        }
        /**
         * If Installation then Serial No is must
         */
        String l_strSerialNo="";
        EditText edit_SerialNo=(EditText)findViewById(R.id.txt_SerialNo);
        l_strSerialNo=edit_SerialNo.getText().toString();
        // Installation rule is the reverse of the device rule: "No" or "Spare requested not used"
        // require a serial, while "Yes" allows it empty.
        if (l_strIncType.equals("Installation"))
        {
            edit_SerialNo=(EditText)findViewById(R.id.txt_SerialNo);
            l_strSerialNo=edit_SerialNo.getText().toString();
            //Check only if Material Required is No or Spare requested not used is selected
            if ((l_strMR.equals("No") || l_strMR.equals("Spare requested not used")))
            {
                if (l_strSerialNo != null && l_strSerialNo.length() == 0)
                {
                    Toast.makeText(getApplicationContext(), "Please Enter Serial No", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }
        // Title choice: installations always confirm; other tickets compare the entered serial
        // with the replace serial, so "X1" against "X2" gets the mismatch title, and an empty
        // serial leaves the title blank.
        String l_strAlertMessage="";
        if (l_strIncType.equals("Installation")) {
            l_strAlertMessage="Confirm Details & Ticket ID";
        } else {
            // A mismatch only changes the title; tapping Yes still submits.
            if(!l_strSerialNo.equals("")){
                if(!l_strReplaceSerialNo.equals(l_strSerialNo))
                {
                    l_strAlertMessage="This Serial No does not match with Replace Serial No";
                }
                else{
                    l_strAlertMessage="Confirm Details & Ticket ID";
                }
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(l_strAlertMessage);
        // The handler reads the views again when Yes is tapped, so the posted values are those on
        // screen at that moment.
        builder.setMessage("Click yes to continue").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                EditText editTxtTckID=(EditText)findViewById(R.id.txt_tktid);
                String l_strTicketid=editTxtTckID.getText().toString();
                Spinner splresolutionTitle = (Spinner)findViewById(R.id.spinSelectresolutiontitle);
                String l_strResolutionTitle=splresolutionTitle.getSelectedItem().toString();
                EditText editTxtIncResolution=(EditText)findViewById(R.id.txt_resolution);
                String l_strIncResolution=editTxtIncResolution.getText().toString();
                Spinner splVisitCoordinated = (Spinner)findViewById(R.id.spinSelectVisitCoordinated);
                String l_strVisitCoordinated=splVisitCoordinated.getSelectedItem().toString();
                EditText editTxt_CustomerNamePhone=(EditText)findViewById(R.id.txt_CustomerNamePhone);
                String l_strCustNamePhone=editTxt_CustomerNamePhone.getText().toString();
                Spinner spinVisitCoordinated = (Spinner)findViewById(R.id.spinSelectVisitCoordinated);
                String l_strCV=spinVisitCoordinated.getSelectedItem().toString();
                Spinner spinAmountPaid = (Spinner)findViewById(R.id.spinSelectAmountPaid);
                String l_strAmountPaid=spinAmountPaid.getSelectedItem().toString();
                EditText edit_FsrNo=(EditText)findViewById(R.id.txt_FsrNo);
                String l_strFsrNo=edit_FsrNo.getText().toString();
                EditText edit_SerialNo=(EditText)findViewById(R.id.txt_SerialNo);
                String l_strSerialNo=edit_SerialNo.getText().toString();
                Spinner spinMaterialRequired = (Spinner)findViewById(R.id.spinSelectMaterialRequired);
                String l_strMR=spinMaterialRequired.getSelectedItem().toString();
                //Problem diagnosis
                EditText edit_problemDiagnosis=(EditText)findViewById(R.id.txt_probdiagnosis);
                String l_strproblemDiagnosis=edit_problemDiagnosis.getText().toString();
                //Spinner for any problem under observation
                Spinner splunderobservation = (Spinner)findViewById(R.id.spinSelectunderobservation);
                String l_strunderobservation = splunderobservation.getSelectedItem().toString();

                Spinner splamountpaid = (Spinner)findViewById(R.id.spinSelectAmountPaid);
                String amountpaid=splamountpaid.getSelectedItem().toString();
                EditText editText=(EditText)findViewById(R.id.txt_amountpaid);
                String l_ramountpaid=editText.getText().toString();

                final List<String> m_lsttypeid = new ArrayList<String>();

                // A fresh value from RandomNumberGeneration is sent as "imei" with this request.
                String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(TCSubmitActivity.this);
                // Keys and values are passed to CommonUtils.getPostDataString in the task; each
                // key below is posted once.
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("imei", l_strIMEI);
                postDataParams.put("ver", app_version);
                postDataParams.put("action", "mobiledevice");
                postDataParams.put("subaction", "TC");
                postDataParams.put("ticketid", l_strTicketid);
                postDataParams.put("resolution", l_strResolutionTitle);
                postDataParams.put("resolutiondesc", l_strIncResolution);
                postDataParams.put("FsrNo", l_strFsrNo);
                postDataParams.put("CV", l_strCV);
                postDataParams.put("CustNamePhone", l_strCustNamePhone);
                if(l_strSubTicketFlag.equals("Y"))
                {
                    // For Sub Ticket no spares consume flag is sent
                    postDataParams.put("sparesconsumeflag", "");
                }
                else
                {
                    postDataParams.put("sparesconsumeflag", l_strMR);
                }
                // Empty until the first location fix; with no Play services they stay empty.
                postDataParams.put("lat", l_strLat);
                postDataParams.put("lon", l_strLon);
                postDataParams.put("signname", l_strSignName);
                // Empty when no signature was captured or restored; submission does not require
                // one.
                postDataParams.put("sign64string", l_strSign64String);
                postDataParams.put("serialno", l_strSerialNo);
                postDataParams.put("subticketflag", l_strSubTicketFlag);
                postDataParams.put("conveyance", l_strconveyance);
                postDataParams.put("UnderObservation", l_strunderobservation);
                postDataParams.put("problemDiagnosis", l_strproblemDiagnosis);
                // Both values are posted whatever the choice, so "Amount" carries the hidden
                // field's text even when "No" is selected.
                postDataParams.put("AmountPaid",l_strAmountPaid);
                postDataParams.put("Amount",l_ramountpaid);
                try {
                    postDataParams.put("Json",l_strParameterJson);
                }
                catch (Exception ex){
                    ex.printStackTrace();
                }

                // Additional fields are posted as numbered pairs starting at 1; with rows Make and
                // Model the map gains fieldlabel1=Make, fieldvalue1, fieldlabel2=Model and
                // fieldvalue2.
                LinearLayout L_addfield = (LinearLayout) (TCSubmitActivity.this).findViewById(R.id.linearLayout11);
                // The counter starts at 1 and rises once per row, so the numbering has no gaps.
                int l_intCtrl = 1;
                Context mContext = TCSubmitActivity.this.getApplicationContext();

                for (int i = 0; i < L_addfield.getChildCount(); i++) {

                    LinearLayout mainLayoutaddfield = (LinearLayout) L_addfield.getChildAt(i);

                    String fieldlabel = ((TextView) mainLayoutaddfield.findViewById(R.id.tvlabel)).getText().toString();
                    String value ="";
                    String fieldtype =((TextView) mainLayoutaddfield.findViewById(R.id.tvfieldtype)).getText().toString();
                    // Only the "Auto Suggest" type is read from the auto-complete field. Every
                    // other type is read from the plain EditText, which AdditionalField shows.
                    if(!fieldtype.equals("Auto Suggest")){
                        value = ((EditText) mainLayoutaddfield.findViewById(R.id.txt_value)).getText().toString();
                    }
                    else{
                        value = ((AutoCompleteTextView) mainLayoutaddfield.findViewById(R.id.autoCompleteTextView1)).getText().toString();
                    }
                    postDataParams.put("fieldlabel"+l_intCtrl,fieldlabel);
                    postDataParams.put("fieldvalue"+l_intCtrl,value);
                    l_intCtrl++;

                        // Shows each label and value as it is added, one toast per row.
                        Toast.makeText(mContext, fieldlabel + ":" + value, Toast.LENGTH_LONG).show();

                }
                // The reply is handled on the UI thread by SendResponseAsyncTask.onPostExecute,
                // which calls ServerReplyAction.
                SendResponseAsyncTask getSRVEDependentMastersDataAsyncTask = new SendResponseAsyncTask();
                getSRVEDependentMastersDataAsyncTask.execute(postDataParams);

            }
        }).setNegativeButton("No", new DialogInterface.OnClickListener() {
            // Declining only shows a toast; the form keeps everything entered.
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Toast.makeText(getApplicationContext(),"Sending cancelled",Toast.LENGTH_LONG).show();
                dialog.cancel();
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();

    }


    /**
     * Shows the last server reply and stores it in preferences
     */
    public void ServerReplyStore(String l_strServerReply)
    {
        // The stored "ServerReplyStoreTC" text is what onCreate shows the next time this screen
        // opens.
        final SharedPreferences getPrefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = getPrefs.edit();
        TextView lblServerReply=(TextView)findViewById(R.id.lblServerReply);
        lblServerReply.setText("Last Server Reply: " + l_strServerReply);
        editor.putString("ServerReplyStoreTC", l_strServerReply);
        editor.commit();
    }

    /**
     * Interprets the tech-close reply after storing it. "UpdateApp" and "Unregister" mark the
     * device unregistered. A reply containing "Tech Close Register Successfully" clears local
     * checklist data and starts the image uploads, which do the navigation. Every other reply, the
     * error text included, returns straight to the ticket list. The toast shows the reply in both
     * cases.
     */
    public void ServerReplyAction(String l_strServerReply)
    {
        // An empty reply means the request or its parsing failed, and it is replaced by a
        // connection message before being stored.
        if(l_strServerReply.equals(""))
        {
            l_strServerReply="Error Connecting Server, Check internet connection";
        }
        // Stored before the checks below, so "UpdateApp" is saved and shown in the label as is,
        // while only the toast shows "Please Update Application".
        ServerReplyStore(l_strServerReply);
        final SharedPreferences getPrefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = getPrefs.edit();
        // "UpdateApp" also takes the failure branch below, since the rewritten text lacks the
        // success phrase.
        if (l_strServerReply.equals("UpdateApp"))
        {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
            l_strServerReply="Please Update Application";
        }
        if (l_strServerReply.equals("Unregister"))
        {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
        }
        // Success is a substring match, so any reply containing the phrase counts.
        if(l_strServerReply.contains("Tech Close Register Successfully")){
            try
            {

                // Checklist rows and the "checklistdetails" preference are cleared before the
                // uploads start; the image rows are removed only after each upload succeeds.
                SQLConCMDBMasters objconcmdbmaster = new SQLConCMDBMasters(this);
                objconcmdbmaster.open();
                // The checklist rows are keyed by the bare id from onCreate, not by the lbltktid
                // label text that l_strTicketID holds.
                objconcmdbmaster.DeleteFromDBFormchecklistmaster("checklistmaster_chklm",l_strticketID,l_strIncType);
                // The preference is emptied rather than removed, so the key keeps an empty value.
                editor.putString("checklistdetails"+ l_strticketID,"");
                editor.commit();
                //Engineer Submission Success
                //Upload checklist images
                ServerReplyActionForFileSubmit(l_strServerReply);

            }
            catch (Exception ex) {
            }
        }
        else {
            //If Engineer Submission Failure
            Intent intent = new Intent(this, TicketViewWithFreezedHeaderActivity.class);
            // Clear-top with single-top brings back an existing ticket-list instance instead of
            // stacking a new one.
            intent.putExtra("Skip_refresh", "false");
            intent.putExtra("Ticket_Type", "");
            intent.putExtra("Ticket_SubType", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
        // On success this toast shows at once, and the same text appears again once the last
        // upload finishes or when there are no images.
        Toast.makeText(TCSubmitActivity.this, l_strServerReply, Toast.LENGTH_LONG).show();

    }


    /**
     * Stores the selected Material Required value
     */

    public void handleSpinnerMaterialRequired()
    {
        // Called from the amount, material and conveyance listeners so l_strMR always holds the
        // spinner's current text.
        Spinner spintMaterialRequired = (Spinner)findViewById(R.id.spinSelectMaterialRequired);
        l_strMR=spintMaterialRequired.getSelectedItem().toString();
    }

    /**
     * Opens the multiple-choice list of cached spares.
     */
    public void onClickShowHardwareList(View v)
    {
        //Define List to be shown in Dialog
        PopulateHardwareList();
    }


    /**
     * Lists column 1 of each "pausesparesmaster_psm" row in a multiple-choice dialog; like
     * PopulateResolutionDescList, it expects readEntry to return the cursor on its first row.
     */
    private void PopulateHardwareList() {
        try {

            SQLConCMDBMasters objconcmdbmaster = new SQLConCMDBMasters(this);
            objconcmdbmaster.open();

            // The whole table is listed; an empty table opens an empty dialog.
            Cursor cData = objconcmdbmaster.readEntry("pausesparesmaster_psm");
            int count = cData.getCount();
            final ArrayList<String> arrayStoreName=new ArrayList<String>();
            String topic = "";
            for (int i = 0; i < count; i++) {
                topic = cData.getString(1);
                arrayStoreName.add(topic);
                cData.moveToNext();

            }
            cData.close();
            objconcmdbmaster.close();

            adapter=new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, arrayStoreName);
            final ListView listView = new ListView(this);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            // Each tap recomputes the selection from all checked positions, so item order follows
            // adapter positions, not tap order.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    ArrayList<String> selectedItems = new ArrayList<String>();
                    String l_strTypeid = "";
                    for (int i = 0; i < checked.size(); i++) {
                        // Item position in adapter
                        int position1 = checked.keyAt(i);
                        // Add item if it is checked
                        if (checked.valueAt(i))
                            selectedItems.add(adapter.getItem(position1));
                    }

                    String[] outputStrArr = new String[selectedItems.size()];
                    for (int i = 0; i < selectedItems.size(); i++) {
                        outputStrArr[i] = selectedItems.get(i);
                        // Builds a comma-led id string; for items with ids 12 and 15 it becomes
                        // ",12,15". getTypeID opens and closes the database once per checked item.
                        l_strTypeid = l_strTypeid + "," + getTypeID(selectedItems.get(i), "pausesparesmaster_psm");
                    }
                    String out1 = Arrays.toString(outputStrArr);
                    out1 = " " + out1.substring(1, out1.length() - 1).replaceAll(",", "\n");
                }
            });
            // The dialog replaces alertDialogStores and, like the resolution list, has no buttons.
            this.alertDialogStores = new AlertDialog.Builder(this).setView(listView).setTitle("Spares/Material Required:").show();

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            ex.toString();
        }
    }

    /**
     * Function to use single method to write into the database
     */
    public float addRecordToDB(final String l_strTypeId,final String l_strTypeValue, final String table) {
        // Opens a connection for each record and stores the id first, then the value; the returned
        // 0.0f does not reflect success.
        SQLConCMDBMasters objconcmdbmaster=new SQLConCMDBMasters(this);
        objconcmdbmaster.open();
        objconcmdbmaster.addRecord(new SQLDataMasters(l_strTypeId, l_strTypeValue), table);

        return 0.0f;
    }
    /**
     * The three-argument constructor receives the value first, then the id, then the extra, the
     * reverse of the two-argument overload's order.
     */
    public float addRecordToDB(final String l_strTypeId,final String l_strTypeValue , final String l_strTypeExtra , final String table) {
        SQLConCMDBMasters objconcmdbmaster=new SQLConCMDBMasters(this);
        objconcmdbmaster.open();
        // The record is written to the table named by the caller.
        objconcmdbmaster.addRecord(new SQLDataMasters(l_strTypeValue, l_strTypeId, l_strTypeExtra), table);

        return 0.0f;
    }

    /**
     * Function to delete all the records from the database
     */
    public float DeleteFromDB(final String table) {
        // Empties the whole table; the master tasks call it before inserting fresh rows, so a
        // parse failure after this point leaves the table partly filled.
        SQLConCMDBMasters objconcmdbmaster=new SQLConCMDBMasters(this);
        objconcmdbmaster.open();
        objconcmdbmaster.deleteAllRecords (table);
        return 0.0f;

    }

    /**
     * Get known TypeID from TypeValue
     */
    public String getTypeID(String l_strTypeValue, String l_strTableName)
    {
        // Looks up the id stored with this exact value in the named table, closing the connection
        // afterwards.
        SQLConCMDBMasters objconcmdbmaster=new SQLConCMDBMasters(this);
        objconcmdbmaster.open();
        String l_strTypeID= objconcmdbmaster.TypeValueToTypeID(l_strTypeValue,l_strTableName);
        objconcmdbmaster.close();
        return l_strTypeID;
    }

    /**
     * Returns true only for ConnectionResult.SUCCESS; otherwise it also shows Play services' own
     * error dialog with request code 0.
     */
    private boolean isGooglePlayServicesAvailable() {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            // The dialog is shown before returning, so the user sees why location will not work.
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    /**
     * Creating location request object
     */
    protected void createLocationRequest() {
        // High accuracy with the 10 s and 5 s intervals; the request is reused each time updates
        // start.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }


    /**
     * Connects the Google API client
     * */
    @Override
    public void onStart() {
        // Connecting here pairs with the disconnect in onStop; a null client throws and is caught.
        super.onStart();
        Log.d(TAG, "onStart fired ..............");
        try
        {
            mGoogleApiClient.connect();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Google api callback methods
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // A failed connection is only logged; no updates start and lat and lon keep their last
        // values.
        Log.d(TAG, "Connection failed: " + result.toString());
    }

    /**
     * Starts updates as soon as the client connects, which covers the first launch when onResume
     * ran before the connection existed.
     */
    @Override
    public void onConnected(Bundle arg0) {
        try
        {
            Log.d(TAG, "onConnected - isConnected ...............: " + mGoogleApiClient.isConnected());
            startLocationUpdates();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Each fix is stored with the local time and passed to updateUI, which decides which
     * coordinates to keep.
     */
    @Override
    public void onLocationChanged(Location location) {
        try
        {
            // Assign the new location
            Log.d(TAG, "Firing onLocationChanged..............................................");
            mCurrentLocation = location;
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            updateUI();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * A suspended connection does nothing here; onResume restarts updates when the client is
     * connected again.
     */
    @Override
    public void onConnectionSuspended(int arg0) {
    }

    /**
     * Disconnecting here ends location updates for the client when the screen stops; a null client
     * throws and is caught.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "onStop fired ..............");
        try
        {
            mGoogleApiClient.disconnect();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        Log.d(TAG, "isConnected ...............: " + (mGoogleApiClient != null && mGoogleApiClient.isConnected()));
    }

    /**
     * Requesting location updates
    * */
    protected void startLocationUpdates() {
        try
        {
            // Any exception from the request is swallowed, leaving the coordinates at their
            // previous values.
            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            Log.d(TAG, "Location update started ..............: ");
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Method to display the location on UI
     * */
    private void updateUI() {
        // Chooses the coordinates that will be posted: a new fix is accepted when
        // LatLonApproximity.CalculateDistance returns more than 250, otherwise the last stored
        // pair is reused. A result of 300 stores the new coordinates with a time stamp; 100 reuses
        // "LastLat" and "LastLon", or "0" when none is stored. If the call throws, the raw fix is
        // used. The label shows whichever pair was chosen.
        try
        {
            Log.d(TAG, "UI update initiated .............");
            // With no fix yet nothing changes and the label keeps its layout text.
            if (null != mCurrentLocation)
            {
                String lat = String.valueOf(mCurrentLocation.getLatitude());
                String lng = String.valueOf(mCurrentLocation.getLongitude());

                try
                {
                    // CalculateDistance is called twice with the same arguments; both calls must
                    // return more than 250 for the fix to be stored.
                    if(LatLonApproximity.CalculateDistance(lat, lng, this)>250 && LatLonApproximity.CalculateDistance(lat, lng, this)>0){
                        //Store current location and time stamp
                        Date now = new Date();
                        // The time stamp uses SimpleDateFormat's default pattern for the device
                        // locale.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

                        final SharedPreferences getPrefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = getPrefs.edit();
                        editor.putString("LastLocationUpdateTS",simpleDateFormat.format(now));
                        editor.putString("LastLat",lat);
                        editor.putString("LastLon",lng);
                        editor.commit();
                        l_strLat=lat;
                        l_strLon=lng;

                    }
                    else
                    {
                        //Update with previous latitude longitude
                        final SharedPreferences getPrefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                        final SharedPreferences.Editor editor = getPrefs.edit();
                        // Reused coordinates also replace the locals, so the label shows the same
                        // pair that will be posted.
                        l_strLat=getPrefs.getString("LastLat", "0");
                        l_strLon=getPrefs.getString("LastLon", "0");
                        lat = l_strLat;
                        lng = l_strLon;
                    }

                }
                catch (Exception ex)
                {
                    // On any exception the raw fix is kept and posted.
                    ex.printStackTrace();
                    l_strLat=lat;
                    l_strLon=lng;
                }
                // The label shows the coordinates just chosen, stored or raw.
                TextView lblcurrentlocation=(TextView) findViewById(R.id.lblcurrentlocation);
                lblcurrentlocation.setText("Location: " + lat + "," + lng);

            } else
            {
                Log.d(TAG, "location is null ...............");
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Updates stop whenever the screen pauses and resume in onResume, so no fixes arrive while
     * another activity is in front.
     */
    @Override
    protected void onPause() {
        try{
            super.onPause();
            stopLocationUpdates();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        // A null or disconnected client throws here and the exception is only printed.
        try
        {
            LocationServices.FusedLocationApi.removeLocationUpdates( mGoogleApiClient, this);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        Log.d(TAG, "Location update stopped .......................");
    }


    /**
     * Custom function to populate Spinner
     */

    private void PopulateSpinner(String p_strTableName) {

            // Fills the resolution-title spinner from column 0 (type id) and column 1 (value) of
            // the named table and stores the selected id through spinnerCommonListner. An empty
            // table closes the cursor and leaves the spinner's current adapter in place.
            final String l_strTableName= p_strTableName;

            final Spinner spin = (Spinner) findViewById(R.id.spinSelectresolutiontitle);

            // Any exception is swallowed, keeping the spinner as it was.
            try {

                SQLConCMDBMasters objconcmdbmaster = new SQLConCMDBMasters(this);
                objconcmdbmaster.open();

                Cursor cData = objconcmdbmaster.readEntry(l_strTableName);

                int count = cData.getCount();

                // Returning early on zero rows keeps the fixed title list from being replaced by
                // an empty one.
                if(count==0){
                    cData.close();
                    objconcmdbmaster.close();
                    return;
                }

                final MyData[] items = new MyData[count];
                // Like the list dialogs, the loop expects readEntry to return the cursor on its
                // first row.
                for (int i = 0; i < count; i++) {
                    String typeid = cData.getString(0);
                    String typevalue = cData.getString(1);

                    items[i] = new MyData(typeid, typevalue);
                    cData.moveToNext();
                }
                cData.close();
                objconcmdbmaster.close();

                ArrayAdapter<MyData> dataAdapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, items);

                dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spin.setAdapter(dataAdapter);
                // The spinner reports its initial selection too, so the first item's id is stored
                // as soon as the adapter is set.
                spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> List, View view, int position, long id) {

                        // Positions map directly to items because the adapter was built from the
                        // same array.
                        MyData typeobj = items[position];

                        String l_strTypeID= typeobj.getTypeid();
                        String l_strTypeValue= typeobj.getTypevalue();

                        Log.d(TAG, "typeid:" + l_strTypeID);
                        Log.d(TAG, "typevalue:" + l_strTypeValue);
                        Log.d(TAG, "strTableName:" + l_strTableName);

                        spinnerCommonListner(l_strTypeID,l_strTypeValue,l_strTableName);
                    }

                    public void onNothingSelected(AdapterView<?> List) {
                    }
                });

            } catch (Exception e) {

            }
    }

    //Stores the type id of the selected resolution title
    private void spinnerCommonListner(String p_strTypeID, String p_strTypeValue, String p_strTableName) {
        // Only the id is kept; the value and table name are not used here.
        l_strResolutionTitleTypeID=p_strTypeID;

    }
    /**
     * Restores a signature saved for the ticket now on screen. onCreate calls it after setting the
     * lbltktid label, because the keys are built from that label text; with label "Ticket ID: 42"
     * it reads "StoreSignTID", "SignName" and "StoreSign64String" each followed by "Ticket ID:
     * 42".
     */
    public void getSignFromPref() {

        final SharedPreferences getPrefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        final SharedPreferences.Editor editor = getPrefs.edit();
        TextView tktid=(TextView) findViewById(R.id.lbltktid);
        l_strTicketID=tktid.getText().toString();
        // A missing key returns "", which does not equal the label text, so no image is decoded;
        // the name read on the next line may still be non-empty.
        String l_strTemp = getPrefs.getString("StoreSignTID"+ l_strTicketID,"");
        l_strSignName = getPrefs.getString("SignName"+l_strTicketID, "");
        // The image is shown only when the stored ticket id matches the label text exactly.
        if(l_strTemp.equals(l_strTicketID))
        {
             try
             {
                 String l_strSign64Str = getPrefs.getString("StoreSign64String"+ l_strTicketID, "");
                 l_strSign64String=l_strSign64Str;
                 // Decoding uses the same flags as onActivityResult, and the image is stretched to
                 // 400 by 200 in the same way.
                 final int flags=Base64.URL_SAFE|Base64.NO_WRAP;
                 byte[]  encodeByte=Base64.decode(l_strSign64Str,flags);
                 Bitmap bitmap=BitmapFactory.decodeByteArray(encodeByte, 0,encodeByte.length);
                 Bitmap resizedBitmap = Bitmap.createScaledBitmap(
                         bitmap, 400,200,true);

                 ImageView img=(ImageView)findViewById(R.id.imageViewSign);
                 img.setImageBitmap(resizedBitmap);
                 Toast _Toast = Toast.makeText(TCSubmitActivity.this, "Signature capturing successful", Toast.LENGTH_SHORT);
                 _Toast.setGravity(Gravity.TOP | Gravity.CENTER_VERTICAL, 105, 50);
                 _Toast.show();
             }
             catch (Exception ex)
             {
             }
        }
    }

    /**
     * Custom method for Sending the HTTP Post to Webserver
     */
    private class GetMastersDataSSLAsyncTask extends AsyncTask<HashMap<String,String> ,Integer, Double> {
        /**
         * Runs one auto-suggest search for updateAutoSuggestAdapter: posts the search to
         * "/MDQueryMasters.do", replaces the local "autofieldsmst_afm" table with the returned
         * rows and collects their values. onPostExecute then fills the current auto-complete
         * field. Each instance carries its own results and reply, so overlapping searches do not
         * mix lists.
         */
        String m_strIMEI = "";
        List<String> m_lstResults = new ArrayList<String>();
        String m_strReply = "";
        String m_strTableName="";
        int myProgress;

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        /**
         * The table name is fixed rather than taken from the parameters, so every search writes
         * into the same local table.
         */
        @Override
        protected Double doInBackground(HashMap<String, String>... params) {
            // Perform the HTTP POST

            try
            {
                m_strTableName="autofieldsmst_afm";
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            // The network call and the parse both run on the background thread; postData returns
            // normally even when the request fails.
            postData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Double result){
            //Update the GUI with results
            if(m_strTableName.equals("autofieldsmst_afm"))
            {
                // The shared list is replaced, not appended to, so it always holds the latest
                // search's values.
                m_lstPartcode = m_lstResults;
                PopulateAutoSuggestAdapter(m_lstPartcode, m_strReply);
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        public void postData(HashMap<String, String> params){

            //URL for Master Download Services
            String l_strServerAddress =server_ipname + "/MDQueryMasters.do";
            // Stays empty on a non-200 status or any connection error, and the parse below then
            // throws JSONException.
            String response = "";
            CommonUtils objcommon = new CommonUtils();
            try
            {

                URL url = new URL(l_strServerAddress);

                // The cast requires an https address in "CustUrl"; an http address makes the cast
                // throw into the outer catch, leaving the response empty.
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                try {
                    // A fresh TLS context initialised with nulls uses the platform's default
                    // managers; if that fails, the connection keeps its own default factory.
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                // Both timeouts are 15 000 ms, so a dead server ends the request in about 15 s per
                // stage.
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Opening the output stream starts the connection; the body is the string
                // CommonUtils builds from the parameter map.
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(objcommon.getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();

                // getResponseCode reads the status after the body is sent; only HTTP_OK reads the
                // body.
                int responseCode=conn.getResponseCode();

                // Response lines are joined without separators, so the JSON must not depend on
                // line breaks inside string values.
                if(responseCode == HttpsURLConnection.HTTP_OK){
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        response+=line;
                    }
                }

                else{
                    response="";

                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            try
            {
                // An empty or non-JSON response throws here, skipping both the table refresh and
                // the "OK" flags.
                JSONObject mainObject = new JSONObject(response);
                JSONArray jsonArray=null;

                jsonArray = mainObject.getJSONArray("results");
                // The old rows are deleted only after "results" was found, so a reply without that
                // key leaves the table as it was.
                DeleteFromDB(m_strTableName);
                for(int i = 0; i<jsonArray.length(); i++){
                    addRecordToDB(""+jsonArray.getJSONObject(i).getString("typeid"),""+jsonArray.getJSONObject(i).getString("typevalue"),m_strTableName);
                    // Each search collects its own results, which replace m_lstPartcode on the
                    // UI thread.
                    m_lstResults.add(jsonArray.getJSONObject(i).getString("typevalue"));
                }
                // "OK" is set only when parsing succeeds. On failure m_strReply, this search's
                // own reply, stays empty.
                l_strServerReply="OK";
                m_strReply="OK";
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
            String l_strReply="";
            if(l_strReply.equals(null)){ }
        }
    }
    /**
     * Custom method for Sending the HTTP Post to Webserver
     */
    private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String,String> ,Integer, Double> {
        /**
         * Downloads one master table named by the request's "criteria" through
         * CommonUtils.getTableName and posts it to "/MDQueryLimitedMasters.do". The title table is
         * read from the "ResolutionTitle" array and the description table from "ResolutionDesc";
         * each refill deletes the old rows first. The reply text goes to the shared
         * l_strServerReply.
         */
        String m_strIMEI = "";
        String m_strTableName="";
        int myProgress;

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        /**
         * The table name is resolved before posting so postData and onPostExecute know which array
         * and which view belong to this request.
         */
        @Override
        protected Double doInBackground(HashMap<String, String>... params) {
            // Perform the HTTP POST
            CommonUtils objcommon = new CommonUtils();
            try
            {
                // If the name cannot be resolved it stays empty, and no array is selected below.
                m_strTableName=objcommon.getTableName(params[0]);
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
            postData(params[0]);
            return null;
        }

        /**
         * Only a title refresh changes a view; a description refresh is read later when the list
         * dialog opens.
         */
        @Override
        protected void onPostExecute(Double result){
            //Update the GUI with results
            if(m_strTableName.equals("resolutiontitlemaster_rtm"))
            {
                PopulateSpinner(m_strTableName);

            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        public void postData(HashMap<String, String> params){

            //URL for Master Download Services
            String l_strServerAddress =server_ipname + "/MDQueryLimitedMasters.do";

            // As in the search task, any connection failure or non-200 status leaves this empty
            // and the parse below throws JSONException.
            String response = "";
            CommonUtils objcommon = new CommonUtils();
            try
            {

                URL url = new URL(l_strServerAddress);

                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                try {
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                }
                catch (Exception e){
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
                writer.write(objcommon.getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();

                int responseCode=conn.getResponseCode();

                if(responseCode == HttpsURLConnection.HTTP_OK){
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line=br.readLine()) != null) {
                        response+=line;
                    }
                }

                else{
                    response="";

                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            String l_strReply="";
            JSONArray jsonArray=null;
            try
            {
                // An empty response throws here before any table is touched.
                JSONObject mainObject = new JSONObject(response);
                // Each known table has its own array key in the reply, and its old rows are
                // deleted only once that array is found.
                if (m_strTableName.equals("resolutiontitlemaster_rtm"))
                {
                    jsonArray = mainObject.getJSONArray("ResolutionTitle");
                    DeleteFromDB(m_strTableName);
                }
                if (m_strTableName.equals("resolutiondescmaster_rdm"))
                {
                    jsonArray = mainObject.getJSONArray("ResolutionDesc");
                    DeleteFromDB(m_strTableName);
                }
                // Rows are inserted one connection at a time through addRecordToDB in reply order.
                for(int i = 0; i<jsonArray.length(); i++){
                    addRecordToDB(""+jsonArray.getJSONObject(i).getString("typeid"),""+jsonArray.getJSONObject(i).getString("typevalue"),m_strTableName);
                }
                // "Reply" is read after the rows are stored, so a reply without that key still
                // refreshes the table but leaves l_strReply empty.
                l_strReply=mainObject.getString("Reply");

            }
            catch (JSONException e)
            {
                e.printStackTrace();
            } catch (ParseException e)
            {
                e.printStackTrace();
            }
            if(l_strReply.equals(null)){ }
            else
            {
                // The shared reply is overwritten with this task's reply, which is empty when
                // parsing failed.
                l_strServerReply = l_strReply;
            }
        }
    }
    /**
     * Shows the search results in the field that changed last and opens its dropdown; on an empty
     * reply it shows only the toast and returns.
     */
    private void PopulateAutoSuggestAdapter(List<String> p_strlistPartcode, String p_strServerReply)
    {
        // An empty reply is read as no connection.
        if(p_strServerReply.equals(""))
        {
            Toast.makeText(this, "Internet connection seems to be disconnected, Please check and try again", Toast.LENGTH_LONG).show();
            return;
        }

        // A new adapter per search means the dropdown holds exactly this search's values.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(TCSubmitActivity.this, android.R.layout.simple_list_item_1, p_strlistPartcode);
        currenttext.setAdapter(adapter);
        // A threshold of 3 means the field filters only after three typed characters, which
        // matches the three-character request rule in updateAutoSuggestAdapter.
        currenttext.setThreshold(3);
        adapter.notifyDataSetChanged();
        currenttext.showDropDown();
        // The indicator is hidden only on this path, so after an empty reply it stays visible.
        mLoadingIndicator.setVisibility(View.GONE);
    }


    /**
     * Back ends this screen directly; nothing entered is saved except a captured signature, which
     * is already in preferences.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
    /**
     * Decides whether a keystroke in an auto-suggest row starts a search, and records that row's
     * field and progress bar as the current ones for the results. For the table
     * "DBD_CS_PM_CHECKLIST" a search runs on every change while the text has zero or one
     * character. For other tables the flag allows one search per pass through three characters:
     * "abc" sends a request, "abcd" and longer send none, and shrinking back to three or fewer
     * characters resets the flag.
     */
    public void updateAutoSuggestAdapter(AutoCompleteTextView inAutoCompleteTextView, String l_strTableName, ProgressBar inProgressBar) {

        try
        {
            String l_strInputText = inAutoCompleteTextView.getText().toString();
            // Set before any check so that results of a search started here are shown in this row
            // even if another row changed since.
            currenttext = inAutoCompleteTextView;
            mLoadingIndicator = inProgressBar;
            int l_intInputTextLength = l_strInputText.length();
            // The comparison uses the master table name stored in the row's hidden label.
            if (l_strTableName.equals("DBD_CS_PM_CHECKLIST"))
            {
                // This branch ignores the flag, though it still clears it.
                if (l_intInputTextLength <=1)
                {
                    l_blnAutoSuggestAsyncRequestCompleted = false;

                    String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);

                    HashMap<String, String> postDataParams = new HashMap<String, String>();
                    postDataParams.put("imei", l_strIMEI);
                    postDataParams.put("ver", app_version);
                    postDataParams.put("criteria", "additionfieldmastertable_afmt");
                    postDataParams.put("searchcritera", l_strTableName);
                    postDataParams.put("subsearchcritera", l_strInputText);
                    GetMastersDataSSLAsyncTask getAssetMakeMastersDataAsyncTask = new GetMastersDataSSLAsyncTask();
                    getAssetMakeMastersDataAsyncTask.execute(postDataParams);
                }

            }
            else
            {
                // Text longer than four characters never starts a search.
                if (l_intInputTextLength > 4)
                {
                }
                else if (l_intInputTextLength <= 3 && !l_blnAutoSuggestAsyncRequestCompleted)
                {
                    //Reset request state
                    l_blnAutoSuggestAsyncRequestCompleted = true;
                    // Resetting re-arms the search, so after deleting back to three characters the
                    // next keystroke at three or four characters can search again.
                    inProgressBar.setVisibility(View.GONE);
                }
                else if (l_intInputTextLength >= 3 && l_blnAutoSuggestAsyncRequestCompleted)
                {
                    // Shows the search text as a toast before the request starts, then shows this
                    // row's loading bar.
                    Toast.makeText(this, l_strInputText, Toast.LENGTH_LONG).show();
                    inProgressBar.setVisibility(View.VISIBLE);
                    l_blnAutoSuggestAsyncRequestCompleted = false;
                    String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);
                    HashMap<String, String> postDataParams = new HashMap<String, String>();
                    postDataParams.put("imei", l_strIMEI);
                    postDataParams.put("ver", app_version);
                    postDataParams.put("criteria", "additionfieldmastertable_afmt");
                    postDataParams.put("searchcritera", l_strTableName);
                    postDataParams.put("subsearchcritera", l_strInputText);
                    GetMastersDataSSLAsyncTask getAssetMakeMastersDataAsyncTask = new GetMastersDataSSLAsyncTask();
                    getAssetMakeMastersDataAsyncTask.execute(postDataParams);
                }
            }

        }
        catch (Exception ex)
        {
        }
    }


    /**
     * Posts the tech-close form to "/MDTechCloseUpdate.do" and hands the reply to
     * ServerReplyAction. The progress bar moves to 60 before the request, 80 after the connection
     * is set up, 90 after the response and 100 at the end; these steps are published at once and
     * do not measure transfer.
     */
    private class SendResponseAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
        int myProgress;

        @Override
        protected void onPreExecute() {

            myProgress = 0;
        }

        /**
         * Runs entirely off the UI thread; postData writes the reply into the shared
         * l_strServerReply, which onPostExecute reads.
         */
        @Override
        protected Double doInBackground(HashMap<String, String>... params) {
            // Perform the HTTP POST
            while (myProgress < 60) {
                // Each increment is published separately, so the bar passes through every value
                // from 1 to 60.
                myProgress++;
                publishProgress(myProgress);
            }
            // The request runs after the first 60 steps; failures are caught inside postData and
            // only shape the reply.
            postData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Double result) {
            //Update the GUI with results
            l_strServerFinalReply = l_strServerReply;
            // The reply is saved for the final upload toast before ServerReplyAction may start the
            // uploads.
            ServerReplyAction(l_strServerReply);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        /**
         * Sends the parameter map as the request body and keeps the "Reply" of the last element of
         * the "results" array. Any failure leaves the reply empty, and ServerReplyAction then
         * shows the connection error.
         */
        public void postData(HashMap<String, String> params) {

            //URL for Tech Close update
            String l_strServerAddress = server_ipname + "/MDTechCloseUpdate.do";
            String response = "";
            CommonUtils objcommon = new CommonUtils();
            try {

                URL url = new URL(l_strServerAddress);

                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                try {
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                // Reaches 80 only after the connection object is configured, before any bytes are
                // sent.
                while (myProgress < 80) {
                    myProgress++;
                    publishProgress(myProgress);
                }

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(objcommon.getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();


                // Only HTTP_OK reads the body; any other status leaves the response empty.
                int LresponseCode = conn.getResponseCode();

                if (LresponseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        response += line;
                    }
                } else {
                    response = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Reaches 90 whether or not the request succeeded.
            while (myProgress < 90) {
                myProgress++;
                publishProgress(myProgress);
            }
            String l_strReply = "";
            try {
                JSONObject mainObject = new JSONObject(response);
                JSONArray jsonArray = null;
                // A reply without a "results" array throws and leaves the reply empty.
                jsonArray = mainObject.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // When the array holds several entries, each overwrites the last, so the final
                    // entry's "Reply" is the one used.
                    l_strReply = jsonArray.getJSONObject(i).getString("Reply");
                }

            } catch (JSONException e)
            {
                e.printStackTrace();

            } catch (ParseException e)
            {
                e.printStackTrace();

            }
            if (l_strReply.equals(null))
            {
            } else {

                // The shared reply becomes this task's reply, empty when nothing could be parsed.
                l_strServerReply = l_strReply;
            }
            // Completes the bar to 100 before onPostExecute runs.
            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
            }
        }
    }

    /**
     * Uploads one checklist image as multipart form data.
     * Parameters: imei, question id, image path name, image date time, time stamp, file number
     */
    private class SendResponseAsyncTaskForFileSubmit extends AsyncTask<String, Integer, Double> {
        /**
         * Uploads one checklist image to "/MobileDeviceChkFileupload.do" as a multipart form: the
         * file part first, then one text part per field of l_strURL. m_strReply records the
         * outcome of this upload alone. onPostExecute deletes the local file and its row on
         * success, and the upload whose sequence number equals total also ends the batch.
         */
        String m_strIMEI = "";
        String m_strQuestionID = "";
        String m_strFilePathName = "";
        String m_strlengthoffile = "";
        String l_strImgDateTime = "";
        String currentTimeStamp = "";
        String m_strReply = "";
        int myProgress;

        @Override
        protected void onPreExecute() {
            myProgress = 0;

        }

        /**
         * Parameters arrive in the order ServerReplyActionForFileSubmit builds them: imei,
         * question id, file path, the record's type extra, batch time stamp, sequence number.
         */
        @Override
        protected Double doInBackground(String... params) {

            // Perform the HTTP POST

            m_strIMEI = params[0];
            m_strQuestionID = params[1];
            m_strFilePathName = params[2];
            // The fourth value is the record's type extra, which is posted as "ImageDateTime"; the
            // fifth, the batch time stamp, is posted as "timestamp_ts".
            l_strImgDateTime = params[3];
            currentTimeStamp = params[4];
            m_strlengthoffile= params[5];

            // An empty question id is posted as "0", since an empty value would break the split of
            // the text fields.
            if (m_strQuestionID.equals("")) {
                m_strQuestionID = "0";
            }
            postData(params[0]);
            return null;
        }

        /**
         * Runs on the UI thread after each upload, successful or not; the batch ends on a sequence
         * number match, not on a count of finished uploads.
         */
        @Override
        protected void onPostExecute(Double result) {
            //Update the GUI with results
            String l_intlengthoffile= m_strlengthoffile;
            int intl_intlengthoffile=0;
            // The sequence number always comes from lenghtOfFile, so it is a plain integer.
            // lenghtOfFile is reset to 1 before each batch of uploads starts.
            intl_intlengthoffile=Integer.parseInt(l_intlengthoffile);
            int intl_inttotal=0;

            intl_inttotal=total;
            // With total 3 the upload carrying sequence number 3 dismisses the dialog and
            // navigates, even if uploads 1 and 2 failed.
            if(intl_intlengthoffile==intl_inttotal)
            {
                // The dialog exists here because uploads start only when at least one file was
                // counted, which is also when the dialog was created.
                progressDialog.dismiss();
                Intent intent = new Intent(TCSubmitActivity.this,TicketViewWithFreezedHeaderActivity.class);
                intent.putExtra("Skip_refresh","false");
                intent.putExtra("Ticket_Type","");
                intent.putExtra("Ticket_SubType","");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                TCSubmitActivity.this.startActivity(intent);
                Toast.makeText(TCSubmitActivity.this,l_strServerFinalReply, Toast.LENGTH_LONG).show();
            }

            // The local file and its image row are removed only on this exact reply. Any other
            // reply, including the error text set on an exception, keeps both so the upload can be
            // tried again. m_strReply holds the reply of this upload alone.
            if (m_strReply.equals("File Uploaded Successfully."))
            {
                //Delete File from Internal Storage
                //Delete Image path from Master Data
                DeleteImageFromInternallyMemory(m_strFilePathName);
                DeleteImagePathFromDB(m_strFilePathName);
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        /**
         * Builds and sends the multipart request for the file in m_strFilePathName; the argument
         * is not read. Any exception sets the reply to "Error Connecting Server", so the file and
         * its row are kept.
         */
        public void postData(String imeinumber) {
            // Each field is name=value joined by "&"; the split below makes each field a text
            // part. An empty value such as "ver=" splits to a single element and the value lookup
            // throws, so the upload fails with the error reply.
            String l_strURL = "action=submit&imei=" + m_strIMEI + "&ver=" + app_version + "&QuestionID=" + m_strQuestionID + "&ImageDateTime=" + l_strImgDateTime+"&timestamp_ts="+currentTimeStamp +"&tid="+l_strticketID+ "&subticketflag="+ l_strSubTicketFlag;
            String twoHyphens = "--";
            // The boundary comes from the current time in milliseconds, so each request gets its
            // own.
            String boundary = "*****" + Long.toString(System.currentTimeMillis())
                    + "*****";


            // The last path segment becomes the uploaded file name: "/data/files/img1.jpg" gives
            // "img1.jpg".
            String[] filename = m_strFilePathName.split("/");

            int filenamesize = filename.length;
            FileInputStream fileInputStream = null;
            HttpsURLConnection conn = null;

            try {

                int bytesRead, bytesAvailable, bufferSize;
                byte[] buffer;

                // Reads are capped at 1 MB per chunk.
                int maxBufferSize = 1 * 1024 * 1024;

                //index of the file name
                filenamesize=filenamesize-1;
                // A missing file throws here before any connection opens, so the upload ends with
                // the error reply.
                File file=new File(m_strFilePathName);
                fileInputStream = new FileInputStream(file);
                // Integer division: total 3 gives 33 per upload and total 7 gives 14, so the
                // dialog stops short of 100.
                int progress = 100/total;
                size=size+progress;

                publishProgress(size);

                // The connection is opened only after the file is confirmed readable and progress
                // has been published.
                URL url = new URL(server_ipname + "/MobileDeviceChkFileupload.do");
                //opening the connection
                conn = (HttpsURLConnection) url.openConnection();

                try {
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                }
                catch (Exception e){
                    e.printStackTrace();
                }
                //initializing details for the http-request
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setUseCaches(false);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                // The boundary in this header must match every delimiter written into the body.
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);


                //creating new dataoutputstream
                DataOutputStream dos = new DataOutputStream(conn.getOutputStream());

                //writing bytes to data outputstream
                dos.writeBytes(twoHyphens + boundary + "\r\n");

                // The file part is always declared image/jpeg with binary transfer encoding,
                // whatever the file's real type.
                dos.writeBytes("Content-Disposition: form-data; name=\"thefile\"; filename=\""
                        + filename[filenamesize] + "\"" + "\r\n");
                dos.writeBytes("Content-Type: image/jpeg" + "\r\n");
                dos.writeBytes("Content-Transfer-Encoding: binary" + "\r\n");
                dos.writeBytes("\r\n");

                //returns no. of bytes present in fileInputStream
                bytesAvailable = fileInputStream.available();
                //selecting the buffer size as minimum of available bytes or 1 MB
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                //setting the buffer as byte array of size of bufferSize
                buffer = new byte[bufferSize];

                //reads bytes from FileInputStream(from 0th index of buffer to buffersize)
                bytesRead = fileInputStream.read(buffer, 0, bufferSize);

                //loop repeats till no bytes are left to read
                while (bytesRead > 0) {
                    //write the bytes read from inputstream
                    dos.write(buffer, 0, bufferSize);
                    // For a file stream available() is the bytes left: a 2.5 MB file goes out as 1
                    // MB, 1 MB and 0.5 MB, then available() is 0, the read of zero bytes returns 0
                    // and the loop ends.
                    bytesAvailable = fileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = fileInputStream.read(buffer, 0, bufferSize);
                }

                // Ends the file part before the first text part's boundary.
                dos.writeBytes("\r\n");

                // Each field becomes a text/plain part named by the text before "=" and valued by
                // the text after it; a value containing "=" keeps only the text before its first
                // "=".
                String[] params = l_strURL.split("&");
                for (String param : params) {
                    dos.writeBytes("--" + boundary + "\r\n");
                    // "action=submit" gives a part named "action" with the value "submit".
                    String[] param_array = param.split("=");
                    dos.writeBytes("Content-Disposition: form-data; name=\"" + param_array[0] + "\"" + "\r\n");
                    dos.writeBytes("Content-Type: text/plain" + "\r\n");
                    dos.writeBytes("\r\n");
                    dos.writeBytes(param_array[1]);
                    dos.writeBytes("\r\n");
                }

                // The closing boundary carries the trailing hyphens that end the form.
                dos.writeBytes(twoHyphens + boundary + twoHyphens + "\r\n");

                // Getting the input stream completes the request; an error status throws here into
                // the outer catch.
                InputStream is = conn.getInputStream();
                JSONObject jjsonObject = null;
                JSONArray jsonArray = null;
                String l_strReply = "";

                // Lines are joined without separators and the stream is closed inside the helper.
                String resp = convertStreamToString(is);

                // The file stream is closed here and again in finally, which is harmless for a
                // FileInputStream.
                fileInputStream.close();
                is.close();
                dos.flush();
                dos.close();

                try {
                    // The reply is taken from the last element of "results"; a parse failure
                    // leaves it empty, which keeps the file.
                    jjsonObject = new JSONObject(resp);
                        jsonArray = jjsonObject.getJSONArray("results");
                        for(int i = 0; i<jsonArray.length(); i++){
                            l_strReply = jsonArray.getJSONObject(i).getString("Reply");
                        }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // Set after parsing, so an empty reply means the server answered without a usable
                // "Reply".
                m_strReply = l_strReply;

            } catch (Exception e) {
                Log.e("MultipartRequest", "Multipart Form Upload Error");
                e.printStackTrace();
                // This text is not the success text, so a failed upload keeps both the file and
                // its database row.
                m_strReply = "Error Connecting Server";
            } finally {
                try {
                    if (fileInputStream != null) {
                        fileInputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }

        // this method convert inputStream to String
        private String convertStreamToString(InputStream is) {

            // Reads the whole response as text, joining lines without separators, and closes the
            // stream in finally even after a read error.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder sb = new StringBuilder();

            String line = null;
            try {
                // readLine drops line endings, so multi-line JSON is concatenated into one line.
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

    /**
     * Starts the checklist image uploads for the ticket after a successful tech close. It counts
     * image rows whose files exist, shows a progress dialog when there is at least one, and
     * otherwise navigates straight to the ticket list with the reply toast. It then starts one
     * upload per existing file, numbered from 1. Any exception is swallowed, leaving the screen
     * where it is.
     */
    private void ServerReplyActionForFileSubmit(String l_strServerReply)
    {
        try
        {
            String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);
            // One time stamp is shared by every upload in the batch.
            String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            SQLConCMDBMasters objconcmdbmaster = new SQLConCMDBMasters(TCSubmitActivity.this);
            objconcmdbmaster.open();
            // Images are looked up by the hidden ticket id field and the incident type, matching
            // how the rows were stored.
            String strIncTicketid=((EditText) findViewById(R.id.txt_tktid)).getText().toString();
            List<SQLDataMasters> imagenameandID = objconcmdbmaster.getAllImagepathnamewithquestionID (strIncTicketid,l_strIncType);

            // Numbering restarts at 1 for every batch so that the last upload's number equals
            // total.
            lenghtOfFile = 1;
            int value=0;
            // Only files that still exist are counted; with 4 rows of which 3 have files, total
            // becomes 3 and uploads are numbered 1 to 3.
            for (SQLDataMasters rec : imagenameandID) {
                if (new File(rec.getM_strTypeValue()).exists()) {
                    value++;
                }
            }
            // The dialog is cancel-proof and stays until the upload numbered total finishes.
            if(value>0){
                progressDialog = new ProgressDialog(this);
                progressDialog.setTitle("In progress...");
                progressDialog.setMessage("Please wait while UploadLoading CheckList Details..");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            else{
                // With no files there are no uploads to navigate later, so navigation and the
                // toast happen here.
                Intent intent = new Intent(TCSubmitActivity.this,TicketViewWithFreezedHeaderActivity.class);
                intent.putExtra("Skip_refresh","false");
                intent.putExtra("Ticket_Type","");
                intent.putExtra("Ticket_SubType","");
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                Toast.makeText(TCSubmitActivity.this,l_strServerReply, Toast.LENGTH_LONG).show();
            }

            // Rows are uploaded in the order the database returned them, each in its own task.
            for (final SQLDataMasters record : imagenameandID) {
                // total is set inside the loop before the first upload starts, so every task sees
                // the batch count; with no rows it is not touched.
                total= value;
                String filepathname = record.getM_strTypeValue();
                String questionID = record.getM_strTypeID();
                String strSubTicketFlag = record.getM_strTypeExtra();
                File imgFile = new File(filepathname);

                // A row whose file no longer exists starts no upload and takes no sequence number,
                // and does not count in total.
                if (imgFile.exists()) {

                    //Code to pass Parameter for Multipart Upload Service
                    String[] postDataParametersForImage = new String[]{l_strIMEI, questionID, filepathname, strSubTicketFlag,date ,""+lenghtOfFile};

                    SendResponseAsyncTaskForFileSubmit sendResponseAsyncTaskforfileSubmit = new SendResponseAsyncTaskForFileSubmit();
                    sendResponseAsyncTaskforfileSubmit.execute(postDataParametersForImage);
                    lenghtOfFile++;
                }
            }
        }
        catch (Exception ex)
        {
        }

    }
    /**
     * Deletes the image file after its upload succeeded; it prints whether deletion worked, and a
     * missing file or an exception changes nothing.
     */
    private void DeleteImageFromInternallyMemory(String ImagePathName)
    {
        try
        {
            File fDelete = new File(ImagePathName);
            if (fDelete.exists())
            {
                if(fDelete.delete()){
                    System.out.println("file Deleted :" + ImagePathName);
                }else{
                    System.out.println("file not Deleted :" + ImagePathName);
                }
            }
        }
        catch(Exception ex)
        {
        }

    }
    /**
     * Removes the image row whose path matches, so the file is not uploaded again in a later
     * batch.
     */
    private void DeleteImagePathFromDB(String ImagePathName)
    {
        try
        {
            SQLConCMDBMasters objmasters = new SQLConCMDBMasters(this);
            objmasters.open();
            objmasters.DeleteFromDBForImage("imagemaster_im",ImagePathName);
            objmasters.close();
        }
        catch (Exception ex){

        }
    }

    /**
     * Declares a callback pair for a multiple-choice dialog: onCancel when it is dismissed, onOkay
     * with the chosen item indices.
     */
    public interface multiChoiceListDialogListener {
        void onCancel();

        void onOkay(ArrayList<Integer> p0);
    }
}
