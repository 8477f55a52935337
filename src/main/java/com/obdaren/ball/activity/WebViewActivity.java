package com.obdaren.ball.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.BindView;

import com.obdaren.ball.R;

/**
 * 网页界面. Extras: title (shown in the title bar), type ("type_load_url") and url (the page to
 * load). The progress bar follows the page load and hides when it is done.
 */
public class WebViewActivity extends BaseTitleActivity {

    @BindView(R.id.pbWebView)
    ProgressBar mPbWebView;
    @BindView(R.id.webView)
    WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String title = getIntent().getStringExtra("title");
        if (title != null) {
            setTitleText(title);
        }
        initWebView();
        if ("type_load_url".equals(getIntent().getStringExtra("type"))) {
            mWebView.loadUrl(getIntent().getStringExtra("url"));
        }
    }

    private void initWebView() {
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Links open in this view, not in another browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mPbWebView.setProgress(newProgress);
                mPbWebView.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // The bindings are cleared in super.onDestroy, so the view is released first.
        mWebView.destroy();
        super.onDestroy();
    }
}
