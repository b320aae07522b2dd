/*
 * Feeds a RecyclerView of recommended videos, optionally preceded by one full-width banner row
 * whose pages open a user or video screen when tapped. The showBanner flag is fixed at
 * construction and drives four things that must stay in step: the item count, the view type, the
 * grid span, and the one-step shift between adapter positions and list indexes. Video cells pass
 * taps to a listener set by the caller, which receives only the tapped view. getData hands back
 * the same video list the constructor received.
 */
package com.evlazo.conference.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.UserDetailActivity;
import com.evlazo.conference.activity.VideoDetailActivity;
import com.evlazo.conference.bean.CommendBannerBean;
import com.evlazo.conference.bean.VideoListBean;
import com.evlazo.conference.utils.DrawerUtils;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

/**
 * 推荐视频信息
 */
public class CommendVideoListAdapter
        extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {

    /**
     * With the banner shown, list index i appears at adapter position i+1; without it, at position
     * i. Must not be null, because getItemCount reads its size.
     */
    private List<VideoListBean.DataBean.ListBean> listBeans;
    /**
     * Read on every count, view type, span and bind call.
     */
    private boolean showBanner;
    /**
     * Banner pages. If this is null or empty, the banner row is created but none of its pages,
     * timing or clicks are set up.
     */
    private List<CommendBannerBean.DataBean> beanList;
    private Activity activity;

    public CommendVideoListAdapter(Activity activity,
                                   List<VideoListBean.DataBean.ListBean> list,
                                   boolean showBanner, List<CommendBannerBean.DataBean> beanList) {
        this.activity = activity;
        this.listBeans = list;
        this.showBanner = showBanner;
        this.beanList = beanList;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a GridLayoutManager gets this lookup; under other layout managers the banner simply
        // takes one item slot. Example: span count 2 with showBanner true gives position 0 a span
        // of 2 and each video a span of 1.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return showBanner && position == 0 ? gridLayoutManager.getSpanCount() : 1;
                }
            });
        }
    }

    /**
     * Null until setOnClickListener is called, and taps are ignored while it is null.
     */
    private OnClickListener listener;

    public interface OnClickListener{
        void click(View view);
    }

    public void setOnClickListener(OnClickListener listener){
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 is the banner and 0 is a video cell; onCreateViewHolder relies on the same
        // numbers.
        if (position == 0 && showBanner) return 1;
        return 0;
    }

    @Override
    public void onClick(View v) {
        if (listener != null){
            listener.click(v);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                                      int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from((parent.getContext()))
                    .inflate(R.layout.video_banner_item, parent, false);
            return new HeadHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_item, parent, false);
            return new ViewHolder(view);
        }
    }

    /**
     * Returns the very list the adapter renders, so changes to it appear after the next notify
     * call.
     */
    public List<VideoListBean.DataBean.ListBean> getData() {
        return listBeans;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder,
                                 int position) {
        // With no videos nothing is bound, not even the banner row that getItemCount still reports
        // when showBanner is true.
        if (listBeans==null || listBeans.size() == 0) {
                return;
            } else {
                if (showBanner && position == 0) {
                    // This cast holds because getItemViewType gives this position type 1, and
                    // onCreateViewHolder builds a HeadHolder for that type.
                    HeadHolder headHolder = (HeadHolder) holder;
                    if (beanList != null && beanList.size() > 0) {
                        headHolder.banner.setVisibility(View.VISIBLE);
                        headHolder.banner.setAutoPlayAble(false);
                        headHolder.banner.setHandLoop(true);
                        headHolder.banner.setAutoPlayAble(true);
                        // Pages advance on their own every 5000 ms.
                        headHolder.banner.setAutoPalyTime(5000);
                        headHolder.banner.setData(R.layout.banner_image_item, beanList, null);

                        // The loader indexes beanList by page position, so pages follow beanList
                        // order. The page view is cast to RoundImageView, so banner_image_item's
                        // root must be one.
                        headHolder.banner.loadImage(new XBanner.XBannerAdapter() {
                            @Override
                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                Glide.with(activity)
                                        .load(beanList.get(position).imageUrl)
                                        .into((RoundImageView) view);
                            }
                        });

                        headHolder.banner.setOnItemClickListener(new XBanner.OnItemClickListener() {
                            @Override
                            public void onItemClick(XBanner banner, Object model, View view, int position) {
                                CommendBannerBean.DataBean dataBean = beanList.get(position);
                                // Type 1 opens UserDetailActivity with objId as the string extra
                                // userId. Type 2 opens VideoDetailActivity with it as videoId. Any
                                // other type does nothing.
                                switch (dataBean.type){
                                    case 1:
                                        Intent userIntent = new Intent(activity, UserDetailActivity.class);
                                        userIntent.putExtra("userId", String.valueOf(dataBean.objId));
                                        activity.startActivity(userIntent);
                                        break;
                                    case 2:
                                        Intent videoIntent = new Intent(activity, VideoDetailActivity.class);
                                        videoIntent.putExtra("videoId", String.valueOf(dataBean.objId));
                                        activity.startActivity(videoIntent);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                        headHolder.banner.setPageTransformer(Transformer.Default); //设置页面切换效果
                        headHolder.banner.setPageChangeDuration(1000);//设置页面切换动画时长

                    }
                } else {
                    ViewHolder itemHolder = (ViewHolder) holder;
                    // Example with the banner shown: adapter position 3 reads listBeans.get(2).
                    VideoListBean.DataBean.ListBean listBean = listBeans.get(showBanner ? position-1 : position);
                    // A blank cover URL is replaced by a fixed non-empty value and written back
                    // into the bean, so Picasso never gets an empty path. The same DrawerUtils
                    // drawable serves as both placeholder and error image.
                    if (TextUtils.isEmpty(listBean.coverImageUrl)) {
                        listBean.coverImageUrl = "90";
                    }
                    int drawer = DrawerUtils.getDrawer();
                    // Covers are scaled to 360 by 640 pixels and center-cropped, so they fill the
                    // image in portrait ratio without distortion.
                    Picasso.with(activity).load(listBean.coverImageUrl)
                            .resize(360, 640)
                            .centerCrop()
                            .placeholder(drawer).error(drawer).into(itemHolder.ivMain);
                    // Blank avatars get a substitute too, but the bean is left unchanged;
                    // head_default covers both the loading and the error state.
                    Picasso.with(activity)
                            .load(TextUtils.isEmpty(listBean.userAvatar) ? "dddd" : listBean.userAvatar)
                            .placeholder(R.drawable.head_default)
                            .error(R.drawable.head_default)
                            .into(itemHolder.ivHead);
                    // Blank names or descriptions clear the text, so a recycled cell does not show
                    // another item's values.
                    itemHolder.tvName.setText(listBean.userName);
                    itemHolder.tvDes.setText(listBean.content);
                    // Concatenation passes readNum to setText as text, so a number is never taken
                    // as a string resource id.
                    itemHolder.tvNum.setText(listBean.readNum + "");
                    // INVISIBLE rather than GONE keeps the badge's space, so cells keep one layout
                    // whether or not the badge shows.
                    itemHolder.ivRob.setVisibility(listBean.hasActivity == 1 ? View.VISIBLE : View.INVISIBLE);
                    // The distance row shows only when hasLocation is 1 and location is non-null.
                    // Otherwise it is hidden but keeps its space.
                    if (listBean.hasLocation == 1) {
                        if (listBean.location != null) {
                            itemHolder.llDistance.setVisibility(View.VISIBLE);
                            VideoListBean.DataBean.ListBean.LocationBean locationBean =
                                    listBean.location;
                            // An empty showMsg clears the previous distance text.
                            if (!TextUtils.isEmpty(locationBean.showMsg)) {
                                itemHolder.tvDistance.setText(locationBean.showMsg);
                            } else {
                                itemHolder.tvDistance.setText("");
                            }
                        } else {
                            itemHolder.llDistance.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        itemHolder.llDistance.setVisibility(View.INVISIBLE);
                    }
                }
            }
    }

    @Override
    public int getItemCount() {
        // Adds one row for the banner, so ten videos with showBanner give eleven rows. listBeans
        // must be non-null here.
        return showBanner ? listBeans.size() + 1 : listBeans.size();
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
            // Each video cell's root sends taps to the adapter's onClick, which forwards them to
            // the listener if one is set.
            itemView.setOnClickListener(CommendVideoListAdapter.this);
        }
    }

    /**
     * Wraps the first row's banner view; it is built only for view type 1.
     */
    class HeadHolder extends RecyclerView.ViewHolder {
        private XBanner banner;

        public HeadHolder(View itemView) {
            super(itemView);

            banner = itemView.findViewById(R.id.banner);
        }
    }

}
