/*
 * Shows the images in the shared list Constants.arrayList in a full-screen swipeable pager,
 * starting at the position passed in the launching intent, and keeps the title and date bar in
 * step with the page on screen. currentPage is the shared cursor: the page-change listener sets
 * it, and the delete, share, edit, move, copy and other actions read the item at that index. A
 * Handler-driven slideshow moves the pager one page per delay and hides the bars while it runs. A
 * private flag from the intent hides the delete, move, copy and rename actions. Rotation lives in
 * public static fields, and the adapter is notified after each change.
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

public class ViewImageActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "ViewImageActivity";

    /**
     * Static, so every instance of this activity shares it; each findViews call points it at the
     * newly inflated pager.
     */
    private static ViewPager mPager;
    /**
     * Page transitions offered in the effect dialog, in the same order as effectNames in
     * slideShowEffectDialog, because the row index picked there is used directly as an index into
     * this list.
     */
    private static final ArrayList<TransformerItem> TRANSFORM_CLASSES;
    private SlidingImage_Adapter slidingImageAdapter;
    /**
     * Index into Constants.arrayList of the page on screen. It is read from the intent in
     * onCreate, kept current by onPageSelected, and lowered when the last item is deleted.
     */
    private int currentPage = 0;
    private ImageView btnDeleteImage, btnShareImage, btnBack, btnRotateImage, btnMoreOption;
    private TextView txtTitle, txtDate;
    private RelativeLayout topBarView;
    private LinearLayout bottomBarView;
    /**
     * Angle in degrees, held in a public static field so it stays the same across pages and
     * instances. The rotate popup changes it in 90 or 180 degree steps and then notifies the
     * adapter.
     */
    public static float rotation = 0;
    /**
     * Toggle for the 180 option: when false the next press sets 180, and when true it sets 360.
     */
    public static boolean isrotation = false;

    static {
        TRANSFORM_CLASSES = new ArrayList<>();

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




    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Fullscreen is requested before super.onCreate and setContentView, so the window is
        // already fullscreen when the layout is first installed.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.viewimage_activity);

        // Defaults to 0 when the extra is missing. It must be a valid index into
        // Constants.arrayList, because loadImage reads that item directly.
        currentPage = getIntent().getIntExtra(Constants.position, 0);
        isPrivate = getIntent().getBooleanExtra(Constants.isPrivate, false);


        // Ads are preloaded only when ConnectivityReceiver reports a connection.
        if (ConnectivityReceiver.isConnected()) {
            MainActivity.adsClass.loadPrioRityBaseAds();
        }

        // findViews must run first, because loadImage writes to the pager and text views it looks
        // up.
        findViews();
        loadImage();

    }

    private void findViews() {
        mPager = findViewById(R.id.pager);
        btnBack = findViewById(R.id.btnBack);
        btnRotateImage = findViewById(R.id.btnRotateImage);
        btnDeleteImage = findViewById(R.id.btnDeleteImage);
        btnShareImage = findViewById(R.id.btnShareImage);
        btnMoreOption = findViewById(R.id.btnMoreOption);

        txtTitle = findViewById(R.id.txtTitle);
        txtDate = findViewById(R.id.txtDate);

        topBarView = findViewById(R.id.topBarView);
        bottomBarView = findViewById(R.id.bottomBarView);

        // Private images cannot be deleted from this screen; the delete button is hidden, not only
        // disabled.
        if (isPrivate) {
            btnDeleteImage.setVisibility(View.GONE);
        }

        // set fonts
        LinearLayout main = findViewById(R.id.main);
        Utils.setMyFontNormal(main, this);
    }

    /**
     * Builds a new adapter over Constants.arrayList on each call, which is how the screen shows a
     * changed list after a delete or on resume. Constants.arrayList must not be empty and
     * currentPage must be in range, since ArrayList.get throws otherwise. The title and date for
     * the start page are set here directly, because this load's listener is not yet attached when
     * setCurrentItem runs.
     */
    public void loadImage() {
        slidingImageAdapter = new SlidingImage_Adapter(this, isPrivate);
        slidingImageAdapter.setArrayList(Constants.arrayList);
        mPager.setAdapter(slidingImageAdapter);
        // Keeps one page on each side of the current one alive.
        mPager.setOffscreenPageLimit(1);

        // The title is only the last part of the item's path, the file name.
        File file = new File(Constants.arrayList.get(currentPage).getDATA());
        txtTitle.setText(file.getName());

        // Joins the item's date parts into the form "day of week, month day, year".
        String details = Constants.arrayList.get(currentPage).getDayofweek() + ", " + Constants.arrayList.get(currentPage).getMonth() + " " + Constants.arrayList.get(currentPage).getDay() + ", " + Constants.arrayList.get(currentPage).getYear();
        txtDate.setText(details);

        mPager.setCurrentItem(currentPage);


        // Each load replaces the listener of the one before it.
        mPager.clearOnPageChangeListeners();
        // Only onPageSelected does any work; the scroll callbacks are left empty.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Same title and date text as loadImage builds, here for the newly selected page.
                File file = new File(Constants.arrayList.get(position).getDATA());
                txtTitle.setText(file.getName());

                String details = Constants.arrayList.get(position).getDayofweek() + ", " + Constants.arrayList.get(position).getMonth() + " " + Constants.arrayList.get(position).getDay() + ", " + Constants.arrayList.get(position).getYear();
                txtDate.setText(details);


                // The slideshow and every action use the position stored here as the current item.
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A tap on any page while the slideshow runs stops it. The callback's arguments are
        // ignored.
        slidingImageAdapter.setItemClickCallback(new SingleCallback<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean isVideo, Integer position, Integer itemPosition) {
                if (isRunningSlideShow) {
                    stopSlideShow();
                }
            }
        });
    }

    /**
     * Creates the transformer at this index of TRANSFORM_CLASSES by reflection, which needs a
     * public no-argument constructor. If creation fails, the stack trace is printed and the
     * previous transformer stays in place. The true argument asks ViewPager to draw its pages in
     * reverse order.
     */
    private void setEffect(final int position) {
        try {
            mPager.setPageTransformer(true, TRANSFORM_CLASSES.get(position).clazz.newInstance());

        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. Delete, share and the actions in the popups all work on
        // currentPage.
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;

            case R.id.btnDeleteImage:
                deleteDialog(currentPage);
                break;

            case R.id.btnShareImage:
                shareImage(Constants.arrayList.get(currentPage).getDATA());
                break;

            case R.id.btnRotateImage:
                rotatePopup();
                break;

            case R.id.btnMoreOption:
                moreOptionPopup();
                break;
        }
    }


    /**
     * Shows both bars again; stopSlideShow calls it when a slideshow ends.
     */
    public void showControl() {
        topBarView.setVisibility(View.VISIBLE);
        bottomBarView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides both bars so the image fills the screen during a slideshow.
     */
    public void hideControl() {
        topBarView.setVisibility(View.GONE);
        bottomBarView.setVisibility(View.GONE);
    }

    /**
     * Runs slideshow steps on the thread that created the activity. stopSlideShow and onDestroy
     * remove every pending message from it.
     */
    Handler handler = new Handler();

    boolean isRunningSlideShow = false;
    boolean isPrivate = false;

    /**
     * Each step posts itself again after delay milliseconds until the last page is reached; the
     * delay comes from preferences and defaults to 1000 ms. For example, with 5 items, a start on
     * index 2 and a delay of 1000: page 3 shows after 1 s and page 4 after 2 s. At 3 s p equals 5,
     * so the show stops on page 4.
     */
    public void startSlideShow() {
        hideControl();
        isRunningSlideShow = true;
        final int delay = preferenc.getInt(Constants.slideShowtime, 1000);
        handler.postDelayed(new Runnable() {

            public void run() {
                Log.e(TAG, "run: " + delay);
                // Relies on onPageSelected having set currentPage during the previous
                // setCurrentItem, so each step moves exactly one page past the one showing.
                int p = currentPage + 1;

                if (p == Constants.arrayList.size()) {
                    stopSlideShow();
                } else {
                    mPager.setCurrentItem(p);
                    handler.postDelayed(this, delay);
                }
            }

        }, delay);
    }

    /**
     * Removing every callback and message on handler cancels the pending step.
     */
    public void stopSlideShow() {
        handler.removeCallbacksAndMessages(null);
        isRunningSlideShow = false;
        showControl();
    }

    /**
     * Opens a focusable popup under the rotate button with three choices. Each choice changes the
     * static rotation, notifies the adapter and dismisses the popup.
     */
    public void rotatePopup() {
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View inflatedView = layoutInflater.inflate(R.layout.rotate_popup_item, null, false);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(inflatedView);
        popupWindow.setBackgroundDrawable(null);

        LinearLayout main = inflatedView.findViewById(R.id.main);
        LinearLayout layRight90 = inflatedView.findViewById(R.id.layRight90);
        LinearLayout layLeft90 = inflatedView.findViewById(R.id.layLeft90);
        LinearLayout layRotate180 = inflatedView.findViewById(R.id.layRotate180);

        // set fonts
        Utils.setMyFontNormal(main, this);

        layRight90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Wraps after a full turn: starting from 0, presses give 90, 180, 270, 360, then 0
                // again.
                if (rotation == 360) {
                    rotation = 0;
                    slidingImageAdapter.notifyDataSetChanged();
                } else {
                    rotation = rotation + 90;
                    slidingImageAdapter.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });

        layLeft90.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the right turn: starting from 0, presses give -90, -180, -270, -360,
                // then 0.
                if (rotation == -360) {
                    rotation = 0;
                    slidingImageAdapter.notifyDataSetChanged();
                } else {
                    rotation = rotation - 90;
                    slidingImageAdapter.notifyDataSetChanged();
                }
                popupWindow.dismiss();
            }
        });

        layRotate180.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Alternates between 180 and 360 on each press, whatever the current angle is.
                if (isrotation) {
                    rotation = 360;
                    isrotation = false;
                } else {
                    rotation = 180;
                    isrotation = true;
                }
                slidingImageAdapter.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(btnRotateImage);
    }

    /**
     * Opens a popup under the more button. Every option dismisses the popup before it acts, and
     * the options that work on one item use Constants.arrayList at currentPage. The set-wallpaper
     * row is hidden in every case, and private images also lose move, copy and rename.
     */
    public void moreOptionPopup() {
        final PopupWindow popupWindow = new PopupWindow(this);
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View inflatedView = layoutInflater.inflate(R.layout.moreoption_popup_item, null, false);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(inflatedView);
        popupWindow.setBackgroundDrawable(null);

        LinearLayout main = inflatedView.findViewById(R.id.main);
        LinearLayout btnDetails = inflatedView.findViewById(R.id.btnDetails);
        LinearLayout btnEdit = inflatedView.findViewById(R.id.btnEdit);
        LinearLayout btnMove = inflatedView.findViewById(R.id.btnMove);
        LinearLayout btnCopy = inflatedView.findViewById(R.id.btnCopy);
        LinearLayout btnRename = inflatedView.findViewById(R.id.btnRename);
        LinearLayout btnOpenWith = inflatedView.findViewById(R.id.btnOpenWith);
        LinearLayout btnSlideShow = inflatedView.findViewById(R.id.btnSlideShow);
        LinearLayout btnSlideShowEffect = inflatedView.findViewById(R.id.btnSlideShowEffect);
        LinearLayout btnSlideShowTimeout = inflatedView.findViewById(R.id.btnSlideShowTimeout);
        LinearLayout btnSetPictureAs = inflatedView.findViewById(R.id.btnSetPictureAs);
        LinearLayout btnSetWallpaper = inflatedView.findViewById(R.id.btnSetWallpaper);

        btnSetWallpaper.setVisibility(View.GONE);

        if (isPrivate) {
            btnMove.setVisibility(View.GONE);
            btnCopy.setVisibility(View.GONE);
            btnRename.setVisibility(View.GONE);
        }

        btnDetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Constants.detailsDialog(currentPage, ViewImageActivity.this, false);
            }
        });

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                editImage(Constants.arrayList.get(currentPage).getDATA());
            }
        });

        btnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Passes the selected item to NewAlbumActivity through the static
                // Constants.copyMoveData, which is replaced by a new one-item list on each press.
                // Copy does the same with IS_COPY set to true.
                Constants.copyMoveData = new ArrayList<>();
                Constants.copyMoveData.add(Constants.arrayList.get(currentPage));

                Intent intent = new Intent(ViewImageActivity.this, NewAlbumActivity.class);
                intent.putExtra("IS_ALBUM", false);
                intent.putExtra("IS_COPY", false);
                intent.putExtra("CURRENT_TAB", -1);
                startActivity(intent);
            }
        });

        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                Constants.copyMoveData = new ArrayList<>();
                Constants.copyMoveData.add(Constants.arrayList.get(currentPage));


                Intent intent = new Intent(ViewImageActivity.this, NewAlbumActivity.class);
                intent.putExtra("IS_ALBUM", false);
                intent.putExtra("IS_COPY", true);
                intent.putExtra("CURRENT_TAB", -1);
                startActivity(intent);
            }
        });

        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                // Passes the whole list rather than a single item.
                renameDialog(Constants.arrayList);
            }
        });


        btnOpenWith.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                openWithImage(Constants.arrayList.get(currentPage).getDATA());
            }
        });

        btnSlideShow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startSlideShow();
            }
        });

        btnSlideShowEffect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                slideShowEffectDialog();
            }
        });

        btnSlideShowTimeout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                slideShowDialog();
            }
        });

        btnSetPictureAs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setAsWallpaper(Constants.arrayList.get(currentPage).getDATA());
            }
        });

        btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                setWallpaper(Constants.arrayList.get(currentPage).getDATA());
            }
        });

        // set fonts
        Utils.setMyFontNormal(main, this);
        popupWindow.showAsDropDown(btnMoreOption);
    }

    /**
     * Shows a confirmation dialog that the back key cannot cancel, so only Cancel or OK closes it.
     */
    public void deleteDialog(final int position) {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(false);
        LinearLayout main = dialog.findViewById(R.id.main);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtOk = dialog.findViewById(R.id.txtOk);

        Utils.setMyFontNormal(main, this);

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(Constants.arrayList.get(position).getDATA());
                // The list and pager change only when deleteFileFromMediaStore reports success. On
                // failure the dialog simply closes.
                if (deleteFileFromMediaStore(file)) {
                    // Removes the first element equal to the item rather than removing by index.
                    Constants.arrayList.remove(Constants.arrayList.get(position));
                    Log.e(TAG, "onClick: " + currentPage);

                    // When the deleted item was the last one, step back by one. With 3 items on
                    // index 2, the size drops to 2, so currentPage becomes 1. Deleting the only
                    // item leaves currentPage at -1, and the screen closes instead of reloading.
                    if (currentPage == Constants.arrayList.size()) {
                        currentPage--;
                    }
                    if (currentPage < 0) {
                        onBackPressed();
                    } else {
                        loadImage();
                    }
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Lists the effect names. Tapping a row applies the transformer at the same index in
     * TRANSFORM_CLASSES and closes the dialog.
     */
    private void slideShowEffectDialog() {
        // Holds 18 names in the same order as TRANSFORM_CLASSES. A new effect has to go into both
        // at the same index.
        final String effectNames[] = {"Default", "Accordion", "BackgroundToForeground", "CubeIn", "CubeOut", "DepthPage", "FlipHorizontal", "FlipVertical", "ForegroundToBackground", "RotateDown", "RotateUp", "ScaleInOut", "Stack", "Tablet", "ZoomIn", "ZoomOutSlide", "ZoomOut", "Drawer"};

        AlertDialog.Builder builder = new AlertDialog.Builder(ViewImageActivity.this, R.style.ThemeWithCorners);
        final View listViewLayout = getLayoutInflater().inflate(R.layout.effect_dialog_listview, null);
        builder.setView(listViewLayout);

        LinearLayout main = listViewLayout.findViewById(R.id.main);
        ListView listView = listViewLayout.findViewById(R.id.listView1);
        Utils.setMyFontNormal(main, this);

        listView.setAdapter(new ArrayAdapter<String>(getApplicationContext(), android.R.layout.simple_list_item_1, effectNames) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Styles every row, new or recycled, with the app font, the text colour and a size
                // of 14 sp.
                View view = super.getView(position, convertView, parent);
                TextView tv = view.findViewById(android.R.id.text1);
                tv.setTypeface(Utils.setNormalFont(getApplicationContext()));
                tv.setTextColor(getResources().getColor(R.color.textcolor));
                tv.setTextSize(14);
                return view;
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                setEffect(position);
                // effectDialog is assigned at the end of this method, before any row can be tapped, so it
                // is set by the time this runs.
                effectDialog.dismiss();

            }
        });
        effectDialog = builder.show();
    }

    /**
     * loadImage has already run in onCreate, so this rebuild also happens on the first resume. It
     * rebuilds the pager from Constants.arrayList, so any change made to the list while another
     * screen was in front is shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (slidingImageAdapter != null) {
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
