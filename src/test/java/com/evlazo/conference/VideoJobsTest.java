/*
 * Robolectric tests of browsing: the home tab's channel, recommended and local pages, the
 * following tab, the video detail screen with its like, follow, comment and share controls,
 * reporting, search and the message centre. Each test drives screens through AppDriver and
 * compares what they show or store with the shared backend B, using count, has and follows to
 * tally its records. Expected list sizes are capped with Math.min(10, n), matching a first page of
 * at most ten rows. Tests that add or change backend records undo the change in a finally block,
 * so other tests see the backend unchanged.
 */
package com.evlazo.conference;

import static com.evlazo.conference.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.evlazo.conference.activity.ActivityDetailActivity;
import com.evlazo.conference.activity.LoginActivity;
import com.evlazo.conference.activity.MainActivity;
import com.evlazo.conference.activity.MessageActivity;
import com.evlazo.conference.activity.MessageActivityActivity;
import com.evlazo.conference.activity.MessageCommentActivity;
import com.evlazo.conference.activity.MultipleSearchActivity;
import com.evlazo.conference.activity.ReportActivity;
import com.evlazo.conference.activity.ReportDetailActivity;
import com.evlazo.conference.activity.VideoDetailActivity;
import com.evlazo.conference.adapter.CommendListAdapter;
import com.evlazo.conference.adapter.CommendVideoListAdapter;
import com.evlazo.conference.adapter.EmptyAdapter;
import com.evlazo.conference.adapter.ItemAdapter;
import com.evlazo.conference.adapter.VideoListAdapter;
import com.evlazo.conference.bean.VideoListBean;
import com.evlazo.conference.page.AttentionFragment2;
import com.evlazo.conference.page.BuyFragment;
import com.evlazo.conference.page.CommendPage;
import com.evlazo.conference.page.HomeFragment;
import com.evlazo.conference.page.LocalPage;
import com.evlazo.conference.page.NewMineFragment;
import com.evlazo.conference.page.NewTaskFragment;
import com.evlazo.conference.page.PindaoPage;
import com.evlazo.conference.page.SearchActivityPage;
import com.evlazo.conference.page.SearchUserPagege;
import com.evlazo.conference.page.SearchVideoPage;
import com.evlazo.conference.page.TypeVideoPage;
import com.evlazo.conference.utils.ShareUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import phone.PhoneHost;
import phone.PhoneMediaStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Issue G: the home and following tabs, watching a video, reporting, search and messages. */
@RunWith(RobolectricTestRunner.class)
public class VideoJobsTest {
    /**
     * B is the backend AppDriver serves, so records the app writes are visible here and records
     * changed here reach the app.
     */
    private static final backend.Backend B = AppDriver.BACKEND;

    /** Taps an entry of the bottom bar (the pages hold views with the same ids). */
    private static void tab(MainActivity main, int id) {
        // Starting the search at ll_home's parent confines it to the bottom bar, so a page view
        // with the same id cannot be found first.
        click(((View) main.findViewById(R.id.ll_home).getParent()).findViewById(id));
    }

    private static RecyclerView.Adapter<?> list(View root, int id) {
        return ((RecyclerView) root.findViewById(id)).getAdapter();
    }

    /**
     * Returns the class name of the next intent the activity started, or null if there is none;
     * each call takes that intent off the queue, so consecutive calls see consecutive starts.
     */
    private static String nextScreen(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Tallies objects of listName whose numeric field equals value; for example count("videos",
     * "categoryId", 3) counts the videos in category 3.
     */
    private static int count(String listName, String field, long value) {
        int n = 0;
        for (JsonObject o : B.objects(listName)) {
            n += o.get(field).getAsLong() == value ? 1 : 0;
        }
        return n;
    }

    /**
     * True as soon as one object matches both fields, which makes it a membership test for link
     * records such as follows or likes.
     */
    private static boolean has(String listName, String f1, long v1, String f2, long v2) {
        for (JsonObject o : B.objects(listName)) {
            if (o.get(f1).getAsLong() == v1 && o.get(f2).getAsLong() == v2) {
                return true;
            }
        }
        return false;
    }

    private static boolean follows(long from, long to) {
        return has("follows", "userId", from, "toUserId", to);
    }

    /**
     * The video id is passed as a String extra, the form every caller here uses.
     */
    private static VideoDetailActivity watch(String videoId) {
        return AppDriver.start(VideoDetailActivity.class, new Intent().putExtra("videoId", videoId));
    }

    @Test
    public void homeTabHostsTheChannelRecommendedAndLocalPages() {
        MainActivity main = startMain();
        HomeFragment home = page(main, HomeFragment.class);
        ViewPager pager = home.getView().findViewById(R.id.vp_cos);
        // The home pager holds exactly three pages, checked below as the channel, recommended and
        // local pages.
        assertEquals(3, pager.getAdapter().getCount());
        int recommended = 0;
        for (JsonObject v : B.objects("videos")) {
            recommended += v.get("recommend").getAsBoolean() ? 1 : 0;
        }
        // A banner row is expected on top of the videos only when the backend has home ads: with
        // 12 recommended videos and any ads the list should hold 10 + 1 = 11 rows.
        int banner = B.list("homeAds").size() > 0 ? 1 : 0;
        assertEquals(Math.min(10, recommended) + banner, list(page(main, CommendPage.class).getView(), R.id.rv_main).getItemCount());

        click(home.getView().findViewById(R.id.tv_pindao));
        // Tapping the channel label must select pager index 0.
        assertEquals(0, pager.getCurrentItem());
        ViewPager channels = page(main, PindaoPage.class).getView().findViewById(R.id.vp_pin);
        assertEquals(B.list("videoCategories").size(), channels.getAdapter().getCount());
        TypeVideoPage first = (TypeVideoPage) ((FragmentPagerAdapter) channels.getAdapter()).getItem(0);
        // The channel page carries its category id as the String argument "type", so it is parsed
        // back to a long to count that category's videos.
        long category = Long.parseLong(first.getArguments().getString("type"));
        assertEquals(Math.min(10, count("videos", "categoryId", category)), list(first.getView(), R.id.rv_main).getItemCount());

        click(home.getView().findViewById(R.id.tv_local));
        // The current page is checked by its class, not by index, so the test does not depend on
        // the order of the local page in the pager.
        assertTrue(((FragmentPagerAdapter) pager.getAdapter()).getItem(pager.getCurrentItem()) instanceof LocalPage);
    }

    @Test
    public void othersPrivateVideosStayOffTheRecommendedAndChannelPages() {
        // Video 5002 is made private (permissionState 0) only for this test; the finally block
        // sets it back to 1 so other tests still see it as public.
        JsonObject hidden = B.find("videos", "videoId", 5002); // 小林's, recommended, in the first channel
        hidden.addProperty("permissionState", 0);
        try {
            // No login happens first, so the viewer is a guest and cannot be the owner of the
            // private video.
            MainActivity main = startMain(); // a guest
            // The recommended and first-channel rows are gathered into one new list so a single
            // loop can check that video 5002 appears on neither page.
            List<VideoListBean.DataBean.ListBean> shown = new ArrayList<>(
                    ((CommendVideoListAdapter) list(page(main, CommendPage.class).getView(), R.id.rv_main)).getData());
            click(page(main, HomeFragment.class).getView().findViewById(R.id.tv_pindao));
            ViewPager channels = page(main, PindaoPage.class).getView().findViewById(R.id.vp_pin);
            View first = ((FragmentPagerAdapter) channels.getAdapter()).getItem(0).getView();
            shown.addAll(((VideoListAdapter) list(first, R.id.rv_main)).getData());
            for (VideoListBean.DataBean.ListBean v : shown) {
                assertTrue(v.videoId != 5002);
            }
        } finally {
            hidden.addProperty("permissionState", 1);
        }
    }

    @Test
    public void eachBottomEntryShowsItsOwnPageAndFollowingListsFollowedUsersVideos() {
        AppDriver.login("13800000000");
        MainActivity main = startMain();
        ViewPager pager = main.findViewById(R.id.vp_main);
        FragmentPagerAdapter pages = (FragmentPagerAdapter) pager.getAdapter();
        // The two arrays run in parallel: tapping entries[i] must leave the pager on a page of
        // class shown[i].
        int[] entries = {R.id.ll_attention, R.id.ll_publish, R.id.ll_mine, R.id.ll_buy};
        Class<?>[] shown = {AttentionFragment2.class, NewTaskFragment.class, NewMineFragment.class, BuyFragment.class};
        for (int i = 0; i < entries.length; i++) {
            tab(main, entries[i]);
            assertTrue(shown[i].isInstance(pages.getItem(pager.getCurrentItem())));
        }
        int followed = 0;
        for (JsonObject v : B.objects("videos")) {
            // Counts only public videos (permissionState 1) by users that 10001 follows, the ones
            // the following list is expected to show.
            followed += follows(10001, v.get("userId").getAsLong()) && v.get("permissionState").getAsInt() == 1 ? 1 : 0;
        }
        AttentionFragment2 following = page(main, AttentionFragment2.class);
        View videos = following.getView().findViewById(R.id.rv_video);
        assertEquals(Math.min(10, followed), list(following.getView(), R.id.rv_video).getItemCount());
        // Before the refresh the video list shares the fragment with recommended users, so it is
        // expected to take at least a third of the height.
        assertTrue(videos.getHeight() >= following.getView().getHeight() / 3); // beside the recommended users
        // After a refresh for a user who follows someone, the video list is expected to fill the
        // whole fragment height.
        following.refresh();
        settle();
        assertEquals(following.getView().getHeight(), videos.getHeight()); // a user who follows sees videos alone

        View home = page(main, HomeFragment.class).getView();
        click(home.findViewById(R.id.iv_search));
        // nextScreen consumes each intent it reads, so the message check that follows sees only
        // the start caused by its own tap.
        assertEquals(MultipleSearchActivity.class.getName(), nextScreen(main));
        click(home.findViewById(R.id.iv_message));
        assertEquals(MessageActivity.class.getName(), nextScreen(main));
    }

    @Test
    public void followingNobodyOffersRecommendedUsersToFollow() {
        // This user follows nobody, which is why the video list holds an EmptyAdapter and
        // recommended users are offered instead.
        AppDriver.login("13655508801");
        long me = Long.parseLong(ShareUtils.getUserId());
        MainActivity main = startMain();
        tab(main, R.id.ll_attention);
        View following = page(main, AttentionFragment2.class).getView();
        assertTrue(list(following, R.id.rv_video) instanceof EmptyAdapter);
        CommendListAdapter users = (CommendListAdapter) list(following, R.id.rv_main);
        // Every user except the viewer is a candidate: with 7 users in the backend, 6 rows are
        // expected, and never more than ten.
        assertEquals(Math.min(10, B.list("users").size() - 1), users.getItemCount());
        long first = users.getData().get(0).userId;
        RecyclerView rows = following.findViewById(R.id.rv_main);
        TextView button = rows.getChildAt(0).findViewById(R.id.tv_attention);
        click(button);
        try {
            assertTrue(follows(me, first));
            assertEquals("已关注", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_attention)).getText().toString());
        } finally {
            // Tapping again in finally unfollows, so the follows list is restored even if an
            // assertion above fails; the check after it confirms the unfollow took effect.
            click(rows.getChildAt(0).findViewById(R.id.tv_attention));
        }
        assertFalse(follows(me, first));
    }

    @Test
    public void aRecommendedUserTappedWhileTheListRefreshesDoesNotCrashTheTab() {
        AppDriver.login("13655508801");
        MainActivity main = startMain();
        tab(main, R.id.ll_attention);
        AttentionFragment2 following = page(main, AttentionFragment2.class);
        RecyclerView rows = following.getView().findViewById(R.id.rv_main);
        following.refresh(); // pulled down: the old rows stay on screen until the new page is back
        // Two taps on the first row land before anything settles, while the reload is still
        // pending; the test only needs the tab to survive and open the user's page.
        click(rows.getChildAt(0));
        click(rows.getChildAt(0));
        assertEquals(com.evlazo.conference.activity.UserDetailActivity.class.getName(), nextScreen(main));
    }

    @Test
    public void watchingAVideoShowsItAndTogglesLikeAndFollow() {
        AppDriver.login("13800000000");
        JsonObject video = B.find("videos", "videoId", 5001);
        // The starting like and follow states are read first so the toggle checks hold whether or
        // not 10001 already likes video 5001 or follows user 10002.
        long likes = video.get("likeNum").getAsLong();
        boolean liked = has("videoLikes", "userId", 10001, "videoId", 5001);
        boolean following = follows(10001, 10002);
        VideoDetailActivity detail = watch("5001");
        assertEquals(video.get("content").getAsString(), text(detail, R.id.tv_content));
        assertEquals(B.user(10002).get("userName").getAsString(), text(detail, R.id.tv_name));
        assertEquals(String.valueOf(likes), text(detail, R.id.tv_like_num));
        // The viewer is not the owner, so the delete icon must be invisible.
        assertEquals(View.INVISIBLE, detail.findViewById(R.id.iv_delete).getVisibility());
        cn.jzvd.JZVideoPlayer player = detail.findViewById(R.id.video_player);
        assertEquals(B.fileUrl(video.get("videoUrl").getAsString()), player.getCurrentUrl());
        // The player stays in the preparing state until PhoneHost supplies decodable video and
        // drawing surfaces.
        assertEquals(cn.jzvd.JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);
        PhoneHost.playVideos();
        PhoneHost.giveSurfaces(player);
        // The decoder runs on the player's own thread: give it real time as well as clock time.
        long end = System.currentTimeMillis() + 20000;
        // Polls for at most 20 seconds of wall time; each round settles pending work and moves the
        // main looper 300 ms, and the assertion after the loop shows whether playback ended or
        // time ran out.
        while (player.currentState != cn.jzvd.JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE && System.currentTimeMillis() < end) {
            AppDriver.settle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        assertEquals(cn.jzvd.JZVideoPlayer.CURRENT_STATE_AUTO_COMPLETE, player.currentState);

        AppDriver.tap(detail, R.id.ll_like);
        // The first tap reverses the starting state: a liked video drops by one, an unliked one
        // rises by one, so 12 likes unliked become 13; the second tap must restore the original
        // count.
        assertEquals(likes + (liked ? -1 : 1), video.get("likeNum").getAsLong());
        assertEquals(video.get("likeNum").getAsString(), text(detail, R.id.tv_like_num));
        AppDriver.tap(detail, R.id.ll_like);
        assertEquals(likes, video.get("likeNum").getAsLong());

        AppDriver.tap(detail, R.id.iv_attention);
        // Following is toggled the same way: the first tap reverses the starting state and the
        // second restores it.
        assertEquals(!following, follows(10001, 10002));
        AppDriver.tap(detail, R.id.iv_attention);
        assertEquals(following, follows(10001, 10002));
    }

    @Test
    public void theCommentSheetListsPostsAndRepliesButRefusesEmptyText() {
        AppDriver.login("13800000000");
        VideoDetailActivity detail = watch("5001");
        AppDriver.tap(detail, R.id.ll_comment);
        Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rv = sheet.findViewById(R.id.rv);
        int before = count("comments", "videoId", 5001);
        // One row more than the video's comments is expected, with the comments capped at ten: 4
        // comments give 5 rows.
        assertEquals(Math.min(10, before) + 1, rv.getAdapter().getItemCount());

        ((TextView) sheet.findViewById(R.id.et_content)).setText("  ");
        // Whitespace-only text counts as empty: a toast is shown and no comment is stored.
        click(sheet.findViewById(R.id.tv_send));
        assertEquals("说点什么吧~", ShadowToast.getTextOfLatestToast());
        assertEquals(before, count("comments", "videoId", 5001));

        // The nanoTime suffix makes the text unique, so the newest comment can be proven to be
        // this post.
        String text = "草莓真甜" + System.nanoTime();
        ((TextView) sheet.findViewById(R.id.et_content)).setText(text);
        click(sheet.findViewById(R.id.tv_send));
        JsonObject posted = last("comments");
        assertEquals(text, posted.get("content").getAsString());
        // A toCommentId of 0 marks a top-level comment rather than a reply.
        assertEquals(0, posted.get("toCommentId").getAsLong());
        // The comment count on the detail screen must rise by one with the new post.
        assertEquals(String.valueOf(before + 1), text(detail, R.id.tv_comment_num));

        rv = sheet.findViewById(R.id.rv);
        // Row 1 is the first row after the extra one; the comment_id of its data item must become
        // the reply's toCommentId.
        long tapped = ((ItemAdapter) rv.getAdapter()).getData().get(1).comment_id;
        // Tapping that row must put the sheet into reply mode, since the following send is
        // expected to store a reply to it.
        click(rv.getChildAt(1));
        ((TextView) sheet.findViewById(R.id.et_content)).setText("回复" + text);
        click(sheet.findViewById(R.id.tv_send));
        JsonObject reply = last("comments");
        assertEquals("回复" + text, reply.get("content").getAsString());
        assertEquals(tapped, reply.get("toCommentId").getAsLong());
    }

    @Test
    public void theShareSheetSharesCopiesSavesHidesAndReports() {
        AppDriver.login("13800000000");
        VideoDetailActivity detail = watch("5001");
        String url = B.fileUrl(B.find("videos", "videoId", 5001).get("videoUrl").getAsString());
        int shares = B.list("shares").size();

        AppDriver.tap(detail, R.id.ll_share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_weixin_friend));
        assertEquals(shares + 1, B.list("shares").size());
        // A share to the friends button is recorded with content "video:" plus the video id and
        // the platform wechatsession.
        assertEquals("video:5001", last("shares").get("content").getAsString());
        assertEquals("wechatsession", last("shares").get("platform").getAsString());

        AppDriver.tap(detail, R.id.ll_share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_copy));
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy must place the file URL that B.fileUrl builds from the video's videoUrl on the
        // clipboard.
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Saving needs a media store provider, mounted external storage and the storage
        // permissions, so all three are set up just before the save is tapped.
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(detail.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        AppDriver.tap(detail, R.id.ll_share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_save));
        // The save may finish later than the tap, so await waits until that toast is the latest
        // before the checks run.
        await(() -> "视频已保存".equals(toast()));
        assertEquals("视频已保存", ShadowToast.getTextOfLatestToast());
        Cursor saved = detail.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        // Exactly one video row must exist in the media store after the save.
        assertEquals(1, saved.getCount());

        AppDriver.tap(detail, R.id.ll_share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_no_interest));
        // Not interested is stored as a dislike record linking user 10001 and video 5001.
        assertTrue(has("dislikes", "userId", 10001, "videoId", 5001));

        AppDriver.tap(detail, R.id.ll_share);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ll_report));
        Intent report = shadowOf(detail).getNextStartedActivity();
        assertEquals(ReportActivity.class.getName(), report.getComponent().getClassName());
        // The report screen receives the video id as a String extra.
        assertEquals("5001", report.getStringExtra("videoId"));
    }

    @Test
    public void theOwnerMakesAVideoPrivateThenDeletesIt() {
        AppDriver.login("13800000000");
        // A copy of video 5002 with a new id, kept off the recommended lists, stands in for the
        // owner's video so the real record is never changed or deleted; finally removes it if the
        // app did not.
        JsonObject video = B.find("videos", "videoId", 5002).deepCopy();
        long id = B.newId("videos", "videoId");
        video.addProperty("videoId", id);
        video.addProperty("recommend", false);
        B.list("videos").add(video);
        try {
            VideoDetailActivity detail = AppDriver.start(VideoDetailActivity.class, new Intent()
                    .putExtra("videoId", String.valueOf(id)).putExtra("show", "1").putExtra("user_id", "10001"));
            assertEquals("设为私密", text(detail, R.id.tv_can_see));
            AppDriver.tap(detail, R.id.iv_can_see);
            // Tapping the privacy control sets permissionState to 0 and switches its label.
            assertEquals(0, video.get("permissionState").getAsInt());
            assertEquals("设为公开", text(detail, R.id.tv_can_see));

            AppDriver.tap(detail, R.id.iv_delete);
            assertNull(B.find("videos", "videoId", id));
            // Deleting removes the record from the backend and finishes the screen with result
            // 144.
            assertEquals(144, shadowOf(detail).getResultCode());
            assertTrue(detail.isFinishing());
        } finally {
            B.list("videos").remove(video);
        }
    }

    @Test
    public void aGuestIsSentToLoginInsteadOfLiking() {
        // There is no login here, so the like must lead to the login screen and leave the count
        // unchanged.
        long likes = B.find("videos", "videoId", 5001).get("likeNum").getAsLong();
        VideoDetailActivity detail = watch("5001");
        AppDriver.tap(detail, R.id.ll_like);
        assertEquals(LoginActivity.class.getName(), nextScreen(detail));
        assertEquals(likes, B.find("videos", "videoId", 5001).get("likeNum").getAsLong());
    }

    /**
     * Opens the reasons screen with the given extra, taps the reason row, follows its intent to
     * the detail screen and commits a text; expects one new report and result 201. Feeding that
     * result back must finish the reasons screen, and the newest report is returned.
     */
    private static JsonObject report(String extra, String id, int row) {
        ReportActivity reasons = AppDriver.start(ReportActivity.class, new Intent().putExtra(extra, id));
        AppDriver.tap(reasons, row);
        Intent next = shadowOf(reasons).getNextStartedActivity();
        ReportDetailActivity detail = AppDriver.start(ReportDetailActivity.class, next);
        int before = B.list("reports").size();
        AppDriver.type(detail, R.id.et_content, "内容不实");
        AppDriver.tap(detail, R.id.bt_commit);
        assertEquals(before + 1, B.list("reports").size());
        assertEquals(201, shadowOf(detail).getResultCode());
        // receiveResult delivers the detail screen's result to the reasons screen; without it that
        // screen would have nothing telling it to finish.
        shadowOf(reasons).receiveResult(next, 201, null);
        assertTrue(reasons.isFinishing());
        return last("reports");
    }

    @Test
    public void aVideoOrAUserIsReportedWithTheChosenReason() {
        AppDriver.login("13800000000");
        JsonObject video = report("videoId", "5001", R.id.ll_ad);
        assertEquals("垃圾广告", video.get("reason").getAsString());
        assertEquals("内容不实", video.get("content").getAsString());
        assertEquals(5001, video.get("videoId").getAsLong());
        // A user report stores the reported user as toUserId, where a video report stores videoId.
        JsonObject user = report("userId", "10003", R.id.ll_other);
        assertEquals("其他", user.get("reason").getAsString());
        assertEquals(10003, user.get("toUserId").getAsLong());
    }

    @Test
    public void searchShowsVideosUsersAndActivitiesButRefusesAnEmptyKeyword() {
        AppDriver.login("13800000000");
        MultipleSearchActivity search = AppDriver.start(MultipleSearchActivity.class, null);
        AppDriver.tap(search, R.id.tv_search);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        // With an empty keyword the result pager gets no adapter, so no result pages are built.
        assertNull(((ViewPager) search.findViewById(R.id.vp_main)).getAdapter());

        String keyword = "鲜果";
        AppDriver.type(search, R.id.et_search, keyword);
        AppDriver.tap(search, R.id.tv_search);
        int videos = 0, users = 0, activities = 0;
        for (JsonObject v : B.objects("videos")) {
            String author = B.user(v.get("userId").getAsLong()).get("userName").getAsString();
            // Mirrors the match rule being tested: a video matches on its content or its author's
            // name. The two are joined with "\n" so a match cannot span both fields.
            videos += (v.get("content").getAsString() + "\n" + author).contains(keyword) ? 1 : 0;
        }
        for (JsonObject u : B.objects("users")) {
            users += u.get("userName").getAsString().contains(keyword) ? 1 : 0;
        }
        for (JsonObject a : B.objects("activities")) {
            activities += (a.get("subject").getAsString() + "\n" + a.get("content").getAsString()).contains(keyword) ? 1 : 0;
        }
        // Guards that the keyword matches in all three lists, so the capped counts below test real
        // results, not empty pages.
        assertTrue(videos > 0 && users > 0 && activities > 0);
        assertEquals(Math.min(10, videos), list(page(search, SearchVideoPage.class).getView(), R.id.rv_main).getItemCount());
        assertEquals(Math.min(10, users), list(page(search, SearchUserPagege.class).getView(), R.id.rv_main).getItemCount());
        assertEquals(Math.min(10, activities), list(page(search, SearchActivityPage.class).getView(), R.id.rv_main).getItemCount());
    }

    @Test
    public void theMessageCentreOpensCommentAndActivityMessages() {
        AppDriver.login("13655508802");
        long me = Long.parseLong(ShareUtils.getUserId());
        // Copies of existing records with new ids give the logged-in user a video of their own, a
        // comment on it and an activity message; finally removes all three.
        JsonObject video = B.find("videos", "videoId", 5002).deepCopy();
        long videoId = B.newId("videos", "videoId");
        video.addProperty("videoId", videoId);
        video.addProperty("userId", me);
        video.addProperty("recommend", false);
        JsonObject comment = B.find("comments", "commentId", 1).deepCopy();
        comment.addProperty("commentId", B.newId("comments", "commentId"));
        comment.addProperty("videoId", videoId);
        JsonObject message = B.find("activityMessages", "messageId", 1).deepCopy();
        message.addProperty("messageId", B.newId("activityMessages", "messageId"));
        message.addProperty("userId", me);
        B.list("videos").add(video);
        B.list("comments").add(comment);
        B.list("activityMessages").add(message);
        try {
            MessageActivity centre = AppDriver.start(MessageActivity.class, null);
            RecyclerView rows = centre.findViewById(R.id.rv_main);
            // The centre lists three rows; rows 1 and 2 are checked as the comment and activity
            // entries.
            assertEquals(3, rows.getAdapter().getItemCount());
            assertEquals("评论", AppDriver.text(rows.getChildAt(1), R.id.tv_title));
            assertEquals("活动", AppDriver.text(rows.getChildAt(2), R.id.tv_title));
            click(rows.getChildAt(1));
            assertEquals(MessageCommentActivity.class.getName(), nextScreen(centre));
            click(rows.getChildAt(2));
            assertEquals(MessageActivityActivity.class.getName(), nextScreen(centre));

            MessageCommentActivity comments = AppDriver.start(MessageCommentActivity.class, null);
            rows = comments.findViewById(R.id.rv_main);
            // The added comment on the user's own video is expected to be the only comment
            // message.
            assertEquals(1, rows.getAdapter().getItemCount());
            click(rows.getChildAt(0));
            Intent opened = shadowOf(comments).getNextStartedActivity();
            assertEquals(VideoDetailActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(String.valueOf(videoId), opened.getStringExtra("videoId"));

            MessageActivityActivity activities = AppDriver.start(MessageActivityActivity.class, null);
            rows = activities.findViewById(R.id.rv_main);
            assertEquals(1, rows.getAdapter().getItemCount());
            click(rows.getChildAt(0));
            opened = shadowOf(activities).getNextStartedActivity();
            assertEquals(ActivityDetailActivity.class.getName(), opened.getComponent().getClassName());
            // The activity detail screen must receive the message's activityId as a String extra.
            assertEquals(message.get("activityId").getAsString(), opened.getStringExtra("activityId"));
        } finally {
            B.list("videos").remove(video);
            B.list("comments").remove(comment);
            B.list("activityMessages").remove(message);
        }
    }
}
