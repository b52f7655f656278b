/*
 * Keeps a local copy of log records fetched from a server and shows them as a table. On start, the
 * base URL and app version come from shared preferences, and BuildTable draws whatever rows the
 * local table already holds. A refresh clears the drawn rows and runs SendResponseAsyncTask. That
 * task posts a "Log" request over HTTPS, replaces all local records with the returned "results"
 * items and moves a progress bar in three stages. Its reply, kept in l_strServerReply, goes on the
 * UI thread to ServerReplyAction, which stores the refresh time, redraws the table and shows a
 * message unless the reply is "Success".
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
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
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMDBViewSendLogActivity extends Activity
{
    private static final String TAG = "upgpservice";
    /**
     * postData writes this on the background thread and onPostExecute reads it on the UI thread.
     * It is reset to "" at the start of each request and becomes "Success" only when at least one
     * record arrived, so every failure reaches ServerReplyAction as "".
     */
    String l_strServerReply = "";
    String l_strLastRefresh ="";
    /**
     * Every read, delete and insert in this activity uses this table, so BuildTable shows exactly
     * what the last refresh stored.
     */
    String l_strTableName = "cmdblogmaster_cm";
    /**
     * When CustUrl is empty the request URL becomes "/MDQueryCMDB.do". The URL constructor rejects
     * it with a MalformedURLException, an IOException that postData swallows, so the user sees the
     * connection-error message.
     */
    String server_ipname = "";
    String app_version = "";
    String l_strLocImgurlFromInternalstorage = "";
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    SharedPreferences settings;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmdbview_stock);

        // Get IP NAME from Setting
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // SharedPreferences.getString throws ClassCastException when a key holds a non-string
        // value; the catch then leaves any field not yet read at "".
        try
        {
            server_ipname = settings.getString("CustUrl", "");
            app_version = settings.getString("Appver", "");
        }
        catch (Exception ex)
        {
            // no entry exists
        }

        // Get Last Refresh
        settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        l_strLastRefresh = settings.getString("LastCMDBViewRefresh", "");
        ((TextView)findViewById(R.id.lblLastRefresh)).setText("Last Refresh on: " + l_strLastRefresh);

        progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
        progressBar.setProgress(0);

        // The first drawing uses only the local database; no request is made until onClickRefresh.
        BuildTable();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle presses on the action bar items
        switch (item.getItemId())
        {
            case R.id.action_settings:

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Returns true without inflating a menu resource, so this activity adds no options items
        // of its own.
        return true;
    }

    public void onClickRefresh(View view)
    {
        TableLayout tlLogActions = (TableLayout) findViewById(R.id.tableLayout1);

        // Remove all data rows, keep the header row
        while (tlLogActions.getChildCount() > 1) {
            View iChild = tlLogActions.getChildAt(1);

                    tlLogActions.removeView ((TableRow)iChild);
                    tlLogActions.getChildCount();

        }
        String l_strTemp = "";
        // This number becomes params[0], which postData sends as the "imei" form field.
        l_strTemp =  "" + RandomNumberGeneration.GetRandomNumber(CMDBViewSendLogActivity.this);
        new SendResponseAsyncTask().execute(l_strTemp, "");

    }

    /**
     * The Double result is always null and is ignored; progress values reach the horizontal bar
     * through onProgressUpdate.
     */
    private  class SendResponseAsyncTask extends AsyncTask<String, Integer, Double>
    {
        String m_strIMEI="";
        String m_strPanelID="";
        int myProgress;
        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(String... params) {
            // Moves the bar from 0 to 80 in steps of one, pausing 10 ms each, before any network
            // work starts.
            while (myProgress < 80) {
                myProgress++;
                publishProgress(myProgress);
                SystemClock.sleep(10);
            }
            // These must be set before postData runs, because postData sends m_strIMEI rather than
            // its own argument; both hold params[0] here.
            m_strIMEI = params[0];
            m_strPanelID =  params[1];

            postData(params[0]);

            return null;
        }

        @Override
        protected void onPostExecute(Double result) {
            // Runs on the UI thread after doInBackground returns, so ServerReplyAction may touch
            // views.
            ServerReplyAction(l_strServerReply);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress((int)values[0]);
        }


        public void postData(String txtIMEI) {
            String urlServer = "";
            urlServer = server_ipname + "/MDQueryCMDB.do";
            String jsonString = "";
            l_strServerReply = "";

            try {
                HashMap<String, String> postData = new HashMap<String, String>();
                // The form body carries action "Log", the imei value and the app version;
                // CommonUtils.getPostDataString turns the map into the text written below.
                postData.put("action", "Log");
                postData.put("imei", m_strIMEI);
                postData.put("ver", app_version);

                URL url = new URL(urlServer);
                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                try
                {
                    SSLContext sc;
                    sc = SSLContext.getInstance("TLS");
                    // Null key and trust managers make the context use the platform defaults; if
                    // setup throws, the error is only printed and the connection keeps its default
                    // socket factory.
                    sc.init(null, null, new java.security.SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }

                conn.setReadTimeout(15000);
                conn.setConnectTimeout(15000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);

                int responseCode;
                try {
                    OutputStream os = conn.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    CommonUtils objCommonUtils = new CommonUtils();
                    String str = objCommonUtils.getPostDataString(postData);
                    writer.write(str);

                    writer.flush();
                    writer.close();
                    os.close();
                    responseCode = conn.getResponseCode();
                } catch (IOException e) {
                    // An IOException while sending, or a 15 s timeout, disconnects the connection
                    // and is rethrown. The outer catch swallows it, so the reply stays "" and the
                    // bar jumps from 80 through the final loop to 100.
                    conn.disconnect();
                    throw e;
                }
                try {
                    // Any status other than 200 leaves jsonString empty, which the JSONObject
                    // constructor rejects, so the local table is left untouched.
                    if (responseCode == HttpsURLConnection.HTTP_OK)
                    {
                        String line;
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            jsonString += line;
                        }
                        br.close();
                    }
                    else
                    {
                        jsonString = "";
                    }
                    if (conn != null)
                    {
                        conn.disconnect();
                    }
                }
                catch (Exception e)
                {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                String l_strReply = "";

                // Second progress stage, 80 to 90, runs once the response has been read or the
                // read has failed.
                while (myProgress < 90) {
                    myProgress++;
                    publishProgress(myProgress);
                    SystemClock.sleep(10);
                }

                try
                {
                    JSONObject json_data = new JSONObject(jsonString);
                    JSONArray jArray = json_data.getJSONArray("results");

                    // Old records are deleted only after a "results" array is found, so an error
                    // status, an empty body or a body without that key keeps the previous local
                    // data.
                    DeleteFromDB();
                    for (int i = 0; i < jArray.length(); i++)
                    {
                        // Arguments are positional, so this order must follow addRecordToDB's
                        // parameter list. getString throws JSONException when an item lacks any of
                        // these keys. The table has already been cleared by then, so only the
                        // items before that one stay stored, and the reply stays "".
                        addRecordToDB("" + jArray.getJSONObject(i).getString("TransactID"),
                                "" + jArray.getJSONObject(i).getString("CMDBID"),
                                "" + jArray.getJSONObject(i).getString("PartID"),
                                "" + jArray.getJSONObject(i).getString("PartSerialNo"),
                                "" + jArray.getJSONObject(i).getString("PartName"),
                                "" + jArray.getJSONObject(i).getString("PartRemarks"),
                                "" + jArray.getJSONObject(i).getString("Status"),
                                "" + jArray.getJSONObject(i).getString("TransactionType"),
                                "" + jArray.getJSONObject(i).getString("FromLocation"),
                                "" + jArray.getJSONObject(i).getString("FromEngineer"),
                                "" + jArray.getJSONObject(i).getString("ToLocation"),
                                "" + jArray.getJSONObject(i).getString("ToEngineer"),
                                "" + jArray.getJSONObject(i).getString("CourierName"),
                                "" + jArray.getJSONObject(i).getString("CourierMedium"),
                                "" + jArray.getJSONObject(i).getString("CourierReferenceNo"),
                                "" + jArray.getJSONObject(i).getString("CourierDate"),
                                "" + jArray.getJSONObject(i).getString("CourierTime"),
                                "" + jArray.getJSONObject(i).getString("CourierRemarks"),
                                "" + jArray.getJSONObject(i).getString("TransactDate"),
                                "" + jArray.getJSONObject(i).getString("TransactTime"),
                                "" + jArray.getJSONObject(i).getString("PartCode"),
                                "" + jArray.getJSONObject(i).getString("TicketID"),
                                "" + jArray.getJSONObject(i).getString("SpareReqID"),
                                "" + jArray.getJSONObject(i).getString("PartType"),
                                "" + jArray.getJSONObject(i).getString("Expecteddeliverydate"),
                                "" + jArray.getJSONObject(i).getString("ProductClassification")
                                );
                    }
                    // An empty array still clears the table but leaves the reply "", so
                    // ServerReplyAction shows the connection-error message even though the server
                    // answered.
                    if (jArray.length()>0) {
                        l_strReply = "Success";
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }

                if (!l_strReply.equals(null)) {

                    l_strServerReply = l_strReply;
                }

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
                SystemClock.sleep(10);
            }
        }
    }

    /**
     * Stores and shows the current time as the last refresh whatever the outcome, then redraws the
     * table. An empty reply becomes the connection-error text. "UpdateApp" and "Unregister" both
     * set RegisterStatus to "UnRegistered" and stop upgpservice; "UpdateApp" also replaces the
     * message. Any reply other than "Success" is shown as a short toast.
     */
    public void ServerReplyAction(String responsefromserver) {
        // Set Last Refresh on Deshboard

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        ;
        try {
            String lstatus = "";
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String formattedDate = df.format(new Date());

            editor.putString("LastCMDBViewRefresh", formattedDate);
            editor.commit();

            lstatus = "Last Refresh on: " + formattedDate;
            ((TextView) (findViewById(R.id.lblLastRefresh))).setText(lstatus);
        } catch (Exception ex) {

        }

        // Relies on onClickRefresh having removed the old data rows. When a request fails before
        // DeleteFromDB, the previous records are drawn again.
        BuildTable();

        if (responsefromserver.equals("")) {
            responsefromserver = "Error Connecting Server, Check internet connection";
        }

        if (responsefromserver.equals("UpdateApp")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();

            Intent myService = new Intent(this, upgpservice.class);
            stopService(myService);
            responsefromserver = "Please Update Application";
        }

        if (responsefromserver.equals("Unregister")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();

            Intent myService = new Intent(this, upgpservice.class);
            stopService(myService);
        }

        if (!responsefromserver.equals("Success"))
            Toast.makeText(this, responsefromserver, Toast.LENGTH_SHORT).show();
    }

    /**
     * Appends one TableRow per cursor row below any rows already present, with one centered
     * TextView per column in cursor column order. Backgrounds alternate, starting with
     * selector_blue.
     */
    private void BuildTable() {
        SQLConCMDB sqLcon = new SQLConCMDB(this);
        final TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);

        sqLcon.open();

        Cursor c = sqLcon.readEntry(l_strTableName);
        final int lastrownum = c.getCount();
        int lastcolnum = c.getColumnCount();

        c.moveToFirst();
        boolean bcolor = false;
        for (int i = 0; i < lastrownum; i++) {
            TableRow row = new TableRow(this);
            row.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
            if (bcolor == true) {
                row.setBackgroundResource(R.drawable.selector_white);
                bcolor = false;
            } else {
                row.setBackgroundResource(R.drawable.selector_blue);
                bcolor = true;
            }

            for (int j = 0; j < lastcolnum; j++) {
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                tv.setPadding(6, 5, 6, 5);
                tv.setText(c.getString(j));
                row.addView(tv);
            }
            // Add Listener
            final View lo_TableRow_info = table_layout.getChildAt(i);
            {
                if (i > 0) {
                    final int introwidforlistener = i;
                    lo_TableRow_info.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            TextView tv = (TextView) ((TableRow) table_layout.getChildAt(introwidforlistener)).getChildAt(0);

                        }
                    });
                }
            }

            c.moveToNext();
            table_layout.addView(row);
        }
        c.close();
        //Listener For Last Added Row
        final View lo_TableRow_info = table_layout.getChildAt(lastrownum);
        {
            lo_TableRow_info.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    TextView tv = (TextView) ((TableRow) table_layout.getChildAt(lastrownum)).getChildAt(0);
                }

            });
        }

    }

    /**
     * Opens a new SQLConCMDB on each call and inserts one SQLDataCMDB, built from the arguments in
     * order, into l_strTableName. postData calls it once per JSON item on the background thread;
     * it always returns 0.0f.
     */
    public float addRecordToDB(String TransactID, String CMDBID, String PartID,
                               String PartSerialNo, String PartName, String PartRemarks,
                               String Status, String TransactionType, String FromLocation ,
                               String FromEngineer, String ToLocation, String ToEngineer,String CourierName,  String CourierMedium,
                               String CourierReferenceNo,  String CourierDate,  String CourierTime,  String CourierRemarks,  String TransactDate,
                               String TransactTime,  String PartCode, String l_strTicketID,
                               String SpareReqID , String PartType,String Expecteddeliverydate,
                               String ProductClassification) {

        SQLConCMDB dbcon = new SQLConCMDB(this);
        dbcon.open();
        SQLDataCMDB p = new SQLDataCMDB( TransactID,  CMDBID,  PartID,
                 PartSerialNo,  PartName,  PartRemarks,
                 Status,  TransactionType,  FromLocation ,
                 FromEngineer,  ToLocation, ToEngineer, CourierName ,   CourierMedium,
                 CourierReferenceNo,   CourierDate,   CourierTime,   CourierRemarks,
                 TransactDate,  TransactTime,   PartCode,l_strTicketID, SpareReqID,  PartType,Expecteddeliverydate,
                 ProductClassification,"");


        dbcon.addRecord(p,l_strTableName);
        return 0.0f;
    }

    /**
     * Removes every record of l_strTableName; postData calls it just before inserting the fresh
     * set. Always returns 0.0f.
     */
    public float DeleteFromDB() {

        SQLConCMDB dbcon = new SQLConCMDB(this);
        dbcon.open();
        dbcon.deleteAllRecords(l_strTableName);

        return 0.0f;
    }

    /**
     * Starts EnggMenuActivity with only the given ticket ID, under the "Ticket_ID" key.
     */
    public void OpenTCActivity(String ticketid) {
        // Open TC Menu
        Intent intent = new Intent(getBaseContext(), EnggMenuActivity.class);
        intent.putExtra("Ticket_ID", ticketid);
        startActivity(intent);
    }

}
