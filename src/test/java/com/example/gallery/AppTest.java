package com.example.gallery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.example.gallery.stubs.Launcher;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The device every test runs on: the host's stand-ins installed, permissions granted. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {
    protected Application app;

    @Before
    public void device() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Launcher.Host.install(app);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A picture file in the pictures folder's album, dated time, as the camera leaves it. */
    protected File picture(String album, String name, long time) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES), album + "/" + name);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF000000 | name.hashCode());
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        file.setLastModified(time);
        scan(file);
        return file;
    }

    /** A video file (its bytes are not played here) in the album, dated time. */
    protected File video(String album, String name, long time) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_MOVIES), album + "/" + name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[2048]);
        }
        file.setLastModified(time);
        scan(file);
        return file;
    }

    private void scan(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
        app.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
    }

    /** Lets the main thread and background work run. */
    protected static void settle() throws InterruptedException {
        Launcher.settle();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) throws Exception {
        T activity = Robolectric.buildActivity(cls, intent.setClass(app, cls)).setup().get();
        settle();
        return activity;
    }

    protected <T extends Activity> T start(Class<T> cls) throws Exception {
        return start(cls, new Intent());
    }

    /** The next activity the app started, or null. */
    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** How many of the app's own observers, cursors' left out, watch the store's uri. */
    protected int watching(Uri uri) {
        int count = 0;
        for (ContentObserver observer : shadowOf(app.getContentResolver()).getContentObservers(uri)) {
            if (observer.getClass().getName().startsWith("com.example.gallery")) count++;
        }
        return count;
    }

    /** A finger held on view, which is on screen, past the long-press time, then lifted. */
    protected static void press(View view) throws Exception {
        assertTrue("pressed view not shown", view.isShown());
        Launcher.press(view);
        settle();
    }

    protected static void click(Activity activity, int id) throws Exception {
        View view = activity.findViewById(id);
        view.performClick();
        settle();
    }
}
