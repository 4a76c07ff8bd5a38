/*
 * Describes one interview task: the interviewee, company, publisher, owner, status, times, place,
 * outline id and logo, held as twenty-one String fields with get/set pairs and a toString. Every
 * value, including times and status codes, is text, so ordering or filtering by time or status
 * needs parsing by the caller. Nothing is validated, and unset fields stay null.
 */
package com.telvaren.reporterstation.bean;

/**
 * Status appears in three String forms, statusCode, statusValue and statusId, each set on its own;
 * nothing here keeps them consistent, so callers updating one must update the others themselves.
 */
public class ListBean {
    /**
     * 受访人姓名
     */
    private String intervieweeName;
    /**
     * 采访时间
     */
    private String interviewTime;
    /**
     * 发布人姓名
     */
    private String publishUserName;
    /**
     * 任务状态值
     */
    private String statusValue;
    /**
     * 公司名称
     */
    private String companyName;
    /**
     * 完成时间
     */
    private String completeTime;
    /**
     * 受访人Id
     */
    private String intervieweeId;
    /**
     * 发布人Id
     */
    private String publishUserId;
    /**
     * 任务Id
     */
    private String informationId;
    /**
     * 更新时间
     */
    private String updateTime;
    /**
     * 负责人Id
     */
    private String ownerId;
    /**
     * 公司logoUrl
     */
    private String logoUrl;
    /**
     * 公司Id
     */
    private String companyId;

    /**
     * 任务状态
     */
    private String statusCode;

    /**
     * Declared between the fields rather than with the other accessors; it returns null until
     * setStatusCode runs.
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Does not touch statusValue or statusId.
     */
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * 负责人姓名
     */
    private String ownerName;
    /**
     * 任务状态Id
     */
    private String statusId;
    /**
     * 任务发布时间
     */
    private String createTime;
    /**
     * 受访人职位
     */
    private String intervieweePosition;

    /**
     * 采访大纲Id
     */
    private String interviewOutlineId;

    /**
     * 采访地点
     */
    private String interviewPlace;

    /**
     * logoId
     */
    private String logoId;

    public String getIntervieweeName() {
        return intervieweeName;
    }

    public void setIntervieweeName(String intervieweeName) {
        this.intervieweeName = intervieweeName;
    }

    /**
     * Interview time is raw text, so comparing two of these compares strings, not instants.
     */
    public String getInterviewTime() {
        return interviewTime;
    }

    public void setInterviewTime(String interviewTime) {
        this.interviewTime = interviewTime;
    }

    public String getPublishUserName() {
        return publishUserName;
    }

    public void setPublishUserName(String publishUserName) {
        this.publishUserName = publishUserName;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    /**
     * completeTime, updateTime and createTime are likewise unparsed text, independent of one
     * another.
     */
    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    /**
     * intervieweeId and intervieweeName are set separately; changing one leaves the other as it
     * was.
     */
    public String getIntervieweeId() {
        return intervieweeId;
    }

    public void setIntervieweeId(String intervieweeId) {
        this.intervieweeId = intervieweeId;
    }

    public String getPublishUserId() {
        return publishUserId;
    }

    public void setPublishUserId(String publishUserId) {
        this.publishUserId = publishUserId;
    }

    public String getInformationId() {
        return informationId;
    }

    public void setInformationId(String informationId) {
        this.informationId = informationId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * ownerId with ownerName and publishUserId with publishUserName are each stored as a separate
     * id and name, with no check that the pairs match.
     */
    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * logoUrl and logoId are separate, and this class does not derive one from the other.
     */
    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * companyId and companyName are independent, so a name may be set while the id is still null.
     */
    public String getCompanyId() {
        return companyId;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getIntervieweePosition() {
        return intervieweePosition;
    }

    public void setIntervieweePosition(String intervieweePosition) {
        this.intervieweePosition = intervieweePosition;
    }

    /**
     * The accessor pair ends in Outlineid with a lowercase d while the field ends in OutlineId, so
     * callers must use the accessor spelling.
     */
    public String getInterviewOutlineid() {
        return interviewOutlineId;
    }

    /**
     * Stores the argument in interviewOutlineId despite the parameter's spelling.
     */
    public void setInterviewOutlineid(String interviewOutlineid) {
        this.interviewOutlineId = interviewOutlineid;
    }

    /**
     * interviewPlace is free text, unrelated to any company field here.
     */
    public String getInterviewPlace() {
        return interviewPlace;
    }

    public void setInterviewPlace(String interviewPlace) {
        this.interviewPlace = interviewPlace;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    @Override
    public String toString() {
        // Prints all twenty-one fields in declaration order, each quoted, so an unset field shows
        // as 'null'; the label uses the field name interviewOutlineId, not the accessor spelling.
        return "ListBean{" +
                "intervieweeName='" + intervieweeName + '\'' +
                ", interviewTime='" + interviewTime + '\'' +
                ", publishUserName='" + publishUserName + '\'' +
                ", statusValue='" + statusValue + '\'' +
                ", companyName='" + companyName + '\'' +
                ", completeTime='" + completeTime + '\'' +
                ", intervieweeId='" + intervieweeId + '\'' +
                ", publishUserId='" + publishUserId + '\'' +
                ", informationId='" + informationId + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", ownerId='" + ownerId + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", companyId='" + companyId + '\'' +
                ", statusCode='" + statusCode + '\'' +
                ", ownerName='" + ownerName + '\'' +
                ", statusId='" + statusId + '\'' +
                ", createTime='" + createTime + '\'' +
                ", intervieweePosition='" + intervieweePosition + '\'' +
                ", interviewOutlineId='" + interviewOutlineId + '\'' +
                ", interviewPlace='" + interviewPlace + '\'' +
                ", logoId='" + logoId + '\'' +
                '}';
    }
}
