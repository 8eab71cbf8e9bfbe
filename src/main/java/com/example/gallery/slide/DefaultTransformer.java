package com.example.gallery.slide;

import android.view.View;

/**
 * Pages slide side by side, untouched.
 */
public class DefaultTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
    }
}
