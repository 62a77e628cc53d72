/*
 * Checks MonitorInfoSource and MonitorUtil's cached monitor map. Monitors are taken from
 * zw_m_config rows with flag 1, and the MONITOR_INFO:<id> hash in Redis database 10 adds details.
 * A failed load must not leave a stale cache behind.
 */
package com.zw.set.source;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zw.JobTestSupport;
import com.zw.common.util.MonitorUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.stream.entity.f3.message.MonitorInfoOld;

import java.util.List;
import java.util.Map;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

class MonitorInfoSourceTest extends JobTestSupport {

    @Test
    void loadsConfiguredMonitorsWithTheirRedisDetails() throws Exception {
        DB.update("DELETE FROM clbs.zw_m_config WHERE vehicle_id LIKE 'mi-%'");
        // mi-3 has flag 0 and must be absent. mi-2 has no Redis hash.
        DB.update("INSERT INTO clbs.zw_m_config (vehicle_id,access_network,flag) VALUES ('mi-1',1,1),('mi-2',2,1),('mi-3',1,0)");
        try (Jedis jedis = redis(10)) {
            // The hash uses its own field names (typeName, orgId, orgName), which the loader maps
            // onto MonitorInfoOld's fields.
            jedis.hset("MONITOR_INFO:mi-1", Map.of("monitorName", "B-1", "plateColor", "2", "typeName", "truck",
                    "orgId", "org-1", "orgName", "Org One", "isStart", "1"));
        }
        // Clears the static cache so this run really reads MySQL and Redis instead of reusing an
        // earlier test's map.
        MonitorUtil.monitorInfoMap = null;

        // A single element is collected; it carries the whole id-to-monitor map.
        List<Tuple2<String, BatchStatsData>> out = new MonitorInfoSource()
                .load(PARAMS, StreamExecutionEnvironment.getExecutionEnvironment()).executeAndCollect(1);
        Map<String, MonitorInfoOld> map = out.get(0).f1.getMonitorInfoOldMap();

        MonitorInfoOld m1 = map.get("mi-1");
        assertEquals("B-1", m1.getMonitorName());
        // The stored string "2" must come back as the Integer plate color, with its name resolved
        // to 黄色.
        assertEquals(2, m1.getPlateColor());
        assertEquals("黄色", m1.getPlateColorName());
        // a blank vehicle type name falls back to the type name
        assertEquals("truck", m1.getVehicleTypeName());
        assertEquals("org-1", m1.getOrganizationId());
        assertEquals(1, m1.getAccessNetwork());
        // no Redis hash: only what MySQL holds
        assertEquals(2, map.get("mi-2").getAccessNetwork());
        assertNull(map.get("mi-2").getMonitorName());
        assertFalse(map.containsKey("mi-3"));
    }

    @Test
    void aFailedFirstLoadIsLoadedAgain() throws Exception {
        DB.update("DELETE FROM clbs.zw_m_config WHERE vehicle_id = 'mi-r'");
        DB.update("INSERT INTO clbs.zw_m_config (vehicle_id,access_network,flag) VALUES ('mi-r',1,1)");
        MonitorUtil.monitorInfoMap = null;
        // Port 1 makes the MySQL connection fail while every other setting stays as in PARAMS.
        ParameterTool mysqlDown = PARAMS.mergeWith(ParameterTool.fromMap(Map.of("mysql.url", "jdbc:mysql://127.0.0.1:1/clbs")));

        assertThrows(Exception.class, () -> MonitorUtil.getMonitorInfoMap(mysqlDown));
        // After the failed load the next call must load again and see mi-r.
        assertTrue(MonitorUtil.getMonitorInfoMap(PARAMS).containsKey("mi-r"));
    }
}
