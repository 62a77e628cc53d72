/*
 * Turns one batch element into trip-level rows for TRAVEL_DETAIL_REPORT. Each monitor's day of
 * points is cut into trips by TravelReportFlatMap.trips, using the stop speed read once at
 * construction, so trips match the summary travel report. Each trip gives one row with its start
 * and end in epoch seconds, its duration and its mileage. Rows from all monitors go into a single
 * result that carries the input's table suffix.
 */
package com.zw.set.transform.flatmap.travelreport;

import com.zw.common.util.PositionalUtil;
import com.zw.common.util.StreamingLoadKeys;
import com.zw.set.entity.BatchStatsData;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.util.Collector;

/**
 * 行驶明细报表: one row per trip of the day, cut as in the travel report.
 */
public class TravelDetailReportFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = 1937726361089470628L;

    private static final String TABLE = "TRAVEL_DETAIL_REPORT";

    private final double stopSpeed;

    public TravelDetailReportFlatMap(ParameterTool params) {
        this.stopSpeed = params.getDouble(StreamingLoadKeys.TRAVEL_STOP_SPEED);
    }

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) {
        BatchStatsData data = value.f1;
        // Without a positional map the element emits nothing at all, not even an empty result.
        if (data.getPositionalMap() == null) {
            return;
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, List<PositionalOld>> monitor : data.getPositionalMap().entrySet()) {
            // trip[0] is the first point above the stop speed, and trip[1] is the point where
            // speed fell back or the day's last point. For example, speeds 0, 30, 40, 0 with stop
            // speed 5 give one trip, from the 30 point to the final 0 point.
            for (PositionalOld[] trip : TravelReportFlatMap.trips(monitor.getValue(), stopSpeed)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("MONITOR_ID", monitor.getKey());
                // epoch seconds, like DAY
                row.put("START_TIME", trip[0].getTs().getTime() / 1000);
                row.put("DAY", data.getDay());
                // The name comes from the trip's first point, so a plate change inside a trip is
                // not reflected.
                row.put("MONITOR_NAME", trip[0].getPlateNumber());
                row.put("END_TIME", trip[1].getTs().getTime() / 1000);
                row.put("DURATION", PositionalUtil.gapSeconds(trip[0], trip[1]));
                row.put("MILE", TravelReportFlatMap.mile(trip));
                rows.add(row);
            }
        }
        // Once the map is present, exactly one result is emitted per input, even when no monitor
        // had a trip and rows is empty.
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), rows));
    }
}
