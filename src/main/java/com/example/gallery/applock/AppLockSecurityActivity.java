/*
 * Security settings screen. The PIN and pattern buttons both start AppLockEmailActivity in setup
 * mode, passing the chosen lock type. The fingerprint switch writes its state to preferences on
 * every change, whether the change comes from touching the switch or from the row button's toggle.
 * What back does depends on an intent extra read in onCreate.
 */
package com.example.gallery.applock;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.example.gallery.R;
import com.example.gallery.activity.BaseActivity;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.utils.Utils;

/**
 * Lock settings, reached from first-run setup and from Settings. PIN and pattern each start with
 * the recovery e-mail step; the fingerprint switch stores "isFingurelockOn".
 */
public class AppLockSecurityActivity extends BaseActivity implements View.OnClickListener {
    private TextView txtTitle;
    private LinearLayout main;
    private Switch switchFingerprint;
    /**
     * Copied from the "backPressActive" extra; decides which branch onBackPressed takes.
     */
    private boolean backPressActive;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_lock_security_activity);
        backPressActive = getIntent().getBooleanExtra("backPressActive", false);

        txtTitle = findViewById(R.id.txtTitle);
        main = findViewById(R.id.main);
        switchFingerprint = findViewById(R.id.switchFingerprint);

        txtTitle.setText("Security");
        // Set before the listener is attached, so restoring the stored value does not write it
        // back again.
        switchFingerprint.setChecked(preferenc.getBoolean("isFingurelockOn", false));
        switchFingerprint.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saved at once on each change, with no confirmation step.
                preferenc.putBoolean("isFingurelockOn", isChecked);
            }
        });
        Utils.setMyFontNormal(main, this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnPinLock:
                setupLock("PIN_LOCK");
                break;
            case R.id.btnPatternLock:
                setupLock("PATTERN_LOCK");
                break;
            case R.id.btnFingerprint:
                // toggle flips the switch and fires its change listener, so tapping the row and
                // tapping the switch store the same key.
                switchFingerprint.toggle();
                break;
        }
    }

    /**
     * appLockType is "PIN_LOCK" or "PATTERN_LOCK" here, passed on for the e-mail step to read.
     */
    private void setupLock(String appLockType) {
        Intent intent = new Intent(this, AppLockEmailActivity.class);
        intent.putExtra("isSetupAppLock", true);
        intent.putExtra("appLockType", appLockType);
        startActivity(intent);
    }

    /**
     * From first-run setup ("backPressActive"), back opens MainActivity as SetupAppLockActivity
     * does; from Settings it just returns there.
     */
    @Override
    public void onBackPressed() {
        if (backPressActive) {
            // Finishing after starting MainActivity takes this screen off the back stack.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            super.onBackPressed();
        }
    }
}
