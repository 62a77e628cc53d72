/*
 * Runs ScheduledStatsFlatMap, built from the job parameters, as one flat-map step over keyed
 * BatchStatsData pairs, producing pairs of the same type.
 */
package com.zw.set.transform;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.ScheduledStatsFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

/**
 * @Description 计划统计
 */
public class ScheduledStatsTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>,
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {
    private static final long serialVersionUID = 1936360689745764120L;

    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(
            DataStream<Tuple2<String, BatchStatsData>> stream, ParameterTool params){
        // One parallel instance means the flat map sees every pair in the stream instead of a
        // partition; the operator name shows up in the Flink job graph and metrics.
        return stream.flatMap(new ScheduledStatsFlatMap(params)).setParallelism(1).name("ScheduledStatsTransform");
    }
}
