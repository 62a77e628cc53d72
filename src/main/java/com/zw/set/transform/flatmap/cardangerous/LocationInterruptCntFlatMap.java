/*
 * Fills a monitor's LOCATION_INTERRUPT_STATS row with the count of point pairs whose gap exceeds
 * the record's location interrupt time. PositionalBatchFlatMap copies that threshold from the job
 * parameters.
 */
package com.zw.set.transform.flatmap.cardangerous;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.MonitorRowsFlatMap;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.List;
import java.util.Map;

/**
 * 位置信息中断次数: gaps between points longer than the interrupt time.
 */
public class LocationInterruptCntFlatMap extends MonitorRowsFlatMap {

    private static final long serialVersionUID = 4583102267935816140L;

    public LocationInterruptCntFlatMap() {
        super("LOCATION_INTERRUPT_STATS", false);
    }

    @Override
    protected void fill(BatchStatsData data, List<PositionalOld> points, Map<String, Object> row) {
        // The comparison is strict: with a threshold of 300, a gap of 300 is not counted but 301
        // is.
        row.put("INTERRUPT_NUM", PositionalUtil.countPairs(points, (a, b) -> PositionalUtil.gapSeconds(a, b) > data.getLocationInterruptTime()));
    }
}
