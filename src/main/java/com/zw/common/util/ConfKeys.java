package com.zw.common.util;

/**
 * Setting names and the field names of the monitor detail hashes in Redis database 10.
 */
public class ConfKeys {

    /**
     * Kafka consumer settings copied from the job settings by SourceUtil.
     */
    public static final String[] KAFKA_PROPERTIES = {"bootstrap.servers", "group.id", "auto.offset.reset",
            "enable.auto.commit", "auto.commit.interval.ms", "session.timeout.ms", "max.poll.records"};

    /**
     * Prefix of the monitor detail hashes, followed by the monitor id.
     */
    public static final String MONITOR_CONFIG_INFO = RedisKeys.MONITOR_INFO;

    /**
     * These are field names inside each monitor detail hash. The hash key is MONITOR_CONFIG_INFO
     * followed by the monitor id. The names must match the stored fields exactly, letter case
     * included, or the field reads as absent.
     */
    public static final String REDIS_10_MONITOR_NAME = "monitorName";
    public static final String REDIS_10_GROUP_NAME = "groupName";
    public static final String REDIS_10_PLATE_COLOR = "plateColor";
    public static final String REDIS_10_VEHICLE_TYPE_NAME = "vehicleTypeName";
    public static final String REDIS_10_TYPE_NAME = "typeName";
    public static final String REDIS_10_MONITOR_TYPE = "monitorType";
    public static final String REDIS_10_PROFESSIONAL_NAMES = "professionalNames";
    public static final String REDIS_10_ORG_ID = "orgId";
    public static final String REDIS_10_ORG_NAME = "orgName";
    public static final String REDIS_10_IS_START = "isStart";
    public static final String REDIS_10_PROVINCE_ID = "provinceId";
    public static final String REDIS_10_CITY_ID = "cityId";
    public static final String REDIS_10_PROVINCE = "province";
    public static final String REDIS_10_CITY = "city";
    public static final String REDIS_10_COUNTY = "county";
    /**
     * The device fields are read from the same per-monitor hash as the monitor fields above.
     */
    public static final String REDIS_10_DEVICE_NUMBER = "deviceNumber";
    public static final String REDIS_10_TERMINAL_MANUFACTURER = "terminalManufacturer";
    public static final String REDIS_10_DEVICE_TYPE = "deviceType";
    public static final String REDIS_10_TERMINAL_TYPE = "terminalType";
}
