/*
 * Region tree response: a list of countries or regions, each with child states, and each state
 * with child cities. Only the two lower levels carry an id, so a selection is identified by a
 * state or city id, while the top level has only a name.
 */
package com.telvaren.reporterstation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区：国家/地区 → 省/州 → 城市
 */
public class Country extends BaseBean {

    /**
     * Starts empty, so getValue returns an empty list rather than null unless the field is
     * assigned null.
     */
    private List<ValueBean> value = new ArrayList<>();

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        private String name;
        private List<ChildrenBeanX> children = new ArrayList<>();

        public String getName() {
            return name;
        }

        public List<ChildrenBeanX> getChildren() {
            return children;
        }

        public static class ChildrenBeanX {
            private String id;
            private String name;
            private List<ChildrenBean> children = new ArrayList<>();

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public List<ChildrenBean> getChildren() {
                return children;
            }

            public static class ChildrenBean {
                private String id;
                private String name;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }
            }
        }
    }
}
