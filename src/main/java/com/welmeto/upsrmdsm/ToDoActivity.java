package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.location.Location;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToDoActivity extends Activity
{
	ArrayAdapter<String> adapter;
	AlertDialog alertDialogStores;
	ProgressBar progressBar;

	/**
	 * Written by postData on the background thread and read by onPostExecute; it holds the add
	 * request's Reply text, or "" when no reply could be read.
	 */
	String l_strServerReply = "";
	String server_ipname = "";
	String app_version = "";
	String l_strLat = "";
	String l_strLon = "";
	String l_strMR = "";
	String l_strSign64String = "";
	String l_strSignName = "";
	String l_strTicketID = "";
	/**
	 * Typeid of the spinner item last selected, sent as assignto by the submit handler; it stays
	 * "" until a selection is made.
	 */
	String l_strResolutionTitleTypeID = "";
	String strResolutionFromChildActivity = "";
	boolean backFromChildActivty = false;
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	public static final int SIGNATURE_ACTIVITY = 101;
	private static final String TAG = "LocationActivity";

	/* Location Related Variables */
	GoogleApiClient mGoogleApiClient;
	Location mCurrentLocation;
	String mLastUpdateTime;
	LocationRequest mLocationRequest;
	/**
	 * Ten seconds and five seconds, in milliseconds.
	 */
	private static final long INTERVAL = 1000 * 10;
	private static final long FASTEST_INTERVAL = 1000 * 5;

	SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_do);

		//SharedPreferences local data file prefs
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
		try {
			// CustUrl is the base that every request path is appended to; if the read fails, both
			// values stay "".
			server_ipname = prefs.getString("CustUrl", "");
			app_version = prefs.getString("Appver", "");
		} catch (Exception e) {}

		String strImei = "" + RandomNumberGeneration.GetRandomNumber(this);
		HashMap<String, String> postDataParams;
		postDataParams = new HashMap<String, String>();
		postDataParams.put("imei", strImei);
		postDataParams.put("ver", app_version);
		postDataParams.put("criteria", "todoengglist");
		new GetMastersDataAsyncTask().execute(postDataParams);

		final Button btnOpenPopup = (Button) this.findViewById(R.id.btn);
		btnOpenPopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				LayoutInflater layoutInflater = (LayoutInflater) getBaseContext().
						getSystemService(LAYOUT_INFLATER_SERVICE);

				View popupView = layoutInflater.inflate(R.layout.custom_layout, null);

				final PopupWindow popupWindow = new PopupWindow(popupView,
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

				Button btnDismiss = (Button)popupView.findViewById(R.id.but_submit);
				Spinner spinAssignto = (Spinner)popupView.findViewById(R.id.spinSelectassignto);
				// Each press builds a new popup and re-reads the spinner entries from the local
				// table.
				PopulateSpinner(spinAssignto, "todoengglist");
				btnDismiss.setOnClickListener(new Button.OnClickListener(){

					@Override
					public void onClick(View v) {
						EditText txt_description = (EditText) findViewById(R.id.txt_description);
						String description = txt_description.getText().toString();
						// The add request goes through the same task; without a criteria it posts
						// to DeviceToDo.do and shows the reply.
						HashMap<String, String> todoParams = new HashMap<String, String>();
						todoParams.put("imei", "" + RandomNumberGeneration.GetRandomNumber(ToDoActivity.this));
						todoParams.put("ver", app_version);
						todoParams.put("action", "addToDo");
						// Sends the typeid last chosen in the spinner, or "" if none was chosen.
						todoParams.put("assignto", l_strResolutionTitleTypeID);
						todoParams.put("description", description);
						new GetMastersDataAsyncTask().execute(todoParams);

						// Dismisses right after queuing the task; the reply arrives later as a
						// toast.
						popupWindow.dismiss();
					}});

				// Anchors the popup below the button, shifted 50 pixels right and 30 pixels up.
				popupWindow.showAsDropDown(btnOpenPopup, 50, -30);

			}});
	}

	/**
	 * An empty table returns early without setting a new adapter, and any exception is swallowed,
	 * so a failed load leaves the spinner as it was.
	 */
	private void PopulateSpinner(Spinner spinAssignto, String strTableName) {
		try {
			SQLConCMDBMasters sql = new SQLConCMDBMasters(this);
			sql.open();
			final Cursor c = sql.readEntry(strTableName);
			int nofo = c.getCount();
			if(nofo==0) {
				c.close();
				return;
			}
			// items keeps the cursor's row order, so a spinner position indexes the same entry in
			// the listener.
			final MyData[] items =new MyData[nofo];
			for(int i=0;i<nofo;i++) {
				items[i]=new MyData(c.getString(0),c.getString(1));
				c.moveToNext();
			}
			c.close();
			ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this,android.R.layout.simple_spinner_item,items);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinAssignto.setAdapter(adapter);
			spinAssignto.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					MyData md = items[position];
					String typeid =md.getTypeid();
					String typevalue =md.getTypevalue();
					Log.d(TAG, "typeid:"+typeid);
					Log.d(TAG, "typevalue:"+typevalue);
					Log.d(TAG, "strTableName:"+"todoengglist");
					// The table name is fixed here rather than taken from strTableName;
					// spinnerCommonListner keeps only the typeid.
					spinnerCommonListner(typeid, typevalue, "todoengglist");
				}

				@Override
				public void onNothingSelected(AdapterView<?> adapterView) {
					return;
				}
			});
		}catch (Exception e) 	{}
	}

	/**
	 * Shows the reply in lblServerReply and persists it under ServerReplyStoreTC; commit writes
	 * synchronously.
	 */
	public void ServerReplyStore(String lastserverreplyinfo)
	{
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();
		TextView lblServerReply = (TextView)findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply: " + lastserverreplyinfo);
		editor.putString("ServerReplyStoreTC", lastserverreplyinfo);
		editor.commit();
	}
	/**
	 * An empty reply becomes a connection error text. The label and stored value get the text
	 * before the UpdateApp mapping, so "UpdateApp" is stored as is while the toast reads "Please
	 * Update Application".
	 */
	public void ServerReplyAction(String lastserverreplyinfo)
	{
		if(lastserverreplyinfo.equals(""))
		{
			lastserverreplyinfo = "Error Connecting Server, Check internet connection";
		}
		ServerReplyStore(lastserverreplyinfo);
		//SharedPreferences local data file prefs
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = prefs.edit();

		// Both UpdateApp and Unregister mark the device UnRegistered in preferences; only
		// UpdateApp changes the toast text.
		if(lastserverreplyinfo.equals("UpdateApp"))
		{
			lastserverreplyinfo="Please Update Application";
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}
		if(lastserverreplyinfo.equals("Unregister"))
		{
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}
		Toast.makeText(ToDoActivity.this, lastserverreplyinfo, Toast.LENGTH_LONG).show();
	}
	/* Common Functions */
	public float addRecordToDB(String strtypeid, String strtypevalue, String strTableName)
	{
		SQLConCMDBMasters sql = new SQLConCMDBMasters(this);
		sql.open();
		sql.addRecord(new SQLDataMasters(strtypeid,strtypevalue), strTableName);
		return 0;
	}
	/**
	 * Empties the table so that a following load replaces its rows rather than appending to them;
	 * returns 0.
	 */
	public float DeleteFromDB(String strTableName)
	{
		SQLConCMDBMasters sql = new SQLConCMDBMasters(this);
		sql.open();
		sql.deleteAllRecords(strTableName);
		return 0;
	}
	/* Common Functions  END*/

	/* AsyncTasks Definition */
	private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
		int myProgress;
		String m_strIMEI = "";
		/**
		 * Null selects the add mode, anything else the masters mode; it keeps "" if getTableName
		 * throws, which routes the request to MDQueryMasters.do.
		 */
		String m_strTableName = "";

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(HashMap<String, String>... maps) {
			CommonUtils co = new CommonUtils();
			try {
				m_strTableName = co.getTableName(maps[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			postData(maps[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Double result){
			// Runs on the UI thread after postData; only the add mode shows a reply, while masters
			// loads stay silent.
			if (m_strTableName == null)
				ServerReplyAction(l_strServerReply);
		}
		@Override
		protected void onProgressUpdate(Integer... progress){}

		public void postData(HashMap<String, String> payload) {
			// The endpoint is server_ipname followed by the path chosen by mode.
			String urlServer = server_ipname + (m_strTableName == null ? "/DeviceToDo.do" : "/MDQueryMasters.do");
			StringBuilder sb = new StringBuilder();
			HttpsURLConnection urlConnection;

			try {
				URL url = new URL(urlServer);
				urlConnection = (HttpsURLConnection) url.openConnection();
				try {
					SSLContext sc;
					sc = SSLContext.getInstance("TLS");
					// Null key and trust managers make the context fall back to the platform
					// defaults.
					sc.init(null, null, new SecureRandom());
					urlConnection.setSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Fifteen seconds each for connecting and for reading.
				urlConnection.setReadTimeout(15000 /* milliseconds */);
				urlConnection.setConnectTimeout(15000 /* milliseconds */);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				OutputStream os = urlConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				CommonUtils co = new CommonUtils();
				// The request body is the string CommonUtils.getPostDataString builds from the
				// map.
				writer.write(co.getPostDataString(payload));
				writer.flush();
				writer.close();
				os.close();
				int responseCode = urlConnection.getResponseCode();
				// Any non-200 status, or an exception above, leaves the reply empty, which makes
				// the JSON parse below fail.
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					String line;
					BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
					while ((line = br.readLine()) != null) {
						sb.append(line);
					}
					br.close();
					urlConnection.disconnect();
				} else {
					sb = new StringBuilder("");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			String strHTTPReply = sb.toString();

			try {
				JSONObject jobResult = new JSONObject(strHTTPReply);
				JSONArray jarray=null;
				// The add request's answer is {"Reply":"..."}.
				if (m_strTableName == null) {
					l_strServerReply = jobResult.getString("Reply");
					// Returning here skips the reset below, so Reply survives to onPostExecute; if
					// parsing fails instead, the reset leaves "" and ServerReplyAction shows the
					// connection error.
					return;
				}

				if (m_strTableName.equals("todoengglist")) {
					jarray=jobResult.getJSONArray("results");
					// The table is cleared only after the reply parsed and held a results array,
					// so a failed request keeps the old rows.
					DeleteFromDB(m_strTableName);
				}

				for(int i=0;i<jarray.length();i++) {
					// Each element must carry typeid and typevalue; a missing key throws
					// JSONException and ends the loop with the earlier rows already added.
					String strTypeid = "" + jarray.getJSONObject(i).getString("typeid");
					String strTypevalue = "" + jarray.getJSONObject(i).getString("typevalue");
					addRecordToDB(strTypeid,strTypevalue,m_strTableName);
				}
			}catch (JSONException e) {
				e.printStackTrace();
			}catch (ParseException e1) {
				e1.printStackTrace();
			}
			// This condition always holds, so the shared reply is cleared on every path that
			// reaches it.
			if (!"".equals(null))
				l_strServerReply = "";
		}
	}

	/* AsyncTasks Definition  END*/

	private void spinnerCommonListner(String strTypeID, String strTypeValue, String strTableName) {
		// Only the typeid is kept; the value and table name are not stored.
		l_strResolutionTitleTypeID = strTypeID;
	}
}
