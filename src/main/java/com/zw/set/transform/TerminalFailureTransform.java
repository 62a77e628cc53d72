/*
 * Runs TerminalFailureFlatMap as a single flat-map step that takes keyed BatchStatsData pairs and
 * emits zero or more pairs of the same type per input.
 */
package com.zw.set.transform;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.TerminalFailureFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

public class TerminalFailureTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>,
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {
    private static final long serialVersionUID = 3733747673951663822L;

    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(
            DataStream<Tuple2<String, BatchStatsData>> stream, ParameterTool params){
        // Parallelism 1 gives one task for this operator, so all input pairs, from any upstream
        // partition, are processed by the same flat-map instance; the name labels that task.
        return stream.flatMap(new TerminalFailureFlatMap()).setParallelism(1).name("TerminalFailureTransform");
    }
}
