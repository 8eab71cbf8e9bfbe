// Stand-in for the device's media scanner, as far as the app's Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
// broadcasts reach it: a picture or video named by the intent's file:// data that the media store
// (MediaStoreProvider) does not list yet is added to it. Registered by the launcher and tests.
package com.example.gallery.stubs;

import android.content.BroadcastReceiver;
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
        File file = new File(intent.getData().getPath());
        if (!file.isFile() || MediaStoreProvider.mimeType(file.getName()) == null)
            return;
        Uri files = MediaStore.Files.getContentUri("external");
        Cursor cursor = context.getContentResolver().query(files, new String[]{MediaStore.MediaColumns._ID},
                MediaStore.MediaColumns.DATA + " = ?", new String[]{file.getAbsolutePath()}, null);
        boolean known = cursor.getCount() > 0;
        cursor.close();
        if (!known) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            context.getContentResolver().insert(files, values);
        }
    }
}
