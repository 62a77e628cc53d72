/*
 * Runs LocationInterruptCntFlatMap as one flat-map step over keyed BatchStatsData pairs, emitting
 * pairs of the same type; the transform only sets up the operator.
 */
package com.zw.set.transform.cardangerous;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.cardangerous.LocationInterruptCntFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

/**
 * @Description 位置信息中断次数
 */
public class LocationInterruptCntTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>,
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {
    private static final long serialVersionUID = 3548019825888964152L;

    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(
            DataStream<Tuple2<String, BatchStatsData>> stream, ParameterTool params){
        // Parallelism 1 keeps a single flat-map instance for the whole stream; the operator is
        // registered under the name LocationInterruptCntFlatMap, so that is what the Flink job
        // graph and metrics show for this step.
        return stream.flatMap(new LocationInterruptCntFlatMap()).setParallelism(1).name("LocationInterruptCntFlatMap");
    }
}
