/*
 * Converts each Flink Row into one PositionalOld by fixed column index and emits it, dropping rows
 * whose field 1, the monitor id, is null. Indexes 0 to 23 follow the same column order as the
 * select list of PositionalBatchFlatMap's gps query, from ts to work_status. Nothing else is
 * checked or converted: each field is cast directly to the setter's type.
 */
package com.zw.set.transform.flatmap;

import com.zw.stream.entity.positional.PositionalOld;

import java.sql.Timestamp;

import org.apache.flink.api.common.functions.FlatMapFunction;
import org.apache.flink.types.Row;
import org.apache.flink.util.Collector;

/**
 * Turns each gps row of PositionalSetSource into a PositionalOld, by column position.
 */
public class PositionalSetFlatMap implements FlatMapFunction<Row, PositionalOld> {

    private static final long serialVersionUID = -4735069921357268035L;

    @Override
    public void flatMap(Row row, Collector<PositionalOld> out) {
        // a row without a monitor id could not be keyed
        if (row.getField(1) == null) {
            return;
        }
        PositionalOld p = new PositionalOld();
        // Each cast must match the field's runtime class exactly; a Long column delivered as
        // Integer throws ClassCastException. Null fields pass through as null.
        p.setTs((Timestamp) row.getField(0));
        p.setMonitorId((String) row.getField(1));
        p.setPlateNumber((String) row.getField(2));
        p.setStatus((Long) row.getField(3));
        p.setAlarm((Long) row.getField(4));
        p.setLongitude((Double) row.getField(5));
        p.setLatitude((Double) row.getField(6));
        p.setHeight((Double) row.getField(7));
        p.setAngle((Double) row.getField(8));
        p.setSpeed((Double) row.getField(9));
        p.setGpsMile((Double) row.getField(10));
        p.setFormattedAddress((String) row.getField(11));
        // invalid and location_status are read as Integer, while status and alarm are read as
        // Long.
        p.setInvalid((Integer) row.getField(12));
        p.setMetrics((String) row.getField(13));
        p.setMetricsValues((String) row.getField(14));
        p.setAssignmentName((String) row.getField(15));
        p.setGroupId((String) row.getField(16));
        p.setReserve((String) row.getField(17));
        p.setProvince((String) row.getField(18));
        p.setVehicleType((String) row.getField(19));
        p.setOriginalLongitude((Double) row.getField(20));
        p.setOriginalLatitude((Double) row.getField(21));
        p.setLocationStatus((Integer) row.getField(22));
        p.setWorkStatus((String) row.getField(23));
        out.collect(p);
    }
}
