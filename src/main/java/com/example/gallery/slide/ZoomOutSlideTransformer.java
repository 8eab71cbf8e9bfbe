package com.example.gallery.slide;

import android.view.View;

/**
 * Pages shrink a little and fade while they slide, drawn close together.
 */
public class ZoomOutSlideTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        float scale = 1 - Math.abs(position) * 0.15f;
        page.setScaleX(scale);
        page.setScaleY(scale);
        // Closes the gap the shrinking leaves between the two pages.
        float gap = page.getWidth() * (1 - scale) / 2;
        page.setTranslationX(position < 0 ? gap : -gap);
        page.setAlpha(1 - Math.abs(position) * 0.5f);
    }
}
