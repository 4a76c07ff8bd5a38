/*
 * Response for an area id, giving the names of its country or region, state and city. value has no
 * initializer, so getValue returns null when it was never assigned.
 */
package com.telvaren.reporterstation.bean;

/**
 * 地区id对应的三级名称：spArea/queryAreaById 的返回
 */
public class AddressBean extends BaseBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        private String countryRegionName;
        private String stateName;
        private String cityName;

        public String getCountryRegionName() {
            return countryRegionName;
        }

        public String getStateName() {
            return stateName;
        }

        public String getCityName() {
            return cityName;
        }
    }
}
