/*
 * Loads one day of pass-point detail rows from MySQL and groups them two ways for Flink. load
 * selects the details whose PASS_TIME falls in the day that starts at the gather time. It files
 * each row both under monitor id plus pass id and under group id plus pass id, and packs both maps
 * with the table suffix and day into a BatchStatsData labelled PassPointStats.
 */
package com.zw.set.source.passpointstats;

import com.zw.common.source.Source;
import com.zw.common.util.TimeUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.entity.passpointstats.PassPointDetail;
import com.zw.set.source.function.MysqlSourceBatchFunction;

import java.util.ArrayList;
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

/**
 * 途经点统计报表Source
 */
public class PassPointStatsSource implements Source<Tuple2<String, BatchStatsData>> {

    private static final Logger log = LoggerFactory.getLogger(PassPointStatsSource.class);

    @Override
    public DataStream<Tuple2<String, BatchStatsData>> load(ParameterTool params, StreamExecutionEnvironment env) throws Exception {
        log.info("开始统计途经点报表！");
        BatchStatsData statsData = new BatchStatsData();
        // A failure is logged and thrown again, so no empty BatchStatsData goes downstream.
        try {
            String sql = "SELECT MONITOR_ID,PASS_TIME,MONITOR_NAME,PASS_ID,PASS_NAME,GROUP_ID,GROUP_NAME FROM clbs.MONITOR_PASS_POINT_DETAIL WHERE PASS_TIME >= %d AND PASS_TIME < %d";
            DateTime gatherTime = TimeUtil.initTime(Integer.parseInt(params.get("source.advance.day")));
            Long day = gatherTime.getMillis() / 1000;
            // PASS_TIME is compared in milliseconds, unlike day, which is in seconds.
            Long startTime = gatherTime.getMillis();
            // plusDays adds a calendar day in the time's zone, and the window is half-open, so the
            // next day's load starts exactly where this one ends.
            Long endTime = gatherTime.plusDays(1).getMillis();
            // The query does not use this; it reads one undivided detail table, and the suffix is
            // only passed on with the results.
            String tableSuffix = gatherTime.toString("yyyyMM");
            sql = String.format(sql, startTime, endTime);
            List<PassPointDetail> list = new MysqlSourceBatchFunction<>(params, sql, PassPointDetail.class).get();
            Map<String, List<PassPointDetail>> monitorMap = new HashMap<>();
            Map<String, List<PassPointDetail>> orgMap = new HashMap<>();
            for (PassPointDetail pd : list) {
                // Keys join the ids with an underscore, so monitor m1 and pass p2 give m1_p2; a
                // null id appears as the text null.
                monitorMap.computeIfAbsent(pd.getMonitorId() + "_" + pd.getPassId(), k -> new ArrayList<>()).add(pd);
                orgMap.computeIfAbsent(pd.getGroupId() + "_" + pd.getPassId(), k -> new ArrayList<>()).add(pd);
            }
            statsData.setTableSuffix(tableSuffix);
            statsData.setDay(day);
            statsData.setPassPointMonitorMap(monitorMap);
            statsData.setPassPointOrgMap(orgMap);
        } catch (Exception e) {
            log.info("获取途经点明细表数据异常！", e);
            throw e;
        }
        return env.fromElements(Tuple2.of("PassPointStats", statsData));
    }

}
