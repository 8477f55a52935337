// Stand-in for the PlayerBase player library (not served): a small local-file player on android.media.MediaPlayer.
package com.kk.taurus.playerbase.receiver;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The covers of one video view, each under a key, with the values they share. Add the covers,
 * then hand the group to BaseVideoView.setReceiverGroup.
 */
public class CoverGroup {

    /**
     * The video view that shows the group.
     */
    public interface Host {
        PlaybackInfo getPlaybackInfo();

        /** a request (pause, seek, retry, ...) from a cover */
        void onCoverRequest(int code, Bundle bundle);

        /** an event a cover sent to the group */
        void onCoverReceiverEvent(int code, Bundle bundle);
    }

    private final GroupValueRegistry groupValue;
    private final Map<String, BaseCover> covers = new LinkedHashMap<>();
    private Host host;

    public CoverGroup() {
        this(null);
    }

    public CoverGroup(GroupValueRegistry groupValue) {
        this.groupValue = groupValue == null ? new GroupValueRegistry() : groupValue;
    }

    public void addReceiver(String key, BaseCover cover) {
        BaseCover old = covers.remove(key);
        if (old != null && host != null) {
            old.onCoverDetached();
        }
        cover.bind(this, key);
        covers.put(key, cover);
        cover.onCoverInit();
    }

    public BaseCover getReceiver(String key) {
        return covers.get(key);
    }

    public GroupValueRegistry getGroupValue() {
        return groupValue;
    }

    /** the covers, lowest level first */
    public List<BaseCover> getCoversByLevel() {
        List<BaseCover> list = new ArrayList<>(covers.values());
        Collections.sort(list, (a, b) -> Integer.compare(a.getCoverLevel(), b.getCoverLevel()));
        return list;
    }

    public void attachHost(Host host) {
        this.host = host;
        for (BaseCover cover : getCoversByLevel()) {
            cover.onCoverAttached();
        }
    }

    public void detachHost() {
        if (host == null) {
            return;
        }
        for (BaseCover cover : getCoversByLevel()) {
            cover.onCoverDetached();
        }
        host = null;
    }

    PlaybackInfo getPlaybackInfo() {
        return host == null ? null : host.getPlaybackInfo();
    }

    public void dispatchPlayerEvent(int eventCode, Bundle bundle) {
        for (BaseCover cover : new ArrayList<>(covers.values())) {
            cover.onPlayerEvent(eventCode, bundle);
        }
    }

    public void dispatchErrorEvent(int eventCode, Bundle bundle) {
        for (BaseCover cover : new ArrayList<>(covers.values())) {
            cover.onErrorEvent(eventCode, bundle);
        }
    }

    void dispatchReceiverEvent(BaseCover sender, int eventCode, Bundle bundle) {
        for (BaseCover cover : new ArrayList<>(covers.values())) {
            if (cover != sender) {
                cover.onReceiverEvent(eventCode, bundle);
            }
        }
        if (host != null) {
            host.onCoverReceiverEvent(eventCode, bundle);
        }
    }

    void dispatchPrivateEvent(String key, int eventCode, Bundle bundle) {
        BaseCover cover = covers.get(key);
        if (cover != null) {
            cover.onPrivateEvent(eventCode, bundle);
        }
    }

    void request(int code, Bundle bundle) {
        if (host != null) {
            host.onCoverRequest(code, bundle);
        }
    }
}
