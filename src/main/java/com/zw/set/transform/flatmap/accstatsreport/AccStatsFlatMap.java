package com.zw.set.transform.flatmap.accstatsreport;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.stream.entity.positional.PositionalOld;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.util.Collector;

/**
 * ACC报表: how often ACC was switched on (status bit 0), and for how long.
 */
public class AccStatsFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = -8017467193624331829L;

    private static final String TABLE = "ACC_STATS_REPORT";

    public AccStatsFlatMap(ParameterTool params) {
    }

    private static boolean accOn(PositionalOld p) {
        return p.getStatus() != null && (p.getStatus() & 1L) != 0;
    }

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getPositionalMap() == null) {
            return;
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), PositionalUtil.monitorRows("DAY", data.getDay(),
                data.getPositionalMap(), (points, row) -> {
                    row.put("ACC_ON_NUM", PositionalUtil.entries(points, AccStatsFlatMap::accOn));
                    row.put("ACC_ON_DURATION", PositionalUtil.duration(points, AccStatsFlatMap::accOn));
                })));
    }
}
