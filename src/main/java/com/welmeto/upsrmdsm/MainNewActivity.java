/*
 * Runs the start screen of the app: it maps a customer ID to a server, registers the device
 * through a one-time password and then shows a ticket summary table. onCreate seeds the customer
 * keys in one SharedPreferences file and picks what to show: the customer-ID panel when those keys
 * are empty, the mobile-number and OTP form while RegisterStatus is not "Registered", or the
 * summary table otherwise. Inner AsyncTasks POST form-encoded fields over HTTPS to the stored
 * customer URL, parse the JSON reply and write preferences or the local ticketsummarymst_tsm table
 * on the background thread. Each task then hands a message back on the UI thread through the
 * shared field l_strServerReply to ServerReplyAction or TicketSyncReplyAction. A refresh runs two
 * requests in order: TicketSyncAsyncTask replaces the table rows, then starts
 * GetMastersDataAsyncTask, which stores role flags, rebuilds the table and closes the wait dialog.
 */
package com.welmeto.upsrmdsm;

import android.app.ActionBar;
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
import android.graphics.Color;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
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

/**
 * The fields below are also the shared state of the inner tasks. doInBackground writes
 * l_strServerReply, m_bTicketSyncOk, preferences or the table, and onPostExecute reads them back
 * on the UI thread. A second task of the same kind started before the first ends writes to the
 * same fields.
 */
public class MainNewActivity extends Activity 
{
	/**
	 * Sliding panel that holds the customer-ID entry. It is expanded when no customer is stored,
	 * and again when registration is tried without a customer URL.
	 */
	private SlidingUpPanelLayout mLayout;
	/**
	 * Horizontal bar that both registration tasks move from 0 up to 100 through publishProgress
	 * and onProgressUpdate.
	 */
	ProgressBar progressBar;
	public static Handler mUiHandler = null;
	private LinearLayout linearLayout;
	private ImageView imageView;
	/**
	 * Every getSharedPreferences call in this class uses this name with mode 0 (MODE_PRIVATE), so
	 * all keys read and written here share one file.
	 */
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	/**
	 * Base server URL read from "CustUrl". Each postData that uses it appends a path such as
	 * "/GeoLocRegAction.do" or "/EngineerActivity.do".
	 */
	String server_ipname = ""; 
	/**
	 * l_strServerReply is the message channel from the background tasks. postData sets it on the
	 * worker thread and onPostExecute passes it to a reply handler, so callers clear it to ""
	 * before starting a task.
	 */
	String l_strCustID="",l_strCustName="",l_strCustUrl="",l_strCustimageurl="",l_strLocImgurlFromInternalstorage="",l_strServerReply="";
	/**
	 * Sent as the "ver" field of every request. It comes from "Appver", which onCreate overwrites
	 * on each launch.
	 */
	String app_version = "";
	/**
	 * Set to false when a ticket sync request starts and to true only once its "result" array
	 * parses. TicketSyncReplyAction records the refresh time only when it is true.
	 */
	boolean m_bTicketSyncOk = false;
	
	/**
	 * Builds the initial screen from preferences. An exception anywhere in the body is swallowed
	 * by the outer catch, which leaves the layout only partly set up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mainnew);

		try
		{
			// The same bar is later driven by the registration tasks, so it starts empty.
			progressBar = (ProgressBar)findViewById(R.id.progressbar_Horizontal); 
			progressBar.setProgress(0); 

			// Must run before mLayout, linearLayout and imageView are used below. Otherwise they
			// are null and the outer catch silently ends onCreate.
			initViews();
			
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			SharedPreferences.Editor editor = settings.edit();
			
			// the demo customer until a customer is mapped (mappingChecker)
			editor.putString("CustID", settings.getString("CustID", "acme"));
			editor.putString("CustName", settings.getString("CustName", "ACME"));
			editor.putString("CustUrl", settings.getString("CustUrl", "https://acme.erp.example/erp/"));
			editor.putString("Custimageurl", settings.getString("Custimageurl", "demo"));
			// Unlike the other keys, which keep a stored value by passing it back as the default,
			// "Appver" is overwritten with this constant on every start.
			editor.putString("Appver", "2.0");
			editor.putString("LocalImgUrl", settings.getString("LocalImgUrl", "demo"));
			// commit writes synchronously, so the reads just below and any task started later see
			// these values.
			editor.commit();
			
			l_strCustID=settings.getString("CustID", "");
			l_strCustName=settings.getString("CustName", "");
			server_ipname=settings.getString("CustUrl", "");
			l_strCustimageurl=settings.getString("Custimageurl", "");
			app_version=settings.getString("Appver", "");
			l_strLocImgurlFromInternalstorage=settings.getString("LocalImgUrl", "");
			
			// The four keys were just given non-empty defaults, so this branch runs only when all
			// four are stored as empty strings, for example after a mapping reply that held empty
			// fields.
			if((l_strCustID.equals("")) && (l_strCustName.equals("")) && (server_ipname.equals("")) && (l_strCustimageurl.equals("")))
			{
				// With no customer, the entry panel is opened and the menu button hidden, so the
				// user must submit a customer ID first.
				mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
				linearLayout.setVisibility(View.VISIBLE);
				Button menu_but = (Button) findViewById(R.id.menu_but);
				menu_but.setVisibility(View.GONE);
				RandomNumberGeneration.GenerateNumber(MainNewActivity.this);	
			}
			else
			{
					// If no file exists at the stored path, as with the default "demo", the
					// bundled logo drawable is shown instead.
					File test_image=new File(l_strLocImgurlFromInternalstorage);
       				if(test_image.exists())
       				{
       					Bitmap bmp = BitmapFactory.decodeFile(test_image.getAbsolutePath());
       					imageView.setImageBitmap(bmp);
       					
       				}
       				else
       				{
       					imageView.setImageResource(R.drawable.unopoint_logo);
       				}
       				
			        SharedPreferences status_settings = getSharedPreferences(PREFS_NAME, 0);
			        // RegisterStatus is set to "Registered" only by RegisterDeviceAsyncTask and to
			        // "UnRegistered" by the reply handlers. An absent key reads as "" and is
			        // treated as not registered.
			        String l_strStatus = status_settings.getString("RegisterStatus", "");
					try
					{				
						// A registered device skips the form: the registration widgets are hidden,
						// the refresh controls are shown, the location service starts and the
						// table is built from the local database without a network call.
						if (l_strStatus.equals("Registered")) 
						{
							Button register_but = (Button) findViewById(R.id.register_but);
							register_but.setVisibility(View.GONE);
							
							ProgressBar ProgessBar_but = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
							ProgessBar_but.setVisibility(View.GONE);
							
							EditText txtmobilenono = (EditText) findViewById(R.id.txtmobilenono);
							txtmobilenono.setVisibility(View.GONE);
							
							EditText txtotp = (EditText) findViewById(R.id.txtotp);
							txtotp.setVisibility(View.GONE);

							try 
							{
								TextView last_refresh = (TextView) findViewById(R.id.lblLastRefresh);
								last_refresh.setVisibility(View.VISIBLE);
								
								Button but_refresh = (Button) findViewById(R.id.but_refresh);
								but_refresh.setVisibility(View.VISIBLE);
								// Shows the time that TicketSyncReplyAction stored in yyyy-MM-dd
								// HH:mm:ss form. It is blank until the first successful sync.
								last_refresh.setText("Last Refreshed date time:" + status_settings.getString("LastTicketSummaryRefresh", ""));
								Intent myIntent = new Intent(MainNewActivity.this, UPLocationService.class); 
								// startService sits in its own try, so a failure there is
								// swallowed and BuildTable below still runs.
								startService(myIntent);
							}
							catch (Exception e) {

							}
							BuildTable();	
						} 
						else
						{								
							Button menu_but = (Button) findViewById(R.id.menu_but);
							menu_but.setVisibility(View.GONE);
							
							// Clearing REGOTP makes the next register click ask the server for a
							// new OTP instead of comparing input against an old one.
							editor.putString("REGOTP", "");
							editor.commit();
							
							RandomNumberGeneration.GenerateNumber(MainNewActivity.this);					
						}
					}
					catch(SecurityException unb_exception)
					{
						Toast.makeText(MainNewActivity.this, "Check incomplete Permission for UnoPoint", Toast.LENGTH_LONG).show();
					}
				}
			try 
			{				
				// The URN shown is the same identifier that every request sends as "imei".
				String deviceID = RandomNumberGeneration.GetRandomNumber(MainNewActivity.this);		
				String deviceID1 = "" + deviceID;
				TextView NotTxt = (TextView) findViewById(R.id.lblimeino);
				NotTxt.setText("URN No:" + deviceID1);	
					
				TextView NotTxt1 = (TextView) findViewById(R.id.CompanyName);
				NotTxt1.setText("Licensed To " + l_strCustName);
			} catch (Exception e) {
				e.printStackTrace();
			} 
			}
		catch(Exception e)
		{

		}
	}
	
	
	/**
	 * Returns true only when an active network exists and reports itself connected. A null
	 * NetworkInfo, as with no network at all, gives false. isConnectingToInternet and
	 * isNetworkAvailable run the same check.
	 */
	public boolean isOnline() 
	{
	    ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    if (netInfo != null && netInfo.isConnected()) 
	    {
	        return true;
	    }
	    return false;
	}
	
	/**
	 * Reports whether a GPS provider exists on the device. getAllProviders lists providers whether
	 * or not they are enabled, so this says nothing about GPS being switched on.
	 */
	public boolean hasGPSDevice(Context context)
	{
		
		final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		if ( mgr == null )
		{
		return false;
		} 
		final List<String> providers = mgr.getAllProviders();
		if ( providers == null )
		{
		return false;
		} 
		return providers.contains(LocationManager.GPS_PROVIDER);
	}

	


	/**
	 * Looks up the three views that onCreate and mappingChecker use. It must run after
	 * setContentView, or findViewById returns null.
	 */
	private void initViews()
	{
		imageView = (ImageView) findViewById(R.id.logo);

		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		linearLayout = (LinearLayout) findViewById(R.id.dragView);
	}

	private boolean isConnectingToInternet()
	{
		ConnectivityManager cm =(ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnected())
			return true;
		else
			return false;
	}
	
	/**
	 * On an empty ID, shows an inline error and stops. Otherwise it opens a spinner dialog held in
	 * progressdetails and starts mappingChecker. mappingChecker closes the dialog itself for an
	 * unknown ID, or passes it on to DownloadTask.
	 */
	public void onClickSubmitResponse(View v) 
	{
		EditText txtCustID=(EditText)findViewById(R.id.txtCustName);
		// This local shadows the field of the same name, so the typed ID never changes the stored
		// customer name.
		String l_strCustName = txtCustID.getText().toString().trim();
		if(l_strCustName.equals(""))
		{
			txtCustID.setError("Please Enter Customer ID");
		}
		else
		{
			
			 
			 progressdetails = new ProgressDialog(this);
			 progressdetails.setMessage("Please Wait...");
			 progressdetails.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			 progressdetails.setIndeterminate(true);
			 progressdetails.setProgress(0);
			 progressdetails.show();
			
			new mappingChecker().execute(new String[] { l_strCustName});
		}
	}
	
	 /**
	  * Shared by the customer-mapping and refresh flows. Each click replaces it, and the task that
	  * finishes its flow dismisses it.
	  */
	 ProgressDialog progressdetails;
	
	/**
	 * Starts the two-request refresh. The dialog cannot be cancelled, and only
	 * GetMastersDataAsyncTask dismisses it, after the ticket sync has finished.
	 */
	public void onclickRefreshsummary(View v) 
	{
		progressdetails = new ProgressDialog(this);
		 progressdetails.setMessage("Please Wait..");
		 progressdetails.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		 progressdetails.setIndeterminate(true);
		 progressdetails.setProgress(0);
		 progressdetails.setCancelable(false);
		 progressdetails.show();
				 
		// "mobiledevice" with the device ID and version is all the ticket sync endpoint receives.
		// The server picks the summary rows from these.
		String L_IMEINO = "" + RandomNumberGeneration.GetRandomNumber(MainNewActivity.this);	
		HashMap<String, String> httpParams = new HashMap<String, String>();
		httpParams.put("imei", L_IMEINO);
		httpParams.put("ver", app_version);
		httpParams.put("action", "mobiledevice");
		TicketSyncAsyncTask task = new TicketSyncAsyncTask();
		task.execute(new HashMap[] { httpParams });
		
	}
	
	/**
	 * If no connection is up, it asks SettingsHelper to turn mobile data on, then opens the menu
	 * screen whatever the result was.
	 */
	public void onClickShowMenu(View v)
	{
		if(! (isNetworkAvailable()))
			new SettingsHelper().setMobileDataEnabled(MainNewActivity.this, true);
		Intent intent = new Intent(getBaseContext(),
		MainMenuNewActivity.class);
		startActivity(intent);
	}
	
	private boolean isNetworkAvailable()
	{
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	
	/**
	 * Turns a reply string into a toast and, for some codes, into a preference change. For
	 * example, a register task that found no known reply leaves "" behind, which is shown as the
	 * connection error text.
	 */
	public void ServerReplyAction(String reply)
    {
    	try 
    	{
    		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
    		SharedPreferences.Editor editor = settings.edit();
    		
    		// An empty reply means no task set a message: the request failed, the JSON did not
    		// parse, or the server's Reply matched none of the cases the task checks.
    		if (reply.equals("")) 
			{
				reply = "Error Connecting Server, Check internet connection";
			}
    		
    		// Only the literal codes "UpdateApp" and "Unregister" reset RegisterStatus here. The
    		// register tasks pass on already translated messages such as "Please Update
    		// Application.", which reach the toast unchanged.
    		if (reply.equals("UpdateApp"))
    		{
    			editor.putString("RegisterStatus", "UnRegistered");
	    		editor.commit();
    			reply = "Please Update Application";
    		}
    		
    		if (reply.equals("Unregister"))
    		{
    			editor.putString("RegisterStatus", "UnRegistered");
	    		editor.commit();
    		}
    		
    		// This is the exact text RegisterDeviceAsyncTask sets after saving RegisterStatus
    		// "Registered". It switches the screen to the same registered layout that onCreate
    		// builds.
    		if(reply.equals("Successfully Registered"))
			{
				TableLayout table_layout=(TableLayout)findViewById(R.id.tableLayout1);
				table_layout.setVisibility(View.VISIBLE);
				
				TextView last_refresh = (TextView) findViewById(R.id.lblLastRefresh);
				last_refresh.setVisibility(View.VISIBLE);
				
				Button but_refresh = (Button) findViewById(R.id.but_refresh);
				but_refresh.setVisibility(View.VISIBLE);
				
				Button register_but = (Button) findViewById(R.id.register_but);
				register_but.setVisibility(View.GONE);
				
				ProgressBar ProgessBar_but = (ProgressBar) findViewById(R.id.progressbar_Horizontal);
				ProgessBar_but.setVisibility(View.GONE);
				
				Button menu_but = (Button) findViewById(R.id.menu_but);
				menu_but.setVisibility(View.VISIBLE);
				
				EditText txtmobilenono = (EditText) findViewById(R.id.txtmobilenono);
				txtmobilenono.setVisibility(View.GONE);
				
				EditText txtotp = (EditText) findViewById(R.id.txtotp);
				txtotp.setVisibility(View.GONE);

				BuildTable();

			}
			else
			{
				try 
				{
					if(!reply.equals("") && !reply.equals("Please Update Application.") && !reply.equals("Unregister")
							&& !reply.equals("Error Connecting Server, Check internet connection"))
					{
						reply.equals("Server unable to register device, Please contact admin");
					}
				} 
				catch (Exception e) 
				{
				}
			}
	
    		// The toast runs for every reply, including a successful registration.
    		Toast.makeText(MainNewActivity.this, reply, Toast.LENGTH_LONG).show();
		} 
    	catch (Exception e) 
    	{
		}
    }
	
	/**
	 * Registration takes two clicks. The first sends the mobile number and stores the OTP the
	 * server returns in REGOTP. The second compares the typed OTP with it and, on a match, sends
	 * the register request.
	 */
	public void onClickRegisterDevice(View v)
	{
		try 
		{
			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
			// Read again on each click because mappingChecker may have stored a new customer URL
			// since onCreate.
			server_ipname=settings.getString("CustUrl", "");
			app_version=settings.getString("Appver", "");
			settings.getString("Serviceflag", "");
			settings.getString("Projectflag", "");
			settings.getString("Token", "");
			
			// With no customer URL there is nowhere to send the request, so the customer-ID panel
			// is shown instead.
			if(server_ipname.equals(""))
			{
				mLayout.setVisibility(View.VISIBLE);
				mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
				Toast.makeText(getApplicationContext(), "Please Enter CustID ", Toast.LENGTH_LONG).show();
			}
			
			else
			{
				// The request is started whatever the result of enabling mobile data. If no
				// network comes up, the task fails and ServerReplyAction shows the connection
				// error.
				if(! (isNetworkAvailable()))
					new SettingsHelper().setMobileDataEnabled(MainNewActivity.this, true);
				
				EditText mobileno=(EditText)findViewById(R.id.txtmobilenono); 
				
				String m_strMobileNo =mobileno.getText().toString();
				if(m_strMobileNo.equals(""))
				{
					Toast.makeText(getApplicationContext(), "Please Enter Mobile No", Toast.LENGTH_LONG).show();
				}
				else
				{
					
					
			        SharedPreferences otp_settings = getSharedPreferences(PREFS_NAME, 0);
		            // An empty REGOTP means no OTP has been issued yet, so this click asks for
		            // one. Any stored value moves the flow to the comparison step.
		            String l_strOtp = otp_settings.getString("REGOTP", "");
					if(l_strOtp.equals(""))
					{
						String deviceID = RandomNumberGeneration.GetRandomNumber(MainNewActivity.this);		
						String L_IMEINO = "" + deviceID;
						
						String L_MI =  android.os.Build.MODEL;
							
						String L_OSV = android.os.Build.VERSION.RELEASE;
						
						// Example: manufacturer "maker", model "X1", release "10" gives "Maker
						// X1|X1|10|", and getPostDataString encodes it as "Maker+X1%7CX1%7C10%7C".
						String L_IMEIMODEL = getDeviceName().toString() + "|" + L_MI + "|" + L_OSV + "|";	
						
						String L_MOBILENO = m_strMobileNo;
						
						HashMap<String, String> httpParams = new HashMap<String, String>();
						httpParams.put("imei", L_IMEINO);
						httpParams.put("ver", app_version);
						httpParams.put("action", "sendotpwithflagvalidation");
						httpParams.put("ModelInfo", L_IMEIMODEL);
						httpParams.put("mobileno", L_MOBILENO);
						// The service and project flags sent with the OTP request are fixed to
						// "Yes" and "No". They do not come from the stored Serviceflag and
						// Projectflag.
						httpParams.put("serviceflag", "Yes");
						httpParams.put("projectflag", "No");
						// Cleared so that onPostExecute never shows a message left over from an
						// earlier task.
						l_strServerReply = "";
						RegisterDeviceAsyncTaskForOTP task = new RegisterDeviceAsyncTaskForOTP();
						task.execute(new HashMap[] { httpParams });
					}
					else
					{
						
						EditText otps=(EditText)findViewById(R.id.txtotp); 
						String l_strotp = otps.getText().toString(); 
						
						// The comparison is exact and case-sensitive, with no trimming. On a
						// mismatch REGOTP stays stored, so the user can type the code again
						// without a new OTP being requested.
						if(l_strotp.equals(l_strOtp))
						{
							String deviceID = RandomNumberGeneration.GetRandomNumber(MainNewActivity.this);		
							String L_IMEINO = "" + deviceID;
							
							String L_MI =  android.os.Build.MODEL;
								
							String L_OSV = android.os.Build.VERSION.RELEASE;
							
							String L_IMEIMODEL = getDeviceName().toString() + "|" + L_MI + "|" + L_OSV + "|";	
							
							HashMap<String, String> httpParams = new HashMap<String, String>();
							httpParams.put("imei", L_IMEINO);
							httpParams.put("ver", app_version);
							// The register request carries no mobile number or OTP. The server
							// gets only the device ID, the version and the model string.
							httpParams.put("action", "register");
							httpParams.put("ModelInfo", L_IMEIMODEL);
							l_strServerReply = "";
							RegisterDeviceAsyncTask task = new RegisterDeviceAsyncTask();
							task.execute(new HashMap[] { httpParams });
						}
						else
						{
							Toast.makeText(getApplicationContext(), "Please enter Correct OTP", Toast.LENGTH_LONG).show();
						}
					}
					
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
	}
	
	/**
	 * Builds a display name from Build.MANUFACTURER and Build.MODEL. For example, "maker" with
	 * "X1" gives "Maker X1", while a model that already starts with the manufacturer, such as
	 * "maker X1", is only capitalized as "Maker X1".
	 */
	public static String getDeviceName() 
	{
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// startsWith is case-sensitive, so "Maker" with model "maker X1" does not match and gives
		// "Maker maker X1". The HTC test below ignores case.
		if (model.startsWith(manufacturer)) 
		{
			return capitalize(model);
		} 
		else if (manufacturer.equalsIgnoreCase("HTC")) 
		{

			return "HTC " + model;
		} 
		else 
		{
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Upper-cases the first letter after the start and after each whitespace character and leaves
	 * all other characters as they are. Null or empty input is returned unchanged.
	 */
	private static String capitalize(String s) 
	{
		if (TextUtils.isEmpty(s)) {
			return s;
		}
		char[] arr = s.toCharArray();
		boolean capitalizeNext = true;
		String p = "";
		// A non-letter does not use up the pending capital. For example, "1st gen" becomes "1St
		// Gen", because 's' is the first letter after the start.
		for (char c : arr) {
			if (capitalizeNext && Character.isLetter(c)) {
				p = p + Character.toUpperCase(c);
				capitalizeNext = false;
				continue;
			} else if (Character.isWhitespace(c)) {
				capitalizeNext = true;
			}
			p = p + c;
		}
		return p;
	}
	
	
	@Override
	public void onStart() {
		super.onStart();
	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * Rebuilds the summary rows below the layout's first two children from every row of
	 * ticketsummarymst_tsm. Each cursor column becomes one TextView cell, and each data row gets a
	 * click listener that opens OpenTCActivity for that row.
	 */
	private void BuildTable() 
	{
		SQLConDashBoardView objdashboardview=new SQLConDashBoardView(MainNewActivity.this);
		

		// Made visible here as well, because the onCreate path never sets its visibility directly.
		final TableLayout table_layout=(TableLayout)findViewById(R.id.tableLayout1);
		table_layout.setVisibility(View.VISIBLE);
	
		// keep the first two rows, drop the rest
		while(table_layout.getChildCount()>2)
		{
			table_layout.removeView((TableRow) table_layout.getChildAt(2));
			table_layout.getChildCount();
		}
		
		// The helper is opened before the try, and the finally closes it along with the cursor,
		// even when reading a row throws.
		objdashboardview.open();   			   				
		Cursor ticketcursor = null;
		try
		{
		ticketcursor = objdashboardview.readEntry("ticketsummarymst_tsm");
		
		final int rownum = ticketcursor.getCount();
		int coulmncnt = ticketcursor.getColumnCount();
		ticketcursor.moveToFirst();
		boolean isWhite = false;
		// Data row i is added at child index i + 2, after the two kept rows.
		for (int i = 0; i < rownum; i++) 
		{
			TableRow row = new TableRow(this);
			
			row.setLayoutParams(new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT,
					ActionBar.LayoutParams.WRAP_CONTENT));
			row.setBackgroundColor(Color.WHITE);
			// Rows alternate, starting with the blue selector. Each setBackgroundResource replaces
			// the white color set just above.
			if (isWhite) 
			{
				row.setBackgroundResource(R.drawable.selector_white);
				isWhite = false;
			} 
			else 
			{
				row.setBackgroundResource(R.drawable.selector_blue);
				isWhite = true;
			}
			// inner for loop
			for (int j = 0; j < coulmncnt; j++) 
			{
				TextView tv = new TextView(this);

				tv.setGravity(Gravity.CENTER);
				
				// setTextSize(float) uses scaled pixels, while setPadding below uses raw pixels.
				tv.setTextSize(14);
				tv.setLayoutParams(new TableRow.LayoutParams(
						TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.MATCH_PARENT));
			
				tv.setText(ticketcursor.getString(j));

				// The first cell is left-aligned with extra left padding, and the first, middle
				// and last cells get different drawables to form the row's outline.
				if(j == 0)
				{
					tv.setBackgroundResource(R.drawable.dashboard_table_cell_first);
                    tv.setGravity(Gravity.LEFT| Gravity.CENTER_VERTICAL);
					tv.setPadding(40, 20, 0, 20);
				}
				else if(j == coulmncnt -1)
				{
					tv.setBackgroundResource(R.drawable.dashboard_table_cell_last);
				}
				else
                	tv.setBackgroundResource(R.drawable.dashboard_table_cell_middle);

				row.addView(tv);
				
			}

			// At step i the row added at step i - 1 is already at child i + 1, so each pass wires
			// up the previous row. For 3 rows at indexes 2, 3 and 4, steps 1 and 2 wire 2 and 3,
			// and the block after the loop wires 4.
			View v = table_layout.getChildAt(i + 1);
			if(i>0)
			{
				// p holds the index fixed for the listener. The listener reads cells 0, 1, 3, 4
				// and 6, so the table needs at least seven columns.
				final int p = i + 1;
				v.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						TableRow tr = (TableRow) table_layout.getChildAt(p);
						TextView tv_weeklyplan = (TextView) tr.getChildAt(0);
						TextView tv_date = (TextView) tr.getChildAt(1);	
						TextView tv_activetc = (TextView) tr.getChildAt(3);
						TextView tv_closetc = (TextView) tr.getChildAt(4);
						TextView tv_draft = (TextView) tr.getChildAt(6);
						
						OpenTCActivity(tv_weeklyplan.getText().toString(),tv_date.getText().toString(),tv_activetc.getText().toString(),tv_closetc.getText().toString(),tv_draft.getText().toString());
					}
				});
			}
			
			ticketcursor.moveToNext();
			table_layout.addView(row);
		
		}
		
		// Wires the last data row, at index rownum + 1, which the loop never reaches. With no rows
		// there is nothing to wire.
		if(rownum > 0) table_layout.getChildAt(rownum + 1).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				TableRow tr = (TableRow) table_layout.getChildAt(rownum + 1);
				TextView tv_weeklyplan = (TextView) tr.getChildAt(0);
				TextView tv_date = (TextView) tr.getChildAt(1);
				TextView tv_activetc = (TextView) tr.getChildAt(3);
				TextView tv_closetc = (TextView) tr.getChildAt(4);
				TextView tv_draft = (TextView) tr.getChildAt(6);
				try
				{
					OpenTCActivity(tv_weeklyplan.getText().toString(),tv_date.getText().toString(),tv_activetc.getText().toString(),tv_closetc.getText().toString(),tv_draft.getText().toString());
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		});
		}
		finally
		{
			// The cursor is null only if readEntry threw before returning, so the null check
			// matters only on that path.
			if (ticketcursor != null)
				ticketcursor.close();
			objdashboardview.close();
		}
	}

	/**
	 * Shows a single-choice dialog with four ticket counts for one summary row, and opens the
	 * ticket list for the chosen one. The caller passes cells 1, 3, 4 and 6 as the four counts,
	 * and cell 0 as the dialog title.
	 */
	public void OpenTCActivity(final String strTicketType,final String strOpenD,final String strPauseD,final String  strCloseD,final String strOHD) 
	{
		try 
		{	
			String l_strAssignedOD = strOpenD;
			if(l_strAssignedOD.equals("-"))
			{
				l_strAssignedOD = "0";
			}
			String l_strAssignedPD = strPauseD;
			if(l_strAssignedPD.equals("-"))
			{
				l_strAssignedPD = "0";
			}
			String l_strAssignedOT = strCloseD;
			if(l_strAssignedOT.equals("-"))
			{
				l_strAssignedOT = "0";
			}
			String l_strAssignedPT = strOHD;
			if(l_strAssignedPT.equals("-"))
			{
				l_strAssignedPT = "0";
			}

			// A "-" cell counts as 0. For example, cells "-", "2", "5", "-" give "OpenDaily-0",
			// "PauseDaily-2", "OpenTotal-5" and "PauseTotal-0".
			final String[] strSubTickets = { "OpenDaily-" + l_strAssignedOD,	"PauseDaily-" + l_strAssignedPD,
					"OpenTotal-" + l_strAssignedOT,
					"PauseTotal-" + l_strAssignedPT };
		
			AlertDialog.Builder builder = new AlertDialog.Builder(MainNewActivity.this);
			builder.setTitle(strTicketType);
			// Kept in the same order as strSubTickets, because the click index which is used to
			// pick the sub-type sent as "Ticket_SubType".
			final String[] strTcType = { "OpenDaily", "PauseDaily", "OpenTotal", "PauseTotal"};
			builder.setSingleChoiceItems(strSubTickets, 0,new DialogInterface.OnClickListener() 
			{
				@Override
				public void onClick(DialogInterface dialog, int which) 
				{
					
					Intent newIntent = new Intent(getBaseContext(),
							TicketViewWithFreezedHeaderActivity.class);
					newIntent.putExtra("Ticket_Type", strTicketType);
					newIntent.putExtra("Ticket_SubType", strTcType[which]);
					newIntent.putExtra("Skip_refresh", "false");
					startActivity(newIntent);
					dialog.cancel();

				}
			});
			// A null listener means Cancel only closes the dialog. Item 0 is shown as checked, but
			// nothing opens until an item is tapped.
			builder.setNegativeButton("Cancel", null);
			AlertDialog alert = builder.create();
			alert.show();
		} 
		catch (Exception e)
		{
			try 
			{
				e.printStackTrace();
				e.toString();
			} 
			catch (Exception ee) 
			{
				
			}
		}
		
	
	}
	
	
	
	
	
	
	 /**
	  * Saves the refresh time only after a sync whose JSON parsed, then resets RegisterStatus for
	  * the "UpdateApp" and "Unregister" codes. Unlike ServerReplyAction, it shows no toast.
	  */
	 public void TicketSyncReplyAction(String reply)
	    {
		 SharedPreferences flag_settings = getSharedPreferences(PREFS_NAME, 0);
		 SharedPreferences.Editor editor = flag_settings.edit();
		 
		 
		 try 
		 {
			 // The time is taken on the UI thread when the reply arrives. The same formatted
			 // string goes to both preferences and the label, so onCreate later shows the same
			 // text.
			 if (m_bTicketSyncOk)
			 {
			 final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
			 Date date = new Date();
			 SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
			 					  

			 editor.putString("LastTicketSummaryRefresh",sdf.format(date));
			 editor.commit();
			 	
			 TextView last_refresh = (TextView) findViewById(R.id.lblLastRefresh);
			 last_refresh.setText("Last Refreshed date time:" + sdf.format(date));
			 }
		} catch (Exception e) {
			
		}
		 
	       // "" becomes the connection error text here, but that text only affects the two code
	       // checks below.
	       if (reply.equals("")) 
			{
				reply = "Error Connecting Server, Check internet connection";
			}
    		if (reply.equals("UpdateApp"))
    		{
    			editor.putString("RegisterStatus", "UnRegistered");
	    		editor.commit();
    			reply = "Please Update Application";
    		}
    		
    		if (reply.equals("Unregister"))
    		{
	    		editor.putString("RegisterStatus", "UnRegistered");
	    		editor.commit();
    		}
    		
   	
    }
		
	 
	 
	 /**
	  * Opens a helper, inserts one DashBoardView row into ticketsummarymst_tsm and closes it again
	  * for each record. It always returns 0.
	  */
	 public float addRecordToDB(String IncType_d, String Open_d,String Pause_d,String Close_d,String Open_m, String Pause_m,String Close_m )
	 {
		 float fillableval = 0;	
		 SQLConDashBoardView objttktviewObj = new SQLConDashBoardView(
				 MainNewActivity.this);
		 objttktviewObj.open();
		 objttktviewObj.addRecord(new DashBoardView(IncType_d,Open_d,Pause_d,Close_d,Open_m,Pause_m,Close_m),"ticketsummarymst_tsm");
		 objttktviewObj.close();
		
		 return fillableval;
	 }
	 
	 /**
	  * Empties ticketsummarymst_tsm through SQLConTicketView, while inserts and reads go through
	  * SQLConDashBoardView on the same table name. It always returns 0.
	  */
	 public float DeleteFromDB() 
	 {
			float fillableval = 0;
			SQLConTicketView objttktviewObj = new SQLConTicketView(
					MainNewActivity.this);
			objttktviewObj.open();
			objttktviewObj.deleteAllRecords("ticketsummarymst_tsm");
			objttktviewObj.close();
			return fillableval;
		}
	 
	    /**
	     * Joins the map into key=value pairs separated by '&', with both sides URL-encoded as
	     * UTF-8. The pair order follows HashMap iteration and is not fixed. For example,
	     * {action=register, ver=2.0} can come out as "action=register&ver=2.0" or the reverse.
	     */
	    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException
		{
		    StringBuilder result = new StringBuilder();
		    boolean first = true;
		    for (Map.Entry<String, String> entry : params.entrySet())
		    {
		        if (first)
		            first = false;
		        else
		            result.append("&");
		 
		        // URLEncoder turns a space into '+' and '|' into "%7C". Only TicketSyncAsyncTask
		        // uses this method; the other tasks call CommonUtils' method of the same name.
		        result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
		        result.append("=");
		        result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
		    }
		 
		    return result.toString();
		}

	    
	    /**
	     * Second half of a refresh. It posts the GetRole request and copies nine flags from the
	     * reply's "results" array into preferences, then rebuilds the table and dismisses the
	     * refresh dialog.
	     */
	    private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double>  	
	    {
	    	int myProgress;	
	    	String l_strServerConnectionReply="";

	    	@Override
	    	protected void onPreExecute() 
	    	{

	    	}

	    	/**
	    	 * The result is always null. Everything postData produces goes into preferences.
	    	 */
	    	protected Double doInBackground(HashMap<String, String>... params) 
	    	{
	    		new CommonUtils();
	    		postData(params[0]);
	    		return null;
	    	}

	    	@Override
	    	protected void onPostExecute(Double result)
	    	{
	    		// Runs whether or not the flags were stored. This is where the non-cancelable
	    		// refresh dialog closes.
	    		try 
	    		{
	    			BuildTable();
	    			progressdetails.dismiss();
	    		} 
	    		catch (Exception e) 
	    		{
	    			
	    		}
	    	}

	    	@Override
	    	protected void onProgressUpdate(Integer... progress) 
	    	{

	    	}

	    	public void postData(HashMap<String, String> mydata)
	    	{
	    		// Same endpoint as the registration tasks. Only the "action" field, here GetRole,
	    		// tells the requests apart.
	    		String l_StrServer = server_ipname + "/GeoLocRegAction.do";
	    		HttpsURLConnection l_HttpsURLConnectionRCC = null;
	    		String l_StrJSONData = "";

	    		try 
	    		{

	    			URL l_HttpsURLRond = new URL(l_StrServer);
	    			l_HttpsURLConnectionRCC = (HttpsURLConnection) l_HttpsURLRond.openConnection();

	    			try 
	    			{
	    				// init with null key and trust managers uses the platform's default ones
	    				// for this connection.
	    				SSLContext context = SSLContext.getInstance("TLS");
	    				context.init(null, null, new SecureRandom());
	    				l_HttpsURLConnectionRCC.setSSLSocketFactory(context.getSocketFactory());
	    			} 
	    			catch (Exception e)
	    			{
	    				e.printStackTrace();
	    			}
	    			// 15 seconds each for connecting and for reading. When either runs out, an
	    			// exception leaves the body empty.
	    			l_HttpsURLConnectionRCC.setReadTimeout(15000);
	    			l_HttpsURLConnectionRCC.setConnectTimeout(15000);
	    			l_HttpsURLConnectionRCC.setRequestMethod("POST");
	    			l_HttpsURLConnectionRCC.setDoInput(true);
	    			l_HttpsURLConnectionRCC.setDoOutput(true);				
	    			OutputStream os = l_HttpsURLConnectionRCC.getOutputStream();
	    			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
	    			writer.write(new CommonUtils().getPostDataString(mydata));
	    			writer.flush();
	    			writer.close();
	    			os.close();
	    			// A non-200 status leaves the body empty. new JSONObject("") then throws, and
	    			// no flag is written.
	    			if (l_HttpsURLConnectionRCC.getResponseCode() == HttpsURLConnection.HTTP_OK)
	    			{
	    				l_strServerConnectionReply = "Connected";
	    				BufferedReader breader = null;
	    				// Lines are joined without separators, which JSON parsing does not need.
	    				breader = new BufferedReader(new InputStreamReader(l_HttpsURLConnectionRCC.getInputStream()));
	    				String line;
	    				while ((line = breader.readLine()) != null) 
	    				{
	    					l_StrJSONData += line;
	    				}
	    				breader.close();
	    			}
	    			else
	    			{
	    				l_strServerConnectionReply = "Not Connected";
	    				l_StrJSONData = "";
	    			}

	    			if (l_HttpsURLConnectionRCC != null)
	    				l_HttpsURLConnectionRCC.disconnect();
	    		}
	    		catch (Exception e) 
	    		{
	    			e.printStackTrace();
	    		}

	    		try 
	    		{
	    			JSONObject Ordjsonobject;
	    			String l_strFlagForServiceOrProject="";
	    			String l_strWCI="";
	    			String l_strWOCI="";
	    			String l_strAssetMake="";
	    			String l_strLoginLocationFlag="";
	    			String l_strTicketTypeMergingFlag="";
	    			String l_strETALocationFlag="";
	    			String l_strATALocationFlag="";
	    			String l_strTechCloseLocationFlag="";

	    			Ordjsonobject = new JSONObject(l_StrJSONData);
	    			JSONArray Ordjsonarray = Ordjsonobject.getJSONArray("results");
					// Each element overwrites the previous values, so the last element wins. With
					// an empty array all nine keys are stored as "".
					for (int i = 0; i < Ordjsonarray.length(); i++) 
					{
						l_strFlagForServiceOrProject=Ordjsonarray.getJSONObject(i).getString("flag");
						l_strWCI=Ordjsonarray.getJSONObject(i).getString("WithInvFlag");
						l_strWOCI=Ordjsonarray.getJSONObject(i).getString("WithoutInvFlag");
						l_strAssetMake=Ordjsonarray.getJSONObject(i).getString("Asset_Make");
						l_strLoginLocationFlag=Ordjsonarray.getJSONObject(i).getString("LoginLocationFlag");
						l_strTicketTypeMergingFlag=Ordjsonarray.getJSONObject(i).getString("TicketTypeMergingFlag");
						l_strETALocationFlag=Ordjsonarray.getJSONObject(i).getString("ETALocationFlag");
						l_strATALocationFlag=Ordjsonarray.getJSONObject(i).getString("ATALocationFlag");
						l_strTechCloseLocationFlag=Ordjsonarray.getJSONObject(i).getString("TechCloseLocationFlag");

					}
	    			// Reached only if every element had all nine keys. One missing key makes
	    			// getString throw, and nothing is committed.
	    			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);
	    			SharedPreferences.Editor editor = settings.edit();
	    			editor.putString("flag", l_strFlagForServiceOrProject);
	    			editor.putString("flagforSpareReqwithinov", l_strWCI);
	    			editor.putString("flagforSpareReqwithoutinov", l_strWOCI);
	    			editor.putString("Asset_Make",l_strAssetMake);
	    			editor.putString("Login_Location",l_strLoginLocationFlag);
	    			editor.putString("Ticket_Type_MergingFlag",l_strTicketTypeMergingFlag);
	    			editor.putString("ETA_Location_Flag",l_strETALocationFlag);
	    			editor.putString("ATA_Location_Flag",l_strATALocationFlag);
	    			editor.putString("TechClose_Location_Flag",l_strTechCloseLocationFlag);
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
	    		catch (Exception e)
	    		{
	    		}		
	    	}

	    }
	    /**
	     * First half of a refresh. It posts "mobiledevice" to EngineerActivity.do, replaces every
	     * ticketsummarymst_tsm row with the reply's "result" array, then starts
	     * GetMastersDataAsyncTask and reports back through TicketSyncReplyAction.
	     */
	    private class TicketSyncAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double>  	
	    {
	     	int myProgress;	
	        
	    	String m_strIMEI =  "";
	    	String m_strPanelID = "";
	    	 
	    	
	    	@Override
	    	protected void onPreExecute() 
	    	{
	    		myProgress = 0;
	    
	    	}

	    	/**
	    	 * The result is always null. The outcome goes through m_bTicketSyncOk, the table and
	    	 * l_strServerReply.
	    	 */
	    	protected Double doInBackground(HashMap<String, String>... params) 
	    	{
	    		
	    		postData(params[0]);
	    		return null;
	    	}

	    	@Override
	    	protected void onPostExecute(Double result)
	    	{
		   		   // The GetRole request starts only after the sync's database work is done, so
		   		   // BuildTable in that task reads the new rows.
		   		   try 
		    		{
				    	String deviceID = RandomNumberGeneration.GetRandomNumber(MainNewActivity.this);		
				    	String L_IMEINO = "" + deviceID;
				    	
				    	HashMap<String, String> httpParams = new HashMap<String, String>();
				    	httpParams.put("imei", L_IMEINO);
						httpParams.put("ver", app_version);
						httpParams.put("action", "GetRole");
						GetMastersDataAsyncTask task=new GetMastersDataAsyncTask();
						task.execute(new HashMap[] { httpParams });
			
						// Runs on the UI thread after doInBackground, so m_bTicketSyncOk here is
						// the value set by this sync.
						TicketSyncReplyAction(l_strServerReply);
			    
		    			
		    		} 
		    		catch (Exception e) 
		    		{
		    			e.printStackTrace();
		    		} 
	    	
		    	
	    	}

	    	@Override
	    	protected void onProgressUpdate(Integer... progress) 
	    	{

	    	}
	    	
	    	public void postData(HashMap<String, String> mydata)
	    	{
	    		String l_StrServer = server_ipname + "/EngineerActivity.do";
	    		HttpsURLConnection l_HttpsURLConnectionRCC = null;
	    		BufferedReader breader = null;
	    		// Reset first so that a failed request does not keep an earlier success.
	    		m_bTicketSyncOk = false;
	    		String	l_StrJSONData = "";
	    		
	    		
		    		try 
		    		{
		    			
			    		URL l_HttpsURLRond = new URL(l_StrServer);
			    		l_HttpsURLConnectionRCC = (HttpsURLConnection) l_HttpsURLRond.openConnection(); 
			    		
			    		try 
			    		{
							SSLContext context = SSLContext.getInstance("TLS");
							context.init(null, null,new SecureRandom());
							l_HttpsURLConnectionRCC.setSSLSocketFactory(context.getSocketFactory());
						} 
			    		catch (Exception e) 
			    		{
							e.printStackTrace();
						}
						l_HttpsURLConnectionRCC.setReadTimeout(15000);
						l_HttpsURLConnectionRCC.setConnectTimeout(15000);
						l_HttpsURLConnectionRCC.setRequestMethod("POST");
						l_HttpsURLConnectionRCC.setDoInput(true);
						l_HttpsURLConnectionRCC.setDoOutput(true);				
						OutputStream os = l_HttpsURLConnectionRCC.getOutputStream();
						BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
						writer.write(getPostDataString(mydata));
						writer.flush();
						writer.close();
						os.close();
						// Any status other than 200 leaves the body empty, so the parse below
						// throws and the table is left untouched.
						if (l_HttpsURLConnectionRCC.getResponseCode() == HttpsURLConnection.HTTP_OK) 
						{
							
							breader = new BufferedReader(new InputStreamReader(l_HttpsURLConnectionRCC.getInputStream()));
							String line;
							while ((line = breader.readLine()) != null) 
							{
								l_StrJSONData += line;
							}
							breader.close();	
						} 
						else 
						{
							
							l_StrJSONData = "";
					
						}

						if (l_HttpsURLConnectionRCC != null)
							l_HttpsURLConnectionRCC.disconnect();
		    		} 
		    		catch (Exception e) 
		    		{
						e.printStackTrace();
					}
		    		finally
		    		{
		    			// The finally also closes the reader and the connection on the paths where
		    			// an exception skipped the calls above.
		    			try
		    			{
		    				if (breader != null)
		    					breader.close();
		    			}
		    			catch (Exception e)
		    			{
		    			}
		    			if (l_HttpsURLConnectionRCC != null)
		    				l_HttpsURLConnectionRCC.disconnect();
		    		}

			    // The old rows are deleted only after "result" has been found, so a failed request
			    // or a reply without that array keeps the current table.
			    try {
					JSONObject mainObj = new JSONObject(l_StrJSONData); 
					JSONArray returnarray = mainObj.getJSONArray("result");
					// Set before the rows are copied, so an empty array also counts as a success:
					// it empties the table and records the refresh time.
					m_bTicketSyncOk = true;
					
					DeleteFromDB();	
					String l_strIncType_d = "";
					String l_strOpen_d = "";
					String l_strPause_d = "";
					String l_strClose_d = "";
					String l_strOpen_m = "";
					String l_strPause_m = "";
					String l_strClose_m = "";
				
					// A missing key in any element throws out of the loop. The rows inserted so
					// far stay, the rest are lost, and the catch clears m_bTicketSyncOk.
					for (int i = 0; i < returnarray.length(); i++) 
					{
		    		
							l_strIncType_d = "" + returnarray.getJSONObject(i).getString("IncType_d");
							l_strOpen_d = "" + returnarray.getJSONObject(i).getString("Open_d");
							l_strPause_d = "" + returnarray.getJSONObject(i).getString("Pause_d");
							l_strClose_d = "" + returnarray.getJSONObject(i).getString("Close_d");
							l_strOpen_m = "" + returnarray.getJSONObject(i).getString("Open_m");
							l_strPause_m = "" + returnarray.getJSONObject(i).getString("Pause_m");
							l_strClose_m = "" + returnarray.getJSONObject(i).getString("Close_m");
			    		
			    				addRecordToDB(l_strIncType_d, l_strOpen_d , 
								 l_strPause_d, l_strClose_d ,
								 l_strOpen_m, l_strPause_m ,
								 l_strClose_m);
			    				
			    		}
			    		
					} 
			    			
					catch (JSONException e) 
					{
						// With the flag false, TicketSyncReplyAction leaves the last-refresh time
						// unchanged.
						m_bTicketSyncOk = false;
						e.printStackTrace();
					}
					catch (ParseException e) 
					{
						e.printStackTrace();
					}			
				
					if(!"".equals(null))
					{
						l_strServerReply="";
					}
	    	}
	    	
	    }

	    /**
	     * Sends the "register" request after the OTP check. If the server's Reply is "Registered",
	     * it saves the registration time and status and sets l_strServerReply to "Successfully
	     * Registered" for ServerReplyAction.
	     */
	    private class RegisterDeviceAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double>  	
	    {
	    	int myProgress;	
	        
	    	String m_strIMEI =  "";
	    	String m_strModelInfo = "";
	    	 
	    	
	    	@Override
	    	protected void onPreExecute() 
	    	{
	    		myProgress = 0;
	    
	    	}

	    	/**
	    	 * The bar jumps to 60 before the request, reaches 80 once the connection is set up and
	    	 * reaches 100 when the reply has been handled. The steps mark stages; they do not
	    	 * measure bytes.
	    	 */
	    	protected Double doInBackground(HashMap<String, String>... params) 
	    	{
	    		while (myProgress < 60)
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
	    		
						ServerReplyAction(l_strServerReply);
	    		
	    	}

	    	@Override
	    	protected void onProgressUpdate(Integer... progress) 
	    	{
	    		// publishProgress hands each value to this method on the UI thread, which is why
	    		// the background loop may drive a view.
	    		progressBar.setProgress(progress[0]);// Update ProgressBar
	    	}
	    	
	    	public void postData(HashMap<String, String> mydata)
	    	{
	    		String l_StrServer = server_ipname + "/GeoLocRegAction.do";
	    		HttpsURLConnection l_HttpsURLConnectionRCC = null;
	    		String	l_StrJSONData = "";

	    		
	    		try 
	    		{
	    			URL l_HttpsURLRond = new URL(l_StrServer);
	    			l_HttpsURLConnectionRCC = (HttpsURLConnection) l_HttpsURLRond.openConnection(); 

	    			try 
	    			{
	    				SSLContext context = SSLContext.getInstance("TLS");
	    				context.init(null, null,new SecureRandom());
	    				l_HttpsURLConnectionRCC.setSSLSocketFactory(context.getSocketFactory());
	    			}
	    			catch (Exception e)
	    			{
	    				e.printStackTrace();
	    			}
	    			l_HttpsURLConnectionRCC.setReadTimeout(15000);
	    			l_HttpsURLConnectionRCC.setConnectTimeout(15000);
	    			l_HttpsURLConnectionRCC.setRequestMethod("POST");
	    			l_HttpsURLConnectionRCC.setDoInput(true);
	    			l_HttpsURLConnectionRCC.setDoOutput(true);								
	    			// myProgress is already 60 here, so this loop adds 20 steps. It starts from 60
	    			// only because doInBackground ran its loop first.
	    			while (myProgress < 80)
	    			{
						myProgress++;
						publishProgress(myProgress);
	    			}
	    			OutputStream os = l_HttpsURLConnectionRCC.getOutputStream();
	    			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
	    			writer.write(new CommonUtils().getPostDataString(mydata));
	    			writer.flush();
	    			writer.close();
	    			os.close();
	    			if (l_HttpsURLConnectionRCC.getResponseCode() == HttpsURLConnection.HTTP_OK) 
	    			{

	    				BufferedReader breader = null;
	    				breader = new BufferedReader(new InputStreamReader(l_HttpsURLConnectionRCC.getInputStream()));
	    				String line;
	    				while ((line = breader.readLine()) != null) 
	    				{
	    					l_StrJSONData += line;
	    				}
	    				breader.close();								
	    			} 
	    			else 
	    			{
	    				l_StrJSONData = "";
	    			}

	    			if (l_HttpsURLConnectionRCC != null)
	    				l_HttpsURLConnectionRCC.disconnect();
	    		} 
	    		catch (Exception e) 
	    		{
	    			e.printStackTrace();
	    		} 

	    		String l_strReply = ""; 
	    		try {
	    			JSONObject mainObj = new JSONObject(l_StrJSONData); 
	    			// Only the last element's "Reply" is kept. A missing "results" key or a bad
	    			// body leaves l_strReply as "".
	    			JSONArray returnarray = mainObj.getJSONArray("results");

	    			for (int i = 0; i < returnarray.length(); i++) {
	    				l_strReply = returnarray.getJSONObject(i).getString("Reply");
	    			}


	    		} catch (JSONException e) { } catch (ParseException e) { 	e.printStackTrace(); 	}
	    		// Any reply other than the three checked leaves l_strServerReply as "". For
	    		// example, a Reply of "Pending" reaches ServerReplyAction as "" and is shown as
	    		// the connection error text.
	    		if(l_strReply.equals("Registered"))
	    		{
	    			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0); 
	    	    	SharedPreferences.Editor editor = settings.edit();
	    			try 
	    			{ 
	    				Date date = new Date();
	    				new Timestamp(date.getTime());
	    				// Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff, with
	    				// fractional seconds.
	    				editor.putString("DeviceRegistrationTS",new Timestamp(date.getTime()).toString());
	    			    editor.putString("RegisterStatus", "Registered");
		    			editor.commit();
	    				l_strServerReply = "Successfully Registered";
	    			} 
	    			catch (Exception e) 
	    			{
	    				e.printStackTrace();
	    			}
	    		}
	    		// These two translations are plain messages, so ServerReplyAction only shows them
	    		// and does not change RegisterStatus.
	    		if(l_strReply.equals("Unregister"))
	    		{
	    			l_strServerReply = "Server unable to register device, Please contact admin";
	    		}
	    		if(l_strReply.equals("UpdateApp"))
	    		{
	    			l_strServerReply = "Please Update Application.";
	    		}
				// Steps the bar to 100 whatever the outcome, so it ends full even after a failed
				// request.
				while (myProgress < 100)
				{
				    myProgress++;
				    publishProgress(myProgress);
				}
	    	}
	    	
	    }


	    /**
	     * Sends the mobile number with "sendotpwithflagvalidation". On the reply "Otp Generated "
	     * it stores the OTP and two flags, so the next register click takes the OTP comparison
	     * step.
	     */
	    private class RegisterDeviceAsyncTaskForOTP extends AsyncTask<HashMap<String, String>, Integer, Double>  	
	    {
	    	int myProgress;	
	        
	    	String m_strIMEI =  "";
	    	String m_strModelInfo = "";
	    	 
	    	
	    	@Override
	    	protected void onPreExecute() 
	    	{
	    		myProgress = 0;
	    
	    	}

	    	protected Double doInBackground(HashMap<String, String>... params) 
	    	{
	    		while (myProgress < 60)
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
								
						ServerReplyAction(l_strServerReply);	    		
	    	}

	    	@Override
	    	protected void onProgressUpdate(Integer... progress) 
	    	{
	    		progressBar.setProgress(progress[0]);// Update ProgressBar
	    	}
	    	
	    	/**
	    	 * Same connection setup and progress steps as RegisterDeviceAsyncTask. The requests
	    	 * differ only in their fields and in how the reply is read.
	    	 */
	    	public void postData(HashMap<String, String> mydata)
	    	{
	    		String l_StrServer = server_ipname + "/GeoLocRegAction.do";
	    		HttpsURLConnection l_HttpsURLConnectionRCC = null;
	    		String	l_StrJSONData = "";

	    		
	    		try 
	    		{
	    			URL l_HttpsURLRond = new URL(l_StrServer);
	    			l_HttpsURLConnectionRCC = (HttpsURLConnection) l_HttpsURLRond.openConnection(); 

	    			try 
	    			{
	    				SSLContext context = SSLContext.getInstance("TLS");
	    				context.init(null, null,new SecureRandom());
	    				l_HttpsURLConnectionRCC.setSSLSocketFactory(context.getSocketFactory());
	    			}
	    			catch (Exception e)
	    			{
	    				e.printStackTrace();
	    			}
	    				
	    			l_HttpsURLConnectionRCC.setReadTimeout(15000);
	    			l_HttpsURLConnectionRCC.setConnectTimeout(15000);
	    			l_HttpsURLConnectionRCC.setRequestMethod("POST");
	    			l_HttpsURLConnectionRCC.setDoInput(true);
	    			l_HttpsURLConnectionRCC.setDoOutput(true);								
	    			while (myProgress < 80)
	    			{
						myProgress++;
						publishProgress(myProgress);
	    			}
	    			OutputStream os = l_HttpsURLConnectionRCC.getOutputStream();
	    			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
	    			writer.write(new CommonUtils().getPostDataString(mydata));
	    			writer.flush();
	    			writer.close();
	    			os.close();
	    			if (l_HttpsURLConnectionRCC.getResponseCode() == HttpsURLConnection.HTTP_OK) 
	    			{

	    				BufferedReader breader = null;
	    				breader = new BufferedReader(new InputStreamReader(l_HttpsURLConnectionRCC.getInputStream()));
	    				String line;
	    				while ((line = breader.readLine()) != null) 
	    				{
	    					l_StrJSONData += line;
	    				}
	    				breader.close();								
	    			} 
	    			else 
	    			{
	    				l_StrJSONData = "";
	    			}

	    			if (l_HttpsURLConnectionRCC != null)
	    				l_HttpsURLConnectionRCC.disconnect();
	    		} 
	    		catch (Exception e) 
	    		{
	    			e.printStackTrace();
	    		} 

	    		String l_strReply = "";
	    		String l_strOTP = "";
	    		String l_strServiceFlag = "";
	    		String l_strProjectFlag = "";
	    		
	    		try 
	    		{
	    			JSONObject mainObj = new JSONObject(l_StrJSONData); 
	    			JSONArray returnarray = mainObj.getJSONArray("results");
	    			
	    			// Each element is read in turn, so the last element decides l_strReply.
	    			for (int i = 0; i < returnarray.length(); i++) 
	    			{
	    				JSONObject jsonobj = returnarray.getJSONObject(i);
	    				// The test is on the element's whole JSON text, so "OTP" anywhere in a key
	    				// or value picks this branch. That branch takes Reply from the top-level
	    				// object, not from the element.
	    				if(jsonobj.toString().contains("OTP"))
	    				{
		    				l_strOTP = returnarray.getJSONObject(i).getString("OTP");	
		    				l_strServiceFlag = returnarray.getJSONObject(i).getString("Serviceflag");
		    				l_strProjectFlag = returnarray.getJSONObject(i).getString("Projectflag");
		    				l_strReply = mainObj.getString("Reply");
	    				}
	    				else
	    				{
	    					l_strReply = jsonobj.getString("Reply");
	    				}
	    				
	    			}


	    		} catch (JSONException e) { } catch (ParseException e) { 	e.printStackTrace(); 	}
	    		
	    		// The match is exact, including the trailing space. Any other text leaves REGOTP
	    		// empty, so the next click requests an OTP again.
	    		if(l_strReply.equals("Otp Generated "))
	    		{
	    			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0); 
	    	    	SharedPreferences.Editor editor = settings.edit();
	    			try 
	    			{ 
	    				// Serviceflag and Projectflag from this reply overwrite the values
	    				// mappingChecker stored for the customer.
	    				editor.putString("REGOTP",l_strOTP);	
	    				editor.putString("Serviceflag",l_strServiceFlag);
	    				editor.putString("Projectflag",l_strProjectFlag);
	    				editor.commit();
	    				
	    				l_strServerReply = l_strReply;
	    			} 
	    			catch (Exception e) 
	    			{ 
	    				e.printStackTrace(); 
	    			}
	    		}
	    		
	    		// Checked after the success case. These replies only set the message and leave
	    		// REGOTP as it is.
	    		if(l_strReply.equals("Unregister"))
	    		{
	    			l_strServerReply = "Server unable to register device, Please contact admin";
	    		}
	    		if(l_strReply.equals("UpdateApp"))
	    		{
	    			l_strServerReply = "Please Update Application.";
	    		}
				while (myProgress < 100)
				{
				    myProgress++;
				    publishProgress(myProgress);
				}
	    	}
	    	
	    }

	    /**
	     * Looks up a typed customer ID in a customer directory and stores the matching entry's
	     * server and image settings in preferences. onPostExecute then either rejects the ID or
	     * passes the views, an editor and the wait dialog to DownloadTask.
	     */
	    public class mappingChecker extends AsyncTask<String, Integer, Double> 
	    {		
	    	
	    	long l_lngStartTime;
	    	long l_lngEndTime;
	    	long l_lngDiffTime;
	    	String m_strCustId = "";
	    	
	    	
	    	String l_strServerConnectionReply="";
	    	String m_strCustimageUrl = "";
	    	

	    	

	    	/**
	    	 * The ID is kept in m_strCustId before the request, because postData compares each
	    	 * directory entry against that field.
	    	 */
	    	protected Double doInBackground(String... params) 
	    	{
	    		m_strCustId = params[0];
	    		postData(params[0]);
	    		
	    		return null;
	    	}

	    	
	    	/**
	    	 * m_strCustimageUrl stays at its initial value unless an entry matched, so it tells
	    	 * whether a customer was found.
	    	 */
	    	@Override
	    	protected void onPostExecute(Double result)
	    	{
	    		

	    		if(m_strCustimageUrl == "")
	    		{
	    			// Reached when no entry matched or when the request or parse failed. The
	    			// dialog closes here, because no DownloadTask takes it over.
	    			progressdetails.dismiss();
					Toast.makeText(MainNewActivity.this, "Invalid Customer ID Please Enter Valid Customer ID", Toast.LENGTH_LONG).show();
	    		}
	    		else
	    		{
	    			// CustName is read back from preferences, which postData committed on the
	    			// worker thread for the matched entry.
	    			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0); 
	    			SharedPreferences.Editor editor = settings.edit();
	    			l_strCustName = settings.getString("CustName", "");
	    			TextView NotTxt1 = (TextView) findViewById(R.id.CompanyName);
					NotTxt1.setText("Licensed To " + l_strCustName);
	    			
					// The new object is not kept. The dialog and editor now belong to
					// DownloadTask's own flow.
					new DownloadTask(MainNewActivity.this,mLayout,imageView,linearLayout,m_strCustimageUrl,editor,progressdetails);
	    		}
	    	}
	    	

	    	@Override
	    	protected void onPreExecute() 
	    	{

	    	}

	    	/**
	    	 * The directory is read from a fixed address, not from server_ipname, and the typed ID
	    	 * is not sent. Matching happens on the device.
	    	 */
	    	public void postData(String loc_strCustID)
	        {
	    		l_lngStartTime = System.currentTimeMillis();
	    		String l_StrServer = "https://portal.example/jsp/MDMappingNew.html";
	    		HttpsURLConnection l_HttpsURLConnectionRCC = null;
	    		String	l_StrJSONData = "";
	    		
	    		try 
	    		{

		    		URL l_HttpsURLRond = new URL(l_StrServer);
		    		l_HttpsURLConnectionRCC = (HttpsURLConnection) l_HttpsURLRond.openConnection(); 

		    		try 
		    		{
		    			SSLContext context = SSLContext.getInstance("TLS");
						context.init(null, null,new SecureRandom());
						l_HttpsURLConnectionRCC.setSSLSocketFactory(context.getSocketFactory());
					}
		    		catch (Exception e)
		    		{
		    			e.printStackTrace();
		    		}
					l_HttpsURLConnectionRCC.setReadTimeout(15000);
					l_HttpsURLConnectionRCC.setConnectTimeout(15000);
					l_HttpsURLConnectionRCC.setRequestMethod("GET");
					l_HttpsURLConnectionRCC.setDoInput(true);
					l_HttpsURLConnectionRCC.setDoOutput(true);				
					// The output stream is opened and closed without writing any bytes, so the
					// request body is empty.
					OutputStream os = l_HttpsURLConnectionRCC.getOutputStream();
					BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
					writer.flush();
					writer.close();
					os.close();
					
					if (l_HttpsURLConnectionRCC.getResponseCode() == HttpsURLConnection.HTTP_OK) 
					{
						
						BufferedReader breader = null;
						breader = new BufferedReader(new InputStreamReader(l_HttpsURLConnectionRCC.getInputStream()));
						String line;
						while ((line = breader.readLine()) != null) 
						{
							l_StrJSONData += line;
						}
						breader.close();	
					} 
					else 
					{
						
						l_StrJSONData = "";
				
					}

					if (l_HttpsURLConnectionRCC != null)
						l_HttpsURLConnectionRCC.disconnect();
				} 
	    		catch (Exception e) 
				{
					e.printStackTrace();
				} 


				JSONObject mainObj;
			
				try 
				{
					// An empty body after a failed request throws JSONException here, and the
					// outer catch leaves every preference unchanged.
					mainObj = new JSONObject(l_StrJSONData);
		    		JSONArray loc_jsonArray = mainObj.getJSONArray("CustomerDetails");
		    		for (int i = 0; i < loc_jsonArray.length(); i++) 
					{
		    			loc_jsonArray.getJSONObject(i);
		    			String l_strCustID=loc_jsonArray.getJSONObject(i).getString("CustId");
		    			// The comparison is exact and case-sensitive. The loop keeps going after a
		    			// match, so a later entry with the same CustId overwrites the stored
		    			// values.
		    			if(l_strCustID.equals(m_strCustId))
		    			{
			    			m_strCustimageUrl = loc_jsonArray.getJSONObject(i).getString("Custimageurl");
			    			SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0); 
					    	SharedPreferences.Editor editor = settings.edit();
					    	try
					    	{
					    		// These four keys are required. If one is missing, getString
					    		// throws, the outer catch skips commit, and none of the four is
					    		// saved.
					    		editor.putString("CustID",loc_jsonArray.getJSONObject(i).getString("CustId"));
					    		editor.putString("CustName", loc_jsonArray.getJSONObject(i).getString("CustName"));
					    		editor.putString("CustUrl", loc_jsonArray.getJSONObject(i).getString("CustUrl"));
					    		editor.putString("Custimageurl",loc_jsonArray.getJSONObject(i).getString("Custimageurl"));
					    	
					    		// The project keys are optional. The first missing one skips those
					    		// after it, but the four customer keys above are still committed.
					    		try
					    		{
					    			editor.putString("ProjectCustUrl", loc_jsonArray.getJSONObject(i).getString("ProjectCustUrl"));
					    			editor.putString("ProjectAppver", loc_jsonArray.getJSONObject(i).getString("ProjectAppver"));
					    			editor.putString("Serviceflag", loc_jsonArray.getJSONObject(i).getString("Serviceflag"));
					    			editor.putString("Projectflag", loc_jsonArray.getJSONObject(i).getString("Projectflag"));

					    			// A missing compatibilityflag is stored as "", which replaces
					    			// any earlier value.
					    			try
					    			{
					    				editor.putString("compatibilityflag", loc_jsonArray.getJSONObject(i).getString("compatibilityflag"));
					    			}
					    			catch(Exception e)
					    			{
					    				editor.putString("compatibilityflag", "");
					    				e.printStackTrace();
					    			}
					    			
					    		}
					    		catch(Exception e)
					    		{
					    			 e.printStackTrace();
					    		}
					    		
					    		editor.commit();
					    	}
					    	catch(Exception e)
					    	{
					    		e.printStackTrace();
					    	}
					    }
		    		}
		    			
		    		l_lngEndTime = System.currentTimeMillis();
					l_lngDiffTime = l_lngEndTime - l_lngStartTime;
		    		
		    	
				} 
				catch (JSONException e)
				{
		    		
				}
	    	}
	    }
}
