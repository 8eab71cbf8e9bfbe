/*
 * Helpers shared by the main-screen tests: fixed timestamps, media-store edits, reaching tab
 * fragments, switching pages and reading popups. Actions settle afterwards so the UI has caught up
 * before the next assertion.
 */
package com.example.gallery.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.example.gallery.AppTest;
import com.example.gallery.R;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.model.PictureDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** The main screen's tabs as the tests reach them. */
public abstract class MainScreen extends AppTest {

    /** 2025-03-day at hour, local time. */
    static long at(int day, int hour) {
        Calendar c = Calendar.getInstance();
        // Seconds are set to 0, but milliseconds keep the current time's value. Two calls with the
        // same day and hour can therefore differ by under a second.
        c.set(2025, Calendar.MARCH, day, hour, 0, 0);
        return c.getTimeInMillis();
    }

    /** The media row of file says it has this many bytes. */
    void size(File file, int bytes) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.SIZE, bytes);
        // Updates only the external files row whose DATA column equals the file's path. A file
        // with no row changes nothing.
        app.getContentResolver().update(MediaStore.Files.getContentUri("external"), values,
                MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()});
    }

    MainActivity main() throws Exception {
        return start(MainActivity.class);
    }

    static <F extends Fragment> View tab(MainActivity main, Class<F> cls) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // The first fragment of that class wins. Throwing rather than returning null makes a
            // missing tab fail the test at once.
            if (cls.isInstance(f)) return f.getView();
        }
        throw new AssertionError(cls + " not shown");
    }

    static void select(MainActivity main, int tab) throws Exception {
        ((ViewPager) main.findViewById(R.id.galleryViewPager)).setCurrentItem(tab);
        settle();
    }

    static List<String> names(List<PictureDetail> items) {
        List<String> names = new ArrayList<>();
        for (PictureDetail p : items) names.add(p.getDISPLAY_NAME());
        return names;
    }

    /** The view with id in the sorting or option popup that is showing. */
    View popup(int id) {
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    void tap(View view) throws Exception {
        view.performClick();
        settle();
    }
}
