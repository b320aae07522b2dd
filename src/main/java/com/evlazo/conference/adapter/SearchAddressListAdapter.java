/*
 * Lists AMap POI search results in seach_list_item rows, each with a radio button, title and
 * snippet. The selection lives in currentPos, which starts at 0, and a row's radio is checked only
 * when its position equals it. Tapping a row calls the optional OnClickListener with the view but
 * does not move the selection. Instead, the caller passes the chosen position to
 * notifyDataSetChanged(int), which stores it and rebinds every row. The first row's title gets a
 * fixed prefix.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.evlazo.conference.R;

import java.util.ArrayList;

public class SearchAddressListAdapter extends RecyclerView.Adapter<SearchAddressListAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final ArrayList<PoiItem> pois;

    public SearchAddressListAdapter(Context context, ArrayList<PoiItem> pois) {
        this.context = context;
        this.pois = pois;
    }

    /**
     * Index of the selected row. It is not checked against the list size, so a value outside
     * 0..size-1 leaves every radio unchecked.
     */
    private int currentPos = 0;

    public int getCurrentPos(){
        return currentPos;
    }

    public ArrayList<PoiItem> getData(){
        return pois;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seach_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    private SearchAddressListAdapter.OnClickListener onClickListener;

    public void setOnClickListener(SearchAddressListAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PoiItem poiItem = pois.get(position);

        // Set on every bind, so a recycled radio button never keeps the checked state of its old
        // row.
        holder.rbMain.setChecked(currentPos == position);

        // Position 0 gets the prefix before its title, so a title "A" shows as "[当前]A". An empty
        // title leaves that row blank, with no prefix.
        if (position == 0) {
            if (!TextUtils.isEmpty(poiItem.getTitle())) {
                holder.tvName.setText("[当前]"+poiItem.getTitle());
            } else {
                holder.tvName.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(poiItem.getTitle())) {
                holder.tvName.setText(poiItem.getTitle());
            } else {
                holder.tvName.setText("");
            }
        }


        if (!TextUtils.isEmpty(poiItem.getSnippet())) {
            holder.tvMsg.setText(poiItem.getSnippet());
        } else {
            holder.tvMsg.setText("");
        }


    }

    @Override
    public int getItemCount() {
        return pois.size();
    }


    /**
     * Uses a full refresh because both the old and the new selected rows need rebinding.
     */
    public void notifyDataSetChanged(int currentPos){
        this.currentPos = currentPos;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RadioButton rbMain;
        private TextView tvName;
        private TextView tvMsg;

        public ViewHolder(View itemView) {
            super(itemView);
            rbMain = itemView.findViewById(R.id.rb_main);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMsg = itemView.findViewById(R.id.tv_msg);
            // Attached in the holder constructor, so it is set once per inflated row rather than
            // on each bind.
            itemView.setOnClickListener(SearchAddressListAdapter.this);
        }

    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.click(v);
        }
    }

    public interface OnClickListener {
        void click(View v);
    }
}
