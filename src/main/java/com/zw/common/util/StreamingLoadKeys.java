/*
 * Collects the strings used to read the streaming job's configuration. Dotted names are property
 * keys, and some sit next to a constant holding a default value, such as STREAMING,
 * positional.json or default. The camel-case names after the json file heading are field names
 * inside the job description file. Each constant is only a string, so changing one changes which
 * entry is looked up, not how it is read.
 */
package com.zw.common.util;

/**
 * @Description: 加载配置信息配置文件的key的类
 */
public class StreamingLoadKeys {
    /**
     * 配置文件
     */
    public static final String STREAMING_LOAD_PROPERTIES = "streamingload";
    public static final String STREAMING_LOAD_JSON_FILE = "data.flow.json.file";
    public static final String RUNTIME_MODE = "runTime.mode";
    /**
     * This and the other constants ending in DEFAULT hold values, not keys, so they must not be
     * used as lookup names.
     */
    public static final String RUNTIME_MODE_DEFAULT = "STREAMING";
    public static final String STREAMING_LOAD_JSON_FILE_DEFAULT = "positional.json";
    public static final String STREAMING_LOAD_PROFILE = "profiles.active";
    public static final String STREAMING_LOAD_PROFILE_DEFAULT = "default";

    public static final String ROAD_NET_URL = "road.net.url";  //高德路网请求地址
    public static final String ROAD_NET_SWITCH = "road.net.switch";  //高德路网匹配开关
    public static final String KEY_POINT_RANGE = "key.point.range";  //关键点匹配半径
    public static final String FATIGUE_DRIVE_DAYTIME = "fatigue.drive.dayTime";
    public static final String FATIGUE_DRIVE_NIGHTTIME = "fatigue.drive.nightTime";
    public static final String TRAVEL_STOP_SPEED =  "travel.stop.speed";
    public static final String DRIVER_STATISTICS_SWITCH = "driver.statistics.switch";  //驾驶员扩展模块
    public static final String ADDRESS_WRITE_BACK_SWITCH = "address.write.back.switch"; //地址回写
    public static final String GAODE_KEY = "gaode.key";  //高德key
    public static final String GAODE_FLAG = "gaode.flag";  //高德flag

    public static final String RECONNECTION_INTERVAL = "reconnection.interval"; //检测超过多少秒未收到数据重连

    /**
     * json文件
     */
    public static final String STREAMING_LOAD_NAME = "name";
    public static final String STREAMING_LOAD_VERSION = "version";
    public static final String STREAMING_LOAD_JOBS = "jobs";
    public static final String STREAMING_LOAD_JOB_NAME = "jobName";
    public static final String STREAMING_LOAD_JOB_SOURCE = "jobSource";
    public static final String STREAMING_LOAD_JOB_WORKERS = "jobWorkers";
    public static final String STREAMING_LOAD_ZMQ_WORKERS = "zmqWorkers";
    public static final String STREAMING_LOAD_CLIENT_ID = "clientId";
    /**
     * A one-letter value rather than a field name, unlike its neighbours.
     */
    public static final String STREAMING_LOAD_CLIENT_ID_PREFIX = "N";
    /**
     * Dotted like the property keys above, unlike the JSON field names just before it.
     */
    public static final String SUBDIVIDE_ID = "subdivide.id";

    public static final String SCHEDULE_CALCULATION = "schedule.calculation";  //调度计算配置
    public static final String LOCATION_STATISTICS_SWITCH = "location.statistics.switch";  //地点统计误差点规则开关
    public static final String LOCATION_STATISTICS_TIME_INTERVAL = "location.statistics.time.interval"; //地点统计时间间隔
    public static final String LOCATION_INTERRUPT_TIME = "location.interrupt.time"; //中断判定时间
    public static final String OFFLINE_DISPLACE_TIME =  "offline.displace.time";
    public static final String OFFLINE_DISPLACE_DISTANCE =  "offline.displace.distance";
    public static final String MASSIVE_POINT_SWITCH = "massive.point.switch";    //定位漂移开关
    public static final String ANOMALY_REPLACEMENT_SWITCH = "anomaly.replacement.switch";  //定位点跳变开关配置
}
