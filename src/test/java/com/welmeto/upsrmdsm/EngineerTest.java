package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.StubServer;

/** The engineer's own screens: leave request and summary, daily activity, monthly activity sheet. */
@RunWith(RobolectricTestRunner.class)
public class EngineerTest {

    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.plheader)).getText().toString());
        }
        return out;
    }

    private static void confirm() {
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void setDate(DatePicker picker, LocalDate d) {
        picker.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
    }

    private static void select(Spinner spinner, String label) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (label.equals(spinner.getItemAtPosition(i).toString())) {
                spinner.setSelection(i);
                waitFor(() -> label.equals(spinner.getSelectedItem().toString()));
                return;
            }
        }
        fail("no " + label + " in the list");
    }

    private static void clickExpecting(android.app.Activity screen, String label, String toast) {
        click(screen, label);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leaveRequestIsSentAndCountedInTheSummary() {
        StubServer server = server();
        registerDevice();
        grantPermissions();
        EnggAvailabilityActivity screen = start(EnggAvailabilityActivity.class);
        ListView summary = screen.findViewById(R.id.listview);
        waitFor(() -> summary.getAdapter() != null);
        assertEquals(List.of("Casual Leave Taken:0", "Casual Leave Left:8", "Sick Leave Taken:2", "Sick Leave Left:5",
                "Privilege Leave Taken:0", "Privilege Leave Left:15"), rows(summary));
        assertEquals("Last Server Reply: Success", text(screen, R.id.lblServerReply));

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(18.52);
        here.setLongitude(73.85);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        select(screen.findViewById(R.id.spinSelectLeaveType), "Privilege Leave");
        LocalDate from = LocalDate.now().plusDays(10);
        setDate(screen.findViewById(R.id.fromdate), from);
        setDate(screen.findViewById(R.id.todate), from.plusDays(2));
        click(screen, "Send Leave Request");
        confirm();
        String reply = "Privilege Leave of 3 day(s) applied from " + from + " to " + from.plusDays(2);
        waitFor(() -> text(screen, R.id.lblServerReply).equals("Last Server Reply: " + reply));
        assertEquals(reply, prefs().getString("ServerReplyStoreEnggAvailability", ""));
        assertTrue(rows(summary).containsAll(List.of("Privilege Leave Taken:3", "Privilege Leave Left:12", "Sick Leave Taken:2")));
        Map<String, String> held = server.state().list("leave").get(1);
        assertEquals(List.of("E1", "PL", from.toString(), from.plusDays(2).toString(), "18.52", "73.85"),
                List.of(held.get("engineer"), held.get("leavetype"), held.get("from"), held.get("to"), held.get("lat"), held.get("lon")));
    }

    @Test
    public void dailyActivityIsCheckedThenSent() {
        StubServer server = server();
        registerDevice();
        EnggDailyActivitiesActivity screen = start(EnggDailyActivitiesActivity.class);
        Spinner header = screen.findViewById(R.id.spinSelectActivityHeader);
        Spinner incident = screen.findViewById(R.id.spinSelectIncidentId);
        Spinner customer = screen.findViewById(R.id.spinSelectCustomerName);
        Spinner location = screen.findViewById(R.id.spinSelectLocation);
        waitFor(() -> header.getCount() == 4 && location.getCount() == 3 && incident.getCount() > 0);
        // E1's tickets not closed, between the two fixed rows
        assertEquals("Select", incident.getItemAtPosition(0).toString());
        assertEquals("INC1001", incident.getItemAtPosition(1).toString());
        assertEquals("Additional Activity", incident.getItemAtPosition(incident.getCount() - 1).toString());
        assertEquals(7, incident.getCount());

        select(incident, "INC1002");
        assertEquals("Sunrise Hospital", customer.getSelectedItem().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.but_searchcust).getVisibility());
        select(incident, "Additional Activity");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.but_searchcust).getVisibility());
        type(screen, R.id.txt_customersearch, "MALL");
        click(screen, "Search Customer");
        waitFor(() -> customer.getCount() == 1 && "Harbour Mall".equals(customer.getItemAtPosition(0).toString()));

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        clickExpecting(screen, "Submit Daily Activity", "Internet Connection Not Available");
        shadowOf(cm).setActiveNetworkInfo(network);
        clickExpecting(screen, "Submit Daily Activity", "Please select Activity Header");
        select(header, "Training");
        clickExpecting(screen, "Submit Daily Activity", "Please enter Activity Description");
        type(screen, R.id.txt_activitydescription, "UPS handling session");
        clickExpecting(screen, "Submit Daily Activity", "Please enter Activity Remark");
        type(screen, R.id.txt_activityremark, "Site staff trained");
        TimePicker fromTime = screen.findViewById(R.id.activityfromtime);
        TimePicker toTime = screen.findViewById(R.id.activitytotime);
        fromTime.setHour(10);
        fromTime.setMinute(0);
        toTime.setHour(9);
        toTime.setMinute(30);
        clickExpecting(screen, "Submit Daily Activity", "ToTime Should Greater than FromTime");
        toTime.setHour(11);
        toTime.setMinute(5);
        select(location, "Customer Site");
        setDate(screen.findViewById(R.id.activitydate), LocalDate.now());
        click(screen, "Submit Daily Activity");
        confirm();
        waitFor(() -> text(screen, R.id.lblServerReply).equals("Last Server Reply: Daily Activity Added Successfully"));
        assertEquals("Daily Activity Added Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Daily Activity Added Successfully", prefs().getString("ServerReplyStoreEnggDailyActivity", ""));
        Map<String, String> a = server.state().list("dailyactivity").get(0);
        assertEquals(List.of("E1", LocalDate.now().toString(), "10:00", "11:05", "AT2", "Additional Activity", "CU2", "L2",
                "UPS handling session", "Site staff trained"), List.of(a.get("engineer"), a.get("date"), a.get("from"), a.get("to"),
                a.get("header"), a.get("incid"), a.get("customerid"), a.get("location"), a.get("description"), a.get("remark")));
    }

    private static int count(SQLiteDatabase db, String table) {
        try (Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void activitySheetRefreshesTheChosenMonthAndOpensARow() {
        StubServer server = server();
        registerDevice();
        SQLiteDatabase db = new DatabaseHandler(app()).getWritableDatabase();
        db.execSQL("INSERT INTO cmdbmaster_cm (transactid_cm) VALUES ('TR1')");
        LocalDate today = LocalDate.now();
        List<String> expected = new ArrayList<>();
        for (Map<String, String> t : server.state().where("ticket", "engineer", "E1")) {
            if (t.get("Date Time").startsWith(today.toString().substring(0, 8))) expected.add(t.get("incid"));
        }
        EngineerActSheetActivity screen = start(EngineerActSheetActivity.class);
        TableLayout table = screen.findViewById(R.id.tableLayout1);
        for (int refresh = 0; refresh < 2; refresh++) {
            prefs().edit().remove("LastEngActSheetViewRefresh").commit();
            click(screen, "Refresh");
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog && ShadowDialog.getLatestDialog().isShowing());
            Dialog picker = ShadowDialog.getLatestDialog();
            ((AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> !prefs().getString("LastEngActSheetViewRefresh", "").isEmpty());
        }
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        List<String> shown = new ArrayList<>();
        TableRow first = null;
        for (int i = 1; i < table.getChildCount(); i++) {
            TableRow row = (TableRow) table.getChildAt(i);
            shown.add(((TextView) row.getChildAt(0)).getText().toString());
            if (i == 1) first = row;
        }
        assertEquals(expected, shown);
        assertEquals(expected.size(), count(db, "engineeractsheet_eas"));
        assertEquals(1, count(db, "cmdbmaster_cm"));
        assertEquals(List.of("INC1001", "T1001", today.toString(), "09:30:00", "PUN01"), List.of(
                ((TextView) first.getChildAt(0)).getText().toString(), ((TextView) first.getChildAt(1)).getText().toString(),
                ((TextView) first.getChildAt(2)).getText().toString(), ((TextView) first.getChildAt(3)).getText().toString(),
                ((TextView) first.getChildAt(4)).getText().toString()));

        first.performClick();
        Intent next = nextStarted(screen);
        assertEquals(CMDBItemMenuActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("INC1001", next.getStringExtra("Transact_ID"));
    }
}
