// Stand-in for the backend's event (活动) routes (part of the backend stand-in, see Backend): the
// task tab (banner, albums, tasks near the caller, an album's tasks), one event (detail, status,
// joining, supporting an entrant, the ranking), the events a user joined, a merchant's events
// and the checking of a winner's code, the scanned-code lookup, and the malls (profile, videos,
// events, floors, merchants per floor).
//
// State it uses: "activities" [{activityId, userId (publisher), videoId, columnId, subject,
// content, coverImageUrl, model (0 ranking, 1 first come first served), awardInfo, awardCount,
// startAt, endAt, invalidAt, applicants [{userId, applyTime, couponCode, supporters [{userId,
// date}], checked, checkTime}]}], "taskColumns" [{columnId, content, coverImageUrl}], "banners"
// [{position, imageUrl, type, objId}], "malls" [{mallId, mallName, logo, phone, serviceInfo,
// address {name, address, lat, lng, detailAddress}, floors [{floorId, floor, merchants [userId]}]}]
// and the videos whose location has {"type": 2, "mallId": ..}.
//
// An event is 0 not started (before startAt), 1 running (to endAt), 2 ended (prizes are claimed
// until invalidAt), 3 expired. Model 1 hands its prizes to the first awardCount entrants as they
// join; model 0 to the awardCount entrants with the most support once it has ended.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class EventRoutes {

    static final int PAGE_SIZE = 10;

    public static void register(Backend b) {
        // ---- the task tab ----

        // Urls.bannerList (type: which screen's banners) -> BannerBean (data is the list)
        b.route("/common/banner", c -> {
            int position = c.intParam("type", -1);
            JsonArray data = new JsonArray();
            for (JsonObject banner : b.objects("banners")) {
                if (banner.get("position").getAsInt() == position) {
                    JsonObject o = new JsonObject();
                    o.addProperty("imageUrl", b.fileUrl(Backend.str(banner, "imageUrl")));
                    o.addProperty("type", banner.get("type").getAsInt());
                    o.addProperty("objId", Backend.str(banner, "objId"));
                    data.add(o);
                }
            }
            return Backend.ok(data);
        });

        // Urls.taskAlbumList -> TaskAlbumListBean (data is the list): the albums with the count
        // of their events.
        b.route("/activity/recommendcolumns", c -> {
            JsonArray data = new JsonArray();
            for (JsonObject column : b.objects("taskColumns")) {
                long columnId = column.get("columnId").getAsLong();
                JsonObject o = Backend.pick(column, "columnId", "content");
                o.addProperty("coverImageUrl", b.fileUrl(Backend.str(column, "coverImageUrl")));
                o.addProperty("num", inColumn(b, columnId).size());
                data.add(o);
            }
            return Backend.ok(data);
        });

        // Urls.taskList (lat, lng, page) -> TaskListBean: the events not yet expired, the
        // nearest to the caller first (events with no place last).
        b.route("/activity/recommend", c -> {
            final double lat = c.doubleParam("lat", 0);
            final double lng = c.doubleParam("lng", 0);
            List<JsonObject> events = new ArrayList<>();
            for (JsonObject a : newestFirst(b)) {
                if (state(a) < 3) {
                    events.add(a);
                }
            }
            events.sort((x, y) -> Double.compare(distance(b, x, lat, lng), distance(b, y, lat, lng)));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : events) {
                items.add(taskItem(b, a));
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.albumActivityList (columnId, page) -> TaskListBean: an album's events, newest
        // first.
        b.route("/activity/columnsdetail", c -> {
            long columnId = c.intParam("columnId", -1);
            if (b.find("taskColumns", "columnId", columnId) == null) {
                throw Backend.fail(1, "专辑不存在");
            }
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : inColumn(b, columnId)) {
                items.add(taskItem(b, a));
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // ---- one event ----

        // Urls.activityDetail (activityId) -> ActivityDetailBean: its video and the event.
        b.route("/activity/detail", c -> {
            JsonObject a = activity(b, c.param("activityId"));
            JsonObject data = new JsonObject();
            JsonObject v = b.find("videos", "videoId", Backend.longOf(a, "videoId"));
            if (v != null) {
                JsonObject author = b.user(v.get("userId").getAsLong());
                JsonObject video = Backend.pick(v, "videoId", "userId", "content");
                video.addProperty("userName", Backend.str(author, "userName"));
                video.addProperty("userAvatar", b.fileUrl(Backend.str(author, "userAvatar")));
                video.addProperty("videoUrl", b.fileUrl(Backend.str(v, "videoUrl")));
                video.addProperty("coverImageUrl", b.fileUrl(Backend.str(v, "coverImageUrl")));
                video.addProperty("hasProduct", Backend.longOf(v, "goodsId") > 0 ? 1 : 0);
                video.addProperty("hasLocation", place(v) == null ? 0 : 1);
                video.addProperty("hasActivity", 1);
                data.add("video", video);
            }
            JsonObject activity = Backend.pick(a, "activityId", "subject", "content", "model", "awardInfo", "awardCount");
            activity.addProperty("startAt", Backend.shortTime(Backend.str(a, "startAt")));
            activity.addProperty("endAt", Backend.shortTime(Backend.str(a, "endAt")));
            activity.addProperty("invalidAt", Backend.shortTime(Backend.str(a, "invalidAt")));
            activity.addProperty("applyNum", String.valueOf(applicants(a).size()));
            activity.addProperty("statusMsg", extInfo(a).get("statusMsg").getAsString());
            data.add("activity", activity);
            return Backend.ok(data);
        });

        // Urls.activityStatus (activityId) -> ActivityStatusBean: whether the caller published
        // or joined it, its state and what to share.
        b.route("/activity/status", c -> {
            JsonObject a = activity(b, c.param("activityId"));
            JsonObject me = c.user();
            long meId = me == null ? 0 : me.get("userId").getAsLong();
            JsonObject share = new JsonObject();
            share.addProperty("title", Backend.str(a, "subject"));
            share.addProperty("descr", Backend.str(a, "awardInfo"));
            share.addProperty("url", shareUrl(b, "activity", a.get("activityId").getAsLong()));
            JsonObject data = new JsonObject();
            data.add("shareInfo", share);
            data.addProperty("isMaster", meId == a.get("userId").getAsLong());
            data.addProperty("hasJoin", applicant(a, meId) != null);
            data.addProperty("state", state(a));
            data.addProperty("stateMsg", extInfo(a).get("statusMsg").getAsString());
            return Backend.ok(data);
        });

        // Urls.followStatus (userId) -> FollowStatusBean: whether the caller follows that user.
        b.route("/users/isfollow", c -> {
            long me = c.needUser().get("userId").getAsLong();
            JsonObject data = new JsonObject();
            data.addProperty("isFollowed", PeopleRoutes.follows(b, me, c.intParam("userId", 0)));
            return Backend.ok(data);
        });

        // Urls.applyActivity (activityId, follow "1"/"0"): joins the running event; follow also
        // follows the owner of its video.
        b.route("/activity/v1/apply", c -> {
            JsonObject me = c.needUser();
            long meId = me.get("userId").getAsLong();
            JsonObject a = activity(b, c.param("activityId"));
            int state = state(a);
            if (state == 0) {
                throw Backend.fail(1, "活动未开始");
            }
            if (state > 1) {
                throw Backend.fail(1, "活动已结束");
            }
            if (a.get("userId").getAsLong() == meId) {
                throw Backend.fail(1, "不能参加自己发布的活动");
            }
            if (applicant(a, meId) != null) {
                throw Backend.fail(1, "你已经参加过该活动了");
            }
            if (model(a) == 1 && applicants(a).size() >= a.get("awardCount").getAsInt()) {
                throw Backend.fail(1, "奖品已被抢完");
            }
            JsonObject app = new JsonObject();
            app.addProperty("userId", meId);
            app.addProperty("applyTime", Backend.now());
            app.addProperty("couponCode", ShopRoutes.newCode(b, 12));
            app.add("supporters", new JsonArray());
            app.addProperty("checked", false);
            a.getAsJsonArray("applicants").add(app);
            if (c.param("follow").equals("1")) {
                JsonObject v = b.find("videos", "videoId", Backend.longOf(a, "videoId"));
                long owner = v == null ? a.get("userId").getAsLong() : v.get("userId").getAsLong();
                if (owner != meId && !PeopleRoutes.follows(b, meId, owner)) {
                    JsonObject f = new JsonObject();
                    f.addProperty("userId", meId);
                    f.addProperty("toUserId", owner);
                    b.list("follows").add(f);
                }
            }
            return Backend.ok(new JsonObject(), model(a) == 1 ? "抢到了，到店出示兑奖码即可兑奖" : "参与成功，快去拉票吧");
        });

        // Urls.hitActivity (activityId, userId): the caller supports an entrant of a running
        // ranking event, once a day for each entrant.
        b.route("/activity/v1/support", c -> {
            long meId = c.needUser().get("userId").getAsLong();
            JsonObject a = activity(b, c.param("activityId"));
            if (state(a) != 1) {
                throw Backend.fail(1, "活动不在进行中");
            }
            if (model(a) != 0) {
                throw Backend.fail(1, "该活动不能打榜");
            }
            long target = c.intParam("userId", 0);
            JsonObject app = applicant(a, target);
            if (app == null) {
                throw Backend.fail(1, "参与者不存在");
            }
            if (target == meId) {
                throw Backend.fail(1, "不能给自己打榜，分享给好友拉票吧");
            }
            String today = Backend.now().substring(0, 10);
            for (JsonElement e : app.getAsJsonArray("supporters")) {
                JsonObject s = e.getAsJsonObject();
                if (s.get("userId").getAsLong() == meId && Backend.str(s, "date").equals(today)) {
                    throw Backend.fail(1, "今天已经为TA打过榜了，明天再来吧");
                }
            }
            JsonObject s = new JsonObject();
            s.addProperty("userId", meId);
            s.addProperty("date", today);
            app.getAsJsonArray("supporters").add(s);
            return Backend.ok(new JsonObject(), "打榜成功");
        });

        // Urls.rankList (activityId, page) -> RankListBean: the entrants in rank order (support
        // for model 0, joining order for model 1), and the caller's own place.
        b.route("/activity/v1/ranklist", c -> {
            JsonObject a = activity(b, c.param("activityId"));
            JsonObject me = c.user();
            long meId = me == null ? 0 : me.get("userId").getAsLong();
            boolean valid = state(a) == 1 && model(a) == 0;
            List<JsonObject> ranked = ranked(a);
            List<JsonObject> items = new ArrayList<>();
            JsonObject mine = null;
            for (int i = 0; i < ranked.size(); i++) {
                JsonObject row = rankRow(b, ranked.get(i), i + 1, valid);
                long userId = row.get("userId").getAsLong();
                JsonObject u = b.user(userId);
                row.addProperty("isUser", userId == meId);
                row.addProperty("isMerchant", u != null && u.has("companyCertState") && u.get("companyCertState").getAsInt() == 2);
                items.add(row);
                if (userId == meId) {
                    mine = rankRow(b, ranked.get(i), i + 1, valid);
                }
            }
            JsonObject data = Backend.page(items, c.intParam("page", 0), PAGE_SIZE);
            if (mine != null) {
                data.add("myRanking", mine);
            }
            return Backend.ok(data);
        });

        // ---- the events a user joined ----

        // Urls.activityMan (page) -> NewMyJoinActivityListBean and ActivityManBean (both screens
        // parse it): the events the caller joined, the latest joined first; each entry carries
        // both beans' fields.
        b.route("/activity/usermagr/list", c -> {
            long meId = c.needUser().get("userId").getAsLong();
            List<JsonObject> joined = new ArrayList<>();
            for (JsonObject a : b.objects("activities")) {
                if (applicant(a, meId) != null) {
                    joined.add(a);
                }
            }
            joined.sort((x, y) -> Backend.str(applicant(y, meId), "applyTime").compareTo(Backend.str(applicant(x, meId), "applyTime")));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : joined) {
                String cover = b.fileUrl(Backend.str(a, "coverImageUrl"));
                JsonObject o = Backend.pick(a, "activityId", "subject", "model", "awardInfo");
                o.addProperty("coverImageUrl", cover);
                o.add("extInfo", extInfo(a));
                JsonObject info = Backend.pick(a, "activityId", "subject", "awardInfo");
                info.addProperty("coverImageUrl", cover);
                o.add("activityInfo", info);
                JsonObject owner = b.user(a.get("userId").getAsLong());
                JsonObject userInfo = Backend.pick(owner, "userId", "userName");
                userInfo.addProperty("userAvatar", b.fileUrl(Backend.str(owner, "userAvatar")));
                o.add("userInfo", userInfo);
                items.add(o);
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.activityManDetail (activityId) -> MyJoinActivityDetailBean: the store behind a
        // joined event, the event and the caller's prize with its code.
        b.route("/activity/v1/usermagr/detail", c -> {
            long meId = c.needUser().get("userId").getAsLong();
            JsonObject a = activity(b, c.param("activityId"));
            JsonObject app = applicant(a, meId);
            if (app == null) {
                throw Backend.fail(1, "你还没有参加该活动");
            }
            JsonObject data = new JsonObject();
            data.add("sellerInfo", sellerInfo(b, a));
            JsonObject info = Backend.pick(a, "activityId", "subject", "content", "awardInfo", "awardCount");
            info.addProperty("coverImageUrl", b.fileUrl(Backend.str(a, "coverImageUrl")));
            info.addProperty("startAt", Backend.shortTime(Backend.str(a, "startAt")));
            info.addProperty("endAt", Backend.shortTime(Backend.str(a, "endAt")));
            info.addProperty("invalidAt", Backend.shortTime(Backend.str(a, "invalidAt")));
            info.add("extInfo", extInfo(a));
            boolean won = isWinner(a, app);
            JsonObject award = new JsonObject();
            award.addProperty("hasAwards", won);
            award.addProperty("ranking", ranking(a, meId));
            award.addProperty("couponCode", won ? Backend.str(app, "couponCode") : "");
            award.addProperty("expireTime", Backend.shortTime(Backend.str(a, "invalidAt")));
            award.addProperty("statusName", prizeStatus(a, app));
            award.addProperty("canUse", won && !checked(app) && state(a) < 3);
            info.add("awardExtinfo", award);
            data.add("activityInfo", info);
            return Backend.ok(data);
        });

        // ---- a merchant's events ----

        // Urls.storeActivityMan (page) -> StoreActivityManBean: the events the caller published,
        // newest first.
        b.route("/activity/merchantmagr/list", c -> {
            long meId = c.needUser().get("userId").getAsLong();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : newestFirst(b)) {
                if (a.get("userId").getAsLong() == meId) {
                    JsonObject info = Backend.pick(a, "activityId", "subject", "awardInfo");
                    info.addProperty("coverImageUrl", b.fileUrl(Backend.str(a, "coverImageUrl")));
                    JsonObject o = new JsonObject();
                    o.add("activityInfo", info);
                    o.add("extInfo", extInfo(a));
                    items.add(o);
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.storeActivityManDetail (activityId) -> StoreActivityManagerDetailBean: one of the
        // caller's events with its entrants, winners and checked prizes.
        b.route("/activity/v1/merchantmagr/detail", c -> {
            long meId = c.needUser().get("userId").getAsLong();
            JsonObject a = activity(b, c.param("activityId"));
            if (a.get("userId").getAsLong() != meId) {
                throw Backend.fail(1, "活动不存在");
            }
            int winNum = 0;
            int hasCheck = 0;
            for (JsonObject app : applicants(a)) {
                if (isWinner(a, app)) {
                    winNum++;
                    hasCheck += checked(app) ? 1 : 0;
                }
            }
            int state = state(a);
            JsonObject data = new JsonObject();
            JsonObject info = Backend.pick(a, "activityId", "subject", "awardInfo", "awardCount", "model");
            info.addProperty("endAt", Backend.shortTime(Backend.str(a, "endAt")));
            data.add("activityInfo", info);
            JsonObject award = new JsonObject();
            award.addProperty("awardCount", a.get("awardCount").getAsInt());
            award.addProperty("joinNum", applicants(a).size());
            award.addProperty("winNum", winNum);
            award.addProperty("hasCheck", hasCheck);
            award.addProperty("noCheck", winNum - hasCheck);
            data.add("awardInfo", award);
            JsonObject ext = new JsonObject();
            ext.addProperty("state", state);
            ext.addProperty("statusName", extInfo(a).get("statusName").getAsString());
            ext.addProperty("startAtMsg", Backend.shortTime(Backend.str(a, "startAt")));
            ext.addProperty("endAtMsg", Backend.shortTime(Backend.str(a, "endAt")));
            ext.addProperty("invalidAtMsg", Backend.shortTime(Backend.str(a, "invalidAt")));
            ext.addProperty("canCheck", winNum > hasCheck && state < 3);
            data.add("extInfo", ext);
            return Backend.ok(data);
        });

        // Urls.activityCheckDetail (qrcode: an entrant's code) -> ActivityCheckBean, for the
        // event's publisher only.
        b.route("/activity/merchantmagr/checkdetail", c -> {
            long meId = c.needUser().get("userId").getAsLong();
            JsonObject[] found = byCode(b, c.param("qrcode"), meId);
            JsonObject a = found[0];
            JsonObject app = found[1];
            long userId = app.get("userId").getAsLong();
            JsonObject u = b.user(userId);
            int state = state(a);
            boolean won = isWinner(a, app);
            JsonObject data = new JsonObject();
            JsonObject userInfo = Backend.pick(u, "userId", "userName");
            userInfo.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
            data.add("userInfo", userInfo);
            int ranking = ranking(a, userId);
            JsonObject check = new JsonObject();
            check.addProperty("ranking", ranking);
            check.addProperty("joinNum", applicants(a).size());
            check.addProperty("rankMsg", model(a) == 1 ? "第" + ranking + "位参与" : "排名第" + ranking + "名");
            check.addProperty("hasAwards", won);
            check.addProperty("usage", checked(app) ? 1 : 0);
            check.addProperty("checkStatus", won && !checked(app) && state < 3);
            check.addProperty("checkMsg", checkMsg(a, app));
            data.add("checkInfo", check);
            JsonObject info = Backend.pick(a, "activityId", "subject", "awardInfo", "awardCount", "model");
            info.addProperty("endAt", Backend.shortTime(Backend.str(a, "endAt")));
            data.add("activityInfo", info);
            JsonObject ext = new JsonObject();
            ext.addProperty("state", state);
            ext.addProperty("statusName", prizeStatus(a, app));
            ext.addProperty("endAtMsg", (model(a) == 1 ? "截止时间：" : "开奖时间：") + Backend.shortTime(Backend.str(a, "endAt")));
            ext.addProperty("invalidAtMsg", "兑奖截止：" + Backend.shortTime(Backend.str(a, "invalidAt")));
            data.add("extInfo", ext);
            return Backend.ok(data);
        });

        // Urls.activityCheck (qrcode): the publisher checks a winner's prize as handed over.
        b.route("/activity/merchantmagr/checkstatus", c -> {
            long meId = c.needUser().get("userId").getAsLong();
            JsonObject[] found = byCode(b, c.param("qrcode"), meId);
            JsonObject a = found[0];
            JsonObject app = found[1];
            if (!isWinner(a, app) || checked(app) || state(a) == 3) {
                throw Backend.fail(1, checkMsg(a, app));
            }
            app.addProperty("checked", true);
            app.addProperty("checkTime", Backend.now());
            return Backend.ok(new JsonObject(), "核验成功");
        });

        // ---- scanning ----

        // Urls.checkCode (qrcode: the scanned text) -> CheckCodeBean: what the code stands for.
        // The app's own codes: its share pages (".../app/share?biz=user|pomotion|activity&bid=")
        // for a user, a salesman binding and an event, an entrant's prize code, and a store
        // order's usage code.
        b.route("/users/qrcodeinspect", c -> {
            String code = c.param("qrcode").trim();
            String type = null;
            String objId = null;
            int q = code.indexOf("/app/share?");
            if (q >= 0) {
                String biz = "";
                String bid = "";
                for (String pair : code.substring(q + "/app/share?".length()).split("&")) {
                    if (pair.startsWith("biz=")) biz = pair.substring(4);
                    if (pair.startsWith("bid=")) bid = pair.substring(4);
                }
                if (biz.equals("user") || biz.equals("pomotion")) {
                    for (JsonObject u : b.objects("users")) {
                        if (Backend.str(u, "accountId").equals(bid)) {
                            type = biz.equals("user") ? "1" : "5";
                            objId = Backend.str(u, "userId");
                        }
                    }
                } else if (biz.equals("activity")) {
                    for (JsonObject a : b.objects("activities")) {
                        if (Backend.str(a, "activityId").equals(bid)) {
                            type = "2";
                            objId = bid;
                        }
                    }
                }
            } else if (!code.isEmpty()) {
                for (JsonObject a : b.objects("activities")) {
                    for (JsonObject app : applicants(a)) {
                        if (code.equals(Backend.str(app, "couponCode"))) {
                            type = "3";
                            objId = code;
                        }
                    }
                }
                for (JsonObject o : b.objects("productOrders")) {
                    if (code.equals(Backend.str(o, "orderCode"))) {
                        type = "4";
                        objId = code;
                    }
                }
            }
            if (type == null) {
                throw Backend.fail(1, "无法识别的二维码");
            }
            JsonObject data = new JsonObject();
            data.addProperty("type", type);
            data.addProperty("objId", objId);
            return Backend.ok(data);
        });

        // ---- malls (their pages count from 1) ----

        // Urls.marketDetail (mallId) -> MarketDetailBean
        b.route("/mall/profile", c -> {
            JsonObject m = mall(b, c);
            JsonObject profile = Backend.pick(m, "mallName", "phone");
            profile.addProperty("logo", b.fileUrl(Backend.str(m, "logo")));
            profile.addProperty("hasPhone", !Backend.str(m, "phone").isEmpty());
            profile.add("address", m.getAsJsonObject("address"));
            JsonObject data = new JsonObject();
            data.add("profile", profile);
            data.addProperty("serviceInfo", Backend.str(m, "serviceInfo"));
            data.addProperty("showActivityTab", true);
            data.addProperty("showGuideTab", true);
            return Backend.ok(data);
        });

        // Urls.marketVideos (mallId, page) -> MarketVideoListBean: the videos taken in the mall,
        // newest first.
        b.route("/mall/videos", c -> {
            long mallId = mall(b, c).get("mallId").getAsLong();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject v : mallVideos(b, mallId)) {
                JsonObject video = Backend.pick(v, "videoId", "content");
                video.addProperty("coverUrl", b.fileUrl(Backend.str(v, "coverImageUrl")));
                video.addProperty("videoUrl", b.fileUrl(Backend.str(v, "videoUrl")));
                video.addProperty("hasActivity", Backend.longOf(v, "activityId") > 0 ? 1 : 0);
                JsonObject o = new JsonObject();
                o.add("videoInfo", video);
                o.add("userInfo", userInfo(b, v.get("userId").getAsLong()));
                items.add(o);
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 1) - 1, PAGE_SIZE));
        });

        // Urls.marketActivitys (mallId, page) -> MarketActivityListBean: the events of the
        // mall's videos, newest first; markColor is the state's colour as "#RRGGBB".
        b.route("/mall/activitys", c -> {
            long mallId = mall(b, c).get("mallId").getAsLong();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : newestFirst(b)) {
                JsonObject v = b.find("videos", "videoId", Backend.longOf(a, "videoId"));
                if (v == null || !mallVideos(b, mallId).contains(v)) {
                    continue;
                }
                JsonObject video = new JsonObject();
                video.addProperty("videoId", v.get("videoId").getAsLong());
                video.addProperty("coverUrl", b.fileUrl(Backend.str(v, "coverImageUrl")));
                int state = state(a);
                JsonObject info = new JsonObject();
                info.addProperty("activity_id", a.get("activityId").getAsLong());
                info.addProperty("subject", Backend.str(a, "subject"));
                info.addProperty("activityTime", Backend.shortTime(Backend.str(a, "startAt")) + " 至 " + Backend.shortTime(Backend.str(a, "endAt")));
                info.addProperty("stateName", extInfo(a).get("statusName").getAsString());
                info.addProperty("markColor", state == 0 ? "#FF9800" : state == 1 ? "#2BD097" : "#999999");
                JsonObject o = new JsonObject();
                o.addProperty("type", 1);
                o.add("videoInfo", video);
                o.add("userInfo", userInfo(b, a.get("userId").getAsLong()));
                o.add("activityInfo", info);
                items.add(o);
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 1) - 1, PAGE_SIZE));
        });

        // Urls.marketFloors (mallId) -> MarketFloorLeftBean (data is the list): "全部" (floorId
        // 0) and then each floor.
        b.route("/mall/floors", c -> {
            JsonObject m = mall(b, c);
            JsonArray data = new JsonArray();
            JsonObject all = new JsonObject();
            all.addProperty("floor", "全部");
            all.addProperty("floorId", 0);
            data.add(all);
            for (JsonElement e : m.getAsJsonArray("floors")) {
                data.add(Backend.pick(e.getAsJsonObject(), "floor", "floorId"));
            }
            return Backend.ok(data);
        });

        // Urls.marketMerchants (mallId, floorId, page) -> MarketFloorMerchantListBean: the
        // merchants of a floor, of every floor for 0.
        b.route("/mall/merchants", c -> {
            JsonObject m = mall(b, c);
            int floorId = c.intParam("floorId", -1);
            List<JsonObject> items = new ArrayList<>();
            boolean known = floorId == 0;
            for (JsonElement e : m.getAsJsonArray("floors")) {
                JsonObject floor = e.getAsJsonObject();
                if (floorId == 0 || floor.get("floorId").getAsInt() == floorId) {
                    known = true;
                    for (JsonElement id : floor.getAsJsonArray("merchants")) {
                        items.add(userInfo(b, id.getAsLong()));
                    }
                }
            }
            if (!known) {
                throw Backend.fail(1, "楼层不存在");
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 1) - 1, PAGE_SIZE));
        });
    }

    // ---- helpers ----

    static JsonObject activity(Backend b, String id) {
        JsonObject a = null;
        try {
            a = b.find("activities", "activityId", Long.parseLong(id.trim()));
        } catch (NumberFormatException e) {
            // no such event
        }
        if (a == null) {
            throw Backend.fail(1, "活动不存在");
        }
        if (!a.has("applicants")) {
            a.add("applicants", new JsonArray());
        }
        return a;
    }

    static JsonObject mall(Backend b, Backend.Call c) {
        JsonObject m = b.find("malls", "mallId", c.intParam("mallId", -1));
        if (m == null) {
            throw Backend.fail(1, "商场不存在");
        }
        return m;
    }

    static int model(JsonObject a) {
        return a.get("model").getAsInt();
    }

    static List<JsonObject> newestFirst(Backend b) {
        List<JsonObject> all = b.objects("activities");
        all.sort((x, y) -> Long.compare(y.get("activityId").getAsLong(), x.get("activityId").getAsLong()));
        return all;
    }

    static List<JsonObject> inColumn(Backend b, long columnId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : newestFirst(b)) {
            if (Backend.longOf(a, "columnId") == columnId) {
                out.add(a);
            }
        }
        return out;
    }

    /** 0 not started, 1 running, 2 ended (prizes claimed), 3 expired. */
    static int state(JsonObject a) {
        String now = Backend.now();
        if (now.compareTo(Backend.str(a, "startAt")) < 0) {
            return 0;
        }
        if (now.compareTo(Backend.str(a, "endAt")) <= 0) {
            return 1;
        }
        return now.compareTo(Backend.str(a, "invalidAt")) <= 0 ? 2 : 3;
    }

    /** {state, statusName, statusMsg, modelName} as the event lists show them. */
    static JsonObject extInfo(JsonObject a) {
        int state = state(a);
        JsonObject o = new JsonObject();
        o.addProperty("state", state);
        o.addProperty("modelName", model(a) == 1 ? "先抢先得" : "排行榜");
        if (state == 0) {
            o.addProperty("statusName", "未开始");
            o.addProperty("statusMsg", Backend.shortTime(Backend.str(a, "startAt")) + " 开始");
        } else if (state == 1) {
            o.addProperty("statusName", "进行中");
            o.addProperty("statusMsg", Backend.shortTime(Backend.str(a, "endAt")) + (model(a) == 1 ? " 截止" : " 开奖"));
        } else if (state == 2) {
            o.addProperty("statusName", "已开奖");
            o.addProperty("statusMsg", Backend.shortTime(Backend.str(a, "invalidAt")) + " 兑奖截止");
        } else {
            o.addProperty("statusName", "已过期");
            o.addProperty("statusMsg", Backend.shortTime(Backend.str(a, "invalidAt")) + " 已截止");
        }
        return o;
    }

    static List<JsonObject> applicants(JsonObject a) {
        List<JsonObject> out = new ArrayList<>();
        if (a.has("applicants")) {
            for (JsonElement e : a.getAsJsonArray("applicants")) {
                out.add(e.getAsJsonObject());
            }
        }
        return out;
    }

    static JsonObject applicant(JsonObject a, long userId) {
        for (JsonObject app : applicants(a)) {
            if (app.get("userId").getAsLong() == userId) {
                return app;
            }
        }
        return null;
    }

    static int supportNum(JsonObject app) {
        return app.has("supporters") ? app.getAsJsonArray("supporters").size() : 0;
    }

    static boolean checked(JsonObject app) {
        return app.has("checked") && app.get("checked").getAsBoolean();
    }

    /** Model 0 by support (then joining time), model 1 by joining time. */
    static List<JsonObject> ranked(JsonObject a) {
        List<JsonObject> list = applicants(a);
        list.sort((x, y) -> Backend.str(x, "applyTime").compareTo(Backend.str(y, "applyTime")));
        if (model(a) == 0) {
            list.sort((x, y) -> Integer.compare(supportNum(y), supportNum(x)));
        }
        return list;
    }

    static int ranking(JsonObject a, long userId) {
        List<JsonObject> ranked = ranked(a);
        for (int i = 0; i < ranked.size(); i++) {
            if (ranked.get(i).get("userId").getAsLong() == userId) {
                return i + 1;
            }
        }
        return 0;
    }

    /** Model 1: among the first awardCount to join. Model 0: among the top awardCount once ended. */
    static boolean isWinner(JsonObject a, JsonObject app) {
        if (model(a) == 0 && state(a) < 2) {
            return false;
        }
        return ranking(a, app.get("userId").getAsLong()) <= a.get("awardCount").getAsInt();
    }

    static String prizeStatus(JsonObject a, JsonObject app) {
        if (model(a) == 0 && state(a) < 2) {
            return "待开奖";
        }
        if (!isWinner(a, app)) {
            return "未中奖";
        }
        if (checked(app)) {
            return "已使用";
        }
        return state(a) == 3 ? "已过期" : "待使用";
    }

    static String checkMsg(JsonObject a, JsonObject app) {
        if (model(a) == 0 && state(a) < 2) {
            return "活动还未开奖";
        }
        if (!isWinner(a, app)) {
            return "该用户未中奖";
        }
        if (checked(app)) {
            return "已核验";
        }
        return state(a) == 3 ? "兑奖已过期" : "确认核验";
    }

    /** The event and entrant a prize code names, for the event's publisher. */
    static JsonObject[] byCode(Backend b, String code, long publisher) {
        code = code.trim();
        for (JsonObject a : b.objects("activities")) {
            for (JsonObject app : applicants(a)) {
                if (!code.isEmpty() && code.equals(Backend.str(app, "couponCode"))) {
                    if (a.get("userId").getAsLong() != publisher) {
                        throw Backend.fail(1, "只能核验自己发布的活动");
                    }
                    return new JsonObject[]{a, app};
                }
            }
        }
        throw Backend.fail(1, "兑奖码无效");
    }

    static JsonObject rankRow(Backend b, JsonObject app, int ranking, boolean valid) {
        long userId = app.get("userId").getAsLong();
        JsonObject u = b.user(userId);
        JsonObject row = new JsonObject();
        row.addProperty("userId", userId);
        row.addProperty("userName", Backend.str(u, "userName"));
        row.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
        row.addProperty("intro", Backend.str(u, "intro"));
        row.addProperty("ranking", ranking);
        row.addProperty("supportNum", supportNum(app));
        row.addProperty("isValid", valid);
        return row;
    }

    static JsonObject taskItem(Backend b, JsonObject a) {
        JsonObject o = Backend.pick(a, "activityId", "subject", "content", "awardInfo", "model");
        o.addProperty("videoId", Backend.longOf(a, "videoId"));
        o.addProperty("coverImageUrl", b.fileUrl(Backend.str(a, "coverImageUrl")));
        o.addProperty("endAt", Backend.shortTime(Backend.str(a, "endAt")));
        o.addProperty("joinCount", applicants(a).size());
        o.add("extInfo", extInfo(a));
        return o;
    }

    static JsonObject userInfo(Backend b, long userId) {
        JsonObject u = b.user(userId);
        JsonObject o = new JsonObject();
        o.addProperty("userId", userId);
        o.addProperty("userName", Backend.str(u, "userName"));
        o.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
        return o;
    }

    static JsonObject place(JsonObject v) {
        return v.has("location") && v.get("location").isJsonObject() ? v.getAsJsonObject("location") : null;
    }

    static List<JsonObject> mallVideos(Backend b, long mallId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : b.objects("videos")) {
            JsonObject p = place(v);
            if (p != null && Backend.longOf(p, "type") == 2 && Backend.longOf(p, "mallId") == mallId) {
                out.add(v);
            }
        }
        out.sort((x, y) -> Long.compare(y.get("videoId").getAsLong(), x.get("videoId").getAsLong()));
        return out;
    }

    /** Meters from (lat, lng) to the event's place: its video's, else its publisher's store. */
    static double distance(Backend b, JsonObject a, double lat, double lng) {
        JsonObject v = b.find("videos", "videoId", Backend.longOf(a, "videoId"));
        JsonObject p = v == null ? null : place(v);
        if (p == null) {
            JsonObject owner = b.user(a.get("userId").getAsLong());
            p = owner != null && owner.has("store") ? owner.getAsJsonObject("store") : null;
        }
        if (p == null) {
            return Double.MAX_VALUE;
        }
        return HomeRoutes.distance(lat, lng, p.get("lat").getAsDouble(), p.get("lng").getAsDouble());
    }

    static JsonObject sellerInfo(Backend b, JsonObject a) {
        JsonObject owner = b.user(a.get("userId").getAsLong());
        JsonObject store = owner.has("store") ? owner.getAsJsonObject("store") : new JsonObject();
        JsonObject o = new JsonObject();
        String name = Backend.str(store, "name");
        o.addProperty("sellerId", owner.get("userId").getAsLong());
        o.addProperty("sellerName", name.isEmpty() ? Backend.str(owner, "userName") : name);
        o.addProperty("sellerTel", Backend.str(store, "tel"));
        o.addProperty("address", Backend.str(store, "address"));
        o.addProperty("sellerLogo", b.fileUrl(Backend.str(store, "logo")));
        if (store.has("lat")) {
            JsonObject loc = new JsonObject();
            loc.addProperty("name", o.get("sellerName").getAsString());
            loc.addProperty("address", Backend.str(store, "address"));
            loc.addProperty("lat", store.get("lat").getAsDouble());
            loc.addProperty("lng", store.get("lng").getAsDouble());
            o.add("location", loc);
        }
        return o;
    }

    /** The share page of an event, a user or a salesman, as the app's QR codes name them. */
    static String shareUrl(Backend b, String biz, long bid) {
        return b.url() + "/app/share?biz=" + biz + "&bid=" + bid;
    }

}
