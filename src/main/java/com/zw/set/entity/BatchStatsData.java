package com.zw.set.entity;

import com.zw.set.entity.falsealarm.FalseAlarmQuery;
import com.zw.set.entity.monitorinfostats.MonitorStatsInfo;
import com.zw.set.entity.orginfostats.OrgStatsInfo;
import com.zw.set.entity.passpointstats.PassPointDetail;
import com.zw.set.entity.scheduled.ScheduledInfo;
import com.zw.set.entity.terminalfailure.TerminalFailureQuery;
import com.zw.stream.entity.f3.message.MonitorInfoOld;
import com.zw.stream.entity.positional.PositionalOld;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;

import org.apache.flink.api.java.tuple.Tuple2;

/**
 * The one element of a batch job: what its source gathered for the day, and the result rows.
 */
@Data
public class BatchStatsData implements Serializable {

    /**
     * A fixed id keeps serialized elements readable when the class changes.
     */
    private static final long serialVersionUID = -5368142467193271563L;

    /**
     * Epoch seconds of the day, and of the first day of its month.
     */
    private Long day;
    private Long month;
    /**
     * Column of the day in a month table, e.g. DAY7.
     */
    private String dayMonth;
    /**
     * yyyyMM suffix of the monthly result tables.
     */
    private String tableSuffix;
    /**
     * The monitor ids the source covers.
     */
    private List<String> midList;

    /**
     * Table name -> CREATE TABLE statement with %s for the month.
     */
    private Map<String, String> tables;
    /**
     * The months for which CrateTablesFlatMap creates tables. Each value replaces the %s in the
     * CREATE statements.
     */
    private List<String> createTableMonthList;

    private List<FalseAlarmQuery> falseAlarmQueryList;
    private Map<String, MonitorInfoOld> monitorInfoOldMap;
    /**
     * Schedule id -> schedule, and person id -> schedule id.
     */
    private Map<String, ScheduledInfo> scheduledMap;
    private Map<String, String> peopleScheduledMap;
    private Map<String, TerminalFailureQuery> terminalFailureQueryMap;
    /**
     * Group id -> its rows of the day.
     */
    private Map<String, List<MonitorStatsInfo>> monitorStatsMap;
    private Map<String, List<OrgStatsInfo>> orgStatsMap;
    /**
     * monitorId_passId and groupId_passId -> their passes.
     */
    private Map<String, List<PassPointDetail>> passPointMonitorMap;
    private Map<String, List<PassPointDetail>> passPointOrgMap;

    /**
     * Monitor id -> its gps points of the day in time order, and the thresholds of the calculators
     * that take no parameters: seconds, seconds and km.
     */
    private Map<String, List<PositionalOld>> positionalMap;
    private Integer locationInterruptTime;
    private Integer offlineDisplaceTime;
    private Double offlineDisplaceDistance;

    /**
     * Result rows, column -> value, that MysqlStatsSink upserts into the table named beside them.
     */
    private List<Map<String, Object>> resultList;

    /**
     * The element a calculator emits: the monthly table name and a BatchStatsData of its rows.
     */
    public static Tuple2<String, BatchStatsData> result(String table, String tableSuffix, List<Map<String, Object>> rows) {
        // Only resultList is set, and it is the only field MysqlStatsSink reads.
        BatchStatsData result = new BatchStatsData();
        result.setResultList(rows);
        // For example, MONITOR_INFO_STATS with suffix yyyyMM names the table
        // MONITOR_INFO_STATS_yyyyMM.
        return Tuple2.of(table + "_" + tableSuffix, result);
    }
}
