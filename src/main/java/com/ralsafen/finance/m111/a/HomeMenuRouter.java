/*
 * Maps the view id of a tapped home menu button to a call of Navigator.openModule, which gets a
 * string tag and the activity class to start. The only method is static and keeps no state, so any
 * click handler that has a Context can call it. Ids that match no case do nothing, and one case
 * runs a preparation step before it navigates.
 */
package com.ralsafen.finance.m111.a;

import android.content.Context;

import com.ralsafen.finance.R;
import com.ralsafen.finance.m000.util.Navigator;
import com.ralsafen.finance.m000.d.AppUtils;
import com.ralsafen.finance.m132.ui.NewsFlashLiveA;
import com.ralsafen.finance.m133.ui.NewsLiveAMarketA;
import com.ralsafen.finance.m134.ui.NewsExpertCommentA;
import com.ralsafen.finance.m137.ui.IndustryNewsA;
import com.ralsafen.finance.research.tools.AnalystCollectHelper;
import com.ralsafen.finance.m218.ui.HTAskMainA;
import com.ralsafen.finance.m225.ui.HuiLvA;
import com.ralsafen.finance.m227.ui.GoldShopA;
import com.ralsafen.finance.m229.ui.HTVideoA;
import com.ralsafen.finance.trading.tactivitys.TMainA;

/**
 * HomeMenuRouter opens the module that belongs to a clicked home menu button.
 */
public class HomeMenuRouter {
    /**
     * resId is the id of the clicked view, and each R.id case pairs one tag with one activity
     * class.
     */
    public static void handleMenuClick(Context context, int resId) {
        switch (resId) {
            case R.id.btn_zhibo:
                Navigator.openModule(context, "LIVE", NewsFlashLiveA.class);
                break;
            case R.id.btn_24h:
                Navigator.openModule(context, "STOCK", NewsLiveAMarketA.class);
                break;
            case R.id.btn_huilv:
                Navigator.openModule(context, "FOREX_RATE", HuiLvA.class);
                break;
            case R.id.btn_gold:
                Navigator.openModule(context, "GOLD_PRICE", GoldShopA.class);
                break;
            case R.id.btn_trade:
                Navigator.openModule(context, "TRADE", TMainA.class);
                break;
            case R.id.btn_dazong:
                Navigator.openModule(context, "OTCBETA", IndustryNewsA.class);
                break;
            case R.id.btn_dayi:
                // When AppUtils.isReady reports false for this context, an AnalystCollectHelper is
                // built and prepared first; the module below is opened in both cases.
                if (!AppUtils.isReady(context)) {
                    new AnalystCollectHelper(context).prepare();
                }
                Navigator.openModule(context, "ANSWER", HTAskMainA.class);
                break;
            case R.id.btn_comment:
                Navigator.openModule(context, "PINGLUN", NewsExpertCommentA.class);
                break;
            case R.id.btn_video:
                Navigator.openModule(context, "VIDEO", HTVideoA.class);
                break;
            // Any other view id is ignored, so a click that is routed here by mistake opens
            // nothing.
            default:
                break;
        }
    }
}
