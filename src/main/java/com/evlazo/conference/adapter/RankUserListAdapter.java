/*
 * Lists ranked users from rank_user_item, showing each avatar and a medal image for the first
 * three positions. Rank is taken from list position alone, so the caller must keep the list sorted
 * by rank. Row taps go through the adapter's own onClick to the optional OnClickListener, which
 * receives only the tapped view.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.RankListBean;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

public class RankUserListAdapter extends RecyclerView.Adapter<RankUserListAdapter.ViewHolde> implements View.OnClickListener {


    private OnClickListener listener;
    private Context context;
    private List<RankListBean.DataBean.ListBean> list;

    public RankUserListAdapter(Context context, List<RankListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.Click(v);
        }

    }

    @NonNull
    @Override
    public ViewHolde onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_user_item, parent, false);
        view.setOnClickListener(this);
        ViewHolde holde = new ViewHolde(view);
        return holde;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolde holde, int position) {
        RankListBean.DataBean.ListBean listBean = list.get(position);

        // Positions 0, 1 and 2 get rank_01, rank_02 and rank_03 as background. Any later position
        // hides the view, which also clears a medal left on a recycled row; for example, position
        // 3 gets GONE.
        if (position == 0) {
            holde.ivRank.setVisibility(View.VISIBLE);
            holde.ivRank.setBackgroundResource(R.drawable.rank_01);
        } else if (position == 1) {
            holde.ivRank.setVisibility(View.VISIBLE);
            holde.ivRank.setBackgroundResource(R.drawable.rank_02);
        } else if (position == 2) {
            holde.ivRank.setVisibility(View.VISIBLE);
            holde.ivRank.setBackgroundResource(R.drawable.rank_03);
        } else {
            holde.ivRank.setVisibility(View.GONE);
        }

        // An empty avatar becomes a fixed non-empty string, as Picasso throws on an empty path.
        // Failed loads fall back to head_default.
        Picasso.with(context).load(TextUtils.isEmpty(listBean.userAvatar) ? "4332" : listBean.userAvatar).error(R.drawable.head_default).into(holde.ivHead);

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the same list object the adapter binds from.
     */
    public List<RankListBean.DataBean.ListBean> getData(){
        return list;
    }

    /**
     * Holds the avatar and rank image views, found once per inflated row.
     */
    class ViewHolde extends RecyclerView.ViewHolder {

        private RoundImageView ivHead;
        private ImageView ivRank;

        public ViewHolde(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            ivRank = itemView.findViewById(R.id.iv_rank);
        }
    }

    public interface OnClickListener {
        void Click(View v);
    }
}
