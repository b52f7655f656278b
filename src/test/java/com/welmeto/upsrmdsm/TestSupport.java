package com.welmeto.upsrmdsm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.State;
import stub.StubServer;

/** Shared set-up of the tests: the stand-in server, permissions, waiting for background work, taps. */
final class TestSupport {
    static final String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

    private TestSupport() {
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return app().getSharedPreferences("UnoPointGeoPosition", Context.MODE_PRIVATE);
    }

    /** The first column of a query on the app's database, a row each. */
    static List<String> column(String sql, String... args) {
        List<String> out = new ArrayList<>();
        try (Cursor c = new DatabaseHandler(app()).getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) out.add(c.getString(0));
        }
        return out;
    }

    static void grantPermissions() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
    }

    /** The stand-in server, running and back at its seed. */
    static StubServer server() {
        try {
            StubServer server = StubServer.start();
            server.reset();
            return server;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The stand-in's data as it stands (no reset). */
    static State state() {
        try {
            return StubServer.start().state();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds (background tasks run on their own threads). */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Registers this device for engineer E1 (mobile 9800000001 in the stand-in's seed) through the
     * home screen, as a user does: mobile number, then the OTP. Returns the home screen.
     */
    static MainNewActivity registerDevice() {
        return registerDevice("9800000001");
    }

    /** Registers this device for the engineer of that mobile (E2: 9800000002). */
    static MainNewActivity registerDevice(String mobile) {
        server();
        MainNewActivity home = start(MainNewActivity.class);
        type(home, R.id.txtmobilenono, mobile);
        home.findViewById(R.id.register_but).performClick();
        waitFor(() -> !prefs().getString("REGOTP", "").isEmpty());
        type(home, R.id.txtotp, prefs().getString("REGOTP", ""));
        home.findViewById(R.id.register_but).performClick();
        waitFor(() -> "Registered".equals(prefs().getString("RegisterStatus", "")));
        return home;
    }

    /** Opens the main menu, as the user does after registering; it stores the engineer's roles (GetRole). */
    static void openMainMenu() {
        start(MainMenuNewActivity.class);
        waitFor(() -> prefs().contains("Asset_Make"));
    }

    /** Runs the service-mode sync from the main menu, as the user does; returns the screen it then opens. */
    static Intent syncService() {
        MainMenuNewActivity menu = start(MainMenuNewActivity.class);
        waitFor(() -> text(menu, R.id.tvinternetchecking).startsWith("Checking"));
        click(menu, "Service");
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = nextStarted(menu)) != null);
        return next[0];
    }

    /** Takes a photo from the screen's "Take Photo", through the app's camera screen; returns the photo. */
    static File takePhoto(Activity screen) {
        click(screen, "Take Photo");
        Intent photo = nextStarted(screen);
        PhotoIntentV3Activity camera = start(PhotoIntentV3Activity.class, photo);
        shadowOf(camera).receiveResult(nextStarted(camera), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
        shadowOf(screen).receiveResult(photo, Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        return new File(shadowOf(camera).getResultIntent().getStringExtra("File_Path"));
    }

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T start(Class<T> screen) {
        return start(screen, new Intent(app(), screen));
    }

    /** The view under root whose text is exactly the given one. */
    static TextView viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = viewWithText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the control labelled text, as a user does. */
    static void click(Activity screen, String text) {
        TextView view = viewWithText(screen.getWindow().getDecorView(), text);
        assertTrue("no control labelled " + text, view != null);
        view.performClick();
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static Intent nextStarted(Activity screen) {
        return shadowOf(screen).getNextStartedActivity();
    }
}
