/*
 * Pattern screen with two modes, chosen in onCreate from intent extras. In setting mode,
 * checkPatten holds the first drawing in firstPatten and compares the second drawing with it. On a
 * match it saves the vault pattern and broadcasts the lock status on the app's USER_ACTION action,
 * or else saves the app pattern and turns the PIN lock off, and then closes. In unlock mode each
 * drawing is compared with the stored app pattern, and a match opens MainActivity. Every failure
 * goes through wrongPatten.
 */
package com.example.gallery.applock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gallery.R;
import com.example.gallery.activity.BaseActivity;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Utils;
import com.example.gallery.view.PatternView;

/**
 * Pattern counterpart of AppLockSplashActivity. With a vault pattern type ("appLockType" or
 * "vaultLockType" equal to Constants.GalleryVaultPatten) it sets the vault pattern; with
 * "isSetupAppLock" or "isForgetAppPasswordPattern" it sets the app lock pattern; otherwise it
 * unlocks the app. A new pattern is drawn twice and must match.
 */
public class AppLockPattenActivity extends BaseActivity implements View.OnClickListener {
    private TextView txtTitle, txtHintTextPassword, btnForgetPin;
    private LinearLayout layoutShakeAnimation, main;
    private PatternView patternView;
    private boolean isSetupAppLock = false;
    private boolean isForgetAppPasswordPattern = false;
    /**
     * True when either extra names the vault pattern type. When a match is saved, this flag wins
     * over the app-pattern branch.
     */
    private boolean isVaultPatten = false;
    /**
     * The first drawing of a new pattern, waiting for its confirmation; null before that.
     */
    private String firstPatten;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.patten_lock_activity);
        // Read before findViews, which picks the title and hint from these flags.
        isSetupAppLock = getIntent().getBooleanExtra("isSetupAppLock", false);
        isForgetAppPasswordPattern = getIntent().getBooleanExtra("isForgetAppPasswordPattern", false);
        isVaultPatten = Constants.GalleryVaultPatten.equals(getIntent().getStringExtra("appLockType"))
                || Constants.GalleryVaultPatten.equals(getIntent().getStringExtra("vaultLockType"));
        findViews();
        // The forget button is only ever made visible here; nothing in this class hides it again.
        if (getIntent().getBooleanExtra("showForgetButton", false)) {
            btnForgetPin.setVisibility(View.VISIBLE);
        }
    }

    private void findViews() {
        txtTitle = findViewById(R.id.txtTitle);
        layoutShakeAnimation = findViewById(R.id.layoutShakeAnimation);
        txtHintTextPassword = findViewById(R.id.txtHintTextPassword);
        btnForgetPin = findViewById(R.id.btnForgetPin);
        patternView = findViewById(R.id.patternView);
        main = findViewById(R.id.main);
        if (isVaultPatten || isSetupAppLock || isForgetAppPasswordPattern) {
            txtTitle.setText("Set Pattern");
            txtHintTextPassword.setText("Draw New Pattern.");
        } else {
            txtTitle.setText("Enter Pattern");
            txtHintTextPassword.setText("Draw Pattern.");
        }
        // Each completed drawing is passed to checkPatten as a String.
        patternView.setOnPatternListener(new PatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(String pattern) {
                checkPatten(pattern);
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
            case R.id.btnForgetPin:
                // Starts the recovery e-mail flow in app-pattern setup mode, passing the stored
                // e-mail. This screen stays open underneath it.
                Intent intent = new Intent(this, AppLockEmailActivity.class);
                intent.putExtra("isSetupAppLock", true);
                intent.putExtra("isForgetAppPasswordPattern", true);
                intent.putExtra("appLockType", "PATTERN_LOCK");
                intent.putExtra("USER_EMAIL", preferenc.getString("USER_EMAIL"));
                startActivity(intent);
                break;
        }
    }

    private void checkPatten(String pattern) {
        if (isVaultPatten || isSetupAppLock || isForgetAppPasswordPattern) {
            // First drawing: it is kept and the view is cleared so the user draws it again.
            if (firstPatten == null) {
                firstPatten = pattern;
                txtHintTextPassword.setText("Confirm Pattern.");
                patternView.clearPattern();
            } else if (firstPatten.equals(pattern)) {
                Toast.makeText(this, "Pattern set successfully", Toast.LENGTH_SHORT).show();
                if (isVaultPatten) {
                    // A non-zero "isVaultLockStatus" is what PrivateActivity checks before it asks
                    // for the vault PIN screen.
                    preferenc.putBoolean("vaultActive", true);
                    preferenc.putString("vaultPattenPassword", pattern);
                    preferenc.putInt("isVaultLockStatus", 1);
                    Intent intent = new Intent(getPackageName() + ".USER_ACTION");
                    intent.putExtra(Constants.brodcastLockStatus, true);
                    sendBroadcast(intent);
                } else {
                    // Saving a pattern switches the PIN flag off, so only one app lock type stays
                    // active.
                    preferenc.putString("currentAppPattenPassword", pattern);
                    preferenc.putBoolean("isPatternlockOn", true);
                    preferenc.putBoolean("isPinlockOn", false);
                }
                finish();
            } else {
                // A mismatch discards the first drawing, so the user restarts from the first step
                // rather than retrying only the confirmation.
                firstPatten = null;
                wrongPatten("No match Pattern.", "Draw New Pattern.");
            }
        } else if (pattern.equals(preferenc.getString("currentAppPattenPassword"))) {
            // MainActivity is started before finish, which removes this lock screen from the back
            // stack.
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            wrongPatten("Invalid Pattern.", "Draw Pattern.");
        }
    }

    /**
     * Shared by both failure paths: message goes into the toast and hint replaces the prompt text.
     * The view is then marked wrong, shaken and followed by an 800 ms vibration.
     */
    private void wrongPatten(String message, String hint) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        txtHintTextPassword.setText(hint);
        patternView.setWrong();
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        layoutShakeAnimation.startAnimation(animation);
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(800);
    }
}
