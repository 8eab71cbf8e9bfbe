/*
 * Registers a store activity and a mail activity with Robolectric's package manager, then drives
 * MainActivity's navigation drawer and rate dialog and checks the intents the app starts. install
 * adds an activity and its filter, and storeApp and mailApp build on it. pick fires a menu item
 * and returns the next started intent. launch runs one full main-screen lifecycle, so launches add
 * up in preferences across calls. A test that needs the store or mail app installs it before
 * starting the activity.
 */
package com.example.gallery.main;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.example.gallery.AppTest;
import com.example.gallery.R;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.activity.PrivateActivity;
import com.example.gallery.activity.SettingsActivity;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

/** The drawer's extra items and the rate dialog, on a phone with a store app and a mail app. */
public class DrawerTest extends AppTest {

    /**
     * Expected data string of every intent that opens the app's own store page.
     */
    private static final String STORE_PAGE = "market://details?id=com.example.gallery";
    /** The mail app's package that BaseActivity.sendmail addresses. */
    private static final ComponentName MAIL = new ComponentName("com.google.android.gm", "com.google.android.gm.Compose");

    /**
     * Adds the activity only if absent, then attaches the filter with CATEGORY_DEFAULT. Implicit
     * startActivity calls resolve only against filters carrying that category.
     */
    private void install(ComponentName activity, IntentFilter filter) throws Exception {
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(activity);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(activity, filter);
    }

    private void storeApp() throws Exception {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        // Only the market scheme is matched, so store-page intents resolve here while web links
        // still resolve to nothing.
        filter.addDataScheme("market");
        install(new ComponentName("com.example.store", "com.example.store.Details"), filter);
    }

    private void mailApp() throws Exception {
        // The filter accepts only ACTION_SEND with type text/html.
        install(MAIL, new IntentFilter(Intent.ACTION_SEND, "text/html"));
    }

    /**
     * Performs the item through the drawer's menu as a tap would, lets pending work settle, and
     * returns the next started intent. That intent is null when the item starts nothing.
     */
    private Intent pick(MainActivity main, int item) throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
        return nextStarted();
    }

    /**
     * ShadowDialog keeps every dialog shown during the test, so this is a running total of rate
     * dialogs, not whether one is open now.
     */
    private static int rateDialogs() {
        int shown = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.txtRateNow) != null) shown++;
        }
        return shown;
    }

    /** One run of the app: the main screen opened, then, once looked at, closed. */
    private void launch(int button) throws Exception {
        // setup runs create, start and resume on a fresh controller, so each call is a new launch
        // that the app counts.
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // With button 0 nothing is clicked, which the third launch needs because no new dialog
        // appears then.
        if (button != 0) click(ShadowDialog.getLatestDialog().findViewById(button));
        run.pause().stop().destroy();
    }

    @Test
    public void rateDialogShowsOnTheFirstTwoLaunchesAndRateNowOpensTheStorePage() throws Exception {
        storeApp();
        // Later closes the first dialog without starting anything.
        launch(R.id.txtLater);
        assertEquals(1, rateDialogs());
        assertNull(nextStarted());

        // Rate now on the second launch opens the store page and stores isRated as 1.
        launch(R.id.txtRateNow);
        assertEquals(2, rateDialogs());
        assertEquals(STORE_PAGE, nextStarted().getDataString());
        assertEquals(1, new Preferenc(app).getInt(Constants.isRated, 0));

        // A third launch adds no rate dialog, so the total stays at 2.
        launch(0);
        assertEquals(2, rateDialogs());
    }

    /** Draws the screen once, as the phone does after time has passed: the drawer's slide ends. */
    private static void frame(MainActivity main) throws Exception {
        View root = main.getWindow().getDecorView();
        // createBitmap fails on a zero width or height, so this needs a window already laid out by
        // setup.
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        settle();
    }

    private static void click(View view) throws Exception {
        view.performClick();
        settle();
    }

    @Test
    public void drawerItemsStartWhatTheyName() throws Exception {
        storeApp();
        mailApp();
        MainActivity main = start(MainActivity.class);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is opened by its button, and a frame is drawn before isDrawerOpen is checked.
        click(main, R.id.btnOpenDrawer);
        frame(main);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Home starts nothing and closes the drawer.
        assertNull(pick(main, R.id.menu_home));
        frame(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        Intent rate = pick(main, R.id.menu_ratus);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE_PAGE, rate.getDataString());

        // Share starts a chooser, and the share intent itself is its EXTRA_INTENT. Its text is
        // Constants.shareText, a newline and the store link.
        Intent share = pick(main, R.id.menu_shareapp).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Constants.shareText + "\n https://play.google.com/store/apps/details?id=com.example.gallery",
                share.getStringExtra(Intent.EXTRA_TEXT));

        assertEquals(Constants.moreapplink, pick(main, R.id.menu_moreapp).getDataString());

        // With the mail app installed, feedback is addressed to MAIL explicitly. It has a mailto:
        // data string and a body with the Android and app versions.
        Intent mail = pick(main, R.id.menu_feedback);
        assertEquals(MAIL, mail.getComponent());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Android version: " + Build.VERSION.RELEASE + "\nApp version: 1.0\n\nYour feedback:\n",
                mail.getStringExtra(Intent.EXTRA_TEXT));

        // Settings and private open their screens by explicit component.
        assertEquals(SettingsActivity.class.getName(), pick(main, R.id.menu_settingd).getComponent().getClassName());
        assertEquals(PrivateActivity.class.getName(), pick(main, R.id.menu_private).getComponent().getClassName());
    }

    @Test
    public void withoutAStoreRateUsStartsNothingAndWithoutTheMailAppFeedbackStillWrites() throws Exception {
        // Neither the store nor the mail app is installed in this test.
        MainActivity main = start(MainActivity.class);
        // Rate us starts nothing when no activity handles the market scheme.
        assertNull(pick(main, R.id.menu_ratus));
        Intent mail = pick(main, R.id.menu_feedback);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // Without the mail app, the send intent has no component but still carries the recipient.
        assertNull(mail.getComponent());
        assertArrayEquals(new String[]{"feedback@example.com"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Nothing opens web links either: More apps hands the link to the system's chooser.
        shadowOf(app).checkActivities(true);
        // With activity checking on, a start that resolves to nothing throws. The chooser activity
        // is therefore registered so the chooser intent can go through.
        install(new ComponentName("android", "com.android.internal.app.ChooserActivity"), new IntentFilter(Intent.ACTION_CHOOSER));
        Intent more = pick(main, R.id.menu_moreapp);
        // More apps sends a chooser wrapping the view intent for Constants.moreapplink.
        assertEquals(Intent.ACTION_CHOOSER, more.getAction());
        assertEquals(Constants.moreapplink, ((Intent) more.getParcelableExtra(Intent.EXTRA_INTENT)).getDataString());
    }
}
