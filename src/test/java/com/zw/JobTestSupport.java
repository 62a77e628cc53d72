package com.zw;

import com.zw.common.entity.GraphEntity;
import com.zw.common.entity.JobEntity;
import com.zw.common.server.FlowChartManage;
import com.zw.common.server.Runner;
import com.zw.common.server.StreamingLoadServer;
import com.zw.common.util.FileHelper;
import com.zw.common.util.TimeUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.java.utils.ParameterTool;
import org.joda.time.DateTime;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

import redis.clients.jedis.Jedis;

/**
 * Runs jobs of the graphs as the start does, against the local MariaDB, Redis and the TDengine
 * stand-in.
 */
public abstract class JobTestSupport {

    /**
     * First field: DB, DAY and the static block read it, and static fields start in text order.
     */
    protected static final ParameterTool PARAMS = load();

    protected static final JdbcTemplate DB = new JdbcTemplate(new DriverManagerDataSource(
            PARAMS.get("mysql.url"), PARAMS.get("mysql.username"), PARAMS.get("mysql.password")));

    /**
     * The day the batch sources gather, and its epoch seconds and month suffix.
     */
    protected static final DateTime DAY = TimeUtil.initTime(PARAMS.getInt("source.advance.day"));
    /**
     * Epoch seconds, the DAY value of the result tables and of the Redis day keys.
     */
    protected static final long DAY_SECONDS = DAY.getMillis() / 1000;
    /**
     * Month suffix of the monthly tables, as in GATHER_STATUS_ plus it.
     */
    protected static final String SUFFIX = DAY.toString("yyyyMM");

    static {
        // the monthly result tables
        try {
            // Runs once, when the first test class loads; if it fails, every subclass fails to
            // start.
            runBatchJob("CrateTables");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static ParameterTool load() {
        try {
            return FileHelper.loadPropsFromFile("streamingload.properties", "streamingload.properties");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void runBatchJob(String jobName) throws Exception {
        runBatchJob(jobName, PARAMS);
    }

    /**
     * Runs the named job of the batch graph through Runner, as the batch start does.
     */
    protected static void runBatchJob(String jobName, ParameterTool params) throws Exception {
        GraphEntity graph = FlowChartManage.join("setflow/positional.json", null);
        // A job name not in the graph throws NoSuchElementException.
        JobEntity job = Arrays.stream(graph.getJobs()).filter(j -> j.getJobName().equals(jobName)).findFirst().orElseThrow();
        // Only the named job is left, so the others in the graph do not run.
        graph.setJobs(new JobEntity[]{job});
        // Static, so the params set here stay in place for whatever runs next.
        StreamingLoadServer.params = params;
        Runner.prepareRunBatch(graph);
    }

    protected static List<Map<String, Object>> rows(String sql, Object... args) {
        return DB.queryForList(sql, args);
    }

    /**
     * A connection to the local Redis, on database db.
     */
    protected static Jedis redis(int db) {
        Jedis jedis = new Jedis(PARAMS.get("host.redis"), PARAMS.getInt("port.redis"));
        // The tests use database 1 for the day keys and 10 for the MONITOR_INFO hashes.
        jedis.select(db);
        return jedis;
    }

    /**
     * Makes the monitors the monitors of the gathered day, in Redis.
     */
    protected static void monitorsOfDay(String... monitorIds) {
        try (Jedis jedis = redis(1)) {
            for (String id : monitorIds) {
                // Key shape monitorId|day seconds|p, the one MonitorUtilTest reads as a monitor of
                // the day.
                jedis.set(id + "|" + DAY_SECONDS + "|p", "1");
            }
        }
    }

    /**
     * A gps point of the gathered day, seconds after its midnight, in the TDengine stand-in.
     */
    protected static void gps(String monitorId, int seconds, double lon, double speed, double mile, long alarm, long status,
                              String workStatus, int invalid) {
        // Latitude is always 39.9. monitor_name is N- plus the id, which comes back as
        // MONITOR_NAME.
        DB.update("INSERT INTO clbs.gps (ts,monitor_id,monitor_name,lon,lat,speed,mileage,alarm,status,work_status,invalid) "
                + "VALUES (?,?,?,?,39.9,?,?,?,?,?,?)", at(seconds), monitorId, "N-" + monitorId, lon, speed, mile, alarm, status,
                workStatus, invalid);
    }

    /**
     * A timestamp of the gathered day, seconds after its midnight, as SQL text.
     */
    protected static String at(int seconds) {
        // Text in DAY's time zone; more than 86400 seconds runs into the next day.
        return DAY.plusSeconds(seconds).toString("yyyy-MM-dd HH:mm:ss");
    }
}
