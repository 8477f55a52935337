/*
 * Measures ambient sound through the microphone and shows current, highest and lowest readings on
 * a 0 to 150 db scale. After the record-audio permission is granted, a message loop calls
 * startMonitoring every 100 ms, which lazily opens the recorder, reads one buffer, turns it into a
 * decibel figure and refreshes the bars, labels and colored level scale. State shared across ticks
 * is the recorder, the current, max and min readings and the measured bar height. onDestroy stops
 * the loop before releasing the recorder.
 */
package com.obdaren.ball.activity.tools;

import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.obdaren.ball.R;
import com.obdaren.ball.activity.BaseTitleActivity;

import unnamed.DelayedMessenger;
import unnamed.StatisticsHelper;
import unnamed.ViewUtils;

//噪音监测
public class NoiseMonitorActivity extends BaseTitleActivity {
  /**
   * Minimum buffer size for 8000 Hz, default input channel, 16-bit PCM; the same number serves as
   * the recorder's buffer size, the length of audioBuffer and the count passed to each read.
   */
  private static final int bufferSize = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_DEFAULT, AudioFormat.ENCODING_PCM_16BIT);
  @BindView(R.id.pbNoiseMonitorMax)
  ProgressBar mPbNoiseMonitorMax;
  @BindView(R.id.tvDbMax)
  TextView mTvDbMax;
  @BindView(R.id.pbNoiseMonitorCurr)
  ProgressBar mPbNoiseMonitorCurr;
  @BindView(R.id.tvDbCurr)
  TextView mTvDbCurr;
  @BindView(R.id.pbNoiseMonitorMin)
  ProgressBar mPbNoiseMonitorMin;
  @BindView(R.id.tvDbMin)
  TextView mTvDbMin;
  @BindView(R.id.tvStopwatch)
  TextView mTvNoiseStand5;
  @BindView(R.id.tvBegin)
  TextView mTvNoiseStand4;
  @BindView(R.id.tvReset)
  TextView mTvNoiseStand3;
  @BindView(R.id.tvNoiseStand2)
  TextView mTvNoiseStand2;
  @BindView(R.id.tvNoiseStand1)
  TextView mTvNoiseStand1;
  @BindView(R.id.rvRecord)
  TextView mTvNoiseValue;
  /**
   * Set by layoutStandLabels once the bar is laid out; it stays 0 until then, so margins derived
   * from it are 0 before that.
   */
  private int barHeight;
  private AudioRecord audioRecord = null;
  private int currentDb = 0;//当前分贝
  /**
   * maxDb starts at 1 and minDb at 50, so the first positive reading above 1 becomes the max while
   * the min only moves for readings below 50.
   */
  private int maxDb = 1;//最大分贝
  private int minDb = 50;//最小分贝
  private int calibrationOffset = 0;
  private short[] audioBuffer = new short[bufferSize];
  /**
   * Message 1000 drives one measurement and then asks for itself again after 100 ms, so the loop
   * runs until onDestroy removes pending messages.
   */
  private DelayedMessenger refreshHandler = new DelayedMessenger(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      if (msg.what == 1000) {
        startMonitoring();
        refreshHandler.sendEmptyMessageDelayed(1000, 100L);
      }
      return false;
    }
  });

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_noise_monitor);
    StatisticsHelper.trackEventType("ALL_Activity", "\u566a\u97f3\u5927\u5c0f\u76d1\u6d4b");
    initView();
    // The loop only starts from the permission result, so no recorder is created before the user
    // answers.
    checkPermissions(granted -> onPermissionResult(granted), new String[]{"android.permission.RECORD_AUDIO"});
  }

  /**
   * The callback value is cast to Boolean; a refusal closes the screen, a grant sends the first
   * tick at once.
   */
  private void onPermissionResult(Object granted) {
    if (!(Boolean) granted) {
      finish();
    } else {
      refreshHandler.sendEmptyMessage(1000);
    }
  }

  private void initView() {
    setTitleText(getString(R.string.noise_monitor));
    String brand = Build.BRAND;
    // devices whose brand contains "sum" get their readings lowered by 20 db
    if (brand.contains("sum") || brand.contains("SUM")) {
      calibrationOffset = -20;
    }
    // Posted so it runs after layout, when the label and bar heights are known rather than 0.
    mTvNoiseStand1.post(() -> layoutStandLabels());
  }

  /**
   * Bottom margins place each label at a fraction of the bar on a 150 db scale; with barHeight 300
   * and labelHeight 20, the second label gets 300*40/150 - 40 = 40 px.
   */
  private void layoutStandLabels() {
    barHeight = mPbNoiseMonitorMax.getHeight();
    int labelHeight = mTvNoiseStand1.getHeight();
    ViewUtils.setMargins(mTvNoiseStand2, 0, 0, 0, (barHeight * 40 / 150) - labelHeight * 2);
    ViewUtils.setMargins(mTvNoiseStand3, 0, 0, 0, (barHeight * 20 / 150) - labelHeight + 10);
    ViewUtils.setMargins(mTvNoiseStand4, 0, 0, 0, (barHeight * 20 / 150) - labelHeight);
    ViewUtils.setMargins(mTvNoiseStand5, 0, 0, 0, (barHeight * 40 / 150) - labelHeight);
  }

  private void startMonitoring() {
    if (audioRecord == null) {
      // Created on the first tick, which only runs after permission is granted. A failed start
      // releases the recorder, so a later tick creates it again.
      audioRecord =
          new AudioRecord(MediaRecorder.AudioSource.MIC, 8000, AudioFormat.CHANNEL_IN_DEFAULT,
              AudioFormat.ENCODING_PCM_16BIT, bufferSize);
      try {
        audioRecord.startRecording();
      } catch (IllegalStateException e) {
        e.printStackTrace();
        audioRecord.release();
        audioRecord = null;
        return;
      }
    }
    // The reading is computed before the display refresh so each tick shows the value from its own
    // buffer.
    computeDecibel();
    refreshDisplay();
  }

  /**
   * Squares and sums the samples, divides by the count read and takes 10*log10; a mean square of
   * 10000 gives 40 db, then calibrationOffset is added.
   */
  private void computeDecibel() {
    int bufferReadResult = audioRecord.read(audioBuffer, 0, bufferSize);
    long sumVolume = 0;
    for (int i = 0; i < audioBuffer.length; i++) {
      sumVolume += audioBuffer[i] * audioBuffer[i];
    }
    double db = 10 * Math.log10(sumVolume / (double) bufferReadResult);
    Log.d("TEST", "\u5206\u8d1d\u503c:" + db);
    // Readings of 10 db or less leave currentDb at its previous value.
    if (db > 10) {
      currentDb = (int) db + calibrationOffset;
    }
    // Because of the else-if, a reading that raises the max never updates the min in the same
    // tick.
    if (currentDb > maxDb) {
      maxDb = currentDb;
    } else if (currentDb > 0 && currentDb < minDb) {
      minDb = currentDb;
    }
  }

  private void refreshDisplay() {
    // Tags hold the last max and min drawn, so those bars, texts and the value label's margin are
    // only redone when one of them changed.
    if (!mTvDbMax.getTag().equals(maxDb) || !mTvDbMin.getTag().equals(minDb)) {
      mTvDbMax.setTag(maxDb);
      mPbNoiseMonitorMax.setProgress(maxDb * 100 / 150);
      ViewUtils.setText(mTvDbMax, "Max\n" + maxDb + "db");
      mTvDbMin.setTag(minDb);
      mPbNoiseMonitorMin.setProgress(minDb * 100 / 150);
      ViewUtils.setText(mTvDbMin, "Min\n" + minDb + "db");
      // The value label's margin follows the max capped at 130; with barHeight 300 and maxDb 90 it
      // is 300*90/150 = 180 px.
      ViewUtils.setMargins(mTvNoiseValue, 30, 0, 0,
          barHeight * ((maxDb > 130 ? 130 : maxDb)) / 150);
    }
    // All five level labels are reset to grey first so exactly one band is highlighted per tick.
    mTvNoiseStand1.setTextColor(Color.parseColor("#999999"));
    mTvNoiseStand2.setTextColor(Color.parseColor("#999999"));
    mTvNoiseStand3.setTextColor(Color.parseColor("#999999"));
    mTvNoiseStand4.setTextColor(Color.parseColor("#999999"));
    mTvNoiseStand5.setTextColor(Color.parseColor("#999999"));
    // Bands: up to 40, up to 60, up to 80, up to 120, and above 120 db, each lighting its own
    // label.
    if (currentDb <= 40) {
      mTvNoiseStand1.setTextColor(Color.parseColor("#a4d25d"));
    } else if (currentDb <= 60) {
      mTvNoiseStand2.setTextColor(Color.parseColor("#b6ad3b"));
    } else if (currentDb <= 80) {
      mTvNoiseStand3.setTextColor(Color.parseColor("#e19e2c"));
    } else if (currentDb <= 120) {
      mTvNoiseStand4.setTextColor(Color.parseColor("#ef7f1f"));
    } else {
      mTvNoiseStand5.setTextColor(Color.parseColor("#ff6610"));
    }
    // Progress maps the 150 db scale to 0 to 100; a reading of 75 db gives 50.
    mPbNoiseMonitorCurr.setProgress(currentDb * 100 / 150);
    ViewUtils.setText(mTvDbCurr, currentDb + "db");
    ViewUtils.setText(mTvNoiseValue, currentDb + "db");
  }

  @Override
  public void onDestroy() {
    // Pending ticks are removed before the recorder is released so no tick can read from a
    // released recorder.
    refreshHandler.removeCallbacksAndMessages(null);
    if (audioRecord != null) {
      audioRecord.stop();
      audioRecord.release();
      audioRecord = null;
    }
    super.onDestroy();
  }
}
