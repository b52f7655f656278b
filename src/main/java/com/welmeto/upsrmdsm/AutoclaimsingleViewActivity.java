/*
 * Shows one travel claim for a ticket and submits it to the server as a multipart HTTPS POST, with
 * an optional image attachment. onCreate reads the server URL, app version and logo path from
 * shared preferences, and the ticket id, distance, create flag and type id from the intent. It
 * then fills the travel-mode spinner from a local table. Picking a mode sets the amount to
 * distance times the mode's type id. A background task posts the claim and writes the reply into
 * l_strServerReply, which onPostExecute hands to ServerReplyAction on the UI thread.
 * GetMastersDataAsyncTask refreshes the local mode table from the server and then refills the
 * spinner.
 */
package com.welmeto.upsrmdsm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoclaimsingleViewActivity extends AppCompatActivity {
	/**
	 * Shared-preferences file that onCreate reads and that ServerReplyStore and ServerReplyAction
	 * write.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Request code that onClickFileUpload sends and onActivityResult matches.
	 */
	private static final int FILE_SELECT_CODE = 0;
	SharedPreferences settings;
	ProgressBar progressBar;
	/**
	 * l_strFilePathName is the attachment path given to the submit task; while it is empty,
	 * postData writes no file part.
	 */
	String l_strFilePathName = "", l_strTakePicFilePath = "";
	/**
	 * l_strServerReply is written by postData on the background thread and read by onPostExecute
	 * and ServerReplyAction on the UI thread.
	 */
	String l_strServerReply = "", server_ipname = "", app_version = "";
	/**
	 * l_strCreateflag starts as empty text, so the editable layout is shown when the intent has no
	 * extras.
	 */
	String l_strCreateflag = "", l_strTicketID = "",l_strTypeID="";
	/**
	 * l_strDistance comes from the intent and is parsed as a double in the spinner listener;
	 * l_strTravlingID holds the last selected type id.
	 */
	String l_strDistance,l_strAmount="",l_strTravlingID="";

	/**
	 * File names for the label; a name taken from a File_Path result extra is preferred over one
	 * resolved from the content URI.
	 */
	String TakePicfilenamefordisplay = "", Browsefilenamefordisplay = "";
	String l_strLocImgurlFromInternalstorage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autoclaimsingle_view);
		// Mode 0 is MODE_PRIVATE.
		SharedPreferences sharedPrefs = getSharedPreferences(PREFS_NAME, 0);
		// Any failure while reading preferences or decoding the logo is swallowed, so the screen
		// still opens.
		try {
			server_ipname = sharedPrefs.getString("CustUrl", "");
			app_version = sharedPrefs.getString("Appver", "");
			l_strLocImgurlFromInternalstorage = sharedPrefs.getString("LocalImgUrl", "");
			ImageView imageview = (ImageView) findViewById(R.id.logo);  //display the logo image on tab
			File newFile = new File(l_strLocImgurlFromInternalstorage);
			// An empty or missing stored path fails exists(), which falls back to the bundled
			// logo.
			if (newFile.exists())
				imageview.setImageBitmap(BitmapFactory.decodeFile(newFile.getAbsolutePath()));
			else
				imageview.setImageResource(R.drawable.unopoint_logo);
		} catch (Exception e) {
		}

		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			l_strTicketID = extras.getString("Ticketid");
			l_strDistance = extras.getString("Distance");
			l_strCreateflag = extras.getString("Createflag");
			l_strTypeID= extras.getString("TypeID");
		}

		// "Claim Created" makes the screen view-only by hiding submit, browse, progress and the
		// reply and file labels; any other flag shows them.
		if (l_strCreateflag.equals("Claim Created")) {
			Button but_Response = (Button) findViewById(R.id.but_submit);
			but_Response.setVisibility(View.GONE);
			Button but_Browse = (Button) findViewById(R.id.but_browse);
			but_Browse.setVisibility(View.GONE);
			progressBar.setVisibility(View.GONE);
			TextView txtlastsreverreply = (TextView) findViewById(R.id.lblServerReply);
			txtlastsreverreply.setVisibility(View.GONE);
			TextView lblfilename = (TextView) findViewById(R.id.lblfilename);
			lblfilename.setVisibility(View.GONE);
			TextView lblfilesize = (TextView) findViewById(R.id.lblfilesize);
			lblfilesize.setVisibility(View.GONE);
		} else {
			Button but_Response = (Button) findViewById(R.id.but_submit);
			but_Response.setVisibility(View.VISIBLE);
			Button but_Browse = (Button) findViewById(R.id.but_browse);
			but_Browse.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			TextView txtlastsreverreply = (TextView) findViewById(R.id.lblServerReply);
			txtlastsreverreply.setVisibility(View.VISIBLE);
			TextView lblfilename = (TextView) findViewById(R.id.lblfilename);
			lblfilename.setVisibility(View.VISIBLE);
			TextView lblfilesize = (TextView) findViewById(R.id.lblfilesize);
			lblfilesize.setVisibility(View.VISIBLE);
		}

		// The ticket id is kept in a hidden EditText, while lbltktid displays it.
		EditText tktid = (EditText) findViewById(R.id.tktid);
		tktid.setText(l_strTicketID);
		tktid.setVisibility(View.GONE);

		TextView lbltktid = (TextView) findViewById(R.id.lbltktid);
		lbltktid.setText("Ticket ID: " + l_strTicketID);

		Button but_Browse = (Button) findViewById(R.id.but_browse);
		but_Browse.setFocusable(true);
		but_Browse.setFocusableInTouchMode(true);
		but_Browse.requestFocus();
		// Fills the travel-mode spinner from the local table; selecting a mode then fills the
		// distance and amount fields.
		PopulateSpinner("travlemodemaster_tm");


	}
	/**
	 * Builds an item array one slot larger than the cursor's row count and attaches it to the
	 * travel-mode spinner; any exception is printed and the spinner is left as it was.
	 */
	private void PopulateSpinnerProductcategorey_tv(String l_strFlag){
		Spinner spinnertravl = null;

		if(l_strFlag.equals("travlemodemaster_tm"))
			spinnertravl= (Spinner) AutoclaimsingleViewActivity.this.findViewById(R.id.spinSelecttravlling);

		try{
			SQLConAutoclaimView dbConnet = new SQLConAutoclaimView(this);
			dbConnet.open();

			// Uses the two-argument readEntry1 overload, passing both the table name and the flag.
			Cursor	l_cCursor = dbConnet.readEntry1("travlemodemaster_tm",l_strFlag);
			int	l_iRecordCount = l_cCursor.getCount();
			final MyData[] items_select = new MyData[l_iRecordCount+1];

			for(int i=0;i<=l_iRecordCount;i++){
				if(i==0){
					if(l_strFlag.equals("travlemodemaster_tm")){
					}
				}
			}
			ArrayAdapter<MyData> adapter2 = new ArrayAdapter<MyData>(this,android.R.layout.simple_spinner_item, items_select);
			adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnertravl.setAdapter(adapter2);
			spinnertravl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
					MyData l_mItem = items_select[pos];
					l_mItem.getTypevalue();
					Spinner spinSelected = (Spinner) findViewById(R.id.spinSelecttravlling);
					spinSelected.getSelectedItem().toString();
				}

				public void onNothingSelected(AdapterView<?> parent) {
					// do nothing
				}
			});
		}catch (Exception Ex){
			Ex.printStackTrace();
		}
	}
	/**
	 * Reads the File_Path extra and computes its size in whole kilobytes by integer division, so
	 * 2560 bytes gives 2; a missing extra or any other failure is ignored.
	 */
	public void onResume() {
		super.onResume();
		String filePath = "";
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				filePath = extras.getString("File_Path");
			}
			File file = new File(filePath);
			long file_size = file.length() / 1024;
		} catch (Exception Ex) {
		}

	}

	/**
	 * Collects description, amount and selected mode, and requires a spinner position above 0. It
	 * then starts SendResponseAsyncTask with the intent's type id and the current attachment path.
	 */
	public void onClickSubmitResponse(View view) {

		EditText editTicketID = (EditText) findViewById(R.id.tktid);
		String TktID = editTicketID.getText().toString();

		EditText editdisription = (EditText) findViewById(R.id.disription);
		String disription = editdisription.getText().toString();

		EditText editudamount = (EditText) findViewById(R.id.amount);
		String amount = editudamount.getText().toString();

		Spinner spinModes = (Spinner) findViewById(R.id.spinSelecttravlling);

		// String.valueOf gives the selected MyData's toString text, or "null" when nothing is
		// selected.
		String l_strspinModes = String.valueOf(spinModes.getSelectedItem());
		// Position 0 counts as no mode chosen, so a toast is shown and nothing is sent.
		if(spinModes.getSelectedItemPosition() > 0 )

		{

		}else{
			Toast.makeText(getApplicationContext(), "Please select Travelling Mode", Toast.LENGTH_LONG).show();
			return;
		}

		EditText et = (EditText) findViewById(R.id.tktid);
		// The value from RandomNumberGeneration.GetRandomNumber is sent as the imei form field.
		String imeiID = RandomNumberGeneration.GetRandomNumber(this) + "";
		SendResponseAsyncTask sendLoginReq = new SendResponseAsyncTask();
		// Argument order must match the params indices 0 to 5 read in doInBackground.
		sendLoginReq.execute(imeiID, l_strTypeID, l_strFilePathName,amount,disription,l_strspinModes);
	}

	/**
	 * Opens a chooser for image content; the pick returns to onActivityResult under
	 * FILE_SELECT_CODE.
	 */
	public void onClickFileUpload(View view) {
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(Intent.createChooser(intent, "Select File"), FILE_SELECT_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == FILE_SELECT_CODE) {
			if (resultCode == RESULT_OK) {
				try {
					// When the result has no File_Path extra, getStringExtra returns null and new
					// File(null) throws, which is caught. The name from an earlier pick then
					// stays.
					l_strTakePicFilePath = data.getStringExtra("File_Path");
					File file = new File(l_strTakePicFilePath);
					TakePicfilenamefordisplay = file.getName();
				} catch (Exception Ex) {
				}
				// Get the Uri of the selected file
				try {
					// Resolves the returned URI to a file path; if that fails, the browse name
					// keeps its previous value.
					Uri uri = data.getData();
					try {
						l_strFilePathName = getPath(this, uri);
						File myFile = new File(l_strFilePathName);
						Browsefilenamefordisplay = myFile.getName();
					} catch (Exception Ex) {
					}
					TextView filename = (TextView) findViewById(R.id.lblfilename);
					TextView filesize = (TextView) findViewById(R.id.lblfilesize);
					// A File_Path name takes precedence and also replaces l_strFilePathName. Size
					// uses integer division by 1000, so 153600 bytes shows as "153kb".
					if (!TakePicfilenamefordisplay.equals("")) {
						filename.setText("File/Picture Name: " + TakePicfilenamefordisplay);

						File file_size = new File((l_strTakePicFilePath));
						long size = (file_size.length() / 1000);
						String l_strsize = String.valueOf(size);
						filesize.setText("File/Picture Size: " + l_strsize +"kb");
						l_strFilePathName = l_strTakePicFilePath;
					} else {
						filename.setText("File/Picture Name: " + Browsefilenamefordisplay);

						File file_size = new File((l_strFilePathName));
						long size = (file_size.length() / 1000);
						String l_strsize = String.valueOf(size);
						filesize.setText("File/Picture Size: " + l_strsize +"kb");
					}

				} catch (Exception ex) {
					// Any failure while updating the labels shows this toast and returns before
					// the superclass call.
					Toast.makeText(getApplicationContext(), "Please Try To Access File From Gallery,File Manager", Toast.LENGTH_LONG).show();
					return;
				}
			}
		}
		// The superclass call is guarded so that a failure in it only shows the toast.
		try {
			super.onActivityResult(requestCode, resultCode, data);
		} catch (Exception ex1) {
			Toast.makeText(getApplicationContext(), "Please Try To Access File From Gallery,File Manager", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * A content URI is resolved by querying its "_data" column and returning the first row's
	 * value. A file URI returns its path. Every other scheme, an empty result or a failed query
	 * (including a null cursor) returns null, and the cursor is closed in finally.
	 */
	public static String getPath(Context context, Uri uri)
			throws URISyntaxException {
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			String[] projection = {"_data"};
			Cursor cursor = null;
			try {
				cursor = context.getContentResolver().query(uri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					return cursor.getString(column_index);
				}
			} catch (Exception e) {
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/**
	 * Runs the claim upload off the UI thread, moving the shared progress bar to 40 before the
	 * request and to 100 afterwards.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
		int myProgress;
		String m_strIMEI = "", m_strTypeID = "",m_strFilePathName="",m_strAmount="",m_strDisription="",m_strtravllingmode="";

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... params) {

			// Forty steps of 100 ms each delay the request by about four seconds.
			while (myProgress < 40) {
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(100);
			}
			// The fields must be set before postData, because postData reads them rather than its
			// argument.
			m_strIMEI = params[0];
			m_strTypeID = params[1];
			m_strFilePathName=params[2];
			m_strAmount=params[3];
			m_strDisription=params[4];
			m_strtravllingmode=params[5];
			postData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {

			// Runs on the UI thread: the 60 steps from 40 to 100 sleep about 120 ms in total.
			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
				SystemClock.sleep(2);
			}

			// An empty reply, such as one from an empty "results" array, skips ServerReplyAction,
			// so no toast or navigation happens.
			if (!l_strServerReply.equals("")) {
				ServerReplyAction(l_strServerReply);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}
		/**
		 * Builds the multipart body in this order: an optional file part named "thefile" typed
		 * image/jpeg, one text/plain part per form field, and the closing boundary.
		 */
		public void postData(String valueIMEI) {

			// Each field is kept whole as "key=value" and split at its first '=' below, so a value
			// may contain '&' or '='.
			String[]	l_strFormData = {"action=CreateClaim",
													"imei="+m_strIMEI,
													"ver="+app_version,
													"TypeID="+m_strTypeID,
													"Amount="+m_strAmount,
													"Description="+m_strDisription,
													"Mode="+m_strtravllingmode};

			String attachmentName = "thefile";
			String crlf = "\r\n";
			String twoHyphens = "--";
			// The boundary is the current time in milliseconds wrapped in five asterisks on each
			// side.
			String boundary = "*****" + Long.toString(System.currentTimeMillis()) + "*****";

			try {

				// The cast requires the stored server URL to be https; any other scheme throws and
				// ends in the outer catch with an error reply.
				URL url = new URL(server_ipname + "/MDAutoClaimAction.do");
				HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				try {
				    // init with null managers uses the platform's default key and trust managers;
				    // on failure the connection keeps its default socket factory.
				    SSLContext sc;
				    sc = SSLContext.getInstance("TLS");
				    sc.init(null, null, new SecureRandom()); 
				    urlConnection.setSSLSocketFactory(sc.getSocketFactory());
				  //SSL Implementation
				} catch (Exception e) {
				  e.printStackTrace();
				}  
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);
				urlConnection.setUseCaches(false);
				urlConnection.setRequestMethod("POST");

				urlConnection.setRequestProperty("Connection", "Keep-Alive");
				urlConnection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
				urlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

				DataOutputStream request = null;
				try {
					request = new DataOutputStream(urlConnection.getOutputStream());
				} catch (Exception Ex) {
					Ex.printStackTrace();
				}

				FileInputStream fileInputStream = null;
				try {
					// The part's filename is the text after the last '/', so "/sdcard/DCIM/a.jpg"
					// sends "a.jpg".
					if (!m_strFilePathName.equals("")) {
						File sourceFile = new File(m_strFilePathName);
						fileInputStream = new FileInputStream(sourceFile);
						String file_name[] = m_strFilePathName.split("/");
						int len = file_name.length - 1;
						request.writeBytes(twoHyphens + boundary + crlf);
						request.writeBytes("Content-Disposition: form-data; name=\"" + attachmentName + "\"; filename=\""+ file_name[len] + "\"" + crlf);
						request.writeBytes("Content-Type: " + "image/jpeg" + crlf);
						request.writeBytes("Content-Transfer-Encoding: binary" + crlf);
						request.writeBytes(crlf);
						// Copies the file in chunks of at most 1 MB sized by available(). For a
						// 2.5 MB file this gives 1 MB, 1 MB and 0.5 MB; then available() is 0 and
						// a zero-length read returns 0, which ends the loop.
						int bytesAvailable = fileInputStream.available();

						int maxBufferSize = 1024 * 1024;
						int bufferSize = Math.min(bytesAvailable, maxBufferSize);

						byte[] buffer = new byte[bufferSize];

						int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
						while (bytesRead > 0) {
							request.write(buffer, 0, bufferSize);
							bytesAvailable = fileInputStream.available();
							bufferSize = Math.min(bytesAvailable, maxBufferSize);
							bytesRead = fileInputStream.read(buffer, 0, bufferSize);
						}
						request.writeBytes(crlf);
					}
				} catch (Exception Ex) {
					// Errors opening or reading the file are only printed, and the text fields are
					// still written.
					Ex.printStackTrace();
				}

				for (String s : l_strFormData)

				{
					request.writeBytes(twoHyphens + boundary + crlf);
					// The limit of 2 keeps any further '=' characters inside the value.
					String[] keyvaluepair = s.split("=", 2);
					request.writeBytes("Content-Disposition: form-data; name=\""
							+ keyvaluepair[0] + "\"" + crlf);
					request.writeBytes("Content-Type: text/plain" + crlf);
					request.writeBytes(crlf);

					try {
						// A key with an empty value splits to an empty second element, because
						// "Amount=".split("=", 2) yields ["Amount", ""], so an empty body is written.
						request.writeBytes(keyvaluepair[1]);
					} catch (Exception e) //If Key don't have any value, then it will handle
					{
						request.writeBytes("");
					}
					request.writeBytes(crlf);
				}

				// The closing delimiter is the boundary followed by two hyphens.
				request.writeBytes(twoHyphens + boundary + twoHyphens + crlf);

				String res;
				try {
					// getInputStream sends the request and waits for the response. The finally
					// block closes the file and request streams and disconnects whether or not
					// reading succeeded.
					InputStream responseStream = urlConnection.getInputStream();
					res = convertStreamToString(responseStream);
					responseStream.close();
				} finally {
					try {
						// When there was no attachment, fileInputStream is null; the resulting
						// exception is swallowed here.
						fileInputStream.close();
					} catch (Exception Ex) {
					}
					try {
						request.flush();
						request.close();
					} catch (Exception Ex) {
					}

					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				}

				// Expects an object with a "results" array, and the last element's "Reply" wins.
				// For example, [{"Reply":"A"},{"Reply":"Success"}] gives "Success", and an empty
				// array gives empty text.
				String	l_strReply = "";
				try {
					JSONObject theMainJSONObj = new JSONObject(res);
					JSONArray results = theMainJSONObj.getJSONArray("results");
					for (int i = 0; i <results.length(); i++) {

						l_strReply = results.getJSONObject(i).getString("Reply");

					}

				} catch (JSONException e)
				{
					e.printStackTrace();
					// A malformed or non-object body becomes an "Error Connecting Server:" reply
					// carrying the JSON error message.
					l_strReply = "Error Connecting Server:" + e.getMessage();
				} catch (ParseException e) {
					e.printStackTrace();
				}
					// This assignment also runs when parsing failed, carrying the parse error text.
					l_strServerReply = l_strReply;
				
			} catch (Exception ex) {
				// Connection, cast, write and read failures all end here and become an error
				// reply, so the UI still reports something.
				Log.e("MultipartRequest", "Multipart Form Upload Error");
				ex.printStackTrace();
				l_strServerReply = "Error Connecting Server:"+ex.getMessage();
			}
		}

		/**
		 * Concatenates the lines without separators, so line breaks in the response are dropped,
		 * and closes the stream before returning.
		 */
		private String convertStreamToString(InputStream is) {
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			StringBuilder sb = new StringBuilder();
			String line = null;
			try {
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return sb.toString();
		}

	}

	/**
	 * Shows the reply in lblServerReply and stores it under "ServerReplyStoreETA"; commit writes
	 * synchronously.
	 */
	public void ServerReplyStore(String l_strLasServerReply) {

		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();

		TextView txtlastsreverreply = (TextView) findViewById(R.id.lblServerReply);
		txtlastsreverreply.setText("Last Server Reply: " + l_strLasServerReply);

		editor.putString("ServerReplyStoreETA", l_strLasServerReply);
		// Commit the edits!
		editor.commit();
	}

	/**
	 * Stores the raw reply first, so the stored text is not the rewritten update message. It then
	 * branches on the l_strServerReply field, which is what this activity passes in.
	 */
	public void ServerReplyAction(String l_strLasServerReply) {
		ServerReplyStore(l_strLasServerReply);
		Context context = this;
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();

		if (l_strServerReply.equals(""))
		     l_strServerReply = "Error Connecting Server, Check internet connection";

		// "UpdateApp" and "Unregister" both mark the app as UnRegistered and stop upgpservice;
		// only "UpdateApp" also replaces the toast text.
		if (l_strServerReply.equals("UpdateApp"))
		{
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();

			Intent i = new Intent(this, upgpservice.class);
			stopService(i);

			l_strServerReply = "Please Update Application";
		}

	    if (l_strServerReply.equals("Unregister"))
	    {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit(); 
			
			Intent i = new Intent(this, upgpservice.class);
		    stopService(i);
     	}
	  
	   // On "Success", CLEAR_TOP with SINGLE_TOP returns to the MainMenuActivity already on the
	   // task stack, removing the activities above it.
	   if (l_strServerReply.equals("Success"))
	   {
		   Intent i = new Intent(this, MainMenuActivity.class);
		   i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		   startActivity(i); 
	   }

		// The toast shows the final text in every case, including after navigating away.
		Toast.makeText(context,l_strServerReply, Toast.LENGTH_LONG	).show();
	}

	/**
	 * Opens SQLConCMDBMasters and adds one typeid/typevalue row to the named table; the return
	 * value is always 0.
	 */
	public float addRecordToDB(String typeid, String typevalue,String l_strTableName) {
		float switchvalue=0;
		SQLConCMDBMasters dbConnet = new SQLConCMDBMasters(this);
		dbConnet.open();
		dbConnet.addRecord(new SQLDataMasters(typeid, typevalue), l_strTableName);

		return switchvalue;
	}

	/**
	 * Deletes every row of the named table; the return value is always 0.
	 */
	public float DeleteFromDB(String l_strTableName) {
		float switchvalue=0;
		SQLConCMDBMasters dbConnet = new SQLConCMDBMasters(this);
		dbConnet.open();
		dbConnet.deleteAllRecords(l_strTableName);

		return switchvalue;
	}

	/**
	 * Creates one MyData per cursor row from column 0 (type id) and column 1 (type value). Values
	 * are read before the first moveToNext, so this relies on readEntry1 returning the cursor
	 * already on its first row.
	 */
	private void PopulateSpinner(final String l_strFlag){
		Spinner spinnertravl = null;

		// Only the "travlemodemaster_tm" flag finds a spinner to fill.
		if(l_strFlag.equals("travlemodemaster_tm"))
			spinnertravl= (Spinner) AutoclaimsingleViewActivity.this.findViewById(R.id.spinSelecttravlling);

		SQLConAutoclaimView dbConnet = new SQLConAutoclaimView(this);
		dbConnet.open();

		Cursor	l_cCursor = dbConnet.readEntry1(l_strFlag);
		int	l_iRecordCount = l_cCursor.getCount();

		final MyData[] items = new MyData[l_iRecordCount];

		for(int i=0;i<l_iRecordCount;i++){
			items[i] = new MyData(l_cCursor.getString(0),l_cCursor.getString(1));
			l_cCursor.moveToNext();
		}
		l_cCursor.close();
		ArrayAdapter<MyData> adapter2 = new ArrayAdapter<MyData>(this,android.R.layout.simple_spinner_item, items);
		adapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnertravl.setAdapter(adapter2);
		spinnertravl.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
				// the id param will be the Id of your combo item
				MyData l_mItem = items[pos];
				String l_strTypeID= l_mItem.getTypeid();
				String l_strTypeValue = l_mItem.getTypevalue();
				// Type id "0" leaves distance and amount as they are. Any other id is parsed as a
				// per-unit rate: distance "12.5" with type id "8" writes 100.0 into the amount
				// field.
				if(l_strTypeID.equals("0")){


				}else {
					EditText l_editTravlingkm = (EditText) findViewById(R.id.distance);
					l_editTravlingkm.setText(l_strDistance);
					double l_lDistance = Double.parseDouble(l_strDistance);
					double l_lTravlingRate = Double.parseDouble(l_strTypeID);
					double l_lTravlingamt = l_lDistance * l_lTravlingRate;
					EditText l_editTravlingamt = (EditText) findViewById(R.id.amount);
					l_editTravlingamt.setText(Double.toString(l_lTravlingamt));
				}
				// Stores the selected type id in l_strTravlingID.
				spinnerCommonListner(l_strTypeID, l_strTypeValue, l_strFlag);
			}
			public void onNothingSelected(AdapterView<?> parent) {
				// do nothing
			}
		});
	}

	private void spinnerCommonListner(String theCriteria, String criteriaValue, String criteria){
		l_strTravlingID = theCriteria;
	}

	/**
	 * Fetches the travel-mode list for the given table and imei, replaces the local rows, then
	 * refills the spinner on the UI thread; it publishes no progress.
	 */
	private class GetMastersDataAsyncTask extends AsyncTask<String, Integer, Double> {
		int myProgress = 0;
		String m_strIMEI = "", m_strTableName="travlemodemaster_tm";

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}
		@Override
		protected Double doInBackground(String... params) {

			m_strIMEI = params[0];
			m_strTableName = params[1];

			postData(params[0]);

			return null;
		}
		@Override
		protected void onPostExecute(Double result) {
			PopulateSpinner(m_strTableName);
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		/**
		 * IO and protocol failures are swallowed, leaving l_strServerReply unchanged;
		 * onPostExecute still refills the spinner from the existing local rows.
		 */
		public void postData(String valueIMEI) {

			try {
				String serverURL = server_ipname + "//MDQueryLimitedMasters.do";
				// Connect to the web server
				URL url = new URL(serverURL);

				// The criteria, imei and ver fields are form-encoded by
				// CommonUtils.getPostDataString and written as UTF-8.
				HashMap<String, String> postDataParams = new HashMap<String, String>();
				postDataParams.put("criteria", m_strTableName);
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("ver", app_version);


				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
				try {
				    SSLContext sc;
				    sc = SSLContext.getInstance("TLS");
				    sc.init(null, null, new SecureRandom()); 
				    conn.setSSLSocketFactory(sc.getSocketFactory());
				  //SSL Implementation
				} catch (Exception e) {
				  e.printStackTrace();
				}    
				// Connect and read each time out after 15 seconds.
				conn.setReadTimeout(15000);
				conn.setConnectTimeout(15000);
				conn.setRequestMethod("POST");
				conn.setDoInput(true);
				conn.setDoOutput(true);

				CommonUtils cu = new CommonUtils();
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.write(cu.getPostDataString(postDataParams));

				writer.flush();
				writer.close();
				os.close();

				int responseCodeAtt = 0;
				String reponseResultAtt="";
				// A non-200 status leaves the body empty, so JSON parsing fails below and the
				// local table is not touched.
				responseCodeAtt = conn.getResponseCode();
				try {
					if (responseCodeAtt == HttpsURLConnection.HTTP_OK) {
						String line;
						BufferedReader br = new BufferedReader(
								new InputStreamReader(conn.getInputStream()
								)
						);
						while ((line = br.readLine()) != null) {
							reponseResultAtt += line;
						}
					} else {
						reponseResultAtt = "";
					}
				} catch (Exception e) {
					Log.e("log_tag", "Error converting result " + e.toString());
				}

				String	l_strReply = "";
				try
				{
					// Rows are deleted only after "ModeList" is found, so a reply without it keeps
					// the old rows. If a later element lacks "typeid", the table stays partly
					// refilled.
					JSONObject jsonLoginObj = new JSONObject(reponseResultAtt);
					JSONArray modeList = jsonLoginObj.getJSONArray("ModeList");

					DeleteFromDB((m_strTableName));
					for (int i = 0; i <modeList.length(); i++) {

						addRecordToDB(""+modeList.getJSONObject(i).getString("typeid"), ""+modeList.getJSONObject(i).getString("typevalue"), (m_strTableName));

					}
					l_strReply = jsonLoginObj.getString("Reply");

				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// l_strServerReply receives the "Reply" value, or empty text if parsing failed
				// before it was read.
				if(!(l_strReply.equals(null))) {
					l_strServerReply = l_strReply;

				}

			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			}
		}

	}
	
}
