/*
 * Holds one recording: its length in seconds, the text shown for it, and its URL; only the text
 * and URL have getters.
 */
package com.telvaren.reporterstation.voiceManager;

/**
 * 一条录音：时长（秒）、显示的时长、地址
 */
public class Voice {
    private long duration;
    private String durationText;
    private String url;

    public Voice(long duration, String durationText, String url) {
        this.duration = duration;
        this.durationText = durationText;
        this.url = url;
    }

    public String getDurationText() {
        return durationText;
    }

    public String getUrl() {
        return url;
    }
}
