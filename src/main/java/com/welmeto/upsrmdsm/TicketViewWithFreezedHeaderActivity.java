/*
 * Shows the tickets stored in the local ticketview_tv table as a table under a "Ticket ID" header
 * group and a "Ticket Details" header group, and refreshes that table from the server's
 * /DeviceViewTicket.do endpoint. onCreate either starts SendResponseAsyncTask, when a network is
 * up and the Skip_refresh extra is "false", or draws straight from local data through BuildTable.
 * The task posts the request and rewrites the local tables off the UI thread, then onPostExecute
 * calls ServerReplyAction, which stamps the refresh time, rebuilds the table and raises a
 * notification when CompareNewTickets reports new rows. The filter panel spinners build AND
 * conditions, the toolbar search box builds an OR of LIKE conditions over 26 columns, and both
 * strings go to readEntryWithFilter. Every display path runs the cursor through createTestData and
 * hands the result, with the shared header maps, to a new Table placed in the R.id.a layout.
 */
package com.welmeto.upsrmdsm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.welmeto.upsrmdsm.Ticketheader.Table;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketViewWithFreezedHeaderActivity extends AppCompatActivity {
    /**
     * Set by the background tasks and read in their onPostExecute. Both clear it when their
     * request fails with an IOException.
     */
    String l_strServerReply="";
    /**
     * Base address read from the "CustUrl" preference; both tasks append "/DeviceViewTicket.do" to
     * it, so an empty preference yields a bare path that new URL rejects with
     * MalformedURLException, which the tasks' IOException handler turns into an empty reply.
     */
    String server_ipname="";
    /**
     * Sent to the server as the "ver" form field; a reply of "UpdateApp" is handled in
     * ServerReplyAction.
     */
    String app_version="";
    /**
     * Read from the "CustName" preference and used as the title of the new-ticket notification.
     */
    String app_name="";
    /**
     * Timestamp of the last completed fetch, loaded from "LastTicketRefresh" in onCreate;
     * ServerReplyAction writes the preference directly and does not update this field.
     */
    String  l_strLastRefresh="";
    String  l_strSearchFlag="N";
    String  l_strSearchTypeID="";
    /**
     * Not final because onCreate and the reset menu item pad it with trailing spaces to the
     * longest stored address, and the padded text is what goes into rightHeaders.
     */
    public String CUTOMERADDRESS="Customer Address";
    /**
     * Leading and trailing spaces and the embedded newline are part of each label, so editing them
     * changes the exact header text handed to Table.
     */
    public static  final  String CALLNOW =" Call\n Now";
    public static  final  String Status ="  Status";
    public static  final  String Productcategory ="Product category";
    public static  final  String  ProductClassification ="Product Classification";
    public static  final  String  SerialNo ="  Serial No ";
    public static  final  String  AssetID ="   AssetID ";
    public static  final  String  IncidentID ="Incident ID";
    public static  final   String TicketID ="Ticket ID";
    public static  final  String  Type ="  Type";
    public static  final  String  SLA ="  SLA ";
    public static  final   String DateTime="        Date-Time        ";
    public static  final  String  ReqTitle ="  Req Title ";
    public static  final  String  ReqDesc ="Req Desc";
    public static  final  String  NextAction =" Next Action";
    public static  final  String  Age  ="   Age   ";
    public static  final  String  ETADateTime  ="  ETA Date Time  ";
    public static  final  String  ATADateTime =  "   ATA Date Time ";
    public static  final  String  STATUS =  "    Status   ";
    public static  final  String  EnggName= "  Engg Name";
    public static  final  String  EnggContact= "Engg Contact  ";
    public static  final  String  Assigned= "  Assigned  ";
    public String LocalContactPerson= " Local Contact Person";
    public String LocalContactNo= " Local Contact No ";
    public String AppointmentDateTime= " Appointment Date Time";
    public String CALLNOW1=" Call\n Now";

    /**
     * Handle to the PREFS_NAME preferences, assigned in onCreate; ServerReplyAction opens its own
     * editor rather than using this field.
     */
    SharedPreferences  settings;
    private static final String TAG = "upgpservice";
    /**
     * Preference file shared across the app; this activity reads CustUrl, Appver, CustName and
     * LastTicketRefresh, and writes LastTicketRefresh and RegisterStatus.
     */
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    private Animation animationUp,animationDown;
    /**
     * Sliding panel that holds the filter controls (R.id.dragView); the filter menu item expands
     * it, and filter submit, filter reset, the fade area and the engineer task collapse it.
     */
    private SlidingUpPanelLayout mLayout;
    Toolbar mToolbar;
    ProgressBar progressBar;
    /**
     * progressTicketDetails is created and shown right before each SendResponseAsyncTask starts
     * and is dismissed in that task's onPostExecute.
     */
    ProgressDialog progressTicketDetails,progressdetails;

    /**
     * Header groups passed to every Table; each is keyed by a single fixed string, so the repeated
     * put calls below replace the value instead of adding groups, and LinkedHashMap keeps the
     * insertion order of the keys.
     */
    LinkedHashMap<Object, Object[]> leftHeaders = new LinkedHashMap<Object, Object[]>();
    LinkedHashMap<Object, Object[]> rightHeaders = new LinkedHashMap<Object, Object[]>();

    /**
     * m_strEnggID holds the typeid of the engineer picked in spinSelectRMWiseEngg ("0" for the
     * placeholder row); m_strRole holds the last "Reply" text from the server and is shown in
     * brackets after the refresh time.
     */
    String m_strEnggID="",m_strRole="";


    /**
     * Filled from the Ticket_Type, Ticket_SubType and Skip_refresh extras; the first two pick the
     * preset filter in BuildTable, and onClickRefresh clears the type so the table shows all rows
     * after a manual refresh.
     */
    String l_strTicketType="",l_strTicketSubType = "",l_strskiprefreshflag="";

    public TicketViewWithFreezedHeaderActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_view_withfreezedheader);
        try {

        // An exception while reading the preferences or setting up the toolbar is swallowed here,
        // leaving the affected fields at their empty defaults while the rest of onCreate
        // continues.
        settings = getSharedPreferences(PREFS_NAME, 0);
        try {
            server_ipname=settings.getString("CustUrl", "");
          app_version=settings.getString("Appver", "");
            app_name =settings.getString("CustName", "");
            mToolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(mToolbar);


            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }catch (Exception e)
        {

        }


        settings = getSharedPreferences(PREFS_NAME, 0);
        // On first run the preference is absent, so the label reads "Last Refresh on: " with
        // nothing after it.
        l_strLastRefresh = settings.getString("LastTicketRefresh", "");
        TextView lbltext = (TextView) findViewById(R.id.lblLastRefresh);
        lbltext.setText("Last Refresh on: " + l_strLastRefresh);


            progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
            progressBar.setProgress(0);

        // Without extras the three ticket fields stay empty, which means no preset filter in
        // BuildTable and no server fetch below.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null )
        {
            l_strTicketType=bundle.getString("Ticket_Type");
            l_strTicketSubType=bundle.getString("Ticket_SubType");
            l_strskiprefreshflag=bundle.getString("Skip_refresh");
        }

        // Spinners are filled from whatever is already stored locally; BuildTable fills them again
        // after a fetch so they reflect the new rows.
        PopulateSpinnerProductcategorey_tv("category_tv");
        PopulateSpinnerProductcategorey_tv("productcategorey_tv");


        PopulateSpinner("rmwiseenggmaster_rem");


        SQLConTicketView entry=new SQLConTicketView(getApplicationContext());
        entry.open();
        // getlenghcustadd is compared against the header's character count to decide how wide the
        // address header must become.
        int lenghcustadd=entry.getlenghcustadd();

        // pad the address header so the column fits the longest stored address
        if(lenghcustadd>CUTOMERADDRESS.length())
        {
            // Example: "Customer Address" has 16 characters; with a stored length of 30 the
            // difference is 14, the loop runs for i = 0..15 and appends 16 spaces, giving a
            // 32-character header, so a later pass with the same data no longer pads.
            int lenghtodobr=( lenghcustadd-CUTOMERADDRESS.length());

            StringBuilder sb=new StringBuilder();
            sb.append(CUTOMERADDRESS);
            for(int i=0;i<=lenghtodobr+1;i++)
            {
                sb.append(" ");
                CUTOMERADDRESS=sb+"";
            }
        }

        try {
            // check Internet Connection
            if (isOnline()) {
                // Only the exact text "false" triggers a fetch; an empty flag (no extras) or any
                // other value draws the table from local data.
                if(l_strskiprefreshflag.equals("false")){
                    progressTicketDetails = new ProgressDialog(TicketViewWithFreezedHeaderActivity.this);
                    progressTicketDetails.setCancelable(false);
                    progressTicketDetails.setMessage("Please Wait While Fetching Ticket Details...");
                    progressTicketDetails.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressTicketDetails.setIndeterminate(true);
                    progressTicketDetails.setProgress(0);
                    progressTicketDetails.show();

                    // This generated number is the first task argument and is posted to the server
                    // as the "imei" field.
                    String l_intIDNumber=RandomNumberGeneration.GetRandomNumber(TicketViewWithFreezedHeaderActivity.this);
                    // fetch the ticket list from the server
                    SendResponseAsyncTask l_objSendResponseAsyncTask = new SendResponseAsyncTask();
                    l_objSendResponseAsyncTask.execute(l_intIDNumber + "", "");

                }else {
                    // The offline branch and the skip branch both render only what is already in
                    // ticketview_tv.
                    BuildTable();
                }


            } else {
                BuildTable();
            }
        } catch (Exception e) {
             e.printStackTrace();
        }
        //Sliding Layout
        animationUp = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_up);
        animationDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.slide_down);

        // The sliding layout must be found after the task has been started above, but that is safe
        // because the task touches mLayout only in the engineer variant, which is never started
        // from onCreate.
        mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

        // The slide listener only logs; panel state changes carry no side effects in this
        // activity.
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i(TAG, "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                Log.i(TAG, "onPanelStateChanged " + newState);
                String temptext=newState+"";


            }
        });

        // Tapping the dimmed area outside the expanded panel collapses it without applying any
        // filter.
        mLayout.setFadeOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });


        }
        catch (Exception e)
        {

        }
    }

    public boolean isOnline() {

        // Only the currently active network is checked; a null NetworkInfo (no active network)
        // counts as offline.
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            return true;
        }
        return false;
    }





    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        try{

            getMenuInflater().inflate(R.menu.menu_toolbar, menu);

            // The SearchView comes from the action_search item's action view, so menu_toolbar must
            // declare that item with a SearchView action view.
            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) searchItem.getActionView();


            searchView.setQueryHint("Search");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false lets SearchView run its default submit handling; the
                    // filtering itself happens on every text change below.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Clearing the search box does nothing, so the table keeps showing the last
                    // filtered result until reset or another query.
                    if(!newText.equals(""))
                    {

                        // Re-putting the same keys keeps exactly one left group and one right
                        // group while picking up the current, possibly padded, address header.
                        leftHeaders.put("", new String[] {TicketID });


                        rightHeaders.put("Ticket Details", new String[] {IncidentID,NextAction,AssetID,ReqTitle,ReqDesc,Type,Status,Age,DateTime,Assigned,SLA,ETADateTime,ATADateTime,CUTOMERADDRESS,EnggName,EnggContact,CALLNOW,LocalContactPerson,LocalContactNo,AppointmentDateTime,SerialNo,ProductClassification,Productcategory,CALLNOW1});

                        // Builds one LIKE condition per searched column joined with OR, so a row
                        // matches when any column contains the typed text.
                        String SearchKey = getAllColumnSearchKey(newText);

                        SQLConTicketView entry=new SQLConTicketView(TicketViewWithFreezedHeaderActivity.this);
                        entry.open();

                        Cursor cursor=null;
                        cursor=entry.readEntryWithFilter("ticketview_tv",SearchKey);
                        Table table = new Table(TicketViewWithFreezedHeaderActivity.this, leftHeaders, rightHeaders, createTestData(cursor));

                        LinearLayout layout = (LinearLayout)findViewById(R.id.a);
                        layout.removeAllViews();
                        layout.addView(table);
                        // createTestData has already copied every row into TicketView objects, so
                        // the cursor can be closed once the Table is built.
                        if (cursor != null) {
                            cursor.close();
                        }
                        entry.close();



                    }
                    return true;
                }
            });




        }catch (Exception e)
        {

        }
        // The search listener is attached before the framework call, so the returned value
        // reflects the default menu handling.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {


        try{

            int id = item.getItemId();



            // Opening the filter panel both expands the sliding layout and makes the drag view
            // visible, which may have been hidden by the layout.
            if (id == R.id.filter) {


                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                LinearLayout lst=(LinearLayout)findViewById(R.id.dragView);
                lst.setVisibility(View.VISIBLE);

                return true;
            }

            // Reset shows every stored ticket with no condition, first repeating the address
            // padding in case the stored data grew since onCreate.
            if (id == R.id.reset) {


                SQLConTicketView entry=new SQLConTicketView(getApplicationContext());
                entry.open();
                int lenghcustadd=entry.getlenghcustadd();

                // The padding runs only while the stored length exceeds the current header length,
                // so repeated resets over the same data leave the header unchanged.
                if(lenghcustadd>CUTOMERADDRESS.length())
                {
                    int lenghtodobr=( lenghcustadd-CUTOMERADDRESS.length());

                    StringBuilder sb=new StringBuilder();
                    sb.append(CUTOMERADDRESS);
                    for(int i=0;i<=lenghtodobr+1;i++)
                    {
                        sb.append(" ");
                        CUTOMERADDRESS=sb+"";
                    }
                }


                leftHeaders.put("", new String[] {TicketID });


                rightHeaders.put("Ticket Details", new String[] {IncidentID,NextAction,AssetID,ReqTitle,ReqDesc,Type,Status,Age,DateTime,Assigned,SLA,ETADateTime,ATADateTime,CUTOMERADDRESS,EnggName,EnggContact,CALLNOW,LocalContactPerson,LocalContactNo,AppointmentDateTime,SerialNo,ProductClassification,Productcategory,CALLNOW1});

                // The braces only form a block; the cursor holds all rows of ticketview_tv.
                Cursor cursor=null;{
                    cursor=entry.readEntry("ticketview_tv");
                }
                Table table = new Table(this, leftHeaders, rightHeaders, createTestData(cursor));

                LinearLayout layout = (LinearLayout)findViewById(R.id.a);
                layout.removeAllViews();
                layout.addView(table);

            }


        }catch (Exception e)
        {

        }


        // Every item, including unknown ones, is reported as handled, so selections never reach
        // the superclass handler.
        return true;
    }

    /**
     * Fills spinSelectRMWiseEngg from the rmwiseenggmaster_rem master table with a "Select
     * Engineer" row first, and records the chosen engineer's id in m_strEnggID.
     */
    private void PopulateSpinner(String strCriteria) {

        try {
            int l_intdatacount;

            MyData[] items;
            Spinner spinner = null;
            // Any other criterion leaves spinner null, and the resulting exception at setAdapter
            // is caught and logged by the inner handler.
            if (strCriteria.equals("rmwiseenggmaster_rem")) {
                spinner = (Spinner) findViewById(R.id.spinSelectRMWiseEngg);
            }


            try {

                SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
                entry.open();
                Cursor cursor = null;
                cursor = entry.readEntry("rmwiseenggmaster_rem");
                l_intdatacount = cursor.getCount();
                // One extra slot for the placeholder: with 3 stored engineers the array has 4
                // entries and index 0 is "Select Engineer" with id "0".
                items = new MyData[l_intdatacount + 1];
                for (int i = 0; i <= l_intdatacount; i++) {

                    if (i==0) {
                        if (strCriteria.equals("rmwiseenggmaster_rem")) {
                            items[i] = new MyData("0","Select Engineer");
                        }

                    }  else  {

                        // Column 0 becomes the id and column 1 the shown value; the cursor moves
                        // after each read, so entry i holds row i-1.
                        items[i] = new MyData(cursor.getString(0), cursor.getString(1));
                        cursor.moveToNext();
                    }

                }
                ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, items);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        // The adapter position equals the array index, so items[position] is the
                        // picked entry; picking the placeholder sets m_strEnggID to "0".
                        MyData data = items[position];
                        if (strCriteria.equals("rmwiseenggmaster_rem")) {
                            String l_strAppTypeID = data.getTypeid();
                            m_strEnggID=l_strAppTypeID;

                        }

                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                        // Do nothing.
                    }
                });
            } catch (Exception e) {

                e.printStackTrace();
            }


        } catch (Exception e) {

        }

    }

    /**
     * Collapses the panel, puts all three filter spinners back on their placeholder entries and
     * redraws the full, unfiltered list.
     */
    public void onClickResetFillter(View view) {


        try{



             mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            Spinner spinSelectTeam = (Spinner) findViewById(R.id.spinSelectIncidentType);
            spinSelectTeam.setSelection(0);
            Spinner spinProductcategorey_tv = (Spinner) findViewById(R.id.spinSelectProductCategorey);
            spinProductcategorey_tv.setSelection(0);


            Spinner spinSelectenggName = (Spinner) findViewById(R.id.spinSelectRMWiseEngg);
            spinSelectenggName.setSelection(0);



            SQLConTicketView entry=new SQLConTicketView(getApplicationContext());
            entry.open();

            Cursor cursor=null;{
                cursor=entry.readEntry("ticketview_tv");
            }
            // Uses the header maps as they were last filled by BuildTable or a search, without
            // padding the address header again.
            Table table = new Table(this, leftHeaders, rightHeaders, createTestData(cursor));

            LinearLayout layout = (LinearLayout)findViewById(R.id.a);
            layout.removeAllViews();
            layout.addView(table);


        }catch (Exception e)
        {

        }
    }

    /**
     * Copies each row of the cursor into a TicketView, reading columns 0 to 22 by position, so the
     * query behind every cursor must return those fields in this order.
     */
    private List<TicketView> createTestData(Cursor cursor) {
        List<TicketView> data = new ArrayList<TicketView>();


        try{



            int lstrRowsccount;
            int lintColumncount;
            // The count comes from the cursor before iteration, so the label always shows the
            // number of rows the query matched.
            lstrRowsccount = cursor.getCount();
            lintColumncount = cursor.getColumnCount();

            TextView lbltext = (TextView) findViewById(R.id.lblTotalCnt);
            lbltext.setText("Total Ticket Count:" + lstrRowsccount);

            // Positions the cursor on the first row; for an empty cursor the loop below does not
            // run and an empty list is returned.
            cursor.moveToFirst();

            for (int j = 0; j < lstrRowsccount; j++) {

                TicketView  	obj = new TicketView();

                obj.setM_strTicketId(cursor.getString(0));
                obj.setM_strIncidentID(cursor.getString(1));
                obj.setM_strNextAction(cursor.getString(2));
                obj.setM_strPanelID(cursor.getString(3));
                obj.setM_strTitle(cursor.getString(4));
                obj.setM_strDesc(cursor.getString(5));
                obj.setM_strCategory(cursor.getString(6));
                obj.setM_strStatus(cursor.getString(7));
                obj.setM_strIncidentAge(cursor.getString(8));
                obj.setM_strDateTime(cursor.getString(9));
                obj.setM_strAssignedDateTime(cursor.getString(10));
                obj.setM_strKsysSLA(cursor.getString(11));
                obj.setM_strETADateTime(cursor.getString(12));
                obj.setM_strAtaDateTime(cursor.getString(13));
                obj.setM_strCustomerAddress(cursor.getString(14));
                obj.setM_strEngineerName(cursor.getString(15));
                obj.setM_strEngineerContactNo(cursor.getString(16));
                obj.setM_strAFL1(cursor.getString(17));
                obj.setM_strAFL2(cursor.getString(18));
                obj.setM_strstrAppointmentDateTime(cursor.getString(19));
                obj.setM_strSerialNo(cursor.getString(20));
                obj.setM_StrProductClassification(cursor.getString(21));
                obj.setM_strProductCategoery(cursor.getString(22));

                // The cursor is advanced before the object is added; the order does not matter
                // because the object's fields were already read.
                cursor.moveToNext();

                data.add(obj);
            }




        }catch (Exception e)
        {

        }



        return data;
    }


    /**
     * Applies the incident type and product category chosen in the panel; the engineer spinner is
     * not part of this filter and is handled by onClickSearchEnggTickets.
     */
    public void onClickSubmitResponse(View view) {

        try{

            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

            String SearchKey = getSearchKey();

            // An empty key means both spinners are still on their placeholders, so nothing is
            // queried and the current table stays.
            if(SearchKey.equals(""))
            {
                Toast.makeText(this, "please Select atleast One filter",
                        Toast.LENGTH_SHORT).show();
                return;
            }

            SQLConTicketView entry=new SQLConTicketView(this);
            entry.open();

            Cursor cursor=null;
            cursor=entry.readEntryWithFilter("ticketview_tv",SearchKey);
            Table table = new Table(this, leftHeaders, rightHeaders, createTestData(cursor));

            LinearLayout layout = (LinearLayout)findViewById(R.id.a);
            layout.removeAllViews();
            layout.addView(table);


        }catch (Exception e)
        {

        }

    }

    /**
     * Builds an AND condition from the incident-type and product-category spinners, skipping each
     * one that still shows its placeholder.
     */
    private String getSearchKey()
    {
        List<String> SearchColumn = new ArrayList<String>();
        List<String> SearchColumnValue = new ArrayList<String>();
        String l_strSearchKey="";

        String typevalue = "";

        Spinner myspinnerob = (Spinner) findViewById(R.id.spinSelectIncidentType);
        // The selected item's string form is compared below with the placeholder texts set in
        // PopulateSpinnerProductcategorey_tv, so those texts must stay identical in both places.
        typevalue = myspinnerob.getSelectedItem().toString();

       String typevalueProductcategorey_tv = "";

        Spinner spinnerProductcategorey_tv = (Spinner) findViewById(R.id.spinSelectProductCategorey);
        typevalueProductcategorey_tv = spinnerProductcategorey_tv.getSelectedItem().toString();



        try {

            // quotes are doubled so the values stay inside the SQL literals
            if(!typevalue.equals("Select Incident Type")) {
                SearchColumn.add("category_tv");
                SearchColumnValue.add(typevalue.replace("'", "''"));
            }

            if(!typevalueProductcategorey_tv.equals("Select Product category")) {
                SearchColumn.add("productcategorey_tv");
                SearchColumnValue.add(typevalueProductcategorey_tv.replace("'", "''"));
            }





            int l_intsize=0;
            l_intsize=SearchColumn.size();
            // Example: type Hardware and category Printer give "category_tv='Hardware'   And
            // productcategorey_tv='Printer'"; with neither chosen the result is the empty string.
            if(l_intsize>0) {

                for (int i = 0; i < SearchColumn.size(); i++) {
                    if (i == 0) {
                        l_strSearchKey = SearchColumn.get(i).toString()+"='" + SearchColumnValue.get(i).toString()+"'";
                    } else {
                        l_strSearchKey = l_strSearchKey + "   And  " + SearchColumn.get(i).toString() +"='" + SearchColumnValue.get(i).toString()+"'";
                    }
                }

            }





        }catch (Exception e)
        {

        }

        return  l_strSearchKey;
    }
    /**
     * Builds a condition that matches the given text anywhere in any of the listed ticketview_tv
     * columns.
     */
    private String getAllColumnSearchKey(String searchcriteria)
    {
        List<String> SearchColumn = new ArrayList<String>();
        String l_strSearchKey="";
        // quotes are doubled so the text stays inside the SQL literals
        String l_strEscapedCriteria = searchcriteria.replace("'", "''");

        // Includes columns that have no header in the table (remark_tv, reopenreason_tv,
        // taggedaddressflag_tv), so a row can match on text that is not shown.
        SearchColumn.add("ticketid_tv");
        SearchColumn.add("incidentid_tv");
        SearchColumn.add("nextaction_tv");
        SearchColumn.add("panelid_tv");
        SearchColumn.add("title_tv");
        SearchColumn.add("desc_tv");
        SearchColumn.add("category_tv");
        SearchColumn.add("status_tv");
        SearchColumn.add("incidentage_tv");
        SearchColumn.add("datetime_tv");
        SearchColumn.add("assigneddatetime");
        SearchColumn.add("ksyssla_tv");
        SearchColumn.add("etadatetime_tv");
        SearchColumn.add("atadatetime_tv");
        SearchColumn.add("customeraddress_tv");
        SearchColumn.add("engineername_tv");
        SearchColumn.add("engineercontactno_tv");
        SearchColumn.add("afl1_tv");
        SearchColumn.add("afl2_tv");
        SearchColumn.add("appointmentdatetime_tv");
        SearchColumn.add("serialno_tv");
        SearchColumn.add("productclassification_tv");
        SearchColumn.add("productcategorey_tv");
        SearchColumn.add("remark_tv");
        SearchColumn.add("reopenreason_tv");
        SearchColumn.add("taggedaddressflag_tv");
        int l_intsize=0;
        try {


            l_intsize=SearchColumn.size();
            if(l_intsize>0) {

                // Example: text ab gives "ticketid_tv LIKE '%ab%'   OR  incidentid_tv LIKE '%ab%'"
                // and so on for all 26 columns; a typed quote is doubled but % and _ keep their
                // LIKE meaning.
                for (int i = 0; i < SearchColumn.size(); i++) {
                    if (i == 0) {
                        l_strSearchKey = SearchColumn.get(i).toString()+" LIKE '%"+l_strEscapedCriteria+"%'";
                    } else {
                        l_strSearchKey = l_strSearchKey + "   OR  " + SearchColumn.get(i).toString() +" LIKE '%"+l_strEscapedCriteria+"%'";
                    }
                }

            }





        }catch (Exception e)
        {

        }

        return  l_strSearchKey;
    }

    /**
     * Fills either the incident-type or the product-category spinner with the distinct values of
     * the column named by criteria, preceded by a placeholder row.
     */
    private void PopulateSpinnerProductcategorey_tv (String criteria) {

        try {
            int l_intdatacount;


            MyData[] items;
            Spinner spinner = null;
            // The criterion doubles as the column name passed to readDistinctEntry, so only these
            // two column names select a spinner; anything else fails at setAdapter and is logged.
            if (criteria.equals("productcategorey_tv")) {
                spinner = (Spinner) findViewById(R.id.spinSelectProductCategorey);
           }

            if (criteria.equals("category_tv")) {
                spinner = (Spinner) findViewById(R.id.spinSelectIncidentType);
            }


            try {
                SQLConTicketView entry=new SQLConTicketView(this);
                entry.open();
                Cursor cursor=null;
                cursor=entry.readDistinctEntry("ticketview_tv", criteria);
                l_intdatacount = cursor.getCount();

                // One slot more than the distinct count for the placeholder at index 0; each later
                // slot takes column 0 of the current row and then advances.
                items = new MyData[l_intdatacount + 1];
                for (int i = 0; i <= l_intdatacount; i++) {
                    if (i == 0) {
                        if (criteria.equals("productcategorey_tv")) {
                            // This placeholder text is what getSearchKey compares against to skip
                            // the product filter.
                            items[i] = new MyData("Select Product category");
                        }


                        if (criteria.equals("category_tv")) {
                            // This placeholder text is what getSearchKey compares against to skip
                            // the incident-type filter.
                            items[i] = new MyData("Select Incident Type");
                        }


                    }  else  {

                        items[i] = new MyData(cursor.getString(0));
                        cursor.moveToNext();
                    }
                }
                ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, items);

                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        MyData data = items[position];
                        String l_strTypeValue = "";


                            l_strTypeValue = data.getTypevalue();
                            Spinner spinSelectRMWiseEngg = (Spinner) findViewById(R.id.spinSelectProductCategorey);
                            String selected = spinSelectRMWiseEngg.getSelectedItem().toString();

                            Spinner spinnerIncidentype = (Spinner) findViewById(R.id.spinSelectIncidentType);
                            String IncidentType = spinnerIncidentype.getSelectedItem().toString();




                    }

                    public void onNothingSelected(AdapterView<?> parent) {
                        // Do nothing.
                    }
                });
            } catch (Exception e) {

                e.printStackTrace();
            }


        } catch (Exception e) {

        }

    }


    /**
     * Manual refresh: requires a connection, snapshots the current tickets, then starts the same
     * fetch task onCreate uses.
     */
    public  void  onClickRefresh(View view){


        try {

            // Clearing the type turns off the preset filter, so BuildTable shows all rows once the
            // refresh finishes.
            l_strTicketType="";


            // ConnectionUtils performs the connectivity check here, unlike onCreate which uses
            // this class's isOnline.
            if (!ConnectionUtils.getInstance(TicketViewWithFreezedHeaderActivity.this).isOnline()) {
                Toast.makeText(getApplicationContext(),
                        "Internet Connection Not Available",
                        Toast.LENGTH_LONG).show();

                Log.v("Home",
                        "############################Internet Connection Not Available-View Ticket");

                return;
            }

            SQLConTicketView entry=new SQLConTicketView(this);
            entry.open();
            // Runs before the task's DeleteFromDB empties ticketview_tv, so whatever it copies
            // reflects the tickets held before this refresh; ServerReplyAction later calls
            // CompareNewTickets.
            entry.CopyTVtoTCRecords();

            progressTicketDetails = new ProgressDialog(TicketViewWithFreezedHeaderActivity.this);
            progressTicketDetails.setCancelable(false);
            progressTicketDetails.setMessage("Please Wait While Fetching Ticket Details...");
            progressTicketDetails.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressTicketDetails.setIndeterminate(true);
            progressTicketDetails.setProgress(0);
            progressTicketDetails.show();

            // Generated while the connection opened above is still held, then that connection is
            // closed before the task starts.
            String l_intIDNumber=RandomNumberGeneration.GetRandomNumber(TicketViewWithFreezedHeaderActivity.this);
            entry.close();
            // fetch the ticket list from the server
            SendResponseAsyncTask l_objSendResponseAsyncTask = new SendResponseAsyncTask();
            l_objSendResponseAsyncTask.execute(l_intIDNumber + "", "");

        } catch (Exception e) {

        }



    }

    /**
     * Runs on the UI thread after each fetch, with the reply text the task stored in
     * l_strServerReply; an empty reply means the request or its parsing failed.
     */
    public void ServerReplyAction(String p_strReply) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        try {
            // The refresh time is stored and shown even when the reply is empty, so the label
            // records the attempt rather than a successful load.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date date = new Date();
            String s = dateFormat.format(date);
            editor.putString("LastTicketRefresh", s);
            editor.commit();



            TextView lbltext = (TextView) findViewById(R.id.lblLastRefresh);

            // m_strRole is only overwritten when a reply parses, so after a failed fetch the label
            // still shows the previous role in brackets.
            if( m_strRole==null || m_strRole.equals(""))
            {
                lbltext.setText("Last Refresh on: " + s);

            }
            else
            {
                lbltext.setText("Last Refresh on: " + s+"("+m_strRole+")");
            }

        } catch (Exception e) {

        }

        // The table is rebuilt before the reply is checked, so whatever the task managed to store
        // is shown even when an error toast follows.
        BuildTable();

        // An empty reply covers every failure path in both tasks: no connection, a non-200 status,
        // unparsable JSON or a missing "Reply" key.
        if (p_strReply.equals("")) {
            p_strReply = "Error Connecting Server, Check internet connection";
            Toast.makeText(this, p_strReply, Toast.LENGTH_LONG).show();

        }
        // The reply is replaced with the toast text and the device is marked "UnRegistered" in the
        // shared preferences.
        if (p_strReply.equals("UpdateApp")) {
            p_strReply = "Please Update Application";
            Toast.makeText(this, p_strReply, Toast.LENGTH_LONG).show();
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
        }
        // Marks the device unregistered without showing a message.
        if (p_strReply.equals("Unregister")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();

        }

        SQLConTicketView entry=new SQLConTicketView(this);
        entry.open();
        // A positive count raises the notification; zero or a negative value does nothing.
        long jlong=entry.CompareNewTickets();
        if(jlong>0)
        {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            Notification.Builder builder = new Notification.Builder(TicketViewWithFreezedHeaderActivity.this)

                            .setSmallIcon(R.drawable.logo_single)
                            .setContentTitle(app_name)
                            .setContentText("New Ticket Assigned")
                            .setSound(notification);



            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Every notification uses id 0, so a new one replaces the previous one instead of
            // stacking.
            notificationManager.notify(0, builder.build());


        }

    }


    /**
     * Fetches the full ticket list plus the question, answer and engineer masters; doInBackground
     * posts the request, and onPostExecute reports the reply and dismisses the dialog.
     */
    private class SendResponseAsyncTask extends AsyncTask<String, Integer,  Double> {
        int myProgress;
        /**
         * m_strIMEI carries the generated number from the first argument; m_strPanelID takes the
         * second argument, which the callers pass as an empty string.
         */
        String m_strIMEI="",m_strPanelID="";

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected void onPostExecute( Double result) {



            // Steps the bar from its current value (at least 90 after a response) up to 100 before
            // the reply is handled.
            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
            }
            TicketViewWithFreezedHeaderActivity.this.ServerReplyAction(l_strServerReply);

            try
            {
                // Any exception from dismiss is swallowed, since it is the last step.
                progressTicketDetails.dismiss();
            }catch (Exception  e )
            {

            }


            return;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        @Override
        protected  Double doInBackground(String... values) {

            // Moves the bar to 80 before the network call; postData raises it to 90 once a
            // response has been read.
            while (myProgress < 80) {
                myProgress++;
                publishProgress(myProgress);
            }

            m_strIMEI=values[0];
            m_strPanelID=values[1];
            postData(values[0]);// pass all the things that are required for posting
            return null;
        }//end doinbackground

        /**
         * Sends a form POST and, when the body parses as JSON, replaces ticketview_tv,
         * answermaster_am, questionmaster_qm and rmwiseenggmaster_rem with the server's data,
         * leaving the outcome in l_strServerReply.
         */
        public void postData(String valueIME) {


            String l_strConnString = "/DeviceViewTicket.do";
            String line = "";
            String returnString = "";

                    String    requestURL = server_ipname + l_strConnString;


                try {


                    // The form fields are action=mobiledevice, imei (the generated number) and ver
                    // (the stored app version); the engineer task adds detailsfromenggid.
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("action","mobiledevice");
                    params.put("imei",m_strIMEI);
                    params.put("ver", app_version);



                    HttpsURLConnection conn=null;

                    URL url=null;


                    url = new URL(requestURL);

                    conn = (HttpsURLConnection)url.openConnection();


                    SSLContext sc;
                    try{

                        // Passing null key and trust managers to init makes the context use the
                        // platform defaults; if this setup fails, the connection keeps its default
                        // socket factory.
                        sc=SSLContext.getInstance("TLS");

                        sc.init(null, null, new SecureRandom());
                        conn.setSSLSocketFactory(sc.getSocketFactory());

                    }catch(Exception ex){
                        ex.printStackTrace();
                    }


                    conn.setRequestMethod("POST");



                    conn.setDoInput(true);
                    conn.setDoOutput(true);

                    try {
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(
                            new OutputStreamWriter(os, "UTF-8"));
                    // CommonUtils turns the map into the request body, written as UTF-8; the body
                    // must be fully written and closed before getResponseCode sends the request.
                    writer.write(new CommonUtils().getPostDataString(params));

                    writer.flush();
                    writer.close();
                    os.close();
                    int responseCode = conn.getResponseCode();


                    try {
                        // Only HTTP 200 bodies are read; any other status leaves returnString
                        // empty, which makes the JSON parse below fail and the reply end up empty.
                        if (responseCode == HttpsURLConnection.HTTP_OK) {
                            BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                            returnString = "";
                            while ((line = br.readLine()) != null) {
                                // readLine drops line breaks, so a multi-line body is joined into
                                // one string; this does not affect JSON parsing.
                                returnString += line;

                            }
                            br.close();

                        } else {
                            returnString = "";
                        }

                        if (conn != null) {
                            conn.disconnect();
                        }
                    } catch (Exception e) {
                        Log.e("log_tag", "Error converting result " + e.toString());
                    }
                    } finally {
                        // The connection is disconnected here whether or not reading succeeded, so
                        // a second disconnect after a successful read does no harm.
                        conn.disconnect();
                    }




                    String l_strReply="";

                    while (myProgress < 90) {
                        myProgress++;
                        publishProgress(myProgress);
                    }

                    try {
                            // An empty or non-JSON body throws JSONException here, which skips all
                            // database changes and leaves the reply empty.
                            JSONObject main = new JSONObject(returnString);
                            JSONArray jArray = main.getJSONArray("results");

                            // Stored tickets are cleared only after a "results" array has been
                            // found, so a reply without it leaves the old tickets in place.
                            TicketViewWithFreezedHeaderActivity.this.DeleteFromDB();

                            try {
                            // A missing key in any ticket throws and ends this loop; tickets
                            // already added stay stored and the remaining ones are dropped, but
                            // the master-data block below still runs.
                            for (int i = 0; i < jArray.length(); i++) {


                                Log.i("jsonresults", "id: " + jArray.getJSONObject(i).getString("tid")
                                );


                                Log.i("jsonresults", "id: " + jArray.getJSONObject(i).getString("Date Time")
                                );
                                Log.i("jsonresults", "id: " + jArray.getJSONObject(i).getString("Category")
                                );
                                                Log.i("jsonresults","id: "+jArray.getJSONObject(i).getString("Incident Age")
                                            );


                                    // Every key must be present in each result object; getString
                                    // throws for a missing key, and a JSON null comes back as text
                                    // rather than as an absent value.
                                    String l_strTicketid =""+jArray.getJSONObject(i).getString("tid");

                                    String l_strIncidentid =""+jArray.getJSONObject(i).getString("incid");
                                    String l_strNextAction =""+jArray.getJSONObject(i).getString("NextAction");
                                    String l_strPanelid =""+jArray.getJSONObject(i).getString("panelid");
                                    String l_strTitle =""+jArray.getJSONObject(i).getString("Request Title");
                                    String l_strDescription =""+jArray.getJSONObject(i).getString("Request Description");
                                    String l_strCategory ="" +jArray.getJSONObject(i).getString("Category");
                                    String l_strStatus ="" +jArray.getJSONObject(i).getString("Status");
                                    String l_strincidentage ="" +jArray.getJSONObject(i).getString("Incident Age");
                                    String l_strdatetime ="" +jArray.getJSONObject(i).getString("Date Time");
                                    String l_strAssignedDataTime ="" +jArray.getJSONObject(i).getString("Assigned Date Time");
                                    String l_strKsysSLa="" +jArray.getJSONObject(i).getString("KSYS SLA");
                                    String l_strHcilSLa="" +jArray.getJSONObject(i).getString("HCIL SLA");
                                    String l_strEtaDateTime ="" +jArray.getJSONObject(i).getString("ETA Date Time");
                                    String l_strAtaDateTime ="" +jArray.getJSONObject(i).getString("ATA Date Time");
                                    String l_strCustomerAddress ="" +jArray.getJSONObject(i).getString("Customer Address");
                                    String l_strEngineerName ="" +jArray.getJSONObject(i).getString("Engineer Name");
                                    String l_strEngineerContactNumber ="" +jArray.getJSONObject(i).getString("Engineer Contact No");
                                    String l_strAfl1 ="" +jArray.getJSONObject(i).getString("AFL1");
                                    String l_strAfl2 ="" +jArray.getJSONObject(i).getString("AFL2");
                                    String l_strAppointmentDateTime ="" +jArray.getJSONObject(i).getString("Appointment Date Time");
                                    String l_strREV_Number ="" +jArray.getJSONObject(i).getString("REV_Number");
                                    String l_strProductClassification ="" +jArray.getJSONObject(i).getString("ProductClassification");

                                    String l_strSerialnumber ="" +jArray.getJSONObject(i).getString("Serial_Number");
                                    String l_strReplaceSRNo ="" +jArray.getJSONObject(i).getString("ReplaceSRNo");
                                    String l_strPrdCat ="" +jArray.getJSONObject(i).getString("Product_Category");
                                    String l_strSiteCode="" +jArray.getJSONObject(i).getString("SiteCode");
                                    String l_strSubflag ="" +jArray.getJSONObject(i).getString("SubTicketFlag");
                                    String l_strSLAtime ="" +jArray.getJSONObject(i).getString("SLATime");
                                    String l_strRemark="" +jArray.getJSONObject(i).getString("Remark");
                                    String l_strReopenReason="" +jArray.getJSONObject(i).getString("ReopenReason");
                                    String l_strTaggedAddressFlag="" +jArray.getJSONObject(i).getString("TaggedAddressFlag");
                                    String l_strAssetMake="" +jArray.getJSONObject(i).getString("AssetMake");
                                    String l_strNotificationCount="" +jArray.getJSONObject(i).getString("Notification Count");
                                    String l_strDailyOrTotal="" +jArray.getJSONObject(i).getString("DailyOrTotal");
                                    String l_strMainOrOther=""+jArray.getJSONObject(i).getString("MainOrOther");
                                    String l_strExtraCategory=""+jArray.getJSONObject(i).getString("ExtraCategory");


                                    // Arguments are positional and go straight into the TicketView
                                    // constructor, so the order here must match that constructor's
                                    // parameter order.
                                    TicketViewWithFreezedHeaderActivity.this.addRecordToDB(l_strTicketid,l_strIncidentid,l_strNextAction, l_strPanelid,l_strTitle,l_strDescription,l_strCategory,l_strStatus,l_strincidentage,l_strdatetime,l_strAssignedDataTime,l_strKsysSLa,l_strHcilSLa,l_strEtaDateTime,l_strAtaDateTime,l_strCustomerAddress,l_strEngineerName,l_strEngineerContactNumber,l_strAfl1,l_strAfl2,l_strAppointmentDateTime,l_strREV_Number,l_strProductClassification,
                                            l_strSerialnumber,l_strReplaceSRNo,l_strPrdCat,l_strSiteCode,l_strSubflag,l_strSLAtime,l_strRemark,l_strReopenReason,l_strTaggedAddressFlag,l_strAssetMake,l_strNotificationCount,l_strDailyOrTotal,l_strMainOrOther,l_strExtraCategory);

                            }
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }



                        try {


                            //Delete answer
                         TicketViewWithFreezedHeaderActivity.this.DeleteFromDB("answermaster_am");


                            //Delete question
                            TicketViewWithFreezedHeaderActivity.this.DeleteFromDB("questionmaster_qm");

                            JSONArray jArrayQuestions = main.getJSONArray("QuestionWithAnswer");


                            // Holds the most recent category name; each question is stored with
                            // the category of the last category entry before it in the array, or
                            // an empty string if none came first.
                            String l_strCategory="";

                            for (int i = 0; i < jArrayQuestions.length(); i++) {




                                // Entries without a "category" key are questions; entries with it
                                // act as category markers for the questions that follow.
                                if (!jArrayQuestions.getJSONObject(i).has("category")) {


                                    String l_strQuestionId = "";


                                    l_strQuestionId = jArrayQuestions.getJSONObject(i).getString("id");
                                    String l_strTmpsub = jArrayQuestions.getJSONObject(i).getString("sub");
                                    // The "sub" value is itself a JSON string and is parsed again
                                    // to reach its QuestionsAnswer array.
                                    JSONObject main_1 = new JSONObject(l_strTmpsub);
                                    JSONArray jArray_1 = main_1.getJSONArray("QuestionsAnswer");
                                    String l_strAnswerId = "";
                                    for (int j = 0; j < jArray_1.length(); j++) {
                                        String l_strtypevalue = "" + jArray_1.getJSONObject(j).getString("QuestionsAnswertypevalue");
                                        l_strAnswerId = "" + jArray_1.getJSONObject(j).getString("QuestionsAnswerid");
                                        String l_strAnswerSpecification = "" + jArray_1.getJSONObject(j).getString("QuestionsSpecification");
                                        // The 9-argument addRecordToDB swaps the first two
                                        // arguments, so the answer id becomes the record id and
                                        // the type value its value, linked to the question through
                                        // its third argument.
                                        TicketViewWithFreezedHeaderActivity.this.addRecordToDB(l_strtypevalue, l_strAnswerId, l_strQuestionId, l_strAnswerSpecification, "", "", "", "", "answermaster_am");

                                    }


                                    String l_strQuestionsType = jArrayQuestions.getJSONObject(i).getString("type");
                                    String l_strQuestionsIncidentType = jArrayQuestions.getJSONObject(i).getString("Inctype");
                                    String l_strQuestionsImageFlag = jArrayQuestions.getJSONObject(i).getString("QuestionsImageflag");
                                    String l_strQuestionsRemarkFlag = jArrayQuestions.getJSONObject(i).getString("QuestionsRemark");
                                    String l_strQuestionsDefaultAnswer = jArrayQuestions.getJSONObject(i).getString("DefaultAnswer");

                                    // Stored as id = question id, value = question text, followed
                                    // by type, incident type, image flag, current category, remark
                                    // flag and default answer, in that order.
                                    TicketViewWithFreezedHeaderActivity.this.addRecordToDB("" + jArrayQuestions.getJSONObject(i).getString("value") + "", "" + l_strQuestionId + "", "" + l_strQuestionsType + "", "" + l_strQuestionsIncidentType + "", "" + l_strQuestionsImageFlag + "", "" + l_strCategory + "", "" + l_strQuestionsRemarkFlag + "", "" + l_strQuestionsDefaultAnswer + "", "questionmaster_qm");

                                } else {

                                    l_strCategory = ""+jArrayQuestions.getJSONObject(i).getString("category");
                                    // A category marker is stored as a question row with id "-1"
                                    // and type "category", carrying the category name and its
                                    // incident type.
                                    TicketViewWithFreezedHeaderActivity.this.addRecordToDB(""+jArrayQuestions.getJSONObject(i).getString("category")+"", "-1", "category",jArrayQuestions.getJSONObject(i).getString("Inctype"), "", "", "", "", "questionmaster_qm");

                                }


                            }



                            // The engineer list is replaced as a whole; PopulateSpinner reads this
                            // table when BuildTable runs after the fetch.
                            TicketViewWithFreezedHeaderActivity.this.DeleteFromDB("rmwiseenggmaster_rem");
                            JSONArray jArray1_user = main.getJSONArray("RMWiseEngg");

                            for (int i = 0; i < jArray1_user.length(); i++) {


                                TicketViewWithFreezedHeaderActivity.this.addRecordToDB("" + jArray1_user.getJSONObject(i).getString("typeid") + "", "" + jArray1_user.getJSONObject(i).getString("typevalue") + "", "rmwiseenggmaster_rem");
                            }

                            // The reply text is also kept as the role shown beside the refresh
                            // time; any exception earlier in this block leaves both unset for this
                            // fetch.
                            l_strReply  = main.getString("Reply");

                            m_strRole =l_strReply ;


                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // An IOException skips this assignment and clears the reply in the catch
                    // below, so onPostExecute passes on an empty reply.
                    l_strServerReply = l_strReply;


                } catch (IOException e) {
                    // Network failures reach here, so the caller sees an empty reply and shows the
                    // connection error toast.
                    l_strServerReply = "";
                }



        }

    }


    /**
     * Refills the three spinners from local data, resets the header maps, and shows either every
     * stored ticket or, when a ticket type came in the extras, the preset subset for that type and
     * sub-type.
     */
    public void BuildTable()
    {
        try{

            PopulateSpinnerProductcategorey_tv("category_tv");
            PopulateSpinnerProductcategorey_tv("productcategorey_tv");


            PopulateSpinner("rmwiseenggmaster_rem");


            SQLConTicketView entry=new SQLConTicketView(getApplicationContext());
            entry.open();



            // The address header is used as last padded; BuildTable does not recompute the
            // padding.
            leftHeaders.put("", new String[] {TicketID});


            rightHeaders.put("Ticket Details", new String[] {IncidentID,NextAction,AssetID,ReqTitle,ReqDesc,Type,Status,Age,DateTime,Assigned,SLA,ETADateTime,ATADateTime,CUTOMERADDRESS,EnggName,EnggContact,CALLNOW,LocalContactPerson,LocalContactNo,AppointmentDateTime,SerialNo,ProductClassification,Productcategory,CALLNOW1});


            // This unfiltered cursor is used unless a ticket type is set, in which case it is
            // replaced by the filtered one below.
            Cursor cursor=null;{
                cursor=entry.readEntry("ticketview_tv");
            }

            String Searchkey = "";


            if (l_strTicketType != null && !l_strTicketType.equals("")) {
                // quotes are doubled so the type stays inside the SQL literals
                String l_strEscapedTicketType = l_strTicketType.replace("'", "''");
                // A category other than "Others" or "Total" filters on that category and
                // mainorother_tv='Main'; the Daily sub-types also require dailyortotal_tv='Daily',
                // while the Total sub-types do not filter on dailyortotal_tv. Example: type
                // Network with PauseDaily gives "category_tv='Network' And dailyortotal_tv='Daily'
                // And  status_tv='Paused' And mainorother_tv='Main'".
                if( l_strTicketSubType.equals("OpenDaily")  && !l_strTicketType.equals("Others") && !l_strTicketType.equals("Total"))
                {
                    Searchkey="category_tv='"+l_strEscapedTicketType+"' And dailyortotal_tv='Daily' And  status_tv='Open' And mainorother_tv='Main'";
                }
                if( l_strTicketSubType.equals("PauseDaily")  && !l_strTicketType.equals("Others") && !l_strTicketType.equals("Total"))
                {
                    Searchkey="category_tv='"+l_strEscapedTicketType+"' And dailyortotal_tv='Daily' And  status_tv='Paused' And mainorother_tv='Main'";
                }
                if( l_strTicketSubType.equals("OpenTotal") && !l_strTicketType.equals("Others") && !l_strTicketType.equals("Total"))
                {
                    Searchkey="category_tv='"+l_strEscapedTicketType+"'  And  status_tv='Open' And mainorother_tv='Main'";
                }
                if( l_strTicketSubType.equals("PauseTotal") && !l_strTicketType.equals("Others") && !l_strTicketType.equals("Total"))
                {
                    Searchkey="category_tv='"+l_strEscapedTicketType+"'  And  status_tv='Paused' And mainorother_tv='Main'";
                }




                // "Others" drops the category condition and selects mainorother_tv='Others' rows
                // instead.
                if( l_strTicketSubType.equals("OpenDaily") && l_strTicketType.equals("Others"))
                {
                    Searchkey=" dailyortotal_tv='Daily' And  status_tv='Open' And mainorother_tv='Others'";
                }
                if( l_strTicketSubType.equals("PauseDaily") && l_strTicketType.equals("Others"))
                {
                    Searchkey=" dailyortotal_tv='Daily' And  status_tv='Paused' And mainorother_tv='Others'";
                }
                if( l_strTicketSubType.equals("OpenTotal") && l_strTicketType.equals("Others"))
                {
                    Searchkey=" status_tv='Open' And mainorother_tv='Others'";
                }
                if( l_strTicketSubType.equals("PauseTotal") && l_strTicketType.equals("Others"))
                {
                    Searchkey=" status_tv='Paused' And mainorother_tv='Others'";
                }

                // "Total" drops both the category and the main-or-other conditions; unlike the
                // other types, its Total sub-types require dailyortotal_tv='Total'.
                if( l_strTicketSubType.equals("OpenDaily") && l_strTicketType.equals("Total"))
                {
                    Searchkey=" dailyortotal_tv='Daily' And  status_tv='Open' ";
                }
                if( l_strTicketSubType.equals("PauseDaily") && l_strTicketType.equals("Total"))
                {
                    Searchkey=" dailyortotal_tv='Daily' And  status_tv='Paused' ";
                }
                if( l_strTicketSubType.equals("OpenTotal") && l_strTicketType.equals("Total"))
                {
                    Searchkey=" dailyortotal_tv='Total' And  status_tv='Open'";
                }
                if( l_strTicketSubType.equals("PauseTotal") && l_strTicketType.equals("Total"))
                {
                    Searchkey="  dailyortotal_tv='Total' And  status_tv='Paused'";
                }

                // A sub-type matching none of the eight cases above leaves Searchkey empty, and
                // that empty string is what readEntryWithFilter receives.
                cursor=entry.readEntryWithFilter("ticketview_tv",Searchkey);


            }
            Table table = new Table(this, leftHeaders, rightHeaders, createTestData(cursor));

            LinearLayout layout = (LinearLayout)findViewById(R.id.a);
            layout.removeAllViews();
            layout.addView(table);


            }catch (Exception e)
        {
           e.printStackTrace();
        }


    }



    /**
     * Called once per ticket from the background tasks; each call opens its own SQLConTicketView,
     * wraps the values in a TicketView and adds it to ticketview_tv, always returning 0.
     */
    public  float addRecordToDB(String ticketid,String incidentid,String nextaction, String panelid,String Title,String Desc,String category,String status,String incidentage,String datetime,String AssignedDataTime,String KsysSLa,String HcilSLa,String EtaDateTime,String AtaDateTime,String CustomerAddress,String EngineerName,String EngineerContactNumber,String AFL1,String AFL2,String AppointmentDateTime,String REV_Number,String ProductClassification,
                                String Serialnumber,String l_strReplaceSRNo,String l_strPrdCat,String l_strSiteCode,String l_strSubflag,String l_strSLAtime,String l_strRemark,String l_strReopenReason,String l_strTaggedAddressFlag,String l_strAssetMake,String l_strNotificationCount,String l_strDailyOrTotal,String l_strMainOrOther,String l_strExtraCategory) {


        SQLConTicketView entry = new SQLConTicketView(this);
        entry.open();
        TicketView obj = new TicketView(ticketid,incidentid,nextaction, panelid,Title,Desc,category,status,incidentage,datetime,AssignedDataTime,KsysSLa,HcilSLa,EtaDateTime,AtaDateTime,CustomerAddress,EngineerName,EngineerContactNumber,AFL1,AFL2,AppointmentDateTime,REV_Number,ProductClassification,Serialnumber,l_strReplaceSRNo,l_strPrdCat,l_strSiteCode,l_strSubflag,l_strSLAtime,l_strRemark,l_strReopenReason,l_strTaggedAddressFlag,l_strAssetMake,l_strNotificationCount,l_strDailyOrTotal,l_strMainOrOther,l_strExtraCategory);
        entry.addRecord(obj,"ticketview_tv");
        return 0;
    }


    /**
     * Removes every ticket row; both tasks call it only after the reply has parsed and contains a
     * "results" array.
     */
    public float DeleteFromDB() {
        SQLConTicketView entry = new SQLConTicketView(this);
        entry.open();
        entry.deleteAllRecords("ticketview_tv");
        return 0;
    }

    /**
     * Fetches the tickets of the engineer picked in the panel through
     * GetMastersDataAsyncTaskforEngg, after checking the connection and that a real engineer is
     * selected.
     */
    public void onClickSearchEnggTickets(View view) {

        try {


            // check Internet Connection
            if (!ConnectionUtils.getInstance(TicketViewWithFreezedHeaderActivity.this).isOnline()) {
                Toast.makeText(getApplicationContext(),
                        "Internet Connection Not Available",
                        Toast.LENGTH_LONG).show();

                Log.v("Home",
                        "############################Internet Connection Not Available-View Ticket");

                return;
            }

            String l_intIDNumber = RandomNumberGeneration.GetRandomNumber(TicketViewWithFreezedHeaderActivity.this);


            String l_strEnggName = ((Spinner) findViewById(R.id.spinSelectRMWiseEngg)).getSelectedItem().toString();



            // The request is sent only when the selected item's string form differs from the
            // placeholder text set in PopulateSpinner.
            if (l_strEnggName.equals("Select Engineer")) {
                Toast.makeText(getApplicationContext(), "Please Select Engineer",
                        Toast.LENGTH_LONG).show();
                return;
            }


                // m_strEnggID was set by the spinner listener and travels as the second task
                // argument, because the task has its own field of the same name.
                GetMastersDataAsyncTaskforEngg l_objGetMastersDataAsyncTask = new GetMastersDataAsyncTaskforEngg();

                // fetch the tickets of the selected engineer
                l_objGetMastersDataAsyncTask.execute(l_intIDNumber + "", m_strEnggID);



        } catch (Exception e) {

            e.printStackTrace();
        }

    }


    /**
     * Same request as SendResponseAsyncTask plus a detailsfromenggid field; it replaces only
     * ticketview_tv, leaves the question and engineer masters untouched, and shows no progress
     * dialog.
     */
    private class GetMastersDataAsyncTaskforEngg extends AsyncTask<String, Integer, Double> {
        int myProgress;
        /**
         * These fields shadow the activity's fields of the same names; doInBackground fills them
         * from its arguments.
         */
        String m_strIMEI="",m_strEnggID="";

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected void onPostExecute(Double result) {


            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
            }
            // Reuses the same handling as a full refresh, so the stored tickets now belong to the
            // chosen engineer and the refresh time is updated.
            TicketViewWithFreezedHeaderActivity.this.ServerReplyAction(l_strServerReply);
            // The filter panel is collapsed only after the reply has been handled, so the panel
            // stays open while the request runs.
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);




            return;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        @Override
        protected Double doInBackground(String... values) {

            while (myProgress < 80) {
                myProgress++;
                publishProgress(myProgress);
            }

            m_strIMEI=values[0];
            m_strEnggID=values[1];
            postData(values[0]);// pass all the things that are required for posting
            return null;
        }//end doinbackground

        /**
         * Unlike the full fetch, this method has no finally block; the connection is disconnected
         * only inside the read block, after a normal read.
         */
        public void postData(String valueIME) {


            String l_strConnString = "/DeviceViewTicket.do";

            String line = "";

            String returnString = "";

            String    requestURL = server_ipname + l_strConnString;


            try {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action","mobiledevice");
                params.put("imei",m_strIMEI);
                params.put("ver", app_version);
                // Asks the server for the given engineer's tickets; an empty or "0" id is sent as
                // given.
                params.put("detailsfromenggid", m_strEnggID);

                HttpsURLConnection conn=null;
                URL url = new URL(requestURL);
                conn = (HttpsURLConnection)url.openConnection();

                SSLContext sc=null;
                try{
                    sc=SSLContext.getInstance("TLS");
                    sc.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());

                }catch(Exception ex){
                    ex.printStackTrace();
                }

                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                writer.write(new CommonUtils().getPostDataString(params));

                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();

                try {
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                        returnString = "";
                        while ((line = br.readLine()) != null) {
                            returnString += line;

                        }
                        br.close();

                    } else {
                        returnString = "";
                    }

                    if (conn != null) {
                        conn.disconnect();
                    }
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                String l_strReply="";

                while (myProgress < 90) {
                    myProgress++;
                    publishProgress(myProgress);
                }


                try {
                        JSONObject main = new JSONObject(returnString);

                        JSONArray jArray = main.getJSONArray("results");
                        // As in the full fetch, old tickets are deleted only once "results" is
                        // present, and a missing key in a ticket ends the loop while keeping
                        // earlier rows.
                        TicketViewWithFreezedHeaderActivity.this.DeleteFromDB();

                        try {
                        for (int i = 0; i < jArray.length(); i++) {




                            Log.i("jsonresults", "id: " + jArray.getJSONObject(i).getString("tid")
                            );


                            Log.i("jsonresults", "id: " + jArray.getJSONObject(i).getString("Date Time")
                            );
                            Log.i("jsonresults", "id: " + jArray.getJSONObject(i).getString("Category")
                            );
                            Log.i("jsonresults","id: "+jArray.getJSONObject(i).getString("Incident Age")
                            );

                                String l_strTicketid =""+jArray.getJSONObject(i).getString("tid");

                                String l_strIncidentid =""+jArray.getJSONObject(i).getString("incid");
                                String l_strNextAction =""+jArray.getJSONObject(i).getString("NextAction");
                                String l_strPanelid =""+jArray.getJSONObject(i).getString("panelid");
                                String l_strTitle =""+jArray.getJSONObject(i).getString("Request Title");
                                String l_strDescription =""+jArray.getJSONObject(i).getString("Request Description");
                                String l_strCategory ="" +jArray.getJSONObject(i).getString("Category");
                                String l_strStatus ="" +jArray.getJSONObject(i).getString("Status");
                                String l_strincidentage ="" +jArray.getJSONObject(i).getString("Incident Age");
                                String l_strdatetime ="" +jArray.getJSONObject(i).getString("Date Time");
                                String l_strAssignedDataTime ="" +jArray.getJSONObject(i).getString("Assigned Date Time");
                                String l_strKsysSLa="" +jArray.getJSONObject(i).getString("KSYS SLA");
                                String l_strHcilSLa="" +jArray.getJSONObject(i).getString("HCIL SLA");
                                String l_strEtaDateTime ="" +jArray.getJSONObject(i).getString("ETA Date Time");
                                String l_strAtaDateTime ="" +jArray.getJSONObject(i).getString("ATA Date Time");
                                String l_strCustomerAddress ="" +jArray.getJSONObject(i).getString("Customer Address");
                                String l_strEngineerName ="" +jArray.getJSONObject(i).getString("Engineer Name");
                                String l_strEngineerContactNumber ="" +jArray.getJSONObject(i).getString("Engineer Contact No");
                                String l_strAfl1 ="" +jArray.getJSONObject(i).getString("AFL1");
                                String l_strAfl2 ="" +jArray.getJSONObject(i).getString("AFL2");
                                String l_strAppointmentDateTime ="" +jArray.getJSONObject(i).getString("Appointment Date Time");
                                String l_strREV_Number ="" +jArray.getJSONObject(i).getString("REV_Number");
                                String l_strProductClassification ="" +jArray.getJSONObject(i).getString("ProductClassification");

                                String l_strSerialnumber ="" +jArray.getJSONObject(i).getString("Serial_Number");
                                String l_strReplaceSRNo ="" +jArray.getJSONObject(i).getString("ReplaceSRNo");
                                String l_strPrdCat ="" +jArray.getJSONObject(i).getString("Product_Category");
                                String l_strSiteCode="" +jArray.getJSONObject(i).getString("SiteCode");
                                String l_strSubflag ="" +jArray.getJSONObject(i).getString("SubTicketFlag");
                                String l_strSLAtime ="" +jArray.getJSONObject(i).getString("SLATime");
                                String l_strRemark="" +jArray.getJSONObject(i).getString("Remark");
                                String l_strReopenReason="" +jArray.getJSONObject(i).getString("ReopenReason");
                                String l_strTaggedAddressFlag="" +jArray.getJSONObject(i).getString("TaggedAddressFlag");
                                String l_strAssetMake="" +jArray.getJSONObject(i).getString("AssetMake");
                                String l_strNotificationCount="" +jArray.getJSONObject(i).getString("Notification Count");
                                String l_strDailyOrTotal="" +jArray.getJSONObject(i).getString("DailyOrTotal");
                                String l_strMainOrOther=""+jArray.getJSONObject(i).getString("MainOrOther");
                                String l_strExtraCategory=""+jArray.getJSONObject(i).getString("ExtraCategory");


                                TicketViewWithFreezedHeaderActivity.this.addRecordToDB(l_strTicketid,l_strIncidentid,l_strNextAction, l_strPanelid,l_strTitle,l_strDescription,l_strCategory,l_strStatus,l_strincidentage,l_strdatetime,l_strAssignedDataTime,l_strKsysSLa,l_strHcilSLa,l_strEtaDateTime,l_strAtaDateTime,l_strCustomerAddress,l_strEngineerName,l_strEngineerContactNumber,l_strAfl1,l_strAfl2,l_strAppointmentDateTime,l_strREV_Number,l_strProductClassification,
                                        l_strSerialnumber,l_strReplaceSRNo,l_strPrdCat,l_strSiteCode,l_strSubflag,l_strSLAtime,l_strRemark,l_strReopenReason,l_strTaggedAddressFlag,l_strAssetMake,l_strNotificationCount,l_strDailyOrTotal,l_strMainOrOther,l_strExtraCategory);

                        }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }



                    try {
                        // Reply is read in its own try, so a missing key leaves the reply empty
                        // while the tickets stored above remain.
                        l_strReply = main.getString("Reply");

                        m_strRole =l_strReply ;
                    } catch (Exception e) {
                    }


                }catch (JSONException e){
                    e.printStackTrace();
                }catch (ParseException e){
                    e.printStackTrace();
                }

                // Set only when no IOException occurred; an IOException clears the reply in the
                // handler below.
                l_strServerReply = l_strReply;


            } catch (IOException e) {
                l_strServerReply = "";
            }



        }




    }


    /**
     * Adds one id/value pair to the master table named by the last argument, opening a new
     * SQLConCMDBMasters each call and always returning 0.
     */
    public  float addRecordToDB(String ID,String type_value, String category) {
        SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
        entry.open();
        SQLDataMasters obj = new SQLDataMasters(ID,type_value);
        entry.addRecord(obj, category);
        return 0;
    }
    /**
     * Empties the master table whose name is passed in; the fetch task uses it for the answer,
     * question and engineer tables.
     */
    public float DeleteFromDB(String Masterdata) {
        SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
        entry.open();
        entry.deleteAllRecords(Masterdata);
        return 0;
    }

    /**
     * The second argument becomes the record id and the first its value; the remaining six values
     * keep their order, and the last argument names the target table.
     */
    public  float addRecordToDB(String  QuestionsAnswertypevalue, String QuestionsAnswerid, String MainQuestionId  ,String QuestionsSpecification ,String strfield8,String strfield7 ,String strfield6,String strfield5, String category) {
        SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
        entry.open();
        SQLDataMasters obj = new SQLDataMasters(QuestionsAnswerid,QuestionsAnswertypevalue,MainQuestionId,QuestionsSpecification,strfield8,strfield7,strfield6,strfield5);
        entry.addRecord(obj, category);
        return 0;
    }

}
