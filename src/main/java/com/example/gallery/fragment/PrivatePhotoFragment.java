/*
 * Shows the private photos, which come from a Gson-encoded JSON list under the "prefStorePhotos"
 * preference rather than from MediaStore. onCreateView builds the grid, then setAdapter decodes
 * that list and setStickerAdapter builds a new adapter over it. A ".USER_ACTION" broadcast
 * carrying brodcastPrivatePhotoRefresh repeats the decode to pick up changes. The delete and
 * unlock buttons pass the adapter's items to dialogs in Utils and Constants. As in PhotoFragment,
 * the activity stored in onAttach is needed by every step.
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
import com.example.gallery.activity.ViewImageActivity;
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

public class PrivatePhotoFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "PhotoFragment";
    /**
     * Key under which newInstance stores its string argument.
     */
    private static final String TAG_NUMBER = "number";
    private Activity activity;

    private StickyGridView gridView;
    private ProgressBar loaderView;
    /**
     * Their visibility is switched by the receiver whenever the long-selection preference is
     * broadcast.
     */
    private ImageView  btnUnlockPhotos, btnDelete;

    /**
     * Static and separate from PhotoFragment's adapter; it is replaced each time setAdapter
     * rebuilds the list.
     */
    public static SimpleArrayAdapter<PictureDetail> photoDayAdapter;
    private Preferenc preferenc;

    /**
     * Per instance, unlike PhotoFragment's static list; setAdapter replaces the object on every
     * decode.
     */
    private ArrayList<PictureDetail> albums = new ArrayList<>();

    public static PrivatePhotoFragment newInstance(String num) {
        PrivatePhotoFragment f = new PrivatePhotoFragment();

        // Supply num input as an argument.
        Bundle args = new Bundle();
        args.putString(TAG_NUMBER, num);
        f.setArguments(args);
        return f;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.photo_fragment, container, false);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        preferenc = new Preferenc(activity);
        gridView = (StickyGridView) rootView.findViewById(R.id.gridView);
        // The unlock button uses the btnLock id, which onClick matches.
        btnUnlockPhotos = (ImageView) rootView.findViewById(R.id.btnLock);
        btnDelete = (ImageView) rootView.findViewById(R.id.btnDelete);
        loaderView = (ProgressBar) rootView.findViewById(R.id.loaderView);

        btnUnlockPhotos.setOnClickListener(this);
        btnDelete.setOnClickListener(this);

        if (preferenc.getBoolean(Constants.isFastScroller, false)) {
            gridView.setVerticalScrollBarEnabled(true);
        } else {
            gridView.setVerticalScrollBarEnabled(false);
        }

        // Replace the scrollbar thumb drawable through reflection
        try {
            Field mScrollCacheField = View.class.getDeclaredField("mScrollCache");
            mScrollCacheField.setAccessible(true);
            Object mScrollCache = mScrollCacheField.get(gridView);
            Field scrollBarField = mScrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(mScrollCache);
            Method method = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            method.setAccessible(true);
            method.invoke(scrollBar, getResources().getDrawable(R.drawable.scollbar_thumb));
        } catch (Exception e) {
            e.printStackTrace();
        }

        setAdapter();
        return rootView;
    }

    private void setAdapter() {
        Gson gson = new Gson();
        Type listType = new TypeToken<ArrayList<PictureDetail>>() {
        }.getType();
        // Gson returns null for null or empty input, so the null check below turns a missing list
        // into an empty grid.
        albums = gson.fromJson(preferenc.getString("prefStorePhotos"), listType);
        if (albums == null) {
            albums = new ArrayList<>();
        }
        // Builds a new adapter on every call, so a refresh drops the old adapter and its selection
        // state.
        setStickerAdapter();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnDelete:
                Utils.deleteDialog(activity, photoDayAdapter.getSelectedData());
                break;
            case R.id.btnLock:
                // Acts only while the adapter is in check mode. The copy is shallow: the dialog
                // gets its own list, but it holds the same PictureDetail objects, taken from
                // getAdapterArray before the selection is cleared.
                if (photoDayAdapter.isCheck()) {
                    ArrayList<PictureDetail> list = new ArrayList<>(photoDayAdapter.getAdapterArray());
                    photoDayAdapter.selectAll(false);
                    photoDayAdapter.setCheck(false);
                    // Passes this class's name so the dialog receives the calling screen's
                    // identity.
                    Constants.unlockDialog(getActivity(), list, PrivatePhotoFragment.class.getName());
                }
                break;
        }
    }

    // set adapter in grid view
    private void setStickerAdapter() {
        photoDayAdapter = new SimpleArrayAdapter<PictureDetail>(activity, albums, R.layout.view_header, R.layout.item_picture_day);
        orientationBasedUI(getResources().getConfiguration().orientation);
        // One pixel of spacing between cells in each direction.
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setAdapter(photoDayAdapter);
        loaderView.setVisibility(View.GONE);
        photoDayAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean isVideo, Integer section, Integer position) {
                if (!isVideo) {
                    Intent intent = new Intent(activity, ViewImageActivity.class);
                    intent.putExtra(Constants.position, position);
                    // The flag is true here, where PhotoFragment sends false; the position is the
                    // adapter position.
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

    /**
     * Same sizing rule as PhotoFragment: screen width divided by txtTotalMediaGrid, default 3, in
     * both orientations.
     */
    private void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int itemSize = 0;
        if (photoDayAdapter != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                itemSize = (metrics.widthPixels) / preferenc.getInt("txtTotalMediaGrid", 3);
                photoDayAdapter.setLayoutParams(itemSize);
            } else {
                itemSize = (metrics.widthPixels) / preferenc.getInt("txtTotalMediaGrid", 3);
                photoDayAdapter.setLayoutParams(itemSize);
            }
        }

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            gridView.setNumColumns(preferenc.getInt("txtTotalMediaGrid", 3));
        } else {
            gridView.setNumColumns(preferenc.getInt("txtTotalMediaGrid", 3));
        }
    }

    /**
     * Applies only the first flag that is true. Here the long-selection preference toggles the
     * unlock and delete buttons instead of the adapter's selection mode.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            preferenc = new Preferenc(context);
            if (intent.getBooleanExtra(Constants.brodcastMediaGridColum, false)) {
                orientationBasedUI(getResources().getConfiguration().orientation);
            } else if (intent.getBooleanExtra(Constants.brodcastFastScrollOn, false)) {
                if (preferenc.getBoolean(Constants.isFastScroller, false))
                    gridView.setVerticalScrollBarEnabled(true);
                else
                    gridView.setVerticalScrollBarEnabled(false);
            } else if (intent.getBooleanExtra(Constants.brodcastLongSelectionOn, false)) {
                if (preferenc.getBoolean(Constants.isLongSelection, false))
                    btnUnlockPhotos.setVisibility(View.VISIBLE);
                else
                    btnUnlockPhotos.setVisibility(View.GONE);
                // Delete copies unlock's visibility, so the two buttons always appear or hide
                // together.
                btnDelete.setVisibility(btnUnlockPhotos.getVisibility());
            } else if (intent.getBooleanExtra(Constants.brodcastPrivatePhotoRefresh, false)) {
                // Re-reads the stored JSON and rebuilds the adapter, so a changed private list is
                // shown.
                setAdapter();
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with onResume; no observer or loader thread exists here to release.
        activity.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        activity.registerReceiver(broadcastReceiver,
                new IntentFilter(activity.getPackageName() + ".USER_ACTION"));
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        // Stored before super runs, so it is set before onCreateView needs it.
        this.activity = activity;
        super.onAttach(activity);
    }

}
