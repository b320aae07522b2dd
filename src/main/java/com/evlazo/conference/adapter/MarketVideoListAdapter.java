/*
 * Binds market video list items into a grid. RecyclerArrayAdapter supplies the data list and the
 * count. This class adds a span lookup and creates the holders, and each holder fills one card
 * from a bean's user and video parts. The span lookup needs the RecyclerView to use a
 * GridLayoutManager.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.MarketVideoListBean;
import com.evlazo.conference.view.RoundImageView;

/**
 * 市场动态
 */
public class MarketVideoListAdapter extends RecyclerArrayAdapter<MarketVideoListBean.DataBean.ListBean> {

    public MarketVideoListAdapter(Context context) {
        super(context);
    }

    /**
     * Casts the layout manager to GridLayoutManager, so attaching to a RecyclerView that uses any
     * other manager throws ClassCastException.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        ((GridLayoutManager) recyclerView.getLayoutManager()).setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Data items fill positions 0 to getCount()-1, so position getCount() is the first
                // slot after them. With 6 items, position 6 takes two spans and positions 0 to 5
                // take one each.
                if (position == getCount())
                    return 2;
                else
                    return 1;
            }
        });
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
        return new MarketVideoListHolder(parent);
    }

    /**
     * Holds the four views of one market_video_item card; they are looked up once in the
     * constructor and reused on every later binding.
     */
    private class MarketVideoListHolder extends BaseViewHolder<MarketVideoListBean.DataBean.ListBean> {
        private ImageView ivMain;
        private TextView tvContent;
        private RoundImageView ivHead;
        private TextView tvName;

        public MarketVideoListHolder(ViewGroup parent) {
            super(parent, R.layout.market_video_item);
            ivMain = $(R.id.iv_main);
            tvContent = $(R.id.tv_content);
            ivHead = $(R.id.iv_head);
            tvName = $(R.id.tv_name);
        }

        @Override
        public void setData(MarketVideoListBean.DataBean.ListBean data) {
            // Fields are only written when their part is present; a null userInfo or videoInfo
            // clears the name and avatar, or the content and cover, left by a recycled holder.
            if (data.userInfo != null){
                tvName.setText(data.userInfo.userName);
                // Appending an empty string turns a null URL into the text "null", so Picasso
                // always receives a non-null string; the cover load below does the same.
                Picasso.with(getContext()).load(data.userInfo.userAvatar+"").into(ivHead);
            } else {
                tvName.setText("");
                Picasso.with(getContext()).cancelRequest(ivHead);
                ivHead.setImageDrawable(null);
            }
            if (data.videoInfo != null){
                tvContent.setText(data.videoInfo.content);
                Picasso.with(getContext()).load(data.videoInfo.coverUrl+"").into(ivMain);
            } else {
                tvContent.setText("");
                Picasso.with(getContext()).cancelRequest(ivMain);
                ivMain.setImageDrawable(null);
            }
        }

    }
}
