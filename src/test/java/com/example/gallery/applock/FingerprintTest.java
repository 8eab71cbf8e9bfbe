/*
 * Checks fingerprint unlock against Robolectric's fingerprint and keyguard shadows. The sensor
 * helper sets up a device, and each test then sets the isFingurelockOn preference, starts a screen
 * and drives authentication results through the returned shadow. After each result, settle() lets
 * posted work run before the hint text, the next started intent and the finishing state are
 * checked. The last test loops over three devices, each missing one requirement, and expects the
 * splash to turn the switch off and go to the gallery.
 */
package com.example.gallery.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import com.example.gallery.AppTest;
import com.example.gallery.R;
import com.example.gallery.activity.FingerprintLockActivity;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.activity.SplashActivity;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;

/** The fingerprint lock: Robolectric's sensor and lock screen, the key store stand-in for the keys. */
public class FingerprintTest extends AppTest {

    /**
     * Sets up one device for a test; the returned shadow is what later reports a failed or
     * recognised finger. The fingerprint permission is granted every time, so only the three
     * arguments change what the app sees.
     */
    private ShadowFingerprintManager sensor(boolean hardware, int fingers, boolean secureLockScreen) {
        ShadowFingerprintManager sensor = Shadow.extract(app.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(hardware);
        sensor.setDefaultFingerprints(fingers);
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(secureLockScreen);
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        return sensor;
    }

    /**
     * Reads the hint label that both lock screens write the failure text into.
     */
    private static String hint(android.app.Activity screen) {
        return ((TextView) screen.findViewById(R.id.hintfingurpeint)).getText().toString();
    }

    @Test
    public void fingerprintLockAtLaunchShowsAFailureAndARecognisedFingerOpensTheGallery() throws Exception {
        // Detected hardware, one enrolled finger and a secure lock screen are the conditions under
        // which the switch is honoured.
        ShadowFingerprintManager sensor = sensor(true, 1, true);
        new Preferenc(app).putBoolean("isFingurelockOn", true);
        // onTimeSetup is never set here, so the fingerprint flag must outrank first-run setup for
        // the splash to open the lock screen.
        start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = nextStarted();
        assertEquals(FingerprintLockActivity.class.getName(), next.getComponent().getClassName());

        // The lock screen is started from the exact intent the splash produced, so any extras it
        // carries are kept.
        FingerprintLockActivity lock = start(FingerprintLockActivity.class, next);
        // A failed read only changes the hint: nothing is started and the screen stays open for
        // another try.
        sensor.authenticationFails();
        settle();
        assertEquals("Fingerprint Authentication failed.", hint(lock));
        assertNull(nextStarted());
        assertFalse(lock.isFinishing());
        // A success on the same screen after a failure still opens the gallery, so a failure does
        // not stop the listening.
        sensor.authenticationSucceeds();
        settle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void pinScreenListensForAFingerBesideTheKeypadWhenTheSwitchIsOn() throws Exception {
        ShadowFingerprintManager sensor = sensor(true, 1, true);
        // With the switch still off, the PIN screen hides the fingerprint hint.
        AppLockSplashActivity off = start(AppLockSplashActivity.class, new Intent());
        assertEquals(View.GONE, off.findViewById(R.id.hintfingurpeint).getVisibility());

        new Preferenc(app).putBoolean("isFingurelockOn", true);
        // A new PIN screen is started once the switch is on; it shows the hint and accepts a
        // finger alongside the keypad.
        AppLockSplashActivity pin = start(AppLockSplashActivity.class, new Intent());
        assertEquals(View.VISIBLE, pin.findViewById(R.id.hintfingurpeint).getVisibility());
        sensor.authenticationFails();
        settle();
        assertEquals("Fingerprint Authentication failed.", hint(pin));
        sensor.authenticationSucceeds();
        settle();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(pin.isFinishing());
    }

    /** No sensor, no enrolled finger, or no secure lock screen: the splash turns the switch off. */
    @Test
    public void splashClearsTheSwitchOnADeviceThatCannotHonourIt() throws Exception {
        Preferenc preferenc = new Preferenc(app);
        // onTimeSetup is set so that, once the switch is turned off, the splash routes to the
        // gallery rather than to first-run setup.
        preferenc.putBoolean(Constants.onTimeSetup, true);
        // Each row is {hardware, enrolled finger, secure lock screen}, with exactly one value
        // false, so each pass tests one reason the switch cannot work.
        boolean[][] devices = {{false, true, true}, {true, false, true}, {true, true, false}};
        for (boolean[] device : devices) {
            sensor(device[0], device[1] ? 1 : 0, device[2]);
            // The switch is set again on each pass because the previous pass expects the splash to
            // have cleared it.
            preferenc.putBoolean("isFingurelockOn", true);
            start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
            // The default of true makes this fail if the key were merely absent, so the splash
            // must have written false.
            assertFalse(preferenc.getBoolean("isFingurelockOn", true));
            assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        }
    }
}
