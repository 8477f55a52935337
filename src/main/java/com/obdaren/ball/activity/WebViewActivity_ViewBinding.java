/*
 * Looks up the progress bar and web view in a layout and stores them straight into the activity's
 * fields, then nulls both fields on unbind, which may run only once.
 */
package com.obdaren.ball.activity;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;

import com.obdaren.ball.R;

import butterknife.internal.Utils;

public class WebViewActivity_ViewBinding implements Unbinder {
  private WebViewActivity target;

  public WebViewActivity_ViewBinding(WebViewActivity target, View source) {
    this.target = target;

    // Throws when either view is missing or is not of the requested class.
    target.mPbWebView = Utils.findRequiredViewAsType(source, R.id.pbWebView, "field 'mPbWebView'", ProgressBar.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'mWebView'", WebView.class);
  }

  @Override
  public void unbind() {
    WebViewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mPbWebView = null;
    target.mWebView = null;
  }
}
