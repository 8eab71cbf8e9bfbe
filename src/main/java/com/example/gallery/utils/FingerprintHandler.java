package com.example.gallery.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import com.example.gallery.activity.MainActivity;
import com.example.gallery.callback.FingurPrintInterFace;

/**
 * Listens for one fingerprint authentication started by a lock screen (the Activity passed as
 * context). Error, help and failure texts go to the lock screen's callback.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {
    private Context context;
    private FingurPrintInterFace fingurPrintInterFace;
    private boolean isVaultLock;

    public FingerprintHandler(Context context, FingurPrintInterFace fingurPrintInterFace) {
        this.context = context;
        this.fingurPrintInterFace = fingurPrintInterFace;
    }

    /**
     * The app lock screens pass isVaultLock false: success opens MainActivity. With true, success
     * only reports RESULT_OK to the screen's caller.
     */
    public void startAuth(FingerprintManager manager, FingerprintManager.CryptoObject cryptoObject, boolean isVaultLock) {
        this.isVaultLock = isVaultLock;
        manager.authenticate(cryptoObject, new CancellationSignal(), 0, this, null);
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        fingurPrintInterFace.callback("Fingerprint Authentication error\n" + errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        fingurPrintInterFace.callback("Fingerprint Authentication help\n" + helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        fingurPrintInterFace.callback("Fingerprint Authentication failed.");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        if (isVaultLock) {
            ((Activity) context).setResult(Activity.RESULT_OK);
        } else {
            context.startActivity(new Intent(context, MainActivity.class));
        }
        ((Activity) context).finish();
    }
}
