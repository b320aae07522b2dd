/*
 * Shows task album entries as image-and-title rows from task_album_item, reading a final list
 * given at construction. Each row root forwards clicks through onClick to the listener set with
 * setOnClickListener, passing the row view. getData returns the same list so the caller can find
 * the matching entry.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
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
import com.evlazo.conference.bean.TaskAlbumListBean;

import java.util.List;

public class TaskAlbumListAdapter extends RecyclerView.Adapter<TaskAlbumListAdapter.ViewHolder> implements View.OnClickListener {


    private final Context context;
    /**
     * final fixes only the reference; the list's contents may still change, and binding writes
     * into its entries.
     */
    private final List<TaskAlbumListBean.DataBean> dataBeans;
    private OnClickListener onClickListener;


    public TaskAlbumListAdapter(Context context, List<TaskAlbumListBean.DataBean> dataBean) {
        this.context = context;
        this.dataBeans = dataBean;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.task_album_item, viewGroup, false);
        // Set once per inflated row; recycled rows keep the listener, so binding need not repeat
        // it.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    public List<TaskAlbumListBean.DataBean> getData(){
        return dataBeans;
    }

    public void setOnClickListener(OnClickListener onClickListener){
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.click(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, int i) {
        TaskAlbumListBean.DataBean dataBean = dataBeans.get(i);

        // Empty URLs are replaced in the bean itself with a fixed non-empty string because Picasso
        // rejects empty paths; later binds of the same entry skip this step.
        if(TextUtils.isEmpty(dataBean.coverImageUrl)){
            dataBean.coverImageUrl = "45235";
        }
        Picasso.with(context).load(dataBean.coverImageUrl).into(viewHolder.ivMain);
        // Content is only set when non-empty; otherwise the recycled row's previous title is
        // cleared.
        if (!TextUtils.isEmpty(dataBean.content)) {
            viewHolder.tvName.setText(dataBean.content);
        } else {
            viewHolder.tvName.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // dataBeans must be non-null, since it is read without a check.
        return dataBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMain;
        private TextView tvName;

        public ViewHolder(@NonNull View view) {
            super(view);
            ivMain = (ImageView) view.findViewById(R.id.iv_main);
            tvName = (TextView) view.findViewById(R.id.tv_name);
        }
    }

    public interface OnClickListener{
        public void  click(View view);
    }
}
