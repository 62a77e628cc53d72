/*
 * Fills a monitor's MSG_ISSUE_STATS row with its number of points and the number of point pairs
 * that share a timestamp. Because the points are loaded ordered by ts, equal timestamps sit next
 * to each other.
 */
package com.zw.set.transform.flatmap.cardangerous;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.MonitorRowsFlatMap;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.List;
import java.util.Map;

/**
 * 报文多发状态统计: points of the day, and points that repeat the previous point's time.
 */
public class MsgIssueStatsFlatMap extends MonitorRowsFlatMap {

    private static final long serialVersionUID = -6912458012874631505L;

    public MsgIssueStatsFlatMap() {
        super("MSG_ISSUE_STATS", false);
    }

    @Override
    protected void fill(BatchStatsData data, List<PositionalOld> points, Map<String, Object> row) {
        row.put("MSG_NUM", points.size());
        // Timestamp.equals compares down to the nanosecond, so points only milliseconds apart do
        // not count as repeats.
        row.put("REPEAT_NUM", PositionalUtil.countPairs(points, (a, b) -> a.getTs().equals(b.getTs())));
    }
}
