/*
 * Holds terminal totals for one date through plain accessors; the three counts are stored
 * independently and nothing checks that online plus offline equals the total.
 */
package com.smart.brain.bean;

public class CountBean {

    //终端总数
    private int TotalCount;
    //在线数
    private int OnlineCount;

    //离线数
    private int OfflineCount;

    //日期
    private String DateTime;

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

    /**
     * DateTime is kept as the string it was given and is not parsed here.
     */
    public String getDateTime() {
        return DateTime;
    }

    public void setDateTime(String dateTime) {
        DateTime = dateTime;
    }
}
