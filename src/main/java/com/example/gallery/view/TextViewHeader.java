/*
 * Text view that applies the typeface returned by Utils.setNormalFont in each of its three
 * constructors, so the font is set whether the view is made in code or inflated from XML.
 */
package com.example.gallery.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.gallery.utils.Utils;

@SuppressLint("AppCompatCustomView")
public class TextViewHeader extends TextView {
    public TextViewHeader(Context context) {
        super(context);
        setFont(context);
    }

    public TextViewHeader(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setFont(context);
    }

    public TextViewHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFont(context);
    }

    /**
     * Runs after the super call, so this typeface is set last.
     */
    private void setFont(Context context) {
        this.setTypeface(Utils.setNormalFont(context));
    }
}
