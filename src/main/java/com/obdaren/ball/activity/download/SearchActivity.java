/*
 * Runs a search screen with three parts: a text field whose edits drive a keyword-suggestion
 * request, a tag cloud of stored search history, and a list of suggestions. Every search path
 * (Enter key, the search button, a history tag, a suggestion row) ends in performSearch.
 * performSearch stores the key as history, posts it on the event bus and closes the screen. The
 * activity owns the history list and the suggestion list and hands each to its adapter once; later
 * loads change those same lists in place and then notify the adapter. The search button's label
 * also serves as its mode: it reads search while the field has text and cancel otherwise.
 */
package com.obdaren.ball.activity.download;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseTitleActivity;
import com.obdaren.ball.dataclass.bean.Event;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import unnamed.AlertDialogHelper;
import unnamed.BaseRecyclerAdapter;
import unnamed.DataManager;
import unnamed.DensityUtils;
import unnamed.EmptyChecker;
import com.zhy.view.flowlayout.TagAdapter;
import unnamed.HistoryData;
import unnamed.CommonUtils;
import unnamed.ItemViewHolder;
import unnamed.JsonUtils;
import unnamed.ApiHelper;
import com.blankj.utilcode.util.KeyboardUtils;
import unnamed.StatisticsHelper;
import com.jakewharton.rxbinding2.widget.RxTextView;
import unnamed.UrlBuilder;
import unnamed.ApiClient;
import io.reactivex.android.schedulers.AndroidSchedulers;
import org.greenrobot.eventbus.EventBus;
import unnamed.DefaultSubscriber;

/**
 * 搜索
 */
public class SearchActivity extends BaseTitleActivity {
    // 界面元素
    @BindView(R.id.etSearch)
    EditText etSearch;
    @BindView(R.id.ivSearchClear)
    ImageView ivSearchClear;
    @BindView(R.id.tvSearch)
    TextView tvSearch;
    @BindView(R.id.tvNullHint)
    TextView tvNullHint;
    @BindView(R.id.tflSearchHistory)
    TagFlowLayout tflSearchHistory;
    @BindView(R.id.rvSuggest)
    RecyclerView rvSuggest;
    @BindView(R.id.llHistoryTitle)
    LinearLayout llHistoryTitle;

    // 建议列表
    private List<String> suggestions = new ArrayList<>();
    /**
     * Kept so fetchSuggestions can notify it after refilling suggestions.
     */
    private BaseRecyclerAdapter<String> suggestAdapter;
    // 搜索历史
    private List<HistoryData> historyItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        StatisticsHelper.trackEventType("ALL_Activity", "\u641c\u7d22\u9875\u9762");

        initViews();
    }

    protected void initViews() {
        hideTitleBar();

        // An incoming key fills the field without focusing it, so the keyboard stays down. With no
        // key, the field takes focus and the keyboard opens after a 100 ms delay.
        String key = getIntent().getStringExtra("key");
        if (EmptyChecker.isNotEmpty(key)) {
            etSearch.setText(key);
            etSearch.setFocusable(false);
        } else {
            etSearch.requestFocus();
            etSearch.postDelayed(this::showKeyboard, 100);
        }

        // When the keyboard hides, onKeyboardVisibilityChanged makes the field unfocusable, so the
        // next tap goes through the etSearch branch of onClick, which restores focus.
        KeyboardUtils.registerSoftInputChangedListener(activity, this::onKeyboardVisibilityChanged);
        etSearch.setOnKeyListener(this::onSearchKey);

        // Must run before refreshHistory, which calls tflSearchHistory.getAdapter(). The adapter
        // wraps historyItems itself, so later clear/addAll calls on that list show up after
        // notifyDataChanged.
        setupHistoryTags(historyItems);
        refreshHistory(false);

        rvSuggest.setLayoutManager(new LinearLayoutManager(activity));
        rvSuggest.setAdapter(suggestAdapter = createSuggestAdapter(suggestions));

        CommonUtils.setDrawable(etSearch, R.drawable.search, 18, 18, 5);
        // RxBinding's textChanges emits the current text on subscribe as well as on each edit, so
        // a prefilled key fetches suggestions at once.
        addDisposable(RxTextView.textChanges(etSearch)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DefaultSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onTextChanged((CharSequence) o);
                    }

                    public void onTextChanged(CharSequence s) {
                        String content = s.toString().trim();
                        // Text that is empty after trimming, e.g. three spaces, counts as no
                        // input: the clear icon hides, the button becomes cancel and the
                        // suggestion list hides with no request sent.
                        CommonUtils.setVisible(ivSearchClear, EmptyChecker.isNotEmpty(content));

                        if (EmptyChecker.isEmpty(content)) {
                            tvSearch.setText(R.string.cancel);
                            rvSuggest.setVisibility(View.GONE);
                        } else {
                            tvSearch.setText(R.string.search);
                            fetchSuggestions(content);
                        }
                    }
                })
        );
    }

    /* 显示键盘 */
    private void showKeyboard() {
        KeyboardUtils.showSoftInput(etSearch);
    }

    /* 键盘显示/隐藏监听 */
    private void onKeyboardVisibilityChanged(int height) {
        // A height of 0 means the soft keyboard has been hidden.
        if (height == 0) {
            etSearch.setFocusable(false);
        }
    }

    /* 搜索框键盘事件监听 */
    private boolean onSearchKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up half of Enter searches, so one press triggers one search. Returning
        // false leaves the event to the field's default handling.
        if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
            performSearch(etSearch.getText().toString());
        }
        return false;
    }

    @Override
    public void initStatusBar() {
        CommonUtils.setStatusBar(this, R.color.white, true, true, true);
    }

    @OnClick({R.id.etSearch, R.id.ivClearAll, R.id.ivSearchClear, R.id.tvSearch})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.etSearch:
                // Acts only when the field lacks focus, as after the keyboard was hidden. It
                // selects the text from 0 to its trimmed length so typing replaces it, and reopens
                // the keyboard.
                if (!etSearch.hasFocus()) {
                    etSearch.setFocusable(true);
                    etSearch.setSelection(0, etSearch.getText().toString().trim().length());
                    etSearch.postDelayed(this::showKeyboard, 100);
                }
                break;

            case R.id.ivClearAll:
                // Confirming calls onClearConfirmed, which deletes the stored history; cancel has
                // no listener and only closes the dialog.
                new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                        .setMessage(getString(R.string.is_del_all_search_result))
                        .setButton(R.string.confirm, this::onClearConfirmed)
                        .setButton(R.string.cancel, (View.OnClickListener) null).create().show();
                break;

            case R.id.ivSearchClear:
                etSearch.setText("");
                break;

            case R.id.tvSearch:
                // The label set in onTextChanged decides the action: search runs performSearch,
                // and any other label closes the screen with no transition animation.
                if (TextUtils.equals(tvSearch.getText().toString(), getString(R.string.search))) {
                    performSearch(etSearch.getText().toString());
                } else {
                    finish();
                    overridePendingTransition(0, 0);
                }
                break;
        }
    }

    /* 确认清除历史记录 */
    private void onClearConfirmed(View v, String str) {
        refreshHistory(true);
    }

    /* 执行搜索操作 */
    private void performSearch(String key) {
        // A blank key such as two spaces does nothing and keeps the screen open. Otherwise the key
        // is saved under the history type, posted on the default EventBus and the activity
        // finishes.
        if (EmptyChecker.isEmpty(key.trim())) return;
        DataManager.getInstance().saveHistory("", key, "", "history");
        EventBus.getDefault().post(new Event("event_action_browse_url", key));
        finish();
    }

    /* 获取百度关键词建议列表 */
    private void fetchSuggestions(String content) {
        UrlBuilder.UrlParams urlParams = new UrlBuilder.UrlParams();
        urlParams.url = "http://suggestion.baidu.com/su";
        // The trimmed input is URL-encoded and sent as the wd parameter.
        urlParams.params.put("wd", URLEncoder.encode(content));
        requestData(urlParams, new ApiClient.Callback() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void onResult(Boolean success, T res, IOException e) {
                // The body wraps JSON in a call. Cutting everything up to the end of the prefix
                // and dropping the last two characters turns window.baidu.sug({"s":["ab","abc"]});
                // into {"s":["ab","abc"]}. Failed requests, bodies without the prefix and
                // unparsable JSON leave the current suggestions unchanged.
                if (!success) return;
                String str = (String) res;
                if (!str.contains("window.baidu.sug(")) return;
                str = str.substring(str.indexOf("window.baidu.sug(") + "window.baidu.sug(".length());
                str = str.substring(0, str.length() - 2);
                Object data = null;
                try {
                    data = ApiHelper.fromJson(Object.class, str);
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return;
                }
                suggestions.clear();
                // The s entry is taken as the list of suggestion strings and replaces the previous
                // contents of the list the adapter already holds.
                suggestions.addAll((Collection<? extends String>) JsonUtils.getValue(data, "s"));
                suggestAdapter.notifyDataSetChanged();
                // The list becomes visible only once results arrive, and only while the field still
                // holds text; empty input hides it again.
                rvSuggest.setVisibility(EmptyChecker.isEmpty(etSearch.getText().toString().trim()) ? View.GONE : View.VISIBLE);
            }
        });
    }

    /* 刷新搜索历史 */
    private void refreshHistory(boolean isDel) {
        // When isDel is true, every currently loaded item is removed from storage and the list is
        // emptied; when false, the list is reloaded from storage. Either way the tags are
        // refreshed and exactly one of the history title or the empty hint is shown.
        if (isDel) {
            DataManager.getInstance().deleteHistories(historyItems.toArray(new HistoryData[0]));
            historyItems.clear();
        } else {
            historyItems.clear();
            // Loaded newest first by date, so the 20 kept are the newest and the newest tag comes first.
            historyItems.addAll(DataManager.getInstance().getHistory("history", "Desc", "date"));
        }
        tflSearchHistory.getAdapter().notifyDataChanged();
        llHistoryTitle.setVisibility(historyItems.size() > 0 ? View.VISIBLE : View.GONE);
        tvNullHint.setVisibility(historyItems.size() > 0 ? View.GONE : View.VISIBLE);
    }

    /* 搜索历史标签 */
    public void setupHistoryTags(List<HistoryData> items) {
        tflSearchHistory.setAdapter(new TagAdapter<HistoryData>(items) {
            @Override
            public View getView(FlowLayout parent, int position, HistoryData s) {
                // Each tag is a new TextView inflated from the tag layout, padded 12 dp left and
                // right and 6 dp top and bottom, showing the history title.
                TextView tv = (TextView) LayoutInflater.from(activity).inflate(R.layout.flow_layout_tv_search, parent, false);
                tv.setPadding(DensityUtils.dp2px(12.0F), DensityUtils.dp2px(6.0F), DensityUtils.dp2px(12.0F), DensityUtils.dp2px(6.0F));
                tv.setText(s.getTitle());
                return tv;
            }
        });
        tflSearchHistory.setOnTagClickListener((view, position, parent) -> {
            // Reads from items, the same list the adapter shows, so position matches the tapped
            // tag; returning true marks the click handled.
            performSearch(items.get(position).getTitle());
            return true;
        });
    }

    /* 创建建议列表 */
    private BaseRecyclerAdapter createSuggestAdapter(List<String> datas) {
        return new BaseRecyclerAdapter<String>(activity, datas, R.layout.item_suggest) {
            @Override
            public void convert(ItemViewHolder holder, int viewType, int position, String s) {
                // Tapping the icon copies the suggestion into the field for more editing, and the
                // text watcher then fetches new suggestions for it. Tapping elsewhere on the row
                // searches it directly.
                holder.setText(R.id.tvSuggestContent, s);
                holder.setOnClickListener(R.id.ivSuggestIcon, v -> onSuggestIconClick(s, v));
                holder.itemView.setOnClickListener(v -> onSuggestItemClick(s, v));
            }

            /* 搜索建议图标点击 */
            private void onSuggestIconClick(String it, View v) {
                etSearch.setText(it);
                // Puts the cursor after the copied text.
                etSearch.setSelection(it.length());
            }

            /* 搜索建议项点击 */
            private void onSuggestItemClick(String it, View v) {
                performSearch(it);
            }
        };
    }
}
