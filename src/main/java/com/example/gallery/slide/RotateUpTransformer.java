package com.example.gallery.slide;

import android.view.View;

/**
 * Pages swing like spokes of a wheel turning on a hub above the screen.
 */
public class RotateUpTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotY(0);
        page.setRotation(-20 * position);
    }
}
