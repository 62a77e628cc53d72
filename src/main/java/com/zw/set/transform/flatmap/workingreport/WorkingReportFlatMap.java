package com.zw.set.transform.flatmap.workingreport;

import com.zw.common.util.PositionalUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.stream.entity.positional.PositionalOld;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.util.Collector;

/**
 * 作业报表: how often the vehicle began working (work_status "1"), and for how long.
 */
public class WorkingReportFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = -2722573826000374694L;

    private static final String TABLE = "WORKING_REPORT";

    private static final String WORKING = "1";

    public WorkingReportFlatMap(ParameterTool params) {
    }

    private static boolean working(PositionalOld p) {
        return WORKING.equals(p.getWorkStatus());
    }

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        if (data.getPositionalMap() == null) {
            return;
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), PositionalUtil.monitorRows("DAY", data.getDay(),
                data.getPositionalMap(), (points, row) -> {
                    row.put("WORK_NUM", PositionalUtil.entries(points, WorkingReportFlatMap::working));
                    row.put("WORK_DURATION", PositionalUtil.duration(points, WorkingReportFlatMap::working));
                })));
    }
}
