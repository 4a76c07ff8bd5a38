/*
 * Paged interview-list response: value holds the total count, whether this is the last page, and
 * the rows of this page, each row a ListBean subclass.
 */
package com.telvaren.reporterstation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 采访信息列表返回（预约中 / 采访信息）
 */
public class YuYueBean extends BaseBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private int total;
        private boolean isLastPage;
        /**
         * Starts empty so getList is not null when the JSON has no list key; Gson runs this
         * initializer through the explicit no-arg constructor.
         */
        private List<ListBean> list = new ArrayList<>();

        public ValueBean() {
        }

        public int getTotal() {
            return total;
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean extends com.telvaren.reporterstation.bean.ListBean {
            /**
             * Same value as the inherited getInterviewOutlineid, under a name with a capital I.
             */
            public String getInterviewOutlineId() {
                return getInterviewOutlineid();
            }
        }
    }
}
