/*
 * Reply for the list of analysts who answer questions: status code, rows and a more value, read
 * through getters. Each row carries the analyst's identity, type, online state, counts and upvote
 * and collect state, all as strings.
 */
package com.ralsafen.finance.m218.data_1706;

import java.util.List;

/**
 * 答疑师列表
 */
public class TeacherListResponse_1706 {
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
        /**
         * Every field is a String, counts and flags included, so any numeric use needs the caller
         * to parse it.
         */
        private String anal_id, page, image, recommend, rank, anal_type, online, real_name, username, typelist;
        private String mcount, noticecount, hot, tdaction, stars, favour, click, collect_strategy;

        public String getAnal_id() {
            return anal_id;
        }

        public String getPage() {
            return page;
        }

        public String getImage() {
            return image;
        }

        public String getRecommend() {
            return recommend;
        }

        public String getRank() {
            return rank;
        }

        public String getAnal_type() {
            return anal_type;
        }

        public String getOnline() {
            return online;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getUsername() {
            return username;
        }

        public String getTypelist() {
            return typelist;
        }

        public String getMcount() {
            return mcount;
        }

        public String getNoticecount() {
            return noticecount;
        }

        public String getHot() {
            return hot;
        }

        public String getTdaction() {
            return tdaction;
        }

        public String getStars() {
            return stars;
        }

        public String getFavour() {
            return favour;
        }

        /**
         * favour, click and collect_strategy are the only fields with setters, so they are the
         * only ones a caller can change on a row in place.
         */
        public void setFavour(String favour) {
            this.favour = favour;
        }

        public String getClick() {
            return click;
        }

        public void setClick(String click) {
            this.click = click;
        }

        public String getCollect_strategy() {
            return collect_strategy;
        }

        public void setCollect_strategy(String collect_strategy) {
            this.collect_strategy = collect_strategy;
        }
    }
}
