package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reassigns a ticket to another engineer, chosen from the engineer master rmwiseenggmaster_rem
 * that the ticket sync stores. The choice is posted to MDTicketReassign.do and the server's reply
 * is shown and kept for the next visit.
 */
public class TechnicianReassignActivity extends Activity {

	public static final String PREFS_NAME = "UnoPointGeoPosition";
	String l_strServerReply = "";
	String server_ipname = "";
	String app_version = "";
	String l_strTicketID = "";
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_technician_reassign);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		try {
			server_ipname = settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");
			ImageView myImageView = (ImageView) findViewById(R.id.logo);
			File imgFile = new File(settings.getString("LocalImgUrl", ""));
			if (imgFile.exists()) {
				myImageView.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
			} else {
				myImageView.setImageResource(R.drawable.unopoint_logo);
			}
		} catch (Exception e) {
		}
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			l_strTicketID = extras.getString("Ticket_ID");
		}
		TextView lbltktid = (TextView) findViewById(R.id.lbltktid);
		lbltktid.setText("Ticket ID: " + l_strTicketID);

		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply: " + settings.getString("ServerReplyStoreTechReassign", ""));

		PopulateSpinner();
	}

	/**
	 * Engineers as in TicketViewWithFreezedHeaderActivity: "Select Engineer" (id "0") first, then
	 * the stored rows.
	 */
	private void PopulateSpinner() {
		SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
		entry.open();
		Cursor cursor = entry.readEntry("rmwiseenggmaster_rem");
		MyData[] items = new MyData[cursor.getCount() + 1];
		items[0] = new MyData("0", "Select Engineer");
		for (int i = 1; i < items.length; i++) {
			items[i] = new MyData(cursor.getString(0), cursor.getString(1));
			cursor.moveToNext();
		}
		cursor.close();
		entry.close();
		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		((Spinner) findViewById(R.id.spinSelectRMWiseEngg)).setAdapter(adapter);
	}

	public void onClickSubmitResponse(View v) {
		if (l_strTicketID == null || l_strTicketID.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please enter proper Ticket ID", Toast.LENGTH_LONG).show();
			return;
		}
		final MyData engg = (MyData) ((Spinner) findViewById(R.id.spinSelectRMWiseEngg)).getSelectedItem();
		if (engg.getTypeid().equals("0")) {
			Toast.makeText(getApplicationContext(), "Please Select Engineer", Toast.LENGTH_LONG).show();
			return;
		}
		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply:");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm Ticket ID");
		builder.setMessage("Click yes to reassign the ticket to " + engg.getTypevalue())
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String valRandom = RandomNumberGeneration.GetRandomNumber(TechnicianReassignActivity.this);
						new SendResponseAsyncTask().execute(valRandom, l_strTicketID, engg.getTypeid());
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Toast.makeText(getApplicationContext(), "Reassign cancelled", Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	public void ServerReplyStore(String strServerReply) {
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply: " + strServerReply);
		editor.putString("ServerReplyStoreTechReassign", strServerReply);
		editor.commit();
	}

	public void ServerReplyAction(String strServerReply) {
		if (strServerReply.equals("")) {
			strServerReply = "Error Connecting Server, Check internet connection";
		}
		ServerReplyStore(strServerReply);
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
		if (strServerReply.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			strServerReply = "Please Update Application";
		}
		if (strServerReply.equals("Unregister")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}
		Toast.makeText(this, strServerReply, Toast.LENGTH_LONG).show();
	}

	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
		String m_strIMEI = "";
		String m_strTicketID = "";
		String m_strEnggID = "";
		int myProgress;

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
			m_strTicketID = params[1];
			m_strEnggID = params[2];
			postData();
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

		public void postData() {
			StringBuilder sb = new StringBuilder();
			try {
				HashMap<String, String> postDataParams = new HashMap<String, String>();
				postDataParams.put("action", "Reassign");
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("ver", app_version);
				postDataParams.put("TicketID", m_strTicketID);
				postDataParams.put("EnggID", m_strEnggID);

				sb.append(new CommonUtils().postForm(server_ipname + "/MDTicketReassign.do", postDataParams, 15000));
			} catch (IOException e) {
				Log.e("log_tag", "Error reassigning ticket " + e.toString());
			}

			// Expects {"results":[{"Reply":...}]}; the last element's Reply is kept.
			String strMessageColumn = "";
			try {
				JSONArray resultArray = new JSONObject(sb.toString()).getJSONArray("results");
				for (int i = 0; i < resultArray.length(); i++) {
					strMessageColumn = resultArray.getJSONObject(i).getString("Reply");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			l_strServerReply = strMessageColumn;
		}
	}
}
