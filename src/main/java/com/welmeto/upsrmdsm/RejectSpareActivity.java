package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rejects a spare request from the approval list with a reason: the counterpart of
 * ApproveSpareActivity on the same endpoint, action "Rejected". After a reply the spare's local
 * approval row is removed and the approval list is shown again.
 */
public class RejectSpareActivity extends Activity {

	public static final String PREFS_NAME = "UnoPointGeoPosition";
	String l_strServerReply = "";
	String server_ipname = "";
	String app_version = "";
	String l_strSpareID = "";
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reject_spare);

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		try {
			server_ipname = settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");
			ImageView logo = (ImageView) findViewById(R.id.logo);
			File check_images = new File(settings.getString("LocalImgUrl", ""));
			if (check_images.exists()) {
				logo.setImageBitmap(BitmapFactory.decodeFile(check_images.getAbsolutePath()));
			} else {
				logo.setImageResource(R.drawable.unopoint_logo);
			}
		} catch (Exception e) {
		}
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);

		// As in ApproveSpareActivity, the extra wins over the stored Spare_ID.
		l_strSpareID = settings.getString("Spare_ID", "");
		Bundle b = getIntent().getExtras();
		if (b != null) {
			l_strSpareID = b.getString("Spare_ID");
		}
		TextView lblspareid = (TextView) findViewById(R.id.lblspareid);
		lblspareid.setText("Spare ID: " + l_strSpareID);

		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply: " + settings.getString("ServerReplyStoreSpareReject", ""));
	}

	public void onClickSubmitResponse(View view) {
		String l_strremark = ((EditText) findViewById(R.id.txt_remark)).getText().toString();
		if (l_strSpareID == null || l_strSpareID.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please enter Spare ID", Toast.LENGTH_LONG).show();
			return;
		}
		if (l_strremark.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please enter Reason", Toast.LENGTH_LONG).show();
			return;
		}
		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply:");

		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		alertDialogBuilder.setTitle("Confirm Spare ID");
		alertDialogBuilder.setMessage("Click yes to reject").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				String l_strremark = ((EditText) findViewById(R.id.txt_remark)).getText().toString();
				String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(RejectSpareActivity.this);
				new SendResponseAsyncTaskforrejected().execute(l_strIMEI, l_strSpareID, l_strremark);
			}
		}).setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Toast.makeText(getApplicationContext(), "Rejection cancelled", Toast.LENGTH_LONG).show();
				dialog.cancel();
			}
		});
		alertDialogBuilder.create().show();
	}

	public void ServerReplyStore(String mynewmessage) {
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply: " + mynewmessage);
		editor.putString("ServerReplyStoreSpareReject", mynewmessage);
		editor.commit();
	}

	/**
	 * Like UpdateRemarkActivity: any reply opens the approval list, which draws the stored rows.
	 */
	public void ServerReplyAction(String mynewmessage) {
		boolean l_blnReplied = !mynewmessage.equals("");
		if (!l_blnReplied) {
			mynewmessage = "Error Connecting Server, Check internet connection";
		}
		ServerReplyStore(mynewmessage);

		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
		if (mynewmessage.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			mynewmessage = "Please Update Application";
		}
		if (mynewmessage.equals("Unregister")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}
		Toast.makeText(this, mynewmessage, Toast.LENGTH_LONG).show();
		if (l_blnReplied) {
			startActivity(new Intent(RejectSpareActivity.this, TmApprovalViewActivity.class));
			finish();
		}
	}

	public float DeleteRejectFromDB(String p_strSpareID) {
		SQLConSpareApprovalView l_fddlc = new SQLConSpareApprovalView(this);
		l_fddlc.open();
		l_fddlc.deleteApproveFromDB("spareapprovalview_sv", "typeid_sv", p_strSpareID);
		return 0;
	}

	private class SendResponseAsyncTaskforrejected extends AsyncTask<String, Integer, Double> {
		String m_strIMEI = "";
		String m_strSpareID = "";
		String m_strRemark = "";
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
				SystemClock.sleep(10);
			}
			m_strIMEI = params[0];
			m_strSpareID = params[1];
			m_strRemark = params[2];
			postData();
			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			ServerReplyAction(l_strServerReply);
		}

		@Override
		protected void onProgressUpdate(Integer... myProgress1) {
			progressBar.setProgress(myProgress1[0]);
		}

		public void postData() {
			String result = "";
			l_strServerReply = "";
			try {
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("action", "Rejected");
				params.put("imei", m_strIMEI);
				params.put("SpareID", m_strSpareID);
				params.put("ver", app_version);
				params.put("Remark", m_strRemark);

				result = new CommonUtils().postForm(server_ipname + "/MDSpareTMAprrovalAction.do", params, 15000);
			} catch (IOException e) {
				Log.e("log_tag", "Error rejecting spare " + e.toString());
			}

			String l_strreply = "";
			try {
				// {"results":[{"Reply":"..."}]}: the last element's Reply is kept, as for "Approved".
				JSONArray jArray = new JSONObject(result).getJSONArray("results");
				for (int i = 0; i < jArray.length(); i++) {
					l_strreply = "" + jArray.getJSONObject(i).getString("Reply");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (!l_strreply.equals("")) {
				l_strServerReply = l_strreply;
				DeleteRejectFromDB(m_strSpareID);
			}
		}
	}
}
