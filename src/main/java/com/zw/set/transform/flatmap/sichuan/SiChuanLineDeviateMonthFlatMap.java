/*
 * Ties the shared monthly Sichuan alarm flat map to the SICHUAN_LINE_DEVIATE_MONTH table and
 * PositionalUtil's line-deviation bit; everything else is inherited.
 */
package com.zw.set.transform.flatmap.sichuan;

import com.zw.common.util.PositionalUtil;

/**
 * $偏离路线月报
 */
public class SiChuanLineDeviateMonthFlatMap extends SiChuanAlarmMonthFlatMap {

    private static final long serialVersionUID = 8862094513771860283L;

    public SiChuanLineDeviateMonthFlatMap() {
        super("SICHUAN_LINE_DEVIATE_MONTH", PositionalUtil.LINE_DEVIATE_BIT);
    }
}
