/*
 * A group's day in GROUP_INFO_STATS as plain fields. BatchStatsData keeps lists of these in
 * orgStatsMap.
 */
package com.zw.set.entity.orginfostats;

import java.io.Serializable;

import lombok.Data;

/**
 * A row of GROUP_INFO_STATS.
 */
@Data
public class OrgStatsInfo implements Serializable {

    private static final long serialVersionUID = 8537164459172953328L;

    private Long day;
    private String groupId;
    private String groupName;
    private Integer monitorNum;
    private Integer accessNum;
    private Integer uplineNum;
    private Double accessRate;
    private Double uplineRate;
    private Double trackFullRate;
    private Double positionalPassRate;
    private Double driftRate;
    /**
     * Over-speed count and fatigue seconds, like the matching MonitorStatsInfo fields.
     */
    private Integer overSpeedNum;
    private Long fatigueDuration;
}
