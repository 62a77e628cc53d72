/*
 * Copies into a new Properties object only those Kafka consumer keys from
 * ConfKeys.KAFKA_PROPERTIES that the job parameters actually set; absent keys are left out rather
 * than given defaults.
 */
package com.zw.common.util;

import java.util.Properties;

import org.apache.flink.api.java.utils.ParameterTool;

public class SourceUtil {


    /**
     * 从配置中取出已设置的kafka消费者属性
     * @param params
     * @return
     */
    public static Properties createConsumerProperties(ParameterTool params) {

        Properties properties = new Properties();

        for(String p:ConfKeys.KAFKA_PROPERTIES){
            if (params.has(p)){
                properties.put(p, params.get(p));
            }
        }
        return properties;
    }




}
