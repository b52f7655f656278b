/*
 * Lets an engineer request a spare part for a ticket without inventory, and shows the parts
 * already requested for it. Part names come from a local master table. Choosing one fills the
 * part-code spinner from a second local store, and choosing a code requests that code's
 * descriptions from the server. Submitting posts the choice on a background task, whose reply
 * replaces this ticket's cached request rows; ServerReplyAction then redraws the table, records
 * the reply and returns to EnggMenuActivity. Listener fields such as l_strPartName and
 * l_strPartDesc carry selections between these steps, and l_strServerReply carries the reply from
 * the task to the UI thread.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpareWoInvRequiredActivity extends Activity {
	/**
	 * Ticket whose requests are shown and submitted; it stays empty when the starting intent has
	 * no extras.
	 */
	String l_strTicketID = "";
	String server_ipname = "";
	/**
	 * Written by the submit task's background postData and read in onPostExecute, so it is handed
	 * over only after the background work finishes.
	 */
	String l_strServerReply = "";
	/**
	 * The l_ fields are set by spinner listeners as selections change; the m_ fields below are
	 * read from the spinners and inputs only when Submit is tapped.
	 */
	String l_strPartCode = "";
	String l_strPartName = "";
	String m_strQty = "";
	/**
	 * Empty until a description is chosen and sent as it stands, so a submit made before
	 * descriptions arrive posts an empty description.
	 */
	String l_strPartDesc = "";
	String app_version = "";
	String m_strPartName = "";
	String m_strPartCode = "";
	String m_strPartCodeOptional = "";
	ProgressBar progressBar ;
	/**
	 * Path of a downloaded logo; when no file exists there, the bundled logo is shown instead.
	 */
	String l_strLocImgurlFromInternalstorage = "";

	/**
	 * Preference file holding the server URL, app version, logo path, registration status and this
	 * screen's last reply.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition"; 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spare_wo_inv_required);
		SharedPreferences pref = getSharedPreferences(PREFS_NAME, 0);
		// Preferences are read inside a try whose catch is empty, so a failure leaves the empty
		// defaults and skips the logo choice.
		try {
			server_ipname = pref.getString("CustUrl","");
			app_version = pref.getString("Appver","");
			l_strLocImgurlFromInternalstorage = pref.getString("LocalImgUrl","");
			
	 		ImageView lblMyticketlogo = (ImageView) findViewById(R.id.logo);
	 		
			File imgFile = new File(l_strLocImgurlFromInternalstorage);
			if(imgFile.exists()){


			    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			    

			    lblMyticketlogo.setImageBitmap(myBitmap);


			}else{

				lblMyticketlogo.setImageResource(R.drawable.unopoint_logo);
			}
			
		} catch(Exception e){
		}
		// Progress moves from 0 to 100 only while a submit is in flight; the masters fetch
		// publishes none.
		progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		
		
		Bundle extras = getIntent().getExtras();
		if(extras != null)
		{
			l_strTicketID = extras.getString("Ticket_ID");
		}

		TextView lblMyticketIDheader = (TextView) findViewById(R.id.heading);
		lblMyticketIDheader.setText("Ticket ID: " + l_strTicketID);

		String stImei = "";

		stImei = stImei + RandomNumberGeneration.GetRandomNumber(SpareWoInvRequiredActivity.this);

		Spinner SpinnerPartName = (Spinner) findViewById(R.id.spinselectpartname);
		SpinnerPartName.setEnabled(false);

		// Fills part names from the local cache with no network call. Once laid out, Android
		// typically reports the spinner's initial selection, which through spinnerCommonListner
		// fills the part-code spinner without a tap.
		PopulateSpinner("partnamemst_pnm");
		// Draws the requests cached for this ticket by earlier submits.
		BuildTable();
		
		SpinnerPartName.setEnabled(true);

	}
	/**
	 * Submit button handler: checks the inputs, asks for confirmation, then sends the request on
	 * SendResponseAsyncTask.
	 */
	public void onClickSubmitResponse(View view)  {
		
		Spinner SpinnerPartName = (Spinner) findViewById(R.id.spinselectpartname);
		// Compares the string form of the selected item with the "Select" placeholder; a spinner
		// with no items also counts as unselected.
		m_strPartName =  SpinnerPartName.getSelectedItem() == null ? "Select" : SpinnerPartName.getSelectedItem().toString();
		
		Spinner m_spinnerPartCode =  (Spinner) findViewById(R.id.spinselectpartcode);;
		m_strPartCode = m_spinnerPartCode.getSelectedItem() == null ? "Select" : m_spinnerPartCode.getSelectedItem().toString();
		
		EditText textPartCode = (EditText)findViewById(R.id.txt_partcode);
		m_strPartCodeOptional = textPartCode.getText().toString();
		
		if(m_strPartName.equals("Select")) {
			Toast.makeText(getApplicationContext(), "Please select Part Name" , Toast.LENGTH_LONG).show();
			return;

		}

		// A code left at "Select" is accepted when one is typed in txt_partcode. For example,
		// spinner "Select" with typed "A12" sends "A12", while a chosen spinner code wins over any
		// typed text.
		if(m_strPartCode.equals("Select")) {
			
			if (m_strPartCodeOptional == null||m_strPartCodeOptional.equals("")){
				Toast.makeText(getApplicationContext(), "Please  select Part Code" , Toast.LENGTH_LONG).show();
				return;
			}
		}
		

		EditText txtQty = (EditText)findViewById(R.id.txt_qty);
		// Only emptiness is checked; the text is sent as typed, without numeric parsing.
		if(txtQty.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "Please Enter Quantity" , Toast.LENGTH_LONG).show();
			return;
		}

		final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle("Confirm Details & Ticket ID");

		// set dialog message
		alertDialogBuilder
		.setMessage("Click yes to continue")
		.setCancelable(false)
		.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
			// Remark and quantity are read again when Yes is tapped, so edits made while the
			// dialog is open are sent.
			public void onClick(DialogInterface dialog,int id) {
					String stImei = "";

					stImei = stImei + RandomNumberGeneration.GetRandomNumber(SpareWoInvRequiredActivity.this);
					final EditText remark = (EditText)findViewById(R.id.txt_remark);
				    String m_strPartRemark = remark.getText().toString();
					EditText l_txtQty = (EditText)findViewById(R.id.txt_qty);
					m_strQty = l_txtQty.getText().toString();

					HashMap<String, String> hashMap = new HashMap<String, String>();
					// A fresh value from RandomNumberGeneration is sent under the imei key with
					// each request.
					hashMap.put("imei", stImei);
					hashMap.put("ver", app_version);
					hashMap.put("action", "RequiredWithoutInventory");
					hashMap.put("SubAction", "Required");
					hashMap.put("TicketId", l_strTicketID);
					// Same rule as the validation above: the typed code is used only when the
					// spinner shows "Select".
					if(m_strPartCode.equals("Select"))
					{
						hashMap.put("PartCode", m_strPartCodeOptional);
					}else if(!m_strPartCode.equals("Select")) {
						hashMap.put("PartCode", m_strPartCode);
					}
					hashMap.put("PartName", m_strPartName);
					hashMap.put("PartDescription", l_strPartDesc);
					hashMap.put("PartRemark", m_strPartRemark);
					hashMap.put("qty", m_strQty);
					
					// The network work runs off the UI thread; onPostExecute hands the reply to
					// ServerReplyAction.
					SendResponseAsyncTask myCall = new SendResponseAsyncTask();
					myCall.execute(hashMap);
					

			}
		})
		.setNegativeButton("No",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int id) {
				Toast.makeText(getApplicationContext(), "Sending cancelled" , Toast.LENGTH_LONG).show();
				dialog.cancel();
			}
		});

		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();
	}

	/**
	 * Binds one of three spinners, matched by table name, to the rows of a local master table.
	 * Every selection is passed to spinnerCommonListner with the same table name, and each cursor
	 * row becomes a MyData of columns 0 and 1.
	 */
	private void PopulateSpinner(final String strTableName)
	{

		Spinner m_spinner =  null;
		if(strTableName.equals("partcodemst_pcm")) {
			m_spinner  =  (Spinner) findViewById(R.id.spinselectpartcode);
		}
		if(strTableName.equals("partnamemst_pnm")) {
			m_spinner = (Spinner) findViewById(R.id.spinselectpartname);
		}
		if(strTableName.equals("partdescriptionmst_pnm")) {
			m_spinner = (Spinner) findViewById(R.id.spinselectpartdesc);
		}

		SQLConCMDBMasters myCon = new SQLConCMDBMasters(this);
		myCon.open();

		Cursor myCurser = myCon.readEntry(strTableName);

		int intNoofRows = myCurser.getCount();
		final MyData[] data = new MyData[intNoofRows];

		// One MyData per row, so data matches the spinner positions used by the listener below; an
		// empty table gives an empty spinner.
		for (int i = 0; i < intNoofRows ; i++) {
			// add items

			data[i] = new MyData(myCurser.getString(0), myCurser.getString(1) );
			myCurser.moveToNext();
		}

		myCurser.close();
		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, data);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		m_spinner.setAdapter(adapter);

		m_spinner.setOnItemSelectedListener(
				new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
						// position indexes the same array given to the adapter, so the row needs
						// no further lookup.
						MyData zData = data[position];
						String l_strTypeIDSel = zData.getTypeid();
						String l_strTypeValueSel = zData.getTypevalue();

						spinnerCommonListner(l_strTypeIDSel,l_strTypeValueSel,strTableName);
					}

					public void onNothingSelected(AdapterView<?> parentView) {

					}

				});

	}

	/**
	 * Clears every row of the named table in the master store before a refill; the return value is
	 * always 0.
	 */
	public float DeleteFromDB(String tabname) {

		SQLConCMDBMasters myCon = new SQLConCMDBMasters(this);

		myCon.open();

		myCon.deleteAllRecords(tabname);

		return 0;

	}
	/**
	 * Stores a part-code row with its part name in the resolution store, which PopulatePartCode
	 * later reads with the selected part name as parent ID.
	 */
	public float addPartCodeRecordToDB(String m_strTypeIDGet,String typevalue,String partname,String m_strTableName) {

		SQLConResolutionMasters myCon = new SQLConResolutionMasters(this);

		myCon.open();
		myCon.addRecord(new SQLResolutionDataMasters(m_strTypeIDGet,typevalue,partname),m_strTableName);


		return 0;

	}

	/**
	 * Stores a typeid/typevalue pair in the named master table that PopulateSpinner reads.
	 */
	public float addRecordToDB(String m_strTypeIDGet,String typevalue,String m_strTableName) {

		SQLConCMDBMasters myCon = new SQLConCMDBMasters(this);

		myCon.open();
		myCon.addRecord(new SQLDataMasters(m_strTypeIDGet,typevalue),m_strTableName);

		return 0;

	}


	/**
	 * Records a selection per table. The else binds only to the description test, so part-name and
	 * part-code selections also reload the part-code spinner, while a description selection only
	 * sets l_strPartDesc.
	 */
	private void spinnerCommonListner(String l_strTypeIDSel,String l_strTypeValueSel,String strTableName) 
	{	
		if(strTableName.equals("partcodemst_pcm")) {
			l_strPartCode = l_strTypeValueSel;
		}
		if(strTableName.equals("partnamemst_pnm")) {
			l_strPartName = l_strTypeValueSel;
		}
		if(strTableName.equals("partdescriptionmst_pnm")) {

			l_strPartDesc = l_strTypeValueSel;

		} else {
			// PopulatePartCode reads by l_strPartName, which is why the name is stored above
			// before this call.
			PopulatePartCode();
		}
	}
	/**
	 * Shows the reply in lblServerReply and saves it under ServerReplyStoreWoInvReqActivity,
	 * committing synchronously.
	 */
	public void ServerReplyStore(String l_strServerReplyRcvd){
		SharedPreferences pref = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor e = pref.edit();

		TextView txtServerReply = (TextView) findViewById(R.id.lblServerReply);
		txtServerReply.setText("Last Server Reply: " + l_strServerReplyRcvd);


		e.putString("ServerReplyStoreWoInvReqActivity", l_strServerReplyRcvd);
		e.commit();
	}
	/**
	 * Runs on the UI thread after a submit. An empty reply becomes the connection error text; for
	 * example, a non-200 response ends here as that message.
	 */
	public void ServerReplyAction(String l_strServerReplyRcvd){
		if (l_strServerReplyRcvd.equals(""))
			l_strServerReplyRcvd = "Error Connecting Server, Check internet connection";

		// Redraws from the local table, which the task has already refreshed when the reply
		// parsed.
		BuildTable();
		// Stored before the UpdateApp substitution below, so the saved value and the label keep
		// the raw server word while the toast shows the friendlier text.
		ServerReplyStore(l_strServerReplyRcvd);
		SharedPreferences pref = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor e = pref.edit();

		// UpdateApp and Unregister both mark the device UnRegistered in preferences.
		if (l_strServerReplyRcvd.equals("UpdateApp")) {
			e.putString("RegisterStatus", "UnRegistered");
			e.commit();
			l_strServerReplyRcvd = "Please Update Application";
		}
		if (l_strServerReplyRcvd.equals("Unregister")) {
			e.putString("RegisterStatus", "UnRegistered");
			e.commit();
		}

		// The reply can no longer be empty here, so every submit ends by returning to
		// EnggMenuActivity. CLEAR_TOP with SINGLE_TOP finishes screens above an existing instance
		// and reuses that instance.
		if (!l_strServerReplyRcvd.equals(""))
		{
			Intent myIntent = new Intent(SpareWoInvRequiredActivity.this, EnggMenuActivity.class);
			myIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

			SpareWoInvRequiredActivity.this.startActivity(myIntent);
		}

		Toast.makeText(SpareWoInvRequiredActivity.this, l_strServerReplyRcvd, Toast.LENGTH_LONG).show();
	}

	/**
	 * Removes this ticket's cached request rows from partrequiredwoinovmst_prm, matching on
	 * ticketid_prm; rows of other tickets stay.
	 */
	public float DeleteFromDB()
	{

		SQLConTicketView myCon = new SQLConTicketView(this);

		myCon.open();
		myCon.deleteAllRecordsForPart("partrequiredwoinovmst_prm","ticketid_prm", l_strTicketID);

		return 0;

	}

	/**
	 * Writes one server-reported request row into the table that BuildTable reads.
	 */
	public float addRecordToDBForPart(String m_strSRNo,String m_strPartCode,String m_strPartName,String m_strCreatedDateTime, String m_strIncId,String m_strTicketId,String m_strPartDesc,String m_strPartRemark) {

		SQLConTicketView myCon = new SQLConTicketView(this);

		myCon.open();
		myCon.addRecordForPartRequired(new PartView(m_strSRNo,m_strPartCode,m_strPartName,m_strCreatedDateTime,m_strIncId,m_strTicketId,m_strPartDesc, m_strPartRemark),"partrequiredwoinovmst_prm");

		return 0;

	}


	/**
	 * Posts the submit form and rebuilds the ticket's cached rows from the JSON reply. Progress
	 * reaches 60 before connecting, 80 after setup, 90 after the response and 100 at the end.
	 */
	private class SendResponseAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {

		String l_strIMEI = "";
		String l_strTicketId = "";
		String l_strDesc = "";
		int myProgress;

		

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(HashMap<String, String>... stringroomdata) {


			while (myProgress < 60) {
				myProgress++;
				publishProgress(myProgress);
			}
			// Only the first map is posted; it is the single map passed to execute.
			this.postData(stringroomdata[0]);
			return null;
		}

		protected void onPostExecute(Double result) {

			ServerReplyAction(l_strServerReply);


		}

		protected void onProgressUpdate(Integer... progress) {
			progressBar.setProgress(progress[0]);
		}

		public void postData(HashMap<String, String> stringroomdata) {
			// server_ipname comes from CustUrl. A value without a scheme makes new URL throw,
			// which lands in the catch below with an empty response.
			String m_url = server_ipname + "/MDSpareRequiredUpdateAction.do";
			String m_response = "";

			try {
				URL url = new URL(m_url);
				// The cast needs an https URL; an http one throws ClassCastException, which the
				// outer catch handles.
				HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
				
				try {
					// init with null managers uses the platform's default key and trust managers;
					// if this fails, the connection keeps its default factory.
					SSLContext sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom());
					conn.setSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Both timeouts are 15000 ms, which is 15 seconds each.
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
				CommonUtils myCommon = new CommonUtils();
				
				// CommonUtils turns the map into the request body.
				writer.write(myCommon.getPostDataString(stringroomdata));

				writer.flush();
				writer.close();
				os.close();

				int responseCode = conn.getResponseCode();

				// Lines are joined without separators. Any non-200 status leaves the response
				// empty, which then fails JSON parsing below.
				if (responseCode == HttpsURLConnection.HTTP_OK) {
					String line;
					BufferedReader br = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					while ((line = br.readLine()) != null) {
						m_response += line;
					}
					br.close();
				} else {
					m_response = "";

				}

				if (conn!= null) {

					conn.disconnect();

				}

			} catch (Exception e) {

				e.printStackTrace();

			} 

			String l_strReplyFromServer = "";

			while (myProgress < 90) {
				myProgress++;
				publishProgress(myProgress);
			}

			try {
				// Cached rows are cleared only once the results array is parsed, so a failed or
				// empty reply keeps this ticket's table.
				JSONObject jsonResponse = new JSONObject(m_response);
			
				// The reply needs a results array and a Reply string. Because Reply is read after
				// the loop, a bad row or a missing Reply leaves l_strReplyFromServer empty even
				// when rows were stored.
				JSONArray jsonMainNode = jsonResponse.getJSONArray("results");
	  
				DeleteFromDB();
				for (int i = 0; i < jsonMainNode.length(); i++) {
					Log.i("jsonresults", "id: " + jsonMainNode.getJSONObject(i).getString("SrNo"));
					Log.i("jsonresults", "id: " + jsonMainNode.getJSONObject(i).getString("Part Code"));
					Log.i("jsonresults", "id: " + jsonMainNode.getJSONObject(i).getString("Part Name"));
					Log.i("jsonresults", "id: " + jsonMainNode.getJSONObject(i).getString("Date Time"));
					Log.i("jsonresults", "id: " + jsonMainNode.getJSONObject(i).getString("IncId"));
					Log.i("jsonresults", "id: " + jsonMainNode.getJSONObject(i).getString("TicketId"));
					Log.i("jsonresults", "id: " + jsonMainNode.getJSONObject(i).getString("PartDescription"));
					Log.i("jsonresults", "id: " + jsonMainNode.getJSONObject(i).getString("PartRemark"));
				
					// The eight keys map in order to the PartView fields. A row missing any key
					// throws and stops the loop, with the earlier rows already stored.
					addRecordToDBForPart("" + jsonMainNode.getJSONObject(i).getString("SrNo"),"" +  jsonMainNode.getJSONObject(i).getString("Part Code"),"" + jsonMainNode.getJSONObject(i).getString("Part Name"),"" + jsonMainNode.getJSONObject(i).getString("Date Time"),"" + jsonMainNode.getJSONObject(i).getString("IncId"),"" + jsonMainNode.getJSONObject(i).getString("TicketId"),"" + jsonMainNode.getJSONObject(i).getString("PartDescription"), "" + jsonMainNode.getJSONObject(i).getString("PartRemark"));
					
					
				}

				l_strReplyFromServer = jsonResponse.getString("Reply");
			
			}catch (JSONException e) {

				e.printStackTrace();

			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// l_strServerReply gets the parsed Reply, or empty when parsing failed, which
			// ServerReplyAction turns into the connection error text.
			if (l_strReplyFromServer.equals(null))
				l_strReplyFromServer = "";
			else {l_strServerReply = l_strReplyFromServer;}

			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
			}



		}

	}
	/**
	 * Fetches a master list from MDQueryMasters.do, replaces the matching local table and rebinds
	 * its spinner on the UI thread. The table name comes from CommonUtils.getTableName on the
	 * request map; if that throws, the name stays empty.
	 */
	private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {

		String l_strIMEI = "";
		String m_strTableName = "";
		int myProgress;

		
		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(HashMap<String, String>... stringroomdata) {

			CommonUtils myCommon = new CommonUtils();
			try {
				m_strTableName = myCommon.getTableName(stringroomdata[0]);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			this.postData(stringroomdata[0]);
			return null;
		}

		protected void onPostExecute(Double result) {

			// PopulateSpinner picks the spinner by this name; here it runs after the description
			// request made by the part-code spinner.
			PopulateSpinner(m_strTableName);
		}

		protected void onProgressUpdate(Integer... progress) {

			progressBar.setProgress(progress[0]);

		}

		public void postData(HashMap<String, String> stringroomdata) {

			String m_url = server_ipname + "/MDQueryMasters.do";
			String m_response = "";

			try {
				URL url = new URL(m_url);
				HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();
				
				try {
					SSLContext sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom());
					conn.setSSLSocketFactory(sc.getSocketFactory());
				} catch (Exception e) {
					e.printStackTrace();
				}
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				// setup send
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));

				CommonUtils myCommon = new CommonUtils();
				writer.write(myCommon.getPostDataString(stringroomdata));
				

				writer.flush();
				writer.close();
				os.close();

				int responseCode = conn.getResponseCode();

				if (responseCode == HttpsURLConnection.HTTP_OK) {
					String line;
					BufferedReader br = new BufferedReader(
							new InputStreamReader(conn.getInputStream()));
					while ((line = br.readLine()) != null) {
						m_response += line;
					}
					br.close();
				} else {
					m_response = "";

				}
				conn.disconnect();

			} catch (Exception e) {

				e.printStackTrace();

			}

			String l_strReplyFromServer = "";
			try {
				JSONObject jsonResponse = new JSONObject(m_response);
			
				JSONArray jsonMainNode = jsonResponse.getJSONArray("results");

				// Handling by table name: partdescriptionmst_pnm skips this block and is cleared
				// and refilled in the next one. Any other name except partcodemst_pcm runs both
				// blocks and ends with one copy, because each refill clears first. partcodemst_pcm
				// runs this block, is then cleared through the master store, and is refilled with
				// partname rows through addPartCodeRecordToDB.
				if( m_strTableName.equals("partdescriptionmst_pnm") == false) {
					DeleteFromDB(m_strTableName);
					for (int i = 0; i < jsonMainNode.length(); i++) {
						addRecordToDB("" +  jsonMainNode.getJSONObject(i).getString("typeid"),"" + jsonMainNode.getJSONObject(i).getString("typevalue"),m_strTableName);
					}
				}

				if( m_strTableName.equals("partcodemst_pcm") == false) {
					DeleteFromDB(m_strTableName);
					for (int i = 0; i < jsonMainNode.length(); i++) {
						addRecordToDB("" +  jsonMainNode.getJSONObject(i).getString("typeid"),"" + jsonMainNode.getJSONObject(i).getString("typevalue"),m_strTableName);
					}
				} else if( m_strTableName.equals("partcodemst_pcm")) {
					DeleteFromDB(m_strTableName);

					for (int i = 0; i < jsonMainNode.length(); i++) {
						addPartCodeRecordToDB("" +  jsonMainNode.getJSONObject(i).getString("typeid"),"" + jsonMainNode.getJSONObject(i).getString("typevalue"),"" + jsonMainNode.getJSONObject(i).getString("partname"),m_strTableName);
					}
				}
				
			}catch (JSONException e) {

				e.printStackTrace();

			} catch (ParseException e1) {
				e1.printStackTrace();
			}

			// Always clears l_strServerReply, so a masters fetch leaves no reply behind for a
			// later submit.
			if (l_strReplyFromServer.equals(null))
				l_strReplyFromServer = "";
			else {l_strServerReply = "";}

		}

	}
	/**
	 * Renders this ticket's cached request rows into tableLayout1, with one TableRow per row and
	 * one centred TextView per column, in cursor column order.
	 */
	private void BuildTable()	{

		SQLConTicketView myCon = new SQLConTicketView(this);
		TableLayout sv = (TableLayout)findViewById(R.id.tableLayout1);

		myCon.open();

		Cursor c = myCon.readEntryForPartRequired("partrequiredwoinovmst_prm",l_strTicketID);
		int rows = c.getCount();
		int cols = c.getColumnCount();

		boolean alt = false;
		c.moveToFirst();

		// Clearing first makes each call a full redraw, so calling it after a submit does not
		// duplicate rows.
		sv.removeAllViews();

		for (int i = 0; i < rows; i++) {

			TableRow tr = new TableRow(this);
			ActionBar.LayoutParams lp = new ActionBar.LayoutParams(
					ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT);

			tr.setLayoutParams(lp);

			// Rows alternate starting with selector_blue: row 0 blue, row 1 white, row 2 blue.
			if (alt == true) {
				tr.setBackgroundResource(R.drawable.selector_white);
				alt = false;
			} else {
				tr.setBackgroundResource(R.drawable.selector_blue);
				alt = true;

			}

			for (int j = 0; j < cols; j++) {

				TextView cell = new TextView(this);

				cell.setGravity(Gravity.CENTER);

				cell.setTextSize(12);
				cell.setPadding(6, 5, 6, 5);				
				cell.setText(c.getString(j));
				tr.addView(cell);

			}

			sv.getChildAt(i);

			c.moveToNext();

			sv.addView(tr);
		}
		
		sv.getChildAt(rows);
		c.close();

	}
	/**
	 * Keeps the latest part-code choice, including the "Select" placeholder.
	 */
	private void spinnerCommonListner2(String l_strTypeValueSel) 
	{

		l_strPartCode = l_strTypeValueSel;

	}

	/**
	 * Rebuilds the part-code spinner from the resolution store, passing l_strPartName as the
	 * parent ID.
	 */
	private void PopulatePartCode()	{
		
		String l_strTableName = "partcodemst_pcm";
		Spinner SpinnerPartCode = (Spinner) findViewById(R.id.spinselectpartcode);
		SQLConResolutionMasters myCon = new SQLConResolutionMasters(this);
		myCon.open();

		Cursor myCurser = myCon.readEntrywithParentID(l_strTableName, l_strPartName);

		int intNoofRows = myCurser.getCount();
		// first entry is the "Select" placeholder, rows follow it
		final MyData[] data2 = new MyData[intNoofRows + 1];
		
		// For 3 rows the array has 4 entries, with the placeholder followed by the rows at 1 to 3;
		// with no rows, only the placeholder remains.
		if (intNoofRows == 0) {
			data2[0] = new MyData("0", "Select");
			
		}
		for (int i = 0; i < intNoofRows ; i++) {

			// add items
			if (i == 0) {
				data2[i] = new MyData("0", "Select");
			}

			data2[i + 1] = new MyData(myCurser.getString(0), myCurser.getString(1) );

			myCurser.moveToNext();
		}

		myCurser.close();
		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, data2);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		SpinnerPartCode.setAdapter(adapter);

		SpinnerPartCode.setOnItemSelectedListener(
			    new AdapterView.OnItemSelectedListener() {
			        public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {
			        	MyData zData = data2[position];
			        	
			            String l_strTypeIDSel = zData.getTypeid();
						String l_strTypeValueSel = zData.getTypevalue();

						// A real code triggers a server request for its descriptions under
						// criteria partdescriptionmst_pnm; the placeholder skips the network call.
						if (!l_strTypeValueSel.equals("Select")) {
				        	
				
				            String stImei = "";
				    		
				    		stImei = stImei + RandomNumberGeneration.GetRandomNumber(SpareWoInvRequiredActivity.this);
	
				    		
				    		HashMap<String, String> hashMap = new HashMap<String, String>();
				    		hashMap.put("imei", stImei);
				    		hashMap.put("ver", app_version);
				    		hashMap.put("criteria", "partdescriptionmst_pnm");
				    		hashMap.put("PartCode", l_strTypeValueSel);
				    		
				    		GetMastersDataAsyncTask GetMasterData = new GetMastersDataAsyncTask();
				    		GetMasterData.execute(hashMap);
						}
						// Also runs for the placeholder, so l_strPartCode returns to "Select" when
						// it is chosen again.
						spinnerCommonListner2(l_strTypeValueSel);

			        }

			        public void onNothingSelected(AdapterView<?> parentView) {

			        }

			    }); 
	}

}
