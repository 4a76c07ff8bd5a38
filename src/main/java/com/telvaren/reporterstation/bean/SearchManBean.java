/*
 * Person search response: value wraps a list of matches, each giving the person's figureId, name,
 * company name and logo URL.
 */
package com.telvaren.reporterstation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 按姓名搜索人物库的结果
 */
public class SearchManBean extends BaseBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        /**
         * Starts empty, and the explicit constructor runs this initializer, so getList returns an
         * empty list unless assigned null.
         */
        private List<ListBean> list = new ArrayList<>();

        public ValueBean() {
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            /**
             * figureId is the only id for each match; no company id is carried.
             */
            private String figureId;
            private String name;
            private String corporationName;
            private String logoUrl;

            public String getFigureId() {
                return figureId;
            }

            public String getName() {
                return name;
            }

            public String getCorporationName() {
                return corporationName;
            }

            public String getLogoUrl() {
                return logoUrl;
            }
        }
    }
}
