/*
 * Starts the program: it loads the configuration, chooses a run mode and launches the Flink
 * pipelines that Runner builds from a flow graph. run first calls loadProperties, which loads the
 * default properties file with an optional profile file and, as a side effect, reads the graph
 * JSON into graphEntity. Only after that can runStream or runBatch use the graph. The static
 * params and env are shared with Runner: runStream sets env here, while the batch path lets Runner
 * replace it for each job. Failures in run, runStream and runBatch end the process with status 1.
 */
package com.zw.common.server;

import com.alibaba.fastjson.JSON;
import com.zw.common.entity.GraphEntity;
import com.zw.common.util.FileHelper;
import com.zw.common.util.PositionalSelector;
import com.zw.common.util.StreamingLoadKeys;
import com.zw.common.util.TimeUtil;
import com.zw.common.util.WorkerUtil;
import com.zw.set.sink.TestSink;
import com.zw.stream.entity.positional.PositionalOld;

import java.io.IOException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.flink.api.common.RuntimeExecutionMode;
import org.apache.flink.api.java.typeutils.RowTypeInfo;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.connector.jdbc.JdbcInputFormat;
import org.apache.flink.contrib.streaming.state.EmbeddedRocksDBStateBackend;
import org.apache.flink.runtime.state.StateBackend;
import org.apache.flink.runtime.state.hashmap.HashMapStateBackend;
import org.apache.flink.streaming.api.CheckpointingMode;
import org.apache.flink.streaming.api.environment.CheckpointConfig;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StreamingLoadServer {

    private static final Logger log = LoggerFactory.getLogger(StreamingLoadServer.class);

    /**
     * Holds the loaded configuration. run sets it, and Runner and initStreamExecutionEnvironment
     * read it, so run must go first.
     */
    public static ParameterTool params;

    /**
     * The environment Runner adds operators to. It is static so Runner can reach it without a
     * reference.
     */
    public static StreamExecutionEnvironment env;

    /**
     * The flow graph, filled by loadProperties and null until then. runStream and runBatch check
     * it with requireNonNull.
     */
    private GraphEntity graphEntity;

    public static void main(String[] args) {
        new StreamingLoadServer().run(args);
    }

    public void test(String[] args) throws Exception {
        // The connection comes from the taos.* settings of the profile the args choose.
        ParameterTool conf = loadProperties(ParameterTool.fromArgs(args));
        String url = conf.get("taos.url");
        StreamExecutionEnvironment env = StreamExecutionEnvironment.getExecutionEnvironment();
        // Reads a fixed time range of rows over JDBC. The RowTypeInfo order matches the SELECT
        // columns (a timestamp, then two strings), which the map below reads back by index.
        JdbcInputFormat source = JdbcInputFormat.buildJdbcInputFormat()
                .setDrivername(conf.get("taos.driverClassName"))
                .setDBUrl(url)
                .setQuery("SELECT ts,monitor_id,group_name FROM clbs.gps WHERE ts >= '2023-06-18 00:00:00' AND ts < '2023-06-19 00:00:00'")
                .setRowTypeInfo(new RowTypeInfo(
                        RowTypeInfo.of(Timestamp.class),
                        RowTypeInfo.of(String.class),
                        RowTypeInfo.of(String.class)))
                .setUsername(conf.get("taos.username"))
                .setPassword(conf.get("taos.password"))
                .finish();
        env.createInput(source).map(value -> {
            PositionalOld p = new PositionalOld();
            p.setTs(value.getFieldAs(0));
            p.setMonitorId(value.getFieldAs(1));
            p.setGroupName(value.getFieldAs(2));
            return p;
        }).keyBy(new PositionalSelector()).addSink(new TestSink());
        try {
            env.execute();
        } catch (Exception e) {
            log.error("运行异常", e);
            // The error is logged and rethrown, so the caller still sees the failure.
            throw e;
        }

    }

    public void run(String[] args) {
        log.info("Start running StreamingLoad.");
        try {
            ParameterTool argsParams = ParameterTool.fromArgs(args);
            params = loadProperties(argsParams);

            // 获取运行模式
            String runTimeMode = params.get(StreamingLoadKeys.RUNTIME_MODE, StreamingLoadKeys.RUNTIME_MODE_DEFAULT);
            // Mode names are compared case-sensitively. Any value other than STREAMING or BATCH
            // logs a message and returns without running a job.
            switch (runTimeMode) {
                case "STREAMING":
                    runStream(argsParams);
                    break;
                case "BATCH":
                    runBatch(argsParams);
                    break;
                default:
                    log.info("未指定流运行模式！项目停止！");
                    break;
            }
        } catch (Exception e) {
            log.error("Exception of running StreamingLoad.", e);
            System.exit(1);
        }
    }

    public void runStream(ParameterTool argsParams) {
        try {
            // initStreamExecutionEnvironment reads backend.type from the static params, not from
            // this argument.
            env = initStreamExecutionEnvironment(argsParams);
            Objects.requireNonNull(graphEntity);
            // 准备连接器
            Runner.prepareRun(graphEntity);
            // prepareRun wired every open job into this one environment, so the single execute
            // below runs them all together as one Flink job named after the graph.
            env.setRuntimeMode(RuntimeExecutionMode.STREAMING);
            // 执行计划
            env.execute(graphEntity.getName());
        } catch (Exception e) {
            log.error("Exception of running StreamingLoad.", e);
            System.exit(1);
        }
    }

    public void runBatch(ParameterTool argsParams) {
        log.info("Start running StreamingLoad.");
        long start = System.currentTimeMillis();
        log.info("开始时间:" + DateFormatUtils.format(start, "yyyy-MM-dd HH:mm:ss"));
        boolean success = false;
        try {
            Objects.requireNonNull(graphEntity);
            // 准备连接器
            Runner.prepareRunBatch(graphEntity);
            // success turns true only if prepareRun returns without throwing. The finally block
            // still runs after the early return in catch and ends the process, so control does not
            // come back to run.
            success = true;
        } catch (Exception e) {
            log.error("Exception of running StreamingLoad.", e);
            return;
        } finally {
            log.info("End running StreamingLoad.");
            long end = System.currentTimeMillis();
            log.info("结束时间:" + DateFormatUtils.format(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss"));
            // Elapsed time is end minus start in milliseconds, formatted by TimeUtil.
            log.info("总计耗时:" + TimeUtil.timeMillisToString(end - start));
            // A run that succeeds ends with status 0, a failed one with 1.
            System.exit(success ? 0 : 1);
        }
    }

    private ParameterTool loadProperties(ParameterTool argsParams) throws Exception {
        // If the base name were app and the profile dev, the files would be app.properties and, as
        // the override, app-dev.properties.
        String defaultFile = String.format("%s.properties", StreamingLoadKeys.STREAMING_LOAD_PROPERTIES);
        // 获取配置文件环境
        String profile = argsParams.get(StreamingLoadKeys.STREAMING_LOAD_PROFILE);
        // Falls back to the JVM system property, then to the default profile name.
        if (profile == null) {
            profile = System.getProperty(StreamingLoadKeys.STREAMING_LOAD_PROFILE, StreamingLoadKeys.STREAMING_LOAD_PROFILE_DEFAULT);
        }
        log.info("当前配置文件：" + profile);
        ParameterTool parameterTool;
        // 是否使用默认配置
        if (StringUtils.isBlank(profile) || StreamingLoadKeys.STREAMING_LOAD_PROFILE_DEFAULT.equalsIgnoreCase(profile)) {
            // 默认运行配置文件
            parameterTool = FileHelper.loadPropsFromFile(defaultFile, defaultFile);
        } else {
            String overrideFile = String.format("%s-%s.properties", StreamingLoadKeys.STREAMING_LOAD_PROPERTIES, profile);
            parameterTool = FileHelper.loadPropsFromFile(defaultFile, overrideFile);
        }
        // 流向图文件，默认 positional.json
        String jsonFile = parameterTool.get(StreamingLoadKeys.STREAMING_LOAD_JSON_FILE, StreamingLoadKeys.STREAMING_LOAD_JSON_FILE_DEFAULT);

        // 获取运行模式
        String runTimeMode = parameterTool.get(StreamingLoadKeys.RUNTIME_MODE, StreamingLoadKeys.RUNTIME_MODE_DEFAULT);
        // Graph files live under streamflow/ for STREAMING and under setflow/ for any other mode.
        // For example, positional.json in batch mode becomes setflow/positional.json.
        if (Objects.equals(runTimeMode, "STREAMING")) {
            jsonFile = "streamflow/" + jsonFile;
        } else {
            jsonFile = "setflow/" + jsonFile;
        }
        // Side effect: sets graphEntity. The SUBDIVIDE_ID value passed here is null when the key
        // is unset.
        graphEntity = FlowChartManage.join(jsonFile, parameterTool.get(StreamingLoadKeys.SUBDIVIDE_ID));
        return parameterTool;
    }


    /**
     * Adds the client IDs from WorkerUtil as one JSON array string under STREAMING_LOAD_CLIENT_ID.
     * The values are copied into a new map and a new ParameterTool is built from it.
     */
    private ParameterTool getClientId(ParameterTool paramTool) throws Exception {
        Set<String> clientIdSet = WorkerUtil.getClientIds(paramTool);
        Map<String, String> paramMap = new HashMap<>(paramTool.toMap());
        paramMap.put(StreamingLoadKeys.STREAMING_LOAD_CLIENT_ID, JSON.toJSONString(clientIdSet));
        return ParameterTool.fromMap(paramMap);
    }

    /**
     * Runs with no arguments, so the profile comes from the system property or the default.
     */
    public void testRun() {
        this.run(new String[]{});
    }


    private StreamExecutionEnvironment initStreamExecutionEnvironment(ParameterTool parameterTool) throws IOException {
        StreamExecutionEnvironment environment = StreamExecutionEnvironment.getExecutionEnvironment();
        // start a checkpoint every 10 min
        environment.enableCheckpointing(10 * 60 * 1000, CheckpointingMode.EXACTLY_ONCE);
        // make sure 30s of progress happen between checkpoints
        environment.getCheckpointConfig().setMinPauseBetweenCheckpoints(30 * 1000);
        // state
        StateBackend stateBackend;
        // A backend.type of 1 selects RocksDB with incremental checkpoints, which the true
        // argument turns on. Any other value, or none, keeps state in heap memory.
        if (Objects.equals(params.get("backend.type"), "1")) {
            stateBackend = new EmbeddedRocksDBStateBackend(true);
        } else {
            stateBackend = new HashMapStateBackend();
        }
        environment.setStateBackend(stateBackend);
        // 取消作业时保留外部检查点
        environment.getCheckpointConfig().setExternalizedCheckpointCleanup(
                CheckpointConfig.ExternalizedCheckpointCleanup.RETAIN_ON_CANCELLATION);
        return environment;
    }
}
