/*
 * Shows the user's private videos in a sticky-header grid, loading the list from JSON kept in
 * preferences rather than from the media store. onCreateView wires the views, applies the
 * fast-scroll setting and a custom scrollbar thumb, then setAdapter parses the stored list and
 * setStickerAdapter binds it to a new SimpleArrayAdapter held in a static field. A broadcast
 * receiver registered in onResume reacts to settings changes (grid columns, fast scroll, long
 * selection) and to refresh requests by re-reading the stored list. Tapping a video opens
 * ViewVideoActivity in private mode at the tapped position.
 */
package com.example.gallery.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.example.gallery.R;
import com.example.gallery.activity.ViewVideoActivity;
import com.example.gallery.callback.SingleCallback;
import com.example.gallery.model.PictureDetail;
import com.example.gallery.test.SimpleArrayAdapter;
import com.example.gallery.test.StickyGridView;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;
import com.example.gallery.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class PrivateVideoFragment extends Fragment implements View.OnClickListener {

    private static final String TAG_NUMBER = "number";
    private static final String TAG = "PrivateVideoFragment";
    private StickyGridView gridView;
    private Activity activity;
    /**
     * Static, so it is shared by every instance of this fragment and replaced each time
     * setStickerAdapter runs; onClick and orientationBasedUI read it from here.
     */
    public static SimpleArrayAdapter<PictureDetail> photoDayAdapter;
    private ImageView btnUnlockVideos;
    private ImageView btnDelete;
    private Preferenc preferenc;
    /**
     * Replaced by setAdapter, which swaps a null parse result for an empty list, so the adapter is
     * always handed a list.
     */
    private ArrayList<PictureDetail> albums = new ArrayList<>();
    private ProgressBar loaderView;

    /**
     * The number is stored under TAG_NUMBER in the arguments bundle, which the framework keeps
     * when it recreates the fragment.
     */
    public static PrivateVideoFragment newInstance(String number) {
        PrivateVideoFragment f = new PrivateVideoFragment();
        Bundle args = new Bundle();
        args.putString(TAG_NUMBER, number);
        f.setArguments(args);
        return f;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment, container, false);
        // Uses activity, assigned in onAttach, which runs before onCreateView.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        preferenc = new Preferenc(activity);

        gridView = (StickyGridView) view.findViewById(R.id.gridView);
        btnUnlockVideos = (ImageView) view.findViewById(R.id.btnLock);
        btnDelete = (ImageView) view.findViewById(R.id.btnDelete);
        loaderView = (ProgressBar) view.findViewById(R.id.loaderView);

        btnUnlockVideos.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        // Scrollbar visibility follows the fast-scroller preference, default off; the receiver
        // repeats this check when that setting changes.
        if (preferenc.getBoolean(Constants.isFastScroller, false)) {
            gridView.setVerticalScrollBarEnabled(true);
        } else {
            gridView.setVerticalScrollBarEnabled(false);
        }

        // Replace the scrollbar thumb drawable through the hidden View internals
        try {
            // Each step reaches private framework members; if a field or method is missing, or the
            // scroll cache has not been created so mScrollCacheObject is null, the exception is
            // caught below and the grid keeps its default thumb.
            Field mScrollCache = View.class.getDeclaredField("mScrollCache");
            mScrollCache.setAccessible(true);
            Object mScrollCacheObject = mScrollCache.get(gridView);

            Field scrollBar = mScrollCacheObject.getClass().getDeclaredField("scrollBar");
            scrollBar.setAccessible(true);
            Object scrollBarObject = scrollBar.get(mScrollCacheObject);

            Method setVerticalThumbDrawable = scrollBarObject.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            setVerticalThumbDrawable.setAccessible(true);
            setVerticalThumbDrawable.invoke(scrollBarObject, getResources().getDrawable(R.drawable.scollbar_thumb));

        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs last because it needs preferenc, gridView and loaderView assigned above.
        setAdapter();
        return view;
    }


    private void setAdapter() {
        Type listType = new TypeToken<ArrayList<PictureDetail>>() {
        }.getType();
        // The TypeToken gives Gson the element type; with only a raw ArrayList class it would
        // build maps instead of PictureDetail objects.
        albums = new Gson().fromJson(preferenc.getString("prefStoreVideo"), listType);
        if (albums == null) {
            this.albums = new ArrayList<>();
        }
        setStickerAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLock:
                // Acts only while the adapter is in check mode; the list is copied into a new
                // ArrayList before selectAll(false) and setCheck(false) reset the adapter, so the
                // dialog gets its own list object.
                if (photoDayAdapter.isCheck()) {
                    ArrayList<PictureDetail> pictureDetails = new ArrayList<>(photoDayAdapter.getAdapterArray());
                    photoDayAdapter.selectAll(false);
                    photoDayAdapter.setCheck(false);
                    Constants.unlockDialog(getActivity(), pictureDetails,PrivateVideoFragment.class.getName());
                }
                break;
            case R.id.btnDelete:
                // Passes whatever the adapter reports as selected; unlike unlock, this branch does
                // not check for check mode first.
                Utils.deleteDialog(activity, photoDayAdapter.getSelectedData());
                break;
        }
    }


    private void setStickerAdapter() {
        // Replaces the static adapter with one built on the current albums list, so a refresh
        // produces a new adapter rather than updating the old one.
        photoDayAdapter = new SimpleArrayAdapter<>(activity, albums,
                R.layout.view_header, R.layout.item_picture_day);
        // Sets cell size and column count before the adapter is attached, so the first layout
        // already uses the preferred grid.
        orientationBasedUI(getResources().getConfiguration().orientation);
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setAdapter(photoDayAdapter);
        // The list is read from preferences synchronously, so the loader can be hidden as soon as
        // the adapter is set.
        loaderView.setVisibility(View.GONE);

        photoDayAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean isVideo, Integer pos, Integer position) {
                // Non-video items are ignored; the viewer receives position, not pos.
                if (isVideo) {
                    Intent intent = new Intent(activity, ViewVideoActivity.class);
                    // isPrivate is true here and false in VideoFragment.
                    intent.putExtra(Constants.position, position);
                    intent.putExtra(Constants.isPrivate, true);
                    startActivity(intent);
                }
            }
        });
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    private void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        if (photoDayAdapter != null) {
            // Cell size is the screen width split evenly across the preferred column count
            // (default 3): a 1080-pixel-wide screen gives 360 pixels per cell. Metrics are read on
            // each call, so after rotation the new width is used.
            int size = metrics.widthPixels / preferenc.getInt("txtTotalMediaGrid", 3);
            photoDayAdapter.setLayoutParams(size);

        }

        // Column count comes from the same preference as the cell size, keeping the two
        // consistent.
        gridView.setNumColumns(preferenc.getInt("txtTotalMediaGrid", 3));
    }

    /**
     * Handles one action per broadcast: the extras are tested in order and only the first one that
     * is true runs.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the field with a Preferenc built from the receiver's context before the
            // checks below read settings.
            preferenc = new Preferenc(context);
            if (intent.getBooleanExtra(Constants.brodcastMediaGridColum, false)) {
                orientationBasedUI(getResources().getConfiguration().orientation);
            } else if (intent.getBooleanExtra(Constants.brodcastFastScrollOn, false)) {


                if (preferenc.getBoolean(Constants.isFastScroller, false)) {
                    gridView.setVerticalScrollBarEnabled(true);
                } else {
                    gridView.setVerticalScrollBarEnabled(false);
                }

            } else if (intent.getBooleanExtra(Constants.brodcastLongSelectionOn, false)) {


                if (preferenc.getBoolean(Constants.isLongSelection, false)) {
                    btnUnlockVideos.setVisibility(View.VISIBLE);
                } else {
                    btnUnlockVideos.setVisibility(View.GONE);
                }
                // The delete button always takes the same visibility as the unlock button.
                btnDelete.setVisibility(btnUnlockVideos.getVisibility());
            }else if (intent.getBooleanExtra(Constants.brodcastPrivateVideoRefresh, false)) {

                // Re-reads the stored JSON and rebuilds the adapter.
                setAdapter();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registration in onResume; the receiver stays registered while the
        // fragment is paused.
        activity.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Listens for the action string built from the package name, the same one VideoFragment
        // registers for.
        activity.registerReceiver(broadcastReceiver, new IntentFilter(activity.getPackageName() + ".USER_ACTION"));
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }
}
