/*
 * Holds one DAO per entity for a single session. Each DAO gets a clone of the config from
 * DaoMaster, with its own identity scope of the requested type, so entity caches are not shared
 * between sessions.
 */
package unnamed;

import com.obdaren.ball.core.dao.DLTaskDao;
import com.obdaren.ball.core.dao.Data2048Dao;
import com.obdaren.ball.core.dao.HistoryDataDao;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig data2048Config;
    private final DaoConfig dlTaskConfig;
    private final DaoConfig historyDataConfig;

    private final Data2048Dao data2048Dao;
    private final DLTaskDao dlTaskDao;
    private final HistoryDataDao historyDataDao;

    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> identityScopeMap) {
        super(db);
        // Every DAO class must be in the map, as DaoMaster's constructor registers it; a missing
        // entry makes get() return null and this line throw. Cloning keeps the scope set on the
        // next line private to this session.
        data2048Config = identityScopeMap.get(Data2048Dao.class).clone();
        data2048Config.initIdentityScope(type);
        dlTaskConfig = identityScopeMap.get(DLTaskDao.class).clone();
        dlTaskConfig.initIdentityScope(type);
        historyDataConfig = identityScopeMap.get(HistoryDataDao.class).clone();
        historyDataConfig.initIdentityScope(type);

        // The DAOs are built only after their configs have identity scopes.
        data2048Dao = new Data2048Dao(data2048Config, this);
        dlTaskDao = new DLTaskDao(dlTaskConfig, this);
        historyDataDao = new HistoryDataDao(historyDataConfig, this);

        // Registers each entity class with its DAO.
        registerDao(Data2048.class, data2048Dao);
        registerDao(DLTask.class, dlTaskDao);
        registerDao(HistoryData.class, historyDataDao);
    }

    /**
     * Each getter returns the same DAO instance for the life of this session.
     */
    public Data2048Dao getData2048Dao() {
        return data2048Dao;
    }

    public DLTaskDao getDlTaskDao() {
        return dlTaskDao;
    }

    public HistoryDataDao getHistoryDataDao() {
        return historyDataDao;
    }

}
