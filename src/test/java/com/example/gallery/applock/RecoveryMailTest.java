/*
 * Runs the recovery e-mail flow from start to end. AppLockEmailActivity sends the address,
 * MailServer keeps the code mailed to each address, and AppLockPasswordVerification accepts that
 * code and routes by appLockType. register() and verify() are the two halves most tests reuse, and
 * MailServer.lastCode returns null for an address that was never mailed. Routing after a code is
 * accepted: the PIN type or no type leads to the PIN screen, the pattern type to the pattern
 * screen, and the vault PIN type to the PIN screen with the type passed on. The non-JSON test
 * calls the response handlers directly.
 */
package com.example.gallery.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.example.gallery.AppTest;
import com.example.gallery.R;
import com.example.gallery.stubs.MailServer;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cz.msebera.android.httpclient.Header;

/** The recovery address is registered and its mailed code checked through the real HTTP client and the mail stand-in. */
public class RecoveryMailTest extends AppTest {

    /** The e-mail step as Security starts it for a lock type; returns the verification screen it opens. */
    private AppLockPasswordVerification register(String email, String appLockType) throws Exception {
        // The mail step is started in setup mode with the given lock type, as the security screen
        // does.
        AppLockEmailActivity emailStep = start(AppLockEmailActivity.class, new Intent()
                .putExtra("isSetupAppLock", true).putExtra("appLockType", appLockType));
        ((EditText) emailStep.findViewById(R.id.editEmail)).setText(email);
        click(emailStep, R.id.btnSubmit);
        Intent next = nextStarted();
        assertEquals(AppLockPasswordVerification.class.getName(), next.getComponent().getClassName());
        // The mail step closes itself once it hands off to verification.
        assertTrue(emailStep.isFinishing());
        return start(AppLockPasswordVerification.class, next);
    }

    private static void verify(AppLockPasswordVerification screen, String code) throws Exception {
        ((EditText) screen.findViewById(R.id.etVerificationCode)).setText(code);
        click(screen, R.id.btnVerifyEmail);
    }

    @Test
    public void mailedCodeIsAcceptedAndLeadsToPinSetup() throws Exception {
        AppLockPasswordVerification screen = register("ann@home.example", "PIN_LOCK");
        // The verification screen shows the address the code went to.
        assertEquals("ann@home.example", ((TextView) screen.findViewById(R.id.txtcurrentemail)).getText().toString());
        TextView resend = screen.findViewById(R.id.btnResendOTP);
        // Resend starts disabled and is enabled after a delay on the main looper; idling 31
        // seconds of virtual time passes it.
        assertFalse(resend.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertTrue(resend.isEnabled());

        verify(screen, MailServer.lastCode("ann@home.example"));
        Intent next = nextStarted();
        assertEquals(AppLockSplashActivity.class.getName(), next.getComponent().getClassName());
        // Setup mode is passed on, so the PIN screen asks for a new PIN instead of checking one.
        assertTrue(next.getBooleanExtra("isSetupAppLock", false));
        assertTrue(screen.isFinishing());
        // A verified address is stored as USER_EMAIL, which forget flows later use.
        assertEquals("ann@home.example", new Preferenc(app).getString("USER_EMAIL"));
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        AppLockPasswordVerification screen = register("bob@home.example", "PATTERN_LOCK");
        String code = MailServer.lastCode("bob@home.example");
        // Chooses a code that is sure to differ from the mailed one.
        verify(screen, code.equals("1234") ? "4321" : "1234");
        assertEquals("Invalid Verification Code.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());
        // A refused code does not set isPasswordVerify.
        assertFalse(new Preferenc(app).getBoolean("isPasswordVerify", false));

        // The screen stays usable after a refusal; the right code then routes by the pattern lock
        // type.
        verify(screen, code);
        assertEquals(AppLockPattenActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void invalidAddressIsNotSent() throws Exception {
        AppLockEmailActivity emailStep = start(AppLockEmailActivity.class, new Intent()
                .putExtra("isSetupAppLock", true).putExtra("appLockType", "PIN_LOCK"));
        ((EditText) emailStep.findViewById(R.id.editEmail)).setText("carl@home");
        // The address fails the screen's check, so nothing is sent: no code is recorded, nothing
        // is started and the step stays open.
        click(emailStep, R.id.btnSubmit);
        assertEquals("Invalid Email Address", ShadowToast.getTextOfLatestToast());
        assertNull(MailServer.lastCode("carl@home"));
        assertNull(nextStarted());
        assertFalse(emailStep.isFinishing());
    }

    /** A forgotten pattern: the stored address gets the code from the verification screen, then a new pattern is set. */
    @Test
    public void forgetModeSendsTheCodeToTheStoredAddress() throws Exception {
        new Preferenc(app).putString("USER_EMAIL", "dora@home.example");
        AppLockEmailActivity emailStep = start(AppLockEmailActivity.class, new Intent()
                .putExtra("isSetupAppLock", true).putExtra("isForgetAppPasswordPattern", true)
                .putExtra("appLockType", "PATTERN_LOCK").putExtra("USER_EMAIL", "dora@home.example"));
        // In forget mode the field is locked to the address passed in.
        assertFalse(emailStep.findViewById(R.id.editEmail).isEnabled());
        click(emailStep, R.id.btnSendOtp);
        // btnSendOtp mails nothing itself; the code is sent once the verification screen starts.
        assertNull(MailServer.lastCode("dora@home.example"));

        AppLockPasswordVerification screen = start(AppLockPasswordVerification.class, nextStarted());
        assertNotNull(MailServer.lastCode("dora@home.example"));
        verify(screen, MailServer.lastCode("dora@home.example"));
        Intent next = nextStarted();
        assertEquals(AppLockPattenActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isSetupAppLock", false));

        // Started without the address, the screen keeps the stored one it mailed.
        screen = start(AppLockPasswordVerification.class, new Intent()
                .putExtra("isForgetAppPasswordPattern", true).putExtra("appLockType", "PATTERN_LOCK"));
        // Without the address in the intent, the code mailed to the stored address is still
        // accepted, and USER_EMAIL is unchanged.
        verify(screen, MailServer.lastCode("dora@home.example"));
        assertEquals(AppLockPattenActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("dora@home.example", new Preferenc(app).getString("USER_EMAIL"));
    }

    /** A code verified for a caller that named no lock type leads to the PIN screen. */
    @Test
    public void noLockTypeLeadsToThePinScreen() throws Exception {
        // An empty intent: no lock type and not setup mode.
        AppLockEmailActivity emailStep = start(AppLockEmailActivity.class, new Intent());
        ((EditText) emailStep.findViewById(R.id.editEmail)).setText("fay@home.example");
        click(emailStep, R.id.btnSubmit);
        AppLockPasswordVerification screen = start(AppLockPasswordVerification.class, nextStarted());
        verify(screen, MailServer.lastCode("fay@home.example"));
        assertEquals(AppLockSplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    /** A reply that is not the service's JSON, such as a proxy's error page, still closes the wait dialog. */
    @Test
    public void replyThatIsNotJsonClosesTheWaitDialog() throws Exception {
        AppLockEmailActivity emailStep = start(AppLockEmailActivity.class, new Intent());
        // Both screens are created only to build their inner response handlers; no request is
        // made.
        AppLockPasswordVerification check = start(AppLockPasswordVerification.class, new Intent());
        for (AsyncHttpResponseHandler reply : new AsyncHttpResponseHandler[]{
                emailStep.new getResponce(), check.new getOTPResponce(), check.new getResponce()}) {
            // onStart shows the wait dialog each handler uses.
            reply.onStart();
            Dialog wait = ShadowDialog.getLatestDialog();
            assertTrue(wait.isShowing());
            // A 200 reply with an HTML body has to dismiss the dialog, so a reply that cannot be
            // parsed does not leave it showing.
            reply.onSuccess(200, new Header[0], "<html>Bad Gateway</html>".getBytes());
            assertFalse(wait.isShowing());
        }
    }

    /** The vault's change-password entry: a verified code leads to setting a vault PIN. */
    @Test
    public void vaultPinTypeLeadsToVaultPinSetup() throws Exception {
        // The vault PIN type, with no setup flag, is the vault's change-password entry.
        AppLockEmailActivity emailStep = start(AppLockEmailActivity.class, new Intent()
                .putExtra("appLockType", Constants.GalleryVaultPin));
        ((EditText) emailStep.findViewById(R.id.editEmail)).setText("eve@home.example");
        click(emailStep, R.id.btnSubmit);
        AppLockPasswordVerification screen = start(AppLockPasswordVerification.class, nextStarted());
        verify(screen, MailServer.lastCode("eve@home.example"));
        Intent next = nextStarted();
        assertEquals(AppLockSplashActivity.class.getName(), next.getComponent().getClassName());
        // The type is passed on, so the PIN screen sets a vault PIN and not the app PIN.
        assertEquals(Constants.GalleryVaultPin, next.getStringExtra("appLockType"));
    }
}
