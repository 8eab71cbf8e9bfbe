package com.example.gallery.slide;

import android.view.View;

/**
 * Pages lie in a stack: the top page slides off and the next one stays still beneath it.
 */
public class StackTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        if (position > 0) {
            holdInPlace(page, position);
        }
    }
}
