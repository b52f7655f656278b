/*
 * Screen for approving or rejecting one claim. The claim ID comes from an intent extra or from
 * shared preferences. A confirmed Approve or Reject starts SendResponseAsyncTask, which posts the
 * claim ID, remark and action as a form to the stored server URL over HTTPS. It reads the last
 * "Reply" value from the JSON "results" array into l_strServerReply. Back on the UI thread,
 * ServerReplyAction saves and shows that reply, and for some replies marks the app unregistered
 * and stops upgpservice. onCreate must run before any submit, because it fills server_ipname,
 * app_version and progressBar.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimApproveSingleViewActivityActivity extends Activity {
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Written by postData on the worker thread and read in onPostExecute on the UI thread;
	 * AsyncTask runs onPostExecute only after doInBackground returns, so the read sees the new
	 * value.
	 */
	String l_strServerReply = "";
	/**
	 * Base URL read from the "CustUrl" preference; postData appends "/MDClaimApproval.do" to it.
	 */
	String server_ipname = "";
	String app_version = "";
	String l_strLocImgurlFromInternalstorage = "";
	ProgressBar progressBar;
	SharedPreferences settings;

	public ClaimApproveSingleViewActivityActivity() {
	}

	/**
	 * execute must get four strings in order: request id, claim ID, remark and action ("Approved"
	 * or "Rejected"); doInBackground copies them into the fields below.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
		int myProgress;

		String m_strIMEI = "", m_strMessage = "", m_strAction = "",
				m_strTicketID = "";

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... params) {
			// The bar jumps from 0 to 70 before the request starts and climbs to 100 in
			// onPostExecute; onProgressUpdate applies each value on the UI thread.
			while (myProgress < 70) {
				myProgress++;
				publishProgress(myProgress);
			}
			m_strIMEI = params[0];
			m_strTicketID = params[1];
			m_strMessage = params[2];
			m_strAction = params[3];
			postData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
			}

			// An empty reply covers a non-200 status, unparsable JSON, an empty "results" array
			// and an IOException, and all of these end in the same toast.
			if (!l_strServerReply.equals("")) {
				ServerReplyAction(l_strServerReply);
			} else {
				Toast.makeText(getApplicationContext(),
						"Error Contacting Server", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		/**
		 * Builds the request from the fields set in doInBackground, not from its argument.
		 */
		public void postData(String valueIWantToSend) {
			String url = server_ipname + "/MDClaimApproval.do";
			String result = "";

			HttpsURLConnection urlConnection = null;
			try {
				URL mUrl;
				mUrl = new URL(url);

				urlConnection = (HttpsURLConnection) mUrl.openConnection();
				SSLContext sc;
				// Null key and trust managers make the TLS context use the platform defaults; if
				// setup throws, the connection keeps its default socket factory.
				try {
					sc = SSLContext.getInstance("TLS");
					sc.init(null, null, new SecureRandom());
					urlConnection.setSSLSocketFactory(sc.getSocketFactory());

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Each timeout is 15 seconds, so a dead server fails within about 30 seconds at
				// most.
				urlConnection.setReadTimeout(15000);
				urlConnection.setConnectTimeout(15000);
				urlConnection.setRequestMethod("POST");
				urlConnection.setDoInput(true);
				urlConnection.setDoOutput(true);

				// The form keys must match what the server expects; the value sent as "imei" is
				// the request id from the first execute argument.
				HashMap<String, String> postDataParams = new HashMap<String, String>();

				// Add key/value pairs
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("ver", app_version);
				postDataParams.put("ClaimID", m_strTicketID);
				postDataParams.put("Remark", m_strMessage);
				postDataParams.put("action", m_strAction);
				CommonUtils comm = new CommonUtils();
				// The body is UTF-8 form text from CommonUtils.getPostDataString; the stream must
				// be closed before getResponseCode, which completes the request.
				OutputStream os = urlConnection.getOutputStream();
				BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
				writer.write(comm.getPostDataString(postDataParams));
				writer.flush();
				writer.close();
				os.close();

				int responseCode = urlConnection.getResponseCode();

				BufferedReader br = null;
				try {
					// Only a 200 response is read; any other code leaves result empty, and the
					// JSON parse below then yields an empty reply.
					if (responseCode == HttpsURLConnection.HTTP_OK) {
						String line;
						br = new BufferedReader(
								new InputStreamReader(
										urlConnection.getInputStream()));
						while ((line = br.readLine()) != null) {
							result += line;
						}
						br.close();
					} else {
						result = "";
					}
					// The connection is disconnected here and again in finally; a read error is
					// only logged, and result keeps the lines read so far.
					if (urlConnection != null) {
						urlConnection.disconnect();
					}
				} catch (Exception e) {
					Log.e("log_tag", "Error converting result " + e.toString());
				} finally {
					if (br != null) {
						try {
							br.close();
						} catch (IOException e2) {
						}
					}
					urlConnection.disconnect();
				}

				// Expects {"results":[{"Reply":...},...]}; the loop keeps the last entry, so
				// replies "OK" then "Done" give "Done", and an empty array leaves "".
				String Response_Code = "";
				try {
					JSONObject json_data = new JSONObject(result);
					JSONArray jArray = json_data.getJSONArray("results");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject json_data2 = jArray.getJSONObject(i);
						Response_Code = json_data2.getString("Reply");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				}

				String replyfromserver = "";
				if (!Response_Code.equals(null)) {
					replyfromserver = Response_Code;
					l_strServerReply = replyfromserver;
				}
			} catch (IOException e) {
				l_strServerReply = "";
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_approve_single_view_activity);
		// All values come from the same preferences file that ServerReplyStore writes to.
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		try {
			server_ipname = settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");
			l_strLocImgurlFromInternalstorage = settings
					.getString("LocalImgUrl", "");

			/***************************** Picture logo set *******************************/
			ImageView imageview = (ImageView) findViewById(R.id.logo);
			File mFileTemp = new File(l_strLocImgurlFromInternalstorage);
			if (mFileTemp.exists()) {
				Bitmap bitmap = BitmapFactory
						.decodeFile(mFileTemp.getAbsolutePath());
				imageview.setImageBitmap(bitmap);
			} else {
				imageview.setImageResource(R.drawable.unopoint_logo);
			}

			/***************************** END here *******************************/
		} catch (Exception e) {
		}
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);

		// An extras bundle replaces the stored claim ID; if the bundle lacks "Claim_ID", getString
		// returns null and the label shows "Claim ID: null".
		String l_strClaimIdList = settings.getString("Claim_ID", "");
		Bundle l_objActivityData = getIntent().getExtras();
		if (l_objActivityData != null) {
			l_strClaimIdList = l_objActivityData.getString("Claim_ID");
		}
		// The hidden field carries the claim ID to both submit handlers, which read it back from
		// here.
		EditText editcustid = (EditText) findViewById(R.id.txt_claimid);
		editcustid.setText(l_strClaimIdList);
		editcustid.setVisibility(View.GONE);

		TextView lblclaimid = (TextView) findViewById(R.id.lblclaimid);
		lblclaimid.setText("Claim ID: " + l_strClaimIdList);

		// Shows the reply saved by ServerReplyStore from an earlier submission.
		lblclaimid = (TextView) findViewById(R.id.lblServerReply);
		lblclaimid.setText("Last Server Reply: "
				+ settings.getString("ServerReplyStoreClaimApproval", ""));

		// This will remove focus from edit text and safe keyboard will not
		// appear
		Button concompletingestimatedate = (Button) findViewById(R.id.but_submitApprove);
		concompletingestimatedate.setFocusable(true);
		concompletingestimatedate.setFocusableInTouchMode(true);
		concompletingestimatedate.requestFocus();

	}

	/**
	 * Checks the claim ID and then asks for confirmation; the network call only starts from the
	 * dialog's Yes handler, with action "Approved".
	 */
	public void onClickSubmitApprove(View v) {

		EditText edit = (EditText) findViewById(R.id.txt_claimid);
		String l_strClaimID = edit.getText().toString();

		EditText editmaterialcost = (EditText) findViewById(R.id.txt_comment);
		String l_stRemark = editmaterialcost.getText().toString( );

		// Only an empty claim ID is refused; the remark may be empty.
		if (l_strClaimID != null && l_strClaimID.length() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please enter proper Claim ID", Toast.LENGTH_LONG).show();
			return;
		}

		if (l_stRemark == null || l_stRemark.length() == 0) {
		}

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("Confirm Claim ID");
		// Not cancelable, so the dialog closes only through Yes or No.
		builder1.setMessage("Click yes to continue")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(), 0);

								// The comment and claim ID are read again when Yes is tapped, so
								// edits made while the dialog was open are the ones sent.
								EditText editcomment = (EditText) findViewById(R.id.txt_comment);
								String l_strComment = editcomment.getText()
										.toString();

								EditText editclaimid = (EditText) findViewById(R.id.txt_claimid);
								String l_strClaimId = editclaimid.getText()
										.toString();

								// A new request id is made for each confirmed submission and goes
								// as the task's first parameter.
								String request_id = RandomNumberGeneration
										.GetRandomNumber(ClaimApproveSingleViewActivityActivity.this);

								// Each Yes starts a new task instance, since an AsyncTask can run
								// only once.
								new SendResponseAsyncTask()
										.execute(request_id + "",
												l_strClaimId + "",
												l_strComment + "", "Approved");
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Toast.makeText(getApplicationContext(),
								"Approval sending cancelled", Toast.LENGTH_LONG)
								.show();

						dialog.cancel();
					}
				});

		// Create the AlertDialog object and show it
		AlertDialog alert11 = builder1.create();

		alert11.show();
	}

	/**
	 * Same flow as onClickSubmitApprove, but it sends the action "Rejected" and has its own cancel
	 * message.
	 */
	public void onClickSubmitReject(View v) {

		EditText edit = (EditText) findViewById(R.id.txt_claimid);
		String l_strClaimID = edit.getText().toString();

		EditText editmaterialcost = (EditText) findViewById(R.id.txt_comment);
		String l_stRemark = editmaterialcost.getText().toString();

		if (l_strClaimID != null && l_strClaimID.length() == 0) {
			Toast.makeText(getApplicationContext(),
					"Please enter proper Claim ID", Toast.LENGTH_LONG).show();
			return;
		}

		if (l_stRemark == null || l_stRemark.length() == 0) {
		}

		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		builder1.setTitle("Confirm Claim ID");
		builder1.setMessage("Click yes to continue")
				.setCancelable(false)
				.setPositiveButton("Yes",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(), 0);

								EditText editcomment = (EditText) findViewById(R.id.txt_comment);
								String l_strComment = editcomment.getText()
										.toString();

								EditText editclaimid = (EditText) findViewById(R.id.txt_claimid);
								String l_strClaimId = editclaimid.getText()
										.toString();

								String request_id = RandomNumberGeneration
										.GetRandomNumber(ClaimApproveSingleViewActivityActivity.this);

								new SendResponseAsyncTask().execute(
										request_id + "", l_strClaimId + "",
										l_strComment + "", "Rejected");
							}
						})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Toast.makeText(getApplicationContext(),
								"Reject sending cancelled", Toast.LENGTH_LONG)
								.show();

						dialog.cancel();
					}
				});

		// Create the AlertDialog object and show it
		AlertDialog alert11 = builder1.create();

		alert11.show();
	}

	/**
	 * Saves the raw reply so that onCreate can show it next time; commit writes synchronously
	 * before returning.
	 */
	public void ServerReplyStore(String reply) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor1 = settings.edit();

		TextView lblclaimid = (TextView) findViewById(R.id.lblServerReply);
		lblclaimid.setText("Last Server Reply: " + reply);

		editor1.putString("ServerReplyStoreClaimApproval", reply);
		editor1.commit();
	}

	/**
	 * Stores the reply, then works on l_strServerReply; from onPostExecute both hold the same
	 * string.
	 */
	public void ServerReplyAction(String reply) {

		ServerReplyStore(reply);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor1 = settings.edit();

		// Only reached if the field is empty; it is replaced by a message so the toast is not
		// blank.
		if (l_strServerReply.equals("")) {
			l_strServerReply = "Error Connecting Server, Check internet connection";
		}

		// "UpdateApp" sets RegisterStatus to "UnRegistered", stops upgpservice and swaps in an
		// update message for the toast.
		if (l_strServerReply.equals("UpdateApp")) {
			editor1.putString("RegisterStatus", "UnRegistered");
			editor1.commit();

			// Service Stop
			Intent startServiceUno = new Intent(
					ClaimApproveSingleViewActivityActivity.this,
					upgpservice.class);
			stopService(startServiceUno);

			l_strServerReply = "Please Update Application";
		}

		// "Unregister" clears registration and stops the service like above, but the toast shows
		// the raw reply.
		if (l_strServerReply.equals("Unregister")) {
			editor1.putString("RegisterStatus", "UnRegistered");
			editor1.commit();

			// Service Stop
			Intent startServiceUno = new Intent(
					ClaimApproveSingleViewActivityActivity.this,
					upgpservice.class);
			stopService(startServiceUno);
		}

		// Shows the final text, which is the server reply unless one of the cases above replaced
		// it.
		Toast.makeText(this, l_strServerReply, Toast.LENGTH_LONG).show();

	}

}
