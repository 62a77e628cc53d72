package com.zw.set.transform.flatmap;

import org.apache.flink.api.java.utils.ParameterTool;

/**
 * Loads the day's gps points whose alarm flag word is not 0, of every monitor of midList.
 */
public class AlarmBatchFlatMap extends PositionalBatchFlatMap {

    private static final long serialVersionUID = -1604650925373286154L;

    public AlarmBatchFlatMap(ParameterTool params) {
        // Setting this flag to true is the only difference from PositionalBatchFlatMap.
        super(params, true);
    }
}
