/*
 * Lists ranking entries as rows of avatar and user name, and each row's taps go to a listener set
 * by the caller through its Click method. The list is held as given and returned by getData, so
 * getItemCount follows its current size.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.RankListBean;
import com.evlazo.conference.view.RoundImageView;

import java.util.Collections;
import java.util.List;

public class JoinListAdapter extends RecyclerView.Adapter<JoinListAdapter.ViewHolder>
        implements View.OnClickListener {

    public interface OnClickListener{
        void Click(View view);
    }

    private final Context context;
    /**
     * Must be non-null, because getItemCount reads its size.
     */
    private final List<RankListBean.DataBean.ListBean> list;
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    private Collections data;

    public JoinListAdapter(Context context, List<RankListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.join_list_item, parent, false);
        // The row root is registered here, at creation, so a recycled row keeps its listener; the
        // listener receives only the view.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RankListBean.DataBean.ListBean listBean = list.get(position);
        // A blank avatar is swapped for a fixed non-empty value, since Picasso rejects an empty
        // path. The bean is left unchanged, and head_default covers both loading and error.
        Picasso.with(context).load(TextUtils.isEmpty(listBean.userAvatar) ? "dddd" : listBean.userAvatar)
                .placeholder(R.drawable.head_default)
                .error(R.drawable.head_default)
                .into(holder.ivHead);
        // A blank name clears earlier text on a recycled row.
        if (!TextUtils.isEmpty(listBean.userName)) {
            holder.tvUserName.setText(listBean.userName);
        } else {
            holder.tvUserName.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null){
            // With no listener set, the tap is ignored.
            onClickListener.Click(v);
        }
    }

    public List<RankListBean.DataBean.ListBean> getData() {
        return list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView ivHead;
        private TextView tvUserName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
        }
    }
}
