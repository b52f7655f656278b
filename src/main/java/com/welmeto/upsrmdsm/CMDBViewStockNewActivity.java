/*
 * Shows a table of spare-part stock transactions from the local cmdbmaster_cm table, then
 * refreshes it from the server. onCreate reads the server URL, app version and last refresh time
 * from shared preferences, and the ticket, flag and incident type from the intent extras. It
 * builds a StockTable from the cached rows, shows a spinner and starts SendResponseAsyncTask. That
 * task posts to MDQueryCMDB.do, replaces the table's rows with the returned JSON results and
 * leaves an outcome string in l_strServerReply. onPostExecute passes that string to
 * ServerReplyAction, which rebuilds the table from the database and dismisses the spinner;
 * onClickRefresh repeats the same fetch.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welmeto.upsrmdsm.Stockheader.StockTable;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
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

public class CMDBViewStockNewActivity extends Activity {
	private static final String TAG = "upgpservice";

	SharedPreferences settings;

	ProgressBar progressBar;
	ProgressDialog progressUpdation;
	/**
	 * Written on the background thread by postData and read on the UI thread in onPostExecute;
	 * "Success" means at least one row was stored, and "" means the request or parse failed or the
	 * result list was empty.
	 */
	String l_strServerReply = "";

	String server_ipname = "";
	String app_version = "";
	String l_strTicketID = "";
	String l_strFlag = "";
	String l_strIncType = "";
	String l_strLastRefresh = "";
	/**
	 * Used by addRecordToDB and DeleteFromDB; the readEntry calls pass the same name as a literal,
	 * so both must change together.
	 */
	String l_strTableName = "cmdbmaster_cm";
	public static final String PREFS_NAME = "UnoPointGeoPosition";

	/**
	 * Header label text; the leading and trailing spaces in these labels are part of the text
	 * shown in the header cells.
	 */
	public String PartCode = " Part Code";

	public static final String TransactionID = "Transaction ID";
	public static final String TicketID = " Ticket ID";
	public static final String PartName = "Part Name";
	public static final String PartSrNo = "  Part SrNo";
	public static final String PartRemarks = "  Part Remarks";
	public static final String PartType = "   Part Type ";
	public static final String TransactionType = "   Transaction Type   ";
	public static final String ProductClassification = "Product Classification";
	public static final String SpareReqID = "Spare Req ID";
	public static final String Status = "    Status   ";

	/**
	 * LinkedHashMap keeps header groups in insertion order; because ServerReplyAction puts the
	 * same keys again, those calls replace the groups rather than adding more.
	 */
	LinkedHashMap<Object, Object[]> leftHeaders = new LinkedHashMap<Object, Object[]>();
	LinkedHashMap<Object, Object[]> rightHeaders = new LinkedHashMap<Object, Object[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cmdbview_stocknew);

		// The literal name matches PREFS_NAME, so ServerReplyAction writes to the same preference
		// file that is read here.
		SharedPreferences prefs = this.getSharedPreferences("UnoPointGeoPosition", MODE_PRIVATE);

		server_ipname = prefs.getString("CustUrl", "");
		app_version = prefs.getString("Appver", "");
		// Empty until the first successful refresh, so the label then reads "Last Refresh on: "
		// with nothing after it.
		l_strLastRefresh = prefs.getString("LastCMDBViewRefresh", "");

		Bundle extras = getIntent().getExtras();

		// Without extras the three fields keep "". With extras, any missing key gives null, and
		// that null is copied into every row and into the intents built by OpenSubActivity.
		if (extras != null) {
			l_strTicketID = extras.getString("Ticket_ID");
			l_strFlag = extras.getString("flag");
			l_strIncType = extras.getString("Inc_Type");

		}

		TextView l_lblLastRefresh = (TextView) findViewById(R.id.lblLastRefresh);
		l_lblLastRefresh
				.setText("Last Refresh on: "
						+ l_strLastRefresh);

		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);

		// The left group has an empty title and a single Spare Req ID column; the right group
		// holds the ten detail columns.
		leftHeaders.put("", new String[] { SpareReqID });

		rightHeaders
				.put("Stock Details",
						new String[] { TransactionID, TicketID, PartName,
								PartCode, PartSrNo, PartRemarks, PartType,
								ProductClassification, TransactionType, Status });

		// The table is first built from whatever the database already holds, so cached rows show
		// while the network request runs.
		SQLConCMDB entry = new SQLConCMDB(this);
		final TableLayout mtableLayout = (TableLayout) findViewById(R.id.tableLayout1);
		entry.open();
		Cursor column = entry.readEntry("cmdbmaster_cm");
		StockTable table;
		table = new StockTable(this, leftHeaders, rightHeaders,
				createTestData(column));
		// The cursor can be closed here because createTestData has already copied every row into
		// the list that StockTable receives.
		column.close();
		LinearLayout ll = (LinearLayout) findViewById(R.id.a);
		ll.removeAllViews();
		ll.addView(table);

		progressUpdation = new ProgressDialog(CMDBViewStockNewActivity.this);
		progressUpdation.setMessage("Please Wait While Fetching Details....");
		progressUpdation.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressUpdation.setIndeterminate(true);
		progressUpdation.setProgress(0);

		progressUpdation.show();
		String strRandomNumber_UniqID = "";
		// This number is sent as the imei parameter; the second execute argument is always an
		// empty panel id.
		strRandomNumber_UniqID = ""
				+ RandomNumberGeneration
						.GetRandomNumber(CMDBViewStockNewActivity.this);
		new SendResponseAsyncTask().execute(strRandomNumber_UniqID, "");

	}

	/**
	 * Copies each cursor row into an SQLDataCMDB by fixed column position 0 to 24, so the cursor
	 * must have at least 25 columns in that order. An empty cursor runs the loop zero times and
	 * gives an empty list. The activity's ticket, flag and incident type are also copied into
	 * every row.
	 */
	private List<SQLDataCMDB> createTestData(Cursor column) {
		List<SQLDataCMDB> Data = new ArrayList<SQLDataCMDB>();

		int rowcount = column.getCount();
		int colcount = column.getColumnCount();

		column.moveToFirst();
		for (int cyc = 0; cyc < rowcount; cyc++) {

			SQLDataCMDB _SQLDataCMDB = new SQLDataCMDB();
			_SQLDataCMDB.setM_StrSpareReqID(column.getString(0));
			_SQLDataCMDB.setM_strTransactID(column.getString(1));
			_SQLDataCMDB.setM_strTicketID(column.getString(2));
			_SQLDataCMDB.setM_StrPartType(column.getString(3));
			_SQLDataCMDB.setM_strPartID(column.getString(4));
			_SQLDataCMDB.setM_strPartName(column.getString(5));
			_SQLDataCMDB.setM_strPartSerialNo(column.getString(6));
			_SQLDataCMDB.setM_strPartRemarks(column.getString(7));
			_SQLDataCMDB.setM_strStatus(column.getString(8));
			_SQLDataCMDB.setM_strTransactionType(column.getString(9));
			_SQLDataCMDB.setM_strFromLocation(column.getString(10));
			_SQLDataCMDB.setM_strLocation(column.getString(11));
			_SQLDataCMDB.setM_strEngineerName(column.getString(12));
			_SQLDataCMDB.setM_strCourierName(column.getString(13));
			_SQLDataCMDB.setM_strCourierMedium(column.getString(14));
			_SQLDataCMDB.setM_strCourierReferenceNo(column.getString(15));
			_SQLDataCMDB.setM_strCourierDate(column.getString(16));
			_SQLDataCMDB.setM_strCourierTime(column.getString(17));
			_SQLDataCMDB.setM_strCourierRemarks(column.getString(18));
			_SQLDataCMDB.setM_strTransactDate(column.getString(19));
			_SQLDataCMDB.setM_strTransactTime(column.getString(20));
			_SQLDataCMDB.setM_strPartCode(column.getString(21));
			_SQLDataCMDB.setM_StrExpDelDate(column.getString(22));
			_SQLDataCMDB.setStrExpecteddeliverytime(column.getString(23));
			_SQLDataCMDB.setM_StrProductClassification(column.getString(24));
			_SQLDataCMDB.setM_StrtmpTicketID(l_strTicketID);
			_SQLDataCMDB.setM_Strtmpflag(l_strFlag);
			_SQLDataCMDB.setM_StrtmpIncType(l_strIncType);

			Data.add(_SQLDataCMDB);
			column.moveToNext();
		}
		return Data;
	}

	/**
	 * Returns true without inflating a menu, so the options menu has no items.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		// The settings item is consumed here with no action.
		if (id == R.id.action_settings) {
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void onClickRefresh(View v) {

		// A new dialog replaces the field each time, and ServerReplyAction dismisses whichever
		// dialog the field holds when the task finishes.
		progressUpdation = new ProgressDialog(CMDBViewStockNewActivity.this);
		progressUpdation.setMessage("Please Wait While Fetching Details....");
		progressUpdation.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressUpdation.setIndeterminate(true);
		progressUpdation.setProgress(0);
		progressUpdation.show();

		// Start lengthy operation in a background thread
		String strRandomNumber_UniqID = "";
		strRandomNumber_UniqID = ""
				+ RandomNumberGeneration
						.GetRandomNumber(CMDBViewStockNewActivity.this);
		new SendResponseAsyncTask().execute(strRandomNumber_UniqID, "");

	}

	/**
	 * Runs on the UI thread from onPostExecute. Only the exact reply "Success" stamps a new
	 * refresh time. The table is rebuilt from the database for every reply, so after a failed
	 * fetch it shows whatever rows the database still holds.
	 */
	public void ServerReplyAction(String pReplyString) {

		SharedPreferences uuidSettings = this.getSharedPreferences(
				PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = uuidSettings.edit();

		if (pReplyString.equals("Success")) {
			try {
				// The time is formatted in the device's default time zone, for example 2-digit
				// month and day with a 24-hour clock.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String currentDateandTime = sdf.format(new Date());
				editor.putString("LastCMDBViewRefresh", currentDateandTime);
				editor.commit();
				TextView l_lblLastRefresh = (TextView) findViewById(R.id.lblLastRefresh);
				l_lblLastRefresh.setText("Last Refresh on: "
						+ currentDateandTime);

			} catch (Exception e) {

			}
		}

		// Rebuilds the table the same way onCreate does, so rows stored by postData become
		// visible.
		SQLConCMDB entry = new SQLConCMDB(this);
		final TableLayout mtableLayout = (TableLayout) findViewById(R.id.tableLayout1);
		entry.open();
		Cursor column = entry.readEntry("cmdbmaster_cm");
		leftHeaders.put("", new String[] { SpareReqID });

		rightHeaders.put("Stock Details",
				new String[] { TransactionID, TicketID, PartName, PartCode,
						PartSrNo, PartRemarks, PartType,
						ProductClassification, TransactionType, Status });

		StockTable table;
		table = new StockTable(this, leftHeaders, rightHeaders,
				createTestData(column));
		column.close();
		LinearLayout ll = (LinearLayout) findViewById(R.id.a);
		ll.removeAllViews();
		ll.addView(table);
		if (pReplyString.equals("")) {
			pReplyString = "Error Connecting Server, Check internet connection";

		}
		// Both "UpdateApp" and "Unregister" mark the device as UnRegistered in preferences and
		// stop upgpservice. Only UpdateApp also rewrites the message.
		if (pReplyString.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			stopService(new Intent(this, upgpservice.class));

			pReplyString = "Please Update Application";

		}

		if (pReplyString.equals("Unregister")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			stopService(new Intent(this, upgpservice.class));

		}
		// Dismissing last keeps the spinner up until the table has been rebuilt.
		progressUpdation.dismiss();

	}

	/**
	 * Progress, params and result types are Integer, String and Double; the Double result is
	 * always null, and the real outcome travels through l_strServerReply.
	 */
	private class SendResponseAsyncTask extends
			AsyncTask<String, Integer, Double> {
		int myProgress;
		String m_strIMEI = "";
		String m_strPanelID = "";

		@Override
		protected void onPreExecute() {
			myProgress = 0;

		}

		@Override
		protected Double doInBackground(String... params) {
			// Steps progress from 0 to 80 in 10 ms steps, about 0.8 s in total, before the request
			// is sent; onPostExecute later finishes the bar from 80 to 100.
			while (myProgress < 80) {
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(10);
			}
			// params[0] is the random id from the caller. postData reads m_strIMEI, so it must be
			// set before postData is called.
			m_strIMEI = params[0];
			m_strPanelID = params[1];
			postData(params[0]);
			return null;
		}

		public void postData(String pStrImeipId) {

			// With an empty CustUrl this becomes "/MDQueryCMDB.do". new URL then throws
			// MalformedURLException, which is an IOException, so the catch below sets the reply to
			// "".
			String url = server_ipname + "/MDQueryCMDB.do";

			String strInputLine = "";
			HttpsURLConnection conn = null;

			try {
				HashMap<String, String> postDataParams;
				postDataParams = new HashMap<String, String>();

				postDataParams.put("action", "View");

				postDataParams.put("imei", m_strIMEI);

				postDataParams.put("ver", app_version);

				URL url1;
				url1 = new URL(url);

				// The cast holds only when CustUrl starts with https.
				conn = (HttpsURLConnection) url1
						.openConnection();

				try {
					SSLContext sc;
					// Passing null key and trust managers to init selects the platform defaults.
					// If setup fails, the connection keeps its default socket factory.
					sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new java.security.SecureRandom());
					conn.setSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Connect and read each wait up to 15000 ms. A timeout throws an IOException,
				// which ends in an empty reply.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				// The body is built by CommonUtils.getPostDataString from action=View, the imei id
				// and the app version.
				writer.write(new CommonUtils().getPostDataString(postDataParams));

				writer.flush();
				writer.close();
				os.close();

				// Reading the response code completes the request. Any code other than 200 leaves
				// strInputLine empty, and the JSON parse below then fails.
				int responseCode2 = conn.getResponseCode();

				try {
					if (responseCode2 == HttpsURLConnection.HTTP_OK) {
						String line;
						BufferedReader br = new BufferedReader(
								new InputStreamReader(conn.getInputStream()));
						while ((line = br.readLine()) != null) {
							strInputLine += line;
						}
						br.close();

					} else {
						strInputLine = "";
					}

					if (conn != null) {
						conn.disconnect();
					}
				} catch (Exception e) {
					Log.e("log_tag",
							"Error converting result " + e.toString());
					conn.disconnect();

				}

				try {

					// The reply must be a JSON object with a "results" array. Every element must
					// carry all 27 keys read below, or getString throws JSONException and the
					// reply becomes "".
					JSONObject jObj = new JSONObject(strInputLine);
					JSONArray jArray = jObj.getJSONArray("results");

					// Old rows are cleared only after the results array has been found, so a reply
					// without that array leaves the cached rows intact. A failure partway through
					// the loop leaves only the rows already added.
					DeleteFromDB();
					for (int i = 0; i < jArray.length(); i++) {

						// The arguments are positional: addRecordToDB hands them in this same
						// order to the SQLDataCMDB constructor, so their order here decides which
						// column each JSON value is stored in.
						addRecordToDB(
								"" + jArray.getJSONObject(i).getString("TransactID"),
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

					// An empty results array still clears the table and then returns "".
					// ServerReplyAction treats that as a connection error, and the rebuilt table
					// is empty.
					if (jArray.length() > 0) {
						strInputLine = "Success";
					} else {
						strInputLine = "";
					}

				} catch (JSONException e) {
					strInputLine = "";
					e.printStackTrace();
				} catch (ParseException e) {
					strInputLine = "";
					e.printStackTrace();
				}
				if (strInputLine.equals(null)) {
				} else {
					l_strServerReply = strInputLine;
				}
			} catch (IOException e) {
				// connection failure: no reply was received
				l_strServerReply = "";
				if (conn != null) {
					conn.disconnect();
				}
			}

		}

		@Override
		protected void onPostExecute(Double result) {
			// These 20 steps of 10 ms, about 0.2 s, run on the UI thread before the reply is
			// handled.
			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(10);
			}
			ServerReplyAction(l_strServerReply);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

	}

	/**
	 * Opens a new SQLConCMDB for each row and inserts one SQLDataCMDB into l_strTableName. The
	 * returned float is always 0.
	 */
	public float addRecordToDB(String l_strSpareReqID, String l_strPartId,
			String l_strPartName, String l_strPartSerialNo,
			String l_strPartRemarks, String l_strPartType, String l_strStatus,
			String l_strTransactionType, String l_strFromLocation,
			String l_strFromEngineer, String l_strLocation,
			String l_strEngineer, String l_strCourierName,
			String l_strCourierMedium, String l_strCourierReferenceNo,
			String l_strCourierDate, String l_strCourierTime,
			String l_strCourierRemarks, String l_strTransactDate,
			String l_strTransactTime, String l_strPartCode,
			String l_strTicketID, String l_strTransactID,
			String l_strCMDBID, String pStrExpecteddeliverydate,
			String pStrProductClassification,
			String pStrExpecteddeliverydatetime) {

		float l_fltTransferBalance = 0;
		SQLConCMDB entry = new SQLConCMDB(this);
		entry.open();
		entry.addRecord(
				new SQLDataCMDB(l_strSpareReqID, l_strPartId,
						l_strPartName, l_strPartSerialNo, l_strPartRemarks,
						l_strPartType, l_strStatus, l_strTransactionType,
						l_strFromLocation, l_strFromEngineer, l_strLocation,
						l_strEngineer, l_strCourierName, l_strCourierMedium,
						l_strCourierReferenceNo, l_strCourierDate,
						l_strCourierTime, l_strCourierRemarks,
						l_strTransactDate, l_strTransactTime, l_strPartCode,
						l_strTicketID, l_strTransactID, l_strCMDBID,
						pStrExpecteddeliverydate,
						pStrProductClassification,
						pStrExpecteddeliverydatetime), l_strTableName);

		return l_fltTransferBalance;
	}

	/**
	 * Removes every row of l_strTableName before a fresh result set is inserted. It always returns
	 * 0.
	 */
	public float DeleteFromDB() {

		float l_fltTransferBalance = 0;
		SQLConCMDB entry = new SQLConCMDB(this);
		entry.open();
		entry.deleteAllRecords(l_strTableName);
		return l_fltTransferBalance;
	}

	/**
	 * Builds a plain grid in tableLayout1 with one centred TextView per cursor column. Rows
	 * alternate backgrounds, blue on even indexes and white on odd ones, and click listeners open
	 * CMDBItemMenuActivity for a row.
	 */
	private void BuildTable() {

		SQLConCMDB entry = new SQLConCMDB(this);
		final TableLayout mtableLayout = (TableLayout) findViewById(R.id.tableLayout1);
		entry.open();
		Cursor column = entry.readEntry("cmdbmaster_cm");
		String key;
		int rowcount = column.getCount();
		int colcount = column.getColumnCount();
		int rowwidforlistener;
		rowwidforlistener = rowcount;
		column.moveToFirst();
		for (int cyc = 0; cyc < rowcount; cyc++) {
			final TableRow mrow = new TableRow(this);// create a new TableRow
			mrow.setLayoutParams(new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));

			// alternate the row background colours
			switch (cyc % 2)
			{
			case 1:
				mrow.setBackgroundResource(R.drawable.selector_white);
				break;
			case 0:
				mrow.setBackgroundResource(R.drawable.selector_blue);
				break;

			}

			for (int cyc2 = 0; cyc2 < colcount; cyc2++) {

				final TextView updateTextField = new TextView(this);
				updateTextField.setGravity(Gravity.CENTER);
				updateTextField.setTextSize(12);
				updateTextField.setPadding(6, 5, 6, 5);

				key = column.getString(cyc2);
				updateTextField.setText(key);

				mrow.addView(updateTextField);

			}

			// The child at index cyc is fetched before row cyc is added. With one child already at
			// index 0, this is the row added in the previous pass; for example, on pass 2 index 2
			// holds the row built on pass 1. The loop therefore skips pass 0, and the block after
			// the loop covers the last row.
			View v = mtableLayout.getChildAt(cyc);
			if (cyc > 0) {
				final int introwidforlistener = cyc;
				v.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						TableRow mrowlistner = (TableRow) mtableLayout
								.getChildAt(introwidforlistener);
						// Each row has one TextView per cursor column in column order, so these
						// child indexes are cursor column positions. They are passed to
						// OpenSubActivity in parameter order: transaction, intended ticket, part
						// type, serial number, product classification, part name, transaction
						// type.
						TextView data2 = (TextView) mrowlistner.getChildAt(1);
						TextView data3 = (TextView) mrowlistner.getChildAt(2);
						TextView data4 = (TextView) mrowlistner.getChildAt(3);
						TextView data7 = (TextView) mrowlistner.getChildAt(6);
						TextView data24 = (TextView) mrowlistner.getChildAt(23);
						TextView data6 = (TextView) mrowlistner.getChildAt(5);
						TextView data10 = (TextView) mrowlistner.getChildAt(9);

						OpenSubActivity(data2.getText().toString(), data3
								.getText().toString(), data4.getText()
								.toString(), data7.getText().toString(),
								data24.getText().toString(), data6.getText()
										.toString(), data10.getText()
										.toString());
					}
				});
			}
			column.moveToNext();
			mtableLayout.addView(mrow);// add the TableRow to the TableLayout

		}
		// After the loop, index rowcount is the last row added, which the in-loop listeners never
		// reach.
		View v = mtableLayout.getChildAt(rowwidforlistener);
		final int introwidforlistener = rowwidforlistener;
		v.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				TableRow mrowlistner = (TableRow) mtableLayout
						.getChildAt(introwidforlistener);
				TextView data2 = (TextView) mrowlistner.getChildAt(1);
				TextView data3 = (TextView) mrowlistner.getChildAt(2);
				TextView data4 = (TextView) mrowlistner.getChildAt(3);
				TextView data7 = (TextView) mrowlistner.getChildAt(6);
				TextView data24 = (TextView) mrowlistner.getChildAt(23);
				TextView data6 = (TextView) mrowlistner.getChildAt(5);
				TextView data10 = (TextView) mrowlistner.getChildAt(9);
				OpenSubActivity(data2.getText().toString(), data3.getText()
						.toString(), data4.getText().toString(), data7
						.getText().toString(), data24.getText().toString(),
						data6.getText().toString(), data10.getText()
								.toString());
			}
		});

	}

	/**
	 * Starts CMDBItemMenuActivity with the clicked row's values under their own keys. Ticket_ID,
	 * flag and Inc_Type come from this activity's own extras rather than from the row, and the
	 * row's ticket goes under IntendedTicket_ID.
	 */
	public void OpenSubActivity(String pStrTransact_ID,
			String pStrIntendedTicket_ID, String pStrPart_Type,
			String pStrPart_Serial_No, String pStrProduct_Classification,
			String pStrPart_Name, String pStrTransaction_Type) {

		Intent myIntent = new Intent(this.getBaseContext(),
				CMDBItemMenuActivity.class);
		myIntent.putExtra("Transact_ID", pStrTransact_ID);
		myIntent.putExtra("Ticket_ID", l_strTicketID);
		myIntent.putExtra("IntendedTicket_ID", pStrIntendedTicket_ID);
		myIntent.putExtra("flag", l_strFlag);
		myIntent.putExtra("PartSerial_No", pStrPart_Serial_No);
		myIntent.putExtra("Product_Classification", pStrProduct_Classification);
		myIntent.putExtra("Part_Type", pStrPart_Type);
		myIntent.putExtra("Part_Name", pStrPart_Name);
		myIntent.putExtra("Inc_Type", l_strIncType);
		myIntent.putExtra("Transaction_Type", pStrTransaction_Type);

		this.startActivity(myIntent);
	}

}
