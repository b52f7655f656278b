package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.StubServer;

/** The main menu, the service-mode sync, the service menu, project mode entry and the settings. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    private static final String CHECK = "Checking Internet Connection S1\\((\\d+)\\),S2\\((\\d+)\\)";

    private static void offline() {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** The main menu once its connection check (GetRole, then the second server) has ended. */
    private static MainMenuNewActivity checkedMainMenu() {
        MainMenuNewActivity menu = start(MainMenuNewActivity.class);
        waitFor(() -> text(menu, R.id.tvinternetchecking).startsWith("Checking"));
        return menu;
    }

    /** Taps a button of the latest dialog and lets its handler run. */
    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent clickAndCatch(Activity screen, String label) {
        click(screen, label);
        return nextStarted(screen);
    }

    @Test
    public void mainMenuChecksConnectionStoresRolesAndHidesTmApproval() throws Exception {
        registerDevice();
        StubServer server = StubServer.start();
        server.state().find("engineer", "id", "E1").put("flag", "N");
        server.state().find("engineer", "id", "E1").put("WithoutInvFlag", "No");
        prefs().edit().putString("Projectflag", "No").commit();

        MainMenuNewActivity menu = checkedMainMenu();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.but_Service).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.but_Project).getVisibility());
        Matcher m = Pattern.compile(CHECK).matcher(text(menu, R.id.tvinternetchecking));
        assertTrue(text(menu, R.id.tvinternetchecking), m.matches());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.activeicon).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.inactiveicon).getVisibility());
        View speed = menu.findViewById(R.id.speedicon);
        assertEquals(View.VISIBLE, speed.getVisibility());
        int s1 = Integer.parseInt(m.group(1));
        int icon = s1 < 5 ? R.drawable.exellentspeed_icn : s1 >= 5 && s1 <= 40 ? R.drawable.mediumspeed_icn : R.drawable.slowspeed_icn;
        assertEquals(icon, shadowOf(speed.getBackground()).getCreatedFromResId());
        assertEquals("N", prefs().getString("flag", ""));
        assertEquals("Yes", prefs().getString("flagforSpareReqwithinov", ""));
        assertEquals("No", prefs().getString("flagforSpareReqwithoutinov", ""));
        assertEquals("Y", prefs().getString("TechClose_Location_Flag", ""));
        assertEquals(View.GONE, menu.findViewById(R.id.tmapproval).getVisibility());

        server.state().find("engineer", "id", "E1").put("flag", "Y");
        click(menu, "Check Connection");
        waitFor(() -> menu.findViewById(R.id.tmapproval).getVisibility() == View.VISIBLE);
        assertEquals("Y", prefs().getString("flag", ""));
        menu.findViewById(R.id.activeicon).performClick();
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());
    }

    @Test
    public void offlineMainMenuShowsNoConnectionAndTheStoredModes() {
        offline();
        String[][] modes = {{"Yes", "Yes", "0", "0"}, {"Yes", "No", "0", "8"}, {"No", "Yes", "8", "0"}};
        for (String[] mode : modes) {
            prefs().edit().putString("Serviceflag", mode[0]).putString("Projectflag", mode[1]).commit();
            MainMenuNewActivity menu = start(MainMenuNewActivity.class);
            assertEquals(Integer.parseInt(mode[2]), menu.findViewById(R.id.but_Service).getVisibility());
            assertEquals(Integer.parseInt(mode[3]), menu.findViewById(R.id.but_Project).getVisibility());
            assertEquals("Checking Internet Connection S1(NA),S2(NA)", text(menu, R.id.tvinternetchecking));
            assertEquals(View.VISIBLE, menu.findViewById(R.id.inactiveicon).getVisibility());
            assertEquals(View.GONE, menu.findViewById(R.id.activeicon).getVisibility());
            assertEquals(View.GONE, menu.findViewById(R.id.speedicon).getVisibility());
            click(menu, "Check Connection");
            assertEquals("Please enable internet to continue", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void everyShortcutOfBothMenusOpensItsScreen() {
        Map<String, Class<?>> shortcuts = new LinkedHashMap<>();
        shortcuts.put("Availability", EnggAvailabilityActivity.class);
        shortcuts.put("Engineer Dashboard", WebViewCommonActivity.class);
        shortcuts.put("Activity Sheet", EngineerActSheetActivity.class);
        shortcuts.put("TM Reply", TMReplyActivity.class);
        shortcuts.put("Stock Menu", CMDBMenuActivity.class);
        shortcuts.put("Claims", ClaimMgmtMenuActivity.class);
        shortcuts.put("Auto Claim Sheet", AutoClaimSheetActivity.class);
        shortcuts.put("To-Do List", ToDoViewActivity.class);
        shortcuts.put("Add To-Do", ToDoActivity.class);
        shortcuts.put("TM Approval", TmApprovalViewActivity.class);
        shortcuts.put("Ticket Log", TicketLogActivity.class);
        shortcuts.put("Part Names", RefreshPartNameActivity.class);
        shortcuts.put("Settings", SettingActivity.class);
        MainMenuNewActivity main = checkedMainMenu();
        assertEquals(EnggDailyActivitiesActivity.class.getName(), clickAndCatch(main, "Daily Routing").getComponent().getClassName());
        MainMenuActivity service = start(MainMenuActivity.class);
        for (Activity menu : Arrays.asList(main, service)) {
            for (Map.Entry<String, Class<?>> e : shortcuts.entrySet()) {
                Intent next = clickAndCatch(menu, e.getKey());
                assertEquals(e.getKey(), e.getValue().getName(), next.getComponent().getClassName());
                if (e.getKey().equals("Engineer Dashboard")) assertEquals("Engginer", next.getStringExtra("MenuClick"));
                if (e.getKey().equals("Part Names")) assertEquals("", next.getStringExtra("Ticket_ID"));
            }
        }
    }

    /**
     * Keeps every notification the app posts: it numbers an alert by the current millisecond, so
     * alerts posted in the same millisecond replace each other in the notification manager.
     */
    @Implements(NotificationManager.class)
    public static class PostedNotifications extends ShadowNotificationManager {
        static final List<Notification> POSTED = new ArrayList<>();

        @Implementation
        @Override
        protected void notify(String tag, int id, Notification notification) {
            POSTED.add(notification);
            super.notify(tag, id, notification);
        }
    }

    @Test
    @Config(shadows = PostedNotifications.class)
    public void serviceSyncReplacesTicketsStoresAndNotifiesAlertsAndUploadsPositions() throws Exception {
        PostedNotifications.POSTED.clear();
        registerDevice();
        StubServer server = StubServer.start();
        server.state().find("ticket", "tid", "T1004").put("NextAction", "Feedback");
        SQLiteDatabase db = new DatabaseHandler(app()).getWritableDatabase();
        ContentValues stale = new ContentValues();
        stale.put("ticketid_tv", "T0999");
        db.insert("ticketview_tv", null, stale);
        new DatabaseHandler(app()).addRecord(new PositionLog("18.5204", "73.8567", "12", "560", "1000", "gps", ""));
        new DatabaseHandler(app()).addRecord(new PositionLog("18.5210", "73.8570", "9", "561", "2000", "network", ""));

        assertEquals(MainMenuActivity.class.getName(), syncService().getComponent().getClassName());

        assertEquals(Arrays.asList("T1001", "T1002", "T1003", "T1004", "T1006"), column("SELECT ticketid_tv FROM ticketview_tv ORDER BY ticketid_tv"));
        assertEquals(Arrays.asList("Ravi Kumar|Daily", "Ravi Kumar|Total"),
                column("SELECT engineername_tv || '|' || dailyortotal_tv FROM ticketview_tv WHERE ticketid_tv IN (?, ?) ORDER BY ticketid_tv", "T1001", "T1003"));
        assertEquals(Arrays.asList("Online UPS|category|Breakdown", "Input voltage (V)|text|Breakdown",
                "Battery bank condition|dropdown|Breakdown", "Load test|dropdowntext|Breakdown",
                "Online UPS|category|Preventive Maintenance", "Filters cleaned|dropdown|Preventive Maintenance",
                "Output voltage (V)|text|Preventive Maintenance"),
                column("SELECT questiontypevalue_qm || '|' || questiontype_qm || '|' || questioninctype_qm FROM questionmaster_qm"));
        assertEquals(Arrays.asList("102|Good,Weak,Replace", "103|Pass,Fail", "201|Yes,No,NA"),
                column("SELECT questiontypeid_am || '|' || answertypevalue_am FROM answermaster_am"));
        assertEquals(Arrays.asList("E3|Vikram Shah"), column("SELECT typeid || '|' || typevalue FROM rmwiseenggmaster_rem"));

        assertEquals(Arrays.asList("Login|", "ETA|INC1001", "ATA|INC1002", "ETA|INC1003", "Technician Closed|INC1004", "ETA|INC1006"),
                column("SELECT notificationtype_tnm || '|' || incidentid_tnm FROM ticketnotifymst_tnm"));
        Map<String, Intent> opened = new HashMap<>();
        assertEquals(6, PostedNotifications.POSTED.size());
        for (Notification n : PostedNotifications.POSTED) {
            Intent i = shadowOf(n.contentIntent).getSavedIntent();
            opened.put(i.getComponent().getShortClassName(), i);
        }
        assertTrue(opened.containsKey(".EnggAvailabilityActivity"));
        Intent eta = opened.get(".ETASubmitActivity");
        String tid = eta.getStringExtra("Ticket_ID");
        assertTrue(tid, Arrays.asList("T1001", "T1003", "T1006").contains(tid));
        assertEquals("INC" + tid.substring(1), eta.getStringExtra("Incident_ID"));
        assertEquals(column("SELECT datetime_tv FROM ticketview_tv WHERE ticketid_tv = ?", tid).get(0), eta.getStringExtra("IncDatetime"));
        assertEquals("240", eta.getStringExtra("Ksys_SLA"));
        assertEquals("N", eta.getStringExtra("Sub_Ticket_Flag"));
        Intent ata = opened.get(".ATASubmitActivity");
        assertEquals(Arrays.asList("T1002", "N", "N", "INC1002"), Arrays.asList(ata.getStringExtra("Ticket_ID"),
                ata.getStringExtra("Taggedaddressflag"), ata.getStringExtra("Sub_Ticket_Flag"), ata.getStringExtra("Incident_ID")));
        Intent tc = opened.get(".TCSubmitV1Activity");
        assertEquals(Arrays.asList("T1004", "UPS", "", "N", "Preventive Maintenance"), Arrays.asList(tc.getStringExtra("Ticket_ID"),
                tc.getStringExtra("Product_Classification"), tc.getStringExtra("Replace_SerialNo"),
                tc.getStringExtra("Sub_Ticket_Flag"), tc.getStringExtra("Inc_Type")));

        assertTrue(new DatabaseHandler(app()).getAllRecords().isEmpty());
        List<Map<String, String>> uploaded = server.state().where("position", "imei", prefs().getString("imei", ""));
        assertEquals(Arrays.asList("18.5204", "18.5210"), Arrays.asList(uploaded.get(0).get("lat"), uploaded.get(1).get("lat")));
        assertEquals("7", prefs().getString("StartHour", ""));
        assertEquals("22", prefs().getString("EndHour", ""));
        assertEquals("Yes", prefs().getString("SyncCompleted", ""));
    }

    @Test
    public void skippingTheSyncOpensTheServiceMenuAtOnceAndSyncNeedsTheNetwork() {
        offline();
        MainMenuNewActivity menu = start(MainMenuNewActivity.class);
        click(menu, "Service");
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Please enable internet to continue", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(menu));
        click(menu, "Service");
        answer(AlertDialog.BUTTON_POSITIVE);
        assertEquals(MainMenuActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
    }

    @Test
    public void serviceMenuOpensTicketListsSearchAndDailyActivitiesAndChecksTheConnection() {
        server();
        prefs().edit().putString("CustUrl", "https://acme.erp.example/erp/").putString("compatibilityflag", "Yes").commit();
        MainMenuActivity menu = start(MainMenuActivity.class);
        Intent list = clickAndCatch(menu, "Tickets");
        assertEquals(TicketViewWithFreezedHeaderActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(Arrays.asList("true", "", ""), Arrays.asList(list.getStringExtra("Skip_refresh"),
                list.getStringExtra("Ticket_Type"), list.getStringExtra("Ticket_SubType")));
        assertEquals(SearchTicketsActivity.class.getName(), clickAndCatch(menu, "Search Tickets").getComponent().getClassName());
        assertEquals(EnggDailyActivitiesActivity.class.getName(), clickAndCatch(menu, "Daily Activities").getComponent().getClassName());
        click(menu, "Check Connection");
        waitFor(() -> menu.findViewById(R.id.inactiveicon).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.activeicon).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.speedicon).getVisibility());
        menu.findViewById(R.id.activeicon).performClick();
        assertTrue(shadowOf(app()).getLatestPopupWindow().isShowing());

        prefs().edit().putString("compatibilityflag", "").commit();
        offline();
        MainMenuActivity old = start(MainMenuActivity.class);
        assertEquals(TicketViewWithFreezedHeaderOldActivity.class.getName(), clickAndCatch(old, "Tickets").getComponent().getClassName());
        assertNull(clickAndCatch(old, "Daily Activities"));
        assertEquals("Please enable internet to continue", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void projectModeStartsTheServicesAndOpensTheProjectMenu() {
        offline();
        MainMenuNewActivity menu = start(MainMenuNewActivity.class);
        Intent next = clickAndCatch(menu, "Project");
        assertEquals(com.welmeto.upsrmdsm.project.MainMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(com.welmeto.upsrmdsm.project.UPLocationService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals(UPServiceMain.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void settingsStoreTheBarcodeTypeAndShowItAgain() {
        SettingActivity settings = start(SettingActivity.class);
        click(settings, "Save");
        assertEquals("Please select a barcode type", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("BarcodeFormat"));
        click(settings, "QR codes");
        click(settings, "Save");
        assertEquals("QR_CODE_TYPES", prefs().getString("BarcodeFormat", ""));
        assertTrue(settings.isFinishing());
        SettingActivity again = start(SettingActivity.class);
        assertTrue(((RadioButton) again.findViewById(R.id.rbQrCodeTypes)).isChecked());
    }
}
