/*
 * Response holding one company's profile from the company library: logo, profile text, setup time
 * and default URL, plus lists for fields, addresses, financing stages, rival companies, article
 * links and projects. Every list starts empty, so its getter returns an empty list rather than
 * null unless the field is assigned null. value itself has no initializer.
 */
package com.telvaren.reporterstation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 公司库中一个公司的详情
 */
public class CompanyInfoBean extends BaseBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private String id;
        private String logoId;
        private String logoUrl;
        private String profile;
        private String setupTime;
        private String defaultUrl;
        private List<String> fields = new ArrayList<>();
        private List<String> address = new ArrayList<>();
        /**
         * Stages are kept in the order the list holds them; nothing here sorts them by stage
         * number.
         */
        private List<StagesBean> stages = new ArrayList<>();
        private List<RivalCosBean> rivalCos = new ArrayList<>();
        private List<UrlsBean> urls = new ArrayList<>();
        private List<ProjectsBean> projects = new ArrayList<>();

        /**
         * The explicit no-arg constructor lets the list initializers above run when an instance is
         * created through it.
         */
        public ValueBean() {
        }

        public String getId() {
            return id;
        }

        public String getLogoId() {
            return logoId;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getProfile() {
            return profile;
        }

        public String getSetupTime() {
            return setupTime;
        }

        public String getDefaultUrl() {
            return defaultUrl;
        }

        public List<String> getFields() {
            return fields;
        }

        public List<String> getAddress() {
            return address;
        }

        public List<StagesBean> getStages() {
            return stages;
        }

        public List<RivalCosBean> getRivalCos() {
            return rivalCos;
        }

        public List<UrlsBean> getUrls() {
            return urls;
        }

        public List<ProjectsBean> getProjects() {
            return projects;
        }

        /** 融资阶段，stage 为 1..7（种子、天使、A、B、C、D、上市） */
        public static class StagesBean {
            /**
             * Held as an int here, while RivalCosBean keeps its stage as a String.
             */
            private int stage;
            /**
             * Amounts are strings, so this class does no arithmetic or currency handling on them.
             */
            private String financingAmount;
            private String time;
            private String investor;

            public int getStage() {
                return stage;
            }

            public String getFinancingAmount() {
                return financingAmount;
            }

            public String getTime() {
                return time;
            }

            public String getInvestor() {
                return investor;
            }
        }

        /** 竞品公司 */
        public static class RivalCosBean {
            private String name;
            /**
             * fieldId is an id, not a name. FieldBean is the response type that pairs an industry
             * field id with its category and type names.
             */
            private String fieldId;
            private String stage;
            private String financingAmount;
            private String logoUrl;

            public String getName() {
                return name;
            }

            public String getFieldId() {
                return fieldId;
            }

            public String getStage() {
                return stage;
            }

            public String getFinancingAmount() {
                return financingAmount;
            }

            public String getLogoUrl() {
                return logoUrl;
            }
        }

        /** 工作特稿链接 */
        public static class UrlsBean {
            /**
             * A title and url pair; WebActivity takes the same two values as intent extras.
             */
            private String title;
            private String url;

            public String getTitle() {
                return title;
            }

            public String getUrl() {
                return url;
            }
        }

        /** 代表作品 */
        public static class ProjectsBean {
            private String name;
            private String info;

            public String getName() {
                return name;
            }

            public String getInfo() {
                return info;
            }
        }
    }
}
