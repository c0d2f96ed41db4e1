/*
 * A read-only serializable question record with no setters or constructor arguments, so its fields
 * come only from deserializing the list response.
 */
package com.calsalio.agriculture.farm.bean;

import java.io.Serializable;

/**
 * One question of the Q&A system: what was asked, by whom, from where (source: 0 the Q&A list,
 * 1 an identification result, 2 expert consultation) and the expert's answer once given.
 */
public class FarmQuestionBean implements Serializable {
    private int questionId;
    private String content;
    private int source;
    private String userName;
    private String createTime;
    private String answer;

    public int getQuestionId() {
        return questionId;
    }

    public String getContent() {
        return content;
    }

    public int getSource() {
        return source;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    /**
     * Null or empty means the question is unanswered, and QuestionAnswerActivity then shows its
     * waiting text.
     */
    public String getAnswer() {
        return answer;
    }
}
