/*
 * Shows the stock records stored in the local table cmdbmaster_cm as a table whose data rows can
 * be tapped, and refreshes them from the server on request. onCreate reads the server address, app
 * version and last refresh time from shared preferences, reads ticket values from the launching
 * intent, and draws the table from the database. A refresh clears the visible rows and starts
 * SendResponseAsyncTask, which posts to the server, replaces the stored records with the reply and
 * leaves a status in l_strServerReply. Back on the UI thread, ServerReplyAction redraws the table
 * and reports the outcome. Tapping a data row opens CMDBItemMenuActivity with values from that
 * row's cells.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMDBViewStockActivity extends Activity {

    /**
     * Driven from 0 to 100 on each refresh through onProgressUpdate.
     */
    ProgressBar progressBar;
    /**
     * Written by postData on the worker thread and read in onPostExecute. It holds "Success" when
     * at least one record was stored, and "" otherwise.
     */
    String l_strServerReply = "";
    /**
     * Comes from the "CustUrl" preference, and "/MDQueryCMDB.do" is appended to it. It must be an
     * https address, because postData casts the opened connection to HttpsURLConnection.
     */
    String server_ipname = "";
    String app_version="";

    /**
     * These three are set from the intent extras and passed on unchanged to CMDBItemMenuActivity.
     * They stay "" only when the intent has no extras; a missing key gives null.
     */
    String l_strTicketID="";
    String l_strFlag="";
    String l_strIncType="";
    String l_strLastRefresh="";
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    private static final String TAG = "upgpservice";
    SharedPreferences settings;
    /**
     * Used for inserts and deletes. BuildTable reads the same table through a literal name, so the
     * two must change together.
     */
    String l_strTableName="cmdbmaster_cm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmdbview_stock);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        server_ipname = settings.getString("CustUrl", "");
        app_version = settings.getString("Appver", "");
        // Stays empty until the first refresh that returns at least one record.
        l_strLastRefresh = getSharedPreferences(PREFS_NAME, 0).getString("LastCMDBViewRefresh", "");

        Bundle extras = getIntent().getExtras();
        if(extras !=null)
        {
            l_strTicketID= extras.getString("Ticket_ID");
            l_strFlag= extras.getString("flag");
            l_strIncType= extras.getString("Inc_Type");
        }

        TextView lblLastRefresh = (TextView) findViewById(R.id.lblLastRefresh);
        lblLastRefresh.setText("Last Refresh on: "+l_strLastRefresh);

        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        progressBar.setProgress(0);

        // Draws only what is already stored, with no network call. The layout must still hold just
        // its header row here, because BuildTable appends rows and finds them again by child
        // index.
        BuildTable();


    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating any menu resource.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    public void onClickRefresh(View v)
    {
        TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout1);
        // Remove all rows except the header row
        while (tableLayout.getChildCount() > 1)
        {
            tableLayout.removeView((TableRow) tableLayout.getChildAt(1));

            tableLayout.getChildCount();
        }

        String imei="";
        // The value sent as the imei parameter comes from RandomNumberGeneration.
        imei = "" + RandomNumberGeneration.GetRandomNumber(this);

        // The second argument only lands in panelId. The table stays empty from here until
        // ServerReplyAction calls BuildTable.
        new SendResponseAsyncTask().execute(imei, "");


    }


    // Progress Bar for Loading in Background
    private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
        String imei = "", panelId = "";
        /**
         * Shared by both dummy loops: doInBackground raises it to 80, and onPostExecute carries it
         * on to 100.
         */
        int myProgress;

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(String... params) {

            //Dummy Delay
            while (myProgress < 80) {
                myProgress++;
                publishProgress(myProgress);
                SystemClock.sleep(10);
            }

            imei = params[0];
            panelId = params[1];

            // Blocks this worker thread for the whole request, for up to 15 s to connect plus 15 s
            // per read.
            postData(params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Double result) {
            //Dummy Delay
            while (myProgress < 100) {
                // This loop runs on the UI thread, so its 20 steps of 10 ms hold the UI for about
                // 200 ms before the reply is handled.
                myProgress++;
                publishProgress(myProgress);
                SystemClock.sleep(10);
            }


            // This reads the field set by postData. If postData ended on an IOException, the field
            // is cleared to "".
            ServerReplyAction(l_strServerReply);

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
        }

        /**
         * Sends action=View, imei and ver as a form POST. It rewrites the local table from the
         * "results" array and sets l_strServerReply to "Success" or "".
         */
        public void postData(String p_imei) {
            URL url;
            String response = "";

            String url_query = server_ipname + "/MDQueryCMDB.do";
            try {
                url = new URL(url_query);

                //Making Secure Connection
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("action", "View");
                postDataParams.put("imei", p_imei);
                postDataParams.put("ver", app_version);

                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();

                SSLContext sslContext;

                try {
                    // Null managers make init use the platform's default key and trust managers.
                    // If this fails, the error is only printed and the connection keeps its
                    // default socket factory.
                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(sslContext.getSocketFactory());

                } catch (Exception e) {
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
                // CommonUtils turns the three parameters into the request body before the stream
                // is flushed and closed.
                writer.write(new CommonUtils().getPostDataString(postDataParams));

                writer.flush();
                writer.close();
                os.close();
                // Reading the response code completes the request; a failed connection surfaces
                // here or earlier as an IOException.
                int responseCode = conn.getResponseCode();

                try {
                    if (responseCode == HttpsURLConnection.HTTP_OK) {
                        String line;
                        BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                        while ((line = br.readLine()) != null) {
                            // Lines are joined with no separator, which is harmless for JSON.
                            response += line;
                        }
                        br.close();
                    } else {
                        // A reply other than 200 leaves the body empty, and JSONObject then
                        // rejects it, so the result becomes "".
                        response = "";

                    }
                } catch (Exception e) {
                    Log.e("log_tag", "Error converting result " + e.toString());
                }
                conn.disconnect();

                String result;
                try {


                    // Expects an object shaped like {"results":[{...},{...}]}. Any other body,
                    // including plain text, throws JSONException before anything is deleted.
                    JSONObject jObj = new JSONObject(response);

                    JSONArray jArray = jObj.getJSONArray("results");

                    // The clear happens only after the array was found, so a bad reply keeps the
                    // old records. If any element lacks a key, getString throws after the delete,
                    // and only the elements before it stay stored.
                    DeleteFromDB();
                    for (int i = 0; i < jArray.length(); i++) {
                        // Each element must carry all 27 keys, in the same order as the parameters
                        // of addRecordToDB. getString turns numbers to text and a JSON null into
                        // the string "null".
                        addRecordToDB("" + jArray.getJSONObject(i).getString("TransactID"),
                                "" + jArray.getJSONObject(i).getString("CMDBID"),
                                "" + jArray.getJSONObject(i).getString("PartID"),
                                "" + jArray.getJSONObject(i).getString("PartSerialNo"),
                                "" + jArray.getJSONObject(i).getString("PartName"),
                                "" + jArray.getJSONObject(i).getString("PartRemarks"),
                                "" + jArray.getJSONObject(i).getString("Status"),
                                "" + jArray.getJSONObject(i).getString("TransactionType"),
                                "" + jArray.getJSONObject(i).getString("FromLocation") + "",
                                "" + jArray.getJSONObject(i).getString("FromEngineer"),
                                "" + jArray.getJSONObject(i).getString("Location"),
                                "" + jArray.getJSONObject(i).getString("Engineer"),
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
                                "" + jArray.getJSONObject(i).getString("ProductClassification"),
                                "" + jArray.getJSONObject(i).getString("Expecteddeliverydatetime"));

                    }
                    // With {"results":[]}, the table has already been cleared and the result is
                    // "". ServerReplyAction then shows the connection error over an empty table.
                    if (jArray.length() > 0)
                        result = "Success";
                    else
                        result = "";

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    result = "";
                } catch (ParseException e) {
                    e.printStackTrace();
                    result = "";
                }
                if(!result.equals(null))
                    l_strServerReply = result;

            } catch (IOException e) {
                // Covers a malformed URL, connect and read failures, and timeouts. A
                // ClassCastException from a non-https address is not caught here.
                l_strServerReply = "";
            }
        }


    }

    /**
     * Runs on the UI thread. Any result other than "Success" leaves the stored refresh time
     * untouched.
     */
    public void ServerReplyAction(String p_strResult)
    {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
        if (p_strResult.equals("Success"))
        {

            try

            {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date now = new Date();
                String strDate = simpleDateFormat.format(now);

                // commit writes synchronously, so the next onCreate shows this time.
                editor.putString("LastCMDBViewRefresh", strDate       );
                editor.commit();

                TextView l_lblArrivalTime = (TextView) findViewById(R.id.lblLastRefresh);

                l_lblArrivalTime.setText("Last Refresh on: "+ strDate);
            } catch (Exception e) {
            }
        }
        // Redraws for every result, which restores the rows that onClickRefresh removed. They come
        // from whatever the database holds now: the old records if the reply was rejected before
        // the delete.
        BuildTable();


        // Any empty result, whether from a failed connection, a bad reply or an empty array,
        // becomes this message.
        if(p_strResult.equals("")) p_strResult="Error Connecting Server, Check internet connection";

        // UpdateApp and Unregister both mark the device unregistered and stop upgpservice. Only
        // UpdateApp replaces the message shown.
        if (p_strResult.equals("UpdateApp")) {

            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
            stopService(new Intent(this, upgpservice.class));
            p_strResult = "Please Update Application";

        }

        if (p_strResult.equals("Unregister")) {

            editor.putString("RegisterStatus", "UnRegistered");
            editor.commit();
            stopService(new Intent(this, upgpservice.class));

        }

        // Every result except "Success" and "Unregister" is toasted, including the error text set
        // above.
        if (!p_strResult.equals("Success") && !p_strResult.equals("Unregister"))
            Toast.makeText(getApplicationContext(), p_strResult, Toast.LENGTH_LONG).show();
    }

    public float addRecordToDB(String transactID, String CMDBID, String PartID, String PartSrlNo, String PartName, String PartRemarks, String Status, String TransactionType, String FromLoc, String FromEng, String Loc, String Eng, String CourName,
                              String CourMedium, String CourRefNo, String CourDate, String CourTime, String CourRem,  String TransactDate,
                              String TransactTime,  String PartCode, String Ticket_ID, String SpareReqID, String PartType, String Expecteddeliverydate, String ProductClassification, String Expecteddeliverydatetime )

    {

        // Opens a new connection for each record, so a reply with n elements opens n connections.
        // The return value is always 0.
        SQLConCMDB CMDBconn = new SQLConCMDB(this);
        CMDBconn.open();

        SQLDataCMDB cmdTransaction = new SQLDataCMDB(transactID,  CMDBID,  PartID,  PartSrlNo,  PartName,  PartRemarks,  Status,  TransactionType,  FromLoc,  FromEng,  Loc,  Eng,  CourName,
                 CourMedium,  CourRefNo,  CourDate,  CourTime,  CourRem,   TransactDate,
                 TransactTime,   PartCode,  Ticket_ID,  SpareReqID,  PartType,  Expecteddeliverydate, ProductClassification, Expecteddeliverydatetime
        );

        CMDBconn.addRecord(cmdTransaction, l_strTableName);

        return 0l;
    }

    public float DeleteFromDB()
    {
        SQLConCMDB CMDBconn = new SQLConCMDB(this);
        CMDBconn.open();
        // Removes every row of l_strTableName. It returns 0, which postData ignores.
        CMDBconn.deleteAllRecords(l_strTableName);
        return 0l;
    }

    private void BuildTable() {

        SQLConCMDB CMDBconn = new SQLConCMDB(this);

        TableLayout tableLayout = (TableLayout) findViewById(R.id.tableLayout1);

        boolean rowCol=false;

        CMDBconn.open();
        Cursor cursor = CMDBconn.readEntry("cmdbmaster_cm");
        int rows = cursor.getCount();
        // Each row gets one TextView per column, in the cursor's column order. The click handlers
        // read cells 1, 2, 3, 5, 6, 9 and 24, so the cursor needs at least 25 columns.
        int cols = cursor.getColumnCount();

        // On an empty cursor the loop below never runs and only the header remains.
        cursor.moveToFirst();

        // outer for loop
        for (int row = 0; row < rows; row++) {
            TableRow tableRow = new TableRow(this);
            tableRow.setLayoutParams(new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.MATCH_PARENT,
                    ActionBar.LayoutParams.WRAP_CONTENT));
            // rowCol starts false, so the first data row gets selector_blue and the colours then
            // alternate.
            if(rowCol) {
                tableRow.setBackgroundResource(R.drawable.selector_white);
                rowCol = false;
            }
            else {
                tableRow.setBackgroundResource(R.drawable.selector_blue);
                rowCol=true;
            }

            // inner for loop
            for (int col = 0; col < cols; col++) {
                TextView textView = new TextView(this);
                textView.setGravity(Gravity.CENTER);
                textView.setTextSize(12);
                textView.setPadding(6,5,6,5);

                textView.setText(cursor.getString(col
                ));

                tableRow.addView(textView);
            }

            // The header is child 0, and data row r is added at child r+1. At step row the current
            // row is not added yet, so child row is the previous data row. For example, at row 1
            // the listener goes on child 1, the first data row.
            if(row>0)
            {
                View rowView = tableLayout.getChildAt(row);
                final int rowNumber = row;

                rowView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {

                        // The row is found again by index at click time. This holds because a
                        // refresh removes all data rows and BuildTable rebuilds them in order.
                        TableRow rowSelected = (TableRow) tableLayout.getChildAt(rowNumber);
                        // The cell positions map 1 to the transaction id, 2 to the intended
                        // ticket, 3 to the part type, 5 to the part name, 6 to the serial number,
                        // 9 to the transaction type and 24 to the product classification.
                        TextView TxtTransID = (TextView) rowSelected.getChildAt(1);
                        TextView TxtIntendedTicketID = (TextView) rowSelected.getChildAt(2);
                        TextView TxtPart_Type = (TextView) rowSelected.getChildAt(3);
                        TextView TxtPartSerialNo = (TextView) rowSelected.getChildAt(6);
                        TextView TxtProductClassification = (TextView) rowSelected.getChildAt(24);
                        TextView TxtPart_Name = (TextView) rowSelected.getChildAt(5);
                        TextView TxtTransactionType = (TextView) rowSelected.getChildAt(9);

                        OpenSubActivity(TxtTransID.getText().toString(), TxtIntendedTicketID.getText().toString(), TxtPart_Type.getText().toString(), TxtPartSerialNo.getText().toString() , TxtProductClassification.getText().toString(),TxtPart_Name.getText().toString(),TxtTransactionType.getText().toString() );

                    }
                });
            }

            // Moving after filling the cells means each TableRow shows exactly one cursor row.
            cursor.moveToNext();

            // add table row
            tableLayout.addView(tableRow);
        }
        cursor.close();


        // The last data row sits at index rows and gets no listener inside the loop, so it is
        // wired here. With no rows, index 0 is the header, which is left without a listener.
        View rowView = tableLayout.getChildAt(rows);
        // After the loop, rows is also the child index of the last data row.
        final int rowNumber = rows;

        if (rows > 0)
        rowView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Uses the same cell positions as the listener set inside the loop.
                TableRow rowSelected = (TableRow) tableLayout.getChildAt(rowNumber);
                TextView TxtTransID = (TextView) rowSelected.getChildAt(1);
                TextView TxtIntendedTicketID = (TextView) rowSelected.getChildAt(2);
                TextView TxtPart_Type = (TextView) rowSelected.getChildAt(3);
                TextView TxtPartSerialNo = (TextView) rowSelected.getChildAt(6);
                TextView TxtProductClassification = (TextView) rowSelected.getChildAt(24);
                TextView TxtPart_Name = (TextView) rowSelected.getChildAt(5);
                TextView TxtTransactionType = (TextView) rowSelected.getChildAt(9);


                OpenSubActivity(TxtTransID.getText().toString(), TxtIntendedTicketID.getText().toString(), TxtPart_Type.getText().toString(), TxtPartSerialNo.getText().toString() , TxtProductClassification.getText().toString(),TxtPart_Name.getText().toString() , TxtTransactionType.getText().toString() );

            }
        });


    }

    public void OpenSubActivity(String str_TransactID, String str_IntendedTicket_ID, String str_PartType,  String str_PartSerial_No, String str_Product_Classification,String str_Part_Name, String str_TransactionType )
    {
        Intent a = new Intent(getBaseContext(), CMDBItemMenuActivity.class);
        a.putExtra("Transact_ID",   str_TransactID);
        // Ticket_ID is the ticket this activity was opened for. IntendedTicket_ID is the value
        // from the tapped row.
        a.putExtra("Ticket_ID",  l_strTicketID);
        a.putExtra("IntendedTicket_ID",  str_IntendedTicket_ID);
        a.putExtra("flag", l_strFlag);
        a.putExtra("PartSerial_No", str_PartSerial_No);
        a.putExtra("Product_Classification", str_Product_Classification);
        a.putExtra("Part_Type", str_PartType);
        a.putExtra("Part_Name", str_Part_Name);
        a.putExtra("Inc_Type", l_strIncType);
        a.putExtra("Transaction_Type", str_TransactionType);

        startActivity(a);
    }
}
