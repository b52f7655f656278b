/*
 * Lets a user file an expense claim for a ticket and send it to the project server over HTTPS. On
 * start, the spinner is filled at once from the locally stored expense-type table. A background
 * task then fetches fresh types, replaces the table and refills the spinner. Picking a spinner row
 * stores that type's id in a field. Submitting asks for confirmation, then a second background
 * task posts the id with the bill fields. Both tasks write the shared reply field, and
 * ServerReplyAction turns that reply into a toast and sometimes a registration-status change.
 */
package com.welmeto.upsrmdsm.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import com.welmeto.upsrmdsm.CommonUtils;
import com.welmeto.upsrmdsm.R;
import com.welmeto.upsrmdsm.RandomNumberGeneration;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity owns the shared state its inner tasks use: the server base URL and app version read
 * in onCreate, the selected type id, the ticket id and the last server reply.
 */
public class ClaimExpenseNewActivity extends Activity {

  public static final String PREFS_NAME = "UnoPointGeoPosition";
  /**
   * Written by both background tasks and read on the UI thread in ServerReplyAction, so its value
   * is whichever task wrote last.
   */
  String l_strServerReply = "";
  SharedPreferences settings;
  String projectserver_ipname = "";
  String projectapp_version = "";
  ProgressBar progressBar;
  String l_strLocImgurlFromInternalstorage = "";
  /**
   * Set only by the spinner's selection listener; it stays empty until a row has been selected.
   */
  String l_strExpenseTypeID = "";
  String l_strTicketID = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_claim_expense_new_project);
    // Mode 0 is the private mode, so this reads the same preference file that ServerReplyAction
    // later writes with MODE_PRIVATE.
    SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);

    try {
      projectserver_ipname = prefs.getString("ProjectCustUrl", "");
      projectapp_version = prefs.getString("ProjectAppver", "");

      // A missing or unreadable logo path falls back to the bundled logo, and any exception here
      // leaves the logo and the two server settings as they were read so far.
      l_strLocImgurlFromInternalstorage = prefs.getString("LocalImgUrl", "");
      ImageView imgLogo = (ImageView) findViewById(R.id.logo);
      File imgFile = new File(l_strLocImgurlFromInternalstorage);

      if (imgFile.exists()) {
        Bitmap logo = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
        imgLogo.setImageBitmap(logo);
      } else {
        imgLogo.setImageResource(R.drawable.unopoint_logo);
      }
    } catch (Exception ex12) {
    }
    progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
    progressBar.setProgress(0);

    // Without extras the ticket id stays empty and is still sent with the claim.
    Bundle extras = getIntent().getExtras();
    if (extras != null) {
      l_strTicketID = extras.getString("Ticket_ID");
    }

    // This value is sent as the "imei" parameter on every request, and the submit handler calls
    // the same method again.
    String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(ClaimExpenseNewActivity.this);
    String l_ExpenseTypeDetail = "claimtypemaster_ctm";

    // The two arguments become params[0] and params[1] in the task, and the table name doubles as
    // the "criteria" sent to the server.
    new GetMastersDataAsyncTask()
        .execute(l_strIMEI, l_ExpenseTypeDetail);

    // Runs before the fetch finishes, so the spinner first shows whatever rows were cached
    // earlier; onPostExecute of the task refills it.
    PopulateSpinner(l_ExpenseTypeDetail);
  }

  /**
   * Bound from the layout; it only validates and confirms, and the actual sending happens in the
   * dialog's Yes handler.
   */
  public void onClickSubmitResponse(View view) {

    Spinner spinSelectExpenseType = (Spinner) findViewById(R.id.spinSelectExpenseType);
    Object l_objSelectedExpenseType = spinSelectExpenseType.getSelectedItem();
    // An empty spinner returns null, which is mapped to "Select" so the same check below rejects
    // both cases.
    String l_strSelectedExpenseType = l_objSelectedExpenseType == null ? "Select"
        : l_objSelectedExpenseType.toString();

    // The compare uses MyData.toString, the type's display value, so a row whose value is exactly
    // "Select" also blocks submission.
    if ("Select".equals(l_strSelectedExpenseType)) {

      Toast.makeText(getApplicationContext(), "Please select Expense Type",
          Toast.LENGTH_LONG).show();
    } else {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ClaimExpenseNewActivity.this);

      alertDialogBuilder.setTitle("Confirmation");

      alertDialogBuilder
          .setMessage("Click yes to submit your claim")
          .setCancelable(false)
          .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            // Collects every field at click time and hands them to the task in the fixed order
            // that doInBackground unpacks by index.
            public void onClick(DialogInterface dialog, int id) {

              String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber
                  (ClaimExpenseNewActivity.this);
              Spinner spinSelectExpenseType = (Spinner) findViewById(R.id.spinSelectExpenseType);
              String l_strExpenseType = spinSelectExpenseType.getSelectedItem().toString();
              DatePicker dpBillDate = (DatePicker) findViewById(R.id.dpBillDate);
              int day = dpBillDate.getDayOfMonth();
              // DatePicker months are zero-based, so the picker's index 2 becomes 3 here.
              int month = dpBillDate.getMonth() + 1;
              int year = dpBillDate.getYear();

              String l_strBillDay = String.valueOf(day);
              String l_strBillMonth = String.valueOf(month);
              String l_strBillYear = String.valueOf(year);

              // Pads day and month to two digits, for example day 5 and month 3 become "05" and
              // "03".
              if (l_strBillDay.length() == 1) {
                l_strBillDay = "0" + String.valueOf(day);
              }
              if (l_strBillMonth.length() == 1) {
                l_strBillMonth = "0" + String.valueOf(month);
              }

              // Keeps only the last two digits of a four-digit year, so the final string is
              // ddMMyy, for example "050324".
              l_strBillYear = l_strBillYear.substring(2, 4);

              String l_strBillDate = l_strBillDay + l_strBillMonth + l_strBillYear;

              EditText et_BillNo = (EditText) findViewById(R.id.txt_BillNo);
              String l_strBillNo = et_BillNo.getText().toString();

              EditText et_BillAmt = (EditText) findViewById(R.id.txt_BillAmt);
              String l_strBillAmt = et_BillAmt.getText().toString();

              EditText et_KM = (EditText) findViewById(R.id.txt_KM);
              String l_strKM = et_KM.getText().toString();

              EditText et_Remark = (EditText) findViewById(R.id.txt_remark);
              String l_strRemark = et_Remark.getText().toString();

              // Sends the activity's selected type id, not anything read from the spinner text, so
              // the id depends on the selection listener having fired.
              new SendResponseAsyncTask().execute(l_strIMEI, l_strExpenseTypeID,
                  l_strBillDate, l_strBillNo, l_strBillAmt, l_strKM, l_strRemark, l_strTicketID);
            }
          })

          .setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
              Toast.makeText(getApplicationContext(), "Sending cancelled", Toast.LENGTH_LONG)
                  .show();

              dialog.cancel();
            }
          });

      AlertDialog alertDialog1 = alertDialogBuilder.create();
      alertDialog1.show();
    }
  }

  /**
   * Runs one claim POST; progress goes to 70 before the request and to 100 after it, and the
   * result is passed back only through l_strServerReply.
   */
  private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {

    String m_strIMEI = "";
    String l_strExpenseTypeID = "";
    String m_strExpenseDate = "";
    String m_strBillNo = "";
    String m_strBillAmt = "";
    String m_strKM = "";
    String m_strRemark = "";
    String m_strTicketID = "";
    int myProgress;

    @Override
    protected void onPreExecute() {
      myProgress = 0;
    }

    @Override
    protected Double doInBackground(String... params) {

      // Progress steps are published before any network work, so the bar jumps to 70 immediately
      // rather than tracking the request.
      while (myProgress < 70) {
        myProgress++;
        publishProgress(myProgress);
      }

      // Index order must match the execute call in the confirmation handler: IMEI, type id, date,
      // bill number, amount, KM, remark, ticket id.
      m_strIMEI = params[0];
      l_strExpenseTypeID = params[1];
      m_strExpenseDate = params[2];
      m_strBillNo = params[3];
      m_strBillAmt = params[4];
      m_strKM = params[5];
      m_strRemark = params[6];
      m_strTicketID = params[7];
      // The argument is unused by postData, which reads the fields set just above, so these
      // assignments must come first.
      postData(params[0]);
      return null;

    }

    /**
     * Runs on the UI thread after postData has set or cleared l_strServerReply.
     */
    protected void onPostExecute(Double result) {
      ServerReplyAction(l_strServerReply);
    }

    protected void onProgressUpdate(Integer... progress) {
      progressBar.setProgress(progress[0]);
    }

    /**
     * Builds the form parameters, posts them, reads the body only on HTTP 200, and takes the
     * "Reply" value of the last object in the "results" array.
     */
    public void postData(String valueIMEI) {

      // The stored base URL must already include the scheme, because the cast below expects an
      // HTTPS connection.
      String FinalUrl = projectserver_ipname + "/MDClaim.do";
      String line = "";
      String result = "";
      String Reply = "";
      try {
        URL url = new URL(FinalUrl);
        // Setting the Parameters
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("action", "submit");
        params.put("imei", m_strIMEI);
        params.put("ver", projectapp_version);
        params.put("ExpenseID", l_strExpenseTypeID);
        params.put("BillDate", m_strExpenseDate);
        params.put("BillNo", m_strBillNo);
        params.put("BillAmount", m_strBillAmt);
        params.put("KM", m_strKM);
        params.put("Description", m_strRemark);
        params.put("TicketID", m_strTicketID);

        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                /*
         * TLS is the successor of SSL.
                */
        try {
          // If setting up this context throws, the error is printed and the connection keeps its
          // default socket factory.
          SSLContext sc = SSLContext.getInstance("TLS");
          sc.init(null, null, new java.security.SecureRandom());
          conn.setSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ex71) {
          ex71.printStackTrace();
        }

        // Both timeouts are 15 seconds; a timeout surfaces as an IOException and clears the reply.
        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        OutputStream os = conn.getOutputStream();
        BufferedWriter writer = new BufferedWriter(
            new OutputStreamWriter(os, "UTF-8"));
        // CommonUtils encodes the map as the request body; HashMap gives no fixed parameter order.
        writer.write(new CommonUtils().getPostDataString(params));
        writer.flush();
        writer.close();
        os.close();

        int responseCode = conn.getResponseCode();
        try {
          if (responseCode == HttpsURLConnection.HTTP_OK) {

            BufferedReader bReader = new BufferedReader(new InputStreamReader(conn
                .getInputStream()));
            while ((line = bReader.readLine()) != null) {
              result += line;
            }
            bReader.close();
          } else {
            // A non-200 status leaves an empty body, which then fails JSON parsing and yields an
            // empty reply.
            result = "";
          }
        } catch (Exception ex33) {
          Log.e("log_tag", "Error converting result " + ex33.toString());
        }
        conn.disconnect();

        JSONArray jArray = null;
        try {

          // An empty or non-JSON body throws JSONException here, leaving Reply as "".
          JSONObject jObject = new JSONObject(result);

          jArray = jObject.getJSONArray("results");

          // Each pass overwrites Reply, so only the last entry's reply is kept.
          for (int t = 0; t < jArray.length(); t++) {

            Reply = jArray.getJSONObject(t).getString("Reply");

          }

        } catch (JSONException ex32) {
          ex32.printStackTrace();
        } catch (ParseException ex33) {
          ex33.printStackTrace();
        }

        // Reached with Reply still "" when parsing failed, so the shared field is overwritten and
        // ServerReplyAction shows the connection message.
        if (!Reply.equals(null)) {
          l_strServerReply = Reply;
        }

            } catch (ClientProtocolException e) {
              l_strServerReply = "";
            } catch (IOException ex32) {
              l_strServerReply = "";
            }

            // Also runs after a caught IOException, so the bar always ends at 100.
            while (myProgress < 100) {
        myProgress++;
        publishProgress(myProgress);
      }

    }
  }

  /**
   * Reads the shared field instead of its parameter; an empty reply becomes a connection error,
   * "UpdateApp" and "Unregister" also mark the device UnRegistered, and the final text is always
   * toasted.
   */
  public void ServerReplyAction(String valServerReply) {

    // Covers both a network failure and a response that had no usable reply.
    if (l_strServerReply.equals("")) {
      l_strServerReply = "Error Connecting Server, Check internet connection";
    }

    // We need an Editor object to make preference changes.
    SharedPreferences settings1 = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
    SharedPreferences.Editor editor1 = settings1.edit();

    // The stored status is committed before the text is replaced, so the toast shows the update
    // message instead of the raw code.
    if (l_strServerReply.equals("UpdateApp")) {
      editor1.putString("RegisterStatus", "UnRegistered");
      editor1.commit();
      l_strServerReply = "Please Update Application";
    }

    // Unlike "UpdateApp", the raw reply text is still shown after the status change.
    if (l_strServerReply.equals("Unregister")) {
      editor1.putString("RegisterStatus", "UnRegistered");
      editor1.commit();
    }

    Toast.makeText(this, l_strServerReply, Toast.LENGTH_LONG).show();
  }

  /**
   * Refreshes the local expense-type table from the server and repopulates the spinner; it
   * publishes no progress.
   */
  private class GetMastersDataAsyncTask extends AsyncTask<String, Integer, Double> {

    String m_strIMEI = "";
    String m_strTableName = "";
    int myProgress;

    @Override
    protected void onPreExecute() {
      myProgress = 0;
    }

    @Override
    protected Double doInBackground(String... params) {

      m_strIMEI = params[0];
      m_strTableName = params[1];
      // The table name must be set before postData, which sends it as "criteria" and uses it for
      // the database calls.
      postData(params[0]);
      return null;
    }

    /**
     * Refills the spinner even when the fetch failed, in which case the older cached rows are
     * shown again.
     */
    protected void onPostExecute(Double result) {
      PopulateSpinner(m_strTableName);
    }

    protected void onProgressUpdate(Integer... progress) {
      progressBar.setProgress(progress[0]);
    }

    /**
     * On a parsable response the table is cleared and rewritten from the "ClaimType" array;
     * network errors are swallowed and leave the table untouched.
     */
    public void postData(String valueIMEI) {

      // Same base URL as the claim submit, with a different endpoint path.
      String FinalUrl = projectserver_ipname + "/MDClaimTypeMaster.do";
      String line = "";
      String result = "";
      String Reply = "";
      try {
        URL url = new URL(FinalUrl);
        // Setting the Parameters
        HashMap<String, String> params = new HashMap<String, String>();

        params.put("criteria", m_strTableName);
        params.put("imei", m_strIMEI);
        params.put("ver", projectapp_version);

        HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                /*
         * TLS is the successor of SSL.
                */
        try {
          SSLContext sc = SSLContext.getInstance("TLS");
          sc.init(null, null, new java.security.SecureRandom());
          conn.setSSLSocketFactory(sc.getSocketFactory());
        } catch (Exception ex71) {
          ex71.printStackTrace();
        }

        conn.setReadTimeout(15000);
        conn.setConnectTimeout(15000);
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

            BufferedReader bReader = new BufferedReader(new InputStreamReader(conn
                .getInputStream()));
            while ((line = bReader.readLine()) != null) {
              result += line;
            }
            bReader.close();
          } else {
            result = "";
          }
        } catch (Exception ex33) {
          Log.e("log_tag", "Error converting result " + ex33.toString());
        }
        conn.disconnect();

        String l_strTypeID = "";
        String l_StrTypeValue = "";
        String l_strPeriodicflag = "";
        JSONArray jArray = null;
        try {

          // An empty body throws here, before DeleteFromDB, so a failed fetch keeps the cached
          // rows.
          JSONObject jObject = new JSONObject(result);

          jArray = jObject.getJSONArray("ClaimType");

          // Rows are cleared only after "ClaimType" was found, so an unexpected response does not
          // empty the table.
          DeleteFromDB(m_strTableName);
          for (int t = 0; t < jArray.length(); t++) {
            l_strTypeID = "" + jArray.getJSONObject(t).getString("typeid");
            l_StrTypeValue = "" + jArray.getJSONObject(t).getString("typevalue");
            l_strPeriodicflag = "" + jArray.getJSONObject(t).getString("periodicflag");
            addRecordToDB(l_strTypeID, l_StrTypeValue, l_strPeriodicflag, m_strTableName);
          }
          // Read after the rows are stored; if "Reply" is missing the exception comes after the
          // table has already been rewritten.
          Reply = jObject.getString("Reply");
        } catch (JSONException ex32) {
          ex32.printStackTrace();
        } catch (ParseException ex33) {
          ex33.printStackTrace();
        }

        // Writes the shared reply field, though this task never shows it; a later claim submit
        // overwrites it.
        if (!Reply.equals(null)) {
          l_strServerReply = Reply;
        }

            } catch (ClientProtocolException e) {
            } catch (IOException ex32) {
            }

    }
  }

  /**
   * Opens the master database and adds one type row to the named table; it returns 0 in every
   * case.
   */
  public float addRecordToDB(String p_strTypeID, String p_strTypeDetail,
                             String p_strPeriodicType, String p_strTableName) {
    float l_flReturn = 0;
    SQLConCMDBMasters db = new SQLConCMDBMasters(ClaimExpenseNewActivity.this);
    db.open();
    db.addRecordclaimexpensetype(new SQLDataMasters(p_strTypeID, p_strTypeDetail,
        p_strPeriodicType), p_strTableName);
    return l_flReturn;
  }

  /**
   * Removes every row of the named table; it returns 0 in every case.
   */
  public float DeleteFromDB(String p_strTableName) {
    float l_flReturn = 0;
    SQLConCMDBMasters db = new SQLConCMDBMasters(ClaimExpenseNewActivity.this);
    db.open();
    db.deleteAllRecords(p_strTableName);
    return l_flReturn;
  }

  /**
   * Loads the rows the database helper returns for this table with the "Y" argument and binds them
   * to the spinner, keeping a parallel array for the listener.
   */
  private void PopulateSpinner(String strTableName) {

    Spinner spinSelectExpenseType = (Spinner) findViewById(R.id.spinSelectExpenseType);

    SQLConCMDBMasters db = new SQLConCMDBMasters(ClaimExpenseNewActivity.this);

    db.open();
    // Only the first two columns are used below, as type id and display value.
    Cursor cMyData = db.readEntryclaimexpensetype(strTableName, "Y");

    int t = 0;

    // Sized from the cursor's count, so an empty table gives an empty spinner and the submit check
    // then sees null.
    MyData myData[] = new MyData[cMyData.getCount()];

    for (t = 0; t < cMyData.getCount(); t++) {

      myData[t] = new MyData(cMyData.getString(0), cMyData.getString(1));
      cMyData.moveToNext();
    }
    cMyData.close();
    db.close();

    // The adapter displays each row through MyData.toString, which is the type value.
    ArrayAdapter<MyData> adaptMyData = new ArrayAdapter<MyData>(
        ClaimExpenseNewActivity.this, android.R.layout.simple_spinner_item, myData);

    adaptMyData.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

    spinSelectExpenseType.setAdapter(adaptMyData);

    spinSelectExpenseType
        .setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          // The adapter position indexes the same array that built it, so pos always maps to the
          // row shown.
          public void onItemSelected(AdapterView<?> av, View v, int pos, long id) {

            MyData list_value_selected = myData[pos];
            String typeid = list_value_selected.getTypeid();
            String typevalue = list_value_selected.getTypevalue();

            spinnerCommonListner(typeid, typevalue, strTableName);

          }

          public void onNothingSelected(AdapterView<?> av) {

          }
        });
  }

  /**
   * Only the type id is kept; the value and table name are accepted but not used.
   */
  private void spinnerCommonListner(String typeid, String typevalue, String strTableName) {

    l_strExpenseTypeID = typeid;
  }

  /**
   * One expense-type row as shown in the spinner; the periodic flag is set only by the
   * three-argument constructor.
   */
  class MyData {

    String typevalue;
    String typeid;
    String periodicflag;

    public MyData(String typeid, String typevalue, String periodicflag) {
      this.typevalue = typevalue;
      this.typeid = typeid;
      this.periodicflag = periodicflag;
    }

    /**
     * Used by PopulateSpinner, so the periodic flag stays null for spinner rows.
     */
    public MyData(String typeid, String typevalue) {
      this.typevalue = typevalue;
      this.typeid = typeid;
    }

    public String getTypevalue() {
      return typevalue;
    }

    public void setTypevalue(String typevalue) {
      this.typevalue = typevalue;
    }

    public String getTypeid() {
      return typeid;
    }

    public void setTypeid(String typeid) {
      this.typeid = typeid;
    }

    /**
     * Supplies both the spinner text and the "Select" comparison in onClickSubmitResponse.
     */
    public String toString() {
      return typevalue;
    }

    public String getPeriodicflag() {
      return periodicflag;
    }

    public void setPeriodicflag(String periodicflag) {
      this.periodicflag = periodicflag;
    }
  }
}
