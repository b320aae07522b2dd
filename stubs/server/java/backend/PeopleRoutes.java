// Stand-in for the backend's people, profile and settings routes (part of the backend stand-in,
// see Backend): a user's and a merchant's home page with their videos, likes, activities and
// goods, follows and fans, the blacklist, the inviter and the salesman binding, editing the
// profile, the OSS upload token, real-name certification, account bindings and feedback.
//
// State it keeps (besides the users' own fields): "follows" [{userId, toUserId}] (userId follows
// toUserId, oldest first), "blocks" [{userId, toUserId}], "videoLikes" [{userId, videoId}] (oldest
// first), "feedbacks" [{userId, content, contact, createTime}]. On a user: inviterId, salesmanId,
// bindings {wechat|qq|weibo: openid}, personalCert {name, identityCard, pictureCertUrl}.
package backend;

import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Registers the profile, relation and account handlers on a Backend, editing its shared lists and
 * user objects in place. Follow and block each toggle one {userId, toUserId} pair found by
 * relation, so repeated calls alternate between adding and removing it; the list routes walk those
 * pairs reversed and page them ten at a time. Video visibility goes through visible everywhere:
 * permissionState 1, or the viewer's own video. The inviter and salesman routes refuse a second
 * binding. authbinding needs an MD5 of openid plus SIGN_SALT and, for a mobile, the code held in
 * b.smsCodes, which it removes once used.
 */
public class PeopleRoutes {

    static final int PAGE_SIZE = 10;
    /** The salt the client signs account bindings with (AccountManagerActivity, BindPhoneActivity). */
    static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";

    public static void register(Backend b) {
        // Urls.getFriendInfo (userId) -> UserDInfoBean: a user's header and counts, as the viewer
        // sees them.
        b.route("/users/home", c -> {
            JsonObject u = target(b, c.param("userId"));
            JsonObject viewer = c.user();
            JsonObject data = new JsonObject();
            data.add("userInfo", userInfo(b, u, viewer, "accountId", "birthday", "companyCertState", "intro",
                    "personalCertState", "sex", "userId", "userName"));
            data.add("extInfo", extInfo(b, u, viewer));
            data.addProperty("hasFollowed", viewer != null && follows(b, Backend.id(viewer), Backend.id(u)) ? 1 : 0);
            JsonObject location = location(b, u);
            if (location != null) {
                data.add("location", location);
            }
            return Backend.ok(data);
        });

        // Urls.getMerchantInfo (userId) -> MerchantInfoBean: the same for a merchant's page.
        b.route("/merchant/home", c -> {
            JsonObject u = target(b, c.param("userId"));
            JsonObject viewer = c.user();
            JsonObject data = new JsonObject();
            data.add("userInfo", userInfo(b, u, viewer, "userName", "userId", "intro", "accountId"));
            data.add("extInfo", extInfo(b, u, viewer));
            data.addProperty("hasFollowed", viewer != null && follows(b, Backend.id(viewer), Backend.id(u)) ? 1 : 0);
            JsonObject location = location(b, u);
            if (location != null) {
                data.add("location", location);
            }
            return Backend.ok(data);
        });

        // Urls.videoList (kind, page, userId) -> VideoListBean: a user's videos, newest first; the
        // private ones (permissionState 0) only for their owner.
        b.route("/users/videos", c -> {
            long owner = c.param("userId").isEmpty() ? Backend.id(c.needUser()) : parseId(c.param("userId"));
            JsonObject viewer = c.user();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject v : HomeRoutes.newestFirst(b)) {
                if (v.get("userId").getAsLong() == owner && visible(v, viewer)) {
                    items.add(HomeRoutes.listItem(b, v, c));
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.likeVideoList (kind, page, userId) -> VideoListBean: the videos a user liked, last
        // liked first, leaving out others' private videos.
        b.route("/users/likevideos", c -> {
            long liker = c.param("userId").isEmpty() ? Backend.id(c.needUser()) : parseId(c.param("userId"));
            JsonObject viewer = c.user();
            List<JsonObject> likes = b.objects("videoLikes");
            Collections.reverse(likes);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject like : likes) {
                JsonObject v = like.get("userId").getAsLong() == liker
                        ? b.find("videos", "videoId", like.get("videoId").getAsLong()) : null;
                if (v != null && visible(v, viewer)) {
                    items.add(HomeRoutes.listItem(b, v, c));
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.userActivityList (page, userId) -> MerchantActivityListBean: the activities a user
        // published, newest first, with their state now.
        b.route("/users/activityList", c -> {
            long owner = parseId(c.param("userId"));
            List<JsonObject> items = new ArrayList<>();
            List<JsonObject> activities = b.objects("activities");
            activities.sort((x, y) -> Long.compare(y.get("activityId").getAsLong(), x.get("activityId").getAsLong()));
            for (JsonObject a : activities) {
                if (a.get("userId").getAsLong() != owner) {
                    continue;
                }
                JsonObject o = Backend.pick(a, "activityId", "subject", "model", "awardInfo");
                o.addProperty("coverImageUrl", b.fileUrl(Backend.str(a, "coverImageUrl")));
                o.add("extInfo", activityState(a));
                items.add(o);
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.userGoodList (page, userId) -> MainProductListBean: the goods a merchant sells.
        b.route("/users/goodsList", c -> {
            long seller = parseId(c.param("userId"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject g : b.objects("goods")) {
                if (g.get("sellerId").getAsLong() != seller) {
                    continue;
                }
                JsonObject o = Backend.pick(g, "goodsId", "price", "marketPrice", "title");
                o.addProperty("coverImageUrl", b.fileUrl(Backend.str(g, "coverImageUrl")));
                JsonObject rule = new JsonObject();
                rule.addProperty("shareEranMoney", Backend.str(g, "shareEranMoney"));
                o.add("goodsRule", rule);
                items.add(o);
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.follows (page, userId: default the caller) -> AttentionListBean: whom a user
        // follows, last followed first; isFollowed is whether the caller follows the row's user.
        b.route("/users/follows", c -> {
            JsonObject viewer = c.user();
            long owner = c.param("userId").isEmpty() ? Backend.id(c.needUser()) : parseId(c.param("userId"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject f : reversed(b.objects("follows"))) {
                if (f.get("userId").getAsLong() == owner) {
                    items.add(personRow(b, b.user(f.get("toUserId").getAsLong()), viewer));
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.fansList (page, userId: default the caller) -> AttentionListBean: who follows a
        // user, last first.
        b.route("/users/fans", c -> {
            JsonObject viewer = c.user();
            long owner = c.param("userId").isEmpty() ? Backend.id(c.needUser()) : parseId(c.param("userId"));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject f : reversed(b.objects("follows"))) {
                if (f.get("toUserId").getAsLong() == owner) {
                    items.add(personRow(b, b.user(f.get("userId").getAsLong()), viewer));
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.addUserAttention (toUserId): follows the user, or unfollows when already
        // following; data.isFollowed is the new state.
        b.route("/users/follow", c -> {
            JsonObject me = c.needUser();
            JsonObject to = target(b, c.param("toUserId"));
            if (Backend.id(me) == Backend.id(to)) {
                throw Backend.fail(1, "不能关注自己");
            }
            JsonObject f = relation(b, "follows", Backend.id(me), Backend.id(to));
            JsonObject data = new JsonObject();
            if (f != null) {
                b.list("follows").remove(f);
                data.addProperty("isFollowed", 0);
                return Backend.ok(data, "已取消关注");
            }
            b.list("follows").add(pair(Backend.id(me), Backend.id(to)));
            data.addProperty("isFollowed", 1);
            return Backend.ok(data, "关注成功");
        });

        // Urls.isBlack (toUserId): data.status 1 when the caller has blocked the user, else 0.
        b.route("/users/isblocked", c -> {
            JsonObject me = c.needUser();
            JsonObject to = target(b, c.param("toUserId"));
            JsonObject data = new JsonObject();
            data.addProperty("status", relation(b, "blocks", Backend.id(me), Backend.id(to)) != null ? 1 : 0);
            return Backend.ok(data);
        });

        // Urls.blockUser (toUserId): blocks the user, or unblocks when blocked; data.status is the
        // new state.
        b.route("/users/blocked", c -> {
            JsonObject me = c.needUser();
            JsonObject to = target(b, c.param("toUserId"));
            if (Backend.id(me) == Backend.id(to)) {
                throw Backend.fail(1, "不能拉黑自己");
            }
            JsonObject block = relation(b, "blocks", Backend.id(me), Backend.id(to));
            JsonObject data = new JsonObject();
            if (block != null) {
                b.list("blocks").remove(block);
                data.addProperty("status", 0);
                return Backend.ok(data, "已解除拉黑");
            }
            b.list("blocks").add(pair(Backend.id(me), Backend.id(to)));
            data.addProperty("status", 1);
            return Backend.ok(data, "已拉黑");
        });

        // Urls.blacklist (page) -> BlackListBean: the users the caller blocked, last first.
        b.route("/users/blacklist", c -> {
            JsonObject me = c.needUser();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject block : reversed(b.objects("blocks"))) {
                if (block.get("userId").getAsLong() == Backend.id(me)) {
                    JsonObject u = b.user(block.get("toUserId").getAsLong());
                    JsonObject o = Backend.pick(u, "userName", "userId");
                    o.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
                    o.addProperty("isMerchant", isMerchant(u));
                    o.addProperty("isBlack", 1);
                    items.add(o);
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.getUserinvite -> InviteStatusBean: the caller's inviter, if any.
        b.route("/users/inviter", c -> {
            JsonObject me = c.needUser();
            JsonObject inviter = me.has("inviterId") ? b.user(me.get("inviterId").getAsLong()) : null;
            JsonObject data = new JsonObject();
            data.addProperty("hasInviter", inviter != null);
            data.addProperty("inviterId", inviter == null ? 0 : Backend.id(inviter));
            data.addProperty("isMerchant", inviter != null && isMerchant(inviter));
            return Backend.ok(data);
        });

        // Urls.bindCode (invCode): the inviter's code is their accountId (shown as 邀请码 on the
        // 我的 tab); it is bound once.
        b.route("/users/bindInvCode", c -> {
            JsonObject me = c.needUser();
            String code = c.param("invCode").trim();
            if (code.isEmpty()) {
                throw Backend.fail(1, "请输入邀请码");
            }
            if (me.has("inviterId")) {
                throw Backend.fail(1, "您已填写过邀请码");
            }
            JsonObject inviter = null;
            for (JsonObject u : b.objects("users")) {
                if (code.equals(Backend.str(u, "accountId"))) {
                    inviter = u;
                }
            }
            if (inviter == null) {
                throw Backend.fail(1, "邀请码不存在");
            }
            if (Backend.id(inviter) == Backend.id(me)) {
                throw Backend.fail(1, "不能填写自己的邀请码");
            }
            me.addProperty("inviterId", Backend.id(inviter));
            return Backend.ok(new JsonObject(), "绑定成功");
        });

        // Urls.getInvitationStatus -> InvitationStatus: the caller's salesman, if bound.
        b.route("/users/invitationstatus", c -> {
            JsonObject me = c.needUser();
            JsonObject salesman = me.has("salesmanId") ? b.user(me.get("salesmanId").getAsLong()) : null;
            JsonObject data = new JsonObject();
            data.addProperty("hasBinding", salesman != null);
            data.addProperty("userId", salesman == null ? 0 : Backend.id(salesman));
            data.addProperty("userName", salesman == null ? "" : Backend.str(salesman, "userName"));
            return Backend.ok(data);
        });

        // Urls.bindSale (salesmanId): binds a salesman (a user with salemanPermission), once.
        b.route("/users/bindingsalesman", c -> {
            JsonObject me = c.needUser();
            JsonObject salesman = target(b, c.param("salesmanId"));
            if (me.has("salesmanId")) {
                throw Backend.fail(1, "您已绑定业务员，不能绑定其他业务员");
            }
            if (Backend.id(salesman) == Backend.id(me)) {
                throw Backend.fail(1, "不能绑定自己为业务员");
            }
            if (!salesman.has("salemanPermission") || !salesman.get("salemanPermission").getAsBoolean()) {
                throw Backend.fail(1, "该用户不是业务员");
            }
            me.addProperty("salesmanId", Backend.id(salesman));
            return Backend.ok(new JsonObject(), "绑定成功");
        });

        // Urls.editUser (userName, sex, birthday yyyyMMdd, userAvatar, intro if given) ->
        // PersonInfoBean: the caller's profile as saved.
        b.route("/users/edit", c -> {
            JsonObject me = c.needUser();
            String name = c.param("userName").trim();
            if (name.isEmpty()) {
                throw Backend.fail(1, "请填写昵称");
            }
            String birthday = c.param("birthday").trim();
            if (!birthday.isEmpty()) {
                SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
                format.setLenient(false);
                try {
                    if (!birthday.matches("\\d{8}") || format.parse(birthday).after(new Date())) {
                        throw Backend.fail(1, "生日格式不正确");
                    }
                } catch (ParseException e) {
                    throw Backend.fail(1, "生日格式不正确");
                }
                me.addProperty("birthday", birthday);
            }
            int sex = c.intParam("sex", -1);
            if (sex < 0 || sex > 2) {
                throw Backend.fail(1, "性别不正确");
            }
            me.addProperty("userName", name);
            me.addProperty("sex", sex);
            if (!c.param("intro").isEmpty()) {
                me.addProperty("intro", c.param("intro"));
            }
            if (!c.param("userAvatar").isEmpty()) {
                me.addProperty("userAvatar", c.param("userAvatar"));
            }
            JsonObject data = Backend.pick(me, "birthday", "userName", "sex", "intro");
            data.addProperty("userAvatar", b.fileUrl(Backend.str(me, "userAvatar")));
            return Backend.ok(data, "修改成功");
        });

        // Urls.ossAuth -> OSSBean: a temporary credential for the OSS upload (PUT /bucket/key,
        // taken by Backend), valid for an hour.
        b.route("/users/ossauth", c -> {
            c.needUser();
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            iso.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject data = new JsonObject();
            data.addProperty("AccessKeyId", "STS." + b.newToken().substring(0, 20));
            data.addProperty("AccessKeySecret", b.newToken());
            data.addProperty("SecurityToken", b.newToken() + b.newToken());
            data.addProperty("Expiration", iso.format(new Date(System.currentTimeMillis() + 3600 * 1000L)));
            return Backend.ok(data);
        });

        // Urls.realNameAuth (name, identityCard, pictureCertUrl): sends the caller's personal
        // certification; personalCertState becomes 1 (认证中).
        b.route("/users/personalcert", c -> {
            JsonObject me = c.needUser();
            int state = me.has("personalCertState") ? me.get("personalCertState").getAsInt() : 0;
            if (state == 1) {
                throw Backend.fail(1, "认证审核中，请勿重复提交");
            }
            if (state == 2) {
                throw Backend.fail(1, "您已完成实名认证");
            }
            String name = c.param("name").trim();
            String idNumber = c.param("identityCard").trim();
            String picture = c.param("pictureCertUrl").trim();
            if (name.isEmpty()) {
                throw Backend.fail(1, "姓名不能为空");
            }
            if (!isIdNumber(idNumber)) {
                throw Backend.fail(1, "请输入正确的身份证号码");
            }
            if (picture.isEmpty()) {
                throw Backend.fail(1, "请上传身份证正面照");
            }
            JsonObject cert = new JsonObject();
            cert.addProperty("name", name);
            cert.addProperty("identityCard", idNumber);
            cert.addProperty("pictureCertUrl", picture);
            me.add("personalCert", cert);
            me.addProperty("personalCertState", 1);
            return Backend.ok(new JsonObject(), "提交成功，请等待审核");
        });

        // Urls.authLogin -> AccountBean: which logins are bound to the caller's account.
        b.route("/users/authstate", c -> {
            JsonObject me = c.needUser();
            JsonObject bindings = me.has("bindings") ? me.getAsJsonObject("bindings") : new JsonObject();
            JsonObject data = new JsonObject();
            data.addProperty("mobile", !Backend.str(me, "mobile").isEmpty());
            data.addProperty("wechat", bindings.has("wechat"));
            data.addProperty("weibo", bindings.has("weibo"));
            data.addProperty("qq", bindings.has("qq"));
            return Backend.ok(data);
        });

        // Urls.authorization (authName wechat|qq|weibo|mobile, openid, sign, code for mobile):
        // binds a login to the caller's account; sign is md5(openid + salt) in lower case, and a
        // mobile needs the SMS code sent to it (Urls.sendSms).
        b.route("/users/authbinding", c -> {
            JsonObject me = c.needUser();
            String authName = c.param("authName");
            String openid = c.param("openid").trim();
            if (!authName.matches("wechat|qq|weibo|mobile")) {
                throw Backend.fail(1, "不支持的绑定方式");
            }
            if (openid.isEmpty()) {
                throw Backend.fail(1, "授权信息不完整");
            }
            if (!md5(openid + SIGN_SALT).equals(c.param("sign"))) {
                throw Backend.fail(1, "签名错误");
            }
            for (JsonObject u : b.objects("users")) {
                boolean taken = authName.equals("mobile") ? openid.equals(Backend.str(u, "mobile"))
                        : u.has("bindings") && openid.equals(Backend.str(u.getAsJsonObject("bindings"), authName));
                if (taken) {
                    throw Backend.fail(1, Backend.id(u) == Backend.id(me) ? "已绑定" : "该账号已绑定其他用户");
                }
            }
            if (authName.equals("mobile")) {
                if (!openid.matches("1\\d{10}")) {
                    throw Backend.fail(1, "请输入正确的手机号");
                }
                String sent = b.smsCodes.get(openid);
                if (sent == null) {
                    throw Backend.fail(1, "请先获取验证码");
                }
                if (!sent.equals(c.param("code").trim())) {
                    throw Backend.fail(1, "验证码错误");
                }
                b.smsCodes.remove(openid);
                me.addProperty("mobile", openid);
            } else {
                if (!me.has("bindings")) {
                    me.add("bindings", new JsonObject());
                }
                me.getAsJsonObject("bindings").addProperty(authName, openid);
            }
            return Backend.ok(new JsonObject(), "绑定成功");
        });

        // Urls.feedBack (content, contact): keeps the feedback.
        b.route("/users/feedback", c -> {
            JsonObject me = c.user();
            String content = c.param("content").trim();
            if (content.isEmpty()) {
                throw Backend.fail(1, "请输入你要反馈的内容");
            }
            JsonObject f = new JsonObject();
            f.addProperty("userId", me == null ? 0 : Backend.id(me));
            f.addProperty("content", content);
            f.addProperty("contact", c.param("contact").trim());
            f.addProperty("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
            b.list("feedbacks").add(f);
            return Backend.ok(new JsonObject(), "感谢您的反馈");
        });
    }

    static long parseId(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            throw Backend.fail(1, "用户不存在");
        }
    }

    /** The user a request names, or a refusal. */
    static JsonObject target(Backend b, String userId) {
        JsonObject u = b.user(parseId(userId));
        if (u == null) {
            throw Backend.fail(1, "用户不存在");
        }
        return u;
    }

    static boolean isMerchant(JsonObject u) {
        return u.has("companyCertState") && u.get("companyCertState").getAsInt() == 2;
    }

    static boolean visible(JsonObject video, JsonObject viewer) {
        return video.get("permissionState").getAsInt() == 1
                || (viewer != null && video.get("userId").getAsLong() == Backend.id(viewer));
    }

    static JsonObject pair(long userId, long toUserId) {
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("toUserId", toUserId);
        return o;
    }

    static JsonObject relation(Backend b, String listName, long userId, long toUserId) {
        for (JsonObject o : b.objects(listName)) {
            if (o.get("userId").getAsLong() == userId && o.get("toUserId").getAsLong() == toUserId) {
                return o;
            }
        }
        return null;
    }

    static boolean follows(Backend b, long userId, long toUserId) {
        return relation(b, "follows", userId, toUserId) != null;
    }

    static List<JsonObject> reversed(List<JsonObject> list) {
        Collections.reverse(list);
        return list;
    }

    /** A row of AttentionListBean: the user, and whether the viewer follows them. */
    static JsonObject personRow(Backend b, JsonObject u, JsonObject viewer) {
        JsonObject o = Backend.pick(u, "userName", "userId");
        o.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
        o.addProperty("isMerchant", isMerchant(u));
        o.addProperty("isFollowed", viewer != null && follows(b, Backend.id(viewer), Backend.id(u)) ? 1 : 0);
        return o;
    }

    /** The named profile fields, the avatar as an address, and the mobile for the user alone. */
    static JsonObject userInfo(Backend b, JsonObject u, JsonObject viewer, String... fields) {
        JsonObject o = Backend.pick(u, fields);
        o.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
        if (viewer != null && Backend.id(viewer) == Backend.id(u)) {
            o.addProperty("mobile", Backend.str(u, "mobile"));
        }
        return o;
    }

    /** Counts: follows, fans, likes received, videos the viewer may see, videos liked. */
    static JsonObject extInfo(Backend b, JsonObject u, JsonObject viewer) {
        int followNum = 0, fanNum = 0, likedNum = 0, videoNum = 0, videolikeNum = 0;
        for (JsonObject f : b.objects("follows")) {
            if (f.get("userId").getAsLong() == Backend.id(u)) followNum++;
            if (f.get("toUserId").getAsLong() == Backend.id(u)) fanNum++;
        }
        for (JsonObject v : b.objects("videos")) {
            if (v.get("userId").getAsLong() == Backend.id(u)) {
                likedNum += v.has("likeNum") ? v.get("likeNum").getAsInt() : 0;
                if (visible(v, viewer)) videoNum++;
            }
        }
        for (JsonObject like : b.objects("videoLikes")) {
            JsonObject v = like.get("userId").getAsLong() == Backend.id(u)
                    ? b.find("videos", "videoId", like.get("videoId").getAsLong()) : null;
            if (v != null && visible(v, viewer)) videolikeNum++;
        }
        JsonObject o = new JsonObject();
        o.addProperty("followNum", followNum);
        o.addProperty("fanNum", fanNum);
        o.addProperty("likedNum", likedNum);
        o.addProperty("videoNum", videoNum);
        o.addProperty("videolikeNum", videolikeNum);
        return o;
    }

    /** A merchant's store address, else the place of the user's newest video with one, else null. */
    static JsonObject location(Backend b, JsonObject u) {
        JsonObject place = u.has("store") ? u.getAsJsonObject("store") : null;
        String msg = place == null ? "" : Backend.str(place, "address");
        if (place == null) {
            for (JsonObject v : HomeRoutes.newestFirst(b)) {
                if (place == null && v.get("userId").getAsLong() == Backend.id(u) && v.has("location")
                        && v.get("location").isJsonObject()) {
                    place = v.getAsJsonObject("location");
                    msg = Backend.str(place, "city") + Backend.str(place, "name");
                }
            }
        }
        if (place == null) {
            return null;
        }
        JsonObject o = Backend.pick(place, "city", "province", "lat", "lng");
        o.addProperty("msg", msg);
        return o;
    }

    /** MerchantActivityListBean's extInfo: not started / running / ended, by the clock now. */
    static JsonObject activityState(JsonObject a) {
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        String startAt = Backend.str(a, "startAt");
        String endAt = Backend.str(a, "endAt");
        JsonObject o = new JsonObject();
        if (now.compareTo(startAt) < 0) {
            o.addProperty("state", 0);
            o.addProperty("statusName", "未开始");
            o.addProperty("statusMsg", "开始时间：" + startAt);
        } else if (now.compareTo(endAt) <= 0) {
            o.addProperty("state", 1);
            o.addProperty("statusName", "进行中");
            o.addProperty("statusMsg", "截止时间：" + endAt);
        } else {
            o.addProperty("state", 2);
            o.addProperty("statusName", "已结束");
            o.addProperty("statusMsg", "结束时间：" + endAt);
        }
        o.addProperty("modelName", a.has("model") && a.get("model").getAsInt() == 1 ? "报名任务" : "排名任务");
        return o;
    }

    /** An 18-digit resident ID number with its check digit (GB 11643). */
    static boolean isIdNumber(String s) {
        if (!s.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (s.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(s.charAt(17));
    }

    static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
