package com.evlazo.conference;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlazo.conference.activity.MainActivity;
import com.evlazo.conference.utils.ThreadPoolManager;
import com.google.gson.JsonObject;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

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

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static void click(View v) {
        v.performClick();
        settle();
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Settles until the condition holds (uploads and payments call back from threads of their own). */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            settle();
        }
    }

    /** The next started screen, which must be of the given type. */
    public static Intent next(Activity from, Class<?> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    public static <T extends Activity> T follow(Activity from, Class<T> type) {
        return start(type, next(from, type));
    }

    /** The main screen, with the permissions its pages ask for granted. */
    public static MainActivity startMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        return start(MainActivity.class, null);
    }

    /** A page of the screen, or a page nested in one (a pager inside a fragment uses its child manager). */
    public static <T extends Fragment> T page(FragmentActivity a, Class<T> type) {
        List<Fragment> level = a.getSupportFragmentManager().getFragments();
        while (!level.isEmpty()) {
            List<Fragment> next = new java.util.ArrayList<>();
            for (Fragment f : level) {
                if (type.isInstance(f)) {
                    return type.cast(f);
                }
                if (f.isAdded()) {
                    next.addAll(f.getChildFragmentManager().getFragments());
                }
            }
            level = next;
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    public static <T> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The RecyclerView of a list view (EasyRecyclerView holds one), laid out so its rows exist. */
    public static RecyclerView rows(View list) {
        RecyclerView rows = find(list, RecyclerView.class);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 6000);
        return rows;
    }

    public static View row(View list, int position) {
        return rows(list).findViewHolderForAdapterPosition(position).itemView;
    }

    public static int count(View list) {
        RecyclerView.Adapter<?> adapter = rows(list).getAdapter();
        return adapter instanceof RecyclerArrayAdapter ? ((RecyclerArrayAdapter<?>) adapter).getCount() : adapter.getItemCount();
    }

    /** The newest object of a list of the backend's state. */
    public static JsonObject last(String list) {
        List<JsonObject> all = BACKEND.objects(list);
        return all.get(all.size() - 1);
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
