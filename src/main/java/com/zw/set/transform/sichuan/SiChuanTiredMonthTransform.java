/*
 * Runs each (key, BatchStatsData) record through one SiChuanTiredMonthFlatMap and returns the
 * resulting stream, of the same tuple type, for the caller to extend or sink.
 */
package com.zw.set.transform.sichuan;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.sichuan.SiChuanTiredMonthFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

/**
 * $疲劳月报 - 转换算子
 */
public class SiChuanTiredMonthTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>, SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {

    private static final long serialVersionUID = 7802928185470925243L;

    @Override
    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(DataStream<Tuple2<String, BatchStatsData>> source, ParameterTool parameterTool) {
        // The parameters go unused. Parallelism 1 gives one flat-map instance for all records. The
        // operator name drops the SiChuan prefix, so the job graph does not show the class name.
        return source.flatMap(new SiChuanTiredMonthFlatMap())
                .setParallelism(1)
                .name("TiredMonthTransform");
    }
}
