/*
 * Shared helpers for the viewer tests: open reaches a viewer the way a user does, from the first
 * thumbnail of a tab on the main screen. The others read a viewer's title and visible page, press
 * items in its popups and dialogs, and count MediaStore rows for a file. Subclasses create their
 * media with times from day() before calling open, so the tab lists the files. popup and dialog
 * call settle() after the press, so the checks that follow see its result.
 */
package com.example.gallery.viewer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.example.gallery.AppTest;
import com.example.gallery.R;
import com.example.gallery.activity.MainActivity;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Calendar;

/** The viewers as the tests reach them: from a thumbnail of the main screen's tabs. */
public abstract class ViewerScreen extends AppTest {

    static long day(int day) {
        // set() fixes the year, month, day and time to the second; the milliseconds stay as
        // getInstance() read them, which still orders files made on different days.
        Calendar c = Calendar.getInstance();
        c.set(2023, Calendar.MAY, day, 10, 0, 0);
        return c.getTimeInMillis();
    }

    /** Taps the first thumbnail of the tab showing fragment cls and opens what it starts. */
    <A extends Activity> A open(Class<? extends Fragment> cls, Class<A> viewer) throws Exception {
        MainActivity main = start(MainActivity.class);
        // Clicks the first picture view in each fragment of class cls; findViewById returns the
        // first match, which is the tab's first thumbnail.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) f.getView().findViewById(R.id.iv_picture).performClick();
        }
        Intent open = nextStarted();
        // The tap must start the expected viewer class, which is then started with that same
        // intent so it gets the extras the tab sent.
        assertEquals(viewer.getName(), open.getComponent().getClassName());
        return start(viewer, open);
    }

    static String title(Activity viewer) {
        return ((TextView) viewer.findViewById(R.id.txtTitle)).getText().toString();
    }

    static ViewPager pager(Activity viewer) {
        return viewer.findViewById(R.id.pager);
    }

    /** The page the pager shows. */
    static View page(Activity viewer) {
        ViewPager pager = pager(viewer);
        for (int i = 0; i < pager.getChildCount(); i++) {
            // ViewPager places pages side by side and scrolls to the current one, so the page
            // whose left edge equals the scroll offset is the one shown; e.g. with 480-pixel
            // pages, item 1 sits at left 480 while scrollX is 480.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        // Thrown when no page lines up with the scroll offset, for example while a scroll is still
        // under way.
        throw new AssertionError("no page in view");
    }

    void popup(int id) throws Exception {
        // Presses a view inside the last popup window the app showed.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id).performClick();
        settle();
    }

    static void dialog(int id) throws Exception {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        settle();
    }

    int rows(File file) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, MediaStore.MediaColumns.DATA + "=?", new String[]{file.getPath()}, null)) {
            // Counts Files-table rows with this path, so 0 means the media entry is gone.
            return c.getCount();
        }
    }
}
