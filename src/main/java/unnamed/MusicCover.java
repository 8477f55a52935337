/*
 * A cover for the player of the playerbase library that is hidden by default. A new data source
 * sets the title text and keeps the cover hidden. The following video-size event shows the cover
 * only when the source reports no picture, and an error event hides it again.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.kk.taurus.playerbase.entity.PlayDataSource;
import com.kk.taurus.playerbase.event.BundleFactory;
import com.kk.taurus.playerbase.event.PlayerEventObserver;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.obdaren.ball.R;

/**
 * 音频文件没有画面：播放时显示音乐图标和标题。
 */
public class MusicCover extends BaseCover {

    private TextView titleView;

    public MusicCover(Context context) {
        super(context);
    }

    @Override
    public void onCoverInit() {
        super.onCoverInit();
        // The title view is looked up once here and reused for every source.
        titleView = findView(R.id.cover_music_title);
        setCoverVisibility(View.GONE);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            // Each new source hides the cover until its size event decides. The title is "" when
            // the event carries no PlayDataSource.
            case PlayerEventObserver.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                PlayDataSource dataSource = bundle == null ? null
                        : (PlayDataSource) bundle.getSerializable(BundleFactory.SERIALIZABLE_DATA);
                titleView.setText(dataSource == null ? "" : dataSource.getTitle());
                setCoverVisibility(View.GONE);
                break;
            case PlayerEventObserver.PLAYER_EVENT_ON_VIDEO_SIZE_CHANGE:
                // A source with no picture (width or height 0) is sound only.
                boolean soundOnly = bundle.getInt(BundleFactory.INT_ARG1) <= 0 || bundle.getInt(BundleFactory.INT_ARG2) <= 0;
                setCoverVisibility(soundOnly ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // Any error hides the cover, whatever it showed before.
        setCoverVisibility(View.GONE);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {
    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_music_cover, null);
    }

    @Override
    public int getCoverLevel() {
        // levelLow(0) puts this cover at the lowest level, beneath covers placed at higher levels.
        return levelLow(0);
    }
}
