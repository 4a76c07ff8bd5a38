/*
 * Recording upload result holding the attachment id and URL; toString prints both fields on one
 * line, a null field appearing as the text null.
 */
package com.telvaren.reporterstation.bean;

/**
 * 上传录音的返回
 */
public class VoiceEntity {

    private String attachfileId;
    private String attachfileUrl;

    public String getAttachfileId() {
        return attachfileId;
    }

    public String getAttachfileUrl() {
        return attachfileUrl;
    }

    @Override
    public String toString() {
        return "VoiceEntity{attachfileId='" + attachfileId + "', attachfileUrl='" + attachfileUrl + "'}";
    }
}
