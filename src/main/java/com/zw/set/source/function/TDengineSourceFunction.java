/*
 * A Flink source that runs one SQL query against the TDengine data source built from params. It
 * emits the whole result, each row mapped onto a bean of type c by column name, as a single list
 * element. run returns after that one emit, so the source ends after one list.
 */
package com.zw.set.source.function;

import com.zw.common.util.AlarmEnv;

import java.util.List;

import javax.sql.DataSource;

import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.functions.source.SourceFunction;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.JdbcTemplate;

public class TDengineSourceFunction<T> implements SourceFunction<List<T>> {

    /**
     * Fixes the serialized form, since Flink ships the function and its fields to its tasks.
     */
    private static final long serialVersionUID = 8423588710188750540L;
    String sql;
    ParameterTool params;
    Class<T> c;

    public TDengineSourceFunction(ParameterTool params, String sql, Class<T> c) {
        this.params = params;
        this.sql = sql;
        this.c = c;
    }

    @Override
    public void run(SourceContext<List<T>> sourceContext) throws Exception {
        DataSource taosDataSource = AlarmEnv.getTDengineSimpleDataSource(params);
        JdbcTemplate taosTemplate = new JdbcTemplate(taosDataSource);
        List<T> list = taosTemplate.query(sql,new BeanPropertyRowMapper(c));
        sourceContext.collect(list);
    }

    @Override
    public void cancel() {

    }
}
