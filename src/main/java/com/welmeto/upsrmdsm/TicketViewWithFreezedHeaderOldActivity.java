/*
 * Shows the locally stored tickets in a two-part table built by Ticketheader.Table, lets the user
 * filter them by incident type and product category, and refreshes them from the server stored
 * under CustUrl. Every load path works the same way: onCreate, the reset, the filter and
 * ServerReplyAction each read a SQLite cursor, turn it into TicketView rows through
 * createTestData, and swap a new Table into the layout with id a. A refresh or an engineer search
 * starts an AsyncTask that posts a form over HTTPS. That task clears and refills ticketview_tv and
 * the master tables from the JSON reply, and leaves the Reply text in l_strServerReply and
 * m_strRole. ServerReplyAction then runs on the UI thread, records the refresh time, rebuilds the
 * spinners and the table, and raises a notification when CompareNewTickets reports new rows.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.welmeto.upsrmdsm.SlidingUpPanelLayout.PanelSlideListener;
import com.welmeto.upsrmdsm.SlidingUpPanelLayout.PanelState;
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

public class TicketViewWithFreezedHeaderOldActivity extends Activity {

	/**
	 * Preferences file PREFS_NAME, read in onCreate for the server URL, app version, app name and
	 * last refresh time; ServerReplyAction writes to the same file through its own editor.
	 */
	SharedPreferences settings;
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Reply text handed from a task's background postData to ServerReplyAction in onPostExecute;
	 * "" means the request or the JSON parse failed before Reply was read.
	 */
	String l_strServerReply = "";
	String server_ipname = "", app_version = "", app_name = "";
	String l_strLastRefresh = "";
	String l_strSearchFlag = "N";
	String l_strSearchTypeID = "";
	private Animation animationUp, animationDown;
	/**
	 * Header text for the address column; onCreate pads it with spaces up to the longest stored
	 * address, and ServerReplyAction reuses the padded value.
	 */
	public String CUTOMERADDRESS = "Customer Address";
	ProgressBar progressBar;
	ProgressDialog progressdetails;
	private static final String TAG = "upgpservice";
	private SlidingUpPanelLayout mLayout;

	public static final String TicketID = "Ticket ID";
	public static final String IncidentID = "Incident ID";

	public static final String NextAction = " Next Action";
	public static final String AssetID = "   AssetID ";

	public static final String ReqTitle = "  Req Title ";
	public static final String ReqDesc = "Req Desc";
	public static final String Type = "  Type";
	public static final String STATUS = "    Status   ";
	public static final String Age = "   Age   ";
	public static final String DateTime = "        Date-Time        ";
	public static final String Assigned = "  Assigned  ";
	public static final String SLA = "  SLA ";
	public static final String Status = "  Status";
	public static final String ETADateTime = "  ETA Date Time  ";
	public static final String ATADateTime = "   ATA Date Time ";
	public static final String EnggName = "  Engg Name";
	public static final String EnggContact = "Engg Contact  ";
	public static final String SerialNo = "  Serial No ";
	public static final String ProductClassification = "Product Classification";
	public static final String Productcategory = "Product category";
	public static final String CALLNOW = " Call\n Now";
	/**
	 * Unlike the constants above, these four are instance fields, but nothing in this class
	 * changes them.
	 */
	public String LocalContactPerson = " Local Contact Person";
	public String LocalContactNo = " Local Contact No ";
	public String AppointmentDateTime = " Appointment Date Time";
	public String CALLNOW1 = " Call\n Now";

	/**
	 * Insertion-ordered header groups for Table: leftHeaders holds only the ticket-id column under
	 * key "", rightHeaders holds the 24 detail columns under "Ticket Details". Putting the same
	 * keys again, as ServerReplyAction does, replaces the arrays rather than adding groups.
	 */
	LinkedHashMap<Object, Object[]> leftHeaders = new LinkedHashMap<Object, Object[]>();
	LinkedHashMap<Object, Object[]> rightHeaders = new LinkedHashMap<Object, Object[]>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ticket_view_withfreezedheaderold);

		// Mode 0 is MODE_PRIVATE; keys that are missing fall back to "".
		settings = getSharedPreferences(PREFS_NAME, 0);
		try {

			server_ipname = settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");
			app_name = settings.getString("CustName", "");

		} catch (Exception ei) {

		}

		// Written by ServerReplyAction after every refresh or engineer search, whether or not the
		// server answered; on first run it is "", so the label ends after the colon.
		l_strLastRefresh = settings.getString("LastTicketRefresh", "");

		TextView tvAlert = (TextView) this.findViewById(R.id.lblLastRefresh);
		tvAlert.setText("Last Refresh on: " + l_strLastRefresh);
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);

		// The first two spinners take the distinct values of their column in ticketview_tv; the
		// engineer list comes from rmwiseenggmaster_rem in the masters database.
		PopulateSpinnerProductcategorey_tv("category_tv");
		PopulateSpinnerProductcategorey_tv("productcategorey_tv");
		PopulateSpinner("rmwiseenggmaster_rem");

		SQLConTicketView conticket = new SQLConTicketView(getApplicationContext());
		conticket.open();

		// getlenghcustadd's result is compared with the header length only to widen the address
		// header.
		int getlenghcustadd = conticket.getlenghcustadd();

		// pad the customer address header to the longest stored address
		int getaddlen = CUTOMERADDRESS.length();
		if (getlenghcustadd > getaddlen) {
			int lencco = getlenghcustadd - getaddlen;
			StringBuilder sb = new StringBuilder();
			sb.append(CUTOMERADDRESS);
			// The loop runs lencco + 2 times, so the header ends lencco + 2 spaces longer. With
			// the 16-character "Customer Address" and a result of 30, lencco is 14 and 16 spaces
			// are appended, giving 32 characters. A result of 16 or less leaves the header
			// unchanged.
			for (int ijj = 0; ijj <= lencco + 1; ijj++) {
				sb.append(" ");
				CUTOMERADDRESS = "" + sb;

			}
		}

		// These maps are built once here and passed to every Table created later.
		leftHeaders.put("", new String[] { TicketID });
		rightHeaders
				.put("Ticket Details",
						new String[] { IncidentID, NextAction, AssetID,
								ReqTitle, ReqDesc, Type, Status, Age,
								DateTime, Assigned, SLA, ETADateTime,
								ATADateTime, CUTOMERADDRESS, EnggName,
								EnggContact, CALLNOW, LocalContactPerson,
								LocalContactNo, AppointmentDateTime, SerialNo,
								ProductClassification, Productcategory, CALLNOW1 });

		// readEntry must return its columns in the positions createTestData reads, 0 to 22.
		Cursor ticketview = conticket.readEntry("ticketview_tv");

		List<TicketView> rowsWithHeaders = createTestData(ticketview);
		// Closing is safe only after createTestData has copied every row into TicketView objects,
		// because Table receives the list and not the cursor.
		ticketview.close();
		conticket.close();

		Table tableWithHeaders = new Table(this, leftHeaders, rightHeaders,
				rowsWithHeaders);

		// removeAllViews drops the previous table, so only one table is ever shown.
		LinearLayout linearLayoutWithHeaders = (LinearLayout) findViewById(R.id.a);
		linearLayoutWithHeaders.removeAllViews();
		linearLayoutWithHeaders.addView(tableWithHeaders);
		animationUp = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_up);
		animationDown = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.slide_down);
		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);

		// The slide listener only logs; panel state is driven by the buttons, which collapse it.
		mLayout.addPanelSlideListener(new PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				Log.i(TAG, "onPanelSlide, offset " + slideOffset);
			}

			@Override
			public void onPanelStateChanged(View panell,
					PanelState previousState, PanelState newState) {
				Log.i(TAG, "onPanelStateChanged " + newState);
				String lste = newState + "";

			}
		});

		// Tapping the faded area outside the panel collapses it.
		mLayout.setFadeOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mLayout.setPanelState(PanelState.COLLAPSED);

			}
		});

	}

	/**
	 * Fills the engineer spinner from rmwiseenggmaster_rem with a "Select Engineer" entry at index
	 * 0, so the spinner has one more item than the cursor has rows. Only the criterion
	 * "rmwiseenggmaster_rem" picks a spinner, while the table read is fixed to it either way.
	 * Exceptions are printed and the spinner keeps its old adapter.
	 */
	private void PopulateSpinner(final String strCriteria) {

		try {
			Spinner spinnerType = null;
			if (strCriteria.equals("rmwiseenggmaster_rem")) {
				spinnerType = (Spinner) findViewById(R.id.spinSelectRMWiseEngg);
			}

			try {
				SQLConCMDBMasters dbAdapter = new SQLConCMDBMasters(this);
				dbAdapter.open();

				Cursor c = dbAdapter.readEntry("rmwiseenggmaster_rem");

				int size = c.getCount();
				final MyData items[] = new MyData[size + 1];

				// Index 0 is the placeholder with type id "0"; index i takes cursor row i-1, with
				// the type id in column 0 and the label in column 1, advancing after each read.
				for (int i = 0; i <= size; i++) {
					if (i == 0) {
						if (strCriteria.equals("rmwiseenggmaster_rem")) {
							items[i] = new MyData("0", "Select Engineer");
						}

					} else {
						items[i] = new MyData(c.getString(0), c.getString(1));
						c.moveToNext();
					}
				}
				c.close();
				ArrayAdapter adapter = new ArrayAdapter(this,
						android.R.layout.simple_spinner_item, items);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinnerType.setAdapter(adapter);

				spinnerType
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							@SuppressWarnings("unchecked")
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								// Selecting the placeholder stores "0"; onClickSearchEnggTickets
								// rejects that case by its label before it sends m_strEnggID.
								MyData p = items[position];
								if (strCriteria.equals("rmwiseenggmaster_rem")) {
									String strType = p.getTypeid();
									m_strEnggID = strType;
								}

							}

							public void onNothingSelected(
									AdapterView<?> parent) {

							}

						});

			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Clears both filters and the engineer choice by selecting each spinner's placeholder at index
	 * 0, then reloads every ticket without a filter. Exceptions are dropped, which leaves the
	 * current table in place.
	 */
	public void onClickResetFillter(View v) {

		try {
			mLayout.setPanelState(PanelState.COLLAPSED);

			Spinner spinnerIT = (Spinner) findViewById(R.id.spinSelectIncidentType);
			Spinner spinnerPC = (Spinner) findViewById(R.id.spinSelectProductCategorey);
			Spinner spinnerRE = (Spinner) findViewById(R.id.spinSelectRMWiseEngg);

			spinnerIT.setSelection(0);
			spinnerPC.setSelection(0);
			spinnerRE.setSelection(0);

			SQLConTicketView conticketview = new SQLConTicketView(getApplicationContext());
			conticketview.open();

			Cursor ticketview = conticketview.readEntry("ticketview_tv");

			List<TicketView> rowsWithHeaders = createTestData(ticketview);

			Table tableWithHeaders = new Table(this, leftHeaders, rightHeaders,
					rowsWithHeaders);

			LinearLayout linearLayoutWithHeaders = (LinearLayout) findViewById(R.id.a);
			linearLayoutWithHeaders.removeAllViews();
			linearLayoutWithHeaders.addView(tableWithHeaders);

		} catch (Exception e) {

		}

	}

	/**
	 * Copies every row of c into a TicketView by fixed column position 0 to 22, so an empty cursor
	 * yields an empty list. The cursor is left open for the caller.
	 */
	private List<TicketView> createTestData(Cursor c) {
		List<TicketView> tests = new ArrayList<TicketView>();

		int iCntrecord = c.getCount();
		int icount = c.getColumnCount();

		// Rewinds so the loop starts at row 0 whatever position the cursor had.
		c.moveToFirst();

		for (int ia = 0; ia < iCntrecord; ia++) {
			TicketView test = new TicketView();
			test.setM_strTicketId(c.getString(0));
			test.setM_strIncidentID(c.getString(1));
			test.setM_strNextAction(c.getString(2));
			test.setM_strPanelID(c.getString(3));
			test.setM_strTitle(c.getString(4));
			test.setM_strDesc(c.getString(5));
			test.setM_strCategory(c.getString(6));
			test.setM_strStatus(c.getString(7));
			test.setM_strIncidentAge(c.getString(8));
			test.setM_strDateTime(c.getString(9));
			test.setM_strAssignedDateTime(c.getString(10));

			test.setM_strKsysSLA(c.getString(11));
			test.setM_strETADateTime(c.getString(12));
			test.setM_strAtaDateTime(c.getString(13));

			test.setM_strCustomerAddress(c.getString(14));
			test.setM_strEngineerName(c.getString(15));
			test.setM_strEngineerContactNo(c.getString(16));
			test.setM_strAFL1(c.getString(17));
			test.setM_strAFL2(c.getString(18));

			test.setM_strstrAppointmentDateTime(c.getString(19));
			test.setM_strSerialNo(c.getString(20));
			test.setM_StrProductClassification(c.getString(21));
			test.setM_strProductCategoery(c.getString(22));

			tests.add(test);
			c.moveToNext();
		}
		return tests;
	}

	/**
	 * Applies the filter from getSearchKey. With no filter chosen it only shows a toast and leaves
	 * the table as it is; otherwise it replaces the table with the matching rows of ticketview_tv.
	 */
	public void onClickSubmitResponse(View v) {
		mLayout.setPanelState(PanelState.COLLAPSED);
		String l_strSearchKey = getSearchKey();
		if (l_strSearchKey.equals("")) {
			Toast.makeText(TicketViewWithFreezedHeaderOldActivity.this,
					"please Select atleast One filter", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		SQLConTicketView conticketview = new SQLConTicketView(
				TicketViewWithFreezedHeaderOldActivity.this);
		conticketview.open();

		Cursor ticketview = conticketview.readEntryWithFilter("ticketview_tv",
				l_strSearchKey);

		List<TicketView> rowsWithHeaders = createTestData(ticketview);
		ticketview.close();
		conticketview.close();

		Table tableWithHeaders = new Table(this, leftHeaders, rightHeaders,
				rowsWithHeaders);

		LinearLayout linearLayoutWithHeaders = (LinearLayout) findViewById(R.id.a);
		linearLayoutWithHeaders.removeAllViews();
		linearLayoutWithHeaders.addView(tableWithHeaders);

	}

	/**
	 * Builds a SQL condition from the two filter spinners, skipping any spinner still on its
	 * placeholder. For incident type Hardware and product category Printer it returns
	 * "category_tv='Hardware'   And  productcategorey_tv='Printer'". With both spinners on
	 * placeholders it returns "", which onClickSubmitResponse treats as no filter. The engineer
	 * spinner takes no part.
	 */
	private String getSearchKey() {

		List<String> arrayDBColName = new ArrayList<String>();
		List<String> arraySpinnerValue = new ArrayList<String>();

		Spinner spinnerIT = (Spinner) findViewById(R.id.spinSelectIncidentType);
		Spinner spinnerPC = (Spinner) findViewById(R.id.spinSelectProductCategorey);

		String l_IncidentTyp = spinnerIT.getSelectedItem().toString();
		String l_ProductCate = spinnerPC.getSelectedItem().toString();

		// Each item's toString is compared with the placeholder text, so these strings must match
		// the labels that PopulateSpinnerProductcategorey_tv puts at index 0.
		if (!l_IncidentTyp.equals("Select Incident Type")) {
			arrayDBColName.add("category_tv");
			arraySpinnerValue.add(l_IncidentTyp);
		}
		if (!l_ProductCate.equals("Select Product category")) {
			arrayDBColName.add("productcategorey_tv");
			arraySpinnerValue.add(l_ProductCate);
		}
		String l_strkyeysearch = "";
		if (arrayDBColName.size() > 0) {

			for (int ia = 0; ia < arrayDBColName.size(); ia++) {

				// quotes in the values are doubled to keep the SQL literal intact
				if (ia == 0) {
					// A value Men's becomes 'Men''s' inside the condition.
					l_strkyeysearch = arrayDBColName.get(ia).toString()
							+ "=" + "'" + arraySpinnerValue.get(ia).toString().replace("'", "''")
							+ "'";
				} else {
					l_strkyeysearch = l_strkyeysearch + "   And  "
							+ arrayDBColName.get(ia).toString() + "=" + "'"
							+ arraySpinnerValue.get(ia).toString().replace("'", "''") + "'";
				}

			}

		}

		return l_strkyeysearch;
	}

	/**
	 * Fills the incident-type or product-category spinner with the distinct values of that column
	 * in ticketview_tv, behind a placeholder at index 0; strCriteria names both the column and the
	 * spinner. The item listener reads the current selections but stores nothing, so filtering
	 * happens only when onClickSubmitResponse calls getSearchKey.
	 */
	private void PopulateSpinnerProductcategorey_tv(final String strCriteria) {

		try {
			Spinner spinnerType = null;

			if (strCriteria.equals("productcategorey_tv")) {
				spinnerType = (Spinner) findViewById(R.id.spinSelectProductCategorey);
			}

			if (strCriteria.equals("category_tv")) {
				spinnerType = (Spinner) findViewById(R.id.spinSelectIncidentType);
			}

			try {
				SQLConTicketView dbAdapter = new SQLConTicketView(this);
				dbAdapter.open();

				Cursor c = dbAdapter.readDistinctEntry("ticketview_tv",
						strCriteria);

				int size = c.getCount();
				final MyData items[] = new MyData[size + 1];

				// Item i, for i of 1 or more, is cursor row i-1, column 0.
				for (int i = 0; i <= size; i++) {
					if (i == 0) {
						if (strCriteria.equals("productcategorey_tv")) {
							items[i] = new MyData("Select Product category");
						}

						if (strCriteria.equals("category_tv")) {
							items[i] = new MyData("Select Incident Type");
						}
					} else {
						items[i] = new MyData(c.getString(0));
						c.moveToNext();
					}
				}
				ArrayAdapter adapter = new ArrayAdapter(this,
						android.R.layout.simple_spinner_item, items);
				adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

				spinnerType.setAdapter(adapter);

				spinnerType
						.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {

								@SuppressWarnings("unused")
								MyData p = items[position];
								String valueofproduct = p.getTypevalue();

								Spinner spinnerPC1 = (Spinner) findViewById(R.id.spinSelectProductCategorey);
								Spinner spinnerIT1 = (Spinner) findViewById(R.id.spinSelectIncidentType);

								String strPC = spinnerPC1.getSelectedItem()
										.toString();
								String strIT = spinnerIT1.getSelectedItem()
										.toString();

							}

							public void onNothingSelected(AdapterView<?> parent) {

							}

						});
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	/**
	 * No items are added; returning true still lets an empty menu be shown.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	/**
	 * Starts a full refresh. When offline it stops with a toast; otherwise it calls
	 * CopyTVtoTCRecords on the current data and starts SendResponseAsyncTask, whose result reaches
	 * ServerReplyAction. The copy runs before the task clears ticketview_tv, and CompareNewTickets
	 * runs after the reload.
	 */
	public void onClickRefresh(View v) {

		boolean isOnline = ConnectionUtils.getInstance(this).isOnline();

		if (!isOnline) {
			Toast arg0 = Toast.makeText(getApplicationContext(),
					"Internet Connection Not Available", Toast.LENGTH_LONG);
			arg0.show();
			Log.v("Home",
					"############################Internet Connection Not Available-View Ticket");
			return;
		}

		SQLConTicketView conticket = new SQLConTicketView(this);
		conticket.open();
		conticket.CopyTVtoTCRecords();

		// GetRandomNumber's result is sent as the imei form field; the second task argument is an
		// empty panel id.
		String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);
		conticket.close();

		SendResponseAsyncTask register = new SendResponseAsyncTask();
		register.execute(l_strIMEI, "");

	}

	/**
	 * Background side of the refresh: doInBackground posts the form and writes the local tables,
	 * and onPostExecute hands l_strServerReply to ServerReplyAction on the UI thread. Progress
	 * goes to 80 at once, to 90 after the response is read, and to 100 at the end.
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

			// All 80 steps are published before any network work, so the bar jumps to 80 and then
			// waits on the request.
			while (myProgress < 80) {
				myProgress++;

				publishProgress(myProgress);
			}
			// postData reads m_strIMEI rather than its argument, so this assignment must come
			// first.
			m_strIMEI = params[0];
			m_strPanelID = params[1];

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
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		/**
		 * Posts action, imei and ver as a form to CustUrl + "/DeviceViewTicket.do" and, on HTTP
		 * 200, reads the whole body as one string. Any other status leaves the body "", which
		 * fails JSON parsing, so no table is touched and l_strServerReply ends up "".
		 */
		public void postData(String pushserverid) {

			String urlstraigth = server_ipname + "/DeviceViewTicket.do";
			String linewithoutJoin = "";

			try {
				String postsendbackJSONData = "";
				HashMap<String, String> postDataParams = new HashMap<String, String>();
				postDataParams.put("action", "mobiledevice");
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("ver", app_version);

				// The cast requires CustUrl to be an https address, since any other scheme throws
				// ClassCastException, which the IOException handler does not catch. An empty
				// CustUrl makes the URL malformed; that IOException is swallowed and
				// l_strServerReply is cleared.
				URL url = new URL(urlstraigth);
				HttpsURLConnection connposted = (HttpsURLConnection) url
						.openConnection();

				try {
					// Builds a fresh TLS context with default key and trust managers and a new
					// SecureRandom; if this setup throws, the connection keeps its default socket
					// factory.
					SSLContext sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom());
					connposted.setSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}

				connposted.setRequestMethod("POST");
				connposted.setDoInput(true);
				connposted.setDoOutput(true);

				OutputStream os = connposted.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));

				CommonUtils up = new CommonUtils();
				// getPostDataString turns the map into the request body; a HashMap gives the
				// fields no fixed order.
				writer.write(up.getPostDataString(postDataParams));

				writer.flush();
				writer.close();
				os.close();

				int response_code = connposted.getResponseCode();

				if (response_code == HttpsURLConnection.HTTP_OK) {
					// Success

					try {
						BufferedReader rd = new BufferedReader(
								new InputStreamReader(
										connposted.getInputStream()));

						String line = "";
						// readLine drops line breaks, so a multi-line body is joined into one
						// line, which JSON parsing does not need.
						while ((line = rd.readLine()) != null) {
							// Append server response in string
							postsendbackJSONData = postsendbackJSONData + line;

						}
						rd.close();
						linewithoutJoin = postsendbackJSONData;
					} catch (Exception e) {
						linewithoutJoin = "";
						Log.e("log_tag", "Error converting result "
								+ e.toString());

					}
				}
				connposted.disconnect();

				String l_ServerReplyMsg = "";

				while (myProgress < 90) {
					myProgress++;

					publishProgress(myProgress);
				}

				try {
					JSONObject jObj = null;

					// An empty or non-JSON body throws JSONException here, before DeleteFromDB, so
					// a failed refresh keeps the old tickets.
					jObj = new JSONObject(linewithoutJoin);

					JSONArray jsonResultsArray = jObj.getJSONArray("results");

					// Clears ticketview_tv only once "results" exists. A key missing from any
					// later row throws JSONException, which keeps only the rows added before it
					// and leaves Reply unread.
					DeleteFromDB();

					for (int i = 0; i < jsonResultsArray.length(); i++) {

						Log.i("jsonresults", "id: "
								+ jsonResultsArray.getJSONObject(i).getString(
										"tid"));

						Log.i("jsonresults", "id: "
								+ jsonResultsArray.getJSONObject(i).getString(
										"Date Time"));

						Log.i("jsonresults", "id: "
								+ jsonResultsArray.getJSONObject(i).getString(
										"Category"));

						Log.i("jsonresults", "id: "
								+ jsonResultsArray.getJSONObject(i).getString(
										"Incident Age"));

						// Inserts one row per ticket, each call opening and closing its own
						// SQLConTicketView. All 33 keys, including ones with spaces such as
						// "Request Title", must be present in every row.
						addRecordToDB(
								"" + jsonResultsArray.getJSONObject(i).
								getString("tid"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("incid"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("NextAction"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("panelid"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Request Title"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Request Description"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Category"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Status"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Incident Age"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Date Time"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Assigned Date Time"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("KSYS SLA"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("HCIL SLA"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("ETA Date Time"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("ATA Date Time"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Customer Address"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Engineer Name"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Engineer Contact No"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("AFL1"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("AFL2"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Appointment Date Time"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("REV_Number"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("ProductClassification"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Serial_Number"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("ReplaceSRNo"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Product_Category"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("SiteCode"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("SubTicketFlag"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("SLATime"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("Remark"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("ReopenReason"),
								"" + jsonResultsArray.getJSONObject(i).
								getString("TaggedAddressFlag"),
								jsonResultsArray.getJSONObject(i)
										.getString("AssetMake"));

					}

					// Both master tables are cleared before QuestionWithAnswer is read, so if that
					// key is absent they stay empty. This inner try keeps such a failure from
					// undoing the ticket load; the error is printed and Reply is not read.
					try {
						// DeleteFromDB in questionmaster_qm,answermaster_am
						// tables
						DeleteFromDB("answermaster_am");
						DeleteFromDB("questionmaster_qm");

						JSONArray jsonQuesArray = jObj
								.getJSONArray("QuestionWithAnswer");

						for (int i = 0; i < jsonQuesArray.length(); i++) {

							// Stored rows are (key id, value, type). A category entry gives ("-1",
							// category, "category") in questionmaster_qm. Each answer gives
							// (QuestionsAnswerid, QuestionsAnswertypevalue, question id) in
							// answermaster_am. The question itself gives (id, value, type) in
							// questionmaster_qm.
							if (jsonQuesArray.getJSONObject(i).has("category")) {

								// INSERT INTO questionmaster_qm first tag
								// category
								addRecordToDB(
										""
												+ jsonQuesArray
														.getJSONObject(i)
														.getString("category"),
										"-1", "category", "questionmaster_qm");
							} else {

								String l_questionID = jsonQuesArray
										.getJSONObject(i).getString("id");

								String l_QuesAnswer = jsonQuesArray
										.getJSONObject(i).getString("sub");

								// sub holds JSON as a string and is parsed a second time to reach
								// QuestionsAnswer.
								JSONObject jobjques = new JSONObject(
										l_QuesAnswer);
								JSONArray jsonAnsArray = jobjques
										.getJSONArray("QuestionsAnswer");

								for (int j = 0; j < jsonAnsArray.length(); j++) {
									// INSERT INTO answermaster_am second tag
									addRecordToDB(
											""
													+ jsonAnsArray
															.getJSONObject(j)
															.getString(
																	"QuestionsAnswertypevalue"),
											""
													+ jsonAnsArray
															.getJSONObject(j)
															.getString(
																	"QuestionsAnswerid"),
											"" + l_questionID,
											"answermaster_am");
								}
								String l_value = jsonQuesArray.getJSONObject(i)
										.getString("type");

								// INSERT INTO questionmaster_qm second tag
								addRecordToDB(
										""
												+ jsonQuesArray.getJSONObject(i)
														.getString("value"),
										"" + l_questionID, "" + l_value,
										"questionmaster_qm");
							}

						}

						// The engineer list is replaced only here, from the RMWiseEngg typeid and
						// typevalue pairs, through the three-argument addRecordToDB.
						DeleteFromDB("rmwiseenggmaster_rem");

						JSONArray jsonEnggArray = jObj
								.getJSONArray("RMWiseEngg");
						for (int i = 0; i < jsonEnggArray.length(); i++) {

							addRecordToDB(""
									+ jsonEnggArray.getJSONObject(i).getString(
											"typeid"), ""
									+ jsonEnggArray.getJSONObject(i).getString(
											"typevalue"),
									"rmwiseenggmaster_rem");

						}
						// Reply is read last, so any earlier failure in this block leaves the
						// message "" and m_strRole unchanged.
						l_ServerReplyMsg = jObj.getString("Reply");

						m_strRole = l_ServerReplyMsg;

					} catch (Exception e) {
						e.printStackTrace();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				// l_ServerReplyMsg is a non-null String here, so l_strServerReply always takes its
				// value, which stays "" unless Reply was read.
				if (!l_ServerReplyMsg.equals(null)) {
					l_strServerReply = l_ServerReplyMsg;
				}

			} catch (IOException eimei) {
				// Network failures land here and report "" to ServerReplyAction.
				l_strServerReply = "";
			}

		}

	}

	/**
	 * Type id of the engineer chosen in spinSelectRMWiseEngg, set by PopulateSpinner's listener;
	 * it is "0" while the placeholder is selected.
	 */
	String m_strEnggID = "";

	@SuppressWarnings("unchecked")
	public void ServerReplyAction(String pServerReply) {

		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0)
				.edit();
		try {
			// The stored string uses the pattern yyyy-MM-dd HH:mm:ss, and the label shows the same
			// string.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date lastloggedindate = new Date();

			String date = sdf.format(lastloggedindate);

			editor.putString("LastTicketRefresh", "" + date);
			editor.commit();

			TextView tvLastRefresh = (TextView) findViewById(R.id.lblLastRefresh);
			// m_strRole is set only when a reply's Reply key was read, so after a failure the
			// label repeats the earlier reply text.
			if (m_strRole != null && !m_strRole.equals("")) {
				tvLastRefresh.setText("Last Refresh on: " + date + "("
						+ m_strRole + ")");
			} else {
				tvLastRefresh.setText("Last Refresh on: " + date);
			}

		} catch (Exception e) {

		}

		// New adapters put each spinner back on its placeholder, so any filter the user had chosen
		// is dropped.
		PopulateSpinnerProductcategorey_tv("category_tv");
		PopulateSpinnerProductcategorey_tv("productcategorey_tv");
		PopulateSpinner("rmwiseenggmaster_rem");

		SQLConTicketView conticket = new SQLConTicketView(getApplicationContext());
		conticket.open();

		int getaddlen = CUTOMERADDRESS.length();

		// Uses the same keys as onCreate, so these puts replace the existing arrays. The address
		// header reuses the padding computed in onCreate and is not widened for new addresses.
		leftHeaders.put("", new String[] { TicketID });
		rightHeaders
				.put("Ticket Details",
						new String[] { IncidentID, NextAction, AssetID,
								ReqTitle, ReqDesc, Type, Status, Age,
								DateTime, Assigned, SLA, ETADateTime,
								ATADateTime, "" + CUTOMERADDRESS, EnggName,
								EnggContact, CALLNOW, "" + LocalContactPerson,
								"" + LocalContactNo, "" + AppointmentDateTime,
								SerialNo, "" + ProductClassification,
								"" + Productcategory, CALLNOW1 });

		Cursor ticketview = conticket.readEntry("ticketview_tv");

		List<TicketView> rowsWithHeaders = createTestData(ticketview);
		ticketview.close();
		conticket.close();

		Table tableWithHeaders = new Table(this, leftHeaders, rightHeaders,
				rowsWithHeaders);

		LinearLayout linearLayoutWithHeaders = (LinearLayout) findViewById(R.id.a);
		linearLayoutWithHeaders.removeAllViews();
		linearLayoutWithHeaders.addView(tableWithHeaders);

		// An empty reply means no Reply value was read during the request.
		if (pServerReply.equals("")) {
			pServerReply = "Error Connecting Server, Check internet connection";
			Toast.makeText(this, pServerReply, Toast.LENGTH_LONG).show();
		}

		// UpdateApp only stages RegisterStatus, and the commit below writes it; Unregister commits
		// at once and again below.
		if (pServerReply.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");

		}
		if (pServerReply.equals("Unregister")) {

			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();

		}

		editor.commit();

		SQLConTicketView conticketnew = new SQLConTicketView(this);
		conticketnew.open();
		// Any count from CompareNewTickets above 0 posts one notification.
		long ResultsNewTicket = conticketnew.CompareNewTickets();
		conticketnew.close();
		if (ResultsNewTicket > 0) {
			Uri notification = RingtoneManager
					.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Notification.Builder mBuilder = new Notification.Builder(this)
					.setSmallIcon(R.drawable.logo_single)

					.setContentTitle(app_name).setContentText("New Ticket Assigned").setSound(notification);
			NotificationManager mNotifyMgr = (NotificationManager) this
					.getSystemService(Context.NOTIFICATION_SERVICE);

			// The fixed id 0 makes a later alert replace an earlier one that is still shown.
			mNotifyMgr.notify(0, mBuilder.build());
		}

	}

	/**
	 * Inserts one ticket into ticketview_tv; the three trailing TicketView arguments are two empty
	 * keys and "". It returns 0 in every case.
	 */
	public float addRecordToDB(String tid, String incid, String next_action,
			String panelid, String ReqTitle, String ReqDescription,
			String Category, String Status, String IncidentAge,
			String DataTime, String assignedDateTime, String KSYSSLA,
			String HCILSLA, String ETADateTime, String ATADateTime,
			String CustAddress, String EngineerName,
			String EngineerContactNo, String AFL1, String AFL2,
			String AppointmentDate, String REV_Number,
			String ProductClassification, String Serial_Number,
			String ReplaceSRNo, String Product_Category, String SiteCode,
			String SubTicketFlag, String SLATime, String Remark,
			String ReopenReason, String TaggedAddressFlag,
			String l_strAssetMake) {

		SQLConTicketView conticket = new SQLConTicketView(this);
		String kee1 = "", key2 = "";
		conticket.open();

		conticket.addRecord(
				new TicketView(tid, incid, next_action, panelid, ReqTitle,
						ReqDescription, Category, Status, IncidentAge,
						DataTime, assignedDateTime, KSYSSLA, HCILSLA,
						ETADateTime, ATADateTime, CustAddress, EngineerName,
						EngineerContactNo, AFL1, AFL2, AppointmentDate,
						REV_Number, ProductClassification, Serial_Number,
						ReplaceSRNo, Product_Category, SiteCode,
						SubTicketFlag, SLATime, Remark, ReopenReason,
						TaggedAddressFlag, l_strAssetMake, kee1, key2, ""),
				"ticketview_tv");
		conticket.close();

		return 0;
	}

	/**
	 * Deletes all rows of ticketview_tv; the tasks call it only after a reply's results array has
	 * parsed.
	 */
	public float DeleteFromDB() {

		SQLConTicketView conticket = new SQLConTicketView(this);
		conticket.open();
		conticket.deleteAllRecords("ticketview_tv");
		return 0;
	}

	/**
	 * Asks the server for the chosen engineer's tickets. When offline, or while the placeholder is
	 * selected, it stops with a toast; otherwise it passes m_strEnggID to
	 * GetMastersDataAsyncTaskforEngg. The reply replaces ticketview_tv, so the table then shows
	 * only that engineer's tickets until the next refresh.
	 */
	public void onClickSearchEnggTickets(View v) {

		try {
			boolean isOnline = ConnectionUtils.getInstance(this).isOnline();

			if (!isOnline) {
				Toast arg0 = Toast.makeText(getApplicationContext(),
						"Internet Connection Not Available", Toast.LENGTH_LONG);
				arg0.show();
				Log.v("Home",
						"############################Internet Connection Not Available-View Ticket");
				return;
			}

			String l_strIMEI = ""
					+ RandomNumberGeneration.GetRandomNumber(this);

			Spinner spinnerRMWiseEngg = (Spinner) findViewById(R.id.spinSelectRMWiseEngg);

			String l_strRMWiseEngg = spinnerRMWiseEngg.getSelectedItem()
					.toString();

			if (l_strRMWiseEngg.equals("Select Engineer")) {
				Toast.makeText(getApplicationContext(),
						"Please Select Engineer", Toast.LENGTH_LONG).show();
				return;
			}

			GetMastersDataAsyncTaskforEngg register = new GetMastersDataAsyncTaskforEngg();
			register.execute(l_strIMEI, m_strEnggID);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same flow as SendResponseAsyncTask, plus the detailsfromenggid field, and onPostExecute also
	 * collapses the panel after ServerReplyAction. Its m_strEnggID field shadows the activity's
	 * field and holds the id passed to execute.
	 */
	private class GetMastersDataAsyncTaskforEngg extends
			AsyncTask<String, Integer, Double> {
		int myProgress;
		String m_strIMEI = "";
		String m_strEnggID = "";

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... params) {

			while (myProgress < 80) {
				myProgress++;

				publishProgress(myProgress);
			}
			m_strIMEI = params[0];
			m_strEnggID = params[1];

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
			mLayout.setPanelState(PanelState.COLLAPSED);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		public void postData(String pushserverid) {

			String urlstraigth = server_ipname + "/DeviceViewTicket.do";
			String linewithoutJoin = "";

			try {
				String postsendbackJSONData = "";
				HashMap<String, String> postDataParams = new HashMap<String, String>();
				postDataParams.put("action", "mobiledevice");
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("ver", app_version);
				// This extra form field marks the request as an engineer search rather than the
				// plain refresh.
				postDataParams.put("detailsfromenggid", m_strEnggID);

				URL url = new URL(urlstraigth);
				HttpsURLConnection connposted = (HttpsURLConnection) url.openConnection();

				try {
					SSLContext sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom());
					connposted.setSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}

				connposted.setRequestMethod("POST");
				connposted.setDoInput(true);
				connposted.setDoOutput(true);

				OutputStream os = connposted.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

				CommonUtils up = new CommonUtils();
				writer.write(up.getPostDataString(postDataParams));

				writer.flush();
				writer.close();
				os.close();

				int response_code = connposted.getResponseCode();

				if (response_code == HttpsURLConnection.HTTP_OK) {
					// Success

					try {
						BufferedReader rd = new BufferedReader(
								new InputStreamReader(connposted.getInputStream()));

						String line = "";
						while ((line = rd.readLine()) != null) {
							// Append server response in string
							postsendbackJSONData = postsendbackJSONData + line;

						}
						linewithoutJoin = postsendbackJSONData;
					} catch (Exception e) {
						linewithoutJoin = "";
						Log.e("log_tag", "Error converting result "
								+ e.toString());

					}
				}

				String l_ServerReplyMsg = "";

				while (myProgress < 90) {
					myProgress++;

					publishProgress(myProgress);
				}

				try {
					JSONObject jObj = null;

					// As in the refresh, an unreadable body throws before DeleteFromDB and leaves
					// ticketview_tv untouched.
					jObj = new JSONObject(linewithoutJoin);

					JSONArray jsonResultsArray = jObj.getJSONArray("results");

					DeleteFromDB();

					for (int i = 0; i < jsonResultsArray.length(); i++) {

						Log.i("jsonresults", "id: "
								+ jsonResultsArray.getJSONObject(i).getString(
										"tid"));

						Log.i("jsonresults", "id: "
								+ jsonResultsArray.getJSONObject(i).getString(
										"Date Time"));

						Log.i("jsonresults", "id: "
								+ jsonResultsArray.getJSONObject(i).getString(
										"Category"));

						Log.i("jsonresults", "id: "
								+ jsonResultsArray.getJSONObject(i).getString(
										"Incident Age"));

						addRecordToDB(
								"" + jsonResultsArray.getJSONObject(i).getString("tid"),
								"" + jsonResultsArray.getJSONObject(i).getString("incid"),
								"" + jsonResultsArray.getJSONObject(i).getString("NextAction"),
								"" + jsonResultsArray.getJSONObject(i).getString("panelid"),
								"" + jsonResultsArray.getJSONObject(i).getString("Request Title"),
								"" + jsonResultsArray.getJSONObject(i).getString("Request Description"),
								"" + jsonResultsArray.getJSONObject(i).getString("Category"),
								"" + jsonResultsArray.getJSONObject(i).getString("Status"),
								"" + jsonResultsArray.getJSONObject(i).getString("Incident Age"),
								"" + jsonResultsArray.getJSONObject(i).getString("Date Time"),
								"" + jsonResultsArray.getJSONObject(i).getString("Assigned Date Time"),
								"" + jsonResultsArray.getJSONObject(i).getString("KSYS SLA"),
								"" + jsonResultsArray.getJSONObject(i).getString("HCIL SLA"),
								"" + jsonResultsArray.getJSONObject(i).getString("ETA Date Time"),
								"" + jsonResultsArray.getJSONObject(i).getString("ATA Date Time"),
								"" + jsonResultsArray.getJSONObject(i).getString("Customer Address"),
								"" + jsonResultsArray.getJSONObject(i).getString("Engineer Name"),
								"" + jsonResultsArray.getJSONObject(i).getString("Engineer Contact No"),
								"" + jsonResultsArray.getJSONObject(i).getString("AFL1"),
								"" + jsonResultsArray.getJSONObject(i).getString("AFL2"),
								"" + jsonResultsArray.getJSONObject(i).getString("Appointment Date Time"),
								"" + jsonResultsArray.getJSONObject(i).getString("REV_Number"),
								"" + jsonResultsArray.getJSONObject(i).getString("ProductClassification"),
								"" + jsonResultsArray.getJSONObject(i).getString("Serial_Number"),
								"" + jsonResultsArray.getJSONObject(i).getString("ReplaceSRNo"),
								"" + jsonResultsArray.getJSONObject(i).getString("Product_Category"),
								"" + jsonResultsArray.getJSONObject(i).getString("SiteCode"),
								"" + jsonResultsArray.getJSONObject(i).getString("SubTicketFlag"),
								"" + jsonResultsArray.getJSONObject(i).getString("SLATime"),
								"" + jsonResultsArray.getJSONObject(i).getString("Remark"),
								"" + jsonResultsArray.getJSONObject(i).getString("ReopenReason"),
								"" + jsonResultsArray.getJSONObject(i).getString("TaggedAddressFlag"),
								jsonResultsArray.getJSONObject(i).getString("AssetMake"));

					}

					try {
						// DeleteFromDB in questionmaster_qm,answermaster_am tables
						DeleteFromDB("answermaster_am");
						DeleteFromDB("questionmaster_qm");

						// Category entries become heading rows, as in the refresh, and
						// rmwiseenggmaster_rem is left as it is, so the engineer spinner keeps its
						// choices. An entry without "id", "sub" or "type" ends this parse silently,
						// before Reply is read.
						JSONArray jsonQuesArray = jObj.getJSONArray("QuestionWithAnswer");

						for (int i = 0; i < jsonQuesArray.length(); i++) {
							if (jsonQuesArray.getJSONObject(i).has("category")) {
								addRecordToDB("" + jsonQuesArray.getJSONObject(i).getString("category"), "-1", "category", "questionmaster_qm");
								continue;
							}

							String l_questionID = jsonQuesArray.getJSONObject(i).getString("id");

							String l_QuesAnswer = jsonQuesArray.getJSONObject(i).getString("sub");

							JSONObject jobjques = new JSONObject(l_QuesAnswer);
							JSONArray jsonAnsArray = jobjques.getJSONArray("QuestionsAnswer");

							for (int j = 0; j < jsonAnsArray.length(); j++) {
								// INSERT INTO answermaster_am second tag
								addRecordToDB(
										"" + jsonAnsArray.getJSONObject(j).getString("QuestionsAnswertypevalue"),
										"" + jsonAnsArray.getJSONObject(j).getString("QuestionsAnswerid"),
										"" + l_questionID, "answermaster_am");
							}

							// INSERT INTO questionmaster_qm second tag
							addRecordToDB(
									"" + jsonQuesArray.getJSONObject(i).getString("value"),
									"" + l_questionID,
									"" + jsonQuesArray.getJSONObject(i).getString("type"),
									"questionmaster_qm");
						}
						// Inner failures are dropped silently here, so Reply stays "" and
						// ServerReplyAction shows the connection error toast.
						l_ServerReplyMsg = jObj.getString("Reply");

						m_strRole = l_ServerReplyMsg;

					} catch (Exception e) {

					}

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				if (!l_ServerReplyMsg.equals(null)) {
					l_strServerReply = l_ServerReplyMsg;
				}

			} catch (IOException eimei) {
				l_strServerReply = "";
			}

		}

	}

	/**
	 * Adds one row to the master table named by column_name3; the full refresh uses it for the
	 * engineer list with typeid and typevalue.
	 */
	public float addRecordToDB(String DBcolumn_name1, String column_text2,
			String column_name3) {
		SQLConCMDBMasters dbAdapter = new SQLConCMDBMasters(this);
		dbAdapter.open();
		// Two-value SQLDataMasters, so rows stored through this carry no type value.
		dbAdapter.addRecord(new SQLDataMasters(DBcolumn_name1, column_text2),
				column_name3);
		return 0;
	}

	/**
	 * Empties the master table named by its argument.
	 */
	public float DeleteFromDB(String DBcolumn_name1) {

		SQLConCMDBMasters dbAdapter = new SQLConCMDBMasters(this);
		dbAdapter.open();
		dbAdapter.deleteAllRecords(DBcolumn_name1);
		return 0;
	}

	/**
	 * Four-argument form for question and answer rows: SQLDataMasters gets key_id first, then the
	 * value, then FSR05type, and the row goes into the table named colunm_name2.
	 */
	public float addRecordToDB(String colunm_name1, String key_id,
			String FSR05type, String colunm_name2) {
		SQLConCMDBMasters dbAdapter = new SQLConCMDBMasters(this);
		dbAdapter.open();
		dbAdapter.addRecord(
				new SQLDataMasters(key_id, colunm_name1, FSR05type),
				colunm_name2);
		return 0;
	}

	/**
	 * Last Reply text from the server, shown in brackets after the refresh time; it is kept across
	 * failed requests.
	 */
	String m_strRole = "";

}
