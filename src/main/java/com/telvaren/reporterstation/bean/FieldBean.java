/*
 * Response for one industry field id, giving its first-level category name and second-level type
 * name. value is null until assigned.
 */
package com.telvaren.reporterstation.bean;

/**
 * 行业领域id对应的一级、二级名称：industryField/queryParentById 的返回
 */
public class FieldBean extends BaseBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private String categoryName;
        private String typeName;

        public String getCategoryName() {
            return categoryName;
        }

        public String getTypeName() {
            return typeName;
        }
    }
}
