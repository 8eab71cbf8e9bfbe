/*
 * Backs a RecyclerView of albums that shows either one-per-row list entries or square grid tiles,
 * chosen by the stored "txtTotalAlbumGrid" column count. The host supplies the list with setArray
 * or setAdapterArray and registers a click callback. Plain taps report the position and whether
 * the album is video, while long presses toggle selection. Selection mode lives in the static
 * isLongClick flag, which every instance shares, and once it is on, taps toggle selection too.
 * After each toggle getSelectedItem recounts, updates that flag and a stored preference, and
 * broadcasts the mode to the app.
 */
package com.example.gallery.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.gallery.R;
import com.example.gallery.callback.SingleCallback;
import com.example.gallery.model.AlbumDetail;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;
import com.example.gallery.utils.Utils;

import java.util.ArrayList;

public class AlbumAdapter extends RecyclerView.Adapter<AlbumAdapter.ViewHolder> {

    private static final String TAG = "GalleryImageAdapter";

    /**
     * Side length in pixels for grid thumbnails; it stays 0 until setLayoutParams is called, and
     * it is applied only when the grid has more than one column.
     */
    int imageViewSize = 0;

    ArrayList<AlbumDetail> albumDetailArrayList;
    Activity activity;
    private SingleCallback<Boolean, Integer, Integer> mSingleCallback;
    /**
     * Static, so selection mode is shared by all AlbumAdapter instances and outlives any one of
     * them; true makes a plain tap toggle selection instead of opening the album.
     */
    public static boolean isLongClick;
    public static boolean isSelectAll;
    Preferenc preferenc;

    public static boolean isSelectAll() {
        return isSelectAll;
    }

    public static void setIsSelectAll(boolean isSelectAll) {
        AlbumAdapter.isSelectAll = isSelectAll;
    }

    public AlbumAdapter(Activity activity) {
        this.activity = activity;
        preferenc = new Preferenc(activity);
    }

    public void setLayoutParams(int size) {
        this.imageViewSize = size;
    }

    public void setArray(ArrayList<AlbumDetail> list) {
        this.albumDetailArrayList = list;
    }

    @Override
    public int getItemCount() {
        // Throws if neither setArray nor setAdapterArray has supplied a list yet.
        return albumDetailArrayList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Column count from preferences, defaulting to 1, read the same way as in getItemViewType
        // so the sizing here fits the layout inflated there; for example 3 gives grid tiles of
        // imageViewSize by imageViewSize, while 1 leaves list rows at their own size.
        int grid = preferenc.getInt("txtTotalAlbumGrid", 1);
        if (grid > 1) {
            holder.imgThumb.getLayoutParams().height = imageViewSize;
            holder.imgThumb.getLayoutParams().width = imageViewSize;
        }
        holder.imgThumb.setPadding(2, 2, 2, 2);
        Glide
                .with(activity)
                .load(albumDetailArrayList.get(position).getData())
                .thumbnail(0.1f)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.color.transpret)
                .error(R.color.transpret)
                .into(holder.imgThumb);
        holder.txtAlbumName.setText(albumDetailArrayList.get(position).getBucketName());
        holder.txtCount.setText(albumDetailArrayList.get(position).getTotalCount() + "");
        Utils.setMyFontNormal(holder.main, activity);
        // A selected album shows the done mark in both layouts; otherwise grid tiles hide the
        // marker and list rows reuse it as a next arrow.
        if (albumDetailArrayList.get(position).isSelected()) {
            holder.isSelected.setVisibility(View.VISIBLE);
            holder.isSelected.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_selection_done));
        } else {
            if (grid > 1) {
                holder.isSelected.setVisibility(View.GONE);
            } else {
                holder.isSelected.setImageDrawable(activity.getResources().getDrawable(R.drawable.ic_next));
            }
        }
        holder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap flips this album's flag, redraws every row and recounts,
                // which leaves selection mode once the last selected album is cleared.
                if (isLongClick) {
                    if (albumDetailArrayList.get(position).isSelected()) {
                        albumDetailArrayList.get(position).setSelected(false);
                    } else {
                        albumDetailArrayList.get(position).setSelected(true);
                    }
                    notifyDataSetChanged();
                    getSelectedItem();
                } else {
                    // Otherwise the callback receives the video flag and the position twice; it
                    // must be set through setItemClickCallback first, or the tap throws.
                    if (albumDetailArrayList.get(position).isVideo()) {
                        mSingleCallback.onSingleCallback(true, position, position);
                    } else {
                        mSingleCallback.onSingleCallback(false, position, position);
                    }
                }
            }
        });
        // Toggles exactly as a tap does in selection mode, and the recount switches selection mode
        // on as soon as any album is selected.
        holder.main.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (albumDetailArrayList.get(position).isSelected()) {
                    albumDetailArrayList.get(position).setSelected(false);
                } else {
                    albumDetailArrayList.get(position).setSelected(true);
                }
                notifyDataSetChanged();
                getSelectedItem();
                // Consumed, so the lifted finger does not also tap the album back off.
                return true;
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtAlbumName;
        private TextView txtCount;
        private ImageView imgThumb;
        private ImageView isSelected;

        private LinearLayout main;

        public ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            isSelected = itemView.findViewById(R.id.isSelected);
            txtAlbumName = itemView.findViewById(R.id.txtAlbumName);
            main = itemView.findViewById(R.id.main);
            txtCount = itemView.findViewById(R.id.txtCount);
        }
    }

    public void setAdapterArray(ArrayList<AlbumDetail> list) {
        this.albumDetailArrayList = list;
        notifyDataSetChanged();
    }

    /**
     * Removes the element at that index without any notify call, so the rows on screen are not
     * refreshed here.
     */
    public void removePositionData(int adapterPosition) {
        albumDetailArrayList.remove(albumDetailArrayList.get(adapterPosition));
    }

    /**
     * Returns new AlbumDetail objects for the selected albums in list order, carrying bucket,
     * path, dates, thumbnail, count, video and selected values, so setting fields on them leaves
     * the adapter's items unchanged; it also redraws all rows.
     */
    public ArrayList<AlbumDetail> getSelectedData() {
        ArrayList<AlbumDetail> array = new ArrayList<>();
        for (int i = 0; i < albumDetailArrayList.size(); i++) {
            AlbumDetail detail = albumDetailArrayList.get(i);
            if (detail.isSelected()) {
                AlbumDetail copy = new AlbumDetail();
                copy.setBucketId(detail.getBucketId());
                copy.setBucketName(detail.getBucketName());
                copy.setData(detail.getData());
                copy.setDateTaken(detail.getDateTaken());
                copy.setDateTakenint(detail.getDateTakenint());
                copy.setImgThumb(detail.getImgThumb());
                copy.setTotalCount(detail.getTotalCount());
                copy.setVideo(detail.isVideo());
                copy.setSelected(detail.isSelected());
                array.add(copy);
            }
        }
        notifyDataSetChanged();
        return array;
    }

    public int getSelectedItemCount() {
        int count = 0;
        for (int i = 0; i < albumDetailArrayList.size(); i++) {
            AlbumDetail detail = albumDetailArrayList.get(i);
            if (detail.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public boolean getSelectedItem() {
        // starts at -1 so that any selected item makes the count non-negative
        int count = -1;
        for (int i = 0; i < albumDetailArrayList.size(); i++) {
            AlbumDetail detail = albumDetailArrayList.get(i);
            if (detail.isSelected()) {
                count++;
            }
        }
        Log.e(TAG, "getSelectedItem: " + count);
        // Each call broadcasts an action named after the package plus ".USER_ACTION", with
        // brodcastLongSelectionOn always true and isLongSelectionOn holding the mode just stored.
        Intent intent = new Intent(activity.getPackageName() + ".USER_ACTION");
        intent.putExtra(Constants.brodcastLongSelectionOn, true);
        // Two selected albums make count 1, so selection mode turns on and true is returned; with
        // none the count stays -1, which turns the mode off and returns false.
        if (count >= 0) {
            isLongClick = true;
            preferenc.putBoolean(Constants.isLongSelection, true);
            intent.putExtra(Constants.isLongSelectionOn, preferenc.getBoolean(Constants.isLongSelection, false));
            activity.sendBroadcast(intent);
            return true;
        } else {
            isLongClick = false;
            preferenc.putBoolean(Constants.isLongSelection, false);
            intent.putExtra(Constants.isLongSelectionOn, preferenc.getBoolean(Constants.isLongSelection, false));
            activity.sendBroadcast(intent);
            return false;
        }
    }


    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes when items before it shift.
        return position;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the grid tile and 0 the list row; any other type falls back to the list
        // row, although getItemViewType only yields 0 or 1.
        switch (viewType) {
            case 0:
                View listRowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_row, parent, false);
                return new ViewHolder(listRowView);
            case 1:
                View gridRowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_grid_row, parent, false);
                return new ViewHolder(gridRowView);
        }
        View listRowView = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_list_row, parent, false);
        return new ViewHolder(listRowView);
    }


    public void setItemClickCallback(SingleCallback callback) {
        this.mSingleCallback = callback;
    }

    @Override
    public int getItemViewType(int position) {
        // Same key and default as onBindViewHolder, so every row takes the layout matching the
        // stored column count.
        int grid = preferenc.getInt("txtTotalAlbumGrid", 1);
        if (grid > 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Builds a new list holding a copy of every album, picture details included, with each
     * selected flag set to the argument. It then sets both static flags to that value and swaps
     * the list in with a full redraw. Selecting all therefore also enters selection mode and
     * clearing all leaves it, without the broadcast that getSelectedItem sends.
     */
    public void selectAll(boolean isSelectAll) {
        ArrayList<AlbumDetail> list = new ArrayList<>();
        for (int i = 0; i < albumDetailArrayList.size(); i++) {
            AlbumDetail copy = new AlbumDetail();
            copy.setTotalCount(albumDetailArrayList.get(i).getTotalCount());
            copy.setBucketName(albumDetailArrayList.get(i).getBucketName());
            copy.setBucketId(albumDetailArrayList.get(i).getBucketId());
            copy.setVideo(albumDetailArrayList.get(i).isVideo());
            copy.setData(albumDetailArrayList.get(i).getData());
            copy.setDateTaken(albumDetailArrayList.get(i).getDateTaken());
            copy.setDateTakenint(albumDetailArrayList.get(i).getDateTakenint());
            copy.setImgThumb(albumDetailArrayList.get(i).getImgThumb());
            copy.setSelected(isSelectAll);
            copy.setPictureDetails(albumDetailArrayList.get(i).getPictureDetails());
            list.add(copy);
        }
        AlbumAdapter.isSelectAll = isSelectAll;
        isLongClick = isSelectAll;
        setAdapterArray(list);
    }

    /**
     * Only changes the static flag: no redraw, no preference write and no broadcast.
     */
    public void setLongSelection(boolean isLongSelection) {
        isLongClick = isLongSelection;
    }

    public boolean getLongSelection() {
        return isLongClick;
    }
}
