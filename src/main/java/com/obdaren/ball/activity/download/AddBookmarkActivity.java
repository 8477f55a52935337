/*
 * Lets the user add a link to the navigation list, or edit one, from a prefilled form. A
 * HistoryData passed in the intent fills the fields. Two RxTextView streams keep the clear icons
 * and the one-letter logo in step with the text. The title bar's right button runs saveBookmark,
 * which checks the fields and normalizes the URL. It then either updates the passed item (type
 * "edit") or stores a new entry after a duplicate check, posts a bookmark refresh event and
 * closes.
 */
package com.obdaren.ball.activity.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseTitleActivity;
import com.obdaren.ball.dataclass.bean.Event;

import java.util.List;

import unnamed.DefaultSubscriber;
import unnamed.DataManager;
import unnamed.EmptyChecker;
import org.greenrobot.eventbus.EventBus;
import unnamed.HistoryData;
import unnamed.HomeHelper;
import unnamed.ImageLoader;
import unnamed.CommonUtils;
import unnamed.StatisticsHelper;
import com.jakewharton.rxbinding2.widget.RxTextView;
import io.reactivex.android.schedulers.AndroidSchedulers;

public class AddBookmarkActivity extends BaseTitleActivity {


    @BindView(R.id.ivWebIcon)
    ImageView ivWebIcon;
    @BindView(R.id.tvWebLogo)
    TextView tvWebLogo;
    @BindView(R.id.etWebName)
    EditText etWebName;
    @BindView(R.id.etWebUrl)
    EditText etWebUrl;
    @BindView(R.id.ivClearName)
    ImageView ivClearName;
    @BindView(R.id.ivClearUrl)
    ImageView ivClearUrl;

    /**
     * The item passed under "historyData", or null when none was sent; in edit mode saveBookmark
     * changes and stores this same object.
     */
    private HistoryData historyItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bookmark);
        StatisticsHelper.trackEventType("ALL_Activity", "书签页面");
        initViews();
    }

    private void initViews() {
        // The add title is set first and replaced only when the intent's type is exactly "edit";
        // any other or missing type keeps the add title.
        setTitleText(getString(R.string.add_2_bookmark));
        String type = getIntent().getStringExtra("type");
        if ("edit".equals(type)) {
            setTitleText(getString(R.string.edit_bookmark));
        }
        historyItem = (HistoryData) getIntent().getSerializableExtra("historyData");
        if (historyItem != null) {
            // Only an extra that begins with "http" is loaded as a rounded image; otherwise the
            // icon view keeps what the layout gives it.
            if (historyItem.getExtra().startsWith("http")) {
                ImageLoader.loadRoundedImageWithSize(activity, historyItem.getExtra(), ivWebIcon, 6, 0);
            }
            etWebName.setText(historyItem.getTitle());
            etWebUrl.setText(historyItem.getUrl());
        }

        titleBar.setRightText(getString(R.string.complete));
        titleBar.getRightText().setTextColor(getResources().getColor(R.color.white));
        titleBar.getRightBar().setOnClickListener(view -> saveBookmark(view));

        // Both text subscriptions are handed to addDisposable and observed on the main thread,
        // since their handlers change view visibility and text.
        addDisposable(RxTextView.textChanges(etWebName)
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onNameTextChanged((CharSequence) o);
                    }

                    public void onNameTextChanged(CharSequence c) {
                        String nameStr = c.toString();
                        // The clear icon is visible only while the name field holds text.
                        CommonUtils.setVisible(ivClearName, EmptyChecker.isNotEmpty(nameStr));
                    }
                }));
        addDisposable(RxTextView.textChanges(etWebUrl)
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onUrlTextChanged((CharSequence) o);
                    }

                    public void onUrlTextChanged(CharSequence c) {
                        String urlStr = c.toString();
                        CommonUtils.setVisible(ivClearUrl, EmptyChecker.isNotEmpty(urlStr));
                        if (!urlStr.contains("www.")) return;
                        String logoStr = urlStr.substring(urlStr.indexOf("www.") + 4);
                        if (logoStr.length() > 0) {
                            tvWebLogo.setText(logoStr.substring(0, 1).toUpperCase());
                        }
                    }
                }));
    }

    private void saveBookmark(View view) {
        if (CommonUtils.checkEmpty(etWebName, getString(R.string.cannot_null))) {
            return;
        }
        if (CommonUtils.checkEmpty(etWebUrl, getString(R.string.cannot_null))) {
            return;
        }
        String name = etWebName.getText().toString();
        String url = etWebUrl.getText().toString();
        if (!url.startsWith("http")) {
            url = "http://" + url;
        }
        String iconUrl = HomeHelper.getFaviconUrl(url);

        DataManager manager = DataManager.getInstance();
        String type = getIntent().getStringExtra("type");
        if ("edit".equals(type)) {
            historyItem.setTitle(name);
            historyItem.setUrl(url);
            historyItem.setExtra(iconUrl);
            manager.updateHistory(historyItem);
        } else {
            List<HistoryData> list = DataManager.getInstance().getHistory("navigation", "", "");
            for (HistoryData dataItem : list) {
                if (TextUtils.equals(dataItem.getUrl(), url)) {
                    showLongToast(getString(R.string.link_exit));
                    return;
                }
            }
            manager.saveHistory(url, name, iconUrl, "navigation");
        }

        // 刷新收藏列表
        EventBus.getDefault().post(new Event("event_action_refresh_bookmark"));
        // The screen closes only after a save; the empty-field and duplicate branches return
        // earlier and leave it open.
        finish();
    }

    @OnClick({R.id.ivClearName, R.id.ivClearUrl})
    public void onClick(View view) {
        // Emptying a field also fires its textChanges stream, which then hides that field's clear
        // icon.
        switch (view.getId()) {
            case R.id.ivClearName:
                etWebName.setText("");
                break;
            case R.id.ivClearUrl:
                etWebUrl.setText("");
                break;
        }
    }
}
