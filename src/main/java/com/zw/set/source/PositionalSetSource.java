/*
 * Reads one day of position points from clbs.gps over JDBC and returns them as a stream of Flink
 * Rows. The day comes from "source.advance.day" via TimeUtil.initTime and bounds a half-open ts
 * range, and the "taos.*" parameters give the connection details. Unlike the BatchStatsData
 * sources, load queries nothing itself. It builds a JdbcInputFormat typed by getRowTypeInfo and
 * hands it to env.createInput, so rows are read when the job runs.
 */
package com.zw.set.source;

import com.zw.common.source.Source;
import com.zw.common.util.TimeUtil;

import java.sql.Timestamp;

import org.apache.flink.api.java.typeutils.RowTypeInfo;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.connector.jdbc.JdbcInputFormat;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.environment.StreamExecutionEnvironment;
import org.apache.flink.types.Row;
import org.joda.time.DateTime;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @Description 位置点历史数据查询
 */
public class PositionalSetSource implements Source<Row> {

    private static final Logger log = LoggerFactory.getLogger(PositionalSetSource.class);




    @Override
    public DataStream<Row> load(ParameterTool params, StreamExecutionEnvironment env) throws Exception {
        log.info("开始扫描位置信息！");

        // There is no try/catch here, so a bad "source.advance.day" fails the whole load.
        DateTime gatherTime = TimeUtil.initTime(Integer.parseInt(params.get("source.advance.day")));
        String startTime = gatherTime.toString("yyyy-MM-dd HH:mm:ss");
        String endTime = gatherTime.plusDays(1).toString("yyyy-MM-dd HH:mm:ss");
        // The 24 selected columns get aliases, but a Row is filled by position, so their order
        // must match the 24 types in getRowTypeInfo one for one.
        String sql = "SELECT ts,monitor_id,monitor_name plateNumber,status,alarm,lon longitude,lat latitude,alt height, dir angle,speed,mileage gpsMile," +
                "address formattedAddress,invalid,metrics,metrics_values, group_name assignmentName,org_id groupId,city reserve,province,vehicle_type, original_lon originalLongitude," +
                "original_lat originalLatitude,location_status,work_status FROM clbs.gps WHERE ts >= '%s' AND ts < '%s'";
        sql = String.format(sql, startTime, endTime);
        String driverClass = params.get("taos.driverClassName");
        String user = params.get("taos.username");
        String password = params.get("taos.password");
        // User and password are added as URL query parameters, so taos.url must end before any
        // query string of its own.
        String url = params.get("taos.url") + "?user=" + user + "&password=" + password;

        JdbcInputFormat source = JdbcInputFormat.buildJdbcInputFormat()
                .setDrivername(driverClass)
                .setDBUrl(url)
                .setQuery(sql)
                .setRowTypeInfo(getRowTypeInfo())
                .finish();
        // The format opens its connection and runs the query only when the job executes, so a bad
        // URL or query fails at run time rather than in load.
        return env.createInput(source);

    }

    /**
     * Column types follow SELECT order: status and alarm are Long, longitude through gpsMile are
     * Double, invalid and location_status are Integer, and the two original coordinates are
     * Double.
     */
    private RowTypeInfo getRowTypeInfo() {
        return new RowTypeInfo(
                //第一个字段为时间戳
                RowTypeInfo.of(Timestamp.class),
                RowTypeInfo.of(String.class),
                RowTypeInfo.of(String.class),
                RowTypeInfo.of(Long.class),
                RowTypeInfo.of(Long.class),
                RowTypeInfo.of(Double.class),
                RowTypeInfo.of(Double.class),
                RowTypeInfo.of(Double.class),
                RowTypeInfo.of(Double.class),
                RowTypeInfo.of(Double.class),
                RowTypeInfo.of(Double.class),
                RowTypeInfo.of(String.class),
                RowTypeInfo.of(Integer.class),
                RowTypeInfo.of(String.class),
                RowTypeInfo.of(String.class),
                RowTypeInfo.of(String.class),
                RowTypeInfo.of(String.class),
                RowTypeInfo.of(String.class),
                RowTypeInfo.of(String.class),
                RowTypeInfo.of(String.class),
                RowTypeInfo.of(Double.class),
                RowTypeInfo.of(Double.class),
                RowTypeInfo.of(Integer.class),
                RowTypeInfo.of(String.class));
    }

}
