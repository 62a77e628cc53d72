/*
 * Converts Row records to PositionalOld objects through PositionalSetFlatMap, then partitions them
 * by the String key that PositionalSelector extracts, so downstream keyed operators get all
 * records of one key in the same partition.
 */
package com.zw.set.transform;

import com.zw.common.transform.Transform;
import com.zw.common.util.PositionalSelector;
import com.zw.set.transform.flatmap.PositionalSetFlatMap;
import com.zw.stream.entity.positional.PositionalOld;

import java.io.Serializable;

import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.KeyedStream;
import org.apache.flink.types.Row;

public class PositionalSetTransform implements Transform<DataStream<Row>, KeyedStream<PositionalOld, String>>, Serializable {
    private static final long serialVersionUID = -2073294678936555086L;

    public KeyedStream<PositionalOld, String> transform(DataStream<Row> stream, ParameterTool params){
        // No parallelism is set, so the flat map runs at the job default; the name is applied
        // before keyBy so that it labels the flat-map operator.
        return stream.flatMap(new PositionalSetFlatMap()).name("PositionalSetTransform")
                .keyBy(new PositionalSelector());
    }
}
