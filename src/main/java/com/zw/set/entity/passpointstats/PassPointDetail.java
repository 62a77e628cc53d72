package com.zw.set.entity.passpointstats;

import java.io.Serializable;

import lombok.Data;

/**
 * A pass of a monitor through a pass point; PASS_TIME in epoch ms.
 */
@Data
public class PassPointDetail implements Serializable {

    private static final long serialVersionUID = 3079458176311406628L;

    private String monitorId;
    /**
     * Epoch milliseconds, whereas BatchStatsData.day is in epoch seconds; divide by 1000 before
     * comparing.
     */
    private Long passTime;
    private String monitorName;
    private String passId;
    private String passName;
    private String groupId;
    private String groupName;
}
