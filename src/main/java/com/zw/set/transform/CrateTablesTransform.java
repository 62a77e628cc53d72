/*
 * Adds CrateTablesFlatMap, built from the job parameters, as one flat-map step that turns keyed
 * BatchStatsData pairs into a stream of plain strings.
 */
package com.zw.set.transform;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.CrateTablesFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

public class CrateTablesTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>,
        SingleOutputStreamOperator<String>>, Serializable {
    private static final long serialVersionUID = -2221196636545043917L;

    public SingleOutputStreamOperator<String> transform(DataStream<Tuple2<String, BatchStatsData>> stream, ParameterTool params){
        // With parallelism 1 all pairs go through one instance of the flat map, whatever the
        // parallelism of the upstream stream; the name tags the operator in the job graph.
        return stream.flatMap(new CrateTablesFlatMap(params)).setParallelism(1).name("CrateTablesTransform");
    }

}
