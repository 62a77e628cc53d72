/*
 * Adds FalseAlarmFlatMap as a single flat-map step over keyed BatchStatsData pairs, emitting zero
 * or more pairs of the same type for each input.
 */
package com.zw.set.transform;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.FalseAlarmFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

public class FalseAlarmTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>,
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {
    private static final long serialVersionUID = -6126693745625114220L;

    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(
            DataStream<Tuple2<String, BatchStatsData>> stream, ParameterTool params){
        // Setting parallelism 1 means one flat-map instance receives every record instead of a
        // partition of them, and the name identifies this operator in the Flink job graph.
        return stream.flatMap(new FalseAlarmFlatMap()).setParallelism(1).name("FalseAlarmTransform");
    }
}
