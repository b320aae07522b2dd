package com.evlazo.conference;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlazo.conference.utils.ThreadPoolManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;

import backend.Backend;

/**
 * Test helper: the backend stand-in, started once for the JVM before any class of the app loads
 * (Urls reads conference.api when it loads), and a way to drive the app's screens: start one,
 * tap, type, and let the main looper and the app's pool settle.
 */
public final class AppDriver {
    public static final Backend BACKEND;

    static {
        try {
            BACKEND = Backend.start(0);
        } catch (java.io.IOException e) {
            throw new ExceptionInInitializerError(e);
        }
        System.setProperty("conference.api", BACKEND.url());
    }

    private AppDriver() {
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Runs the main looper until the app's pool has no task left and nothing more is posted. */
    public static void settle() {
        ThreadPoolExecutor pool = pool();
        long deadline = System.currentTimeMillis() + 15000;
        int quiet = 0;
        while (quiet < 3 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
            quiet = idle ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs the mobile in through the app's login screen, with the code the backend "sent". */
    public static Activity login(String mobile) {
        Activity login = start(com.evlazo.conference.activity.LoginActivity.class, null);
        type(login, R.id.et_phone, mobile);
        tap(login, R.id.tv_send_code);
        type(login, R.id.et_code, BACKEND.smsCodes.get(mobile));
        tap(login, R.id.bt_login);
        return login;
    }

    private static ThreadPoolExecutor pool() {
        try {
            Field executor = ThreadPoolManager.class.getDeclaredField("executor");
            executor.setAccessible(true);
            return (ThreadPoolExecutor) executor.get(ThreadPoolManager.getInstance());
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }
}
