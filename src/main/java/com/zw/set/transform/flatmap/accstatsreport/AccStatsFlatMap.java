/*
 * Fills a monitor's ACC_STATS_REPORT row with two figures computed from its points.
 * MonitorRowsFlatMap supplies the row and the points and calls fill. Both figures use accOn as the
 * test for each point.
 */
package com.zw.set.transform.flatmap.accstatsreport;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.MonitorRowsFlatMap;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.List;
import java.util.Map;

import org.apache.flink.api.java.utils.ParameterTool;

/**
 * ACC报表: how often ACC was switched on (status bit 0), and for how long.
 */
public class AccStatsFlatMap extends MonitorRowsFlatMap {

    private static final long serialVersionUID = -8017467193624331829L;

    public AccStatsFlatMap(ParameterTool params) {
        super("ACC_STATS_REPORT", false);
    }

    private static boolean accOn(PositionalOld p) {
        // A null status counts as off. Status 5 (binary 101) is on; status 4 (binary 100) is off.
        return p.getStatus() != null && (p.getStatus() & 1L) != 0;
    }

    @Override
    protected void fill(BatchStatsData data, List<PositionalOld> points, Map<String, Object> row) {
        row.put("ACC_ON_NUM", PositionalUtil.entries(points, AccStatsFlatMap::accOn));
        row.put("ACC_ON_DURATION", PositionalUtil.duration(points, AccStatsFlatMap::accOn));
    }
}
