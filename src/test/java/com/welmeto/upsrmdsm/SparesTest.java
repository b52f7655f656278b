package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stub.StubServer;

/** Spares: part masters, spare requests and consumption, de-installation, pickup material, approvals. */
@RunWith(RobolectricTestRunner.class)
public class SparesTest {

    /** Answers the confirm dialog on screen. */
    static void answer(boolean yes) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(yes ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> true);
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Picks the spinner entry showing text, as a user does. */
    static void choose(Activity screen, int id, String text) {
        Spinner spin = screen.findViewById(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = 0; i < spin.getCount(); i++) {
            if (text.equals(spin.getItemAtPosition(i).toString())) {
                // as on a device, the listener hears the choice once, when the spinner is laid out
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
                try {
                    spin.setSelection(i);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                } finally {
                    System.clearProperty("robolectric.useRealSpinnerSelection");
                }
                return;
            }
        }
        fail("no " + text + " in spinner");
    }

    static String query(String sql, String... args) {
        Cursor c = new DatabaseHandler(app()).getReadableDatabase().rawQuery(sql, args);
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : "|").append(c.getString(i));
            b.append(';');
        }
        c.close();
        return b.toString();
    }

    /** The table's rows below the header, cells joined by "|". */
    static String table(Activity screen, int header) {
        TableLayout t = screen.findViewById(R.id.tableLayout1);
        StringBuilder b = new StringBuilder();
        for (int i = header; i < t.getChildCount(); i++) {
            TableRow row = (TableRow) t.getChildAt(i);
            for (int k = 0; k < row.getChildCount(); k++)
                if (!(row.getChildAt(k) instanceof Button)) b.append(k == 0 ? "" : "|").append(((TextView) row.getChildAt(k)).getText());
            b.append(';');
        }
        return b.toString();
    }

    static Map<String, String> spare(StubServer server, String id) {
        return server.state().find("spare", "id", id);
    }

    static Intent forTicket(Class<?> screen, String ticket) {
        return new Intent(app(), screen).putExtra("Ticket_ID", ticket);
    }

    /** Part-master refresh in the mode the prefs set; returns the reply label. */
    static String refreshParts() {
        RefreshPartNameActivity screen = start(RefreshPartNameActivity.class, forTicket(RefreshPartNameActivity.class, ""));
        click(screen, "Refresh Part Masters");
        answer(true);
        waitFor(() -> text(screen, R.id.lblServerReply).contains("Fetch"));
        return text(screen, R.id.lblServerReply);
    }

    @Test
    public void partMasterRefreshInEachMode() {
        registerDevice();
        grantPermissions();
        RefreshPartNameActivity screen = start(RefreshPartNameActivity.class, forTicket(RefreshPartNameActivity.class, ""));
        click(screen, "Refresh Part Masters");
        answer(false);
        assertEquals("Part Name Refresh cancelled", toast());

        assertEquals("Last Server Reply: PartName: 4 PartCode : 5  Fetch Successfully", refreshParts());
        assertEquals("PartName: 4 PartCode : 5  Fetch Successfully", prefs().getString("ServerReplyStorePartName", ""));
        assertEquals("PC3|CC-3KVA|Control Card;", query("select typeid, typevalue, parentid from partcodemst_pcm where typeid='PC3'"));

        prefs().edit().putString("flagforSpareReqwithinov", "Yes").commit();
        assertEquals("Last Server Reply: PartName: 4 PartCode : 4  Fetch Successfully", refreshParts());
        assertEquals("0;1;2;3;", query("select typeid from PartCategorymaster_Pcm"));
        assertEquals("PN2|2;", query("select typeid, partcategoryid from partnamemst_pnm where typevalue='Control Card'"));

        prefs().edit().putString("Asset_Make", "Yes").commit();
        assertEquals("Last Server Reply: PartName: 3 PartCode : 4  Fetch Successfully", refreshParts());
        assertEquals("AM1|ACME;AM2|Globex;", query("select * from AssetMakemaster_Amm"));
        assertEquals("PC4|AM2|3|Cooling Fan;", query("select typeid, assetmakeid, partcategoryid, parentid from partcodemst_pcm where typevalue='FAN-120'"));
        assertEquals("5;", query("select count(*) from Partdescmaster_Pdm"));
    }

    @Test
    public void partMasterRefreshThatFailsIsNotReportedAsFetched() {
        registerDevice();
        grantPermissions();
        prefs().edit().putString("CustUrl", "https://acme.erp.example:444/erp/").commit(); // server out of reach
        RefreshPartNameActivity screen = start(RefreshPartNameActivity.class, forTicket(RefreshPartNameActivity.class, ""));
        click(screen, "Refresh Part Masters");
        answer(true);
        waitFor(() -> text(screen, R.id.lblServerReply).matches(".*(Fetch|Error).*"));
        assertEquals("Last Server Reply: Error Connecting Server, Check internet connection", text(screen, R.id.lblServerReply));
    }

    @Test
    public void spareRequiredWithInventory() {
        StubServer server = server();
        registerDevice();
        openMainMenu();
        refreshParts();
        SpareWithInvRequiredActivity screen = start(SpareWithInvRequiredActivity.class, forTicket(SpareWithInvRequiredActivity.class, "T1003"));
        waitFor(() -> table(screen, 1).length() > 0);
        assertTrue(table(screen, 1), table(screen, 1).startsWith("SR101|Power Electronics|CC-3KVA|Control Card|1|Available|Pune Warehouse|Card burnt|Pending Approval|;SR103|"));
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spinselectsparedelloc)).getCount() == 3);

        click(screen, "Submit");
        assertEquals("Please Select Product Category", toast());
        choose(screen, R.id.spinselectpartcategory, "Battery");
        choose(screen, R.id.spinselectpartname, "SMF Battery"); // fills the codes
        choose(screen, R.id.spinselectpartname, "Select");
        click(screen, "Submit");
        assertEquals("Please select Part Name", toast());
        choose(screen, R.id.spinselectpartname, "SMF Battery");
        click(screen, "Submit");
        assertEquals("Please select or Enter Part Code", toast());
        choose(screen, R.id.spinselectpartcode, "BAT-12V-26AH");
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spinselectpartdesc)).getCount() == 2);
        click(screen, "Submit");
        assertEquals("Please Select Part Description", toast());
        choose(screen, R.id.spinselectpartdesc, "12V 26Ah sealed lead-acid");
        click(screen, "Submit");
        assertEquals("Please Enter Quantity", toast());
        type(screen, R.id.txt_qty, "0");
        click(screen, "Submit");
        assertEquals("Please select Spare Delivery Location", toast());
        choose(screen, R.id.spinselectsparedelloc, "Customer Site");
        type(screen, R.id.txt_spareremark, "Backup dead");
        click(screen, "Submit");
        answer(true);
        waitFor(() -> "Invalid Quantity".equals(toast()));
        assertEquals("0Backup dead", text(screen, R.id.txt_qty) + text(screen, R.id.txt_spareremark));
        assertNull(spare(server, "SR104"));

        type(screen, R.id.txt_qty, "2");
        click(screen, "Submit");
        answer(true);
        waitFor(() -> "Spare Added Successfully".equals(toast()));

        assertEquals("Last Server Reply: Spare Added Successfully", text(screen, R.id.lblServerReply));
        assertTrue(table(screen, 1).endsWith(";SR104|Battery|BAT-12V-26AH|SMF Battery|2|Not Available|Customer Site|Backup dead|Pending Approval|;"));
        assertEquals("", text(screen, R.id.txt_qty) + text(screen, R.id.txt_spareremark));
        assertEquals("12V 26Ah sealed lead-acid", spare(server, "SR104").get("description"));
    }

    @Test
    public void spareRemarkMentioningReplyIsListed() {
        registerDevice();
        openMainMenu();
        refreshParts();
        SpareWithInvRequiredActivity screen = start(SpareWithInvRequiredActivity.class, forTicket(SpareWithInvRequiredActivity.class, "T1003"));
        waitFor(() -> table(screen, 1).length() > 0);
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spinselectsparedelloc)).getCount() == 3);
        choose(screen, R.id.spinselectpartcategory, "Battery");
        choose(screen, R.id.spinselectpartname, "SMF Battery");
        type(screen, R.id.txt_maualpcode, "BAT-12V-40AH");
        type(screen, R.id.txt_qty, "1");
        choose(screen, R.id.spinselectsparedelloc, "Customer Site");
        type(screen, R.id.txt_spareremark, "Reply from site awaited");
        click(screen, "Submit");
        answer(true);
        waitFor(() -> !toast().contains("Fetch"));
        assertEquals("Spare Added Successfully", toast());
        assertTrue(table(screen, 1).endsWith(";SR104|Battery|BAT-12V-40AH|SMF Battery|1|Not Available|Customer Site|Reply from site awaited|Pending Approval|;"));
    }

    @Test
    public void spareListStaysWhenTheServerCannotBeReached() {
        registerDevice();
        openMainMenu();
        refreshParts();
        SpareWithInvRequiredActivity first = start(SpareWithInvRequiredActivity.class, forTicket(SpareWithInvRequiredActivity.class, "T1003"));
        waitFor(() -> table(first, 1).length() > 0);
        prefs().edit().putString("CustUrl", "https://acme.erp.example:444/erp/").commit(); // server out of reach
        SpareWithInvRequiredActivity screen = start(SpareWithInvRequiredActivity.class, forTicket(SpareWithInvRequiredActivity.class, "T1003"));
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spinselectpartcategory)).getCount() > 0); // the list request has ended
        assertTrue(table(screen, 1), table(screen, 1).startsWith("SR101|Power Electronics|CC-3KVA|"));
    }

    @Test
    public void spareRequiredByAssetMake() {
        StubServer server = server();
        registerDevice();
        prefs().edit().putString("Asset_Make", "Yes").commit();
        refreshParts();
        TicketView ticket = new TicketView();
        ticket.setM_strTicketId("T1001");
        ticket.setM_strAssetMake("ACME");
        new SQLConTicketView(app()).open().addRecord(ticket, "ticketview_tv");
        SpareWithInvRequiredAssetmake screen = start(SpareWithInvRequiredAssetmake.class, forTicket(SpareWithInvRequiredAssetmake.class, "T1001"));
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spinselectsparedelloc)).getCount() == 3);
        click(screen, "Submit");
        assertEquals("Please Select Asset Make", toast());
        choose(screen, R.id.spinselectassetmake, "ACME");
        assertEquals(3, ((Spinner) screen.findViewById(R.id.spinselectpartcategory)).getCount());
        choose(screen, R.id.spinselectpartcategory, "Power Electronics");
        choose(screen, R.id.spinselectpartname, "Control Card");
        choose(screen, R.id.spinselectpartcode, "CC-3KVA");
        choose(screen, R.id.spinselectpartdesc, "Control card 3 kVA, refurbished");
        type(screen, R.id.txt_qty, "1");
        choose(screen, R.id.spinselectsparedelloc, "Pune Warehouse");
        click(screen, "Submit");
        answer(true);
        waitFor(() -> "Spare Added Successfully".equals(toast()));

        assertEquals("SR104|Power Electronics|CC-3KVA|Control Card|1|Available|Pune Warehouse||Pending Approval|;", table(screen, 1));
        assertEquals("AM1", spare(server, "SR104").get("assetmake"));
        assertEquals("Control card 3 kVA, refurbished", spare(server, "SR104").get("description"));
    }

    @Test
    public void spareConsumedWithoutInventory() {
        StubServer server = server();
        registerDevice();
        refreshParts();
        SpareWoInvConsumeActivity screen = start(SpareWoInvConsumeActivity.class, forTicket(SpareWoInvConsumeActivity.class, "T1001"));
        click(screen, "Submit");
        assertEquals("Please select Part Name", toast());
        choose(screen, R.id.spinselectpartname, "SMF Battery");
        click(screen, "Submit");
        assertEquals("Please select or enter Part Code", toast());
        choose(screen, R.id.spinselectpartcode, "BAT-12V-7AH");
        click(screen, "Submit");
        assertEquals("Please select Replace Part Code", toast());
        assertEquals(View.GONE, screen.findViewById(R.id.spinselectreplacewithanotherpartcode).getVisibility());
        choose(screen, R.id.spinselectreplacewith, "Replaced with another part code");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.spinselectreplacewithanotherpartcode).getVisibility());
        click(screen, "Submit");
        assertEquals("Please select Replace With Another Part Code", toast());
        choose(screen, R.id.spinselectreplacewithanotherpartcode, "BAT-12V-26AH");
        type(screen, R.id.txt_remark, "Higher capacity fitted");
        click(screen, "Submit");
        answer(true);
        waitFor(() -> "Spare Consumed Successfully".equals(toast()));

        assertTrue(table(screen, 0).matches("SR104\\|BAT-12V-7AH\\|SMF Battery\\|\\d{4}-.*;"));
        assertEquals("BAT-12V-26AH", server.state().find("spare", "kind", "consumed").get("replacedwith"));
        assertEquals(EnggMenuActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void consumeBeforeThePartMastersAsksForAPartName() {
        SpareWoInvConsumeActivity screen = start(SpareWoInvConsumeActivity.class, forTicket(SpareWoInvConsumeActivity.class, "T1001"));
        click(screen, "Submit");
        assertEquals("Please select Part Name", toast());
    }

    @Test
    public void spareRequiredWithoutInventory() {
        StubServer server = server();
        registerDevice();
        refreshParts();
        SpareWoInvRequiredActivity screen = start(SpareWoInvRequiredActivity.class, forTicket(SpareWoInvRequiredActivity.class, "T1001"));
        click(screen, "Submit");
        assertEquals("Please select Part Name", toast());
        choose(screen, R.id.spinselectpartname, "Control Card");
        click(screen, "Submit");
        assertEquals("Please  select Part Code", toast());
        choose(screen, R.id.spinselectpartcode, "CC-3KVA");
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spinselectpartdesc)).getCount() == 3);
        choose(screen, R.id.spinselectpartdesc, "Control card 3 kVA, new");
        click(screen, "Submit");
        assertEquals("Please Enter Quantity", toast());
        type(screen, R.id.txt_qty, "1");
        type(screen, R.id.txt_remark, "Card burnt");
        click(screen, "Submit");
        answer(true);
        waitFor(() -> "Spare Added Successfully".equals(toast()));

        assertTrue(table(screen, 0).matches("SR104\\|CC-3KVA\\|Control Card\\|\\d{4}-[^|]*\\|INC1001\\|Control card 3 kVA, new\\|Card burnt;"));
        assertEquals("Pending Approval", spare(server, "SR104").get("status"));
        assertEquals(EnggMenuActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void spareStatusWithoutInventory() {
        registerDevice();
        SpareWithoutInvActivity screen = start(SpareWithoutInvActivity.class, forTicket(SpareWithoutInvActivity.class, "T1001"));
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spinselectpartcode)).getCount() == 5);
        click(screen, "Submit");
        assertEquals("Please select Spare Status", toast());
        choose(screen, R.id.spinselectsparestatus, "Yes");
        click(screen, "Submit");
        assertEquals("Please select Part Name", toast());
        choose(screen, R.id.spinselectpartname, "Cooling Fan");
        click(screen, "Submit");
        assertEquals("Please select or enter Part Code", toast());
        choose(screen, R.id.spinselectpartcode, "FAN-120");
        click(screen, "Submit");
        waitFor(() -> "Spare Consumed Successfully".equals(toast()));
        assertTrue(table(screen, 1).matches("SR104\\|FAN-120\\|Cooling Fan\\|[^;]*;"));

        choose(screen, R.id.spinselectsparestatus, "Required");
        click(screen, "Submit");
        waitFor(() -> "Spare Added Successfully".equals(toast()));
        assertTrue(table(screen, 1).matches("SR105\\|FAN-120\\|Cooling Fan\\|[^;]*;"));
        assertEquals("Last Server Reply: Spare Added Successfully", text(screen, R.id.lblServerReply));
    }

    @Test
    public void deInstallation() {
        StubServer server = server();
        registerDevice();
        refreshParts();
        DeInstallationSpareActivity screen = start(DeInstallationSpareActivity.class,
                forTicket(DeInstallationSpareActivity.class, "T1001").putExtra("Asset_ID", "P100"));
        waitFor(() -> ((Spinner) screen.findViewById(R.id.spinselectpartcategory)).getCount() == 3);
        click(screen, "Submit");
        assertEquals("Please select Part Name", toast());
        choose(screen, R.id.spinselectpartname, "Cooling Fan");
        click(screen, "Submit");
        assertEquals("Please select  Part Code", toast());
        choose(screen, R.id.spinselectpartcode, "FAN-120");
        click(screen, "Submit");
        assertEquals("Please select  Part Status", toast());
        choose(screen, R.id.spinselectpartstatus, "Faulty");
        click(screen, "Submit");
        assertEquals("Please select Part Type", toast());
        choose(screen, R.id.spinselectparttype, "Non-Consumable");
        click(screen, "Submit");
        assertEquals("Please Enter Serial No", toast());
        type(screen, R.id.txt_serialno, "FN778");
        type(screen, R.id.txt_remark, "Seized bearing");
        choose(screen, R.id.spinselectpartcategory, "Battery");
        click(screen, "Submit");
        answer(true);
        waitFor(() -> toast().startsWith("Spare De-installed"));

        assertEquals("Spare De-installed Successfully, Request ID SR104", prefs().getString("ServerReplyStoreDeinstallation", ""));
        assertEquals("FN778|Faulty|Seized bearing|Non-Consumable|Battery", String.join("|", spare(server, "SR104").get("serialno"),
                spare(server, "SR104").get("partstatus"), spare(server, "SR104").get("remark"),
                spare(server, "SR104").get("parttype"), spare(server, "SR104").get("partcategory")));
        assertEquals(EnggMenuActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
    }

    @Test
    public void pickupMaterialSubTicket() {
        StubServer server = server();
        registerDevice();
        grantPermissions();
        PickupMaterialRequestActivity screen = start(PickupMaterialRequestActivity.class, forTicket(PickupMaterialRequestActivity.class, "T1001"));
        waitFor(() -> query("select count(*) from ticketboqmaster_tbm").equals("3;"));
        click(screen, "Select Items");
        ListView list = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals(3, list.getCount());
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        assertEquals(" Battery rack\n Isolation transformer", text(screen, R.id.txt_hardwarelist));
        type(screen, R.id.txt_description, "Needed for PM visit");
        click(screen, "Submit");
        assertEquals("Location Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        answer(true);
        waitFor(() -> text(screen, R.id.lblServerReply).contains("Sub Ticket"));

        assertEquals("Last Server Reply: Sub Ticket T1001-S1 Created Successfully", text(screen, R.id.lblServerReply));
        assertEquals("B1,B3|Needed for PM visit", server.state().find("subticket", "id", "T1001-S1").get("items")
                + "|" + server.state().find("subticket", "id", "T1001-S1").get("remark"));
    }

    /** Taps the button after cell 9 (edit remark), 10 (approve) or 11 (reject) of an approval row; the screen it opens. */
    static Intent rowButton(TmApprovalViewActivity screen, int row, int afterCell) {
        TableRow r = (TableRow) ((TableLayout) screen.findViewById(R.id.tableLayout1)).getChildAt(row);
        r.getChildAt(2 * afterCell - 8).performClick();
        return nextStarted(screen);
    }

    static TmApprovalViewActivity refreshApprovals() {
        prefs().edit().remove("LastTicketRefresh").commit();
        TmApprovalViewActivity screen = start(TmApprovalViewActivity.class);
        click(screen, "Refresh");
        waitFor(() -> text(screen, R.id.lblLastRefresh).matches("Last Refresh on: \\d{4}-.*"));
        return screen;
    }

    @Test
    public void approvalRefreshTellsOnlyOfAServerThatCannotBeReached() throws Exception {
        server();
        registerDevice();
        grantPermissions();
        waitFor(() -> ShadowToast.showedToast("Successfully Registered"));
        int shown = ShadowToast.shownToastCount();
        TmApprovalViewActivity list = refreshApprovals();
        assertEquals(shown, ShadowToast.shownToastCount());
        StubServer.start().stop();
        click(list, "Refresh");
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Error Connecting Server, Check internet connection", toast());
    }

    @Test
    public void spareApprovals() {
        StubServer server = server();
        registerDevice();
        grantPermissions();
        TmApprovalViewActivity list = refreshApprovals();
        assertTrue(table(list, 1), table(list, 1).matches("SR101\\|INC1003\\|Ravi Kumar\\|CC-3KVA\\|Control Card\\|[^|]+\\|1\\|P102\\|[^|]+\\|Card burnt\\|T1003\\|Pune Warehouse;"
                + "SR102\\|INC2001\\|Asha Menon\\|FAN-120\\|[^;]*;"));

        Intent edit = rowButton(list, 1, 9);
        assertEquals("Card burnt", edit.getStringExtra("Remark"));
        UpdateRemarkActivity remark = start(UpdateRemarkActivity.class, edit);
        shadowOf(remark).setCurrentFocus(remark.findViewById(R.id.txt_remark)); // the tap that starts typing
        type(remark, R.id.txt_remark, "Card burnt, send today");
        click(remark, "Update Remark");
        answer(true);
        waitFor(() -> "Remark Updated Successfully".equals(toast()));
        assertEquals(TmApprovalViewActivity.class.getName(), nextStarted(remark).getComponent().getClassName());
        list = refreshApprovals();
        assertTrue(table(list, 1).contains("|Card burnt, send today|T1003|"));

        ApproveSpareActivity approve = start(ApproveSpareActivity.class, rowButton(list, 1, 10));
        waitFor(() -> text(approve, R.id.lblLastRefresh).contains("Approved"));
        assertEquals("Spare SR101 Approved Successfully", text(approve, R.id.lblLastRefresh));
        assertEquals("Approved", spare(server, "SR101").get("status"));

        list = refreshApprovals();
        assertTrue(table(list, 1).startsWith("SR102|"));
        RejectSpareActivity reject = start(RejectSpareActivity.class, rowButton(list, 1, 11));
        assertEquals("Spare ID: SR102", text(reject, R.id.lblspareid));
        click(reject, "Submit");
        assertEquals("Please enter Reason", toast());
        type(reject, R.id.txt_remark, "Fan is under warranty");
        click(reject, "Submit");
        answer(true);
        waitFor(() -> toast().contains("Rejected"));
        assertEquals("Spare SR102 Rejected Successfully", prefs().getString("ServerReplyStoreSpareReject", ""));
        assertEquals("Rejected|Fan is under warranty", spare(server, "SR102").get("status") + "|" + spare(server, "SR102").get("rejectreason"));
        assertEquals(TmApprovalViewActivity.class.getName(), nextStarted(reject).getComponent().getClassName());
        assertEquals("", table(refreshApprovals(), 1));
    }

    @Test
    public void outdatedAppIsToldToUpdate() {
        server();
        start(MainNewActivity.class);
        grantPermissions();
        prefs().edit().putString("Appver", "1.9").commit();
        PickupMaterialRequestActivity screen = start(PickupMaterialRequestActivity.class, forTicket(PickupMaterialRequestActivity.class, "T1001"));
        click(screen, "Submit");
        answer(true);
        waitFor(() -> text(screen, R.id.lblServerReply).endsWith("UpdateApp"));
        assertEquals("Please Update Application", toast());
        assertEquals("UnRegistered", prefs().getString("RegisterStatus", ""));
    }
}
