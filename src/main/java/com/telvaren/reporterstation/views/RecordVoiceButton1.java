/*
 * Push-to-talk button: pressing starts AudioRecord and a background thread that streams 16-bit PCM
 * into a new WAV file under the cache directory; releasing stops capture, waits for that thread to
 * write the real header, and reports the length in whole seconds. The recording flag is the signal
 * from the UI thread to the writer thread, and setActivity must be called before the first touch
 * so a missing microphone permission can be requested.
 */
package com.telvaren.reporterstation.views;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.telvaren.reporterstation.wavrecord.model.AudioChannel;
import com.telvaren.reporterstation.wavrecord.model.AudioSource;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * 按住录音，松开结束：录成 WAV 文件（filePath），写完后回调 onEndRecord(秒数)
 */
public class RecordVoiceButton1 extends AppCompatButton {
    /**
     * At 16 kHz, mono, 2 bytes per sample, the audio grows by 32000 bytes a second.
     */
    private static final int SAMPLE_RATE = 16000;
    private static final AudioSource SOURCE = AudioSource.MIC;
    private static final AudioChannel CHANNEL = AudioChannel.MONO;

    public String filePath;
    private Activity mActivity;
    private OnEndRecordListener mOnEndRecordListener;
    private AudioRecord audioRecord;
    private Thread recordThread;
    /**
     * volatile so the writer thread sees the UI thread clear it.
     */
    private volatile boolean recording;
    /**
     * Written by the writer thread; stopRecord reads it after join, which makes the final count
     * visible.
     */
    private long dataBytes;

    public RecordVoiceButton1(Context context) {
        super(context);
    }

    public RecordVoiceButton1(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordVoiceButton1(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setActivity(Activity activity) {
        this.mActivity = activity;
    }

    public void setOnEndRecordListener(OnEndRecordListener listener) {
        this.mOnEndRecordListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    // No recording starts here, so the matching UP finds recording false and does
                    // nothing; the user must press again once permission is granted.
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                    return true;
                }
                startRecord();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (recording) {
                    int seconds = stopRecord();
                    if (mOnEndRecordListener != null) {
                        mOnEndRecordListener.onEndRecord(seconds);
                    }
                }
                break;
        }
        // Returning true for every action keeps the UP and CANCEL events coming to this view.
        return true;
    }

    private void startRecord() {
        final int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, CHANNEL.getChannel(), AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(SOURCE.getSource(), SAMPLE_RATE, CHANNEL.getChannel(), AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        // Falls back to the internal cache when there is no external cache dir; the timestamp
        // gives each take its own file.
        final File file = new File(getContext().getExternalCacheDir() != null ? getContext().getExternalCacheDir() : getContext().getCacheDir(),
                "record_" + System.currentTimeMillis() + ".wav");
        filePath = file.getAbsolutePath();
        dataBytes = 0;
        recording = true;
        audioRecord.startRecording();
        setText("松开 结束");
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[bufferSize];
                try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                    out.setLength(0);
                    // 44 zero bytes reserve room for the header, whose sizes are known only after
                    // capture ends.
                    out.write(new byte[44]);
                    while (recording) {
                        int n = audioRecord.read(buffer, 0, buffer.length);
                        if (n > 0) {
                            out.write(buffer, 0, n);
                            dataBytes += n;
                        }
                    }
                    // Rewinds to fill in the header once dataBytes is final.
                    out.seek(0);
                    out.write(wavHeader(dataBytes));
                } catch (IOException e) {
                    Log.e("RecordVoiceButton1", "record", e);
                }
            }
        });
        recordThread.start();
    }

    /**
     * 停止录音，等文件写完，返回时长（秒）
     */
    private int stopRecord() {
        recording = false;
        audioRecord.stop();
        try {
            // Waiting here makes sure the header is written and dataBytes is complete before the
            // duration is computed and the file is reported.
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.release();
        audioRecord = null;
        setText("按住 说话");
        // Truncates: 80000 bytes is 2.5 s of audio and returns 2.
        return (int) (dataBytes / (SAMPLE_RATE * 2));
    }

    private static byte[] wavHeader(long dataLen) {
        int byteRate = SAMPLE_RATE * 2;
        // The RIFF size leaves out its first 8 bytes: 44 - 8 = 36 header bytes plus the data.
        long riffLen = dataLen + 36;
        // Multi-byte numbers are little-endian, lowest byte first; the fields are format 1 (PCM),
        // 1 channel, sample rate, byte rate, block align 2 and 16 bits per sample.
        return new byte[]{'R', 'I', 'F', 'F', (byte) riffLen, (byte) (riffLen >> 8), (byte) (riffLen >> 16), (byte) (riffLen >> 24),
                'W', 'A', 'V', 'E', 'f', 'm', 't', ' ', 16, 0, 0, 0, 1, 0, 1, 0,
                (byte) SAMPLE_RATE, (byte) (SAMPLE_RATE >> 8), (byte) (SAMPLE_RATE >> 16), (byte) (SAMPLE_RATE >> 24),
                (byte) byteRate, (byte) (byteRate >> 8), (byte) (byteRate >> 16), (byte) (byteRate >> 24), 2, 0, 16, 0,
                'd', 'a', 't', 'a', (byte) dataLen, (byte) (dataLen >> 8), (byte) (dataLen >> 16), (byte) (dataLen >> 24)};
    }

    public interface OnEndRecordListener {
        void onEndRecord(int second);
    }
}
