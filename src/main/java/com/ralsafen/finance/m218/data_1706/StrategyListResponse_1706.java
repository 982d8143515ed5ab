/*
 * Reply for the strategy analyst ranking: a status code and a list of analyst rows, read only
 * through getters.
 */
package com.ralsafen.finance.m218.data_1706;

import java.util.List;

/**
 * 策略分析师排行
 */
public class StrategyListResponse_1706 {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String anal_id;
        /**
         * Has a getter but nothing here sets it, so only deserialization can give it a value.
         */
        private int checkedIndex;
        private String click;
        private String favour;
        private String real_name;
        private String typelist;

        public String getReal_name() {
            return real_name;
        }

        public String getTypelist() {
            return typelist;
        }

        public String getAnal_id() {
            return anal_id;
        }

        public int getCheckedIndex() {
            return checkedIndex;
        }

        public String getClick() {
            return click;
        }

        /**
         * click and favour are the only fields with setters, so an upvote can be applied to a list
         * item in place before the adapter redraws it.
         */
        public void setClick(String click) {
            this.click = click;
        }

        public String getFavour() {
            return favour;
        }

        public void setFavour(String favour) {
            this.favour = favour;
        }
    }
}
