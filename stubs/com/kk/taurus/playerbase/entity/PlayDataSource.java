// Stand-in for the PlayerBase player library (not served): a small local-file player on android.media.MediaPlayer.
package com.kk.taurus.playerbase.entity;

import java.io.Serializable;

/**
 * What to play: a local file path (or a URI string) and the title shown by the covers.
 */
public class PlayDataSource implements Serializable {

    private static final long serialVersionUID = 1L;

    private String data;
    private String title;

    public PlayDataSource() {
    }

    public PlayDataSource(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
