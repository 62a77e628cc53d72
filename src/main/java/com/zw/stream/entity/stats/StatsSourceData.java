package com.zw.stream.entity.stats;

import java.io.Serializable;

import lombok.Data;

/**
 * Statistics input routed to a client's side output.
 */
@Data
public class StatsSourceData implements Serializable {

    /**
     * Fixed, so serialized instances stay readable when the class changes.
     */
    private static final long serialVersionUID = 7001946128457706734L;
}
