/*
 * Worker for a string stream that takes the stream, the sink names and the parameters but adds no
 * operator or sink, so running it leaves the job graph unchanged.
 */
package com.zw.set.work;

import com.zw.common.worker.Worker;

import java.util.List;

import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;

public class EmptyWork implements Worker<DataStream<String>> {

    private static final long serialVersionUID = 8755162983070167382L;

    @Override
    public void running(DataStream<String> source, List<String> sinks, ParameterTool parameterTool) throws Exception {

    }
}
