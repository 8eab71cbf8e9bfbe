package com.example.gallery.slide;

import android.view.View;

/**
 * Pages are the inner walls of a turning cube: they meet at a corner that stays on the screen
 * while their outer sides turn toward the viewer.
 */
public class CubeInTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setCameraDistance(page.getWidth() * 20);
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setRotationY(-90 * position);
    }
}
