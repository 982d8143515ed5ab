/*
 * Reply for recommended answers: only a status code and an item list, with no more value, both
 * read-only.
 */
package com.ralsafen.finance.m218.data_1706;

import java.util.List;

/**
 * 推荐问答
 */
public class AnswerRecomendResponse_1706 {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
    }
}
