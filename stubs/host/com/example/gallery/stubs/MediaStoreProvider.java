// Stand-in for the device's media store (MediaProvider, authority "media"), for the launcher and tests.
// One SQLite table "files" holds every volume's rows; content://media/<volume>/images/media shows
// media_type 1, .../video/media media_type 3, .../file all, each with an optional /<id>. As on the
// device, the caller's selection goes into the WHERE clause inside parentheses as given, so the
// album scanners' "1) GROUP BY 1,(2" works; insert fills what the device's scanner takes from _data,
// one row a file; delete also removes the files; every change notifies observers. As the device's
// store follows its shared storage, a query first drops the rows of files that are gone and adds
// the pictures and videos under the storage that have no row, so a renamed folder shows anew.
package com.example.gallery.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class MediaStoreProvider extends ContentProvider {

    private static final String[] MIME_TYPES = {
            "jpg", "image/jpeg", "jpeg", "image/jpeg", "png", "image/png", "gif", "image/gif",
            "webp", "image/webp", "bmp", "image/x-ms-bmp", "heic", "image/heic",
            "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "webm", "video/webm",
            "mkv", "video/x-matroska", "mov", "video/quicktime", "avi", "video/avi"};

    private SQLiteOpenHelper helper;

    /** Installs the provider under authority "media" in the running Robolectric host. */
    public static MediaStoreProvider register() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /** Adds every picture and video under dir (and its sub-folders) to the external volume; returns how many. */
    public static int seed(Context context, File dir) {
        int count = 0;
        File[] files = dir.listFiles();
        if (files == null)
            return 0;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                count += seed(context, file);
            } else if (mimeType(file.getName()) != null) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                context.getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
                count++;
            }
        }
        return count;
    }

    /** The mime type the device gives a file name by its extension, or null for anything but pictures and videos. */
    public static String mimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        for (int i = 0; i < MIME_TYPES.length; i += 2)
            if (MIME_TYPES[i].equals(ext))
                return MIME_TYPES[i + 1];
        return null;
    }

    @Override
    public boolean onCreate() {
        helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT, volume_name TEXT,"
                        + " _data TEXT, _display_name TEXT, title TEXT, bucket_id INTEGER,"
                        + " bucket_display_name TEXT, _size INTEGER, mime_type TEXT, media_type INTEGER DEFAULT 0,"
                        + " datetaken INTEGER, date_added INTEGER, date_modified INTEGER, width INTEGER,"
                        + " height INTEGER, orientation INTEGER DEFAULT 0, duration INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /** The table part of a URI: its own WHERE text, its arguments, and the media type its rows get. */
    private static class Target {
        final StringBuilder where = new StringBuilder("volume_name = ?");
        final List<String> args = new ArrayList<>();
        int mediaType;
        final String volume;

        Target(Uri uri) {
            List<String> s = uri.getPathSegments();
            volume = s.size() > 0 ? s.get(0) : "";
            args.add(volume);
            int idAt;
            if (s.size() >= 3 && s.get(2).equals("media") && (s.get(1).equals("images") || s.get(1).equals("video"))) {
                mediaType = s.get(1).equals("images") ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                        : MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                where.append(" AND media_type = ?");
                args.add(String.valueOf(mediaType));
                idAt = 3;
            } else if (s.size() >= 2 && s.get(1).equals("file")) {
                idAt = 2;
            } else {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
            if (s.size() == idAt + 1) {
                where.append(" AND _id = ?");
                args.add(s.get(idAt));
            } else if (s.size() > idAt + 1) {
                throw new IllegalArgumentException("Unknown URI: " + uri);
            }
        }

        String where(String selection) {
            return selection == null || selection.isEmpty() ? where.toString() : where + " AND (" + selection + ")";
        }

        String[] args(String[] selectionArgs) {
            List<String> all = new ArrayList<>(args);
            if (selectionArgs != null)
                all.addAll(Arrays.asList(selectionArgs));
            return all.toArray(new String[0]);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        followStorage();
        Target t = new Target(uri);
        String sql = "SELECT " + (projection == null ? "*" : String.join(", ", projection)) + " FROM files WHERE "
                + t.where(selection) + (sortOrder == null ? "" : " ORDER BY " + sortOrder);
        Cursor cursor = helper.getReadableDatabase().rawQuery(sql, t.args(selectionArgs));
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues given) {
        Target t = new Target(uri);
        String data = given.getAsString(MediaStore.MediaColumns.DATA);
        ContentValues values = data == null ? new ContentValues() : scanned(data);
        values.putAll(given);
        if (t.mediaType != 0)
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, t.mediaType);
        values.put("volume_name", t.volume);
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = data == null ? -1 : rowOf(db, t.volume, data);
        if (id >= 0)
            db.update("files", values, "_id = ?", new String[]{String.valueOf(id)});
        else
            id = db.insert("files", null, values);
        if (id < 0)
            return null;
        Uri row = ContentUris.withAppendedId(uri, id);
        notifyChange(t.volume, uri);
        return row;
    }

    /** The id of the volume's row for the file at data, or -1. */
    private static long rowOf(SQLiteDatabase db, String volume, String data) {
        try (Cursor cursor = db.rawQuery("SELECT _id FROM files WHERE volume_name = ? AND _data = ?",
                new String[]{volume, data})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : -1;
        }
    }

    /** The row the device's scanner makes of the file at data. */
    private static ContentValues scanned(String data) {
        ContentValues values = new ContentValues();
        File file = new File(data);
        File folder = file.getParentFile();
        String name = file.getName();
        String mime = mimeType(name);
        values.put(MediaStore.MediaColumns.DATA, data);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.TITLE, name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
        values.put("bucket_id", folder.getPath().toLowerCase(Locale.ROOT).hashCode());
        values.put("bucket_display_name", folder.getName());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.MediaColumns.MIME_TYPE, mime);
        values.put("datetaken", file.lastModified());
        values.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        if (mime != null && mime.startsWith("image/")) {
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE);
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(data, bounds);
            if (bounds.outWidth > 0) {
                values.put(MediaStore.MediaColumns.WIDTH, bounds.outWidth);
                values.put(MediaStore.MediaColumns.HEIGHT, bounds.outHeight);
            }
        } else if (mime != null && mime.startsWith("video/")) {
            values.put(MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO);
        }
        return values;
    }

    /** Drops the rows of files that are gone and adds the pictures and videos under the shared storage (the root of its public folders) that have none. */
    private synchronized void followStorage() {
        SQLiteDatabase db = helper.getWritableDatabase();
        Set<String> listed = new HashSet<>();
        List<String> gone = new ArrayList<>();
        try (Cursor rows = db.rawQuery("SELECT _id, _data FROM files WHERE _data IS NOT NULL", null)) {
            while (rows.moveToNext()) {
                if (new File(rows.getString(1)).exists())
                    listed.add(rows.getString(1));
                else
                    gone.add(rows.getString(0));
            }
        }
        for (String id : gone)
            db.delete("files", "_id = ?", new String[]{id});
        addUnlisted(db, Environment.getExternalStoragePublicDirectory(null), listed);
    }

    private static void addUnlisted(SQLiteDatabase db, File dir, Set<String> listed) {
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File file : files) {
            if (file.isDirectory()) {
                addUnlisted(db, file, listed);
            } else if (mimeType(file.getName()) != null && !listed.contains(file.getAbsolutePath())) {
                ContentValues values = scanned(file.getAbsolutePath());
                values.put("volume_name", "external");
                db.insert("files", null, values);
            }
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Target t = new Target(uri);
        int count = helper.getWritableDatabase().update("files", values, t.where(selection), t.args(selectionArgs));
        if (count > 0)
            notifyChange(t.volume, uri);
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Target t = new Target(uri);
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> paths = new ArrayList<>();
        Cursor cursor = db.rawQuery("SELECT _data FROM files WHERE " + t.where(selection), t.args(selectionArgs));
        while (cursor.moveToNext())
            paths.add(cursor.getString(0));
        cursor.close();
        int count = db.delete("files", t.where(selection), t.args(selectionArgs));
        for (String path : paths)
            if (path != null)
                new File(path).delete();
        if (count > 0)
            notifyChange(t.volume, uri);
        return count;
    }

    /** As the device does, a change is told to the URI it came through and to the volume's image, video and file lists. */
    private void notifyChange(String volume, Uri uri) {
        Set<Uri> uris = new LinkedHashSet<>(Arrays.asList(uri, MediaStore.Images.Media.getContentUri(volume),
                MediaStore.Video.Media.getContentUri(volume), MediaStore.Files.getContentUri(volume)));
        for (Uri u : uris)
            getContext().getContentResolver().notifyChange(u, null);
    }
}
