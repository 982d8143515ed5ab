package com.ralsafen.finance.research.tools;

import android.content.Context;

/**
 * Prepares the analysts module before it opens.
 */
public class AnalystCollectHelper {
    private final Context context;

    public AnalystCollectHelper(Context context) {
        this.context = context;
    }

    /** Loads the strategy types and star levels into ResearchDataCache unless it holds them. */
    public void prepare() {
        ResearchDataCache.getInstance().loadIfEmpty(context);
    }
}
