package com.example.gallery.slide;

import android.view.View;

/**
 * Pages swing like spokes of a wheel turning on a hub below the screen.
 */
public class RotateDownTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotY(page.getHeight());
        page.setRotation(20 * position);
    }
}
