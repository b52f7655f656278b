/*
 * Shows a list of strings in which each non-null entry becomes a text row and each null entry
 * becomes a loading row with a progress bar. getItemViewType picks the type from the entry, and
 * onCreateViewHolder inflates the matching layout. onBindViewHolder dispatches on the holder
 * class, and only item rows receive data.
 */
package com.welmeto.upsrmdsm;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    //view types
    private final int VIEW_TYPE_ITEM = 0;
    /**
     * Any viewType other than VIEW_TYPE_ITEM is inflated as a loading row by onCreateViewHolder.
     */
    private final int VIEW_TYPE_LOADING = 1;

    //data source
    public List<String> mItemList; //the data source of list

    /**
     * Stores the caller's list reference. Later additions or removals by the caller show up only
     * after the caller notifies the adapter of the change.
     */
    public RecyclerViewAdapter(List<String> mItemList) {
        this.mItemList = mItemList;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //inflate the layout based on the viewtype
        if(viewType == VIEW_TYPE_ITEM){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false);
            return new ItemViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_loading, parent, false);
            return new LoadingViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {


        //bind the view based on the viewType
        if (holder instanceof ItemViewHolder) {
            populateItemRows((ItemViewHolder) holder, position);
        } else if (holder instanceof LoadingViewHolder) {
            showLoadingView((LoadingViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound and getItemViewType is never called
        // on it.
        return mItemList == null ? 0 : mItemList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: for a list holding "a", "b" and null, positions 0 and 1 give VIEW_TYPE_ITEM and
        // position 2 gives VIEW_TYPE_LOADING. Appending null therefore adds a spinner row at the
        // end.
        return mItemList.get(position) != null ? VIEW_TYPE_ITEM : VIEW_TYPE_LOADING;
    }

    private void populateItemRows(ItemViewHolder holder, int position) {
        // Reached only for non-null entries, because null entries get a LoadingViewHolder.
        final String item = mItemList.get(position);
        holder.tvItem.setText(item);
    }

    /**
     * Binds nothing, so the loading row shows its layout exactly as inflated.
     */
    private void showLoadingView(LoadingViewHolder holder, int position) {

    }

    private class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(@NonNull View view) {
            super(view);
            // Requires R.id.progressBar in item_loading; the view is looked up once, when the
            // holder is created.
            progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {

        TextView tvItem;

        public ItemViewHolder(@NonNull View view) {
            super(view);
            tvItem = (TextView) view.findViewById(R.id.tvItem);
        }
    }
}
