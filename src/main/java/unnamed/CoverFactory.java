package unnamed;

import android.content.Context;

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


    public adl createCovers(Context context) {
        return buildCovers(context, null);
    }

    /**
     * Each cover is registered in the group under its own string key. No host is passed from
     * createCovers.
     */
    private adl buildCovers(Context context, PlayerHost playerHost) {
        adl rg = new adl(playerHost);
        //加载
        rg.b("loading_cover", new LoadingCover(context));
        rg.b("controller_cover", new ControllerCover(context));
        rg.b("gesture_cover", new GestureCover(context));
        // 错误提示
        rg.b("error_cover", new ErrorCover(context));
        rg.b("music_cover", new MusicCover(context));
        return rg;
    }
}
