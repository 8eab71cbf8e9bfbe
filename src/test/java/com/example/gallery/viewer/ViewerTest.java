/*
 * Checks the photo viewer's paging, date, share, delete, rotation and slideshow, each starting
 * from three pictures made on consecutive days and opened from the Photos tab through
 * ViewerScreen.open. The newest picture is the first thumbnail, so the viewer opens on three.jpg
 * at pager item 0, with two.jpg at 1 and one.jpg at 2. The rotation test resets the viewer's
 * static fields first, because static fields keep their values beyond one activity. The slideshow
 * settings land in Preferenc, where the test reads them back.
 */
package com.example.gallery.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.example.gallery.R;
import com.example.gallery.activity.ViewImageActivity;
import com.example.gallery.fragment.PhotoFragment;
import com.example.gallery.slide.CubeInTransformer;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

/** The photo viewer, opened as a tap on a thumbnail of the Photos tab opens it. */
public class ViewerTest extends ViewerScreen {

    /**
     * Set by viewer() before the main screen starts.
     */
    private File one, two, three;

    private ViewImageActivity viewer() throws Exception {
        one = picture("Trip", "one.jpg", day(1));
        two = picture("Trip", "two.jpg", day(2));
        three = picture("Trip", "three.jpg", day(3));
        return open(PhotoFragment.class, ViewImageActivity.class);
    }

    @Test
    public void pagesFromTheTappedPictureWithItsNameAndDateAndSharesThePageShown() throws Exception {
        ViewImageActivity viewer = viewer();
        assertEquals("three.jpg", title(viewer));
        // The date line spells out the weekday, month, day and year of the shown picture's time
        // from day().
        assertEquals("Wednesday, May 03, 2023", ((TextView) viewer.findViewById(R.id.txtDate)).getText().toString());
        // Moving to item 1 switches the title and date to two.jpg, the next older picture.
        pager(viewer).setCurrentItem(1);
        settle();
        assertEquals("two.jpg", title(viewer));
        assertEquals("Tuesday, May 02, 2023", ((TextView) viewer.findViewById(R.id.txtDate)).getText().toString());

        click(viewer, R.id.btnShareImage);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share goes by the page in view, not the page the viewer opened on.
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).toString().endsWith("/two.jpg"));
    }

    @Test
    public void deleteRemovesThePictureAndMovesOnAndTheLastOneClosesTheViewer() throws Exception {
        ViewImageActivity viewer = viewer();
        click(viewer, R.id.btnDeleteImage);
        // Once three.jpg is gone the viewer shows the next picture, two.jpg, now item 0 of two.
        dialog(R.id.txtOk);
        assertFalse(three.exists());
        assertEquals(0, rows(three));
        assertEquals("two.jpg", title(viewer));

        // Item 1 is now one.jpg; deleting it leaves two.jpg as the only page.
        pager(viewer).setCurrentItem(1);
        settle();
        click(viewer, R.id.btnDeleteImage);
        dialog(R.id.txtOk);
        assertFalse(one.exists());
        assertEquals("two.jpg", title(viewer));

        click(viewer, R.id.btnDeleteImage);
        // Cancel keeps the file; only the confirmed delete after it removes the file and closes
        // the viewer.
        dialog(R.id.txtCancel);
        assertTrue(two.exists());
        click(viewer, R.id.btnDeleteImage);
        dialog(R.id.txtOk);
        assertFalse(two.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void rotateTurnsThePages() throws Exception {
        // Both fields are static, so they are set to zero and false here before the viewer opens.
        ViewImageActivity.rotation = 0;
        ViewImageActivity.isrotation = false;
        ViewImageActivity viewer = viewer();
        // Each expected angle is the page's rotation after the matching popup choice: right 90
        // gives 90, two left 90s step to 0 and then -90, and the two 180 choices give 180 and then
        // 360, so the value is not wrapped back to 0.
        float[] expected = {90, 0, -90, 180, 360};
        int[] choice = {R.id.layRight90, R.id.layLeft90, R.id.layLeft90, R.id.layRotate180, R.id.layRotate180};
        for (int i = 0; i < choice.length; i++) {
            click(viewer, R.id.btnRotateImage);
            popup(choice[i]);
            // Read from the image of the page in view, with a delta of 0 for an exact match.
            assertEquals(expected[i], page(viewer).findViewById(R.id.imgSlidePage).getRotation(), 0);
        }
    }

    @Test
    public void slideshowWithEffectAndTimeRunsToTheLastPictureAndATapStopsIt() throws Exception {
        ViewImageActivity viewer = viewer();
        click(viewer, R.id.btnMoreOption);
        // The radio choice is stored in milliseconds: radio2 writes 2000, then radio1 writes 1000
        // over it.
        popup(R.id.btnSlideShowTimeout);
        dialog(R.id.radio2);
        dialog(R.id.txtOk);
        assertEquals(2000, new Preferenc(app).getInt(Constants.slideShowtime, 0));
        click(viewer, R.id.btnMoreOption);
        popup(R.id.btnSlideShowTimeout);
        dialog(R.id.radio1);
        dialog(R.id.txtOk);
        assertEquals(1000, new Preferenc(app).getInt(Constants.slideShowtime, 0));

        click(viewer, R.id.btnMoreOption);
        popup(R.id.btnSlideShowEffect);
        ListView effects = ShadowDialog.getLatestDialog().findViewById(R.id.listView1);
        // The effect list has 18 entries; clicking item 3 installs a CubeInTransformer.
        assertEquals(18, effects.getCount());
        effects.performItemClick(effects.getChildAt(3), 3, 3);
        // ViewPager keeps its transformer in a private field, which is read here by reflection.
        Field transformer = ViewPager.class.getDeclaredField("mPageTransformer");
        transformer.setAccessible(true);
        assertTrue(transformer.get(pager(viewer)) instanceof CubeInTransformer);

        View bars = viewer.findViewById(R.id.bottomBarView);
        click(viewer, R.id.btnMoreOption);
        // The slideshow item is pressed without popup(), so the bars can be checked as GONE before
        // settle() runs.
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnSlideShow).performClick();
        assertEquals(View.GONE, bars.getVisibility());
        settle();
        // After settle() the show has reached the last item, 2, shows one.jpg, and has brought the
        // bars back.
        assertEquals(2, pager(viewer).getCurrentItem());
        assertEquals("one.jpg", title(viewer));
        assertEquals(View.VISIBLE, bars.getVisibility());

        // Jumps back to item 0 without animation before the second run.
        pager(viewer).setCurrentItem(0, false);
        settle();
        click(viewer, R.id.btnMoreOption);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btnSlideShow).performClick();
        // A tap on the page stops the show at once: the bars come back, and after settle() the
        // pager is still on item 0.
        page(viewer).performClick();
        assertEquals(View.VISIBLE, bars.getVisibility());
        settle();
        assertEquals(0, pager(viewer).getCurrentItem());
    }
}
