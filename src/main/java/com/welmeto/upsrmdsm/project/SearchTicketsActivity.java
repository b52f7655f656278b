/*
 * Lets the user search tickets by site ID. After a confirm dialog, the entered ID is saved as the
 * last search, and a background task posts it to the server base URL held in shared preferences,
 * together with the stored app version and a value from RandomNumberGeneration. A JSON "results"
 * array in the reply replaces the rows of the local "searchticket_st" table. The screen then
 * rebuilds its table from that database table and shows a toast for the outcome. The task passes
 * its outcome to the UI thread only through l_strServerReply, where an empty value means failure.
 * Tapping a data row looks up that ticket's flags in "ticketview_tv" and opens EnggMenuActivity.
 */
package com.welmeto.upsrmdsm.project;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.welmeto.upsrmdsm.CommonUtils;
import com.welmeto.upsrmdsm.R;
import com.welmeto.upsrmdsm.RandomNumberGeneration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTicketsActivity extends Activity {

    public static final String PREFS_NAME = "UnoPointGeoPosition";
    private static final String TAG = "upgpservice";
    public static ArrayList<String> ArrayofTicket = new ArrayList<String>();

    ProgressBar progressBar;

    SharedPreferences settings;

    /**
     * Written by postData on the task's worker thread and read in onPostExecute. An empty string
     * stands for any failure; any other text is shown by ServerReplyAction.
     */
    String l_strServerReply = "";
    /**
     * Base URL from the "ProjectCustUrl" preference; postData appends "/QueryPanelID.do" to it.
     */
    String projectserver_ipname = "";
    String projectapp_version = "";
    String l_strLastTicketSearch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_tickets_project);
        settings = getSharedPreferences(PREFS_NAME, 0);
        // A failure reading either preference is ignored and leaves the empty default. An empty
        // base URL later makes new URL throw MalformedURLException, an IOException, so the search
        // ends with "Error Contacting Server".
        try {
                projectserver_ipname = settings.getString("ProjectCustUrl", "");
                projectapp_version = settings.getString("ProjectAppver", "");
            }catch (Exception e){}

        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        progressBar.setProgress(0);

        SharedPreferences settings1 = getSharedPreferences(PREFS_NAME, 0);
        l_strLastTicketSearch = settings1.getString("LastTicketSearch", "");
        TextView txt_Last_Tkt = (TextView) findViewById(R.id.lblLasttktid);
        txt_Last_Tkt.setText("Last Searched Site ID: " + l_strLastTicketSearch);
        // Fills the table from rows kept by the previous search, so results are shown again when
        // the screen is recreated.
        BuildTable();
        EditText txt_Panel_Id = (EditText) findViewById(R.id.txt_Panelid);
        // Prefills the field with the last searched ID, so Submit can repeat that search without
        // typing.
        txt_Panel_Id.setText(l_strLastTicketSearch);

        Button but_submit = (Button) findViewById(R.id.but_submit);
    }
    public void onClickSubmitResponse(View button) {
        // Prefixing "" makes the value non-null, so only the length test below matters.
        final String panelid = "" + ((EditText) findViewById(R.id.txt_Panelid)).getText().toString();

        // Only an empty field is rejected; text made of spaces passes through to the dialog and
        // the server.
        if(panelid != null && panelid.length() == 0){
            Toast.makeText(getApplicationContext(), "Please enter proper Site ID", Toast.LENGTH_LONG
            ).show();
        }else {
            AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
            builder1.setTitle("Confirm Site ID");
            builder1.setMessage("Click yes to continue")
                    .setCancelable(false)
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int id) {
                                    // The field is read again when Yes is pressed, and this value
                                    // is saved and shown as the last search. commit writes
                                    // synchronously before the task starts.
                                    String responsestring1 = "" + ((EditText) findViewById(R.id.txt_Panelid)).getText().toString();
                                    SharedPreferences.Editor editor = settings.edit();
                                    editor.putString("LastTicketSearch", responsestring1);
                                    editor.commit();
                                    TextView txt_Last_Tkt = (TextView) findViewById(R.id.lblLasttktid);
                                    txt_Last_Tkt.setText("Last Searched Site ID: " + responsestring1);


                                    // Drops every data row but keeps child 0, the header, so old
                                    // results vanish while the request runs.
                                    TableLayout tablelayout1 = (TableLayout) findViewById(R.id.tableLayout1);
                                    while (tablelayout1.getChildCount() > 1) {
                                        tablelayout1.removeView(tablelayout1.getChildAt(1));
                                        int t = tablelayout1.getChildCount();
                                    }

                                    String panelid = "" + ((EditText) findViewById(R.id.txt_Panelid)).getText().toString();
                                    // Argument order matters: doInBackground takes params[0] as
                                    // the value sent as "imei" and params[1] as the site ID.
                                    String strIMEI = "" + RandomNumberGeneration.GetRandomNumber(SearchTicketsActivity.this);
                                    new SendResponseAsyncTask().execute(strIMEI, panelid);

                                }
                            })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            Toast.makeText(getApplicationContext(), "Search cancelled", Toast.LENGTH_LONG
                            ).show();
                            dialog.cancel();
                        }
                    });
            AlertDialog alert11 = builder1.create();
            alert11.show();
        }
    }

    /**
     * Maps a reply string to a toast. "" becomes a connection error message. "UpdateApp" and
     * "Unregister" both set the "RegisterStatus" preference to "UnRegistered", and "UpdateApp" is
     * shown as an update prompt. Any other text is shown as it is.
     */
    public void ServerReplyAction(String strServerReply) {
        String strServerReply1 = strServerReply;
        String strScreenActionMessage = "";
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        // The empty case replaces the text first, so the later comparisons test the message and
        // cannot match.
        if (strServerReply1.equals("")) {
            strScreenActionMessage = "Error Connecting Server, Check internet connection";
            strServerReply1 = strScreenActionMessage;
        }
        if (strServerReply1.equals("UpdateApp")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
            strScreenActionMessage = "Please Update Application";
            strServerReply1 = strScreenActionMessage;
        }
        if (strServerReply1.equals("Unregister")) {
            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
        }
        Toast.makeText(SearchTicketsActivity.this, strServerReply1, Toast.LENGTH_LONG).show();
    }

    /**
     * Stores one ticket in "searchticket_st", passing the arguments to the TicketView constructor
     * in the same order. Each call opens and closes its own SQLConTicketView, so postData pays one
     * open per ticket. The returned 0.0f is a constant and carries no status.
     */
    public float addRecordToDB(String strTKTID, String strINCIDID, String strPanelID, String strACTC,
                               String strWED_SD, String strSTA_TS, String strINC_AG,
                               String strDT_FR_CUST, String strAD_FR_CUST, String strKS_SL,
                               String strHC_SL, String strETA_DT_TM, String strATA_DT_TM,
                               String strAD_FO, String strEN_AGENCY,
                               String strFSE_CO_NO, String strAS_FOLCT_H1, String strAS_FOLCT_H2,
                               String strCUS_CO_NM, String strVENDOr,
                               String strNXT_ACT, String strSUbproj, String strproj,
                               String strActName, String strDISP_CT, String strFILE_ATTCH, String strPlanStartDate,
                               String strRemark_Flag) {
        SQLConTicketView db = new SQLConTicketView(SearchTicketsActivity.this);
        db.open();

        db.addRecord(new TicketView(strTKTID, strINCIDID, strPanelID, strACTC, strWED_SD,
                        strSTA_TS, strINC_AG, strDT_FR_CUST, strAD_FR_CUST, strKS_SL, strHC_SL,
                        strETA_DT_TM, strATA_DT_TM, strAD_FO, strEN_AGENCY,
                        strFSE_CO_NO, strAS_FOLCT_H1, strAS_FOLCT_H2,
                        strCUS_CO_NM, strVENDOr,
                        strNXT_ACT, strSUbproj, strproj, strActName, strDISP_CT, strFILE_ATTCH, strPlanStartDate,
                        strRemark_Flag)
                , "searchticket_st");
        db.close();

        return 0.0f;
    }

    /**
     * Empties "searchticket_st". postData calls it only after the reply has parsed into a
     * "results" array, so a failed request keeps the previous rows.
     */
    public float DeleteFromDB() {
        SQLConTicketView db = new SQLConTicketView(SearchTicketsActivity.this);
        db.open();

        db.deleteAllRecords("searchticket_st");
        db.close();
        return 0.0f;
    }

    /**
     * Appends one TableRow per row of "searchticket_st", with one centered TextView per column,
     * and wires taps so that cell 0 is taken as the ticket ID. Callers must first leave only the
     * header in the layout, because rows are appended and the listener indexes assume row m lands
     * at child m + 1.
     */
    private void BuildTable() {
        SQLConTicketView db1 = new SQLConTicketView(this);
        final TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
        db1.open();

        Cursor m_cursor = db1.readEntry("searchticket_st");
        // With no rows the loop is skipped and no listener is set; the header (child 0) never
        // gets one.
        final int lastrownum = m_cursor.getCount();
        int ColumnCount = m_cursor.getColumnCount();
        m_cursor.moveToFirst();
        boolean alternate = false;
        // Worked example with three rows: passes m = 1 and m = 2 set listeners on children 1 and
        // 2, and the call after the loop covers child 3, so every data row gets one.
        for (int m = 0; m < lastrownum; m++) {
            TableRow tablerow = new TableRow(this);
            ActionBar.LayoutParams trparams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT);
            tablerow.setLayoutParams(trparams);

            // Rows alternate starting with blue: data rows 1, 3 and 5 get selector_blue, and rows
            // 2 and 4 get selector_white.
            if (alternate) {
                tablerow.setBackgroundResource(R.drawable.selector_white);
                alternate = false;
            } else {
                tablerow.setBackgroundResource(R.drawable.selector_blue);
                alternate = true;
            }
            for (int i = 0; i < ColumnCount; i++) {
                TextView tv = new TextView(this);
                tv.setGravity(Gravity.CENTER);
                tv.setTextSize((float) 12);
                tv.setPadding(0, 5, 0, 5);
                // Column order follows the cursor from readEntry. The tap handlers read cell 0 as
                // the ticket ID, so the first column must hold it.
                String str = m_cursor.getString(i);
                tv.setText(str);
                tablerow.addView(tv);
            }

            // Copies m into a final local so the anonymous listener can use it; the listener looks
            // the row up again by index when tapped.
            final int introwidforlistener = m;
            // This runs before this pass's row is added, so child m is the last child already in
            // the table. The listener reads the first cell of that same child. Child 0 is the
            // header and is skipped.
            if (m > 0)
            table_layout.getChildAt(m).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TableRow tr1 = (TableRow) table_layout.getChildAt(introwidforlistener);
                    TextView txttktid = (TextView) tr1.getChildAt(0);

                    String strSelectedTKTID = txttktid.getText().toString();
                    OpenTCActivity(strSelectedTKTID);
                }
            });

            // Advancing before addView is harmless, since this row's cells were already filled
            // from the current position.
            m_cursor.moveToNext();
            table_layout.addView(tablerow);
        }
        m_cursor.close();
        db1.close();

        // Covers child lastrownum, the last row the loop added, when there is one.
        if (lastrownum > 0)
        table_layout.getChildAt(lastrownum).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TableRow tr1 = (TableRow) table_layout.getChildAt(lastrownum);
                TextView txttktid = (TextView) tr1.getChildAt(0);

                String strSelectedTKTID = txttktid.getText().toString();
                OpenTCActivity(strSelectedTKTID);
            }
        });
    }

    /**
     * Reads the file-attachment, ESD and remark flags for the ticket from "ticketview_tv", not
     * from the search table. It then opens EnggMenuActivity with the ID and the three flags as
     * string extras.
     */
    public void OpenTCActivity(String strSelectedTKTID) {
        SQLConTicketView db1 = new SQLConTicketView(this);
        db1.open();
        String strFileTickets = "";

        strFileTickets = db1.readEntryWithFlagForFile("ticketview_tv", strSelectedTKTID);
        String strESDFlag = "";
        strESDFlag = db1.readEntryWithFlagForESD("ticketview_tv", strSelectedTKTID);

        String strRemarkFlag = db1.readEntryWithFlagForRemark("ticketview_tv", strSelectedTKTID);
        db1.close();


        Intent i=new Intent(getBaseContext(),EnggMenuActivity.class);
        i.putExtra("Ticket_ID",strSelectedTKTID);
        i.putExtra("FileAttachment_Flag",strFileTickets);
        i.putExtra("ESD_Flag",strESDFlag);
        i.putExtra("Remark_Flag",strRemarkFlag.toString());
        startActivity(i);
    }

    /**
     * Runs the request off the UI thread. doInBackground returns null, so the outcome travels
     * through l_strServerReply instead of the Double result.
     */
    private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {

        String
                m_strIMEI = "",
                m_strPanelID = "";
        int myProgress;

        @Override
        protected void onPreExecute() {
            // Progress starts at 0 for each search; each Yes click executes a new task instance.
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(String... params) {
            // Jumps the bar to 80 before any network work, and the bar stays there while the
            // request runs.
            while (myProgress < 80) {
                myProgress++;
                publishProgress(myProgress);
            }
            // postData sends these fields, so they must be set before the call.
            m_strIMEI = params[0];
            m_strPanelID = params[1];
            postData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Double result) {
            // Completes the bar from 80 to 100 once the request has ended, whether it succeeded or
            // failed.
            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
            }

            // BuildTable only appends, so the layout must hold just the header before it runs;
            // otherwise rows would repeat.
            TableLayout tablelayout1 = (TableLayout) findViewById(R.id.tableLayout1);
            while (tablelayout1.getChildCount() > 1) {
                tablelayout1.removeView(tablelayout1.getChildAt(1));
                int t = tablelayout1.getChildCount();
            }


            // Rebuilds from the database whatever the outcome. A failure before parsing leaves the
            // previous search's rows, a partial parse leaves the rows stored so far, and a success
            // shows the new ones.
            BuildTable();


            // This is empty after a parse failure, a non-200 status or an IOException.
            if (!l_strServerReply.equals("")) {
                ServerReplyAction(l_strServerReply);
            } else {
                Toast.makeText(getApplicationContext(), "Error Contacting Server", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        /**
         * Sends a form POST with the keys action, imei, ver and panelid, with the body built by
         * CommonUtils.getPostDataString. The reply is read only on status 200. It must be a JSON
         * object with a "results" array whose elements hold every key read below.
         */
        public void postData(String strIMEI) {
            HttpsURLConnection connection = null;
            String strUrl = projectserver_ipname + "/QueryPanelID.do";
            String result = "";
            try {
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("action", "mobiledevice");
                postDataParams.put("imei", m_strIMEI);
                postDataParams.put("ver", projectapp_version);
                postDataParams.put("panelid", m_strPanelID);
                URL url = new URL(strUrl);
                // The base URL must use https, because the connection is cast to
                // HttpsURLConnection.
                connection = (HttpsURLConnection) url.openConnection();
                try {
                    // Builds a TLS context with the default key and trust managers (the null
                    // arguments). If that fails, the trace is printed and the connection keeps its
                    // default socket factory.
                    SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new SecureRandom());
                    connection.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 45000 ms for each timeout, so an unresponsive server can hold the task for about
                // 90 seconds before the IOException is caught.
                connection.setReadTimeout(45000);
                connection.setConnectTimeout(45000);
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // myProgress is already 80 from doInBackground, so this loop publishes nothing.
                while (myProgress < 80) {
                    myProgress++;
                    publishProgress(myProgress);
                }

                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(
                        new OutputStreamWriter(os, "UTF-8"));
                // The body must be written and the stream closed before getResponseCode, which
                // sends the request and waits for the status.
                writer.write(new CommonUtils().getPostDataString(postDataParams));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = connection.getResponseCode();
                try {
                    if (responseCode == 200) {
                        BufferedReader rd = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String line;
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // string before JSON parsing.
                        while ((line = rd.readLine()) != null) {
                            result += line;
                        }
                    } else {
                        // Any other status leaves result empty, and new JSONObject("") then
                        // throws, so strServerReply stays "".
                        result = "";
                    }
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                String strServerReply = "";
                try {
                    JSONObject jObj3 = new JSONObject(result);
                    JSONArray jArrayresult = jObj3.getJSONArray("results");
                    // Old rows are deleted only once "results" is found, so a reply without it
                    // leaves the previous search intact.
                    DeleteFromDB();
                    // A getString on a missing key throws JSONException and ends the loop. With
                    // four elements where the third lacks "Vendor Name", two rows are stored and
                    // the reply stays "", so the table shows those two rows and the error toast
                    // appears.
                    for (int indexres = 0; indexres < jArrayresult.length(); indexres++) {
                        Log.i("jsonresults", "id: " + jArrayresult.getJSONObject(indexres).getString("tid"));
                        Log.i("jsonresults", "id: " + jArrayresult.getJSONObject(indexres).getString("Date Time"));
                        Log.i("jsonresults", "id: " + jArrayresult.getJSONObject(indexres).getString("ActivityCategory"));
                        Log.i("jsonresults", "id: " + jArrayresult.getJSONObject(indexres).getString("Incident Age"));
                        // The site ID column comes from the searched ID, not from the reply, and
                        // the DISP_CT argument is always "".
                        addRecordToDB("" + jArrayresult.getJSONObject(indexres).getString("tid"),
                                "" + jArrayresult.getJSONObject(indexres).getString("incid"),
                                "" + m_strPanelID,
                                "" + jArrayresult.getJSONObject(indexres).getString("ActivityCategory"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Weightage"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Status"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Incident Age"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Date Time"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Assigned Date Time"),
                                "" + jArrayresult.getJSONObject(indexres).getString("KSYS SLA"),
                                "" + jArrayresult.getJSONObject(indexres).getString("HCIL SLA"),
                                "" + jArrayresult.getJSONObject(indexres).getString("ETA Date Time"),
                                "" + jArrayresult.getJSONObject(indexres).getString("ATA Date Time"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Customer Address"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Engineer Name"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Engineer Contact No"),
                                "" + jArrayresult.getJSONObject(indexres).getString("AFL1"),
                                "" + jArrayresult.getJSONObject(indexres).getString("AFL2"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Customer Name"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Vendor Name"),
                                "" + jArrayresult.getJSONObject(indexres).getString("NextAction"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Sub Project Name"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Project Name"),
                                "" + jArrayresult.getJSONObject(indexres).getString("Activity Name"),
                                "",
                                "" + jArrayresult.getJSONObject(indexres).getString("FileAttachementHideShowFlag"),
                                "" + jArrayresult.getJSONObject(indexres).getString("PlanStartDateHideShowFlag"),
                                jArrayresult.getJSONObject(indexres).getString("RemarkHideShowFlag"));
                    }
                    // An empty array still counts as success: the table is cleared and "Tickets
                    // Not Available" is shown.
                    if (jArrayresult.length() == 0) {
                        strServerReply = "Tickets Not Available";
                    } else {
                        strServerReply = "Tickets Available";
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // String.equals(null) is false for any string, so this always copies
                // strServerReply, including "" after a JSON error.
                if (!strServerReply.equals(null)) {
                    l_strServerReply = strServerReply;
                }
            } catch (IOException e) {
                l_strServerReply = "";
            }

        }
    }
}
