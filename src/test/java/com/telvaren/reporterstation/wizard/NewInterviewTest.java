/*
 * Walks the three-step new-interview wizard started from the main screen: interviewee, then
 * company, then interview outline. Each test checks toolbar titles, which step fragment is
 * attached, keys saved through SPUtils (informationId, companyId, logoId) and what the backend
 * then returns. openWizard logs in a new user and sets the user and main fields; toStep2 and
 * toStep3 fill only each step's required name and press next. Failure paths come from
 * loginElsewhere replacing the token, offline() dropping requests, and activity controllers
 * destroyed while a request is in flight. Helpers at the end find fragments and dialogs, drive the
 * search dropdowns and perform row drags.
 */
package com.telvaren.reporterstation.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;
import com.telvaren.reporterstation.AppTest;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.MainActivity;
import com.telvaren.reporterstation.activity.NewInterviewActivity;
import com.telvaren.reporterstation.activity.WebActivity;
import com.telvaren.reporterstation.fragment.CaifangFragment;
import com.telvaren.reporterstation.fragment.CompanyInfoFragment;
import com.telvaren.reporterstation.fragment.InterviewInfoFragment1;
import com.telvaren.reporterstation.util.ReporterSP;
import com.telvaren.reporterstation.util.SPUtils;
import com.telvaren.reporterstation.weidget.ExitDialog;
import com.telvaren.reporterstation.weidget.ImportInterviewDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;


/** The new-interview wizard (jobs A38-A49) from the main screen against the stand-in server. */
public class NewInterviewTest extends AppTest {

    /**
     * user[0] is the phone used for loginElsewhere, and user[2] is replaced with the new token
     * when a test keeps working after one.
     */
    private String[] user;
    /**
     * Set only by openWizard; tests that build the wizard with Robolectric directly leave it null,
     * because JUnit creates a new test instance per method.
     */
    private MainActivity main;

    @Test
    public void step1PicksFigureTogglesMiddlemanAndSavesInterviewee() throws Exception {
        NewInterviewActivity w = openWizard(false);
        assertEquals("受访人物信息", w.toolbarTitle.getText().toString());
        EditText name = w.findViewById(R.id.person_name);
        RecyclerView hits = search(name, "林");
        assertEquals("星河语音科技", text(hits.getChildAt(0), R.id.tv_tag));
        // Picking a hit fills the form from that figure; the test waits for the job field before
        // checking the rest.
        tap(hits, hits.getChildAt(0));
        waitFor(() -> "CEO".equals(text(w, R.id.et_job)));
        assertEquals("林晓明", name.getText().toString());
        // The pick also closes the dropdown.
        assertFalse(popup().isShowing());
        assertEquals("连续创业者，专注语音技术。", text(w, R.id.et_other));
        assertEquals(View.VISIBLE, w.findViewById(R.id.ll_referInfo).getVisibility());
        assertEquals("硕士", text(w, R.id.tv_eduInfo));
        assertEquals(2, ((RecyclerView) w.findViewById(R.id.rv_workInfo)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) w.findViewById(R.id.rv_specialLink)).getAdapter().getItemCount());

        View middle = w.findViewById(R.id.has_middle_people);
        // rl_middlePerson toggles the middle-person section, and three clicks leave it shown so
        // the name can be entered.
        click(w.findViewById(R.id.rl_middlePerson));
        assertEquals(View.VISIBLE, middle.getVisibility());
        click(w.findViewById(R.id.rl_middlePerson));
        assertEquals(View.GONE, middle.getVisibility());
        click(w.findViewById(R.id.rl_middlePerson));
        ((EditText) w.findViewById(R.id.middle_people_name)).setText("王助理");

        click(w.tv_next);
        waitFor(() -> frag(w, CompanyInfoFragment.class) != null);
        assertEquals("受访公司信息", w.toolbarTitle.getText().toString());
        // The interviewee is stored under the informationId that step 1 saved; figureId fg1 links
        // the picked figure, and isMiddleman 1 reflects the section left on.
        JsonObject p = post("interviewee/queryIntervieweeById", me(user, "informationId", sp("informationId"))).getAsJsonObject("value");
        assertEquals("林晓明", p.get("name").getAsString());
        assertEquals("fg1", p.get("figureId").getAsString());
        assertEquals(1, p.get("isMiddleman").getAsInt());
        assertEquals("王助理", p.get("middlemanName").getAsString());
    }

    @Test
    public void step1EmptyNameShowsMessageAndSavesNothing() throws Exception {
        NewInterviewActivity w = openWizard(true);
        click(w.tv_next);
        assertEquals(w.getString(R.string.no_interview_name), ShadowToast.getTextOfLatestToast());
        waitFor(() -> true);
        // An empty name attaches no step-2 fragment and saves no informationId.
        assertNull(frag(w, CompanyInfoFragment.class));
        assertEquals("", sp("informationId"));
    }

    @Test
    public void step2PicksCorporationOpensItsPagesAndSavesCompany() throws Exception {
        NewInterviewActivity w = openWizard(false);
        View v = toStep2(w, "周雨");
        RecyclerView hits = search(v.findViewById(R.id.searchEt_company), "星河");
        tap(hits, hits.getChildAt(0));
        waitFor(() -> "做会议语音转写的小团队。".equals(text(v, R.id.et_note)));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_referInfo).getVisibility());
        assertEquals("人工智能", text(v, R.id.tv_compenyField));
        assertEquals("深圳市南山区科技园", text(v, R.id.tv_compenyAdress));
        RecyclerView stages = v.findViewById(R.id.rv_financingInfo), urls = v.findViewById(R.id.rv_workUrl);
        // The financing and link lists get their rows some time after the pick, so the test waits
        // for 2 and 1 rows.
        waitFor(() -> stages.getChildCount() == 2 && urls.getChildCount() == 1);
        assertEquals("青松资本", text(stages.getChildAt(0), R.id.tv_investor));

        // rl_isFinancing toggles the ideal-price section, and two clicks hide it again.
        click(v.findViewById(R.id.rl_isFinancing));
        assertEquals(View.VISIBLE, v.findViewById(R.id.ll_ideal_price).getVisibility());
        click(v.findViewById(R.id.rl_isFinancing));
        assertEquals(View.GONE, v.findViewById(R.id.ll_ideal_price).getVisibility());

        String site = text(v, R.id.tv_compenyUrl);
        click(v.findViewById(R.id.tv_compenyUrl));
        // The company URL opens a web screen titled 公司详询 that loads the displayed address.
        checkWeb(next(w), "公司详询", site);
        tap(urls, urls.getChildAt(0).findViewById(R.id.tv_link));
        checkWeb(next(w), "特稿", "http://api.example:8080/reportercenter-api/company/coporationDetail?coId=co1");

        click(w.tv_next);
        waitFor(() -> frag(w, InterviewInfoFragment1.class) != null);
        // The picked company's logoId is copied into SPUtils, and the saved company keeps
        // corportionId co1 as the server spells it.
        assertEquals("seed-co1", sp("logoId"));
        JsonObject c = company();
        assertEquals("co1", c.get("corportionId").getAsString());
        assertEquals("星河语音科技", c.get("name").getAsString());
    }

    @Test
    public void step2LogoFromCameraGoesToCrop() throws Exception {
        NewInterviewActivity w = openWizard(false);
        View v = toStep2(w, "李雷");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(v.findViewById(R.id.iv_logo));
        popup().getContentView().findViewById(R.id.takephoto).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The camera result carries no intent, so the crop must be fed from the file written here,
        // and its path is asserted below.
        File photo = new File(Media.scanned);   // the camera writes its picture to the output the app gave
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(w).receiveResult(shot.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult crop = shadowOf(w).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(photo.getPath(), crop.intent.getData().getPath());
    }

    @Test
    public void step2LogoFromAlbumIsUploadedWithTheCompany() throws Exception {
        NewInterviewActivity w = openWizard(false);
        View v = toStep2(w, "李雷");
        click(w.tv_next);
        // Next is refused without a company name, before any logo is set.
        assertEquals("公司名称不能为空", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(v.findViewById(R.id.iv_logo));
        assertTrue(popup().isShowing());
        popup().getContentView().findViewById(R.id.choosephoto).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(w).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        File png = new File(w.getCacheDir(), "logo.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(w).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        ShadowActivity.IntentForResult crop = shadowOf(w).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(png.getPath(), crop.intent.getData().getPath());
        shadowOf(w).receiveResult(crop.intent, Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(360, 360, Bitmap.Config.ARGB_8888)));
        ImageView logo = v.findViewById(R.id.iv_logo);
        // A 360×360 crop result is shown as a 300-pixel-wide bitmap.
        assertEquals(300, ((BitmapDrawable) logo.getDrawable()).getBitmap().getWidth());

        ((EditText) v.findViewById(R.id.searchEt_company)).setText("李雷工作室");
        String token = loginElsewhere(user[0]);
        // The upload goes out with the token that loginElsewhere made stale.
        click(w.tv_next);   // the upload is refused
        waitFor(() -> shows(w, "您的账号已在其他设备登录，请重新登录"));
        // Storing the new token in ReporterSP and in user[2] lets both the app and later me(user,
        // …) queries use it.
        ReporterSP.getInstance(RuntimeEnvironment.getApplication()).setLoginToken(user[2] = token);
        // Only the saveCompany request is dropped, so the logo upload completes but the company is
        // not saved.
        offline("saveCompany", () -> answered(() -> click(w.tv_next)));   // uploaded, then the save is lost
        Field f = stubserver.BackendServer.class.getDeclaredField("files");
        f.setAccessible(true);
        Map<?, ?> stored = (Map<?, ?>) f.get(null);
        // The stored-file count after the lost save; the retry below must not raise it.
        int uploads = stored.size();
        click(w.tv_next);
        waitFor(() -> frag(w, InterviewInfoFragment1.class) != null);
        String logoId = sp("logoId");
        assertFalse(logoId.isEmpty());
        // The retried save reuses the logoId from the first upload.
        assertEquals(logoId, company().get("logoId").getAsString());
        assertEquals("李雷工作室", company().get("name").getAsString());
        assertEquals(uploads, stored.size());   // the picture uploaded before, not its deleted file again
    }

    @Test
    public void step2RefusedSaveShowsTheMessageAndStays() throws Exception {
        NewInterviewActivity w = openWizard(false);
        View v = toStep2(w, "吴九");
        ((EditText) v.findViewById(R.id.searchEt_company)).setText("九号公司");
        loginElsewhere(user[0]);
        click(w.tv_next);
        waitFor(() -> shows(w, "您的账号已在其他设备登录，请重新登录"));
        // A refused save keeps the wizard on step 2.
        assertNull(frag(w, InterviewInfoFragment1.class));
    }

    @Test
    public void step2RenamedAfterAPickSavesNoCorporation() throws Exception {
        NewInterviewActivity w = openWizard(false);
        View v = toStep2(w, "周雨");
        EditText name = v.findViewById(R.id.searchEt_company);
        RecyclerView hits = search(name, "星河");
        tap(hits, hits.getChildAt(0));
        waitFor(() -> "做会议语音转写的小团队。".equals(text(v, R.id.et_note)));
        // Reattached before the rename so the text change goes through the search again, as in
        // search().
        name.addTextChangedListener((android.text.TextWatcher) name);
        name.setText("周雨工作室");   // no known company of that name
        waitFor(() -> v.findViewById(R.id.ll_referInfo).getVisibility() == View.GONE);
        click(w.tv_next);
        waitFor(() -> frag(w, InterviewInfoFragment1.class) != null);
        // After the rename, the saved company has an empty corportionId.
        assertEquals("", company().get("corportionId").getAsString());
    }

    @Test
    public void leavingStep2WhileTheCompanyIsSavedIsQuiet() throws Exception {
        user = loginNewUser();
        // Built directly, with no main screen; the controller is kept so the wizard can be
        // destroyed at will.
        ActivityController<NewInterviewActivity> c = Robolectric.buildActivity(NewInterviewActivity.class).setup();
        View v = toStep2(c.get(), "郑十");
        ((EditText) v.findViewById(R.id.searchEt_company)).setText("十号公司");
        // The save is started and the wizard destroyed before its answer is handled; the test
        // passes if nothing throws.
        answered(() -> {
            c.get().tv_next.performClick();
            c.pause().stop().destroy();
        });
    }

    @Test
    public void step3ImportsEditsAndFinishesIntoTheList() throws Exception {
        NewInterviewActivity w = openWizard(false);
        toStep2(w, "韩梅梅");
        View v = toStep3(w, "梅梅科技");
        String infoId = sp("informationId");
        // On the last step the next button reads 完成.
        assertEquals("完成", w.tv_next.getText().toString());
        // Importing fills three questions, plus the add-question footer, which makes four rows.
        click(dialog(ImportInterviewDialog.class).findViewById(R.id.tv_yes));
        RecyclerView rv = v.findViewById(R.id.rv_question);
        waitFor(() -> rv.getChildCount() == 4);
        assertEquals("公司目前处于哪个发展阶段？", text(rv.getChildAt(1), R.id.editbtn));

        ((EditText) rv.getChildAt(2).findViewById(R.id.editbtn)).setText("明年的主要计划？");
        // The footer's first child adds an empty question row.
        click(((ViewGroup) rv.getChildAt(3)).getChildAt(0));
        waitFor(() -> rv.getChildCount() == 5);
        ((EditText) rv.getChildAt(3).findViewById(R.id.editbtn)).setText("新问题");
        tap(rv, rv.getChildAt(0).findViewById(R.id.iv_delete));   // the rows below keep what was typed
        waitFor(() -> rv.getChildCount() == 4);
        // Trace: imported Q0, Q1 (公司目前处于哪个发展阶段？) and Q2; Q2 becomes 明年的主要计划？, 新问题 is added, and Q0
        // is deleted, giving Q1, 明年…, 新问题. The drag swaps the first two, which gives the saved
        // order asserted below.
        drag(rv, 0, 1);

        click(w.tv_next);
        waitFor(w::isFinishing);
        assertEquals("信息创建成功！", ShadowToast.getTextOfLatestToast());
        // Finishing clears informationId so the next wizard starts fresh.
        assertEquals("", sp("informationId"));
        JsonObject o = post("interviewOutline/queryOutlineById", me(user, "informationId", infoId)).getAsJsonObject("value");
        assertEquals("[\"明年的主要计划？\",\"公司目前处于哪个发展阶段？\",\"新问题\"]", o.get("questionList").toString());
        // The wizard returns to the main screen's interview tab, whose list then holds the new
        // interview.
        assertTrue(main.rb_interviewInfo.isChecked());
        CaifangFragment list = frag(main, CaifangFragment.class);
        waitFor(() -> list.list.size() == 1 && infoId.equals(list.list.get(0).getInformationId()));
    }

    @Test
    public void abandonDeclinedKeepsWizardConfirmedDeletesWhatWasCreated() throws Exception {
        NewInterviewActivity w = openWizard(false);
        toStep2(w, "张三");
        String infoId = sp("informationId");
        // A back press shows an ExitDialog, and "no" keeps the wizard open.
        w.onBackPressed();
        ExitDialog d = dialog(ExitDialog.class);
        click(d.findViewById(R.id.no));
        assertFalse(d.isShowing());
        assertFalse(w.isFinishing());
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));   // the back key asks once
        w.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(x -> x instanceof ExitDialog && x.isShowing()).count());
        click(dialog(ExitDialog.class).findViewById(R.id.no));
        // The toolbar back button asks too; "yes" deletes what was created on the server, clears
        // informationId and returns to the interview tab.
        click(w.findViewById(R.id.back));
        click(dialog(ExitDialog.class).findViewById(R.id.yes));
        waitFor(w::isFinishing);
        assertTrue(main.rb_interviewInfo.isChecked());
        assertFalse(info(infoId).get("success").getAsBoolean());
        assertEquals("", sp("informationId"));
    }

    @Test
    public void abandonWithTheServerUnreachableShowsAMessage() throws Exception {
        NewInterviewActivity w = openWizard(false);
        toStep2(w, "孙七");
        // With requests failing, confirming the exit shows the network message and leaves the
        // wizard open.
        offline("", () -> {
            w.onBackPressed();
            click(dialog(ExitDialog.class).findViewById(R.id.yes));
            waitFor(() -> shows(w, "网络连接失败~"));
        });
        assertFalse(w.isFinishing());
    }

    @Test
    public void abandoningTheNextWizardKeepsTheFinishedInterview() throws Exception {
        NewInterviewActivity w = openWizard(false);
        toStep2(w, "赵六");
        toStep3(w, "六号公司");
        click(dialog(ImportInterviewDialog.class).findViewById(R.id.tv_no));
        String infoId = ReporterSP.getInstance(RuntimeEnvironment.getApplication()).getInformationId();
        click(w.tv_next);
        waitFor(w::isFinishing);
        // The finished interview's informationId was cleared, so abandoning the second wizard must
        // not delete it.
        click(main.findViewById(R.id.iv_addNew));
        NewInterviewActivity w2 = (NewInterviewActivity) next(main);
        w2.onBackPressed();
        click(dialog(ExitDialog.class).findViewById(R.id.yes));
        waitFor(w2::isFinishing);
        assertTrue(info(infoId).get("success").getAsBoolean());
    }

    // ---- helpers

    private NewInterviewActivity openWizard(boolean fromEmptyList) throws Exception {
        user = loginNewUser();
        main = start(MainActivity.class, null);
        // True opens the wizard from the create button that the empty interview list shows to a
        // new user; false uses the main screen's add button.
        if (fromEmptyList) {
            main.rb_interviewInfo.performClick();
            View create = frag(main, CaifangFragment.class).getView().findViewById(R.id.create);
            waitFor(create::isShown);
            click(create);
        } else {
            click(main.findViewById(R.id.iv_addNew));
        }
        NewInterviewActivity w = (NewInterviewActivity) next(main);
        // Waits until the step-1 layout is attached before the caller uses it.
        waitFor(() -> w.findViewById(R.id.person_name) != null);
        return w;
    }

    private View toStep2(NewInterviewActivity w, String name) {
        ((EditText) w.findViewById(R.id.person_name)).setText(name);
        click(w.tv_next);
        waitFor(() -> frag(w, CompanyInfoFragment.class) != null);
        return frag(w, CompanyInfoFragment.class).getView();
    }

    private View toStep3(NewInterviewActivity w, String company) {
        ((EditText) frag(w, CompanyInfoFragment.class).getView().findViewById(R.id.searchEt_company)).setText(company);
        click(w.tv_next);
        // Entering step 3 also shows the import dialog, which the caller must answer.
        waitFor(() -> frag(w, InterviewInfoFragment1.class) != null && dialog(ImportInterviewDialog.class) != null);
        return frag(w, InterviewInfoFragment1.class).getView();
    }

    /** Types into a search field while the soft keyboard is open and answers the dropdown, laid out as its window would. */
    private RecyclerView search(EditText field, String text) {
        field.addTextChangedListener((android.text.TextWatcher) field); // what the keyboard-open listener does
        field.setText(text);
        waitFor(AppTest::popupShowing);
        RecyclerView rv = (RecyclerView) popup().getContentView();
        // Measured at the popup's exact width and unbounded height, then laid out, on every retry
        // because rows arrive later; the search must end with exactly one row.
        waitFor(() -> {
            rv.measure(View.MeasureSpec.makeMeasureSpec(popup().getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            rv.layout(0, 0, rv.getMeasuredWidth(), rv.getMeasuredHeight());
            return rv.getChildCount() == 1;
        });
        return rv;
    }

    private void checkWeb(Activity a, String title, String url) {
        WebActivity web = (WebActivity) a;
        assertEquals(title, text(web, R.id.toolbar_title));
        // Reads the last URL handed to the WebView; the web screen's back button must finish it.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        click(web.findViewById(R.id.back));
        assertTrue(web.isFinishing());
    }

    private JsonObject company() throws Exception {
        // Looks up the company by the companyId that step 2 saved in SPUtils.
        return post("company/queryCompanyById", me(user, "comId", sp("companyId"))).getAsJsonObject("value");
    }

    private JsonObject info(String infoId) throws Exception {
        // Returns the whole response, not its value, so callers can read success; false means the
        // information was deleted.
        return post("information/queryInformationVoById", me(user, "informationId", infoId));
    }

    private static String sp(String key) {
        // Missing keys read as the empty-string default.
        return (String) SPUtils.get(RuntimeEnvironment.getApplication(), key, "");
    }

    private static <T extends Fragment> T frag(FragmentActivity a, Class<T> c) {
        // Returns the first attached fragment of that class, or null; callers use null to mean the
        // step was not reached.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return c.cast(f);
        return null;
    }

    private static <T extends Dialog> T dialog(Class<T> c) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches from the end, so the most recently shown dialog of that class wins; it may
        // already be dismissed.
        for (int i = shown.size() - 1; i >= 0; i--) if (c.isInstance(shown.get(i))) return c.cast(shown.get(i));
        return null;
    }

    /** AppTest.click that also fails when nothing handled the click. */
    public static void click(View v) {
        // performClick returns false when no click listener ran, which fails the test; the main
        // looper is then idled so the click's work is done.
        assertTrue(v.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long press on row `from`, move it past row `to`, release. */
    private static void drag(RecyclerView rv, int from, int to) {
        View a = rv.getChildAt(from);
        float x = a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        // The row is dragged from its centre to a quarter-height past the target's bottom edge.
        // Example: with 100 px rows at tops 0 and 100, y is 50 and dy is 200 − 100 + 25 = 125, so
        // the moves reach 81.25, 112.5, 143.75 and 175.
        float dy = rv.getChildAt(to).getBottom() - a.getBottom() + a.getHeight() / 4f;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        assertTrue(a.performLongClick());
        for (int i = 1; i <= 4; i++) touch(rv, MotionEvent.ACTION_MOVE, x, y + dy * i / 4);
        waitFor(() -> true);
        touch(rv, MotionEvent.ACTION_UP, x, y + dy);
        waitFor(() -> true);
    }

    @Test
    public void step1NameWithoutMatchAfterAPickLinksNoFigure() throws Exception {
        NewInterviewActivity w = openWizard(false);
        EditText name = w.findViewById(R.id.person_name);
        // The same single-hit search as in step1PicksFigureTogglesMiddlemanAndSavesInterviewee.
        RecyclerView hits = search(name, "林");
        tap(hits, hits.getChildAt(0));
        waitFor(() -> "CEO".equals(text(w, R.id.et_job)));
        name.addTextChangedListener((android.text.TextWatcher) name);   // the keyboard opens again
        name.setText("无名氏");
        waitFor(() -> w.findViewById(R.id.ll_referInfo).getVisibility() == View.GONE);
        click(w.tv_next);
        waitFor(() -> frag(w, CompanyInfoFragment.class) != null);
        JsonObject p = post("interviewee/queryIntervieweeById", me(user, "informationId", sp("informationId"))).getAsJsonObject("value");
        // Renaming to a name with no match hides the reference info, and the interviewee is saved
        // with an empty figureId.
        assertEquals("", p.get("figureId").getAsString());
    }

    @Test
    public void closingStep3WhileItSavesDoesNotCrash() throws Exception {
        user = loginNewUser();
        org.robolectric.android.controller.ActivityController<NewInterviewActivity> c =
                org.robolectric.Robolectric.buildActivity(NewInterviewActivity.class).setup();
        NewInterviewActivity w = c.get();
        toStep2(w, "钱八");
        toStep3(w, "八号公司");
        click(dialog(ImportInterviewDialog.class).findViewById(R.id.tv_no));
        // The last pending OkGo call after this click is the save that 完成 started.
        w.tv_next.performClick();   // 完成, and the wizard is gone before the answer
        List<okhttp3.Call> pending = OkGo.getInstance().pending;
        okhttp3.Call save = pending.get(pending.size() - 1);
        c.pause().stop().destroy();
        // The activity is destroyed first; the test then waits for that call to leave the pending
        // list and passes if nothing throws.
        waitFor(() -> !pending.contains(save));
    }
}
