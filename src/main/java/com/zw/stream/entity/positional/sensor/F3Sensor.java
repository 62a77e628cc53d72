package com.zw.stream.entity.positional.sensor;

import java.io.Serializable;

import lombok.Data;

/**
 * Base of the sensor readings.
 */
@Data
public class F3Sensor implements Serializable {

    /**
     * Fixed, so serialized instances stay readable when the class changes.
     */
    private static final long serialVersionUID = 3389167528016294567L;
}
