/*
 * Loads one day's per-group statistics from MySQL and hands them to Flink as a single element.
 * load reads that day's rows from the monthly GROUP_INFO_STATS table chosen by the gather time and
 * groups them by group id. It stores the groups with the table suffix, the day and the start of
 * the month in a BatchStatsData labelled OrgInfoStatsMonth.
 */
package com.zw.set.source.orginfostats;

import com.zw.common.source.Source;
import com.zw.common.util.TimeUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.entity.orginfostats.OrgStatsInfo;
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
 * 企业信息统计月报表Source
 */
public class OrgInfoStatsMonthSource implements Source<Tuple2<String, BatchStatsData>> {

    private static final Logger log = LoggerFactory.getLogger(OrgInfoStatsMonthSource.class);

    @Override
    public DataStream<Tuple2<String, BatchStatsData>> load(ParameterTool params, StreamExecutionEnvironment env) throws Exception {
        log.info("开始统计企业信息统计月报表！");
        BatchStatsData statsData = new BatchStatsData();
        // A failure is logged and thrown again, so no empty BatchStatsData goes downstream.
        try {
            String sql = "SELECT DAY,GROUP_ID,GROUP_NAME,MONITOR_NUM,ACCESS_NUM,UPLINE_NUM,ACCESS_RATE,UPLINE_RATE,TRACK_FULL_RATE,POSITIONAL_PASS_RATE,DRIFT_RATE,OVER_SPEED_NUM,FATIGUE_DURATION FROM clbs.GROUP_INFO_STATS_%s WHERE DAY = %d";
            DateTime gatherTime = TimeUtil.initTime(Integer.parseInt(params.get("source.advance.day")));
            // Epoch seconds, the unit DAY is compared in.
            Long day = gatherTime.getMillis() / 1000;
            // Gives the same time of day on the 1st of the gather month, in seconds: a gather time
            // of midnight on the 15th gives midnight on the 1st.
            Long firstDay = gatherTime.dayOfMonth().withMinimumValue().getMillis() / 1000;
            String tableSuffix = gatherTime.toString("yyyyMM");
            sql = String.format(sql, tableSuffix, day);
            List<OrgStatsInfo> list = new MysqlSourceBatchFunction<>(params, sql, OrgStatsInfo.class).get();
            Map<String, List<OrgStatsInfo>> map = new HashMap<>();
            for (OrgStatsInfo oi : list) {
                // Unlike the day source, this loop skips no blank group ids; a null id becomes its
                // own key, which HashMap allows.
                map.computeIfAbsent(oi.getGroupId(), k -> new ArrayList<>()).add(oi);
            }
            statsData.setTableSuffix(tableSuffix);
            statsData.setDay(day);
            statsData.setMonth(firstDay);
            statsData.setOrgStatsMap(map);
        } catch (Exception e) {
            log.info("获取企业信息统计日表数据异常！", e);
            throw e;
        }
        return env.fromElements(Tuple2.of("OrgInfoStatsMonth", statsData));
    }

}
