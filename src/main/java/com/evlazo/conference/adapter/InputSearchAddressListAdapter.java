/*
 * Lists address suggestions from the AMap search SDK, one row per Tip, and collapses rows that
 * lack a POI id or a coordinate. Taps on any row reach the adapter, which forwards the tapped view
 * to the listener set by the caller, if there is one.
 */
package com.evlazo.conference.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.evlazo.conference.R;

import java.util.List;

public class InputSearchAddressListAdapter
        extends RecyclerView.Adapter<InputSearchAddressListAdapter.ViewHolder>
        implements View.OnClickListener{
    /**
     * Must be non-null, because getItemCount reads its size.
     */
    private List<Tip> tipList;
    private OnClickListener onClickListener;

    public interface OnClickListener{
        void click(View view);
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    public InputSearchAddressListAdapter(List<Tip> tipList) {
        this.tipList = tipList;
    }

    @NonNull
    @Override
    public InputSearchAddressListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_address_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InputSearchAddressListAdapter.ViewHolder holder, int position) {
        Tip tip = tipList.get(position);
        // Collapsed rows still count in getItemCount. GONE gives them no height, and the other
        // branch makes a recycled row visible again.
        if (TextUtils.isEmpty(tip.getPoiID()) || tip.getPoint() == null) {
            holder.llMain.setVisibility(View.GONE);
        } else {
            holder.llMain.setVisibility(View.VISIBLE);
            // Concatenation turns a null name or address into the text null instead of passing
            // null to setText.
            holder.tvName.setText(tip.getName() + "");
            holder.tvMsg.setText(tip.getAddress() + "");
        }
    }

    @Override
    public int getItemCount() {
        return tipList.size();
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null){
            onClickListener.click(v);
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout llMain;
        private TextView tvName;
        private TextView tvMsg;

        public ViewHolder(View itemView) {
            super(itemView);
            llMain = itemView.findViewById(R.id.ll_main);
            tvName = itemView.findViewById(R.id.tv_name);
            tvMsg = itemView.findViewById(R.id.tv_msg);
            // Each row's root is registered here, so every row, hidden or not, has the same click
            // path.
            itemView.setOnClickListener(InputSearchAddressListAdapter.this);
        }
    }
}
