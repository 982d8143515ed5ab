package com.ralsafen.finance.m218.fragment.strategy;

import com.ralsafen.finance.m218.data_1706.StrategyTypeResponse_1706;

import java.util.List;

/**
 * The star levels the strategy pages filter by: the list TeacherAnalystF receives with the types.
 */
public class StrategyStars {
    public static List<StrategyTypeResponse_1706.StarsBean> stars;
}
