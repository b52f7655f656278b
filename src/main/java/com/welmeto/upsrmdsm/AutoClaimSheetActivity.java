/*
 * Shows a table of auto-claim rows and refreshes it from a server. On start, and after a date is
 * picked, SendResponseAsyncTask posts the request off the UI thread. When the reply parses, it
 * replaces the local autoclaimview_av and travel-mode tables with the JSON contents and stores the
 * reply text in l_strServerReply. Its onPostExecute then hands that text to ServerReplyAction on
 * the UI thread, which stamps the refresh time, rebuilds the table from the local database with
 * BuildTable and acts on the reply. Tapping a row opens a detail screen through OpenSubActivity
 * unless that row's claim is already created.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoClaimSheetActivity extends AppCompatActivity {

    /**
     * Base server address from the CustUrl preference; postData appends "/MDAutoClaimAction.do" to
     * it.
     */
    String server_ipname = "";
    /**
     * Sent as the ver form field of each request.
     */
    String app_version = "";
    /**
     * Written by the background task and read in onPostExecute; it becomes "" when the request or
     * the parse fails, which ServerReplyAction reports as a connection error.
     */
    String l_strServerReply = "";

    /**
     * Local table that holds the server's claim rows; BuildTable reads it and DeleteFromDB()
     * clears it.
     */
    String l_strTableName = "autoclaimview_av";
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    String l_strLastRefresh = "";
    ProgressBar progressBar;
    /**
     * Spinner shown in onCreate and dismissed by the task's onPostExecute.
     */
    ProgressDialog progressClaim;
    SharedPreferences settings ;
    private static final String TAG = "upgpservice";

    /**
     * Loads server address, version and last refresh time from preferences, shows the spinner,
     * then starts the first fetch with an empty filter date so no FilterByDate field is sent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_claim_sheet);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        server_ipname = settings.getString("CustUrl", "");
        app_version = settings.getString("Appver", "");

        l_strLastRefresh = settings.getString("LastClaimRefresh", "");


        TextView lastrefresh = (TextView) findViewById(R.id.lblLastRefresh);
        lastrefresh.setText("Last Refresh on: " + l_strLastRefresh);

        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        progressBar.setProgress(0);

        progressClaim = new ProgressDialog(this);
        progressClaim.setMessage("Please Wait....");
        progressClaim.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressClaim.setIndeterminate(true);
        progressClaim.setProgress(0);
        progressClaim.show();

        // The random number is what the request sends in its imei field.
        String rndnumber = "" + RandomNumberGeneration.GetRandomNumber(AutoClaimSheetActivity.this);

        new SendResponseAsyncTask().execute("" + rndnumber, "");


    }

    /**
     * Opens a date picker preset to today; a fetch starts only once a date is set.
     */
    public void onClickRefresh(View v) {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(AutoClaimSheetActivity.this,
                new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so 2 becomes "3" and then "03"; day 5 becomes
                        // "05", giving a filter such as year-03-05.
                        String strmonthOfYear = String.valueOf((monthOfYear + 1));
                        String strdayOfMonth = String.valueOf(dayOfMonth);

                        if (strmonthOfYear.length() == 1)
                            strmonthOfYear = "0" + strmonthOfYear;

                        if (strdayOfMonth.length() == 1)
                            strdayOfMonth = "0" + strdayOfMonth;

                        String strFilterDate = "" + year + "-" + strmonthOfYear + "-" + strdayOfMonth;

                        // The button stays hidden until ServerReplyAction makes it visible again.
                        Button btnreferesh = (Button) findViewById(R.id.but_refresh);
                        btnreferesh.setVisibility(View.GONE);


                        TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
                        int intcounter = table_layout.getChildCount();

                        int introwcount = intcounter;

                        // Removes the child at index 1 until only the header at index 0 is left;
                        // with 3 children, two passes run. An empty layout skips the loop.
                        while (introwcount > 1) {
                            TableRow rowToDelete = (TableRow) table_layout.getChildAt(1);
                            table_layout.removeView(rowToDelete);
                            introwcount = table_layout.getChildCount();
                        }
                        String strrandrom = "";
                        strrandrom = "" + RandomNumberGeneration.GetRandomNumber(AutoClaimSheetActivity.this);
                        new SendResponseAsyncTask().execute("" + strrandrom, "" + strFilterDate);


                    }
                }, year, month, day);
        dialog.show();
    }


    /* Build Table Rows */

    private void BuildTable() {
        // Rebuilds the rows under the header from every row in autoclaimview_av, with one TextView
        // per cursor column in cursor order and backgrounds alternating blue, white, blue from the
        // first data row.
        SQLConAutoclaimView autoclaimdb = new SQLConAutoclaimView(this);

        TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
        int intcounter = table_layout.getChildCount();

        int introwcount = intcounter;

        while (introwcount > 1) {
            TableRow rowToDelete = (TableRow) table_layout.getChildAt(1);
            table_layout.removeView(rowToDelete);
            introwcount = table_layout.getChildCount();
        }

        autoclaimdb.open();

        Cursor c = autoclaimdb.readEntry(l_strTableName);

        int rows = c.getCount();
        int cols = c.getColumnCount();

        // On an empty cursor rows is 0, so the loop below doesn't run and no click listener is
        // attached.
        c.moveToFirst();

        // outer for loop
        int introwcolortag = 0;
        int lstrowidforlistener;
        for (int i = 0; i < rows; i++) {
            TableRow row = new TableRow(this);

            ActionBar.LayoutParams rowParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT);

            row.setLayoutParams(rowParams);

            if (introwcolortag == 1) {
                row.setBackgroundResource(R.drawable.selector_white);
                introwcolortag = 0;
            } else {
                row.setBackgroundResource(R.drawable.selector_blue);
                introwcolortag = 1;
            }

            for (int j = 0; j < cols; j++) {
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize(12);
                tv.setPadding(6, 5, 6, 5);
                tv.setText(c.getString(j));
                row.addView(tv);

            }
            final int introwidforlistener = i;


            // the row added in the previous pass sits at index i (index 0 is the header)
            if (introwidforlistener > 0) {
                // Listeners are attached one pass late because the current row isn't in the table
                // yet; the pass with i=0 would reach the header, so it is skipped.
                View rowView = table_layout.getChildAt(introwidforlistener);
                rowView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        // The handler looks the row up again by index when clicked and passes the
                        // texts of cells 5, 0 and 6 to OpenSubActivity as distance, ticket id and
                        // claim flag, so the cursor's column order must keep those positions.
                        TableRow row = (TableRow) table_layout.getChildAt(introwidforlistener);


                        TextView tvdistance = (TextView) row.getChildAt(5);
                        String strdistance = tvdistance.getText().toString();


                        TextView tvticketid = (TextView) row.getChildAt(0);
                        String strticketid = tvticketid.getText().toString();

                        TextView tvclaimflag = (TextView) row.getChildAt(6);
                        String strclaimflag = tvclaimflag.getText().toString();


                        OpenSubActivity(strdistance, strticketid, strclaimflag);
                    }
                });
            }

            // go to next row
            c.moveToNext();
            // The row is added after the listener step, so the row built in pass i lands at child
            // index i+1.
            table_layout.addView(row);
        }

        c.close();

        // The last row, at index rows, got no listener in the loop and is wired here; with 3 rows
        // the loop wires children 1 and 2 and this wires child 3.
        lstrowidforlistener = rows;

        View lstrowView = table_layout.getChildAt(lstrowidforlistener);
        if (rows > 0) lstrowView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                TableRow lstrow = (TableRow) table_layout.getChildAt(lstrowidforlistener);


                TextView lsttvdistance = (TextView) lstrow.getChildAt(5);
                String lststrdistance = lsttvdistance.getText().toString();


                TextView lsttvticketid = (TextView) lstrow.getChildAt(0);
                String lststrticketid = lsttvticketid.getText().toString();

                TextView lsttvclaimflag = (TextView) lstrow.getChildAt(6);
                String lststrclaimflag = lsttvclaimflag.getText().toString();


                OpenSubActivity(lststrdistance, lststrticketid, lststrclaimflag);
            }
        });

    }


    /**
     * Runs on the UI thread after every fetch, failed ones included. The table is rebuilt from the
     * local database, so when the request or parse failed, the rows stored by an earlier fetch are
     * shown again.
     */
    public void ServerReplyAction(String pstrreply) {
        String lstrreply = pstrreply;


        SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();


        try {
            // Any error while saving or showing the time is ignored so the table still rebuilds.
            SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Date now = new Date();
            String strDate = sdfDate.format(now);

            editor.putString("LastClaimRefresh", "" + strDate);
            editor.commit();

            TextView lastrefresh = (TextView) findViewById(R.id.lblLastRefresh);
            lastrefresh.setText("Last Refresh on: " + strDate);


        } catch (Exception e) {

        }

        TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
        int intcounter = table_layout.getChildCount();

        int introwcount = intcounter;

        while (introwcount > 1) {
            TableRow rowToDelete = (TableRow) table_layout.getChildAt(1);
            table_layout.removeView(rowToDelete);
            introwcount = table_layout.getChildCount();
        }

        BuildTable();

        // An empty reply is replaced by the error text, so it can't match the checks below.
        if (lstrreply.equals("")) {
            lstrreply = "Error Connecting Server, Check internet connection";
            Toast.makeText(getApplicationContext(), lstrreply, Toast.LENGTH_LONG).show();
        }

        // UpdateApp and Unregister both mark the app unregistered and stop upgpservice; only
        // UpdateApp shows a message.
        if (lstrreply.equals("UpdateApp")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();

            stopService(new Intent(this, upgpservice.class));

            lstrreply = "Please Update Application";
            Toast.makeText(getApplicationContext(), lstrreply, Toast.LENGTH_LONG).show();
        }

        if (lstrreply.equals("Unregister")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
            stopService(new Intent(this, upgpservice.class));
        }

        Button btnrefresh = (Button) findViewById(R.id.but_refresh);
        btnrefresh.setVisibility(android.view.View.VISIBLE);

    }


    /**
     * Inserts one claim row into autoclaimview_av. The parameters take the inserted date before
     * the distance, while the AutoclaimView constructor takes the distance first, so the call
     * reorders them. Always returns 0.
     */
    public float addRecordToDB(String ptypeid, String pstrticketid, String pstrengineername, String pstrfromaddress, String pstrtoaddress, String pstrInserteddate, String pstrdistance, String pstrclaimcreatedflag) {

        SQLConAutoclaimView myWayPointDB = new SQLConAutoclaimView(this);
        myWayPointDB.open();


        myWayPointDB.addRecord(new AutoclaimView(ptypeid, pstrticketid, pstrengineername, pstrfromaddress, pstrtoaddress, pstrdistance, pstrInserteddate, pstrclaimcreatedflag), "autoclaimview_av");

        return (0);
    }

    /**
     * Clears every claim row; postData calls it only after the reply's results array is found.
     */
    public float DeleteFromDB() {

        SQLConAutoclaimView myWayPointDB = new SQLConAutoclaimView(this);
        myWayPointDB.open();
        myWayPointDB.deleteAllRecords(l_strTableName);


        return (0);
    }

    /**
     * Clears the named table through SQLConCMDBMasters; postData passes the travel-mode table.
     */
    public float DeleteFromDB(String pstrTableName) {

        SQLConCMDBMasters myWayPointDB = new SQLConCMDBMasters(this);
        myWayPointDB.open();
        myWayPointDB.deleteAllRecords(pstrTableName);


        return (0);
    }


    /**
     * A row flagged exactly "Claim Created" only gets a toast. Any other flag opens
     * AutoclaimsingleViewActivity with the row's distance, ticket id and flag, plus the type id
     * looked up by ticket id in autoclaimview_av. Errors from the lookup or the launch are printed
     * and the screen stays as it is.
     */
    public void OpenSubActivity(String pstrdistance, String pstrticketid, String pstrclaimflag) {
        String strdistance = pstrdistance;
        String strticketid = pstrticketid;
        String strclaimcreatedflag = pstrclaimflag;

        if (strclaimcreatedflag.equals("Claim Created"))
            Toast.makeText(getApplicationContext(),
                    "Claim Already Created For TicketID:" + strticketid,
                    Toast.LENGTH_SHORT).show();
        else {
            try {

                SQLConAutoclaimView myWayPointDB = new SQLConAutoclaimView(this);
                myWayPointDB.open();
                String strmodeid = myWayPointDB.getTypeID(strticketid, "autoclaimview_av");

                Intent newActivity = new Intent(getBaseContext(), AutoclaimsingleViewActivity.class);

                Bundle b = new Bundle();
                b.putString("Distance", strdistance);
                b.putString("Ticketid", strticketid);
                b.putString("Createflag", strclaimcreatedflag);
                b.putString("TypeID", strmodeid);


                newActivity.putExtras(b);

                startActivity(newActivity);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Inserts one amount/type pair into travlemodemaster_tm; pstrTableName is not used, because
     * the table name is fixed in the call.
     */
    public float addRecordToDBmodelist(String pstramount, String pstrtypevalue, String pstrTableName) {

        SQLConAutoclaimView myWayPointDB = new SQLConAutoclaimView(this);
        myWayPointDB.open();


        myWayPointDB.addRecordmode(new SQLDataMasters(pstramount, pstrtypevalue), "travlemodemaster_tm");

        return (0);
    }

    /**
     * Inserts one amount/type pair through SQLConCMDBMasters into the named table.
     */
    public float addRecordToDB(String pstramount, String pstrtypevalue, String pstrTableName) {

        SQLConCMDBMasters myWayPointDB = new SQLConCMDBMasters(this);
        myWayPointDB.open();


        myWayPointDB.addRecord(new SQLDataMasters(pstramount, pstrtypevalue), pstrTableName);

        return (0);
    }

    /**
     * Takes two strings: params[0], sent as imei, and params[1], a yyyy-MM-dd filter date or "".
     * The network work in doInBackground runs off the UI thread; onPostExecute passes the shared
     * l_strServerReply to ServerReplyAction and dismisses the spinner.
     */
    private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
        String m_strIMEI = "";
        String m_strPanelID = "";
        String m_strFilterDate = "";
        /**
         * Local table that receives the ModeList entries.
         */
        String m_strTableName = "travlemodemaster_tm";

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }


        @Override
        protected Double doInBackground(String... params) {

            // Steps myProgress from 0 to 80, publishing each step, before the request; postData
            // takes it the rest of the way to 100.
            while (myProgress < 80) {
                myProgress++;
                publishProgress(myProgress);

            }

            // Both fields must be set before postData, which reads them rather than its argument.
            m_strIMEI = params[0];
            m_strFilterDate = params[1];
            postData(params[0]);
            return null;
        }


        @Override
        protected void onPostExecute(Double result) {


            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);

            }
            ServerReplyAction(l_strServerReply);
            // Dismissed after ServerReplyAction, so the spinner stays up while the table rebuilds.
            progressClaim.dismiss();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }

        int myProgress;

        public void postData(String pstrIMEI) {

            String page = "MDAutoClaimAction.do";
            String baseurl = page;

            // With server_ipname S, the request goes to S/MDAutoClaimAction.do; the cast below
            // needs that to open an HTTPS connection.
            String serverURL = server_ipname + "/" + baseurl;

            String result = "";

            try {

                HashMap<String, String> params = new HashMap<String, String>();
                params.put("action", "ViewAutoClaim");
                params.put("imei", m_strIMEI);
                params.put("ver", app_version);

                // FilterByDate is sent only for a date picked in onClickRefresh.
                if (!m_strFilterDate.equals(""))
                    params.put("FilterByDate", m_strFilterDate);

                URL url = new URL(serverURL);
                HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();


                // Installs a TLS context with the default key and trust managers; if that fails,
                // the connection keeps its default socket factory.
                SSLContext sc = null;
                try {
                    sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new java.security.SecureRandom());
                    urlConnection.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }


                urlConnection.setReadTimeout(15000 /* milliseconds */);
                urlConnection.setConnectTimeout(15000 /* milliseconds */);
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);

                // On a write error the connection is closed and the IOException is rethrown to the
                // outer catch, which clears l_strServerReply; the finally block closes the streams
                // either way.
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = null;
                try {
                    writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                    writer.write(new CommonUtils().getPostDataString((params)));
                    writer.flush();
                } catch (IOException e) {
                    urlConnection.disconnect();
                    throw e;
                } finally {
                    if (writer != null) writer.close();
                    os.close();
                }

                int response_code = urlConnection.getResponseCode();

                // Check if successful connection made
                try {

                    // Only HTTP 200 bodies are read, with lines joined and no separator. Any other
                    // code leaves result "", which fails the JSON parse below.
                    if (response_code == HttpsURLConnection.HTTP_OK) {
                        // Read data sent from server
                        InputStream input = urlConnection.getInputStream();
                        BufferedReader reader = new BufferedReader(new InputStreamReader(input));
                        String line;
                        while ((line = reader.readLine()) != null) {
                            result += line;
                        }

                        reader.close();
                    } else {
                        result = "";
                    }

                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }

                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }

                String reply = "";
                try {
                    // The local claim table is cleared only once the results array exists, so a
                    // reply without it keeps the old rows. An entry missing any of the eight keys
                    // throws part way through, leaving the rows inserted before it.
                    JSONObject jsonResponse = new JSONObject(result);

                    JSONArray jsonMainNode = jsonResponse.getJSONArray("results");

                    DeleteFromDB();

                    for (int i = 0; i < jsonMainNode.length(); i++) {

                        addRecordToDB("" + jsonMainNode.getJSONObject(i).getString("TypeID"),
                                "" + jsonMainNode.getJSONObject(i).getString("TicketID"),
                                "" + jsonMainNode.getJSONObject(i).getString("EngineerName"),
                                "" + jsonMainNode.getJSONObject(i).getString("FromAddress"),
                                "" + jsonMainNode.getJSONObject(i).getString("ToAddress"),
                                "" + jsonMainNode.getJSONObject(i).getString("InsertedDate"),
                                "" + jsonMainNode.getJSONObject(i).getString("Distance"),
                                "" + jsonMainNode.getJSONObject(i).getString("ClaimCreatedFlag"));


                    }
                    // ModeList is optional: if it is absent, the travel-mode table is kept and the
                    // later read of Reply still sets the reply.
                    try {
                        JSONArray jsonMainNodemodelist = jsonResponse.getJSONArray("ModeList");

                        DeleteFromDB(m_strTableName);

                        for (int i = 0; i < jsonMainNodemodelist.length(); i++) {

                            addRecordToDBmodelist("" + jsonMainNodemodelist.getJSONObject(i).getString("amount"),
                                    "" + jsonMainNodemodelist.getJSONObject(i).getString("typevalue"),
                                    "" + m_strTableName);
                        }

                        reply = jsonResponse.getString("Reply");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Reply is read again outside the inner try, so
                    // {"results":[],"Reply":"Unregister"} with no ModeList empties the claim table
                    // and yields "Unregister". Without Reply this throws and reply stays "".
                    reply = jsonResponse.getString("Reply");

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // reply is never null, so the field gets "" whenever parsing failed. An
                // IOException skips this and clears the field below.
                if (!reply.equals(null))
                    l_strServerReply = reply;

            } catch (ClientProtocolException e) {
                // ClientProtocolException extends IOException, so either kind of transport failure
                // leaves an empty reply.
                l_strServerReply = "";
            } catch (IOException e) {
                l_strServerReply = "";
            }

            // Finishes the count from 80 to 100 with a 2 ms sleep per step, about 40 ms in all.
            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
                SystemClock.sleep(2);
            }
        }

    }


}
