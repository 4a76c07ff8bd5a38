/*
 * Drives MainActivity and SearchActivity under Robolectric against a backend that each test fills
 * first with call(). interview() creates interviews over the API and main() starts the screen and
 * waits on loaded(). list(), row() and at() then reach rows of a RecyclerView whose first and last
 * adapter positions are a refresh header and a load-more footer. Gestures are synthetic
 * MotionEvents: a pull to refresh, a left drag that opens a row's swipe menu, and a tap. Results
 * are checked on screen (toolbar title with its count, row texts, toasts, dialogs, started
 * intents) and on the server through status(). The view helpers read the main field, so main() or
 * a direct start must set it first.
 */
package com.telvaren.reporterstation.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowDialog.getLatestDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telvaren.reporterstation.AppTest;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.LoadingActivity;
import com.telvaren.reporterstation.activity.MainActivity;
import com.telvaren.reporterstation.activity.SearchActivity;
import com.telvaren.reporterstation.activity.SettingActivity;
import com.telvaren.reporterstation.util.ReporterSP;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;


/** Issue 7: the main screen (tabs, both interview lists, profile tab, news, settings, update check) and search. */
public class MainScreenTest extends AppTest {
    /**
     * One day in milliseconds (24 × 3600 × 1000). Booking offsets are built from it, e.g. 2 * DAY
     * + 3 * 3600000L + 1800000L is two days, three hours and thirty minutes ahead.
     */
    private static final long DAY = 86400000L;
    /**
     * The code uses index 0 as the account passed to loginElsewhere and index 1 as an id whose
     * last four characters form the default nickname. Index 2 is the token the store holds while
     * logged in.
     */
    private String[] user;
    /**
     * Set by main() or by a test that starts the activity itself; title() and list() read it.
     */
    private MainActivity main;

    @Before
    public void login() throws Exception {
        user = loginNewUser();
    }

    /**
     * Adds the user's credentials to the key/value pairs through me() and answers the whole JSON
     * reply, including its success flag.
     */
    private JsonObject call(String path, String... kv) throws Exception {
        return post(path, me(user, kv));
    }

    /** A new interview of the user; booked at now + inMs unless inMs is 0. Answers its informationId. */
    private String interview(String company, String person, long inMs) throws Exception {
        // Saving the interviewee creates the interview record, and its informationId then links
        // the company and the booking to it.
        String id = call("interviewee/saveInterviewee", "name", person, "position", "总经理")
                .getAsJsonObject("value").get("informationId").getAsString();
        call("company/saveCompany", "infoId", id, "name", company);
        // The time is formatted in the local zone as yyyy-MM-dd HH:mm:ss, so a negative inMs books
        // a time that has already passed.
        if (inMs != 0) call("information/updateInformationOrdered", "informationId", id, "interviewPlace", "会议室" + person,
                "interviewTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() + inMs)));
        return id;
    }

    private String status(String id) throws Exception {
        JsonObject r = call("information/queryInformationVoById", "informationId", id);
        // A query that reports success false gives "gone", which is how the delete test shows the
        // record no longer exists.
        return r.get("success").getAsBoolean() ? r.getAsJsonObject("value").get("statusCode").getAsString() : "gone";
    }

    private MainActivity main() {
        main = start(MainActivity.class, null);
        loaded();
        return main;
    }

    private String title() {
        // List tabs show their server total in parentheses, e.g. 预约中(12) after twelve bookings.
        return main.toolbarTitle.getText().toString();
    }

    private RecyclerView list(int id) {
        RecyclerView rv = main.findViewById(id);
        // Waits until the adapter is attached and no layout pass is pending, so that view-holder
        // lookups see laid-out children.
        waitFor(() -> rv.getAdapter() != null && !rv.isLayoutRequested());
        return rv;
    }

    /** The fragment page holding the list (its empty view shares ids with the other list's page). */
    private static View page(RecyclerView rv) {
        // Goes up exactly two parents, so this relies on the list sitting two levels below the
        // page root.
        return (View) rv.getParent().getParent();
    }

    private static View at(RecyclerView rv, int pos) {
        // Scrolling first gets the holder at pos bound, because findViewHolderForAdapterPosition
        // answers null for a position that is not laid out.
        rv.scrollToPosition(pos);
        waitFor(() -> !rv.hasPendingAdapterUpdates() && !rv.isAnimating() && rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static View row(RecyclerView rv, int index) {
        return at(rv, index + 1);   // after the refresh header
    }

    private static int rows(RecyclerView rv) {
        // E.g. an item count of 12 after one page of ten rows gives 10.
        return rv.getAdapter().getItemCount() - 2;   // refresh header and load-more footer
    }

    private static void refresh(RecyclerView rv) {
        // Scrolls to position 0 first, so the pull starts at the top of the list.
        at(rv, 0);
        View pull = page(rv).findViewById(R.id.pull_to_refresh);   // a pull down from the top of the list
        long t = android.os.SystemClock.uptimeMillis();
        // Down at y=10, moves to 200 and then 600, and up at 600: a 590-pixel downward drag at
        // x=100, with every event stamped at time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 10}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}})
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        loaded();
    }

    private static void loadMore(RecyclerView rv) {
        rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
        waitFor(() -> !rv.isLayoutRequested());
        // The idle state is reported by hand, since a scrollToPosition jump does not pass through
        // a dragging or settling state.
        rv.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE);
        loaded();
    }

    /** A touch on the list at (x, y) of its child v, moved left by dx (0: a tap). */
    private static void touch(RecyclerView rv, View v, float x, float y, int dx) {
        Rect r = new Rect(0, 0, v.getWidth(), v.getHeight());
        // Maps the child's bounds into the list's coordinates, so x and y count from v's top-left
        // corner.
        rv.offsetDescendantRectToMyCoords(v, r);
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.left + x, r.top + y, 0));
        // With dx > 0, six moves 20 ms apart spread the drag evenly, e.g. dx=300 moves by 50, 100,
        // … 300. With dx 0 the loop is skipped, and a down and an up at the same point make a tap.
        for (int i = 1; dx > 0 && i <= 6; i++) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, r.left + x - dx * i / 6, r.top + y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, r.left + x - dx, r.top + y, 0));
    }

    /** Opens the row's swipe menu by dragging it left, then taps the menu item. */
    private static void swipeMenu(RecyclerView rv, View row) {
        // Starts 10 px from the row's right edge, halfway down, and drags 300 px left.
        touch(rv, row, row.getWidth() - 10, row.getHeight() / 2f, 300);
        // A positive scrollX shows that the row slid to reveal its menu. The item tapped is the
        // first child of the row's second child, so this depends on that layout.
        assertTrue(row.getScrollX() > 0);
        ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0).performClick();
    }

    /** The activity a started last: checks its class (simple name), answers the intent. */
    private static Intent started(Activity a, String cls) {
        // getNextStartedActivity removes the intent it answers, so each call consumes one started
        // activity. The suffix match avoids naming the package.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertTrue(i.getComponent().getClassName().endsWith("." + cls));
        return i;
    }

    /** The update prompt (a plain AlertDialog, unlike the request progress dialogs). */
    private static AlertDialog prompt() {
        // Compares the exact class rather than using instanceof, so ProgressDialog, a subclass of
        // AlertDialog, is skipped.
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.getClass() == AlertDialog.class) return (AlertDialog) d;
        return null;
    }

    private static String token() {
        String t = ReporterSP.getInstance(RuntimeEnvironment.getApplication()).getLoginToken();
        // A missing token is reported as "", so logged-out checks can compare with the empty
        // string.
        return t == null ? "" : t;
    }

    @Test
    public void startSwitchTabsTitlesCounts() throws Exception {
        // One interview is booked three days ahead and one is never booked. The reservation tab
        // counts only the first (1) and the interview tab counts both (2).
        interview("甲公司", "张三", 3 * DAY);
        interview("乙公司", "李四", 0);
        // Starts from the loading screen and takes the activity it launches, so the main screen is
        // reached as at app start.
        Activity loading = start(LoadingActivity.class, null);
        waitFor(() -> shadowOf(loading).peekNextStartedActivity() != null);
        main = (MainActivity) next(loading);
        loaded();
        waitFor(() -> title().equals("预约中(1)"));
        main.rb_interviewInfo.performClick();
        waitFor(() -> title().equals("采访信息(2)"));
        main.rb_news.performClick();
        assertEquals("相关消息", title());
        ViewPager pager = main.findViewById(R.id.viewPager);
        assertEquals(2, pager.getCurrentItem());
        // Setting the pager page stands in for a swipe; the bottom radio buttons must follow it.
        pager.setCurrentItem(3);   // swipe
        assertTrue(main.my.isChecked());
        assertEquals("个人中心", title());
        pager.setCurrentItem(0);
        assertTrue(main.rb_reservation.isChecked());
        loaded();
        assertEquals("预约中(1)", title());
    }

    @Test
    public void reservationsRowsRefreshLoadMore() throws Exception {
        // The nearest booking (2 days 3 h 30 min) sorts to the top. The other eleven are 8 to 18
        // days ahead, (8 + i) for i = 0…10.
        String first = interview("甲公司", "张三", 2 * DAY + 3 * 3600000L + 1800000L);
        for (int i = 0; i < 11; i++) interview("公司" + i, "人" + i, (8 + i) * DAY);
        main();
        RecyclerView rv = list(R.id.yuyue_recycler_view);
        assertEquals("预约中(12)", title());
        // Twelve bookings exist, but the first page holds ten rows; loadMore brings the other two.
        assertEquals(10, rows(rv));
        View r = row(rv, 0);
        assertEquals("甲公司", text(r, R.id.company_name));
        assertEquals("张三", text(r, R.id.ceo_name));
        assertEquals("总经理", text(r, R.id.post));
        assertEquals("会议室张三", text(r, R.id.comp_address));
        assertTrue(text(r, R.id.create_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // The countdown must begin with two days and three hours. The 30 extra minutes minus test
        // time keep the hours at 3. The message argument shows the actual text if the check fails.
        assertTrue(text(r, R.id.count_down_text), text(r, R.id.count_down_text).startsWith("2 天 3 小时"));
        // Row 5 is the interview twelve days ahead, whose countdown shows a fixed text instead of
        // days and hours.
        assertEquals("7天以上", text(row(rv, 5), R.id.count_down_text));
        loadMore(rv);
        assertEquals(12, rows(rv));
        interview("丙公司", "王五", 9 * DAY);
        refresh(rv);
        assertEquals("预约中(13)", title());
        row(rv, 0).performClick();
        assertEquals(first, started(main, "DetailActivity").getStringExtra("informationId"));
    }

    @Test
    public void reservationShowsDoneOnlyWhenItsTimeHasPassed() throws Exception {
        interview("甲公司", "张三", -DAY);
        interview("乙公司", "李四", 12 * DAY);
        main();
        RecyclerView rv = list(R.id.yuyue_recycler_view);
        View r = row(rv, 0);
        assertEquals("采访完成", text(r, R.id.tv_state));
        // Rebinding adapter position 2 into the same holder checks that a recycled holder drops
        // the done state when it shows a future booking.
        rv.getAdapter().bindViewHolder(rv.getChildViewHolder(r), 2);   // the holder recycled for the future row
        assertEquals("乙公司", text(r, R.id.company_name));
        assertEquals("预约中", text(r, R.id.tv_state));
    }

    @Test
    public void reservationCancelAndFinish() throws Exception {
        // a is two days ahead and b three, so a is row 0.
        String a = interview("甲公司", "张三", 2 * DAY), b = interview("乙公司", "李四", 3 * DAY);
        main();
        RecyclerView rv = list(R.id.yuyue_recycler_view);
        swipeMenu(rv, row(rv, 0));
        loaded();
        assertEquals("预约中(1)", title());
        assertEquals(1, rows(rv));
        assertEquals("1", status(a));
        toast("已取消预约");
        // After the cancel, b is row 0. An empty summary is refused with a toast before the typed
        // one is accepted.
        row(rv, 0).findViewById(R.id.tv_state).performClick();
        Dialog d = getLatestDialog();
        d.findViewById(R.id.yes).performClick();
        toast("请填写采访摘要!");
        ((EditText) d.findViewById(R.id.self_edit)).setText("谈了融资计划");
        d.findViewById(R.id.yes).performClick();
        toast("采访已完成");
        loaded();
        assertEquals("2", status(b));   // the row below the cancelled one acts on its own interview
        waitFor(() -> title().equals("预约中(0)"));
        // With no bookings left the empty view shows. Its button switches to the interview tab,
        // where both interviews still count.
        assertEquals(View.VISIBLE, page(rv).findViewById(R.id.no_mession).getVisibility());
        page(rv).findViewById(R.id.subscribe_btn).performClick();
        assertTrue(main.rb_interviewInfo.isChecked());
        waitFor(() -> title().equals("采访信息(2)"));
    }

    @Test
    public void loadMoreAfterANetworkFailureLoadsThatPage() throws Exception {
        // Eleven bookings leave one row for the second page.
        for (int i = 0; i < 11; i++) interview("公司" + i, "人" + i, (i + 2) * DAY);
        main();
        RecyclerView rv = list(R.id.yuyue_recycler_view);
        // The first load-more runs offline and fails. The next one must ask for the same page
        // again and end with all 11 rows, neither skipped nor repeated.
        offline("", () -> loadMore(rv));
        waitFor(() -> shows(main, "网络连接失败~"));
        loadMore(rv);
        assertEquals(11, rows(rv));
        main.rb_interviewInfo.performClick();
        RecyclerView all = list(R.id.caifang_recycler_view);
        loaded();
        // The same check on the interview tab's list.
        offline("", () -> loadMore(all));
        loadMore(all);
        assertEquals(11, rows(all));
    }

    @Test
    public void interviewListRowsRefreshLoadMoreDelete() throws Exception {
        String booked = interview("甲公司", "张三", 2 * DAY);
        // The interview tab lists the newest first: row 0 is the last created interview, and the
        // booked one, created first, becomes row 10 after loadMore.
        for (int i = 0; i < 10; i++) interview("公司" + i, "人" + i, 0);
        main();
        main.rb_interviewInfo.performClick();
        RecyclerView rv = list(R.id.caifang_recycler_view);
        loaded();
        assertEquals("采访信息(11)", title());
        View r = row(rv, 0);
        assertEquals("公司9", text(r, R.id.company_name));
        assertEquals("待预约", text(r, R.id.tv_statu));
        assertEquals("预约采访", text(r, R.id.order_interview_blue));
        loadMore(rv);
        assertEquals(11, rows(rv));
        r = row(rv, 10);
        assertEquals("预约中", text(r, R.id.tv_statu));
        assertEquals("✓预约中", text(r, R.id.order_interview_blue));
        // A booked interview's button is disabled.
        assertFalse(r.findViewById(R.id.order_interview_blue).isEnabled());
        r.performClick();
        assertEquals(booked, started(main, "DetailActivity").getStringExtra("informationId"));
        String added = interview("新公司", "赵六", 0);
        refresh(rv);
        assertEquals("采访信息(12)", title());
        assertEquals("新公司", text(row(rv, 0), R.id.company_name));
        // Deleting through the swipe menu removes the newest interview. Its server query then
        // fails, so status answers "gone".
        swipeMenu(rv, row(rv, 0));
        loaded();
        assertEquals("采访信息(11)", title());
        assertEquals("公司9", text(row(rv, 0), R.id.company_name));
        assertEquals("gone", status(added));
    }

    @Test
    public void cancelAndDeleteRefusedByTheServerKeepTheRow() throws Exception {
        interview("甲公司", "张三", 2 * DAY);
        main();
        RecyclerView booked = list(R.id.yuyue_recycler_view);
        // loginElsewhere answers the new token of the other login. Here the cancel is refused with
        // the logged-elsewhere toast and the row stays.
        String token = loginElsewhere(user[0]);
        swipeMenu(booked, row(booked, 0));
        loaded();
        toast("您的账号已在其他设备登录，请重新登录");
        assertEquals("预约中(1)", title());
        assertEquals(1, rows(booked));
        // Storing the new token makes the app's requests valid again for the second half.
        ReporterSP.getInstance(main).setLoginToken(token);
        main.rb_interviewInfo.performClick();
        RecyclerView all = list(R.id.caifang_recycler_view);
        loaded();
        // A second login elsewhere invalidates the stored token before the delete.
        loginElsewhere(user[0]);
        swipeMenu(all, row(all, 0));
        loaded();
        waitFor(() -> shows(main, "您的账号已在其他设备登录，请重新登录"));
        assertEquals("采访信息(1)", title());
        assertEquals(1, rows(all));
    }

    @Test
    public void bookInterview() throws Exception {
        String a = interview("甲公司", "张三", 0), b = interview("乙公司", "李四", 0);
        main();
        main.rb_interviewInfo.performClick();
        RecyclerView rv = list(R.id.caifang_recycler_view);
        loaded();
        // With the newest first, row 1 is a.
        row(rv, 1).findViewById(R.id.order_interview_blue).performClick();   // 甲公司
        Dialog d = getLatestDialog();
        assertEquals("提示", text(d.getWindow().getDecorView(), R.id.self_title));
        d.findViewById(R.id.yes).performClick();
        toast("请选择采访时间并填写采访地点!");
        // Tapping the title opens the time picker, and button1 is its positive button.
        d.findViewById(R.id.self_title).performClick();
        Dialog picker = getLatestDialog();
        picker.findViewById(android.R.id.button1).performClick();
        assertTrue(text(d.getWindow().getDecorView(), R.id.self_title).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        // Clears the toasts so that the same refusal text can be detected a second time.
        ShadowToast.reset();
        d.findViewById(R.id.yes).performClick();
        toast("请选择采访时间并填写采访地点!");
        ((EditText) d.findViewById(R.id.self_edit)).setText("三楼会议室");
        d.findViewById(R.id.yes).performClick();
        toast("预约成功");
        loaded();
        assertEquals("5", status(a));
        assertEquals("三楼会议室", call("information/queryInformationVoById", "informationId", a)
                .getAsJsonObject("value").get("interviewPlace").getAsString());
        // the next booking does not reuse the time picked before
        row(rv, 0).findViewById(R.id.order_interview_blue).performClick();   // 乙公司
        // For b only a place is typed. The refusal shows that a's picked time was not carried
        // over, and b keeps its status.
        d = getLatestDialog();
        ((EditText) d.findViewById(R.id.self_edit)).setText("咖啡馆");
        ShadowToast.reset();
        d.findViewById(R.id.yes).performClick();
        toast("请选择采访时间并填写采访地点!");
        assertEquals("1", status(b));
    }

    @Test
    public void emptyInterviewListCreates() {
        main();
        main.rb_interviewInfo.performClick();
        RecyclerView rv = main.findViewById(R.id.caifang_recycler_view);
        // Waits on the title, since list() needs an adapter and this check only needs the count 0.
        waitFor(() -> title().equals("采访信息(0)"));
        assertEquals(View.VISIBLE, page(rv).findViewById(R.id.no_mession).getVisibility());
        page(rv).findViewById(R.id.create).performClick();
        started(main, "NewInterviewActivity");
    }

    @Test
    public void loggedInElsewhereRelogin() throws Exception {
        loginElsewhere(user[0]);   // another device: a new token
        main = start(MainActivity.class, null);
        // Waits for the support-library AlertDialog type in particular.
        waitFor(() -> getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        android.support.v7.app.AlertDialog d = (android.support.v7.app.AlertDialog) getLatestDialog();
        assertEquals("您的账号在其它设备登录，请重新登录", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // The positive button finishes the activity, clears the stored token and starts the login
        // screen.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        assertEquals("", token());
        started(main, "LoginActivity");
    }

    @Test
    public void profileTabButtonsLogout() throws Exception {
        // Set before the start, so the profile tab shows it as the signature.
        call("user/updateAppUserById", "remark", "财经记者");
        main();
        main.my.performClick();
        loaded();
        String id = user[1];
        // The default nickname is a prefix plus the last four characters of user[1].
        waitFor(() -> text(main, R.id.nick_name).equals("游客" + id.substring(id.length() - 4)));
        assertEquals("财经记者", text(main, R.id.tv_sign));
        assertTrue(((com.facebook.drawee.view.SimpleDraweeView) main.findViewById(R.id.head_img)).hasController());
        // After the server nickname changes, leaving the tab and coming back shows the new value.
        call("user/updateAppUserById", "nickname", "小王");
        main.rb_news.performClick();
        main.my.performClick();
        loaded();
        waitFor(() -> text(main, R.id.nick_name).equals("小王"));
        int[] buttons = {R.id.caifang, R.id.feedback, R.id.edit_data};
        String[] opens = {"DefaultQuestionActivity1", "feedBackActivity", "BaseInfoActivity"};
        for (int i = 0; i < 3; i++) {
            main.findViewById(buttons[i]).performClick();
            waitFor(() -> true);
            started(main, opens[i]);
        }
        main.findViewById(R.id.logout).performClick();
        Dialog d = getLatestDialog();
        assertEquals("您确定退出吗？", text(d.getWindow().getDecorView(), R.id.tv_text));
        // Declining closes the dialog and keeps the token; confirming clears it and starts the
        // login screen.
        d.findViewById(R.id.no).performClick();
        assertFalse(d.isShowing());
        waitFor(() -> true);
        assertEquals(user[2], token());
        main.findViewById(R.id.logout).performClick();
        getLatestDialog().findViewById(R.id.yes).performClick();
        assertEquals("", token());
        started(main, "LoginActivity");
        assertTrue(main.isFinishing());
    }

    @Test
    public void newsTabAndSettings() {
        main();
        main.rb_news.performClick();
        assertEquals("相关消息", title());
        assertEquals(View.VISIBLE, main.iv_setting.getVisibility());
        main.iv_setting.performClick();
        Activity setting = next(main);
        assertTrue(setting instanceof SettingActivity);
        setting.findViewById(R.id.back).performClick();
        assertTrue(setting.isFinishing());
    }

    @Test
    public void updatePromptOnlyWhenNewer() {
        main();
        // Waits 1.5 s of wall time under the default server version, so that a late prompt would
        // have had time to appear.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertNull(prompt());
        // The "\\n" in the Java source puts a literal backslash-n in the notes, and the check for
        // a real newline shows the app turns it into a line break.
        stubserver.BackendServer.setAppVersion(7, "2.1.0", "2048000", "新增搜索\\n修复录音");
        try {
            main();
            waitFor(() -> prompt() != null);
            ShadowAlertDialog prompt = shadowOf(prompt());
            assertEquals("发现新版本 v2.1.0", prompt.getTitle().toString());
            assertTrue(prompt.getMessage().toString().contains("新增搜索\n修复录音"));
        } finally {
            // Restores the defaults in finally, so that other tests see the default version even
            // when this one fails.
            stubserver.BackendServer.setAppVersion(1, "1.0", null, "问题修复\\n性能优化");
        }
    }

    @Test
    public void doubleBackExits() {
        main();
        // A first back press only shows a toast; a second one finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次后退键退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void searchFindsLoadsAllPagesOpensCancels() throws Exception {
        String first = null;
        // Twenty-five matching companies plus one that does not match; first keeps the id of the
        // first one created.
        for (int i = 0; i < 25; i++) {
            String id = interview("星河科技" + i, "人" + i, 0);
            if (i == 0) first = id;
        }
        interview("别的公司", "路人", 0);
        main();
        main.iv_search.performClick();
        SearchActivity s = (SearchActivity) next(main);
        ((EditText) s.findViewById(R.id.et_search)).setText("星河");
        RecyclerView rv = s.findViewById(R.id.rv_search);
        waitFor(() -> rv.getAdapter().getItemCount() > 2);
        assertEquals(12, rv.getAdapter().getItemCount());   // header, 10 rows, load-more row
        // Each scroll to the end loads the next page: 12 → 22 (ten more rows) → 27 (five more),
        // with the footer at position 26 showing the end text.
        for (int n : new int[]{22, 27}) {
            rv.scrollToPosition(rv.getAdapter().getItemCount() - 1);
            waitFor(() -> rv.getAdapter().getItemCount() == n);
        }
        assertEquals("没有更多数据", ((TextView) at(rv, 26)).getText().toString());
        // Position 25 is the last row and holds the first company created, so search lists the
        // newest first.
        View r = at(rv, 25);
        assertEquals("星河科技0", text(r, R.id.tv_compeny));
        // The person's name and position are joined with two spaces.
        assertEquals("人0  总经理", text(r, R.id.tv_title));
        // A tap dispatched through the list, rather than performClick on the row.
        touch(rv, r, r.getWidth() / 2f, r.getHeight() / 2f, 0);
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        assertEquals(first, started(s, "DetailActivity").getStringExtra("informationId"));
        s.findViewById(R.id.tv_cancel).performClick();
        assertTrue(s.isFinishing());
    }

    @Test
    public void profileTabLoggedInElsewhereRelogin() throws Exception {
        main();
        main.my.performClick();
        loaded();
        loginElsewhere(user[0]);   // another device: a new token
        main.rb_news.performClick();
        main.my.performClick();
        waitFor(() -> getLatestDialog() instanceof android.support.v7.app.AlertDialog);
        assertEquals("您的账号在其它设备登录，请重新登录",
                ((TextView) getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void searchRetriesTheFailedPage() throws Exception {
        for (int i = 0; i < 15; i++) interview("星河科技" + i, "人" + i, 0);
        main();
        main.iv_search.performClick();
        SearchActivity s = (SearchActivity) next(main);
        ((EditText) s.findViewById(R.id.et_search)).setText("星河");
        RecyclerView rv = s.findViewById(R.id.rv_search);
        // 12 items are the header, ten rows and the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 12);
        // page 2 fails on the network; a tap on the load-more row asks for it again
        offline("", () -> waitFor(() -> ((TextView) at(rv, 11)).getText().toString().equals("加载失败，请点我重试")));
        click(at(rv, 11));
        // 17 = 12 + the five rows of page 2.
        waitFor(() -> rv.getAdapter().getItemCount() == 17);   // page 2: five rows and the load-more row
        assertEquals("没有更多数据", ((TextView) at(rv, 16)).getText().toString());
    }
}
