/*
 * Shows the main menu, loads a logo from a stored file path and sends button taps to other
 * activities, one of them only after a connectivity check. Settings come from the shared
 * preference file the launcher writes and are read once in onCreate into fields, including the
 * server base URL. Two AsyncTasks time a request to that server on a background thread. Then, on
 * the UI thread, they turn the elapsed time into a speed label and call
 * updateInternetConnectionIcon. The masters task also parses flags from the JSON reply, saves them
 * to preferences and passes the flag field to ServerReplyAction.
 */
package com.welmeto.upsrmdsm;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParseException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.SecureRandom;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends Activity implements Popup.OnSubmitListener{

	private ProgressDialog progress;
	Popup popup;
	String app_version="";
	Context context;
	/**
	 * Must match the launcher's preference file name so the values it commits are read here.
	 */
	public static final String PREFS_NAME="UnoPointGeoPosition";
	/**
	 * Set by GetMastersDataAsyncTask in doInBackground and read in its onPostExecute, which runs
	 * only after doInBackground has finished.
	 */
	String flag="";
	/**
	 * Server base URL from preferences; both tasks append a path to it, so it must already hold
	 * scheme and host.
	 */
	String server_ipname="";


	String l_strcompatibilityflag="";
	String flagforassetmake="";
	String l_strLocImgurlFromInternalstorage="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_menu);

		SharedPreferences preferences=getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		// Any failure here, such as a missing view or an image that cannot be decoded, is
		// swallowed; the popup below is still created.
		try {

			server_ipname=preferences.getString("CustUrl","");
			app_version=preferences.getString("Appver","");
			l_strcompatibilityflag=preferences.getString("compatibilityflag","");
			l_strLocImgurlFromInternalstorage=preferences.getString("LocalImgUrl","");

			ImageView logo=(ImageView) findViewById(R.id.logo);

			// Use the locally stored logo if present, otherwise the bundled one
			File imgLocal=new File(l_strLocImgurlFromInternalstorage);
			if (imgLocal.exists()) {
				Bitmap myBitmap = BitmapFactory.decodeFile(imgLocal.getAbsolutePath());
				logo.setImageBitmap(myBitmap);
			} else {
				logo.setImageResource(R.drawable.unopoint_logo);
			}
		} catch (Exception e) {

		}
		// showPopup depends on this instance; this activity serves as both the context and the
		// submit listener.
		popup=new Popup(this, this);
	}

	public void showPopup(View v) {

		try {
			popup.show(v);
		} catch (Exception e) {
		}
	}

	/**
	 * Required by Popup.OnSubmitListener; values submitted from the popup change nothing on this
	 * screen.
	 */
	@Override
	public void valueChanged(String rowName, String size) {
		
	}

	/**
	 * Times a GET on the server's check page; fields set in doInBackground are read in
	 * onPostExecute instead of a returned result.
	 */
	public class ConnectionChecker extends
			AsyncTask<HashMap<String, String>, Integer, Double> {
		long l_lngStartTime;
		long l_lngEndTime;
		long l_lngDiffTime;
		String l_strServerConnectionReply="";
		String l_strConnectionSpeed="";

		@Override
		protected void onPreExecute() {
		}
		@Override
		protected Double doInBackground(HashMap<String, String>... params) {
			// The request runs synchronously on the worker thread; returning null is fine because
			// onPostExecute reads the fields postData set.
			postData(params[0]);
			return null;
		}
		@Override
		protected void onPostExecute(Double result) {

			try {
				// Later checks overwrite earlier ones: 4500 ms gives "Slow" and 12000 ms gives
				// "Not Recommended". A time from 500 ms up gives at least "Medium".
				if (l_lngDiffTime < 500) {
					l_strConnectionSpeed = "Excellent";
				}
				if (l_lngDiffTime >= 500) {
					l_strConnectionSpeed = "Medium";
				}
				if (l_lngDiffTime > 4000) {
					l_strConnectionSpeed = "Slow";
				}
				if (l_lngDiffTime > 10000) {
					l_strConnectionSpeed = "Not Recommended";
				}

				updateInternetConnectionIcon(l_strServerConnectionReply,l_strConnectionSpeed);
			} catch (Exception e) {
			}

		}
		public void postData(HashMap<String, String> params) {

			String connstr=server_ipname+"/jsp/ConnectionCheck.html";



			// The clock starts before the URL is even parsed, so failures and timeouts are timed
			// too; a connect timeout alone takes about 10000 ms.
			l_lngStartTime=System.currentTimeMillis();

			try {

				URL url = new URL(connstr);

				URLConnection connection = url.openConnection();

				// A URL whose connection is not HTTP, such as a file URL, throws here and leaves
				// the reply at its initial value, which the icon update treats as not connected.
				if (!(connection instanceof HttpURLConnection))

					throw new IOException("URL is not an Http URL");

				HttpURLConnection httpConn = (HttpURLConnection) connection;

				httpConn.setAllowUserInteraction(false);

				httpConn.setInstanceFollowRedirects(true);

				httpConn.setRequestMethod("GET");

				httpConn.setReadTimeout(10000);
				httpConn.setConnectTimeout(10000); // Timeout set to 10 secs.

				httpConn.connect();

				int responseCode = httpConn.getResponseCode();

				// Only status 200 counts as connected; redirects are followed first, so a redirect
				// ending in 200 also counts.
				if (responseCode == HttpURLConnection.HTTP_OK)

				{

					l_strServerConnectionReply="Connected";
				}

				else

				{

					l_strServerConnectionReply="Not Connected";}

				if (httpConn != null) httpConn.disconnect();

			}

			catch (MalformedURLException e) {

				// After either exception the reply keeps its initial value and the timing below
				// still runs.
				e.printStackTrace();
			}

			catch (IOException e) {

				e.printStackTrace();
			}

			l_lngEndTime=System.currentTimeMillis();
			l_lngDiffTime=(l_lngEndTime-l_lngStartTime);
		}
	}
	
	/**
	 * Hides the approval button only when the flag is exactly "N" and shows it for any other
	 * value; a null flag throws inside the try and leaves the button unchanged.
	 */
	public void ServerReplyAction(String l_strFlag)
	{
		try {
			if (l_strFlag.equals("N")) {
				Button btntmapproval=(Button) findViewById(R.id.tmapproval);
				btntmapproval.setVisibility(View.GONE);
			}
			else {
				Button btntmapproval=(Button) findViewById(R.id.tmapproval);
				btntmapproval.setVisibility(View.VISIBLE);
				
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * Posts the request parameters to the registration endpoint, stores flags from the JSON reply
	 * in preferences, and times the call with the same speed labels as ConnectionChecker.
	 */
	private class GetMastersDataAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {
		long l_lngStartTime;
		long l_lngEndTime;
		long l_lngDiffTime;
		String l_strServerConnectionReply="";
		String l_strConnectionSpeed="";
		String m_strIMEI="";

		@Override
		protected void onPreExecute() { 
		}
		@Override
		protected Double doInBackground(HashMap<String, String>... params) {
			CommonUtils utils = new CommonUtils();
			postData(params[0]);
			return null;
		}
		@Override
		protected void onPostExecute(Double result)
		{

			try {
				// Example: 600 ms gives "Medium"; 11000 ms first becomes "Slow" and then "Not
				// Recommended".
				if(l_lngDiffTime < 500)
				{
					l_strConnectionSpeed="Excellent";
				}
				if(l_lngDiffTime >= 500)
				{
					l_strConnectionSpeed="Medium";
				}
				if(l_lngDiffTime > 4000)
				{
					l_strConnectionSpeed="Slow";
				}
				if(l_lngDiffTime > 10000)
				{
					l_strConnectionSpeed="Not Recommended";
				}
				
				updateInternetConnectionIcon(l_strServerConnectionReply,l_strConnectionSpeed);
				
				// Sees the flag from the last array element, or the earlier value if the reply
				// could not be parsed.
				ServerReplyAction(flag);
				
			} catch (Exception e) {
			}
		}
		@SuppressWarnings("deprecation")
		public void postData(HashMap<String, String> params) {
			
			String connstr= server_ipname+"/GeoLocRegAction.do";
			String result="";
			OutputStream os;
			BufferedWriter writer;
			HttpsURLConnection conn;
			l_lngStartTime=System.currentTimeMillis();
			
				try {
					URL url = new URL(connstr);
					// The cast needs an https URL; any other connection type throws here, the
					// outer catch handles it, and result stays empty.
					conn = (HttpsURLConnection) url.openConnection();
			try {
				// Null key and trust managers make SSLContext use the platform defaults with a
				// fresh SecureRandom; if this fails, the connection keeps its default socket
				// factory.
				SSLContext sc = SSLContext.getInstance("TLS");
				sc.init(null, null, new SecureRandom());
				conn.setSSLSocketFactory(sc.getSocketFactory());
			} catch (Exception e) {
				e.printStackTrace();
			}

					conn.setReadTimeout(15000);
					conn.setConnectTimeout(15000);
					conn.setRequestMethod("POST");
					conn.setDoInput(true);
					conn.setDoOutput(true);
					
					// The body must be written before getResponseCode, since asking for the
					// response code completes the request.
					os = conn.getOutputStream();
					writer = new BufferedWriter(
							new OutputStreamWriter(os, "UTF-8"));
					CommonUtils utils = new CommonUtils();
					
					// The body is whatever CommonUtils.getPostDataString builds from params,
					// written as UTF-8.
					writer.write(utils.getPostDataString(params));
	
					writer.flush();
					writer.close();
					os.close();
					
					int responseCode=conn.getResponseCode();

					if (responseCode == HttpsURLConnection.HTTP_OK) {
						 l_strServerConnectionReply="Connected";
						String line;
						BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
						
						while ((line=br.readLine()) != null) {
							// Lines are joined without separators, which does not change parsed
							// JSON because line breaks there are only whitespace.
							result+=line;
						}
						br.close();
						conn.disconnect();
					}
					else {
						l_strServerConnectionReply="Not Connected";
						result="";
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			
				
				try {	
				        // A result that is empty or not JSON, or lacks "results" or any read
				        // field, throws here, so nothing is written to preferences.
				        JSONObject jObj = new JSONObject(result);
				        JSONArray jArray = jObj.getJSONArray("results"); 
				        String Asset_Make="";
				        String flag1="";

				        String flagforassetmake="";			        
				        
				        // Each element overwrites all four values, so only the last element's
				        // values are saved; an empty array skips the loop, keeping flag as it was
				        // and saving the other three as empty strings.
				        for (int i = 0; i < jArray.length(); i++) {
				            JSONObject jsonObj2 = jArray.getJSONObject(i);
				            flag=jsonObj2.getString("flag");		            
				        	flag1=jsonObj2.getString("WithInvFlag");
				        	flagforassetmake=jsonObj2.getString("WithoutInvFlag");
				        	Asset_Make=jsonObj2.getString("Asset_Make");

				           }


					SharedPreferences sharedpreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
					SharedPreferences.Editor phoneeditor = sharedpreferences.edit();

					phoneeditor.putString("flag", flag);					
					phoneeditor.putString("flagforSpareReqwithinov",flag1);
					phoneeditor.putString("flagforSpareReqwithoutinov",flagforassetmake);
					phoneeditor.putString("Asset_Make", Asset_Make);
					// commit blocks until written, which runs on the worker thread here rather
					// than the UI thread.
					phoneeditor.commit();
				        
				    } catch (JSONException e) {
				        e.printStackTrace();
				    } catch (ParseException e) {
					e.printStackTrace();
				} catch (Exception e) {
				}
					
					// The time covers the POST and the JSON parsing as well.
					l_lngEndTime=System.currentTimeMillis();
					l_lngDiffTime=(l_lngEndTime-l_lngStartTime);
			}
		@Override
		protected void onProgressUpdate(Integer... values) {
			
		}
	}
	
	public void onClickCheckConnection(View v)
	{
		try {
			HashMap<String, String> params = new HashMap<String, String>();
			// ConnectionChecker.postData never reads its params, so the map's contents have no
			// effect.
			params.put("na", "na");
			
			// The task starts before the dialog exists, but its onPostExecute runs on the UI
			// thread only after this handler returns, so progressInternetConn is set by the time
			// updateInternetConnectionIcon dismisses it.
			new ConnectionChecker().execute(params);
			progressInternetConn = new ProgressDialog(this);
			progressInternetConn.setMessage("Checking Internet Connection");
			progressInternetConn.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressInternetConn.setIndeterminate(true);
			progressInternetConn.setProgress(0);
			progressInternetConn.show();
		} catch (Exception e) {
		}
	}
	 	
	public void onClickTicketsView(View v)
	{
 		// The launcher stores "Yes" under compatibilityflag, so after it has run the newer ticket
 		// view opens; only an empty stored value picks the older view.
 		if (l_strcompatibilityflag != null&& l_strcompatibilityflag.equals("")) {
 			try {
					Intent intent = new Intent(getBaseContext(),TicketViewWithFreezedHeaderOldActivity.class);
					startActivity(intent);
 			} catch (Exception e) {
 			}
 		} else {
			try {
				Intent intent = new Intent(getBaseContext(),TicketViewWithFreezedHeaderActivity.class);
				intent.putExtra("Skip_refresh","true");
				intent.putExtra("Ticket_Type","");
				intent.putExtra("Ticket_SubType","");
				startActivity(intent);
			} catch (Exception e) {
			}
 		}
	}
	
	public void onClickSearchTickets(View v)
	{
		try {
			Intent intent = new Intent(getBaseContext(),SearchTicketsActivity.class);
			startActivity(intent);
		} catch (Exception e) {
		}
	}

	public void onClickDailyActivities(View v)
	{
		// Only this menu entry checks connectivity before opening its screen.
		if(isNetworkAvailable()==false )
		{
			Toast.makeText(MainMenuActivity.this, "Please enable internet to continue", Toast.LENGTH_LONG).show();
		} else {

			Intent intent = new Intent(getBaseContext(), EnggDailyActivitiesActivity.class);
			startActivity(intent);
		}
	}

	public void onClickEnggAvailability(View v){
		Intent profile = new Intent(getBaseContext(), EnggAvailabilityActivity.class);
		startActivity(profile);

	}



	public void onClickEnggdashboard(View v){


		Intent reportrwebview = new Intent(getBaseContext(), WebViewCommonActivity.class);
		reportrwebview.putExtra("MenuClick","Engginer");
		startActivity(reportrwebview);

	}

	public void onClickEnggActSheet(View v){
		Intent profile = new Intent(getBaseContext(), EngineerActSheetActivity.class);
		startActivity(profile);

	}


	public void onClickTMReply(View v){
		Intent profile = new Intent(getBaseContext(), TMReplyActivity.class);
		startActivity(profile);

	}

	public void onClickCMDBMenu(View v){

		Intent cmdb = new Intent(getBaseContext(), CMDBMenuActivity.class);
		startActivity(cmdb);
	}

	public void onClickClaimMgmtMenu(View v){

		Intent claimmgnt = new Intent(getBaseContext(), ClaimMgmtMenuActivity.class);
		startActivity(claimmgnt);
	}

	public void onClickautoClaimsheet(View v){
		Intent autoclaimsheet = new Intent(getBaseContext(), AutoClaimSheetActivity.class);
		startActivity(autoclaimsheet);
	}

	public void onClickToDo(View v){

		Intent profile = new Intent(getBaseContext(), ToDoViewActivity.class);
		startActivity(profile);

	}

	public void onClickAddToDo(View v){

		Intent todoentry = new Intent(getBaseContext(),ToDoActivity.class);
		startActivity(todoentry);
	}

	public void onClickTmApproval(View v){
		Intent tmapproval = new Intent(getBaseContext(), TmApprovalViewActivity.class);
		startActivity(tmapproval);
	}

	public void onClickTicketLog(View v){
		Intent ticketlog=new Intent(getBaseContext(), TicketLogActivity.class);
		startActivity(ticketlog);
	}

	public void onClickpartnameforspareconsume(View v){

		Intent brwnoticeMainMenuintent = new Intent(getBaseContext(), RefreshPartNameActivity.class);
		brwnoticeMainMenuintent.putExtra("Ticket_ID","");
		startActivity(brwnoticeMainMenuintent);

	}

	public void onClicksetting(View v){

		startActivity(new Intent(getBaseContext(), SettingActivity.class));
	}
	
	/**
	 * True only when an active network exists and reports itself connected; no active network
	 * gives false, and the server is not contacted.
	 */
	private boolean isNetworkAvailable() 
	{


		ConnectivityManager connectivityManager = (ConnectivityManager)  getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		return activeNetworkInfo != null && activeNetworkInfo.isConnected();

	}
	
	ProgressDialog progressInternetConn;
	/**
	 * Switches the active and inactive icons on whether the reply is exactly "Connected" and picks
	 * the speed icon; "Not Recommended" and any unknown label share the slow icon. If
	 * progressInternetConn is still null, the dismiss call throws only after the icons are set,
	 * and the catch swallows it.
	 */
	public void updateInternetConnectionIcon(String l_strServerConnectionReply, String l_strConnectionSpeed)
	{
		try{
			ImageView connimg=(ImageView) findViewById(R.id.speedicon);
			
			if (l_strServerConnectionReply.equals("Connected")) {
				
				ImageView inactiveicon=(ImageView) findViewById(R.id.inactiveicon);
				inactiveicon.setVisibility(View.GONE);
				ImageView activeicon=(ImageView) findViewById(R.id.activeicon);
				activeicon.setVisibility(View.VISIBLE);
				
				connimg.setVisibility(View.VISIBLE);
				if (l_strConnectionSpeed.equals("Excellent")) {
					connimg.setBackgroundResource(R.drawable.exellentspeed_icn);
				}else if (l_strConnectionSpeed.equals("Medium")) {
					connimg.setBackgroundResource(R.drawable.mediumspeed_icn);
				}else if (l_strConnectionSpeed.equals("Slow")) {
					connimg.setBackgroundResource(R.drawable.slowspeed_icn);
				}else {
					connimg.setBackgroundResource(R.drawable.slowspeed_icn);
				}
				
			}else{
				ImageView inactiveicon=(ImageView) findViewById(R.id.inactiveicon);
				inactiveicon.setVisibility(View.VISIBLE);
				ImageView activeicon=(ImageView) findViewById(R.id.activeicon);
				activeicon.setVisibility(View.GONE);
				
				connimg.setVisibility(View.GONE);
			}
			progressInternetConn.dismiss();
		}catch (Exception e) {
		}
	}
}
