/*
 * Company search response: a list of matches, each with an id, name, tags and logo URL.
 */
package com.telvaren.reporterstation.bean;

import java.util.List;

/**
 * 按名称搜索公司库的结果
 */
public class SearchCompanyBean extends BaseBean {

    /**
     * Unlike the other list responses here, value has no initializer, so getValue returns null
     * rather than an empty list when it is unassigned.
     */
    private List<ValueBean> value;

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        private String id;
        private String name;
        private String tags;
        private String logoUrl;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTags() {
            return tags;
        }

        public String getLogoUrl() {
            return logoUrl;
        }
    }
}
