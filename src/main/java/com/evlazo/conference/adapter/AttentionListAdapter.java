/*
 * Binds follow entries into rows showing an avatar, a name and a follow button whose text and
 * colours reflect isFollowed. The adapter itself is the click listener for both the row and the
 * button, and it forwards each click to one listener set from outside. The button is tagged with
 * its row so that listener can find the row. The fans flag picks which label a followed entry
 * gets.
 */
package com.evlazo.conference.adapter;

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
import com.evlazo.conference.activity.AttentionActivity;
import com.evlazo.conference.bean.AttentionListBean;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

public class AttentionListAdapter extends RecyclerView.Adapter<AttentionListAdapter.ViewHolder> implements View.OnClickListener {


    /**
     * Used as the Picasso context and to read colour resources.
     */
    private final AttentionActivity attentionActivity;
    /**
     * The constructor stores the caller's list itself; getData() returns it, so callers can append
     * and then notify.
     */
    private final List<AttentionListBean.DataBean.ListBean> list;
    /**
     * When true, an entry with a non-zero isFollowed gets the mutual label instead of the plain
     * followed label.
     */
    private boolean fans;
    private AttentionListAdapter.OnClickListener onClickListener;

    public AttentionListAdapter(boolean fans, AttentionActivity attentionActivity, List<AttentionListBean.DataBean.ListBean> list) {
        this.fans = fans;
        this.attentionActivity = attentionActivity;
        this.list = list;
    }

    public void setOnClickListener(AttentionListAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            // v is either the whole row or its button; the button's tag holds its row view.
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
        // The substitute path is stored back into the bean, so later binds of this entry also see
        // a non-empty value.
        Picasso.with(attentionActivity)
                .load(listBean.userAvatar)
                .error(R.drawable.head_default)
                .into(holder.ivHead);

        // With no name the text is cleared, so a recycled row does not keep the previous
        // entry's name.
        if (!TextUtils.isEmpty(listBean.userName)) {
            holder.tvName.setText(listBean.userName);
        } else {
            holder.tvName.setText("");
        }

        // isFollowed 0 always gets the first label; any other value gets a label chosen by fans.
        if (fans) {
            holder.tvAttention.setText(listBean.isFollowed == 0 ? "关注" : "相互关注");
        } else {
            holder.tvAttention.setText(listBean.isFollowed == 0 ? "关注" : "已关注");
        }

        // Both text and background colour are set on every bind, so a recycled row always matches
        // its current entry: black text for 0 and white text for any other value.
        holder.tvAttention.setTextColor(listBean.isFollowed == 0 ? attentionActivity.getResources().getColor(R.color.black) : attentionActivity.getResources().getColor(R.color.white));
        holder.tvAttention.setBackgroundColor(listBean.isFollowed == 0 ? Color.parseColor("#E8CC0B") : Color.parseColor("#BDBABE"));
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
            tvAttention.setOnClickListener(AttentionListAdapter.this);
            itemView.setOnClickListener(AttentionListAdapter.this);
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
