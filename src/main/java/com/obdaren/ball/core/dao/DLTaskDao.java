/*
 * Maps DLTask objects to rows of the DOWNLOAD_TASK2 table for greenDAO's AbstractDao, which calls
 * these methods when it inserts, updates and loads entities. Properties gives each column's index,
 * Java type, field name, key flag and column name. That index is the position used both by the
 * 1-based statement bindings (index + 1) and by the cursor reads (offset + index), so the
 * Properties list, createTable, bindValues and readEntity must keep the same order. The id and the
 * text columns may be null; the six numeric fields are primitives and are always bound.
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
import unnamed.DLTask;

/**
 * DAO for table "DOWNLOAD_TASK2" (entity DLTask).
 */
public class DLTaskDao extends AbstractDao<DLTask, Long> {

    public static final String TABLENAME = "DOWNLOAD_TASK2";

    /**
     * Properties of entity DLTask.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key (flag true), stored in column _id; its Long type lets a new entity have no key
         * until it is inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Url = new Property(1, String.class, "url", false, "URL");
        public final static Property PageUrl = new Property(2, String.class, "pageUrl", false, "PAGE_URL");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property FilePath = new Property(4, String.class, "filePath", false, "FILE_PATH");
        public final static Property FileType = new Property(5, String.class, "fileType", false, "FILE_TYPE");
        public final static Property MimeType = new Property(6, String.class, "mimeType", false, "MIME_TYPE");
        /**
         * From here on the types are primitive, matching the NOT NULL columns in createTable.
         */
        public final static Property Size = new Property(7, long.class, "size", false, "SIZE");
        public final static Property Downloaded = new Property(8, long.class, "downloaded", false, "DOWNLOADED");
        public final static Property Speed = new Property(9, long.class, "speed", false, "SPEED");
        public final static Property Status = new Property(10, int.class, "status", false, "STATUS");
        public final static Property TaskId = new Property(11, long.class, "taskId", false, "TASK_ID");
        public final static Property CreateTime = new Property(12, long.class, "createTime", false, "CREATE_TIME");
    }


    public DLTaskDao(DaoConfig config) {
        super(config);
    }

    public DLTaskDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // _id INTEGER PRIMARY KEY makes the id SQLite's row id, so an insert without an id gets
        // one assigned, which updateKeyAfterInsert writes back to the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_TASK2\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"URL\" TEXT," + // 1: url
                "\"PAGE_URL\" TEXT," + // 2: pageUrl
                "\"TITLE\" TEXT," + // 3: title
                "\"FILE_PATH\" TEXT," + // 4: filePath
                "\"FILE_TYPE\" TEXT," + // 5: fileType
                "\"MIME_TYPE\" TEXT," + // 6: mimeType
                "\"SIZE\" INTEGER NOT NULL ," + // 7: size
                "\"DOWNLOADED\" INTEGER NOT NULL ," + // 8: downloaded
                "\"SPEED\" INTEGER NOT NULL ," + // 9: speed
                "\"STATUS\" INTEGER NOT NULL ," + // 10: status
                "\"TASK_ID\" INTEGER NOT NULL ," + // 11: taskId
                "\"CREATE_TIME\" INTEGER NOT NULL );"); // 12: createTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there makes execSQL fail.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_TASK2\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DLTask entity) {
        // The statement can be reused across entities; a null field skips its bind, so without
        // clearing it would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Position 1 is column _id; when id is null it stays unbound, so on insert SQLite
            // picks the row id.
            stmt.bindLong(1, id);
        }

        String url = entity.url;
        if (url != null) {
            stmt.bindString(2, url);
        }

        String pageUrl = entity.pageUrl;
        if (pageUrl != null) {
            stmt.bindString(3, pageUrl);
        }

        String title = entity.title;
        if (title != null) {
            stmt.bindString(4, title);
        }

        String filePath = entity.filePath;
        if (filePath != null) {
            stmt.bindString(5, filePath);
        }

        String fileType = entity.fileType;
        if (fileType != null) {
            stmt.bindString(6, fileType);
        }

        String mimeType = entity.mimeType;
        if (mimeType != null) {
            stmt.bindString(7, mimeType);
        }
        // Primitive fields are bound unconditionally; a field never set stores 0.
        stmt.bindLong(8, entity.size);
        stmt.bindLong(9, entity.downloaded);
        stmt.bindLong(10, entity.speed);
        stmt.bindLong(11, entity.status);
        stmt.bindLong(12, entity.taskId);
        stmt.bindLong(13, entity.createTime);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DLTask entity) {
        // Wraps the platform statement so both statement kinds share the binding code above.
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset + 0 is the _id column; a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public DLTask readEntity(Cursor cursor, int offset) {
        // Builds an empty DLTask and fills it through the three-argument readEntity, so field
        // reading lives in one place.
        DLTask entity = new DLTask();
        readEntity(cursor, entity, offset);
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DLTask entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.url = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.pageUrl = cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2);
        entity.title = cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3);
        entity.filePath = cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4);
        entity.fileType = cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5);
        entity.mimeType = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
        // Example: with offset 0, STATUS is read from cursor column 10 as an int, and the other
        // numeric fields in this block as longs.
        entity.size = cursor.getLong(offset + 7);
        entity.downloaded = cursor.getLong(offset + 8);
        entity.speed = cursor.getLong(offset + 9);
        entity.status = cursor.getInt(offset + 10);
        entity.taskId = cursor.getLong(offset + 11);
        entity.createTime = cursor.getLong(offset + 12);
    }

    @Override
    protected final Long updateKeyAfterInsert(DLTask entity, long rowId) {
        // rowId is the _id SQLite gave the new row; storing it lets a later update or delete find
        // that row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(DLTask entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DLTask entity) {
        // An entity with a null id counts as not yet stored.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets AbstractDao update existing rows of this table by key.
        return true;
    }

}
