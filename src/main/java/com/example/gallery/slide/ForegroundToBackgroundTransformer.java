package com.example.gallery.slide;

import android.view.View;

/**
 * The leaving page stays in place and shrinks into the background, fading, while the next page
 * slides in.
 */
public class ForegroundToBackgroundTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        if (position < 0) {
            holdInPlace(page, position);
            float scale = 1 + position * 0.5f;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1 + position);
        }
    }
}
