/*
 * Holds one terminal's last reported position, status and contact details, each exposed through a
 * plain getter and setter.
 */
package com.smart.brain.bean;

public class LocationEntity {
    //能量值：0-100
    private int Battery;

    //终端状态：0离线 1在线
    private int State;
    //终端id
    private int MemberID;
    //终端定位纬度
    private double Lat;
    //终端定位经度
    private double Lng;
    //终端名称
    private String MemberName;

    //终端上次定位时间
    private String GpsTime;

    //终端上次在线时间
    private String OnlineTime;
    //GpsState:0无效定位，1有效定位
    private String GpsState;

    private String Geo;

    /**
     * 电话
     */
    private String Tel;

    public int getBattery() {
        return Battery;
    }

    /**
     * The 0-100 range is not enforced, so any int is stored as given.
     */
    public void setBattery(int battery) {
        Battery = battery;
    }

    public int getState() {
        return State;
    }

    /**
     * Online state is an int, so callers test it against 1 rather than treating it as a boolean;
     * other values are stored unchanged.
     */
    public void setState(int state) {
        State = state;
    }

    public int getMemberID() {
        return MemberID;
    }

    public void setMemberID(int memberID) {
        MemberID = memberID;
    }

    /**
     * Lat and Lng are 0.0 until set, which is also a valid coordinate, so these values alone
     * cannot show whether a position was set.
     */
    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public String getMemberName() {
        return MemberName;
    }

    public void setMemberName(String memberName) {
        MemberName = memberName;
    }

    /**
     * GpsTime and OnlineTime are kept as given and are not parsed here.
     */
    public String getGpsTime() {
        return GpsTime;
    }

    public void setGpsTime(String gpsTime) {
        GpsTime = gpsTime;
    }

    public String getOnlineTime() {
        return OnlineTime;
    }

    public void setOnlineTime(String onlineTime) {
        OnlineTime = onlineTime;
    }

    /**
     * GpsState is a String, so a check for a valid fix compares it with the text "1" using equals,
     * not with an int.
     */
    public String getGpsState() {
        return GpsState;
    }

    public void setGpsState(String gpsState) {
        GpsState = gpsState;
    }

    public String getGeo() {
        return Geo;
    }

    public void setGeo(String geo) {
        Geo = geo;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }
}
