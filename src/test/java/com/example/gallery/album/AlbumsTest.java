/*
 * Drives the Albums tab of the main screen, which seed() fills with Beach, Garden and Clips and
 * showTab(2) brings up. Each test long-presses or taps rows, uses the more-options popup and its
 * dialogs, then checks the shown rows, the files on disk and the media store through listed. A tap
 * that opens another screen is only recorded, so the test takes the intent from nextStarted and
 * builds that activity itself. Static fields such as AlbumFragment.albums and the screens'
 * photoDayAdapter are read directly rather than through views.
 */
package com.example.gallery.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.example.gallery.R;
import com.example.gallery.activity.InsideImageAlbumActivity;
import com.example.gallery.activity.InsideVideoAlbumActivity;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.activity.ViewVideoActivity;
import com.example.gallery.fragment.AlbumFragment;
import com.example.gallery.fragment.PhotoFragment;
import com.example.gallery.model.AlbumDetail;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.Arrays;

/** The Albums tab: one row per folder, opened by a tap; info, rename and delete of a selected one. */
public class AlbumsTest extends AlbumScreen {

    @Test
    public void tabListsEachFolderWithItsCountAndATapOpensIt() throws Exception {
        seed();
        showTab(2);
        // Rows come sorted by name, each with the count seed() gave it: 2 pictures, 1 video, 3
        // pictures.
        assertEquals(Arrays.asList("Beach 2", "Clips 1", "Garden 3"), albumRows(root(main)));
        assertEquals("3", text(root(main), R.id.txtTotalAlbum));
        // Each album's thumbnail path must lie in a folder named like the album, tying the
        // thumbnail to its own bucket.
        for (AlbumDetail album : AlbumFragment.albums) {
            assertEquals(album.getBucketName(), new File(album.getImgThumb()).getParentFile().getName());
        }

        tap(albumRow(root(main), "Beach"));
        // The tap only records the start request; the activity is built from this intent below.
        Intent opened = nextStarted();
        assertEquals(InsideImageAlbumActivity.class.getName(), opened.getComponent().getClassName());
        // Each album screen watches its own store while it is open.
        int images = watching(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        int movies = watching(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        ActivityController<InsideImageAlbumActivity> photos = Robolectric.buildActivity(InsideImageAlbumActivity.class, opened).setup();
        settle();
        assertEquals("Beach", text(root(photos.get()), R.id.txtTitle));
        // cell throws AssertionError when the name isn't shown, so these calls are themselves the
        // check.
        cell(root(photos.get()), InsideImageAlbumActivity.photoDayAdapter, "b1.jpg");
        cell(root(photos.get()), InsideImageAlbumActivity.photoDayAdapter, "b2.jpg");
        assertEquals(images + 1, watching(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));
        // Tearing the screen down must bring the count back to the baseline; an observer left
        // registered would keep it one higher.
        photos.pause().stop().destroy();
        assertEquals(images, watching(MediaStore.Images.Media.EXTERNAL_CONTENT_URI));

        tap(albumRow(root(main), "Clips"));
        opened = nextStarted();
        assertEquals(InsideVideoAlbumActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<InsideVideoAlbumActivity> videos = Robolectric.buildActivity(InsideVideoAlbumActivity.class, opened).setup();
        settle();
        assertEquals(movies + 1, watching(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));
        // Tapping a video cell starts the video player screen.
        tap(cell(root(videos.get()), InsideVideoAlbumActivity.photoDayAdapter, "c1.mp4"));
        assertEquals(ViewVideoActivity.class.getName(), nextStarted().getComponent().getClassName());
        videos.pause().stop().destroy();
        assertEquals(movies, watching(MediaStore.Video.Media.EXTERNAL_CONTENT_URI));

        // The album grid setting turns the list into a grid of that many columns.
        new Preferenc(app).putInt("txtTotalAlbumGrid", 2);
        // The broadcast carries the column flag that asks the main screen to apply the stored
        // column count; the action is the package name plus .USER_ACTION.
        main.sendBroadcast(new Intent(main.getPackageName() + ".USER_ACTION")
                .putExtra(Constants.brodcastAlbumGridColum, true));
        settle();
        RecyclerView list = main.findViewById(R.id.recyclerView);
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        // With 2 columns each row takes half the list's width; the delta of 1 allows for integer
        // division, e.g. a 481-pixel list gives 240.
        assertEquals(list.getWidth() / 2, albumRow(root(main), "Garden").getWidth(), 1);
    }

    @Test
    public void oneSelectedAlbumShowsItsInfoAndIsRenamedOnDiskAndOnTheNextStart() throws Exception {
        seed();
        showTab(2);
        // The long press starts selection with Beach; the tap adds Garden, so two albums are
        // selected.
        press(albumRow(root(main), "Beach"));
        tap(albumRow(root(main), "Garden"));
        tap(main.findViewById(R.id.btnMoreOption));
        // With two albums selected the rename entry is hidden.
        assertFalse(popup(R.id.btnRename).isShown());
        tap(popup(R.id.btnInfo));
        assertEquals("2", text(dialog().getWindow().getDecorView(), R.id.txtAlbums));
        // Items add up over the selected albums: 2 in Beach plus 3 in Garden.
        assertEquals("5", text(dialog().getWindow().getDecorView(), R.id.txtItems));

        // Tapping Garden again drops it, leaving Beach as the only selection.
        tap(albumRow(root(main), "Garden"));
        tap(main.findViewById(R.id.btnMoreOption));
        tap(popup(R.id.btnInfo));
        assertEquals("Beach", text(dialog().getWindow().getDecorView(), R.id.txtName));
        // The path is the album folder under the public pictures directory, as file() builds it.
        assertEquals(file("Beach").getPath(), text(dialog().getWindow().getDecorView(), R.id.txtPath));

        tap(main.findViewById(R.id.btnMoreOption));
        // tap asserts the view is shown, so this also checks that Rename is offered again with a
        // single selection.
        tap(popup(R.id.btnRename));
        EditText name = dialog().findViewById(R.id.etRemameInput);
        // The rename field starts with the current name.
        assertEquals("Beach", name.getText().toString());
        name.setText("Seaside");
        tap(dialog().findViewById(R.id.txtOk));
        // The folder itself is renamed: the old one is gone and both pictures sit under the new
        // name.
        assertFalse(file("Beach").exists());
        assertTrue(file("Seaside/b1.jpg").exists() && file("Seaside/b2.jpg").exists());

        // Back ends selection; the next start lists the album under its new name, with both
        // pictures at their new place.
        main.onBackPressed();
        // A fresh main screen loads the albums again, so the new name must come from the store,
        // not from the screen that did the rename.
        main = start(MainActivity.class);
        showTab(2);
        // Seaside now sorts last.
        assertEquals(Arrays.asList("Clips 1", "Garden 3", "Seaside 2"), albumRows(root(main)));
        tap(albumRow(root(main), "Seaside"));
        InsideImageAlbumActivity seaside = start(InsideImageAlbumActivity.class, nextStarted());
        cell(root(seaside), InsideImageAlbumActivity.photoDayAdapter, "b1.jpg");
        cell(root(seaside), InsideImageAlbumActivity.photoDayAdapter, "b2.jpg");
        // The Photos tab still counts 5 pictures, so the rename neither dropped nor doubled any.
        assertEquals(5, PhotoFragment.photoDayAdapter.getCount());
        // The store holds the new path and no longer the old one.
        assertTrue(listed(file("Seaside/b1.jpg")) && !listed(file("Beach/b1.jpg")));
    }

    @Test
    public void picturesSelectedInsideAnAlbumAreDeletedAndBackEndsSelection() throws Exception {
        seed();
        // start() passes an empty intent here, so the album is chosen through this static field
        // beforehand.
        Constants.bucketName = "Garden";
        InsideImageAlbumActivity garden = start(InsideImageAlbumActivity.class);
        press(cell(root(garden), InsideImageAlbumActivity.photoDayAdapter, "g1.jpg"));
        tap(garden.findViewById(R.id.btnMoreOption));
        tap(popup(R.id.btnDelete));
        tap(dialog().findViewById(R.id.txtOk));
        // The picture is gone both from disk and from the media store.
        assertFalse(file("Garden/g1.jpg").exists() || listed(file("Garden/g1.jpg")));
        // The grid now holds the two pictures left, g2 and g3.
        assertEquals(2, InsideImageAlbumActivity.photoDayAdapter.getCount());

        // A new long press turns selection on again, so back has a selection to end.
        press(cell(root(garden), InsideImageAlbumActivity.photoDayAdapter, "g2.jpg"));
        garden.onBackPressed();
        settle();
        // The default true makes a missing key fail too: only a stored false passes.
        assertFalse(new Preferenc(app).getBoolean(Constants.isLongSelection, true));
    }

    @Test
    public void deletedAlbumLeavesTheDiskAndTheTab() throws Exception {
        seed();
        showTab(2);
        // The single long-pressed album is the selection the delete acts on.
        press(albumRow(root(main), "Garden"));
        tap(main.findViewById(R.id.btnMoreOption));
        tap(popup(R.id.btnDelete));
        tap(dialog().findViewById(R.id.txtOk));
        assertFalse(file("Garden/g1.jpg").exists() || file("Garden/g3.jpg").exists());
        // g2 is checked in the store rather than on disk, so both places are covered across the
        // three pictures.
        assertFalse(listed(file("Garden/g2.jpg")));
        assertEquals(Arrays.asList("Beach 2", "Clips 1"), albumRows(root(main)));
        assertEquals("2", text(root(main), R.id.txtTotalAlbum));
        // Other albums' files stay in place.
        assertTrue(file("Beach/b1.jpg").exists());
        // Select-all hides once the delete ends selection mode.
        assertEquals(View.GONE, main.findViewById(R.id.btnSelectAll).getVisibility());
    }
}
