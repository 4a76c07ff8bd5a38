/*
 * Maps the recorder's input choice to a MediaRecorder audio source constant, falling back to the
 * microphone for anything but CAMCORDER.
 */
package com.telvaren.reporterstation.wavrecord.model;

import android.media.MediaRecorder;

public enum AudioSource {

    MIC, CAMCORDER;

    public int getSource() {
        switch (this) {
            case CAMCORDER:
                return MediaRecorder.AudioSource.CAMCORDER;
            case MIC:
            default:
                return MediaRecorder.AudioSource.MIC;
        }
    }
}
