/*
 * Adds AlarmBatchFlatMap, built from the job parameters, as one flat-map step over keyed
 * BatchStatsData pairs whose output keeps the same pair type.
 */
package com.zw.set.transform;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.AlarmBatchFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

public class AlarmBatchTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>,
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {
    private static final long serialVersionUID = -8234062900514546879L;

    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(
            DataStream<Tuple2<String, BatchStatsData>> stream, ParameterTool params){

        // Parallelism 1 gives a single flat-map instance, so every input record reaches that same
        // instance, whatever the upstream partitioning; the name labels the step in the Flink job
        // graph.
        return stream.flatMap(new AlarmBatchFlatMap(params)).setParallelism(1).name("AlarmBatchTransform");
    }
}
