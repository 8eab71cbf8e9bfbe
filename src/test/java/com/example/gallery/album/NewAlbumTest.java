/*
 * Builds new albums from the chooser that Copy or Move on a Photos-tab selection opens: its add
 * button asks for a name, OK starts the picking screen with the album's name and folder path, and
 * fill chooses items there, confirms copy or move, and opens the album that results. The second
 * test puts pictures into the folder they already lie in and checks that their bytes survive.
 */
package com.example.gallery.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.example.gallery.R;
import com.example.gallery.activity.InsideImageAlbumActivity;
import com.example.gallery.activity.NewAlbumActivity;
import com.example.gallery.activity.PhotoVideoListActivity;
import com.example.gallery.utils.Constants;

import org.junit.Test;

/** A new album made from the album list's add button and filled with chosen pictures. */
public class NewAlbumTest extends AlbumScreen {

    /** Chooses the named items on the picking screen, copies or moves them, and opens the album. */
    private InsideImageAlbumActivity fill(Intent picking, int how, String... names) throws Exception {
        PhotoVideoListActivity list = start(PhotoVideoListActivity.class, picking);
        // Each tap chooses one named item; cell fails if that item isn't shown.
        for (String name : names) tap(cell(root(list), PhotoVideoListActivity.photoDayAdapter, name));
        tap(list.findViewById(R.id.btnDoneAlbum));
        // how is R.id.btnCopy or R.id.btnMove, the same ids the more-options popup uses, here
        // picked in the confirm dialog.
        tap(dialog().findViewById(how));
        // Confirming closes the picking screen and starts the album screen for the filled album.
        assertTrue(list.isFinishing());
        Intent opened = nextStarted();
        assertEquals(InsideImageAlbumActivity.class.getName(), opened.getComponent().getClassName());
        return start(InsideImageAlbumActivity.class, opened);
    }

    @Test
    public void newAlbumGetsCopiedThenMovedPicturesAndOpensShowingThem() throws Exception {
        seed();
        // The long-pressed b1 only makes Copy available; the count checked after the move shows it
        // isn't put into the new album.
        press(photo("b1.jpg"));
        tap(main.findViewById(R.id.btnMoreOption));
        tap(popup(R.id.btnCopy));
        NewAlbumActivity albums = start(NewAlbumActivity.class, nextStarted());
        tap(albums.findViewById(R.id.btnAddAlbum));
        EditText name = dialog().findViewById(R.id.etRemameInput);
        name.setText("Trip");
        tap(dialog().findViewById(R.id.txtOk));
        Intent picking = nextStarted();
        assertEquals(PhotoVideoListActivity.class.getName(), picking.getComponent().getClassName());
        assertEquals("Trip", picking.getStringExtra(Constants.photoAlbumName));
        // The new album's folder sits under the public pictures directory.
        assertEquals(file("Trip").getPath(), picking.getStringExtra(Constants.photoAlbumPath));

        InsideImageAlbumActivity trip = fill(picking, R.id.btnCopy, "g1.jpg", "g2.jpg");
        assertEquals("Trip", text(root(trip), R.id.txtTitle));
        cell(root(trip), InsideImageAlbumActivity.photoDayAdapter, "g1.jpg");
        cell(root(trip), InsideImageAlbumActivity.photoDayAdapter, "g2.jpg");
        // Copying leaves the originals both on disk and in the store.
        assertTrue(file("Garden/g1.jpg").exists() && listed(file("Garden/g2.jpg")));

        // The same picking intent is used again, so the move goes into the existing Trip album.
        trip = fill(picking, R.id.btnMove, "g3.jpg");
        cell(root(trip), InsideImageAlbumActivity.photoDayAdapter, "g3.jpg");
        // 3 is g1 and g2 copied plus g3 moved.
        assertEquals(3, InsideImageAlbumActivity.photoDayAdapter.getCount());
        assertTrue(listed(file("Trip/g3.jpg")));
        assertFalse(file("Garden/g3.jpg").exists() || listed(file("Garden/g3.jpg")));
    }

    /** Pictures copied or moved into the album they already lie in stay whole. */
    @Test
    public void picturesPutIntoTheirOwnAlbumStayWhole() throws Exception {
        seed();
        // Sizes taken before any copy or move, to show later that the files were not cut short.
        long b1 = file("Beach/b1.jpg").length();
        long b2 = file("Beach/b2.jpg").length();
        press(photo("b1.jpg"));
        tap(main.findViewById(R.id.btnMoreOption));
        tap(popup(R.id.btnMove));
        NewAlbumActivity albums = start(NewAlbumActivity.class, nextStarted());
        // Tapping Beach moves b1 into the folder it already lies in.
        tap(albumRow(root(albums), "Beach"));
        assertEquals(b1, file("Beach/b1.jpg").length());
        assertTrue(listed(file("Beach/b1.jpg")));

        // A new album under an old album's name, filled with a picture of that album.
        tap(albums.findViewById(R.id.btnAddAlbum));
        ((EditText) dialog().findViewById(R.id.etRemameInput)).setText("Beach");
        // The new album's name matches an existing folder, so the copy below targets b2's own
        // folder.
        tap(dialog().findViewById(R.id.txtOk));
        fill(nextStarted(), R.id.btnCopy, "b2.jpg");
        assertEquals(b2, file("Beach/b2.jpg").length());
        assertTrue(listed(file("Beach/b2.jpg")));
    }
}
