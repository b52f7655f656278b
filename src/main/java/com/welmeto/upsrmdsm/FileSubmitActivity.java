/*
 * Lets a user pick an image or PDF, or take a picture, and then either upload it for a ticket as a
 * multipart HTTPS POST or, when opened only to pick a file, save its path and size to shared
 * preferences and close. onCreate reads the server base URL and app version from preferences. It
 * also starts a background download of the file-type list into a local table, which then refills
 * the spinner, and a timed HTTPS GET whose elapsed time chooses a speed icon. Picker and camera
 * results arrive in onActivityResult, which sets l_strFilePathName and l_strFileSize. The submit
 * click checks the ticket, the type and the file before SendResponseAsyncTask uploads, and the
 * parsed reply is stored, shown and acted on by ServerReplyAction.
 */
package com.welmeto.upsrmdsm;

import android.annotation.SuppressLint;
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
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileSubmitActivity extends Activity implements Popup.OnSubmitListener{

	/**
	 * FILE_SELECT_CODE and GALLERY_INTENT_CALLED are both 0. onClickTakePic and the pre-API-19
	 * pickers also start activities for result with 0, so the camera and the old gallery share one
	 * branch of onActivityResult.
	 */
	private static final int FILE_SELECT_CODE = 0;
	/**
	 * Path of the file to upload or hand back. An empty value means nothing is attached, and
	 * onClickSubmitResponse rejects that in upload mode.
	 */
	String l_strFilePathName="";
	/**
	 * Size text such as "1536kb", built in onActivityResult by integer division by 1000. It is
	 * only saved to preferences in attach-only mode.
	 */
	String l_strFileSize="";
	String l_strTakePicFilePath="";
	Context context;
	Popup popup;
	private ProgressDialog progress;
	/**
	 * Reply text shared by both background tasks and the UI. SendResponseAsyncTask sets it from
	 * the parsed JSON or an error text, GetMastersDataAsyncTask sets it from its own "Reply"
	 * field, and ServerReplyAction rewrites it into the message shown.
	 */
	String l_strServerReply="";
	/**
	 * Base URL from the "CustUrl" preference. Every request appends a path to it, so an empty
	 * value makes new URL throw, and each task's catch block absorbs that.
	 */
	String server_ipname="";
	String app_version="";
	String l_strFileTypeID="";
	private static final int GALLERY_INTENT_CALLED = 0; 
	private static final int GALLERY_KITKAT_INTENT_CALLED = 1;
	ProgressBar progressBar;
	ProgressDialog progressInternetConn;
	String TakePicfilenamefordisplay="";
	String Browsefilenamefordisplay="";
	/**
	 * Holds "True" when the caller asks only for a file. The screen then hides the ticket and type
	 * fields, and submit saves the path instead of uploading.
	 */
	String l_strCalledForFilePath="";
	/**
	 * Taken from the Sub_Ticket_Flag extra and sent unchanged as the subticketflag form field.
	 */
	String l_strSubTicketFlag="";
	/**
	 * Name of the preferences file used by every read and write in this activity.
	 */
	public static final String PREFS_NAME="UnoPointGeoPosition";
    SharedPreferences settings;
    String l_strLocImgurlFromInternalstorage="";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_file_submit);
		// Local handle used for all preference reads in onCreate. It shadows the settings field.
		SharedPreferences settings=getSharedPreferences(PREFS_NAME, 0);
		
		try
		{
		  server_ipname=settings.getString("CustUrl", "");
		  app_version=settings.getString("Appver","");
		  
		 //load logo
		  l_strLocImgurlFromInternalstorage=settings.getString("LocalImgUrl","");
			// The logo is loaded from the path stored under "LocalImgUrl". If that file is
			// missing, the bundled logo is used. Any exception leaves the view as it was laid out.
			ImageView imgview=(ImageView)findViewById(R.id.logo);
			final String path=  l_strLocImgurlFromInternalstorage;
			File imgFile = new  File(path);
			if(imgFile.exists()) 
			{
					 
				   Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
				   imgview.setImageBitmap(myBitmap);
				
			}
			else
			{
				imgview.setImageResource(R.drawable.unopoint_logo);//set default image
			}	
		}
		catch(Exception e1)
		{
			
		}
		
		
		progressBar=(ProgressBar)findViewById(R.id.progressbar_Horizontal);
		 progressBar.setProgress(0);
		
		// The ticket ID defaults to the stored "TicketID". Any extras bundle replaces it, even
		// with null when the Ticket_ID key is absent, because Bundle.getString returns null for a
		// missing key.
		String Ticket_ID=settings.getString("TicketID","");
		Bundle extras_ticketnotificationactivity = getIntent().getExtras();
			if (extras_ticketnotificationactivity != null)
			{
				Ticket_ID=extras_ticketnotificationactivity.getString("Ticket_ID");
				l_strSubTicketFlag=extras_ticketnotificationactivity.getString("Sub_Ticket_Flag");
				
				try
				{
				l_strCalledForFilePath = extras_ticketnotificationactivity.getString("CalledForFilePath","");
				}
				catch(Exception e)
				{
					
				}
						
			}
		
		
		// This number is sent as the imei field of the master-data request.
		String m_strIMEI=""+RandomNumberGeneration.GetRandomNumber(this);
		// The download runs in the background. The PopulateSpinner call below shows whatever the
		// local table already holds, and the task's onPostExecute refills the spinner once the
		// table has been refreshed.
		new GetMastersDataAsyncTask().execute(m_strIMEI,"filetypemaster_ftm");
		
		
		PopulateSpinner("filetypemaster_ftm");
		EditText edtt=(EditText)findViewById(R.id.tktid);
		edtt.setText(Ticket_ID);
		edtt.setVisibility(View.GONE);
		
		TextView tktview=(TextView)findViewById(R.id.lbltktid);
		tktview.setText("Ticket ID: "+Ticket_ID);
		
		
		
		
		// Focus goes to the browse button so that the hidden ticket field does not take it.
		Button btn=(Button)findViewById(R.id.but_browse);
	     btn.setFocusable(true);
	     btn.setFocusableInTouchMode(true);
	     btn.requestFocus();
		
	     if(l_strCalledForFilePath.equals("True"))
		  {
			  //only attaching a file: hide ticket and file type fields
			  TextView ticketidLabel=(TextView)findViewById(R.id.lbltktid);
			  ticketidLabel.setVisibility(View.GONE);
			  TextView lblspinfiletype=(TextView)findViewById(R.id.lblSpinFileType);
			  lblspinfiletype.setVisibility(View.GONE);		
			  Spinner spinSelectFileType=(Spinner)findViewById(R.id.spinSelectFileType);
			  spinSelectFileType.setVisibility(View.GONE);
			  
			  Button subbtn=(Button)findViewById(R.id.but_upload);
				subbtn.setText("Attach File");
			  
		  }
		
		// The map entry is a placeholder. ConnectionChecker.postData sends a plain GET and never
		// reads the map.
		HashMap<String, String> postDataParams = new HashMap<String, String>();
	     postDataParams.put("na","na");
		new ConnectionChecker().execute(postDataParams);
		// The dialog is shown after execute, but onPostExecute runs later on this same main
		// thread, so the dismiss in updateInternetConnectionIcon always comes after show.
		progressInternetConn= new ProgressDialog(this);
		progressInternetConn.setMessage("Checking Internet Connection");
		progressInternetConn.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressInternetConn.setIndeterminate(true);
		progressInternetConn.setProgress(0);
		progressInternetConn.show();	
	     
	     context=this;
	    // The popup is built last, and showPopup needs it to be set.
	    popup=new Popup(context,this);
	}
	///end of onCreate
	
	@Override
	public void valueChanged(String type, String value)
	{
		
	}
	//popup check connection
  public void showPopup(View v) {
	  // Delegates to Popup, which is constructed in onCreate with this activity as its
	  // OnSubmitListener.
	  popup.show(v);
   }
	
  //click check connection
	public void onClickCheckConnection(View view) {
		
		
		
		// Repeats the check made in onCreate. A new dialog is stored in progressInternetConn, and
		// updateInternetConnectionIcon dismisses it when this run finishes.
		HashMap<String, String> postDataParams = new HashMap<String, String>();
	     postDataParams.put("na","na");
		new ConnectionChecker().execute(postDataParams);
		progressInternetConn= new ProgressDialog(this);
		progressInternetConn.setMessage("Checking Internet Connection");
		progressInternetConn.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressInternetConn.setIndeterminate(true);
		progressInternetConn.setProgress(0);
		progressInternetConn.show();
	}
	
	
	//connection checker
	public class ConnectionChecker extends AsyncTask<HashMap<String, String>, Integer, Double>
	{
		/**
		 * Results are written in doInBackground and read in onPostExecute, and AsyncTask makes
		 * these writes visible to the main thread. The reply stays "" if an exception occurs, and
		 * the UI treats that as not connected.
		 */
		String l_strServerConnectionReply="";
		String l_strConnectionSpeed="";
		long l_lngDiffTime,l_lngStartTime,l_lngEndTime;
		 @Override
			protected void onPreExecute() {
		 	}
		 
		 @Override
			protected Double doInBackground(HashMap<String, String>... params1) {
			 
			 // Only the first map is passed on. The return value is always null, so onPostExecute
			 // works from the fields instead.
			 postData(params1[0]);
			 return null;
		 }
		 
		 
		 @Override
			protected void onPostExecute(Double result) {
		 	
			 
			// The checks run in order, and each later match overwrites the earlier label. For
			// example, 2,500 ms gives "Medium", 5,000 ms gives "Slow" and 12,000 ms gives "Not
			// Recommended". A time from 500 ms up gives at least "Medium".
			if(l_lngDiffTime<500)
			{
				l_strConnectionSpeed="Excellent";
			}
			if(l_lngDiffTime>=500)
			{
				l_strConnectionSpeed="Medium";
			}
			if(l_lngDiffTime>4000)
			{
				l_strConnectionSpeed="Slow";
			}
			if(l_lngDiffTime>10000)
			{
				l_strConnectionSpeed="Not Recommended";
			}
			//call function to update UI
			updateInternetConnectionIcon(l_strServerConnectionReply,l_strConnectionSpeed);
			}
		 
		 
		 
		 public void postData(HashMap<String, String> postDataParams) {

				 // Times one HTTPS GET of ConnectionCheck.html. The end time is taken after the
				 // catch blocks, so failed attempts are timed too.
				 String url = server_ipname+"/jsp/ConnectionCheck.html";
				
				 l_lngStartTime=System.currentTimeMillis();
			       try {
			 				URL url1 = new URL(url);
			 				URLConnection urlConn1=url1.openConnection();
			 				if (!(urlConn1 instanceof HttpsURLConnection)) {
			 				    throw new IOException ("URL is not an Http URL");
			 				}
			 				HttpsURLConnection con = (HttpsURLConnection)urlConn1;
			 				try {
			 					// Null key and trust managers make SSLContext use the platform
			 					// defaults. If setup fails, the connection keeps its own default
			 					// socket factory.
			 					SSLContext sslcontext = SSLContext.getInstance("TLS");
			 			      
									sslcontext.init(null, null, new SecureRandom());
								
			 			      con.setSSLSocketFactory(sslcontext.getSocketFactory());
			 			        } 
			 			catch (Exception e1) 
			 			{
							e1.printStackTrace();
			 			}
			 				 
			 	         con.setAllowUserInteraction(false);
			 	         con.setInstanceFollowRedirects(true);
			 	         con.setRequestMethod("GET");
			 	         con.connect();
			 	         // Only HTTP 200 counts as connected. Any other status, a redirect that
			 	         // cannot be followed included, gives "Not Connected".
			 	         int responseCode = con.getResponseCode();

			 	         if(responseCode == HttpsURLConnection.HTTP_OK){ 
			 	        	 l_strServerConnectionReply="Connected";

			 	         }
			 	        else{ 
			 	        	
			 	        	l_strServerConnectionReply="Not Connected"; 
			 	        } 

			 	          if (con!=null){
			 	             con.disconnect();
			 	          }
			 	          

			 	          
			 	     }
			 	     catch (MalformedURLException e) 
			 	     {
			 	          e.printStackTrace();
			 	     } 
			 	     catch (IOException e) 
			 	     {
			 	          e.printStackTrace();
			 	     }
				       l_lngEndTime=System.currentTimeMillis();
				       // The elapsed time covers opening the connection, the TLS handshake and the
				       // wait for the status line.
				       l_lngDiffTime=l_lngEndTime-l_lngStartTime;
			}
		 
		 
		 
	}
	
	//////UI updation////////////////
	public void updateInternetConnectionIcon(String l_strServerConnectionReply,String l_strConnectionSpeed)
	{
		//update connectivity icon here
		//check status 
		ImageView img2 = (ImageView) findViewById(R.id.speedicon);
		// Any reply other than "Connected", including the empty reply left after an exception,
		// hides the speed icon and shows the inactive icon.
		if(l_strServerConnectionReply.equals("Connected"))
		{
			img2.setVisibility(View.VISIBLE);
			ImageView img3 = (ImageView) findViewById(R.id.inactiveicon);
			img3.setVisibility(View.GONE);
    	  ImageView img4 = (ImageView) findViewById(R.id.activeicon);
			img4.setVisibility(View.VISIBLE);
			//check speed 
			if(l_strConnectionSpeed.equals("Excellent"))
			{
				img2.setBackgroundResource(R.drawable.exellentspeed_icn);
				
			}
			
			else if(l_strConnectionSpeed.equals("Medium"))
			{
				
				
				img2.setBackgroundResource(R.drawable.mediumspeed_icn);
				
			}
			else if(l_strConnectionSpeed.equals("Slow"))
			{
				img2.setBackgroundResource(R.drawable.slowspeed_icn);
				
			}
			else
			{
				// Reached for "Not Recommended", which uses the same slow icon as "Slow".
				img2.setBackgroundResource(R.drawable.slowspeed_icn);
			}
		}//if connected
		else
		{
			
			img2.setVisibility(View.GONE);
			
			ImageView img3 = (ImageView) findViewById(R.id.inactiveicon);
			img3.setVisibility(View.VISIBLE);
    	  ImageView img4 = (ImageView) findViewById(R.id.activeicon);
			img4.setVisibility(View.GONE);
			
		}
		// Runs in both branches, so the checking dialog always closes once the result is drawn.
		progressInternetConn.dismiss();		
	
	}
	
	///end of connectivity checker
	
	@Override
	public void onResume()
	{
		super.onResume();			
		try
		{
			
			// If the bundle lacks File_Path, getString returns null and new File throws. The empty
			// catch absorbs that.
			Bundle extras = getIntent().getExtras();
			String filepath="";
			if (extras != null) 
			{
				filepath=extras.getString("File_Path");
			}
				
			File file = new File(filepath);
		    long fileSizeInBytes = file.length();
		   
		}
		catch(Exception e1)
		{
			
		}
	}
	
	//on click take picture
	public void onClickTakePic(View view) {
		
		//call camera activity
		Intent cameraintent=new Intent(getBaseContext(),PhotoIntentV3Activity.class);
		// Request code 0 equals GALLERY_INTENT_CALLED, so onActivityResult reads the camera's
		// File_Path extra in the gallery branch.
		startActivityForResult(cameraintent,0);
		
	}
	
	//click view picture
	public void onClickViewPic(View view) {
		// l_strTakePicFilePath is set by the camera result and also by the API 19+ picker branch,
		// so a browsed image can be viewed as well.
		if(l_strTakePicFilePath==null||l_strTakePicFilePath.equals(""))
		{
			Toast.makeText(getApplicationContext(), "Please Take Picture", Toast.LENGTH_LONG).show();
		}
		else
		{
			showimageonpopup(l_strTakePicFilePath);
		}
	}
	
	//show image on pop up
	private void showimageonpopup(final String m_strFilepath)
    {
		// Any exception while building the dialog skips the preview without a message.
		try
		{
		AlertDialog.Builder alertBuider = new AlertDialog.Builder(FileSubmitActivity.this);

        
        		// The only button is labelled Cancel. Its empty handler just lets the dialog
        		// close.
        		alertBuider.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
        			public void onClick(DialogInterface arg0, int arg1) {
        				
        			}
        		});
        		
        		
        		
        		final AlertDialog dialog = alertBuider.create();
        		View dialogView = getLayoutInflater().inflate(R.layout.pop_upimage, null);
        		ImageView myImage=(ImageView)dialogView.findViewById(R.id.goProDialogImage);
        		
        		// The first decode is for display. onShow decodes the file again to read its size.
        		myImage.setImageBitmap(BitmapFactory.decodeFile(m_strFilepath));
        		dialog.setView(dialogView);
        		// Window features must be requested before the dialog is shown, so this comes
        		// before dialog.show.
        		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        		
        		
        		//scale the image to the view width, keeping its aspect ratio
        		 dialog.setOnShowListener( new DialogInterface.OnShowListener() 
	    		 {

	    		     @Override
	    		     public void onShow(DialogInterface dialog1) 
	    		     {
	    		    	 
	    		    	ImageView myImage = (ImageView) dialog.findViewById(R.id.goProDialogImage);
	    		    	
	    		    	
	    		    	Bitmap myBitmap = BitmapFactory.decodeFile(m_strFilepath);
	    		    	// A file that does not decode leaves the view at its inflated size.
	    		    	if (myBitmap == null) return;
	    		    	
	    		    	// Keeps the aspect ratio at the view's width. For example, a view 600 px
	    		    	// wide and a bitmap 4000 by 3000 give a factor of 0.75, so height is 450
	    		    	// and the params become 600 by 450.
	    		    	float dpi=myImage.getWidth();
	    		    	float height=myBitmap.getHeight();
	    		    	float width=myBitmap.getWidth();
	    		    	float factor=height/width;
	    		    	height=dpi*factor;
	    		    	
	    		    	width=dpi;
	    		    	myImage.setLayoutParams(new LinearLayout.LayoutParams(Math.round(width), Math.round(height)));
	    		    	
	    		    }
	    		 } );
        		dialog.show();
        		
		}
		
		catch(Exception e)
		{
			
		}
		
        
    }

	///click submit response
	@SuppressLint("NewApi")
	public void onClickSubmitResponse(View view) {
		//read from screen
		if(l_strCalledForFilePath.equals("True"))
		{
			//called for file path data store
			SharedPreferences settings=getSharedPreferences(PREFS_NAME, 0);
			// In attach-only mode the path and size go back through the keys TicketLogFilePath and
			// TicketLogFileSize rather than a result intent. commit writes synchronously, before
			// finish. No check is made here, so an empty path is saved as "".
			SharedPreferences.Editor editor=settings.edit();
			editor.putString("TicketLogFilePath",l_strFilePathName);
			editor.putString("TicketLogFileSize",l_strFileSize);
			editor.commit();
			finish();
			
		}
		else
		{
		EditText tktid=(EditText)findViewById(R.id.tktid);
		String m_strTicketID=tktid.getText().toString();
		// The ticket field is hidden but holds the ID set in onCreate. Only an empty value is
		// rejected.
		if(m_strTicketID!=null&&m_strTicketID.length()==0)
		{
		   Toast.makeText(getApplicationContext(), "Please enter proper Ticket ID", Toast.LENGTH_LONG).show();
		   return;
		}
		Spinner spinSelectFileType=(Spinner)findViewById(R.id.spinSelectFileType);
		// An empty adapter, when the local table has no rows, has no selected item.
		if(spinSelectFileType.getSelectedItem()==null)
		{
			 Toast.makeText(getApplicationContext(), "Please select File/Picture Type", Toast.LENGTH_LONG).show();
			 return;
		}
		String l_strSpin_FileType = spinSelectFileType.getSelectedItem().toString();
		 // An empty spinner is stopped above. The placeholder row is recognised by its text,
		 // since MyData.toString returns typevalue.
		 if(l_strSpin_FileType.equals("Select"))
		   {
			 Toast.makeText(getApplicationContext(), "Please select File/Picture Type", Toast.LENGTH_LONG).show();
			 return; 
		   }////////////////
		
		// The path is set only by onActivityResult, so a picker that was never used or that failed
		// stops here.
		if(l_strFilePathName.equals(""))
	 	   {
	 		  Toast.makeText(getApplicationContext(), "Please Attach File", Toast.LENGTH_LONG).show();
	 	      return; 
	 	   }
		
		//clear server reply
		
		ServerReplyStore("");
		
		EditText tktid1=(EditText)findViewById(R.id.tktid);
		String m_strTicketID1=tktid1.getText().toString();
		
		
		
		// A fresh number is generated for this request. It is sent as imei.
		String m_strIMEI=""+RandomNumberGeneration.GetRandomNumber(this);
		
		// The argument order must match the indices read in doInBackground: imei, ticket, path,
		// type id, subticket flag. The type id comes from the spinner listener.
		new SendResponseAsyncTask().execute(m_strIMEI,m_strTicketID1,l_strFilePathName,l_strFileTypeID,l_strSubTicketFlag);
		}
	}
	
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double>{

		/**
		 * l_strFileTypeID and l_strSubTicketFlag shadow the activity fields of the same names.
		 * postData reads these copies.
		 */
		String m_strIMEI="",m_strTicketID="",m_strFilePathName="",l_strFileTypeID="",l_strSubTicketFlag="";
		/**
		 * Progress runs from 0 to 100. It goes to 40 before the upload, to 90 once the body is
		 * written, and to 100 at the end.
		 */
		int myProgress;

		@Override
			protected void onPreExecute() {
		 		
				myProgress = 0;
		 	}
		 
		 @Override
			protected Double doInBackground(String... params) 
		 {
			 
			  
				  // do the long operation here
				  
				   while (myProgress < 40) {
				    // Each of the first 40 steps waits 100 ms, so the bar reaches 40 about four
				    // seconds before any network work begins.
				    myProgress++;
				    publishProgress(myProgress);
				    SystemClock.sleep(100);
				   }
				   
				   m_strIMEI=params[0];
				   m_strTicketID=params[1];
				   m_strFilePathName=params[2];
				   l_strFileTypeID=params[3];
				   l_strSubTicketFlag=params[4];
				   if(l_strFileTypeID.equals(""))
				   {
					   // An empty type id, when no spinner item was ever selected, is sent as "0".
					   l_strFileTypeID="0";
				   }
				   // postData builds the request from the fields set above, not from its argument.
				   postData(params[0]);
				   return null;
				  
		 }
		 
		 
		 @Override
			protected void onPostExecute(Double result) {
		 	
			 //after upload show server reply and parse action on it
			 if(!l_strServerReply.equals(""))
			 {
				 // Skipped only when the parsed reply is empty. A failed upload sets "Error
				 // Connecting Server", so it still reaches ServerReplyAction.
				 ServerReplyAction(l_strServerReply);
			 }	 
			
			}
		 
		 
		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the main thread, so the bar can be updated directly.
			progressBar.setProgress(values[0]);
		}
		
		
		 public void postData(String valueIWantToSend) 
		 {
				String twoHyphens = "--";
				// The boundary embeds the current time between asterisks. The same string must
				// appear in the Content-Type header and in every part delimiter below.
				String boundary = "*****"+Long.toString(System.currentTimeMillis())+"*****";
				
				String lineEnd = "\r\n";
				int bufferSize;
				byte[] buffer;
				
			
				// The file is read in chunks of at most 1 MiB (1,048,576 bytes).
				int maxBufferSize = 1 * 1024 * 1024; 
				 
				   //request parameter
					  String m_strInputParameter="action=submit"+"&imei="+m_strIMEI+"&ver="+app_version+"&m_strTicketID="
							  +m_strTicketID+"&FileCategoryID="+l_strFileTypeID+"&subticketflag="+l_strSubTicketFlag;
				
				   //for name
				  
				  String src=m_strFilePathName;
				  // The file name sent is the text after the last '/'. A path with no slash sends
				  // the whole path.
				  String[] separated = src.split("/");
				  int l=separated.length;
				  FileInputStream fileInputStream = null;
				  DataOutputStream dos = null;
				  
				 try 
				 {
					 
					 File sourceFile = new File(m_strFilePathName);
					 final long bytesAvailable;
					
					 fileInputStream = new FileInputStream(sourceFile);
				 	  
		 	
				      // Use a post method.
					 
					 HttpsURLConnection con = null;
					 URL url = null;
					 String urlServer=server_ipname+"/MobileDeviceFileupload.do";
					 
				     url = new URL(urlServer);
		 			  con = (HttpsURLConnection)url.openConnection();
		 			  
		 			  try {
		 				SSLContext sslcontext = SSLContext.getInstance("TLS");
		 			      
								sslcontext.init(null, null, new SecureRandom());
							
		 			      con.setSSLSocketFactory(sslcontext.getSocketFactory());
		 			        } 
		 			catch (Exception e1) 
		 			{
						e1.printStackTrace();
		 			}
		 	
					
				     con.setDoInput(true); 
				     con.setDoOutput(true); 
				     con.setUseCaches(false); 
				     con.setRequestMethod("POST"); 
				     con.setRequestProperty("Connection", "Keep-Alive"); 
				     con.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0"); 
				     con.setRequestProperty("Content-Type","multipart/form-data; boundary="+boundary);
				     
				     dos = new DataOutputStream( con.getOutputStream() );
				     dos.writeBytes(twoHyphens + boundary + lineEnd); 
				     dos.writeBytes("Content-Disposition: form-data; name=\"thefile\"; filename=\"" 
				                                                  +separated[l-1] +"\"" + lineEnd); 
				    dos.writeBytes("Content-Type: "+"image/jpeg" + lineEnd);
				    dos.writeBytes("Content-Transfer-Encoding: binary" + lineEnd); 
				     
		 			
				     
				    dos.writeBytes(lineEnd);
				    bytesAvailable = fileInputStream.available();
				    // The first chunk size comes from available(). For example, a 300,000-byte
				    // file gives a 300,000-byte buffer, and a 3 MB file gives 1 MiB.
				    bufferSize = Math.min((int) bytesAvailable, maxBufferSize);
					buffer =new byte[bufferSize];
				    
				    int bytesRead = fileInputStream.read(buffer, 0,bufferSize);
		 			
		 			
				    // Each pass recomputes the chunk size from what the stream still reports as
				    // available, then reads again. The loop ends when read returns 0 or -1.
				    while (bytesRead > 0)
		 			{

				    	
						dos.write(buffer, 0, bufferSize);
						bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
						bytesRead = fileInputStream.read(buffer, 0, bufferSize);
		 			}
		 			
		 			
		 			dos.writeBytes(lineEnd);
		 			
		 			//for parameter
		 			String[] separated_para = m_strInputParameter.split("&");
			        
			         // Each name=value pair becomes its own text/plain part. For example,
			         // "action=submit" becomes a part named action with the body submit. The -1
			         // limit keeps a trailing empty value, so "ver=" gives an empty body instead
			         // of an out-of-range index.
			         int l1=separated_para.length;
			         for(int i=0;i<l1;i++)
			         {
			        	 dos.writeBytes(twoHyphens + boundary + lineEnd); 
			        	
			        	 String src1=separated_para[i];
						  String[] separated1 = src1.split("=", -1);
						 
			        	 
			        	   dos.writeBytes("Content-Disposition: form-data; name=\"" 
			                       + separated1[0] +"\"" + lineEnd); 
			         dos.writeBytes("Content-Type: "+"text/plain" + lineEnd);
					    dos.writeBytes(lineEnd); 
				   
				    dos.writeBytes(separated1[1]);
				    dos.writeBytes(lineEnd); 
				     
			         }//for params
			         
			         // The closing delimiter has two extra hyphens, which end the multipart body.
			         dos.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd); 
			         // The bar jumps from 40 to 90 without delay once the body is written.
			         while(myProgress<90)
			          {
			     	   myProgress++;
			     	   publishProgress(myProgress);
			          }
				    // getInputStream sends the request and waits for the reply. An error status
				    // throws, which leads to the catch below and "Error Connecting Server".
				    InputStream is = con.getInputStream();
				    // retrieve the response from server
				    String m_strServerReply=convertStreamToString(is);
		 			 
				   fileInputStream.close();
				   is.close();

				   dos.flush();
				   dos.close();
				  
				   
				 String l_strServerMessage="";
					if (con!=null)
					{
						con.disconnect();
					}

							try {
								 // Expects {"results":[{"Reply":...}]}. When there are several
								 // elements, the last Reply wins. Malformed JSON leaves the
								 // message empty.
								 JSONObject jsonRootObject = new JSONObject(m_strServerReply);

								JSONArray jsonArray = jsonRootObject.getJSONArray("results");

								
								for (int i = 0; i < jsonArray.length(); i++) 
								{
									l_strServerMessage = jsonArray.getJSONObject(i).getString("Reply");
									
								}
									
							} catch (JSONException e) 
							{
								e.printStackTrace();
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
				        // Stored in the activity field for onPostExecute to read.
				        l_strServerReply=l_strServerMessage;

				 }
				 catch (Exception e)
				 {		
					
					 Log.e("MultipartRequest","Multipart Form Upload Error");
		 			 e.printStackTrace();
		 			 // This fixed text is stored so that ServerReplyAction still reports the
		 			 // failure.
		 			 l_strServerReply="Error Connecting Server";
		 			 try { if (fileInputStream != null) fileInputStream.close(); } catch (IOException e2) { }
		 			 try { if (dos != null) dos.close(); } catch (IOException e2) { }
				 }
				 
				 // The bar always ends at 100, whether the upload succeeded or failed.
				 while(myProgress<100)
		          {
		     	   myProgress++;
		     	   publishProgress(myProgress);
		          }
		 	
		 }
		 
		 private String convertStreamToString(InputStream is) 
		 	{
		         
		       // Lines are joined with no separator, which is enough for a JSON reply. The stream
		       // is closed in finally.
		       BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		       StringBuilder sb = new StringBuilder();

		       String line = null;
		       try {
		           while ((line = reader.readLine()) != null) 
		           {
		               sb.append(line);
		           }
		       } catch (IOException e) 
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
		

	



		public void ServerReplyStore(String l_strServerReply)
		{
			// Updates both the on-screen label and the "ServerReplyStoreFileUpload" preference.
			// onClickSubmitResponse calls it with "" to clear both before an upload.
			SharedPreferences settings=getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor=settings.edit();
			TextView lblServerReply=(TextView)findViewById(R.id.lblServerReply);
			lblServerReply.setText("Last Server Reply: "+l_strServerReply);
			editor.putString("ServerReplyStoreFileUpload",l_strServerReply);
			editor.commit();
			
		}


		///server reply action
		public void ServerReplyAction(String l_strReply)
		{
			// The raw reply is stored before the checks below rewrite the message.
			ServerReplyStore(l_strReply);
			SharedPreferences settings=getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor=settings.edit();
			
			if(l_strServerReply.equals(""))
			{
				// The checks read the field. onPostExecute passes that same field as the argument,
				// so both start with the same value.
				l_strServerReply="Error Connecting Server, Check internet connection";
				
			}
			// "UpdateApp" marks the device unregistered, stops upgpservice and replaces the shown
			// text with "Please Update Application".
			if(l_strServerReply.equals("UpdateApp"))
			{
				//set registration status to unregistered
				editor.putString("RegisterStatus","UnRegistered");
				editor.commit();
				
				stopService(new Intent(this, upgpservice.class));
				l_strServerReply="Please Update Application";
			}
			// "Unregister" does the same but shows the server's text unchanged.
			if(l_strServerReply.equals("Unregister"))
			{
				//set registration status to unregistered
				editor.putString("RegisterStatus","UnRegistered");
				editor.commit();
				
				stopService(new Intent(this, upgpservice.class));
				
			}
			// Any non-empty reply, including the error text, opens the engineer menu. CLEAR_TOP
			// with SINGLE_TOP reuses an existing instance and removes the activities above it.
			if(!l_strReply.equals(""))
			{
				//send to engineer menu if reply from server after uploading file
				Intent engineermenu_intent=new Intent(this,EnggMenuActivity.class);
				engineermenu_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(engineermenu_intent);
				
			}
			
			//show reply
			CharSequence msg = l_strServerReply;
			// The toast shows the possibly rewritten field, not the raw argument.
			Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
			
		}
		
		/////sqlite related functions
		public float addRecordToDB(String TypeID,String TypeValue,String TableName)
		{
			// Opens a database helper for every record. The return value is always 0.
			SQLConCMDBMasters entry = new SQLConCMDBMasters(FileSubmitActivity.this);
			entry.open();
			entry.addRecord(new SQLDataMasters(TypeID, TypeValue), TableName);
			return 0;
		}
		
		public float DeleteFromDB(String TableName)
		{
			// Clears every row of the named table. It returns 0 regardless of outcome.
			SQLConCMDBMasters entry = new SQLConCMDBMasters(FileSubmitActivity.this);
			entry.open();
			entry.deleteAllRecords(TableName);
			return 0;
		}
		
		//for file type master
		
		private class GetMastersDataAsyncTask extends AsyncTask<String, Integer, Double>{

			/**
			 * The table name comes from params[1]. It is used both as the request criteria and as
			 * the local table to refill.
			 */
			String m_strIMEI="",m_strTableName="";
			int myProgress;

			@Override
				protected void onPreExecute() {
			 		
					myProgress = 0;
					
			 	}
			 
			 @Override
				protected Double doInBackground(String... params) 
			 {
				  
				   
				   m_strIMEI=params[0];
				   m_strTableName=params[1];
				   postData(params[0]);
				   return null;
				  
			 }
			 
			 
			 @Override
				protected void onPostExecute(Double result) {
			 	
				// Refills the spinner on the main thread once the table has been updated.
				PopulateSpinner(m_strTableName);
				
				}
			 
			 
			@Override
			protected void onProgressUpdate(Integer... values) 
			{
				progressBar.setProgress(values[0]);
			}
			
			 /**
			  * Posts criteria, imei and ver to MDQueryLimitedMasters.do, then replaces the local
			  * table with the FileType list from the reply.
			  */
			 public void postData(String valueIWantToSend) 
			 {
				 String url = "";
				 //get custom server ip
				 url=server_ipname+"/MDQueryLimitedMasters.do";
				 
				 String serverreply="";
				 try {
				 //for post request
				 
				 
				 HashMap<String, String> postDataParams=new HashMap<String, String>();
					 postDataParams.put("criteria",m_strTableName);
					 postDataParams.put("imei",m_strIMEI);
					 postDataParams.put("ver",app_version);
				
					 URL urlobj = new URL(url);

				       HttpsURLConnection   conn = 
				                      (HttpsURLConnection)  urlobj.openConnection();
				   
				    try {
				    	SSLContext sslcontext = SSLContext.getInstance("TLS");
			      
							sslcontext.init(null, null, new SecureRandom());
						
				      conn.setSSLSocketFactory(sslcontext.getSocketFactory());
				    }
						       
				    catch (Exception e1) 
					{
						e1.printStackTrace();
					}
			      // Connect and read each time out after 15 seconds, and the IOException catch
			      // below absorbs the timeout.
			      conn.setReadTimeout(15000);
			      conn.setConnectTimeout(15000);
			      conn.setRequestMethod("POST");
			      conn.setDoInput(true);
			      conn.setDoOutput(true);
			
			      OutputStream os = conn.getOutputStream();
			      BufferedWriter writer = new BufferedWriter(
			              new OutputStreamWriter(os, "UTF-8"));
			      writer.write(new CommonUtils().getPostDataString(postDataParams));
			
			      writer.flush();
			      writer.close();
			      os.close();
			
			      int responseCode=conn.getResponseCode();

			      
			         try 
					 {

					     // A status other than 200 leaves the reply empty, so the JSON parse below
					     // throws and the local table is kept.
					     if (responseCode == HttpsURLConnection.HTTP_OK) 
					     {
					    	 
					         BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));      
					             
					         String line;
					         while ((line=br.readLine()) != null) {
					         	
					            serverreply+=line;
					     		
					        }
					         br.close();
					           
					     }
					     else 
					     {
					            
					    	 serverreply="";
					    	
					     }
					     
					     if (conn!=null){
				             conn.disconnect();
				          }
					     
					     
					  
					 }
						
					 catch (Exception e1) 
				     {
						 Log.e("log_tag", "Error converting result "+e1.toString());
				     }
					 
					//insert all records into database
					String l_strReply="";
							
							try 
							{
								 // Expects
								 // {"FileType":[{"typeid":...,"typevalue":...}],"Reply":...}.
								 JSONObject jsonRootObject = new JSONObject(serverreply);
								
								 
								 JSONArray jsonArray = jsonRootObject.getJSONArray("FileType");
								 // The table is cleared only after the FileType array parses. An
								 // element missing typeid or typevalue stops the loop there,
								 // keeping only the earlier rows.
								 DeleteFromDB(m_strTableName);
								for (int i = 0; i < jsonArray.length(); i++) 
								{
									addRecordToDB(""+jsonArray.getJSONObject(i).getString("typeid"), ""+jsonArray.getJSONObject(i).getString("typevalue"), m_strTableName);
									
									
								}
								// Reply is read after the rows are saved, so a missing Reply still
								// keeps the new rows but leaves l_strReply empty.
								l_strReply = jsonRootObject.getString("Reply");
								
							} catch (JSONException e) 
							{
								e.printStackTrace();
							} catch (ParseException e1) {
								e1.printStackTrace();
							}
							   if(!l_strReply.equals(null))
								 {
								   // l_strReply is never null here, so this always runs. It sets
								   // the shared field to the parsed Reply or to an empty string.
								   l_strServerReply=l_strReply;	 
								}
							   
				 
				 }catch (ClientProtocolException e1) {
					 
				 }
				 catch (IOException e2) {
					 
				 }
			
			 }
			 
			 
			 
		}
		
		
		
		private void PopulateSpinner(String Criteria)
		{
			
		Spinner spinSelectFileType;
			
			spinSelectFileType=(Spinner)findViewById(R.id.spinSelectFileType);
			
			
			
			SQLConCMDBMasters entry = new SQLConCMDBMasters(FileSubmitActivity.this);
    		entry.open();
    		// Reads rows for the given table name. Column 0 is taken as the type id and column 1
    		// as the display text.
    		Cursor c =entry.readEntry(Criteria);
    		
    		
    		
    		int l=c.getCount();
    		
    		// An empty table gives an empty spinner. Its selected item is then null, which
    		// onClickSubmitResponse rejects.
    		MyData[] dropdowm_values = new MyData[l];
    		for(int i=0;i<l;i++)
    		{
    			String typeid=c.getString(0);
    			String typevalue=c.getString(1);
    			
    			dropdowm_values[i]=new MyData(typeid,typevalue);
    			
    			
    			
    			c.moveToNext();
    		}
    		c.close();
    		entry.close();
    		 // ArrayAdapter shows each item's toString, which is its typevalue.
    		 ArrayAdapter<MyData> adapter=new ArrayAdapter<MyData>(this, android.R.layout.simple_spinner_item, dropdowm_values);
	           adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	           spinSelectFileType.setAdapter(adapter);
	           
	           spinSelectFileType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	   			@Override
	   			public void onItemSelected(AdapterView<?> arg0, View arg1,
	   					int arg2, long arg3) 
	   			{
	   				// The position indexes the same array the adapter was built from, so the row
	   				// and the data always match.
	   				MyData mydata=   dropdowm_values[arg2];
	   			     String Company_ID=	mydata.getTypeid();
	   			     String Company_value=mydata.getTypevalue();
	   			     spinnerCommonListner(Company_ID,Company_value,Criteria);
	   			}

	   			@Override
	   			public void onNothingSelected(AdapterView<?> arg0) {
	   				
	   				
	   			}
	   		});
		        
			
		}
		
		
		private void spinnerCommonListner(String TypeID,String Value,String SpinCriteria)
		{
			// Only the id is kept. The value and criteria are ignored.
			l_strFileTypeID=TypeID;
			
		}
		
		/**
		 * Pairs a type id with its display text. toString returns the text, which is what the
		 * spinner shows and what onClickSubmitResponse compares with "Select".
		 */
		class MyData {
			String typevalue;
			String typeid;
			
			public MyData(String typeid, String typevalue) 
			{
				this.typevalue = typevalue;
				this.typeid=typeid;
				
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
			
			

			@Override
			public String toString() 
			{
				return typevalue;
			}
		}
		
		//////////////on click file upload////////////////
		public void onClickFileUpload(View view1) 
		{
			
			
		 // Below API 19 the gallery picker returns with code 0 and its content URI is resolved by
		 // getPath. From API 19 the document picker, limited to image/jpeg, returns with code 1.
		 if (Build.VERSION.SDK_INT < 19) 
	        {
		    	Intent intentfile = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(Intent.createChooser(intentfile, "Select File"), 0);
	        }
		 else 
		 {
			 	Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
				intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
				// Asks for read access to the chosen document, including a grant that can be
				// persisted.
				intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/jpeg");
				startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED);
	        }
		 
		 
		}
		//for pdf
		//////////////on click file upload////////////////
			public void onClickDocFileUpload(View view1) 
			{
				
				
			    // Below API 19 this opens the same image picker as onClickFileUpload. PDFs can
			    // only be chosen from API 19 up.
			    if (Build.VERSION.SDK_INT < 19) 
			        {
				    	Intent intentfile = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
						startActivityForResult(Intent.createChooser(intentfile, "Select File"), 0);
			        }
				 else 
				 {
					 	Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
						intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
						intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
						intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("application/pdf");
						startActivityForResult(intent, GALLERY_KITKAT_INTENT_CALLED);
			        }
				 
				 
				}
		
		///////////on activity result
		@SuppressLint("NewApi")
		public void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			super.onActivityResult(requestCode, resultCode, data);
	        // Cancelled results and results without an intent change nothing, and no label or
	        // message is updated.
	        if (resultCode != RESULT_OK)
	            return;

	        if (data == null)
	            return;
	        
	        // Code 0 covers both the camera and the old picker. A picker result has no File_Path
	        // extra, so new File(null) throws and the first block is skipped. A camera result with
	        // no data URI makes getPath throw, so l_strFilePathName keeps the camera path.
	        if (requestCode == GALLERY_INTENT_CALLED) 
			{
	        	
	            Uri selectedFile = data.getData();
	            
				try
				{
					l_strTakePicFilePath=data.getStringExtra("File_Path");
					File f = new File(l_strTakePicFilePath);
		    	    TakePicfilenamefordisplay=f.getName();
		    	    Browsefilenamefordisplay="";
		    	    l_strFilePathName=l_strTakePicFilePath;
				}
				catch(Exception e)
				{
					
				}
	    	    try
	    	    {
		    	    l_strFilePathName=getPath(this, selectedFile);
					File f1 = new File(l_strFilePathName);
		    	    Browsefilenamefordisplay=f1.getName();
					
	    	    }
	    	    catch(Exception e3)
				{
					
				}
				
				
			}
	        
	        else if (requestCode == GALLERY_KITKAT_INTENT_CALLED) 
	 		{
	            
	     		try
	     		{
	     			Uri selectedImageUri = data.getData();
	     			
	     			// The resolved path fills both the camera path and the upload path, so
	     			// onClickViewPic can preview it.
	     			l_strTakePicFilePath=GetURIPath.getPath(this, selectedImageUri);
		    	    l_strFilePathName=l_strTakePicFilePath;
	     			File f1 = new File(l_strTakePicFilePath);
		    	    Browsefilenamefordisplay=f1.getName();
		    	    
	     		}
	     		catch (SecurityException e) 
				{
					
				}
					 catch (Exception e) 
					{
					e.printStackTrace();
				}
				
	     		
	     	}	
	        
	        
	        TextView lblfilename=(TextView)findViewById(R.id.lblfilename);
		    TextView lblfilesize=(TextView)findViewById(R.id.lblfilesize);
		    
		    // A camera result clears Browsefilenamefordisplay; otherwise the names are only ever
		    // set, so a name from an earlier result still counts here.
		    if(!TakePicfilenamefordisplay.equals("") && l_strTakePicFilePath!=null)
		    {
		    	lblfilename.setText("File/Picture Name: "+TakePicfilenamefordisplay);
		    	 File file = new File(l_strTakePicFilePath);
				    long fileSizeInBytes = file.length();
				   
				    
					// Integer division by 1000. For example, 1,536,999 bytes shows as 1536kb, and
					// files under 1000 bytes show 0kb.
					fileSizeInBytes=fileSizeInBytes/1000;
				    lblfilesize.setText("File/Picture Size: "+fileSizeInBytes+"kb");
				    
				    l_strFilePathName=l_strTakePicFilePath;
				    
				    
				    l_strFileSize=fileSizeInBytes+"kb";
		    }
		    // Checked after the camera name, so when both names are set the label shows the
		    // browsed name and the size of l_strFilePathName.
		    if(!Browsefilenamefordisplay.equals(""))
		    {
		    	lblfilename.setText("File/Picture Name: "+Browsefilenamefordisplay);
		    	
		    	File file = new File(l_strFilePathName);
			    long fileSizeInBytes = file.length();
			   
			    
				fileSizeInBytes=fileSizeInBytes/1000;
			    lblfilesize.setText("File/Picture Size: "+fileSizeInBytes+"kb");
				
				l_strFileSize=fileSizeInBytes+"kb";
		    }
		    
		    if(Browsefilenamefordisplay.equals("") && TakePicfilenamefordisplay.equals(""))
		    {
		    	// Shown when no name could be resolved, such as when the path lookup threw.
		    	CharSequence msg = "Cannot access file from storage due to security";
				Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
		    }
	      
		}
		//////end on activity result

		
		
		
		
		@SuppressLint("NewApi")
		public static String getPath(final Context context, final Uri uri)
				throws URISyntaxException 
				{

					// Content URIs are queried for the _data column, and file URIs return their
					// path. Any other scheme, an empty cursor or any exception returns null.
					if ("content".equalsIgnoreCase(uri.getScheme())) {
						String[] projection = { "_data" };
						Cursor cursor = null;
					 
						try {
							cursor = context.getContentResolver().query(uri, projection, null,
									null, null);
							// Throws when the provider has no _data column. The catch turns that
							// into a null result.
							int column_index = cursor.getColumnIndexOrThrow("_data");
							if (cursor.moveToFirst()) {
								return cursor.getString(column_index);
							}
						} catch (Exception e) {
							// Eat it
						} finally {
							// The cursor is closed whether the lookup succeeds or fails.
							if (cursor != null) cursor.close();
						}
					}
					else if ("file".equalsIgnoreCase(uri.getScheme())) {
						return uri.getPath();
					}
						return null;
				}
	

}
