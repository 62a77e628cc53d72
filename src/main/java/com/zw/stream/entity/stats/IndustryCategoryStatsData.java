/*
 * Mutable per-category aggregate: the three Integer counters start at zero, alarmData maps Integer
 * keys to Integer values, and both Long sets are left out of fastjson serialization.
 */
package com.zw.stream.entity.stats;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import lombok.Data;

@Data
public class IndustryCategoryStatsData implements Serializable {

    private static final long serialVersionUID = 4967793696749653261L;

    private Map<Integer, Integer> alarmData = new HashMap<>();       // 各个报警的浓缩数据

    private String industryCategory;

    private Integer alarmTotal = 0;
    private Integer uplineNum = 0;
    private Integer alarmVehicleNum = 0;


    /**
     * These two sets never appear in JSON output; only the fields above them are serialized.
     */
    @JSONField(serialize = false)
    private Set<Long> uplineNumSet = new HashSet<>();
    @JSONField(serialize = false)
    private Set<Long> alarmVehicleNumSet = new HashSet<>();


}
