/*
 * Drives the profile screens through the UI under Robolectric and checks each change both on
 * screen and in what the backend returns for the logged-in user. A fresh account is logged in
 * before every test, and me() builds request parameters from it for value() and post(). Most tests
 * go through info(), which keeps the account-info controller in a field so back() can pause and
 * resume that same screen after a child screen finishes. Child screens are taken with next(), and
 * messages are checked with toast(). The last two tests reach the question and feedback screens
 * from the my tab through open().
 */
package com.telvaren.reporterstation.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import android.widget.ListPopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.telvaren.reporterstation.AppTest;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.BaseInfoActivity;
import com.telvaren.reporterstation.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

/** Issue 10: the profile screens, reached from the app's main screen (my tab). */
public class ProfileTest extends AppTest {
    /**
     * Base64 text that changeAvatar decodes with android.util.Base64 and writes to the cache dir
     * as the file the album picker returns.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAAAgAAAAICAYAAADED76LAAAAEklEQVR4nGM4YaPxHx9mGBkKAH4RisHbjBw6AAAAAElFTkSuQmCC";
    /**
     * Filled by loginNewUser before each test: user[0] is the phone shown on screen and used to
     * log in, and user[1] supplies the default nickname's last four characters and the feedback
     * userId.
     */
    private String[] user;
    /**
     * Set only by info(); back() reads it, so a test must call info() before back().
     */
    private ActivityController<BaseInfoActivity> info;

    /**
     * Runs before every test, so no test sees profile changes made by another.
     */
    @Before
    public void login() throws Exception {
        user = loginNewUser();
    }

    private String[] me(String... kv) {
        return me(user, kv);
    }

    /**
     * Fetched fresh on each call, so call it only after the change under test has reached the
     * server.
     */
    private JsonObject data() {
        return value("user/queryUserDataById", me());
    }

    /** Main screen → my tab → the given button; answers the screen it opens. */
    private Activity open(int button) {
        Activity main = start(MainActivity.class, null);
        click(main, R.id.my);
        click(main, button);
        // next(main) answers the activity the my-tab button started.
        return next(main);
    }

    /** The account-info screen, loaded. */
    private BaseInfoActivity info() {
        Activity main = start(MainActivity.class, null);
        click(main, R.id.my);
        click(main, R.id.edit_data);
        // Built from the intent main started, rather than through next(), so the controller can be
        // kept for back(); setup() takes the screen through create, start and resume.
        info = Robolectric.buildActivity(BaseInfoActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        BaseInfoActivity a = info.get();
        loaded();
        return a;
    }

    /** Back on the account-info screen: it reloads on resume. */
    private BaseInfoActivity back() {
        // Pausing and resuming the kept controller triggers the reload; settle() then lets the
        // reload finish before the caller reads the screen.
        info.pause().resume();
        settle();
        return info.get();
    }

    @Test
    public void accountInfoShowsServerData() throws Exception {
        BaseInfoActivity a = info();
        // The default nickname is 游客 plus the last four characters of user[1]; for example, a
        // user[1] ending in 5678 shows 游客5678.
        assertEquals("游客" + user[1].substring(user[1].length() - 4), text(a, R.id.nick_name));
        assertEquals("未认证", text(a, R.id.real_name_state));
        assertEquals("未设置", text(a, R.id.pwd_state));
        // These changes are made on the server directly, not through the UI, so the test checks
        // only that the resume reload picks them up.
        post("user/updateAppUserById", me("nickname", "老王", "remark", "跑口记者", "locationId", "CN-44-03"));
        post("user/identification", me("name", "王五", "idNumber", "E1234567", "idcardType", "2"));
        post("user/updatePassword", me("password", "secret1"));
        back();
        waitFor(() -> text(a, R.id.nick_name).equals("老王"));
        assertEquals("跑口记者", text(a, R.id.sign_text));
        // The stored locationId CN-44-03 is shown as three place names separated by single spaces.
        assertEquals("中国 广东 深圳", text(a, R.id.tv_address));
        assertEquals("已认证", text(a, R.id.real_name_state));
        // Once a password is set, the "not set" label becomes empty text.
        assertEquals("", text(a, R.id.pwd_state));
        assertEquals(user[0], text(a, R.id.phone));
        click(a, R.id.real_auth);
        Activity auth = next(a);
        // The auth screen is prefilled from the server: idcardType 2 shows as 护照.
        assertEquals("护照", text(auth, R.id.nice_spinner));
        assertEquals("王五", text(auth, R.id.real_name));
    }

    @Test
    public void changeAvatar() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseInfoActivity a = info();
        click(a, R.id.head);
        // The photo menu is a popup; popup() answers it, and the album item sits in its content
        // view.
        click(popup().getContentView().findViewById(R.id.choosephoto));
        IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        File png = new File(a.getCacheDir(), "album.png");
        Files.write(png.toPath(), Base64.decode(PNG, Base64.DEFAULT));
        // The picked image comes back as a file Uri, and the crop request must then carry that
        // same path.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(png.getPath(), crop.intent.getData().getPath());
        // The first result has no "data" extra. The second result goes to the same request and
        // must still succeed, so the empty result must not end the flow.
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());   // a crop app that returns no bitmap
        Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        toast("修改成功");
        String url = data().get("photoUrl").getAsString();
        assertTrue(url, url.startsWith("http://"));
        // Both user endpoints must report the same uploaded photoUrl.
        assertEquals(url, value("user/queryAppUserByUserid", me()).get("photoUrl").getAsString());
        // The Fresco view's controller, as a string, has to mention the new URL, which shows that
        // the header now loads the uploaded picture.
        Object shown = ((com.facebook.drawee.view.SimpleDraweeView) a.findViewById(R.id.icon)).getController();
        assertTrue(String.valueOf(shown), String.valueOf(shown).contains(url));
    }

    @Test
    public void changeNicknameAndSign() throws Exception {
        BaseInfoActivity a = info();
        click(a, R.id.nick_name_rel);
        Activity name = next(a);
        // The editor opens prefilled with the nickname the info screen shows.
        assertEquals(text(a, R.id.nick_name), text(name, R.id.name_edit));
        type(name, R.id.name_edit, "小李飞刀");
        click(name, R.id.confirm);
        toast("修改成功");
        assertTrue(name.isFinishing());
        back();
        waitFor(() -> text(a, R.id.nick_name).equals("小李飞刀"));

        click(a, R.id.sign);
        Activity sign = next(a);
        type(sign, R.id.sign_edit, "只写真话");
        click(sign, R.id.confirm);
        // The sign editor is checked by waiting for it to close, and no toast is asserted.
        waitFor(sign::isFinishing);
        assertEquals("只写真话", data().get("remark").getAsString());
        back();
        waitFor(() -> text(a, R.id.sign_text).equals("只写真话"));
    }

    @Test
    public void realNameAuthentication() throws Exception {
        BaseInfoActivity a = info();
        click(a, R.id.real_auth);
        Activity auth = next(a);
        // An empty form fails on the ID number before the real name, so the two messages come in
        // that order.
        click(auth, R.id.confirm);
        toast("证件号码不能为空");
        type(auth, R.id.certificate_style, "H12345678");
        click(auth, R.id.confirm);
        toast("真实姓名不能为空");
        type(auth, R.id.real_name, "赵六");
        click(auth, R.id.nice_spinner);
        ListPopupWindow list = ShadowListPopupWindow.getLatestListPopupWindow();
        // Item 1 shows 港澳通行证 and is stored as idcardType 1, asserted below.
        list.performItemClick(1);
        assertEquals("港澳通行证", text(auth, R.id.nice_spinner));
        click(auth, R.id.confirm);
        toast("修改成功");
        assertTrue(auth.isFinishing());
        JsonObject d = data();
        assertTrue(d.get("identity").getAsBoolean());
        assertEquals(1, d.get("idcardType").getAsInt());
        assertEquals("H12345678", d.get("idNumber").getAsString());
        back();
        waitFor(() -> text(a, R.id.real_name_state).equals("已认证"));
    }

    @Test
    public void setThenChangePassword() throws Exception {
        BaseInfoActivity a = info();
        click(a, R.id.pwd);
        Activity set = next(a);
        // The old-password field is hidden while no password is set and shown once one is.
        assertEquals(View.GONE, set.findViewById(R.id.old_pwd).getVisibility());
        type(set, R.id.new_pwd, "first11");
        type(set, R.id.confirm_new_pwd, "first12");
        click(set, R.id.confirm);
        toast("两次密码不一致！");
        type(set, R.id.confirm_new_pwd, "first11");
        click(set, R.id.confirm);
        toast("密码设置成功");
        assertTrue(set.isFinishing());
        back();
        waitFor(() -> text(a, R.id.pwd_state).isEmpty());

        click(a, R.id.pwd);
        Activity change = next(a);
        assertEquals(View.VISIBLE, change.findViewById(R.id.old_pwd).getVisibility());
        type(change, R.id.old_pwd, "wrong");
        type(change, R.id.new_pwd, "second2");
        type(change, R.id.confirm_new_pwd, "second2");
        click(change, R.id.confirm);
        toast("原密码错误");
        // A wrong old password keeps the screen open, and the new fields keep their text, so the
        // retry only corrects old_pwd.
        assertTrue(!change.isFinishing());
        type(change, R.id.old_pwd, "first11");
        click(change, R.id.confirm);
        toast("密码设置成功");
        assertTrue(change.isFinishing());
        // Logging in with the new password confirms the server holds the change.
        assertTrue(post("login", "phone", user[0], "password", "second2").get("success").getAsBoolean());
    }

    @Test
    public void pickLocation() throws Exception {
        BaseInfoActivity a = info();
        click(a, R.id.location);
        Activity pick = next(a);
        click(pick, R.id.address_1);
        // A later level can't be opened before the level above it is picked.
        toast("请先选择前一项");
        // Rows 0, 0 and 1 give 中国 / 广东 / 深圳, which the server stores as CN-44-03.
        tapRow(dropDown(pick, R.id.address_0), 0);
        assertEquals("中国", text(pick, R.id.address_0));
        tapRow(dropDown(pick, R.id.address_1), 0);
        assertEquals("广东", text(pick, R.id.address_1));
        tapRow(dropDown(pick, R.id.address_2), 1);
        assertEquals("深圳", text(pick, R.id.address_2));
        click(pick, R.id.tv_save);
        toast("修改成功");
        assertTrue(pick.isFinishing());
        assertEquals("CN-44-03", data().get("locationId").getAsString());
        back();
        waitFor(() -> text(a, R.id.tv_address).equals("中国 广东 深圳"));

        click(a, R.id.location);
        Activity again = next(a);
        tapRow(dropDown(again, R.id.address_0), 0);
        tapRow(dropDown(again, R.id.address_1), 1);
        tapRow(dropDown(again, R.id.address_2), 0);   // 杭州
        tapRow(dropDown(again, R.id.address_1), 0);   // 广东, no city picked
        // Picking a different province empties the city.
        assertEquals("", text(again, R.id.address_2));
        click(again, R.id.tv_save);
        waitFor(again::isFinishing);
        // Saving without a city closes the screen but leaves the stored location at CN-44-03.
        assertEquals("CN-44-03", data().get("locationId").getAsString());
    }

    @Test
    public void signedInElsewhereFailuresShow() throws Exception {
        BaseInfoActivity a = info();
        click(a, R.id.real_auth);
        Activity auth = next(a);
        click(a, R.id.location);
        Activity pick = next(a);
        // Both child screens are already open, so their requests go out with the token that is no
        // longer current.
        loginElsewhere(user[0]);   // another device: a new token
        String msg = "您的账号已在其他设备登录，请重新登录";
        type(auth, R.id.certificate_style, "H12345678");
        type(auth, R.id.real_name, "赵六");
        click(auth, R.id.confirm);
        toast(msg);
        assertFalse(auth.isFinishing());
        // Cleared so the second toast check can't match the first message.
        ShadowToast.reset();
        click(pick, R.id.tv_save);
        toast(msg);
        assertFalse(pick.isFinishing());
        // A new info screen opened after the token change fails to load, and the auth and location
        // rows then start no screen.
        BaseInfoActivity b = start(BaseInfoActivity.class, null);   // the profile does not load
        loaded();
        click(b, R.id.real_auth);
        click(b, R.id.location);
        assertNull(shadowOf(b).getNextStartedActivity());
    }

    @Test
    public void presetQuestions() throws Exception {
        Activity q = open(R.id.caifang);
        RecyclerView rv = q.findViewById(R.id.rv_question);
        // The four items are the three preset questions and the add-question footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);   // three presets and the footer
        assertEquals("请介绍一下您和您的公司。", text(row(rv, 0), R.id.editbtn));
        type(row(rv, 1), R.id.editbtn, "改过的问题");
        clickFooter(rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 5);
        type(row(rv, 3), R.id.editbtn, "新问题");
        // Trace: presets P0, P1, P2; P1 is edited, 新问题 is added, and P0 is deleted, giving 改过的问题,
        // P2, 新问题. The drag swaps the first two, which matches the three questions the server
        // returns below.
        tap(rv, row(rv, 0).findViewById(R.id.iv_delete));   // the rows below keep what was typed
        confirmDialog();
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        drag(rv, 0, 1);
        click(q, R.id.tv_confirm);
        toast("保存成功");
        assertTrue(q.isFinishing());
        // Thirty rows per page is enough to fetch every saved question at once.
        JsonArray list = value("QA/queryQAList", me("page", "1", "rows", "30")).getAsJsonArray("list");
        assertEquals(3, list.size());
        assertEquals("接下来一年的主要计划是什么？", list.get(0).getAsJsonObject().get("question").getAsString());
        assertEquals("改过的问题", list.get(1).getAsJsonObject().get("question").getAsString());
        assertEquals("新问题", list.get(2).getAsJsonObject().get("question").getAsString());
    }

    private static View row(RecyclerView rv, int pos) {
        // After an adapter change, a position may have no bound view holder until layout catches
        // up, so this waits for one.
        waitFor(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    private static void clickFooter(RecyclerView rv) {
        // The footer is the last adapter position; if its item view is not a TextView, its first
        // child gets the click.
        View footer = row(rv, rv.getAdapter().getItemCount() - 1);   // the adapter may wrap the footer view
        click(footer instanceof android.widget.TextView ? footer : ((android.view.ViewGroup) footer).getChildAt(0));
    }

    /** Long-presses row `from` and drags it down over row `to`. */
    private static void drag(RecyclerView rv, int from, int to) {
        View a = row(rv, from), b = row(rv, to);
        long t = android.os.SystemClock.uptimeMillis();
        float x = a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        // The action codes 0, 2 and 1 are MotionEvent ACTION_DOWN, ACTION_MOVE and ACTION_UP.
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, 0, x, y, 0));
        a.performLongClick();
        for (int i = 1; i <= 4; i++) {
            // The move is split into quarters toward 4 px past b's centre. Example: with 100 px
            // rows at tops 0 and 100, y is 50 and the target distance is 150 − 50 + 4 = 104, so
            // the steps are 26, 52, 78 and 104.
            float dy = (b.getTop() + b.getHeight() / 2f - y + 4) * i / 4;
            rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100 * i, 2, x, y + dy, 0));
            // Settling after each move lets the list react before the next event.
            settle();
        }
        rv.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 600, 1, x, b.getTop() + b.getHeight() / 2f, 0));
        settle();
    }

    @SuppressWarnings("unchecked")
    @Test
    public void sendFeedback() throws Exception {
        Activity f = open(R.id.feedback);
        click(f, R.id.pop);
        // menu2 shows 建议, which the server stores as type 1 below.
        click(popup().getContentView().findViewById(R.id.menu2));
        assertEquals("建议", text(f, R.id.pop));
        type(f, R.id.feedback_txt, "希望支持夜间模式");
        click(f, R.id.submit);
        toast("感谢您的反馈");
        assertTrue(f.isFinishing());
        // The submission is read from the private static feedback list of BackendServer; the last
        // entry is the one just sent.
        Field fb = stubserver.BackendServer.class.getDeclaredField("feedback");
        fb.setAccessible(true);
        List<Object> all = (List<Object>) fb.get(null);
        Map<String, Object> last = (Map<String, Object>) all.get(all.size() - 1);
        assertEquals("希望支持夜间模式", last.get("content"));
        assertEquals(1, last.get("type"));
        assertEquals(user[1], last.get("userId"));
    }
}
