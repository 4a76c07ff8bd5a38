/*
 * Holds two ids. Unlike most response types here, it does not extend BaseBean, so it has no
 * errorCode, msg or success.
 */
package com.telvaren.reporterstation.bean;

/**
 * 新建受访人物返回的 value：采访信息 id 和受访人 id
 */
public class CreatePeople {

    private String informationId;
    private String intervieweeId;

    public String getInformationId() {
        return informationId;
    }

    public String getIntervieweeId() {
        return intervieweeId;
    }
}
