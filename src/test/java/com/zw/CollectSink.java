/*
 * Test sink that appends every element it receives to a static list, so tests can read the output
 * after the job finishes.
 */
package com.zw;

import java.util.ArrayList;
import java.util.List;

import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.functions.sink.RichSinkFunction;

/**
 * Keeps what it receives, for the tests to read.
 */
public class CollectSink extends RichSinkFunction<Object> {

    /**
     * Static because Flink works on serialized copies of the sink, so an instance field would not
     * be visible to the test. Tests must clear it before each run.
     */
    public static final List<Object> VALUES = new ArrayList<>();

    public CollectSink(ParameterTool params) {
    }

    @Override
    public void invoke(Object value, Context context) {
        // Parallel sink subtasks may call invoke at the same time on an unsynchronized ArrayList.
        synchronized (VALUES) {
            VALUES.add(value);
        }
    }
}
