/*
 * Lets a user record a spare-part status and part against the ticket passed in the launching
 * intent, then shows the part list the server returns. onCreate loads the server URL, app version
 * and logo path from shared preferences. It fills the part name and part code spinners from a
 * local masters cache and starts two GetMastersDataAsyncTask fetches, each of which refreshes one
 * cached table and then repopulates its spinner. onClickSubmitResponse validates the choices and
 * starts SendResponseAsyncTask, which replaces the stored part list from the JSON reply on a
 * worker thread. Its onPostExecute then redraws the table and shows the reply through
 * ServerReplyAction. Both tasks drive the shared progressBar and write the shared l_strServerReply
 * field.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpareWithoutInvActivity extends Activity {

	ProgressBar progressBar;

	String l_strTicketID = "";
	String server_ipname = "";
	/**
	 * Written by either task's postData on a worker thread; only
	 * SendResponseAsyncTask.onPostExecute reads it, on the UI thread.
	 */
	String l_strServerReply = "";
	/**
	 * Updated by spinnerCommonListner whenever an entry is picked; onClickSubmitResponse reads the
	 * spinners directly instead of this field.
	 */
	String l_strPartCode = "";
	String l_strPartName = "";
	String app_version = "";

	String m_strPartName="";
	String m_strPartCode="";
	String m_strSpareStatus="";
	String m_strPartCodeOptional = "";
	String l_strLocImgurlFromInternalstorage="";

	/**
	 * Shared preferences file holding the server URL ("CustUrl"), app version, logo path, last
	 * server reply and registration status.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spare_without_inv);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// If anything in this block throws, the exception is swallowed and onCreate continues with
		// whatever values were read before it.
		try {
			server_ipname = settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");

			l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");
			ImageView logoImageView = (ImageView) findViewById(R.id.logo);

			File imgFile = new File(l_strLocImgurlFromInternalstorage);

			// Shows the logo stored at the saved path when that file exists, otherwise the bundled
			// drawable.
			if(imgFile.exists())
			{
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

				logoImageView.setImageBitmap(myBitmap);

			}
			else
			{
				logoImageView.setImageResource(R.drawable.unopoint_logo);
			}			

		} catch (Exception e) {

		}

		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		// Both background task types publish into this bar; progress restarts from 0 in each
		// task's own counter.
		progressBar.setProgress(0); // Main Progress

		Bundle extras = getIntent().getExtras();
		// Without extras the ticket ID stays "", and the heading and the submitted TicketId are
		// empty.
		if (extras != null) {
			l_strTicketID = extras.getString("Ticket_ID");
		}

		TextView scanResult = (TextView) findViewById(R.id.heading);
		scanResult.setText("Ticket ID: " + l_strTicketID);

		// Generated through RandomNumberGeneration and sent under the "imei" key of every request.
		String m_strIMEI = ""+RandomNumberGeneration.GetRandomNumber(SpareWithoutInvActivity.this);

		List<String> spinnerArraySpare =  new ArrayList<String>();
		// Position 0 is a placeholder that onClickSubmitResponse rejects; the other three strings
		// are sent verbatim as SubAction.
		spinnerArraySpare.add("Select");
		spinnerArraySpare.add("Yes");
		spinnerArraySpare.add("No");
		spinnerArraySpare.add("Required");

		ArrayAdapter<String> adapterSpare = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinnerArraySpare);
		adapterSpare.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinnerSpare = (Spinner) findViewById(R.id.spinselectsparestatus);
		spinnerSpare.setAdapter(adapterSpare);

		// Filling from the cache first gives the spinners content before the network fetches
		// finish; each fetch repopulates the same spinner in its onPostExecute.
		PopulateSpinner("partnamemst_pnm");
		PopulateSpinner("partcodemst_pcm");


		HashMap<String, String> data = new HashMap<String, String>();

		data.put("imei", m_strIMEI);
		data.put("ver", app_version);
		// The criteria value is what CommonUtils.getTableName reads back in the task to choose
		// which cached table to replace and which spinner to refill.
		data.put("criteria", "partnamemst_pnm");

		new GetMastersDataAsyncTask().execute(data);


		HashMap<String, String> data1 = new HashMap<String, String>();

		data1.put("imei", m_strIMEI);
		data1.put("ver", app_version);
		data1.put("criteria", "partcodemst_pcm");

		new GetMastersDataAsyncTask().execute(data1);

		// Shows the part list stored by an earlier submission until a new reply replaces it.
		BuildTable();

	}

	/**
	 * Checks status, then part name, then part code, stopping at the first failure with a toast. A
	 * spinner with no selection, e.g. an empty cached table, counts as "Select".
	 */
	public void onClickSubmitResponse(View v) {

		Spinner spinnerObj = (Spinner) findViewById(R.id.spinselectpartname);
		m_strPartName = spinnerObj.getSelectedItem() == null ? "Select" : spinnerObj.getSelectedItem().toString();
		
		Spinner spinnerObjPC = (Spinner) findViewById(R.id.spinselectpartcode);
		m_strPartCode= spinnerObjPC.getSelectedItem() == null ? "Select" : spinnerObjPC.getSelectedItem().toString();

		Spinner spinnerObjPCStatus = (Spinner) findViewById(R.id.spinselectsparestatus);
		// No null check is needed here because this spinner always holds the four fixed entries
		// from onCreate.
		m_strSpareStatus = spinnerObjPCStatus.getSelectedItem().toString();

		EditText txt_partcode = (EditText) findViewById(R.id.txt_partcode);
		m_strPartCodeOptional = txt_partcode.getText().toString();


		if(m_strSpareStatus.equals("Select"))
		{
			// you missed select
			Toast.makeText(getApplicationContext(), "Please select Spare Status", Toast.LENGTH_LONG).show();
			return;
		}

		if(m_strPartName.equals("Select"))
		{
			// you missed select
			Toast.makeText(getApplicationContext(), "Please select Part Name", Toast.LENGTH_LONG).show();
			return;
		}

		// The typed code is only a fallback. With the code spinner empty and "ABC" typed,
		// validation passes and PartCode is "ABC"; with a real selection the typed text is
		// ignored.
		if(m_strPartCode.equals("Select"))
		{
			if(m_strPartCodeOptional==null || m_strPartCodeOptional.equals("") )
			{
				// you missed select
				Toast.makeText(getApplicationContext(), "Please select or enter Part Code", Toast.LENGTH_LONG).show();
				return;
			}
		}

		// A new value is generated for each submission rather than reusing the one from onCreate.
		String m_strIMEI = ""+RandomNumberGeneration.GetRandomNumber(SpareWithoutInvActivity.this);


		HashMap<String, String> data = new HashMap<String, String>();

		data.put("imei", m_strIMEI);
		data.put("ver", app_version);

		data.put("action", "RequiredWithoutInventory");
		// Carries the chosen status, e.g. "Required"; the server distinguishes the cases only by
		// this value.
		data.put("SubAction", m_strSpareStatus);
		data.put("TicketId", l_strTicketID);

		if(m_strPartCode.equals("Select"))
			data.put("PartCode", m_strPartCodeOptional);
		else
			data.put("PartCode", m_strPartCode);


		data.put("PartName", m_strPartName);

		new SendResponseAsyncTask().execute(data);

	}

	/**
	 * Reads every cached row of the named table into a MyData array, taking column 0 as typeid and
	 * column 1 as typevalue. It binds that array to the spinner matching the table name. It is
	 * called once from onCreate and again after each masters fetch.
	 */
	private void PopulateSpinner(final String strTableName) {
		Spinner spinner = null;

		if (strTableName.equals("partcodemst_pcm")) {
			spinner = (Spinner) findViewById(R.id.spinselectpartcode);
		}

		if (strTableName.equals("partnamemst_pnm")) {
			spinner = (Spinner) findViewById(R.id.spinselectpartname);
		}

		// Database - Masters Table
		SQLConCMDBMasters scoDb;
		scoDb = new SQLConCMDBMasters(this);
		scoDb.open();

		Cursor c = scoDb.readEntry(strTableName);

		int iLoopLimit = c.getCount();

		final MyData[] items = new MyData[iLoopLimit];

		for (int i = 0; i < iLoopLimit; i++) {
			items[i] = new MyData(c.getString(0), c.getString(1));
			c.moveToNext();
		}
		c.close();

		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this,
				android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
									   int selectedItemPosition, long arg3) {

				// The adapter was built from this same items array, so the selected position
				// indexes it directly.
				MyData data = items[selectedItemPosition];

				String typeid = data.getTypeid();
				String typevalue = data.getTypevalue();

				spinnerCommonListner(typeid, typevalue, strTableName);

			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	/**
	 * Clears every row of the given masters table; the returned value is always 0 and callers
	 * ignore it.
	 */
	public float DeleteFromDB(String strTableName) {
		float value;
		SQLConCMDBMasters scml;
		scml = new SQLConCMDBMasters(this);
		scml.open();
		scml.deleteAllRecords(strTableName);
		return value = 0;
	}

	/**
	 * Opens a new masters connection for each row added; called once per result entry during a
	 * refresh.
	 */
	public float addRecordToDB(String typeid, String typevalue,
							   String strTableName) {
		float value;
		SQLConCMDBMasters scml;
		scml = new SQLConCMDBMasters(this);
		scml.open();
		scml.addRecord(
				new SQLDataMasters(typeid, typevalue),
				strTableName);
		return value = 0;
	}

	private void spinnerCommonListner(String typeid, String typeval,
									  String strTableName) {

		// The table name decides which field receives the value; any other name changes nothing.
		if(strTableName.equals("partcodemst_pcm"))
			l_strPartCode = typeval;

		if(strTableName.equals("partnamemst_pnm"))
			l_strPartName = typeval;


	}

	/**
	 * Updates the on-screen label and persists the reply; commit writes synchronously before
	 * returning.
	 */
	public void ServerReplyStore(String l_strServReply) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();

		TextView lblServer = (TextView) findViewById(R.id.lblServerReply);
		lblServer.setText("Last Server Reply: " + l_strServReply);


		editor.putString("ServerReplyStoreEnggActivity", l_strServReply);

		// Commit the edits!
		editor.commit();
	}

	public void ServerReplyAction(String l_strReadActionServerReply) {
		// An empty reply is what a non-200 response, network error or unparsable body leaves
		// behind, so it becomes a connection error message.
		if (l_strReadActionServerReply.equals("")) {
			l_strReadActionServerReply = "Error Connecting Server, Check internet connection";
		}

		// Runs first so the table shows the rows the background task just wrote before the reply
		// is displayed.
		BuildTable();
		// Stores the reply before the "UpdateApp" substitution below, so the label keeps
		// "UpdateApp" while the toast shows "Please Update Application".
		ServerReplyStore(l_strReadActionServerReply);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();

		if (l_strReadActionServerReply.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();

			l_strReadActionServerReply = "Please Update Application";

		}

		// Marks the app unregistered like "UpdateApp", but the toast shows the raw "Unregister"
		// text.
		if (l_strReadActionServerReply.equals("Unregister")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();

		}

		Toast.makeText(this, l_strReadActionServerReply, Toast.LENGTH_LONG).show();
	}

	/**
	 * Overload without a table name that clears the stored part list shown by BuildTable.
	 */
	public float DeleteFromDB() {
		float value;
		SQLConTicketView sctb;
		sctb = new SQLConTicketView(this);
		sctb.open();
		sctb.deleteAllRecords("partviewmst_pvm");

		return value = 0;
	}

	public float addRecordToDBForPart(String strSrNo, String strName, String strType,
									  String strTime) {
		float value;
		SQLConTicketView sctb;
		sctb = new SQLConTicketView(this);
		sctb.open();
		// Only the first four PartView values carry data; the remaining nine are empty strings.
		sctb.addRecordForPartConsume(
				new PartView(strSrNo,
						strName,
						strType,
						strTime,
						"",
						"",
						"",
						"",
						"",
						"",
						"",
						"",
						""),
				"partviewmst_pvm");
		return value = 0;
	}

	/**
	 * Redraws one row per stored part record below the header row, showing every cursor column as
	 * centered text.
	 */
	private void BuildTable() {
		// Database - SQL Helper

		SQLConTicketView sctb;
		sctb = new SQLConTicketView(this);
		final TableLayout table_layout = (TableLayout) findViewById(R.id.tableLayout1);
		// Removing from index 1 keeps the header row at index 0 and drops all earlier data rows.
		while (table_layout.getChildCount() > 1) {
			table_layout.removeViewAt(1);
		}

		sctb.open();

		String strSearchText = "";


		Cursor c = sctb.readEntryForPartConsume("partviewmst_pvm",strSearchText);



		final int rows = c.getCount();
		// Every cursor column becomes one centered TextView, so the column count of
		// readEntryForPartConsume sets the table width.
		int cols = c.getColumnCount();

		c.moveToFirst();

		// outer for loop
		int iColourFlag = 0;
		for (int i = 0; i < rows; i++) {

			TableRow row = new TableRow(this);
			row.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT));

			// alternate row backgrounds
			if (iColourFlag == 1) {
				// Rows alternate starting with blue: the first data row is blue, the second white,
				// and so on.
				row.setBackgroundResource(R.drawable.selector_white);
				iColourFlag = 0;

			} else {
				row.setBackgroundResource(R.drawable.selector_blue);
				iColourFlag = 1;
			}

			// inner for loop
			for (int j = 0; j < cols; j++) {

				TextView tv = new TextView(this);

				tv.setGravity(Gravity.CENTER);
				tv.setTextSize(12);
				tv.setPadding(6, 5, 6, 5);
				String showColumns = "";
				showColumns = c.getString(j);
				tv.setText(showColumns);

				row.addView(tv);

			}

			View view = table_layout.getChildAt(i);

			c.moveToNext();

			table_layout.addView(row);
		}

		// The header sits at 0 and data rows at 1..rows, so this is the last data row; with 3 rows
		// it is index 3, and with none it is the header.
		View view = table_layout.getChildAt(rows);

		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				TableRow tableRow = (TableRow) table_layout.getChildAt(rows);
				TextView col1 = (TextView) tableRow.getChildAt(0);

			}
		});


		c.close();
	}

	/**
	 * Posts the submission and rebuilds the stored part list from the reply; progress steps to 60,
	 * 80, 90 and 100 at fixed stages rather than tracking transferred bytes.
	 */
	private class SendResponseAsyncTask extends
			AsyncTask<HashMap<String, String>, Integer, Double> {
		int myProgress;

		String m_strIMEI = "";
		String m_strTicketID = "";
		String m_strDescription = "";

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(HashMap<String, String>... valuesarray) {
			while (myProgress < 60) {
				myProgress++;
				publishProgress(myProgress);
			}

			// Runs on the worker thread and writes the database and l_strServerReply, which
			// onPostExecute then reads on the UI thread.
			postData(valuesarray[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Double result) {

			// A failed or unparsable response leaves the shared field as "", which
			// ServerReplyAction turns into the connection error message.
			ServerReplyAction(l_strServerReply);

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Set the current progress of the progress bar
			progressBar.setProgress(values[0]);
		}

		public void postData(HashMap<String, String> data) {

			// The endpoint is appended to the stored CustUrl, so an empty CustUrl makes the URL
			// constructor throw and skips the request.
			String urlStr = server_ipname + "/MDSpareRequiredUpdateAction.do";

			String paramsString = "";

			try {

				URL url1 = new URL(urlStr);

				HttpsURLConnection conn = (HttpsURLConnection) url1
						.openConnection();

				try {

					SSLContext sslContext = null;
					sslContext = SSLContext.getInstance("TLS");
					// Null key and trust managers make the context use the platform defaults; if
					// setup throws, the connection keeps its default socket factory.
					sslContext.init(null, null, new SecureRandom());
					conn.setSSLSocketFactory(sslContext.getSocketFactory());

				} catch (Exception e1) {
					e1.printStackTrace();
				}

				// Connect and read each wait at most 15 seconds before throwing, which falls into
				// the catch below.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				while (myProgress < 80) {
					myProgress++;
					publishProgress(myProgress);
				}

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));

				// The map is serialized by CommonUtils.getPostDataString and written as UTF-8.
				writer.write(new CommonUtils().getPostDataString(data));

				writer.flush();
				writer.close();
				os.close();

				// Any non-200 status leaves the body "", which the JSON parse below rejects.
				if (conn.getResponseCode() == 200) { // 200 means that the
					// connection was a
					// success
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					paramsString = "";
					String line = null;

					while ((line = reader.readLine()) != null) {
						// Lines are joined without separators, which is fine for JSON but drops
						// line breaks from the reply.
						paramsString += line;
					}
					reader.close();

				} else {
					paramsString = "";
				}
				conn.disconnect();

			} catch (Exception e) {

				// An exception before the body is read leaves paramsString "", so the reply ends
				// up "".
				e.printStackTrace();

			}

			String m_strServerReply = "";

			while (myProgress < 90) {
				myProgress++;
				publishProgress(myProgress);
			}



			// The old part list is cleared only once the reply's results parse. An empty or
			// non-JSON reply, including any non-200 response, keeps the table, and Reply stays
			// "".
			try {

				// new json
				JSONObject d = new JSONObject(paramsString);

				JSONArray testArray = d.getJSONArray("results");

				// delete old part list
				DeleteFromDB();
				// Each entry must have SrNo, Part Code, Part Name and Date Time; a missing key
				// throws mid-loop, keeping the rows already added to the cleared table.
				for (int i = 0; i < testArray.length(); i++) {
					Log.i("jsonresults", "id: "
							+ testArray.getJSONObject(i).getString("SrNo"));
					Log.i("jsonresults", "id: "
							+ testArray.getJSONObject(i).getString(
							"Part Code"));

					Log.i("jsonresults", "id: "
							+ testArray.getJSONObject(i).getString(
							"Part Name"));

					Log.i("jsonresults", "id: "
							+ testArray.getJSONObject(i).getString(
							"Date Time"));

					addRecordToDBForPart(
							"" + testArray.getJSONObject(i).getString("SrNo"),
							"" + testArray.getJSONObject(i).getString(
									"Part Code"),
							"" + testArray.getJSONObject(i).getString(
									"Part Name"),
							testArray.getJSONObject(i)
									.getString("Date Time"));


				}
				// Read after the loop, so a failure on any entry leaves the reply "".
				m_strServerReply = d.getString("Reply");

			} catch (JSONException e) {
				e.printStackTrace();

			} catch (ParseException e) {
				e.printStackTrace();
			}

			// m_strServerReply is never null here, so this always copies it, "" included.
			if (!m_strServerReply.equals(null)) {
				l_strServerReply = m_strServerReply;

			}

			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
			}

		}
	}

	/**
	 * Refreshes one cached masters table selected by the request's criteria; it publishes no
	 * progress of its own.
	 */
	private class GetMastersDataAsyncTask extends
			AsyncTask<HashMap<String, String>, Integer, Double> {
		int myProgress;

		String m_strIMEI = "";
		String m_strTableName = "";

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(HashMap<String, String>... valuesarray) {

			CommonUtils cu = new CommonUtils();

			try {
				// If getTableName throws, m_strTableName stays "" and that empty name is used for
				// the delete, inserts and PopulateSpinner.
				m_strTableName = cu.getTableName(valuesarray[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

			postData(valuesarray[0]);

			return null;
		}

		@Override
		protected void onPostExecute(Double result) {

			// Runs even when the fetch failed, in which case the spinner is rebuilt from the
			// unchanged cache.
			PopulateSpinner(m_strTableName);

		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Set the current progress of the progress bar
			progressBar.setProgress(values[0]);
		}

		public void postData(HashMap<String, String> data) {

			// Same connection setup and 15-second timeouts as the submit task, against the masters
			// query endpoint.
			String urlStr = server_ipname + "/MDQueryMasters.do";

			String paramsString = "";

			try {

				URL url1 = new URL(urlStr);

				HttpsURLConnection conn = (HttpsURLConnection) url1
						.openConnection();

				try {

					SSLContext sslContext = null;
					sslContext = SSLContext.getInstance("TLS");
					sslContext.init(null, null, new SecureRandom());
					conn.setSSLSocketFactory(sslContext.getSocketFactory());

				} catch (Exception e1) {
					e1.printStackTrace();
				}

				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));

				writer.write(new CommonUtils().getPostDataString(data));

				writer.flush();
				writer.close();
				os.close();

				if (conn.getResponseCode() == 200) { // 200 means that the
					// connection was a
					// success
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					paramsString = "";
					String line = null;

					while ((line = reader.readLine()) != null) {
						paramsString += line;
					}
					reader.close();

				} else {
					paramsString = "";
				}
				conn.disconnect();

			} catch (Exception e) {

				e.printStackTrace();

			}

			String m_strServerReply = "";

			try {

				JSONObject d = new JSONObject(paramsString);

				// As with the part list, the cached master rows are deleted only after "results"
				// parses. A failed fetch keeps the previous spinner entries.
				JSONArray testArray = d.getJSONArray("results");

				// delete old master list
				DeleteFromDB(m_strTableName);

				for (int i = 0; i < testArray.length(); i++) {

					String strTypeID = "";
					String strTypeValue = "";
					// Each entry's typeid and typevalue become one cached row, later read back as
					// columns 0 and 1 by PopulateSpinner.
					strTypeID = "" + testArray.getJSONObject(i).getString("typeid");
					strTypeValue =""+ testArray.getJSONObject(i).getString("typevalue");

					addRecordToDB(strTypeID, strTypeValue, m_strTableName
					);
				}
				m_strServerReply = d.getString("Reply");

			} catch (JSONException e) {
				e.printStackTrace();

			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (!m_strServerReply.equals(null)) {
				// This task stores the reply in the shared field but never displays it itself.
				l_strServerReply = m_strServerReply;

			}

		}
	}

}
