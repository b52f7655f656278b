package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import stub.Json;
import stub.StubServer;

/** Ticket closure: the three tech close screens, signature, serial scan, pickers, conveyance, file attachment. */
@RunWith(RobolectricTestRunner.class)
public class ClosureTest {

    /** The extras the ticket screens put for a seed ticket (ProductClassification UPS, no replace serial). */
    private static Intent closeIntent(Class<?> screen, String tid, String incType) {
        return new Intent(app(), screen).putExtra("Ticket_ID", tid).putExtra("Product_Classification", "UPS")
                .putExtra("Replace_SerialNo", "").putExtra("Sub_Ticket_Flag", "N").putExtra("Inc_Type", incType);
    }

    /** A close screen once the stand-in's resolution masters are stored and shown. */
    private static <T extends Activity> T closeScreen(Class<T> screen, Intent intent) {
        T a = start(screen, intent);
        Spinner titles = a.findViewById(R.id.spinSelectresolutiontitle);
        waitFor(() -> titles.getCount() > 0 && titles.getItemAtPosition(0) instanceof MyData
                && db().readEntry("resolutiondescmaster_rdm").getCount() == 3);
        return a;
    }

    /**
     * A close screen once its own resolution master download is stored and shown. The lists stored
     * before are cleared first, so that download can't refill them while the form is filled.
     */
    private static <T extends Activity> T freshCloseScreen(Class<T> screen, Intent intent) {
        db().deleteAllRecords("resolutiontitlemaster_rtm");
        db().deleteAllRecords("resolutiondescmaster_rdm");
        return closeScreen(screen, intent);
    }

    private static SQLConCMDBMasters db() {
        return new SQLConCMDBMasters(app()).open();
    }

    private static void select(Activity a, int spinner, String item) {
        Spinner s = a.findViewById(spinner);
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).toString().equals(item)) {
                // the listener hears the choice once, from the spinner itself, as on a device
                System.setProperty("robolectric.useRealSpinnerSelection", "true");
                s.setSelection(i);
                shadowOf(Looper.getMainLooper()).idle();
                System.clearProperty("robolectric.useRealSpinnerSelection");
                return;
            }
        }
        fail("no " + item);
    }

    /** Fills the details every close screen asks for. */
    private static void fill(Activity a, String title) {
        type(a, R.id.txt_resolution, "Loose connection tightened");
        type(a, R.id.txt_CustomerNamePhone, "S. Patil 9822000001");
        select(a, R.id.spinSelectVisitCoordinated, "Visited The Site");
        select(a, R.id.spinSelectresolutiontitle, title);
    }

    /** Submits, checks the confirmation's title and confirms. */
    private static void submit(Activity a, String confirmTitle) {
        click(a, "Submit");
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(confirmTitle, shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static Intent waitStarted(Activity a) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted(a)) != null);
        return started[0];
    }

    private static Map<String, String> ticket(String tid) throws Exception {
        return StubServer.start().state().find("ticket", "tid", tid);
    }

    private static void assertClosedToday(String tid) throws Exception {
        assertEquals("Closed", ticket(tid).get("Status"));
        assertTrue(ticket(tid).get("closed").startsWith(LocalDate.now().toString()));
    }

    private static List<Map<String, String>> attachments(String tid) throws Exception {
        return StubServer.start().state().where("attachment", "tid", tid);
    }

    private static String checklistJson(String answer) {
        return "{\"results\":[{\"Question\":\"Q7\",\"Answer\":\"" + answer + "\",\"Specification\":\"\",\"Remark\":\"\"}]}";
    }

    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void techCloseChecksTheFormClosesTheTicketAndUploadsItsChecklistPhotos() throws Exception {
        registerDevice();
        db().addRecord(new SQLDataMasters("Q1", "Yes", "T1006", "", "Installation"), "checklistmaster_chklm");
        File photo = new File(app().getFilesDir(), "chk_Q1.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        String taken = LocalDate.now() + " 10:00:00";
        db().addRecordwithImage(new SQLDataMasters("Q1", photo.getPath(), taken, "T1006", "Installation"), "imagemaster_im");
        prefs().edit().putString("checklistdetailsT1006", checklistJson("Yes")).commit();

        TCSubmitActivity tc = closeScreen(TCSubmitActivity.class, closeIntent(TCSubmitActivity.class, "T1006", "Installation"));
        assertEquals("Ticket ID: T1006", text(tc, R.id.lbltktid));
        String[] messages = {"Resolution cannot be blank", "Customer Name and Phone cannot be blank",
                "Please select Visit or Co-ordinated", "Please select Resolution Title", "Please Enter Serial No"};
        Runnable[] fixes = {() -> type(tc, R.id.txt_resolution, "Loose connection tightened"),
                () -> type(tc, R.id.txt_CustomerNamePhone, "S. Patil 9822000001"),
                () -> select(tc, R.id.spinSelectVisitCoordinated, "Visited The Site"),
                () -> select(tc, R.id.spinSelectresolutiontitle, "Standard Installation"),
                () -> type(tc, R.id.txt_SerialNo, "SN0099")};
        for (int i = 0; i < messages.length; i++) {
            click(tc, "Submit");
            assertEquals(messages[i], ShadowToast.getTextOfLatestToast());
            fixes[i].run();
        }
        select(tc, R.id.spinSelectAmountPaid, "Yes");
        assertEquals(View.VISIBLE, tc.findViewById(R.id.txt_amountpaid).getVisibility());
        type(tc, R.id.txt_amountpaid, "450");
        submit(tc, "Confirm Details & Ticket ID");

        Intent list = waitStarted(tc);
        assertEquals(TicketViewWithFreezedHeaderActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("false", list.getStringExtra("Skip_refresh"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Tech Close Register Successfully"));
        assertClosedToday("T1006");
        Map<String, String> t = ticket("T1006");
        assertEquals("Standard Installation", t.get("close.resolution"));
        assertEquals("SN0099", t.get("close.serialno"));
        assertEquals("Yes|450|No", t.get("close.AmountPaid") + "|" + t.get("close.Amount") + "|" + t.get("close.sparesconsumeflag"));
        Map<String, String> sent = attachments("T1006").get(0);
        assertEquals("chk_Q1.jpg|Q1|" + taken, sent.get("name") + "|" + sent.get("QuestionID") + "|" + sent.get("ImageDateTime"));
        assertEquals(Base64.getEncoder().encodeToString(new byte[] {1, 2, 3, 4}), sent.get("bytes"));
        // the ticket's checklist is gone from the device
        assertEquals(0, db().getcnFromchecklistmaster("T1006", "Installation"));
        assertTrue(db().getAllImagepathnamewithquestionID("T1006", "Installation").isEmpty());
        assertFalse(photo.exists());
        assertEquals("", prefs().getString("checklistdetailsT1006", null));
    }

    @Test
    public void techCloseWithAChecklistPhotoThatIsGoneStillOpensTheTicketList() throws Exception {
        registerDevice();
        File gone = new File(app().getFilesDir(), "chk_Q2.jpg");
        db().addRecordwithImage(new SQLDataMasters("Q2", gone.getPath(), LocalDate.now() + " 10:00:00", "T1001", "Breakdown"), "imagemaster_im");
        TCSubmitActivity tc = closeScreen(TCSubmitActivity.class, closeIntent(TCSubmitActivity.class, "T1001", "Breakdown"));
        fill(tc, "Break-Down");
        submit(tc, "");
        assertEquals(TicketViewWithFreezedHeaderActivity.class.getName(), waitStarted(tc).getComponent().getClassName());
        assertClosedToday("T1001");
    }

    @Test
    public void techCloseOtherRepliesOpenTheTicketListAndKeepTheChecklist() throws Exception {
        registerDevice();
        db().addRecord(new SQLDataMasters("Q1", "Yes", "T1005", "", "Breakdown"), "checklistmaster_chklm");
        TCSubmitActivity tc = closeScreen(TCSubmitActivity.class, closeIntent(TCSubmitActivity.class, "T1005", "Breakdown"));
        fill(tc, "Break-Down");
        submit(tc, "");
        assertEquals(TicketViewWithFreezedHeaderActivity.class.getName(), waitStarted(tc).getComponent().getClassName());
        assertEquals("Ticket ID T1005 Is Already Closed", ShadowToast.getTextOfLatestToast());
        assertEquals("Last Server Reply: Ticket ID T1005 Is Already Closed", text(tc, R.id.lblServerReply));
        assertEquals(1, db().getcnFromchecklistmaster("T1005", "Breakdown"));

        // an outdated app is told to update and counts as unregistered
        prefs().edit().putString("Appver", "1.0").commit();
        TCSubmitActivity outdated = closeScreen(TCSubmitActivity.class, closeIntent(TCSubmitActivity.class, "T1001", "Breakdown"));
        fill(outdated, "Break-Down");
        submit(outdated, "");
        waitStarted(outdated);
        assertEquals("Please Update Application", ShadowToast.getTextOfLatestToast());
        assertEquals("UnRegistered", prefs().getString("RegisterStatus", ""));
        assertEquals("Open", ticket("T1001").get("Status"));
    }

    @Test
    public void techCloseAfterTheChecklistNeedsALocationAndSendsTheChecklist() throws Exception {
        registerDevice();
        prefs().edit().putString("TechClose_Location_Flag", "Y").putString("checklistdetailsT1004", checklistJson("Yes"))
                .putString("checklistSubmitResponseT1004", "CheckList Added Successfully.....").commit();
        db().addRecord(new SQLDataMasters("Q7", "Yes", "T1004", "", "Preventive Maintenance"), "checklistmaster_chklm");
        TCSubmitV1Activity v1 = closeScreen(TCSubmitV1Activity.class,
                closeIntent(TCSubmitV1Activity.class, "T1004", "Preventive Maintenance").putExtra("Json", checklistJson("Yes")));
        fill(v1, "Maintenance");
        LocationManager location = app().getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        click(v1, "Submit");
        assertEquals("Please Enable GPS Location OR with High Accuracy Mode.", ShadowToast.getTextOfLatestToast());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        click(v1, "Submit");
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("FieldApp requires Location Services to be Active", shadowOf(settings).getTitle().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted(v1).getAction());

        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).simulateLocation(fix(18.52, 73.85));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Location: 18.52,73.85", text(v1, R.id.lblcurrentlocation));
        submit(v1, "");
        Intent list = waitStarted(v1);
        assertEquals(TicketViewWithFreezedHeaderActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(v1.isFinishing());
        assertClosedToday("T1004");
        Map<String, String> t = ticket("T1004");
        assertEquals(checklistJson("Yes"), t.get("close.Json"));
        assertEquals("18.52,73.85", t.get("close.lat") + "," + t.get("close.lon"));
        assertEquals(0, db().getcnFromchecklistmaster("T1004", "Preventive Maintenance"));
        assertEquals("", prefs().getString("checklistdetailsT1004", null) + prefs().getString("checklistSubmitResponseT1004", null));
    }

    @Test
    public void techCloseWithAFailedChecklistGoesBackToTheTicketList() throws Exception {
        registerDevice();
        prefs().edit().putString("TechClose_Location_Flag", "N").commit();
        // from the Technician Closed notification (no checklist), then with an unanswered question
        String[] jsons = {null, checklistJson("Select")};
        String[] replies = {"Your Checklist submission has been failed for Preventive Maintenance.Please submit the checklist first",
                "Your Checklist submission has been failed please re-submit the checklist for T1004"};
        for (int i = 0; i < 2; i++) {
            prefs().edit().putString("checklistdetailsT1004", checklistJson("Select")).commit();
            TCSubmitV1Activity v1 = freshCloseScreen(TCSubmitV1Activity.class,
                    closeIntent(TCSubmitV1Activity.class, "T1004", "Preventive Maintenance").putExtra("Json", jsons[i]));
            fill(v1, "Maintenance");
            submit(v1, "");
            assertEquals(TicketViewWithFreezedHeaderActivity.class.getName(), waitStarted(v1).getComponent().getClassName());
            assertTrue(v1.isFinishing());
            assertEquals(replies[i], ShadowToast.getTextOfLatestToast());
            assertEquals("", prefs().getString("checklistdetailsT1004", null));
            assertEquals("Open", ticket("T1004").get("Status"));
        }
    }

    @Test
    public void olderTechCloseAsksThePmChecklistOnTheScreenAndSendsItsAnswers() throws Exception {
        registerDevice();
        prefs().edit().putString("compatibilityflag", "").commit();
        db().addRecord(new SQLDataMasters("Q7", "Battery terminals clean?", "dropdown", "PM", "N", "Online UPS", "", ""), "questionmaster_qm");
        db().addRecord(new SQLDataMasters("A7", "Yes,No", "Q7", ""), "answermaster_am");
        db().addRecord(new SQLDataMasters("Q8", "Output voltage (V)", "text", "PM", "N", "Online UPS", "", ""), "questionmaster_qm");
        TCSubmitoldActivity old = closeScreen(TCSubmitoldActivity.class, closeIntent(TCSubmitoldActivity.class, "T1004", "PM"));
        LinearLayout checklist = old.findViewById(R.id.linearLayout10);
        assertEquals(2, checklist.getChildCount());
        fill(old, "Maintenance");
        click(old, "Submit");
        assertEquals("Please Select Answer For Battery terminals clean?", ShadowToast.getTextOfLatestToast());
        old.onBackPressed();
        assertEquals("Please Click on Submit Button ", ShadowToast.getTextOfLatestToast());
        assertFalse(old.isFinishing());
        ((Spinner) checklist.getChildAt(0).findViewById(R.id.SelectAnswer)).setSelection(1);
        click(old, "Submit");
        assertEquals("Please Select Answer For Output voltage (V)", ShadowToast.getTextOfLatestToast());
        ((android.widget.EditText) checklist.getChildAt(1).findViewById(R.id.txt_InsertAns)).setText("230");
        select(old, R.id.spinSelectAmountPaid, "Yes");
        type(old, R.id.txt_amountpaid, "300");
        submit(old, "");

        Intent list = waitStarted(old);
        assertEquals(TicketViewWithFreezedHeaderOldActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(old.isFinishing());
        assertClosedToday("T1004");
        Map<String, String> t = ticket("T1004");
        assertEquals(Map.of("results", List.of(Map.of("Question", "Battery terminals clean?", "Answer", "Yes"),
                Map.of("Question", "Output voltage (V)", "Answer", "230"))), Json.parse(t.get("close.Json")));
        assertEquals("Yes|300", t.get("close.AmountPaid") + "|" + t.get("close.Amount"));
    }

    /** Draws on the signature pad, names the signer and saves; returns the pad's result. */
    private static Intent sign(Intent request, String name) {
        CaptureSignatureActivity pad = start(CaptureSignatureActivity.class, request);
        View view = pad.findViewById(R.id.signatureView);
        int[][] strokes = {{MotionEvent.ACTION_DOWN, 10, 10}, {MotionEvent.ACTION_MOVE, 60, 40}, {MotionEvent.ACTION_UP, 90, 20}};
        for (int[] s : strokes) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, s[0], s[1], s[2], 0));
        }
        type(pad, R.id.txtSignName, name);
        click(pad, name == null ? "Cancel" : "Save");
        assertTrue(pad.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pad).getResultCode());
        return shadowOf(pad).getResultIntent();
    }

    @Test
    public void signatureComesBackShowsIsKeptForTheTicketAndIsSent() throws Exception {
        registerDevice();
        TCSubmitActivity tc = closeScreen(TCSubmitActivity.class, closeIntent(TCSubmitActivity.class, "T1001", "Breakdown"));
        click(tc, "Customer Signature");
        Intent request = nextStarted(tc);
        assertEquals(CaptureSignatureActivity.class.getName(), request.getComponent().getClassName());
        Intent signed = sign(request, "S. Patil");
        assertEquals("done", signed.getStringExtra("status"));
        String image = signed.getStringExtra("ImageEncoded");
        shadowOf(tc).receiveResult(request, Activity.RESULT_OK, signed);
        assertEquals("Signature capture successful!", ShadowToast.getTextOfLatestToast());
        assertNotNull(((ImageView) tc.findViewById(R.id.imageViewSign)).getDrawable());
        assertEquals(image, prefs().getString("StoreSign64StringTicket ID: T1001", ""));
        assertEquals("S. Patil", prefs().getString("SignNameTicket ID: T1001", ""));

        // a cancelled pad returns "cancel" and leaves the signature as it was
        click(tc, "Customer Signature");
        request = nextStarted(tc);
        Intent cancelled = sign(request, null);
        assertEquals("cancel", cancelled.getStringExtra("status"));
        shadowOf(tc).receiveResult(request, Activity.RESULT_OK, cancelled);
        fill(tc, "Break-Down");
        submit(tc, "");
        waitStarted(tc);
        assertEquals(image, ticket("T1001").get("close.sign64string"));
        assertEquals("S. Patil", ticket("T1001").get("close.signname"));

        // the older screens show a returned signature too
        for (Class<? extends Activity> screen : List.of(TCSubmitoldActivity.class, TCSubmitV1Activity.class)) {
            Activity other = start(screen, closeIntent(screen, "T1002", "Breakdown"));
            click(other, "Customer Signature");
            shadowOf(other).receiveResult(nextStarted(other), Activity.RESULT_OK, signed);
            assertEquals("Signature capture successful!", ShadowToast.getTextOfLatestToast());
            assertNotNull(((ImageView) other.findViewById(R.id.imageViewSign)).getDrawable());
        }
    }

    /** Opens the scan dialog and picks an item. */
    private static void scanChoice(Activity a, int item) {
        click(a, "Scan Serial No");
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Scan Bar Code", dialog.getTitle().toString());
        dialog.clickOnItem(item);
    }

    @Test
    public void serialIsScannedWithTheCameraOrTheScannerAppOfTheSettingsType() throws Exception {
        registerDevice();
        grantPermissions();
        TCSubmitActivity tc = start(TCSubmitActivity.class, closeIntent(TCSubmitActivity.class, "T1001", "Breakdown"));
        scanChoice(tc, 1);
        Intent scan = nextStarted(tc);
        assertEquals(BarcodeCaptureActivity.class.getName(), scan.getComponent().getClassName());
        BarcodeCaptureActivity scanner = start(BarcodeCaptureActivity.class, scan);
        Intent camera = nextStarted(scanner);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        BitMatrix code = new MultiFormatWriter().encode("SN4455", BarcodeFormat.CODE_128, 300, 80);
        Bitmap picture = Bitmap.createBitmap(code.getWidth(), code.getHeight(), Bitmap.Config.ARGB_8888);
        for (int x = 0; x < code.getWidth(); x++) {
            for (int y = 0; y < code.getHeight(); y++) {
                picture.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        assertEquals(CommonStatusCodes.SUCCESS, shadowOf(scanner).getResultCode());
        shadowOf(tc).receiveResult(scan, CommonStatusCodes.SUCCESS, shadowOf(scanner).getResultIntent());
        assertEquals("SN4455", text(tc, R.id.txt_SerialNo));

        scanChoice(tc, 2);
        assertEquals("Please Update Barcode Type Through Setting", ShadowToast.getTextOfLatestToast());
        scanChoice(tc, 0);
        SettingActivity setting = start(SettingActivity.class, nextStarted(tc));
        click(setting, "QR codes");
        click(setting, "Save");
        assertEquals("QR_CODE_TYPES", prefs().getString("BarcodeFormat", ""));

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.google.zxing.client.android";
        app.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT), app);
        scanChoice(tc, 2);
        Intent external = nextStarted(tc);
        assertEquals("com.google.zxing.client.android.SCAN", external.getAction());
        assertEquals("QR_CODE", external.getStringExtra("SCAN_FORMATS"));
        shadowOf(tc).receiveResult(external, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "SN7788").putExtra("SCAN_RESULT_FORMAT", "QR_CODE"));
        assertEquals("SN7788", text(tc, R.id.txt_SerialNo));
    }

    /** The list of the latest dialog. */
    private static ListView dialogList(String title) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        return (ListView) find(dialog.getWindow().getDecorView(), ListView.class);
    }

    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void tap(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void resolutionPickerWritesTheCheckedDescriptionsAndTheSparesListIsShown() throws Exception {
        registerDevice();
        db().addRecord(new SQLDataMasters("P1", "SMF Battery 12V 42Ah"), "pausesparesmaster_psm");
        db().addRecord(new SQLDataMasters("P2", "Cooling Fan"), "pausesparesmaster_psm");
        TCSubmitActivity tc = closeScreen(TCSubmitActivity.class, closeIntent(TCSubmitActivity.class, "T1001", "Breakdown"));
        click(tc, "Select Resolution");
        ListView descs = dialogList("Select Resolution:");
        assertEquals(3, descs.getAdapter().getCount());
        tap(descs, 0);
        tap(descs, 2);
        assertEquals(" Loose connection tightened\n Unit cleaned and tested on load", text(tc, R.id.txt_resolution));
        tap(descs, 0);
        assertEquals(" Unit cleaned and tested on load", text(tc, R.id.txt_resolution));

        click(tc, "Spares/Material Required");
        ListView spares = dialogList("Spares/Material Required:");
        assertEquals("Cooling Fan", spares.getAdapter().getItem(1));
        tap(spares, 1);
        assertTrue(spares.isItemChecked(1));
    }

    @Test
    public void conveyanceClaimFromEachCloseScreenReturnsToACloseOfTheTicket() throws Exception {
        registerDevice();
        for (Class<? extends Activity> screen : List.of(TCSubmitActivity.class, TCSubmitV1Activity.class, TCSubmitoldActivity.class)) {
            ticket("T1001").put("Status", "Open");
            Activity a = start(screen, closeIntent(screen, "T1001", "Breakdown"));
            assertNull(screen.getName(), nextStarted(a));
            select(a, R.id.spinSelectConveyance, "Yes");
            Intent opened = nextStarted(a);
            assertNull(nextStarted(a));
            assertEquals(ClaimExpenseNewActivity.class.getName(), opened.getComponent().getClassName());
            ClaimExpenseNewActivity claim = start(ClaimExpenseNewActivity.class, opened);
            Spinner types = claim.findViewById(R.id.spinSelectExpenseType);
            waitFor(() -> types.getCount() == 4);
            select(claim, R.id.spinSelectExpenseType, "Local Conveyance");
            type(claim, R.id.txt_BillNo, "C-1");
            type(claim, R.id.txt_BillAmt, "90");
            click(claim, "Submit");
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent back = waitStarted(claim);
            assertEquals(screen.getName(), TCSubmitActivity.class.getName(), back.getComponent().getClassName());

            TCSubmitActivity tc = freshCloseScreen(TCSubmitActivity.class, back);
            assertEquals("Ticket ID: T1001", text(tc, R.id.lbltktid));
            fill(tc, "Break-Down");
            submit(tc, "");
            waitStarted(tc);
            assertClosedToday("T1001");
        }
    }

    @Test
    public void conveyanceChosenOnEachCloseScreenIsSentWithTheClose() throws Exception {
        registerDevice();
        for (Class<? extends Activity> screen : List.of(TCSubmitActivity.class, TCSubmitV1Activity.class, TCSubmitoldActivity.class)) {
            ticket("T1001").put("Status", "Open");
            Activity a = freshCloseScreen(screen, closeIntent(screen, "T1001", "Breakdown"));
            select(a, R.id.spinSelectConveyance, "Yes");
            assertEquals(ClaimExpenseNewActivity.class.getName(), nextStarted(a).getComponent().getClassName());
            fill(a, "Break-Down");
            submit(a, "");
            waitStarted(a);
            assertEquals(screen.getName(), "Yes", ticket("T1001").get("close.conveyance"));
        }
    }

    @Test
    public void additionalFieldSuggestsItsValuesThatContainTheTypedText() {
        registerDevice();
        syncService();
        TCSubmitActivity tc = closeScreen(TCSubmitActivity.class, closeIntent(TCSubmitActivity.class, "T1001", "Breakdown"));
        AutoCompleteTextView field = tc.findViewById(R.id.autoCompleteTextView1);
        field.setText("Ani");
        waitFor(() -> field.getAdapter() != null);
        List<String> offered = new ArrayList<>();
        for (int i = 0; i < field.getAdapter().getCount(); i++) offered.add(field.getAdapter().getItem(i).toString());
        assertEquals(List.of("Anil Kulkarni", "Danish Ansari"), offered);
    }

    @Test
    public void mandatoryAdditionalFieldsOfTheSyncAreAskedAndKeptWithTheClosedTicket() throws Exception {
        registerDevice();
        syncService();
        TCSubmitActivity tc = closeScreen(TCSubmitActivity.class, closeIntent(TCSubmitActivity.class, "T1001", "Breakdown"));
        fill(tc, "Break-Down");
        click(tc, "Submit");
        assertEquals("Please Search For Contact Person", ShadowToast.getTextOfLatestToast());
        ((AutoCompleteTextView) tc.findViewById(R.id.autoCompleteTextView1)).setText("Anil Kulkarni");
        ViewGroup fields = tc.findViewById(R.id.linearLayout11);
        click(tc, "Submit");
        assertEquals("Please Enter Gate Pass No", ShadowToast.getTextOfLatestToast());
        ((EditText) fields.getChildAt(1).findViewById(R.id.txt_value)).setText("GP-17");
        submit(tc, "");
        waitStarted(tc);
        assertEquals("Anil Kulkarni|GP-17", ticket("T1001").get("close.field.Contact Person") + "|" + ticket("T1001").get("close.field.Gate Pass No"));
    }

    @Test
    public void additionalFieldOfAnotherTypeSendsWhatWasTypedInIt() throws Exception {
        registerDevice();
        db().addRecordinadditonal(new SQLDataMasters("Meter Reading", "", "N", "Number", "", ""), "additionfieldmaster_afm");
        for (Class<? extends Activity> screen : List.of(TCSubmitActivity.class, TCSubmitV1Activity.class, TCSubmitoldActivity.class)) {
            ticket("T1001").put("Status", "Open");
            Activity a = freshCloseScreen(screen, closeIntent(screen, "T1001", "Breakdown"));
            ((EditText) ((ViewGroup) a.findViewById(R.id.linearLayout11)).getChildAt(0).findViewById(R.id.txt_value)).setText("4521");
            fill(a, "Break-Down");
            submit(a, "");
            waitStarted(a);
            assertEquals(screen.getName(), "4521", ticket("T1001").get("close.field.Meter Reading"));
        }
    }

    /** A picker's provider: every document is the file of that name in the app's files. */
    public static class Documents extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
            c.addRow(new Object[] {new File(getContext().getFilesDir(), uri.getLastPathSegment()).getPath()});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void fileUploadWithoutTheFileTypesAsksForTheType() {
        registerDevice();
        server().stop();
        FileSubmitActivity fs = start(FileSubmitActivity.class, new Intent(app(), FileSubmitActivity.class)
                .putExtra("Ticket_ID", "T1001").putExtra("Sub_Ticket_Flag", "N"));
        click(fs, "Upload File");
        assertEquals("Please select File/Picture Type", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fileAttachmentTakesAPhotoOrPicksAFileAndUploadsItToTheTicket() throws Exception {
        registerDevice();
        grantPermissions();
        FileSubmitActivity fs = start(FileSubmitActivity.class, new Intent(app(), FileSubmitActivity.class)
                .putExtra("Ticket_ID", "T1001").putExtra("Sub_Ticket_Flag", "N"));
        Spinner types = fs.findViewById(R.id.spinSelectFileType);
        waitFor(() -> types.getCount() == 3);
        assertEquals("Select", types.getSelectedItem().toString());
        click(fs, "Upload File");
        assertEquals("Please select File/Picture Type", ShadowToast.getTextOfLatestToast());
        select(fs, R.id.spinSelectFileType, "Service Report");
        click(fs, "Upload File");
        assertEquals("Please Attach File", ShadowToast.getTextOfLatestToast());

        File taken = takePhoto(fs);
        assertEquals("File/Picture Name: " + taken.getName(), text(fs, R.id.lblfilename));
        assertEquals("File/Picture Size: " + taken.length() / 1000 + "kb", text(fs, R.id.lblfilesize));
        click(fs, "View Photo");
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.goProDialogImage));

        click(fs, "Browse Image");
        assertEquals("image/jpeg", nextStarted(fs).getType());
        Robolectric.setupContentProvider(Documents.class, "documents.test");
        byte[] pdf = new byte[2500];
        System.arraycopy("%PDF-1.4".getBytes(), 0, pdf, 0, 8);
        Files.write(new File(app().getFilesDir(), "report.pdf").toPath(), pdf);
        click(fs, "Browse PDF");
        Intent pick = nextStarted(fs);
        assertEquals(Intent.ACTION_OPEN_DOCUMENT + " application/pdf", pick.getAction() + " " + pick.getType());
        shadowOf(fs).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://documents.test/report.pdf")));
        assertEquals("File/Picture Name: report.pdf", text(fs, R.id.lblfilename));
        assertEquals("File/Picture Size: 2kb", text(fs, R.id.lblfilesize));

        click(fs, "Upload File");
        Intent menu = waitStarted(fs);
        assertEquals(EnggMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals("Last Server Reply: File Uploaded Successfully.", text(fs, R.id.lblServerReply));
        assertEquals("File Uploaded Successfully.", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = attachments("T1001").get(0);
        assertEquals("report.pdf|Service Report", sent.get("name") + "|" + sent.get("filetype"));
        assertEquals(Base64.getEncoder().encodeToString(pdf), sent.get("bytes"));
    }
}
