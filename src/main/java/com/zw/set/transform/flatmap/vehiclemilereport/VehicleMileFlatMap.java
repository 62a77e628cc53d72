package com.zw.set.transform.flatmap.vehiclemilereport;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.DoubleSummaryStatistics;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.util.Collector;

/**
 * 里程报表: the day's mileage, the highest less the lowest gps mileage.
 */
public class VehicleMileFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = 5538302491760381307L;

    private static final String TABLE = "VEHICLE_MILE_REPORT";

    public VehicleMileFlatMap(ParameterTool params) {
    }

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getPositionalMap() == null) {
            return;
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), PositionalUtil.monitorRows("DAY", data.getDay(),
                data.getPositionalMap(), (points, row) -> {
                    DoubleSummaryStatistics mile = points.stream().filter(p -> p.getGpsMile() != null)
                            .mapToDouble(PositionalOld::getGpsMile).summaryStatistics();
                    row.put("MILE", mile.getCount() == 0 ? 0D : mile.getMax() - mile.getMin());
                })));
    }
}
