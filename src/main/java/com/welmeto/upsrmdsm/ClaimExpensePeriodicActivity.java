/*
 * Lets a user file a bill as an expense claim. On start it shows a logo from a stored path,
 * downloads the claim-type list over HTTPS into a local table, and fills a spinner from that
 * table. The spinner is filled once immediately and again when the download ends. Choosing a
 * spinner entry stores its id and periodic flag in activity fields, which the submit handler
 * reads. Submitting checks the form, asks for confirmation, turns three date pickers into ddMMyy
 * strings and posts everything from a background task. The reply is kept in l_strServerReply and
 * shown as a toast; two replies also mark the app unregistered and stop upgpservice.
 */
package com.welmeto.upsrmdsm;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimExpensePeriodicActivity extends Activity 
{
	/**
	 * Reply text shared by both background tasks and ServerReplyAction. It is written on the
	 * worker thread in postData and read on the UI thread after onPostExecute.
	 */
	String l_strServerReply= "";
	/**
	 * Base URL from the "CustUrl" preference; both request paths are appended to it. It must start
	 * with https, because the opened connection is cast to HttpsURLConnection.
	 */
	String server_ipname ="";
	/**
	 * Sent as "ver" in both requests.
	 */
	String app_version ="";

	ProgressBar progressBar;
	/**
	 * Set only by spinnerCommonListner when a spinner entry is chosen, so both stay empty until
	 * then. A flag of "N" makes the ticket number mandatory on submit.
	 */
	String l_strExpenseTypeID = "";
	String l_strPeriodicflag = "";
	/**
	 * Overwritten with the ticket field's text on each confirmed submit.
	 */
	String l_strTicketID ="";
	String l_strLocImgurlFromInternalstorage="";
	SharedPreferences settings;
	/**
	 * Preferences file that holds the settings read in onCreate and the "RegisterStatus" written
	 * by ServerReplyAction.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";

	/**
	 * Reads the server URL and version first, because both background tasks build their requests
	 * from them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_expense_periodic);
		SharedPreferences prefs = getSharedPreferences(PREFS_NAME, 0);
		try 
		{
			server_ipname = prefs.getString("CustUrl","");
			app_version = prefs.getString("Appver", "");
			l_strLocImgurlFromInternalstorage=prefs.getString("LocalImgUrl","");

			ImageView image = (ImageView) this.findViewById(R.id.logo);
			File imgFile = new  File(l_strLocImgurlFromInternalstorage);

			// An empty stored path names no file, so it also falls back to the bundled logo.
			if(imgFile.exists())
			{
				Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

				image.setImageBitmap(myBitmap);
			}
			else 
			{
				image.setImageResource(R.drawable.unopoint_logo);
			}
		} catch (Exception e) 
		{
		}
		// The one bar shared by both tasks; only the submit task advances it.
		progressBar =(ProgressBar)findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		
		
		String l_strClaimExpenseTypeTableMastersCriteria ;

		// Sent to the server as "imei".
		String	m_strIMEI ="" + RandomNumberGeneration.GetRandomNumber(this);

		// The same string is the "criteria" sent to the server and the name of the local table
		// that holds the claim types.
		l_strClaimExpenseTypeTableMastersCriteria ="claimtypemaster_ctm";

		// The download runs in the background, so the PopulateSpinner call below shows rows saved
		// earlier. On a first run those rows are none. GetMastersDataAsyncTask.onPostExecute fills
		// the spinner again once the table has been rewritten.
		new GetMastersDataAsyncTask().execute(m_strIMEI,l_strClaimExpenseTypeTableMastersCriteria );

		PopulateSpinner(l_strClaimExpenseTypeTableMastersCriteria);



	}

	/**
	 * Checks run in order and stop at the first failure, which gets its own toast: expense type
	 * not "Select", ticket number when the flag is "N", bill number, bill amount. Only the ticket
	 * check trims, so a bill number of spaces passes.
	 */
	public void onClickSubmitResponse(View v) 
	{
		try
		{
			String l_strExpenseTypevalue ;

			Spinner spinnerClaimExpenseType = (Spinner) findViewById(R.id.spinSelectExpenseType);
			// The label compared here is MyData.toString, that is the typevalue. If the spinner
			// has no rows, getSelectedItem returns null, and the resulting exception reaches the
			// catch at the end.
			l_strExpenseTypevalue = spinnerClaimExpenseType.getSelectedItem().toString();

			if(l_strExpenseTypevalue.equals("Select"))
			{
				Toast.makeText(getApplicationContext(), "Please select Expense Type", Toast.LENGTH_LONG).show();
			}
			else if(l_strPeriodicflag.equals("N") && ((EditText)findViewById(R.id.txt_TicketNo)).getText().toString().trim().matches(""))
			{
				Toast.makeText(getApplicationContext(),"Please Enter Ticket ID", Toast.LENGTH_LONG).show();
			}
			else if(((EditText)findViewById(R.id.txt_BillNo)).getText().toString().equals(""))
			{
				Toast.makeText(getApplicationContext(),"Please Enter Bill No", Toast.LENGTH_LONG).show();
			}
			else
			{
				if(((EditText)findViewById(R.id.txt_BillAmt)).getText().toString().equals(""))
				{
					Toast.makeText(getApplicationContext(),"Please Enter Bill Amount", Toast.LENGTH_LONG).show();
				}	
				else
				{
					// The dialog can't be cancelled with Back, so only Yes or No closes it.
					final AlertDialog.Builder builder = new AlertDialog.Builder(
							ClaimExpensePeriodicActivity.this);
					builder.setTitle("Confirmation");
					builder.setMessage("Click yes to submit your claim")
					.setCancelable(false)
					.setPositiveButton("Yes",
							new DialogInterface.OnClickListener() {
						public void onClick(final DialogInterface dialog,
								final int id) {

							// A fresh value is taken for each confirmed submission.
							String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(ClaimExpensePeriodicActivity.this);

							String l_strBillDate ="";
							String l_strBillPeriodFrom ="";
							String l_strBillPeriodTo ="";
							String l_strBillNo ="";
							String l_strBillAmt="";
							String l_strRemark ="";

							Spinner spinnerClaimExpenseType = (Spinner) findViewById(R.id.spinSelectExpenseType);
							spinnerClaimExpenseType.getSelectedItem().toString();

							// Each picker becomes a ddMMyy string: the day and the 1-based month
							// are padded to two digits, then the last two year digits follow. For
							// example, day 5, getMonth() 2 and year 2031 give "05" + "03" + "31" =
							// "050331".
							DatePicker dpBillDate = (DatePicker) findViewById(R.id.dpBillDate);
							int day = dpBillDate.getDayOfMonth();
							int month = dpBillDate.getMonth() + 1;
							int year = dpBillDate.getYear();
							String strDate=String.valueOf(day);
							String strMonth=String.valueOf(month);


							if (strDate.length() == 1) {
								strDate = "0" + String.valueOf(day);

							} else {
								strDate = String.valueOf(day);

							}

							if (strMonth.length() == 1) {
								strMonth = "0" + String.valueOf(month);

							} else {
								strMonth =String.valueOf(month);

							}
							// substring(2, 4) keeps the last two digits of a four-digit year.
							l_strBillDate=strDate+strMonth+String.valueOf(year).substring(2, 4);


							DatePicker dpFromDate = (DatePicker) findViewById(R.id.dp_BillPeriodFrom);
							day = dpFromDate.getDayOfMonth();
							month = dpFromDate.getMonth() + 1;
							year = dpFromDate.getYear();
							strDate=String.valueOf(day);
							strMonth=String.valueOf(month);

							if (strDate.length() == 1) {
								strDate = "0" + String.valueOf(day);

							} else {
								strDate = String.valueOf(day);

							}

							if (strMonth.length() == 1) {
								strMonth = "0" + String.valueOf(month);

							} else {
								strMonth =String.valueOf(month);

							}
							l_strBillPeriodFrom=strDate+strMonth+String.valueOf(year).substring(2, 4);

							// Same formatting for the end of the bill period.
							DatePicker dpToDate = (DatePicker) findViewById(R.id.dp_BillPeriodTo);
							int Day = dpToDate.getDayOfMonth();
							int Month = dpToDate.getMonth() + 1;
							int Year = dpToDate.getYear();

							String strToDate =String.valueOf(Day);
							String strToMonth=String.valueOf(Month);

							if (strToDate.length() == 1) {
								strToDate = "0" + String.valueOf(Day);

							} else {
								strToDate = String.valueOf(Day);

							}

							if (strToMonth.length() == 1) {
								strToMonth = "0" + String.valueOf(Month);

							} else {
								strToMonth = String.valueOf(Month);

							}

							l_strBillPeriodTo=strToDate+strToMonth+String.valueOf(Year).substring(2, 4);

							l_strBillNo= ((EditText)findViewById(R.id.txt_BillNo)).getText().toString();
							l_strBillAmt= ((EditText)findViewById(R.id.txt_BillAmt)).getText().toString();
							l_strRemark= ((EditText)findViewById(R.id.txt_remark)).getText().toString();

							EditText txtTicket_id=(EditText)findViewById(R.id.txt_TicketNo);
							// The ticket text is read and sent even when the flag isn't "N", so it
							// may go out empty.
							l_strTicketID=txtTicket_id.getText().toString();	
							

							// The argument order must match the params indices read in
							// SendResponseAsyncTask.doInBackground. The expense type id is the
							// value the spinner listener last stored.
							new SendResponseAsyncTask().execute(l_strIMEI, l_strExpenseTypeID,
									l_strBillDate, l_strBillNo, l_strBillAmt, l_strRemark,l_strTicketID,l_strBillPeriodFrom,l_strBillPeriodTo);
					


						}
							})
							.setNegativeButton("No",
									new DialogInterface.OnClickListener() {
								public void onClick(final DialogInterface dialog,
										final int id) {
									Toast.makeText(getApplicationContext(),"Sending cancelled", Toast.LENGTH_LONG).show();
									dialog.cancel();
								}
							});
					final AlertDialog confirmation = builder.create();
					confirmation.show();

				}
			}

		}
		catch (Exception e) 
		{
			e.printStackTrace();

		}

	}
	/**
	 * Posts one claim to MDClaim.do and hands the reply to ServerReplyAction. The progress bar is
	 * moved in fixed steps, not in step with the transfer.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double>{
		String m_strIMEI ="",l_strExpenseTypeID="",m_strExpenseDate="",m_strBillNo="",m_strBillAmt="",m_strRemark="",m_strTicketID="",m_strBillDateFrom="",m_strBillDateTo="";
		int myProgress;

		@Override
		protected void onPreExecute() {
			myProgress = 0;

		}

		@Override
		protected Double doInBackground(String... params) {
			// Publishes 1 to 70 before the request starts; onPostExecute takes the count on to 100
			// after the request.
			while (myProgress < 70) {
				try {
					myProgress++;
					publishProgress(myProgress);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Copied into fields because postData builds the form from these fields.
			m_strIMEI =params[0];
			l_strExpenseTypeID = params[1];
			m_strExpenseDate = params[2];
			m_strBillNo = params[3];
			m_strBillAmt = params[4];
			m_strRemark = params[5];
			m_strTicketID = params[6];
			m_strBillDateFrom = params[7];
			m_strBillDateTo = params[8];


			postData(params[0]);
			return null;
		}
		@Override
		protected void onPostExecute(Double result) 
		{
			while (myProgress < 100) {
				try {
					myProgress++;
					publishProgress(myProgress);
				} catch (Exception e) 
				{
					e.printStackTrace();				}
			}
			ServerReplyAction(l_strServerReply);
		}
		@Override
		protected void onProgressUpdate(Integer... values) 
		{
			progressBar.setProgress(values[0]);
		}
		/**
		 * Sends the form as a UTF-8 POST body and reads the body only on HTTP 200. It then expects
		 * {"results":[{"Reply":...}]}; with several elements the last Reply wins. Any failure
		 * leaves l_strServerReply empty, which ServerReplyAction turns into a connection error.
		 */
		public void postData(String imei_no) 
		{
			String suburl = server_ipname+"/MDClaim.do";
			// Cleared first so that a failed request can't show the previous reply.
			l_strServerReply = "";
			URL url = null;
			String MH_result = "";
			try
			{	
				HashMap<String, String> postDataParams = new HashMap<String, String>();

				postDataParams.put("action", "submit");
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("ver", app_version);
				postDataParams.put("ExpenseID", l_strExpenseTypeID);
				postDataParams.put("BillDate", m_strExpenseDate);
				postDataParams.put("BillDateFrom", m_strBillDateFrom);
				postDataParams.put("BillDateTo", m_strBillDateTo);
				postDataParams.put("BillNo", m_strBillNo);
				postDataParams.put("BillAmount", m_strBillAmt);
				postDataParams.put("Description", m_strRemark);
				postDataParams.put("TicketID", m_strTicketID);
				postDataParams.put("conveyanceFlag", "No");


				String myurl = suburl ;
				url = new URL(myurl);
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
				try {
					// A null key manager and trust manager make init use the platform defaults. If
					// this setup throws, the connection keeps its default socket factory.
					SSLContext context = SSLContext.getInstance("TLS");
					context.init(null, null, new SecureRandom());
					conn.setSSLSocketFactory(context.getSocketFactory());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				// Connect and read each get 15 s. A timeout before the body is read surfaces as an
				// IOException, caught at the end, which leaves l_strServerReply empty.
				conn.setReadTimeout(15000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);


				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));	
				CommonUtils commonTasks = new CommonUtils();
				// The map is turned into the body by CommonUtils.getPostDataString.
				writer.write(commonTasks.getPostDataString(postDataParams));	            
				writer.flush();
				writer.close();
				os.close();

				int responseCode=conn.getResponseCode();
				try 
				{   
					if (responseCode == HttpsURLConnection.HTTP_OK) 
					{  
						String line;
						BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));                    
						while ((line=br.readLine()) != null) {                       

							// readLine drops line breaks, so a multi-line body is joined without
							// separators; JSON still parses.
							MH_result+=line;} 
						br.close(); 
					}  
					else 
					{
						MH_result="";             
					}     
					if(conn != null)
					{
						conn.disconnect();
					}
				}  
				catch(Exception e)
				{
					Log.e("log_tag", "Error converting result "+e.toString());
				}  


				String strResponse="";
				try {
					// An empty MH_result from a non-200 reply fails here with a JSONException,
					// which leaves strResponse empty.
					JSONArray jArray= new JSONObject(MH_result).getJSONArray("results");

					for (int i = 0; i < jArray.length(); i++)
					{
						JSONObject jArrayReplyJsonResponce = jArray.getJSONObject(i);
						strResponse =jArrayReplyJsonResponce.getString("Reply"); 
					}
				}

				catch (JSONException e) 
				{
					e.printStackTrace();
				} catch (ParseException e1) 
				{
					e1.printStackTrace();

				}
				if(!strResponse.equals(null))
				{
					l_strServerReply =strResponse;
				}

			} catch (ClientProtocolException e) 
			{

			} catch (IOException e) 
			{

			}

		}
	}

	/**
	 * Works on the l_strServerReply field. An empty reply becomes a connection-error message.
	 * "UpdateApp" and "Unregister" set RegisterStatus to "UnRegistered" and stop upgpservice.
	 * "UpdateApp" is also replaced by an update prompt. Every other reply is shown as it is.
	 */
	public void ServerReplyAction(String l_strNewServerReply)
	{
		if(l_strServerReply.equals(""))
		{
			l_strServerReply="Error Connecting Server, Check internet connection";
		}

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);	
		SharedPreferences.Editor editor = settings.edit();
		// The rewrite below means the "Unregister" check can't also match, so at most one branch
		// runs.
		if(l_strServerReply.equals("UpdateApp"))
		{
			editor.putString("RegisterStatus", "UnRegistered");
			// commit writes synchronously, so the status is saved before the service is stopped.
			editor.commit();
			stopService(new Intent(this, upgpservice.class));
			l_strServerReply ="Please Update Application";
		}

		if(l_strServerReply.equals("Unregister"))
		{
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			stopService(new Intent(this, upgpservice.class));
		}
		Toast.makeText(this,l_strServerReply, Toast.LENGTH_LONG).show();
	}
	/**
	 * Opens the helper, inserts one row of typeid, typevalue and periodicflag into the named
	 * table, and closes it again. Each row costs one open and close. It always returns 0.
	 */
	public float addRecordToDB(String arg0,String arg1,String arg2,String strTableName) 
	{
		SQLConCMDBMasters ma;
		float arg3;
		ma = new SQLConCMDBMasters(this);
		ma.open();		

		arg3 = 0;		
		SQLDataMasters tcd1 = new SQLDataMasters(arg0, arg1,arg2);

		ma.addRecordclaimexpensetype( tcd1,strTableName);
		ma.close();
		return arg3;
	}
	/**
	 * Empties the named table and always returns 0.
	 */
	public float DeleteFromDB(String strTableName) 
	{
		SQLConCMDBMasters ma = new SQLConCMDBMasters(this);
		ma.open();
		ma.deleteAllRecords(strTableName);
		ma.close();
		return 0;
	}
	/**
	 * Downloads the claim types from MDClaimTypeMaster.do, rewrites the local table, then refills
	 * the spinner. It publishes no progress.
	 */
	private class GetMastersDataAsyncTask extends AsyncTask<String, Integer, Double>{
		int myProgress;
		String m_strIMEI ="";
		String m_strTableName ="";

		@Override
		protected void onPreExecute() {
			myProgress = 0;			
		}

		@Override
		protected Double doInBackground(String... params) {
			m_strIMEI =params[0];
			m_strTableName=params[1];

			postData(params[0]);

			return null;
		}
		@Override
		protected void onPostExecute(Double result) 
		{

			// Runs on the UI thread after the table rewrite, so the spinner shows the downloaded
			// rows.
			PopulateSpinner(m_strTableName);
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		/**
		 * Expects {"ClaimType":[{"typeid","typevalue","periodicflag"},...],"Reply":...}. The reply
		 * is stored in l_strServerReply but isn't shown by this task.
		 */
		public void postData(String imei_no) {
			String suburl = server_ipname+"/MDClaimTypeMaster.do";
			URL url = null;
			String MH_result = "";
			try
			{	

				HashMap<String, String> postDataParams = new HashMap<String, String>();
				postDataParams.put("criteria", m_strTableName);
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("ver", app_version);
				String myurl = suburl ;
				url = new URL(myurl);
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
				try {
					SSLContext context = SSLContext.getInstance("TLS");
					context.init(null, null, new SecureRandom());
					conn.setSSLSocketFactory(context.getSocketFactory());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}

				conn.setReadTimeout(15000 /* milliseconds */);
				conn.setConnectTimeout(15000 /* milliseconds */);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);


				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));	
				CommonUtils commonTasks = new CommonUtils();
				writer.write(commonTasks.getPostDataString(postDataParams));	            
				writer.flush();
				writer.close();
				os.close();

				int responseCode=conn.getResponseCode();
				try {   
					if (responseCode == HttpsURLConnection.HTTP_OK) {  
						String line;
						BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));                    
						while ((line=br.readLine()) != null) {                       

							MH_result+=line;} 
						br.close(); 
					}  else {
						MH_result="";             
					}     
					if(conn != null)
					{
						conn.disconnect();
					}
				}  
				catch(Exception e){
					Log.e("log_tag", "Error converting result "+e.toString());
				}  

				String strResponse="";
				try {
					JSONObject json_data = new JSONObject(MH_result);
					JSONArray userArray = json_data.getJSONArray("ClaimType");
					// The table is cleared only after the ClaimType array parses, so a failed or
					// empty download keeps the old rows. A field missing partway through leaves
					// the table partly filled.
					DeleteFromDB(m_strTableName);
					for (int i = 0; i < userArray.length(); i++) {
						addRecordToDB(userArray.getJSONObject(i).getString("typeid")+"",userArray.getJSONObject(i).getString("typevalue")+"",userArray.getJSONObject(i).getString("periodicflag")+"",m_strTableName);
					}
					// "Reply" is read after the rows are saved, so a missing Reply still keeps the
					// new rows.
					strResponse = json_data.getString("Reply");						
				}

				catch (JSONException e) 
				{
					e.printStackTrace();
				} catch (ParseException e) 
				{
					e.printStackTrace();

				}
				if(!strResponse.equals(null))
				{
					l_strServerReply =strResponse;
				}

			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}

		}
	}
	/**
	 * Copies every row of the named table into an array and binds it to the spinner, so a spinner
	 * position is also an array index.
	 */
	private void PopulateSpinner(final String strTableName) {
		Spinner spinnerClaimExpenseType;
		spinnerClaimExpenseType = (Spinner)this.findViewById(R.id.spinSelectExpenseType);

		SQLConCMDBMasters db = null;
		db = new SQLConCMDBMasters(this);
		db.open();
		Cursor cursor = db.readEntryclaimexpensetypewithoutcheckperiodicflag(strTableName);
		int count = cursor.getCount();
		final MyData[] items = new MyData[count];
		String typeid;
		String typevalue;
		String periodicflag;
		for (int a = 0; a < count; a++) {
			// Columns 0, 1 and 2 are read as typeid, typevalue and periodicflag.
			typeid = cursor.getString(0) ;
			typevalue = cursor.getString(1);
			periodicflag =cursor.getString(2);
			items[a] = new MyData(typeid, typevalue, periodicflag);
			cursor.moveToNext();
		}
		cursor.close();
		db.close();

		ArrayAdapter<MyData> objAdapter;
		objAdapter = new ArrayAdapter<MyData>(this,
				android.R.layout.simple_spinner_item, items);
		objAdapter
		.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerClaimExpenseType.setAdapter(objAdapter);
		// A Spinner also reports its first selection after an adapter is set, so the id and flag
		// fields get filled even if the user never touches it.
		spinnerClaimExpenseType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent,
					View view, int pos, long id) {
				
				// pos indexes items because the adapter wraps this same array.
				final MyData item = items[pos];
				final String strTypeid;
				final String strTypeValue;
				final String strPeriodicflag;
				strTypeid = item.getTypeid();
				strTypeValue = item.getTypevalue();
				strPeriodicflag = item.getPeriodicflag();
				spinnerCommonListner(strTypeid,strTypeValue,strPeriodicflag,strTableName);					
			}
			// On no selection the stored id and flag keep their previous values.
			public void onNothingSelected(AdapterView<?> adapterView) {
				return;
			}
		});
	}

	/**
	 * Stores only the id and the flag. They feed the ExpenseID that is posted and the ticket check
	 * on submit.
	 */
	private void spinnerCommonListner(String strTypeid,String strTypeValue,String strPeriodicflag,String l_strClaimExpenseTypeTableMastersCriteria)
	{
		
				l_strExpenseTypeID =strTypeid;
				l_strPeriodicflag =strPeriodicflag;
		
	}

	/**
	 * One claim-type row as shown in the spinner.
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
		 * This constructor leaves periodicflag null.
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
		 * Returns the spinner label, which the "Select" check on submit also compares.
		 */
		@Override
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
