package com.welmeto.upsrmdsm;

import static com.welmeto.upsrmdsm.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start of the app: permission gate, consent, and the home screen of an unregistered device. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensConsentOnFirstRunAndHomeOnceAgreed() {
        grantPermissions();
        MainLauncherActivity first = start(MainLauncherActivity.class);
        assertEquals(PrivacyPolicyAndTermsActivity.class.getName(), nextStarted(first).getComponent().getClassName());
        assertTrue(first.isFinishing());
        assertEquals("Yes", prefs().getString("compatibilityflag", ""));

        prefs().edit().putString("Agree", "Yes").commit();
        MainLauncherActivity later = start(MainLauncherActivity.class);
        assertEquals(MainNewActivity.class.getName(), nextStarted(later).getComponent().getClassName());
    }

    @Test
    public void launcherAsksForAMissingPermission() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainLauncherActivity screen = start(MainLauncherActivity.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.lblinfomsg).getVisibility());
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(screen.isFinishing());
    }

    @Test
    public void checkPermissionAsksAgainForAPermissionDeniedOnce() {
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainLauncherActivity screen = start(MainLauncherActivity.class);
        Object asked = shadowOf(screen).getLastRequestedPermission();
        // the user denies the camera; the system now asks for a rationale first
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        click(screen, "Check Permission");
        assertNotSame(asked, shadowOf(screen).getLastRequestedPermission());
        assertEquals(Manifest.permission.CAMERA, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void agreeStoresConsentAndOpensHome() {
        PrivacyPolicyAndTermsActivity screen = start(PrivacyPolicyAndTermsActivity.class);
        click(screen, "Agree");
        assertEquals("Yes", prefs().getString("Agree", ""));
        assertEquals("No", prefs().getString("Disagree", ""));
        Intent next = nextStarted(screen);
        assertEquals(MainNewActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void disagreeClosesAndStoresNothing() {
        PrivacyPolicyAndTermsActivity screen = start(PrivacyPolicyAndTermsActivity.class);
        click(screen, "Disagree");
        assertTrue(screen.isFinishing());
        assertFalse(prefs().contains("Agree"));
        assertNull(nextStarted(screen));
    }

    @Test
    public void homeOfAnUnregisteredDevice() {
        MainNewActivity screen = start(MainNewActivity.class);
        assertTrue(text(screen, R.id.lblimeino).matches("URN No:5[12]\\d{13}"));
        assertEquals("Licensed To ACME", text(screen, R.id.CompanyName));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.register_but).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtmobilenono).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.txtotp).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.menu_but).getVisibility());
    }
}
