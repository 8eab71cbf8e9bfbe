/*
 * Shows the images of one media bucket, named by Constants.bucketName, in a sticky grid, and
 * reloads them whenever the external image store changes. onCreate binds the views, builds
 * photoDayAdapter around the albums list, then getImageFile creates a Handler, registers a
 * ContentObserver and posts message 1001, which starts AlbumLoaderRunnable through startThread.
 * The runnable turns cursor rows into PictureDetail records with formatted date strings off the UI
 * thread, then refills albums on the UI thread and reapplies the saved sort. Sort choices are
 * stored in preferenc under "prefSortingType1" and "prefSortingType2". A broadcast receiver
 * registered in onResume sets isShowOtherMenu, which decides whether btnMoreOption opens the
 * sorting popup or the selection actions popup.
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
import android.os.Process;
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
import com.example.gallery.fragment.PhotoFragment;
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
import java.util.List;

public class InsideImageAlbumActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "InsideImageAlbumActivit";
    private ImageView btnBack,btnMoreOption, btnDelete,btnLock,btnSelectAll,btnSearch;
    private TextView txtTitle;
    private LinearLayout main;
    /**
     * Written only by broadcastReceiver, as a copy of the long-selection preference; onClick reads
     * it to choose between selectionMoreOption and sortingPopup.
     */
    private boolean isShowOtherMenu;
    private StickyGridView gridView;
    private ProgressBar loaderView ;
    /**
     * One list instance, created here and handed to the adapter constructor in setStickerAdapter;
     * the loader clears and refills it on the UI thread, and the sort helpers take it as their
     * input.
     */
    private ArrayList<PictureDetail> albums = new ArrayList<>();
    /**
     * The current loader thread; startThread stops and joins it before assigning a new one.
     */
    private Thread thread;
    /**
     * Created with the no-argument constructor inside getImageFile, which runs from onCreate, so
     * it is bound to the main looper and its handleMessage runs on the UI thread.
     */
    private Handler handler;
    /**
     * Registered in getImageFile and unregistered in onDestroy; it is built on handler, so its
     * callbacks arrive on the main thread.
     */
    private ContentObserver observer;
    /**
     * Static and public, so other classes can reach it without an instance; setStickerAdapter
     * assigns a new adapter on each onCreate.
     */
    public static SimpleArrayAdapter<PictureDetail> photoDayAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The flags are set before setContentView, so the layout is inflated into a window that is
        // already full screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.insideimagealbumactivity);
        // Ads are requested only when ConnectivityReceiver reports a connection; without one the
        // request is skipped.
        if (ConnectivityReceiver.isConnected()) {
            MainActivity.adsClass.loadPrioRityBaseAds();
        }
        // Order matters: findViews fills txtTitle, gridView and loaderView, which the next calls
        // use, and setStickerAdapter must assign photoDayAdapter before getImageFile starts a load
        // whose UI step calls it.
        findViews();
        txtTitle.setText(Constants.bucketName);
        setStickerAdapter();
        getImageFile();
    }

    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        txtTitle = findViewById(R.id.txtTitle);
        btnLock = findViewById(R.id.btnLock);
        btnDelete = findViewById(R.id.btnDelete);
        btnSelectAll = findViewById(R.id.btnSelectAll);
        btnSearch = findViewById(R.id.btnSearch);
        btnMoreOption = findViewById(R.id.btnMoreOption);
        gridView = findViewById(R.id.gridView);
        loaderView = findViewById(R.id.loaderView);
        main = findViewById(R.id.main);

        Utils.setMyFontNormal(main,this);
        // The preference defaults to false, so the vertical scrollbar stays hidden unless the user
        // turned the fast scroller on.
        if (preferenc.getBoolean(Constants.isFastScroller,false))
            gridView.setVerticalScrollBarEnabled(true);
        else
            gridView.setVerticalScrollBarEnabled(false);
        // Reaches private View internals by reflection to replace the scrollbar thumb drawable. If
        // a field or method is absent on the running platform, or the scroll cache is null so
        // getClass throws, the exception is printed and the grid keeps its default thumb.
        try {
            Field scrollCacheField = View.class.getDeclaredField("mScrollCache");
            scrollCacheField.setAccessible(true);
            Object scrollCache = scrollCacheField.get(gridView); //Class is ScrollabilityCache. By using it we can get scrollbar instance.
            Field scrollBarField = scrollCache.getClass().getDeclaredField("scrollBar");
            scrollBarField.setAccessible(true);
            Object scrollBar = scrollBarField.get(scrollCache); // Class is ScrollBarDrawable.
            Method thumbMethod = scrollBar.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            thumbMethod.setAccessible(true);
            thumbMethod.invoke(scrollBar, getResources().getDrawable(R.drawable.scollbar_thumb));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a dropdown under btnMoreOption, pre-checks its controls from the saved sort choices,
     * and on each change re-sorts albums through Utils, pushes the result into the adapter and
     * stores the new choice.
     */
    public void sortingPopup(){
        PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.sorting_popup_item, null);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(layout);
        popupWindow.setBackgroundDrawable(null);
        LinearLayout main = layout.findViewById(R.id.main);
        RadioGroup radioGroup = layout.findViewById(R.id.radioSortGroup);
        RadioButton radioName = layout.findViewById(R.id.radioName);
        RadioButton radioDate = layout.findViewById(R.id.radioDate);
        RadioButton radioSize = layout.findViewById(R.id.radioSize);
        CheckBox checkboxAsending = layout.findViewById(R.id.checkboxAsending);
        CheckBox checkboxDecending = layout.findViewById(R.id.checkboxDecending);
        // A saved value of "sortDate", for example, checks radioDate; a value matching none of the
        // three tokens leaves every radio unchecked.
        if (preferenc.getString("prefSortingType1").equals("sortName")){
            radioName.setChecked(true);

        } else if (preferenc.getString("prefSortingType1").equals("sortDate")){
            radioDate.setChecked(true);
        } else if (preferenc.getString("prefSortingType1").equals("sortSize")){
            radioSize.setChecked(true);
        }

        // These tokens must match exactly the strings written by the checkbox listeners below,
        // including the spelling "sortdscending".
        if (preferenc.getString("prefSortingType2").equals("sortAscending")){
            checkboxAsending.setChecked(true);

        } else if (preferenc.getString("prefSortingType2").equals("sortdscending")){
            checkboxDecending.setChecked(true);
        }

        // The listeners are attached only after the initial setChecked calls, so pre-checking the
        // saved choice neither re-sorts the grid nor rewrites the preferences.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group,@IdRes int checkedId) {
                RadioButton rb = group.findViewById(checkedId);
                switch (rb.getId()){
                    case R.id.radioName:

                        Log.e(TAG, "onCheckedChanged: " );
                        // The sorted result from Utils becomes the adapter's array, and the
                        // matching token is saved so sortCurrent can reapply it after the next
                        // load.
                        photoDayAdapter.setAdapterArray(Utils.sortwithName(albums,InsideImageAlbumActivity.this));
                        preferenc.putString("prefSortingType1","sortName");
                        break;
                    case R.id.radioDate:
                        Log.e(TAG, "onCheckedChanged: " );
                        photoDayAdapter.setAdapterArray(Utils.sortwithDate(albums,InsideImageAlbumActivity.this));
                        preferenc.putString("prefSortingType1","sortDate");
                        break;
                    case R.id.radioSize:
                        Log.e(TAG, "onCheckedChanged: " );
                        photoDayAdapter.setAdapterArray(Utils.sortwithSize(albums,InsideImageAlbumActivity.this));
                        preferenc.putString("prefSortingType1","sortSize");
                        break;
                }
            }
        });

        // Unless the box reports itself selected, a click makes it the only checked box of the
        // pair, so the two boxes act as an exclusive choice; it then orders albums with
        // Utils.ascending and saves "sortAscending".
        checkboxAsending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkboxAsending.isSelected()){
                    checkboxAsending.setChecked(true);
                }else {
                    checkboxDecending.setChecked(false);
                    checkboxAsending.setChecked(true);
                    photoDayAdapter.setAdapterArray(Utils.ascending(albums));
                    preferenc.putString("prefSortingType2","sortAscending");
                }
            }
        });

        // Mirror of the ascending handler: it unchecks ascending, checks descending, orders albums
        // with Utils.dcending and saves "sortdscending".
        checkboxDecending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkboxDecending.isSelected()){
                    checkboxDecending.setChecked(true);
                }else {
                    checkboxAsending.setChecked(false);
                    checkboxDecending.setChecked(true);
                    photoDayAdapter.setAdapterArray(Utils.dcending(albums));
                    preferenc.putString("prefSortingType2","sortdscending");
                }
            }
        });

        Utils.setMyFontNormal(main,this);
        // Shown anchored below btnMoreOption; the popup is rebuilt on every call, so its controls
        // always reflect the current preferences.
        popupWindow.showAsDropDown(btnMoreOption);
    }



    /**
     * Reapplies only the saved field sort from "prefSortingType1"; the direction token is not read
     * here. With no matching token, the adapter keeps whatever array it was last given.
     */
    private void sortCurrent() {
        if (preferenc.getString("prefSortingType1").equals("sortName")) {
            photoDayAdapter.setAdapterArray(Utils.sortwithName(albums, InsideImageAlbumActivity.this));
        } else if (preferenc.getString("prefSortingType1").equals("sortDate")) {
            photoDayAdapter.setAdapterArray(Utils.sortwithDate(albums, InsideImageAlbumActivity.this));
        } else if (preferenc.getString("prefSortingType1").equals("sortSize")) {
            photoDayAdapter.setAdapterArray(Utils.sortwithSize(albums, InsideImageAlbumActivity.this));
        }
    }

    /**
     * Shows the progress bar, creates the main-thread handler and the media observer, then posts
     * message 1001 so the first load starts once the main looper reaches it.
     */
    private void getImageFile() {
        loaderView.setVisibility(View.VISIBLE);
        handler = new Handler() {
            public void handleMessage(Message msg) {
                // Message codes act as follows: 1001 starts a load, 2001 shows the progress bar,
                // 2002 and 2005 hide it, and any other code goes to the base Handler.
                switch (msg.what) {
                    case 1001:
                        loadAlbums();       //啟動執行緒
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
                }
            }
        };

        //註冊監聽資料夾改變事件，即圖片刪除或新增
        observer = new ContentObserver(handler) {
            // Every change notification restarts loading; because startThread interrupts and joins
            // a running loader, a burst of changes leaves only the last loader to publish.
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };

        //宣告監聽 系統多媒體新增或移除檔案 之中的圖片資料夾
        this.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, observer);

        // Trigger the initial load of the album
        Message m = handler.obtainMessage();
        // Posting instead of calling loadAlbums directly defers the first query until onCreate has
        // returned and the main looper processes its queue.
        m.what = 1001;
        m.sendToTarget();
    }

    /**
     * Each call replaces any running loader with a fresh AlbumLoaderRunnable.
     */
    private void loadAlbums() {
        //啟動執行緒 讀取圖片
        startThread(new AlbumLoaderRunnable());
    }

    private void startThread(Runnable runnable) {
        // Interrupts and joins the previous loader before starting a new one, so two loaders never
        // run at once. The loader loop stops at the interrupt, so join returns without waiting
        // for the old query to be read to its end.
        stopThread();
        thread=new Thread(runnable);
        thread.start();
    }


    /**
     * join blocks the calling thread, here the main thread, until the old loader ends. The loader
     * checks its interrupt flag only between rows, so it may finish the row in progress first. If
     * the caller is interrupted while joining, the exception is printed and startThread still
     * starts the new thread.
     */
    private void stopThread() {
        if(thread!=null && thread.isAlive()) {
            thread.interrupt();
            try {
                thread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns silently when no handler exists yet; otherwise it queues the code on the main
     * thread, where handleMessage acts on it.
     */
    private void sendMessage(int what) {
        if(handler == null) return;
        Message m = handler.obtainMessage();
        m.what = what;
        m.sendToTarget();
    }

    /**
     * Runs on the worker thread and collects rows into a private tempList, so albums itself is
     * changed only on the UI thread.
     */
    private class AlbumLoaderRunnable implements Runnable {
        @Override
        public void run() {

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);  //設定thread優先權

            Log.e(TAG, "bucketName: "+Constants.bucketName);
            // Asks for every column (null projection) of external images whose BUCKET_DISPLAY_NAME
            // equals the current bucket name, newest DATE_TAKEN first.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null,MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME+" = ?",
                    new String[]{String.valueOf(Constants.bucketName)},
                    MediaStore.Images.Media.DATE_TAKEN+" DESC");
            // With no cursor, code 2005 hides the progress bar and albums keeps its previous
            // contents.
            if(cursor == null) {
                sendMessage(2005);  //提交找不到資料夾訊息
                return;
            }

            List<PictureDetail> tempList=new ArrayList<PictureDetail>();
            if (cursor!=null){
                // Stops at the last row or as soon as the thread is interrupted; a partial
                // tempList from an interrupted run is discarded further down.
                while(cursor.moveToNext() && !Thread.currentThread().isInterrupted()){
                    PictureDetail detail = new PictureDetail();
                    // DATE_TAKEN in milliseconds is the single source for every date field and
                    // display string built below.
                    long millis = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN));
                    detail.setID(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID)));
                    detail.setBUCKET_ID(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID)));
                    detail.setBUCKET_DISPLAY_NAME(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME)));
                    detail.setDATA(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA)));
                    detail.setDISPLAY_NAME(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME)));
                    detail.setDATE_ADDED(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED)));
                    detail.setSIZE(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE)));
                    detail.setHEIGHT(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.HEIGHT)));
                    detail.setWIDTH(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns.WIDTH)));
                    detail.setMIME_TYPE(cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.MIME_TYPE)));
                    detail.setORIENTATION(cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION)));
                    detail.setDate(paserDateToYM(millis));
                    detail.setDatetime(paserTimeToYM(millis));
                    detail.setSelect(false);
                    detail.setVideo(false);
                    // On API 16 and later WIDTH and HEIGHT are read again as strings into the
                    // lower-case fields; on older versions those fields are null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        detail.setWidth(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)));
                    } else {
                        detail.setWidth(null);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        detail.setHeight(cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)));
                    } else {
                        detail.setHeight(null);
                    }
                    // Formatted by android.text.format.DateFormat in the device's default locale
                    // and time zone; "MMM" yields the short month name.
                    String day = (String) DateFormat.format("dd",   millis);
                    String monthString = (String) DateFormat.format("MMM",  millis);
                    String year = (String) DateFormat.format("yyyy",  millis);
                    // Returns the locale's order of the day, month and year characters, for
                    // example 'd','M','y' for a day-first locale; the display rules below read
                    // positions 0 to 2.
                    char[] stt = DateFormat.getDateFormatOrder(InsideImageAlbumActivity.this);
                    // Stays empty if formatting the weekday name throws.
                    String dayOfTheWeek="";
                    try {
                        dayOfTheWeek = (String) DateFormat.format("EEEE", millis);
                    }catch (Exception e){
                        Log.e(TAG, "run: ");
                    }
                    detail.setStt(stt);
                    detail.setDay(day);
                    detail.setMonth(monthString);
                    detail.setYear(year);


                    // yearSuffix is empty when the photo's year equals the current year, and ",
                    // yyyy" otherwise, so only photos from other years show their year in
                    // dayDisplay.
                    String dayDisplay,monthDisplay,yearSuffix = year;
                    if (yearSuffix.equals(DateFormat.format("yyyy", new Date()).toString())) {
                        yearSuffix ="";
                    }else {
                        yearSuffix = ", "+yearSuffix;
                    }
                    // Day-first output is used only when the locale order starts with d then M;
                    // for example, order d,M,y gives "dd MMM" and order M,d,y gives "MMM dd", each
                    // followed by yearSuffix.
                    if(String.valueOf(stt[0]).contains("d") && String.valueOf(stt[1]).contains("M")){
                        dayDisplay =day +" "+monthString+yearSuffix ;
                    }else {
                        dayDisplay = monthString+" "+day +yearSuffix ;
                    }

                    // Year comes first when y directly precedes M at positions 0–1 or 1–2; order
                    // y,M,d gives "yyyy MMM", while d,M,y gives "MMM yyyy".
                    if((String.valueOf(stt[0]).contains("y") && String.valueOf(stt[1]).contains("M")) || (String.valueOf(stt[1]).contains("y") && String.valueOf(stt[2]).contains("M")) ){
                        monthDisplay =year +" "+monthString ;
                    }else {
                        monthDisplay =monthString +" "+year ;
                    }

                    detail.setDayofweek(dayOfTheWeek);
                    detail.setDayDisplay(dayDisplay);
                    detail.setMonthDisplay(monthDisplay);
                    detail.setYearDisplay(year);


                    tempList.add(detail);
                }
                cursor.close();
            }

            // A stopped loader leaves the list to the one that replaced it.
            if (Thread.currentThread().isInterrupted()) return;
            if(albums == null) {
                albums=new ArrayList<PictureDetail>();
            }

            Log.e(TAG, "run: "+tempList.size() );
            // Code 2002 is queued before the list update is posted to the UI thread, so the
            // progress bar hides before the grid is refilled.
            sendMessage(2002);

            InsideImageAlbumActivity.this.runOnUiThread(new Runnable() {

                @Override
                public void run() {

                    // The same list instance given to the adapter constructor is cleared and
                    // refilled, not replaced, here on the UI thread that draws it.
                    albums.clear();
                    albums.addAll(tempList);
                    // The unsorted list is set first; sortCurrent then replaces it with the sorted
                    // result when a saved field sort matches.
                    photoDayAdapter.setAdapterArray(albums);
                    sortCurrent();


                }
            });
        }
    }

    /**
     * A new SimpleDateFormat is made per call, so the worker thread shares no formatter instance;
     * the output uses the default time zone, with spaced dashes such as "yyyy - MM - dd".
     */
    private String paserDateToYM(long millis) {
        return new SimpleDateFormat("yyyy - MM - dd").format(new Date(millis));
    }

    /**
     * Same approach with the full 24-hour timestamp down to seconds.
     */
    private String paserTimeToYM(long millis) {
        return new SimpleDateFormat("yyyy - MM - dd - HH - mm - ss").format(new Date(millis));
    }



    @Override
    public void onClick(View v) {
        // Dispatches by view id; ids not listed are ignored.
        switch (v.getId()){
            case  R.id.btnBack :
                onBackPressed();
                break;
            case  R.id.btnMoreOption:
                // In selection mode the button opens the actions popup; otherwise it opens the
                // sorting popup.
                if(isShowOtherMenu){
                    selectionMoreOption();
                }else {
                    sortingPopup();
                }
                break;
            case  R.id.btnDelete :
                // Passes the adapter's current selection to the shared delete dialog in Utils.
                Utils.deleteDialog(InsideImageAlbumActivity.this,photoDayAdapter.getSelectedData());
                break;

            case  R.id.btnSelectAll :
                // Toggles between all and none. Clearing the selection also calls
                // Constants.longSelectionOn, the same call made when leaving through
                // onBackPressed. Both branches set the same icon.
                if (photoDayAdapter.isSelectAll()){
                    photoDayAdapter.selectAll(false);
                    btnSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_selection_img));
                    Constants.longSelectionOn(this);
                }else {
                    photoDayAdapter.selectAll(true);
                    btnSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_selection_img));
                }

                break;

            case  R.id.btnLock :
                // The lock dialog receives the selection and the PhotoFragment class name as its
                // string argument.
                Utils.lockDialog(this,photoDayAdapter.getSelectedData(), PhotoFragment.class.getName() );

                break;
        }
    }

    /**
     * Builds a dropdown of actions on the current selection, anchored below btnMoreOption, whose
     * items depend on how many entries are selected.
     */
    public void selectionMoreOption(){
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.main_option_fragment_photo_video, null);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(layout);
        popupWindow.setBackgroundDrawable(null);
        LinearLayout main = layout.findViewById(R.id.main);
        TextView btnInfo = layout.findViewById(R.id.btnInfo);
        TextView btnEdit = layout.findViewById(R.id.btnEdit);
        TextView btnCopy = layout.
                findViewById(R.id.btnCopy);
        TextView btnMove = layout.findViewById(R.id.btnMove);
        TextView btnRename = layout.findViewById(R.id.btnRename);
        TextView btnDelete = layout.findViewById(R.id.btnDelete);
        TextView btnShare = layout.findViewById(R.id.btnShare);
        TextView btnSetWallpaper = layout.findViewById(R.id.btnSetWallpaper);
        // Edit and rename are offered only for a selection count of one. btnSetWallpaper is
        // hidden in both branches.
        if (photoDayAdapter.getSelectedItemCount() ==1){
            btnEdit.setVisibility(View.VISIBLE);
            btnRename.setVisibility(View.VISIBLE);
            btnSetWallpaper.setVisibility(View.GONE);
        }else {
            btnEdit.setVisibility(View.GONE);
            btnRename.setVisibility(View.GONE);
            btnSetWallpaper.setVisibility(View.GONE);
        }

        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For zero or one selected item the popup closes and the details dialog opens with
                // false; for several it opens with true and the popup stays open.
                // Constants.arrayList carries the selection to the dialog.
                if (photoDayAdapter.getSelectedItemCount() <=1){
                    popupWindow.dismiss();
                    Constants.arrayList = photoDayAdapter.getSelectedData();
                    Constants.detailsDialog(0,InsideImageAlbumActivity.this,false);
                }else {

                    Constants.arrayList = photoDayAdapter.getSelectedData();
                    Constants.detailsDialog(0,InsideImageAlbumActivity.this,true);
                }

            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Edit opens the first selected entry's file path when at most one item is
                // selected; with several it only logs.
                if (photoDayAdapter.getSelectedItemCount() <=1){
                    popupWindow.dismiss();
                    editImage(photoDayAdapter.getSelectedData().get(0).getDATA());
                }else {
                    Log.e(TAG, "No Editable Image many file selected");
                }
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The selection is handed over through the static Constants.copyMoveData;
                // NewAlbumActivity is opened with IS_COPY true and this activity finishes.
                Constants.copyMoveData = photoDayAdapter.getSelectedData();

                Intent intent = new Intent(InsideImageAlbumActivity.this,NewAlbumActivity.class);
                intent.putExtra("IS_ALBUM",true);
                intent.putExtra("IS_COPY",true);
                intent.putExtra("CURRENT_TAB",0);
                startActivity(intent);
                finish();
            }
        });

        btnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same hand-off as copy, but with IS_COPY false.
                Constants.copyMoveData = photoDayAdapter.getSelectedData();

                Intent intent = new Intent(InsideImageAlbumActivity.this,NewAlbumActivity.class);
                intent.putExtra("IS_ALBUM",true);
                intent.putExtra("IS_COPY",false);
                intent.putExtra("CURRENT_TAB",0);
                startActivity(intent);
                finish();
            }
        });

        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Rename closes the popup and passes the whole selection to renameDialog.
                renameDialog(photoDayAdapter.getSelectedData());
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                Utils.deleteDialog(InsideImageAlbumActivity.this,photoDayAdapter.getSelectedData());

            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // Share closes the popup and passes every selected entry to shareMultipleImage.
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



        Utils.setMyFontNormal(main,this);
        popupWindow.showAsDropDown(btnMoreOption);    }

    /**
     * Creates the adapter over albums with a header layout and an item layout, sizes the grid, and
     * opens ViewImageActivity at the tapped item's position with the private flag false. The
     * progress bar hidden here is shown again by getImageFile right afterwards.
     */
    private void setStickerAdapter() {
        photoDayAdapter = new SimpleArrayAdapter<PictureDetail>(this, albums,R.layout.view_header,R.layout.item_picture_day);
        orientationBasedUI(getResources().getConfiguration().orientation);
        gridView.setVerticalSpacing(1);
        gridView.setHorizontalSpacing(1);
        gridView.setAdapter(photoDayAdapter);
        loaderView.setVisibility(View.GONE);
        photoDayAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean isVideo, Integer position, Integer itemPosition) {
                Intent intent = new Intent(InsideImageAlbumActivity.this,ViewImageActivity.class);
                intent.putExtra(Constants.isPrivate,false);
                intent.putExtra(Constants.position,itemPosition);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        orientationBasedUI(config.orientation);
    }

    /**
     * Cell size is the screen width divided by the "txtTotalMediaGrid" column count, which
     * defaults to 3; for example 1080 px / 3 = 360 px. Integer division drops the remainder, so
     * 1080 / 7 = 154 px leaves 2 px unused.
     */
    private void orientationBasedUI(int orientation) {
        final DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(metrics);

        int widthPixels = metrics.widthPixels;
        int size;
        if(photoDayAdapter != null) {
            size = widthPixels / preferenc.getInt("txtTotalMediaGrid",3);
            photoDayAdapter.setLayoutParams(size);
        }
        gridView.setNumColumns(preferenc.getInt("txtTotalMediaGrid",3));
    }

    @Override
    public void onDestroy() {
        // Releases the observer registered in getImageFile and the receiver registered in
        // onResume.
        getContentResolver().unregisterContentObserver(observer);
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }
    /**
     * Acts only on intents whose long-selection extra is true, then copies the isLongSelection
     * preference into the visibility of the lock and select-all buttons and into isShowOtherMenu.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getBooleanExtra(Constants.brodcastLongSelectionOn,false)){
                if (preferenc.getBoolean(Constants.isLongSelection,false)){
                    btnLock.setVisibility(View.VISIBLE);
                    btnSelectAll.setVisibility(View.VISIBLE);
                    isShowOtherMenu = true;
                }else {
                    btnLock.setVisibility(View.GONE);
                    btnSelectAll.setVisibility(View.GONE);
                    isShowOtherMenu = false;
                }
            }
        }
    };

    @Override
    public void onResume() {
        // Listens for the app-scoped action built from the package name plus ".USER_ACTION";
        // registration happens on each resume.
        registerReceiver(broadcastReceiver,new IntentFilter(
                getPackageName()+".USER_ACTION"));
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Calls Constants.longSelectionOn before the default back handling closes the screen.
        Constants.longSelectionOn(this);
        super.onBackPressed();
    }
}
