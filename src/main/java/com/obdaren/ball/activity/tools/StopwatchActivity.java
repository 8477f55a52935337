/*
 * Runs a stopwatch with tenth-of-second resolution and keeps a list of lap records. A handler
 * callback ticks every 100 ms by incrementing time and rescheduling itself. Starting queues the
 * first tick, and pausing removes the pending one. The reset button's label selects its action:
 * while running it records a lap, and while paused it clears everything. onDestroy drops any
 * queued tick so the loop ends with the activity.
 */
package com.obdaren.ball.activity.tools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseTitleActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseRecyclerAdapter;
import unnamed.DelayedMessenger;
import unnamed.ItemViewHolder;
import unnamed.StatisticsHelper;
import unnamed.ViewUtils;

public class StopwatchActivity extends BaseTitleActivity {
    @BindView(R.id.tvStopwatch)
    TextView mTvStopwatch;
    @BindView(R.id.tvBegin)
    TextView mTvBegin;
    @BindView(R.id.tvReset)
    TextView mTvReset;
    @BindView(R.id.rvRecord)
    RecyclerView mRvRecord;

    private BaseRecyclerAdapter adapter;
    private boolean start = false;
    private int time = 0;//记录开始计时到现在的时间，以1/10秒为单位，即100=10秒
    private List<String> records = new ArrayList<>();
    private int circleCount = 0;//记录计时圈数
    private int lastCircleTime = 0;//记录最后一圈的计时时间


    /**
     * Each handled message 1000 increments time, shows it, and queues the next 1000 a further 100
     * ms later. The loop continues until that message is removed.
     */
    private DelayedMessenger timer = new DelayedMessenger(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1000:
                    ViewUtils.setText(mTvStopwatch, formatTime(++time));
                    timer.sendEmptyMessageDelayed(1000, 100L);
                    break;
            }
            return false;
        }
    });

    /**
     * Splits tenths into h:mm:ss:t. For example, 37256 gives 6 tenths, 3725 % 60 = 5 seconds, 62 %
     * 60 = 2 minutes and 1 hour, which formats as 1:02:05:6.
     */
    private String formatTime(int time) {
        int tenthOfSecond = time % 10;
        int second = time / 10 % 60;
        int minute = time / 600 % 60;
        int hour = time / 36000 % 60;
        String secondStr = String.format("%02d", second) + ":";
        String minuteStr = String.format("%02d", minute) + ":";
        String hourStr = hour + ":";
        return hourStr + minuteStr + secondStr + tenthOfSecond;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stopwatch);
        StatisticsHelper.trackEventType("ALL_Activity", "迷你计时秒表");
        initViews();
    }

    private void initViews() {
        setTitleText(getString(R.string.stopwatch));

        mRvRecord.setAdapter(adapter = createRecordAdapter());
        mRvRecord.setLayoutManager(new LinearLayoutManager(this));

        showBanner();
        loadDefaultBanner();
    }

    @OnClick({R.id.tvBegin, R.id.tvReset})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvBegin: {
                // Pausing removes the queued tick, so time stops at its current value, and
                // starting again continues from that value.
                if (start) {
                    //暂停
                    timer.removeMessages(1000);
                    ViewUtils.setText(mTvBegin, getString(R.string.start));
                    ViewUtils.setText(mTvReset, getString(R.string.reset));
                } else {
                    //开始
                    timer.sendEmptyMessageDelayed(1000, 100L);
                    ViewUtils.setText(mTvBegin, getString(R.string.stop));
                    ViewUtils.setText(mTvReset, getString(R.string.a_circle));
                }
                start = !start;
                break;
            }
            case R.id.tvReset: {
                // The label doubles as the mode, because pausing sets it to reset and starting
                // sets it to the lap text. This branch therefore clears only while paused.
                if (getString(R.string.reset).equals(mTvReset.getText())) {
                    time = 0;
                    lastCircleTime = 0;
                    circleCount = 0;
                    ViewUtils.setText(mTvStopwatch, "0:00:00:0");
                    records.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    // The lap time is measured from the previous lap. With the last lap at 100 and
                    // time at 150, this records lap 0:00:05:0 and total 0:00:15:0. The record is
                    // inserted at index 0, so the newest lap is listed first.
                    String item = ++circleCount + getString(R.string.circle_consume_time) + formatTime(time - lastCircleTime) + getString(R.string.last_time) + formatTime(time);
                    records.add(0, item);
                    lastCircleTime = time;
                    adapter.notifyDataSetChanged();
                }
                break;
            }
        }
    }

    private BaseRecyclerAdapter createRecordAdapter() {
        return new BaseRecyclerAdapter<String>(activity, records, R.layout.item_stopwatch) {
            @Override
            public void convert(ItemViewHolder holder, int viewType, int position, String item) {
                holder.setText(R.id.tvItemStopwatch, item);
            }
        };
    }

    @Override
    public void onDestroy() {
        // Clears the pending tick so the self-rescheduling loop stops and no longer updates views
        // after destruction.
        timer.removeCallbacksAndMessages((Object) null);
        super.onDestroy();
    }
}
