/*
 * Holds the process-wide application object and hands out a regular or bold typeface from a
 * TypeFactory that is built on the first request.
 */
package com.example.gallery;

import android.app.Application;
import android.graphics.Typeface;

import com.example.gallery.custom.TypeFactory;

public class MyApplication extends Application {

    private TypeFactory mFontFactory;
    private static MyApplication mInstance;

    public interface Constants {
        int REGULAR = 1;
        int BOLD = 2;
    }

    /**
     * Returns null until onCreate has run, because only onCreate sets the instance.
     */
    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
    }

    public Typeface getTypeFace(int type) {
        if (mFontFactory == null)
            mFontFactory = new TypeFactory(this);
        switch (type) {
            case Constants.REGULAR:
                return mFontFactory.getRegular();
            case Constants.BOLD:
                return mFontFactory.getbold();
            // Any type other than 1 or 2 falls back to the regular typeface.
            default:
                return mFontFactory.getRegular();
        }
    }
}
