/*
 * Lets the user pick a target album for photos or videos already selected elsewhere, or create a
 * new album. Photo and video album scanners fill a static album list, and the grid is built when
 * the video scan reports back. A tap on an album either opens it or, when the launching tab is in
 * selection mode, copies or moves every item in Constants.copyMoveData into that album's folder on
 * a background thread. When the copy is done, the work returns to the UI thread to clear the
 * selection, then rescans or closes. The IS_COPY and CURRENT_TAB intent extras decide between copy
 * and move, and which tab's selection to check and reset.
 */
package com.example.gallery.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gallery.R;
import com.example.gallery.adapter.AlbumAdapter;
import com.example.gallery.callback.SingleCallback;
import com.example.gallery.fragment.AlbumFragment;
import com.example.gallery.fragment.PhotoFragment;
import com.example.gallery.fragment.VideoFragment;
import com.example.gallery.model.AlbumDetail;
import com.example.gallery.network.ConnectivityReceiver;
import com.example.gallery.scanner.PhotoAlbumScanner;
import com.example.gallery.scanner.VideoAlbumScanner;
import com.example.gallery.utils.Constants;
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

public class NewAlbumActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Held in static fields, so they outlive this instance. initAlbum replaces the list on every
     * scan.
     */
    public static ArrayList<AlbumDetail> albums;
    public static AlbumAdapter albumAdapter;
    private static final String TAG = "NewAlbumActivity";
    private ImageView btnAddAlbum;
    private LinearLayout rootView;
    private ImageView btnBack;
    private TextView txtTitle;
    private RecyclerView recyclerView;
    private boolean isAlbum;
    private boolean isCopy;
    private Dialog dialog;
    /**
     * Tab that launched this screen: 0 photos, 1 videos, 2 albums. -1 means a paste always happens
     * on tap and the screen closes afterwards.
     */
    private int currntTab;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.newalbum);
        if (ConnectivityReceiver.isConnected()) {
            MainActivity.adsClass.loadPrioRityBaseAds();

        }
        // IS_COPY true keeps the source files; false moves them, removing each source through the
        // media store after it is copied.
        isAlbum = getIntent().getBooleanExtra("IS_ALBUM", false);
        isCopy = getIntent().getBooleanExtra("IS_COPY", false);
        currntTab = getIntent().getIntExtra("CURRENT_TAB", 0);
        findViews();
        initAlbum();
    }

    private void findViews() {
        rootView = findViewById(R.id.main);
        btnBack = findViewById(R.id.btnBack);
        txtTitle = findViewById(R.id.txtTitle);

        recyclerView = findViewById(R.id.recyclerView);
        btnAddAlbum = findViewById(R.id.btnAddAlbum);

        txtTitle.setText("Select Album");
        Utils.setMyFontNormal(rootView, this);
        // The scrollbar is shown only when the fast-scroller preference is on. The default is off.
        if (preferenc.getBoolean(Constants.isFastScroller, false)) {
            recyclerView.setVerticalScrollBarEnabled(true);
        } else {
            recyclerView.setVerticalScrollBarEnabled(false);
        }


        // Reaches View's private scroll cache, then its scrollBar object, and calls
        // setVerticalThumbDrawable on it. If the field is missing, the cache is null or the call
        // fails, the exception is caught and the default thumb stays.
        try {
            // Set a custom thumb drawable on the scrollbar through reflection
            Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
            mScrollCacheField.setAccessible(true);
            Object mScrollCache = mScrollCacheField.get(recyclerView);
            Field scrollBarField = mScrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(mScrollCache);
            Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);

            method.setAccessible(true);
            method.invoke(scrollBar, getResources().getDrawable(R.drawable.scollbar_thumb));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts both scans into a fresh list. setAdapter runs only from the video scanner's callback,
     * so the grid is built from whatever albums setup has collected by then.
     */
    private void initAlbum() {
        albums = new ArrayList<>();
        PhotoAlbumScanner photoScanner = new PhotoAlbumScanner(this, new PhotoScanner());
        photoScanner.execute();

        VideoAlbumScanner videoAlbumScanner = new VideoAlbumScanner(this, new VideoAlbumScanner.AlbumInterface() {
            @Override
            public void getDataAlbum(ArrayList<AlbumDetail> albumDetails) {
                setup(albumDetails);
                setAdapter();

            }
        });
        videoAlbumScanner.execute();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnAddAlbum:
                addAlbumDialog();
                break;
        }
    }

    /* Asks for the new album's name, then lets the user fill it in PhotoVideoListActivity. */
    private void addAlbumDialog() {
        final Dialog nameDialog = new Dialog(this, R.style.ThemeWithCornersBlackExitApp);
        nameDialog.setContentView(R.layout.rename_dialog);
        final EditText etRemameInput = nameDialog.findViewById(R.id.etRemameInput);
        nameDialog.findViewById(R.id.txtCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nameDialog.dismiss();
            }
        });
        nameDialog.findViewById(R.id.txtOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = etRemameInput.getText().toString().trim();
                // A blank or all-space name does nothing and leaves the dialog open.
                if (name.length() > 0) {
                    // The new album is a folder of that name under the public Pictures directory.
                    // Its path is passed on, so the next screen knows where to put the files.
                    File folder = new File(Environment.getExternalStoragePublicDirectory(
                            Environment.DIRECTORY_PICTURES), name);
                    folder.mkdirs();
                    Intent intent = new Intent(NewAlbumActivity.this, PhotoVideoListActivity.class);
                    intent.putExtra(Constants.photoAlbumName, name);
                    intent.putExtra(Constants.photoAlbumPath, folder.getAbsolutePath());
                    startActivity(intent);
                    nameDialog.dismiss();
                }
            }
        });
        Utils.setMyFontNormal(nameDialog.findViewById(R.id.main), this);
        nameDialog.show();
    }

    private void setup(ArrayList<AlbumDetail> detailsTemp) {
        albums.addAll(detailsTemp);

    }


    /**
     * Publishes the album count, builds the adapter and grid, then wires album taps.
     */
    private void setAdapter() {


        // The count is stored as a string, and a broadcast on "<package>.USER_ACTION" flags that
        // it changed so a listener can refresh.
        preferenc.putString(Constants.countAlbum, albums.size() + "");
        Intent intentCount = new Intent(getPackageName() + ".USER_ACTION");
        intentCount.putExtra(Constants.brodcastCountAlbum, true);
        sendBroadcast(intentCount);

        albumAdapter = new AlbumAdapter(this);
        // This runs after the adapter is created, so the cell width is applied now. Before that,
        // orientationBasedUI skips the adapter.
        orientationBasedUI(getResources().getConfiguration().orientation);
        albumAdapter.setAdapterArray(Constants.sortAlbum(albums, this));
        albumAdapter.setLongSelection(false);


        recyclerView.setHasFixedSize(true);
        // The column count comes from the "txtTotalAlbumGrid" preference and defaults to 1.
        recyclerView.setLayoutManager(new GridLayoutManager(this, preferenc.getInt("txtTotalAlbumGrid", 1)));
        recyclerView.setAdapter(albumAdapter);


        albumAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean isVideo, Integer position, Integer imgPosition) {
                // imgPosition, not position, picks the album in the list.
                switch (currntTab) {
                    case 0:

                        // In selection mode the tap becomes a paste into this album. Otherwise the
                        // album is opened in the matching viewer and this screen closes.
                        if (PhotoFragment.photoDayAdapter.isCheck()) {
                            File pathTemp = new File(albums.get(imgPosition).getData());

                            pastedialog(pathTemp);
                        } else {

                            if (isVideo) {
                                Intent i = new Intent(NewAlbumActivity.this, InsideVideoAlbumActivity.class);
                                // The album to open is passed through the static
                                // Constants.bucketName, not the intent, and the viewer starts at
                                // position 0.
                                Constants.bucketName = albums.get(imgPosition).getBucketName();
                                i.putExtra(Constants.position, 0);
                                startActivity(i);
                                finish();
                            } else {
                                Intent intent = new Intent(NewAlbumActivity.this, InsideImageAlbumActivity.class);
                                Constants.bucketName = albums.get(imgPosition).getBucketName();
                                intent.putExtra(Constants.position, 0);
                                startActivity(intent);
                                finish();
                            }
                        }
                        break;
                    case 1:

                        if (VideoFragment.photoDayAdapter.isCheck()) {
                            File pathTemp = new File(albums.get(imgPosition).getData());

                            pastedialog(pathTemp);
                        } else {
                            if (isVideo) {
                                Intent i = new Intent(NewAlbumActivity.this, InsideVideoAlbumActivity.class);
                                Constants.bucketName = albums.get(imgPosition).getBucketName();
                                i.putExtra(Constants.position, 0);
                                startActivity(i);
                                finish();
                            } else {
                                Intent intent = new Intent(NewAlbumActivity.this, InsideImageAlbumActivity.class);
                                Constants.bucketName = albums.get(imgPosition).getBucketName();
                                intent.putExtra(Constants.position, 0);
                                startActivity(intent);
                                finish();
                            }
                        }
                        break;

                    case 2:

                        // From the album tab a tap only pastes while long selection is on.
                        // Otherwise it does nothing.
                        if (AlbumFragment.albumAdapter.getLongSelection()) {
                            File pathTemp = new File(albums.get(imgPosition).getData());

                            pastedialog(pathTemp);

                        }
                        break;
                    case -1:
                        File pathTemp = new File(albums.get(imgPosition).getData());
                        pastedialog(pathTemp);
                        break;
                }

            }
        });
    }

    /**
     * Shows a progress dialog and runs the whole copy chain on a new thread. The dialog is
     * dismissed only by the completion block in copy.
     */
    public void pastedialog(File path) {

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.copy_dialog);
        dialog.setCancelable(true);
        // The files are copied off the main thread, so the screen keeps responding meanwhile.
        new Thread(new Runnable() {
            @Override
            public void run() {
                copy(0, isCopy, path);
            }
        }).start();

        dialog.show();
    }

    /**
     * Walks Constants.copyMoveData recursively from index count, one stack frame per item. Each
     * success calls copy with count + 1, and passing the end of the list runs the completion
     * block.
     */
    public void copy(int count ,boolean isCopy , File pathTemp){

        if (count < Constants.copyMoveData.size()) {
            boolean isvideo = Constants.copyMoveData.get(count).isVideo();

            if (copyFile(Constants.copyMoveData.get(count).getDATA(), pathTemp,count,isCopy,isvideo)) {

                copy(count + 1,isCopy, pathTemp);
            } else {
                // A failed item stops the chain: later items are skipped and the completion block
                // below does not run.
                Log.e(TAG, "copy: false");
            }

        } else {
            // The screen is updated back on the main thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clears the selection mode of whichever tab started the paste.
                    if (currntTab == 0) {
                        PhotoFragment.photoDayAdapter.setCheck(false);

                    } else if (currntTab == 1) {
                        VideoFragment.photoDayAdapter.setCheck(false);

                    } else if (currntTab == 2) {
                        AlbumFragment.albumAdapter.setLongSelection(false);

                    }

                    // With tab -1 the screen closes. Otherwise the albums are rescanned so counts
                    // and covers reflect the new files.
                    if (currntTab == -1) {
                        dialog.dismiss();
                        finish();
                    } else {
                        initAlbum();
                        dialog.dismiss();
                    }


                    // The rate-us dialog appears after each paste until the isRated preference is
                    // nonzero.
                    if (preferenc.getInt(Constants.isRated, 0) == 0) {
                        Constants.showRateUsDailog(NewAlbumActivity.this);
                    }
                }
            });
        }

    }

    /**
     * Copies one file into the folder that contains path, then registers the result with the
     * gallery and the media scanner. It returns false only on an IOException.
     */
    public boolean copyFile(String sourcePath, File path, int count, boolean isCopy, boolean isvideo) {
        try {
            File sourceFile = new File(sourcePath);
            // path is a file inside the chosen album, so its parent is the album folder. For
            // example, album file /sdcard/Pictures/Trip/a.jpg and source /sdcard/DCIM/b.jpg give
            // target /sdcard/Pictures/Trip/b.jpg.
            File target = new File(path.getParent() + "/" + sourceFile.getName());
            // A file already in the chosen album stays as it is: copying it onto itself would
            // empty it.
            if (target.getCanonicalPath().equals(sourceFile.getCanonicalPath())) {
                return true;
            }

            // An existing file with the target's name is overwritten.
            InputStream in = new FileInputStream(sourceFile);
            OutputStream out = new FileOutputStream(target);

            // Copy the bits from instream to outstream
            byte[] buf = new byte[1024 * 1024];
            int len;
            // Reads in chunks of up to 1 MiB and writes only the len bytes actually read.
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

            // Both branches add the target to the gallery. A move also removes the source through
            // the media store.
            if (isCopy) {
                if (isvideo) {
                    Utils.addVideoToGallery(target.getPath(), this);
                } else {
                    Utils.addImageToGallery(target.getPath(), this);
                }
            } else {
                if (isvideo) {
                    Utils.addVideoToGallery(target.getPath(), this);

                } else {
                    Utils.addImageToGallery(target.getPath(), this);
                }


                Utils.deleteFileFromMediaStore(sourceFile, this);
            }

            // The media-scan broadcast makes the new file visible to other gallery apps.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(Uri.fromFile(target));

            sendBroadcast(intent);

            Constants.longSelectionOn(this);

            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(TAG, "copyFile: IOException " + e.getMessage());
            return false;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    /**
     * Sets each cell to the screen width divided by the column count, for example 1080 px over 3
     * columns gives 360 px. It then rebuilds the grid manager with the same count.
     */
    private void orientationBasedUI(int orientation) {
        final WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        if (albumAdapter != null) {
            int width = metrics.widthPixels / preferenc.getInt("txtTotalAlbumGrid", 1);
            albumAdapter.setLayoutParams(width);
        }
        recyclerView.setLayoutManager(new GridLayoutManager(this, preferenc.getInt("txtTotalAlbumGrid", 1)));
    }

    /**
     * The photo scan's callback only appends albums and never builds the adapter; the video scan's
     * callback does that.
     */
    class PhotoScanner implements PhotoAlbumScanner.AlbumInterface {
        @Override
        public void getDataAlbum(ArrayList<AlbumDetail> albumDetails) {
            setup(albumDetails);

        }
    }


}
