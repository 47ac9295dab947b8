/*
 * Holds one travel agency's identity, contact details and terminal counts, with a plain getter and
 * setter per field and no validation, so the counts accept any int, negatives included.
 */
package com.smart.brain.bean;

public class AgencyBean {
    /**
     * Defaults to 0 until set, so 0 cannot be told apart from an unset ID.
     */
    private int TravelGencyID;

    public int getTravelGencyID() {
        return TravelGencyID;
    }

    public void setTravelGencyID(int travelGencyID) {
        TravelGencyID = travelGencyID;
    }

    /**
     * String fields stay null until their setters are called, so callers must handle null before
     * display.
     */
    private String TravelGencyName;
    /**
     * 团队终端总数
     */
    private int TotalCount;
    /**
     * 在线终端个数
     */
    private int OnlineCount;
    /**
     * 离线终端个数
     */
    private int OfflineCount;
    /**
     * The four contact fields are free-form strings with no format checks.
     */
    private String UserAccount;
    private String Address;
    private String DutyPhone;
    private String DutyName;

    public String getTravelGencyName() {
        return TravelGencyName;
    }

    public void setTravelGencyName(String travelGencyName) {
        TravelGencyName = travelGencyName;
    }

    /**
     * Each count is set on its own, and nothing keeps TotalCount equal to OnlineCount plus
     * OfflineCount.
     */
    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }

    public int getOnlineCount() {
        return OnlineCount;
    }

    public void setOnlineCount(int onlineCount) {
        OnlineCount = onlineCount;
    }

    public int getOfflineCount() {
        return OfflineCount;
    }

    public void setOfflineCount(int offlineCount) {
        OfflineCount = offlineCount;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getDutyPhone() {
        return DutyPhone;
    }

    public void setDutyPhone(String dutyPhone) {
        DutyPhone = dutyPhone;
    }

    public String getDutyName() {
        return DutyName;
    }

    public void setDutyName(String dutyName) {
        DutyName = dutyName;
    }
}
