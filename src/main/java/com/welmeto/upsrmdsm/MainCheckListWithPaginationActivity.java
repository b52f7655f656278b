/*
 * Presents a checklist of questions selected by l_strIncType and l_strProductCategory, ten
 * database rows per page, and gathers answers and photos for l_strTicketID. A page-number spinner
 * built by PopulateSpinner calls fillchecklistParameter to rebuild the rows in linearLayout10,
 * then setchecklistParameter to fill in saved or default answers. Previous, Next, the toolbar save
 * and Submit each validate the rows shown and rewrite this page's answers in checklistmaster_chklm
 * before they act. Photos returned to onActivityResult are kept per question in imagemaster_im.
 * CheckAndsubmit packs all saved answers as JSON, and SendResponseAsyncTaskForFileSubmit uploads
 * them with the photos and then handles the server reply.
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
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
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
 * The rows inside linearLayout10 are the only place the current page's answers live until one of
 * the save paths writes them. Every handler below finds its views by id inside those rows.
 * Category rows lack the answer views, which is why most lookups are null-checked first.
 */
public class MainCheckListWithPaginationActivity extends AppCompatActivity {
	
	/**
	 * Set from the "Inc_Type" extra. Together with l_strProductCategory it picks the questions,
	 * and together with l_strTicketID it keys the saved answers and images.
	 */
	String l_strIncType = "";
	/**
	 * Read from the preference "TicketID" first and replaced by the "Ticket_ID" extra when the
	 * intent has extras. It keys the stored answers and images, and the preference entries written
	 * around submission.
	 */
	String l_strTicketID = "";
	/**
	 * Preference file read in onCreate for the ticket, the server base address and the version. It
	 * is written with the submitted JSON, the last server reply and the registration status.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Shown as non-cancelable by CheckAndsubmit just before the upload starts and dismissed only
	 * in ServerReplyAction, so the screen stays blocked until the upload task has finished.
	 */
	ProgressDialog progressSubmitDetails;
	/**
	 * This field, l_strReplaceSerialNo and l_strSubTicketFlag come from intent extras and are only
	 * passed on to TCSubmitV1Activity after a successful upload.
	 */
	String l_strProductClassification = "";  
	String l_strReplaceSerialNo = "";		
	String l_strSubTicketFlag = "";
	/**
	 * Comes from the "ProductCategory" extra. It narrows the question and image-count queries and
	 * is sent as the "productcategory" form field.
	 */
	String l_strProductCategory = "";		
	Toolbar mToolbar;
	private static final String TAG = "LocationActivity";
	String[] items1;
	/**
	 * The browse and take-picture buttons both start their activity with request code 0, so
	 * onActivityResult handles camera and file-picker results through the branch guarded by this
	 * constant.
	 */
	private static final int GALLERY_INTENT_CALLED = 0;
	private static final int GALLERY_KITKAT_INTENT_CALLED = 1;
	String l_strFilePathName = "";
	String l_strFileSize = "";
	/**
	 * Path taken from the "File_Path" result extra. The image row is saved with it, and the file
	 * size is measured from it.
	 */
	String l_strTakePicFilePath = "";
	/**
	 * Becomes non-empty once a result carried "File_Path". onActivityResult saves an image row
	 * only when this holds a name.
	 */
	String TakePicfilenamefordisplay = ""; 
	String Browsefilenamefordisplay = ""; 
	String SCAN_PATH;
    File[] allFiles;
    /**
     * Set by the browse and take-picture buttons to their row's question ID just before launching,
     * and sent as the "p_QuestionId" extra.
     */
    String m_strQuestionIDForImage = "";
    /**
     * Base address read from the preference "CustUrl"; postData appends "/UploadServlet" to it.
     */
    String server_ipname = "";
    String app_version = "";
    /**
     * Page count plus one, as computed in PopulateSpinner; for example, 23 questions give 3 pages
     * and a value of 4.
     */
    int paginationsize = 0;

	
	/**
	 * Preferences are read before the extras, so the "Ticket_ID" extra overrides the stored
	 * ticket. Without extras, the fields not taken from preferences stay empty and the toolbar is
	 * not attached. Page rows are not built here; they appear only when the page spinner reports a
	 * selection.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_main_check_list_with_pagination);
		 try
		 {
			 SharedPreferences Geosettings1 = getSharedPreferences(PREFS_NAME, 0);
				l_strTicketID = Geosettings1.getString("TicketID", ""); 
				server_ipname = Geosettings1.getString("CustUrl", "");
				app_version = Geosettings1.getString("Appver", "");
			 
			 Bundle bl = getIntent().getExtras();
			 if (bl != null) {
				 l_strTicketID=bl.getString("Ticket_ID");
				 l_strProductClassification=bl.getString("Product_Classification");
				 l_strReplaceSerialNo=bl.getString("Replace_SerialNo");
				 l_strIncType=bl.getString("Inc_Type");
				 l_strSubTicketFlag=bl.getString("Sub_Ticket_Flag"); 
				 l_strProductCategory=bl.getString("ProductCategory"); 			
				 try
				 {
					 mToolbar = (Toolbar)findViewById(R.id.toolbar);
					  setSupportActionBar(mToolbar);
					  // Hides the action bar title so that only the toolbar's own layout shows. A
					  // failure while attaching the toolbar is ignored, so the rest of onCreate
					  // still runs.
					  getSupportActionBar().setDisplayShowTitleEnabled(false);
				 }
				 catch(Exception E)
				 {
					 
				 }
			 }
			 
			// Disabled because the first page is where the screen starts. The spinner listener and
			// the navigation methods turn it back on.
			Button prevbtn=  (Button)this.findViewById(R.id.but_Prev);
			prevbtn.setEnabled(false);

			 PopulateSpinner();
		 
		}
		catch(Exception E)
		{
			E.printStackTrace();
		}
		    
  }
	
		/**
		 * Builds one spinner entry per page, labelled "1" to n, from the question count for
		 * l_strIncType and l_strProductCategory. Its selection listener is what loads every page
		 * the user jumps to.
		 */
		private void PopulateSpinner() {
			Spinner spin = (Spinner) findViewById(R.id.spinSelectvalue);
			try
			{
			int paginationpage = 0;
			int mod=0;
			SQLConCMDBMasters db = new SQLConCMDBMasters(MainCheckListWithPaginationActivity.this);
			db.open();
			// insertintochklist uses the same count as the number of questions that must be
			// answered before it uploads.
			int l_cnt = db.getQuestioncntwithinctypeandproductcategory(l_strIncType,l_strProductCategory);
			// pages of 10 questions each
			mod = l_cnt % 10;
			// Rounds the count up to whole pages. So 23 questions give 30 and 3 pages, 30 stay 30
			// and 3 pages, and 0 gives 10 and 1 page.
			if (mod != 0 || l_cnt == 0)
			l_cnt = l_cnt + (10 - mod);
			// After the rounding above, the count is a multiple of ten, so this division is exact.
			// Any non-negative count yields at least one page, so the adapter below gets set.
			paginationpage = l_cnt / 10;
			paginationsize = paginationpage+1;
		    // Labels are 1-based strings while spinner positions are 0-based. The navigation
		    // methods rely on label = position + 1.
		    MyData[] items = new MyData[paginationpage];
		    for(int iCtr=0; iCtr < paginationpage;iCtr++){
		    items[iCtr] = new MyData("" + (iCtr+1));      
		    }
		    
		    if (paginationpage>0)
		    {
		    	// The navigation methods parse getSelectedItem().toString() as the page number, so
		    	// each entry's text has to be its numeric label.
		    	ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this,android.R.layout.simple_spinner_item, items);
		        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		        spin.setAdapter(adapter);
		        spin.setOnItemSelectedListener(new 
		        AdapterView.OnItemSelectedListener() {
		                @Override
		                public void onItemSelected(AdapterView<?> arg0,View arg1, int arg2,long arg3) {
		                	try
		                	{
		                		
		                		
		                		// items is the array built above, so arg2, the selected position,
		                		// maps to its label; position 2 gives "3".
		                		String pageno = items[arg2].getTypevalue();
		                		
		                		if (!pageno.equals("1"))
		                		{
		                			// Appending "0" multiplies the label by ten, and ten is then
		                			// taken off. Page "3" becomes 30 − 10 = 20, the start value
		                			// handed to fillchecklistParameter with a limit of 10.
		                			int pagenocount = Integer.parseInt(pageno+"0");
		                			pagenocount = pagenocount-10; 
		                			
		                			
		                			try
		    						{
		                				Button prevbtn=  (Button)findViewById(R.id.but_Prev);
		    	    					prevbtn.setEnabled(true);
		                				// Unlike showPrevious and showNext, this path neither
		                				// validates nor stores the rows it replaces before
		                				// rebuilding the page.
		                				fillchecklistParameter(pagenocount,10);
		    							setchecklistParameter();
		    						}
		    						catch(JSONException jexp)
		    						{
		    							jexp.printStackTrace();
		    						}
		                		}
		                		else
		                		{
		                			try
		    						{
		                				Button prevbtn=  (Button)findViewById(R.id.but_Prev);
		    	    					prevbtn.setEnabled(false);
		    							// Page "1" starts at 0, and Previous is turned off because
		    							// there is no earlier page.
		    							fillchecklistParameter(0,10);
		    							setchecklistParameter();
		    						}
		    						catch(JSONException jexp)
		    						{
		    							jexp.printStackTrace();
		    						}
		                		}
		                		
		                	}
		                	catch(Exception exp)
		                	{
		                		exp.printStackTrace();
		                	}
		                }

		                public void onNothingSelected(AdapterView<?> arg0) {

		                }
		         });
		    }
			}
			catch(Exception exp)
			{
				exp.printStackTrace();
			}
				
		}
	
	
	
	/**
	 * Reads every answer stored for the ticket, builds JSON from it, saves that JSON in
	 * preferences and starts the upload. Its callers write the current page first, so the JSON
	 * includes what is on screen.
	 */
	public void CheckAndsubmit()
	{
		try
		{
			List<JSONObject> final_Qst_List=null;

			final_Qst_List=new ArrayList<JSONObject>();
			JSONObject obj = new JSONObject();	

			SQLConCMDBMasters db = new SQLConCMDBMasters(this);
			db.open();
			// Each row maps to JSON as TypeID → "Question", TypeValue → "Answer" and TypeExtra →
			// "Remark", with "Specification" always empty.
			List<SQLDataMasters> l_lstchktyp = db.getsubmitRecordinchecklistmaster(l_strIncType,l_strProductCategory,l_strTicketID);
			for(SQLDataMasters cnt: l_lstchktyp)
			{
			
			String log1 = cnt.getM_strTypeID();
			String log2 = cnt.getM_strTypeValue();
			String log3 = cnt.getM_strTypeExtra();

			JSONObject obj1 = new JSONObject();
			obj1.put("Question", log1);
			obj1.put("Answer", log2);
			obj1.put("Specification", "");
			obj1.put("Remark", log3);
			final_Qst_List.add(obj1);
			// The "results" wrapper is rebuilt from the whole list on each pass, so after the last
			// row it holds all of them. With no rows, obj stays the empty object created above,
			// and "{}" is stored and sent.
			JSONArray resub = new JSONArray(final_Qst_List);
    	    obj = new JSONObject();
    	    obj.put("results", resub);
			}
			
			SharedPreferences Geosettings = getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = Geosettings.edit();
			// Stored per ticket under "checklistdetails" plus the ticket ID. This happens before
			// the upload, so the JSON is kept even if the upload fails.
			editor.putString("checklistdetails"+l_strTicketID, obj.toString());
			editor.commit();

			// This random value is what the upload sends as the "imei" form field.
			String iui = ""+RandomNumberGeneration.GetRandomNumber(this);
			
			// Formatted in the device's default time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String currentTimeStamp = sdf.format(new Date()); 

			

			progressSubmitDetails = new ProgressDialog(this);
			progressSubmitDetails.setMessage("Please wait while submit Check List Details..");
			progressSubmitDetails.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressSubmitDetails.setIndeterminate(true);
			progressSubmitDetails.setProgress(0);
			progressSubmitDetails.setCancelable(false);
			progressSubmitDetails.show();
			// The argument order matters: doInBackground reads index 0 as the imei value, 1 as the
			// version, 2 as the timestamp, 3 as the JSON text and 4 as the ticket ID.
			new SendResponseAsyncTaskForFileSubmit().execute(iui , app_version, currentTimeStamp,obj.toString(),l_strTicketID);

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}					
	}
	
	/**
	 * Makes three passes over the page rows. The first validates every row and stops at the first
	 * problem with a toast, the second deletes each question's stored answer, and the third stores
	 * the current answer. Only after that does it step the spinner back one page and reload.
	 */
	public void showPrevious(View view) {

		
		
		LinearLayout linearLayout1 = (LinearLayout)findViewById(R.id.linearLayout10);
		for(int recordCounter=0;recordCounter< linearLayout1.getChildCount();recordCounter++  )
		{
	
			LinearLayout rlGames = (LinearLayout)	linearLayout1.getChildAt(recordCounter);
			Spinner spinner = (Spinner) rlGames.findViewById(R.id.SelectAnswer);
			EditText ans1 =  (EditText) rlGames.findViewById(R.id.txt_InsertAns);
			Button strQuestionAns =  (Button) rlGames.findViewById(R.id.but_takepic);
			// Position 0 is the "Select" placeholder added in fillchecklistParameter, so pos <= 0
			// means nothing was chosen.
			if (spinner!=null)
			{
				if (spinner.getVisibility()==View.VISIBLE)
				{
					
					int pos = spinner.getSelectedItemPosition();
					if (pos<=0)
					{
						Toast.makeText(this, "Please Select Answer For "+((TextView)rlGames.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
						return;
					}	
				}
			}
			
			if (ans1!=null)
			{
				if (ans1.getVisibility()==View.VISIBLE)
				{
					
					// A visible text answer must hold at least one character; whitespace counts.
					if (ans1.length()<=0)
					{
						Toast.makeText(this, "Please Select Answer For "+((TextView)rlGames.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
						return;
					}	
				}	
			}
			
			if (strQuestionAns!=null)
			{
				if (strQuestionAns.getVisibility()==View.VISIBLE)
				{
					
					TextView questionlbl = (TextView) rlGames.findViewById(R.id.tvQuestionID);
					SQLConCMDBMasters db = new SQLConCMDBMasters(getApplicationContext());
					db.open();
					String filenames = db.getImagePathagainstquestion(questionlbl.getText().toString(),l_strTicketID,l_strIncType);
					db.close();
					// A row whose picture button is visible and whose question has an empty stored
					// path in imagemaster_im blocks the move with a toast.
					if (filenames!=null && filenames.equals(""))
					{
						Toast.makeText(this, "Please Take Picture For Question:"+((TextView)rlGames.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
						return;					
					}		
					
				}
			}
		}
		
		SQLConCMDBMasters db1 = new SQLConCMDBMasters(this);
		db1.open();
		// Deleting first turns the later write into a replacement, so repeated saves do not pile
		// up rows for the same question.
		for(int recordCounter=0;recordCounter< linearLayout1.getChildCount();recordCounter++  )
		{
			
			
		
			LinearLayout rlGames = (LinearLayout)	linearLayout1.getChildAt(recordCounter);
			TextView questionlbl = (TextView) rlGames.findViewById(R.id.tvQuestionID);
			if (questionlbl!=null)
			db1.DeleteFromDBFormchecklistmasterwithquestionID("checklistmaster_chklm", l_strTicketID,l_strIncType,questionlbl.getText().toString());	
			
		}
		
		for(int recordCounter=0;recordCounter< linearLayout1.getChildCount();recordCounter++  )
		{
			
			LinearLayout l = (LinearLayout)	linearLayout1.getChildAt(recordCounter);
			TextView questionlbl = (TextView) l.findViewById(R.id.tvQuestion);
			TextView quesionIDlbl = (TextView) l.findViewById(R.id.tvQuestionID);

			// Category rows have no tvQuestion, so only question rows pass. Those rows carry every
			// answer view, which is why the views below are used without null checks.
			if (questionlbl!=null)
			{
				String level = quesionIDlbl.getText().toString();
				Spinner spinner = (Spinner) l.findViewById(R.id.SelectAnswer);
				EditText ans1 =  (EditText) l.findViewById(R.id.txt_InsertAns);
				EditText ans2 =   (EditText) l.findViewById(R.id.txt_Specification);
				EditText ans3 =   (EditText) l.findViewById(R.id.txt_Remark);
				Button strQuestionAns =  (Button) l.findViewById(R.id.but_takepic);
				String spinerans = "";
				String specification = "";
				String remark = "";
				
				// The spinner value is read first, and a visible text answer then overrides it.
				// Each row type shows only one of the two.
				if (spinner.getVisibility()==View.VISIBLE)
				{
				spinerans = spinner.getSelectedItem().toString();
				}

				if (ans1.getVisibility()==View.VISIBLE)
				{
					spinerans = ans1.getText().toString();
				}
				
				if (ans2.getVisibility()==View.VISIBLE)
				{
					specification = ans2.getText().toString();
				}

				if (ans3.getVisibility()==View.VISIBLE)
				{
					remark = ans3.getText().toString();
				}

				
				
				// Blank answers and the "Select" placeholder are not written, so such questions
				// have no stored answer after the delete above.
				if (spinerans!=null && !spinerans.equals("") && !spinerans.equals("Select") )
				{
					if (strQuestionAns!=null)
					{
						if (strQuestionAns.getVisibility()==View.VISIBLE)
						{
							
							TextView questionlbl1 = (TextView) l.findViewById(R.id.tvQuestionID);
							SQLConCMDBMasters dbimage1 = new SQLConCMDBMasters(getApplicationContext());
							dbimage1.open();
							String filenames = dbimage1.getImagePathagainstquestion(questionlbl1.getText().toString(),l_strTicketID,l_strIncType);
							dbimage1.close();
							if (filenames!=null && filenames.equals(""))
							{
								Toast.makeText(this, "Please Take Picture For Question:"+questionlbl.getText().toString(), Toast.LENGTH_SHORT).show();
								return;					
							}		
							
						}
					}
					// Add records to data base
					addRecordToDB(level,spinerans,l_strTicketID,specification,l_strIncType,"checklistmaster_chklm");	
				}
							   
				
			}
		}//end of For loop

		// The spinner's label is the page number currently shown.
		Spinner mySpinner = (Spinner) findViewById(R.id.spinSelectvalue);
		String pageno = ""+Integer.parseInt(mySpinner.getSelectedItem().toString());
		if (Integer.parseInt(pageno)>1)
		{
			if (!pageno.equals("1"))
			{
				
				// Label − 2 is the previous page's position. From page 3 (position 2), this
				// selects position 1, labelled "2".
				mySpinner.setSelection(Integer.parseInt(mySpinner.getSelectedItem().toString())-2);
				
				
				// The label read here is the one just selected, so stepping back from page 3
				// reloads from 20 − 10 = 10.
				int pagenocount = Integer.parseInt(mySpinner.getSelectedItem().toString()+"0");
				pagenocount = pagenocount-10; 
				
				
				try
				{
					fillchecklistParameter(pagenocount,10);
					setchecklistParameter();
				}
				catch(JSONException jexp)
				{
					jexp.printStackTrace();
				}
			}
		}
		else
		{
			// On page 1 the answers have still been saved above, but nothing is reloaded.
			Button prevbtn=  (Button)findViewById(R.id.but_Prev);
			prevbtn.setEnabled(false);
		}
	}

	/**
	 * Runs the same validate, delete and write passes as showPrevious, then moves forward one page
	 * when one exists. Everything is inside one try, so an exception anywhere ends the method
	 * after printing the trace.
	 */
	public void showNext(View view) {

		try
		{
		
		LinearLayout linearLayout1 = (LinearLayout)findViewById(R.id.linearLayout10);
		for(int recordCounter=0;recordCounter< linearLayout1.getChildCount();recordCounter++  )
		{
	
			LinearLayout rlGames = (LinearLayout)	linearLayout1.getChildAt(recordCounter);
			Spinner spinner = (Spinner) rlGames.findViewById(R.id.SelectAnswer);
			EditText ans1 =  (EditText) rlGames.findViewById(R.id.txt_InsertAns);
			Button strQuestionAns =  (Button) rlGames.findViewById(R.id.but_takepic);
			if (spinner!=null)
			{
				if (spinner.getVisibility()==View.VISIBLE)
				{
					
					int pos = spinner.getSelectedItemPosition();
					if (pos<=0)
					{
						Toast.makeText(this, "Please Select Answer For "+((TextView)rlGames.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
						return;
					}	
				}
			}
			
			if (ans1!=null)
			{
				if (ans1.getVisibility()==View.VISIBLE)
				{
					
					if (ans1.length()<=0)
					{
						Toast.makeText(this, "Please Select Answer For "+((TextView)rlGames.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
						return;
					}	
				}	
			}
			
			if (strQuestionAns!=null)
			{
				if (strQuestionAns.getVisibility()==View.VISIBLE)
				{
					
					TextView questionlbl = (TextView) rlGames.findViewById(R.id.tvQuestionID);
					SQLConCMDBMasters db = new SQLConCMDBMasters(getApplicationContext());
					db.open();
					String filenames = db.getImagePathagainstquestion(questionlbl.getText().toString(),l_strTicketID,l_strIncType);
					db.close();
					if (filenames!=null && filenames.equals(""))
					{
						Toast.makeText(this, "Please Take Picture For Question:"+((TextView)rlGames.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
						return;					
					}		
					
				}
			}
		}
		
		SQLConCMDBMasters db1 = new SQLConCMDBMasters(this);
		db1.open();
		for(int recordCounter=0;recordCounter< linearLayout1.getChildCount();recordCounter++  )
		{
			
			
		
			LinearLayout rlGames = (LinearLayout)	linearLayout1.getChildAt(recordCounter);
			TextView questionlbl = (TextView) rlGames.findViewById(R.id.tvQuestionID);
			if (questionlbl!=null)
			db1.DeleteFromDBFormchecklistmasterwithquestionID("checklistmaster_chklm", l_strTicketID,l_strIncType,questionlbl.getText().toString());	
			
		}
		
		for(int recordCounter=0;recordCounter< linearLayout1.getChildCount();recordCounter++  )
		{
			
			LinearLayout l = (LinearLayout)	linearLayout1.getChildAt(recordCounter);
			TextView questionlbl = (TextView) l.findViewById(R.id.tvQuestion);
			TextView quesionIDlbl = (TextView) l.findViewById(R.id.tvQuestionID);

			if (questionlbl!=null)
			{
				String level = quesionIDlbl.getText().toString();
				Spinner spinner = (Spinner) l.findViewById(R.id.SelectAnswer);
				EditText ans1 =  (EditText) l.findViewById(R.id.txt_InsertAns);
				EditText ans2 =   (EditText) l.findViewById(R.id.txt_Specification);
				EditText ans3 =   (EditText) l.findViewById(R.id.txt_Remark);
				Button strQuestionAns =  (Button) l.findViewById(R.id.but_takepic);
				String spinerans = "";
				String specification = "";
				String remark = "";
				
				if (spinner.getVisibility()==View.VISIBLE)
				{
				spinerans = spinner.getSelectedItem().toString();
				}

				if (ans1.getVisibility()==View.VISIBLE)
				{
					spinerans = ans1.getText().toString();
				}
				
				if (ans2.getVisibility()==View.VISIBLE)
				{
					specification = ans2.getText().toString();
				}

				if (ans3.getVisibility()==View.VISIBLE)
				{
					remark = ans3.getText().toString();
				}

				
				
				if (spinerans!=null && !spinerans.equals("") && !spinerans.equals("Select") )
				{
					if (strQuestionAns!=null)
					{
						if (strQuestionAns.getVisibility()==View.VISIBLE)
						{
							
							TextView questionlbl1 = (TextView) l.findViewById(R.id.tvQuestionID);
							SQLConCMDBMasters dbimage1 = new SQLConCMDBMasters(getApplicationContext());
							dbimage1.open();
							String filenames = dbimage1.getImagePathagainstquestion(questionlbl1.getText().toString(),l_strTicketID,l_strIncType);
							dbimage1.close();
							if (filenames!=null && filenames.equals(""))
							{
								Toast.makeText(this, "Please Take Picture For Question:"+questionlbl.getText().toString(), Toast.LENGTH_SHORT).show();
								return;					
							}		
							
						}
					}
					// Add records to data base
					addRecordToDB(level,spinerans,l_strTicketID,specification,l_strIncType,"checklistmaster_chklm");	
				}
							   
				
			}
		}//end of For loop

		Spinner mySpinner = (Spinner) findViewById(R.id.spinSelectvalue);
		
		
		// The number of pages, which equals the highest label.
		int spinnercount = mySpinner.getAdapter().getCount();
		
		// On the last page the label equals the count, so the answers are saved but the page
		// stays.
		if (Integer.parseInt(mySpinner.getSelectedItem().toString())<spinnercount)
		{
		
		int selectedvalue = Integer.parseInt(mySpinner.getSelectedItem().toString());
		
		// Because positions are label − 1, selecting position "label" moves to the next page. From
		// page 2 (position 1), this picks position 2, labelled "3".
		mySpinner.setSelection(Integer.parseInt(mySpinner.getSelectedItem().toString()));
		
		String pageno = ""+mySpinner.getSelectedItem().toString();
		
		
		if (Integer.parseInt(pageno)<=spinnercount)
		{	
		
		
		// After moving forward the label is at least 2, so this branch enables Previous.
		if (!pageno.equals("1"))
		{
			Button prevbtn=  (Button)findViewById(R.id.but_Prev);
			prevbtn.setEnabled(true);
		}
		else
		{
			Button prevbtn=  (Button)findViewById(R.id.but_Prev);
			prevbtn.setEnabled(false);
		}
		
		// Moving from page 2 to page 3 reloads from 30 − 10 = 20.
		int pagenocount = Integer.parseInt(mySpinner.getSelectedItem().toString()+"0");
		
		pagenocount = pagenocount-10; 
		
		
		try
		{
			fillchecklistParameter(pagenocount,10);
			setchecklistParameter();
		}
		catch(JSONException jexp)
		{
			jexp.printStackTrace();
		}
		
		}
		}	
		}
		catch(Exception exp)
		{
			exp.printStackTrace();
		}
	}


	
	

	/**
	 * Deletes the imagemaster_im rows that match a stored path. Any failure is swallowed, so the
	 * caller gets no signal.
	 */
	private void DeleteImagePathFromDB(String m_strImagePathName)
	{
	try
		{
			SQLConCMDBMasters db = new SQLConCMDBMasters(this);
			db.open();
			db.DeleteFromDBForImage("imagemaster_im", m_strImagePathName);
			db.close();
		 
		}
		catch(Exception exp)
		{
			
		}
	}

	
	
	/**
	 * Validates and saves the current page exactly as the navigation methods do, then uploads.
	 * Unlike insertintochklist, it does not first compare answer and image counts.
	 */
	public void onClickSubmitResponse(View view) {

		try
		{
			
			
			
			LinearLayout linearLayout1 = (LinearLayout)findViewById(R.id.linearLayout10);
			for(int recordCounter=0;recordCounter< linearLayout1.getChildCount();recordCounter++  )
			{
		
				LinearLayout rlGames = (LinearLayout)	linearLayout1.getChildAt(recordCounter);
				Spinner spinner = (Spinner) rlGames.findViewById(R.id.SelectAnswer);
				EditText ans1 =  (EditText) rlGames.findViewById(R.id.txt_InsertAns);
				Button strQuestionAns =  (Button) rlGames.findViewById(R.id.but_takepic);
				if (spinner!=null)
				{
					if (spinner.getVisibility()==View.VISIBLE)
					{
						
						int pos = spinner.getSelectedItemPosition();
						if (pos<=0)
						{
							Toast.makeText(this, "Please Select Answer For "+((TextView)rlGames.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
							return;
						}	
					}
				}
				
				if (ans1!=null)
				{
					if (ans1.getVisibility()==View.VISIBLE)
					{
						
						if (ans1.length()<=0)
						{
							Toast.makeText(this, "Please Select Answer For "+((TextView)rlGames.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
							return;
						}	
					}	
				}
				
				if (strQuestionAns!=null)
				{
					if (strQuestionAns.getVisibility()==View.VISIBLE)
					{
						
						TextView questionlbl = (TextView) rlGames.findViewById(R.id.tvQuestionID);
						SQLConCMDBMasters db = new SQLConCMDBMasters(getApplicationContext());
						db.open();
						String filenames = db.getImagePathagainstquestion(questionlbl.getText().toString(),l_strTicketID,l_strIncType);
						db.close();
						if (filenames!=null && filenames.equals(""))
						{
							Toast.makeText(this, "Please Take Picture For Question:"+((TextView)rlGames.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
							return;					
						}		
						
					}
				}
			}
			
			SQLConCMDBMasters db1 = new SQLConCMDBMasters(this);
			db1.open();
			// Only this page's answers are replaced; those saved from the other pages stay.
			for(int recordCounter=0;recordCounter< linearLayout1.getChildCount();recordCounter++  )
				if (linearLayout1.getChildAt(recordCounter).findViewById(R.id.tvQuestionID)!=null)
				db1.DeleteFromDBFormchecklistmasterwithquestionID("checklistmaster_chklm", l_strTicketID,l_strIncType,((TextView) linearLayout1.getChildAt(recordCounter).findViewById(R.id.tvQuestionID)).getText().toString());
			
			for(int recordCounter=0;recordCounter< linearLayout1.getChildCount();recordCounter++  )
			{
				
				LinearLayout l = (LinearLayout)	linearLayout1.getChildAt(recordCounter);
				TextView questionlbl = (TextView) l.findViewById(R.id.tvQuestion);
				TextView quesionIDlbl = (TextView) l.findViewById(R.id.tvQuestionID);

				if (questionlbl!=null)
				{
					String level = quesionIDlbl.getText().toString();
					Spinner spinner = (Spinner) l.findViewById(R.id.SelectAnswer);
					EditText ans1 =  (EditText) l.findViewById(R.id.txt_InsertAns);
					EditText ans2 =   (EditText) l.findViewById(R.id.txt_Specification);
					EditText ans3 =   (EditText) l.findViewById(R.id.txt_Remark);
					Button strQuestionAns =  (Button) l.findViewById(R.id.but_takepic);
					String spinerans = "";
					String specification = "";
					String remark = "";
					
					if (spinner.getVisibility()==View.VISIBLE)
					{
					spinerans = spinner.getSelectedItem().toString();
					}

					if (ans1.getVisibility()==View.VISIBLE)
					{
						spinerans = ans1.getText().toString();
					}
					
					if (ans2.getVisibility()==View.VISIBLE)
					{
						specification = ans2.getText().toString();
					}

					if (ans3.getVisibility()==View.VISIBLE)
					{
						remark = ans3.getText().toString();
					}

					
					
					if (spinerans!=null && !spinerans.equals("") && !spinerans.equals("Select") )
					{
						if (strQuestionAns!=null)
						{
							if (strQuestionAns.getVisibility()==View.VISIBLE)
							{
								
								TextView questionlbl1 = (TextView) l.findViewById(R.id.tvQuestionID);
								SQLConCMDBMasters dbimage1 = new SQLConCMDBMasters(getApplicationContext());
								dbimage1.open();
								String filenames = dbimage1.getImagePathagainstquestion(questionlbl1.getText().toString(),l_strTicketID,l_strIncType);
								dbimage1.close();
								if (filenames!=null && filenames.equals(""))
								{
									Toast.makeText(this, "Please Take Picture For Question:"+questionlbl.getText().toString(), Toast.LENGTH_SHORT).show();
									return;					
								}		
								
							}
						}
						// Add records to data base
						addRecordToDB(level,spinerans,l_strTicketID,specification,l_strIncType,"checklistmaster_chklm");	
					}
								   
					
				}
			}

			// The upload is built from every saved answer, those of the other pages included.
			CheckAndsubmit();

		}
		catch(Exception exp)
		{
			exp.printStackTrace();
			// Shown only for exceptions that reach this catch. A validation problem returns
			// earlier with its own toast, and CheckAndsubmit reports its errors only to the log.
			Toast.makeText(getApplicationContext(), "Unable to submit Check List, please try again.", Toast.LENGTH_LONG).show();
			
		}
	}
	
	public void onClickCancel(View view) {

		
	}

	
	/**
	 * Shows the photo at the given path in a dialog whose single button just closes it. The file
	 * is decoded once to fill the view and again when the dialog shows, to size it. Exceptions
	 * while building the dialog are swallowed.
	 */
	private void showimageonpopup(final String m_strFilepath)
	{
		try
		{
			final AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
	        // An AlertDialog button dismisses the dialog after its listener runs, so an empty
	        // listener is enough to close it.
	        alertDialog.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int which) {
	            }
	        });
	        final AlertDialog dialog = alertDialog.create();
	        LayoutInflater li = getLayoutInflater();
	        View view = li.inflate(R.layout.pop_upimage, null);
	        
	        ImageView iv = (ImageView)view.findViewById(R.id.goProDialogImage);
	        Bitmap bp = BitmapFactory.decodeFile(m_strFilepath);
	        iv.setImageBitmap(bp);
	        dialog.setView(view);
	            
	        // This must be requested before the dialog's content is created, which means before
	        // show.
	        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
	        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

	    	    @Override
	    	    public void onShow(DialogInterface dialog) {

	    	        ImageView image = (ImageView) ((AlertDialog)dialog).findViewById(R.id.goProDialogImage);

	    	        Bitmap bm = BitmapFactory.decodeFile(m_strFilepath);
	    	        // A file that cannot be decoded (e.g. deleted since) keeps the view's size.
	    	        if (bm == null) return;

	    	        float scaleHeight = 1;
	    	        float scaleWidth = 1;

	    	        // The view's width is known only after layout, which is why sizing waits for
	    	        // onShow.
	    	        int width = image.getWidth();
	    	        scaleWidth = (float)width;

	    	        // keep the image's aspect ratio at the view's width
	    	        scaleHeight = bm.getHeight() * scaleWidth / (float)bm.getWidth();

	    	        LinearLayout.LayoutParams rlae = new LinearLayout.LayoutParams(Math.round(scaleWidth), Math.round(scaleHeight));
	    	        image.setLayoutParams(rlae);
	    	    }
	    	});
	        dialog.show();
		}
		catch(Exception exp)
		{
			
		}
	}
	
	
		/**
		 * Replaces the rows in linearLayout10 with up to limit records from
		 * getAllRecordswithlimit, starting from pagenum. TypeExtra decides the row type:
		 * "category" gives a header, "text" a free-text answer, "dropdown" a choice list, and
		 * "dropdowntext" a choice list plus a specification field. A TypeExtra1 of "Y" shows the
		 * picture buttons. An exception closes the database and shows an error toast, leaving the
		 * rows built so far.
		 */
		private void fillchecklistParameter(int pagenum,int limit) throws JSONException
		{
			SQLConCMDBMasters db = null;
			try
			{
				// Requests finalization and a collection before the page is rebuilt; the runtime
				// treats these calls as hints.
				System.runFinalization();
				Runtime.getRuntime().gc();
			    System.gc();
			    db = new SQLConCMDBMasters(this);
				db.open();
				List<SQLDataMasters> l_lstchktyp = db.getAllRecordswithlimit(l_strIncType,l_strProductCategory,pagenum,limit);
	
		    	LayoutInflater inflater = getLayoutInflater();
		    	final LinearLayout linearLayout1 = (LinearLayout)findViewById(R.id.linearLayout10);
		    	// Removing the old rows first is what makes the later loops over the container see
		    	// only this page.
		    	linearLayout1.removeAllViews();
		    	for(SQLDataMasters cnt: l_lstchktyp)
		    	{
		    		// A header row has no question views, which the save and fill code detect
		    		// through the null tvQuestion.
		    		if (cnt.m_strTypeExtra.equals("category"))
		    		{
		    			LinearLayout l1 = (LinearLayout) inflater.inflate(R.layout.rowcategory, null);
		        		TextView record = (TextView) l1.findViewById(R.id.categoryValue);
		        		record.setText(cnt.m_strTypeValue);
		        		record.setVisibility(View.VISIBLE);
		    			linearLayout1.addView(l1);
		    		}
		    		else
		    		{
		    			LinearLayout l = (LinearLayout) inflater.inflate(R.layout.rowdetail, null);
		        		final TextView questionlbl = (TextView) l.findViewById(R.id.tvQuestion);
		        		final TextView questionIDlbl = (TextView) l.findViewById(R.id.tvQuestionID);
		        		String log1 = "" + cnt.getM_strTypeValue();
		        		String log2 = "" + cnt.getM_strTypeID();
		        		
		        		questionlbl.setText(log1);
		        		// Every save, image and lookup path reads this hidden ID label back to
		        		// identify the question.
		        		questionIDlbl.setText(log2);
		        		questionlbl.setTextSize(16);
		        		questionlbl.setTypeface(null, Typeface.BOLD);
		                
		                if (cnt.m_strTypeExtra.equals("text"))
		                {
		                		TextView questionlbl1 = (TextView) l.findViewById(R.id.tvQuestion1);
		                		questionlbl1.setVisibility(View.VISIBLE);
		                		EditText ans1 =  (EditText) l.findViewById(R.id.txt_InsertAns);
		                		ans1.setVisibility(View.VISIBLE);
		                		TextView remarklbl = (TextView) l.findViewById(R.id.tvRemark);
		                		remarklbl.setVisibility(View.VISIBLE);
		                		// An empty TypeExtra3 keeps the layout's default remark text; any
		                		// other value, null included, replaces it.
		                		if (cnt.getM_strTypeExtra3()!=null && cnt.getM_strTypeExtra3().equals(""))
		                		{
		                			
		                		}
		                		else
		                		{
		                			remarklbl.setText(cnt.getM_strTypeExtra3());
		                		}
		                		linearLayout1.addView(l);
		                }
		                else if (cnt.m_strTypeExtra.equals("dropdown") || cnt.m_strTypeExtra.equals("dropdowntext"))
		                {
		                		Spinner spinner =  (Spinner) l.findViewById(R.id.SelectAnswer);
		                		List<String> l_lstanswer = null;
		                		
		                		// Only the first element of the returned list is used below. An
		                		// empty list throws there and ends the page build through the
		                		// catch.
		                		l_lstanswer =  db.getAllAnswer(cnt.getM_strTypeID());
		                		List<String> values = new ArrayList<String>();
		                		 
		                		// answers are stored comma separated
		                		String l_lstanswers ="" + l_lstanswer.get(0);
		                		// A value such as "Yes,No" becomes two choices, and a value
		                		// without a comma becomes one; split drops trailing empty items.
		                		if (l_lstanswers.contains(","))
		                		{
		                			String line[] = l_lstanswers.split(",");
		                			 for (int k = 0; k < line.length; k++) {
		                				 values.add(line[k]);
		                			 }
		                		}
		                		else
		                		{
		                			 values.add(l_lstanswers);
		                		}
		                		
		                		 // The validation's position check and the save filter on "Select"
		                		 // both depend on this placeholder sitting at index 0.
		                		 values.add(0,"Select");
		                         ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, values);
		                         spinner.setVisibility(View.VISIBLE);
		                         spinner.setAdapter(dataAdapter);
		                         if (cnt.getM_strTypeExtra()!=null && cnt.getM_strTypeExtra().equals("dropdowntext"))
		                         {
		                        	 TextView remarklbl = (TextView) l.findViewById(R.id.tvRemark);
		                     		remarklbl.setVisibility(View.VISIBLE);
		                     		if (cnt.getM_strTypeExtra3()!=null && cnt.getM_strTypeExtra3().equals(""))
			                		{
		                     			
			                		}
			                		else
			                		{
			                			remarklbl.setText(cnt.getM_strTypeExtra3());
			                		}
		                         }
		                         if (cnt.getM_strTypeExtra()!=null && cnt.getM_strTypeExtra().equals("dropdowntext"))
		                         {
		                        	 EditText remarklbl1 = (EditText) l.findViewById(R.id.txt_Specification);
		                        	 remarklbl1.setVisibility(View.VISIBLE);
		                         }
		                         
		                         linearLayout1.addView(l);
		                }
		                
						// Reached for every non-category row. Rows whose TypeExtra is none of
						// "text", "dropdown" or "dropdowntext" were not added to the page above,
						// yet they still get their buttons wired here.
						final ImageButton browsebuttons = (ImageButton) l.findViewById(R.id.but_browsepic);
		        		final Button takebuttons = (Button) l.findViewById(R.id.but_takepic);	 
		        		final Button viewbuttons = (Button) l.findViewById(R.id.but_viewpic);
		        		// The picture buttons stay hidden unless TypeExtra1 is exactly "Y", but
		        		// their listeners are attached either way.
		        		if (cnt.getM_strTypeExtra1().equals("Y"))
		        		{
		        			takebuttons.setVisibility(View.VISIBLE);
		        			viewbuttons.setVisibility(View.VISIBLE);
		        			browsebuttons.setVisibility(View.VISIBLE);
		        		}
		        		
		        		
		        		
		        		browsebuttons.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								// Kept in the field so the ID survives until the picker returns.
								// Request code 0 routes the result to the GALLERY_INTENT_CALLED
								// branch.
								m_strQuestionIDForImage = questionIDlbl.getText().toString();
								Intent myIntent = new Intent(MainCheckListWithPaginationActivity.this, FilePicker.class);
								myIntent.putExtra("p_TicketId" , l_strTicketID);
								myIntent.putExtra("p_QuestionId" , m_strQuestionIDForImage);
				                startActivityForResult(myIntent,0);	 
							}
						});
						
		        		takebuttons.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								// The camera activity gets the same extras as the file picker and
								// returns through the same request code.
								m_strQuestionIDForImage = questionIDlbl.getText().toString();
								Intent myIntent = new Intent(getBaseContext(), PhotoIntentV3Activity.class);
								myIntent.putExtra("p_TicketId" , l_strTicketID);
								myIntent.putExtra("p_QuestionId" , m_strQuestionIDForImage);
					    		startActivityForResult(myIntent,0);
								
							}
						});
						
		        		viewbuttons.setOnClickListener(new OnClickListener()
						{
							@Override
							public void onClick(View view)
							{
								   try
									{
										TextView questionlbl1 = (TextView) l.findViewById(R.id.tvQuestion);
										SQLConCMDBMasters dbimage1 = new SQLConCMDBMasters(getApplicationContext());
										dbimage1.open();
										// Looks up the stored path by the row's question ID, not
										// its text. An empty path shows a toast naming the
										// question instead of the popup.
										String filenames = dbimage1.getImagePathagainstquestion(questionIDlbl.getText().toString(),l_strTicketID,l_strIncType);
										dbimage1.close();
										if (filenames.equals(""))
										{
											Toast.makeText(getApplicationContext(), "Please First Take Picture for Question "+questionlbl1.getText().toString(),Toast.LENGTH_LONG).show();							
										}
										else
										{
											showimageonpopup(filenames);
										}		
									}
									catch(Exception exp)
									{
										exp.printStackTrace();
									}
							}
						});
		    		}
		    	}
		    	// Closed here on success, and in the catch below on failure.
		    	db.close();
			}
			catch(Exception exp)
			{
				exp.printStackTrace();
				if (db != null) db.close();
				Toast.makeText(getApplicationContext(), "Error loading Check List page.", Toast.LENGTH_LONG).show();
				
			}
	        
		}		

		
		
		
		/**
		 * Fills each question row on the current page from checklistmaster_chklm for
		 * l_strTicketID, falling back to the default in questionmaster_qm. It also puts the stored
		 * specification into txt_Specification. It must run right after fillchecklistParameter so
		 * that the rows exist.
		 */
		private void setchecklistParameter() throws JSONException
		{
		try{
			SQLConCMDBMasters db = new SQLConCMDBMasters(this);
			db.open();
			LinearLayout linearLayout1 = (LinearLayout)findViewById(R.id.linearLayout10);
			for(int i=0;i<linearLayout1.getChildCount();i++){

			LinearLayout l = (LinearLayout)linearLayout1.getChildAt(i);
			TextView tv = (TextView) l.findViewById(R.id.tvQuestion);
			TextView quesionIDlbl = (TextView) l.findViewById(R.id.tvQuestionID);
			if (tv!=null)
			{	
			String log1 = quesionIDlbl.getText().toString();
			Spinner spinner = (Spinner) l.findViewById(R.id.SelectAnswer);
			EditText ans1 =  (EditText) l.findViewById(R.id.txt_InsertAns);
			EditText ans2 =   (EditText) l.findViewById(R.id.txt_Specification);
			EditText ans3 =   (EditText) l.findViewById(R.id.txt_Remark);
			
			String spinerans = "";
			String specification = "";
			// saved answer first, otherwise the question's default answer
			if (spinner.getVisibility()==View.VISIBLE)
			{
				spinerans = db.getAnswer(l_strTicketID, log1, "checklistmaster_chklm", l_strIncType);
				if (spinerans.equals(""))
				{
					spinerans = db.getDefaultAnswer(log1, "questionmaster_qm");
				}
			}
			
			// For text rows the spinner is hidden, so spinerans is still empty here. The spinner's
			// adapter, which those rows never get, is therefore not touched.
			if (!spinerans.equals(""))
			{
			ArrayAdapter myAdap = (ArrayAdapter) spinner.getAdapter();
			// getPosition gives -1 for a value that is not among the choices.
			int spinnerPosition = myAdap.getPosition(spinerans);
			spinner.setSelection(spinnerPosition);
			}

			if (ans1.getVisibility()==View.VISIBLE)
			{
				spinerans = db.getAnswer(l_strTicketID, log1 , "checklistmaster_chklm", l_strIncType);
				if (spinerans.equals(""))
				{
					spinerans = db.getDefaultAnswer(log1,"questionmaster_qm");
				}
			}
			
			// For dropdown rows this also copies the chosen value into the hidden text input.
			// Validation and saving read that input only when it is visible.
			if (!spinerans.equals(""))
			{
				ans1.setText(spinerans);
			}
			
			if (ans2.getVisibility()==View.VISIBLE)
			{
				// getRemark supplies the value that saving passed to addRecordToDB as the
				// specification.
				specification = db.getRemark(l_strTicketID, log1 , "checklistmaster_chklm", l_strIncType);
			}
			
			if (!specification.equals(""))
			{
				ans2.setText(specification);
			}
	    	}
		}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
	}
		
		
		
		
		/**
		 * Handles photos from both PhotoIntentV3Activity and FilePicker, which share request code
		 * 0. The result's extras give the file path, its time, the ticket and the question, and
		 * the photo is then recorded against that question.
		 */
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
		    super.onActivityResult(requestCode, resultCode, data);

		    String filestrNonkitkat = "";
		    String tidNonkitkat = "";
		    String qidNonkitkat = "";
		    
		    

		    // Cancelled or empty results leave the stored images unchanged.
		    if (resultCode != Activity.RESULT_OK) return;
		    if (data == null) return;

		    try {
		        if ((requestCode == GALLERY_INTENT_CALLED)) {
		            Uri originalUri = data.getData();
		            try
		            {
		            	// A missing extra makes getStringExtra return null. An exception in this
		            	// block is swallowed, and the next block still runs.
		            	filestrNonkitkat= data.getStringExtra("File_DateTime");
		            	tidNonkitkat = data.getStringExtra("p_TicketId");
		            	qidNonkitkat = data.getStringExtra("p_QuestionId");
		            	
		            	l_strTakePicFilePath = data.getStringExtra("File_Path");
		            	File f = new File(l_strTakePicFilePath);
		            	TakePicfilenamefordisplay = f.getName();
		            	l_strFilePathName = l_strTakePicFilePath;
		            	
		            }
		            catch(Exception exp)
		            {
		            	
		            }
		            try
		            {
		            	// The data URI, if any, is resolved to a file path. For saved photos,
		            	// l_strFilePathName is set again further down.
		            	l_strFilePathName =  getPath(this, originalUri);
		            	File f = new File(l_strFilePathName);
		            	Browsefilenamefordisplay = f.getName();
		            }
		            catch(Exception exp)
		            {
		            	
		            }
		         }

		        
		        if (!TakePicfilenamefordisplay.equals(""))
				{
		        	try
		        	{
		        		SQLConCMDBMasters db = new SQLConCMDBMasters(this);
			    		db.open();
			    		// The flag decides between a plain insert and delete-then-insert, so each
			    		// question keeps a single image row for that ticket and type. The ticket
			    		// used is the one from the result extras.
			    		int flag = db.getQuestionflag(qidNonkitkat,tidNonkitkat,l_strIncType);
			    		if (flag==0)
			    		{
			    			saveImageWithQuestionID(qidNonkitkat,l_strTakePicFilePath,filestrNonkitkat, tidNonkitkat , l_strIncType);
			    		}
			    		else
			    		{
			    			db.DeleteFromDBForQuestion("imagemaster_im", qidNonkitkat, tidNonkitkat, l_strIncType);
			    			saveImageWithQuestionID(qidNonkitkat,l_strTakePicFilePath,filestrNonkitkat, tidNonkitkat , l_strIncType);
			    		}
		                db.close();
		                
		                File filess = new File(l_strTakePicFilePath); 
				        // Integer division by 1000: 2,560,000 bytes gives "2560kb", and anything
				        // under 1000 bytes gives "0kb".
				        long file_size = filess.length() / 1000; 

		                l_strFilePathName = l_strTakePicFilePath;
		                l_strFileSize = String.valueOf(file_size) + "kb";

		            } catch(Exception e) {
		            	e.printStackTrace();
		            }
				}
		        

		    } catch(Exception e) {
		    	
		    }

		}

		 
		 /**
		  * Resolves a content URI by reading its "_data" column and a file URI by its path. Other
		  * schemes, an empty cursor or any exception give null. The cursor is closed whenever the
		  * query returned one.
		  */
		 public static String getPath(Context context, Uri uri) throws URISyntaxException {
		        try {
		            if ("content".equalsIgnoreCase(uri.getScheme())) {
		                String[] projection = { "_data" };
		                Cursor cursor = null;

		                cursor = context.getContentResolver().query(uri, projection, null, null, null);
		                try {
		                int column_index = cursor.getColumnIndexOrThrow("_data");
		                if (cursor.moveToFirst()) {
		                    return cursor.getString(column_index);
		                }
		                } finally {
		                    if (cursor != null) cursor.close();
		                }
		            }
		            else if ("file".equalsIgnoreCase(uri.getScheme())) {
		                return uri.getPath();
		            }
		        } catch (Exception e) {
		           // Eat it
		        }


		        return null;
		    }
		 
		 /**
		  * Adds one imagemaster_im row; the upload later reads the question ID, path and time back
		  * through getAllImagepathnamewithquestionID. Errors are swallowed, so a failed insert
		  * leaves the question without an image and validation will ask for one.
		  */
		 private void saveImageWithQuestionID(String questionID,String pathwithName,String dateTimeStamp,String ticketID,String incidenttype)
			{
				try
				{
					SQLConCMDBMasters db = new SQLConCMDBMasters(this);
					db.open();
					db.addRecordwithImage(new SQLDataMasters(questionID,pathwithName,dateTimeStamp,ticketID,incidenttype), "imagemaster_im");
				}
				catch(Exception exp)
				{
					
				}				
			}
		 
		 /**
		  * Exceptions while inflating are ignored, and the superclass result is returned either
		  * way.
		  */
		 @Override
			public boolean onCreateOptionsMenu(Menu menu) {
			// Inflate the menu; this adds items to the action bar if it is present.
				try
				{
				      getMenuInflater().inflate(R.menu.checklistmenu_toolbar, menu);
				}
				catch(Exception exp)
				{
					
				}
				return super.onCreateOptionsMenu(menu);
			}
			
			/**
			 * Returns true for every item, marking it as handled, so only action_save has any
			 * effect.
			 */
			@Override
			public boolean onOptionsItemSelected(MenuItem item) {
				try
				{
				  int id = item.getItemId();

				   if (id == R.id.action_save)
				   {
					   insertintochklist();
				   }
				   
				}
				catch(Exception exp)
				{
					
				}
				return true;
				}
			
			/**
			 * Handles the toolbar save. It validates and stores the current page like the
			 * navigation methods, then uploads only when every question and every required image
			 * is on record. Otherwise it reports a partial save, and the answers stay stored.
			 */
			private void insertintochklist()
			{
				try
				{
				LinearLayout linearLayout1 = (LinearLayout)findViewById(R.id.linearLayout10);
				for(int recordCounter=0;recordCounter< linearLayout1.getChildCount();recordCounter++  )
				{
			
					LinearLayout rlGames = (LinearLayout)	linearLayout1.getChildAt(recordCounter);
					Spinner spinner = (Spinner) rlGames.findViewById(R.id.SelectAnswer);
					EditText ans1 =  (EditText) rlGames.findViewById(R.id.txt_InsertAns);
					Button strQuestionAns =  (Button) rlGames.findViewById(R.id.but_takepic);
					if (spinner!=null)
					{
						if (spinner.getVisibility()==View.VISIBLE)
						{
							
							int pos = spinner.getSelectedItemPosition();
							if (pos<=0)
							{
								Toast.makeText(this, "Please Select Answer For "+((TextView)rlGames.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
								return;
							}	
						}
					}
					
					if (ans1!=null)
					{
						if (ans1.getVisibility()==View.VISIBLE)
						{
							
							if (ans1.length()<=0)
							{
								Toast.makeText(this, "Please Select Answer For "+((TextView)rlGames.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
								return;
							}	
						}	
					}
					
					if (strQuestionAns!=null)
					{
						if (strQuestionAns.getVisibility()==View.VISIBLE)
						{
							
							TextView questionlbl = (TextView) rlGames.findViewById(R.id.tvQuestionID);
							SQLConCMDBMasters db = new SQLConCMDBMasters(getApplicationContext());
							db.open();
							String filenames = db.getImagePathagainstquestion(questionlbl.getText().toString(),l_strTicketID,l_strIncType);
							db.close();
							if (filenames!=null && filenames.equals(""))
							{
								Toast.makeText(this, "Please Take Picture For Question:"+((TextView)rlGames.findViewById(R.id.tvQuestion)).getText().toString(), Toast.LENGTH_SHORT).show();
								return;					
							}		
							
						}
					}
				}
				
				SQLConCMDBMasters db1 = new SQLConCMDBMasters(this);
				db1.open();
				for(int recordCounter=0;recordCounter< linearLayout1.getChildCount();recordCounter++  )
				{
					
					
				
					LinearLayout rlGames = (LinearLayout)	linearLayout1.getChildAt(recordCounter);
					TextView questionlbl = (TextView) rlGames.findViewById(R.id.tvQuestionID);
					if (questionlbl!=null)
					db1.DeleteFromDBFormchecklistmasterwithquestionID("checklistmaster_chklm", l_strTicketID,l_strIncType,questionlbl.getText().toString());	
					
				}
				
				for(int recordCounter=0;recordCounter< linearLayout1.getChildCount();recordCounter++  )
				{
					
					LinearLayout l = (LinearLayout)	linearLayout1.getChildAt(recordCounter);
					TextView questionlbl = (TextView) l.findViewById(R.id.tvQuestion);
					TextView quesionIDlbl = (TextView) l.findViewById(R.id.tvQuestionID);

					if (questionlbl!=null)
					{
						String level = quesionIDlbl.getText().toString();
						Spinner spinner = (Spinner) l.findViewById(R.id.SelectAnswer);
						EditText ans1 =  (EditText) l.findViewById(R.id.txt_InsertAns);
						EditText ans2 =   (EditText) l.findViewById(R.id.txt_Specification);
						EditText ans3 =   (EditText) l.findViewById(R.id.txt_Remark);
						Button strQuestionAns =  (Button) l.findViewById(R.id.but_takepic);
						String spinerans = "";
						String specification = "";
						String remark = "";
						
						if (spinner.getVisibility()==View.VISIBLE)
						{
						spinerans = spinner.getSelectedItem().toString();
						}

						if (ans1.getVisibility()==View.VISIBLE)
						{
							spinerans = ans1.getText().toString();
						}
						
						if (ans2.getVisibility()==View.VISIBLE)
						{
							specification = ans2.getText().toString();
						}

						if (ans3.getVisibility()==View.VISIBLE)
						{
							remark = ans3.getText().toString();
						}

						
						
						if (spinerans!=null && !spinerans.equals("") && !spinerans.equals("Select") )
						{
							if (strQuestionAns!=null)
							{
								if (strQuestionAns.getVisibility()==View.VISIBLE)
								{
									
									TextView questionlbl1 = (TextView) l.findViewById(R.id.tvQuestionID);
									SQLConCMDBMasters dbimage1 = new SQLConCMDBMasters(getApplicationContext());
									dbimage1.open();
									String filenames = dbimage1.getImagePathagainstquestion(questionlbl1.getText().toString(),l_strTicketID,l_strIncType);
									dbimage1.close();
									if (filenames!=null && filenames.equals(""))
									{
										Toast.makeText(this, "Please Take Picture For Question:"+questionlbl.getText().toString(), Toast.LENGTH_SHORT).show();
										return;					
									}		
									
								}
							}
							// Add records to data base
							addRecordToDB(level,spinerans,l_strTicketID,specification,l_strIncType,"checklistmaster_chklm");	
						}
									   
						
					}
				}//end of For loop

				SQLConCMDBMasters db = new SQLConCMDBMasters(this);
				db.open();
				
				
				// For example, 23 questions with 23 stored answers but only 3 of 4 required images
				// gives a partial save.
				int l_intTotQuestion = db.getQuestioncntwithinctypeandproductcategory(l_strIncType,l_strProductCategory);
				// Counts stored answer rows, so a question left blank on any page keeps this below
				// the total.
				int l_intQuestionAnswer = db.getcnFromchecklistmaster(l_strTicketID,l_strIncType);
				int l_intTotImage = db.getImageflagcntwithinctypeandproductcategory(l_strIncType,l_strProductCategory);
				int l_intTotImageUploaded = db.getcnFromimagemasterAgainstTicketID(l_strTicketID,l_strIncType);
				
				
				// submit only when every question is answered and every required image is taken
				if (l_intTotQuestion==l_intQuestionAnswer && l_intTotImage==l_intTotImageUploaded)
				{
					CheckAndsubmit();
				}
				else
				{
					Toast.makeText(getApplicationContext(), "CheckList Partially Submitted.", Toast.LENGTH_LONG).show();
				}
			}
			catch(Exception exp)
			{
				exp.printStackTrace();
			}
			}
		 
		 /**
		  * doInBackground copies the five parameters into fields and posts them, and onPostExecute
		  * passes the parsed reply to ServerReplyAction. The app_version and l_strTicketID fields
		  * shadow the activity's fields of the same names, so code in this class sees the copies
		  * taken from the parameters.
		  */
		 private class SendResponseAsyncTaskForFileSubmit extends AsyncTask<String, Integer, Double>
		{
		        int myProgress;
		        String m_strIMEI = "";
		        String app_version = "";
		        String currentTimeStamp = "";
		        /**
		         * Stays empty unless the reply parses and holds at least one "Reply";
		         * ServerReplyAction turns an empty value into a connection message.
		         */
		        String l_strServerReply = "";
		        String jsonObjectForList = "";
		        String l_strTicketID = "";
		        @Override
		        protected void onPreExecute() {
		        	myProgress = 0;
		        }
		        @Override
		        protected void onProgressUpdate(Integer... progress) {
		        }
		        @Override
		        protected Double doInBackground(String... params) 
		        {
		        	// The counter climbs to 60, 80, 90 and finally 100 around the upload steps.
		        	// onProgressUpdate is empty and the dialog is indeterminate, so these values
		        	// are never displayed.
		        	while (myProgress<60) {
		    	        try {
		    	                myProgress++;
		    	                
		    	                publishProgress(myProgress);
		    	        
		    	        } catch (Exception e) {
		    	        }
		    	    }

		        	// The indexes follow the argument order used in CheckAndsubmit.
		        	m_strIMEI = params[0];
		        	app_version = params[1];
		        	currentTimeStamp = params[2];
		        	jsonObjectForList = params[3];
		        	l_strTicketID = params[4];
		            postData(params[0]);
		            return null;
		        }
		        /**
		         * Runs on the UI thread, where dismissing the dialog and updating views is
		         * allowed.
		         */
		        protected void onPostExecute(Double result)
		        {
		        	ServerReplyAction(l_strServerReply);
		        }
		        /**
		         * Builds a multipart request with version, imei, ticket, type and category fields.
		         * Then, for each stored image, it adds a QuestionID and an ImageDateTime field
		         * followed by that image's file part, and finally the answers JSON. The text
		         * returned by finish is parsed for the reply.
		         */
		        public void postData(String valueIWantToSend) {
		        	String l_strFilePath = server_ipname+"/UploadServlet";
		        	try
					{		
		        		
		        		
		        		String charset = "UTF-8";
							FileUploader multipart = new FileUploader(l_strFilePath, charset);
							
							multipart.addHeaderField("User-Agent", "CodeJava");
							multipart.addHeaderField("Test-Header", "Header-Value");
							
							multipart.addFormField("ver", app_version);
							multipart.addFormField("imei", m_strIMEI);
							multipart.addFormField("tid", l_strTicketID);
							multipart.addFormField("inctype", l_strIncType);
							multipart.addFormField("productcategory", l_strProductCategory);
							
							while (myProgress<80) {
				    	        try {
				    	                myProgress++;
				    	                publishProgress(myProgress);
				    	        
				    	        } catch (Exception e) {
				    	        }
				    	    }

							
							SQLConCMDBMasters db = new SQLConCMDBMasters(MainCheckListWithPaginationActivity.this); 
							db.open();
							// Images are read for the task's ticket and the activity's
							// l_strIncType. The request repeats the same three part names once per
							// image row.
							List<SQLDataMasters> imagepathfetch = db.getAllImagepathnamewithquestionID(l_strTicketID,l_strIncType);
							File[] allFiles = new File[imagepathfetch.size()];
							for(SQLDataMasters cnt: imagepathfetch)
			                {
								String filepath = cnt.getM_strTypeValue();
								File imageFile = new File(filepath);
								multipart.addFormField("QuestionID", cnt.getM_strTypeID());
								multipart.addFormField("ImageDateTime", cnt.getM_strTypeExtra());
								multipart.addFilePart("filename", imageFile);
			                }
			                // This JSON text is the same string CheckAndsubmit stored in
			                // preferences.
			                multipart.addFormField("json", jsonObjectForList);
				    		String valueIWantToSend1 = multipart.finish();
				    		
				    		while (myProgress<90) {
				    	        try {
				    	                myProgress++;
				    	                publishProgress(myProgress);
				    	        
				    	        } catch (Exception e) {
				    	        }
				    	    }

				    		String response1 = valueIWantToSend1;

				    		JSONObject obj = null;
				    		String temp="";
				    		
				    		// the last "Reply" in "results" is kept
				    		try {
				    		    // A reply that is not JSON or lacks "results" leaves temp empty,
				    		    // and the exception is only logged.
				    		    obj = new JSONObject(response1);
				    		    JSONArray jsonArray = obj.getJSONArray("results");
				    		    for (int j = 0; j < jsonArray.length(); j++) 
				    		    {
				    		       JSONObject explrObject = jsonArray.getJSONObject(j);
				    		       temp = explrObject.getString("Reply");
				    		    }
				    		} catch (JSONException e) {
				    		        e.printStackTrace();
				    		    } catch (ParseException e1) {
				    		        e1.printStackTrace();
				    		    }
			    		    l_strServerReply = temp;		    		
					}
		        	catch(Exception exp)
		        	{
		        		// An exception from building or sending the request lands here before
		        		// l_strServerReply is set, so the reply stays empty.
		        		exp.printStackTrace();
		        	}
		        	while (myProgress<100) {
		    	        try {
		    	                myProgress++;
		    	                
		    	                publishProgress(myProgress);
		    	        
		    	        } catch (Exception e) {
		    	        }
		    	    }
		        }
		    
		   
		      /**
		       * Closes the progress dialog, then records and shows the reply. It acts on three
		       * exact strings: "UpdateApp" and "Unregister" mark the registration status as
		       * unregistered in preferences, and the success text stores a per-ticket flag, opens
		       * TCSubmitV1Activity and finishes this activity.
		       */
		      public void ServerReplyAction(String l_strServerReply)
		        {
		        	try
					{
		        		progressSubmitDetails.dismiss();
		        		if (l_strServerReply.equals(""))
		        		{
		        			l_strServerReply = "Error Connecting Server, Check internet connection";
		        		}
		        		// Stored before "UpdateApp" is swapped for a readable message, so the
		        		// label and the preference keep the raw reply.
		        		ServerReplyStore(l_strServerReply);
		        		SharedPreferences Geosettings = getSharedPreferences(PREFS_NAME, 0);
						SharedPreferences.Editor editor=Geosettings.edit();
		        		if (l_strServerReply.equals("UpdateApp"))
		        		{
		        			editor.putString("RegisterStatus", "UnRegistered");
		 					editor.commit();
		        			l_strServerReply = "Please Update Application";
		        		}
		        		
		        		if (l_strServerReply.equals("Unregister"))
		        		{
		        			editor.putString("RegisterStatus", "UnRegistered");
		 					editor.commit();
		        		}
		        		
		        		if (l_strServerReply.equals("CheckList Added Successfully....."))
		        		{
		        			// The key includes the ticket ID, so other tickets' status entries are
		        			// unaffected.
		        			editor.putString("checklistSubmitResponse"+l_strTicketID, "CheckList Added Successfully.....");
		        			editor.commit();
		        			
		        			Intent myIntent=new Intent(getBaseContext(), TCSubmitV1Activity.class);	
							myIntent.putExtra("Ticket_ID", l_strTicketID);
							myIntent.putExtra("Product_Classification", l_strProductClassification);
							myIntent.putExtra("Replace_SerialNo", l_strReplaceSerialNo);
							myIntent.putExtra("Sub_Ticket_Flag", l_strSubTicketFlag);
							myIntent.putExtra("Inc_Type", l_strIncType);
							myIntent.putExtra("Json", jsonObjectForList.toString());
							// CLEAR_TOP removes activities above an existing TCSubmitV1Activity in
							// the task. finish closes this screen, so Back does not return to the
							// submitted checklist.
							myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);			    	
							startActivity(myIntent);
							finish();
		        		}
		        		// Shown for every outcome, success included, with the text as it stands
		        		// after any substitution above.
		        		Toast.makeText(MainCheckListWithPaginationActivity.this, l_strServerReply, Toast.LENGTH_LONG).show();
				   }
					catch(Exception exp)
					{
						exp.printStackTrace();
					}
		        }
		      
		      /**
		       * Shows the reply in lblServerReply and keeps it under a single preference key
		       * shared by all tickets, so each submission overwrites the previous reply.
		       */
		      public void ServerReplyStore(String l_strServerReply)
		        {
		        	try
					{
		        		SharedPreferences Geosettings = getSharedPreferences(PREFS_NAME, 0);
						SharedPreferences.Editor editor=Geosettings.edit();
						
						TextView lblServerReply = (TextView)findViewById(R.id.lblServerReply);		
						lblServerReply.setText("Last Server Reply: "+l_strServerReply);
						
						editor.putString("ServerReplyStoreTicketTypeCheckList", l_strServerReply);
						editor.commit();
					}
					catch(Exception exp)
					{
						exp.printStackTrace();
					}
		        }
		     
		        /**
		         * Joins all lines without their line breaks, so "a" and "b" on two lines give
		         * "ab". A read error returns what was read so far, and the stream is closed in
		         * every case.
		         */
		        private String convertStreamToString(InputStream is)
		        {
		        	  BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		        	    StringBuilder sb = new StringBuilder();
		        	    String line = null;
		        	    try 
		        	    {
			        	      while ((line = reader.readLine()) != null)
			        	        sb.append(line);
		        	    } 
		        	    catch (IOException e)
		        	    {
			        	      e.printStackTrace();
		        	    }
		        	    finally 
		        	    {
			        	      try 
			        	      {
			        	        is.close();
			        	      } 
			        	      catch (IOException e) 
			        	      {
			        	        e.printStackTrace();
			        	      }
		        	    }
		        	    return sb.toString();
		        	} 
		    }			
		
		 
		 
		
		
		/**
		 * Opens the database, adds one checklist row built from the question ID, answer, ticket,
		 * specification and type, and closes it again; the returned 0 carries no information. The
		 * parameter names shadow the fields, so the values passed in are the ones used.
		 */
		public float addRecordToDB(String l_level,String l_spinerans,String l_strTicketID,String specification,String l_strIncType,String tablename) {	
			SQLConCMDBMasters db = new SQLConCMDBMasters(this);
			db.open();
			db.addRecord(new SQLDataMasters(l_level,l_spinerans,l_strTicketID,specification,l_strIncType), tablename);		
			db.close();
			return 0;
		}
		
		/**
		 * Removes every row of the named table, for all tickets, and returns 0.
		 */
		public float DeleteFromDB(String tablename) {	
			SQLConCMDBMasters db = new SQLConCMDBMasters(this);
			db.open();
			db.deleteAllRecords(tablename);		
			return 0;
		}	

}
