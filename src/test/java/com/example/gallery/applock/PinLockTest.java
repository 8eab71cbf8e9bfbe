/*
 * Tests the lock settings screen and the PIN lock, from setting a PIN through the e-mail code
 * check to unlocking at launch and resetting a forgotten PIN. type() presses keypad buttons, and
 * verify() runs the e-mail step and code check, taking the code from MailServer and returning the
 * PIN screen's intent. lockedLaunch() starts the splash and opens the PIN screen it routes to.
 * Tests check the stored PIN as a list preference, and once as the .pin.txt file, after each step.
 */
package com.example.gallery.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gallery.AppTest;
import com.example.gallery.R;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.activity.SplashActivity;
import com.example.gallery.stubs.MailServer;
import com.example.gallery.utils.Preferenc;
import com.example.gallery.utils.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/** The lock settings and the PIN lock: set through the e-mail code check, then unlock at launch. */
public class PinLockTest extends AppTest {

    /**
     * Indexed by digit value, so KEYS[d] is the button for digit d.
     */
    private static final int[] KEYS = {R.id.btnNumber0, R.id.btnNumber1, R.id.btnNumber2, R.id.btnNumber3,
            R.id.btnNumber4, R.id.btnNumber5, R.id.btnNumber6, R.id.btnNumber7, R.id.btnNumber8, R.id.btnNumber9};

    private static void type(AppLockSplashActivity screen, String digits) throws Exception {
        // digit - '0' turns '7' into 7; a character that is not a digit would index outside the
        // array.
        for (char digit : digits.toCharArray()) click(screen, KEYS[digit - '0']);
    }

    private static String hint(AppLockSplashActivity screen) {
        return ((TextView) screen.findViewById(R.id.txtHintTextPassword)).getText().toString();
    }

    /** The e-mail step and code check, from the screen that asked for them; returns the PIN screen's intent. */
    private Intent verify(Intent emailIntent, String email) throws Exception {
        AppLockEmailActivity emailStep = start(AppLockEmailActivity.class, emailIntent);
        EditText address = emailStep.findViewById(R.id.editEmail);
        // In forget mode the address field is disabled and btnSendOtp mails the stored address
        // instead of a typed one.
        if (address.isEnabled()) {
            address.setText(email);
            click(emailStep, R.id.btnSubmit);
        } else {
            click(emailStep, R.id.btnSendOtp);
        }
        // The verification screen is started from the intent the mail step produced, so it keeps
        // that step's lock type and mode.
        AppLockPasswordVerification check = start(AppLockPasswordVerification.class, nextStarted());
        ((EditText) check.findViewById(R.id.etVerificationCode)).setText(MailServer.lastCode(email));
        click(check, R.id.btnVerifyEmail);
        Intent next = nextStarted();
        // Every path this helper is used for ends on the PIN screen.
        assertEquals(AppLockSplashActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** At launch the splash opens the PIN screen; returns it. */
    private AppLockSplashActivity lockedLaunch() throws Exception {
        start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = nextStarted();
        assertEquals(AppLockSplashActivity.class.getName(), next.getComponent().getClassName());
        return start(AppLockSplashActivity.class, next);
    }

    private void assertUnlocked(AppLockSplashActivity screen) {
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void pinSetFromSecurityLocksTheNextLaunchAndTheRightPinUnlocks() throws Exception {
        AppLockSecurityActivity security = start(AppLockSecurityActivity.class,
                new Intent().putExtra("backPressActive", true));
        click(security, R.id.btnPinLock);
        Intent emailIntent = nextStarted();
        // The security screen starts the mail step in setup mode for a PIN.
        assertTrue(emailIntent.getBooleanExtra("isSetupAppLock", false));
        assertEquals("PIN_LOCK", emailIntent.getStringExtra("appLockType"));

        AppLockSplashActivity setup = start(AppLockSplashActivity.class, verify(emailIntent, "ann@home.example"));
        // The first four digits end the entry step, so the hint moves to confirmation without a
        // submit button.
        type(setup, "1234");
        assertEquals("Confirm Pin.", hint(setup));
        type(setup, "1234");
        assertEquals("Pin set successfully", ShadowToast.getTextOfLatestToast());
        // A matching confirmation stores the PIN and closes the screen.
        assertTrue(setup.isFinishing());
        Preferenc preferenc = new Preferenc(app);
        assertTrue(preferenc.getBoolean("isPinlockOn", false));
        // The default of true means this passes only if setting a PIN wrote false to the pattern
        // flag.
        assertFalse(preferenc.getBoolean("isPatternlockOn", true));
        // The PIN is also written to .pin.txt in the password directory as the four digits.
        assertEquals("1234", new String(Files.readAllBytes(
                new File(Utils.getPasswordFilekDir(app), ".pin.txt").toPath())));

        AppLockSplashActivity lock = lockedLaunch();
        assertEquals(View.VISIBLE, lock.findViewById(R.id.btnForgetPin).getVisibility());
        // A digit typed and then cleared does not count towards the four, so "1234" after it still
        // unlocks.
        type(lock, "1");
        click(lock, R.id.btnClearNumber);
        type(lock, "1234");
        assertUnlocked(lock);
    }

    @Test
    public void wrongPinIsRefusedAndTheNextTryStartsAfresh() throws Exception {
        Preferenc preferenc = new Preferenc(app);
        preferenc.putBoolean("isPinlockOn", true);
        // The stored PIN is a list of single-digit strings, the form the lock screen compares
        // against.
        preferenc.putListString("currentAppPinPassword", new ArrayList<>(Arrays.asList("1", "2", "3", "4")));
        AppLockSplashActivity lock = lockedLaunch();
        type(lock, "12");
        // Two clears after two digits leave an empty entry, so "1243" is one full wrong attempt.
        click(lock, R.id.btnClearNumber);
        click(lock, R.id.btnClearNumber);
        type(lock, "1243");
        assertEquals("Invalid Passcode.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(lock.isFinishing());
        // A wrong attempt leaves the stored PIN as it was and empties the entry, so the next four
        // digits form a new attempt.
        assertEquals(Arrays.asList("1", "2", "3", "4"), preferenc.getListString("currentAppPinPassword"));
        type(lock, "1234");
        assertUnlocked(lock);
    }

    @Test
    public void confirmationThatDiffersStartsTheSetupOver() throws Exception {
        // Setup mode can be entered directly, without the mail step.
        AppLockSplashActivity setup = start(AppLockSplashActivity.class, new Intent().putExtra("isSetupAppLock", true));
        type(setup, "1234");
        type(setup, "4321");
        assertEquals("No match Password.", ShadowToast.getTextOfLatestToast());
        assertEquals("Enter New Pin.", hint(setup));
        // A confirmation that differs stores nothing; setup starts over at the first step.
        assertFalse(new Preferenc(app).getBoolean("isPinlockOn", false));
        type(setup, "5555");
        type(setup, "5555");
        assertTrue(setup.isFinishing());
        assertTrue(new Preferenc(app).getBoolean("isPinlockOn", false));
    }

    @Test
    public void forgotPinMailsTheStoredAddressAndSetsANewPin() throws Exception {
        Preferenc preferenc = new Preferenc(app);
        preferenc.putBoolean("isPinlockOn", true);
        preferenc.putString("USER_EMAIL", "ann@home.example");
        preferenc.putListString("currentAppPinPassword", new ArrayList<>(Arrays.asList("1", "2", "3", "4")));
        AppLockSplashActivity lock = lockedLaunch();
        click(lock, R.id.btnForgetPin);
        Intent emailIntent = nextStarted();
        assertTrue(emailIntent.getBooleanExtra("isForgetAppPasswordPattern", false));

        // The mail step is in forget mode here, so verify() sends through btnSendOtp instead of
        // typing the address.
        Intent resetIntent = verify(emailIntent, "ann@home.example");
        // A new PIN typed once and left unconfirmed changes nothing.
        AppLockSplashActivity left = start(AppLockSplashActivity.class, resetIntent);
        // Only one entry is typed before the screen is closed, so the confirmation step is never
        // reached.
        type(left, "5555");
        left.finish();
        assertEquals(Arrays.asList("1", "2", "3", "4"), preferenc.getListString("currentAppPinPassword"));

        AppLockSplashActivity reset = start(AppLockSplashActivity.class, resetIntent);
        type(reset, "9876");
        type(reset, "9876");
        assertTrue(reset.isFinishing());
        // The lock screen opened before the reset accepts the new PIN, so it checks against the
        // stored value at entry time, not a copy from when it opened.
        type(lock, "9876");
        assertUnlocked(lock);
    }

    @Test
    public void securityScreenStoresTheFingerprintSwitchAndBackFollowsItsCaller() throws Exception {
        // Started without backPressActive.
        AppLockSecurityActivity security = start(AppLockSecurityActivity.class);
        // Tapping the fingerprint row turns the switch on and stores the flag at once.
        click(security, R.id.btnFingerprint);
        assertTrue(((Switch) security.findViewById(R.id.switchFingerprint)).isChecked());
        assertTrue(new Preferenc(app).getBoolean("isFingurelockOn", false));
        // The pattern button starts the mail step with the pattern lock type.
        click(security, R.id.btnPatternLock);
        assertEquals("PATTERN_LOCK", nextStarted().getStringExtra("appLockType"));
        // Without backPressActive, back only closes the screen.
        click(security, R.id.btnBack);
        assertNull(nextStarted());
        assertTrue(security.isFinishing());

        security = start(AppLockSecurityActivity.class, new Intent().putExtra("backPressActive", true));
        // A new security screen shows the switch as stored.
        assertTrue(((Switch) security.findViewById(R.id.switchFingerprint)).isChecked());
        click(security, R.id.switchFingerprint);
        assertFalse(new Preferenc(app).getBoolean("isFingurelockOn", true));
        click(security, R.id.btnBack);
        // With backPressActive, back opens the gallery.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
