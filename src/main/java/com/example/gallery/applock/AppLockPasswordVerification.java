/*
 * Checks the verification code emailed for the app lock, then opens the pattern or PIN screen.
 * onCreate reads the mode extras; in forget mode it immediately requests a new code for the
 * address stored in preferences under USER_EMAIL, otherwise it shows the intent's address and
 * locks the resend button for 30 seconds. Verify posts the displayed address with the entered
 * code, and a true "flag" in the JSON reply sets isPasswordVerify, stores the address and routes
 * by mode and lock type. A second handler for resend requests only closes its progress dialog,
 * whatever the reply.
 */
package com.example.gallery.applock;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gallery.R;
import com.example.gallery.activity.BaseActivity;
import com.example.gallery.activity.MainActivity;
import com.example.gallery.network.ConnectivityReceiver;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class AppLockPasswordVerification extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PasswordVerificationAct";
    private ImageView btnBack;
    private TextView txtTitle;
    private EditText etVerificationCode;
    private Button btnVerifyEmail;
    private LinearLayout main;
    /**
     * Address from the intent; txtcurrentemail holds the address actually sent for verification,
     * which in forget mode comes from preferences instead.
     */
    private String email;
    private String title;
    private Button btnResendOTP;
    private TextView txtcurrentemail;
    private boolean isSetupAppLock = false;
    private boolean isForgetAppPasswordPattern = false;
    private String appLockType = "";
    private String activityName = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_verification_activity);
        // Ads load only when a connection is reported and the static MainActivity.adsClass has
        // been set.
        if (ConnectivityReceiver.isConnected()) {
            if (MainActivity.adsClass != null)
                MainActivity.adsClass.loadPrioRityBaseAds();
        }

        // Extras are read before findViews because it branches on isForgetAppPasswordPattern and
        // displays email.
        Intent intent = getIntent();
        email = intent.getStringExtra("USER_EMAIL");
        title = intent.getStringExtra("title");
        isSetupAppLock = intent.getBooleanExtra("isSetupAppLock", false);
        isForgetAppPasswordPattern = intent.getBooleanExtra("isForgetAppPasswordPattern", false);
        appLockType = intent.getStringExtra("appLockType");
        activityName = intent.getStringExtra("activityname");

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
        // Forget mode sends a fresh code on entry; the other path assumes the previous screen
        // already sent one.
        if (isForgetAppPasswordPattern) {
            resend(preferenc.getString("USER_EMAIL"));
        } else {
            txtcurrentemail.setText(email);
            btnResendOTP.setVisibility(View.VISIBLE);
            btnResendOTP.setEnabled(false);

            // 30000 ms total, ticking every 1000 ms; the button stays disabled until onFinish.
            new CountDownTimer(30000, 1000) {
                @Override
                public void onTick(long timeRemaining) {

                    // Minutes, then leftover seconds: for timeRemaining 25000, toMinutes gives 0
                    // and 25 - 0 = 25, so "0 min, 25 sec". The minutes part stays 0 since the
                    // timer never exceeds 30 seconds.
                    btnResendOTP.setText(String.format("%d min, %d sec",
                            TimeUnit.MILLISECONDS.toMinutes(timeRemaining),
                            TimeUnit.MILLISECONDS.toSeconds(timeRemaining) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeRemaining))));
                }

                @Override
                public void onFinish() {
                    btnResendOTP.setText("Resend OTP");
                    btnResendOTP.setEnabled(true);
                }
            }.start();
        }

        Utils.setMyFontNormal(main, this);

    }

    /**
     * Posts a new code request, shows the address it was sent to and restarts the 30-second
     * lockout; verification later reads the address back from txtcurrentemail.
     */
    public void resend(String email) {
        registerEmailId(email);
        btnResendOTP.setVisibility(View.VISIBLE);
        txtcurrentemail.setText(email);

        btnResendOTP.setEnabled(false);

        new CountDownTimer(30000, 1000) {
            @Override
            public void onTick(long timeRemaining) {

                btnResendOTP.setText(String.format("%d min, %d sec",
                        TimeUnit.MILLISECONDS.toMinutes(timeRemaining),
                        TimeUnit.MILLISECONDS.toSeconds(timeRemaining) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeRemaining))));
            }

            @Override
            public void onFinish() {
                btnResendOTP.setText("Resend OTP");
                btnResendOTP.setEnabled(true);
            }
        }.start();
    }

    public void registerEmailId(String EmailId) {
        RequestParams params = new RequestParams();
        params.put("email", EmailId);

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30 * 1000); // 30Seconds
        client.post("https://api.example/smallapi/service/forget_password", params, new getResponce());

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnResendOTP:
                // Resend uses the same source as the first send: preferences in forget mode, the
                // intent extra otherwise.
                if (isForgetAppPasswordPattern) {
                    resend(preferenc.getString("USER_EMAIL"));
                } else {
                    resend(email);
                }
                break;


            case R.id.btnVerifyEmail:
                // Codes of two characters or fewer are ignored with no message.
                if (etVerificationCode.getText().toString().length() > 2) {
                    veryfyCode();
                }
                break;


        }
    }

    /**
     * Sends the displayed address, not the email field, so forget mode verifies against the stored
     * address; the code goes under the "password" key.
     */
    public void veryfyCode() {
        RequestParams params = new RequestParams();

        params.put("email", txtcurrentemail.getText().toString().trim());
        params.put("password", etVerificationCode.getText().toString().trim());
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(30 * 1000); // 30Seconds
        client.post("https://api.example/smallapi/service/verify_my_code", params, new getOTPResponce());
    }

    /**
     * Does nothing when no view has focus, as there is no window token to hide from.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }


    /**
     * Own progress dialog per request, created in onStart and closed on every outcome.
     */
    public class getOTPResponce extends AsyncHttpResponseHandler {
        ProgressDialog progressDialog;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(AppLockPasswordVerification.this);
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
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                String result = new String(responseBody);
                Log.e(TAG, "onSuccess: " + result);

                JSONObject jsonObject = new JSONObject(result);

                boolean flag = jsonObject.getBoolean("flag");
                if (flag) {
                    progressDialog.dismiss();
                    // Recorded before any navigation, so it is set even when no lock type matches
                    // below.
                    preferenc.putBoolean("isPasswordVerify", true);
                    // isSetupAppLock is checked first, so it takes precedence when both mode flags
                    // are true. The address stored is the one the code was verified for.
                    if (isSetupAppLock) {
                        preferenc.putString("USER_EMAIL", txtcurrentemail.getText().toString().trim());
                        // If appLockType matches neither string, no screen opens and the user
                        // stays here with the dialog closed.
                        if ("PATTERN_LOCK".equals(appLockType)) {
                            Intent intent = new Intent(AppLockPasswordVerification.this, AppLockPattenActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("isSetupAppLock", isSetupAppLock);
                            startActivity(intent);
                            finish();
                        } else if ("PIN_LOCK".equals(appLockType)) {
                            Intent intent = new Intent(AppLockPasswordVerification.this, AppLockSplashActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("isSetupAppLock", isSetupAppLock);
                            startActivity(intent);
                            finish();
                        }
                    } else if (isForgetAppPasswordPattern) {
                        preferenc.putString("USER_EMAIL", txtcurrentemail.getText().toString().trim());
                        if ("PATTERN_LOCK".equals(appLockType)) {
                            Intent intent = new Intent(AppLockPasswordVerification.this, AppLockPattenActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("isForgetAppPasswordPattern", isForgetAppPasswordPattern);
                            startActivity(intent);
                            finish();
                        } else if ("PIN_LOCK".equals(appLockType)) {
                            Intent intent = new Intent(AppLockPasswordVerification.this, AppLockSplashActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("isForgetAppPasswordPattern", isForgetAppPasswordPattern);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        // Only this branch stores the intent address; outside forget mode it
                        // matches the displayed one, since both resend and findViews show email.
                        preferenc.putString("USER_EMAIL", email);
                        // This branch also passes appLockType on, which the two branches above do
                        // not.
                        if (Constants.GalleryVaultPatten.equals(appLockType)) {
                            Intent intent = new Intent(AppLockPasswordVerification.this, AppLockPattenActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("appLockType", appLockType);
                            intent.putExtra("isForgetAppPasswordPattern", isForgetAppPasswordPattern);
                            startActivity(intent);
                            finish();
                        } else if (Constants.GalleryVaultPin.equals(appLockType)) {
                            Intent intent = new Intent(AppLockPasswordVerification.this, AppLockSplashActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("appLockType", appLockType);
                            intent.putExtra("isForgetAppPasswordPattern", isForgetAppPasswordPattern);
                            startActivity(intent);
                            finish();
                        } else {
                            Intent intent = new Intent(AppLockPasswordVerification.this, AppLockSplashActivity.class);
                            intent.putExtra("activityname", activityName);
                            intent.putExtra("isForgetAppPasswordPattern", isForgetAppPasswordPattern);
                            startActivity(intent);
                            finish();
                        }
                    }
                } else {
                    // A false flag keeps the user on the screen to try again; a reply that is not
                    // JSON or lacks "flag" goes to the catch and shows no message.
                    Toast.makeText(AppLockPasswordVerification.this, "Invalid Verification Code.", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
                progressDialog.dismiss();
            }
        }


        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(TAG, "onFailure: " + error);
            progressDialog.dismiss();
        }
    }

    /**
     * Handles code requests from resend; a true or false flag both just close the dialog, so the
     * only feedback to the user is the address and timer shown by resend.
     */
    public class getResponce extends AsyncHttpResponseHandler {
        ProgressDialog progressDialog;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(AppLockPasswordVerification.this);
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
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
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
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            Log.e(TAG, "onFailure: " + error);
            // Failures are only logged; the resend timer still runs, so the user can retry once it
            // ends.
            progressDialog.dismiss();
        }
    }


}
