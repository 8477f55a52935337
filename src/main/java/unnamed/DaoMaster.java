/*
 * Sets up a greenDAO database for three entity DAOs: Data2048Dao, DLTaskDao and HistoryDataDao.
 * The constructor registers the three DAO classes, so newSession can give each DaoSession its own
 * copies of their configs. OpenHelper creates every table on first open at SCHEMA_VERSION. On any
 * upgrade, DevOpenHelper drops all tables and recreates them, so stored rows are lost.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obdaren.ball.core.dao.DLTaskDao;
import com.obdaren.ball.core.dao.Data2048Dao;
import com.obdaren.ball.core.dao.HistoryDataDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public class DaoMaster extends AbstractDaoMaster {
    /**
     * The version OpenHelper opens the database with; DevOpenHelper drops and recreates every
     * table when it rises.
     */
    private static final int SCHEMA_VERSION = 3;

    /**
     * ifNotExists true skips tables that already exist; onCreate passes false because the database
     * is new.
     */
    public static void createAllTables(Database db, boolean ifNotExists) {
        Data2048Dao.createTable(db, ifNotExists);
        DLTaskDao.createTable(db, ifNotExists);
        HistoryDataDao.createTable(db, ifNotExists);
    }

    public static void dropAllTables(Database db, boolean ifExists) {
        Data2048Dao.dropTable(db, ifExists);
        DLTaskDao.dropTable(db, ifExists);
        HistoryDataDao.dropTable(db, ifExists);
    }

    /**
     * Wraps a raw SQLiteDatabase in greenDAO's StandardDatabase adapter.
     */
    public DaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        super(db,SCHEMA_VERSION);
        registerDaoClass(Data2048Dao.class);
        registerDaoClass(DLTaskDao.class);
        registerDaoClass(HistoryDataDao.class);
    }

    /**
     * With Session scope, loading the same key twice within one session returns the same cached
     * entity object.
     */
    public DaoSession newSession() {
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    public static class DevOpenHelper extends DaoMaster.OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        //升级时删除所有表后重建
        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion
                    + " by dropping all tables");
            // Passing true means a missing table does not stop the drop.
            DaoMaster.dropAllTables(db, true);
            onCreate(db);
        }
    }

    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        //创建所有表
        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            DaoMaster.createAllTables(db, false);
        }
    }


}
