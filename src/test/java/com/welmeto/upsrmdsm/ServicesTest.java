package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import stub.StubServer;

/** The background services and receivers: scheduler, location log, position and alert sync, ticket summary, ETA reminder. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /** Registered, tracking all day. */
    private static void tracking() {
        prefs().edit().putString("RegisterStatus", "Registered").putString("StartHour", "0").putString("EndHour", "23").commit();
    }

    /** Starts a service as Android does for startService. */
    private static <T extends Service> ServiceController<T> run(Class<T> service) {
        return Robolectric.buildService(service, new Intent(app(), service)).create().startCommand(0, 1);
    }

    private static List<String> started() {
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) out.add(i.getComponent().getShortClassName());
        return out;
    }

    private static ShadowAlarmManager.ScheduledAlarm alarm() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static void locate(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void schedulerStartsTheServicesStampsThePollAndRunsAgainInTwoMinutes() {
        tracking();
        long before = System.currentTimeMillis();
        ServiceController<UPServiceMain> main = run(UPServiceMain.class);
        assertEquals(Arrays.asList(".UPServerSyncService", ".UPAlertsServiceforNotify", ".UPLocationService",
                ".UPAlertsService", ".UPServiceForTicketSummary"), started());
        assertTrue(Long.parseLong(prefs().getString("LastTicketPollTime", "0")) >= before);
        assertTrue(shadowOf(main.get()).isStoppedBySelf());
        main.destroy();
        ShadowAlarmManager.ScheduledAlarm next = alarm();
        assertEquals(AlarmManager.RTC_WAKEUP, next.getType());
        assertTrue(next.getTriggerAtMs() >= before + 120000 && next.getTriggerAtMs() <= System.currentTimeMillis() + 120000);
        Intent again = shadowOf(next.operation).getSavedIntent();
        assertTrue(shadowOf(next.operation).isServiceIntent());
        assertEquals(UPServiceMain.class.getName(), again.getComponent().getClassName());
    }

    @Test
    public void schedulerSkipsARecentLocationPollStopsUnregisteredAndMarksALongOffline() {
        tracking();
        prefs().edit().putString("LastLocationPollTime", String.valueOf(System.currentTimeMillis() - 60000)).commit();
        run(UPServiceMain.class);
        assertFalse(started().contains(".UPLocationService"));

        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        run(UPServiceMain.class);
        assertEquals("", prefs().getString("NetworkState", ""));
        prefs().edit().putString("LastTicketPollTime", String.valueOf(System.currentTimeMillis() - 11 * 60000)).commit();
        ServiceController<UPServiceMain> offline = run(UPServiceMain.class);
        assertEquals("false", prefs().getString("NetworkState", ""));
        assertEquals("No", prefs().getString("SyncCompleted", ""));
        assertTrue(shadowOf(offline.get()).isStoppedBySelf());
        assertEquals(0, started().size());

        prefs().edit().putString("RegisterStatus", "UnRegistered").commit();
        ServiceController<UPServiceMain> unregistered = run(UPServiceMain.class);
        assertTrue(shadowOf(unregistered.get()).isStoppedBySelf());
        assertEquals(0, started().size());
    }

    @Test
    public void mainLocationServiceLogsFixesIntoTheServiceDatabase() {
        grantPermissions();
        tracking();
        long before = System.currentTimeMillis();
        run(UPLocationService.class);
        locate(18.52, 73.85);
        List<PositionLog> log = new DatabaseHandler(app()).getAllRecords();
        assertEquals(1, log.size());
        assertEquals(Arrays.asList("18.52", "73.85", "gps|GPS:Yes|Network:No"),
                Arrays.asList(log.get(0).get_strLat(), log.get(0).get_strLon(), log.get(0).get_strProvider()));
        assertTrue(new com.welmeto.upsrmdsm.project.DatabaseHandler(app()).getAllRecords().isEmpty());
        assertTrue(Long.parseLong(prefs().getString("LastLocationPollTime", "0")) >= before);
        assertEquals("73.85", prefs().getString("LastLon", ""));

        // about 140 m further: logged at the stored point as "No Change"
        run(UPLocationService.class);
        locate(18.521, 73.851);
        log = new DatabaseHandler(app()).getAllRecords();
        assertEquals(2, log.size());
        assertEquals("18.52", log.get(1).get_strLat());
        assertTrue(log.get(1).get_strProvider().startsWith("No Change"));
    }

    @Test
    public void positionSyncUploadsTheLogMarksItSyncedAndStoresTheHours() throws Exception {
        registerDevice();
        StubServer server = StubServer.start();
        server.state().find("engineer", "id", "E1").put("StartHour", "8");
        server.state().find("engineer", "id", "E1").put("EndHour", "20");
        new DatabaseHandler(app()).addRecord(new PositionLog("18.5204", "73.8567", "12", "560", "-", "gps", ""));
        new DatabaseHandler(app()).addRecord(new PositionLog("18.5210", "73.8570", "9", "561", "-", "network", ""));
        ServiceController<UPServerSyncService> sync = run(UPServerSyncService.class);
        waitFor(() -> shadowOf(sync.get()).isStoppedBySelf());
        List<Map<String, String>> uploaded = server.state().where("position", "imei", prefs().getString("imei", ""));
        assertEquals(Arrays.asList("18.5204|gps", "18.5210|network"),
                Arrays.asList(uploaded.get(0).get("lat") + "|" + uploaded.get(0).get("provider"),
                        uploaded.get(1).get("lat") + "|" + uploaded.get(1).get("provider")));
        assertTrue(new DatabaseHandler(app()).getAllRecords().isEmpty());
        assertEquals("8", prefs().getString("StartHour", ""));
        assertEquals("20", prefs().getString("EndHour", ""));
        assertEquals("Yes", prefs().getString("SyncCompleted", ""));
    }

    @Test
    public void positionSyncRefusedKeepsTheLogAndMarksTheDeviceUnregistered() throws Exception {
        registerDevice();
        StubServer.start().state().find("device", "imei", prefs().getString("imei", "")).put("status", "blocked");
        new DatabaseHandler(app()).addRecord(new PositionLog("18.5204", "73.8567", "12", "560", "-", "gps", ""));
        ServiceController<UPServerSyncService> sync = run(UPServerSyncService.class);
        waitFor(() -> shadowOf(sync.get()).isStoppedBySelf());
        assertEquals(1, new DatabaseHandler(app()).getAllRecords().size());
        assertEquals("UnRegistered", prefs().getString("RegisterStatus", ""));
    }

    @Test
    public void alertsSyncStoresTheAlertsAndNotifiesThoseOfHeldTickets() {
        registerDevice();
        prefs().edit().putString("CustName", "Acme").commit();
        ContentValues held = new ContentValues();
        held.put("ticketid_tv", "T1001");
        held.put("incidentid_tv", "INC1001");
        new DatabaseHandler(app()).getWritableDatabase().insert("ticketview_tv", null, held);
        ServiceController<UPAlertsServiceforNotify> alerts = run(UPAlertsServiceforNotify.class);
        waitFor(() -> shadowOf(alerts.get()).isStoppedBySelf());
        assertEquals(Arrays.asList("Login|", "ETA|INC1001", "ATA|INC1002", "ETA|INC1003", "ETA|INC1004", "ETA|INC1006"),
                column("SELECT notificationtype_tnm || '|' || incidentid_tnm FROM ticketnotifymst_tnm"));
        List<String> opened = new ArrayList<>();
        for (Notification n : notifications()) {
            Intent i = shadowOf(n.contentIntent).getSavedIntent();
            opened.add(i.getComponent().getShortClassName() + "|" + i.getStringExtra("Ticket_ID"));
            assertEquals("Acme", shadowOf(n).getContentTitle());
        }
        java.util.Collections.sort(opened);
        assertEquals(Arrays.asList(".ETASubmitActivity|T1001", ".EnggAvailabilityActivity|null"), opened);
    }

    @Test
    public void ticketSummaryServiceRefreshesTheStoredSummary() throws Exception {
        registerDevice();
        Map<String, String> t1001 = StubServer.start().state().find("ticket", "tid", "T1001");
        t1001.put("Status", "Closed");
        t1001.put("closed", java.time.LocalDate.now() + " 09:00:00");
        prefs().edit().remove("LastTicketRefresh").commit();
        run(UPServiceForTicketSummary.class);
        waitFor(() -> prefs().contains("LastTicketRefresh"));
        // T1001 closed today: no longer open, closed today and this month
        assertEquals(Arrays.asList("Breakdown|0|1|2|1|1|2", "Preventive Maintenance|0|0|0|1|0|0", "Others|1|0|0|1|0|0",
                "Total|1|1|2|3|1|2"), column("SELECT type_tsm || '|' || opend_tsm || '|' || paused_tsm || '|' || techclosed_tsm"
                + " || '|' || opent_tsm || '|' || pauset_tsm || '|' || techcloset_tsm FROM ticketsummarymst_tsm"));

        // the sync of an outdated app unregisters the device
        prefs().edit().putString("Appver", "1.9").remove("LastTicketRefresh").commit();
        run(UPServiceForTicketSummary.class);
        waitFor(() -> prefs().contains("LastTicketRefresh"));
        assertEquals("UnRegistered", prefs().getString("RegisterStatus", ""));
    }

    private static String eta(long fromNow) {
        return new SimpleDateFormat("dd/MM/yy HH:mm:ss").format(new Date(System.currentTimeMillis() + fromNow));
    }

    private static void storeEta(String tid, String eta) {
        new SQLConAlertView(app()).open().addRecord(new SQLDataMasters(tid, eta), "alertmaster_am");
    }

    @Test
    public void etaReminderNotifiesADueEtaOnceAndMarksItSent() {
        prefs().edit().putString("CustName", "Acme").commit();
        storeEta("T1001", eta(30 * 60000));
        run(UPAlertsService.class);
        Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("You have given ETA For  T1001", shadowOf(n).getContentText());
        assertEquals("Acme", shadowOf(n).getContentTitle());
        Intent list = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(TicketViewWithFreezedHeaderActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("false", list.getStringExtra("Skip_refresh"));
        assertEquals(Arrays.asList("Y"), column("SELECT deleteflag_am FROM alertmaster_am"));
    }

    @Test
    public void etaReminderWaitsForAnEtaNotYetDue() {
        // tomorrow, five hours later than now, as the ETA screen stores it
        storeEta("T1002", eta(29 * 3600000L));
        run(UPAlertsService.class);
        assertEquals(0, notifications().size());
        assertEquals(Arrays.asList("N"), column("SELECT deleteflag_am FROM alertmaster_am"));
        // nor is one a day and half an hour ahead (the last stored ETA is the one checked)
        storeEta("T1003", eta(24 * 3600000L + 30 * 60000));
        run(UPAlertsService.class);
        assertEquals(0, notifications().size());
        assertEquals(Arrays.asList("N", "N"), column("SELECT deleteflag_am FROM alertmaster_am"));
    }

    @Test
    public void receiversStartTheSchedulerAndStoreTheTicketOfAnSms() {
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(".UPServiceMain"), started());

        receiveSms(pdu("Call logged TID:T1003\nDate 12/06/25 10:00"));
        assertEquals("T1003", prefs().getString("TicketID", ""));
        assertEquals("TicketID: T1003", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ticketSmsInTwoPartsIsStored() {
        receiveSms(pdu("Call logged TID:T1004\n"), pdu("Date 12/06/25 10:00"));
        assertEquals("T1004", prefs().getString("TicketID", ""));
    }

    private static void receiveSms(Object... pdus) {
        Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
        sms.putExtra("pdus", pdus);
        sms.putExtra("format", "3gpp");
        app().sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GSM SMS-DELIVER PDU from +919800000000 with the text in UCS-2. */
    private static byte[] pdu(String text) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        byte[] ud = text.getBytes(StandardCharsets.UTF_16BE);
        b.writeBytes(new byte[] {0x00, 0x04, 0x0C, (byte) 0x91, 0x19, (byte) 0x89, 0x00, 0x00, 0x00, 0x00, 0x00, 0x08,
                0x52, 0x60, 0x21, 0x01, 0x00, 0x00, 0x00, (byte) ud.length});
        b.writeBytes(ud);
        return b.toByteArray();
    }

    @Test
    public void legacyGpsServiceStartsTakesTheMessageAndStops() {
        MainActivity main = start(MainActivity.class);
        click(main, "Start Service");
        Intent in = shadowOf(app()).getNextStartedService();
        assertEquals(upgpservice.class.getName(), in.getComponent().getClassName());
        ServiceController<upgpservice> service = Robolectric.buildService(upgpservice.class, in).create().startCommand(0, 1);
        click(main, "Send Message");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Service created", "Message from activity: Add your Extra Message Here"), logged());
        click(main, "Stop Service");
        assertEquals(upgpservice.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        // once stopped, a message goes nowhere
        click(main, "Send Message");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Service stopped", logged().get(2));
        assertEquals(3, logged().size());
    }

    private static List<String> logged() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("upgpservice")) out.add(item.msg);
        return out;
    }
}
