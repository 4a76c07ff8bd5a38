/*
 * Response carrying a user's basic profile: photo, nickname, remark, phone, the three region
 * names, real name, identity document and two status flags. Every field of ValueBean has only a
 * getter.
 */
package com.telvaren.reporterstation.bean;

/**
 * 基本信息：user/queryUserDataById 的返回
 */
public class BaseInfoBean extends BaseBean {

    /**
     * No initializer, so getValue returns null unless the value was assigned.
     */
    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    /**
     * The region appears as names only, not ids. An unassigned idcardType reads as 0, the first
     * code in its comment, and both boolean flags read false.
     */
    public static class ValueBean {
        private String id;
        private String photoUrl;
        private String nickname;
        private String remark;
        private String phone;
        private String countryRegionName;
        private String stateName;
        private String cityName;
        private String name;
        private String idNumber;
        // 0.身份证 1.港澳通行证 2.护照
        private int idcardType;
        // 是否已实名认证
        private boolean identity;
        // 是否已设置密码
        private boolean authentication;

        public String getId() {
            return id;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRemark() {
            return remark;
        }

        public String getPhone() {
            return phone;
        }

        public String getCountryRegionName() {
            return countryRegionName;
        }

        public String getStateName() {
            return stateName;
        }

        public String getCityName() {
            return cityName;
        }

        public String getName() {
            return name;
        }

        public String getIdNumber() {
            return idNumber;
        }

        public int getIdcardType() {
            return idcardType;
        }

        public boolean isIdentity() {
            return identity;
        }

        public boolean isAuthentication() {
            return authentication;
        }
    }
}
