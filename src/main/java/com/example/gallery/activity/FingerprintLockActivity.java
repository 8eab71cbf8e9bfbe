/*
 * Fingerprint gate that starts as soon as the screen is created. startFingur first checks for
 * sensor hardware, the permission, enrolled prints and a secure keyguard. It then calls
 * generateKey to create an AES key in the Android keystore and cipherInit to wrap an encrypt-mode
 * cipher around that key. The cipher goes into a CryptoObject handed to FingerprintHandler.
 * generateKey must run before cipherInit, because it sets the keyStore field that cipherInit loads
 * from and writes the KEY_NAME entry that cipherInit reads. If a check fails or the key is
 * invalidated, only a fallback message is shown and the screen stays open.
 */
package com.example.gallery.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyPermanentlyInvalidatedException;
import android.security.keystore.KeyProperties;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gallery.R;
import com.example.gallery.callback.FingurPrintInterFace;
import com.example.gallery.utils.FingerprintHandler;
import com.example.gallery.utils.Utils;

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

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Fingerprint-only lock shown at start when only "isFingurelockOn" is set. FingerprintHandler
 * opens MainActivity and closes this screen on success; its messages are shown in
 * hintfingurpeint.
 */
public class FingerprintLockActivity extends BaseActivity {
    /**
     * Alias of the keystore entry; generateKey writes it and cipherInit reads it back, so both
     * must use this same name.
     */
    private static final String KEY_NAME = "FingerprintLockActivity";
    /**
     * Set by cipherInit and wrapped in the CryptoObject given to the sensor; its key requires user
     * authentication, so the cipher only becomes usable once a fingerprint is accepted.
     */
    private Cipher cipher;
    private KeyStore keyStore;
    private TextView hintfingurpeint;
    private LinearLayout main;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fingerprint_lock_activity);
        hintfingurpeint = findViewById(R.id.hintfingurpeint);
        main = findViewById(R.id.main);
        Utils.setMyFontNormal(main, this);
        // Authentication starts right away, with no user action needed.
        startFingur();
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startFingur() {
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        FingerprintManager fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
        // All four conditions must hold, and they are checked in order, so the permission is
        // checked only when hardware exists. A device with a sensor but no enrolled print falls
        // through to the fallback message.
        if (fingerprintManager.isHardwareDetected() && ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT) == PackageManager.PERMISSION_GRANTED && fingerprintManager.hasEnrolledFingerprints() && keyguardManager.isKeyguardSecure()) {
            // Runs on every start, so each launch generates a key under the same KEY_NAME alias.
            generateKey();
            if (cipherInit()) {
                // The callback only shows the sensor's text; what happens on success is left to
                // FingerprintHandler.
                new FingerprintHandler(this, new FingurPrintInterFace() {
                    @Override
                    public void callback(String message) {
                        hintfingurpeint.setText(message);
                    }
                }).startAuth(fingerprintManager, new FingerprintManager.CryptoObject(cipher), false);
                // Returning here skips the fallback text below, which is reached when a check
                // fails or cipherInit reports an invalidated key.
                return;
            }
        }
        hintfingurpeint.setText("Fingerprint authentication is not available.");
    }

    @TargetApi(Build.VERSION_CODES.M)
    protected void generateKey() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (Exception e) {
            e.printStackTrace();
        }
        KeyGenerator instance;
        try {
            instance = KeyGenerator.getInstance("AES", "AndroidKeyStore");
        } catch (NoSuchAlgorithmException | NoSuchProviderException e) {
            throw new RuntimeException("Failed to get KeyGenerator instance", e);
        }
        try {
            // load(null) initialises the Android keystore, which takes no input stream, before a
            // key is generated into it.
            keyStore.load(null);
            // The spec must match the transformation cipherInit requests: CBC block mode and PKCS7
            // padding. setUserAuthenticationRequired(true) binds the key's use to a successful
            // user authentication.
            instance.init(new KeyGenParameterSpec.Builder(KEY_NAME, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(KeyProperties.BLOCK_MODE_CBC).setUserAuthenticationRequired(true).setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7).build());
            instance.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException e) {
            throw new RuntimeException(e);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public boolean cipherInit() {
        try {
            // This transformation must agree with the block mode and padding set in generateKey,
            // otherwise cipher.init throws InvalidKeyException.
            cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException("Failed to get Cipher", e);
        }
        try {
            keyStore.load(null);
            // Reads the entry that generateKey stored under KEY_NAME; no password is used for
            // Android keystore entries.
            Key key = keyStore.getKey(KEY_NAME, null);
            // Encrypt mode is enough here, since the cipher serves only as the object the sensor
            // unlocks.
            cipher.init(Cipher.ENCRYPT_MODE, (SecretKey) key);
            return true;
        } catch (KeyPermanentlyInvalidatedException e) {
            return false;
        } catch (KeyStoreException | CertificateException | UnrecoverableKeyException | IOException | NoSuchAlgorithmException | InvalidKeyException e) {
            // Any other keystore or key failure is fatal and surfaces as a RuntimeException.
            throw new RuntimeException("Failed to init Cipher", e);
        }
    }
}
