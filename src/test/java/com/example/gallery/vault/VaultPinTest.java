/*
 * Drives the vault PIN screens end to end: each test seeds Preferenc, starts a screen, presses its
 * buttons, and follows the intent that screen fires to the next one, using the base class's start,
 * click and nextStarted helpers. Which screen the drawer opens and what the gate accepts depend on
 * the seeded values, so seeding has to happen before the first start. PINs pass between the tests
 * and the app as lists with one digit per entry: pin builds them, and type enters them digit by
 * digit (VaultTest reuses type). Each test ends by reading the stored values back and, where a PIN
 * was set, by showing that a fresh gate opens only with that PIN.
 */
package com.example.gallery.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.TextView;

import com.example.gallery.AppTest;
import com.example.gallery.R;
import com.example.gallery.activity.ChangePasswordActivity;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.applock.AppLockEmailActivity;
import com.example.gallery.applock.AppLockPasswordVerification;
import com.example.gallery.applock.AppLockSplashActivity;
import com.example.gallery.stubs.MailServer;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import org.junit.Before;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

/** Setting the vault PIN from the drawer, changing it, and resetting it through the mailed code. */
public class VaultPinTest extends AppTest {
    /**
     * Button ids indexed by the digit they enter, so DIGITS[7] is the button for 7; type depends
     * on this order.
     */
    private static final int[] DIGITS = {R.id.btnNumber0, R.id.btnNumber1, R.id.btnNumber2, R.id.btnNumber3,
            R.id.btnNumber4, R.id.btnNumber5, R.id.btnNumber6, R.id.btnNumber7, R.id.btnNumber8, R.id.btnNumber9};

    /** Presses the digits of pin on a PIN pad screen. */
    static void type(Activity screen, String pin) throws Exception {
        for (char digit : pin.toCharArray()) {
            // digit - '0' turns the character into its index, e.g. '4' - '0' = 4; a non-digit
            // character falls outside 0 to 9 and throws ArrayIndexOutOfBoundsException.
            click(screen, DIGITS[digit - '0']);
        }
    }

    /**
     * Splits a PIN into one string per digit, e.g. "2468" becomes [2, 4, 6, 8], the list shape the
     * PIN preferences are seeded with and compared against.
     */
    static ArrayList<String> pin(String pin) {
        return new ArrayList<>(Arrays.asList(pin.split("")));
    }

    /**
     * Reads the prompt the pad shows, which tells the checks which step of entry or confirmation
     * the screen has reached.
     */
    static String hint(Activity screen) {
        return ((TextView) screen.findViewById(R.id.txtHintTextPassword)).getText().toString();
    }

    /**
     * Made fresh for each test by prefs(); used both to seed what the screens read and to check
     * what they wrote.
     */
    private Preferenc preferenc;

    @Before
    public void prefs() {
        preferenc = new Preferenc(app);
    }

    /** The screen the drawer's "Change password" opens from the main screen. */
    private <T extends Activity> T changePassword(Class<T> expected) throws Exception {
        // The menu item is fired through the NavigationView's menu, which runs the item's action
        // without opening the drawer first.
        MainActivity main = start(MainActivity.class);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .performIdentifierAction(R.id.menu_changepassword, 0);
        Intent next = nextStarted();
        // The screen reached depends on the seeded preferences: with no vault PIN it is the email
        // screen, with vaultActive set it is the change screen, as the tests below assert.
        assertEquals(expected.getName(), next.getComponent().getClassName());
        // Starting the expected class with the captured intent hands it any extras the main screen
        // put there.
        return start(expected, next);
    }

    /** The vault's gate takes only this PIN. */
    private void onlyOpensWith(String right, String wrong) throws Exception {
        // Started with no intent of its own, the gate checks the entered PIN, unlike the gate the
        // forgotten-PIN flow starts from the verification screen, which takes a new PIN.
        VaultPinLockActivity gate = start(VaultPinLockActivity.class);
        type(gate, wrong);
        // A wrong PIN leaves the gate open for another try.
        assertFalse(gate.isFinishing());
        type(gate, right);
        // The right PIN reports RESULT_OK, the result the vault waits for before showing its
        // pictures.
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
    }

    @Test
    public void drawerSetsTheVaultPinAfterTheMailedCode() throws Exception {
        // An app lock PIN is stored first, so the end of the test can show the vault PIN is kept
        // apart from it.
        preferenc.putListString("currentAppPinPassword", pin("5555"));
        // With no vault PIN stored yet, the drawer leads to the email screen instead of the change
        // screen.
        AppLockEmailActivity email = changePassword(AppLockEmailActivity.class);
        ((EditText) email.findViewById(R.id.editEmail)).setText("ann@home.example");
        click(email, R.id.btnSubmit);
        AppLockPasswordVerification verify = start(AppLockPasswordVerification.class, nextStarted());
        ((EditText) verify.findViewById(R.id.etVerificationCode)).setText(MailServer.lastCode("ann@home.example"));
        // The typed code is the one MailServer last holds for that address, so verification can
        // pass only if the code went there.
        click(verify, R.id.btnVerifyEmail);
        Intent next = nextStarted();
        assertEquals(Constants.GalleryVaultPin, next.getStringExtra("appLockType"));
        AppLockSplashActivity setPin = start(AppLockSplashActivity.class, next);
        // The first four digits move the pad on to its confirmation prompt.
        type(setPin, "2468");
        assertEquals("Confirm Pin.", hint(setPin));
        type(setPin, "2468");
        // A matching second entry saves the PIN and closes the screen.
        assertTrue(setPin.isFinishing());

        assertEquals(pin("2468"), preferenc.getListString("vaultPinPassword"));
        // Status 1 is the value VaultTest seeds to make the vault ask for its PIN; the default 0
        // only applies if the key is missing.
        assertEquals(1, preferenc.getInt("isVaultLockStatus", 0));
        // The address given on the email screen is kept for later mails, such as the forgotten-PIN
        // code.
        assertEquals("ann@home.example", preferenc.getString("USER_EMAIL"));
        assertEquals("the app lock's PIN stays", pin("5555"), preferenc.getListString("currentAppPinPassword"));
        // 5555, the app lock PIN, must not open the vault.
        onlyOpensWith("2468", "5555");
    }

    @Test
    public void changeAsksTheOldPinAndRefusesItAsTheNewOne() throws Exception {
        // vaultActive marks an existing vault PIN, which makes the drawer open the change screen.
        preferenc.putBoolean("vaultActive", true);
        preferenc.putListString("vaultPinPassword", pin("1234"));
        ChangePasswordActivity change = changePassword(ChangePasswordActivity.class);
        // A wrong old PIN keeps the old-password prompt and vibrates the device for 800 ms, as
        // read from the shadow vibrator.
        type(change, "9999");
        assertEquals("Enter old Password.", hint(change));
        assertEquals(800, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        type(change, "1234");
        assertEquals("Enter New Password.", hint(change));
        // Reusing the old PIN as the new one is refused, and the prompt stays on the new-password
        // step.
        type(change, "1234");
        assertEquals("Enter New Password.", hint(change));
        // Only a different PIN moves on to confirmation; matching it on the second entry saves it
        // and closes the screen.
        type(change, "5678");
        assertEquals("Confirm Password.", hint(change));
        type(change, "5678");
        assertTrue(change.isFinishing());

        assertEquals(pin("5678"), preferenc.getListString("vaultPinPassword"));
        onlyOpensWith("5678", "1234");

        // The title bar's back button leaves without a change.
        ChangePasswordActivity again = start(ChangePasswordActivity.class);
        click(again, R.id.btnBack);
        assertTrue(again.isFinishing());
        assertEquals(pin("5678"), preferenc.getListString("vaultPinPassword"));
    }

    @Test
    public void forgotPinMailsACodeAndTakesANewPin() throws Exception {
        // The seeded state is a working vault: active, with its gate on, PIN 1234 and a stored
        // address for the code to be mailed to.
        preferenc.putBoolean("vaultActive", true);
        preferenc.putInt("isVaultLockStatus", 1);
        preferenc.putListString("vaultPinPassword", pin("1234"));
        preferenc.putString("USER_EMAIL", "bob@home.example");
        VaultPinLockActivity gate = start(VaultPinLockActivity.class);
        // The forgot link needs no PIN; it starts the verification screen and mails a code.
        click(gate, R.id.btnForgetPin);
        VaultPasswordVerificationActivity verify = start(VaultPasswordVerificationActivity.class, nextStarted());
        // The code is read for the stored address, so the mail went there without any address
        // being typed in.
        String code = MailServer.lastCode("bob@home.example");
        assertNotNull(code);
        ((EditText) verify.findViewById(R.id.etVerificationCode)).setText(code);
        click(verify, R.id.btnVerifyEmail);
        // The gate started from the verification screen's intent takes a new PIN in two entries
        // instead of checking the old one.
        VaultPinLockActivity setPin = start(VaultPinLockActivity.class, nextStarted());
        type(setPin, "4321");
        assertEquals("Confirm Pin.", hint(setPin));
        type(setPin, "4321");
        assertTrue(setPin.isFinishing());

        assertEquals(pin("4321"), preferenc.getListString("vaultPinPassword"));
        // The stored address survives the reset.
        assertEquals("bob@home.example", preferenc.getString("USER_EMAIL"));
        // The old PIN 1234 no longer opens the vault.
        onlyOpensWith("4321", "1234");
    }
}
