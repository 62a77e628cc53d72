package com.zw.set.transform.flatmap;

import com.zw.set.entity.BatchStatsData;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.util.Collector;

/**
 * A calculator over the loaded gps points that writes one row per monitor: DAY (or MONTH),
 * MONITOR_ID, MONITOR_NAME (the points' plate number), then what fill adds.
 */
public abstract class MonitorRowsFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = -4306514716946526135L;

    private final String table;

    private final boolean monthly;

    /**
     * With monthly set, MONTH and data.month replace DAY and data.day.
     */
    protected MonitorRowsFlatMap(String table, boolean monthly) {
        this.table = table;
        this.monthly = monthly;
    }

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        // Without a points map no element is emitted.
        if (data.getPositionalMap() == null) {
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<PositionalOld>> monitor : data.getPositionalMap().entrySet()) {
            List<PositionalOld> points = monitor.getValue();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put(monthly ? "MONTH" : "DAY", monthly ? data.getMonth() : data.getDay());
            row.put("MONITOR_ID", monitor.getKey());
            // without points the name is left out, so a month row keeps the one it has
            if (!points.isEmpty()) {
                row.put("MONITOR_NAME", points.get(0).getPlateNumber());
            }
            // fill runs after the key columns are in place, so its columns follow them in the
            // insert and it can read or replace them.
            fill(data, points, row);
            rows.add(row);
        }
        out.collect(BatchStatsData.result(table, data.getTableSuffix(), rows));
    }

    /**
     * Adds the calculator's own columns. The points list may be empty.
     */
    protected abstract void fill(BatchStatsData data, List<PositionalOld> points, Map<String, Object> row);
}
