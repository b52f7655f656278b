/*
 * Records a spare part used on a ticket without inventory, and shows the parts already recorded
 * for that ticket. onCreate fills the part-name and "another part code" spinners from local master
 * tables and draws the ticket's stored part rows. Picking a part name refills the part-code
 * spinner through spinnerCommonListner and PopulatePartCode. The submit button checks the form,
 * asks for confirmation and starts SendResponseAsyncTask, which posts the form, replaces the
 * ticket's local part rows with the server's list and stores the reply in l_strServerReply.
 * ServerReplyAction then redraws the table, records the reply in preferences and returns to
 * EnggMenuActivity.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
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

/**
 * Activity for one ticket, whose ID comes from the "Ticket_ID" intent extra; the background tasks
 * write into its fields and call its methods.
 */
public class SpareWoInvConsumeActivity extends Activity{
	
	/**
	 * Preferences file read for CustUrl, Appver and LocalImgUrl and written with RegisterStatus
	 * and the last server reply.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";	
	/**
	 * Stays empty when the intent has no extras; the table query and the post then use the empty
	 * ID.
	 */
	String l_strTicketID = "";
	/**
	 * Base of both request URLs; the servlet paths are appended to it with no separator.
	 */
	String server_ipname = "";
	ProgressBar progressBar;	
	/**
	 * Written by the tasks' postData on the background thread and read by
	 * SendResponseAsyncTask.onPostExecute on the UI thread.
	 */
	String l_strServerReply = "";
	String l_strPartCode = "";
	/**
	 * Value of the selected part name, used by PopulatePartCode as the parent filter for part
	 * codes.
	 */
	String l_strPartName = "";
	String app_version="";
	/**
	 * The three m_ fields are set when submit is clicked and read later inside the confirmation
	 * dialog's Yes handler.
	 */
	String m_strPartName = "";
	String m_strPartCode = "";
	String m_strPartCodeOptional = "";

	String l_strLocImgurlFromInternalstorage = "";
	
	
	/**
	 * Loads settings and the logo, fills the spinners and draws the part table; the part-name
	 * spinner stays disabled while it is being filled.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spare_wo_inv_consume);
		//GetServerUrl
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		// Any failure here is swallowed, so server_ipname and app_version can stay empty and later
		// requests go to a relative URL.
		try{
			server_ipname = settings.getString("CustUrl","");
			app_version = settings.getString("Appver", "");
			
					
			l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");			
			// With no stored path the File is built from "" and does not exist, so the bundled
			// logo is shown.
			ImageView logo = (ImageView) findViewById(R.id.logo);			
			File imgFile = new  File(l_strLocImgurlFromInternalstorage);
			if(imgFile.exists()){    
			    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());			    
			    logo.setImageBitmap(myBitmap);		            
			}	
			else{
			    logo.setImageResource(R.drawable.unopoint_logo);
			}			
		}
		catch(Exception e){
		}
		
		// Progress is driven only by SendResponseAsyncTask, from 0 up to 100.
		progressBar=(ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
				
		Bundle extras=getIntent().getExtras();
		if(extras!=null){
			l_strTicketID = extras.getString("Ticket_ID");		
		}
		
		TextView m_txtReqHeading = (TextView) findViewById(R.id.heading);
		m_txtReqHeading.setText("Ticket ID: "+ l_strTicketID);
		
		String m_strIMEI ="" + RandomNumberGeneration.GetRandomNumber(SpareWoInvConsumeActivity.this);	 
		
		// The listener PopulateSpinner sets here refreshes the part-code spinner whenever a part
		// name is picked.
		final Spinner spinPartName = (Spinner) findViewById(R.id.spinselectpartname);
		spinPartName.setEnabled(false);
		String l_strPopulateTable ="partnamemst_pnm";		
		PopulateSpinner(l_strPopulateTable);		
		
		String l_strPopulateTable1 ="partcodemst_pcm";		
		PopulateSpinnerForAnotherPartCode(l_strPopulateTable1);
		
		// This variable first hides the another-part-code spinner and is then reused for the
		// replace-type spinner.
		Spinner spinPartName1 = (Spinner) findViewById(R.id.spinselectreplacewithanotherpartcode);
		spinPartName1.setVisibility(View.GONE);
		
		final TextView lblPartName = (TextView) findViewById(R.id.lblreplacewithanotherpartcode);
		lblPartName.setVisibility(View.GONE);
		
		
		
		// The index-0 "Select" entry is the value onClickSubmitResponse rejects; the third string
		// must match the checks in handleSpinner and onClickSubmitResponse exactly.
		String strReplaceType[] = {"Select","Replaced with same part code","Replaced with another part code"};
			
		spinPartName1 = (Spinner) findViewById(R.id.spinselectreplacewith);
		ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,strReplaceType);   
		spinPartName1.setAdapter(adapter1);	
		
		// Fires once when the adapter is set, so the another-part-code controls start hidden.
		spinPartName1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				handleSpinner();
			}
			public void onNothingSelected(AdapterView<?> arg0) {
		
			}
		});
		
		//Display Table Result		
		BuildTable();		
		spinPartName.setEnabled(true);
	}
	
	/**
	 * Shows the another-part-code spinner and its label only when the third replace type is
	 * chosen, and hides both otherwise.
	 */
	public void handleSpinner(){
		final Spinner spinPartName1 = (Spinner) findViewById(R.id.spinselectreplacewith);
		String l_strSelectedInvPartCode = spinPartName1.getSelectedItem().toString();
		
		if(l_strSelectedInvPartCode.equals("Replaced with another part code")){
			final Spinner spinPartName2 = (Spinner) findViewById(R.id.spinselectreplacewithanotherpartcode);
			spinPartName2.setVisibility(View.VISIBLE);
			
			final TextView lblPartName = (TextView) findViewById(R.id.lblreplacewithanotherpartcode);
			lblPartName.setVisibility(View.VISIBLE);
		}else{
			final Spinner spinPartName2 = (Spinner) findViewById(R.id.spinselectreplacewithanotherpartcode);
			spinPartName2.setVisibility(View.GONE);
			
			final TextView lblPartName = (TextView) findViewById(R.id.lblreplacewithanotherpartcode);
			lblPartName.setVisibility(View.GONE);
		}
	}
	
	
	
	/**
	 * Validates in order part name, part code, replace type and, for the third replace type, the
	 * other part code; the first failure shows a toast and returns without posting.
	 */
	public void onClickSubmitResponse(View view){		
		final Spinner spinPartName2 = (Spinner) findViewById(R.id.spinselectpartname);
		// A spinner with no items returns null, which is treated like "Select".
		m_strPartName =spinPartName2.getSelectedItem()==null ? "Select" : spinPartName2.getSelectedItem().toString();
		
		final Spinner spinPartName3 = (Spinner) findViewById(R.id.spinselectpartcode);
		m_strPartCode=spinPartName3.getSelectedItem()==null ? "Select" : spinPartName3.getSelectedItem().toString();
		
		// Typed part code; when the part-code spinner is on "Select", this text is required and
		// sent instead.
		final EditText txtPartCode = (EditText)findViewById(R.id.txt_partcode);
		m_strPartCodeOptional = txtPartCode.getText().toString();
		
		if(m_strPartName.equals("Select")){
			Toast.makeText(getApplicationContext(),"Please select Part Name", Toast.LENGTH_LONG).show();
			return;
		}
		
		// For example, part code "Select" with text "AB12" passes and "AB12" is posted; "Select"
		// with empty text is rejected.
		if(m_strPartCode.equals("Select")){
			if(m_strPartCodeOptional == null || m_strPartCodeOptional.equals("")){
				Toast.makeText(getApplicationContext(),"Please select or enter Part Code", Toast.LENGTH_LONG).show();
				return;
			}
			
		}
		
		final Spinner spinReplaceWith = (Spinner) findViewById(R.id.spinselectreplacewith);
		final String l_strReplaceWith =spinReplaceWith.getSelectedItem().toString();
		
		if(l_strReplaceWith.equals("Select")){
			Toast.makeText(getApplicationContext(),"Please select Replace Part Code", Toast.LENGTH_LONG).show();
			return;
		}else if(l_strReplaceWith.equals("Replaced with another part code")){
			
			// This spinner is only checked when "Replaced with another part code" is chosen; for
			// the other replace types its selection is ignored here.
			final Spinner spinReplaceWAnotherith = (Spinner) findViewById(R.id.spinselectreplacewithanotherpartcode);
			final String l_strReplaceWAnotherith =spinReplaceWAnotherith.getSelectedItem()==null ? "Select" : spinReplaceWAnotherith.getSelectedItem().toString();
			if(l_strReplaceWAnotherith.equals("Select")){
				Toast.makeText(getApplicationContext(),"Please select Replace With Another Part Code", Toast.LENGTH_LONG).show();
				return;
			}
		}
		
		  // Nothing is sent until Yes is pressed; No only shows a toast and closes the dialog.
		  AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SpareWoInvConsumeActivity.this);
		  alertDialogBuilder.setTitle("Confirm Details & Ticket ID");
		  alertDialogBuilder.setMessage("Click yes to continue").setCancelable(false).setPositiveButton("Yes",new DialogInterface.OnClickListener() {
		  @SuppressWarnings("unchecked")
		  public void onClick(DialogInterface dialog,int id) {
		  
			// The generated number is sent as the "imei" parameter.
			String m_strIMEI ="" + RandomNumberGeneration.GetRandomNumber(SpareWoInvConsumeActivity.this);
			final Spinner spReplaceWith = (Spinner) findViewById(R.id.spinselectreplacewith);
			final String l_strReplaceWith =spReplaceWith.getSelectedItem().toString();
			
			final Spinner spReplaceWAnotherith = (Spinner) findViewById(R.id.spinselectreplacewithanotherpartcode);
			// Read even when the spinner is hidden, so AnotherPartCode carries its current
			// selection for every replace type, or "" when it has no items.
			final Object l_objReplaceWAnotherith = spReplaceWAnotherith.getSelectedItem();
			final String l_strReplaceWAnotherith = l_objReplaceWAnotherith == null ? "" : l_objReplaceWAnotherith.toString();
			
			final EditText txtRemark = (EditText)findViewById(R.id.txt_remark);
			final String m_strRemark = txtRemark.getText().toString();
			
			// Keys and values here are the request body of MDSpareRequiredUpdateAction.do; the
			// action and SubAction values are fixed.
			HashMap<String, String> postDataParams=new HashMap<String, String>();
			postDataParams.put("imei", m_strIMEI);
			postDataParams.put("ver", app_version);
			postDataParams.put("action","RequiredWithoutInventory");
			postDataParams.put("SubAction","Yes");		
			
			postDataParams.put("TicketId", l_strTicketID);
			// The typed code wins only when the spinner is on "Select", matching the validation
			// above.
			if(m_strPartCode.equals("Select")){
				postDataParams.put("PartCode", m_strPartCodeOptional);
			}
			else{
				postDataParams.put("PartCode", m_strPartCode);
			}
			postDataParams.put("PartName", m_strPartName);
			postDataParams.put("ReplaceWith", l_strReplaceWith);
			postDataParams.put("AnotherPartCode", l_strReplaceWAnotherith);
			postDataParams.put("Remark", m_strRemark);			
			
			// A fresh task per confirmation, since an AsyncTask instance can be executed only
			// once.
			SendResponseAsyncTask myTask = new SendResponseAsyncTask();
			myTask.execute(postDataParams);
		  }})
		  .setNegativeButton("No",new DialogInterface.OnClickListener() {
		  
		  public void onClick(DialogInterface dialog,int id) { 
		   Toast.makeText(getApplicationContext(),"Sending cancelled", Toast.LENGTH_LONG).show();
		   dialog.cancel(); 
		  } 
		  }); 
		
		  AlertDialog alertDialog = alertDialogBuilder.create();
		  alertDialog.show();	
	}
	
	
	/**
	 * Fills the spinner matching the table name from the local masters database; only
	 * "partcodemst_pcm" and "partnamemst_pnm" map to a spinner.
	 */
	private void PopulateSpinner(String l_strPopulateTable) {
		Spinner spinPartName = null;		
		try{		
			
			// A name matching neither table leaves spinPartName null, so setAdapter throws and the
			// catch below only prints it.
			if(l_strPopulateTable.equals("partcodemst_pcm")){
				spinPartName = (Spinner) findViewById(R.id.spinselectpartcode);
			}
			
			if(l_strPopulateTable.equals("partnamemst_pnm")){
				spinPartName = (Spinner) findViewById(R.id.spinselectpartname);
			}
			
			// Each row becomes a MyData from its first two columns, in the order the cursor
			// returns them.
			SQLConCMDBMasters cmDB = new SQLConCMDBMasters(this);
	    	cmDB.open();
	         
			Cursor c = cmDB.readEntry(l_strPopulateTable);
			int iCount=c.getCount();
			
			// Unlike PopulatePartCode, no "Select" entry is added here, so the first master row is
			// selected by default.
			final MyData[] unoSpinner = new MyData[iCount];
			
			for(int i=0; i<iCount; i++){
			unoSpinner[i] =new MyData(c.getString(0),c.getString(1));
			c.moveToNext();
			} 
			c.close();
			     
			ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, unoSpinner);   
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinPartName.setAdapter(adapter);
	
			// Passes the picked entry's value and the table name on, so picking a part name
			// reloads part codes.
			spinPartName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
						MyData user = unoSpinner[position];	
						String strSelectedTypeuid =user.getTypeid();
						String strSelectedPartCode =user.getTypevalue();	
						spinnerCommonListner(strSelectedTypeuid, strSelectedPartCode,l_strPopulateTable);
					}
					public void onNothingSelected(AdapterView<?> arg0) {
					}
			});
			} catch (Exception e) {       
			// Errors opening or reading the database leave the spinner unfilled and are only
			// logged.
			e.printStackTrace();
		}
	}
	
	/**
	 * Same filling as PopulateSpinner but always for the another-part-code spinner; its selection
	 * is read directly at submit time instead of through this listener.
	 */
	private void PopulateSpinnerForAnotherPartCode(String l_strPopulateTable) {
		try{		
			
			Spinner spinPartName = (Spinner) findViewById(R.id.spinselectreplacewithanotherpartcode);
			
			
			SQLConCMDBMasters cmDB = new SQLConCMDBMasters(this);
			cmDB.open();
	         
			Cursor c = cmDB.readEntry(l_strPopulateTable);
			int iCount=c.getCount();			
			final MyData[] unoSpinner = new MyData[iCount];
			
			for(int i=0; i<iCount; i++){
				unoSpinner[i] =new MyData(c.getString(0),c.getString(1));
				c.moveToNext();
			} 
			c.close();
			     
			ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, unoSpinner);   
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinPartName.setAdapter(adapter);
	
			spinPartName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
						MyData user = unoSpinner[position];	
						String strSelectedTypeuid =user.getTypeid();
						String strSelectedPartCode =user.getTypevalue();	
					}
					public void onNothingSelected(AdapterView<?> arg0) {
					}
			});
			} catch (Exception e) {       
			e.printStackTrace();
		}
	}
	
	
	

	/**
	 * Empties the given masters table; the return value is always 0.
	 */
	public float DeleteFromDB(String l_strTablename){
        SQLConCMDBMasters cmDB = new SQLConCMDBMasters(this);
        cmDB.open();
        cmDB.deleteAllRecords(l_strTablename);
        return 0;       
  }
	

	/**
	 * Part-code rows carry the part name as well, which readEntrywithParentID in PopulatePartCode
	 * filters on.
	 */
	public float addPartCodeRecordToDB(String uid, String typevalue, String partname,String l_strTablename){
	    
			SQLConResolutionMasters fbpmDB = new SQLConResolutionMasters(this);
		    fbpmDB.open();
		    fbpmDB.addRecord(new SQLResolutionDataMasters(uid,typevalue,partname),l_strTablename);
	        return 0;  
	} 
	/**
	 * Stores one id/value pair in a masters table; returns 0 in every case.
	 */
	public float addRecordToDB(String uid, String typevalue,String l_strTablename){		   
		SQLConCMDBMasters cmDB = new SQLConCMDBMasters(this);
		cmDB.open();
		cmDB.addRecord(new SQLDataMasters(uid,typevalue),l_strTablename);
		return 0;  
	}
	
	
	/**
	 * Records the picked value in l_strPartCode or l_strPartName by table, then reloads the
	 * part-code spinner for every pick.
	 */
	private void spinnerCommonListner(String strSelectedTypeuid,String typevalue,String l_strPopulateTable) {
		
		if(l_strPopulateTable.equals("partcodemst_pcm")){
			l_strPartCode=typevalue;
		}
		
		if(l_strPopulateTable.equals("partnamemst_pnm")){
			l_strPartName=typevalue;
		}
		
		PopulatePartCode();
		
	}
	
	/**
	 * Shows the reply on screen and saves it under "ServerReplyStoreWoInvConActivity", committing
	 * synchronously.
	 */
	public void ServerReplyStore(String l_strReply){
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
        SharedPreferences.Editor editor = settings.edit();
        TextView lblServerReply = (TextView) findViewById(R.id.lblServerReply);
    	lblServerReply.setText("Last Server Reply: "+l_strReply);    	
		editor.putString("ServerReplyStoreWoInvConActivity",l_strReply );
		editor.commit();
	}
	
	/**
	 * Runs on the UI thread after each submission; the table is redrawn before the reply is
	 * handled so it shows the rows just stored.
	 */
	public void ServerReplyAction(String l_strReply){
		// An empty reply covers a non-200 response, a network error and a reply without a "Reply"
		// field.
		if(l_strReply.equals("")){
			l_strReply="Error Connecting Server, Check internet connection";
		}
		BuildTable();
		
		// Stores the raw reply, so "UpdateApp" is saved and shown as is while the toast shows
		// "Please Update Application".
		ServerReplyStore(l_strReply);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);	
		SharedPreferences.Editor editor = settings.edit();
		// Both "UpdateApp" and "Unregister" mark the device as unregistered in preferences.
		if(l_strReply.equals("UpdateApp")){
			editor.putString("RegisterStatus","UnRegistered");
			editor.commit();
			l_strReply="Please Update Application";
		}		
		
		if(l_strReply.equals("Unregister")){
			editor.putString("RegisterStatus","UnRegistered");
			editor.commit();
		}
		
		// The reply is never empty by this point, so every reply ends with a return to the menu.
		if(!("".equals(l_strReply))){			
			Intent intent = new Intent(SpareWoInvConsumeActivity.this, EnggMenuActivity.class);
			// Reuses an existing EnggMenuActivity in the task and finishes the activities above
			// it, this one included.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		}
		Toast.makeText(this, l_strReply, Toast.LENGTH_LONG).show();
	}
	
	
	
	/**
	 * Removes every stored part row of the current ticket; called just before the server's list is
	 * inserted.
	 */
	@SuppressWarnings("deprecation")
	public float DeleteFromDB(){ 
	    SQLConTicketView tktV = new SQLConTicketView(this); 
	    tktV.open();
	    tktV.deleteAllRecordsForPart("partconsumedmst_pcm", "ticketid_pcm", l_strTicketID);
	    return 0;	    
	}
	
	/**
	 * Stores one consumed-part row; the last two PartView arguments are always empty strings.
	 */
	@SuppressWarnings("deprecation")
	public float addRecordToDBForPart(String SrNo, String PartCode,String PartName,String DateTime, String incid,String ticketid){
 	   SQLConTicketView tktV = new SQLConTicketView(this);
 	   tktV.open();
 	   tktV.addRecordForPartConsume(new PartView(SrNo,PartCode,PartName,DateTime,incid,ticketid,"",""),"partconsumedmst_pcm");
 	   return 0;  
 }	
	
	/**
	 * Redraws the table from the ticket's stored part rows, one TextView per column; any error is
	 * printed and the cursor closed.
	 */
	private void BuildTable() {
    	SQLConTicketView tktV = null;
		Cursor c = null;
		try {
			tktV = new SQLConTicketView(this);
			TableLayout tableLayout = (TableLayout)findViewById(R.id.tableLayout1);		
			tktV.open(); 
			c = tktV.readEntryForPartConsume("partconsumedmst_pcm",l_strTicketID);
	
		    int rows=c.getCount();
		    int cols=c.getColumnCount();
		    // The first row gets the blue background and rows then alternate, e.g. rows 0, 1, 2
		    // are blue, white, blue.
		    boolean bflag =false;
		    c.moveToFirst();
		             
		    // Cleared first because this runs on create and after every reply; without it rows
		    // would stack up.
		    tableLayout.removeAllViews();
		    
		    for(int i = 0; i < rows; i++) {		    
		        TableRow row = new TableRow(this);
		        row.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.WRAP_CONTENT)); 
		        
		        // Alternate row backgrounds
		        if(bflag){
		        	row.setBackgroundResource(R.drawable.selector_white);
		        	bflag=false;
		        }else{
		        	row.setBackgroundResource(R.drawable.selector_blue);
		        	bflag=true;
		        }
		        
		        // Every cursor column is shown, so the columns follow readEntryForPartConsume's
		        // select list.
		        for(int j = 0; j < cols; j++) {
		        	TextView TV = new TextView(this);
		                        
		            TV.setGravity(Gravity.CENTER);
		            TV.setTextSize(12);
		            TV.setPadding(6, 5, 6, 5);  
		            TV.setText(c.getString(j));           
		          
		            row.addView(TV);            
		         }
		         
		        View currentView=tableLayout.getChildAt(i);
		       
		        // Moves to the next row before adding this one; the cursor was positioned on the
		        // first row above.
		        c.moveToNext();
		        tableLayout.addView(row);
		    }
		    
		    View footerView = tableLayout.getChildAt(rows);
		    c.close();	   	    
		}
		catch (Exception e) {
			// The close in the try is skipped on an exception, so the cursor is closed here.
			e.printStackTrace();
			if(c != null) c.close();
			
		}
    }


	/**
	 * Keeps the picked part code in l_strPartCode; onClickSubmitResponse reads the spinner
	 * directly rather than this field.
	 */
	private void spinnerCommonListner2(String typevalue) {
		l_strPartCode = typevalue;

	}
	
	/**
	 * Rebuilds the part-code spinner with the codes whose parent is the selected part name,
	 * preceded by a "Select" entry.
	 */
	private void PopulatePartCode() {
		Spinner spinPartName = (Spinner) findViewById(R.id.spinselectpartcode);

		//Get part codes of the selected part name from SQLite and populate spinner		
		SQLConResolutionMasters cmDB = new SQLConResolutionMasters(this);		
		cmDB.open();		
		// l_strPartName is empty until a part name is picked, so the first load filters on "".
		Cursor c = cmDB.readEntrywithParentID("partcodemst_pcm",l_strPartName);

		int iCount=c.getCount();
		// One extra slot holds "Select" at index 0; e.g. three codes give [Select, code0, code1,
		// code2], and no codes give [Select].
		final MyData[] unoSpinner = new MyData[(iCount+1)];
		if(iCount==0){
		unoSpinner[0] =new MyData("0", "Select");
		}
		
		// Each cursor row i lands at index i+1, so spinner positions stay one ahead of cursor
		// positions.
		for(int i=0; i<iCount; i++){
			if(i==0){
				unoSpinner[i] =new MyData("0", "Select");
			}
			unoSpinner[i+1] =new MyData(c.getString(0),c.getString(1)); 
			c.moveToNext();
		} 
		c.close();
		     
		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, unoSpinner);   
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinPartName.setAdapter(adapter);

		// Picking "Select" stores "Select" as l_strPartCode.
		spinPartName.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
					MyData user = unoSpinner[position];	
					
					String strSelectedTypeuid =user.getTypeid();
					String strSelectedPartCode =user.getTypevalue();	
					spinnerCommonListner2(strSelectedPartCode);
				}
				public void onNothingSelected(AdapterView<?> arg0) {
				}
		});	
	}
	
	/**
	 * Posts a part-consumption form, rebuilds the ticket's local part rows from the reply and
	 * leaves the reply in l_strServerReply for onPostExecute.
	 */
	private class SendResponseAsyncTask extends AsyncTask<HashMap<String,String>, Integer, Double>{
		
		String m_strIMEI ="";		
		String m_strTicketID = "";
		String m_strDescription = "";
		int myProgress;

		/**
		 * The counter is shared by doInBackground and postData, so the bar only moves forward
		 * through 60, 80, 90 and 100.
		 */
		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		/**
		 * Only the first map passed to execute is posted.
		 */
		@Override
		protected Double doInBackground(HashMap<String,String>... param) {	
			
			while (myProgress < 60) {
				myProgress++;
				publishProgress(myProgress);			
			}		
			// Runs the whole request and parsing on the background thread; the returned value is
			// unused by onPostExecute.
			postData(param[0]);
			return null;
		}

		/**
		 * Hands the stored reply to the activity on the UI thread once postData has finished.
		 */
		@Override
		protected void onPostExecute(Double result) {	
			ServerReplyAction(l_strServerReply);		
		}
		
		/**
		 * publishProgress values reach the progress bar here on the UI thread.
		 */
		@Override
	    protected void onProgressUpdate(Integer... values) {
	        progressBar.setProgress(values[0]);
	    }


		/**
		 * Sends the map as the body of a POST, reads the reply on a 200 response, then parses it
		 * and updates the local part rows.
		 */
		public void postData(HashMap<String,String> postData ) { 
			// server_ipname must be an https URL because the connection is cast to
			// HttpsURLConnection.
			String url = server_ipname+"/MDSpareRequiredUpdateAction.do";
			HttpsURLConnection conn = null;
			String result = "";
			try {
				URL obj = new URL(url);  
				conn = (HttpsURLConnection) obj.openConnection();
			     try {	
			    	// A TLS context made with null key and trust managers uses the platform
			    	// defaults; if this step fails the connection keeps its default factory.
			    	SSLContext sslcontext = SSLContext.getInstance("TLS");
			    	sslcontext.init(null, null, new SecureRandom());
			    	conn.setSSLSocketFactory(sslcontext.getSocketFactory());
			    } catch(Exception ex) {
			         ex.printStackTrace();
			    }		
		        // Connecting and each read may wait up to 15 seconds before an exception ends the
		        // request.
		        conn.setReadTimeout(15000 /* milliseconds */);
		        conn.setConnectTimeout(15000 /* milliseconds */);
		        conn.setRequestMethod("POST");
		        conn.setDoInput(true);
		        conn.setDoOutput(true);
		        // The bar jumps from 60 to 80 before the body is written, not as bytes are sent.
		        while (myProgress < 80) {
					myProgress++;
					publishProgress(myProgress);			
				}	
		        
		        OutputStream os = conn.getOutputStream();
		        BufferedWriter writer = new BufferedWriter(
		                new OutputStreamWriter(os, "UTF-8"));
		        // The body text comes from CommonUtils.getPostDataString and is written as UTF-8.
		        writer.write(new CommonUtils().getPostDataString(postData));

		        writer.flush();
		        writer.close();
		        os.close();
			    // Reading the response code sends the request; any status but 200 leaves result
			    // empty.
			    int responseCode=conn.getResponseCode();			    
			    if (responseCode == HttpsURLConnection.HTTP_OK) {
			    	String line;
				    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
				    while ((line=br.readLine()) != null) {
				        result+=line;			        
				    }	
				    br.close();
			    }
			    else {
				        // An empty result makes the JSON parse below throw, so the stored rows
				        // stay and the reply stays empty.
				        result = "";				        
				   }			    
				if (conn != null)
					conn.disconnect();
			}catch(Exception e){				
				e.printStackTrace();
			}finally{
				// disconnect runs again here after a success; on an exception this is the only
				// call.
				if (conn != null)
					conn.disconnect();
			}
			/*Extracting json*/
			String l_strReply = "";
		    	
		    JSONObject jObject;		    
			JSONArray resultObject;  
			   
			// Reached even after a network error, so the bar still moves to 90 and then 100.
			while (myProgress < 90) {
				myProgress++;
				publishProgress(myProgress);			
			}
			
			try{
				// The ticket's stored parts are deleted only after the reply and its results array
				// parse, so an empty, non-200 or malformed response keeps the existing local rows.
				jObject = new JSONObject(result);
				resultObject = jObject.getJSONArray("results" ); 
				DeleteFromDB();  // Delete stored parts of the ticket, preventing duplicates
				// If one entry lacks a key, getString throws: rows before it are already stored,
				// later ones are not and "Reply" is not read, so l_strReply stays empty.
				for(int i=0;i<resultObject.length();i++)   
				{    
					Log.i("jsonresults", "id: "+resultObject.getJSONObject(i).getString("SrNo" ));					
					Log.i("jsonresults", "id: "+resultObject.getJSONObject(i).getString("Part Code" ));
					Log.i("jsonresults", "id: "+resultObject.getJSONObject(i).getString("Part Name" ));
					Log.i("jsonresults", "id: "+resultObject.getJSONObject(i).getString("Date Time" ));
					Log.i("jsonresults", "id: "+resultObject.getJSONObject(i).getString("IncId" ));	
					Log.i("jsonresults", "id: "+resultObject.getJSONObject(i).getString("TicketId" ));	
					
					// Each value is stored as text; SrNo and the other five fields must all be
					// present in each entry.
					addRecordToDBForPart("" + resultObject.getJSONObject(i).getString("SrNo" ), "" + resultObject.getJSONObject(i).getString("Part Code" ), "" + resultObject.getJSONObject(i).getString("Part Name" ), "" + resultObject.getJSONObject(i).getString("Date Time" ),
							 "" + resultObject.getJSONObject(i).getString("IncId" ), resultObject.getJSONObject(i).getString("TicketId" ));
					
				}
				// Read after the rows, so a reply without "Reply" still keeps the new rows but
				// ends with an empty reply.
				l_strReply = jObject.getString("Reply" ); 
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// l_strReply is never null here, so this always copies it, and an empty value becomes
			// the connection-error message in ServerReplyAction.
			if(!l_strReply.equals(null))
				l_strServerReply = l_strReply;
			
			// Brings the bar to 100 before onPostExecute runs.
			while (myProgress < 100) {
				myProgress++;
				publishProgress(myProgress);			
			}
		}
	}
	/**
	 * Downloads one master table, replaces the local copy and then refills that table's spinner.
	 */
	private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String,String>, Integer, Double>{
		
		String m_strIMEI ="";		
		String m_strTableName = "";
		int myProgress;

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		/**
		 * The table name is taken from the request map by CommonUtils.getTableName; if that fails
		 * it stays "" and the request is still sent.
		 */
		@Override
		protected Double doInBackground(HashMap<String,String>... param) {	
			
			CommonUtils cmUtil= new CommonUtils();
			
			try {
				m_strTableName = cmUtil.getTableName(param[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// No progress is published by this task, so the bar is not updated while masters load.
			postData(param[0]);
			return null;
		}

		/**
		 * Refills the spinner only for the two tables PopulateSpinner handles.
		 */
		@Override
		protected void onPostExecute(Double result) {	
			PopulateSpinner(m_strTableName);
		}
		
		@Override
	    protected void onProgressUpdate(Integer... values) {
	        progressBar.setProgress(values[0]);
	    }


		/**
		 * Same POST and TLS setup as the submit task, but to MDQueryMasters.do; no fields are
		 * written besides the posted map.
		 */
		public void postData(HashMap<String,String> postData ) { 
			String url = server_ipname+"/MDQueryMasters.do";
			HttpsURLConnection conn = null;
			String result = "";
			try {
				URL obj = new URL(url);  
				conn = (HttpsURLConnection) obj.openConnection();
							
			     try {		        			
			    	SSLContext sslcontext = SSLContext.getInstance("TLS");
			    	sslcontext.init(null, null, new SecureRandom());
			    	conn.setSSLSocketFactory(sslcontext.getSocketFactory());
			    } catch(Exception ex) {
			         ex.printStackTrace();
			    }		
		        // A non-200 response or network error leaves result empty, the parse fails and the
		        // local table is left as it was.
		        conn.setReadTimeout(15000 /* milliseconds */);
		        conn.setConnectTimeout(15000 /* milliseconds */);
		        conn.setRequestMethod("POST");
		        conn.setDoInput(true);
		        conn.setDoOutput(true);
		        
		        OutputStream os = conn.getOutputStream();
		        BufferedWriter writer = new BufferedWriter(
		                new OutputStreamWriter(os, "UTF-8"));
		        writer.write(new CommonUtils().getPostDataString(postData));

		        writer.flush();
		        writer.close();
		        os.close();
			    int responseCode=conn.getResponseCode();			    
			    // The reader is not closed on this path; the connection is never disconnected in
			    // this method.
			    if (responseCode == HttpsURLConnection.HTTP_OK) {
			    	String line;
				    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
				    while ((line=br.readLine()) != null) {
				        result+=line;			        
				    }	
			    }
			    else {
				        result = "";				        
				   }
			
				
			}catch(Exception e){				
				e.printStackTrace();
			}
			/*Extracting json*/
		    JSONObject jObject;		    
			JSONArray resultObject;  
			
			// The local table is cleared only after "results" parses, so a failed download keeps
			// the old rows.
			try{				
				jObject = new JSONObject(result);
				resultObject = jObject.getJSONArray("results" ); 	
				
				// Ordinary masters store typeid and typevalue; the part-code table also needs
				// "partname" in each entry.
				if(!(m_strTableName.equals("partcodemst_pcm"))){
					DeleteFromDB(m_strTableName);  // Delete master, preventing duplicate
					
					for(int i=0;i<resultObject.length();i++)   
					{ 						
						addRecordToDB("" + resultObject.getJSONObject(i).getString("typeid" ), "" + resultObject.getJSONObject(i).getString("typevalue" ),m_strTableName);
						
					}
				}else if(m_strTableName.equals("partcodemst_pcm")){
					// Entries are inserted one by one after the clear, so a missing key midway
					// leaves only the earlier entries.
					DeleteFromDB(m_strTableName);
					
					for(int i=0;i<resultObject.length();i++)   
					{ 						
						// Stored through the resolution-masters helper, which PopulatePartCode
						// reads by part name.
						addPartCodeRecordToDB("" + resultObject.getJSONObject(i).getString("typeid" ), "" + resultObject.getJSONObject(i).getString("typevalue" ),"" + resultObject.getJSONObject(i).getString("partname" ),m_strTableName);
						
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			// "".equals(null) is false, so this always resets l_strServerReply to empty.
			if(!"".equals(null))
				l_strServerReply = "";
		}
	}
	
}
