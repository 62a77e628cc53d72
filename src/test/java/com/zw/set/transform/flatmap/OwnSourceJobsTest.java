/*
 * Runs batch jobs that read their own source tables instead of the gps points, through
 * JobTestSupport.runBatchJob. Each test seeds rows under its own id prefix, runs the job and reads
 * the monthly result table back. A failing source must fail the run and leave nothing written.
 */
package com.zw.set.transform.flatmap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zw.JobTestSupport;

import java.util.List;
import java.util.Map;

import org.apache.flink.api.java.utils.ParameterTool;
import org.junit.jupiter.api.Test;

/**
 * The statistics fed by their own sources, run through Runner and read back from their tables.
 */
class OwnSourceJobsTest extends JobTestSupport {

    @Test
    void crateTablesMakesTheMonthlyTables() throws Exception {
        String next = DAY.plusMonths(1).toString("yyyyMM");
        // Dropping next month's table and seeing it again after the run shows the job creates
        // tables beyond the gathered month.
        DB.update("DROP TABLE IF EXISTS clbs.PASS_POINT_ORG_STATS_" + next);
        runBatchJob("CrateTables");
        assertEquals(1, rows("SHOW TABLES FROM clbs LIKE 'PASS_POINT_ORG_STATS_" + next + "'").size());
    }

    @Test
    void groupStatsOfTheDayAndTheMonth() throws Exception {
        DB.update("DELETE FROM clbs.MONITOR_INFO_STATS_" + SUFFIX + " WHERE GROUP_ID LIKE 'og-%'");
        // og-a has four monitors, two of which, og-m1 and og-m2, have both flags set. og-b has one
        // monitor with neither flag.
        DB.update("INSERT INTO clbs.MONITOR_INFO_STATS_" + SUFFIX + " VALUES "
                + "(?,'og-m1','og-a','A',1,1,0.9,1.0,2,3,600),(?,'og-m2','og-a','A',1,1,0.5,0.8,0,1,0),"
                + "(?,'og-m3','og-a','A',1,0,0,0,0,0,0),(?,'og-m4','og-a','A',0,0,0,0,0,0,0),(?,'og-m5','og-b','B',0,0,0,0,0,0,0)",
                DAY_SECONDS, DAY_SECONDS, DAY_SECONDS, DAY_SECONDS, DAY_SECONDS);

        runBatchJob("OrgInfoStatsDay");
        Map<String, Object> a = rows("SELECT * FROM clbs.GROUP_INFO_STATS_" + SUFFIX + " WHERE GROUP_ID = 'og-a' AND DAY = ?", DAY_SECONDS).get(0);
        assertEquals(4, a.get("MONITOR_NUM"));
        // 3 of 4 accessed gives 0.75, and 2 of 4 upline gives 0.5.
        assertEquals(3, a.get("ACCESS_NUM"));
        assertEquals(2, a.get("UPLINE_NUM"));
        assertEquals(0.75, a.get("ACCESS_RATE"));
        assertEquals(0.5, a.get("UPLINE_RATE"));
        // rates over the two upline monitors; one of them drifted
        assertEquals(0.7, (Double) a.get("TRACK_FULL_RATE"), 1e-9);
        assertEquals(0.9, (Double) a.get("POSITIONAL_PASS_RATE"), 1e-9);
        assertEquals(0.5, a.get("DRIFT_RATE"));
        assertEquals(4, a.get("OVER_SPEED_NUM"));
        assertEquals(600L, a.get("FATIGUE_DURATION"));
        Map<String, Object> b = rows("SELECT * FROM clbs.GROUP_INFO_STATS_" + SUFFIX + " WHERE GROUP_ID = 'og-b' AND DAY = ?", DAY_SECONDS).get(0);
        // With no upline monitors the drift rate is expected to be 0, not NaN.
        assertEquals(0D, b.get("DRIFT_RATE"));

        runBatchJob("OrgInfoStatsMonth");
        // The month row is keyed by the epoch seconds of the month's first day and must carry the
        // day's counts and name.
        Map<String, Object> month = rows("SELECT * FROM clbs.GROUP_INFO_STATS_MONTH_" + SUFFIX + " WHERE GROUP_ID = 'og-a' AND MONTH = ?",
                DAY.dayOfMonth().withMinimumValue().getMillis() / 1000).get(0);
        assertEquals("A", month.get("GROUP_NAME"));
        assertEquals(4, month.get("MONITOR_NUM"));
        assertEquals(0.5, month.get("UPLINE_RATE"));
        assertEquals(4, month.get("OVER_SPEED_NUM"));
    }

    @Test
    void failedSourceFailsTheJobAndNothingIsWritten() throws Exception {
        DB.update("DELETE FROM clbs.TERMINAL_FAILURE_STATS_" + SUFFIX + " WHERE MONITOR_ID LIKE 'tf-%'");
        DB.update("INSERT INTO clbs.risk_event VALUES ('tf-1','296514',?)", DAY.getMillis() + 1000);
        // Only taos.url is broken, pointing to port 1, so the job's source fails while MySQL stays
        // reachable for the check below.
        ParameterTool broken = PARAMS.mergeWith(ParameterTool.fromMap(Map.of("taos.url", "jdbc:mysql://127.0.0.1:1/clbs")));
        assertThrows(Exception.class, () -> runBatchJob("TerminalFailure", broken));
        // The failing run must write no tf- row at all.
        assertTrue(rows("SELECT * FROM clbs.TERMINAL_FAILURE_STATS_" + SUFFIX + " WHERE MONITOR_ID LIKE 'tf-%'").isEmpty());
    }

    @Test
    void terminalFailuresOfTheDay() throws Exception {
        DB.update("DELETE FROM clbs.risk_event WHERE monitor_id LIKE 'tf-%'");
        long ms = DAY.getMillis();
        // tf-1 has two events of the counted codes and one of another. tf-3's event is a second
        // before midnight, so it gets no row.
        DB.update("INSERT INTO clbs.risk_event VALUES ('tf-1','296514',?),('tf-1','296519',?),('tf-1','1',?),('tf-2','296514',?),('tf-3','296514',?)",
                ms + 1000, ms + 2000, ms + 3000, ms + 4000, ms - 1000);
        runBatchJob("TerminalFailure");
        List<Map<String, Object>> rows = rows("SELECT MONITOR_ID, FAILURE_NUM FROM clbs.TERMINAL_FAILURE_STATS_" + SUFFIX
                + " WHERE MONITOR_ID LIKE 'tf-%' AND DAY = ? ORDER BY MONITOR_ID", DAY_SECONDS);
        assertEquals(List.of(Map.of("MONITOR_ID", "tf-1", "FAILURE_NUM", 2), Map.of("MONITOR_ID", "tf-2", "FAILURE_NUM", 1)), rows);
    }

    @Test
    void falseAlarmsPerHandlerAndType() throws Exception {
        DB.update("DELETE FROM clbs.risk WHERE deal_people_id LIKE 'fa-%'");
        // Only the three rows whose last value is 2 are expected to count. For fa-1 that gives 2
        // risks, and its "1,3" row adds to both TYPE1 and TYPE3.
        DB.update("INSERT INTO clbs.risk VALUES ('fa-1','Zhang','Org','1,3',?,2),('fa-1','Zhang','Org','6',?,2),"
                + "('fa-1','Zhang','Org','1',?,1),('fa-2','Li','Org','5',?,2)", at(100), at(200), at(300), at(400));
        runBatchJob("FalseAlarm");
        Map<String, Object> row = rows("SELECT * FROM clbs.FALSE_ALARM_STATS_" + SUFFIX + " WHERE DEAL_ID = 'fa-1' AND DAY = ?", DAY_SECONDS).get(0);
        assertEquals("Zhang", row.get("DEAL_NAME"));
        assertEquals(2, row.get("FALSE_ALARM_NUM"));
        assertEquals(1, row.get("TYPE1_NUM"));
        assertEquals(0, row.get("TYPE2_NUM"));
        assertEquals(1, row.get("TYPE3_NUM"));
        assertEquals(1, row.get("TYPE6_NUM"));
        // type 5 alone is not selected
        assertTrue(rows("SELECT * FROM clbs.FALSE_ALARM_STATS_" + SUFFIX + " WHERE DEAL_ID = 'fa-2'").isEmpty());
    }

    @Test
    void passPointsPerMonitorAndPerGroup() throws Exception {
        DB.update("DELETE FROM clbs.MONITOR_PASS_POINT_DETAIL WHERE MONITOR_ID LIKE 'pp-%'");
        long ms = DAY.getMillis();
        // pp-1's two passes are inserted latest first, so first and last pass time must come from
        // the times, not the insert order.
        DB.update("INSERT INTO clbs.MONITOR_PASS_POINT_DETAIL VALUES ('pp-1',?,'P1','pp-x','Gate','pp-g','G'),"
                + "('pp-1',?,'P1','pp-x','Gate','pp-g','G'),('pp-2',?,'P2','pp-x','Gate','pp-g','G')", ms + 5000, ms + 1000, ms + 3000);
        runBatchJob("PassPointStats");
        Map<String, Object> m = rows("SELECT * FROM clbs.PASS_POINT_MONITOR_STATS_" + SUFFIX + " WHERE MONITOR_ID = 'pp-1' AND DAY = ?", DAY_SECONDS).get(0);
        assertEquals(2, m.get("PASS_NUM"));
        assertEquals(ms + 1000, m.get("FIRST_PASS_TIME"));
        assertEquals(ms + 5000, m.get("LAST_PASS_TIME"));
        Map<String, Object> g = rows("SELECT * FROM clbs.PASS_POINT_ORG_STATS_" + SUFFIX + " WHERE GROUP_ID = 'pp-g' AND DAY = ?", DAY_SECONDS).get(0);
        // The group row counts all three passes but only the two distinct monitors.
        assertEquals(3, g.get("PASS_NUM"));
        assertEquals(2, g.get("MONITOR_NUM"));
    }
}
