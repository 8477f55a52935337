/*
 * Lets the user look up a parcel tracking number in an in-app web page, and keeps past numbers in
 * shared preferences under one key. submitQuery saves the number if it is new, reloads the list
 * and opens the page. loadHistory parses the stored comma-separated string into historyList, trims
 * it to 30 entries and writes the trimmed string back. The adapter shows each entry's decoded
 * number and time, and tapping one reopens its page without changing the history.
 */
package com.obdaren.ball.activity.tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseTitleActivity;
import com.obdaren.ball.activity.WebViewActivity;
import com.obdaren.ball.view.met.MaterialEditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.EmptyChecker;
import unnamed.CommonUtils;
import unnamed.ItemViewHolder;
import unnamed.SpUtils;
import unnamed.StatisticsHelper;

public class ExpressQueryActivity extends BaseTitleActivity {


    @BindView(R.id.metExpressNo)
    MaterialEditText mEtExpressNo;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    /**
     * Entries look like "number:millis", the number Uri-encoded, newest first, with at most 30
     * kept after loadHistory.
     */
    private List<String> historyList = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_query);

        StatisticsHelper.trackEventType("ALL_Activity", "常用快递查询");


        initViews();

        loadHistory();
    }

    private void initViews() {
        setTitleText("快递查询");

        mEtExpressNo.setOnKeyListener((v, keyCode, event) -> onEnterKey(v, keyCode, event));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setAdapter(createHistoryAdapter(activity, historyList));

        showBanner();
        loadDefaultBanner();
    }

    /**
     * Only the key-up of Enter submits, so one press queries once instead of on both down and up.
     * Returning false leaves the key event to the field as well.
     */
    private boolean onEnterKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
            submitQuery();
        }

        return false;
    }

    private void loadHistory() {
        historyList.clear();

        String history = SpUtils.get("key_express_history2", "");
        if (!TextUtils.isEmpty(history)) {
            // Entries are split on commas. The newest comes first because submitQuery prepends.
            historyList.addAll(Arrays.asList(history.split(",")));
            // Trimming removes entries from the end, which are the oldest. Example: 33 stored
            // entries give k = 3, so the last three are removed. The remaining 30 are joined with
            // a leading comma each, and substring(1) strips the first one.
            if (historyList.size() > 30) {
                int k = historyList.size() - 30;
                for (int i = 0; i < k; ++i) {
                    historyList.remove(historyList.size() - 1);
                }

                StringBuilder clearedHistory = new StringBuilder();
                for (int index = 0; index < historyList.size(); index++) {
                    clearedHistory.append(",").append(historyList.get(index));
                }

                SpUtils.put("key_express_history2", clearedHistory.substring(1));
            }
        }

        // The adapter holds historyList itself, so a refresh is enough after refilling the list.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    @OnClick({
            R.id.ivExpressQuery
    })
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivExpressQuery:
                submitQuery();
                break;
            default:
                break;
        }
    }

    private void submitQuery() {
        String expressNo = mEtExpressNo.getText().toString();
        if (TextUtils.isEmpty(expressNo)) {
            showToast("请输入快递单号！");
            return;
        }

        String history = SpUtils.get("key_express_history2", "");
        // Stored encoded, so a comma or colon in the number cannot split its entry.
        String storedNo = Uri.encode(expressNo);
        // A number is saved only if no stored entry has that number. A new entry is prepended
        // with the current time in millis.
        if (!("," + history).contains("," + storedNo + ":")) {
            SpUtils.put("key_express_history2",
                    new StringBuilder().append(storedNo).append(":").append(System.currentTimeMillis())
                            .append((EmptyChecker.isEmpty(history) ? "" : ","))
                            .append(history)
                            .toString()
            );
        }

        // Reloading also applies the 30-entry limit to the string just written.
        loadHistory();

        // The page gets the text as typed, while the history keeps the encoded form.
        openQueryPage(expressNo);
    }


    /**
     * 初始化历史查询记录适配器
     */
    public BaseRecyclerAdapter createHistoryAdapter(final Context activity, List<String> history) {
        return new BaseRecyclerAdapter<String>(activity, history, R.layout.item_query_history) {
            @Override
            public void convert(final ItemViewHolder itemViewHolder, int type, int index, final String item) {
                // split[0] is the encoded tracking number and split[1] the stored time in millis as
                // text.
                final String[] split = item.split(":");
                // Decoding restores the number as typed, including any commas or colons.
                itemViewHolder.setText(R.id.tvName, "单号(" + Uri.decode(split[0]) + ")");
                itemViewHolder.setText(R.id.tvQueryTime, CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss", CommonUtils.parseTime(split[1])));

                itemViewHolder.itemView.setOnClickListener(
                        v -> {
                            openItem(split, v);
                        }
                );
            }

            // Only reopens the page; the entry's position and stored time stay unchanged.
            private void openItem(String[] split, View v) {
                openQueryPage(Uri.decode(split[0]));
            }
        };
    }

    private void openQueryPage(String expressNo) {
        // Opens WebViewActivity in URL-loading mode, with a fixed title and the tracking page for
        // this number.
        Intent intent = new Intent(this, WebViewActivity.class);
        intent.putExtra("title", "快递查询");
        intent.putExtra("type", "type_load_url");
        intent.putExtra("url", "https://m.kuaidi100.com/result.jsp?nu=" + expressNo);
        startActivity(intent);
    }
}
