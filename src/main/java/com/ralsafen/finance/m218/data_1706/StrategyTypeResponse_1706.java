/*
 * Reply for the filter options: data holds the strategy types, and the separate stars list holds
 * the star levels, each entry an id paired with a display name.
 */
package com.ralsafen.finance.m218.data_1706;

import java.util.List;

/**
 * 策略类型与星级筛选
 */
public class StrategyTypeResponse_1706 {
    private int code;
    private List<StrategyBean> data;
    private List<StarsBean> stars;

    public int getCode() {
        return code;
    }

    public List<StrategyBean> getData() {
        return data;
    }

    public List<StarsBean> getStars() {
        return stars;
    }

    public static class StrategyBean {
        private String type_id;
        private String name;

        /**
         * Unlike the reply itself, this bean has a constructor, so a type can also be created in
         * code and not only parsed.
         */
        public StrategyBean(String type_id, String name) {
            this.type_id = type_id;
            this.name = name;
        }

        public String getType_id() {
            return type_id;
        }

        public String getName() {
            return name;
        }
    }

    public static class StarsBean {
        private String star;
        private String name;

        /**
         * Built the same way as StrategyBean, pairing a star value with the name shown for it.
         */
        public StarsBean(String star, String name) {
            this.star = star;
            this.name = name;
        }

        public String getStar() {
            return star;
        }

        public String getName() {
            return name;
        }
    }
}
