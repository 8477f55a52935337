/*
 * Stores and reads three kinds of record through one greenDAO session: 2048 score records,
 * browsing history entries and download tasks. One shared instance takes the session from App on
 * first use, and every method goes through it. Reading the score board, or the history and
 * recent-visit lists, also prunes them: rows beyond the first 20 in the chosen order are deleted
 * from the database. Because saveHistory reads before it writes, those tables stay bounded.
 */
package unnamed;

import com.obdaren.ball.application.App;
import com.obdaren.ball.core.dao.DLTaskDao;
import com.obdaren.ball.core.dao.Data2048Dao;
import com.obdaren.ball.core.dao.HistoryDataDao;

import org.greenrobot.greendao.query.QueryBuilder;

import java.util.List;

/**
 * 统一负责应用数据的存取。
 */
public class DataManager {

    /**
     * Fetched once, when the single instance is built, and reused by every DAO getter.
     */
    private DaoSession daoSession;

    /**
     * App.getInstance() must already be usable when getInstance() is first called, since that
     * first call runs this constructor.
     */
    private DataManager() {
        daoSession = App.getInstance().getDaoSession();
    }

    /**
     * 获取 DataManager 实例
     */
    public static DataManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 单例持有者，保证线程安全且延迟初始化。
     */
    static class InstanceHolder {
        /**
         * The JVM initialises this holder class, and so builds the instance, only on first access.
         * Class initialisation runs once, even with concurrent callers.
         */
        private static final DataManager instance = new DataManager();
    }

    // 2048 游戏模块: 负责游戏记录相关的存取

    /**
     * 获取游戏记录DAO。
     *
     * @return 游戏记录DAO
     */
    Data2048Dao getGameDao() {
        return daoSession.getData2048Dao();
    }

    /**
     * 保存游戏记录到数据库。
     */
    public void saveRecord(String name, int state, int progress) {
        Data2048 r = RecordFactory.createGameRecord(name, state, progress);
        // Always inserts a new row; entries with the same name are never merged.
        getGameDao().insert(r);
    }

    /**
     * 获取排行榜前20名记录。
     *
     * @return 按分数降序的前20名记录列表
     */
    public List<Data2048> getTopScores() {
        List<Data2048> list;
        // Sorted with the highest Score first, so the loop below trims from the tail. For example,
        // 23 stored rows lose their 3 lowest, both in the database and in the returned list.
        list = daoSession.getData2048Dao()
                .queryBuilder().orderDesc(Data2048Dao.Properties.Score).list();
        // 保留最大20项，剩余的删除
        while (list.size() > 20) {
            Data2048 data = list.get(list.size() - 1);
            // Reading the board therefore changes the table. RecordFactory.canEnterRanking calls
            // this method, so every ranking check also prunes.
            daoSession.delete(data);
            list.remove(data);
        }
        return list;
    }

    // Web 模块: 负责历史/最近访问记录的存取逻辑

    /**
     * 获取历史数据DAO。
     *
     * @return 历史数据DAO
     */
    private HistoryDataDao getHistoryDao() {
        return daoSession.getHistoryDataDao();
    }

    /**
     * 保存记录；对历史或最近访问记录，如已存在相同记录则只更新时间。
     *
     * @param url   网页URL
     * @param title 网站名称
     * @param icon  网站图标地址
     * @param type  类型（如 history/recent_visit）
     */
    public void saveHistory(String url, String title, String icon, String type) {
        HistoryData data = RecordFactory.createHistoryRecord(url, title, icon, type);
        HistoryDataDao dao = getHistoryDao();
        // Only these two types are de-duplicated; any other type is always inserted as a
        // new row.
        if ("recent_visit".equals(type) || "history".equals(type)) {
            // Newest first, so getHistory's over-20 removal for this type, which runs before the
            // duplicate search, drops the oldest.
            List<HistoryData> temp = getHistory(type, "Desc", "date");
            // When an equal entry exists, its time is refreshed in the database and no new row is
            // added.
            if (RecordFactory.updateExistingHistory(dao, temp, data)) {
                return;
            }
        }
        dao.insert(data);
    }

    /**
     * 根据ID删除历史数据。
     */
    public void deleteHistoryById(long id) {
        getHistoryDao().deleteByKey(id);
    }

    /**
     * 批量删除历史数据。
     */
    public void deleteHistories(HistoryData... data) {
        // All given entries are deleted in one transaction.
        getHistoryDao().deleteInTx(data);
    }

    /**
     * 更新历史数据。
     */
    public void updateHistory(HistoryData data) {
        getHistoryDao().update(data);
    }

    /**
     * 查询历史数据，支持排序和类型筛选。
     *
     * @param type      类型（如 history/recent_visit）
     * @param order     排序方向（Asc 为升序，否则降序）
     * @param filedName 排序字段
     */
    public List<HistoryData> getHistory(String type, String order, String filedName) {
        QueryBuilder<HistoryData> qb = getHistoryDao().queryBuilder()
                .where(HistoryDataDao.Properties.Type.eq(type));
        // Only the field name "date" adds an ordering; any other or empty name leaves row order to
        // the database. Exactly "Asc" sorts ascending; any other order value, null included, sorts
        // descending.
        if (EmptyChecker.isNotEmpty(filedName)) {
            if ("date".equals(filedName)) {
                if ("Asc".equals(order)) {
                    qb.orderAsc(HistoryDataDao.Properties.Date);
                } else {
                    qb.orderDesc(HistoryDataDao.Properties.Date);
                }
            }
        }
        List<HistoryData> list = qb.list();
        // Pruning keeps the first 20 rows in the order chosen above. Read with "Asc", the newest
        // rows beyond 20 are deleted instead of the oldest. For example, 25 history rows read with
        // "Desc" by date lose the 5 oldest. Other types are never trimmed.
        if (("recent_visit".equals(type) || "history".equals(type)) && list.size() > 20) {
            List<HistoryData> delete = list.subList(20, list.size());
            // The surplus rows are copied into an array for the delete before they are dropped
            // from the returned list.
            deleteHistories(delete.toArray(new HistoryData[0]));
            list.removeAll(delete);
        }
        return list;
    }


    // 下载模块: 负责下载任务的存取管理

    /**
     * 获取下载任务DAO。
     *
     * @return 下载任务DAO
     */
    private DLTaskDao getTaskDao() {
        return daoSession.getDlTaskDao();
    }

    /**
     * 插入下载任务到数据库。
     *
     * @param task 下载任务对象
     * @return true-插入成功，false-插入失败
     */
    public boolean insertTask(DLTask task) {
        try {
            // Any exception from the insert is printed and reported as false rather than thrown.
            getTaskDao().insert(task);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 根据ID删除下载任务。
     */
    public void deleteTask(long id) {
        getTaskDao().deleteByKey(id);
    }

    /**
     * 更新下载任务信息。
     */
    public void updateTask(DLTask task) {
        getTaskDao().update(task);
    }

    /**
     * 查询下载任务列表，支持状态和排序筛选。
     *
     * @param taskStatus   任务状态
     * @param order        排序方向
     * @param orderByField 排序字段
     */
    public List<DLTask> getTasks(int taskStatus, String order, String orderByField) {
        QueryBuilder<DLTask> qb = getTaskDao().queryBuilder();
        // A status of zero or below applies no status filter.
        if (taskStatus > 0) {
            qb.where(DLTaskDao.Properties.Status.eq(taskStatus));
        }
        // Status ascending is always the first sort key. Date or file type only orders tasks
        // within one status, and any other field name adds nothing.
        qb.orderAsc(DLTaskDao.Properties.Status);
        if (EmptyChecker.isNotEmpty(orderByField)) {
            if ("date".equals(orderByField)) {
                if ("Asc".equals(order)) {
                    qb.orderAsc(DLTaskDao.Properties.CreateTime);
                } else {
                    qb.orderDesc(DLTaskDao.Properties.CreateTime);
                }
            } else if ("fileType".equals(orderByField)) {
                if ("Asc".equals(order)) {
                    qb.orderAsc(DLTaskDao.Properties.FileType);
                } else {
                    qb.orderDesc(DLTaskDao.Properties.FileType);
                }
            }
        }
        return qb.list();
    }

    /**
     * 查询未完成（状态不为 4）的下载任务。
     */
    public List<DLTask> getUnfinishedTasks() {
        QueryBuilder<DLTask> qb = getTaskDao().queryBuilder();
        // Returns every task whose status is anything other than 4.
        qb.where(DLTaskDao.Properties.Status.notEq(4));
        return qb.list();
    }
}
