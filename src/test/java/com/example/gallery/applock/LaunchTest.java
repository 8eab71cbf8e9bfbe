/*
 * Drives SplashActivity through its launch decisions: the permission dialog, the system permission
 * round trip, the splash delay and routing by the stored lock flags. launch() starts the splash,
 * checks that it finished and returns the intent it started. target() reduces that intent to a
 * class name for comparison. answer() replies as the system permission screen would, applying
 * grants to the shadow application before the result arrives. Preferences written between launches
 * in one test accumulate, which the priority test relies on.
 */
package com.example.gallery.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.provider.Settings;
import android.view.View;

import com.example.gallery.AppTest;
import com.example.gallery.R;
import com.example.gallery.activity.FingerprintLockActivity;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.activity.SetupAppLockActivity;
import com.example.gallery.activity.SplashActivity;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The splash: permission dialog, then the route to a lock screen, first-run setup or the gallery. */
public class LaunchTest extends AppTest {

    /**
     * The splash must finish itself once it has routed; a null return here means it started
     * nothing.
     */
    private Intent launch() throws Exception {
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        assertTrue(splash.isFinishing());
        return nextStarted();
    }

    /**
     * Only the class name is compared, so extras are checked separately where they matter.
     */
    private static String target(Intent intent) {
        return intent.getComponent().getClassName();
    }

    /** The system's permission screen answers each permission asked and hands the result back as a phone does. */
    private void answer(SplashActivity splash, boolean... grants) throws Exception {
        // The splash's latest permission request lists the names in the order asked, and the
        // results built below must line up with that order.
        ShadowActivity.PermissionsRequest asked = shadowOf(splash).getLastRequestedPermission();
        // Robolectric records the permission request as a started intent. It is taken here to
        // reply to, and so it is not later mistaken for the routing intent.
        Intent request = nextStarted();
        // grants needs at least as many values as permissions asked; fewer would index past its
        // end.
        int[] results = new int[asked.requestedPermissions.length];
        for (int i = 0; i < results.length; i++) {
            results[i] = grants[i] ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // Granting on the shadow app as well keeps the permission checks in step with the
            // result array sent below.
            if (grants[i]) shadowOf(app).grantPermissions(asked.requestedPermissions[i]);
        }
        // The names and results travel in the platform's own result extras, so the splash sees
        // them paired as on a phone.
        shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked.requestedPermissions)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results));
        settle();
    }

    @Test
    public void refusedPermissionsBringTheDialogBackWithSettingsThenGrantedOnesRoute() throws Exception {
        // All three permissions start denied, so the dialog shows before any routing.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The first dialog hides the settings button; it appears only after a refusal.
        assertEquals(View.GONE, dialog.findViewById(R.id.settings).getVisibility());

        dialog.findViewById(R.id.ok).performClick();
        // OK asks for the camera and both storage permissions in one request: three names.
        assertEquals(3, shadowOf(splash).getLastRequestedPermission().requestedPermissions.length);
        answer(splash, false, false, false);
        Dialog again = ShadowDialog.getLatestDialog();
        // After a refusal a new dialog is shown, not the first one again, now with settings
        // visible, and the splash neither routes nor finishes.
        assertTrue(again != dialog && again.isShowing());
        assertEquals(View.VISIBLE, again.findViewById(R.id.settings).getVisibility());
        assertNull(nextStarted());
        assertFalse(splash.isFinishing());

        again.findViewById(R.id.ok).performClick();
        // With all three granted and no onTimeSetup flag, routing falls to first-run setup.
        answer(splash, true, true, true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(SetupAppLockActivity.class.getName(), target(nextStarted()));

        // permissionDialog() is called directly to reach the settings button. That button opens
        // this package's details page and finishes the splash.
        splash.permissionDialog();
        ShadowDialog.getLatestDialog().findViewById(R.id.settings).performClick();
        Intent settings = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.example.gallery", settings.getDataString());
        assertTrue(splash.isFinishing());
    }

    /** The camera alone is not enough; what is granted on the app's settings page routes on the return. */
    @Test
    public void storageRefusedKeepsTheDialogAndSettingsGrantedRouteOnReturn() throws Exception {
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        // Camera granted with storage refused is handled like a full refusal: the dialog comes
        // back and nothing is started.
        answer(splash, true, false, false);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertNull(nextStarted());

        again.findViewById(R.id.settings).performClick();
        Intent settings = nextStarted();
        // Storage is granted while the settings page is open. On return the splash checks again
        // and routes, even though the result is RESULT_CANCELED with no data.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(splash).receiveResult(settings, Activity.RESULT_CANCELED, null);
        settle();
        assertEquals(SetupAppLockActivity.class.getName(), target(nextStarted()));
    }

    @Test
    public void backWithinTheSplashDelayOpensNothing() throws Exception {
        // setup() takes the splash through create, start and resume, so the timed routing is
        // waiting when back is pressed.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_MAIN)).setup();
        splash.get().onBackPressed();
        // The activity is destroyed before settle() lets the delay run out; nothing may be started
        // after that.
        splash.pause().stop().destroy();
        settle();
        assertNull(nextStarted());
    }

    /** Each flag added outranks the ones before it: PIN, then pattern, then fingerprint, then the gallery. */
    @Test
    public void locksRouteInPriorityOrder() throws Exception {
        // The fingerprint conditions are met so the fingerprint flag is honoured, not cleared,
        // when its turn comes.
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        Preferenc preferenc = new Preferenc(app);
        // With onTimeSetup set and no lock flag, launch goes straight to the gallery.
        preferenc.putBoolean(Constants.onTimeSetup, true);
        assertEquals(MainActivity.class.getName(), target(launch()));
        // Flags are never cleared between launches, so each later launch checks that the newly
        // added flag outranks those already set.
        preferenc.putBoolean("isFingurelockOn", true);
        assertEquals(FingerprintLockActivity.class.getName(), target(launch()));
        preferenc.putBoolean("isPatternlockOn", true);
        Intent pattern = launch();
        assertEquals(AppLockPattenActivity.class.getName(), target(pattern));
        // The pattern and PIN lock intents both ask the lock screen to offer the forget button.
        assertTrue(pattern.getBooleanExtra("showForgetButton", false));
        preferenc.putBoolean("isPinlockOn", true);
        Intent pin = launch();
        assertEquals(AppLockSplashActivity.class.getName(), target(pin));
        assertTrue(pin.getBooleanExtra("showForgetButton", false));
    }

    @Test
    public void firstRunOffersSetupOnceAndItsExitsOpenTheGallery() throws Exception {
        // With nothing stored, the first launch goes to setup and records onTimeSetup, so the
        // second launch goes to the gallery.
        Intent setup = launch();
        assertEquals(SetupAppLockActivity.class.getName(), target(setup));
        assertTrue(new Preferenc(app).getBoolean(Constants.onTimeSetup, false));
        assertEquals(MainActivity.class.getName(), target(launch()));

        // The same setup intent is reused for three fresh screens, one for each exit: set up a
        // lock, skip, or back.
        SetupAppLockActivity screen = start(SetupAppLockActivity.class, setup);
        click(screen, R.id.btnSetupLock);
        Intent security = nextStarted();
        assertEquals(AppLockSecurityActivity.class.getName(), target(security));
        // backPressActive goes to the security screen; PinLockTest shows that with it set, that
        // screen's back button opens the gallery.
        assertTrue(security.getBooleanExtra("backPressActive", false));
        assertTrue(screen.isFinishing());

        screen = start(SetupAppLockActivity.class, setup);
        click(screen, R.id.txtSkipSetupLock);
        assertEquals(MainActivity.class.getName(), target(nextStarted()));
        assertTrue(screen.isFinishing());

        screen = start(SetupAppLockActivity.class, setup);
        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), target(nextStarted()));
        assertTrue(screen.isFinishing());
    }
}
