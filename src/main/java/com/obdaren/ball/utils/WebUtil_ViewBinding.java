/*
 * Wires WebUtil's annotated fields and click handler to an inflated layout. Each view is looked up
 * by id, cast to its field's type and assigned, and the four clickable views get a debouncing
 * listener that forwards to WebUtil.onClick. Those views are also kept here so that unbind can
 * detach their listeners and null the target's fields, and unbind may run only once.
 */
package com.obdaren.ball.utils;

import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.obdaren.ball.view.DragImgView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class WebUtil_ViewBinding implements Unbinder {
    private WebUtil target;

    /**
     * Kept only so that unbind can remove the listeners set in the constructor.
     */
    private View netAddressView;
    private View addBookmarkView;
    private View refreshView;
    private View dragView;

    /**
     * A missing id or a wrong view type throws during construction; the description strings name
     * the field and method in that error.
     */
    public WebUtil_ViewBinding(final WebUtil target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.tvNetAddress, "field 'tvNetAddress' and method 'onClick'");
        target.tvNetAddress = Utils.castView(view, R.id.tvNetAddress, "field 'tvNetAddress'", TextView.class);
        netAddressView = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a double tap calls onClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivAddBookmark, "field 'ivAddBookmark' and method 'onClick'");
        target.ivAddBookmark = Utils.castView(view, R.id.ivAddBookmark, "field 'ivAddBookmark'", ImageView.class);
        addBookmarkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivRefresh, "field 'ivRefresh' and method 'onClick'");
        target.ivRefresh = Utils.castView(view, R.id.ivRefresh, "field 'ivRefresh'", ImageView.class);
        refreshView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The progress bar and WebView have no click handler, so they are only looked up and cast.
        target.pbWebView = Utils.findRequiredViewAsType(source, R.id.pbWebView, "field 'pbWebView'", ProgressBar.class);
        target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
        view = Utils.findRequiredView(source, R.id.dragImgView, "field 'dragImgView' and method 'onClick'");
        target.dragImgView = Utils.castView(view, R.id.dragImgView, "field 'dragImgView'", DragImgView.class);
        dragView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        WebUtil target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of clearing
        // twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvNetAddress = null;
        target.ivAddBookmark = null;
        target.ivRefresh = null;
        target.pbWebView = null;
        target.webView = null;
        target.dragImgView = null;

        netAddressView.setOnClickListener(null);
        netAddressView = null;
        addBookmarkView.setOnClickListener(null);
        addBookmarkView = null;
        refreshView.setOnClickListener(null);
        refreshView = null;
        dragView.setOnClickListener(null);
        dragView = null;
    }
}
