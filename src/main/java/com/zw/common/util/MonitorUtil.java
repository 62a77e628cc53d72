/*
 * Builds and caches one map from monitor id to MonitorInfoOld. Active monitor ids and the access
 * network come from MySQL, and names, organization, region, plate and device fields come from
 * Redis hashes in database 10. getMonitorInfoMap loads the map on first use, while getMonitorInfo
 * reads the cached field directly, so a load must have happened first. getMonitorIds separately
 * lists the monitor ids that have gather status for one day, taken from Redis keys and optionally
 * also from a monthly MySQL table.
 */
package com.zw.common.util;

import com.zw.set.source.function.MysqlSourceBatchFunction;
import com.zw.stream.entity.f3.message.MonitorInfoOld;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.flink.api.java.utils.ParameterTool;
import org.joda.time.DateTime;

/**
 * @ClassName: MonitorUtil
 * @Description: 动态加载监控对象信息，其中mysql中，动态加载监控对象id和接入网络类型
 * 			     redis中，动态加载监控对象详细信息
 */
public class MonitorUtil {
	/**
	 * 监控对象信息
	 */
    public static Map<String, MonitorInfoOld> monitorInfoMap = null;
    
    /**
     * 动态获取监控对象
     * @param params
     * @return
     * @throws Exception
     */
    public static synchronized Map<String, MonitorInfoOld> getMonitorInfoMap(ParameterTool params) throws Exception {
        // Only the first call, or a call after a failed load, queries MySQL and Redis; later calls
        // return the cached map. Because the method is static synchronized, callers wait while a
        // load runs.
        if (null == monitorInfoMap) {
        	initMonitorInfo(params);
        }
        return monitorInfoMap;
    }
    
    /**
     * 初始化监控对象
     * @param params
     * @throws Exception
     */
    public static synchronized void initMonitorInfo(ParameterTool params) throws Exception {
        // Checked again here because this method is public and can be called directly; once the
        // map is published it is not reloaded.
        if (null == monitorInfoMap) {
            String sql = "SELECT c.vehicle_id monitorId,c.access_network accessNetwork FROM clbs.zw_m_config c WHERE c.flag = 1";
            // Filled locally and published only when complete, so a failure in the MySQL or Redis
            // step leaves the map null and the next call loads it again.
            Map<String, MonitorInfoOld> infoMap = new HashMap<>();
            List<MonitorInfoOld> list = new MysqlSourceBatchFunction<>(params,sql,MonitorInfoOld.class).get();
            for (MonitorInfoOld m:list) {
            	// A monitor id that appears twice in the query result keeps only its last row.
            	infoMap.put(m.getMonitorId(), m);
            }

			// Redis is set up before the hash read below; handleData looks each monitor up under
			// the prefix followed by the monitor id.
			AlarmEnv.initRedisEnv(params);
			Map<String, Map<String, String>> monitorDetailMap = RedisClient.hGetAll(ConfKeys.MONITOR_CONFIG_INFO + "*", RedisKeys.REDIS_TEN_DATABASE);
			
			//处理返回的监控对象详细数据，并给MonitorInfo对象赋值
			handleData(infoMap,monitorDetailMap);
			monitorInfoMap = infoMap;
        }
    }
    
    /**
     * 处理返回的监控对象详细数据，并给MonitorInfo对象赋值
     * @param map
     * @param monitorDetailMap
     */
    private static void handleData(Map<String, MonitorInfoOld> map,
			Map<String, Map<String, String>> monitorDetailMap) {
    	// With no Redis details at all, every monitor keeps only its MySQL fields; a monitor with
    	// no matching hash is also left as loaded.
    	if (MapUtils.isNotEmpty(monitorDetailMap)) {
    		for (Map.Entry<String, MonitorInfoOld> entry : map.entrySet()) {
    			String key = ConfKeys.MONITOR_CONFIG_INFO+entry.getKey();
    			MonitorInfoOld m = entry.getValue();
    			if (monitorDetailMap.containsKey(key)) {
    				Map<String, String> detail = monitorDetailMap.get(key);
    				m.setMonitorName(detail.get(ConfKeys.REDIS_10_MONITOR_NAME));
    				m.setGroupNames(detail.get(ConfKeys.REDIS_10_GROUP_NAME));
					String plateColor = detail.get(ConfKeys.REDIS_10_PLATE_COLOR);
    				// Numeric fields are parsed only when not blank; a non-numeric value throws
    				// NumberFormatException, which aborts the whole load and leaves monitorInfoMap
    				// null.
    				if(StringUtils.isNotBlank(plateColor)){
						m.setPlateColor(Integer.valueOf(plateColor));
						m.setPlateColorName(getPlateColorStr(plateColor));
					}
					String vehicleType = detail.get(ConfKeys.REDIS_10_VEHICLE_TYPE_NAME);
					// The vehicle type name falls back to the type name field when it is blank or
					// absent.
					if(StringUtils.isNotBlank(vehicleType)){
						m.setVehicleTypeName(vehicleType);
					}else{
						m.setVehicleTypeName(detail.get(ConfKeys.REDIS_10_TYPE_NAME));
					}
					String monitorType = detail.get(ConfKeys.REDIS_10_MONITOR_TYPE);
					if(StringUtils.isNotBlank(monitorType)){
						m.setMonitorType(Integer.valueOf(monitorType));
					}
					m.setProfessionalNames(detail.get(ConfKeys.REDIS_10_PROFESSIONAL_NAMES));
					m.setOrganizationId(detail.get(ConfKeys.REDIS_10_ORG_ID));
					m.setOrganizationName(detail.get(ConfKeys.REDIS_10_ORG_NAME));
					String isStart = detail.get(ConfKeys.REDIS_10_IS_START);
					if(StringUtils.isNotBlank(isStart)){
						m.setIsStart(Integer.valueOf(isStart));
					}
					m.setProvinceId(detail.get(ConfKeys.REDIS_10_PROVINCE_ID));
					m.setCityId(detail.get(ConfKeys.REDIS_10_CITY_ID));
					m.setProvince(detail.get(ConfKeys.REDIS_10_PROVINCE));
					m.setCity(detail.get(ConfKeys.REDIS_10_CITY));
					m.setCounty(detail.get(ConfKeys.REDIS_10_COUNTY));
					m.setDeviceNumber(detail.get(ConfKeys.REDIS_10_DEVICE_NUMBER));
					m.setTerminalManufacturer(detail.get(ConfKeys.REDIS_10_TERMINAL_MANUFACTURER));
					String deviceType = detail.get(ConfKeys.REDIS_10_DEVICE_TYPE);
					if(StringUtils.isNotBlank(deviceType)){
						m.setDeviceType(Integer.valueOf(deviceType));
					}
					m.setTerminalType(detail.get(ConfKeys.REDIS_10_TERMINAL_TYPE));
				}
			}
		}
	}

	/**
     * 获取从数据库初始化的监控对象的数据
     * @param monitorId
     * @return
     */
    public static MonitorInfoOld getMonitorInfo(String monitorId) {
        // Reads the cached map without loading it: before a successful load the field is null and
        // this call throws NullPointerException; an unknown id returns null.
        return monitorInfoMap.get(monitorId);
    }
    
    /**
     * 转换车牌颜色
     * @param plateColor
     * @return
     */
    public static String getPlateColorStr(String plateColor){
    	String plateColorName = "";
		// Unlisted codes return the empty string; a null argument throws at the switch, which
		// handleData avoids by checking for blank first.
		switch (plateColor) {
			case "1": plateColorName = "蓝色"; break;
			case "2": plateColorName = "黄色"; break;
			case "3": plateColorName = "黑色"; break;
			case "4": plateColorName = "白色"; break;
			case "5": plateColorName = "绿色"; break;
			case "93": plateColorName = "黄绿色"; break;
			case "94": plateColorName = "渐变绿色"; break;
			case "9": plateColorName = "其他"; break;
			default:break;
		}
		
		return plateColorName;
	}

	/**
	 * 根据配置信息获取监控对象，判断加载时间范围的历史状态表监控对象来自于mysql还是redis
	 * @param params
	 * @param gatherTime
	 * @return List<String>
	 */
	public static List<String> getMonitorIds(ParameterTool params, DateTime gatherTime) throws Exception {
        // 依据配置，决定是否同时从数据库加载监控对象数据
        if(params.getBoolean("readMidFromMysql")){
        	// 从数据库和redis加载监控对象数据
            List<String> mysqlIds = loadMidFromMysql(params, gatherTime);
            Set<String> redisIds = loadMidFromRedis(params, gatherTime);
            // Merging into the set removes ids that both sources return; the resulting list has no
            // defined order.
            redisIds.addAll(mysqlIds);
            return new ArrayList<>(redisIds);
        } else {
        	// 从redis 加载监控对象数据
            return new ArrayList<>(loadMidFromRedis(params, gatherTime));
        }
    }

	/**
	 * 从mysql加载monitor id
	 *
	 * @param params     配置信息
	 * @param gatherTime 时间点
	 * @return List<String> monitor id
	 * @throws Exception
	 */
	private static List<String> loadMidFromMysql(ParameterTool params, DateTime gatherTime) throws Exception {
        String sql = "SELECT MONITOR_ID FROM clbs.GATHER_STATUS_%s WHERE DAY = %d";
        // The table suffix is the year and month of gatherTime in the pattern yyyyMM, and DAY is
        // compared for equality with gatherTime in epoch seconds, so only rows stored at that
        // exact second match.
        sql = String.format(sql, gatherTime.toString("yyyyMM"), gatherTime.getMillis() / 1000);
        return new MysqlSourceBatchFunction<String>(params, sql, String.class).get();
    }

    /**
     * 从redis加载对应时间的monitor id
     *
     * @param params     配置信息
     * @param gatherTime 时间点
     * @return Set<String> monitor id
     */
    private static Set<String> loadMidFromRedis(ParameterTool params, DateTime gatherTime) {
        AlarmEnv.initRedisEnv(params);
        long day = gatherTime.getMillis() / 1000;
        // In the Redis glob the backslash escapes the pipe, so the pattern matches any key ending
        // in a pipe, the day in epoch seconds, another pipe and p.
        String pattern = "*\\|" + day + "\\|p";
        Set<String> redisKeys = RedisClient.getKeysByPattern(pattern, RedisKeys.REDIS_ONE_DATABASE);
        Set<String> monitorIds = new HashSet<>();

        if (CollectionUtils.isNotEmpty(redisKeys)) {
            for (String key : redisKeys) {
                // The monitor id is the text before the first pipe: the key abc|1000|p gives abc.
                monitorIds.add(key.split("\\|")[0]);
            }
        }
        // Returns an empty set, not null, when no key matches.
        return monitorIds;
    }
}
