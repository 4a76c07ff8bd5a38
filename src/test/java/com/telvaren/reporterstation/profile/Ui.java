package com.telvaren.reporterstation.profile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvaren.reporterstation.AppTest;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Small UI helpers for the profile and orphan screen tests. */
public final class Ui {
    private Ui() { }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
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
        AppTest.waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return !(d instanceof ProgressDialog) || !d.isShowing();
        });
    }

    /** Waits until the latest toast shows this text. */
    public static void toast(String s) {
        AppTest.waitFor(() -> s.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The key/value pairs followed by the user's userId and token. */
    public static String[] me(String[] user, String... kv) {
        String[] all = java.util.Arrays.copyOf(kv, kv.length + 4);
        all[kv.length] = "userId";
        all[kv.length + 1] = user[1];
        all[kv.length + 2] = "token";
        all[kv.length + 3] = user[2];
        return all;
    }

    public static JsonObject value(String path, String... kv) {
        try { return AppTest.post(path, kv).getAsJsonObject("value"); } catch (Exception e) { throw new RuntimeException(e); }
    }

    /** The content of the pop-up window shown last. */
    public static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    public static boolean popupShowing() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing();
    }

    /** Clicks the view until its drop-down shows (its list may still be loading); answers the drop-down's content. */
    public static View dropDown(Activity a, int id) {
        AppTest.waitFor(() -> {
            click(a, id);
            return popupShowing();
        });
        return popup();
    }

    /** Presses the positive button (android.R.id.button1) of the dialog shown last. */
    public static void confirmDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(android.R.id.button1).performClick();
    }

    /** Taps the row at this adapter position (the RecyclerView is laid out first if it is not yet). */
    public static void tapRow(View list, int pos) {
        RecyclerView rv = (RecyclerView) list;
        AppTest.waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > pos);
        if (rv.getWidth() == 0 || rv.isLayoutRequested()) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
            rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
        }
        View row = rv.findViewHolderForAdapterPosition(pos).itemView;
        tap(rv, row);
    }

    /** Taps the centre of view v (a descendant of the list) through the list's touch handling. */
    public static void tap(RecyclerView rv, View v) {
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        rv.offsetDescendantRectToMyCoords(v, r);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.exactCenterX(), r.exactCenterY(), 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, r.exactCenterX(), r.exactCenterY(), 0));
    }
}
