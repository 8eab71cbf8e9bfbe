/*
 * Shows the settings screen and turns taps on its rows into stored preference changes. onCreate
 * inflates the layout, binds views through findViews and sets each switch from its stored flag.
 * onClick then routes by view id to a toggle, a dialog or another screen. Each toggle, and the
 * column dialog on OK, writes through the inherited preferenc store and sends a broadcast whose
 * action is the package name plus ".USER_ACTION", with extras that name the setting that changed.
 */
package com.example.gallery.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gallery.R;
import com.example.gallery.applock.AppLockSecurityActivity;
import com.example.gallery.network.ConnectivityReceiver;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Utils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = "SettingsActivity";
    private ImageView btnBack;
    private TextView txtTitle;
    private LinearLayout main, btnSecurity, btnMultiColumn, btnCameraFab, btnScroller,btnSlideShow;

    /**
     * Kept as fields so the toggle methods can keep each switch in step with the value they have
     * just stored.
     */
    private Switch switchCameraFab,switchFastScroller;
    private RadioGroup radioGroup;

    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {
        // The full-screen flag goes on the window before super.onCreate and setContentView, so the
        // layout is inflated into a window that already hides the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // Ads are requested only while ConnectivityReceiver reports a connection; adsClass is a
        // static member reached through MainActivity.
        if (ConnectivityReceiver.isConnected()){
            MainActivity.adsClass.loadPrioRityBaseAds();
        }

        // Views must be bound before the switches below are touched, or those fields would still
        // be null.
        findViews();
        // Both flags default to false when never stored, so on a first run both switches start
        // off.
        if (preferenc.getBoolean(Constants.isCameraFab,false)){
            switchCameraFab.setChecked(true);
        }else {
            switchCameraFab.setChecked(false);
        }

        if (preferenc.getBoolean(Constants.isFastScroller,false)){
            switchFastScroller.setChecked(true);
        }else {
            switchFastScroller.setChecked(false);
        }
    }

    private void findViews() {
        btnBack = (ImageView) findViewById(R.id.btnBack);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        main = (LinearLayout) findViewById(R.id.main);
        btnSecurity = (LinearLayout) findViewById(R.id.btnSecurity);
        btnMultiColumn = (LinearLayout) findViewById(R.id.btnMultiColumn);
        btnCameraFab = (LinearLayout) findViewById(R.id.btnCameraFab);
        btnScroller = (LinearLayout) findViewById(R.id.btnScroller);
        btnSlideShow = (LinearLayout) findViewById(R.id.btnSlideShow);

        switchCameraFab = (Switch) findViewById(R.id.switchCameraFab);
        switchFastScroller = (Switch) findViewById(R.id.switchFastScroller);

        txtTitle.setText("Settings");
        //To change font throughout app
        Utils.setMyFontNormal(main,this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; an id that is not listed falls through and does
        // nothing.
        switch (view.getId()) {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnSecurity:
                startActivity(new Intent(SettingsActivity.this, AppLockSecurityActivity.class));
                break;
            case R.id.btnMultiColumn:
                multicolumnDialog();
                break;
            case R.id.btnCameraFab:
                cameraFabOnOff();
                break;
            case R.id.btnScroller:
                fastScollerOnOff();
                break;
            case R.id.btnSlideShow:
                slideShowDialog();
                break;

        }
    }

    /**
     * Flips the stored flag by reading it, writing the opposite and checking the switch to match.
     * For example, if it is stored as true, it writes false, unchecks the switch, and the
     * broadcast below carries false.
     */
    private void fastScollerOnOff() {
        if (preferenc.getBoolean(Constants.isFastScroller,false)){
            preferenc.putBoolean(Constants.isFastScroller,false);
            switchFastScroller.setChecked(false);
        }
        else {
            preferenc.putBoolean(Constants.isFastScroller,true);
            switchFastScroller.setChecked(true);
        }
        Intent broadCastIntent = new Intent(getPackageName() + ".USER_ACTION");
        // brodcastFastScrollOn marks this broadcast as a fast scroller change, and the next extra
        // re-reads the flag after the write, so it carries the new state.
        broadCastIntent.putExtra(Constants.brodcastFastScrollOn, true);
        broadCastIntent.putExtra(Constants.isFastScrollOn, preferenc.getBoolean(Constants.isFastScroller,false));
        sendBroadcast(broadCastIntent);
    }

    /**
     * Uses the same toggle-then-broadcast steps as fastScollerOnOff, but for the camera button
     * flag and its own pair of extras.
     */
    private void cameraFabOnOff() {
        if (preferenc.getBoolean(Constants.isCameraFab,false)){
            preferenc.putBoolean(Constants.isCameraFab,false);
            switchCameraFab.setChecked(false);
        }
        else {
            preferenc.putBoolean(Constants.isCameraFab,true);
            switchCameraFab.setChecked(true);
        }

        Intent broadCastIntent = new Intent(getPackageName() + ".USER_ACTION");
        broadCastIntent.putExtra(Constants.brodcastCamFab, true);
        broadCastIntent.putExtra(Constants.isCamFabOn, preferenc.getBoolean(Constants.isCameraFab,false));
        sendBroadcast(broadCastIntent);
    }

    /**
     * Opens a dialog with one seek bar for the media grid column count and one for the album grid.
     * Moving a bar only updates its label, and nothing is stored until OK passes its check.
     */
    public void multicolumnDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.multicolumn_dialog);
        // Not cancelable, so back or an outside tap leaves it open; only Cancel or a valid OK
        // closes it.
        dialog.setCancelable(false);
        LinearLayout main = (LinearLayout) dialog.findViewById(R.id.main);
        final TextView txtTotalMediaGrid = dialog.findViewById(R.id.txtTotalMediaGrid);
        final TextView txtTotalAlbumGrid = dialog.findViewById(R.id.txtTotalAlbumGrid);
        final TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        final TextView txtOk = dialog.findViewById(R.id.txtOk);
        final SeekBar seekbarMidiaGrid = dialog.findViewById(R.id.seekbarMidiaGrid);
        final SeekBar seekbarAlbumGrid = dialog.findViewById(R.id.seekbarAlbumGrid);

        // Both counts default to 2 when never saved, and the same key feeds the label and the bar,
        // so they start out equal.
        txtTotalMediaGrid.setText("" +preferenc.getInt("txtTotalMediaGrid",2));
        seekbarMidiaGrid.setProgress(preferenc.getInt("txtTotalMediaGrid",2));

        txtTotalAlbumGrid.setText("" +preferenc.getInt("txtTotalAlbumGrid",2));
        seekbarAlbumGrid.setProgress(preferenc.getInt("txtTotalAlbumGrid",2));

        seekbarMidiaGrid.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e(TAG, "onProgressChanged: 0 "+ " " +progress);
                // The label follows the bar live, including the value 0, which OK then refuses.
                txtTotalMediaGrid.setText(""+progress);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        seekbarAlbumGrid.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                Log.e(TAG, "onProgressChanged: 1 "+ " " +progress);
                txtTotalAlbumGrid.setText(""+progress);
            }


            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        //To change font on dialog
        Utils.setMyFontNormal(main, this);

        dialog.show();

        // Cancel closes without writing, so the stored counts stay as they were.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both bars must be at least 1. For example, album 3 and media 0 stores nothing,
                // shows the toast and keeps the dialog open, while album 3 and media 4 saves both,
                // broadcasts and closes.
                if (seekbarAlbumGrid.getProgress()>0&&seekbarMidiaGrid.getProgress()>0){
                    preferenc.putInt("txtTotalAlbumGrid",seekbarAlbumGrid.getProgress());
                    preferenc.putInt("txtTotalMediaGrid",seekbarMidiaGrid.getProgress());

                    // The broadcast carries only the two change flags, not the counts themselves.
                    Intent broadCastIntent = new Intent(getPackageName() + ".USER_ACTION");
                    broadCastIntent.putExtra(Constants.brodcastMediaGridColum, true);
                    broadCastIntent.putExtra(Constants.brodcastAlbumGridColum, true);
                    sendBroadcast(broadCastIntent);

                    dialog.dismiss();
                }else {
                    Toast.makeText(SettingsActivity.this, "Select min value 1.", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }
}
