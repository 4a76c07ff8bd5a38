package com.telvaren.reporterstation;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.okgo.OkGo;
import com.telvaren.reporterstation.util.AESUtils;
import com.telvaren.reporterstation.util.ReporterSP;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Host side of the tests: the stand-in server in-process, the SMS codes it prints, a logged-in user, waiting, UI steps. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    public static final String API = "http://api.example:8080/reportercenter-api/";
    private static final StringBuffer OUT = new StringBuffer();

    @BeforeClass
    public static void startServer() {
        if (!(System.out instanceof Tee)) System.setOut(new Tee(System.out));
        // one server per JVM, also for test classes in another Robolectric sandbox (class loader), e.g. StartApp
        if (System.getProperty("stubserver.up") == null) stubserver.BackendServer.start();
        System.setProperty("stubserver.up", "true");
    }

    /** The host's media store: a camera intent's output file is scanned into it (the app's camera writes there). */
    public static class Media extends android.content.ContentProvider {
        public static String scanned;
        @Override public android.os.Bundle call(String method, String path, android.os.Bundle extras) {
            scanned = path;
            android.os.Bundle b = new android.os.Bundle();
            b.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.parse("content://media/external/images/media/1"));
            return b;
        }
        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return null; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void resetHost() throws Exception {
        Robolectric.setupContentProvider(Media.class, "media");
        Field f = ReporterSP.class.getDeclaredField("setting");
        f.setAccessible(true);
        f.set(null, null);
        // ButterKnife ignores clicks until its main-thread post re-enables them; a test that ended first leaves it off
        f = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        f.setAccessible(true);
        f.set(null, true);
    }

    /** A new phone number that no other test has used. */
    public static String newPhone() {
        return "139" + (10000000 + ThreadLocalRandom.current().nextInt(89999999));
    }

    /** The last SMS code the server printed for this phone. */
    public static String smsCode(String phone) {
        Matcher m = Pattern.compile("SMS code for " + phone + " \\(type \\d\\): (\\d+)").matcher(OUT);
        String code = null;
        while (m.find()) code = m.group(1);
        return code;
    }

    /** Logs a new user in through the server's SMS login and saves the login as the app does. */
    public static String[] loginNewUser() throws Exception {
        String phone = newPhone();
        post("sendSms", "phone", AESUtils.encrypt(phone), "type", "1");
        JsonObject v = post("codelogin", "phone", phone, "code", smsCode(phone)).getAsJsonObject("value");
        String userId = v.get("id").getAsString(), token = v.get("token").getAsString();
        ReporterSP sp = ReporterSP.getInstance(RuntimeEnvironment.getApplication());
        sp.setUserId(userId);
        sp.setLoginToken(token);
        return new String[]{phone, userId, token};
    }

    /** A form POST to the stand-in server (test fixtures); answers the parsed envelope. */
    /** The user logs in on another device: the app's token is refused from then on. Answers the new one. */
    public static String loginElsewhere(String phone) throws Exception {
        post("sendSms", "phone", AESUtils.encrypt(phone), "type", "1");
        return post("codelogin", "phone", phone, "code", smsCode(phone)).getAsJsonObject("value").get("token").getAsString();
    }

    public static JsonObject post(String path, String... kv) throws Exception {
        FormBody.Builder b = new FormBody.Builder();
        for (int i = 0; i < kv.length; i += 2) b.add(kv[i], kv[i + 1]);
        try (okhttp3.Response r = new OkHttpClient().newCall(
                new Request.Builder().url(API + path).post(b.build()).build()).execute()) {
            return new JsonParser().parse(r.body().string()).getAsJsonObject();
        }
    }

    /** Runs step while the app's requests whose URL contains url fail as on a lost connection ("" for all of them). */
    public static void offline(String url, Runnable step) throws Exception {
        Field f = OkGo.class.getDeclaredField("client");
        f.setAccessible(true);
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        f.set(OkGo.getInstance(), client.newBuilder().addInterceptor(chain -> {
            if (chain.request().url().toString().contains(url)) throw new IOException("network down");
            return chain.proceed(chain.request());
        }).build());
        try { step.run(); } finally { f.set(OkGo.getInstance(), client); }
    }

    /** Runs step, then the main looper until each request the app sent meanwhile is answered (or dropped, if cancelled). */
    public static void answered(Runnable step) {
        List<Call> before = new ArrayList<>(OkGo.getInstance().pending);
        step.run();
        waitFor(() -> before.containsAll(OkGo.getInstance().pending));
    }

    /** Runs the main looper (and lets background requests finish) until the condition holds, or fails after 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
        }
    }

    /** Starts an activity of the app as Android would, resumed and visible. */
    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The activity the given one started last, started for real. */
    public static Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", i != null);
        try {
            return Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    public static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A text view showing this text somewhere on the screen (a Snackbar, for example). */
    public static boolean shows(View v, String s) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().toString().equals(s)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
            if (shows(((ViewGroup) v).getChildAt(i), s)) return true;
        return false;
    }

    public static boolean shows(Activity a, String s) {
        return shows(a.getWindow().getDecorView(), s);
    }

    /** Clicks and runs the main looper (ButterKnife ignores a second click until its re-enable task has run). */
    public static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public static void type(View root, int id, String s) {
        ((EditText) root.findViewById(id)).setText(s);
    }

    public static void type(Activity a, int id, String s) {
        type(a.getWindow().getDecorView(), id, s);
    }

    /** Runs the main looper for a while (layout passes, posted work). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Waits until the request progress dialog shown last is gone. */
    public static void loaded() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProgressDialog) || !d.isShowing();
        });
    }

    /** Waits until the latest toast shows this text. */
    public static void toast(String s) {
        waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The key/value pairs followed by the user's userId and token. */
    public static String[] me(String[] user, String... kv) {
        String[] all = Arrays.copyOf(kv, kv.length + 4);
        all[kv.length] = "userId";
        all[kv.length + 1] = user[1];
        all[kv.length + 2] = "token";
        all[kv.length + 3] = user[2];
        return all;
    }

    public static JsonObject value(String path, String... kv) {
        try { return post(path, kv).getAsJsonObject("value"); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** The pop-up window shown last. */
    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static boolean popupShowing() {
        PopupWindow p = popup();
        return p != null && p.isShowing();
    }

    /** Clicks the view until its drop-down shows (its list may still be loading); answers the drop-down's content. */
    public static View dropDown(Activity a, int id) {
        waitFor(() -> {
            click(a, id);
            return popupShowing();
        });
        return popup().getContentView();
    }

    /** Presses the positive button (android.R.id.button1) of the dialog shown last. */
    public static void confirmDialog() {
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
    }

    /** Taps the row at this adapter position (the RecyclerView is laid out first if it is not yet). */
    public static void tapRow(View list, int pos) {
        RecyclerView rv = (RecyclerView) list;
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        if (rv.getWidth() == 0 || rv.isLayoutRequested()) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        }
        tap(rv, rv.findViewHolderForAdapterPosition(pos).itemView);
    }

    /** Taps the centre of view v (a descendant of the list) through the list's touch handling, then runs the looper. */
    public static void tap(RecyclerView rv, View v) {
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        rv.offsetDescendantRectToMyCoords(v, r);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void touch(View v, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    private static class Tee extends PrintStream {
        Tee(OutputStream out) { super(out, true); }
        @Override public void write(byte[] b, int off, int len) {
            super.write(b, off, len);
            OUT.append(new String(b, off, len));
        }
        @Override public void write(int b) {
            super.write(b);
            OUT.append((char) b);
        }
    }
}
