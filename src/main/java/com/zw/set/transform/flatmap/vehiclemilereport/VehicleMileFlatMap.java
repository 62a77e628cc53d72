/*
 * Computes each monitor's daily mileage as the spread of its gps mileage readings, the highest
 * minus the lowest, for VEHICLE_MILE_REPORT. It fills rows that MonitorRowsFlatMap builds.
 */
package com.zw.set.transform.flatmap.vehiclemilereport;

import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.MonitorRowsFlatMap;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.DoubleSummaryStatistics;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.java.utils.ParameterTool;

/**
 * 里程报表: the day's mileage, the highest less the lowest gps mileage.
 */
public class VehicleMileFlatMap extends MonitorRowsFlatMap {

    private static final long serialVersionUID = 5538302491760381307L;

    public VehicleMileFlatMap(ParameterTool params) {
        super("VEHICLE_MILE_REPORT", false);
    }

    @Override
    protected void fill(BatchStatsData data, List<PositionalOld> points, Map<String, Object> row) {
        // Points without mileage are dropped first. For example, readings 1000.5, null and 1042.0
        // give a max of 1042.0 and a min of 1000.5, so 41.5.
        DoubleSummaryStatistics mile = points.stream().filter(p -> p.getGpsMile() != null)
                .mapToDouble(PositionalOld::getGpsMile).summaryStatistics();
        // With no readings, the statistics' max and min are infinities, so the count check yields
        // 0 instead.
        row.put("MILE", mile.getCount() == 0 ? 0D : mile.getMax() - mile.getMin());
    }
}
