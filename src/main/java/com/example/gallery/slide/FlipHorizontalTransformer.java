package com.example.gallery.slide;

import android.view.View;

/**
 * The page flips over around its vertical middle line, showing the next page on its back.
 */
public class FlipHorizontalTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        holdInPlace(page, position);
        page.setCameraDistance(page.getWidth() * 20);
        page.setRotationY(180 * position);
        // Only the half-turn facing the viewer is shown.
        page.setAlpha(Math.abs(position) < 0.5f ? 1 : 0);
    }
}
