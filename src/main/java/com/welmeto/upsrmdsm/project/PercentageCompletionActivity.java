package com.welmeto.upsrmdsm.project;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welmeto.upsrmdsm.CommonUtils;
import com.welmeto.upsrmdsm.R;
import com.welmeto.upsrmdsm.RandomNumberGeneration;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports how far a project task is done: the percentage (0-100) typed by the user is posted to
 * the project server's MDTaskPercentageCompletion.do, and the reply is shown and kept.
 */
public class PercentageCompletionActivity extends Activity {

    public static final String PREFS_NAME = "UnoPointGeoPosition";
    String l_strServerReply = "";
    String projectserver_ipname = "";
    String projectapp_version = "";
    String l_strTicketID = "";
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_percentage_completion);

        SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        try {
            projectserver_ipname = settings.getString("ProjectCustUrl", "");
            projectapp_version = settings.getString("ProjectAppver", "");
            ImageView myImage = (ImageView) findViewById(R.id.logo);
            File imgFile = new File(settings.getString("LocalImgUrl", ""));
            if (imgFile.exists()) {
                myImage.setImageBitmap(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
            } else {
                myImage.setImageResource(R.drawable.unopoint_logo);
            }
        } catch (Exception e) {
        }
        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        progressBar.setProgress(0);

        // As in the other task screens, the Ticket_ID extra wins over the stored TicketID.
        l_strTicketID = settings.getString("TicketID", "");
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            l_strTicketID = extras.getString("Ticket_ID");
        }
        TextView l_tktid = (TextView) findViewById(R.id.lbltktid);
        l_tktid.setText("Task ID: " + l_strTicketID);

        TextView l_reply = (TextView) findViewById(R.id.lblServerReply);
        l_reply.setText("Last Server Reply: " + settings.getString("ServerReplyStorePercentage", ""));
    }

    public void onClickSubmitResponse(View v) {
        String l_strPercentage = ((EditText) findViewById(R.id.txt_percentage)).getText().toString();
        if (l_strTicketID == null || l_strTicketID.length() == 0) {
            Toast.makeText(getApplicationContext(), "Please enter proper Task ID", Toast.LENGTH_LONG).show();
            return;
        }
        if (l_strPercentage.length() == 0 || Integer.parseInt(l_strPercentage) > 100) {
            Toast.makeText(getApplicationContext(), "Please enter Percentage of Completion between 0 and 100", Toast.LENGTH_LONG).show();
            return;
        }
        TextView l_reply = (TextView) findViewById(R.id.lblServerReply);
        l_reply.setText("Last Server Reply:");

        final String l_strSendPercentage = "" + Integer.parseInt(l_strPercentage);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm Task ID");
        builder.setMessage("Click yes to submit " + l_strSendPercentage + "% completion")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        String m_strIMEI = RandomNumberGeneration.GetRandomNumber(PercentageCompletionActivity.this) + "";
                        new SendResponseAsyncTask().execute(m_strIMEI, l_strTicketID, l_strSendPercentage);
                    }
                }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        Toast.makeText(getApplicationContext(), "Percentage sending cancelled", Toast.LENGTH_LONG).show();
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    public void ServerReplyStore(String strReply) {
        SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
        TextView l_reply = (TextView) findViewById(R.id.lblServerReply);
        l_reply.setText("Last Server Reply: " + strReply);
        editor.putString("ServerReplyStorePercentage", strReply);
        editor.commit();
    }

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
        Toast.makeText(PercentageCompletionActivity.this, strReply, Toast.LENGTH_LONG).show();
    }

    private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
        String m_strIMEI = "", m_strTicketID = "", m_strPercentage = "";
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
            m_strPercentage = params[2];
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
        protected void onProgressUpdate(Integer... progress) {
            progressBar.setProgress(progress[0]);
        }

        public void postData() {
            String result = "";
            try {
                HashMap<String, String> postDataParams = new HashMap<String, String>();
                postDataParams.put("action", "submit");
                postDataParams.put("imei", m_strIMEI);
                postDataParams.put("ver", projectapp_version);
                postDataParams.put("ticketid", m_strTicketID);
                postDataParams.put("percentage", m_strPercentage);

                result = new CommonUtils().postForm(projectserver_ipname + "/MDTaskPercentageCompletion.do", postDataParams, 45000);
            } catch (IOException e) {
                Log.e("log_tag", "Error sending percentage " + e.toString());
            }

            // Expects {"results":[{"Reply":...}]}, as the ETA screen; the last element's Reply wins.
            String strStatus = "";
            try {
                JSONArray jReplyArray = new JSONObject(result).getJSONArray("results");
                for (int i = 0; i < jReplyArray.length(); i++) {
                    strStatus = jReplyArray.getJSONObject(i).getString("Reply");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            l_strServerReply = strStatus;
        }
    }
}
