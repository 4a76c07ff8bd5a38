/*
 * Drives the detail screen, the interviewee/company info screen and the outline editor under
 * Robolectric, then checks each result twice: on screen, and by querying the server directly
 * through post. A DetailTest instance supplies the user id, token, information id and outline id
 * that the requests and intents carry, and every test first calls its interview method with a
 * status code before opening a screen. The two WeChat helpers let the SDK accept a fake WeChat.
 * installWeChat registers a package signed with the SDK's own expected signature, and fromWeChat
 * builds the reply intent that WXEntryActivity receives. Most waits go through waitFor because the
 * screens load their data asynchronously.
 */
package com.telvaren.reporterstation.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.telvaren.reporterstation.AppTest;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.DetailActivity;
import com.telvaren.reporterstation.activity.InfoDetailActivity;
import com.telvaren.reporterstation.activity.OutlineEditorActivity;
import com.telvaren.reporterstation.fragment.InterviewCompanyFragment1;
import com.telvaren.reporterstation.fragment.InterviewPersonFragment1;
import com.telvaren.reporterstation.wxapi.WXEntryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The WeChat share (A59, A60), the person and company info screen (A57, A61-A63) and the outline editor (A58, A64). */
public class InfoShareOutlineTest extends AppTest {
    /**
     * JUnit builds a new test object for each test method, so every test gets its own DetailTest.
     * The data set up by d.interview in that test is what the queries below look up.
     */
    final DetailTest d = new DetailTest();

    /**
     * Clicks iv_more and returns the content view of the popup that appears, so callers can look
     * up menu1 or menu2 inside it.
     */
    View menu(Activity a) {
        a.findViewById(R.id.iv_more).performClick();
        return popup().getContentView();
    }

    /**
     * Reads the interviewee behind d.info straight from the server and returns the reply's value
     * object, so assertions see what was saved rather than what the screen shows.
     */
    JsonObject person() throws Exception {
        return post("interviewee/queryIntervieweeById", "userId", d.uid, "token", d.tok, "informationId", d.info).getAsJsonObject("value");
    }

    /**
     * Takes two round trips. It reads the companyId from the information detail, then fetches that
     * company and returns its name.
     */
    String companyName() throws Exception {
        return post("company/queryCompanyById", "userId", d.uid, "token", d.tok, "comId", d.detail().get("companyId").getAsString())
                .getAsJsonObject("value").get("name").getAsString();
    }

    /** WeChat with its signing certificate (the one the SDK checks) on the device. */
    static void installWeChat() throws Exception {
        // WX_APP_SIGNATURE is private and static, so it is opened with setAccessible and read with
        // f.get(null). The fake package then carries exactly that signature.
        Field f = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        f.setAccessible(true);
        PackageInfo p = new PackageInfo();
        p.packageName = "com.tencent.mm";
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = "com.tencent.mm";
        p.signatures = new Signature[]{new Signature((String) f.get(null))};
        // The package is registered through Robolectric's shadow package manager. The share test
        // calls this after the confirmation prompt has appeared and before its positive button is
        // clicked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    /** The intent WeChat sends to the app's WXEntryActivity with its answer. */
    static Intent fromWeChat(SendMessageToWX.Resp resp) throws Exception {
        Bundle b = new Bundle();
        // The response is written into the bundle with the SDK's own toBundle, so WXEntryActivity
        // can read it back the same way it would read a real reply.
        resp.toBundle(b);
        String content = "weixin://sendreq?appid=YOUR_WECHAT_APP_ID";
        int ver = com.tencent.mm.opensdk.constants.Build.SDK_INT;
        // The reflective call gets the same content, SDK version and package name that the extras
        // below carry, and its bytes travel beside them as _mmessage_checksum. Keep the arguments
        // and the extras in step.
        byte[] sum = (byte[]) Class.forName("com.tencent.mm.opensdk.channel.a.a").getMethod("a", String.class, int.class, String.class)
                .invoke(null, content, ver, "com.tencent.mm");
        // The wx_token_key value here is the same one deliverWeChatResponse in LoginTest puts in
        // its bundle.
        return new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class).putExtras(b)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token").putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", ver).putExtra("_mmessage_appPackage", "com.tencent.mm").putExtra("_mmessage_checksum", sum);
    }

    @Test
    public void shareToWeChatIsRecordedOnTheServer() throws Exception {
        // Status code 1 is the state in which the share entry menu2 must be visible; the same code
        // goes into DetailActivity's intent.
        d.interview("1");
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailActivity.class).putExtra("informationId", d.info).putExtra("statusCode", "1").putExtra("interviewOutlineId", d.outline)).setup();
        DetailActivity a = c.get();
        // Wait until the detail has loaded, shown by the company name being filled, before opening
        // the menu.
        waitFor(() -> text(a, R.id.company_name).equals("星河科技"));
        View menu = menu(a);
        assertTrue(menu.findViewById(R.id.menu2).isShown());
        click(menu.findViewById(R.id.menu2));
        // Sharing first asks for confirmation, and the dialog's message must be the share_txt
        // string.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(a.getString(R.string.share_txt), shadowOf(prompt).getMessage().toString());
        // WeChat is installed after the prompt is shown and before confirming, which is the point
        // where the share looks for it.
        installWeChat();
        click(prompt.getButton(DialogInterface.BUTTON_POSITIVE));
        // Confirming starts an activity in WeChat's package. Its extras are parsed back into a Req
        // to check the scene, the title, and a web page link that must end with the info page for
        // d.info.
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        SendMessageToWX.Req req = new SendMessageToWX.Req(sent.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals("邀请微信好友填写信息", req.message.title);
        assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.endsWith("/views/wxInfo.jsp?infoId=" + d.info));

        // Pause and stop the detail screen as WeChat would cover it, so the later restart and
        // resume run the screen's return path.
        c.pause().stop();
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // Reply with success and the request's own transaction id.
        resp.errCode = SendMessageToWX.Resp.ErrCode.ERR_OK;
        resp.transaction = req.transaction;
        WXEntryActivity w = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(resp)).setup().get();
        // WXEntryActivity must show the errcode_success toast and finish straight away.
        assertTrue(w.isFinishing());
        assertEquals(a.getString(R.string.errcode_success), ShadowToast.getTextOfLatestToast());
        // Clear the toast so the wait below only sees a toast raised after the detail screen
        // resumes.
        ShadowToast.reset();
        // Returning must report the share: a second toast appears, and on the server the
        // statusCode moves from 1 to 3.
        c.restart().resume();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        assertEquals("3", d.detail().get("statusCode").getAsString());
    }

    @Test
    public void infoScreenLoadsSwitchesAndSavesTheShownPage() throws Exception {
        d.interview("5");
        DetailActivity a = d.open("5");
        click(a, R.id.rl_info);
        // The intent that rl_info started is launched with a controller, so the test can pause and
        // resume the info screen.
        ActivityController<InfoDetailActivity> c = Robolectric.buildActivity(InfoDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup();
        InfoDetailActivity i = c.get();
        // The person page loads first; this interviewee has a middleman, whose name row is shown.
        waitFor(() -> text(i, R.id.person_name).equals("王明"));
        assertTrue(shown(i, R.id.has_middle_people));
        assertEquals("李助理", text(i, R.id.middle_people_name));
        click(i, R.id.rb_company);
        waitFor(() -> text(i, R.id.searchEt_company).equals("星河科技"));
        // After both pages have been shown, a pause and resume must not add fragments. Exactly one
        // person and one company fragment are expected.
        c.pause().resume();
        int persons = 0, companies = 0;
        for (Fragment f : i.getSupportFragmentManager().getFragments()) {
            if (f instanceof InterviewPersonFragment1) persons++;
            if (f instanceof InterviewCompanyFragment1) companies++;
        }
        assertEquals(1, persons);
        assertEquals(1, companies);

        // Back on the person page only the job is changed and saved. The server then shows the new
        // position, the middleman flag still 1, and the company name unchanged.
        click(i, R.id.rb_people);
        ((EditText) i.findViewById(R.id.et_job)).setText("副总裁");
        click(i, R.id.tv_save);
        waitFor(i::isFinishing);
        JsonObject p = person();
        assertEquals("副总裁", p.get("position").getAsString());
        assertEquals(1, p.get("isMiddleman").getAsInt());
        assertEquals("星河科技", companyName());
    }

    @Test
    public void emptyPersonNameIsRefusedAndCompanyPageSaves() throws Exception {
        d.interview("5");
        JsonObject v = d.detail();
        String com = v.get("companyId").getAsString();
        // Give the company a corportionId on the server, so the save further down can be seen to
        // clear it.
        post("company/updateCompany", "userId", d.uid, "token", d.tok, "id", com, "corportionId", "co1");
        // Opened directly with the ids from the detail instead of going through the detail screen.
        InfoDetailActivity i = start(InfoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class)
                .putExtra("informationId", d.info).putExtra("intervieweeId", v.get("intervieweeId").getAsString())
                .putExtra("companyId", v.get("companyId").getAsString()));
        waitFor(() -> text(i, R.id.person_name).equals("王明"));
        ((EditText) i.findViewById(R.id.person_name)).setText("");
        // An empty name is refused locally: the no_interview_name toast appears, the screen stays
        // open, and the server keeps the old name.
        click(i, R.id.tv_save);
        assertEquals(i.getString(R.string.no_interview_name), ShadowToast.getTextOfLatestToast());
        assertFalse(i.isFinishing());
        assertEquals("王明", person().get("name").getAsString());

        click(i, R.id.rb_company);
        waitFor(() -> text(i, R.id.searchEt_company).equals("星河科技"));
        EditText name = i.findViewById(R.id.searchEt_company);
        name.addTextChangedListener((TextWatcher) name);   // what the keyboard-open listener does
        answered(() -> name.setText("星河科技集团"));   // no known company of that name
        click(i, R.id.tv_save);
        waitFor(i::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // Saving a company name with no match stores the typed name and leaves corportionId as an
        // empty string.
        assertEquals("星河科技集团", companyName());
        assertEquals("", post("company/queryCompanyById", "userId", d.uid, "token", d.tok, "comId", com)
                .getAsJsonObject("value").get("corportionId").getAsString());
    }

    @Test
    public void leavingTheCompanyPageBeforeItLoadsIsQuiet() throws Exception {
        d.interview("5");
        JsonObject v = d.detail();
        ActivityController<InfoDetailActivity> c = Robolectric.buildActivity(InfoDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class).putExtra("informationId", d.info)
                        .putExtra("intervieweeId", v.get("intervieweeId").getAsString()).putExtra("companyId", v.get("companyId").getAsString())).setup();
        // Let the person page load first, so only the company page is still loading when the
        // screen is torn down.
        waitFor(() -> text(c.get(), R.id.person_name).equals("王明"));
        answered(() -> {
            // executePendingTransactions commits the company fragment at once, so its load is
            // under way before pause, stop and destroy run in the same block.
            c.get().switchFragment(1);   // the company tab
            c.get().getSupportFragmentManager().executePendingTransactions();
            c.pause().stop().destroy();
        });
    }

    @Test
    public void outlineEditorSaveBeforeTheOutlineHasArrived() throws Exception {
        d.interview("2");
        ActivityController<OutlineEditorActivity> c = Robolectric.buildActivity(OutlineEditorActivity.class, new Intent(RuntimeEnvironment
                .getApplication(), OutlineEditorActivity.class).putExtra("interviewOutlineId", d.outline).putExtra("informationId", d.info)).create();
        c.get().findViewById(R.id.tv_save).performClick();
        // Started afterwards, the editor must still load both questions, and the early save must
        // not have closed it.
        OutlineEditorActivity e = c.start().resume().visible().get();
        RecyclerView questions = e.findViewById(R.id.my_recycler_view);
        waitFor(() -> questions.getChildCount() == 2);
        assertFalse(e.isFinishing());
    }

    @Test
    public void menuOpensOutlineEditorThatLoadsEditsAndSaves() throws Exception {
        d.interview("2");
        d.upload();
        DetailActivity a = d.open("2");
        // menu1 on the detail screen opens the outline editor as the next activity.
        click(menu(a).findViewById(R.id.menu1));
        Activity e = next(a);
        assertTrue(e instanceof OutlineEditorActivity);
        RecyclerView questions = e.findViewById(R.id.my_recycler_view), voices = e.findViewById(R.id.voice_recycler_view);
        // After d.upload the editor shows two question rows and one voice row; wait for both lists
        // before reading them.
        waitFor(() -> questions.getChildCount() == 2 && voices.getChildCount() == 1);
        assertEquals("摘要", text(e, R.id.digest_edit));
        assertEquals("00:00:05", ((android.widget.TextView) voices.getChildAt(0).findViewById(R.id.voice_time)).getText().toString());
        ((EditText) e.findViewById(R.id.digest_edit)).setText("新摘要");
        ((EditText) questions.getChildAt(0).findViewById(R.id.simple_text)).setText("新问题一");
        // Only the digest and the first question were edited before saving.
        click(e, R.id.tv_save);
        waitFor(e::isFinishing);
        // The server copy must have the new summary and first question, the second question
        // unchanged, and its single attachment kept.
        JsonObject o = post("interviewOutline/queryOutlineById", "userId", d.uid, "token", d.tok, "id", d.outline).getAsJsonObject("value");
        assertEquals("新摘要", o.get("summary").getAsString());
        assertEquals("[\"新问题一\",\"问题二\"]", o.get("questionList").toString());
        assertEquals(1, o.getAsJsonArray("attachFileVo").size());
    }

    @Test
    public void personNameWithoutMatchUnlinksTheFigure() throws Exception {
        d.interview("5");
        // Link the interviewee to figure fg1 on the server, so the screen shows that figure's
        // details, such as the education row, when it opens.
        post("interviewee/updateInterviewee", "userId", d.uid, "token", d.tok, "informationId", d.info, "figureId", "fg1");
        InfoDetailActivity i = start(InfoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class)
                .putExtra("informationId", d.info).putExtra("intervieweeId", d.detail().get("intervieweeId").getAsString()));
        waitFor(() -> text(i, R.id.tv_eduInfo).equals("硕士"));   // the linked figure is shown
        EditText name = i.findViewById(R.id.person_name);
        name.addTextChangedListener((android.text.TextWatcher) name);   // the keyboard is open
        // A name that matches no figure must hide ll_referInfo, and saving then stores an empty
        // figureId.
        name.setText("无名氏");
        waitFor(() -> !shown(i, R.id.ll_referInfo));
        click(i, R.id.tv_save);
        waitFor(i::isFinishing);
        assertEquals("", person().get("figureId").getAsString());
    }

    @Test
    public void personSaveRefusedByTheServerKeepsTheScreen() throws Exception {
        d.interview("5");
        InfoDetailActivity i = start(InfoDetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class)
                .putExtra("informationId", d.info).putExtra("intervieweeId", d.detail().get("intervieweeId").getAsString()));
        waitFor(() -> text(i, R.id.person_name).equals("王明"));
        // Delete the information on the server after the screen has loaded, so the save is
        // refused. The error text must show and the screen must stay open.
        post("information/delInformationVoById", "userId", d.uid, "token", d.tok, "informationId", d.info);   // deleted elsewhere
        click(i, R.id.tv_save);
        waitFor(() -> shows(i, "受访人不存在"));
        assertFalse(i.isFinishing());
    }
}
