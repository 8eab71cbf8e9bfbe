// Stand-in for the device's media scanner connection (android.media.MediaScannerConnection), a
// Robolectric shadow named in robolectric.properties for the launcher and every test. As the device
// does, scanFile adds each file that the media store (MediaStoreProvider) does not list yet, then
// calls back later on the main thread with the file's content Uri there (null for no media file).
package com.example.gallery.stubs;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;

@Implements(MediaScannerConnection.class)
public class MediaScannerConnectionShadow {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = MediaScannerReceiver.scan(context, new File(path));
            if (callback != null)
                new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, uri));
        }
    }
}
