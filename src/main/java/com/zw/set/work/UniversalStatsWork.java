/*
 * Attaches sinks straight to the incoming (key, BatchStatsData) stream with no transformation
 * between them. Each entry in the sink list names a class that is loaded and constructed while the
 * job graph is being built.
 */
package com.zw.set.work;

import com.zw.common.worker.Worker;
import com.zw.set.entity.BatchStatsData;

import java.util.List;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.functions.sink.RichSinkFunction;

public class UniversalStatsWork implements Worker<DataStream<Tuple2<String, BatchStatsData>>> {

    private static final long serialVersionUID = 2712736477878141148L;

    @Override
    public void running(DataStream<Tuple2<String, BatchStatsData>> streamSource, List<String> sinks, ParameterTool parameterTool) throws Exception {
        // each sink is a class name, built reflectively with the job parameters
        for(String sink : sinks) {
            // The class must be a RichSinkFunction with an accessible constructor taking
            // ParameterTool. If it is not, the call throws and running stops, though sinks already
            // added stay attached. A name listed twice adds two sinks, and an empty list adds
            // none.
            RichSinkFunction richSinkFunction = (RichSinkFunction) Class.forName(sink).getDeclaredConstructor(ParameterTool.class).newInstance(parameterTool);
            streamSource.addSink(richSinkFunction);
        }
    }
}
