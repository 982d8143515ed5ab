package com.umeng.message.tag;

import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Umeng push SDK's tag manager: update replaces the device's tags with the ones
 * given (empty names dropped) and answers at once.
 */
public class TagManager {
    private final List<String> tags = new ArrayList<>();

    public interface TCallBack {
        void onMessage(boolean isSuccess, ITagManager.Result result);
    }

    public void update(TCallBack callBack, String... newTags) {
        synchronized (tags) {
            tags.clear();
            for (String tag : newTags) {
                if (tag != null && tag.length() > 0) {
                    tags.add(tag);
                }
            }
        }
        if (callBack != null) {
            callBack.onMessage(true, new ITagManager.Result("ok", 64 - tags.size()));
        }
    }

    public List<String> getTags() {
        synchronized (tags) {
            return new ArrayList<>(tags);
        }
    }
}
