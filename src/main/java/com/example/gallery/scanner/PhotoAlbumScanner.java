/*
 * Builds the list of photo albums on a background thread and hands it to an AlbumInterface
 * callback. doInBackground reads one MediaStore image row per bucket and fills an AlbumDetail for
 * each bucket with a non-empty display name. For each such bucket it makes two more queries, both
 * keyed by display name, to get a thumbnail path and an image count. onPostExecute passes the
 * finished list to the callback, and the Activity supplies the ContentResolver for every query.
 */
package com.example.gallery.scanner;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import com.example.gallery.model.AlbumDetail;

import java.util.ArrayList;

public class PhotoAlbumScanner extends AsyncTask<Void, Void, ArrayList<AlbumDetail>> {


    private Activity activity;
    private AlbumInterface mAlbum;

    public PhotoAlbumScanner(Activity activity, AlbumInterface mAlbum) {
        this.activity = activity;
        this.mAlbum = mAlbum;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected ArrayList<AlbumDetail> doInBackground(Void... params) {
        ArrayList<AlbumDetail> albumDetails = new ArrayList<>();

        String[] projection = new String[]{
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATA
        };

        // The query below sorts the groups by MAX(date_taken) descending, so the album holding the
        // most recently taken photo comes first.
        Uri queryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // The selection smuggles a GROUP BY into the query so each bucket is returned once
        Cursor cur = activity.getContentResolver().query(queryUri, projection, "1) GROUP BY 1,(2", null, "MAX(" + MediaStore.Images.ImageColumns.DATE_TAKEN + ") DESC");

        // An empty result skips the loop, and the empty list still reaches the callback.
        if (cur.moveToFirst()) {
            String bucketName;
            String image_dateTaken;
            long image_dateTaken_int;
            String image_data;
            long bucketId;

            // Column indexes are looked up once, before the loop, because they are the same for
            // every row of this cursor.
            int bucketColumn = cur.getColumnIndex(
                    MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

            int dateColumn = cur.getColumnIndex(
                    MediaStore.Images.Media.DATE_TAKEN);

            int dataColumn = cur.getColumnIndex(MediaStore.Images.Media.DATA);

            int bucketIdColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

            do {
                bucketName = cur.getString(bucketColumn);
                image_dateTaken = cur.getString(dateColumn);
                // DATE_TAKEN is read twice, as text and as a long, and both forms are stored on
                // the AlbumDetail.
                image_dateTaken_int = cur.getLong(dateColumn);
                image_data = cur.getString(dataColumn);
                bucketId = cur.getInt(bucketIdColumn);

                // Rows with a null or empty bucket name are dropped and never reach the list.
                if (bucketName != null && bucketName.length() > 0) {
                    AlbumDetail albumDetail = new AlbumDetail();
                    albumDetail.setBucketId(bucketId);
                    albumDetail.setBucketName(bucketName);
                    albumDetail.setDateTaken(image_dateTaken);
                    albumDetail.setDateTakenint(image_dateTaken_int);
                    albumDetail.setData(image_data);
                    // Both lookups match by display name, not bucket id, so two folders with the
                    // same name share one thumbnail and report a combined count.
                    albumDetail.setImgThumb(getFirstPhoto(bucketName));
                    albumDetail.setTotalCount(photoCountByAlbum(bucketName));
                    albumDetail.setVideo(false);
                    albumDetails.add(albumDetail);
                }
            } while (cur.moveToNext());
        }
        cur.close();
        return albumDetails;
    }

    @Override
    protected void onPostExecute(ArrayList<AlbumDetail> albumDetails) {
        // Runs on the main thread once doInBackground returns, so the callback can update UI
        // directly.
        mAlbum.getDataAlbum(albumDetails);
    }

    /**
     * Counts every image row whose display name matches; any exception, including one from a null
     * cursor, is caught and reported as 0.
     */
    private int photoCountByAlbum(String album) {
        try {
            String selection =
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
            Cursor myCursor = activity.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                    selection, new String[]{album},
                    MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
            int count = myCursor.getCount();
            myCursor.close();
            return count;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    private String getFirstPhoto(String album_name) {
        String imagePath;
        String temp1 = "1";
        String temp2 = ".4";
        String temp = temp1 + temp2;
        String[] projection =
                new String[]{
                        MediaStore.Images.ImageColumns._ID,
                        MediaStore.Images.ImageColumns.DATE_TAKEN,
                        MediaStore.Images.ImageColumns.DATA,};

        String selection =
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
        String[] selectionArgs = new String[]{album_name};
        // The cursor is passed to the activity to manage, so it is not closed here; the
        // newest-first order makes the first row the album's latest photo.
        Cursor myCursor = activity.managedQuery(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                selection, selectionArgs,
                MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        if (myCursor.moveToNext()) {
            imagePath = myCursor.getString(myCursor
                    .getColumnIndex(MediaStore.Images.ImageColumns.DATA));
        } else {
            // With no matching row, the result is the string built from temp1 and temp2 instead of
            // a file path.
            imagePath = temp;
        }
        return imagePath;
    }

    /**
     * Implemented by the caller to receive the finished album list on the main thread.
     */
    public interface AlbumInterface {
        void getDataAlbum(ArrayList<AlbumDetail> albumDetails);
    }

}
