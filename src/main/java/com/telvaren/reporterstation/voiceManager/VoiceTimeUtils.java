/*
 * Splits seconds into hours, minutes and seconds: 3725 s gives 1 h, the 125 s left give 2 min, and
 * 3725 % 60 gives 5 s.
 */
package com.telvaren.reporterstation.voiceManager;

/**
 * 把秒数拆成时、分、秒
 */
public class VoiceTimeUtils {
    public long mSpanHour;
    public long mSpanMinute;
    public long mSpanSecond;

    public static VoiceTimeUtils timeSpanSecond(long seconds) {
        VoiceTimeUtils ts = new VoiceTimeUtils();
        ts.mSpanHour = seconds / 3600;
        ts.mSpanMinute = seconds % 3600 / 60;
        ts.mSpanSecond = seconds % 60;
        return ts;
    }
}
