/*
 * Shows the merchants of a floor as avatar and name rows. EasyRecyclerView's RecyclerArrayAdapter
 * holds the items, and a single holder type binds each entry in setData.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.MarketFloorMerchantListBean;
import com.evlazo.conference.view.RoundImageView;

public class MarketFloorMerchantListAdapter
        extends RecyclerArrayAdapter<MarketFloorMerchantListBean.DataBean.ListBean> {


    public MarketFloorMerchantListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MarketFloorMerchantListHolder(parent);
    }

    private class MarketFloorMerchantListHolder extends BaseViewHolder<MarketFloorMerchantListBean.DataBean.ListBean> {

        private RoundImageView ivHead;
        private TextView tvName;

        public MarketFloorMerchantListHolder(ViewGroup parent) {
            super(parent, R.layout.market_floor_merchant_item);
            ivHead = $(R.id.iv_head);
            tvName = $(R.id.tv_name);
        }

        @Override
        public void setData(MarketFloorMerchantListBean.DataBean.ListBean data) {
            // Concatenation passes a null userAvatar to Picasso as the text null rather than as
            // null.
            Picasso.with(getContext()).load("" + data.userAvatar)
                    .into(ivHead);
            // The name is set on every bind, so a recycled holder never keeps an earlier
            // merchant's name.
            tvName.setText(data.userName);
        }
    }

}
