/*
 * Serializable monitor record that travels inside batch elements. Lombok @Data supplies the
 * accessors, equals, hashCode and toString, and every field is a nullable wrapper or String.
 */
package com.zw.stream.entity.f3.message;

import java.io.Serializable;

import lombok.Data;

/**
 * A monitor object: id and access network from MySQL, details from its Redis hash.
 */
@Data
public class MonitorInfoOld implements Serializable {

    private static final long serialVersionUID = 5146387720965433718L;

    private String monitorId;
    /**
     * Filled even when a monitor has no Redis details, while the detail fields then stay null, as
     * MonitorInfoSourceTest expects.
     */
    private Integer accessNetwork;
    private String monitorName;
    private String groupNames;
    private Integer plateColor;
    private String plateColorName;
    private String vehicleTypeName;
    private Integer monitorType;
    private String professionalNames;
    private String organizationId;
    private String organizationName;
    private Integer isStart;
    private String provinceId;
    private String cityId;
    private String province;
    private String city;
    private String county;
    private String deviceNumber;
    private String terminalManufacturer;
    private Integer deviceType;
    private String terminalType;
}
