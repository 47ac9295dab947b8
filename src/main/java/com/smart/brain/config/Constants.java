/*
 * Defines the web-service endpoint URLs as one private base address with a remote method name
 * appended, grouped into shared, guide, travel-agency and administrator calls. Because SERVER and
 * every entry are static final String concatenations of literals, each is a compile-time constant
 * that Java inlines into the classes that use it, so a change to SERVER takes effect there only
 * once those classes are recompiled.
 */
package com.smart.brain.config;

public class Constants {
    /** 服务器地址 */
    private static final String SERVER = "http://api.tour-service.example/WebAppService.asmx/";

    /***************************公用接口*********************************/
    /** 实时定位 */
    public static final String GET_MEMBER_LOCATION = SERVER + "GetMenberLocation";

    /**
     * Appends GetTouristTeamHandLocation. GET_TOUR_LOCATION and GET_ONE_HAND below are separate
     * remote methods, so each URL reaches a different call even though the names are close.
     */
    public static final String GET_TOUR_HAND = SERVER + "GetTouristTeamHandLocation";

    /** 历史轨迹 */
    public static final String GET_HISTORY_TRACE = SERVER + "GetMemberHistoryTrace";

    public static final String GET_TOUR_LOCATION = SERVER + "GetTouristTeamLocation";

    public static final String GET_ONE_HAND = SERVER + "GetOneHandLocation";

    /** 电子围栏坐标 */
    public static final String GET_FENCE_COORDINATE = SERVER + "GetElectronicFenceCoordinate";

    /** 获取电子围栏打开状态 */
    public static final String GET_FENCE = SERVER + "GetTouristTeamElectronicFence";

    /** 设置电子围栏打开状态 */
    public static final String SET_FENCE = SERVER + "SetElectronicFenceState";

    /** SOS联系人手机号 */
    public static final String SET_SOS_PHONE = SERVER + "SetTouristTeamSOSPhone";
    /** SOS名字 */
    public static final String SET_SOS_NAME = SERVER + "SetTouristTeamSOSName";

    /** 查询SOS联系人 */
    public static final String GET_SOS_TOUR = SERVER + "GetTouristTeamSOSName";
    /**
     * Placed among the SOS entries but points to GetTouristTeamAlarm, not to an SOS method.
     */
    public static final String GET_TOUR_ALARM = SERVER + "GetTouristTeamAlarm";

    /** 设置工作模型 */
    public static final String SET_WOKE_MODE = SERVER + "SetTouristTeamWorkModel";
    /** 获取工作模型 */
    public static final String GET_WOKE_MODE = SERVER + "GetTouristTeamWorkMode";
    /** 设置进入低电量围栏/ 周期上报 */
    public static final String SET_MODE_TIME = SERVER + "SetTouristTeamCustomModel";
    /** 获取进入低电量围栏/ 周期上报信息 */
    public static final String GET_MODE_TIME = SERVER + "GetTouristTeamCustomModelTime";


    /***********************************导游接口*****************************/
    /** 导游登录 */
    public static final String TOUR_LOGIN = SERVER + "TouristTeamLogin";


    /***********************************旅行社接口*****************************/
    /** 旅行社登录 */
    public static final String TRAVEL_AGENCY  = SERVER + "TravelAgecncyLogin";

    /** 查询旅行社设备数 */
    public static final String MANAGER_ALL_DEV = SERVER + "GetTravelAgencyAllDevice";

    /**
     * Together with ADMIN_DEV_TIME below, this all-agency query sits in the travel-agency section
     * rather than under the administrator header.
     */
    public static final String ADMIN_DEV_USE_COUNT = SERVER + "GetAllTravelAgencyDeviceUseAccount";

    public static final String ADMIN_DEV_TIME = SERVER + "GetAllTravelAgencyDeviceTimeSpan";

    /**
     * The URL keeps the spelling CreatTripToMember as written, and it is a different remote method
     * from CreateTouristTeamTrip in SET_TRIP.
     */
    public static final String SET_TRIP_MEMBER = SERVER + "CreatTripToMember";

    /** 创建行程 */
    public static final String SET_TRIP = SERVER + "CreateTouristTeamTrip";

    /** 查询行程时间干段 */
    public static final String GET_TRIP_TIME = SERVER + "GetTripToTimeSpan";
    /** 删除行程 */
    public static final String DEL_TOUR_TRIP = SERVER + "DeleteTrip";


    /** 添加游客 */
    public static final String ADD_TOUR = SERVER + "AddTourist";

    /** 查找游客 */
    public static final String GET_TOUR  = SERVER + "GetTouristDetails";

    /** 获取游客列表 */
    public static final String TOUR_LIST = SERVER + "GetAllTourist";

    /** 删除游客 */
    public static final String DEL_TOUR = SERVER + "DeleteOneTourist";

    /** 删除所有游客 */
    public static final String CLEAR_TOURS = SERVER + "DeleteAllTourist";

    /** 查询行程 */
    public static final String GET_TOUR_TRIP = SERVER + "GetAllTrip";

    /** 清空游客的行程 */
    public static final String CLEAR_TOUR_TRIP = SERVER + "ClearTouristTeamAllTrip";

    /** 关机开机 */
    public static final String SET_OFF = SERVER + "SetTerminalONAndOFF";

    /** 修改密码 */
    public static final String UPDATE_TOUR_PWD = SERVER + "UpdateTouristTeamAccount";

    /** 退出登录 */
    public static final String TOUR_LOG_OUT = SERVER + "TouristTeamLogout";

    /** 查询导游列表 */
    public static final String MANAGER_ALL_GROUP = SERVER + "GetTouristTeamList";

    /**=============================管理员接口===============================**/
    /** 查询正在用设备数 */
    public static final String MANAGER_USE_COUNT = SERVER + "GetTravelAgencyUseCount";

    /**
     * The URL carries only the method name; request parameters are not part of any constant here.
     */
    public static final String ADMIN_AGENCY_LIST = SERVER + "GetAgencyDeviceUseAccountList";

    public static final String ADMIN_AGENCY_DETAIL = SERVER + "GetAllTravelAgencyDetail";
}
