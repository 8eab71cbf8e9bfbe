/*
 * A four-digit PIN keypad screen that works in one of three modes, chosen from intent extras.
 * Setting or resetting the app PIN asks for the PIN twice; setting the vault PIN does the same;
 * otherwise the entry is checked to unlock the app. Key presses go through onClick to
 * checkPassword or clearPassword. Both share the password list, and its size decides which of the
 * four dots is filled. The confirmPassword flag and the "tempPassword" preference carry the first
 * entry over to the confirmation step. While the views are bound, it may also start fingerprint
 * authentication, using an AES key from AndroidKeyStore, and show the handler's messages in a
 * hint.
 */
package com.example.gallery.applock;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gallery.R;
import com.example.gallery.activity.BaseActivity;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.callback.FingurPrintInterFace;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.FingerprintHandler;
import com.example.gallery.utils.Utils;

import java.io.FileWriter;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.ArrayList;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class AppLockSplashActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "AppLockSplashActivity";
    /**
     * Only compared with Constants.GalleryVaultPin in checkPassword. It is set to "" when the
     * extra is absent.
     */
    private String appLockType;
    private ImageView btnBack, btnClearNumber;
    /**
     * When false, the next four digits are a first entry and are stored as "tempPassword". When
     * true, they are compared with that stored entry. confirmPassword() sets it, and a mismatch
     * clears it.
     */
    private boolean confirmPassword = false;
    private Cipher cipher;
    public FingurPrintInterFace fingurPrintInterFace;
    private Button hidePin1, hidePin2, hidePin3, hidePin4;
    private TextView hintfingurpeint;
    /**
     * Either this or isSetupAppLock sends a complete PIN to the app-PIN setup branch. That branch
     * is checked before appLockType, so it wins over the vault mode.
     */
    boolean isForgetAppPasswordPattern = false;
    boolean isSetupAppLock = false;
    private KeyStore keyStore;
    private LinearLayout layoutShakeAnimation, linearLayout, main;
    private Button btnNumber0, btnNumber1, btnNumber2, btnNumber3, btnNumber4, btnNumber5, btnNumber6, btnNumber7, btnNumber8, btnNumber9;
    private TextView txtHintTextPassword, txtTitle, btnForgetPin;
    /**
     * Holds single-digit strings in entry order. Its size after each press picks the dot to fill
     * or clear.
     */
    private ArrayList<String> password;
    /**
     * Alias under which generateKey stores the key and cipherInit reads it back. Both methods must
     * use the same value.
     */
    private static final String KEY_NAME = "FingerprintLockActivity";


    protected void onCreate(@Nullable Bundle bundle) {
        // The fullscreen flag is set before the content view is attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(bundle);
        setContentView(R.layout.pinlock_activity);
        this.password = new ArrayList<>();
        this.isSetupAppLock = getIntent().getBooleanExtra("isSetupAppLock", false);
        this.appLockType = getIntent().getStringExtra("appLockType");
        // Defaulting to "" means the later appLockType.equals call in checkPassword cannot throw a
        // NullPointerException.
        if (this.appLockType == null) {
            this.appLockType = "";
        }
        this.isForgetAppPasswordPattern = getIntent().getBooleanExtra("isForgetAppPasswordPattern", false);
        findViews();
        // The forget button is only made visible here; otherwise it keeps the visibility from the
        // layout.
        if (getIntent().getBooleanExtra("showForgetButton", false)) {
            this.btnForgetPin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view and sets the starting texts. It then builds the fingerprint callback and
     * calls startFingur. That order matters, because the callback and startFingur both write to
     * hintfingurpeint, which must already be bound.
     */
    private void findViews() {
        this.btnBack = findViewById(R.id.btnBack);
        this.txtTitle = findViewById(R.id.txtTitle);
        this.layoutShakeAnimation = findViewById(R.id.layoutShakeAnimation);
        this.txtHintTextPassword = findViewById(R.id.txtHintTextPassword);
        this.hintfingurpeint = findViewById(R.id.hintfingurpeint);
        this.btnForgetPin = findViewById(R.id.btnForgetPin);
        this.hidePin1 = findViewById(R.id.hidePin1);
        this.hidePin2 = findViewById(R.id.hidePin2);
        this.hidePin3 = findViewById(R.id.hidePin3);
        this.hidePin4 = findViewById(R.id.hidePin4);
        this.btnNumber1 = findViewById(R.id.btnNumber1);
        this.btnNumber2 = findViewById(R.id.btnNumber2);
        this.btnNumber3 = findViewById(R.id.btnNumber3);
        this.btnNumber4 = findViewById(R.id.btnNumber4);
        this.btnNumber5 = findViewById(R.id.btnNumber5);
        this.btnNumber6 = findViewById(R.id.btnNumber6);
        this.btnNumber7 = findViewById(R.id.btnNumber7);
        this.btnNumber8 = findViewById(R.id.btnNumber8);
        this.btnNumber9 = findViewById(R.id.btnNumber9);
        this.btnNumber0 = findViewById(R.id.btnNumber0);
        this.btnClearNumber = findViewById(R.id.btnClearNumber);
        this.linearLayout = findViewById(R.id.linearLayout);
        this.main = findViewById(R.id.main);
        this.txtTitle.setText("Enter Passcode");
        this.txtHintTextPassword.setText("Enter Pin.");
        Utils.setMyFontNormal(this.main, this);
        // FingerprintHandler reports through this callback, and each message replaces the
        // fingerprint hint text.
        this.fingurPrintInterFace = new FingurPrintInterFace() {
            @Override
            public void callback(String message) {
                hintfingurpeint.setText(message);
            }
        };
        startFingur();
        fingerPrintView();
    }

    private void fingerPrintView() {
    }

    /**
     * Each digit button passes its digit as a one-character string, so btnNumber7 adds "7". The
     * back and clear buttons delegate, and any other id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                return;
            case R.id.btnForgetPin:
                // Starts the email step as a PIN reset. It passes the stored USER_EMAIL preference
                // along with the same setup and forget flags this screen reads in onCreate.
                Intent intent = new Intent(this, AppLockEmailActivity.class);
                intent.putExtra("isSetupAppLock", true);
                intent.putExtra("isForgetAppPasswordPattern", true);
                intent.putExtra("appLockType", "PIN_LOCK");
                intent.putExtra("USER_EMAIL", this.preferenc.getString("USER_EMAIL"));
                startActivity(intent);
                return;
            case R.id.btnNumber0:
                checkPassword(String.valueOf(0));
                return;
            case R.id.btnNumber1:
                checkPassword(String.valueOf(1));
                return;
            case R.id.btnNumber2:
                checkPassword(String.valueOf(2));
                return;
            case R.id.btnNumber3:
                checkPassword(String.valueOf(3));
                return;
            case R.id.btnNumber4:
                checkPassword(String.valueOf(4));
                return;
            case R.id.btnNumber5:
                checkPassword(String.valueOf(5));
                return;
            case R.id.btnNumber6:
                checkPassword(String.valueOf(6));
                return;
            case R.id.btnNumber7:
                checkPassword(String.valueOf(7));
                return;
            case R.id.btnNumber8:
                checkPassword(String.valueOf(8));
                return;
            case R.id.btnNumber9:
                checkPassword(String.valueOf(9));
                return;
            case R.id.btnClearNumber:
                clearPassword();
                return;
            default:
                return;
        }
    }

    /**
     * Removes the last digit and clears the dot that matches the size before removal. For example,
     * with three digits, hidePin3 is cleared and two digits remain. With no digits, it only
     * restores the "Enter Pin." hint.
     */
    private void clearPassword() {
        if (this.password.size() == 0) {
            this.txtHintTextPassword.setText("Enter Pin.");
            this.password.clear();
        } else if (this.password.size() == 1) {
            this.hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            this.password.remove(this.password.size() - 1);
        } else if (this.password.size() == 2) {
            this.hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            this.password.remove(this.password.size() - 1);
        } else if (this.password.size() == 3) {
            this.hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            this.password.remove(this.password.size() - 1);
        } else if (this.password.size() == 4) {
            this.hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            this.password.remove(this.password.size() - 1);
        }
    }

    /**
     * Appends the digit and fills the dot whose position equals the new size. Nothing is checked
     * until the fourth digit. At that point the PIN goes to one of three branches: app PIN setup
     * or reset, vault PIN setup, or unlock.
     */
    private void checkPassword(String digit) {
        this.password.add(digit);
        if (this.password.size() == 1) {
            this.hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (this.password.size() == 2) {
            this.hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (this.password.size() == 3) {
            this.hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
        } else if (this.password.size() == 4) {
            this.hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
            if (this.isSetupAppLock || this.isForgetAppPasswordPattern) {
                Animation animation;
                // Second entry: compare it with the first entry saved under "tempPassword".
                if (this.confirmPassword) {
                    ArrayList listString = this.preferenc.getListString("tempPassword");
                    Log.e(TAG, " oldPassord check password : " + this.password.size());
                    // ArrayList.equals compares the elements in order, so "1","2","3","4" only
                    // matches the same four digits in the same sequence.
                    if (this.password.equals(listString)) {
                        Toast.makeText(this, "Pin set successfully", Toast.LENGTH_SHORT).show();
                        // Only a confirmed PIN replaces the one that unlocks the app.
                        this.preferenc.putListString("currentAppPinPassword", this.password);
                        // Also writes the digits to the PIN file and broadcasts the lock type; see
                        // createFile.
                        storeData(this.password);
                        finish();
                        return;
                    }
                    // On a mismatch, the whole setup starts over. The list is cleared, the keypad
                    // shakes, the phone vibrates for 800 ms, all dots are emptied, and the flag is
                    // reset so the next four digits count as a new first entry.
                    Toast.makeText(this, "No match Password.", Toast.LENGTH_SHORT).show();
                    this.txtHintTextPassword.setText("Enter New Pin.");
                    this.password.clear();
                    animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    this.layoutShakeAnimation.startAnimation(animation);
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(800);
                    this.hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    this.hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    this.hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    this.hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    this.confirmPassword = false;
                } else {
                    // First entry: stored so the confirmation can be compared with it. The list is
                    // then cleared for the second round, and confirmPassword() empties the dots
                    // and raises the flag.
                    this.preferenc.putListString("tempPassword", this.password);
                    Log.e(TAG, "save password: " + this.password.size());
                    this.password.clear();
                    this.txtHintTextPassword.setText("Confirm Pin.");
                    confirmPassword();
                }
            } else if (this.appLockType.equals(Constants.GalleryVaultPin)) {
                if (this.confirmPassword) {
                    ArrayList listString = this.preferenc.getListString("tempPassword");
                    if (this.password.equals(listString)) {
                        Toast.makeText(this, "Pin set successfully", Toast.LENGTH_SHORT).show();
                        this.preferenc.putBoolean("vaultActive", true);
                        this.preferenc.putListString("vaultPinPassword", this.password);
                        this.preferenc.putInt("isVaultLockStatus", 1);
                        // The action string is built from the package name. For a package named
                        // com.example.gallery it is "com.example.gallery.USER_ACTION".
                        Intent intent = new Intent(getPackageName() + ".USER_ACTION");
                        intent.putExtra(Constants.brodcastLockStatus, true);
                        sendBroadcast(intent);
                        finish();
                        return;
                    }
                    Toast.makeText(this, "No match Pin.", Toast.LENGTH_SHORT).show();
                    this.txtHintTextPassword.setText("Enter New Pin.");
                    this.password.clear();
                    Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                    this.layoutShakeAnimation.startAnimation(animation);
                    ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(800);
                    this.hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    this.hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    this.hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    this.hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                    this.confirmPassword = false;
                    // Returning here skips the first-entry code below, which would otherwise store
                    // the failed entry as a new "tempPassword".
                    return;
                }
                this.preferenc.putListString("tempPassword", this.password);
                Log.e(TAG, "save password: " + this.password.size());
                this.password.clear();
                this.txtHintTextPassword.setText("Confirm Pin.");
                confirmPassword();
            } else {
                // Unlock mode: the entry must equal the stored app PIN. A match opens MainActivity
                // and closes this screen.
                ArrayList listString = this.preferenc.getListString("currentAppPinPassword");
                if (this.password.equals(listString)) {
                    startApp();
                    return;
                }
                // A wrong PIN only resets the entry. There is no confirmation state to clear in
                // this mode, so the user simply tries again.
                Toast.makeText(this, "Invalid Passcode.", Toast.LENGTH_SHORT).show();
                this.txtHintTextPassword.setText("Enter Pin.");
                this.password.clear();
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
                this.layoutShakeAnimation.startAnimation(animation);
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(800);
                this.hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                this.hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                this.hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                this.hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            }
        }
    }

    /**
     * Empties all four dots and switches checkPassword to comparing the next entry with
     * "tempPassword". It is only called after the list has been cleared.
     */
    public void confirmPassword() {
        this.hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        this.hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        this.hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        this.hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        this.confirmPassword = true;
    }

    /**
     * Joins the digits in order into one string. For example, ["1","2","3","4"] becomes "1234".
     */
    private void storeData(ArrayList<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String digit : list) {
            sb.append(digit);
        }
        createFile(sb.toString());
    }

    /**
     * Writes the PIN to ".pin.txt" in the folder given by Utils.getPasswordFilekDir. A FileWriter
     * without append replaces any earlier content. The preference changes and the broadcast come
     * after the write in the same try block, so they only happen if the write succeeds. Any
     * exception is printed and nothing else changes.
     */
    public void createFile(String pin) {
        try {
            FileWriter fileWriter = new FileWriter(Utils.getPasswordFilekDir(this) + "/.pin.txt");
            fileWriter.write(pin);
            fileWriter.flush();
            fileWriter.close();
            this.preferenc.putBoolean("isPinlockOn", true);
            this.preferenc.putBoolean("isPatternlockOn", false);
            Intent intent = new Intent(getPackageName() + ".USER_ACTION");
            intent.putExtra(Constants.lockType, Constants.typePinLock);
            sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling finish() removes this screen, so going back from MainActivity does not return to the
     * keypad.
     */
    private void startApp() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * Fingerprint unlock is only started when five conditions hold: the hardware is present, the
     * permission is granted, a fingerprint is enrolled, a secure lock screen is set, and the
     * "isFingurelockOn" preference is true. The key is generated before that preference is read.
     * Authentication starts only when cipherInit returns true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void startFingur() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        // The checks short-circuit from left to right, so the permission and enrolment are only
        // queried once a FingerprintManager with hardware is found.
        if (fingerprintManager != null && fingerprintManager.isHardwareDetected() && ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED && fingerprintManager.hasEnrolledFingerprints() && keyguardManager.isKeyguardSecure()) {
            generateKey();
            if (cipherInit() && this.preferenc.getBoolean("isFingurelockOn", false)) {
                this.hintfingurpeint.setVisibility(View.VISIBLE);
                new FingerprintHandler(this, this.fingurPrintInterFace).startAuth(fingerprintManager, new FingerprintManager.CryptoObject(this.cipher), false);
            }
        }
    }

    /**
     * Creates an AES key under KEY_NAME in AndroidKeyStore for encrypting and decrypting, with CBC
     * mode and PKCS7 padding. The key requires user authentication.
     */
    @TargetApi(Build.VERSION_CODES.M)
    protected void generateKey() {
        try {
            this.keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator keyGenerator;
        try {
            keyGenerator = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            // Setup failures become unchecked exceptions and propagate out through startFingur,
            // findViews and onCreate.
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }
        try {
            // AndroidKeyStore has to be loaded, with a null parameter, before it can be used.
            this.keyStore.load(null);
            // Because user authentication is required, the key can only be used after the user
            // authenticates, which the fingerprint CryptoObject built from this cipher provides.
            keyGenerator.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns true once the cipher is ready to encrypt with the stored key. It returns false when
     * the key has been permanently invalidated, and startFingur then skips fingerprint
     * authentication. Any other failure is rethrown as a RuntimeException.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean cipherInit() {
        try {
            // The transformation must match the block mode and padding given in generateKey, or
            // the key would be rejected when the cipher is initialised.
            this.cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            // The store is loaded again here, so this method relies only on keyStore having been
            // created and on the key existing under KEY_NAME.
            this.keyStore.load(null);
            Key key = this.keyStore.getKey(KEY_NAME, null);
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }

}
