/*
 * Feeds one RecyclerView with three kinds of rows. Position 0 is a banner pager, position 1 is a
 * nested three-column album grid, and every position from 2 on is a task row from listBeans.
 * getItemViewType and onCreateViewHolder choose the holder from the position, and onBindViewHolder
 * fills it from the three lists given to the constructor, which are stored by reference. Tapping
 * an album opens TaskListActivity directly. Tapping a task row passes only the row view to the
 * callback registered with setOnClickListener.
 */
package com.evlazo.conference.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.picasso.Picasso;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.TaskListActivity;
import com.evlazo.conference.bean.BannerBean;
import com.evlazo.conference.bean.TaskAlbumListBean;
import com.evlazo.conference.bean.TaskListBean;

import java.util.List;

public class NewTaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private final Context context;
    /**
     * Task rows are held by reference, and entry i appears at adapter position i + 2.
     */
    private final List<TaskListBean.DataBean.ListBean> listBeans;
    private final List<BannerBean.DataBean> bannerBeanList;
    private final List<TaskAlbumListBean.DataBean> albumBeanList;
    /**
     * Stays null until setOnClickListener is called, so onClick drops any tap made before then.
     */
    private NewTaskListAdapter.OnClickListener onClickListener;

    public NewTaskListAdapter(Context context, List<TaskListBean.DataBean.ListBean> listBeans, List<BannerBean.DataBean> bannerBeanList, List<TaskAlbumListBean.DataBean> albumBeanList) {
        this.context = context;
        this.listBeans = listBeans;
        this.bannerBeanList = bannerBeanList;
        this.albumBeanList = albumBeanList;
    }


    public void setOnClickListener(NewTaskListAdapter.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Only task rows reach this method, because onCreateViewHolder attaches the adapter as click
     * listener only to the task layout.
     */
    @Override
    public void onClick(View view) {
        if (onClickListener != null) {
            onClickListener.click(view);
        }
    }

    public interface OnClickListener {
        void click(View view);
    }

    /**
     * Returns the same list the rows are read from. To find the entry for a clicked row, subtract
     * the two leading rows from its adapter position.
     */
    public List<TaskListBean.DataBean.ListBean> getData() {
        return listBeans;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // View types 0 and 1 come from getItemViewType for positions 0 and 1. Any other value
        // falls through to the task layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.publish_video_banner_item, parent, false);

            return new BannerHolder(view);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alumb_item, parent, false);
            return new AlbumHolder(view);

        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_item2, parent, false);
        // The listener is attached once per inflated view, so a recycled task row keeps it without
        // being set again on bind.
        view.setOnClickListener(this);
        return new NewTaskListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (position == 0) {
            BannerHolder bannerHolder = ((BannerHolder) holder);
            // The banner is set up again on every bind of position 0: auto-play is turned off, and
            // the data and image loader are replaced.
            bannerHolder.banner.setAutoPlayAble(false);
            bannerHolder.banner.setData(bannerBeanList, null);
            bannerHolder.banner.loadImage(new XBanner.XBannerAdapter() {
                @Override
                public void loadBanner(XBanner banner, Object o, View view, int i) {
                    // i is the page index inside the banner, so it indexes bannerBeanList
                    // directly.
                    Glide.with(context).load(bannerBeanList.get(i).imageUrl).into((ImageView) view);
                }
            });
            bannerHolder.banner.setPageTransformer(Transformer.Default);
            bannerHolder.banner.setPageChangeDuration(1000);
        } else if (position == 1) {
            AlbumHolder albumHolder = ((AlbumHolder) holder);
            // Each bind of position 1 builds a new inner adapter and a new click callback over the
            // same albumBeanList instance.
            TaskAlbumListAdapter taskAlbumListAdapter = new TaskAlbumListAdapter(context, albumBeanList);
            albumHolder.rvMain.setAdapter(taskAlbumListAdapter);
            taskAlbumListAdapter.setOnClickListener(new TaskAlbumListAdapter.OnClickListener() {
                @Override
                public void click(View view) {
                    // The tapped view is a child of the inner grid, so its position indexes the
                    // inner adapter's data, not this adapter's rows.
                    int position2 = albumHolder.rvMain.getChildAdapterPosition(view);
                    TaskAlbumListBean.DataBean albumBean = taskAlbumListAdapter.getData().get(position2);
                    // columnId is sent as a String extra, so the receiving activity has to read it
                    // as a string.
                    context.startActivity(new Intent(context, TaskListActivity.class)
                            .putExtra("content", albumBean.content)
                            .putExtra("columnId", String.valueOf(albumBean.columnId)));
                }
            });

        } else {
            ViewHolder itemHolder = ((ViewHolder) holder);
            // the first two rows are the banner and the album grid
            TaskListBean.DataBean.ListBean listBean = listBeans.get(position - 2);


            // Picasso rejects an empty path, so an empty cover URL is replaced with a fixed
            // non-empty string. The replacement is written back into the bean, so later binds see
            // it.
            if (TextUtils.isEmpty(listBean.coverImageUrl))
                listBean.coverImageUrl = "1234123";
            Picasso.with(context).load(listBean.coverImageUrl).into(itemHolder.ivMain);
            // Text views are cleared when a value is missing, so a recycled row does not keep text
            // from an earlier item.
            if (!TextUtils.isEmpty(listBean.subject)) {
                itemHolder.tvTitle.setText(listBean.subject);
            } else {
                itemHolder.tvTitle.setText("");
            }

            if (!TextUtils.isEmpty(listBean.awardInfo)) {
                itemHolder.tvIntro.setText(listBean.awardInfo);
            } else {
                itemHolder.tvIntro.setText("");
            }
            // Without extInfo, the three status fields are blanked in the same way as the title
            // and intro.
            if (listBean.extInfo != null) {
                TaskListBean.DataBean.ListBean.ExtInfoBean extInfo = listBean.extInfo;
                itemHolder.tvTime.setText(extInfo.statusMsg);
                itemHolder.tvType.setText(extInfo.modelName);
                itemHolder.tvStatus.setText(extInfo.statusName);
            } else {
                itemHolder.tvTime.setText("");
                itemHolder.tvType.setText("");
                itemHolder.tvStatus.setText("");
            }
        }
    }

    @Override
    public int getItemCount() {
        // Two fixed rows come before the tasks. With 5 tasks the count is 7, and with none the
        // banner and album grid still show.
        return listBeans.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        } else if (position == 1) {
            return 1;
        } else {
            return 2;
        }
    }

    /**
     * Holds the views of one task row, looked up once when the row is inflated.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView ivMain;
        private TextView tvStatus;
        private TextView tvTitle;
        private TextView tvIntro;
        private TextView tvTime;
        private TextView tvType;

        public ViewHolder(View view) {
            super(view);
            ivMain = (ImageView) view.findViewById(R.id.iv_main);
            tvStatus = (TextView) view.findViewById(R.id.tv_status);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvIntro = (TextView) view.findViewById(R.id.tv_intro);
            tvTime = (TextView) view.findViewById(R.id.tv_time);
            tvType = (TextView) view.findViewById(R.id.tv_type);
        }
    }

    class BannerHolder extends RecyclerView.ViewHolder {

        private XBanner banner;

        public BannerHolder(View view) {
            super(view);
            banner = (XBanner) view.findViewById(R.id.banner);
        }
    }

    class AlbumHolder extends RecyclerView.ViewHolder {

        private RecyclerView rvMain;

        public AlbumHolder(View view) {
            super(view);
            rvMain = (RecyclerView) view.findViewById(R.id.rv_main);
            // Three columns, with vertical scrolling switched off so the grid does not scroll by
            // itself and vertical drags are left to the outer list.
            rvMain.setLayoutManager(new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }


            });

        }
    }
}
