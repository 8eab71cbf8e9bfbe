package com.example.gallery.slide;

import android.view.View;

/**
 * Moving forward: the leaving page grows past the viewer and fades, the next one grows from a
 * point to full size, both in place.
 */
public class ZoomInTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        holdInPlace(page, position);
        float scale = 1 - position;
        page.setScaleX(scale);
        page.setScaleY(scale);
        if (position < 0) {
            page.setAlpha(1 + position);
        }
    }
}
