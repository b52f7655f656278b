/*
 * Runs the start screen: it checks for Google Play Services, prompts for location settings, and
 * registers the device with a server in two phases. The first tap of the register button posts an
 * OTP request, and the reply's OTP is stored under "REGOTP" in the shared preferences. The next
 * tap compares the typed OTP with that stored value and, if they match, posts the register
 * request. Both background tasks write their outcome into the activity field l_strServerReply,
 * which ServerReplyAction reads back on the UI thread. Once "RegisterStatus" is saved as
 * "Registered", later launches skip the registration widgets and start the location and main
 * services directly.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welmeto.upsrmdsm.project.SettingsHelper;

public class MainActivity extends Activity {   
	
	/**
	 * Connected in onStart and disconnected in onStop; both calls sit in catch-all blocks, so an
	 * exception from either is swallowed.
	 */
	private GoogleApiClient client;
	/**
	 * Shared by both registration tasks, which drive it from 0 up to 100 through onProgressUpdate.
	 */
	ProgressBar progressBar;
	/**
	 * Static so other components can post to it; it is created in onCreate only after the Play
	 * Services check passes, and it is nulled in onDestroy, so senders must check for null.
	 */
	public static Handler mUiHandler;
	private View view;
	
	//FOR REGISTRATION START
	public static final String PREFS_NAME="UnoPointGeoPosition";
	SharedPreferences settings;
	public RegisterDeviceAsyncTask delegate=null;
	
	
	String server_ipname="";
	String app_version =  "";
	/**
	 * Message handed from a task's background thread to onPostExecute; an empty value there means
	 * nothing is shown.
	 */
	String l_strServerReply = "";
	//FOR REGISTRATION END 
	private static final int PERMISSION_REQUEST_CODE = 1;

	
	
	/**
	 * If Play Services are missing, this returns before reading preferences, creating mUiHandler
	 * or starting services, so the screen only shows the install message.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
    	progressBar.setProgress(0);

		if(!isGooglePlayServicesAvailable())
    	{
    		TextView txtlbl = (TextView)findViewById(R.id.lblimeino);
    		txtlbl.setText("Please install/update Google Play Services to use this application");
    		return;
       	}

		
		SharedPreferences settings=getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
		String regstat=settings.getString("RegisterStatus","");
		// the URLs below are "https://" + server_ipname
		server_ipname=settings.getString("CustUrl","").replaceFirst("^https://", "");
		app_version=settings.getString("Appver","");
		try{
			
			// The same call is repeated in onClickRegisterDevice, and the server receives that
			// value as "imei", so the label and the request agree only if the call returns the
			// same number each time.
			String l_strDeviceIMEI = ""+RandomNumberGeneration.GetRandomNumber(this);
			
			TextView txtlbl = (TextView)findViewById(R.id.lblimeino);
			txtlbl.setText("IMEI No:"+l_strDeviceIMEI);
			
			// Devices without a GPS provider skip the location prompt entirely.
			if (hasGPSDevice(this)) {
	            LocationManager manager = (LocationManager)getSystemService( Context.LOCATION_SERVICE );
	            // The prompt appears when either provider is off; onClickShowMenu uses the
	            // opposite test and continues only when both are on.
	            if ( !manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) || 
	            !manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) ) {
	                
	            	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	            	builder.setTitle("UnoPoint requires Location Services to be Active");
	            	builder.setMessage("To continue using this application, Please enable: \n 1) Location Services \n 2) GPS");
	            	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
	            		@Override
	            		public void onClick(DialogInterface arg0, int arg1) {
	            			//this will navigate user to the device location settings screen
	            			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	            			startActivity(intent);
	            		}
	            	});
	            	AlertDialog alert = builder.create();
	            	// Together with the single OK button, this keeps a touch outside from
	            	// dismissing the prompt; the only choice leads to the location settings
	            	// screen.
	            	alert.setCanceledOnTouchOutside(false);
	            	alert.show();
	     
	            }
	        }
			
			// Registered devices hide every registration widget and start both services on each
			// launch, matching what ServerReplyAction does right after a successful registration.
			if(regstat.equals("Registered"))
	  		{
	  			Button menu_but = (Button)findViewById(R.id.register_but);
	  			menu_but.setVisibility(View.GONE);
	  			
	  			ProgressBar progress = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
	  			progress.setVisibility(View.GONE);
	  			
	  			TextView txtmobno = (EditText)findViewById(R.id.txtmobilenono);
	  			txtmobno.setVisibility(View.GONE);
	  			
	  			TextView txtmobotp = (EditText)findViewById(R.id.txtotp);
	  			txtmobotp.setVisibility(View.GONE);
	  			
	  			
	  			Intent in = new Intent(this, UPLocationService.class);
				startService(in);
				
				Intent in2 = new Intent(this, UPServiceMain.class);
				startService(in2);
	  		}else{
	  			Button btnmenu = (Button)findViewById(R.id.menu_but);
	  			btnmenu.setVisibility(View.GONE);
	  			
	  			// Clearing the stored OTP on each launch of an unregistered device means the next
	  			// register tap always requests a fresh OTP instead of checking an old one.
	  			SharedPreferences.Editor edit=settings.edit();
	  			edit.putString("REGOTP","");
	       		edit.commit();
	  		}
			
			//HANDLER PART
			mUiHandler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					// Only messages with what == 0 are acted on, and their obj is shown as a
					// toast; msg.obj must be non-null or toString throws.
					if (msg.what == 0) {
						Toast.makeText(MainActivity.this, msg.obj.toString(), Toast.LENGTH_LONG).show();
					}
			}
		};
			
		showControlPanelData();
		}catch(SecurityException se)
		{
			// A SecurityException thrown anywhere above skips the rest of the try block, so
			// mUiHandler may stay unset.
			Toast.makeText(this, "Check incomplete Permission for UnoPoint", Toast.LENGTH_LONG).show();
		}
		
		
	}

	
	
	public void onClickStartServie(View view) {
    	Intent in = new Intent(this, upgpservice.class);
    	startService(in);
    }
    public void onClickStopService(View view) {
    	Intent in = new Intent(this, upgpservice.class);
    	stopService(in);
		
    }
    public void onClickSendMessage(View view)
    {
    	// The message is sent only while the service has published its handler; otherwise the tap
    	// does nothing.
    	if(upgpservice.mMyServiceHandler!=null)
    	{
    		Message msg = new Message();
			msg.what = 0;
			msg.obj = "Add your Extra Message Here";
			upgpservice.mMyServiceHandler.sendMessage(msg);
    	}
    }
    
    public void onClickInsertRec(View view) {
        Log.d("Insert: ", "Inserting ..");
    }
    
    public void onClickViewRec(View view)
    {
    	// Reading all records
    	DatabaseHandler db = new DatabaseHandler(this);
        Log.d("Reading: ", "Reading all records..");
        // Each record gets its own long toast, so a large table queues many toasts one after
        // another.
        List<PositionLog> retlist = db.getAllRecords();       

        for (PositionLog cn : retlist) {
            String log = "Id: "+cn.getID()+" ,Lat: " + cn.get_strLat() + " ,Lon: " + cn.get_strLon() +" ,SyncFlag: " + cn.get_intServerSyncFlag();
                // Writing records to log
            Toast.makeText(this,log,Toast.LENGTH_LONG).show();
            Log.d("PositionRecord: ", log);
        }
    }
    
    private boolean isGooglePlayServicesAvailable() {
    	int status = GooglePlayServicesUtil
        .isGooglePlayServicesAvailable(this);
    	if (status == ConnectionResult.SUCCESS) {		
    		return true;
    	} else {
    		// On failure the Play Services error dialog is shown, and the caller also replaces the
    		// label text.
    		GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
    		return false;
    	}
    }
	
    public void onClickShowMenu(View view)
    {
    	LocationManager manager = (LocationManager)getSystemService( Context.LOCATION_SERVICE );
	    	// Both the GPS and network providers must be enabled; otherwise the same
	    	// non-dismissable settings prompt as in onCreate is shown.
	    	if ( manager.isProviderEnabled( LocationManager.GPS_PROVIDER ) && 
	    	manager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) ) {
	    	
	    		//Check Network State
	    		if(!isNetworkAvailable())
	    		{
	    			// Asks SettingsHelper to turn on mobile data when no connected network is
	    			// found; the code continues whether or not that succeeds.
	    			SettingsHelper sh =new SettingsHelper();
	    			sh.setMobileDataEnabled(this, true);
	    		}
	    		
	    		//Save network state in shared preferences
	    		SharedPreferences settings=getSharedPreferences(MainActivity.PREFS_NAME,MainActivity.MODE_PRIVATE);
	    		SharedPreferences.Editor edit=settings.edit();
	    		// "true" is written whenever this point is reached, whatever the network check
	    		// above found.
	    		edit.putString("NetworkState", "true");
	    		edit.commit();
	    		
	    		
	    		// Opens the main menu only after the location check has passed.
	    		Intent intent = new Intent(getBaseContext(), MainMenuNewActivity.class);
				startActivity(intent);
	    	}
	    	else
	    	{
	    	
	    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
        	builder.setTitle("UnoPoint requires Location Services to be Active");
        	builder.setMessage("To continue using this application, Please enable: \n 1) Location Services \n 2) GPS");
        	builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
        		@Override
        		public void onClick(DialogInterface arg0, int arg1) {
        			//this will navigate user to the device location settings screen
        			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        			startActivity(intent);
        		}
        	});
        	AlertDialog alert = builder.create();
        	alert.setCanceledOnTouchOutside(false);
        	alert.show();
	    	}
    }
    
    private boolean isNetworkAvailable() {
	    ConnectivityManager connectivityManager 
	          = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // getActiveNetworkInfo may return null when there is no default network, which counts as
	    // unavailable.
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
    
    public void onClickDBOP(View view)
    {
    	showControlPanelData();
    }
    
    public void showControlPanelData()
    {
    	SharedPreferences settings=getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
    	String LastLat = settings.getString("LastLat", "");
		String LastLon = settings.getString("LastLon", "");
	    float ServerSMSFailCount = settings.getFloat("DiffErrorCount", 0);
		String LastServerSMSOKTS =  settings.getString("LastServerUpdateTS", "NA");
		String LastLocationSMSTS =  settings.getString("LastLocationUpdateTS", "NA");

		DatabaseHandler db = new DatabaseHandler(this);
		com.welmeto.upsrmdsm.project.DatabaseHandler pdb = new com.welmeto.upsrmdsm.project.DatabaseHandler(this);
		
		
    }
    
    /**
     * Runs on the UI thread from onPostExecute; every non-empty message is shown as a toast, but
     * only "Successfully Registered" changes the screen.
     */
    public void ServerReplyAction(String l_strServerReply)
    {
    	Toast.makeText(this, l_strServerReply, Toast.LENGTH_LONG).show();
		
		if(l_strServerReply.equals("Successfully Registered"))
		{
			//Hide Button for registration
			Button btnreg = (Button)findViewById(R.id.register_but);
			btnreg.setVisibility(View.GONE);
			
			ProgressBar progress = (ProgressBar)findViewById(R.id.progressbar_Horizontal);
			progress.setVisibility(View.GONE);
			
			TextView txtmobno = (EditText)findViewById(R.id.txtmobilenono);
  			txtmobno.setVisibility(View.GONE);
  			
  			TextView txtmobotp = (EditText)findViewById(R.id.txtotp);
  			txtmobotp.setVisibility(View.GONE);
  			
			//Start Location Service
			Intent in = new Intent(this, UPLocationService.class);
			// Both services are started here as well as in onCreate's registered branch, so they
			// run right after registration without a restart.
			startService(in);
			
			Intent in2 = new Intent(this, UPServiceMain.class);
			startService(in2);
			
			//Show menu button
			Button menureg = (Button)findViewById(R.id.menu_but);
			// The menu button that onCreate hid for unregistered devices becomes reachable now.
			menureg.setVisibility(View.VISIBLE);
			
		}

    }
    
    /** 
     * getDeviceName -- builds a display name from the manufacturer and model.
     * 
     *  @return  DeviceName
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // When the model already begins with the manufacturer, only the capitalized model is
        // returned, so the brand name is not repeated.
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        }
        // Compared ignoring case, so "htc" and "HTC" both produce "HTC " plus the unchanged model.
        if (manufacturer.equalsIgnoreCase("HTC")) {
            return "HTC " + model;
        }
        return capitalize(manufacturer) + " " + model;
    }
    
    // Upper-cases the first letter of every whitespace-separated word
    private static String capitalize(String s) {
	    // Empty or null input is returned as given.
	    if (TextUtils.isEmpty(s)) {
	        return s;
	    }
	    String result = "";
	    boolean capitalizeNext = true;
	    for (char c : s.toCharArray()) {
	        // Only a letter uses up the pending capital, so "1st gen" becomes "1St Gen", because
	        // the digit leaves the flag set for the "s".
	        if (capitalizeNext && Character.isLetter(c)) {
	            result += Character.toUpperCase(c);
	            capitalizeNext = false;
	        } else {
	            if (Character.isWhitespace(c)) {
	                capitalizeNext = true;
	            }
	            result += c;
	        }
	    }
	    return result;
	} 
    
  
    /**
     * The first tap, with no stored OTP, requests one; a later tap with the matching OTP
     * registers; a mismatch only shows a toast.
     */
    public void onClickRegisterDevice(View view) {
    	
    if(!isNetworkAvailable())
	{
		SettingsHelper sh =new SettingsHelper();
		sh.setMobileDataEnabled(this, true);
	}
    
    // The mobile number is required for both phases, although only the OTP request sends it.
    if(((EditText)findViewById(R.id.txtmobilenono)).getText().toString().equals(""))
    {
    	Toast.makeText(getApplicationContext(), "Please Enter Mobile No", Toast.LENGTH_LONG).show();
    }else{
    
		SharedPreferences settings=getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
		String l_strOTP = settings.getString("REGOTP","");
		
	if(l_strOTP.equals(""))
	{
		String l_strDeviceIMEI = ""+RandomNumberGeneration.GetRandomNumber(this);
		
		String model = android.os.Build.MODEL;
		String version = android.os.Build.VERSION.RELEASE;
		

	    // ModelInfo has the form "name|model|release|", with a trailing separator; for example
	    // "Acme X1|X1|9|".
	    String c =  MainActivity.getDeviceName().toString();
	    c += "|";
		
	    c += model;
	    c += "|";
	    c += version;
	    c += "|";
	
	    String mobileno = ((EditText)findViewById(R.id.txtmobilenono)).getText().toString();
	
	
		HashMap<String, String> postDataParams = new HashMap<String, String>();
	    postDataParams.put("imei", l_strDeviceIMEI);
	    postDataParams.put("ver", app_version);
	    postDataParams.put("action", "sendotp");
	    postDataParams.put("ModelInfo", c);
	    postDataParams.put("mobileno", mobileno);
	    
	    
	    // Cleared before starting the task, so a non-empty value in onPostExecute can only come
	    // from this request.
	    l_strServerReply = "";
	    new RegisterDeviceAsyncTaskForOTP().execute(postDataParams);
	}else{
		// The typed OTP must equal the stored "REGOTP" value exactly, with no trimming.
		if(l_strOTP.equals(((EditText)findViewById(R.id.txtotp)).getText().toString()) )
			{
				String l_strDeviceIMEI = ""+RandomNumberGeneration.GetRandomNumber(this);
				
				String model = android.os.Build.MODEL;
				String version = android.os.Build.VERSION.RELEASE;
				

			    String c =  MainActivity.getDeviceName().toString();
			    c += "|";
				
			    c += model;
			    c += "|";
			    c += version;
			    c += "|";
			    
			    HashMap<String, String> postDataParams = new HashMap<String, String>();
			    postDataParams.put("imei", l_strDeviceIMEI);
			    postDataParams.put("ver", app_version);
			    // The register request carries the same imei, ver and ModelInfo fields as the OTP
			    // request, but not the mobile number.
			    postDataParams.put("action", "register");
			    postDataParams.put("ModelInfo", c);
			    
			    
			    l_strServerReply = "";
			    new RegisterDeviceAsyncTask().execute(postDataParams);
			}else{
				Toast.makeText(getApplicationContext(), "Please enter Correct OTP", Toast.LENGTH_LONG).show();
			}
		}
    }
	}

    @Override
    public void onStart() {
        super.onStart();

    	try{
    		// Any exception other than SecurityException is dropped without a message.
    		client.connect();
    	}catch(SecurityException se)
    	{
			Toast.makeText(this, "Check incomplete Permission for app", Toast.LENGTH_LONG).show();
    	}catch(Exception e)
    	{
    	}
    }

    @Override
    public void onStop() {
        super.onStop();
        try{
        	client.disconnect();
        }catch(Exception e)
        {
        	
        }
    }
    
    
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The anonymous handler refers to this activity, so its pending messages are removed and
		// the static reference is cleared to stop it outliving the activity.
		if (mUiHandler != null)
			mUiHandler.removeCallbacksAndMessages(null);
		mUiHandler = null;
	}

	public void onClickExitDevice(View view) {
		// The task is moved to the back first, and then this activity is finished.
		moveTaskToBack(true);
		finish();
	}
	
	/**
	 * Offers a non-cancellable choice between the location settings screen and Cancel.
	 */
	private void showGPSDisabledAlertToUser(){
	    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
	    alertDialogBuilder.setMessage("GPS is disabled in your device. Would you like to enable it?")
	    .setCancelable(false)
	    .setPositiveButton("Goto Settings Page To Enable GPS",
	            new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int id){
	            Intent callGPSSettingIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	            startActivity(callGPSSettingIntent);
	        }
	    });
	    alertDialogBuilder.setNegativeButton("Cancel", 
	            new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int id){
	            dialog.cancel();
	        }
	    });
	    AlertDialog alert = alertDialogBuilder.create();
	    alert.show();
	}
	
	public boolean hasGPSDevice(Context context) {
	    final LocationManager mgr = (LocationManager) context
	            .getSystemService(Context.LOCATION_SERVICE);
	    if (mgr == null)
	        return false;
	    final List<String> providers = mgr.getAllProviders();
	    if (providers == null)
	        return false;
	    // Only checks whether a GPS provider exists; it does not check whether that provider is
	    // enabled.
	    return providers.contains(LocationManager.GPS_PROVIDER);
	}
	
	
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding any items.
        return true;
    }
	
	
	/*
	 * FOR REGISTRATION BLOCK
	 */
	private class RegisterDeviceAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
        
        /**
         * Progress is split into three phases: up to 60 before the request, up to 80 before the
         * body is written, and up to 100 after the reply is handled.
         */
        int myProgress;
        String m_strIMEI = "";
        String m_strModelInfo = "";
        
        
        @Override
        protected void onPreExecute() {
          // Runs on the UI thread before doInBackground, so each run starts from 0.
          myProgress = 0;
        }
      
        @Override
        protected Double doInBackground(HashMap<String, String>... iparams) {
          while (myProgress < 60) {
              myProgress++; {
              publishProgress(myProgress);
            }
          }
          // Runs on the background thread; postData writes its result to the activity field rather
          // than returning a value, so the Double result is always null.
          postData(iparams[0]);
          return null;
        }
      
        @Override
        protected void onPostExecute(Double result ){
          
        	// Reads the field set by postData; reply texts not matched in postData leave it empty,
        	// and then nothing is shown.
        	if(!l_strServerReply.equals(""))
        		ServerReplyAction(l_strServerReply);
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
          // Runs on the UI thread for each publishProgress call, moving the bar one step at a
          // time.
          progressBar.setProgress(values[0]);
        }
        
        
        public void postData(HashMap<String, String> postDataParams) {
        	
        	String myUrl = "https://"+server_ipname+"/GeoLocRegAction.do";
        	
        	String result = "";
        	
        	URL url;
        	try {
				url = new URL(myUrl);
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                try {
                	SSLContext sc = SSLContext.getInstance("TLS");
                    // Null key and trust managers make TLS use the platform defaults; if this
                    // setup throws, the connection keeps its default socket factory.
                    sc.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
				
				
				conn.setRequestMethod("POST");
	            conn.setDoInput(true);
	            conn.setDoOutput(true);
	            while (myProgress < 80) {
	                myProgress++; {
	                publishProgress(myProgress);
	              }
	            }
	            OutputStream os = conn.getOutputStream();
	            BufferedWriter writer = new BufferedWriter(
	                    new OutputStreamWriter(os, "UTF-8"));
	            // CommonUtils turns the parameter map into the request body, which is written as
	            // UTF-8.
	            CommonUtils jsonobj = new CommonUtils();
	            String writestr = jsonobj.getPostDataString(postDataParams);
	            writer.write(writestr);
	            
	            writer.flush();
	            writer.close();
	            os.close();
	            int responseCode=conn.getResponseCode();
	            // Any status other than 200 leaves result empty, which the parsing below turns
	            // into the retry message.
	            if (responseCode == HttpsURLConnection.HTTP_OK) {
                    
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    
                    while ((line=br.readLine()) != null) {
                        result+=line;
                    }
                    br.close();
                    conn.disconnect();
                        
                }
                else {
                    result="";
                      
                }
	    	 
	    } catch (Exception e) {
	    	e.printStackTrace();
       }
	    
		// This local hides the activity field of the same name; the field is only assigned through
		// MainActivity.this below.
		String l_strServerReply = "";
		try {
				
				// An empty or non-JSON body throws JSONException, which is ignored, so the reply
				// stays empty.
				JSONObject jsonObject = new JSONObject(result);
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				// When "results" holds several entries, the Reply of the last one wins.
				for (int i = 0; i < jsonArray.length(); i++) {
					 l_strServerReply = jsonArray.getJSONObject(i).getString("Reply");
				}
				
			} catch (JSONException e) {
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
				if(l_strServerReply.equals(""))
				{
					MainActivity.this.l_strServerReply = "Unable to register device, Please try again";
				}
				// Only the exact reply "Registered" saves the registration and becomes the message
				// "Successfully Registered", which ServerReplyAction uses to switch the screen.
				if(l_strServerReply.equals("Registered"))
				{
					SharedPreferences settings= getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
					SharedPreferences.Editor edit=settings.edit();
					
				 try
			        {   
						Date date=new Date();
			            Timestamp ts=new Timestamp(date.getTime()); 
			    		// The timestamp uses java.sql.Timestamp's text form, year first with
			    		// fractional seconds, and saving "RegisterStatus" sends later launches
			    		// into onCreate's registered branch.
			    		edit.putString("DeviceRegistrationTS", (new Timestamp(date.getTime())).toString());
						edit.putString("RegisterStatus", "Registered");
			    		edit.commit();
			    		
						MainActivity.this.l_strServerReply = "Successfully Registered";
			    		    		
			        }catch(Exception e)
			        {
			        	e.printStackTrace();
			        }
				}
				// "Unregister" and "UpdateApp" are turned into user-facing messages; each check is
				// exact and case-sensitive.
				if(l_strServerReply.equals("Unregister"))
				{
					MainActivity.this.l_strServerReply = "Server unable to register device, Please contact admin";
				}
				if(l_strServerReply.equals("UpdateApp"))
				{
					MainActivity.this.l_strServerReply = "Please Update Application.";
				}
			
        	// Finishes the bar from wherever it stopped; after an early exception it may jump from
        	// 60 straight to 100.
        	while (myProgress < 100) {
                myProgress++; {
                publishProgress(myProgress);
              }
                
              }
         
          }
        


        
	}
	
	
	/**
	 * Same request and progress flow as RegisterDeviceAsyncTask, but with the "sendotp" action,
	 * and its reply carries the OTP that the second phase checks.
	 */
	private class RegisterDeviceAsyncTaskForOTP extends AsyncTask<HashMap<String, String>, Integer, Double> {
        
        int myProgress;
        String m_strIMEI = "";
        String m_strModelInfo = "";
        
        
        @Override
        protected void onPreExecute() {
          myProgress = 0;
        }
      
        @Override
        protected Double doInBackground(HashMap<String, String>... iparams) {
          while (myProgress < 60) {
              myProgress++; {
              publishProgress(myProgress);
            }
          }
          postData(iparams[0]);
          return null;
        }
      
        @Override
        protected void onPostExecute(Double result ){
          
        	// "Otp Generated " is the only success text this task passes on; ServerReplyAction
        	// shows it as a toast without changing the screen.
        	if(!l_strServerReply.equals(""))
        		ServerReplyAction(l_strServerReply);
        }
        @Override
        protected void onProgressUpdate(Integer... values) {
          progressBar.setProgress(values[0]);
        }
        
        
        public void postData(HashMap<String, String> postDataParams) {
        	
        	String myUrl = "https://"+server_ipname+"/GeoLocRegAction.do";
        	
        	
        	String result = "";
        	
        	URL url;
        	try {
				url = new URL(myUrl);
				HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                try {
                	SSLContext sc = SSLContext.getInstance("TLS");
                    sc.init(null, null, new SecureRandom());
                    conn.setSSLSocketFactory(sc.getSocketFactory());
                } catch (Exception e) {
                    e.printStackTrace();
                }
				
				
				conn.setRequestMethod("POST");
	            conn.setDoInput(true);
	            conn.setDoOutput(true);
	            // Progress moves to 80 before the body is written.
	            while (myProgress < 80) {
	                myProgress++; {
	                publishProgress(myProgress);
	              }
	            }
	            OutputStream os = conn.getOutputStream();
	            BufferedWriter writer = new BufferedWriter(
	                    new OutputStreamWriter(os, "UTF-8"));

	            CommonUtils jsonobj = new CommonUtils();
	            String writestr = jsonobj.getPostDataString(postDataParams);
	            writer.write(writestr);
	            
	            writer.flush();
	            writer.close();
	            os.close();
	            int responseCode=conn.getResponseCode();
	            if (responseCode == HttpsURLConnection.HTTP_OK) {
                    String line;
                    BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    
                    while ((line=br.readLine()) != null) {
                        result+=line;
                    }
                    br.close();
                    conn.disconnect();
                        
                }
                else {
                    result="";
                      
                }
	    	 
	    } catch (Exception e) {
	    	e.printStackTrace();
       }
	    
		// The local hides the activity field; l_strOTP stays empty unless an entry with an OTP is
		// found.
		String l_strServerReply = "";
		String l_strOTP = "";
		try {
				
				JSONObject jsonObject1 = new JSONObject(result);
				
				JSONArray jsonArray = jsonObject1.getJSONArray("results");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject containedObject = jsonArray.getJSONObject(i);
					// Tests the entry's whole JSON text for "OTP", so a key or a value containing
					// those letters both match.
					if(containedObject.toString().contains("OTP"))
					{
						l_strOTP = jsonArray.getJSONObject(i).getString("OTP");
						// For the entry with the OTP, Reply is read from the top-level object, not
						// from the entry; a missing key there throws JSONException and leaves the
						// reply as it was.
						l_strServerReply = jsonObject1.getString("Reply");
						
					}else{
						l_strServerReply = containedObject.getString("Reply");
					}
				}
				
			} catch (JSONException e) {
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
			
				// An empty reply, such as one caused by a network or parse failure, becomes the
				// retry message.
				if(l_strServerReply.equals(""))
				{
					MainActivity.this.l_strServerReply = "Unable to register device, Please try again";
				}
				// The match includes the trailing space, so "Otp Generated" without it is not
				// treated as success.
				if(l_strServerReply.equals("Otp Generated "))
				{
					SharedPreferences settings= getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
					SharedPreferences.Editor edit=settings.edit();
					
				 try
			        {   
			    		// Storing the OTP is what makes the next register tap take the
			    		// verification branch of onClickRegisterDevice.
			    		edit.putString("REGOTP", l_strOTP);
			    		edit.commit();
			    		
						MainActivity.this.l_strServerReply = "Otp Generated ";
			    		    		
			        }catch(Exception e)
			        {
			        	e.printStackTrace();
			        }
				}
				if(l_strServerReply.equals("Unregister"))
				{
					MainActivity.this.l_strServerReply = "Server unable to register device, Please contact admin";
				}
				if(l_strServerReply.equals("UpdateApp"))
				{
					MainActivity.this.l_strServerReply = "Please Update Application.";
				}
			
        	// Advances the bar to 100 after the reply has been handled, just as the register task
        	// does.
        	while (myProgress < 100) {
                myProgress++; {
                publishProgress(myProgress);
              }
                
              }
         
          }
        


	}
	
}
