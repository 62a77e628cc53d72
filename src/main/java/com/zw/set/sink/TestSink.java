/*
 * A debug sink that only logs each record at info level and writes nothing anywhere.
 */
package com.zw.set.sink;

import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.functions.sink.RichSinkFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs each record it receives.
 */
public class TestSink<T> extends RichSinkFunction<T> {

    private static final Logger log = LoggerFactory.getLogger(TestSink.class);

    private static final long serialVersionUID = 3591244932851709376L;

    public TestSink() {
    }

    /**
     * Accepts the settings and ignores them, matching the ParameterTool constructor of
     * MysqlStatsSink.
     */
    public TestSink(ParameterTool params) {
    }

    @Override
    public void invoke(T value, Context context) {
        log.info("TestSink: {}", value);
    }
}
