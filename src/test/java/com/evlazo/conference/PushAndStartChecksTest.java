/*
 * Drives the app under Robolectric through push registration, tapped push notifications, the
 * WeChat pay entry screen and the update check at start, and compares the results with the fake
 * backend held in AppDriver.BACKEND. Notification taps go straight to MyReceiver.onReceive as
 * JPush-shaped intents. startedScreens drains the application's queue of started activities, so
 * each assertion sees only what the latest step launched. The update test edits the backend's
 * appVersion object and puts the old value back in a finally block, so the newer version does not
 * outlast the test.
 */
package com.evlazo.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.evlazo.conference.activity.MainActivity;
import com.evlazo.conference.activity.MessageActivity;
import com.evlazo.conference.activity.VideoDetailActivity;
import com.evlazo.conference.receiver.MyReceiver;
import com.evlazo.conference.utils.ShareUtils;
import com.evlazo.conference.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Push registration and taps, the WeChat pay callback, and the update check at start. */
@RunWith(RobolectricTestRunner.class)
public class PushAndStartChecksTest {

    /**
     * Pops queued started activities off the shadow application until none are left and returns
     * their class names in start order; calling it also empties the queue, which the login test
     * uses to throw away the screens that login opened.
     */
    private static List<String> startedScreens(Application app) {
        List<String> started = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            started.add(next.getComponent().getClassName());
        }
        return started;
    }

    /**
     * Builds the intent JPush sends when a notification is opened, with the payload as a JSON
     * string under the EXTRA key; for example, type "1" and objId "5001" give
     * {"type":"1","objId":"5001"}. The values are pasted in unescaped, so they must not contain
     * quotes.
     */
    private static void tapNotification(Application app, String type, String objId) {
        Intent opened = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                .putExtra("cn.jpush.android.EXTRA", "{\"type\":\"" + type + "\",\"objId\":\"" + objId + "\"}");
        new MyReceiver().onReceive(app, opened);
    }

    @Test
    public void theRegistrationIdIsUploadedAndStored() {
        // Lets the start-up work finish, so the registration id has been saved locally and sent to
        // the backend before it is read.
        AppDriver.settle();
        String regId = ShareUtils.getRegId();
        assertFalse(TextUtils.isEmpty(regId));
        boolean bound = false;
        // The id counts as bound if any stored device row carries it; the |= keeps a later row
        // that doesn't match from undoing an earlier match.
        for (JsonObject device : AppDriver.BACKEND.objects("devices")) {
            bound |= regId.equals(device.get("registrationId").getAsString());
        }
        assertTrue(bound);
    }

    @Test
    public void aTappedNotificationOpensTheScreenItNamesAfterLoginWhereAsked() {
        Application app = RuntimeEnvironment.getApplication();
        // Before login, a type "6" tap must not reach MessageActivity, while a type "1" tap with
        // an object id still opens the video detail.
        tapNotification(app, "6", "0");
        assertFalse(startedScreens(app).contains(MessageActivity.class.getName()));
        tapNotification(app, "1", "5001");
        assertTrue(startedScreens(app).contains(VideoDetailActivity.class.getName()));

        AppDriver.login("13800000000");
        // Discards whatever login started, so the next check sees only the tap's screen.
        startedScreens(app);
        tapNotification(app, "6", "0");
        assertTrue(startedScreens(app).contains(MessageActivity.class.getName()));
    }

    @Test
    public void weChatsPayAnswerIsBroadcast() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> heard = new ArrayList<>();
        BroadcastReceiver listener = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent.getAction());
            }
        };
        // Listens for both the success and the failure action, so a wrong outcome shows up as
        // "fail_mass" in heard rather than as silence.
        IntentFilter filter = new IntentFilter("success_mass");
        filter.addAction("fail_mass");
        app.registerReceiver(listener, filter);

        // A response with errCode 0 is the one the test expects to come out as a single
        // success_mass broadcast.
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        String content = "weixin://pay";
        int sdkVersion = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // The pay response bundle travels with the sender, content, version and checksum extras
        // that the SDK reads from an incoming WeChat message, so the entry activity handles the
        // intent as a reply.
        Intent fromWeChat = new Intent().putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdkVersion)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum",
                        com.tencent.mm.opensdk.channel.a.a.a(content, sdkVersion, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", 5);
        WXPayEntryActivity pay = AppDriver.start(WXPayEntryActivity.class, fromWeChat);
        // Exactly one broadcast is expected, and the screen must close itself after handing the
        // answer on.
        assertEquals("[success_mass]", heard.toString());
        assertTrue(pay.isFinishing());
    }

    @Test
    public void aNewerVersionOnTheBackendShowsTheUpdateDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // Grants the listed permissions up front, so starting the main screen does not wait on a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO);
        AppDriver.start(MainActivity.class, null);
        // With the backend's stock version, starting the main screen shows no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        JsonObject version = AppDriver.BACKEND.state.getAsJsonObject("appVersion");
        // The backend now reports "2.5.0"; the finally block sets "1.0" back even if the start
        // throws.
        version.addProperty("newVersion", "2.5.0");
        try {
            AppDriver.start(MainActivity.class, null);
        } finally {
            version.addProperty("newVersion", "1.0");
        }
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        // The dialog's text must be the backend's updateDesc word for word.
        assertEquals(version.get("updateDesc").getAsString(), content.getText().toString());
    }
}
