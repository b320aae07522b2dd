/*
 * Builds a settings screen whose rows either open other screens or act in place, and shows the
 * member id and the current cache size. initView must run first: it fills every view field and
 * registers this activity as the one click listener, so onClick picks its action from the tapped
 * view's id. Clearing the cache acts in place. Logging out wipes the stored preferences except the
 * registration id, then finishes with result code 107 so the screen that opened this one can
 * react.
 */
package com.evlazo.conference.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlazo.conference.R;
import com.evlazo.conference.utils.CacheUtils;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;

public class SetActivity extends BaseActivity implements View.OnClickListener
{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.set_layout);
        setTitle("设置");
        initView();
    }

    /**
     * View references are assigned once in initView and stay null before it runs, so onClick
     * depends on onCreate having called initView.
     */
    private TextView tvNumber;
    private LinearLayout llHdgl;
    private LinearLayout llSjfw;
    private LinearLayout llYwyfw;
    private LinearLayout llFbh;
    private LinearLayout llMyQrcode;
    private LinearLayout llZhgl;
    private LinearLayout llRzxx;
    private LinearLayout llWdqb;
    private LinearLayout llWddd;
    private LinearLayout llClearCache;
    private LinearLayout llBlock;
    private TextView tvCache;
    private LinearLayout llAbout;
    private LinearLayout llPor;
    private LinearLayout llPrivate;
    private LinearLayout llHelp;
    private TextView tvExit;

    /**
     * Created in initView and kept on screen against outside touches.
     */
    private ProgressDialog progressDialog;

    /**
     * Looks up each row by id, then registers this activity as the click listener, so a tap only
     * does something if its id is registered here and also has a case in onClick.
     */
    private void initView()
    {
        progressDialog = new ProgressDialog(this);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("加载中...");
        tvNumber = findViewById(R.id.tv_number);
        llHdgl = findViewById(R.id.ll_hdgl);
        llSjfw = findViewById(R.id.ll_sjfw);
        llYwyfw = findViewById(R.id.ll_ywyfw);
        llFbh = findViewById(R.id.ll_fbh);
        llMyQrcode = findViewById(R.id.ll_my_qrcode);
        llZhgl = findViewById(R.id.ll_zhgl);
        llRzxx = findViewById(R.id.ll_rzxx);
        llWdqb = findViewById(R.id.ll_wdqb);
        llWddd = findViewById(R.id.ll_wddd);
        llClearCache = findViewById(R.id.ll_clear_cache);
        llBlock = findViewById(R.id.ll_block);
        tvCache = findViewById(R.id.tv_cache);
        llAbout = findViewById(R.id.ll_about);
        llPor = findViewById(R.id.ll_por);
        llPrivate = findViewById(R.id.ll_private);
        llHelp = findViewById(R.id.ll_help);
        tvExit = findViewById(R.id.tv_exit);


        // Rows registered here all funnel into onClick; a newly added row needs both a
        // registration and a matching case, or its taps are silently ignored.
        llMyQrcode.setOnClickListener(this);
        llZhgl.setOnClickListener(this);
        llSjfw.setOnClickListener(this);
        llYwyfw.setOnClickListener(this);
        llRzxx.setOnClickListener(this);
        llWdqb.setOnClickListener(this);
        llWddd.setOnClickListener(this);
        llClearCache.setOnClickListener(this);
        llHdgl.setOnClickListener(this);
        llAbout.setOnClickListener(this);
        llHelp.setOnClickListener(this);
        tvExit.setOnClickListener(this);
        llBlock.setOnClickListener(this);
        llPor.setOnClickListener(this);
        llPrivate.setOnClickListener(this);

        // The member id comes from the values ShareUtils keeps, so after a logout clears them this
        // text reflects whatever ShareUtils then returns.
        tvNumber.setText(ShareUtils.getMemberId());

        // getTotalCacheSize can throw a checked Exception; on failure the stack trace is printed
        // and the label keeps its layout text.
        try
        {
            tvCache.setText(CacheUtils.getTotalCacheSize(this));
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v)
    {
        // Most cases only start another activity; an id with no case falls through and nothing
        // happens.
        switch (v.getId())
        {
            case R.id.ll_my_qrcode:
                startActivity(new Intent(this, MyQrCodeActivity.class));
                break;
            case R.id.ll_sjfw:
                startActivity(new Intent(this, StoreServiceListActivity.class));
                break;
            case R.id.ll_ywyfw:
                startActivity(new Intent(this, SalesmanActivity.class));
                break;
            case R.id.ll_zhgl:
                startActivity(new Intent(this, AccountManagerActivity.class));
                break;
            case R.id.ll_rzxx:
                startActivity(new Intent(this, AuthInfoActivity.class));
                break;
            case R.id.ll_wdqb:
                startActivity(new Intent(this, NewMyWalletActivity.class));
                break;
            case R.id.ll_wddd:
                startActivity(new Intent(this, MyOrderActivity.class));
                break;
            case R.id.ll_clear_cache:
                // After clearing, the label is set to a fixed zero value instead of measuring the
                // cache again.
                CacheUtils.clearAllCache(this);
                ToastUtils.toast("缓存已经清除");
                tvCache.setText("0.0KB");


                break;
            case R.id.ll_hdgl:
                startActivity(new Intent(this, ActivityManagerActivity.class));
                break;
            case R.id.ll_about://关于我们
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.ll_help://帮助与反馈
                startActivity(new Intent(this, FeedActivity.class));
                break;
            case R.id.tv_exit:
            {
                //清除本地的登录信息
                String regId = ShareUtils.getRegId();
                // The registration id is read before the editor clears every stored entry, then
                // written back, so it survives logout while all other login data is removed.
                ShareUtils.getEditor().clear().apply();
                ShareUtils.setRegId(regId);
                // Result code 107 is what the calling screen sees when it started this one for a
                // result; it is set before finish so it is delivered.
                setResult(107);
                finish();
                break;
            }
            case R.id.ll_block://黑名单
                startActivity(new Intent(this, BlackListActivity.class));
                break;
            case R.id.ll_por://用户协议
                // The agreement and privacy rows share one web screen and differ only in the url
                // and title extras passed to it.
                startActivity(new Intent(this, WebLoadActivity.class)
                        .putExtra("url", Urls.userPor)
                        .putExtra("title", "用户协议")
                );
                break;
            case R.id.ll_private://隐私声明
                startActivity(new Intent(this, WebLoadActivity.class)
                        .putExtra("url", Urls.privateStatement)
                        .putExtra("title", "隐私声明")
                );
                break;
        }
    }

    /**
     * 获取用户协议或隐私声明
     */
    private void getPor(boolean t)
    {
        if (null != progressDialog && !isFinishing())
        {
            progressDialog.show();
        }
        ThreadPoolManager.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                String post = MyOkhttp.post(t ? Urls.userPor : Urls.privateStatement);
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (null != progressDialog)
                        {
                            progressDialog.dismiss();
                        }

                        DataUtils.checkData(post, new DataUtils.CheckDataListener()
                        {
                            @Override
                            public void success(String json, String s)
                            {

                            }

                            @Override
                            public void fail(String msg)
                            {

                            }

                            @Override
                            public void nul()
                            {

                            }
                        });

                    }
                });

            }
        });

    }
}
