/*
 * Binds the photo dialog's three buttons into its fields by resource id once its layout is
 * inflated, and nulls them on unbind, which may run only once.
 */
package com.obdaren.ball.view.dialog;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.Utils;

public class PhotoDialog_ViewBinding implements Unbinder {

  private PhotoDialog photoDialog;

  public PhotoDialog_ViewBinding(PhotoDialog photoDialog, View view) {
    this.photoDialog = photoDialog;

    photoDialog.mBtnCloseDlg = Utils.findRequiredViewAsType(view, R.id.btnCloseDlg, "field 'mBtnCloseDlg'", Button.class);

    photoDialog.mBtnCameraPick = Utils.findRequiredViewAsType(view, R.id.btnCameraPick, "field 'mBtnCameraPick'", Button.class);

    photoDialog.mBtnGalleryPick = Utils.findRequiredViewAsType(view, R.id.btnGalleryPick, "field 'mBtnGalleryPick'", Button.class);
  }

  @Override
  public void unbind() {
    PhotoDialog photoDialog = this.photoDialog;
    // A null reference means unbind already ran, so a second call fails instead of silently doing
    // nothing.
    if (photoDialog == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.photoDialog = null;

    photoDialog.mBtnCloseDlg = null;

    photoDialog.mBtnCameraPick = null;

    photoDialog.mBtnGalleryPick = null;
  }
}
