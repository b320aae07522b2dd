/*
 * Drives recording and publishing a video end to end under Robolectric, with PhoneGeocoder
 * shadowing geocoding so that place search gets answers. mainAt fixes a last known GPS location
 * and opens the main screen on a tab. record taps the tab's record button and checks that the
 * publish screen is started for 205 with a real video file. publish registers a decoder frame and
 * opens that screen, while picker and back open each row's picker for 104 and return its result by
 * hand. Tests then commit and check the new video, event and product records and the bytes in
 * BACKEND's storage. The last test takes away the uploaded video and the merchant certification to
 * see publishing refused.
 */
package com.evlazo.conference;

import static com.evlazo.conference.AppDriver.*;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evlazo.conference.activity.MainActivity;
import com.evlazo.conference.activity.NewSelectAddressActivity;
import com.evlazo.conference.activity.UserDetailActivity;
import com.evlazo.conference.bean.ActivityBean;
import com.evlazo.conference.camera.activity.*;
import com.evlazo.conference.page.BuyFragment;
import com.evlazo.conference.page.MineZuopinVideoPage;
import com.evlazo.conference.page.NewMineFragment;
import com.evlazo.conference.page.NewTaskFragment;
import com.evlazo.conference.utils.ShareUtils;
import com.google.gson.JsonObject;
import com.yalantis.ucrop.UCrop;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import phone.PhoneGeocoder;

/** Issue L: record a video, pick its category, audience, place, event and goods, and publish it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
public class PublishJobsTest {

    /** The main screen on a tab, on a device at the given place with the permissions the recorder asks for. */
    private static MainActivity mainAt(int tab, double lat, double lng) {
        // Mounted external storage lets the recorder write its video file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(lat);
        here.setLongitude(lng);
        // The GPS provider's last known location is set, so screens that read it get these
        // coordinates.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        MainActivity main = startMain();
        click(main.findViewById(tab));
        return main;
    }

    /** Taps a tab's record button: the camera hands its video to the publish screen, started for 205. */
    private static ShadowActivity.IntentForResult record(MainActivity main, Class<? extends Fragment> tab) {
        click(page(main, tab).getView().findViewById(R.id.iv_add));
        ShadowActivity.IntentForResult recorded = shadowOf(main).getNextStartedActivityForResult();
        // The record button leads straight to the publish screen with a videoPath extra, started
        // for result 205.
        assertEquals(PublishVideoActivity.class.getName(), recorded.intent.getComponent().getClassName());
        assertEquals(205, recorded.requestCode);
        assertTrue(new File(recorded.intent.getStringExtra("videoPath")).isFile());
        return recorded;
    }

    /** The publish screen, on a device whose decoder gives a frame of the video (as the phone's does). */
    private static PublishVideoActivity publish(Intent intent) {
        // Registers a 72x128 bitmap at time 1 for this path, so the retriever returns a frame when
        // the publish screen asks for one.
        ShadowMediaMetadataRetriever.addFrame(intent.getStringExtra("videoPath"), 1, Bitmap.createBitmap(72, 128, Bitmap.Config.ARGB_8888));
        return AppDriver.start(PublishVideoActivity.class, intent);
    }

    /** Taps a row of the publish screen and opens the picker it starts for request 104. */
    private static <T extends Activity> T picker(PublishVideoActivity publish, int row, Class<T> type) {
        tap(publish, row);
        ShadowActivity.IntentForResult started = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        // Each picker here is started for request 104; the test then starts it for real with the
        // same intent.
        assertEquals(104, started.requestCode);
        return AppDriver.start(type, started.intent);
    }

    /** Hands a finished picker's result back to the publish screen. */
    private static void back(PublishVideoActivity publish, Activity picker) {
        assertTrue(picker.isFinishing());
        // The picker's own intent is passed as the request intent, along with its result code and
        // data; settle then lets the publish screen update.
        shadowOf(publish).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        settle();
    }

    private static Calendar daysAhead(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        // The time is fixed at 10:00 so that two calls on the same day give the same minute.
        // Seconds are not reset, but format writes a literal :00.
        c.set(Calendar.HOUR_OF_DAY, 10);
        c.set(Calendar.MINUTE, 0);
        return c;
    }

    private static String format(Calendar c) {
        // A day two days ahead gives that date followed by 10:00:00, the form the event's startAt
        // and invalidAt are compared in.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:00").format(c.getTime());
    }

    /** Opens a time field's picker dialog, sets its date and time, and confirms with 确定. */
    private static void pickTime(AddActivityActivity task, int field, Calendar c) {
        tap(task, field);
        View picker = ((DialogFragment) task.getSupportFragmentManager().findFragmentByTag("all")).getView();
        // Calendar's month is 0-based like DatePicker's, so it passes through unchanged.
        find(picker, DatePicker.class).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        find(picker, TimePicker.class).setHour(c.get(Calendar.HOUR_OF_DAY));
        find(picker, TimePicker.class).setMinute(c.get(Calendar.MINUTE));
        for (View v : picker.getTouchables()) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                click(v);
            }
        }
    }

    private static byte[] stored(String url) {
        // Video and cover URLs here have no leading slash, so one is added to form the storage
        // key.
        return BACKEND.storedFiles.get("/" + url);
    }

    /** Types the caption and commits; waits until the screen is done with the uploads and the publish. */
    private static void commit(PublishVideoActivity publish, String caption, BooleanSupplier done) {
        type(publish, R.id.et_content, caption);
        tap(publish, R.id.bt_commit);
        // await blocks until done holds, which covers the uploads and the publish request.
        await(done);
    }

    private static JsonObject newest(String list) {
        List<JsonObject> all = BACKEND.objects(list);
        // The newest record is the last one in the list.
        return all.get(all.size() - 1);
    }

    @Test
    public void aMerchantRecordsOnTheTaskTabAndPublishesWithACategoryAnEventAndGoods() throws IOException {
        // This is the merchant login; the new video is expected under user 10002.
        AppDriver.login("13900000000");
        JsonObject store = BACKEND.user(10002).getAsJsonObject("store");
        // The device is placed at the store's own coordinates.
        MainActivity main = mainAt(R.id.ll_publish, store.get("lat").getAsDouble(), store.get("lng").getAsDouble());
        ShadowActivity.IntentForResult recorded = record(main, NewTaskFragment.class);
        PublishVideoActivity publish = publish(recorded.intent);
        assertEquals(View.GONE, publish.findViewById(R.id.ll_add_address).getVisibility()); // the store is the place

        AddTypeActivity types = picker(publish, R.id.ll_add_type, AddTypeActivity.class);
        View typeList = types.findViewById(R.id.rv_main);
        List<JsonObject> categories = BACKEND.objects("videoCategories");
        assertEquals(categories.size(), count(typeList));
        // Picking row 1 keeps its category id in ShareUtils and, after back, shows its name on the
        // publish screen.
        click(row(typeList, 1));
        assertEquals(categories.get(1).get("categoryId").getAsString(), ShareUtils.getVideoTypeId());
        back(publish, types);
        assertEquals(categories.get(1).get("name").getAsString(), text(publish, R.id.tv_type));

        CanWatchActivity who = picker(publish, R.id.ll_add_see, CanWatchActivity.class);
        tap(who, R.id.tv_public);
        back(publish, who);
        assertEquals("公开", text(publish, R.id.tv_who));

        AddActivityActivity task = picker(publish, R.id.ll_add_task, AddActivityActivity.class);
        type(task, R.id.et_theme, "新品芒果免费尝");
        type(task, R.id.et_des, "到店出示即可领取");
        type(task, R.id.et_award, "芒果一盒");
        type(task, R.id.et_award_num, "5");
        // The end is picked first, two days ahead, so a start three days ahead falls after it.
        // That start is refused and the field is left at its prompt.
        pickTime(task, R.id.tv_end_time, daysAhead(2));
        pickTime(task, R.id.tv_start_time, daysAhead(3));
        assertEquals("开始时间应早于结束时间", toast());
        assertEquals("请选择任务开启时间", text(task, R.id.tv_start_time));
        // A start one day ahead is before the end, so it is accepted.
        pickTime(task, R.id.tv_start_time, daysAhead(1));
        tap(task, R.id.bt_commit);
        back(publish, task);
        assertEquals("新品芒果免费尝", text(publish, R.id.tv_task));

        AddProductActivity goods = picker(publish, R.id.ll_add_product, AddProductActivity.class);
        tap(goods, R.id.iv_cover);
        // The cover goes through the same gallery-then-uCrop path as the avatar.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.gallery_pup));
        Intent gallery = shadowOf(goods).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mango.png");
        Files.copy(Paths.get("stubs/server/files/goods.png"), picked.toPath());
        shadowOf(goods).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // uCrop's own screen is not driven: its output file is written as its crop would write it
        Intent crop = shadowOf(goods).getNextStartedActivity();
        assertEquals(com.yalantis.ucrop.UCropActivity.class.getName(), crop.getComponent().getClassName());
        Uri cropped = crop.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        Files.copy(picked.toPath(), Paths.get(cropped.getPath()));
        shadowOf(goods).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped));
        settle();
        // The cover upload shows a dialog, and its closing means the image was stored.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(goods, R.id.et_content, "台芒礼盒");
        EditText price = (EditText) goods.findViewById(R.id.et_price);
        // Typing one character at a time lets the price field's filter judge each key; after 12.5
        // the second 5 is refused.
        for (char c : "12.55".toCharArray()) {
            price.append(String.valueOf(c));
        }
        assertEquals("12.5", price.getText().toString()); // one decimal
        tap(goods, R.id.bt_commit);
        back(publish, goods);

        // The count is taken before commit, so exactly one new video is expected.
        int videos = BACKEND.objects("videos").size();
        // The publish waits until the screen finishes, then expects the success toast and result
        // 302.
        commit(publish, "芒果到店啦", publish::isFinishing);
        assertEquals("发布成功", toast());
        assertEquals(302, shadowOf(publish).getResultCode());
        assertEquals(videos + 1, BACKEND.objects("videos").size());
        JsonObject v = newest("videos");
        assertEquals(10002, v.get("userId").getAsLong());
        assertEquals("芒果到店啦", v.get("content").getAsString());
        assertEquals(categories.get(1).get("categoryId").getAsInt(), v.get("categoryId").getAsInt());
        // Choosing the public option stores permissionState 1.
        assertEquals(1, v.get("permissionState").getAsInt());
        // With no address picked, the video's location is the store's.
        assertEquals(store.get("name").getAsString(), v.getAsJsonObject("location").get("name").getAsString());
        // The uploaded video must be the file the recorder produced, whose bytes match
        // placeholder.mp4.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/files/placeholder.mp4")), stored(v.get("videoUrl").getAsString()));
        JsonObject event = BACKEND.find("activities", "activityId", v.get("activityId").getAsLong());
        assertEquals("新品芒果免费尝", event.get("subject").getAsString());
        assertEquals(5, event.get("awardCount").getAsInt());
        // Both times round-trip: the start one day ahead and the end two days ahead, each at
        // 10:00:00.
        assertEquals(format(daysAhead(1)), event.get("startAt").getAsString());
        assertEquals(format(daysAhead(2)), event.get("invalidAt").getAsString());
        JsonObject product = newest("products");
        // The product is tied to the new video by its id and keeps the one-decimal price.
        assertEquals(v.get("videoId").getAsLong(), product.get("videoId").getAsLong());
        assertEquals("台芒礼盒", product.get("content").getAsString());
        assertEquals(12.5, product.get("price").getAsDouble(), 0);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), stored(product.get("coverImageUrl").getAsString()));

        // back on the main screen: the mine tab, my works (newest first), and the task list
        shadowOf(main).receiveResult(recorded.intent, 302, null);
        settle();
        // Result 302 sends MainActivity to the mine tab.
        assertTrue(main.findViewById(R.id.iv_mine).isSelected());
        click(page(main, NewMineFragment.class).getView().findViewById(R.id.ll_user));
        UserDetailActivity mine = AppDriver.start(UserDetailActivity.class, shadowOf(main).getNextStartedActivity());
        View works = null;
        // The works list is taken from whichever fragment is a MineZuopinVideoPage; if several
        // are, the last one wins.
        for (Fragment f : mine.getSupportFragmentManager().getFragments()) {
            works = f instanceof MineZuopinVideoPage ? f.getView().findViewById(R.id.rv_main) : works;
        }
        // Row 0 must be the new video, so that list puts the newest first.
        click(row(works, 0));
        assertEquals(v.get("videoId").getAsString(), shadowOf(mine).getNextStartedActivity().getStringExtra("videoId"));
        // A new main screen at the same place loads the task list again.
        MainActivity again = mainAt(R.id.ll_publish, store.get("lat").getAsDouble(), store.get("lng").getAsDouble());
        View tasks = page(again, NewTaskFragment.class).getView().findViewById(R.id.rv_main);
        assertEquals("新品芒果免费尝", AppDriver.text(row(tasks, 2), R.id.tv_title)); // nearest and newest
    }

    @Test
    public void aUserRecordsOnTheShopTabAndPublishesPrivatelyAtAPlaceFoundBySearch() {
        AppDriver.login("13800000000");
        // A plain user on the shop tab, at the given coordinates.
        MainActivity main = mainAt(R.id.ll_buy, 31.2304, 121.4737);
        PublishVideoActivity publish = publish(record(main, BuyFragment.class).intent);
        // The task and goods rows are hidden for this user.
        assertEquals(View.GONE, publish.findViewById(R.id.ll_add_task).getVisibility());
        assertEquals(View.GONE, publish.findViewById(R.id.ll_add_product).getVisibility());
        // An empty caption is refused with a toast before anything is sent.
        tap(publish, R.id.bt_commit);
        assertEquals("说点什么吧...", toast());

        NewSelectAddressActivity places = picker(publish, R.id.ll_add_address, NewSelectAddressActivity.class);
        View list = places.findViewById(R.id.rv_main);
        assertTrue(count(list) > 2); // search row, "none" row, then the places nearby
        ((TextView) row(list, 0).findViewById(R.id.et_content)).setText("博物馆");
        settle();
        // Three rows: the search row, the none row and a single match.
        assertEquals(3, count(list));
        assertEquals("上海博物馆", AppDriver.text(row(list, 2), R.id.tv_name));
        click(row(list, 2));
        back(publish, places);
        assertEquals("上海博物馆", text(publish, R.id.tv_address));

        commit(publish, "周末看展", publish::isFinishing);
        assertEquals(302, shadowOf(publish).getResultCode());
        JsonObject v = newest("videos");
        assertEquals(10001, v.get("userId").getAsLong());
        assertEquals(0, v.get("permissionState").getAsInt()); // 谁可以看 left unset
        // No category or event was picked, so both are stored as 0.
        assertEquals(0, v.get("categoryId").getAsInt());
        assertEquals(0, v.get("activityId").getAsLong());
        JsonObject place = v.getAsJsonObject("location");
        assertEquals("上海博物馆", place.get("name").getAsString());
        assertEquals("上海市", place.get("city").getAsString());
        // The place keeps the found latitude, checked to within 1e-6.
        assertEquals(31.2284, place.get("lat").getAsDouble(), 1e-6);
    }

    @Test
    public void publishingIsRefusedWithoutTheUploadedVideoAndAnEventWithoutMerchantCertification() throws IOException {
        AppDriver.login("13900000000");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File video = new File(RuntimeEnvironment.getApplication().getCacheDir(), "record.mp4");
        // A copy of the video takes the place of a recording, and the publish screen is opened
        // directly with its path.
        Files.copy(Paths.get("stubs/server/files/placeholder.mp4"), video.toPath());
        Set<String> before = new HashSet<>(BACKEND.storedFiles.keySet());
        PublishVideoActivity publish = publish(new Intent().putExtra("videoPath", video.getPath()));
        // Opening the screen starts the uploads; this waits for at least two new stored files.
        await(() -> BACKEND.storedFiles.size() >= before.size() + 2);
        settle();
        String uploaded = null;
        for (String key : BACKEND.storedFiles.keySet()) {
            // The new key ending in .mp4 is the uploaded video.
            uploaded = !before.contains(key) && key.endsWith(".mp4") ? key : uploaded;
        }
        // Taking that file out of storage makes the publish step report the video as not uploaded.
        byte[] bytes = BACKEND.storedFiles.remove(uploaded);
        int videos = BACKEND.objects("videos").size();
        JsonObject merchant = BACKEND.user(10002);
        try {
            commit(publish, "芒果到店啦", () -> "视频未上传".equals(toast()));
            assertEquals("视频未上传", toast());
            // The commit button is enabled again after the refusal, so the publish can be retried.
            assertTrue(publish.findViewById(R.id.bt_commit).isEnabled());

            // Putting the file back leaves certification as the only cause of the next refusal.
            BACKEND.storedFiles.put(uploaded, bytes);
            merchant.addProperty("companyCertState", 1); // certification withdrawn since this login
            ActivityBean event = new ActivityBean(); // the task as the 添加任务 screen returns it
            event.subject = "新品芒果免费尝";
            event.awardInfo = "芒果一盒";
            event.awardCount = "5";
            event.activityType = 1;
            event.startAt = format(daysAhead(1));
            event.invalidAt = format(daysAhead(2));
            tap(publish, R.id.ll_add_task);
            // The task screen is not driven: its result code 107 and the event are delivered
            // directly.
            shadowOf(publish).receiveResult(shadowOf(publish).getNextStartedActivity(), 107, new Intent().putExtra("activity", event));
            // With companyCertState set to 1, the event is refused with the certification toast
            // and the screen stays open.
            commit(publish, "芒果到店啦", () -> "商家认证后才能添加任务和商品".equals(toast()));
            assertEquals("商家认证后才能添加任务和商品", toast());
            assertFalse(publish.isFinishing());
            // Neither refusal added a video.
            assertEquals(videos, BACKEND.objects("videos").size());
        } finally {
            // Restores state 2 so that later tests see this merchant as certified.
            merchant.addProperty("companyCertState", 2);
        }
    }
}
