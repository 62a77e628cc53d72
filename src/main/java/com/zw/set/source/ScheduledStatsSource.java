/*
 * Prepares intercom schedule data for one gather day and emits it as one "ScheduledInfo" element.
 * Schedule ids come from a Redis set keyed by the day; when that set is null or empty, nothing is
 * queried and the element carries the BatchStatsData as constructed. Otherwise two MySQL queries
 * use the ids: one reads each schedule with its monitor ids, the other its time items.
 * handleScheduledItemData groups the items by schedule. handleScheduledData attaches them and
 * fills the schedule map and the monitor-to-schedule map.
 */
package com.zw.set.source;

import com.zw.common.source.Source;
import com.zw.common.util.AlarmEnv;
import com.zw.common.util.RedisClient;
import com.zw.common.util.RedisKeys;
import com.zw.common.util.TimeUtil;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.entity.scheduled.ScheduledInfo;
import com.zw.set.entity.scheduled.ScheduledItemInfo;
import com.zw.set.source.function.MysqlSourceBatchFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 对讲批量统计预处理
 */
public class ScheduledStatsSource implements Source<Tuple2<String, BatchStatsData>> {

    private static final Logger log = LoggerFactory.getLogger(ScheduledStatsSource.class);

    @Override
    public DataStream<Tuple2<String, BatchStatsData>> load(ParameterTool params, StreamExecutionEnvironment env) throws Exception {
        log.info("开始统计对讲报表！");
        BatchStatsData statsData = new BatchStatsData();
        try {
            DateTime gatherTime = TimeUtil.initTime(Integer.parseInt(params.get("source.advance.day")));
            // Redis settings are initialised from params here, ahead of the RedisClient lookup on
            // the next line.
            AlarmEnv.initRedisEnv(params);
            // Set key is "scheduled_" plus the gather time in epoch seconds.
            Set<String> scheduledIdSet = RedisClient.getSet("scheduled_" + gatherTime.getMillis() / 1000, RedisKeys.REDIS_ONE_DATABASE);
            if (CollectionUtils.isNotEmpty(scheduledIdSet)) {
                StringBuilder sb = new StringBuilder();
                // id 拼入 SQL 字面量前转义反斜杠和单引号
                scheduledIdSet.forEach(v -> sb.append("'").append(v.replace("\\", "\\\\").replace("'", "''")).append("'").append(","));
                // Every id is followed by a comma, so cutting at the last comma removes only the
                // trailing one; ids a and b become 'a','b'. The set is non-empty here, so
                // lastIndexOf cannot return -1.
                int lastNum = sb.lastIndexOf(",");
                String scheduledIdStr = sb.substring(0, lastNum);
                // 查询对讲详情数据
                String infoSql = "SELECT si.id,si.scheduled_name scheduledName,GROUP_CONCAT(DISTINCT psi.monitor_id SEPARATOR ',') peopleIds  FROM clbs.zw_m_scheduled_info si " +
                        "INNER JOIN clbs.zw_m_monitor_scheduled_info psi ON si.id = psi.scheduled_info_id AND psi.flag = 1 " +
                        "INNER JOIN clbs.zw_m_config mc ON psi.monitor_id = mc.vehicle_id AND mc.flag = 1 " +
                        "WHERE si.id IN (%s) GROUP BY si.id";
                infoSql = String.format(infoSql, scheduledIdStr);
                // GROUP_CONCAT joins each schedule's distinct monitor ids with commas. The inner
                // joins keep only schedules with at least one flagged monitor that also has a
                // flagged config row, so other ids from Redis are missing from infoList.
                List<ScheduledInfo> infoList = new MysqlSourceBatchFunction<>(params, infoSql, ScheduledInfo.class).get();
                // 查询对讲时间段数据
                String itemSql = "SELECT scheduled_info_id AS scheduledInfoId,start_time AS startTime,end_time AS endTime FROM clbs.zw_m_scheduled_item_info "
                        + " WHERE scheduled_info_id IN (%s) AND flag = 1 ORDER BY scheduled_info_id,start_time";
                itemSql = String.format(itemSql, scheduledIdStr);
                // Rows come back ordered by schedule id and then start time, so each per-schedule
                // list built below keeps its items in start-time order.
                List<ScheduledItemInfo> itemInfoList = new MysqlSourceBatchFunction<>(params, itemSql, ScheduledItemInfo.class).get();
                // Items whose schedule id has no row in infoList stay in itemMap but are never
                // attached to anything.
                Map<String, List<ScheduledItemInfo>> itemMap = handleScheduledItemData(itemInfoList);
                Map<String, ScheduledInfo> scheduledMap = new HashMap<>();
                Map<String, String> peopleScheduledMap = new HashMap<>();
                // handleScheduledData fills the two empty maps passed in rather than returning new
                // ones.
                handleScheduledData(infoList, itemMap, scheduledMap, peopleScheduledMap);
                String tableSuffix = gatherTime.toString("yyyyMM");
                Long day = gatherTime.getMillis() / 1000;
                statsData.setDay(day);
                statsData.setTableSuffix(tableSuffix);
                statsData.setScheduledMap(scheduledMap);
                statsData.setPeopleScheduledMap(peopleScheduledMap);
            }
        } catch (Exception e) {
            log.info("获取对讲信息异常！", e);
            throw e;
        }
        return env.fromElements(Tuple2.of("ScheduledInfo", statsData));
    }


    /**
     * Groups items by scheduled info id with computeIfAbsent and keeps the input order within each
     * list; items for ids A, A, B give A with two items and B with one.
     */
    private Map<String, List<ScheduledItemInfo>> handleScheduledItemData(List<ScheduledItemInfo> infoList) {
        Map<String, List<ScheduledItemInfo>> itemMap = new HashMap<>();
        infoList.forEach(itemData -> {
            List<ScheduledItemInfo> list = itemMap.computeIfAbsent(itemData.getScheduledInfoId(), k -> new ArrayList<>());
            list.add(itemData);
        });
        return itemMap;
    }

    /**
     * For each schedule, attaches its item list (null if it has none), stores the schedule by id,
     * and maps every monitor id from the comma-joined peopleIds to that schedule id. A monitor
     * listed under two schedules ends up mapped to whichever comes later in infoList, because put
     * overwrites.
     */
    private void handleScheduledData(List<ScheduledInfo> infoList, Map<String, List<ScheduledItemInfo>> itemMap, Map<String, ScheduledInfo> scheduledMap, Map<String, String> peopleScheduledMap) {
        infoList.forEach(v -> {
            String sid = v.getId();
            v.setItemInfoList(itemMap.get(sid));
            scheduledMap.put(sid, v);
            String[] peopleIdsArr = v.getPeopleIds().split(",");
            for (String pid : peopleIdsArr) {
                peopleScheduledMap.put(pid, sid);
            }
        });
    }

}
