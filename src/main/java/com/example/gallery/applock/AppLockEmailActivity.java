/*
 * Collects an email address for the app lock and posts it to a remote forget-password service,
 * then hands off to AppLockPasswordVerification along with the mode flags this screen was started
 * with. In forget mode the address from the launching intent is shown read-only, and the send
 * button goes straight to verification without any request from here. Otherwise submit validates
 * and posts the typed address, and a reply whose JSON "flag" is true opens the verification
 * screen. A progress dialog opened in the handler's onStart is dismissed on each success,
 * rejection, parse error and failure path.
 */
package com.example.gallery.applock;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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
import com.example.gallery.utils.Utils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class AppLockEmailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SecurityQuestionActivit";

    /**
     * Assigned in onCreate to the instance being created, so it refers to the most recently
     * created one.
     */
    public static AppLockEmailActivity appLockEmailActivity;

    private ImageView btnBack;
    private TextView txtTitle;
    /**
     * These four are overwritten in onCreate from the intent extras; getStringExtra returns null
     * for an absent key, so appLockType and email can end up null rather than empty.
     */
    public boolean isSetupAppLock = false;
    public boolean isForgetAppPasswordPattern = false;
    public String appLockType = "";
    public String email = "";
    private LinearLayout main;
    private LinearLayout linearLayout;
    private EditText editEmail;
    private Button btnSubmit;
    private Button btnSendOtp;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Set before super.onCreate and setContentView so the window is already fullscreen when
        // the layout is first attached.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_question_activity);
        appLockEmailActivity = this;

        // Extras must be read before findViews, which branches on isForgetAppPasswordPattern and
        // copies email into the field.
        isSetupAppLock = getIntent().getBooleanExtra("isSetupAppLock", false);
        isForgetAppPasswordPattern = getIntent().getBooleanExtra("isForgetAppPasswordPattern", false);
        appLockType = getIntent().getStringExtra("appLockType");
        email = getIntent().getStringExtra("USER_EMAIL");

        findViews();
    }


    private void findViews() {
        btnBack = findViewById(R.id.btnBack);
        txtTitle = findViewById(R.id.txtTitle);
        main = findViewById(R.id.main);
        editEmail = findViewById(R.id.editEmail);
        btnSubmit = findViewById(R.id.btnSubmit);
        linearLayout = findViewById(R.id.linearLayout);
        btnSendOtp = findViewById(R.id.btnSendOtp);

        txtTitle.setText("Security Question");
        // Forget mode swaps submit for send and locks the field to the address passed in, so the
        // user cannot change which address is used.
        if (isForgetAppPasswordPattern){
            btnSubmit.setVisibility(View.GONE);
            btnSendOtp.setVisibility(View.VISIBLE);
            editEmail.setText(email);
            editEmail.setEnabled(false);
        }

        Utils.setMyFontNormal(main, this);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnSubmit:
                // Validation runs on the raw text, but the request gets the trimmed string.
                if (Utils.isValidEmail(editEmail.getText())) {
                    registerEmailId(editEmail.getText().toString().trim());
                } else {
                    Toast.makeText(this, "Invalid Email Address", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.btnSendOtp:

                // No request is sent from here; in forget mode the verification screen requests
                // the code itself, using the address stored in preferences under USER_EMAIL rather
                // than this extra.
                Intent intent = new Intent(AppLockEmailActivity.this, AppLockPasswordVerification.class);
                intent.putExtra("USER_EMAIL", editEmail.getText().toString().trim());
                intent.putExtra("activityname", AppLockEmailActivity.class.getName());
                intent.putExtra("isSetupAppLock", isSetupAppLock);
                intent.putExtra("appLockType", appLockType);
                intent.putExtra("isForgetAppPasswordPattern", isForgetAppPasswordPattern);
                intent.putExtra("title", "Verify Email");
                startActivity(intent);
                finish();
                break;
        }
    }


    /**
     * Fire-and-forget POST; the result is handled only through the callbacks of getResponce.
     */
    public void registerEmailId(String EmailId) {
        RequestParams params = new RequestParams();
        params.put("email", EmailId);

        AsyncHttpClient client = new AsyncHttpClient();
        // 30 * 1000 = 30000 ms.
        client.setTimeout(30 * 1000); // 30Seconds
        client.post("https://api.example/smallapi/service/forget_password", params, new getResponce());

    }

    /**
     * Each request gets its own handler, so the dialog field belongs to one call; onStart must run
     * before any path that dismisses it.
     */
    public class getResponce extends AsyncHttpResponseHandler {
        ProgressDialog progressDialog;

        @Override
        public void onStart() {
            super.onStart();
            progressDialog = new ProgressDialog(AppLockEmailActivity.this);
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

                // A body that is not JSON, or that has no boolean "flag", ends up in the catch
                // below, which closes the dialog.
                JSONObject jsonObject = new JSONObject(result);
                boolean flag = jsonObject.getBoolean("flag");
                if (flag) {

                    progressDialog.dismiss();

                    // Stores the address where the verification screen's forget path reads it.
                    if (isForgetAppPasswordPattern){
                        preferenc.putString("USER_EMAIL", editEmail.getText().toString().trim());
                    }
                    Intent intent = new Intent(AppLockEmailActivity.this, AppLockPasswordVerification.class);
                    intent.putExtra("USER_EMAIL", editEmail.getText().toString().trim());
                    intent.putExtra("activityname", AppLockEmailActivity.class.getName());
                    intent.putExtra("isSetupAppLock", isSetupAppLock);
                    intent.putExtra("appLockType", appLockType);
                    // Forced to false so the verification screen shows the address and starts its
                    // resend timer instead of requesting another code at once.
                    intent.putExtra("isForgetAppPasswordPattern", false);
                    intent.putExtra("title", "Verify Email");
                    startActivity(intent);
                    finish();
                } else {

                    // A rejected address only closes the dialog; the user stays on this screen
                    // with no message.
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
            // Network errors, timeouts and non-2xx statuses arrive here; only the dialog is
            // closed.
            progressDialog.dismiss();
        }
    }
}
