/*
 * Enriches each record in place and passes it on. For every monitor id in midList it runs the gps
 * query for the record's day and stores the point lists, in midList order, as the positional map.
 * It then copies the location interrupt time, offline displace time and displace distance from the
 * job parameters onto the record for the calculators that follow. The static gpsFunction and
 * dayPoints helpers are also used by other flat maps to build the query and fetch one monitor's
 * day.
 */
package com.zw.set.transform.flatmap;

import com.zw.common.util.StreamingLoadKeys;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.source.function.TDengineSourceBatchFunction;
import com.zw.stream.entity.positional.PositionalOld;

import java.sql.Timestamp;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.util.Collector;
import org.joda.time.DateTime;

/**
 * Loads the day's gps points of every monitor of midList, in time order, with the thresholds of the
 * calculators that follow.
 */
public class PositionalBatchFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, Tuple2<String, BatchStatsData>> {

    private static final long serialVersionUID = 6745180217549035916L;

    /**
     * The aliases give columns names such as plateNumber, gpsMile and formattedAddress, which
     * match PositionalOld's properties. The three placeholders take the monitor id, start and end.
     * The end bound is exclusive, so adjacent days never share a point. gpsFunction appends more
     * text after the last condition.
     */
    private static final String GPS_SQL = "SELECT ts,monitor_id,monitor_name plateNumber,status,alarm,lon longitude,lat latitude,alt height,"
            + "dir angle,speed,mileage gpsMile,address formattedAddress,invalid,metrics,metrics_values,group_name assignmentName,"
            + "org_id groupId,city reserve,province,vehicle_type,original_lon originalLongitude,original_lat originalLatitude,"
            + "location_status,work_status FROM clbs.gps WHERE monitor_id = ? AND ts >= ? AND ts < ?";

    private final ParameterTool params;

    /**
     * The public constructor always passes false. Only the protected constructor can ask for alarm
     * points alone.
     */
    private final boolean alarmOnly;

    public PositionalBatchFlatMap(ParameterTool params) {
        this(params, false);
    }

    protected PositionalBatchFlatMap(ParameterTool params, boolean alarmOnly) {
        this.params = params;
        this.alarmOnly = alarmOnly;
    }

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<Tuple2<String, BatchStatsData>> out) throws Exception {
        BatchStatsData data = value.f1;
        // Without midList the positional map is left untouched, but the thresholds are still set
        // and the record is still emitted.
        if (data.getMidList() != null) {
            TDengineSourceBatchFunction<PositionalOld> gps = gpsFunction(params, alarmOnly);
            // If midList repeats an id, the query runs again and the later list replaces the
            // earlier one.
            Map<String, List<PositionalOld>> positionalMap = new LinkedHashMap<>();
            for (String monitorId : data.getMidList()) {
                positionalMap.put(monitorId, dayPoints(gps, monitorId, data.getDay()));
            }
            data.setPositionalMap(positionalMap);
        }
        // Without a default, ParameterTool's getInt and getDouble fail when a key is missing, so
        // all three keys are required.
        data.setLocationInterruptTime(params.getInt(StreamingLoadKeys.LOCATION_INTERRUPT_TIME));
        data.setOfflineDisplaceTime(params.getInt(StreamingLoadKeys.OFFLINE_DISPLACE_TIME));
        data.setOfflineDisplaceDistance(params.getDouble(StreamingLoadKeys.OFFLINE_DISPLACE_DISTANCE));
        out.collect(value);
    }

    /**
     * The gps query of every load: all points, or only those whose alarm flag word is not 0.
     */
    public static TDengineSourceBatchFunction<PositionalOld> gpsFunction(ParameterTool params, boolean alarmOnly) {
        TDengineSourceBatchFunction<PositionalOld> gps = new TDengineSourceBatchFunction<>(params, PositionalOld.class);
        // With alarmOnly true the text ends "... AND ts < ? AND alarm <> 0 ORDER BY ts". The ORDER
        // BY is what makes every loaded list time-ordered.
        gps.setSql(GPS_SQL + (alarmOnly ? " AND alarm <> 0" : "") + " ORDER BY ts");
        return gps;
    }

    /**
     * A monitor's points of the day that begins at day (epoch seconds).
     */
    public static List<PositionalOld> dayPoints(TDengineSourceBatchFunction<PositionalOld> gps, String monitorId, long day) throws Exception {
        // Seconds are turned into milliseconds; day 86400 gives the window [86400000, 172800000)
        // ms. plusDays adds a calendar day in the default zone, so the window is 24 hours except
        // across a daylight-saving change.
        DateTime start = new DateTime(day * 1000);
        return gps.get(monitorId, new Timestamp(start.getMillis()), new Timestamp(start.plusDays(1).getMillis()));
    }
}
