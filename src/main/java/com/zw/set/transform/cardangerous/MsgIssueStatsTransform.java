/*
 * Runs MsgIssueStatsFlatMap as a single flat-map step over keyed BatchStatsData pairs, producing
 * pairs of the same type for the next stage.
 */
package com.zw.set.transform.cardangerous;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.cardangerous.MsgIssueStatsFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

/**
 * @Description 报文多发状态统计
 */
public class MsgIssueStatsTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>,
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {
    private static final long serialVersionUID = -3295575971870652264L;

    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(
            DataStream<Tuple2<String, BatchStatsData>> stream, ParameterTool params){
        // Fixing parallelism at 1 routes every input pair to one instance of the flat map,
        // regardless of how the upstream stream is partitioned; the name labels the operator in
        // the job graph.
        return stream.flatMap(new MsgIssueStatsFlatMap()).setParallelism(1).name("MsgIssueStatsTransform");
    }
}
