/*
 * Drives StreamingLoadServer and Runner end to end. The tests check profile overlay and graph
 * choice, the exit status of a batch start in a separate JVM, skipping of closed jobs, and the
 * streaming positional job's mapping of gps rows into PositionalOld records. Server state lives in
 * static fields, params and env, which each test sets before calling Runner.
 */
package com.zw.common.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zw.CollectSink;
import com.zw.JobTestSupport;
import com.zw.common.entity.GraphEntity;
import com.zw.common.entity.JobEntity;
import com.zw.stream.entity.positional.PositionalOld;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.junit.jupiter.api.Test;

class StartTest extends JobTestSupport {

    @Test
    void profileIsLaidOverDefaultAndPicksGraphAndSubdivideId() throws Exception {
        StreamingLoadServer server = new StreamingLoadServer();
        // runTime.mode NONE reads the setflow graph and then runs nothing
        server.run(new String[]{"--profiles.active", "rules"});

        assertEquals("NONE", StreamingLoadServer.params.get("runTime.mode"));
        assertEquals(PARAMS.get("mysql.url"), StreamingLoadServer.params.get("mysql.url"));
        // graphEntity is private, so reflection is used to check which graph and which first job
        // the profile selected.
        Field field = StreamingLoadServer.class.getDeclaredField("graphEntity");
        field.setAccessible(true);
        GraphEntity graph = (GraphEntity) field.get(server);
        assertEquals("StatsLoad_7", graph.getName());
        assertEquals("CrateTables_7", graph.getJobs()[0].getJobName());
    }

    @Test
    void batchStartThatSucceedsExitsWithZero() throws Exception {
        // the start in its own JVM, on a graph of the CrateTables job alone
        List<String> command = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString()));
        // Copying the JVM arguments and classpath lets the child start with the same agents,
        // system properties and classes as the test.
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.addAll(List.of("-cp", System.getProperty("java.class.path"), StreamingLoadServer.class.getName(),
                "--profiles.active", "batch"));
        // inheritIO sends the child's output to the test log. waitFor blocks until it ends, and
        // the asserted 0 is its exit status.
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertEquals(0, process.waitFor());
    }

    @Test
    void closedJobIsSkipped() throws Exception {
        JobEntity job = new JobEntity();
        job.setJobName("Closed");
        job.setJobSource(List.of("no.such.Source"));
        GraphEntity graph = new GraphEntity();
        graph.setJobs(new JobEntity[]{job});
        StreamingLoadServer.params = PARAMS;
        // A job not marked open must be skipped before its source class is resolved, so the bogus
        // class name raises nothing here. The assertThrows below proves the same graph would fail
        // once the job is opened.
        Runner.prepareRun(graph);

        job.setJobOpen(true);
        assertThrows(ClassNotFoundException.class, () -> Runner.prepareRun(graph));
    }

    @Test
    void positionalSetJobTurnsGpsRowsIntoRecords() throws Exception {
        DB.update("DELETE FROM clbs.gps WHERE monitor_id LIKE 'set-%'");
        // set-3 lies one second before the gathered day's midnight, so only set-1 and set-2 are
        // expected back.
        DB.update("INSERT INTO clbs.gps (ts,monitor_id,monitor_name,status,alarm,lon,lat,speed,mileage,invalid,work_status) VALUES "
                + "(?,'set-1','A1',3,2,116.5,39.5,42.5,1000.5,0,'1'),(?,'set-2','A2',1,0,1,1,0,1,1,'0'),(?,'set-3','A3',1,0,1,1,0,1,1,'0')",
                at(3600), at(7200), DAY.minusSeconds(1).toString("yyyy-MM-dd HH:mm:ss"));
        GraphEntity graph = FlowChartManage.join("streamflow/positional.json", null);
        // The sink is replaced so records land in CollectSink.VALUES instead of the configured
        // output.
        graph.getJobs()[0].setJobSinks(List.of(CollectSink.class.getName()));
        StreamingLoadServer.params = PARAMS;
        StreamingLoadServer.env = StreamExecutionEnvironment.getExecutionEnvironment();
        // Cleared because the static list survives earlier tests in the same JVM.
        CollectSink.VALUES.clear();

        Runner.prepareRun(graph);
        StreamingLoadServer.env.execute();

        // Other tests share the gps table, so only set- monitors are kept. Sorting makes set-1
        // first.
        List<PositionalOld> points = CollectSink.VALUES.stream().map(v -> (PositionalOld) v)
                .filter(p -> p.getMonitorId().startsWith("set-"))
                .sorted((a, b) -> a.getMonitorId().compareTo(b.getMonitorId())).collect(Collectors.toList());
        // the point before the day is left out
        assertEquals(2, points.size());
        PositionalOld p = points.get(0);
        assertEquals("set-1", p.getMonitorId());
        assertEquals("A1", p.getPlateNumber());
        assertEquals(3L, p.getStatus());
        assertEquals(2L, p.getAlarm());
        assertEquals(42.5, p.getSpeed());
        assertEquals(1000.5, p.getGpsMile());
        assertEquals("1", p.getWorkStatus());
        // The timestamp must be the gathered midnight plus 3600 s, in milliseconds.
        assertEquals(DAY.plusSeconds(3600).getMillis(), p.getTs().getTime());
    }
}
