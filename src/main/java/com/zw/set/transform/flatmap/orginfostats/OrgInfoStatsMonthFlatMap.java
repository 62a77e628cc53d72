/*
 * Folds each group's daily rows from the record's org stats map into one row keyed by the record's
 * month. One result is emitted under the record's table suffix. A record without the map emits
 * nothing.
 */
package com.zw.set.transform.flatmap.orginfostats;

import com.zw.set.entity.BatchStatsData;
import com.zw.set.entity.orginfostats.OrgStatsInfo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.ToDoubleFunction;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.util.Collector;

/**
 * $机构车辆月报: a group's GROUP_INFO_STATS rows into one month row; counts are the maxima, rates
 * the averages, over-speed and fatigue the sums.
 */
public class OrgInfoStatsMonthFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = -6094520725946207371L;

    private static final String TABLE = "GROUP_INFO_STATS_MONTH";

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getOrgStatsMap() == null) {
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<OrgStatsInfo>> group : data.getOrgStatsMap().entrySet()) {
            List<OrgStatsInfo> days = group.getValue();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("MONTH", data.getMonth());
            row.put("GROUP_ID", group.getKey());
            // The group name comes from the first day, so every list must be non-empty.
            row.put("GROUP_NAME", days.get(0).getGroupName());
            // With monitor counts of 10, 12 and 11 on three days, MONITOR_NUM is 12.
            row.put("MONITOR_NUM", max(days, OrgStatsInfo::getMonitorNum));
            row.put("ACCESS_NUM", max(days, OrgStatsInfo::getAccessNum));
            row.put("UPLINE_NUM", max(days, OrgStatsInfo::getUplineNum));
            // This is a plain mean over days, not weighted by monitors. A null rate counts as 0
            // and stays in the divisor: 0.8, null and 0.6 give about 0.467.
            row.put("ACCESS_RATE", avg(days, o -> zero(o.getAccessRate())));
            row.put("UPLINE_RATE", avg(days, o -> zero(o.getUplineRate())));
            row.put("TRACK_FULL_RATE", avg(days, o -> zero(o.getTrackFullRate())));
            row.put("POSITIONAL_PASS_RATE", avg(days, o -> zero(o.getPositionalPassRate())));
            row.put("DRIFT_RATE", avg(days, o -> zero(o.getDriftRate())));
            row.put("OVER_SPEED_NUM", days.stream().mapToInt(o -> o.getOverSpeedNum() == null ? 0 : o.getOverSpeedNum()).sum());
            row.put("FATIGUE_DURATION", days.stream().mapToLong(o -> o.getFatigueDuration() == null ? 0 : o.getFatigueDuration()).sum());
            rows.add(row);
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), rows));
    }

    private static int max(List<OrgStatsInfo> days, Function<OrgStatsInfo, Integer> count) {
        // A null count is treated as 0, and count is applied twice per row. An empty list gives 0.
        return days.stream().mapToInt(o -> count.apply(o) == null ? 0 : count.apply(o)).max().orElse(0);
    }

    private static double avg(List<OrgStatsInfo> days, ToDoubleFunction<OrgStatsInfo> rate) {
        // An empty list averages to 0 rather than NaN.
        return days.stream().mapToDouble(rate).average().orElse(0D);
    }

    private static double zero(Double value) {
        return value == null ? 0D : value;
    }
}
