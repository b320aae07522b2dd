/*
 * Lists map search results below two fixed rows. Position 0 holds a search box filled with the
 * keyword, position 1 a fixed row with no data, and each later position shows one PoiItem's title
 * and snippet. getItemViewType, onCreateViewHolder and onBindViewHolder share this two-row offset.
 * Every row reports clicks to a single external listener.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.evlazo.conference.R;

import java.util.ArrayList;

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * Belongs to the caller and is returned by getData; position p shows pois.get(p - 2).
     */
    private final ArrayList<PoiItem> pois;
    /**
     * Text placed in the search box each time row 0 is bound.
     */
    private String keyWord;

    public AddressListAdapter(Context context, ArrayList<PoiItem> pois, String keyWord) {
        this.context = context;
        this.pois = pois;
        this.keyWord = keyWord;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Per getItemViewType, type 1 is the search row, 2 the fixed row and 0 a result row.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_list_item, parent, false);
            ViewHolder viewHolder = new ViewHolder(view);
            return viewHolder;
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_search_item, parent, false);
            SearchViewHolder searchViewHolder = new SearchViewHolder(view);
            return searchViewHolder;
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.address_no_item, parent, false);
            NoViewHolder noViewHolder = new NoViewHolder(view);
            return noViewHolder;
        }
    }

    @Override
    public int getItemCount() {
        // The two fixed rows come before the results, so an empty result list still yields 2 rows
        // and 3 results yield 5.
        return pois.size() + 2;
    }

    public ArrayList<PoiItem> getData() {
        return pois;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            SearchViewHolder holder1 = (SearchViewHolder) holder;
            holder1.etContent.setText(keyWord);
        } else if (position == 1) {
            // The fixed row has nothing to bind; the cast only checks the holder type.
            NoViewHolder holder1 = (NoViewHolder) holder;
        } else {
            ViewHolder holder1 = (ViewHolder) holder;
            PoiItem poiItem = pois.get(position - 2);
           // An empty title or snippet is cleared explicitly so a recycled row does not keep an
           // earlier POI's text.
           if (!TextUtils.isEmpty(poiItem.getTitle())){ holder1.tvName.setText(poiItem.getTitle());} else { holder1.tvName.setText(""); }
            if (!TextUtils.isEmpty(poiItem.getSnippet())) {holder1.tvMsg.setText(poiItem.getSnippet());} else { holder1.tvMsg.setText(""); }
        }
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.click(v);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 maps to type 1 and position 1 to type 2; every other position is a result row
        // of type 0.
        switch (position) {
            case 0:
                return 1;
            case 1:
                return 2;
            default:
                return 0;
        }
    }

    public interface OnClickListener {
        void click(View v);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvMsg;

        public ViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMsg = itemView.findViewById(R.id.tv_msg);
            itemView.setOnClickListener(AddressListAdapter.this);
        }
    }

    class SearchViewHolder extends RecyclerView.ViewHolder {
        private EditText etContent;

        public SearchViewHolder(View itemView) {
            super(itemView);
            etContent = itemView.findViewById(R.id.et_content);
            // The row's root view is the tag, so the listener, which receives the EditText itself,
            // can reach the row.
            etContent.setTag(itemView);
            etContent.setOnClickListener(AddressListAdapter.this);
        }
    }

    class NoViewHolder extends RecyclerView.ViewHolder {

        public NoViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(AddressListAdapter.this);
        }
    }

    /**
     * Null until setOnClickListener is called; clicks are dropped until then.
     */
    private OnClickListener onClickListener;
}
