/*
 * Ties the shared monthly Sichuan alarm flat map to the SICHUAN_TIRED_MONTH table and
 * PositionalUtil's fatigue bit; everything else is inherited.
 */
package com.zw.set.transform.flatmap.sichuan;

import com.zw.common.util.PositionalUtil;

/**
 * $疲劳月报
 */
public class SiChuanTiredMonthFlatMap extends SiChuanAlarmMonthFlatMap {

    private static final long serialVersionUID = 3395847015271409466L;

    public SiChuanTiredMonthFlatMap() {
        super("SICHUAN_TIRED_MONTH", PositionalUtil.FATIGUE_BIT);
    }
}
