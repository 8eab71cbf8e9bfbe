/*
 * Runs a four-digit keypad in which every digit tap goes through checkPassword, which adds the
 * digit to the buffer, redraws the dots and acts only once four digits are held. In check mode the
 * full entry is compared with the stored digit list. In set mode the first full entry is parked in
 * newPassword, and the second must equal it before the PIN is saved and a lock-status broadcast is
 * sent. A wrong entry empties the buffer, then shakes the keypad and vibrates, so the next tap
 * starts a fresh attempt.
 */
package com.example.gallery.vault;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gallery.R;
import com.example.gallery.activity.BaseActivity;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Utils;

import java.util.ArrayList;

/**
 * Vault PIN screen. Started bare, it checks four digits against "vaultPinPassword" and returns
 * RESULT_OK on a match. Started with "vaultLockType" (after the e-mailed code was verified) it
 * takes a new PIN twice and stores it as AppLockSplashActivity stores a vault PIN.
 */
public class VaultPinLockActivity extends BaseActivity implements View.OnClickListener {
    private Button hidePin1, hidePin2, hidePin3, hidePin4;
    private LinearLayout layoutShakeAnimation, main;
    private TextView txtTitle, txtHintTextPassword, btnForgetPin;
    /**
     * Digits typed so far, one string per digit, oldest first. It never holds more than four,
     * because each fourth digit ends in a finish or a clear. It is compared with the stored list
     * by list equality, so order matters.
     */
    private ArrayList<String> password = new ArrayList<>();
    /**
     * The first entry of a new PIN, waiting for its confirmation; null before that.
     */
    private ArrayList<String> newPassword;
    private boolean isSetVaultPin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinlock_activity);
        // The extra's presence alone selects set mode; its value is not read here.
        isSetVaultPin = getIntent().getStringExtra("vaultLockType") != null;

        txtTitle = findViewById(R.id.txtTitle);
        layoutShakeAnimation = findViewById(R.id.layoutShakeAnimation);
        txtHintTextPassword = findViewById(R.id.txtHintTextPassword);
        btnForgetPin = findViewById(R.id.btnForgetPin);
        hidePin1 = findViewById(R.id.hidePin1);
        hidePin2 = findViewById(R.id.hidePin2);
        hidePin3 = findViewById(R.id.hidePin3);
        hidePin4 = findViewById(R.id.hidePin4);
        main = findViewById(R.id.main);

        if (isSetVaultPin) {
            txtTitle.setText("Set Vault Passcode");
            txtHintTextPassword.setText("Enter New Pin.");
        } else {
            txtTitle.setText("Enter Vault Passcode");
            txtHintTextPassword.setText("Enter Pin.");
            // The forget link appears only in check mode. It sends the user's stored e-mail to the
            // verification screen together with the forget flag.
            btnForgetPin.setVisibility(View.VISIBLE);
        }
        Utils.setMyFontNormal(main, this);
    }

    /**
     * Each number key feeds its digit to checkPassword. Clear drops only the last digit and does
     * nothing on an empty buffer.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnForgetPin:
                Intent intent = new Intent(this, VaultPasswordVerificationActivity.class);
                intent.putExtra("fogetVaultPassword", true);
                intent.putExtra("vaultLockType", Constants.GalleryVaultPin);
                intent.putExtra("USER_EMAIL", preferenc.getString("USER_EMAIL"));
                startActivity(intent);
                break;
            case R.id.btnNumber0:
                checkPassword("0");
                break;
            case R.id.btnNumber1:
                checkPassword("1");
                break;
            case R.id.btnNumber2:
                checkPassword("2");
                break;
            case R.id.btnNumber3:
                checkPassword("3");
                break;
            case R.id.btnNumber4:
                checkPassword("4");
                break;
            case R.id.btnNumber5:
                checkPassword("5");
                break;
            case R.id.btnNumber6:
                checkPassword("6");
                break;
            case R.id.btnNumber7:
                checkPassword("7");
                break;
            case R.id.btnNumber8:
                checkPassword("8");
                break;
            case R.id.btnNumber9:
                checkPassword("9");
                break;
            case R.id.btnClearNumber:
                if (password.size() > 0) {
                    password.remove(password.size() - 1);
                    showDots();
                }
                break;
        }
    }

    /**
     * Dot i is filled while i is below the digit count. For example, with two digits, dots 0 and 1
     * are filled and dots 2 and 3 are empty.
     */
    private void showDots() {
        Button[] pins = {hidePin1, hidePin2, hidePin3, hidePin4};
        for (int i = 0; i < pins.length; i++) {
            pins[i].setBackground(getResources().getDrawable(i < password.size()
                    ? R.drawable.ic_selection_pin_dot : R.drawable.ic_unselection_pin_dot));
        }
    }

    /**
     * For example, if "1","2","3","4" is stored and the user taps 1, 2, 3, 4 in check mode, the
     * fourth tap passes the size check, the lists match, and the screen returns RESULT_OK.
     */
    private void checkPassword(String digit) {
        password.add(digit);
        showDots();
        if (password.size() < 4) {
            return;
        }
        if (!isSetVaultPin) {
            if (password.equals(preferenc.getListString("vaultPinPassword"))) {
                setResult(RESULT_OK);
                finish();
                return;
            }
            wrongPassword("Invalid Passcode.", "Enter Pin.");
        } else if (newPassword == null) {
            // A copy is needed because the next line clears password; sharing the same list would
            // wipe the first entry.
            newPassword = new ArrayList<>(password);
            password.clear();
            showDots();
            txtHintTextPassword.setText("Confirm Pin.");
        } else if (password.equals(newPassword)) {
            Toast.makeText(this, "Pin set successfully", Toast.LENGTH_SHORT).show();
            // The PIN is stored as a JSON list of digit strings, the form that check mode reads
            // back. Each put is applied before the broadcast goes out, so receivers read the new
            // values.
            preferenc.putBoolean("vaultActive", true);
            preferenc.putListString("vaultPinPassword", password);
            preferenc.putInt("isVaultLockStatus", 1);
            Intent intent = new Intent(getPackageName() + ".USER_ACTION");
            intent.putExtra(Constants.brodcastLockStatus, true);
            sendBroadcast(intent);
            finish();
        } else {
            // On a mismatch the first entry is dropped too, so the new PIN must be typed twice
            // again.
            newPassword = null;
            wrongPassword("No match Pin.", "Enter New Pin.");
        }
    }

    /**
     * Clearing and redrawing here lets the next digit begin a new four-digit entry while the shake
     * and vibration mark the failure.
     */
    private void wrongPassword(String message, String hint) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        txtHintTextPassword.setText(hint);
        password.clear();
        showDots();
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        layoutShakeAnimation.startAnimation(animation);
        ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(800);
    }
}
