package com.example.gallery.test;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter whose items fall into sections. Items next to each other with the same header id
 * share one header, which StickyGridView draws as a full-width row above them.
 */
public interface SimpleAdapter extends ListAdapter {

    long getHeaderId(int position);

    View getHeaderView(int position, View convertView, ViewGroup parent);
}
