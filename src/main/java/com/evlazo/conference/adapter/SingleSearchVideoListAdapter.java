/*
 * Binds video entries from a search-list response to rows inflated from video_item, filling cover,
 * avatar, name, text, read count, an activity marker and a distance row. Each row's root view
 * sends clicks to the adapter's onClick, which forwards the row view to the listener set through
 * setOnClickListener, if there is one. getData returns the same list the adapter reads, so a
 * caller can map a clicked row back to its entry. getItemCount reads the list directly, so the
 * list passed in must be non-null.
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
import com.evlazo.conference.bean.SearchVideoListBean;
import com.evlazo.conference.utils.DrawerUtils;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

public class SingleSearchVideoListAdapter extends RecyclerView.Adapter<SingleSearchVideoListAdapter.ViewHolder> implements View.OnClickListener {


    /**
     * Context for every Picasso call in onBindViewHolder.
     */
    private Activity activity;

    /**
     * Optional; row clicks are ignored while it is null.
     */
    private OnClickListener listener;

    /**
     * Reached from each row root registered in ViewHolder; it passes on the view, not an adapter
     * position.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.click(v);
        }
    }

    public interface OnClickListener{
        public void  click(View view);
    }

    /**
     * Kept by reference; the caller's later edits to it reach the rows on the next bind after the
     * adapter is notified.
     */
    private List<SearchVideoListBean.DataBean.ListBean> list;
    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }


    public SingleSearchVideoListAdapter(Activity activity,List<SearchVideoListBean.DataBean.ListBean> list) {
        this.activity = activity;
        this.list = list;
    }

    @NonNull
    @Override
    public SingleSearchVideoListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent only
        // supplies layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item, viewGroup, false);
        return new ViewHolder(view);
    }

    public List<SearchVideoListBean.DataBean.ListBean> getData(){
        return list;
    }

    @Override
    public void onBindViewHolder(@NonNull SingleSearchVideoListAdapter.ViewHolder viewHolder, int i) {
        // getItemCount returns list.size(), so an empty list creates no rows, and binds happen
        // only while the list has entries.
        if (list == null || list.size() == 0) {

        }else{
            SearchVideoListBean.DataBean.ListBean listBean = list.get(i);
            if (!TextUtils.isEmpty(listBean.coverImageUrl)) {
                // An empty cover URL skips the load and clears the recycled row's cover image.
                Picasso.with(activity).load(listBean.coverImageUrl).error(DrawerUtils.getDrawer()).into(viewHolder.ivMain);
            } else {
                Picasso.with(activity).cancelRequest(viewHolder.ivMain);
                viewHolder.ivMain.setImageDrawable(null);
            }
            // An empty avatar is replaced with a fixed non-empty string because Picasso rejects
            // empty paths; head_default covers both the loading and the failure states.
            Picasso.with(activity).load(TextUtils.isEmpty(listBean.userAvatar) ? "dddd" : listBean.userAvatar).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(viewHolder.ivHead);
            // Text fields are cleared when empty, so recycled rows never show the previous
            // item's values.
            if (!TextUtils.isEmpty(listBean.userName)) {
                viewHolder.tvName.setText(listBean.userName);
            } else {
                viewHolder.tvName.setText("");
            }
            if (!TextUtils.isEmpty(listBean.content)) {
                viewHolder.tvDes.setText(listBean.content);
            } else {
                viewHolder.tvDes.setText("");
            }
            // Concatenation gives readNum's text form, e.g. 230 becomes "230".
            viewHolder.tvNum.setText(listBean.readNum + "");
            // Only a hasActivity of exactly 1 shows ivRob; other values use INVISIBLE, which keeps
            // the icon's space so the layout does not shift.
            viewHolder.ivRob.setVisibility(listBean.hasActivity == 1 ? View.VISIBLE : View.INVISIBLE);
            // The distance row shows only when hasLocation is true and location is non-null; an
            // empty showMsg still shows the row, with blank text.
            if(!listBean.hasLocation){
                viewHolder.llDistance.setVisibility(View.INVISIBLE);
            }else {
                if(listBean.location != null){
                    viewHolder.llDistance.setVisibility(View.VISIBLE);
                    SearchVideoListBean.DataBean.ListBean.LocationBean location = listBean.location;
                    if (!TextUtils.isEmpty(location.showMsg)) {
                        viewHolder.tvDistance.setText(location.showMsg);
                    } else {
                        viewHolder.tvDistance.setText("");
                    }

                }else {
                    viewHolder.llDistance.setVisibility(View.INVISIBLE);
                }
            }

        }
    }

    @Override
    public int getItemCount() {
        // There is no null check here, so the list must be set before the RecyclerView asks for a
        // count.
        return list.size();
    }

    /**
     * Caches the child views once per inflated row; it is non-static so it can register the
     * enclosing adapter as each row's click listener.
     */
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

        public ViewHolder(@NonNull View view) {
            super(view);
            ivMain = (ImageView) view.findViewById(R.id.iv_main);
            tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            ivRob = (ImageView) view.findViewById(R.id.iv_rob);
            tvDes = (TextView) view.findViewById(R.id.tv_des);
            llBottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
            ivHead = (RoundImageView) view.findViewById(R.id.iv_head);
            tvName = (TextView) view.findViewById(R.id.tv_name);
            tvNum = (TextView) view.findViewById(R.id.tv_num);
            llDistance = (LinearLayout) view.findViewById(R.id.ll_distance);
            view.setOnClickListener(SingleSearchVideoListAdapter.this);
        }
    }
}
