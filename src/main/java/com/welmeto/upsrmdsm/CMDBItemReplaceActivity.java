/*
 * Provides a form for recording a part replacement or a part action against a transaction and
 * posting it to the server's MDCMDBTransact.do endpoint. onCreate reads the server address and app
 * version from shared preferences and the transaction context from the intent extras. It then
 * starts GetMastersDataAsyncTask fetches that refill local master tables and the spinners built
 * from them. Spinner selections feed spinnerCommonListner, which stores the chosen ids in activity
 * fields. onClickSubmitResponse validates the form, asks for confirmation and runs
 * SendResponseAsyncTask, whose reply lands in the shared l_strServerReply field before
 * ServerReplyAction stores it, shows it and opens CMDBViewStockNewActivity.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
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
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CMDBItemReplaceActivity extends Activity{
	/**
	 * Name of the shared preferences file used throughout: it supplies CustUrl, Appver and
	 * LocalImgUrl, and receives ServerReplyStoreCMDBItemReplace and RegisterStatus.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
    private static final String TAG = "upgpservice";
	ProgressBar progressBar;
	SharedPreferences settings;
	/**
	 * Last reply text from the server, written by both async tasks' postData on background threads
	 * and read by ServerReplyAction after a submit completes.
	 */
	String l_strServerReply = "";
	
	String server_ipname = "", app_version = "";
	String l_strLastRefresh = "";
	/**
	 * Form state sent with a submit; the id fields hold spinner ids rather than display text, and
	 * l_strTransactionType keeps its initial "2", which goes to the server unchanged.
	 */
	String l_strTransactID = "", l_strCMDBID = "", l_strPartID= "", l_strPartStatus= "", l_strTransactionType = "2", l_strEngineerName = "", l_strLocation = "", l_strCourierName = "",  l_strCouriermedium = "", l_strSendTo = "", l_strItemAction = "";
	/**
	 * l_strReplacementType first holds the chosen spinner text and is then turned into "1" or "2"
	 * by handleReplacementTypeSpinner; it stays empty when the action is not Replace.
	 */
	String l_strFlag = "", l_strTicketID = "", l_strReplacementType = "";
	String l_strProductClassification = "";
	String l_strPartName = "";
	String l_strIncType = "";
	
	String l_strLocImgurlFromInternalstorage="";

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);     

		setContentView(R.layout.activity_cmdbitem_replace);
		
		// Mode 0 is MODE_PRIVATE, the same file that ServerReplyAction opens by name.
		SharedPreferences sp = getSharedPreferences(PREFS_NAME, 0);
		try{
			server_ipname = sp.getString("CustUrl", "");
			app_version = sp.getString("Appver", "");
			
			// Uses the image saved at LocalImgUrl as the logo when that file exists, and the
			// bundled logo otherwise; any failure while reading preferences or decoding is
			// swallowed, so the logo may stay unset.
			l_strLocImgurlFromInternalstorage=sp.getString("LocalImgUrl", "");
			 ImageView img = (ImageView) findViewById( R.id.logo );  
			 File imgFile = new  File(l_strLocImgurlFromInternalstorage);
	       
			 if(imgFile.exists()){    
			
				 Bitmap bitmap=BitmapFactory.decodeFile(imgFile.getAbsolutePath());
		    
				 img.setImageBitmap(bitmap);    
			 }else{
				 img.setImageResource(R.drawable.unopoint_logo);
			 }
		}catch(Exception ex){
			
		}
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		TextView tvLastReplied = (TextView)findViewById(R.id.lblServerReply);
	    // Shows the reply stored by the previous submit, or an empty value on first use.
	    tvLastReplied.setText("Last Server Reply: "+sp.getString("ServerReplyStoreCMDBItemReplace", ""));
	    
	    // When any extras are present, flag and Item_Action must be among them, because equals is
	    // called on both fields further down and a missing key yields null.
	    Bundle b = getIntent().getExtras();
		if(b!=null)
		{
			l_strTransactID= b.getString("Transact_ID");
			l_strItemAction= b.getString("Item_Action");
			l_strFlag= b.getString("flag");
			l_strTicketID = b.getString("Ticket_ID");
			l_strProductClassification  = b.getString("Product_Classification");
			l_strPartName = b.getString("Part_Name");
			l_strIncType = b.getString("Inc_Type");
		}
		// With flag "Y" the ticket number comes from the extras and is written into the hidden
		// ticket field, so the value read back at submit time is that ticket rather than user
		// input.
		if(l_strFlag.equals("Y")){
			EditText txt_TicketNo = (EditText) findViewById(R.id.txt_TicketNo);
    		txt_TicketNo.setText(l_strTicketID);
    		txt_TicketNo.setVisibility(View.GONE);
    		TextView lblTicket = (TextView) findViewById(R.id.lblTicketNo);
    		lblTicket.setText("Ticket No:"+l_strTicketID);
		}
		TextView lblTransact = (TextView) findViewById(R.id.lblTransactionID);
		lblTransact.setText("Transaction ID: "+l_strTransactID);
		// Only the Replace action gets the replacement-type choices; the part code spinner stays
		// hidden until "Replace with Another Part Code" is picked.
		if(l_strItemAction.equals("Replace")){
			Spinner spinReplacementType = (Spinner) findViewById(R.id.spinReplacementType);
		    String[] itemsTicketType = new String[] { "Select", "Replace with Same Part Code", "Replace with Another Part Code"};
		    ArrayAdapter<String> adapterTicketType = new ArrayAdapter<String>(CMDBItemReplaceActivity.this, android.R.layout.simple_spinner_item, itemsTicketType);
		    spinReplacementType.setAdapter(adapterTicketType);
		    spinReplacementType.setOnItemSelectedListener(new OnItemSelectedListener() {
			    @Override
			    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			    	handleReplacementTypeSpinner();
			   
			    }
			 
			    @Override
			    public void onNothingSelected(AdapterView<?> parent) {
			    }
			});
		    Spinner spinPart = (Spinner) findViewById(R.id.spinPart);
		    spinPart.setVisibility(View.GONE);
		    TextView lblPart = (TextView) findViewById(R.id.lblPart);
		    lblPart.setVisibility(View.GONE);
	    }
		// Normalises a missing Transact_ID to an empty string before it is passed to
		// SendResponseAsyncTask, although the label above has already been set from the raw value.
		if(l_strTransactID == null){
			l_strTransactID = "";
		}
		
		 String l_strRandNum = "";
		 // The generated number is sent to the server under the imei key by both tasks, and one
		 // value is shared by all the fetches started here.
		 l_strRandNum = ""+RandomNumberGeneration.GetRandomNumber(this);
	     
	     // The fetch runs in the background, so the synchronous PopulateSpinner call below shows
	     // whatever part status rows are already stored locally; onPostExecute fills the spinner
	     // again once the download finishes.
	     new GetMastersDataAsyncTask().execute(l_strRandNum, "cmdbpartstatusmaster_cpsm");
	     PopulateSpinner("cmdbpartstatusmaster_cpsm");
	     
	     // The extra two arguments give the part master query its product classification (sent as
	     // subcriteria) and part name; the part spinner is filled only when this fetch completes.
	     new GetMastersDataAsyncTask().execute(l_strRandNum, "cmdbpartmaster_cpm", l_strProductClassification, l_strPartName);
	}
	
	/**
	 * Fills the part spinner from the stored part master rows through MySpinnerAdapter, which
	 * shows both id and value on each row. Only the cmdbpartmaster_cpm table selects a spinner
	 * here, so any other name leaves spinner null.
	 */
	private void PopulateSpinnerPartName(String strTableName)
	{
		Spinner spinner = null;
		if (strTableName.equals("cmdbpartmaster_cpm")){
			spinner = (Spinner) findViewById(R.id.spinPart);
		}
		

		SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
        entry.open();
        
        // Each row is read as column 0 = id and column 1 = display value; getString is called
        // before moveToNext, so the cursor must already be on its first row whenever count is
        // above zero.
        Cursor c = entry.readEntry(strTableName);
         
        int count = c.getCount(); 

        final MyData[] items = new MyData[count];  // Create a new array that will contain the list items 
        for (int i = 0; i < count; i++) {
                items[i]= new MyData(c.getString(0),c.getString(1));
                c.moveToNext();  
        } 
        c.close();
        entry.close();
        MySpinnerAdapter adapter = new MySpinnerAdapter(
                this, 
                R.layout.row, 
                items);
        spinner.setAdapter(adapter);
       
        // The listener captures the items array, so a selection maps straight back to its id; for
        // example, picking the third row passes items[2].
        spinner.setOnItemSelectedListener(
                new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter,
                                View v, int position, long id) {
                        MyData data = items[position];
                        String data1 = data.getTypeid();
                        String data2 = data.getTypevalue();
                        spinnerCommonListner(data1, data2, strTableName);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
                });
        
	}
	
	/**
	 * Turns the replacement-type text into the code sent to the server and shows or hides the part
	 * code controls. "Select" matches neither branch and is kept as text, which
	 * onClickSubmitResponse rejects before any send.
	 */
	private void handleReplacementTypeSpinner(){
		Spinner spinReplacementType = (Spinner) findViewById(R.id.spinReplacementType);
		l_strReplacementType = spinReplacementType.getSelectedItem().toString();
		
		// After this branch the field is "1", so the second check below cannot match and the part
		// controls stay hidden.
		if (l_strReplacementType.equals("Replace with Same Part Code")){
    		TextView lblPart = (TextView) findViewById(R.id.lblPart);
    		lblPart.setVisibility(View.GONE);
    		Spinner spinPart = (Spinner) findViewById(R.id.spinPart);
    		spinPart.setVisibility(View.GONE);
    		l_strReplacementType = "1";
    	}
		// The "2" choice shows the part spinner so that l_strPartID can be set from it through
		// spinnerCommonListner.
		if (l_strReplacementType.equals("Replace with Another Part Code")){
    		TextView lblPart = (TextView) findViewById(R.id.lblPart);
    		lblPart.setText("Replaced Part Code:");
    		lblPart.setVisibility(View.VISIBLE);
    		Spinner spinPart = (Spinner) findViewById(R.id.spinPart);
    		spinPart.setVisibility(View.VISIBLE);
    		l_strReplacementType = "2";
    	}
	}
	
	/**
	 * Adds one id/value row to the named local table through a freshly opened SQLConCMDBMasters
	 * connection, and always returns 0; called once per downloaded row from
	 * GetMastersDataAsyncTask.
	 */
	public float addRecordToDB(String iTypeId, String iTypeValue, String strTableName) 
    {
              
		SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
        entry.open();
        entry.addRecord(new SQLDataMasters(iTypeId, iTypeValue), strTableName);
         
        return 0;
    }
	
	/**
	 * Empties the named local table so that a fresh download replaces the stored rows instead of
	 * adding to them; always returns 0.
	 */
	public float DeleteFromDB(String strTableName) 
    {
              
		SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
        entry.open();
        entry.deleteAllRecords(strTableName);
         
        return 0;
    }
	
	/**
	 * Fills the spinner matching strTableName from the local table with a plain ArrayAdapter,
	 * whose rows show MyData.toString, which is the display value. An unmatched name falls back to
	 * the engineer name spinner.
	 */
	private void PopulateSpinner(String strTableName)
	{
		Spinner spinner = (Spinner) findViewById(R.id.spinEngineerName);
		if (strTableName.equals("cmdbengineermaster_cem")){
			spinner = (Spinner) findViewById(R.id.spinEngineerName);
		}
		if (strTableName.equals("cmdbpartmaster_cpm")){
			spinner = (Spinner) findViewById(R.id.spinPart);
		}
		if (strTableName.equals("cmdblocationmaster_clm")){
			spinner = (Spinner) findViewById(R.id.spinLocation);
		}
		if (strTableName.equals("cmdbcouriermaster_clm")){
			spinner = (Spinner) findViewById(R.id.spinCourierName);
		}
		if (strTableName.equals("cmdbcouriermediummaster_clm")){
			spinner = (Spinner) findViewById(R.id.spinCouriermedium);
		}
		if (strTableName.equals("cmdbpartstatusmaster_cpsm")){
			spinner = (Spinner) findViewById(R.id.spinPartStatus);
		}

		SQLConCMDBMasters entry = new SQLConCMDBMasters(this);
        entry.open();
        
        Cursor c = entry.readEntry(strTableName);
         
        int count = c.getCount(); 

        final MyData[] items = new MyData[count];  // Create a new array that will contain the list items 
        
        // The same rule applies as in PopulateSpinnerPartName: the cursor must be on its first row
        // before the loop reads from it.
        for (int i = 0; i < count; i++) {
                items[i]= new MyData(c.getString(0),c.getString(1));
                c.moveToNext();  
        } 
        
        c.close();
        entry.close();
		ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this,android.R.layout.simple_spinner_item,items);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);		
        spinner.setAdapter(adapter);
        
        spinner.setOnItemSelectedListener(
                new OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapter,
                                View v, int position, long id) {
                        // Passes the id, the value and the table name on, so the table decides
                        // which form field receives the id.
                        MyData data = items[position];
                        String data1 = data.getTypeid();
                        String data2 = data.getTypevalue();
                        spinnerCommonListner(data1, data2, strTableName);
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0) {
                }
                });
        
	}
	
	/**
	 * Stores the selected row's id, not its display value, in the field for that table; a row with
	 * id "5" and value "Faulty" in cmdbpartstatusmaster_cpsm sets l_strPartStatus to "5". Unknown
	 * table names change nothing.
	 */
	private void spinnerCommonListner(String iTypeId, String iTypeValue, String strTableName){
		if (strTableName.equals("cmdbengineermaster_cem")){
			l_strEngineerName = iTypeId;
		}
		if (strTableName.equals("cmdbpartmaster_cpm")){
			l_strPartID = iTypeId;
		}
		if (strTableName.equals("cmdblocationmaster_clm")){
			l_strLocation = iTypeId;
		}
		if (strTableName.equals("cmdbcouriermediummaster_clm")){
			l_strCouriermedium = iTypeId;
		}
		if (strTableName.equals("cmdbcouriermaster_clm")){
			l_strCourierName = iTypeId;
		}
		if (strTableName.equals("cmdbpartstatusmaster_cpsm")){
			l_strPartStatus = iTypeId;
		}
		
	}
	/**
	 * Id/value pair for one master row; the constructor takes the id first and the value second,
	 * opposite to the field order.
	 */
	class MyData {
	    String typevalue;
	    String typeid;
	 
	    public MyData(String iTypeId, String iTypeValue){
	        this.typevalue = iTypeValue;
	        this.typeid = iTypeId;
	    }
	    
	    public String getTypevalue(){
	        return this.typevalue;
	    }
	    
	    public void setTypevalue(String iTypeValue){
	        this.typevalue = iTypeValue;
	    }
	    
	    public String getTypeid(){
	        return typeid;
	    }
	    
	    public void setTypeid(String iTypeID){
	        this.typeid = iTypeID;
	    }

	    //to display object as a string in spinner
	    @Override
	    public String toString() {
	        // ArrayAdapter in PopulateSpinner uses this text as the row label, so only the value
	        // is visible there.
	        return typevalue;
	    }
	}             

	/**
	 * Adapter that shows both the id and the value of each MyData row, using R.layout.row for the
	 * closed spinner and R.layout.dropdown for the open list.
	 */
	public class MySpinnerAdapter extends ArrayAdapter<MyData> {
	    private MyData[] myObjs;
	 
	    public MySpinnerAdapter(Context context, int textViewResourceId,
	      MyData[] objs) {
	        super(context, textViewResourceId, objs);
	        myObjs = objs;
	    }
	 
	    @Override
	    public int getCount(){
	       return myObjs.length;
	    }
	 
	    @Override
	    public MyData getItem(int position){
	       return myObjs[position];
	    }
	 
	    @Override
	    public long getItemId(int position){
	       // The position doubles as the item id, because MyData has no numeric key.
	       return position;
	    }
	 
	    @Override
	    public View getView(int position, View convertView, ViewGroup parent) {
	        // A new row is inflated on every call and convertView is not reused, with both texts
	        // set to size 16.
	        LayoutInflater inflater = getLayoutInflater();
	    	View row = inflater.inflate(R.layout.row, parent, false);
	        TextView rowId = (TextView)row.findViewById(R.id.sptypeId);
	        rowId.setText(myObjs[position].getTypeid());
	        rowId.setTextSize(16);
	        TextView rowvalue = (TextView)row.findViewById(R.id.sptypevalue);
	        rowvalue.setText(myObjs[position].getTypevalue());
	        rowvalue.setTextSize(16); 
	        
	        return row;
	    }
	 
	    /**
	     * Mirrors getView with the dropdown layout and its own text view ids.
	     */
	    @Override
	    public View getDropDownView(int position, View convertView,
	      ViewGroup parent) {
	    	LayoutInflater inflater = getLayoutInflater();
	    	View row = inflater.inflate(R.layout.dropdown, parent, false);
	    	TextView rowId = (TextView)row.findViewById(R.id.ddtxttypeid);
	        rowId.setText(myObjs[position].getTypeid());
	        rowId.setTextSize(16);
	        TextView rowvalue = (TextView)row.findViewById(R.id.ddtxttypevalue);
	        rowvalue.setText(myObjs[position].getTypevalue());
	        rowvalue.setTextSize(16); 
	        
	        return row;
	    }
	    
	    
	}
	
	/**
	 * Shows the raw reply in the last-reply label and persists it under
	 * ServerReplyStoreCMDBItemReplace, so onCreate can show it on the next visit; an empty reply
	 * is stored as empty.
	 */
	public void ServerReplyStore(String iServerReply){
		SharedPreferences objSP = this.getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = objSP.edit();
	    TextView tvLastReplied = (TextView)findViewById(R.id.lblServerReply);
	    tvLastReplied.setText("Last Server Reply: "+iServerReply);
		editor.putString("ServerReplyStoreCMDBItemReplace", iServerReply);
		editor.commit();
		
	}
	
  /**
   * Runs on the UI thread after a submit. The argument is stored as given, but the decisions below
   * read the l_strServerReply field, which is what the argument carries when called from
   * SendResponseAsyncTask.
   */
  public void ServerReplyAction(String iServerReply){
    	
    	ServerReplyStore(iServerReply);
    	SharedPreferences prefs = this.getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();     	
    	
		// An empty reply covers every failure path in postData (bad address, I/O error, non-200
		// status, unparseable JSON), and all of them are reported as one connection message.
		if(l_strServerReply.equals("")){
        	l_strServerReply = "Error Connecting Server, Check internet connection";
        }
        // "UpdateApp" and "Unregister" both mark the device as UnRegistered and stop upgpservice;
        // only "UpdateApp" replaces the text shown to the user.
        if (l_strServerReply.equals("UpdateApp")){
        	 editor.putString("RegisterStatus", "UnRegistered");
	         editor.commit();
		     stopService(new Intent(this, upgpservice.class)); //Stop Service
	    	l_strServerReply = "Please Update Application";
	   
        }
    	if (l_strServerReply.equals("Unregister")){
    		editor.putString("RegisterStatus", "UnRegistered");
	        editor.commit();
		    stopService(new Intent(this, upgpservice.class)); //Stop Service
    	}
    	
		Button btnSubmit;
		btnSubmit = (Button) findViewById(R.id.but_submit);
		// Brings back the submit button that the confirmation's Yes handler hid.
		btnSubmit.setVisibility(View.VISIBLE);
		Toast.makeText(CMDBItemReplaceActivity.this,
	            l_strServerReply,Toast.LENGTH_LONG).show();
	    // The empty case was replaced above, so this check passes on every call and each reply
	    // ends on the stock view with the ticket, flag and incident type passed back.
	    // FLAG_ACTIVITY_CLEAR_TOP together with finish keeps this form out of the back stack.
	    if(! l_strServerReply.equals("")){
	    	Intent intent = new Intent(this, CMDBViewStockNewActivity.class);
	    	intent.putExtra("Ticket_ID", l_strTicketID);
	    	intent.putExtra("flag", l_strFlag);
	    	intent.putExtra("Inc_Type", l_strIncType);
	    	intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	    	startActivity(intent);
            finish();
    	}
	    
    }
	
	
	
	/**
	 * Click handler for the submit button. Field checks apply only to the Replace action: a
	 * replacement type other than "Select", a non-empty part serial number and a chosen part
	 * status. Any other action goes straight to the confirmation dialog.
	 */
	public void onClickSubmitResponse(View v) 
	{
		if(l_strItemAction.equals("Replace")){
			Spinner spinReplacementType = (Spinner) findViewById(R.id.spinReplacementType);
			String ReplacementType = spinReplacementType.getSelectedItem().toString();
			  
			 if (ReplacementType.equals("Select") || ReplacementType.equals("")){
				 Toast.makeText(getApplicationContext(), "Please Select Replacement Type",Toast.LENGTH_LONG).show();
				 return;
			 
			 }
			 EditText txt_PartSerialNo = (EditText) findViewById(R.id.txt_PartSerialNo);
			 String l_strPartSerialNo = txt_PartSerialNo.getText().toString();
			 if(l_strPartSerialNo.equals("")|| l_strPartSerialNo.length() == 0){
				 Toast.makeText(getApplicationContext(), "Please Enter Part Serial No.",Toast.LENGTH_LONG).show();
				 return;
			 }
			 
			 Spinner spinner_PartStatus = (Spinner) findViewById(R.id.spinPartStatus);
			 Object l_objPartStatus = spinner_PartStatus.getSelectedItem();
			 // Guards against a spinner with no items, as happens when the part status table is
			 // still empty, by treating a null selection as empty text.
			 String l_strPartStatusText = l_objPartStatus == null ? "" : l_objPartStatus.toString();
			 if(l_strPartStatusText.equals("Select") || l_strPartStatusText.equals("")){
				 Toast.makeText(getApplicationContext(), "Please Select Part Status",Toast.LENGTH_LONG).show();
				 return;
			 }
			
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Confirm Details");
		builder.setMessage("Click yes to continue").setCancelable(false).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {        	
            	Button btnSubmit;
        		btnSubmit = (Button) findViewById(R.id.but_submit);
        		// Hides the button so a second tap cannot start another send while the task runs.
        		btnSubmit.setVisibility(View.INVISIBLE);
            	Toast.makeText(getApplicationContext(), "Please wait while Process is Completed....", Toast.LENGTH_LONG).show();
		        
            	// Copies the fields into locals so the values are fixed when the task starts.
            	String l_strCMDBID = CMDBItemReplaceActivity.this.l_strCMDBID;
			    String l_strPartID = CMDBItemReplaceActivity.this.l_strPartID;
				String l_strTransactionType = CMDBItemReplaceActivity.this.l_strTransactionType;
				
				EditText txt_PartSerialNo = (EditText) findViewById(R.id.txt_PartSerialNo);
				String l_strPartSerialNo = txt_PartSerialNo.getText().toString();
				
				EditText txt_TicketNo = (EditText) findViewById(R.id.txt_TicketNo);
				String l_strTicketNo = txt_TicketNo.getText().toString();
				
				EditText txt_PartRemarks = (EditText) findViewById(R.id.txt_PartRemarks);
				String l_strPartRemarks = txt_PartRemarks.getText().toString();
			    
			    String l_strRandNum = "";
			    l_strRandNum = ""+RandomNumberGeneration.GetRandomNumber(CMDBItemReplaceActivity.this);
		        // Argument order must match the indices read in
		        // SendResponseAsyncTask.doInBackground: action, random number, CMDB id, part id,
		        // transaction type, serial number, remarks, ticket, transaction id, part status
		        // and replacement type.
		        new SendResponseAsyncTask().execute("Replace", l_strRandNum, l_strCMDBID, l_strPartID, l_strTransactionType, l_strPartSerialNo, l_strPartRemarks, l_strTicketNo, l_strTransactID, l_strPartStatus, l_strReplacementType);
		    
            }
        })
        .setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	Toast.makeText(getApplicationContext(), "Action Cancelled", Toast.LENGTH_LONG).show();
            	dialog.cancel();
            }
        });
		builder.create().show();
	}
	
	/**
	 * Posts one transaction to MDCMDBTransact.do. doInBackground copies the arguments into fields
	 * and sends them through postData; onPostExecute then hands the shared l_strServerReply to
	 * ServerReplyAction on the UI thread.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> 
	{
		  int myProgress;
		  String m_strAction = "send", m_strTransactID = "", m_strIMEI = "", m_strCMDBID = "", m_strPartID= "", m_strPartStatus= "", m_strTransactionType = "", m_strEngineerName = "", m_strLocation = "", m_strCourierName = "",  m_strCouriermedium = "", m_strSendTo = "";
		  String m_strPartSerialNo = "", m_strPartRemarks = "", m_strTicketNo = "",  m_strCourierReferenceNo = "", m_strCourierDate = "", m_strCourierTime = "", m_strCourierRemarks = "";
		  
		 
		  String m_strReplacementType = "";
		  
		  @Override
		  protected void onPreExecute() {
		      myProgress = 0;
		     
		  }
		  @Override
		  protected Double doInBackground(String... params) {
		    
			  // Moves the bar from 0 to 80 before any network work, so 80 does not mean the
			  // request is 80% done.
			  while(myProgress<80)
		      {
		         myProgress++;
		         publishProgress(myProgress);  
		       
		      }
			  // Takes exactly 11 arguments; a shorter array throws ArrayIndexOutOfBoundsException
			  // here.
			  m_strAction = params[0];
			  m_strIMEI = params[1];
			  m_strCMDBID = params[2];
			  m_strPartID = params[3];
			  m_strTransactionType = params[4];
			  m_strPartSerialNo = params[5];
			  m_strPartRemarks = params[6];
			  m_strTicketNo = params[7];
			  m_strTransactID = params[8];
			  m_strPartStatus = params[9];
			  m_strReplacementType = params[10];
			  
		      postData(params[0]);
		      return null;
		      
		  }
		  protected void onPostExecute(Double result){
		    
		     // Completes the bar from 80 to 100 once the request has returned, successful or not.
		     while(myProgress<100)
		      {
		         myProgress++;
		         publishProgress(myProgress);  
		       
		      }
		     ServerReplyAction(l_strServerReply);
		  }
		  protected void onProgressUpdate(Integer... progress){
		      progressBar.setProgress(progress[0]);
		  }

		  /**
		   * Sends the form fields as a UTF-8 POST body and leaves the last "Reply" of the JSON
		   * results in l_strServerReply, or an empty string on any failure. The argument is not
		   * read.
		   */
		  public void postData(String iServerReply) {
		        
		    	  String l_strResultData = "";
		    	  String l_strServerAddress;
		    	  // With an empty CustUrl the address becomes "/MDCMDBTransact.do", which URL
		    	  // rejects. The IOException handler swallows that, and the reply stays empty.
		    	  l_strServerReply = "";
		    	  l_strServerAddress = server_ipname+"/"+"MDCMDBTransact.do";
		          
		          try {
		        	  
		        	  // The body is built by CommonUtils.getPostDataString from this map, and
		        	  // HashMap gives no fixed order for the parameters.
		        	  HashMap<String,String> postDataParams = new HashMap<String,String>();
		        	  postDataParams.put("action", m_strAction);
		        	  postDataParams.put("ver", app_version);
		        	  postDataParams.put("imei", m_strIMEI);
		 		      postDataParams.put("TransactID",m_strTransactID);
				      postDataParams.put("cmdbid",m_strCMDBID);
				      postDataParams.put("PartID",m_strPartID);
				      
				      postDataParams.put("PartSerialNo",m_strPartSerialNo);
				      postDataParams.put("PartStatus",m_strPartStatus);
				      postDataParams.put("TransactionType",m_strTransactionType);
				      
				      // Ticket number and remarks are each sent twice, under a plain key and an
				      // r-prefixed key.
				      postDataParams.put("TicketNo",m_strTicketNo);
				      postDataParams.put("rTicketNo",m_strTicketNo);
				      postDataParams.put("PartRemarks",m_strPartRemarks);
				      postDataParams.put("rPartRemarks",m_strPartRemarks);
				      postDataParams.put("ReplacementType",m_strReplacementType);
		  		        
				      // The cast requires an https address in CustUrl; an http address yields a
				      // plain connection and a ClassCastException that none of the handlers below
				      // catch.
				      URL url = new URL(l_strServerAddress);
				      HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
				      try {
	         			SSLContext sc;
	         			sc = SSLContext.getInstance("TLS");
	     				// Null key and trust managers make TLS use the platform defaults; a
	     				// failure here is only logged and the connection keeps its default socket
	     				// factory.
	     				sc.init(null, null, new SecureRandom());
	     				urlConnection.setSSLSocketFactory(sc.getSocketFactory());	     				
	     			  } catch (Exception e) {
	     				e.printStackTrace();
	     			  }
				      // Each of the connect and read phases may wait up to 15 seconds.
				      urlConnection.setReadTimeout(15000 /* milliseconds */);
				      urlConnection.setConnectTimeout(15000 /* milliseconds */);
				      urlConnection.setRequestMethod("POST");
				      urlConnection.setDoInput(true);
				      urlConnection.setDoOutput(true);
				      int responseCode;
				      try {
				      OutputStream os = urlConnection.getOutputStream();
				      BufferedWriter writer = new BufferedWriter(
				              new OutputStreamWriter(os, "UTF-8"));
				      writer.write(new CommonUtils().getPostDataString(postDataParams));
				        
				      writer.flush();
				      writer.close();
				      os.close();
				      responseCode=urlConnection.getResponseCode();
				      } catch (IOException e) {
				          // Releases the connection and rethrows, so the outer IOException handler
				          // ends the call with l_strServerReply still empty.
				          urlConnection.disconnect();
				          throw e;
				      }

		        	  // Read Server Response
	                  try {
	                      // Any status other than 200 leaves the body empty, and the JSON parse
	                      // below then fails, keeping the reply empty.
	                      if(responseCode == HttpsURLConnection.HTTP_OK){
	                          String line;
	                          BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	                          while ((line=br.readLine()) != null) {
	                              l_strResultData+=line;
	                          }
	                          br.close();
	                      }
	                      else {
	                    	  l_strResultData="";
	                      }
	                      if (urlConnection != null) {
		                        urlConnection.disconnect();
		                  }
	                  }
	                  catch(Exception e){
	                      Log.e("log_tag", "Error converting result "+e.toString());
	                  }
	                  // A response such as {"results":[{"Reply":"A"},{"Reply":"B"}]} yields "B";
	                  // an empty body or a missing "results" array leaves "".
	                  String l_strReply = "";
	                  try {
				    		JSONObject json_data = new JSONObject(l_strResultData);
							JSONArray jArray = json_data.getJSONArray("results");
							
							// Extract the reply from json; the last entry wins
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject json_data1 = jArray.getJSONObject(i);
								
								l_strReply = json_data1.getString("Reply");
							}
					  } catch (JSONException e) {
						   e.toString();
		           		  e.printStackTrace();
		          	  } catch (ParseException e) {
						e.printStackTrace();
					  }
	                  // getString never returns null here, so the parsed text, empty or not,
	                  // always replaces the field.
	                  if (! l_strReply.equals(null)){
		        	      l_strServerReply = l_strReply;
		              }
		          
		          }catch (ClientProtocolException e) {
		        	  
		          }
		          catch (IOException e) {
		        	  
		          }
		     
		  }
	}
	
	/**
	 * Downloads one master table from MDQueryMasters.do, replaces the matching local table with
	 * the rows received and then refills that table's spinner. This task never calls
	 * publishProgress, so it does not move the bar.
	 */
	private class GetMastersDataAsyncTask extends AsyncTask<String, Integer, Double> 
	{
		  int myProgress;
	      String m_strIMEI = "", m_strTableName = "", m_strSubCriteria = "";
	      String m_strPartName="";
		  @Override
		  protected void onPreExecute() {
		      myProgress = 0;
		     
		  }
		  @Override
		  protected Double doInBackground(String... params) {
		    
			  // Takes two arguments (random number, table name), or four for cmdbpartmaster_cpm,
			  // where the third is the product classification and the fourth the part name.
			  m_strIMEI = params[0];
			  m_strTableName = params[1];
			  if (m_strTableName.equals("cmdbpartmaster_cpm")){
			   m_strSubCriteria = params[2];
			   m_strPartName = params[3];
			  }			  
			  
		      postData(params[0]);
		      return null;
		      
		  }
		  /**
		   * Runs on the UI thread after the download, so the spinner is rebuilt from whatever the
		   * local table holds, including the old rows when the fetch failed before the delete.
		   */
		  protected void onPostExecute(Double result){
			 if (m_strTableName.equals("cmdbpartmaster_cpm")){
			   PopulateSpinnerPartName("cmdbpartmaster_cpm");
			 }
			 else{
				 PopulateSpinner(m_strTableName);
			 }
		  }
		  protected void onProgressUpdate(Integer... progress){
		      progressBar.setProgress(progress[0]);
		  }

		  /**
		   * Same request path as the submit task but with different parameters, and the parsed
		   * rows are written into the local database.
		   */
		  public void postData(String iServerReply) {
		        
		    	  String l_strResultData = "";
		    	  String l_strServerAddress;
		    	  l_strServerAddress = server_ipname+"/"+"MDQueryMasters.do";
		          try {
		        	  
		        	   HashMap<String,String> postDataParams = new HashMap<String,String>();
		        	   
		        	   // The part master is requested under the criterion Anotherpartcodemst_pcm
		        	   // with the part name and classification, while the rows are stored in the
		        	   // local cmdbpartmaster_cpm table.
		        	   if (m_strTableName.equals("cmdbpartmaster_cpm")){
		        		   postDataParams.put("criteria","Anotherpartcodemst_pcm");
		        		   postDataParams.put("PartName", m_strPartName);
		        	   }
		        	   else{
		        		   postDataParams.put("criteria",m_strTableName);
		        	   }
		        	   postDataParams.put("imei", m_strIMEI);
		        	   postDataParams.put("ver", app_version);
		        	   if (m_strTableName.equals("cmdbpartmaster_cpm")){
		        		   postDataParams.put("subcriteria", m_strSubCriteria);
		        	   }
		        	   URL url = new URL(l_strServerAddress);
		        	   HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
		        	   try {
	         			SSLContext sc;
	         			sc = SSLContext.getInstance("TLS");
	     				sc.init(null, null, new SecureRandom());
	     				urlConnection.setSSLSocketFactory(sc.getSocketFactory());	     				
	     			  } catch (Exception e) {
	     				e.printStackTrace();
	     			  }
				      urlConnection.setReadTimeout(15000 /* milliseconds */);
				      urlConnection.setConnectTimeout(15000 /* milliseconds */);
				      urlConnection.setRequestMethod("POST");
				      urlConnection.setDoInput(true);
				      urlConnection.setDoOutput(true);
				      int responseCode;
				      try {
				      OutputStream os = urlConnection.getOutputStream();
				      BufferedWriter writer = new BufferedWriter(
				              new OutputStreamWriter(os, "UTF-8"));
				      writer.write(new CommonUtils().getPostDataString(postDataParams));
				        
				      writer.flush();
				      writer.close();
				      os.close();
				      responseCode=urlConnection.getResponseCode();
				      } catch (IOException e) {
				          urlConnection.disconnect();
				          throw e;
				      }

		        	  // Read Server Response
	                  try {
	                      if(responseCode == HttpsURLConnection.HTTP_OK){
	                          String line;
	                          BufferedReader br=new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
	                          while ((line=br.readLine()) != null) {
	                              l_strResultData+=line;
	                          }
	                          br.close();
	                      }
	                      else {
	                    	  l_strResultData="";
	                      }
	                      
	                      if (urlConnection != null) {
		                        urlConnection.disconnect();
		                  }
		                  
	                  }
	                  catch(Exception e){
	                      Log.e("log_tag", "Error converting result "+e.toString());
	                  }
	                  String l_strReply = "";
	                  try {
	                	  JSONObject json_data = new JSONObject(l_strResultData);
	                	  JSONArray jArray = json_data.getJSONArray("results");
				    	
						  // Deletion happens only after a "results" array has parsed, so a failed
						  // download keeps the cached rows; an exception partway through the
						  // insert loop leaves the table only partly filled.
						  DeleteFromDB(m_strTableName);
						  // Extract data from json and store into the local masters table
						  for (int i = 0; i < jArray.length(); i++) {
							  addRecordToDB(""+jArray.getJSONObject(i).getString("typeid"),""+jArray.getJSONObject(i).getString("typevalue"), m_strTableName);
						  }
						  // The top-level "Reply" is read after the inserts; if it is missing, the
						  // rows are kept but the reply stays empty.
						  l_strReply = json_data.getString("Reply");
					  } catch (JSONException e) {
		          		  e.printStackTrace();
		          	  } catch (ParseException e) {
						e.printStackTrace();
					  }
					  
	                  // Overwrites the same l_strServerReply the submit task uses, so the field
	                  // holds the last value written by whichever request finished most recently.
	                  if (! l_strReply.equals(null)){
			        	  l_strServerReply = l_strReply;
		        	  }
		          
		          }catch (ClientProtocolException e) {
		        	  
		          }
		          catch (IOException e) {
		        	  
		          }
		     
		  }
	}    

}
