/*
 * Reads one day of alarm records from clbs.risk through TDengineSourceBatchFunction and emits them
 * as one "FalseAlarm" element. The gather day comes from "source.advance.day" via
 * TimeUtil.initTime. That day bounds the query and also gives the stored day in epoch seconds and
 * the yyyyMM table suffix. Only rows with result = 2 and a type that contains any of the listed
 * digits come back, mapped onto FalseAlarmQuery.
 */
package com.zw.set.source;

import com.zw.common.source.Source;
import com.zw.common.util.TimeUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.entity.falsealarm.FalseAlarmQuery;
import com.zw.set.source.function.TDengineSourceBatchFunction;

import java.util.List;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 报警误报统计预处理
 */
public class FalseAlarmStatsSource implements Source<Tuple2<String, BatchStatsData>> {

    private static final Logger log = LoggerFactory.getLogger(FalseAlarmStatsSource.class);

    @Override
    public DataStream<Tuple2<String, BatchStatsData>> load(ParameterTool params, StreamExecutionEnvironment env) throws Exception {
        log.info("开始统计报警误报报表！");
        BatchStatsData statsData = new BatchStatsData();
        // A failure is logged and thrown again, so no element with the fields unset is emitted.
        try {
            String sql = "SELECT deal_people_id dealId,deal_id dealName,deal_org_name,type FROM clbs.risk WHERE warning_time >= '%s' AND warning_time < '%s' AND result = 2 " +
                    " AND (type LIKE '%%1%%' OR type LIKE '%%2%%' OR type LIKE '%%3%%' OR type LIKE '%%4%%' OR type LIKE '%%6%%')";
            // Half-open window from the gather time to one day later, so an alarm at exactly the
            // next midnight belongs to the next day.
            DateTime gatherTime = TimeUtil.initTime(Integer.parseInt(params.get("source.advance.day")));
            Long day = gatherTime.getMillis() / 1000;
            String tableSuffix = gatherTime.toString("yyyyMM");
            String startTime = gatherTime.toString("yyyy-MM-dd HH:mm:ss");
            String endTime = gatherTime.plusDays(1).toString("yyyy-MM-dd HH:mm:ss");
            // The doubled %% in the template come out of String.format as a single %, so each LIKE
            // receives a "%digit%" pattern while the two %s take the start and end times.
            sql = String.format(sql, startTime, endTime);
            // The list is fetched here, during load, and travels inside the single emitted element
            // rather than as separate stream records.
            List<FalseAlarmQuery> list = new TDengineSourceBatchFunction<>(params, sql, FalseAlarmQuery.class).get();
            statsData.setTableSuffix(tableSuffix);
            statsData.setDay(day);
            statsData.setFalseAlarmQueryList(list);
        } catch (Exception e) {
            log.info("获取报警误报信息异常！", e);
            throw e;
        }
        return env.fromElements(Tuple2.of("FalseAlarm", statsData));
    }


}
