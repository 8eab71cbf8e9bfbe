package com.example.gallery.custom;

import android.content.Context;
import android.graphics.Typeface;

/**
 * The app's two faces. No font file ships with the app, so both come from the system: the regular
 * face is its light sans-serif, which sets the app's text apart from the default face.
 */
public class TypeFactory {

    private final Typeface regular;
    private final Typeface bold;

    public TypeFactory(Context context) {
        regular = Typeface.create("sans-serif-light", Typeface.NORMAL);
        bold = Typeface.create("sans-serif", Typeface.BOLD);
    }

    public Typeface getRegular() {
        return regular;
    }

    public Typeface getbold() {
        return bold;
    }
}
