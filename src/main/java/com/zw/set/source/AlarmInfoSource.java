/*
 * Builds one Flink element tagged "AlarmInfo" that carries the date fields and monitor id list for
 * one gather day. load turns the "source.advance.day" parameter into a DateTime through
 * TimeUtil.initTime. From it, load derives epoch seconds, the first day of that month, a "DAY"
 * label and a yyyyMM table suffix, then asks MonitorUtil for that day's monitor ids.
 */
package com.zw.set.source;

import com.zw.common.source.Source;
import com.zw.common.util.MonitorUtil;
import com.zw.common.util.TimeUtil;
import com.zw.set.entity.BatchStatsData;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 获取报警信息
 */
public class AlarmInfoSource implements Source<Tuple2<String, BatchStatsData>> {

    private static final Logger log = LoggerFactory.getLogger(AlarmInfoSource.class);

    @Override
    public DataStream<Tuple2<String, BatchStatsData>> load(ParameterTool params, StreamExecutionEnvironment env) throws Exception {
        log.info("开始获取报警信息！");
        BatchStatsData statsData = new BatchStatsData();
        try {
            // A failure is logged and thrown again, so no partly filled BatchStatsData is emitted.
            DateTime gatherTime = TimeUtil.initTime(Integer.parseInt(params.get("source.advance.day")));
            String tableSuffix = gatherTime.toString("yyyyMM");
            Long day = gatherTime.getMillis() / 1000;
            // withMinimumValue on dayOfMonth moves the date to day 1 and keeps the time of day, so
            // month is gatherTime moved back to the 1st, in seconds.
            Long firstDay = gatherTime.dayOfMonth().withMinimumValue().getMillis() / 1000;
            // Pattern "d" is not zero-padded, so the 5th gives "DAY5" and the 25th gives "DAY25".
            String dayMonth = "DAY" + gatherTime.toString("d");
            statsData.setDay(day);
            statsData.setMonth(firstDay);
            statsData.setDayMonth(dayMonth);
            statsData.setTableSuffix(tableSuffix);
            statsData.setMidList(MonitorUtil.getMonitorIds(params,gatherTime));
        } catch (Exception e) {
            log.info("获取报警信息异常！", e);
            throw e;
        }
        return env.fromElements(Tuple2.of("AlarmInfo", statsData));
    }

}
