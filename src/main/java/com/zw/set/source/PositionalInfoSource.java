/*
 * Emits one "PositionalInfo" element holding the gather day in epoch seconds, the first of its
 * month, a "DAY" label, the yyyyMM suffix and that day's monitor id list from MonitorUtil. The
 * fields are filled by the same steps as in AlarmInfoSource, and only the tag and log text differ.
 * A change to one derivation therefore has to be made in both to keep the elements consistent.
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
 * @Description 获取位置信息
 */
public class PositionalInfoSource implements Source<Tuple2<String, BatchStatsData>> {

    private static final Logger log = LoggerFactory.getLogger(PositionalInfoSource.class);

    @Override
    public DataStream<Tuple2<String, BatchStatsData>> load(ParameterTool params, StreamExecutionEnvironment env) throws Exception {
        log.info("开始获取位置信息！");
        BatchStatsData statsData = new BatchStatsData();
        try {
            // Same date derivation as the alarm source; a failure is logged and thrown again.
            DateTime gatherTime = TimeUtil.initTime(Integer.parseInt(params.get("source.advance.day")));
            String tableSuffix = gatherTime.toString("yyyyMM");
            // Integer division by 1000 drops the milliseconds; 1700000000999 ms becomes 1700000000
            // s.
            Long day = gatherTime.getMillis() / 1000;
            Long firstDay = gatherTime.dayOfMonth().withMinimumValue().getMillis() / 1000;
            // Day 9 yields "DAY9", because the label is never zero-padded.
            String dayMonth = "DAY" + gatherTime.toString("d");
            statsData.setDay(day);
            statsData.setMonth(firstDay);
            statsData.setDayMonth(dayMonth);
            statsData.setTableSuffix(tableSuffix);
            statsData.setMidList(MonitorUtil.getMonitorIds(params,gatherTime));
        } catch (Exception e) {
            log.info("获取位置信息异常！", e);
            throw e;
        }
        return env.fromElements(Tuple2.of("PositionalInfo", statsData));
    }

}
