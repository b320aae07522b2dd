/*
 * Shows a single-choice list of type names in which exactly the row at index pos displays the ivOk
 * check mark. A caller moves the selection with notifyPos, which rebinds every row so the old mark
 * disappears and the new one appears. Item views are wired in onCreateViewHolder to the adapter's
 * onClick, which passes the view to an optional external listener.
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

import com.evlazo.conference.R;
import com.evlazo.conference.bean.VideoTypeBean;

import java.util.List;

public class VideoTypeAdapter extends RecyclerView.Adapter<VideoTypeAdapter.ViewHolder> implements View.OnClickListener {


    private OnClickListener listener;
    private List<VideoTypeBean.DataBean.ListBean> list;
    /**
     * Starts at 0, so the first row is marked until notifyPos is called.
     */
    private int pos=0;

    public VideoTypeAdapter(List<VideoTypeBean.DataBean.ListBean> list) {
        this.list = list;
    }

    public void setOnClickListener(OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(listener!=null){
            listener.click(v);
        }
    }

    /**
     * A full notifyDataSetChanged is used because both the previously marked row and the newly
     * marked row must be rebound.
     */
    public void notifyPos(int pos){
        this.pos=pos;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_type_item, parent, false);
        // Set once for each inflated view, so recycled holders keep this listener.
        view.setOnClickListener(VideoTypeAdapter.this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Visibility is set on every bind, so a recycled holder never keeps a stale check mark.
        holder.ivOk.setVisibility(pos==position?View.VISIBLE:View.INVISIBLE);
        VideoTypeBean.DataBean.ListBean listBean = list.get(position);
        // The type name is set when non-empty, otherwise the text is cleared so a recycled row
        // does not keep an earlier row's name.
        if (!TextUtils.isEmpty(listBean.name)) {
            holder.tvType.setText(listBean.name);
        } else {
            holder.tvType.setText("");
        }
    }

    @Override
    public int getItemCount() {
        // The list passed in must not be null, since size() is called on it directly.
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvType;
        private ImageView ivOk;


        public ViewHolder(View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_type);
            ivOk = itemView.findViewById(R.id.iv_ok);
        }
    }

    public interface OnClickListener {
        void click(View v);
    }
}
