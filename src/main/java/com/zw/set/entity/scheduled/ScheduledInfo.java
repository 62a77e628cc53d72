package com.zw.set.entity.scheduled;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * A schedule, the people on it and its time windows.
 */
@Data
public class ScheduledInfo implements Serializable {

    private static final long serialVersionUID = 6359771309612098447L;

    /**
     * This is the key of BatchStatsData.scheduledMap.
     */
    private String id;
    private String scheduledName;
    private String peopleIds;
    private List<ScheduledItemInfo> itemInfoList;
}
