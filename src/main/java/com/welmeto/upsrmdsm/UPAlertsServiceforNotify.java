package com.welmeto.upsrmdsm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Background alerts sync of the service mode: replaces ticketnotifymst_tnm with the server's
 * alerts, then raises a notification for each stored alert as the main menu's sync does, and stops.
 */
public class UPAlertsServiceforNotify extends Service {
    public static final String PREFS_NAME = "UnoPointGeoPosition";
    private static final String CHANNEL_ID = "alerts";
    SharedPreferences settings;
    String server_ipname = "";
    String app_version = "";
    String app_name = "";
    int notificationID;

    @Override
    public void onCreate() {
        super.onCreate();
        settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        server_ipname = settings.getString("CustUrl", "");
        app_version = settings.getString("Appver", "");
        app_name = settings.getString("CustName", "");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Like the menu's request, this one carries only imei and ver, with no action key
        HashMap<String, String> hm = new HashMap<String, String>();
        hm.put("imei", "" + RandomNumberGeneration.GetRandomNumber(this));
        hm.put("ver", app_version);
        new AlertsSyncAsyncTask().execute(hm);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class AlertsSyncAsyncTask extends AsyncTask<HashMap<String, String>, Integer, Double> {

        @Override
        protected Double doInBackground(HashMap<String, String>... params) {
            String tmpresult = "";
            try {
                tmpresult = new CommonUtils().postForm(server_ipname + "/GlobalSettingAlerts.do", params[0], 95 * 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The table is cleared only once a results array has parsed, so a failed request keeps
            // the previous alerts.
            SQLConTicketfornotify db = null;
            try {
                JSONArray jsonArray = new JSONObject(tmpresult).getJSONArray("results");
                db = new SQLConTicketfornotify(UPAlertsServiceforNotify.this);
                db.open();
                db.deleteAllRecords("ticketnotifymst_tnm");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jo = jsonArray.getJSONObject(i);
                    db.addRecord(new TicketNotify(jo.getString("Notification Type"), jo.getString("Incident ID"),
                            jo.getString("Engineer ID"), jo.getString("RM ID"), jo.getString("Template Description"),
                            jo.getString("Customer Name"), jo.getString("Customer Address"), jo.getString("SLA"),
                            jo.getString("Local Contact"), jo.getString("ETA"), jo.getString("Asset ID")),
                            "ticketnotifymst_tnm");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (db != null) {
                    db.close();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Double result) {
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("LastTicketRefresh", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            editor.commit();
            try {
                NotifyAlerts();
            } catch (Exception e) {
                e.printStackTrace();
            }
            stopSelf();
        }
    }

    // Every stored alert is shown, by type, with the screen and extras the menu's sync gives it
    public void NotifyAlerts() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notifChannel = new NotificationChannel(CHANNEL_ID, app_name, NotificationManager.IMPORTANCE_HIGH);
            notifChannel.enableVibration(true);
            notifChannel.setVibrationPattern(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(notifChannel);
        }
        notificationID = (int) new Date().getTime();

        SQLConTicketfornotify db2 = new SQLConTicketfornotify(this);
        db2.open();
        SQLConTicketView db1 = new SQLConTicketView(this);
        db1.open();
        for (TicketNotify rc : db2.getAllRecords()) {
            String m_strNotificationType = rc.getM_strNotificationType();
            String m_strTemplateDescription = rc.getM_strTemplateDescription();
            String m_strCustomerDetails = ",Customer Name:" + rc.getM_strCustomerName() + "  " + ",Customer Address:" + rc.getM_strCustomerAddress() + "  " + ",Customer Contact:" + rc.getM_strLocalContact() + "  " + ",Eta:" + rc.getM_strETA();

            if (m_strNotificationType.equals("Login")) {
                postNotification(new Intent(this, EnggAvailabilityActivity.class), m_strTemplateDescription, null);
            }

            if (m_strNotificationType.equals("ETA")) {
                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                bigText.bigText(m_strTemplateDescription + "  " + ",Customer Name:" + rc.getM_strCustomerName() + " " + ",Customer Address:" + rc.getM_strCustomerAddress() + " " + ",Customer Contact:" + rc.getM_strLocalContact());
                for (TicketView rc1 : db1.GetTicketsDetails(rc.getM_strIncidentID())) {
                    Intent intent = new Intent(this, ETASubmitActivity.class);
                    intent.putExtra("Ticket_ID", String.valueOf(rc1.getM_strTicketId()));
                    intent.putExtra("Sub_Ticket_Flag", String.valueOf(rc1.getM_strflagforsubormaintic()));
                    intent.putExtra("Incident_ID", String.valueOf(rc1.getM_strIncidentID()));
                    intent.putExtra("IncDatetime", String.valueOf(rc1.getM_strDateTime()));
                    intent.putExtra("Ksys_SLA", String.valueOf(rc1.getM_strSLATime()));
                    postNotification(intent, m_strTemplateDescription + " " + m_strCustomerDetails, bigText);
                }
            }

            if (m_strNotificationType.equals("ATA")) {
                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                bigText.bigText(m_strTemplateDescription + " " + m_strCustomerDetails);
                for (TicketView rc1 : db1.GetTicketsDetails(rc.getM_strIncidentID())) {
                    Intent intent = new Intent(this, ATASubmitActivity.class);
                    intent.putExtra("Ticket_ID", String.valueOf(rc1.getM_strTicketId()));
                    intent.putExtra("Taggedaddressflag", String.valueOf(rc1.getM_strTaggedaddressflag()));
                    intent.putExtra("Sub_Ticket_Flag", String.valueOf(rc1.getM_strflagforsubormaintic()));
                    intent.putExtra("Incident_ID", String.valueOf(rc1.getM_strIncidentID()));
                    postNotification(intent, m_strTemplateDescription + " " + m_strCustomerDetails, bigText);
                }
            }

            if (m_strNotificationType.equals("Technician Closed")) {
                String l_strText = m_strTemplateDescription + "  " + ",Asset ID:" + rc.getM_strAssetID();
                NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
                bigText.bigText(l_strText);
                for (TicketView rc1 : db1.GetTicketsDetails(rc.getM_strIncidentID())) {
                    Intent intent = new Intent(this, TCSubmitV1Activity.class);
                    intent.putExtra("Ticket_ID", String.valueOf(rc1.getM_strTicketId()));
                    intent.putExtra("Product_Classification", String.valueOf(rc1.getM_StrProductClassification()));
                    intent.putExtra("Replace_SerialNo", String.valueOf(rc1.getM_strReplaceSRNo()));
                    intent.putExtra("Sub_Ticket_Flag", String.valueOf(rc1.getM_strflagforsubormaintic()));
                    intent.putExtra("Inc_Type", String.valueOf(rc1.getM_strCategory()));
                    postNotification(intent, l_strText, bigText);
                }
            }
        }
        db1.close();
        db2.close();
    }

    // Each notification gets its own id and request code, so every ticket's notification stays
    private void postNotification(Intent intent, String p_strText, NotificationCompat.BigTextStyle bigText) {
        notificationID++;
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID);
        mBuilder.setContentTitle(app_name).setSmallIcon(android.R.drawable.ic_popup_reminder)
                .setContentText(p_strText).setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                .setContentIntent(pendingIntent).setStyle(bigText)
                .setVibrate(new long[] { 100, 200, 300, 400, 500, 400, 300, 200, 400 });
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(notificationID, mBuilder.build());
    }
}
