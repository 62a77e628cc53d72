/*
 * Loads six points for rp-1 once and checks five report jobs against them. Each test runs one job
 * and reads the day's row from that job's table. The points hold two ACC spans, two work spans and
 * two trips, so every count asserted is 2.
 */
package com.zw.set.transform.flatmap;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zw.JobTestSupport;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The vehicle reports over rp-1's points of the day.
 */
class VehicleReportJobsTest extends JobTestSupport {

    @BeforeAll
    static void points() {
        DB.update("DELETE FROM clbs.gps WHERE monitor_id LIKE 'rp-%'");
        // Cleared here because travelDetailReport reads rows without a DAY filter.
        DB.update("DELETE FROM clbs.TRAVEL_DETAIL_REPORT_" + SUFFIX + " WHERE MONITOR_ID LIKE 'rp-%'");
        monitorsOfDay("rp-1");
        // ACC (status bit 0) and work_status "1" on twice; speed 5 is the stop speed, so the first
        // trip ends at 1200 s; the second runs to the last point
        gps("rp-1", 0, 116, 0, 100, 0, 0, "0", 0);
        gps("rp-1", 600, 116, 40, 100, 0, 1, "1", 0);
        gps("rp-1", 1200, 116, 5, 110, 0, 3, "0", 0);
        gps("rp-1", 1800, 116, 0, 110, 0, 2, "0", 0);
        gps("rp-1", 2400, 116, 50, 110, 0, 1, "1", 0);
        gps("rp-1", 3000, 116, 60, 130, 0, 1, "1", 0);
    }

    private static Map<String, Object> row(String table) {
        return rows("SELECT * FROM clbs." + table + "_" + SUFFIX + " WHERE MONITOR_ID = 'rp-1' AND DAY = ?", DAY_SECONDS).get(0);
    }

    @Test
    void accReport() throws Exception {
        runBatchJob("AccStatsReport");
        assertEquals(2, row("ACC_STATS_REPORT").get("ACC_ON_NUM"));
        // Bit 0 is set from 600 s to 1800 s (status 3 still has it) and again from 2400 s to 3000
        // s: 1200 + 600 = 1800.
        assertEquals(1800L, row("ACC_STATS_REPORT").get("ACC_ON_DURATION"));
    }

    @Test
    void travelReport() throws Exception {
        runBatchJob("TravelReport");
        Map<String, Object> row = row("TRAVEL_REPORT");
        assertEquals(2, row.get("TRAVEL_NUM"));
        // Two trips of 600 s each. The mileage 30 matches the fifth gps argument rising from 100
        // to 130.
        assertEquals(1200L, row.get("TRAVEL_DURATION"));
        assertEquals(30D, row.get("TRAVEL_MILE"));
    }

    @Test
    void travelDetailReport() throws Exception {
        runBatchJob("TravelDetailReport");
        List<Map<String, Object>> trips = rows("SELECT START_TIME, END_TIME, DURATION, MILE FROM clbs.TRAVEL_DETAIL_REPORT_" + SUFFIX
                + " WHERE MONITOR_ID = 'rp-1' ORDER BY START_TIME");
        // Each trip's MILE is the change in the fifth gps argument over the trip: 110 - 100 = 10
        // and 130 - 110 = 20.
        assertEquals(List.of(
                Map.of("START_TIME", DAY_SECONDS + 600, "END_TIME", DAY_SECONDS + 1200, "DURATION", 600L, "MILE", 10D),
                Map.of("START_TIME", DAY_SECONDS + 2400, "END_TIME", DAY_SECONDS + 3000, "DURATION", 600L, "MILE", 20D)), trips);
    }

    @Test
    void vehicleMile() throws Exception {
        runBatchJob("VehicleMile");
        // Whole-day mileage is 130 - 100.
        assertEquals(30D, row("VEHICLE_MILE_REPORT").get("MILE"));
    }

    @Test
    void workingReport() throws Exception {
        runBatchJob("WorkingReport");
        assertEquals(2, row("WORKING_REPORT").get("WORK_NUM"));
        // work_status "1" runs from 600 s until the "0" at 1200 s, and from 2400 s to the last
        // point at 3000 s: 600 + 600.
        assertEquals(1200L, row("WORKING_REPORT").get("WORK_DURATION"));
    }
}
