package com.example.gallery.callback;

/**
 * A click or result reported with three values, e.g. (isVideo, position, position).
 */
public interface SingleCallback<A, B, C> {
    void onSingleCallback(A a, B b, C c);
}
