/*
 * Feeds a RecyclerView of photo and video thumbnails from a PictureDetail list passed to setArray,
 * loading each one through Glide with a center crop and a transparent placeholder. A tap on a
 * thumbnail tells the registered callback whether that item is a video and gives its position
 * twice. The list must be set before the view counts items, and the callback must be set before
 * any tap.
 */
package com.example.gallery.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.example.gallery.R;
import com.example.gallery.callback.SingleCallback;
import com.example.gallery.model.PictureDetail;

import java.util.ArrayList;

public class PhotoVideoListAdapter extends RecyclerView.Adapter<PhotoVideoListAdapter.ViewHolder> {

    private static final String TAG = "GalleryImageAdapter";

    int size = 0;

    ArrayList<PictureDetail> pictureDetailArrayList;
    Activity activity;
    private SingleCallback<Boolean, Integer, Integer> mSingleCallback;

    public PhotoVideoListAdapter(Activity activity) {
        this.activity = activity;
    }


    public void setLayoutParams(int width) {
        this.size = width;
    }

    public void setArray(ArrayList<PictureDetail> list) {
        this.pictureDetailArrayList = list;
    }

    @Override
    public int getItemCount() {
        // Throws if setArray has not supplied a list yet.
        return pictureDetailArrayList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        Glide
                .with(activity)
                .load(pictureDetailArrayList.get(position).getDATA())
                .thumbnail(0.1f)
                .dontAnimate()
                .centerCrop()
                .placeholder(R.color.transpret)
                .error(R.color.transpret)
                .into(holder.imgThumb);

        // The listener keeps the position from this bind and reports that index when tapped.
        holder.imgThumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pictureDetailArrayList.get(position).isVideo()) {
                    mSingleCallback.onSingleCallback(true, position, position);
                } else {
                    mSingleCallback.onSingleCallback(false, position, position);
                }
            }
        });


    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView imgThumb;

        private LinearLayout main;

        public ViewHolder(View itemView) {
            super(itemView);
            imgThumb = itemView.findViewById(R.id.imgThumb);
            main = itemView.findViewById(R.id.main);
        }
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View imageGridView = LayoutInflater.from(parent.getContext()).inflate(R.layout.photo_video_list_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(imageGridView);
        // The new row's id becomes the view type, which is the position here, and it takes no
        // focus.
        imageGridView.setId(viewType);
        imageGridView.setFocusable(false);
        imageGridView.setFocusableInTouchMode(false);
        return viewHolder;
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the index rather than the item, so they change when items move.
        return position;
    }

    public void setItemClickCallback(SingleCallback callback) {
        this.mSingleCallback = callback;
    }

    /**
     * Every position is its own view type, so holders are never shared between positions and
     * showing n items creates at least n holders.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
}
