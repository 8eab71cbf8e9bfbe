/*
 * Runs a four-digit PIN change on a keypad screen: the old PIN, then a new one, then the new one
 * again to confirm. Each digit tap goes from onClick to checkPassword, which appends to the shared
 * password list and lights the matching dot; the fourth digit hands control to unloackPassword.
 * There, the enterpassword field (0 = old, 1 = new, 2 = confirm) picks the step. A confirmed new
 * PIN is saved to the "vaultPinPassword" preference and written to a hidden file before the screen
 * closes. clearPassword and resetAll undo input by emptying the list and clearing the dots.
 */
package com.example.gallery.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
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
import com.example.gallery.network.ConnectivityReceiver;
import com.example.gallery.utils.Utils;

import java.io.FileWriter;
import java.util.ArrayList;

public class ChangePasswordActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG ="ChangePasswordActivity";
    private LinearLayout main;
    /**
     * Digits typed for the current step, in order, one string per digit. Its size (0 to 4) decides
     * which dot is lit or cleared.
     */
    private ArrayList<String> password;
    private ImageView btnBack;
    private TextView txtTitle;
    private ImageView btnClearNumber;
    private Button hidePin1;
    private Button hidePin2;
    private Button hidePin3;
    private Button hidePin4;
    private Button btnNumber1;
    private Button btnNumber2;
    private Button btnNumber3;
    private Button btnNumber4;
    private Button btnNumber5;
    private Button btnNumber6;
    private Button btnNumber7;
    private Button btnNumber8;
    private Button btnNumber9;
    private Button btnNumber0;
    /**
     * Step of the change flow: 0 means checking the old PIN, 1 means taking the new PIN, 2 means
     * confirming it. Only unloackPassword changes it.
     */
    private int enterpassword = 0;
    private LinearLayout layoutShakeAnimation;
    private TextView txtHintTextPassword;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The fullscreen flag is set before super.onCreate and setContentView, so the first layout
        // already fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_password_activity);
        // Ads are preloaded only when ConnectivityReceiver reports a connection.
        if (ConnectivityReceiver.isConnected()) {
            MainActivity.adsClass.loadPrioRityBaseAds();

        }
        // The list must exist before findViews registers the keypad listeners, because every digit
        // tap appends to it.
        password = new ArrayList<String>();
        findViews();


    }

    private void findViews() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        txtTitle = findViewById(R.id.txtTitle);
        layoutShakeAnimation = findViewById(R.id.layoutShakeAnimation);
        main = findViewById(R.id.main);
        txtHintTextPassword = findViewById(R.id.txtHintTextPassword);
        hidePin1 = findViewById(R.id.hidePin1);
        hidePin2 = findViewById(R.id.hidePin2);
        hidePin3 = findViewById(R.id.hidePin3);
        hidePin4 = findViewById(R.id.hidePin4);
        btnNumber1 = findViewById(R.id.btnNumber1);
        btnNumber2 = findViewById(R.id.btnNumber2);
        btnNumber3 = findViewById(R.id.btnNumber3);
        btnNumber4 = findViewById(R.id.btnNumber4);
        btnNumber5 = findViewById(R.id.btnNumber5);
        btnNumber6 = findViewById(R.id.btnNumber6);
        btnNumber7 = findViewById(R.id.btnNumber7);
        btnNumber8 = findViewById(R.id.btnNumber8);
        btnNumber9 = findViewById(R.id.btnNumber9);
        btnNumber0 = findViewById(R.id.btnNumber0);
        btnClearNumber = findViewById(R.id.btnClearNumber);
        // The dot buttons share this listener, but onClick has no case for their ids, so tapping a
        // dot does nothing.
        hidePin1.setOnClickListener(this);
        hidePin2.setOnClickListener(this);
        hidePin3.setOnClickListener(this);
        hidePin4.setOnClickListener(this);
        btnNumber1.setOnClickListener(this);
        btnNumber2.setOnClickListener(this);
        btnNumber3.setOnClickListener(this);
        btnNumber4.setOnClickListener(this);
        btnNumber5.setOnClickListener(this);
        btnNumber6.setOnClickListener(this);
        btnNumber7.setOnClickListener(this);
        btnNumber8.setOnClickListener(this);
        btnNumber9.setOnClickListener(this);
        btnNumber0.setOnClickListener(this);
        btnClearNumber.setOnClickListener(this);
        txtHintTextPassword.setText("Enter Old Password.");
        txtTitle.setText("Change Password");
        Utils.setMyFontNormal(main, this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                onBackPressed();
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
            case R.id.btnNumber0:
                checkPassword("0");
                break;
            case R.id.btnClearNumber:
                clearPassword();
                break;
        }
    }

    /**
     * Deletes the last digit and clears the dot at the same position. For example, with three
     * digits the third dot is cleared and the list shrinks to two.
     */
    private void clearPassword() {

        // With nothing typed, only the hint is reset. The list is already empty, so clearing it
        // changes nothing.
        if (password.size() == 0) {
            txtHintTextPassword.setText("Enter Password.");
            password.clear();

        } else if (password.size() == 1) {
            hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);


        } else if (password.size() == 2) {
            hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);


        } else if (password.size() == 3) {
            hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);


        } else if (password.size() == 4) {
            hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            password.remove(password.size() - 1);


        }
    }

    /**
     * Appends one digit and lights the dot whose number equals the new size. Only the fourth digit
     * triggers unloackPassword, so shorter input is never checked.
     */
    private void checkPassword(String data) {
        password.add(data);

        if (password.size() == 1) {
            hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));

        } else if (password.size() == 2) {
            hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));

        } else if (password.size() == 3) {
            hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));

        } else if (password.size() == 4) {
            hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_selection_pin_dot));
            unloackPassword();
        }

    }

    /**
     * Checks the four digits against the stored PIN, then acts according to enterpassword. Every
     * path except the final save clears the list and the dots, so the next tap starts again at dot
     * one.
     */
    private void unloackPassword() {
        // Reads the current PIN from the preference store inherited from BaseActivity, as a list
        // of digit strings.
        ArrayList<String> passworlist = preferenc.getListString("vaultPinPassword");


        // A match means something different at each step. At step 0 it proves the old PIN; at step
        // 1 or 2 the typed PIN is the old one, which is rejected.
        if (password.equals(passworlist)) {
            if (enterpassword == 0) {
                password.clear();
                txtHintTextPassword.setText("Enter New Password.");
                hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
                // Moves on to entering the new PIN. The return skips the remaining branches.
                enterpassword = 1;
                return;
            } else {
                // This keeps the flow at the new-PIN step, even when the old PIN was typed during
                // confirmation at step 2.
                enterpassword = 1;
                Toast.makeText(this, "You can't use old Password as current Password.", Toast.LENGTH_SHORT).show();
                Toast.makeText(this, "Set Diffrent Password.", Toast.LENGTH_SHORT).show();
                resetAll();
            }

        } else if (enterpassword == 1) {
            preferenc.putListString("tempPassword", password);
            password.clear();
            txtHintTextPassword.setText("Confirm Password.");
            hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            enterpassword = 2;
        } else if (enterpassword == 2) {
            ArrayList<String> temPasswodr = preferenc.getListString("tempPassword");

            // Both lists are converted with Utils.getlistStingToString, and the resulting strings
            // are compared, not the lists.
            String stringtemPsd = Utils.getlistStingToString(temPasswodr);
            String stringpasword = Utils.getlistStingToString(password);
            if (stringtemPsd.equals(stringpasword)) {
                // A confirmed PIN replaces the stored one and sets the lock status to 2. It is
                // also written to the file before the activity closes.
                preferenc.putListString("vaultPinPassword", password);
                preferenc.putInt("isVaultLockStatus", 2);

                storeData(password);

                finish();
                return;
            } else {

                // At this point enterpassword is always 2, so a failed confirmation returns to
                // step 1 and the user must type the new PIN twice again.
                if (enterpassword == 2) {
                    enterpassword = 1;
                    Toast.makeText(getApplicationContext(), "Invalid Confirm Password.", Toast.LENGTH_SHORT).show();
                    txtHintTextPassword.setText("Enter New Password.");
                } else {
                    enterpassword = 0;
                }
                resetAll();


            }

        } else {
            // Reached only at step 0 with a wrong old PIN. It shakes the keypad, vibrates, and
            // clears the input so the user can retry.
            Toast.makeText(getApplicationContext(), "Invalid Password.", Toast.LENGTH_SHORT).show();
            txtHintTextPassword.setText("Enter old Password.");
            password.clear();
            Animation shakeAnimation;
            shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
            layoutShakeAnimation.startAnimation(shakeAnimation);
            Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
            // Vibration lasts 800 milliseconds. The same value is used in resetAll.
            v.vibrate(800);
            hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
            hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));

        }


    }

    /**
     * Rejects the current entry: it empties the list, shakes the keypad, vibrates and clears all
     * four dots. It does not change enterpassword or the hint text.
     */
    private void resetAll() {
        password.clear();
        Animation shakeAnimation;
        shakeAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.shake);
        layoutShakeAnimation.startAnimation(shakeAnimation);
        Vibrator v = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(800);
        hidePin1.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin2.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin3.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));
        hidePin4.setBackground(getResources().getDrawable(R.drawable.ic_unselection_pin_dot));

    }

    /**
     * Joins the digits in order into one string. For example, ["4","0","7","1"] becomes "4071",
     * which is then written by createFile.
     */
    private void storeData(ArrayList<String> newpassword) {


        String temp = "";
        for (String digit : newpassword) {
            temp += digit;
        }
        createFile(temp);

    }

    /**
     * Writes the string to ".password.txt" inside the folder given by Utils.getPasswordFilekDir.
     * Any exception is printed and swallowed, so the caller goes on to finish either way.
     */
    public void createFile(String password) {
        FileWriter fstream;
        try {

            // This FileWriter constructor truncates an existing file, so only the latest PIN is
            // kept.
            fstream = new FileWriter(Utils.getPasswordFilekDir(this) + "/.password.txt");

            // Write the string to the file and flush and close it.
            fstream.write(password);
            fstream.flush();
            fstream.close();
            Log.e(TAG, "createFile: Sucsess " + fstream.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
