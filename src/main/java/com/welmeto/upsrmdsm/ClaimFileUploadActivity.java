/*
 * Lets a user attach one image to a claim and upload it over HTTPS as a multipart form. onCreate
 * reads the server base URL, app version and logo path from shared preferences, and shows the
 * claim ID: the Claim_ID extra if one is given, otherwise the stored TicketID. Taking a picture
 * and browsing for a file both return through onActivityResult, which sets l_strFilePathName.
 * Submitting runs SendResponseAsyncTask, whose postData writes the file and form fields and leaves
 * the server's reply in l_strServerReply. onPostExecute then shows that reply, stores it, and acts
 * on it.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClaimFileUploadActivity extends Activity {

	/**
	 * Same preferences file as the claim menu screen, so LocalImgUrl holds the same value in both.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	ProgressBar progressBar;
	/**
	 * Used for both the camera launch and the gallery chooser, so onActivityResult cannot tell
	 * them apart by code and instead looks at which result data is present.
	 */
	private static final int FILE_SELECT_CODE = 0;
	SharedPreferences settings;
	/**
	 * Path handed to the upload task; it is the browsed file's path, or the camera picture's path
	 * once a picture name is known.
	 */
	String l_strFilePathName = "";
	String l_strTakePicFilePath = "";
	/**
	 * Written by postData on the worker thread and read in onPostExecute on the UI thread;
	 * postData assigns it on every path, success or exception.
	 */
	String l_strServerReply = "";
	String server_ipname = "";
	String app_version = "";
	String TakePicfilenamefordisplay = "";
	String Browsefilenamefordisplay = "";
	String l_strLocImgurlFromInternalstorage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_claim_file_upload);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
		try 
		{
			// The URL is later joined with /MDClaim.do in postData, so it is expected to carry the
			// scheme and host.
			server_ipname=settings.getString("CustUrl", "");
			app_version=settings.getString("Appver", "");
			l_strLocImgurlFromInternalstorage=settings.getString("LocalImgUrl", "");
			
			ImageView ivCustLogoimg=(ImageView)findViewById(R.id.logo);
	        File imgFile = new  File(l_strLocImgurlFromInternalstorage);
	        // Falls back to the bundled logo when no file exists at the stored path.
	        if(imgFile.exists()){
	            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	            ivCustLogoimg.setImageBitmap(myBitmap);}
	        else
	        {
	        	ivCustLogoimg.setImageResource(R.drawable.unopoint_logo);
	        }
		} 
		catch (Exception ex){}
		
		progressBar = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
		progressBar.setProgress(0);
		
		
		String l_strRegisteredTicketID=settings.getString("TicketID", "");
		String l_strTicketIDFromMyView="";
		
		Bundle extras = getIntent().getExtras(); 
		// The extra replaces the stored ID; if the bundle lacks Claim_ID, getString returns null
		// and submitting then sees empty text.
		if(extras !=null)		
		{
			l_strTicketIDFromMyView= extras.getString("Claim_ID");
			l_strRegisteredTicketID=l_strTicketIDFromMyView;
		}
		
		// The field is hidden but still holds the claim ID, and onClickSubmitResponse reads it
		// back as the value to post.
		EditText tktid=(EditText)findViewById(R.id.tktid);
		tktid.setText(l_strRegisteredTicketID);
		tktid.setVisibility(View.GONE);
		TextView lbltktid=(TextView)findViewById(R.id.lbltktid);
		lbltktid.setText("Claim ID: "+l_strRegisteredTicketID);
		
		Button BtnBrowse=(Button)findViewById(R.id.but_browse);
		BtnBrowse.setFocusable(true);
		BtnBrowse.setFocusableInTouchMode(true);
		BtnBrowse.requestFocus();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		try
		{
			
		 Bundle extras = getIntent().getExtras(); 
		 String l_strFilePathfromActivity="";
		 if(extras !=null)		
			l_strFilePathfromActivity= extras.getString("File_Path");
		try{
		 File file = new File(l_strFilePathfromActivity);
		 long fileSizeInBytes = file.length();
		}
		catch(Exception ex)
			{}
		}
		catch(Exception ex){}
	}

	public void onClickTakePic(View view)
	{
		// The camera screen is expected to return the picture path in the File_Path extra, which
		// onActivityResult reads.
		Intent newIntent = new Intent(getBaseContext(), PhotoIntentV3Activity.class);
		startActivityForResult(newIntent, FILE_SELECT_CODE);
	}

	public void onClickSubmitResponse(View view) 
	{
		String l_Tktid=((EditText)findViewById(R.id.tktid)).getText().toString();

		if(l_Tktid!=null){
			// An empty ID shows the toast and returns before any task starts.
			if(l_Tktid.length()==0 )
			{
				Toast.makeText(getApplicationContext(), 
				"Please enter proper Ticket ID",
				Toast.LENGTH_LONG).show();
				return ;
			}
		}		
		// Clears both the visible and the stored last reply before the new upload.
		ServerReplyStore("");
		
		EditText imeinoField = (EditText) findViewById(R.id.tktid);
		String imeiNo="";	
		String random=""+RandomNumberGeneration.GetRandomNumber(ClaimFileUploadActivity.this);
		SendResponseAsyncTask l_ResendResponse= new SendResponseAsyncTask();
		
		// imeiNo starts empty, so the posted imei value is just the random number as text.
		imeiNo=imeiNo+random;
		
		// Argument order must match doInBackground: imei, claim ID, file path. If nothing was
		// picked the path is empty, FileInputStream fails, and postData reports the error as the
		// reply.
		l_ResendResponse.execute(imeiNo, l_Tktid,l_strFilePathName);
	}

	public void onClickFileUpload(View view) 
	{
	    Intent intent = new Intent();
	    // Only image types are offered, which matches the image/jpeg part header that postData
	    // writes.
	    intent.setType("image/*");
	    intent.setAction(Intent.ACTION_GET_CONTENT);

	    startActivityForResult(Intent.createChooser(intent,
	            "Select File"), FILE_SELECT_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
	    if (requestCode == FILE_SELECT_CODE) 
	    {
	        if (resultCode == RESULT_OK)
	        {
	        	try
	        	{
	        		 // A gallery result has no File_Path extra; new File(null) then throws, and
	        		 // the exception is swallowed.
	        		 l_strTakePicFilePath=data.getStringExtra("File_Path");
	        		 File fileForDisplay = new File(l_strTakePicFilePath);
	        		 TakePicfilenamefordisplay=fileForDisplay.getName();
	        		 
	        	}
	        	catch(Exception ex)
	        	{}
	            
	            // A camera result may carry no URI; getPath then throws on the null, and the catch
	            // below absorbs it.
	            Uri uri = data.getData();
	            File l_file=null;
	            try
	            {
	            	l_strFilePathName=getPath(this, uri);
	            	// A null path becomes empty so that new File and getName still work; the
	            	// displayed name is then empty.
	            	if (l_strFilePathName == null) l_strFilePathName = "";
	            	l_file=new File(l_strFilePathName);
	            	Browsefilenamefordisplay=l_file.getName(); 
	            
	            }
	            catch(Exception ex)
	            {}
	            
	            TextView tvfilename = (TextView)findViewById(R.id.lblfilename); 
	            TextView tvfilesize = (TextView)findViewById(R.id.lblfilesize); 
	            
	            // A known camera picture name takes precedence and redirects the upload path to
	            // that picture.
	            if(!TakePicfilenamefordisplay.equals("")){
	            	 tvfilename.setText("File/Picture Name: "+TakePicfilenamefordisplay);
		             // Integer division truncates, e.g. 2,599 bytes shows as 2kb; a missing file
		             // reports 0.
		             tvfilesize.setText("File/Picture Size: "+ String.valueOf(new File(l_strTakePicFilePath).length() / 1000)+"kb");	
		             l_strFilePathName=l_strTakePicFilePath;  //If takepic path assign that to file path to upload that pic
		             
	            }
	            else{
	            	 tvfilename.setText("File/Picture Name: "+Browsefilenamefordisplay);
		             tvfilesize.setText("File/Picture Size: "+ String.valueOf(new File(l_strFilePathName).length() / 1000)+"kb");
	            }
	           
	           
	        }
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * A content URI is resolved through the _data column of a resolver query, and a file URI maps
	 * straight to its path. Any other scheme, a cursor with no rows, or a failed query gives null.
	 */
	public static String getPath(Context context, Uri uri) throws URISyntaxException 
	{
	    if ("content".equalsIgnoreCase(uri.getScheme())) 
	    {
	        String[] projection = { "_data" };
	        Cursor cursor = null;
            try
            {
            	cursor = context.getContentResolver().query(uri, projection, null, null, null);
            	int column_index = cursor.getColumnIndexOrThrow("_data");
                if (cursor.moveToFirst()) 
                {
                    return cursor.getString(column_index);
                }
            }
            catch (Exception e) 
            {
                // Eat it
            }
            finally
            {
                // Runs even after the early return, so the cursor is always released.
                if (cursor != null)
                    cursor.close();
            }
	    }
	    else if ("file".equalsIgnoreCase(uri.getScheme())) 
	    {
	        return uri.getPath();
	    }
	    return null;
	}
	
	/**
	 * commit writes the reply synchronously, so it is saved before the upload begins.
	 */
	public void ServerReplyStore(String Msg) 
	{
		TextView l_tvServerReplyTokenId=(TextView)findViewById(R.id.lblServerReply);
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);		
		SharedPreferences.Editor editor = settings.edit();
			
		l_tvServerReplyTokenId.setText("Last Server Reply: "+Msg);
		editor.putString("ServerReplyStoreETA",Msg);
		editor.commit();
		
	}
	/**
	 * Acts on l_strServerReply rather than Msg; onPostExecute passes the same value for both.
	 * UpdateApp and Unregister both mark the app UnRegistered and stop upgpservice, and UpdateApp
	 * also swaps the toast text for an update prompt.
	 */
	public void ServerReplyAction(String Msg) 
	{
		ServerReplyStore(Msg);
		
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);		
		SharedPreferences.Editor editor = settings.edit();
		if(l_strServerReply.equals(""))
			l_strServerReply="Error Connecting Server, Check internet connection";
		if (l_strServerReply.equals("UpdateApp")) 
		{
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			Intent upgpserviceintent = new Intent(this, upgpservice.class);
			stopService(upgpserviceintent);
			l_strServerReply = "Please Update Application";
		}
		if (l_strServerReply.equals("Unregister")) 
		{
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			Intent upgpserviceintent = new Intent(this, upgpservice.class);
			stopService(upgpserviceintent);
		}
		Toast.makeText(ClaimFileUploadActivity.this,l_strServerReply,Toast.LENGTH_LONG).show();
			
	}

	/**
	 * Progress is not tied to bytes sent: it counts to 40 before the upload and on to 100
	 * afterwards.
	 */
	private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double>
	{
		String m_strIMEI="";
		String m_strTicketID="";
		String m_strFilePathName="";
		int myProgress;
		@Override
		protected void onPreExecute() 
		{
			myProgress = 0;
        }
		
		@Override
		protected Double doInBackground(String... Param) 
		{
			while (myProgress < 40) 
            {
                   myProgress++;
                   publishProgress(myProgress);
            }
			// These are stored in fields because postData builds the request from the fields, not
			// from its argument.
			m_strIMEI=Param[0];
			m_strTicketID=Param[1];
			m_strFilePathName=Param[2];
			postData(Param[0]);
			return null;
		}
		
		@Override
		protected void onPostExecute(Double result) 
		{
			while (myProgress < 100) 
            {
                   myProgress++;
                   publishProgress(myProgress);
            }
			// An empty reply means no Reply value was parsed, and then nothing is shown.
			if (!l_strServerReply.equals("")) 
				ServerReplyAction(l_strServerReply);
        }
		
		@Override
	    protected void onProgressUpdate(Integer... progress) 
		{
			progressBar.setProgress(progress[0]);
	    }
		
		public void postData(String postmessage) 
		{
			String l_strPostMessage="action=fileupload"+"&imei="+m_strIMEI+"&ver="+app_version+"&ClaimID="+m_strTicketID;
			
			// The current time makes the boundary vary per request, so it is unlikely to appear
			// inside the file bytes.
			String boundary =  "*****"+Long.toString(System.currentTimeMillis())+"*****";
	
			// index of the last path segment (the file name)
			int discrete=0;
			// Example: /sdcard/DCIM/a.jpg splits into "", sdcard, DCIM and a.jpg, so discrete ends
			// at 3 and the part's filename is a.jpg.
			String filenamesplit[] = m_strFilePathName.split("/");
			for (String retval: filenamesplit)
			{
				discrete=discrete+1;
			}
			discrete=discrete-1;
			
		  // Caps each read, and so each buffer, at 1 MiB.
		  int maxBufferSize = 1024*1024;
		  FileInputStream fileInputStream = null;
		  DataOutputStream request = null;
		  HttpsURLConnection connection = null;
		    try
			{ 
		    	File sourceFile = new File(m_strFilePathName) ; 
		    	fileInputStream = new FileInputStream(sourceFile) ;
		    	URL url = new URL(server_ipname+"/MDClaim.do"); 
	     
		    	connection = (HttpsURLConnection) url.openConnection();
		    	try {
			    	// Null key and trust managers select the platform defaults; if this fails, the
			    	// error is printed and the connection keeps its default socket factory.
			    	SSLContext sslcontext = SSLContext.getInstance("TLS");
			        sslcontext.init(null, null, new SecureRandom());
			        connection.setSSLSocketFactory(sslcontext.getSocketFactory());
		    	} catch(Exception e) {
		    		e.printStackTrace();
		    	}
		    	
	            // Must be set before getOutputStream below, which opens the request.
	            connection.setDoInput(true);
	            connection.setDoOutput(true);
	            connection.setUseCaches(false);
	            connection.setRequestMethod("POST");
	            connection.setRequestProperty("Connection", "Keep-Alive");
	            connection.setRequestProperty("User-Agent", "Android Multipart HTTP Client 1.0");
	            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary="+boundary);
	
	            request = new DataOutputStream(connection.getOutputStream());
	 
	            // The file goes first as part m_theFile and is always declared image/jpeg,
	            // whatever was picked.
	            request.writeBytes("--" + boundary + "\r\n");
	            request.writeBytes("Content-Disposition: form-data; name=\"m_theFile\"; filename=\"" + filenamesplit[discrete] + "\"\r\n");
	            request.writeBytes("Content-Type: image/jpeg"+"\r\n");
	          
	            request.writeBytes("Content-Transfer-Encoding: binary"+"\r\n");
	            
	            request.writeBytes("\r\n");
	            
	            // Each chunk is sized by available() and capped at 1 MiB, e.g. a 2.5 MiB file is
	            // read as 1, 1, then 0.5 MiB. The loop ends when a read returns 0 or -1.
	            int bufferSize = Math.min(fileInputStream.available(), maxBufferSize);
	    	    byte[] buffer = new byte[bufferSize];
	    	     
	    	    int bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	    	     
	    	    while (bytesRead > 0) {
	    	    	request.write(buffer, 0, bufferSize);
	    	        bufferSize = Math.min(fileInputStream.available(), maxBufferSize) ;
	    	        bytesRead = fileInputStream.read(buffer, 0, bufferSize);
	    	     }
	    	    // The CRLF ends the file body before the next boundary line.
	    	    request.writeBytes("\r\n");
	    	    // each name=value pair of the post message becomes its own form part
	    	    String[] ParamValPairs = l_strPostMessage.split("&");
	    	    for (String retval: ParamValPairs)
	    	    {
	    	    	  request.writeBytes("--" + boundary + "\r\n");
	    		      String[] pairval = retval.split("=");
	    		      request.writeBytes("Content-Disposition: form-data; name=\""+pairval[0]+"\"\r\n");
	    		      request.writeBytes("Content-Type: text/plain"+"\r\n");
	    		      
	    		      request.writeBytes("\r\n");
	    		      request.writeBytes(pairval[1]);
	    		      request.writeBytes("\r\n");
	    	    }
	            
	            // The trailing -- marks the final boundary, so the server stops parsing parts
	            // here.
	            request.writeBytes("--" + boundary + "--" + "\r\n");
		   
			    // getInputStream sends the request and waits for the response; an HTTP error
			    // status raises an IOException, which goes to the outer catch.
			    InputStream is = connection.getInputStream();
			 // invoke method to convert response stream to String type
				String responseValue = convertStreamToString(is);
				fileInputStream.close();
				is.close();
				request.flush();
				request.close();
		       	if (connection!=null) {
		      	 	connection.disconnect();
		       	}
				
			 // parsing returned JSON object
				String registrationStatus = "";
				try 
				{
				 	JSONObject myResponse = new JSONObject(responseValue);
				 	JSONArray jsonArray = myResponse.getJSONArray("results");
				 	// If the results array has several entries, the last Reply wins. An empty
				 	// array leaves the reply empty, and a missing key throws JSONException,
				 	// keeping whatever was found so far.
				 	for (int i = 0; i < jsonArray.length(); i++) 
				 	{
				 		JSONObject jsonObject = jsonArray.getJSONObject(i);
				 		registrationStatus = jsonObject.getString("Reply");
				 	}
				 
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				} 
				catch (ParseException e) {
					e.printStackTrace();
				}
			 	l_strServerReply=registrationStatus;
			} catch (Exception e) {
				Log.e("MultipartRequest","Multipart Form Upload Error");
				e.printStackTrace();
				// This reply is never empty, so onPostExecute always shows it.
				l_strServerReply="Error Connecting Server:"+e.getMessage();		
			} finally {
				try { if (fileInputStream != null) fileInputStream.close(); } catch (IOException e) {}
				try { if (request != null) request.close(); } catch (IOException e) {}
				if (connection != null) connection.disconnect();
			}
		}
		
	    /**
	     * Lines are joined with no separator, so the response's line breaks are dropped. A read
	     * error returns what was read up to that point, and the stream is closed either way.
	     */
	    private String convertStreamToString(InputStream is) 
		{
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(is));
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
