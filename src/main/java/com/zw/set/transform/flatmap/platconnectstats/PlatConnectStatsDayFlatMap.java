/*
 * Emits one PLAT_CONNECT_STATS row per record: the number of monitors in midList, the number of
 * those with at least one point, and their ratio. It depends on the positional map that
 * PositionalBatchFlatMap fills, and emits nothing without it.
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
 * $平台链接数日报: the monitors of the day, and those that sent a point.
 */
public class PlatConnectStatsDayFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = 7704523318730934127L;

    private static final String TABLE = "PLAT_CONNECT_STATS";

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getPositionalMap() == null) {
            return;
        }
        // This counts midList entries, including repeats, while connectNum counts positional map
        // entries, where a repeated id appears once. With 10 monitors and 7 with points, the rate
        // is 0.7.
        int monitorNum = data.getMidList().size();
        long connectNum = connectNum(data);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("DAY", data.getDay());
        row.put("MONITOR_NUM", monitorNum);
        row.put("CONNECT_NUM", connectNum);
        row.put("CONNECT_RATE", monitorNum == 0 ? 0D : (double) connectNum / monitorNum);
        List<Map<String, Object>> rows = new ArrayList<>();
        rows.add(row);
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), rows));
    }

    /**
     * Monitors of the day with at least one point.
     */
    static long connectNum(BatchStatsData data) {
        // Package-private so the month report counts connections exactly as the day report does.
        return data.getPositionalMap().values().stream().filter(points -> !points.isEmpty()).count();
    }
}
