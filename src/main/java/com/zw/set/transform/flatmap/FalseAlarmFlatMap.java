/*
 * Turns the day's false-alarm risks into one FALSE_ALARM_STATS row per handler. Rows are keyed by
 * deal id in the order handlers first appear. Each row counts all of that handler's risks and also
 * counts them per risk type code. All rows go out together as one element for the month's table.
 */
package com.zw.set.transform.flatmap;

import com.zw.set.entity.BatchStatsData;
import com.zw.set.entity.falsealarm.FalseAlarmQuery;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.util.Collector;

/**
 * False alarms of the day per handler, in all and for each risk type the source selects.
 */
public class FalseAlarmFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = 5236197740853960812L;

    private static final String TABLE = "FALSE_ALARM_STATS";

    /**
     * The risk type codes FalseAlarmStatsSource selects.
     */
    private static final String[] TYPES = {"1", "2", "3", "4", "6"};

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        // No list emits nothing. An empty list emits an element with no rows, which MysqlStatsSink
        // skips.
        if (data.getFalseAlarmQueryList() == null) {
            return;
        }
        Map<String, Map<String, Object>> byDeal = new LinkedHashMap<>();
        for (FalseAlarmQuery q : data.getFalseAlarmQueryList()) {
            // Risks without a handler id are dropped and count nowhere.
            if (q.getDealId() == null) {
                continue;
            }
            // The first risk of a handler supplies the row's name and organization; later risks
            // with the same id leave them as they are.
            Map<String, Object> row = byDeal.computeIfAbsent(q.getDealId(), id -> newRow(data.getDay(), q));
            row.merge("FALSE_ALARM_NUM", 1, (a, b) -> (Integer) a + (Integer) b);
            for (String type : TYPES) {
                // a risk may carry several types, e.g. "1,3"
                if (q.getType() != null && q.getType().contains(type)) {
                    // A handler with risks typed "1,3" and "3" ends with FALSE_ALARM_NUM 2,
                    // TYPE1_NUM 1 and TYPE3_NUM 2.
                    row.merge("TYPE" + type + "_NUM", 1, (a, b) -> (Integer) a + (Integer) b);
                }
            }
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), new ArrayList<>(byDeal.values())));
    }

    private static Map<String, Object> newRow(Long day, FalseAlarmQuery q) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("DAY", day);
        row.put("DEAL_ID", q.getDealId());
        row.put("DEAL_NAME", q.getDealName());
        row.put("DEAL_ORG_NAME", q.getDealOrgName());
        // Counters start at 0, so every type column is written even when a handler had no risk of
        // that type.
        row.put("FALSE_ALARM_NUM", 0);
        for (String type : TYPES) {
            row.put("TYPE" + type + "_NUM", 0);
        }
        return row;
    }
}
