package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Map;


/** Claims: the claim menu, my claims, bill upload, ticket and periodic claims, approval, auto-claims. */
@RunWith(RobolectricTestRunner.class)
public class ClaimsTest {

    @Test
    public void claimMenuOpensEachScreen() {
        ClaimMgmtMenuActivity menu = start(ClaimMgmtMenuActivity.class);
        Object[][] buttons = {{"My Claims", ClaimMyViewMainWithFreezedHeaderActivity.class},
                {"Claim Approvals", ClaimApprovalViewActivity.class}, {"Periodic Claim", ClaimExpensePeriodicActivity.class},
                {"Auto Claim Sheet", AutoClaimSheetActivity.class}};
        for (Object[] b : buttons) {
            click(menu, (String) b[0]);
            assertEquals(((Class<?>) b[1]).getName(), nextStarted(menu).getComponent().getClassName());
        }
    }

    @Test
    public void myClaimsRefreshShowsTheEngineersClaimsAndARowOpensTheBillUpload() {
        registerDevice();
        ClaimMyViewMainWithFreezedHeaderActivity screen = refreshedMyClaims();
        View root = screen.findViewById(R.id.a);
        assertNotNull(viewWithText(root, "CL1002"));
        assertNotNull(viewWithText(root, "Mobile Bill"));
        assertNull(viewWithText(root, "CL2001"));
        row(root, "CL1001").performClick();
        Intent upload = nextStarted(screen);
        assertEquals(ClaimFileUploadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals("CL1001", upload.getStringExtra("Claim_ID"));

        // the older list shows the stored claims, and its own refresh keeps the panel id in its column
        ClaimMyViewMainActivity older = start(ClaimMyViewMainActivity.class);
        TableLayout table = older.findViewById(R.id.tableLayout1);
        assertEquals(3, table.getChildCount());
        click(older, "Refresh");
        waitFor(() -> table.getChildCount() == 3);
        assertEquals("P100", cell(row(table, "CL1001"), 2));
        assertFalse(start(ClaimManagementActivity.class).isFinishing());

        server().stop();
        ClaimMyViewMainActivity offline = start(ClaimMyViewMainActivity.class);
        click(offline, "Refresh");
        waitFor(() -> "Error Connecting Server, Check internet connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void billDownloadOpensTheDownloadsOnceDone() {
        registerDevice();
        ClaimMyViewMainWithFreezedHeaderActivity screen = refreshedMyClaims();
        ViewGroup rightRow = row(screen.findViewById(R.id.a), "MB-0042");
        rightRow.getChildAt(15).performClick();
        DownloadManager dm = (DownloadManager) screen.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals("https://acme.erp.example/erp//ReceivedAttachment/CL1002.jpg",
                shadowOf(request).getUri().toString());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        screen.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, nextStarted(screen).getAction());
    }

    @Test
    public void claimListsIgnoreADownloadTheyDidNotStartAndLetGoOfTheirReceiverWhenClosed() {
        registerDevice();
        for (Class<? extends Activity> screen : Arrays.asList(ClaimApprovalViewActivity.class,
                ClaimMyViewMainActivity.class, ClaimMyViewMainWithFreezedHeaderActivity.class)) {
            ActivityController<? extends Activity> list = Robolectric.buildActivity(screen).setup();
            list.get().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            shadowOf(Looper.getMainLooper()).idle();
            list.pause().stop().destroy();
        }
        assertTrue(shadowOf(app()).getReceiversForIntent(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)).isEmpty());
    }

    @Test
    public void billUploadSendsThePhotoWithTheClaim() throws Exception {
        registerDevice();
        ClaimFileUploadActivity screen = start(ClaimFileUploadActivity.class,
                new Intent(app(), ClaimFileUploadActivity.class).putExtra("Claim_ID", "CL1001"));
        assertEquals("Claim ID: CL1001", text(screen, R.id.lbltktid));
        click(screen, "Take Photo");
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoIntentV3Activity.class.getName(), camera.getComponent().getClassName());
        File photo = new File(screen.getFilesDir(), "IMG_1.jpg");
        byte[] jpeg = Base64.getDecoder().decode(claim("CL1002").get("bill"));
        Files.write(photo.toPath(), jpeg);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("File_Path", photo.getPath()));
        assertEquals("File/Picture Name: IMG_1.jpg", text(screen, R.id.lblfilename));

        click(screen, "Upload Bill");
        waitFor(() -> !text(screen, R.id.lblServerReply).equals("Last Server Reply: "));
        assertEquals("Last Server Reply: File Uploaded Successfully", text(screen, R.id.lblServerReply));
        assertEquals("File Uploaded Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("CL1001.jpg", claim("CL1001").get("BillFilePath"));
        assertArrayEquals(jpeg, Base64.getDecoder().decode(claim("CL1001").get("bill")));
    }

    @Test
    public void billFromAProviderWithoutAFilePathIsRefusedOnUpload() {
        registerDevice();
        ClaimFileUploadActivity screen = start(ClaimFileUploadActivity.class,
                new Intent(app(), ClaimFileUploadActivity.class).putExtra("Claim_ID", "CL1001"));
        click(screen, "Browse Image");
        Intent browse = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(browse, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://com.example.docs/document/7")));
        assertEquals("File/Picture Size: 0kb", text(screen, R.id.lblfilesize));
        click(screen, "Upload Bill");
        waitFor(() -> !text(screen, R.id.lblServerReply).equals("Last Server Reply: "));
        assertTrue(text(screen, R.id.lblServerReply).startsWith("Last Server Reply: Error Connecting Server:"));
        assertEquals("", claim("CL1001").get("BillFilePath"));
    }

    @Test
    public void ticketExpenseClaimIsCheckedConfirmedAndSent() {
        registerDevice();
        ClaimExpenseNewActivity screen = start(ClaimExpenseNewActivity.class, new Intent(app(), ClaimExpenseNewActivity.class)
                .putExtra("Ticket_ID", "T1001").putExtra("conveyance", "No"));
        Spinner types = screen.findViewById(R.id.spinSelectExpenseType);
        waitFor(() -> types.getCount() == 4);
        submitExpecting(screen, "Please select Expense Type");
        select(types, "Food");
        submitExpecting(screen, "Please Enter Bill No");
        type(screen, R.id.txt_BillNo, "F-901");
        submitExpecting(screen, "Please Enter Bill Amount");
        type(screen, R.id.txt_BillAmt, "320");
        ((DatePicker) screen.findViewById(R.id.dpBillDate)).updateDate(2024, 2, 5);
        click(screen, "Submit");
        confirm(AlertDialog.BUTTON_POSITIVE);

        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = nextStarted(screen);
        assertEquals(EnggMenuActivity.class.getName(), next.getComponent().getClassName());
        Map<String, String> claim = lastClaim();
        assertEquals("Claim " + claim.get("ClaimID") + " Submitted Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("T1001 INC1001 P100 Food F-901 320 2024-03-05 E1 E2 Pending", String.join(" ", claim.get("TID"),
                claim.get("IncID"), claim.get("SiteID"), claim.get("ExpenseType"), claim.get("BillNo"), claim.get("BillAmt"),
                claim.get("BillDate"), claim.get("engineer"), claim.get("approver"), claim.get("state")));
    }

    @Test
    public void conveyanceClaimFromTechCloseReturnsThereWithTheTicket() {
        registerDevice();
        ClaimExpenseNewActivity screen = start(ClaimExpenseNewActivity.class,
                new Intent(app(), ClaimExpenseNewActivity.class).putExtra("Ticket_ID", "T1002"));
        Spinner types = screen.findViewById(R.id.spinSelectExpenseType);
        waitFor(() -> types.getCount() == 4);
        select(types, "Local Conveyance");
        type(screen, R.id.txt_BillNo, "C-1");
        type(screen, R.id.txt_BillAmt, "90");
        click(screen, "Submit");
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Sending cancelled", ShadowToast.getTextOfLatestToast());
        click(screen, "Submit");
        confirm(AlertDialog.BUTTON_POSITIVE);

        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = nextStarted(screen);
        assertEquals(TCSubmitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("T1002", next.getStringExtra("Ticket_ID"));
        assertEquals("Success With Conveyance", ShadowToast.getTextOfLatestToast());
        assertEquals("T1002", lastClaim().get("TID"));
    }

    @Test
    public void periodicClaimSendsThePeriodAndNeedsATicketForATicketType() {
        registerDevice();
        ClaimExpensePeriodicActivity screen = start(ClaimExpensePeriodicActivity.class);
        Spinner types = screen.findViewById(R.id.spinSelectExpenseType);
        waitFor(() -> types.getCount() == 6);
        type(screen, R.id.txt_BillNo, "MB-77");
        type(screen, R.id.txt_BillAmt, "499");
        select(types, "Lodging");
        submitExpecting(screen, "Please Enter Ticket ID");
        select(types, "Mobile Bill");
        ((DatePicker) screen.findViewById(R.id.dp_BillPeriodFrom)).updateDate(2024, 0, 1);
        ((DatePicker) screen.findViewById(R.id.dp_BillPeriodTo)).updateDate(2024, 0, 31);
        click(screen, "Submit");
        confirm(AlertDialog.BUTTON_POSITIVE);

        waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("Claim CL"));
        Map<String, String> claim = lastClaim();
        assertEquals("Mobile Bill MB-77 499 2024-01-01 2024-01-31", String.join(" ", claim.get("ExpenseType"),
                claim.get("BillNo"), claim.get("BillAmt"), claim.get("FromBillDate"), claim.get("ToBillDate")));
        assertEquals("", claim.get("TID"));
    }

    @Test
    public void approverListsPendingClaimsAndApprovesOne() {
        registerDevice();
        ClaimApprovalViewActivity list = start(ClaimApprovalViewActivity.class);
        TableLayout table = list.findViewById(R.id.tableLayout1);
        click(list, "Refresh");
        waitFor(() -> table.getChildCount() > 1);
        assertEquals(3, table.getChildCount());
        assertNull(viewWithText(table, "CL2003"));
        assertEquals("P200", cell(row(table, "CL2001"), 2));
        row(table, "CL2001").performClick();
        Intent open = nextStarted(list);
        assertEquals("CL2001", open.getStringExtra("Claim_ID"));

        ClaimApproveSingleViewActivityActivity screen = approval(open);
        assertEquals("Claim ID: CL2001", text(screen, R.id.lblclaimid));
        type(screen, R.id.txt_comment, "Fine");
        click(screen, "Approve");
        confirm(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> text(screen, R.id.lblServerReply).endsWith("Successfully"));
        assertEquals("Last Server Reply: Claim Approved Successfully", text(screen, R.id.lblServerReply));
        assertEquals("Approved Fine", claim("CL2001").get("state") + " " + claim("CL2001").get("AppRejComments"));
    }

    @Test
    public void approvalShowsTheErrorNotTheEarlierReplyWhenTheServerIsDown() {
        registerDevice();
        ClaimApproveSingleViewActivityActivity screen = approval(
                new Intent(app(), ClaimApproveSingleViewActivityActivity.class).putExtra("Claim_ID", "CL2001"));
        click(screen, "Approve");
        confirm(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> "Claim Approved Successfully".equals(ShadowToast.getTextOfLatestToast()));
        server().stop();
        int shown = ShadowToast.shownToastCount();
        click(screen, "Reject");
        confirm(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Error Contacting Server", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void approvalRefusesAMissingIdACancelAndADecidedClaim() {
        registerDevice();
        ClaimApproveSingleViewActivityActivity none = approval(new Intent(app(), ClaimApproveSingleViewActivityActivity.class));
        click(none, "Reject");
        assertEquals("Please enter proper Claim ID", ShadowToast.getTextOfLatestToast());
        ClaimFileUploadActivity upload = start(ClaimFileUploadActivity.class);
        click(upload, "Upload Bill");
        assertEquals("Please enter proper Ticket ID", ShadowToast.getTextOfLatestToast());

        ClaimApproveSingleViewActivityActivity screen = approval(
                new Intent(app(), ClaimApproveSingleViewActivityActivity.class).putExtra("Claim_ID", "CL2002"));
        click(screen, "Reject");
        confirm(AlertDialog.BUTTON_NEGATIVE);
        assertEquals("Reject sending cancelled", ShadowToast.getTextOfLatestToast());
        assertEquals("Pending", claim("CL2002").get("state"));

        ClaimApproveSingleViewActivityActivity decided = approval(
                new Intent(app(), ClaimApproveSingleViewActivityActivity.class).putExtra("Claim_ID", "CL2003"));
        click(decided, "Approve");
        confirm(AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> text(decided, R.id.lblServerReply).contains("Claim"));
        assertEquals("Last Server Reply: Claim Already Rejected", text(decided, R.id.lblServerReply));
        assertEquals("Rejected", claim("CL2003").get("state"));
    }

    @Test
    public void autoClaimWithoutStoredModesAsksForOne() {
        registerDevice();
        AutoclaimsingleViewActivity screen = start(AutoclaimsingleViewActivity.class, new Intent(app(),
                AutoclaimsingleViewActivity.class).putExtra("Distance", "12.5").putExtra("Ticketid", "T1001")
                .putExtra("Createflag", "Not Created").putExtra("TypeID", "AC1"));
        click(screen, "Submit");
        assertEquals("Please select Travelling Mode", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoClaimSheetHeaderOfAnEmptyDayOpensNothing() {
        registerDevice();
        AutoClaimSheetActivity sheet = start(AutoClaimSheetActivity.class);
        TableLayout table = sheet.findViewById(R.id.tableLayout1);
        waitFor(() -> table.getChildCount() > 1);
        click(sheet, "Refresh");
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(2000, 0, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> table.getChildCount() == 1 && sheet.findViewById(R.id.but_refresh).getVisibility() == View.VISIBLE);
        table.getChildAt(0).performClick();
        assertNull(nextStarted(sheet));
    }

    @Test
    public void autoClaimSendsADescriptionWithAnAmpersandWhole() {
        registerDevice();
        AutoClaimSheetActivity sheet = start(AutoClaimSheetActivity.class);
        TableLayout table = sheet.findViewById(R.id.tableLayout1);
        waitFor(() -> table.getChildCount() > 1);
        row(table, "T1001").performClick();
        AutoclaimsingleViewActivity screen = start(AutoclaimsingleViewActivity.class, nextStarted(sheet));
        select(screen.findViewById(R.id.spinSelecttravlling), "Car");
        type(screen, R.id.disription, "Toll & parking");
        click(screen, "Submit");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("Toll & parking", lastClaim().get("Remark"));
    }

    @Test
    public void autoClaimSheetListsTravelAndCreatesAClaimAtTheModesRate() {
        registerDevice();
        AutoClaimSheetActivity sheet = start(AutoClaimSheetActivity.class);
        TableLayout table = sheet.findViewById(R.id.tableLayout1);
        waitFor(() -> table.getChildCount() > 1);
        assertEquals(4, table.getChildCount());
        row(table, "T1005").performClick();
        assertEquals("Claim Already Created For TicketID:T1005", ShadowToast.getTextOfLatestToast());

        click(sheet, "Refresh");
        LocalDate day = LocalDate.now().minusDays(1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> table.getChildCount() == 3);
        assertNull(viewWithText(table, "T1001"));

        click(sheet, "Refresh");
        DatePickerDialog today = (DatePickerDialog) ShadowDialog.getLatestDialog();
        today.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> table.getChildCount() == 2);
        row(table, "T1001").performClick();
        Intent open = nextStarted(sheet);
        assertEquals("12.5 AC1", open.getStringExtra("Distance") + " " + open.getStringExtra("TypeID"));

        AutoclaimsingleViewActivity screen = start(AutoclaimsingleViewActivity.class, open);
        click(screen, "Submit");
        assertEquals("Please select Travelling Mode", ShadowToast.getTextOfLatestToast());
        select(screen.findViewById(R.id.spinSelecttravlling), "Car");
        assertEquals("12.5 100.0", text(screen, R.id.distance) + " " + text(screen, R.id.amount));
        click(screen, "Submit");
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        assertEquals(MainMenuActivity.class.getName(), nextStarted(screen).getComponent().getClassName());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        assertEquals("Claim Created", state().find("travel", "id", "AC1").get("ClaimCreatedFlag"));
        assertEquals("T1001 100.0", lastClaim().get("TID") + " " + lastClaim().get("BillAmt"));
    }

    private static ClaimMyViewMainWithFreezedHeaderActivity refreshedMyClaims() {
        ClaimMyViewMainWithFreezedHeaderActivity screen = start(ClaimMyViewMainWithFreezedHeaderActivity.class);
        LinearLayout a = screen.findViewById(R.id.a);
        click(screen, "Refresh");
        waitFor(() -> a.getChildCount() > 0);
        return screen;
    }

    /** The row (a TableRow or a frozen-header row) holding a cell with this text. */
    private static ViewGroup row(View root, String cell) {
        View found = viewWithText(root, cell);
        assertNotNull("no row with " + cell, found);
        return (ViewGroup) found.getParent();
    }

    private static String cell(ViewGroup row, int cell) {
        return ((android.widget.TextView) row.getChildAt(cell)).getText().toString();
    }

    private static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(label)) {
                spinner.setSelection(i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(label, spinner.getSelectedItem().toString());
    }

    /** Taps the latest dialog's button (its handler runs on the main looper). */
    private static void confirm(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The approve/reject screen for the intent, with the focus its button takes on a device. */
    private static ClaimApproveSingleViewActivityActivity approval(Intent intent) {
        ClaimApproveSingleViewActivityActivity screen = start(ClaimApproveSingleViewActivityActivity.class, intent);
        shadowOf(screen).setCurrentFocus(screen.findViewById(R.id.but_submitApprove));
        return screen;
    }

    private static void submitExpecting(Activity screen, String toast) {
        click(screen, "Submit");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }


    private static Map<String, String> claim(String id) {
        return state().find("claim", "ClaimID", id);
    }

    private static Map<String, String> lastClaim() {
        List<Map<String, String>> claims = state().list("claim");
        return claims.get(claims.size() - 1);
    }
}
