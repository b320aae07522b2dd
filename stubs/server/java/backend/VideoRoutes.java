// Stand-in for the backend's video, follow-tab, search and message routes (part of the backend
// stand-in, see Backend): watching a video (detail, like, comments, share, report, private/public,
// delete, not interested), the follow tab (followed users' videos, recommended users; following
// itself and the follows/fans lists are PeopleRoutes'), the search tabs (videos, users,
// activities) and the message centre (comment and activity messages). The video items of lists
// come from HomeRoutes.listItem; others' private videos (permissionState 0) are left out of them.
//
// State keys: "follows" and "videoLikes" as PeopleRoutes keeps them, "comments"
// [{commentId, videoId, userId, content, toCommentId, createTime}], "dislikes" [{userId, videoId}],
// "shares" [{userId, content, platform, createTime}], "reports" [{reportId, userId, reason,
// content, videoId | toUserId, createTime}], "activityMessages" [{messageId, userId, type, title,
// content, activityId, videoId, date}].
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class VideoRoutes {

    static final int PAGE_SIZE = 10;

    public static void register(Backend b) {
        // ---- follows ----

        // Urls.followusersvideos (AttentionFragment2: page, lat, lng) -> VideoListBean: the videos
        // of the users I follow, newest first.
        b.route("/users/followusersvideos", c -> {
            JsonObject viewer = c.needUser();
            long me = viewer.get("userId").getAsLong();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject v : HomeRoutes.newestFirst(b)) {
                if (PeopleRoutes.follows(b, me, v.get("userId").getAsLong()) && PeopleRoutes.visible(v, viewer)) {
                    items.add(HomeRoutes.listItem(b, v, c));
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.commendFollows (AttentionFragment2: page) -> AttentionListBean: users I do not
        // follow yet, merchants first, then by number of fans.
        b.route("/users/recommend", c -> {
            JsonObject viewer = c.needUser();
            long me = viewer.get("userId").getAsLong();
            List<JsonObject> users = new ArrayList<>();
            for (JsonObject u : b.objects("users")) {
                long id = u.get("userId").getAsLong();
                if (id != me && !PeopleRoutes.follows(b, me, id)) {
                    users.add(u);
                }
            }
            users.sort((x, y) -> {
                int m = Boolean.compare(PeopleRoutes.isMerchant(y), PeopleRoutes.isMerchant(x));
                return m != 0 ? m : Integer.compare(fanCount(b, y.get("userId").getAsLong()),
                        fanCount(b, x.get("userId").getAsLong()));
            });
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject u : users) {
                JsonObject o = PeopleRoutes.personRow(b, u, viewer);
                o.addProperty("isFollowed2", 0);
                items.add(o);
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // ---- one video ----

        // Urls.getVideoDetail (videoId, devModel) -> VideoDetailBean; each call counts one view.
        b.route("/video/detail", c -> {
            JsonObject v = video(b, c);
            JsonObject me = c.user();
            long meId = me == null ? 0 : me.get("userId").getAsLong();
            v.addProperty("readNum", v.get("readNum").getAsLong() + 1);
            JsonObject author = b.user(v.get("userId").getAsLong());
            long videoId = v.get("videoId").getAsLong();

            JsonObject video = Backend.pick(v, "videoId", "userId", "content");
            video.addProperty("coverImageUrl", b.fileUrl(Backend.str(v, "coverImageUrl")));
            video.addProperty("videoUrl", b.fileUrl(Backend.str(v, "videoUrl")));
            video.addProperty("userName", Backend.str(author, "userName"));
            video.addProperty("userAvatar", b.fileUrl(Backend.str(author, "userAvatar")));
            video.addProperty("isMerchant", PeopleRoutes.isMerchant(author));
            long goodsId = v.has("goodsId") ? v.get("goodsId").getAsLong() : 0;
            video.addProperty("goodsId", goodsId);
            video.addProperty("hasGoods", goodsId > 0 ? 1 : 0);
            video.addProperty("hasProduct", goodsId > 0 ? "1" : "0");
            JsonObject activity = v.has("activityId") ? b.find("activities", "activityId", v.get("activityId").getAsLong()) : null;
            video.addProperty("hasActivity", activity == null ? 0 : 1);
            JsonObject place = v.has("location") && v.get("location").isJsonObject() ? v.getAsJsonObject("location") : null;
            video.addProperty("hasLocation", place == null ? 0 : 1);

            JsonObject data = new JsonObject();
            data.add("video", video);
            if (activity != null) {
                JsonObject a = Backend.pick(activity, "activityId", "subject", "content", "awardInfo", "awardCount",
                        "startAt", "endAt", "invalidAt");
                JsonArray applicants = activity.has("applicants") ? activity.getAsJsonArray("applicants") : new JsonArray();
                a.addProperty("applyNum", String.valueOf(applicants.size()));
                a.addProperty("activityStatus", activityStatus(activity));
                data.add("activity", a);
            }
            if (place != null) {
                JsonObject loc = Backend.pick(place, "city", "lat", "lng", "name", "address", "mallId");
                loc.addProperty("type", place.has("type") ? place.get("type").getAsInt() : 1);
                String name = Backend.str(place, "name");
                loc.addProperty("showMsg", name.isEmpty() ? Backend.str(place, "city") : name);
                data.add("location", loc);
            }
            JsonObject ext = new JsonObject();
            ext.addProperty("likeNum", v.get("likeNum").getAsLong());
            ext.addProperty("commentNum", commentsOf(b, videoId).size());
            ext.addProperty("readNum", v.get("readNum").getAsLong());
            ext.addProperty("liked", meId > 0 && find(b.list("videoLikes"), "userId", meId, "videoId", videoId) != null ? 1 : 0);
            ext.addProperty("followed", meId > 0 && PeopleRoutes.follows(b, meId, v.get("userId").getAsLong()) ? 1 : 0);
            data.add("extInfo", ext);
            return Backend.ok(data);
        });

        // Urls.likeVideo (videoId): likes, or takes the like back; data {"liked": 1 | 0}.
        b.route("/video/like", c -> {
            long me = c.needUser().get("userId").getAsLong();
            JsonObject v = video(b, c);
            long videoId = v.get("videoId").getAsLong();
            boolean liked = remove(b.list("videoLikes"), "userId", me, "videoId", videoId);
            if (!liked) {
                JsonObject like = new JsonObject();
                like.addProperty("userId", me);
                like.addProperty("videoId", videoId);
                b.list("videoLikes").add(like);
            }
            v.addProperty("likeNum", Math.max(0, v.get("likeNum").getAsLong() + (liked ? -1 : 1)));
            JsonObject data = new JsonObject();
            data.addProperty("liked", liked ? 0 : 1);
            return Backend.ok(data, liked ? "已取消点赞" : "点赞成功");
        });

        // Urls.commendList (videoId, page) -> CommendListBean: the comments, newest first; a
        // reply carries the comment it answers.
        b.route("/video/commentlist", c -> {
            JsonObject v = video(b, c);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject cm : latestFirst(commentsOf(b, v.get("videoId").getAsLong()))) {
                JsonObject author = b.user(cm.get("userId").getAsLong());
                JsonObject o = new JsonObject();
                o.addProperty("comment_id", cm.get("commentId").getAsLong());
                o.addProperty("userId", cm.get("userId").getAsLong());
                o.addProperty("userName", Backend.str(author, "userName"));
                o.addProperty("userAvatar", b.fileUrl(Backend.str(author, "userAvatar")));
                o.addProperty("content", Backend.str(cm, "content"));
                o.addProperty("createdAt", Backend.shortTime(Backend.str(cm, "createTime")));
                JsonObject to = repliedTo(b, cm);
                o.addProperty("isReply", to != null);
                if (to != null) {
                    JsonObject toAuthor = b.user(to.get("userId").getAsLong());
                    JsonObject reply = new JsonObject();
                    reply.addProperty("userId", to.get("userId").getAsLong());
                    reply.addProperty("userName", Backend.str(toAuthor, "userName"));
                    reply.addProperty("userAvatar", b.fileUrl(Backend.str(toAuthor, "userAvatar")));
                    reply.addProperty("content", Backend.str(to, "content"));
                    o.add("reply", reply);
                }
                items.add(o);
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.addCommend (videoId, content, toCommentId when replying): adds a comment.
        b.route("/video/comment/add", c -> {
            long me = c.needUser().get("userId").getAsLong();
            JsonObject v = video(b, c);
            String content = c.param("content").trim();
            if (content.isEmpty()) {
                throw Backend.fail(1, "说点什么吧~");
            }
            long toCommentId = c.intParam("toCommentId", 0);
            if (toCommentId > 0) {
                JsonObject to = b.find("comments", "commentId", toCommentId);
                if (to == null || to.get("videoId").getAsLong() != v.get("videoId").getAsLong()) {
                    throw Backend.fail(1, "评论不存在");
                }
            }
            JsonObject cm = new JsonObject();
            cm.addProperty("commentId", b.newId("comments", "commentId"));
            cm.addProperty("videoId", v.get("videoId").getAsLong());
            cm.addProperty("userId", me);
            cm.addProperty("content", content);
            cm.addProperty("toCommentId", toCommentId);
            cm.addProperty("createTime", Backend.now());
            b.list("comments").add(cm);
            return Backend.ok(new JsonObject(), toCommentId > 0 ? "回复成功" : "评论成功");
        });

        // Urls.videoPermission (videoId, permissionState: 1 public, 0 private), the owner only;
        // data {"permissionState": ..}.
        b.route("/video/permission", c -> {
            JsonObject v = ownVideo(b, c);
            String state = c.param("permissionState");
            if (!state.equals("0") && !state.equals("1")) {
                throw Backend.fail(1, "参数错误");
            }
            v.addProperty("permissionState", Integer.parseInt(state));
            JsonObject data = new JsonObject();
            data.addProperty("permissionState", Integer.parseInt(state));
            return Backend.ok(data, state.equals("1") ? "已设为公开" : "已设为私密");
        });

        // Urls.deleteVideo (videoId), the owner only: the video and its comments go.
        b.route("/video/delete", c -> {
            JsonObject v = ownVideo(b, c);
            long videoId = v.get("videoId").getAsLong();
            b.list("videos").remove(v);
            for (Iterator<JsonElement> it = b.list("comments").iterator(); it.hasNext(); ) {
                if (it.next().getAsJsonObject().get("videoId").getAsLong() == videoId) {
                    it.remove();
                }
            }
            return Backend.ok(new JsonObject(), "删除成功");
        });

        // Urls.noInteresting (videoId): remembers that I do not want this video.
        b.route("/video/dislike", c -> {
            long me = c.needUser().get("userId").getAsLong();
            long videoId = video(b, c).get("videoId").getAsLong();
            if (find(b.list("dislikes"), "userId", me, "videoId", videoId) == null) {
                JsonObject d = new JsonObject();
                d.addProperty("userId", me);
                d.addProperty("videoId", videoId);
                b.list("dislikes").add(d);
            }
            return Backend.ok(new JsonObject(), "将减少此类视频的推荐");
        });

        // Urls.newShare (content such as "video:5001", platform): records a share (reply not read).
        b.route("/client/share", c -> {
            long me = c.needUser().get("userId").getAsLong();
            String content = c.param("content");
            if (content.isEmpty()) {
                throw Backend.fail(1, "分享内容不能为空");
            }
            JsonObject s = new JsonObject();
            s.addProperty("userId", me);
            s.addProperty("content", content);
            s.addProperty("platform", c.param("platform"));
            s.addProperty("createTime", Backend.now());
            b.list("shares").add(s);
            return Backend.ok(new JsonObject(), "分享成功");
        });

        // Urls.videoReport (reason, content, videoId) and Urls.userReport (reason, content,
        // toUserId) from ReportDetailActivity: records a report.
        b.route("/video/report", c -> report(b, c, "videoId", video(b, c).get("videoId").getAsLong()));
        b.route("/users/report", c -> {
            long to = c.intParam("toUserId", 0);
            if (b.user(to) == null) {
                throw Backend.fail(1, "用户不存在");
            }
            return report(b, c, "toUserId", to);
        });

        // ---- search ----

        // Urls.searchVideoList (keyword, page) -> SearchVideoListBean: videos whose text or
        // author's name holds the keyword (hasLocation is a boolean in this bean).
        b.route("/search/videos", c -> {
            String keyword = keyword(c);
            JsonObject viewer = c.user();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject v : HomeRoutes.newestFirst(b)) {
                JsonObject author = b.user(v.get("userId").getAsLong());
                if (PeopleRoutes.visible(v, viewer) && (Backend.str(v, "content").contains(keyword) || Backend.str(author, "userName").contains(keyword))) {
                    JsonObject o = HomeRoutes.listItem(b, v, c);
                    o.addProperty("hasLocation", o.get("hasLocation").getAsInt() == 1);
                    o.remove("permissionState");
                    items.add(o);
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.searchUserList (keyword, page) -> SearchUserListBean: users whose name holds the
        // keyword or whose account number is the keyword.
        b.route("/search/users", c -> {
            String keyword = keyword(c);
            JsonObject me = c.user();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject u : b.objects("users")) {
                if (Backend.str(u, "userName").contains(keyword) || Backend.str(u, "accountId").equals(keyword)) {
                    JsonObject o = Backend.pick(u, "userId", "userName", "accountId", "intro");
                    o.addProperty("userAvatar", b.fileUrl(Backend.str(u, "userAvatar")));
                    o.addProperty("isMerchant", PeopleRoutes.isMerchant(u));
                    o.addProperty("isFollow", me != null && PeopleRoutes.follows(b, me.get("userId").getAsLong(), u.get("userId").getAsLong()));
                    items.add(o);
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.searchActivityList (keyword, page) -> TaskListBean (SearchActivityPage parses it
        // so): activities whose subject or text holds the keyword, the latest first.
        b.route("/search/activitys", c -> {
            String keyword = keyword(c);
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject a : latestFirst(b.objects("activities"))) {
                if (Backend.str(a, "subject").contains(keyword) || Backend.str(a, "content").contains(keyword)) {
                    JsonObject o = Backend.pick(a, "activityId", "videoId", "subject", "content", "awardInfo", "endAt", "model");
                    o.addProperty("coverImageUrl", b.fileUrl(Backend.str(a, "coverImageUrl")));
                    o.addProperty("joinCount", a.has("applicants") ? a.getAsJsonArray("applicants").size() : 0);
                    items.add(o);
                }
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });

        // ---- messages ----

        // Urls.messageCenter -> MessageBean (data is the list): one row per kind of message I
        // have, showing the latest one.
        b.route("/message/center", c -> {
            long me = c.needUser().get("userId").getAsLong();
            JsonArray data = new JsonArray();
            List<JsonObject> comments = commentMessages(b, me);
            if (!comments.isEmpty()) {
                JsonObject latest = comments.get(0);
                JsonObject row = new JsonObject();
                row.addProperty("type", "1");
                row.addProperty("name", "评论");
                row.addProperty("icon", latest.get("userAvatar").getAsString());
                row.addProperty("title", latest.get("userName").getAsString() + latest.get("desc").getAsString()
                        + "：" + latest.get("content").getAsString());
                row.addProperty("url", "");
                row.addProperty("date", latest.get("date").getAsString());
                data.add(row);
            }
            List<JsonObject> activities = activityMessages(b, me);
            if (!activities.isEmpty()) {
                JsonObject latest = activities.get(0);
                JsonObject activity = b.find("activities", "activityId", latest.get("activityId").getAsLong());
                JsonObject row = new JsonObject();
                row.addProperty("type", "2");
                row.addProperty("name", "活动");
                row.addProperty("icon", b.fileUrl(activity == null ? "files/activity.png" : Backend.str(activity, "coverImageUrl")));
                row.addProperty("title", Backend.str(latest, "title"));
                row.addProperty("url", "");
                row.addProperty("date", Backend.str(latest, "date"));
                data.add(row);
            }
            return Backend.ok(data);
        });

        // Urls.messageComment (page) -> MessageCommentListBean: comments on my videos and replies
        // to my comments by others, newest first.
        b.route("/message/comment", c -> {
            long me = c.needUser().get("userId").getAsLong();
            return Backend.ok(Backend.page(commentMessages(b, me), c.intParam("page", 0), PAGE_SIZE));
        });

        // Urls.messageActivity (page) -> MessageActivityListBean: my activity messages, newest
        // first.
        b.route("/message/activity", c -> {
            long me = c.needUser().get("userId").getAsLong();
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject m : activityMessages(b, me)) {
                items.add(Backend.pick(m, "messageId", "userId", "type", "title", "content", "activityId", "videoId", "date"));
            }
            return Backend.ok(Backend.page(items, c.intParam("page", 0), PAGE_SIZE));
        });
    }

    // ---- helpers ----

    static int fanCount(Backend b, long userId) {
        int n = 0;
        for (JsonObject f : b.objects("follows")) {
            if (f.get("toUserId").getAsLong() == userId) {
                n++;
            }
        }
        return n;
    }

    static JsonObject find(JsonArray list, String f1, long v1, String f2, long v2) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.get(f1).getAsLong() == v1 && o.get(f2).getAsLong() == v2) {
                return o;
            }
        }
        return null;
    }

    /** Removes the item with both values; true when there was one. */
    static boolean remove(JsonArray list, String f1, long v1, String f2, long v2) {
        JsonObject o = find(list, f1, v1, f2, v2);
        return o != null && list.remove(o);
    }

    static List<JsonObject> latestFirst(List<JsonObject> items) {
        List<JsonObject> out = new ArrayList<>(items);
        Collections.reverse(out);
        return out;
    }

    /** The video the "videoId" param names, or a refusal. */
    static JsonObject video(Backend b, Backend.Call c) {
        JsonObject v = b.find("videos", "videoId", c.intParam("videoId", 0));
        if (v == null) {
            throw Backend.fail(1, "视频不存在或已删除");
        }
        return v;
    }

    /** The video the "videoId" param names, when it is the caller's own. */
    static JsonObject ownVideo(Backend b, Backend.Call c) {
        long me = c.needUser().get("userId").getAsLong();
        JsonObject v = video(b, c);
        if (v.get("userId").getAsLong() != me) {
            throw Backend.fail(1, "只能操作自己的视频");
        }
        return v;
    }

    static List<JsonObject> commentsOf(Backend b, long videoId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cm : b.objects("comments")) {
            if (cm.get("videoId").getAsLong() == videoId) {
                out.add(cm);
            }
        }
        return out;
    }

    static JsonObject repliedTo(Backend b, JsonObject comment) {
        long to = comment.has("toCommentId") ? comment.get("toCommentId").getAsLong() : 0;
        return to > 0 ? b.find("comments", "commentId", to) : null;
    }

    /** Comments of others on my videos, and replies of others to my comments, newest first. */
    static List<JsonObject> commentMessages(Backend b, long me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject cm : latestFirst(b.objects("comments"))) {
            long from = cm.get("userId").getAsLong();
            JsonObject to = repliedTo(b, cm);
            JsonObject v = b.find("videos", "videoId", cm.get("videoId").getAsLong());
            boolean replyToMe = to != null && to.get("userId").getAsLong() == me;
            boolean onMyVideo = to == null && v != null && v.get("userId").getAsLong() == me;
            if (from == me || !(replyToMe || onMyVideo)) {
                continue;
            }
            JsonObject author = b.user(from);
            JsonObject o = new JsonObject();
            o.addProperty("messageId", cm.get("commentId").getAsLong());
            o.addProperty("commentId", cm.get("commentId").getAsLong());
            o.addProperty("toCommentId", to == null ? 0 : to.get("commentId").getAsLong());
            o.addProperty("isReply", to == null ? 0 : 1);
            o.addProperty("videoId", cm.get("videoId").getAsLong());
            o.addProperty("userId", from);
            o.addProperty("userName", Backend.str(author, "userName"));
            o.addProperty("userAvatar", b.fileUrl(Backend.str(author, "userAvatar")));
            o.addProperty("content", Backend.str(cm, "content"));
            o.addProperty("desc", to == null ? "评论了你的视频" : "回复了你的评论");
            o.addProperty("date", Backend.shortTime(Backend.str(cm, "createTime")));
            out.add(o);
        }
        return out;
    }

    static List<JsonObject> activityMessages(Backend b, long me) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject m : latestFirst(b.objects("activityMessages"))) {
            if (m.get("userId").getAsLong() == me) {
                out.add(m);
            }
        }
        return out;
    }

    /** 0 not started, 1 running, 2 ended, from the activity's startAt and endAt. */
    static int activityStatus(JsonObject a) {
        String now = Backend.now();
        if (now.compareTo(Backend.str(a, "startAt")) < 0) {
            return 0;
        }
        return now.compareTo(Backend.str(a, "endAt")) <= 0 ? 1 : 2;
    }

    static Object report(Backend b, Backend.Call c, String field, long id) {
        long me = c.needUser().get("userId").getAsLong();
        String reason = c.param("reason").trim();
        if (reason.isEmpty()) {
            throw Backend.fail(1, "请选择举报理由");
        }
        JsonObject r = new JsonObject();
        r.addProperty("reportId", b.newId("reports", "reportId"));
        r.addProperty("userId", me);
        r.addProperty("reason", reason);
        r.addProperty("content", c.param("content").trim());
        r.addProperty(field, id);
        r.addProperty("createTime", Backend.now());
        b.list("reports").add(r);
        return Backend.ok(new JsonObject(), "举报成功，我们会尽快处理");
    }

    static String keyword(Backend.Call c) {
        String keyword = c.param("keyword").trim();
        if (keyword.isEmpty()) {
            throw Backend.fail(1, "请输入搜索内容");
        }
        return keyword;
    }

}
