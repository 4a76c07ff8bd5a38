/*
 * Response for one person's details: position, profile and education text, a career history and a
 * list of appendix entries.
 */
package com.telvaren.reporterstation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 人物库中一个人物的详情
 */
public class SearchManDetailBean extends BaseBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private String position;
        private String profile;
        private String education;
        /**
         * Both lists start empty, so their getters return an empty list unless assigned null.
         */
        private List<CareerListBean> careerList = new ArrayList<>();
        private List<AppendixListBean> appendixList = new ArrayList<>();

        public ValueBean() {
        }

        public String getPosition() {
            return position;
        }

        public String getProfile() {
            return profile;
        }

        public String getEducation() {
            return education;
        }

        public List<CareerListBean> getCareerList() {
            return careerList;
        }

        public List<AppendixListBean> getAppendixList() {
            return appendixList;
        }

        public static class CareerListBean {
            /**
             * Start and end times are kept as strings. DateUtil.str2Date can parse them only if
             * they match one of its patterns; otherwise it returns null.
             */
            private String startTime;
            private String endTime;
            private String companyName;
            private String remark;

            public String getStartTime() {
                return startTime;
            }

            public String getEndTime() {
                return endTime;
            }

            public String getCompanyName() {
                return companyName;
            }

            public String getRemark() {
                return remark;
            }
        }

        public static class AppendixListBean {
            /**
             * Each appendix entry carries only a title.
             */
            private String urlTitle;

            public String getUrlTitle() {
                return urlTitle;
            }
        }
    }
}
