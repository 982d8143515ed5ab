/*
 * Reply for an answer's detail: status code, a list of items and a more value, all private and
 * read only through getters.
 */
package com.ralsafen.finance.m218.data_1706;

import java.util.List;

/**
 * 问答详情
 */
public class AnswerDetailResponse_1706 {
    private int code;
    private List<DataBean> data;
    private int more;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public int getMore() {
        return more;
    }

    public static class DataBean {
    }
}
