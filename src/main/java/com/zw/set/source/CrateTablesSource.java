/*
 * Collects table-creation SQL and the months to create tables for, and emits both as one
 * "CrateTables" element. tableCodeMysql.properties lists one SQL file name per line under tables/.
 * Each file that loads is stored under its line with "_MYSQL" removed. The month list holds last,
 * current and next month as yyyyMM, taken from the system clock at load time.
 */
package com.zw.set.source;

import com.zw.common.source.Source;
import com.zw.common.util.FileHelper;
import com.zw.set.entity.BatchStatsData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 读取建表sql并生成需要建表的月份
 */
public class CrateTablesSource implements Source<Tuple2<String, BatchStatsData>> {

    private static final Logger log = LoggerFactory.getLogger(CrateTablesSource.class);

    @Override
    public DataStream<Tuple2<String, BatchStatsData>> load(ParameterTool params, StreamExecutionEnvironment env) throws Exception {
        log.info("开始自动建表！");
        BatchStatsData statsData = new BatchStatsData();
        String tableCodes = FileHelper.loadJsonStrFromFile("tableCodeMysql.properties");
        String[] tableNames = tableCodes.split("\n");
        Map<String, String> tables = new HashMap<>();
        for (String tableName : tableNames) {
            try {
                String sql = FileHelper.loadJsonStrFromFile("tables/" + tableName);
                // For example, a line "ALARM_MYSQL" loads tables/ALARM_MYSQL and is stored under
                // the key "ALARM"; two lines that differ only by "_MYSQL" map to one key, and the
                // later one wins.
                tables.put(tableName.replace("_MYSQL", ""), sql);
            } catch (Exception e) {
                log.info("表：" + tableName + " 没有找到对应sql文件！");
            }
        }
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
        // 获取当前系统的月份
        Calendar calendar = Calendar.getInstance();
        Date thisMonth = calendar.getTime();
        // 上个月的时间
        calendar.add(Calendar.MONTH, -1);
        Date lastMonth = calendar.getTime();
        // 下个月的时间
        calendar.add(Calendar.MONTH, 2);
        Date nextMonth = calendar.getTime();
        List<String> createTableMonthList = new ArrayList<>();
        // The order is fixed as last, this, next; in a January the list runs from the previous
        // year's December to February.
        createTableMonthList.add(dateFormat.format(lastMonth));
        createTableMonthList.add(dateFormat.format(thisMonth));
        createTableMonthList.add(dateFormat.format(nextMonth));
        statsData.setTables(tables);
        statsData.setCreateTableMonthList(createTableMonthList);
        return env.fromElements(Tuple2.of("CrateTables", statsData));
    }


}
