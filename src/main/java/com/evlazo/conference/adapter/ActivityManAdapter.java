/*
 * Shows a list of activity entries, one row each with the user's name and avatar, the activity's
 * subject, award text and cover image, and a status name and message. Each bind first clears every
 * text view and cancels any pending Picasso load on both images. It then fills only the fields
 * present in the entry, so a recycled row does not keep an earlier entry's content. Every row's
 * root view forwards clicks to one external listener.
 */
package com.evlazo.conference.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.ActivityManagerActivity;
import com.evlazo.conference.bean.ActivityManBean;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

public class ActivityManAdapter extends RecyclerView.Adapter<ActivityManAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * Rendered directly and returned by getData; the adapter keeps the caller's list reference.
     */
    private final List<ActivityManBean.DataBean.ListBean> list;
    private final ActivityManagerActivity activityManagerActivity;

    public ActivityManAdapter(ActivityManagerActivity activityManagerActivity, List<ActivityManBean.DataBean.ListBean> list) {
        this.activityManagerActivity = activityManagerActivity;
        this.list = list;
    }


    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Null until set; clicks are ignored until then.
     */
    private OnClickListener onClickListener;

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.click(v);
        }
    }

    public List<ActivityManBean.DataBean.ListBean> getData() {
        return list;
    }

    public interface OnClickListener {
        void click(View view);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.activity_mana_item, parent, false);
        // Clicks go to the adapter, which passes the row view on, so the listener must work out
        // the position from that view.
        view.setOnClickListener(this);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ActivityManBean.DataBean.ListBean listBean = list.get(position);
        holder.tvName.setText("");
        holder.tvTitle.setText("");
        holder.tvMess.setText("");
        holder.tvStatus.setText("");
        holder.tvDate.setText("");
        // Cancelling before clearing stops a load started for the previous entry from landing in
        // this recycled row after it is rebound.
        Picasso.with(activityManagerActivity).cancelRequest(holder.ivHead);
        holder.ivHead.setImageDrawable(null);
        Picasso.with(activityManagerActivity).cancelRequest(holder.ivMain);
        holder.ivMain.setImageDrawable(null);
        if (listBean.userInfo != null) {
            ActivityManBean.DataBean.ListBean.UserInfoBean userInfo = listBean.userInfo;
            if (!TextUtils.isEmpty(userInfo.userName)){holder.tvName.setText(userInfo.userName);}
            // Picasso's load rejects an empty string path, so an empty avatar is replaced by a
            // fixed non-empty string before loading. The replacement is stored back in the bean,
            // so later binds see it as the avatar value.
            if (TextUtils.isEmpty(userInfo.userAvatar)){userInfo.userAvatar = "454565";}
            Picasso.with(activityManagerActivity).load(userInfo.userAvatar).error(R.drawable.head_default).
                    into(holder.ivHead);
        }
        if (listBean.activityInfo != null) {
            ActivityManBean.DataBean.ListBean.ActivityInfoBean activityInfo = listBean.activityInfo;
            if (!TextUtils.isEmpty(activityInfo.subject)){ holder.tvTitle.setText(activityInfo.subject);}
            if (!TextUtils.isEmpty(activityInfo.awardInfo)){ holder.tvMess.setText(activityInfo.awardInfo);}
            // Same empty-path replacement for the cover image, also written back into the bean.
            if (TextUtils.isEmpty(activityInfo.coverImageUrl)){activityInfo.coverImageUrl = "456123";}
            Picasso.with(activityManagerActivity).load(activityInfo.coverImageUrl).into(holder.ivMain);
        }
        if (listBean.extInfo != null) {
            ActivityManBean.DataBean.ListBean.ExtInfoBean extInfo = listBean.extInfo;
            // Fields are set only when present; the row is cleared above before binding.
            if (!TextUtils.isEmpty(extInfo.statusName)){
            holder.tvStatus.setText(extInfo.statusName);}
            if (!TextUtils.isEmpty(extInfo.statusMsg)){
            holder.tvDate.setText(extInfo.statusMsg);}
        }
    }

    @Override
    public int getItemCount() {
        // There are no header or footer rows, so positions map one-to-one onto list indices.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        private RoundImageView ivHead;
        private TextView tvName;
        private TextView tvStatus;
        private ImageView ivMain;
        private TextView tvTitle;
        private TextView tvMess;
        private TextView tvDate;

        public ViewHolder(View itemView) {
            super(itemView);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStatus = itemView.findViewById(R.id.tv_status);
            ivMain = itemView.findViewById(R.id.iv_main);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvMess = itemView.findViewById(R.id.tv_mess);
            tvDate = itemView.findViewById(R.id.tv_date);
        }
    }
}
