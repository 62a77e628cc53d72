/*
 * Checks that MysqlStatsSink writes a BatchStatsData result into its monthly table as an update of
 * the existing row. Columns missing from a later row keep their stored value, and a result without
 * rows is a no-op.
 */
package com.zw.set.sink;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zw.JobTestSupport;
import com.zw.set.entity.BatchStatsData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MysqlStatsSinkTest extends JobTestSupport {

    @Test
    void upsertKeepsColumnsTheRowDoesNotHold() throws Exception {
        String table = "GROUP_INFO_STATS_" + SUFFIX;
        // Starts from no row, so the single expected row can only come from these invokes.
        DB.update("DELETE FROM clbs." + table + " WHERE GROUP_ID = 'sink-g'");
        MysqlStatsSink sink = new MysqlStatsSink(PARAMS);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("DAY", DAY_SECONDS);
        row.put("GROUP_ID", "sink-g");
        row.put("GROUP_NAME", "Sink Group");
        row.put("OVER_SPEED_NUM", 1);
        sink.invoke(BatchStatsData.result("GROUP_INFO_STATS", SUFFIX, new ArrayList<>(List.of(row))), null);

        // The second write lacks GROUP_NAME and changes OVER_SPEED_NUM. Expected outcome: still
        // one row, the name kept, the count now 5.
        row.remove("GROUP_NAME");
        row.put("OVER_SPEED_NUM", 5);
        sink.invoke(BatchStatsData.result("GROUP_INFO_STATS", SUFFIX, new ArrayList<>(List.of(row))), null);
        // an element without rows writes nothing
        sink.invoke(BatchStatsData.result("NO_SUCH_TABLE", SUFFIX, null), null);

        List<Map<String, Object>> rows = rows("SELECT GROUP_NAME, OVER_SPEED_NUM FROM clbs." + table + " WHERE GROUP_ID = 'sink-g'");
        assertEquals(1, rows.size());
        assertEquals("Sink Group", rows.get(0).get("GROUP_NAME"));
        assertEquals(5, rows.get(0).get("OVER_SPEED_NUM"));
    }
}
