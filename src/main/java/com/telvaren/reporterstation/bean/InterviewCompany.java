/*
 * Carries one company's details as twenty String properties with get/set pairs and a toString that
 * prints them all. Every value, including amounts, times and ids, is kept as text, so the class
 * neither parses nor checks anything and unset fields stay null. The same field set appears in
 * EditCompanyBean.ValueBean, with no conversion between the two here.
 */
package com.telvaren.reporterstation.bean;

public class InterviewCompany {

    private String infoId;
    /**
     * Spelled corportionId in both the field and its accessors, so name-based mapping must use
     * this spelling.
     */
    private String corportionId;
    /**
     * Times are Strings, so their format is whatever the setter received, and no ordering or
     * parsing is applied.
     */
    private String finTime;
    private String profile;
    private String stageFinAmount;
    private String ipr;
    private String setupTime;
    private String prize;
    /**
     * logoUrl and logoId are set independently; changing one does not update the other.
     */
    private String logoUrl;
    private String industryFieldId;
    private String financingAmount;
    private String investor;
    private String valuation;
    /**
     * stage and stageId are likewise independent.
     */
    private String stage;
    private String competitor;
    private String name;
    /**
     * Both id and infoId exist, and this class does not say which identifies the company.
     */
    private String id;
    private String place;
    private String logoId;
    private String stageId;

    public String getInfoId() {
        return infoId;
    }

    /**
     * Setters store the argument as given, including null or empty text, without trimming.
     */
    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getCorportionId() {
        return corportionId;
    }

    public void setCorportionId(String corportionId) {
        this.corportionId = corportionId;
    }

    public String getFinTime() {
        return finTime;
    }

    public void setFinTime(String finTime) {
        this.finTime = finTime;
    }

    public String getProfile() {
        return profile;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public String getStageFinAmount() {
        return stageFinAmount;
    }

    public void setStageFinAmount(String stageFinAmount) {
        this.stageFinAmount = stageFinAmount;
    }

    public String getIpr() {
        return ipr;
    }

    public void setIpr(String ipr) {
        this.ipr = ipr;
    }

    public String getSetupTime() {
        return setupTime;
    }

    public void setSetupTime(String setupTime) {
        this.setupTime = setupTime;
    }

    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getIndustryFieldId() {
        return industryFieldId;
    }

    public void setIndustryFieldId(String industryFieldId) {
        this.industryFieldId = industryFieldId;
    }

    public String getFinancingAmount() {
        return financingAmount;
    }

    public void setFinancingAmount(String financingAmount) {
        this.financingAmount = financingAmount;
    }

    public String getInvestor() {
        return investor;
    }

    public void setInvestor(String investor) {
        this.investor = investor;
    }

    public String getValuation() {
        return valuation;
    }

    public void setValuation(String valuation) {
        this.valuation = valuation;
    }

    public String getStage() {
        return stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getCompetitor() {
        return competitor;
    }

    public void setCompetitor(String competitor) {
        this.competitor = competitor;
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

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getLogoId() {
        return logoId;
    }

    public void setLogoId(String logoId) {
        this.logoId = logoId;
    }

    public String getStageId() {
        return stageId;
    }

    public void setStageId(String stageId) {
        this.stageId = stageId;
    }

    @Override
    public String toString() {
        // Wraps each String in single quotes, so a null field prints as 'null' and cannot be told
        // apart from the four-character text null. Fields appear in declaration order; for
        // example, with only name set to "Alpha", the output shows name='Alpha' and the other
        // nineteen fields as 'null'.
        return "InterviewCompany{" +
                "infoId='" + infoId + '\'' +
                ", corportionId='" + corportionId + '\'' +
                ", finTime='" + finTime + '\'' +
                ", profile='" + profile + '\'' +
                ", stageFinAmount='" + stageFinAmount + '\'' +
                ", ipr='" + ipr + '\'' +
                ", setupTime='" + setupTime + '\'' +
                ", prize='" + prize + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", industryFieldId='" + industryFieldId + '\'' +
                ", financingAmount='" + financingAmount + '\'' +
                ", investor='" + investor + '\'' +
                ", valuation='" + valuation + '\'' +
                ", stage='" + stage + '\'' +
                ", competitor='" + competitor + '\'' +
                ", name='" + name + '\'' +
                ", id='" + id + '\'' +
                ", place='" + place + '\'' +
                ", logoId='" + logoId + '\'' +
                ", stageId='" + stageId + '\'' +
                '}';
    }
}
