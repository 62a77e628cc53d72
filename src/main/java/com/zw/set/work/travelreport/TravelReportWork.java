/*
 * Wires a travel report stage in Flink: keyed BatchStatsData records go through a
 * TravelReportFlatMap built from the job parameters, then the output is connected to each sink
 * class named in sinks, each instantiated reflectively with those parameters.
 */
package com.zw.set.work.travelreport;

import com.zw.common.worker.Worker;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.travelreport.TravelReportFlatMap;

import java.util.List;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;
import org.apache.flink.streaming.api.functions.sink.RichSinkFunction;

public class TravelReportWork implements Worker<DataStream<Tuple2<String, BatchStatsData>>> {

    private static final long serialVersionUID = -2190230382557777826L;

    @Override
    public void running(DataStream<Tuple2<String, BatchStatsData>> stream, List<String> sinks, ParameterTool params) throws Exception {
        // Naming the operator after the flatMap class identifies it in the job graph.
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> nextStream = stream.flatMap(new TravelReportFlatMap
                (params)).name(TravelReportFlatMap.class.getSimpleName());
        //2.多重sink处理
        for (String sink : sinks){
            // The class name needs a constructor taking ParameterTool and must produce a
            // RichSinkFunction; a missing class, missing constructor or wrong type throws out of
            // running and stops the loop.
            RichSinkFunction richSinkFunction = (RichSinkFunction)Class.forName(sink).getDeclaredConstructor(ParameterTool.class).newInstance(params);
            // All sinks share the same stream, so each gets every output record; an empty list
            // adds none.
            nextStream.addSink(richSinkFunction);
        }
    }
}
