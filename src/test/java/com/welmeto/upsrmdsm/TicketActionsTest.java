package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.DatePicker;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;
import java.util.Map;


/** The engineer's ticket actions: ETA, ATA, pause, remark, spare remark, TM reply, call log, PM tickets, reassign, activity log. */
@RunWith(RobolectricTestRunner.class)
public class TicketActionsTest {

    private static Intent intent(Class<?> screen, String... extras) {
        Intent i = new Intent(app(), screen);
        for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
        return i;
    }

    /** The stand-in's state as the requests left it. */

    private static Map<String, String> ticket(String tid) {
        return state().find("ticket", "tid", tid);
    }

    private static String dialogTitle() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
    }

    private static void yes() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }


    /** GPS and network on; with a fix on the host's GPS, which the Play services stand-in hands on. */
    private static void location(boolean fix) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        if (!fix) return;
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(18.52);
        l.setLongitude(73.85);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
    }

    private static Cursor rows(String table) {
        Cursor c = new DatabaseHandler(app()).getReadableDatabase().rawQuery("SELECT * FROM " + table, null);
        c.moveToFirst();
        return c;
    }

    /** Types into a field as a user does: the field takes the focus (Robolectric keeps the activity's focus apart). */
    private static void typeIn(Activity screen, int id, String text) {
        shadowOf(screen).setCurrentFocus(screen.findViewById(id));
        type(screen, id, text);
    }

    private static void pick(Activity screen, int spinner, int position) {
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int count(Activity screen, int spinner) {
        return ((Spinner) screen.findViewById(spinner)).getCount();
    }

    /** Tomorrow at hh:05 on the screen's pickers; returns the day as dd/MM/yy. */
    private static String tomorrow(Activity screen, int hour) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        ((DatePicker) screen.findViewById(R.id.datePicker1)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH),
                day.get(Calendar.DAY_OF_MONTH));
        ((TimePicker) screen.findViewById(R.id.timePicker1)).setCurrentHour(hour);
        ((TimePicker) screen.findViewById(R.id.timePicker1)).setCurrentMinute(5);
        return String.format("%1$td/%1$tm/%1$ty", day);
    }

    /** The screen the activity starts next, once its background work has started it. */
    private static String next(Activity screen) {
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return nextStarted(screen).getComponent().getClassName();
    }

    @Test
    public void etaBeyondSlaIsRegisteredStoredAndOpensTheTicketList() {
        registerDevice();
        prefs().edit().putString("ETA_Location_Flag", "Y").putString("compatibilityflag", "Yes").commit();
        location(true);
        ETASubmitActivity eta = start(ETASubmitActivity.class, intent(ETASubmitActivity.class, "Ticket_ID", "T1001",
                "Sub_Ticket_Flag", "N", "IncDatetime", ticket("T1001").get("Date Time"), "Ksys_SLA", "240"));
        waitFor(() -> text(eta, R.id.lblcurrentlocation).equals("Location: 18.52,73.85"));
        String day = tomorrow(eta, 10);
        click(eta, "Register ETA");
        assertEquals("ETA Beyond SLA", dialogTitle());
        yes();
        waitFor(eta::isFinishing);
        assertEquals("ETA Register Successfully For Ticket ID T1001", toast());
        assertEquals("ETA Register Successfully For Ticket ID T1001", prefs().getString("ServerReplyStoreETA", ""));
        Map<String, String> t = ticket("T1001");
        assertEquals("ATA", t.get("NextAction"));
        assertEquals("Yes", t.get("BeyondSLA"));
        assertTrue(t.get("ETA Date Time").endsWith(" 10:05:00"));
        Cursor alert = rows("alertmaster_am");
        assertEquals("T1001", alert.getString(alert.getColumnIndex("tickedID")));
        assertEquals(day + " 10:05:00", alert.getString(alert.getColumnIndex("typevalue_am")));
        Intent list = nextStarted(eta);
        assertEquals(TicketViewWithFreezedHeaderActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("false", list.getStringExtra("Skip_refresh"));
    }

    @Test
    public void etaNeedsAFixWhenFlaggedAndATicket() {
        registerDevice();
        prefs().edit().putString("ETA_Location_Flag", "Y").commit();
        location(false);
        ETASubmitActivity eta = start(ETASubmitActivity.class, intent(ETASubmitActivity.class, "Ticket_ID", "T1001",
                "Sub_Ticket_Flag", "N", "IncDatetime", ticket("T1001").get("Date Time"), "Ksys_SLA", "240"));
        click(eta, "Register ETA");
        assertEquals("Please Enable GPS Location OR with High Accuracy Mode.", toast());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        prefs().edit().putString("ETA_Location_Flag", "N").commit();
        ETASubmitActivity none = start(ETASubmitActivity.class, intent(ETASubmitActivity.class, "Ticket_ID", "",
                "Sub_Ticket_Flag", "N", "IncDatetime", "", "Ksys_SLA", ""));
        click(none, "Register ETA");
        assertEquals("Please enter proper Ticket ID", toast());
        // within the SLA: the plain confirmation
        ETASubmitActivity soon = start(ETASubmitActivity.class, intent(ETASubmitActivity.class, "Ticket_ID", "T1001",
                "Sub_Ticket_Flag", "N", "IncDatetime", java.time.LocalDate.now().plusDays(1) + " 09:30:00", "Ksys_SLA", "240"));
        tomorrow(soon, 10);
        click(soon, "Register ETA");
        assertEquals("Confirm Date,Time & Ticket ID", dialogTitle());
    }

    @Test
    public void ataOnSiteIsRegisteredAndMachineNotAvailableGoesToPause() {
        registerDevice();
        prefs().edit().putString("ATA_Location_Flag", "Y").putString("compatibilityflag", "Yes").commit();
        ticket("T1001").put("NextAction", "ATA");
        location(true);
        Intent from = intent(ATASubmitActivity.class, "Ticket_ID", "T1001", "Sub_Ticket_Flag", "N",
                "Incident_ID", "INC1001", "Taggedaddressflag", "Y");
        ATASubmitActivity ata = start(ATASubmitActivity.class, from);
        waitFor(() -> text(ata, R.id.lblcurrentlocation).equals("Location: 18.52,73.85"));
        pick(ata, R.id.spinSelectMachineAvailable, 2);
        click(ata, "Register ATA");
        Intent pause = nextStarted(ata);
        assertEquals(PauseTicketActivity.class.getName(), pause.getComponent().getClassName());
        assertEquals("KSYS ATA T1001", pause.getStringExtra("Message"));
        assertEquals("No", pause.getStringExtra("MaterialAvailable"));
        assertEquals("18.52", pause.getStringExtra("Atalat"));
        assertEquals("73.85", pause.getStringExtra("Atalon"));

        pick(ata, R.id.spinSelectMachineAvailable, 1);
        ((android.widget.EditText) ata.findViewById(R.id.txt_Remark)).setText("On site");
        click(ata, "Register ATA");
        assertEquals("Please ensure you are standing exactly on the site", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        yes();
        waitFor(ata::isFinishing);
        assertEquals("ATA Register Successfully For Ticket ID T1001", prefs().getString("ServerReplyStoreATA", ""));
        Map<String, String> t = ticket("T1001");
        assertEquals("Feedback", t.get("NextAction"));
        assertEquals("Yes", t.get("OnSite"));
        assertEquals("18.52", t.get("atalat"));
        assertFalse(t.get("ATA Date Time").isEmpty());
        assertEquals(TicketViewWithFreezedHeaderActivity.class.getName(), next(ata));
    }

    @Test
    public void pauseLoadsItsMastersFiltersReasonsAndPausesTillTheResumeTime() {
        registerDevice();
        Intent from = intent(PauseTicketActivity.class, "Ticket_ID", "T1001", "Sub_Ticket_Flag", "N",
                "MaterialAvailable", "", "Message", "", "Atalat", "", "Atalon", "");
        PauseTicketActivity pause = start(PauseTicketActivity.class, from);
        waitFor(() -> count(pause, R.id.spinSelectPauseType) == 3);
        click(pause, "Pause Ticket");
        assertEquals("Please select Pause Reason", toast());
        pick(pause, R.id.spinSelectPauseType, 2);
        assertEquals(1, count(pause, R.id.spinSelectPauseReason));
        pick(pause, R.id.spinSelectPauseType, 1);
        assertEquals(2, count(pause, R.id.spinSelectPauseReason));
        pick(pause, R.id.spinSelectPauseReason, 1);
        type(pause, R.id.txt_remark, "Site locked by security");
        tomorrow(pause, 11);
        click(pause, "Pause Ticket");
        assertEquals("Location Not Found", dialogTitle());
        yes();
        assertEquals(EnggMenuActivity.class.getName(), next(pause));
        Map<String, String> t = ticket("T1001");
        assertEquals("Paused", t.get("Status"));
        assertEquals("Revisit Requested", t.get("PauseReason"));
        assertEquals("Site locked by security", t.get("PauseRemark"));
        assertEquals(java.time.LocalDate.now().plusDays(1) + " 11:05:00", t.get("resume"));
        assertEquals("Ticket T1001 Paused Till " + t.get("resume"), toast());
        // opened again: the spares are refilled, not appended
        new SQLConCMDBMasters(app()).open().deleteAllRecords("pausetypemaster_ptm");
        PauseTicketActivity again = start(PauseTicketActivity.class, from);
        waitFor(() -> count(again, R.id.spinSelectPauseType) == 3);
        assertEquals(2, rows("pausesparesmaster_psm").getCount());
    }

    @Test
    public void pauseThatCannotReachTheServerSaysSoAndStays() {
        registerDevice();
        PauseTicketActivity pause = start(PauseTicketActivity.class, intent(PauseTicketActivity.class, "Ticket_ID", "T1001",
                "Sub_Ticket_Flag", "N", "MaterialAvailable", "", "Message", "", "Atalat", "", "Atalon", ""));
        waitFor(() -> count(pause, R.id.spinSelectPauseType) == 3);
        pick(pause, R.id.spinSelectPauseType, 1);
        pick(pause, R.id.spinSelectPauseReason, 1);
        type(pause, R.id.txt_remark, "Site locked by security");
        tomorrow(pause, 11);
        server().stop();
        click(pause, "Pause Ticket");
        int shown = ShadowToast.shownToastCount();
        yes();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("Error Connecting Server, Check internet connection", toast());
        assertNull(shadowOf(pause).peekNextStartedActivity());
    }

    @Test
    public void remarkNeedsVisibilityAndTextAndIsAddedToTheTicket() {
        registerDevice();
        RemarkSubmitActivity remark = start(RemarkSubmitActivity.class, intent(RemarkSubmitActivity.class,
                "Ticket_ID", "T1001", "Sub_Ticket_Flag", "N"));
        waitFor(() -> count(remark, R.id.spinSelectVisibility) == 3);
        click(remark, "Send Remark");
        assertEquals("Please Select Visibility", toast());
        pick(remark, R.id.spinSelectVisibility, 1);
        type(remark, R.id.txt_remark, "   ");
        click(remark, "Send Remark");
        assertEquals("Please Enter Remark", toast());
        typeIn(remark, R.id.txt_remark, "Customer informed");
        click(remark, "Send Remark");
        yes();
        assertEquals(EnggMenuActivity.class.getName(), next(remark));
        assertEquals("Customer informed", ticket("T1001").get("Remark"));
        assertEquals("Visible To Customer", ticket("T1001").get("RemarkVisibility"));
        assertEquals("Remark Added Successfully For Ticket ID T1001", prefs().getString("ServerReplyStoreRemark", ""));
    }

    @Test
    public void spareRemarkIsUpdatedAndTheApprovalListRefreshed() {
        registerDevice();
        UpdateRemarkActivity none = start(UpdateRemarkActivity.class, intent(UpdateRemarkActivity.class, "Spare_ID", "", "Remark", "x"));
        click(none, "Update Remark");
        assertEquals("Please enter Spare ID", toast());
        UpdateRemarkActivity update = start(UpdateRemarkActivity.class, intent(UpdateRemarkActivity.class,
                "Spare_ID", "SR101", "Remark", "Card burnt"));
        type(update, R.id.txt_remark, "");
        click(update, "Update Remark");
        assertEquals("Please enter Reason", toast());
        typeIn(update, R.id.txt_remark, "Two cells swollen, replace all four");
        click(update, "Update Remark");
        yes();
        assertEquals(TmApprovalViewActivity.class.getName(), next(update));
        assertEquals("Two cells swollen, replace all four", state().find("spare", "id", "SR101").get("remark"));
        Cursor c = rows("spareapprovalview_sv");
        assertEquals(2, c.getCount());
        assertEquals("SR101", c.getString(c.getColumnIndex("typeid_sv")));
        assertEquals("Remark Updated Successfully", prefs().getString("ServerReplyStoreSpareUpdate", ""));
    }

    @Test
    public void tmReplyIsSentAsAnAssignMessage() {
        registerDevice();
        TMReplyActivity reply = start(TMReplyActivity.class, intent(TMReplyActivity.class, "Ticket_ID", "T1001"));
        click(reply, "Send Reply");
        assertEquals("Please enter reply message", toast());
        type(reply, R.id.txt_ReplyMessage, "Reaching site by noon");
        click(reply, "Send Reply");
        yes();
        assertEquals(EnggMenuActivity.class.getName(), next(reply));
        List<Map<String, String>> sent = state().where("tmreply", "ticket", "T1001");
        assertEquals("Reaching site by noon", sent.get(0).get("text"));
        assertEquals("Reply Sent For Ticket ID T1001", prefs().getString("ServerReplyStoreTMReply", ""));
    }

    @Test
    public void ticketLogCascadesSearchesCustomersAndLogsTheCall() throws Exception {
        registerDevice();
        ActivityController<TicketLogActivity> screen = Robolectric.buildActivity(TicketLogActivity.class,
                intent(TicketLogActivity.class)).setup();
        TicketLogActivity log = screen.get();
        waitFor(() -> count(log, R.id.spinSelectTicketTitle) == 3 && count(log, R.id.spinSelectTicketItem) == 2);
        assertEquals(2, count(log, R.id.spinSelectTicketSubCategory));
        pick(log, R.id.spinSelectTicketSubCategory, 1);
        assertEquals(1, count(log, R.id.spinSelectTicketItem));
        click(log, "Log Ticket");
        assertEquals("Please select Title", toast());
        pick(log, R.id.spinSelectTicketTitle, 1);
        click(log, "Log Ticket");
        assertEquals("Asset/Site ID cannot be blank", toast());

        type(log, R.id.txt_SearchString, "harbour");
        click(log, "Search");
        waitFor(() -> count(log, R.id.spinSelectTicketAssetID) == 3);
        assertEquals("Harbour Foods", ((Spinner) log.findViewById(R.id.spinSelectTicketCustomer)).getSelectedItem().toString());
        assertEquals("12 Harbour Road, Pune", text(log, R.id.lblShowAdditonalDetails));

        click(log, "Select Resolution");
        assertEquals(SelectResolutionActivity.class.getName(), next(log));
        SelectResolutionActivity resolution = start(SelectResolutionActivity.class);
        ExpandableListView groups = resolution.findViewById(R.id.expandableListView);
        groups.expandGroup(1);
        groups.performItemClick(null, 3, 0); // rows: Category A, Category B, B1, B2
        resolution.finish();
        assertEquals("Sub Category B2", shadowOf(resolution).getResultIntent().getStringExtra("strResolutionString"));
        click(log, "Signature");
        assertEquals(CaptureSignatureActivity.class.getName(), next(log));
        click(log, "Attach File");
        Intent attach = nextStarted(log);
        assertEquals("True", attach.getStringExtra("CalledForFilePath"));
        File photo = new File(app().getFilesDir(), "panel.jpg");
        Files.write(photo.toPath(), new byte[] {1, 2, 3, 4});
        // what the file screen stores for the log
        prefs().edit().putString("TicketLogFilePath", photo.getPath()).putString("TicketLogFileSize", "4 B").commit();
        screen.pause().resume();
        assertEquals("File Name: panel.jpg", text(log, R.id.lblfilename));

        type(log, R.id.txt_description, "Smoke from the inverter");
        String tid = nextTicketId();
        click(log, "Log Ticket");
        waitFor(() -> !prefs().getString("ServerReplyStoreTicketLog", "").isEmpty());
        assertEquals("Call Logged Successfully, Ticket ID " + tid, toast());
        Map<String, String> t = ticket(tid);
        assertEquals("UPS Not Powering On", t.get("Request Title"));
        assertEquals("Smoke from the inverter", t.get("Request Description"));
        assertEquals("Breakdown", t.get("Category"));
        assertEquals("SC2", t.get("SubCategoryID"));
        assertEquals("P100", t.get("panelid"));
        assertEquals("E1", t.get("engineer"));
        assertEquals("panel.jpg (4 bytes)", t.get("attachment"));
    }

    @Test
    public void ticketLogWithNoTitlesFromTheServerAsksForATitle() {
        registerDevice();
        server().stop();
        TicketLogActivity log = start(TicketLogActivity.class, intent(TicketLogActivity.class));
        click(log, "Log Ticket");
        assertEquals("Please select Title", toast());
    }

    @Test
    public void pmTicketsListTheSitesDueAssetsAndCreateOne() {
        registerDevice();
        PMTicketCreationViewActivity pm = start(PMTicketCreationViewActivity.class, intent(PMTicketCreationViewActivity.class,
                "Ticket_ID", "T1001", "Site_Code", "PUN01"));
        TableLayout table = pm.findViewById(R.id.tableLayout1);
        waitFor(() -> table.getChildCount() == 3);
        assertEquals(2, rows("pmticketcreationview_ptcv").getCount());
        assertEquals("P100", ((android.widget.TextView) ((TableRow) table.getChildAt(1)).getChildAt(1)).getText().toString());
        assertEquals("Last Refresh on: " + prefs().getString("LastPMTicketCreationRefresh", ""), text(pm, R.id.lblLastRefresh));
        String tid = nextTicketId();
        ((TableRow) table.getChildAt(1)).getChildAt(12).performClick();
        waitFor(() -> text(pm, R.id.lblLastRefresh).startsWith("Server Reply"));
        assertEquals("Server Reply: PM Ticket " + tid + " Created For Asset P100", text(pm, R.id.lblLastRefresh));
        assertEquals("Preventive Maintenance", ticket(tid).get("Category"));
        assertEquals(java.time.LocalDate.now().plusMonths(3).toString(), state().find("asset", "AssetId", "P100").get("PMDate"));
        click(pm, "Refresh");
        waitFor(() -> table.getChildCount() == 2);
    }

    @Test
    public void technicianReassignHandsTheTicketToTheChosenEngineer() {
        registerDevice();
        // the engineers the ticket list stores
        new SQLConCMDBMasters(app()).open().addRecord(new SQLDataMasters("E2", "Asha Menon"), "rmwiseenggmaster_rem");
        TechnicianReassignActivity re = start(TechnicianReassignActivity.class, intent(TechnicianReassignActivity.class, "Ticket_ID", "T1001"));
        click(re, "Reassign Ticket");
        assertEquals("Please Select Engineer", toast());
        pick(re, R.id.spinSelectRMWiseEngg, 1);
        click(re, "Reassign Ticket");
        yes();
        waitFor(() -> !prefs().getString("ServerReplyStoreTechReassign", "").isEmpty());
        assertEquals("Ticket T1001 Reassigned To Asha Menon", toast());
        assertEquals("E2", ticket("T1001").get("engineer"));
    }

    @Test
    public void ticketActivityNeedsActivityStatusAndDescriptionAndIsLogged() {
        registerDevice();
        EnggActivitiesActivity act = start(EnggActivitiesActivity.class, intent(EnggActivitiesActivity.class, "Ticket_ID", "T1001"));
        waitFor(() -> count(act, R.id.spinSelectActivity) == 3 && count(act, R.id.spinSelectActivityStatus) == 3);
        click(act, "Log Activity");
        assertEquals("Please select Activity", toast());
        pick(act, R.id.spinSelectActivity, 2);
        click(act, "Log Activity");
        assertEquals("Please select Activity Status", toast());
        pick(act, R.id.spinSelectActivityStatus, 2);
        click(act, "Log Activity");
        assertEquals("Please enter description", toast());
        type(act, R.id.txt_description, "Bank voltage 13.2 V per cell");
        click(act, "Log Activity");
        assertEquals("Location Not Found", dialogTitle());
        yes();
        assertEquals(EnggMenuActivity.class.getName(), next(act));
        Map<String, String> logged = state().where("ticketactivity", "ticket", "T1001").get(0);
        assertEquals("Battery Check", logged.get("activity"));
        assertEquals("Completed", logged.get("status"));
        assertEquals("Bank voltage 13.2 V per cell", logged.get("detail"));
        assertEquals("Battery Check Completed Logged For Ticket ID T1001", prefs().getString("ServerReplyStoreEnggActivity", ""));
    }

    /** The id the stand-in gives the next ticket: one above the highest held. */
    private static String nextTicketId() {
        int n = 0;
        for (Map<String, String> t : state().list("ticket")) n = Math.max(n, Integer.parseInt(t.get("tid").replaceAll("\\D", "")));
        return "T" + (n + 1);
    }
}
