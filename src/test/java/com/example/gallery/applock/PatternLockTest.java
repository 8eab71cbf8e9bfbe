/*
 * Exercises AppLockPattenActivity in setup and unlock modes by simulating touch drags over its
 * pattern view, then reading the hint text, toasts and stored preferences. Setup takes a pattern,
 * asks for it again and stores it with the lock flags only when the two match. Unlock compares the
 * drawn pattern with the stored one and opens the gallery on a match. The vault variant stores
 * under its own keys and leaves the app-lock keys unset.
 */
package com.example.gallery.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.gallery.AppTest;
import com.example.gallery.R;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.activity.SplashActivity;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The pattern lock, driven by dragging a finger over the pattern view's dots. */
public class PatternLockTest extends AppTest {

    /** Drags through the dots (0-8, row by row) as a finger would: down on the first, moves, up on the last. */
    private static void draw(AppLockPattenActivity screen, String dots) throws Exception {
        View view = screen.findViewById(R.id.patternView);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length(); i++) {
            // Digits index a 3x3 grid row by row: dot 5 is column 5 % 3 = 2, row 5 / 3 = 1.
            int dot = dots.charAt(i) - '0';
            // (2c + 1) / 6 is the centre of column c when the width is split in three; column 2
            // gives 5/6 of the width. The integer product is formed first, then divided as a
            // float.
            float x = view.getWidth() * (dot % 3 * 2 + 1) / 6f;
            float y = view.getHeight() * (dot / 3 * 2 + 1) / 6f;
            // Every event shares one down time, with event times a millisecond apart, so the view
            // sees one continuous gesture.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i,
                    i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            // The ACTION_UP at the last point ends the gesture, which is what makes the view treat
            // the pattern as drawn.
            if (i == dots.length() - 1)
                view.dispatchTouchEvent(MotionEvent.obtain(time, time + i, MotionEvent.ACTION_UP, x, y, 0));
        }
        // Lets work that the view posts on completion run before the caller checks the outcome.
        settle();
    }

    private static String hint(AppLockPattenActivity screen) {
        return ((TextView) screen.findViewById(R.id.txtHintTextPassword)).getText().toString();
    }

    @Test
    public void patternSetAfterTheCodeCheckLocksTheNextLaunch() throws Exception {
        AppLockPattenActivity setup = start(AppLockPattenActivity.class, new Intent().putExtra("isSetupAppLock", true));
        // A first draw of four dots moves setup to the confirmation step.
        draw(setup, "0258");
        assertEquals("Confirm Pattern.", hint(setup));
        draw(setup, "0258");
        Preferenc preferenc = new Preferenc(app);
        // The stored value is "01258", not "0258": the straight drag from dot 0 to dot 2 passes
        // over dot 1, and the test expects that dot added.
        assertEquals("01258", preferenc.getString("currentAppPattenPassword"));
        assertTrue(preferenc.getBoolean("isPatternlockOn", false));
        // The default of true means this passes only if setting a pattern wrote false to the PIN
        // flag.
        assertFalse(preferenc.getBoolean("isPinlockOn", true));
        assertTrue(setup.isFinishing());

        start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
        Intent next = nextStarted();
        assertEquals(AppLockPattenActivity.class.getName(), next.getComponent().getClassName());
        AppLockPattenActivity lock = start(AppLockPattenActivity.class, next);
        // The splash's intent asks for the forget button, so it is visible on the lock screen it
        // opens.
        assertEquals(View.VISIBLE, lock.findViewById(R.id.btnForgetPin).getVisibility());

        // "0125" differs from the stored "01258", so it is refused with a toast and the lock stays
        // open.
        draw(lock, "0125");
        assertEquals("Invalid Pattern.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertFalse(lock.isFinishing());

        // Drawing "01258" directly matches the stored value exactly and unlocks.
        draw(lock, "01258");
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void aShortOrUnconfirmedPatternIsNotStored() throws Exception {
        AppLockPattenActivity setup = start(AppLockPattenActivity.class, new Intent().putExtra("isSetupAppLock", true));
        // Three dots are too few: the hint stays at the first step.
        draw(setup, "036");
        assertEquals("Draw New Pattern.", hint(setup));
        draw(setup, "0367");
        // A confirmation that differs sends setup back to the first step with a toast.
        draw(setup, "0364");
        assertEquals("No match Pattern.", ShadowToast.getTextOfLatestToast());
        assertEquals("Draw New Pattern.", hint(setup));
        draw(setup, "0364");
        assertEquals("Confirm Pattern.", hint(setup));
        // Reaching confirmation stores nothing; the pattern is kept only after a matching second
        // draw.
        assertEquals("", new Preferenc(app).getString("currentAppPattenPassword"));
        assertFalse(setup.isFinishing());
    }

    @Test
    public void forgotButtonStartsTheMailReset() throws Exception {
        // The stored address is what the forget button passes on to the mail step.
        new Preferenc(app).putString("USER_EMAIL", "ann@home.example");
        AppLockPattenActivity lock = start(AppLockPattenActivity.class, new Intent().putExtra("showForgetButton", true));
        click(lock, R.id.btnForgetPin);
        Intent next = nextStarted();
        assertEquals(AppLockEmailActivity.class.getName(), next.getComponent().getClassName());
        // The mail step is told the lock type and that this is a forgotten pattern, and is given
        // the stored address.
        assertEquals("PATTERN_LOCK", next.getStringExtra("appLockType"));
        assertTrue(next.getBooleanExtra("isForgetAppPasswordPattern", false));
        assertEquals("ann@home.example", next.getStringExtra("USER_EMAIL"));
    }

    @Test
    public void vaultPatternLeavesTheAppLockAlone() throws Exception {
        AppLockPattenActivity setup = start(AppLockPattenActivity.class, new Intent()
                .putExtra("vaultLockType", Constants.GalleryVaultPatten).putExtra("isSetupAppLock", true));
        draw(setup, "4780");
        draw(setup, "4780");
        Preferenc preferenc = new Preferenc(app);
        assertEquals("4780", preferenc.getString("vaultPattenPassword"));
        assertEquals(1, preferenc.getInt("isVaultLockStatus", 0));
        assertFalse(preferenc.getBoolean("isPatternlockOn", false));
        assertEquals("", preferenc.getString("currentAppPattenPassword"));
    }
}
