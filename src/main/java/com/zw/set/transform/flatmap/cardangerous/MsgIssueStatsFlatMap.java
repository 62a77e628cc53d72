package com.zw.set.transform.flatmap.cardangerous;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.util.Collector;

/**
 * 报文多发状态统计: points of the day, and points that repeat the previous point's time.
 */
public class MsgIssueStatsFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = -6912458012874631505L;

    private static final String TABLE = "MSG_ISSUE_STATS";

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getPositionalMap() == null) {
            return;
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), PositionalUtil.monitorRows("DAY", data.getDay(),
                data.getPositionalMap(), (points, row) -> {
                    int repeats = 0;
                    for (int i = 1; i < points.size(); i++) {
                        if (points.get(i).getTs().equals(points.get(i - 1).getTs())) {
                            repeats++;
                        }
                    }
                    row.put("MSG_NUM", points.size());
                    row.put("REPEAT_NUM", repeats);
                })));
    }
}
