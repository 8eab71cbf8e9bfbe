/*
 * Offers a choice between setting up an app lock and going straight to the gallery. Setting up
 * opens AppLockSecurityActivity with backPressActive set to true, while skipping and the back
 * button both open MainActivity. On every path this screen finishes itself, so it does not stay on
 * the back stack.
 */
package com.example.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gallery.R;
import com.example.gallery.applock.AppLockSecurityActivity;
import com.example.gallery.utils.Utils;

public class SetupAppLockActivity extends BaseActivity {

    private Button btnSetupLock;
    private TextView txtSkipSetupLock;
    private LinearLayout main;
    private boolean backPressActive;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setup_lock_activity);

        // Read from the launching intent, and false when the extra is absent.
        backPressActive = getIntent().getBooleanExtra("backPressActive",false);
        btnSetupLock = findViewById(R.id.btnSetupLock);
        txtSkipSetupLock = findViewById(R.id.txtSkipSetupLock);
        main = findViewById(R.id.main);

        btnSetupLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetupAppLockActivity.this, AppLockSecurityActivity.class);
                intent.putExtra("backPressActive",true);
                startActivity(intent);
                // Finishing after the start means back from the lock setup screen does not return
                // here.
                finish();
            }
        });

        txtSkipSetupLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SetupAppLockActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Utils.setMyFontNormal(main,SetupAppLockActivity.this);
    }

    /**
     * Back acts like skip: instead of closing the screen and leaving, it moves on to MainActivity.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(this,MainActivity.class));
        finish();
    }

}
