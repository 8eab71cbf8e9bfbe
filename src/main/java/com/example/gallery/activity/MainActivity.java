/*
 * Hosts the gallery's main screen: a three-page ViewPager (photos at index 0, videos at 1, albums
 * at 2) with a navigation drawer, a search box and a toolbar that switches between a sorting popup
 * and a selection-mode popup. Fragments and helpers talk to it through broadcasts with the action
 * package name plus ".USER_ACTION"; the receiver reads counts and the isLongSelection flag from
 * preferences, so senders must write those values before broadcasting. Toolbar actions reach into
 * the fragments' static adapters and data lists and pass selections on through static fields on
 * Constants. The receiver is registered in onResume and unregistered in onDestroy.
 */
package com.example.gallery.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.gallery.R;
import com.example.gallery.adapter.AlbumAdapter;
import com.example.gallery.applock.AppLockEmailActivity;
import com.example.gallery.fragment.AlbumFragment;
import com.example.gallery.fragment.PhotoFragment;
import com.example.gallery.fragment.VideoFragment;
import com.example.gallery.model.PictureDetail;
import com.example.gallery.network.AdsClass;
import com.example.gallery.network.ConnectivityReceiver;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.CustomTypefaceSpan;
import com.example.gallery.utils.Utils;

import java.util.ArrayList;

/**
 * Serves as both the drawer's item listener and the click listener for the toolbar buttons,
 * dispatching each case by view or item id.
 */
public class MainActivity extends BaseActivity implements
        NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    private NavigationView navigationView;
    private ImageView btnOpenDrawer;
    private ImageView btnLock;
    private ImageView btnSelectAll;
    private ImageView btnMoreOption;
    private TabLayout galleryTab;
    private ViewPager galleryViewPager;
    private LinearLayout main;
    private DrawerLayout drawer;
    private SearchView etSearchView;
    private TextView txtTotalPhotos;
    private TextView txtTotalVideo;
    private TextView txtTotalAlbum;
    private TextView txtTitle;
    /**
     * True while selection mode is on, as last reported by the receiver; it chooses which popup
     * btnMoreOption opens and whether search and lock are shown when the page changes.
     */
    private boolean isShowOtherMenu;
    /**
     * Public and static, so other classes can reach the ad helper created in onCreate without
     * holding this activity.
     */
    public static AdsClass adsClass;
    private static final String TAG = "MainActivity";
    /**
     * Drawer header inflated in code in onCreate rather than taken from the layout.
     */
    private View headerView;
    private TextView drawerBanner;

    // Broad cast for get detail and show when notify.
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        // Tests the extras in a fixed order and acts only on the first flag that is true, so an
        // intent carrying several flags updates just one thing; the counts shown are read from
        // preferences at that moment, not from the intent.
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count fields hold strings, so they are shown as stored, with no formatting here.
            if (intent.getBooleanExtra(Constants.brodcastCountPhotos, false)) {
                //Set count of photo.
                txtTotalPhotos.setText(preferenc.getString(Constants.countPhotos));
            } else if (intent.getBooleanExtra(Constants.brodcastCountVideo, false)) {
                //Set count of video.
                txtTotalVideo.setText(preferenc.getString(Constants.countVideo));
            } else if (intent.getBooleanExtra(Constants.brodcastCountAlbum, false)) {
                //Set count of album.
                txtTotalAlbum.setText(preferenc.getString(Constants.countAlbum));
            } else if (intent.getBooleanExtra(Constants.brodcastLongSelectionOn, false)) {
                // Select all view show and search view gone..
                if (preferenc.getBoolean(Constants.isLongSelection, false)) {
                    // Entering selection mode: select-all appears and search is hidden, since the
                    // toolbar now carries selection actions.
                    btnSelectAll.setVisibility(View.VISIBLE);
                    etSearchView.setVisibility(View.GONE);
                    isShowOtherMenu = true;
                    // The lock action is offered only for photos and videos, so it stays hidden on
                    // the album tab at index 2.
                    if (galleryViewPager.getCurrentItem() == 2) {
                        btnLock.setVisibility(View.GONE);
                    } else {
                        btnLock.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Select all view gone and search view show..
                    btnLock.setVisibility(View.GONE);
                    // Leaving selection mode hides both selection buttons; search then comes back
                    // everywhere except the album tab, which matches the rule in onPageSelected.
                    btnSelectAll.setVisibility(View.GONE);
                    // Cleared here so the next btnMoreOption click opens the sorting popup again.
                    isShowOtherMenu = false;
                    if (galleryViewPager.getCurrentItem() == 2) {
                        etSearchView.setVisibility(View.GONE);
                    } else {
                        etSearchView.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    };

    /**
     * The fullscreen flag is set before super.onCreate and setContentView, so the window is laid
     * out without the status bar from the first frame.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        //Hide status bar
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // BaseActivity's onCreate runs before preferenc is used below, so any setup it does comes
        // first.
        super.onCreate(savedInstanceState);

        // Every findViewById below depends on this layout being the content view, so it must stay
        // ahead of them.
        setContentView(R.layout.navigationview);
        // Created on every launch; the full-screen ads are loaded only when ConnectivityReceiver
        // reports a connection.
        adsClass = new AdsClass(MainActivity.this);
        // Load advertise when have internet connection.
        if (ConnectivityReceiver.isConnected()) {
            new getAdsManageData().execute();
            adsClass.loadFBFullScreenAds();
            adsClass.loadGoogleFullscreenAds();
        }
        // Set facebook as default advertise.
        preferenc.putString(Constants.adsType, Constants.facebook);

        // Set facebook, admob priority
        if (preferenc.getInt(Constants.oneTime, 0) == 0) {
            // Writing 1 to oneTime makes the two priority values below get stored only on the
            // first launch, or while oneTime still reads as 0.
            preferenc.putInt(Constants.oneTime, 1);
            preferenc.putInt(Constants.Priority, 3);
            preferenc.putInt(Constants.NativePriority, 1);
        }

        // Set private vault status.
        if (preferenc.getBoolean("vaultActive", false)) {
            // Mirrors vaultActive into an int each launch; onNavigationItemSelected reads
            // isVaultLockStatus to choose between setting up a lock and changing the password.
            preferenc.putInt("isVaultLockStatus", 1);
        } else {
            preferenc.putInt("isVaultLockStatus", 0);
        }

        // Store default sorting and grid values on first launch.
        if (preferenc.getString("firstTimeDefaultValue").equals("")) {
            // Writing the marker makes later launches skip this block, so choices saved by
            // sortingPopup survive restarts. The media defaults (date, descending) use the same
            // strings sortingPopup compares against, while the album defaults are stored
            // separately under sortBy NAME and sortOrder ASC. The grid values give 3 columns for
            // media and 1 for albums.
            preferenc.putString("firstTimeDefaultValue", "defaultValue");
            preferenc.putString("prefSortingType1", "sortDate");
            preferenc.putString("prefSortingType2", "sortdscending");
            preferenc.putString(Constants.sortBy, "NAME");
            preferenc.putString(Constants.sortOrder, "ASC");
            preferenc.putInt("txtTotalMediaGrid", 3);
            preferenc.putInt("txtTotalAlbumGrid", 1);
        }

        // Views are looked up once and kept in fields so the receiver and the listeners can change
        // them later.
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        btnOpenDrawer = (ImageView) findViewById(R.id.btnOpenDrawer);
        btnLock = (ImageView) findViewById(R.id.btnLock);
        btnSelectAll = (ImageView) findViewById(R.id.btnSelectAll);
        btnMoreOption = (ImageView) findViewById(R.id.btnMoreOption);
        galleryTab = (TabLayout) findViewById(R.id.galleryTab);
        galleryViewPager = (ViewPager) findViewById(R.id.galleryViewPager);
        main = (LinearLayout) findViewById(R.id.main);
        etSearchView = (SearchView) findViewById(R.id.searchView1);
        txtTotalPhotos = (TextView) findViewById(R.id.txtTotalPhotos);
        txtTotalVideo = (TextView) findViewById(R.id.txtTotalVideo);
        txtTotalAlbum = (TextView) findViewById(R.id.txtTotalAlbum);
        txtTitle = (TextView) findViewById(R.id.txtTitle);

        // Set drawable as per requirement of search view.
        // These ids belong to the support SearchView's own layout. Each lookup depends on that
        // layout containing the view.
        EditText et = this.etSearchView.findViewById(R.id.search_src_text);
        // Hint and typed text are both made white; the later color and drawable calls restyle the
        // SearchView's own child views.
        et.setHintTextColor(getResources().getColor(R.color.white));
        et.setTextColor(getResources().getColor(R.color.white));
        ImageView searchIcon = this.etSearchView.findViewById(R.id.search_button);
        searchIcon.setImageDrawable(ContextCompat.getDrawable(MainActivity.this, R.drawable.ic_search));

        ImageView closeIcon = this.etSearchView.findViewById(R.id.search_close_btn);
        closeIcon.setColorFilter(getResources().getColor(R.color.white));

        ImageView magIcon = this.etSearchView.findViewById(R.id.search_mag_icon);
        // Zero-by-zero layout params collapse the magnifier icon inside the expanded field, so
        // only the toolbar search icon stays visible.
        magIcon.setLayoutParams(new LinearLayout.LayoutParams(0, 0));

        drawer = findViewById(R.id.drawer_layout);
        // No toolbar is passed, so the toggle only links drawer state; btnOpenDrawer is what opens
        // the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);

        // syncState brings the toggle's indicator in line with whether the drawer is open when the
        // activity is created.
        toggle.syncState();

        headerView = navigationView.inflateHeaderView(R.layout.nav_header_main);
        drawerBanner = headerView.findViewById(R.id.drawerBanner);
        // An empty listener still makes the banner clickable, so taps on it are consumed and do
        // nothing.
        drawerBanner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The custom font is applied to the menu titles before the listener is attached; only the
        // top-level items of the menu are walked.
        applyFontToMenuItem(navigationView.getMenu());
        navigationView.setNavigationItemSelectedListener(this);

        btnOpenDrawer.setOnClickListener(this);

        // The pager takes the support FragmentManager so pages are saved and restored with the
        // activity.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        galleryViewPager.setAdapter(adapter);
        galleryTab.setupWithViewPager(galleryViewPager);
        // With three pages, a limit of 3 keeps every page alive while any one is shown, so
        // switching tabs does not rebuild the other fragments.
        galleryViewPager.setOffscreenPageLimit(3);
        galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position is logged, but the checks below read getCurrentItem, which already
                // equals the new position when this runs.
                Log.e(TAG, "onPageSelected: " + position);
                // Search is hidden on the album tab because the query handlers filter only the
                // photo and video adapters, and in selection mode, whose lock button shows on the
                // photo and video tabs.
                if (galleryViewPager.getCurrentItem() == 2 || isShowOtherMenu) {
                    // For example, entering selection mode on photos and then swiping to videos
                    // keeps search hidden because isShowOtherMenu is still true.
                    etSearchView.setVisibility(View.GONE);
                } else {
                    etSearchView.setVisibility(View.VISIBLE);
                }
                // Outside selection mode the lock is left as the receiver set it, which is hidden.
                if (isShowOtherMenu) {
                    btnLock.setVisibility(galleryViewPager.getCurrentItem() == 2 ? View.GONE : View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Expanding the search swaps the title for the rounded search background; onClose below
        // undoes both.
        etSearchView.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e(TAG, "onClick: ");
                txtTitle.setVisibility(View.GONE);
                etSearchView.setBackgroundDrawable(getResources().
                        getDrawable(R.drawable.search_rounded_bg));
            }
        });

        // Returning false keeps SearchView's default close behaviour of clearing and collapsing
        // the field.
        etSearchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                txtTitle.setVisibility(View.VISIBLE);
                etSearchView.setBackgroundDrawable(null);
                return false;
            }
        });

        // Both callbacks route the query to the adapter of the visible tab; on the album tab a
        // query has no effect.
        etSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Filtering goes through the fragments' static adapters, which must be set by the
                // time the user types.
                if (galleryViewPager.getCurrentItem() == 0) {
                    PhotoFragment.photoDayAdapter.getFilter().filter(query);
                } else if (galleryViewPager.getCurrentItem() == 1) {
                    VideoFragment.photoDayAdapter.getFilter().filter(query);
                } else if (galleryViewPager.getCurrentItem() == 2) {

                }
                // Focus is dropped after submit so the field stops taking input until tapped
                // again.
                etSearchView.clearFocus();
                // False leaves the submit to SearchView's default handling after the filter has
                // been applied.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every change, so submit only repeats the filter for the final
                // text.
                if (galleryViewPager.getCurrentItem() == 0) {
                    PhotoFragment.photoDayAdapter.getFilter().filter(newText);
                } else if (galleryViewPager.getCurrentItem() == 1) {
                    VideoFragment.photoDayAdapter.getFilter().filter(newText);
                } else if (galleryViewPager.getCurrentItem() == 2) {

                }

                return false;
            }
        });
        // The normal font is applied across the whole drawer layout, including the pager's host
        // views.
        Utils.setMyFontNormal(drawer, MainActivity.this);

        // The rate dialog appears on the first two launches only: a stored 0 becomes 1 and shows
        // it, 1 becomes 2 and shows it, and once it reads 2 both the counting and the dialog stop.
        int isRateCount = preferenc.getInt(Constants.isRateCount, 0);
        if (isRateCount != 2) {
            preferenc.putInt(Constants.isRateCount, isRateCount + 1);
            Constants.showRateUsDailog(MainActivity.this);
        }
    }

    // Set custom font for drawer item tab.
    private void applyFontToMenuItem(Menu menu) {
        // Each title is rebuilt as a SpannableString so a typeface can cover its whole length,
        // from 0 to the title's length.
        for (int i = 0; i < menu.size(); i++) {
            MenuItem mi = menu.getItem(i);
            SpannableString mNewTitle = new SpannableString(mi.getTitle());
            mNewTitle.setSpan(new CustomTypefaceSpan("", Utils.setNormalFont(MainActivity.this)),
                    0, mNewTitle.length(), 14);
            mi.setTitle(mNewTitle);
        }
    }

    // Navigation item clicklistener
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Every branch closes the drawer; home, remove-ads and privacy-policy do nothing else.
        int id = item.getItemId();

        if (id == R.id.menu_home) {
            drawer.closeDrawer(Gravity.START);
        } else if (id == R.id.menu_private) {
            // The intent is built before the drawer closes, and the activity starts right after.
            Intent intent = new Intent(MainActivity.this, PrivateActivity.class);
            drawer.closeDrawer(Gravity.START);
            startActivity(intent);
        } else if (id == R.id.menu_changepassword) {
            drawer.closeDrawer(Gravity.START);
            // A status of 0 means no vault lock yet, so the user is sent to set up a PIN lock
            // instead of changing a password.
            if (preferenc.getInt("isVaultLockStatus", 0) == 0) {
                // The appLockType extra tells AppLockEmailActivity which kind of lock to set up.
                startActivity(new Intent(MainActivity.this, AppLockEmailActivity.class)
                        .putExtra("appLockType", Constants.GalleryVaultPin));
            } else {
                startActivity(new Intent(MainActivity.this, ChangePasswordActivity.class));
            }
        } else if (id == R.id.menu_settingd) {
            drawer.closeDrawer(Gravity.START);
            Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
            startActivity(intent);
        } else if (id == R.id.menu_removeads) {
            drawer.closeDrawer(Gravity.START);
        } else if (id == R.id.menu_ratus) {
            // Rate, share, more-apps and feedback start their external action first and close the
            // drawer afterwards.
            toGooglePlay();
            drawer.closeDrawer(Gravity.START);
        } else if (id == R.id.menu_shareapp) {
            toShare();
            drawer.closeDrawer(Gravity.START);
        } else if (id == R.id.menu_moreapp) {
            moreApp(Constants.moreapplink);
            drawer.closeDrawer(Gravity.START);
        } else if (id == R.id.menu_feedback) {
            sendmail();
            drawer.closeDrawer(Gravity.START);
        } else if (id == R.id.menu_privacypolicy) {
            drawer.closeDrawer(Gravity.START);
        }
        // Returning false means the tapped item is not shown as the selected item in the drawer.
        return false;
    }

    // View click listener.
    @Override
    public void onClick(View v) {
        // Each case uses the current tab index to reach the matching fragment's static adapter.
        switch (v.getId()) {
            case R.id.btnOpenDrawer:
                drawer.openDrawer(Gravity.START);
                break;
            case R.id.btnMoreOption:
                // The same button opens the selection actions in selection mode and the sorting
                // options otherwise.
                if (isShowOtherMenu) {
                    selectionMoreOption();
                } else {
                    sortingPopup();
                }
                break;
            case R.id.btnLock:
                if (galleryViewPager.getCurrentItem() == 0) {
                    // A new list copies the selection before selectAll(false) and setCheck(false)
                    // run, so later changes to the adapter's selection do not reach the list
                    // handed to lockDialog.
                    ArrayList<PictureDetail> selectedItems = new ArrayList<>(PhotoFragment.photoDayAdapter.getSelectedData());
                    PhotoFragment.photoDayAdapter.selectAll(false);
                    PhotoFragment.photoDayAdapter.setCheck(false);
                    // The fragment's class name tells lockDialog which tab the items came from.
                    Utils.lockDialog(MainActivity.this, selectedItems, PhotoFragment.class.getName());
                } else if (galleryViewPager.getCurrentItem() == 1) {
                    ArrayList<PictureDetail> selectedItems = new ArrayList<>(VideoFragment.photoDayAdapter.getSelectedData());
                    VideoFragment.photoDayAdapter.selectAll(false);
                    VideoFragment.photoDayAdapter.setCheck(false);
                    Utils.lockDialog(MainActivity.this, selectedItems, VideoFragment.class.getName());
                } else if (galleryViewPager.getCurrentItem() == 2) {

                }
                break;
            case R.id.btnSelectAll:
                // Acts as a toggle: if everything is already selected it clears the selection and
                // calls Constants.longSelectionOn, otherwise it selects all. Both branches set the
                // same icon.
                if (galleryViewPager.getCurrentItem() == 0) {
                    if (PhotoFragment.photoDayAdapter.isSelectAll()) {
                        PhotoFragment.photoDayAdapter.selectAll(false);
                        btnSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_selection_img));
                        Constants.longSelectionOn(MainActivity.this);
                    } else {
                        PhotoFragment.photoDayAdapter.selectAll(true);
                        btnSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_selection_img));
                    }
                } else if (galleryViewPager.getCurrentItem() == 1) {
                    if (VideoFragment.photoDayAdapter.isSelectAll()) {
                        VideoFragment.photoDayAdapter.selectAll(false);
                        btnSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_selection_img));
                        Constants.longSelectionOn(MainActivity.this);
                    } else {
                        VideoFragment.photoDayAdapter.selectAll(true);
                        btnSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_selection_img));
                    }
                } else if (galleryViewPager.getCurrentItem() == 2) {
                    // The album check calls isSelectAll on the AlbumAdapter class itself, while
                    // the select call goes through the fragment's static instance.
                    if (AlbumAdapter.isSelectAll()) {
                        AlbumFragment.albumAdapter.selectAll(false);
                        btnSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_selection_img));
                        Constants.longSelectionOn(MainActivity.this);
                    } else {
                        AlbumFragment.albumAdapter.selectAll(true);
                        btnSelectAll.setImageDrawable(getResources().getDrawable(R.drawable.ic_selection_img));
                    }
                }
                break;
        }
    }

    //popup menu on selection
    public void selectionMoreOption() {
        // Builds the selection actions popup fresh on every click; visibility is fixed here from
        // the selection count, and each listener checks the current tab again when tapped.
        final PopupWindow pwindo = new PopupWindow(MainActivity.this);
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, since the PopupWindow supplies the container.
        View view = layoutInflater.inflate(R.layout.main_option_fragment_photo_video, null);

        // A focusable popup takes key and touch focus from the activity while it is shown.
        pwindo.setFocusable(true);
        pwindo.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pwindo.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pwindo.setContentView(view);
        // A null background leaves the inflated layout's own styling as the only background.
        pwindo.setBackgroundDrawable(null);
        // This local main shadows the field of the same name and is used only to apply the font to
        // the popup.
        LinearLayout main = (LinearLayout) view.findViewById(R.id.main);
        TextView btnInfo = (TextView) view.findViewById(R.id.btnInfo);
        TextView btnEdit = (TextView) view.findViewById(R.id.btnEdit);
        TextView btnCopy = (TextView) view.findViewById(R.id.btnCopy);
        TextView btnMove = (TextView) view.findViewById(R.id.btnMove);
        TextView btnRename = (TextView) view.findViewById(R.id.btnRename);
        TextView btnDelete = (TextView) view.findViewById(R.id.btnDelete);
        TextView btnShare = (TextView) view.findViewById(R.id.btnShare);
        TextView btnSetWallpaper = (TextView) view.findViewById(R.id.btnSetWallpaper);

        // For photos and videos, edit and rename appear only when exactly one item is selected.
        // Set-wallpaper is hidden in every case.
        if (galleryViewPager.getCurrentItem() == 0) {
            if (PhotoFragment.photoDayAdapter.getSelectedItemCount() == 1) {
                btnEdit.setVisibility(View.VISIBLE);
                btnRename.setVisibility(View.VISIBLE);
                btnSetWallpaper.setVisibility(View.GONE);
            } else {
                btnEdit.setVisibility(View.GONE);
                btnRename.setVisibility(View.GONE);
                btnSetWallpaper.setVisibility(View.GONE);
            }
        } else if (galleryViewPager.getCurrentItem() == 1) {
            if (VideoFragment.photoDayAdapter.getSelectedItemCount() == 1) {
                btnEdit.setVisibility(View.VISIBLE);
                btnRename.setVisibility(View.VISIBLE);
                btnSetWallpaper.setVisibility(View.GONE);
            } else {
                btnEdit.setVisibility(View.GONE);
                btnRename.setVisibility(View.GONE);
                btnSetWallpaper.setVisibility(View.GONE);
            }
        } else if (galleryViewPager.getCurrentItem() == 2) {
            // On the album tab, info and delete remain whatever the count; rename only for one.
            if (AlbumFragment.albumAdapter.getSelectedItemCount() == 1) {
                btnEdit.setVisibility(View.GONE);
                btnRename.setVisibility(View.VISIBLE);
                btnSetWallpaper.setVisibility(View.GONE);
                btnCopy.setVisibility(View.GONE);
                btnMove.setVisibility(View.GONE);
                btnShare.setVisibility(View.GONE);
            } else {
                btnEdit.setVisibility(View.GONE);
                btnRename.setVisibility(View.GONE);
                btnSetWallpaper.setVisibility(View.GONE);
                btnCopy.setVisibility(View.GONE);
                btnMove.setVisibility(View.GONE);
                btnShare.setVisibility(View.GONE);
            }
        }

        // With one item or none selected the popup closes and a single-item details dialog opens;
        // with several on photos or videos the popup stays open and the dialog gets true.
        // Constants.arrayList or albumDetailArrayList is assigned before the dialog call, because
        // the dialog is given only an index and a flag.
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (galleryViewPager.getCurrentItem() == 0) {
                    if (PhotoFragment.photoDayAdapter.getSelectedItemCount() <= 1) {
                        pwindo.dismiss();
                        Constants.arrayList = PhotoFragment.photoDayAdapter.getSelectedData();
                        Constants.detailsDialog(0, MainActivity.this, false);
                    } else {
                        Constants.arrayList = PhotoFragment.photoDayAdapter.getSelectedData();
                        Constants.detailsDialog(0, MainActivity.this, true);
                    }
                } else if (galleryViewPager.getCurrentItem() == 1) {
                    if (VideoFragment.photoDayAdapter.getSelectedItemCount() <= 1) {
                        pwindo.dismiss();
                        Constants.arrayList = VideoFragment.photoDayAdapter.getSelectedData();
                        Constants.detailsDialog(0, MainActivity.this, false);
                    } else {
                        Constants.arrayList = VideoFragment.photoDayAdapter.getSelectedData();
                        Constants.detailsDialog(0, MainActivity.this, true);
                    }
                } else if (galleryViewPager.getCurrentItem() == 2) {
                    if (AlbumFragment.albumAdapter.getSelectedItemCount() <= 1) {
                        pwindo.dismiss();
                        Constants.albumDetailArrayList = AlbumFragment.albumAdapter.getSelectedData();
                        Constants.albumDetailsDialog(0, MainActivity.this, false);
                    } else {
                        pwindo.dismiss();
                        Constants.albumDetailArrayList = AlbumFragment.albumAdapter.getSelectedData();
                        Constants.albumDetailsDialog(0, MainActivity.this, true);
                    }
                }
            }
        });

        // The selection is stashed in Constants.copyMoveData before NewAlbumActivity starts; the
        // move handler below matches this one except that IS_COPY is false. Copy and move are
        // hidden on the album tab, so that branch does nothing.
        btnCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (galleryViewPager.getCurrentItem() == 0) {
                    pwindo.dismiss();
                    Constants.copyMoveData = PhotoFragment.photoDayAdapter.getSelectedData();

                    Intent intent = new Intent(MainActivity.this, NewAlbumActivity.class);
                    intent.putExtra("IS_ALBUM", false);
                    intent.putExtra("IS_COPY", true);
                    intent.putExtra("CURRENT_TAB", galleryViewPager.getCurrentItem());
                    startActivity(intent);
                } else if (galleryViewPager.getCurrentItem() == 1) {
                    pwindo.dismiss();
                    Constants.copyMoveData = VideoFragment.photoDayAdapter.getSelectedData();

                    Intent intent = new Intent(MainActivity.this, NewAlbumActivity.class);
                    intent.putExtra("IS_ALBUM", false);
                    intent.putExtra("IS_COPY", true);
                    intent.putExtra("CURRENT_TAB", galleryViewPager.getCurrentItem());
                    startActivity(intent);
                } else if (galleryViewPager.getCurrentItem() == 2) {

                }
            }
        });

        btnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (galleryViewPager.getCurrentItem() == 0) {
                    pwindo.dismiss();
                    Constants.copyMoveData = PhotoFragment.photoDayAdapter.getSelectedData();

                    Intent intent = new Intent(MainActivity.this, NewAlbumActivity.class);
                    intent.putExtra("IS_ALBUM", false);
                    intent.putExtra("IS_COPY", false);
                    intent.putExtra("CURRENT_TAB", galleryViewPager.getCurrentItem());
                    startActivity(intent);
                } else if (galleryViewPager.getCurrentItem() == 1) {
                    pwindo.dismiss();
                    Constants.copyMoveData = VideoFragment.photoDayAdapter.getSelectedData();

                    Intent intent = new Intent(MainActivity.this, NewAlbumActivity.class);
                    intent.putExtra("IS_ALBUM", false);
                    intent.putExtra("IS_COPY", false);
                    intent.putExtra("CURRENT_TAB", galleryViewPager.getCurrentItem());
                    startActivity(intent);
                } else if (galleryViewPager.getCurrentItem() == 2) {

                }
            }
        });

        // The edit button is visible only when exactly one photo or video is selected, so get(0)
        // reads that item's data path.
        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (galleryViewPager.getCurrentItem() == 0) {
                    if (PhotoFragment.photoDayAdapter.getSelectedItemCount() <= 1) {
                        pwindo.dismiss();
                        editImage(PhotoFragment.photoDayAdapter.getSelectedData().get(0).getDATA());
                    } else {
                        Log.e(TAG, "No Editable Image many file selected");
                    }
                } else if (galleryViewPager.getCurrentItem() == 1) {
                    if (VideoFragment.photoDayAdapter.getSelectedItemCount() <= 1) {
                        pwindo.dismiss();
                        editvideo(VideoFragment.photoDayAdapter.getSelectedData().get(0).getDATA());
                    } else {
                        Log.e(TAG, "No Editable Image many file selected");
                    }
                } else if (galleryViewPager.getCurrentItem() == 2) {

                }
            }
        });

        // For albums the popup is not dismissed, and rename runs only when at most one album is
        // selected.
        btnRename.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (galleryViewPager.getCurrentItem() == 0) {
                    pwindo.dismiss();
                    renameDialog(PhotoFragment.photoDayAdapter.getSelectedData());
                } else if (galleryViewPager.getCurrentItem() == 1) {
                    pwindo.dismiss();
                    renameDialog(VideoFragment.photoDayAdapter.getSelectedData());
                } else if (galleryViewPager.getCurrentItem() == 2) {
                    if (AlbumFragment.albumAdapter.getSelectedItemCount() <= 1) {
                        renameAlbumDialog(AlbumFragment.albumAdapter.getSelectedData());
                    }
                }
            }
        });

        // For albums the popup always closes, but the delete dialog opens only for a single album,
        // which is passed through Constants.albumDetailArrayList.
        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (galleryViewPager.getCurrentItem() == 0) {
                    pwindo.dismiss();
                    Utils.deleteDialog(MainActivity.this, PhotoFragment.photoDayAdapter.getSelectedData());
                } else if (galleryViewPager.getCurrentItem() == 1) {
                    pwindo.dismiss();
                    Utils.deleteDialog(MainActivity.this, VideoFragment.photoDayAdapter.getSelectedData());
                } else if (galleryViewPager.getCurrentItem() == 2) {
                    pwindo.dismiss();
                    if (AlbumFragment.albumAdapter.getSelectedItemCount() <= 1) {
                        Constants.albumDetailArrayList = AlbumFragment.albumAdapter.getSelectedData();
                        Utils.deleteAlbumDialog(MainActivity.this);
                    }
                }
            }
        });

        // Sharing uses separate helpers for images and videos; the share button is hidden on the
        // album tab.
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (galleryViewPager.getCurrentItem() == 0) {
                    pwindo.dismiss();
                    shareMultipleImage(PhotoFragment.photoDayAdapter.getSelectedData());
                } else if (galleryViewPager.getCurrentItem() == 1) {
                    pwindo.dismiss();
                    shareMultipleVideo(VideoFragment.photoDayAdapter.getSelectedData());
                } else if (galleryViewPager.getCurrentItem() == 2) {

                }
            }
        });

        // The wallpaper button is hidden in every case above; the photo branch would use the first
        // selected item's path.
        btnSetWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (galleryViewPager.getCurrentItem() == 0) {
                    pwindo.dismiss();
                    setAsWallpaper(PhotoFragment.photoDayAdapter.getSelectedData().get(0).getDATA());
                } else if (galleryViewPager.getCurrentItem() == 1) {

                } else if (galleryViewPager.getCurrentItem() == 2) {

                }
            }
        });
        // The font is applied before showAsDropDown so the popup appears already styled.
        Utils.setMyFontNormal(main, MainActivity.this);
        // Anchored below btnMoreOption, the button that opened it.
        pwindo.showAsDropDown(btnMoreOption);
    }

    // Sorting popup.
    public void sortingPopup() {
        // Builds the sorting popup: the controls start from the saved prefSortingType1 and
        // prefSortingType2 strings, and each change re-sorts the visible tab's adapter and saves
        // the new choice.
        final PopupWindow pwindo = new PopupWindow(MainActivity.this);
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.sorting_popup_item, null);

        pwindo.setFocusable(true);
        pwindo.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pwindo.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pwindo.setContentView(view);
        pwindo.setBackgroundDrawable(null);

        LinearLayout main = view.findViewById(R.id.main);

        RadioGroup rgSort = (RadioGroup) view.findViewById(R.id.radioSortGroup);
        RadioButton rbName = (RadioButton) view.findViewById(R.id.radioName);
        RadioButton rbDate = (RadioButton) view.findViewById(R.id.radioDate);
        RadioButton rbSize = (RadioButton) view.findViewById(R.id.radioSize);
        CheckBox checkboxAsending = (CheckBox) view.findViewById(R.id.checkboxAsending);
        CheckBox checkboxDecending = (CheckBox) view.findViewById(R.id.checkboxDecending);


        // Only the three exact strings written below (and in onCreate) pick a radio button; any
        // other stored value leaves all three unchecked.
        if (preferenc.getString("prefSortingType1").equals("sortName")) {
            rbName.setChecked(true);
        } else if (preferenc.getString("prefSortingType1").equals("sortDate")) {
            rbDate.setChecked(true);
        } else if (preferenc.getString("prefSortingType1").equals("sortSize")) {
            rbSize.setChecked(true);
        }

        // The two check boxes act as a pair; at most one starts checked.
        if (preferenc.getString("prefSortingType2").equals("sortAscending")) {
            checkboxAsending.setChecked(true);
        } else if (preferenc.getString("prefSortingType2").equals("sortdscending")) {
            checkboxDecending.setChecked(true);
        }

        // Photos and videos are re-sorted by Utils helpers over the fragment's static list. Albums
        // first store the key in sortBy and then call Constants.sortAlbum with this activity, so
        // anything that reads sortBy during that call sees the new key. prefSortingType1 is saved
        // for whichever tab is showing, so all tabs share one selection.
        rgSort.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup rgSort, @IdRes int checkedId) {
                // findViewById(checkedId).getId() returns checkedId again, so the switch compares
                // against the radio button ids.
                switch (rgSort.findViewById(checkedId).getId()) {
                    case R.id.radioName:
                        if (galleryViewPager.getCurrentItem() == 0) {
                            PhotoFragment.photoDayAdapter.setAdapterArray(Utils.sortwithName(PhotoFragment.albums, MainActivity.this));
                        } else if (galleryViewPager.getCurrentItem() == 1) {
                            VideoFragment.photoDayAdapter.setAdapterArray(Utils.sortwithName(VideoFragment.video, MainActivity.this));
                        } else if (galleryViewPager.getCurrentItem() == 2) {
                            preferenc.putString(Constants.sortBy, "NAME");
                            AlbumFragment.albumAdapter.setAdapterArray(Constants.sortAlbum(AlbumFragment.albums, MainActivity.this));
                        }
                        preferenc.putString("prefSortingType1", "sortName");
                        break;
                    case R.id.radioDate:
                        if (galleryViewPager.getCurrentItem() == 0) {
                            PhotoFragment.photoDayAdapter.setAdapterArray(Utils.sortwithDate(PhotoFragment.albums, MainActivity.this));
                        } else if (galleryViewPager.getCurrentItem() == 1) {
                            VideoFragment.photoDayAdapter.setAdapterArray(Utils.sortwithDate(VideoFragment.video, MainActivity.this));
                        } else if (galleryViewPager.getCurrentItem() == 2) {
                            preferenc.putString(Constants.sortBy, "DATE");
                            AlbumFragment.albumAdapter.setAdapterArray(Constants.sortAlbum(AlbumFragment.albums, MainActivity.this));

                        }
                        preferenc.putString("prefSortingType1", "sortDate");
                        break;
                    case R.id.radioSize:
                        if (galleryViewPager.getCurrentItem() == 0) {
                            PhotoFragment.photoDayAdapter.setAdapterArray(Utils.sortwithSize(PhotoFragment.albums, MainActivity.this));
                        } else if (galleryViewPager.getCurrentItem() == 1) {
                            VideoFragment.photoDayAdapter.setAdapterArray(Utils.sortwithSize(VideoFragment.video, MainActivity.this));
                        } else if (galleryViewPager.getCurrentItem() == 2) {
                            preferenc.putString(Constants.sortBy, "SIZE");
                            AlbumFragment.albumAdapter.setAdapterArray(Constants.sortAlbum(AlbumFragment.albums, MainActivity.this));
                        }
                        preferenc.putString("prefSortingType1", "sortSize");
                        break;
                }
            }
        });

        // When the else branch runs, ascending is forced on and descending off, the visible tab is
        // re-sorted, and the choice is saved. For albums the order goes into sortOrder as ASC
        // before sortAlbum is called, as with sortBy above.
        checkboxAsending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkboxAsending.isSelected()) {
                    checkboxAsending.setChecked(true);
                } else {
                    checkboxDecending.setChecked(false);
                    checkboxAsending.setChecked(true);
                    if (galleryViewPager.getCurrentItem() == 0) {
                        PhotoFragment.photoDayAdapter.setAdapterArray(Utils.ascending(PhotoFragment.albums));
                    } else if (galleryViewPager.getCurrentItem() == 1) {
                        VideoFragment.photoDayAdapter.setAdapterArray(Utils.ascending(VideoFragment.video));
                    } else if (galleryViewPager.getCurrentItem() == 2) {
                        preferenc.putString(Constants.sortOrder, "ASC");
                        AlbumFragment.albumAdapter.setAdapterArray(Constants.sortAlbum(AlbumFragment.albums, MainActivity.this));
                    }
                    preferenc.putString("prefSortingType2", "sortAscending");
                }
            }
        });

        // The mirror of the ascending handler: descending is forced on, the tab is re-sorted with
        // Utils.dcending or DESC for albums, and sortdscending is saved.
        checkboxDecending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkboxDecending.isSelected()) {
                    checkboxDecending.setChecked(true);
                } else {
                    checkboxAsending.setChecked(false);
                    checkboxDecending.setChecked(true);
                    if (galleryViewPager.getCurrentItem() == 0) {
                        PhotoFragment.photoDayAdapter.setAdapterArray(Utils.dcending(PhotoFragment.albums));
                    } else if (galleryViewPager.getCurrentItem() == 1) {
                        VideoFragment.photoDayAdapter.setAdapterArray(Utils.dcending(VideoFragment.video));
                    } else if (galleryViewPager.getCurrentItem() == 2) {
                        preferenc.putString(Constants.sortOrder, "DESC");
                        AlbumFragment.albumAdapter.setAdapterArray(Constants.sortAlbum(AlbumFragment.albums, MainActivity.this));
                    }
                    preferenc.putString("prefSortingType2", "sortdscending");
                }
            }
        });
        // The font and anchor are handled the same way as in selectionMoreOption.
        Utils.setMyFontNormal(main, MainActivity.this);
        pwindo.showAsDropDown(btnMoreOption);

    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer; only when the drawer is closed does the activity
        // handle back itself.
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            // Constants.longSelectionOn is called, as the select-all handler does after clearing a
            // selection, before the default back handling runs.
            Constants.longSelectionOn(this);
            super.onBackPressed();
        }

    }

    @Override
    public void onDestroy() {
        // Unregistered here to pair with the registration made in onResume.
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Senders must use this exact action, the package name plus ".USER_ACTION", for the
        // receiver to get their intents.
        registerReceiver(broadcastReceiver, new IntentFilter(getPackageName() + ".USER_ACTION"));
        super.onResume();
    }

    // Viewpager adapter. 
    public class ViewPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * FragmentStatePagerAdapter calls getItem only when a page has no saved fragment, so a
         * page may be rebuilt from saved state rather than from here.
         */
        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions map to tab indexes used across this class: 0 photos, 1 videos, 2 albums.
            // Any other position falls back to a photo page.
            switch (position) {
                case 0:
                    return PhotoFragment.newInstance("");
                case 1:
                    return VideoFragment.newInstance("");
                case 2:
                    return AlbumFragment.newInstance("");
                default:
                    return PhotoFragment.newInstance("");
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles and the page count both come from Constants.mainmenu; if it held a fourth
            // entry, that page would be built by the photo default in getItem.
            return Constants.mainmenu[position];
        }

        @Override
        public int getCount() {
            // The page count is the length of Constants.mainmenu, so titles and pages stay in
            // step; the tab checks in this class assume three pages.
            return Constants.mainmenu.length;
        }
    }

}
