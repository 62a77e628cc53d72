/*
 * Ties the shared monthly Sichuan alarm flat map to the SICHUAN_OVER_SPEED_MONTH table and
 * PositionalUtil's over-speed bit; everything else is inherited.
 */
package com.zw.set.transform.flatmap.sichuan;

import com.zw.common.util.PositionalUtil;

/**
 * $超速月报
 */
public class SiChuanOverSpeedMonthFlatMap extends SiChuanAlarmMonthFlatMap {

    private static final long serialVersionUID = -5026793018843177052L;

    public SiChuanOverSpeedMonthFlatMap() {
        super("SICHUAN_OVER_SPEED_MONTH", PositionalUtil.OVER_SPEED_BIT);
    }
}
