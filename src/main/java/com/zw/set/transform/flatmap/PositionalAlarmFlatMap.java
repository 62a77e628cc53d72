/*
 * Builds one MONITOR_INFO_STATS row for each monitor with an entry in the day's point map. Each
 * row combines monitor details fetched through MonitorUtil with figures over the points: upline
 * status, the share of gaps within the interrupt time, the share of valid points, drift pairs,
 * over-speed entries and fatigue seconds. The details are fetched again for every element. All
 * rows leave together as one element for the month's table.
 */
package com.zw.set.transform.flatmap;

import com.zw.common.util.MonitorUtil;
import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.stream.entity.f3.message.MonitorInfoOld;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.util.Collector;

/**
 * A monitor's day in MONITOR_INFO_STATS: access, upline, track completeness, valid points, drift,
 * over speed and fatigue.
 */
public class PositionalAlarmFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = -8350527013524384436L;

    private static final String TABLE = "MONITOR_INFO_STATS";

    /**
     * km/h implied between two points above which the later point counts as drift.
     */
    private static final double DRIFT_SPEED = 160;

    private final ParameterTool params;

    public PositionalAlarmFlatMap(ParameterTool params) {
        this.params = params;
    }

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) throws Exception {
        BatchStatsData data = value.f1;
        if (data.getPositionalMap() == null) {
            return;
        }
        // Fetched once per element and not cached in the function.
        Map<String, MonitorInfoOld> monitorInfoMap = MonitorUtil.getMonitorInfoMap(params);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<PositionalOld>> monitor : data.getPositionalMap().entrySet()) {
            List<PositionalOld> points = monitor.getValue();
            MonitorInfoOld info = monitorInfoMap.get(monitor.getKey());
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DAY", data.getDay());
            row.put("MONITOR_ID", monitor.getKey());
            row.put("GROUP_ID", info == null ? null : info.getOrganizationId());
            row.put("GROUP_NAME", info == null ? null : info.getOrganizationName());
            // A monitor missing from the details counts as not accessed, and its group fields stay
            // null.
            row.put("ACCESS_STATUS", info == null ? 0 : 1);
            row.put("UPLINE_STATUS", points.isEmpty() ? 0 : 1);
            // The interrupt time is unboxed to int, so it must be set on every element that
            // carries points.
            row.put("TRACK_FULL_RATE", trackFullRate(points, data.getLocationInterruptTime()));
            // Objects.equals counts a null flag as not valid; 3 valid points out of 4 give 0.75.
            long valid = points.stream().filter(p -> Objects.equals(p.getInvalid(), 0)).count();
            row.put("POSITIONAL_PASS_RATE", points.isEmpty() ? 0D : (double) valid / points.size());
            row.put("DRIFT_NUM", driftNum(points));
            // Counts how often over speed begins, not how many points carry it: flags 0,1,1,0,1
            // give 2.
            row.put("OVER_SPEED_NUM", PositionalUtil.entries(points, p -> PositionalUtil.alarmBit(p, PositionalUtil.OVER_SPEED_BIT)));
            // Each flagged point adds its gap to the next point, so the last point adds nothing.
            row.put("FATIGUE_DURATION", PositionalUtil.duration(points, p -> PositionalUtil.alarmBit(p, PositionalUtil.FATIGUE_BIT)));
            rows.add(row);
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), rows));
    }

    /**
     * Share of the gaps between points that stay within the interrupt time; a single point is a
     * full track, none an empty one.
     */
    private static double trackFullRate(List<PositionalOld> points, int interruptTime) {
        if (points.size() < 2) {
            // Gives 0.0 for no points and 1.0 for a single point.
            return points.size();
        }
        // Points at 0 s, 30 s and 400 s with an interrupt time of 300 give one full gap out of
        // two, 0.5.
        int full = PositionalUtil.countPairs(points, (a, b) -> PositionalUtil.gapSeconds(a, b) <= interruptTime);
        return (double) full / (points.size() - 1);
    }

    private static int driftNum(List<PositionalOld> points) {
        return PositionalUtil.countPairs(points, (a, b) -> {
            long seconds = PositionalUtil.gapSeconds(a, b);
            // Speed is km times 3600 over seconds: 5 km in 60 s is 300 km/h, above 160, so the
            // pair counts. Gaps of zero or fewer seconds are skipped, which also keeps the
            // division from being by zero.
            return seconds > 0 && PositionalUtil.distanceKm(a, b) * 3600 / seconds > DRIFT_SPEED;
        });
    }
}
