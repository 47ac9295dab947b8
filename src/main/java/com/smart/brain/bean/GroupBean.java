/*
 * Holds one tourist team's identity, login fields, guide contact and terminal counts, each behind
 * a plain getter and setter with no validation.
 */
package com.smart.brain.bean;

public class GroupBean {
    /**
     * Defaults to 0 until set.
     */
    private int TouristTeamID;
    private String TouristTeamName;
    private String UserAccount;
    /**
     * A plain String like the other text fields; all of them are null until set.
     */
    private String UserPwd;
    private String GuidName;
    private String GuidPhone;
    /**
     * 团队在线终端个数
     */
    private int OnlineCount;
    /**
     * 团队离线终端个数
     */
    private int OfflineCount;
    /**
     * 团队终端总数
     */
    private int TotalCount;

    public int getTouristTeamID() {
        return TouristTeamID;
    }

    public void setTouristTeamID(int touristTeamID) {
        TouristTeamID = touristTeamID;
    }

    public String getTouristTeamName() {
        return TouristTeamName;
    }

    public void setTouristTeamName(String touristTeamName) {
        TouristTeamName = touristTeamName;
    }

    public String getUserAccount() {
        return UserAccount;
    }

    public void setUserAccount(String userAccount) {
        UserAccount = userAccount;
    }

    public String getUserPwd() {
        return UserPwd;
    }

    public void setUserPwd(String userPwd) {
        UserPwd = userPwd;
    }

    /**
     * GuidName and GuidPhone are free-form, and no phone format is checked.
     */
    public String getGuidName() {
        return GuidName;
    }

    public void setGuidName(String guidName) {
        GuidName = guidName;
    }

    public String getGuidPhone() {
        return GuidPhone;
    }

    public void setGuidPhone(String guidPhone) {
        GuidPhone = guidPhone;
    }

    /**
     * The three counts are set independently, so nothing here makes OnlineCount plus OfflineCount
     * equal TotalCount, and negative values are accepted.
     */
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

    public int getTotalCount() {
        return TotalCount;
    }

    public void setTotalCount(int totalCount) {
        TotalCount = totalCount;
    }
}
