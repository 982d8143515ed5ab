package com.ralsafen.finance.m225.Tools;

import android.content.Context;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.m225.bean.CurrencyDatum;
import com.ralsafen.finance.m225.gen.CurrencyDatumDao;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The exchange-rate tool's currency base data.
 */
public class CurrencyUtils {

    /**
     * Seeds the currency table from the asset currency.json ([{"code","name"}...]) when it is
     * empty, so it is done once per database.
     */
    public static void initDatumData(Context context) {
        CurrencyDatumDao dao = MyApplication.getInstances().getDaoSession().getCurrencyDatumDao();
        if (dao.count() > 0) return;
        try {
            JSONArray array = new JSONArray(LocalDataLoader.readAsset(context, "currency.json"));
            List<CurrencyDatum> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                list.add(new CurrencyDatum(null, o.getString("code"), o.getString("name")));
            }
            dao.insertInTx(list);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
