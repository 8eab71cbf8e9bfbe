package com.example.gallery.slide;

import android.view.View;

/**
 * The leaving page slides away; the next page waits behind it, a little smaller and faded, and
 * comes forward to full size.
 */
public class DepthPageTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        if (position > 0) {
            holdInPlace(page, position);
            float scale = 1 - position * 0.25f;
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setAlpha(1 - position);
        }
    }
}
