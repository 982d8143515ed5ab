/*
 * Stores watchlists in a local SQLite database with two tables of identical columns, one for index
 * entries and one for everything else; the constructor picks one from the flag. Reads build
 * FavoriteItem lists ordered either by insertion (the auto-increment _id) or by position, and
 * getSelectedCodes is derived from those reads. Writes either append one row or replace the whole
 * table in a single transaction, and close releases the helper.
 */
package com.ralsafen.finance.m123.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ralsafen.finance.m123.model.FavoriteItem;

import java.util.ArrayList;

/**
 * The user's watchlists, one table per flag ("hq" and "" are the same quote watchlist,
 * "flag_yb" the index watchlist). Opened with stored order true, rows come in the order they
 * were stored, as versions before V3.0.1 listed them; otherwise by position.
 */
public class CustomSelectionLoader {
    private final SQLiteOpenHelper helper;
    private final String table;
    private final boolean storedOrder;

    public CustomSelectionLoader(Context context, String flag) {
        this(context, flag, false);
    }

    public CustomSelectionLoader(Context context, String flag, boolean storedOrder) {
        // Only "flag_yb" selects the index table; any other flag, null included, uses the quote
        // table.
        this.table = "flag_yb".equals(flag) ? "custom_yb" : "custom_hq";
        this.storedOrder = storedOrder;
        this.helper = new SQLiteOpenHelper(context.getApplicationContext(), "custom_selection.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Both tables are created together on first open, so a loader for either flag
                // finds its table.
                for (String t : new String[]{"custom_hq", "custom_yb"}) {
                    db.execSQL("CREATE TABLE " + t + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, code TEXT, market TEXT, position INTEGER)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public int getCount() {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public ArrayList<FavoriteItem> getAll() {
        ArrayList<FavoriteItem> list = new ArrayList<>();
        Cursor c = helper.getReadableDatabase().query(table, new String[]{"name", "code", "market", "position"},
                null, null, null, null, storedOrder ? "_id" : "position, _id");
        try {
            while (c.moveToNext()) {
                FavoriteItem item = new FavoriteItem();
                item.setName(c.getString(0));
                item.setCode(c.getString(1));
                item.setMarket(c.getString(2));
                item.setPosition(c.getInt(3));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /** "MARKET|CODE,MARKET|CODE,..." in list order. */
    public String getSelectedCodes() {
        StringBuilder sb = new StringBuilder();
        for (FavoriteItem item : getAll()) {
            if (sb.length() > 0) sb.append(',');
            sb.append(item.getMarket()).append('|').append(item.getCode());
        }
        return sb.toString();
    }

    public void insert(FavoriteItem item) {
        ContentValues v = new ContentValues();
        v.put("name", item.getName());
        v.put("code", item.getCode());
        v.put("market", item.getMarket());
        // The item's position is stored as given, not renumbered, so several rows may share one.
        v.put("position", item.getPosition());
        helper.getWritableDatabase().insert(table, null, v);
    }

    /** Replaces the whole list with items, numbered 0.. in their order. */
    public void saveAll(ArrayList<FavoriteItem> items) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete and the inserts run in one transaction: if any step throws,
            // endTransaction without setTransactionSuccessful rolls back and the old list stays.
            db.delete(table, null, null);
            for (int i = 0; i < items.size(); i++) {
                ContentValues v = new ContentValues();
                v.put("name", items.get(i).getName());
                v.put("code", items.get(i).getCode());
                v.put("market", items.get(i).getMarket());
                // Positions are rewritten from the list index, whatever the items held.
                v.put("position", i);
                db.insert(table, null, v);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void close() {
        helper.close();
    }
}
