/*
 * Response to creating a company, whose value holds only the new company's comId.
 */
package com.telvaren.reporterstation.bean;

/**
 * 新建公司返回
 */
public class CompanyCreateBean extends BaseBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private String comId;

        public String getComId() {
            return comId;
        }
    }
}
