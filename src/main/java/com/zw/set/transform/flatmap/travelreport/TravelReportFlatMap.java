package com.zw.set.transform.flatmap.travelreport;

import com.zw.common.util.PositionalUtil;
import com.zw.common.util.StreamingLoadKeys;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.MonitorRowsFlatMap;
import com.zw.stream.entity.positional.PositionalOld;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.java.utils.ParameterTool;

/**
 * 行驶报表: the day's trips, their time and mileage.
 */
public class TravelReportFlatMap extends MonitorRowsFlatMap {

    private static final long serialVersionUID = 4716627085409934418L;

    private final double stopSpeed;

    public TravelReportFlatMap(ParameterTool params) {
        super("TRAVEL_REPORT", false);
        // Same key as TravelDetailReportFlatMap, so the two reports cut the same trips.
        this.stopSpeed = params.getDouble(StreamingLoadKeys.TRAVEL_STOP_SPEED);
    }

    /**
     * The trips of a day, each as its first point and its end: the point at which it stopped, or
     * the last point of the day. A trip is a run of points faster than the stop speed.
     */
    public static List<PositionalOld[]> trips(List<PositionalOld> points, double stopSpeed) {
        List<PositionalOld[]> trips = new ArrayList<>();
        PositionalOld start = null;
        for (PositionalOld p : points) {
            // A null speed, or a speed equal to the stop speed, counts as stopped and ends a trip.
            boolean moving = p.getSpeed() != null && p.getSpeed() > stopSpeed;
            if (moving && start == null) {
                start = p;
            } else if (!moving && start != null) {
                // The end is the first stopped point, not the last moving one, so time and mileage
                // include the stretch up to it.
                trips.add(new PositionalOld[]{start, p});
                start = null;
            }
        }
        if (start != null) {
            // Still moving at the day's last point: the trip ends there. With stop speed 5 and
            // speeds 0, 30, 40, 0, 50 the trips are points 1 to 3 and point 4 to itself, the last
            // with no time or mileage.
            trips.add(new PositionalOld[]{start, points.get(points.size() - 1)});
        }
        return trips;
    }

    /**
     * km driven on a trip, from the gps mileage.
     */
    public static double mile(PositionalOld[] trip) {
        // Either mileage missing gives 0 rather than a partial value.
        return trip[1].getGpsMile() == null || trip[0].getGpsMile() == null ? 0D : trip[1].getGpsMile() - trip[0].getGpsMile();
    }

    @Override
    protected void fill(BatchStatsData data, List<PositionalOld> points, Map<String, Object> row) {
        List<PositionalOld[]> trips = trips(points, stopSpeed);
        row.put("TRAVEL_NUM", trips.size());
        row.put("TRAVEL_DURATION", trips.stream().mapToLong(t -> PositionalUtil.gapSeconds(t[0], t[1])).sum());
        row.put("TRAVEL_MILE", trips.stream().mapToDouble(TravelReportFlatMap::mile).sum());
    }
}
