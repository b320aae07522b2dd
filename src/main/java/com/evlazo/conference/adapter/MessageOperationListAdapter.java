/*
 * Lists operation messages, one row per bean, showing its title, content and date. The adapter
 * reads the caller's list in place, which getData also returns. Each row click goes through
 * onClick to the listener given to setOnClickListener.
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
import com.evlazo.conference.bean.MessageOperationListBean;

import java.util.List;

/**
 * 运营
 */
public class MessageOperationListAdapter extends RecyclerView.Adapter<MessageOperationListAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final List<MessageOperationListBean.DataBean.ListBean> listBeans;
    private OnClickListener onClickListener;

    public MessageOperationListAdapter(Context context, List<MessageOperationListBean.DataBean.ListBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
    }
    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Every row click reaches here because onCreateViewHolder sets this adapter as each new view's
     * listener. Without a listener the click does nothing; with one, the listener gets the clicked
     * View, not its position.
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.message_operation_item, parent, false);
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    public List<MessageOperationListBean.DataBean.ListBean> getData(){
        return listBeans;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Every bind writes all three text views, using empty text when a value is null or empty,
        // because a recycled holder would otherwise keep the previous row's text.
        MessageOperationListBean.DataBean.ListBean listBean = listBeans.get(position);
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
        // The count is the list size at the time of the call, so after the caller's list changes
        // the adapter must be notified before the RecyclerView sees the change.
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
