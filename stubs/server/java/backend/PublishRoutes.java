// Stand-in for the backend's publish route (part of the backend stand-in, see Backend): a recorded
// video, uploaded beforehand through the OSS PUT that Backend takes, is published with its caption,
// category, visibility, place and, for a certified merchant, a task ("活动") and an in-store
// product with its discount strategy. The video categories are HomeRoutes' (Urls.videoType) and the
// upload credential is PeopleRoutes' (Urls.ossAuth).
//
// State it writes: "videos" (as HomeRoutes reads them; activityId / location as there, goodsId 0:
// the mall goods are not attached here), "activities" (as the seed holds them: activityId, userId,
// videoId, subject, content, coverImageUrl, model, awardInfo, awardCount, startAt, endAt,
// invalidAt, prizes, applicants) and "products" (as ShopRoutes reads them: productId, userId,
// content, coverImageUrl, price, videoId, onSale, strategyType, num).
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PublishRoutes {

    static final String TIME = "yyyy-MM-dd HH:mm:ss";

    public static void register(Backend b) {
        // Urls.addVideo (videoUrl, coverImageUrl, content, permissionState, categoryId?, activity?,
        // product?, strategy?, location?) -> only msg is read. The video and the cover must have
        // been uploaded to this storage. Without a location the place is the merchant's store,
        // when it has one (PublishVideoActivity hides the place row then).
        b.route("/video/add", c -> {
            JsonObject me = c.needUser();
            long userId = me.get("userId").getAsLong();
            String content = c.param("content").trim();
            if (content.isEmpty()) {
                throw Backend.fail(1, "说点什么吧...");
            }
            String videoUrl = stored(b, c.param("videoUrl"), "视频未上传");
            String coverUrl = stored(b, c.param("coverImageUrl"), "封面未上传");
            int categoryId = 0;
            if (!c.param("categoryId").isEmpty()) {
                categoryId = c.intParam("categoryId", -1);
                if (b.find("videoCategories", "categoryId", categoryId) == null) {
                    throw Backend.fail(1, "分类不存在");
                }
            }
            JsonObject activity = json(c.param("activity"));
            JsonObject product = json(c.param("product"));
            JsonObject strategy = json(c.param("strategy"));
            if ((activity != null || product != null) && !PeopleRoutes.isMerchant(me)) {
                throw Backend.fail(1, "商家认证后才能添加任务和商品");
            }
            JsonObject place = place(me, json(c.param("location")));

            long videoId = b.newId("videos", "videoId");
            JsonObject v = new JsonObject();
            v.addProperty("videoId", videoId);
            v.addProperty("userId", userId);
            v.addProperty("categoryId", categoryId);
            v.addProperty("content", content);
            v.addProperty("coverImageUrl", coverUrl);
            v.addProperty("videoUrl", videoUrl);
            v.addProperty("readNum", 0);
            v.addProperty("likeNum", 0);
            v.addProperty("commentNum", 0);
            v.addProperty("permissionState", c.param("permissionState").equals("1") ? 1 : 0);
            v.addProperty("recommend", false);
            JsonObject task = activity == null ? null : newActivity(b, activity, userId, videoId, coverUrl);
            JsonObject goods = product == null ? null : newProduct(b, product, strategy, userId, videoId);
            v.addProperty("activityId", task == null ? 0 : task.get("activityId").getAsLong());
            v.addProperty("goodsId", 0);
            v.add("location", place);
            v.addProperty("createTime", new SimpleDateFormat(TIME, Locale.CHINA).format(new Date()));
            if (task != null) {
                b.list("activities").add(task);
            }
            if (goods != null) {
                b.list("products").add(goods);
            }
            b.list("videos").add(v);
            JsonObject data = new JsonObject();
            data.addProperty("videoId", videoId);
            return Backend.ok(data, "发布成功");
        });
    }

    /** An address of this storage ("<url>/bucket/key") as the stored name, refused if nothing is there. */
    static String stored(Backend b, String url, String missing) {
        String prefix = b.url() + "/";
        String name = url.startsWith(prefix) ? url.substring(prefix.length()) : "";
        if (name.isEmpty() || !b.storedFiles.containsKey("/" + name)) {
            throw Backend.fail(1, missing);
        }
        return name;
    }

    /** A JSON object form field; null when absent or empty, a refusal when not an object. */
    static JsonObject json(String text) {
        if (text.trim().isEmpty()) {
            return null;
        }
        try {
            JsonObject o = new JsonParser().parse(text).getAsJsonObject();
            return o.size() == 0 ? null : o;
        } catch (RuntimeException e) {
            throw Backend.fail(1, "参数错误");
        }
    }

    /** The place sent ({lat, lng, city, province, district, name, address}), else the store's, else null. */
    static JsonObject place(JsonObject me, JsonObject sent) {
        if (sent != null) {
            if (!sent.has("lat") || !sent.has("lng")) {
                throw Backend.fail(1, "位置信息不完整");
            }
            JsonObject o = Backend.pick(sent, "city", "province", "district", "name", "address");
            o.addProperty("lat", sent.get("lat").getAsDouble());
            o.addProperty("lng", sent.get("lng").getAsDouble());
            return o;
        }
        boolean hasStore = me.has("hasStoreLocation") && me.get("hasStoreLocation").getAsBoolean() && me.has("store");
        if (!hasStore) {
            return null;
        }
        JsonObject store = me.getAsJsonObject("store");
        JsonObject o = Backend.pick(store, "city", "province", "name", "address", "lat", "lng");
        if (!o.has("city")) {
            o.addProperty("city", cityOf(Backend.str(store, "address")));
        }
        return o;
    }

    /** "上海市静安区..." -> "上海市": the text up to the first 市, or "" without one. */
    static String cityOf(String address) {
        int i = address.indexOf('市');
        return i < 0 ? "" : address.substring(0, i + 1);
    }

    /**
     * The task (not yet stored) of AddActivityActivity: model (0 限时抢 with a draw time in endAt, 1 即抢即用),
     * subject, content, awardInfo, awardCount, startAt, endAt (the draw; for 即抢即用 the end),
     * invalidAt (the end), times as "yyyy-MM-dd HH:mm:ss".
     */
    static JsonObject newActivity(Backend b, JsonObject a, long userId, long videoId, String coverUrl) {
        String subject = Backend.str(a, "subject").trim();
        if (subject.isEmpty()) {
            throw Backend.fail(1, "请输入活动主题");
        }
        String awardInfo = Backend.str(a, "awardInfo").trim();
        if (awardInfo.isEmpty()) {
            throw Backend.fail(1, "请输入奖品");
        }
        int awardCount;
        try {
            awardCount = Integer.parseInt(Backend.str(a, "awardCount").trim());
        } catch (NumberFormatException e) {
            throw Backend.fail(1, "请输入奖品数量");
        }
        if (awardCount <= 0) {
            throw Backend.fail(1, "奖品数量应大于0");
        }
        int model = a.has("model") ? a.get("model").getAsInt() : 1;
        String startAt = time(a, "startAt", "请选择任务开启时间");
        String invalidAt = time(a, "invalidAt", "请选择任务结束时间");
        String endAt = model == 0 ? time(a, "endAt", "请选择任务开奖时间") : invalidAt;
        if (startAt.compareTo(endAt) >= 0 || endAt.compareTo(invalidAt) > 0 || startAt.compareTo(invalidAt) >= 0) {
            throw Backend.fail(1, "任务时间顺序不正确");
        }
        long activityId = b.newId("activities", "activityId");
        JsonObject o = new JsonObject();
        o.addProperty("activityId", activityId);
        o.addProperty("userId", userId);
        o.addProperty("videoId", videoId);
        o.addProperty("subject", subject);
        o.addProperty("content", Backend.str(a, "content").trim());
        o.addProperty("coverImageUrl", coverUrl);
        o.addProperty("model", model);
        o.addProperty("awardInfo", awardInfo);
        o.addProperty("awardCount", awardCount);
        o.addProperty("startAt", startAt);
        o.addProperty("endAt", endAt);
        o.addProperty("invalidAt", invalidAt);
        JsonArray prizes = new JsonArray();
        JsonObject prize = new JsonObject();
        prize.addProperty("name", awardInfo);
        prize.addProperty("count", awardCount);
        prize.addProperty("imageUrl", coverUrl);
        prizes.add(prize);
        o.add("prizes", prizes);
        o.add("applicants", new JsonArray());
        return o;
    }

    /** A time field as "yyyy-MM-dd HH:mm:ss" (a "yyyy-MM-dd HH:mm" one gains ":00"). */
    static String time(JsonObject a, String field, String missing) {
        String t = Backend.str(a, field).trim();
        if (t.length() == 16) {
            t = t + ":00";
        }
        SimpleDateFormat f = new SimpleDateFormat(TIME, Locale.CHINA);
        f.setLenient(false);
        try {
            return f.format(f.parse(t));
        } catch (ParseException e) {
            throw Backend.fail(1, missing);
        }
    }

    /**
     * The product (not yet stored) of AddProductActivity ({content, price, coverImageUrl}) with its strategy
     * ({strategyType 1 立减 num 元 / 2 打 num 折, num}), on sale in the merchant's store.
     */
    static JsonObject newProduct(Backend b, JsonObject p, JsonObject strategy, long userId, long videoId) {
        String content = Backend.str(p, "content").trim();
        if (content.isEmpty()) {
            throw Backend.fail(1, "请输入商品描述");
        }
        String cover = stored(b, Backend.str(p, "coverImageUrl"), "请上传商品封面");
        double price;
        try {
            price = Double.parseDouble(Backend.str(p, "price").trim());
        } catch (NumberFormatException e) {
            throw Backend.fail(1, "请输入正确的商品价格");
        }
        if (price <= 0) {
            throw Backend.fail(1, "请输入正确的商品价格");
        }
        int type = strategy != null && strategy.has("strategyType") ? strategy.get("strategyType").getAsInt() : 0;
        double num = 0;
        if (type != 0) {
            try {
                num = Double.parseDouble(Backend.str(strategy, "num").trim());
            } catch (NumberFormatException e) {
                throw Backend.fail(1, "请输入正确的优惠数");
            }
        }
        if (type < 0 || type > 2) {
            throw Backend.fail(1, "参数错误");
        }
        if (type == 1 && (num <= 0 || num >= price)) {
            throw Backend.fail(1, "优惠金额应大于0且小于商品价格");
        }
        if (type == 2 && (num <= 0 || num >= 10)) {
            throw Backend.fail(1, "折扣应在0到10折之间");
        }
        JsonObject o = new JsonObject();
        o.addProperty("productId", b.newId("products", "productId"));
        o.addProperty("userId", userId);
        o.addProperty("content", content);
        o.addProperty("coverImageUrl", cover);
        o.addProperty("price", price);
        o.addProperty("videoId", videoId);
        o.addProperty("onSale", true);
        o.addProperty("strategyType", type);
        o.addProperty("num", type == 0 ? "" : ShopRoutes.plain(num));
        return o;
    }
}
