/*
 * Lets a user look up tickets by asset ID and ticket ID, keeps the latest result set in the local
 * "searchticket_st" table and shows it as a clickable table. In onCreate, BuildTable draws the
 * stored rows, so the previous search stays visible. Confirming a search in onClickSubmitResponse
 * clears the drawn rows and starts SendResponseAsyncTask. That task posts the query over HTTPS,
 * replaces the table's contents with the JSON "results" and leaves a status text in
 * l_strServerReply, which onPostExecute passes to ServerReplyAction after redrawing. Tapping a row
 * goes through OpenTCActivity, which looks up extra fields for that ticket and opens
 * TicketDetailsViewActivity.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchTicketsActivity extends Activity {
	/**
	 * Preference file read for the server base URL (CustUrl), the app version (Appver) and the
	 * last searched asset ID (LastTicketSearch), and written for RegisterStatus and
	 * LastTicketSearch.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	private static final String TAG = "upgpservice";
	SharedPreferences settings;
	/**
	 * Status text written by postData on the worker thread and read in onPostExecute; it is reset
	 * to empty at the start of each request, so it stays empty when the request fails before a
	 * reply is parsed.
	 */
	String l_strServerReply = "";
	public static ArrayList<String> ArrayofTicket = new ArrayList<String>();
	String server_ipname = "";
	String app_version = "";
	ProgressBar progressBar;
    String l_strLastTicketSearch="";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
        
		setContentView(R.layout.activity_search_tickets);

        try{
		
		// Mode 0 is MODE_PRIVATE. Missing keys give empty strings, so with no CustUrl saved the
		// request URL is just "/QueryPanelID.do".
		settings = getSharedPreferences(PREFS_NAME, 0);
        server_ipname = settings.getString("CustUrl", "");
        
        app_version = settings.getString("Appver", "");
        progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
        progressBar.setProgress(0);
        
        l_strLastTicketSearch=settings.getString("LastTicketSearch", "");
        TextView tviewLastTktID = (TextView) this.findViewById(R.id.lblLasttktid);
		tviewLastTktID.setText("Last Searched Asset ID: "+l_strLastTicketSearch);
		
        // Draws the rows saved by the previous search before any new request, so the results are
        // still shown when this screen is opened again.
        BuildTable() ;
        
        EditText txtPanelid = (EditText) this.findViewById(R.id.txt_Panelid);
        // Prefills the asset field with the last search, so the user can search again without
        // typing.
        txtPanelid.setText(l_strLastTicketSearch);
        
        Button myVaultEvent_Button = (Button) this.findViewById(R.id.but_submit); 
        
        }
	
	       catch(Exception e){		
                  }
        }
    
    
/**
 * Asks for confirmation first. Only the Yes branch saves the asset ID, clears the table and starts
 * the request; No just shows a toast and changes nothing.
 */
public void onClickSubmitResponse(View view) {
	        
	
	        String PanelId = ""+((EditText) this.findViewById(R.id.txt_Panelid)).getText().toString();
	        String TicketID=""+((EditText) this.findViewById(R.id.txt_TicketID)).getText().toString();
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Confirm Asset ID");
            builder.setMessage("Click yes to continue").setCancelable(false).setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        	
                        	String PanelId = ""+((EditText) SearchTicketsActivity.this.findViewById(R.id.txt_Panelid)).getText().toString();
                        	
                        	// commit writes synchronously, so the saved ID is stored before the
                        	// request starts and onCreate prefills it next time.
                        	SharedPreferences.Editor editor = settings.edit();
                            editor.putString("LastTicketSearch", PanelId);
                            editor.commit();	
                        	
                        	TextView tviewLastTktID = (TextView) SearchTicketsActivity.this.findViewById(R.id.lblLasttktid);
                    		tviewLastTktID.setText("Last Searched Asset ID: "+PanelId);
                        	
                        	TableLayout table_layout =(TableLayout)SearchTicketsActivity.this.findViewById(R.id.tableLayout1);
	                        // Repeatedly removes index 1 until only index 0, the header, is left;
	                        // for example, 4 children means three removals. Old results disappear
	                        // at once, before the reply arrives.
	                        while (table_layout.getChildCount()>1){
					    		
					    		TableRow row = (TableRow) table_layout.getChildAt(1);
					    		table_layout.removeView(row);
					    		            
					    		int i = table_layout.getChildCount();
					    		           
					    		
					    		}
                        	String strPanelid = ""+((EditText) SearchTicketsActivity.this.findViewById(R.id.txt_Panelid)).getText().toString();                        	
                    		String strTkid=""+((EditText) SearchTicketsActivity.this.findViewById(R.id.txt_TicketID)).getText().toString();
                    		// The value from RandomNumberGeneration is sent under the "imei" key.
                    		// The three strings must stay in this order because doInBackground
                    		// reads them by index 0, 1 and 2.
                    		String strIMEI=""+RandomNumberGeneration.GetRandomNumber(SearchTicketsActivity.this);
                    		
                      (new SendResponseAsyncTask()).execute(strIMEI,strPanelid,strTkid);
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            Toast.makeText(getApplicationContext(), "Search cancelled", Toast.LENGTH_LONG).show();
                            dialog.cancel();
                        }
                    });
            AlertDialog alert = builder.create();
            alert.show();
	}
	
	/**
	 * Turns a status text into a toast. An empty text becomes a connection-error message.
	 * "UpdateApp" and "Unregister" both set RegisterStatus to UnRegistered and stop upgpservice,
	 * but only "UpdateApp" is replaced by an update prompt, so "Unregister" is shown as it is. Any
	 * other text, such as "AssetID Available", is shown unchanged.
	 */
	public void ServerReplyAction(String ServerReply){
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    SharedPreferences.Editor editor = settings.edit();
	    if (ServerReply.equals("")){
	    	ServerReply = "Error Connecting Server, Check internet connection";
	    }
	    if (ServerReply.equals("UpdateApp")){
			editor.putString("RegisterStatus", "UnRegistered");
	    	editor.commit();
	    	stopService(new Intent(SearchTicketsActivity.this, upgpservice.class));
	    	ServerReply = "Please Update Application";
	    }
	    if (ServerReply.equals("Unregister")){
			editor.putString("RegisterStatus", "UnRegistered");
	    	editor.commit();
	    	stopService(new Intent(SearchTicketsActivity.this, upgpservice.class));
	    }
	    Toast.makeText(this, ServerReply, Toast.LENGTH_LONG).show();
	} 
	
	
	/**
	 * Stores one ticket in "searchticket_st" through its own open/close cycle, so a reply with 20
	 * tickets opens the database 20 times. The TicketView constructor takes more values than this
	 * method receives, and the extra positions get empty strings. Always returns 0.
	 */
	public float addRecordToDB(String ticketID,String incID,String NextAction,String panelid,String requerstTitle,String Requestdesc, String Category,
	   		         String Status,String IncidentAge,String DateTime,String AssignedDateTime,String Kyssla,String HCIlsla,String Etadatetime,
	   		         String Atadatetime,String CustomerAddress,String Engineername,String EngineerCno,String AFL1,String AFL2,String Appointmentdatetime,
	   		         String Revnumber,String ProductClassification,String SerialNumber,String ReplaceSerialNo,String ProductCategory,String SiteCode,
	   		         String SubTicketFlag,String Taggedaddressflag,String remarks){
			
		SQLConTicketView contact = new SQLConTicketView(this);
		contact.open();
		contact.addRecord(new TicketView(ticketID,incID,NextAction,panelid,requerstTitle,Requestdesc,Category,Status,IncidentAge,DateTime,AssignedDateTime,Kyssla,HCIlsla,Etadatetime,
    	       Atadatetime,CustomerAddress,Engineername,EngineerCno,AFL1,AFL2,Appointmentdatetime,Revnumber,ProductClassification,SerialNumber,ReplaceSerialNo,
    	       ProductCategory,SiteCode,SubTicketFlag,"",remarks,"",Taggedaddressflag,"","","",""),"searchticket_st");
		contact.close();
		
		return 0;
		}
	
	/**
	 * Empties "searchticket_st". postData calls it only after the reply has parsed and holds a
	 * "results" array, so an unreadable reply keeps the previous rows. Always returns 0.
	 */
	public float DeleteFromDB(){
		
		SQLConTicketView contact = new SQLConTicketView(this);
		contact.open();
		contact.deleteAllRecords("searchticket_st");
		contact.close();
		return 0;
	}
	/**
	 * Appends one TableRow per stored ticket below the rows the table already holds;
	 * onClickSubmitResponse clears the table down to index 0 before the redraw that follows a
	 * search.
	 */
	private void BuildTable() {
		
		try{
			SQLConTicketView contact = new SQLConTicketView(this);
		
		TableLayout table_layout =(TableLayout)findViewById(R.id.tableLayout1);
		contact.open();
		Cursor Cursor1 = contact.readEntry("searchticket_st");
		final int lastrownum=Cursor1.getCount();
		int intNoOfCol=Cursor1.getColumnCount();
		Cursor1.moveToFirst();
		// Stripes start with blue: rows 0, 2 and 4 get selector_blue, and rows 1 and 3 get
		// selector_white.
		boolean b=false;
		for (int j = 0; j < lastrownum; j++) {
	         
	         TableRow tablerow = new TableRow(this);           
	         tablerow.setLayoutParams(new ActionBar.LayoutParams(
	                 ActionBar.LayoutParams.FILL_PARENT,
	                 ActionBar.LayoutParams.WRAP_CONTENT));
	        if (b==true){
	        	tablerow.setBackgroundResource(R.drawable.selector_white);
                 b=false;
	         }
	        else {
	        	tablerow.setBackgroundResource(R.drawable.selector_blue);
                 b=true;
	         }
		 // Stops one short of the column count, so the cursor's last column is never shown. The
		 // click handlers rely on cells 0, 3 and 6 staying in these positions.
		 for (int i = 0; i < intNoOfCol-1; i++) {
	         TextView    textView_1= new TextView(SearchTicketsActivity.this);
	         textView_1.setGravity(Gravity.CENTER);
	         textView_1.setTextSize(12);
	         textView_1.setPadding(0,5, 0, 5);
	         textView_1.setText(Cursor1.getString(i));
	         tablerow.addView(textView_1);        
	         }
		 // The child already at index j (the header for j == 0) opens the ticket shown in its own row
		 final int introwidforlistener=j;
		 table_layout.getChildAt(j).setOnClickListener(new View.OnClickListener() {
			@Override
		     public void onClick(View v) {
				 TableRow Tr=(TableRow)table_layout.getChildAt(introwidforlistener); 
	              	TextView textviewticketid  =(TextView)Tr.getChildAt(0);
	              	TextView  textViewpanelid=(TextView)Tr.getChildAt(3);
	              	TextView  textViewinctype=(TextView)Tr.getChildAt(6);
	              	
	              	OpenTCActivity(textviewticketid.getText().toString(),textViewpanelid.getText().toString(),textViewinctype.getText().toString()); 
		         }
		       });	
			
	         // Moves to the next record; each getString above reads the current one.
	         Cursor1.moveToNext();	
	         table_layout.addView(tablerow);
			}	
		
		
		Cursor1.close();
		contact.close();
		// After the loop the table holds the header plus lastrownum data rows, so index lastrownum
		// is the newest row, which the loop's listeners never reached. With an empty cursor this
		// sets a listener on index 0 again.
		table_layout.getChildAt(lastrownum).setOnClickListener(new View.OnClickListener() {
			@Override
		     public void onClick(View v) {
					TableRow Tr=(TableRow)table_layout.getChildAt(lastrownum); 
	              	TextView textviewticketid  =(TextView)Tr.getChildAt(0);
	              	TextView  textViewpanelid=(TextView)Tr.getChildAt(3);
	              	TextView  textViewinctype=(TextView)Tr.getChildAt(6);
	              
	              	OpenTCActivity(textviewticketid.getText().toString(),textViewpanelid.getText().toString(),textViewinctype.getText().toString()); 
		         }
		       });	
		 }
		catch(Exception e){ 
		}
	}

	
/**
 * Opens EnggMenuActivity with the ticket ID only; the row click handlers here call the
 * three-argument overload instead.
 */
public void OpenTCActivity(String ticketid)
	{
	 Intent i = new Intent(getBaseContext(), EnggMenuActivity.class);
	 i.putExtra("Ticket_ID",ticketid);
	 startActivity(i);			 
}


/**
 * Cells 0, 3 and 6 of the tapped row arrive here as ticket ID, asset ID and incident type. A
 * ticket ID of exactly "Ticket ID" is ignored, so tapping a header row with that text opens
 * nothing.
 */
public void OpenTCActivity(String ticketid,String panelid,String Inctype)
{
	try{
	if (!ticketid.equals("Ticket ID")){
	SQLConTicketView objTktPanel = new SQLConTicketView(this);	
	objTktPanel.open();
	if (ticketid.contains("-")) {
		ticketid=ticketid.replaceAll("-", "\\-");
	}
	// All five lookups read "searchticket_st" through one open connection, which is closed before
	// startActivity; the incident ID lookup also matches on the asset ID.
	String Product_Classification=objTktPanel.getProductClassification(ticketid,"searchticket_st");
	String Replace_SerialNo=objTktPanel.getReplaceSerialNo(ticketid,"searchticket_st");
	String Site_Code=objTktPanel.getSiteCode(ticketid,"searchticket_st");
	String Sub_Ticket_Flag=objTktPanel.getflagforsubormaintic(ticketid,"searchticket_st");
	String Incident_ID=objTktPanel.getIncID(ticketid,panelid,"searchticket_st");
	objTktPanel.close();
	
	
	Intent i = new Intent(getBaseContext(), TicketDetailsViewActivity.class);
	
	i.putExtra("Ticket_ID",ticketid);
	i.putExtra("Asset_ID",panelid);							
	i.putExtra("Inc_Type",Inctype);
	i.putExtra("Product_Classification",Product_Classification);
	i.putExtra("Replace_SerialNo",Replace_SerialNo);
	i.putExtra("Site_Code",Site_Code);
	i.putExtra("Sub_Ticket_Flag",Sub_Ticket_Flag);
	i.putExtra("Incident_ID",Incident_ID);
	// Marks the detail screen as opened from search. The remaining extras are sent empty because
	// these values are not looked up here.
	i.putExtra("ISdetailsSearchticket", "Y");
	i.putExtra("EtaDatetime", "");
	i.putExtra("IncDatetime", "");
	i.putExtra("Ksys_SLA", "");
	i.putExtra("Remark", "");
	i.putExtra("flag", "");
	i.putExtra("Taggedaddressflag", "");
	 startActivity(i);
	}
	}
	catch(Exception e){		
      }
}

	
	/**
	 * Runs the search off the UI thread. The params are the "imei" value, the asset ID and the
	 * ticket ID, in that order. Progress reaches 80 before the request and 100 once postData ends;
	 * onPostExecute then redraws the table and reports the result on the UI thread.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> {
		String m_strIMEI = "";
		String m_strPanelID = "";
		String m_strTicketID = "";
		int myProgress;

		@Override
		protected void onPreExecute() {
			myProgress = 0;
		}

		@Override
		protected Double doInBackground(String... params) {
			// Steps 1 to 80 are published immediately, before any network work, so the bar jumps
			// to 80% and stays there while the request runs.
			while (myProgress < 80) {
				myProgress++;

				publishProgress(myProgress);
			}
			// These fields must be set before postData runs, because postData reads them rather
			// than its argument.
			m_strIMEI = params[0];
			m_strPanelID = params[1];
			m_strTicketID = params[2];
			// Call Ticket Details of Panel ID
			postData(params[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Double result) {
			while (myProgress < 100) {
				myProgress++;
				
				publishProgress(myProgress);
			}
			// Runs after postData has rewritten the stored rows, so the table shows the new
			// results, or the earlier ones if the reply could not be parsed.
			BuildTable();
			if (!l_strServerReply .equals("")){
				ServerReplyAction(l_strServerReply);}
			else{
				Toast.makeText(getApplicationContext(), "Error Contacting Server", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		public void postData(String valueIMEI) {

			String ServerURL = server_ipname + "/QueryPanelID.do";
			String result = "";
			l_strServerReply = "";
			try{
			      
			     // Sent as form fields through CommonUtils.getPostDataString; the ticket ID may be
			     // empty.
			     HashMap<String, String> postDataParams = new HashMap<String, String>();
		         postDataParams.put("action", "mobiledevice");
		         postDataParams.put("imei", m_strIMEI);
		         postDataParams.put("ver", app_version);
		         postDataParams.put("panelid", m_strPanelID);
		         postDataParams.put("ticketid", m_strTicketID);
		         
				//Create connection
		         String url = ServerURL;
		         HttpsURLConnection urlConnection = (HttpsURLConnection) new URL(url).openConnection();
		         
		         try {
		             SSLContext sc;
		             // Passing null key and trust managers makes init use the platform defaults.
		             // If this setup fails, the connection keeps its default socket factory.
		             sc = SSLContext.getInstance("TLS");
		             sc.init(null, null, new SecureRandom());
		             urlConnection.setSSLSocketFactory(sc.getSocketFactory());

		         } catch (Exception e) {
		             e.printStackTrace();
		         }
		         urlConnection.setRequestMethod("POST");
		         urlConnection.setDoInput(true);
		         urlConnection.setDoOutput(true);
		      
		         OutputStream os = urlConnection.getOutputStream();
		         BufferedWriter writer = new BufferedWriter(
		                 new OutputStreamWriter(os, "UTF-8"));
		         writer.write(new CommonUtils().getPostDataString(postDataParams));
		      
		         writer.flush();
		         writer.close();
		         os.close();
		         
		         // getResponseCode sends the request and waits for the status.
		         int responseCode = urlConnection.getResponseCode();
		      
		         try {
		         // Only a 200 body is read, with its lines joined without any separator. Any other
		         // status leaves result empty, so the JSON parse below fails and l_strServerReply
		         // stays empty.
		         if (responseCode == HttpsURLConnection.HTTP_OK) {
		            String line;
		            BufferedReader br = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
		            while ((line = br.readLine()) != null) {
		               result += line;
		            }
		            br.close();
		            urlConnection.disconnect();
		         }
		         else {
		            result = "";
		         }
				
	         }
	         catch(Exception e){
				Log.e("log_tag", "Error converting result "+e.toString());

	         }
				
								//JSON DATA
								
								String JSONResult="";
								try{
									// Expects an object with a "results" array. Each entry must
									// carry every key read below: getString throws on a missing
									// key, which ends the loop with the earlier tickets already
									// stored and leaves JSONResult empty.
									JSONObject json_data = new JSONObject(result);
									JSONArray jsonArray = json_data.getJSONArray("results");
									DeleteFromDB();
									
									 for (int i = 0; i < jsonArray.length(); i++) {
									 Log.i("jsonresults", "id: "+jsonArray.getJSONObject(i).getString("tid"));
									 Log.i("jsonresults", "id: "+jsonArray.getJSONObject(i).getString("Date Time"));
									 Log.i("jsonresults", "id: "+jsonArray.getJSONObject(i).getString("Category"));
									 Log.i("jsonresults", "id: "+jsonArray.getJSONObject(i).getString("Incident Age"));
									 								 
									 // Arguments follow addRecordToDB's order.
									 addRecordToDB(""+jsonArray.getJSONObject(i).getString("tid"), ""+jsonArray.getJSONObject(i).getString("incid"), 
									 		""+jsonArray.getJSONObject(i).getString("NextAction"), 
									 		""+jsonArray.getJSONObject(i).getString("panelid"), 
									 		""+jsonArray.getJSONObject(i).getString("Request Title"), 
									 		""+jsonArray.getJSONObject(i).getString("Request Description"), 
									 		""+jsonArray.getJSONObject(i).getString("Category"), 
									 		""+jsonArray.getJSONObject(i).getString("Status"), 
									 		""+jsonArray.getJSONObject(i).getString("Incident Age"),
									 		""+jsonArray.getJSONObject(i).getString("Date Time"), 
									 		""+jsonArray.getJSONObject(i).getString("Assigned Date Time"), 
									 		""+jsonArray.getJSONObject(i).getString("KSYS SLA"),
									 		""+jsonArray.getJSONObject(i).getString("HCIL SLA"), 
									 		""+jsonArray.getJSONObject(i).getString("ETA Date Time"), 
									 		""+jsonArray.getJSONObject(i).getString("ATA Date Time"), 
									 		""+jsonArray.getJSONObject(i).getString("Customer Address"),
									 		""+ jsonArray.getJSONObject(i).getString("Engineer Name"), 
									 		""+jsonArray.getJSONObject(i).getString("Engineer Contact No"), 
									 		""+jsonArray.getJSONObject(i).getString("AFL1"), 
									 		""+jsonArray.getJSONObject(i).getString("AFL2"),
									 		""+jsonArray.getJSONObject(i).getString("Appointment Date Time"), 
									 		""+jsonArray.getJSONObject(i).getString("REV_Number"), 
									 		""+jsonArray.getJSONObject(i).getString("ProductClassification"), 
									 		""+jsonArray.getJSONObject(i).getString("Serial_Number"), 
									 		""+jsonArray.getJSONObject(i).getString("ReplaceSRNo"), 
									 		""+jsonArray.getJSONObject(i).getString("Product_Category"),
									 		""+jsonArray.getJSONObject(i).getString("SiteCode"),
									 		""+jsonArray.getJSONObject(i).getString("SubTicketFlag"),
									 		""+jsonArray.getJSONObject(i).getString("TaggedAddressFlag"),
									 		""+jsonArray.getJSONObject(i).getString("Remark"));
								    }	
									 // A reply with zero entries still empties the table, and the
									 // status becomes "AssetID Not Available".
									 if (jsonArray.length()==0) {
										 JSONResult="AssetID Not Available";
										 

									}
									else {
										JSONResult = "AssetID Available";
									}
									
								} //try ends here
								
								catch(JSONException e){
									e.printStackTrace();
								}
								catch(ParseException e){
									e.printStackTrace();
								}
							
								if(JSONResult.equals(null))
								{
									
									
								}
								else
								{
									
									// If JSONResult is still empty here because the reply was not
									// parsed, onPostExecute shows "Error Contacting Server".
									l_strServerReply=JSONResult;
								}	
							} // try ends here
							catch(ClientProtocolException e){}
							catch(IOException e){}		
		// Brings the bar to 100 before postData returns.
		while (myProgress < 100) {
			myProgress++;
			
			publishProgress(myProgress);
		}
		
				 
	}

	}

}
