/*
 * Shows the avatars of a list of followed users, one image per row; nothing else from each entry
 * is bound. Each row's root view forwards clicks to one external listener through Click, which
 * receives the clicked row view.
 */
package com.evlazo.conference.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.AttentionListBean;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

public class AttenPeopleAdapter extends RecyclerView.Adapter<AttenPeopleAdapter.ViewHolder> implements View.OnClickListener {
    private final List<AttentionListBean.DataBean.ListBean> list;
    private final Activity context;

    public AttenPeopleAdapter(Activity context,  List<AttentionListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    private OnClickListener onClickListener;

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.Click(v);
        }
    }

    public List<AttentionListBean.DataBean.ListBean> getData() {
        return list;
    }

    public interface OnClickListener {
        void Click(View view);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.atten_people_item, parent, false);
        // The listener gets only the row view and must resolve the position itself.
        view.setOnClickListener(this);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AttentionListBean.DataBean.ListBean listBean = list.get(position);
        // Picasso's load rejects an empty string path, so an empty avatar is replaced here by a
        // fixed non-empty string, without changing the bean. Placeholder and error both use the
        // default head drawable.
        Picasso.with(context).load(TextUtils.isEmpty(listBean.userAvatar)?"41212":listBean.userAvatar).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(holder.ivHead);
    }

    @Override
    public int getItemCount() {
        // One row per entry, with no extra rows.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView ivHead;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
        }
    }
}
