/*
 * Holds the backend HTTP endpoint addresses as public static strings. The base address comes from
 * the conference.api system property, with a fixed fallback. Every other field except defaultUrl
 * and getConfig is built by appending a path to baseIpUrl. All concatenation happens once, when
 * the class first loads, so reassigning baseIpUrl later changes none of the derived strings. Any
 * field can still be reassigned on its own, since none is final.
 */
package com.evlazo.conference.utils;

public class Urls {
    /**
     * Must stay declared above every field that uses it. Static fields initialise in textual
     * order, and an earlier field reading Urls.baseIpUrl would see null and produce addresses
     * starting with "null".
     */
    public static String baseIpUrl = System.getProperty("conference.api", "https://api.conference.example");

    /**
     * Holds the same text as the fallback above, but it ignores the system property and is not
     * part of any address here.
     */
    public static String defaultUrl = "https://api.conference.example";

    /**
     * Each path begins with "/" because the fallback base has no trailing slash. A base set with a
     * trailing slash would produce a doubled slash.
     */
    public static String sendSms = baseIpUrl + "/users/smscodes";
    /**
     * These index.php routes carry their own leading "/" as well.
     */
    public static String checkSms = baseIpUrl + "/index.php?s=/user/login/checkSmsCaptcha.html";
    /**
     * In index.php routes the route sits in the s query parameter, so any extra parameter must be
     * appended with "&", not "?".
     */
    public static String register = baseIpUrl + "/index.php?s=/user/login/register.html";
    public static String editUser = baseIpUrl + "/users/edit";
    public static String login = baseIpUrl + "/users/login";
    public static String logintest = baseIpUrl + "/users/logintest";
    public static String ossAuth = baseIpUrl + "/users/ossauth";
    /**
     * Some index.php routes end in .html and some do not. The suffix is part of the s value and
     * must be copied exactly.
     */
    public static String getUserInfo = baseIpUrl + "/index.php?s=/user/login/getInfo.html";
    public static String getFansNum = baseIpUrl + "/index.php?s=/user/Fans/index";
    public static String videoList = baseIpUrl + "/users/videos";
    public static String videoType = baseIpUrl + "/video/category";
    /**
     * Several activity routes carry a /v1 segment and neighbours such as activityStatus do not.
     * The segment belongs to each path and is not added anywhere else.
     */
    public static String rankList = baseIpUrl + "/activity/v1/ranklist";
    public static String activityStatus = baseIpUrl + "/activity/status";
    public static String followStatus = baseIpUrl + "/users/isfollow";
    public static String applyActivity = baseIpUrl + "/activity/v1/apply";
    public static String hitActivity = baseIpUrl + "/activity/v1/support";
    public static String activityDetail = baseIpUrl + "/activity/detail";

    public static String followusersvideos = baseIpUrl + "/users/followusersvideos";
    public static String likeVideoList = baseIpUrl + "/users/likevideos";
    public static String addVideo = baseIpUrl + "/video/add";
    public static String uploadPicture = baseIpUrl + "/index.php?s=/user/Puts/upload";
    public static String updateInfo = baseIpUrl + "/index.php?s=/user/Mobileuser/edit";
    public static String follows = baseIpUrl + "/users/follows";
    public static String blacklist = baseIpUrl + "/users/blacklist";
    public static String searchUserList = baseIpUrl + "/search/users";
    public static String searchVideoList = baseIpUrl + "/search/videos";
    public static String searchActivityList = baseIpUrl + "/search/activitys";

    /**
     * User-side and merchant-side activity lists sit under /activity/usermagr and
     * /activity/merchantmagr. Their detail routes insert /v1 between activity and the role
     * segment.
     */
    public static String activityMan = baseIpUrl + "/activity/usermagr/list";
    public static String productList = baseIpUrl + "/product/magrlist";
    public static String productShowcase = baseIpUrl + "/product/list";
    public static String putawayProduct = baseIpUrl + "/product/statuschange";
    /**
     * This field points at /product/info. Field names and paths often differ in wording, so match
     * endpoints to server routes by path.
     */
    public static String productrDetail = baseIpUrl + "/product/info";
    public static String productOrder = baseIpUrl+"/product/orders";

    public static String activityCheckDetail = baseIpUrl + "/activity/merchantmagr/checkdetail";
    public static String activityCheck = baseIpUrl + "/activity/merchantmagr/checkstatus";
    public static String activityManDetail = baseIpUrl + "/activity/v1/usermagr/detail";

    public static String storeActivityMan = baseIpUrl + "/activity/merchantmagr/list";
    public static String storeActivityManDetail = baseIpUrl + "/activity/v1/merchantmagr/detail";

    public static String commendFollows = baseIpUrl + "/users/recommend";
    public static String attentionVideos = baseIpUrl + "/index.php?s=/user/video/video_attention";
    /**
     * godVideos and godVideos2 differ only by the trailing 2 in the path.
     */
    public static String godVideos = baseIpUrl + "/video/recommend";
    public static String godVideos2 = baseIpUrl + "/video/recommend2";
    public static String getVideoList = baseIpUrl + "/video/list";
    /**
     * User orders use /product/userorder and merchant order lists use /product/mercorder, while
     * the merchant check routes use /product/merchantorder. Each prefix must be kept as written.
     */
    public static String orderList = baseIpUrl + "/product/userorder/list";
    public static String storeOrderList = baseIpUrl + "/product/mercorder/list";

    public static String storeOrderDetail = baseIpUrl + "/product/mercorder/detail";
    public static String storeOrderCheckDetail = baseIpUrl + "/product/merchantorder/checkinfo";
    public static String storeOrderCheck = baseIpUrl + "/product/merchantorder/checkstatus";

    public static String fansList = baseIpUrl + "/users/fans";

    /**
     * taskAlbumList and taskList resolve to /activity/recommendcolumns and /activity/recommend, so
     * they are affected by changes to activity routes.
     */
    public static String bannerList = baseIpUrl + "/common/banner";
    public static String homead = baseIpUrl + "/common/homead";
    public static String taskAlbumList = baseIpUrl+"/activity/recommendcolumns";
    public static String taskList = baseIpUrl+"/activity/recommend";

    /**
     * getInfo is /users/info and is distinct from getUserInfo above, which points at an index.php
     * route.
     */
    public static String getFriendInfo = baseIpUrl + "/users/home";
    public static String getExInfo = baseIpUrl + "/users/extinfo";
    public static String getInfo = baseIpUrl + "/users/info";
    public static String getInvitationStatus = baseIpUrl + "/users/invitationstatus";
    public static String isBlack = baseIpUrl + "/users/isblocked";
    public static String blockUser = baseIpUrl + "/users/blocked";

    public static String getVideoDetail = baseIpUrl + "/video/detail";
    public static String videoPermission = baseIpUrl + "/video/permission";

    /**
     * getFriendDetail and getFriendInfo reach different routes: one is an index.php route and the
     * other is /users/home.
     */
    public static String getFriendDetail = baseIpUrl + "/index.php?s=/user/Userpanel/userinfo.html";
    public static String addUserAttention = baseIpUrl + "/users/follow";

    public static String orderDetail = baseIpUrl + "/product/userorder/detail";

    /**
     * Comment endpoints exist in both styles. commentList and addComment use index.php routes,
     * while commendList and addCommend further down use /video paths.
     */
    public static String collectionVideo = baseIpUrl + "/index.php?s=/user/video/collect.html";
    public static String likeVideo = baseIpUrl + "/video/like";
    public static String searchUser = baseIpUrl + "/index.php?s=/user/Userpanel/index.html";
    public static String commentList = baseIpUrl + "/index.php?s=/user/video/get_CommentById";
    public static String addComment = baseIpUrl + "/index.php?s=/user/video/comment_add";

    /**
     * Urls.storeAuth is an address and has nothing to do with the store_auth preference that
     * ShareUtils reads.
     */
    public static String getAuthInfo = baseIpUrl + "/index.php?s=/user/Userauthentic/index";
    public static String realNameAuth = baseIpUrl + "/users/personalcert";
    public static String storeAuth = baseIpUrl + "/users/companycert";

    public static String authLogin = baseIpUrl + "/users/authstate";
    public static String checkUpdate = baseIpUrl + "/common/operateinfo";
    public static String authorization = baseIpUrl + "/users/authbinding";
    public static String videoReport = baseIpUrl + "/video/report";
    public static String userReport = baseIpUrl + "/users/report";
    public static String noInteresting = baseIpUrl + "/video/dislike";
    /**
     * robActivity posts to /activity/apply, while applyActivity above uses /activity/v1/apply, so
     * they are separate addresses.
     */
    public static String robActivity = baseIpUrl + "/activity/apply";
    public static String searchAll = baseIpUrl + "/users/search";

    public static String getOtherInfo = baseIpUrl + "/index.php?s=/user/Mobileuser/meta";
    public static String editOtherInfo = baseIpUrl + "/index.php?s=/user/Mobileuser/editmeta";
    public static String activityList = baseIpUrl+"/index.php?s=/ActivityManage/Index/get_list.html";
    public static String commendList = baseIpUrl+"/video/commentlist";
    public static String addCommend = baseIpUrl+"/video/comment/add";
    public static String albumActivityList = baseIpUrl+"/activity/columnsdetail";

    public static String checkCode = baseIpUrl+"/users/qrcodeinspect";
    public static String feedBack = baseIpUrl+"/users/feedback";
    public static String bindSale = baseIpUrl+"/users/bindingsalesman";

    public static String StrategyChange = baseIpUrl + "/product/strategychange";

    //获取二维码广告配置信息
    public static String getQrCodeAdConfig = baseIpUrl +"/bizad/qrcodeadconfig";
    //获取传单二维码广告配置信息
    public static String getCdQrCodeAdConfig = baseIpUrl+"/bizad/leafletadlist";
    //申请二维码广告
    public static String getQrCodeAdApply = baseIpUrl+"/bizad/qrcodeadapply";
    //申请传单二维码广告
    public static String getCdQrCodeAdApply = baseIpUrl+"/bizad/leafletadapply";

    /**
     * The five QR-code advertising fields, this one included, share the /bizad prefix and differ
     * only in their last segment.
     */
    public static String qrCodeAdOrderList = baseIpUrl+"/bizad/qrcodeadorderlist";
    //查询二维码广告支付结果
    public static String aliPayQuery = baseIpUrl +"/pay/orderquery";

    /**
     * The two store fields use separate paths, /users/storedetail and /users/bindingstore, not one
     * path.
     */
    public static String getStoreDetail = baseIpUrl+"/users/storedetail";
    public static String postStoreDetail = baseIpUrl+"/users/bindingstore";

    public static String messageCenter = baseIpUrl + "/message/center";//消息中心

    public static String pushRegId = baseIpUrl + "/users/devicebind";
    public static String messageComment = baseIpUrl + "/message/comment";
    public static String messageActivity = baseIpUrl + "/message/activity";
    /**
     * Not built from baseIpUrl, but it follows the same setting.
     */
    public static String getConfig = System.getProperty("conference.api", "https://api.conference.example") + "/client/serverconfig";
    public static String deleteVideo = baseIpUrl + "/video/delete";

    /**
     * scoreCenter, sign and getScoreList sit under /points rather than /users.
     */
    public static String scoreCenter = baseIpUrl+"/points/center";
    public static String sign = baseIpUrl+"/points/sign";
    public static String getScoreList = baseIpUrl+"/points/record";

    public static String newShare = baseIpUrl+"/client/share";

    /**
     * The five market fields share the /mall prefix. marketActivitys keeps the path spelling
     * activitys, as searchActivityList does.
     */
    public static String marketDetail = baseIpUrl+"/mall/profile";
    public static String marketVideos = baseIpUrl+"/mall/videos";
    public static String marketFloors = baseIpUrl+"/mall/floors";
    public static String marketMerchants = baseIpUrl+"/mall/merchants";
    public static String marketActivitys = baseIpUrl+"/mall/activitys";

    /**
     * These paths use camelCase segments such as deliveryAddressList, unlike the lowercase paths
     * above. URL paths are case-sensitive, so keep the casing exactly.
     */
    public static String shippingAddressList = baseIpUrl+"/users/deliveryAddressList";
    public static String deleteShippingAddress = baseIpUrl+"/users/deliveryAddressDelete";
    public static String addShippingAddress = baseIpUrl+"/users/deliveryAddress";
    /**
     * The goods fields live under /goods. Below, commitOrder also uses /goods/orders, while the
     * other order fields use /order.
     */
    public static String goodList = baseIpUrl+"/goods/list";
    public static String goodType = baseIpUrl+"/goods/recCategory";
    public static String goodBanner = baseIpUrl+"/goods/banner";
    public static String userGoodList = baseIpUrl+"/users/goodsList";
    public static String userActivityList = baseIpUrl+"/users/activityList";
    public static String goodDetail = baseIpUrl+"/goods/detail";
    //获取商品订单列表
    public static String getProductOrderList = baseIpUrl + "/order/list";
    //提交订单
    public static String commitOrder = baseIpUrl + "/goods/orders";
    //获取订单详情
    public static String buyOrderDetail = baseIpUrl + "/order/detail";
    //查看物流信息
    public static String getLogisticsInfo = baseIpUrl + "/order/logistics";
    //查看商家信息
    public static String getMerchantInfo = baseIpUrl + "/merchant/home";
    //用户协议
    public static String userPor = baseIpUrl + "/users/agreementPolicy";
    //隐私声明
    public static String privateStatement = baseIpUrl + "/users/privacyPolicy";
    /**
     * These order actions share /order with the list and detail fields above, while productOrder
     * uses the separate /product/orders path.
     */
    public static String reminderOrder = baseIpUrl + "/order/reminder";
    public static String refundOrder = baseIpUrl + "/order/refund";
    public static String deleteOrder = baseIpUrl+"/order/delete";
    /**
     * The fields after this one follow the same baseIpUrl plus path pattern, all under /users
     * except shareInfo, which uses /goods/shareInfo.
     */
    public static String getOrderCode = baseIpUrl +"/order/couponCode";

    //资产基本信息
    public static String getFundInfo = baseIpUrl+"/users/fundInfo";
    //用户余额
    public static String getBalance = baseIpUrl+"/users/balance";
    //用户提现
    public static String withdraw = baseIpUrl+"/users/withdraw";
    //绑定邀请码
    public static String bindCode = baseIpUrl+"/users/bindInvCode";
    //获取分享信息
    public static String shareInfo = baseIpUrl+"/goods/shareInfo";
    //获取账单
    public static String getBillList = baseIpUrl +"/users/billList";

    //我的团队
    public static String getMyTeam = baseIpUrl +"/users/promoteTeam";
    //我的门店
    public static String getMyStore = baseIpUrl +"/users/promoteMerchant";
    //订单归属信息
    public static String getGeneralizeOrder = baseIpUrl +"/users/promoteOrder";
    //推广排行榜
    public static String getPromoteRank =baseIpUrl +"/users/promoteRank";
    //收益排行列表
    public static String getIncomeRankList = baseIpUrl +"/users/incomeRankList";
    //订单排行列表
    public static String getOrderRankList = baseIpUrl +"/users/orderRankList";
    //指定推广商品分析统计
    public static String getPromoteGoodsStatis = baseIpUrl +"/users/promoteGoodsStatis";
    //指定推广分类分析统计
    public static String getPromoteCategoryStatis = baseIpUrl +"/users/promoteCategoryStatis";
    //个人获取邀请人
    public static String getUserinvite = baseIpUrl +"/users/inviter";
}
