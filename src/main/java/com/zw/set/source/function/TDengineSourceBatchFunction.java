/*
 * Runs a SQL query against a TDengine data source built from params and maps each row onto a bean
 * of type c by column-to-property name matching. The data source is built on the first get and
 * reused after that, and the sql comes either from the constructor or from setSql.
 */
package com.zw.set.source.function;

import com.zw.common.util.AlarmEnv;

import java.util.List;

import javax.sql.DataSource;

import org.apache.flink.api.java.utils.ParameterTool;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public class TDengineSourceBatchFunction<T> {

    String sql;
    ParameterTool params;
    Class<T> c;
    DataSource taosDataSource;

    public TDengineSourceBatchFunction(ParameterTool params, String sql, Class<T> c) {
        this.params = params;
        this.sql = sql;
        this.c = c;
    }

    /**
     * Leaves sql unset, so setSql must run before get.
     */
    public TDengineSourceBatchFunction(ParameterTool params, Class<T> c) {
        this.params = params;
        this.c = c;
    }

    public void setSql(String sql) {
        this.sql = sql;
    }

    public List<T> get() throws Exception {
        return get(new Object[0]);
    }

    /**
     * Runs the sql with its ? parameters bound to args, so one query serves many calls.
     */
    public List<T> get(Object... args) throws Exception {
        if (taosDataSource == null)
            taosDataSource = AlarmEnv.getTDengineSimpleDataSource(params);
        // Only the data source is cached; a new template wraps it on every call.
        JdbcTemplate taosTemplate = new JdbcTemplate(taosDataSource);
        return taosTemplate.query(sql,new BeanPropertyRowMapper(c),args);
    }

}
