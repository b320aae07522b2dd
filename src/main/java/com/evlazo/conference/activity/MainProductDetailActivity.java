/*
 * Shows one product's details, fetched by the goodsId passed in the launching Intent, and routes
 * the page's buttons to related screens. onCreate reads the id, builds the views and dialog in
 * initView, then getData posts the request on a pool thread and fills the views back on the UI
 * thread. getData stores the values that later clicks need as view tags (image URL, delivery type,
 * phone, seller id, location, video id), so onClick, toShare and showDialog read that shared
 * state. Until the response arrives, those tags are null.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.stx.xhb.xbanner.XBanner;
import com.stx.xhb.xbanner.transformers.Transformer;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.GoodDetailBean;
import com.evlazo.conference.bean.VideoDetailBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.ImageLoadUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMMin;

import okhttp3.FormBody;

public class MainProductDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Taken from the "goodsId" Intent extra. It is sent as the request form field, passed to both
     * order screens and embedded in the share path.
     */
    private String goodsId;
    private TextView tvVideoPreview;
    private LinearLayout llAward;
    private LinearLayout llUser;
    private LinearLayout llAddress;
    private ImageView ivHead;
    private TextView  tvUserName;
    private TextView  tvAddress;
    private TextView  tvProductDetail;
    private XBanner   banner;
    private TextView  tvProductName;
    private TextView  tvRealPrice;
    private TextView  tvOriginPrice;

    private TextView      tvOriginPriceShadow;
    private TextView      tvSales;
    private TextView      tvDelivery;
    private LinearLayout llStore;
    private LinearLayout  llService;
    private LinearLayout  llTuiguang;
    private TextView      tvAward;
    private TextView      tvGain;
    private TextView      tvZg;
    private LinearLayout  llBuy;

    /**
     * Created in initView, shown by getData, and dismissed either after the response is handled or
     * in finish.
     */
    private ProgressDialog progressDialog;



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main_product_detail_layout);
        // The id must be read before getData, and initView must run before getData, because
        // getData shows progressDialog and writes into the views found there.
        goodsId = getIntent().getStringExtra("goodsId");
        initView();
        getData();

    }

    private Toolbar tbToolbar;

    private void getData() {
        // Skips showing the dialog when the activity is already finishing, since a dialog cannot
        // attach to a window that is going away.
        if(progressDialog != null && !isFinishing()) {
            progressDialog.show();
        }

        // MyOkhttp.post blocks, so it runs on a pool thread. The reply is handed back through
        // runOnUiThread because views may only be touched on the main thread.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder builder = HttpUrls.getBuild();
                builder.add("goodsId", goodsId);
                String json = MyOkhttp.post(Urls.goodDetail, builder.build());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // checkData routes the raw json to success, fail or nul. Success receives
                        // the text that is parsed as a whole GoodDetailBean.
                        DataUtils.checkData(json, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String message, String code) {
                                Gson gson = new Gson();
                                GoodDetailBean bean = gson.fromJson(message, GoodDetailBean.class);
                                // These early returns leave every view at its layout default and
                                // every tag null. The click handlers must cope with that state.
                                if (bean == null) {
                                    return;
                                }
                                GoodDetailBean.DataBean data = bean.data;
                                if (data == null) {
                                    return;
                                }
                                if (data.goodsInfo != null) {
                                    GoodDetailBean.DataBean.GoodsInfoBean goodsInfo = data.goodsInfo;
                                    // The banner is set only when there is at least one sub image,
                                    // so an empty or missing list leaves it untouched. Each model
                                    // handed to loadBanner is one list element, cast to a String
                                    // URL.
                                    if(goodsInfo.subImages != null && goodsInfo.subImages.size() > 0) {
                                        banner.setData(goodsInfo.subImages, null);
                                        banner.loadImage(new XBanner.XBannerAdapter() {
                                            @Override
                                            public void loadBanner(XBanner banner, Object model, View view, int position) {
                                                ImageLoadUtils.loadImage(MainProductDetailActivity.this, (String) model, view);
                                            }
                                        });
                                    }
                                    // Keeps the main image URL on the title view so toShare can
                                    // use it as the card thumbnail.
                                    tvProductName.setTag(goodsInfo.mainImage);
                                    tvProductName.setText(goodsInfo.title);
                                    // The empty-string prefix turns the price into a String, so
                                    // the CharSequence overload of setText is used whatever
                                    // numeric type price has.
                                    tvRealPrice.setText("" + goodsInfo.price);
                                    tvOriginPrice.setText("市场价：" + goodsInfo.marketPrice);
                                    // 画线
                                    tvOriginPrice.measure(0, 0);
                                    tvOriginPriceShadow.setWidth(tvOriginPrice.getMeasuredWidth());

                                    // 配送Tag
                                    tvDelivery.setText(goodsInfo.deliveryTag);
                                    // Stored as a String so onClick can compare it with "1" to
                                    // choose the order screen.
                                    tvDelivery.setTag(goodsInfo.deliveryType + "");
                                    // 商品描述
                                    tvProductDetail.setText(goodsInfo.goodsDesc);

                                    // When goodsRule is null, the award, gain and cashback views
                                    // keep their layout text, and llAward gets no tag.
                                    if(goodsInfo.goodsRule != null) {
                                        GoodDetailBean.DataBean.GoodsInfoBean.GoodsRuleBean goodsRule = goodsInfo.goodsRule;
                                        tvAward.setText(goodsRule.taskDesc);
                                        llAward.setTag(goodsRule.guideUrl);
                                        tvGain.setText(goodsRule.shareEranMoney);
                                        tvZg.setText(goodsRule.cashBackMoney);
                                    }
                                }

                                if(data.sellerInfo != null) {
                                    GoodDetailBean.DataBean.SellerInfoBean sellerInfo = data.sellerInfo;
                                    ImageLoadUtils.loadImage(MainProductDetailActivity.this, sellerInfo.sellerLogo, ivHead);
                                    tvUserName.setText(sellerInfo.sellerName);
                                    tvAddress.setText(sellerInfo.address);
                                    // 电话号码
                                    llService.setTag(sellerInfo.sellerTel);
                                    // Converted to String because onClick casts the llStore tag to
                                    // String for the "sellerId" extra.
                                    llStore.setTag(sellerInfo.sellerId + "");
                                }

                                if(data.locationInfo != null) {
                                    // The whole LocationInfoBean is kept. onClick copies its
                                    // fields out when the address row is tapped.
                                    llAddress.setTag(data.locationInfo);
                                }

                                if(data.videoInfo != null) {
                                    // With hasVideo true, the preview link shows and carries the
                                    // videoId. With false it becomes INVISIBLE, which keeps its
                                    // layout space. A null videoInfo leaves the layout's own
                                    // visibility.
                                    if(data.videoInfo.hasVideo) {
                                        tvVideoPreview.setVisibility(View.VISIBLE);
                                        tvVideoPreview.setTag(data.videoInfo.videoId);
                                    } else {
                                        tvVideoPreview.setVisibility(View.INVISIBLE);
                                    }
                                }

                            }

                            @Override
                            public void fail(String message) {
                                ToastUtils.toast(message);
                            }

                            @Override
                            public void nul() {

                            }
                        });

                        // Runs right after the json is handed to checkData, so the dialog is
                        // dismissed on every path, including the early returns inside success.
                        if(progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });

    }


    private void initView() {
        // Created first so getData can show it. It cannot be dismissed by touching outside.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);

        tbToolbar = findViewById(R.id.tb_toolbar);

        tvVideoPreview = findViewById(R.id.tv_video_preview);
        tvAward = findViewById(R.id.tv_award);
        tvGain = findViewById(R.id.tv_gain);
        tvZg = findViewById(R.id.tv_zg);

        banner = findViewById(R.id.banner);
        tvProductName = findViewById(R.id.tv_product_name);
        tvRealPrice = findViewById(R.id.tv_real_price);
        tvOriginPrice = findViewById(R.id.tv_origin_price);
        tvOriginPriceShadow = findViewById(R.id.tv_origin_price_shadow);
        tvSales = findViewById(R.id.tv_sales);
        tvDelivery = findViewById(R.id.tv_delivery);

        llAward = findViewById(R.id.ll_award);
        ivHead = findViewById(R.id.iv_head);
        tvUserName = findViewById(R.id.tv_user_name);
        tvAddress = findViewById(R.id.tv_address);
        tvProductDetail = findViewById(R.id.tv_product_detail);

        llStore = findViewById(R.id.ll_store);
        llService = findViewById(R.id.ll_service);
        llTuiguang = findViewById(R.id.ll_tuiguang);
        llBuy = findViewById(R.id.ll_buy);
        llUser = findViewById(R.id.ll_user);
        llAddress = findViewById(R.id.ll_address);

        // Makes the toolbar the action bar with an up arrow. Tapping that arrow behaves like the
        // back key.
        setSupportActionBar(tbToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Every clickable row and the video link share the single onClick switch, which branches
        // on the view id.
        llAward.setOnClickListener(this);
        llUser.setOnClickListener(this);
        llAddress.setOnClickListener(this);
        llStore.setOnClickListener(this);
        llTuiguang.setOnClickListener(this);
        llService.setOnClickListener(this);
        llBuy.setOnClickListener(this);
        tvVideoPreview.setOnClickListener(this);


        // The banner loops on manual swipes and auto-plays every 5000 ms, with a 1000 ms
        // page-change animation.
        banner.setAutoPlayAble(false);
        banner.setHandLoop(true);
        banner.setAutoPlayAble(true);
        banner.setAutoPalyTime(5000);  //自动播放间隔
        banner.setPageTransformer(Transformer.Default);  //切换效果
        banner.setPageChangeDuration(1000); //切换动画时间
    }


    @Override
    public void onClick(View v) {
        // Each case reads data that getData left in view tags. Before the response arrives those
        // tags are null.
        switch (v.getId()) {
            case R.id.tv_video_preview:
                if(tvVideoPreview.getTag() != null) {
                    // The video tag is turned into a String for the "videoId" extra.
                    startActivity(new Intent(this, VideoDetailActivity.class).putExtra("videoId", tvVideoPreview.getTag() + ""));
                }
                break;
            case R.id.ll_award:
                // Opens the web page at Urls.baseIpUrl plus "/common/fqa" under a fixed title.
                startActivity(new Intent(this, WebLoadActivity.class).putExtra("title", "商品推广").putExtra("url", Urls.baseIpUrl + "/common/fqa"));
                break;
            case R.id.ll_address:
                // The tag is null if the response carried no locationInfo or has not arrived, and
                // then nothing opens.
                GoodDetailBean.DataBean.LocationInfoBean tag = (GoodDetailBean.DataBean.LocationInfoBean) llAddress.getTag();
                if (tag == null) {
                    break;
                }
                // The four fields are copied into the VideoDetailBean LocationBean type, which is
                // what this screen sends as the "location" extra.
                VideoDetailBean.DataBean.LocationBean location = new VideoDetailBean.DataBean.LocationBean();
                location.address = tag.address;
                location.name = tag.name;
                location.lat = tag.lat;
                location.lng = tag.lng;
                startActivity(new Intent(this, AddressDetailActivity.class).putExtra("location", location));
                break;
            case R.id.ll_store:
            // The store and user rows both open the merchant page with the seller id from
            // llStore's tag. Before the data loads, that extra is null.
            case R.id.ll_user:
                startActivity(new Intent(this, MerchantDetailActivity.class).putExtra("sellerId", (String)llStore.getTag()));
                break;
            case R.id.ll_tuiguang:
                // 转发
                if (tvProductName.getTag() == null) {
                    break;
                }
                toShare();
                break;
            case R.id.ll_service:
                // 联系商家
                if (llService.getTag() == null) {
                    break;
                }
                showDialog();
                break;
            case R.id.ll_buy:
                // If deliveryType was 1, the tag is "1" and CommitOrderDdActivity opens. Any other
                // value, such as 2, opens CommitOrderActivity. Both receive goodsId.
                if (tvDelivery.getTag() == null) {
                    break;
                }
                if(((String)tvDelivery.getTag()).equals("1")) {
                    startActivity(new Intent(this, CommitOrderDdActivity.class).putExtra("goodsId", goodsId));
                } else {
                    startActivity(new Intent(this, CommitOrderActivity.class).putExtra("goodsId", goodsId));
                }
                break;
        }
    }

    /**
     * Builds a WeChat mini-program card from what is on screen. The title and description come
     * from the text views, so they reflect whatever getData loaded.
     */
    private void toShare() {
        UMMin umMin = new UMMin("https://www.shop.example"); //兼容低版本的网页链接
        Config.setMiniTest();
        // 封面图片
        umMin.setThumb(new UMImage(this, ((String)tvProductName.getTag())));
        // 标题
        umMin.setTitle(tvProductName.getText().toString());
        // 产品描述
        umMin.setDescription(tvProductDetail.getText().toString());
        //小程序页面路径
        umMin.setPath("pages/product/detail?id=" + goodsId + "&uid=" + ShareUtils.getUserId());
        // 原始id
        umMin.setUserName("YOUR_MINI_PROGRAM_ID");


        // Shares the card to WeChat and reports the outcome to shareListener.
        new ShareAction(this)
                .withMedia(umMin)
                .setPlatform(SHARE_MEDIA.WEIXIN)//传入平台
                .setCallback(shareListener)//回调监听器
                .share();
    }

    /**
     * All four callbacks are empty, so the user gets no feedback after sharing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {

        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    private void showDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("联系商家");
        // Shows the phone number that getData stored on llService.
        builder.setMessage("商家电话 " + llService.getTag());
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Passes that same tag to call.
                call((String) llService.getTag());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // No action is taken here; the dialog closes on any button press.
                return;
            }
        });
        builder.show();
    }


    private void call(String phone) {
        // ACTION_DIAL only opens the dialer with the number filled in. The user must press call,
        // so no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }


    @Override
    public void finish() {
        // Dismissed here so the dialog is not left attached if the activity closes while the
        // request is still pending.
        if(progressDialog != null) {
            progressDialog.dismiss();
        }
        super.finish();
    }
}
