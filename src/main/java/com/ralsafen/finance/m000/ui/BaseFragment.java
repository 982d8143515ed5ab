package com.ralsafen.finance.m000.ui;

import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * Base of the app's fragments.
 */
public class BaseFragment extends Fragment {

    /** The activity the fragment is attached to. */
    public Context getHostContext() {
        return getActivity();
    }
}
