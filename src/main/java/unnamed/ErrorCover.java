/*
 * An error overlay over the player with a back button and a retry button. onErrorEvent fills in
 * the message and shows the cover. A retry click or a network update then hides the cover and
 * sends a retry or replay request that carries the last position from timer updates. setErrorShow
 * is the one place that changes visibility, and it copies the visible flag into the shared group
 * value "error_show".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.kk.taurus.playerbase.event.BundleFactory;
import com.kk.taurus.playerbase.event.PlayerEventObserver;
import com.kk.taurus.playerbase.receiver.BaseCover;
import com.obdaren.ball.R;

public class ErrorCover extends BaseCover implements View.OnClickListener {

    private AppCompatImageView backView;
    private AppCompatTextView errorInfoView;
    private AppCompatTextView retryView;

    /**
     * Kept so onErrorEvent can load its message and button strings from resources.
     */
    private Context hostContext;

    /**
     * Updated on every timer event and sent as "int_data" with each retry or replay request.
     */
    private int currentPosition;
    /**
     * True while the cover is visible. It stops a second error from rewriting the texts and gates
     * the automatic retry in onDataUpdate.
     */
    private boolean errorShown;
    public static boolean replaying;
    final int stateNone = -1;
    final int stateIdle = 0, stateReplay = 1, stateRetry = 2;
    /**
     * onErrorEvent sets stateNone and hiding resets it to stateIdle. In stateIdle no case in retry
     * matches, so a retry click does nothing until the next error.
     */
    int retryState = stateIdle;

    public ErrorCover(Context context) {
        super(context);
        hostContext = context;
    }

    @Override
    public void onCoverInit() {
        super.onCoverInit();
        // The views come from the layout inflated in onCreateCoverView, and the listeners are
        // attached here so that both clicks reach onClick.
        errorInfoView = findView(R.id.tv_error_info);
        retryView = findView(R.id.tv_retry);
        backView = findView(R.id.iv_error_back);
        backView.setOnClickListener(this);
        retryView.setOnClickListener(this);
    }

    @Override
    protected void onCoverAttached() {
        super.onCoverAttached();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_error_back:
                // The back button only sends receiver event -100 with no bundle; other receivers
                // act on it.
                notifyReceiverEvent(-100, null);
                break;
            case R.id.tv_retry:
                retry();
                break;
        }
    }

    /**
     * The bundle is built before the switch, so every branch sends the same "int_data" position.
     */
    private void retry() {
        Bundle bu = BundleFactory.obtain();
        bu.putInt("int_data", currentPosition);
        switch (retryState) {
            case stateReplay:
                replaying = true;
                // The cover is hidden before the request, which also sets retryState back to
                // stateIdle.
                setErrorShow(false);
                requestReplay(bu);
                break;
            case stateRetry:
                setErrorShow(false);
                requestRetry(bu);
                break;
            case stateNone:
                setErrorShow(false);
                requestRetry(bu);
                break;
        }
    }

    @Override
    public void onDataUpdate(String key, Object value) {
        super.onDataUpdate(key, value);
        if ("network_state".equals(key)) {
            int networkState = (int) value;
            // A network state of 1 while the error is showing hides the cover and starts an
            // automatic retry, once. The cast fails if the value is not an Integer.
            if (networkState == 1 && errorShown) {
                Bundle bu = BundleFactory.obtain();
                bu.putInt("int_data", currentPosition);
                setErrorShow(false);
                requestRetry(bu);
            }
        }
    }

    private void setErrorText(String msg) {
        errorInfoView.setText(msg);
    }

    private void setRetryText(String msg) {
        retryView.setText(msg);
    }

    private void setErrorShow(boolean isShow) {
        errorShown = isShow;
        setCoverVisibility(isShow ? View.VISIBLE : View.GONE);
        // Showing the cover also notifies other receivers with event -111, with no bundle.
        if (!isShow) retryState = stateIdle;
        else notifyReceiverEvent(-111, null);
        // Other covers read this flag from the group value instead of asking this cover.
        getGroupValue().putBoolean("error_show", isShow);
    }

    @Override
    public void onPlayerEvent(int eventCode, Bundle bundle) {
        switch (eventCode) {
            case PlayerEventObserver.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                // The playback position is cleared on -99001 and taken from int_arg1 on -99019. It is
                // then sent as "int_data" with retry and replay requests.
                currentPosition = 0;
                break;
            case PlayerEventObserver.PLAYER_EVENT_ON_TIMER_UPDATE:
                currentPosition = bundle.getInt("int_arg1");
                break;
        }
    }

    @Override
    public void onErrorEvent(int eventCode, Bundle bundle) {
        // retryState is set even when the cover is already up, so retry still works. The early
        // return keeps the current texts.
        retryState = stateNone;
        if (errorShown) return;
        setErrorText(hostContext.getString(R.string.check_network));
        setRetryText(hostContext.getString(R.string.replay));
        setErrorShow(true);
    }

    @Override
    public void onReceiverEvent(int eventCode, Bundle bundle) {

    }

    @Override
    public View onCreateCoverView(Context context) {
        return View.inflate(context, R.layout.layout_error_cover, null);
    }

    @Override
    public int getCoverLevel() {
        return levelHigh(0);
    }
}
