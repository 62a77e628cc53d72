/*
 * Runs VideoPollingFlatMap as one flat-map step over keyed BatchStatsData pairs, emitting zero or
 * more pairs of the same type for each input pair.
 */
package com.zw.set.transform.cardangerous;

import com.zw.common.transform.Transform;
import com.zw.set.entity.BatchStatsData;
import com.zw.set.transform.flatmap.cardangerous.VideoPollingFlatMap;

import java.io.Serializable;

import org.apache.flink.api.java.tuple.Tuple2;
import org.apache.flink.api.java.utils.ParameterTool;
import org.apache.flink.streaming.api.datastream.DataStream;
import org.apache.flink.streaming.api.datastream.SingleOutputStreamOperator;

/**
 * @Description 视频巡检统计
 */
public class VideoPollingTransform implements Transform<DataStream<Tuple2<String, BatchStatsData>>,
        SingleOutputStreamOperator<Tuple2<String, BatchStatsData>>>, Serializable {
    private static final long serialVersionUID = -1271307048041992642L;

    public SingleOutputStreamOperator<Tuple2<String, BatchStatsData>> transform(
            DataStream<Tuple2<String, BatchStatsData>> stream, ParameterTool params){
        // A parallelism of 1 makes a single flat-map instance handle every pair, whatever the
        // upstream parallelism; the name is how this operator is shown in the Flink job graph.
        return stream.flatMap(new VideoPollingFlatMap()).setParallelism(1).name("VideoPollingTransform");
    }
}
