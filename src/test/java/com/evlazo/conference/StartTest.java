/*
 * Robolectric tests of app start and SMS login, driven through AppDriver against the in-memory
 * backend whose lists the assertions read back. The launch test lets the launch screen's delay
 * pass on the main looper. It then follows the intent that screen started into MainActivity and
 * checks that at least one backend video's content is among the visible texts gathered by
 * collectTexts. The login tests check that a correct code stores a token and finishes with result
 * 106, while a missing or wrong code leaves no token and keeps the screen open.
 */
package com.evlazo.conference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlazo.conference.activity.LaunchActivity;
import com.evlazo.conference.activity.MainActivity;
import com.evlazo.conference.utils.ShareUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The start: launch → home tab with the backend's videos; logging in by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launchOpensTheHomeTabWithTheBackendsVideos() {
        LaunchActivity launch = AppDriver.start(LaunchActivity.class, null);
        // Advancing the main looper's clock by three seconds lets the launch screen's delayed
        // hand-off run; without it getNextStartedActivity would find no intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Starting MainActivity from the captured intent, not a fresh one, keeps whatever extras
        // the launch screen put on it.
        MainActivity main = AppDriver.start(MainActivity.class, next);
        List<String> texts = new ArrayList<>();
        collectTexts(main.getWindow().getDecorView(), texts);
        boolean shown = false;
        // One matching video is enough, since the home list may show only part of the backend's
        // videos.
        for (JsonObject video : AppDriver.BACKEND.objects("videos")) {
            shown |= texts.contains(video.get("content").getAsString());
        }
        assertTrue("home shows a video of the backend: " + texts, shown);
    }

    @Test
    public void loginWithTheSentCodeStoresTheTokenAndReturns106() {
        Activity login = AppDriver.login("13800000000");
        assertFalse(TextUtils.isEmpty(ShareUtils.getToken()));
        assertEquals(106, shadowOf(login).getResultCode());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongOrEmptyCodeIsRefused() {
        Activity login = AppDriver.start(com.evlazo.conference.activity.LoginActivity.class, null);
        AppDriver.type(login, R.id.et_phone, "13700000000");
        // This tap comes before any code was requested, so a toast is expected and nothing is
        // stored.
        AppDriver.tap(login, R.id.bt_login);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        AppDriver.tap(login, R.id.tv_send_code);
        String sent = AppDriver.BACKEND.smsCodes.get("13700000000");
        // Types a code sure to differ from the one the backend recorded for this number: if "0000"
        // was sent, "1111" is typed, otherwise "0000".
        AppDriver.type(login, R.id.et_code, sent.equals("0000") ? "1111" : "0000");
        AppDriver.tap(login, R.id.bt_login);
        assertTrue(TextUtils.isEmpty(ShareUtils.getToken()));
        assertFalse(login.isFinishing());
    }

    /**
     * Depth-first walk that adds the text of each visible TextView; a view that is not VISIBLE is
     * skipped together with all its children, so texts on hidden pages are not counted as shown.
     */
    static void collectTexts(View v, List<String> into) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            into.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), into);
            }
        }
    }
}
