/*
 * Runs OfflineDisplaceCntFlatMap as one flat-map step whose input and output are both keyed
 * BatchStatsData pairs, emitting zero or more outputs per input.
 */
package com.zw.set.transform.cardangerous;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.cardangerous.OfflineDisplaceCntFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

public class OfflineDisplaceCntTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>,
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {
    private static final long serialVersionUID = 6024640108523830788L;

    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(
            DataStream<Tuple2<String, BatchStatsData>> stream, ParameterTool params){
        // Parallelism 1 sends the whole stream through one flat-map instance rather than splitting
        // it across parallel tasks; the name identifies this operator in the Flink job graph and
        // metrics.
        return stream.flatMap(new OfflineDisplaceCntFlatMap()).setParallelism(1).name("OfflineDisplaceCntTransform");
    }
}
