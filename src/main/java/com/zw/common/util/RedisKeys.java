/*
 * Holds Redis database indexes, key prefixes and fixed client ids used across the job. Prefixes
 * that end in a colon are meant to have an id appended to form a full key, while ALLOW_CLIENT_LIST
 * is a complete key that WorkerUtil.getClientIds reads as a set from database 13. The four numeric
 * client id strings at the end are the case labels that WorkerUtil.getSubsectionAlarmWorker
 * switches on.
 */
package com.zw.common.util;

public class RedisKeys {
    /**
     * Same index as REDIS_HBASE_DATABASE; MonitorUtil.loadMidFromRedis reads the per-day gather
     * keys from this database.
     */
    public static final int REDIS_ONE_DATABASE = 1;
    public static final String UNDERLINE = "_";
    public static final String COLON = ":";

    //redis数据库规划
    public static final int REDIS_DEFAULT_DATABASE = 0;
    /**
     * Indexes 0 to 15 match the sixteen databases a default Redis server offers; an index passed
     * to select must be within the server's configured count.
     */
    public static final int REDIS_HBASE_DATABASE = 1;
    public static final int REDIS_MYSQL_DATABASE = 2;
    public static final int REDIS_ELSE_DATABASE = 3;
    public static final int REDIS_FOUR_DATABASE = 4;
    public static final int REDIS_FIVE_DATABASE = 5;
    public static final int REDIS_SIX_DATABASE = 6;
    public static final int REDIS_SEVEN_DATABASE = 7;
    public static final int REDIS_EIGHT_DATABASE = 8;
    public static final int REDIS_NINE_DATABASE = 9;
    /**
     * MonitorUtil reads the monitor detail hashes from this database.
     */
    public static final int REDIS_TEN_DATABASE = 10;
    public static final int REDIS_ELEVEN_DATABASE = 11;
    public static final int REDIS_TWELVE_DATABASE = 12;
    /**
     * WorkerUtil.getClientIds selects this database before reading ALLOW_CLIENT_LIST.
     */
    public static final int REDIS_THIRTEEN_DATABASE = 13;
    public static final int REDIS_FOURTEEN_DATABASE = 14;
    public static final int REDIS_ADAS_DATABASE = 15;

    /**
     * Read as a set whose members are client ids; if the set is empty or missing, getClientIds
     * throws an IOException.
     */
    public static final String ALLOW_CLIENT_LIST = "ALLOW_CLIENT_LIST";                //RedisDatabase_13
    public static final String CLIENT_RISK_ALARM = "CLIENT_RISK_ALARM:";              //客户（适配层）风控报警开关
    public static final String ALARM_PARAM_SET = "ALARM_PARAM:";                        //报警参数集合Parameter
    public static final String ABNORMAL_DATA_SET = "ABNORMAL_DATA_PARAM:";              //异常数据参数Parameter
    public static final String ORGANIZATION_INFO = "ORGANIZATION_INFO:";                //企业信息Redis
    public static final String GROUP_INFO = "GROUP_INFO:";                          //分组信息Redis
    public static final String MONITOR_INFO = "MONITOR_INFO:";                          //监控对象信息Redis
    public static final String PROFESSIONAL = "PROFESSIONAL:";                             //从业人员信息
    public static final String FENCE_INFO = "FENCE_INFO:";                          //围栏信息Redis
    public static final String FENCE_MONITOR_CONFIG = "FENCE_CONFIG:";                     //围栏与监控对象关联Redis
    public static final String ALARM_PUSH_INFO = "PUSH_ALARM_ID:";                      //报警ID推送
    public static final String POSITIONAL_PUSH_INFO = "PUSH_INSTRUCT:";                     //位置信息推送
    public static final String MONITOR_STATUS_INFO = "MONITOR_STATUS:";                      //监控对象状态信息
    public static final String POSITION_INFO = "POSITION_INFO:";                      //位置信息
    public static final String POSITION_LAST = "POSITION_LAST:";                   //最后一个位置信息
    public static final String ALARM_STATUS = "ALARM_STATUS:";                   //报警信息
    public static final String CLIENT_SERVICE = "CLIENT_SERVICE";//订阅信息缓冲redis的key
    public static final String SENSOR_MESSAGE = "sensorMessage";               //传感器报警推送消息
    public static final String IO_SETTING_INFO = "IO_SETTING_INFO:";                 //监控对象io量配置
    public static final String LAST_PLAT_CONNECT = "LAST_PLAT_CONNECT:";              //上级平台连接状态
    public static final String NO_LOCATION = "未定位:";            //未定位字样
    /**
     * The literal text of an empty JSON array, and on the next line an empty JSON object.
     */
    public static final String EMPTY_DATA1 ="[]";
    public static final String EMPTY_DATA2 ="{}";

    public static final String MISSION_MONITOR_CONFIG = "MISSION_MONITOR_CONFIG:";           //任务与监控对象关联Redis

    public static final String SANITATION_WORK_CONFIG = "SANITATION_WORK_CONFIG:";           //环卫作业任务表Redis
    public static final String SANITATION_FENCE_POINTS = "SANITATION_FENCE_POINTS:";


    //指标数据结果写入redis
    public static final String ENT_ALARM_NUM_TOP = "ENT_ALARM_NUM_TOP:";                    //企业报警总数top5
    public static final String ENT_ALARM_UNHANDLE_TOP = "ENT_ALARM_UNHANDLE_TOP:";          //企业未处理报警TOP5
    public static final String ENT_ALARM_HANDLE_RATE_TOP = "ENT_ALARM_HANDLE_RATE_TOP:";    //企业报警中已处置占比TOP5
    public static final String ENT_INS_SEN_RESPONSE_TOP = "ENT_INS_SEN_RESPONSE_TOP:";     //企业车载设备响应及时率TOP5

    /**
     * These statistics prefixes add a granularity segment, HOURS or DAY, after the dimension name,
     * with colons between the parts.
     */
    public static final String VEHICLE_TYPE_STATS_HOURS = "VEHICLE_TYPE_STATS:HOURS:";       //车辆类型维度统计数据小时
    public static final String VEHICLE_TYPE_STATS_DAY = "VEHICLE_TYPE_STATS:DAY:";           //车辆类型维度统计数据天
    public static final String IND_CATE_STATS_HOURS = "IND_CATE_STATS:HOURS:";             //行业类别维度统计数据小时
    public static final String IND_CATE_STATS_DAY = "IND_CATE_STATS:DAY:";                //行业类别维度统计数据天
    public static final String PLAT_STATS_DAY = "PLAT_STATS:DAY:";                      //平台维度统计数据天
    public static final String PLAT_FPY_STATS_TOP = "PLAT_FPY_STATS_TOP:";                //平台一次通过率TOP5
    public static final String PLAT_ALARM_STATS_TOP = "PLAT_ALARM_STATS_TOP:";             //平台平均监控车辆报警次数TOP5
    public static final String ALL_STATS_DAY = "ALL_STATS:DAY:";                      //所有数据维度统计数据天
    public static final String ALL_STATS_HOURS = "ALL_STATS:HOURS:";                    //所有数据维度统计数据小时
    public static final String MONITOR_ALARM_NUM_TOP= "MONITOR_ALARM_NUM_TOP:";         //监控对象不同报警次数统计TOP5
    public static final String MILE_ALARM_NUM_TOP= "MILE_ALARM_NUM_TOP:";               //里程百公里不同报警次数统计TOP5

    /**
     * Client id values compared in WorkerUtil.getSubsectionAlarmWorker; they must stay
     * compile-time constants because they are used there as switch case labels.
     */
    public static final String BASIS_NUM = "100";
    public static final String COMMERCIAL_CONCRETE_NUM = "101";
    /**
     * SUPERVISE_NUM has no worker class in that switch and returns null, the same as an unknown
     * id.
     */
    public static final String SUPERVISE_NUM = "102";
    public static final String SANITATION_NUM = "103";
}
