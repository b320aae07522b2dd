/*
 * Shows comment messages as rows with an avatar, a user name, content, a description and a date.
 * Rows are built from the caller's list, which getData hands back unchanged, and each row's click
 * goes through onClick to the optional listener. Avatars load through Picasso, with a default head
 * image shown while loading and on failure.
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
import com.evlazo.conference.bean.MessageCommentListBean;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

/**
 * 评论
 */
public class MessageCommentListAdapter extends RecyclerView.Adapter<MessageCommentListAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final List<MessageCommentListBean.DataBean.ListBean> listBeans;
    private OnClickListener onClickListener;

    public MessageCommentListAdapter(Context context, List<MessageCommentListBean.DataBean.ListBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Forwards a row click only when a listener is set; the listener receives the row View rather
     * than a position.
     */
    @Override
    public void onClick(View v) {
        if (onClickListener != null){
            onClickListener.click(v);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_comment_item, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    public List<MessageCommentListBean.DataBean.ListBean> getData(){
        return listBeans;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Text fields are always overwritten, with empty text for null or empty values, so
        // recycled rows do not show the previous comment's text.
        MessageCommentListBean.DataBean.ListBean listBean = listBeans.get(position);
        if (!TextUtils.isEmpty(listBean.userName)) {
            holder.tvName.setText(listBean.userName);
        }else{
            holder.tvName.setText("");
        }
        if (!TextUtils.isEmpty(listBean.content)) {
            holder.tvContent.setText(listBean.content);
        }else{
            holder.tvContent.setText("");
        }
        if (!TextUtils.isEmpty(listBean.desc)) {
            holder.tvDes.setText(listBean.desc);
        }else{
            holder.tvDes.setText("");
        }
        if (!TextUtils.isEmpty(listBean.date)) {
            holder.tvDate.setText(listBean.date);
            holder.tvDate.setVisibility(View.GONE);
        }else{
            holder.tvDate.setText("");
        }
//        头像
        if (TextUtils.isEmpty(listBean.userAvatar)){
            listBean.userAvatar = "eee";
        }
        // placeholder() shows head_default as soon as the load starts, so a recycled row's old
        // avatar does not stay visible while the new one loads.
        Picasso.with(context).load(listBean.userAvatar)
                .placeholder(R.drawable.head_default)
                .error(R.drawable.head_default)
                .into(holder.ivHead);

    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView ivHead;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvDes;
        private TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvDes = itemView.findViewById(R.id.tv_des);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }

    public interface OnClickListener{
        void click(View view);
    }
}
