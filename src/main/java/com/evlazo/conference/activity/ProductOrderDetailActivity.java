/*
 * Shows one purchased product order, looked up by the order number passed in the starting intent,
 * and lets the user act on it. onCreate binds the views in initView and then calls getData, which
 * posts the order number on a ThreadPoolManager worker, switches back to the UI thread and fills
 * the screen from the Gson-parsed reply. The seller phone, seller id, goods id and each action
 * button's type string are stored as view tags, and onClick and checkData later read them back to
 * decide what to open or send. The reminder, refund and delete requests repeat getData's pattern:
 * show the shared progressDialog, post in the background, handle the reply on the UI thread, then
 * dismiss. A successful refund or delete sets result code 106 for the caller, and a delete also
 * closes the screen.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.ProductOrderDetailBean;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.ImageLoadUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.StatusBarUtil;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.RoundImageView;

import java.util.List;

import okhttp3.FormBody;

/**
 * 描述：商品 订单 《产品》
 */
public class ProductOrderDetailActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Read once in onCreate from the "orderNumber" extra. Every request sends it as the
     * "orderNumber" form field, and the logistics URL appends it. It is null if the intent lacks
     * the extra.
     */
    private String orderNumber;
    private Toolbar tbToolbar;
    private TextView tvStatus;
    private TextView tvAddressName;
    private TextView tvAddressNumber;
    private TextView tvAddress;
    private RoundImageView rivUserHead;
    private TextView tvUserName;
    private RoundImageView rivProductHead;
    private TextView tvProductName;
    private TextView tvProductPrice;
    private TextView tvPayType;
    private TextView tvPrice;
    private TextView tvFreight;
    private TextView tvRealPrice;
    private TextView tvOrderNum;
    private TextView tvOrderTime;
    private TextView tvRemake;
    /**
     * Row holding the action buttons tv01 to tv04. Each button's tag holds the action type string
     * that checkData switches on.
     */
    private LinearLayout llOperation;
    private TextView tv01;
    private TextView tv02;
    private TextView tv03;
    private TextView tv04;
    /**
     * Its tag holds the seller phone from sellerInfo.sellerTel. The tag stays null until a reply
     * with sellerInfo arrives, and onClick checks for that before showing the contact dialog.
     */
    private CardView cvConnect;
    /**
     * The tags of llUser and llProduct hold the seller and goods ids as Strings, which the casts
     * in onClick need. Before data arrives the tags are null, so the next screen gets a null
     * extra.
     */
    private LinearLayout llUser;
    private LinearLayout llProduct;
    /**
     * One dialog is shared by all four requests. It is created in initView, so it is null only
     * before initView runs.
     */
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.product_order_detail_layout);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.orange), 0);
        StatusBarUtil.setDarkMode(this);
        orderNumber = getIntent().getStringExtra("orderNumber");
        // initView must run before getData. getData shows progressDialog, and its reply writes to
        // views that only initView looks up.
        initView();
        getData();
    }

    @Override
    protected void onDestroy()
    {
        // A dialog still showing when its activity is destroyed makes Android log a leaked window,
        // so it is closed first.
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Loads the order detail and fills the screen. The network call runs off the main thread.
     * Parsing and all view updates run on the main thread.
     */
    private void getData()
    {
        // The dialog is not shown when the activity is already closing, because adding a window to
        // a finishing activity can fail.
        if (progressDialog != null && !isFinishing())
        {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // Adds orderNumber to the base form from HttpUrls.getBuild(). The same pattern is
                // used for the delete, refund and reminder requests.
                FormBody.Builder build = HttpUrls.getBuild().add("orderNumber", orderNumber);
                // This is a blocking call, which is why it runs on the worker thread. The raw
                // string is passed as is to DataUtils.checkData, which picks success, fail or nul.
                final String post = MyOkhttp.post(Urls.buyOrderDetail, build.build());
                // Views may only be changed on the main thread, so the reply is handled there.
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener()
                        {
                            @Override
                            public void success(String t, String info)
                            {
                                // Each part of the reply below (orderInfo, addressInfo,
                                // sellerInfo, goodsInfo) is checked for null on its own. A reply
                                // that lacks one part still fills the others, and the views for
                                // the missing part keep their layout text.
                                ProductOrderDetailBean bean = new Gson().fromJson(t, ProductOrderDetailBean.class);
                                if (bean != null && bean.data != null)
                                {
                                    ProductOrderDetailBean.DataBean data = bean.data;
                                    if (data.orderInfo != null)
                                    {
                                        ProductOrderDetailBean.DataBean.OrderInfoBean orderInfo = data.orderInfo;
                                        tvStatus.setText(orderInfo.orderStatusName);
                                        // The amount is joined to the prefix by string
                                        // concatenation, so a payAmount of 25.5 shows as "¥ 25.5".
                                        // This shown total comes from the server and is not
                                        // computed from price and freight.
                                        tvRealPrice.setText("¥ " + orderInfo.payAmount);
                                        tvOrderNum.setText(orderInfo.orderNumber);
                                        tvOrderTime.setText(orderInfo.orderTime);
                                        tvRemake.setText(orderInfo.remark);
                                        // A null or empty list hides the whole operation row.
                                        // Otherwise the row is shown and the switch below fills
                                        // the buttons in list order.
                                        if (orderInfo.orderExtInfo != null && orderInfo.orderExtInfo.size() > 0)
                                        {
                                            llOperation.setVisibility(View.VISIBLE);
                                            List<ProductOrderDetailBean.DataBean.OrderInfoBean.OrderExtInfoBean> orderExtInfo = orderInfo.orderExtInfo;
                                            // Only four slots exist, tv01 to tv04, so a list of
                                            // five or more shows only its first four entries.
                                            // Buttons are only ever made visible here, never
                                            // hidden, so a later reload with fewer entries keeps
                                            // the earlier extra buttons.
                                            switch (orderExtInfo.size())
                                            {
                                                // A button's text is the entry's name and its tag is
                                                // the entry's type. A click later sends that type
                                                // string to checkData.
                                                case 1:
                                                    tv01.setVisibility(View.VISIBLE);
                                                    tv01.setText(orderExtInfo.get(0).name);
                                                    tv01.setTag(orderExtInfo.get(0).type);
                                                    break;

                                                case 2:
                                                    tv01.setVisibility(View.VISIBLE);
                                                    tv01.setText(orderExtInfo.get(0).name);
                                                    tv01.setTag(orderExtInfo.get(0).type);
                                                    tv02.setVisibility(View.VISIBLE);
                                                    tv02.setText(orderExtInfo.get(1).name);
                                                    tv02.setTag(orderExtInfo.get(1).type);
                                                    break;
                                                case 3:
                                                    tv01.setVisibility(View.VISIBLE);
                                                    tv01.setText(orderExtInfo.get(0).name);
                                                    tv01.setTag(orderExtInfo.get(0).type);
                                                    tv02.setVisibility(View.VISIBLE);
                                                    tv02.setText(orderExtInfo.get(1).name);
                                                    tv02.setTag(orderExtInfo.get(1).type);
                                                    tv03.setVisibility(View.VISIBLE);
                                                    tv03.setText(orderExtInfo.get(2).name);
                                                    tv03.setTag(orderExtInfo.get(2).type);
                                                    break;
                                                case 4:
                                                // Four entries and any larger count share this
                                                // branch. Since the switch is on the list size, only
                                                // the first four entries are read.
                                                default:
                                                    tv01.setVisibility(View.VISIBLE);
                                                    tv01.setText(orderExtInfo.get(0).name);
                                                    tv01.setTag(orderExtInfo.get(0).type);
                                                    tv02.setVisibility(View.VISIBLE);
                                                    tv02.setText(orderExtInfo.get(1).name);
                                                    tv02.setTag(orderExtInfo.get(1).type);
                                                    tv03.setVisibility(View.VISIBLE);
                                                    tv03.setText(orderExtInfo.get(2).name);
                                                    tv03.setTag(orderExtInfo.get(2).type);
                                                    tv04.setVisibility(View.VISIBLE);
                                                    tv04.setText(orderExtInfo.get(3).name);
                                                    tv04.setTag(orderExtInfo.get(3).type);
                                                    break;
                                            }
                                        }
                                        else
                                        {
                                            llOperation.setVisibility(View.GONE);
                                        }
                                    }
                                    if (data.addressInfo != null)
                                    {
                                        ProductOrderDetailBean.DataBean.AddressInfoBean addressInfo = data.addressInfo;
                                        tvAddressName.setText(addressInfo.consigneeName);
                                        // Only the name, number and full address are shown. Any
                                        // other address fields in the bean are not displayed.
                                        tvAddressNumber.setText(addressInfo.consignee_number);
                                        tvAddress.setText(addressInfo.fullAddress);
                                    }
                                    if (data.sellerInfo != null)
                                    {
                                        ProductOrderDetailBean.DataBean.SellerInfoBean sellerInfo = data.sellerInfo;
                                        tvUserName.setText(sellerInfo.sellerName);
                                        // The phone is kept as a tag, not shown on screen.
                                        // showDialog reads it back for the message and the dial
                                        // intent.
                                        cvConnect.setTag(sellerInfo.sellerTel);
                                        // Appending "" turns the id into a String, so a sellerId
                                        // of 12 becomes "12". This matches the (String) cast in
                                        // onClick.
                                        llUser.setTag(sellerInfo.sellerId + "");
                                        ImageLoadUtils.loadImage(ProductOrderDetailActivity.this, sellerInfo
                                                .sellerLogo, rivUserHead);
                                    }
                                    if (data.goodsInfo != null)
                                    {
                                        ProductOrderDetailBean.DataBean.GoodsInfoBean goodsInfo = data.goodsInfo;
                                        // ImageLoadUtils loads the cover into the round view with
                                        // this activity as the context.
                                        ImageLoadUtils.loadImage(ProductOrderDetailActivity.this, goodsInfo
                                                .coverImageUrl, rivProductHead);
                                        tvProductName.setText(goodsInfo.title);
                                        // The same goods price fills both the product line and the
                                        // price summary. With a price of 30 and a deliveryMoney of
                                        // 5, the screen shows "¥ 30", "¥ 30" and "+ ¥ 5".
                                        tvProductPrice.setText("¥ " + goodsInfo.price);
                                        // The goods id is stored as a String tag for the same
                                        // reason as the seller id above. onClick passes it as the
                                        // "goodsId" extra.
                                        llProduct.setTag(goodsInfo.goodsId + "");
                                        tvPrice.setText("¥ " + goodsInfo.price);
                                        tvFreight.setText("+ ¥ " + goodsInfo.deliveryMoney);
                                    }
                                }
                            }

                            @Override
                            public void fail(String content)
                            {
                                // The message text passed in by DataUtils is shown as a toast. The
                                // views keep whatever they showed before.
                                ToastUtils.toast(content);
                            }

                            // When the reply yields nothing, nothing is shown, and only the dialog
                            // dismissal below runs.
                            @Override
                            public void nul()
                            {

                            }
                        });
                        // This runs after checkData, whichever callback fired, so the dialog
                        // closes on success, on failure and on an empty reply.
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    private void initView()
    {
        // The dialog is created first so that getData can show it. Touching outside does not close
        // it, but the back key still can.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("加载中...");
        progressDialog.setCanceledOnTouchOutside(false);
        tbToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        setSupportActionBar(tbToolbar);
        // setSupportActionBar just above is what makes this action bar available to read.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        // The toolbar's back arrow acts like the system back key.
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        tvStatus = (TextView) findViewById(R.id.tv_status);
        tvAddressName = (TextView) findViewById(R.id.tv_address_name);
        tvAddressNumber = (TextView) findViewById(R.id.tv_address_number);
        tvAddress = (TextView) findViewById(R.id.tv_address);
        rivUserHead = (RoundImageView) findViewById(R.id.riv_user_head);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        rivProductHead = (RoundImageView) findViewById(R.id.riv_product_head);
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvProductPrice = (TextView) findViewById(R.id.tv_product_price);
        tvPayType = (TextView) findViewById(R.id.tv_pay_type);
        tvPrice = (TextView) findViewById(R.id.tv_price);
        tvFreight = (TextView) findViewById(R.id.tv_freight);
        tvRealPrice = (TextView) findViewById(R.id.tv_real_price);
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvOrderTime = (TextView) findViewById(R.id.tv_order_time);
        tvRemake = (TextView) findViewById(R.id.tv_remake);
        llOperation = (LinearLayout) findViewById(R.id.ll_operation);
        tv01 = (TextView) findViewById(R.id.tv_01);
        tv02 = (TextView) findViewById(R.id.tv_02);
        tv03 = (TextView) findViewById(R.id.tv_03);
        tv04 = (TextView) findViewById(R.id.tv_04);
        cvConnect = (CardView) findViewById(R.id.cv_connect);
        llUser = (LinearLayout) findViewById(R.id.ll_user);
        llProduct = (LinearLayout) findViewById(R.id.ll_product);
        // Every clickable view here sends its clicks to this activity's onClick, which tells them
        // apart by view id.
        cvConnect.setOnClickListener(this);
        tv01.setOnClickListener(this);
        tv02.setOnClickListener(this);
        tv03.setOnClickListener(this);
        tv04.setOnClickListener(this);
        llUser.setOnClickListener(this);
        llProduct.setOnClickListener(this);
    }

    /**
     * 弹出 联系商家 弹窗
     */
    private void showDialog()
    {
        // Asks the user to confirm before calling the seller. The message shows the phone number
        // stored in cvConnect's tag.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("联系商家");
        builder.setMessage("商家电话 " + cvConnect.getTag());
        builder.setPositiveButton("拨打", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The tag is read again at click time, so the number dialed is whatever getData
                // last stored.
                call((String) cvConnect.getTag());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        builder.show();
    }

    /**
     * 打开拨号界面
     *
     * @param phone 电话号码
     */
    private void call(String phone)
    {
        // ACTION_DIAL opens the dialer with the number filled in but does not start the call, so
        // the user still confirms. It also needs no call permission.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phone);
        intent.setData(data);
        startActivity(intent);
    }

    @Override
    public void onClick(View v)
    {
        // Clicks are told apart by view id. Each action button passes its stored type string on to
        // checkData.
        switch (v.getId())
        {
            case R.id.cv_connect:
                //联系商家
                if (cvConnect.getTag() != null)
                {
                    // The dialog opens only once a seller phone has been stored. Before that, a
                    // tap on the contact card does nothing.
                    showDialog();
                }
                break;
            case R.id.tv_01:
                // The tag is the type string set by getData from the matching orderExtInfo entry.
                checkData((String) tv01.getTag());
                break;
            case R.id.tv_02:
                checkData((String) tv02.getTag());
                break;
            case R.id.tv_03:
                checkData((String) tv03.getTag());
                break;
            case R.id.tv_04:
                checkData((String) tv04.getTag());
                break;
            case R.id.ll_user:
                //进入商家
                startActivity(new Intent(this, MerchantDetailActivity.class).putExtra("sellerId", (String) llUser
                        .getTag()));
                break;
            case R.id.ll_product:
                //进入商品
                startActivity(new Intent(this, MainProductDetailActivity.class).putExtra("goodsId", (String)
                        llProduct.getTag()));
                break;
        }
    }

    /**
     * Maps an action type string from the server to what happens on screen. Type strings that
     * match no case pass through the switch and do nothing.
     */
    private void checkData(String type)
    {
        switch (type)
        {
            case "expressInfo":
                //物流信息
                startActivity(new Intent(ProductOrderDetailActivity.this, WebLoadActivity.class)
                        .putExtra("title", "物流信息")
                        .putExtra("url", Urls.getLogisticsInfo + "?orderNumber=" + orderNumber));
                break;
            case "reminder":
                //催单操作
                reminder();
                break;
            case "refund":
                //申请退款
                refund();
                break;
            case "delete":
                //删除订单
                showCommitDialog();
                break;
            case "verify":
                break;
            case "cancel":
                //取消订单
                break;
        }
    }

    private void getLogisticsInfo()
    {
    }

    /**
     * Confirms before deleting the order. Only the positive button leads to deleteOrder, and the
     * cancel button just closes the dialog.
     */
    private void showCommitDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("确认删除此订单？");
        builder.setPositiveButton("删除", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                deleteOrder();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {

            }
        });
        builder.show();
    }

    /**
     * Sends the delete request for this order number, with the same worker-to-UI pattern as
     * getData.
     */
    private void deleteOrder()
    {
        if (progressDialog != null && !isFinishing())
        {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                FormBody.Builder build = HttpUrls.getBuild().add("orderNumber", orderNumber);
                final String post = MyOkhttp.post(Urls.deleteOrder, build.build());
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener()
                        {
                            @Override
                            public void success(String t, String info)
                            {
                                // On success the caller gets result code 106 before the activity
                                // closes. This lets a list screen that started this one refresh.
                                ToastUtils.toast("订单已经删除");
                                //通知刷新
                                setResult(106);
                                // finish() is called after setResult so the code reaches the
                                // caller. finish returns before the activity is destroyed, so the
                                // dismissal below still runs.
                                finish();
                            }

                            @Override
                            public void fail(String content)
                            {
                                // On failure the server's message is shown and the activity stays
                                // open.
                                ToastUtils.toast(content);
                            }

                            @Override
                            public void nul()
                            {

                            }
                        });
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 申请退款
     */
    private void refund()
    {
        if (progressDialog != null && !isFinishing())
        {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                FormBody.Builder build = HttpUrls.getBuild().add("orderNumber", orderNumber);
                final String post = MyOkhttp.post(Urls.refundOrder, build.build());
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener()
                        {
                            @Override
                            public void success(String t, String info)
                            {
                                // On success a toast is shown and result code 106 is set, but the
                                // activity stays open. The status and buttons on screen are not
                                // reloaded, so they still show the state from before the refund.
                                ToastUtils.toast("退款申请已发出，请耐心等待审核");
                                //通知刷新
                                setResult(106);
                            }

                            @Override
                            public void fail(String content)
                            {
                                // On failure the server's message is shown and no result code is
                                // set.
                                ToastUtils.toast(content);
                            }

                            @Override
                            public void nul()
                            {

                            }
                        });
                        if (progressDialog != null)
                        {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * 催单
     */
    private void reminder()
    {
        if (progressDialog != null && !isFinishing())
        {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                FormBody.Builder build = HttpUrls.getBuild().add("orderNumber", orderNumber);
                final String post = MyOkhttp.post(Urls.reminderOrder, build.build());
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        DataUtils.checkData(post, new DataUtils.CheckDataListener()
                        {
                            @Override
                            public void success(String t, String info)
                            {
                                ToastUtils.toast("已催单");
                            }

                            @Override
                            public void fail(String content)
                            {
                                ToastUtils.toast(content);
                            }

                            @Override
                            public void nul()
                            {

                            }
                        });
                        if (progressDialog != null)
                        {
                            // As in the other requests, the dialog is closed after checkData
                            // whichever callback ran.
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        });
    }

}
