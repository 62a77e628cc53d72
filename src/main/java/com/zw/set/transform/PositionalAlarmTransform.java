/*
 * Wraps PositionalAlarmFlatMap, created with the job parameters, as a flat-map operator whose
 * input and output are both keyed BatchStatsData pairs.
 */
package com.zw.set.transform;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.PositionalAlarmFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

public class PositionalAlarmTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>,
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {
    private static final long serialVersionUID = -2124780100406047403L;

    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(
            DataStream<Tuple2<String, BatchStatsData>> stream, ParameterTool params){
        // A single parallel instance sees the full stream rather than one partition of it; the
        // given name tells this operator apart from others in the job graph.
        return stream.flatMap(new PositionalAlarmFlatMap(params)).setParallelism(1).name("PositionalAlarmTransform");
    }
}
