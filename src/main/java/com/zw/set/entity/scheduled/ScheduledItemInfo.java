package com.zw.set.entity.scheduled;

import java.io.Serializable;

import lombok.Data;

/**
 * A time window of a schedule, HH:mm:ss.
 */
@Data
public class ScheduledItemInfo implements Serializable {

    private static final long serialVersionUID = -7707420183694612271L;

    private String scheduledInfoId;
    /**
     * Both times are strings in HH:mm:ss form, such as 08:30:00.
     */
    private String startTime;
    private String endTime;
}
