/*
 * Seeds three pictures and two videos across two albums. It then checks MainActivity's Photos and
 * Videos tabs: day headers, title-bar counts, search filtering, taps that open viewers, long-press
 * selection, and the threads that refill the static lists. A cell is found through the adapter
 * position stored as its tag under R.id.tv_header, which the tab's adapter maps to a name. The
 * last test swaps the fragments' static lists for recording lists before the activity is created.
 */
package com.example.gallery.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.example.gallery.R;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.activity.ViewImageActivity;
import com.example.gallery.activity.ViewVideoActivity;
import com.example.gallery.fragment.AlbumFragment;
import com.example.gallery.fragment.PhotoFragment;
import com.example.gallery.fragment.VideoFragment;
import com.example.gallery.model.PictureDetail;
import com.example.gallery.test.SimpleArrayAdapter;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The Photos and Videos tabs of the main screen. */
public class TabsTest extends MainScreen {
    private MainActivity main;

    /**
     * Pictures fall on days 5 and 7 and videos on days 6 and 8, so each tab gets two day headers.
     */
    private void seed() throws Exception {
        picture("Camera", "IMG_a.jpg", at(5, 10));
        picture("Camera", "IMG_b.jpg", at(5, 12));
        picture("Trips", "beach.jpg", at(7, 9));
        video("Trips", "clip1.mp4", at(6, 10));
        video("Camera", "VID_2.mp4", at(8, 10));
        main = main();
    }

    private GridView grid(Class tab) {
        return (GridView) tab(main, tab).findViewById(R.id.gridView);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The day headers shown, top to bottom. */
    private static List<String> headers(GridView grid) {
        // Only shown headers count, in the grid's child order. The grid's children are only the
        // laid-out cells, not the whole adapter.
        List<String> days = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView header = grid.getChildAt(i).findViewById(R.id.tv_header);
            if (header != null && header.isShown()) days.add(header.getText().toString());
        }
        return days;
    }

    /** The thumbnail shown for the item named name. */
    private View cell(Class tab, SimpleArrayAdapter adapter, String name) {
        // Each child must hold its adapter position as an Integer tag under R.id.tv_header.
        // Children without the tag or not shown are skipped, and the thumbnail inside the match is
        // returned for tapping.
        GridView grid = grid(tab);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            Object at = child.getTag(R.id.tv_header);
            if (at != null && child.isShown() && names(adapter.getAdapterArray()).get((Integer) at).equals(name)) {
                return child.findViewById(R.id.iv_picture);
            }
        }
        throw new AssertionError(name + " not shown");
    }

    @Test
    public void tabsListTheMediaByDayNewestFirstWithTheCounts() throws Exception {
        seed();
        // Newest first: beach on day 7, then IMG_b at 12:00 before IMG_a at 10:00 on day 5.
        assertEquals(Arrays.asList("beach.jpg", "IMG_b.jpg", "IMG_a.jpg"), names(PhotoFragment.photoDayAdapter.getAdapterArray()));
        assertEquals(3, grid(PhotoFragment.class).getNumColumns());
        assertEquals(Arrays.asList("Friday, Mar 07, 2025", "Wednesday, Mar 05, 2025"), headers(grid(PhotoFragment.class)));

        assertEquals(Arrays.asList("VID_2.mp4", "clip1.mp4"), names(VideoFragment.photoDayAdapter.getAdapterArray()));
        assertEquals(Arrays.asList("Saturday, Mar 08, 2025", "Thursday, Mar 06, 2025"), headers(grid(VideoFragment.class)));

        assertEquals("3", text(R.id.txtTotalPhotos));
        assertEquals("2", text(R.id.txtTotalVideo));
        // The album count is compared with the static list's size rather than a fixed number.
        assertEquals(AlbumFragment.albums.size() + "", text(R.id.txtTotalAlbum));
    }

    @Test
    public void searchFiltersTheCurrentTabByName() throws Exception {
        seed();
        SearchView search = main.findViewById(R.id.searchView1);
        // Lowercase img matches IMG_a and IMG_b, so case is ignored. Passing false sets the query
        // without submitting it.
        search.setQuery("img", false);
        settle();
        assertEquals(Arrays.asList("IMG_b.jpg", "IMG_a.jpg"), names(PhotoFragment.photoDayAdapter.getAdapterArray()));
        // An empty query brings back all three photos.
        search.setQuery("", false);
        settle();
        assertEquals(3, PhotoFragment.photoDayAdapter.getCount());

        select(main, 1);
        // On the Videos tab the query filters only videos, and the photo count stays at 3.
        search.setQuery("clip", false);
        settle();
        assertEquals(Arrays.asList("clip1.mp4"), names(VideoFragment.photoDayAdapter.getAdapterArray()));
        assertEquals(3, PhotoFragment.photoDayAdapter.getCount());
    }

    @Test
    public void aTapOpensTheViewerAtThatItem() throws Exception {
        seed();
        tap(cell(PhotoFragment.class, PhotoFragment.photoDayAdapter, "IMG_b.jpg"));
        Intent viewer = nextStarted();
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets an index into Constants.arrayList. If the extra were absent, the default
        // -1 would make get throw.
        assertEquals("IMG_b.jpg", Constants.arrayList.get(viewer.getIntExtra(Constants.position, -1)).getDISPLAY_NAME());

        select(main, 1);
        tap(cell(VideoFragment.class, VideoFragment.photoDayAdapter, "clip1.mp4"));
        viewer = nextStarted();
        assertEquals(ViewVideoActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("clip1.mp4", Constants.arrayList.get(viewer.getIntExtra(Constants.position, -1)).getDISPLAY_NAME());
    }

    @Test
    public void aLongPressStartsSelectionMode() throws Exception {
        seed();
        // A long press on a thumbnail stores isLongSelection and replaces the search view with the
        // select-all and lock buttons.
        press(cell(PhotoFragment.class, PhotoFragment.photoDayAdapter, "IMG_a.jpg"));
        assertTrue(new Preferenc(app).getBoolean(Constants.isLongSelection, false));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnSelectAll).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLock).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.searchView1).getVisibility());

        // Now a tap selects instead of opening.
        tap(cell(PhotoFragment.class, PhotoFragment.photoDayAdapter, "beach.jpg"));
        assertNull(nextStarted());
        // Two items are selected: IMG_a from the press and beach from the tap.
        assertEquals(2, PhotoFragment.photoDayAdapter.getSelectedItemCount());

        // No video is selected, so the Videos tab's menu offers neither edit nor rename.
        select(main, 1);
        tap(main.findViewById(R.id.btnMoreOption));
        assertEquals(View.GONE, popup(R.id.btnEdit).getVisibility());
        assertEquals(View.GONE, popup(R.id.btnRename).getVisibility());
        shadowOf(app).getLatestPopupWindow().dismiss();
        select(main, 0);

        click(main, R.id.btnSelectAll);
        // The first select-all selects all three photos. The second clears them and leaves
        // selection mode, which brings search back.
        assertEquals(3, PhotoFragment.photoDayAdapter.getSelectedItemCount());
        click(main, R.id.btnSelectAll);
        assertEquals(0, PhotoFragment.photoDayAdapter.getSelectedItemCount());
        assertEquals(View.GONE, main.findViewById(R.id.btnSelectAll).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.searchView1).getVisibility());
    }

    /** Records the threads that refill a tab's list. */
    private static class Watched extends ArrayList<PictureDetail> {
        /**
         * Each clear records its calling thread. CopyOnWriteArrayList lets other threads add
         * entries while the test iterates over them.
         */
        final List<Thread> writers = new CopyOnWriteArrayList<>();

        @Override
        public void clear() {
            writers.add(Thread.currentThread());
            super.clear();
        }
    }

    @Test
    public void listsAreRefilledOnTheMainThreadAndTheStoreIsNotWatchedOnceClosed() throws Exception {
        Watched photos = new Watched();
        Watched videos = new Watched();
        // Assigned before the activity starts so the fragments refill these recording lists.
        PhotoFragment.albums = photos;
        VideoFragment.video = videos;
        ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        // Items inserted after setup reach the tabs only through the store's change notifications,
        // and settle lets the refill run.
        picture("Camera", "IMG_c.jpg", at(9, 10));
        video("Camera", "VID_3.mp4", at(9, 11));
        settle();
        // The store was empty at setup, so each list now holds only the item inserted after it.
        assertEquals(Arrays.asList("IMG_c.jpg"), names(photos));
        assertEquals(Arrays.asList("VID_3.mp4"), names(videos));
        // Every recorded clear ran on the main looper's thread. If no clear was recorded, these
        // loops check nothing.
        for (Thread writer : photos.writers) assertSame(Looper.getMainLooper().getThread(), writer);
        for (Thread writer : videos.writers) assertSame(Looper.getMainLooper().getThread(), writer);

        run.pause().stop().destroy();
        // After destroy, no observer is counted for either the image or the video content URI.
        assertEquals(0, watching(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        assertEquals(0, watching(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
    }
}
