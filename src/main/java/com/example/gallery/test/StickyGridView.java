package com.example.gallery.test;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;

/**
 * A GridView that puts a header row above each run of items with the same header id. A
 * SimpleAdapter given to setAdapter is wrapped: the wrapper adds the header rows (the header in
 * the first cell, drawn across the whole row, and blank cells after it) and blank cells that end
 * a section's last row. The wrapped adapter still gets its own item positions.
 */
public class StickyGridView extends GridView {

    // Kinds of grid cell.
    private static final int ITEM = 0;
    private static final int ITEM_BLANK = 1;
    private static final int HEADER = 2;
    private static final int HEADER_BLANK = 3;

    private int columns;
    private HeaderAdapter headerAdapter;

    public StickyGridView(Context context) {
        super(context);
        // The header cell draws its header past its own bounds, across the row.
        setClipChildren(false);
    }

    public StickyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public StickyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClipChildren(false);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (headerAdapter != null) {
            headerAdapter.inner.unregisterDataSetObserver(headerAdapter.observer);
            headerAdapter = null;
        }
        if (adapter instanceof SimpleAdapter) {
            headerAdapter = new HeaderAdapter((SimpleAdapter) adapter);
            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        columns = numColumns;
        if (headerAdapter != null) {
            headerAdapter.rebuild();
            headerAdapter.notifyDataSetChanged();
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        final SimpleAdapter inner;
        // For each grid cell: its kind and the wrapped adapter's item position it shows.
        private final ArrayList<Integer> kinds = new ArrayList<>();
        private final ArrayList<Integer> items = new ArrayList<>();
        // The wrapped adapter's count that the cells were built for.
        private int built;

        final DataSetObserver observer = new DataSetObserver() {
            @Override
            public void onChanged() {
                rebuild();
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                rebuild();
                notifyDataSetInvalidated();
            }
        };

        HeaderAdapter(SimpleAdapter inner) {
            this.inner = inner;
            inner.registerDataSetObserver(observer);
            rebuild();
        }

        void rebuild() {
            int cols = columns > 0 ? columns : 1;
            kinds.clear();
            items.clear();
            built = inner.getCount();
            for (int i = 0; i < inner.getCount(); i++) {
                if (i == 0 || inner.getHeaderId(i) != inner.getHeaderId(i - 1)) {
                    // Ends the previous section's last row with blank cells of an item's size.
                    while (kinds.size() % cols != 0) {
                        add(ITEM_BLANK, i - 1);
                    }
                    add(HEADER, i);
                    for (int c = 1; c < cols; c++) {
                        add(HEADER_BLANK, i);
                    }
                }
                add(ITEM, i);
            }
        }

        private void add(int kind, int item) {
            kinds.add(kind);
            items.add(item);
        }

        @Override
        public int getCount() {
            // As a plain grid reads its adapter's count at each layout, a list that changed
            // without a notification is read anew.
            if (built != inner.getCount()) {
                rebuild();
            }
            return kinds.size();
        }

        @Override
        public Object getItem(int position) {
            return inner.getItem(items.get(position));
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return kinds.get(position) == ITEM && inner.isEnabled(items.get(position));
        }

        @Override
        public int getViewTypeCount() {
            return inner.getViewTypeCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            int kind = kinds.get(position);
            if (kind == HEADER || kind == HEADER_BLANK) {
                return inner.getViewTypeCount();
            }
            return inner.getItemViewType(items.get(position));
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int kind = kinds.get(position);
            int item = items.get(position);
            if (kind == ITEM || kind == ITEM_BLANK) {
                // A blank cell is the previous item's view, hidden, so it has the row's height.
                View view = inner.getView(item, convertView, parent);
                view.setVisibility(kind == ITEM ? View.VISIBLE : View.INVISIBLE);
                return view;
            }
            HeaderCell cell = convertView != null ? (HeaderCell) convertView : new HeaderCell(getContext());
            View header = inner.getHeaderView(item, cell.getChildCount() > 0 ? cell.getChildAt(0) : null, cell);
            if (header.getParent() != cell) {
                cell.removeAllViews();
                cell.addView(header);
            }
            // The blank cells of a header row hold a hidden header, so the row has its height.
            header.setVisibility(kind == HEADER ? View.VISIBLE : View.INVISIBLE);
            return cell;
        }
    }

    /**
     * One cell of a header row: it takes a column's width but lays its header out as wide as the
     * grid's content.
     */
    private class HeaderCell extends FrameLayout {

        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int rowWidth = Math.max(width, StickyGridView.this.getWidth()
                    - StickyGridView.this.getPaddingLeft() - StickyGridView.this.getPaddingRight());
            int height = 0;
            if (getChildCount() > 0) {
                View header = getChildAt(0);
                header.measure(MeasureSpec.makeMeasureSpec(rowWidth, MeasureSpec.EXACTLY),
                        getChildMeasureSpec(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0,
                                header.getLayoutParams().height));
                height = header.getMeasuredHeight();
            }
            setMeasuredDimension(width, height);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            if (getChildCount() > 0) {
                View header = getChildAt(0);
                header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
            }
        }
    }
}
