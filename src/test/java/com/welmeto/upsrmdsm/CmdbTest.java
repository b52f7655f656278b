package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;


/** The spare stock screens (CMDB): stock menu, stock view, item details and actions, send log. */
@RunWith(RobolectricTestRunner.class)
public class CmdbTest {

    @Test
    public void stockMenuOpensEachScreen() {
        CMDBMenuActivity menu = start(CMDBMenuActivity.class);
        click(menu, "View Stock");
        Intent stock = nextStarted(menu);
        assertEquals(CMDBViewStockNewActivity.class.getName(), stock.getComponent().getClassName());
        assertEquals("N", stock.getStringExtra("flag"));
        assertEquals("", stock.getStringExtra("Ticket_ID"));
        String[][] buttons = {{"Send Part", CMDBSendActivity.class.getName()},
                {"Send Log", CMDBViewSendLogActivity.class.getName()},
                {"Part Names", RefreshPartNameActivity.class.getName()}, {"Settings", SettingActivity.class.getName()}};
        for (String[] b : buttons) {
            click(menu, b[0]);
            assertEquals(b[1], nextStarted(menu).getComponent().getClassName());
        }
        start(SettingActivity.class, new Intent(app(), SettingActivity.class));
    }

    @Test
    public void stockViewRefreshesPagesAndOpensAnItemForTheOpenTicket() {
        registerDevice();
        CMDBViewStockNewActivity screen = view(intent(CMDBViewStockNewActivity.class, "Ticket_ID", "T1001",
                "Inc_Type", "Breakdown", "flag", "Y"));
        assertEquals("Last Refresh on: " + prefs().getString("LastCMDBViewRefresh", "?"), text(screen, R.id.lblLastRefresh));
        assertEquals(21, stockRows().size());
        List<String> page = spareReqIds(screen);
        assertEquals(20, page.size());
        assertEquals("SR1001", page.get(0));
        assertNotNull(viewWithText(screen.findViewById(R.id.a), "CC-3KVA"));
        click(screen, "\u2192");
        assertEquals(List.of("SR1021"), spareReqIds(screen));
        click(screen, "\u2190");
        assertEquals(page, spareReqIds(screen));

        Intent details = open(screen, "SR1002");
        assertEquals(CMDBStockDetailsViewActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("TX1002", details.getStringExtra("Transact_ID"));
        assertEquals("T1001", details.getStringExtra("Ticket_ID"));
        assertEquals("T1002", details.getStringExtra("IntendedTicket_ID"));
        assertEquals("Y", details.getStringExtra("flag"));
        assertEquals("UPS", details.getStringExtra("Product_Classification"));
    }

    @Test
    public void oldStockViewListsTheSameStockAsAPlainTable() {
        registerDevice();
        CMDBViewStockActivity screen = start(CMDBViewStockActivity.class, intent(CMDBViewStockActivity.class,
                "Ticket_ID", "", "Inc_Type", "", "flag", "N"));
        click(screen, "Refresh");
        waitFor(() -> !prefs().getString("LastCMDBViewRefresh", "").isEmpty());
        TableLayout table = screen.findViewById(R.id.tableLayout1);
        assertEquals(22, table.getChildCount());
        TableRow row = (TableRow) table.getChildAt(2);
        assertEquals("TX1002", ((TextView) row.getChildAt(1)).getText().toString());
        row.performClick();
        Intent menu = nextStarted(screen);
        assertEquals(CMDBItemMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("UPS", menu.getStringExtra("Product_Classification"));
        assertEquals("Control Card", menu.getStringExtra("Part_Name"));
    }

    @Test
    public void itemDetailsShowTheRowAndItsMenuOffersTheItemsActions() {
        registerDevice();
        CMDBViewStockNewActivity stock = view(intent(CMDBViewStockNewActivity.class, "Ticket_ID", "", "Inc_Type", "", "flag", "N"));
        CMDBStockDetailsViewActivity details = start(CMDBStockDetailsViewActivity.class, open(stock, "SR1002"));
        assertEquals("TRANSACTION ID:TX1002", text(details, R.id.lblTicketID));
        assertEquals("Control Card", text(details, R.id.lblparam4));
        assertEquals("CC2001", text(details, R.id.lblparam5));
        assertEquals("Good", text(details, R.id.lblparam7));
        assertEquals("Stock", text(details, R.id.lblparam8));
        assertEquals("Pune Warehouse", text(details, R.id.lblparam9));
        assertEquals("CC-3KVA", text(details, R.id.lblparam20));
        assertEquals("UPS", text(details, R.id.lblparam23));

        click(details, "Item Actions");
        CMDBItemMenuActivity menu = start(CMDBItemMenuActivity.class, nextStarted(details));
        assertEquals("Transaction ID: TX1002", text(menu, R.id.lblTransactionID));
        assertEquals(List.of("Transfer Item", "Replace Item"), actions(menu));
        click(menu, "Replace Item");
        Intent replace = nextStarted(menu);
        assertEquals(CMDBItemReplaceActivity.class.getName(), replace.getComponent().getClassName());
        assertEquals("UPS", replace.getStringExtra("Product_Classification"));
        assertEquals("Control Card", replace.getStringExtra("Part_Name"));
    }

    @Test
    public void itemMenuOffersOnlyWhatTheItemsTypeAndStatusAllow() {
        String[][] cases = {{"In Transit", "Consumable", "Good", "Item Received,Reject Item"},
                {"Stock", "Consumable", "Good", "Transfer Item,Consume Item"},
                {"Stock", "Non-Consumable", "Faulty", "Transfer Item"},
                {"Stock", "Consumable", "Consumed", ""}};
        for (String[] c : cases) {
            CMDBItemMenuActivity menu = start(CMDBItemMenuActivity.class, intent(CMDBItemMenuActivity.class,
                    "Transact_ID", "TX1", "Transaction_Type", c[0], "Part_Type", c[1], "Status", c[2], "Inc_Type", ""));
            assertEquals(c[0] + " " + c[2], c[3], String.join(",", actions(menu)));
        }
        // from the engineer's activity sheet, which passes the transaction id only
        CMDBItemMenuActivity sheet = start(CMDBItemMenuActivity.class, intent(CMDBItemMenuActivity.class, "Transact_ID", "TX1001"));
        assertEquals("Transaction ID: TX1001", text(sheet, R.id.lblTransactionID));
        assertEquals(List.of(), actions(sheet));

        CMDBItemMenuActivity install = start(CMDBItemMenuActivity.class, intent(CMDBItemMenuActivity.class,
                "Transact_ID", "TX1002", "Transaction_Type", "Stock", "Part_Type", "Non-Consumable", "Status", "Good",
                "Inc_Type", "New Installation"));
        click(install, "Replace Item");
        assertNull(nextStarted(install));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You can't replace item  for installation call", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void sendANewPartToAnotherEngineer() {
        registerDevice();
        CMDBSendActivity send = start(CMDBSendActivity.class);
        waitForMasters(send, R.id.spinPart, R.id.spinEngineerName, R.id.spinLocation, R.id.spinCourierName,
                R.id.spinCouriermedium, R.id.spinPartStatus);
        select(send, R.id.spinPart, "Control Card (CC-3KVA)");
        type(send, R.id.txt_PartSerialNo, "CC9001");
        type(send, R.id.txt_TicketNo, "T1003");
        select(send, R.id.spinPartStatus, "Faulty");
        select(send, R.id.spinSendTo, "Engineer");
        assertEquals(View.VISIBLE, send.findViewById(R.id.spinEngineerName).getVisibility());
        assertEquals(View.GONE, send.findViewById(R.id.spinLocation).getVisibility());
        select(send, R.id.spinEngineerName, "Asha Menon");
        select(send, R.id.spinCourierName, "Swift Express");
        type(send, R.id.txt_CourierReferenceNo, "SW5511");
        click(send, "Send Part");
        yes();
        waitFor(() -> !prefs().getString("ServerReplyStoreCMDBSend", "").isEmpty());
        assertEquals("Part sent to Asha Menon, Transaction ID TX3002", ShadowToast.getTextOfLatestToast());
        assertEquals("Last Server Reply: Part sent to Asha Menon, Transaction ID TX3002", text(send, R.id.lblServerReply));
        assertFalse(send.isFinishing());
        Map<String, String> item = state().find("cmdbitem", "TransactID", "TX3002");
        assertEquals("E2 In Transit Faulty P03 T1003 Swift Express SW5511", item.get("holder") + " " + item.get("TransactionType")
                + " " + item.get("Status") + " " + item.get("PartID") + " " + item.get("TicketID") + " "
                + item.get("CourierName") + " " + item.get("CourierReferenceNo"));
    }

    @Test
    public void sendChecksEachChoiceInTurn() {
        registerDevice();
        CMDBSendActivity send = start(CMDBSendActivity.class);
        waitForMasters(send, R.id.spinPart, R.id.spinEngineerName, R.id.spinLocation, R.id.spinPartStatus);
        String[] expected = {"Please Select Part", "Please Enter Part Serial No.", "Please Select Part Status",
                "Please Select Send To", "Please Select Location"};
        Runnable[] fixes = {() -> select(send, R.id.spinPart, "Fuse 10A (FUS-10)"),
                () -> type(send, R.id.txt_PartSerialNo, "FUS1"), () -> select(send, R.id.spinPartStatus, "Good"),
                () -> select(send, R.id.spinSendTo, "Location"), () -> select(send, R.id.spinSendTo, "Engineer")};
        for (int i = 0; i < expected.length; i++) {
            click(send, "Send Part");
            assertEquals(expected[i], ShadowToast.getTextOfLatestToast());
            fixes[i].run();
        }
        click(send, "Send Part");
        assertEquals("Please Select Engineer", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void transferSendsTheItemToAWarehouseAndReturnsToTheStock() {
        registerDevice();
        CMDBSendActivity send = start(CMDBSendActivity.class, intent(CMDBSendActivity.class, "Item_Action", "Transfer",
                "Transact_ID", "TX1003", "PartSerial_No", "FAN3001", "Ticket_ID", "", "Inc_Type", "", "flag", "N"));
        assertEquals("Transaction ID: TX1003", text(send, R.id.lblTransactionID));
        assertEquals(View.GONE, send.findViewById(R.id.spinPart).getVisibility());
        waitForMasters(send, R.id.spinLocation, R.id.spinPartStatus);
        select(send, R.id.spinPartStatus, "Faulty");
        select(send, R.id.spinSendTo, "Location");
        select(send, R.id.spinLocation, "Nashik Warehouse");
        click(send, "Send Part");
        yes();
        waitFor(send::isFinishing);
        assertEquals("Part sent to Nashik Warehouse, Transaction ID TX3002", ShadowToast.getTextOfLatestToast());
        assertFalse(nextView(send).stream().anyMatch(r -> r.startsWith("TX1003 ") || r.startsWith("TX3002 ")));
        assertEquals("WH-NSK", state().find("cmdbitem", "SpareReqID", "SR1003").get("holder"));
    }

    @Test
    public void consumeTakesTheItemOutOfStockOnTheTicket() {
        registerDevice();
        CMDBItemConsumeActivity consume = start(CMDBItemConsumeActivity.class, intent(CMDBItemConsumeActivity.class,
                "Item_Action", "Consume", "Transact_ID", "TX1001", "Ticket_ID", "", "IntendedTicket_ID", "T1001",
                "flag", "N", "Inc_Type", ""));
        assertEquals("Intended Ticket ID: T1001", text(consume, R.id.lblIntebdedTicketID));
        assertEquals(View.GONE, consume.findViewById(R.id.lblintendorTransactionID).getVisibility());
        click(consume, "Consume Item");
        assertEquals("Please enter proper Ticket ID", ShadowToast.getTextOfLatestToast());
        type(consume, R.id.txt_TicketID, "T1001");
        type(consume, R.id.txt_PartReceivedRemark, "Fitted in battery bank");
        click(consume, "Consume Item");
        yes();
        waitFor(consume::isFinishing);
        assertEquals("Item TX1001 consumed on ticket T1001", prefs().getString("ServerReplyStoreCMDBItemConsumed", ""));
        assertFalse(nextView(consume).stream().anyMatch(r -> r.startsWith("TX1001 ")));
        assertEquals("Consumed", state().find("cmdbitem", "TransactID", "TX1001").get("TransactionType"));
    }

    @Test
    public void replaceWithAnotherPartCodeBringsTheRemovedPartIntoStock() {
        registerDevice();
        CMDBItemReplaceActivity replace = start(CMDBItemReplaceActivity.class, replaceOfTX1002());
        assertEquals("Ticket No:T1002", text(replace, R.id.lblTicketNo));
        waitForMasters(replace, R.id.spinPart, R.id.spinPartStatus);
        click(replace, "Replace Item");
        assertEquals("Please Select Replacement Type", ShadowToast.getTextOfLatestToast());
        select(replace, R.id.spinReplacementType, "Replace with Another Part Code");
        assertEquals(View.VISIBLE, replace.findViewById(R.id.spinPart).getVisibility());
        Spinner parts = replace.findViewById(R.id.spinPart);
        assertEquals(3, parts.getAdapter().getCount());
        select(replace, R.id.spinPart, "CC-3KVA-R2");
        type(replace, R.id.txt_PartSerialNo, "CC1999");
        select(replace, R.id.spinPartStatus, "Faulty");
        click(replace, "Replace Item");
        yes();
        waitFor(replace::isFinishing);
        assertEquals("Item TX1002 replaced on ticket T1002, removed part in stock as TX3002",
                prefs().getString("ServerReplyStoreCMDBItemReplace", ""));
        List<String> stock = nextView(replace);
        assertTrue(stock.contains("TX3002 Stock Faulty"));
        assertFalse(stock.stream().anyMatch(r -> r.startsWith("TX1002 ")));
        assertEquals("P04", state().find("cmdbitem", "TransactID", "TX3002").get("PartID"));
    }

    @Test
    public void replaceAsksForThePartStatusWhenTheStatusesCouldNotBeFetched() {
        registerDevice();
        server().stop();
        CMDBItemReplaceActivity replace = start(CMDBItemReplaceActivity.class, replaceOfTX1002());
        select(replace, R.id.spinReplacementType, "Replace with Same Part Code");
        type(replace, R.id.txt_PartSerialNo, "CC1999");
        click(replace, "Replace Item");
        assertEquals("Please Select Part Status", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void replaceThatCannotReachTheServerSaysSo() {
        registerDevice();
        CMDBItemReplaceActivity replace = start(CMDBItemReplaceActivity.class, replaceOfTX1002());
        waitForMasters(replace, R.id.spinPart, R.id.spinPartStatus);
        select(replace, R.id.spinReplacementType, "Replace with Same Part Code");
        type(replace, R.id.txt_PartSerialNo, "CC1999");
        select(replace, R.id.spinPartStatus, "Faulty");
        server().stop();
        click(replace, "Replace Item");
        yes();
        waitFor(replace::isFinishing);
        assertEquals("Error Connecting Server, Check internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs().getString("ServerReplyStoreCMDBItemReplace", "?"));
    }

    @Test
    public void receiptTakesAnItemInTransitIntoStock() {
        registerDevice();
        CMDBReceiptMainActivity receipt = start(CMDBReceiptMainActivity.class, intent(CMDBReceiptMainActivity.class,
                "Item_Action", "Receipt", "Transact_ID", "TX1004", "Ticket_ID", "", "Inc_Type", "", "flag", "N"));
        assertEquals("Transaction ID: TX1004", text(receipt, R.id.lblTransactionID));
        click(receipt, "Confirm Receipt");
        yes();
        waitFor(receipt::isFinishing);
        assertEquals("Item TX1004 received into your stock", ShadowToast.getTextOfLatestToast());
        assertTrue(nextView(receipt).contains("TX1004 Stock Good"));
    }

    @Test
    public void rejectSendsAReceivedItemBackToItsSender() {
        registerDevice();
        CMDBRejectMainActivity reject = start(CMDBRejectMainActivity.class, intent(CMDBRejectMainActivity.class,
                "Item_Action", "Reject", "Transact_ID", "TX1005", "Ticket_ID", "", "Inc_Type", "", "flag", "N"));
        click(reject, "Reject Item");
        assertEquals("Please Select Stock Arrival Status", ShadowToast.getTextOfLatestToast());
        select(reject, R.id.spinSelectStockArrivalStatus, "Received");
        type(reject, R.id.txt_PartReceivedRemark, "Wrong revision");
        click(reject, "Reject Item");
        yes();
        waitFor(reject::isFinishing);
        assertEquals("Item TX1005 rejected and sent back to Asha Menon as TX3002", ShadowToast.getTextOfLatestToast());
        assertFalse(nextView(reject).stream().anyMatch(r -> r.startsWith("TX1005 ") || r.startsWith("TX3002 ")));
        Map<String, String> item = state().find("cmdbitem", "TransactID", "TX3002");
        assertEquals("E2 In Transit Wrong revision", item.get("holder") + " " + item.get("TransactionType") + " " + item.get("PartRemarks"));
    }

    @Test
    public void sendLogListsTheEngineersTransactions() {
        registerDevice();
        CMDBViewSendLogActivity log = start(CMDBViewSendLogActivity.class);
        TableLayout table = log.findViewById(R.id.tableLayout1);
        assertEquals(1, table.getChildCount());
        click(log, "Refresh");
        waitFor(() -> table.getChildCount() > 1);
        assertEquals(2, table.getChildCount());
        TableRow row = (TableRow) table.getChildAt(1);
        assertEquals("TX0901", ((TextView) row.getChildAt(1)).getText().toString());
        assertEquals("In Transit", ((TextView) row.getChildAt(9)).getText().toString());
        assertEquals("Pune Warehouse", ((TextView) row.getChildAt(11)).getText().toString());
    }

    // ---- helpers ----

    static Intent intent(Class<?> screen, String... extras) {
        Intent i = new Intent(app(), screen);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    /** Opens the stock view and waits for its refresh from the stand-in. */
    static Intent replaceOfTX1002() {
        return intent(CMDBItemReplaceActivity.class,
                "Item_Action", "Replace", "Transact_ID", "TX1002", "Ticket_ID", "T1002", "IntendedTicket_ID", "T1002",
                "flag", "Y", "Product_Classification", "UPS", "Part_Name", "Control Card", "Inc_Type", "Breakdown");
    }

    static CMDBViewStockNewActivity view(Intent intent) {
        CMDBViewStockNewActivity screen = start(CMDBViewStockNewActivity.class, intent);
        Dialog wait = ShadowDialog.getLatestDialog();
        waitFor(() -> !wait.isShowing());
        return screen;
    }

    /** Opens the stock view a transaction screen went back to, and returns the stock it shows. */
    static List<String> nextView(Activity from) {
        Intent next = nextStarted(from);
        assertEquals(CMDBViewStockNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        view(next);
        return stockRows();
    }

    /** Taps a row's Spare Req ID and returns the screen it starts. */
    static Intent open(Activity stock, String spareReqId) {
        viewWithText(stock.findViewById(R.id.a), "     " + spareReqId).performClick();
        return nextStarted(stock);
    }

    /** The stock table's Spare Req ID cells on the page shown (the underlined, indented ones). */
    static List<String> spareReqIds(Activity screen) {
        List<String> ids = new ArrayList<>();
        collect(screen.findViewById(R.id.a), ids);
        return ids;
    }

    private static void collect(View v, List<String> ids) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith("     ")) {
            ids.add(((TextView) v).getText().toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), ids);
        }
    }

    /** The labels of the item menu's visible actions. */
    static List<String> actions(Activity menu) {
        List<String> shown = new ArrayList<>();
        for (int id : new int[] {R.id.butItemReceived, R.id.butItemReject, R.id.butTransferItem, R.id.butReplaceItem,
                R.id.butConsumeItem}) {
            TextView b = menu.findViewById(id);
            if (b.getVisibility() == View.VISIBLE) shown.add(b.getText().toString());
        }
        return shown;
    }

    /** The cached stock: transaction id, transaction type and status of each row. */
    static List<String> stockRows() {
        SQLConCMDB db = new SQLConCMDB(app()).open();
        Cursor c = db.readEntry("cmdbmaster_cm");
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < c.getCount(); i++, c.moveToNext()) {
            rows.add(c.getString(1) + " " + c.getString(9) + " " + c.getString(8));
        }
        return rows;
    }

    static void waitForMasters(Activity screen, int... spinners) {
        waitFor(() -> {
            for (int id : spinners) {
                SpinnerAdapter a = ((Spinner) screen.findViewById(id)).getAdapter();
                if (a == null || a.getCount() < 2) return false;
            }
            return true;
        });
    }

    /** Picks the entry shown as text, as a user does, and lets the spinner report it. */
    static void select(Activity screen, int id, String text) {
        Spinner spinner = screen.findViewById(id);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            if (text.equals(spinner.getAdapter().getItem(i).toString())) {
                spinner.setSelection(i);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                return;
            }
        }
        fail("no entry " + text);
    }

    /** The stand-in's data as the requests left it (server() would reload the seed). */

    static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}
