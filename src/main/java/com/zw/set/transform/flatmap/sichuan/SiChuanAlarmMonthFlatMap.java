package com.zw.set.transform.flatmap.sichuan;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.util.Collector;

/**
 * A monthly alarm report: per monitor, the day's count of alarm points with the report's flag bit,
 * into the day's column of the monitor's month row.
 */
public abstract class SiChuanAlarmMonthFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = 1790367126390744514L;

    private final String table;

    private final int bit;

    protected SiChuanAlarmMonthFlatMap(String table, int bit) {
        this.table = table;
        this.bit = bit;
    }

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getPositionalMap() == null) {
            return;
        }
        out.collect(BatchStatsData.result(table, data.getTableSuffix(), PositionalUtil.monitorRows("MONTH", data.getMonth(),
                data.getPositionalMap(), (points, row) ->
                        row.put(data.getDayMonth(), points.stream().filter(p -> PositionalUtil.alarmBit(p, bit)).count()))));
    }
}
