/*
 * Base screen for the gallery's activities, offering shared actions on media paths: removing
 * MediaStore rows, sharing, opening, editing, setting wallpaper, rename dialogs and a
 * slideshow-interval dialog, plus store, mail and share-app links. onCreate creates the Preferenc
 * wrapper, which the slideshow dialog and the background ad-settings fetch then read and write, so
 * those must run after onCreate. Several file actions turn a path into a content URI from
 * FileProvider, under the authority of the package name plus ".provider", and hand it to another
 * app through an intent, often via a chooser. Renaming a picture goes through copyFile, which
 * writes a new file and drops the source's MediaStore row.
 */
package com.example.gallery.activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.gallery.R;
import com.example.gallery.model.AlbumDetail;
import com.example.gallery.model.PictureDetail;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;
import com.example.gallery.utils.Utils;

import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {
    private final static String TAG = "BaseActivity";
    public Preferenc preferenc;
    public AlertDialog effectDialog = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenc = new Preferenc(this);
    }

/*------------------------------this Method use to Remove Items From Gallery--------------*/
    public boolean deleteFileFromMediaStore(final File file) {
        // Matches the MediaStore row on its DATA path column and tries the canonical path first,
        // because the stored path can differ from the one given, for example through a symlink.
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            // If resolving the canonical path fails, the plain absolute path is used instead.
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = getContentResolver().delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        // A second delete is tried only when the canonical match removed no rows and the absolute
        // path is a different string; a missing row is not treated as an error.
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                getContentResolver().delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
        // Returns true whatever the deletes did, so callers cannot tell whether any row was
        // removed.
        return true;
    }

    /**
     * Shares one image file as a FileProvider content URI; a path outside the provider's
     * configured paths makes getUriForFile throw, and that exception is only logged.
     */
    public void shareImage(String data) {
        try {

            File file = new File(data);
            Uri contentUri = FileProvider.getUriForFile(BaseActivity.this, getApplicationContext().getPackageName() + ".provider", file);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            // Clears the share target from this task when the task is reset, so returning to the
            // app shows the gallery rather than the share screen.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            shareIntent.setType("image/*");
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            startActivity(Intent.createChooser(shareIntent, "Share Image Using"));
        } catch (Exception e) {
            Log.e(TAG, "shareImage: " + e);
        }
    }

    /**
     * Scans the video into the media store first and then shares the URI the scanner reports, so
     * no FileProvider is needed here; the chooser opens only after the scan completes.
     */
    public void shareVideo(final String title, String video) {
        MediaScannerConnection.scanFile(this,
                new String[]{video}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
                        startActivity(Intent.createChooser(shareIntent, "Share with"));
                    }
                });
    }

    public void openVideo(String data) {
        Uri intentUri = Uri.parse("file://" + data);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(intentUri, "video/mp4");
        startActivity(Intent.createChooser(intent, null));
    }

    public void setWallpaper(String data) {

        WallpaperManager wallpaper = WallpaperManager.getInstance(BaseActivity.this);
        try {
            File file = new File(data);
            Uri contentUri = FileProvider.getUriForFile(BaseActivity.this, getApplicationContext().getPackageName() + ".provider", file);
            // The crop-and-set intent is given a content URI, which is why the path goes through
            // FileProvider first; any exception is printed and nothing is started.
            Intent setWallpaper = wallpaper.getCropAndSetWallpaperIntent(contentUri);
            startActivity(setWallpaper);
            Log.e(TAG, "onClick: ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the file, as a plain file URI, to apps that accept attached data, such as wallpaper
     * setters; the result comes back to this activity's onActivityResult with request code 10001.
     */
    public void setAsWallpaper(String data) {
        try {
            File file = new File(data);
            Uri intentUri = Uri.fromFile(file);
            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
            intent.setDataAndType(intentUri, "image/*");
            intent.putExtra("jpg", "image/*");
            startActivityForResult(Intent.createChooser(intent, "Set As"), 10001);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openWithImage(String data) {
        try {
            File file = new File(data);
            Uri contentUri = FileProvider.getUriForFile(BaseActivity.this, getApplicationContext().getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(contentUri, "image/*");
            intent.putExtra("jpg", "image/*");
            // Request code 10002 keeps this result apart from the set-as result.
            startActivityForResult(Intent.createChooser(intent, "Open with"), 10002);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as openVideo, except that exceptions are printed instead of propagating.
     */
    public void openWithVideo(String data) {

        try {
            Uri intentUri = Uri.parse("file://" + data);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(intentUri, "video/mp4");
            startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void editImage(String data) {
        File file = new File(data);
        Uri contentUri = FileProvider.getUriForFile(BaseActivity.this, getApplicationContext().getPackageName() + ".provider", file);
        Intent picEdit = new Intent(Intent.ACTION_EDIT);
        picEdit.setDataAndType(contentUri, "image/*");
        // setFlags replaces any existing flags with the read grant, which lets the chosen editor
        // open the content URI; no write grant is given.
        picEdit.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(picEdit, null));
    }

    /**
     * Video counterpart of editImage, with the same read-only grant and no exception handling.
     */
    public void editvideo(String data) {
        File file = new File(data);
        Uri contentUri = FileProvider.getUriForFile(BaseActivity.this, getApplicationContext().getPackageName() + ".provider", file);
        Intent picEdit = new Intent(Intent.ACTION_EDIT);
        picEdit.setDataAndType(contentUri, "video/*");
        picEdit.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(picEdit, null));
    }

    /**
     * Turns each selected item's DATA path into a FileProvider URI, in list order, and sends them
     * all in one intent typed image/jpeg without a chooser; an empty selection still sends an
     * empty stream list.
     */
    public void shareMultipleImage(ArrayList<PictureDetail> mSelected) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share.");
        shareIntent.setType("image/jpeg");
        ArrayList<Uri> uris = new ArrayList<>();
        for (PictureDetail pictureDetail : mSelected) {
            File file = new File(pictureDetail.getDATA());
            Uri u = FileProvider.getUriForFile(BaseActivity.this, getApplicationContext().getPackageName() + ".provider", file);
            uris.add(u);
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(shareIntent);
    }

    public void shareMultipleVideo(ArrayList<PictureDetail> mSelected) {
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share.");
        shareIntent.setType("video/*");
        ArrayList<Uri> uris = new ArrayList<>();
        for (PictureDetail pictureDetail : mSelected) {
            File file = new File(pictureDetail.getDATA());
            Uri u = FileProvider.getUriForFile(BaseActivity.this, getApplicationContext().getPackageName() + ".provider", file);
            uris.add(u);
        }
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        startActivity(shareIntent);
    }

    /**
     * Pairs a ViewPager page transformer class with its simple class name, which toString returns,
     * so an adapter that displays items by toString shows that name.
     */
    public final static class TransformerItem {

        final String title;
        final Class<? extends ViewPager.PageTransformer> clazz;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }
    }

    /**
     * Shows an interval picker that back or an outside tap cannot close; only OK or Cancel dismiss
     * it.
     */
    public void slideShowDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.slideshow_dialog);
        dialog.setCancelable(false);
        final RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radioGroup);
        RadioButton radio1 = (RadioButton) radioGroup.findViewById(R.id.radio1);
        RadioButton radio2 = (RadioButton) radioGroup.findViewById(R.id.radio2);
        RadioButton radio3 = (RadioButton) radioGroup.findViewById(R.id.rado3);
        RadioButton radio4 = (RadioButton) radioGroup.findViewById(R.id.radio4);
        RadioButton radio5 = (RadioButton) radioGroup.findViewById(R.id.radio5);
        // Times are stored in milliseconds, 1000 to 5000. Unset, it is the viewers' default of 1000,
        // so a radio is always checked when OK reads it.
        int time = preferenc.getInt(Constants.slideShowtime, 1000);
        switch (time) {
            case 1000:
                radio1.setChecked(true);
                break;
            case 2000:
                radio2.setChecked(true);
                break;
            case 3000:
                radio3.setChecked(true);
                break;
            case 4000:
                radio4.setChecked(true);
                break;
            case 5000:
                radio5.setChecked(true);
                break;
        }

        TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RadioButton checkedRadioButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                // OK maps the checked button's visible label to milliseconds, for example "3 Sec."
                // stores 3000; a label matching none of the five strings stores nothing, so the
                // layout's texts must stay exactly these.
                if (checkedRadioButton.getText().equals("1 Sec.")) {
                    preferenc.putInt(Constants.slideShowtime, 1000);
                } else if (checkedRadioButton.getText().equals("2 Sec.")) {
                    preferenc.putInt(Constants.slideShowtime, 2000);
                } else if (checkedRadioButton.getText().equals("3 Sec.")){
                    preferenc.putInt(Constants.slideShowtime, 3000);
                } else if (checkedRadioButton.getText().equals("4 Sec.")){
                    preferenc.putInt(Constants.slideShowtime, 4000);
                } else if (checkedRadioButton.getText().equals("5 Sec.")){
                    preferenc.putInt(Constants.slideShowtime, 5000);
                }
                dialog.dismiss();
            }
        });
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Renames only the first selected picture and pre-fills the field with the name from
     * Utils.getBaseName, so mSelected must hold at least one item.
     */
    public void renameDialog(final ArrayList<PictureDetail> mSelected) {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.rename_dialog);
        dialog.setCancelable(false);
        final LinearLayout main = (LinearLayout) dialog.findViewById(R.id.main);
        final EditText etRemameInput = (EditText) dialog.findViewById(R.id.etRemameInput);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
        String fileName = mSelected.get(0).getDISPLAY_NAME();
        etRemameInput.setText(Utils.getBaseName(fileName));
        Utils.setMyFontNormal(main, this);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requires at least two non-blank characters after trimming, yet the name is built
                // from the text as typed, so any outer spaces are kept.
                if (etRemameInput.getText().toString().trim().length() > 1) {
                    File from = new File(mSelected.get(0).getDATA());
                    String path = from.getParent();
                    // The extension keeps its dot; for example, /sdcard/DCIM/pic.jpg with the
                    // input holiday gives /sdcard/DCIM/holiday.jpg.
                    String ext = from.getAbsolutePath().substring(from.getAbsolutePath().lastIndexOf("."));
                    File to = new File(path + "/" + etRemameInput.getText().toString() + ext);
                    // The new file is written by copyFile, which leaves the source file on disk
                    // and removes only its MediaStore row.
                    copyFile(from.getPath(), to, 0);
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Renames the folder of the first selected album; getData is treated as a path inside that
     * folder, so the folder is its parent.
     */
    public void renameAlbumDialog(final ArrayList<AlbumDetail> mSelected) {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.rename_dialog);
        dialog.setCancelable(false);
        final LinearLayout main = (LinearLayout) dialog.findViewById(R.id.main);
        final EditText etRemameInput = (EditText) dialog.findViewById(R.id.etRemameInput);
        TextView txtCancel = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView txtOk = (TextView) dialog.findViewById(R.id.txtOk);
        String fileName = mSelected.get(0).getBucketName();
        etRemameInput.setText(Utils.getBaseName(fileName));
        Utils.setMyFontNormal(main, this);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();

            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (etRemameInput.getText().toString().trim().length() > 1) {
                    File folder = new File(mSelected.get(0).getData());
                    File albumDir = new File(folder.getParent());
                    String newName = etRemameInput.getText().toString();
                    // The new folder is a sibling of the old one; for example, data
                    // /sdcard/Pics/Trip/a.jpg with the input Beach moves /sdcard/Pics/Trip to
                    // /sdcard/Pics/Beach.
                    File newFolder = new File(albumDir.getParent() + "/" + newName);
                    // renameTo reports failure only through its return value, which is not read,
                    // and this method updates no MediaStore rows.
                    albumDir.renameTo(newFolder);
                    Log.e(TAG, "onClick: ");
                }
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * The source file stays on disk; only its MediaStore row is removed, and the copy is announced
     * to the media scanner; a file named as its own copy is left alone. The flag argument is never
     * read. Returns false only on IOException.
     */
    public boolean copyFile(String in, File out, int flag) {

        try {
            File from = new File(in);
            // A rename to the same name would otherwise empty the file and drop its row.
            if (from.getCanonicalPath().equals(out.getCanonicalPath())) {
                Constants.longSelectionOn(BaseActivity.this);
                return true;
            }
            InputStream inputStream = new FileInputStream(from);
            OutputStream outputStream = new FileOutputStream(out);
            // Copies in 1 MiB chunks; read returns -1 at end of file, which ends the loop.
            byte[] buffer = new byte[1024 * 1024];
            //copy the file content in bytes
            int read;
            while ((read = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, read);
            }
            inputStream.close();
            outputStream.close();
            // Removing the source's row and then broadcasting a scan of the copy make the media
            // store list the new name in place of the old one.
            Utils.deleteFileFromMediaStore(from, this);
            // ACTION_MEDIA_SCANNER_SCAN_FILE with a file URI asks the media scanner to index the
            // output file.
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(out));
            sendBroadcast(mediaScanIntent);
            // Constants.longSelectionOn runs on both success paths: after a copy, and in the
            // same-name case.
            Constants.longSelectionOn(BaseActivity.this);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }
    /**
     * Opens this app's store page through a market: URI only when some activity resolves it as a
     * default; when none does, the call does nothing.
     */
    public void toGooglePlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        final PackageManager pm = getPackageManager();
        List<ResolveInfo> list = pm.queryIntentActivities(
                intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (list.size() >= 1)
            startActivity(intent);
    }

    public void moreApp(String more) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(more)));
        } catch (ActivityNotFoundException anfe) {
            // With no app for the link, the system's chooser tells the user so.
            startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(more)), null));
        }

    }

    /**
     * Shares plain text made of Constants.shareText followed by this app's Play Store listing
     * link, built from the package name.
     */
    public void toShare() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody = Constants.shareText + "\n https://play.google.com/store/apps/details?id=" + getPackageName();
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


    /**
     * Builds a support email whose body places the Android release and this app's versionName
     * between three string resources.
     */
    protected void sendmail() {

        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/html");

        String myActivity = null;
        PackageManager pm = getPackageManager();
        final List<ResolveInfo> matches = pm.queryIntentActivities(i, 0);
        // Looks for a send activity in the named mail package. Its class name, when found, is then
        // used to target that app explicitly; otherwise any mail app may take the intent.
        for (final ResolveInfo info : matches)
            if (info.activityInfo.packageName.equals("com.google.android.gm")) {
                myActivity = info.activityInfo.name;
                if (myActivity != null && !myActivity.isEmpty()) {
                    break;
                }
            }

        String myVersion = Build.VERSION.RELEASE;
        PackageInfo info = null;
        try {
            info = pm.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appVersion = info.versionName;

        String Emails[] = {getResources().getString(R.string.to_emai)};
        // setData clears the type set earlier, so the intent that is started carries only the
        // mailto: data, plus an explicit class when a match was found.
        i.setData(Uri.parse("mailto:"));
        if (myActivity != null)
            i.setClassName("com.google.android.gm", myActivity);
        i.putExtra(Intent.EXTRA_EMAIL, Emails);
        i.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.email_subject));
        i.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.emailbody1)
                + myVersion
                + getResources().getString(R.string.emailbody2)
                + appVersion
                + getResources().getString(R.string.emailbody3));
        // If no app can handle the intent, a short toast shows the no-client message instead.
        try {
            startActivity(i);
        } catch (android.content.ActivityNotFoundException ex) {
            Toast.makeText(
                    getApplicationContext(),
                    getResources().getString(R.string.no_client_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Background fetch of ad-priority settings for this package. It downloads a JSON array with a
     * GET and stores each element's RateFlag as NativePriority and its Priority as Priority, so
     * with several elements the last element's values remain.
     */
    public class getAdsManageData extends AsyncTask<String, Void, Void> {
        /**
         * Each task instance creates its own client; Content holds the raw response body.
         */
        HttpClient Client = new DefaultHttpClient();
        String Content;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(String... uri) {
            try {
                HttpGet httpget = new HttpGet("http://adsmanager.example/GameWebServices/ManageAds/Services/ManageAds.php?appid=" + getPackageName());
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                // BasicResponseHandler returns the body as a string and throws for a non-success
                // status, which lands in the ClientProtocolException catch.
                Content = Client.execute(httpget, responseHandler);
                try {
                    JSONArray jArray = new JSONArray(Content);
                    for (int i = 0; i < jArray.length(); i++) {
                        JSONObject jsonObject = jArray.getJSONObject(i);
                        String name = jsonObject.optString("Name");
                        // getInt throws JSONException when a key is missing or not numeric, which
                        // ends the loop while settings stored from earlier elements stay; Name and
                        // ExtraPeram are only logged.
                        int priority = jsonObject.getInt("Priority");
                        int nativePriority = jsonObject.getInt("RateFlag");
                        int extraPeram = jsonObject.getInt("ExtraPeram");

                        preferenc.putInt(Constants.NativePriority, nativePriority);
                        preferenc.putInt(Constants.Priority, priority);

                        Log.e(TAG, "getAdsManageData: Priority: " + priority + "  NativePriority: " + nativePriority+" ExtraPeram "+extraPeram);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Network and parse errors are only printed; the task always returns null and defines
            // no onPostExecute, so callers get no result back.
            return null;
        }
    }
}
