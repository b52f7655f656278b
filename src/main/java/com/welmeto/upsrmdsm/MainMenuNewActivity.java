/*
 * Runs the main menu screen: it shows or hides the service and project entries from stored
 * preferences and checks the server connection on start. It also runs a chained sync before
 * opening the service menu. On start, a timed role request stores its settings in shared
 * preferences, then a second timed GET feeds the speed icon and the S1/S2 status text. Choosing to
 * sync runs SendResponseAsyncTask, then TicketSyncAsyncTaskforNotify, then notifications from the
 * stored alerts, then LocationSyncASyncTask, each started from the previous onPostExecute. The
 * last step opens the service menu. The steps share the activity fields l_strServerReply, flag,
 * progressBar and the progress dialogs, the PREFS_NAME preferences file, and local tables reached
 * through the SQLCon and DatabaseHandler helpers.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welmeto.upsrmdsm.project.SettingsHelper;

public class MainMenuNewActivity extends Activity implements
		Popup.OnSubmitListener {
	/**
	 * Opened once in onCreate from PREFS_NAME. LocationSyncReplyAction and LocationSyncASyncTask
	 * read and write through this field, while other methods fetch the same file again with
	 * getSharedPreferences.
	 */
	SharedPreferences settings;
	/**
	 * Name of the preferences file that holds the server URL, app version and menu flags, and that
	 * receives each value the sync tasks store.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Sent as the ver parameter on each POST request built in this class.
	 */
	String app_version="";
	/**
	 * Base URL from the CustUrl preference; each POST appends its own path, such as
	 * /DeviceViewTicket.do, to it.
	 */
	String server_ipname="";
	String projectflag="";
	String serviceflag="";
	/**
	 * Used both as the notification title and as the notification channel name.
	 */
	String app_name="";
	String l_strcompatibilityflag="";
	/**
	 * Set from the last item of the role reply in GetMastersDataAsyncTask, stored under the flag
	 * key, and passed to ServerReplyAction, where "N" hides the approval button.
	 */
	String flag="";
	String flagforassetmake="";
	Popup popup;
	Context context;
	/**
	 * Each flow points this at its own bar just before starting its task, and every task's
	 * onProgressUpdate writes to whichever bar the field refers to when the update arrives.
	 */
	ProgressBar progressBar;
	private ProgressDialog progress;
	/**
	 * Created in the No branch of the sync prompt and dismissed by LocationSyncASyncTask at the
	 * end of that chain.
	 */
	ProgressDialog progressDialog;
	/**
	 * Shown while the two connection probes run and dismissed in ConnectionChecker.onPostExecute,
	 * the last step of that chain.
	 */
	ProgressDialog progressInternetConn;
	/**
	 * Fetched lazily on the first alert record and reused for every later notification.
	 */
	private NotificationManager notifManager;
	private static final String TAG = "LocationService";
	String l_strLocImgurlFromInternalstorage="";
	/**
	 * Reply handed between the sync steps: reset before SendResponseAsyncTask, set from its Reply
	 * key, passed to TicketSyncAsyncTaskforNotifyReplyAction, and possibly replaced with
	 * "Unregister" by LocationSyncASyncTask.
	 */
	String l_strServerReply="";
	/**
	 * Duration in ms of the role request, kept so ConnectionChecker can show it as S1 after
	 * dividing it by 100.
	 */
	long l_lngServerS1DiffTime;
	/**
	 * Ends holding the id of the last position log read in SyncLocation; stays 0 until that runs.
	 */
	int l_intLastLogIDForSync=0;
	/**
	 * Copy of the NetworkState preference, read in LocationSyncReplyAction.
	 */
	String l_strNetworkState="";
	int size=0;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu_new);
		
		// Must be set before the preference reads below and before LocationSyncReplyAction uses
		// the field later.
		settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		
		
		// Any failure in this block, such as a missing view, is swallowed, so the connection check
		// below still runs.
		try
		{
			server_ipname = settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");
			projectflag=settings.getString("Projectflag","");
			serviceflag=settings.getString("Serviceflag","");
			l_strcompatibilityflag=settings.getString("compatibilityflag","");
			app_name = settings.getString("CustName", "");
			Button butService=(Button)findViewById(R.id.but_Service);
			Button butProject=(Button)findViewById(R.id.but_Project);
			
			// The three checks cover Yes/Yes, Yes/No and No/Yes. With any other pair, such as both
			// "No" or an empty preference, neither button is touched and the layout's own
			// visibility stays.
			if(projectflag.equals("Yes") && serviceflag.equals("Yes"))
			{
				butService.setVisibility(View.VISIBLE);
				butProject.setVisibility(View.VISIBLE);
			}
			
			if(serviceflag.equals("Yes") && projectflag.equals("No"))
			{
				butService.setVisibility(View.VISIBLE);
				butProject.setVisibility(View.GONE);
			}
			
			if(serviceflag.equals("No") && projectflag.equals("Yes"))
			{
				butService.setVisibility(View.GONE);
				butProject.setVisibility(View.VISIBLE);
			}
			// The logo is loaded from a stored file path; when no file exists there, the bundled
			// logo is used instead.
			l_strLocImgurlFromInternalstorage=settings.getString("LocalImgUrl", "");
			ImageView im = (ImageView) findViewById(R.id.logo);
			File imgFile = new  File(l_strLocImgurlFromInternalstorage);
	        if(imgFile.exists())
	        {
	        	Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
	            im.setImageBitmap(myBitmap);
	        }
	        else
	        {
	        	im.setImageResource(R.drawable.unopoint_logo);
	        }
		}
		catch(Exception ex)
		{
			
		}
		
		try
		{
			// When offline, no request is sent and the icons and text go straight to the
			// not-connected state, so progressInternetConn is not shown.
			if (isOnline()) 
			{
				// action=GetRole asks /GeoLocRegAction.do for the reply whose flag and settings
				// GetMastersDataAsyncTask stores; onClickCheckConnection sends the same three
				// parameters.
				String m_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);
				
		        HashMap<String, String> hm = new HashMap<String, String>();
		        hm.put("imei",m_strIMEI);
		        hm.put("ver",app_version);
				hm.put("action","GetRole");
				
				//send POST string for getting masters data
				new GetMastersDataAsyncTask().execute(hm);
				
				// Assigned after execute() yet before any progress shows: onProgressUpdate runs on
				// the main thread, which is still busy in onCreate, so the bar is set by the time
				// the first update arrives.
				progressBar = (ProgressBar) findViewById(R.id.progressBarinternetchecking);
				progressBar.setProgress(0);

				progressInternetConn = new ProgressDialog(MainMenuNewActivity.this);
				progressInternetConn.setMessage("Checking Internet Connection");
				progressInternetConn.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressInternetConn.setIndeterminate(true);				
				progressInternetConn.setProgress(0);
				// Not cancelable, so it stays up until ConnectionChecker dismisses it.
				progressInternetConn.setCancelable(false);
				progressInternetConn.show();
			}
			else
			{
				ImageView imginactiveiconInternetConnection = (ImageView) findViewById(R.id.inactiveicon);
				imginactiveiconInternetConnection.setVisibility(View.VISIBLE);
				
				ImageView imgactiveiconInternetConnection = (ImageView) findViewById(R.id.activeicon);
				imgactiveiconInternetConnection.setVisibility(View.GONE);
				
				ImageView imgspeedicon = (ImageView) findViewById(R.id.speedicon);
				imgspeedicon.setVisibility(View.GONE);
	
				TextView tvinternetchecking = (TextView) findViewById(R.id.tvinternetchecking);			
				tvinternetchecking.setText("Checking Internet Connection S1(" + "NA" + ")," + "S2(" + "NA"+")");
			}
		
			
			// The popup is built last; if anything above throws, popup stays null and showPopup's
			// catch absorbs the failure.
			context = this; 
			popup=new Popup(context, this);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * True only when an active network exists and reports itself connected. With no active
	 * network, getActiveNetworkInfo gives null and the result is false. isNetworkAvailable runs
	 * the same test.
	 */
	public boolean isOnline() 
	{
	    ConnectivityManager cm =(ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnected();
	}

	   /**
	    * Passes the tapped view to Popup.show; failures, including a popup never built in
	    * onCreate, are ignored.
	    */
	   public void showPopup(View v) 
	   {
		   try
		   {
			   popup.show(v);
		   }
		   catch(Exception ex)
		   {
			   
		   }
	   }

	/**
	 * Reruns the start-up connection check by hand, with the same GetRole request and bar and a
	 * new progressInternetConn that ConnectionChecker later dismisses.
	 */
	public void onClickCheckConnection(View v)
	{
		try
		{
			if (!isNetworkAvailable()) 
			{
				Toast.makeText(MainMenuNewActivity.this, "Please enable internet to continue",Toast.LENGTH_LONG).show();
			}
			else
			{
				String m_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);
				
		        HashMap<String, String> hm = new HashMap<String, String>();
		        hm.put("imei",m_strIMEI);
		        hm.put("ver",app_version);
				hm.put("action","GetRole");
				
				//send POST string for getting masters data
				new GetMastersDataAsyncTask().execute(hm);
				
				progressBar = (ProgressBar) findViewById(R.id.progressBarinternetchecking);
				progressBar.setProgress(0);
				// Unlike the start-up dialog, this one is left cancelable, so a back press can
				// close it before the probes finish.
				progressInternetConn = new ProgressDialog(MainMenuNewActivity.this);
				progressInternetConn.setMessage("Checking Internet Connection");
				progressInternetConn.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressInternetConn.setIndeterminate(true);				
				progressInternetConn.setProgress(0);
				progressInternetConn.show();			
	
			}
		}
		catch(Exception ex)
		{
			
		}
	}

	/**
	 * Only the exact value "N" hides the approval button. Any other value, including the empty
	 * flag left when the role reply fails to parse, shows it.
	 */
	public void ServerReplyAction(String p_strServerReply)
	{
		
		try
		{
			if (p_strServerReply.equals("N"))
			{
				Button tmapproval=(Button)findViewById(R.id.tmapproval);
				tmapproval.setVisibility(View.GONE);
			}
			else
			{
				
				Button tmapproval=(Button)findViewById(R.id.tmapproval);
				tmapproval.setVisibility(View.VISIBLE);
			}
		}
		catch(Exception ex)
		{
			
		}
	}

	//Going to service menus
	public void onClickShowServiceMenu(View v)
	{
		
		// Asks whether to skip the sync. Yes opens the service menu at once; No runs the sync
		// chain, whose last task opens the same menu.
		try
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Sync is in process..");
			builder.setMessage("Do you want to skip?").setCancelable(false).setPositiveButton("Yes",
			
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					Intent intent=new Intent(getBaseContext(),MainMenuActivity.class);
					startActivity(intent);
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener(){
		        public void onClick(DialogInterface dialog, int id){
		        	
		            // With no network, only a toast appears and the prompt closes without opening
		            // any menu.
		            if (!isNetworkAvailable()) 
					{
						Toast.makeText(MainMenuNewActivity.this, "Please enable internet to continue",Toast.LENGTH_LONG).show();
					}
		            else
		            {
			            // Kept in a field because LocationSyncASyncTask, three steps later,
			            // dismisses it.
			            progressDialog = new ProgressDialog(MainMenuNewActivity.this);
			            progressDialog.setTitle("");
			            progressDialog.setMessage("Please Wait While Sync...");
					    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					    progressDialog.setIndeterminate(true);
					    progressDialog.setProgress(0);
					    progressDialog.setCancelable(false);
					    progressDialog.show();
					    
			            // This bar receives SendResponseAsyncTask's progress until SynAlerts
			            // points the shared field at another bar.
			            progressBar = (ProgressBar)findViewById(R.id.progressBarFetchingNewTickets);
			            progressBar.setProgress(0);
			            String m_strIMEI = ""+ RandomNumberGeneration.GetRandomNumber(MainMenuNewActivity.this);
			            // Cleared first, so that if the ticket request fails before its reply is
			            // parsed, the later steps see an empty reply rather than one left from an
			            // earlier run.
			            l_strServerReply = "";
			            // The empty second value fills the panel-id slot; only the first value
			            // goes into the request.
			            new SendResponseAsyncTask().execute(m_strIMEI,"");
		            }
		        }
			
			});
			AlertDialog alert = builder.create();
			alert.show();
		}
		catch(Exception ex)
		{
			
		}
		
	}
	
	public void onClickShowProjectMenu(View v)
	{
		try
		{
			// Starts both services before opening the project package's MainMenuActivity, a
			// different class from the service menu's MainMenuActivity in this package.
			this.startService(new Intent(this, com.welmeto.upsrmdsm.project.UPLocationService.class));
			this.startService(new Intent(this, UPServiceMain.class));
			Intent intent=new Intent(getBaseContext(),com.welmeto.upsrmdsm.project.MainMenuActivity.class);
			startActivity(intent);
		}
		catch(Exception ex)
		{
			
		}
		
	}
	
	//On click show engineer daily routing.
	public void onClickShowDailyRouting(View v)
	{
		// The only plain menu handler here that needs a connection first; offline, a toast is
		// shown and nothing opens.
		if (!isNetworkAvailable()) 
        {
            Toast.makeText(MainMenuNewActivity.this, "Please enable internet to continue",Toast.LENGTH_LONG).show();
        }
        else
        {
            Intent intent= new Intent(getBaseContext(), EnggDailyActivitiesActivity.class);
            startActivity(intent);
        }
	}
	
	//On click engineer availability
	public void onClickEnggAvailability(View v)
	{
		try
		{
            Intent intent= new Intent(getBaseContext(), EnggAvailabilityActivity.class);
            startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	//On click engineer dashboard
		public void onClickEnggdashboard(View v)
		{
			try
			{
	            Intent intent= new Intent(getBaseContext(), WebViewCommonActivity.class);
	    		intent.putExtra("MenuClick","Engginer");
	    		startActivity(intent) ;
	            }
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
		}
	
	//On click engineer activity sheet	
	public void onClickEnggActSheet(View v)
	{
		try
		{
            Intent intent= new Intent(getBaseContext(), EngineerActSheetActivity.class);
            startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void onClickTMReply(View v)
	{
		try
		{
            Intent intent= new Intent(getBaseContext(), TMReplyActivity.class);
            startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	//OnClickCMDBMenu
	public void onClickCMDBMenu(View v)
	{
		try
		{
			Intent intent= new Intent(getBaseContext(), CMDBMenuActivity.class);
            startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	//Onclick to show Claim management menu
	public void onClickClaimMgmtMenu(View v)
	{
		try
		{
			Intent intent= new Intent(getBaseContext(), ClaimMgmtMenuActivity.class);
            startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	public void onClickautoClaimsheet(View v)
	{
		try
		{
			Intent intent= new Intent(getBaseContext(), AutoClaimSheetActivity.class);
            startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//on click to do
	public void onClickToDo(View v)
	{
		try
		{
			Intent intent= new Intent(getBaseContext(), ToDoViewActivity.class);
            startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	//on click add to do
	public void onClickAddToDo(View v)
	{
		try
		{
			Intent intent= new Intent(getBaseContext(), ToDoActivity.class);
            startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	//on click tm approval
	
	public void onClickTmApproval(View v)
	{
		try
		{
			Intent intent= new Intent(getBaseContext(), TmApprovalViewActivity.class);
            startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	//on click ticket log
	public void onClickTicketLog(View v)
	{
		try
		{
			Intent intent= new Intent(getBaseContext(), TicketLogActivity.class);
            startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	//on click download partname
	public void onClickpartnameforspareconsume(View v)
	{
		try
		{
			Intent intent= new Intent(getBaseContext(), RefreshPartNameActivity.class);
			intent.putExtra("Ticket_ID", "");
            startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	
	//on click setting		
	public void onClicksetting(View v)
	{
		try
		{
			Intent intent= new Intent(getBaseContext(), SettingActivity.class);
            startActivity(intent);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Same test as isOnline, run through the activity's own context; the click handlers call it
	 * before starting network work.
	 */
	private boolean isNetworkAvailable() 
	{
	    ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Any reply other than "Connected", including the empty string left when the role request
	 * threw, shows the inactive icon and hides the speed icon.
	 */
	public void updateInternetConnectionIcon(String l_strServerConnectionReply,String l_strConnectionSpeed)
	{
		
		try
		{
			// Holds the speed icon view, whose background shows the rating.
			ImageView imginactiveiconInternetConnection = (ImageView) findViewById(R.id.speedicon);
			if (l_strServerConnectionReply.equals("Connected")) 
			{
				ImageView imginactiveicon = (ImageView) findViewById(R.id.inactiveicon);
				imginactiveicon.setVisibility(View.GONE);
				
				ImageView imgactiveicon = (ImageView) findViewById(R.id.activeicon);
				imgactiveicon.setVisibility(View.VISIBLE);
				
				imginactiveiconInternetConnection.setVisibility(View.VISIBLE);

				if (l_strConnectionSpeed.equals("Excellent")) 
				{
					imginactiveiconInternetConnection.setBackgroundResource(R.drawable.exellentspeed_icn);
				} 
				else if (l_strConnectionSpeed.equals("Medium"))
				{
					imginactiveiconInternetConnection.setBackgroundResource(R.drawable.mediumspeed_icn);
				}
				else if (l_strConnectionSpeed.equals("Slow"))
				{
					imginactiveiconInternetConnection.setBackgroundResource(R.drawable.slowspeed_icn);
				}
				else 
				{
					imginactiveiconInternetConnection.setBackgroundResource(R.drawable.slowspeed_icn);
				} 

			} 
			else 
			{
				ImageView imginactiveicon = (ImageView) findViewById(R.id.inactiveicon);
				imginactiveicon.setVisibility(View.VISIBLE);
				
				ImageView imgactiveicon = (ImageView) findViewById(R.id.activeicon);
				imgactiveicon.setVisibility(View.GONE);
				
				imginactiveiconInternetConnection.setVisibility(View.GONE);

			}
		}
		catch(Exception ex)
		{
			
		}
	}

	/**
	 * Second sync step, run from SendResponseAsyncTask.onPostExecute. It sends imei and ver with
	 * no action parameter and moves the shared progressBar to the server-sync bar, which
	 * LocationSyncASyncTask also drives later.
	 */
	public void SynAlerts()
	{
		try
		{
		String m_strIMEI = "" + RandomNumberGeneration.GetRandomNumber(this);
		
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("imei",m_strIMEI);
        hm.put("ver",app_version);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBarSynchingwithserver);
		progressBar.setProgress(0);

		new TicketSyncAsyncTaskforNotify().execute(hm);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Builds a form-encoded body: each key and value is URL-encoded as UTF-8 and pairs are joined
	 * with &. For {imei=1, ver=2.0 b} it gives imei=1&ver=2.0+b or the reverse pair order, since
	 * HashMap order is not fixed. An empty map gives an empty string.
	 */
	private String getPostDataString(HashMap<String, String> params)
	throws UnsupportedEncodingException 
	{
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (Map.Entry<String, String> entry : params.entrySet())
		{
			// The flag puts & between pairs only, never before the first pair.
			if (first)
				first = false;
			
			else
				result.append("&");
				
			result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		}
		return result.toString();
	}
	
	//Handles the alerts sync reply and raises a notification for each stored alert
	public void TicketSyncAsyncTaskforNotifyReplyAction(String p_strServerReply)
	{
		try
		{
			String l_strServerReply = "";

			SharedPreferences settings = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			
			// The refresh time is saved before anything else, so it is written even when the reply
			// is empty or no alerts are stored.
			try
			{
				SimpleDateFormat formater= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		        Date date = new Date();
		        String format = formater.format(date);
		        editor.putString("LastTicketRefresh", format);
		        editor.commit();
			}
			catch(Exception ex)
			{
			}
			
			// An empty reply, which is what a failed ticket request leaves, is replaced by an
			// error message.
			if (p_strServerReply.equals("")) {
				l_strServerReply = "Error Connecting Server, Check internet connection";
			} else
				l_strServerReply = p_strServerReply;

			// Both "UpdateApp" and "Unregister" mark the device unregistered, and the method still
			// goes on to raise notifications.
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

			// Notifications come from the alert table filled by TicketSyncAsyncTaskforNotify, not
			// from the reply string. Records whose type matches none of the four checks below
			// raise nothing.
			SQLConTicketfornotify db2 = new SQLConTicketfornotify(this);
			db2.open();


			List<TicketNotify> records = db2.getAllRecords();

			for (TicketNotify rc : records) 
			{
				String m_strNotificationType =rc.getM_strNotificationType();
				String m_strIncidentID = rc.getM_strIncidentID();
				String m_strTemplateDescription =rc.getM_strTemplateDescription();
				String m_strCustomerName = rc.getM_strCustomerName();
				String m_strCustomerAddress = rc.getM_strCustomerAddress();
				String m_strLocalContact	=	rc.getM_strLocalContact();
				String m_strSLA	=	rc.getM_strSLA();
				String m_strETA	=	rc.getM_strETA();
				String  m_strAssetID	=	rc.getM_strAssetID();
				
				// One channel id, the package name, is used for every record. On Android O and
				// later, creating that channel again only updates the channel named after the app.
				String channelId = getPackageName();
				CharSequence channelName = app_name;
				if (notifManager == null)
					notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

				// Channels exist from Android O on; on older releases NotificationCompat ignores
				// the channel id given to the builders.
				if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) 
				{
					NotificationChannel notifChannel = notifManager.getNotificationChannel(channelId);
					notifChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
					notifChannel.enableVibration(true);
					notifChannel.setVibrationPattern(new long[] { 100, 200, 300,400, 500, 400, 300, 200, 400 });
					notifManager.createNotificationChannel(notifChannel);
				}
				
				// A login alert opens the availability screen and needs no ticket lookup.
				if(m_strNotificationType.equals("Login"))
				{
					// The notification id and request code come from the current time in ms, cut
					// to int. Two records handled in the same millisecond get the same id, and the
					// later one replaces the earlier.
					long notificationID = new Date().getTime();
					NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, channelId);
					
					Intent notificationIntent = new Intent(this,EnggAvailabilityActivity.class);
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
					PendingIntent intent = PendingIntent.getActivity(this,(int) notificationID,notificationIntent, 0);
					
					mBuilder.setContentTitle(app_name).setSmallIcon(android.R.drawable.ic_popup_reminder).setContentText(m_strTemplateDescription)
					.setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true).setContentIntent(intent)
					.setVibrate(new long[] { 100, 200, 300,400, 500, 400, 300, 200, 400 });

					Notification notification = mBuilder.build();
					notifManager.notify((int) notificationID, notification);
				}
				
				// An ETA alert raises one notification for each ticket row stored under its
				// incident id; with no matching row nothing is shown.
				if(m_strNotificationType.equals("ETA"))
				{
					long notificationID = new Date().getTime();
					NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();

					// The big text leaves out the ETA, while the short text built next adds it.
					// For description D, customer A, address B, contact C and ETA E, the short
					// text reads "D ,Customer Name:A  ,Customer Address:B  ,Customer Contact:C
					// ,Eta:E".
					bigText.bigText(m_strTemplateDescription+"  "+",Customer Name:"+m_strCustomerName+" "+",Customer Address:"+m_strCustomerAddress+" "+",Customer Contact:"+m_strLocalContact);
					
					// Reassigning the record's own copy keeps these additions from building up
					// across records, since each record reads its description afresh.
					m_strTemplateDescription=m_strTemplateDescription + " "+",Customer Name:"+m_strCustomerName+"  "+",Customer Address:"+m_strCustomerAddress + "  "+",Customer Contact:"+m_strLocalContact+"  "+",Eta:"+m_strETA;

					Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

					NotificationCompat.Builder mBuilder;
					
					mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo_single).setContentTitle(app_name).setSound(soundUri).setAutoCancel(true).setStyle(bigText);
					
					String ticketidupdate = "";
					String Sub_Ticket_Flag = "";
					
					SQLConTicketView db1 = new SQLConTicketView(this);
					db1.open();
					
					// Ticket rows come from the local ticket table that SendResponseAsyncTask
					// refilled earlier in the chain.
					List<TicketView> records1 = db1.GetTicketsDetails(rc.getM_strIncidentID());
					for (TicketView rc1 : records1) 
					{
						ticketidupdate = String.valueOf(rc1.getM_strTicketId());
						Sub_Ticket_Flag = String.valueOf(rc1.getM_strflagforsubormaintic());
						String m_strIncId = String.valueOf(rc1.getM_strIncidentID());
						String l_strdatetime = String.valueOf(rc1.getM_strDateTime());
						String l_strslatime = String.valueOf(rc1.getM_strSLATime());
					
						Intent intent = new Intent(this, ETASubmitActivity.class);
						intent.putExtra("Ticket_ID", ticketidupdate);
						intent.putExtra("Sub_Ticket_Flag", Sub_Ticket_Flag);
						intent.putExtra("Incident_ID", m_strIncId);
						intent.putExtra("IncDatetime", l_strdatetime);
						intent.putExtra("Ksys_SLA", l_strslatime);
						
						NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(this, channelId);
						
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						// With FLAG_UPDATE_CURRENT, a matching PendingIntent still held by the
						// system gets this row's extras. Intent matching ignores extras, so without
						// it that PendingIntent would keep the extras it was first created with.
						PendingIntent intent1 = PendingIntent.getActivity(this,(int) notificationID,intent, PendingIntent.FLAG_UPDATE_CURRENT);
						mBuilder1.setContentTitle(app_name).setSmallIcon(android.R.drawable.ic_popup_reminder)
						.setContentText(m_strTemplateDescription).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
						.setContentIntent(intent1).setStyle(bigText).setVibrate(new long[] { 100, 200, 300,400, 500, 400, 300, 200, 400 });

						Notification notification1 = mBuilder1.build();
						// Every row in this loop shares notificationID, so each notify replaces
						// the previous one and the last matching row's notification is the one
						// that stays.
						notifManager.notify((int) notificationID, notification1);
					}
					
					
				}
				
				// An ATA alert follows the ETA pattern but opens the ATA screen and also passes
				// the tagged-address flag; its big and short texts both end with the ETA.
				if(m_strNotificationType.equals("ATA"))
				{
					long notificationID = new Date().getTime();
					Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

					NotificationCompat.Builder mBuilder;
					NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
					bigText.bigText(m_strTemplateDescription+" "+",Customer Name:"+m_strCustomerName+"  "+",Customer Address:"+m_strCustomerAddress + "  "+",Customer Contact:"+m_strLocalContact+"  "+",Eta:"+m_strETA);

					
					m_strTemplateDescription = m_strTemplateDescription  + " "+",Customer Name:"+m_strCustomerName+"  "+",Customer Address:"+m_strCustomerAddress + "  "+",Customer Contact:"+m_strLocalContact+"  "+",Eta:"+m_strETA;
					
					mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo_single).setContentTitle(app_name).setSound(soundUri).setSound(soundUri).setAutoCancel(true).setStyle(bigText);
					
					String Ticket_ID = "";
					String Sub_Ticket_Flag = "";
					String Taggedaddressflag = "";
					
					SQLConTicketView db1 = new SQLConTicketView(this);
					db1.open();
					List<TicketView> records1 = db1.GetTicketsDetails(rc.getM_strIncidentID());

					for (TicketView rc1 : records1) 
					{
						Ticket_ID = String.valueOf(rc1.getM_strTicketId());
						Sub_Ticket_Flag = String.valueOf(rc1.getM_strflagforsubormaintic());
						Taggedaddressflag = String.valueOf(rc1.getM_strTaggedaddressflag());
						String m_strIncId = String.valueOf(rc1.getM_strIncidentID());

						Intent intent = new Intent(this, ATASubmitActivity.class);
						intent.putExtra("Ticket_ID", Ticket_ID);
						intent.putExtra("Taggedaddressflag", Taggedaddressflag);
						intent.putExtra("Sub_Ticket_Flag",Sub_Ticket_Flag);
						intent.putExtra("Incident_ID",m_strIncId);
						
						NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(this, channelId);
						
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						PendingIntent intent1 = PendingIntent.getActivity(this,(int) notificationID,intent, PendingIntent.FLAG_UPDATE_CURRENT);
						mBuilder1.setContentTitle(app_name).setSmallIcon(android.R.drawable.ic_popup_reminder)
						.setContentText(m_strTemplateDescription).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
						.setContentIntent(intent1).setStyle(bigText).setVibrate(new long[] { 100, 200, 300,400, 500, 400, 300, 200, 400 });

						Notification notification1 = mBuilder1.build();
						notifManager.notify((int) notificationID, notification1);
					}
				}

				// A technician-closed alert adds only the asset id to its text and opens the
				// tech-close screen with the ticket's product classification, replacement serial,
				// sub-ticket flag and category.
				if(m_strNotificationType.equals("Technician Closed"))
				{
					long notificationID = new Date().getTime();

					Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

					NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();

					bigText.bigText(m_strTemplateDescription+"  "+",Asset ID:"+m_strAssetID);
				
					m_strTemplateDescription=m_strTemplateDescription + "  "+",Asset ID:"+m_strAssetID;

					NotificationCompat.Builder mBuilder;
					mBuilder = new NotificationCompat.Builder(this).setSmallIcon(R.drawable.logo_single).setContentTitle(app_name).setSound(soundUri).setSound(soundUri).setAutoCancel(true).setStyle(bigText);
					
					String Ticket_ID = "";
					String Sub_Ticket_Flag = "";

					String  ProductClassification = "";

					String Machine_Alarm_SerialNo = "";
					String Replace_SerialNo = "";

					String inc_type = "";
					String subticketcreate = "";

					String m_strIncidentid = "";
					String m_strETADateTime = "";
					String m_strATA	 = "";
					String m_strSLAtime = "";
					String m_strRemark = "";

					SQLConTicketView db1 =new SQLConTicketView(this);
					db1.open();
					
					List<TicketView> records1 =db1.GetTicketsDetails(rc.getM_strIncidentID());
					for (TicketView rc1 : records1) 
					{
						
						Ticket_ID				= String.valueOf(rc1.getM_strTicketId());
						ProductClassification	= String.valueOf(rc1.getM_StrProductClassification());
						Machine_Alarm_SerialNo	= String.valueOf(rc1.getM_strPanelID());
						inc_type				= String.valueOf(rc1.getM_strCategory());//Inc_Category
						Replace_SerialNo		= String.valueOf(rc1.getM_strReplaceSRNo());
						subticketcreate			= String.valueOf(rc1.getM_strSiteCode());
						Sub_Ticket_Flag			= String.valueOf(rc1.getM_strflagforsubormaintic());
						m_strIncidentid			= String.valueOf(rc1.getM_strIncidentID());
						m_strETADateTime		= String.valueOf(rc1.getM_strETADateTime());
						m_strATA				= String.valueOf(rc1.getM_strAssignedDateTime());
						
						m_strSLAtime			= String.valueOf(rc1.getM_strSLATime());
						m_strRemark				= String.valueOf(rc1.getM_strRemark());
						
						Intent intent = new Intent(this, TCSubmitV1Activity.class);
						intent.putExtra("Ticket_ID", Ticket_ID);
                        intent.putExtra("Product_Classification",ProductClassification);
                        intent.putExtra("Replace_SerialNo",Replace_SerialNo);
                      	intent.putExtra("Sub_Ticket_Flag", Sub_Ticket_Flag);
                      	intent.putExtra("Inc_Type",inc_type);
                      	
						NotificationCompat.Builder mBuilder1 = new NotificationCompat.Builder(this, channelId);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_SINGLE_TOP);
						PendingIntent intent1 = PendingIntent.getActivity(this,(int) notificationID,intent, PendingIntent.FLAG_UPDATE_CURRENT);
						mBuilder1.setContentTitle(app_name).setSmallIcon(android.R.drawable.ic_popup_reminder)
						.setContentText(m_strTemplateDescription).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
						.setContentIntent(intent1).setStyle(bigText).setVibrate(new long[] { 100, 200, 300,400, 500, 400, 300, 200, 400 });

						Notification notification1 = mBuilder1.build();
						// As in the ETA branch, the shared id leaves one notification per alert.
						notifManager.notify((int) notificationID, notification1);
					}
				}
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/*
	 * Entry in db for alerts
	 */
	public float addRecordToDB(String l_strNotificationType, String l_strIncident_ID, String l_strEngineer_ID, String l_strRM_ID,
			String l_strTemplate_Description, String l_strCustomer_Name, String l_strCustomer_Address, String l_strSLA, String l_strLocal_Contact, String l_strETA ,String l_strAsset_ID) 
	{
		// Stores one alert row in ticketnotifymst_tnm with the arguments in constructor order,
		// opening a new helper on each call; the result is always 0.
		SQLConTicketfornotify db = new SQLConTicketfornotify(this);
		db.open();
		db.addRecord(new TicketNotify(l_strNotificationType, l_strIncident_ID, l_strEngineer_ID, l_strRM_ID,
				l_strTemplate_Description,l_strCustomer_Name, l_strCustomer_Address, l_strSLA, l_strLocal_Contact, l_strETA ,l_strAsset_ID), "ticketnotifymst_tnm");
		return (float) 0;
	}
	
	/*
	 * Delete Entries from DB Alert
	 */
	public float DeleteFromDB() 
	{
		// Empties the alert table. TicketSyncAsyncTaskforNotify calls it only after its reply has
		// parsed, so a failed request keeps the old alerts.
		SQLConTicketfornotify db1 = new SQLConTicketfornotify(this);
		db1.open();
		db1.deleteAllRecords("ticketnotifymst_tnm");
		return (float) 0;
	}
	
	//Location Sync Asynctask
		public void SyncLocation()
		{
			
			// Last sync step before the service menu: packs each record getAllRecords returns into
			// {"results":[{logid, lat, lon, accuracy, altitude, elapsedtime, provider, devicets},
			// ...]} and posts it with action=sync. With no logs the array is empty and the post
			// still goes out, so LocationSyncASyncTask still closes the dialog and opens the menu.
			try 
			{
				Log.d(TAG,"SyncServer");
				String m_strIMEI="";

				m_strIMEI ="" +RandomNumberGeneration.GetRandomNumber(this);

				DatabaseHandler db = new DatabaseHandler(this);
				
				Log.d("Reading: ", "Reading all records with server sync flag 0");
				
				List<PositionLog> records = db.getAllRecords();
				
				// JSON Array
				List<JSONObject> jsonValues = new ArrayList<JSONObject>();

				HashMap<String, String> hm = new HashMap<String, String>();
				
				
				// A record whose JSON building fails is left out of the array, but its id still
				// updates l_intLastLogIDForSync.
				for (PositionLog rc : records) 
				{	
					String strLogID=String.valueOf(rc.getID());
					String strLat = rc.get_strLat();
					rc.get_strLon();
	
					String ts = rc.get_strTimeStamp();
					String strLon = rc.get_strLon();
	
					String strAccuracy = rc.get_strAccuracy();
	
					String strAltitude = rc.get_strAltitude();
					String strElapsedTime = rc.get_strElapsedTime();
					String strProvider = rc.get_strProvider();
					
					
	
					// add json here
					try {
							JSONObject jo = new JSONObject() ;
							jo.put("logid", strLogID);
							jo.put("lat", strLat);
							jo.put("lon", strLon);
							jo.put("accuracy", strAccuracy);
							jo.put("altitude", strAltitude);
							jo.put("elapsedtime", strElapsedTime);
							jo.put("provider", strProvider);
							jo.put("devicets", ts);
							jsonValues.add(jo);
	
						} 
						catch (Exception e)
						{
							e.printStackTrace();
						}
					Log.e(TAG, "Sending To Async:"+strLogID);				
					// Overwritten for each record, so it ends as the last record's id, for example
					// 42 after logs 40, 41 and 42.
					l_intLastLogIDForSync = Integer.parseInt(strLogID);
					Log.d(TAG,strLat + "|" + strLon + "|" + strAccuracy + "|" + strAltitude + "|" + strElapsedTime + "|" + strProvider);
				}

				hm.put("imei", m_strIMEI);
				hm.put("ver", app_version);
				hm.put("action","sync");
				
				JSONArray jsonArray = null;
				// If the Json parameter cannot be built, it is left out and the post carries only
				// imei, ver and action.
				try {
					jsonArray = new JSONArray(jsonValues);
					JSONObject jsnObj = new JSONObject();
					jsnObj.put("results", jsonArray);
					hm.put("Json", jsnObj.toString());
				} catch (Exception e) 
				{
					e.printStackTrace();
				}
				
				
				
				new LocationSyncASyncTask().execute(hm);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		
		
		/**
		 * Runs after the location post. When the NetworkState preference is "false", mobile data
		 * is switched off through SettingsHelper. Then SyncCompleted is set to Yes and
		 * NetworkState is reset to NA, so the next run starts from NA.
		 */
		public void LocationSyncReplyAction(String l_strServerReply)
		{
			try
			{
				
				l_strNetworkState=settings.getString("NetworkState", "NA");
				if(l_strNetworkState.equals("false"))
				{
					Log.d("LocationService", "Disabling Internet for Maintaining State");
					new SettingsHelper().setMobileDataEnabled(this, false);
					Log.d("LocationService", "MaintainState-Internet-Disabled");
				}
				
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("SyncCompleted", "Yes");
				editor.putString("NetworkState", "NA");
				editor.commit();
				
							
			}
			catch(Exception ex)
			{
				
			}
		}
		
		
		/**
		 * Passes a PositionLog carrying the id, three empty strings and a fixed 1 to
		 * updateSingleRecord. Failures are logged and the result is 0 either way.
		 */
		public float UpdateLogFlagToDB(int p_strLogId, String p_strSync)
		{
			DatabaseHandler db;
			try {
				db = new DatabaseHandler(this);
				db.updateSingleRecord(new PositionLog(p_strLogId,"","","", 1));
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			
			return (float) 0;
		}

	    public float addRecordToDB(String l_strTid, String l_strIncid, String l_strNextAction, String l_strPanelid, String l_strRequestTitle, String l_strRequestDes, String l_strCategory, String l_strStatus, String l_strIncAge,
			String l_strDateTime, String l_strAssignedDateTime, String l_strKSysSLA, String l_strHCILSLA, String l_strETADateTime, String l_strATADateTime,
			String l_strCustAddress, String l_strEngName, String l_strEngContNo, String l_strAFL1, String l_strAFL2, String l_strAppDateTime,
			String l_strREVNumber, String l_strProductClassfication, String l_strSerialNo, String l_strReplaceSRNo, String l_strProductCategory,
			String l_strSiteCode, String l_strSubTicketFlag, String l_strSLATime, String l_strRemark, String l_srtReOpenReason, String l_strTaggedAddressFlag, String l_strAssetMake, String l_strNotificationCount, String p_strDailyOrTotal, String p_strMainOrOther,String p_strExtraCategory) 
	    {
		// Writes one ticket row into ticketview_tv with the 37 values in the order TicketView's
		// constructor takes them; SendResponseAsyncTask calls it once for each item of its results
		// array.
		SQLConTicketView db = new SQLConTicketView(this);
		db.open();
		db.addRecord(new TicketView(l_strTid, l_strIncid, l_strNextAction, l_strPanelid, l_strRequestTitle, l_strRequestDes,
				l_strCategory, l_strStatus, l_strIncAge, l_strDateTime, l_strAssignedDateTime, l_strKSysSLA, l_strHCILSLA,
				l_strETADateTime, l_strATADateTime, l_strCustAddress, l_strEngName, l_strEngContNo, l_strAFL1,
				l_strAFL2, l_strAppDateTime, l_strREVNumber, l_strProductClassfication, l_strSerialNo,
				l_strReplaceSRNo, l_strProductCategory, l_strSiteCode, l_strSubTicketFlag, l_strSLATime, l_strRemark,
				l_srtReOpenReason, l_strTaggedAddressFlag, l_strAssetMake, l_strNotificationCount, p_strDailyOrTotal, p_strMainOrOther,p_strExtraCategory),
				"ticketview_tv");
		return (float) 0;
	    }
		
		/**
		 * The third argument is used as the table name, and the first two become the
		 * SQLDataMasters pair. SendResponseAsyncTask passes typeid, typevalue and
		 * rmwiseenggmaster_rem.
		 */
		public float addRecordToDB(String l_strId, String l_strTypeId, String l_strTypeValue) 
		{
			SQLConCMDBMasters db = new SQLConCMDBMasters(this);
			db.open();
			db.addRecord(new SQLDataMasters(l_strId, l_strTypeId), l_strTypeValue);
			return (float) 0;
		}
	    
		// The first argument is the value, the second its id; they are stored id first.
		public float addRecordToDB(String l_strValue, String l_strId, String l_strType, String l_strIncType, String l_strImageFlag, String l_strCategory, String l_strRemak, String l_strDefaultAns, String p_strTableName) 
		{
			SQLConCMDBMasters db = new SQLConCMDBMasters(this);
			db.open();
			db.addRecord(new SQLDataMasters(l_strId, l_strValue, l_strType, l_strIncType, l_strImageFlag, l_strCategory, l_strRemak, l_strDefaultAns), p_strTableName);
			return (float) 0;
		}
	    
		/**
		 * Empties any named table through the masters helper; SendResponseAsyncTask also uses it
		 * on the ticket table before refilling it.
		 */
		public float DeleteFromDB(String p_sttTableName)
		{
			SQLConCMDBMasters db1 = new SQLConCMDBMasters(MainMenuNewActivity.this);
			db1.open();
			db1.deleteAllRecords(p_sttTableName);
			return (float) 0;
		}

		/**
		 * Empty, so submissions from the popup change nothing on this screen.
		 */
		@Override
		public void valueChanged(String s, String s1)
		{
		}
		
		/**
		 * First sync step. It posts action=mobiledevice to /DeviceViewTicket.do, rebuilds the
		 * ticket, question, answer, engineer and additional-field tables from the reply, and
		 * stores the reply's Reply value in the activity field.
		 */
		private class SendResponseAsyncTask extends AsyncTask<String, Integer, Double> 
		{
			
			String m_strIMEI="";
			String m_strPanelID="";
			int myProgress;
	
			@Override
			protected void onPreExecute() 
			{
				myProgress = 0;
			}
			
			@Override
			protected Double doInBackground(String... urls) 
			{
				// The bar jumps to 80 before the request, reaches 90 after it, and reaches 100
				// only once every master table has loaded.
				while(myProgress < 80)
				{
					myProgress++;
					publishProgress(myProgress);
				}
				m_strIMEI=urls[0];
				m_strPanelID=urls[1];
				// The request uses m_strIMEI, set from this same value just above.
				postData(urls[0]);
				return null;
			}
			
			@Override
			protected void onPostExecute(Double result) 
			{
				// Runs even when postData failed, so the alerts and location steps still follow.
				SynAlerts();
			}
			
			@Override
			protected void onProgressUpdate(Integer... values) 
			{
				progressBar.setProgress(values[0]);        
			} 
			
			public void postData(String imei) 
			{
				String url =   server_ipname + "/DeviceViewTicket.do";

				String l_strServerReply = "";
				String result = "";
				try
				{
					String baseUrl = url;
					
					// parameters
						HashMap<String, String> params = new HashMap<String, String>(); 
						params.put("action","mobiledevice");
					    params.put("imei", m_strIMEI);
					    params.put("ver", app_version);
						
						URL newurl=new URL(baseUrl);
						HttpsURLConnection conn=(HttpsURLConnection) newurl.openConnection();
						try 
						{
					        // Installs a TLS context built with the default key and trust
					        // managers; if that fails, the connection keeps its default factory.
					        SSLContext sc = SSLContext.getInstance("TLS");
					        sc.init(null, null, new java.security.SecureRandom());
					        conn.setSSLSocketFactory(sc.getSocketFactory());
					    } catch (Exception e) 
					    {
					        e.printStackTrace();
					    }
						
						conn.setReadTimeout(15*1000);
						conn.setConnectTimeout(15*1000);
						conn.setRequestMethod("POST");
				        conn.setDoInput(true);
				        conn.setDoOutput(true);
	
				        OutputStream os = conn.getOutputStream();
				        BufferedWriter writer = new BufferedWriter(
				                new OutputStreamWriter(os, "UTF-8"));
				        writer.write(new CommonUtils().getPostDataString(params));
	
				        writer.flush();
				        writer.close();
				        os.close();
						// An IOException from here or from the write above jumps to the outer
						// catch and skips all parsing, so the field keeps the empty reply set
						// before the task started.
						int responseCode=conn.getResponseCode();
						
					   try 
				       {
			              // A non-200 status leaves result empty, which then fails JSON parsing
			              // and clears the reply.
			              if (responseCode == HttpsURLConnection.HTTP_OK) 
			              {

			            	 String line;
			                 BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
			                 while ((line=br.readLine()) != null) 
			                 {
			                     result+=line;	                   
			                 }
			                 br.close();
			              }
			              else 
			              {
			            	 result="";

			              }
			              if (conn != null)
			                  conn.disconnect();
			              
	
				            
		              }
				      catch (Exception e)
		              {
		                  Log.e("log_tag", "Error converting result " + e.toString());
		              }
					while(myProgress < 90)
					{
						myProgress++;
						publishProgress(myProgress);
					}
					try 
					{
						// The ticket table is cleared only after results is found, so a reply
						// without it leaves the old tickets in place.
						JSONObject jsonObj= new JSONObject(result);
						JSONArray jsonArray = jsonObj.getJSONArray("results");
						DeleteFromDB("ticketview_tv");
						// A bad item stops the loop; rows added before it stay, and the masters
						// below still load.
						try
						{
							for(int i=0; i < jsonArray.length(); i++)
							{
								Log.i("jsonresults","id: " + jsonArray.getJSONObject(i).getString(("tid")));
								Log.i("jsonresults","id: " + jsonArray.getJSONObject(i).getString(("Date Time")));
								Log.i("jsonresults","id: " + jsonArray.getJSONObject(i).getString(("Category")));
								Log.i("jsonresults","id: " + jsonArray.getJSONObject(i).getString(("Incident Age")));
	
	
	
								addRecordToDB(""+jsonArray.getJSONObject(i).getString(("tid")),
								""+ jsonArray.getJSONObject(i).getString(("incid")),
								""+ jsonArray.getJSONObject(i).getString(("NextAction")),
								""+ jsonArray.getJSONObject(i).getString(("panelid")),
								""+ jsonArray.getJSONObject(i).getString(("Request Title")),
								""+ jsonArray.getJSONObject(i).getString(("Request Description")),
								""+ jsonArray.getJSONObject(i).getString(("Category")),
								""+ jsonArray.getJSONObject(i).getString(("Status")),
								""+ jsonArray.getJSONObject(i).getString(("Incident Age")),
								""+ jsonArray.getJSONObject(i).getString(("Date Time")),
								""+ jsonArray.getJSONObject(i).getString(("Assigned Date Time")),
								""+ jsonArray.getJSONObject(i).getString(("KSYS SLA")),
								""+ jsonArray.getJSONObject(i).getString(("HCIL SLA")) ,
								""+ jsonArray.getJSONObject(i).getString(("ETA Date Time")),
								""+ jsonArray.getJSONObject(i).getString(("ATA Date Time")) ,
								""+ jsonArray.getJSONObject(i).getString(("Customer Address")),
								""+ jsonArray.getJSONObject(i).getString(("Engineer Name")),
								""+ jsonArray.getJSONObject(i).getString(("Engineer Contact No")),
								""+ jsonArray.getJSONObject(i).getString(("AFL1")),
								""+ jsonArray.getJSONObject(i).getString(("AFL2")),
								""+ jsonArray.getJSONObject(i).getString(("Appointment Date Time")) ,
								""+ jsonArray.getJSONObject(i).getString(("REV_Number")),
								""+ jsonArray.getJSONObject(i).getString(("ProductClassification")),
								""+ jsonArray.getJSONObject(i).getString(("Serial_Number")),
								""+ jsonArray.getJSONObject(i).getString(("ReplaceSRNo")),
								""+ jsonArray.getJSONObject(i).getString(("Product_Category")),
								""+ jsonArray.getJSONObject(i).getString(("SiteCode")),
								""+ jsonArray.getJSONObject(i).getString(("SubTicketFlag")),
								""+ jsonArray.getJSONObject(i).getString(("SLATime")),
								""+ jsonArray.getJSONObject(i).getString(("Remark")),
								""+ jsonArray.getJSONObject(i).getString(("ReopenReason")) ,
								""+ jsonArray.getJSONObject(i).getString(("TaggedAddressFlag")),
								""+ jsonArray.getJSONObject(i).getString(("AssetMake")) ,
								""+ jsonArray.getJSONObject(i).getString(("Notification Count")),
								""+ jsonArray.getJSONObject(i).getString(("DailyOrTotal")),
								""+ jsonArray.getJSONObject(i).getString(("MainOrOther")) ,
								""+ jsonArray.getJSONObject(i).getString(("ExtraCategory")));
							}
						}
						catch(Exception ex)
						{
							ex.printStackTrace();
						}
						
						// Question masters, the RM-wise engineers, then the additional fields; a failure anywhere here clears the reply
						try
						{
							DeleteFromDB("answermaster_am");
							DeleteFromDB("questionmaster_qm");
							JSONArray singleitemArray =null;
								
								singleitemArray= jsonObj.getJSONArray("QuestionWithAnswer");
								String categoryname="";
								
								 // Order matters: each category item sets categoryname for the
								 // question items after it. For [category A, question 1, category
								 // B, question 2], question 1 is stored under A and question 2
								 // under B; a question before any category gets an empty category.
								 for(int i=0; i < singleitemArray.length(); i++)
								 {
										
								    	if(singleitemArray.getJSONObject(i).has("category"))
										{
								    		categoryname=""+singleitemArray.getJSONObject(i).getString("category");
								    		// Category rows use id -1 and type "category", with
								    		// the item's Inctype.
								    		addRecordToDB(""+singleitemArray.getJSONObject(i).getString("category"), "-1", "category", singleitemArray.getJSONObject(i).getString("Inctype"), "", "", "", "","questionmaster_qm");
										}
								    	else
								    	{
								    		String value=singleitemArray.getJSONObject(i).getString("id");
								    		String subcategory=singleitemArray.getJSONObject(i).getString("sub");
								    		// sub holds a JSON string nested inside the item and
								    		// is parsed on its own.
								    		JSONObject json_data = new JSONObject(subcategory);
								    		JSONArray jsonarrayone= json_data.getJSONArray("QuestionsAnswer");
								    		for(int j=0;j < jsonarrayone.length();j++)
								    		{
								    			// Each answer is stored with the question's id in
								    			// its type slot, which ties answers to their
								    			// question; QuestionsSpecification fills the
								    			// incident-type slot.
								    			addRecordToDB(""+jsonarrayone.getJSONObject(j).getString("QuestionsAnswertypevalue"), ""+jsonarrayone.getJSONObject(j).getString("QuestionsAnswerid"), ""+value, ""+jsonarrayone.getJSONObject(j).getString("QuestionsSpecification"), "", "", "", "","answermaster_am");
								    		}
								    		String id=value;
								    		String type=singleitemArray.getJSONObject(i).getString("type");
								    		String incType=singleitemArray.getJSONObject(i).getString("Inctype");
								    		String imageFlag=singleitemArray.getJSONObject(i).getString("QuestionsImageflag");
								    		String remark=singleitemArray.getJSONObject(i).getString("QuestionsRemark");
								    		String defaultAns=singleitemArray.getJSONObject(i).getString("DefaultAnswer");
								    		addRecordToDB(""+singleitemArray.getJSONObject(i).getString("value")+"", ""+id+"", ""+type, ""+incType, ""+imageFlag, ""+categoryname, ""+remark, ""+defaultAns,"questionmaster_qm");
								    	}
								    }
	
							// Cleared only here, after the questions load, so a failure among the
							// questions keeps the old engineer rows.
							DeleteFromDB("rmwiseenggmaster_rem");
							 // looping through All item
							JSONArray itemArray = jsonObj.getJSONArray("RMWiseEngg");
	
							for (int i = 0; i < itemArray.length(); i++) 
							{
								 addRecordToDB(""+itemArray.getJSONObject(i).getString("typeid"), ""+itemArray.getJSONObject(i).getString("typevalue"), "rmwiseenggmaster_rem");
							}

							// The tech close screens' additional fields, one row each
							DeleteFromDB("additionfieldmaster_afm");
							JSONArray fieldArray = jsonObj.getJSONArray("AdditionalField");
							// A separate helper is opened for this batch and closed after the
							// loop, unlike addRecordToDB, which opens a new helper per call.
							SQLConCMDBMasters fieldDb = new SQLConCMDBMasters(MainMenuNewActivity.this);
							fieldDb.open();
							for (int i = 0; i < fieldArray.length(); i++)
							{
								JSONObject field = fieldArray.getJSONObject(i);
								fieldDb.addRecordinadditonal(new SQLDataMasters(field.getString("fieldlabel"), field.getString("fieldvalue"), field.getString("fieldmanadatory"), field.getString("fieldtype"), field.getString("fieldMasterTable"), field.getString("fieldvaluefromMaster")), "additionfieldmaster_afm");
							}
							fieldDb.close();
							
							while(myProgress < 100)
							{
								myProgress++;
								publishProgress(myProgress);
							}
	
							// Read last, so a reply is kept only when every table above has
							// loaded.
							l_strServerReply = jsonObj.getString("Reply");
						} 
						catch (Exception e)
						{
							l_strServerReply = "";
							e.printStackTrace();
						}
					} 
					catch (JSONException e)
					{
						l_strServerReply = "";
						e.printStackTrace();
					} 
					catch (ParseException e) 
					{
						l_strServerReply = "";
						e.printStackTrace();
					}
					if (!l_strServerReply.equals(null))
	                {
	                	// Copies the outcome, possibly empty, to the activity field that
	                	// onPostExecute's chain passes on.
	                	MainMenuNewActivity.this.l_strServerReply=l_strServerReply;
	                }
				} 
				catch (IOException e) 
				{
				}
			}
			
		}
		
		//Location sync
		private class LocationSyncASyncTask extends AsyncTask<HashMap<String, String>, Integer, Double>
		{
			/**
			 * No onPreExecute, so the counter starts at its default 0 on the bar SynAlerts
			 * selected.
			 */
			int myProgress;

			@Override
			protected Double doInBackground(HashMap<String, String>... params)
			{	
				postData(params[0]);
				return null;
			}

			@Override
			protected void onPostExecute(Double result) 
			{	
				// Fills the bar to 100 before reacting to the reply.
				while(myProgress < 100)
				{
					myProgress++;
					publishProgress(myProgress);
				}
				// The field may hold "Unregister" from this task's postData or carried over from
				// the ticket sync's Reply.
				if(l_strServerReply.equals("Unregister"))
				{
					SharedPreferences settings = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("RegisterStatus", "UnRegistered");
					editor.commit();
				}
				
				// The sync prompt's dialog closes here, and the service menu opens whatever the
				// reply was.
				progressDialog.dismiss();
				
				LocationSyncReplyAction(l_strServerReply);
				Intent intent=new Intent(getBaseContext(),MainMenuActivity.class);
				startActivity(intent);
			}

			@Override
			protected void onProgressUpdate(Integer... values)
			{
				progressBar.setProgress(values[0]);
			}

			public void postData(HashMap<String, String> params) 
			{
				HttpsURLConnection connection = null;
				// Posts the imei, ver, action=sync and Json values from SyncLocation, with 15 s
				// timeouts.
				String url = server_ipname + "/GeoLocRegV2Action.do";
				String tmpresult = "";
				try
				{	
					URL newurl=new URL(url);
					connection=(HttpsURLConnection) newurl.openConnection();
					while(myProgress < 80)
					{
						myProgress++;
						publishProgress(myProgress);
					}
					try 
					{
				        SSLContext sc = SSLContext.getInstance("TLS");
				        sc.init(null, null, new java.security.SecureRandom());
				        connection.setSSLSocketFactory(sc.getSocketFactory());
				    } catch (Exception e) 
				    {
				        e.printStackTrace();
				    }
					
					connection.setReadTimeout(15*1000);
					connection.setConnectTimeout(15*1000);
					
					connection.setRequestMethod("POST");
			        connection.setDoInput(true);
			        connection.setDoOutput(true);

			        OutputStream os = connection.getOutputStream();
			        BufferedWriter writer = new BufferedWriter(
			                new OutputStreamWriter(os, "UTF-8"));
			        writer.write(getPostDataString(params));

			        writer.flush();
			        writer.close();
			        os.close();
					int responseCode=connection.getResponseCode();

	              if (responseCode == HttpsURLConnection.HTTP_OK) 
	              {
					BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));					
					String line;
					while ((line = in.readLine()) != null) 
	                {
	                tmpresult+=line;	                   
	                }
					in.close();
	              }
	              else 
	              {
	            	  tmpresult="";
	              }
	              if (connection != null)
	                  connection.disconnect();
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				String strStartHour="";
				String strEndHour="";
				String strForLogin = "";
				String strLog_ID="0";
				try
				{
					// JSON Parser Here
					JSONObject jsonObj= new JSONObject(tmpresult);
					JSONArray jsonArray = jsonObj.getJSONArray("results");
					// Each item overwrites Reply, so the last item decides, and Logid is taken
					// only from items whose Reply is success. StartHour and EndHour are read from
					// the top-level object, once per item.
					for(int i=0; i < jsonArray.length(); i++)
					{
						JSONObject jo = jsonArray.getJSONObject(i);
						strForLogin = jo.getString("Reply");
						if(strForLogin.equals("success"))
							strLog_ID=jo.getString("Logid");
						strStartHour = jsonObj.getString("StartHour");
						strEndHour = jsonObj.getString("EndHour");
					}
				}
				catch (JSONException e)
				{
					// keep the values read so far
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}
					
				// UpdateApp is mapped to the same Unregister value, so onPostExecute treats both
				// alike; any other reply leaves the field as it was.
				if(strForLogin.equals("Unregister"))
				{
					l_strServerReply="Unregister";
				}
				if(strForLogin.equals("UpdateApp"))
				{
					l_strServerReply="Unregister";
				}

				// Only a success reply marks logs as synced and records the server hours.
				if(strForLogin.equals("success"))
				{
					 if(!strLog_ID.equals(""))
            		 {
            			 // Logid can be a comma list: "7,8,9" marks logs 7, 8 and 9 one by one,
            			 // while "0" or a single id marks just that id.
            			 if(strLog_ID.contains(",")){
		            		 String[] numbers = strLog_ID.split(",");
		            		 for( int j = 0;j < numbers.length; j++){
		            			 UpdateLogFlagToDB((Integer.parseInt(numbers[j])),"1");
		            		 }	
            			 }else if(strLog_ID.equals("0")){
            				 UpdateLogFlagToDB(0,"1");
            			 }
            			 else{
            				 UpdateLogFlagToDB((Integer.parseInt(strLog_ID)),"1"); 
            			 }
            		 }
					 Log.d("Flag Update: ", "Done");
					 
					SharedPreferences.Editor editor = settings.edit();
					try
					{
						// HH is the 24-hour clock, so 14:05:00 is stored as 14:05:00, the same
						// pattern LastTicketRefresh uses.
						SimpleDateFormat formater= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			            Date date = new Date();
			            String format = formater.format(date);
						editor.putString("LastServerUpdateTS", format);
						editor.putString("StartHour", strStartHour);
						editor.putString("EndHour", strEndHour);
						editor.commit();
					}
					catch(Exception ex)
					{
						
					}
				}
			}
		}

		//Alerts sync asynctask
		private class TicketSyncAsyncTaskforNotify extends AsyncTask<HashMap<String, String>, Integer, Double>
		{
			String m_strIMEI="";
			String m_strPanelID="";
			int myProgress;

			@Override
			protected void onPreExecute() 
			{
				myProgress = 0;
			}

			@Override
			protected Double doInBackground(HashMap<String, String>... params)
			{
				postData(params[0]);
				return null;
			}

			@Override
			protected void onPostExecute(Double result) 
			{
				// Builds notifications from the stored alerts, then starts the location sync; both
				// run whether or not the alerts request worked.
				TicketSyncAsyncTaskforNotifyReplyAction(l_strServerReply);
				SyncLocation();
			}

			@Override
			protected void onProgressUpdate(Integer... values)
			{
				progressBar.setProgress(values[0]);
			}

			public void postData(HashMap<String, String> params) 
			{
				// Posts the imei and ver values from SynAlerts.
				String url = server_ipname + "/GlobalSettingAlerts.do";
				String tmpresult = "";
				try
				{
					URL newurl=new URL(url);
					HttpsURLConnection connection=(HttpsURLConnection) newurl.openConnection();
					try 
					{
				        SSLContext sc = SSLContext.getInstance("TLS");
				        sc.init(null, null, new java.security.SecureRandom());
				        connection.setSSLSocketFactory(sc.getSocketFactory());
				    } catch (Exception e) 
				    {
				        e.printStackTrace();
				    }

					// Alerts allow 95 s for connecting and for each read, against 15 s for the
					// location and masters calls, SendResponseAsyncTask included.
					connection.setReadTimeout(95*1000);
					connection.setConnectTimeout(95*1000);

					connection.setRequestMethod("POST");
			        connection.setDoInput(true);
			        connection.setDoOutput(true);

			        OutputStream os = connection.getOutputStream();
			        BufferedWriter writer = new BufferedWriter(
			                new OutputStreamWriter(os, "UTF-8"));
			        writer.write(getPostDataString(params));

			        writer.flush();
			        writer.close();
			        os.close();
					int responseCode=connection.getResponseCode();
					// The bar moves from 0 to 30 once the status code is back, and to 50 after
					// parsing.
					while(myProgress < 30)
					{
						myProgress++;
						publishProgress(myProgress);
					}

	              if (responseCode == HttpsURLConnection.HTTP_OK) 
	              {
					BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
					String line;
					while ((line = in.readLine()) != null) 
	                {
	                tmpresult+=line;
	                }
					in.close();
	              }
	              else 
	              {
	            	  tmpresult="";
	              }
	              if (connection != null)
	                  connection.disconnect();
				}
				catch (Exception e) 
				{
					e.printStackTrace();
				}

				try
				{
					// The alert table is emptied only after results is found; each item then
					// becomes one row, read key for key.
					JSONArray jsonArray = new JSONObject(tmpresult).getJSONArray("results");
					DeleteFromDB();
					for(int i=0; i < jsonArray.length(); i++)
					{
						addRecordToDB(""+jsonArray.getJSONObject(i).getString("Notification Type"),
						""+ jsonArray.getJSONObject(i).getString("Incident ID"),
						""+ jsonArray.getJSONObject(i).getString("Engineer ID"),
						""+ jsonArray.getJSONObject(i).getString("RM ID"),
						""+ jsonArray.getJSONObject(i).getString("Template Description"),
						""+ jsonArray.getJSONObject(i).getString("Customer Name"),
						""+ jsonArray.getJSONObject(i).getString("Customer Address"),
						""+ jsonArray.getJSONObject(i).getString("SLA"),
						""+ jsonArray.getJSONObject(i).getString("Local Contact"),
						""+ jsonArray.getJSONObject(i).getString("ETA"),
						jsonArray.getJSONObject(i).getString("Asset ID"));
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
				catch (ParseException e)
				{
					e.printStackTrace();
				}

				while(myProgress < 50)
				{
					myProgress++;
					publishProgress(myProgress);
				}

				// The shared reply is left as it is, so TicketSyncAsyncTaskforNotifyReplyAction
				// receives the value SendResponseAsyncTask stored.
			}
		}
		
		//Get Masters Data asynctask
		
		private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double>
		{
			/**
			 * Start and end of the role request; the difference covers the POST, reading the
			 * reply, parsing it and committing the preferences.
			 */
			long l_lngStartTime;
			long l_lngEndTime;
			long l_lngDiffTime;
			
			/**
			 * Stays empty if the request throws before a status arrives, which
			 * updateInternetConnectionIcon treats as not connected.
			 */
			String l_strServerConnectionReply="";
			String l_strConnectionSpeed="";
			String m_strIMEI="";
			int myProgress;
			@Override
			protected Double doInBackground(HashMap<String, String>... params) 
			{
				
				// The bar goes to 20 before connecting, 40 before sending, 50 after the reply and
				// 60 when timing ends; ConnectionChecker takes it on from there.
				while(myProgress < 20)
				{
					myProgress++;
					publishProgress(myProgress);
				}
				new CommonUtils();
				
				postData(params[0]);
				return null;
			}
			
			@Override
			protected void onPostExecute(Double result) 
			{
				try
				{
					// The checks run in ascending order and each later match overwrites the
					// earlier one, so the highest threshold passed wins. For example, 300 ms gives
					// "Excellent", 5000 ms gives "Slow" and 12000 ms gives "Not Recommended". A
					// time from 500 to 1000 ms gives "Medium".
					// updateInternetConnectionIcon draws an empty speed with the slow icon, the
					// same as "Not Recommended".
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
					
					// Kept in the activity field so ConnectionChecker can show it as S1.
					l_lngServerS1DiffTime=l_lngDiffTime;
					
					updateInternetConnectionIcon(l_strServerConnectionReply,l_strConnectionSpeed);
					// flag was set by postData on the background thread; AsyncTask makes that
					// write visible in onPostExecute.
					ServerReplyAction(flag);
					
					
					HashMap<String, String> hm = new HashMap<String, String>();
			        hm.put("na","na");
			        
					// The placeholder map only fills the task's parameter; ConnectionChecker's
					// postData does not read it.
					new ConnectionChecker().execute(hm);
				}
				catch(Exception ex)
				{
					
				}
			}
			
			@Override
			protected void onProgressUpdate(Integer... values)
			{
				progressBar.setProgress(values[0]);
			} 

			public void postData(HashMap<String, String> params) 
			{
				
				// Posts the imei, ver and action=GetRole values from onCreate or
				// onClickCheckConnection.
				String url = server_ipname + "/GeoLocRegAction.do";
				l_lngStartTime=System.currentTimeMillis();
				String tmpresult = "";
		        try 
		        {
		        	URL newurl=new URL(url);
					HttpsURLConnection connection=(HttpsURLConnection) newurl.openConnection();
					try 
					{
				        SSLContext sc = SSLContext.getInstance("TLS");
				        sc.init(null, null, new java.security.SecureRandom());
				        connection.setSSLSocketFactory(sc.getSocketFactory());
				    } catch (Exception e) 
				    {
				        e.printStackTrace();
				    }
					
					connection.setReadTimeout(15*1000);
					connection.setConnectTimeout(15*1000);
					
					connection.setRequestMethod("POST");
			        connection.setDoInput(true);
			        connection.setDoOutput(true);
			        
			        while(myProgress < 40)
					{
						myProgress++;
						publishProgress(myProgress);
					}
			        
			        OutputStream os = connection.getOutputStream();
			        BufferedWriter writer = new BufferedWriter(
			                new OutputStreamWriter(os, "UTF-8"));
			        writer.write(new CommonUtils().getPostDataString(params));

			        writer.flush();
			        writer.close();
			        os.close();
					int responseCode=connection.getResponseCode();

	              if (responseCode == HttpsURLConnection.HTTP_OK) 
	              {
	            	  // Only HTTP 200 counts as connected, and the body is read only then.
	            	  l_strServerConnectionReply="Connected";
	            	  BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));					
						String line;
						while ((line = in.readLine()) != null) 
		                {
		                tmpresult+=line;	                   
		                }
						in.close();
	              }
	              else 
	              {
	            	  l_strServerConnectionReply="Not Connected";
	            	  tmpresult="";
	              }
	              if (connection != null)
	                  connection.disconnect();
		        }
		        catch (Exception ex16) 
		        {
		        	ex16.printStackTrace();
		        }
		         
		        while(myProgress < 50)
				{
					myProgress++;
					publishProgress(myProgress);
				}
		        
				try 
				{
					// JSON Parser Here
					JSONObject jsonObj= new JSONObject(tmpresult);
					JSONArray jsonArray = jsonObj.getJSONArray("results");
					String strWithInvFlag="";
					String strWithoutInvFlag="";
					String strAsset_Make="";
					String strLogin_Location="";
					String strTicket_Type_Merging="";
					String strETA_Location_Flag="";
					String strATA_Location_Flag="";
					String strTechClose_Location_Flag="";
					// Each item overwrites the values, so the last item wins. With an empty array,
					// the settings are stored as empty strings and flag keeps its earlier value.
					for(int i=0; i < jsonArray.length();i++)
					{
						  
						flag=jsonArray.getJSONObject(i).getString(("flag"));
						strWithInvFlag=jsonArray.getJSONObject(i).getString(("WithInvFlag"));
						strWithoutInvFlag=jsonArray.getJSONObject(i).getString(("WithoutInvFlag"));
						strAsset_Make=jsonArray.getJSONObject(i).getString(("Asset_Make"));
						strLogin_Location=jsonArray.getJSONObject(i).getString(("LoginLocationFlag"));
						strTicket_Type_Merging=jsonArray.getJSONObject(i).getString(("TicketTypeMergingFlag"));
						strETA_Location_Flag=jsonArray.getJSONObject(i).getString(("ETALocationFlag"));
						strATA_Location_Flag=jsonArray.getJSONObject(i).getString(("ATALocationFlag"));
						strTechClose_Location_Flag=jsonArray.getJSONObject(i).getString(("TechCloseLocationFlag"));
					}
					// These keys are written together in one commit; a reply that fails to parse
					// writes none of them.
					SharedPreferences settings = getSharedPreferences(PREFS_NAME,MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("flag", flag);
					editor.putString("flagforSpareReqwithinov", strWithInvFlag);
					editor.putString("flagforSpareReqwithoutinov", strWithoutInvFlag);
					editor.putString("Asset_Make", strAsset_Make);
					editor.putString("Login_Location", strLogin_Location);
					editor.putString("Ticket_Type_MergingFlag", strTicket_Type_Merging);
					editor.putString("ETA_Location_Flag", strETA_Location_Flag);
					editor.putString("ATA_Location_Flag", strATA_Location_Flag);
					editor.putString("TechClose_Location_Flag", strTechClose_Location_Flag);

					
					editor.commit();
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				} 
				catch (ParseException e) 
				{
					e.printStackTrace();
				}
				catch (Exception ex15) 
		        {
		        	
		        }

		        l_lngEndTime=System.currentTimeMillis();
				l_lngDiffTime=(l_lngEndTime-l_lngStartTime);
				while(myProgress < 60)
				{
					myProgress++;
					publishProgress(myProgress);
				}
			}
		}
		
		/**
		 * Second connection probe, run after the role request: times a GET of a fixed page, then
		 * writes both timings to the status text and closes progressInternetConn.
		 */
		public class ConnectionChecker extends AsyncTask<HashMap<String, String>, Integer, Double> 
		{
			/**
			 * Times the whole GET, connecting included; on failure it still records how long the
			 * attempt took.
			 */
			long l_lngStartTime;
			long l_lngEndTime;
			long l_lngDiffTime;
			/**
			 * Set to Connected only for HTTP 200; stays empty when the request throws.
			 */
			String l_strServerConnectionReply="";
			String l_strConnectionSpeed="";
			int myProgress;
			@Override
			protected void onPreExecute() {	
			}
			@Override
			protected Double doInBackground(HashMap<String, String>... params) 
			{	
				// This task's counter starts from 0, so the shared bar restarts from 1 and runs
				// through 70, 80, 90 and 100.
				while(myProgress < 70)
				{
					myProgress++;
					publishProgress(myProgress);
				}
				postData(params[0]);
				
				return null;
			}

			@Override
			protected void onPostExecute(Double result) 
			{	
				// dismiss the dialog once done
				try
				{
					// Integer division by 100 turns ms into truncated tenths of a second: 1234 ms
					// shows as 12 and 95 ms as 0. Each role request sets the S1 field afresh, so
					// repeated checks do not divide it twice.
					l_lngServerS1DiffTime=l_lngServerS1DiffTime/100;
					l_lngDiffTime=l_lngDiffTime/100;
				}
				catch(Exception ex)
				{
					
				}
				try
				{
					TextView tvinternetchecking = (TextView) findViewById(R.id.tvinternetchecking);
					
					// Both numbers appear only if this GET returned 200; otherwise both read NA,
					// even when the role request connected.
					if(l_strServerConnectionReply.equals("Connected"))
					{
						tvinternetchecking.setText("Checking Internet Connection S1(" + l_lngServerS1DiffTime + ")," +"S2("+ l_lngDiffTime+")");
					}
					else
					{
						tvinternetchecking.setText("Checking Internet Connection S1(" + "NA" + ")," + "S2(" + "NA"+")");
					}
					
					// The only place the connection dialog is dismissed, which ends the check.
					progressInternetConn.dismiss();
				}
				catch(Exception ex)
				{
					
				}
			}

			@Override
			protected void onProgressUpdate(Integer... values) 
			{
				progressBar.setProgress(values[0]);
			}
			
			 public void postData(HashMap<String, String> params) 
				{
					
					l_lngStartTime=System.currentTimeMillis();
					String web_url="https://server1.example/upsdinf/jsp/MDMappingNew.html";
					

					try
					{
						URL url = new URL(web_url);
						URLConnection connection = url.openConnection();
						// A non-HTTP connection is turned into an IOException, so the catch below
						// handles it and the reply stays empty.
						if (!(connection instanceof HttpURLConnection))
						{
							throw new IOException ("URL is not an Http URL");
						}
						while(myProgress < 80)
						{
							myProgress++;
							publishProgress(myProgress);
						}
						// A plain GET with 10 s timeouts and redirects followed; only the status
						// code is used.
						HttpURLConnection httpConn = (HttpURLConnection)connection;
						httpConn.setAllowUserInteraction(false);
						httpConn.setInstanceFollowRedirects(true);
						httpConn.setRequestMethod("GET");
						httpConn.setReadTimeout(10*1000);
						httpConn.setConnectTimeout(10*1000);

						httpConn.connect();
						
						int code = httpConn.getResponseCode();
						while(myProgress < 90)
						{
							myProgress++;
							publishProgress(myProgress);
						}
						if(code == HttpURLConnection.HTTP_OK)
						{
							l_strServerConnectionReply="Connected";
						}
						else
						{
							l_strServerConnectionReply="Not Connected";
						}
						if (httpConn != null)
			                httpConn.disconnect();

					} catch (MalformedURLException m)
					{
						m.printStackTrace();
					} 
					catch (IOException m1) 
					{
						m1.printStackTrace();
					}
					// Timing ends on either path, so a failed probe still records its elapsed
					// time, though the text then shows NA.
					l_lngEndTime=System.currentTimeMillis();
					l_lngDiffTime=(l_lngEndTime-l_lngStartTime);
					while(myProgress < 100)
					{
						myProgress++;
						publishProgress(myProgress);
					}
				}
		}
}
