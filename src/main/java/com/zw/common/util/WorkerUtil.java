/*
 * Shared helpers for the workers. Two static registries of Flink side-output tags are keyed by
 * client id; the init methods fill them once and the get methods read them. filterPositionalData
 * marks a position message as live, reissued or other from its upload and receive times. The class
 * also maps a client id to an alarm worker class name and loads the subscribed client ids from a
 * Redis set.
 */
package com.zw.common.util;

import com.zw.stream.entity.f3.message.MsgDesc;
import com.zw.stream.entity.f3.message.RecordEntity;
import com.zw.stream.entity.stats.StatsSourceData;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.util.OutputTag;

import redis.clients.jedis.Jedis;

public class WorkerUtil {

    /**
     * All three limits are in seconds, so filterPositionalData needs both times in seconds as
     * well.
     */
    private static final Integer REAL_TIME = 150; // 实时数据时间 单位：秒
    private static final Integer SUPPLEMENT_TIME = 864000; // 补报数据时间 单位：秒
    private static final Integer LAG_TIME = 3600; // 滞报时间 单位：秒
    private static final String BASICS_ALARM_WORK = "com.zw.streaming.worker.alarm.BasicsAlarmWork";
    private static final String COMMERCIAL_CONCRETE_WORK = "com.zw.streaming.worker.alarm.CommercialConcreteWork";
    private static final String SANITATION_ALARM_WORK ="com.zw.streaming.worker.alarm.SanitationAlarmWork";

    /**
     * Static fields, so each JVM builds and holds its own tags; getTagData returns null for a
     * client id that was not registered.
     */
    private static Map<String,OutputTag<Tuple2<Long, RecordEntity>>> TAG_MAP = new HashMap<>();
    private static Map<String,OutputTag<StatsSourceData>> TAG_MAP_STATS = new HashMap<>();

    public static OutputTag<Tuple2<Long, RecordEntity>> getTagData(String clientId){
        return TAG_MAP.get(clientId);
    }

    public static void initTagData(Set<String> clientIds){
        // Fills only an empty map, so a second call with other client ids adds nothing.
        if (MapUtils.isEmpty(TAG_MAP)) {
            for (String client : clientIds) {
                // The empty anonymous subclass keeps the generic type, which lets Flink extract
                // the tag's type information.
                TAG_MAP.put(client, new OutputTag<Tuple2<Long, RecordEntity>>(client) {
                });
            }
        }
    }

    public static OutputTag<StatsSourceData> getStatsTagData(String clientId){
        return TAG_MAP_STATS.get(clientId);
    }

    public static void initStatsTagData(Set<String> clientIds){
        if (MapUtils.isEmpty(TAG_MAP_STATS)) {
            for (String client : clientIds) {
                TAG_MAP_STATS.put(client, new OutputTag<StatsSourceData>(client) {
                });
            }
        }
    }

    /** 过滤位置数据
    * 备注：0 在线数据 1 补报数据 2 其余数据
    * @param uploadTime 上报时间
    * @param nowTime 接收时间
    * @param desc 描述
    * @param reissue 新规则字段
    */
    public static void filterPositionalData(Long uploadTime, Long nowTime, MsgDesc desc, Integer reissue){
        // An explicit reissue value of 1 takes precedence over the time rules; null or any other
        // value falls through to them.
        if (Objects.equals(reissue, 1)){
            desc.setReissue(1);
        } else {
            desc.setReissue(2);
            // Upload at or after receive: a difference up to 150 s is live (0), up to 864000 s is
            // reissue (1), and anything beyond stays 2. For example, receive 1000 and upload 1200
            // give 200, so the result is 1.
            if (nowTime <= uploadTime) { //在线数据或补报数据
                if (uploadTime - nowTime <= REAL_TIME) { //在线数据
                    desc.setReissue(0);
                } else if (uploadTime - nowTime <= SUPPLEMENT_TIME) {
                        desc.setReissue(1);
                }
            } else { //滞报数据
                // Upload before receive: up to 3600 s late still counts as live. For example,
                // receive 1000 and upload 900 give 0; anything later stays 2.
                if (nowTime - uploadTime <= LAG_TIME) {
                    desc.setReissue(0);
                }
            }
        }
    }

    public static String getSubsectionAlarmWorker(String clientId){
        String url = null;
        // A null clientId throws NullPointerException at the switch; SUPERVISE_NUM and any unknown
        // id return null, so callers must handle a missing worker.
        switch (clientId){
            case RedisKeys.BASIS_NUM:
                url = BASICS_ALARM_WORK;
                break;
            case RedisKeys.COMMERCIAL_CONCRETE_NUM:
                url = COMMERCIAL_CONCRETE_WORK;
                break;
            case RedisKeys.SANITATION_NUM:
                url = SANITATION_ALARM_WORK;
                break;
            case RedisKeys.SUPERVISE_NUM:
            default: break;
        }
        return url;
    }

    /**
     * 获取需要订阅的Client信息
     * @param paramTool 配置文件
     * @return 需要订阅的Client信息
     * @throws Exception
     */
    public static Set<String> getClientIds(ParameterTool paramTool) throws Exception {
        // try-with-resources closes the connection whether the read succeeds or throws.
        try (Jedis jedis = new Jedis(paramTool.get("host.redis"), paramTool.getInt("port.redis"))) {
            jedis.auth(paramTool.get("redis.password"));
            jedis.select(RedisKeys.REDIS_THIRTEEN_DATABASE);
            Set<String> clientIdSet = jedis.smembers(RedisKeys.ALLOW_CLIENT_LIST);
            // An empty or missing set is treated as an error, so callers never receive an empty
            // client list.
            if (CollectionUtils.isEmpty(clientIdSet)) {
                throw new IOException("Redis Client Id Is Null!");
            }
            return clientIdSet;
        }
    }
}
