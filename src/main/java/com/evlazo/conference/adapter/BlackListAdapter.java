/*
 * Binds blacklist entries into rows showing an avatar, a name and a button whose label and colours
 * follow isBlack. The adapter is the click listener for both the row and the button, and it
 * forwards each click to one listener set from outside. The button is tagged with its row view,
 * and getData() exposes the backing list for the caller to update.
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
import com.evlazo.conference.bean.BlackListBean;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

public class BlackListAdapter extends RecyclerView.Adapter<BlackListAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Used as the Picasso context and to read colour resources.
     */
    private final Activity activity;
    /**
     * The caller's list is stored as given and returned by getData().
     */
    private final List<BlackListBean.DataBean.ListBean> list;
    private OnClickListener onClickListener;

    public BlackListAdapter( Activity activity,  List<BlackListBean.DataBean.ListBean> list) {
        this.activity = activity;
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
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.black_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int i) {
        BlackListBean.DataBean.ListBean listBean = list.get(i);

        // Picasso rejects an empty path; a dummy one falls back to the error image
        if (TextUtils.isEmpty(listBean.userAvatar)) {
            listBean.userAvatar = "456";
        }
        // The substitute path written above stays in the bean, so later binds of this entry also
        // see a non-empty value.
        Picasso.with(activity)
                .load(listBean.userAvatar)
                .error(R.drawable.head_default)
                .into(holder.ivHead);

        if (!TextUtils.isEmpty(listBean.userName)) {
            holder.tvName.setText(listBean.userName);
        }

        // isBlack 0 picks the first label with black text; any other value picks the second label
        // with white text. Each state has its own background colour.
        holder.tvAttention.setText(listBean.isBlack == 0 ? "拉黑" : "取消拉黑");

        holder.tvAttention.setTextColor(listBean.isBlack == 0 ? activity.getResources().getColor(R.color.black) : activity.getResources().getColor(R.color.white));
        holder.tvAttention.setBackgroundColor(listBean.isBlack == 0 ? Color.parseColor("#E8CC0B") : Color.parseColor("#BDBABE"));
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
            tvAttention.setOnClickListener(BlackListAdapter.this);
            itemView.setOnClickListener(BlackListAdapter.this);
        }
    }

    /**
     * The same list the adapter draws from; changes made through it need a notify call before they
     * show.
     */
    public List<BlackListBean.DataBean.ListBean> getData() {
        return list;
    }
}
