/*
 * Lombok data holder adding four nullable Double readings to F3Sensor, with equality including
 * inherited fields.
 */
package com.zw.stream.entity.positional.sensor;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * @Description 油耗
 **/
@Data
@EqualsAndHashCode(callSuper = true)
public class OilExpend extends F3Sensor {

    private Double allExpend;
    private Double oilTem;
    private Double momentExpend;
    private Double deltaTime;
}
