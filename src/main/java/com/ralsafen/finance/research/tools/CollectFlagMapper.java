package com.ralsafen.finance.research.tools;

/**
 * Maps a collect or upvote state to the status that toggles it.
 */
public class CollectFlagMapper {

    /** On ("1") asks to cancel ("2"); anything else asks to set ("1"). */
    public static String toggledFlag(String currentState) {
        return "1".equals(currentState) ? "2" : "1";
    }
}
