/*
 * Shows a paged list of activities for the user id passed as the "flag" argument. It loads the
 * first page when the fragment first becomes visible and the next page whenever the load-more
 * footer shows. Each load runs the network call on a pool thread and applies the reply on the UI
 * thread. The page cursor and a refresh counter are shared with pull-to-refresh, which restarts
 * from page 0 and causes replies to older requests to be dropped. Tapping a row opens that
 * activity's detail screen with its id.
 */
package com.evlazo.conference.page;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.BaseViewHolder;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.evlazo.conference.R;
import com.evlazo.conference.activity.ActivityDetailActivity;
import com.evlazo.conference.bean.MerchantActivityListBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.ImageLoadUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;

import okhttp3.FormBody;

public class MerchantActivityListFragment extends BaseFragment implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

    private EasyRecyclerView rvMain;

    private ActivityListAdapter activityListAdapter;

    /**
     * Zero-based page sent with the next request. It is advanced only after a non-empty page that
     * reports more data, so an empty or failed load asks for the same page again.
     */
    private int page = 0;
    /**
     * Incremented on each pull-to-refresh; responses to requests started before it are ignored.
     */
    private int refreshCount = 0;
    /**
     * Sent as the "userId" form field; it stays "0" unless arguments are present, in which case
     * the "flag" argument replaces it.
     */
    private String flag = "0";

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_list_page, null, false);
        if (getArguments() != null) {
            flag = getArguments().getString("flag");
        }
        initView(view);
        return view;
    }

    private void initView(View view) {
        rvMain = (EasyRecyclerView) view.findViewById(R.id.rv_main);

        rvMain.setRefreshingColorResources(R.color.main);
        // The layout manager is set before the adapter, so the adapter's attach hook sees a
        // LinearLayoutManager and installs no grid span lookup.
        rvMain.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        activityListAdapter = new ActivityListAdapter(getActivity());
        rvMain.setAdapterWithProgress(activityListAdapter);

        // Showing the footer calls onMoreShow, which requests the current page.
        activityListAdapter.setMore(R.layout.view_more, this);
        activityListAdapter.setNoMore(R.layout.view_nomore);

        activityListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                activityListAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                // Retries through onMoreShow. Page was not advanced on the failure, so the same
                // page is requested again.
                onMoreShow();
            }
        });

        rvMain.setRefreshListener(this);
        activityListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The position indexes the adapter's data items, and the id is passed to the
                // detail screen as a string extra.
                MerchantActivityListBean.DataBean.ListBean listBean = activityListAdapter.getItem(position);
                startActivity(new Intent(getActivity(), ActivityDetailActivity.class).putExtra("activityId", "" + listBean.activityId));
            }
        });
    }

    /**
     * The value is stored as "flag" and read back in onCreateView as the userId sent with every
     * request.
     */
    public static MerchantActivityListFragment getInstance(String status) {
        MerchantActivityListFragment orderListPage = new MerchantActivityListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("flag", status);
        orderListPage.setArguments(bundle);
        return orderListPage;
    }

    @Override
    protected void onFragmentFirstVisible() {
        getData();
    }

    private void getData() {
        // Captured on the calling thread. If onRefresh runs before the reply arrives, refreshCount
        // has moved on and the reply is ignored. Example: page 2 is requested at count 3 and a
        // refresh makes it 4, so the page-2 rows never land in the reset list.
        final int requestRefresh = refreshCount;
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild();
                // page is read when the task runs, not when getData was called.
                build.add("page", "" + page).add("userId", flag);
                final String post = MyOkhttp.post(Urls.userActivityList, build.build());
                // Without an attached activity the reply is dropped and the adapter is left
                // untouched.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (requestRefresh != refreshCount) {
                                return;
                            }
                            DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                                @Override
                                public void success(String da, String m) {
                                    MerchantActivityListBean bean = new Gson().fromJson(da, MerchantActivityListBean.class);
                                    // A first page replaces the current rows, so after a refresh
                                    // only the new data is shown.
                                    if (page == 0) {
                                        activityListAdapter.clear();
                                    }
                                    if (bean.data != null && bean.data.list != null && bean.data.list.size() > 0) {
                                        activityListAdapter.addAll(bean.data.list);
                                        // Example: rows returned with hasMoreData true move page
                                        // from 0 to 1 for the next load-more. With false,
                                        // load-more stops and page stays put.
                                        if (!bean.data.hasMoreData) {
                                            activityListAdapter.stopMore();
                                        } else {
                                            page++;
                                        }
                                    } else {
                                        // Empty or missing list: an empty batch is passed and page
                                        // is left unchanged.
                                        activityListAdapter.addAll(new ArrayList<>());
                                    }
                                }

                                @Override
                                public void fail(String m) {
                                    ToastUtils.toast(m);
                                    if (page == 0) {
                                        activityListAdapter.clear();
                                    }
                                    // Load-more is paused after an error, and a retry from the
                                    // error view requests this same page.
                                    activityListAdapter.pauseMore();
                                }

                                @Override
                                public void nul() {
                                    // Same handling as fail, with a fixed toast message because
                                    // there is no server message.
                                    ToastUtils.toast("获取信息失败");
                                    if (page == 0) {
                                        activityListAdapter.clear();
                                    }
                                    activityListAdapter.pauseMore();
                                }
                            });
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        // Resetting page before getData makes the reply a first page, which clears the adapter.
        // Bumping refreshCount discards replies to requests made before this refresh.
        page = 0;
        refreshCount++;
        getData();
    }

    @Override
    public void onMoreShow() {
        getData();
    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //  适配器
    class ActivityListAdapter extends RecyclerArrayAdapter<MerchantActivityListBean.DataBean.ListBean> {


        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            // Only under a GridLayoutManager: position getCount(), the first slot after the data
            // items, gets 3 spans and every other position gets 1.
            if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
                GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        return position == getCount() ? 3 : 1;
                    }
                });
            }
        }

        public ActivityListAdapter(Context context) {
            super(context);
        }

        @Override
        public BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType) {
            // Every view type uses the same row holder.
            return new VideoHolder(parent);
        }
    }

    //适配器 ViewHolder
    private class VideoHolder extends BaseViewHolder<MerchantActivityListBean.DataBean.ListBean> {
        /**
         * These $ lookups are field initializers, which Java runs after super(parent,
         * R.layout.activity_list_item) has returned.
         */
        private ImageView ivMain = $(R.id.iv_main);
        private TextView tvStatus = $(R.id.tv_status);
        private TextView tvTitle = $(R.id.tv_title);
        private TextView tvType = $(R.id.tv_type);
        private TextView tvTime = $(R.id.tv_time);

        public VideoHolder(ViewGroup parent) {
            super(parent, R.layout.activity_list_item);
        }

        @Override
        public void setData(MerchantActivityListBean.DataBean.ListBean data) {
            // Cover image and title are set for every row; the remaining views depend on extInfo
            // below.
            ImageLoadUtils.loadImage(getContext(), data.coverImageUrl, ivMain);
            tvTitle.setText(data.subject);
            // extInfo can be null; in that case the status, type and time views are cleared so a
            // recycled holder shows no text left over from another item.
            if (data.extInfo != null) {
                tvStatus.setText(data.extInfo.statusName);
                tvType.setText(data.extInfo.modelName);
                tvTime.setText(data.extInfo.statusMsg);
            } else {
                tvStatus.setText("");
                tvType.setText("");
                tvTime.setText("");
            }
        }
    }
}
