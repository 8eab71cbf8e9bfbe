package com.example.gallery.slide;

import android.view.View;

/**
 * Pages slide side by side, the leaving one shrinking away and the coming one growing in.
 */
public class ScaleInOutTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        float scale = 1 - Math.abs(position);
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
