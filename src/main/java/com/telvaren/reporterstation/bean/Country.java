package com.telvaren.reporterstation.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 地区：国家/地区 → 省/州 → 城市（可缓存，故实现 Serializable）
 */
public class Country implements Serializable {

    private boolean success;
    private List<ValueBean> value = new ArrayList<>();

    public boolean isSuccess() {
        return success;
    }

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean implements Serializable {
        private String name;
        private List<ChildrenBeanX> children = new ArrayList<>();

        public String getName() {
            return name;
        }

        public List<ChildrenBeanX> getChildren() {
            return children;
        }

        public static class ChildrenBeanX implements Serializable {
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

            public static class ChildrenBean implements Serializable {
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
