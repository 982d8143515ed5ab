package com.umeng.message.common.inter;

/** Stand-in for the Umeng push SDK: the result of a tag call. */
public interface ITagManager {
    class Result {
    }
}
