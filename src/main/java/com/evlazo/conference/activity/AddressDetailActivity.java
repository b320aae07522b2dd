/*
 * Shows one destination, passed in as the serialized "location" extra, on an AMap map and offers
 * driving navigation to it. onCreate hands off through ScreenAspect to onCreateBody. onCreateBody
 * binds the views, creates the map and fills the name and address labels. It then checks the
 * fine-location permission before setUpMap enables the location layer. Once the map has loaded,
 * AddressDetailMapLoadedListener starts a reverse-geocode query and adds a marker at the
 * destination, while each location fix moves the camera to that destination. The navigation icon
 * opens a bottom dialog listing the installed Baidu, Gaode and Tencent apps, or the built-in AMap
 * route page when none is found, and the chosen label decides which URI or route screen is
 * launched.
 */
package com.evlazo.conference.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.leo.magic.screen.ScreenAspect;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Poi;
import com.amap.api.navi.AmapNaviPage;
import com.amap.api.navi.AmapNaviParams;
import com.amap.api.navi.AmapNaviTheme;
import com.amap.api.navi.AmapNaviType;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.evlazo.conference.R;
import com.evlazo.conference.bean.VideoDetailBean;
import com.evlazo.conference.utils.GpsUtils;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.utils.StatusBarUtil;
import com.evlazo.conference.utils.ToastUtils;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

/**
 * 地图详情界面
 */
public class AddressDetailActivity extends AppCompatActivity implements AMap.OnMyLocationChangeListener, View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Package names checked by getMapList to decide which external map apps appear in the
     * navigation dialog.
     */
    public static final String GAODE_PACKAGENAME = "com.autonavi.minimap";    //高德地图
    public static final String BAIDU_PACKAGENAME = "com.baidu.BaiduMap";       //百度地图
    public static final String TENCENT_PACKAGENAME = "com.tencent.map";        //腾讯地图
    /**
     * Static descriptor of the onCreate join point, built once in the static initializer and
     * combined with this and the Bundle on every onCreate call.
     */
    private static JoinPoint.StaticPart ajc$tjp_0 = null;
    private MapView mMapView;
    private AMap aMap;
    /**
     * Destination read from the "location" intent extra in onCreateBody; package-private so
     * AddressDetailMapLoadedListener can read its coordinates.
     */
    VideoDetailBean.DataBean.LocationBean locationBean;
    private TextView tvName;
    private TextView tvAddress;
    private ImageView ivNav;
    private ImageView ivBack;
    private ImageView ivLocation;

    static {
        ajc$preClinit();
    }

    private static void ajc$preClinit() {
        Factory factory = new Factory("AddressDetailActivity.java", AddressDetailActivity.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("4", "onCreate", "com.evlazo.conference.activity.AddressDetailActivity",
                        "android.os.Bundle", "savedInstanceState", "", "void"), 67);
    }

    /**
     * Holds the real onCreate steps, and their order matters. initView must bind mMapView before
     * mMapView.onCreate, and the MapView must be created before getMap. checkPermission runs last
     * because setUpMap configures aMap. The "location" extra must be present, since its name and
     * address are read without a null check.
     */
    static final void onCreateBody(AddressDetailActivity activity, Bundle savedInstanceState, JoinPoint joinPoint) {
        activity.super$onCreate(savedInstanceState);
        activity.setContentView(R.layout.address_detail_layout);
        activity.locationBean = (VideoDetailBean.DataBean.LocationBean) activity.getIntent().getSerializableExtra("location");

        StatusBarUtil.setTranslucentForCoordinatorLayout(activity, 0);
        StatusBarUtil.setLightMode(activity);
        activity.initView();
        activity.mMapView.onCreate(savedInstanceState);
        if (activity.aMap == null) {
            activity.aMap = activity.mMapView.getMap();
        }
        // The marker and the reverse geocode wait for the map to finish loading, so they are
        // started from AddressDetailMapLoadedListener and not here.
        activity.aMap.setOnMapLoadedListener(new AddressDetailMapLoadedListener(activity));
        if (!TextUtils.isEmpty(activity.locationBean.name)) {
            activity.tvName.setText(activity.locationBean.name);
        }
        if (!TextUtils.isEmpty(activity.locationBean.address)) {
            activity.tvAddress.setText(activity.locationBean.address);
        }
        activity.checkPermission();
    }

    /**
     * onCreate 交由 ScreenAspect 环绕执行，实际逻辑在 onCreateBody 中
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        try {
            // The state array order {activity, bundle, joinPoint} must match the casts in
            // AddressDetailOnCreateClosure.run.
            JoinPoint joinPoint = Factory.makeJP(ajc$tjp_0, this, this, savedInstanceState);
            ScreenAspect aspect = ScreenAspect.aspectOf();
            Object[] state = {this, savedInstanceState, joinPoint};
            // The setup itself runs only when the aspect's around advice invokes the closure,
            // whose run forwards this state array to onCreateBody.
            aspect.around(new AddressDetailOnCreateClosure(state).linkClosureAndJoinPoint(69648));
        } catch (Throwable throwable) {
            // Any Throwable, checked or not, from the advice or from onCreateBody is rethrown
            // unchanged through rethrow$ rather than wrapped.
            throw rethrow$(throwable);
        }
    }

    /**
     * 在地图上添加marker
     */
    final void addMarker() {
        // Called from AddressDetailMapLoadedListener after the map has loaded, when aMap is
        // already set; the marker uses the default icon at locationBean's lat and lng.
        MarkerOptions markerOptions = new MarkerOptions();
        LatLng latLng = new LatLng(locationBean.lat, locationBean.lng);
        markerOptions.position(latLng);
        markerOptions.icon(BitmapDescriptorFactory
                .defaultMarker());
        markerOptions.setFlat(false);
        aMap.addMarker(markerOptions);
    }

    /**
     * Starts an asynchronous reverse-geocode query around the point, using rang as the search
     * radius. A new GeocodeSearch is made on each call, and the answer arrives in
     * onRegeocodeSearched on this activity.
     */
    final void regeocodeSearch(double lat, double lng, float rang) {
        // 实例化坐标支持的类LatLonPoint 设置请求的点坐标
        LatLonPoint latLonPoint = new LatLonPoint(lat, lng);
        // 实例化坐标编码类
        GeocodeSearch search = new GeocodeSearch(this);
        // 设置回调监听
        search.setOnGeocodeSearchListener(this);
        // 实例化请求对象regeocodeQuery
        RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, rang,
                GeocodeSearch.AMAP);
        //异步请求
        search.getFromLocationAsyn(regeocodeQuery);
    }

    /**
     * Binds the views and routes all three icon clicks to onClick; it must run before anything
     * touches mMapView.
     */
    private void initView() {
        mMapView = findViewById(R.id.map);
        ivBack = findViewById(R.id.iv_back);
        ivLocation = findViewById(R.id.iv_location);
        tvName = findViewById(R.id.tv_name);
        tvAddress = findViewById(R.id.tv_address);
        ivNav = findViewById(R.id.iv_nav);
        ivBack.setOnClickListener(this);
        ivLocation.setOnClickListener(this);
        ivNav.setOnClickListener(this);
    }

    private void checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//表示6.0及以上
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {//权限还没有授予，需要在这里写申请权限的代码
                // Request code 1001 must match the check in onRequestPermissionsResult, which then
                // either calls setUpMap or closes the screen.
                requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1001);
            } else {//权限已经被授予，在这里直接写要执行的相应方法即可
                setUpMap();
            }
        } else {//表示6.0以下，在这里直接写要执行的相应方法即可
            setUpMap();
        }
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Runs only once the fine-location permission is known to be granted, either directly from
        // checkPermission or from onRequestPermissionsResult. It hides the accuracy circle with a
        // transparent stroke and fill of zero width, turns off rotation gestures and the built-in
        // location and zoom buttons, and registers this activity for location changes.
        MyLocationStyle myLocationStyle = new MyLocationStyle();

        myLocationStyle.myLocationType(0);//只定位一次

        myLocationStyle.strokeColor(0x00000000);//设置定位蓝点精度圆圈的边框颜色的方法。
        myLocationStyle.radiusFillColor(0x00000000);//设置定位蓝点精度圆圈的填充颜色的方法。
        myLocationStyle.strokeWidth(0f);                    // 设置定位蓝点精度圆圈的边框宽度的方法。

        myLocationStyle.showMyLocation(true);               //设置是否显示定位小蓝点，用于满足只想使用定位，不想使用定位小蓝点的场景，设置false以后图面上不再有定位蓝点的概念，但是会持续回调位置信息。
        myLocationStyle.interval(1000);

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.getUiSettings().setRotateGesturesEnabled(false);//设置不可以旋转
        aMap.getUiSettings().setMyLocationButtonEnabled(false);// 设置默认定位按钮是否显示，非必需设置。
        aMap.setMyLocationEnabled(true);                    // 设置为true表示启动显示定位蓝点，false表示隐藏定位蓝点并不进行定位，默认是false。
        aMap.getUiSettings().setZoomControlsEnabled(false);//设置缩放按钮
        // With this listener set, each fix calls onMyLocationChange, which moves the camera to the
        // destination.
        aMap.setOnMyLocationChangeListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The MapView must receive each lifecycle callback of its host activity; this override and
        // the next three each forward one of them.
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The map is destroyed before super.onDestroy tears down the activity.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same Bundle that onCreateBody later passes
        // to mMapView.onCreate.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onMyLocationChange(Location location) {
        // A fix only triggers the move: the camera goes to the destination at zoom 18, not to the
        // device's own position, and it does so on each non-null fix.
        if (location != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(locationBean.lat, locationBean.lng), 18));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_nav:
                showHeadDialog();
                break;
            case R.id.iv_location:
                // Moves to the last position stored in ShareUtils rather than to a live fix, at
                // zoom 18.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.valueOf(ShareUtils.getLatitude()), Double.valueOf(ShareUtils.getLongitude())), 18));
                break;
            default:
                break;
        }
    }

    /**
     * 显示底部弹出框
     */
    private void showHeadDialog() {
        // Builds a full-width dialog at the bottom of the screen with one button per map app
        // found, plus a cancel button.
        View view = this.getLayoutInflater().inflate(R.layout.map_choice_view, null);
        //显示在底部的dialog
        final Dialog dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Setting y to the display height pushes the dialog down to the bottom edge.
        wl.y = getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Button bt_map1 = view.findViewById(R.id.bt_map1);
        Button bt_map2 = view.findViewById(R.id.bt_map2);
        Button bt_map3 = view.findViewById(R.id.bt_map3);
        Button bt_cancel = view.findViewById(R.id.cancel_pup);
        //获取手机中已安装的地图
        List<String> mapList = getMapList(this);
        // getMapList returns at most three names, so these four cases cover every result. The last
        // mapList.size() buttons take the names in list order. For example, with Baidu and Tencent
        // installed the list is [百度地图, 腾讯地图]: bt_map1 is hidden, bt_map2 shows 百度地图 and bt_map3
        // shows 腾讯地图. With none installed, only bt_map3 remains, labelled for the built-in route
        // page.
        switch (mapList.size()) {
            case 0:
                bt_map1.setVisibility(View.GONE);
                bt_map2.setVisibility(View.GONE);
                bt_map3.setText("内置导航地图");
                break;
            case 1:
                bt_map1.setVisibility(View.GONE);
                bt_map2.setVisibility(View.GONE);
                bt_map3.setText(mapList.get(0));
                break;
            case 2:
                bt_map1.setVisibility(View.GONE);
                bt_map2.setText(mapList.get(0));
                bt_map3.setText(mapList.get(1));
                break;
            case 3:
                bt_map1.setText(mapList.get(0));
                bt_map2.setText(mapList.get(1));
                bt_map3.setText(mapList.get(2));
                break;
        }
        // Each map button dismisses the dialog first and lets toNav choose the target from the
        // button's visible label, so these labels must match the case strings in toNav exactly.
        bt_map1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toNav(v);
            }
        });
        bt_map2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toNav(v);
            }
        });
        bt_map3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                toNav(v);
            }
        });
        //取消弹出框
        bt_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * 按所点按钮上的地图名称跳转到对应导航
     *
     * @param v 被点击的地图按钮
     */
    private void toNav(View v) {
        // Dispatches on the trimmed button text; any label not listed does nothing.
        String type = ((Button) v).getText().toString().trim();
        switch (type) {
            case "百度地图":
                // Baidu gets the coordinates converted by GpsUtils.gcj02_To_Bd09, while Gaode and
                // Tencent receive locationBean's lat and lng unchanged. In all three cases the
                // city is passed as the destination name.
                double[] bd09 = GpsUtils.gcj02_To_Bd09(locationBean.lat, locationBean.lng);
                baiduGuide(this, bd09, locationBean.city);
                break;
            case "高德地图":
                double[] destination = new double[]{locationBean.lat, locationBean.lng};
                gaodeGuide(this, destination, locationBean.city);
                break;
            case "腾讯地图":
                destination = new double[]{locationBean.lat, locationBean.lng};
                tencentGuide(this, destination, locationBean.city);
                break;
            case "内置导航地图":
                LatLng destinationLat = new LatLng(locationBean.lat, locationBean.lng);
                // The built-in route starts at the position stored in ShareUtils and ends at the
                // destination, with no waypoints, in driving mode.
                Poi start = new Poi("", new LatLng(Double.valueOf(ShareUtils.getLatitude()), Double.valueOf(ShareUtils.getLongitude())), "");
                Poi end = new Poi("", destinationLat, "");
                AmapNaviParams params = new AmapNaviParams(start, null, end, AmapNaviType.DRIVER);
                // 默认夜间模式
                params.setTheme(AmapNaviTheme.BLACK);
                AmapNaviPage.getInstance().showRouteActivity(this, params, null);
                break;
            default:
                break;
        }
    }

    /**
     * 高德地图导航
     *
     * @param context     上下文
     * @param coordNavi   终点坐标（纬度，经度）
     * @param address     终点详细地址
     */
    public static void gaodeGuide(Context context, double[] coordNavi, String address) {

        // The start fields stay empty, so only the destination is set, with coordNavi[0] as
        // latitude and coordNavi[1] as longitude. For example, {31.2, 121.5} with address A yields
        // ...&dlat=31.2&dlon=121.5&dname=A&dev=0&t=2.
        StringBuilder stringBuilder = new StringBuilder("androidamap://route?")
                .append("sourceApplication=").append("appName")
                .append("&slat=").append("")// 起点纬度
                .append("&slon=").append("")// 起点经度
                .append("&sname=").append("")// 起点地址
                .append("&dlat=").append(coordNavi[0])// 终点纬度
                .append("&dlon=").append(coordNavi[1])// 终点经度
                .append("&dname=").append(address)// 终点地址
                .append("&dev=").append(0)
                .append("&t=").append(2);//导航方式

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString()));

        // startActivity needs an app that handles the androidamap scheme; toNav only reaches this
        // path when getMapList has found the Gaode package.
        context.startActivity(intent);
    }

    /**
     * 腾讯地图导航
     *
     * @param context    上下文
     * @param coordNavi  终点坐标（纬度，经度）
     * @param address    终点详细地址
     */
    public static void tencentGuide(Context context, double[] coordNavi, String address) {

        // tocoord is latitude and longitude joined by a comma, so {31.2, 121.5} gives
        // tocoord=31.2,121.5; the from fields stay empty.
        StringBuilder stringBuilder = new StringBuilder("qqmap://map/routeplan?")
                .append("type=").append("drive")// 出行类型
                .append("&from=").append("")    // 起点名称
                .append("&fromcoord=").append("")   // 起点坐标（纬度，经度）
                .append("&to=").append(address)   // 终点名称
                .append("&tocoord=").append(coordNavi[0]).append(",").append(coordNavi[1]) // 终点坐标；格式为（纬度，经度）
                .append("&policy=").append("0") // 导航路线规划策略
                .append("&referer=").append("appName");// 第三方调用应用名称

        Intent intentNavi = new Intent(Intent.ACTION_VIEW, Uri.parse(stringBuilder.toString()));

        context.startActivity(intentNavi);
    }

    /**
     * 百度地图导航
     *
     * @param context    上下文
     * @param coordNavi  终点坐标（纬度，经度）
     * @param address    终点详细地址
     */
    public static void baiduGuide(Context context, double[] coordNavi, String address) {

        // Builds an intent: URI whose #Intent;...;end tail names the bdapp scheme and the Baidu
        // package, and Intent.getIntent parses it into an Intent aimed at that package. src
        // carries this app's name from resources.
        StringBuilder stringBuilder = new StringBuilder("intent://map/direction?")
                .append("destination=").append("latlng:").append(coordNavi[0]).append(",").append(coordNavi[1])
                .append("|name:").append(address) // 终点名称
                .append("&mode=").append("driving")// 导航路线方式
                .append("&region=").append("")
                .append("&src=").append(context.getResources().getString(R.string.app_name))   // 第三方应用程序标识
                .append("#Intent;")
                .append("scheme=").append("bdapp;")
                .append("package=").append("com.baidu.BaiduMap;")
                .append("end");
        try {
            Intent intent = Intent.getIntent(stringBuilder.toString());
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            // A malformed URI is only logged, so the tap then has no visible effect.
            e.printStackTrace();
        }
    }

    /**
     * 获取手机已安装地图列表
     *
     * @param context 上下文
     * @return 已安装地图的名称列表
     */
    public List<String> getMapList(Context context) {
        // Collects the installed package names once, then checks the three known map packages in
        // the fixed order Baidu, Gaode, Tencent. The display names follow that order, so the list
        // holds at most three entries, and it is empty when none match or the package list is
        // null.
        List<String> mapList = new ArrayList<>();
        PackageManager manager = context.getPackageManager();
        //获取手机所有应用
        List<PackageInfo> packageInfo = manager.getInstalledPackages(0);
        List<String> listPackageName = new ArrayList<>();
        if (packageInfo != null) {
            //记录包名便于下面进行比较
            for (int i = 0; i < packageInfo.size(); i++) {
                String s = packageInfo.get(i).packageName;
                listPackageName.add(s);
            }
        }
        //百度地图
        boolean baidu = listPackageName.contains(BAIDU_PACKAGENAME);
        if (baidu) {
            mapList.add("百度地图");
        }
        //高德地图
        boolean gaode = listPackageName.contains(GAODE_PACKAGENAME);
        if (gaode) {
            mapList.add("高德地图");
        }
        //腾讯地图
        boolean tencent = listPackageName.contains(TENCENT_PACKAGENAME);
        if (tencent) {
            mapList.add("腾讯地图");
        }
        return mapList;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request 1001 from checkPermission is handled. An empty result array, as when the
        // request is interrupted, counts as a denial: a toast is shown and the screen closes.
        if (requestCode == 1001) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                ToastUtils.toast("获取定位权限失败");
                finish();
            } else {
                setUpMap();
            }
        }

    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
        if (1000 == rCode) {
            RegeocodeAddress regeocodeAddress = regeocodeResult.getRegeocodeAddress();
            if (regeocodeAddress.getPois() != null && regeocodeAddress.getPois().size() > 0) {
                PoiItem poiItem = regeocodeAddress.getPois().get(0);
            }
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {

    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Gives the static onCreateBody a way to call the superclass onCreate on the instance.
     */
    private void super$onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
