/*
 * Fills a monitor's OFFLINE_DISPLACE_STATS row with the count of point pairs that pass both tests:
 * a gap over the offline displace time, and a distance over the displace distance.
 * PositionalBatchFlatMap sets both thresholds on the record.
 */
package com.zw.set.transform.flatmap.cardangerous;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.MonitorRowsFlatMap;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.List;
import java.util.Map;

/**
 * 离线位移: gaps longer than the offline time across which the position moved further than the
 * displace distance.
 */
public class OfflineDisplaceCntFlatMap extends MonitorRowsFlatMap {

    private static final long serialVersionUID = 8095346720957187301L;

    public OfflineDisplaceCntFlatMap() {
        super("OFFLINE_DISPLACE_STATS", false);
    }

    @Override
    protected void fill(BatchStatsData data, List<PositionalOld> points, Map<String, Object> row) {
        // Both tests are strict, and the distance is only computed once the gap passes. With
        // thresholds 600 s and 1.0 km, a 900 s gap with 0.5 km moved is not counted.
        row.put("DISPLACE_NUM", PositionalUtil.countPairs(points, (a, b) -> PositionalUtil.gapSeconds(a, b) > data.getOfflineDisplaceTime()
                && PositionalUtil.distanceKm(a, b) > data.getOfflineDisplaceDistance()));
    }
}
