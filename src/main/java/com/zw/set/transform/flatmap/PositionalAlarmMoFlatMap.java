/*
 * Builds one MONITOR_ALARM_STATS result per input record, with a row for each monitor in the
 * record's monitor info map. The day is taken from the "source.advance.day" job parameter, not
 * from the record. Each monitor's alarm points of that day are loaded through
 * PositionalBatchFlatMap's gpsFunction and dayPoints helpers, then counted in total and by the
 * over-speed and fatigue flag bits. A record without a monitor info map emits nothing.
 */
package com.zw.set.transform.flatmap;

import com.zw.common.util.PositionalUtil;
import com.zw.common.util.TimeUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.source.function.TDengineSourceBatchFunction;
import com.zw.stream.entity.f3.message.MonitorInfoOld;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.util.Collector;
import org.joda.time.DateTime;

/**
 * A monitor object's alarms of the day, with its details, into MONITOR_ALARM_STATS.
 */
public class PositionalAlarmMoFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = 1369640384729436131L;

    private static final String TABLE = "MONITOR_ALARM_STATS";

    private final ParameterTool params;

    public PositionalAlarmMoFlatMap(ParameterTool params) {
        this.params = params;
    }

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) throws Exception {
        Map<String, MonitorInfoOld> monitorInfoMap = value.f1.getMonitorInfoOldMap();
        if (monitorInfoMap == null) {
            return;
        }
        // The parameter must be present and an integer, or parseInt throws before any row is
        // built.
        DateTime gatherTime = TimeUtil.initTime(Integer.parseInt(params.get("source.advance.day")));
        // DAY is stored in epoch seconds, the unit dayPoints expects; the division drops any
        // milliseconds.
        long day = gatherTime.getMillis() / 1000;
        // With alarmOnly true the query adds "alarm <> 0", so ALARM_NUM is just the list size. One
        // query function is built per record and reused for every monitor.
        TDengineSourceBatchFunction<PositionalOld> gps = PositionalBatchFlatMap.gpsFunction(params, true);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (MonitorInfoOld m : monitorInfoMap.values()) {
            List<PositionalOld> alarms = PositionalBatchFlatMap.dayPoints(gps, m.getMonitorId(), day);
            // A LinkedHashMap keeps the columns in the order they are put.
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DAY", day);
            row.put("MONITOR_ID", m.getMonitorId());
            row.put("MONITOR_NAME", m.getMonitorName());
            row.put("PLATE_COLOR_NAME", m.getPlateColorName());
            row.put("GROUP_NAMES", m.getGroupNames());
            row.put("VEHICLE_TYPE_NAME", m.getVehicleTypeName());
            row.put("ALARM_NUM", alarms.size());
            row.put("OVER_SPEED_NUM", alarms.stream().filter(p -> PositionalUtil.alarmBit(p, PositionalUtil.OVER_SPEED_BIT)).count());
            row.put("FATIGUE_NUM", alarms.stream().filter(p -> PositionalUtil.alarmBit(p, PositionalUtil.FATIGUE_BIT)).count());
            rows.add(row);
        }
        // The gather day's year and month, as yyyyMM, is the table suffix. A result is emitted
        // even when the map is empty and rows is empty.
        out.collect(BatchStatsData.result(TABLE, gatherTime.toString("yyyyMM"), rows));
    }
}
