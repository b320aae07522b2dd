/*
 * Hosts the app's main screen: a bottom bar of five tabs over a non-swiping pager of five
 * fragments, with tabs other than the first requiring a stored token. On creation it asks for
 * location, storage and phone permissions, then copies a bundled area database and starts periodic
 * location updates into ShareUtils. In the background it fetches the server domain, the user
 * profile and update info, each posted through ThreadPoolManager and checked by
 * DataUtils.checkData. A newer version shows a dialog that downloads the APK with progress, then
 * installs it once install permission is granted. Teardown stops location and deletes the temp
 * folder.
 */
package com.evlazo.conference.activity;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.leo.magic.screen.ScreenAspect;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.HomeUserInfoBean;
import com.evlazo.conference.bean.ServerConfig;
import com.evlazo.conference.bean.UpdateBean;
import com.evlazo.conference.page.AttentionFragment2;
import com.evlazo.conference.page.BaseFragment;
import com.evlazo.conference.page.BuyFragment;
import com.evlazo.conference.page.HomeFragment;
import com.evlazo.conference.page.NewMineFragment;
import com.evlazo.conference.page.NewTaskFragment;
import com.evlazo.conference.utils.Contast;
import com.evlazo.conference.utils.DataUtils;
import com.evlazo.conference.utils.DownloadUtil;
import com.evlazo.conference.utils.HttpUrls;
import com.evlazo.conference.utils.MyOkhttp;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.evlazo.conference.utils.ToastUtils;
import com.evlazo.conference.utils.Urls;
import com.evlazo.conference.view.CostomViewPager;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

public class MainActivity extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    /**
     * Filename of the database copied from R.raw.area into the app's database directory;
     * copyDBFile uses it both to locate and to create the file.
     */
    private static final String DB_NAME = "area.db";
    private LinearLayout llHome;
    private ImageView ivHome;
    private TextView tvHome;
    private LinearLayout llAttention;
    private ImageView ivAttention;
    private TextView tvAttention;
    private LinearLayout llPublish;
    private ImageView ivPublish;
    private TextView tvPublish;
    private LinearLayout llMine;
    private ImageView ivMine;
    private TextView tvMine;
    private CostomViewPager vpMain;

    /**
     * Filled only by MyAdapter's constructor, so it stays null until initView has set the adapter;
     * index order fixes which page each tab opens.
     */
    List<BaseFragment> fragmentList;
    private final int REQUEST_CAPTURE = 103;
    private AMapLocationClient mLocationClient;
    /**
     * Set true at the end of onCreateBody and false in onDestroy; it is static and public, so
     * other code can read it without a reference to the activity.
     */
    public static boolean isAlive = false;
    private AlertDialog alertDialog;
    private String downLoadpath;
    private LinearLayout llBuy;
    private ImageView ivBuy;
    private TextView tvBuy;

    /**
     * Returns the live list, not a copy, and null if called before initView.
     */
    public List<BaseFragment> getFragment() {
        return fragmentList;
    }

    static {
        // Runs when the class is loaded, so onCreateStaticPart is set before any onCreate can
        // build a join point from it.
        ajc$preClinit();
    }

    /**
     * Does no setup itself: it packs this, the bundle and a join point into an array and hands a
     * closure over them to ScreenAspect.around. The real steps live in onCreateBody, which takes
     * the same three values in the same order.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            JoinPoint joinPoint = Factory.makeJP(onCreateStaticPart, this, this, savedInstanceState);
            ScreenAspect aspectOf = ScreenAspect.aspectOf();
            Object[] objects = new Object[]{this, savedInstanceState, joinPoint};
            aspectOf.around(new MainOnCreateClosure(objects).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // rethrow lets a checked Throwable from the aspect leave this method unwrapped, even
            // though onCreate declares no checked exceptions.
            throw rethrow(throwable);
        }
    }
    /**
     * Runs the request and the parsing on the pool thread, with no hop to the UI thread, since it
     * only stores a value. The domain is saved only when data, data.serverConfig and host are all
     * present and host is non-empty; failure and empty replies are ignored.
     */
    private void getConfig() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String response = MyOkhttp.post(Urls.getConfig);
                DataUtils.checkData(response, new DataUtils.CheckDataListener() {
                    @Override
                    public void success(String object, String msg) {
                        Gson gson = new Gson();
                        ServerConfig serverConfig = gson.fromJson(object, ServerConfig.class);
                        if (serverConfig.data == null) {
                            return;
                        }
                        if (serverConfig.data.serverConfig == null) {
                            return;
                        }
                        ServerConfig.DataBean.ServerConfigBean serverConfigBean = serverConfig.data.serverConfig;
                        if (TextUtils.isEmpty(serverConfigBean.host)) {
                            return;
                        }
                        ShareUtils.setDomain(serverConfigBean.host);
                    }

                    @Override
                    public void fail(String msg) {

                    }

                    @Override
                    public void nul() {

                    }
                });
            }
        });

    }

    /**
     * Posts on a pool thread, then parses and stores on the UI thread. With a token present it is
     * called from both onCreateBody and onResume, so a fresh launch requests it twice.
     */
    private void getExInfo() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                String response = MyOkhttp.post(Urls.getInfo);
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(response, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String object, String msg) {
                                Gson gson = new Gson();
                                HomeUserInfoBean homeUserInfoBean = gson.fromJson(object, HomeUserInfoBean.class);
                                if (homeUserInfoBean == null) {
                                    return;
                                }
                                if (homeUserInfoBean.data == null) {
                                    return;
                                }
                                HomeUserInfoBean.DataBean dataBean = homeUserInfoBean.data;
                                // String fields are stored only when non-empty, so an empty value
                                // from the server keeps the one saved before.
                                if (!TextUtils.isEmpty(dataBean.userAvatar)) {
                                    ShareUtils.setAvatar(dataBean.userAvatar);
                                }
                                if (!TextUtils.isEmpty(dataBean.mobile)) {
                                    ShareUtils.setPhone(dataBean.mobile);
                                }
                                if (!TextUtils.isEmpty(dataBean.intro)) {
                                    ShareUtils.setDescription(dataBean.intro);
                                }
                                if (!TextUtils.isEmpty(dataBean.userName)) {
                                    ShareUtils.setMemberName(dataBean.userName);
                                }
                                if (!TextUtils.isEmpty(dataBean.birthday)) {
                                    ShareUtils.setBirthday(dataBean.birthday);
                                }
                                // Numeric fields are always written, turned into strings by
                                // concatenation; for example an accountId of 42 is saved as "42".
                                ShareUtils.setMemberId(dataBean.accountId + "");
                                ShareUtils.setUserId(dataBean.userId + "");
                                ShareUtils.setSex(dataBean.sex);
                                ShareUtils.setRealAuth(dataBean.personalCertState + "");
                                ShareUtils.setStoreAuth(dataBean.companyCertState + "");
                                ShareUtils.setSaleManPermission(dataBean.salemanPermission);
                                ShareUtils.setHasStoreLocation(dataBean.hasStoreLocation);

                            }

                            @Override
                            public void fail(String msg) {

                            }

                            @Override
                            public void nul() {

                            }
                        });
                    }
                });

            }
        });

    }


    /**
     * Below Android M the permissions are granted at install, so the database copy and location
     * start at once. Otherwise any missing permission is requested together under code 1001, and
     * the same two steps run from onRequestPermissionsResult once all are granted.
     */
    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //定位、存储、电话权限
            List<String> permission = new ArrayList<String>();
            // The variable says coarse, but the permission checked and requested is
            // ACCESS_FINE_LOCATION.
            int coarsePermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION);
            int writeSdPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int phonePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (coarsePermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(android.Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (writeSdPermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (phonePermission != PackageManager.PERMISSION_GRANTED) {
                permission.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (permission.size() > 0) {

                String[] strings = new String[permission.size()];
                ActivityCompat.requestPermissions(this, permission.toArray(strings), 1001);
            } else {
                copyDBFile();
                initLocation();
            }
        } else {
            copyDBFile();
            initLocation();
        }

    }

    @Override
    protected void onResume() {
        // The profile is refreshed on every return to this screen, but only while a login token is
        // stored.
        if (!TextUtils.isEmpty(ShareUtils.getToken())) {
            getExInfo();
        }
        super.onResume();
    }

    /**
     * Copies the bundled database only when the file is missing, so later launches keep the
     * existing file. On an IOException both streams are closed and the partial file is deleted, so
     * the next call starts the copy over.
     */
    private void copyDBFile() {
        // getParent() of the database path gives its folder; the separator is appended so DB_NAME
        // can be joined to it directly below.
        String databaseFilename = getDatabasePath(DB_NAME).getParent() + File.separator;
        File dir = new File(databaseFilename);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File dbFile = new File(databaseFilename + DB_NAME);
        if (!dbFile.exists()) {
            InputStream is = null;
            OutputStream fos = null;
            try {
                is = getResources().openRawResource(R.raw.area);
                fos = new FileOutputStream(dbFile);
                byte[] buffer = new byte[1024];
                int count = 0;
                // read returns -1 at end of stream, which ends the loop; each pass writes only the
                // count of bytes just read, so the last short chunk is not padded.
                while ((count = is.read(buffer, 0, buffer.length)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.flush();
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                closeQuietly(fos);
                closeQuietly(is);
                dbFile.delete();
            }
        }
    }

    /**
     * Used only on the error path, where a stream may be null because opening it failed; a close
     * failure is swallowed so cleanup goes on.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Compares dotted versions part by part, as numbers of any length. Parts are reduced to digits
     * without leading zeros, so a longer digit string is larger and equal lengths compare as text.
     * Example "2.10.0" against "2.4.9": "2" equals "2", then "10" has length 2 against 1 for "4",
     * so the result is positive. Missing parts count as zero, so "2.4" equals "2.4.0".
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = versionPart(x, i);
            String q = versionPart(y, i);
            int c = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Takes the leading digits of a part after trimming and drops leading zeros. For example "
     * 07beta" becomes "07", then "7". A part past the end, or "0", becomes "", so both compare as
     * equal.
     */
    private static String versionPart(String[] parts, int i) {
        String digits = i < parts.length ? parts[i].trim().replaceAll("\\D.*", "") : "";
        return digits.replaceFirst("^0+", "");
    }

    /**
     * The update dialog appears only when the server sets isUpdate to 1, gives a non-empty
     * newVersion, and compareVersion puts it above the literal below. Parsing and showDialog run
     * on the UI thread because the dialog needs it.
     */
    private void checkUpdate() {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                String responseDataString = MyOkhttp.post(Urls.checkUpdate);
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DataUtils.checkData(responseDataString, new DataUtils.CheckDataListener() {
                            @Override
                            public void success(String object, String msg) {
                                Gson gson = new Gson();
                                UpdateBean updateBean = gson.fromJson(object, UpdateBean.class);
                                if (updateBean == null) {
                                    return;
                                }
                                if (updateBean.data == null) {
                                    return;
                                }
                                UpdateBean.DataBean dataBean = updateBean.data;
                                if (dataBean.isUpdate == 1) {
                                    if (!TextUtils.isEmpty(dataBean.newVersion)) {
                                        String version = "2.4.9";
                                        if (compareVersion(dataBean.newVersion, version) > 0) {
                                            showDialog(dataBean);
                                        }
                                    }
                                }

                            }

                            @Override
                            public void fail(String msg) {

                            }

                            @Override
                            public void nul() {

                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * Builds the update dialog from R.layout.update_item. When forceUpdate is 1 the close icon is
     * hidden, and since the dialog can't be cancelled by back or outside touch, the download
     * button is then the only way out. The result is kept in alertDialog so the close listener can
     * dismiss it.
     */
    private void showDialog(UpdateBean.DataBean dataBean) {
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.update_item, null, false);
        ImageView ivClose = view.findViewById(R.id.iv_close);
        TextView tvContent = view.findViewById(R.id.tv_content);
        TextView tvCommit = view.findViewById(R.id.tv_commit);
        if (dataBean.forceUpdate == 1) {
            ivClose.setVisibility(View.INVISIBLE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(dataBean.updateDesc)) {
            tvContent.setText(dataBean.updateDesc);
        }
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (alertDialog != null) {
                    alertDialog.dismiss();
                }
            }
        });
        tvCommit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission(dataBean.updateUrl);
            }
        });
        // The window is taken from the created dialog so its width can be set once it is showing.
        alertDialog = builder.setView(view).create();

        Window alertDialogWindow = alertDialog.getWindow();

        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);
        alertDialog.show();

        WindowManager.LayoutParams attributes = alertDialogWindow.getAttributes();
        // Dividing by 1.25 gives 80 percent of the screen width; on a 1080-pixel-wide screen the
        // dialog is 864 pixels wide.
        attributes.width=(int) (width/1.25);
        alertDialogWindow.setAttributes(attributes);

    }

    /**
     * The download URL is put into the permission array at index 1, after the storage permission.
     * The handler for code 120 reads it back from permissions[1], so that order must stay.
     */
    private void checkPermission(String updateUrl) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //存储权限
            int writeSdPermission = ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);

            if (writeSdPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, updateUrl}, 120);
            } else {
                startUpload(updateUrl);
            }
        } else {
            startUpload(updateUrl);
        }
    }

    /**
     * Shows a non-cancellable 0..100 progress dialog and downloads the APK into the Download
     * folder of external storage. On success it dismisses the dialog, keeps the path in
     * downLoadpath and moves on to the install check on the UI thread.
     */
    private void startUpload(String updateUrl) {
        ProgressDialog progressDialog = new ProgressDialog(this, R.style.AlertsProgress);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setMessage("正在下载新版本");
        progressDialog.setCancelable(false);
        progressDialog.show();

        DownloadUtil.getInstance().download(updateUrl, Environment.getExternalStorageDirectory() + "/Download/", new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(String path) {
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity.this, "下载完成", Toast.LENGTH_LONG).show();
                        progressDialog.dismiss();
                        // Kept in a field because, if install permission has to be granted in
                        // Settings, onActivityResult needs this path to try again.
                        downLoadpath = path;
                        checkIsAndroidO(path);
                    }
                });

            }

            @Override
            public void onDownloading(int progress) {
                progressDialog.setProgress(progress);

            }

            @Override
            public void onDownloadFailed() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.toast(MainActivity.this, "下载失败");
            }
        });
    }


    /**
     * From Android O the app needs permission to install unknown packages. Without it the user is
     * sent to that Settings page with request code 10012, and onActivityResult calls back here to
     * check again.
     */
    private void checkIsAndroidO(String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 获得此app的包管理器，判断此应用是否能安装apk
            boolean b = getPackageManager().canRequestPackageInstalls();
            if (b) {
                openAPK(path);
            } else {
                //请求安装未知应用来源的权限
                Uri packageURI = Uri.parse("package:" + this.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                startActivityForResult(intent, 10012);
            }
        } else {
            openAPK(path);
        }
    }

    // 打开APK
    private void openAPK(String path) {
        // Before Android N the APK is passed as a plain file Uri. From N on it is served through
        // the FileProvider authority below with read permission granted, so the installer can open
        // the file.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            //如果 SDK 版本 >= 24，即：Build.VERSION.SDK_INT >= 24，使用 FileProvider 适配
            Uri fileUri = FileProvider.getUriForFile(this, "com.evlazo.conference.MyPhotoProvider", new File(path));
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            installIntent.setDataAndType(fileUri, "application/vnd.android.package-archive");
            startActivity(installIntent);
        }
    }

    private void initLocation() {
        //初始化client
        mLocationClient = new AMapLocationClient(this);
        // Location runs in high-accuracy mode and repeats every 2000 ms until onDestroy stops it;
        // each fix arrives in onLocationChanged.
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        //设置定位监听
        mLocationClient.setLocationListener(this);
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        locationOption.setInterval(2000);
        //设置定位参数
        mLocationClient.setLocationOption(locationOption);
        // 启动定位
        mLocationClient.startLocation();
    }

    /**
     * The home tab starts selected to match the pager's first page. Swiping is turned off, so
     * pages change only through the tab clicks in onClick and the result codes in
     * onActivityResult.
     */
    private void initView() {
        vpMain = (CostomViewPager) findViewById(R.id.vp_main);
        llHome = (LinearLayout) findViewById(R.id.ll_home);
        ivHome = (ImageView) findViewById(R.id.iv_home);
        tvHome = (TextView) findViewById(R.id.tv_home);
        llAttention = (LinearLayout) findViewById(R.id.ll_attention);
        ivAttention = (ImageView) findViewById(R.id.iv_attention);
        tvAttention = (TextView) findViewById(R.id.tv_attention);
        llPublish = (LinearLayout) findViewById(R.id.ll_publish);
        ivPublish = (ImageView) findViewById(R.id.iv_publish);
        tvPublish = (TextView) findViewById(R.id.tv_publish);
        llMine = (LinearLayout) findViewById(R.id.ll_mine);
        ivMine = (ImageView) findViewById(R.id.iv_mine);
        tvMine = (TextView) findViewById(R.id.tv_mine);
        llBuy = (LinearLayout) findViewById(R.id.ll_buy);
        ivBuy = (ImageView) findViewById(R.id.iv_buy);
        tvBuy = (TextView) findViewById(R.id.tv_buy);
        ivHome.setSelected(true);
        tvHome.setSelected(true);
        llHome.setOnClickListener(this);
        llAttention.setOnClickListener(this);
        llPublish.setOnClickListener(this);
        llMine.setOnClickListener(this);
        llBuy.setOnClickListener(this);
        //禁止ViewPager滑动
        vpMain.setNoScroll(true);
        vpMain.setAdapter(new MyAdapter(getSupportFragmentManager()));
        // A limit of 5 is more than the other four pages, so every fragment stays alive instead of
        // being rebuilt when its tab is chosen again.
        vpMain.setOffscreenPageLimit(5);
    }

    /**
     * Each tab selects its own icon and text and deselects the other four, then jumps to its page
     * without animation. Every tab except home first checks for a stored token; without one it
     * calls toLogin and leaves the selection and page unchanged.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home:
                ivHome.setSelected(true);
                tvHome.setSelected(true);
                ivAttention.setSelected(false);
                tvAttention.setSelected(false);
                ivPublish.setSelected(false);
                tvPublish.setSelected(false);
                ivMine.setSelected(false);
                tvMine.setSelected(false);
                ivBuy.setSelected(false);
                tvBuy.setSelected(false);
                vpMain.setCurrentItem(0, false);
                break;
            case R.id.ll_attention:
                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                    toLogin();
                    break;
                }
                ivHome.setSelected(false);
                tvHome.setSelected(false);
                ivAttention.setSelected(true);
                tvAttention.setSelected(true);
                ivPublish.setSelected(false);
                tvPublish.setSelected(false);
                ivMine.setSelected(false);
                tvMine.setSelected(false);
                ivBuy.setSelected(false);
                tvBuy.setSelected(false);
                vpMain.setCurrentItem(1, false);
                break;
            case R.id.ll_publish:
                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                    toLogin();
                    break;
                }
                ivHome.setSelected(false);
                tvHome.setSelected(false);
                ivAttention.setSelected(false);
                tvAttention.setSelected(false);
                ivPublish.setSelected(true);
                tvPublish.setSelected(true);
                ivMine.setSelected(false);
                tvMine.setSelected(false);
                ivBuy.setSelected(false);
                tvBuy.setSelected(false);
                vpMain.setCurrentItem(2, false);
                break;
            case R.id.ll_buy:
                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                    toLogin();
                    break;
                }
                ivHome.setSelected(false);
                tvHome.setSelected(false);
                ivAttention.setSelected(false);
                tvAttention.setSelected(false);
                ivPublish.setSelected(false);
                tvPublish.setSelected(false);
                ivMine.setSelected(false);
                tvMine.setSelected(false);
                ivBuy.setSelected(true);
                tvBuy.setSelected(true);
                // Page indexes follow MyAdapter's list order, not the bar's order: the buy tab
                // opens index 4 and the mine tab index 3.
                vpMain.setCurrentItem(4, false);
                break;
            case R.id.ll_mine:
                if (TextUtils.isEmpty(ShareUtils.getToken())) {
                    toLogin();
                    break;
                }
                ivHome.setSelected(false);
                tvHome.setSelected(false);
                ivAttention.setSelected(false);
                tvAttention.setSelected(false);
                ivPublish.setSelected(false);
                tvPublish.setSelected(false);
                ivMine.setSelected(true);
                tvMine.setSelected(true);
                ivBuy.setSelected(false);
                tvBuy.setSelected(false);
                vpMain.setCurrentItem(3, false);
                break;
        }
    }

    /**
     * Empties the folder through delAllFile, then deletes the folder itself. Any exception is
     * printed and swallowed, so a failed delete never reaches the caller.
     */
    public void delFolder(String folderPath) {
        try {
            delAllFile(folderPath); //删除完里面所有内容
            String filePath = folderPath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            myFilePath.delete(); //删除空文件夹
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes files in the folder and recurses into subfolders, removing each one once emptied. It
     * returns false for a missing path or a plain file, and true only when at least one subfolder
     * was met.
     */
    public boolean delAllFile(String path) {
        boolean flag = false;
        File file = new File(path);
        if (!file.exists()) {
            return flag;
        }
        if (!file.isDirectory()) {
            return flag;
        }
        String[] tempList = file.list();
        File temp = null;
        for (int i = 0; i < tempList.length; i++) {
            // Handles paths with or without a trailing separator; for example "tmp/" and "tmp"
            // both join with "a.jpg" as "tmp/a.jpg".
            if (path.endsWith(File.separator)) {
                temp = new File(path + tempList[i]);
            } else {
                temp = new File(path + File.separator + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);//先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]);//再删除空文件夹
                flag = true;
            }
        }
        return flag;
    }

    @Override
    protected void onDestroy() {
        // Cleared first so other code stops treating this screen as alive during teardown; the
        // temp folder is deleted and location updates stop before the super call.
        isAlive = false;
        delFolder(Contast.tempPath);
        if (mLocationClient != null) {
            mLocationClient.stopLocation();
        }

        super.onDestroy();
    }

    /**
     * Static description of the onCreate method; onCreate passes it to Factory.makeJP on every
     * call.
     */
    private static JoinPoint.StaticPart onCreateStaticPart;

    private static void ajc$preClinit() {
        Factory factory = new Factory("MainActivity.java", MainActivity.class);
        onCreateStaticPart = factory.makeSJP("method-execution", factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.MainActivity", "android.os.Bundle", "savedInstanceState", "", "void"), 106);
    }
    /**
     * Runs the real creation steps in order: super.onCreate through callSuperOnCreate, then the
     * layout, which initView needs before it can find views. Permissions come next, then the
     * profile only with a token, config, update check and push registration. isAlive is set last.
     */
    static final void onCreateBody(MainActivity mainActivity, Bundle bundle, JoinPoint joinPoint) {
        mainActivity.callSuperOnCreate(bundle);
        mainActivity.setContentView(R.layout.activity_main);
        mainActivity.initView();
        mainActivity.checkPermission();
        if (!TextUtils.isEmpty(ShareUtils.getToken())) {
            mainActivity.getExInfo();
        }
        mainActivity.getConfig();
        mainActivity.checkUpdate();
        mainActivity.regId(ShareUtils.getRegId());
        isAlive = true;
    }

    /**
     * Code 1001 needs every permission: one denial shows a toast and finishes the activity. An
     * empty result array passes the loop, so location and the database copy start. Code 120 starts
     * the download with the URL carried at permissions[1] when storage was granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1001) {
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    ToastUtils.toast("用户拒绝赋予此权限");
                    this.finish();
                    return;
                }
            }
            initLocation();
            copyDBFile();
        }
        if (requestCode == 120) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // 第二项是请求时带过来的下载地址
                startUpload(permissions[1]);
            } else {
                ToastUtils.toast(MainActivity.this, "您拒绝赋予此权限");
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // An error code of 0 means a fix; latitude and longitude are stored as decimal strings,
        // alongside address, city and province.
        if (aMapLocation.getErrorCode() == 0) {
            ShareUtils.setLatitude(String.valueOf(aMapLocation.getLatitude()));
            ShareUtils.setLongitude(String.valueOf(aMapLocation.getLongitude()));
            ShareUtils.setAddress(aMapLocation.getAddress());
            ShareUtils.setCity(aMapLocation.getCity());
            ShareUtils.setProvince(aMapLocation.getProvince());
        } else {
            Log.e("AmapError", "location Error, ErrCode:"
                    + aMapLocation.getErrorCode() + ", errInfo:"
                    + aMapLocation.getErrorInfo());
        }
    }

    /**
     * An empty registration id skips the call. Otherwise the id, the fixed "android" and the OS
     * release are added to the shared form from HttpUrls.getBuild and posted on a pool thread; the
     * reply is ignored.
     */
    public void regId(String regId) {
        if (TextUtils.isEmpty(regId)) {
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                FormBody.Builder body = HttpUrls.getBuild();
                body.add("registrationId", regId);
                body.add("os", "android");
                body.add("version", Build.VERSION.RELEASE);
                MyOkhttp.post(Urls.pushRegId, body.build());
            }
        });
    }


    /**
     * Request code 10012 is the return from the install-permission page and retries the install
     * with the saved path. Separately, result codes from other screens act on the tabs: 106
     * refreshes profile and push id, 107 goes to home, 205 and 302 go to the mine page, and 124
     * does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10012) {
            //从设置返回后再次判断是否能安装apk
            checkIsAndroidO(downLoadpath);
        }
        switch (resultCode) {
            case 106:
                getExInfo();
                regId(ShareUtils.getRegId());
                break;
            case 107:
                ivHome.setSelected(true);
                tvHome.setSelected(true);
                ivAttention.setSelected(false);
                tvAttention.setSelected(false);
                ivPublish.setSelected(false);
                tvPublish.setSelected(false);
                ivMine.setSelected(false);
                tvMine.setSelected(false);
                ivBuy.setSelected(false);
                tvBuy.setSelected(false);
                vpMain.setCurrentItem(0, false);
                break;
            case 205:
            case 302:
                ivHome.setSelected(false);
                tvHome.setSelected(false);
                ivAttention.setSelected(false);
                tvAttention.setSelected(false);
                ivPublish.setSelected(false);
                tvPublish.setSelected(false);
                ivMine.setSelected(true);
                tvMine.setSelected(true);
                ivBuy.setSelected(false);
                tvBuy.setSelected(false);
                vpMain.setCurrentItem(3, false);
                break;
            case 124:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Generic erasure makes the cast unchecked, so the original Throwable is thrown as it is,
     * checked or not. The RuntimeException return type only lets callers write throw rethrow(t);
     * the method never returns.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


    /**
     * Builds the fragment list in its constructor, so each new adapter replaces fragmentList. The
     * order is home, attention, task, mine, buy, matching the page indexes in onClick and
     * onActivityResult.
     */
    class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            super(fm);
            fragmentList = new ArrayList<>();
            fragmentList.add(new HomeFragment());
            fragmentList.add(new AttentionFragment2());
            fragmentList.add(new NewTaskFragment());
            fragmentList.add(new NewMineFragment());
            fragmentList.add(new BuyFragment());
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * An instance method that makes the super call, since the static onCreateBody can't call super
     * itself.
     */
    private void callSuperOnCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
