package unnamed;

import android.content.Context;

import com.kk.taurus.playerbase.receiver.CoverGroup;
import com.kk.taurus.playerbase.receiver.GroupValueRegistry;

/**
 * 创建播放器使用的Cover组
 */
public class CoverFactory {

    private static CoverFactory instance;

    private CoverFactory() {}

    /**
     * Lazily creates the one shared factory.
     */
    public static CoverFactory getInstance() {
        if (instance == null) {
            synchronized (CoverFactory.class) {
                if (instance == null) {
                    instance = new CoverFactory();
                }
            }
        }
        return instance;
    }


    public CoverGroup createCovers(Context context) {
        return buildCovers(context, null);
    }

    /**
     * Each cover is registered in the group under its own string key. createCovers passes no
     * shared values, so the group makes its own.
     */
    private CoverGroup buildCovers(Context context, GroupValueRegistry groupValue) {
        CoverGroup rg = new CoverGroup(groupValue);
        //加载
        rg.addReceiver("loading_cover", new LoadingCover(context));
        rg.addReceiver("controller_cover", new ControllerCover(context));
        rg.addReceiver("gesture_cover", new GestureCover(context));
        // 错误提示
        rg.addReceiver("error_cover", new ErrorCover(context));
        rg.addReceiver("music_cover", new MusicCover(context));
        return rg;
    }
}
