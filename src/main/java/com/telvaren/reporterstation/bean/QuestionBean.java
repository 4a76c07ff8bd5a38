/*
 * One outline question with an id and text; EditAdapter rewrites question as the user edits its
 * row.
 */
package com.telvaren.reporterstation.bean;

/**
 * 采访提纲中的一个问题
 */
public class QuestionBean {

    private String id;
    private String question;

    public void setId(String id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }
}
