/*
 * A monitor's day in MONITOR_INFO_STATS as plain fields, the same columns PositionalAlarmFlatMap
 * writes as a map.
 */
package com.zw.set.entity.monitorinfostats;

import java.io.Serializable;

import lombok.Data;

/**
 * A row of MONITOR_INFO_STATS.
 */
@Data
public class MonitorStatsInfo implements Serializable {

    private static final long serialVersionUID = -1209785934226003317L;

    private Long day;
    private String monitorId;
    private String groupId;
    private String groupName;
    private Integer accessStatus;
    private Integer uplineStatus;
    private Double trackFullRate;
    /**
     * A share from 0 to 1 of the day's points marked valid.
     */
    private Double positionalPassRate;
    private Integer driftNum;
    private Integer overSpeedNum;
    /**
     * Seconds.
     */
    private Long fatigueDuration;
}
