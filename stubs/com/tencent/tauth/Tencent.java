package com.tencent.tauth;

import android.content.Context;

/**
 * Stand-in for the Tencent Open SDK: the app only creates an instance for its app id; no QQ
 * sign-in or share goes through it.
 */
public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }
}
