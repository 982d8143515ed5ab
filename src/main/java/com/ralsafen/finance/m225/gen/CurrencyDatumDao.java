/*
 * Maps CurrencyDatum objects to rows of a three-column table: _id, CODE and NAME, in that order.
 * The Properties ordinals, the bind positions 1 to 3 and the cursor offsets 0 to 2 all follow that
 * order, so adding or moving a column means changing all of them together. An insert leaves a null
 * id unbound so the table assigns one, and updateKeyAfterInsert then copies it back onto the
 * entity.
 */
package com.ralsafen.finance.m225.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.ralsafen.finance.m225.bean.CurrencyDatum;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "CURRENCY_DATUM", in greenDAO 3's generated form.
 */
public class CurrencyDatumDao extends AbstractDao<CurrencyDatum, Long> {

    public static final String TABLENAME = "CURRENCY_DATUM";

    /**
     * Properties of entity CurrencyDatum.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Code = new Property(1, String.class, "code", false, "CODE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
    }

    public CurrencyDatumDao(DaoConfig config) {
        super(config);
    }

    public CurrencyDatumDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // AUTOINCREMENT lets SQLite pick the id when none is bound. With ifNotExists false,
        // creating a table that already exists fails.
        db.execSQL("CREATE TABLE " + constraint + "\"CURRENCY_DATUM\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," +
                "\"CODE\" TEXT," +
                "\"NAME\" TEXT);");
    }

    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table fails.
        db.execSQL("DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CURRENCY_DATUM\"");
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CurrencyDatum entity) {
        // Clearing comes first because a reused statement keeps its old bindings; a null field is
        // then left as SQL NULL and not the previous entity's value.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String code = entity.getCode();
        if (code != null) stmt.bindString(2, code);
        String name = entity.getName();
        if (name != null) stmt.bindString(3, name);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CurrencyDatum entity) {
        // Mirrors the method above for the platform statement type, so the two must be changed
        // together.
        stmt.clearBindings();
        Long id = entity.getId();
        if (id != null) stmt.bindLong(1, id);
        String code = entity.getCode();
        if (code != null) stmt.bindString(2, code);
        String name = entity.getName();
        if (name != null) stmt.bindString(3, name);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so _id sits at offset +
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public CurrencyDatum readEntity(Cursor cursor, int offset) {
        // Each column is checked for NULL first, so a NULL reads back as null rather than whatever
        // getLong or getString would return for it.
        return new CurrencyDatum(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0),
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1),
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    public void readEntity(Cursor cursor, CurrencyDatum entity, int offset) {
        // Fills an existing entity in place, with the same column order and null handling as the
        // constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCode(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(CurrencyDatum entity, long rowId) {
        // Stores the row id SQLite returned, so the entity can later be updated or deleted by key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(CurrencyDatum entity) {
        // A null entity yields a null key here, whereas hasKey expects a non-null entity.
        return entity != null ? entity.getId() : null;
    }

    @Override
    public boolean hasKey(CurrencyDatum entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // True allows existing rows to be updated through this DAO.
        return true;
    }
}
