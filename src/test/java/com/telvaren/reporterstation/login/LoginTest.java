/*
 * Runs the launch, login, password reset, agreement and WeChat reply screens under Robolectric. It
 * checks outcomes on screen, in ReporterSP and on the test server. SMS codes are read back with
 * smsCode, and users with passwords are created through the server's reset call before the login
 * screen opens. Most tests type into the visible login page found by page, press a button, and
 * poll started until MainActivity is the next activity. deliverWeChatResponse sends a share reply
 * through the SDK's MMessageActV2 channel and returns the toast that WXEntryActivity shows.
 */
package com.telvaren.reporterstation.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.google.gson.JsonObject;
import com.telvaren.reporterstation.AppTest;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.FindPwdActivity;
import com.telvaren.reporterstation.activity.LoadingActivity;
import com.telvaren.reporterstation.activity.LoginActivity;
import com.telvaren.reporterstation.activity.MainActivity;
import com.telvaren.reporterstation.activity.protocolActivity;
import com.telvaren.reporterstation.util.AESUtils;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.views.PasswordToggleEditText;
import com.telvaren.reporterstation.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class LoginTest extends AppTest {

    private static ReporterSP sp() {
        // The app's preference wrapper; tests read the saved phone, token, user id and share flag
        // from it after the screens write them.
        return ReporterSP.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The login page that is on screen. */
    private static View page(FragmentActivity a) {
        // Returns the view of the first fragment that is not hidden, so fields are found on
        // whichever login tab is active. Fails the test if every fragment is hidden.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (!f.isHidden()) return f.getView();
        throw new AssertionError("no page");
    }

    private static boolean started(Activity from, Class<?> cls) {
        // peek leaves the intent queued, so polling this inside waitFor never consumes it.
        Intent i = shadowOf(from).peekNextStartedActivity();
        return i != null && i.getComponent().getClassName().equals(cls.getName());
    }

    private static String toast() {
        // Returns null when no toast has been shown; otherwise returns the text as a String, so
        // assertEquals can compare it with getString results.
        return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
    }

    /** A user with a password, set up through the server's own reset. */
    private static JsonObject userWithPassword(String phone, String pwd) throws Exception {
        // The phone is encrypted with AESUtils for sendSms but sent plain to retrievalPwd, whose
        // reply carries the user's id.
        post("sendSms", "phone", AESUtils.encrypt(phone), "type", "2");
        return post("retrievalPwd", "phone", phone, "code", smsCode(phone), "password", pwd);
    }

    private static Activity launch() {
        LoadingActivity l = start(LoadingActivity.class, null);
        // Idling the main looper for 500 ms lets LoadingActivity start its next screen and finish
        // itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Activity next = next(l);
        assertTrue(l.isFinishing());
        return next;
    }

    @Test
    public void launchWithoutUserOpensLogin() {
        assertTrue(launch() instanceof LoginActivity);
    }

    @Test
    public void launchWithSavedUserOpensMain() throws Exception {
        // With a user saved by loginNewUser, launching skips login.
        loginNewUser();
        assertTrue(launch() instanceof MainActivity);
    }

    @Test
    public void smsCodeLogin() {
        LoginActivity a = start(LoginActivity.class, null);
        View p = page(a);
        String phone = newPhone();
        type(p, R.id.et_phone, phone);
        click(p.findViewById(R.id.btn_verifi));
        waitFor(() -> smsCode(phone) != null && shows(a, "验证码已发送"));
        // Once the code has been sent, the request button stays disabled.
        assertTrue(!p.findViewById(R.id.btn_verifi).isEnabled());
        type(p, R.id.et_verifi, smsCode(phone));
        ((CheckBox) p.findViewById(R.id.cb)).setChecked(true);
        click(p.findViewById(R.id.btn_login));
        waitFor(() -> started(a, MainActivity.class));
        assertTrue(a.isFinishing());
        // The progress dialog shown during login must be dismissed by the time MainActivity
        // starts.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog && !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(phone, sp().getPhone());
        assertTrue(sp().getLoginToken().length() > 0);
    }

    @Test
    public void smsCodeFormChecksSendNothing() throws Exception {
        LoginActivity a = start(LoginActivity.class, null);
        View p = page(a);
        // A ten-digit number is refused as a phone for both the code request and login.
        type(p, R.id.et_phone, "1391234567");
        click(p.findViewById(R.id.btn_verifi));
        assertEquals(a.getString(R.string.no_phone), toast());
        click(p.findViewById(R.id.btn_login));
        assertEquals(a.getString(R.string.no_phone), toast());
        String phone = newPhone();
        type(p, R.id.et_phone, phone);
        click(p.findViewById(R.id.btn_login));
        assertEquals(a.getString(R.string.no_code), toast());
        // None of the refused attempts opened a dialog or asked the server for a code.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(smsCode("1391234567"));
        post("sendSms", "phone", AESUtils.encrypt(phone), "type", "1");
        type(p, R.id.et_verifi, smsCode(phone));
        click(p.findViewById(R.id.btn_login));
        assertEquals(a.getString(R.string.xieyi), toast());
        // Give any stray request time to run before probing the server with the same code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // the code was not used up, so nothing reached the server
        assertTrue(post("codelogin", "phone", phone, "code", smsCode(phone)).get("success").getAsBoolean());
        assertNull(shadowOf(a).peekNextStartedActivity());
    }

    @Test
    public void passwordLoginAndWrongPassword() throws Exception {
        String phone = newPhone();
        // The id the reset returns is what a password login must save as the user id.
        String id = userWithPassword(phone, "abc123").getAsJsonObject("value").get("id").getAsString();
        LoginActivity a = start(LoginActivity.class, null);
        click(a, R.id.rb_password);
        View p = page(a);
        type(p, R.id.et_phone, phone);
        type(p, R.id.et_password, "wrong");
        click(p.findViewById(R.id.btn_login));
        waitFor(() -> shows(a, "手机号或密码错误"));
        // A wrong password shows the server's error and starts no screen.
        assertNull(shadowOf(a).peekNextStartedActivity());
        type(p, R.id.et_password, "abc123");
        click(p.findViewById(R.id.btn_login));
        waitFor(() -> started(a, MainActivity.class));
        assertEquals(id, sp().getUserId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void openAgreement() {
        LoginActivity a = start(LoginActivity.class, null);
        click(page(a).findViewById(R.id.xieyi));
        Activity p = next(a);
        assertTrue(p instanceof protocolActivity);
        assertTrue(shows(p, "用户协议"));
        click(p, R.id.tv_back);
        assertTrue(p.isFinishing());
    }

    @Test
    public void findPasswordResetsAndLogsIn() throws Exception {
        LoginActivity a = start(LoginActivity.class, null);
        click(a, R.id.rb_password);
        click(page(a).findViewById(R.id.tv_findPwd));
        FindPwdActivity f = (FindPwdActivity) next(a);
        String phone = newPhone();
        type(f, R.id.phone_num, phone);
        click(f, R.id.identif_code);
        waitFor(() -> smsCode(phone) != null && shows(f, "验证码已发送"));
        type(f, R.id.code_num, smsCode(phone));
        type(f, R.id.pwd_edit, "newpw1");
        click(f, R.id.submit_find_pwd);
        // The reset logs straight into MainActivity, and the new password also works against the
        // login API.
        waitFor(() -> started(f, MainActivity.class));
        assertTrue(f.isFinishing());
        assertTrue(post("login", "phone", phone, "password", "newpw1").get("success").getAsBoolean());
    }

    @Test
    public void showAndHidePassword() {
        FindPwdActivity f = start(FindPwdActivity.class, null);
        PasswordToggleEditText e = f.findViewById(R.id.pwd_edit);
        e.setText("secret");
        // The password starts hidden, and each tap at the right edge toggles it.
        assertTrue(e.getTransformationMethod() instanceof PasswordTransformationMethod);
        tapRightEdge(e);
        assertTrue(!(e.getTransformationMethod() instanceof PasswordTransformationMethod));
        tapRightEdge(e);
        assertTrue(e.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    private static void tapRightEdge(View v) {
        long t = SystemClock.uptimeMillis();
        // The touch lands 2 px left of the right padding edge, at mid-height. A down and an up 50
        // ms apart at the same point make a tap.
        float x = v.getWidth() - v.getPaddingRight() - 2, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void weChatShareResponse() {
        // A successful reply sets the share flag in ReporterSP and a cancelled reply clears it;
        // both pass through the real entry activity.
        assertEquals("分享成功", deliverWeChatResponse(BaseResp.ErrCode.ERR_OK));
        assertTrue(sp().getIsShareSucess());
        assertEquals("分享已取消", deliverWeChatResponse(BaseResp.ErrCode.ERR_USER_CANCEL));
        assertTrue(!sp().getIsShareSucess());
    }

    /** Sends a share response the way WeChat does (through the SDK's own channel) and answers the toast. */
    private static String deliverWeChatResponse(int errCode) {
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.errCode = errCode;
        Bundle b = new Bundle();
        resp.toBundle(b);
        b.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The reply is addressed to this app with the sendresp content.
        args.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        args.content = "weixin://sendresp";
        args.bundle = b;
        // send must return true. Robolectric only records the started activity, so it is launched
        // here from the recorded intent.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        WXEntryActivity w = start(WXEntryActivity.class, i);
        assertTrue(w.isFinishing());
        return toast();
    }
}
