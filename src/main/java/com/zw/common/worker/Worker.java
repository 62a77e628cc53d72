package com.zw.common.worker;

import java.io.Serializable;
import java.util.List;

import org.apache.flink.api.java.utils.ParameterTool;

/**
 * The end of a job: attaches the job's sinks, given by class name, to the transformed stream.
 */
public interface Worker<T> extends Serializable {

    /**
     * Each entry of sinks is the class name of a sink to attach to the stream.
     */
    void running(T stream, List<String> sinks, ParameterTool params) throws Exception;
}
