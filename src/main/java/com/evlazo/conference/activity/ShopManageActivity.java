/*
 * Manages a shop's products. initView sets up the list with scroll-to-load and pull-to-refresh,
 * and getData posts page numbers and fills or extends productListAdapter. Row clicks go through
 * onProductClick, which opens the product or video screen, toggles on-sale state through putaway,
 * or starts SelectStrategyActivity. The row index is kept in strategyPosition across that round
 * trip, and onActivityResult passes it with the returned type and value to changeStrategy. putaway
 * and changeStrategy share one ProgressDialog; on success each replaces only the affected row's
 * extInfo and refreshes that single item.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.NullAdapter;
import com.evlazo.conference.adapter.ProductListAdapter;
import com.evlazo.conference.bean.ProductListBean;
import com.evlazo.conference.bean.StrategyChangeBean;
import com.evlazo.conference.bean.UpDownProductBean;
import com.evlazo.conference.camera.activity.SelectStrategyActivity;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.FormBody;

/**
 * 门店管理：本店商品列表（分页），可上架/下架（putawayProduct），可改优惠策略（经
 * SelectStrategyActivity 选择，回 106，再 StrategyChange）。
 */
public class ShopManageActivity extends BaseActivity {
    private SwipeRefreshLayout swMain;
    private RecyclerView rvMain;
    private TextView tvProductCount;
    private TextView tvSalesCount;
    /**
     * This is null before the first non-empty page and again after a refresh. A null value makes
     * the next success build a fresh adapter instead of appending.
     */
    private ProductListAdapter productListAdapter;
    /**
     * One dialog serves both put-away and strategy changes; each call sets its own message before
     * showing it.
     */
    private ProgressDialog progressDialog;
    /**
     * Zero-based page number. The scroll listener raises it before load-more, and getData's
     * failure branches lower it again.
     */
    private int page = 0;
    /**
     * Copied from hasMoreData of the last non-empty page. It gates load-more, and fail and nul use
     * it to decide whether to undo the page++.
     */
    private boolean hasMore;
    /**
     * Refreshed on each scroll step so the idle check knows where the user stopped.
     */
    private int lastVisibleItemPosition;
    /**
     * Row whose strategy is being chosen in SelectStrategyActivity.
     */
    private int strategyPosition = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shop_manage_layout);
        setTitle("门店管理");
        initView();
        getData();
    }

    @Override
    protected void onDestroy() {
        // Dismissing a still-visible dialog before the activity is destroyed keeps Android from
        // reporting a leaked window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initView() {
        progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        tvProductCount = (TextView) findViewById(R.id.tv_product_count);
        tvSalesCount = (TextView) findViewById(R.id.tv_sales_count);
        swMain = (SwipeRefreshLayout) findViewById(R.id.sw_main);
        swMain.setColorSchemeResources(R.color.main);
        swMain.setProgressViewOffset(true, 0, 100);
        rvMain = (RecyclerView) findViewById(R.id.rv_main);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvMain.setLayoutManager(linearLayoutManager);
        rvMain.setAdapter(new NullAdapter());
        rvMain.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Load-more fires when scrolling stops within two rows of the end. For example,
                // with 10 rows and last visible position 8, 8 + 2 >= 10 triggers it. isRefreshing
                // blocks a second request while getData is running.
                if (newState == RecyclerView.SCROLL_STATE_IDLE
                        && lastVisibleItemPosition + 2 >= linearLayoutManager.getItemCount()
                        && !swMain.isRefreshing()
                        && hasMore) {
                    page++;
                    getData();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
            }
        });
        swMain.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restarts at page 0. Clearing productListAdapter makes the next success replace
                // the list instead of appending, and hasMore false stops load-more until that
                // answer arrives.
                page = 0;
                hasMore = false;
                productListAdapter = null;
                getData();
            }
        });
    }

    private void getData() {
        // Marks a request in flight for the scroll listener's isRefreshing check.
        swMain.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only the page number is added to the common fields from HttpUrls.getBuild.
                FormBody.Builder build = HttpUrls.getBuild().add("page", page + "");
                final String post = MyOkhttp.post(Urls.productList, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The spinner stops before the response is judged, so it ends on every
                        // outcome.
                        swMain.setRefreshing(false);
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                ProductListBean productListBean = new Gson().fromJson(data, ProductListBean.class);
                                // The product and sales counts update from any successful response
                                // that carries productExtInfo, even one with no rows, before the
                                // list check below.
                                if (productListBean != null && productListBean.data != null && productListBean.data.productExtInfo != null) {
                                    tvProductCount.setText(productListBean.data.productExtInfo.productCount + "");
                                    tvSalesCount.setText(productListBean.data.productExtInfo.salesCount + "");
                                }
                                if (productListBean != null && productListBean.data != null
                                        && productListBean.data.list != null && productListBean.data.list.size() > 0) {
                                    hasMore = productListBean.data.hasMoreData;
                                    if (productListAdapter == null) {
                                        // The adapter takes the first page's list; later pages are
                                        // added through getData() in the else branch.
                                        productListAdapter = new ProductListAdapter(ShopManageActivity.this, productListBean.data.list);
                                        rvMain.setAdapter(productListAdapter);
                                        productListAdapter.setOnClickListener(new ProductListAdapter.OnClickListener() {
                                            @Override
                                            public void click(View view) {
                                                // The clicked child carries its row view in its tag.
                                                // The row's adapter position picks the product, and
                                                // the clicked view's own id picks the action.
                                                int position = rvMain.getChildAdapterPosition((View) view.getTag());
                                                // Position -1 means the row is not bound. A null
                                                // adapter covers a click arriving after a refresh
                                                // cleared it.
                                                if (position < 0 || productListAdapter == null) {
                                                    return;
                                                }
                                                onProductClick(view.getId(), position);
                                            }
                                        });
                                    } else {
                                        productListAdapter.getData().addAll(productListBean.data.list);
                                        productListAdapter.notifyDataSetChanged();
                                    }
                                } else {
                                    // An empty first page shows the empty state. An empty later
                                    // page undoes the page++ so scrolling can ask for it again.
                                    if (page == 0) {
                                        rvMain.setAdapter(new EmptyAdapter());
                                    } else {
                                        page--;
                                        ToastUtils.toast("数据加载失败");
                                    }
                                }
                            }

                            @Override
                            public void fail(String reason) {
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                // The page is stepped back only while hasMore is true, meaning the
                                // failed request was a load-more.
                                if (hasMore) {
                                    page--;
                                }
                                ToastUtils.toast(reason);
                            }

                            @Override
                            public void nul() {
                                if (page == 0) {
                                    rvMain.setAdapter(new EmptyAdapter());
                                }
                                // Same handling as fail, with a fixed message.
                                if (hasMore) {
                                    page--;
                                }
                                ToastUtils.toast("获取数据失败");
                            }
                        });
                    }
                });
            }
        });
    }

    private void onProductClick(int id, int position) {
        ProductListBean.DataBean.ListBean listBean = productListAdapter.getData().get(position);
        // A row without productInfo has no product id, so every action on it is skipped.
        if (listBean.productInfo == null) {
            return;
        }
        switch (id) {
            case R.id.tv_watch_product:
                startActivity(new Intent(this, ProductDetailActivity.class).putExtra("productId", listBean.productInfo.productId + ""));
                break;
            case R.id.iv_watch_video:
                // Only a positive videoId opens the video screen; 0 or below is treated as no
                // linked video.
                if (listBean.productInfo.videoId > 0) {
                    startActivity(new Intent(this, VideoDetailActivity.class).putExtra("videoId", listBean.productInfo.videoId + ""));
                }
                break;
            case R.id.ll_up:
                //上架 / 下架
                boolean hasSold = listBean.extInfo != null && listBean.extInfo.hasSold;
                // A product on sale (hasSold true) is sent "0" to take it off; otherwise "1" puts
                // it on. A row with no extInfo counts as not on sale.
                putaway(position, listBean.productInfo.productId, hasSold ? "0" : "1");
                break;
            case R.id.ll_tg:
                //优惠策略
                strategyPosition = position;
                // The row is remembered in strategyPosition before leaving. onActivityResult then
                // acts on result code 106 and reads the "type" and "value" extras.
                startActivityForResult(new Intent(this, SelectStrategyActivity.class), 106);
                // This must follow startActivityForResult so the custom enter and exit animations
                // apply to the strategy screen.
                overridePendingTransition(R.anim.login_in, R.anim.login_out);
                break;
        }
    }

    /**
     * status "1" puts the product on sale, "0" takes it off; the row shows the returned state.
     */
    private void putaway(final int position, final long productId, final String status) {
        progressDialog.setMessage(status.equals("1") ? "上架中..." : "下架中...");
        // The isFinishing check avoids showing the dialog on a window that is going away.
        if (!isFinishing()) progressDialog.show();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("productId", productId + "")
                        .add("status", status);
                final String post = MyOkhttp.post(Urls.putawayProduct, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before checkData, so it closes on every outcome.
                        progressDialog.dismiss();
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                UpDownProductBean upDownProductBean = new Gson().fromJson(data, UpDownProductBean.class);
                                // productListAdapter is checked again because a pull-to-refresh
                                // during the request sets it to null.
                                if (upDownProductBean != null && upDownProductBean.data != null && productListAdapter != null) {
                                    // A new ExtInfoBean built from the response replaces the row's
                                    // extInfo, so the row shows the server's state. The next tap
                                    // on ll_up reads hasSold from this new object.
                                    ProductListBean.DataBean.ListBean.ExtInfoBean extInfo = new ProductListBean.DataBean.ListBean.ExtInfoBean();
                                    extInfo.discountsMsg = upDownProductBean.data.discountsMsg;
                                    extInfo.hasDiscounts = upDownProductBean.data.hasDiscounts;
                                    extInfo.hasSold = upDownProductBean.data.hasSold;
                                    extInfo.originalPrice = upDownProductBean.data.originalPrice;
                                    extInfo.realPrice = upDownProductBean.data.realPrice;
                                    productListAdapter.getData().get(position).extInfo = extInfo;
                                    // Only the changed row is rebound, so the scroll position
                                    // stays put.
                                    productListAdapter.notifyItemChanged(position);
                                }
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void fail(String reason) {
                                ToastUtils.toast(reason);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("操作失败");
                            }
                        });
                    }
                });
            }
        });
    }

    /**
     * Sends the chosen strategy as the same JSON PublishVideoActivity sends with a product:
     * {"strategyType":type,"num":value}.
     */
    private void changeStrategy(final int position, int type, String value) {
        // The product id is read here on the UI thread before the request, so the pool thread
        // never touches the adapter.
        final long productId = productListAdapter.getData().get(position).productInfo.productId;
        final JSONObject strategy = new JSONObject();
        try {
            strategy.put("strategyType", type);
            // value stays a string in "num". org.json drops the key when put is given a null
            // value, so a missing "value" extra leaves num out.
            strategy.put("num", value);
        } catch (JSONException e) {
            // Both names are literals, so put is not expected to throw here; if it does, the
            // request still goes out with whatever was added.
            e.printStackTrace();
        }
        progressDialog.setMessage("修改中...");
        if (!isFinishing()) progressDialog.show();
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder build = HttpUrls.getBuild()
                        .add("productId", productId + "")
                        .add("strategy", strategy.toString());
                final String post = MyOkhttp.post(Urls.StrategyChange, build.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is dismissed before checkData, so it closes on every outcome.
                        progressDialog.dismiss();
                        DataUtils.checkData(post, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String data, String message) {
                                StrategyChangeBean strategyChangeBean = new Gson().fromJson(data, StrategyChangeBean.class);
                                // Both the response's extInfo and the adapter must exist;
                                // otherwise only the toast is shown.
                                if (strategyChangeBean != null && strategyChangeBean.data != null && strategyChangeBean.data.extInfo != null
                                        && productListAdapter != null) {
                                    // Only extInfo from the response is copied into the row, using
                                    // the same five fields that putaway copies.
                                    StrategyChangeBean.DataBean.ExtInfoBean changed = strategyChangeBean.data.extInfo;
                                    ProductListBean.DataBean.ListBean.ExtInfoBean extInfo = new ProductListBean.DataBean.ListBean.ExtInfoBean();
                                    extInfo.discountsMsg = changed.discountsMsg;
                                    extInfo.hasDiscounts = changed.hasDiscounts;
                                    extInfo.hasSold = changed.hasSold;
                                    extInfo.originalPrice = changed.originalPrice;
                                    extInfo.realPrice = changed.realPrice;
                                    productListAdapter.getData().get(position).extInfo = extInfo;
                                    productListAdapter.notifyItemChanged(position);
                                }
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void fail(String reason) {
                                ToastUtils.toast(reason);
                            }

                            @Override
                            public void nul() {
                                ToastUtils.toast("操作失败");
                            }
                        });
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // 选择策略页面返回
        if (resultCode == 106 && data != null && strategyPosition >= 0 && productListAdapter != null) {
            // type falls back to 0 when the extra is missing, and value may be null.
            changeStrategy(strategyPosition, data.getIntExtra("type", 0), data.getStringExtra("value"));
            // Cleared so that a later result cannot apply a strategy to the same row again.
            strategyPosition = -1;
        }
        // super runs after the local handling, so the request is already under way by the time the
        // base class sees the result.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
