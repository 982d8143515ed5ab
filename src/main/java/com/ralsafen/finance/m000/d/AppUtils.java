package com.ralsafen.finance.m000.d;

import android.content.Context;

import com.ralsafen.finance.research.tools.ResearchDataCache;

/**
 * App state checks.
 */
public class AppUtils {

    /** True once the analysts' strategy types and star levels are loaded (AnalystCollectHelper.prepare). */
    public static boolean isReady(Context context) {
        return ResearchDataCache.getInstance().isLoaded();
    }
}
