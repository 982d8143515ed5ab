package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

/**
 * Stand-in for the Umeng push SDK's tag manager: update takes the device's tags and answers at once.
 */
public class TagManager {
    private String[] tags = new String[0];

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public void update(TCallBack callBack, String... newTags) {
        tags = newTags;
        if (callBack != null) {
            callBack.onMessage(true, new ITagManager.Result());
        }
    }
}
