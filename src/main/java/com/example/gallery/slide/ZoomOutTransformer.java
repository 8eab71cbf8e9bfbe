package com.example.gallery.slide;

import android.view.View;

/**
 * Moving back: the leaving page shrinks to a point, the next one comes from larger than the
 * screen down to full size and fades in, both in place.
 */
public class ZoomOutTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        holdInPlace(page, position);
        float scale = 1 + position;
        page.setScaleX(scale);
        page.setScaleY(scale);
        if (position > 0) {
            page.setAlpha(1 - position);
        }
    }
}
