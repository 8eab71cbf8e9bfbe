/*
 * Walks pictures through the vault as a user would: lockNewest selects thumbnails on the main
 * screen and confirms the lock dialog, openVault starts the vault screen, and the checks read the
 * result in three places. The files on disk and their MediaStore rows are compared with the JSON
 * list stored under prefStorePhotos. Each entry in that list pairs the original path (LOCK_DATA)
 * with the path where the locked file now lives (DATA). Each test creates its own pictures through
 * the base class before the first screen starts, and the times it gives them set the grid order,
 * newest first. The PIN test drives the gate with VaultPinTest.type and hands the gate's result
 * back to the vault by hand.
 */
package com.example.gallery.vault;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.gallery.AppTest;
import com.example.gallery.R;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.activity.PrivateActivity;
import com.example.gallery.model.PictureDetail;
import com.example.gallery.utils.Preferenc;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Locking pictures into the vault, taking them out again, deleting them, and the vault's PIN gate. */
public class VaultTest extends AppTest {
    /**
     * A fixed time in epoch milliseconds; tests add 60000 per minute to order pictures, e.g. MAY_1
     * + 120000 is two minutes later and so comes first in the grid.
     */
    static final long MAY_1 = 1682935200000L;

    /** The pictures shown in the first grid under root, in grid order. */
    static List<View> cells(View root) {
        // findViewById returns the first gridView in the tree, so when several pages hold grids
        // only the first is read.
        ViewGroup grid = root.findViewById(R.id.gridView);
        List<View> cells = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View cell = grid.getChildAt(i);
            // The list holds the picture views, not the cells, and children that are hidden or
            // have no picture view are left out.
            if (cell.getVisibility() == View.VISIBLE && cell.findViewById(R.id.iv_picture) != null) {
                cells.add(cell.findViewById(R.id.iv_picture));
            }
        }
        return cells;
    }

    static void ok() throws Exception {
        // settle() runs after the click so the file and preference checks that follow see what the
        // confirmation did.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtOk).performClick();
        settle();
    }

    List<PictureDetail> vault() {
        // The key holds a JSON array of PictureDetail; the TypeToken gives Gson the element type
        // of the list.
        List<PictureDetail> list = new Gson().fromJson(new Preferenc(app).getString("prefStorePhotos"),
                new TypeToken<ArrayList<PictureDetail>>() {
                }.getType());
        // A null result becomes an empty list, so callers can count and loop without a check.
        return list == null ? new ArrayList<PictureDetail>() : list;
    }

    boolean inMediaStore(File file) {
        // Matches the file by its path in the DATA column; try-with-resources closes the cursor.
        try (Cursor c = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Images.Media.DATA + "=?", new String[]{file.getPath()}, null)) {
            return c.getCount() > 0;
        }
    }

    /** Locks the Photos tab's newest pictures through its selection mode and lock button. */
    static void lockNewest(MainActivity main, int count) throws Exception {
        // Cell 0 is the newest picture, because the grid lists newest first.
        List<View> cells = cells(main.findViewById(R.id.galleryViewPager));
        // The long click starts selection with that picture and plain clicks add the next ones, so
        // count must not exceed the cells on screen, or get throws IndexOutOfBoundsException.
        cells.get(0).performLongClick();
        for (int i = 1; i < count; i++) {
            cells.get(i).performClick();
        }
        settle();
        // The lock button must be visible once pictures are selected.
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnLock).getVisibility());
        click(main, R.id.btnLock);
        // The lock asks for confirmation in a dialog, which ok accepts.
        ok();
    }

    /** The vault after the main screen, now closed, locked its newest pictures. */
    PrivateActivity lockAndOpenVault(int count) throws Exception {
        // setup() takes the main screen through create, start and resume, so its grid is built
        // before cells are read.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        lockNewest(main.get(), count);
        // The main screen goes through pause, stop and destroy before the vault starts, so only
        // one of the two screens is live.
        main.pause().stop().destroy();
        return openVault();
    }

    PrivateActivity openVault() throws Exception {
        PrivateActivity vault = start(PrivateActivity.class);
        // A set adapter shows the vault opened straight away; while a PIN is required the adapter
        // stays null until the gate returns RESULT_OK.
        assertNotNull(((ViewPager) vault.findViewById(R.id.privateViewPager)).getAdapter());
        return vault;
    }

    @Test
    public void picturesLockedFromPhotosTabLeaveTheGallery() throws Exception {
        // Times rise from a to c, so c is cell 0 and b is cell 1.
        File a = picture("Trips", "a.jpg", MAY_1);
        File b = picture("Trips", "b.jpg", MAY_1 + 60000);
        File c = picture("Home", "c.jpg", MAY_1 + 120000);
        MainActivity main = start(MainActivity.class);
        assertEquals(3, cells(main.findViewById(R.id.galleryViewPager)).size());
        // Locks c and b, the two newest pictures.
        lockNewest(main, 2);

        // Locked files leave both their original path and MediaStore, while the unselected a stays
        // in both.
        assertFalse(c.exists() || b.exists());
        assertFalse(inMediaStore(c) || inMediaStore(b));
        assertTrue(a.exists() && inMediaStore(a));
        List<PictureDetail> vault = vault();
        assertEquals(2, vault.size());
        for (PictureDetail item : vault) {
            // LOCK_DATA keeps each original path; DATA points at the locked file, which must
            // exist.
            assertTrue(item.getLOCK_DATA().equals(c.getPath()) || item.getLOCK_DATA().equals(b.getPath()));
            assertTrue(new File(item.getDATA()).exists());
        }
        assertEquals(2, cells(openVault().findViewById(R.id.privateViewPager)).size());
    }

    @Test
    public void unlockPutsTheSelectedPictureBackAndKeepsTheOther() throws Exception {
        // Here a is newer than b, so it is cell 0 in the main grid and again in the vault.
        File a = picture("Trips", "a.jpg", MAY_1 + 60000);
        File b = picture("Trips", "b.jpg", MAY_1);
        PrivateActivity vault = lockAndOpenVault(2);
        List<View> cells = cells(vault.findViewById(R.id.privateViewPager));
        assertEquals(2, cells.size());
        // The long click selects a and shows the vault's lock button, which unlocks here.
        cells.get(0).performLongClick();
        settle();
        View unlock = vault.findViewById(R.id.btnLock);
        assertEquals(View.VISIBLE, unlock.getVisibility());
        unlock.performClick();
        ok();

        assertTrue(a.exists() && inMediaStore(a));
        // Unlocking restores the original modification time, e.g. a comes back with MAY_1 + 60000,
        // so it sorts where it did before.
        assertEquals(MAY_1 + 60000, a.lastModified());
        List<PictureDetail> left = vault();
        assertEquals(1, left.size());
        // b stays locked: its entry remains and nothing is at its original path.
        assertEquals(b.getPath(), left.get(0).getLOCK_DATA());
        assertFalse(b.exists() || inMediaStore(b));
        assertEquals(1, cells(vault.findViewById(R.id.privateViewPager)).size());
    }

    @Test
    public void deleteRemovesTheSelectedPictureFromTheVault() throws Exception {
        File a = picture("Trips", "a.jpg", MAY_1 + 60000);
        File b = picture("Trips", "b.jpg", MAY_1);
        PrivateActivity vault = lockAndOpenVault(2);
        // DATA of the first entry is a's locked file, the picture in vault cell 0, so its removal
        // can be checked on disk.
        String lockedA = vault().get(0).getDATA();
        cells(vault.findViewById(R.id.privateViewPager)).get(0).performLongClick();
        settle();
        View delete = vault.findViewById(R.id.btnDelete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        ok();

        // Deleting removes the locked file and puts nothing back at the original path.
        assertFalse(new File(lockedA).exists() || a.exists());
        assertEquals(1, vault().size());
        assertEquals(b.getPath(), vault().get(0).getLOCK_DATA());
        assertEquals(1, cells(vault.findViewById(R.id.privateViewPager)).size());
    }

    @Test
    public void vaultOpensOnlyAfterTheRightPin() throws Exception {
        Preferenc preferenc = new Preferenc(app);
        // Status 1 with a stored PIN makes the vault ask for the PIN before it shows anything.
        preferenc.putInt("isVaultLockStatus", 1);
        // The PIN is stored one digit per entry, the shape VaultPinTest.pin builds.
        preferenc.putListString("vaultPinPassword", new ArrayList<>(Arrays.asList("1", "2", "3", "4")));
        PrivateActivity vault = start(PrivateActivity.class);
        // The vault starts the gate for a result; the recorded request is the one the gate's
        // result must answer.
        ShadowActivity.IntentForResult asked = shadowOf(vault).getNextStartedActivityForResult();
        assertEquals(VaultPinLockActivity.class.getName(), asked.intent.getComponent().getClassName());
        // No adapter yet, so the pictures stay hidden until the gate answers.
        assertNull(((ViewPager) vault.findViewById(R.id.privateViewPager)).getAdapter());

        VaultPinLockActivity gate = start(VaultPinLockActivity.class, asked.intent);
        // 1243 has the right digits in the wrong order; it is refused and the pad goes back to its
        // first prompt.
        VaultPinTest.type(gate, "1243");
        assertFalse(gate.isFinishing());
        assertEquals("Enter Pin.", ((TextView) gate.findViewById(R.id.txtHintTextPassword)).getText().toString());
        VaultPinTest.type(gate, "1234");
        assertTrue(gate.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gate).getResultCode());
        // Robolectric does not hand the gate's result back by itself, so it is delivered to the
        // vault against the same request intent.
        shadowOf(vault).receiveResult(asked.intent, Activity.RESULT_OK, null);
        assertNotNull(((ViewPager) vault.findViewById(R.id.privateViewPager)).getAdapter());

        // A second vault whose gate is cancelled closes itself instead of showing pictures.
        PrivateActivity closed = start(PrivateActivity.class);
        asked = shadowOf(closed).getNextStartedActivityForResult();
        shadowOf(closed).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        assertTrue(closed.isFinishing());
    }
}
