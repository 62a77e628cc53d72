/*
 * Seeds gps points, config rows and Redis entries for test monitors, runs one batch job per test,
 * then reads the row that job wrote for the day and checks each derived figure. twoMonitors feeds
 * the two alarm tests. pa-1 gets a config row, a Redis info hash and five points, while pa-2 is
 * only listed for the day, which gives the empty case. The schedule test builds its own schedule
 * of two one-hour windows for two monitors and gives points only to sc-p1.
 */
package com.zw.set.transform.flatmap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zw.JobTestSupport;
import com.zw.common.util.MonitorUtil;

import java.util.Map;

import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

/**
 * Monitor statistics over the day's gps points, and schedule attendance.
 */
class PositionalJobsTest extends JobTestSupport {

    /**
     * Deletes come before inserts so a rerun starts from the same rows, and the pa- prefix limits
     * the deletes to this test's data.
     */
    private static void twoMonitors() {
        DB.update("DELETE FROM clbs.gps WHERE monitor_id LIKE 'pa-%'");
        DB.update("DELETE FROM clbs.zw_m_config WHERE vehicle_id LIKE 'pa-%'");
        DB.update("INSERT INTO clbs.zw_m_config (vehicle_id,access_network,flag) VALUES ('pa-1',1,1)");
        try (Jedis jedis = redis(10)) {
            jedis.hset("MONITOR_INFO:pa-1", Map.of("monitorName", "PA-1", "plateColor", "1", "orgId", "pa-org", "orgName", "PA Org"));
        }
        // Resets the static monitorInfoMap field before the jobs run, so a value set by an earlier
        // test in the same JVM is not kept.
        MonitorUtil.monitorInfoMap = null;
        // pa-2 gets no config row, no Redis hash and no points.
        monitorsOfDay("pa-1", "pa-2");
        // gaps 300 s (at the interrupt time), 301 s, 60 s, 30 s; over speed bit 1, fatigue bit 2
        gps("pa-1", 0, 116.00, 30, 0, 0, 0, "0", 0);
        gps("pa-1", 300, 116.01, 90, 0, 2, 0, "0", 0);
        gps("pa-1", 601, 116.02, 95, 0, 6, 0, "0", 1);
        gps("pa-1", 661, 116.03, 40, 0, 2, 0, "0", 0);
        gps("pa-1", 691, 117.03, 40, 0, 0, 0, "0", 0);
    }

    @Test
    void monitorInfoStats() throws Exception {
        twoMonitors();
        runBatchJob("PositionalAlarm");
        Map<String, Object> row = rows("SELECT * FROM clbs.MONITOR_INFO_STATS_" + SUFFIX + " WHERE MONITOR_ID = 'pa-1' AND DAY = ?", DAY_SECONDS).get(0);
        assertEquals("pa-org", row.get("GROUP_ID"));
        assertEquals(1, row.get("ACCESS_STATUS"));
        assertEquals(1, row.get("UPLINE_STATUS"));
        // 0.75 is three of the four gaps, which holds if the 300 s gap counts and the 301 s gap
        // does not; 0.8 is four of the five points.
        assertEquals(0.75, row.get("TRACK_FULL_RATE"));
        assertEquals(0.8, row.get("POSITIONAL_PASS_RATE"));
        // 1 degree of longitude in 30 s
        assertEquals(1, row.get("DRIFT_NUM"));
        // bit 1 from 300 s to 691 s is one entry; bit 2 held from 601 s to 661 s
        assertEquals(1, row.get("OVER_SPEED_NUM"));
        // Fatigue duration is in seconds: bit 2 set at 601 s and cleared at 661 s gives 661 - 601
        // = 60.
        assertEquals(60L, row.get("FATIGUE_DURATION"));
        Map<String, Object> none = rows("SELECT * FROM clbs.MONITOR_INFO_STATS_" + SUFFIX + " WHERE MONITOR_ID = 'pa-2' AND DAY = ?", DAY_SECONDS).get(0);
        // pa-2 still gets a row, with zero statuses and a zero rate, although it has no points.
        assertEquals(0, none.get("ACCESS_STATUS"));
        assertEquals(0, none.get("UPLINE_STATUS"));
        assertEquals(0D, none.get("TRACK_FULL_RATE"));
    }

    @Test
    void monitorAlarmStats() throws Exception {
        twoMonitors();
        runBatchJob("PositionalAlarmMo");
        Map<String, Object> row = rows("SELECT * FROM clbs.MONITOR_ALARM_STATS_" + SUFFIX + " WHERE MONITOR_ID = 'pa-1' AND DAY = ?", DAY_SECONDS).get(0);
        assertEquals("PA-1", row.get("MONITOR_NAME"));
        // The plateColor value "1" from the Redis hash is expected to be written as this colour
        // name.
        assertEquals("蓝色", row.get("PLATE_COLOR_NAME"));
        // Unlike the info stats, this job counts points. Bit 1 is set at 300, 601 and 661 s,
        // giving 3, and bit 2 only at 601 s, giving 1. The 601 s point (value 6) carries both bits
        // but adds just one to ALARM_NUM.
        assertEquals(3, row.get("ALARM_NUM"));
        assertEquals(3, row.get("OVER_SPEED_NUM"));
        assertEquals(1, row.get("FATIGUE_NUM"));
    }

    @Test
    void scheduleWindowsWithAndWithoutAPoint() throws Exception {
        DB.update("DELETE FROM clbs.gps WHERE monitor_id LIKE 'sc-%'");
        DB.update("DELETE FROM clbs.zw_m_scheduled_info WHERE id = 'sc-1'");
        DB.update("DELETE FROM clbs.zw_m_monitor_scheduled_info WHERE scheduled_info_id = 'sc-1'");
        DB.update("DELETE FROM clbs.zw_m_scheduled_item_info WHERE scheduled_info_id = 'sc-1'");
        DB.update("DELETE FROM clbs.zw_m_config WHERE vehicle_id LIKE 'sc-%'");
        DB.update("INSERT INTO clbs.zw_m_config (vehicle_id,access_network,flag) VALUES ('sc-p1',1,1),('sc-p2',1,1)");
        DB.update("INSERT INTO clbs.zw_m_scheduled_info VALUES ('sc-1','Patrol')");
        DB.update("INSERT INTO clbs.zw_m_monitor_scheduled_info (scheduled_info_id,monitor_id,flag) VALUES ('sc-1','sc-p1',1),('sc-1','sc-p2',1)");
        DB.update("INSERT INTO clbs.zw_m_scheduled_item_info (scheduled_info_id,start_time,end_time,flag) VALUES "
                + "('sc-1','09:00:00','10:00:00',1),('sc-1','11:00:00','12:00:00',1)");
        try (Jedis jedis = redis(1)) {
            // Adds sc-1 to the Redis set keyed by the day.
            jedis.sadd("scheduled_" + DAY_SECONDS, "sc-1");
        }
        // at the end of the first window, and between the windows
        gps("sc-p1", 10 * 3600, 116, 0, 0, 0, 0, "0", 0);
        // One second past 10:00:00 lies in neither window.
        gps("sc-p1", 10 * 3600 + 1, 116, 0, 0, 0, 0, "0", 0);

        runBatchJob("ScheduledStats");
        Map<String, Object> p1 = rows("SELECT * FROM clbs.SCHEDULED_STATS_" + SUFFIX + " WHERE MONITOR_ID = 'sc-p1' AND DAY = ?", DAY_SECONDS).get(0);
        assertEquals("Patrol", p1.get("SCHEDULED_NAME"));
        assertEquals(2, p1.get("ITEM_NUM"));
        // Only the 10:00:00 point attends, so a window's end time is inclusive; the two windows
        // give ITEM_NUM 2.
        assertEquals(1, p1.get("ATTEND_NUM"));
        Map<String, Object> p2 = rows("SELECT * FROM clbs.SCHEDULED_STATS_" + SUFFIX + " WHERE MONITOR_ID = 'sc-p2' AND DAY = ?", DAY_SECONDS).get(0);
        // sc-p2 is bound to the schedule but has no points, yet it still gets a row.
        assertEquals(0, p2.get("ATTEND_NUM"));
    }
}
