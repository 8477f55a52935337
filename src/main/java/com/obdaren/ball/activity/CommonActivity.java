/*
 * Shows one static text page chosen by the "type" intent extra: help, agreement or privacy. Each
 * value sets its own title and renders its own string resource as HTML into tvContent.
 */
package com.obdaren.ball.activity;

import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;

import com.obdaren.ball.R;

import unnamed.ViewUtils;

/**
 * 通用界面
 */
public class CommonActivity extends BaseTitleActivity {

    @BindView(R.id.tvContent)
    TextView tvContent; // 内容

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common);
        initContent();
    }

    /**
     * 初始化内容
     */
    private void initContent() {
        // A missing or unknown type matches no branch, and the title and content are left as they
        // are.
        String type = getIntent().getStringExtra("type");
        if ("help".equals(type)) {
            setTitleText(getString(R.string.help_document)); // 设置标题
            ViewUtils.setHtml(tvContent, getString(R.string.help_content));
        } else if ("agreement".equals(type)) {
            setTitleText(getString(R.string.service_contract)); // 设置标题
            ViewUtils.setHtml(tvContent, getString(R.string.agreement));
        } else if ("privacy".equals(type)) {
            setTitleText(getString(R.string.privacy_policy)); // 设置标题
            ViewUtils.setHtml(tvContent, getString(R.string.privacy));
        }
    }

}
