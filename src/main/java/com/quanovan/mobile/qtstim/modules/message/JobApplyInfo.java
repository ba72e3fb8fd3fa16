/*
 * Plain data holder for one job application's applicant details. Each field has only a getter and
 * setter with no validation, so unset text fields stay null.
 */
package com.quanovan.mobile.qtstim.modules.message;

public class JobApplyInfo {
    private String userName;
    private String sex;
    private String jobName;
    /**
     * Age is stored as text rather than a number, so whatever form the sender used is kept
     * unchanged.
     */
    private String age;
    private String profession;
    private String educationType;
    /**
     * Primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long partJobApplyId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getJobName() {
        return jobName;
    }

    public void setJobName(String jobName) {
        this.jobName = jobName;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getEducationType() {
        return educationType;
    }

    public void setEducationType(String educationType) {
        this.educationType = educationType;
    }

    public long getPartJobApplyId() {
        return partJobApplyId;
    }

    public void setPartJobApplyId(long partJobApplyId) {
        this.partJobApplyId = partJobApplyId;
    }
}
