/*
 * Pairs a travel agency name with one total count, each read and written through a plain accessor
 * with no validation; the name is null until set.
 */
package com.smart.brain.bean;

public class UsageBean {
    private String TravelAgencyName;
    private int TotalCount;

    public String getTravelAgencyName() {
        return TravelAgencyName;
    }

    public void setTravelAgencyName(String travelAgencyName) {
        TravelAgencyName = travelAgencyName;
    }

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }
}
