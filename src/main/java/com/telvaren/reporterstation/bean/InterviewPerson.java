/*
 * Holds one person's contact and role details, seventeen fields made up of sixteen Strings and one
 * int flag, with get/set pairs and a toString listing all of them. Nothing is validated or
 * derived, so unset Strings stay null and the flag stays 0. The same fields, plus career and
 * appendix lists, appear in EditPersonBean.ValueBean, and nothing here converts between the two.
 */
package com.telvaren.reporterstation.bean;

public class InterviewPerson {
    /**
     * This and the other middleman fields are independent of isMiddleman; setting the flag does
     * not fill or clear them.
     */
    private String middlemanPhoneNumber;
    private String education;
    private String middlemanEmail;
    private String profile;
    /**
     * An int rather than a boolean, so any number is stored; it is 0 by default, and this class
     * assigns no meaning to other values.
     */
    private int isMiddleman;
    private String middlemanPosition;
    /**
     * userId, figureId, companyId and id are distinct ids with no link checked between them.
     */
    private String userId;
    private String figureId;
    /**
     * Free text kept beside phoneNumber and email; no format is enforced on any contact field.
     */
    private String otherContacts;
    private String companyId;
    private String middlemanName;
    /**
     * Kept as a String, so leading zeros and symbols survive exactly as entered.
     */
    private String phoneNumber;
    private String middlemanId;
    private String name;
    private String id;
    private String position;
    private String email;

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

    /**
     * Stores any int, including negative values.
     */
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

    @Override
    public String toString() {
        // Strings are quoted, so null prints as 'null', while isMiddleman is printed bare because
        // it is an int, for example isMiddleman=0 when it was never set. Fields print in
        // declaration order, which differs from setter order.
        return "InterviewPerson{" +
                "middlemanPhoneNumber='" + middlemanPhoneNumber + '\'' +
                ", education='" + education + '\'' +
                ", middlemanEmail='" + middlemanEmail + '\'' +
                ", profile='" + profile + '\'' +
                ", isMiddleman=" + isMiddleman +
                ", middlemanPosition='" + middlemanPosition + '\'' +
                ", userId='" + userId + '\'' +
                ", figureId='" + figureId + '\'' +
                ", otherContacts='" + otherContacts + '\'' +
                ", companyId='" + companyId + '\'' +
                ", middlemanName='" + middlemanName + '\'' +
                ", phoneNumber='" + phoneNumber + '\'' +
                ", middlemanId='" + middlemanId + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", position='" + position + '\'' +
                ", email='" + email + '\'' +
                '}';
    }


}
