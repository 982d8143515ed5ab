/*
 * Manages watchlist tables through CustomSelectionLoader. hasPendingItems reports whether the "hq"
 * or "flag_yb" table has rows. addDefaultItems seeds eight index entries into "flag_yb" and eight
 * entries into "hq". syncItems reads the "flag_yb" and "" tables and saves them back. Each method
 * opens its own loaders and closes them before returning, so no loader stays open between calls.
 */
package com.ralsafen.finance.quote.tools;

import android.content.Context;

import com.ralsafen.finance.MyApplication;
import com.ralsafen.finance.m123.model.FavoriteItem;
import com.ralsafen.finance.m123.db.CustomSelectionLoader;
import com.ralsafen.finance.m225.Tools.LocalDataLoader;

import java.util.ArrayList;

public class WatchlistTools {

    /** 读取 config_mark.json 并交给 ConfigMarkStore 处理 */
    public static void loadConfigMark(Context ctx) {
        ConfigMarkStore.load(ctx, LocalDataLoader.readAsset(ctx, "config_mark.json"));
    }

    /** hq 或 flag_yb 中任一已有自选项时返回 true */
    public static boolean hasPendingItems(Context ctx) {
        // Each loader is closed as soon as its count is read.
        CustomSelectionLoader hdb = new CustomSelectionLoader(ctx, "hq");
        int hqCount = hdb.getCount(); hdb.close();
        CustomSelectionLoader ybdb = new CustomSelectionLoader(ctx, "flag_yb");
        int ybCount = ybdb.getCount(); ybdb.close();
        return hqCount > 0 || ybCount > 0;
    }

    /** 写入默认自选项 */
    public static void addDefaultItems(Context ctx) {
        // The codes share their prefixes with PriceParser's table; "NJS100001" starts with "NJS",
        // which is paired with "南京". Each entry goes through addYbItem, so once the table holds 50
        // rows the rest are skipped with a toast.
        addYbItem(ctx, "NJSCAE", "南京" + "综合指数", "NJS100001", 0);
        addYbItem(ctx, "ZNYPJY", "中南" + "综合指数", "ZNY100001", 1);
        addYbItem(ctx, "JINMAJIA", "金马甲" + "综合指数", "JIN000100", 2);
        addYbItem(ctx, "CNSCEE", "南方" + "综合指数", "CNS000001", 3);
        addYbItem(ctx, "JSCAEE", "江苏" + "综合指数", "JSC100001", 4);
        addYbItem(ctx, "WJYBK", "福丽特" + "综合指数", "WJY100001", 5);
        addYbItem(ctx, "HUAXIACAE", "华夏" + "综合指数", "HUA000001", 6);
        addYbItem(ctx, "HBCPRE", "华中" + "综合指数", "HBC000001", 7);
        // Positions start again at 0 because "hq" is a separate table with its own order and
        // limit.
        addHqItem(ctx, "WGJS", "现货黄金", "XAU", 0);
        addHqItem(ctx, "WGJS", "现货白银", "XAG", 1);
        addHqItem(ctx, "NYMEX", "美原油连续", "CONC", 2);
        addHqItem(ctx, "WH", "美元指数", "USD", 3);
        addHqItem(ctx, "WH", "欧元美元", "EURUSD", 4);
        addHqItem(ctx, "WH", "澳元美元", "AUDUSD", 5);
        addHqItem(ctx, "WH", "英镑美元", "GBPUSD", 6);
        addHqItem(ctx, "WH", "美元日元", "USDJPY", 7);
    }

    /** 重新写入 flag_yb 表及默认表中的自选项 */
    public static void syncItems(Context ctx) {
        // The list read through the loader built with the true flag is saved unchanged through the
        // plain loader on the same table. The same is then done for the "" table.
        // Each loader is closed once it has read or saved.
        CustomSelectionLoader ybRead = new CustomSelectionLoader(ctx, "flag_yb", true);
        ArrayList<FavoriteItem> ybList = ybRead.getAll(); ybRead.close();
        CustomSelectionLoader ybSave = new CustomSelectionLoader(ctx, "flag_yb");
        ybSave.saveAll(ybList); ybSave.close();

        CustomSelectionLoader defaultRead = new CustomSelectionLoader(ctx, "", true);
        ArrayList<FavoriteItem> defaultList = defaultRead.getAll(); defaultRead.close();
        CustomSelectionLoader defaultSave = new CustomSelectionLoader(ctx, "");
        defaultSave.saveAll(defaultList); defaultSave.close();
    }

    /**
     * Inserts one entry into "flag_yb" only when name, code and key are all non-null. A null
     * argument adds nothing and shows no message.
     */
    public static void addYbItem(Context ctx, String marketKey, String name, String code, int pos) {
        CustomSelectionLoader db = new CustomSelectionLoader(ctx, "flag_yb");
        FavoriteItem item = new FavoriteItem();
        if (name != null && code != null && marketKey != null) {
            // A count above 49 means 50 rows are already there, so a table with 49 rows accepts a
            // 50th and refuses the 51st with the toast.
            if (db.getCount() > 49) {
                MyApplication.setToast("最多50条自选");
            } else {
                item.setName(name); item.setCode(code); item.setMarket(marketKey); item.setPosition(pos);
                db.insert(item);
            }
        }
        db.close();
    }

    /**
     * Works like addYbItem but on the "hq" table, which has its own 50-row limit.
     */
    public static void addHqItem(Context ctx, String marketKey, String name, String code, int pos) {
        CustomSelectionLoader db = new CustomSelectionLoader(ctx, "hq");
        FavoriteItem item = new FavoriteItem();
        if (name != null && code != null && marketKey != null) {
            if (db.getCount() > 49) {
                MyApplication.setToast("最多50条自选");
            } else {
                item.setName(name); item.setCode(code); item.setMarket(marketKey); item.setPosition(pos);
                db.insert(item);
            }
        }
        db.close();
    }
}
