package com.zw.common.transform;

import org.apache.flink.api.java.utils.ParameterTool;

/**
 * One step of a job; Runner chains the transforms in list order, each on the previous output.
 */
public interface Transform<I, O> {

    /**
     * The value returned here is the input of the next transform in the list.
     */
    O transform(I stream, ParameterTool params);
}
