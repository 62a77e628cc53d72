package com.zw.common.util;

import com.zw.stream.entity.positional.PositionalOld;

import java.util.List;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

/**
 * Figures over a monitor's gps points of a day, in time order. A point's state lasts until the
 * next point.
 */
public class PositionalUtil {

    /**
     * JT/T 808 alarm flag bits.
     */
    public static final int OVER_SPEED_BIT = 1;
    public static final int FATIGUE_BIT = 2;
    public static final int LINE_DEVIATE_BIT = 23;

    private static final double EARTH_RADIUS_KM = 6371.0;

    private PositionalUtil() {
    }

    /**
     * How many pairs of consecutive points match.
     */
    public static int countPairs(List<PositionalOld> points, BiPredicate<PositionalOld, PositionalOld> match) {
        int count = 0;
        // A list with fewer than two points yields 0.
        for (int i = 1; i < points.size(); i++) {
            if (match.test(points.get(i - 1), points.get(i))) {
                count++;
            }
        }
        return count;
    }

    public static boolean alarmBit(PositionalOld p, int bit) {
        // A null alarm word counts as no alarm. The shift is done on a long, so bits 0 to 63 can
        // be tested; bit 2, for example, masks the value 4.
        return p.getAlarm() != null && (p.getAlarm() & (1L << bit)) != 0;
    }

    /**
     * How often the state begins: points in the state whose previous point is not.
     */
    public static int entries(List<PositionalOld> points, Predicate<PositionalOld> state) {
        int entries = 0;
        // The list is taken to start outside the state, so a first point that is in it counts. For
        // example, F,T,T,F,T gives 2.
        boolean before = false;
        for (PositionalOld p : points) {
            boolean now = state.test(p);
            if (now && !before) {
                entries++;
            }
            before = now;
        }
        return entries;
    }

    /**
     * Seconds in the state.
     */
    public static long duration(List<PositionalOld> points, Predicate<PositionalOld> state) {
        long seconds = 0;
        // The last point adds nothing because it has no next point. For example, points at 0s, 30s
        // and 90s, all in the state, give 90.
        for (int i = 0; i + 1 < points.size(); i++) {
            if (state.test(points.get(i))) {
                seconds += gapSeconds(points.get(i), points.get(i + 1));
            }
        }
        return seconds;
    }

    public static long gapSeconds(PositionalOld from, PositionalOld to) {
        // The result is whole seconds truncated toward zero, so a gap under one second gives 0,
        // and a "to" that lies before "from" gives a negative value.
        return (to.getTs().getTime() - from.getTs().getTime()) / 1000;
    }

    /**
     * Great-circle distance in km between two points.
     */
    public static double distanceKm(PositionalOld a, PositionalOld b) {
        double lat1 = Math.toRadians(a.getLatitude());
        double lat2 = Math.toRadians(b.getLatitude());
        double dLat = lat2 - lat1;
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        // This is the haversine formula. min(1, ...) keeps the asin argument within range when
        // rounding pushes it just past 1. One degree of latitude comes to about 111.2 km.
        return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
