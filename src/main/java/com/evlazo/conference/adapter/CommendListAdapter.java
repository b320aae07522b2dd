/*
 * Binds recommended users, held as AttentionListBean entries, into the same row layout as the
 * follow list. The follow button's label and colours come from isFollowed2, not isFollowed. The
 * adapter is the click listener for both the row and the button, and it passes each click to one
 * listener set from outside. The button carries its row view as a tag, and getData() exposes the
 * backing list.
 */
package com.evlazo.conference.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.AttentionListBean;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

public class CommendListAdapter extends RecyclerView.Adapter<CommendListAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Used as the Picasso context and to read colour resources.
     */
    private final Activity attentionActivity;
    /**
     * The caller's list is stored as given and returned by getData().
     */
    private final List<AttentionListBean.DataBean.ListBean> list;
    private OnClickListener onClickListener;

    public CommendListAdapter(Activity attentionActivity, List<AttentionListBean.DataBean.ListBean> list) {
        this.attentionActivity = attentionActivity;
        this.list = list;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            // v is either the row or its button; the button's tag holds the row view.
            onClickListener.click(v);
        }
    }

    public interface OnClickListener {
        void click(View view);
    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.attention_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        AttentionListBean.DataBean.ListBean listBean = list.get(i);

        // Picasso rejects an empty path; a dummy one falls back to the error image
        if (TextUtils.isEmpty(listBean.userAvatar)) {
            listBean.userAvatar = "456";
        }
        // The substitute path written above stays in the bean, so later binds of this entry also
        // see a non-empty value.
        Picasso.with(attentionActivity)
                .load(listBean.userAvatar)
                .error(R.drawable.head_default)
                .into(holder.ivHead);

        if (!TextUtils.isEmpty(listBean.userName)) {
            holder.tvName.setText(listBean.userName);
        }

        // isFollowed2 0 picks the first label with black text; any other value picks the second
        // label with white text. Each state has its own background colour.
        holder.tvAttention.setText(listBean.isFollowed2 == 0 ? "关注" : "已关注");

        holder.tvAttention.setTextColor(listBean.isFollowed2 == 0 ? attentionActivity.getResources().getColor(R.color.black) : attentionActivity.getResources().getColor(R.color.white));
        holder.tvAttention.setBackgroundColor(listBean.isFollowed2 == 0 ? Color.parseColor("#E8CC0B") : Color.parseColor("#BDBABE"));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView ivHead;
        private TextView tvName;
        private TextView tvAttention;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvAttention = itemView.findViewById(R.id.tv_attention);
            // The row view is stored as the button's tag so a click on the button can be traced
            // back to its row.
            tvAttention.setTag(itemView);
            tvAttention.setOnClickListener(CommendListAdapter.this);
            itemView.setOnClickListener(CommendListAdapter.this);
        }
    }

    /**
     * The same list the adapter draws from; changes made through it need a notify call before they
     * show.
     */
    public List<AttentionListBean.DataBean.ListBean> getData() {
        return list;
    }
}
