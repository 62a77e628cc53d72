/*
 * Supplies Flink with the key of each positional record, its monitor id, so a keyed stream brings
 * all of one monitor's points together.
 */
package com.zw.common.util;

import com.zw.stream.entity.positional.PositionalOld;

import org.apache.flink.api.java.functions.KeySelector;

/**
 * Keys positional records by monitor id.
 */
public class PositionalSelector implements KeySelector<PositionalOld, String> {

    private static final long serialVersionUID = -6583013185387468326L;

    @Override
    public String getKey(PositionalOld value) {
        return value.getMonitorId();
    }
}
