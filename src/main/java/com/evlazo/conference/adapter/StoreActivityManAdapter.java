/*
 * Lists store activities in rows from store_activity_mana_item, showing subject, award text, cover
 * image, status name and status message. Each bind first blanks the four text views, then fills
 * those whose source values are non-empty from activityInfo and extInfo, so either object may be
 * null. Row roots send clicks to onClick, which hands the row view to the listener set with
 * setOnClickListener. getData exposes the same list so a caller can map a row back to its entry.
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
import com.evlazo.conference.activity.StoreServiceActivity;
import com.evlazo.conference.bean.StoreActivityManBean;

import java.util.List;

public class StoreActivityManAdapter extends RecyclerView.Adapter<StoreActivityManAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Context for Picasso loads; it is final, so the adapter stays tied to that one activity for
     * its whole lifetime.
     */
    private final StoreServiceActivity storeServiceActivity;
    private List<StoreActivityManBean.DataBean.ListBean> listBeans;
    private OnClickListener onClickListener;

    public StoreActivityManAdapter(StoreServiceActivity storeServiceActivity, List<StoreActivityManBean.DataBean.ListBean> listBeans) {
        this.storeServiceActivity = storeServiceActivity;
        this.listBeans = listBeans;
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if(onClickListener != null){
            onClickListener.click(v);
        }
    }

    public List<StoreActivityManBean.DataBean.ListBean> getData(){
        return listBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.store_activity_mana_item, viewGroup, false);
        // Registered once per inflated row rather than on each bind, since recycled views keep the
        // listener.
        view.setOnClickListener(this);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        StoreActivityManBean.DataBean.ListBean listBean = listBeans.get(i);
        // Text views are cleared first; if activityInfo is null, ivMain keeps whatever a recycled
        // row last showed.
        viewHolder.tvName.setText("");
        viewHolder.tvMess.setText("");
        viewHolder.tvStatus.setText("");
        viewHolder.tvDate.setText("");
        // activityInfo drives the subject, award text and cover; extInfo, checked separately
        // below, drives the two status fields.
        if (listBean.activityInfo != null) {
            StoreActivityManBean.DataBean.ListBean.ActivityInfoBean activityInfo = listBean.activityInfo;
            if (!TextUtils.isEmpty(activityInfo.subject)) {
                viewHolder.tvName.setText(activityInfo.subject);
            }
            if (!TextUtils.isEmpty(activityInfo.awardInfo)) {
                viewHolder.tvMess.setText(activityInfo.awardInfo);
            }
            // Picasso rejects an empty path, so an empty URL is swapped for a fixed non-empty
            // string. The swap is written into the bean, so later binds of this item find the URL
            // already non-empty.
            if (TextUtils.isEmpty(activityInfo.coverImageUrl)) {
                activityInfo.coverImageUrl = "456123";
            }
            // No placeholder or error drawable is configured for the cover load.
            Picasso.with(storeServiceActivity).load(activityInfo.coverImageUrl).into(viewHolder.ivMain);

        }
        if (listBean.extInfo != null) {
            StoreActivityManBean.DataBean.ListBean.ExtInfoBean extInfo = listBean.extInfo;
            // Status text is only set when non-empty; otherwise it stays cleared from above.
            if (!TextUtils.isEmpty(extInfo.statusName)) {
                viewHolder.tvStatus.setText(extInfo.statusName);
            }
            if (!TextUtils.isEmpty(extInfo.statusMsg)) {
                viewHolder.tvDate.setText(extInfo.statusMsg);
            }
        }
    }

    @Override
    public int getItemCount() {
        // listBeans must be non-null, since it is read without a check.
        return listBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvName;
        private TextView tvStatus;
        private ImageView ivMain;
        private TextView tvMess;
        private TextView tvDate;

        public ViewHolder(@NonNull View view) {
            super(view);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            ivMain = (ImageView) view.findViewById(R.id.iv_main);
            tvMess = (TextView) view.findViewById(R.id.tv_mess);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
        }
    }
    public interface OnClickListener{
        public void  click(View view);
    }
}
