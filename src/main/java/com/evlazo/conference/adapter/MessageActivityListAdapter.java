/*
 * Shows a list of activity messages, each row giving a title, a description and a date from a
 * bean. The caller owns the list passed in, and getData returns that same list, so changes made
 * through it appear only after the caller notifies the adapter. Every row view forwards its clicks
 * through onClick to the listener set by setOnClickListener, if one is set.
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

import com.evlazo.conference.R;
import com.evlazo.conference.bean.MessageActivityListBean;

import java.util.List;

/**
 * 活动列表
 */
public class MessageActivityListAdapter extends RecyclerView.Adapter<MessageActivityListAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final List<MessageActivityListBean.DataBean.ListBean> listBeans;
    private OnClickListener onClickListener;

    public MessageActivityListAdapter(Context context, List<MessageActivityListBean.DataBean.ListBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives clicks from every inflated row, and with no listener set the click is dropped. The
     * listener gets the row View rather than a position, so finding the item is left to it.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_activity_item, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    public List<MessageActivityListBean.DataBean.ListBean> getData(){
        return listBeans;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Each field is written on every bind, with empty text for a null or empty value, so a
        // recycled row never keeps text from the item it showed before.
        MessageActivityListBean.DataBean.ListBean listBean = listBeans.get(position);
        if (!TextUtils.isEmpty(listBean.title)) {
            holder.tvTitle.setText(listBean.title);
        }else{
            holder.tvTitle.setText("");
        }
        if (!TextUtils.isEmpty(listBean.content)) {
            holder.tvDes.setText(listBean.content);
        }else {
            holder.tvDes.setText("");
        }
        if (!TextUtils.isEmpty(listBean.date)) {
            holder.tvDate.setText(listBean.date);
        }else{
            holder.tvDate.setText("");
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list directly, so an empty list gives no rows and a null list
        // throws here.
        return listBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvDes;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvDes = itemView.findViewById(R.id.tv_des);
        }
    }

    public interface OnClickListener{
        void click(View view);
    }
}
