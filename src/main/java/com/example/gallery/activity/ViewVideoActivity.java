/*
 * Shows a full-screen, swipeable pager over the shared media list Constants.arrayList. It opens at
 * the index passed in the intent, with a title (file name) and a date line that follow the
 * selected page. loadImage builds the adapter, fills the header and installs the page-change and
 * item-tap listeners; it runs from onCreate, from onResume once an adapter exists, and after each
 * successful delete. The rotate popup changes the static rotation values and then refreshes the
 * adapter. A Handler drives an optional slideshow that moves one page per interval and stops at
 * the last item, and the more-options popup hands the current item to details, copy, move, rename,
 * open-with and image actions.
 */
package com.example.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.example.gallery.R;
import com.example.gallery.adapter.SlidingImage_Adapter;
import com.example.gallery.callback.SingleCallback;
import com.example.gallery.network.ConnectivityReceiver;
import com.example.gallery.slide.AccordionTransformer;
import com.example.gallery.slide.BackgroundToForegroundTransformer;
import com.example.gallery.slide.CubeInTransformer;
import com.example.gallery.slide.CubeOutTransformer;
import com.example.gallery.slide.DefaultTransformer;
import com.example.gallery.slide.DepthPageTransformer;
import com.example.gallery.slide.DrawerTransformer;
import com.example.gallery.slide.FlipHorizontalTransformer;
import com.example.gallery.slide.FlipVerticalTransformer;
import com.example.gallery.slide.ForegroundToBackgroundTransformer;
import com.example.gallery.slide.RotateDownTransformer;
import com.example.gallery.slide.RotateUpTransformer;
import com.example.gallery.slide.ScaleInOutTransformer;
import com.example.gallery.slide.StackTransformer;
import com.example.gallery.slide.TabletTransformer;
import com.example.gallery.slide.ZoomInTransformer;
import com.example.gallery.slide.ZoomOutSlideTransformer;
import com.example.gallery.slide.ZoomOutTransformer;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Utils;

import java.io.File;
import java.util.ArrayList;

/**
 * Listeners, popups and dialogs all read currentPage, so it must stay the index in
 * Constants.arrayList of the page on screen.
 */
public class ViewVideoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * These are public static, so they are shared by every instance of the screen and hold
     * whatever the most recent findViews assigned.
     */
    public static ViewPager mPager;
    /**
     * Angle in degrees set by the rotate popup. Right turns step up by 90 until 360 and then reset
     * to 0; left turns step down by 90 until -360 and then reset to 0. Being static, it keeps its
     * value from one opening of this screen to the next.
     */
    public static float rotation;
    public static VideoView videoView;
    /**
     * Toggle for the 180 option: while false, that option sets rotation to 180 and the flag to
     * true; while true, it sets rotation to 360 and clears the flag.
     */
    public static boolean isrotation;
    private static final String TAG = "ViewImageActivity";
    /**
     * Eighteen page transitions in the same order as the effectsName labels in
     * slideShowEffectDialog, so a tapped row index selects the entry at the same index here.
     */
    private static final ArrayList<TransformerItem> TRANSFORM_CLASSES = new ArrayList<>();

    static {
        TRANSFORM_CLASSES.add(new TransformerItem(DefaultTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(AccordionTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(BackgroundToForegroundTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(CubeInTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(CubeOutTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(DepthPageTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(FlipHorizontalTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(FlipVerticalTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ForegroundToBackgroundTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(RotateDownTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(RotateUpTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ScaleInOutTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(StackTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(TabletTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomInTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomOutSlideTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(ZoomOutTransformer.class));
        TRANSFORM_CLASSES.add(new TransformerItem(DrawerTransformer.class));

    }

    private TextView txtTitle, txtDate;
    private ImageView btnMoreOption;
    private ImageView btnBack, btnRotateImage, btnDeleteImage, btnShareImage;
    private ImageView imgViewImage;
    private RelativeLayout topBarView;
    private LinearLayout bottomBarView;
    private SlidingImage_Adapter slidingImageAdapter;
    /**
     * Starts from the intent extra and is then changed by onPageSelected and by deleteDialog; the
     * slideshow advances it through the pager's page-change callback.
     */
    private int currentPage = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the window is
        // laid out without the status bar from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.videoviewactivity);
        findViews();

        // Ads are requested only while ConnectivityReceiver reports a connection.
        if (ConnectivityReceiver.isConnected()) {
            MainActivity.adsClass.loadPrioRityBaseAds();
        }

        // Missing extras fall back to index 0 and a non-private list. The index must be valid for
        // Constants.arrayList, because loadImage reads that entry straight away.
        currentPage = getIntent().getIntExtra(Constants.position, 0);
        isPrivate = getIntent().getBooleanExtra(Constants.isPrivate, false);
        loadImage();

    }

    private void findViews() {

        // Must run before loadImage, which uses mPager, txtTitle and txtDate.
        mPager = (ViewPager) findViewById(R.id.pager);
        btnBack = (ImageView) findViewById(R.id.btnBack);
        btnRotateImage = (ImageView) findViewById(R.id.btnRotateImage);
        btnDeleteImage = (ImageView) findViewById(R.id.btnDeleteImage);
        btnShareImage = (ImageView) findViewById(R.id.btnShareImage);
        btnMoreOption = (ImageView) findViewById(R.id.btnMoreOption);
        videoView = (VideoView) findViewById(R.id.viewview);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtDate = (TextView) findViewById(R.id.txtDate);
        topBarView = findViewById(R.id.topBarView);
        bottomBarView = findViewById(R.id.bottomBarView);

        LinearLayout llmain = (LinearLayout) findViewById(R.id.main);
        // Applies the app's normal font to the views under the root layout.
        Utils.setMyFontNormal(llmain, ViewVideoActivity.this);

    }

    public void loadImage() {

        // A new adapter is built on every call, so each reload shows the list as it stands now;
        // isPrivate is handed to it unchanged.
        slidingImageAdapter = new SlidingImage_Adapter(ViewVideoActivity.this, isPrivate);
        slidingImageAdapter.setArrayList(Constants.arrayList);
        mPager.setAdapter(slidingImageAdapter);
        // Keeps two pages on each side of the current one alive, so neighbours are already laid
        // out when swiping or when the slideshow steps forward.
        mPager.setOffscreenPageLimit(2);
        File f = new File(Constants.arrayList.get(currentPage).getDATA());
        // Header date is joined as day of week, comma, month, space, day, comma, year, using the
        // item's own fields.
        String date = Constants.arrayList.get(currentPage).getDayofweek() + ", " + Constants.arrayList.get(currentPage).getMonth() + " " + Constants.arrayList.get(currentPage).getDay() + ", " + Constants.arrayList.get(currentPage).getYear();
        txtTitle.setText(f.getName());
        txtDate.setText(date);
        // The jump to the requested page happens before the listener below is attached, so it is
        // not reported to onPageSelected; the header was filled directly above instead.
        mPager.setCurrentItem(currentPage);

        /*--- ViewPager Listeners ---*/
        // Each load replaces the listener of the one before it.
        mPager.clearOnPageChangeListeners();
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                File f = new File(Constants.arrayList.get(position).getDATA());
                txtTitle.setText(f.getName());
                String date = Constants.arrayList.get(position).getDayofweek() + ", " + Constants.arrayList.get(position).getMonth() + " " + Constants.arrayList.get(position).getDay() + ", " + Constants.arrayList.get(position).getYear();
                txtDate.setText(date);
                currentPage = position;
            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The adapter reports each tap with a video flag and the tapped index. During a slideshow,
        // any tap stops the show. Otherwise a tap on a video opens the file at itemPosition, and a
        // tap on any other item does nothing here.
        slidingImageAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean isVideo, Integer position, Integer itemPosition) {
                if (isVideo) {
                    if (isRunningSlideShow) {
                        stopSlideShow();
                    } else {
                        openVideo(Constants.arrayList.get(itemPosition).getDATA());
                    }
                } else {
                    if (isRunningSlideShow) {
                        stopSlideShow();
                    }
                }
            }
        });

    }

    /**
     * position is a row index from the effect dialog and must be below TRANSFORM_CLASSES.size(). Each
     * transformer needs a public no-argument constructor for newInstance. If instantiation fails,
     * the trace is printed and the pager keeps its current transformer.
     */
    private void setEffect(int position) {
        try {
            // The true argument selects reverse drawing order for the pages, as
            // ViewPager.setPageTransformer defines that flag.
            mPager.setPageTransformer(true, TRANSFORM_CLASSES.get(position).clazz.newInstance());
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. Delete and share use currentPage, so they act on the page
        // selected last.
        switch (v.getId()) {

            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnDeleteImage:
                deleteDialog(currentPage);
                break;
            case R.id.btnRotateImage:
                rotatePopup();
                break;
            case R.id.btnMoreOption:
                moreOptionPopup();
                break;
            case R.id.btnShareImage:
                // Hands the display name and file path of the current item to shareVideo.
                shareVideo(Constants.arrayList.get(currentPage).getDISPLAY_NAME(), Constants.arrayList.get(currentPage).getDATA());
                break;
        }
    }

    /**
     * Read from the intent in onCreate and handed to each new adapter in loadImage.
     */
    boolean isPrivate = false;

    /**
     * Created during construction on the main thread, so posted slideshow steps run there and may
     * touch the pager.
     */
    Handler handler = new Handler();
    /**
     * True from startSlideShow until stopSlideShow; item taps check it to decide whether to stop
     * the show.
     */
    boolean isRunningSlideShow = false;

    public void showControl() {
        topBarView.setVisibility(View.VISIBLE);
        bottomBarView.setVisibility(View.VISIBLE);
    }

    public void hideControl() {
        topBarView.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
    }

    /**
     * The interval is read from preferenc under Constants.slideShowtime, with 1000 as the default,
     * and is passed to postDelayed in milliseconds. The first step waits one full interval. Each
     * step moves forward one page and reposts itself; the pager's onPageSelected then updates
     * currentPage, so the next step starts from the new page.
     */
    public void startSlideShow() {
        hideControl();
        isRunningSlideShow = true;
        final int time = preferenc.getInt(Constants.slideShowtime, 1000);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with 5 items and currentPage 3, this step computes 4, shows it and
                // reposts. The next step computes 5, which equals the size, so the show stops
                // instead of going past the last item.
                int position = currentPage + 1;
                if (position==Constants.arrayList.size()){
                    stopSlideShow();
                }else {
                    mPager.setCurrentItem(position);
                    handler.postDelayed(this, time);
                }
            }
        }, time);
    }

    public void stopSlideShow() {
        // Passing null removes every pending callback and message on this handler, so no step that
        // is already queued can advance the pager afterwards. The top and bottom bars then come
        // back.
        handler.removeCallbacksAndMessages(null);
        isRunningSlideShow = false;
        showControl();
    }

    //------------------ Popup Rotate ----------------------------------
    public void rotatePopup() {

        // The popup is anchored below the rotate button. Each of its three options changes the
        // static rotation, calls notifyDataSetChanged on the adapter and closes the popup.
        final PopupWindow popUp = new PopupWindow(this);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.rotate_popup_item, null);
        popUp.setFocusable(true);
        popUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setContentView(layout);
        popUp.setBackgroundDrawable(null);

        LinearLayout layMain = (LinearLayout) layout.findViewById(R.id.main);
        LinearLayout layRight90 = (LinearLayout) layout.findViewById(R.id.layRight90);
        LinearLayout layLeft90 = (LinearLayout) layout.findViewById(R.id.layLeft90);
        LinearLayout layRotate180 = (LinearLayout) layout.findViewById(R.id.layRotate180);

        Utils.setMyFontNormal(layMain, ViewVideoActivity.this);

        layRight90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Right turn sequence: 0, 90, 180, 270, 360; the next tap resets to 0 instead of
                // reaching 450. Starting from a left-turned value such as -90, a tap gives 0.
                if (rotation == 360) {
                    rotation = 0;
                    slidingImageAdapter.notifyDataSetChanged();
                } else {
                    rotation += 90;
                    slidingImageAdapter.notifyDataSetChanged();
                }
                popUp.dismiss();
            }
        });

        layLeft90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left turn mirrors it: 0, -90, -180, -270, -360, then back to 0. Starting from
                // 90, a tap gives 0.
                if (rotation == -360) {
                    rotation = 0;
                    slidingImageAdapter.notifyDataSetChanged();
                } else {
                    rotation -= 90;
                    slidingImageAdapter.notifyDataSetChanged();
                }
                popUp.dismiss();
            }
        });

        layRotate180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The 180 option alternates between 180 and 360 on each tap and overwrites any
                // angle reached by the left or right turns.
                if (isrotation) {
                    rotation = 360;
                    isrotation = false;
                } else {
                    rotation = 180;
                    isrotation = true;
                }

                slidingImageAdapter.notifyDataSetChanged();
                popUp.dismiss();

            }
        });

        popUp.showAsDropDown(btnRotateImage);
    }


    //----------------------- more option popup -------------------------------
    public void moreOptionPopup() {

        // For a video item, the edit, slideshow, timeout, picture, wallpaper and effect rows are
        // hidden, leaving details, move, copy, rename and open-with. Hidden rows keep their click
        // handlers but cannot be tapped while gone.
        final PopupWindow popUp = new PopupWindow(this);
        LayoutInflater layoutInflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
        View layout = layoutInflater.inflate(R.layout.moreoption_popup_item, null);
        popUp.setFocusable(true);
        popUp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setContentView(layout);
        popUp.setBackgroundDrawable(null);

        LinearLayout layMain = (LinearLayout) layout.findViewById(R.id.main);
        LinearLayout btnDetails = (LinearLayout) layout.findViewById(R.id.btnDetails);
        LinearLayout btnEdit = (LinearLayout) layout.findViewById(R.id.btnEdit);
        LinearLayout btnMove = (LinearLayout) layout.findViewById(R.id.btnMove);
        LinearLayout btnCopy = (LinearLayout) layout.findViewById(R.id.btnCopy);
        LinearLayout btnRename = (LinearLayout) layout.findViewById(R.id.btnRename);
        LinearLayout btnOpenWith = (LinearLayout) layout.findViewById(R.id.btnOpenWith);
        LinearLayout btnSlideShow = (LinearLayout) layout.findViewById(R.id.btnSlideShow);
        LinearLayout btnSlideShowEffect = (LinearLayout) layout.findViewById(R.id.btnSlideShowEffect);
        LinearLayout btnSlideShowTimeout = (LinearLayout) layout.findViewById(R.id.btnSlideShowTimeout);
        LinearLayout btnSetPictureAs = (LinearLayout) layout.findViewById(R.id.btnSetPictureAs);
        LinearLayout btnSetWallpaper = (LinearLayout) layout.findViewById(R.id.btnSetWallpaper);

        if (Constants.arrayList.get(currentPage).isVideo()) {
            btnEdit.setVisibility(View.GONE);
            btnSlideShow.setVisibility(View.GONE);
            btnSlideShowTimeout.setVisibility(View.GONE);
            btnSetPictureAs.setVisibility(View.GONE);
            btnSetWallpaper.setVisibility(View.GONE);
            btnSlideShowEffect.setVisibility(View.GONE);
        }

        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                Constants.detailsDialog(currentPage, ViewVideoActivity.this, false);
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                editImage(Constants.arrayList.get(currentPage).getDATA());
            }
        });

        btnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                // The current item is placed alone in the static Constants.copyMoveData, then
                // NewAlbumActivity starts with IS_ALBUM false, IS_COPY false and CURRENT_TAB -1.
                // The copy handler below repeats these steps with IS_COPY true.
                Constants.copyMoveData = new ArrayList<>();
                Constants.copyMoveData.add(Constants.arrayList.get(currentPage));
                Intent intent = new Intent(ViewVideoActivity.this, NewAlbumActivity.class);
                intent.putExtra("IS_ALBUM", false);
                intent.putExtra("IS_COPY", false);
                intent.putExtra("CURRENT_TAB", -1);
                startActivity(intent);
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                Constants.copyMoveData = new ArrayList<>();
                Constants.copyMoveData.add(Constants.arrayList.get(currentPage));
                Intent intent = new Intent(ViewVideoActivity.this, NewAlbumActivity.class);
                intent.putExtra("IS_ALBUM", false);
                intent.putExtra("IS_COPY", true);
                intent.putExtra("CURRENT_TAB", -1);
                startActivity(intent);

            }
        });

        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                renameDialog(Constants.arrayList);
            }
        });

        btnOpenWith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                openWithVideo(Constants.arrayList.get(currentPage).getDATA());
            }
        });

        btnSlideShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                startSlideShow();
            }
        });

        btnSlideShowEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                slideShowEffectDialog();
            }
        });

        btnSlideShowTimeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                slideShowDialog();
            }
        });

        btnSetPictureAs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                setAsWallpaper(Constants.arrayList.get(currentPage).getDATA());
            }
        });

        btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUp.dismiss();
                setWallpaper(Constants.arrayList.get(currentPage).getDATA());
            }
        });

        // The font is applied once every row's visibility is settled, just before the popup is
        // shown below the more-options button.
        Utils.setMyFontNormal(layMain, ViewVideoActivity.this);

        popUp.showAsDropDown(btnMoreOption);
    }


    //----------------------Delete Dialog-------------------------
    public void deleteDialog(final int position) {
        // Not cancelable, so it closes only through Cancel or OK. On OK the file is removed
        // through deleteFileFromMediaStore and, only if that reports success, from the shared list
        // as well; the dialog is dismissed in either case.
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCornersBlackExitApp);

        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(false);

        LinearLayout llmain = (LinearLayout) dialog.findViewById(R.id.main);

        TextView btnCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView btnOk = (TextView) dialog.findViewById(R.id.txtOk);

        Utils.setMyFontNormal(llmain, this);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File f = new File(Constants.arrayList.get(position).getDATA());
                if (deleteFileFromMediaStore(f)) {
                    // Removes by element rather than by index, so the first entry equal to this
                    // item leaves the list.
                    Constants.arrayList.remove(Constants.arrayList.get(position));
                    Log.e(TAG, "onClick: " + currentPage);
                    // Deleting the last item leaves the index equal to the new size, so it steps
                    // back one. Example: 3 items with currentPage 2 leave size 2, so currentPage
                    // becomes 1. A single item with currentPage 0 leaves size 0, which gives -1.
                    if (currentPage == Constants.arrayList.size()) {
                        currentPage -= 1;
                    }
                    // With the only video deleted nothing is left to show, so the screen closes.
                    if (currentPage < 0) {
                        onBackPressed();
                    } else {
                        // Rebuilding the adapter drops the deleted item from the pager and
                        // refreshes the header for the adjusted currentPage.
                        loadImage();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void slideShowEffectDialog() {

        // Eighteen labels, one for each TRANSFORM_CLASSES entry and in the same order, because the
        // tapped row index is passed to setEffect unchanged.
        String effectsName[] = {"Default", "Accordion", "BackgroundToForeground", "CubeIn", "CubeOut", "DepthPage",
                "FlipHorizontal", "FlipVertical", "ForegroundToBackground", "RotateDown",
                "RotateUp", "ScaleInOut", "Stack", "Tablet", "ZoomIn", "ZoomOutSlide", "ZoomOut",
                "Drawer"};

        AlertDialog.Builder builder = new AlertDialog.Builder(ViewVideoActivity.this, R.style.ThemeWithCorners);
        View listViewLayout = getLayoutInflater().inflate(R.layout.effect_dialog_listview, null);
        builder.setView(listViewLayout);
        LinearLayout llMain = (LinearLayout) listViewLayout.findViewById(R.id.main);
        ListView lv = (ListView) listViewLayout.findViewById(R.id.listView1);
        Utils.setMyFontNormal(llMain, ViewVideoActivity.this);
        // Rows use the platform's simple list item, restyled in getView with the app font, the
        // textcolor resource and a 14sp text size.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_list_item_1, effectsName) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);

                TextView tv = (TextView) view.findViewById(android.R.id.text1);
                tv.setTypeface(Utils.setNormalFont(getApplicationContext()));
                tv.setTextColor(getResources().getColor(R.color.textcolor));
                tv.setTextSize(14);
                return view;
            }
        };
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setEffect(position);
                // effectDialog is assigned by builder.show() below, before any row can be tapped.
                effectDialog.dismiss();
            }
        });
        effectDialog = builder.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (slidingImageAdapter!=null){
            loadImage();
        }
    }

    @Override
    protected void onDestroy() {
        // A running slideshow ends with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
