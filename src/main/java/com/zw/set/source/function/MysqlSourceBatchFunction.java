package com.zw.set.source.function;

import com.zw.common.util.AlarmEnv;

import java.util.List;

import javax.sql.DataSource;

import org.apache.flink.api.java.utils.ParameterTool;
import org.springframework.beans.BeanUtils;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.core.SingleColumnRowMapper;

/**
 * Runs one SQL query against the MySQL data source built from params and maps each row onto a bean
 * of type c by column-to-property name matching; a simple type (String, numbers) takes the row's
 * single column.
 */
public class MysqlSourceBatchFunction<T> {

    String sql;
    ParameterTool params;
    Class<T> c;

    public MysqlSourceBatchFunction(ParameterTool params, String sql, Class<T> c) {
        this.params = params;
        this.sql = sql;
        this.c = c;
    }

    /**
     * Builds a fresh data source and template on every call; nothing is cached between calls.
     */
    public List<T> get() throws Exception {
        DataSource mysqlDataSource = AlarmEnv.getMysqlDataSource(params);
        JdbcTemplate mysqlTemplate = new JdbcTemplate(mysqlDataSource);
        if (BeanUtils.isSimpleProperty(c)) {
            return mysqlTemplate.query(sql, new SingleColumnRowMapper<>(c));
        }
        return mysqlTemplate.query(sql, new BeanPropertyRowMapper(c));
    }

}
