/*
 * Lets the player edit game rules and system audio options, then hands the chosen rules back to
 * the screen that opened it. onCreate reads the caller's extras into fields, fills the widgets
 * from saved preferences, and shows the mode panel without animation. After that, the seek-bar and
 * checkbox listeners change those same fields. One screen holds two tabs: the game tab edits the
 * mode, the starting balls and the custom rules, while the system tab edits volume, music and
 * sound effects and offers update, help, agreement and privacy entries. Only the complete button
 * saves the starting ball count and returns the rules as a RESULT_OK intent.
 */
package com.obdaren.ball.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityLauncher;
import com.blankj.utilcode.util.AppUtils;
import unnamed.HomeHelper;
import unnamed.ServerDataHelper;
import unnamed.SpUtils;
import unnamed.StatisticsHelper;
import unnamed.ViewUtils;

public class SettingActivity extends BaseActivity {
    /**
     * Tab header for game settings; onClick checks this box and unchecks cbSystemSetting in one
     * step, and the reverse for the other tab, so the two headers never look active together.
     */
    @BindView(R.id.cbGameSetting)
    public CheckBox cbGameSetting;
    @BindView(R.id.cbSystemSetting)
    public CheckBox cbSystemSetting;

    @BindView(R.id.ivStandard)
    public ImageView mIvStandard;
    @BindView(R.id.ivCustom)
    public ImageView mIvCustom;
    @BindView(R.id.tv_title_custom)
    public TextView mTvTitleCustom;
    @BindView(R.id.ll_choose_custom)
    public LinearLayout mLlChooseCustom;

    @BindView(R.id.tvInitNum)
    public TextView tvInitNum;
    @BindView(R.id.sbInitBallNum)
    public SeekBar sbInitBallNum;
    /**
     * Starting ball count, set to 5 plus the progress of sbInitBallNum, so progress 3 gives 8; it
     * is saved under key_start_num only in the complete branch of onClick.
     */
    private int startNum;

    @BindView(R.id.switchBgMusic)
    public Switch mSwitchBgMusic;
    @BindView(R.id.switchSoundEffect)
    public Switch mSwitchSoundEffect;

    @BindView(R.id.sbGameVolume)
    public SeekBar sbGameVolume;
    @BindView(R.id.tvCurrentVersion)
    public TextView mTvCurrentVersion;
    /**
     * This and the next three fields hold the custom rules. They start from the intent extras
     * (defaults true, 5, 3 and 9), the custom panel changes them, and they are sent back as they
     * are if the user never touches them.
     */
    public boolean checkArrive = true;
    public int cleanNum;
    public int ballAdd;
    public int gridNum;
    /**
     * Selected mode, 0 for standard and 1 for custom; after readIntentExtras only selectMode
     * assigns it.
     */
    private int curMode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        StatisticsHelper.trackEventType("ALL_Activity", "设置页面");

        // Extras must be read before selectMode runs, because updateCustomPanel copies the current
        // gridNum, cleanNum, ballAdd and checkArrive into the widgets.
        readIntentExtras();
        initViews();
        // Passing true shows or hides the panel at once, so it does not animate when the screen
        // opens.
        selectMode(curMode, true);
    }

    private void readIntentExtras() {
        Intent i = getIntent();
        // Missing extras fall back to standard mode and the default rules, so a bare intent still
        // yields a full set of values for the result.
        curMode = i.getIntExtra("curMode", 0);
        cleanNum = i.getIntExtra("cleanNum", 5);
        ballAdd = i.getIntExtra("ballAdd", 3);
        gridNum = i.getIntExtra("gridNum", 9);
        checkArrive = i.getBooleanExtra("checkArrive", true);
    }

    private void initViews() {
        showBanner();
        loadDefaultBanner();
        startNum = SpUtils.get("key_start_num", 5);
        ViewUtils.setHtml(tvInitNum, getString(R.string.init_balls) + "<font color='red'>" + startNum + "</font>");
        // The bar's zero point is 5 balls, so a saved value of 7 puts the thumb at progress 2; the
        // label was already written above, so it need not wait for a callback.
        sbInitBallNum.setProgress(startNum - 5);
        sbInitBallNum.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                startNum = i + 5;
                ViewUtils.setHtml(tvInitNum, getString(R.string.init_balls) + "<font color='red'>" + startNum + "</font>");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The volume bar follows the device music stream itself, not a stored preference, so its
        // position is read from AudioManager each time the screen opens.
        final AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // Max is set before progress so the current level is placed on the stream's own scale, for
        // example level 7 out of 15.
        sbGameVolume.setMax(maxVolume);
        sbGameVolume.setProgress(currentVolume);
        sbGameVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Skips the write when the stream reports no range. Flag 0 changes the level
                // without showing the system volume panel.
                if (seekBar.getMax() > 0) {
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Calls HomeHelper.updateVolume once per drag, when the finger lifts, and only
                // while the background-music preference is on.
                if (SpUtils.get("key_is_open_sound_bg", true)) {
                    HomeHelper.updateVolume();
                }
            }
        });

        // Both switches get their initial state before their listeners are attached, so opening
        // the screen does not rewrite preferences or send toggle events.
        mSwitchBgMusic.setChecked(SpUtils.get("key_is_open_sound_bg", true));
        mSwitchSoundEffect.setChecked(SpUtils.get("key_is_open_sound_effect", true));
        mSwitchBgMusic.setOnCheckedChangeListener(SettingActivity::onBgMusicToggled);
        mSwitchSoundEffect.setOnCheckedChangeListener(SettingActivity::onSoundEffectToggled);
        mTvCurrentVersion.setText("V" + AppUtils.getAppVersionName());
    }

    /**
     * Saves the music choice, applies it at once through HomeHelper.toggleBgMusic, and reports
     * open or closed under ALL_SET_System. It is static because it touches no activity state.
     */
    private static void onBgMusicToggled(CompoundButton compoundButton, boolean isChecked) {
        SpUtils.put("key_is_open_sound_bg", isChecked);
        HomeHelper.toggleBgMusic(isChecked);

        Map<String, String> map = new HashMap<>();
        map.put("bgMusic", isChecked ? "open" : "closed");
        StatisticsHelper.trackEvent("ALL_SET_System", map);
    }

    /**
     * Follows the same pattern as the music toggle, but applies the change by writing
     * HomeHelper.soundEnabled directly.
     */
    private static void onSoundEffectToggled(CompoundButton compoundButton, boolean isChecked) {
        SpUtils.put("key_is_open_sound_effect", isChecked);
        HomeHelper.soundEnabled = isChecked;

        Map<String, String> map = new HashMap<>();
        map.put("soundEffect", isChecked ? "open" : "closed");
        StatisticsHelper.trackEvent("ALL_SET_System", map);
    }

    @OnClick({R.id.cbGameSetting, R.id.cbSystemSetting,
            R.id.ivSettingBack, R.id.ivComplete,
            R.id.rlStandard, R.id.rlCustom,
            R.id.llCheckUpdate, R.id.llHelp,
            R.id.llAgreement, R.id.llPrivacy})
    public void onClick(View view) {
        switch (view.getId()) {
            // Choosing the game tab sets its label to 17 against 14 for the other tab and shows
            // the complete button, which only acts on game settings.
            case R.id.cbGameSetting:
                cbGameSetting.setChecked(true);
                cbSystemSetting.setChecked(false);
                cbGameSetting.setTextSize(17);
                cbSystemSetting.setTextSize(14);
                findViewById(R.id.ivComplete).setVisibility(View.VISIBLE);
                findViewById(R.id.svGameSetting).setVisibility(View.VISIBLE);
                findViewById(R.id.svSystemSetting).setVisibility(View.GONE);
                break;

            case R.id.cbSystemSetting:
                cbGameSetting.setChecked(false);
                cbSystemSetting.setChecked(true);
                cbGameSetting.setTextSize(14);
                cbSystemSetting.setTextSize(17);
                // INVISIBLE rather than GONE keeps the button's space in the header, so the header
                // does not shift when the tabs change.
                findViewById(R.id.ivComplete).setVisibility(View.INVISIBLE);
                findViewById(R.id.svGameSetting).setVisibility(View.GONE);
                findViewById(R.id.svSystemSetting).setVisibility(View.VISIBLE);
                break;

            // Mode clicks call selectMode with false, so the custom panel animates open or closed.
            case R.id.rlStandard:
                selectMode(0, false);
                break;

            case R.id.rlCustom:
                selectMode(1, false);
                break;

            case R.id.ivSettingBack: //返回
                // Leaving this way skips the complete branch, so this branch neither saves
                // startNum nor returns the rule changes.
                onBackPressed();
                break;

            case R.id.ivComplete: {
                // The ball-count event is sent only for a count other than the default, that is,
                // more than 5.
                if (startNum > 5) {
                    Map<String, String> map = new HashMap<>();
                    map.put("balls", String.valueOf(startNum));
                    StatisticsHelper.trackEvent("set_game_balls", map);
                }

                Map<String, String> map = new HashMap<>();
                map.put("mode", curMode == 0 ? "standard" : "custom");
                StatisticsHelper.trackEvent("set_game_mode", map);

                Map<String, String> map2 = new HashMap<>();
                map2.put("cleanNum", String.valueOf(cleanNum));
                map2.put("ballAdd", String.valueOf(ballAdd));
                map2.put("gridNum", String.valueOf(gridNum));
                map2.put("checkArrive", checkArrive ? "check" : "uncheck");
                StatisticsHelper.trackEvent("set_game_custom_info", map2);

                // Only startNum is written to preferences. The mode and the custom rules travel
                // only in the result intent.
                SpUtils.put("key_start_num", startNum);
                Intent i = new Intent();
                i.putExtra("startNum", startNum);
                i.putExtra("curMode", curMode);
                i.putExtra("cleanNum", cleanNum);
                i.putExtra("ballAdd", ballAdd);
                i.putExtra("gridNum", gridNum);
                i.putExtra("checkArrive", checkArrive);
                // setResult comes before finish so the caller receives RESULT_OK with these
                // extras.
                setResult(Activity.RESULT_OK, i);
                finish();
                break;
            }

            case R.id.llCheckUpdate:
                ServerDataHelper.checkForUpdate(this, true);
                break;

            case R.id.llHelp: {
                StatisticsHelper.trackEventType("ALL_SET_System", "帮助文档");
                // Help, agreement and privacy all open CommonActivity and differ only in the type
                // extra; only help also sends an analytics event.
                ActivityLauncher.startActivity(new Intent(activity, CommonActivity.class).putExtra("type", "help"));
                break;
            }

            case R.id.llAgreement:
                ActivityLauncher.startActivity(new Intent(activity, CommonActivity.class).putExtra("type", "agreement"));
                break;

            case R.id.llPrivacy:
                ActivityLauncher.startActivity(new Intent(activity, CommonActivity.class).putExtra("type", "privacy"));
                break;
        }
    }

    /**
     * Resets both choice icons and hides the custom title, then marks the chosen mode. isFirstDisplay
     * true means first display, where the panel is set without animation (stage 0 or 2). False
     * animates it (stage 1 or 3).
     */
    private void selectMode(int modeType, boolean isFirstDisplay) {
        // Both icons are reset first, so whichever mode is chosen, the other one ends up
        // unchecked.
        mIvStandard.setImageResource(R.drawable.single_choice_unchecked);
        mIvCustom.setImageResource(R.drawable.single_choice_unchecked);

        mTvTitleCustom.setVisibility(View.GONE);

        curMode = modeType;
        // Any value other than 0 or 1 leaves both icons unchecked and does not touch the panel.
        switch (curMode) {
            case 0: {
                mIvStandard.setImageResource(R.drawable.single_choice_checked);
                updateCustomPanel(isFirstDisplay ? 0 : 1);
                break;
            }

            case 1: {
                mIvCustom.setImageResource(R.drawable.single_choice_checked);
                mTvTitleCustom.setVisibility(View.VISIBLE);

                updateCustomPanel(isFirstDisplay ? 2 : 3);
                break;
            }
        }
    }

    /**
     * Applies one of four panel stages: 0 hides the panel and 2 shows it at once, while 1
     * collapses it and 3 expands it over 200 ms. For every stage except 1, it then copies the rule
     * fields into the panel's seek bars and checkbox and attaches their listeners.
     */
    public void updateCustomPanel(int stage) {
        switch (stage) {
            case 1: {//收缩效果
                // Y scales from 1 to 0 with the pivot at the top edge and horizontal centre, so
                // the panel folds upward and keeps its width.
                ScaleAnimation up = new ScaleAnimation(1, 1, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
                up.setDuration(200);
                mLlChooseCustom.startAnimation(up);
                // The panel becomes GONE only when the animation ends. Without this step it would
                // spring back to full size after shrinking, because the animation does not hold
                // its last frame.
                up.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        mLlChooseCustom.setVisibility(View.GONE);
                    }
                });
                // Returns early: a collapsing panel needs no widget refresh, and the listeners
                // attached by an earlier call stay in place.
                return;
            }

            case 2: //直接显示
                mLlChooseCustom.setVisibility(View.VISIBLE);
                break;

            case 0: //直接隐藏
                mLlChooseCustom.setVisibility(View.GONE);
                break;

            case 3:
                // Expands only from a hidden state, so tapping custom while the panel is open does
                // not replay the animation. VISIBLE is set first so there is a view to grow from
                // zero height.
                if (mLlChooseCustom.getVisibility() != View.VISIBLE) {
                    mLlChooseCustom.setVisibility(View.VISIBLE);
                    ScaleAnimation up = new ScaleAnimation(1, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
                    up.setDuration(200);
                    mLlChooseCustom.startAnimation(up);
                }
                break;
        }


        // Each bar's progress is offset from the rule's minimum: 9 for the grid, 4 for the clean
        // count and 2 for added balls. With the defaults gridNum 9, cleanNum 5 and ballAdd 3, the
        // bars sit at 0, 1 and 1.
        SeekBar seekBarGrid = findViewById(R.id.seekbarGrid);
        TextView tvGrid = findViewById(R.id.tv_grid);
        tvGrid.setText(String.format(getString(R.string.curr_grid_size), gridNum));
        seekBarGrid.setProgress(gridNum - 9);

        SeekBar seekBarBallLine = findViewById(R.id.seekBarBallLine);
        TextView tvBallLine = findViewById(R.id.textBallLine);
        tvBallLine.setText(String.format(getString(R.string.curr_online_num), cleanNum));
        seekBarBallLine.setProgress(cleanNum - 4);

        SeekBar seekBarBallAdd = findViewById(R.id.seekBarBallAdd);
        TextView tvBallAdd = findViewById(R.id.textBallAdd);
        tvBallAdd.setText(String.format(getString(R.string.per_add_balls), ballAdd));
        seekBarBallAdd.setProgress(ballAdd - 2);

        // The checkbox only updates checkArrive; the value leaves the screen when the complete
        // branch puts it in the result.
        CheckBox cbCheckArrive = findViewById(R.id.cbCheckArrive);
        cbCheckArrive.setChecked(checkArrive);
        cbCheckArrive.setOnCheckedChangeListener(this::onCheckArriveToggled);

        // One listener serves all three bars and picks the rule by the bar's id, undoing the
        // offsets above, so grid progress 4 gives gridNum 13. Once an earlier call has attached
        // it, it may also fire for the setProgress calls above, and each such call maps the
        // progress straight back to the same field.
        SeekBar.OnSeekBarChangeListener listener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                switch (seekBar.getId()) {
                    case R.id.seekbarGrid:
                        gridNum = seekBarGrid.getProgress() + 9;
                        tvGrid.setText(String.format(getString(R.string.curr_grid_size), gridNum));
                        break;
                    case R.id.seekBarBallLine:
                        cleanNum = seekBarBallLine.getProgress() + 4;
                        tvBallLine.setText(String.format(getString(R.string.curr_online_num), cleanNum));
                        break;
                    case R.id.seekBarBallAdd:
                        ballAdd = seekBarBallAdd.getProgress() + 2;
                        tvBallAdd.setText(String.format(getString(R.string.per_add_balls), ballAdd));
                        break;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        };

        seekBarGrid.setOnSeekBarChangeListener(listener);
        seekBarBallLine.setOnSeekBarChangeListener(listener);
        seekBarBallAdd.setOnSeekBarChangeListener(listener);
    }

    private void onCheckArriveToggled(CompoundButton compoundButton, boolean isChecked) {
        checkArrive = isChecked;
    }
}
