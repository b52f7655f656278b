/*
 * Lets a user record that a stock part is being sent to a location or an engineer, with part
 * status, courier details and remarks, and posts that record to the server. On start it picks one
 * of two layouts from the Item_Action extra and starts one GetMastersDataAsyncTask per lookup
 * table. Each task downloads its table, rewrites a local SQLite copy through SQLConCMDBMasters,
 * then fills the matching spinner from that copy. Spinner selections store ids in activity fields.
 * Submit validates the screen, asks for confirmation and runs SendResponseAsyncTask; its reply
 * goes through ServerReplyAction. The l_strServerReply field is shared by every task, so it holds
 * whichever reply was written last.
 */
package com.welmeto.upsrmdsm;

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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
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
import java.util.Calendar;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves both a plain send and a "Transfer" of an existing transaction;
 * l_strItemAction decides which fields are shown, validated and posted.
 */
public class CMDBSendActivity extends Activity {
	
	/**
	 * Preferences file read for the server URL, app version and logo path, and written with the
	 * last server reply and the registration status.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Reply text from the most recent request of any task. ServerReplyAction turns an empty value
	 * into a connection error message.
	 */
	String l_strServerReply="";
	String server_ipname="";
	String app_version="";
	String l_strLastRefresh="";
	SharedPreferences settings;
	String l_strTransactID="";
	String l_strCMDBID="";
	String l_strPartID="";
	String l_strPartStatus="";
	/**
	 * Sent as TransactionType on every submit; nothing in this class assigns it, so it always goes
	 * out as "2".
	 */
	String l_strTransactionType="2";
	/**
	 * Despite the name, this and the next four fields hold the typeid of the selected spinner row,
	 * not the text shown; spinnerCommonListner sets them.
	 */
	String l_strEngineerName="";
	String l_strLocation="";
	String l_strCourierName="";
	String l_strCouriermedium="";
	/**
	 * Holds the shown text of the Send To spinner ("Select", "Location" or "Engineer"), set in
	 * handleSendToSpinner.
	 */
	String l_strSendTo="";
	String l_strItemAction="";
	String l_strPartSerialNo="";
	String l_strReplacementType="";
	ProgressBar progressBar;
	/**
	 * These three extras are read only in Transfer mode and are passed back when ServerReplyAction
	 * returns to CMDBViewStockNewActivity.
	 */
	String l_strIncType="";
	String l_strTicketID="";
	String l_strFlag="";
	
	private static final String TAG = "upgpservice";
	/**
	 * Path of a logo image saved on the device, read from the LocalImgUrl preference.
	 */
	String l_strLocImgurlFromInternalstorage="";
    /**
     * Builds the screen in a fixed order: logo and last reply from preferences, then the intent
     * extras, then the master-data downloads, then the pickers and the Send To spinner. The extras
     * must be read before the mode branch, because l_strItemAction chooses which spinners are
     * hidden and which tables are requested.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cmdbsend);
        
        // This local hides the settings field of the same name, and the rest of onCreate reads
        // from this local.
        SharedPreferences settings  = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        try{
        	server_ipname=settings.getString("CustUrl", "");
        	app_version=settings.getString("Appver", "");
        	// If the saved file is missing, for example when LocalImgUrl is empty, the bundled
        	// logo is shown. Any exception in this block is swallowed, so a bad path or image
        	// never stops the activity from starting.
        	l_strLocImgurlFromInternalstorage = settings.getString("LocalImgUrl", "");
    		   ImageView guIIlogo = (ImageView) findViewById(R.id.logo);
    		   File imgFile = new  File(l_strLocImgurlFromInternalstorage);
    		   
    		   if(imgFile.exists()){
    			   Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());    			   
    			   guIIlogo.setImageBitmap(myBitmap);
    		   }
    		   else{
    			   guIIlogo.setImageResource(R.drawable.unopoint_logo);
    		   }
        }catch(Exception e){
        	
        }
        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);      	
   	 	progressBar.setProgress(0);
   	 	
   	 TextView tv_ServerReply= (TextView) findViewById(R.id.lblServerReply);
   	    // Shows the reply saved by ServerReplyStore on the previous submit, or an empty value the
   	    // first time.
   	    tv_ServerReply.setText("Last Server Reply: "+settings.getString("ServerReplyStoreCMDBSend", ""));
        
        Bundle extras = getIntent().getExtras();
        // Without extras the item action stays "" and the non-Transfer branch below runs.
        if(extras !=null)
        {
        	l_strTransactID= extras.getString("Transact_ID");
        	l_strItemAction=extras.getString("Item_Action");
        	l_strPartSerialNo=extras.getString("PartSerial_No");
        	
        	// The ticket, incident type and flag extras exist only for a Transfer and are needed
        	// later to navigate back.
        	if(l_strItemAction.equals("Transfer")){
        		l_strIncType=extras.getString("Inc_Type");
        		l_strTicketID=extras.getString("Ticket_ID");
        		l_strFlag=extras.getString("flag");
        	}
        }
        
        if(l_strTransactID.equals(null)){l_strTransactID="";}
        
        // One number is taken per screen load and sent as the imei field of every master-data
        // request.
        String l_strRandomNo=""+RandomNumberGeneration.GetRandomNumber(this);
        // Transfer mode: the part is already known, so the part picker, ticket field and serial
        // field are hidden. The serial number is still placed in its hidden field, because the
        // confirm handler reads that field when it builds the request.
        if(l_strItemAction.equals("Transfer")){    //Transfer
        	TextView tv_TransactID= (TextView) findViewById(R.id.lblTransactionID);
        	tv_TransactID.setText("Transaction ID: "+l_strTransactID);
        	
        	Spinner spin_Part = (Spinner) findViewById(R.id.spinPart);        	
        	spin_Part.setVisibility(View.GONE);
        	TextView lbl_Part = (TextView) findViewById(R.id.lblPart);
        	lbl_Part.setVisibility(View.GONE);
        	
        	TextView lbl_Ticket = (TextView) findViewById(R.id.lblTicketNo);
        	lbl_Ticket.setVisibility(View.GONE);   	
        	
        	TextView lbl_PartSerialNo = (TextView) findViewById(R.id.lblPartSerialNo);
        	lbl_PartSerialNo.setVisibility(View.GONE); 
        	
        	EditText txt_ticket= (EditText) findViewById(R.id.txt_TicketNo);	
        	txt_ticket.setVisibility(View.GONE);
        	
        	EditText txt_PartSerialNo= (EditText) findViewById(R.id.txt_PartSerialNo);
        	txt_PartSerialNo.setText(l_strPartSerialNo);
        	txt_PartSerialNo.setVisibility(View.GONE);
        	
        	// Five tables are loaded in this mode; the part master is skipped because no part
        	// spinner is shown.
        	GetMastersDataAsyncTask objGetMastersDataAsyncTaskLoadEngineer = new GetMastersDataAsyncTask();
        	objGetMastersDataAsyncTaskLoadEngineer.execute(l_strRandomNo,"cmdbengineermaster_cem");
   
    		GetMastersDataAsyncTask objGetMastersDataAsyncTaskLoadLocation = new GetMastersDataAsyncTask();
    		objGetMastersDataAsyncTaskLoadLocation.execute(l_strRandomNo,"cmdblocationmaster_clm");
    		
    		GetMastersDataAsyncTask objGetMastersDataAsyncTaskLoadCourier = new GetMastersDataAsyncTask();
    		objGetMastersDataAsyncTaskLoadCourier.execute(l_strRandomNo,"cmdbcouriermaster_clm");
    		
    		GetMastersDataAsyncTask objGetMastersDataAsyncTaskLoadCouriermedium = new GetMastersDataAsyncTask();
    		objGetMastersDataAsyncTaskLoadCouriermedium.execute(l_strRandomNo,"cmdbcouriermediummaster_clm");
    		
    		GetMastersDataAsyncTask objGetMastersDataAsyncTaskLoadPartStatus = new GetMastersDataAsyncTask();
    		objGetMastersDataAsyncTaskLoadPartStatus.execute(l_strRandomNo,"cmdbpartstatusmaster_cpsm");
    		
        }else{
        	
        	// In a plain send there is no transaction to display, and the part master is loaded as
        	// well, so six tables are requested.
        	TextView tv_TransactID= (TextView) findViewById(R.id.lblTransactionID);
        	tv_TransactID.setVisibility(View.GONE);
        	
    		GetMastersDataAsyncTask objGetMastersDataAsyncTaskPart = new GetMastersDataAsyncTask();
    		objGetMastersDataAsyncTaskPart.execute(l_strRandomNo,"cmdbpartmaster_cpm");    	
    		
    		GetMastersDataAsyncTask objGetMastersDataAsyncTaskLoadEngineer = new GetMastersDataAsyncTask();
    		objGetMastersDataAsyncTaskLoadEngineer.execute(l_strRandomNo,"cmdbengineermaster_cem");
    		
    		GetMastersDataAsyncTask objGetMastersDataAsyncTaskLoadLocation = new GetMastersDataAsyncTask();
    		objGetMastersDataAsyncTaskLoadLocation.execute(l_strRandomNo,"cmdblocationmaster_clm");
    		
    		GetMastersDataAsyncTask objGetMastersDataAsyncTaskLoadCourier = new GetMastersDataAsyncTask();
    		objGetMastersDataAsyncTaskLoadCourier.execute(l_strRandomNo,"cmdbcouriermaster_clm");
    		
    		GetMastersDataAsyncTask objGetMastersDataAsyncTaskLoadCouriermedium = new GetMastersDataAsyncTask();
    		objGetMastersDataAsyncTaskLoadCouriermedium.execute(l_strRandomNo,"cmdbcouriermediummaster_clm");
    		
    		GetMastersDataAsyncTask objGetMastersDataAsyncTaskLoadPartStatus = new GetMastersDataAsyncTask();
    		objGetMastersDataAsyncTaskLoadPartStatus.execute(l_strRandomNo,"cmdbpartstatusmaster_cpsm");
        } 
        
        
        
        
        DatePicker dpd = (DatePicker)findViewById(R.id.dp_courierdate);
        dpd.setFocusable(true);
        dpd.setFocusableInTouchMode(true);
        
        
        // The time picker opens at the current hour and minute in 24-hour form;
        // getTimeFromTimePicker later reads it back.
        TimePicker picker = (TimePicker)findViewById(R.id.tp_couriertime);
        picker.setIs24HourView(true);
        Calendar c = Calendar.getInstance();
        picker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        picker.setCurrentMinute(c.get(Calendar.MINUTE));
        
        
   	 // Send To is a fixed list, not a master table. Its selection decides whether the location or
   	 // the engineer picker is shown.
   	 Spinner spin_SendTo = (Spinner) findViewById(R.id.spinSendTo);
     	final String[] elements1 = {"Select","Location", "Engineer"};
     	ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, elements1);
     	spin_SendTo.setAdapter(adapter1);
     	// Android calls onItemSelected once when the adapter is first set, so handleSendToSpinner
     	// also runs for the initial "Select" entry; that value matches neither branch, so nothing
     	// changes.
     	spin_SendTo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
          	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
          		handleSendToSpinner();        		
          	}
          	public void onNothingSelected(AdapterView<?> parent) {}
     	});
     	
     	// The location and engineer pickers and their labels start hidden until Send To names one
     	// of them.
     	Spinner spin_Location = (Spinner) findViewById(R.id.spinLocation);	
    	spin_Location.setVisibility(View.GONE);
		
    	Spinner spin_Engineer = (Spinner) findViewById(R.id.spinEngineerName);	
    	spin_Engineer.setVisibility(View.GONE);
    	
    	TextView lbl_EngineerName= (TextView) findViewById(R.id.lblEngineerName);
        lbl_EngineerName.setVisibility(View.GONE);
        
        TextView lbl_Location= (TextView) findViewById(R.id.lblLocation);
        lbl_Location.setVisibility(View.GONE);
        
       
    }
    

    /**
     * Copies the Send To text into l_strSendTo and shows only the matching picker and label. Any
     * other value, such as "Select", leaves the current visibility as it is.
     */
    private void handleSendToSpinner() {
        Spinner spin_SendTo = (Spinner) findViewById(R.id.spinSendTo);
        l_strSendTo = spin_SendTo.getSelectedItem().toString();
        
        if(l_strSendTo.equals("Engineer")){
        	Spinner spin_Engineer = (Spinner) findViewById(R.id.spinEngineerName);	
        	spin_Engineer.setVisibility(View.VISIBLE);
        	
        	Spinner spin_Location = (Spinner) findViewById(R.id.spinLocation);	
        	spin_Location.setVisibility(View.GONE);
        	
        	TextView lbl_EngineerName= (TextView) findViewById(R.id.lblEngineerName);
            lbl_EngineerName.setVisibility(View.VISIBLE);
            
            TextView lbl_Location= (TextView) findViewById(R.id.lblLocation);
            lbl_Location.setVisibility(View.GONE);
	     }
        if(l_strSendTo.equals("Location")){
        	Spinner spin_Engineer = (Spinner) findViewById(R.id.spinEngineerName);	
        	spin_Engineer.setVisibility(View.GONE);
        	
        	Spinner spin_Location = (Spinner) findViewById(R.id.spinLocation);	
        	spin_Location.setVisibility(View.VISIBLE);
        	
        	TextView lbl_EngineerName= (TextView) findViewById(R.id.lblEngineerName);
            lbl_EngineerName.setVisibility(View.GONE);
            
            TextView lbl_Location= (TextView) findViewById(R.id.lblLocation);
            lbl_Location.setVisibility(View.VISIBLE);
	        }
      }
    
    /**
     * Shows the part picker, relabelled "Replaced Part Code:", only for "Replace with Another Part
     * Code", and hides it for "Replace with Same Part Code". Other values change nothing.
     */
    private void handleReplacementTypeSpinner() {
        Spinner spin_ReplacementType = (Spinner) findViewById(R.id.spinReplacementType);
        l_strReplacementType = spin_ReplacementType.getSelectedItem().toString();
        
        if(l_strReplacementType.equals("Replace with Same Part Code")){
        	TextView lbl_Part = (TextView) findViewById(R.id.lblPart);
        	lbl_Part.setVisibility(View.GONE);
        	
          	Spinner spin_Part = (Spinner) findViewById(R.id.spinPart);        	
          	spin_Part.setVisibility(View.GONE);
	     }
        if(l_strReplacementType.equals("Replace with Another Part Code")){
        	TextView lbl_Part = (TextView) findViewById(R.id.lblPart);
        	lbl_Part.setText("Replaced Part Code:");
        	lbl_Part.setVisibility(View.VISIBLE);
        	
        	Spinner spin_Part = (Spinner) findViewById(R.id.spinPart);        	
        	spin_Part.setVisibility(View.VISIBLE);
	     }
      }
    /**
     * Inserts one typeid/typevalue row into the named local table. The return value is always 0.0f
     * and callers ignore it.
     */
    public float addRecordToDB(String strTypeID,String strTypeValue,String l_strTableName)
    {SQLDataMasters iData = 
    		new SQLDataMasters(strTypeID,strTypeValue);//passing all data here                                                                                                                                                                                           
     
    	  SQLConCMDBMasters objDB=new SQLConCMDBMasters(this);//object of database connection class
          objDB.open();
          //calling addRecord method
          objDB.addRecord(iData,l_strTableName);
          float l_strTemp=0.0f;
        return l_strTemp;        
    }    
    
    /**
     * Empties the named local table before a fresh download is written; it also returns 0.0f.
     */
    public float DeleteFromDB(String l_strTableName){
    	SQLConCMDBMasters objDB=new SQLConCMDBMasters(this);//object of database connection class
        objDB.open();
        
        //calling deleteAllRecords method
        objDB.deleteAllRecords(l_strTableName);
        
        float l_strTemp=0.0f;
        return l_strTemp;
    }
    
    /**
     * Picks the spinner for the table name, fills it with rows from the local copy and wires its
     * selection listener. An unknown table name falls back to the engineer spinner. The id is read
     * from column 0 and the shown text from column 1.
     */
    private void PopulateSpinner(final String l_strTableName) {
    	
    	Spinner spin=(Spinner) findViewById(R.id.spinEngineerName);
    	if(l_strTableName.equals("cmdbengineermaster_cem")){
    		spin = (Spinner) findViewById(R.id.spinEngineerName);
    	}
    	if(l_strTableName.equals("cmdbpartmaster_cpm")){
    		spin = (Spinner) findViewById(R.id.spinPart);
    	}
    	if(l_strTableName.equals("cmdblocationmaster_clm")){
    		spin = (Spinner) findViewById(R.id.spinLocation);
    	}
    	if(l_strTableName.equals("cmdbcouriermaster_clm")){
    		spin = (Spinner) findViewById(R.id.spinCourierName);
    	}
    	if(l_strTableName.equals("cmdbcouriermediummaster_clm")){
    		spin = (Spinner) findViewById(R.id.spinCouriermedium);
    	}
    	if(l_strTableName.equals("cmdbpartstatusmaster_cpsm")){
    		spin = (Spinner) findViewById(R.id.spinPartStatus);
    	}
	    	
    	SQLConCMDBMasters objDB=new SQLConCMDBMasters(this);//object of database connection class
        objDB.open();
        
        //calling readEntry method
        Cursor curFill =objDB.readEntry(l_strTableName);
        
        // One MyData per cursor row; the array is final because the listener below indexes it by
        // spinner position, so adapter order and array order must match.
        int intRowCount=curFill.getCount();
        final MyData[] items = new MyData[intRowCount];
        for(int i=0;i<intRowCount;i++){
    		items[i] = new MyData(curFill.getString(0),curFill.getString(1));
    		curFill.moveToNext();
    	}
		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item,items); 
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spin.setAdapter(adapter);
		
		// The spinner shows typevalue (through MyData.toString), while the listener passes typeid
		// on, so the request carries ids rather than display text.
		spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
        	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                MyData data = items[position];
                String strId=data.getTypeid();
                String strValue=data.getTypevalue();
                
                spinnerCommonListner(strId,strValue,l_strTableName); 
        	}
        	public void onNothingSelected(AdapterView<?> parent) {}
		});
    }
    
    /**
     * Routes a selected id to the field for its table. Each field keeps the last id chosen,
     * including the id of the first row that Android selects by default.
     */
    private void spinnerCommonListner(String id,String data,String l_strTableName){
    	if(l_strTableName.equals("cmdbengineermaster_cem")){
    		l_strEngineerName=id;
    	}
    	if(l_strTableName.equals("cmdbpartmaster_cpm")){
    		l_strPartID=id;
    	}
    	if(l_strTableName.equals("cmdblocationmaster_clm")){
    		l_strLocation=id;
    	}    	
    	if(l_strTableName.equals("cmdbcouriermediummaster_clm")){
    		l_strCouriermedium=id;
    	}
    	if(l_strTableName.equals("cmdbcouriermaster_clm")){
    		l_strCourierName=id;
    	}
    	if(l_strTableName.equals("cmdbpartstatusmaster_cpsm")){
    		l_strPartStatus=id;
    	}
    }
    
    
    /**
     * Shows the reply on screen and saves it under ServerReplyStoreCMDBSend so onCreate can show
     * it again on the next visit. commit writes synchronously before returning.
     */
    public void ServerReplyStore(String strInput){
		SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
        TextView txt_vCode= (TextView) findViewById(R.id.lblServerReply);
        txt_vCode.setText("Last Server Reply: "+strInput);
        editor.putString("ServerReplyStoreCMDBSend", strInput);
        // Commit the edits!
        editor.commit();
	}
    
    /**
     * Handles a finished submit on the UI thread, called from SendResponseAsyncTask.onPostExecute.
     */
    public void ServerReplyAction(String strReply)
    {
    	// Saves the reply before the empty case is replaced below, so an empty reply is stored as
    	// empty rather than as the error text.
    	ServerReplyStore(strReply);
    	SharedPreferences.Editor editor = getSharedPreferences(PREFS_NAME, 0).edit();
	 	if(l_strServerReply.equals("")){l_strServerReply="Error Connecting Server, Check internet connection";}
    	
	 	// "UpdateApp" and "Unregister" both mark the device UnRegistered and stop upgpservice;
	 	// only "UpdateApp" also replaces the message shown to the user.
	 	if(l_strServerReply.equals("UpdateApp"))
    	{
    		editor.putString("RegisterStatus", "UnRegistered");
        	editor.commit();
        	
        	Intent intentLocation1 =new Intent(this, upgpservice.class);
        	stopService(intentLocation1);//services.stopservice
        	l_strServerReply="Please Update Application";
    	}
    	
	 	if(l_strServerReply.equals("Unregister"))
    	{
    		editor.putString("RegisterStatus", "UnRegistered");
        	editor.commit();
        	
        	Intent intentLocation1 =new Intent(this, upgpservice.class);
        	stopService(intentLocation1);//services.stopservice
    	}
	 	
	 	// The submit button was hidden when the request started, so it is shown again here
	 	// whatever the reply was.
	 	Button btnNum = (Button) findViewById(R.id.but_submit);
		btnNum.setVisibility(View.VISIBLE);	
		Toast.makeText(this, l_strServerReply, Toast.LENGTH_LONG).show();
		
		// Because an empty reply was replaced above, the check passes for every reply, and a
		// Transfer returns to CMDBViewStockNewActivity with its original ticket extras.
		// FLAG_ACTIVITY_CLEAR_TOP reuses an existing instance of that activity and removes the
		// activities above it.
		if(l_strItemAction.equals("Transfer")){
			if(!l_strServerReply.equals("")){
				Intent myIntent = new Intent(CMDBSendActivity.this, CMDBViewStockNewActivity.class); 
				myIntent.putExtra("Ticket_ID", l_strTicketID);
				myIntent.putExtra("Inc_Type", l_strIncType);
				myIntent.putExtra("flag", l_strFlag);
				myIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(myIntent);
				finish(); 
			} 
		}
    }
    
    /**
     * Submit handler named in the layout. Checks run in order and the first failure shows a toast
     * and returns, then a Yes/No dialog guards the request.
     */
    public void onClickSubmitResponse(View view){
    	EditText txt_tktid= (EditText) findViewById(R.id.txt_tktid);
    	 
    	 
    	 // Part and serial number are checked only in a plain send, because in Transfer mode those
    	 // views are hidden.
    	 if(!l_strItemAction.equals("Transfer")){
		    	Spinner spin_Part = (Spinner) findViewById(R.id.spinPart);
		    	String l_strReplaceSkuID = spin_Part.getSelectedItem().toString();	    	
		    	if (l_strReplaceSkuID.equals("Select")||l_strReplaceSkuID.equals("")) {
		    		Toast.makeText(getApplicationContext(), "Please Select Part", Toast.LENGTH_LONG).show();
		    		return;
				}
	    	
		    	EditText txt_PartSerialNo= (EditText) findViewById(R.id.txt_PartSerialNo);
		    	String Partserialno = txt_PartSerialNo.getText().toString();
		    	if (Partserialno.equals("")||Partserialno.length()==0) {
		    		Toast.makeText(getApplicationContext(), "Please Enter Part Serial No.", Toast.LENGTH_LONG).show();
		    		return;
				}
    	 }
		    	
    	// The checks compare the text shown in a spinner with "Select" or "". These locals hide
    	// the fields of the same name; the request later uses the fields, which hold the selected
    	// ids.
    	Spinner spin_PartStatus = (Spinner) findViewById(R.id.spinPartStatus);
    	String l_strPartStatus = spin_PartStatus.getSelectedItem().toString();
    	if (l_strPartStatus.equals("Select")||l_strPartStatus.equals("")) {
    		Toast.makeText(getApplicationContext(), "Please Select Part Status", Toast.LENGTH_LONG).show();
    		return;
		}
    	
    	Spinner spin_SendTo = (Spinner) findViewById(R.id.spinSendTo);
    	String l_strSendTo = spin_SendTo.getSelectedItem().toString();
    	if (l_strSendTo.equals("Select")||l_strSendTo.equals("")) {
    		Toast.makeText(getApplicationContext(), "Please Select Send To", Toast.LENGTH_LONG).show();
    		return;
		}
    		
    	// Only the picker named by Send To is checked; the other one may still show any entry.
    	if (l_strSendTo.equals("Location")) {
    		Spinner spin_Location = (Spinner) findViewById(R.id.spinLocation);
	    	String l_strLocation = spin_Location.getSelectedItem().toString();
	    	if (l_strLocation.equals("Select")) {
	    		Toast.makeText(getApplicationContext(), "Please Select Location", Toast.LENGTH_LONG).show();
	    		return;
			}
		}
    	if (l_strSendTo.equals("Engineer")) {
    		Spinner spin_Location = (Spinner) findViewById(R.id.spinEngineerName);
	    	String l_strLocation = spin_Location.getSelectedItem().toString();
	    	if (l_strLocation.equals("Select")) {
	    		Toast.makeText(getApplicationContext(), "Please Select Engineer", Toast.LENGTH_LONG).show();
	    		return;
			}
		}
    	
    	
	    	// setCancelable(false) means the dialog closes only through Yes or No.
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Confirm Details");
			builder.setMessage("Click yes to continue").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Button btnNum = (Button) findViewById(R.id.but_submit);
				btnNum.setVisibility(View.INVISIBLE);	
				Toast.makeText(getApplicationContext(), "Please wait while Process is Completed....", Toast.LENGTH_LONG).show();
				// The action tells the server whether this is a new send or one tied to
				// l_strTransactID.
				String l_strAction="SendWithoutTransactID";
				if(l_strItemAction.equals("Transfer")){
					l_strAction="SendWithTransactID";
				}
				// The selected ids are read from the activity fields at the moment Yes is pressed,
				// so changes made while the dialog is open are still picked up.
				String l_strCMDBID=CMDBSendActivity.this.l_strCMDBID;
				String l_strPartID=CMDBSendActivity.this.l_strPartID;
				String l_strTransactionType=CMDBSendActivity.this.l_strTransactionType;
				String l_strEngineerName=CMDBSendActivity.this.l_strEngineerName;
				String l_strLocation=CMDBSendActivity.this.l_strLocation;
				String l_strCourierName=CMDBSendActivity.this.l_strCourierName;
				String l_strCouriermedium=CMDBSendActivity.this.l_strCouriermedium;
				String l_strSendTo=CMDBSendActivity.this.l_strSendTo;
				
				// Text fields are read even when hidden; in Transfer mode the ticket field is
				// empty and the serial field holds the value passed in by the intent.
				EditText txt_PartSerialNo= (EditText) findViewById(R.id.txt_PartSerialNo);
				String m_strPartSerialNo = txt_PartSerialNo.getText().toString();
				
				EditText txt_TicketNo= (EditText) findViewById(R.id.txt_TicketNo);
				String m_strTicketNo = txt_TicketNo.getText().toString();
				
				EditText txt_PartRemarks= (EditText) findViewById(R.id.txt_PartRemarks);
				String m_strPartRemarks = txt_PartRemarks.getText().toString();
				
				EditText txt_CourierReferenceNo= (EditText) findViewById(R.id.txt_CourierReferenceNo);
				String m_strCourierReferenceNo = txt_CourierReferenceNo.getText().toString();
				
				EditText txt_CourierRemarks= (EditText) findViewById(R.id.txt_CourierRemarks);
				String m_strCourierRemarks = txt_CourierRemarks.getText().toString();
				
				String m_strCourierDate=getDateFromDatePicker();
				String m_strCourierTime=getTimeFromTimePicker();
				
				// A fresh number is taken for this request; it is sent as the imei field.
				String l_strRandomNo=""+RandomNumberGeneration.GetRandomNumber(CMDBSendActivity.this);
				
				// The argument order must match the strArr indexes in
				// SendResponseAsyncTask.doInBackground (0 action, 1 number, 2 CMDB id, ... 17
				// transaction id, 18 part status). Adding or moving a value needs both places
				// changed.
				SendResponseAsyncTask objSendResponseAsyncTask = new SendResponseAsyncTask();
				objSendResponseAsyncTask.execute(
						l_strAction,
						l_strRandomNo,
						l_strCMDBID,
						l_strPartID,
						l_strTransactionType,
						l_strEngineerName,
						l_strLocation,
						l_strCourierName,
						l_strCouriermedium,
						l_strSendTo,
						m_strPartSerialNo,
						m_strPartRemarks,
						m_strTicketNo,
						m_strCourierReferenceNo,
						m_strCourierDate,
						m_strCourierTime,
						m_strCourierRemarks,
						l_strTransactID,
						CMDBSendActivity.this.l_strPartStatus						
						);
			}
		});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				Toast.makeText(getApplicationContext(), "Action Cancelled", Toast.LENGTH_LONG).show();
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();    	
    }
    
    /**
     * Posts one send record to MDCMDBTransact.do on a background thread and reports the outcome
     * through l_strServerReply and ServerReplyAction.
     */
    private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {		    	
    	/**
    	 * Step counter for the shared progress bar: it reaches 80 before the request and 100 after
    	 * it.
    	 */
    	int myProgress;	
    	String m_strAction="send";		    	
    	String m_strTransactID=""; 	
    	String m_strIMEI="";
    	String m_strCMDBID="";
    	String m_strPartID="";
    	String m_strPartStatus="";
    	String m_strTransactionType="";		 
    	String m_strEngineerName="";		 
    	String m_strLocation="";		 
    	String m_strCourierName="";		 
    	String m_strCouriermedium="";		 
    	String m_strSendTo="";
    	String m_strPartSerialNo="";
    	String m_strPartRemarks="";
    	String m_strTicketNo="";
    	String m_strCourierReferenceNo="";
    	String m_strCourierDate="";
    	String m_strCourierTime="";
    	String m_strCourierRemarks="";
    	
    	@Override
    	protected void onPreExecute() {	    		    		
    		myProgress = 0;		         
    	}		    	
    	/**
    	 * Runs off the UI thread. The progress loop only queues updates, so the bar jumps to about
    	 * 80 before the network call starts.
    	 */
    	@Override
    	protected Double doInBackground(String...strArr) {		    		
    		while (myProgress < 80) {		                  
    			myProgress++;		                  
    			publishProgress(myProgress);		                  
    		}
    		// Copies the 19 arguments into fields, because postData reads the fields rather than
    		// its parameter.
    		m_strAction=strArr[0];
    		// Despite the field name, this slot receives the number from RandomNumberGeneration.
    		m_strIMEI=strArr[1];		    		
    		m_strCMDBID=strArr[2];
    		m_strPartID=strArr[3];
    		m_strTransactionType=strArr[4];	
    		m_strEngineerName=strArr[5];		 
       	 	m_strLocation=strArr[6];		 
       	 	m_strCourierName=strArr[7];		 
       	 	m_strCouriermedium=strArr[8];		 
       	 	m_strSendTo=strArr[9];
       	 	m_strPartSerialNo=strArr[10];
       	 	m_strPartRemarks=strArr[11];
       	 	m_strTicketNo=strArr[12];
       	 	m_strCourierReferenceNo=strArr[13];
       	 	m_strCourierDate=strArr[14];
       	 	m_strCourierTime=strArr[15];
       	 	m_strCourierRemarks=strArr[16];
       	 	m_strTransactID=strArr[17];
       	 	m_strPartStatus=strArr[18];
       	 	// The strAction parameter goes unused; postData sends m_strAction set just above.
       	 	postData(strArr[0]);    
    		return null;		    	}
    	
    	/**
    	 * postData has normally already raised myProgress to 100, so this loop runs only when
    	 * postData stopped early on an exception it does not catch.
    	 */
    	@Override
    	protected void onPostExecute(Double result) {    		    		
    		while (myProgress < 100) {		
    			myProgress++;	
    			publishProgress(myProgress);		
    		}    		 
    		ServerReplyAction(l_strServerReply);		    	}
    	@Override
    	protected void onProgressUpdate(Integer...values) {		    	                   		    
    		progressBar.setProgress(values[0]);		    	}		    			
    	/**
    	 * Builds the form fields, POSTs them over HTTPS and stores the reply. A non-200 status or
    	 * an unreadable body leaves invReq empty, parsing then fails and l_strServerReply is set
    	 * to "". An IOException skips the parsing, so l_strServerReply keeps whatever the last
    	 * task wrote.
    	 */
    	public void postData(String strAction) {		    		        		
    		String invReq="";
    		
    		// server_ipname comes from the CustUrl preference and is expected to include the
    		// scheme, since the connection is cast to HttpsURLConnection.
    		String url = server_ipname+"/MDCMDBTransact.do";       
     		  			  
   			try {
   				HttpsURLConnection urlConnection=null;
   				HashMap<String, String> ins=new HashMap<String,String>();
 	   			
 	   			ins.put("action",m_strAction);
 	   			ins.put("ver", app_version);
 	   			ins.put("imei", m_strIMEI);		    	            
 	   			ins.put("TransactID", m_strTransactID);	    	            
 	   			ins.put("cmdbid", m_strCMDBID);
 	   			
 	   			ins.put("PartID", m_strPartID);
 	   			ins.put("PartSerialNo", m_strPartSerialNo);
 	   			ins.put("PartStatus", m_strPartStatus);
 	   			
 	   			ins.put("TransactionType", m_strTransactionType);
 	   			ins.put("TicketNo", m_strTicketNo);		 
 	   			ins.put("PartRemarks", m_strPartRemarks);		    	            
 	   			ins.put("SendTo", m_strSendTo);		
 	   			
 	   			ins.put("EngineerName", m_strEngineerName);
 	   			ins.put("Location", m_strLocation);
 	   			ins.put("CourierName", m_strCourierName);	    	            
 	   			ins.put("CourierMedium", m_strCouriermedium);	   			
 	   			
 	   			ins.put("CourierNo", m_strCourierReferenceNo);
 	   			ins.put("CourierDate", m_strCourierDate);
 	   			ins.put("CourierTime", m_strCourierTime); 
	    	    ins.put("CourierRemarks", m_strCourierRemarks);	 
	    	         
				urlConnection = (HttpsURLConnection) ((new URL (url).openConnection()));
			        try {
			            // Passing nulls to init selects the platform's default key and trust
			            // managers. If setup fails, the error is printed and the connection keeps
			            // its default socket factory.
			            SSLContext sslContext = SSLContext.getInstance("TLS");
			            sslContext.init(null, null, new SecureRandom());
			            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
			        // 15000 ms, that is 15 seconds, applies separately to connecting and to each
			        // read.
			        urlConnection.setReadTimeout(15000 );
			        urlConnection.setConnectTimeout(15000 );
			        urlConnection.setRequestMethod("POST");
			        
			        
			        urlConnection.setDoInput(true);
			        urlConnection.setDoOutput(true);
			        
			        OutputStream os = urlConnection.getOutputStream();
			        BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
			        // CommonUtils.getPostDataString turns the map into the body; HashMap gives no
			        // fixed order for the fields.
			        writer.write((new CommonUtils()).getPostDataString(ins));
			        writer.flush();
			        
			        writer.close();
			        
			        os.close();
			        // getResponseCode sends the request and waits for the status line, so the body
			        // must be fully written and closed before this call.
			        int responseCode=urlConnection.getResponseCode();
			        
			        try{
			        	String line="";
			        // Lines are joined without separators, which suits a one-line JSON reply.
			        if (responseCode == 200) {
			             BufferedReader responseReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			             invReq = "";
					        while ((line=responseReader.readLine())!= null) {
					        	invReq+=line;
					        }
					        	responseReader.close();
					        }else {
			        	invReq="";
			        }
			                
						if(urlConnection!=null)
				        {
					        urlConnection.disconnect();
				        }
			        }catch(Exception e)
			        {
				        Log.e("log_tag", "Error converting result "+e.toString());
			        }
    		           
    				// Expects {"results":[{"Reply":...},...]} and keeps the last Reply. For
    				// example, results [{"Reply":"Saved"},{"Reply":"Done"}] gives "Done". An empty
    				// array leaves "".
    				String itemID="";
    				try{
    					// parse response and read the results array
    					JSONObject jArray = new JSONObject(invReq);
    					JSONArray json = jArray.getJSONArray("results");
    					
    					for(int i=0;i<json.length();i++){ 
    						itemID=json.getJSONObject(i).getString("Reply");
    					}
    				}catch(JSONException e) {
    	                e.printStackTrace();
    				}
    				catch(ParseException e) {
    		            e.printStackTrace();
    				}	 
    				
    				// itemID is never null here, so l_strServerReply is always overwritten, with
    				// "" when parsing failed.
    				if(!itemID.equals(null)){
    					l_strServerReply=itemID;
    		    	}			        
    			 
    			} catch (ClientProtocolException e) {
    			} catch (IOException e) {
    			}
   			
   			// Completes the bar to 100 once a reply has been handled or an IOException was caught.
   			while (myProgress < 100) {		  
    			myProgress++;		  
    			publishProgress(myProgress);		  
    		}
    	} 
    }
    
/**
 * Downloads one master table named by the second argument, replaces its local copy, then fills the
 * matching spinner. Several instances run from onCreate, each with its own m_strTableName.
 */
private class GetMastersDataAsyncTask
extends AsyncTask<String, Integer, Double> {
	
	int myProgress;
	
	String m_strIMEI="";
	String m_strTableName="";
	
	@Override
	protected void onPreExecute() {
		
		myProgress = 0;
		
	}
	
	
	/**
	 * The first argument is sent as imei and the second picks the table. Both are kept in fields
	 * for postData and onPostExecute.
	 */
	@Override
	protected Double doInBackground(String...strArr) {
		
		m_strIMEI=strArr[0];
		m_strTableName=strArr[1];
		postData(strArr[0]);
		
		
		return null;
	}
	
	/**
	 * Runs on the UI thread, so the spinner is filled here. It reads the local table, so after a
	 * failed download it shows the rows kept from the previous load.
	 */
	@Override
	protected void onPostExecute(Double result) {
		
    	PopulateSpinner(m_strTableName);
	}
	@Override
	protected void onProgressUpdate(Integer...values) {
	                   
		progressBar.setProgress(values[0]);   
	}

	
	
	/**
	 * Same transport as SendResponseAsyncTask.postData, but to MDQueryMasters.do with only
	 * criteria, imei and ver. The imei parameter is unused; the field is sent instead.
	 */
	public void postData(String imei) {
    	        
    	String url = server_ipname+"/MDQueryMasters.do";       
    	String invReq="";
   			try {
  	            HttpsURLConnection urlConnection;
   				HashMap<String, String> ins=new HashMap<String,String>();
    	        
    	       
    	        // criteria holds the table name and selects which master list the server returns.
    	        ins.put("criteria", m_strTableName);
    	        ins.put("imei", m_strIMEI);		    	            
    	        ins.put("ver", app_version);
	    	         
				urlConnection = (HttpsURLConnection) ((new URL (url).openConnection()));
			        try {
			            SSLContext sslContext = SSLContext.getInstance("TLS");
			            sslContext.init(null, null, new SecureRandom());
			            urlConnection.setSSLSocketFactory(sslContext.getSocketFactory());
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
			        urlConnection.setReadTimeout(15000 );
			        urlConnection.setConnectTimeout(15000 );
			        urlConnection.setRequestMethod("POST");
			        
			        
			        urlConnection.setDoInput(true);
			        urlConnection.setDoOutput(true);
			        
			        OutputStream os = urlConnection.getOutputStream();
			        BufferedWriter writer=new BufferedWriter(new OutputStreamWriter(os,"UTF-8"));
			        writer.write((new CommonUtils()).getPostDataString(ins));
			        writer.flush();
			        
			        writer.close();
			        
			        os.close();
			        int responseCode=urlConnection.getResponseCode();
			        
			        try{
			        	String line="";
			        if (responseCode == 200) {
			             BufferedReader responseReader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
			             invReq = "";
					        while ((line=responseReader.readLine())!= null) {
					        	invReq+=line;
					        }
					        	responseReader.close();
					        }else {
			        	invReq="";
			        }
			                
						if(urlConnection!=null)
				        {
					        urlConnection.disconnect();
				        }
			        }catch(Exception e)
			        {
				        Log.e("log_tag", "Error converting result "+e.toString());
			        }
			        
   			       String l_strTypeID="";
					String	l_strTypeValue="";
   			               
    				String   itemID="";
    				try{
    					// parse response and store the results array in the local table
    					JSONObject jArray = new JSONObject(invReq);
    					JSONArray json = jArray.getJSONArray("results");
    					
    					DeleteFromDB(m_strTableName);
    					for(int i=0;i<json.length();i++){
    						
    						l_strTypeID=""+json.getJSONObject(i).getString("typeid");
    						l_strTypeValue=""+json.getJSONObject(i).getString("typevalue");
    						
    						addRecordToDB(l_strTypeID,l_strTypeValue,m_strTableName);
    					}
    					// Reply is read from the top-level object after the rows are stored. If it
    					// is missing, the rows remain and itemID stays "".
    					itemID=jArray.getString("Reply");
    				}catch(JSONException e) {
    		            e.printStackTrace();
    				}
    				catch(ParseException e) {
    		            e.printStackTrace();
    				}	 
    					
    				// The reply is written to the same field SendResponseAsyncTask uses, so a
    				// master load that finishes late can change the value it holds.
    				if(!itemID.equals(null)){				    		
    					l_strServerReply=itemID;
    				}	
			
			} catch (ClientProtocolException e) {
			} catch (IOException e) {
			}
    } 
	
}

/**
 * One spinner row: typeid is the value sent to the server, typevalue the text shown.
 */
class MyData{
	String typevalue;
	String typeid;
	
	public MyData(String id,String value){
		this.typevalue=value;
		this.typeid=id;
	}
	
	public String getTypevalue() {
		return typevalue;
	}
	public void setTypevalue(String typevalue) {
		this.typevalue = typevalue;
	}
	public String getTypeid() {
		return typeid;
	}
	public void setTypeid(String typeid) {
		this.typeid = typeid;
	}
	
	
	/**
	 * ArrayAdapter uses toString for each row's label, so this decides what the spinner displays
	 * and what onClickSubmitResponse compares with "Select".
	 */
	public String toString(){
		return typevalue;
	}
}


/**
 * Formats the courier date as yy-MM-dd. DatePicker months start at 0, hence the +1. For 5 March
 * 2024: day 5, month 2+1=3, year "2024".substring(2,4)="24", giving "24-03-05".
 */
private String getDateFromDatePicker() {
	DatePicker dpd = (DatePicker)findViewById(R.id.dp_courierdate);

	int day = dpd.getDayOfMonth();
	int month = dpd.getMonth()+1;
	int year = dpd.getYear();
	
	String m_strValDate=String.valueOf(day);
	String m_strValMonth=String.valueOf(month);
	String m_strValYear=String.valueOf(year);
	// Assumes a four-digit year, so characters 2 and 3 are the last two digits.
	m_strValYear=m_strValYear.substring(2, 4);
	// Single digits get a leading zero so every part has two characters.
	if(m_strValDate.length()==1){m_strValDate="0"+String.valueOf(day);}
	if(m_strValMonth.length()==1){m_strValMonth="0"+String.valueOf(month);}
	m_strValDate=m_strValYear+"-"+m_strValMonth+"-"+m_strValDate;
	
	return m_strValDate;
}
/**
 * Formats the picked time as HH:mm:00 with seconds fixed at zero. For 9:07 the hour "9" and minute
 * "7" are padded, giving "09:07:00".
 */
private String getTimeFromTimePicker() {
	TimePicker picker = (TimePicker)findViewById(R.id.tp_couriertime);
	
	int h = picker.getCurrentHour();
	int m = picker.getCurrentMinute();
	
	String m_strValHour=String.valueOf(h);
	String m_strValMinute=String.valueOf(m);
	// getCurrentHour gives 0–23 in the 24-hour view set in onCreate, so at most one leading zero
	// is needed.
	if(m_strValHour.length()==1){m_strValHour="0"+String.valueOf(h);}
	if(m_strValMinute.length()==1){m_strValMinute="0"+String.valueOf(m);}
	m_strValHour=m_strValHour+":"+m_strValMinute+":00";
	
	return m_strValHour;
}
    
}
