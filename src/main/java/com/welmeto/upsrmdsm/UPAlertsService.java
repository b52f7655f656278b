/*
 * Raises a local notification when a stored ticket ETA is an hour or less away. Each start command
 * reads the ETA and ticket id through SQLConAlertView, and when an ETA is set, printDifference
 * compares it with the current time, then notifies and flags the alert. onCreate loads the server
 * URL, version and customer name from shared preferences, and the name becomes the notification
 * title. NewsAndAlertsSyncReplyAction records a refresh time, handles the server's reply codes and
 * posts a notification.
 */
package com.welmeto.upsrmdsm;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN) public class UPAlertsService extends Service {
	boolean l_blnNetworkState;
	protected Context context;
	private static final String TAG = "LocationService";
	public static final String PREFS_NAME = "UnoPointGeoPosition";
	SharedPreferences settings;
	String l_strServerReply = "";
	int l_intLastLogIDForSync = 0;
	String server_ipname = "";
	String app_version = "";
	String app_name = "";
	String l_strSyncCompleted = "";
	String l_strNetworkState = "";

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, 0);


		try{				
			server_ipname = settings.getString("CustUrl", "");
			app_version = settings.getString("Appver", "");
			app_name = settings.getString("CustName", "");
		} catch(Exception e){

		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SynAlerts();
		// 1 is START_STICKY, so the system may recreate the service after killing it.
		return 1;
	}

	public void SynAlerts(){
		String l_strETADatentime = "";
		String l_strTicketID = "";
		SQLConAlertView entry = new SQLConAlertView(this);		
		entry.open();
		// Read, and the connection closed, before any date work; an empty ETA means there is
		// nothing to check.
		l_strETADatentime = entry.getETADatetime();
		l_strTicketID = entry.getTID();
		entry.close();
		
		if (! l_strETADatentime.equals("")){
			try {				
				// the ETA screen stores "dd/MM/yy HH:mm:ss"
				SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yy HH:mm:ss");
				// Formatting now and parsing it back with the same pattern drops milliseconds, so
				// both dates are compared to the whole second.
				String l_strNowDatetime = formatter.format(new Date());
				Date l_dtTargetDateTime = formatter.parse(l_strETADatentime);
				Date l_dtNowDateTime = formatter.parse(l_strNowDatetime);
				printDifference(l_dtNowDateTime, l_dtTargetDateTime, l_strTicketID);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The whole-hour count decides: 1 h 59 min (7,140,000 ms) gives 1 and notifies, 2 h gives 2
	 * and does not. An ETA already past gives 0 or a negative count, so it notifies too.
	 */
	public void printDifference(Date startDate, Date endDate, String pulliTicketID){
		String l_strMessage = "You have given ETA For  "+pulliTicketID;
		int l_i2ETAHours = 0; 
		//milliseconds
		long different = endDate.getTime() - startDate.getTime();

		long secondsInMilli = 1000;
		long minutesInMilli = secondsInMilli * 60;
		long hoursInMilli = minutesInMilli * 60;
		
		// Example: a difference of 5,400,000 ms gives 1 h, 30 min, 0 s. Hours are the whole count,
		// so 25 h ahead gives 25.
		int l_i2ETASeconds = (int) (different / secondsInMilli) % 60 ;
		long l_l2ETAMinutes = (different / minutesInMilli) % 60;
		l_i2ETAHours = (int) (different / hoursInMilli);
		
		if (l_i2ETAHours <= 1){
			// Posted under id 0, the same id NewsAndAlertsSyncReplyAction uses, so each new
			// notification replaces the previous one.
			Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			Notification.Builder mBuilder =
					new Notification.Builder(this)
					.setSmallIcon(R.drawable.logo_single)
					.setContentTitle(app_name)
					.setContentText(l_strMessage)
					.setSound(notification);
			// Creates an explicit intent for an Activity in your app
			Intent resultIntent = new Intent(this, TicketViewWithFreezedHeaderActivity.class);
			// Skip_refresh is passed as the string "false", not as a boolean.
			resultIntent.putExtra("Skip_refresh", "false");			
			resultIntent.putExtra("Ticket_Type", "");
			resultIntent.putExtra("Ticket_SubType", "");

			// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its
			// extras on each alert.
			PendingIntent resultPendingIntent =
					PendingIntent.getActivity(
							this,
							0,
							resultIntent,
							PendingIntent.FLAG_UPDATE_CURRENT
							);
			mBuilder.setContentIntent(resultPendingIntent);

			// Gets an instance of the NotificationManager service
			NotificationManager mNotifyMgr = 
					(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// Builds the notification and issues it.
			mNotifyMgr.notify(0, 
					mBuilder.build());

			// Runs only after the notification is posted; passes deleteflag_am, Y, tickedID and
			// the ticket id to updateflag.
			SQLConAlertView entry = new SQLConAlertView(this);		
			entry.open();
			entry.updateflag("deleteflag_am","Y","tickedID",pulliTicketID);
			entry.close();	
		}			
	}

	public void NewsAndAlertsSyncReplyAction(String l_strServerReply){
		
		SharedPreferences settings;			
		settings = getSharedPreferences(PREFS_NAME, 0);
		SharedPreferences.Editor editor = settings.edit();
		
		try {			
			// The refresh time uses yyyy-MM-dd, not the ETA's dd/MM/yy pattern.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			String l_strNowDateTime = formatter.format(new Date());
			editor.putString("LastNewsAndAlertRefresh", l_strNowDateTime);
			editor.commit();
		} catch (Exception e) {
		}
		
			
		if (l_strServerReply.equals("")) {
			l_strServerReply = "Error Connecting Server, Check internet connection";
		}
		if (l_strServerReply.equals("UpdateApp")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
			l_strServerReply = "Please Update Application";
		}
		if (l_strServerReply.equals("Unregister")) {
			editor.putString("RegisterStatus", "UnRegistered");
			editor.commit();
		}
		
		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		Notification.Builder mBuilder;
		mBuilder =
				new Notification.Builder(this)
				.setSmallIcon(R.drawable.logo_single)
				.setContentTitle(app_name)
				.setSound(notification);
		
		// Gets an instance of the NotificationManager service
		NotificationManager mNotifyMgr = 
				(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Builds the notification and issues it.
		mNotifyMgr.notify(0, 
				mBuilder.build());		
		
	}	

	/**
	 * Builds a form-encoded body by URL-encoding each key and value in UTF-8 and joining the pairs
	 * with &. For example, {action=showToDo, ver=1 0} gives "action=showToDo&ver=1+0" or the pairs
	 * in reverse, since HashMap order is not fixed.
	 */
	private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for(Map.Entry<String, String> entry : params.entrySet()){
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
}
