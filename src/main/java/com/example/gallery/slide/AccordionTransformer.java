package com.example.gallery.slide;

import android.view.View;

/**
 * Pages fold up like an accordion: each one is squeezed toward the edge it shares with the other,
 * so together they always fill the screen.
 */
public class AccordionTransformer extends BaseTransformer {

    @Override
    protected void onTransform(View page, float position) {
        page.setPivotX(position < 0 ? page.getWidth() : 0);
        page.setScaleX(1 - Math.abs(position));
    }
}
