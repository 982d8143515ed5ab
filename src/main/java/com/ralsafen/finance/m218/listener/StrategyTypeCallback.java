package com.ralsafen.finance.m218.listener;

import com.ralsafen.finance.m218.data_1706.StrategyTypeResponse_1706;

import java.util.List;

/**
 * Delivers the strategy list and the stars list together in one call.
 */
public interface StrategyTypeCallback {

    void onTypesLoaded(List<StrategyTypeResponse_1706.StrategyBean> strategy_list, List<StrategyTypeResponse_1706.StarsBean> stars_list);

}
