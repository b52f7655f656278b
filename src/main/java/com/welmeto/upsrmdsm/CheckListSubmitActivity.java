/*
 * Builds a checklist form for one ticket from question rows in the local database, prefills it
 * from saved answers, lets the user attach one picture per question, saves the answers locally and
 * uploads them to the server. onCreate reads the ticket context from preferences and intent
 * extras, then fillchecklistParameter inflates one row per question into linearLayout10 and
 * setchecklistParameter prefills those rows. The save menu item (insertintochklist) and the submit
 * button (onClickSubmitResponse) both validate rows against the views and the imagemaster_im table
 * and rewrite checklistmaster_chklm. Both paths then build a JSON answer list, store it in
 * preferences and start SendResponseAsyncTaskForFileSubmit, which posts a multipart request. The
 * reply handler updates registration state and, on success, opens TCSubmitV1Activity. Pictures
 * come back through onActivityResult and are stored per question, ticket and incident type, which
 * is the key every image lookup here uses.
 */
package com.welmeto.upsrmdsm;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckListSubmitActivity extends AppCompatActivity {
    /**
     * Preference file used for every read and write here: ticket context in onCreate, the stored
     * JSON answers, the submit result and the last server reply.
     */
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    /**
     * Base server address read from "CustUrl"; postData appends "/UploadServlet" to it, so an
     * empty value gives a relative URL.
     */
    String server_ipname = "";
    Toolbar mToolbar;
    String SCAN_PATH;
    File[] allFiles;
    /**
     * Horizontal bar that the upload task moves from 0 to 100 through onProgressUpdate.
     */
    ProgressBar progressBar;
    /**
     * Request code for the FilePicker launch; the camera launch passes the literal 0 as well, so
     * onActivityResult handles both results in the same branch.
     */
    private static final int GALLERY_INTENT_CALLED = 0;
    private static final int GALLERY_KITKAT_INTENT_CALLED = 1;

    /**
     * App version from the "Appver" preference, sent to the server as the "ver" form field.
     */
    String app_version = "";
    /**
     * Blocking spinner dialog, created just before the upload starts and dismissed only in
     * ServerReplyAction.
     */
    ProgressDialog progressSubmitDetails;
    private static final String TAG = "LocationActivity";
    /**
     * Sliding panel whose drag view is linearLayout; the listeners in onCreate keep that view's
     * visibility in step with the panel state.
     */
    private SlidingUpPanelLayout mLayout;
    private LinearLayout linearLayout;

    /**
     * Incident type from the intent; together with the ticket ID it keys checklist and image rows,
     * and with the product category it selects which questions are shown.
     */
    String l_strIncType = "";
    /**
     * Starts from the "TicketID" preference and is overwritten by the "Ticket_ID" extra whenever
     * the intent carries extras.
     */
    String l_strTicketID = "";
    /**
     * These intent values are not used in the form; ServerReplyAction passes them on to
     * TCSubmitV1Activity after a successful submit.
     */
    String l_strProductClassification = "";
    String l_strReplaceSerialNo = "";
    String l_strSubTicketFlag = "";
    String l_strProductCategory = "";
    /**
     * Path of the last picked or taken file, set in onActivityResult; a resolvable content or file
     * URI takes precedence over the "File_Path" extra.
     */
    String l_strFilePathName = "";
    String l_strFileSize = "";
    /**
     * Path returned in the "File_Path" extra of an image result; this is the path written to
     * imagemaster_im.
     */
    String l_strTakePicFilePath="";

    /**
     * onActivityResult saves an image row only while this holds a non-empty file name.
     */
    String TakePicfilenamefordisplay = "";
    String Browsefilenamefordisplay = "";
    /**
     * Question ID of the row whose picture button was pressed last, also sent to the picker and
     * camera activities as "p_QuestionId".
     */
    String m_strQuestionIDForImage = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Preferences are read before the extras so that intent values can override the stored
        // ticket ID.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_list_submit);
        try {
            //get it from preference
            SharedPreferences pref1 = getSharedPreferences(PREFS_NAME, 0);
            l_strTicketID = pref1.getString("TicketID", "");
            server_ipname = pref1.getString("CustUrl", "");
            app_version = pref1.getString("Appver", "");

            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                //get it from intent
                l_strTicketID = extras.getString("Ticket_ID");
                l_strProductClassification = extras.getString("Product_Classification");
                l_strReplaceSerialNo = extras.getString("Replace_SerialNo");
                l_strIncType = extras.getString("Inc_Type");
                l_strSubTicketFlag = extras.getString("Sub_Ticket_Flag");
                l_strProductCategory = extras.getString("ProductCategory");
                // The toolbar is set up only when extras are present, and any failure while doing
                // so is ignored.
                try {
                    mToolbar = (Toolbar) findViewById(
                            R.id.toolbar);
                    setSupportActionBar(mToolbar);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                } catch (Exception ex) {
                }
            }

            progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
            // Progress starts at zero for each screen; the upload task later drives it to 100.
            progressBar.setProgress(0);

            // fillchecklistParameter must run first, because setchecklistParameter walks the rows
            // it inflates and sets their views from stored answers.
            fillchecklistParameter();
            setchecklistParameter();

            linearLayout = (LinearLayout) findViewById(R.id.dragView);
            mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
            // Logs panel movement and hides the drag view once the panel settles collapsed; the
            // state is compared by its name, "COLLAPSED".
            mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
                @Override
                public void onPanelSlide(View panel, float slideOffset) {
                    Log.i(TAG, "onPanelSlide, offset " + slideOffset);
                }

                @Override
                public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
                    Log.i(TAG, "onPanelStateChanged " + newState);
                    if ((newState + "").equals("COLLAPSED")) {
                        linearLayout.setVisibility(View.GONE);
                    }
                }
            });

            // A tap on the faded area outside the panel collapses it; the state listener above
            // then hides the drag view.
            mLayout.setFadeOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                }
            });

            // The floating button opens the panel and shows its drag view; onClickCancel and the
            // failed validations do the reverse.
            FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                    linearLayout.setVisibility(View.VISIBLE);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Click handler with a View parameter that closes the panel and hides its drag view; any
     * exception is ignored.
     */
    public void onClickCancel(View view) {
        try {
            mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            linearLayout.setVisibility(View.GONE);
        } catch (Exception ex) {
        }
    }

    /**
     * Validates every row, builds the JSON answer list and starts the upload; insertintochklist
     * calls it only after the saved row counts match, and it does not write the database itself.
     * The first failed check shows a toast naming the question, collapses the panel and returns
     * without uploading.
     */
    public void CheckAndsubmit() {
        try {
            // Container that holds one inflated row per category header or question, in the order
            // returned by getAllRecords.
            LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout10);
            List<SQLDataMasters> listdistinct = new ArrayList<>();
            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout ll1 = (LinearLayout) ll.getChildAt(i);
                Spinner spinSelectAnswer = (Spinner) ll1.findViewById(R.id.SelectAnswer);
                EditText txtInsertAnswer = (EditText) ll1.findViewById(R.id.txt_InsertAns);
                Button btntakepic = (Button) ll1.findViewById(R.id.but_takepic);

                // Position 0 is the "Select" placeholder that fillchecklistParameter inserts, so a
                // visible spinner still on it counts as unanswered.
                if ((spinSelectAnswer != null) && (spinSelectAnswer.getVisibility() == View.VISIBLE)) {
                    if (spinSelectAnswer.getSelectedItemPosition() <= 0) {
                        TextView tvquestion = (TextView) ll1.findViewById(R.id.tvQuestion);
                        Toast.makeText(this, "Please Select Answer For " + tvquestion.getText().toString(), Toast.LENGTH_SHORT).show();
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        linearLayout.setVisibility(View.GONE);
                        return;
                    }
                }
                // A visible free-text answer must contain at least one character; whitespace alone
                // passes.
                if ((txtInsertAnswer != null) && (txtInsertAnswer.getVisibility() == View.VISIBLE)) {
                    if (txtInsertAnswer.length() <= 0) {
                        TextView tvquestion = (TextView) ll1.findViewById(R.id.tvQuestion);
                        Toast.makeText(this, "Please Select Answer For " + tvquestion.getText().toString(), Toast.LENGTH_SHORT).show();
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        linearLayout.setVisibility(View.GONE);
                        return;
                    }
                }

                // A visible take-picture button marks the question as needing an image, which is
                // looked up first by incident type and then by ticket alone.
                if ((btntakepic != null) && (btntakepic.getVisibility() == View.VISIBLE)) {
                    TextView tvquestionID = (TextView) ll1.findViewById(R.id.tvQuestionID);
                    SQLConCMDBMasters dbObjectgetPic = new SQLConCMDBMasters(getApplicationContext());
                    dbObjectgetPic.open();
                    String l_strImagePath = dbObjectgetPic.getImagePathagainstquestion(tvquestionID.getText().toString(), l_strTicketID, l_strIncType);
                    if (l_strImagePath != null && l_strImagePath.equals("")) {
                        l_strImagePath = dbObjectgetPic.getImagePathagainstquestionwithouttickettype(tvquestionID.getText().toString(), l_strTicketID);
                    }
                    dbObjectgetPic.close();
                    if (l_strImagePath != null && l_strImagePath.equals("")) {
                        TextView tvquestion = (TextView) ll1.findViewById(R.id.tvQuestion);
                        Toast.makeText(this, "Please Take Picture For Question:" + tvquestion.getText().toString(), Toast.LENGTH_SHORT).show();
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        linearLayout.setVisibility(View.GONE);
                        return;
                    }
                }
            }

            // Second pass over the rows that turns each question row into one JSON object in
            // screen order.
            List<JSONObject> results = new ArrayList<JSONObject>();
            JSONObject jsonObjectForList = new JSONObject();

            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout ll1 = (LinearLayout) ll.getChildAt(i);
                TextView tvquestion = (TextView) ll1.findViewById(R.id.tvQuestion);
                TextView tvquestionID = (TextView) ll1.findViewById(R.id.tvQuestionID);

                // Rows without a tvQuestion view are skipped, so only question rows appear in the
                // JSON.
                if (tvquestion != null) {
                    String key = tvquestionID.getText().toString();
                    Spinner spinSelectAnswer = (Spinner) ll1.findViewById(R.id.SelectAnswer);
                    EditText txtInsertAnswer = (EditText) ll1.findViewById(R.id.txt_InsertAns);
                    EditText txtSpecification = (EditText) ll1.findViewById(R.id.txt_Specification);
                    EditText txtRemark = (EditText) ll1.findViewById(R.id.txt_Remark);
                    String answer = "";
                    String spe = "";
                    String Remark = "";
                    // The text answer is read after the spinner value, so if both views were
                    // visible the text would win.
                    if (spinSelectAnswer.getVisibility() == View.VISIBLE) {
                        answer = spinSelectAnswer.getSelectedItem().toString();
                    }
                    if (txtInsertAnswer.getVisibility() == View.VISIBLE) {
                        answer = txtInsertAnswer.getText().toString();
                    }
                    if (txtSpecification.getVisibility() == View.VISIBLE) {
                        spe = txtSpecification.getText().toString();
                    }
                    if (txtRemark.getVisibility() == View.VISIBLE) {
                        Remark = txtRemark.getText().toString();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Question", key);
                    jsonObject.put("Answer", answer);
                    jsonObject.put("Specification", spe);
                    jsonObject.put("Remark", Remark);

                    // The array is rebuilt from the whole list on every question, so the final
                    // object holds every question; for example, three questions give
                    // {"results":[q1,q2,q3]}. With no question rows the result stays as {}.
                    results.add(jsonObject);
                    JSONArray jsonArray = new JSONArray(results);
                    jsonObjectForList = new JSONObject();
                    jsonObjectForList.put("results", jsonArray);
                }
            }

            android.content.SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            android.content.SharedPreferences.Editor edit = pref.edit();
            // Saved per ticket, e.g. ticket "T1" uses the key "checklistdetailsT1"; commit writes
            // synchronously before the upload starts.
            edit.putString("checklistdetails" + l_strTicketID, jsonObjectForList.toString());
            edit.commit();

            //Perform random generator
            String imeino = "" + RandomNumberGeneration.GetRandomNumber(this);
            // Timestamp format is four-digit year, month and day, then 24-hour hours, minutes and
            // seconds.
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTimeStamp = sdf.format(new java.util.Date());


            // Non-cancelable, so the user cannot act on the form until the reply handler dismisses
            // it.
            progressSubmitDetails = new ProgressDialog(this);
            progressSubmitDetails.setMessage("Please wait while submit Check List Details..");
            progressSubmitDetails.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressSubmitDetails.setIndeterminate(true);
            progressSubmitDetails.setProgress(0);
            progressSubmitDetails.setCancelable(false);
            progressSubmitDetails.show();

            SendResponseAsyncTaskForFileSubmit m_objSendResponseTaskForFileSubmit = new SendResponseAsyncTaskForFileSubmit();
            // doInBackground reads these arguments by position: 0 imei, 1 version, 2 timestamp, 3
            // JSON, 4 ticket ID.
            m_objSendResponseTaskForFileSubmit.execute(imeino, app_version, currentTimeStamp, jsonObjectForList.toString(), l_strTicketID);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //Deletes the stored image path for the given key
    private void DeleteImagePathFromDB(String key) {
        try {
            SQLConCMDBMasters db = new SQLConCMDBMasters(this);
            db.open();
            db.DeleteFromDBForImage("imagemaster_im", key);
            db.close();
        } catch (Exception e) {
        }
    }

    /**
     * Click handler that runs the same checks as CheckAndsubmit, rewrites this ticket's checklist
     * rows and uploads without the count comparison that insertintochklist makes. Every exception
     * is swallowed, so a failure leaves the screen unchanged with no message.
     */
    public void onClickSubmitResponse(View view) {
        try {
            LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout10);
            List<SQLDataMasters> listdistinct = new ArrayList<>();
            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout ll1 = (LinearLayout) ll.getChildAt(i);
                Spinner spinSelectAnswer = (Spinner) ll1.findViewById(R.id.SelectAnswer);
                EditText txtInsertAnswer = (EditText) ll1.findViewById(R.id.txt_InsertAns);
                Button btntakepic = (Button) ll1.findViewById(R.id.but_takepic);

                if ((spinSelectAnswer != null) && (spinSelectAnswer.getVisibility() == View.VISIBLE)) {
                    if (spinSelectAnswer.getSelectedItemPosition() <= 0) {
                        TextView tvquestion = (TextView) ll1.findViewById(R.id.tvQuestion);
                        Toast.makeText(this, "Please Select Answer For " + tvquestion.getText().toString(), Toast.LENGTH_SHORT).show();
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        linearLayout.setVisibility(View.GONE);
                        return;
                    }
                }
                if ((txtInsertAnswer != null) && (txtInsertAnswer.getVisibility() == View.VISIBLE)) {
                    if (txtInsertAnswer.length() <= 0) {
                        TextView tvquestion = (TextView) ll1.findViewById(R.id.tvQuestion);
                        Toast.makeText(this, "Please Select Answer For " + tvquestion.getText().toString(), Toast.LENGTH_SHORT).show();
                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        linearLayout.setVisibility(View.GONE);
                        return;
                    }
                }

                if ((btntakepic != null) && (btntakepic.getVisibility() == View.VISIBLE)) {
                    TextView tvquestionID = (TextView) ll1.findViewById(R.id.tvQuestionID);
                    SQLConCMDBMasters dbObjectgetPic = new SQLConCMDBMasters(getApplicationContext());
                    dbObjectgetPic.open();
                    String l_strImagePath = dbObjectgetPic.getImagePathagainstquestion(tvquestionID.getText().toString(), l_strTicketID, l_strIncType);
                    if (l_strImagePath != null && l_strImagePath.equals("")) {
                        l_strImagePath = dbObjectgetPic.getImagePathagainstquestionwithouttickettype(tvquestionID.getText().toString(), l_strTicketID);
                    }
                    dbObjectgetPic.close();

                    if (l_strImagePath != null && l_strImagePath.equals("")) {
                        TextView tvquestion = (TextView) ll1.findViewById(R.id.tvQuestion);
                        Toast.makeText(this, "Please Take Picture For Question:" + tvquestion.getText().toString(), Toast.LENGTH_SHORT).show();

                        mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                        linearLayout.setVisibility(View.GONE);
                        return;
                    }
                }
            }

            // Existing rows for this ticket and incident type are deleted first, so a repeated
            // save replaces answers instead of adding duplicates.
            SQLConCMDBMasters db = new SQLConCMDBMasters(this);
            db.open();
            //First delete all entry from checklistmaster with respect ticketID
            db.DeleteFromDBFormchecklistmaster("checklistmaster_chklm", l_strTicketID, l_strIncType);
            db.close();

            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout ll1 = (LinearLayout) ll.getChildAt(i);
                TextView tvquestion = (TextView) ll1.findViewById(R.id.tvQuestion);
                TextView tvquestionID = (TextView) ll1.findViewById(R.id.tvQuestionID);

                if (tvquestion != null) {
                    String key = tvquestionID.getText().toString();
                    Spinner spinSelectAnswer = (Spinner) ll1.findViewById(R.id.SelectAnswer);
                    EditText txtInsertAnswer = (EditText) ll1.findViewById(R.id.txt_InsertAns);
                    EditText txtSpecification = (EditText) ll1.findViewById(R.id.txt_Specification);
                    EditText txtRemark = (EditText) ll1.findViewById(R.id.txt_Remark);
                    Button btntakepic = (Button) ll1.findViewById(R.id.but_takepic);
                    String answer = "";
                    String spe = "";
                    String Remark = "";
                    if (spinSelectAnswer.getVisibility() == View.VISIBLE) {
                        answer = spinSelectAnswer.getSelectedItem().toString();
                    }
                    if (txtInsertAnswer.getVisibility() == View.VISIBLE) {
                        answer = txtInsertAnswer.getText().toString();
                    }
                    if (txtSpecification.getVisibility() == View.VISIBLE) {
                        spe = txtSpecification.getText().toString();
                    }
                    if (txtRemark.getVisibility() == View.VISIBLE) {
                        Remark = txtRemark.getText().toString();
                    }
                    // Only answered questions are stored; an empty text or the "Select"
                    // placeholder leaves no row for that question.
                    if ((answer != null) && (!answer.equals("")) && (!answer.equals("Select"))) {
                        if ((btntakepic != null) && (btntakepic.getVisibility() == View.VISIBLE)) {
                            SQLConCMDBMasters dbObjectgetPic = new SQLConCMDBMasters(getApplicationContext());
                            dbObjectgetPic.open();
                            String l_strImagePath = dbObjectgetPic.getImagePathagainstquestion(tvquestionID.getText().toString(), l_strTicketID, l_strIncType);
                            // When the picture is found only without an incident type, the image
                            // rows for this question ID and ticket are re-tagged with the current
                            // incident type.
                            if (l_strImagePath != null && l_strImagePath.equals("")) {
                                l_strImagePath = dbObjectgetPic.getImagePathagainstquestionwithouttickettype(tvquestionID.getText().toString(), l_strTicketID);
                                dbObjectgetPic.updateInctypeAgainstTicketID("imagemaster_im", "tickettype_im", l_strIncType, "questiontypeid_im", tvquestionID.getText().toString(), l_strTicketID);
                            }
                            dbObjectgetPic.close();
                            // Returning here leaves only the rows inserted for earlier questions
                            // and starts no upload.
                            if (l_strImagePath != null && l_strImagePath.equals("")) {

                                Toast.makeText(this, "Please Take Picture For Question:" + tvquestion.getText().toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                        }
                        // Argument order is question ID, answer, ticket ID, specification,
                        // incident type; the remark text is not stored.
                        addRecordToDB(key, answer, l_strTicketID, spe, l_strIncType, "checklistmaster_chklm");
                    }
                }

            }

            // Same JSON construction as in CheckAndsubmit, repeated after the database rewrite.
            List<JSONObject> results = new ArrayList<JSONObject>();
            JSONObject jsonObjectForList = new JSONObject();

            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout ll1 = (LinearLayout) ll.getChildAt(i);
                TextView tvquestion = (TextView) ll1.findViewById(R.id.tvQuestion);
                TextView tvquestionID = (TextView) ll1.findViewById(R.id.tvQuestionID);

                if (tvquestion != null) {
                    String key = tvquestionID.getText().toString();
                    Spinner spinSelectAnswer = (Spinner) ll1.findViewById(R.id.SelectAnswer);
                    EditText txtInsertAnswer = (EditText) ll1.findViewById(R.id.txt_InsertAns);
                    EditText txtSpecification = (EditText) ll1.findViewById(R.id.txt_Specification);
                    EditText txtRemark = (EditText) ll1.findViewById(R.id.txt_Remark);
                    String answer = "";
                    String spe = "";
                    String Remark = "";
                    if (spinSelectAnswer.getVisibility() == View.VISIBLE) {
                        answer = spinSelectAnswer.getSelectedItem().toString();
                    }
                    if (txtInsertAnswer.getVisibility() == View.VISIBLE) {
                        answer = txtInsertAnswer.getText().toString();
                    }
                    if (txtSpecification.getVisibility() == View.VISIBLE) {
                        spe = txtSpecification.getText().toString();
                    }
                    if (txtRemark.getVisibility() == View.VISIBLE) {
                        Remark = txtRemark.getText().toString();
                    }
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("Question", key);
                    jsonObject.put("Answer", answer);
                    jsonObject.put("Specification", spe);
                    jsonObject.put("Remark", Remark);

                    results.add(jsonObject);
                    JSONArray jsonArray = new JSONArray(results);
                    jsonObjectForList = new JSONObject();
                    jsonObjectForList.put("results", jsonArray);
                }
            }

            android.content.SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
            android.content.SharedPreferences.Editor edit = pref.edit();
            edit.putString("checklistdetails" + l_strTicketID, jsonObjectForList.toString());
            edit.commit();

            //Perform random generator
            String imeino = "" + RandomNumberGeneration.GetRandomNumber(this);
            java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTimeStamp = sdf.format(new java.util.Date());


            progressSubmitDetails = new ProgressDialog(this);
            progressSubmitDetails.setMessage("Please wait while submit Check List Details..");
            progressSubmitDetails.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressSubmitDetails.setIndeterminate(true);
            progressSubmitDetails.setProgress(0);
            progressSubmitDetails.setCancelable(false);
            progressSubmitDetails.show();

            SendResponseAsyncTaskForFileSubmit m_objSendResponseTaskForFileSubmit = new SendResponseAsyncTaskForFileSubmit();
            m_objSendResponseTaskForFileSubmit.execute(imeino, app_version, currentTimeStamp, jsonObjectForList.toString(), l_strTicketID);
        } catch (Exception ex) {
        }
    }

    /**
     * Shows the image file in a dialog whose only button is labelled "Cancel" and just closes it;
     * errors, including a failed inflate, are ignored.
     */
    private void showimageonpopup(final String m_strFilepath) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            final AlertDialog dialog = builder.create();
            LayoutInflater inflater = getLayoutInflater();
            View dialogLayout = inflater.inflate(R.layout.pop_upimage, null);
            ImageView image = (ImageView) dialogLayout.findViewById(R.id.goProDialogImage);
            image.setImageBitmap(BitmapFactory.decodeFile(m_strFilepath));

            dialog.setView(dialogLayout);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The image view's width is known only once the dialog is shown, so the height is set
            // in this listener and not before dialog.show().
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    ImageView img = ((ImageView) dialog.findViewById(R.id.goProDialogImage));
                    Bitmap bm = BitmapFactory.decodeFile(m_strFilepath);
                    // A file that cannot be decoded (e.g. deleted since) keeps the view's size.
                    if (bm == null) return;
                    // Height follows the bitmap's aspect ratio, e.g. a 4000x3000 bitmap in a
                    // 1000-pixel-wide view gives a ratio of 0.75 and a height of 750.
                    float aspectRatio = bm.getHeight() /
                            (float) bm.getWidth();
                    float width = img.getWidth();
                    float height = width * aspectRatio;

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Math.round(width), Math.round(height));
                    img.setLayoutParams(params);
                }
            });
            dialog.show();
        } catch (Exception ex) {
        }
    }

    /**
     * Inflates one row per record returned for the current incident type and product category, and
     * wires each row's picture buttons. Records of type "category" become header rows. "text"
     * records get a free-text answer, and "dropdown" or "dropdowntext" records get a spinner, with
     * a specification field added for "dropdowntext". A record of any other type is inflated but
     * never added to the layout, so it is neither shown nor submitted. Any exception stops the
     * loop silently, leaving the rows built so far.
     */
    private void fillchecklistParameter() throws JSONException {
        try {
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
            SQLConCMDBMasters db = new SQLConCMDBMasters(this);
            db.open();
            final List<SQLDataMasters> values = db.getAllRecords(l_strIncType, l_strProductCategory);
            for (int i = 0; i < values.size(); i++) {
                LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout10);

                if ((values.get(i).m_strTypeExtra).equals("category")) {
                    LinearLayout ll2 = (LinearLayout) getLayoutInflater().inflate(R.layout.rowcategory, null);
                    TextView tvcategory = (TextView) ll2.findViewById(R.id.categoryValue);
                    tvcategory.setText(values.get(i).m_strTypeValue);
                    tvcategory.setVisibility(View.VISIBLE);
                    ll.addView(ll2);
                } else {
                    LinearLayout ll2 = (LinearLayout) getLayoutInflater().inflate(R.layout.rowdetail, null);
                    final TextView tvQuestion = (TextView) ll2.findViewById(R.id.tvQuestion);
                    final TextView tvQuestionID = (TextView) ll2.findViewById(R.id.tvQuestionID);
                    // The question ID placed in tvQuestionID is the key later used for answer
                    // lookups, image rows and the "Question" field of the JSON.
                    tvQuestion.setText(values.get(i).getM_strTypeValue() + "");
                    tvQuestionID.setText(values.get(i).getM_strTypeID() + "");

                    tvQuestion.setTextSize(16);
                    tvQuestion.setTypeface(null, Typeface.BOLD);

                    if ((values.get(i).m_strTypeExtra).equals("text")) {
                        TextView tvquestion1 = (TextView) ll2.findViewById(R.id.tvQuestion1);
                        tvquestion1.setVisibility(View.VISIBLE);
                        EditText txtAnswer = (EditText) ll2.findViewById(R.id.txt_InsertAns);
                        txtAnswer.setVisibility(View.VISIBLE);
                        TextView tvRemark = (TextView) ll2.findViewById(R.id.tvRemark);
                        tvRemark.setVisibility(View.VISIBLE);
                        // The remark label keeps its layout text when extra3 is empty and shows
                        // extra3 otherwise.
                        if ((values.get(i).getM_strTypeExtra3() != null) && ((values.get(i).getM_strTypeExtra3()).equals("")))
                        {
                        }
                        else
                        {
                            tvRemark.setText((values.get(i).getM_strTypeExtra3()));
                        }

                        ll.addView(ll2);
                    } else if (((values.get(i).m_strTypeExtra).equals("dropdown")) || ((values.get(i).m_strTypeExtra).equals("dropdowntext"))) {
                        Spinner spinSelectAnswer = (Spinner) ll2.findViewById(R.id.SelectAnswer);
                        // Answer choices come from the string form of the first answer record,
                        // split on commas; for example "Yes,No,NA" becomes Select, Yes, No, NA
                        // once the placeholder is added.
                        List<SQLDataMasters> answerList = db.getAllAnswer(values.get(i).getM_strTypeID());
                        List<String> list = new ArrayList<>();
                        String strAnswer = "" + answerList.get(0);
                        if (strAnswer.contains(",")) {
                            final String[] l_strArrayOfAnswer = strAnswer.split(",");
                            for (int j = 0; j < l_strArrayOfAnswer.length; j++) {
                                list.add(l_strArrayOfAnswer[j]);
                            }
                        } else {
                            list.add(strAnswer);

                        }
                        // The placeholder sits at index 0, which is why validation rejects a
                        // selected position of 0 or below.
                        list.add(0, "Select");
                        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, list);
                        spinSelectAnswer.setVisibility(View.VISIBLE);
                        spinSelectAnswer.setAdapter(dataAdapter);
                        if (((values.get(i).getM_strTypeExtra()) != null) && ((values.get(i).getM_strTypeExtra()).equals("dropdowntext"))) {
                            TextView tvRemark = (TextView) ll2.findViewById(R.id.tvRemark);
                            tvRemark.setVisibility(View.VISIBLE);
                            if ((values.get(i).getM_strTypeExtra3() != null) && ((values.get(i).getM_strTypeExtra3()).equals("")))
                            {
                            }
                            else
                            {
                                tvRemark.setText((values.get(i).getM_strTypeExtra3()));
                            }
                        }
                        if (((values.get(i).getM_strTypeExtra()) != null) && ((values.get(i).getM_strTypeExtra()).equals("dropdowntext"))) {
                            EditText txtSpecification = (EditText) ll2.findViewById(R.id.txt_Specification);
                            txtSpecification.setVisibility(View.VISIBLE);
                        }
                        ll.addView(ll2);
                    }

                    final Button btntakepic = (Button) ll2.findViewById(R.id.but_takepic);
                    final Button btnviewpic = (Button) ll2.findViewById(R.id.but_viewpic);
                    final ImageButton btnbrowsepic = (ImageButton) ll2.findViewById(R.id.but_browsepic);

                    // Only a record whose extra1 is "Y" shows the take, view and browse picture
                    // buttons, and a visible take button is what makes a picture mandatory at
                    // submit time.
                    if ((values.get(i).getM_strTypeExtra1()).equals("Y")) {
                        btntakepic.setVisibility(View.VISIBLE);
                        btnviewpic.setVisibility(View.VISIBLE);
                        btnbrowsepic.setVisibility(View.VISIBLE);
                    }

                    // Opens FilePicker with the ticket and question IDs; its result comes back
                    // under GALLERY_INTENT_CALLED and is saved against the question ID it returns.
                    btnbrowsepic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            m_strQuestionIDForImage = tvQuestionID.getText().toString();

                            Intent intent = new Intent(CheckListSubmitActivity.this, FilePicker.class);
                            intent.putExtra("p_TicketId", l_strTicketID);
                            intent.putExtra("p_QuestionId", m_strQuestionIDForImage);
                            startActivityForResult(intent, GALLERY_INTENT_CALLED);
                        }
                    });

                    // Opens the camera activity with the same extras, and request code 0 sends its
                    // result through the same branch as the file picker.
                    btntakepic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            m_strQuestionIDForImage = tvQuestionID.getText().toString();

                            Intent intent = new Intent(getBaseContext(), PhotoIntentV3Activity.class);
                            intent.putExtra("p_TicketId", l_strTicketID);
                            intent.putExtra("p_QuestionId", m_strQuestionIDForImage);
                            startActivityForResult(intent, 0); //start the image capture Intent
                        }

                    });

                    // Looks up the stored picture with the same incident-type-then-ticket
                    // fallback, then shows it in a popup or asks for a picture when the path is
                    // empty.
                    btnviewpic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                TextView tvQuestion = (TextView) ll2.findViewById(R.id.tvQuestion);
                                SQLConCMDBMasters dbObjectgetPic = new SQLConCMDBMasters(getApplicationContext());
                                dbObjectgetPic.open();
                                String l_strImagePath = dbObjectgetPic.getImagePathagainstquestion(tvQuestionID.getText().toString(), l_strTicketID, l_strIncType);
                                if (l_strImagePath != null && l_strImagePath.equals("")) {
                                    l_strImagePath = dbObjectgetPic.getImagePathagainstquestionwithouttickettype(tvQuestionID.getText().toString(), l_strTicketID);
                                }
                                dbObjectgetPic.close();
                                if (l_strImagePath.equals("")) {
                                    Toast.makeText(getApplicationContext(), "Please First Take Picture for Question " + tvQuestion.getText().toString(), Toast.LENGTH_LONG).show();
                                } else {
                                    showimageonpopup(l_strImagePath);
                                }
                            } catch (Exception ee) {
                                ee.printStackTrace();
                            }
                        }
                    });
                }
            }
            // The connection stays open through the loop because getAllAnswer is called on it for
            // each dropdown record.
            db.close();

        } catch (Exception e) {
        }
    }

    /**
     * Prefills each question row from saved data. Answers are looked up by ticket, question and
     * incident type, then by ticket and question alone, then as the question's default in
     * questionmaster_qm. The specification field uses only the first two lookups, with no default.
     */
    private void setchecklistParameter() throws JSONException {
        try {
            SQLConCMDBMasters dbObject = new SQLConCMDBMasters(this);
            dbObject.open();
            LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout10);
            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout ll1 = (LinearLayout) ll.getChildAt(i);
                TextView tvquestion = (TextView) ll1.findViewById(R.id.tvQuestion);
                TextView tvquestionID = (TextView) ll1.findViewById(R.id.tvQuestionID);

                if (tvquestion != null) {
                    String key = tvquestionID.getText().toString();
                    Spinner spinSelectAnswer = (Spinner) ll1.findViewById(R.id.SelectAnswer);
                    EditText txtInsertAnswer = (EditText) ll1.findViewById(R.id.txt_InsertAns);
                    EditText txtSpecification = (EditText) ll1.findViewById(R.id.txt_Specification);
                    EditText txtRemark = (EditText) ll1.findViewById(R.id.txt_Remark);
                    String answer = "";
                    String spe = "";
                    if (spinSelectAnswer.getVisibility() == View.VISIBLE) {
                        answer = dbObject.getAnswer(l_strTicketID, key, "checklistmaster_chklm", l_strIncType);
                        if (answer.equals("")) {
                            answer = dbObject.getAnswerwithoutTicketType(l_strTicketID, key, "checklistmaster_chklm");
                        }
                        if (answer.equals("")) {
                            answer = dbObject.getDefaultAnswer(key, "questionmaster_qm");
                        }

                    }
                    // A spinner is set to the position of the stored text, so the value must match
                    // one of the comma-separated choices exactly.
                    if (!answer.equals("")) {
                        spinSelectAnswer.setSelection(((ArrayAdapter<String>) spinSelectAnswer.getAdapter()).getPosition(answer));
                    }
                    // For text rows the lookup runs again and replaces answer, so the field gets
                    // its own stored value.
                    if (txtInsertAnswer.getVisibility() == View.VISIBLE) {
                        answer = dbObject.getAnswer(l_strTicketID, key, "checklistmaster_chklm", l_strIncType);
                        if (answer.equals("")) {
                            answer = dbObject.getAnswerwithoutTicketType(l_strTicketID, key, "checklistmaster_chklm");
                        }
                        if (answer.equals("")) {
                            answer = dbObject.getDefaultAnswer(key, "questionmaster_qm");
                        }
                    }
                    if (!answer.equals("")) {
                        txtInsertAnswer.setText(answer);
                    }
                    // The specification is read back from the column that addRecordToDB fills from
                    // its fourth argument.
                    if (txtSpecification.getVisibility() == View.VISIBLE) {
                        spe = dbObject.getRemark(l_strTicketID, key, "checklistmaster_chklm", l_strIncType);
                        if (spe.equals("")) {
                            spe = dbObject.getRemarkwithoutTicketType(l_strTicketID, key, "checklistmaster_chklm");
                        }
                    }
                    if (!spe.equals("")) {
                        txtSpecification.setText(spe);
                    }
                }
            }
            dbObject.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        if (data == null) {
            return;
        }

        String p_TicketId = "";
        String p_QuestionId = "";
        String l_strFileDateTime = "";
        if (requestCode == GALLERY_INTENT_CALLED) {
            Uri originalUri = data.getData();
            try {
                l_strFileDateTime = data.getStringExtra("File_DateTime");
                l_strTakePicFilePath = data.getStringExtra("File_Path");
                p_TicketId = data.getStringExtra("p_TicketId");
                p_QuestionId = data.getStringExtra("p_QuestionId");

                // If "File_Path" is missing, new File(null) throws, and the catch leaves the
                // display name as it was.
                TakePicfilenamefordisplay = new File(l_strTakePicFilePath).getName();
                l_strFilePathName = l_strTakePicFilePath;

            } catch (Exception ex) {

            }
            try {
                // getPath returns null for URIs it cannot resolve; new File(null) then throws and
                // is caught, so only the path field changes.
                l_strFilePathName = getPath(this, originalUri);
                Browsefilenamefordisplay = new File(l_strFilePathName).getName();

            } catch (Exception ex) {
            }
        }

        if (!TakePicfilenamefordisplay.equals("")) {
            try {
                SQLConCMDBMasters dbObject = new SQLConCMDBMasters(this);
                dbObject.open();

                // A zero flag means no image is stored for this question, ticket and incident
                // type. Otherwise the old rows are deleted first, so the new picture replaces the
                // earlier one.
                if (dbObject.getQuestionflag(p_QuestionId, p_TicketId, l_strIncType) == 0) {
                    saveImageWithQuestionID(p_QuestionId, l_strTakePicFilePath, l_strFileDateTime, p_TicketId, l_strIncType);
                } else {
                    dbObject.DeleteFromDBForQuestion("imagemaster_im", p_QuestionId, p_TicketId, l_strIncType);
                    saveImageWithQuestionID(p_QuestionId, l_strTakePicFilePath, l_strFileDateTime, p_TicketId, l_strIncType);
                }
                dbObject.close();

                File files = new File(l_strTakePicFilePath);
                long imagesize = files.length();
                // Size is in thousands of bytes with integer division, e.g. 2,560,000 bytes gives
                // "2560kb", and a file under 1000 bytes gives "0kb".
                long imagesizeinkb = imagesize / 1000;

                l_strFilePathName = l_strTakePicFilePath;
                l_strFileSize = String.valueOf(imagesizeinkb) + "kb";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Resolves a URI to a file path: "content" URIs are queried for the "_data" column, "file"
     * URIs return their path, and any other scheme, empty cursor or exception gives null. A null
     * cursor throws inside the try and also ends in null.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        try {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                String[] projection = {"_data"};
                Cursor cursor = null;

                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                try {
                    int column_index = cursor.getColumnIndexOrThrow("_data");
                    if (cursor.moveToFirst()) {
                        return cursor.getString(column_index);
                    }
                } finally {
                    // The cursor is closed even when the column lookup throws.
                    cursor.close();
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        } catch (Exception ex) {

        }
        return null;
    }

    /**
     * Stores one image row in imagemaster_im. postData later reads the path back through
     * getM_strTypeValue, the question ID through getM_strTypeID and the timestamp through
     * getM_strTypeExtra.
     */
    private void saveImageWithQuestionID(String p_QuestionId, String l_strTakePicFilePath, String l_strFileDateTime, String p_TicketId, String i_strIncType) {
        try {
            SQLConCMDBMasters dbObject = new SQLConCMDBMasters(this);
            dbObject.open();
            dbObject.addRecordwithImage(new SQLDataMasters(p_QuestionId, l_strTakePicFilePath, l_strFileDateTime, p_TicketId, i_strIncType), "imagemaster_im");
            dbObject.close();
        } catch (Exception ex) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        try {
            // If inflation fails the action bar simply has no checklist items.
            getMenuInflater().inflate(R.menu.checklistmenu_toolbar, menu);
        } catch (Exception ee) {

        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Returns true for every item, so no item is passed on to the default handling; only
     * action_save does anything here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();

            if (id == R.id.action_save) {
                insertintochklist();
            }
        } catch (Exception ee) {

        }
        return true;
    }

    /**
     * Rewrites this ticket's checklist rows from the form, then compares counts to decide whether
     * to upload. Upload goes ahead only when the number of questions equals the number of saved
     * answers and the number of questions flagged for pictures equals the number of stored images.
     * For example, 10 questions with 8 answered gives 10 against 8, so only the partial toast is
     * shown and the answers stay local.
     */
    private void insertintochklist() {
        LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout10);

        SQLConCMDBMasters db = new SQLConCMDBMasters(this);
        db.open();
        //First delete all entry from checklistmaster with respect ticketID
        db.DeleteFromDBFormchecklistmaster("checklistmaster_chklm", l_strTicketID, l_strIncType);
        db.close();

        for (int i = 0; i < ll.getChildCount(); i++) {
            LinearLayout ll1 = (LinearLayout) ll.getChildAt(i);
            TextView tvquestion = (TextView) ll1.findViewById(R.id.tvQuestion);
            TextView tvquestionID = (TextView) ll1.findViewById(R.id.tvQuestionID);

            if (tvquestion != null) {
                String key = tvquestionID.getText().toString();
                Spinner spinSelectAnswer = (Spinner) ll1.findViewById(R.id.SelectAnswer);
                EditText txtInsertAnswer = (EditText) ll1.findViewById(R.id.txt_InsertAns);
                EditText txtSpecification = (EditText) ll1.findViewById(R.id.txt_Specification);
                EditText txtRemark = (EditText) ll1.findViewById(R.id.txt_Remark);
                Button btntakepic = (Button) ll1.findViewById(R.id.but_takepic);
                String answer = "";
                String spe = "";
                String Remark = "";
                if (spinSelectAnswer.getVisibility() == View.VISIBLE) {
                    answer = spinSelectAnswer.getSelectedItem().toString();
                }
                if (txtInsertAnswer.getVisibility() == View.VISIBLE) {
                    answer = txtInsertAnswer.getText().toString();
                }
                if (txtSpecification.getVisibility() == View.VISIBLE) {
                    spe = txtSpecification.getText().toString();
                }
                if (txtRemark.getVisibility() == View.VISIBLE) {
                    Remark = txtRemark.getText().toString();
                }
                // The same skip rule as in onClickSubmitResponse: empty or "Select" answers are
                // not written, which lowers l_iChekmasCount.
                if ((answer != null) && (!answer.equals("")) && (!answer.equals("Select"))) {
                    if ((btntakepic != null) && (btntakepic.getVisibility() == View.VISIBLE)) {
                        SQLConCMDBMasters dbObjectgetPic = new SQLConCMDBMasters(getApplicationContext());
                        dbObjectgetPic.open();
                        String l_strImagePath = dbObjectgetPic.getImagePathagainstquestion(tvquestionID.getText().toString(), l_strTicketID, l_strIncType);
                        if (l_strImagePath != null && l_strImagePath.equals("")) {
                            l_strImagePath = dbObjectgetPic.getImagePathagainstquestionwithouttickettype(tvquestionID.getText().toString(), l_strTicketID);
                            dbObjectgetPic.updateInctypeAgainstTicketID("imagemaster_im", "tickettype_im", l_strIncType, "questiontypeid_im", tvquestionID.getText().toString(), l_strTicketID);
                        }
                        dbObjectgetPic.close();
                        if (l_strImagePath != null && l_strImagePath.equals("")) {

                            Toast.makeText(this, "Please Take Picture For Question:" + tvquestion.getText().toString(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    addRecordToDB(key, answer, l_strTicketID, spe, l_strIncType, "checklistmaster_chklm");
                }
            }
        }

        SQLConCMDBMasters db1 = new SQLConCMDBMasters(this);
        db1.open();
        int l_iQuestionCount = db1.getQuestioncntwithinctypeandproductcategory(l_strIncType, l_strProductCategory);
        int l_iChekmasCount = db1.getcnFromchecklistmaster(l_strTicketID, l_strIncType);

        int l_iImageFlagCnt = db1.getImageflagcntwithinctypeandproductcategory(l_strIncType, l_strProductCategory);
        int l_iImageCount = db1.getcnFromimagemasterAgainstTicketID(l_strTicketID, l_strIncType);
        db1.close();


        if (l_iQuestionCount == l_iChekmasCount && l_iImageFlagCnt == l_iImageCount) {
            // CheckAndsubmit validates the rows again and builds the JSON from the views, not from
            // the database.
            CheckAndsubmit();
        } else {
            Toast.makeText(getApplicationContext(), "CheckList Partially Submitted.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Wraps one insert in its own open and close; the returned value is always 0 and no caller
     * uses it.
     */
    public float addRecordToDB(String p_strValue1, String p_strValue2, String p_strValue3, String p_strValue4, String p_strValue5, String p_strTableName) {
        float l_fOutputAmt = 0;
        SQLConCMDBMasters db = new SQLConCMDBMasters(this);
        db.open();
        db.addRecord(new SQLDataMasters(p_strValue1, p_strValue2, p_strValue3, p_strValue4, p_strValue5), p_strTableName);
        db.close();
        return l_fOutputAmt;
    }

    public float DeleteFromDB(String p_strTableName) {
        float l_fOutputAmt = 0;
        SQLConCMDBMasters db = new SQLConCMDBMasters(this);
        db.open();
        db.deleteAllRecords(p_strTableName);
        return l_fOutputAmt;
    }

    /**
     * Uploads on a background thread and reports the reply on the UI thread. The progress bar
     * moves in fixed steps to 60, 80, 90 and 100 at points in the work, not by bytes sent. Its
     * app_version and l_strTicketID fields hide the activity's fields of the same name and are set
     * from the execute arguments, while l_strIncType and l_strProductCategory are read from the
     * activity.
     */
    private class SendResponseAsyncTaskForFileSubmit extends AsyncTask<String, Integer, Double> {
        String m_strIMEI = "";
        String app_version = "";
        String currentTimeStamp = "";
        int myProgress;
        String l_strServerReply = "";
        String jsonObjectForList = "";
        String l_strTicketID = "";

        @Override
        protected void onPreExecute() {
            myProgress = 0;
        }

        @Override
        protected Double doInBackground(String... params) {
            // The bar is raised to 60 before the arguments are read or any network work starts.
            while (myProgress < 60) {
                myProgress++;
                publishProgress(myProgress);
            }

            m_strIMEI = params[0];
            app_version = params[1];
            currentTimeStamp = params[2];
            jsonObjectForList = params[3];
            l_strTicketID = params[4];

            postData(params[0]);
            return null;

        }


        /**
         * Runs on the UI thread; l_strServerReply is still empty when the request or the reply
         * parsing failed.
         */
        protected void onPostExecute(Double result) {
            ServerReplyAction(l_strServerReply);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Called on the UI thread for each publishProgress value from the background work.
            progressBar.setProgress(values[0]);
        }

        /**
         * Sends one multipart request: the version, imei, ticket, incident type and product
         * category fields, then for each stored image a QuestionID field, an ImageDateTime field
         * and a "filename" file part, and finally the JSON answers. The three per-image parts
         * repeat in the same order for every image row, so the server can pair them by position.
         */
        public void postData(String m_strIMEI) {
            String charset = "UTF-8";
            String requestURL = server_ipname + "/UploadServlet";

            try {
                FileUploader multipart = new FileUploader(requestURL, charset);

                multipart.addHeaderField("User-Agent", "CodeJava");
                multipart.addHeaderField("Test-Header", "Header-Value");
                multipart.addFormField("ver", app_version);
                multipart.addFormField("imei", m_strIMEI);
                multipart.addFormField("tid", l_strTicketID);
                multipart.addFormField("inctype", l_strIncType);
                multipart.addFormField("productcategory", l_strProductCategory);

                while (myProgress < 80) {
                    myProgress++;
                    publishProgress(myProgress);
                }

                SQLConCMDBMasters db = new SQLConCMDBMasters(CheckListSubmitActivity.this);
                db.open();
                // Image rows are selected by ticket and incident type, the same key used when they
                // were saved in onActivityResult.
                List<SQLDataMasters> values = db.getAllImagepathnamewithquestionID(l_strTicketID, l_strIncType);
                db.close();
                File[] files = new File[values.size()];
                for (SQLDataMasters answer : values) {
                    String l_strImagepath = answer.getM_strTypeValue();
                    File uploadFile = new File(l_strImagepath);
                    multipart.addFormField("QuestionID", answer.getM_strTypeID());
                    multipart.addFormField("ImageDateTime", answer.getM_strTypeExtra());
                    multipart.addFilePart("filename", uploadFile);
                }

                multipart.addFormField("json", jsonObjectForList);

                // The string returned by finish is parsed below as a JSON object holding a
                // "results" array.
                String response = multipart.finish();

                while (myProgress < 90) {
                    myProgress++;
                    publishProgress(myProgress);
                }

                try {
                    JSONObject forminfoJson = new JSONObject(response);
                    JSONArray forminfo = forminfoJson.getJSONArray("results");
                    // When the array has several entries the last "Reply" wins, e.g.
                    // [{"Reply":"A"},{"Reply":"B"}] leaves "B".
                    for (int k = 0; k < forminfo.length(); k++) {
                        JSONObject c = forminfo.getJSONObject(k);
                        l_strServerReply = c.getString("Reply");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            // The bar reaches 100 whether or not the request succeeded.
            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
            }
        }

        /**
         * Closes the dialog, records the reply and acts on it. An empty reply is replaced by a
         * connection error message. "UpdateApp" and "Unregister" both set RegisterStatus to
         * "UnRegistered". The exact success text stores the result per ticket and moves on to
         * TCSubmitV1Activity. A toast with the final message is shown in every case.
         */
        public void ServerReplyAction(String l_strInputStr) {
            try {
                progressSubmitDetails.dismiss();
                if (l_strInputStr.equals("")) {
                    l_strInputStr = "Error Connecting Server, Check internet connection";
                }
                // The reply is stored before the "UpdateApp" text is rewritten, so the label and
                // preference keep "UpdateApp" while the toast says "Please Update Application".
                ServerReplyStore(l_strInputStr);
                android.content.SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                android.content.SharedPreferences.Editor edit = pref.edit();

                if (l_strInputStr.equals("UpdateApp")) {
                    edit.putString("RegisterStatus", "UnRegistered");
                    edit.commit();
                    l_strInputStr = "Please Update Application";
                }
                if (l_strInputStr.equals("Unregister")) {
                    edit.putString("RegisterStatus", "UnRegistered");
                    edit.commit();
                }
                // Success is recognised only by this exact string, including its five trailing
                // dots.
                if (l_strInputStr.equals("CheckList Added Successfully.....")) {
                    edit.putString("checklistSubmitResponse" + l_strTicketID, "CheckList Added Successfully.....");
                    edit.commit();

                    Intent intent = new Intent(getBaseContext(), TCSubmitV1Activity.class);
                    intent.putExtra("Ticket_ID", l_strTicketID);
                    intent.putExtra("Product_Classification", l_strProductClassification);
                    intent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
                    intent.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
                    intent.putExtra("Inc_Type", l_strIncType);
                    // Here jsonObjectForList is the task's String field holding the JSON sent to
                    // the server.
                    intent.putExtra("Json", jsonObjectForList.toString());
                    // FLAG_ACTIVITY_CLEAR_TOP plus finish removes this screen so that Back does
                    // not return to the submitted checklist.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                Toast.makeText(CheckListSubmitActivity.this, l_strInputStr, Toast.LENGTH_LONG).show();

            } catch (Exception qq) {
                qq.printStackTrace();
            }

        }

        /**
         * Shows the reply in the lblServerReply label and stores it under one fixed key, so each
         * submit overwrites the previous reply for every ticket.
         */
        public void ServerReplyStore(String l_strInputStr) {
            try {
                android.content.SharedPreferences pref = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                android.content.SharedPreferences.Editor edit = pref.edit();

                final TextView txt_ServerReply = (TextView) findViewById(R.id.lblServerReply);

                txt_ServerReply.setText("Last Server Reply: " + l_strInputStr);
                edit.putString("ServerReplyStoreTicketTypeCheckList", l_strInputStr);
                edit.commit();
            } catch (Exception ss) {
                ss.printStackTrace();
            }
        }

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
}
