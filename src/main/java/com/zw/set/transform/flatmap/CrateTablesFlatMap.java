package com.zw.set.transform.flatmap;

import com.zw.set.entity.BatchStatsData;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.util.Collector;

public class CrateTablesFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, String> {

    private static final long serialVersionUID = 1L;

    public CrateTablesFlatMap(ParameterTool params) {
    }

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<String> out) {
    }
}
