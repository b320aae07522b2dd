/*
 * Shows one row per task entry from a list fixed at construction, each inflated from
 * sign_award_item with an icon, a title and a point value. Rows have no click handling, and the
 * list must be non-null because getItemCount and onBindViewHolder read it without a check.
 */
package com.evlazo.conference.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.app.App;
import com.evlazo.conference.bean.ScoreInfoBean;

import java.util.List;

public class SignAwardAdapter extends RecyclerView.Adapter<SignAwardAdapter.ViewHolder> {


    private List<ScoreInfoBean.DataBean.TasksInfoBean> tasksInfoBeans;

    public SignAwardAdapter(List<ScoreInfoBean.DataBean.TasksInfoBean> list) {

        this.tasksInfoBeans = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.sign_award_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        ScoreInfoBean.DataBean.TasksInfoBean tasksInfoBean = tasksInfoBeans.get(i);
        // Loads through the application context from App rather than through an activity; no
        // placeholder or error drawable is set for the icon.
        Picasso.with(App.getApp()).load(tasksInfoBean.icon).into(viewHolder.ivMain);
        viewHolder.tvName.setText(tasksInfoBean.title);
        viewHolder.tvDes.setText(tasksInfoBean.point);
    }

    @Override
    public int getItemCount() {
        return tasksInfoBeans.size();
    }

    /**
     * Holds the three child views, found once per inflated row and reused on every later bind.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMain;
        private TextView tvName;
        private TextView tvDes;

        public ViewHolder(@NonNull View view) {
            super(view);
            ivMain = (ImageView) view.findViewById(R.id.iv_main);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvDes = (TextView) view.findViewById(R.id.tv_des);
        }
    }
}
