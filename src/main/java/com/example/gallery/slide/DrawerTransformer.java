package com.example.gallery.slide;

import android.view.View;

/**
 * The leaving page is pulled out like a drawer, while the next page lies beneath it and moves at
 * half the speed.
 */
public class DrawerTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        if (position > 0) {
            page.setTranslationX(-page.getWidth() * position / 2);
        }
    }
}
