/*
 * Backs a grid of media thumbnails whose items are PictureDetail objects, with a date header per
 * group and a multi-select mode. getView inflates or reuses a ViewHolder, and onBindHolder loads
 * the thumbnail with Glide and sets the video and selection badges. Taps either toggle selection
 * or put the list in Constants.arrayList and report to the SingleCallback. getSelectedItem
 * recounts the selection, stores the mode in Preferenc and broadcasts it, and it shares the static
 * isLongClick flag with every instance. CustomFilter matches on display name and swaps mItems,
 * keeping filterList as the full source list.
 */
package com.example.gallery.test;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.gallery.R;
import com.example.gallery.callback.SingleCallback;
import com.example.gallery.model.PictureDetail;
import com.example.gallery.utils.Constants;
import com.example.gallery.utils.Preferenc;

import java.util.ArrayList;
import java.util.List;

/**
 * Every item is cast to PictureDetail when read, so in practice T must be PictureDetail; any other
 * element type throws ClassCastException on bind, count-by-selection or filter.
 */
public class SimpleArrayAdapter<T> extends BaseAdapter implements SimpleAdapter, Filterable {

    protected static final String TAG = "SimpleArrayAdapter";
    /**
     * Static, so it is shared by all adapter instances; selectAll writes it only after the new
     * list is in place.
     */
    public static boolean isSelectAll = false;
    private int positionAnim = -1;
    private int mItemResId;
    /**
     * Static and overwritten by each constructor call with the display width in pixels.
     */
    public static  int WIDTH_SCREEN;

    public List<T> mItems;
    private LayoutInflater mInflater;
    private int mHeaderResId;
    public LayoutInflater inflater;
    private int count;
    /**
     * Static selection-mode flag read by the item click listener; it is written by
     * setLongSelection, setCheck and getSelectedItem, and the change is seen by every instance.
     */
    public static boolean isLongClick;
   /**
    * Binding reads selection from PictureDetail.isSelect, not from these arrays; they are only set
    * and resized through updateDataGridView and the setters.
    */
   private boolean[] isSelect;
    private int[] select;
    private OnPhotoListener listener;
    /**
     * Thumbnail width and height in pixels, applied on every bind; it stays 0 until
     * setLayoutParams is called.
     */
    private int imageViewSize;
    private Preferenc preferenc;
    private Activity activity;
   /**
    * Receives (isVideo, position, position) for a plain tap outside selection mode, so it must be
    * set before the first such tap.
    */
   private SingleCallback<Boolean, Integer, Integer> mSingleCallback;

    /**
     * Public constructor
     * @param items the list of items
     */
    public SimpleArrayAdapter(@NonNull Activity activity,@NonNull List<T> items, @LayoutRes int headerResId, @LayoutRes int itemResId) {
        WIDTH_SCREEN = activity.getResources().getDisplayMetrics().widthPixels;
        this.inflater = LayoutInflater.from(activity);
        init(activity,items, headerResId, itemResId);
    }

    /**
     * Created lazily on first getFilter call and then reused, so one filter instance serves the
     * adapter's lifetime.
     */
    CustomFilter filter;
    /**
     * Full source list searched by the filter; it is assigned only in setAdapterArray, not by the
     * constructor.
     */
    ArrayList<PictureDetail> filterList;
    @Override
    public Filter getFilter() {
        if(filter==null)
        {
            filter=new CustomFilter();
        }
        return filter;
    }

    //region Public inflater methods
    // ----------------------------------
    // Methods for inflating
    // ----------------------------------

    public static <T extends View> T inflate(@NonNull View parent, @LayoutRes int layoutResId) {
        return inflateInternal(parent, layoutResId, false);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T inflateInternal(@NonNull View parent, @LayoutRes int layoutResId, boolean attachToRoot) {
        // The cast to T is unchecked; a mismatched view type only fails where the caller assigns
        // the result.
        return (T) LayoutInflater.from(parent.getContext()).inflate(layoutResId, (ViewGroup) parent, attachToRoot);
    }
    public void setItemClickCallback(SingleCallback callback) {
        this.mSingleCallback = callback;
    }
    /**
     * Replaces the list by reference, so later changes the caller makes to items show up here; it
     * also makes items the filter's source, which requires items to be an ArrayList.
     */
    public void setAdapterArray(@NonNull List<T> items) {
        // Just change the internal list and notify data set changed
        mItems = items;
        filterList=(ArrayList<PictureDetail>) items;
        notifyDataSetChanged();
    }

    public List<T> getAdapterArray() {
        return mItems;
    }

    public void setLayoutParams(int size) {
        this.imageViewSize = size;
    }

    /**
     * Returns field-by-field copies of the selected items in list order with select cleared, so
     * callers can edit them without touching adapter items; for example with A and C selected out
     * of A, B, C it returns copies of A and C.
     */
    public ArrayList<PictureDetail> getSelectedData() {
        ArrayList<PictureDetail> datas = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            PictureDetail pictureDetail = (PictureDetail) getItem(i);
            if (pictureDetail.isSelect()) {
                PictureDetail data = new PictureDetail();
                data.setDATA(pictureDetail.getDATA());
                data.setBUCKET_DISPLAY_NAME(pictureDetail.getBUCKET_DISPLAY_NAME());
                data.setBUCKET_ID(pictureDetail.getBUCKET_ID());
                data.setDATE_ADDED(pictureDetail.getDATE_ADDED());
                data.setDATE_TAKEN(pictureDetail.getDATE_TAKEN());
                data.setDISPLAY_NAME(pictureDetail.getDISPLAY_NAME());
                data.setHEIGHT(pictureDetail.getHEIGHT());
                data.setWIDTH(pictureDetail.getWIDTH());
                data.setLOCK_DATA(pictureDetail.getLOCK_DATA());
                data.setID(pictureDetail.getID());
                data.setMIME_TYPE(pictureDetail.getMIME_TYPE());
                data.setORIENTATION(pictureDetail.getORIENTATION());
                data.setSIZE(pictureDetail.getSIZE());
                data.setMonthDisplay(pictureDetail.getMonthDisplay());
                data.setMonth(pictureDetail.getMonth());
                data.setDayofweek(pictureDetail.getDayofweek());
                data.setDay(pictureDetail.getDay());
                data.setAlbum(pictureDetail.getAlbum());
                data.setDate(pictureDetail.getDate());
                data.setDayDisplay(pictureDetail.getSize());
                data.setHeight(pictureDetail.getHeight());
                data.setSelect(false);
                data.setStt(pictureDetail.getStt());
                data.setTitle(pictureDetail.getTitle());
                data.setVideo(pictureDetail.isVideo());
                data.setWidth(pictureDetail.getWidth());
                data.setSize(pictureDetail.getSize());
                data.setYear(pictureDetail.getYear());
                data.setYearDisplay(pictureDetail.getYearDisplay());
                data.setDatetime(pictureDetail.getDatetime());
                datas.add(data);
                mItems.remove(data);
            }
        }
        notifyDataSetChanged();
        return datas;
    }


    public static void setLongSelection(boolean isLongSelection) {

        isLongClick = isLongSelection;
    }

    public Boolean isSelectAll() {
        return isSelectAll;
    }

    /**
     * Builds a fresh list of copies with select set to the argument and installs it via
     * setAdapterArray, which also redraws and resets the filter source; references taken earlier
     * (such as Constants.arrayList) keep pointing at the old objects.
     */
    public void selectAll(boolean isSelectAll) {
        List<T> list = new ArrayList<>();
        for (int i = 0; i < mItems.size(); i++) {
            PictureDetail pictureDetail = (PictureDetail) getItem(i);
            PictureDetail data = new PictureDetail();
            data.setDATA(pictureDetail.getDATA());
            data.setBUCKET_DISPLAY_NAME(pictureDetail.getBUCKET_DISPLAY_NAME());
            data.setBUCKET_ID(pictureDetail.getBUCKET_ID());
            data.setDATE_ADDED(pictureDetail.getDATE_ADDED());
            data.setDATE_TAKEN(pictureDetail.getDATE_TAKEN());
            data.setDISPLAY_NAME(pictureDetail.getDISPLAY_NAME());
            data.setHEIGHT(pictureDetail.getHEIGHT());
            data.setWIDTH(pictureDetail.getWIDTH());
            data.setLOCK_DATA(pictureDetail.getLOCK_DATA());
            data.setID(pictureDetail.getID());
            data.setMIME_TYPE(pictureDetail.getMIME_TYPE());
            data.setORIENTATION(pictureDetail.getORIENTATION());
            data.setSIZE(pictureDetail.getSIZE());
            data.setMonthDisplay(pictureDetail.getMonthDisplay());
            data.setMonth(pictureDetail.getMonth());
            data.setDayofweek(pictureDetail.getDayofweek());
            data.setDay(pictureDetail.getDay());
            data.setAlbum(pictureDetail.getAlbum());
            data.setDate(pictureDetail.getDate());
            data.setDayDisplay(pictureDetail.getSize());
            data.setHeight(pictureDetail.getHeight());
            data.setSelect(isSelectAll);
            data.setStt(pictureDetail.getStt());
            data.setTitle(pictureDetail.getTitle());
            data.setVideo(pictureDetail.isVideo());
            data.setWidth(pictureDetail.getWidth());
            data.setSize(pictureDetail.getSize());
            data.setYear(pictureDetail.getYear());
            data.setYearDisplay(pictureDetail.getYearDisplay());
            data.setDatetime(pictureDetail.getDatetime());
            // This unchecked cast is valid only because T is PictureDetail in practice.
            list.add((T) data);
        }
        setAdapterArray(list);
        SimpleArrayAdapter.isSelectAll = isSelectAll;
    }

    //region Adapter overrides

    /**
     * Get the number of items in the list
     * @return the number of items in the list
     */
    @Override
    public int getCount() {
        // After filtering this is the size of the filtered list, since publishResults replaces
        // mItems.
        return mItems.size();
    }

    /**
     * Strips hyphens and spaces from the date string and parses the rest as a long, so items
     * sharing a date share a header; a value such as "12-34 5" gives 12345. Any other non-digit
     * character throws NumberFormatException.
     */
    @Override
    public long getHeaderId(int position) {
        PictureDetail pictureDetail = (PictureDetail) getItem(position);
        String date = pictureDetail.getDate();
        return Long.parseLong(date.replace("-", "").replace(" ",""));
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        PictureDetail pictureDetail = (PictureDetail) getItem(position);
        String date = pictureDetail.getDayofweek() + ", " + pictureDetail.getMonth() + " " + pictureDetail.getDay() +", "+ pictureDetail.getYear();

        if (convertView == null) {
            convertView = mInflater.inflate(mHeaderResId, parent, false);
            holder = new HeaderViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.tv_header);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        holder.textView.setText(date);
        return convertView;
    }

    public void setCheck(boolean isCheck) {
        isLongClick = isCheck;
    }
    public boolean isCheck() {
        return isLongClick;
    }
    /**
     * Redraws first, then discards the old arrays for new all-false and all-zero ones of the given
     * size and resets positionAnim to -1.
     */
    public void updateDataGridView(int size) {
        notifyDataSetChanged();
        isSelect = new boolean[size];
        select = new int[size];
        positionAnim = -1;
    }

    public boolean[] getIsSelect() {
        return isSelect;
    }

    /**
     * Keeps the caller's array by reference together with the count.
     */
    public void setIsSelect(boolean[] isSelect, int count) {
        this.isSelect = isSelect;
        this.count = count;
    }

    public void setSelect(int[] select) {
        this.select = select;
    }
    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift whenever the list is filtered or replaced.
        return i;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }
    protected class HeaderViewHolder {
        TextView textView;
    }
  /**
   * Inflates the item layout and looks up its three image views; each id must exist in that layout
   * or the matching field is null and binding throws.
   */
  public   static class ViewHolder {
        final View itemView;
        ImageView imageView, videoplaythumb, imgSelection;
        public ViewHolder(ViewGroup parent, @LayoutRes int itemResId) {
            itemView = inflate(parent, itemResId);
            imageView = (ImageView) itemView.findViewById(R.id.iv_picture);
            videoplaythumb = (ImageView) itemView.findViewById(R.id.videoplaythumb);
            imgSelection = (ImageView) itemView.findViewById(R.id.imgSelection);
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }
    /**
     * Get the view for the list item created
     * @param position the position of the item in the list
     * @param view     the recycled views
     * @param parent   the parent
     * @return the view
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = onCreateHolder(parent);
            // The holder is stored under the keyed tag R.id.iv_picture, so getImage can recover it
            // from any item view this adapter produced.
            holder.itemView.setTag(R.id.iv_picture, holder);
        } else {
            holder = (ViewHolder) view.getTag(R.id.iv_picture);
        }
        onBindHolder(holder, position, (PictureDetail) getItem(position));
        return holder.itemView;
    }

    /**
     * Method for creating the view holder for adapter view
     * @param parent the parent view
     * @return the view holder created
     */
    private ViewHolder onCreateHolder(ViewGroup parent){
        return new ViewHolder(parent, mItemResId);
    }

    /**
     * Method for binding the data with the view holder
     * @param holder the view holder
     * @param position the position of the item in the list
     */
    private void onBindHolder(ViewHolder holder, final int position, final PictureDetail pictureDetail ) {
        holder.itemView.setTag(R.id.tv_header, position);
        // Glide decodes at half the display size to limit memory while the view is stretched to
        // the full size; with imageViewSize 300 the bitmap is 150x150 shown in a 300x300 view.
        Glide.with(activity).load(pictureDetail.getDATA()).override(imageViewSize / 2, imageViewSize / 2).into(holder.imageView);
        holder.imageView.getLayoutParams().height =imageViewSize;
        holder.imageView.getLayoutParams().width =imageViewSize;
        holder.imageView.setPadding(2,2,2,2);

        // Both branches set visibility because recycled views keep the badge state of whatever
        // item they showed before.
        if(pictureDetail.isVideo()){
            holder.videoplaythumb.setVisibility(View.VISIBLE);
        }else {
            holder.videoplaythumb.setVisibility(View.GONE);
        }
        if(pictureDetail.isSelect()){
            holder.imgSelection.setVisibility(View.VISIBLE);
        }else {
            holder.imgSelection.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind so it captures this position and item rather
        // than those of the view's previous item.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // In selection mode a tap only toggles this item; getSelectedItem then decides
               // whether the mode stays on, turning it off when the last item is cleared.
               if (isLongClick){
                   if (pictureDetail.isSelect()){
                       pictureDetail.setSelect(false);
                   }else {
                       pictureDetail.setSelect(true);
                   }
                   notifyDataSetChanged();
                   getSelectedItem();
                   return;

               }
               if(pictureDetail.isVideo()){
                   // Publishes the current list, which may be the filtered one, to the static
                   // Constants.arrayList before the callback so the receiver can index it by
                   // position; the cast requires mItems to be an ArrayList.
                   Constants.arrayList = (ArrayList<PictureDetail>) mItems;
                   // The first argument is true for a video here and false for a photo below.
                   mSingleCallback.onSingleCallback(true, position, position);
                   return;
               }

                 Constants.arrayList = (ArrayList<PictureDetail>) mItems;
                 mSingleCallback.onSingleCallback(false, position, position);

            }
        });
        // A long press toggles selection whether or not the mode is on, so getSelectedItem can
        // switch the mode on from the first selection.
        holder.imageView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (pictureDetail.isSelect()){
                    pictureDetail.setSelect(false);
                }else {
                    pictureDetail.setSelect(true);
                }
                notifyDataSetChanged();
                getSelectedItem();
                // Consumed, so the lifted finger does not also tap the item back off.
                return true;
            }
        });
    }

    private void holderViewDay(ViewHolder holder, View view) {
    }

    /**
     * Returns the thumbnail of an item view from getView, or null for a view without the holder
     * tag such as a header.
     */
    public static ImageView getImage(View view) {
        ViewHolder holder = (ViewHolder) view.getTag(R.id.iv_picture);
        return holder == null ? null : holder.imageView;
    }

    public void setListener(OnPhotoListener listener) {
        this.listener = listener;
    }

    public void setPositionAnim(int position){
        this.positionAnim = position;
    }



    /**
     * Walks the current list, so during filtering only visible items are counted.
     */
    public int getSelectedItemCount() {
        int cnt = 0;
        for (int i = 0; i < mItems.size(); i++) {
            PictureDetail pictureDetail = (PictureDetail) getItem(i);
            if (pictureDetail.isSelect()) {
                cnt++;
            }
        }
        return cnt;

    }
    /**
     * cnt starts at -1, so cnt >= 0 means at least one item is selected: two selected gives 1,
     * mode on, true; none gives -1, mode off, false. Both paths store the mode in preferences and
     * broadcast it.
     */
    public boolean getSelectedItem(){
        int cnt = -1;
        for (int i = 0; i < mItems.size(); i++) {
            PictureDetail pictureDetail = (PictureDetail) getItem(i);
            if (pictureDetail.isSelect()) {
                cnt++;
            }
        }
        Log.e(TAG, "getSelectedItem: "+ cnt );
        // The action is the package name plus ".USER_ACTION", so a receiver must register that
        // exact string; the brodcastLongSelectionOn extra is true on both paths.
        Intent brodcast =  new Intent(activity.getPackageName() + ".USER_ACTION");
        brodcast.putExtra(Constants.brodcastLongSelectionOn, true);

        if (cnt >= 0) {
            isLongClick = true;
            preferenc.putBoolean(Constants.isLongSelection,true);
            // The extra carries the value read back from Preferenc right after it is written, not
            // the literal.
            brodcast.putExtra(Constants.isLongSelectionOn, preferenc.getBoolean(Constants.isLongSelection, false));
            activity.sendBroadcast(brodcast);
            return true;
        }
        isLongClick = false;
        preferenc.putBoolean(Constants.isLongSelection,false);
        brodcast.putExtra(Constants.isLongSelectionOn, preferenc.getBoolean(Constants.isLongSelection, false));
        activity.sendBroadcast(brodcast);
        return false;
    }

    public interface OnPhotoListener {
        void onPhotoClick(int position);
    }

    /**
     * Shared setup for the constructor; activity and preferenc set here are required by
     * onBindHolder's Glide call and by getSelectedItem.
     */
    private void init(Activity activity, @NonNull List<T> items, @LayoutRes int headerResId, @LayoutRes int itemResId) {

        mItems = items;
        mHeaderResId = headerResId;
        this.activity = activity;
        mItemResId = itemResId;
        mInflater = LayoutInflater.from(activity);
        preferenc = new Preferenc(activity);
    }


    /**
     * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so only
     * publishResults touches mItems and notifies.
     */
    class CustomFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results=new FilterResults();
            if(constraint != null && constraint.length()>0)
            {
                // Both sides are uppercased for a case-insensitive substring test: "img" becomes
                // "IMG" and matches a name "Img_01.jpg" uppercased to "IMG_01.JPG".
                constraint=constraint.toString().toUpperCase();
                ArrayList<PictureDetail> filters=new ArrayList<PictureDetail>();
                //get specific items
                for(int i=0;i< filterList.size();i++)
                {
                    if(filterList.get(i).getDISPLAY_NAME().toUpperCase().contains(constraint)){
                        // Matches are copies that keep the select flag, so toggling selection
                        // while filtered changes the copies, not the items in filterList.
                        PictureDetail pictureDetail = new PictureDetail();
                        pictureDetail.setDATA(filterList.get(i).getDATA());
                        pictureDetail.setBUCKET_DISPLAY_NAME(filterList.get(i).getBUCKET_DISPLAY_NAME());
                        pictureDetail.setBUCKET_ID(filterList.get(i).getBUCKET_ID());
                        pictureDetail.setDATE_ADDED(filterList.get(i).getDATE_ADDED());
                        pictureDetail.setDATE_TAKEN(filterList.get(i).getDATE_TAKEN());
                        pictureDetail.setDISPLAY_NAME(filterList.get(i).getDISPLAY_NAME());
                        pictureDetail.setHEIGHT(filterList.get(i).getHEIGHT());
                        pictureDetail.setWIDTH(filterList.get(i).getWIDTH());
                        pictureDetail.setLOCK_DATA(filterList.get(i).getLOCK_DATA());
                        pictureDetail.setID(filterList.get(i).getID());
                        pictureDetail.setMIME_TYPE(filterList.get(i).getMIME_TYPE());
                        pictureDetail.setORIENTATION(filterList.get(i).getORIENTATION());
                        pictureDetail.setSIZE(filterList.get(i).getSIZE());
                        pictureDetail.setMonthDisplay(filterList.get(i).getMonthDisplay());
                        pictureDetail.setMonth(filterList.get(i).getMonth());
                        pictureDetail.setDayofweek(filterList.get(i).getDayofweek());
                        pictureDetail.setDay(filterList.get(i).getDay());
                        pictureDetail.setAlbum(filterList.get(i).getAlbum());
                        pictureDetail.setDate(filterList.get(i).getDate());
                        pictureDetail.setDayDisplay(filterList.get(i).getSize());
                        pictureDetail.setHeight(filterList.get(i).getHeight());
                        pictureDetail.setSelect(filterList.get(i).isSelect());
                        pictureDetail.setStt(filterList.get(i).getStt());
                        pictureDetail.setTitle(filterList.get(i).getTitle());
                        pictureDetail.setVideo(filterList.get(i).isVideo());
                        pictureDetail.setWidth(filterList.get(i).getWidth());
                        pictureDetail.setSize(filterList.get(i).getSize());
                        pictureDetail.setYear(filterList.get(i).getYear());
                        pictureDetail.setYearDisplay(filterList.get(i).getYearDisplay());
                        pictureDetail.setDatetime(filterList.get(i).getDatetime());
                        filters.add(pictureDetail);
                    }
                }
                results.count=filters.size();
                results.values=filters;
            }else
            {
                // A null or empty query returns filterList itself, restoring the full list by
                // reference.
                results.count=filterList.size();
                results.values=filterList;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
           // Only mItems is replaced; filterList is untouched, so each new query still searches
           // the full list.
           mItems=(ArrayList<T>) results.values;
            notifyDataSetChanged();
        }
    }


}
