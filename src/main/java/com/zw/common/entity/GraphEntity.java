package com.zw.common.entity;

/**
 * The flow graph read from the JSON file: its name, version and jobs.
 */
public class GraphEntity {
    private String name;
    private String version;
    private JobEntity[] jobs;

    /**
     * Left empty so fastjson can create the object before it fills the fields through the setters.
     */
    public GraphEntity() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public JobEntity[] getJobs() {
        return jobs;
    }

    public void setJobs(JobEntity[] jobs) {
        this.jobs = jobs;
    }
}
