package com.example.gallery.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gallery.MyApplication;
import com.example.gallery.R;
import com.example.gallery.fragment.PhotoFragment;
import com.example.gallery.model.AlbumDetail;
import com.example.gallery.model.PictureDetail;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * File, media-store, font and sorting helpers, and the delete and lock dialogs.
 */
public class Utils {

    /*------------------------------fonts--------------*/

    public static Typeface setNormalFont(Context context) {
        return MyApplication.getInstance().getTypeFace(MyApplication.Constants.REGULAR);
    }

    /**
     * Gives every TextView under view (buttons, edit texts and switches included) the regular face.
     */
    public static void setMyFontNormal(View view, Context context) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setMyFontNormal(group.getChildAt(i), context);
            }
        } else if (view instanceof TextView) {
            ((TextView) view).setTypeface(setNormalFont(context));
        }
    }

    /*------------------------------text--------------*/

    /**
     * "pic.jpg" gives "pic"; a name without a dot is given back whole.
     */
    public static String getBaseName(String fileName) {
        int index = fileName.lastIndexOf('.');
        return index == -1 ? fileName : fileName.substring(0, index);
    }

    public static String getlistStingToString(ArrayList<String> list) {
        StringBuilder sb = new StringBuilder();
        for (String s : list) {
            sb.append(s);
        }
        return sb.toString();
    }

    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * The app's private folder for the lock code files, created if missing.
     */
    public static File getPasswordFilekDir(Context context) {
        File dir = new File(context.getFilesDir(), "password");
        dir.mkdirs();
        return dir;
    }

    /*------------------------------sorting--------------*/

    // Each sort works on the given list in place and returns it. The key is one of the stored
    // "prefSortingType1" values, the direction that of "prefSortingType2".
    public static ArrayList<PictureDetail> sortwithName(ArrayList<PictureDetail> list, Context context) {
        return sort(list, "sortName", isAscending(context));
    }

    public static ArrayList<PictureDetail> sortwithDate(ArrayList<PictureDetail> list, Context context) {
        return sort(list, "sortDate", isAscending(context));
    }

    public static ArrayList<PictureDetail> sortwithSize(ArrayList<PictureDetail> list, Context context) {
        return sort(list, "sortSize", isAscending(context));
    }

    /**
     * Orders by the stored sort key, smallest, oldest or A first.
     */
    public static ArrayList<PictureDetail> ascending(ArrayList<PictureDetail> list) {
        return sort(list, new Preferenc(MyApplication.getInstance()).getString("prefSortingType1"), true);
    }

    public static ArrayList<PictureDetail> dcending(ArrayList<PictureDetail> list) {
        return sort(list, new Preferenc(MyApplication.getInstance()).getString("prefSortingType1"), false);
    }

    private static boolean isAscending(Context context) {
        return new Preferenc(context).getString("prefSortingType2").equals("sortAscending");
    }

    /**
     * Dates compare as the "yyyy - MM - dd - HH - mm - ss" text the loaders store, which orders
     * like the time itself. Any key other than name or size sorts by date.
     */
    private static ArrayList<PictureDetail> sort(ArrayList<PictureDetail> list, final String by, boolean ascending) {
        Collections.sort(list, new Comparator<PictureDetail>() {
            @Override
            public int compare(PictureDetail a, PictureDetail b) {
                if (by.equals("sortName")) {
                    return a.getDISPLAY_NAME().compareToIgnoreCase(b.getDISPLAY_NAME());
                } else if (by.equals("sortSize")) {
                    return Integer.compare(a.getSIZE(), b.getSIZE());
                }
                return a.getDatetime().compareTo(b.getDatetime());
            }
        });
        if (!ascending) {
            Collections.reverse(list);
        }
        return list;
    }

    /*------------------------------media store--------------*/

    /**
     * Inserts the file as an image row; the media store fills the other columns from the file.
     */
    public static void addImageToGallery(String filePath, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void addVideoToGallery(String filePath, Context context) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Video.Media.DATA, filePath);
        context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Same as BaseActivity.deleteFileFromMediaStore: drops the file's row, by canonical path and
     * then by absolute path. The media store removes the file with its row.
     */
    public static boolean deleteFileFromMediaStore(File file, Context context) {
        String canonicalPath;
        try {
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }
        final Uri uri = MediaStore.Files.getContentUri("external");
        final int result = context.getContentResolver().delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[]{canonicalPath});
        if (result == 0) {
            final String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                context.getContentResolver().delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[]{absolutePath});
            }
        }
        return true;
    }

    /**
     * Asks the media scanner to index a single file given by its path.
     */
    public static void refreshGallery(Context context, String imagePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        intent.setData(Uri.fromFile(new File(imagePath)));
        context.sendBroadcast(intent);
    }

    /*------------------------------files and vault--------------*/

    static boolean copyFile(File from, File to) {
        try {
            InputStream in = new FileInputStream(from);
            OutputStream out = new FileOutputStream(to);
            byte[] buffer = new byte[1024 * 1024];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            in.close();
            out.close();
            to.setLastModified(from.lastModified());
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The vault's files live in the app's private storage, out of the media scanner's reach.
     */
    private static File getVaultDir(Context context) {
        File dir = new File(context.getFilesDir(), "vault");
        dir.mkdirs();
        return dir;
    }

    /**
     * The stored vault list under key ("prefStorePhotos" or "prefStoreVideo"), as the private
     * tabs read it.
     */
    static ArrayList<PictureDetail> getVault(Context context, String key) {
        ArrayList<PictureDetail> list = new Gson().fromJson(new Preferenc(context).getString(key),
                new TypeToken<ArrayList<PictureDetail>>() {
                }.getType());
        return list == null ? new ArrayList<PictureDetail>() : list;
    }

    /**
     * Stores the vault list and tells the matching private tab to reload it.
     */
    static void storeVault(Context context, String key, ArrayList<PictureDetail> list) {
        new Preferenc(context).putString(key, new Gson().toJson(list));
        Intent intent = new Intent(context.getPackageName() + ".USER_ACTION");
        intent.putExtra(key.equals("prefStorePhotos") ? Constants.brodcastPrivatePhotoRefresh : Constants.brodcastPrivateVideoRefresh, true);
        context.sendBroadcast(intent);
    }

    /*------------------------------dialogs--------------*/

    /**
     * Deletes the given files with their media rows. Vault items (those with a LOCK_DATA) also
     * leave the stored vault lists. Selection mode ends.
     */
    public static void deleteDialog(final Activity activity, final ArrayList<PictureDetail> list) {
        final Dialog dialog = new Dialog(activity, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.setCancelable(false);
        LinearLayout main = dialog.findViewById(R.id.main);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        setMyFontNormal(main, activity);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> vaultPaths = new ArrayList<>();
                for (PictureDetail detail : list) {
                    File file = new File(detail.getDATA());
                    deleteFileFromMediaStore(file, activity);
                    file.delete();
                    if (detail.getLOCK_DATA() != null) {
                        vaultPaths.add(detail.getDATA());
                    }
                }
                if (!vaultPaths.isEmpty()) {
                    for (String key : new String[]{"prefStorePhotos", "prefStoreVideo"}) {
                        ArrayList<PictureDetail> stored = new ArrayList<>();
                        for (PictureDetail detail : getVault(activity, key)) {
                            if (!vaultPaths.contains(detail.getDATA())) {
                                stored.add(detail);
                            }
                        }
                        storeVault(activity, key, stored);
                    }
                }
                Constants.longSelectionOn(activity);
                Constants.refreshAlbum(activity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Deletes every file of the albums in Constants.albumDetailArrayList (matched by bucket name,
     * as the album screens match them) through the media store, then rescans the albums.
     */
    public static void deleteAlbumDialog(final Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.delete_album_dialog);
        dialog.setCancelable(false);
        LinearLayout main = dialog.findViewById(R.id.main);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        setMyFontNormal(main, activity);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (AlbumDetail album : Constants.albumDetailArrayList) {
                    Uri uri = album.isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    activity.getContentResolver().delete(uri,
                            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?", new String[]{album.getBucketName()});
                }
                Constants.longSelectionOn(activity);
                Constants.refreshAlbum(activity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Moves the given files into the vault: each is copied to the vault folder, its original and
     * media row are removed, and it is added with LOCK_DATA = original path to the stored list of
     * the tab named by className (PhotoFragment for photos, otherwise videos).
     */
    public static void lockDialog(final Activity activity, final ArrayList<PictureDetail> list, final String className) {
        final Dialog dialog = new Dialog(activity, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.lock_dialog);
        dialog.setCancelable(false);
        LinearLayout main = dialog.findViewById(R.id.main);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        setMyFontNormal(main, activity);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Constants.longSelectionOn(activity);
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String key = className.equals(PhotoFragment.class.getName()) ? "prefStorePhotos" : "prefStoreVideo";
                ArrayList<PictureDetail> stored = getVault(activity, key);
                File dir = getVaultDir(activity);
                for (PictureDetail detail : list) {
                    File from = new File(detail.getDATA());
                    File to = new File(dir, from.getName());
                    if (copyFile(from, to)) {
                        deleteFileFromMediaStore(from, activity);
                        from.delete();
                        detail.setLOCK_DATA(detail.getDATA());
                        detail.setDATA(to.getPath());
                        detail.setSelect(false);
                        stored.add(detail);
                    }
                }
                storeVault(activity, key, stored);
                Constants.longSelectionOn(activity);
                Constants.refreshAlbum(activity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
