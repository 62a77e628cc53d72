/*
 * Runs each (key, BatchStatsData) record through one OrgInfoStatsDayFlatMap and returns the
 * resulting stream, of the same tuple type, for the caller to extend or attach sinks to.
 */
package com.zw.set.transform.orginfostats;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.orginfostats.OrgInfoStatsDayFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

/**
 * $机构车辆日报 - 转换算子
 */
public class OrgInfoStatsDayTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>, SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {

    private static final long serialVersionUID = 5299174763322587068L;

    @Override
    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(DataStream<Tuple2<String, BatchStatsData>> source, ParameterTool parameterTool) {
        // The parameters go unused here. Parallelism 1 means a single flat-map instance sees every
        // input record, and the name labels this operator in the Flink job graph.
        return source.flatMap(new OrgInfoStatsDayFlatMap())
                .setParallelism(1)
                .name("OrgInfoStatsDayTransform");
    }
}
