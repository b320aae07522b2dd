/*
 * Shows a web page inside the app. onCreate reads a title and a url from the starting Intent, puts
 * the title in the toolbar and hands the url to a WebView. initView wires up the toolbar, then
 * installs the settings, the chrome client and the view client before the single loadUrl call. The
 * progress bar is driven by both clients: the view client shows and hides it for each page, and
 * the chrome client fills in the percentage. Back presses, from the toolbar arrow or the device
 * key, walk the WebView history first and leave the screen only when no earlier page is left.
 */
package com.evlazo.conference.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evlazo.conference.R;

public class WebLoadActivity extends BaseActivity {

    ProgressBar pbMain;
    private String url;
    private WebView wbMain;
    private Toolbar tbToolbar;
    private TextView tvTitle;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_load_layout);
        // Both extras are read without checks, and the title is set only after initView, because
        // tvTitle is looked up there.
        String title = getIntent().getStringExtra("title");
        url = getIntent().getStringExtra("url");
        initView();
        tvTitle.setText(title);
    }

    private void initView() {
        tbToolbar = (Toolbar) findViewById(R.id.tb_toolbar);
        pbMain = (ProgressBar) findViewById(R.id.pb_main);
        wbMain = (WebView) findViewById(R.id.wb_main);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        // setSupportActionBar has just been given tbToolbar, so getSupportActionBar returns it.
        // The up arrow it shows is handled by the navigation listener below, which routes to
        // onBackPressed.
        setSupportActionBar(tbToolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        tbToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Settings and both clients are installed before loadUrl, so the very first request
        // already follows them.
        initWebSettings();
        initWebChromeClient();
        initWebViewClient();
        wbMain.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the WebView has no earlier entry. For example, after
        // following two links inside the page, the first two presses step back through those pages
        // and the third closes the screen.
        if (wbMain.canGoBack()) {
            wbMain.goBack();// 返回前一个页面
        } else {
            super.onBackPressed();
        }

    }

    private void initWebChromeClient() {
        wbMain.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }

            //设置网页加载的进度条
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The WebView reports progress from 0 to 100 and it is copied straight into the
                // bar, so the bar's maximum has to stay at 100 for a finished page to fill it.
                pbMain.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

        });
    }

    private void initWebViewClient() {
        wbMain.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // 证书无效时不继续加载
                sslErrorHandler.cancel();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // This runs on every page start, including links followed inside the page, and
                // onPageFinished hides the bar again.
                pbMain.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                pbMain.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError error) {
                super.onReceivedError(webView, webResourceRequest, error);
            }

            @TargetApi(23)
            @Override
            public void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
                super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
            }

        });
        /**
         * 下载时交给系统打开该链接
         */
        wbMain.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The WebView does not save the file itself. The download URL is passed to
                // whatever app handles ACTION_VIEW for it.
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });
    }

    private void initWebSettings() {
        WebSettings setting = wbMain.getSettings();
        wbMain.requestFocusFromTouch();
        setting.setJavaScriptEnabled(true);//支持js
        setting.setPluginState(WebSettings.PluginState.ON);
        // With a wide viewport and overview mode on, a page laid out for a wider viewport starts
        // zoomed out to the screen width, while zooming itself and its buttons stay off.
        setting.setUseWideViewPort(true); // 支持屏幕缩放
        setting.setLoadWithOverviewMode(true); // 缩放至屏幕大小
        setting.setSupportZoom(false);   //是否支持缩放
        setting.setDisplayZoomControls(false); //是否显示缩放按钮
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);//适应内容大小
        setting.supportMultipleWindows();
        setting.setDomStorageEnabled(true);//是否开启DOM存储API权限
        setting.setDatabaseEnabled(true);//是否使用Database storage API,默认false
        setting.setCacheMode(WebSettings.LOAD_DEFAULT);//缓存模式
        setting.setAppCacheEnabled(true);//是否使用 Application Cache API
        setting.setAppCachePath(wbMain.getContext().getCacheDir().getAbsolutePath());//设置缓存路径
        setting.setAllowFileAccess(true);//是否可访问文件
        setting.setNeedInitialFocus(true);//焦点传递
        // On API 19 and above, images load together with the page. Below 19 they are not loaded
        // automatically.
        if (Build.VERSION.SDK_INT >= 19) {
            setting.setLoadsImagesAutomatically(true);
        } else {
            setting.setLoadsImagesAutomatically(false);
        }

        setting.setNeedInitialFocus(true);//设置在WebView内容加载时焦点是否放在正常的位置
        setting.setDefaultTextEncodingName("UTF-8");//设置在解码时所使用的默认编码，默认是"UTF-8"

        // setMixedContentMode exists only from API 21, so older versions keep their own default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);//支持Https和http混合模式
        }

    }
}
