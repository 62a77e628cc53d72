/*
 * Serializable gps point shared by the stream and batch jobs, with Lombok-generated accessors.
 * Every field is a nullable wrapper, so readers must handle null.
 */
package com.zw.stream.entity.positional;

import java.io.Serializable;
import java.sql.Timestamp;

import lombok.Data;

/**
 * One gps point; field names follow the column aliases of the gps queries.
 */
@Data
public class PositionalOld implements Serializable {

    private static final long serialVersionUID = 2264372836412581093L;

    /**
     * Millisecond timestamp; the report flat maps divide getTime() by 1000 to get epoch seconds.
     */
    private Timestamp ts;
    private String monitorId;
    private String plateNumber;
    private Long status;
    private Long alarm;
    private Double longitude;
    private Double latitude;
    private Double height;
    private Double angle;
    /**
     * A null speed counts as not moving when trips are cut.
     */
    private Double speed;
    /**
     * A null mileage gives a trip mileage of 0 and is skipped by the daily mileage spread.
     */
    private Double gpsMile;
    private String formattedAddress;
    private Integer invalid;
    private String metrics;
    private String metricsValues;
    private String assignmentName;
    private String groupId;
    private String reserve;
    private String province;
    private String vehicleType;
    private Double originalLongitude;
    private Double originalLatitude;
    private Integer locationStatus;
    /**
     * Only the value "1" counts as working in the working report.
     */
    private String workStatus;
    private String groupName;
}
