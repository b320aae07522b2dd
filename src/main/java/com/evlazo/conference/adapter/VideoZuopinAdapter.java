/*
 * Binds video entries to small cards showing a cover image, a read count and a lock icon. The lock
 * is visible only when permissionState is 0 and the entry's userId matches the id returned by
 * ShareUtils.getUserId(). Each holder sends clicks to the adapter's onClick, which forwards the
 * view to an optional listener, and getData exposes the backing list to the caller.
 */
package com.evlazo.conference.adapter;

import android.app.Activity;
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
import com.evlazo.conference.bean.VideoListBean;
import com.evlazo.conference.utils.DrawerUtils;
import com.evlazo.conference.utils.ShareUtils;

import java.util.List;

public class VideoZuopinAdapter extends RecyclerView.Adapter<VideoZuopinAdapter.ViewHolder> implements View.OnClickListener {


    private final Activity activity;
    /**
     * Final and never replaced, so it must be non-null when passed to the constructor;
     * getItemCount and onBindViewHolder use it directly.
     */
    private final List<VideoListBean.DataBean.ListBean> list;

    public VideoZuopinAdapter(Activity activity, List<VideoListBean.DataBean.ListBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_zuopin_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        VideoListBean.DataBean.ListBean listBean = list.get(position);
        //0锁定 1不锁定
        holder.ivLock.setVisibility(listBean.permissionState == 0 && listBean.userId==Long.valueOf(ShareUtils.getUserId())? View.VISIBLE : View.INVISIBLE);
        // String concatenation avoids setText(int), which would treat the count as a resource id.
        holder.tvLikeNum.setText(listBean.readNum+"");
        if (TextUtils.isEmpty(listBean.coverImageUrl)) {
            // Picasso.load rejects an empty path, so the bean's empty cover URL is overwritten
            // with a non-empty string before loading.
            listBean.coverImageUrl = "09";
        }
        int drawer = DrawerUtils.getDrawer();
        // Covers here are resized to 240x480, smaller than the 360x640 used by VideoListAdapter,
        // and are center-cropped.
        Picasso.with(activity).load(listBean.coverImageUrl).resize(240, 480).centerCrop().placeholder(drawer).error(drawer).into(holder.ivMain);
    }

    /**
     * Stays null until setOnClickListener is called, and clicks are ignored while it is null.
     */
    private OnClickListener listener;
    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(listener!=null){
            listener.click(v);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the same list instance the adapter reads from, not a copy.
     */
    public List<VideoListBean.DataBean.ListBean> getData(){
        return list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMain;
        private ImageView ivLock;
        private TextView tvLikeNum;

        public ViewHolder(View itemView) {
            super(itemView);
            ivMain = itemView.findViewById(R.id.iv_main);
            ivLock = itemView.findViewById(R.id.iv_lock);
            tvLikeNum = itemView.findViewById(R.id.tv_like_num);
            // Every holder shares the adapter as its click listener, so the listener receives only
            // the clicked view and must find the position itself.
            itemView.setOnClickListener(VideoZuopinAdapter.this);
        }
    }

    public interface OnClickListener {
        void click(View v);
    }
}
