/*
 * Industry tree response: first-level categories that have only a name, each holding second-level
 * children that have an id and a name. Lists start empty, so their getters return an empty list
 * unless assigned null.
 */
package com.telvaren.reporterstation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 行业领域：一级分类 → 二级分类
 */
public class Industry extends BaseBean {

    private List<ValueBean> value = new ArrayList<>();

    public List<ValueBean> getValue() {
        return value;
    }

    public static class ValueBean {
        private String name;
        private List<ChildrenBean> children = new ArrayList<>();

        public String getName() {
            return name;
        }

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {
            /**
             * Only second-level entries carry an id.
             */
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
