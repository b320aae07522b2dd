/*
 * Binds market activity entries through EasyRecyclerView's RecyclerArrayAdapter, which holds the
 * item list. Each holder inflates market_activity_item and, in setData, fills it from three
 * optional parts: video info for the cover, user info for the name, and activity info for title,
 * time, status and status colour. A missing part clears its image or text, so recycled holders
 * drop what an earlier row showed.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.MarketActivityListBean;

public class MarketActivityAdapter
        extends RecyclerArrayAdapter<MarketActivityListBean.DataBean.ListBean>{


    public MarketActivityAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type gets the same holder.
            return new MarketActivityHolder(parent);
    }

    private class MarketActivityHolder extends BaseViewHolder<MarketActivityListBean.DataBean.ListBean> {

        private ImageView ivMain;
        private TextView tvTitle;
        private TextView tvName;
        private TextView tvTime;
        private TextView tvStatus;

        public MarketActivityHolder(ViewGroup parent) {
            super(parent, R.layout.market_activity_item);
            // $ is the base holder's lookup of a view inside the inflated item layout.
            ivMain = $(R.id.iv_main);
            tvTitle = $(R.id.tv_title);
            tvName = $(R.id.tv_name);
            tvTime = $(R.id.tv_time);
            tvStatus = $(R.id.tv_status);
        }

        @Override
        public void setData(MarketActivityListBean.DataBean.ListBean data) {
            if (data.videoInfo != null){
                // Concatenation passes a null coverUrl to Picasso as the text null rather than as
                // null.
                Picasso.with(getContext()).load("" + data.videoInfo.coverUrl).into(ivMain);
            } else {
                // Cancelling the pending request keeps an earlier row's image from landing in this
                // view after it has been cleared.
                Picasso.with(getContext()).cancelRequest(ivMain);
                ivMain.setImageDrawable(null);
            }

            if (data.userInfo != null){
                // A null userInfo or activityInfo clears the earlier row's text on recycled
                // holders.
                tvName.setText(data.userInfo.userName);
            } else {
                tvName.setText("");
            }

            if (data.activityInfo != null){
                tvTitle.setText(data.activityInfo.subject);
                tvTime.setText(data.activityInfo.activityTime);
                tvStatus.setText(data.activityInfo.stateName);
                // A null or malformed markColor (expected form like "#RRGGBB") leaves the status
                // background transparent.
                try {
                    tvStatus.setBackgroundColor(Color.parseColor(data.activityInfo.markColor));
                } catch (IllegalArgumentException | NullPointerException e) {
                    tvStatus.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                tvTitle.setText("");
                tvTime.setText("");
                tvStatus.setText("");
            }
        }
    }
}
