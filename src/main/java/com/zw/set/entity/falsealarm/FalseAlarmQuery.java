package com.zw.set.entity.falsealarm;

import java.io.Serializable;

import lombok.Data;

/**
 * A risk handled as a false alarm; type lists the risk type codes.
 */
@Data
public class FalseAlarmQuery implements Serializable {

    private static final long serialVersionUID = -2683394128004327780L;

    private String dealId;
    private String dealName;
    private String dealOrgName;
    /**
     * Comma-separated codes such as "1,3". FalseAlarmFlatMap matches them by substring.
     */
    private String type;
}
