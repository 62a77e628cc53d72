/*
 * Wraps PositionalBatchFlatMap, created with the job parameters, as one flat-map operator over
 * keyed BatchStatsData pairs that outputs pairs of the same type.
 */
package com.zw.set.transform;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.PositionalBatchFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

public class PositionalBatchTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>,
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {
    private static final long serialVersionUID = 3733747673951663822L;

    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(
            DataStream<Tuple2<String, BatchStatsData>> stream, ParameterTool params){
        // Parallelism is fixed at 1 regardless of the job default, so this operator runs as a
        // single task receiving all records; the name labels it in the job graph.
        return stream.flatMap(new PositionalBatchFlatMap(params)).setParallelism(1).name("PositionalBatchTransform");
    }
}
