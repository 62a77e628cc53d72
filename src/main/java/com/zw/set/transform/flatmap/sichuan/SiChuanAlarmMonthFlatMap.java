package com.zw.set.transform.flatmap.sichuan;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.MonitorRowsFlatMap;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.List;
import java.util.Map;

/**
 * A monthly alarm report: per monitor, the day's count of alarm points with the report's flag bit,
 * into the day's column of the monitor's month row.
 */
public abstract class SiChuanAlarmMonthFlatMap extends MonitorRowsFlatMap {

    private static final long serialVersionUID = 1790367126390744514L;

    /**
     * The flag bit tested on every point of this report.
     */
    private final int bit;

    protected SiChuanAlarmMonthFlatMap(String table, int bit) {
        super(table, true);
        this.bit = bit;
    }

    @Override
    protected void fill(BatchStatsData data, List<PositionalOld> points, Map<String, Object> row) {
        // The count goes into the column named by getDayMonth().
        row.put(data.getDayMonth(), points.stream().filter(p -> PositionalUtil.alarmBit(p, bit)).count());
    }
}
