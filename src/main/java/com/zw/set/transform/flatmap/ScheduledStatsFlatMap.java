/*
 * For each person in the record's people-to-schedule map, looks up that person's schedule and
 * loads all of the person's points of the record's day. It counts the schedule items whose start
 * to end window contains at least one point's time of day. One SCHEDULED_STATS result is emitted
 * with a row per person, under the record's table suffix. A record without the people map emits
 * nothing.
 */
package com.zw.set.transform.flatmap;

import com.zw.set.entity.BatchStatsData;
import com.zw.set.entity.scheduled.ScheduledInfo;
import com.zw.set.entity.scheduled.ScheduledItemInfo;
import com.zw.set.source.function.TDengineSourceBatchFunction;
import com.zw.stream.entity.positional.PositionalOld;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.util.Collector;

/**
 * A person's schedule of the day: its time windows, and those in which the person sent a point.
 */
public class ScheduledStatsFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = 2187930471025538516L;

    private static final String TABLE = "SCHEDULED_STATS";

    private final ParameterTool params;

    public ScheduledStatsFlatMap(ParameterTool params) {
        this.params = params;
    }

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) throws Exception {
        BatchStatsData data = value.f1;
        if (data.getPeopleScheduledMap() == null) {
            return;
        }
        // alarmOnly false: any point, alarm or not, counts as presence.
        TDengineSourceBatchFunction<PositionalOld> gps = PositionalBatchFlatMap.gpsFunction(params, false);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Map.Entry<String, String> person : data.getPeopleScheduledMap().entrySet()) {
            // The entry's value is the key into the scheduled map, so every value must have an
            // entry there.
            ScheduledInfo scheduled = data.getScheduledMap().get(person.getValue());
            // A null item list counts as no items, giving ITEM_NUM and ATTEND_NUM of 0.
            List<ScheduledItemInfo> items = scheduled.getItemInfoList() == null ? Collections.emptyList() : scheduled.getItemInfoList();
            List<LocalTime> times = new ArrayList<>();
            for (PositionalOld p : PositionalBatchFlatMap.dayPoints(gps, person.getKey(), data.getDay())) {
                // toLocalDateTime uses the JVM default zone, and only the wall-clock time is kept
                // for the window checks.
                times.add(p.getTs().toLocalDateTime().toLocalTime());
            }
            // Each item counts at most once, however many points fall inside it.
            long attend = items.stream().filter(item -> inWindow(times, item)).count();
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("DAY", data.getDay());
            row.put("SCHEDULED_ID", scheduled.getId());
            row.put("MONITOR_ID", person.getKey());
            row.put("SCHEDULED_NAME", scheduled.getScheduledName());
            row.put("ITEM_NUM", items.size());
            row.put("ATTEND_NUM", attend);
            rows.add(row);
        }
        out.collect(BatchStatsData.result(TABLE, data.getTableSuffix(), rows));
    }

    /**
     * Both ends are inclusive: in a 08:00–09:00 window, a point at 09:00:00 counts and 09:00:01
     * does not. The times must parse as ISO local times, or parse throws. A window whose end is
     * before its start matches no point.
     */
    private static boolean inWindow(List<LocalTime> times, ScheduledItemInfo item) {
        LocalTime start = LocalTime.parse(item.getStartTime());
        LocalTime end = LocalTime.parse(item.getEndTime());
        return times.stream().anyMatch(t -> !t.isBefore(start) && !t.isAfter(end));
    }
}
