package unnamed;

import com.obdaren.ball.core.dao.HistoryDataDao;

import java.util.List;

public class RecordFactory {
    /**
     * 构建游戏记录实体。
     *
     * @param name     玩家名
     * @param state    达到的最大方块值
     * @param progress 分数
     * @return Data2048实体
     */
    static Data2048 createGameRecord(String name, int state, int progress) {
        Data2048 r = new Data2048();
        // Epoch milliseconds at the moment the record is built, not when it is stored.
        r.setTime(System.currentTimeMillis());
        r.setName(name);
        r.setState(state);
        r.setProgress(progress);
        return r;
    }

    public static boolean canEnterRanking(int score) {
        // getTopScores also applies its 20-entry trimming here.
        List<Data2048> records = DataManager.getInstance().getTopScores();
        if (EmptyChecker.isEmpty(records)) {
            return true;
        }
        Data2048 last = records.get(records.size() - 1);
        // Qualifies if fewer than 20 records exist or the score beats the last entry strictly.
        // With 20 records and a last progress of 500, 500 gives false and 501 gives true.
        return !(records.size() >= 20 && score <= last.getProgress());
    }

    /**
     * 更新已存在的历史记录时间。
     *
     * @param dao     数据访问对象
     * @param list    历史记录列表
     * @param current 当前数据
     * @return 是否找到并更新
     */
    static boolean updateExistingHistory(HistoryDataDao dao, List<HistoryData> list, HistoryData current) {
        // Matching depends on HistoryData.equals; only the first match is refreshed.
        for (HistoryData temp : list) {
            if (temp.equals(current)) {
                temp.setTime(System.currentTimeMillis());
                dao.update(temp);
                return true;
            }
        }
        return false;
    }

    /**
     * 构建历史数据实体。
     *
     * @param url   网页URL
     * @param title 网站名称
     * @param icon  网站图标地址
     * @param type  类型（如 history/recent_visit）
     * @return HistoryData实体
     */
    static HistoryData createHistoryRecord(String url, String title, String icon, String type) {
        HistoryData data = new HistoryData();
        data.setTime(System.currentTimeMillis());
        data.setUrl(url);
        data.setExtra(icon);
        data.setTitle(title);
        data.setType(type);
        return data;
    }


}
