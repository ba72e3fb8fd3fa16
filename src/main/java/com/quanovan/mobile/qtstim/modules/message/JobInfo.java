/*
 * Data carrier for a job card; PartJobHolder shows title, salary, distance and tags, then passes
 * partJobId to its listener.
 */
package com.quanovan.mobile.qtstim.modules.message;

import java.util.List;

public class JobInfo {
    private String title;
    private String salary;
    private String distance;
    /**
     * May be null or empty; PartJobHolder hides the whole tag row in either case.
     */
    private List<String> tags;
    private long partJobId;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSalary() {
        return salary;
    }

    public void setSalary(String salary) {
        this.salary = salary;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public long getPartJobId() {
        return partJobId;
    }

    public void setPartJobId(long partJobId) {
        this.partJobId = partJobId;
    }
}
