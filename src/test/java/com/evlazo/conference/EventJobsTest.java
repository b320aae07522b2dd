/*
 * Drives the task tab, event detail, ranking, joined-events, merchant, scanning and mall screens
 * through AppDriver against the shared BACKEND, then checks what the screens show and the backend
 * JSON they changed. BACKEND lives for the whole JVM, so a test that adds an event, moves banners
 * or marks a prize checked undoes it in a finally block, or later tests would see the extra rows
 * or states. The helpers read the backend's activities: applicants and entrant find who joined an
 * event, and event builds a throwaway event from the seed event 3002. Going by how the tests pair
 * them, logging in with 13800000000 acts as user 10001 and 13900000000 as merchant 10002.
 */
package com.evlazo.conference;

import static com.evlazo.conference.AppDriver.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.evlazo.conference.activity.*;
import com.evlazo.conference.camera.activity.CaptureActivity;
import com.evlazo.conference.page.NewMineFragment;
import com.evlazo.conference.page.NewTaskFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Issue I: the task tab, an event (joining, voting, ranking), my joined events, a merchant's events, scanning, malls. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

    /**
     * The tab bar is reached as the parent of the home tab, and the wanted tab is looked up inside
     * it. click settles the looper and pool, so the tab's page has loaded when this returns.
     */
    private static MainActivity mainAt(int tab) {
        MainActivity main = startMain();
        click(((View) main.findViewById(R.id.ll_home).getParent()).findViewById(tab));
        return main;
    }

    /**
     * Copies the event's applicants array into a plain list that callers can loop over or count.
     * The event must carry that array.
     */
    private static List<JsonObject> applicants(JsonObject event) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : event.getAsJsonArray("applicants")) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    /**
     * Looks the event up afresh in the backend and returns the applicant with the given user id,
     * or null when that user has not joined; tests use the null to assert a refused join. The
     * object returned is the backend's own, so setting a property on it changes the backend state.
     */
    private static JsonObject entrant(long activityId, long userId) {
        for (JsonObject app : applicants(BACKEND.find("activities", "activityId", activityId))) {
            if (app.get("userId").getAsLong() == userId) {
                return app;
            }
        }
        return null;
    }

    /** A running event of the merchant 10002 (video 5006) in no album, with the given entrants. */
    private static JsonObject event(int model, int awardCount, long... entrants) {
        // deepCopy keeps the seed event 3002 untouched while its copy is edited. newId supplies a
        // fresh activityId, and removing columnId is what leaves the copy out of every album.
        JsonObject e = BACKEND.find("activities", "activityId", 3002).deepCopy();
        e.addProperty("activityId", BACKEND.newId("activities", "activityId"));
        e.remove("columnId");
        e.addProperty("model", model);
        e.addProperty("awardCount", awardCount);
        JsonArray apps = new JsonArray();
        for (long userId : entrants) {
            JsonObject app = new JsonObject();
            app.addProperty("userId", userId);
            app.addProperty("applyTime", "2025-06-10 10:00:00");
            // The code joins the digit 1, the user id, the digit 0 and the event id: for user
            // 10003 and an event id of 3005 it is 11000303005.
            app.addProperty("couponCode", "1" + userId + "0" + e.get("activityId").getAsLong());
            app.add("supporters", new JsonArray());
            // Every entrant starts with no supporters and an unchecked prize.
            app.addProperty("checked", false);
            apps.add(app);
        }
        e.add("applicants", apps);
        // The copy joins the backend's live list, so each caller removes it again in a finally
        // block.
        BACKEND.list("activities").add(e);
        return e;
    }

    @Test
    public void theTaskTabShowsBannersAlbumsAndTheNearestTaskFirst() {
        // The location set below is the first mall's own coordinates, so the task whose video was
        // shot in that mall is the nearest.
        AppDriver.login("13800000000");
        JsonObject mall = BACKEND.objects("malls").get(0).getAsJsonObject("address");
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(mall.get("lat").getAsDouble());
        here.setLongitude(mall.get("lng").getAsDouble());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = mainAt(R.id.ll_publish);
        View list = page(main, NewTaskFragment.class).getView().findViewById(R.id.rv_main);
        // invalidAt is compared as text. Both sides use the fixed-width yyyy-MM-dd HH:mm:ss form,
        // so text order is time order, and an event ending at or after now counts as open.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        int open = 0;
        for (JsonObject a : BACKEND.objects("activities")) {
            open += now.compareTo(a.get("invalidAt").getAsString()) <= 0 ? 1 : 0;
        }
        // The list holds at most ten open tasks after two leading rows: row 1 holds the albums and
        // row 2 is the first task. So 4 open events give 6 rows, and 13 give 12.
        assertEquals(Math.min(open, 10) + 2, count(list));
        JsonObject nearest = BACKEND.find("activities", "activityId", 3004); // its video was taken in the mall
        assertEquals(nearest.get("subject").getAsString(), AppDriver.text(row(list, 2), R.id.tv_title));
        click(row(list, 2));
        assertEquals(nearest.get("videoId").getAsString(), next(main, VideoDetailActivity.class).getStringExtra("videoId"));

        // rows lays out the nested album list, so its children exist before one is clicked.
        RecyclerView albums = rows(row(list, 1).findViewById(R.id.rv_main));
        assertEquals(BACKEND.objects("taskColumns").size(), albums.getAdapter().getItemCount());
        click(albums.getChildAt(0));
        JsonObject album = BACKEND.objects("taskColumns").get(0);
        TaskListActivity tasks = follow(main, TaskListActivity.class);
        assertEquals(album.get("content").getAsString(), tasks.getIntent().getStringExtra("content"));
        // Inserting at index 0 reverses the backend order, so the expected first row is the
        // album's event that comes last in the backend list.
        List<JsonObject> inAlbum = new ArrayList<>();
        for (JsonObject a : BACKEND.objects("activities")) {
            if (a.has("columnId") && a.get("columnId").getAsLong() == album.get("columnId").getAsLong()) {
                inAlbum.add(0, a);
            }
        }
        assertEquals(inAlbum.size(), count(tasks.findViewById(R.id.rv_main)));
        click(row(tasks.findViewById(R.id.rv_main), 0));
        assertEquals(inAlbum.get(0).get("videoId").getAsString(), next(tasks, VideoDetailActivity.class).getStringExtra("videoId"));
    }

    @Test
    public void theTaskTabListsItsTasksWhenThereIsNoBanner() {
        AppDriver.login("13800000000");
        // Banners at position 2 are moved to position 0 and remembered, so the finally block puts
        // exactly those back.
        List<JsonObject> banners = new ArrayList<>();
        for (JsonObject banner : BACKEND.objects("banners")) {
            if (banner.get("position").getAsInt() == 2) {
                banners.add(banner);
                banner.addProperty("position", 0);
            }
        }
        try {
            View tab = page(mainAt(R.id.ll_publish), NewTaskFragment.class).getView();
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            int open = 0;
            for (JsonObject a : BACKEND.objects("activities")) {
                open += now.compareTo(a.get("invalidAt").getAsString()) <= 0 ? 1 : 0;
            }
            // Even without banners the count is still the open tasks, up to ten, plus two, so the
            // leading rows stay; the refresh indicator must also have stopped.
            assertEquals(Math.min(open, 10) + 2, count(tab.findViewById(R.id.rv_main)));
            assertFalse(((SwipeRefreshLayout) tab.findViewById(R.id.sw_main)).isRefreshing());
        } finally {
            for (JsonObject banner : banners) {
                banner.addProperty("position", 2);
            }
        }
    }

    @Test
    public void anEntrantJoinsAnEventAndVotesForAnotherOnceADay() {
        AppDriver.login("13800000000");
        // Model 0 with two prizes, with user 10003 already entered, so one prize is still free
        // when 10001 joins.
        JsonObject event = event(0, 2, 10003);
        long id = event.get("activityId").getAsLong();
        try {
            ActivityDetailActivity detail = AppDriver.start(ActivityDetailActivity.class, new Intent().putExtra("activityId", id + ""));
            assertEquals("我要抢", text(detail, R.id.tv_rob));
            tap(detail, R.id.tv_rob);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_commit));
            assertEquals("参与成功，快去拉票吧", toast());
            assertEquals(12, entrant(id, 10001).get("couponCode").getAsString().length());
            assertEquals("已参与", text(detail, R.id.tv_rob));

            View ranking = detail.findViewById(R.id.rv_main);
            assertEquals(1 + 2 + 1, count(ranking)); // header, the two entrants, footer
            // Supporting 10003 adds 10001 to that entrant's supporters. A second tap on the same
            // day is refused and leaves the supporters at one.
            click(row(ranking, 1).findViewById(R.id.tv_lp)); // 阿梅 joined first
            assertEquals("打榜成功", toast());
            assertEquals(10001, entrant(id, 10003).getAsJsonArray("supporters").get(0).getAsJsonObject().get("userId").getAsLong());
            click(row(ranking, 1).findViewById(R.id.tv_lp));
            assertEquals("今天已经为TA打过榜了，明天再来吧", toast());
            assertEquals(1, entrant(id, 10003).getAsJsonArray("supporters").size());

            // Once joined, the same button leads to the ranking screen instead of opening the join
            // dialog.
            tap(detail, R.id.tv_rob);
            assertEquals(id + "", next(detail, RankListActivity.class).getStringExtra("activityId"));
            click(row(ranking, 0).findViewById(R.id.ll_rank)); // the 排行榜 heading
            assertEquals(id + "", next(detail, RankListActivity.class).getStringExtra("activityId"));
            tap(detail, R.id.iv_share);
            assertEquals(id + "", next(detail, ActivityShareActivity.class).getStringExtra("activityId"));
            tap(detail, R.id.iv_help);
            next(detail, ActivityHelpActivity.class);
        } finally {
            BACKEND.list("activities").remove(event);
        }
    }

    @Test
    public void joiningIsRefusedWhenThePrizesAreGoneAndThePublisherCannotJoin() {
        // One prize, already held by the entry of 10003, so any further join finds no prize left.
        JsonObject event = event(1, 1, 10003);
        String id = event.get("activityId").getAsString();
        try {
            // The merchant who published the copied event logs in first; for the publisher the
            // join button is hidden but keeps its space.
            AppDriver.login("13900000000");
            ActivityDetailActivity own = AppDriver.start(ActivityDetailActivity.class, new Intent().putExtra("activityId", id));
            assertEquals(View.INVISIBLE, own.findViewById(R.id.tv_rob).getVisibility());

            AppDriver.login("13800000000");
            ActivityDetailActivity detail = AppDriver.start(ActivityDetailActivity.class, new Intent().putExtra("activityId", id));
            tap(detail, R.id.tv_rob);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.bt_commit));
            assertEquals("奖品已被抢完", toast());
            // A refused join must add no entrant for 10001.
            assertNull(entrant(event.get("activityId").getAsLong(), 10001));
        } finally {
            BACKEND.list("activities").remove(event);
        }
    }

    @Test
    public void aMissingEventIsToldAndLeavesNoLoadingDialog() {
        // No login is needed. 3999 is not an event in the backend, and the loading dialog shown
        // for the request must be closed after the error toast.
        AppDriver.start(ActivityDetailActivity.class, new Intent().putExtra("activityId", "3999"));
        assertEquals("活动不存在", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theRankingHandsAnEntrantOnAndTheEntrantsAndSharePosterShow() {
        AppDriver.login("13800000000");
        // Event 3003 has two entrants, shown both in the top list and in the main list.
        RankListActivity rank = AppDriver.start(RankListActivity.class, new Intent().putExtra("activityId", "3003"));
        assertEquals(2, count(rank.findViewById(R.id.rv_main)));
        assertEquals(2, count(rank.findViewById(R.id.rv_top)));
        ImageView tile = row(rank.findViewById(R.id.rv_main), 0).findViewById(R.id.iv_main);
        // The tile's image arrives asynchronously, so await keeps settling until its drawable is
        // set or 30 seconds pass.
        await(() -> tile.getDrawable() != null);
        assertNotNull(tile.getDrawable());
        click(row(rank.findViewById(R.id.rv_main), 0));
        ActivityImageDetailActivity entrant = follow(rank, ActivityImageDetailActivity.class);
        ImageView shown = find(entrant.findViewById(R.id.banner), ImageView.class);
        await(() -> shown.getDrawable() != null);
        assertNotNull(shown.getDrawable());
        tap(entrant, R.id.iv_head);
        assertEquals("10001", next(entrant, UserDetailActivity.class).getStringExtra("userId")); // most support

        JoinListActivity joined = AppDriver.start(JoinListActivity.class, new Intent().putExtra("activityId", "3004"));
        assertEquals(applicants(BACKEND.find("activities", "activityId", 3004)).size(), count(joined.findViewById(R.id.rv_main)));

        ActivityShareActivity poster = AppDriver.start(ActivityShareActivity.class, new Intent().putExtra("activityId", "3002"));
        // The poster shows the prize text of 3002 between curly quotation marks, along with a
        // generated code image.
        assertEquals("“" + BACKEND.find("activities", "activityId", 3002).get("awardInfo").getAsString() + "”", text(poster, R.id.tv_content));
        assertNotNull(((ImageView) poster.findViewById(R.id.iv_code)).getDrawable());
    }

    @Test
    public void myJoinedEventsOpenTheirPrizeCodeStoreAndDialer() {
        AppDriver.login("13800000000");
        MainActivity main = mainAt(R.id.ll_mine);
        click(page(main, NewMineFragment.class).getView().findViewById(R.id.ll_my_task));
        // follow starts the screen the tap launched, using the intent the tap built.
        NewMyJoinActivityActivity mine = follow(main, NewMyJoinActivityActivity.class);
        // The expected events are those where 10001 is among the applicants, counted in backend
        // order.
        List<JsonObject> joined = new ArrayList<>();
        for (JsonObject a : BACKEND.objects("activities")) {
            if (entrant(a.get("activityId").getAsLong(), 10001) != null) {
                joined.add(a);
            }
        }
        assertEquals(joined.size(), count(mine.findViewById(R.id.rv_main)));
        ActivityManagerActivity manager = AppDriver.start(ActivityManagerActivity.class, null);
        assertEquals(joined.size(), count(manager.findViewById(R.id.rv_main)));
        click(row(mine.findViewById(R.id.rv_main), joined.size() - 1)); // the seed's 3003, joined first
        NewMyJoinActivityDetailActivity detail = follow(mine, NewMyJoinActivityDetailActivity.class);
        assertEquals("3003", detail.getIntent().getStringExtra("activityId"));
        // The detail shows the store of merchant 10002, who published 3003, and the prize code of
        // the entry of 10001.
        JsonObject store = BACKEND.user(10002).getAsJsonObject("store");
        assertEquals(store.get("name").getAsString(), text(detail, R.id.tv_store_name));
        assertEquals(entrant(3003, 10001).get("couponCode").getAsString(), text(detail, R.id.tv_code));
        assertEquals("待使用", text(detail, R.id.tv_used));
        tap(detail, R.id.iv_code);
        // Tapping the code image opens a dialog that repeats the same code.
        assertEquals(text(detail, R.id.tv_code), AppDriver.text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.tv_code));
        tap(detail, R.id.tv_address);
        next(detail, AddressDetailActivity.class);
        tap(detail, R.id.iv_phone);
        // The phone icon asks first; only the positive button of that dialog starts the dial
        // intent, with a tel: URI of the store number.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals("tel:" + store.get("tel").getAsString(), shadowOf(detail).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMerchantSeesItsEventsWithTheirEntrantsAndWinners() {
        AppDriver.login("13900000000");
        StoreServiceActivity events = AppDriver.start(StoreServiceActivity.class, null);
        // own mirrors the merchant's list: the events published by 10002, sorted by id with the
        // largest first, so indexOf gives the row of 3003.
        List<Long> own = new ArrayList<>();
        for (JsonObject a : BACKEND.objects("activities")) {
            if (a.get("userId").getAsLong() == 10002) {
                own.add(a.get("activityId").getAsLong());
            }
        }
        own.sort((x, y) -> Long.compare(y, x));
        assertEquals(own.size(), count(events.findViewById(R.id.rv_main)));
        click(row(events.findViewById(R.id.rv_main), own.indexOf(3003L)));
        StoreActivityManagerDetailActivity detail = follow(events, StoreActivityManagerDetailActivity.class);
        assertEquals("2", text(detail, R.id.tv_join_num));
        assertEquals("1/1", text(detail, R.id.tv_win_num)); // ended: the one with most support won
        assertEquals("查看排行榜", text(detail, R.id.tv_list));
        tap(detail, R.id.tv_list);
        next(detail, RankListActivity.class);
        // The check button opens the scanner for prize codes.
        tap(detail, R.id.tv_check);
        next(detail, CaptureActivity.class);
    }

    @Test
    public void scanningAWinnersCodeLetsThePublisherCheckItOnce() {
        AppDriver.login("13900000000");
        MainActivity main = mainAt(R.id.ll_mine);
        click(page(main, NewMineFragment.class).getView().findViewById(R.id.ll_scan));
        Intent scan = next(main, CaptureActivity.class);
        JsonObject won = entrant(3003, 10001);
        // The system property hands the winner's coupon code to the scan flow, so the capture
        // screen goes on to the code screen and then to the check screen with that code.
        System.setProperty("conference.scan", won.get("couponCode").getAsString());
        try {
            CheckCodeActivity code = follow(AppDriver.start(CaptureActivity.class, scan), CheckCodeActivity.class);
            ActivityCheckActivity check = follow(code, ActivityCheckActivity.class);
            assertEquals("小林", text(check, R.id.tv_name));
            assertEquals("确认核验", text(check, R.id.tv_commit));
            tap(check, R.id.tv_commit);
            assertEquals("核验成功", toast());
            // won is the backend's own entrant object, so the check shows on it directly.
            assertTrue(won.get("checked").getAsBoolean());
            assertEquals("已核验", text(check, R.id.tv_commit));
            assertFalse(check.findViewById(R.id.tv_commit).isEnabled());

            // The entry of 10003 in 3003 did not win, so the check button shows the refusal and is
            // disabled.
            ActivityCheckActivity lost = AppDriver.start(ActivityCheckActivity.class,
                    new Intent().putExtra("qrcode", entrant(3003, 10003).get("couponCode").getAsString()));
            assertEquals("该用户未中奖", text(lost, R.id.tv_commit));
            assertFalse(lost.findViewById(R.id.tv_commit).isEnabled());
        } finally {
            // The property and the prize state are reset whatever happens, so later tests see an
            // unchecked prize and no scripted scan.
            System.clearProperty("conference.scan");
            won.addProperty("checked", false);
            won.remove("checkTime");
        }
    }

    @Test
    public void aScannedCodeOpensWhatItStandsFor() {
        AppDriver.login("13800000000");
        // Three kinds of code are tried: a share link for a user, named by account id; a share
        // link for an event; and a product order code. The arrays below are read in step by index
        // i.
        String[] codes = {BACKEND.url() + "/app/share?biz=user&bid=" + BACKEND.user(10003).get("accountId").getAsString(),
                BACKEND.url() + "/app/share?biz=activity&bid=3002", BACKEND.objects("productOrders").get(0).get("orderCode").getAsString()};
        Class<?>[] opens = {UserDetailActivity.class, ActivityDetailActivity.class, StoreOrderCheckActivity.class};
        String[] extras = {"userId", "activityId", "orderId"};
        // The user link resolves to user id 10003, while the order code is passed on unchanged as
        // the orderId.
        String[] values = {"10003", "3002", codes[2]};
        for (int i = 0; i < codes.length; i++) {
            CheckCodeActivity check = AppDriver.start(CheckCodeActivity.class, new Intent().putExtra("qCode", codes[i]));
            assertEquals(values[i], next(check, opens[i]).getStringExtra(extras[i]));
        }
        // Any other text is refused with a toast, and the screen finishes.
        CheckCodeActivity unknown = AppDriver.start(CheckCodeActivity.class, new Intent().putExtra("qCode", "hello"));
        assertEquals("无法识别的二维码", toast());
        assertTrue(unknown.isFinishing());

        // Clearing toasts makes the next check read only the refusal below, since 10001 did not
        // publish 3003.
        ShadowToast.reset();
        AppDriver.start(ActivityCheckActivity.class, new Intent().putExtra("qrcode", entrant(3003, 10001).get("couponCode").getAsString()));
        assertEquals("只能核验自己发布的活动", toast());
    }

    @Test
    public void aMallShowsItsVideosEventsAndFloorGuide() {
        // The address row of video 5009 starts the mall screen for a result, so its intent is
        // taken from getNextStartedActivityForResult rather than from the plain next start.
        VideoDetailActivity video = AppDriver.start(VideoDetailActivity.class, new Intent().putExtra("videoId", "5009"));
        tap(video, R.id.ll_address);
        MarketActivity mall = AppDriver.start(MarketActivity.class, shadowOf(video).getNextStartedActivityForResult().intent);
        JsonObject m = BACKEND.objects("malls").get(0);
        assertEquals("1", mall.getIntent().getStringExtra("mallId"));
        assertEquals(m.get("mallName").getAsString(), text(mall, R.id.tv_name));
        assertNull(((CollapsingToolbarLayout) mall.findViewById(R.id.toolbar_layout)).getTitle()); // not the app's name
        assertEquals(m.getAsJsonObject("address").get("detailAddress").getAsString(), text(mall, R.id.tv_address));
        assertEquals(2, count(mall.findViewById(R.id.rv_main))); // videos 5008 and 5009 were taken there
        click(row(mall.findViewById(R.id.rv_main), 0));
        assertEquals("5009", next(mall, VideoDetailActivity.class).getStringExtra("videoId"));

        tap(mall, R.id.ll_market);
        MarketActivityActivity events = follow(mall, MarketActivityActivity.class);
        assertEquals(1, count(events.findViewById(R.id.rv_main))); // 3004, of video 5008

        tap(mall, R.id.ll_nav);
        MarketFloorNavActivity floors = follow(mall, MarketFloorNavActivity.class);
        // The floor list has one entry ahead of the mall's floors. Before a floor is chosen the
        // main list holds two entries, and choosing row 1 narrows it to one.
        assertEquals(1 + m.getAsJsonArray("floors").size(), count(floors.findViewById(R.id.rv_left)));
        assertEquals(2, count(floors.findViewById(R.id.rv_main)));
        click(row(floors.findViewById(R.id.rv_left), 1)); // B1
        assertEquals(1, count(floors.findViewById(R.id.rv_main)));
        click(row(floors.findViewById(R.id.rv_main), 0));
        assertEquals("10004", next(floors, UserDetailActivity.class).getStringExtra("userId"));
    }
}
