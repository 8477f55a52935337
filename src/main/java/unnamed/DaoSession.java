package unnamed;

import com.obdaren.ball.core.dao.DLTaskDao;
import com.obdaren.ball.core.dao.Data2048Dao;
import com.obdaren.ball.core.dao.HistoryDataDao;

import java.util.Map;

public class DaoSession extends baq {

    private final bbe data2048Config;
    private final bbe dlTaskConfig;
    private final bbe historyDataConfig;

    private final Data2048Dao data2048Dao;
    private final DLTaskDao dlTaskDao;
    private final HistoryDataDao historyDataDao;

    public DaoSession(bav db, bbd type, Map<Class<? extends bao<?, ?>>, bbe> identityScopeMap) {
        super(db);
        // The map must hold an entry for each of the three DAO classes, or get returns null and
        // this constructor throws.
        data2048Config = identityScopeMap.get(Data2048Dao.class).a();
        data2048Config.a(type);
        dlTaskConfig = identityScopeMap.get(DLTaskDao.class).a();
        dlTaskConfig.a(type);
        historyDataConfig = identityScopeMap.get(HistoryDataDao.class).a();
        historyDataConfig.a(type);

        data2048Dao = new Data2048Dao(data2048Config, this);
        dlTaskDao = new DLTaskDao(dlTaskConfig, this);
        historyDataDao = new HistoryDataDao(historyDataConfig, this);

        // Registers each entity class with its DAO. Note that DLTaskDao handles DownloadTask2.
        a(Data2048.class, data2048Dao);
        a(DownloadTask2.class, dlTaskDao);
        a(HistoryData.class, historyDataDao);
    }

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
