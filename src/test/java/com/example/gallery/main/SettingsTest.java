/*
 * Opens SettingsActivity through the intent the drawer's settings entry starts, with MainActivity
 * still alive behind it. It then changes settings and checks the stored preferences, the main
 * screen's tabs or the image viewer. Every test calls open() first, which seeds two pictures and
 * sets main, settings and preferenc for the rest of the test.
 */
package com.example.gallery.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.example.gallery.R;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.activity.SettingsActivity;
import com.example.gallery.activity.ViewImageActivity;
import com.example.gallery.applock.AppLockSecurityActivity;
import com.example.gallery.fragment.AlbumFragment;
import com.example.gallery.fragment.PhotoFragment;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

/** Settings, opened from the drawer while the main screen stays open behind it. */
public class SettingsTest extends MainScreen {
    private MainActivity main;
    private SettingsActivity settings;
    private Preferenc preferenc;

    private void open() throws Exception {
        picture("Camera", "IMG_a.jpg", at(5, 10));
        picture("Camera", "IMG_b.jpg", at(6, 10));
        main = main();
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.menu_settingd, 0);
        Intent intent = nextStarted();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        settings = start(SettingsActivity.class, intent);
        preferenc = new Preferenc(app);
    }

    private static <V extends View> V dialog(int id) {
        // Looks inside the most recent dialog. The generic return lets callers assign it to the
        // view type they expect.
        return ShadowDialog.getLatestDialog().findViewById(id);
    }

    @Test
    public void columnsChangeTheGridsAndZeroIsRefused() throws Exception {
        open();
        click(settings, R.id.btnMultiColumn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog(R.id.seekbarMidiaGrid)).setProgress(0);
        tap(dialog(R.id.txtOk));
        assertEquals("Select min value 1.", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(3, preferenc.getInt("txtTotalMediaGrid", 0));

        ((SeekBar) dialog(R.id.seekbarMidiaGrid)).setProgress(4);
        ((SeekBar) dialog(R.id.seekbarAlbumGrid)).setProgress(2);
        tap(dialog(R.id.txtOk));
        assertFalse(dialog.isShowing());
        assertEquals(4, ((GridView) tab(main, PhotoFragment.class).findViewById(R.id.gridView)).getNumColumns());
        RecyclerView albums = tab(main, AlbumFragment.class).findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) albums.getLayoutManager()).getSpanCount());
    }

    @Test
    public void switchesShowTheCameraButtonAndTheScrollBar() throws Exception {
        open();
        View photos = tab(main, PhotoFragment.class);
        View camera = photos.findViewById(R.id.btnOpenCamera);
        // The camera button starts hidden, and each click on the switch toggles it.
        assertEquals(View.GONE, camera.getVisibility());
        click(settings, R.id.btnCameraFab);
        assertEquals(View.VISIBLE, camera.getVisibility());
        tap(camera);
        // The shown camera button starts a secure image capture.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE_SECURE, nextStarted().getAction());
        click(settings, R.id.btnCameraFab);
        assertEquals(View.GONE, camera.getVisibility());

        click(settings, R.id.btnScroller);
        // The scroller switch stores isFastScroller and turns on the photo grid's vertical scroll
        // bar.
        assertTrue(preferenc.getBoolean(Constants.isFastScroller, false));
        assertTrue(photos.findViewById(R.id.gridView).isVerticalScrollBarEnabled());

        click(settings, R.id.btnSecurity);
        assertEquals(AppLockSecurityActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void theSlideshowTakesTheChosenTime() throws Exception {
        open();
        // Nothing chosen yet: OK keeps the viewers' default of one second.
        click(settings, R.id.btnSlideShow);
        tap(dialog(R.id.txtOk));
        assertEquals(1000, preferenc.getInt(Constants.slideShowtime, 0));

        click(settings, R.id.btnSlideShow);
        // The third radio is chosen and saved. Reopening the dialog shows it checked, which proves
        // the choice was stored.
        tap(dialog(R.id.rado3));
        tap(dialog(R.id.txtOk));
        click(settings, R.id.btnSlideShow);
        assertTrue(((RadioButton) dialog(R.id.rado3)).isChecked());

        // The viewer's slideshow turns the page after three seconds.
        Constants.arrayList = new ArrayList<>(PhotoFragment.photoDayAdapter.getAdapterArray());
        ViewImageActivity viewer = start(ViewImageActivity.class);
        click(viewer, R.id.btnMoreOption);
        popup(R.id.btnSlideShow).performClick();
        ViewPager pager = viewer.findViewById(R.id.pager);
        // After 2900 ms the pager is still on page 0, and 200 ms more puts it on page 1. The turn
        // therefore happens between 2.9 and 3.1 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, pager.getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, pager.getCurrentItem());
    }
}
