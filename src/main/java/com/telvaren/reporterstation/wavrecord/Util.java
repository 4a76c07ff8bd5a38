/*
 * Formats a count of seconds as zero-padded hours, minutes and seconds, so 3725 gives 01:02:05.
 */
package com.telvaren.reporterstation.wavrecord;

import java.util.Locale;

public class Util {

    /**
     * 秒数转成 HH:MM:SS
     */
    public static String formatSeconds(int seconds) {
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
