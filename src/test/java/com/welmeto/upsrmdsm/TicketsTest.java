package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.StubServer;

/** Ticket lists, details, search by asset, the engineer's ticket menu and the report pages. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest {

    private static Intent intent(Class<?> screen, String... extras) {
        Intent i = new Intent(app(), screen);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    private static Map<String, String> ticket(String tid) {
        try {
            return StubServer.start().state().find("ticket", "tid", tid);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The ticket list as the ETA screen opens it: fetched from the stand-in. */
    private static TicketViewWithFreezedHeaderActivity fetched() {
        TicketViewWithFreezedHeaderActivity list = start(TicketViewWithFreezedHeaderActivity.class,
                intent(TicketViewWithFreezedHeaderActivity.class, "Skip_refresh", "false", "Ticket_Type", "", "Ticket_SubType", ""));
        waitFor(() -> text(list, R.id.lblLastRefresh).endsWith(")"));
        return list;
    }

    /** The body rows of the frozen-header table: side 0 the ticket ids, side 1 the other columns. */
    private static ViewGroup body(Activity list, int side) {
        ViewGroup table = (ViewGroup) ((ViewGroup) list.findViewById(R.id.a)).getChildAt(0);
        ViewGroup column = (ViewGroup) (side == 0 ? table.getChildAt(0) : ((ViewGroup) table.getChildAt(1)).getChildAt(0));
        return (ViewGroup) ((ViewGroup) column.getChildAt(1)).getChildAt(0);
    }

    private static String ids(Activity list) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < body(list, 0).getChildCount(); i++)
            b.append(b.length() > 0 ? "," : "").append(((TextView) ((ViewGroup) body(list, 0).getChildAt(i)).getChildAt(0)).getText());
        return b.toString();
    }

    private static int rowOf(Activity list, String tid) {
        return Arrays.asList(ids(list).split(",")).indexOf(tid);
    }

    /** A right-hand cell of the ticket's row (columns in header order, Incident ID first). */
    private static View cell(Activity list, String tid, int column) {
        return ((ViewGroup) body(list, 1).getChildAt(rowOf(list, tid))).getChildAt(column);
    }

    private static Intent tapRow(Activity list, String tid) {
        body(list, 0).getChildAt(rowOf(list, tid)).performClick();
        return nextStarted(list);
    }

    private static void pick(Activity screen, int spinner, String label) {
        Spinner s = screen.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) if (s.getItemAtPosition(i).toString().equals(label)) s.setSelection(i);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }


    private static void assertOpens(Intent i, Class<?> screen, String... extras) {
        assertEquals(screen.getName(), i.getComponent().getClassName());
        for (int k = 0; k < extras.length; k += 2) assertEquals(extras[k], extras[k + 1], i.getStringExtra(extras[k]));
    }

    private static List<Notification> notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void ticketListFetchesShowsTheTableDialsAndOpensTheDetails() {
        registerDevice();
        TicketViewWithFreezedHeaderActivity list = fetched();
        assertEquals("Total Ticket Count:5", text(list, R.id.lblTotalCnt));
        assertEquals("Last Refresh on: " + prefs().getString("LastTicketRefresh", "") + "(RM)", text(list, R.id.lblLastRefresh));
        assertEquals("T1001,T1002,T1003,T1004,T1006", ids(list));
        assertEquals("INC1003", ((TextView) cell(list, "T1003", 0)).getText().toString());
        assertEquals("Alarm beeping continuously", ((TextView) cell(list, "T1003", 3)).getText().toString());
        assertEquals("12 Harbour Road, Pune", ((TextView) cell(list, "T1003", 13)).getText().toString());
        assertEquals("Online UPS", ((TextView) cell(list, "T1003", 22)).getText().toString());
        cell(list, "T1003", 16).performClick();
        Intent call = nextStarted(list);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:9822000001", call.getDataString());
        assertOpens(tapRow(list, "T1002"), TicketDetailsViewActivity.class, "Ticket_ID", "T1002", "Asset_ID", "P101",
                "Inc_Type", "Breakdown", "Product_Classification", "UPS", "Site_Code", "PUN01", "Sub_Ticket_Flag", "N",
                "Incident_ID", "INC1002", "ISdetailsSearchticket", "N", "IncDatetime", ticket("T1002").get("Date Time"),
                "Ksys_SLA", "240", "Taggedaddressflag", "N", "ProductCategory", "Online UPS");
    }

    @Test
    public void ticketListOfflineShowsTheStoredTickets() {
        registerDevice();
        fetched();
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        TicketViewWithFreezedHeaderActivity list = start(TicketViewWithFreezedHeaderActivity.class,
                intent(TicketViewWithFreezedHeaderActivity.class, "Skip_refresh", "false", "Ticket_Type", "", "Ticket_SubType", ""));
        assertEquals("T1001,T1002,T1003,T1004,T1006", ids(list));
    }

    @Test
    public void ticketListOfAnOutdatedAppTellsToUpdate() {
        registerDevice();
        prefs().edit().putString("Appver", "1.9").commit();
        start(TicketViewWithFreezedHeaderActivity.class,
                intent(TicketViewWithFreezedHeaderActivity.class, "Skip_refresh", "false", "Ticket_Type", "", "Ticket_SubType", ""));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Please Update Application", toast());
        assertEquals("UnRegistered", prefs().getString("RegisterStatus", ""));
    }

    @Test
    public void ticketListNarrowsByTypeSearchesFiltersAndResets() {
        registerDevice();
        fetched();
        String[][] narrowed = {{"Breakdown", "OpenDaily", "T1001"}, {"Breakdown", "OpenTotal", "T1001,T1003"},
                {"Others", "OpenTotal", "T1006"}, {"Total", "PauseDaily", "T1002"}, {"Total", "OpenTotal", "T1003,T1004"}};
        for (String[] n : narrowed) {
            TicketViewWithFreezedHeaderActivity list = start(TicketViewWithFreezedHeaderActivity.class,
                    intent(TicketViewWithFreezedHeaderActivity.class, "Skip_refresh", "true", "Ticket_Type", n[0], "Ticket_SubType", n[1]));
            assertEquals(n[0] + " " + n[1], n[2], ids(list));
        }
        TicketViewWithFreezedHeaderActivity list = start(TicketViewWithFreezedHeaderActivity.class,
                intent(TicketViewWithFreezedHeaderActivity.class, "Skip_refresh", "true", "Ticket_Type", "", "Ticket_SubType", ""));
        shadowOf(Looper.getMainLooper()).idle();
        SearchView search = (SearchView) ((Toolbar) list.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("alarm", false);
        assertEquals("T1003", ids(list));

        shadowOf(list).clickMenuItem(R.id.filter);
        click(list, "Apply Filter");
        assertEquals("please Select atleast One filter", toast());
        pick(list, R.id.spinSelectIncidentType, "Preventive Maintenance");
        click(list, "Apply Filter");
        assertEquals("T1004", ids(list));
        assertEquals("Total Ticket Count:1", text(list, R.id.lblTotalCnt));
        shadowOf(list).clickMenuItem(R.id.reset);
        assertEquals("T1001,T1002,T1003,T1004,T1006", ids(list));
        pick(list, R.id.spinSelectIncidentType, "Installation");
        click(list, "Apply Filter");
        click(list, "Reset Filter");
        assertEquals(5, body(list, 0).getChildCount());
    }

    @Test
    public void refreshNotifiesANewTicketAndEngineerSearchListsHisTickets() throws Exception {
        registerDevice();
        TicketViewWithFreezedHeaderActivity list = fetched();
        ((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        click(list, "Refresh");
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(notifications().isEmpty());
        Map<String, String> added = new LinkedHashMap<>(ticket("T1001"));
        added.put("tid", "T1010");
        added.put("incid", "INC1010");
        StubServer.start().state().add("ticket", added);
        click(list, "Refresh");
        waitFor(() -> text(list, R.id.lblTotalCnt).equals("Total Ticket Count:6"));
        assertEquals("New Ticket Assigned", shadowOf(notifications().get(0)).getContentText());

        click(list, "Search Engineer Tickets");
        assertEquals("Please Select Engineer", toast());
        pick(list, R.id.spinSelectRMWiseEngg, "Vikram Shah");
        click(list, "Search Engineer Tickets");
        waitFor(() -> ids(list).equals("T3001,T3002"));
    }

    @Test
    public void oldTicketListShowsLocalRowsRefreshesSearchesAnEngineerAndOpensDetails() {
        registerDevice();
        TicketViewWithFreezedHeaderOldActivity first = start(TicketViewWithFreezedHeaderOldActivity.class);
        assertEquals("", ids(first));
        click(first, "Refresh");
        waitFor(() -> ids(first).equals("T1001,T1002,T1003,T1004,T1006"));
        TicketViewWithFreezedHeaderOldActivity list = start(TicketViewWithFreezedHeaderOldActivity.class);
        assertEquals("T1001,T1002,T1003,T1004,T1006", ids(list));
        click(list, "Search Engineer Tickets");
        assertEquals("Please Select Engineer", toast());
        pick(list, R.id.spinSelectRMWiseEngg, "Vikram Shah");
        click(list, "Search Engineer Tickets");
        waitFor(() -> ids(list).equals("T3001,T3002"));
        assertTrue(text(list, R.id.lblLastRefresh).endsWith("(RM)"));
        // the engineer's checklists keep their headings and question types
        assertEquals(Arrays.asList("Online UPS|category", "Input voltage (V)|text", "Battery bank condition|dropdown",
                "Load test|dropdowntext"), column("SELECT questiontypevalue_qm || '|' || questiontype_qm FROM questionmaster_qm"));
        assertOpens(tapRow(list, "T3002"), TicketDetailsViewActivity.class, "Ticket_ID", "T3002", "Asset_ID", "P100",
                "Sub_Ticket_Flag", "Y", "Site_Code", "PUN01", "Incident_ID", "INC3002");
    }

    @Test
    public void legacyTicketTableRefreshesFiltersDialsAndOpensDetails() {
        registerDevice();
        ticket("T1004").put("AFL2", "");
        TicketViewActivity list = start(TicketViewActivity.class);
        TableLayout table = list.findViewById(R.id.tableLayout1);
        click(list, "Refresh");
        waitFor(() -> table.getChildCount() == 6 && list.findViewById(R.id.but_refresh).getVisibility() == View.VISIBLE);
        pick(list, R.id.spinSelectIncidentType, "Preventive Maintenance");
        assertEquals(2, table.getChildCount());
        TableRow row = (TableRow) table.getChildAt(1);
        assertEquals("T1004", ((TextView) row.getChildAt(0)).getText().toString());
        row.getChildAt(17).performClick();
        assertEquals("Cannot Dial, No Phone Number", toast());
        pick(list, R.id.spinSelectProductCategorey, "Online UPS");
        assertEquals(6, table.getChildCount());
        row = (TableRow) table.getChildAt(1);
        row.getChildAt(17).performClick();
        assertEquals("tel:9822000001", nextStarted(list).getDataString());
        row.performClick();
        assertOpens(nextStarted(list), TicketDetailsViewActivity.class, "Ticket_ID", "T1001", "Asset_ID", "P100",
                "Inc_Type", "Breakdown", "Incident_ID", "INC1001", "IncDatetime", ticket("T1001").get("Date Time"),
                "Ksys_SLA", "240", "Sub_Ticket_Flag", "N", "Taggedaddressflag", "N");
    }

    @Test
    public void ticketDetailsShowTheFieldsAndOpenTheNextActionCallMapAndMenu() {
        registerDevice();
        ticket("T1003").put("NextAction", "Feedback");
        ticket("T1004").put("Customer Address", "");
        TicketViewWithFreezedHeaderActivity list = fetched();
        String[][] next = {{"T1001", ETASubmitActivity.class.getName(), "Ksys_SLA"}, {"T1002", ATASubmitActivity.class.getName(), "Incident_ID"},
                {"T1003", TCSubmitActivity.class.getName(), "Inc_Type"}};
        for (String[] n : next) {
            TicketDetailsViewActivity details = start(TicketDetailsViewActivity.class, tapRow(list, n[0]));
            click(details, "Do Next Action");
            Intent i = nextStarted(details);
            assertEquals(n[1], i.getComponent().getClassName());
            assertEquals(n[0], i.getStringExtra("Ticket_ID"));
            assertNotNull(i.getStringExtra(n[2]));
        }
        Intent from = tapRow(list, "T1001");
        TicketDetailsViewActivity details = start(TicketDetailsViewActivity.class, from);
        assertEquals("Ticket ID:T1001", text(details, R.id.lblTicketID));
        assertEquals("INC1001", text(details, R.id.lblparam0));
        assertEquals("ETA", text(details, R.id.lblparam1));
        assertEquals("12 Harbour Road, Pune", text(details, R.id.lblparam13));
        assertEquals("Online UPS", text(details, R.id.lblparam21));
        click(details, "Call Local Contact");
        assertEquals("tel:9822000001", nextStarted(details).getDataString());
        click(details, "Show On Map");
        assertEquals("http://maps.google.co.in/maps?q=12%20Harbour%20Road%2C%20Pune", nextStarted(details).getDataString());
        click(details, "Ticket Menu");
        Intent menu = nextStarted(details);
        assertEquals(EnggMenuActivity.class.getName(), menu.getComponent().getClassName());
        for (String k : new String[] {"Ticket_ID", "Asset_ID", "Inc_Type", "Site_Code", "Sub_Ticket_Flag", "Incident_ID",
                "IncDatetime", "Ksys_SLA", "Taggedaddressflag", "ProductCategory"})
            assertEquals(k, from.getStringExtra(k), menu.getStringExtra(k));
        TicketDetailsViewActivity noAddress = start(TicketDetailsViewActivity.class, tapRow(list, "T1004"));
        click(noAddress, "Show On Map");
        assertEquals("Cannot Show Map, No Address", toast());
    }

    @Test
    public void searchByAssetListsItsTicketsAndOpensTheSearchedTicket() {
        registerDevice();
        ticket("T1001").put("Remark", "Check earthing");
        SearchTicketsActivity search = start(SearchTicketsActivity.class);
        TableLayout table = search.findViewById(R.id.tableLayout1);
        type(search, R.id.txt_Panelid, "P100");
        click(search, "Search Tickets");
        answer(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Search cancelled", toast());
        click(search, "Search Tickets");
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "AssetID Available".equals(toast()));
        assertEquals("P100", prefs().getString("LastTicketSearch", ""));
        assertEquals(2, table.getChildCount());
        table.getChildAt(1).performClick();
        Intent open = nextStarted(search);
        assertOpens(open, TicketDetailsViewActivity.class, "Ticket_ID", "T1001", "Asset_ID", "P100", "Inc_Type", "Breakdown",
                "ISdetailsSearchticket", "Y", "Site_Code", "PUN01", "Sub_Ticket_Flag", "N", "Incident_ID", "INC1001");
        TicketDetailsViewActivity details = start(TicketDetailsViewActivity.class, open);
        assertEquals("INC1001", text(details, R.id.lblparam0));
        assertEquals("Check earthing", text(details, R.id.lblparam22));

        type(search, R.id.txt_Panelid, "P999");
        click(search, "Search Tickets");
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "AssetID Not Available".equals(toast()));
        assertEquals(1, table.getChildCount());
    }

    @Test
    public void searchByAssetWithTheServerDownTellsOfTheError() throws Exception {
        registerDevice();
        SearchTicketsActivity search = start(SearchTicketsActivity.class);
        type(search, R.id.txt_Panelid, "P100");
        click(search, "Search Tickets");
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "AssetID Available".equals(toast()));
        StubServer.start().stop();
        int shown = ShadowToast.shownToastCount();
        click(search, "Search Tickets");
        answer(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Error Contacting Server", toast());
    }

    /** The engineer's menu as the details screen opens it for the ticket, after a fetch. */
    private static EnggMenuActivity menu(String tid) {
        Intent details = tapRow(fetched(), tid);
        TicketDetailsViewActivity screen = start(TicketDetailsViewActivity.class, details);
        click(screen, "Ticket Menu");
        return start(EnggMenuActivity.class, nextStarted(screen));
    }

    @Test
    public void engineerMenuOpensEachScreenWithItsExtras() {
        registerDevice();
        prefs().edit().putString("flagforSubticket", "Y").putString("Ticket_Type_MergingFlag", "Y").commit();
        ticket("T1001").put("ExtraCategory", "Preventive Maintenance,Installation");
        EnggMenuActivity menu = menu("T1001");
        assertEquals(UPServerSyncService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        assertEquals("Ticket ID: T1001", text(menu, R.id.heading));
        assertEquals(View.GONE, menu.findViewById(R.id.deinstall).getVisibility());
        Object[][] buttons = {{"ETA", ETASubmitActivity.class, "Ksys_SLA", "240"}, {"ATA", ATASubmitActivity.class, "Incident_ID", "INC1001"},
                {"File Attachment", FileSubmitActivity.class, "Sub_Ticket_Flag", "N"}, {"TM Reply", TMReplyActivity.class, "Ticket_ID", "T1001"},
                {"Remark", RemarkSubmitActivity.class, "Sub_Ticket_Flag", "N"},
                {"Spare Consumed (Without Inventory)", SpareWoInvConsumeActivity.class, "Ticket_ID", "T1001"},
                {"View Stock", CMDBViewStockNewActivity.class, "flag", "Y"}, {"Claim Expense", ClaimExpenseNewActivity.class, "conveyance", "No"},
                {"Pause", PauseTicketActivity.class, "MaterialAvailable", ""}, {"Pickup Material", PickupMaterialRequestActivity.class, "Ticket_ID", "T1001"},
                {"Activities", EnggActivitiesActivity.class, "Ticket_ID", "T1001"},
                {"Reassign Technician", TechnicianReassignActivity.class, "Ticket_ID", "T1001"},
                {"Part Names", RefreshPartNameActivity.class, "Ticket_ID", ""}, {"De-installation", DeInstallationSpareActivity.class, "Asset_ID", "P100"},
                {"Sub Ticket", WebViewCommonActivity.class, "Ticket_ID", "INC1001"}, {"PM Tickets", PMTicketCreationViewActivity.class, "Site_Code", "PUN01"},
                {"Checklist", CheckListSubmitActivity.class, "ProductCategory", "Online UPS"}};
        for (Object[] b : buttons) {
            click(menu, (String) b[0]);
            assertOpens(nextStarted(menu), (Class<?>) b[1], (String) b[2], (String) b[3]);
        }
        shadowOf(menu).clickMenuItem(R.id.Pagination);
        assertEquals("Pagination", prefs().getString("MultipleChecklistMode", ""));
        click(menu, "Checklist");
        assertOpens(nextStarted(menu), MainCheckListWithPaginationActivity.class, "Inc_Type", "Breakdown");
        click(menu, "Spare Required (With Inventory)");
        assertEquals("Please Update ETA First.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        answer(AlertDialog.BUTTON_POSITIVE);
        click(menu, "Spare Required (Without Inventory)");
        assertNull(nextStarted(menu));
        click(menu, "Additional Checklists");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertOpens(nextStarted(menu), MultipleCheckListActivity.class, "Inc_Type", "Installation");

        ticket("T1002").put("ETA Date Time", ticket("T1002").get("Date Time"));
        EnggMenuActivity eta = menu("T1002");
        click(eta, "Spare Required (With Inventory)");
        assertOpens(nextStarted(eta), SpareWithInvRequiredActivity.class, "Ticket_ID", "T1002");
        click(eta, "Spare Required (Without Inventory)");
        assertOpens(nextStarted(eta), SpareWoInvRequiredActivity.class, "Ticket_ID", "T1002");
        click(eta, "Additional Checklists");
        assertEquals("No Addtional Incident type for this TicketID:T1002", toast());
    }

    @Test
    public void etaLeftUnsetAsMidnightStillAsksForTheEtaBeforeASpareRequest() {
        registerDevice();
        ticket("T1002").put("ETA Date Time", " 00:00:00");
        EnggMenuActivity menu = menu("T1002");
        click(menu, "Spare Required (Without Inventory)");
        assertEquals("Please Update ETA First.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertNull(nextStarted(menu));
    }

    @Test
    public void seededAssetMakeRoleOpensTheAssetMakeSpareRequest() {
        registerDevice("9800000002");
        openMainMenu();
        ticket("T2001").put("ETA Date Time", ticket("T2001").get("Date Time"));
        EnggMenuActivity menu = menu("T2001");
        click(menu, "Spare Required (With Inventory)");
        assertOpens(nextStarted(menu), SpareWithInvRequiredAssetmake.class, "Ticket_ID", "T2001");
    }

    private static String page(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void reportPagesShowTheEngineerTheSubTicketsAndTheTicket() throws Exception {
        registerDevice();
        String[][] pages = {{"Engginer", "", "<p>Ravi Kumar</p>", "<td>4</td><td>1</td><td>2</td><td>7</td>", "<td>Vikram Shah</td><td>2</td><td>0</td>"},
                {"ViewSubTicket", "INC1001", "<td>T3002</td><td>INC3002</td><td>Battery replacement for INC1001</td><td>Open</td><td>Vikram Shah</td>", "", ""},
                {"ViewLeaddetails", "T1002", "<td>Ticket ID</td><td>T1002</td>", "<td>Status</td><td>Paused</td>", "<td>Engineer</td><td>Ravi Kumar</td>"}};
        for (String[] p : pages) {
            WebViewCommonActivity web = start(WebViewCommonActivity.class, intent(WebViewCommonActivity.class, "MenuClick", p[0], "Ticket_ID", p[1]));
            String url = shadowOf((WebView) web.findViewById(R.id.webViewCommon)).getLastLoadedUrl();
            assertEquals("https://acme.erp.example/erp/jsp/" + p[0] + ".html?imei=" + prefs().getString("imei", "") + "&Ticket_ID=" + p[1] + "&Site_ID=", url);
            String html = page(url);
            for (int i = 2; i < 5; i++) assertTrue(p[0] + ": " + html, html.contains(p[i]));
        }
    }

    @Test
    public void storedChecklistJsonIsShownIndentedOrAsItIs() throws Exception {
        registerDevice();
        String json = "{\"results\":[{\"id\":\"101\",\"value\":\"230\"}]}";
        prefs().edit().putString("checklistdetailsT1001", json).commit();
        EnggMenuActivity menu = menu("T1001");
        click(menu, "Show Checklist JSON");
        ShowJsonActivity shown = start(ShowJsonActivity.class, nextStarted(menu));
        assertEquals(new JSONObject(json).toString(2), text(shown, R.id.txtJson));
        ShowJsonActivity plain = start(ShowJsonActivity.class, intent(ShowJsonActivity.class, "Json", "not stored"));
        assertEquals("not stored", text(plain, R.id.txtJson));
    }
}
