package com.zw.set.transform.flatmap.cardangerous;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.util.Collector;

/**
 * 离线位移: gaps longer than the offline time across which the position moved further than the
 * displace distance.
 */
public class OfflineDisplaceCntFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = 8095346720957187301L;

    private static final String TABLE = "OFFLINE_DISPLACE_STATS";

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getPositionalMap() == null) {
            return;
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), PositionalUtil.monitorRows("DAY", data.getDay(),
                data.getPositionalMap(), (points, row) -> {
                    int displaces = 0;
                    for (int i = 1; i < points.size(); i++) {
                        if (PositionalUtil.gapSeconds(points.get(i - 1), points.get(i)) > data.getOfflineDisplaceTime()
                                && PositionalUtil.distanceKm(points.get(i - 1), points.get(i)) > data.getOfflineDisplaceDistance()) {
                            displaces++;
                        }
                    }
                    row.put("DISPLACE_NUM", displaces);
                })));
    }
}
