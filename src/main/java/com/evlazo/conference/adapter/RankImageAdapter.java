/*
 * Shows ranking entries as image cards from rank_image_item. Each card has the user's avatar,
 * loaded twice (into the round head view and into the main image), and the user name. Every
 * inflated row gets the adapter itself as its click listener. onClick then hands the tapped row
 * view to the OnClickListener set through setOnClickListener, if there is one. The list passed in
 * is kept as the backing data and exposed by getData.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.RankListBean;
import com.evlazo.conference.view.RoundImageView;

import java.util.Collections;
import java.util.List;

public class RankImageAdapter extends RecyclerView.Adapter<RankImageAdapter.ViewHolder> implements View.OnClickListener {

    private final Context context;
    private final List<RankListBean.DataBean.ListBean> list;

    public RankImageAdapter(Context context, List<RankListBean.DataBean.ListBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Optional. While it is null, taps are ignored.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.Click(v);
        }
    }
    private Collections data;
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rank_image_item, parent, false);
        // Registered once per inflated view, not per bind, since the same adapter handles every
        // row. The listener only gets the view, so the receiver must work out which position was
        // tapped.
        view.setOnClickListener(this);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RankListBean.DataBean.ListBean listBean = list.get(position);

        // An empty avatar is swapped for a fixed non-empty string because Picasso rejects an empty
        // path. If either load fails, head_default is shown instead.
        Picasso.with(context).load(TextUtils.isEmpty(listBean.userAvatar) ? "4332" : listBean.userAvatar).error(R.drawable.head_default).into(holder.ivHead);
        Picasso.with(context).load(TextUtils.isEmpty(listBean.userAvatar) ? "4332" : listBean.userAvatar).error(R.drawable.head_default).into(holder.ivMain);

        // A null or empty name clears the previous text of a recycled row.
        if (!TextUtils.isEmpty(listBean.userName)) {
            holder.tvName.setText(listBean.userName);
        } else {
            holder.tvName.setText("");
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Returns the backing list itself, so changes made through it show up once the adapter is
     * notified.
     */
    public List<RankListBean.DataBean.ListBean> getData(){
        return list;
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMain;
        private RoundImageView ivHead;
        private TextView tvName;
        private LinearLayout llBottom;

        public ViewHolder(View itemView) {
            super(itemView);
            ivMain = itemView.findViewById(R.id.iv_main);
            llBottom = itemView.findViewById(R.id.ll_bottom);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);

        }

    }

    public interface OnClickListener{
        void Click(View v);
    }
}
