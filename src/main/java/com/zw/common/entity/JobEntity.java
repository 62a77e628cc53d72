/*
 * Holds one job's settings as Runner reads them: a name, an open flag, and lists of class names
 * for its sources, transforms, workers and sinks. The setters store the given lists as they are,
 * and nothing is checked.
 */
package com.zw.common.entity;

import java.util.List;

public class JobEntity {
    private String jobName;
    /**
     * Defaults to false, so Runner skips any job whose flag is never set to true.
     */
    private boolean jobOpen;
    /**
     * Holds fully qualified class names. The streaming path uses only the first entry; the batch
     * path unions all of them.
     */
    private List<String> jobSource;
    private List<String> jobTransform;
    private List<String> jobWorkers;
    private List<String> jobSinks;

    public JobEntity() {
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public boolean getJobOpen() {
        return jobOpen;
    }

    public void setJobOpen(boolean jobOpen) {
        this.jobOpen = jobOpen;
    }

    public List<String> getJobSource() {
        return jobSource;
    }

    public void setJobSource(List<String> jobSource) {
        this.jobSource = jobSource;
    }

    public List<String> getJobTransform() {
        return jobTransform;
    }

    public void setJobTransform(List<String> jobTransform) {
        this.jobTransform = jobTransform;
    }

    public List<String> getJobWorkers() {
        return jobWorkers;
    }

    public void setJobWorkers(List<String> jobWorkers) {
        this.jobWorkers = jobWorkers;
    }

    public List<String> getJobSinks() {
        return jobSinks;
    }

    public void setJobSinks(List<String> jobSinks) {
        this.jobSinks = jobSinks;
    }

    @Override
    public String toString() {
        // Returns Object's identity string, not the field values.
        return super.toString();
    }
}
