/*
 * Shows locally stored service tickets as a table, lets the user narrow it by incident type or
 * product category, and refreshes it from the server. onCreate reads the server base URL and app
 * version from preferences, builds the table and fills both filter spinners from the ticket store.
 * Picking a spinner entry rebuilds the table through BuildTablewithFillter. Refresh hides its
 * button, clears the shown rows and starts SendResponseAsyncTask, which posts to the server off
 * the UI thread, replaces the stored tickets and question/answer masters, and leaves a reply
 * string in l_strServerReply for ServerReplyAction to act on. Both table builders work out row
 * indexes on the assumption that the layout holds only its first child row when they start.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketViewActivity extends Activity {

    /**
     * Preferences file shared with the rest of the app; this class reads CustUrl, Appver and
     * LastTicketRefresh from it and writes RegisterStatus.
     */
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    private static final String TAG = "upgpservice";

    /**
     * Driven by SendResponseAsyncTask in three stages: up to 80 before the request, 90 after the
     * response is read, and 100 after the connection closes.
     */
    ProgressBar progressBar;
    SharedPreferences settings;

    /**
     * Written by SendResponseAsyncTask on its worker thread and read in onPostExecute on the UI
     * thread. The empty string means no usable reply.
     */
    String l_strServerReply="";
    /**
     * Base URL that the endpoint paths are appended to, for example base + "/DeviceViewTicket.do".
     */
    String server_ipname="";
    String app_version="";
    String l_strLastRefresh = "";
    /**
     * l_strIncidenttypevalue is the incident-type filter used by BuildTable: "" or "Select" shows
     * every ticket. Only spinnerCommonListner changes these two fields.
     */
    String l_strIncidenttypeId = "";
    String l_strIncidenttypevalue = "";
    /**
     * Passed unchanged as the "flag" extra when a ticket is opened.
     */
    String l_strFlag="";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_view);
        try {

            SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
            try{
                // A missing key yields "", so the request URL becomes just "/DeviceViewTicket.do".
                // new URL then throws MalformedURLException, an IOException, which leaves the
                // reply empty and shows the connection error toast.
                server_ipname = settings.getString("CustUrl","");
                app_version = settings.getString("Appver","");
            }
            catch(Exception e){

            }

            settings = getSharedPreferences(PREFS_NAME, 0);
            // Only displayed here; this class does not write the LastTicketRefresh key.
            l_strLastRefresh = settings.getString("LastTicketRefresh", "");
            String flagforSpareReqwithinov = settings.getString("flagforSpareReqwithinov", "");
            String flagforSpareReqwithoutinov = settings.getString("flagforSpareReqwithoutinov", "");
            String flag = settings.getString("flag", "");
            TextView rep = (TextView)findViewById(R.id.lblLastRefresh);
            rep.setText("Last Refresh on: " + l_strLastRefresh);

            progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
            // Starts empty; only a refresh advances it.
            progressBar.setProgress(0);

            String strGetRandomNumber = RandomNumberGeneration.GetRandomNumber(TicketViewActivity.this)+"";

            // On first creation the layout still holds only its initial child, which the row-index
            // scheme in BuildTable needs. The spinners are filled after it, so the table is
            // already present when their listeners first run.
            BuildTable();

            PopulateSpinnerProductcategorey_tv("category_tv");
            PopulateSpinnerProductcategorey_tv("productcategorey_tv");

        }
        catch(Exception e){

        }
    }

    /**
     * Fills one filter spinner, chosen by strCriteria ("category_tv" or "productcategorey_tv",
     * which also names the column passed to the store). Its listener rebuilds the table filtered
     * by the chosen text. Any other criteria leaves no spinner to bind.
     */
    private void PopulateSpinnerProductcategorey_tv(final String strCriteria){
        Spinner l2_spinSelectIncidentType = null;
        try {

            if(strCriteria.equals("productcategorey_tv")){
                l2_spinSelectIncidentType = (Spinner) findViewById(R.id.spinSelectProductCategorey);
            }

            if(strCriteria.equals("category_tv")){
                l2_spinSelectIncidentType = (Spinner) findViewById(R.id.spinSelectIncidentType);
            }


            try {
                SQLConTicketView l2_cmObj = new SQLConTicketView(this);
                l2_cmObj.open();
                String l2_strDisplayData = "";

                // Column 0 of each cursor row becomes one spinner entry.
                Cursor l2_cur = l2_cmObj.readDistinctEntry("ticketview_tv",strCriteria);
                int l2_numOfRows = l2_cur.getCount();

                // One more slot than there are rows, because index 0 holds the placeholder. For
                // example, 3 stored values give 4 entries, and pos 1 shows cursor row 0.
                final MyData l2_items[] = new MyData[l2_numOfRows + 1] ;

                for (int i = 0; i <=l2_numOfRows; i++) {
                    if(i==0){
                        if(strCriteria.equals("productcategorey_tv")){
                            l2_strDisplayData = "";
                            l2_items[i] = new MyData("Select Product category");
                        }
                        if(strCriteria.equals("category_tv")){
                            l2_strDisplayData = "";
                            l2_items[i] = new MyData("Select Incident Type");
                        }

                    }
                    else{
                        // Entry i reads the current cursor row and then advances, so entries 1..n
                        // map to cursor rows 0..n-1.
                        l2_strDisplayData = l2_cur.getString(0);
                        l2_items[i] = new MyData(l2_strDisplayData);
                        l2_cur.moveToNext();
                    }

                }
                // The values are already copied into MyData objects, so the cursor and store can
                // close before the adapter uses them.
                l2_cur.close();
                l2_cmObj.close();

                ArrayAdapter<MyData> l2_adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, l2_items);
                l2_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                l2_spinSelectIncidentType.setAdapter(l2_adapter);
                l2_spinSelectIncidentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    // Android normally reports the initial selection once after an adapter is set.
                    // That selection is the placeholder, so no filter runs then.
                    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                        MyData l2_objData = l2_items[pos];
                        String l2_strIncidenttypevalue = l2_objData.getTypevalue();

                        // strselectedIncidentType_spinner reads the product-category spinner and
                        // strselectedProductCategorey_spinner reads the incident-type spinner.
                        // Both are compared with the placeholder text given at index 0.
                        String strselectedIncidentType_spinner = ((Spinner)findViewById(R.id.spinSelectProductCategorey)).getSelectedItem().toString();
                        String strselectedProductCategorey_spinner  = ((Spinner)findViewById(R.id.spinSelectIncidentType)).getSelectedItem().toString();

                        if(strCriteria.equals("productcategorey_tv")){
                            // The other spinner is reset to its placeholder so that only one
                            // filter appears chosen. That reset fires the other listener, whose
                            // placeholder check then skips filtering.
                            if(!strselectedIncidentType_spinner.equals("Select Product category")){
                                ((Spinner) findViewById(R.id.spinSelectIncidentType)).setSelection(0);
                                BuildTablewithFillter("productcategorey_tv",strselectedIncidentType_spinner);
                            }
                        }

                        if(strCriteria.equals("category_tv")){
                            if(!strselectedProductCategorey_spinner.equals("Select Incident Type")){
                                ((Spinner) findViewById(R.id.spinSelectProductCategorey)).setSelection(0);
                                BuildTablewithFillter("category_tv",strselectedProductCategorey_spinner);
                            }

                        }
                    }

                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        catch(Exception e){

        }
    }

    /**
     * Rebuilds the table with only the stored tickets whose criteria_key column matches
     * criteria_value, as read by readEntryWithFilter. It clears the old rows itself and, unlike
     * BuildTable, shows every cursor column.
     */
    private void BuildTablewithFillter(String criteria_key,String criteria_value) {

        try{
            SQLConTicketView l2_cmObj = new SQLConTicketView(this);

            final TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);

            // Removes children from index 1 onward, one at a time, so the first child row stays.
            // For example, 5 children go down to 1 after four removals.
            while (table_layout.getChildCount() > 1) {
                table_layout.removeView(table_layout.getChildAt(1));
                table_layout.getChildCount();
            }

            l2_cmObj.open();
            Cursor l2_cur11 = l2_cmObj.readEntryWithFilter("ticketview_tv",criteria_key,criteria_value);
            final int lastrownum = l2_cur11.getCount();
            int numofcols = l2_cur11.getColumnCount();
            // Positions the cursor on its first row so that getString reads row 0 in the first
            // pass.
            l2_cur11.moveToFirst();
            int l2_introwQuesEvenOdd = 0;
            for (int intRow = 0; intRow < lastrownum; intRow++) {
                TableRow l2_row = new TableRow(this);
                ActionBar.LayoutParams l2_params = new ActionBar.LayoutParams(
                        ActionBar.LayoutParams.MATCH_PARENT,   // roughly corresponds to "width"
                        ActionBar.LayoutParams.WRAP_CONTENT);  // similarly, but "height"
                l2_row.setLayoutParams(l2_params);

                // Rows alternate backgrounds, starting with blue: data rows 0, 2, 4 are blue and
                // rows 1, 3 are white.
                if(l2_introwQuesEvenOdd==1){
                    l2_row.setBackgroundResource(R.drawable.selector_white);
                    l2_introwQuesEvenOdd=0;
                }
                else{
                    l2_row.setBackgroundResource(R.drawable.selector_blue);
                    l2_introwQuesEvenOdd=1;
                }

                for (int intCol = 0; intCol < numofcols; intCol++) {

                    TextView tv1 = new TextView(this);
                    tv1.setGravity(Gravity.CENTER);
                    tv1.setTextSize(12);
                    tv1.setPadding(6, 5, 6, 5);
                    tv1.setText(l2_cur11.getString(intCol));
                    l2_row.addView(tv1);

                    // A call button goes right after cells 16 and 22, so later cells shift by one
                    // child per button. For example, column 17 becomes child 18 and column 23
                    // becomes child 25.
                    if(intCol==16 || intCol==22){
                        // Both buttons dial column 18 of the row being built. The number is
                        // captured now, so a click uses the value stored when the table was built.
                        final String l2_strPhoneNo = l2_cur11.getString(18);
                        Button l2_buttoncall = new Button(this);
                        l2_buttoncall.setId(intRow);
                        l2_buttoncall.setBackgroundResource(R.drawable.buttoncall);
                        l2_buttoncall.setMinimumHeight(45);
                        l2_buttoncall.setMinimumWidth(45);
                        l2_buttoncall.setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {

                                try {
                                    // An empty number only shows a toast. ACTION_CALL needs the
                                    // CALL_PHONE permission; without it startActivity throws the
                                    // SecurityException handled below.
                                    if (!l2_strPhoneNo.equals("")) {
                                        String number = "tel:" + l2_strPhoneNo;
                                        Intent CallIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
                                        startActivity(CallIntent);

                                    } else {
                                        Toast.makeText(TicketViewActivity.this, "Cannot Dial, No Phone Number",Toast.LENGTH_SHORT).show();
                                    }
                                }
                                catch (SecurityException e) {
                                    Toast.makeText(getApplicationContext(), "Your call has failed...", Toast.LENGTH_LONG).show();
                                    e.printStackTrace();
                                }
                                catch (Exception e) {

                                }
                            }
                        });
                        l2_row.addView(l2_buttoncall);
                    }
                }

                // Each new row is added after this lookup, so child intRow is the row added in the
                // previous pass. With 3 rows: pass 0 sees child 0 (the first child row, skipped),
                // pass 1 wires child 1 (data row 0), pass 2 wires child 2. The last row is wired
                // after the loop.
                View v = table_layout.getChildAt(intRow);
                final int introwidforlistener = intRow;
                if(intRow>0){
                    v.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        // The cells are read when the row is clicked. Children 0, 3, 6, 9 and 11
                        // all come before the first call button, so they match cursor columns 0,
                        // 3, 6, 9 and 11.
                        TableRow row = (TableRow) table_layout.getChildAt(introwidforlistener);
                        TextView tv1_tkt_id = (TextView) row.getChildAt(0);
                        TextView tv2_inc_id = (TextView) row.getChildAt(3);
                        TextView tv3_inc_type = (TextView) row.getChildAt(6);
                        TextView tv4_inc_datetime = (TextView) row.getChildAt(9);
                        TextView tv5_eta_datetime = (TextView) row.getChildAt(11);

                        OpenTCActivity(tv1_tkt_id.getText().toString(), tv2_inc_id.getText().toString(),
                                tv3_inc_type.getText().toString(), tv4_inc_datetime.getText().toString(),
                                tv5_eta_datetime.getText().toString());
                        }
                    });
                }

                l2_cur11.moveToNext();

                // Adding the row after the listener lookup keeps the one-behind indexing described
                // above.
                table_layout.addView(l2_row); // this statement will allow display anything selected.

            } //For loop

            // Wires the row the loop left unwired, child lastrownum. With an empty cursor this is
            // child 0, whose click passes its own cell texts to OpenTCActivity.
            View v = table_layout.getChildAt(lastrownum);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TableRow row = (TableRow) table_layout.getChildAt(lastrownum);
                    TextView tv1_tkt_id = (TextView) row.getChildAt(0);
                    TextView tv2_inc_id = (TextView) row.getChildAt(3);
                    TextView tv3_inc_type = (TextView) row.getChildAt(6);
                    TextView tv4_inc_datetime = (TextView) row.getChildAt(9);
                    TextView tv5_eta_datetime = (TextView) row.getChildAt(11);

                    OpenTCActivity(tv1_tkt_id.getText().toString(), tv2_inc_id.getText().toString(),
                            tv3_inc_type.getText().toString(), tv4_inc_datetime.getText().toString(),
                            tv5_eta_datetime.getText().toString());
                }
            });

            l2_cur11.close();
            l2_cmObj.close();
        }
        catch (Exception e){

        }


    }

    /**
     * Fills the incident-type spinner from a masters table, with id and value per entry and no
     * placeholder. Its listener stores the choice and rebuilds the table. Only
     * "incidenttypemst_itm" has a spinner here. The only caller in this class is
     * GetMastersDataAsyncTask.onPostExecute.
     */
    private void PopulateSpinner(final String c_strTableName){
        Spinner l_spinSelectIncidentType = null;
        try {
            if(c_strTableName.equals("incidenttypemst_itm")){
                l_spinSelectIncidentType = (Spinner) findViewById(R.id.spinSelectIncidentType);
            }
            SQLConCMDBMasters l_cmObj = new SQLConCMDBMasters(this);
            l_cmObj.open();
            String l_strTypeid = "";
            String l_strTypevalue = "";

            // Column 0 is taken as the type id and column 1 as the type value.
            Cursor l_cur = l_cmObj.readEntry(c_strTableName);
            final int l_numOfRows = l_cur.getCount();

            final MyData l_items[] = new MyData[l_numOfRows];
            for (int i = 0; i < l_numOfRows; i++) {
                l_strTypeid = l_cur.getString(0);
                l_strTypevalue = l_cur.getString(1);
                l_items[i] = new MyData(l_strTypeid, l_strTypevalue);
                l_cur.moveToNext();

            }

            ArrayAdapter<MyData> l_adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, l_items);

//specify the layout to use
// when the dropdown appears

            l_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
// apply the adapter to the spinner

            l_spinSelectIncidentType.setAdapter(l_adapter);

            l_spinSelectIncidentType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                    // Order matters: spinnerCommonListner must set the filter fields before
                    // BuildTable reads them, and the old rows must be cleared first because
                    // BuildTable only appends.
                    String l_strIncidenttypeId = "";
                    MyData l_objData = l_items[pos];
                    l_strIncidenttypeId = l_objData.getTypeid();
                    String l_strIncidenttypevalue = l_objData.getTypevalue();

                    spinnerCommonListner(l_strIncidenttypeId, l_strIncidenttypevalue,c_strTableName);

                    TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
                    while (table_layout.getChildCount() > 1) {
                        table_layout.removeView(table_layout.getChildAt(1));
                        table_layout.getChildCount();
                    }

                    BuildTable();
                }

                public void onNothingSelected(AdapterView<?> parent) {

                }
            });

        }
        catch(Exception e){

        }
    }

    /**
     * Appends one id/value pair to the named masters table. The return value is always 0.
     */
    public float addRecordToDB(String p_strtypeid, String p_strTypevalue,String p_strTableName) {
        SQLConCMDBMasters l2_qcObj = new SQLConCMDBMasters(this);
        l2_qcObj.open();
        l2_qcObj.addRecord(new SQLDataMasters(p_strtypeid, p_strTypevalue), p_strTableName);
        return 0;
    }

    /**
     * Empties the named masters table. The return value is always 0.
     */
    public float DeleteFromDB(String DBTableName) {
        SQLConCMDBMasters l_cmObj = new SQLConCMDBMasters(this);
        l_cmObj.open();
        l_cmObj.deleteAllRecords(DBTableName);
        return 0;
    }

    /**
     * Only a selection from "incidenttypemst_itm" updates the filter fields that BuildTable reads;
     * other table names change nothing.
     */
    private void spinnerCommonListner(String m_strIncidenttypeId,String m_strIncidenttypevalue,String c_strTableName) {
        if (c_strTableName.equals("incidenttypemst_itm")){
            l_strIncidenttypeId = m_strIncidenttypeId;
            l_strIncidenttypevalue = m_strIncidenttypevalue;
        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action; any other item goes to the default
        // handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Starts a server refresh. The button stays hidden until ServerReplyAction shows it again,
     * which blocks a second request while one is running.
     */
    public void onClickRefresh(View v) {
        Button l_but_refresh = (Button)findViewById(R.id.but_refresh);
        l_but_refresh.setVisibility(View.GONE);

        SQLConTicketView l_cmObj = new SQLConTicketView(this);
        l_cmObj.open();
        // CopyTVtoTCRecords runs before the background task deletes and rewrites the ticketview_tv
        // rows.
        l_cmObj.CopyTVtoTCRecords();

        TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
        // Clears the shown rows now. The rebuild in ServerReplyAction appends to what remains, so
        // this keeps old and new rows from mixing.
        while(table_layout.getChildCount() > 1) {
            table_layout.removeView(table_layout.getChildAt(1));
            table_layout.getChildCount();
        }

        // This value goes out as the "imei" request parameter.
        String strGetRandomNumber = RandomNumberGeneration.GetRandomNumber(TicketViewActivity.this)+"";

        l_cmObj.close();

        // params[0] becomes m_strIMEI and params[1], here empty, becomes m_strPanelID.
        new SendResponseAsyncTask().execute(strGetRandomNumber,"");
    }

    /**
     * Posts the device value to the ticket endpoint, stores the returned tickets and
     * question/answer masters, and hands the reply string to ServerReplyAction. The Double result
     * is always null.
     */
    private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
        int myProgress;
        String m_strIMEI ="";
        String m_strPanelID ="";

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }


        @Override
        protected Double doInBackground(String... params) {

            // The progress bar jumps to 80 before any network work starts.
            while (myProgress < 80) {
                myProgress++;
                publishProgress(myProgress);
            }
            // The fields are set before postData because it builds its request parameters from
            // m_strIMEI, not from its own argument.
            m_strIMEI  = params[0];
            m_strPanelID  = params[1];
            postData(params[0]);
            return null;
        }

        /**
         * Runs on the UI thread after doInBackground returns, so the table and spinners can be
         * rebuilt here.
         */
        protected void onPostExecute(Double result){
            ServerReplyAction(l_strServerReply);
        }

        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        /**
         * Performs the HTTPS POST and the parsing on the worker thread. Its only output to the
         * activity is l_strServerReply, plus the rows written to the local stores.
         */
        public void postData(final String valueIMEI) {

            String url = server_ipname+"/DeviceViewTicket.do";
            String result = "";
            HttpsURLConnection con = null;

            try {

                // Form fields sent as the body: action=mobiledevice, imei and ver.
                // CommonUtils.getPostDataString turns them into the string written below.
                HashMap<String,String> param = new HashMap<>();
                param.put("action", "mobiledevice");
                param.put("imei", m_strIMEI);
                param.put("ver", app_version);


                URL object=new URL(url);

                con = (HttpsURLConnection) object.openConnection();
                try {
                    // Tell the URLConnection to use a SocketFactory from our SSLContext
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new SecureRandom());
                    con.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Connect and read each allow 15000 ms. A timeout is an IOException, which clears
                // l_strServerReply.
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);

                //Write
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                CommonUtils cmObj = new CommonUtils();
                writer.write(cmObj.getPostDataString(param));

                writer.flush();
                writer.close();
                os.close();


                //Read
                int responseCode=con.getResponseCode();

                String line="";

                //read from the urlconnection via the bufferedreader
                try {
                    // The body is read only for HTTP 200. Any other status leaves result as "",
                    // new JSONObject("") then throws JSONException, and the reply ends up empty,
                    // which shows the connection error toast.
                    if (responseCode == HttpsURLConnection.HTTP_OK)
                    {
                        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                        while ((line = bufferedReader.readLine()) != null)
                        {
                            // readLine drops the line breaks, so the lines are joined with no
                            // separator.
                            result += line;
                        }
                        bufferedReader.close();
                    }
                }
                catch (Exception e)
                {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                String reply = "";
                // The progress bar rises to 90 once the response has been read or has failed.
                while (myProgress < 90) {
                    myProgress++;
                    publishProgress(myProgress);
                }
                try {
                    JSONObject jsonObj = new JSONObject(result);
                    JSONArray results = jsonObj.getJSONArray("results");
                    // Stored tickets are cleared only after a "results" array is found, so an
                    // unparsable reply keeps the old rows and ServerReplyAction shows them again.
                    DeleteFromDB();
                    for (int i = 0; i < results.length(); i++) {
                        // getString throws JSONException on a missing key, so an entry without
                        // these keys ends the loop, with only the entries before it stored.
                        Log.i("jsonresults","id: " + results.getJSONObject(i).getString("tid"));
                        Log.i("jsonresults","id: " + results.getJSONObject(i).getString("Date Time"));
                        Log.i("jsonresults","id: " + results.getJSONObject(i).getString("Category"));
                        Log.i("jsonresults","id: " + results.getJSONObject(i).getString("Incident Age"));

                        // The arguments must keep this order, which matches the parameter order of
                        // the ticket overload of addRecordToDB. TaggedAddressFlag is passed
                        // without the "" prefix used for the other values.
                        addRecordToDB(""+results.getJSONObject(i).getString("tid"), ""+results.getJSONObject(i).getString("incid"),
                                ""+results.getJSONObject(i).getString("NextAction"), ""+results.getJSONObject(i).getString("panelid"),
                                ""+results.getJSONObject(i).getString("Request Title"),""+results.getJSONObject(i).getString("Request Description"),
                                ""+results.getJSONObject(i).getString("Category"), ""+results.getJSONObject(i).getString("Status"),
                                ""+results.getJSONObject(i).getString("Incident Age"), ""+results.getJSONObject(i).getString("Date Time"),
                                ""+results.getJSONObject(i).getString("Assigned Date Time"), ""+results.getJSONObject(i).getString("KSYS SLA"),
                                ""+results.getJSONObject(i).getString("HCIL SLA"), ""+results.getJSONObject(i).getString("ETA Date Time"),
                                ""+results.getJSONObject(i).getString("ATA Date Time"), ""+results.getJSONObject(i).getString("Customer Address"),
                                ""+results.getJSONObject(i).getString("Engineer Name"), ""+results.getJSONObject(i).getString("Engineer Contact No"),
                                ""+results.getJSONObject(i).getString("AFL1"),""+results.getJSONObject(i).getString("AFL2"),
                                ""+results.getJSONObject(i).getString("Appointment Date Time"),""+results.getJSONObject(i).getString("REV_Number"),
                                ""+results.getJSONObject(i).getString("ProductClassification"),""+results.getJSONObject(i).getString("Serial_Number"),
                                ""+results.getJSONObject(i).getString("ReplaceSRNo"),""+results.getJSONObject(i).getString("Product_Category"),
                                ""+results.getJSONObject(i).getString("SiteCode"),""+results.getJSONObject(i).getString("SubTicketFlag"),
                                ""+results.getJSONObject(i).getString("SLATime"),""+results.getJSONObject(i).getString("Remark"),
                                ""+results.getJSONObject(i).getString("ReopenReason"),results.getJSONObject(i).getString("TaggedAddressFlag"));
                    }

                    // "Reply" is read first, as a question entry this loop cannot read (a
                    // category header) ends it. The answer and question tables are cleared
                    // before "QuestionWithAnswer" is read; if that key is missing they stay empty.
                    reply = jsonObj.optString("Reply");
                    // Any failure in this block, including a missing "QuestionWithAnswer" key, is
                    // swallowed, and reply keeps the value read above.
                    try {
                        DeleteFromDB("answermaster_am");
                        DeleteFromDB("questionmaster_qm");

                        JSONArray results_QnA = jsonObj.getJSONArray("QuestionWithAnswer");
                        String subquestion = "";
                        for (int i = 0; i < results_QnA.length(); i++) {
                            String strquestionID = results_QnA.getJSONObject(i).getString("id");
                            subquestion = results_QnA.getJSONObject(i).getString("sub");

                            // The "sub" value is itself JSON text holding a "QuestionsAnswer"
                            // array, so it is parsed again.
                            JSONObject jsonObj2 = new JSONObject(subquestion);
                            JSONArray results2 = jsonObj2.getJSONArray("QuestionsAnswer");
                            for (int j = 0; j < results2.length(); j++) {
                                // Uses the four-argument overload, which takes the type value
                                // first and the id second. Each answer row is tagged with its
                                // question id.
                                addRecordToDB("" + results2.getJSONObject(j).getString("QuestionsAnswertypevalue"), "" + results2.getJSONObject(j).getString("QuestionsAnswerid"),
                                        "" + strquestionID, "answermaster_am");
                            }
                            // A question row is written after all its answers; an exception midway
                            // leaves those answers without their question.
                            addRecordToDB("" + strquestionID, "" + results_QnA.getJSONObject(i).getString("value"), "questionmaster_qm");
                        }

                        // Reached only when every question entry was stored.
                        reply = jsonObj.getString("Reply");
                    }
                    catch(Exception e){

                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                catch (ParseException e)
                {
                    e.printStackTrace();
                }

                // After any parse failure reply is still "", and it is stored here. If an
                // IOException ended the request earlier, this line is skipped and the catch below
                // clears l_strServerReply.
                if(! reply.equals(null)){
                    // equals(null) is false for any non-null string, so this always assigns reply.
                    l_strServerReply = reply;
                }

            }
            catch (ClientProtocolException e)
            {
            }
            catch (IOException e)
            {
                // ClientProtocolException is an IOException subclass and is caught above, where
                // l_strServerReply is left unchanged. Every other IOException, including timeouts
                // and a malformed URL, clears it here.
                l_strServerReply = "";
            }
            // Runs after both the normal path and the IOException path.
            if (con != null) {
                con.disconnect();
            }

            // The progress bar finishes at 100 whether or not the request succeeded.
            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
            }

        }

    }

    /**
     * Rebuilds the screen after a refresh and reacts to the reply: "" shows a connection error,
     * "UpdateApp" marks the device UnRegistered and asks for an update, and "Unregister" marks it
     * UnRegistered silently. Any other reply shows nothing.
     */
    public void ServerReplyAction(String c_strServerRTitle){
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();

        // BuildTable only appends, so this relies on onClickRefresh having cleared the old rows.
        BuildTable();

        Button l_but_refresh = (Button)findViewById(R.id.but_refresh);
        l_but_refresh.setVisibility(View.VISIBLE);

        // The spinners are refilled because the stored categories may have changed with the new
        // tickets.
        PopulateSpinnerProductcategorey_tv("category_tv");
        PopulateSpinnerProductcategorey_tv("productcategorey_tv");


        // The reassignment means that neither of the later equality checks can match after an
        // empty reply.
        if(c_strServerRTitle.equals("")){
            c_strServerRTitle="Error Connecting Server, Check internet connection";
            Toast.makeText(TicketViewActivity.this, c_strServerRTitle, Toast.LENGTH_LONG).show();
        }

        if(c_strServerRTitle.equals("UpdateApp")){
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
            c_strServerRTitle="Please Update Application";
            Toast.makeText(TicketViewActivity.this, c_strServerRTitle, Toast.LENGTH_LONG).show();
        }

        if(c_strServerRTitle.equals("Unregister")){
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
        }
    }

    /**
     * Stores one ticket in ticketview_tv. The four trailing empty strings fill the remaining
     * TicketView constructor arguments. It opens and closes its own connection per call, and the
     * return value is always 0.
     */
    public float addRecordToDB(String ticketId, String incidentId,String NextAction, String panelId,
                               String RequestTitle, String RequestDiscription, String Category,
                               String status, String incidentage, String datetime,
                               String AssignedDateTime,String KsysSLA,String HcilSLA,
                               String ETADateTime,String ATADateTime,String CustomerAddress,
                               String EngineerName,String EngineerContactNo,String AFL1,
                               String AFL2,String AppointmentDateTime,String REVNumber,
                               String ProductClassification,String Serial_Number,
                               String ReplaceSerialNumber,String ProductCategory,String SiteCode,
                               String Sub_Ticket_Flag,String SLATime,String Remark,String ReopenReason,
                               String TaggedAddressFlag) {
        SQLConTicketView tcObj = new SQLConTicketView(this);
        tcObj.open();
        tcObj.addRecord(new TicketView(ticketId, incidentId, NextAction,panelId,RequestTitle,RequestDiscription,
                Category,status,incidentage,datetime,AssignedDateTime,KsysSLA,
                HcilSLA,ETADateTime,ATADateTime,CustomerAddress,EngineerName,EngineerContactNo,
                AFL1,AFL2,AppointmentDateTime,REVNumber,ProductClassification,Serial_Number,
                ReplaceSerialNumber,ProductCategory,SiteCode,Sub_Ticket_Flag,SLATime,Remark,ReopenReason,
                TaggedAddressFlag,"","","",""), "ticketview_tv");
        tcObj.close();
        return 0;
    }

    /**
     * Empties ticketview_tv. The return value is always 0.
     */
    public float DeleteFromDB() {
        SQLConTicketView l_cmObj = new SQLConTicketView(this);
        l_cmObj.open();
        l_cmObj.deleteAllRecords("ticketview_tv");
        return 0;
    }

    /**
     * Appends one row per stored ticket, filtered by l_strIncidenttypevalue against the
     * category_tv column unless that value is "" or "Select". Row indexing, backgrounds, call
     * buttons and click wiring follow the same scheme as BuildTablewithFillter.
     */
    private void BuildTable() {
try {

    SQLConTicketView l_cmObj = new SQLConTicketView(this);

    final TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);

    //getting values
    l_cmObj.open();
    Cursor l_cur11 = null;
    if (l_strIncidenttypevalue.equals("Select") || l_strIncidenttypevalue.equals(""))
        l_cur11 = l_cmObj.readEntry("ticketview_tv");
    else {
        // For example, a stored filter value "Hardware" reads only the rows whose category_tv
        // equals it, as done by readEntrywithIncType.
        l_cur11 = l_cmObj.readEntrywithIncType("ticketview_tv", "category_tv", l_strIncidenttypevalue);

    }
    final int lastrownum = l_cur11.getCount();
    int numofcols = l_cur11.getColumnCount();
    l_cur11.moveToFirst();
    int l2_introwQuesEvenOdd = 0;
    for (int intRow = 0; intRow < lastrownum; intRow++) {
        TableRow l2_row = new TableRow(this);
        ActionBar.LayoutParams l2_params = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.MATCH_PARENT,   // roughly corresponds to "width"
                ActionBar.LayoutParams.WRAP_CONTENT);  // similarly, but "height"
        l2_row.setLayoutParams(l2_params);

        if (l2_introwQuesEvenOdd == 1) {
            l2_row.setBackgroundResource(R.drawable.selector_white);
            l2_introwQuesEvenOdd = 0;
        } else {
            l2_row.setBackgroundResource(R.drawable.selector_blue);
            l2_introwQuesEvenOdd = 1;
        }

        // the last three columns are not shown
        for (int intCol = 0; intCol < numofcols-3; intCol++) {

            // For example, a cursor with 30 columns shows columns 0 to 26.
            TextView tv1 = new TextView(this);
            tv1.setGravity(Gravity.CENTER);
            tv1.setTextSize(12);
            tv1.setPadding(6, 5, 6, 5);
            tv1.setText(l_cur11.getString(intCol));
            l2_row.addView(tv1);

            // Same two call buttons as in the filtered table, each dialing column 18, so the same
            // child-index shift applies.
            if (intCol == 16 || intCol == 22) {
                final String l2_strPhoneNo = l_cur11.getString(18);
                Button l2_buttoncall = new Button(this);
                l2_buttoncall.setId(intRow);
                l2_buttoncall.setBackgroundResource(R.drawable.buttoncall);
                l2_buttoncall.setMinimumHeight(45);
                l2_buttoncall.setMinimumWidth(45);
                l2_buttoncall.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {

                        try {
                            if (!l2_strPhoneNo.equals("")) {
                                String number = "tel:" + l2_strPhoneNo;
                                Intent CallIntent = new Intent(Intent.ACTION_CALL, Uri.parse(number));
                                startActivity(CallIntent);

                            } else {
                                Toast.makeText(TicketViewActivity.this, "Cannot Dial, No Phone Number", Toast.LENGTH_SHORT).show();
                            }
                        } catch (SecurityException e) {
                            Toast.makeText(getApplicationContext(), "Your call has failed...", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        } catch (Exception e) {

                        }
                    }
                });
                l2_row.addView(l2_buttoncall);
            }
        }

        // Same one-behind scheme: child intRow is the row added in the previous pass, and child 0
        // is skipped.
        View v = table_layout.getChildAt(intRow);
        final int introwidforlistener = intRow;
        if (intRow > 0) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TableRow row = (TableRow) table_layout.getChildAt(introwidforlistener);
                    TextView tv1_tkt_id = (TextView) row.getChildAt(0);
                    TextView tv2_inc_id = (TextView) row.getChildAt(3);
                    TextView tv3_inc_type = (TextView) row.getChildAt(6);
                    TextView tv4_inc_datetime = (TextView) row.getChildAt(9);
                    TextView tv5_eta_datetime = (TextView) row.getChildAt(11);

                    OpenTCActivity(tv1_tkt_id.getText().toString(), tv2_inc_id.getText().toString(),
                            tv3_inc_type.getText().toString(), tv4_inc_datetime.getText().toString(),
                            tv5_eta_datetime.getText().toString());
                }
            });
        }

        l_cur11.moveToNext();

        table_layout.addView(l2_row); // this statement will allow display anything selected.

    } //For loop

    // Wires the final row. With no tickets this targets child 0.
    View v = table_layout.getChildAt(lastrownum);
    v.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TableRow row = (TableRow) table_layout.getChildAt(lastrownum);
            TextView tv1_tkt_id = (TextView) row.getChildAt(0);
            TextView tv2_inc_id = (TextView) row.getChildAt(3);
            TextView tv3_inc_type = (TextView) row.getChildAt(6);
            TextView tv4_inc_datetime = (TextView) row.getChildAt(9);
            TextView tv5_eta_datetime = (TextView) row.getChildAt(11);

            OpenTCActivity(tv1_tkt_id.getText().toString(), tv2_inc_id.getText().toString(),
                    tv3_inc_type.getText().toString(), tv4_inc_datetime.getText().toString(),
                    tv5_eta_datetime.getText().toString());
        }
    });

    l_cur11.close();
    l_cmObj.close();
}
catch(Exception e){

}


    }

    /**
     * Opens the detail screen for a clicked row. The cell texts are passed through, and further
     * values are looked up from ticketview_tv by ticket id. Any exception is swallowed, so nothing
     * opens.
     */
    public void OpenTCActivity(final String tktid,final String IncId,final String m_strIncType,final String IncDatetime,final String ETADatetime) {
        try {
            // A row whose first cell reads "Ticket ID" opens nothing.
            if (!tktid.equals("Ticket ID")) {
                SQLConTicketView l_cmObj = new SQLConTicketView(TicketViewActivity.this);

                l_cmObj.open();

                String finalString = "";
                if(tktid.contains("-")){
                    // In a replaceAll replacement string a backslash quotes the next character, so
                    // "\\-" inserts a plain hyphen. "AB-12" stays "AB-12", and finalString equals
                    // tktid.
                    finalString = tktid.replaceAll("-", "\\-");
                }
                else{
                    finalString = tktid;
                }

                String strproductclasiff = l_cmObj.getProductClassification(finalString,"ticketview_tv");
                String strReplaceSerialNo = l_cmObj.getReplaceSerialNo(finalString,"ticketview_tv");
                String strSitecode = l_cmObj.getSiteCode(finalString,"ticketview_tv");
                String strflagforsubormaintic = l_cmObj.getflagforsubormaintic(finalString,"ticketview_tv");
                // These lookups use tktid directly. getIncID also takes the incident id shown in
                // cell 3.
                final String l2_strIncID = l_cmObj.getIncID(tktid,IncId,"ticketview_tv");
                final String l2_strIncETADateTime = l_cmObj.getetadatetime(tktid,"ticketview_tv");
                final String l2_strIncKsysSLA = l_cmObj.getSLATime(tktid,"ticketview_tv");
                final String l2_strIncRemark = l_cmObj.getRemark(tktid,"ticketview_tv");
                final String L2strTaggedaddressflag = l_cmObj.getTaggedaddressflag(tktid,"ticketview_tv");

                l_cmObj.close();

                // "Asset_ID" carries the shown cell 3 text, while "Incident_ID" carries the value
                // returned by getIncID, and "Ksys_SLA" carries the getSLATime result.
                Intent intent = new Intent(getBaseContext(), TicketDetailsViewActivity.class);
                intent.putExtra("Ticket_ID", tktid);
                intent.putExtra("Asset_ID", IncId);
                intent.putExtra("Inc_Type", m_strIncType);
                intent.putExtra("Product_Classification", strproductclasiff);
                intent.putExtra("Replace_SerialNo", strReplaceSerialNo);
                intent.putExtra("Site_Code", strSitecode);
                intent.putExtra("Sub_Ticket_Flag", strflagforsubormaintic);
                intent.putExtra("Incident_ID",l2_strIncID);
                intent.putExtra("ISdetailsSearchticket","N");
                intent.putExtra("EtaDatetime",l2_strIncETADateTime);
                intent.putExtra("IncDatetime",IncDatetime);
                intent.putExtra("Ksys_SLA",l2_strIncKsysSLA);
                intent.putExtra("Remark",l2_strIncRemark);
                intent.putExtra("flag",l_strFlag);
                intent.putExtra("Taggedaddressflag",L2strTaggedaddressflag);
                startActivity(intent);
            }
        }
        catch (Exception e) {

        }
    }

    /**
     * Parameter order differs from the three-argument overload: the value comes first and the id
     * second. They are swapped back when building SQLDataMasters, and each row is tagged with
     * p_strQuestionId.
     */
    public float addRecordToDB(String p_strTypevalue, String p_strtypeid, String p_strQuestionId, String p_strTableName) {
        SQLConCMDBMasters l2_qcObj = new SQLConCMDBMasters(this);
        l2_qcObj.open();
        l2_qcObj.addRecord(new SQLDataMasters(p_strtypeid, p_strTypevalue, p_strQuestionId), p_strTableName);
        return 0;
    }

    /**
     * Fetches one masters table from the server, replaces the local incident-type rows, and then
     * refills the spinner for that table through PopulateSpinner.
     */
    private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String,String>, Integer, Double> {
        int myProgress;
        String m_strIMEI ="";
        String m_strTableName ="";

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(HashMap<String,String>... params) {
            CommonUtils cmObj = new CommonUtils();
            try {
                // If the table name cannot be derived, m_strTableName stays "", so nothing is
                // replaced and PopulateSpinner binds no spinner.
                m_strTableName = cmObj.getTableName(params[0]);
            }
            catch (Exception e)
            {
               e.printStackTrace();
            }
            // The whole parameter map, with the fields CommonUtils.getTableName reads, is sent as
            // the form body.
            postData(params[0]);
            return null;
        }

        /**
         * Runs on the UI thread, so the spinner can be refilled here.
         */
        protected void onPostExecute(Double result){
            PopulateSpinner(m_strTableName);
        }

        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        public void postData( HashMap<String,String> param) {

            // Same POST pattern as the ticket request, without progress updates. Failures are only
            // printed, which leaves result as "".
            String url = server_ipname+"/MDQueryMasters.do";
            String result = "";
            try
            {
                URL object=new URL(url);

                HttpsURLConnection con = (HttpsURLConnection) object.openConnection();
                try {
                    // Tell the URLConnection to use a SocketFactory from our SSLContext
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new SecureRandom());
                    con.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                con.setReadTimeout(15000);
                con.setConnectTimeout(15000);
                con.setRequestMethod("POST");
                con.setDoInput(true);
                con.setDoOutput(true);

                //Write
                OutputStream os = con.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));

                CommonUtils cmObj = new CommonUtils();
                writer.write(cmObj.getPostDataString(param));

                writer.flush();
                writer.close();
                os.close();


                //Read
                int responseCode=con.getResponseCode();

                String line="";

                //read from the urlconnection via the bufferedreader
                if (responseCode == HttpsURLConnection.HTTP_OK)
                {
                    // As in the ticket request, the body is read only for HTTP 200, with the lines
                    // joined without separators.
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(con.getInputStream()));
                    while ((line = bufferedReader.readLine()) != null)
                    {
                        result += line;
                    }
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }

            try {
                // An empty or invalid result throws JSONException here, before any delete, so the
                // stored rows stay as they were.
                JSONObject jsonObj = new JSONObject(result);
                JSONArray results = jsonObj.getJSONArray("results");
                // Only the incident-type table is replaced; for any other name the parsed rows are
                // ignored.
                if(m_strTableName.equals("incidenttypemst_itm")){
                    DeleteFromDB(m_strTableName);

                    for (int i = 0; i < results.length(); i++) {
                        addRecordToDB(""+results.getJSONObject(i).getString("typeid"), ""+results.getJSONObject(i).getString("typevalue"),
                                m_strTableName);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The condition is always true, so each run of this task sets the shared reply field
            // to "".
            if(! "".equals(null)){
                l_strServerReply = "";
            }
        }

    }

}
