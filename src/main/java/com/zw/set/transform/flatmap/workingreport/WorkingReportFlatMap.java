/*
 * Fills WORKING_REPORT rows with how many times a monitor entered the working state and how long
 * it stayed there. Both figures come from PositionalUtil helpers fed the same working predicate,
 * so they always agree on what counts as working.
 */
package com.zw.set.transform.flatmap.workingreport;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.MonitorRowsFlatMap;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.List;
import java.util.Map;

import org.apache.flink.api.java.utils.ParameterTool;

/**
 * 作业报表: how often the vehicle began working (work_status "1"), and for how long.
 */
public class WorkingReportFlatMap extends MonitorRowsFlatMap {

    private static final long serialVersionUID = -2722573826000374694L;

    private static final String WORKING = "1";

    public WorkingReportFlatMap(ParameterTool params) {
        super("WORKING_REPORT", false);
    }

    private static boolean working(PositionalOld p) {
        // The constant is on the left, so a null work status is simply not working. Only the exact
        // string "1" counts.
        return WORKING.equals(p.getWorkStatus());
    }

    @Override
    protected void fill(BatchStatsData data, List<PositionalOld> points, Map<String, Object> row) {
        row.put("WORK_NUM", PositionalUtil.entries(points, WorkingReportFlatMap::working));
        row.put("WORK_DURATION", PositionalUtil.duration(points, WorkingReportFlatMap::working));
    }
}
