package com.obdaren.ball.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.OnClick;

import com.blankj.utilcode.util.AppUtils;
import com.obdaren.ball.R;

import java.io.IOException;

import unnamed.AdConfig;
import unnamed.ApiClient;

/**
 * 版本更新: shows the new version and downloads its package; btnReDownLoad starts the download
 * again. Extras: versionName, url (from ServerDataHelper.checkForUpdate).
 */
public class UpdateActivity extends BaseTitleActivity {

    private String url;
    private String fileName;
    private boolean downloading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        url = getIntent().getStringExtra("url");
        String versionName = getIntent().getStringExtra("versionName");
        setTitleText("新版本 V" + (versionName == null ? "" : versionName));
        // The package keeps the last path segment of its url, e.g. ".../ball_1.0.1.apk".
        fileName = TextUtils.isEmpty(url) ? "" : url.substring(url.lastIndexOf('/') + 1);
        if (TextUtils.isEmpty(fileName)) {
            fileName = "update_" + versionName + ".apk";
        }
        startDownload();
    }

    @OnClick(R.id.btnReDownLoad)
    public void onViewClicked(View view) {
        if (view.getId() == R.id.btnReDownLoad && !downloading) {
            startDownload();
        }
    }

    /**
     * 下载安装包; the button shows the progress and turns back into "重新下载" when it ends.
     */
    private void startDownload() {
        final TextView btnReDownLoad = findViewById(R.id.btnReDownLoad);
        if (TextUtils.isEmpty(url)) {
            btnReDownLoad.setText("重新下载");
            showToast("下载地址无效");
            return;
        }
        downloading = true;
        btnReDownLoad.setText("正在下载...");
        requestData(url, AdConfig.apkDir, fileName, new ApiClient.ProgressCallback() {
            @Override
            public void onProgress(long currentBytes, long totalBytes) {
                if (totalBytes > 0) {
                    btnReDownLoad.setText("正在下载 " + (currentBytes * 100 / totalBytes) + "%");
                }
            }

            @Override
            public <T> void onResult(Boolean success, T responseObj, IOException error) {
                downloading = false;
                btnReDownLoad.setText("重新下载");
                if (success) {
                    try {
                        AppUtils.installApp((String) responseObj);
                    } catch (RuntimeException e) {
                        // No installer could be opened for the file; it stays in the apk folder.
                        showToast("下载完成: " + responseObj);
                    }
                } else {
                    showToast("下载失败，请重新下载");
                }
            }
        });
    }
}
