/*
 * Checks how MonitorUtil.getMonitorIds gathers the day's monitor ids from day-keyed Redis entries
 * in database 1 and, unless readMidFromMysql is false, from the month's GATHER_STATUS table.
 */
package com.zw.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zw.JobTestSupport;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.flink.api.java.utils.ParameterTool;
import org.junit.jupiter.api.Test;

import redis.clients.jedis.Jedis;

class MonitorUtilTest extends JobTestSupport {

    @Test
    void monitorIdsOfTheDayFromRedisKeysAndGatherStatus() throws Exception {
        try (Jedis jedis = redis(1)) {
            jedis.set("gm-1|" + DAY_SECONDS + "|p", "1");
            jedis.set("gm-2|" + DAY_SECONDS + "|p", "1");
            // gm-3 is keyed to the previous day, so it must not be picked up.
            jedis.set("gm-3|" + (DAY_SECONDS - 86400) + "|p", "1");
        }
        DB.update("DELETE FROM clbs.GATHER_STATUS_" + SUFFIX + " WHERE MONITOR_ID LIKE 'gm-%'");
        // gm-2 is also in Redis, gm-4 only in MySQL, and gm-5 belongs to the next day.
        DB.update("INSERT INTO clbs.GATHER_STATUS_" + SUFFIX + " (MONITOR_ID, DAY) VALUES ('gm-2',?),('gm-4',?),('gm-5',?)",
                DAY_SECONDS, DAY_SECONDS, DAY_SECONDS + 86400);

        // With MySQL read, the ids from both sources are merged and gm-5 is dropped by its day.
        assertEquals(Set.of("gm-1", "gm-2", "gm-4"), ours(MonitorUtil.getMonitorIds(PARAMS, DAY)));
        ParameterTool redisOnly = PARAMS.mergeWith(ParameterTool.fromMap(Map.of("readMidFromMysql", "false")));
        assertEquals(Set.of("gm-1", "gm-2"), ours(MonitorUtil.getMonitorIds(redisOnly, DAY)));
    }

    private static Set<String> ours(java.util.List<String> ids) {
        // Keeps only this test's ids out of the shared stores. The TreeSet makes the comparison
        // ignore order and repeats.
        return ids.stream().filter(id -> id.startsWith("gm-")).collect(Collectors.toCollection(TreeSet::new));
    }
}
