package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.welmeto.upsrmdsm.project.ClaimExpenseNewActivity;
import com.welmeto.upsrmdsm.project.ClosureActivity;
import com.welmeto.upsrmdsm.project.ETASubmitActivity;
import com.welmeto.upsrmdsm.project.EnggMenuActivity;
import com.welmeto.upsrmdsm.project.PercentageCompletionActivity;
import com.welmeto.upsrmdsm.project.RemarkSubmitActivity;
import com.welmeto.upsrmdsm.project.SearchTicketsActivity;
import com.welmeto.upsrmdsm.project.TicketViewActivity;
import com.welmeto.upsrmdsm.project.UPLocationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import stub.StubServer;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;


/** Project mode (package project): menu, task list, search, task menu, the task updates, location log. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {

    /** The stand-in's state as the requests left it (TestSupport.server() would reset it). */

    /** A registered device with the project URL and version the customer mapping stores. */
    private static void projectMode() {
        registerDevice();
        Map<String, String> acme = state().find("customer", "CustId", "acme");
        prefs().edit().putString("ProjectCustUrl", acme.get("ProjectCustUrl"))
                .putString("ProjectAppver", acme.get("ProjectAppver")).commit();
        grantPermissions();
    }

    private static Map<String, String> task(String tid) {
        return state().find("ptask", "tid", tid);
    }

    private static Intent taskIntent(Class<?> screen, String tid) {
        return new Intent(app(), screen).putExtra("Ticket_ID", tid);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void select(Activity screen, int id, String value) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                idle();
                return;
            }
        }
        fail("no " + value + " in spinner");
    }

    private static void confirm() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void locate(double lat, double lon) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        idle();
        shadowOf(lm).simulateLocation(fix);
        idle();
    }

    private static TableLayout table(Activity screen) {
        return screen.findViewById(R.id.tableLayout1);
    }

    /** The first cells (task ids) of the table's data rows. */
    private static String ids(Activity screen) {
        StringBuilder b = new StringBuilder();
        for (int i = 1; i < table(screen).getChildCount(); i++)
            b.append(b.length() > 0 ? "," : "").append(((TextView) ((TableRow) table(screen).getChildAt(i)).getChildAt(0)).getText());
        return b.toString();
    }

    private static TableRow row(Activity screen, String tid) {
        for (int i = 1; i < table(screen).getChildCount(); i++) {
            TableRow row = (TableRow) table(screen).getChildAt(i);
            if (tid.equals(((TextView) row.getChildAt(0)).getText().toString())) return row;
        }
        throw new AssertionError("no row " + tid);
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static String loadedUrl(Intent intent) {
        WebViewCommonActivity web = start(WebViewCommonActivity.class, intent);
        return shadowOf((android.webkit.WebView) web.findViewById(R.id.webViewCommon)).getLastLoadedUrl();
    }

    @Test
    public void projectMenuChecksConnectionOpensListsAndDashboards() throws Exception {
        projectMode();
        MainMenuNewActivity home = start(MainMenuNewActivity.class);
        click(home, "Project");
        assertEquals(UPLocationService.class.getName(), shadowOf(home).getNextStartedService().getComponent().getClassName());
        Intent next = nextStarted(home);
        assertEquals(com.welmeto.upsrmdsm.project.MainMenuActivity.class.getName(), next.getComponent().getClassName());
        com.welmeto.upsrmdsm.project.MainMenuActivity menu = start(com.welmeto.upsrmdsm.project.MainMenuActivity.class, next);

        click(menu, "Check Connection");
        waitFor(() -> menu.findViewById(R.id.activeicon).getVisibility() == View.VISIBLE
                && menu.findViewById(R.id.inactiveicon).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, menu.findViewById(R.id.speedicon).getVisibility());
        menu.findViewById(R.id.activeicon).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(((TextView) popup.getContentView().findViewById(R.id.popupConnectionState)).getText().toString().endsWith("Internet: Connected"));

        click(menu, "Task List");
        assertEquals(TicketViewActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        click(menu, "Search by Site ID");
        assertEquals(SearchTicketsActivity.class.getName(), nextStarted(menu).getComponent().getClassName());
        String[][] dashboards = {{"Scope Dashboard", "ScopeDashboard", "<td>Metro Line 2</td><td>2</td><td>3</td><td>75</td>"},
                {"Project Summary", "ProjectSummary", "<td>Metro Line 2 / Depot UPS</td><td>2</td><td>0</td><td>24%</td>"},
                {"Plan vs Actual", "PlanvsActualDashboard", "<td>Smart City</td><td>10</td><td>0</td><td>0%</td>"}};
        String imei = prefs().getString("imei", "");
        for (String[] d : dashboards) {
            click(menu, d[0]);
            String url = loadedUrl(nextStarted(menu));
            assertEquals("https://acme.erp.example/project/jsp/" + d[1] + ".html?imei=" + imei + "&Ticket_ID=&Site_ID=", url);
            assertTrue(page(url).contains(d[2]));
        }

        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        click(menu, "Scope Dashboard");
        assertEquals("Please enable internet to continue", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted(menu));
    }

    @Test
    public void taskListRefreshesFiltersCallsAndOpensTheTaskMenu() {
        projectMode();
        TicketViewActivity list = start(TicketViewActivity.class);
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        click(list, "Refresh");
        waitFor(() -> table(list).getChildCount() == 5);
        assertEquals("PT101,PT102,PT103,PT104", ids(list));
        assertTrue(text(list, R.id.lblLastRefresh).matches("Last Refresh on: \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals("New Task Assigned", shadowOf(shadowOf(nm).getAllNotifications().get(0)).getContentText());

        select(list, R.id.spinSelectSpinProjectName, "Metro Line 2");
        assertEquals("PT101,PT102,PT103", ids(list));
        select(list, R.id.spinSelectSpinSelectSubProjectName, "Station Power");
        assertEquals("PT103", ids(list));
        select(list, R.id.spinSelectSpinActivityCategory, "Survey");
        assertEquals("PT104", ids(list));
        select(list, R.id.spinSelectSpinActivityStatus, "In Progress");
        assertEquals("PT102", ids(list));
        select(list, R.id.spinSelectSpinPersonName, "Asha Menon");
        assertEquals("PT103", ids(list));
        // the filtered table's two call buttons: the engineer (after column 18), the local contact (after column 20)
        row(list, "PT103").getChildAt(19).performClick();
        assertEquals("tel:9800000002", nextStarted(list).getDataString());
        row(list, "PT103").getChildAt(22).performClick();
        assertEquals("tel:9822000103", nextStarted(list).getDataString());
        click(list, "Reset");
        assertEquals("PT101,PT102,PT103,PT104", ids(list));

        row(list, "PT104").performClick();
        Intent menu = nextStarted(list);
        assertEquals(EnggMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("PT104", menu.getStringExtra("Ticket_ID"));
        assertEquals("S300", menu.getStringExtra("Site_ID"));
        assertEquals("true", menu.getStringExtra("FileAttachment_Flag"));
        assertEquals("false", menu.getStringExtra("ESD_Flag"));
        assertEquals("false", menu.getStringExtra("Remark_Flag"));

        // a refresh without new tasks notifies nothing; a task assigned since does
        nm.cancelAll();
        click(list, "Refresh");
        waitFor(() -> table(list).getChildCount() == 5 && prefs().contains("LastTicketRefresh"));
        idle();
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());
        Map<String, String> added = new LinkedHashMap<>(task("PT101"));
        added.put("tid", "PT105");
        added.put("incid", "PI105");
        state().add("ptask", added);
        click(list, "Refresh");
        waitFor(() -> table(list).getChildCount() == 6);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
    }

    @Test
    public void searchBySiteListsItsTasksAndOpensTheTaskMenu() {
        projectMode();
        SearchTicketsActivity search = start(SearchTicketsActivity.class);
        click(search, "Search");
        assertEquals("Please enter proper Site ID", ShadowToast.getTextOfLatestToast());

        type(search, R.id.txt_Panelid, "S100");
        click(search, "Search");
        confirm();
        waitForToast("Tickets Available");
        assertEquals("PT101,PT102", ids(search));
        assertEquals("Last Searched Site ID: S100", text(search, R.id.lblLasttktid));
        row(search, "PT102").performClick();
        Intent menu = nextStarted(search);
        assertEquals(EnggMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("PT102", menu.getStringExtra("Ticket_ID"));
        // the header row opens nothing
        table(search).getChildAt(0).performClick();
        assertNull(nextStarted(search));

        type(search, R.id.txt_Panelid, "S400");
        click(search, "Search");
        confirm();
        waitForToast("Tickets Not Available");
        assertEquals("", ids(search));
        table(search).getChildAt(0).performClick();
        assertNull(nextStarted(search));
    }

    @Test
    public void searchBySiteWithTheServerDownTellsOfTheError() throws Exception {
        projectMode();
        SearchTicketsActivity search = start(SearchTicketsActivity.class);
        type(search, R.id.txt_Panelid, "S100");
        click(search, "Search");
        confirm();
        waitForToast("Tickets Available");
        StubServer.start().stop();
        click(search, "Search");
        confirm();
        waitForToast("Error Contacting Server");
    }

    /** The task menu of PT101, as the task list opens it. */
    private static EnggMenuActivity taskMenu() {
        return start(EnggMenuActivity.class, taskIntent(EnggMenuActivity.class, "PT101").putExtra("Site_ID", "S100")
                .putExtra("FileAttachment_Flag", "true").putExtra("ESD_Flag", "true").putExtra("Remark_Flag", "true"));
    }

    @Test
    public void taskMenuOpensEachScreenAndHidesFlaggedButtons() throws Exception {
        projectMode();
        EnggMenuActivity menu = taskMenu();
        assertEquals("Task ID: PT101", text(menu, R.id.heading));
        Object[][] buttons = {{"ETA", ETASubmitActivity.class}, {"ATA", ATASubmitActivity.class},
                {"File Attachment", FileSubmitActivity.class}, {"Remark", RemarkSubmitActivity.class},
                {"Claim Expense", ClaimExpenseNewActivity.class}, {"Percentage Completion", PercentageCompletionActivity.class},
                {"View Activity", WebViewCommonActivity.class}, {"Closure", ClosureActivity.class}};
        for (Object[] b : buttons) {
            click(menu, (String) b[0]);
            Intent next = nextStarted(menu);
            assertEquals(((Class<?>) b[1]).getName(), next.getComponent().getClassName());
            assertEquals("PT101", next.getStringExtra("Ticket_ID"));
        }
        click(menu, "View BOM");
        Intent bom = nextStarted(menu);
        assertEquals("ViewBom", bom.getStringExtra("MenuClick"));
        String page = page(loadedUrl(bom));
        assertTrue(page.contains("<td>UPS 60 kVA</td><td>2</td><td>Delivered</td>"));
        assertFalse(page.contains("Battery rack"));

        EnggMenuActivity limited = start(EnggMenuActivity.class, new Intent(menu.getIntent()).putExtra("FileAttachment_Flag", "false")
                .putExtra("ESD_Flag", "false").putExtra("Remark_Flag", "false"));
        for (int id : new int[] {R.id.upload, R.id.but_esd, R.id.but_remark})
            assertEquals(View.GONE, limited.findViewById(id).getVisibility());
    }

    @Test
    public void ataFromTheTaskMenuIsSetOnTheTaskAndListed() {
        projectMode();
        EnggMenuActivity menu = taskMenu();
        click(menu, "ATA");
        Intent opened = nextStarted(menu);
        ATASubmitActivity ata = start(ATASubmitActivity.class, opened);
        assertEquals("Ticket ID: PT101", text(ata, R.id.lbltktid));
        click(ata, "Register ATA");
        confirm();
        waitFor(() -> "Please register the ETA of Task PT101 first".equals(prefs().getString("ServerReplyStoreATA", "")));

        task("PT101").put("NextAction", "ATA");
        ATASubmitActivity again = start(ATASubmitActivity.class, opened);
        select(again, R.id.spinSelectMachineAvailable, "Yes");
        click(again, "Register ATA");
        confirm();
        waitFor(() -> "ATA registered for Task PT101".equals(prefs().getString("ServerReplyStoreATA", "")));
        TicketViewActivity list = start(TicketViewActivity.class);
        click(list, "Refresh");
        waitFor(() -> table(list).getChildCount() == 5);
        assertEquals("Closure", ((TextView) row(list, "PT101").getChildAt(8)).getText().toString());
        assertEquals(task("PT101").get("ATA Date Time"), ((TextView) row(list, "PT101").getChildAt(15)).getText().toString());
        assertFalse(task("PT101").get("ATA Date Time").isEmpty());
    }

    @Test
    public void fileAttachedFromTheTaskMenuIsKeptWithTheTask() {
        projectMode();
        EnggMenuActivity menu = taskMenu();
        click(menu, "File Attachment");
        FileSubmitActivity fs = start(FileSubmitActivity.class, nextStarted(menu));
        Spinner types = fs.findViewById(R.id.spinSelectFileType);
        waitFor(() -> types.getCount() == 3);
        select(fs, R.id.spinSelectFileType, "Service Report");
        String name = takePhoto(fs).getName();
        click(fs, "Upload File");
        waitForToast("File Uploaded Successfully.");
        Map<String, String> sent = state().where("attachment", "tid", "PT101").get(0);
        assertEquals(name + "|Service Report", sent.get("name") + "|" + sent.get("filetype"));
    }

    @Test
    public void projectMenuOpensTheEngineerScreens() {
        projectMode();
        com.welmeto.upsrmdsm.project.MainMenuActivity menu = start(com.welmeto.upsrmdsm.project.MainMenuActivity.class);
        Object[][] buttons = {{"Availability", EnggAvailabilityActivity.class}, {"Activity Sheet", EngineerActSheetActivity.class},
                {"Claims", ClaimMgmtMenuActivity.class}, {"Stock Menu", CMDBMenuActivity.class}, {"TM Reply", TMReplyActivity.class}};
        for (Object[] b : buttons) {
            click(menu, (String) b[0]);
            assertEquals(((Class<?>) b[1]).getName(), nextStarted(menu).getComponent().getClassName());
        }
        assertNull(viewWithText(menu.getWindow().getDecorView(), "Geo Tag"));
    }

    @Test
    public void etaIsSentWithThePositionAndSetOnTheTask() {
        projectMode();
        ETASubmitActivity none = start(ETASubmitActivity.class, taskIntent(ETASubmitActivity.class, ""));
        click(none, "Submit");
        assertEquals("Please enter proper Task ID", ShadowToast.getTextOfLatestToast());

        ETASubmitActivity eta = start(ETASubmitActivity.class, taskIntent(ETASubmitActivity.class, "PT101"));
        assertEquals("Task ID: PT101", text(eta, R.id.lbltktid));
        locate(18.52, 73.85);
        assertEquals("Location: 18.52,73.85", text(eta, R.id.lblcurrentlocation));
        LocalDate day = LocalDate.now().plusDays(1);
        ((DatePicker) eta.findViewById(R.id.datePicker1)).updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        TimePicker time = eta.findViewById(R.id.timePicker1);
        time.setHour(14);
        time.setMinute(5);
        click(eta, "Submit");
        confirm();
        String reply = "ETA registered for Task PT101: " + day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")) + " 14:05";
        waitFor(() -> text(eta, R.id.lblServerReply).equals("Last Server Reply: " + reply));
        assertEquals(reply, ShadowToast.getTextOfLatestToast());
        assertEquals(reply, prefs().getString("ServerReplyStoreETA", ""));
        assertEquals(day + " 14:05:00", task("PT101").get("ETA Date Time"));
        assertEquals("ATA", task("PT101").get("NextAction"));
        assertEquals("18.52", task("PT101").get("etalat"));
        assertEquals("73.85", task("PT101").get("etalon"));
    }

    @Test
    public void closureSendsTypeDescriptionAndPositionAndClosesTheTask() {
        projectMode();
        ClosureActivity closure = start(ClosureActivity.class, taskIntent(ClosureActivity.class, "PT102"));
        Spinner types = closure.findViewById(R.id.spinSelectClosureType);
        waitFor(() -> types.getCount() == 3);
        assertEquals("Completed", types.getItemAtPosition(0).toString());
        select(closure, R.id.spinSelectClosureType, "Partially Completed");
        type(closure, R.id.txt_closuredesc, "Handed over, one rack pending");
        locate(18.53, 73.86);
        click(closure, "Submit");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Closure sending cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("Open", task("PT102").get("Status"));
        click(closure, "Submit");
        confirm();
        waitFor(() -> text(closure, R.id.lblServerReply).equals("Last Server Reply: Task PT102 closed as Partially Completed"));
        Map<String, String> t = task("PT102");
        assertEquals("Closed", t.get("Status"));
        assertEquals("Partially Completed", t.get("Activity Status"));
        assertEquals("Handed over, one rack pending", t.get("closure"));
        assertEquals("18.53", t.get("closelat"));
        assertEquals("Task PT102 closed as Partially Completed", prefs().getString("ServerReplyStoreclosure", ""));
    }

    @Test
    public void remarkNeedsTextAndIsSentWithItsType() {
        projectMode();
        RemarkSubmitActivity remark = start(RemarkSubmitActivity.class, taskIntent(RemarkSubmitActivity.class, "PT101"));
        Spinner types = remark.findViewById(R.id.spinSelectRemarkType);
        waitFor(() -> types.getCount() == 3);
        click(remark, "Submit");
        assertEquals("Please enter remark.Remark Cannot be empty", ShadowToast.getTextOfLatestToast());

        select(remark, R.id.spinSelectRemarkType, "Material awaited");
        // the user taps the remark field to type (Robolectric keeps the focused view apart)
        shadowOf(remark).setCurrentFocus(remark.findViewById(R.id.txt_remark));
        type(remark, R.id.txt_remark, "Cable drums not delivered");
        click(remark, "Submit");
        confirm();
        waitFor(() -> text(remark, R.id.lblServerReply).equals("Last Server Reply: Remark saved for Task PT101"));
        List<Map<String, String>> saved = state().where("premark", "task", "PT101");
        assertEquals(1, saved.size());
        assertEquals("Material awaited", saved.get(0).get("type"));
        assertEquals("Cable drums not delivered", saved.get(0).get("text"));
        assertEquals("On Hold", task("PT101").get("Activity Status"));
    }

    @Test
    public void expenseClaimNeedsATypeAndIsSent() {
        projectMode();
        ClaimExpenseNewActivity claim = start(ClaimExpenseNewActivity.class, taskIntent(ClaimExpenseNewActivity.class, "PT101"));
        Spinner types = claim.findViewById(R.id.spinSelectExpenseType);
        waitFor(() -> types.getCount() == 3);
        click(claim, "Submit");
        assertEquals("Please select Expense Type", ShadowToast.getTextOfLatestToast());

        select(claim, R.id.spinSelectExpenseType, "Travel");
        ((DatePicker) claim.findViewById(R.id.dpBillDate)).updateDate(2024, 2, 5);
        type(claim, R.id.txt_BillNo, "B-77");
        type(claim, R.id.txt_BillAmt, "250");
        type(claim, R.id.txt_KM, "12");
        type(claim, R.id.txt_remark, "Depot visit");
        click(claim, "Submit");
        confirm();
        waitForToast("Claim PC1 of 250 submitted for Task PT101");
        Map<String, String> c = state().find("pclaim", "id", "PC1");
        assertEquals("Travel", c.get("type"));
        assertEquals("B-77", c.get("BillNo"));
        assertEquals("12", c.get("KM"));
        assertEquals("050324", c.get("BillDate"));
    }

    @Test
    public void expenseClaimBeforeAnyTypeIsFetchedAsksForAType() throws Exception {
        projectMode();
        StubServer.start().stop();
        ClaimExpenseNewActivity claim = start(ClaimExpenseNewActivity.class, taskIntent(ClaimExpenseNewActivity.class, "PT101"));
        click(claim, "Submit");
        assertEquals("Please select Expense Type", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void completionPercentageIsSentAndShownOnTheTask() {
        projectMode();
        PercentageCompletionActivity done = start(PercentageCompletionActivity.class, taskIntent(PercentageCompletionActivity.class, "PT101"));
        type(done, R.id.txt_percentage, "60");
        click(done, "Submit");
        confirm();
        waitFor(() -> text(done, R.id.lblServerReply).equals("Last Server Reply: Task PT101 is 60% complete"));
        assertEquals("60", task("PT101").get("Percentage"));
        assertEquals("In Progress", task("PT101").get("Activity Status"));
    }

    /** Runs the project location service once, as its starter does, and hands it a fix. */
    private static void runLocationService(double lat, double lon) {
        Robolectric.buildService(UPLocationService.class).create().startCommand(0, 1);
        locate(lat, lon);
    }

    private static List<PositionLog> positionLog() {
        return new com.welmeto.upsrmdsm.project.DatabaseHandler(app()).getAllRecords();
    }

    @Test
    public void projectLocationServiceLogsIntoTheProjectDatabase() {
        grantPermissions();
        prefs().edit().putString("RegisterStatus", "Registered").putString("StartHour", "0").putString("EndHour", "23").commit();
        runLocationService(18.52, 73.85);
        List<PositionLog> log = positionLog();
        assertEquals(1, log.size());
        assertEquals("18.52", log.get(0).get_strLat());
        assertEquals("73.85", log.get(0).get_strLon());
        assertEquals("gps|GPS:Yes|Network:No", log.get(0).get_strProvider());
        assertEquals("18.52", prefs().getString("LastLat", ""));
        assertTrue(new com.welmeto.upsrmdsm.DatabaseHandler(app()).getAllRecords().isEmpty());
    }

    @Test
    public void projectLocationServiceLogsSmallMovesAsNoChangeAndSleepsOutOfHours() {
        grantPermissions();
        prefs().edit().putString("RegisterStatus", "Registered").putString("StartHour", "0").putString("EndHour", "23")
                .putString("LastLat", "18.52").putString("LastLon", "73.85").commit();
        runLocationService(18.521, 73.851);
        List<PositionLog> log = positionLog();
        assertEquals(1, log.size());
        assertEquals("18.52", log.get(0).get_strLat());
        assertTrue(log.get(0).get_strProvider().startsWith("No Change"));

        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        prefs().edit().putString("StartHour", String.valueOf(hour + 1)).putString("EndHour", "24").commit();
        runLocationService(19.0, 74.0);
        assertEquals(1, positionLog().size());
    }

    @Test
    public void unregisteredDeviceGetsNoTasksAndIsMarkedUnregistered() {
        projectMode();
        state().find("device", "imei", prefs().getString("imei", "")).put("status", "blocked");
        TicketViewActivity list = start(TicketViewActivity.class);
        click(list, "Refresh");
        waitFor(() -> "UnRegistered".equals(prefs().getString("RegisterStatus", "")));
        assertEquals("", ids(list));
        // the empty table's header opens nothing
        table(list).getChildAt(0).performClick();
        assertNull(nextStarted(list));
    }
}
