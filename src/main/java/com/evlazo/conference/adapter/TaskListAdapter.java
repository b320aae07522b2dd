/*
 * Binds task entries to rows from task_item2 using EasyRecyclerView's RecyclerArrayAdapter, which
 * holds the data list and calls each holder's setData for its position. The adapter only creates
 * holders: all view lookup happens in the holder constructor and all filling in setData.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.TaskListBean;

public class TaskListAdapter extends RecyclerArrayAdapter<TaskListBean.DataBean.ListBean> {


    public TaskListAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(parent);
    }

    class ViewHolder extends BaseViewHolder<TaskListBean.DataBean.ListBean> {
        private ImageView ivMain;
        private TextView tvStatus;
        private TextView tvTitle;
        private TextView tvIntro;
        private TextView tvTime;
        private TextView tvType;


        public ViewHolder(ViewGroup parent) {
            // The base class inflates task_item2 into parent, and $ then finds each child view
            // inside that inflated item.
            super(parent, R.layout.task_item2);

            ivMain = $(R.id.iv_main);
            tvStatus = $(R.id.tv_status);
            tvTitle = $(R.id.tv_title);
            tvIntro = $(R.id.tv_intro);
            tvTime = $(R.id.tv_time);
            tvType = $(R.id.tv_type);

        }

        @Override
        public void setData(TaskListBean.DataBean.ListBean listBean) {
            // Picasso rejects an empty path, so an empty cover URL is replaced in the bean with a
            // fixed non-empty string before loading; later binds of the same entry skip this step.
            if (TextUtils.isEmpty(listBean.coverImageUrl)) {
                listBean.coverImageUrl = "1234123";
            }
            Picasso.with(getContext()).load(listBean.coverImageUrl).into(ivMain);
            // Title and intro fall back to empty text, so a recycled row does not keep an earlier
            // task's values.
            if (!TextUtils.isEmpty(listBean.subject)) {
                tvTitle.setText(listBean.subject);
            } else {
                tvTitle.setText("");
            }
            if (!TextUtils.isEmpty(listBean.awardInfo)) {
                tvIntro.setText(listBean.awardInfo);
            } else {
                tvIntro.setText("");
            }
            // When extInfo is null, the time, type and status views are cleared; when
            // present they are set even if the values are null.
            if (listBean.extInfo != null) {
                TaskListBean.DataBean.ListBean.ExtInfoBean extInfo = listBean.extInfo;
                tvTime.setText(extInfo.statusMsg);
                tvType.setText(extInfo.modelName);
                tvStatus.setText(extInfo.statusName);

            } else {
                tvTime.setText("");
                tvType.setText("");
                tvStatus.setText("");
            }


        }
    }
}
