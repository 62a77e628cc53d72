package com.zw.set.transform.flatmap.cardangerous;

import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.MonitorRowsFlatMap;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.List;
import java.util.Map;

/**
 * 视频巡检统计: of the 24 hourly polls of the day, those in whose hour the monitor sent a point.
 */
public class VideoPollingFlatMap extends MonitorRowsFlatMap {

    private static final long serialVersionUID = -3379151246260184915L;

    /**
     * One poll an hour.
     */
    private static final int HOURS = 24;

    public VideoPollingFlatMap() {
        super("VIDEO_POLLING_STATS", false);
    }

    @Override
    protected void fill(BatchStatsData data, List<PositionalOld> points, Map<String, Object> row) {
        // POLLING_NUM is always 24, whatever the points.
        row.put("POLLING_NUM", HOURS);
        // Hours come from the default zone, so ONLINE_NUM is at most 24. For example, points at
        // 08:05, 08:50 and 13:10 give 2.
        row.put("ONLINE_NUM", points.stream().map(p -> p.getTs().toLocalDateTime().getHour()).distinct().count());
    }
}
