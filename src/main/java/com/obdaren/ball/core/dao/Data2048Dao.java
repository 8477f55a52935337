/*
 * Maps Data2048 records to the DATA2048 table for greenDAO's AbstractDao. Each record holds a
 * time, an optional name, a state and a score. The Score property is backed by the entity's
 * progress field and the PROGRESS column, so queries use Properties.Score while the entity and the
 * SQL use progress. Statement positions are the property index plus one, and cursor reads use
 * offset plus the index.
 */
package com.obdaren.ball.core.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;
import unnamed.Data2048;

/**
 * DAO for table "DATA2048".
 */
public class Data2048Dao extends AbstractDao<Data2048, Long> {

    public static final String TABLENAME = "DATA2048";

    /**
     * Properties of entity Data2048.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only nullable numeric field; it stays null until insertion assigns the row id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        /** 达到的最大方块值 */
        public final static Property State = new Property(3, int.class, "state", false, "STATE");
        /** 分数 */
        public final static Property Score = new Property(4, int.class, "progress", false, "PROGRESS");
    }


    public Data2048Dao(DaoConfig config) {
        super(config);
    }

    public Data2048Dao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true a repeated create does nothing instead of raising an error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Only NAME may hold NULL; the other columns are NOT NULL, matching the primitive values
        // bound below.
        db.execSQL("CREATE TABLE " + constraint + "\"DATA2048\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"NAME\" TEXT," + // 2: name
                "\"STATE\" INTEGER NOT NULL ," + // 3: state
                "\"PROGRESS\" INTEGER NOT NULL );"); // 4: progress
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DATA2048\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, Data2048 entity) {
        // Cleared first so a null name leaves position 3 NULL rather than a value left from an
        // earlier bind on a reused statement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // time is always bound, at position 2; a record whose time was never set stores 0.
        stmt.bindLong(2, entity.getTime());

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
        stmt.bindLong(4, entity.getState());
        // Position 5 is the PROGRESS column, which holds the score.
        stmt.bindLong(5, entity.getProgress());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, Data2048 entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public Data2048 readEntity(Cursor cursor, int offset) {
        // Uses the entity's all-fields constructor, whose argument order must match cursor columns
        // 0 to 4.
        Data2048 entity = new Data2048( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.getLong(offset + 1), // time
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
                cursor.getInt(offset + 3), // state
                cursor.getInt(offset + 4) // progress
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, Data2048 entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setState(cursor.getInt(offset + 3));
        entity.setProgress(cursor.getInt(offset + 4));
    }

    @Override
    protected final Long updateKeyAfterInsert(Data2048 entity, long rowId) {
        // Stores the row id SQLite assigned, so the object can be updated or deleted by key
        // afterwards.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(Data2048 entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(Data2048 entity) {
        // A null id means the record has not been inserted yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
