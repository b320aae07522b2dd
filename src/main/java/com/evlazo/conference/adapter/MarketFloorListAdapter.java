/*
 * Lists floors in a column and highlights the selected one. currentPos is the selected position,
 * and notifyPos changes it and rebinds every row. Each bind paints the selected row in the main
 * colour with white text and no divider, and the others in the background colour with black text
 * and a divider.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.MarketFloorLeftBean;

public class MarketFloorListAdapter extends RecyclerArrayAdapter<MarketFloorLeftBean.DataBean> {


    /**
     * Starts at 0, so the first row is highlighted before notifyPos is ever called. A value beyond
     * the last position highlights no row.
     */
    private int currentPos = 0;

    public MarketFloorListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MarketFloorListHolder(parent);
    }

    public void notifyPos(int pos){
        this.currentPos = pos;
        // A full rebind is needed because both the old and the new selected rows change
        // appearance.
        notifyDataSetChanged();
    }

    @Override
    public void OnBindViewHolder(BaseViewHolder holder, int position) {
        // The base bind calls setData for this position, which sets the floor name before the
        // colours are applied.
        super.OnBindViewHolder(holder, position);
        MarketFloorListHolder hold = (MarketFloorListHolder) holder;
        if (currentPos == position){
            holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.main));
            hold.tvName.setTextColor(Color.WHITE);
            hold.viewLine.setVisibility(View.GONE);
        }else {
            holder.itemView.setBackgroundColor(getContext().getResources().getColor(R.color.background));
            hold.tvName.setTextColor(Color.BLACK);
            hold.viewLine.setVisibility(View.VISIBLE);
        }
    }

    private class MarketFloorListHolder extends BaseViewHolder<MarketFloorLeftBean.DataBean> {

        private TextView tvName;
        private View viewLine;

        public MarketFloorListHolder(ViewGroup parent) {
            super(parent, R.layout.market_floor_left_item);
            tvName = $(R.id.tv_name);
            viewLine = $(R.id.view_line);
        }

        @Override
        public void setData(MarketFloorLeftBean.DataBean data) {
            tvName.setText(data.floor);
        }
    }


}
