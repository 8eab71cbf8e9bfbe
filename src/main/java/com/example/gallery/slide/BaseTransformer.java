package com.example.gallery.slide;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Clears what an earlier effect left on a page, hides pages that are wholly off screen, and lets
 * each effect move the pages in between. position is 0 for the page in view, -1 one page to the
 * left, 1 one page to the right.
 */
public abstract class BaseTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        page.setTranslationX(0);
        page.setTranslationY(0);
        page.setRotation(0);
        page.setRotationX(0);
        page.setRotationY(0);
        page.setScaleX(1);
        page.setScaleY(1);
        page.setPivotX(page.getWidth() / 2f);
        page.setPivotY(page.getHeight() / 2f);
        page.setAlpha(1);
        if (position <= -1 || position >= 1) {
            page.setAlpha(0);
            return;
        }
        onTransform(page, position);
    }

    /**
     * Cancels the pager's own sliding, so the page stays where it is on screen.
     */
    protected void holdInPlace(View page, float position) {
        page.setTranslationX(-page.getWidth() * position);
    }

    protected abstract void onTransform(View page, float position);
}
