package com.ralsafen.finance.m000.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ralsafen.finance.m132.data.NewsLive;

/**
 * Turns the JSON text of one pushed news flash into a NewsLive.
 */
public class NewsLiveParser {

    /** The flash, or null when the text is not one. */
    public NewsLive parse(String json) {
        try {
            return new Gson().fromJson(json, NewsLive.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
