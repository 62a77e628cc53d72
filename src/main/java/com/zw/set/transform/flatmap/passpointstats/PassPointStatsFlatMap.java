/*
 * Produces two results from one record: a row per list in the pass-point monitor map, and a row
 * per list in the pass-point org map. Each list stands for one monitor (or group) and pass point:
 * ids and names come from its first detail, and counts come from the whole list. Both maps are
 * required, and if either is null nothing is emitted.
 */
package com.zw.set.transform.flatmap.passpointstats;

import com.zw.set.entity.BatchStatsData;
import com.zw.set.entity.passpointstats.PassPointDetail;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.util.Collector;

/**
 * 途经点统计: passes of the day per monitor and pass point, and per group and pass point.
 */
public class PassPointStatsFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = 4150983146214360575L;

    private static final String MONITOR_TABLE = "PASS_POINT_MONITOR_STATS";
    private static final String ORG_TABLE = "PASS_POINT_ORG_STATS";

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getPassPointMonitorMap() == null || data.getPassPointOrgMap() == null) {
            return;
        }
        List<Map<String, Object>> monitorRows = new ArrayList<>();
        for (List<PassPointDetail> passes : data.getPassPointMonitorMap().values()) {
            // Every list must be non-empty, since get(0) and getAsLong both fail on an empty list.
            PassPointDetail first = passes.get(0);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DAY", data.getDay());
            row.put("MONITOR_ID", first.getMonitorId());
            row.put("PASS_ID", first.getPassId());
            row.put("MONITOR_NAME", first.getMonitorName());
            row.put("PASS_NAME", first.getPassName());
            row.put("PASS_NUM", passes.size());
            // The first and last pass times are the minimum and maximum over the list, so the list
            // order does not matter.
            row.put("FIRST_PASS_TIME", passes.stream().mapToLong(PassPointDetail::getPassTime).min().getAsLong());
            row.put("LAST_PASS_TIME", passes.stream().mapToLong(PassPointDetail::getPassTime).max().getAsLong());
            monitorRows.add(row);
        }
        List<Map<String, Object>> orgRows = new ArrayList<>();
        for (List<PassPointDetail> passes : data.getPassPointOrgMap().values()) {
            PassPointDetail first = passes.get(0);
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DAY", data.getDay());
            row.put("GROUP_ID", first.getGroupId());
            row.put("PASS_ID", first.getPassId());
            row.put("GROUP_NAME", first.getGroupName());
            row.put("PASS_NAME", first.getPassName());
            row.put("PASS_NUM", passes.size());
            // PASS_NUM counts every pass, while this counts distinct monitors: three passes by two
            // monitors give 3 and 2.
            row.put("MONITOR_NUM", passes.stream().map(PassPointDetail::getMonitorId).distinct().count());
            orgRows.add(row);
        }
        // The monitor result is emitted first, then the org result. Both are emitted even when
        // their row lists are empty.
        out.collect(BatchStatsData.result(MONITOR_TABLE, data.getTableSuffix(), monitorRows));
        out.collect(BatchStatsData.result(ORG_TABLE, data.getTableSuffix(), orgRows));
    }
}
