/*
 * Wraps a person record in the same envelope shape as the company variant: a message, a success
 * flag, an integer error code and a nested ValueBean. The ValueBean holds nineteen fields, the
 * seventeen of InterviewPerson plus two lists, careerList and appendixList. Access is plain
 * get/set with no validation, so every field is null, false or 0 until set.
 */
package com.telvaren.reporterstation.bean;

import java.util.List;

public class EditPersonBean {

    private String msg;
    /**
     * Defaults to false, so a bean nothing has set reports failure.
     */
    private boolean success;
    private int errorCode;
    /**
     * May be null, so check it before reading any person field.
     */
    private ValueBean value;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public ValueBean getValue() {
        return value;
    }

    public void setValue(ValueBean value) {
        this.value = value;
    }

    /**
     * Static nested class, so instances can be built independently of the outer bean.
     */
    public static class ValueBean {

        private String phoneNumber;
        private String middlemanId;
        private String name;
        private String id;
        private String position;
        private String email;
        /**
         * Declared with a wildcard element type, so callers can add only null and get elements
         * back as Object; nothing here fixes what the elements are.
         */
        private List<?> careerList;
        /**
         * Same wildcard typing as careerList, and it may be null independently of it.
         */
        private List<?> appendixList;
        private String companyId;
        private String education;
        /**
         * The middleman fields and middlemanId are stored independently of isMiddleman; setting
         * the flag neither fills nor clears them.
         */
        private String middlemanName;
        private String middlemanPhoneNumber;
        private String middlemanEmail;
        private String middlemanPosition;
        /**
         * An int rather than a boolean, so any integer is accepted and 0 is the default; this
         * class does not define which values mean yes.
         */
        private int isMiddleman;
        private String otherContacts;
        /**
         * userId, figureId, companyId and id are separate String ids with no link enforced between
         * them.
         */
        private String userId;
        private String figureId;
        private String profile;

        public String getMiddlemanPhoneNumber() {
            return middlemanPhoneNumber;
        }

        public void setMiddlemanPhoneNumber(String middlemanPhoneNumber) {
            this.middlemanPhoneNumber = middlemanPhoneNumber;
        }

        public String getEducation() {
            return education;
        }

        public void setEducation(String education) {
            this.education = education;
        }

        public String getMiddlemanEmail() {
            return middlemanEmail;
        }

        public void setMiddlemanEmail(String middlemanEmail) {
            this.middlemanEmail = middlemanEmail;
        }

        public String getProfile() {
            return profile;
        }

        public void setProfile(String profile) {
            this.profile = profile;
        }

        public int getIsMiddleman() {
            return isMiddleman;
        }

        public void setIsMiddleman(int isMiddleman) {
            this.isMiddleman = isMiddleman;
        }

        public String getMiddlemanPosition() {
            return middlemanPosition;
        }

        public void setMiddlemanPosition(String middlemanPosition) {
            this.middlemanPosition = middlemanPosition;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getFigureId() {
            return figureId;
        }

        public void setFigureId(String figureId) {
            this.figureId = figureId;
        }

        public String getOtherContacts() {
            return otherContacts;
        }

        public void setOtherContacts(String otherContacts) {
            this.otherContacts = otherContacts;
        }

        public String getCompanyId() {
            return companyId;
        }

        public void setCompanyId(String companyId) {
            this.companyId = companyId;
        }

        public String getMiddlemanName() {
            return middlemanName;
        }

        public void setMiddlemanName(String middlemanName) {
            this.middlemanName = middlemanName;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getMiddlemanId() {
            return middlemanId;
        }

        public void setMiddlemanId(String middlemanId) {
            this.middlemanId = middlemanId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public List<?> getCareerList() {
            return careerList;
        }

        /**
         * Stores the reference passed in, so later changes to that list show through
         * getCareerList.
         */
        public void setCareerList(List<?> careerList) {
            this.careerList = careerList;
        }

        public List<?> getAppendixList() {
            return appendixList;
        }

        public void setAppendixList(List<?> appendixList) {
            this.appendixList = appendixList;
        }
    }
}
