package com.example.gallery.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.gallery.R;
import com.example.gallery.activity.ViewImageActivity;
import com.example.gallery.activity.ViewVideoActivity;
import com.example.gallery.callback.SingleCallback;
import com.example.gallery.model.PictureDetail;

import java.util.ArrayList;

/**
 * One full-screen page per item of the viewer's list. Pages are turned by the static rotation of
 * the viewer that owns this adapter, videos get a play mark, and a tap on a page reports
 * (isVideo, position, position) to the item click callback.
 */
public class SlidingImage_Adapter extends PagerAdapter {

    private Activity activity;
    private ArrayList<PictureDetail> arrayList = new ArrayList<>();
    private LayoutInflater inflater;
    private SingleCallback<Boolean, Integer, Integer> mSingleCallback;

    /**
     * Vault items are drawn from their DATA path like any other, so isPrivate changes nothing here.
     */
    public SlidingImage_Adapter(Activity activity, boolean isPrivate) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void setArrayList(ArrayList<PictureDetail> arrayList) {
        this.arrayList = arrayList;
    }

    public void setItemClickCallback(SingleCallback callback) {
        this.mSingleCallback = callback;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View page = inflater.inflate(R.layout.slide_page_item, container, false);
        ImageView imgSlidePage = page.findViewById(R.id.imgSlidePage);
        ImageView imgSlidePlay = page.findViewById(R.id.imgSlidePlay);
        final PictureDetail pictureDetail = arrayList.get(position);

        Glide.with(activity).load(pictureDetail.getDATA()).into(imgSlidePage);
        // Each viewer keeps its own rotation.
        if (activity instanceof ViewVideoActivity) {
            imgSlidePage.setRotation(ViewVideoActivity.rotation);
        } else {
            imgSlidePage.setRotation(ViewImageActivity.rotation);
        }
        imgSlidePlay.setVisibility(pictureDetail.isVideo() ? View.VISIBLE : View.GONE);

        page.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSingleCallback.onSingleCallback(pictureDetail.isVideo(), position, position);
            }
        });
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    /**
     * Every page is rebuilt on notifyDataSetChanged, so a new rotation is drawn at once.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
