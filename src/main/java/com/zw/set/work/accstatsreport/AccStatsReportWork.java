/*
 * Sends (key, BatchStatsData) records through an AccStatsFlatMap built with the job parameters,
 * then attaches every configured sink to the flat map's output rather than to the raw input. No
 * parallelism is set here, unlike the transform classes, so this operator uses the environment
 * default.
 */
package com.zw.set.work.accstatsreport;

import com.zw.common.worker.Worker;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.accstatsreport.AccStatsFlatMap;

import java.util.List;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;
import org.apache.flink.streaming.api.functions.sink.RichSinkFunction;

public class AccStatsReportWork implements Worker<DataStream<Tuple2<String, BatchStatsData>>> {

    private static final long serialVersionUID = 5572062952641002628L;

    @Override
    public void running(DataStream<Tuple2<String, BatchStatsData>> streamSource, List<String> sinks, ParameterTool parameterTool) throws Exception {
        // The sinks below are added to this operator, not to streamSource. Only records the flat
        // map emits reach them.
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> streamOperator = streamSource.flatMap(new AccStatsFlatMap(parameterTool)).name("AccStatsFlatMap");
        // each sink is a class name, built reflectively with the job parameters
        for(String sink : sinks) {
            // An unknown class, a missing ParameterTool constructor or a type other than
            // RichSinkFunction throws out of running, and sinks added earlier stay attached. An
            // empty list leaves the flat map's output with no sink.
            RichSinkFunction richSinkFunction = (RichSinkFunction) Class.forName(sink).getDeclaredConstructor(ParameterTool.class).newInstance(parameterTool);
            streamOperator.addSink(richSinkFunction);
        }
    }
}
