package com.example.gallery.slide;

import android.view.View;

/**
 * The leaving page slides away, uncovering the next page, which stays in place behind it and grows
 * from small to full size.
 */
public class BackgroundToForegroundTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        if (position > 0) {
            holdInPlace(page, position);
            float scale = 1 - position * 0.5f;
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    }
}
