/*
 * Maps the recorder's channel choice to an AudioFormat input-channel mask, where every value other
 * than MONO yields stereo.
 */
package com.telvaren.reporterstation.wavrecord.model;

import android.media.AudioFormat;

public enum AudioChannel {
    STEREO, MONO;

    public int getChannel() {
        switch (this) {
            case MONO:
                return AudioFormat.CHANNEL_IN_MONO;
            case STEREO:
            default:
                return AudioFormat.CHANNEL_IN_STEREO;
        }
    }
}
