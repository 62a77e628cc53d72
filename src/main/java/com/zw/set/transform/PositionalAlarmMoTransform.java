/*
 * Adds PositionalAlarmMoFlatMap, configured from the job parameters, as one flat-map step that
 * reads and emits keyed BatchStatsData pairs.
 */
package com.zw.set.transform;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.PositionalAlarmMoFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

public class PositionalAlarmMoTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>,
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {
    private static final long serialVersionUID = -5755125221562748551L;

    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(
            DataStream<Tuple2<String, BatchStatsData>> stream, ParameterTool params){
        // Parallelism 1 forces one instance of the flat map, so records from every upstream
        // partition are handled in a single place; the operator name is how this step appears in
        // the Flink UI and logs.
        return stream.flatMap(new PositionalAlarmMoFlatMap(params)).setParallelism(1).name("PositionalAlarmMoTransform");
    }
}
