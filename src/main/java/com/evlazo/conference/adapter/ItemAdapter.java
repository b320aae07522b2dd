/*
 * Shows comments, each with avatar, name, text, time and an optional quoted reply, followed by one
 * footer row. The footer always sits at position listBeans.size(), so getItemCount,
 * getItemViewType and onBindViewHolder all key on that size; an empty list shows only the footer.
 * Comment rows pass taps to a listener set by the caller, while the footer has no click handling.
 * A static helper turns backslash-u escape text into characters.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.CommendListBean;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

public class ItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    public interface OnClickListener{
        void click(View view);
    }
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    /**
     * Held as given; getData returns this same instance.
     */
    private final List<CommendListBean.DataBean.ListBean> listBeans;
    private final Context context;

    public ItemAdapter(Context context, List<CommendListBean.DataBean.ListBean> listBeans) {
        this.context = context;
        this.listBeans = listBeans;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null){
            onClickListener.click(v);
        }
    }

    public List<CommendListBean.DataBean.ListBean> getData(){
        return listBeans;
    }


    /**
     * unicode 转字符串
     */
    public static String unicode2String(String unicode) {
        StringBuffer string = new StringBuffer();
        String[] hex = unicode.split("\\\\u");
        for (int i = 1; i < hex.length; i++) {
            // 转换出每一个代码点
            int data = Integer.parseInt(hex[i], 16);
            // 追加成string
            string.append((char) data);
        }
        return string.toString();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 0 builds a comment row with this adapter as its click listener. Any other type
        // builds the footer, which has no listener.
        if (viewType == 0){
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.fragment_item_list_dialog_item, parent, false);
            view.setOnClickListener(this);
            return new MyViewHolder(view);
        }else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.commend_bottom, parent, false);
            return new BottomViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The footer position is skipped because its holder has no views to fill.
        if (position != listBeans.size()){
            MyViewHolder holder = (MyViewHolder) viewHolder;
            CommendListBean.DataBean.ListBean listBean = listBeans.get(position);
            // A blank avatar is replaced by a fixed non-empty value and stored back into the bean,
            // so getData sees it too. head_default serves as placeholder and error image.
            if (TextUtils.isEmpty(listBean.userAvatar)) {
                listBean.userAvatar = "121212";
            }
            Picasso.with(context).load(listBean.userAvatar)
                    .placeholder(R.drawable.head_default)
                    .error(R.drawable.head_default)
                    .into(holder.ivHead);

            // Each text is set in both branches, so a recycled row never keeps text from an
            // earlier comment.
            if (!TextUtils.isEmpty(listBean.userName)) {
                holder.tvName.setText(listBean.userName);
            } else {
                holder.tvName.setText("");
            }
            if (!TextUtils.isEmpty(listBean.content)) {
                // SPANNABLE makes the TextView store the text as a Spannable, so spans can be
                // added to it later.
                holder.tvContent.setText(listBean.content, TextView.BufferType.SPANNABLE);
            } else {
                holder.tvContent.setText("");
            }
            if (!TextUtils.isEmpty(listBean.createdAt)) {
                holder.tvTime.setText(listBean.createdAt);
            } else {
                holder.tvTime.setText("");
            }

            // The reply block shows only when isReply is true and reply is non-null. If either
            // check fails, it is hidden with GONE.
            if (listBean.isReply){
                if (listBean.reply != null){
                    holder.llReply.setVisibility(View.VISIBLE);
                    CommendListBean.DataBean.ListBean.ReplyBean replyBean = listBean.reply;
                    if (!TextUtils.isEmpty(replyBean.userName)){
                        // A full-width colon follows the replier's name.
                        holder.tvRepName.setText(replyBean.userName + "：");
                    }else {
                        holder.tvRepName.setText("");
                    }
                    if (!TextUtils.isEmpty(replyBean.content)){
                        holder.tvRepContent.setText(replyBean.content, TextView.BufferType.SPANNABLE);
                    }else {
                        holder.tvRepContent.setText("");
                    }
                }else {
                    holder.llReply.setVisibility(View.GONE);
                }
            }else {
                holder.llReply.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Position listBeans.size() is the footer, type 1.
        if (position == listBeans.size()){
            return 1;
        }else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer: five comments give six rows, with the footer at position
        // 5.
        return listBeans.size() + 1;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView ivHead;
        private TextView tvName;
        private TextView tvContent;
        private TextView tvTime;
        private LinearLayout llReply;
        private TextView tvRepName;
        private TextView tvRepContent;

        MyViewHolder(View view) {
            super(view);
            ivHead = view.findViewById(R.id.iv_head);
            tvName = view.findViewById(R.id.tv_name);
            tvContent = view.findViewById(R.id.tv_content);
            tvTime = view.findViewById(R.id.tv_time);
            llReply = view.findViewById(R.id.ll_reply);
            tvRepName = view.findViewById(R.id.tv_rep_name);
            tvRepContent = view.findViewById(R.id.tv_rep_content);
        }

    }

    /**
     * The footer holder keeps no view references, because nothing in it is bound.
     */
    public class BottomViewHolder extends RecyclerView.ViewHolder{

        BottomViewHolder(View view) {
            super(view);
        }
    }


}
