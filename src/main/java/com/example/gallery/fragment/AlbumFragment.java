/*
 * Album list fragment. When its view is created it builds the shared adapter, registers one
 * ContentObserver on both the external image and video stores, and runs loadAlbums. loadAlbums
 * collects the albums into a temporary list, copies it into the static albums list, sorts it into
 * the adapter, stores the album count and broadcasts it. A receiver registered in onResume on the
 * app's USER_ACTION action applies grid-column and long-selection changes. Tapping an album stores
 * its bucket name in Constants.bucketName and opens the photo or the video album screen.
 */
package com.example.gallery.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.example.gallery.R;
import com.example.gallery.activity.InsideImageAlbumActivity;
import com.example.gallery.activity.InsideVideoAlbumActivity;
import com.example.gallery.adapter.AlbumAdapter;
import com.example.gallery.callback.SingleCallback;
import com.example.gallery.model.AlbumDetail;
import com.example.gallery.scanner.PhotoAlbumScanner;
import com.example.gallery.scanner.VideoAlbumScanner;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import java.util.ArrayList;

/**
 * Third tab: the photo albums, then the video albums, as a list or a grid by "txtTotalAlbumGrid".
 * Reloaded whenever the media store changes.
 */
public class AlbumFragment extends Fragment {

    /**
     * Argument key for the value newInstance stores; nothing in this class reads it back.
     */
    private static final String TAG_NUMBER = "number";
    /**
     * Shared with MainActivity's sorting and selection actions. Each load refills this same list
     * in place.
     */
    public static ArrayList<AlbumDetail> albums = new ArrayList<>();
    /**
     * Static so other classes can reach it; a new instance replaces it each time the view is
     * created.
     */
    public static AlbumAdapter albumAdapter;
    /**
     * Set in onAttach, which runs before onCreateView, so the uses below have a context.
     */
    private Activity activity;
    private Preferenc preferenc;

    private RecyclerView recyclerView;
    private ProgressBar loaderView;
    private ContentObserver observer;

    public static AlbumFragment newInstance(String num) {
        AlbumFragment f = new AlbumFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putString(TAG_NUMBER, num);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.album_fragment, container, false);
        preferenc = new Preferenc(activity);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        loaderView = (ProgressBar) rootView.findViewById(R.id.loaderView);

        // The adapter exists before the first load, since MainActivity reaches it at any time.
        setAlbumAdapter();
        getAlbums();
        return rootView;
    }

    private void getAlbums() {
        // A Handler created here binds to the looper of the thread running onCreateView, the main
        // thread, so onChange and the reload run on the UI thread.
        observer = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                loadAlbums();
            }
        };
        // Passing true includes descendants, so a change to any single item under these URIs also
        // triggers a reload.
        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
        activity.getContentResolver().registerContentObserver(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, observer);
        loadAlbums();
    }

    /**
     * Scans the photo albums, then the video albums (AsyncTasks run one after another), and shows
     * both once the second scan is done.
     */
    private void loadAlbums() {
        loaderView.setVisibility(View.VISIBLE);
        // Each load builds its own temporary list, and the shared list changes only in the video
        // callback.
        final ArrayList<AlbumDetail> temp = new ArrayList<>();
        new PhotoAlbumScanner(activity, new PhotoAlbumScanner.AlbumInterface() {
            @Override
            public void getDataAlbum(ArrayList<AlbumDetail> albumDetails) {
                // The photo callback only collects; showing the albums waits for the video scan.
                temp.addAll(albumDetails);
            }
        }).execute();
        new VideoAlbumScanner(activity, new VideoAlbumScanner.AlbumInterface() {
            @Override
            public void getDataAlbum(ArrayList<AlbumDetail> albumDetails) {
                temp.addAll(albumDetails);
                // The list is cleared and refilled rather than replaced, so every holder of this
                // static list sees the new contents.
                albums.clear();
                albums.addAll(temp);
                loaderView.setVisibility(View.GONE);
                albumAdapter.setAdapterArray(Constants.sortAlbum(albums, activity));

                // Stored as text, for example 12 albums is saved as "12".
                preferenc.putString(Constants.countAlbum, albums.size() + "");
                // Tells USER_ACTION listeners that the count changed; this fragment's own receiver
                // does nothing with this flag.
                Intent intent = new Intent(activity.getPackageName() + ".USER_ACTION");
                intent.putExtra(Constants.brodcastCountAlbum, true);
                activity.sendBroadcast(intent);
            }
        }).execute();
    }

    private void setAlbumAdapter() {
        albumAdapter = new AlbumAdapter(activity);
        albumAdapter.setArray(albums);
        // The layout manager and item size are set before the adapter is attached to the
        // RecyclerView.
        orientationBasedUI(getResources().getConfiguration().orientation);
        recyclerView.setAdapter(albumAdapter);

        // The adapter reports taps only outside selection mode; the position indexes albums,
        // which sortAlbum keeps in the adapter's order.
        albumAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean isVideo, Integer integer, Integer position) {
                // Only the last argument is used; the middle Integer is ignored here.
                Constants.bucketName = albums.get(position).getBucketName();
                if (isVideo) {
                    startActivity(new Intent(activity, InsideVideoAlbumActivity.class));
                } else {
                    startActivity(new Intent(activity, InsideImageAlbumActivity.class));
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The column count comes from preferences rather than from orientation, so after a
        // rotation only the new screen width changes the item size.
        orientationBasedUI(newConfig.orientation);
    }

    /**
     * "txtTotalAlbumGrid" columns (1 is the list); in a grid each thumbnail is the screen width
     * divided by the column count.
     */
    private void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        // Defaults to 1 when nothing is stored. For example, a 1080 px width with 3 columns gives
        // 360 px per item, and 1 column gives the full 1080 px.
        int columns = preferenc.getInt("txtTotalAlbumGrid", 1);
        albumAdapter.setLayoutParams(metrics.widthPixels / columns);
        recyclerView.setLayoutManager(new GridLayoutManager(activity, columns));
    }

    /**
     * Reloads preferences from the broadcast's context, then applies only the first flag that is
     * true, in the order checked here.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            preferenc = new Preferenc(context);
            if (intent.getBooleanExtra(Constants.brodcastAlbumGridColum, false)) {
                orientationBasedUI(getResources().getConfiguration().orientation);
            } else if (intent.getBooleanExtra(Constants.brodcastLongSelectionOn, false)) {
                // Mirrors the stored long-selection flag into the adapter.
                if (preferenc.getBoolean(Constants.isLongSelection, false))
                    albumAdapter.setLongSelection(true);
                else
                    albumAdapter.setLongSelection(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        // One observer covers both URIs, so a single unregister removes both registrations.
        activity.getContentResolver().unregisterContentObserver(observer);
        activity.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Listens for the app's own USER_ACTION action, the same action that loadAlbums and the
        // pattern screen send.
        activity.registerReceiver(broadcastReceiver,
                new IntentFilter(activity.getPackageName() + ".USER_ACTION"));
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super.onAttach, so every later lifecycle call can use it.
        this.activity = activity;
        super.onAttach(activity);
    }
}
