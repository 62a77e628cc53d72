/*
 * Counts, per monitor, the clbs.risk_event rows with either of two event ids in one gather day,
 * and emits the counts as one "TerminalFailure" element. The day comes from "source.advance.day"
 * via TimeUtil.initTime. The TDengine query returns one TerminalFailureQuery per monitor, and each
 * is stamped with the day in epoch seconds. The rows go into a map keyed by monitor id, stored in
 * BatchStatsData with the yyyyMM table suffix.
 */
package com.zw.set.source;

import com.zw.common.source.Source;
import com.zw.common.util.TimeUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.entity.terminalfailure.TerminalFailureQuery;
import com.zw.set.source.function.TDengineSourceBatchFunction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TerminalFailureStatsSource implements Source<Tuple2<String, BatchStatsData>> {

    private static final Logger log = LoggerFactory.getLogger(TerminalFailureStatsSource.class);

    @Override
    public DataStream<Tuple2<String, BatchStatsData>> load(ParameterTool params, StreamExecutionEnvironment env) throws Exception {
        log.info("开始统计终端失效报表！");
        BatchStatsData statsData = new BatchStatsData();
        // A failure is logged and thrown again, so no element with the map unset is emitted.
        try {
            // GROUP BY monitor_id yields at most one row per monitor, and the two %d slots take
            // long values, which getMillis supplies.
            String sql = "SELECT monitor_id monitorId,COUNT(1) failureNum FROM clbs.risk_event WHERE time >= %d AND time < %d AND event_id IN ('296514', '296519') GROUP BY monitor_id ";
            DateTime gatherTime = TimeUtil.initTime(Integer.parseInt(params.get("source.advance.day")));
            Long day = gatherTime.getMillis() / 1000;
            String tableSuffix = gatherTime.toString("yyyyMM");
            // Bounds here are epoch milliseconds, while day stores seconds; the one-day window is
            // half-open.
            sql = String.format(sql, gatherTime.getMillis(), gatherTime.plusDays(1).getMillis());
            List<TerminalFailureQuery> list = new TDengineSourceBatchFunction<>(params, sql, TerminalFailureQuery.class).get();
            Map<String, TerminalFailureQuery> map = new HashMap<>();
            // A monitor with no matching events returns no row, so it is absent from the map
            // rather than mapped to a count of zero.
            list.forEach(t -> {
                t.setDay(day);
                map.put(t.getMonitorId(), t);
            });
            statsData.setTableSuffix(tableSuffix);
            statsData.setTerminalFailureQueryMap(map);
        } catch (Exception e) {
            log.info("获取终端失效数据异常！", e);
            throw e;
        }
        return env.fromElements(Tuple2.of("TerminalFailure", statsData));
    }

}
