/*
 * Response for login and user info, carrying the user's id, phone, nickname, remark, photo URL and
 * token. MyApp keeps one ValueBean as the current user.
 */
package com.telvaren.reporterstation.bean;

/**
 * 登录、用户信息返回
 */
public class JizhezhanUserInfo extends BaseBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Delegates to ValueBean.toString, so the printed form follows that method's choice of
        // fields.
        return "JizhezhanUserInfo{value=" + value + '}';
    }

    public static class ValueBean {
        private String id;
        private String phone;
        private String nickname;
        private String remark;
        private String photoUrl;
        private String token;

        public String getId() {
            return id;
        }

        public String getPhone() {
            return phone;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRemark() {
            return remark;
        }

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getToken() {
            return token;
        }

        @Override
        public String toString() {
            // Lists every field except token, so the token never appears in this string.
            return "ValueBean{id='" + id + "', phone='" + phone + "', nickname='" + nickname + "', remark='" + remark
                    + "', photoUrl='" + photoUrl + "'}";
        }
    }
}
