/*
 * Emits one PLAT_CONNECT_STATS_MONTH row per record that holds the month and a single day column.
 * The day's value is the same connected-monitor count the day report computes. Nothing is emitted
 * without a positional map.
 */
package com.zw.set.transform.flatmap.platconnectstats;

import com.zw.set.entity.BatchStatsData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.util.Collector;

/**
 * $平台链接数月报: the day's connected monitors into the day's column of the month row; the other
 * days' columns keep their values.
 */
public class PlatConnectStatsMonthFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = -248906377170929556L;

    private static final String TABLE = "PLAT_CONNECT_STATS_MONTH";

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getPositionalMap() == null) {
            return;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("MONTH", data.getMonth());
        // The column name comes from getDayMonth, and this is the only day column put, so the row
        // has just two entries.
        row.put(data.getDayMonth(), PlatConnectStatsDayFlatMap.connectNum(data));
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row);
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), rows));
    }
}
