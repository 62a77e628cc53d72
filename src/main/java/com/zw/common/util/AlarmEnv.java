package com.zw.common.util;

import javax.sql.DataSource;

import org.apache.flink.api.java.utils.ParameterTool;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * Connections of the jobs: MySQL and TDengine data sources and the Redis client.
 */
public class AlarmEnv {

    private AlarmEnv() {
    }

    /**
     * A new unpooled data source on every call.
     */
    public static DataSource getMysqlDataSource(ParameterTool params) {
        return dataSource(params, "mysql");
    }

    /**
     * Works like the MySQL source, reading the taos.* settings instead.
     */
    public static DataSource getTDengineSimpleDataSource(ParameterTool params) {
        return dataSource(params, "taos");
    }

    /**
     * Reads four settings under the prefix: url, username, password and driverClassName, such as
     * mysql.url.
     */
    private static DataSource dataSource(ParameterTool params, String prefix) {
        DriverManagerDataSource dataSource = new DriverManagerDataSource(params.get(prefix + ".url"),
                params.get(prefix + ".username"), params.get(prefix + ".password"));
        dataSource.setDriverClassName(params.get(prefix + ".driverClassName"));
        return dataSource;
    }

    /**
     * Sets up the Redis connection of RedisClient once per JVM; later calls keep the first one.
     */
    public static void initRedisEnv(ParameterTool params) {
        // Both host.redis and port.redis are needed, and getInt throws when port.redis is absent
        // or not a number.
        RedisClient.init(params.get("host.redis"), params.getInt("port.redis"), params.get("redis.password"));
    }
}
