package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import stub.StubServer;

/** The checklists of a ticket (one page, paginated, additional incident types), their photos, the to-do list. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

    /**
     * E1's device registered and synced from the main menu; T1001 also carries the Preventive
     * Maintenance and Commissioning checklists, T1006 is a Commissioning ticket.
     */
    private static StubServer synced() throws Exception {
        registerDevice();
        StubServer server = StubServer.start();
        server.state().find("ticket", "tid", "T1001").put("ExtraCategory", "Preventive Maintenance,Commissioning");
        server.state().find("ticket", "tid", "T1006").put("Category", "Commissioning");
        syncService();
        grantPermissions();
        return server;
    }

    /** A checklist screen as the engineer menu opens it for a ticket of product category Online UPS. */
    private static <T extends Activity> T checklist(Class<T> screen, String tid, String incType) {
        Intent i = new Intent(app(), screen);
        i.putExtra("Ticket_ID", tid);
        i.putExtra("Product_Classification", "UPS");
        i.putExtra("Replace_SerialNo", "");
        i.putExtra("Sub_Ticket_Flag", "N");
        i.putExtra("Inc_Type", incType);
        i.putExtra("ProductCategory", "Online UPS");
        T a = start(screen, i);
        idle();
        return a;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> questions(Activity a) {
        List<String> out = new ArrayList<>();
        ViewGroup rows = a.findViewById(R.id.linearLayout10);
        for (int i = 0; i < rows.getChildCount(); i++) out.add(((TextView) rows.getChildAt(i).findViewById(R.id.tvQuestion)).getText().toString());
        return out;
    }

    private static View row(Activity a, String question) {
        return (View) viewWithText(a.findViewById(R.id.linearLayout10), question).getParent();
    }

    private static void answer(Activity a, String question, String text) {
        ((EditText) row(a, question).findViewById(R.id.txt_InsertAns)).setText(text);
    }

    private static Spinner choice(Activity a, String question) {
        return row(a, question).findViewById(R.id.SelectAnswer);
    }

    private static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Takes a question's photo as the user does: Take Photo, and the camera app hands a picture back. */
    private static void takePhoto(Activity a, String question) {
        row(a, question).findViewById(R.id.but_takepic).performClick();
        Intent take = shadowOf(a).getNextStartedActivityForResult().intent;
        PhotoIntentV3Activity photo = start(PhotoIntentV3Activity.class, take);
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        shadowOf(a).receiveResult(take, shadowOf(photo).getResultCode(), shadowOf(photo).getResultIntent());
        while (nextStarted(a) != null) {
            // the photo screen and the camera app were started
        }
    }

    /** Waits for the upload's reply to open the tech close screen and returns its intent. */
    private static Intent techClose(Activity a, String tid, String incType) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(a)) != null);
        assertEquals(TCSubmitV1Activity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Arrays.asList(tid, "UPS", "", "N", incType), Arrays.asList(next[0].getStringExtra("Ticket_ID"),
                next[0].getStringExtra("Product_Classification"), next[0].getStringExtra("Replace_SerialNo"),
                next[0].getStringExtra("Sub_Ticket_Flag"), next[0].getStringExtra("Inc_Type")));
        assertEquals("Last Server Reply: CheckList Added Successfully.....", text(a, R.id.lblServerReply));
        return next[0];
    }

    private static int answers(Intent techClose) throws Exception {
        return new JSONObject(techClose.getStringExtra("Json")).getJSONArray("results").length();
    }

    private static List<Map<String, String>> uploaded(StubServer server, String tid, String incType) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> c : server.state().where("checklist", "tid", tid)) if (c.get("inctype").equals(incType)) out.add(c);
        return out;
    }

    /** Answers every question of a page of the Commissioning checklist (the dropdowns without a default too). */
    private static void fillCommissioning(Activity a, int page) {
        if (page == 1) {
            for (String q : new String[] {"Input cable size (sq mm)", "Output cable size (sq mm)", "Number of battery strings",
                    "Battery terminal voltage (V)", "Neutral to earth voltage (V)", "Firmware version"}) {
                answer(a, q, "1");
            }
            choice(a, "Battery rack installed").setSelection(1);
        } else {
            choice(a, "Load connected").setSelection(2);
            ((EditText) row(a, "Load connected").findViewById(R.id.txt_Specification)).setText("4");
            answer(a, "Installation remarks", "Ready");
        }
    }

    @Test
    public void singlePageChecklistChecksSavesUploadsAndRestores() throws Exception {
        StubServer server = synced();
        CheckListSubmitActivity cls = checklist(CheckListSubmitActivity.class, "T1001", "Breakdown");
        assertEquals(Arrays.asList("Input voltage (V)", "Battery bank condition", "Load test"), questions(cls));
        assertEquals("Good", choice(cls, "Battery bank condition").getSelectedItem());
        assertEquals("Load in percent", ((TextView) row(cls, "Load test").findViewById(R.id.tvRemark)).getText().toString());

        cls.findViewById(R.id.fab).performClick();
        click(cls, "Submit");
        assertEquals("Please Select Answer For Input voltage (V)", toast());
        answer(cls, "Input voltage (V)", "230");
        click(cls, "Submit");
        assertEquals("Please Take Picture For Question:Battery bank condition", toast());
        row(cls, "Battery bank condition").findViewById(R.id.but_viewpic).performClick();
        assertEquals("Please First Take Picture for Question Battery bank condition", toast());

        takePhoto(cls, "Battery bank condition");
        shadowOf(cls).clickMenuItem(R.id.action_save);
        assertEquals("CheckList Partially Submitted.", toast());
        assertEquals(Arrays.asList("101=230", "102=Good"), column("SELECT questiontypeid_chklm || '=' || answertypevalue_chklm FROM checklistmaster_chklm"));

        choice(cls, "Load test").setSelection(1);
        ((EditText) row(cls, "Load test").findViewById(R.id.txt_Specification)).setText("80");
        shadowOf(cls).clickMenuItem(R.id.action_save);
        Intent tc = techClose(cls, "T1001", "Breakdown");
        assertEquals(3, answers(tc));
        assertEquals(tc.getStringExtra("Json"), prefs().getString("checklistdetailsT1001", ""));
        assertEquals("CheckList Added Successfully.....", prefs().getString("checklistSubmitResponseT1001", ""));
        List<Map<String, String>> stored = uploaded(server, "T1001", "Breakdown");
        assertEquals(Arrays.asList("230", "Good", "Pass"), Arrays.asList(stored.get(0).get("answer"), stored.get(1).get("answer"), stored.get(2).get("answer")));
        assertEquals("80", stored.get(2).get("specification"));
        Map<String, String> photo = server.state().find("checklistphoto", "tid", "T1001");
        assertEquals("102", photo.get("question"));
        assertTrue(Integer.parseInt(photo.get("bytes")) > 0);

        CheckListSubmitActivity again = checklist(CheckListSubmitActivity.class, "T1001", "Breakdown");
        assertEquals("230", ((EditText) row(again, "Input voltage (V)").findViewById(R.id.txt_InsertAns)).getText().toString());
        assertEquals("Pass", choice(again, "Load test").getSelectedItem());
        assertEquals("80", ((EditText) row(again, "Load test").findViewById(R.id.txt_Specification)).getText().toString());
        row(again, "Battery bank condition").findViewById(R.id.but_viewpic).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPhotoStoredWithoutIncidentTypeIsRetaggedForItsTicketOnly() throws Exception {
        synced();
        SQLiteDatabase db = new DatabaseHandler(app()).getWritableDatabase();
        db.execSQL("INSERT INTO imagemaster_im (questiontypeid_im, imagepath_im, ticketid_im) VALUES ('102', 'a.jpg', 'T1001')");
        db.execSQL("INSERT INTO imagemaster_im (questiontypeid_im, imagepath_im, ticketid_im, tickettype_im) VALUES ('102', 'b.jpg', 'T1002', 'Preventive Maintenance')");
        CheckListSubmitActivity cls = checklist(CheckListSubmitActivity.class, "T1001", "Breakdown");
        answer(cls, "Input voltage (V)", "230");
        shadowOf(cls).clickMenuItem(R.id.action_save);
        assertEquals("CheckList Partially Submitted.", toast());
        assertEquals(Arrays.asList("T1001|Breakdown", "T1002|Preventive Maintenance"),
                column("SELECT ticketid_im || '|' || tickettype_im FROM imagemaster_im ORDER BY ticketid_im"));
    }

    @Test
    public void paginatedChecklistKeepsEveryPageAndUploadsThemAll() throws Exception {
        StubServer server = synced();
        MainCheckListWithPaginationActivity mcp = checklist(MainCheckListWithPaginationActivity.class, "T1006", "Commissioning");
        Spinner pages = mcp.findViewById(R.id.spinSelectvalue);
        assertEquals(2, pages.getCount());
        assertEquals(10, questions(mcp).size());
        assertFalse(mcp.findViewById(R.id.but_Prev).isEnabled());
        fillCommissioning(mcp, 1);
        click(mcp, "Next");
        idle();
        assertEquals(Arrays.asList("Load connected", "Installation remarks"), questions(mcp));
        assertEquals(10, column("SELECT answertypevalue_chklm FROM checklistmaster_chklm").size());
        fillCommissioning(mcp, 2);
        click(mcp, "Previous");
        idle();
        assertEquals("1", ((EditText) row(mcp, "Firmware version").findViewById(R.id.txt_InsertAns)).getText().toString());
        click(mcp, "Next");
        idle();
        assertEquals("Partial", choice(mcp, "Load connected").getSelectedItem());

        click(mcp, "Submit");
        Intent tc = techClose(mcp, "T1006", "Commissioning");
        assertEquals(12, answers(tc));
        assertEquals(12, column("SELECT answertypevalue_chklm FROM checklistmaster_chklm WHERE ticketid_chklm = ?", "T1006").size());
        List<Map<String, String>> stored = uploaded(server, "T1006", "Commissioning");
        assertEquals(12, stored.size());
        assertEquals("Yes", stored.get(0).get("answer"));
        assertEquals("4", stored.get(10).get("specification"));
    }

    @Test
    public void paginatedChecklistOfTenQuestionsHasOnePage() throws Exception {
        synced();
        new DatabaseHandler(app()).getWritableDatabase().execSQL("DELETE FROM questionmaster_qm WHERE questiontypeid_qm IN ('311', '312')");
        for (Class<? extends Activity> screen : Arrays.asList(MainCheckListWithPaginationActivity.class, MultipleCheckListActivity.class)) {
            Spinner pages = checklist(screen, "T1006", "Commissioning").findViewById(R.id.spinSelectvalue);
            assertEquals(screen.getName(), 1, pages.getCount());
        }
    }

    @Test
    public void additionalIncidentTypeChecklistsOpenTheTechCloseScreen() throws Exception {
        StubServer server = synced();
        CheckListSubmitVer1Activity one = checklist(CheckListSubmitVer1Activity.class, "T1001", "Preventive Maintenance");
        assertEquals(Arrays.asList("Filters cleaned", "Output voltage (V)"), questions(one));
        choice(one, "Filters cleaned").setSelection(1);
        answer(one, "Output voltage (V)", "231");
        takePhoto(one, "Filters cleaned");
        one.findViewById(R.id.fab).performClick();
        click(one, "Submit");
        assertEquals(2, answers(techClose(one, "T1001", "Preventive Maintenance")));
        assertEquals(2, uploaded(server, "T1001", "Preventive Maintenance").size());
        assertEquals("201", server.state().find("checklistphoto", "inctype", "Preventive Maintenance").get("question"));

        MultipleCheckListActivity paged = checklist(MultipleCheckListActivity.class, "T1001", "Commissioning");
        fillCommissioning(paged, 1);
        shadowOf(paged).clickMenuItem(R.id.action_save);
        assertEquals("CheckList Partially Submitted.", toast());
        ((Spinner) paged.findViewById(R.id.spinSelectvalue)).setSelection(1);
        idle();
        fillCommissioning(paged, 2);
        click(paged, "Submit");
        assertEquals(12, answers(techClose(paged, "T1001", "Commissioning")));
        assertEquals(12, uploaded(server, "T1001", "Commissioning").size());
    }

    @Test
    public void photoScreenAndFilePickerReturnTheFileForTheQuestion() {
        grantPermissions();
        Intent take = new Intent(app(), PhotoIntentV3Activity.class).putExtra("p_TicketId", "T1001").putExtra("p_QuestionId", "102");
        PhotoIntentV3Activity photo = start(PhotoIntentV3Activity.class, take);
        Intent camera = shadowOf(photo).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888)));
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        Intent result = shadowOf(photo).getResultIntent();
        File file = new File(result.getStringExtra("File_Path"));
        assertTrue(file.length() > 0);
        assertTrue(result.getStringExtra("File_DateTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertEquals(Arrays.asList("T1001", "102"), Arrays.asList(result.getStringExtra("p_TicketId"), result.getStringExtra("p_QuestionId")));

        PhotoIntentV3Activity cancelled = start(PhotoIntentV3Activity.class, take);
        shadowOf(cancelled).receiveResult(shadowOf(cancelled).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(cancelled).getResultCode());
        assertTrue(cancelled.isFinishing());

        FilePicker picker = start(FilePicker.class, new Intent(app(), FilePicker.class).putExtra("p_TicketId", "T1001").putExtra("p_QuestionId", "103"));
        ListView list = picker.getListView();
        idle();
        int at = -1;
        for (int i = 0; i < list.getCount(); i++) if (file.equals(list.getItemAtPosition(i))) at = i;
        assertTrue("photo listed", at >= 0);
        list.performItemClick(null, at, at);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent chosen = shadowOf(picker).getResultIntent();
        assertEquals(Arrays.asList(file.getAbsolutePath(), "T1001", "103"), Arrays.asList(chosen.getStringExtra("File_Path"),
                chosen.getStringExtra("p_TicketId"), chosen.getStringExtra("p_QuestionId")));
        assertTrue(chosen.getStringExtra("File_DateTime").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /** The to-do list after Refresh; its data rows, newest first. */
    private static TableLayout refreshedToDos(ToDoViewActivity view) {
        click(view, "Refresh");
        TableLayout table = view.findViewById(R.id.tableLayout1);
        waitFor(() -> ((android.widget.ProgressBar) view.findViewById(R.id.progressbar_Horizontal)).getProgress() == 100 && table.getChildCount() > 1);
        return table;
    }

    /** A cell's text, with the close button (when shown) counted as a cell. */
    private static String cell(TableLayout table, int row, int col) {
        View v = ((TableRow) table.getChildAt(row + 1)).getChildAt(col);
        return v instanceof Button ? "[close]" : ((TextView) v).getText().toString();
    }

    @Test
    public void toDoListShowsTheEngineersToDosAndClosesHisOpenOnes() {
        registerDevice();
        ToDoViewActivity view = start(ToDoViewActivity.class);
        TableLayout table = refreshedToDos(view);
        assertEquals(4, table.getChildCount());
        assertEquals(Arrays.asList("3", "Vikram Shah", "Ravi Kumar", "Update the site sketch of PUN01", "Sketch sent", "Closed"),
                Arrays.asList(cell(table, 0, 0), cell(table, 0, 1), cell(table, 0, 2), cell(table, 0, 3), cell(table, 0, 7), cell(table, 0, 8)));
        assertEquals(Arrays.asList("Ravi Kumar", "Vikram Shah", ""), Arrays.asList(cell(table, 1, 1), cell(table, 1, 2), cell(table, 1, 8)));
        assertEquals(Arrays.asList("Collect the battery test report of PUN01", "[close]"), Arrays.asList(cell(table, 2, 3), cell(table, 2, 8)));
        ((TableRow) table.getChildAt(3)).getChildAt(8).performClick();
        Intent close = nextStarted(view);
        assertEquals(ToDoCloseActivity.class.getName(), close.getComponent().getClassName());
        assertEquals("TD1", close.getStringExtra("Todo_ID"));
    }

    @Test
    public void addToDoSendsTheAssigneeAndDescription() throws Exception {
        StubServer server = registeredServer();
        ToDoActivity add = start(ToDoActivity.class);
        waitFor(() -> column("SELECT typevalue FROM todoengglist").size() == 2);
        assertEquals(Arrays.asList("Ravi Kumar", "Vikram Shah"), column("SELECT typevalue FROM todoengglist"));
        click(add, "Assign To-Do");
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        idle();
        ((Spinner) popup.getContentView().findViewById(R.id.spinSelectassignto)).setSelection(1);
        idle();
        popup.getContentView().findViewById(R.id.but_submit).performClick();
        waitFor(() -> text(add, R.id.lblServerReply).equals("Last Server Reply: Please enter Description"));
        type(add, R.id.txt_description, "Send the earthing report of STR01");
        popup.getContentView().findViewById(R.id.but_submit).performClick();
        waitFor(() -> text(add, R.id.lblServerReply).endsWith("Added Successfully"));
        assertEquals("Last Server Reply: ToDo TD5 Added Successfully", text(add, R.id.lblServerReply));
        Map<String, String> todo = server.state().find("todo", "todoid", "TD5");
        assertEquals(Arrays.asList("E1", "E3", "Send the earthing report of STR01"), Arrays.asList(todo.get("createdby"), todo.get("assignto"), todo.get("description")));

        TableLayout table = refreshedToDos(start(ToDoViewActivity.class));
        assertEquals(Arrays.asList("4", "Send the earthing report of STR01", "Vikram Shah"), Arrays.asList(cell(table, 0, 0), cell(table, 0, 3), cell(table, 0, 2)));
    }

    private static StubServer registeredServer() throws Exception {
        registerDevice();
        return StubServer.start();
    }

    @Test
    public void closeToDoSendsTheRemarkAndTheListShowsItClosed() throws Exception {
        StubServer server = registeredServer();
        refreshedToDos(start(ToDoViewActivity.class));
        ToDoCloseActivity close = start(ToDoCloseActivity.class, new Intent(app(), ToDoCloseActivity.class).putExtra("Todo_ID", "TD1"));
        type(close, R.id.txt_remark, "Report mailed");
        click(close, "Submit");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(close)) != null);
        assertEquals("ToDo Closed Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(ToDoViewActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(Arrays.asList("Closed", "Report mailed"), Arrays.asList(server.state().find("todo", "todoid", "TD1").get("status"),
                server.state().find("todo", "todoid", "TD1").get("remark")));
        assertEquals(Arrays.asList("Closed"), column("SELECT status_tdd FROM todoview_tdd WHERE todoid_tdd = ?", "TD1"));

        TableLayout table = refreshedToDos(start(ToDoViewActivity.class, next[0]));
        assertEquals(Arrays.asList("Report mailed", "Closed"), Arrays.asList(cell(table, 2, 7), cell(table, 2, 8)));
    }

    @Test
    public void refusedCloseAndUploadChangeNothingAndAnUnregisteredDeviceIsMarked() throws Exception {
        StubServer server = registeredServer();
        ToDoCloseActivity close = start(ToDoCloseActivity.class, new Intent(app(), ToDoCloseActivity.class).putExtra("Todo_ID", "TD2"));
        type(close, R.id.txt_remark, "Done");
        click(close, "Submit");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> text(close, R.id.lblServerReply).equals("Last Server Reply: ToDo Not Found"));
        assertNull(nextStarted(close));
        assertEquals("", server.state().find("todo", "todoid", "TD2").getOrDefault("status", ""));

        server.state().find("device", "imei", prefs().getString("imei", "")).put("status", "blocked");
        CheckListSubmitActivity cls = checklist(CheckListSubmitActivity.class, "T1001", "Breakdown");
        click(cls, "Submit");
        waitFor(() -> text(cls, R.id.lblServerReply).equals("Last Server Reply: Unregister"));
        assertEquals("UnRegistered", prefs().getString("RegisterStatus", ""));
        assertNull(nextStarted(cls));
        assertTrue(server.state().list("checklist").isEmpty());
    }
}
