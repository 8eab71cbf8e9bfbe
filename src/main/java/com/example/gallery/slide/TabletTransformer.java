package com.example.gallery.slide;

import android.view.View;

/**
 * Pages slide while tilted like tablets turned on a stand, their outer sides leaning away.
 */
public class TabletTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setCameraDistance(page.getWidth() * 20);
        page.setRotationY(30 * position);
        float scale = 1 - Math.abs(position) * 0.2f;
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
