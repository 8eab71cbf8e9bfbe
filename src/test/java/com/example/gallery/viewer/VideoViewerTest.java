/*
 * Checks the video viewer's page tap, share and delete, each starting from the same two videos
 * opened through the Videos tab by ViewerScreen.open. viewer() creates the files before the main
 * screen starts, so the tab lists them, and keeps them in the fields the assertions read. The
 * newer video comes first, so the first thumbnail opens it and a delete moves the viewer on to the
 * older one.
 */
package com.example.gallery.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.example.gallery.R;
import com.example.gallery.activity.ViewVideoActivity;
import com.example.gallery.fragment.VideoFragment;

import org.junit.Test;

import java.io.File;

/** The video viewer, opened as a tap on a thumbnail of the Videos tab opens it. */
public class VideoViewerTest extends ViewerScreen {

    /**
     * Set by viewer(); each test calls it before reading these fields.
     */
    private File older, newer;

    private ViewVideoActivity viewer() throws Exception {
        // day(2) is later than day(1), so newer.mp4 leads the tab and is the page the viewer opens
        // on.
        older = video("Clips", "older.mp4", day(1));
        newer = video("Clips", "newer.mp4", day(2));
        return open(VideoFragment.class, ViewVideoActivity.class);
    }

    @Test
    public void aTapOnThePageOffersThePlayersForThatVideo() throws Exception {
        ViewVideoActivity viewer = viewer();
        assertEquals("newer.mp4", title(viewer));
        // The tap goes to the page in view, as found by ViewerScreen.page.
        page(viewer).performClick();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent play = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("file://" + newer.getPath(), play.getDataString());
        assertEquals("video/mp4", play.getType());
    }

    @Test
    public void shareSendsTheVideoByItsMediaStoreUri() throws Exception {
        ViewVideoActivity viewer = viewer();
        click(viewer, R.id.btnShareImage);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        // Finds the video's row in the Files table by path to learn its _ID.
        try (Cursor row = app.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                null, MediaStore.MediaColumns.DATA + "=?", new String[]{newer.getPath()}, null)) {
            row.moveToFirst();
            // The shared stream must be that _ID appended to the Video content URI.
            assertEquals(ContentUris.withAppendedId(MediaStore.Video.Media.getContentUri("external"),
                    row.getLong(row.getColumnIndex(MediaStore.MediaColumns._ID))),
                    send.getParcelableExtra(Intent.EXTRA_STREAM));
        }
    }

    @Test
    public void deleteRemovesTheVideoAndTheLastOneClosesTheViewer() throws Exception {
        ViewVideoActivity viewer = viewer();
        click(viewer, R.id.btnDeleteImage);
        // Confirming the dialog removes both the file and its MediaStore row.
        dialog(R.id.txtOk);
        assertFalse(newer.exists());
        assertEquals(0, rows(newer));
        // The viewer stays open on the remaining video.
        assertEquals("older.mp4", title(viewer));

        click(viewer, R.id.btnDeleteImage);
        dialog(R.id.txtOk);
        assertFalse(older.exists());
        // Deleting the last video finishes the viewer.
        assertTrue(viewer.isFinishing());
    }
}
