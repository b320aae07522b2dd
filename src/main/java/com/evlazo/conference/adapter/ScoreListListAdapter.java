/*
 * Binds sign-in score records to score_list_item rows. Each row shows an icon, loaded with Picasso
 * through the application context from App.getApp(), plus the remark, point and created-time text.
 * The adapter has no click handling and keeps the caller's list as its data.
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
import com.evlazo.conference.bean.SignScoreListBean;

import java.util.List;

public class ScoreListListAdapter extends RecyclerView.Adapter<ScoreListListAdapter.ViewHolder> {

    private List<SignScoreListBean.DataBean.ListBean> listBeans;

    public ScoreListListAdapter(List<SignScoreListBean.DataBean.ListBean> listBeans) {
        this.listBeans = listBeans;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.score_list_item, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SignScoreListBean.DataBean.ListBean listBean = listBeans.get(position);
        // Uses the application context rather than one passed in, so the adapter needs no Context
        // argument.
        Picasso.with(App.getApp()).load(listBean.icon).into(holder.ivMain);
        // Remark and created time are set directly, with no empty check.
        holder.tvName.setText(listBean.remark);
        holder.tvDes.setText(listBean.point);
        holder.tvTime.setText(listBean.createdTime);
    }

    @Override
    public int getItemCount() {
        return listBeans.size();
    }

    /**
     * Returns the backing list itself.
     */
    public List<SignScoreListBean.DataBean.ListBean> getData(){
        return listBeans;
    }

    /**
     * Looks up the icon and the three text views once per inflated row.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView ivMain;
        private TextView tvName;
        private TextView tvDes;
        private TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            ivMain = itemView.findViewById(R.id.iv_main);
            tvName = itemView.findViewById(R.id.tv_name);
            tvDes = itemView.findViewById(R.id.tv_des);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }
}
