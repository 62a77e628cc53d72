package com.zw.set.entity.terminalfailure;

import java.io.Serializable;

import lombok.Data;

/**
 * Terminal failure events of a monitor in one day.
 */
@Data
public class TerminalFailureQuery implements Serializable {

    private static final long serialVersionUID = 4473839614620188164L;

    private String monitorId;
    /**
     * A count of events, not a flag.
     */
    private Long failureNum;
    private Long day;
}
