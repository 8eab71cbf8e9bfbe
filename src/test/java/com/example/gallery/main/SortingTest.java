/*
 * Seeds four pictures in two albums with set dates and sizes. It then chooses sort keys and
 * directions from the more button's popup on the photo, video and album tabs and inside one album,
 * and compares the resulting name lists. A choice on the videos tab leaves the photo order
 * unchanged, and albums start from their own key and direction.
 */
package com.example.gallery.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.RadioButton;

import com.example.gallery.R;
import com.example.gallery.activity.InsideImageAlbumActivity;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.fragment.AlbumFragment;
import com.example.gallery.fragment.PhotoFragment;
import com.example.gallery.fragment.VideoFragment;
import com.example.gallery.model.AlbumDetail;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The more button's sorting popup: name, date or size, ascending or descending. */
public class SortingTest extends MainScreen {

    // Name order: beach, IMG_a, IMG_b, IMG_c. Date order: IMG_a, IMG_b, beach, IMG_c.
    // Size order: IMG_a, IMG_c, beach, IMG_b. Camera holds three pictures, Trips one.
    private MainActivity seeded() throws Exception {
        // Sizes are written into the media rows after each insert so size sorting has distinct
        // values: 1000, 4000, 3000 and 2000 bytes.
        size(picture("Camera", "IMG_a.jpg", at(5, 10)), 1000);
        size(picture("Camera", "IMG_b.jpg", at(5, 12)), 4000);
        size(picture("Trips", "beach.jpg", at(7, 9)), 3000);
        size(picture("Camera", "IMG_c.jpg", at(7, 15)), 2000);
        return main();
    }

    private List<String> photos() {
        return names(PhotoFragment.photoDayAdapter.getAdapterArray());
    }

    private void choose(MainActivity main, int id) throws Exception {
        click(main, R.id.btnMoreOption);
        tap(popup(id));
    }

    @Test
    public void photosFollowEachKeyInBothDirections() throws Exception {
        MainActivity main = seeded();
        // The starting order is newest date first.
        assertEquals(Arrays.asList("IMG_c.jpg", "beach.jpg", "IMG_b.jpg", "IMG_a.jpg"), photos());

        choose(main, R.id.radioName);
        // Choosing name keeps the descending direction. beach comes last, so names are not
        // compared by raw character codes, where capitals sort first.
        assertEquals(Arrays.asList("IMG_c.jpg", "IMG_b.jpg", "IMG_a.jpg", "beach.jpg"), photos());
        // The ascending checkbox reverses the list.
        tap(popup(R.id.checkboxAsending));
        assertEquals(Arrays.asList("beach.jpg", "IMG_a.jpg", "IMG_b.jpg", "IMG_c.jpg"), photos());

        choose(main, R.id.radioSize);
        // Size starts ascending here because ascending was the last direction chosen: 1000, 2000,
        // 3000, 4000.
        assertEquals(Arrays.asList("IMG_a.jpg", "IMG_c.jpg", "beach.jpg", "IMG_b.jpg"), photos());
        tap(popup(R.id.checkboxDecending));
        assertEquals(Arrays.asList("IMG_b.jpg", "beach.jpg", "IMG_c.jpg", "IMG_a.jpg"), photos());

        // Date now takes the descending direction chosen just before.
        choose(main, R.id.radioDate);
        assertEquals(Arrays.asList("IMG_c.jpg", "beach.jpg", "IMG_b.jpg", "IMG_a.jpg"), photos());
        tap(popup(R.id.checkboxAsending));
        assertEquals(Arrays.asList("IMG_a.jpg", "IMG_b.jpg", "beach.jpg", "IMG_c.jpg"), photos());

        // The next popup shows the stored choice.
        click(main, R.id.btnMoreOption);
        assertTrue(((RadioButton) popup(R.id.radioDate)).isChecked());
        assertTrue(((CheckBox) popup(R.id.checkboxAsending)).isChecked());
    }

    @Test
    public void videosAlbumsAndAnAlbumSortTheirOwnList() throws Exception {
        // Videos are inserted before seeded() starts the main screen, so they are listed at
        // launch.
        video("Trips", "b.mp4", at(6, 10));
        video("Trips", "a.mp4", at(8, 10));
        MainActivity main = seeded();

        select(main, 1);
        choose(main, R.id.radioName);
        // Name descending puts b.mp4 before a.mp4 on the videos tab, while photos keep newest
        // first.
        assertEquals(Arrays.asList("b.mp4", "a.mp4"), names(VideoFragment.photoDayAdapter.getAdapterArray()));
        assertEquals(Arrays.asList("IMG_c.jpg", "beach.jpg", "IMG_b.jpg", "IMG_a.jpg"), photos());

        // Albums keep their own pair, NAME/ASC at first.
        select(main, 2);
        Preferenc preferenc = new Preferenc(app);
        choose(main, R.id.radioSize);
        assertEquals("SIZE", preferenc.getString(Constants.sortBy));
        // The album list holds two Trips entries here. Sorted by size ascending, both come before
        // Camera.
        assertEquals(Arrays.asList("Trips", "Trips", "Camera"), albums());
        tap(popup(R.id.checkboxDecending));
        assertEquals("DESC", preferenc.getString(Constants.sortOrder));
        assertEquals(Arrays.asList("Camera", "Trips", "Trips"), albums());

        // The album screen takes its album from Constants.bucketName. Its first order is size
        // descending (4000, 2000, 1000), matching the SIZE and DESC just stored.
        Constants.bucketName = "Camera";
        InsideImageAlbumActivity album = start(InsideImageAlbumActivity.class);
        assertEquals(Arrays.asList("IMG_b.jpg", "IMG_c.jpg", "IMG_a.jpg"), inside());
        click(album, R.id.btnMoreOption);
        tap(popup(R.id.radioName));
        // Name keeps descending first, then ascending after the checkbox is tapped.
        assertEquals(Arrays.asList("IMG_c.jpg", "IMG_b.jpg", "IMG_a.jpg"), inside());
        tap(popup(R.id.checkboxAsending));
        assertEquals(Arrays.asList("IMG_a.jpg", "IMG_b.jpg", "IMG_c.jpg"), inside());
    }

    private static List<String> inside() {
        return names(InsideImageAlbumActivity.photoDayAdapter.getAdapterArray());
    }

    private static List<String> albums() {
        List<String> names = new ArrayList<>();
        // Reads the static AlbumFragment.albums list directly rather than the screen.
        for (AlbumDetail album : AlbumFragment.albums) names.add(album.getBucketName());
        return names;
    }
}
