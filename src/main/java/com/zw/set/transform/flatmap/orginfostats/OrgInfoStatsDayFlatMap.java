/*
 * For each group in the record's monitor stats map, builds one GROUP_INFO_STATS row from its
 * monitors' daily stats. The row holds the accessed and on-line monitor counts and their shares of
 * all monitors. It also holds the track-full and pass rates averaged over on-line monitors only,
 * and the share of on-line monitors with drift. Over-speed counts and fatigue durations are summed
 * over all monitors. One result is emitted per record, and a record without the map emits nothing.
 */
package com.zw.set.transform.flatmap.orginfostats;

import com.zw.set.entity.BatchStatsData;
import com.zw.set.entity.monitorinfostats.MonitorStatsInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.util.Collector;

/**
 * $机构车辆日报: a group's monitors of the day summed into one GROUP_INFO_STATS row.
 */
public class OrgInfoStatsDayFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = 2806217693785419374L;

    private static final String TABLE = "GROUP_INFO_STATS";

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getMonitorStatsMap() == null) {
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<MonitorStatsInfo>> group : data.getMonitorStatsMap().entrySet()) {
            List<MonitorStatsInfo> monitors = group.getValue();
            int accessNum = 0;
            int uplineNum = 0;
            int driftNum = 0;
            int overSpeedNum = 0;
            long fatigueDuration = 0;
            double trackFullRate = 0;
            double passRate = 0;
            for (MonitorStatsInfo m : monitors) {
                // A null or different status is not counted.
                if (Objects.equals(m.getAccessStatus(), 1)) {
                    accessNum++;
                }
                // track and pass rates are averaged over the monitors that went on line
                if (Objects.equals(m.getUplineStatus(), 1)) {
                    uplineNum++;
                    trackFullRate += zero(m.getTrackFullRate());
                    passRate += zero(m.getPositionalPassRate());
                    // This counts monitors, not drift events: an on-line monitor with five drifts
                    // adds one.
                    if (m.getDriftNum() != null && m.getDriftNum() > 0) {
                        driftNum++;
                    }
                }
                // These sums include monitors that did not go on line.
                overSpeedNum += m.getOverSpeedNum() == null ? 0 : m.getOverSpeedNum();
                fatigueDuration += m.getFatigueDuration() == null ? 0 : m.getFatigueDuration();
            }
            int monitorNum = monitors.size();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DAY", data.getDay());
            row.put("GROUP_ID", group.getKey());
            // The name comes from the first monitor, so every group's list must be non-empty.
            row.put("GROUP_NAME", monitors.get(0).getGroupName());
            row.put("MONITOR_NUM", monitorNum);
            row.put("ACCESS_NUM", accessNum);
            row.put("UPLINE_NUM", uplineNum);
            row.put("ACCESS_RATE", share(accessNum, monitorNum));
            row.put("UPLINE_RATE", share(uplineNum, monitorNum));
            // With four monitors, two of them on line with rates 0.9 and 0.7, this gives 0.8
            // rather than 0.4.
            row.put("TRACK_FULL_RATE", uplineNum == 0 ? 0D : trackFullRate / uplineNum);
            row.put("POSITIONAL_PASS_RATE", uplineNum == 0 ? 0D : passRate / uplineNum);
            // The divisor is the on-line count: one drifting monitor out of two on line gives 0.5.
            row.put("DRIFT_RATE", share(driftNum, uplineNum));
            row.put("OVER_SPEED_NUM", overSpeedNum);
            row.put("FATIGUE_DURATION", fatigueDuration);
            rows.add(row);
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), rows));
    }

    /**
     * A null rate becomes 0 but is still counted in the divisor.
     */
    private static double zero(Double value) {
        return value == null ? 0D : value;
    }

    /**
     * A zero whole gives 0 rather than NaN.
     */
    private static double share(int part, int whole) {
        return whole == 0 ? 0D : (double) part / whole;
    }
}
