// Stand-in for the device (see Phone): under Robolectric it grants the permissions the manifest
// asks for, gives the device a position (system properties conference.lat / conference.lng), opens
// the launcher activity, and then reads commands from standard input, one a line:
//   screen | tap ID | tapitem ID N | type ID TEXT | back | wait MS | shot FILE.png | quit
// and what a user's fingers and the push service give:
//   scroll ID | pull ID | longtap ID | longtapitem ID N | push JSON
// After each command it runs the main looper, draws the screen and waits until the app's background
// work (its pool and AsyncTasks) settles, and follows the activities the app starts and finishes
// (results go back to the caller's onActivityResult). Only what is on the screen is listed and
// tapped: a ViewPager's other pages are not. `tap` takes a view's id name, or the text (as `screen`
// lists it) or class name of a view without an id name; OUTER/INNER names the view INNER inside the
// view OUTER (a list in a list's item). `type` into a DatePicker takes yyyy-MM-dd, into a
// TimePicker HH:mm. `push` gives the receivers JPush's tapped notification with that JSON extra.
// The device has external storage, a media library (PhoneMediaStore), a geocoding service
// (PhoneGeocoder), a display and a video decoder that play any video (`wait` lets it run) and
// give a frame of any "videoPath" a screen is opened with, and a gallery and a camera that answer
// an image pick or capture with stubs/server/files/avatar.png.
// Its answer ends with one line: "end" after a screen, else "ok" or "error: ..."; before it come
// "toast: TEXT" for a toast shown and "now: CLASS" when another activity came on top.
// Named without "Test" so that Surefire does not run it.
package phone;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.evlazo.conference.activity.LaunchActivity;
import com.evlazo.conference.utils.ThreadPoolManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.ThreadPoolExecutor;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneGeocoder.class)
public class PhoneHost {

    /** One activity on the stack: how it was started and where it stands. */
    static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Intent intent;
        int requestCode;
        Screen caller;
        boolean resumed = true;
        boolean stopped;
    }

    private final List<Screen> stack = new ArrayList<>();
    private Application app;
    private ThreadPoolExecutor[] pools;
    private int toastsSeen;
    private static final Set<TextureView> surfaced =
            Collections.newSetFromMap(new WeakHashMap<TextureView, Boolean>());
    private static final String PHOTO = "stubs/server/files/avatar.png";

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        if (asked != null) {
            shadowOf(app).grantPermissions(asked);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        playVideos();
        Robolectric.setupContentProvider(PhoneMediaStore.class, MediaStore.AUTHORITY);
        placeDevice(Double.parseDouble(System.getProperty("conference.lat", "31.2304")),
                Double.parseDouble(System.getProperty("conference.lng", "121.4737")));
        Field executor = ThreadPoolManager.class.getDeclaredField("executor");
        executor.setAccessible(true);
        pools = new ThreadPoolExecutor[]{(ThreadPoolExecutor) executor.get(ThreadPoolManager.getInstance()),
                (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR};

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, LaunchActivity.class.getName());
        open(launch, -1, null);
        settle();
        System.out.println("[phone] ready: " + top().activity.getClass().getName());

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            Screen before = top();
            String outcome;
            try {
                outcome = command(line);
                settle();
            } catch (Throwable t) {
                outcome = "error: " + t;
                t.printStackTrace();
            }
            reportToasts();
            if (top() != before) {
                System.out.println("now: " + (top() == null ? "(no activity)" : top().activity.getClass().getName()));
            }
            System.out.println(outcome);
            System.out.flush();
        }
    }

    private void placeDevice(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
        ShadowLocationManager shadow = shadowOf(manager);
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(lat);
            location.setLongitude(lng);
            location.setAccuracy(10);
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadow.setProviderEnabled(provider, true);
            shadow.setLastKnownLocation(provider, location);
        }
    }

    /** Runs one command; answers the line that ends its output. */
    private String command(String line) throws Exception {
        String[] w = line.split("\\s+", 3);
        String rest = line.substring(w[0].length()).trim();
        switch (w[0]) {
            case "screen":
                screen();
                return "end";
            case "tap":
                find(rest).performClick();
                break;
            case "tapitem":
                tapItem(find(w[1]), Integer.parseInt(w[2].trim()));
                break;
            case "longtap":
                find(rest).performLongClick();
                break;
            case "longtapitem":
                item(first(find(w[1]), RecyclerView.class, AbsListView.class), Integer.parseInt(w[2].trim())).performLongClick();
                break;
            case "scroll":
                scroll(find(w[1]));
                break;
            case "pull":
                pull((SwipeRefreshLayout) first(find(w[1]), SwipeRefreshLayout.class));
                break;
            case "push":
                // JPush's tapped notification, sent to the receivers the manifest names
                app.sendBroadcast(new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED")
                        .addCategory(app.getPackageName()).setPackage(app.getPackageName())
                        .putExtra("cn.jpush.android.EXTRA", rest));
                break;
            case "type":
                View field = find(w[1]);
                String text = w.length > 2 ? w[2] : "";
                if (field instanceof DatePicker) {
                    String[] ymd = text.split("-");
                    ((DatePicker) field).updateDate(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]) - 1,
                            Integer.parseInt(ymd[2]));
                } else if (field instanceof TimePicker) {
                    String[] hm = text.split(":");
                    ((TimePicker) field).setHour(Integer.parseInt(hm[0]));
                    ((TimePicker) field).setMinute(Integer.parseInt(hm[1]));
                } else {
                    ((TextView) field).setText(text);
                }
                break;
            case "back":
                Dialog dialog = topDialog();
                if (dialog != null) {
                    dialog.onBackPressed();
                } else {
                    top().activity.onBackPressed();
                }
                break;
            case "wait":
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(w[1])));
                break;
            case "shot":
                shot(w[1]);
                break;
            default:
                return "error: unknown command " + w[0];
        }
        return "ok";
    }

    // ---- activities ----

    private Screen top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void open(Intent intent, int requestCode, Screen caller) throws ClassNotFoundException {
        Class cls = Class.forName(intent.getComponent().getClassName());
        if (intent.hasExtra("videoPath")) {
            // getFrameAtTime() asks Robolectric's decoder for the frame at time 1
            Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.DKGRAY);
            ShadowMediaMetadataRetriever.addFrame(intent.getStringExtra("videoPath"), 1, frame);
        }
        Screen below = top();
        if (below != null && below.resumed) {
            below.controller.pause();
            below.resumed = false;
        }
        Screen s = new Screen();
        s.intent = intent;
        s.requestCode = requestCode;
        s.caller = caller;
        stack.add(s);
        s.controller = Robolectric.buildActivity(cls, intent);
        s.activity = s.controller.get();
        s.controller.setup();
        if (below != null && !below.stopped) {
            below.controller.stop();
            below.stopped = true;
        }
    }

    private void close(Screen s) {
        boolean wasTop = s == top();
        stack.remove(s);
        if (s.resumed) {
            s.controller.pause();
            s.resumed = false;
        }
        Screen back = top();
        if (wasTop && back != null && back.stopped) {
            back.controller.restart();
            back.stopped = false;
        }
        if (s.requestCode >= 0 && s.caller != null && stack.contains(s.caller)) {
            ShadowActivity finished = shadowOf(s.activity);
            shadowOf(s.caller.activity).receiveResult(s.intent, finished.getResultCode(), finished.getResultIntent());
        }
        if (wasTop && back != null && !back.resumed) {
            back.controller.resume();
            back.resumed = true;
        }
        if (!s.stopped) {
            s.controller.stop();
        }
        s.controller.destroy();
    }

    /** Opens the activities the app started and closes those it finished; true when any did. */
    private boolean followActivities() throws ClassNotFoundException, IOException {
        // Robolectric hands them back newest first: they are opened oldest first.
        List<ShadowActivity.IntentForResult> all = new ArrayList<>();
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(app).getNextStartedActivityForResult()) != null) {
            shadowOf(app).getNextStartedActivity();
            all.add(next);
        }
        Collections.reverse(all);
        boolean changed = !all.isEmpty();
        for (ShadowActivity.IntentForResult started : all) {
            Intent intent = started.intent;
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
                if (info != null && info.activityInfo.packageName.equals(app.getPackageName())) {
                    component = new ComponentName(app, info.activityInfo.name);
                    intent.setComponent(component);
                }
            }
            if (component == null) {
                answerOutside(intent);
                continue;
            }
            open(intent, started.requestCode, top());
        }
        for (Screen s : new ArrayList<>(stack)) {
            if (s.activity.isFinishing()) {
                close(s);
                changed = true;
            }
        }
        return changed;
    }

    /** The gallery and the camera answer with the placeholder photo; other apps do not answer. */
    private void answerOutside(Intent intent) throws IOException {
        Intent data = null;
        if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction())) {
            Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream out = app.getContentResolver().openOutputStream(output)) {
                Files.copy(Paths.get(PHOTO), out);
            }
        } else if (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction())) {
            File picked = new File(app.getExternalCacheDir(), "picked_" + System.currentTimeMillis() + ".png");
            Files.copy(Paths.get(PHOTO), picked.toPath());
            data = new Intent().setData(Uri.fromFile(picked));
        } else {
            System.out.println("[phone] opens outside the app: " + intent);
            return;
        }
        System.out.println("[phone] answers " + intent.getAction());
        shadowOf(top().activity).receiveResult(intent, Activity.RESULT_OK, data);
    }

    /**
     * Runs the main looper, draws the screen and waits for the app's pool and AsyncTasks until
     * nothing more happens (at most 15 s).
     */
    private void settle() throws Exception {
        long deadline = System.currentTimeMillis() + 15000;
        long lastChange = System.currentTimeMillis();
        String last = "";
        int quiet = 0;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            for (View root : roots()) {
                giveSurfaces(root);
                draw(root);
            }
            boolean changed = followActivities();
            boolean poolIdle = true;
            String now = "";
            for (ThreadPoolExecutor pool : pools) {
                poolIdle &= pool.getActiveCount() == 0 && pool.getQueue().isEmpty();
                now += pool.getCompletedTaskCount() + "/" + pool.getActiveCount() + "/" + pool.getQueue().size() + " ";
            }
            if (changed || !now.equals(last)) {
                lastChange = System.currentTimeMillis();
                last = now;
            }
            // A pool thread that runs a looper for good stays active: then two quiet seconds do.
            quiet = (poolIdle && !changed) ? quiet + 1 : 0;
            if (quiet >= 3 || System.currentTimeMillis() - lastChange > 2000) {
                return;
            }
            Thread.sleep(quiet > 0 ? 30 : 15);
        }
    }

    /**
     * The device's video decoder: it plays any video it is given for a second and a half,
     * rendering from its start.
     */
    public static void playVideos() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(1500, 0);
            info.scheduleInfoAtOffset(10, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
    }

    /** The device's display: a laid-out TextureView gets its surface, once. */
    public static void giveSurfaces(View v) {
        if (v instanceof TextureView && v.getWidth() > 0) {
            TextureView.SurfaceTextureListener listener = ((TextureView) v).getSurfaceTextureListener();
            if (listener != null && surfaced.add((TextureView) v)) {
                listener.onSurfaceTextureAvailable(new SurfaceTexture(false), v.getWidth(), v.getHeight());
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                giveSurfaces(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /** The display draws what changed (a ViewPager's page change, say, ends in its draw). */
    private static void draw(View root) {
        if (root.isDirty() && root.getWidth() > 0) {
            Picture picture = new Picture();
            root.draw(picture.beginRecording(root.getWidth(), root.getHeight()));
            picture.endRecording();
        }
    }

    private void reportToasts() {
        int count = ShadowToast.shownToastCount();
        if (count > toastsSeen) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        toastsSeen = count;
    }

    // ---- views ----

    private List<View> roots() {
        List<View> roots = new ArrayList<>();
        if (top() != null) {
            roots.add(top().activity.getWindow().getDecorView());
        }
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                roots.add(d.getWindow().getDecorView());
            }
        }
        return roots;
    }

    private Dialog topDialog() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    private static boolean visible(View v) {
        return v.isShown() && v.getGlobalVisibleRect(new Rect());
    }

    private static String idName(View v) {
        if (v.getId() == View.NO_ID) {
            return null;
        }
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * The first visible view with that id name (or, without an id, that text), dialogs first; else
     * one that is shown but scrolled out of sight, as if the user had scrolled to it. A dialog's
     * views count as visible when shown: Robolectric may lay a dialog's content out at width 0.
     */
    private View find(String id) {
        int slash = id.lastIndexOf('/');
        if (slash > 0) {
            ViewGroup outer = (ViewGroup) find(id.substring(0, slash));
            for (boolean onScreen : new boolean[]{true, false}) {
                for (int i = 0; i < outer.getChildCount(); i++) {
                    View v = find(outer.getChildAt(i), id.substring(slash + 1), onScreen);
                    if (v != null) {
                        return v;
                    }
                }
            }
            throw new IllegalArgumentException("no visible view " + id);
        }
        List<View> roots = roots();
        for (boolean onScreen : new boolean[]{true, false}) {
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = find(roots.get(i), id, onScreen && i == 0);
                if (v != null) {
                    return v;
                }
            }
        }
        throw new IllegalArgumentException("no visible view " + id);
    }

    private static View find(View v, String id, boolean onScreen) {
        if (onScreen ? !visible(v) : !v.isShown()) {
            return null;
        }
        if (id.equals(idName(v)) || idName(v) == null && (v instanceof TextView
                && id.equals(((TextView) v).getText().toString().replace("\n", "\\n")) || id.equals(v.getClass().getSimpleName()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = onPage(g, g.getChildAt(i)) ? find(g.getChildAt(i), id, onScreen) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** False for a ViewPager's page that is not the one on the screen. */
    private static boolean onPage(ViewGroup parent, View child) {
        return !(parent instanceof ViewPager)
                || child.getLeft() < parent.getScrollX() + parent.getWidth() && child.getRight() > parent.getScrollX();
    }

    /** v, or the first view inside it, of one of these types. */
    private static View first(View v, Class<?>... types) {
        for (Class<?> type : types) {
            if (type.isInstance(v)) {
                return v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = onPage(g, g.getChildAt(i)) ? first(g.getChildAt(i), types) : null;
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void relayout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
        v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
    }

    private static void tapItem(View v, int n) {
        View list = first(v, RecyclerView.class, AbsListView.class);
        if (list instanceof AbsListView) {
            ((AbsListView) list).performItemClick(item(list, n), n, ((AbsListView) list).getItemIdAtPosition(n));
        } else if (list != null) {
            item(list, n).performClick();
        } else if (v instanceof HorizontalScrollView) {
            // a tab bar: tab N of its strip
            ((ViewGroup) ((ViewGroup) v).getChildAt(0)).getChildAt(n).performClick();
        } else {
            throw new IllegalArgumentException("not a list: " + idName(v));
        }
    }

    /** Item N of a RecyclerView or AbsListView, scrolled to when out of sight. */
    private static View item(View list, int n) {
        View item = null;
        if (list instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) list;
            if (rv.findViewHolderForAdapterPosition(n) == null) {
                rv.scrollToPosition(n);
                relayout(rv);
            }
            RecyclerView.ViewHolder holder = rv.findViewHolderForAdapterPosition(n);
            item = holder == null ? null : holder.itemView;
        } else if (list instanceof AbsListView) {
            AbsListView lv = (AbsListView) list;
            if (lv.getChildAt(n - lv.getFirstVisiblePosition()) == null) {
                lv.setSelection(n);
                relayout(lv);
            }
            item = lv.getChildAt(n - lv.getFirstVisiblePosition());
        }
        if (item == null) {
            throw new IllegalArgumentException("no item " + n);
        }
        return item;
    }

    /**
     * A user's fling to the end of the list (or scroll view): it scrolls there frame by frame and
     * comes to rest, so a RecyclerView's scroll listeners see it settle and then go idle.
     */
    private static void scroll(View v) {
        View list = first(v, RecyclerView.class, AbsListView.class, ScrollView.class, NestedScrollView.class);
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).smoothScrollToPosition(Math.max(0, ((RecyclerView) list).getAdapter().getItemCount() - 1));
        } else if (list instanceof AbsListView) {
            ((AbsListView) list).smoothScrollToPosition(((AbsListView) list).getCount() - 1);
        } else if (list instanceof ScrollView) {
            ((ScrollView) list).fullScroll(View.FOCUS_DOWN);
        } else if (list instanceof NestedScrollView) {
            ((NestedScrollView) list).fullScroll(View.FOCUS_DOWN);
        } else {
            throw new IllegalArgumentException("cannot be scrolled: " + idName(v));
        }
        for (int frame = 0; frame < 60 || list instanceof RecyclerView && frame < 600
                && ((RecyclerView) list).getScrollState() != RecyclerView.SCROLL_STATE_IDLE; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    /** A user's pull on a SwipeRefreshLayout that allows it: the spinner shows and its listener runs. */
    private static void pull(SwipeRefreshLayout swipe) throws ReflectiveOperationException {
        if (!swipe.isEnabled()) {
            throw new IllegalArgumentException("cannot be pulled: " + idName(swipe));
        }
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    private void screen() {
        System.out.println("activity " + (top() == null ? "(none)" : top().activity.getClass().getName()));
        List<View> roots = roots();
        for (int i = 0; i < roots.size(); i++) {
            if (i > 0) {
                System.out.println("dialog");
            }
            print(roots.get(i), "  ", i == 0);
        }
    }

    private static void print(View v, String indent, boolean onScreen) {
        if (onScreen ? !visible(v) : !v.isShown()) {
            return;
        }
        String id = idName(v);
        String text = null;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            text = t.getText().toString();
            if (text.isEmpty() && v instanceof EditText && t.getHint() != null) {
                text = "hint: " + t.getHint();
            }
        }
        boolean shown = id != null || (text != null && !text.isEmpty());
        if (shown) {
            System.out.println(indent + (id == null ? "-" : id) + " " + v.getClass().getSimpleName()
                    + (text == null ? "" : " \"" + text.replace("\n", "\\n") + "\"")
                    + (v.isSelected() ? " [selected]" : "")
                    + (v instanceof Checkable && ((Checkable) v).isChecked() ? " [checked]" : ""));
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            String inner = shown ? indent + "  " : indent;
            for (int i = 0; i < g.getChildCount(); i++) {
                View child = g.getChildAt(i);
                if (!onPage(g, child)) {
                    continue;
                }
                if (v instanceof RecyclerView && (onScreen ? visible(child) : child.isShown())) {
                    System.out.println(inner + "item " + ((RecyclerView) v).getChildAdapterPosition(child));
                }
                print(child, inner, onScreen);
            }
        }
    }

    private void shot(String file) throws Exception {
        View decor = top().activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow() != null) {
                View dv = d.getWindow().getDecorView();
                canvas.save();
                canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
                dv.draw(canvas);
                canvas.restore();
            }
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
