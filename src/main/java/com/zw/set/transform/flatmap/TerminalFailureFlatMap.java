/*
 * Copies each TerminalFailureQuery of the record into a TERMINAL_FAILURE_STATS row of day, monitor
 * id and failure count. The rows are emitted as one result under the record's table suffix. The
 * day comes from each query, not from the record. A record without the map emits nothing, and an
 * empty map emits an empty result.
 */
package com.zw.set.transform.flatmap;

import com.zw.set.entity.BatchStatsData;
import com.zw.set.entity.terminalfailure.TerminalFailureQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.util.Collector;

/**
 * Terminal failure events of the day per monitor.
 */
public class TerminalFailureFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = -3472093712390521866L;

    private static final String TABLE = "TERMINAL_FAILURE_STATS";

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getTerminalFailureQueryMap() == null) {
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (TerminalFailureQuery t : data.getTerminalFailureQueryMap().values()) {
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DAY", t.getDay());
            row.put("MONITOR_ID", t.getMonitorId());
            row.put("FAILURE_NUM", t.getFailureNum());
            rows.add(row);
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), rows));
    }
}
