/*
 * Shows a paged checklist of questions for one ticket, chosen by incident type and product
 * category, and lets the user answer them, attach pictures and upload the result. onCreate reads
 * the ticket and server settings, then PopulateSpinner makes one page entry per ten questions.
 * Picking a page runs fillchecklistParameter to build that page's rows in linearLayout10, then
 * setchecklistParameter to refill them from stored answers. The picture buttons come back through
 * onActivityResult, which records one image path per question. The save menu and the submit button
 * both validate and replace the shown page's stored answers before CheckAndsubmit starts the
 * background multipart upload, whose reply decides whether the flow moves on to
 * TCSubmitV1Activity.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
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
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity whose fields l_strTicketID, l_strIncType and l_strProductCategory key every database
 * read and write made by its methods and by the upload task.
 */
public class MultipleCheckListActivity extends AppCompatActivity{
    /**
     * Shared Preferences
     */
    public static final String PREFS_NAME="UnoPointGeoPosition";
    private static final String TAG="LocationActivity";
    /**
     * Incident type from the "Inc_Type" extra; it filters the question list, the stored answers
     * and the stored images alike.
     */
    String l_strIncType="";
    /**
     * Starts as the "TicketID" preference and is replaced by the "Ticket_ID" extra whenever extras
     * are present.
     */
    String l_strTicketID="";
    String l_strProductClassification="";
    String l_strReplaceSerialNo="";
    String l_strSubTicketFlag="";
    String l_strProductCategory="";
    String l_strFilePathName="";
    String l_strFileSize="";
    /**
     * Path from the "File_Path" extra of a picture result; it is the path stored against the
     * question and measured for l_strFileSize.
     */
    String l_strTakePicFilePath="";
    /**
     * File name from the last picture result; while it is non-empty, onActivityResult stores the
     * returned image for the question.
     */
    String TakePicfilenamefordisplay="";
    String Browsefilenamefordisplay="";
    /**
     * Question id of the row whose take or browse button was pressed; it is sent to the picker as
     * "p_QuestionId".
     */
    String m_strQuestionIDForImage="";
    /**
     * Request code shared by the browse and take buttons, so onActivityResult handles both kinds
     * of result in one branch.
     */
    private static final int GALLERY_INTENT_CALLED=0;
    private static final int GALLERY_KITKAT_INTENT_CALLED=1;
    String [] items1 ;
    File [] allFiles;
    String  SCAN_PATH;
    Toolbar mToolbar;
    /**
     * Created and shown by CheckAndsubmit before the upload starts and dismissed in
     * ServerReplyAction when the task ends.
     */
    ProgressDialog progressSubmitDetails;
    /**
     * Base address from the "CustUrl" preference; postData appends "/UploadServlet" to it.
     */
    String server_ipname="";
    /**
     * Version text from the "Appver" preference, passed to the upload task and sent as the "ver"
     * form field.
     */
    String app_version="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multiple_check_list);
        try {
            // Mode 0 opens the preference file as private to the app.
            SharedPreferences sharedPreference = this.getSharedPreferences(PREFS_NAME, 0);
            l_strTicketID = sharedPreference.getString("TicketID", "");
            server_ipname = sharedPreference.getString("CustUrl","");
            app_version=sharedPreference.getString("Appver","");
            /////GetS intent
            Bundle extras = getIntent().getExtras();
            // A key missing from the extras gives null. When no extras arrive, incident type and
            // product category stay empty and the toolbar is not set up.
            if (extras != null) {
                l_strTicketID = extras.getString("Ticket_ID");
                l_strProductClassification = extras.getString("Product_Classification");
                l_strReplaceSerialNo = extras.getString("Replace_SerialNo");
                l_strIncType = extras.getString("Inc_Type");
                l_strSubTicketFlag = extras.getString("Sub_Ticket_Flag");
                l_strProductCategory = extras.getString("ProductCategory");
                try {
                    // A failure while setting up the toolbar is swallowed so that the question
                    // list still loads.
                    mToolbar=(Toolbar)findViewById(R.id.toolbar);
                    setSupportActionBar(mToolbar);
                    getSupportActionBar().setDisplayShowTitleEnabled(false);
                }catch(Exception e)
                {

                }
            }

            // Runs whether or not extras arrived, so the pager is always built from the current
            // incident type and category.
            PopulateSpinner();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the page selector from the number of questions, ten per page. Selecting a page
     * rebuilds the rows shown below it.
     */
    private void PopulateSpinner()
    {
        Spinner SpiSelectvalue  = (Spinner)findViewById(R.id.spinSelectvalue);
        try {
            SQLConCMDBMasters db;
            db=new SQLConCMDBMasters(this);
            db.open();
            int questioncnt= db.getQuestioncntwithinctypeandproductcategory(l_strIncType, l_strProductCategory);
            // round up to the next multiple of ten, ten questions per page
            if (questioncnt == 0 || questioncnt % 10 != 0)
                questioncnt=((questioncnt+10)-(questioncnt%10));
            // Worked numbers: 23 questions round to 30, giving 3 pages; 20 stay at 20, giving 2
            // pages; 0 becomes 10, giving 1 empty page.
            int pagecnt=questioncnt/10;

           // One entry per page, each built from its one-based page number as text.
           final MyData[] items = new MyData[pagecnt];
            for(int rowcnt=0;rowcnt < pagecnt;rowcnt++)
            {
                items[rowcnt] = new MyData(String.valueOf(rowcnt+1));
            }

            if(pagecnt > 0) {
                ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, items);
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                SpiSelectvalue.setAdapter(adapter);
                SpiSelectvalue.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapter, View v, int position, long id) {
                        try {
                            // Worked numbers: page "3" becomes the text "30", then the number 30,
                            // so the start index is 20 and ten rows are requested from there.
                            String typevalue = items[position].getTypevalue();
                            if (!typevalue.equals("1")) {
                                int REVERSE_NUM = Integer.parseInt(typevalue+"0");
                                int startindex = REVERSE_NUM - 10;
                                try {
                                    // The order matters: setchecklistParameter reads the rows that
                                    // fillchecklistParameter has just built, so it must run
                                    // second.
                                    fillchecklistParameter(startindex,10);
                                    setchecklistParameter();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    fillchecklistParameter(0,10);
                                    setchecklistParameter();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch(Exception e)
                        {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    /**
     * This uploads the answers saved in the database together with all stored images for the
     * ticket. It is reached from insertintochklist once the counts match, and from Submit.
     */
    public void CheckAndsubmit()
    {
        try {
            // Collects every stored answer for the ticket, incident type and category into one
            // JSON text, shows the wait dialog, and hands the work to the upload task.
            ArrayList<JSONObject> arrJson = new ArrayList<JSONObject>();
            JSONObject jsonObjectForList = new JSONObject();
            List<SQLDataMasters> listSuggested;
            SQLConCMDBMasters db;
            db = new SQLConCMDBMasters(this);
            db.open();
            listSuggested = db.getsubmitRecordinchecklistmaster(l_strIncType, l_strProductCategory,l_strTicketID);
            for (SQLDataMasters cn : listSuggested) {
                String QuestionID = cn.getM_strTypeID();
                String Answer = cn.getM_strTypeValue();
                String Specification = cn.getM_strTypeExtra();
                // Each answer becomes an object with Question, Answer, an empty Specification and
                // Remark taken from the row's extra value.
                JSONObject jsonobj = new JSONObject();
                jsonobj.put("Question", QuestionID);
                jsonobj.put("Answer", Answer);
                jsonobj.put("Specification", "");
                jsonobj.put("Remark", Specification);
                arrJson.add(jsonobj);
                // The array is rebuilt from all answers gathered so far, so after the loop the
                // object holds {"results":[...]} with every answer. With no stored answers it
                // stays "{}".
                JSONArray placestocheck = new JSONArray(arrJson);
                jsonObjectForList = new JSONObject();
                jsonObjectForList.put("results", placestocheck);
            }
            db.close();

            // The value from RandomNumberGeneration becomes the task's first parameter and is sent
            // as the "imei" form field.
            String l_strUid= ""+RandomNumberGeneration.GetRandomNumber(this);
            // The timestamp is formatted as year-month-day and 24-hour time, then passed as the
            // task's third parameter.
            SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentTimeStamp=SDF.format(new Date());
            progressSubmitDetails = new ProgressDialog(this);
            progressSubmitDetails.setMessage("Please wait while submit Check List Details..");
            progressSubmitDetails.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressSubmitDetails.setIndeterminate(true);
            progressSubmitDetails.setProgress(0);
            // The dialog cannot be cancelled by the user; only ServerReplyAction dismisses it,
            // after the upload ends.
            progressSubmitDetails.setCancelable(false);
            progressSubmitDetails.show();
            // The parameter order is id, version, timestamp, JSON text and ticket; doInBackground
            // reads them back by these positions.
            new SendResponseAsyncTaskForFileSubmit().execute(l_strUid, app_version, currentTimeStamp, jsonObjectForList.toString(), l_strTicketID);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Removes the imagemaster_im row that matches the given file path; any error is ignored.
     */
    private void DeleteImagePathFromDB(String p_strFilepath)
    {
        try {
            SQLConCMDBMasters db;
            db = new SQLConCMDBMasters(this);

            db.open();
           db.DeleteFromDBForImage("imagemaster_im",p_strFilepath);
            db.close();
        }catch (Exception e)
        {

        }
    }
    /**
     * This validates the rows on the shown page, replaces their stored answers, and then uploads
     * every stored answer of the ticket. Any failed check returns before anything is deleted.
     */
    public void onClickSubmitResponse(View v){
        try {
            // Holds the rows built by fillchecklistParameter for the current page only.
            LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout10);

            ArrayList<JSONObject> answerlists = new ArrayList<JSONObject>();

            //Check For Blank Answers In Layout

            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout childView1 = (LinearLayout) ll.getChildAt(i);
                Spinner spinnerAns = (Spinner) childView1.findViewById(R.id.SelectAnswer);
                EditText etAns = (EditText) childView1.findViewById(R.id.txt_InsertAns);
                Button but_takepic=(Button)childView1.findViewById(R.id.but_takepic);
                if ((spinnerAns != null) && (spinnerAns.getVisibility() == View.VISIBLE)) {
                    // Index 0 is the "Select" entry added in fillchecklistParameter, so a position
                    // of 0 or less means no real answer was chosen.
                    if (spinnerAns.getSelectedItemPosition() <= 0) {
                        Toast.makeText(this, "Please Select Answer For " + ((TextView) childView1.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if ((etAns != null) && (etAns.getVisibility() == View.VISIBLE)) {
                    // A visible answer field with no text stops the submit and names the question.
                    if (etAns.length()<=0) {
                        Toast.makeText(this, "Please Select Answer For " + ((TextView) childView1.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // Only an empty stored path counts as a missing picture; a null path from the
                // lookup lets the row pass.
                if ((but_takepic != null) && (but_takepic.getVisibility() == View.VISIBLE)) {
                    TextView questionID = ((TextView) childView1.findViewById(R.id.tvQuestionID));
                    SQLConCMDBMasters db = new SQLConCMDBMasters(getApplicationContext());
                    db.open();
                    String p_strFilePathName = db.getImagePathagainstquestion(questionID.getText().toString(), l_strTicketID, l_strIncType);
                    db.close();
                    if (p_strFilePathName != null && p_strFilePathName.equals("")) {
                        TextView questionValue = (TextView) childView1.findViewById(R.id.tvQuestion);
                        Toast.makeText(this, "Please Take Picture For Question:" + questionValue.getText().toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                }

            }

            // Reached only when every row on the page passed the checks above.
            SQLConCMDBMasters db;
            db=new SQLConCMDBMasters(this);
            db.open();
            // Only this page's answers are replaced; those saved from the other pages stay.
            for (int i = 0; i < ll.getChildCount(); i++)
                if (ll.getChildAt(i).findViewById(R.id.tvQuestionID) != null)
                db.DeleteFromDBFormchecklistmasterwithquestionID("checklistmaster_chklm", l_strTicketID, l_strIncType, ((TextView) ll.getChildAt(i).findViewById(R.id.tvQuestionID)).getText().toString());

            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout childView = (LinearLayout) ll.getChildAt(i);
                TextView questionValue = (TextView) childView.findViewById(R.id.tvQuestion);
                TextView questionID = (TextView) childView.findViewById(R.id.tvQuestionID);
                // Category rows have no tvQuestion view, so only question rows are read here.
                if (questionValue != null) {

                    String l_strquestionid = questionID.getText().toString();
                    Spinner spinnerAns = (Spinner) childView.findViewById(R.id.SelectAnswer);
                    EditText etAns = (EditText) childView.findViewById(R.id.txt_InsertAns);
                    EditText et_Specification=(EditText)childView.findViewById(R.id.txt_Specification);
                    EditText et_Remark=(EditText)childView.findViewById(R.id.txt_Remark);
                    String l_strAns = "";
                    String l_strRemark = "";
                    Button but_takepic=(Button)childView.findViewById(R.id.but_takepic);

                    // When both controls are visible, the text field is read second and its value
                    // wins.
                    if ((spinnerAns.getVisibility()==View.VISIBLE )){
                        l_strAns = spinnerAns.getSelectedItem().toString();
                    }
                    if ((etAns.getVisibility() == View.VISIBLE)){
                        l_strAns = etAns.getText().toString();
                    }

                    // The specification text is what gets stored as the answer's remark.
                    if ((et_Specification.getVisibility() == View.VISIBLE)){
                        l_strRemark = et_Specification.getText().toString();
                    }

                    if ((et_Remark.getVisibility() == View.VISIBLE)){
                        String l_strRemark1 = et_Remark.getText().toString();
                    }

                    // Empty answers and the "Select" placeholder are not stored; because the rows
                    // were deleted above, such a question is left with no stored answer.
                    if (l_strAns!=null && !l_strAns.equals("") && !l_strAns.equals("Select")) {

                        if ((but_takepic!=null)&&(but_takepic.getVisibility()==View.VISIBLE)) {
                            SQLConCMDBMasters db1;
                            db1 = new SQLConCMDBMasters(getApplicationContext());
                            db1.open();
                            String p_strFilePathName=db1.getImagePathagainstquestion(questionID.getText().toString(), l_strTicketID,l_strIncType);
                            db1.close();
                            if(p_strFilePathName!=null){
                            if(p_strFilePathName.equals("")) {
                                Toast.makeText(this, "Please Take Picture For Question:" + questionValue.getText().toString(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            }

                        }
                        // The specification is passed in the remark position of addRecordToDB.
                        addRecordToDB(l_strquestionid, l_strAns, l_strTicketID, l_strRemark, l_strIncType, "checklistmaster_chklm");

                    }

                }
            }
            // The upload is built from every saved answer, those of the other pages included.
            CheckAndsubmit();
        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(this, "Unable to submit Check List, please try again", Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Runs the upload off the UI thread and reports the server reply back on it. Its own fields
     * hold copies of the string parameters, while incident type and product category are read from
     * the activity.
     */
    private class SendResponseAsyncTaskForFileSubmit extends AsyncTask<String, Integer,Double>
    {
        /**
         * Holds the first parameter, the generated id sent as "imei".
         */
        String m_strIMEI="";
        /**
         * Shadows the activity field of the same name with the value passed in as the second
         * parameter.
         */
        String app_version="";
        String currentTimeStamp="";
        String l_strServerReply="";
        String jsonObjectForList="";
        /**
         * Shadows the activity field of the same name with the fifth parameter, and is reused in
         * ServerReplyAction for the next screen's extras.
         */
        String l_strTicketID="";

        @Override
        protected void onPreExecute() {
            // Progress restarts at 0 for each run; doInBackground and postData raise it in steps
            // to 60, 80, 90 and 100.
            myProgress=0;

        }
        int myProgress;
        @Override
        protected Double doInBackground(String... params) {
            // The progress values are published, but onProgressUpdate does nothing with them, so
            // the dialog stays an indeterminate spinner.
            while (myProgress < 60) {
                myProgress++;
                publishProgress(myProgress);
            }
            m_strIMEI=params[0];
            app_version=params[1];
            currentTimeStamp=params[2];
            jsonObjectForList=params[3];
            l_strTicketID=params[4];
            // The parameters must be copied into the fields first, because postData reads those
            // fields rather than its argument.
            postData(params[0]);
            return null;
        }
        @Override
        protected void onProgressUpdate(Integer... progress) {

        }
        @Override
        protected void onPostExecute(Double result) {
            // Runs on the UI thread, where the dialog and views can be touched.
            ServerReplyAction(l_strServerReply);
        }
        /**
         * Sends one multipart request with the ticket fields, every stored image for the ticket
         * with its question id and time, and the JSON answers, then keeps the reply in
         * l_strServerReply.
         */
        public  void postData(String IMEI){
            String charset = "UTF-8";
            File[] uploadFile = new File[0];
            String requestURL=server_ipname+"/UploadServlet";
            try {

                // FileUploader builds the multipart body; finish() sends it and returns the
                // response text.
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
                    SQLConCMDBMasters db;
                    db = new SQLConCMDBMasters(MultipleCheckListActivity.this);
                    db.open();
                    // All image rows stored for this ticket and incident type, which is how
                    // answers from every page reach the server with their pictures.
                    List<SQLDataMasters> imagepathnamelist = db.getAllImagepathnamewithquestionID(l_strTicketID, l_strIncType);
                    db.close();
                    uploadFile=new File[imagepathnamelist.size()];
                    for(SQLDataMasters dataImages : imagepathnamelist){
                        // The row's type value is used as the file path to upload.
                        String ansFileName = dataImages.getM_strTypeValue();
                        File fileUpload = new File(ansFileName);

                            // These field names repeat once per image, in the order the rows come
                            // back from the database.
                            multipart.addFormField("QuestionID", dataImages.getM_strTypeID());
                            multipart.addFormField("ImageDateTime", dataImages.getM_strTypeExtra());
                            multipart.addFilePart("filename", fileUpload);

                    }
                // The answers JSON is added after all image parts.
                multipart.addFormField("json", jsonObjectForList);
                String response = multipart.finish();
                while (myProgress < 90) {
                    myProgress++;
                    publishProgress(myProgress);
                }
                String l_strReply="";
                JSONObject jObject;
                try {
                    // The reply is expected as {"results":[{"Reply":...}]}; with several entries
                    // the last one wins, and an unreadable reply leaves it empty.
                    jObject = new JSONObject(response);
                    JSONArray jArray = jObject.getJSONArray("results");
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject e = jArray.getJSONObject(i);
                        l_strReply = e.getString("Reply");
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // If anything earlier in the try throws, this line is skipped and the reply stays
                // empty, which ServerReplyAction turns into a connection error message.
                l_strServerReply =  l_strReply;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            while (myProgress < 100) {
                myProgress++;
                publishProgress(myProgress);
            }

        }

        /**
         * Dismisses the wait dialog, records the reply, applies its effect on the registration
         * state and either moves to the next screen or stays here with a message.
         */
        public void ServerReplyAction(String l_strServerReply)
        {
            try {
                progressSubmitDetails.dismiss();
                // An empty reply covers both a failed request and a reply without a "Reply" value.
                if(l_strServerReply.equals("")) {
                    l_strServerReply="Error Connecting Server, Check internet connection";
                }
                // The reply is stored before it is translated below, so a stored value of
                // "UpdateApp" stays in that form.
                this.ServerReplyStore(l_strServerReply);

                SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
                // Both "UpdateApp" and "Unregister" set RegisterStatus to "UnRegistered"; only
                // "UpdateApp" also swaps the text shown to the user.
                if (l_strServerReply.equals("UpdateApp")) {
                    editor.putString("RegisterStatus", "UnRegistered");
                    editor.commit();
                    l_strServerReply = "Please Update Application";

                }


                if (l_strServerReply.equals("Unregister")) {

                    editor.putString("RegisterStatus", "UnRegistered");
                    editor.commit();
                }
                // Only this exact reply text counts as success.
                if(l_strServerReply.equals("CheckList Added Successfully.....")) {
                    Intent intent = new Intent(getBaseContext(), TCSubmitV1Activity.class);
                    intent.putExtra("Ticket_ID", l_strTicketID);
                    intent.putExtra("Product_Classification", l_strProductClassification);
                    intent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
                    intent.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
                    intent.putExtra("Inc_Type", l_strIncType);
                    // The extra carries the same JSON text that was uploaded.
                    intent.putExtra("Json", jsonObjectForList);
                    // With CLEAR_TOP and the finish() after it, this screen is not kept under the
                    // next one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
                // The toast is shown for every outcome, success included.
                Toast.makeText(MultipleCheckListActivity.this, l_strServerReply, Toast.LENGTH_LONG).show();

            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        /**
         * Shows the reply in lblServerReply and keeps it under
         * "ServerReplyStoreTicketTypeCheckList" in preferences.
         */
        public void ServerReplyStore(String LastServerReply)
        {
            try{
                SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
                ((TextView)findViewById(R.id.lblServerReply)).setText("Last Server Reply: "+LastServerReply);
                editor.putString("ServerReplyStoreTicketTypeCheckList",LastServerReply);
                editor.commit();
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        /**
         * readLine drops line endings and nothing is added back, so lines are joined with no
         * separator. After a read error, the text read so far is returned.
         */
        private String convertStreamToString(InputStream is) {
        /*
		 * To convert the InputStream to String we use the
		 * BufferedReader.readLine() method. We iterate until the BufferedReader
		 * return null which means there's no more data to read. Each line will
		 * appended to a StringBuilder and returned as String.
		 */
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
     * Shows the image at the given path in a dialog with a single "Cancel" button that only closes
     * it.
     */
    private void showimageonpopup(final String m_strFilepath)
    {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            // The empty listener is enough, because a button on an AlertDialog closes the dialog
            // after its click.
            alertDialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            final AlertDialog dialog = alertDialogBuilder.create();
            LayoutInflater li = getLayoutInflater();
            View convertView = li.inflate(R.layout.pop_upimage, null);
            ImageView lblgogo = (ImageView)convertView.findViewById(R.id.goProDialogImage);
            // This first decode fills the view; the one in onShow is used only to size it.
            lblgogo.setImageBitmap(BitmapFactory.decodeFile(m_strFilepath));
            dialog.setView(convertView);
            // Must be called before show(), because a window feature cannot be requested once the
            // dialog is shown.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    ImageView lblgogo = (ImageView)dialog.findViewById(R.id.goProDialogImage);


                    Bitmap bmp = BitmapFactory.decodeFile(m_strFilepath);
                    // A file that cannot be decoded (e.g. deleted since) keeps the view's size.
                    if (bmp == null) return;
                    // Worked numbers: a view 600 wide and a 1200 by 800 bitmap give a height of
                    // 600*800/1200 = 400.
                    float width = lblgogo.getWidth();
                    // keep the image's aspect ratio at the view's width
                    lblgogo.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width), Math.round(width*bmp.getHeight()/bmp.getWidth())));
                }
            });
            dialog.show();
        }catch (Exception e)
        {

        }
    }
    /**
     * Replaces the rows in linearLayout10 with the questions from startindex on, startcount at a
     * time, builds the control each question type needs, and wires its picture buttons.
     */
    private void fillchecklistParameter(int startindex, int startcount) throws JSONException {

        try {
            // Requests finalization and garbage collection before a new page of rows is inflated.
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
            SQLConCMDBMasters db;
            db = new SQLConCMDBMasters(this);
            db.open();

             List<SQLDataMasters> contactList;

             contactList = db.getAllRecordswithlimit(l_strIncType, l_strProductCategory,startindex,startcount);

            LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout10);
            // The previous page's rows are removed first, so only the selected page is read by the
            // save and submit checks.
            ll.removeAllViews();
           for (SQLDataMasters data : contactList) {
                // A "category" row is a heading only: it has no answer controls and no picture
                // buttons, and the loop moves on.
                if(data.m_strTypeExtra.equals("category"))
                {
                    LayoutInflater layoutInflater = getLayoutInflater();
                    View addView = layoutInflater.inflate(R.layout.rowcategory, null);
                    TextView categoryValue=(TextView)addView.findViewById(R.id.categoryValue);
                    categoryValue.setText(data.m_strTypeValue);
                    categoryValue.setVisibility(View.VISIBLE);
                    ll.addView(addView);
                    continue;
                }
                LayoutInflater layoutInflater = getLayoutInflater();
                final View addView = layoutInflater.inflate(R.layout.rowdetail, null);
                final TextView  questionValue=(TextView)addView.findViewById(R.id.tvQuestion);
                final TextView  tvQuestionID=(TextView)addView.findViewById(R.id.tvQuestionID);

                questionValue.setText("" + data.getM_strTypeValue());
                tvQuestionID.setText("" + data.getM_strTypeID());

                questionValue.setTextSize(16.0f);
                questionValue.setTypeface(null, Typeface.BOLD);

                // A "text" question shows the answer field and the remark label.
                if (data.m_strTypeExtra.equals("text")) {
                    TextView tvLabelAnswer = (TextView) addView.findViewById(R.id.tvQuestion1);
                    tvLabelAnswer.setVisibility(View.VISIBLE);
                    EditText txtedit = (EditText) addView.findViewById(R.id.txt_InsertAns);
                    txtedit.setVisibility(View.VISIBLE);
                    TextView txt_Remark = (TextView) addView.findViewById(R.id.tvRemark);
                    txt_Remark.setVisibility(View.VISIBLE);
                    // The remark label is set unless the value is an empty string.
                    if(data.getM_strTypeExtra3()==null || !data.getM_strTypeExtra3().equals("")) {
                        txt_Remark.setText(data.getM_strTypeExtra3());
                    }

                    ll.addView(addView);
                } else if ((data.m_strTypeExtra.equals("dropdown")) || (data.m_strTypeExtra.equals("dropdowntext"))) {
                    Spinner spinner = (Spinner) addView.findViewById(R.id.SelectAnswer);
                    List<String> answerlist = db.getAllAnswer(data.getM_strTypeID());
                    List<String> strAnswer = new ArrayList<String>();
                    // the first answer row holds the comma separated choices
                    String numbers = ""+answerlist.get(0);
                    if(numbers.contains(","))
                    {
                        String[] items = numbers.split(",");
                        for(int j=0;j < items.length;j++) {
                            strAnswer.add(items[j]);
                        }
                    }else {
                        strAnswer.add(numbers);
                    }
                    // "Select" at index 0 is the placeholder that the save and submit checks treat
                    // as no answer.
                    strAnswer.add(0, "Select");
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, strAnswer);
                    spinner.setVisibility(View.VISIBLE);

                    spinner.setAdapter(adapter);


                    // Only "dropdowntext" also shows the remark label and, below it, the
                    // specification field.
                    if((data.getM_strTypeExtra()!=null) &&data.getM_strTypeExtra().equals("dropdowntext")) {
                        TextView txt_Remark = (TextView) addView.findViewById(R.id.tvRemark);
                        txt_Remark.setVisibility(View.VISIBLE);
                        if(data.getM_strTypeExtra3()==null || !data.getM_strTypeExtra3().equals("")) {
                            txt_Remark.setText(data.getM_strTypeExtra3());
                        }
                    }

                    if((data.getM_strTypeExtra()!=null) &&data.getM_strTypeExtra().equals("dropdowntext"))
                    {
                        EditText  txt_Specification = (EditText) addView.findViewById(R.id.txt_Specification);
                        txt_Specification.setVisibility(View.VISIBLE);
                    }
                    ll.addView(addView);
                }
                final Button but_takepic=(Button) addView.findViewById(R.id.but_takepic);
                final Button but_viewpic=(Button) addView.findViewById(R.id.but_viewpic);
                final ImageButton but_browsepic=(ImageButton) addView.findViewById(R.id.but_browsepic);
                // The picture buttons are shown only when the question's first extra value is "Y".
                // The save and submit checks ask for a picture only when this button is visible.
                if(data.getM_strTypeExtra1().equals("Y"))
                {
                    but_takepic.setVisibility(View.VISIBLE);
                    but_viewpic.setVisibility(View.VISIBLE);
                    but_browsepic.setVisibility(View.VISIBLE);

                }

                but_browsepic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's question id is captured at click time and sent to the picker
                        // along with the ticket id.
                        m_strQuestionIDForImage =tvQuestionID.getText().toString();
                        Intent intentCustom = new Intent(MultipleCheckListActivity.this, FilePicker.class);
                        intentCustom.putExtra("p_TicketId", l_strTicketID);
                        intentCustom.putExtra("p_QuestionId", m_strQuestionIDForImage);
                        // The result comes back to onActivityResult under GALLERY_INTENT_CALLED.
                        startActivityForResult(intentCustom, GALLERY_INTENT_CALLED);
                    }
                });
                but_takepic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_strQuestionIDForImage =tvQuestionID.getText().toString();
                        Intent intentCustom = new Intent(getBaseContext(), PhotoIntentV3Activity.class);
                        intentCustom.putExtra("p_TicketId", l_strTicketID);
                        intentCustom.putExtra("p_QuestionId", m_strQuestionIDForImage);
                        startActivityForResult(intentCustom, GALLERY_INTENT_CALLED);
                    }
                });

                but_viewpic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            final TextView tvQuestion=(TextView)addView.findViewById(R.id.tvQuestion);
                            SQLConCMDBMasters db;
                            db=new SQLConCMDBMasters(getApplicationContext());
                            db.open();
                            // Looks up the stored image for this question, ticket and incident
                            // type; an empty path shows a prompt instead of the popup.
                            String p_strFilePathName=db.getImagePathagainstquestion(tvQuestionID.getText().toString(), l_strTicketID,l_strIncType);
                            db.close();

                            if(p_strFilePathName.equals(""))
                            {
                                Toast.makeText(getApplicationContext(),"Please First Take Picture for Question "+ tvQuestion.getText().toString(),Toast.LENGTH_LONG).show();
                                return;
                            }
                            showimageonpopup(p_strFilePathName);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
            db.close();
        } catch (Exception e) {
        }
    }
    /**
     * Fills each question row on the page with its stored answer, falling back to the question's
     * default, and with its stored remark. It must run after fillchecklistParameter has built the
     * rows.
     */
    private void setchecklistParameter() throws JSONException {

        try {
            SQLConCMDBMasters db;
            db = new SQLConCMDBMasters(this);
            db.open();
            LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout10);
            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout childView = (LinearLayout) ll.getChildAt(i);
                TextView questionValue = (TextView) childView.findViewById(R.id.tvQuestion);
                TextView questionID = (TextView) childView.findViewById(R.id.tvQuestionID);
                if (questionValue != null) {
                    String ls_strIPAddress = questionID.getText().toString();
                    Spinner spinnerAns = (Spinner) childView.findViewById(R.id.SelectAnswer);

                    EditText etAns = (EditText) childView.findViewById(R.id.txt_InsertAns);
                    EditText et_Specification=(EditText)childView.findViewById(R.id.txt_Specification);
                    EditText et_Remark=(EditText)childView.findViewById(R.id.txt_Remark);

                    String l_strAns = "";
                    String l_strRemark = "";
                    // For a spinner, the stored answer from checklistmaster_chklm comes first; if
                    // there is none, the default from questionmaster_qm is used.
                    if (spinnerAns.getVisibility()==View.VISIBLE){
                        l_strAns = db.getAnswer(l_strTicketID, questionID.getText().toString(),"checklistmaster_chklm",l_strIncType);
                        if(l_strAns.equals("")) {
                            l_strAns = db.getDefaultAnswer(questionID.getText().toString(),"questionmaster_qm");
                        }
                    }
                    if(!l_strAns.equals("")) {
                        // The entry is found by matching its text against the answer.
                        int spinnerPosition = ((ArrayAdapter<String>) spinnerAns.getAdapter()).getPosition(l_strAns);
                        spinnerAns.setSelection(spinnerPosition);
                    }

                    // A text answer is looked up the same way and replaces the value found for the
                    // spinner.
                    if (etAns.getVisibility()==View.VISIBLE){
                        l_strAns = db.getAnswer(l_strTicketID, questionID.getText().toString(),"checklistmaster_chklm",l_strIncType);
                        if(l_strAns.equals("")) {
                            l_strAns = db.getDefaultAnswer(questionID.getText().toString(),"questionmaster_qm");
                        }

                    }

                    if(!l_strAns.equals("")) {
                        etAns.setText(l_strAns);
                    }

                    // Only a visible specification field is refilled with the stored remark.
                    if (et_Specification.getVisibility()==View.VISIBLE){
                        l_strRemark = db.getRemark(l_strTicketID, questionID.getText().toString(), "checklistmaster_chklm", l_strIncType);
                    }
                    if(!l_strRemark.equals(""))
                    {
                        et_Specification.setText(l_strRemark);
                    }

                    if(l_strAns.equals("")) {
                        l_strRemark.equals("");
                    }
                }
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Uri l_UriFilePathName;
        String l_strReturnedPath="";
        String p_strTicketId="";
        String p_strQuestionId="";
        String p_strFileDateTime="";
        // Cancelled results and results without data are ignored.
        if (resultCode != Activity.RESULT_OK)
            return;

        if (data == null)
        {
            return;
        }

        try {
            // Both the take and browse buttons use this request code.
            if (requestCode == GALLERY_INTENT_CALLED) {


                    l_UriFilePathName = data.getData();

                    try {
                        p_strFileDateTime = data.getStringExtra("File_DateTime");
                        l_strTakePicFilePath = data.getStringExtra("File_Path");
                        p_strTicketId = data.getStringExtra("p_TicketId");
                        p_strQuestionId = data.getStringExtra("p_QuestionId");
                        // A missing "File_Path" extra makes new File(null) throw; the catch leaves
                        // the earlier values as they were.
                        File f = new File(l_strTakePicFilePath);
                         TakePicfilenamefordisplay=f.getName();
                        l_strReturnedPath = l_strTakePicFilePath;
                        l_strFilePathName = l_strReturnedPath;
                    } catch (Exception ex) {

                    }
                try {
                    // The data URI is resolved to a file path as well; a null result makes new
                    // File throw, and that is swallowed.
                    l_strFilePathName= getPath(this, l_UriFilePathName);
                    File f = new File(l_strFilePathName);
                    Browsefilenamefordisplay=f.getName();
                } catch (Exception ex) {

                }


            }else
                {
                    // Any other request code clears the ids used for saving below.
                    p_strFileDateTime = "";
                    p_strQuestionId = "";
                    p_strTicketId = "";

                }
                // Saving depends on a picture file name having been recorded, not on which request
                // code arrived.
                if (!TakePicfilenamefordisplay.equals("")) {
                    try {
                        SQLConCMDBMasters db = new SQLConCMDBMasters(this);
                        db.open();

                        // Any image already stored for the question is deleted first, so each
                        // question keeps one image row for the ticket.
                        int cnt = db.getQuestionflag(p_strQuestionId, p_strTicketId, l_strIncType);
                        if (cnt != 0) {
                            db.DeleteFromDBForQuestion("imagemaster_im", p_strQuestionId, p_strTicketId, l_strIncType);
                        }
                        saveImageWithQuestionID(p_strQuestionId, l_strTakePicFilePath, p_strFileDateTime, p_strTicketId, l_strIncType);

                        db.close();

                        File fileSize = new File(l_strTakePicFilePath);
                        long length = fileSize.length();
                        // Worked numbers: 245760 bytes divided by 1000 gives 245, stored as
                        // "245kb".
                        length = length / 1000;
                        l_strFilePathName = l_strTakePicFilePath;
                        l_strFileSize = String.valueOf(length) + "kb";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

        } catch (Exception e) {

        }
    }
    /**
     * Turns a content URI into the path in the media store's DATA column of its first row, or a
     * file URI into its path. Other schemes, an empty query and any error all give null.
     */
    public static String getPath(Context context, Uri uri) throws URISyntaxException {
        try {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                String[] projection = {
                        MediaStore.Images.Media.DATA
                };
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver()
                            .query(uri, projection, null, null, null);
                    int column_index = cursor
                            .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // An empty cursor falls through to the final return of null.
                    if (cursor.moveToFirst()) {
                        return cursor.getString(column_index);
                    }
                } catch (Exception e) {

                } finally {
                    if (cursor != null) {
                        // The cursor is closed whether the lookup succeeded or failed.
                        cursor.close();
                    }
                }
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
        }catch (Exception e)
        {

        }

        return null;
    }
    /**
     * Adds one imagemaster_im row holding the question id, file path, file time, ticket id and
     * incident type; any error is ignored.
     */
    private void saveImageWithQuestionID(String p_strQuestionId, String p_strFileName, String p_strFileDateTime, String p_strTicketId, String p_strIncType) {
        try {
            SQLConCMDBMasters db = new SQLConCMDBMasters(this);
            db.open();
            SQLDataMasters row = null;
            row = new SQLDataMasters(p_strQuestionId, p_strFileName, p_strFileDateTime,p_strTicketId,p_strIncType);
            db.addRecordwithImage(row, "imagemaster_im");

        } catch (Exception ex) {

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        try{
            // Inflates the toolbar menu that holds the save action.
            getMenuInflater().inflate(R.menu.checklistmenu_toolbar,menu);

        }catch (Exception e)
        {

        }
return super.onCreateOptionsMenu(menu);
    }

        @Override
        public boolean onOptionsItemSelected (MenuItem item){
                try {
                    final int id=item.getItemId();

                    // Only the save action has an effect here.
                    if(id==R.id.action_save)
                    {
                        insertintochklist();
                    }
                }catch(Exception e)
                {

                }
        // Every menu item is reported as handled.
        return true;
        }

    /**
     * Runs the same checks and answer replacement as onClickSubmitResponse for the shown page, but
     * uploads only when all questions and all required images have been stored for the ticket.
     */
    private void insertintochklist()
    {
        try {
            LinearLayout ll = (LinearLayout) findViewById(R.id.linearLayout10);

            ArrayList<JSONObject> answerlists = new ArrayList<JSONObject>();

            //Check For Blank Answers In Layout

            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout childView1 = (LinearLayout) ll.getChildAt(i);
                Spinner spinnerAns = (Spinner) childView1.findViewById(R.id.SelectAnswer);
                EditText etAns = (EditText) childView1.findViewById(R.id.txt_InsertAns);
                Button but_takepic=(Button)childView1.findViewById(R.id.but_takepic);
                if ((spinnerAns != null) && (spinnerAns.getVisibility() == View.VISIBLE)) {
                    if (spinnerAns.getSelectedItemPosition() <= 0) {
                        Toast.makeText(this, "Please Select Answer For " + ((TextView) childView1.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                if ((etAns != null) && (etAns.getVisibility() == View.VISIBLE)) {
                    if (etAns.length()<=0) {
                        Toast.makeText(this, "Please Select Answer For " + ((TextView) childView1.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                if ((but_takepic != null) && (but_takepic.getVisibility() == View.VISIBLE)) {
                    TextView questionID = ((TextView) childView1.findViewById(R.id.tvQuestionID));
                    SQLConCMDBMasters db = new SQLConCMDBMasters(getApplicationContext());
                    db.open();
                    String p_strFilePathName = db.getImagePathagainstquestion(questionID.getText().toString(), l_strTicketID, l_strIncType);
                    db.close();
                    if (p_strFilePathName != null && p_strFilePathName.equals("")) {
                        TextView questionValue = (TextView) childView1.findViewById(R.id.tvQuestion);
                        Toast.makeText(this, "Please Take Picture For Question:" + questionValue.getText().toString(), Toast.LENGTH_SHORT).show();
                        return;
                    }

                }
            }
            SQLConCMDBMasters db;
            db = new SQLConCMDBMasters(this);
            db.open();
            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout childView = (LinearLayout) ll.getChildAt(i);
                TextView questionID = (TextView) childView.findViewById(R.id.tvQuestionID);
                // Rows without a question id, such as category headings, are skipped.
                if (questionID != null)
                db.DeleteFromDBFormchecklistmasterwithquestionID("checklistmaster_chklm", l_strTicketID,l_strIncType,questionID.getText().toString());
            }


            for (int i = 0; i < ll.getChildCount(); i++) {
                LinearLayout childView = (LinearLayout) ll.getChildAt(i);
                TextView questionValue = (TextView) childView.findViewById(R.id.tvQuestion);
                TextView questionID = (TextView) childView.findViewById(R.id.tvQuestionID);
                if (questionValue != null) {

                    String l_strquestionid = questionID.getText().toString();
                    Spinner spinnerAns = (Spinner) childView.findViewById(R.id.SelectAnswer);
                    EditText etAns = (EditText) childView.findViewById(R.id.txt_InsertAns);
                    EditText et_Specification=(EditText)childView.findViewById(R.id.txt_Specification);
                    EditText et_Remark=(EditText)childView.findViewById(R.id.txt_Remark);
                    String l_strAns = "";
                    String l_strRemark = "";
                    Button but_takepic=(Button)childView.findViewById(R.id.but_takepic);

                    if ((spinnerAns.getVisibility()==View.VISIBLE )){
                        l_strAns = spinnerAns.getSelectedItem().toString();
                    }
                    if ((etAns.getVisibility() == View.VISIBLE)){
                        l_strAns = etAns.getText().toString();
                    }

                    if ((et_Specification.getVisibility() == View.VISIBLE)){
                        l_strRemark = et_Specification.getText().toString();
                    }

                    if ((et_Remark.getVisibility() == View.VISIBLE)){
                        String l_strRemark1 = et_Remark.getText().toString();
                    }

                    // As in onClickSubmitResponse, empty answers and "Select" are not stored, so
                    // such a question counts as unanswered in the totals below.
                    if (l_strAns!=null && !l_strAns.equals("") && !l_strAns.equals("Select")) {

                        if ((but_takepic!=null)&&(but_takepic.getVisibility()==View.VISIBLE)) {
                            SQLConCMDBMasters db1;
                            db1 = new SQLConCMDBMasters(getApplicationContext());
                            db1.open();
                            String p_strFilePathName=db1.getImagePathagainstquestion(questionID.getText().toString(), l_strTicketID,l_strIncType);
                            db1.close();
                            if(p_strFilePathName!=null){
                                if(p_strFilePathName.equals("")) {
                                    Toast.makeText(this, "Please Take Picture For Question:" + questionValue.getText().toString(), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }

                        }
                        addRecordToDB(l_strquestionid, l_strAns, l_strTicketID, l_strRemark, l_strIncType, "checklistmaster_chklm");

                    }

                }
            }
            SQLConCMDBMasters db2;
            db2=new SQLConCMDBMasters(this);
            db2.open();
            // submit only when every question and every required image is stored
            int cnt= db2.getQuestioncntwithinctypeandproductcategory(l_strIncType,l_strProductCategory);
            int cnt1=db2.getcnFromchecklistmaster(l_strTicketID,l_strIncType);
            int cnt2= db2.getImageflagcntwithinctypeandproductcategory(l_strIncType,l_strProductCategory);
            int cnt3=db2.getcnFromimagemasterAgainstTicketID(l_strTicketID,l_strIncType);
            // Worked example: with 25 questions and 20 stored answers, or 3 flagged images and 2
            // stored, nothing is uploaded and only the partial-save message is shown.
            if (cnt==cnt1&&cnt2==cnt3) {
                CheckAndsubmit();
            }
            else {
                Toast.makeText(getApplicationContext(),"CheckList Partially Submitted.",Toast.LENGTH_LONG).show();
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    public void onClickCancel(View v){
    }
    /**
     * Stores one answer row in the given table, opening and closing its own database connection;
     * the return value is always 0.
     */
    public float addRecordToDB(String p_strQuestionID, String p_strAnswer, String p_strTicketId, String p_strSpecification, String p_strInctype, String p_strTableName) {

        SQLConCMDBMasters dbLocal;
        dbLocal = new SQLConCMDBMasters(this);
        dbLocal.open();
        SQLDataMasters row = null;
        row = new SQLDataMasters(p_strQuestionID, p_strAnswer, p_strTicketId, p_strSpecification, p_strInctype);
        dbLocal.addRecord(row, p_strTableName);
        dbLocal.close();
        return 0;
    }
    /**
     * Deletes every row of the given table; the return value is always 0.
     */
    public float DeleteFromDB(String p_strTableName) {

        SQLConCMDBMasters dbLocal;
        dbLocal=new SQLConCMDBMasters(this);
        dbLocal.open();
        dbLocal.deleteAllRecords(p_strTableName);
        return 0;
    }
}
