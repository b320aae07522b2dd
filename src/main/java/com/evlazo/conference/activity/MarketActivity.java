/*
 * Shows one mall's detail page, identified by the "mallId" intent extra, with a paged two-column
 * grid of its videos below a collapsing header. onCreate builds the views first and then starts
 * two independent background requests: getData fills the header from the mall profile, and
 * getVideoList loads pages of videos. Each request runs on a ThreadPoolManager worker and hands
 * the raw response back through runOnUiThread, so all view and adapter changes happen on the main
 * thread. The shared page counter drives paging: refresh resets it to 1, the adapter's load-more
 * callback requests the current page, and a successful page that reports more data advances it.
 * Header taps open the address, floor navigation or mall activity screens.
 */
package com.evlazo.conference.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.hubert.guide.util.ScreenUtils;
import com.google.gson.Gson;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.squareup.picasso.Picasso;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.MarketVideoListAdapter;
import com.evlazo.conference.adapter.PolicyDecoration;
import com.evlazo.conference.bean.MarketDetailBean;
import com.evlazo.conference.bean.MarketVideoListBean;
import com.evlazo.conference.bean.VideoDetailBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.StatusBarUtil;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * 描述：商场详情
 */

public class MarketActivity extends AppCompatActivity implements RecyclerArrayAdapter.OnMoreListener, SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Next page number to request; reset to 1 on refresh and only advanced after a successful page
     * that reports hasMoreData.
     */
    private int page = 1;
    private MarketVideoListAdapter marketVideoListAdapter;
    private EasyRecyclerView rvMain;
    private String mallId;
    private AppBarLayout appbar;
    private FrameLayout toolbarLayout;
    private ImageView ivMain;
    private TextView tvName;
    private LinearLayout llAddress;
    private TextView tvAddress;
    private LinearLayout llNav;
    private LinearLayout llService;
    private LinearLayout llMarket;
    private Toolbar tbToolbar;
    private TextView tvTitle;
    private String mallName;
    /**
     * Set only once the detail request succeeds with an address, so address taps do nothing until
     * then.
     */
    private MarketDetailBean.DataBean.ProfileBean.AddressBean addressBean;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.market_layout);
        // The status bar is made translucent here, which is why initView pushes the toolbar down
        // by the status bar height.
        StatusBarUtil.setTranslucentForCoordinatorLayout(this, 0);
        // Both requests send this value as the mallId form field; the follow-up screens receive it
        // as their own extra.
        mallId = getIntent().getStringExtra("mallId");
        initView();
        getData();
        getVideoList();
    }

    /**
     * Posts mallId and the current page to Urls.marketVideos. The page value is read on the worker
     * thread but only changed on the main thread. On page 1 the list is cleared before new rows
     * are added, so a refresh replaces the list instead of appending to it.
     */
    private void getVideoList() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int requestPage = page;
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("mallId", mallId)
                        .add("page", requestPage + "");
                final String post = MyOkhttp.post(Urls.marketVideos, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner is stopped before the result is checked, so it stops whether
                        // the call succeeded, failed or returned nothing.
                        rvMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                if (requestPage != page) {
                                    return;
                                }
                                MarketVideoListBean marketVideoListBean = new Gson().fromJson(data, MarketVideoListBean.class);
                                if (page == 1) {
                                    marketVideoListAdapter.clear();
                                }
                                if (marketVideoListBean.data != null && marketVideoListBean.data.list != null && marketVideoListBean.data.list.size() > 0) {
                                    marketVideoListAdapter.addAll(marketVideoListBean.data.list);
                                    // Example: page 1 returns items with hasMoreData true, so page
                                    // becomes 2 and the next load-more asks for page 2; if
                                    // hasMoreData is false, paging stops and page stays as it is.
                                    if (!marketVideoListBean.data.hasMoreData) {
                                        marketVideoListAdapter.stopMore();
                                    } else {
                                        page++;
                                    }
                                } else {
                                    // An empty batch is still added, so the adapter records a
                                    // completed load that brought no items.
                                    marketVideoListAdapter.addAll(new ArrayList<MarketVideoListBean.DataBean.ListBean>());
                                }
                            }

                            // On failure or an empty response, the first page is cleared and
                            // paging stops, so an empty or failed refresh never leaves stale rows
                            // behind a load-more footer. A failed later page shows the error
                            // footer instead, so it can be retried.
                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                                if (page == 1) {
                                    marketVideoListAdapter.clear();
                                    marketVideoListAdapter.stopMore();
                                } else {
                                    marketVideoListAdapter.pauseMore();
                                }
                            }

                            @Override
                            public void nul() {
                                if (page == 1) {
                                    marketVideoListAdapter.clear();
                                    marketVideoListAdapter.stopMore();
                                } else {
                                    marketVideoListAdapter.pauseMore();
                                }
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    public void finish() {
        // The result code is set before super.finish so the calling screen receives it, whether
        // the toolbar arrow or another path closes the screen.
        setResult(111);
        super.finish();
    }

    /**
     * Loads the mall profile once and fills the header: address text, mall name (also kept for the
     * collapsed toolbar title) and logo image. Each field is applied only when present, so blank
     * values leave the layout's defaults in place.
     */
    private void getData() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("mallId", mallId);
                final String post = MyOkhttp.post(Urls.marketDetail, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                MarketDetailBean marketDetailBean = new Gson().fromJson(data, MarketDetailBean.class);
                                if (marketDetailBean.data != null && marketDetailBean.data.profile != null) {
                                    final MarketDetailBean.DataBean.ProfileBean profile = marketDetailBean.data.profile;
                                    if (profile.address != null) {
                                        addressBean = profile.address;
                                        if (!TextUtils.isEmpty(profile.address.detailAddress)) {
                                            tvAddress.setText(profile.address.detailAddress);
                                        }
                                    }
                                    if (!TextUtils.isEmpty(profile.mallName)) {
                                        tvName.setText(profile.mallName);
                                        mallName = profile.mallName;
                                    }
                                    // A blank logo is swapped for a fixed non-empty value, so load
                                    // is never given an empty path.
                                    if (TextUtils.isEmpty(profile.logo)) {
                                        profile.logo = "ddd";
                                    }
                                    Picasso.with(MarketActivity.this).load(profile.logo).into(ivMain);
                                }
                            }

                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                            }

                            // An empty response leaves the header unchanged and shows no message.
                            @Override
                            public void nul() {

                            }
                        });
                    }
                });
            }
        });
    }

    private void initView() {
        appbar = (AppBarLayout) findViewById(R.id.appbar);
        toolbarLayout = (FrameLayout) findViewById(R.id.toolbar_layout);
        ivMain = (ImageView) findViewById(R.id.iv_main);
        tvName = (TextView) findViewById(R.id.tv_name);
        llAddress = (LinearLayout) findViewById(R.id.ll_address);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        llNav = (LinearLayout) findViewById(R.id.ll_nav);
        llService = (LinearLayout) findViewById(R.id.ll_service);
        llMarket = (LinearLayout) findViewById(R.id.ll_market);
        tbToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        tvTitle = (TextView) findViewById(R.id.tv_title);

        // 监听此时 AppbarLayout 的偏移量，进而设置Toolbar的透明度
        int toolbarViewHeight = ScreenUtils.dp2px(this, 150);
        // The toolbar sits inside a CollapsingToolbarLayout, so its params can be cast to that
        // layout's type; the top margin keeps it below the translucent status bar.
        CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) tbToolbar.getLayoutParams();

        layoutParams.topMargin = StatusBarUtil.getStatusBarHeight(this);
        tbToolbar.setLayoutParams(layoutParams);

        appbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The fraction is the offset divided by the total scroll range, from 0 when
                // expanded to 1 when collapsed. Example: a range of 300 and an offset of -150 give
                // 0.5, so the toolbar and status bar become half-opaque white and the title
                // half-opaque black.
                int absOffset = Math.abs(verticalOffset);
                tbToolbar.setBackgroundColor(changeAlpha(getResources().getColor(R.color.white), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));
                tvTitle.setTextColor(changeAlpha2(getResources().getColor(R.color.black), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()));
                StatusBarUtil.setColor(MarketActivity.this, changeAlpha(getResources().getColor(R.color.white), Math.abs(verticalOffset * 1.0f) / appBarLayout.getTotalScrollRange()), 0);
                // Below half the range the header shows a white back arrow, no title and dark
                // status bar mode; above half it shows a black arrow, the mall name and light
                // mode. At exactly half, neither branch runs and the previous look stays.
                if (absOffset < appBarLayout.getTotalScrollRange() / 2) {
                    tvTitle.setText("");
                    tbToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
                    StatusBarUtil.setDarkMode(MarketActivity.this);
                } else if (absOffset > appBarLayout.getTotalScrollRange() / 2) {
                    tbToolbar.setNavigationIcon(R.drawable.ic_arrow_back_black_24dp);
                    tvTitle.setText(mallName);
                    StatusBarUtil.setLightMode(MarketActivity.this);
                }
            }
        });
        rvMain = (EasyRecyclerView) findViewById(R.id.rv_main);
        rvMain.addItemDecoration(new PolicyDecoration());
        rvMain.setRefreshingColorResources(R.color.main);
        // Two equal columns, laid out vertically.
        rvMain.setLayoutManager(new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false));
        marketVideoListAdapter = new MarketVideoListAdapter(this);
        rvMain.setAdapter(marketVideoListAdapter);
        // The load-more footer calls onMoreShow on this activity when it becomes visible;
        // onMoreShow requests the current page.
        marketVideoListAdapter.setMore(R.layout.view_more, this);
        marketVideoListAdapter.setNoMore(R.layout.view_nomore);
        // Showing the error footer re-arms load-more, and tapping it requests the same page again.
        marketVideoListAdapter.setError(R.layout.view_error, new RecyclerArrayAdapter.OnErrorListener() {
            @Override
            public void onErrorShow() {
                marketVideoListAdapter.resumeMore();
            }

            @Override
            public void onErrorClick() {
                onMoreShow();
            }
        });
        rvMain.setRefreshListener(this);
        marketVideoListAdapter.setOnItemClickListener(new RecyclerArrayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Negative positions are ignored before getItem is called.
                if (position < 0) {
                    return;
                }
                MarketVideoListBean.DataBean.ListBean item = marketVideoListAdapter.getItem(position);
                // The videoId is sent as a string extra.
                startActivity(new Intent(MarketActivity.this, VideoDetailActivity.class).putExtra("videoId", item.videoInfo.videoId + ""));
            }
        });
        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        llAddress.setOnClickListener(this);
        llNav.setOnClickListener(this);
        llService.setOnClickListener(this);
        llMarket.setOnClickListener(this);
    }

    /**
     * Only the alpha of color is used, scaled by fraction, and the result is always white.
     * Example: alpha 255 with fraction 0.5 gives (int) 127.5 = 127, so the result is argb(127,
     * 255, 255, 255).
     */
    public int changeAlpha(int color, float fraction) {

        int a = (int) (fraction * Color.alpha(color));
        return Color.argb(a, 255, 255, 255);
    }

    /**
     * Same scaling as changeAlpha, but the result is always black, for the collapsed title text.
     */
    public int changeAlpha2(int color, float fraction) {

        int a = (int) (fraction * Color.alpha(color));
        return Color.argb(a, 0, 0, 0);
    }

    @Override
    public void onRefresh() {
        // Resetting page to 1 makes the response handler clear the grid before adding the new
        // rows.
        page = 1;
        getVideoList();
    }

    @Override
    public void onMoreShow() {
        getVideoList();
    }

    @Override
    public void onMoreClick() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_address:
                if (addressBean != null) {
                    // Copies the profile address into the location type that AddressDetailActivity
                    // receives. Note that the profile's address field goes into city, and
                    // detailAddress goes into address.
                    VideoDetailBean.DataBean.LocationBean addressLocationBean = new VideoDetailBean.DataBean.LocationBean();
                    addressLocationBean.name = addressBean.name;
                    addressLocationBean.city = addressBean.address;
                    addressLocationBean.lat = addressBean.lat;
                    addressLocationBean.lng = addressBean.lng;
                    addressLocationBean.address = addressBean.detailAddress;
                    startActivity(new Intent(this, AddressDetailActivity.class).putExtra("location", addressLocationBean));
                }
                break;
            case R.id.ll_nav:
                startActivity(new Intent(this, MarketFloorNavActivity.class).putExtra("mallId", mallId));
                break;
            case R.id.ll_service:
                break;
            case R.id.ll_market:
                startActivity(new Intent(this, MarketActivityActivity.class).putExtra("mallId", mallId));
                break;
        }
    }
}
