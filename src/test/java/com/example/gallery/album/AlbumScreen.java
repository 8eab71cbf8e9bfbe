package com.example.gallery.album;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.gallery.AppTest;
import com.example.gallery.R;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.adapter.AlbumAdapter;
import com.example.gallery.fragment.PhotoFragment;
import com.example.gallery.model.PictureDetail;
import com.example.gallery.test.SimpleArrayAdapter;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Two picture albums (Beach, Garden) and a video album (Clips) on the main screen. */
abstract class AlbumScreen extends AppTest {
    MainActivity main;

    static long day(int day) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.MAY, day, 12, 0, 0);
        return c.getTimeInMillis();
    }

    void seed() throws Exception {
        // Selection state lives in static fields; a fresh app process starts with them off.
        SimpleArrayAdapter.isSelectAll = false;
        SimpleArrayAdapter.isLongClick = false;
        AlbumAdapter.isSelectAll = false;
        AlbumAdapter.isLongClick = false;
        // One day per album, so that each day grid shows every item without scrolling.
        picture("Beach", "b1.jpg", day(1));
        picture("Beach", "b2.jpg", day(1));
        picture("Garden", "g1.jpg", day(2));
        picture("Garden", "g2.jpg", day(2));
        picture("Garden", "g3.jpg", day(2));
        video("Clips", "c1.mp4", day(3));
        main = start(MainActivity.class);
    }

    void showTab(int tab) throws Exception {
        ((ViewPager) main.findViewById(R.id.galleryViewPager)).setCurrentItem(tab);
        settle();
    }

    /** The shown thumbnail of the item named name in a day grid (tab or screen) under root. */
    static View cell(View root, SimpleArrayAdapter adapter, String name) {
        ViewGroup grid = root.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            Object at = child.getTag(R.id.tv_header);
            if (at != null && child.isShown()
                    && ((PictureDetail) adapter.getItem((Integer) at)).getDISPLAY_NAME().equals(name)) {
                return child.findViewById(R.id.iv_picture);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    /** The photo named name on the Photos tab. */
    View photo(String name) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof PhotoFragment) return cell(f.getView(), PhotoFragment.photoDayAdapter, name);
        }
        throw new AssertionError("no Photos tab");
    }

    /** "name count" of each album row shown under root. */
    static List<String> albumRows(View root) {
        List<String> rows = new ArrayList<>();
        ViewGroup list = root.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.txtAlbumName) + " " + text(row, R.id.txtCount));
        }
        return rows;
    }

    static View albumRow(View root, String name) {
        ViewGroup list = root.findViewById(R.id.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (text(list.getChildAt(i), R.id.txtAlbumName).equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    View popup(int id) {
        return shadowOf(app).getLatestPopupWindow().getContentView().findViewById(id);
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** A tap as a user makes it: only on a view that is on screen. */
    static void tap(View view) throws Exception {
        assertTrue("tapped view not shown", view.isShown());
        view.performClick();
        settle();
    }

    /** Whether the media store lists file. */
    boolean listed(File file) {
        try (Cursor c = app.getContentResolver().query(MediaStore.Files.getContentUri("external"), null,
                MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getPath()}, null)) {
            return c.getCount() > 0;
        }
    }

    File file(String path) {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), path);
    }
}
