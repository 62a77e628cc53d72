/*
 * Builds Flink pipelines from a graph's jobs by loading each stage's class by name through
 * reflection and chaining them. A source gives a DataStream, the transforms pass an Object along
 * in list order, and each worker receives the final object together with the job's sink names.
 * Every stage reads the static params and env shared from StreamingLoadServer, so both must be set
 * before either entry method runs. The streaming entry adds every open job to one environment and
 * leaves execution to the caller. The batch entry puts a new environment into env for each job and
 * runs each open job right away.
 */
package com.zw.common.server;

import com.zw.common.entity.GraphEntity;
import com.zw.common.entity.JobEntity;
import com.zw.common.source.Source;
import com.zw.common.transform.Transform;
import com.zw.common.worker.Worker;

import java.util.List;

import org.apache.flink.api.common.RuntimeExecutionMode;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Runner {
    private static final Logger log = LoggerFactory.getLogger(Runner.class);

    private static final String ALARM_NAME = "alarm";

    private Runner() {
    }

    /**
     * Only wires operators into the shared env. Nothing runs until the caller calls execute on it.
     */
    public static void prepareRun(GraphEntity graphEntity) throws Exception {
        JobEntity[] jobs = graphEntity.getJobs();
        for (JobEntity job : jobs) {
            if (needRun(job)) {
                DataStream stream = loadSource(job.getJobSource());
                Object transformStream = loadTransform(stream, job.getJobTransform(), job.getJobName());
                loadWorker(transformStream, job);
            }
        }
    }

    public static void prepareRunBatch(GraphEntity graphEntity) throws Exception {
        JobEntity[] jobs = graphEntity.getJobs();
        for (JobEntity job : jobs) {
            // The shared env is replaced for every job, open or not, before that job's stages are
            // loaded into it.
            StreamingLoadServer.env = StreamExecutionEnvironment.getExecutionEnvironment();
            if (needRun(job)) {
                DataStream stream = loadSourceBatch(job.getJobSource());
                Object transformStream = loadTransform(stream, job.getJobTransform(), job.getJobName());
                loadWorker(transformStream, job);
                StreamingLoadServer.env.setRuntimeMode(RuntimeExecutionMode.STREAMING);
                // execute runs this job under its own name before the loop moves to the next one,
                // so jobs run one after another.
                StreamingLoadServer.env.execute(job.getJobName());
            }
        }
    }

    private static boolean needRun(JobEntity job) {
        // 判断当前job是否开启
        boolean jobOpen = job.getJobOpen();
        if (!jobOpen) {
            log.warn("job:{} is set to not open, skip it.", job.getJobName());
            return false;
        }
        return true;
    }

    private static DataStream loadSource(List<String> list) throws Exception {
        // Only the first class name is used, and an empty list throws IndexOutOfBoundsException.
        // The class needs an accessible no-argument constructor.
        String sourceName = list.get(0);
        Source sourceClass = (Source) Class.forName(sourceName).getDeclaredConstructor().newInstance();
        return sourceClass.load(StreamingLoadServer.params, StreamingLoadServer.env);
    }

    private static DataStream loadSourceBatch(List<String> list) throws Exception {
        // A single name goes through loadSource. With more names, each source is loaded in order
        // and unioned onto the first, so three names give first.union(second).union(third). Flink
        // requires unioned streams to share an element type.
        if (list.size() == 1) {
            return loadSource(list);
        }
        String sourceNameFirst = list.get(0);
        Source sourceClassFirst = (Source) Class.forName(sourceNameFirst).getDeclaredConstructor().newInstance();
        DataStream dataStreamFirst = sourceClassFirst.load(StreamingLoadServer.params, StreamingLoadServer.env);
        for (int i = 1; i < list.size(); i++) {
            String sourceName = list.get(i);
            Source sourceClass = (Source) Class.forName(sourceName).getDeclaredConstructor().newInstance();
            DataStream dataStream = sourceClass.load(StreamingLoadServer.params, StreamingLoadServer.env);
            dataStreamFirst = dataStreamFirst.union(dataStream);
        }
        return dataStreamFirst;
    }

    private static Object loadTransform(DataStream stream, List<String> transforms, String jobName) throws Exception {
        // Starts from the source stream, and each transform receives the previous result, so list
        // order is pipeline order. With a null or empty list, the source stream comes back
        // unchanged.
        Object transformStream = stream;
        if (transforms != null && transforms.size() > 0) {
            for (String transform : transforms) {
                Transform transformClass = (Transform) Class.forName(transform).getDeclaredConstructor().newInstance();
                transformStream = transformClass.transform(transformStream, StreamingLoadServer.params);
            }
        } else {
            log.warn("jobName:{} has no transform to run.", jobName);
        }
        return transformStream;
    }

    private static void loadWorker(Object stream, JobEntity job) throws Exception {
        List<String> workers = job.getJobWorkers();
        List<String> sinks = job.getJobSinks();
        // Every worker gets the same stream object and the full sink list. A null worker list
        // throws NullPointerException.
        for (String worker : workers) {
            Worker workerObj = (Worker) Class.forName(worker).getDeclaredConstructor().newInstance();
            workerObj.running(stream, sinks, StreamingLoadServer.params);
        }
    }

}
