/*
 * Drives a ticket-closing form: it reads saved settings, fills spinners and extra field rows from
 * the local master tables, and refreshes two resolution tables from the server in the background.
 * It also collects a signature, a scanned serial number and a location fix, then validates the
 * form and posts it. Background tasks share their result with the UI thread through the
 * l_strServerReply field, which each postData writes and each onPostExecute reads. Location comes
 * from a GoogleApiClient built in onCreate, connected in onStart, started in onConnected or
 * onResume and stopped in onPause. Submission runs onClickSubmitResponse, a Yes confirmation,
 * submitchecklistDetails, SendResponseAsyncTask and then ServerReplyAction.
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
import android.location.LocationManager;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckedTextView;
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

/**
 * The activity is its own fused-location listener and its own GoogleApiClient connection and
 * failure listener, so `this` is passed both to the client builder and to requestLocationUpdates
 * and removeLocationUpdates.
 */
public class TCSubmitV1Activity extends Activity implements LocationListener,
	GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Every SharedPreferences read and write in this class goes to this one file, including the
	 * server URL, app version, saved signatures per ticket, the last stored coordinates and the
	 * last server reply.
	 */
	public final static String PREFS_NAME = "UnoPointGeoPosition";

	/**
	 * server_ipname is the base URL that each endpoint path such as /MDTechCloseUpdate.do is
	 * appended to; app_version is sent as "ver" in every request.
	 */
	String server_ipname="", app_version="";

    /**
     * l_strServerReply is shared by all background tasks: their postData writes it on a worker
     * thread and onPostExecute or ServerReplyAction reads it on the UI thread. When several tasks
     * run together, as the two master fetches in onCreate do, the last writer wins.
     */
    String l_strServerReply = "", l_strServerFinalReply = "",l_strIncType = "",l_strReplaceSerialNo = "", l_strResolutionTitleTypeID = "";
    /**
     * l_strticketID is set once in onCreate and used for the preference keys and table rows
     * cleared after a reply; l_strconveyance holds whatever the conveyance spinner last reported
     * and is sent as "conveyance".
     */
    String l_strLocImgurlFromInternalstorage="",l_strTechCloseLocationflag="",l_strticketID = "", l_strconveyance = "";
    /**
     * l_blnAutoSuggestAsyncRequestCompleted gates auto-suggest lookups in
     * updateAutoSuggestAdapter: a lookup is sent only while it is true, and sending sets it false.
     */
    boolean l_blnAutoSuggestAsyncRequestCompleted = true;
    /**
     * strResolutionFromChildActivity is filled by onActivityResult for request code 1 and copied
     * into the resolution box by the next onResume; l_strParameterJson is forwarded unchanged as
     * the "Json" post field.
     */
    String strResolutionFromChildActivity = "", l_strSubTicketFlag = "", l_strParameterJson = "";

    /**
     * backFromChildActivty is set together with strResolutionFromChildActivity and cleared by
     * onResume, so the text is applied only once.
     */
    boolean backFromChildActivty = false;
    /**
     * Request code of the in-app barcode scanner; results with any code other than this, 1 or
     * SIGNATURE_ACTIVITY are handed to the ZXing parser.
     */
    Integer BARCODE_READER_REQUEST_CODE = 100;
    /**
     * Progress percentage summed across file-upload tasks; each upload adds 100 / total files, so
     * with 3 files each adds 33 and the bar reaches 99.
     */
    int size = 0;

    ProgressDialog progressDialog,progressSubmitDetails;
    SharedPreferences settings;

    private final static String TAG = "LocationActivity";
    /**
     * Location updates are asked for every 10000 ms and accepted no faster than every 5000 ms (see
     * createLocationRequest).
     */
    private final static long INTERVAL = 1000 * 10;
    private final static long FASTEST_INTERVAL = 5000;

    GoogleApiClient mGoogleApiClient;
    Location mCurrentLocation;
    /**
     * l_strLat and l_strLon stay empty until updateUI runs; when TechClose_Location_Flag is "Y",
     * submit refuses to proceed while they are empty. The l_strSign* fields hold the captured
     * signature sent with the form.
     */
    String mLastUpdateTime,l_strLon = "", l_strLat = "",l_strMR="",l_strSign64String="",l_strSignName="",l_strTicketID="";
    private SlidingUpPanelLayout mLayout;
    private Animation animationUp,animationDown;

    /**
     * Progress spinners for the auto-suggest rows; mLoadingIndicator is repointed at the active
     * row's spinner by updateAutoSuggestAdapter and hidden by PopulateAutoSuggestAdapter.
     */
    private ProgressBar mLoadingIndicator,mLoadingIndicatorassetmake;
    ArrayAdapter<String> adapter;
    AlertDialog alertDialogStores;
    LocationRequest mLocationRequest;
    /**
     * Accumulated auto-suggest values; every completed lookup puts its new values ahead of the
     * ones already here, and the whole list becomes the adapter of the active box.
     */
    List<String> m_lstPartcode = new ArrayList<>();
    /**
     * The auto-complete box most recently typed into, set by updateAutoSuggestAdapter so that the
     * background lookup's results land on that row.
     */
    AutoCompleteTextView currenttext;
    ProgressBar progressBar;
    private ArrayList<Integer> selectedItemsIndexList;
    private String codeFormat;
    private String codeContent;
    private EditText editTxtSerialNo;
    /**
     * Request code for CaptureSignatureActivity, matched first in onActivityResult.
     */
    public static final int SIGNATURE_ACTIVITY = 101;

    /**
     * Setup runs in two try blocks so that a failure while loading the logo does not stop the form
     * being built; a failure in the second block silently skips everything after the failing step.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tc_submit);
        //Setings shared pref object
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        try {
            server_ipname = settings.getString("CustUrl", "");
            app_version = settings.getString("Appver", "");
            l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");
            l_strTechCloseLocationflag = settings.getString("TechClose_Location_Flag","");

            //Setting customer logo
            ImageView imageViewLogo = (ImageView)findViewById(R.id.logo);
            // Uses the logo file at the LocalImgUrl path when it exists and otherwise falls back
            // to the bundled drawable.
            File imgFile = new  File(l_strLocImgurlFromInternalstorage);
            if(imgFile.exists()){
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                imageViewLogo.setImageBitmap(myBitmap);
            }else{
                imageViewLogo.setImageResource(R.drawable.unopoint_logo);
            }

        } catch (Exception e) {
        }

        // Everything below depends on the intent extras. Product_Classification and
        // Sub_Ticket_Flag must be present: getString returns null for an absent key, and the first
        // equals call on that value throws into the catch at the end of onCreate, skipping the
        // spinners, the signature restore, the sliding panel and the extra field rows.
        try {
            String ticketId;

            editTxtSerialNo = (EditText) findViewById(R.id.txt_SerialNo);
            progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
            progressBar.setProgress(0);

            // When Play services are unavailable the client is never built, so the connect,
            // isConnected and update calls in onStart, onResume and onPause end in their catch
            // blocks and no location ever arrives.
            if (!isGooglePlayServicesAvailable()) {
                Log.e("TAG", "unable to connect to google play services.");
            } else {
                createLocationRequest();
                mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this)
                        .addOnConnectionFailedListener(this).build();
            }


            // The saved TicketID is only a default. When any extras exist it is replaced by the
            // Ticket_ID extra, even if that extra is absent and null.
            ticketId = settings.getString("TicketID", "");
            String serverReplyStore = settings.getString("ServerReplyStoreTC", "");
            TextView tvLastserverReply = (TextView)findViewById(R.id.lblServerReply);
            // Shows the reply that ServerReplyStore saved last time, so a reply survives leaving
            // and reopening the screen.
            tvLastserverReply.setText("Last Server Reply: "+ serverReplyStore);
            // Receiving intent data
            Bundle extras = getIntent().getExtras();
            if(extras!=null){
                ticketId = extras.getString("Ticket_ID");
                l_strProductClassification = extras.getString("Product_Classification");
                l_strReplaceSerialNo = extras.getString("Replace_SerialNo");
                l_strIncType = extras.getString("Inc_Type");
                l_strSubTicketFlag= extras.getString("Sub_Ticket_Flag");
                l_strParameterJson= extras.getString("Json");
            }

            l_strticketID = ticketId;
            btnSubmit = (Button) findViewById(R.id.but_submit);
            // With location required, the submit button is shown red until updateUI receives a fix
            // and restores the normal button background.
            if (l_strTechCloseLocationflag!=null && !l_strTechCloseLocationflag.equals("") && l_strTechCloseLocationflag.equals("Y")) {
                btnSubmit.setBackgroundColor(getResources().getColor(R.color.red));
                Toast.makeText(this, "Please wait fetching Lat and Long.", Toast.LENGTH_LONG).show();
            }

            // Implementation pulling resolution title master and resolution desc master

            String l_strJsonImei = ""+RandomNumberGeneration.GetRandomNumber(TCSubmitV1Activity.this);

            // Starts two independent master refreshes. Each task's postData clears and reloads its
            // own local table, but only the resolution title task repopulates the spinner in
            // onPostExecute; the description table is read later when the description dialog
            // opens.
            HashMap<String, String> postDataIncidentCount = new HashMap<String, String>();
            postDataIncidentCount.put("imei", l_strJsonImei);
            postDataIncidentCount.put("ver", app_version);
            postDataIncidentCount.put("criteria", "resolutiontitlemaster_rtm");
            new GetMastersDataAsyncTask().execute(postDataIncidentCount);

            // Create a new HashMap
            HashMap<String, String> postDataIncidentCount1 = new HashMap<String, String>();
            postDataIncidentCount1.put("imei", l_strJsonImei);
            postDataIncidentCount1.put("ver", app_version);
            postDataIncidentCount1.put("criteria", "resolutiondescmaster_rdm");
            new GetMastersDataAsyncTask().execute(postDataIncidentCount1);

            // Populating values to resolution spinner list
            PopulateSpinner("resolutiontitlemaster_rtm");

            // Getting ticket ID  from intent
            EditText edtTicketID = (EditText) findViewById(R.id.txt_tktid);
            // The ticket id lives in a hidden edit text because onClickSubmitResponse and
            // submitchecklistDetails read it back from this view, not from a field.
            edtTicketID.setText(ticketId);
            edtTicketID.setVisibility(View.GONE);
            TextView lbltktid = (TextView) findViewById(R.id.lbltktid);
            lbltktid.setText("Ticket ID: "+ticketId);
            // "Component" hides every serial-number control. "Device" shows the serial controls
            // plus the extra message, and any other classification shows the serial controls
            // without the message.
            if(l_strProductClassification.equals("Component")){

                TextView lblSerialNo = (TextView) findViewById(R.id.lblSerialNo);
                lblSerialNo.setText("");
                lblSerialNo.setVisibility(View.GONE);
                TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
                lblMessage.setVisibility(View.GONE);
                EditText edtSerialNo = (EditText) findViewById(R.id.txt_SerialNo);
                edtSerialNo.setText("");
                edtSerialNo.setVisibility(View.GONE);
                Button buttonScan=(Button)findViewById(R.id.but_scan);
                buttonScan.setVisibility(View.GONE);
            }else{
                if(l_strProductClassification.equals("Device")){
                    TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
                    lblMessage.setVisibility(View.VISIBLE);
                }else{
                    TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
                    lblMessage.setVisibility(View.GONE);
                }
                TextView lblSerialNo = (TextView) findViewById(R.id.lblSerialNo);
                lblSerialNo.setVisibility(View.VISIBLE);
                EditText edtSerialNo = (EditText) findViewById(R.id.txt_SerialNo);
                edtSerialNo.setVisibility(View.VISIBLE);
                Button buttonScan=(Button)findViewById(R.id.but_scan);
                buttonScan.setVisibility(View.VISIBLE);
            }
            // A sub-ticket overrides the classification choice above: serial controls and the
            // material-required spinner are hidden, and submitchecklistDetails then sends an empty
            // spares flag.
            if (l_strSubTicketFlag.equals("Y")){
                TextView lblSerialNo = (TextView) findViewById(R.id.lblSerialNo);
                lblSerialNo.setText("");
                lblSerialNo.setVisibility(View.GONE);
                TextView lblMessage = (TextView) findViewById(R.id.lblMessage);
                lblMessage.setVisibility(View.GONE);
                EditText edtSerialNo = (EditText) findViewById(R.id.txt_SerialNo);
                edtSerialNo.setText("");
                edtSerialNo.setVisibility(View.GONE);
                Button buttonScan=(Button)findViewById(R.id.but_scan);
                buttonScan.setVisibility(View.GONE);
                // For Sub Flag not showing Material Required
                TextView lblMaterialRequired = (TextView) findViewById(R.id.lblSpinMaterialRequired);
                lblMaterialRequired.setVisibility(View.GONE);
                Spinner spinMaterialRequired = (Spinner) findViewById(R.id.spinSelectMaterialRequired);
                spinMaterialRequired.setVisibility(View.GONE);
            }
            // Filling visit options to the spinner
            Spinner spinSelectVisitCoordinated = (Spinner)findViewById(R.id.spinSelectVisitCoordinated);
            // "Select" sits at index 0 as the default and acts as a placeholder that
            // onClickSubmitResponse checks for.
            String[] arrayVisitOptions = new String[] {
                    "Select","Visited The Site","Coordinated with Customer"
            };
            ArrayAdapter<String> adapterVisitOptions = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,arrayVisitOptions);
            spinSelectVisitCoordinated.setAdapter(adapterVisitOptions);

            // Filling amount paid in spinner
            Spinner spinSelectAmountPaid = (Spinner) findViewById(R.id.spinSelectAmountPaid);
            // The same three choices feed two adapters, and the second setAdapter call replaces
            // the first one on the same spinner.
            String data[] = {"Select", "Yes", "No"};
            ArrayAdapter aAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, data);
            spinSelectAmountPaid.setAdapter(aAdapter);
            //// Binding data
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, data);
            spinSelectAmountPaid.setAdapter(adapter);
            // Only "Yes" shows the amount box; any other choice hides it. submitchecklistDetails
            // still reads txt_amountpaid whatever its visibility.
            spinSelectAmountPaid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
                public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                    Spinner mSpinner;
                    mSpinner = (Spinner) findViewById(R.id.spinSelectAmountPaid);
                    String paidAmount = mSpinner.getSelectedItem().toString();
                    if (paidAmount.equals("Yes")){
                        TextView lblamountpaid = (TextView)findViewById(R.id.lblamountpaid);
                        lblamountpaid.setVisibility(View.VISIBLE);
                        EditText AmountPaid = (EditText) findViewById(R.id.txt_amountpaid);
                        AmountPaid.setVisibility(View.VISIBLE);
                    }
                    else{
                        TextView lblamountpaid = (TextView)findViewById(R.id.lblamountpaid);
                        lblamountpaid.setVisibility(View.GONE);
                        EditText AmountPaid = (EditText) findViewById(R.id.txt_amountpaid);
                        AmountPaid.setVisibility(View.GONE);
                    }

                    // Keeps l_strMR in step with the material-required spinner each time another
                    // spinner changes.
                    handleSpinnerMaterialRequired();
                }
                public void onNothingSelected(AdapterView<?> arg0) {
                }
            });

            Spinner spinSelectMaterialRequired = (Spinner)findViewById(R.id.spinSelectMaterialRequired);
            // "No" is first, so the material-required default is "No", which for Installation
            // tickets makes a serial number mandatory in onClickSubmitResponse.
            String[] arrayMaterialRequired = new String[] {
                    "No","Yes","Spare requested not used"
            };
            ArrayAdapter<String> adapterMaterialRequired = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,arrayMaterialRequired);
            spinSelectMaterialRequired.setAdapter(adapterMaterialRequired);

            spinSelectMaterialRequired.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  {
                public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                    Spinner mSpinner;
                    mSpinner = (Spinner) findViewById(R.id.spinSelectMaterialRequired);
                    String materialSelected = mSpinner.getSelectedItem().toString();
                    handleSpinnerMaterialRequired();
                }
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });

            // binding Underobservation
            Spinner spinSelectunderobservation = (Spinner)findViewById(R.id.spinSelectunderobservation);
            String[] arrayunderobservation = new String[] {
                    "No","Yes"
            };
            ArrayAdapter<String> adapterunderobservation = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, arrayunderobservation);
            spinSelectunderobservation.setAdapter(adapterunderobservation);

            // binding conveyance
            Spinner spinSelectConveyance = (Spinner)findViewById(R.id.spinSelectConveyance);
            String[] arrayconveyance = new String[] {
                    "No","Yes"
            };
            ArrayAdapter<String> adapterconveyance = new ArrayAdapter<String>(this,
                    android.R.layout.simple_spinner_item, arrayconveyance);
            spinSelectConveyance.setAdapter(adapterconveyance);
            // ticketId is a local that is assigned more than once, so an effectively final copy is
            // taken for the listener.
            final String finalTicketId = ticketId;
            // Spinners report their initial selection once an adapter is set, so the initial "No"
            // is recorded here too. Each later pick of "Yes" opens ClaimExpenseNewActivity with
            // the same ticket extras this screen received.
            spinSelectConveyance.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                    final Spinner mSpinner;
                    mSpinner = (Spinner) findViewById(R.id.spinSelectConveyance);
                    String conveyance = mSpinner.getSelectedItem().toString();
                    l_strconveyance = conveyance;
                    if (conveyance.equals("Yes")) {
                        final Intent intent = new Intent(getBaseContext(), ClaimExpenseNewActivity.class);
                        intent.putExtra("Ticket_ID", finalTicketId);
                        intent.putExtra("Product_Classification", l_strProductClassification);
                        intent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
                        intent.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
                        intent.putExtra("Inc_Type", l_strIncType);
                        startActivity(intent);
                    }

                    handleSpinnerMaterialRequired();
                }

                public void onNothingSelected(AdapterView<?> arg0) {

                }

            });

            // Must run after the ticket label is set at 216, because getSignFromPref builds its
            // preference keys from that label's text.
            getSignFromPref();

            // Load the animations from the resources
            animationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
            animationDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

            mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

            // Only the ANCHORED state gets handling: the anchor point is set to 0.8 and the panel
            // is put back into ANCHORED at that point. States are compared through their string
            // form.
            mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    Log.i(TAG, "onPanelSlide, offset " + slideOffset);
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    Log.i(TAG, "onPanelStateChanged " + newState);

                    if ((""+newState).equals("ANCHORED")){
                        mLayout.setAnchorPoint(0.8f);
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.ANCHORED);
                    }

                }
            });

            // Tapping the faded area outside the panel collapses it.
            mLayout.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });

            // Built last, so the extra field rows are added to linearLayout11 only after all
            // spinners are ready.
            AdditionalField();
        } catch (Exception ex) {
        }
    }

    /**
     * btnSubmit is assigned in onCreate and later restyled by updateUI once a location fix
     * arrives.
     */
    Button btnSubmit;
    String l_strProductClassification = "";
    /**
     * Adds one row per record of additionfieldmaster_afm to linearLayout11. Each row keeps its
     * master table, field type and mandatory flag in its own TextViews, and onClickSubmitResponse
     * and submitchecklistDetails read those views back, so the row layout ids are shared by all
     * three methods. Every exception is caught and printed here, so the declared JSONException
     * never reaches the caller.
     */
    private void AdditionalField() throws JSONException {
        try {
            // Requests finalization and garbage collection before the database is opened.
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
            SQLConCMDBMasters masters = new SQLConCMDBMasters(this);
            masters.open();
            for (final SQLDataMasters mlistitem : masters.getAllRecordsfromadditional("additionfieldmaster_afm")) {
                LinearLayout lnr_layout_data_row = (LinearLayout) findViewById(R.id.linearLayout11);
                LinearLayout linearLayout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.rowdetailforadditionalfield, null);
                TextView tv = (TextView) linearLayout1.findViewById(R.id.tvlabel);
                tv.setText("" + mlistitem.getM_strfieldlabel());
                tv.setTextSize(16);
                tv.setTypeface(null, Typeface.BOLD);

                // Hidden metadata for the row, kept in views so that the text watcher and the
                // submit code can recover it per row.
                final TextView tvfieldMasterTable = (TextView) linearLayout1.findViewById(R.id.tvfieldMasterTable);
                tvfieldMasterTable.setText("" + mlistitem.getM_strfieldMasterTable());

                final TextView tvFieldtype = (TextView) linearLayout1.findViewById(R.id.tvfieldtype);
                tvFieldtype.setText("" + mlistitem.getM_strfieldtype());

                final TextView tvManadatory = (TextView) linearLayout1.findViewById(R.id.tvmanadatory);
                tvManadatory.setText("" + mlistitem.getM_strfieldmanadatory());

                TextView tvvalueFromMaster = (TextView) linearLayout1.findViewById(R.id.tvfieldvaluefromMaster);
                tvvalueFromMaster.setText("" + mlistitem.getM_strfieldvaluefromMaster());


                // Only "Auto Suggest" rows keep the auto-complete box and hide txt_value; every
                // other field type keeps txt_value and hides the auto-complete box.
                if (mlistitem.getM_strfieldtype().equals("Auto Suggest")) {
                    EditText editTextValue = (EditText) linearLayout1.findViewById(R.id.txt_value);
                    editTextValue.setVisibility(View.GONE);
                    final ProgressBar mLoadingIndicatorForvalue = (ProgressBar)linearLayout1.findViewById(R.id.pb_loading_indicator);
                    mLoadingIndicatorForvalue.setVisibility(View.GONE);
                    final AutoCompleteTextView currenttext = (AutoCompleteTextView) linearLayout1.findViewById(R.id.autoCompleteTextView1);

                    currenttext.setHint("Search for " + mlistitem.getM_strfieldlabel());

                    // Effectively final alias so the text watcher can read the row's master table
                    // name.
                    final TextView finalTvfieldMasterTable = tvfieldMasterTable;
                    currenttext.addTextChangedListener(new TextWatcher() {

                        public void afterTextChanged(Editable s) {
                        }

                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        }

                        // Each keystroke passes this row's box, master table and progress spinner
                        // to updateAutoSuggestAdapter, which decides by text length whether to
                        // send a lookup.
                        public void onTextChanged(CharSequence s, int start, int before, int count) {
                            updateAutoSuggestAdapter(currenttext,finalTvfieldMasterTable.getText().toString(),mLoadingIndicatorForvalue);
                        }
                    });

                }else{
                    AutoCompleteTextView autocompletetextView = (AutoCompleteTextView) linearLayout1.findViewById(R.id.autoCompleteTextView1);
                    autocompletetextView.setVisibility(View.GONE);
                }
                lnr_layout_data_row.addView(linearLayout1);
            }
        } catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Shows the drag view and collapses the sliding panel.
     */
    public void onClickCancel(View view){
        try {
            LinearLayout linearLayout = (LinearLayout)findViewById(R.id.dragView);
            linearLayout.setVisibility(View.VISIBLE);
            LinearLayout lnr_layout_data_row1 = (LinearLayout)findViewById(R.id.linearLayout10);
            ArrayList alValues=new ArrayList();
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Builds question rows in linearLayout10 from masters.getAllRecords for the current incident
     * type. A "category" record becomes a heading row, a "text" record a row with an answer box,
     * and a "dropdown" record a spinner. Any other type value adds nothing.
     */
    private void ServerreplyAction() throws JSONException {
        try {
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
            SQLConCMDBMasters masters = new SQLConCMDBMasters(this);
            masters.open();
            for (final SQLDataMasters mlistitem : masters.getAllRecords(l_strIncType,"")) {
                LinearLayout lnr_layout_data_row = (LinearLayout)findViewById(R.id.linearLayout10);
                if(mlistitem.m_strTypeExtra.equals("category")){
                    LinearLayout linearLayout1 = (LinearLayout)getLayoutInflater().inflate(R.layout.rowcategory, null);

                    TextView tv = (TextView)linearLayout1.findViewById(R.id.categoryValue);
                    tv.setText(mlistitem.m_strTypeValue);
                    tv.setVisibility(View.VISIBLE);

                    lnr_layout_data_row.addView(linearLayout1);
                }else {
                    LinearLayout linearLayout1 = (LinearLayout)getLayoutInflater().inflate(R.layout.rowdetail, null);


                    TextView tv = (TextView)linearLayout1.findViewById(R.id.tvQuestion);
                    tv.setText(""+mlistitem.getM_strTypeValue());
                    tv.setTextSize(16);
                    tv.setTypeface(null, Typeface.BOLD);
                    if(mlistitem.m_strTypeExtra.equals("text")){
                        TextView tv1 = (TextView)linearLayout1.findViewById(R.id.tvQuestion1);

                        EditText editTextValue = (EditText)linearLayout1.findViewById(R.id.txt_InsertAns);
                        editTextValue.setVisibility(View.VISIBLE);

                        lnr_layout_data_row.addView(linearLayout1);
                    }
                    else if(mlistitem.m_strTypeExtra.equals("dropdown")){

                        Spinner spin= (Spinner)linearLayout1.findViewById(R.id.SelectAnswer);
                        String typeid = mlistitem.getM_strTypeID();
                        List<String> alValues= masters.getAllAnswer(typeid);
                        List<String> list = new ArrayList<String>();
                        // The first answer string is split on commas: "Yes,No,NA" becomes Yes, No,
                        // NA, and a string without commas becomes a single item. "Select" is then
                        // put at index 0.
                        String [] valtmp = (""+alValues.get(0)).split(",");
                        if(("" + alValues.get(0)).contains(",")) {
                            for (int i = 0; i < valtmp.length; i++) {
                                list.add(valtmp[i]);
                            }
                        }else
                        {
                            list.add(valtmp[0]);
                        }
                        list.add(0,"Select");
                        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,list);
                        spin.setVisibility(View.VISIBLE);
                        spin.setAdapter(adapter);

                        lnr_layout_data_row.addView(linearLayout1);
                    }
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Offers four actions: open settings, scan with the in-app BarcodeCaptureActivity (result code
     * 100), scan through ZXing, or cancel.
     */
    public void onClickScan(View view){
        try {
            String title = getString(R.string.scan_bar_code);
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            final String m_strBarcodeFormat = settings.getString("BarcodeFormat", "");
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(title);
            CharSequence[] cs = { "Setting", "Scan Internally", "Scan Externally", "Cancel"};
            builder.setItems(cs, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case 0:
                            Intent intentBarcodeValue = new Intent(getApplicationContext(), SettingActivity.class);
                            startActivity(intentBarcodeValue);
                            break;

                        case 1:
                            Intent intent = new Intent(getApplicationContext(), BarcodeCaptureActivity.class);
                            startActivityForResult(intent, BARCODE_READER_REQUEST_CODE);
                            break;
                        case 2:
                            // External scanning needs a BarcodeFormat preference; when it is empty
                            // the user is told to set it and no scan starts.
                            if (m_strBarcodeFormat.equals("")) {
                                // Tell the user about the process.
                                Toast.makeText(getApplicationContext(),"Please Update Barcode Type Through Setting", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            IntentIntegrator integrator = new IntentIntegrator(TCSubmitV1Activity.this);
                            Collection<String> barcodeFormats = null;
                            // Maps the saved preference name to the matching ZXing format list.
                            // Any other non-empty value leaves barcodeFormats null, which is
                            // passed to initiateScan as it is.
                            if (m_strBarcodeFormat.equals("ONE_D_CODE_TYPES")) {
                                barcodeFormats = IntentIntegrator.ONE_D_CODE_TYPES;
                            } else if (m_strBarcodeFormat.equals("QR_CODE_TYPES")) {
                                barcodeFormats = IntentIntegrator.QR_CODE_TYPES;
                            } else if (m_strBarcodeFormat.equals("DATA_MATRIX_TYPES")) {
                                barcodeFormats = IntentIntegrator.DATA_MATRIX_TYPES;
                            } else if (m_strBarcodeFormat.equals("PRODUCT_CODE_TYPES")) {
                                barcodeFormats = IntentIntegrator.PRODUCT_CODE_TYPES;
                            }
                            integrator.initiateScan(barcodeFormats);
                            break;
                        case 3:
                            dialog.cancel();
                            break;
                    }
                }
            });

            AlertDialog prompt = builder.create();
            prompt.show();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Shows the pop_upmessage layout in a title-less dialog whose only button just closes it.
     */
    public void showmessageonpopup(View view){
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(TCSubmitV1Activity.this);
            builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            });
            AlertDialog dialog = builder.create();
            LayoutInflater inflater = this.getLayoutInflater();
            dialog.setView(inflater.inflate(R.layout.pop_upmessage, null));
            // The title feature must be requested before show(), which is why this call comes
            // before show.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.show();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                }
            });
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    public void onClickShowResolutionDialog(View view){
        try {
            PopulateResolutionDescList();
        } catch(Exception e){
            e.printStackTrace();
        }
    }

    // this method get the multiple choices list saved in table and populate on screen
    // to selected the resolution further automatically populated on textbox
    private void PopulateResolutionDescList(){
        try {
            SQLConCMDBMasters masters = new SQLConCMDBMasters(this);
            masters.open();
            String strTableName = "resolutiondescmaster_rdm";
            Cursor cursor = masters.readEntry(strTableName);
            int cnt_rows = cursor.getCount();
            ArrayList arraylist_resolution = new ArrayList();
            for (int i = 0; i < cnt_rows; i++) {
                arraylist_resolution.add(cursor.getString(1));
                cursor.moveToNext();
            }
            cursor.close();
            masters.close();

            adapter = new ArrayAdapter<String>(this,
                    android.R.layout.select_dialog_multichoice,android.R.id.text1,
                    arraylist_resolution){
                public View getView(int position, View convertView, ViewGroup parent) {
                    // Get the Item from ListView
                    View view = super.getView(position, convertView, parent);
                    // Initialize a variable CheckedTextView for check view
                    CheckedTextView ctv = (CheckedTextView) view.findViewById(android.R.id.text1);
                    // Enlarges every row to 25dip text; the CheckedTextView itself is returned as
                    // the row view.
                    ctv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25.0f);
                    // Return the view
                    return ctv;
                }
            };

            final ListView listView = new ListView(this);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
                {
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    ArrayList selectedItems = new ArrayList();
                    // getCheckedItemPositions can hold unchecked entries too, so only positions
                    // whose value is true are collected.
                    for (int i = 0; i < checked.size(); i++) {
                        // Item position in adapter
                        int leadPosition = checked.keyAt(i);
                        if (checked.valueAt(i)) {
                            selectedItems.add(adapter.getItem(leadPosition));
                        }
                    }

                    String[] outputStrArr = new String[selectedItems.size()];

                    for (int i = 0; i < selectedItems.size(); i++) {
                        outputStrArr[i] = (String) selectedItems.get(i);
                    }

                    // The checked items are joined into the text box. Example: "A" and "B" checked
                    // gives "[A, B]", then "A, B", then "A\n B" and finally " A\n B", one item per
                    // line with a leading space. An item that contains a comma is also broken onto
                    // two lines.
                    String data = Arrays.toString(outputStrArr);
                    data = data.substring(1,data.length()-1);
                    data = data.replaceAll(",","\n");
                    data = " "+data;
                    EditText editTextResolutionDesc = (EditText) findViewById(R.id.txt_resolution);
                    editTextResolutionDesc.setText(data);
                }
            });


            // Create an alert Builder
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // OK only closes the dialog, because the text box was already updated on every tap.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.setNegativeButton("Cancel", null);

            // Now create to alert dialog using the AlertDialog builder
            AlertDialog alertDialog1 = builder.create();
            alertDialog1.setView(listView);
            alertDialog1.show();

        } catch (Exception e) {
            e.printStackTrace();
            String resultValue = e.toString();
        }
    }

    // Get Sign
    public void onClickGetSign(View view){
        // Opens the signature screen; the result comes back to onActivityResult under
        // SIGNATURE_ACTIVITY.
        try {
            Intent intent = new Intent(getBaseContext(), CaptureSignatureActivity.class);
            startActivityForResult(intent, SIGNATURE_ACTIVITY);

        } catch(Exception e){
        }

    }

    /**
     * Dispatches on request code: SIGNATURE_ACTIVITY gives the signature, 1 gives resolution text
     * applied in onResume, BARCODE_READER_REQUEST_CODE gives the in-app scan, and anything else is
     * passed to the ZXing parser. Any exception, such as a null data intent, is swallowed.
     */
    @Override
    protected void onActivityResult(int requestCode,int resultCode, Intent data) {
        try {
            if (requestCode == SIGNATURE_ACTIVITY) {
                Bundle extras = data.getExtras();
                String status  = extras.getString("status");
                String ImageEncoded  = extras.getString("ImageEncoded");
                String SignName  = extras.getString("SignName");
                if (resultCode == RESULT_OK) {
                    // A "cancel" status keeps the previous signature; any other status with
                    // RESULT_OK replaces it.
                    if (status.equals("cancel")) {
                        return;
                    } else {
                        l_strSignName = SignName;
                        l_strSign64String = ImageEncoded;
                        // Storing data in pref
                        try{
                            TextView textViewTicketID = (TextView)findViewById(R.id.lbltktid);
                            l_strTicketID = textViewTicketID.getText().toString();
                            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            SharedPreferences.Editor editor = settings.edit();
                            // Keys are suffixed with the ticket label text, for example
                            // "StoreSign64StringTicket ID: 42", so each ticket keeps its own
                            // signature for getSignFromPref to restore.
                            editor.putString("StoreSign64String"+l_strTicketID, ImageEncoded);
                            editor.putString("StoreSignTID"+l_strTicketID, l_strTicketID);
                            editor.putString("SignName"+l_strTicketID, SignName);
                            editor.commit();
                        } catch (Exception e) {
                        }

                        // The encoded image must use the URL-safe Base64 alphabet without line
                        // wraps, the same flags getSignFromPref uses. The bitmap is then scaled to
                        // 400 by 200 for display.
                        byte[] decodedString = Base64.decode(ImageEncoded,Base64.URL_SAFE | Base64.NO_WRAP);
                        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                        ImageView imageViewSign = (ImageView) findViewById(R.id.imageViewSign);
                        imageViewSign.setImageBitmap(Bitmap.createScaledBitmap(decodedByte, 400, 200, true));
                        if (status.equalsIgnoreCase("done")) {
                            Toast toast = Toast.makeText(this,"Signature capture successful!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP, 105, 50);
                            toast.show();
                        }
                    }
                }
            }
            else if (requestCode == 1) {
                if (resultCode == RESULT_OK) {
                    strResolutionFromChildActivity = data.getStringExtra("strResolutionString");
                    backFromChildActivty = true;
                }
            }else if (requestCode == BARCODE_READER_REQUEST_CODE){
                // The in-app scanner's result is compared with CommonStatusCodes.SUCCESS rather
                // than RESULT_OK, and its display value becomes the serial number.
                if (resultCode == CommonStatusCodes.SUCCESS) {
                    if (data != null) {
                        Barcode barcode = data.getParcelableExtra("Barcode");
                        editTxtSerialNo.setText(barcode.displayValue);
                    }
                }
            }
            else
            {
                // parseActivityResult returns null for request codes that are not its own, which
                // produces the "No scan data" toast.
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                if (scanResult != null) {
                    // handle scan result
                    codeContent = scanResult.getContents();
                    codeFormat =scanResult.getFormatName();
                    editTxtSerialNo.setText(codeContent);
                }
                else {
                    Toast.makeText(getApplicationContext(),"No scan data received!", Toast.LENGTH_SHORT).show();
                }
            }

        } catch (Exception ex) {
        }
    }
    /**
     * Applies resolution text returned from a child screen once, and restarts location updates
     * that onPause stopped, but only if the client is already connected; otherwise onConnected
     * starts them.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (backFromChildActivty) {
                backFromChildActivty = false;
                EditText editTextResolutionDesc = (EditText) findViewById(R.id.txt_resolution);
                editTextResolutionDesc.setText(strResolutionFromChildActivity);
            }

            if (mGoogleApiClient.isConnected()) {
                startLocationUpdates();
                Log.d(TAG, "Location update resumed .....................");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports whether the device lists a GPS provider at all; a null manager or provider list
     * counts as no GPS.
     */
    public boolean hasGPSDevice(Context context) {
        final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (mgr == null)
            return false;
        final List<String> providers = mgr.getAllProviders();
        if (providers == null)
            return false;
        return providers.contains(LocationManager.GPS_PROVIDER);
    }

    //Check Validations
    public void onClickSubmitResponse(View view){
        // Checks run in order and each failure shows a message and returns: location, mandatory
        // extra fields, ticket id, resolution text, customer name and phone, visit choice,
        // resolution title, and serial-number rules. Only then is the confirmation dialog shown.
        try {
            if (l_strTechCloseLocationflag!=null && !l_strTechCloseLocationflag.equals("") && l_strTechCloseLocationflag.equals("Y")) {
                if (hasGPSDevice(this)) {
                    final LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                    // Both the GPS and the network provider must be enabled; if either is off, a
                    // dialog that cannot be dismissed by an outside tap sends the user to location
                    // settings.
                    if (!manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || !manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
                        builder2.setTitle("FieldApp requires Location Services to be Active");
                        builder2.setMessage("To continue using this application, Please enable: \n 1) Location Services \n 2) GPS \n With High Accuracy Mode");
                        builder2.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialoginterface, int i) {
                                Intent intent = new Intent(
                                        android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                startActivity(intent);

                            }
                        });
                        AlertDialog alert = builder2.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                        return;
                    }else if (l_strLat.equals("") || l_strLon.equals("")){
                        Toast.makeText(getApplicationContext(), "Please Enable GPS Location OR with High Accuracy Mode.", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }
            // Repeats the latitude check for devices without a GPS provider, which skip the block
            // above.
            if (l_strTechCloseLocationflag!=null && !l_strTechCloseLocationflag.equals("") && l_strTechCloseLocationflag.equals("Y")){
                if (l_strLat.equals("")){
                    Toast.makeText(getApplicationContext(), "Please Enable GPS Location OR with High Accuracy Mode.", Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Walks the rows built by AdditionalField and stops at the first mandatory ("Y") row
            // that is blank after trimming, naming its label in the toast.
            LinearLayout mainlnr_layout_data_row = (LinearLayout) findViewById(R.id.linearLayout11);
            int childCount = mainlnr_layout_data_row.getChildCount();

            for (int i = 0; i < childCount; i++) {
                LinearLayout subLinearLayout = (LinearLayout)mainlnr_layout_data_row.getChildAt(i);
                TextView textViewFieldType = (TextView)subLinearLayout.findViewById(R.id.tvfieldtype);
                String strFieldType = textViewFieldType.getText().toString();
                TextView textViewFieldLabel = (TextView)subLinearLayout.findViewById(R.id.tvlabel);
                String strFieldlabel = textViewFieldLabel.getText().toString();
                TextView textViewFieldMandatory = (TextView)subLinearLayout.findViewById(R.id.tvmanadatory);
                String strFieldMandatory = textViewFieldMandatory.getText().toString();
                if(strFieldMandatory.equals("Y")){
                    if (strFieldType.equals("Auto Suggest")) {
                        EditText editTextauto_suggest = (EditText) subLinearLayout.findViewById(R.id.autoCompleteTextView1);
                        String auto_suggest = editTextauto_suggest.getText().toString().trim();
                        if (auto_suggest != null && auto_suggest.length() == 0) {
                            Toast.makeText(this, "Please Search For "+strFieldlabel, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    else if(strFieldType.equals("Text")){
                        EditText textViewFieldvalue = (EditText) subLinearLayout.findViewById(R.id.txt_value);
                        String textvaluefieldfilled = textViewFieldvalue.getText().toString().trim();
                        if (textvaluefieldfilled != null && textvaluefieldfilled.length() == 0) {
                            Toast.makeText(this, "Please Enter "+strFieldlabel, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                }
            }
            // Getting Details from control
            EditText edtTicketID_submit = (EditText) findViewById(R.id.txt_tktid);
            String ticketId = edtTicketID_submit.getText().toString();


            // Clearing the server reply from screen
            TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
            lblServerReply.setText("Last Server Reply:");

            // Getting the parameter value
            EditText editTextResolutionDesc = (EditText) findViewById(R.id.txt_resolution);
            String resolutionTitle = editTextResolutionDesc.getText().toString();

            EditText editTextCustomerNamePhone = (EditText) findViewById(R.id.txt_CustomerNamePhone);
            String customerNamePhone = editTextCustomerNamePhone.getText().toString();

            // The resolution title spinner is read here; its first item is compared against
            // "Select".
            Spinner spinSelectVisitCoordinated = (Spinner) findViewById(R.id.spinSelectresolutiontitle);
            String selectedResolution = spinSelectVisitCoordinated.getSelectedItem().toString();

            Spinner mSpinner = (Spinner)findViewById(R.id.spinSelectVisitCoordinated);
            String visitCoordindated = mSpinner.getSelectedItem().toString();

            Spinner spinSelectAmountPaid = (Spinner) findViewById(R.id.spinSelectAmountPaid);
            String spinAmountPaid = spinSelectAmountPaid.getSelectedItem().toString();

            if (ticketId != null && ticketId.length() == 0) {
                Toast.makeText(getApplicationContext(), "Please enter proper Ticket ID", Toast.LENGTH_LONG).show();
                return;
            }


            if (resolutionTitle != null && resolutionTitle.length() == 0) {
                Toast.makeText(getApplicationContext(), "Resolution cannot be blank", Toast.LENGTH_LONG).show();
                return;
            }
            if (customerNamePhone != null && customerNamePhone.length() == 0) {
                Toast.makeText(getApplicationContext(), "Customer Name and Phone cannot be blank", Toast.LENGTH_LONG).show();
                return;
            }
            if (visitCoordindated == "Select") {
                Toast.makeText(getApplicationContext(), "Please select Visit or Co-ordinated", Toast.LENGTH_LONG).show();
                return;
            }

            if (selectedResolution.equals("Select")) {
                Toast.makeText(getApplicationContext(), "Please select Resolution Title", Toast.LENGTH_LONG).show();
                return;
            }

            Spinner mSpinnerMaterialRequired = (Spinner)findViewById(R.id.spinSelectMaterialRequired);
            String materialRequiredFlag = mSpinnerMaterialRequired.getSelectedItem().toString();
            // For a Device ticket whose material-required choice is "Yes", a serial number is
            // mandatory.
            if(l_strProductClassification.equals("Device")) {
                EditText editTextSerialNo = (EditText) findViewById(R.id.txt_SerialNo);
                String strSerialNo = editTextSerialNo.getText().toString();

                if (materialRequiredFlag.equals("Yes")) {
                    if (strSerialNo != null && strSerialNo.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Please Enter Serial No", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            EditText editTextSerialNo = (EditText) findViewById(R.id.txt_SerialNo);
            String l_strPreriousSerialNo = editTextSerialNo.getText().toString();

            // For Installation tickets the rule flips: a serial number is mandatory when material
            // required is "No" or "Spare requested not used".
            if (l_strIncType.equals("Installation")) {
                EditText editTextInstallationSerialno = (EditText) findViewById(R.id.txt_SerialNo);
                l_strPreriousSerialNo = editTextInstallationSerialno.getText().toString();
                if (materialRequiredFlag.equals("No")  || materialRequiredFlag.equals("Spare requested not used")) {
                    if (l_strPreriousSerialNo != null && l_strPreriousSerialNo.length() == 0) {
                        Toast.makeText(getApplicationContext(), "Please Enter Serial No", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
            }

            // Set the alert dialog builder
            String l_strDiagLogMessage = "";
            // The dialog title flags a serial that differs from the Replace_SerialNo extra; for
            // example Replace_SerialNo "X1" and a typed "X2" gives the mismatch title. An empty
            // serial on a non-Installation ticket leaves the title empty.
            if (l_strIncType.equals("Installation")) {
                l_strDiagLogMessage = "Confirm Details & Ticket ID";
            } else {
                EditText l_strCurrentSerialNo = (EditText) findViewById(R.id.txt_SerialNo);
                String l_strTextCurrentSerialNo = l_strCurrentSerialNo.getText().toString();
                if (!l_strTextCurrentSerialNo.equals("")) {
                    if (!l_strReplaceSerialNo.equals(l_strTextCurrentSerialNo)) {
                        l_strDiagLogMessage = "This Serial No does not match with Replace Serial No";
                    } else {
                        l_strDiagLogMessage = "Confirm Details & Ticket ID";
                    }
                }
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(l_strDiagLogMessage);
            builder.setMessage("Click yes to continue").setCancelable(
                    false).setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Sending starts only from this Yes button; No just shows a
                                    // cancellation toast.
                                    submitchecklistDetails();
                                }
                            }
                    ).setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Toast.makeText(getApplicationContext(),"Sending cancelled", Toast.LENGTH_LONG).show();
                                    dialog.cancel();
                                }
                            }
                    );
            AlertDialog alert = builder.create();
            alert.show();

        }  catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Shows a non-cancelable progress dialog, reads every form control, builds the post map and
     * starts SendResponseAsyncTask. ServerReplyAction dismisses the dialog when the task finishes.
     * Any exception before the task starts is swallowed and leaves the dialog showing.
     */
    public void submitchecklistDetails(){
        try{
            progressSubmitDetails = new ProgressDialog(this);
            progressSubmitDetails.setMessage("Please wait while submit Tech Close Details..");
            progressSubmitDetails.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressSubmitDetails.setIndeterminate(true);
            progressSubmitDetails.setProgress(0);
            progressSubmitDetails.setCancelable(false);
            progressSubmitDetails.show();

            // Getting ticket ID  from intent
            EditText edtTicketID_submit = (EditText) findViewById(R.id.txt_tktid);
            String ticketId = edtTicketID_submit.getText().toString();

            // Getting Ticket Resolution Title
            Spinner spinSelectVisitCoordinated_submit = (Spinner) findViewById(R.id.spinSelectresolutiontitle);
            String selectedResolution = spinSelectVisitCoordinated_submit.getSelectedItem().toString();

            // Getting the parameter value
            EditText editTextResolutionDesc_submit = (EditText) findViewById(R.id.txt_resolution);
            String resolutionTitle = editTextResolutionDesc_submit.getText().toString();

            Spinner spinSelectVisitCoordinated_submitvisitcoordianted= (Spinner)findViewById(R.id.spinSelectVisitCoordinated);
            String visitCoordindated = spinSelectVisitCoordinated_submitvisitcoordianted.getSelectedItem().toString();

            EditText editTextCustomerNamePhone_submit = (EditText) findViewById(R.id.txt_CustomerNamePhone);
            String customerNamePhone = editTextCustomerNamePhone_submit.getText().toString();

            Spinner spinSelectAmountPaid_submit = (Spinner) findViewById(R.id.spinSelectVisitCoordinated);
            String spinAmountPaid = spinSelectAmountPaid_submit.getSelectedItem().toString();

            Spinner spinSelectAmountPaid_submit_spinAmountPaid = (Spinner) findViewById(R.id.spinSelectAmountPaid);
            String spinAmountPaid_spinAmountPaid = spinSelectAmountPaid_submit_spinAmountPaid.getSelectedItem().toString();

            EditText EditFsrNo = (EditText)findViewById(R.id.txt_FsrNo);
            String strFsrNo=  EditFsrNo.getText().toString();

            String l_strSerialnoAfterCapturingProductSerialNo = "";
            EditText EditSerialNo = (EditText)findViewById(R.id.txt_SerialNo);
            String strSerialNo=  EditSerialNo.getText().toString();
            l_strSerialnoAfterCapturingProductSerialNo = strSerialNo;


            //Getting Material Requied Flag
            Spinner mSpinnerMaterialRequired =(Spinner)findViewById(R.id.spinSelectMaterialRequired);
            String materialRequiredFlag = mSpinnerMaterialRequired.getSelectedItem().toString();

            EditText EditProductDiagnosis = (EditText)findViewById(R.id.txt_probdiagnosis);
            String strProductDiagnosis =  EditProductDiagnosis.getText().toString();

            Spinner mSpinnerunderobservation =(Spinner)findViewById(R.id.spinSelectunderobservation);
            String underobservationFlag = mSpinnerunderobservation.getSelectedItem().toString();

            Spinner stringAmountPaid =(Spinner)findViewById(R.id.spinSelectAmountPaid);
            String PaidAmountPaidFlag = stringAmountPaid.getSelectedItem().toString();

            EditText editTextAmountPaid = (EditText)findViewById(R.id.txt_amountpaid);
            String strAmountPaid=  editTextAmountPaid.getText().toString();
            ArrayList<String> list_ArrayCheckbox = new ArrayList<String>();

            // A fresh value from RandomNumberGeneration is sent as "imei" with each request.
            String l_strJsonImei = ""+RandomNumberGeneration.GetRandomNumber(TCSubmitV1Activity.this);

            HashMap<String, String> postDataSubmitLP = new HashMap<String, String>();
            postDataSubmitLP.put("imei", l_strJsonImei);
            postDataSubmitLP.put("ver", app_version);
            postDataSubmitLP.put("action", "mobiledevice");
            postDataSubmitLP.put("subaction", "TC");
            postDataSubmitLP.put("ticketid", ticketId);
            postDataSubmitLP.put("resolution", selectedResolution);
            postDataSubmitLP.put("resolutiondesc", resolutionTitle);
            postDataSubmitLP.put("FsrNo",strFsrNo);
            postDataSubmitLP.put("CV", visitCoordindated);
            postDataSubmitLP.put("CustNamePhone", customerNamePhone);
            // Sub-tickets send an empty spares flag because their material-required spinner is
            // hidden.
            if (l_strSubTicketFlag.equals("Y")){
                postDataSubmitLP.put("sparesconsumeflag","");
            }else {
                postDataSubmitLP.put("sparesconsumeflag", materialRequiredFlag);
            }
            // Coordinates are sent as held; they may be the stored LastLat and LastLon that
            // updateUI fell back to, or empty when location is not required.
            postDataSubmitLP.put("lat", l_strLat);
            postDataSubmitLP.put("lon", l_strLon);
            postDataSubmitLP.put("signname", l_strSignName);
            postDataSubmitLP.put("sign64string", l_strSign64String);
            postDataSubmitLP.put("serialno", l_strSerialnoAfterCapturingProductSerialNo);
            postDataSubmitLP.put("subticketflag", l_strSubTicketFlag);
            postDataSubmitLP.put("conveyance",l_strconveyance);
            postDataSubmitLP.put("UnderObservation",underobservationFlag);
            postDataSubmitLP.put("problemDiagnosis",strProductDiagnosis);
            postDataSubmitLP.put("AmountPaid",PaidAmountPaidFlag);
            postDataSubmitLP.put("Amount",strAmountPaid);
            postDataSubmitLP.put("CheckListValidation","Yes");
            try{
                postDataSubmitLP.put("Json", l_strParameterJson);
            } catch (Exception e){
                e.printStackTrace();
            }
            // Extra fields are numbered from 1 in row order: two rows give fieldlabel1,
            // fieldvalue1, fieldlabel2 and fieldvalue2.
            int i_loop = 1;
            LinearLayout mainlnr_layout_data_row = (LinearLayout) findViewById(R.id.linearLayout11);
            int childCount = mainlnr_layout_data_row.getChildCount();
            for (int k = 0; k < childCount; k++) {
                LinearLayout subLinearLayout = (LinearLayout)mainlnr_layout_data_row.getChildAt(k);

                TextView textViewFieldLabel = (TextView)subLinearLayout.findViewById(R.id.tvlabel);
                String strFieldlabel = textViewFieldLabel.getText().toString();

                String l_strFilledValue = "";
                TextView textViewFieldType = (TextView)subLinearLayout.findViewById(R.id.tvfieldtype);
                String strFieldType = textViewFieldType.getText().toString();
                // Only "Auto Suggest" is read from the auto-complete box. Every other type is read
                // from txt_value, matching how AdditionalField shows rows.
                if (!strFieldType.equals("Auto Suggest")){
                    EditText editTextFieldvalue = (EditText)subLinearLayout.findViewById(R.id.txt_value);
                    l_strFilledValue = editTextFieldvalue.getText().toString();
                }else{
                    AutoCompleteTextView autoCompleteTextFieldvalue = (AutoCompleteTextView) subLinearLayout.findViewById(R.id.autoCompleteTextView1);
                    l_strFilledValue = autoCompleteTextFieldvalue.getText().toString();
                }

                postDataSubmitLP.put("fieldlabel"+i_loop,strFieldlabel);
                postDataSubmitLP.put("fieldvalue"+i_loop,l_strFilledValue);
                i_loop++;
            }
            //Creating an object of the background async task
            new SendResponseAsyncTask().execute(postDataSubmitLP);
        }  catch(Exception e){
        }

    }

    /**
     * Shows the reply on screen and saves it under ServerReplyStoreTC so onCreate can show it the
     * next time this screen opens.
     */
    public void ServerReplyStore(String strValue){
        try{
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            TextView tvLastserverReply = (TextView)findViewById(R.id.lblServerReply);
            tvLastserverReply.setText("Last Server Reply: "+ strValue);
            editor.putString("ServerReplyStoreTC", strValue);
            editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    // ServerreplyAction
    public void ServerReplyAction(String strServerReply){
        // Runs on the UI thread from SendResponseAsyncTask.onPostExecute. An empty reply, which is
        // what a failed request or unparsable response leaves, is turned into a connection error
        // message before it is stored and shown.
        try {
            progressSubmitDetails.dismiss();
            if (strServerReply.equals("")) {
                strServerReply = "Error Connecting Server, Check internet connection";
            }

            ServerReplyStore(strServerReply);
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            // "UpdateApp" and "Unregister" both mark the device UnRegistered; only "UpdateApp" is
            // also reworded for the toast.
            if (strServerReply.equals("UpdateApp")){
                editor.putString("RegisterStatus", "UnRegistered");
                editor.commit();
                strServerReply = "Please Update Application";
            }
            if (strServerReply.equals("Unregister")){
                editor.putString("RegisterStatus", "UnRegistered");
                editor.commit();
            }
            // On success, deletes this ticket's checklist rows and the image rows for each stored
            // image path, clears the checklist preferences, then returns to the ticket list with
            // CLEAR_TOP and finishes this screen.
            if ((strServerReply).contains("Tech Close Register Successfully")){
                try {
                    SQLConCMDBMasters masters = new SQLConCMDBMasters(this);
                    masters.open();
                    masters.DeleteFromDBFormchecklistmaster("checklistmaster_chklm", l_strticketID, l_strIncType);
                    editor.putString("checklistdetails"+l_strticketID, "");
                    editor.putString("checklistSubmitResponse"+l_strticketID, "");
                    editor.commit();

                    for (final SQLDataMasters mlistitem : masters.getAllImagepathnamewithquestionID(l_strticketID, l_strIncType)) {
                        DeleteImagePathFromDB(mlistitem.getM_strTypeValue());
                    }

                    Intent intent = new Intent(this, TicketViewWithFreezedHeaderActivity.class);
                    intent.putExtra("Skip_refresh", "false");
                    intent.putExtra("Ticket_Type", "");
                    intent.putExtra("Ticket_SubType", "");
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } catch (Exception ex) {
                }
            }else if((strServerReply).contains("Your Checklist submission has been failed please re-submit the checklist for")){
                editor.putString("checklistdetails"+l_strticketID, "");
                editor.commit();
                Intent intent = new Intent(this, TicketViewWithFreezedHeaderActivity.class);
                intent.putExtra("Skip_refresh", "false");
                intent.putExtra("Ticket_Type", "");
                intent.putExtra("Ticket_SubType", "");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else if((strServerReply).contains("Your Checklist submission has been failed for "+l_strIncType+".Please")){
                editor.putString("checklistdetails"+l_strticketID, "");
                editor.commit();
                Intent intent = new Intent(this, TicketViewWithFreezedHeaderActivity.class);
                intent.putExtra("Skip_refresh", "false");
                intent.putExtra("Ticket_Type", "");
                intent.putExtra("Ticket_SubType", "");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }

            // The toast is shown in every case, including after finish() has been called above.
            Toast.makeText(this,strServerReply, Toast.LENGTH_LONG).show();


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * Opens its own connection per call, removes the imagemaster_im row for one path and swallows
     * any error.
     */
    private void DeleteImagePathFromDB(String l_strfaultimagpathname){
        try {
            SQLConCMDBMasters masters = new SQLConCMDBMasters(this);
            masters.open();
            masters.DeleteFromDBForImage("imagemaster_im", l_strfaultimagpathname);
            masters.close();
        } catch (Exception ex) {
        }
    }
    /**
     * Copies the current material-required choice into l_strMR.
     */
    public void handleSpinnerMaterialRequired()
    {
        final Spinner spinnerMaterialRequired =(Spinner)findViewById(R.id.spinSelectMaterialRequired);
        l_strMR = spinnerMaterialRequired.getSelectedItem().toString();
    }

    public void onClickShowHardwareList(View view){
        PopulateHardwareList();
    }
    // this method get the data from table and populate the dropdown
    private void PopulateHardwareList(){
        // Lists column 1 of pausesparesmaster_psm in a multi-choice dialog titled "Spares/Material
        // Required:". On each tap the checked names are joined and mapped to type ids through
        // getTypeID, which opens the database once per selected name.
        try {
            SQLConCMDBMasters masters = new SQLConCMDBMasters(this);
            masters.open();
            String strTableName = "pausesparesmaster_psm";
            Cursor cursor = masters.readEntry(strTableName);
            int cnt_rows = cursor.getCount();
            ArrayList arraylist_storename = new ArrayList();
            for (int i = 0; i < cnt_rows; i++) {
                arraylist_storename.add(cursor.getString(1));
                cursor.moveToNext();
            }

            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, arraylist_storename);

            final ListView listView = new ListView(this);
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int pos, long id)
                {
                    SparseBooleanArray checked = listView.getCheckedItemPositions();
                    ArrayList selectedItems = new ArrayList();
                    for (int i = 0; i < checked.size(); i++) {
                        // Item position in adapter
                        int position = checked.keyAt(i);
                        if (checked.valueAt(i))
                            selectedItems.add(adapter.getItem(position));
                    }

                    String[] outputStrArr = new String[selectedItems.size()];
                    String typeids="";
                    for (int i = 0; i < selectedItems.size(); i++) {
                        outputStrArr[i] = (String) selectedItems.get(i);
                        // Type ids collect with a leading comma, for example ",3,7" for two
                        // selections.
                        typeids=typeids+","+getTypeID(""+selectedItems.get(i),"pausesparesmaster_psm");
                    }

                    String data = Arrays.toString(outputStrArr);
                    data = data.substring(1,data.length()-1);
                    data = data.replaceAll(",","\n");
                    data = " "+data;
                }
            });

            alertDialogStores = new AlertDialog.Builder(this)
                    .setView(listView).setTitle("Spares/Material Required:")
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
            String resultValue = e.toString();
        }
    }

    /**
     * Posts the close-ticket form. The progress bar climbs to 60 before the connection, 80 before
     * writing, 90 after reading and 100 at the end. The reply reaches the UI thread only through
     * l_strServerReply.
     */
    private class SendResponseAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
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
            }
            // The only work done off the UI thread; the Double result is always null and
            // onPostExecute ignores it.
            postData(params[0]);
            return null;
        }

        /**
         * Runs on the UI thread after postData, handing over whatever postData left in the shared
         * reply field.
         */
        protected void onPostExecute(Double result) {
            ServerReplyAction(l_strServerReply);
        }
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        public void postData(HashMap<String, String> postDataParams) {
            String strUrl=server_ipname+"/MDTechCloseUpdate.do";
            HttpsURLConnection httpsURLConnection = null;
            String resultString="";
            try {
                URL url = new URL(strUrl);
                httpsURLConnection = (HttpsURLConnection) url.openConnection();

                try {
                    // Initialising TLS with null key and trust managers makes the platform's
                    // default managers apply; if this setup fails the connection keeps its own
                    // default factory.
                    SSLContext sslcontext = SSLContext.getInstance("TLS");
                    sslcontext.init(null, null, new SecureRandom());
                    httpsURLConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

                // Connect and read each time out after 15 seconds; a timeout lands in the catch
                // and leaves resultString empty.
                httpsURLConnection.setReadTimeout(15000 /*milliseconds*/);
                httpsURLConnection.setConnectTimeout(15000 /* milliseconds */);
                httpsURLConnection.setRequestMethod("POST");

                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);

                while (myProgress < 80) {
                    myProgress++;
                    publishProgress(myProgress);
                }

                OutputStream os = httpsURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(new CommonUtils().getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = httpsURLConnection.getResponseCode();
                // Only HTTP 200 bodies are read, line by line with the line breaks dropped; any
                // other status leaves the result empty.
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        resultString += line;
                    }
                    br.close();
                }
                else {
                    resultString = "";
                }

                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
            finally {
                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }

            while (myProgress < 90) {
                myProgress++;
                publishProgress(myProgress);
            }

            // The last "Reply" of the "results" array becomes the server reply
            String l_strReply = "";
            try {
                JSONObject jobj = new JSONObject(resultString);
                JSONArray jarray = jobj.getJSONArray("results");
                final int arraylength = jarray.length();
                for (int i = 0; i < arraylength; i++) {
                    l_strReply = jarray.getJSONObject(i).getString("Reply");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            // String.equals(null) returns false, so this assignment always runs, and an empty
            // reply overwrites any earlier one.
            if (!l_strReply.equals(null)) {
                l_strServerReply = l_strReply;
            }

            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
            }
        }
    }

    /**
     * Uploads one image as multipart form data. Its seven string parameters are an id sent as
     * imei, question id, file path, image time, timestamp, a file number and the total number of
     * files. When the file number equals the total, the form itself is then submitted.
     */
    private class SendResponseAsyncTaskForFileSubmit extends AsyncTask<String, Integer, Double> {
        String m_strIMEI="";
        String m_strQuestionID="";
        String m_strFilePathName="";
        String l_strImgDateTime="";
        String currentTimeStamp = "";
        String m_strlengthoffile="";
        int inttotal=0;
        int myProgress;

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(String... params) {
            m_strIMEI = params[0];
            m_strQuestionID=params[1];
            m_strFilePathName=params[2];
            l_strImgDateTime=params[3];
            currentTimeStamp=params[4];
            m_strlengthoffile=params[5];
            inttotal=Integer.parseInt(params[6]);
            // An empty question id is sent as "0".
            if(m_strQuestionID.equals("")){
                m_strQuestionID="0";
            }
            postData(params[0]);
            return null;
        }

        protected void onPostExecute(Double result) {
            // Runs once per upload. Only the upload whose number equals the total triggers
            // submitchecklistDetails, while any upload with an empty or error reply dismisses the
            // dialog and stores an error message.
            if(Integer.parseInt(m_strlengthoffile)==inttotal){
                progressDialog.dismiss();
                submitchecklistDetails();
            }
            if(l_strServerReply.equals("")||l_strServerReply.equals("Error Connecting Server")) {
                progressDialog.dismiss();
                ServerReplyStore("Error Connecting Server, Check internet connection try again.");
            }
        }

        protected void onProgressUpdate(Integer... values) {
            progressDialog.setProgress(values[0]);
        }

        public void postData(String strValue) {
            String l_strJsonImei = m_strIMEI;
            // Text fields are built as one key=value string joined with "&" and split back into
            // separate multipart parts further down.
            String postparamdata = "action=submit&imei="+l_strJsonImei+"&ver="+app_version+"&QuestionID="+m_strQuestionID+"&ImageDateTime="+l_strImgDateTime+"&timestamp_ts="+currentTimeStamp+"&tid="+l_strticketID+"&subticketflag="+l_strSubTicketFlag+"";
            String strUrl=server_ipname+"/MobileDeviceChkFileupload.do";

            String twoHyphens = "--";
            // The boundary marks the start of each part, and its form with trailing "--" marks the
            // end of the body.
            String boundary =  "*****"+Long.toString(System.currentTimeMillis())+"*****";
            String lineEnd = "\r\n";

            int bytesRead, bytesAvailable, bufferSize;
            byte[] buffer;
            int maxBufferSize = 1024*1024;
            int i = 0;
            // The uploaded file name is the last path segment: "/data/img/p1.jpg" gives "p1.jpg".
            String[] urlcomponent = m_strFilePathName.split("/");
            int urlcomponentlength = urlcomponent.length;
            try{
                urlcomponentlength = urlcomponentlength - 1;
                String filename = urlcomponent[urlcomponentlength];

                FileInputStream mFileInputStream = new FileInputStream(m_strFilePathName);

                //code for progress bar
                int calculateval = 100/inttotal;
                size = size + calculateval;
                publishProgress(size);

                URL url = new URL(strUrl);

                HttpsURLConnection connection = (HttpsURLConnection)url.openConnection();

                try {
                    SSLContext sslcontext = SSLContext.getInstance("TLS");
                    sslcontext.init(null,null,new SecureRandom());
                    connection.setSSLSocketFactory(sslcontext.getSocketFactory());
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }

                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setUseCaches(false);

                connection.setRequestMethod("POST");
                connection.setRequestProperty("Connection", "Keep-Alive");
                connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);

                DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                outputStream.writeBytes(twoHyphens + boundary + lineEnd);

                // The file part comes first, named "thefile" and sent as binary JPEG.
                outputStream.writeBytes("Content-Disposition: form-data; name=\"thefile\"; filename=\"" + filename +"\"" + lineEnd);
                outputStream.writeBytes("Content-Type: image/jpeg" + lineEnd);
                outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
                outputStream.writeBytes(lineEnd);

                // Chunks are sized from available() and capped at 1 MiB (1024*1024 bytes); the
                // loop ends when read returns 0 or -1.
                bytesAvailable = mFileInputStream.available();
                bufferSize = Math.min(bytesAvailable, maxBufferSize);
                buffer = new byte[bufferSize];

                // Read file
                bytesRead = mFileInputStream.read(buffer, 0, bufferSize);

                while (bytesRead > 0)
                {
                    outputStream.write(buffer, 0, bufferSize);
                    bytesAvailable = mFileInputStream.available();
                    bufferSize = Math.min(bytesAvailable, maxBufferSize);
                    bytesRead = mFileInputStream.read(buffer, 0, bufferSize);
                }

                outputStream.writeBytes(lineEnd);

                // Upload POST Data
                String[] posts = postparamdata.split("&");
                int max = posts.length;
                for(int s=0; s<max;s++)
                {
                    // Each "key=value" pair becomes its own text/plain part whose name is the key.
                    String[] parts = posts[s].split("=");
                    outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                    outputStream.writeBytes("Content-Disposition: form-data; name=\"" + parts[0] + "\"" + lineEnd);
                    outputStream.writeBytes("Content-Type: text/plain"+ lineEnd);
                    outputStream.writeBytes(lineEnd);
                    outputStream.writeBytes(parts[1]);
                    outputStream.writeBytes(lineEnd);
                }

                outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);


                // Asking for the response stream completes the request; the body is read before
                // the streams are closed.
                InputStream is = connection.getInputStream();
                String result1 = convertStreamToString(is);
                mFileInputStream.close();
                is.close();
                outputStream.flush();
                outputStream.close();

                JSONArray jarray = null;
                String strServerReply = "";

                try {
                    JSONObject jobj = new JSONObject(result1);
                    jarray = jobj.getJSONArray("results");
                    int arraylength = jarray.length();
                    for (i = 0; i < arraylength; i++) {
                        strServerReply = jarray.getJSONObject(i).getString("Reply");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
                // Takes the Reply of the last element of "results". A parse failure leaves the
                // reply empty, which onPostExecute treats as an error.
                l_strServerReply = strServerReply;
            } catch (Exception ex1) {
                Log.e("MultipartRequest","Multipart Form Upload Error");
                ex1.printStackTrace();
                // Every exception in the upload, including a file that cannot be opened, produces
                // the exact text "Error Connecting Server" that onPostExecute checks for.
                l_strServerReply = "Error Connecting Server";
            }
        }


        /**
         * Joins the lines with no separators and closes the stream even when reading fails.
         */
        private String convertStreamToString(InputStream is) {
            String line = "";
            StringBuilder total = new StringBuilder();
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            try {
                while ((line = rd.readLine()) != null) {
                    total.append(line);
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
            return total.toString();
        }

    }

    public void getSignFromPref()
    {
        // Restores the signature saved for this ticket's label text. The sign name is reloaded in
        // every case, but the image is decoded and shown only when the stored ticket key equals
        // the current label, so it needs the label set in onCreate first.
        try{
            SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            TextView textViewTicketID = (TextView)findViewById(R.id.lbltktid);
            l_strTicketID = textViewTicketID.getText().toString();
            String l_strTicketIDPref = settings.getString("StoreSignTID"+l_strTicketID, "");
            l_strSignName = settings.getString("SignName"+l_strTicketID, "");
            if (l_strTicketIDPref.equals(l_strTicketID)){
                try {
                    l_strSign64String = settings.getString("StoreSign64String"+l_strTicketID, "");
                    byte[] decodedString = Base64.decode(l_strSign64String,Base64.URL_SAFE | Base64.NO_WRAP);
                    Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                    ImageView imageViewSign = (ImageView) findViewById(R.id.imageViewSign);
                    imageViewSign.setImageBitmap(Bitmap.createScaledBitmap(decodedByte, 400, 200, true));
                    Toast toast = Toast.makeText(this,"Signature capturing successful", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.TOP, 105, 50);
                    toast.show();
                }
                catch (Exception e)
                {

                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    // Getting master data
    private class GetMastersDataSSLAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
        /**
         * Auto-suggest lookup task: it posts the search to MDQueryMasters.do, reloads a local
         * table with the results and hands the merged value list to PopulateAutoSuggestAdapter.
         */
        int myProgress;
        /**
         * m_strReply stays empty unless the response parses, and PopulateAutoSuggestAdapter treats
         * an empty reply as a lost connection.
         */
        String m_strReply = "";
        List<String> m_lstFetched = new ArrayList<>();
        String m_strIMEI="";
        String m_strTableName = "";

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(HashMap<String, String>... params) {
            try{
                // The table name is fixed here whatever the request contains, so the check in
                // onPostExecute always matches.
                m_strTableName="autofieldsmst_afm";
            } catch(Exception e){
                e.printStackTrace();
            }

            postData(params[0]);
            return null;
        }

        protected void onPostExecute(Double result) {
            if (m_strTableName.equals("autofieldsmst_afm")) {
                // New values go ahead of the earlier ones and duplicates are kept: held [A, B]
                // plus fetched [C] gives [C, A, B].
                List<String> l_lstPartcode = new ArrayList<>(m_lstFetched);
                l_lstPartcode.addAll(m_lstPartcode);
                m_lstPartcode = l_lstPartcode;
                PopulateAutoSuggestAdapter(m_lstPartcode,m_strReply);
            }
        }
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        public void postData(HashMap<String, String> postDataParams) {
            String resultString="";
            String strUrl=server_ipname+"/MDQueryMasters.do";
            try {
                URL url = new URL(strUrl);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();

                try {
                    SSLContext sslcontext = SSLContext.getInstance("TLS");
                    sslcontext.init(null, null, new SecureRandom());
                    httpsURLConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }


                httpsURLConnection.setReadTimeout(15000 /*milliseconds*/);
                httpsURLConnection.setConnectTimeout(15000 /* milliseconds */);
                httpsURLConnection.setRequestMethod("POST");

                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);

                OutputStream os = httpsURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(new CommonUtils().getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = httpsURLConnection.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        resultString += line;
                    }
                    br.close();
                }
                else {
                    resultString = "";
                }

                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }

            JSONArray jarraypartcode = null;
            //get the array "results" from JSON Object

            try {
                JSONObject jobj = new JSONObject(resultString);
                jarraypartcode = jobj.getJSONArray("results");
                final int arraylength = jarraypartcode.length();
                // The local table is cleared only after the body parses and contains "results", so
                // a failed request keeps the earlier rows.
                DeleteFromDB(m_strTableName);
                for (int i = 0; i < arraylength; i++) {
                    addRecordToDB(""+jarraypartcode.getJSONObject(i).getString("typeid"),""+jarraypartcode.getJSONObject(i).getString("typevalue"),m_strTableName);
                    // onPostExecute puts the new values ahead of what the list already holds from
                    // earlier lookups.
                    m_lstFetched.add(jarraypartcode.getJSONObject(i).getString("typevalue"));
                }
                // Also overwrites the shared reply field with "OK".
                l_strServerReply = "OK";
                m_strReply = "OK";
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            "".equals(null);
        }
    }

    /**
     * Refreshes one resolution master table. The request's criteria value chooses the table,
     * postData reloads it from MDQueryLimitedMasters.do, and onPostExecute refreshes the title
     * spinner when the title table was the one loaded.
     */
    private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
        int myProgress;
        String m_strIMEI="";
        String m_strTableName = "";

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(HashMap<String, String>... params) {
            CommonUtils commonUtils = new CommonUtils();
            try{
                // Table name comes from the request map through CommonUtils.getTableName; if that
                // throws, the name stays empty and neither table is touched.
                m_strTableName = commonUtils.getTableName(params[0]);
            } catch(Exception e){
                e.printStackTrace();
            }

            postData(params[0]);
            return null;
        }

        protected void onPostExecute(Double result) {
            if (m_strTableName.equals("resolutiontitlemaster_rtm"))
                PopulateSpinner(m_strTableName);
        }
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        public void postData(HashMap<String, String> postDataParams) {
            String resultString="";
            String strUrl=server_ipname+"/MDQueryLimitedMasters.do";
            try {
                URL url = new URL(strUrl);
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection)url.openConnection();

                try {
                    SSLContext sslcontext = SSLContext.getInstance("TLS");
                    sslcontext.init(null, null, new SecureRandom());
                    httpsURLConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
                } catch (Exception ex3) {
                    ex3.printStackTrace();
                }

                httpsURLConnection.setReadTimeout(15000 /*milliseconds*/);
                httpsURLConnection.setConnectTimeout(15000 /* milliseconds */);
                httpsURLConnection.setRequestMethod("POST");

                httpsURLConnection.setDoInput(true);
                httpsURLConnection.setDoOutput(true);

                OutputStream os = httpsURLConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(new CommonUtils().getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = httpsURLConnection.getResponseCode();
                if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
                    while ((line = br.readLine()) != null) {
                        resultString += line;
                    }
                    br.close();
                }
                else {
                    resultString = "";
                }

                if (httpsURLConnection != null) {
                    httpsURLConnection.disconnect();
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }

            // The master array is picked by table name, then stored locally
            String l_strReply = "";
            try {
                JSONObject jobj = new JSONObject(resultString);
                JSONArray jarraymaster;
                // "resolutiontitlemaster_rtm" reads the ResolutionTitle array and
                // "resolutiondescmaster_rdm" reads ResolutionDesc; each clears its table just
                // before reinserting every typeid and typevalue pair.
                if (m_strTableName.equals("resolutiontitlemaster_rtm")) {
                    jarraymaster = jobj.getJSONArray("ResolutionTitle");
                    DeleteFromDB(m_strTableName);
                } else {
                    jarraymaster = null;
                }
                if (m_strTableName.equals("resolutiondescmaster_rdm")) {
                    jarraymaster = jobj.getJSONArray("ResolutionDesc");
                    DeleteFromDB(m_strTableName);
                }
                for (int i = 0; i < jarraymaster.length(); i++) {
                    addRecordToDB(""+jarraymaster.getJSONObject(i).getString("typeid"),""+jarraymaster.getJSONObject(i).getString("typevalue"),m_strTableName);
                }
                // The top-level Reply becomes the shared server reply; if parsing stops earlier,
                // an empty string is stored instead.
                l_strReply = jobj.getString("Reply");
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e1) {
                e1.printStackTrace();
            }

            if (!l_strReply.equals(null)) {
                l_strServerReply = l_strReply;
            }
        }
    }

    // DB Methods
    public float addRecordToDB(String typeid, String typename,String tablename){
        // Each call opens and closes its own connection to add one row; the returned 0 carries no
        // meaning.
        SQLConCMDBMasters masters = new SQLConCMDBMasters(this);
        masters.open();
        masters.addRecord(new SQLDataMasters(typeid,typename), tablename);
        masters.close();
        return 0;
    }
    /**
     * This overload builds SQLDataMasters with typename first, then typeid and typeExtra, unlike
     * the two-argument overload above.
     */
    public float addRecordToDB(String typeid, String typename,String typeExtra,String tablename){
        SQLConCMDBMasters masters = new SQLConCMDBMasters(this);
        masters.open();
        masters.addRecord(new SQLDataMasters(typename,typeid,typeExtra), tablename);
        masters.close();
        return 0;
    }
    /**
     * Removes every row of the named table using its own connection.
     */
    public float DeleteFromDB(String strTableName){
        SQLConCMDBMasters masters = new SQLConCMDBMasters(this);
        masters.open();
        masters.deleteAllRecords(strTableName);
        masters.close();
        return 0;
    }
    /**
     * Looks up the id stored for a value name in the given table, for example a spare name in
     * pausesparesmaster_psm.
     */
    public String getTypeID(String typename,String tablename){
        SQLConCMDBMasters masters = new SQLConCMDBMasters(this);
        masters.open();
        String typeid =  masters.TypeValueToTypeID(typename, tablename);
        masters.close();
        return typeid;
    }
    private boolean isGooglePlayServicesAvailable() {
        // On any status other than SUCCESS, Play services' own error dialog is shown before false
        // is returned.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

        if (status == ConnectionResult.SUCCESS) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }

    protected void createLocationRequest() {

        mLocationRequest = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources
        // are available, or you may receive them slower than requested.
        // You may also receive updates faster than requested if other applications
        // are requesting location at a faster interval.
        mLocationRequest.setInterval(INTERVAL);

        // Sets the fastest rate for active location updates.
        // This interval is exact, and your application will never receive updates
        // faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);


        // Asks for the most precise fix available, which is what the location check in
        // onClickSubmitResponse depends on.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }
    @Override
    public void onStart() {
        super.onStart();

        Log.d(TAG, "onStart fired ..............");

        try {
            // Connecting leads to onConnected, which starts updates; a client that was never built
            // makes this throw into the catch.
            mGoogleApiClient.connect();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    @Override
    public void onStop() {
        super.onStop();

        Log.d(TAG, "onStop fired ..............");

        try {
            // Pairs with onStart; the state is logged after the disconnect.
            mGoogleApiClient.disconnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mGoogleApiClient != null) {
            Log.d(TAG, "isConnected ...............: " + mGoogleApiClient.isConnected());
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        try{
            Log.d(TAG, "onConnected - isConnected ...............: "
                    + mGoogleApiClient.isConnected());

            // Updates start here on first connection and in onResume afterwards.
            startLocationUpdates();

        }catch (Exception e){
        }

    }

    protected void startLocationUpdates() {

        try {
            // The activity itself receives each fix in onLocationChanged, using the intervals and
            // priority from createLocationRequest.
            LocationServices.FusedLocationApi.requestLocationUpdates(
                    mGoogleApiClient, mLocationRequest, this);
            Log.d(TAG, "Location update started ..............: ");
        } catch (Exception e) {
        }

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.d(TAG, "Connection failed: " + result.toString());
    }

    @Override
    public void onLocationChanged(Location location) {
        try {
            // Assign the new location
            Log.d(TAG, "Firing onLocationChanged..............................................");
            // Each fix replaces the current location and stamps the time before updateUI runs.
            mCurrentLocation = location;
            mLastUpdateTime = DateFormat.getTimeInstance().format(new Date());
            updateUI();
        } catch (Exception e) {
        }
    }

    /**
     * Chooses which coordinates to keep and show. A fix whose CalculateDistance result is above
     * 250 is stored as LastLat and LastLon and used. Otherwise the stored pair is used instead, or
     * "0" and "0" when none was ever stored.
     */
    private void updateUI() {

        try {
            Log.d(TAG, "UI update initiated .............");
            if (null != mCurrentLocation) {
                String lat = String.valueOf(mCurrentLocation.getLatitude());
                String lng = String.valueOf(mCurrentLocation.getLongitude());
                // Setting value if found correctly
                try{
                    double DistanceCalc = LatLonApproximity.CalculateDistance(lat, lng,this);

                    // Any value above 250 is also above 0, so only the first comparison decides.
                    if (DistanceCalc > 250 && DistanceCalc > 0) {
                        Date dNow = new Date();
                        SimpleDateFormat ft = new SimpleDateFormat();
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();

                        editor.putString("LastLocationUpdateTS", ft.format(dNow));
                        editor.putString("LastLat", lat);
                        editor.putString("LastLon", lng);
                        editor.commit();

                        l_strLat = lat;
                        l_strLon = lng;
                    } else {
                        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                        SharedPreferences.Editor editor = settings.edit();
                        String l_strlValueLat = "0";
                        String l_strlValueLon = "0";
                        l_strlValueLat = settings.getString("LastLat", l_strlValueLat);
                        l_strlValueLon = settings.getString("LastLon", l_strlValueLon);
                        l_strLat = l_strlValueLat;
                        l_strLon = l_strlValueLon;
                        // The on-screen label then shows the stored coordinates, not the new fix.
                        lat = l_strLat;
                        lng = l_strLon;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the distance calculation throws, the new fix is used directly without
                    // being stored.
                    l_strLat = lat;
                    l_strLon = lng;
                }
                TextView tvupadateLocation = (TextView)findViewById(R.id.lblcurrentlocation);
                tvupadateLocation.setText("Location: " + lat + ","+ lng);

                // Any fix turns the red submit button back to its normal background.
                if (l_strTechCloseLocationflag!=null && !l_strTechCloseLocationflag.equals("") && l_strTechCloseLocationflag.equals("Y")) {
                    btnSubmit.setBackgroundResource(R.drawable.button);
                }

            } else {
                Log.d(TAG, "location is null ...............");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    @Override
    protected void onPause() {
        try
        {
            // Updates stop whenever the screen pauses, and onResume restarts them if the client is
            // still connected.
            super.onPause();
            stopLocationUpdates();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void stopLocationUpdates() {
        try{
            LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.d(TAG, "Location update stopped .......................");
    }

    /**
     * Fills the resolution title spinner from columns 0 and 1 of the named table. It runs once in
     * onCreate with the rows already stored and again when the title task reloads the table. An
     * empty table returns early and leaves the spinner as it was.
     */
    private void PopulateSpinner(String strTableName){
        final String l_strTableName = strTableName;
        Spinner spin_resolutiontitle = null;
        try {
            spin_resolutiontitle = (Spinner)findViewById(R.id.spinSelectresolutiontitle);

            SQLConCMDBMasters masters = new SQLConCMDBMasters(this);
            masters.open();
            String strTableName1 = l_strTableName;
            Cursor cursor = masters.readEntry(strTableName1);
            int cnt_rows = cursor.getCount();
            if (cnt_rows == 0) {
                cursor.close();
                masters.close();
                return;
            }

            final MyData items[] = new MyData[cnt_rows];
            for(int h = 0; h <cnt_rows ; h++){
                items[h] = new MyData(cursor.getString(0), cursor.getString(1)) ;
                cursor.moveToNext();
            }
            cursor.close();
            masters.close();

            ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this,
                    android.R.layout.simple_spinner_item, items);

            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item );
            spin_resolutiontitle.setAdapter(adapter);
            spin_resolutiontitle.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                public void onItemSelected(AdapterView<?> a, View v, int position, long id) {
                    // The listener indexes the same array the adapter shows, so position maps
                    // directly to a row; this also fires for the initial selection.
                    MyData myDataset = items[position];
                    String typeid = myDataset.getTypeid();
                    String typevalue = myDataset.getTypevalue();

                    Log.d(TAG, "typeid:"+typeid);
                    Log.d(TAG, "typevalue:"+typeid);
                    Log.d(TAG, "strTableName:"+l_strTableName);

                    spinnerCommonListner(typeid,typevalue,l_strTableName);
                }

                public void onNothingSelected(AdapterView<?> arg0) {
                }

            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // Spinner common action
    private void spinnerCommonListner(String typeid, String typevalue,String strTableName){
        // Only the type id of the chosen resolution title is kept; the value and table name are
        // not stored.
        l_strResolutionTitleTypeID = typeid;
    }

    /**
     * Applies lookup results to the active box. An empty reply shows a connection toast and leaves
     * the current suggestions and the loading spinner as they are.
     */
    private void PopulateAutoSuggestAdapter(List<String> mlstData,String strServerReply)
    {
        try{
            if (strServerReply.equals("")) {
                Toast.makeText(this,"Internet connection seems to be disconnected, Please check and try again",Toast.LENGTH_LONG).show();
                return;
            }

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_1, mlstData);
            currenttext.setAdapter(adapter);
            // Suggestions drop down only once three or more characters are typed, and the list is
            // opened at once for the current text.
            currenttext.setThreshold(3);
            adapter.notifyDataSetChanged();
            currenttext.showDropDown();
            mLoadingIndicator.setVisibility(View.GONE);
        }catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        finish();
    }
    @Override
    public void onConnectionSuspended(int i) {

    }

    public void updateAutoSuggestAdapter(AutoCompleteTextView strcurrenttext,String strfieldMasterTable,final ProgressBar mLoadingIndicator) {
        // Throttles lookups by text length. Example for other tables: "abc" (length 3) with the
        // gate open sends a lookup and closes the gate; "abcd" sends nothing while it is closed.
        // Deleting back to "abc" reopens the gate and returns, and typing "abcd" again then sends
        // "abcd". Lengths above 4 are ignored.
        try {
            String l_strPartcode = strcurrenttext.getText().toString();

            currenttext = strcurrenttext;
            this.mLoadingIndicator = mLoadingIndicator;
            // For DBD_CS_PM_CHECKLIST a lookup is sent for every change that leaves zero or one
            // character, without checking the gate.
            if (strfieldMasterTable.equals("DBD_CS_PM_CHECKLIST")) {
                if ((l_strPartcode.length() <= 1 )) {
                    l_blnAutoSuggestAsyncRequestCompleted = false;

                    // Create a new HashMap
                    HashMap<String, String> postDataIncidentCount1 = new HashMap<String, String>();
                    postDataIncidentCount1.put("imei", ""+RandomNumberGeneration.GetRandomNumber(TCSubmitV1Activity.this));
                    postDataIncidentCount1.put("ver", app_version);
                    postDataIncidentCount1.put("criteria", "additionfieldmastertable_afmt");
                    postDataIncidentCount1.put("searchcritera", strfieldMasterTable);
                    postDataIncidentCount1.put("subsearchcritera", l_strPartcode);
                    new GetMastersDataSSLAsyncTask().execute(postDataIncidentCount1);
                }
            }else {
                if (l_strPartcode.length() > 4) {
                    return;
                }
                // Text of three or fewer characters with the gate closed only reopens the gate and
                // hides the spinner, with no request.
                if ((l_strPartcode.length() <= 3)) {
                    if (!l_blnAutoSuggestAsyncRequestCompleted) {
                        l_blnAutoSuggestAsyncRequestCompleted = true;
                        mLoadingIndicator.setVisibility(View.GONE);
                        return;
                    }
                }

                // A lookup is sent at length 3 or 4 only while the gate is open, and the typed
                // text is shown in a toast first.
                if ((l_strPartcode.length() >= 3)) {
                    if (l_blnAutoSuggestAsyncRequestCompleted) {
                        Toast.makeText(this, l_strPartcode, Toast.LENGTH_LONG).show();
                        mLoadingIndicator.setVisibility(View.VISIBLE);
                        l_blnAutoSuggestAsyncRequestCompleted = false;

                        // Create a new HashMap
                        HashMap<String, String> postDataIncidentCount1 = new HashMap<String, String>();
                        postDataIncidentCount1.put("imei", ""+RandomNumberGeneration.GetRandomNumber(TCSubmitV1Activity.this));
                        postDataIncidentCount1.put("ver", app_version);
                        postDataIncidentCount1.put("criteria", "additionfieldmastertable_afmt");
                        postDataIncidentCount1.put("searchcritera", strfieldMasterTable);
                        postDataIncidentCount1.put("subsearchcritera", l_strPartcode);
                        new GetMastersDataSSLAsyncTask().execute(postDataIncidentCount1);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Callback pair for a multi-choice dialog: onOkay receives the indexes of the chosen items and
     * onCancel reports dismissal.
     */
    public interface multiChoiceListDialogListener {
        void onCancel();

        void onOkay(ArrayList<Integer> selectedItems);
    }
}
