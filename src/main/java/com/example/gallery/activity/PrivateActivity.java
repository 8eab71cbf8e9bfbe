/*
 * Builds the vault screen: a ViewPager with photos at position 0 and videos at position 1, tied to
 * a TabLayout that takes its labels from privatemenu. setupViewPager is the only step that fills
 * the screen. onCreate either calls it directly or defers it to onActivityResult behind the PIN
 * screen.
 */
package com.example.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gallery.R;
import com.example.gallery.fragment.PrivatePhotoFragment;
import com.example.gallery.fragment.PrivateVideoFragment;
import com.example.gallery.utils.Utils;
import com.example.gallery.vault.VaultPinLockActivity;

/**
 * The vault: tabs Photos and Videos with the locked items. While a vault PIN is set
 * ("isVaultLockStatus" not 0) the tabs appear only after VaultPinLockActivity reports success;
 * otherwise this screen closes.
 */
public class PrivateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code matched in onActivityResult; results for other codes are ignored there.
     */
    private static final int REQUEST_VAULT_PIN = 1001;
    /**
     * Tab titles indexed by pager position. The array's length also sets the page count, so index
     * 1 must stay in step with the video branch in getItem.
     */
    private static final String[] privatemenu = {"Photos", "Videos"};
    private TabLayout privateTab;
    private ViewPager privateViewPager;
    private TextView txtTitle;
    private LinearLayout main;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.private_activity);

        privateTab = findViewById(R.id.privateTab);
        privateViewPager = findViewById(R.id.privateViewPager);
        txtTitle = findViewById(R.id.txtTitle);
        main = findViewById(R.id.main);
        txtTitle.setText("Private");
        Utils.setMyFontNormal(main, this);

        // Any non-zero status counts as locked; 0, the default when nothing is stored, opens the
        // tabs directly.
        if (preferenc.getInt("isVaultLockStatus", 0) != 0) {
            startActivityForResult(new Intent(this, VaultPinLockActivity.class), REQUEST_VAULT_PIN);
        } else {
            setupViewPager();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_VAULT_PIN) {
            // Leaving the PIN screen with back normally yields RESULT_CANCELED, which reaches
            // finish below.
            if (resultCode == RESULT_OK) {
                setupViewPager();
            } else {
                finish();
            }
        }
    }

    private void setupViewPager() {
        // FragmentStatePagerAdapter may drop off-screen fragments and ask for them again, so
        // getItem returns a new instance on each call.
        privateViewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Every position other than 1 gets the photo fragment.
                if (position == 1) {
                    return PrivateVideoFragment.newInstance("");
                }
                return PrivatePhotoFragment.newInstance("");
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return privatemenu[position];
            }

            @Override
            public int getCount() {
                return privatemenu.length;
            }
        });
        // Runs after setAdapter, so the tabs are created from the adapter's page titles.
        privateTab.setupWithViewPager(privateViewPager);
    }

    @Override
    public void onClick(View view) {
        // Only btnBack is handled; any other id does nothing.
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
        }
    }
}
