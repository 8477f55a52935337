/*
 * Looks up the video view in a PlayActivity's layout and stores it in the activity's field, then
 * clears that field on unbind. The lookup is optional, so a layout without that view leaves the
 * field null.
 */
package com.obdaren.ball.activity.download;

import android.view.View;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.kk.taurus.playerbase.widget.BaseVideoView;

import butterknife.internal.Utils;

public class PlayActivity_ViewBinding implements Unbinder {
  private PlayActivity target;

  public PlayActivity_ViewBinding(PlayActivity target, View source) {
    this.target = target;

    target.mVideoView = Utils.findOptionalViewAsType(source, R.id.baseVideoView, "field 'mVideoView'", BaseVideoView.class);
  }

  @Override
  public void unbind() {
    PlayActivity target = this.target;
    // Unbind works once only: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mVideoView = null;
  }
}
