/*
 * Version-check response: BaseBean supplies the common fields, and value carries the offered
 * version's code, name, description and size.
 */
package com.telvaren.reporterstation.bean;

/**
 * 版本更新检查返回
 */
public class UpdateBean extends BaseBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        /**
         * verCode is a String, so comparing it with the int from AppUtils.getVersionCode needs
         * parsing first.
         */
        private String verCode;
        private String verName;
        private String desc;
        private String size;

        public String getVerCode() {
            return verCode;
        }

        public String getVerName() {
            return verName;
        }

        public String getDesc() {
            return desc;
        }

        public String getSize() {
            return size;
        }
    }
}
