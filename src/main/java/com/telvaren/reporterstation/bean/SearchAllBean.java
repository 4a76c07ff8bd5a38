/*
 * Search response for interview records: one page of items plus a flag read through isIsLastPage.
 */
package com.telvaren.reporterstation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索采访信息返回
 */
public class SearchAllBean extends BaseBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private boolean isLastPage;
        private List<ListBean> list = new ArrayList<>();

        public ValueBean() {
        }

        public boolean isIsLastPage() {
            return isLastPage;
        }

        public List<ListBean> getList() {
            return list;
        }

        /**
         * Adds nothing to its base, so each item has exactly the fields of
         * YuYueBean.ValueBean.ListBean.
         */
        public static class ListBean extends YuYueBean.ValueBean.ListBean {
        }
    }
}
