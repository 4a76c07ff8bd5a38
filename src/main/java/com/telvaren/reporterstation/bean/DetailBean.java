/*
 * Response for one interview's details. ValueBean holds the interview record's own fields
 * alongside the inherited outline fields, and outlineHistoryVo holds earlier outline versions as
 * pairs of time and content, which MListAdapter displays.
 */
package com.telvaren.reporterstation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 采访详情
 */
public class DetailBean extends BaseBean {

    /**
     * value has no initializer, so getValue returns null when it was never assigned.
     */
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    /**
     * 提纲部分（摘要、问题、录音）来自 OutlineEditorBean
     */
    public static class ValueBean extends OutlineEditorBean {
        private String informationId;
        private String logoUrl;
        private String companyName;
        private String intervieweeName;
        private String intervieweePosition;
        private String interviewTime;
        private String interviewPlace;
        private String companyId;
        private String intervieweeId;
        /**
         * Kept as a String; this class gives no meaning for its codes.
         */
        private String statusCode;
        /**
         * Starts empty, so getOutlineHistoryVo returns an empty list rather than null unless
         * assigned null. MListAdapter needs a non-null list.
         */
        private List<OutlineHistoryVoBean> outlineHistoryVo = new ArrayList<>();

        /**
         * The explicit constructor runs the list initializers of both this class and
         * OutlineEditorBean.
         */
        public ValueBean() {
        }

        public String getInformationId() {
            return informationId;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getIntervieweeName() {
            return intervieweeName;
        }

        public String getIntervieweePosition() {
            return intervieweePosition;
        }

        public String getInterviewTime() {
            return interviewTime;
        }

        public String getInterviewPlace() {
            return interviewPlace;
        }

        public String getCompanyId() {
            return companyId;
        }

        public String getIntervieweeId() {
            return intervieweeId;
        }

        public String getStatusCode() {
            return statusCode;
        }

        public List<OutlineHistoryVoBean> getOutlineHistoryVo() {
            return outlineHistoryVo;
        }

        /**
         * 历史提纲：时间和内容
         */
        public static class OutlineHistoryVoBean {
            private String createTime;
            private String content;

            public String getCreateTime() {
                return createTime;
            }

            public String getContent() {
                return content;
            }
        }
    }
}
