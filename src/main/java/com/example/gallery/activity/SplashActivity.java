/*
 * Decides where the app goes at launch. onCreate first clears the fingerprint lock flag if the
 * device cannot use it. After a 2-second delay it checks the camera and storage permissions, and
 * while any is missing a permission dialog keeps coming back, offering the runtime request and,
 * after a denial, the system settings page. Once all are granted, checkLock sends the user to the
 * pin, pattern or fingerprint lock screen, or through startApp to the setup screen or the main
 * screen. The shared Handler lets onDestroy drop the delayed check.
 */
package com.example.gallery.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.example.gallery.R;
import com.example.gallery.applock.AppLockPattenActivity;
import com.example.gallery.applock.AppLockSplashActivity;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Utils;

public class SplashActivity extends BaseActivity {
    private LinearLayout main;
    /**
     * Request codes: 100 tags the runtime permission request and 101 the trip to the settings
     * page, and onActivityResult acts only on 101.
     */
    private static final int PERMISSIONS_REQUEST = 100;
    private static final int REQUEST_PERMISSION = 101;
    /**
     * Set by the first denied result, and from then on the dialog also shows its Settings button.
     */
    private boolean permissionDenied = false;
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        main = findViewById(R.id.main);

        // Runs before the delayed routing, so checkLock never picks a fingerprint lock that the
        // device cannot use.
        checkFinger();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Below Android 6.0 permissions are granted at install, so the check is skipped
                // and routing goes straight on.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (checkSelfPermission(Manifest.permission.CAMERA)
                            != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED
                            || checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        permissionDialog();
                    } else {
                        checkLock();
                    }
                } else {
                    checkLock();
                }
            }
        }, 2000);
    }

    /**
     * Picks the first enabled lock in the fixed order pin, pattern, fingerprint; with pin and
     * pattern both on, for example, only the pin screen opens. Each flag defaults to false, so
     * with none set startApp runs, and every branch finishes the splash screen.
     */
    public void checkLock() {
        if (preferenc.getBoolean("isPinlockOn", false)) {
            Intent intent = new Intent(this, AppLockSplashActivity.class);
            intent.putExtra("isForgetAppPasswordPattern", false);
            intent.putExtra("showForgetButton", true);
            startActivity(intent);
            finish();
        } else if (preferenc.getBoolean("isPatternlockOn", false)) {
            Intent intent = new Intent(this, AppLockPattenActivity.class);
            intent.putExtra("showForgetButton", true);
            startActivity(intent);
            finish();
        } else if (preferenc.getBoolean("isFingurelockOn", false)) {
            Intent intent = new Intent(this, FingerprintLockActivity.class);
            intent.putExtra("showForgetButton", true);
            startActivity(intent);
            finish();
        } else {
            startApp();
        }
    }

    /**
     * On Android 6.0 and later, turns the fingerprint lock flag off when there is no fingerprint
     * hardware, no enrolled finger or no secure lock screen, and otherwise leaves it as stored.
     * Below 6.0 the flag is not touched. It returns false on every path, and onCreate ignores the
     * result.
     */
    private boolean checkFinger() {
        FingerprintManager fingerprintManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        }
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        // check fingerprint permission
        ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (fingerprintManager == null || !fingerprintManager.isHardwareDetected()) {
                //no fingerprint support, so fingerprint lock is turned off
                preferenc.putBoolean("isFingurelockOn", false);
            } else {
                if (!fingerprintManager.hasEnrolledFingerprints()) {
                    //fingerprint supported but no fingers enrolled
                    preferenc.putBoolean("isFingurelockOn", false);
                } else {
                    if (!keyguardManager.isKeyguardSecure()) {
                        //fingerprint supported but no secure lock screen
                        preferenc.putBoolean("isFingurelockOn", false);
                    }
                }
            }
        }
        return false;
    }

    /**
     * onTimeSetup is false on a first run. It is set to true before the setup screen opens, so
     * every later launch goes straight to MainActivity.
     */
    private void startApp() {
        if (preferenc.getBoolean(Constants.onTimeSetup, false)) {
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            finish();
        } else {
            preferenc.putBoolean(Constants.onTimeSetup, true);
            Intent intent = new Intent(SplashActivity.this, SetupAppLockActivity.class);
            intent.putExtra("backPressActive",true);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Permission dialog that cannot be cancelled. OK re-requests all three permissions. The
     * Settings button appears only after a denial has set permissionDenied.
     */
    @SuppressLint("WrongConstant")
    public void permissionDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.permissionsdialog);
        dialog.setCancelable(false);
        Button settings = (Button) dialog.findViewById(R.id.settings);
        Button ok = (Button) dialog.findViewById(R.id.ok);
        ViewGroup main = (ViewGroup) dialog.findViewById(R.id.main);
        //To change font on dialog
        Utils.setMyFontNormal(main, this);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    requestPermissions(new String[]{Manifest.permission.CAMERA,
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST);

                }
                // The dialog closes at once; the answer arrives in onRequestPermissionsResult,
                // which opens a fresh dialog if anything was denied.
                dialog.dismiss();
            }

        });

        if (permissionDenied) {
            settings.setVisibility(View.VISIBLE);
            settings.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The return from the settings page arrives in onActivityResult under
                    // REQUEST_PERMISSION, and all three permissions are checked again there.
                    startActivityForResult(intent, REQUEST_PERMISSION);
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // All three must be granted. An empty result array, as from a cancelled request, counts as
        // denied and brings the dialog back, this time with the Settings button.
        boolean granted = grantResults.length > 0;
        // For example, with three results where only the last is denied, the loop turns granted
        // false and the dialog comes back.
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            checkLock();
        } else {
            permissionDenied = true;
            permissionDialog();
        }
    }

    /** Back from the app's settings page: routes on if the permissions were granted there. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Checks the live permission state instead of resultCode. If any permission is still
        // missing the dialog returns, again with Settings, since permissionDenied stays true.
        if (requestCode == REQUEST_PERMISSION) {
            if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                checkLock();
            } else {
                permissionDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Routing never runs for a splash that is gone, as after back within the delay.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
