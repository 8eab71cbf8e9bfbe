/*
 * Collects the string keys the screens share for preferences, broadcasts and intents, the static
 * lists that carry a selection from one screen to the next, and a few helpers that act on them.
 * longSelectionOn and refreshAlbum store a value with Preferenc and then broadcast; unlockDialog
 * calls both after moving the selected vault items back out. detailsDialog and albumDetailsDialog
 * only read arrayList and albumDetailArrayList, so a caller fills those lists before opening them.
 * sortAlbum reads the stored sort choice and reorders the list it is given.
 */
package com.example.gallery.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.text.format.Formatter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.gallery.R;
import com.example.gallery.activity.BaseActivity;
import com.example.gallery.fragment.AlbumFragment;
import com.example.gallery.fragment.PrivatePhotoFragment;
import com.example.gallery.model.AlbumDetail;
import com.example.gallery.model.PictureDetail;
import com.example.gallery.scanner.PhotoAlbumScanner;
import com.example.gallery.scanner.VideoAlbumScanner;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Preference keys, intent extras and the shared selections handed from one screen to the next,
 * plus the dialogs several screens open. Every broadcast goes out on the action
 * package name + ".USER_ACTION", with one of the brodcast* extras set to true.
 */
public class Constants {

    // Tab titles of the main screen.
    public static final String[] mainmenu = {"Photos", "Videos", "Albums"};

    public static final String moreapplink = "https://play.google.com/store/apps/developer?id=Example";
    public static final String shareText = "Keep your photos and videos in one gallery with a private vault:";

    // Vault lock types, sent as "appLockType"/"vaultLockType".
    public static final String GalleryVaultPin = "GalleryVaultPin";
    public static final String GalleryVaultPatten = "GalleryVaultPatten";
    // App lock change: lockType extra carries the same type name as the "PIN_LOCK" literal.
    public static final String lockType = "lockType";
    /**
     * Sent under the lockType key when the app lock is changed to a PIN.
     */
    public static final String typePinLock = "PIN_LOCK";

    // Ads.
    public static final String adsType = "adsType";
    public static final String google = "google";
    public static final String facebook = "facebook";
    public static final String Priority = "Priority";
    public static final String NativePriority = "NativePriority";

    // Preference keys.
    public static final String oneTime = "oneTime";
    /**
     * Keys for Preferenc; the count keys hold numbers written as strings, as refreshAlbum does
     * with countAlbum.
     */
    public static final String onTimeSetup = "onTimeSetup";
    public static final String isRateCount = "isRateCount";
    public static final String isRated = "isRated";
    public static final String slideShowtime = "slideShowtime";
    public static final String sortBy = "sortBy";
    public static final String sortOrder = "sortOrder";
    public static final String countPhotos = "countPhotos";
    public static final String countVideo = "countVideo";
    public static final String countAlbum = "countAlbum";
    public static final String isCameraFab = "isCameraFab";
    public static final String isFastScroller = "isFastScroller";
    public static final String isLongSelection = "isLongSelection";

    // Broadcast extras.
    public static final String brodcastCountPhotos = "brodcastCountPhotos";
    public static final String brodcastCountVideo = "brodcastCountVideo";
    public static final String brodcastCountAlbum = "brodcastCountAlbum";
    public static final String brodcastLongSelectionOn = "brodcastLongSelectionOn";
    public static final String brodcastMediaGridColum = "brodcastMediaGridColum";
    public static final String brodcastAlbumGridColum = "brodcastAlbumGridColum";
    public static final String brodcastCamFab = "brodcastCamFab";
    public static final String brodcastFastScrollOn = "brodcastFastScrollOn";
    public static final String brodcastLockStatus = "brodcastLockStatus";
    public static final String brodcastPrivatePhotoRefresh = "brodcastPrivatePhotoRefresh";
    public static final String brodcastPrivateVideoRefresh = "brodcastPrivateVideoRefresh";
    public static final String isLongSelectionOn = "isLongSelectionOn";
    public static final String isFastScrollOn = "isFastScrollOn";
    public static final String isCamFabOn = "isCamFabOn";

    // Intent extras.
    public static final String position = "position";
    public static final String isPrivate = "isPrivate";
    public static final String photoAlbumName = "photoAlbumName";
    public static final String photoAlbumPath = "photoAlbumPath";

    // Shared selections: the viewers page through arrayList, NewAlbumActivity copies or moves
    // copyMoveData, the album dialogs read albumDetailArrayList, the album screens bucketName.
    public static ArrayList<PictureDetail> arrayList = new ArrayList<>();
    public static ArrayList<PictureDetail> copyMoveData = new ArrayList<>();
    public static ArrayList<AlbumDetail> albumDetailArrayList = new ArrayList<>();
    public static String bucketName = "";

    /**
     * Ends selection mode: stores it off and tells the open screens.
     */
    public static void longSelectionOn(Context context) {
        // The preference is written before the broadcast is sent.
        new Preferenc(context).putBoolean(isLongSelection, false);
        // The action is the package name followed by ".USER_ACTION", the same action refreshAlbum
        // and every other broadcast here uses.
        Intent intent = new Intent(context.getPackageName() + ".USER_ACTION");
        intent.putExtra(brodcastLongSelectionOn, true);
        // brodcastLongSelectionOn says what changed and isLongSelectionOn carries the new state,
        // which here is always false.
        intent.putExtra(isLongSelectionOn, false);
        context.sendBroadcast(intent);
    }

    /**
     * Scans the photo and video albums again, as NewAlbumActivity.initAlbum does, and hands them,
     * sorted, to the album tab. The count is stored and broadcast.
     */
    public static void refreshAlbum(final Activity activity) {
        // Both scanner callbacks add to this one list; it is final so the anonymous callbacks can
        // reach it.
        final ArrayList<AlbumDetail> albums = new ArrayList<>();
        new PhotoAlbumScanner(activity, new PhotoAlbumScanner.AlbumInterface() {
            @Override
            public void getDataAlbum(ArrayList<AlbumDetail> albumDetails) {
                albums.addAll(albumDetails);
            }
        }).execute();
        // Only this second callback stores the count, broadcasts and updates the album tab, using
        // what albums holds when it runs.
        new VideoAlbumScanner(activity, new VideoAlbumScanner.AlbumInterface() {
            @Override
            public void getDataAlbum(ArrayList<AlbumDetail> albumDetails) {
                albums.addAll(albumDetails);
                // The count is the combined list's size, stored as a string: 12 photo albums and 4
                // video albums give "16".
                new Preferenc(activity).putString(countAlbum, albums.size() + "");
                Intent intent = new Intent(activity.getPackageName() + ".USER_ACTION");
                intent.putExtra(brodcastCountAlbum, true);
                activity.sendBroadcast(intent);
                // The static list is cleared and refilled, not replaced, so anything holding a
                // reference to AlbumFragment.albums sees the new albums.
                AlbumFragment.albums.clear();
                AlbumFragment.albums.addAll(albums);
                // With no adapter yet, only the list is refilled. sortAlbum sorts
                // AlbumFragment.albums itself and returns it, so the adapter receives that same
                // list.
                if (AlbumFragment.albumAdapter != null) {
                    AlbumFragment.albumAdapter.setAdapterArray(sortAlbum(AlbumFragment.albums, activity));
                }
            }
        }).execute();
    }

    /**
     * Sorts the albums in place by the stored sortBy (NAME, DATE or SIZE, the file count) and
     * sortOrder (ASC or DESC), and returns the same list.
     */
    public static ArrayList<AlbumDetail> sortAlbum(ArrayList<AlbumDetail> albums, Context context) {
        // The preferences are read once; the comparator keeps the sortBy value it captured here.
        Preferenc preferenc = new Preferenc(context);
        final String by = preferenc.getString(sortBy);
        Collections.sort(albums, new Comparator<AlbumDetail>() {
            @Override
            public int compare(AlbumDetail a, AlbumDetail b) {
                // Any sortBy other than DATE or SIZE falls through to a case-insensitive name
                // order.
                if (by.equals("DATE")) {
                    return Long.compare(a.getDateTakenint(), b.getDateTakenint());
                } else if (by.equals("SIZE")) {
                    // SIZE compares file counts, so albums holding 3, 10 and 7 files sort to 3, 7,
                    // 10.
                    return Integer.compare(a.getTotalCount(), b.getTotalCount());
                }
                return a.getBucketName().compareToIgnoreCase(b.getBucketName());
            }
        });
        // DESC reverses the ascending result, so 3, 7, 10 becomes 10, 7, 3; albums with equal keys
        // also end up in the reverse of their ascending order.
        if (preferenc.getString(sortOrder).equals("DESC")) {
            Collections.reverse(albums);
        }
        return albums;
    }

    /**
     * Details of arrayList: with isMultiple false, name, path, size, resolution and date of the
     * item at position; with isMultiple true, the number of items and their total size.
     */
    public static void detailsDialog(int position, Activity activity, boolean isMultiple) {
        final Dialog dialog = new Dialog(activity, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.details_dialog);
        LinearLayout main = dialog.findViewById(R.id.main);
        TextView txtName = dialog.findViewById(R.id.txtName);
        TextView txtPath = dialog.findViewById(R.id.txtPath);
        TextView txtSize = dialog.findViewById(R.id.txtSize);
        TextView txtResolution = dialog.findViewById(R.id.txtResolution);
        TextView txtDate = dialog.findViewById(R.id.txtDate);
        TextView txtCount = dialog.findViewById(R.id.txtCount);
        TextView txtOk = dialog.findViewById(R.id.txtOk);

        // Multiple mode hides the name, path, resolution and date rows and shows only the count
        // and the total size.
        if (isMultiple) {
            long total = 0;
            for (PictureDetail detail : arrayList) {
                // The sizes are summed as a long: items of 1,500,000 and 2,500,000 bytes give
                // 4,000,000, which formatFileSize turns into a readable size.
                total += detail.getSIZE();
            }
            dialog.findViewById(R.id.layName).setVisibility(View.GONE);
            dialog.findViewById(R.id.layPath).setVisibility(View.GONE);
            dialog.findViewById(R.id.layResolution).setVisibility(View.GONE);
            dialog.findViewById(R.id.layDate).setVisibility(View.GONE);
            txtCount.setText(arrayList.size() + "");
            txtSize.setText(Formatter.formatFileSize(activity, total));
        } else {
            // position must be a valid index into arrayList, or get throws
            // IndexOutOfBoundsException before the dialog shows.
            PictureDetail detail = arrayList.get(position);
            dialog.findViewById(R.id.layCount).setVisibility(View.GONE);
            // The name is the last segment of the data path, so "/sdcard/DCIM/a.jpg" shows as
            // "a.jpg".
            txtName.setText(new File(detail.getDATA()).getName());
            txtPath.setText(detail.getDATA());
            txtSize.setText(Formatter.formatFileSize(activity, detail.getSIZE()));
            // The resolution uses ImageModel's getWIDTH and getHEIGHT, not PictureDetail's width
            // and height strings.
            txtResolution.setText(detail.getWIDTH() + " x " + detail.getHEIGHT());
            txtDate.setText(detail.getDayofweek() + ", " + detail.getMonth() + " " + detail.getDay() + ", " + detail.getYear());
        }
        Utils.setMyFontNormal(main, activity);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Details of albumDetailArrayList: one album's name, folder, file count and date, or the
     * number of albums and their files.
     */
    public static void albumDetailsDialog(int position, Activity activity, boolean isMultiple) {
        final Dialog dialog = new Dialog(activity, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.album_details_dialog);
        LinearLayout main = dialog.findViewById(R.id.main);
        TextView txtName = dialog.findViewById(R.id.txtName);
        TextView txtPath = dialog.findViewById(R.id.txtPath);
        TextView txtDate = dialog.findViewById(R.id.txtDate);
        TextView txtAlbums = dialog.findViewById(R.id.txtAlbums);
        TextView txtItems = dialog.findViewById(R.id.txtItems);
        TextView txtOk = dialog.findViewById(R.id.txtOk);

        // The file counts are summed as an int: albums of 12, 5 and 40 files show "3" albums and
        // "57" items.
        if (isMultiple) {
            int total = 0;
            for (AlbumDetail detail : albumDetailArrayList) {
                total += detail.getTotalCount();
            }
            dialog.findViewById(R.id.layName).setVisibility(View.GONE);
            dialog.findViewById(R.id.layPath).setVisibility(View.GONE);
            dialog.findViewById(R.id.layDate).setVisibility(View.GONE);
            txtAlbums.setText(albumDetailArrayList.size() + "");
            txtItems.setText(total + "");
        } else {
            // position must be a valid index into albumDetailArrayList.
            AlbumDetail detail = albumDetailArrayList.get(position);
            dialog.findViewById(R.id.layAlbums).setVisibility(View.GONE);
            txtName.setText(detail.getBucketName());
            // The folder shown is the parent of the album's data file, so
            // "/sdcard/DCIM/Camera/a.jpg" shows "/sdcard/DCIM/Camera".
            txtPath.setText(new File(detail.getData()).getParent());
            txtItems.setText(detail.getTotalCount() + "");
            // DateFormat.format reads the long as milliseconds since the epoch and writes the
            // weekday, short month, day and year.
            txtDate.setText(DateFormat.format("EEEE, MMM dd, yyyy", detail.getDateTakenint()));
        }
        Utils.setMyFontNormal(main, activity);
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Asks for a rating. Rate now opens the store page and stores isRated, so the screens that
     * ask after a copy stop asking.
     */
    public static void showRateUsDailog(final BaseActivity activity) {
        final Dialog dialog = new Dialog(activity, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.rate_us_dialog);
        LinearLayout main = dialog.findViewById(R.id.main);
        TextView txtRateNow = dialog.findViewById(R.id.txtRateNow);
        TextView txtLater = dialog.findViewById(R.id.txtLater);
        Utils.setMyFontNormal(main, activity);
        txtRateNow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isRated is stored before the dialog closes and the store page opens.
                new Preferenc(activity).putInt(isRated, 1);
                dialog.dismiss();
                activity.toGooglePlay();
            }
        });
        txtLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Takes items out of the vault. items is the whole stored list of the calling private tab:
     * the selected ones go back to their LOCK_DATA path and into the media store, the others stay
     * stored.
     */
    public static void unlockDialog(final Activity activity, final ArrayList<PictureDetail> items, final String className) {
        final Dialog dialog = new Dialog(activity, R.style.ThemeWithCornersBlackExitApp);
        dialog.setContentView(R.layout.unlock_dialog);
        // The dialog cannot be cancelled, so only the two buttons close it, and each of them also
        // ends selection mode.
        dialog.setCancelable(false);
        LinearLayout main = dialog.findViewById(R.id.main);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtOk = dialog.findViewById(R.id.txtOk);
        Utils.setMyFontNormal(main, activity);
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                longSelectionOn(activity);
            }
        });
        txtOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the exact PrivatePhotoFragment class name counts as photos; any other
                // className is handled as videos, with the prefStoreVideo key and
                // addVideoToGallery.
                boolean isPhoto = className.equals(PrivatePhotoFragment.class.getName());
                // Collects the items that stay in the vault: the unselected ones and the selected
                // ones whose copy failed.
                ArrayList<PictureDetail> stored = new ArrayList<>();
                for (PictureDetail detail : items) {
                    if (detail.isSelect()) {
                        File from = new File(detail.getDATA());
                        File to = new File(detail.getLOCK_DATA());
                        // mkdirs makes the LOCK_DATA path's missing parent folders so the copy has
                        // a place to land.
                        to.getParentFile().mkdirs();
                        // The vault file is deleted and the item left out of stored only when
                        // copyFile reports success; after a failed copy the item falls through and
                        // stays stored.
                        if (Utils.copyFile(from, to)) {
                            from.delete();
                            if (isPhoto) {
                                Utils.addImageToGallery(to.getPath(), activity);
                            } else {
                                Utils.addVideoToGallery(to.getPath(), activity);
                            }
                            continue;
                        }
                    }
                    // With A selected and copied, B unselected, and C selected but failing to
                    // copy, stored ends as B and C, both with select cleared.
                    detail.setSelect(false);
                    stored.add(detail);
                }
                // The list kept in the vault is handed to Utils.storeVault under the tab's own
                // key.
                Utils.storeVault(activity, isPhoto ? "prefStorePhotos" : "prefStoreVideo", stored);
                longSelectionOn(activity);
                // The albums are scanned again so the album tab shows the files that were just
                // restored.
                refreshAlbum(activity);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
