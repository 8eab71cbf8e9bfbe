/*
 * Lists every video in the device's external media store in a sticky-header grid and keeps that
 * list current. onCreateView binds an adapter to the static video list, then getVideoFile shows
 * the loader, registers a content observer on the video URI and posts message 1001, which starts
 * AlbumLoaderRunnable on a background thread. The runnable queries the media store newest first,
 * builds a PictureDetail with display dates for each row, and hands the finished list to the UI
 * thread, which refills video, updates the adapter, stores the count and broadcasts it. A later
 * media change repeats the load, stopping any load still running first.
 */
package com.example.gallery.fragment;

import android.app.Activity;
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
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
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

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class VideoFragment extends Fragment implements View.OnClickListener {
    private static final String TAG_NUMBER = "number";
    private static final String TAG = "VideoFragment";
    private StickyGridView gvPictureDay;
    private Activity activity;
    /**
     * Static and built on the static video list; replaced each time setStickerAdapter runs.
     */
    public static SimpleArrayAdapter<PictureDetail> photoDayAdapter;
    private ImageView btnLock;
    private ImageView btnDelete;
    private Preferenc preferenc;
    /**
     * Created in getVideoFile on the thread calling onCreateView, so its messages and the observer
     * callbacks run on that thread.
     */
    private Handler handler;
    /**
     * The single background loader; startThread stops the previous one before replacing it.
     */
    private Thread thread;
    private ProgressBar loaderView;
    private ContentObserver observer;
    /**
     * Public and static; the adapter is built on this list, and only the UI-thread runnable at the
     * end of a load clears and refills it, so it holds nothing new until the first load finishes.
     */
    public static ArrayList<PictureDetail> video = new ArrayList<>();

    public static VideoFragment newInstance(String number) {
        VideoFragment f = new VideoFragment();
        Bundle args = new Bundle();
        args.putString(TAG_NUMBER, number);
        f.setArguments(args);
        return f;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_fragment, container, false);
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        preferenc = new Preferenc(activity);
        btnLock = (ImageView) view.findViewById(R.id.btnLock);
        btnDelete = (ImageView) view.findViewById(R.id.btnDelete);
        gvPictureDay = (StickyGridView) view.findViewById(R.id.gridView);
        loaderView = (ProgressBar) view.findViewById(R.id.loaderView);
        btnLock.setOnClickListener(this);
        btnDelete.setOnClickListener(this);
        if (preferenc.getBoolean(Constants.isFastScroller, false)) {
            gvPictureDay.setVerticalScrollBarEnabled(true);
        } else {
            gvPictureDay.setVerticalScrollBarEnabled(false);
        }


        // Replace the scrollbar thumb drawable through the hidden View internals
        try {
            Field mScrollCache = View.class.getDeclaredField("mScrollCache");
            mScrollCache.setAccessible(true);
            Object mScrollCacheObject = mScrollCache.get(gvPictureDay);

            Field scrollBar = mScrollCacheObject.getClass().getDeclaredField("scrollBar");
            scrollBar.setAccessible(true);
            Object scrollBarObject = scrollBar.get(mScrollCacheObject);

            Method setVerticalThumbDrawable = scrollBarObject.getClass().getDeclaredMethod("setVerticalThumbDrawable", Drawable.class);
            setVerticalThumbDrawable.setAccessible(true);
            setVerticalThumbDrawable.invoke(scrollBarObject, getResources().getDrawable(R.drawable.scollbar_thumb));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The adapter is bound first so the grid exists before the load fills the list.
        setStickerAdapter();
        getVideoFile();

        return view;
    }

    private void getVideoFile() {
        loaderView.setVisibility(View.VISIBLE);
        // No Looper is passed, so the handler uses the current thread's looper, here the main
        // thread's. Codes: 1001 starts a load, 2002 hides the loader when a load ends, 2005 marks
        // a query that returned no cursor, 2001 shows the loader.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 2001:
                        //started
                        Log.e(TAG, "handleMessage: " );
                        loaderView.setVisibility(View.VISIBLE);
                        break;
                    case 2002:
                        //finished
                        loaderView.setVisibility(View.GONE);
                        Log.e(TAG, "handleMessage: " );
                        break;
                    case 1001:
                        //load video data
                        loadAlbums();
                        break;
                    case 2005:
                        //query returned no cursor
                        Log.e(TAG, "handleMessage: " );
                        break;
                    default:
                        super.handleMessage(msg);
                }
            }
        };
        // Callbacks are delivered through handler, so loadAlbums runs on the main thread, as it
        // does for message 1001.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };
        // Descendant notifications are off, so this watches the external video URI itself; it is
        // unregistered in onDestroy.
        activity.getContentResolver().registerContentObserver(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, false, observer);
        // The first load goes through the handler instead of a direct call, so it starts after
        // onCreateView has returned.
        Message msg = handler.obtainMessage();
        msg.what = 1001;
        msg.sendToTarget();
    }


    private void loadAlbums() {
        // A new runnable each time; startThread deals with any load still running.
        startThread(new AlbumLoaderRunnable());
    }

    private void startThread(Runnable r) {
        // Stopping first keeps at most one loader alive, and a load stopped before finishing
        // returns without publishing its list.
        stopThread();
        thread = new Thread(r);
        thread.start();
    }

    private void stopThread() {
        // Nothing to stop when no load has started or the last one has already ended.
        if (thread == null || !thread.isAlive()) {
            return;
        }
        // The loader stops reading rows at the interrupt, so join does not hold the calling main
        // thread until the old query has been read to its end.
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs off the main thread; it fills only its local list and hands results back through the
     * handler and runOnUiThread.
     */
    private class AlbumLoaderRunnable implements Runnable {
        @Override
        public void run() {
            // Background priority keeps the query from competing with the UI thread.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            String[] projection = {MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_ID,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DISPLAY_NAME,MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.SIZE,
                    MediaStore.Video.Media.HEIGHT, MediaStore.Video.Media.WIDTH,MediaStore.Video.Media.MIME_TYPE};
            // No selection, so every row under the external URI is read, sorted by DATE_TAKEN
            // descending so the newest videos come first.
            Cursor cursor = activity.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            // A null cursor sends 2005 and returns without touching video or hiding the loader.
            if (cursor == null) {
                sendMessage(2005);
                return;
            }

            ArrayList<PictureDetail> tmpAlbums = new ArrayList<>();

            if(cursor!=null) {
                // Checking the interrupt flag on every row lets stopThread end a load between
                // rows.
                while (cursor.moveToNext() && !Thread.currentThread().isInterrupted()) {
                    PictureDetail detail = new PictureDetail();
                    // DATE_TAKEN is read as milliseconds and drives every date string built below.
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN));//long 형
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
                    // Orientation is fixed at 0 for every video.
                    detail.setORIENTATION(0);
                    detail.setDate(paserDateToYM(date));
                    detail.setDatetime(paserTimeToYM(date));
                    detail.setSelect(false);
                    detail.setVideo(true);

                    // Width and height are stored again as strings; below Jelly Bean these are set
                    // to null instead of read.
                    detail.setWidth(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH)) : null);
                    detail.setHeight(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT)) : null);
                    String day = (String) DateFormat.format("dd", date);//day 이거 쓰시면 되구요
                    String monthString = (String) DateFormat.format("MMM", date);//월
                    String year = (String) DateFormat.format("yyyy", date);
                    // The locale's day/month/year order, for example d, M, y for day-first
                    // locales, decides how the display strings are arranged.
                    char[] chars = DateFormat.getDateFormatOrder(activity);
                    String DAY_OF_WEEK = (String) DateFormat.format("EEEE", date);

                    detail.setStt(chars);
                    detail.setDay(day);
                    detail.setMonth(monthString);
                    detail.setYear(year);

                    // The year is appended only when it differs from the current year, so this
                    // year's videos show just day and month.
                    String yearSuffix = "";
                    String currentyear = DateFormat.format("yyyy", new Date()).toString();
                    if (!year.equals(currentyear)) {
                        yearSuffix = ", " + year;
                    }

                    String formattedDate = "";

                    // Day comes first only when the order starts with d then M; any other order,
                    // such as M, d, y, gives month then day.
                    if (String.valueOf(chars[0]).contains("d") && String.valueOf(chars[1]).contains("M")) {
                        formattedDate = day + " " + monthString + yearSuffix;
                    } else {
                        formattedDate = monthString + " " + day + yearSuffix;
                    }
                    String mformattedDate = "";

                    // Year leads only when y sits directly before M in the first or second place,
                    // as in y, M, d; otherwise the month comes first.
                    if(String.valueOf(chars[0]).contains("y") && String.valueOf(chars[1]).contains("M")||String.valueOf(chars[1]).contains("y") && String.valueOf(chars[2]).contains("M") ){
                        mformattedDate = year + " " + monthString;
                    }else{
                        mformattedDate = monthString + " " + year;
                    }
                    detail.setDayofweek(DAY_OF_WEEK);
                    detail.setDayDisplay(formattedDate);
                    detail.setMonthDisplay(mformattedDate);
                    detail.setYearDisplay(year);
                    tmpAlbums.add(detail);
                }
                // Closed once the loop ends, whether at the last row or at an interrupt.
                cursor.close();
            }

            // A stopped loader leaves the list to the one that replaced it.
            if (Thread.currentThread().isInterrupted()) return;
            if (video == null) {
                video = new ArrayList<>();
            }
            Log.e(TAG, "run: " + tmpAlbums.size());
            // Hides the loader through the handler before the list is posted.
            sendMessage(2002);

            // The list and the adapter are only touched on the UI thread. The count is stored
            // before the broadcast, so a receiver reading the preference sees the new value.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Clearing and refilling keeps the same list object the adapter was built on.
                    video.clear();
                    video.addAll(tmpAlbums);
                    photoDayAdapter.setAdapterArray(video);
                    // Stored as the count in decimal text.
                    preferenc.putString(Constants.countVideo,""+video.size());

                    Intent intent = new Intent(
                            activity.getPackageName()
                                    + ".USER_ACTION");
                    intent.putExtra(
                            Constants.brodcastCountVideo,
                            true);
                    // Sent on the same action that the receivers in both fragments register for,
                    // flagged with brodcastCountVideo.
                    activity.sendBroadcast(intent);


                }
            });
        }
    }

    private void sendMessage(int what) {
        // Messages are dropped while no handler exists.
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.sendToTarget();
    }
    private String paserDateToYM(long milliSeconds) {
        // A new formatter per call means nothing is shared with the loader thread that calls it.
        // Output is year, month and day joined by " - " in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy - MM - dd");
        return formatter.format(new Date(milliSeconds));
    }
    private String paserTimeToYM(long milliSeconds) {
        // Adds 24-hour hour, minute and second to the same pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy - MM - dd - HH - mm - ss");
        return formatter.format(new Date(milliSeconds));
    }


    @Override
    public void onClick(View v) {
    }


    private void setStickerAdapter() {
        // Built on the static video list, which may still be empty; a completed load refills it
        // later.
        photoDayAdapter = new SimpleArrayAdapter<>(activity, video, R.layout.view_header, R.layout.item_picture_day);
        orientationBasedUI(getResources().getConfiguration().orientation);
        gvPictureDay.setVerticalSpacing(1);
        gvPictureDay.setHorizontalSpacing(1);
        gvPictureDay.setAdapter(photoDayAdapter);
        // Hidden here, then shown again by getVideoFile, which runs right after.
        loaderView.setVisibility(View.GONE);

        photoDayAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean isVideo, Integer pos, Integer position) {
                // Opens the viewer in non-private mode at the tapped position.
                if (isVideo) {
                    Intent intent = new Intent(activity, ViewVideoActivity.class);
                    intent.putExtra(Constants.isPrivate, false);
                    intent.putExtra(Constants.position, position);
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
            // Cell size is the screen width divided by the preferred column count (default 3), for
            // example 720 pixels over 3 columns gives 240.
            int size = metrics.widthPixels / preferenc.getInt("txtTotalMediaGrid", 3);
            photoDayAdapter.setLayoutParams(size);

        }

        gvPictureDay.setNumColumns(preferenc.getInt("txtTotalMediaGrid", 3));
    }

    /**
     * Only the first true extra among the three is handled per broadcast.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            preferenc = new Preferenc(context);
            if (intent.getBooleanExtra(Constants.brodcastMediaGridColum, false)) {
                orientationBasedUI(getResources().getConfiguration().orientation);
            } else if (intent.getBooleanExtra(Constants.brodcastFastScrollOn, false)) {


                if (preferenc.getBoolean(Constants.isFastScroller, false)) {
                    gvPictureDay.setVerticalScrollBarEnabled(true);
                } else {
                    gvPictureDay.setVerticalScrollBarEnabled(false);
                }

            } else if (intent.getBooleanExtra(Constants.brodcastLongSelectionOn, false)) {


                if (preferenc.getBoolean(Constants.isLongSelection, false)) {
                    // Long selection is set through a static call on the adapter class, not on
                    // photoDayAdapter.
                    SimpleArrayAdapter.setLongSelection(true);
                } else {
                    SimpleArrayAdapter.setLongSelection(false);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        // Undoes both registrations: the observer from getVideoFile and the receiver from
        // onResume.
        activity.getContentResolver().unregisterContentObserver(observer);
        activity.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Registers for the package-name action string on each resume; it is unregistered in
        // onDestroy.
        activity.registerReceiver(broadcastReceiver, new IntentFilter(activity.getPackageName() + ".USER_ACTION"));
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreateView, so activity is set for every method that uses it.
        this.activity = activity;
        super.onAttach(activity);
    }
}
