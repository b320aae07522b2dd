/*
 * Binds search-result video entries to rows inflated from video_item in a RecyclerView. The
 * adapter reads the list it was given on each bind, and getData returns that same list so a caller
 * can look up the entry behind a clicked row. Each row's root view sends clicks to the adapter's
 * onClick, which passes the row view to the listener set through setOnClickListener, if there is
 * one. A null or empty list still yields 20 rows that are inflated but never bound.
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
import com.evlazo.conference.bean.SearchBean;
import com.evlazo.conference.utils.DrawerUtils;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

public class SearchVideoListAdapter extends RecyclerView.Adapter<SearchVideoListAdapter.ViewHolder> implements View.OnClickListener {


    /**
     * Used only as Picasso's context in onBindViewHolder; the no-argument constructor leaves it
     * and videoBeans null.
     */
    private Activity activity;
    private List<SearchBean.DataBean.VideosBean> videoBeans;
    /**
     * Optional; onClick does nothing while it is null.
     */
    private OnClickListener listener;

    public SearchVideoListAdapter(Activity activity, List<SearchBean.DataBean.VideosBean> videoBeans) {
        this.activity = activity;
        this.videoBeans = videoBeans;
    }

    /**
     * Leaves both fields null, so getItemCount reports 20 rows and onBindViewHolder binds nothing
     * into them.
     */
    public SearchVideoListAdapter() {
    }

    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }

    /**
     * Receives clicks from every row root registered in ViewHolder; the listener gets the row
     * view, not an adapter position.
     */
    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.click(v);
        }
    }

    @NonNull
    @Override
    public SearchVideoListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the row's layout params come from it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.video_item, viewGroup, false);
        return new ViewHolder(view);
    }

    /**
     * Returns the field itself, not a copy; edits made through it reach the rows on the next bind
     * once the caller notifies the adapter.
     */
    public List<SearchBean.DataBean.VideosBean> getData(){
        return videoBeans;
    }

    @Override
    public void onBindViewHolder(@NonNull SearchVideoListAdapter.ViewHolder viewHolder, int i) {
        // With no data, nothing is bound, so each of the 20 rows from getItemCount keeps its views
        // exactly as inflated.
        if (videoBeans == null || videoBeans.size() == 0) {

        }else{
            SearchBean.DataBean.VideosBean videosBean = videoBeans.get(i);
            if (!TextUtils.isEmpty(videosBean.coverImageUrl)) {
                // A missing cover URL skips the load and clears the row's cover image.
                Picasso.with(activity).load(videosBean.coverImageUrl).error(DrawerUtils.getDrawer()).into(viewHolder.ivMain);
            } else {
                Picasso.with(activity).cancelRequest(viewHolder.ivMain);
                viewHolder.ivMain.setImageDrawable(null);
            }
            // Picasso rejects an empty path, so an empty avatar is swapped for a fixed non-empty
            // string; head_default is shown while loading and on failure.
            Picasso.with(activity).load(TextUtils.isEmpty(videosBean.userAvatar) ? "dddd" : videosBean.userAvatar).placeholder(R.drawable.head_default).error(R.drawable.head_default).into(viewHolder.ivHead);
            // Name and content are cleared when empty; distance is only set when non-empty, so a
            // recycled row may keep the earlier item's distance text.
            if (!TextUtils.isEmpty(videosBean.userName)) {
                viewHolder.tvName.setText(videosBean.userName);
            } else {
                viewHolder.tvName.setText("");
            }
            if (!TextUtils.isEmpty(videosBean.content)) {
                viewHolder.tvDes.setText(videosBean.content);
            } else {
                viewHolder.tvDes.setText("");
            }
            // Appending an empty string turns readNum into its text form, e.g. 15 becomes "15".
            viewHolder.tvNum.setText(videosBean.readNum + "");
            // Only a hasActivity of exactly 1 shows ivRob; any other value hides it with
            // INVISIBLE, which keeps its space in the layout.
            viewHolder.ivRob.setVisibility(videosBean.hasActivity == 1 ? View.VISIBLE : View.INVISIBLE);
            // The distance row shows only when hasLocation is true and location is non-null; both
            // other cases hide it with INVISIBLE.
            if(!videosBean.hasLocation){
                viewHolder.llDistance.setVisibility(View.INVISIBLE);
            }else {
                if(videosBean.location != null){
                    viewHolder.llDistance.setVisibility(View.VISIBLE);
                    SearchBean.DataBean.VideosBean.LocationBean location = videosBean.location;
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
        // A null or empty list reports 20 rows instead of 0; e.g. a list of 3 reports 3, but an
        // empty one reports 20.
        if (videoBeans == null || videoBeans.size() == 0) {
            return 20;
        }
        return videoBeans.size();
    }

    /**
     * Caches the row's child views so binds avoid repeated lookups; it is non-static so its
     * constructor can register the enclosing adapter as the row's click listener.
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
            view.setOnClickListener(SearchVideoListAdapter.this);
        }
    }

    /**
     * Callback for row clicks, fed by onClick with the clicked row's root view.
     */
    public interface OnClickListener{
        public void  click(View view);
    }
}
