package com.ralsafen.finance.m122.fragment;

import com.ralsafen.finance.m000.ui.BaseFragment;

/**
 * Base of the K-line fragments: KLineRequester hands the raw K-line reply back here, on the main
 * thread (null when the call failed).
 */
public abstract class BaseKLineFragment extends BaseFragment {

    public abstract void onKLineLoaded(String response);
}
