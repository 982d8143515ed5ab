package com.ralsafen.finance.m122.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the K-line reply: {"code":0,"data":[{"t","o","h","l","c"}, ...]}, oldest bar first.
 */
public class DataParse {

    /** The bars of the reply; an empty list for a null, failed or unparsable reply. */
    public static List<KLineBean> getKLineDatas(String response) {
        List<KLineBean> list = new ArrayList<>();
        try {
            JSONArray data = new JSONObject(response).getJSONArray("data");
            for (int i = 0; i < data.length(); i++) {
                JSONObject o = data.getJSONObject(i);
                KLineBean bean = new KLineBean();
                bean.date = o.getString("t");
                bean.open = (float) o.getDouble("o");
                bean.high = (float) o.getDouble("h");
                bean.low = (float) o.getDouble("l");
                bean.close = (float) o.getDouble("c");
                list.add(bean);
            }
        } catch (Exception e) {
            list.clear();
        }
        return list;
    }
}
