/*
 * Starts screens, fragments and custom views directly with the extras, arguments or stored values
 * they read, and checks what they show and what the stub server holds afterwards. Requests use
 * value() or post() with me(), which adds the user's credentials. show() hosts a fragment in a
 * plain AppCompatActivity kept in host, which later steps pause or destroy. server() reads a
 * static list of the stub server by reflection, while swipeMenu, edits and rowOf act on list rows
 * by their position. Several tests compare OkGo's pending calls before and after an action, to
 * check that a request is sent once or dropped when its screen ends.
 */
package com.telvaren.reporterstation.orphans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.telvaren.reporterstation.AppTest;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.*;
import com.telvaren.reporterstation.fragment.*;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.views.ProjectInfoView;
import com.telvaren.reporterstation.views.SearchCompanyEditText;
import com.telvaren.reporterstation.views.SearchCompanyEditText1;
import com.telvaren.reporterstation.views.SearchManEditText;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/** Issue 11: the older screens and parts that nothing starts, started directly with the extras they read. */
public class OrphansTest extends AppTest {
    private String[] user;
    /**
     * Shared preference store of the application; tests write ids and tokens into it for screens
     * that read them from there.
     */
    private ReporterSP sp;

    @Before
    public void login() throws Exception {
        user = loginNewUser();
        sp = ReporterSP.getInstance(RuntimeEnvironment.getApplication());
    }

    private String[] me(String... kv) {
        return me(user, kv);
    }

    private String newTask(String... person) {
        // Saves an interviewee from the given pairs, which creates a new interview, and answers
        // its informationId.
        return value("interviewee/saveInterviewee", me(person)).get("informationId").getAsString();
    }

    private static Intent extras(String... kv) {
        Intent i = new Intent();
        // Keys and values alternate, so an odd count throws ArrayIndexOutOfBoundsException at kv[k
        // + 1].
        for (int k = 0; k < kv.length; k += 2) i.putExtra(kv[k], kv[k + 1]);
        return i;
    }

    /**
     * Replaced on each show(), so only the most recent host can be paused or destroyed.
     */
    private ActivityController<AppCompatActivity> host;

    /** Adds the fragment (with these string arguments) to a plain activity; answers its view. */
    private View show(Fragment f, String... args) {
        Bundle b = new Bundle();
        for (int k = 0; k < args.length; k += 2) b.putString(args[k], args[k + 1]);
        // Arguments are set before the fragment is added. commitNow makes its view exist when this
        // method answers.
        f.setArguments(b);
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f.getView();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> server(String field) throws Exception {
        Field f = stubserver.BackendServer.class.getDeclaredField(field);
        f.setAccessible(true);
        // get(null) reads the field as static; the cast is unchecked, so a list of another element
        // type fails only where an element is used.
        return (List<Map<String, Object>>) f.get(null);
    }

    @Test
    public void passwordLogin() throws Exception {
        post("user/updatePassword", me("password", "pw12345"));
        // Clears the stored id and token, so the login screen starts logged out.
        sp.setUserId("");
        sp.setLoginToken("");
        Activity a = start(PasswordLogin.class, null);
        type(a, R.id.phone_edit, user[0]);
        type(a, R.id.pwd_edit, "wrong");
        click(a, R.id.login);
        loaded();
        // A wrong password leaves the screen open.
        assertFalse(a.isFinishing());
        type(a, R.id.pwd_edit, "pw12345");
        click(a, R.id.login);
        waitFor(a::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(user[1], sp.getUserId());
        assertFalse(sp.getLoginToken().isEmpty());
    }

    @Test
    public void presetQuestionsWithSwipeDelete() throws Exception {
        Activity a = start(DefaultQuestionActivity.class, null);
        RecyclerView rv = a.findViewById(R.id.default_question_recycler_view);
        // Three preset questions come from the server.
        waitFor(() -> edits(rv).size() == 3);
        assertEquals("请介绍一下您和您的公司。", edits(rv).get(0).getText().toString());
        click(a, R.id.add_question);
        waitFor(() -> edits(rv).size() == 4);
        // Deletes the second row. The server list then has three questions, and its item 1 is the
        // one that was third.
        swipeMenu(rv, rowOf(rv, edits(rv).get(1)), "删除");
        toast("删除成功");
        waitFor(() -> edits(rv).size() == 3);
        click(a, R.id.confirm);
        toast("保存成功");
        JsonArray list = value("QA/queryQAList", me("page", "1", "rows", "30")).getAsJsonArray("list");
        assertEquals(3, list.size());
        assertEquals("接下来一年的主要计划是什么？", list.get(1).getAsJsonObject().get("question").getAsString());
    }

    @Test
    public void presetQuestionsTappedBeforeTheLoadThenTypedAndSaved() throws Exception {
        ActivityController<DefaultQuestionActivity> c = Robolectric.buildActivity(DefaultQuestionActivity.class).create();
        // The activity is only created here, so the tap comes before the list has loaded; the rest
        // of the lifecycle follows.
        click(c.get(), R.id.add_question);   // before the list has arrived
        Activity a = c.start().resume().visible().get();
        RecyclerView rv = a.findViewById(R.id.default_question_recycler_view);
        waitFor(() -> edits(rv).size() == 3);
        // Adapter position 0 is the refresh header, and a height of 0 shows it closed after the
        // load.
        assertEquals(0, rv.findViewHolderForAdapterPosition(0).itemView.getLayoutParams().height);   // the refresh header closed
        edits(rv).get(0).setText("改过的问题");
        click(a, R.id.confirm);
        toast("保存成功");
        JsonArray list = value("QA/queryQAList", me("page", "1", "rows", "30")).getAsJsonArray("list");
        assertEquals(3, list.size());
        assertEquals("改过的问题", list.get(0).getAsJsonObject().get("question").getAsString());
    }

    @Test
    public void editIntervieweeWithMiddleman() throws Exception {
        String info = newTask("name", "陈七", "position", "CTO");
        Activity a = start(IVPeopleUpdateActivity.class, extras("informationId", info));
        waitFor(() -> text(a, R.id.name).equals("陈七"));
        assertEquals("CTO", text(a, R.id.position));
        // The middleman section stays hidden until yes is chosen.
        assertEquals(View.GONE, a.findViewById(R.id.has_middle_people).getVisibility());
        click(a, R.id.rb_yes);
        assertEquals(View.VISIBLE, a.findViewById(R.id.has_middle_people).getVisibility());
        type(a, R.id.middle_people_name, "秘书小刘");
        type(a, R.id.education_bg, "本科");
        click(a, R.id.confirm);
        toast("修改成功");
        JsonObject p = value("interviewee/queryIntervieweeById", me("informationId", info));
        assertEquals(1, p.get("isMiddleman").getAsInt());
        assertEquals("秘书小刘", p.get("middlemanName").getAsString());
        assertEquals("本科", p.get("education").getAsString());
    }

    @Test
    public void editCompanyAndProjects() throws Exception {
        String info = newTask("name", "林");
        String com = value("company/saveCompany", me("name", "测试公司", "infoId", info)).get("comId").getAsString();
        Activity a = start(IVProjectUpdateActivity.class, extras("companyId", com, "informationId", info));
        waitFor(() -> text(a, R.id.name).equals("测试公司"));
        loaded();
        // tapRow picks a row by index in a field's drop-down. The ids checked below are the ones
        // the chosen rows carry.
        tapRow(dropDown(a, R.id.industry_field), 1);
        tapRow(dropDown(a, R.id.industry_field_1), 0);
        assertEquals("语音识别", text(a, R.id.industry_field_1));
        int[] address = {R.id.address_0, R.id.address_1, R.id.address_2};
        for (int k = 0; k < 3; k++) {
            // Country 0, region 0 and city 1.
            tapRow(dropDown(a, address[k]), k == 2 ? 1 : 0);
        }
        assertEquals("深圳", text(a, R.id.address_2));
        click(a, R.id.create_time);
        confirmDialog();
        assertTrue(text(a, R.id.create_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        click(a, R.id.nice_spinner);
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(2);
        click(a, R.id.rb_yes);
        type(a, R.id.financing_amount, "500万");
        View p1 = a.findViewById(R.id.projectInfoView_1), p2 = a.findViewById(R.id.projectInfoView_2);
        type(p1, R.id.project_info_one, "会议速记");
        click(a, R.id.add_project);
        assertEquals(View.VISIBLE, p2.getVisibility());
        type(p2, R.id.project_info_one, "语音客服");
        click(a, R.id.submit);
        toast("修改成功");
        assertTrue(a.isFinishing());
        JsonObject c = value("company/queryCompanyById", me("comId", com));
        assertEquals("f2-1", c.get("industryFieldId").getAsString());
        assertEquals("CN-44-03", c.get("place").getAsString());
        assertEquals("3", c.get("stage").getAsString());
        assertEquals("500万", c.get("stageFinAmount").getAsString());
        // New projects are added at the end of the list in entry order, so the last two are the
        // second and the first.
        List<Map<String, Object>> pr = server("projects");
        assertEquals("语音客服", pr.get(pr.size() - 1).get("name"));
        assertEquals("会议速记", pr.get(pr.size() - 2).get("name"));
    }

    @Test
    public void editCompanyWithoutStageAndChangedUpperLevels() throws Exception {
        String info = newTask("name", "林");
        String com = value("company/saveCompany", me("name", "无阶段公司", "infoId", info, "stage", "")).get("comId").getAsString();
        Activity a = start(IVProjectUpdateActivity.class, extras("companyId", com, "informationId", info));
        waitFor(() -> text(a, R.id.name).equals("无阶段公司"));
        loaded();
        tapRow(dropDown(a, R.id.industry_field), 1);
        tapRow(dropDown(a, R.id.industry_field_1), 0);
        // Picking another upper level clears the sub-field that was already chosen.
        tapRow(dropDown(a, R.id.industry_field), 0);   // another industry: its sub-field is picked anew
        assertEquals("", text(a, R.id.industry_field_1));
        int[] address = {R.id.address_0, R.id.address_1, R.id.address_2};
        for (int k = 0; k < 3; k++) tapRow(dropDown(a, address[k]), k == 2 ? 1 : 0);
        tapRow(dropDown(a, R.id.address_1), 1);   // 浙江: its city is picked anew
        assertEquals("", text(a, R.id.address_2));
        type(a.findViewById(R.id.projectInfoView_1), R.id.project_info_one, "会议速记");
        click(a, R.id.submit);
        toast("修改成功");
        JsonObject c = value("company/queryCompanyById", me("comId", com));
        // Partly chosen levels are saved as empty strings.
        assertEquals("", c.get("industryFieldId").getAsString());
        assertEquals("", c.get("place").getAsString());
    }

    @Test
    public void projectStepSavesProjects() throws Exception {
        View v = show(new ProjectInfoFragment1());
        click(v.findViewById(R.id.next_step));
        // Without a project name the step is refused with a toast and nothing is saved.
        toast("请输入项目名称");
        type(v.findViewById(R.id.projectInfo_1), R.id.project_info_one, "智能硬件");
        click(v.findViewById(R.id.next_step));
        toast("保存成功");
        List<Map<String, Object>> pr = server("projects");
        assertEquals("智能硬件", pr.get(pr.size() - 1).get("name"));
    }

    @Test
    public void projectFieldsLoadOnTapAfterAFailureAndAFieldChangeClearsItsSubField() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ProjectInfoView[] made = new ProjectInfoView[1];
        offline("", () -> {
            // The one-slot array takes the view out of the lambda.
            a.setContentView(made[0] = new ProjectInfoView(a));   // its field list fails to load
            toast("服务器连接失败");
        });
        ProjectInfoView v = made[0];
        tapRow(dropDown(a, R.id.industry_field), 1);
        tapRow(dropDown(a, R.id.industry_field_1), 0);
        assertEquals("语音识别", text(a, R.id.industry_field_1));
        tapRow(dropDown(a, R.id.industry_field), 0);
        assertEquals("", text(a, R.id.industry_field_1));
        String[] fieldId = {null};
        v.setOnProjectDataListener((name, time, info, core, id) -> fieldId[0] = id);
        // Read right after registering, so the listener must be called at once with the current
        // values. The id is "" because the sub-field was cleared.
        assertEquals("", fieldId[0]);
    }

    @Test
    public void outlineStepLoadsSavesAndShares() throws Exception {
        String info = newTask("name", "王");
        // No arguments reach this fragment, so the interview id is passed through the stored
        // value.
        sp.setInformationId(info);
        View v = show(new InterviewInfoFragment());
        confirmDialog();   // import the preset questions
        RecyclerView rv = v.findViewById(R.id.iterview_question_recycler_view);
        waitFor(() -> edits(rv).size() == 3 && edits(rv).get(0).getText().toString().equals("请介绍一下您和您的公司。"));
        edits(rv).get(0).setText("先聊聊创业经历");
        click(v.findViewById(R.id.add_question));
        waitFor(() -> edits(rv).size() == 4);
        edits(rv).get(3).setText("融资计划？");
        click(v.findViewById(R.id.next_step));
        toast("保存成功");
        JsonArray q = value("interviewOutline/queryOutlineById", me("informationId", info)).getAsJsonArray("questionList");
        assertEquals(4, q.size());
        assertEquals("先聊聊创业经历", q.get(0).getAsString());
        assertEquals("融资计划？", q.get(3).getAsString());

        click(v.findViewById(R.id.share_wx));
        confirmDialog();   // 微信分享
        sp.setIsShareSucess(true);   // as the WeChat callback does
        // Pausing and resuming the host makes the fragment see the stored share result.
        host.pause().resume();
        toast("分享成功");
        // The stored share result moves the interview's status on the server.
        assertEquals("3", value("information/queryInformationVoById", me("informationId", info)).get("statusCode").getAsString());
    }

    @Test
    public void readOnlyPersonAndCompany() throws Exception {
        String info = newTask("name", "周雨", "position", "CTO", "figureId", "fg2", "middlemanName", "小助理", "education", "博士");
        View v = show(new InterViewPersonFragment(), "informationId", info);
        waitFor(() -> text(v, R.id.interview_name).equals("周雨"));
        assertEquals("小助理", text(v, R.id.interview_middle_name));
        assertEquals("博士", text(v, R.id.interview_education_bg));
        click(v.findViewById(R.id.book));
        Intent web = shadowOf(host.get()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        // The url ends with the figureId saved with the person.
        assertTrue(web.getStringExtra("url").endsWith("figureId=fg2"));

        String com = value("company/saveCompany", me("name", "星河", "infoId", info, "place", "CN-44-03",
                "industryFieldId", "f2-1", "investor", "青松资本")).get("comId").getAsString();
        View c = show(new InterViewCompanyFragment(), "companyId", com);
        waitFor(() -> text(c, R.id.company_place).equals("中国 广东 深圳"));
        waitFor(() -> text(c, R.id.company_industry).equals("人工智能 语音识别"));
        assertEquals("星河", text(c, R.id.company_name));
        assertEquals("青松资本", text(c, R.id.investor));
        click(c.findViewById(R.id.book));
        // The company page's url ends with the company id.
        assertTrue(shadowOf(host.get()).getNextStartedActivity().getStringExtra("url").endsWith("coId=" + com));
    }

    @Test
    public void leavingTheCompanyPageBeforeItLoadsIsQuiet() throws Exception {
        String com = value("company/saveCompany", me("name", "星河", "infoId", newTask("name", "周雨"))).get("comId").getAsString();
        answered(() -> {
            show(new InterViewCompanyFragment(), "companyId", com);
            // Destroys the host right after showing, while the company request is still out.
            host.pause().stop().destroy();
        });
    }

    @Test
    public void companySearchOnEnter() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchCompanyEditText et = new SearchCompanyEditText(a);
        a.setContentView(et);
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // Enter with an empty field only gives a toast.
        toast("输入框为空，请输入");
        et.setText("星河");
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        waitFor(AppTest::popupShowing);
        tapRow(popup().getContentView(), 0);
        assertEquals("星河语音科技", et.getText().toString());
    }

    @Test
    public void companySearchOnceForOneEnterPress() throws Exception {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SearchCompanyEditText et = new SearchCompanyEditText(a);
        a.setContentView(et);
        et.setText("星河");
        // Counts OkGo's pending calls first; the down and the up of one Enter press must add
        // exactly one.
        int sent = OkGo.getInstance().pending.size();
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        et.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        assertEquals(sent + 1, OkGo.getInstance().pending.size());
    }

    @Test
    public void searchPopupsAndSearchesEndWithTheScreen() throws Exception {
        ActivityController<AppCompatActivity> c = Robolectric.buildActivity(AppCompatActivity.class).setup();
        SearchManEditText man = new SearchManEditText(c.get());
        SearchCompanyEditText1 company = new SearchCompanyEditText1(c.get());
        LinearLayout l = new LinearLayout(c.get());
        l.addView(man);
        l.addView(company);
        c.get().setContentView(l);
        man.addTextChangedListener(man);   // what the keyboard-open listener does
        man.setText("林");
        waitFor(AppTest::popupShowing);
        PopupWindow shown = popup();
        List<Call> pending = OkGo.getInstance().pending;
        int n = pending.size();
        company.addTextChangedListener(company);
        company.setText("星河");   // its answer comes after the screen is closed
        // Copies the calls added since n, which are the company field's searches.
        List<Call> late = new ArrayList<>(pending.subList(n, pending.size()));
        c.pause().stop().destroy();
        assertFalse(shown.isShowing());
        // Once the screen is gone, each late call must leave the pending list and no popup may be
        // shown.
        waitFor(() -> Collections.disjoint(late, OkGo.getInstance().pending));
        assertFalse(popupShowing());
    }

    /** The question EditTexts (id editbtn) of a list's rows, top to bottom. */
    private static List<EditText> edits(RecyclerView rv) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            // Only children holding editbtn are kept, so the header and footer drop out.
            if (rv.getChildAt(i).findViewById(R.id.editbtn) != null) rows.add(rv.getChildAt(i));
        }
        // Sorted by top, since child order need not match screen order.
        rows.sort(Comparator.comparingInt(View::getTop));
        List<EditText> out = new ArrayList<>();
        for (View r : rows) out.add(r.findViewById(R.id.editbtn));
        return out;
    }

    /** Drags the row to the left to open its swipe menu, then taps the menu item with this text. */
    private static void swipeMenu(RecyclerView rv, View row, String item) {
        // y adds the row's top, because events are in the list's coordinates. x uses only the
        // row's width, so the row is assumed to start at the list's left edge.
        float x = row.getWidth() - 10, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Six moves of 50 px make a 300-px left drag.
        for (int i = 1; i <= 6; i++) rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x - 50 * i, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x - 300, y, 0));
        assertTrue("menu not open", row.getScrollX() > 0);
        ArrayList<View> found = new ArrayList<>();
        // Matches by text or content description. The first match is tapped, and no match throws
        // IndexOutOfBoundsException.
        row.findViewsWithText(found, item, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        found.get(0).performClick();
    }

    /** The list row (child of rv) that holds view v. */
    private static View rowOf(RecyclerView rv, View v) {
        while (v.getParent() != rv) v = (View) v.getParent();
        return v;
    }

    @Test
    public void leavingBeforeTheAnswerDoesNotCrash() throws Exception {
        String info = newTask("name", "周雨");
        sp.setInformationId(info);
        List<okhttp3.Call> pending = com.lzy.okgo.OkGo.getInstance().pending;
        for (Fragment f : new Fragment[]{new InterViewPersonFragment(), new InterviewInfoFragment()}) {
            // A snapshot before showing, so sent holds only the calls this fragment made.
            List<okhttp3.Call> before = new ArrayList<>(pending);
            show(f, "informationId", info);
            // InterviewInfoFragment's request is started by hand, as confirming its import prompt
            // does.
            if (f instanceof InterviewInfoFragment) ((InterviewInfoFragment) f).queryInforequest();   // what 确定 on the import prompt does
            List<okhttp3.Call> sent = new ArrayList<>(pending);
            sent.removeAll(before);
            host.pause().stop().destroy();   // the user leaves before the answer
            // Waits until every call sent for this fragment has left the pending list after the
            // host is destroyed.
            waitFor(() -> java.util.Collections.disjoint(pending, sent));
        }
    }
}
