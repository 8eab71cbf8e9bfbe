/*
 * Confirms the user's email with a code before the vault lock is set up or reset. On creation it
 * reads the email, mode flags and lock type from the launching intent. In forgot-password mode it
 * at once posts the email held in preferenc; otherwise it shows the passed email and starts a
 * 30-second resend cooldown. Clicks lead to resend, which posts the address to the forget_password
 * service, or to veryfyCode, which posts the shown address with the typed code to verify_my_code.
 * Each request has its own inner handler that shows a blocking progress dialog; a true flag from
 * verification records the result and opens the pattern or PIN screen chosen by the lock type.
 */
package com.example.gallery.vault;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gallery.R;
import com.example.gallery.activity.BaseActivity;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.applock.AppLockPattenActivity;
import com.example.gallery.network.ConnectivityReceiver;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * The fields are filled once in onCreate and findViews, then read later by the click handler and
 * by the two response handlers.
 */
public class VaultPasswordVerificationActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PasswordVerificationAct";
    private ImageView btnBack;
    private Button btnVerifyEmail, btnResendOTP;
    private TextView txtTitle, txtcurrentemail;
    private LinearLayout main;
    /**
     * email comes from the USER_EMAIL extra and, after a successful verification, is written back
     * to preferenc under the same key in every branch; vault_LockType picks the next screen.
     */
    private String email, title, vault_LockType, activityName;
    /**
     * isSetupAppLock is tested before fogetVaultPassword when routing after verification, so when
     * both are true the setup branch wins.
     */
    private boolean isSetupAppLock, fogetVaultPassword;
    private EditText etVerificationCode;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_verification_activity);

        // Ads are preloaded only when connectivity is reported and the shared adsClass exists; the
        // null check lets this screen open even when MainActivity has not set it.
        if (ConnectivityReceiver.isConnected()){
            if(MainActivity.adsClass != null){
                MainActivity.adsClass.loadPrioRityBaseAds();
            }
        }

        // Missing string extras come back null and missing boolean extras come back false.
        Intent intent = getIntent();
        email = intent.getStringExtra("USER_EMAIL");
        title = intent.getStringExtra("title");
        isSetupAppLock = intent.getBooleanExtra("isSetupAppLock", false);
        fogetVaultPassword = intent.getBooleanExtra("fogetVaultPassword", false);
        vault_LockType = intent.getStringExtra("vaultLockType");
        activityName = intent.getStringExtra("activityname");

        // findViews must run after setContentView and after the extras are read, because it
        // branches on fogetVaultPassword and displays email.
        findViews();
    }

    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        txtTitle = findViewById(R.id.txtTitle);
        main = findViewById(R.id.main);
        txtcurrentemail = findViewById(R.id.txtcurrentemail);
        etVerificationCode = findViewById(R.id.etVerificationCode);

        btnVerifyEmail = findViewById(R.id.btnVerifyEmail);
        btnResendOTP = findViewById(R.id.btnResendOTP);

        txtTitle.setText("Verify Email");

        // In forgot-password mode the address comes from preferenc rather than the intent and a
        // request is sent at once; otherwise nothing is sent here and the user waits out the
        // cooldown before resend can be pressed.
        if (fogetVaultPassword){

            resend(preferenc.getString("USER_EMAIL"));

        }else {
            txtcurrentemail.setText(email);
            btnResendOTP.setVisibility(View.VISIBLE);
            btnResendOTP.setEnabled(false);
            // The 30-second cooldown ticks each second and splits the remaining time into whole
            // minutes and leftover seconds, e.g. 29000 ms gives 0 minutes and 29 - 0 = 29 seconds,
            // shown as "0 min, 29 sec".
            new CountDownTimer(30000, 1000) {
                public void onTick(long millisUntilFinished) {
                    btnResendOTP.setText(String.format("%d min, %d sec",
                            TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                            TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
                }

                // The resend button is enabled again only once the full countdown has run.
                public void onFinish() {
                    btnResendOTP.setText("Resend OTP");
                    btnResendOTP.setEnabled(true);
                }
            }.start();
        }
        Utils.setMyFontNormal(main,this);
    }

    /**
     * Posts the address, then shows it and restarts the same 30-second cooldown; the post is
     * asynchronous, so the cooldown starts without waiting for the server's reply.
     */
    public void resend(String email) {

        registerEmailId(email);
        btnResendOTP.setVisibility(View.VISIBLE);
        // veryfyCode later reads this text back as the email to verify, so it must hold the
        // address the post was made for.
        txtcurrentemail.setText(email);
        btnResendOTP.setEnabled(false);
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                btnResendOTP.setText(String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished),
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
            }

            public void onFinish() {
                btnResendOTP.setText("Resend OTP");
                btnResendOTP.setEnabled(true);
            }
        }.start();
    }

    /**
     * Sends the address as the email form field with a 30-second timeout; getResponce receives the
     * result.
     */
    public void registerEmailId(String Email) {
        RequestParams params = new RequestParams();
        params.put("email", Email);
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.post("https://gallery-api.example/smallapi/service/forget_password", params, new getResponce());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnBack:

                onBackPressed();

                break;
            case R.id.btnResendOTP:

                if (fogetVaultPassword){

                    resend(preferenc.getString("USER_EMAIL"));

                }else {
                    resend(email);
                }

                break;
            case R.id.btnVerifyEmail:

                // Codes shorter than three characters are ignored without any message, e.g. "12"
                // sends nothing while "123" is posted.
                if (etVerificationCode.getText().toString().length() > 2)
                    veryfyCode();
                break;

        }
    }

    /**
     * Handles the reply to the email post. It shows a non-cancelable dialog for the length of the
     * request and dismisses it on every outcome (true flag, false flag, parse error or HTTP
     * failure); the flag value changes nothing else.
     */
    public class getResponce extends AsyncHttpResponseHandler {

        ProgressDialog progressDialog;

        @Override
        public void onStart() {
            super.onStart();
            // The dialog is created in onStart, so it exists before onSuccess or onFailure
            // dismisses it.
            progressDialog = new ProgressDialog(VaultPasswordVerificationActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            Log.e(TAG, "onFinish: ");
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {

            try {

                // The body is decoded with the platform default charset and must be a JSON object
                // holding a boolean flag; any other body throws into the catch below.
                String result = new String(responseBody);
                Log.e(TAG, "onSuccess: " + result);

                JSONObject jsonObject = new JSONObject(result);
                boolean flag = jsonObject.getBoolean("flag");
                if (flag) {
                    progressDialog.dismiss();
                } else {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(TAG, "onFailure: " + error);
            progressDialog.dismiss();
        }
    }

    /**
     * The email is taken from the on-screen text rather than the email field, so in
     * forgot-password mode it is the preferenc address that resend displayed.
     */
    public void veryfyCode() {
        RequestParams params = new RequestParams();
        params.put("email", txtcurrentemail.getText().toString().trim());
        params.put("password", etVerificationCode.getText().toString().trim());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30000);
        client.post("https://gallery-api.example/smallapi/service/verify_my_code", params, new getOTPResponce());
    }

    /**
     * Handles the verification reply. Only a true flag moves on; a false flag shows a toast and
     * leaves the user on this screen to retry.
     */
    public class getOTPResponce extends AsyncHttpResponseHandler {

        ProgressDialog progressDialog;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(VaultPasswordVerificationActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onFinish() {
            Log.e(TAG, "onFinish: ");
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody) {

            try {

                String result = new String(responseBody);
                Log.e(TAG, "onSuccess: " + result);

                JSONObject jsonObject = new JSONObject(result);
                boolean flag = jsonObject.getBoolean("flag");
                if (flag) {

                    progressDialog.dismiss();
                    // This is written for every successful verification, before any branch is
                    // chosen.
                    preferenc.putBoolean("isPasswordVerify",true);

                    // Setup mode passes isSetupAppLock on to the pattern or PIN screen; a lock
                    // type matching neither starts nothing, and this screen stays open.
                    if (isSetupAppLock){

                        preferenc.putString("USER_EMAIL", email);
                        if (vault_LockType.equals(Constants.GalleryVaultPatten)) {
                            Intent intent = new Intent(VaultPasswordVerificationActivity.this, AppLockPattenActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("vaultLockType",vault_LockType );
                            intent.putExtra("isSetupAppLock",isSetupAppLock);
                            startActivity(intent);
                            finish();
                        } else if (vault_LockType.equals(Constants.GalleryVaultPin)) {
                            Intent intent = new Intent(VaultPasswordVerificationActivity.this, VaultPinLockActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("vaultLockType",vault_LockType );
                            intent.putExtra("isSetupAppLock",isSetupAppLock);
                            startActivity(intent);
                            finish();
                        }
                    }else if (fogetVaultPassword){

                        // Forgot-password mode sends the isForgetAppPasswordPattern marker in
                        // place of the setup flag; as in setup mode, an unmatched lock type starts
                        // nothing.
                        preferenc.putString("USER_EMAIL", email);
                        if (vault_LockType.equals(Constants.GalleryVaultPatten)) {
                            Intent intent = new Intent(VaultPasswordVerificationActivity.this, AppLockPattenActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("vaultLockType",vault_LockType );
                            intent.putExtra("isForgetAppPasswordPattern", "isForgetAppPasswordPattern");
                            startActivity(intent);
                            finish();
                        } else if (vault_LockType.equals(Constants.GalleryVaultPin)) {
                            Intent intent = new Intent(VaultPasswordVerificationActivity.this, VaultPinLockActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("vaultLockType",vault_LockType );
                            intent.putExtra("isForgetAppPasswordPattern", "isForgetAppPasswordPattern");
                            startActivity(intent);
                            finish();
                        }

                    }else {

                        // Default mode matches forgot-password mode except for its fallback: an
                        // unmatched lock type still opens the PIN screen, just without the
                        // vaultLockType extra.
                        preferenc.putString("USER_EMAIL", email);
                        if (vault_LockType.equals(Constants.GalleryVaultPatten)) {
                            Intent intent = new Intent(VaultPasswordVerificationActivity.this, AppLockPattenActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("vaultLockType",vault_LockType );
                            intent.putExtra("isForgetAppPasswordPattern", "isForgetAppPasswordPattern");
                            startActivity(intent);
                            finish();
                        } else if (vault_LockType.equals(Constants.GalleryVaultPin)) {
                            Intent intent = new Intent(VaultPasswordVerificationActivity.this, VaultPinLockActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("vaultLockType",vault_LockType );
                            intent.putExtra("isForgetAppPasswordPattern", "isForgetAppPasswordPattern");
                            startActivity(intent);
                            finish();
                        }else {
                            Intent intent = new Intent(VaultPasswordVerificationActivity.this, VaultPinLockActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("isForgetAppPasswordPattern", "isForgetAppPasswordPattern");
                            startActivity(intent);
                            finish();
                        }
                    }

                } else {
                    // The dialog is dismissed after the toast, and the entered code stays in the
                    // field for correction.
                    Toast.makeText(VaultPasswordVerificationActivity.this, "Invalid Verification Code.", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                // A body that is not valid JSON, or has no boolean flag, closes the dialog and
                // only logs the stack trace.
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }

        @Override
        public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
            // Network errors, non-success HTTP statuses and the 30-second timeout all end here,
            // and the only visible effect is that the dialog closes.
            Log.e(TAG, "onFailure: " + error);
            progressDialog.dismiss();
        }
    }

}
