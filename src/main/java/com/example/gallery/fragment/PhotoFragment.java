/*
 * Shows every image in the device's external MediaStore in a sticky grid and keeps it current.
 * onCreateView builds the adapter over the shared static albums list. getImageFile then registers
 * a ContentObserver and posts message 1001, which starts a background AlbumLoaderRunnable. The
 * loader queries MediaStore, builds PictureDetail records with locale-ordered day and month
 * labels, and hands them to the UI thread to refill albums. Settings changes arrive as
 * ".USER_ACTION" broadcasts that re-read preferences and adjust columns, the camera button, the
 * scrollbar or selection mode. onAttach must run first, since nearly every method uses the stored
 * activity.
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
import com.example.gallery.activity.ViewImageActivity;
import com.example.gallery.callback.SingleCallback;
import com.example.gallery.model.PictureDetail;
import com.example.gallery.test.SimpleArrayAdapter;
import com.example.gallery.test.StickyGridView;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PhotoFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = "PhotoFragment";
    /**
     * Key under which newInstance stores its string argument in the fragment's arguments bundle.
     */
    private static final String TAG_NUMBER = "number";
    /**
     * Shared by every instance of this fragment. The loader refills this same list with clear()
     * and addAll(), on the UI thread, instead of replacing it, so the adapter built in
     * setPhotoAdapter keeps the same list object.
     */
    public static ArrayList<PictureDetail> albums = new ArrayList<>();
    /**
     * Set in onAttach and null before it; onCreateView, the loader and every receiver callback
     * dereference it.
     */
    private Activity activity;

    /**
     * Created in getImageFile on the thread running onCreateView, so its messages are handled on
     * the UI thread; sendMessage does nothing while it is still null.
     */
    private Handler handler;
    /**
     * Registered in getImageFile and unregistered in onDestroy; it shares the handler, so its
     * callbacks also run on the UI thread.
     */
    private ContentObserver observer;
    /**
     * The current loader; startThread stops the previous one before replacing it, so while callers
     * stay on the UI thread at most one loader runs.
     */
    private Thread thread;

    private ProgressBar loaderView;
    private StickyGridView gridView;
    private ImageView btnOpenCamera;

    /**
     * Static, so the last fragment to run setPhotoAdapter owns it; the loader's UI step pushes
     * albums into whatever adapter this holds at that moment.
     */
    public static SimpleArrayAdapter<PictureDetail> photoDayAdapter;
    /**
     * Created in onCreateView and recreated from the broadcast's context on each received
     * broadcast.
     */
    private Preferenc preferenc;

    ArrayList<PictureDetail> selectedPhoto;

    public static PhotoFragment newInstance(String num) {
        PhotoFragment f = new PhotoFragment();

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
        // Keeps the soft keyboard hidden while this screen is shown.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        preferenc = new Preferenc(activity);
        gridView = (StickyGridView) rootView.findViewById(R.id.gridView);
        btnOpenCamera = (ImageView) rootView.findViewById(R.id.btnOpenCamera);
        loaderView = (ProgressBar) rootView.findViewById(R.id.loaderView);
        btnOpenCamera.setOnClickListener(this);

        // Default false keeps the button hidden until the preference is set; the receiver repeats
        // this check when the brodcastCamFab flag arrives.
        if (preferenc.getBoolean(Constants.isCameraFab, false)) {
            btnOpenCamera.setVisibility(View.VISIBLE);
        } else {
            btnOpenCamera.setVisibility(View.GONE);
        }

        if (preferenc.getBoolean(Constants.isFastScroller, false)) {
            gridView.setVerticalScrollBarEnabled(true);
        } else {
            gridView.setVerticalScrollBarEnabled(false);
        }

        // Replace the scrollbar thumb drawable through reflection
        try {
            // Reads hidden framework fields on View. A missing field or method, or a null scroll
            // cache, throws, and the catch keeps the default thumb without stopping view creation.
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

        // The adapter must exist before loading starts, because the loader's UI step calls
        // photoDayAdapter.setAdapterArray.
        setPhotoAdapter();
        getImageFile();
        return rootView;
    }

    /**
     * fetch all device image file
     */
    private void getImageFile() {
        // The spinner stays visible until message 2002 (load finished) or 2005 (query returned
        // null) hides it.
        loaderView.setVisibility(View.VISIBLE);
        // The no-argument Handler binds to the calling thread's Looper, the UI thread here. Code
        // 1001 starts a loader, 2001 shows the spinner, and 2002 and 2005 hide it; any other code
        // goes to the default handling.
        handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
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
                        super.handleMessage(message);
                        break;
                }
            }
        };

        // Every change notification reloads the whole list rather than patching it. Passing false
        // limits notifications to changes on that exact URI, not its descendants.
        observer = new ContentObserver(handler) {
            @Override
            public void onChange(boolean selfChange, Uri uri) {
                loadAlbums();
            }
        };

        activity.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                false,
                observer);

        // Queued rather than called directly, so the first load starts on a later pass of the UI
        // message loop, after onCreateView has returned.
        Message message = handler.obtainMessage();
        message.what = 1001;
        message.sendToTarget();
    }

    /**
     * Every call, from message 1001 or from the observer, discards any running load and starts
     * over.
     */
    private void loadAlbums() {
        startThread(new AlbumLoaderRunnable());
    }

    /**
     * The previous thread is interrupted and joined before the new one starts, so two loaders
     * never publish results at once.
     */
    private void startThread(Runnable runnable) {
        stopThread();
        thread = new Thread(runnable);
        thread.start();
    }

    /**
     * run() stops reading rows at the interrupt, so join() waits only for the row being read.
     * If the caller is itself interrupted, the wait is abandoned after logging.
     */
    private void stopThread() {
        // Nothing to stop before the first load or after the previous one has finished.
        if (thread == null || !thread.isAlive()) {
            return;
        }
        thread.interrupt();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads all external images, newest first, into a private temp list, then publishes it in one
     * step on the UI thread. An interrupted run publishes nothing.
     */
    private class AlbumLoaderRunnable implements Runnable {
        @Override
        public void run() {
            // Background priority keeps the long cursor walk from competing with UI rendering.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            String[] projection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATE_ADDED, MediaStore.Images.Media.DATE_TAKEN,
                    MediaStore.Images.Media.SIZE, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.MIME_TYPE,
                    MediaStore.Images.Media.ORIENTATION};
            String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
            String selection = null;
            String[] selectArgs = null;
            // No selection, so every image row is returned, ordered by DATE_TAKEN descending.
            Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectArgs, orderBy);

            // Reassigned from the cursor on every row before use, so these starting values never
            // reach a PictureDetail.
            String ID = "";
            String BUCKET_ID = "";
            String BUCKET_DISPLAY_NAME = "";
            String DATA = "";
            String DISPLAY_NAME = "";
            String DATE_ADDED = "";
            String MIME_TYPE = "";
            String date = "";
            String datetime = "";
            int SIZE = 0;
            int HEIGHT = 0;
            int WIDTH = 0;
            int ORIENTATION = 0;

            // A null cursor posts 2005 to hide the spinner and leaves albums as it was.
            if (cursor == null) {
                sendMessage(2005);
                return;
            }

            ArrayList<PictureDetail> temp = new ArrayList<>();

            if (cursor != null) {
                // The interrupt is checked before each row, so a stop ends the walk early; the
                // partial temp list is then dropped by the check after the loop.
                while (cursor.moveToNext() && !Thread.currentThread().isInterrupted()) {
                    PictureDetail picture = new PictureDetail();
                    // DATE_TAKEN is milliseconds since the epoch; the same value feeds every date
                    // string below.
                    long timestamp = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN));

                    ID = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media._ID));
                    BUCKET_ID = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID));
                    BUCKET_DISPLAY_NAME = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
                    DATA = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    DISPLAY_NAME = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    DATE_ADDED = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATE_ADDED));
                    SIZE = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.SIZE));
                    HEIGHT = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT));
                    WIDTH = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH));
                    MIME_TYPE = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.MIME_TYPE));
                    ORIENTATION = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media.ORIENTATION));
                    // Fixed patterns in the default locale and time zone: date gives year, month
                    // and day separated by " - ", and datetime adds hour, minute and second in
                    // 24-hour form.
                    date = paserDateToYM(timestamp);
                    datetime = paserTimeToYM(timestamp);
                    picture.setID(ID);
                    picture.setBUCKET_ID(BUCKET_ID);
                    picture.setBUCKET_DISPLAY_NAME(BUCKET_DISPLAY_NAME);
                    picture.setDATA(DATA);
                    picture.setDISPLAY_NAME(DISPLAY_NAME);
                    picture.setDATE_ADDED(DATE_ADDED);
                    picture.setSIZE(SIZE);
                    picture.setHEIGHT(HEIGHT);
                    picture.setWIDTH(WIDTH);
                    picture.setMIME_TYPE(MIME_TYPE);
                    picture.setORIENTATION(ORIENTATION);
                    picture.setDate(date);
                    picture.setDatetime(datetime);
                    picture.setSelect(false);
                    picture.setVideo(false);
                    // The same columns are stored again as strings; on versions before JELLY_BEAN
                    // they are set to null instead.
                    picture.setWidth(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.WIDTH)) : null);
                    picture.setHeight(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.HEIGHT)) : null);

                    // Two-digit day, abbreviated month name, four-digit year and full weekday
                    // name, each formatted in the local time zone.
                    String day = (String) DateFormat.format("dd", timestamp);
                    String month = (String) DateFormat.format("MMM", timestamp);
                    String year = (String) DateFormat.format("yyyy", timestamp);
                    // Holds the characters 'd', 'M' and 'y' in the order the user's locale writes
                    // dates; the label order below is chosen from it.
                    char[] dateOrder = DateFormat.getDateFormatOrder(activity);
                    String dayoftheweek = (String) DateFormat.format("EEEE", timestamp);
                    picture.setStt(dateOrder);

                    picture.setDay(day);
                    picture.setMonth(month);
                    picture.setYear(year);

                    // The year is appended to the day label only when it is not the current year
                    String yearNow = (String) DateFormat.format("yyyy", new Date());
                    String yearSuffix = (!year.equals(yearNow) ? ", " + year : "");
                    String finalMonthYear = "";
                    String finalDay = "";

                    // Day first only when the order begins d then M. Any other order, including
                    // year first, gives month first, for example "MMM dd" or "MMM dd, yyyy".
                    if (String.valueOf(dateOrder[0]).contains("d") && String.valueOf(dateOrder[1]).contains("M"))
                        finalDay = day + " " + month + yearSuffix;
                    else
                        finalDay = month + " " + day + yearSuffix;

                    // Year before month only when y sits directly before M, at positions 0-1 or
                    // 1-2. So y,M,d gives "yyyy MMM", and d,M,y gives "MMM yyyy".
                    if ((String.valueOf(dateOrder[0]).contains("y") && String.valueOf(dateOrder[1]).contains("M")) ||
                            (String.valueOf(dateOrder[1]).contains("y") && String.valueOf(dateOrder[2]).contains("M")))
                        finalMonthYear = year + " " + month;
                    else
                        finalMonthYear = month + " " + year;

                    picture.setDayofweek(dayoftheweek);
                    picture.setDayDisplay(finalDay);
                    picture.setMonthDisplay(finalMonthYear);
                    picture.setYearDisplay(year);

                    temp.add(picture);
                }
                cursor.close();
            }

            // A stopped loader leaves the list to the one that replaced it.
            if (Thread.currentThread().isInterrupted()) return;
            // albums is a reassignable static, so it is recreated if it was nulled.
            if (null == albums) {
                albums = new ArrayList<>();
            }
            Log.e(TAG, "run: " + temp.size());

            // The message and the runnable below both queue on the main thread in this order, so
            // the spinner hides just before the list is swapped in.
            sendMessage(2002);
            // Stores the photo count as a string preference and broadcasts ".USER_ACTION" with
            // brodcastCountPhotos, so receivers registered for that action can refresh the count.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Filled in place on the UI thread that draws it.
                    albums.clear();
                    albums.addAll(temp);
                    // Gives the adapter the same list object it was built over, now holding the
                    // new rows.
                    photoDayAdapter.setAdapterArray(albums);
                    preferenc.putString(Constants.countPhotos, albums.size() + "");
                    Intent intent = new Intent(activity.getPackageName() + ".USER_ACTION");
                    intent.putExtra(Constants.brodcastCountPhotos, true);
                    activity.sendBroadcast(intent);
                }
            });
        }
    }

    /**
     * Codes are handled by the switch in getImageFile, on the UI thread.
     */
    private void sendMessage(int message) {
        if (handler == null) {
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = message;
        msg.sendToTarget();
    }

    /**
     * A new formatter is built on each call, so loader threads share no formatter state.
     */
    private String paserDateToYM(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy - MM - dd");
        return format.format(new Date(timestamp));
    }

    private String paserTimeToYM(long timestamp) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy - MM - dd - HH - mm - ss");
        return format.format(new Date(timestamp));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOpenCamera:
                chooseCameara();
                break;
        }
    }

    /**
     * Opens a camera activity in secure capture mode; no output or result is requested.
     */
    private void chooseCameara() {
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE_SECURE);
        startActivity(cameraIntent);
    }

    // set adapter in grid view
    private void setPhotoAdapter() {
        // Builds a new adapter over the shared albums list, header layout first, then item layout.
        photoDayAdapter = new SimpleArrayAdapter<PictureDetail>(activity, albums, R.layout.view_header, R.layout.item_picture_day);
        // Item size is set before the adapter is attached, so the first cells are laid out at the
        // final width.
        orientationBasedUI(getResources().getConfiguration().orientation);
        gridView.setAdapter(photoDayAdapter);
        // Hidden here, then shown again by getImageFile right after.
        loaderView.setVisibility(View.GONE);

        // Photos open the viewer, with the adapter position and isPrivate false. Videos are not
        // opened here.
        photoDayAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean isVideo, Integer section, Integer position) {
                if (!isVideo) {
                    Intent intent = new Intent(activity, ViewImageActivity.class);
                    intent.putExtra(Constants.position, position);
                    intent.putExtra(Constants.isPrivate, false);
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
     * Both orientations use the same rule: item size is screen width divided by the
     * txtTotalMediaGrid column count, default 3. For example, a 1080 px width with 3 columns gives
     * 360 px, and with 7 columns gives 154 px, since integer division drops the remainder. A
     * stored 0 throws ArithmeticException.
     */
    private void orientationBasedUI(int orientation) {
        final WindowManager windowManager = (WindowManager) activity.getSystemService(Activity.WINDOW_SERVICE);
        final DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int itemSize = 0;
        // Item size is skipped when there is no adapter yet, but the column count is still applied
        // to the grid.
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
     * Re-reads preferences from the broadcast's context and applies only the first flag that is
     * true. Long selection is switched through a static call on SimpleArrayAdapter, so it is not
     * tied to this fragment's adapter.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            preferenc = new Preferenc(context);
            if (intent.getBooleanExtra(Constants.brodcastMediaGridColum, false)) {
                orientationBasedUI(getResources().getConfiguration().orientation);
            } else if (intent.getBooleanExtra(Constants.brodcastCamFab, false)) {
                if (preferenc.getBoolean(Constants.isCameraFab, false))
                    btnOpenCamera.setVisibility(View.VISIBLE);
                else
                    btnOpenCamera.setVisibility(View.GONE);
            } else if (intent.getBooleanExtra(Constants.brodcastFastScrollOn, false)) {
                if (preferenc.getBoolean(Constants.isFastScroller, false))
                    gridView.setVerticalScrollBarEnabled(true);
                else
                    gridView.setVerticalScrollBarEnabled(false);
            } else if (intent.getBooleanExtra(Constants.brodcastLongSelectionOn, false)) {
                if (preferenc.getBoolean(Constants.isLongSelection, false))
                    SimpleArrayAdapter.setLongSelection(true);
                else
                    SimpleArrayAdapter.setLongSelection(false);
            }
        }
    };

    @Override
    public void onDestroy() {
        // Pairs with the registrations in getImageFile and onResume.
        activity.getContentResolver().unregisterContentObserver(observer);
        activity.unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Listens on the same ".USER_ACTION" action that the loader broadcasts with the photo
        // count.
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

    /**
     * Asks the media scanner to index one file path; once MediaStore records it, the observer here
     * can fire and reload the list.
     */
    private static void refreshGallery(Context context, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File imgFile;
        imgFile = new File(imagePath);
        Uri contentUri = Uri.fromFile(imgFile);
        intent.setData(contentUri);
        context.sendBroadcast(intent);
    }

}
