package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.File;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.StubServer;

/** The home screen (MainNewActivity): customer mapping, registration, ticket summary, menu; the legacy MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {


    /** A finger put on the view at fromY, moved to toY and lifted. */
    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        float[] ys = {fromY, fromY - 40, (fromY + toY) / 2, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], 20, ys[i], 0));
        }
    }

    private static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void waitUntilClosed(Dialog dialog) {
        waitFor(() -> !dialog.isShowing());
    }

    @Test
    public void customerMappingThroughThePanel() throws Exception {
        server();
        MainNewActivity home = start(MainNewActivity.class);
        View panel = home.findViewById(R.id.dragView);
        int collapsed = panel.getTop();
        assertTrue(collapsed > 0);
        drag(home.findViewById(R.id.sliding_layout), collapsed + 10, 10);
        assertEquals(0, panel.getTop());

        click(home, "Submit");
        assertEquals("Please Enter Customer ID", ((EditText) home.findViewById(R.id.txtCustName)).getError().toString());

        type(home, R.id.txtCustName, "Globex");
        click(home, "Submit");
        waitUntilClosed(ShadowDialog.getLatestDialog());
        assertEquals("Invalid Customer ID Please Enter Valid Customer ID", ShadowToast.getTextOfLatestToast());
        assertEquals("acme", prefs().getString("CustID", ""));

        type(home, R.id.txtCustName, " globex ");
        click(home, "Submit");
        waitUntilClosed(ShadowDialog.getLatestDialog());
        assertEquals(collapsed, panel.getTop());
        assertEquals("Licensed To Globex", text(home, R.id.CompanyName));
        String[] keys = {"CustID", "CustName", "CustUrl", "Custimageurl", "ProjectCustUrl", "ProjectAppver",
                "Serviceflag", "Projectflag", "compatibilityflag"};
        String[] values = {"globex", "Globex", "https://globex.erp.example/erp/", "https://portal.example/images/globex.png",
                "https://globex.erp.example/project/", "2.0", "Yes", "No", ""};
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], values[i], prefs().getString(keys[i], null));
        }
        File logo = new File(prefs().getString("LocalImgUrl", ""));
        assertEquals(0x2E7D32, ImageIO.read(logo).getRGB(5, 5) & 0xFFFFFF);
        ImageView shown = home.findViewById(R.id.logo);
        assertEquals(logo.getPath(), shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());

        // the next launch keeps the mapped customer
        MainNewActivity again = start(MainNewActivity.class);
        assertEquals("Licensed To Globex", text(again, R.id.CompanyName));
        assertEquals("https://globex.erp.example/erp/", prefs().getString("CustUrl", ""));
        shown = again.findViewById(R.id.logo);
        assertEquals(logo.getPath(), shadowOf(((BitmapDrawable) shown.getDrawable()).getBitmap()).getCreatedFromPath());
    }

    @Test
    public void registrationByMobileNumberAndOtp() {
        StubServer server = server();
        MainNewActivity home = start(MainNewActivity.class);
        click(home, "Register");
        assertEquals("Please Enter Mobile No", ShadowToast.getTextOfLatestToast());

        type(home, R.id.txtmobilenono, "9800000001");
        click(home, "Register");
        waitForToast("Otp Generated ");
        String otp = prefs().getString("REGOTP", "");
        assertTrue(otp.matches("\\d{4}"));
        assertEquals("Yes", prefs().getString("Serviceflag", ""));
        assertEquals("Yes", prefs().getString("Projectflag", ""));

        type(home, R.id.txtotp, otp.equals("1111") ? "2222" : "1111");
        click(home, "Register");
        assertEquals("Please enter Correct OTP", ShadowToast.getTextOfLatestToast());

        type(home, R.id.txtotp, otp);
        click(home, "Register");
        waitForToast("Successfully Registered");
        assertEquals("Registered", prefs().getString("RegisterStatus", ""));
        assertFalse(prefs().getString("DeviceRegistrationTS", "").isEmpty());
        for (int id : new int[] {R.id.register_but, R.id.txtmobilenono, R.id.txtotp, R.id.progressbar_Horizontal}) {
            assertEquals(View.GONE, home.findViewById(id).getVisibility());
        }
        for (int id : new int[] {R.id.menu_but, R.id.but_refresh, R.id.lblLastRefresh, R.id.tableLayout1}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
        Map<String, String> device = server.state().find("device", "imei", prefs().getString("imei", ""));
        assertEquals("registered", device.get("status"));
        assertEquals("E1", device.get("engineer"));
    }

    @Test
    public void registrationRefusedForANumberTheServerDoesNotKnow() {
        StubServer server = server();
        MainNewActivity home = start(MainNewActivity.class);
        type(home, R.id.txtmobilenono, "9899999999");
        click(home, "Register");
        waitForToast("Server unable to register device, Please contact admin");
        assertEquals("", prefs().getString("REGOTP", ""));
        assertNull(server.state().find("device", "imei", prefs().getString("imei", "")));
    }

    @Test
    public void registrationThatCannotReachTheServerSaysSo() throws Exception {
        server();
        MainNewActivity home = start(MainNewActivity.class);
        type(home, R.id.txtmobilenono, "9800000001");
        click(home, "Register");
        waitForToast("Otp Generated ");
        type(home, R.id.txtotp, prefs().getString("REGOTP", ""));
        StubServer.start().stop();
        try {
            click(home, "Register");
            waitForToast("Error Connecting Server, Check internet connection");
        } finally {
            StubServer.start();
        }
        assertEquals("", prefs().getString("RegisterStatus", ""));
        assertEquals(View.VISIBLE, home.findViewById(R.id.register_but).getVisibility());
    }

    @Test
    public void refreshFillsTheSummaryAndARowOpensItsTicketList() {
        MainNewActivity home = registerDevice();
        // three more paused Breakdown tickets of E1: two logged today, one a week ago
        for (LocalDate logged : new LocalDate[] {LocalDate.now(), LocalDate.now(), LocalDate.now().minusDays(7)}) {
            state().add("ticket", new HashMap<>(Map.of("engineer", "E1", "Category", "Breakdown", "Status", "Paused",
                    "Date Time", logged + " 10:00:00")));
        }
        click(home, "Refresh");
        waitUntilClosed(ShadowDialog.getLatestDialog());
        String refreshed = prefs().getString("LastTicketSummaryRefresh", "");
        assertTrue(refreshed.startsWith(LocalDate.now().toString()));
        assertEquals("Last Refreshed date time:" + refreshed, text(home, R.id.lblLastRefresh));
        assertEquals("Y", prefs().getString("flag", ""));

        // type, daily open / tech closed / paused, total open / tech closed / paused
        TableLayout table = home.findViewById(R.id.tableLayout1);
        String[][] rows = {{"Breakdown", "1", "1", "3", "2", "1", "4"}, {"Preventive Maintenance", "0", "0", "0", "1", "0", "0"},
                {"Others", "1", "0", "0", "1", "0", "0"}, {"Total", "2", "1", "3", "4", "1", "4"}};
        assertEquals(2 + rows.length, table.getChildCount());
        for (int r = 0; r < rows.length; r++) {
            TableRow row = (TableRow) table.getChildAt(2 + r);
            String[] cells = new String[row.getChildCount()];
            for (int c = 0; c < cells.length; c++) {
                cells[c] = ((TextView) row.getChildAt(c)).getText().toString();
            }
            assertArrayEquals(rows[r], cells);
            assertTrue(row.hasOnClickListeners());
        }
        assertFalse(table.getChildAt(1).hasOnClickListeners());

        table.getChildAt(table.getChildCount() - 1).performClick();
        AlertDialog choices = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Total", shadowOf(choices).getTitle().toString());
        assertEquals(Arrays.asList("OpenDaily-2", "PauseDaily-3", "OpenTotal-4", "PauseTotal-4"),
                Arrays.asList(shadowOf(choices).getItems()));
        shadowOf(choices).clickOnItem(3);
        Intent list = nextStarted(home);
        assertEquals(TicketViewWithFreezedHeaderActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("Total", list.getStringExtra("Ticket_Type"));
        assertEquals("PauseTotal", list.getStringExtra("Ticket_SubType"));
        assertEquals("false", list.getStringExtra("Skip_refresh"));
    }

    @Test
    public void refreshThatCannotReachTheServerKeepsTheLastRefreshedTime() throws Exception {
        MainNewActivity home = registerDevice();
        String before = prefs().getString("LastTicketSummaryRefresh", "none");
        String label = text(home, R.id.lblLastRefresh);
        StubServer.start().stop();
        try {
            click(home, "Refresh");
            waitUntilClosed(ShadowDialog.getLatestDialog());
        } finally {
            StubServer.start();
        }
        assertEquals(before, prefs().getString("LastTicketSummaryRefresh", "none"));
        assertEquals(label, text(home, R.id.lblLastRefresh));
    }

    @Test
    public void menuButtonOpensTheMainMenu() {
        MainNewActivity home = registerDevice();
        click(home, "Menu");
        assertEquals(MainMenuNewActivity.class.getName(), nextStarted(home).getComponent().getClassName());
    }

    @Test
    public void legacyScreenRegistersWithTheStoredServer() {
        StubServer server = server();
        start(MainNewActivity.class);
        MainActivity legacy = start(MainActivity.class);
        type(legacy, R.id.txtmobilenono, "9800000002");
        click(legacy, "Register");
        waitForToast("Otp Generated ");
        type(legacy, R.id.txtotp, prefs().getString("REGOTP", ""));
        click(legacy, "Register");
        waitForToast("Successfully Registered");
        assertEquals("Registered", prefs().getString("RegisterStatus", ""));
        assertEquals(View.GONE, legacy.findViewById(R.id.register_but).getVisibility());
        assertEquals(View.VISIBLE, legacy.findViewById(R.id.menu_but).getVisibility());
        Map<String, String> device = server.state().find("device", "imei", prefs().getString("imei", ""));
        assertEquals("registered", device.get("status"));
        assertEquals("E2", device.get("engineer"));
    }
}
