/*
 * Loads one monitor's five alarm points once, then runs each of three monthly jobs and checks that
 * only today's day column of the month row changed. Before each job, the test pre-fills the month
 * row with a count in another day's column.
 */
package com.zw.set.transform.flatmap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zw.JobTestSupport;

import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The monthly alarm reports over sc-a's alarm points of the day.
 */
class SiChuanMonthJobsTest extends JobTestSupport {

    /**
     * First day of DAY's month, in epoch seconds, used as the key of each month row.
     */
    private static final long MONTH = DAY.dayOfMonth().withMinimumValue().getMillis() / 1000;
    private static final String DAY_COLUMN = "DAY" + DAY.getDayOfMonth();
    /**
     * A day column other than today's, so the test can see the job leave it alone.
     */
    private static final String OTHER_DAY = DAY.getDayOfMonth() == 1 ? "DAY2" : "DAY1";

    @BeforeAll
    static void alarmPoints() {
        DB.update("DELETE FROM clbs.gps WHERE monitor_id LIKE 'sca-%'");
        monitorsOfDay("sca-1");
        // over speed, fatigue, route deviation alone, all three together, and no alarm
        long[] alarms = {1L << 1, 1L << 2, 1L << 23, (1L << 1) | (1L << 2) | (1L << 23), 0};
        for (int i = 0; i < alarms.length; i++) {
            gps("sca-1", 60 * i, 104, 0, 0, alarms[i], 0, "0", 0);
        }
    }

    private static void assertMonth(String job, String table) throws Exception {
        // Clearing only its own table lets the three tests share the points that alarmPoints loads
        // once.
        DB.update("DELETE FROM clbs." + table + "_" + SUFFIX + " WHERE MONITOR_ID = 'sca-1'");
        DB.update("INSERT INTO clbs." + table + "_" + SUFFIX + " (MONTH, MONITOR_ID, " + OTHER_DAY + ") VALUES (?, 'sca-1', 9)", MONTH);
        runBatchJob(job);
        Map<String, Object> row = rows("SELECT * FROM clbs." + table + "_" + SUFFIX + " WHERE MONITOR_ID = 'sca-1' AND MONTH = ?", MONTH).get(0);
        // 2 because each alarm bit is on two points; the 9 in the other column shows the job
        // updated the existing row instead of replacing it.
        assertEquals(2, row.get(DAY_COLUMN));
        assertEquals(9, row.get(OTHER_DAY));
        assertEquals("N-sca-1", row.get("MONITOR_NAME"));
    }

    @Test
    void overSpeed() throws Exception {
        assertMonth("SiChuanOverSpeedMonth", "SICHUAN_OVER_SPEED_MONTH");
    }

    @Test
    void tired() throws Exception {
        assertMonth("SiChuanTiredMonth", "SICHUAN_TIRED_MONTH");
    }

    @Test
    void lineDeviate() throws Exception {
        assertMonth("SiChuanLineDeviateMonth", "SICHUAN_LINE_DEVIATE_MONTH");
    }
}
