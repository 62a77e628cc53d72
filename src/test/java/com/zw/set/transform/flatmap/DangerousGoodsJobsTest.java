/*
 * Runs the dangerous-goods batch jobs against dg-1, which has seven crafted points, and dg-2,
 * which is a monitor of the day with no points. Each job's monthly table is then read back per
 * monitor and day. Platform connection checks compare before and after counts, because other data
 * of the same day also lands in those rows.
 */
package com.zw.set.transform.flatmap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zw.JobTestSupport;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * Dangerous-goods vehicle statistics and platform connection, over dg-1's points and dg-2 without.
 */
class DangerousGoodsJobsTest extends JobTestSupport {

    /**
     * Runs once for the class, so every test reads the same seven points.
     */
    @BeforeAll
    static void points() {
        DB.update("DELETE FROM clbs.gps WHERE monitor_id LIKE 'dg-%'");
        monitorsOfDay("dg-1", "dg-2");
        // gaps: 300 s (the interrupt time), 301 s, 0 s (a repeated time), 1801 s moving 42 km,
        // 1800 s (the offline time) moving 42 km, 1801 s moving 0.1 km; hours 0 and 1
        int[] seconds = {0, 300, 601, 601, 2402, 4202, 6003};
        double[] lon = {116.00, 116.00, 116.00, 116.00, 116.50, 117.00, 117.001};
        for (int i = 0; i < seconds.length; i++) {
            // Speed, mileage, alarm, status and work status are all zero and every point is valid;
            // only time and longitude vary.
            gps("dg-1", seconds[i], lon[i], 0, 0, 0, 0, "0", 0);
        }
    }

    private static Map<String, Object> row(String table, String monitorId) {
        // get(0) throws if the job wrote no row for the monitor and day.
        return rows("SELECT * FROM clbs." + table + "_" + SUFFIX + " WHERE MONITOR_ID = ? AND DAY = ?", monitorId, DAY_SECONDS).get(0);
    }

    @Test
    void locationInterrupts() throws Exception {
        runBatchJob("LocationInterruptCnt");
        // Four expected, which fits the gaps strictly above 300 s: 301, 1801, 1800 and 1801. The
        // 300 s gap and the repeated time are left out.
        assertEquals(4, row("LOCATION_INTERRUPT_STATS", "dg-1").get("INTERRUPT_NUM"));
        assertEquals("N-dg-1", row("LOCATION_INTERRUPT_STATS", "dg-1").get("MONITOR_NAME"));
        assertEquals(0, row("LOCATION_INTERRUPT_STATS", "dg-2").get("INTERRUPT_NUM"));
    }

    @Test
    void repeatedMessages() throws Exception {
        runBatchJob("MsgIssueStats");
        // The two points at 601 s make the one repeat among seven messages.
        assertEquals(7, row("MSG_ISSUE_STATS", "dg-1").get("MSG_NUM"));
        assertEquals(1, row("MSG_ISSUE_STATS", "dg-1").get("REPEAT_NUM"));
    }

    @Test
    void offlineDisplacements() throws Exception {
        runBatchJob("OfflineDisplaceCnt");
        assertEquals(1, row("OFFLINE_DISPLACE_STATS", "dg-1").get("DISPLACE_NUM"));
    }

    @Test
    void videoPolling() throws Exception {
        runBatchJob("VideoPolling");
        // dg-1's points fall in hours 0 and 1, so 2 of 24 polled hours are online. dg-2 has none.
        assertEquals(24, row("VIDEO_POLLING_STATS", "dg-1").get("POLLING_NUM"));
        assertEquals(2, row("VIDEO_POLLING_STATS", "dg-1").get("ONLINE_NUM"));
        assertEquals(0, row("VIDEO_POLLING_STATS", "dg-2").get("ONLINE_NUM"));
    }

    @Test
    void platformConnectionsOfTheDay() throws Exception {
        DB.update("DELETE FROM clbs.gps WHERE monitor_id LIKE 'dg-new-%'");
        try (Jedis jedis = redis(1)) {
            // Removes the dg-new ids first, so the baseline run below does not already count them.
            jedis.del("dg-new-1|" + DAY_SECONDS + "|p", "dg-new-2|" + DAY_SECONDS + "|p");
        }
        runBatchJob("PlatConnectStatsDay");
        Map<String, Object> before = rows("SELECT * FROM clbs.PLAT_CONNECT_STATS_" + SUFFIX + " WHERE DAY = ?", DAY_SECONDS).get(0);
        monitorsOfDay("dg-new-1", "dg-new-2");
        gps("dg-new-1", 0, 116, 0, 0, 0, 0, "0", 0);
        runBatchJob("PlatConnectStatsDay");
        Map<String, Object> after = rows("SELECT * FROM clbs.PLAT_CONNECT_STATS_" + SUFFIX + " WHERE DAY = ?", DAY_SECONDS).get(0);
        int monitorNum = (Integer) after.get("MONITOR_NUM");
        int connectNum = (Integer) after.get("CONNECT_NUM");
        // Adding two monitors, only one of which has a point, must raise the monitor count by 2
        // and the connection count by 1. The rate is recomputed as connections over monitors.
        assertEquals((Integer) before.get("MONITOR_NUM") + 2, monitorNum);
        assertEquals((Integer) before.get("CONNECT_NUM") + 1, connectNum);
        assertEquals((double) connectNum / monitorNum, (Double) after.get("CONNECT_RATE"), 1e-9);
    }

    @Test
    void platformConnectionsOfTwoDaysInOneMonthRow() throws Exception {
        long month = DAY.dayOfMonth().withMinimumValue().getMillis() / 1000;
        String day = "DAY" + DAY.getDayOfMonth();
        // Picks a day column other than the gathered day's. For example, on the 1st the day is
        // DAY1 and the other DAY2.
        String otherDay = DAY.getDayOfMonth() == 1 ? "DAY2" : "DAY1";
        DB.update("DELETE FROM clbs.PLAT_CONNECT_STATS_MONTH_" + SUFFIX + " WHERE MONTH = ?", month);
        DB.update("INSERT INTO clbs.PLAT_CONNECT_STATS_MONTH_" + SUFFIX + " (MONTH, " + otherDay + ") VALUES (?, 42)", month);
        runBatchJob("PlatConnectStatsDay");
        runBatchJob("PlatConnectStatsMonth");
        Map<String, Object> row = rows("SELECT * FROM clbs.PLAT_CONNECT_STATS_MONTH_" + SUFFIX + " WHERE MONTH = ?", month).get(0);
        // The preset 42 must survive, so the month job writes only the gathered day's column. That
        // column must equal the day's CONNECT_NUM.
        assertEquals(42, row.get(otherDay));
        assertEquals(rows("SELECT CONNECT_NUM FROM clbs.PLAT_CONNECT_STATS_" + SUFFIX + " WHERE DAY = ?", DAY_SECONDS).get(0).get("CONNECT_NUM"),
                row.get(day));
    }
}
