/*
 * Shows one ticket's spare parts needed from inventory and lets the user request another one from
 * the server. On create it reads settings from shared preferences and starts two background tasks.
 * One task fetches the delivery-location list. The other replaces this ticket's locally stored
 * spare rows, rebuilds the table and fills the category spinner. Picking a category fills part
 * names, a part name fills part codes from a local table, and a part code fetches descriptions;
 * each choice is kept in fields that the submit path reads. All three tasks write the shared
 * l_strServerReply field, and the submit task hands it to ServerReplyAction.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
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

public class SpareWithInvRequiredActivity extends Activity {
	/**
	 * l_strServerReply is assigned at the end of each task's postData on a worker thread and read
	 * in SendResponseAsyncTask.onPostExecute, so it holds whichever task wrote last.
	 */
	String l_strTicketID="",server_ipname = "",l_strServerReply="";
	/**
	 * Name of the private shared-preferences file that holds the server URL, app version and logo
	 * path, and receives the last reply and the registration status.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Set by spinnerCommonListner; l_strPartName is the selected part-name text, and
	 * PopulatePartCode uses it as the parent id when it looks up part codes.
	 */
	String l_strPartCode="",l_strPartName="";
	ProgressBar progressBar;
	String app_version="";
	/**
	 * The m_str fields take a snapshot of the form in onClickSubmitResponse; the Yes handler of
	 * the confirm dialog later sends them.
	 */
	String m_strPartName="";
	String m_strPartCode="";
	String m_strSpareDelLoc="";
	String m_strPartCodeOptional="";
	String m_strQuantity="";
 	String m_strSparePartcode="";
	String m_strSpareremark="";
	/**
	 * Filled by the spinner listeners: l_strPartDesc is sent as PartDescription, and
	 * l_strPartCategoryID filters part names and is sent as product_categorey_id. It stays empty
	 * until a category is selected.
	 */
	String l_strSpareDelLocName="";
	String l_strPartDesc="";
	String l_strPartCategory="";
	String l_strPartCategoryID="";
	/**
	 * Path of a logo image file stored by another screen; onCreate checks that the file exists
	 * before decoding it.
	 */
	String l_strLocImgurlFromInternalstorage="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_spare_with_inv_required);
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		try{
			
			server_ipname = settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");
			l_strLocImgurlFromInternalstorage=settings.getString("LocalImgUrl", "");
			ImageView imgLogo = (ImageView)findViewById(R.id.logo);
			File f = new File(l_strLocImgurlFromInternalstorage);
			// If the stored path names an existing file, the logo is decoded from it; otherwise
			// the bundled drawable is shown. Any exception is swallowed so the screen still opens.
			if(f.exists()){
				Bitmap myBitmap = BitmapFactory.decodeFile(f.getAbsolutePath());
				imgLogo.setImageBitmap(myBitmap);
			}else{
				imgLogo.setImageResource((R.drawable.unopoint_logo));	
			}	

		}catch(Exception ex){
			
		}
		
		try {
		// The same progress bar is driven by every task that publishes progress; only the submit
		// task does so.
		progressBar 		= (ProgressBar)findViewById(R.id.progressbar_Horizontal);
        progressBar.setProgress(0);
	
		Bundle extras = getIntent().getExtras();
		// Without extras the ticket id stays "", so the heading reads just "Ticket ID: " and the
		// requests carry an empty TicketId.
		if (extras != null) {
			l_strTicketID = extras.getString("Ticket_ID");
		}
		TextView txtHd  = (TextView) findViewById(R.id.heading);
		txtHd.setText("Ticket ID: "+l_strTicketID);
		// This value is sent as the imei parameter of each request; a fresh value is fetched for
		// every request built in this class.
		String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);
		
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("imei", l_strIMEI);
		params.put("ver", app_version);
		// The criteria value names a master table. GetMastersDataAsyncTask asks
		// CommonUtils.getTableName for the table it refreshes and later passes to PopulateSpinner.
		params.put("criteria", "sparedeliverylocationmst_sdlm");
		GetMastersDataAsyncTask task = new GetMastersDataAsyncTask();
		task.execute(new HashMap[] { params });
		
		HashMap<String, String> params1 = new HashMap<String, String>();
			params1.put("imei", l_strIMEI);
			params1.put("ver", app_version);
			// This uses the same endpoint as the submit task. Its task replaces the ticket's
			// stored spare rows, then rebuilds the table and fills the category spinner from the
			// local table.
			params1.put("action", "ShowRequiredSpareWithInv");		
			params1.put("TicketId", l_strTicketID);
			SendResponseAsyncTaskforsparerequired task1 = new SendResponseAsyncTaskforsparerequired();
			task1.execute(new HashMap[] { params1 });
			
		}catch(Exception ex){
		
			
		}
		
	}
	
	/**
	 * Checks the form in a fixed order and stops at the first failure with a toast: category, part
	 * name, part code or manual code (or the description when a code is chosen), quantity,
	 * delivery location. Only when every check passes does it open a confirmation dialog; nothing
	 * is sent until Yes is pressed.
	 */
	public void onClickSubmitResponse(View v){		
		
		try {
		//***************************Part Category *************************//
			
			Spinner  l_spinSelpartCategory=(Spinner)findViewById(R.id.spinselectpartcategory);
			// Position 0 counts as no choice. An empty spinner reports -1
			// (AdapterView.INVALID_POSITION), which is rejected too.
			if(l_spinSelpartCategory.getSelectedItemPosition()<=0){
				Toast.makeText(getApplicationContext(), "Please Select Product Category", Toast.LENGTH_LONG).show();
				return;
	
			}
			
		//***************************Part Name*************************//
			Spinner  l_spinSelpartName=(Spinner)findViewById(R.id.spinselectpartname);
			// If a spinner has no items, getSelectedItem returns null. That is treated like the
			// "Select" placeholder, so the matching message appears below.
			m_strPartName=l_spinSelpartName.getSelectedItem()==null?"Select":l_spinSelpartName.getSelectedItem().toString();
			
			Spinner  l_spinSelpartCode=(Spinner)findViewById(R.id.spinselectpartcode);
			m_strPartCode=l_spinSelpartCode.getSelectedItem()==null?"Select":l_spinSelpartCode.getSelectedItem().toString();
			
			
			Spinner  l_spinSelSpareDelLoc=(Spinner)findViewById(R.id.spinselectsparedelloc);
			m_strSpareDelLoc=l_spinSelSpareDelLoc.getSelectedItem()==null?"Select":l_spinSelSpareDelLoc.getSelectedItem().toString();
			
			EditText txt_Qty= (EditText)findViewById (R.id.txt_qty);
			m_strQuantity=txt_Qty.getText().toString();

			EditText txt_Sparepartcode= (EditText)findViewById (R.id.txt_maualpcode);
			m_strSparePartcode=txt_Sparepartcode.getText().toString();
			
			EditText txt_Spareremark= (EditText)findViewById (R.id.txt_spareremark);
			m_strSpareremark=txt_Spareremark.getText().toString();
			
			
				
			// The check compares the selected item's text with "Select", so it matches both the
			// placeholder entry and the null case above.
			if(m_strPartName.equals("Select"))
			{
				Toast.makeText(getApplicationContext(), "Please select Part Name", Toast.LENGTH_LONG).show();
				return ;
			}
			
			
			// With no part code chosen, a manually typed code is required instead. With a code
			// chosen, a description must be chosen as well. Example: code "Select" and manual code
			// "" gives the "select or Enter" message.
			if(m_strPartCode.equals("Select"))
			{	
				if(m_strSparePartcode==null || m_strSparePartcode.equals("")){
					Toast.makeText(getApplicationContext(), "Please select or Enter Part Code", Toast.LENGTH_LONG).show();
					return ;	
				}
			
			
			}else{
				// The description spinner is filled only after a part code is picked and its fetch
				// completes. Until then getSelectedItem may be null, and the null is treated as
				// "Select".
				Spinner spinPartDesc=(Spinner)findViewById(R.id.spinselectpartdesc);
				String l_strPartDesc=spinPartDesc.getSelectedItem()==null?"Select":spinPartDesc.getSelectedItem().toString();

				if(l_strPartDesc.equals("Select")){
					Toast.makeText(getApplicationContext(), "Please Select Part Description", Toast.LENGTH_LONG).show();
					return ;					
				}
			}
			
			// Quantity is only checked for being non-empty; the text goes to the server exactly as
			// typed.
			if(m_strQuantity.equals("")){
				Toast.makeText(getApplicationContext(), "Please Enter Quantity", Toast.LENGTH_LONG).show();
				return;
				
			}
			
			if(m_strQuantity.equals("")){
				Toast.makeText(getApplicationContext(), "Please Enter Quantity", Toast.LENGTH_LONG).show();
				return;			
			}

			// The delivery-location spinner is filled by the master fetch started in onCreate.
			if(m_strSpareDelLoc.equals("Select")){
				Toast.makeText(getApplicationContext(), "Please select Spare Delivery Location", Toast.LENGTH_LONG).show();
				return ;
			}
		
	
			AlertDialog.Builder builder1 = new AlertDialog.Builder(SpareWithInvRequiredActivity.this);
			builder1.setTitle("Confirm Details & Ticket ID");
			// Because setCancelable(false), the back key and outside touches do not close the
			// dialog; only Yes or No do.
			builder1.setMessage("Click yes to continue").setCancelable(false)
			// on click on Yes
			.setPositiveButton("Yes",new DialogInterface.OnClickListener() {
				
						
					@Override
					public void onClick(DialogInterface dialog, int id) {
							String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(SpareWithInvRequiredActivity.this);
							
							// The manual code is read again when Yes is pressed, while the other
							// values come from the snapshot taken before the dialog opened.
							EditText txt_Sparepartcode= (EditText)findViewById (R.id.txt_maualpcode);
							m_strSparePartcode=txt_Sparepartcode.getText().toString();
							
							HashMap<String, String> params = new HashMap<String, String>();
							params.put("imei", l_strIMEI);
							params.put("ver", app_version);
							params.put("action", "RequiredWithInventory");
							params.put("SubAction", "Required");
							params.put("TicketId", l_strTicketID);
							params.put("PartCode", m_strPartCode);
							params.put("PartName", m_strPartName);
							params.put("SpareDeliveryLoc", m_strSpareDelLoc);
							params.put("Quantity", m_strQuantity);	
							params.put("ManualPartCode", m_strSparePartcode);	
							params.put("SpareRemark", m_strSpareremark);
							// This is empty if no category listener has run yet, which the
							// position check above is meant to rule out.
							params.put("product_categorey_id", l_strPartCategoryID);
							
							// On the manual-code path the description is sent empty; otherwise the
							// l_strPartDesc field set by the description spinner's listener is
							// sent.
							if(m_strPartCode.equals("Select")){
								params.put("PartDescription","");
							}else{
								params.put("PartDescription",l_strPartDesc);
							}
							
							// The task posts to MDSpareRequiredUpdateAction.do and stores the
							// returned rows. Its onPostExecute calls ServerReplyAction, which
							// redraws the table and shows the reply.
							SendResponseAsyncTask task = new SendResponseAsyncTask();
							task.execute(new HashMap[] { params });
							
						}
					})
			// on click "NO"
			.setNegativeButton("No", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int id) 
						{
							// No sends nothing and keeps every entry on the form.
							Toast.makeText(getApplicationContext(),"Sending cancelled", Toast.LENGTH_LONG).show();										
							dialog.cancel();
						}
					});
			AlertDialog alert11 = builder1.create();
			alert11.show();	
		
		}catch(Exception ex){
			
		}
	
	}
	
	/**
	 * Maps a master table name to one spinner, loads that table's rows from the local database
	 * into MyData items, and attaches a listener that routes each selection to
	 * spinnerCommonListner. If the name matches none of the checks, spin stays null and the call
	 * ends in the catch.
	 */
	private void PopulateSpinner(final String strTableName) {	
		Spinner spin=null;
		
		try{
		 if (strTableName.equals("partcodemst_pcm"))
		 {
			 spin=(Spinner)findViewById(R.id.spinselectpartcode);
			
		 }
		
		 if (strTableName.equals("partnamemst_pnm"))
		 {
			 spin=(Spinner)findViewById(R.id.spinselectpartname);
		  }
		 if (strTableName.equals("sparedeliverylocationmst_sdlm"))
		 {
			 spin=(Spinner)findViewById(R.id.spinselectsparedelloc);
		 }
		 
		 if (strTableName.equals("partdescriptionmst_pnm"))
		 {
			 spin=(Spinner)findViewById(R.id.spinselectpartdesc);
		 }
		 
		 if (strTableName.equals("PartCategorymaster_Pcm"))
		 {
			 spin=(Spinner)findViewById(R.id.spinselectpartcategory);
		 }
		 SQLConCMDBMasters sqlCon = new SQLConCMDBMasters(this);
			sqlCon.open();
			Cursor cursor = null;
			
		// Specially added for Part Name Spinner
			
			if(strTableName.equals("partnamemst_pnm")){
			  cursor = sqlCon.readEntrywithpartcategorywise(strTableName,l_strPartCategoryID);
			}else{
				 cursor = sqlCon.readEntry(strTableName);
			}
			final int rowcount =cursor.getCount();
			
			
			if(strTableName.equals("partnamemst_pnm")){
				
				// When the category has no part names, the part-code spinner is also given an
				// empty adapter, so codes from an earlier part name are no longer offered.
				if(rowcount == 0){				       
				   
					 String[] list={	  };

				       ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,list);
				       
				       Spinner spinner=(Spinner)findViewById(R.id.spinselectpartcode);
	                    spinner.setAdapter(adapter); 
				}
			}
			
		
			
            // Each item takes cursor columns 0 and 1 as its id and text. The loop reads before it
            // moves, so it expects the cursor to start on its first row.
            final MyData[] items=new MyData[rowcount];
            
            for (int i = 0; i < rowcount; i++) {
                    
                   items[i]= new MyData(cursor.getString(0),cursor.getString(1));
                   cursor.moveToNext();
             }
             cursor.close();
         

            // Unlike PopulatePartCode, no "Select" entry is added, so position 0 is the first real
            // row.
            ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, items);
             adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                 
             spin.setAdapter(adapter);

                 // A Spinner also reports its initial selection after an adapter is set, so the
                 // first row's value reaches spinnerCommonListner without a user tap. This is what
                 // starts the category-to-part-name cascade.
                 spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                     @Override
                     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                     try {
                     MyData data = items[position];
                     String typeid = data.getTypeid();
                           String typevalue=data.getTypevalue();
                           spinnerCommonListner(typeid , typevalue , strTableName);
                     } catch (Exception e) {
                     }
                        }
                     @Override
                     public void onNothingSelected(AdapterView<?> arg0)
                     {
                     }
         
                 });
		
		}catch(Exception ex){
			
			
		}
		
	
		
		
}
	
	//****Delete record on master table****//
	   public float DeleteFromDB(String p_strTableName) {

		   // Removes every row of the named master table before it is refilled; it always returns
		   // 0.
		   SQLConCMDBMasters   m_sqlConCMDBMasters = new SQLConCMDBMasters(this);	
		   m_sqlConCMDBMasters.open();
		   m_sqlConCMDBMasters.deleteAllRecords(p_strTableName); 
		   return 0;
	   } 
	   
	   //**** insert record on for part code ****//
	   public float addPartCodeRecordToDB(String p_strTypeID,String p_ParentID ,String 
			   p_Desc,String p_strTableName) {

	   // Writes one row with a parent id into the named table of the resolution masters database.
	   // PopulatePartCode later reads that table by parent id, using the selected part name. It
	   // always returns 0.
	   SQLConResolutionMasters m_sqlCon = new SQLConResolutionMasters(this);	
		   m_sqlCon.open();
		 
		   SQLResolutionDataMasters p_sqlData=new SQLResolutionDataMasters(p_strTypeID,p_ParentID,p_Desc);       
		   m_sqlCon.addRecord(p_sqlData,p_strTableName); 

			return 0;
	   }  
	   //**** insert record on master table****//
	   public float addRecordToDB(String p_strTypeID,String p_Desc,String p_strTableName) {

		   // Writes one id and text pair into the named master table; it always returns 0.
		   SQLConCMDBMasters   m_sqlConCMDBMasters = new SQLConCMDBMasters(this);	
		   m_sqlConCMDBMasters.open();
		 
		   SQLDataMasters p_sqlData=new SQLDataMasters(p_strTypeID,p_Desc);
		   m_sqlConCMDBMasters.addRecord(p_sqlData,p_strTableName); 

			return 0;
	   }
	   
	   /**
	    * Dispatches a selection by table name; the second argument is the selected item's text for
	    * every table. Part names trigger PopulatePartCode, a category stores its id and triggers
	    * PopulateSpinner for part names, and the other tables only store the text.
	    */
	   private void spinnerCommonListner(String l_strPartCodeID,String l_strPartCode,String strTableName) 
			{	  
		        
		       		 
			    try {
				
				  if(strTableName.equals("partcodemst_pcm"))
					    {
						    this.l_strPartCode = l_strPartCode;
						    this.l_strPartCode.equals("");
					    }
				     if(strTableName.equals("partnamemst_pnm"))
					    {	 
				    	        // PopulatePartCode reads this field, so it must be set before the
				    	        // call below.
				    	        l_strPartName 												= l_strPartCode;
				    	          try{
					    	    	 if(!(l_strPartName.equals(""))&&!(l_strPartName.equals("Select") )){
						    	    	PopulatePartCode();
									}
					    	    	 }catch(Exception ex){
										
									}
			 				}
				     if(strTableName.equals("partdescriptionmst_pnm"))
					    {
				    	 l_strPartDesc = l_strPartCode;
				    	
					    }
				     if(strTableName.equals("sparedeliverylocationmst_sdlm"))
					    {
				    	 l_strSpareDelLocName = l_strPartCode;
				    	
					    }
				     // will populate part name after part category is selected
				     
				     if(strTableName.equals("PartCategorymaster_Pcm"))
					    {
				    	 
				    	     l_strPartCategory = l_strPartCode;
				    	     // The id is stored first because PopulateSpinner("partnamemst_pnm")
				    	     // reads it to filter names.
				    	     l_strPartCategoryID=l_strPartCodeID;
				    	 
				    	     if(!(l_strPartCategory.equals(""))&&!(l_strPartCategory.equals("Select") )){
				    	    
				    	    	PopulateSpinner("partnamemst_pnm");
				    	     }
					    }
			    	 
				  } catch (Exception e) {
				}
			}
	   
	   
	   /**
	    * Shows the reply in the label and saves it under its own key. commit() writes
	    * synchronously on the calling UI thread.
	    */
	   public void ServerReplyStore(String l_strServerReply)
		{
			try{
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			TextView etStorePassword = (TextView)findViewById(R.id.lblServerReply);
			etStorePassword.setText("Last Server Reply: "+ l_strServerReply);
			editor.putString("ServerReplyStoreWithInvReqActivity", l_strServerReply);
			editor.commit();
			}catch(Exception ex){
				
			}
		}
	   
	   
	   /**
	    * Runs on the UI thread after a submit. An empty reply becomes a connection-error message.
	    * The method then clears the table below its header, rebuilds the table from the local rows
	    * just stored, saves the reply, updates registration status for special replies and shows a
	    * toast.
	    */
	   public void ServerReplyAction(String l_strServerReply){
		  
		   try
			{
				if (l_strServerReply.equals(""))
				{
					l_strServerReply="Error Connecting Server, Check internet connection";		
				}
				
				TableLayout score_table=(TableLayout)findViewById(R.id.tableLayout1);
				// Index 0 is kept as the header. Removing index 1 again and again avoids skipping
				// rows as the remaining children shift down.
				while (score_table.getChildCount()>1){
				score_table.removeView((TableRow) score_table.getChildAt(1));
				int child= score_table.getChildCount();
				}
				
				BuildTable();
				// The reply is saved before the UpdateApp rewrite below, so the label and
				// preference keep "UpdateApp" while the toast shows "Please Update Application".
				ServerReplyStore(l_strServerReply);
				SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				
				// Both "UpdateApp" and "Unregister" set RegisterStatus to UnRegistered.
				if(l_strServerReply.equals("UpdateApp"))
				{
					editor.putString("RegisterStatus", "UnRegistered");
					editor.commit();
					
					
					l_strServerReply="Please Update Application";
					
				}
				if(l_strServerReply.equals("Unregister"))
				{
					editor.putString("RegisterStatus", "UnRegistered");
					editor.commit();
				}
				
				// Only this exact reply clears the three text fields; the spinner selections are
				// left as they are.
				if(l_strServerReply.equals("Spare Added Successfully"))
				{

		            EditText txt_Qty= (EditText)findViewById (R.id.txt_qty);
		            txt_Qty.getText().clear();
					
					EditText txt_Sparepartcode= (EditText)findViewById (R.id.txt_maualpcode);
					txt_Sparepartcode.getText().clear();
			
					EditText txt_Spareremark= (EditText)findViewById (R.id.txt_spareremark);
					txt_Spareremark.getText().clear();
			}
				
				
				Toast.makeText(this, l_strServerReply, Toast.LENGTH_LONG).show();

			}
			catch(Exception ex)
			{
				
			}
	   }
	   
	   /**
	    * Posts the submitted spare, stores the returned rows for the ticket and sets
	    * l_strServerReply. Progress moves 0 to 60 before connecting, to 80 after setup, to 90
	    * after the response, and to 100 at the end. Each step sleeps 10 ms, so 100 steps add about
	    * one second.
	    */
	   private class SendResponseAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double>
		{
			int myProgress;
			
			String m_strIMEI = "", m_strTicketID = "", m_strDescription = "";
			

			@Override
			protected void onPreExecute()
			{
				myProgress = 0;
			}

			@Override
			protected Double doInBackground(HashMap<String, String>... params)
			{
			
					// 60 steps of 10 ms add about 0.6 s before the request starts.
					while (myProgress < 60)
					{
						myProgress++;
						publishProgress(myProgress);
						SystemClock.sleep(10);
					}
				
				// Retrieve values from the params array
				postData(params[0]);
				
				
				return null;
			}

			@Override
			protected void onPostExecute(Double result)
			{			    
				// This reads the activity field set at the end of postData; doInBackground returns
				// nothing useful.
				ServerReplyAction(l_strServerReply);
			}

			@Override
			protected void onProgressUpdate(Integer... progress)
			{
				progressBar.setProgress(progress[0]);
			}

			public void postData(HashMap<String, String> hmap) 
			{
				String url ="";
				url =server_ipname+"/MDSpareRequiredUpdateAction.do";
				String result = "";

				try {
					
					HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(
							url).openConnection();
							try {
								 // With null key and trust managers the context uses the platform
								 // defaults. If this fails, the stack trace is printed and the
								 // connection keeps its default socket factory.
								 SSLContext sslcontext = SSLContext.getInstance("TLS");
								 sslcontext.init(null, null, new SecureRandom());
								 urlConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
							} catch (Exception e) {
								e.printStackTrace();
							}
					// Connect and read each wait up to 15 seconds before throwing, which lands in
					// the catch below.
					urlConnection.setReadTimeout(15000 /* milliseconds */);
					urlConnection.setConnectTimeout(15000 /* milliseconds */);
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoInput(true);
					urlConnection.setDoOutput(true);

					while (myProgress < 80)
					{
						myProgress++;
						publishProgress(myProgress);
						SystemClock.sleep(10);
					}
					
					OutputStream os = urlConnection.getOutputStream();
					BufferedWriter writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));

					CommonUtils commonUtils  = new CommonUtils();
					// The body is whatever CommonUtils.getPostDataString builds from the map.
					writer.write(commonUtils.getPostDataString(hmap));

					writer.flush();
					writer.close();
					os.close();

					int responseCode = urlConnection.getResponseCode();

					// Response lines are joined with no separators. A non-200 status, or any
					// exception above, leaves result as "". new JSONObject("") then throws, so
					// l_strReply stays "" and ServerReplyAction shows the connection-error text.
					if (responseCode == HttpsURLConnection.HTTP_OK) {
						BufferedReader in = new BufferedReader(
								new InputStreamReader(
										urlConnection.getInputStream()));

						String line;
						while ((line = in.readLine()) != null) {

							result += line;
						}

						// Close streams
						in.close();
					} else {
						result = "";
					}

					
					if (urlConnection != null)
						urlConnection.disconnect();
					
				} catch (Exception ex) {
					ex.printStackTrace();

				}
					
				   // This makes sure the ticket's stored rows are deleted at most once per
				   // response, however many spare rows follow.
				   boolean m_blRowsCleared=false;
				   while (myProgress < 90)
					{
						myProgress++;
						publishProgress(myProgress);
						SystemClock.sleep(10);
					}
				     String l_strReply = "";
				   try 
				   { 
				        /** Transform JSON Array Data from the Server */ 
				        JSONObject responseObject = new JSONObject(result);            
				        // The expected shape is an object with a "results" array. If an entry
				        // lacks any field read below, getString throws, the loop stops, and only
				        // the rows before it remain stored.
				        JSONArray  jsonResults    = responseObject.getJSONArray("results");  

				        for (int temp = 0; temp < jsonResults.length(); temp++)
				        {    		        	
						    JSONObject jsonObject = jsonResults.getJSONObject(temp);               
						
						    // Only an entry that has a "Reply" key is taken as the reply entry and
						    // is not stored as a spare row.
						    if(jsonObject.has("Reply"))
			                    {
			                        /** Get the reply from json */
				            	
				            	l_strReply = jsonObject.getString("Reply");
				                    	
			                }
				            else
				            {
				                // Stored rows for the ticket are cleared once, before the first
				                // spare row is stored, wherever the reply entry appears.
				                if(!m_blRowsCleared)
				                {
				                	DeleteFromDB();
				                	m_blRowsCleared=true;
				                }
				                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("Spare Request ID"));
				                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("Part Code"));
				                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("Part Name"));
				                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("Quantity"));
				                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("Inventory Status"));
				                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("TicketID"));
				                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("SpareDeliveryLocation"));
				                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("Spare Remark"));
				            
				              // The eighth argument, the remark type, is always empty. The order
				              // is request id, code, name, quantity, inventory status, ticket,
				              // location, remark type, remark, transact status, dispatch date,
				              // category.
				              addRecordToDBForPart(""+jsonResults.getJSONObject(temp).getString("Spare Request ID"),
				            	"" + jsonResults.getJSONObject(temp).getString("Part Code"), "" + jsonResults.getJSONObject(temp).getString("Part Name"),
								"" + jsonResults.getJSONObject(temp).getString("Quantity"), "" + jsonResults.getJSONObject(temp).getString("Inventory Status"),
								"" + jsonResults.getJSONObject(temp).getString("TicketID"), "" + jsonResults.getJSONObject(temp).getString("SpareDeliveryLocation"), "" + "",
								 ""+ jsonResults.getJSONObject(temp).getString("Spare Remark"), ""+ jsonResults.getJSONObject(temp).getString("Transact Status"), ""+ jsonResults.getJSONObject(temp).getString("Dispatch Date"),
								jsonResults.getJSONObject(temp).getString("Part Category"));
						          
				            }
				         }   
				       
				       // If no entry carried "Reply", the top-level "Reply" key is used. A missing
				       // key throws and is caught, leaving the reply as "".
				       if (l_strReply.equals(""))
				       {
			                  l_strReply  = responseObject.getString("Reply");
			            }
						
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
					}
			          catch (ParseException e1)
				      {
						e1.printStackTrace();
				      }      
					
					if(!(l_strReply.equals(null)))
					{
					   
						// The shared field is overwritten on every run, with "" when no reply was
						// parsed.
						l_strServerReply=l_strReply;
					   
					}
				     
					
			        // The last 10 steps take progress from 90 to 100.
			        while (myProgress < 100)
					{
						myProgress++;
						publishProgress(myProgress);
						SystemClock.sleep(10);
					}

			}

		}

	   
	   /**
	    * Deletes the rows of partrequiredmst_prm whose ticketid_prm equals the current ticket id.
	    * It always returns 0.
	    */
	   public float DeleteFromDB() {
			SQLConTicketView m_sqlConTicketView = new SQLConTicketView(this);	
			m_sqlConTicketView.open();
					
			m_sqlConTicketView.deleteAllRecordsForPart("partrequiredmst_prm", "ticketid_prm",l_strTicketID); 

		    return 0;
		  }
	   
		  
		  /**
		   * Wraps one server row in a PartView, with an extra empty value before the category, and
		   * stores it in partrequiredmst_prm. It always returns 0.
		   */
		  public float addRecordToDBForPart(String p_strSpareRequestID ,String p_strPartCode ,String l_strPartName,
			 String p_strQuantity ,String p_strInvStatus ,String p_strTicketID, String p_strSpareDelLoc , String p_strSpareRemarkType
			 , String p_strSpareRemark,String p_strTransactSts, String p_strDispatchDate,String p_Part_Category) 
		  {
			  SQLConTicketView m_sqlConTicketView = new SQLConTicketView(this);	
			  m_sqlConTicketView.open();
					
			  PartView p_strPartViewData=new PartView(p_strSpareRequestID,p_strPartCode,l_strPartName,
			  p_strQuantity,p_strInvStatus,p_strTicketID,p_strSpareDelLoc,p_strSpareRemarkType,
			  p_strSpareRemark,p_strTransactSts, p_strDispatchDate, "",p_Part_Category);		
			  m_sqlConTicketView.addRecordForSparePartRequired(p_strPartViewData,"partrequiredmst_prm"); 

			  return 0;
		  }
		  
		  
		  
		  /**
		   * Appends one TableRow per stored spare row of the ticket, with one centered TextView
		   * per cursor column in column order. It only appends, so callers first remove the old
		   * rows below the header.
		   */
		  private void BuildTable() {
		
		  
		
		  try{
			  
			  SQLConTicketView m_sqlConTicketView = new SQLConTicketView(this);	
				TableLayout tablelayout	=(TableLayout)findViewById(R.id.tableLayout1);

				m_sqlConTicketView.open();
				Cursor cursor = m_sqlConTicketView.readEntryForSparePartRequiredWithoutAssetMake("partrequiredmst_prm", l_strTicketID);
				int noOfRows = cursor.getCount();
				int noOfColumns = cursor.getColumnCount();
				// The cursor is moved to row 0 before the loop; with zero rows the loop body never
				// runs.
				cursor.moveToFirst();
				// rows alternate between white and blue backgrounds
				boolean l_blSelRowColor=false;
				for (int i = 0; i < noOfRows; i++) 
				{
					TableRow tablerow1 = new TableRow(this);
					tablerow1.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT, ActionBar.LayoutParams.WRAP_CONTENT));
					
					// The first row is blue and the second white, then they alternate. For 3 rows
					// the colours are blue, white, blue.
					if(l_blSelRowColor==true)
		            {
						tablerow1.setBackgroundResource(R.drawable.selector_white);
		            	l_blSelRowColor=false;
		            }
		            else
		            {
		            	tablerow1.setBackgroundResource(R.drawable.selector_blue);
		            	l_blSelRowColor=true;
		            }
		            
				   

					for (int k = 0; k < noOfColumns; k++)
					{
						TextView textView = new TextView(this);
						textView.setGravity(Gravity.CENTER);
						textView.setTextSize(12);
						textView.setPadding(6, 5, 6, 5);
						
						textView.setText(cursor.getString(k));
						tablerow1.addView(textView);
					}
					View v = tablelayout.getChildAt(i);
					cursor.moveToNext();
					tablelayout.addView(tablerow1);
				}
				View v = tablelayout.getChildAt(noOfRows);
				cursor.close();
		  }catch(Exception ex){
					

				}
			

	}
		
		  
			/**
			 * Stores the selected part-code text, including "Select" when the placeholder is
			 * chosen.
			 */
			private void spinnerCommonListner2(String l_strPartCode) 
			{	  	 
				this.l_strPartCode = l_strPartCode;
			}
			/**
			 * Reads the part codes whose parent id is the selected part name and shows them after
			 * a leading "Select" entry. A real code choice then fetches its descriptions.
			 */
			private void PopulatePartCode() {	
				try{
				 		 
					 Spinner spin=(Spinner)findViewById(R.id.spinselectpartcode);
				
				 SQLConResolutionMasters sqlCon = new SQLConResolutionMasters(this);
				sqlCon.open();
				Cursor cursor = sqlCon.readEntrywithParentID("partcodemst_pcm",l_strPartName);
				final int rowcount =cursor.getCount();
					
					
				// One slot more than the rows, for the placeholder. For example, 3 codes give an
				// array of 4 with "Select" at index 0.
				int rowcountTemp=rowcount+1;
	            // With no codes for the part name, the spinner is left with only the "Select" row.
	            if(rowcount==0)
	            {
	            	MyData itemsEmpty[]={ new MyData("0","Select") };
	            	ArrayAdapter<MyData> adapterEmpty = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, itemsEmpty);
	            	adapterEmpty.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	            	spin.setAdapter(adapterEmpty);
	            }
	            if(rowcount>0)
	            {
		             final MyData itemsTemp[]=new MyData[rowcountTemp];
			         itemsTemp[0]= new MyData("0","Select");
			         int m_intCounter=0;
			         
		            for (int i = 0; i < rowcount; i++) {
		            	   // Cursor row i goes into slot i+1, so the spinner positions line up
		            	   // with itemsTemp.
		            	   m_intCounter=i+1;
		            	  itemsTemp[m_intCounter]= new MyData(cursor.getString(0),cursor.getString(1));
		                   cursor.moveToNext();
		                 }
	         
	
		             ArrayAdapter<MyData> adapter = new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, itemsTemp);
		             adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		                 
		                 spin.setAdapter(adapter);
	
		                 spin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		                     @Override
		                     public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		                     MyData data = itemsTemp[position];
		                     String typeid = data.getTypeid();
		                           String typevalue=data.getTypevalue();
		                           // Only a real code starts a description fetch; "Select" is
		                           // still stored through spinnerCommonListner2.
		                           if(!(typevalue.equals("Select")))
		                           {
		                        	   String l_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(SpareWithInvRequiredActivity.this);
		                        	   
		                        	   HashMap<String, String> params = new HashMap<String, String>();
		            					params.put("imei", l_strIMEI);
		            					params.put("ver", app_version);
		            					// That task refreshes the local description table and then
		            					// fills the description spinner in its onPostExecute.
		            					params.put("criteria", "partdescriptionmst_pnm");
		            					params.put("PartCode", typevalue);
		            					GetMastersDataAsyncTask task = new GetMastersDataAsyncTask();
		            					task.execute(new HashMap[] { params });
		            					
		                        	   
		                           }
		                           spinnerCommonListner2(typevalue);
		                        }
		                     @Override
		                     public void onNothingSelected(AdapterView<?> arg0)
		                     {
		                     }
		         
		                 });
	            }
		
	            
	            
				}catch(Exception ex){
					
				}
				
			}
		  
		   /**
		    * Fetches one master list from MDQueryMasters.do, rewrites the matching local table and
		    * then fills its spinner. It publishes no progress, so the bar keeps its last value.
		    */
		   private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double>
			{
				int myProgress;
				
				String m_strIMEI = "", m_strTableName = "";

				@Override
				protected void onPreExecute()
				{
					myProgress = 0;
				}

				@Override
				protected Double doInBackground(HashMap<String, String>... params)
				{		        	           
					 CommonUtils commonUtils = new CommonUtils();
					 try {
						 // If this throws, the stack trace is printed and the table name stays "".
						 m_strTableName = commonUtils.getTableName(params[0]);
						 commonUtils=null;
						
					 } catch (Exception e1) {
						e1.printStackTrace();
					}
					// Retrieve values from the params array
					postData(params[0]);
				
					
					return null;
				}

				@Override
				protected void onPostExecute(Double result)
				{
					
					try {
						// This runs even when the fetch failed, so the spinner then shows whatever
						// the local table already held.
						PopulateSpinner(m_strTableName);
					} catch (Exception e) {

					}
				}

				@Override
				protected void onProgressUpdate(Integer... progress)
				{
					progressBar.setProgress(progress[0]);
				}

				public void postData(HashMap<String, String> hmap) 
				{
					String url ="";
					url = server_ipname+"/MDQueryMasters.do";
					String result = "";

					try {
						
						HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(
								url).openConnection();
								try {
									 SSLContext sslcontext = SSLContext.getInstance("TLS");
									 sslcontext.init(null, null, new SecureRandom());
									 urlConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
								} catch (Exception e) {
									e.printStackTrace();
								}
						urlConnection.setReadTimeout(15000 /* milliseconds */);
						urlConnection.setConnectTimeout(15000 /* milliseconds */);
						urlConnection.setRequestMethod("POST");
						urlConnection.setDoInput(true);
						urlConnection.setDoOutput(true);
	
						OutputStream os = urlConnection.getOutputStream();
						BufferedWriter writer = new BufferedWriter(
								new OutputStreamWriter(os, "UTF-8"));
	
						CommonUtils commonUtils  = new CommonUtils();
						writer.write(commonUtils.getPostDataString(hmap));
	
						writer.flush();
						writer.close();
						os.close();
	
						int responseCode = urlConnection.getResponseCode();
	
						if (responseCode == HttpsURLConnection.HTTP_OK) {
							BufferedReader in = new BufferedReader(
									new InputStreamReader(
											urlConnection.getInputStream()));
	
							String line;
							while ((line = in.readLine()) != null) {
	
								result += line;
							}
	
							// Close streams
							in.close();
						} else {
							result = "";
						}
	
						
						if (urlConnection != null)
							urlConnection.disconnect();
						
					} catch (Exception ex) {
						ex.printStackTrace();

					}
						
					     String l_strReply = "";
					   try 
					   { 
					        /** Transform JSON Array Data from the Server */ 
					        JSONObject responseObject = new JSONObject(result);            
					        // The local table is cleared only after "results" parses. A non-JSON
					        // or empty reply leaves the old rows in place, while an entry missing
					        // a key leaves the table partly filled.
					        JSONArray  jsonResults    = responseObject.getJSONArray("results");  

					        boolean m_blPartDescTableExists=false;
					        
					         // Every table except descriptions is cleared and filled from typeid
					         // and typevalue in this first block.
					         if(m_strTableName.equals("partdescriptionmst_pnm"))
							 {
					        	 m_blPartDescTableExists=true;
							 }
					         if((!m_blPartDescTableExists))
					         {
					        	 DeleteFromDB(m_strTableName);
							        for (int temp = 0; temp < jsonResults.length(); temp++)
							        {    		
							       	 addRecordToDB(""+jsonResults.getJSONObject(temp).getString("typeid"), "" + jsonResults.getJSONObject(temp).getString("typevalue"), m_strTableName);
							        }
							 }
					        
				
					        // Every table except part codes is then cleared and filled again from
					        // typeid and typevalue. Part codes go through addPartCodeRecordToDB
					        // with the extra partname value.
					        if(!m_strTableName.equals("partcodemst_pcm"))
							 {
					        	 DeleteFromDB(m_strTableName);
							        for (int temp = 0; temp < jsonResults.length(); temp++)
							        {    		
							       	 addRecordToDB(""+jsonResults.getJSONObject(temp).getString("typeid"), "" + jsonResults.getJSONObject(temp).getString("typevalue"), m_strTableName);
							        }
							 }
					        else if(m_strTableName.equals("partcodemst_pcm"))
							 {
					        	
				        	 DeleteFromDB(m_strTableName);

					        for (int temp = 0; temp < jsonResults.length(); temp++)
					        {    		
					       	 addPartCodeRecordToDB(""+jsonResults.getJSONObject(temp).getString("typeid"), "" + jsonResults.getJSONObject(temp).getString("typevalue"),"" + jsonResults.getJSONObject(temp).getString("partname"), m_strTableName);
					        }
							 }
					        else if(m_strTableName.equals("sparedelLocmst_sdlm"))
							 {
							 for (int temp = 0; temp < jsonResults.length(); temp++)
							        {    		
							       	 addRecordToDB(""+jsonResults.getJSONObject(temp).getString("typeid"), "" + jsonResults.getJSONObject(temp).getString("typevalue"), m_strTableName);
							      
				                	}
							 }
							       
					       // l_strReply is still "" here, so the top-level "Reply" key is always
					       // read. If it is missing, the exception is caught.
					       if (l_strReply.equals(""))
					       {
				                  l_strReply  = responseObject.getString("Reply");
				            }
							
						}
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
				          catch (ParseException e1)
					      {
							e1.printStackTrace();
					      }      
						
						if(!(l_strReply.equals(null)))
						{
						   
							// The shared reply field is overwritten here too, and the submit task
							// reads it later.
							l_strServerReply=l_strReply;
						   
						}

				}

			}
   
		   
		   /**
		    * Loads the ticket's spares when the screen opens. It replaces the local rows for the
		    * ticket, then redraws the table and fills the category spinner. It publishes no
		    * progress.
		    */
		   private class SendResponseAsyncTaskforsparerequired extends AsyncTask<HashMap<String, String>, Integer, Double>
			{
				int myProgress;
				
				String m_strIMEI = "", m_strTicketID = "", m_strDescription = "";
				

				@Override
				protected void onPreExecute()
				{
					myProgress = 0;
				}

				@Override
				protected Double doInBackground(HashMap<String, String>... params)
				{
										// Retrieve values from the params array
					postData(params[0]);
					
					
					return null;
				}

				@Override
				protected void onPostExecute(Double result)
				{			    
					
					try{
						
						// This keeps the header at index 0 and removes every row after it.
						TableLayout score_table=(TableLayout)findViewById(R.id.tableLayout1);
						while (score_table.getChildCount()>1){
							score_table.removeView((TableRow) score_table.getChildAt(1));
							int child= score_table.getChildCount();
							
							}
						BuildTable();	
						// Categories are filled only after the spares load, so the part-name
						// cascade starts after the table is drawn.
						PopulateSpinner("PartCategorymaster_Pcm");
						
					     
					    }catch(Exception ex){
				
			
				}
				}

				@Override
				protected void onProgressUpdate(Integer... progress)
				{
					progressBar.setProgress(progress[0]);
				}

				public void postData(HashMap<String, String> hmap) 
				{
					String url ="";
					
					url =server_ipname+"/MDSpareRequiredUpdateAction.do";
					String result = "";

					try {
						
						HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(
								url).openConnection();
								try {
									 SSLContext sslcontext = SSLContext.getInstance("TLS");
									 sslcontext.init(null, null, new SecureRandom());
									 urlConnection.setSSLSocketFactory(sslcontext.getSocketFactory());
								} catch (Exception e) {
									e.printStackTrace();
								}
						urlConnection.setReadTimeout(15000 /* milliseconds */);
						urlConnection.setConnectTimeout(15000 /* milliseconds */);
						urlConnection.setRequestMethod("POST");
						urlConnection.setDoInput(true);
						urlConnection.setDoOutput(true);

						
						
						OutputStream os = urlConnection.getOutputStream();
						BufferedWriter writer = new BufferedWriter(
								new OutputStreamWriter(os, "UTF-8"));

						CommonUtils commonUtils  = new CommonUtils();
						writer.write(commonUtils.getPostDataString(hmap));

						writer.flush();
						writer.close();
						os.close();

						int responseCode = urlConnection.getResponseCode();

						if (responseCode == HttpsURLConnection.HTTP_OK) {
							BufferedReader in = new BufferedReader(
									new InputStreamReader(
											urlConnection.getInputStream()));

							String line;
							while ((line = in.readLine()) != null) {

								result += line;
							}

							// Close streams
							in.close();
						} else {
							result = "";
						}

						
						if (urlConnection != null)
							urlConnection.disconnect();
						
					} catch (Exception ex) {
						ex.printStackTrace();

					}
						
					     String l_strReply = "";
					   // The response must parse before the delete runs, so an empty, non-200 or
					   // malformed reply leaves this ticket's stored spare rows in place.
					   try 
					   { 
					        /** Delete the stored spare records of this ticket before inserting new ones */
					                new JSONObject(result).getJSONArray("results");
					                DeleteFromDB();

					        /** Transform JSON Array Data from the Server */ 
					        JSONObject responseObject = new JSONObject(result);            
					        JSONArray  jsonResults    = responseObject.getJSONArray("results");  

					        // Unlike the submit task, every entry here is treated as a spare row;
					        // an entry without one of the fields stops the loop through the catch.
					        for (int temp = 0; temp < jsonResults.length(); temp++)
					        {    		        	
					                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("Spare Request ID"));
					                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("Part Code"));
					                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("Part Name"));
					                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("Quantity"));
					                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("Inventory Status"));
					                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("TicketID"));
					                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("SpareDeliveryLocation"));
					                Log.i("jsonresults","id: "+ jsonResults.getJSONObject(temp).getString("Spare Remark"));
					            
					                // The arguments follow the same field order as in the submit
					                // task, with an empty remark type.
					                addRecordToDBForPart(""+jsonResults.getJSONObject(temp).getString("Spare Request ID"),
							            	"" + jsonResults.getJSONObject(temp).getString("Part Code"), "" + jsonResults.getJSONObject(temp).getString("Part Name"),
											"" + jsonResults.getJSONObject(temp).getString("Quantity"), "" + jsonResults.getJSONObject(temp).getString("Inventory Status"),
											"" + jsonResults.getJSONObject(temp).getString("TicketID"), "" + jsonResults.getJSONObject(temp).getString("SpareDeliveryLocation"), "" + "",
											 ""+ jsonResults.getJSONObject(temp).getString("Spare Remark"), ""+ jsonResults.getJSONObject(temp).getString("Transact Status"),
											 ""+ jsonResults.getJSONObject(temp).getString("Dispatch Date"),jsonResults.getJSONObject(temp).getString("Part Category"));
					         }   

						// l_strReply is always "" at this point, so the top-level "Reply" is read,
						// and a missing key is caught.
						if (l_strReply.equals(""))
					       {
				                  l_strReply  = responseObject.getString("Reply");
				            }
							
						}
						catch (JSONException e) 
						{
							e.printStackTrace();
						}
				          catch (ParseException e1)
					      {
							e1.printStackTrace();
					      }      
						
						if(!(l_strReply.equals(null)))
						{
						   
							// The shared field is overwritten, with "" when nothing was parsed.
							l_strServerReply=l_strReply;
						   
						}

			}

		}

}
