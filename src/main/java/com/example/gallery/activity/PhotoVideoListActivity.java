/*
 * Lets the user pick photos and videos from a date-sorted grid and copy or move them into an album
 * folder whose path and name arrive in the launching intent. onCreate reads those extras,
 * findViews prepares the grid and its scrollbar, and setAdapter merges the items of the photo and
 * video fragments' adapters into one list with long selection on. Choosing Copy or Move snapshots
 * the selection into a static list, and a background thread walks it through createAlbum, which
 * calls MoveFile for each item. After the last item, the UI thread refreshes, opens the album
 * screen and finishes this one. A broadcast receiver registered in onResume and unregistered in
 * onDestroy can turn long selection on.
 */
package com.example.gallery.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.gallery.R;
import com.example.gallery.fragment.PhotoFragment;
import com.example.gallery.fragment.VideoFragment;
import com.example.gallery.model.PictureDetail;
import com.example.gallery.network.ConnectivityReceiver;
import com.example.gallery.test.SimpleArrayAdapter;
import com.example.gallery.test.StickyGridView;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;
import com.example.gallery.utils.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class PhotoVideoListActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Holds the merged photo and video items. setAdapter rebuilds it on every call before sorting.
     */
    ArrayList<PictureDetail> arrayList;

    private ImageView btnBack, btnDoneAlbum;
    private TextView txtTitle;
    private StickyGridView gridView;
    /**
     * Holds the selection snapshot from copymovedialog. createAlbum reads it by index on the
     * worker thread.
     */
    public static ArrayList<PictureDetail> selectedImage = new ArrayList<>();
    /**
     * Static, so it is reachable from outside this activity. Each setAdapter call replaces it.
     */
    public static SimpleArrayAdapter<PictureDetail> photoDayAdapter;
    private static final String TAG = "PhotoVideoListActivity";
    Activity activity;
    private ProgressBar loaderView;
    private LinearLayout main;
    /**
     * photoAlbumPath is the destination folder passed to MoveFile, and photoAlbumName is handed to
     * the album screen through Constants.bucketName.
     */
    String photoAlbumPath, photoAlbumName;
    /**
     * Kept in a field so the UI-thread step at the end of createAlbum can dismiss the dialog that
     * copymovedialog showed.
     */
    private Dialog dialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photovideolistactivity);
        activity = PhotoVideoListActivity.this;
        // Ads are requested only while ConnectivityReceiver reports a connection.
        if (ConnectivityReceiver.isConnected())
            MainActivity.adsClass.loadPrioRityBaseAds();

        Intent intent = getIntent();
        photoAlbumName = intent.getStringExtra(Constants.photoAlbumName);
        photoAlbumPath = intent.getStringExtra(Constants.photoAlbumPath);
        // findViews must run first, because setAdapter and orientationBasedUI both use gridView.
        findViews();
        setAdapter();


    }

    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        btnDoneAlbum = findViewById(R.id.btnDoneAlbum);
        txtTitle = findViewById(R.id.txtTitle);
        gridView = findViewById(R.id.gridView);
        main = findViewById(R.id.main);
        txtTitle.setText("Select Photo & Video");

        btnBack.setOnClickListener(this);

        Utils.setMyFontNormal(main, this);


        // The isFastScroller setting, false by default, decides whether the vertical scrollbar is
        // shown.
        if (preferenc.getBoolean(Constants.isFastScroller, false)) {
            gridView.setVerticalScrollBarEnabled(true);

        } else {

            gridView.setVerticalScrollBarEnabled(false);
        }
        // Swap the scrollbar thumb drawable through the view's internal scroll cache
        try {
            // If any private field or method is missing or the scroll cache is null, the exception
            // is caught and logged, and the grid keeps its default thumb.
            Field cacheField = View.class.getDeclaredField("mScrollCache");
            cacheField.setAccessible(true);
            Object scrollCache = cacheField.get(gridView);

            Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(scrollCache);

            Method thumbMethod = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            thumbMethod.setAccessible(true);

            thumbMethod.invoke(scrollBar, getResources().getDrawable(R.drawable.scollbar_thumb));

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    private void setAdapter() {
        arrayList = new ArrayList<>();
        // Both fragments' static adapters must already be set, or this line throws a
        // NullPointerException.
        arrayList.addAll(PhotoFragment.photoDayAdapter.getAdapterArray());
        arrayList.addAll(VideoFragment.photoDayAdapter.getAdapterArray());

        photoDayAdapter = new SimpleArrayAdapter<>(this, Utils.sortwithDate(arrayList, this), R.layout.view_header, R.layout.item_picture_day);
        photoDayAdapter.setLongSelection(true);
        photoDayAdapter.selectAll(false);
        // Runs after photoDayAdapter is assigned, so the non-null branch also applies the cell
        // width.
        orientationBasedUI(getResources().getConfiguration().orientation);
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setAdapter(photoDayAdapter);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Recomputes the cell width from the new screen width when the activity handles the
        // configuration change itself.
        orientationBasedUI(newConfig.orientation);
    }

    private void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        if (photoDayAdapter != null) {
            // For example, a 1080-pixel-wide screen with the default 3 columns gives 360-pixel
            // cells, and a stored 4 gives 270. A stored 0 would divide by zero.
            final int cellWidth = metrics.widthPixels / preferenc.getInt("txtTotalMediaGrid", 3);
            photoDayAdapter.setLayoutParams(cellWidth);
        }
        // Reads the same preference as the width calculation, so the columns and cells together
        // fill the screen width.
        gridView.setNumColumns(preferenc.getInt("txtTotalMediaGrid", 3));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnDoneAlbum:
                createAlbumDialog();
                break;

        }
    }

    public void createAlbumDialog() {

        final Dialog dialog = new Dialog(activity, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.copymove_dialog);
        // Not cancelable, so the user leaves only through Cancel, Copy or Move.
        dialog.setCancelable(false);

        final LinearLayout main = dialog.findViewById(R.id.main);
        TextView btnCancel = dialog.findViewById(R.id.btnCancel);
        TextView btnCopy = dialog.findViewById(R.id.btnCopy);
        TextView btnMove = dialog.findViewById(R.id.btnMove);

        Utils.setMyFontNormal(main, activity);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Starts at index 0, so the whole selection is processed from its first item.
                // false means copy.
                copymovedialog(0, false);
            }
        });

        btnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // true makes MoveFile also remove the source from the media store after copying.
                copymovedialog(0, true);
            }
        });
        dialog.show();

    }

    public void copymovedialog(final int index, final boolean move) {


        // Replaces the field each time, so createAlbum dismisses the newest dialog.
        dialog = new Dialog(PhotoVideoListActivity.this);
        dialog.setContentView(R.layout.copy_dialog);
        dialog.setCancelable(true);

        // Take a snapshot of the current selection into the static list. The copy work runs off
        // the main thread, so the screen keeps responding meanwhile.
        selectedImage = photoDayAdapter.getSelectedData();
        // The worker touches the screen only through runOnUiThread in createAlbum.
        new Thread(new Runnable() {
            @Override
            public void run() {
                createAlbum(index, move);
            }
        }).start();

        dialog.show();

    }

    private void createAlbum(final int index, final boolean move) {
        // Handles one item per call and recurses with index + 1, so the recursion depth equals the
        // selection size. With 3 items the calls use indexes 0, 1, 2 and 3, and only index 3
        // reaches the else branch. MoveFile returns true on every path, so every item is visited.
        if (index < selectedImage.size()) {

            boolean isVideo = selectedImage.get(index).isVideo();
            if (MoveFile(selectedImage.get(index).getDATA(), photoAlbumPath, index, move, isVideo)) {
                createAlbum(index + 1, move);
            }


        } else {
            // The screen is updated back on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "createAlbum: Sucsess");
                    // Refreshes the album and rebuilds the adapter, then opens
                    // InsideImageAlbumActivity. finish removes this screen, so going back does not
                    // return to the selection.
                    Constants.refreshAlbum(activity);
                    setAdapter();

                    dialog.dismiss();
                    Intent intent = new Intent(activity, InsideImageAlbumActivity.class);
                    // Constants.bucketName is a static field, set before startActivity so it holds
                    // the album name when the next screen starts.
                    Constants.bucketName = photoAlbumName;
                    startActivity(intent);
                    finish();
                }
            });
        }
    }

    public boolean MoveFile(String inputPath, String outputPath, final int index, final boolean move, final boolean isVideo) {

        InputStream in;
        OutputStream out;
        File file;

        try {

            file = new File(inputPath);
            // A file already in the album stays as it is: copying it onto itself would empty it.
            if (new File(outputPath, file.getName()).getCanonicalPath().equals(file.getCanonicalPath())) {
                return true;
            }


            in = new FileInputStream(file);
            // The destination keeps the source file name. FileOutputStream truncates any other
            // file of the same name already in the album.
            file = new File(outputPath + "/" + file.getName());
            out = new FileOutputStream(file);

            // Uses a 1 MiB buffer. The loop ends when read returns -1 at end of stream.
            byte[] buffer = new byte[1024 * 1024];

            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.close();

            // Both branches register the new file with the gallery as a video or an image. Only a
            // move also removes the source entry through deleteFileFromMediaStore.
            if (move) {

                if (isVideo) {
                    Utils.addVideoToGallery(file.getPath(), PhotoVideoListActivity.this);

                } else {
                    Utils.addImageToGallery(file.getPath(), PhotoVideoListActivity.this);

                }
                Utils.deleteFileFromMediaStore(new File(inputPath), PhotoVideoListActivity.this);


            } else {

                if (isVideo) {
                    Utils.addVideoToGallery(file.getPath(), PhotoVideoListActivity.this);

                } else {
                    Utils.addImageToGallery(file.getPath(), PhotoVideoListActivity.this);

                }

            }
            Log.e(TAG, "MoveFile: " + index);
            // The gallery refresh uses the destination path, because file was reassigned to the
            // copy.
            Utils.refreshGallery(getApplicationContext(), file.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();

            Log.e(TAG, "MoveFile: " + e.getMessage());


        }
        return true;
    }


    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Rebuilds preferenc from the receiving context before reading isLongSelection.
            preferenc = new Preferenc(context);
            // When the extra is true, long selection is turned on whichever way isLongSelection is
            // set.
            if (intent.getBooleanExtra(Constants.brodcastLongSelectionOn, false)) {
                if (preferenc.getBoolean(Constants.isLongSelection, false))
                    photoDayAdapter.setLongSelection(true);
                else
                    photoDayAdapter.setLongSelection(true);

            }
        }
    };

    @Override
    public void onRefresh() {

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onResume.
        activity.unregisterReceiver(broadcastReceiver);

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The action is the package name plus ".USER_ACTION", so the receiver only gets broadcasts
        // sent with that action.
        activity.registerReceiver(broadcastReceiver, new IntentFilter(activity.getPackageName() + ".USER_ACTION"));

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Constants.longSelectionOn(this);
        super.onBackPressed();
    }
}
