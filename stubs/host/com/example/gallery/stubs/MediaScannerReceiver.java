// Stand-in for the device's media scanner, as far as the app's Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
// broadcasts reach it: a picture or video named by the intent's file:// data that the media store
// (MediaStoreProvider) does not list yet is added to it. Registered by the launcher and tests;
// MediaScannerConnectionShadow scans through it too.
package com.example.gallery.stubs;

import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class MediaScannerReceiver extends BroadcastReceiver {

    /** Listens for scan requests of file:// paths on the given context (the application). */
    public static MediaScannerReceiver register(Context context) {
        MediaScannerReceiver receiver = new MediaScannerReceiver();
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        filter.addDataScheme("file");
        context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        return receiver;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        scan(context, new File(intent.getData().getPath()));
    }

    /**
     * Adds a picture or video that the media store does not list yet; returns its content Uri there,
     * or null for a file that is missing or no picture or video, as the device's scanner does.
     */
    static Uri scan(Context context, File file) {
        String mime = MediaStoreProvider.mimeType(file.getName());
        if (!file.isFile() || mime == null)
            return null;
        Uri files = MediaStore.Files.getContentUri("external");
        Cursor cursor = context.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()}, null);
        long id = cursor.moveToFirst() ? cursor.getLong(0) : -1;
        cursor.close();
        if (id < 0) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            id = ContentUris.parseId(context.getContentResolver().insert(files, values));
        }
        return ContentUris.withAppendedId(mime.startsWith("image/") ? MediaStore.Images.Media.getContentUri("external")
                : MediaStore.Video.Media.getContentUri("external"), id);
    }
}
