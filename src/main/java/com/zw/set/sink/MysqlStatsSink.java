/*
 * Writes calculator results to MySQL. Each element names its monthly table in f0 and carries rows
 * in f1, and each row becomes one INSERT ... ON DUPLICATE KEY UPDATE statement whose columns are
 * the row's keys. The JDBC template is built on the first element that has rows and reused after
 * that.
 */
package com.zw.set.sink;

import com.zw.common.util.AlarmEnv;
import com.zw.set.entity.BatchStatsData;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.functions.sink.RichSinkFunction;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Upserts the result rows of each element into clbs.<f0>: a row's columns are inserted, or
 * updated where the key is already there.
 */
public class MysqlStatsSink extends RichSinkFunction<Tuple2<String, BatchStatsData>> {

    private static final Logger log = LoggerFactory.getLogger(MysqlStatsSink.class);

    private static final long serialVersionUID = -1939306383541593617L;

    private final ParameterTool params;

    /**
     * Not serialized with the sink, so each task instance builds its own on first use.
     */
    private transient JdbcTemplate template;

    public MysqlStatsSink(ParameterTool params) {
        this.params = params;
    }

    @Override
    public void invoke(Tuple2<String, BatchStatsData> value, Context context) {
        List<Map<String, Object>> rows = value.f1.getResultList();
        // A missing or empty row list returns before any connection is set up.
        if (CollectionUtils.isEmpty(rows)) {
            return;
        }
        if (template == null) {
            template = new JdbcTemplate(AlarmEnv.getMysqlDataSource(params));
        }
        for (Map<String, Object> row : rows) {
            // Columns and placeholders are built per row because rows of one element can differ,
            // e.g. a month row that has no MONITOR_NAME.
            String columns = String.join(",", row.keySet());
            String marks = String.join(",", Collections.nCopies(row.size(), "?"));
            StringBuilder updates = new StringBuilder();
            for (String column : row.keySet()) {
                // Builds e.g. DAY=VALUES(DAY),MONITOR_ID=VALUES(MONITOR_ID), so on a key clash
                // every given column takes the new value.
                updates.append(updates.length() == 0 ? "" : ",").append(column).append("=VALUES(").append(column).append(")");
            }
            // row.values() iterates in the same order as row.keySet() for an unchanged map, so
            // each bound value lines up with its column.
            template.update("INSERT INTO clbs." + value.f0 + " (" + columns + ") VALUES (" + marks
                    + ") ON DUPLICATE KEY UPDATE " + updates, row.values().toArray());
        }
        log.info("{}: {} rows written", value.f0, rows.size());
    }
}
