/*
 * Drives the app's profile, people and settings screens under Robolectric against AppDriver's
 * BACKEND, then checks both what the screens show and the lists and records the backend keeps. Ten
 * tests log in through fresh(), which makes a new user so follows, blocks and bindings start
 * empty; the other five reuse fixed mobiles whose seeded records they read back from BACKEND. The
 * followNum and videos helpers count backend records the way the pages are expected to, and relate
 * adds or removes follow or block pairs, which tests that seed pairs remove again in finally
 * blocks. Screens are opened with AppDriver.start; results a screen returns are handed back by
 * hand through receiveResult, and settle lets the resulting requests finish.
 */
package com.evlazo.conference;

import static com.evlazo.conference.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.evlazo.conference.activity.*;
import com.evlazo.conference.page.NewMineFragment;
import com.evlazo.conference.utils.Contast;
import com.evlazo.conference.utils.ShareUtils;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import phone.PhoneMediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Scanner;

/** Issue H: the 我的 tab, users' and merchants' pages, follows and fans, the profile, settings, invite code, feedback. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
    /**
     * Added to the clock in fresh() and bumped on each call, so two logins within the same
     * microsecond still get different mobiles.
     */
    private static int seq;

    @Before
    public void grant() {
        assertTrue(BACKEND.url().length() > 0); // the backend stand-in starts before Urls (through Contast) loads
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        // Mounted external storage lets the app write files under the directory that tempPath
        // points into.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test has its own external storage directory; the app's path was fixed by the first.
        Contast.tempPath = Environment.getExternalStorageDirectory() + "/jdfb/";
    }

    /** Logs in a new user (the backend makes one for an unknown mobile), whose state no other test shares. */
    private static JsonObject fresh() {
        // Microseconds plus seq, taken mod 10000000 and zero-padded to seven digits after 1339,
        // give an eleven-digit mobile; a value of 42 becomes 13390000042.
        AppDriver.login(String.format("1339%07d", (System.nanoTime() / 1000 + seq++) % 10000000));
        // The id is the one login stored. Tests read fields such as salesmanId, inviterId and
        // mobile from this record after the app's requests, so it must be the backend's own
        // record, not a copy.
        return BACKEND.user(Long.parseLong(ShareUtils.getUserId()));
    }

    private static View latestDialog() {
        // Returns the decor view of the dialog shown last, so findViewById reaches buttons inside
        // it such as bt_block or ll_save.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /**
     * With fans true, a record counts when the user is its toUserId; otherwise it counts when the
     * user is its userId. For example, records 1→5 and 2→5 give user 5 two fans and no follows.
     */
    private static int followNum(long user, boolean fans) {
        int n = 0;
        for (JsonObject f : BACKEND.objects("follows")) {
            n += f.get(fans ? "toUserId" : "userId").getAsLong() == user ? 1 : 0;
        }
        return n;
    }

    /**
     * Direction matters: a pair from 5 to 7 is not a pair from 7 to 5. The scan stops at the first
     * match.
     */
    private static boolean related(String list, long from, long to) {
        for (JsonObject f : BACKEND.objects(list)) {
            if (f.get("userId").getAsLong() == from && f.get("toUserId").getAsLong() == to) {
                return true;
            }
        }
        return false;
    }

    /**
     * The pair has the same two properties as the stored ones, so remove finds stored entries by
     * equal content. Looping until remove returns false also clears duplicates.
     */
    private static void relate(String list, long from, long to, boolean on) {
        JsonObject pair = new JsonObject();
        pair.addProperty("userId", from);
        pair.addProperty("toUserId", to);
        if (on) {
            // Adding does not check for an equal pair already in the list.
            BACKEND.list(list).add(pair);
        } else {
            while (BACKEND.list(list).remove(pair)) {
            }
        }
    }

    private static int videos(long user) {
        int n = 0;
        for (JsonObject v : BACKEND.objects("videos")) {
            // Only videos whose permissionState is 1 are counted; a video with any other state is
            // left out of the expected page counts.
            n += v.get("userId").getAsLong() == user && v.get("permissionState").getAsInt() == 1 ? 1 : 0;
        }
        return n;
    }

    private static byte[] image(File file) throws IOException {
        // Parent directories are made first because a crop output or camera photo path may point
        // into a folder that does not exist yet.
        file.getParentFile().mkdirs();
        // The bytes are not a real image, but they include the file name, so two files written
        // here differ and assertArrayEquals can tell which one reached storage.
        byte[] bytes = ("jpeg " + file.getName()).getBytes("UTF-8");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return bytes;
    }

    @Test
    public void theMineTabShowsMyHeaderAndCountsAndItsRowsOpenTheirScreens() {
        // This mobile logs in as user 10001, whose seeded record supplies the header and counts
        // checked below.
        AppDriver.login("13800000000");
        JsonObject me = BACKEND.user(10001);
        MainActivity main = AppDriver.start(MainActivity.class, null);
        tap(main, R.id.ll_mine);
        View mine = page(main, NewMineFragment.class).getView();
        // Likes are summed as likeNum over user 10001's videos, counting 0 for a video without
        // that field.
        int liked = 0;
        for (JsonObject v : BACKEND.objects("videos")) {
            liked += v.get("userId").getAsLong() == 10001 && v.has("likeNum") ? v.get("likeNum").getAsInt() : 0;
        }
        assertEquals(me.get("userName").getAsString(), text(mine, R.id.tv_name));
        assertEquals("邀请码：" + me.get("accountId").getAsString(), text(mine, R.id.tv_number));
        assertEquals("" + followNum(10001, false), text(mine, R.id.tv_attention_num));
        assertEquals("" + followNum(10001, true), text(mine, R.id.tv_fans_num));
        assertEquals("" + liked, text(mine, R.id.tv_collection_num));
        // The status row has one label when the user has an inviterId and a prompt to enter a code
        // otherwise.
        assertEquals(me.has("inviterId") ? "我的邀请人" : "填写邀请码", text(mine, R.id.tv_status));
        // These are parallel arrays: each row id is paired with the screen it should open, which
        // next checks.
        int[] ids = {R.id.ll_user, R.id.ll_fans, R.id.ll_my_wallet, R.id.ll_my_task, R.id.iv_set};
        Class<?>[] opens = {UserDetailActivity.class, AttentionActivity.class, NewMyWalletActivity.class,
                NewMyJoinActivityActivity.class, SetActivity.class};
        for (int i = 0; i < ids.length; i++) {
            mine.findViewById(ids[i]).performClick();
            Intent opened = next(main, opens[i]);
            // Only the profile row passes a userId, and it passes this user's own id; the other
            // four rows open their screens without that extra.
            assertEquals(i == 0 ? "10001" : null, opened.getStringExtra("userId"));
        }
    }

    @Test
    public void aUsersPageShowsTheirCountsAndWorksAndIsFollowedAndBlockedFromIt() {
        long me = fresh().get("userId").getAsLong();
        // User 10003 is someone else, so the attention button offers following rather than
        // editing.
        UserDetailActivity page = AppDriver.start(UserDetailActivity.class, new Intent().putExtra("userId", "10003"));
        assertEquals("阿梅", text(page, R.id.tv_name));
        assertEquals("" + followNum(10003, false), text(page, R.id.tv_attention_num));
        assertEquals("" + followNum(10003, true), text(page, R.id.tv_fans_num));
        // The first tab's label carries the same number of visible videos that its list shows.
        assertEquals("作品：" + videos(10003), ((TabLayout) page.findViewById(R.id.tb_main2)).getTabAt(0).getText());
        ViewPager pager = page.findViewById(R.id.vp_main2);
        assertEquals(videos(10003), count(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.rv_main)));

        assertEquals("关注", text(page, R.id.tv_attention));
        // Each tap toggles the follow: the first adds the pair and relabels the button, the second
        // removes the pair again.
        tap(page, R.id.tv_attention);
        assertTrue(related("follows", me, 10003));
        assertEquals("已关注", text(page, R.id.tv_attention));
        tap(page, R.id.tv_attention);
        assertFalse(related("follows", me, 10003));

        // The first pass blocks and the second unblocks. The menu dialog is reopened each time,
        // and its button label shows which action it will take.
        for (boolean blocked : new boolean[]{true, false}) {
            tap(page, R.id.iv_more);
            assertEquals(blocked ? "拉黑" : "解除拉黑", text(latestDialog(), R.id.bt_block));
            latestDialog().findViewById(R.id.bt_block).performClick();
            // settle lets the block request finish before the backend list is read.
            settle();
            assertEquals(blocked, related("blocks", me, 10003));
        }
        tap(page, R.id.iv_more);
        latestDialog().findViewById(R.id.bt_report).performClick();
        assertEquals("10003", next(page, ReportActivity.class).getStringExtra("userId"));

        // A new intent for user 10004 is delivered to the page that is already open, which must
        // reload the same pager's list for the other user.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(page, new Intent().putExtra("userId", "10004"));
        settle();
        assertEquals(videos(10004), count(((FragmentPagerAdapter) pager.getAdapter()).getItem(0).getView().findViewById(R.id.rv_main)));
    }

    @Test
    public void myOwnPageOffersEditAndMyFollowsAndASalesmansPageOffersBinding() {
        JsonObject me = fresh();
        String id = me.get("userId").getAsString();
        // Opening the page with the logged-in user's own id turns the attention button into an
        // edit button.
        UserDetailActivity own = AppDriver.start(UserDetailActivity.class, new Intent().putExtra("userId", id));
        assertEquals("编辑", text(own, R.id.tv_attention));
        tap(own, R.id.tv_attention);
        next(own, EditInfoActivity.class);
        // On one's own page, ll_attention opens the follows list with this user's id.
        tap(own, R.id.ll_attention);
        assertEquals(id, next(own, AttentionActivity.class).getStringExtra("userId"));

        // The sale flag makes the page ask at once whether to bind that merchant as salesman, so
        // the latest dialog is that question.
        UserDetailActivity salesman = AppDriver.start(UserDetailActivity.class,
                new Intent().putExtra("userId", "10002").putExtra("sale", true));
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否绑定'鲜果小铺'作为您的业务员", text(ask.getWindow().getDecorView(), android.R.id.message));
        // The positive button sends the binding; afterwards the user record holds salesmanId 10002
        // and a success toast shows.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(10002, me.get("salesmanId").getAsLong());
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aMerchantsPageShowsItsCountsVideosEventsAndGoodsAndIsFollowed() {
        long me = fresh().get("userId").getAsLong();
        MerchantDetailActivity page = AppDriver.start(MerchantDetailActivity.class, new Intent().putExtra("sellerId", "10002"));
        assertEquals("鲜果小铺", text(page, R.id.tv_name));
        // The merchant page shows a fans count but no follows count.
        assertEquals("" + followNum(10002, true), text(page, R.id.tv_fans_num));
        assertEquals("" + videos(10002), text(page, R.id.tv_video_num));
        int events = 0, goods = 0;
        for (JsonObject a : BACKEND.objects("activities")) {
            events += a.get("userId").getAsLong() == 10002 ? 1 : 0;
        }
        for (JsonObject g : BACKEND.objects("goods")) {
            goods += g.get("sellerId").getAsLong() == 10002 ? 1 : 0;
        }
        // The events and goods tabs show at most 10 rows each, so 13 goods expect 10 rows while 4
        // expect 4; videos are not capped here.
        int[] expected = {videos(10002), Math.min(events, 10), Math.min(goods, 10)};
        ViewPager pager = page.findViewById(R.id.vp_merchant);
        for (int t = 0; t < 3; t++) {
            // Each tab is brought up and settled so that its list has loaded before its rows are
            // counted.
            pager.setCurrentItem(t);
            settle();
            assertEquals(expected[t], count(((FragmentPagerAdapter) pager.getAdapter()).getItem(t).getView().findViewById(R.id.rv_main)));
        }
        assertEquals("关注", text(page, R.id.tv_attention));
        tap(page, R.id.tv_attention);
        assertTrue(related("follows", me, 10002));
        assertEquals("已关注", text(page, R.id.tv_attention));
        tap(page, R.id.tv_attention);
        assertFalse(related("follows", me, 10002));
    }

    @Test
    public void followsAndFansListPeopleWhoseRowsFollowBackAndOpenTheirPage() {
        long me = fresh().get("userId").getAsLong();
        // Seeds one follow by this user and one of this user, so each list has exactly one row;
        // finally removes these plus the pair the app adds.
        relate("follows", me, 10002, true);
        relate("follows", 10003, me, true);
        try {
            AttentionActivity follows = AppDriver.start(AttentionActivity.class, new Intent().putExtra("fans", false));
            View list = follows.findViewById(R.id.rv_main);
            assertEquals(1, count(list));
            assertEquals("鲜果小铺", text(row(list, 0), R.id.tv_name));
            // A followed merchant's row shows the followed label and opens the merchant page by
            // sellerId.
            assertEquals("已关注", text(row(list, 0), R.id.tv_attention));
            row(list, 0).performClick();
            assertEquals("10002", next(follows, MerchantDetailActivity.class).getStringExtra("sellerId"));

            AttentionActivity fans = AppDriver.start(AttentionActivity.class, new Intent().putExtra("fans", true));
            list = fans.findViewById(R.id.rv_main);
            assertEquals(1, count(list));
            assertEquals("关注", text(row(list, 0), R.id.tv_attention));
            // Following back a fan adds the pair, and the row's label becomes the mutual-follow
            // one.
            row(list, 0).findViewById(R.id.tv_attention).performClick();
            settle();
            assertTrue(related("follows", me, 10003));
            assertEquals("相互关注", text(row(list, 0), R.id.tv_attention));
            // A plain user's row opens the user page by userId instead.
            row(list, 0).performClick();
            assertEquals("10003", next(fans, UserDetailActivity.class).getStringExtra("userId"));
        } finally {
            relate("follows", me, 10002, false);
            relate("follows", 10003, me, false);
            relate("follows", me, 10003, false);
        }
    }

    @Test
    public void editingMyProfileUploadsTheAvatarAndSavesItAllToTheBackendAndTheStoredUser() throws IOException {
        JsonObject me = fresh();
        EditInfoActivity edit = AppDriver.start(EditInfoActivity.class, null);
        // A blank name is refused with a toast before anything is saved.
        type(edit, R.id.tv_name, " ");
        tap(edit, R.id.tv_ok);
        assertEquals("请填写昵称", ShadowToast.getTextOfLatestToast());

        // The avatar path: a gallery pick, which the app answers by starting uCrop; the test
        // writes the crop output file itself and returns it.
        tap(edit, R.id.iv_head);
        latestDialog().findViewById(R.id.gallery_pup).performClick();
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
        image(picked);
        Intent gallery = shadowOf(edit).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // The picked file comes back as a file Uri in the result data, as a gallery reply carries
        // it.
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = next(edit, com.yalantis.ucrop.UCropActivity.class);
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        // Writes the cropped image where uCrop was told to put it, keeping its bytes to compare
        // with what is uploaded.
        byte[] bytes = image(new File(cropped.getPath()));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        settle();
        // The upload shows a dialog, and waiting for it to close means the avatar has been stored.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());

        type(edit, R.id.tv_name, "林小林");
        tap(edit, R.id.tv_sex);
        latestDialog().findViewById(R.id.ll_women).performClick();
        tap(edit, R.id.tv_birthday);
        DialogFragment picker = (DialogFragment) edit.getSupportFragmentManager().findFragmentByTag("all");
        // DatePicker months count from 0, so month 1 is February and the saved birthday reads
        // 19900215.
        find(picker.getView(), DatePicker.class).updateDate(1990, 1, 15);
        for (View v : picker.getView().getTouchables()) {
            // The confirm button has no id here, so it is found among the touchables by its text.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                v.performClick();
            }
        }
        type(edit, R.id.tv_des, "爱吃水果");
        tap(edit, R.id.tv_ok);
        assertEquals("林小林", me.get("userName").getAsString());
        // The women option is stored as sex 2, while the user data kept on the device holds the
        // Chinese word for female.
        assertEquals(2, me.get("sex").getAsInt());
        assertEquals("19900215", me.get("birthday").getAsString());
        assertEquals("爱吃水果", me.get("intro").getAsString());
        String avatar = me.get("userAvatar").getAsString();
        assertTrue(avatar, avatar.startsWith(Contast.baseImageUrl));
        // The storage key is the bucket name plus the part of the avatar URL after baseImageUrl;
        // its bytes must equal the cropped file's.
        assertArrayEquals(bytes, BACKEND.storedFiles.get("/" + Contast.bucketName + "/" + avatar.substring(Contast.baseImageUrl.length())));
        assertEquals("林小林", ShareUtils.getMemberName());
        assertEquals("女", ShareUtils.getSex());
        // Saving sets result code 103 and finishes the screen.
        assertEquals(103, shadowOf(edit).getResultCode());
        assertTrue(edit.isFinishing());
    }

    @Test
    public void settingsOpenTheirScreensAndPagesTheBackendServesAndClearTheCache() throws IOException {
        AppDriver.login("13800000000");
        SetActivity set = AppDriver.start(SetActivity.class, null);
        // The fixed account's number, 20001, shows in the settings header.
        assertEquals("20001", text(set, R.id.tv_number));
        int[] ids = {R.id.ll_my_qrcode, R.id.ll_zhgl, R.id.ll_rzxx, R.id.ll_block, R.id.ll_help, R.id.ll_about};
        Class<?>[] opens = {MyQrCodeActivity.class, AccountManagerActivity.class, AuthInfoActivity.class,
                BlackListActivity.class, FeedActivity.class, AboutActivity.class};
        // Each row opens its own screen, checked in order against opens.
        for (int i = 0; i < ids.length; i++) {
            tap(set, ids[i]);
            next(set, opens[i]);
        }
        AboutActivity about = AppDriver.start(AboutActivity.class, null);
        assertEquals(about.getString(R.string.app_name), text(about, R.id.tv_name));
        assertEquals("版本号：1.0", text(about, R.id.tv_version));
        for (int id : new int[]{R.id.ll_por, R.id.ll_private}) {
            tap(set, id);
            Intent web = next(set, WebLoadActivity.class);
            // Fetches the page whose URL is given to the web screen. The \A delimiter matches only
            // at the start of input, so next() returns the whole body.
            String html = new Scanner(new URL(web.getStringExtra("url")).openStream(), "UTF-8").useDelimiter("\\A").next();
            assertTrue(html, html.contains("<p>"));
        }
        tap(set, R.id.ll_clear_cache);
        assertEquals("缓存已经清除", ShadowToast.getTextOfLatestToast());
        // After clearing, the cache size row reads 0.0KB.
        assertEquals("0.0KB", text(set, R.id.tv_cache));
    }

    @Test
    public void loggingOutClearsTheStoredUserAndGoesBackToTheHomeTab() {
        AppDriver.login("13800000000");
        MainActivity main = AppDriver.start(MainActivity.class, null);
        tap(main, R.id.ll_mine);
        View mine = page(main, NewMineFragment.class).getView();
        ViewPager pages = main.findViewById(R.id.vp_main);
        // Tapping the mine tab shows page 3 of the main pager.
        assertEquals(3, pages.getCurrentItem());
        mine.findViewById(R.id.iv_set).performClick();
        Intent settings = next(main, SetActivity.class);
        SetActivity set = AppDriver.start(SetActivity.class, settings);
        tap(set, R.id.tv_exit);
        // Logging out sets result 107, empties the stored token and resets the user id to -1.
        assertEquals(107, shadowOf(set).getResultCode());
        assertEquals("", ShareUtils.getToken());
        assertEquals("-1", ShareUtils.getUserId());
        // The 107 result is handed to MainActivity by hand, and it responds by returning to page
        // 0.
        shadowOf(main).receiveResult(settings, 107, null);
        settle();
        assertEquals(0, pages.getCurrentItem());
    }

    @Test
    public void myQrCodeShowsMeAndIsSharedAndSaved() {
        AppDriver.login("13800000000");
        MyQrCodeActivity code = AppDriver.start(MyQrCodeActivity.class, null);
        assertEquals("我的二维码", text(code, R.id.tv_title));
        assertEquals(BACKEND.user(10001).get("userName").getAsString(), text(code, R.id.tv_name));
        assertEquals("发布号：20001", text(code, R.id.tv_number));
        // A drawable on iv_code shows that a code image was made.
        assertTrue(((android.widget.ImageView) code.findViewById(R.id.iv_code)).getDrawable() != null);
        tap(code, R.id.iv_more);
        latestDialog().findViewById(R.id.ll_weixin_friend).performClick();
        settle();
        // The share is recorded last in the backend's shares list, with content made of user:
        // followed by the member id.
        assertEquals("user:" + ShareUtils.getMemberId(), last("shares").get("content").getAsString());
        assertEquals("wechatsession", last("shares").get("platform").getAsString());

        // Registers a MediaStore provider so the save inserts an image row that the query below
        // can count.
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        tap(code, R.id.iv_more);
        latestDialog().findViewById(R.id.ll_save).performClick();
        settle();
        assertEquals("已经保存", ShadowToast.getTextOfLatestToast());
        assertEquals(1, code.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                null, null, null, null).getCount());
    }

    @Test
    public void aPhoneIsBoundWithTheSmsCodeSentToIt() {
        JsonObject me = fresh();
        // Removing mobile from the record makes the phone row show unbound.
        me.remove("mobile");
        AccountManagerActivity account = AppDriver.start(AccountManagerActivity.class, null);
        assertEquals("未绑定", text(account, R.id.tv_phone));
        tap(account, R.id.tv_phone);
        BindPhoneActivity bind = follow(account, BindPhoneActivity.class);
        // The 1338 prefix keeps this number apart from fresh() logins, which start with 1339; user
        // 10050 would get 13380010050.
        String mobile = String.format("1338%07d", me.get("userId").getAsLong() % 10000000);
        type(bind, R.id.et_phone, mobile);
        tap(bind, R.id.tv_send_code);
        // The code is read from what the backend recorded as sent to that number.
        String sent = BACKEND.smsCodes.get(mobile);
        type(bind, R.id.et_code, sent);
        tap(bind, R.id.bt_commit);
        assertEquals(mobile, me.get("mobile").getAsString());
        // Binding sets result 108 and finishes the screen.
        assertEquals(108, shadowOf(bind).getResultCode());
        assertTrue(bind.isFinishing());
    }

    @Test
    public void qqAndWeiboAreBoundAndAUidBoundToAnotherAccountIsRefused() {
        fresh();
        AccountManagerActivity account = AppDriver.start(AccountManagerActivity.class, null);
        tap(account, R.id.tv_qq);
        tap(account, R.id.tv_wb);
        // A new instance reads the bindings again: the two tapped rows show bound, and the third
        // stays unbound.
        account = AppDriver.start(AccountManagerActivity.class, null);
        assertEquals("已绑定", text(account, R.id.tv_qq));
        assertEquals("已绑定", text(account, R.id.tv_wb));
        assertEquals("未绑定", text(account, R.id.tv_wx));

        // A second new user taps the same row. The uid it sends is already bound to the first
        // user, so the backend refuses with a toast and the row stays unbound.
        fresh();
        account = AppDriver.start(AccountManagerActivity.class, null);
        tap(account, R.id.tv_qq);
        assertEquals("该账号已绑定其他用户", toast());
        assertEquals("未绑定", text(account, R.id.tv_qq));
    }

    @Test
    public void realNameCertificationSendsNameIdNumberAndPhotoAndReturns140() throws IOException {
        JsonObject me = fresh();
        AuthInfoActivity info = AppDriver.start(AuthInfoActivity.class, null);
        assertEquals("未认证", text(info, R.id.tv_real_state));
        tap(info, R.id.ll_real_name);
        Intent started = next(info, RealNameAuthActivity.class);
        RealNameAuthActivity auth = AppDriver.start(RealNameAuthActivity.class, started);
        type(auth, R.id.et_name, "林小林");
        // Refused: this number differs from the one accepted later only in its last character.
        type(auth, R.id.et_id_number, "110105194912310021");
        tap(auth, R.id.bt_commit);
        assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());

        tap(auth, R.id.ll_upload);
        // The camera intent names its output Uri; the test writes the photo at tempPath under that
        // Uri's last segment, so the app finds it there.
        Intent camera = shadowOf(auth).getNextStartedActivity();
        Uri photo = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        byte[] bytes = image(new File(Contast.tempPath, photo.getLastPathSegment()));
        // Counting stored files first lets the upload be checked as exactly one new file.
        int stored = BACKEND.storedFiles.size();
        shadowOf(auth).receiveResult(camera, Activity.RESULT_OK, null);
        settle();
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(stored + 1, BACKEND.storedFiles.size());

        type(auth, R.id.et_id_number, "11010519491231002X");
        tap(auth, R.id.bt_commit);
        // State 1 shows the certification as submitted; the record keeps the ID number and the
        // photo URL.
        assertEquals(1, me.get("personalCertState").getAsInt());
        JsonObject cert = me.getAsJsonObject("personalCert");
        assertEquals("11010519491231002X", cert.get("identityCard").getAsString());
        String url = cert.get("pictureCertUrl").getAsString();
        assertArrayEquals(bytes, BACKEND.storedFiles.get("/" + Contast.bucketName + "/" + url.substring(Contast.baseImageUrl.length())));
        assertEquals(140, shadowOf(auth).getResultCode());
        // Handing 140 back to the info screen makes it refresh the real-name row to the
        // in-progress label.
        shadowOf(info).receiveResult(started, 140, null);
        settle();
        assertEquals("认证中", text(info, R.id.tv_real_state));
    }

    @Test
    public void theBlacklistListsWhomIBlockedAndUnblocksARow() {
        long me = fresh().get("userId").getAsLong();
        // Seeds one block; finally removes it again if the test stops before unblocking.
        relate("blocks", me, 10003, true);
        try {
            BlackListActivity black = AppDriver.start(BlackListActivity.class, null);
            View list = black.findViewById(R.id.rv_main);
            assertEquals(1, count(list));
            assertEquals("阿梅", text(row(list, 0), R.id.tv_name));
            assertEquals("取消拉黑", text(row(list, 0), R.id.tv_attention));
            row(list, 0).findViewById(R.id.tv_attention).performClick();
            settle();
            assertFalse(related("blocks", me, 10003));
            // Unblocking relabels the row but leaves it in the list, and tapping the row still
            // opens the user page.
            assertEquals("拉黑", text(row(list, 0), R.id.tv_attention));
            row(list, 0).performClick();
            assertEquals("10003", next(black, UserDetailActivity.class).getStringExtra("userId"));
        } finally {
            relate("blocks", me, 10003, false);
        }
    }

    @Test
    public void anInviteCodeBindsMyInviterWhomTheMineTabThenOpensAndAnEmptyOneIsRefused() {
        JsonObject me = fresh();
        MainActivity main = AppDriver.start(MainActivity.class, null);
        tap(main, R.id.ll_mine);
        View mine = page(main, NewMineFragment.class).getView();
        assertEquals("填写邀请码", text(mine, R.id.tv_status));
        mine.findViewById(R.id.ll_invite_code).performClick();
        Intent started = next(main, InputInviteCodeActivity.class);
        InputInviteCodeActivity input = AppDriver.start(InputInviteCodeActivity.class, started);
        // An empty code is refused with a toast, and the screen stays open.
        tap(input, R.id.tv_commit);
        assertEquals("请输入邀请码", ShadowToast.getTextOfLatestToast());
        assertFalse(input.isFinishing());
        // The code typed is merchant 10002's accountId, which makes 10002 the inviter and sets
        // result 106.
        type(input, R.id.et_code, BACKEND.user(10002).get("accountId").getAsString());
        tap(input, R.id.tv_commit);
        assertEquals(10002, me.get("inviterId").getAsLong());
        assertEquals(106, shadowOf(input).getResultCode());

        // Once the 106 result reaches MainActivity, the row switches to the inviter label and
        // opens the inviter's merchant page.
        shadowOf(main).receiveResult(started, 106, null);
        settle();
        assertEquals("我的邀请人", text(mine, R.id.tv_status));
        mine.findViewById(R.id.ll_invite_code).performClick();
        assertEquals("10002", next(main, MerchantDetailActivity.class).getStringExtra("sellerId"));
    }

    @Test
    public void feedbackIsKeptAndAnEmptyOneIsRefused() {
        // This mobile logs in as user 10003, which the kept feedback records as its sender.
        AppDriver.login("13700000000");
        FeedActivity feed = AppDriver.start(FeedActivity.class, null);
        // The count is taken first, so the new feedback is found at index before.
        int before = BACKEND.objects("feedbacks").size();
        // Spaces alone count as empty: the feedback is refused and nothing is stored.
        type(feed, R.id.et_content, "  ");
        tap(feed, R.id.bt_commit);
        assertEquals("请输入你要反馈的内容", ShadowToast.getTextOfLatestToast());
        assertEquals(before, BACKEND.objects("feedbacks").size());
        type(feed, R.id.et_content, "希望能按距离筛选活动");
        type(feed, R.id.et_phone, "13700000000");
        tap(feed, R.id.bt_commit);
        JsonObject kept = BACKEND.objects("feedbacks").get(before);
        assertEquals("希望能按距离筛选活动", kept.get("content").getAsString());
        assertEquals(10003, kept.get("userId").getAsLong());
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
        // A successful send clears the content field.
        assertEquals("", text(feed, R.id.et_content));
    }
}
