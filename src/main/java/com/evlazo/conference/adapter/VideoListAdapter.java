/*
 * Binds a list of video entries to RecyclerView cards showing a cover, an avatar, a name, a
 * description, a read count, a badge and an optional distance line. Every holder registers the
 * adapter as its item view's click listener, and onClick forwards the view to an optional external
 * OnClickListener. When the list is null or empty, getItemCount still reports 20 rows while
 * onBindViewHolder returns early, so 20 unbound item layouts are shown.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.VideoListBean;
import com.evlazo.conference.utils.DrawerUtils;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder> implements View.OnClickListener {


    private Activity activity;
    private List<VideoListBean.DataBean.ListBean> listBeans;

    public VideoListAdapter(Activity activity, List<VideoListBean.DataBean.ListBean> listBeans) {
        this.activity = activity;
        this.listBeans = listBeans;
    }

    /**
     * Leaves activity and listBeans null, so the adapter reports 20 rows and binds none of them.
     */
    public VideoListAdapter() {
    }

    /**
     * Optional listener; while it is null, item clicks do nothing.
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

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_item, parent, false);
        return new ViewHolder(view);
    }

    /**
     * Returns the adapter's own list reference, so changes made through it are shown after a
     * notify call.
     */
    public List<VideoListBean.DataBean.ListBean> getData(){
        return listBeans;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Matches the 20-row count from getItemCount, so that get(position) is never called on a
        // null or empty list.
        if (listBeans == null || listBeans.size() == 0) return;
        VideoListBean.DataBean.ListBean listBean = listBeans.get(position);

        // Picasso.load rejects an empty path, so a non-empty substitute is written back into the
        // bean itself before loading.
        if (TextUtils.isEmpty(listBean.coverImageUrl)) {
            listBean.coverImageUrl = "90";
        }
        int drawer = DrawerUtils.getDrawer();
        // The cover is resized to 360x640 and center-cropped, and the DrawerUtils drawable serves
        // as both placeholder and error image.
        Picasso.with(activity).load(listBean.coverImageUrl).resize(360, 640).centerCrop().placeholder(drawer).error(drawer).into(holder.ivMain);


        // An empty avatar URL is swapped for a non-empty string, which is not stored in the bean,
        // and head_default covers both loading and failure.
        Picasso.with(activity).load(TextUtils.isEmpty(listBean.userAvatar) ? "dddd" : listBean.userAvatar).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(holder.ivHead);


        // Name, description and distance text are cleared when empty, so a recycled holder does
        // not keep the previous row's text.
        if (!TextUtils.isEmpty(listBean.userName)) {
            holder.tvName.setText(listBean.userName);
        } else {
            holder.tvName.setText("");
        }
        if (!TextUtils.isEmpty(listBean.content)) {
            holder.tvDes.setText(listBean.content);
        } else {
            holder.tvDes.setText("");
        }
        // Concatenating with "" passes a String, because setText with an int would be read as a
        // string resource id.
        holder.tvNum.setText(listBean.readNum+"");

        //1可榜
        holder.ivRob.setVisibility(listBean.hasActivity==1?View.VISIBLE:View.INVISIBLE);

        // 是否需要展示距离 0不需要 1需要
        if (listBean.hasLocation==1) {
            // Distance is shown only when hasLocation is 1 and a location object exists, and it is
            // hidden in every other case.
            if (listBean.location!=null){
                holder.llDistance.setVisibility(View.VISIBLE);
                VideoListBean.DataBean.ListBean.LocationBean location = listBean.location;
                if (!TextUtils.isEmpty(location.showMsg)) {
                    holder.tvDistance.setText(location.showMsg);
                } else {
                    holder.tvDistance.setText("");
                }
            }else {
                holder.llDistance.setVisibility(View.INVISIBLE);
            }
        }else {
            holder.llDistance.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public int getItemCount() {
        // A null or empty list yields 20, otherwise the real size; for example, 3 entries give 3
        // rows.
        return (listBeans == null || listBeans.size() == 0) ? 20 : listBeans.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMain;
        private TextView tvDistance;
        private ImageView ivRob;
        private TextView tvDes;
        private LinearLayout llBottom;
        private RoundImageView ivHead;
        private TextView tvName;
        private TextView tvNum;
        private LinearLayout llDistance;

        public ViewHolder(View itemView) {
            super(itemView);
            ivMain = itemView.findViewById(R.id.iv_main);
            tvDistance = itemView.findViewById(R.id.tv_distance);
            ivRob = itemView.findViewById(R.id.iv_rob);
            tvDes = itemView.findViewById(R.id.tv_des);
            llBottom = itemView.findViewById(R.id.ll_bottom);
            ivHead = itemView.findViewById(R.id.iv_head);
            tvName = itemView.findViewById(R.id.tv_name);
            tvNum = itemView.findViewById(R.id.tv_num);
            llDistance = itemView.findViewById(R.id.ll_distance);
            // Clicks on any row go through the adapter's onClick, and the clicked view is all the
            // listener receives.
            itemView.setOnClickListener(VideoListAdapter.this);
        }
    }

    public interface OnClickListener {
        void click(View v);
    }
}
