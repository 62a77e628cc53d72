/*
 * Loads one day of per-monitor statistics from MySQL and hands them to Flink as a single element.
 * load derives the gather time from source.advance.day and reads that day's rows from the monthly
 * table. It groups the rows by group id and stores the groups, the table suffix and the day in a
 * BatchStatsData paired with the label OrgInfoStatsDay.
 */
package com.zw.set.source.orginfostats;

import com.zw.common.source.Source;
import com.zw.common.util.TimeUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.entity.monitorinfostats.MonitorStatsInfo;
import com.zw.set.source.function.MysqlSourceBatchFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 企业信息统计日报表Source
 */
public class OrgInfoStatsDaySource implements Source<Tuple2<String, BatchStatsData>> {

    private static final Logger log = LoggerFactory.getLogger(OrgInfoStatsDaySource.class);

    @Override
    public DataStream<Tuple2<String, BatchStatsData>> load(ParameterTool params, StreamExecutionEnvironment env) throws Exception {
        log.info("开始统计企业信息统计日报表！");
        BatchStatsData statsData = new BatchStatsData();
        // A failure is logged and thrown again, so no empty BatchStatsData goes downstream.
        try {
            String sql = "SELECT DAY,MONITOR_ID,GROUP_ID,GROUP_NAME,ACCESS_STATUS,UPLINE_STATUS,TRACK_FULL_RATE,POSITIONAL_PASS_RATE,DRIFT_NUM,OVER_SPEED_NUM,FATIGUE_DURATION FROM clbs.MONITOR_INFO_STATS_%s WHERE DAY = %d";
            // source.advance.day must be present and an integer, or parseInt throws and the load
            // fails.
            DateTime gatherTime = TimeUtil.initTime(Integer.parseInt(params.get("source.advance.day")));
            // DAY is matched in epoch seconds: 1700000000123 ms gives 1700000000.
            Long day = gatherTime.getMillis() / 1000;
            // Rows are kept in one table per month, so the yyyyMM form of the gather time picks
            // the table that holds the day.
            String tableSuffix = gatherTime.toString("yyyyMM");
            // Both values are formatted into the text rather than bound; both are derived here,
            // not read from params.
            sql = String.format(sql, tableSuffix, day);
            List<MonitorStatsInfo> list = new MysqlSourceBatchFunction<>(params, sql, MonitorStatsInfo.class).get();
            Map<String, List<MonitorStatsInfo>> map = new HashMap<>();
            for (MonitorStatsInfo si : list) {
                // Rows without a group id are dropped, so they appear in no group.
                if (StringUtils.isBlank(si.getGroupId()))
                    continue;
                map.computeIfAbsent(si.getGroupId(), k -> new ArrayList<>()).add(si);
            }
            statsData.setTableSuffix(tableSuffix);
            statsData.setDay(day);
            statsData.setMonitorStatsMap(map);
        } catch (Exception e) {
            log.info("获取监控对象信息统计日表数据异常！", e);
            throw e;
        }
        return env.fromElements(Tuple2.of("OrgInfoStatsDay", statsData));
    }

}
