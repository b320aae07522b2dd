/*
 * Builds the message screen list: position 0 is a header with fans, comment and activity entries,
 * and each later position shows one MessageBean.DataBean. getItemViewType marks the header as type
 * 0 and the rows as type 1. onCreateViewHolder inflates the matching layout, and onBindViewHolder
 * shifts positions back by one to index the data list. All clicks land in the single onClick,
 * which opens an activity for the three header entries and passes any other view to the optional
 * listener.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.AttentionActivity;
import com.evlazo.conference.activity.MessageActivityActivity;
import com.evlazo.conference.activity.MessageCommentActivity;
import com.evlazo.conference.bean.MessageBean;

import java.util.List;

/**
 * 消息列表
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private List<MessageBean.DataBean> dataBeans;
    private OnClickListener onClickListener;

    public MessageListAdapter(Context context, List<MessageBean.DataBean> dataBeans) {
        this.context = context;
        this.dataBeans = dataBeans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.massage_head_item, parent, false);
            return new HeadViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.massage_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id. The three header ids each open their screen with the boolean
        // extra "fans" set to true, and every other view, including whole list rows, reaches
        // onClickListener.click.
        switch (v.getId()){
            case R.id.ll_fans://粉丝
                //跳入关注页面
                context.startActivity(new Intent(context, AttentionActivity.class).putExtra("fans",true));
                break;
            case R.id.ll_comment:
                //评论
                context.startActivity(new Intent(context, MessageCommentActivity.class).putExtra("fans",true));
                break;
            case R.id.ll_activity:
                //活动
                context.startActivity(new Intent(context, MessageActivityActivity.class).putExtra("fans",true));
                break;
            default:
                if (onClickListener != null){
                    onClickListener.click(v);
                }
                break;
        }

    }

    /**
     * Row holder. Its constructor wires the whole row to the adapter's onClick, so row clicks go
     * through the same switch as header clicks.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivMain;
        private TextView tvTitle;
        private TextView tvDate;
        private TextView tvMess;

        public ViewHolder(View itemView) {
            super(itemView);
            ivMain = itemView.findViewById(R.id.iv_main);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvDate = itemView.findViewById(R.id.tv_date);
            tvMess = itemView.findViewById(R.id.tv_mess);
            itemView.setOnClickListener(MessageListAdapter.this);
        }
    }

    /**
     * Header holder. Each of the three entries gets the adapter as its click listener, and the
     * switch in onClick tells them apart by id; the header has no data to bind.
     */
    class HeadViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout llFans;
        private LinearLayout llComment;
        private LinearLayout llActivity;

        public HeadViewHolder(View itemView) {
            super(itemView);

            llFans = itemView.findViewById(R.id.ll_fans);
            llComment = itemView.findViewById(R.id.ll_comment);
            llActivity = itemView.findViewById(R.id.ll_activity);
            llFans.setOnClickListener(MessageListAdapter.this);
            llComment.setOnClickListener(MessageListAdapter.this);
            llActivity.setOnClickListener(MessageListAdapter.this);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        // Only type 1 rows bind data, and the header (type 0) needs nothing. For position 3,
        // dataBeans.get(2) is shown, because the header takes position 0.
        switch (getItemViewType(position)){
            case 1:
                ViewHolder holder = (ViewHolder) viewHolder;
                MessageBean.DataBean dataBean = dataBeans.get(position - 1);
                if (!TextUtils.isEmpty(dataBean.name)) {
                    holder.tvTitle.setText(dataBean.name);
                }else {
                    holder.tvTitle.setText("");
                }
                if (!TextUtils.isEmpty(dataBean.date)) {
                    holder.tvDate.setText(dataBean.date);
                }else {
                    holder.tvDate.setText("");
                }
                if (!TextUtils.isEmpty(dataBean.title)) {
                    holder.tvMess.setText(dataBean.title);
                }else {
                    holder.tvMess.setText("");
                }
                // An empty icon is replaced with a fixed non-empty string before loading, since
                // Picasso rejects an empty path; the replacement is written into the bean.
                if (TextUtils.isEmpty(dataBean.icon)){
                    dataBean.icon = "ddaa";
                }
                Picasso.with(context).load(dataBean.icon).into(holder.ivMain);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Adds one slot for the header, so an empty list still shows the header alone: size 0
        // gives a count of 1, and size 4 gives 5.
        return dataBeans.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return 0;
        return 1;
    }

    public interface OnClickListener{
        void click(View view);
    }
}
