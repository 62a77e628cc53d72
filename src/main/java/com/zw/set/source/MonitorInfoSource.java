/*
 * Loads the monitor information map through MonitorUtil.getMonitorInfoMap and emits it as one
 * element tagged "MonitorInfo". Unlike the other sources here, it sets no date fields and never
 * reads "source.advance.day", so the gather day does not affect the result.
 */
package com.zw.set.source;

import com.zw.common.source.Source;
import com.zw.common.util.MonitorUtil;
import com.zw.set.entity.BatchStatsData;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 获取监控对象信息
 */
public class MonitorInfoSource implements Source<Tuple2<String, BatchStatsData>> {

    private static final Logger log = LoggerFactory.getLogger(MonitorInfoSource.class);

    @Override
    public DataStream<Tuple2<String, BatchStatsData>> load(ParameterTool params, StreamExecutionEnvironment env) throws Exception {
        log.info("开始获取监控对象信息！");
        // Only monitorInfoOldMap is set; every other field of the element stays as the constructor
        // left it.
        BatchStatsData statsData = new BatchStatsData();
        try {
            // Errors are logged and thrown again, so no element without the monitor map is emitted.
            statsData.setMonitorInfoOldMap(MonitorUtil.getMonitorInfoMap(params));

        } catch (Exception e) {
            log.info("获取监控对象信息异常！", e);
            throw e;
        }
        return env.fromElements(Tuple2.of("MonitorInfo", statsData));
    }

}
