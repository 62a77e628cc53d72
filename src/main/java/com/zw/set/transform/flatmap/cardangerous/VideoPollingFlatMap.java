package com.zw.set.transform.flatmap.cardangerous;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.util.Collector;

/**
 * 视频巡检统计: of the 24 hourly polls of the day, those in whose hour the monitor sent a point.
 */
public class VideoPollingFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = -3379151246260184915L;

    private static final String TABLE = "VIDEO_POLLING_STATS";

    /**
     * One poll an hour.
     */
    private static final int HOURS = 24;

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getPositionalMap() == null) {
            return;
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), PositionalUtil.monitorRows("DAY", data.getDay(),
                data.getPositionalMap(), (points, row) -> {
                    row.put("POLLING_NUM", HOURS);
                    row.put("ONLINE_NUM", points.stream().map(p -> p.getTs().toLocalDateTime().getHour()).distinct().count());
                })));
    }
}
