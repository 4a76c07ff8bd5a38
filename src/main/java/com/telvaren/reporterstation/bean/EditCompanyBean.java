/*
 * Holds a result envelope for a company record: a message, a success flag, a numeric error code
 * and a nested ValueBean carrying the company's fields, all as plain get/set pairs with no
 * validation or defaults beyond Java's. The ValueBean has the same twenty String fields as
 * InterviewCompany, but nothing here converts between them, so copying from one to the other is
 * left to callers.
 */
package com.telvaren.reporterstation.bean;

public class EditCompanyBean {

    private String msg;
    /**
     * Defaults to false, so an instance whose setter was never called reads as failed.
     */
    private boolean success;
    /**
     * Defaults to 0, and nothing here ties its value to success.
     */
    private int errorCode;
    /**
     * Null until setValue is called, so callers reading fields through getValue must check for
     * null first.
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
     * Static nested, so it can be created without an EditCompanyBean instance. Every field is a
     * String, including amounts, times and ids, so no numeric or date parsing happens at this
     * level and any text is accepted.
     */
    public static class ValueBean {
        private String infoId;
        /**
         * The field and its accessors use the spelling corportionId, and code matching by name
         * must use it exactly.
         */
        private String corportionId;
        private String finTime;
        private String profile;
        private String stageFinAmount;
        private String ipr;
        private String setupTime;
        private String prize;
        /**
         * logoUrl and logoId are stored separately, and nothing here keeps them in step.
         */
        private String logoUrl;
        private String industryFieldId;
        /**
         * financingAmount and stageFinAmount are both free text, kept and set separately.
         */
        private String financingAmount;
        private String investor;
        private String valuation;
        /**
         * stage and stageId are likewise independent; setting one leaves the other unchanged.
         */
        private String stage;
        private String competitor;
        private String name;
        /**
         * id and infoId are separate fields, and which one identifies the record is not decided by
         * this class.
         */
        private String id;
        private String place;
        private String logoId;
        private String stageId;

        public String getInfoId() {
            return infoId;
        }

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
    }
}
