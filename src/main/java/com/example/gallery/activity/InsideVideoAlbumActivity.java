/*
 * Shows the videos of one media-store bucket, named by Constants.bucketName, in a grid with sticky
 * headers, and lets the user select, lock, delete, copy, move, rename, share and re-sort them.
 * onCreate builds the adapter over the empty albums list, then getImageFile sets up a main-thread
 * Handler and a ContentObserver on external video content and posts message 1001 to start the
 * first load. Each load goes through startThread, which stops and joins any running
 * AlbumLoaderRunnable before starting a new one. The runnable reads the rows off the main thread,
 * then swaps them into albums and the adapter on the UI thread. A broadcast receiver sets
 * isShowOtherMenu, which decides whether the more-options button opens the selection menu or the
 * sorting popup.
 */
package com.example.gallery.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.gallery.R;
import com.example.gallery.callback.SingleCallback;
import com.example.gallery.fragment.VideoFragment;
import com.example.gallery.model.PictureDetail;
import com.example.gallery.network.ConnectivityReceiver;
import com.example.gallery.test.SimpleArrayAdapter;
import com.example.gallery.test.StickyGridView;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Header button clicks are dispatched by view id in onClick.
 */
public class InsideVideoAlbumActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "InsideImageAlbumActivit";
    /**
     * Public and static, so code outside this instance can reach the adapter. It holds the adapter
     * built by the most recent setStickerAdapter call.
     */
    public static SimpleArrayAdapter<PictureDetail> photoDayAdapter;
    private StickyGridView gridView;
    private ProgressBar loaderView;
    private TextView txtTitle;
    private ImageView btnBack, btnLock, btnDelete, btnMoreOption, btnSelectAll, btnSearch;
    private LinearLayout main;

    private Handler handler;
    private ContentObserver observer;
    /**
     * Holds the most recent loader thread, so stopThread can interrupt and join it before a new
     * one starts.
     */
    private Thread thread;
    /**
     * Written only by broadcastReceiver; true sends the more-options button to the selection menu,
     * false sends it to the sorting popup.
     */
    private boolean isShowOtherMenu;
    /**
     * The same list object is handed to the adapter and to the Utils sort calls. The loader fills
     * it only inside its posted UI-thread block.
     */
    private ArrayList<PictureDetail> albums = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The full-screen window flag is set before the content view is installed.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insideimagealbumactivity);

        /*show advertising*/
        if (ConnectivityReceiver.isConnected()) {
            // Ads are requested only when ConnectivityReceiver reports a connection.
            MainActivity.adsClass.loadPrioRityBaseAds();
        }

        // Views must be bound before the title is set and before the adapter is attached. The
        // adapter must exist before getImageFile, because the loader hands its result to
        // photoDayAdapter.
        findViews();
        txtTitle.setText(Constants.bucketName);
        setStickerAdapter();
        getImageFile();
    }

    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        txtTitle = findViewById(R.id.txtTitle);
        gridView = findViewById(R.id.gridView);
        loaderView = findViewById(R.id.loaderView);
        btnLock = findViewById(R.id.btnLock);
        btnDelete = findViewById(R.id.btnDelete);
        btnSelectAll = findViewById(R.id.btnSelectAll);
        btnSearch = findViewById(R.id.btnSearch);
        btnMoreOption = findViewById(R.id.btnMoreOption);
        main = findViewById(R.id.main);

        Utils.setMyFontNormal(main, this);

        // The scrollbar follows the isFastScroller preference, which is off by default.
        if (preferenc.getBoolean(Constants.isFastScroller, false)) {
            gridView.setVerticalScrollBarEnabled(true);
        } else {
            gridView.setVerticalScrollBarEnabled(false);
        }

        // Reflection reaches View's private scroll cache, then its scrollbar drawable, and calls
        // setVerticalThumbDrawable to swap in a custom thumb. If any step fails, for example a
        // field is absent on the running platform or the cache is still null, the exception is
        // printed and the default thumb stays.
        try {
            Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
            scrollCacheField.setAccessible(true);
            Object scrollabilityCache = scrollCacheField.get(gridView); //Get a reference to the instance of View.ScrollabilityCache

            Field scrollBarField = scrollabilityCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBarDrawable = scrollBarField.get(scrollabilityCache);
            //Get a reference to the drawable used to draw the scrollBar

            Method thumbMethod = scrollBarDrawable.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            //Get a reference to the Method which allows you to set the vertical scrollbar thumb drawable.
            thumbMethod.setAccessible(true);
            //Make the method accessible
            thumbMethod.invoke(scrollBarDrawable, getResources().getDrawable(R.drawable.scollbar_thumb));
            //give the scroller our custom drawable resource.
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getImageFile() {
        // The spinner stays visible until message 2002 or 2005 arrives.
        loaderView.setVisibility(View.VISIBLE);
        // A Handler built with no arguments on the main thread is bound to the main looper, so
        // every case runs on the UI thread. Code 1001 starts a load, 2001 shows the spinner, and
        // 2002 and 2005 hide it.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1001:
                        loadAlbums();
                        break;
                    case 2001:
                        Log.e(TAG, "handleMessage: ");
                        loaderView.setVisibility(View.VISIBLE);
                        break;
                    case 2002:
                        loaderView.setVisibility(View.GONE);
                        Log.e(TAG, "handleMessage: ");
                        break;
                    case 2005:
                        Log.e(TAG, "handleMessage: ");
                        loaderView.setVisibility(View.GONE);
                        break;
                    default:
                        super.handleMessage(msg);
                        break;
                }
            }
        };

        // Because the observer is given the main-thread handler, onChange runs on the UI thread.
        // Each change restarts the loader, which interrupts and joins the previous one first.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };

        // With notifyForDescendants false, only changes notified for this exact URI are delivered.
        // The observer is unregistered in onDestroy.
        getContentResolver().registerContentObserver(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, observer);

        // The first load is queued on the handler instead of being called directly, so it runs
        // after onCreate has returned.
        Message message = handler.obtainMessage();
        message.what = 1001;
        message.sendToTarget();
    }

    private void loadAlbums() {
        // Each call replaces any running loader with a new one.
        startThread(new AlbumLoaderRunnable());
    }

    private void startThread(Runnable runnable) {
        // Stopping first keeps at most one loader alive, because the thread field is overwritten
        // next.
        stopThread();
        thread = new Thread(runnable);
        thread.start();
    }

    /**
     * AlbumLoaderRunnable stops reading at the interrupt, so the join on the calling thread, the
     * main thread here, does not wait for the previous query to be read to its end.
     */
    private void stopThread() {
        // The field is null before the first load, and a finished thread has nothing to interrupt
        // or join.
        if (thread == null || !thread.isAlive()) {
            return;
        }

        // The interrupt sets the flag that AlbumLoaderRunnable checks on every row and again after
        // its loop.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void sendMessage(int what) {
        // Messages are dropped if getImageFile has not created the handler yet.
        if (handler == null) {
            return;
        }

        Message message = handler.obtainMessage();
        message.what = what;
        message.sendToTarget();
    }

    /**
     * Builds text with a four-digit year and two-digit month and day, separated by " - ", in the
     * default locale and time zone. A new formatter is made on each call, so loader threads never
     * share a SimpleDateFormat, which is not thread-safe.
     */
    private String paserDateToYM(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy - MM - dd");
        return simpleDateFormat.format(new Date(timestamp));
    }

    /**
     * Uses the same pattern as paserDateToYM and adds 24-hour hour, minute and second. A fresh
     * formatter is made on each call for the same reason.
     */
    private String paserTimeToYM(long timestamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy - MM - dd - HH - mm - ss");
        return simpleDateFormat.format(new Date(timestamp));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;

            case R.id.btnLock:
                // Hands the current selection to the lock dialog, with VideoFragment's class name
                // as the source tag.
                Utils.lockDialog(this, photoDayAdapter.getSelectedData(), VideoFragment.class.getName());
                break;

            case R.id.btnDelete:
                Utils.deleteDialog(this, photoDayAdapter.getSelectedData());
                break;

            case R.id.btnSelectAll:
                // Toggles the selection: if everything is selected, it clears the selection and
                // calls Constants.longSelectionOn; otherwise it selects all.
                if (photoDayAdapter.isSelectAll()) {
                    photoDayAdapter.selectAll(false);
                    btnSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_selection_img));
                    Constants.longSelectionOn(this);
                } else {
                    photoDayAdapter.selectAll(true);
                    btnSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_selection_img));
                }
                break;

            case R.id.btnMoreOption:
                // isShowOtherMenu is true only after a long-selection broadcast arrived while the
                // isLongSelection preference was on.
                if (isShowOtherMenu) {
                    selectionMoreOption();
                } else {
                    sortingPopup();
                }
                break;
        }
    }

    public void selectionMoreOption() {
        // The popup is focusable so its buttons take input. It is rebuilt on every call, so no
        // state carries over between openings.
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with a null parent leaves sizing to the WRAP_CONTENT width and height set on
        // the popup.
        View customView = inflater.inflate(R.layout.main_option_fragment_photo_video, null);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(customView);
        popupWindow.setBackgroundDrawable(null);

        LinearLayout main = customView.findViewById(R.id.main);
        final TextView btnInfo = customView.findViewById(R.id.btnInfo);
        final TextView btnEdit = customView.findViewById(R.id.btnEdit);
        final TextView btnCopy = customView.findViewById(R.id.btnCopy);
        final TextView btnMove = customView.findViewById(R.id.btnMove);
        final TextView btnRename = customView.findViewById(R.id.btnRename);
        final TextView btnDelete = customView.findViewById(R.id.btnDelete);
        final TextView btnShare = customView.findViewById(R.id.btnShare);
        TextView btnSetWallpaper = customView.findViewById(R.id.btnSetWallpaper);

        // Edit and wallpaper are hidden here whatever the count. Rename is offered only when
        // exactly one item is selected.
        if (photoDayAdapter.getSelectedItemCount() == 1) {
            btnEdit.setVisibility(View.GONE);
            btnRename.setVisibility(View.VISIBLE);
            btnSetWallpaper.setVisibility(View.GONE);
        } else {
            btnEdit.setVisibility(View.GONE);
            btnRename.setVisibility(View.GONE);
            btnSetWallpaper.setVisibility(View.GONE);
        }

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With at most one item selected, the popup closes and details are shown with the
                // flag false. With several, the popup stays open and true is passed. In both cases
                // the selection reaches the dialog through the static Constants.arrayList.
                if (photoDayAdapter.getSelectedItemCount() <= 1) {
                    popupWindow.dismiss();
                    Constants.arrayList = photoDayAdapter.getSelectedData();
                    Constants.detailsDialog(0, InsideVideoAlbumActivity.this, false);
                } else {
                    Constants.arrayList = photoDayAdapter.getSelectedData();
                    Constants.detailsDialog(0, InsideVideoAlbumActivity.this, true);
                }
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (photoDayAdapter.getSelectedItemCount() <= 1) {
                    popupWindow.dismiss();
                    // This requires one selected item; the button is shown only then.
                    editImage(photoDayAdapter.getSelectedData().get(0).getDATA());
                } else {
                    Log.e(TAG, "No Editable Image many file selected");
                }
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection reaches NewAlbumActivity through the static
                // Constants.copyMoveData. IS_COPY true marks a copy, and this activity finishes
                // once the target picker starts.
                Constants.copyMoveData = photoDayAdapter.getSelectedData();
                Intent intent = new Intent(InsideVideoAlbumActivity.this, NewAlbumActivity.class);
                intent.putExtra("IS_ALBUM", true);
                intent.putExtra("IS_COPY", true);
                intent.putExtra("CURRENT_TAB", 0);
                startActivity(intent);
                finish();
            }
        });

        btnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same hand-off as copy, but IS_COPY false marks a move.
                Constants.copyMoveData = photoDayAdapter.getSelectedData();
                Intent intent = new Intent(InsideVideoAlbumActivity.this, NewAlbumActivity.class);
                intent.putExtra("IS_ALBUM", true);
                intent.putExtra("IS_COPY", false);
                intent.putExtra("CURRENT_TAB", 0);
                startActivity(intent);
                finish();
            }
        });

        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Reached only when rename is visible, which is when exactly one item is selected.
                renameDialog(photoDayAdapter.getSelectedData());
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Utils.deleteDialog(InsideVideoAlbumActivity.this, photoDayAdapter.getSelectedData());
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Shares every selected item at once.
                shareMultipleImage(photoDayAdapter.getSelectedData());
            }
        });

        btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                setAsWallpaper(photoDayAdapter.getSelectedData().get(0).getDATA());
            }
        });

        Utils.setMyFontNormal(main, this);
        // The popup drops down anchored under the more-options button.
        popupWindow.showAsDropDown(btnMoreOption);
    }

    public void sortingPopup() {
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customView = inflater.inflate(R.layout.sorting_popup_item, null);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(customView);
        popupWindow.setBackgroundDrawable(null);

        LinearLayout main = customView.findViewById(R.id.main);
        final RadioGroup radioGroup = customView.findViewById(R.id.radioSortGroup);
        RadioButton radioName = customView.findViewById(R.id.radioName);
        RadioButton radioDate = customView.findViewById(R.id.radioDate);
        RadioButton radioSize = customView.findViewById(R.id.radioSize);
        final CheckBox checkboxAsending = customView.findViewById(R.id.checkboxAsending);
        final CheckBox checkboxDecending = customView.findViewById(R.id.checkboxDecending);

        // The stored sort field restores the radio check; a value that matches none leaves no
        // button checked. These checks run before the listener below is attached, so restoring the
        // state does not trigger a re-sort.
        if (preferenc.getString("prefSortingType1").equals("sortName")) {
            radioName.setChecked(true);
        } else if (preferenc.getString("prefSortingType1").equals("sortDate")) {
            radioDate.setChecked(true);
        } else if (preferenc.getString("prefSortingType1").equals("sortSize")) {
            radioSize.setChecked(true);
        }

        // The stored direction restores one checkbox. The key "sortdscending" must match, letter
        // for letter, the value written by the descending handler.
        if (preferenc.getString("prefSortingType2").equals("sortAscending")) {
            checkboxAsending.setChecked(true);
        } else if (preferenc.getString("prefSortingType2").equals("sortdscending")) {
            checkboxDecending.setChecked(true);
        }


        // Each field choice sorts albums through Utils, hands the result to the adapter and stores
        // the key that the restore code above reads.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                RadioButton radioButton = group.findViewById(checkedId);
                switch (radioButton.getId()) {
                    case R.id.radioName:
                        Log.e(TAG, "onCheckedChanged: ");
                        photoDayAdapter.setAdapterArray(Utils.sortwithName(albums, InsideVideoAlbumActivity.this));
                        preferenc.putString("prefSortingType1", "sortName");
                        break;

                    case R.id.radioDate:
                        Log.e(TAG, "onCheckedChanged: ");
                        photoDayAdapter.setAdapterArray(Utils.sortwithDate(albums, InsideVideoAlbumActivity.this));
                        preferenc.putString("prefSortingType1", "sortDate");
                        break;

                    case R.id.radioSize:
                        Log.e(TAG, "onCheckedChanged: ");
                        photoDayAdapter.setAdapterArray(Utils.sortwithSize(albums, InsideVideoAlbumActivity.this));
                        preferenc.putString("prefSortingType1", "sortSize");
                        break;
                }
            }
        });

        // Clicking ascending unchecks descending, checks ascending, reorders albums and stores
        // "sortAscending", so at most one direction shows as checked.
        checkboxAsending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkboxAsending.isSelected()) {
                    checkboxAsending.setChecked(true);
                } else {
                    checkboxDecending.setChecked(false);
                    checkboxAsending.setChecked(true);
                    photoDayAdapter.setAdapterArray(Utils.ascending(albums));
                    preferenc.putString("prefSortingType2", "sortAscending");
                }
            }
        });

        // Mirror of the ascending handler: unchecks ascending and stores "sortdscending".
        checkboxDecending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkboxDecending.isSelected()) {
                    checkboxDecending.setChecked(true);
                } else {
                    checkboxAsending.setChecked(false);
                    checkboxDecending.setChecked(true);
                    photoDayAdapter.setAdapterArray(Utils.dcending(albums));
                    preferenc.putString("prefSortingType2", "sortdscending");
                }
            }
        });

        Utils.setMyFontNormal(main, this);
        popupWindow.showAsDropDown(btnMoreOption);
    }

    private void setStickerAdapter() {
        // The adapter gets the albums list itself, with one layout for sticky headers and one for
        // items.
        photoDayAdapter = new SimpleArrayAdapter<>(this, albums, R.layout.view_header, R.layout.item_picture_day);
        // Called after the adapter exists, because orientationBasedUI sizes cells only when
        // photoDayAdapter is non-null.
        orientationBasedUI(getResources().getConfiguration().orientation);
        //render sticker header item's view.
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setAdapter(photoDayAdapter);
        // Hidden here and shown again right away by getImageFile, which runs next in onCreate.
        loaderView.setVisibility(View.GONE);
        // A tap opens the player with isPrivate false. Only the third argument, itemPosition, is
        // passed on, as Constants.position; isVideo and position are ignored.
        photoDayAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean isVideo, Integer position, Integer itemPosition) {
                Intent intent = new Intent(InsideVideoAlbumActivity.this, ViewVideoActivity.class);
                intent.putExtra(Constants.isPrivate, false);
                intent.putExtra(Constants.position, itemPosition);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        orientationBasedUI(newConfig.orientation);
    }

    /**
     * Cell width is the screen width divided by the txtTotalMediaGrid column count, which defaults
     * to 3. For example, 1080 pixels over 3 columns gives 360-pixel cells. A stored count of 0
     * would throw ArithmeticException.
     */
    private void orientationBasedUI(int orientation) {
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(outMetrics);
        if (photoDayAdapter != null) {
            final int photoWidth = outMetrics.widthPixels / preferenc.getInt("txtTotalMediaGrid", 3);
            photoDayAdapter.setLayoutParams(photoWidth);
        }
        gridView.setNumColumns(preferenc.getInt("txtTotalMediaGrid", 3));
    }

    @Override
    public void onDestroy() {
        // Undoes the observer registration from getImageFile and the receiver registration from
        // onResume.
        getContentResolver().unregisterContentObserver(observer);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Listens only for the package-scoped action formed from the package name plus
        // ".USER_ACTION".
        registerReceiver(broadcastReceiver,
                new IntentFilter(getPackageName() + ".USER_ACTION"));
        super.onResume();
    }

    /**
     * Acts only on intents whose brodcastLongSelectionOn extra is true. The isLongSelection
     * preference then shows or hides the lock and select-all buttons, and sets which popup
     * btnMoreOption opens.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(Constants.brodcastLongSelectionOn, false)) {
                if (preferenc.getBoolean(Constants.isLongSelection, false)) {
                    btnLock.setVisibility(View.VISIBLE);
                    btnSelectAll.setVisibility(View.VISIBLE);
                    isShowOtherMenu = true;
                } else {
                    btnLock.setVisibility(View.GONE);
                    btnSelectAll.setVisibility(View.GONE);
                    isShowOtherMenu = false;
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // Constants.longSelectionOn is called before the activity is left.
        Constants.longSelectionOn(this);
        super.onBackPressed();
    }

    /**
     * Runs on its own thread, started by startThread. It builds a complete new list in tempList,
     * so a stopped run never leaves albums half filled.
     */
    private class AlbumLoaderRunnable implements Runnable {
        @Override
        public void run() {
            // Background priority keeps the query from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            Log.e(TAG, "bucketName: " + Constants.bucketName);
            // The bucket name is bound through the ? placeholder, not joined into the SQL, and
            // rows come back with the most recently taken first.
            String selection = "bucket_display_name = ?";
            Cursor cursor = getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    null,
                    selection,
                    new String[]{String.valueOf(Constants.bucketName)},
                    "datetaken DESC");

            // A null cursor only hides the spinner through message 2005 and leaves the current
            // list as it is.
            if (cursor == null) {
                sendMessage(2005);
                return;
            }

            ArrayList<PictureDetail> tempList = new ArrayList<>();
            if (cursor != null) {
                // The loop ends at the last row or as soon as stopThread interrupts this thread,
                // whichever comes first.
                while (cursor.moveToNext() && !Thread.currentThread().isInterrupted()) {
                    PictureDetail detail = new PictureDetail();

                    // DATE_TAKEN is in milliseconds since the epoch.
                    long mediaTime = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));

                    detail.setID(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media._ID)));
                    detail.setBUCKET_ID(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID)));
                    detail.setBUCKET_DISPLAY_NAME(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME)));
                    detail.setDATA(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA)));
                    detail.setDISPLAY_NAME(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)));
                    detail.setDATE_ADDED(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED)));
                    detail.setSIZE(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.SIZE)));
                    detail.setHEIGHT(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)));
                    detail.setWIDTH(cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)));
                    detail.setMIME_TYPE(cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.MIME_TYPE)));
                    detail.setDate(paserDateToYM(mediaTime));
                    detail.setDatetime(paserTimeToYM(mediaTime));
                    detail.setSelect(false);
                    detail.setVideo(true);
                    // On JELLY_BEAN and later the width and height are also stored as strings; on
                    // older releases they are stored as null.
                    detail.setWidth(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)) : null);
                    detail.setHeight(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)) : null);

                    String day, month, year, dayOfWeek = "";
                    // DateFormat.format uses the device's default time zone. getDateFormatOrder
                    // returns the locale's order of the day, month and year fields as the
                    // characters d, M and y.
                    day = (String) DateFormat.format("dd", mediaTime);
                    month = (String) DateFormat.format("MMM", mediaTime);
                    year = (String) DateFormat.format("yyyy", mediaTime);
                    char[] stt = DateFormat.getDateFormatOrder(InsideVideoAlbumActivity.this);
                    try {
                        // If the weekday cannot be formatted, dayOfWeek keeps its empty-string
                        // start value.
                        dayOfWeek = (String) DateFormat.format("EEEE", mediaTime);
                    } catch (Exception e) {
                        Log.e(TAG, "run: ");
                    }

                    detail.setStt(stt);
                    detail.setDay(day);
                    detail.setMonth(month);
                    detail.setYear(year);
                    // Items taken in the current year get no year suffix; older items get ", "
                    // plus their year.
                    String currentYear = DateFormat.format("yyyy", new Date()).toString();
                    String yearSuffix = "";
                    if (!year.equals(currentYear)) {
                        yearSuffix = ", " + year;
                    }

                    String dayDisplay, monthDisplay;
                    // A day-first locale, where the order starts with d and then M, yields "day
                    // month". Any other order yields "month day". For example, day D, month M and
                    // an earlier year Y under order d, M, y give "D M, Y".
                    if ((String.valueOf(stt[0]).contains("d") && String.valueOf(stt[1]).contains("M"))) {
                        dayDisplay = day + " " + month + yearSuffix;
                    } else {
                        dayDisplay = month + " " + day + yearSuffix;
                    }

                    // If y comes directly before M, at the first two positions or the last two,
                    // the month label is "year month"; otherwise it is "month year".
                    if ((String.valueOf(stt[0]).contains("y") && String.valueOf(stt[1]).contains("M")) ||
                            (String.valueOf(stt[1]).contains("y") && String.valueOf(stt[2]).contains("M"))) {
                        monthDisplay = year + " " + month;
                    } else {
                        monthDisplay = month + " " + year;
                    }

                    detail.setDayofweek(dayOfWeek);
                    detail.setDayDisplay(dayDisplay);
                    detail.setMonthDisplay(monthDisplay);
                    detail.setYearDisplay(year);

                    tempList.add(detail);
                }
                // Closed after the loop, whether it ended at the last row or at an interrupt.
                cursor.close();
            }

            // A stopped loader leaves the list to the one that replaced it.
            if (Thread.currentThread().isInterrupted()) return;
            // Makes sure there is a list for the UI-thread block below to clear and refill.
            if (albums == null) {
                albums = new ArrayList<>();
            }
            Log.e(TAG, "run: " + tempList.size());
            // The spinner is hidden through the handler before the list swap is posted. Both run
            // on the main thread.
            sendMessage(2002);

            // The list and the adapter are updated on the UI thread that draws them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing and refilling in place keeps the same list object that the adapter
                    // and the sort popup use.
                    albums.clear();
                    albums.addAll(tempList);
                    photoDayAdapter.setAdapterArray(albums);
                }
            });
        }
    }

}
