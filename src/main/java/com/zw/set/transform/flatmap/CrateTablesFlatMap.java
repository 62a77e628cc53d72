/*
 * Runs each CREATE TABLE template of the element once for every month in its month list. It emits
 * one table name per run, so the count is tables times months. f0 of the input is not read, and
 * each element opens a new unpooled data source.
 */
package com.zw.set.transform.flatmap;

import com.zw.common.util.AlarmEnv;
import com.zw.set.entity.BatchStatsData;

import java.util.Map;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.util.Collector;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Creates every monthly table for each month of the list and emits the names of the tables made.
 */
public class CrateTablesFlatMap implements FlatMapFunction<Tuple2<String, BatchStatsData>, String> {

    private static final Logger log = LoggerFactory.getLogger(CrateTablesFlatMap.class);

    private static final long serialVersionUID = -7519546024374592806L;

    private final ParameterTool params;

    public CrateTablesFlatMap(ParameterTool params) {
        this.params = params;
    }

    @Override
    public void flatMap(Tuple2<String, BatchStatsData> value, Collector<String> out) {
        // A new template for each element; nothing is kept between calls.
        JdbcTemplate template = new JdbcTemplate(AlarmEnv.getMysqlDataSource(params));
        for (Map.Entry<String, String> table : value.f1.getTables().entrySet()) {
            for (String month : value.f1.getCreateTableMonthList()) {
                // The month string fills the template's %s. The emitted name joins the table key
                // and the same month with an underscore, the form BatchStatsData.result gives
                // result tables.
                template.execute(String.format(table.getValue(), month));
                String tableName = table.getKey() + "_" + month;
                log.info("表：{} 已创建", tableName);
                out.collect(tableName);
            }
        }
    }
}
