/*
 * Response holding preset interview questions: a total count and one page of question items, each
 * with an id and text. Unlike most beans here, ListBean has setters, so its items can be edited
 * after they arrive.
 */
package com.telvaren.reporterstation.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 预设问题列表：QA/queryQAList 的返回
 */
public class DefaultQesBean extends BaseBean {

    private ValueBean value;

    public ValueBean getValue() {
        return value;
    }

    public static class ValueBean {
        /**
         * Nothing here keeps total equal to list.size().
         */
        private int total;
        private List<ListBean> list = new ArrayList<>();

        public int getTotal() {
            return total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String id;
            private String question;

            public String getId() {
                return id;
            }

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
    }
}
