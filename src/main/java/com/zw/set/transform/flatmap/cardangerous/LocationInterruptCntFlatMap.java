package com.zw.set.transform.flatmap.cardangerous;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.util.Collector;

/**
 * 位置信息中断次数: gaps between points longer than the interrupt time.
 */
public class LocationInterruptCntFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = 4583102267935816140L;

    private static final String TABLE = "LOCATION_INTERRUPT_STATS";

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getPositionalMap() == null) {
            return;
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), PositionalUtil.monitorRows("DAY", data.getDay(),
                data.getPositionalMap(), (points, row) -> {
                    int interrupts = 0;
                    for (int i = 1; i < points.size(); i++) {
                        if (PositionalUtil.gapSeconds(points.get(i - 1), points.get(i)) > data.getLocationInterruptTime()) {
                            interrupts++;
                        }
                    }
                    row.put("INTERRUPT_NUM", interrupts);
                })));
    }
}
