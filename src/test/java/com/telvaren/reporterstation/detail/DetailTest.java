/*
 * Drives the interview detail screen end to end against the test server. Each test creates a fresh
 * user and interview through direct form posts, then opens DetailActivity with the extras a list
 * row passes. It acts on the UI and checks both the screen and the server's copy, read back
 * through detail(). The fields are set by interview() and read by every helper, so it must run
 * first. The tests cover booked (status 5) and finished (status 2) interviews, reordering and
 * editing questions, recording and upload, playback through MediaPlayer shadows, returning from
 * another page, and the speech-to-text link.
 */
package com.telvaren.reporterstation.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telvaren.reporterstation.AppTest;
import com.telvaren.reporterstation.R;
import com.telvaren.reporterstation.activity.DetailActivity;
import com.telvaren.reporterstation.activity.MainActivity;
import com.telvaren.reporterstation.activity.WebActivity;
import com.telvaren.reporterstation.eventbus.MessageEvent;
import com.telvaren.reporterstation.util.Player;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/** The interview detail (jobs A50-A56) against the stand-in server. */
public class DetailTest extends AppTest {
    /**
     * Per-test state filled by interview(): the user id, login token, information id and outline
     * id that every post and extra refers to.
     */
    String uid, tok, info, outline;

    /** A new user's interview with person, company and two questions, in the given status. */
    void interview(String status) throws Exception {
        // A new user per test, so interviews from other tests never appear in this user's lists.
        String[] u = loginNewUser();
        uid = u[1];
        tok = u[2];
        // Saving the interviewee creates the interview and answers its informationId, which every
        // later post needs.
        info = post("interviewee/saveInterviewee", "userId", uid, "token", tok, "name", "王明", "position", "总经理",
                "isMiddleman", "1", "middlemanName", "李助理").getAsJsonObject("value").get("informationId").getAsString();
        post("company/saveCompany", "userId", uid, "token", tok, "infoId", info, "name", "星河科技");
        // Two questions; together with the list's footer they make the three outline rows the
        // tests wait for.
        post("interviewOutline/saveQuestionAnswer", "userId", uid, "token", tok, "informationId", info, "questionList", "[\"问题一\",\"问题二\"]");
        // Status 5 (booked) needs a time and a place, status 2 (finished) needs a summary, and any
        // other status leaves the interview as first saved.
        if (status.equals("5")) post("information/updateInformationOrdered", "userId", uid, "token", tok, "informationId", info,
                "interviewTime", "2030-01-02 10:00:00", "interviewPlace", "北京");
        if (status.equals("2")) post("information/updateInformationFinished", "userId", uid, "token", tok, "informationId", info, "summary", "摘要");
        // The outline id is known only from the server's detail, so it is read after all the
        // posts.
        outline = detail().get("interviewOutlineId").getAsString();
    }

    JsonObject detail() throws Exception {
        return post("information/queryInformationVoById", "userId", uid, "token", tok, "informationId", info).getAsJsonObject("value");
    }

    /**
     * Uploads a zero-filled 64-byte file named a.wav, claiming voiceDuration 5, straight to the
     * server, so the detail lists a 00:00:05 recording without the microphone.
     */
    void upload() throws Exception {
        RequestBody b = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("userId", uid)
                .addFormDataPart("interviewOutlineId", outline).addFormDataPart("informationId", info).addFormDataPart("voiceDuration", "5")
                .addFormDataPart("type", "2").addFormDataPart("file", "a.wav", RequestBody.create(MediaType.parse("audio/wav"), new byte[64])).build();
        // The response is only closed; its body is not read.
        new OkHttpClient().newCall(new Request.Builder().url(API + "interviewOutline/uploadAudio").post(b).build()).execute().close();
    }

    /** The detail as a list row opens it (the extras of the rows), loaded. */
    DetailActivity open(String status) {
        // These are the extras a list row passes; statusCode decides which parts of the screen are
        // shown.
        DetailActivity a = start(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class)
                .putExtra("informationId", info).putExtra("statusCode", status).putExtra("interviewOutlineId", outline));
        // The company name arrives by request, so seeing it means the detail has loaded.
        waitFor(() -> text(a, R.id.company_name).equals("星河科技"));
        return a;
    }

    /** A booked interview with two recordings, its detail opened from its row in 采访预约 (the test drives its lifecycle). */
    ActivityController<DetailActivity> twoClipsFromList() throws Exception {
        interview("5");
        upload();
        upload();
        // Each uploaded URL is registered as 5000 ms long with no preparation delay, so playing it
        // can succeed under the shadow player.
        for (JsonElement f : detail().getAsJsonArray("attachFileVo"))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAsJsonObject().get("attachfileUrl").getAsString()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        MainActivity main = start(MainActivity.class, null);
        loaded();
        // Opens the interview from the booking list through a real touch, the way a user would.
        tapRow(main.findViewById(R.id.yuyue_recycler_view), 1);
        // Built from the intent MainActivity started, with the controller returned so tests can
        // pause, stop and restart the screen.
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        RecyclerView rv = c.get().findViewById(R.id.rv_voice);
        // Both uploads must be bound as rows before the caller acts on them.
        waitFor(() -> rv.getChildCount() == 2);
        return c;
    }

    static int icon(RecyclerView rv, int row) {
        // Answers the resource id the play button's drawable was created from, for example
        // ic_media_pause while that row plays.
        return shadowOf(((ImageView) rv.getChildAt(row).findViewById(R.id.voice_play)).getDrawable()).getCreatedFromResId();
    }

    /** Long press on row `from`, then move it past row `to`. */
    static void drag(RecyclerView rv, int from, int to) {
        View row = rv.findViewHolderForAdapterPosition(from).itemView, target = rv.findViewHolderForAdapterPosition(to).itemView;
        // With rows at 0–100 and 100–200, dy is 200−100+10 = 110, so the finger moves from y 50 to
        // 160, past the target's centre at 150.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f, dy = target.getBottom() - row.getBottom() + 10;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        // The down event gives the list a touch to follow; the long press is what starts the drag.
        row.performLongClick();
        // Four quarter steps with looper time between them, so the list sees a gradual move rather
        // than a jump.
        for (int i = 1; i <= 4; i++) {
            touch(rv, MotionEvent.ACTION_MOVE, x, y + dy * i / 4);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(rv, MotionEvent.ACTION_UP, x, y + dy);
        // 500 ms of looper time lets the drop settle and any reordering callbacks run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    static EditText row(RecyclerView rv, int pos, int id) {
        // Throws if the row at this position is not currently bound.
        return rv.findViewHolderForAdapterPosition(pos).itemView.findViewById(id);
    }

    /**
     * Collects the codes of every MessageEvent posted on the default EventBus while it is
     * registered.
     */
    public static class Events {
        public final List<Integer> got = new ArrayList<>();

        @Subscribe
        public void on(MessageEvent e) {
            got.add(e.getMessage());
        }
    }

    @Test
    public void bookedShowsAllAndSavesTimeAndOutline() throws Exception {
        interview("5");
        DetailActivity a = open("5");
        assertEquals("王明  总经理", text(a, R.id.tv_nameAndJob));
        assertEquals("2030-01-02 10:00:00", text(a, R.id.interview_time));
        assertEquals("北京", text(a, R.id.interview_place));
        // A booked interview shows the record button and the time row, but neither recordings nor
        // the summary.
        assertTrue(shown(a, R.id.button_rec) && shown(a, R.id.ll_interviewTime));
        assertFalse(shown(a, R.id.rl_record) || shown(a, R.id.ll_summary));
        RecyclerView rv = a.findViewById(R.id.rv_interviewOutline);
        waitFor(() -> rv.getChildCount() == 3);
        assertEquals("问题二", row(rv, 1, R.id.editbtn).getText().toString());
        a.findViewById(R.id.iv_more).performClick();
        View menu = popup().getContentView();
        // The more menu of a booked interview offers menu1 and hides menu2.
        assertTrue(menu.findViewById(R.id.menu1).isShown());
        assertFalse(menu.findViewById(R.id.menu2).isShown());
        popup().dismiss();

        // Opens the time picker and accepts it; the new value is checked only for its format and
        // for no longer being the 2030 time posted earlier.
        click(a, R.id.interview_time);
        click(ShadowDialog.getLatestDialog().findViewById(android.R.id.button1));
        String time = text(a, R.id.interview_time);
        assertTrue(time.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00") && !time.startsWith("2030"));

        // Dragging question 0 past question 1 swaps them, which the next wait confirms.
        drag(rv, 0, 1);
        waitFor(() -> row(rv, 0, R.id.editbtn).getText().toString().equals("问题二"));
        click(((ViewGroup) rv.findViewHolderForAdapterPosition(2).itemView).getChildAt(0));   // the footer: add a question
        // Waits until the new row is bound, not just counted, before typing into it.
        waitFor(() -> rv.getAdapter().getItemCount() == 4 && rv.findViewHolderForAdapterPosition(3) != null);
        // Position 2 is the new, empty question, now just above the footer.
        row(rv, 2, R.id.editbtn).setText("问题三");
        tap(rv, rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete));   // the rows below keep what was typed
        // Deleting 问题二 at position 0 leaves 问题一 and 问题三 plus the footer.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        ((EditText) a.findViewById(R.id.interview_place)).setText("上海");

        // Registered only around the save, so only its events are counted; unregistering in
        // finally keeps this object off the shared bus for later tests.
        Events events = new Events();
        EventBus.getDefault().register(events);
        try {
            click(a, R.id.tv_save);
            waitFor(a::isFinishing);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertTrue(events.got.contains(333));
        JsonObject v = detail();
        // The server must hold the reordered and edited list, the picked time and the typed place.
        assertEquals("[\"问题一\",\"问题三\"]", v.get("questionList").toString());
        assertEquals(time, v.get("interviewTime").getAsString());
        assertEquals("上海", v.get("interviewPlace").getAsString());
    }

    @Test
    public void recordUploadPlayDelete() throws Exception {
        interview("5");
        DetailActivity a = open("5");
        // Without this grant the record button asks for the permission instead, as another test
        // checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {   // a microphone at 16 kHz, 16 bit, mono
            @Override
            public int readInByteArray(byte[] b, int offset, int size, boolean blocking) {
                // Sleeping size/32 ms paces reads at 32 bytes per ms, which is 16000 samples a
                // second at 2 bytes each, so a 3200-byte read takes 100 ms.
                try { Thread.sleep(size / 32); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
                return size;
            }
        });
        View rec = a.findViewById(R.id.button_rec);
        touch(rec, MotionEvent.ACTION_DOWN, 10, 10);
        // Holding the button for 1.6 s gives a little over one second of audio, which the screen
        // must show as 00:00:01.
        Thread.sleep(1600);
        touch(rec, MotionEvent.ACTION_UP, 10, 10);
        String path = ((com.telvaren.reporterstation.views.RecordVoiceButton1) rec).filePath;
        RecyclerView rv = a.findViewById(R.id.rv_voice);
        waitFor(() -> rv.getChildCount() == 1 && shown(a, R.id.rl_record));
        // After the upload, the local recording file must be gone.
        assertFalse(new File(path).exists());
        assertEquals("00:00:01", ((TextView) rv.getChildAt(0).findViewById(R.id.voice_time)).getText().toString());
        JsonArray atts = detail().getAsJsonArray("attachFileVo");
        assertEquals(1, atts.size());
        assertEquals("1", atts.get(0).getAsJsonObject().get("voiceDuration").getAsString());
        String url = atts.get(0).getAsJsonObject().get("attachfileUrl").getAsString();
        byte[] wav = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().bytes();
        assertEquals("RIFF", new String(wav, 0, 4));
        assertEquals("WAVE", new String(wav, 8, 4));
        // Bytes 40–42 of the standard 44-byte WAV header hold the low three bytes of the
        // little-endian data length, which must equal the file size minus that header.
        int dataLen = (wav[40] & 0xff) | (wav[41] & 0xff) << 8 | (wav[42] & 0xff) << 16;
        // More than 32000 data bytes means more than one second of 16 kHz, 16-bit mono audio.
        assertTrue(wav.length > 32000 + 44 && dataLen == wav.length - 44);

        List<MediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer the app creates, so its playing state can be checked.
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        click(rv.getChildAt(0).findViewById(R.id.voice_play));
        waitFor(() -> players.size() == 1 && players.get(0).isPlaying());
        // A second tap on the same row must pause the playback.
        click(rv.getChildAt(0).findViewById(R.id.voice_play));
        assertFalse(players.get(0).isPlaying());

        // Deleting must remove the recording both from the list and from the server.
        click(rv.getChildAt(0).findViewById(R.id.voice_delete));
        waitFor(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(0, detail().getAsJsonArray("attachFileVo").size());
    }

    @Test
    public void comingBackFromAPageShowsTheRecordingsOnce() throws Exception {
        ActivityController<DetailActivity> c = twoClipsFromList();
        DetailActivity a = c.get();
        // Opens another page; the controller then plays out leaving the detail and coming back.
        click(a, R.id.rl_info);
        c.pause().stop();
        // The opened page is started and finished at once, so only the return to the detail is
        // tested.
        next(a).finish();
        c.restart().resume();
        loaded();
        settle();
        // Adapter count and bound rows are both 2, so the recordings are not added again on
        // resume.
        RecyclerView rv = a.findViewById(R.id.rv_voice);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals(2, rv.getChildCount());
        RecyclerView outline = a.findViewById(R.id.rv_interviewOutline);   // dragging still works, and one tap deletes one question
        waitFor(() -> outline.getChildCount() == 3);
        drag(outline, 0, 1);
        waitFor(() -> row(outline, 0, R.id.editbtn).getText().toString().equals("问题二"));
        // After the swap, row 1 holds 问题一; it is edited before row 0 is deleted, so the save must
        // keep the edit.
        row(outline, 1, R.id.editbtn).setText("问题一改");
        tap(outline, outline.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_delete));
        settle();
        // One question row plus the footer.
        assertEquals(2, outline.getChildCount());
        click(a, R.id.tv_save);
        waitFor(a::isFinishing);
        assertEquals("[\"问题一改\"]", detail().get("questionList").toString());
    }

    @Test
    public void comingBackFromTheInfoPageKeepsUnsavedEditsAndShowsItsChanges() throws Exception {
        interview("5");
        // Built with a controller, so the detail can be stopped and restarted around the info
        // page.
        ActivityController<DetailActivity> c = Robolectric.buildActivity(DetailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                DetailActivity.class).putExtra("informationId", info).putExtra("statusCode", "5").putExtra("interviewOutlineId", outline)).setup();
        DetailActivity a = c.get();
        RecyclerView rv = a.findViewById(R.id.rv_interviewOutline);
        waitFor(() -> rv.getChildCount() == 3);
        // These edits are not saved before leaving the detail.
        type(a, R.id.interview_place, "上海");
        row(rv, 0, R.id.editbtn).setText("问题一改");
        click(a, R.id.rl_info);
        c.pause().stop();
        // The page opened by rl_info; its name field loads by request, so the test waits for it.
        android.app.Activity i = next(a);
        waitFor(() -> text(i, R.id.person_name).equals("王明"));
        // The job is changed and saved on the info page itself.
        type(i, R.id.et_job, "副总裁");
        click(i, R.id.tv_save);
        waitFor(i::isFinishing);
        c.restart().resume();
        // On return the header shows the server's new job, while the unsaved place and question
        // text are kept.
        waitFor(() -> text(a, R.id.tv_nameAndJob).equals("王明  副总裁"));
        loaded();
        assertEquals("上海", text(a, R.id.interview_place));
        assertEquals("问题一改", row(rv, 0, R.id.editbtn).getText().toString());
    }

    @Test
    public void playShowsPauseAndSwitchingClipsStopsTheFirst() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        RecyclerView rv = twoClipsFromList().get().findViewById(R.id.rv_voice);
        // Taps without running the looper, so the next layout pass happens while the clip is still
        // being prepared.
        rv.getChildAt(0).findViewById(R.id.voice_play).performClick();
        rv.layout(rv.getLeft(), rv.getTop(), rv.getRight(), rv.getBottom());   // a frame drawn before the clip is prepared, as on a device
        waitFor(() -> players.size() == 1 && players.get(0).isPlaying());
        settle();
        assertEquals(android.R.drawable.ic_media_pause, icon(rv, 0));
        Thread.sleep(300);   // the first clip's progress timer queues its updates meanwhile
        // The second clip must stop the first and reset its icon, even with the first clip's timer
        // updates already queued.
        click(rv.getChildAt(1).findViewById(R.id.voice_play));
        waitFor(() -> players.size() == 2 && players.get(1).isPlaying());
        settle();
        assertFalse(players.get(0).isPlaying());
        assertEquals(android.R.drawable.ic_media_play, icon(rv, 0));
        assertEquals(android.R.drawable.ic_media_pause, icon(rv, 1));
    }

    @Test
    public void playDoesNotWaitForTheClipToBufferAndSwitchingWhileBufferingStopsTheFirst() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((p, s) -> players.add(p));
        RecyclerView rv = twoClipsFromList().get().findViewById(R.id.rv_voice);
        for (JsonElement f : detail().getAsJsonArray("attachFileVo"))   // clips that take 2 s to buffer
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(f.getAsJsonObject().get("attachfileUrl").getAsString()), new ShadowMediaPlayer.MediaInfo(5000, 2000));
        long t = SystemClock.uptimeMillis();
        rv.getChildAt(0).findViewById(R.id.voice_play).performClick();
        assertTrue(SystemClock.uptimeMillis() - t < 2000);   // the tap returns before the clip is buffered
        settle();
        click(rv.getChildAt(1).findViewById(R.id.voice_play));   // while the first is still buffering
        waitFor(() -> players.size() == 2 && players.get(1).isPlaying());
        // 2.5 s of looper time lets the first clip's 2 s preparation finish, after which it must
        // still be stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(players.get(0).isPlaying());
        assertEquals(android.R.drawable.ic_media_pause, icon(rv, 1));
        // Progress above 0 shows that the second clip's timer updates its own bar.
        assertTrue(((SeekBar) rv.getChildAt(1).findViewById(R.id.voice_progress)).getProgress() > 0);
    }

    @Test
    public void releasedPlayerEndsItsTimer() throws Exception {
        // A plain Activity is enough to host a Player and its SeekBar.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        // The threads that exist before the Player is created, so the timer it starts can be
        // picked out.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        Player p = new Player(new SeekBar(a), a);
        // java.util.Timer names its threads Timer-N, so the new thread with that prefix is the
        // player's timer.
        Thread timer = Thread.getAllStackTraces().keySet().stream().filter(t -> !before.contains(t) && t.getName().startsWith("Timer")).findFirst().get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://files.example/a.wav"), new ShadowMediaPlayer.MediaInfo(5000, 0));
        p.playUrl("http://files.example/a.wav");
        waitFor(p::isPlaying);
        Thread.sleep(300);   // the timer queues progress updates meanwhile
        p.release();
        settle();
        // After release the timer thread itself must end, not just stop posting updates.
        waitFor(() -> !timer.isAlive());
    }

    @Test
    public void recordWithoutMicrophonePermissionAsksAndUploadsNothing() throws Exception {
        interview("5");
        DetailActivity a = open("5");
        View rec = a.findViewById(R.id.button_rec);
        // A quick press and release with no permission granted.
        touch(rec, MotionEvent.ACTION_DOWN, 10, 10);
        touch(rec, MotionEvent.ACTION_UP, 10, 10);
        // The press must request RECORD_AUDIO first.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Runs the main looper once, so any upload the press had posted would have gone out before
        // the server is checked.
        waitFor(() -> true);
        assertEquals(0, detail().getAsJsonArray("attachFileVo").size());
    }

    @Test
    public void doneShowsSummaryAndSpeechToText() throws Exception {
        interview("2");
        // The server reads this property; at 0 it treats the next upload as converted at once.
        System.setProperty("stub.convertMillis", "0");
        upload();
        DetailActivity a = open("2");
        assertEquals("摘要", text(a, R.id.et_summary));
        assertTrue(shown(a, R.id.ll_summary) && shown(a, R.id.tv_changeTxt));
        // A finished interview hides the record button and the time row.
        assertFalse(shown(a, R.id.button_rec) || shown(a, R.id.ll_interviewTime));
        RecyclerView rv = a.findViewById(R.id.rv_voice);
        waitFor(() -> rv.getChildCount() == 1);
        // The 5 s here are the voiceDuration that upload() sends.
        assertEquals("00:00:05", ((TextView) rv.getChildAt(0).findViewById(R.id.voice_time)).getText().toString());

        System.setProperty("stub.convertMillis", "1500");
        try {
            upload();   // a second recording: the server converts it for 1.5 s
        } finally {
            // Cleared in finally, so later uploads get the server's default conversion time.
            System.clearProperty("stub.convertMillis");
        }
        click(a, R.id.tv_changeTxt);
        // While a recording is still converting, the tap shows this message and starts no page.
        waitFor(() -> shows(a, "正在转换，请稍后再试~"));
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        // Waits past the 1.5 s conversion of the second upload.
        Thread.sleep(1600);
        click(a, R.id.tv_changeTxt);
        // peek leaves the intent in place for next() to take and start.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent web = shadowOf(a).peekNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("语音转文字", web.getStringExtra("title"));
        // The page must point at this interview's outline.
        assertTrue(web.getStringExtra("url").endsWith("interviewOutline/richTxtDetail?outlineId=" + outline));
        // The speech-to-text page must actually start from this intent.
        assertNotEquals(null, next(a));
    }
}
