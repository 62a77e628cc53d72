package com.zw.common.source;

import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;

/**
 * The start of a job: Runner builds it by class name and hands its stream to the transforms.
 */
public interface Source<T> {

    /**
     * Builds the job's input stream on the given environment from the job settings.
     */
    DataStream<T> load(ParameterTool params, StreamExecutionEnvironment env) throws Exception;
}
