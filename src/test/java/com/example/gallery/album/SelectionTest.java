/*
 * Exercises the actions on pictures selected on the Photos tab of the main screen that seed()
 * fills. choose starts selection with a long press and adds the rest by taps, more opens the
 * more-options popup and taps one entry, and shown reads a field of the latest dialog. Results are
 * checked on disk, in the media store, in the dialogs and in the intents the app starts.
 */
package com.example.gallery.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.example.gallery.R;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.activity.NewAlbumActivity;
import com.example.gallery.activity.ViewImageActivity;

import org.junit.Test;

import java.io.InputStream;
import java.util.ArrayList;

/** The actions on pictures selected on the Photos tab. */
public class SelectionTest extends AlbumScreen {

    /**
     * The first name gets the long press that starts selection mode and the others are added by
     * tap, so at least one name is required.
     */
    private void choose(String... names) throws Exception {
        press(photo(names[0]));
        for (int i = 1; i < names.length; i++) tap(photo(names[i]));
    }

    private void more(int action) throws Exception {
        tap(main.findViewById(R.id.btnMoreOption));
        tap(popup(action));
    }

    /**
     * Reads from the dialog shown last, so it belongs right after the action that opens it.
     */
    private String shown(int id) {
        return text(dialog().getWindow().getDecorView(), id);
    }

    @Test
    public void copyAndMoveGoIntoTheAlbumTappedInTheList() throws Exception {
        seed();
        choose("g1.jpg", "g2.jpg");
        more(R.id.btnCopy);
        NewAlbumActivity albums = start(NewAlbumActivity.class, nextStarted());
        tap(albumRow(root(albums), "Beach"));
        assertTrue(file("Beach/g1.jpg").exists() && listed(file("Beach/g2.jpg")));
        // Copy leaves the originals in Garden.
        assertTrue(file("Garden/g1.jpg").exists() && listed(file("Garden/g2.jpg")));

        choose("g3.jpg");
        more(R.id.btnMove);
        albums = start(NewAlbumActivity.class, nextStarted());
        tap(albumRow(root(albums), "Beach"));
        assertTrue(file("Beach/g3.jpg").exists() && listed(file("Beach/g3.jpg")));
        // Move takes g3 out of Garden both on disk and in the store.
        assertFalse(file("Garden/g3.jpg").exists() || listed(file("Garden/g3.jpg")));
    }

    @Test
    public void renameGivesTheSelectedPictureTheNewName() throws Exception {
        seed();
        choose("g1.jpg");
        more(R.id.btnRename);
        EditText name = dialog().findViewById(R.id.etRemameInput);
        // The offered name leaves out the extension.
        assertEquals("g1", name.getText().toString());
        name.setText("flower");
        tap(dialog().findViewById(R.id.txtOk));
        // The extension is kept: the typed name flower becomes flower.jpg.
        assertTrue(file("Garden/flower.jpg").exists() && listed(file("Garden/flower.jpg")));
        assertFalse(file("Garden/g1.jpg").exists() || listed(file("Garden/g1.jpg")));

        // OK on the name as offered leaves the picture whole.
        long size = file("Garden/g2.jpg").length();
        choose("g2.jpg");
        more(R.id.btnRename);
        tap(dialog().findViewById(R.id.txtOk));
        // The size is unchanged after a rename to the same name.
        assertEquals(size, file("Garden/g2.jpg").length());
        assertTrue(listed(file("Garden/g2.jpg")));
    }

    @Test
    public void infoThenDeleteOfTheSelectedPictures() throws Exception {
        seed();
        choose("g1.jpg");
        more(R.id.btnInfo);
        assertEquals("g1.jpg", shown(R.id.txtName));
        // 40 x 30 is the size of the bitmap picture() writes.
        assertEquals("40 x 30", shown(R.id.txtResolution));
        // While selection is on, a tap adds b2 instead of opening it, so the info counts two.
        tap(photo("b2.jpg"));
        more(R.id.btnInfo);
        assertEquals("2", shown(R.id.txtCount));

        more(R.id.btnDelete);
        tap(dialog().findViewById(R.id.txtOk));
        assertFalse(file("Garden/g1.jpg").exists() || listed(file("Garden/g1.jpg")));
        assertFalse(file("Beach/b2.jpg").exists() || listed(file("Beach/b2.jpg")));
        // Unselected pictures in both albums stay.
        assertTrue(file("Garden/g2.jpg").exists() && file("Beach/b1.jpg").exists());
        // Select-all hides once the delete ends selection mode.
        assertEquals(View.GONE, main.findViewById(R.id.btnSelectAll).getVisibility());
    }

    @Test
    public void editAndShareHandTheFilesToOtherAppsThroughTheFileProvider() throws Exception {
        seed();
        choose("g1.jpg");
        more(R.id.btnEdit);
        // The app starts a chooser; the edit intent itself is wrapped in its EXTRA_INTENT.
        Intent edit = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        // The picture goes out as a content uri under the app's provider authority rather than as
        // a file path.
        assertEquals("com.example.gallery.provider", edit.getData().getAuthority());

        // Adds b1 to the selection so that share sends two files.
        tap(photo("b1.jpg"));
        more(R.id.btnShare);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> files = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, files.size());
        long bytes = 0;
        for (Uri uri : files) {
            try (InputStream in = app.getContentResolver().openInputStream(uri)) {
                while (in.read() >= 0) bytes++;
            }
        }
        // The bytes read through the resolver match the two files' sizes in total.
        assertEquals(file("Garden/g1.jpg").length() + file("Beach/b1.jpg").length(), bytes);
    }

    @Test
    public void lockButtonAsksToMoveTheSelectionIntoTheVault() throws Exception {
        seed();
        choose("g1.jpg", "g2.jpg");
        tap(main.findViewById(R.id.btnLock));
        // The lock asks first rather than moving at once; its confirm button reads MOVE.
        assertTrue(dialog().isShowing());
        assertEquals("MOVE", shown(R.id.txtOk));
    }

    @Test
    public void selectAllTogglesEveryPictureAndClearingOrBackEndsSelectionMode() throws Exception {
        seed();
        choose("g1.jpg");
        tap(main.findViewById(R.id.btnSelectAll));
        more(R.id.btnInfo);
        // Select-all takes every picture on the Photos tab, 2 in Beach and 3 in Garden; the video
        // isn't counted.
        assertEquals("5", shown(R.id.txtCount));
        // A second tap clears the selection and ends selection mode, so the more button then
        // brings up the sort menu instead of the actions.
        tap(main.findViewById(R.id.btnSelectAll));
        assertEquals(View.GONE, main.findViewById(R.id.btnSelectAll).getVisibility());
        tap(main.findViewById(R.id.btnMoreOption));
        assertNotNull(popup(R.id.radioSortGroup));

        choose("g2.jpg");
        // Tapping the only selected picture again empties the selection, which ends selection mode
        // as well.
        tap(photo("g2.jpg"));
        tap(main.findViewById(R.id.btnMoreOption));
        assertNotNull(popup(R.id.radioSortGroup));

        // Back leaves selection mode too: in the next run a tap opens the picture.
        choose("g3.jpg");
        main.onBackPressed();
        settle();
        // This start skips seed(), which resets the static selection flags, so a tap that opens
        // the viewer shows that back cleared them.
        main = start(MainActivity.class);
        tap(photo("g3.jpg"));
        assertEquals(ViewImageActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
