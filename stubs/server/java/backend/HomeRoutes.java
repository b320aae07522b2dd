// Stand-in for the backend's home-tab routes (part of the backend stand-in, see Backend): the
// video categories, the videos of a category, the recommended videos and the home banner.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers four home-tab handlers on a Backend: category names, per-category and recommended
 * video lists, and banner ads. Both video lists walk the videos sorted by descending videoId. They
 * keep the videos that match the category or carry a true recommend flag and that
 * PeopleRoutes.visible allows for the caller. Each kept video is shaped by listItem, and
 * Backend.page cuts a page of PAGE_SIZE (10). listItem resolves file addresses and author fields,
 * and turns the caller's lat/lng into a distance label with a haversine formula on a 6371000 m
 * radius.
 */
public class HomeRoutes {

    static final int PAGE_SIZE = 10;

    public static void register(Backend b) {
        // Urls.videoType -> VideoTypeBean (data.list[name, categoryId])
        b.route("/video/category", c -> {
            JsonArray list = new JsonArray();
            for (JsonObject cat : b.objects("videoCategories")) {
                list.add(Backend.pick(cat, "name", "categoryId"));
            }
            JsonObject data = new JsonObject();
            data.add("list", list);
            return Backend.ok(data);
        });

        // Urls.getVideoList (TypeVideoPage: page, lat, lng, categoryId) -> VideoListBean
        b.route("/video/list", c -> {
            int categoryId = c.intParam("categoryId", -1);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject v : newestFirst(b)) {
                if (v.get("categoryId").getAsInt() == categoryId && PeopleRoutes.visible(v, c.user())) {
                    items.add(listItem(b, v, c));
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.godVideos2 (CommendPage: page, lat, lng) -> VideoListBean: the recommended videos
        b.route("/video/recommend2", c -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject v : newestFirst(b)) {
                if (v.has("recommend") && v.get("recommend").getAsBoolean() && PeopleRoutes.visible(v, c.user())) {
                    items.add(listItem(b, v, c));
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.homead -> CommendBannerBean (data is the list itself)
        b.route("/common/homead", c -> {
            JsonArray data = new JsonArray();
            for (JsonObject ad : b.objects("homeAds")) {
                JsonObject o = Backend.pick(ad, "type", "objId");
                o.addProperty("imageUrl", b.fileUrl(Backend.str(ad, "imageUrl")));
                data.add(o);
            }
            return Backend.ok(data);
        });
    }

    static List<JsonObject> newestFirst(Backend b) {
        List<JsonObject> videos = b.objects("videos");
        videos.sort((x, y) -> Long.compare(y.get("videoId").getAsLong(), x.get("videoId").getAsLong()));
        return videos;
    }

    /** A video as VideoListBean.DataBean.ListBean, its distance taken from the caller's lat/lng. */
    static JsonObject listItem(Backend b, JsonObject v, Backend.Call c) {
        JsonObject author = b.user(v.get("userId").getAsLong());
        JsonObject o = Backend.pick(v, "videoId", "userId", "content", "readNum", "permissionState");
        o.addProperty("coverImageUrl", b.fileUrl(Backend.str(v, "coverImageUrl")));
        o.addProperty("videoUrl", b.fileUrl(Backend.str(v, "videoUrl")));
        o.addProperty("userName", Backend.str(author, "userName"));
        o.addProperty("userAvatar", b.fileUrl(Backend.str(author, "userAvatar")));
        o.addProperty("hasActivity", v.has("activityId") && v.get("activityId").getAsLong() > 0 ? 1 : 0);
        o.addProperty("hasProduct", v.has("goodsId") && v.get("goodsId").getAsLong() > 0 ? 1 : 0);
        JsonObject place = v.has("location") && v.get("location").isJsonObject() ? v.getAsJsonObject("location") : null;
        o.addProperty("hasLocation", place == null ? 0 : 1);
        if (place != null) {
            JsonObject loc = Backend.pick(place, "city", "lat", "lng");
            loc.addProperty("showMsg", distanceText(place, c));
            o.add("location", loc);
        }
        return o;
    }

    /** "850m" or "3.2km" from the caller's position; the city when the caller sent none. */
    static String distanceText(JsonObject place, Backend.Call c) {
        double lat = c.doubleParam("lat", Double.NaN);
        double lng = c.doubleParam("lng", Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            return Backend.str(place, "city");
        }
        double meters = distance(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble());
        return meters < 1000 ? Math.round(meters) + "m" : String.format("%.1fkm", meters / 1000);
    }

    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * r * Math.asin(Math.sqrt(a));
    }
}
