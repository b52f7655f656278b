/*
 * Builds a checklist form for one ticket from locally stored question records, fills in saved or
 * default answers, lets the user attach a picture to each question, and uploads the answers with
 * their pictures. onCreate reads the ticket context, then fillchecklistParameter inflates one row
 * per record into linearLayout10, and setchecklistParameter fills those rows. It must run second,
 * because it walks only the rows the first call added. Both submit paths validate rows and rewrite
 * the stored answers for the ticket and incident type. They then build a JSON payload and hand it
 * to SendResponseAsyncTaskForFileSubmit, which posts it with the stored images and acts on the
 * reply. The sliding panel, the progress dialog and the ticket fields are shared activity state
 * used across these steps.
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
import android.provider.MediaStore;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckListSubmitVer1Activity extends AppCompatActivity {

	String SCAN_PATH;
	File[] allFiles;

	/**
	 * Preferences file read in onCreate for ticket ID, server URL and version, and written by the
	 * reply handlers with registration status and the last reply.
	 */
	public static final String PREFS_NAME="UnoPointGeoPosition";
	private static final String TAG = "LocationActivity";
	ProgressBar progressBar;
	private static final int GALLERY_INTENT_CALLED = 0;
	private static final int GALLERY_KITKAT_INTENT_CALLED = 1;
	Toolbar mToolbar;
	/**
	 * Ticket context, taken from intent extras in onCreate and forwarded to the next screen after
	 * a successful upload; l_strTicketID and l_strIncType key every answer and image lookup.
	 */
	String l_strIncType="",l_strTicketID="",l_strProductClassification="",
	l_strReplaceSerialNo="",l_strSubTicketFlag="",l_strProductCategory="";
	/**
	 * Set by onActivityResult; a non-empty TakePicfilenamefordisplay is what makes that handler
	 * store the picture, and it keeps its value across later results.
	 */
	String l_strFilePathName="",l_strFileSize="",
			l_strTakePicFilePath="",TakePicfilenamefordisplay="",Browsefilenamefordisplay="";
	/**
	 * Sliding panel holding the submit controls; every validation failure collapses it and hides
	 * linearLayout.
	 */
	private SlidingUpPanelLayout mLayout;
	private LinearLayout linearLayout;
	/**
	 * Created just before each upload and dismissed in ServerReplyAction once the reply is
	 * handled.
	 */
	ProgressDialog progressSubmitDetails;
	/**
	 * Question whose picture button was tapped last, sent to the picker as "p_QuestionId"; the
	 * result handler reads the ID back from the returned extras rather than from this field.
	 */
	String m_strQuestionIDForImage="";

	/**
	 * Base server address; postData appends "/UploadServlet" to it.
	 */
	String server_ipname="";
	String app_version="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 setContentView(R.layout.activity_check_list_submit);
		
		 // All setup shares one try, so an exception stops the steps after it, such as installing
		 // the panel listeners.
		 try {
	
		 
				 // Preference values are defaults; when extras are present they replace the ticket
				 // ID, and a missing extra key makes getString return null for that field.
				 SharedPreferences GeoPRSettings=getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				 l_strTicketID=GeoPRSettings.getString("TicketID", "");
				 server_ipname=GeoPRSettings.getString("CustUrl", "");
				 app_version=GeoPRSettings.getString("Appver", "");

				Bundle passvalues=getIntent().getExtras();
		    	if(passvalues!=null)
		    	{
				l_strTicketID=passvalues.getString("Ticket_ID");
		    	l_strProductClassification=passvalues.getString("Product_Classification");
				l_strReplaceSerialNo=passvalues.getString("Replace_SerialNo");
		    	l_strIncType=passvalues.getString("Inc_Type");
		    	l_strSubTicketFlag=passvalues.getString("Sub_Ticket_Flag");
		    	l_strProductCategory=passvalues.getString("ProductCategory");
		    	
		    	// The toolbar is set up only inside the extras branch, so without extras no action
		    	// bar is installed.
		    	try
				{
					mToolbar = (Toolbar) findViewById(R.id.toolbar);
					setSupportActionBar(mToolbar);
					getSupportActionBar().setDisplayShowTitleEnabled(false);

				}catch (Exception e)
				{

				}

		    	}
		    	
		    	 // Horizontal bar driven from 0 to 100 by the upload task's onProgressUpdate.
		    	 progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
		    		progressBar.setProgress(0);

		 
				// Rows must exist before setchecklistParameter looks them up by child index.
				fillchecklistParameter();


			setchecklistParameter();
		 
		     linearLayout = (LinearLayout) findViewById(R.id.dragView);
		     mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		     mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
		         @Override
		         public void onPanelSlide(View panel, float slideOffset) {
		             Log.i(TAG, "onPanelSlide, offset " + slideOffset);
		         }

		         @Override
		         public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
		             Log.i(TAG, "onPanelStateChanged " + newState);
		             // The enum state is compared through its name, so only the COLLAPSED state
		             // hides the drag view.
		             if((""+newState).equals("COLLAPSED"))
		             {
		            	 linearLayout.setVisibility(View.GONE);
		             }
		         }
		     });
		     mLayout.setFadeOnClickListener(new View.OnClickListener() {
		         @Override
		         public void onClick(View v) {
		             mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		         }
		     });

		    
		     // The floating button is the way in to the submit panel: it expands the panel and
		     // shows the drag view that collapsing hides again.
		     FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		     fab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		            	 linearLayout.setVisibility(View.VISIBLE);
					}
				});
		         

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes a View so it can serve as a click handler; it closes the submit panel the same way a
	 * validation failure does.
	 */
	public void onClickCancel(View v)
    {
    	
    	try
    	{
    		
    		mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
   		 linearLayout.setVisibility(View.GONE);
    		
    	}catch (Exception e) {
		}

    }

	/**
	 * Validates every question row, builds the JSON answer list and starts the upload; it stores
	 * nothing itself, because insertintochklist has already rewritten the answer rows before
	 * calling it.
	 */
	public void CheckAndsubmit()
	{
		String l_strQuestionID="",l_strAnswer="",
				l_strSpecification="",l_strRemark="";
		try {
			// Holds the rows added by fillchecklistParameter: category header rows and question
			// rows, both inflated as LinearLayout, so the cast holds for every child.
			LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout10);
			List<SQLDataMasters> myList = new ArrayList<SQLDataMasters>();

			for (int i = 0; i < myLayout.getChildCount(); i++) {
				LinearLayout l = (LinearLayout) myLayout.getChildAt(i);
				// Category rows contain none of these views, so findViewById returns null and the
				// null checks skip them.
				Spinner s = (Spinner) l.findViewById(R.id.SelectAnswer);
				EditText et = (EditText) l.findViewById(R.id.txt_InsertAns);
				Button but_pic = (Button) l.findViewById(R.id.but_takepic);
				// Position 0 is the "Select" entry inserted by fillchecklistParameter, so only a
				// real choice passes.
				if (s != null && s.getVisibility()==View.VISIBLE) {
					if (s.getSelectedItemPosition() > 0) {

					} else {
						// not selected
						TextView tv = (TextView) l.findViewById(R.id.tvQuestion);
						String values = tv.getText().toString();
						Toast.makeText(this, "Please Select Answer For " + values, Toast.LENGTH_SHORT).show();
						mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
						linearLayout.setVisibility(View.GONE);
						return;
					}
				}
				if (et != null && et.getVisibility()==View.VISIBLE)
				{
					if (et.length()>0)
					{
					}
					else
					{
						TextView tv = (TextView) l.findViewById(R.id.tvQuestion);
						String values = tv.getText().toString();
						Toast.makeText(this, "Please Select Answer For " + values, Toast.LENGTH_SHORT).show();
						mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
						linearLayout.setVisibility(View.GONE);
						return;
					}

				}
				// The camera button is visible only for questions whose TypeExtra1 is "Y", so only
				// those require a stored image path; an empty path fails, a null path passes.
				if (but_pic!=null && but_pic.getVisibility()==View.VISIBLE)
				{
					TextView tvQuestionID = (TextView) l.findViewById(R.id.tvQuestionID);

					SQLConCMDBMasters db = new SQLConCMDBMasters(getApplicationContext());
					db.open();
					String srt = db.getImagePathagainstquestion(tvQuestionID.getText().toString(), l_strTicketID, l_strIncType);
					db.close();
					if (srt!=null && srt.equals(""))
					{
						TextView tv = (TextView) l.findViewById(R.id.tvQuestion);
						String values = tv.getText().toString();
						values = "Please Take Picture For Question:" + values;
						Toast.makeText(this, values, Toast.LENGTH_SHORT).show();

						mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
						linearLayout.setVisibility(View.GONE);

						return;

					}
				}

			}



			// Second pass: each question row yields
			// {"Question","Answer","Specification","Remark"}, answered or not; e.g. two question
			// rows give {"results":[{...},{...}]}, and with no question rows the payload is just
			// "{}".
			ArrayList<JSONObject> jsonElements  = new ArrayList<JSONObject>();
			JSONObject obj1 = null;
			JSONObject jsonob = new JSONObject();

			for (int i = 0; i < myLayout.getChildCount(); i++) {
				LinearLayout l = (LinearLayout) myLayout.getChildAt(i);

				TextView tvquestion = (TextView) l.findViewById(R.id.tvQuestion);

				TextView tvQuestionID = (TextView) l.findViewById(R.id.tvQuestionID);

				if (tvquestion != null) {
					l_strQuestionID = tvQuestionID.getText().toString();
					Spinner s = (Spinner) l.findViewById(R.id.SelectAnswer);
					EditText et = (EditText) l.findViewById(R.id.txt_InsertAns);
					EditText et_Specification = (EditText) l.findViewById(R.id.txt_Specification);
					EditText et_Remark = (EditText) l.findViewById(R.id.txt_Remark);
					String values = "", l_strValuesspec = "", l_strValuesremark = "";
					// Question rows always contain all four views, so only visibility decides; a
					// hidden view contributes "", and a visible text box overrides a visible
					// spinner.
					if (s.getVisibility() == View.VISIBLE) {
						values = s.getSelectedItem().toString();
					}
					if (et.getVisibility() == View.VISIBLE) {
						values = et.getText().toString();
					}
					if (et_Specification.getVisibility() == View.VISIBLE) {
						l_strValuesspec = et_Specification.getText().toString();
					}
					if (et_Remark.getVisibility() == View.VISIBLE) {
						l_strValuesremark = et_Remark.getText().toString();
					}
					l_strAnswer=values;
					l_strSpecification=l_strValuesspec;
					l_strRemark=l_strValuesremark;
					obj1 = new JSONObject();
					obj1.put("Question", l_strQuestionID);
					obj1.put("Answer", l_strAnswer);
					obj1.put("Specification", l_strSpecification);
					obj1.put("Remark", l_strRemark);
					jsonElements.add(obj1);
					// Rebuilt for every question row, so it stays empty when there are none
					JSONArray jsonA = new JSONArray(jsonElements);
					jsonob = new JSONObject();
					jsonob.put("results",jsonA);
				}

			}

			// Becomes param[0] of the task, which postData sends as the "imei" form field.
			String l_strRandomNumber = "";
			l_strRandomNumber=""+RandomNumberGeneration.GetRandomNumber(this);
			String s = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());


			// Not cancelable, so the screen stays blocked until ServerReplyAction dismisses it.
			progressSubmitDetails = new ProgressDialog(this);
			progressSubmitDetails.setMessage("Please wait while submit Check List Details..");
			progressSubmitDetails.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressSubmitDetails.setIndeterminate(true);
			progressSubmitDetails.setProgress(0);
			progressSubmitDetails.setCancelable(false);
			progressSubmitDetails.show();

			// Argument order matters: doInBackground reads them by index as id, version,
			// timestamp, JSON and ticket ID.
			new SendResponseAsyncTaskForFileSubmit().execute(l_strRandomNumber, app_version, s, jsonob.toString(), l_strTicketID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes the image row for one question from imagemaster_im; any database error is ignored.
	 */
	private void DeleteImagePathFromDB(String p_strQuestionID)
	{
		try {
			
			SQLConCMDBMasters db = new SQLConCMDBMasters(this);
		    db.open();
		    db.DeleteFromDBForImage("imagemaster_im",p_strQuestionID);
		    db.close();
		} catch (Exception e) {
		}

	}
	/**
	 * Submit-button handler: validates like CheckAndsubmit, replaces the stored answers for this
	 * ticket and incident type, then uploads; unlike the menu save it does not compare stored
	 * counts first.
	 */
	public void onClickSubmitResponse(View v)
	{
		String l_strQuestionID="",l_strAnswer="",
				l_strSpecification="",l_strRemark="";
		try
		{
			LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout10);
			List<SQLDataMasters> myList = new ArrayList<SQLDataMasters>();

			for (int i = 0; i < myLayout.getChildCount(); i++) {
				LinearLayout l = (LinearLayout) myLayout.getChildAt(i);
				Spinner s = (Spinner) l.findViewById(R.id.SelectAnswer);
				EditText et = (EditText) l.findViewById(R.id.txt_InsertAns);
				Button but_pic = (Button) l.findViewById(R.id.but_takepic);
				if (s != null && s.getVisibility()==View.VISIBLE) {
					if (s.getSelectedItemPosition() > 0) {

					} else {
						// not selected
						TextView tv = (TextView) l.findViewById(R.id.tvQuestion);
						String values = tv.getText().toString();
						Toast.makeText(this, "Please Select Answer For " + values, Toast.LENGTH_SHORT).show();
						mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
						linearLayout.setVisibility(View.GONE);
						return;
					}
				}
				if (et != null && et.getVisibility()==View.VISIBLE)
				{
					if (et.length()>0)
					{
					}
					else
					{
						TextView tv = (TextView) l.findViewById(R.id.tvQuestion);
						String values = tv.getText().toString();
						Toast.makeText(this, "Please Select Answer For " + values, Toast.LENGTH_SHORT).show();
						mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
						linearLayout.setVisibility(View.GONE);
						return;
					}

				}
				if (but_pic!=null && but_pic.getVisibility()==View.VISIBLE)
				{
					TextView tvQuestionID = (TextView) l.findViewById(R.id.tvQuestionID);

					SQLConCMDBMasters db = new SQLConCMDBMasters(getApplicationContext());
					db.open();
					String srt = db.getImagePathagainstquestion(tvQuestionID.getText().toString(), l_strTicketID, l_strIncType);
					db.close();
					if (srt!=null && srt.equals(""))
					{
						TextView tv = (TextView) l.findViewById(R.id.tvQuestion);
						String values = tv.getText().toString();
						values = "Please Take Picture For Question:" + values;
						Toast.makeText(this, values, Toast.LENGTH_SHORT).show();

						mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
						linearLayout.setVisibility(View.GONE);

						return;

					}
				}

			}

			// Deleting first makes a resubmission replace the earlier answers instead of adding
			// duplicates.
			SQLConCMDBMasters db = new SQLConCMDBMasters(this);
			db.open();
			db.DeleteFromDBFormchecklistmaster("checklistmaster_chklm",l_strTicketID,l_strIncType);
			db.close();

			for (int i = 0;i<myLayout.getChildCount();i++)
			{
				LinearLayout l = (LinearLayout) myLayout.getChildAt(i);

				TextView tvquestion = (TextView) l.findViewById(R.id.tvQuestion);

				TextView tvQuestionID = (TextView) l.findViewById(R.id.tvQuestionID);

				if(tvquestion!=null)
				{
					l_strQuestionID=tvQuestionID.getText().toString();
					Spinner s = (Spinner) l.findViewById(R.id.SelectAnswer);
					EditText et = (EditText) l.findViewById(R.id.txt_InsertAns);
					EditText et_Specification = (EditText) l.findViewById(R.id.txt_Specification);
					EditText et_Remark = (EditText) l.findViewById(R.id.txt_Remark);
					Button but_pic = (Button) l.findViewById(R.id.but_takepic);
					String values="",l_strValuesspec="",l_strValuesremark="";
					if (s.getVisibility()==View.VISIBLE)
					{
						values = s.getSelectedItem().toString();

					}
					if (et.getVisibility()==View.VISIBLE)
					{
						values = et.getText().toString();
					}
					if (et_Specification.getVisibility()==View.VISIBLE)
					{
						l_strValuesspec = et_Specification.getText().toString();
					}
					if (et_Remark.getVisibility()==View.VISIBLE)
					{
						l_strValuesremark = et_Remark.getText().toString();
					}

					l_strAnswer=values;
					l_strSpecification=l_strValuesspec;
					l_strRemark=l_strValuesremark;

					// Unanswered questions are not stored
					if (values==null || values.equals("") || values.equals("Select"))
					{

					}
					else
					{
						// Validation above already checked this, so it normally passes; a return
						// here stops after the rows already inserted in this loop.
						if (but_pic!=null && but_pic.getVisibility()==View.VISIBLE)
						{
							SQLConCMDBMasters db2 = new SQLConCMDBMasters(getApplicationContext());
							db2.open();
							String srt = db2.getImagePathagainstquestion(tvQuestionID.getText().toString(),l_strTicketID,l_strIncType);
							db2.close();
							if (srt!=null && srt.equals(""))
							{
								values="Please Take Picture For Question:"+tvquestion.getText().toString();
								Toast.makeText(this, values, Toast.LENGTH_SHORT).show();
								return;

							}
						}
						// Each call opens and closes its own connection and writes one row.
						addRecordToDB(l_strQuestionID, l_strAnswer,l_strTicketID,l_strSpecification, l_strIncType,"checklistmaster_chklm");
						
					}

				}
			}

			// The upload JSON lists every question row, including blank and "Select" answers that
			// were not stored above.
			ArrayList<JSONObject> jsonElements  = new ArrayList<JSONObject>();
			JSONObject obj1 = null;
			JSONObject jsonob = new JSONObject();

			for (int i = 0;i<myLayout.getChildCount();i++)
			{
				LinearLayout l = (LinearLayout) myLayout.getChildAt(i);

				TextView tvquestion = (TextView) l.findViewById(R.id.tvQuestion);

				TextView tvQuestionID = (TextView) l.findViewById(R.id.tvQuestionID);

				if(tvquestion!=null)
				{
					l_strQuestionID=tvQuestionID.getText().toString();
					Spinner s = (Spinner) l.findViewById(R.id.SelectAnswer);
					EditText et = (EditText) l.findViewById(R.id.txt_InsertAns);
					EditText et_Specification = (EditText) l.findViewById(R.id.txt_Specification);
					EditText et_Remark = (EditText) l.findViewById(R.id.txt_Remark);
					String values="",l_strValuesspec="",l_strValuesremark="";
					if (s.getVisibility()==View.VISIBLE)
					{
						values = s.getSelectedItem().toString();

					}
					if (et.getVisibility()==View.VISIBLE)
					{
						values = et.getText().toString();
					}
					if (et_Specification.getVisibility()==View.VISIBLE)
					{
						l_strValuesspec = et_Specification.getText().toString();
					}
					if (et_Remark.getVisibility()==View.VISIBLE)
					{
						l_strValuesremark = et_Remark.getText().toString();
					}
					l_strAnswer=values;
					l_strSpecification=l_strValuesspec;
					l_strRemark=l_strValuesremark;
					obj1 = new JSONObject();
					obj1.put("Question", l_strQuestionID);
					obj1.put("Answer", l_strAnswer);
					obj1.put("Specification", l_strSpecification);
					obj1.put("Remark", l_strRemark);
					jsonElements.add(obj1);
					// Rebuilt for every question row, so it stays empty when there are none
					JSONArray jsonA = new JSONArray(jsonElements);
					jsonob = new JSONObject();
					jsonob.put("results",jsonA);
				}

			}

				String l_strRandomNumber = "";
				l_strRandomNumber=""+RandomNumberGeneration.GetRandomNumber(this);
				String s1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());


				progressSubmitDetails = new ProgressDialog(this);
				progressSubmitDetails.setMessage("Please wait while submit Check List Details..");
				progressSubmitDetails.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressSubmitDetails.setIndeterminate(true);
				progressSubmitDetails.setProgress(0);
				progressSubmitDetails.setCancelable(false);
				progressSubmitDetails.show();

				new SendResponseAsyncTaskForFileSubmit().execute(l_strRandomNumber, app_version, s1, jsonob.toString(), l_strTicketID);
		}
		catch (Exception e)
		{
			// Any failure in validation, storage or JSON building ends here with a long toast, and
			// no upload is started.
			e.printStackTrace();
			Toast.makeText(this, "Check List could not be submitted, please try again", Toast.LENGTH_LONG).show();

		}
	}
	
	/**
	 * Shows the picture at the given path in a dialog; the file is decoded once to fill the view
	 * and again on show to size it.
	 */
	private void showimageonpopup(String m_strFilepath)
	{
		
		final AlertDialog dialog;
		try
		{
		 AlertDialog.Builder builder = new AlertDialog.Builder(this);
		  // The button has an empty handler, so pressing it only closes the dialog.
		  builder.setPositiveButton("Cancel",new DialogInterface.OnClickListener() {
		   
		   @Override
		   public void onClick(DialogInterface dialog, int id) {
		 
		   }
		  });
		  
		  dialog = builder.create();
		  LayoutInflater inflater = getLayoutInflater();
		  final View dialoglayout = inflater.inflate(R.layout.pop_upimage, null);

           ImageView ivpopup = (ImageView) dialoglayout.findViewById(R.id.goProDialogImage);
            Bitmap bitmap = BitmapFactory.decodeFile(m_strFilepath);
		    ivpopup.setImageBitmap(bitmap);

        dialog.setView(dialoglayout);


		 // Requested before show, while the dialog window has no content installed yet.
		 dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		  
		  dialog.setOnShowListener(new DialogInterface.OnShowListener() {
		   
		   @Override
		   public void onShow(DialogInterface dialogInterface) {

              ImageView imageView = (ImageView) dialog.findViewById(R.id.goProDialogImage);
			   Bitmap bitmap = BitmapFactory.decodeFile(m_strFilepath);
			   // A file that cannot be decoded (e.g. deleted since) keeps the view's size.
			   if (bitmap == null) return;
		    // Example: a 600 px wide view and a 1200x900 bitmap give 600*900/1200 = 450 px of
		    // height, computed in float and rounded.
		    float width=imageView.getWidth();
		    // Fill the view's width and keep the picture's aspect ratio
		    imageView.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width),
		    		Math.round(width*bitmap.getHeight()/bitmap.getWidth())));
		   }
		  });
		  dialog.show();
	     
		}catch (Exception e) {
	    }
		
	}
	/**
	 * Turns each record from getAllRecords into a row: "category" becomes a header, "text" a
	 * question with an answer box, "dropdown" and "dropdowntext" a question with a choice list.
	 * Any other type gets its buttons wired but is never added to the layout.
	 */
	private void fillchecklistParameter() throws JSONException {
		List<SQLDataMasters> myList = new ArrayList<SQLDataMasters>();

		try {
			// Asks the runtime to finalize and collect garbage before loading and inflating the
			// rows.
			System.runFinalization();
			Runtime.getRuntime().gc();
			System.gc();
			SQLConCMDBMasters db = new SQLConCMDBMasters(this);
			db.open();

			// The connection stays open through the loop because dropdown rows call getAllAnswer
			// on it.
			myList = db.getAllRecords(l_strIncType, l_strProductCategory);
			
			for (SQLDataMasters sch : myList) {

					final LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout10);
					
					
					if (sch.m_strTypeExtra.equals("category"))
					{
						LinearLayout lLayout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.rowcategory, null);
						final TextView lblCategory = (TextView) lLayout1.findViewById(R.id.categoryValue);
						
						lblCategory.setText(sch.m_strTypeValue);
						lblCategory.setVisibility(View.VISIBLE);
						
						myLayout.addView(lLayout1);   
						
					}
					else
					{
					final LinearLayout lLayout1 = (LinearLayout) getLayoutInflater().inflate(R.layout.rowdetail, null);
					final TextView lblQuestion = (TextView) lLayout1.findViewById(R.id.tvQuestion);
					final TextView lblQuestionID = (TextView) lLayout1.findViewById(R.id.tvQuestionID);
					lblQuestion.setText(""+sch.getM_strTypeValue());
					lblQuestionID.setText(""+sch.getM_strTypeID());
					lblQuestion.setTextSize(16);
					lblQuestion.setTypeface(null, Typeface.BOLD);
					if (sch.m_strTypeExtra.equals("text")) {
						final TextView txtQuestion1 = (TextView) lLayout1.findViewById(R.id.tvQuestion1);

						txtQuestion1.setVisibility(View.VISIBLE);
						
						final EditText txtAnswer = (EditText) lLayout1.findViewById(R.id.txt_InsertAns);
						
						txtAnswer.setVisibility(View.VISIBLE);
						final TextView lblText = (TextView) lLayout1.findViewById(R.id.tvRemark);
						lblText.setVisibility(View.VISIBLE);
						
						// An empty TypeExtra3 keeps the layout's label text; any other value, null
						// included, replaces it.
						if (sch.getM_strTypeExtra3()!=null && sch.getM_strTypeExtra3().equals(""))
						{
							
						}
						else
						{
							lblText.setText(sch.getM_strTypeExtra3());
						}
						
						myLayout.addView(lLayout1);
					}
					else if (sch.m_strTypeExtra.equals("dropdown") || sch.m_strTypeExtra.equals("dropdowntext")) {
						
						final Spinner s = (Spinner) lLayout1.findViewById(R.id.SelectAnswer);
						List<String> mySliceItems = db.getAllAnswer(sch.getM_strTypeID());

						// The first answer entry holds the choices as a comma separated list
						List<String>  addItems = new ArrayList<String> ();
						// Example: "Yes,No,NA" gives Yes, No, NA; "Yes" alone gives one choice. An
						// empty answer list makes get(0) throw, and the outer catch then silently
						// stops building the remaining rows.
						String l_strSliceItemsString=""+mySliceItems.get(0);
						if (l_strSliceItemsString.contains(","))
						{
							String[] arrspitString=l_strSliceItemsString.split(",");
							for (int i = 0;i<arrspitString.length;i++)
							{
								addItems.add(arrspitString[i]);
							}
							
						}
						else
						{
							addItems.add(l_strSliceItemsString);
						}
						
						// This "Select" entry at index 0 is what validation rejects and what the
						// save loops treat as unanswered.
						addItems.add(0,"Select");
						
						
						ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this,
								android.R.layout.simple_dropdown_item_1line, addItems);

						s.setVisibility(View.VISIBLE);
						s.setAdapter(dataAdapter);

						// Only "dropdowntext" rows get a specification label and box; its text is
						// later read back as the Specification value.
						if (sch.getM_strTypeExtra()!=null && sch.getM_strTypeExtra().equals("dropdowntext"))
						{
							final TextView lblSpecification = (TextView) lLayout1.findViewById(R.id.tvRemark);
							lblSpecification.setVisibility(View.VISIBLE);
							
							if (sch.getM_strTypeExtra3()!=null && sch.getM_strTypeExtra3().equals(""))
							{
								
							}
							else
							{
								lblSpecification.setText(sch.getM_strTypeExtra3());
							}
						}

						if (sch.getM_strTypeExtra()!=null && sch.getM_strTypeExtra().equals("dropdowntext"))
						{
							final EditText txtSpecification = (EditText) lLayout1.findViewById(R.id.txt_Specification);
							txtSpecification.setVisibility(View.VISIBLE);
						}
						
						myLayout.addView(lLayout1);
					}
					
					// Buttons exist in every question row but become visible only when TypeExtra1
					// is "Y", which also makes the picture mandatory at submit.
					Button l_btn_takepic = (Button) lLayout1.findViewById(R.id.but_takepic);
					Button l_btn_viewpic = (Button) lLayout1.findViewById(R.id.but_viewpic);

					ImageButton l_btn_browsepic = (ImageButton) lLayout1.findViewById(R.id.but_browsepic);
					
					if (sch.getM_strTypeExtra1().equals("Y"))
					{
					l_btn_takepic.setVisibility(View.VISIBLE);
					l_btn_viewpic.setVisibility(View.VISIBLE);
					l_btn_browsepic.setVisibility(View.VISIBLE);

					}
					// Both the file picker and the camera screen use request code 0, so
					// onActivityResult handles either result in the same branch.
					l_btn_browsepic.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							m_strQuestionIDForImage=lblQuestionID.getText().toString();
							Intent intent = new Intent(CheckListSubmitVer1Activity.this, FilePicker.class);
							intent.putExtra("p_TicketId",l_strTicketID);
							intent.putExtra("p_QuestionId",m_strQuestionIDForImage);
							startActivityForResult(intent, 0);
						}
					});
					l_btn_takepic.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

							m_strQuestionIDForImage=lblQuestionID.getText().toString();
							Intent intent = new Intent(getBaseContext(), PhotoIntentV3Activity.class);
							 intent.putExtra("p_TicketId",l_strTicketID);
							 intent.putExtra("p_QuestionId",m_strQuestionIDForImage);

							startActivityForResult(intent, 0);
						}
					});
					// Looks up the stored path for this row's question; an empty path asks for a
					// picture first, otherwise the picture is shown in a popup.
					l_btn_viewpic.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							try
							{
								TextView tvQuestion = (TextView) lLayout1.findViewById(R.id.tvQuestion);
								SQLConCMDBMasters db = new SQLConCMDBMasters(getApplicationContext());
								db.open();
								String  m_strFilepath=db.getImagePathagainstquestion(lblQuestionID.getText().toString(), l_strTicketID,l_strIncType);	
								db.close();
								if (m_strFilepath.equals(""))
								{
									Toast.makeText(getApplicationContext(), "Please First Take Picture for Question "+tvQuestion.getText().toString(), Toast.LENGTH_LONG).show();
								}
								else
								{
									showimageonpopup(m_strFilepath);
								}

							}catch (Exception e) {
								e.printStackTrace();
							}

						}

					});
					}
				}
			db.close();

			}

			catch(Exception e){

			}
		}
		
	 

	/**
	 * For each question row, loads the stored answer and falls back to the question's default,
	 * then selects it in the spinner or writes it to the answer box; a visible specification box
	 * gets the stored remark.
	 */
	private void setchecklistParameter() throws JSONException
	{
		try
		{

			SQLConCMDBMasters db = new SQLConCMDBMasters(this);
			db.open();

			LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout10);
			
			for (int i = 0;i<myLayout.getChildCount();i++)
			{
				LinearLayout l = (LinearLayout) myLayout.getChildAt(i);

				TextView tvquestion = (TextView) l.findViewById(R.id.tvQuestion);
				
				TextView tvQuestionID = (TextView) l.findViewById(R.id.tvQuestionID);

				if(tvquestion!=null)
				{
					String l_strQuestionid=tvQuestionID.getText().toString();
					Spinner s = (Spinner) l.findViewById(R.id.SelectAnswer);
					EditText et = (EditText) l.findViewById(R.id.txt_InsertAns);
					EditText et_Specification = (EditText) l.findViewById(R.id.txt_Specification);
					EditText et_Remark = (EditText) l.findViewById(R.id.txt_Remark);
					String values="",specification="";
					// A stored answer wins over the question's default answer
					if (s.getVisibility()==View.VISIBLE)
					{
						values=db.getAnswer(l_strTicketID,l_strQuestionid, "checklistmaster_chklm",l_strIncType);
						if (values.equals(""))
						{
							values=db.getDefaultAnswer(l_strQuestionid, "questionmaster_qm");
						}

					}
					if (et.getVisibility()==View.VISIBLE)
					{
						values=db.getAnswer(l_strTicketID,l_strQuestionid, "checklistmaster_chklm",l_strIncType);
						if (values.equals(""))
						{
							values=db.getDefaultAnswer(l_strQuestionid, "questionmaster_qm");
						}

					}
					if (et_Specification.getVisibility()==View.VISIBLE)
					{
						specification = db.getRemark(l_strTicketID, l_strQuestionid, "checklistmaster_chklm", l_strIncType);
					}
					if (values.equals(""))
					{

					}
					else
					{
						if (s.getVisibility()==View.VISIBLE)
						{
							// The match is by item text, so a stored answer must equal one of the
							// comma-separated choices to be selected.
							s.setSelection(((ArrayAdapter<String>)s.getAdapter()).getPosition(values));
						}

						// Runs for spinner rows too; the hidden box receives the text, but
						// submission ignores hidden boxes.
						et.setText(values);

					}

					if (!specification.equals(""))
					{
						if (et_Specification.getVisibility()==View.VISIBLE)
						{
							et_Specification.setText(specification);
						}
					}

				}
			}
			db.close();

		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

	}

	/**
	 * Stores a picture returned by the camera or file picker against its question, replacing any
	 * picture already saved for that question.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This local l_strTicketID shadows the field, so the image row is saved under the ticket
		// ID returned in the extras.
		String l_strFile_DateTime = "",l_strQuestionID="",l_strTicketID="";

		if (resultCode == RESULT_OK) {
			if (data != null) {
				try {
					Uri uri;
					if (requestCode == 0) {

						uri = data.getData();

						try {
							 l_strFile_DateTime = data.getStringExtra("File_DateTime");
							 l_strTakePicFilePath = data.getStringExtra("File_Path");
							 l_strTicketID = data.getStringExtra("p_TicketId");
							 l_strQuestionID = data.getStringExtra("p_QuestionId");
							// A missing "File_Path" makes new File(null) throw; the catch leaves
							// the display name as it was.
							TakePicfilenamefordisplay = new File(l_strTakePicFilePath).getName();
						
							l_strFilePathName = l_strTakePicFilePath;
							
						}
						catch (Exception e)
						{
						}
			
						try {
							// When the returned URI resolves to a path, it replaces the camera
							// path in l_strFilePathName; otherwise the camera path stays.
							l_strFilePathName = getPath(this, uri);
							Browsefilenamefordisplay = new File(l_strFilePathName).getName();
							
						} catch (Exception e) {
						}

					} else {
						
						// Any other request code clears the IDs, though the save branch below
						// still depends only on the display name.
						l_strFile_DateTime="";
						l_strQuestionID="";
						l_strTicketID="";
					}

					long fileSize = 0;

					if (TakePicfilenamefordisplay.equals("")) {

					} else {
						try {
							
							SQLConCMDBMasters db = new SQLConCMDBMasters(this);
							   db.open();
						// A flag of 0 means no image row exists yet; otherwise the old row is
						// deleted first so one picture remains per question.
						int l_getquestionflag=db.getQuestionflag(l_strQuestionID,l_strTicketID,l_strIncType);
						 
							   // Replace any picture already stored for this question
							   if (l_getquestionflag==0)
							   {
								   saveImageWithQuestionID(l_strQuestionID, l_strTakePicFilePath, l_strFile_DateTime,
										  l_strTicketID,l_strIncType);  
							   }
							   else
							   {
								   db.DeleteFromDBForQuestion("imagemaster_im",l_strQuestionID,l_strTicketID,l_strIncType);
								   saveImageWithQuestionID(l_strQuestionID, l_strTakePicFilePath, l_strFile_DateTime,
										  l_strTicketID,l_strIncType);  
							   }
							   
							   db.close();
							
							File file = new File(l_strTakePicFilePath);
							fileSize = file.length();
							// Integer division by 1000, e.g. 254321 bytes gives 254 and the label
							// "254kb".
							fileSize = fileSize / 1000;


							l_strFilePathName = l_strTakePicFilePath;
							l_strFileSize = String.valueOf(fileSize) + "kb";
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					
					
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Resolves a URI to a file path: "content" URIs are queried for the MediaStore DATA column,
	 * "file" URIs give their path. Any other scheme, an empty cursor or any exception gives null.
	 */
	public static String getPath(Context context, Uri uri) throws URISyntaxException {
		try {
			if ("content".equalsIgnoreCase(uri.getScheme())) {
				String[] projection = {MediaStore.Images.Media.DATA};
				Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
				try {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.moveToFirst()) {
						return cursor.getString(column_index);
					}
				} finally {
					cursor.close();
				}
			} else if ("file".equalsIgnoreCase(uri.getScheme())) {
				return uri.getPath();
			}
		} catch (Exception e)
		{

		}return null;
	}
	
	
	
	/**
	 * Adds one imagemaster_im row linking question, file path, capture time, ticket and incident
	 * type; errors are ignored.
	 */
	private void saveImageWithQuestionID(String p_strQuestionID,String p_strFilepath,String p_strFileDateTime,
			String p_strTicketId,String p_strIncType)
	{
		try {
			
			 SQLConCMDBMasters db = new SQLConCMDBMasters(this);
		       db.open();
		       db.addRecordwithImage(new SQLDataMasters(p_strQuestionID,p_strFilepath,p_strFileDateTime,
		       				p_strTicketId, p_strIncType),"imagemaster_im");
		 
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		try
		{
			getMenuInflater().inflate(R.menu.checklistmenu_toolbar, menu);
		}catch (Exception e) {
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Only the save item acts; true is returned for every item, so the superclass never handles a
	 * selection.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = 0;
		try
		{
			id = item.getItemId();
		
		if (id == R.id.action_save) {

			insertintochklist();
			return true;
		}
		
	} catch (Exception e)
		{
			
		} 
		return true;
	}
	
	/**
	 * Menu save: rewrites the stored answers without validating first, so a partial checklist is
	 * kept, then uploads only when the stored counts show it is complete.
	 */
	private void insertintochklist()
	{
		String l_strQuestionID="",l_strAnswer="",
				l_strSpecification="",l_strRemark="";
		try
		{
			LinearLayout myLayout = (LinearLayout) findViewById(R.id.linearLayout10);

			SQLConCMDBMasters db = new SQLConCMDBMasters(this);
			db.open();
			// Clearing the ticket's rows first lets each save replace the previous one.
			db.DeleteFromDBFormchecklistmaster("checklistmaster_chklm",l_strTicketID,l_strIncType);
			db.close();

			for (int i = 0;i<myLayout.getChildCount();i++)
			{
				LinearLayout l = (LinearLayout) myLayout.getChildAt(i);

				TextView tvquestion = (TextView) l.findViewById(R.id.tvQuestion);

				TextView tvQuestionID = (TextView) l.findViewById(R.id.tvQuestionID);

				if(tvquestion!=null)
				{
					l_strQuestionID=tvQuestionID.getText().toString();
					Spinner s = (Spinner) l.findViewById(R.id.SelectAnswer);
					EditText et = (EditText) l.findViewById(R.id.txt_InsertAns);
					EditText et_Specification = (EditText) l.findViewById(R.id.txt_Specification);
					EditText et_Remark = (EditText) l.findViewById(R.id.txt_Remark);
					Button but_pic = (Button) l.findViewById(R.id.but_takepic);
					String values="",l_strValuesspec="",l_strValuesremark="";
					if (s.getVisibility()==View.VISIBLE)
					{
						values = s.getSelectedItem().toString();

					}
					if (et.getVisibility()==View.VISIBLE)
					{
						values = et.getText().toString();
					}
					if (et_Specification.getVisibility()==View.VISIBLE)
					{
						l_strValuesspec = et_Specification.getText().toString();
					}
					if (et_Remark.getVisibility()==View.VISIBLE)
					{
						l_strValuesremark = et_Remark.getText().toString();
					}

					l_strAnswer=values;
					l_strSpecification=l_strValuesspec;
					l_strRemark=l_strValuesremark;

					// Unanswered questions are not stored
					if (values==null || values.equals("") || values.equals("Select"))
					{

					}
					else
					{
						if (but_pic!=null && but_pic.getVisibility()==View.VISIBLE)
						{
							SQLConCMDBMasters db2 = new SQLConCMDBMasters(getApplicationContext());
							db2.open();
							String srt = db2.getImagePathagainstquestion(tvQuestionID.getText().toString(),l_strTicketID,l_strIncType);
							db2.close();
							if (srt!=null && srt.equals(""))
							{
								values="Please Take Picture For Question:"+tvquestion.getText().toString();
								Toast.makeText(this, values, Toast.LENGTH_SHORT).show();
								return;
							}

						}
						// Rows with blank or "Select" answers are skipped, so the answer count
						// below only reaches the question count when every question has a real
						// answer.
						addRecordToDB(l_strQuestionID, l_strAnswer,l_strTicketID,l_strSpecification, l_strIncType,"checklistmaster_chklm");
						
					}

				}
			}

			// Submit only when every question is answered and every required picture is taken
			SQLConCMDBMasters db1 = new SQLConCMDBMasters(this);
			db1.open();
			int l_CountTotalQtnWithinSchProdClass=db1.getQuestioncntwithinctypeandproductcategory(l_strIncType,l_strProductCategory);
			int l_CountTotalAnsWithinSchProdClass=db1.getcnFromchecklistmaster(l_strTicketID,l_strIncType);
			int l_CountTotalImgFlgQtnWithinSchProdClass=db1.getImageflagcntwithinctypeandproductcategory(l_strIncType,l_strProductCategory);
			int l_CountTotalImgWithinSchProdClass=db1.getcnFromimagemasterAgainstTicketID(l_strTicketID,l_strIncType);
			db1.close();

			// Example: 12 questions and 12 answers, but 3 picture questions and only 2 stored
			// images, fails the second test and shows the partial message.
			if (l_CountTotalQtnWithinSchProdClass==l_CountTotalAnsWithinSchProdClass &&
				l_CountTotalImgFlgQtnWithinSchProdClass==l_CountTotalImgWithinSchProdClass)
			{
				// CheckAndsubmit validates the rows again and starts the upload.
				CheckAndsubmit();

			}
			else
			{
				Toast.makeText(getApplicationContext(), "CheckList Partially Submitted.", Toast.LENGTH_LONG).show();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Stores one answer row through its own connection; the return value is always 0.
	 */
	public float addRecordToDB(String p_strQuestionID, String p_strAnswer, String p_strTicketID, String p_strSpecification,
							   String p_strIncType,String p_strTableName)
	{

			
		  SQLConCMDBMasters db = new SQLConCMDBMasters(this);
	          db.open();
	          db.addRecord(new SQLDataMasters(p_strQuestionID,p_strAnswer,p_strTicketID, p_strSpecification,p_strIncType),
	          		p_strTableName);
	          db.close();
	       
	          
		return 0;
		
	}
	
	/**
	 * Deletes every row of the named table; always returns 0.
	 */
	public float DeleteFromDB(String p_strTableName)
	{
		 SQLConCMDBMasters db = new SQLConCMDBMasters(this);
	        db.open();
	        db.deleteAllRecords(p_strTableName);
	         
		return 0;
		
	}

	/**
	 * Runs the upload off the UI thread. Its fields are filled from the execute arguments, and
	 * l_strTicketID and app_version here shadow the activity fields. l_strIncType,
	 * l_strProductCategory and server_ipname come from the activity.
	 */
	private class SendResponseAsyncTaskForFileSubmit extends AsyncTask<String, Integer, Double> {
		String m_strIMEI="",app_version="",currentTimeStamp="",l_strServerReply="",			
				jsonObjectForList="",
				l_strTicketID="";
		int myProgress;

		@Override
		protected void onPreExecute() {
			myProgress=0;
		}

		@Override
		protected Double doInBackground(String... param) {
			// Progress advances in fixed steps rather than by bytes sent: 60 before the request,
			// 80 after the form fields, 90 after the reply, 100 at the end.
			while (myProgress < 60) {
				myProgress++;
				publishProgress(myProgress);

			}
			m_strIMEI=param[0];
			app_version=param[1];
			currentTimeStamp=param[2];
			jsonObjectForList=param[3];
			l_strTicketID=param[4];
			// The argument equals m_strIMEI, which postData sends as the "imei" field.
			postData(param[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			// Runs on the UI thread, so it may dismiss the dialog, update views and start the next
			// screen.
			ServerReplyAction(l_strServerReply);
		}

		@Override
		protected void onProgressUpdate(Integer... myProgress) {
			progressBar.setProgress(myProgress[0]);

		}

		/**
		 * Sends the form fields, one file part per stored image and the JSON answers, then parses
		 * the reply into l_strServerReply.
		 */
		public void postData(String param) {
			String l_strURLName=server_ipname+"/UploadServlet";
			try
			{
                FileUploader multipart = new FileUploader(l_strURLName, "UTF-8");

                multipart.addHeaderField("User-Agent", "CodeJava");
                multipart.addHeaderField("Test-Header", "Header-Value");

                // Add Key Value parameters.
                multipart.addFormField("ver",app_version);
                multipart.addFormField("imei",m_strIMEI);
                multipart.addFormField("tid",l_strTicketID);
                multipart.addFormField("inctype",l_strIncType);
                multipart.addFormField("productcategory",l_strProductCategory);

				while (myProgress < 80) {
					myProgress++;
					publishProgress(myProgress);
				}

				List<SQLDataMasters> myList = new ArrayList<SQLDataMasters>();

				SQLConCMDBMasters db = new SQLConCMDBMasters(CheckListSubmitVer1Activity.this);
				db.open();

				// In the returned list, TypeValue is used as the image path, TypeID as the
				// question and TypeExtra as the capture time.
				myList = db.getAllImagepathnamewithquestionID(l_strTicketID,l_strIncType);
				db.close();
				File[] imageFiles = new File[myList.size()];

				// Each picture is sent with its question ID and capture time
				for (SQLDataMasters sch : myList) {

					String l_strimgfilename=sch.getM_strTypeValue();
					
					File rowImageFile = new File(l_strimgfilename);

					// Each image adds QuestionID, ImageDateTime and filename in that order; two
					// images give the sequence twice, so the receiver pairs the fields by
					// position.
					multipart.addFormField("QuestionID",  sch.getM_strTypeID());
					multipart.addFormField("ImageDateTime",  sch.getM_strTypeExtra());

                    multipart.addFilePart("filename",rowImageFile);
				}
				
				multipart.addFormField("json", jsonObjectForList);

				// The string finish() returns is parsed as the server reply below.
				String strServerReply = multipart.finish();

				while (myProgress < 90) {
					myProgress++;
					publishProgress(myProgress);
				}

				String ResponseStringValue="";
				try
				{
					// Expects {"results":[{"Reply":...}]}; with several entries the last Reply
					// wins, and a parse failure leaves the value empty.
					JSONObject jsonobject_ForQsnForLecture = new JSONObject(strServerReply);
					JSONArray jArray = jsonobject_ForQsnForLecture.getJSONArray("results");
					for (int i = 0; i < jArray.length(); i++) {
						JSONObject out = jArray.getJSONObject(i);
						ResponseStringValue = out.getString("Reply");
					}
				}catch(JSONException e){
					e.printStackTrace();
				}catch(ParseException e) {
					e.printStackTrace();
				}
			
				// If the request throws, this line is skipped and the reply stays "", which
				// ServerReplyAction turns into the connection error text.
				l_strServerReply = String.valueOf(ResponseStringValue);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Runs after a failure too, so the bar always ends at 100.
			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);
			}

		}

		/**
		 * Dismisses the dialog, records the reply and acts on it: "UpdateApp" and "Unregister"
		 * mark the device UnRegistered. Only the exact success text opens the next screen and
		 * finishes this one. The reply is toasted in every case.
		 */
		public void ServerReplyAction(String l_strServerReply) {
			try {
				progressSubmitDetails.dismiss();
				if (l_strServerReply.equals("")) {
					l_strServerReply = "Error Connecting Server, Check internet connection";
				}
				// Stored before the "UpdateApp" rewrite, so the label and preference keep the
				// server's own text.
				ServerReplyStore(l_strServerReply);
				SharedPreferences GeoPRSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

				SharedPreferences.Editor editor = GeoPRSettings.edit();

				if (l_strServerReply.equals("UpdateApp")) {
					editor.putString("RegisterStatus","UnRegistered");

					editor.commit();
					l_strServerReply = "Please Update Application";

				}
				if (l_strServerReply.equals("Unregister")) {
					editor.putString("RegisterStatus","UnRegistered");

					editor.commit();
				}
				// Exact comparison, trailing dots included; any other text leaves the user on this
				// screen.
				if (l_strServerReply.equals("CheckList Added Successfully.....")) {
					Intent intent = new Intent(getBaseContext(), TCSubmitV1Activity.class);
					intent.putExtra("Ticket_ID", l_strTicketID);
					intent.putExtra("Product_Classification", l_strProductClassification);
					intent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
					intent.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
					intent.putExtra("Inc_Type", l_strIncType);
					// Passes on the same JSON answer text that was uploaded.
					intent.putExtra("Json", jsonObjectForList);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					finish();
				}
				Toast.makeText(CheckListSubmitVer1Activity.this, l_strServerReply, Toast.LENGTH_LONG).show();


			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Shows the reply in the lblServerReply label and saves it under the checklist reply key
		 * in preferences.
		 */
		public void ServerReplyStore(String l_strServerReply) {
			try {
				SharedPreferences GeoPRSettings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);

				SharedPreferences.Editor editor = GeoPRSettings.edit();
				TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
				lblServerReply.setText("Last Server Reply: " + l_strServerReply);
				String l_strServerReplyTicketType = "ServerReplyStoreTicketTypeCheckList";
				editor.putString(l_strServerReplyTicketType,	l_strServerReply);
				editor.commit();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Reads the stream line by line and joins the lines without separators, e.g. "a\nb"
		 * becomes "ab"; the stream is closed in every case.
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
}
