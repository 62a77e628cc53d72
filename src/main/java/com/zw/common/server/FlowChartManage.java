package com.zw.common.server;

import com.alibaba.fastjson.JSON;
import com.zw.common.entity.GraphEntity;
import com.zw.common.entity.JobEntity;
import com.zw.common.util.FileHelper;

import org.apache.commons.lang3.StringUtils;

/**
 * Reads the flow graph file into a GraphEntity.
 */
public class FlowChartManage {

    /**
     * Only static use; never instantiated.
     */
    private FlowChartManage() {
    }

    /**
     * A non-blank subdivide id is joined onto the graph and job names as name_id, so several
     * deployments of one graph keep distinct Flink job names.
     */
    public static GraphEntity join(String jsonFile, String subdivideId) throws Exception {
        GraphEntity graphEntity = JSON.parseObject(FileHelper.loadJsonStrFromFile(jsonFile), GraphEntity.class);
        // A null, empty or whitespace-only id leaves every name as the file has it.
        if (StringUtils.isNotBlank(subdivideId)) {
            graphEntity.setName(graphEntity.getName() + "_" + subdivideId);
            // For example, graph "alarm" with job "speed" and id "7" gives "alarm_7" and
            // "speed_7".
            for (JobEntity job : graphEntity.getJobs()) {
                job.setJobName(job.getJobName() + "_" + subdivideId);
            }
        }
        return graphEntity;
    }
}
