/*
 * Builds the signed URL for the excode quotes endpoint by getting the server time from SignHelper,
 * deriving a key from it, and appending s, time and key query parameters to HostSetting's host.
 */
package com.ralsafen.finance.m100.util;

import android.content.Context;

import com.ralsafen.finance.core.network.HostSetting;
import com.ralsafen.finance.m000.util.SignHelper;

/**
 * 行情接口
 *
 */

public class ExchangeCodeUrl {

	public static String buildExcodeUrl(Context mContext){
		String t=SignHelper.getServerTime(mContext);
		String key=SignHelper.getSignKey(t);
		String rToken = "YOUR_APP_TOKEN";
		return HostSetting.getHost()+"/quotes/17/market/excode.php"+
				"?s="+rToken+"&time="+t+"&key="+key;
	}
	
}
