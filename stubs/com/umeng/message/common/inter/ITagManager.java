package com.umeng.message.common.inter;

/** Stand-in for the Umeng push SDK: the result of a tag call. */
public interface ITagManager {
    class Result {
        public String status;
        public int remain;

        public Result(String status, int remain) {
            this.status = status;
            this.remain = remain;
        }
    }
}
