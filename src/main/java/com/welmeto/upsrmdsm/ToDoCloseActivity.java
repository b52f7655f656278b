package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Closes an open to-do of the list (ToDoViewActivity) with a remark: posts action "closeToDo" to
 * DeviceToDo.do and, when the server confirms, marks the stored todoview_tdd row "Closed" and
 * shows the list again.
 */
public class ToDoCloseActivity extends Activity {

	public static final String PREFS_NAME = "UnoPointGeoPosition";
	String l_strServerReply = "";
	String server_ipname = "";
	String app_version = "";
	String l_strTodoID = "";
	ProgressBar progressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_to_do_close);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		server_ipname = settings.getString("CustUrl", "");
		app_version = settings.getString("Appver", "");
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);

		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			l_strTodoID = extras.getString("Todo_ID");
		}
		TextView lbltodoid = (TextView) findViewById(R.id.lbltodoid);
		lbltodoid.setText("To-Do ID: " + l_strTodoID);

		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply: " + settings.getString("ServerReplyStoreToDoClose", ""));
	}

	public void onClickSubmitResponse(View v) {
		String l_strRemark = ((EditText) findViewById(R.id.txt_remark)).getText().toString();
		if (l_strRemark.length() == 0) {
			Toast.makeText(getApplicationContext(), "Please enter Remark", Toast.LENGTH_LONG).show();
			return;
		}
		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply:");

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm To-Do ID");
		builder.setMessage("Click yes to close the To-Do").setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						String l_strRemark = ((EditText) findViewById(R.id.txt_remark)).getText().toString();
						String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(ToDoCloseActivity.this);
						new SendResponseAsyncTask().execute(l_strIMEI, l_strTodoID, l_strRemark);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						Toast.makeText(getApplicationContext(), "To-Do closing cancelled", Toast.LENGTH_LONG).show();
						dialog.cancel();
					}
				});
		builder.create().show();
	}

	public void ServerReplyStore(String strReply) {
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
		TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
		lblServerReply.setText("Last Server Reply: " + strReply);
		editor.putString("ServerReplyStoreToDoClose", strReply);
		editor.commit();
	}

	/**
	 * A reply containing "Closed Successfully" closes the local row and reopens the list, which
	 * draws it without its close button.
	 */
	public void ServerReplyAction(String strReply) {
		if (strReply.equals("")) {
			strReply = "Error Connecting Server, Check internet connection";
		}
		ServerReplyStore(strReply);
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
		if (strReply.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			strReply = "Please Update Application";
		}
		if (strReply.equals("Unregister")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}
		Toast.makeText(this, strReply, Toast.LENGTH_LONG).show();
		if (strReply.contains("Closed Successfully")) {
			SQLConToDoView entry = new SQLConToDoView(this);
			entry.open();
			entry.updatestatusFromDB("todoview_tdd", "status_tdd", "Closed", "remark_tdd",
					((EditText) findViewById(R.id.txt_remark)).getText().toString(), "todoid_tdd", l_strTodoID);
			entry.close();
			Intent intent = new Intent(this, ToDoViewActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
		int myProgress;
		String m_strIMEI = "";
		String m_strTodoID = "";
		String m_strRemark = "";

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
			m_strTodoID = params[1];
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
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		public void postData() {
			String result = "";
			try {
				HashMap<String, String> postDataParams = new HashMap<String, String>();
				postDataParams.put("imei", m_strIMEI);
				postDataParams.put("action", "closeToDo");
				postDataParams.put("ver", app_version);
				postDataParams.put("todoid", m_strTodoID);
				postDataParams.put("remark", m_strRemark);

				result = new CommonUtils().postForm(server_ipname + "/DeviceToDo.do", postDataParams, 15000);
			} catch (IOException e) {
				Log.e("log_tag", "Error closing to-do " + e.toString());
			}

			// {"Reply":"..."}, the same top-level Reply as the showToDo answer.
			String l_strReply = "";
			try {
				l_strReply = new JSONObject(result).getString("Reply");
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			l_strServerReply = l_strReply;
		}
	}
}
