/*
 * Interview outline data: a summary, the questions as plain strings and the attached recordings.
 * DetailBean.ValueBean extends this class to add the interview details.
 */
package com.telvaren.reporterstation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 采访提纲：摘要、问题、录音
 */
public class OutlineEditorBean {

    private String summary;
    /**
     * Both lists start empty, so their getters return an empty list unless assigned null.
     */
    private List<String> questionList = new ArrayList<>();
    private List<AttachFileVoBean> attachFileVo = new ArrayList<>();

    public OutlineEditorBean() {
    }

    public String getSummary() {
        return summary;
    }

    public List<String> getQuestionList() {
        return questionList;
    }

    public List<AttachFileVoBean> getAttachFileVo() {
        return attachFileVo;
    }

    public static class AttachFileVoBean {
        private String attachfileId;
        private String attachfileUrl;
        /**
         * 录音时长（秒）
         */
        private long voiceDuration;

        public String getAttachfileId() {
            return attachfileId;
        }

        /**
         * attachfileId is the only field in this class that has a setter.
         */
        public void setAttachfileId(String attachfileId) {
            this.attachfileId = attachfileId;
        }

        public String getAttachfileUrl() {
            return attachfileUrl;
        }

        public long getVoiceDuration() {
            return voiceDuration;
        }
    }
}
