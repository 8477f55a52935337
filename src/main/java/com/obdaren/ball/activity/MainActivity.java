/*
 * Runs the home screen of a ball game. It binds the layout, prepares the game view, the menu
 * dialog, the tools drawer and the prop buttons, and routes user actions to BallView and the
 * helper classes. Menu choices open settings, ranking, restart or exit. Settings send their values
 * back through onActivityResult under request code 2000. One DelayedMessenger callback handles
 * both flashlight blinking (1001) and the animated score gain (1004). SpUtils preferences carry
 * the flash interval, the limit-challenge flag and the prop count across screens. onDestroy tears
 * down messages, flashlight, sounds and ads unless a language change is pending.
 */
package com.obdaren.ball.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdaren.ball.R;
import com.obdaren.ball.application.App;
import com.obdaren.ball.dataclass.bean.Event;
import com.obdaren.ball.dataclass.bean.MenuItem;
import com.obdaren.ball.view.BallView;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.AdConfig;
import unnamed.AdController;
import unnamed.ActivityLauncher;
import unnamed.AlertDialogHelper;
import unnamed.BaseRecyclerAdapter;
import unnamed.CustomDialog;
import unnamed.DelayedMessenger;
import unnamed.HomeHelper;
import unnamed.CommonUtils;
import unnamed.ItemViewHolder;
import unnamed.JsonUtils;
import unnamed.ServerDataHelper;
import unnamed.SpUtils;
import unnamed.StatisticsHelper;
import unnamed.SystemUtils;
import unnamed.ViewUtils;

public class MainActivity extends BaseActivity {

    @BindView(R.id.tvTitleMain) public TextView tvTitleMain;
    @BindView(R.id.tvChangeLanguage) public TextView tvChangeLanguage;
    @BindView(R.id.llBannerContainer) public LinearLayout llBannerContainer;
    @BindView(R.id.llNextColor) public LinearLayout llNextColor;
    @BindView(R.id.rlScoreProps) public RelativeLayout rlScoreProps;
    @BindView(R.id.llScore) public LinearLayout llScore;
    @BindView(R.id.llScoreScale) public LinearLayout llScoreScale;
    @BindView(R.id.llProps) public LinearLayout llProps;
    @BindView(R.id.tvLimitChallenge) public TextView tvLimitChallenge;
    @BindView(R.id.tvUndo) public TextView tvUndo;
    @BindView(R.id.ballView) public BallView ballView;

    /** 当前选中的道具（1999 表示未选中） */
    public int currentPropId = 1999;
    /** 道具是否激活 */
    private boolean propActive = false;

    @BindView(R.id.drawerLayout) public DrawerLayout drawerLayout;
    @BindView(R.id.recyclerView) RecyclerView recyclerView;
    private CustomDialog menuDialog;      //菜单弹窗
    @BindView(R.id.tvLeftTimes) public TextView tvLeftTimes;
    @BindView(R.id.tvOneColorIcon) public TextView tvOneColorIcon;
    @BindView(R.id.tvTenIcon) public TextView tvTenIcon;
    @BindView(R.id.tvBombIcon) public TextView tvBombIcon;
    private List<LinkedTreeMap<String, Object>> naviList = new ArrayList<>();   //菜单列表
    /**
     * Milliseconds between flashlight toggles in message 1001. The field is static and is reloaded
     * from key_flash_interval (default 50) in setupViews and on every key release.
     */
    public static int flashInterval;

    /** 收到刷新首页事件时调用 */
    @Override
    public void onCommonEventBus(Event event) {
        // Only the refresh-homepage action is handled; any other event is ignored.
        if(event.getAction() == "event_action_refresh_homepage"){
            //更新抽屉是否可用并重建菜单
            AdConfig.adEnabled = HomeHelper.isVersionAllowed();
            // Uses the same lock rule as setupViews: while the ad flag is false the drawer stays
            // closed and cannot be swiped open.
            drawerLayout.setDrawerLockMode(AdConfig.adEnabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            // Rebuilds menuDialog, so later back presses and menu taps show the new instance.
            createMenu();
        }
    }

    /** 创建 */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatisticsHelper.trackEventType("ALL_Activity", "首页");
        // setupViews runs before initGame. initGame creates menuDialog, which onKeyDown and
        // onClick rely on before any back press or menu tap.
        setupViews();
        initGame();
        setupRecycler();
    }

    /** 设置控件 */
    private void setupViews(){
        //允许国际化
        CommonUtils.setVisible(findViewById(R.id.llChangeLanguage), App.isHuawei);
        // The language code is written only when the language chooser is made visible.
        if(App.isHuawei) tvChangeLanguage.setText(HomeHelper.getLanguageCode());
        // Undo starts hidden, and the tvUndo case in onClick hides it again after each restore.
        tvUndo.setVisibility(View.INVISIBLE);
        //闪烁间隔
        flashInterval = SpUtils.get("key_flash_interval", 50);
        HomeHelper.updatePropsText(this, false);
        boolean isLimitChallenge = SpUtils.get("key_is_limit_challenge", false);
        // The icon follows the stored flag (default false), and enableLimitChallenge and
        // disableLimitChallenge switch it the same way.
        CommonUtils.setDrawable(tvLimitChallenge, isLimitChallenge ? R.drawable.ic_choosed : R.drawable.ic_choose, 16, 16, 5);
        drawerLayout.setDrawerLockMode(AdConfig.adEnabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        AdController.showInterstitial();
    }

    /** 恢复时显示广告Banner */
    @Override
    public void onResume() {
        showBanner();
        super.onResume();
    }

    /**
     * 暂停
     */
    @Override
    public void onPause() {
        // Saves the game state on every pause, before the base class's onPause runs.
        ballView.saveGameData();
        super.onPause();
    }

    /** 初始化游戏 */
    private void initGame(){

        // Listener registration, sound loading and the update check run only when no language
        // change is pending; the menu is created either way.
        if(!HomeHelper.languageChanged) {
            AdController.registerAppListener();
            HomeHelper.initSoundsAsync(activity);
            ServerDataHelper.checkForUpdate(activity, false);
        }
        createMenu();
    }

    /** 创建菜单弹窗 */
    private void createMenu(){
        // Passes onMenuClick as the dialog's click handler, so every dialog button ends up in the
        // switch below.
        menuDialog = AdController.createHomeMenu(activity, this::onMenuClick);
    }

    /** 菜单点击后执行 */
    private void onMenuClick(View view) {
        Map<String, String> map;
        switch (view.getId()){
            case R.id.tvMenuSetting:    //设置
                // Request code 2000 sends the current board settings; onActivityResult reads the
                // edited values back and restarts the game.
                startActivityForResult(new Intent(activity, SettingActivity.class)
                        .putExtra("curMode", ballView.mCurrMode)    //给出当前模式
                        .putExtra("cleanNum", ballView.mCleanNum)
                        .putExtra("ballAdd", ballView.mBallAdd)
                        .putExtra("gridNum", ballView.mGridNum)
                        .putExtra("checkArrive", ballView.mCheckArrive), 2000);
                break;
            case R.id.tvMenuRank:       //排行榜
                startActivity(new Intent(activity, RankBallActivity.class)
                        .putExtra("mode", ballView.mCurrMode));
                break;
            case R.id.tvMenuRestart:    //重新开始
                map = new HashMap<>();
                map.put("restart", "菜单重新开始_" + ballView.mCurrMode);
                StatisticsHelper.trackEvent("ALL_Menu", map);
                // Restarts in the current mode, passing the current score; of the restart calls
                // here, this is the only one whose fourth argument is true.
                ballView.restartGame(activity, ballView.mScore, ballView.mCurrMode,true,false);
                break;
            case R.id.tvMenuTools:      //工具箱
                drawerLayout.openDrawer(Gravity.START);
                break;
            case R.id.tvMenuExit:       //退出APP
                StatisticsHelper.trackEventType("ALL_Menu", "菜单退出");
                // finish leads to onDestroy, which runs the teardown unless a language change is
                // pending.
                finish();
                break;
        }
    }

    /** 按键按下：屏蔽音量键，返回键关闭抽屉或显示菜单 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Returning true marks volume keys as handled, so the press is not passed to
                // default handling.
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back closes an open drawer first and otherwise shows the menu. It always returns
                // true and never calls super, so back never reaches the default back handling
                // here.
                if(drawerLayout.isDrawerOpen(Gravity.START)){
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    menuDialog.show();
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /** 按键抬起 */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event){
        // The flashlight tool may have changed the interval while this screen stayed below it.
        flashInterval = SpUtils.get("key_flash_interval", 50);
        // checkCameraPermission receives the handler. A non-null result is returned as is, and
        // null falls back to default key-up handling.
        Boolean aBoolean = HomeHelper.checkCameraPermission(activity, keyCode, handler);
        return aBoolean != null ? aBoolean : super.onKeyUp(keyCode, event);
    }

    /** 销毁 */
    @Override
    public void onDestroy() {
        // With a pending language change, the flag is cleared and only the base onDestroy runs,
        // skipping all teardown below.
        if(HomeHelper.languageChanged){
            HomeHelper.languageChanged = false;
            super.onDestroy();
            return;
        }
        // Removing all messages first stops the 1001 loop from rescheduling itself. Setting
        // propState to 0 leaves neither branch of that case active.
        handler.removeCallbacksAndMessages(null);
        SystemUtils.setFlashlight(false, true);
        HomeHelper.propState = 0;
        HomeHelper.releaseSounds();
        // Banner views, the score animation, the menu popup and ads are released before the base
        // class's onDestroy.
        llBannerContainer.removeAllViews();
        llScoreScale.clearAnimation();
        AdController.dismissPopup(menuDialog);
        AdController.destroyAds();
        super.onDestroy();
    }

    /** 点击事件分发 */
    @OnClick({R.id.ivMainMenu, R.id.llChangeLanguage,
            R.id.tvLimitChallenge, R.id.tvUndo, R.id.tvOneColorIcon, R.id.tvTenIcon, R.id.tvBombIcon})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivMainMenu:   //显示弹窗
                menuDialog.show();
                break;
            case R.id.llChangeLanguage: //选择语言
                int[] location = new int[2];
                // location[1] is the view's top in window coordinates. For example, top 80 and
                // height 60 place the popup at y = 80 + 60 - 30 = 110, 10 px in from the end edge.
                view.getLocationInWindow(location);
                HomeHelper.showLanguageMenu(activity)
                        .showAtLocation(view, Gravity.TOP | Gravity.END, 10, location[1] + view.getHeight() - 30);
                break;
            case R.id.tvUndo:   //撤销
                // Restores the previous board, hides undo, then shows any interstitial that was
                // waiting.
                ballView.restoreLast();
                tvUndo.setVisibility(View.INVISIBLE);
                AdController.showPendingInterstitial();
                break;
            case R.id.tvLimitChallenge:   //开启或关闭极限挑战
                // The stored flag picks which confirmation opens. Only a confirm tap changes
                // anything, since cancel gets a null listener.
                boolean isLimitChallenge = SpUtils.get("key_is_limit_challenge", false);
                if (!isLimitChallenge) {
                    new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                            .setTitle(getString(R.string.prompt))
                            .setMessage(getString(R.string.limit_msg))
                            .setPositiveButton(R.string.confirm, this::enableLimitChallenge)
                            .setNegativeButton(R.string.cancel, (View.OnClickListener) null).create().show();
                } else {
                    new AlertDialogHelper.Builder(activity, AlertDialogHelper.DialogType.TYPE_SIMPLE)
                            .setTitle(getString(R.string.prompt))
                            .setMessage(getString(R.string.confirm_exit_limit_challenge))
                            .setPositiveButton(R.string.confirm, this::disableLimitChallenge)
                            .setNegativeButton(R.string.cancel, (View.OnClickListener) null).create().show();
                }
                break;
            case R.id.tvOneColorIcon:   //一色清道具
                // Prop ids are 2000 for one-color clear, 2001 for ten balls and 2002 for bomb;
                // toggleProp compares them with currentPropId.
                toggleProp(2000);
                break;
            case R.id.tvTenIcon:    //十个球道具
                toggleProp(2001);
                break;
            case R.id.tvBombIcon:   //炸弹道具
                toggleProp(2002);
                break;
        }
    }

    /** 开启极限挑战 */
    private void enableLimitChallenge(View view, String s) {
        HashMap<String, String> map = new HashMap<>();
        map.put("limit_challenge", "极限挑战_打开");
        StatisticsHelper.trackEvent("ALL_Menu", map);
        CommonUtils.setDrawable(tvLimitChallenge, R.drawable.ic_choosed, 16, 16, 5);
        SpUtils.put("key_is_limit_challenge", true);
        // Restarts in the current mode plus 1000, keeping the score; for example, mode 10 becomes
        // 1010.
        ballView.restartGame(activity, ballView.mScore, ballView.mCurrMode + 1000,false,false);
    }

    /** 关闭极限挑战 */
    private void disableLimitChallenge(View dialog, String text) {
        HashMap<String, String> map = new HashMap<>();
        map.put("limit_challenge", "极限挑战_关闭");
        StatisticsHelper.trackEvent("ALL_Menu", map);
        CommonUtils.setDrawable(tvLimitChallenge, R.drawable.ic_choose, 16, 16, 5);
        SpUtils.put("key_is_limit_challenge", false);
        // Turning the challenge off always restarts with the fixed mode value 1010, whatever the
        // current mode is.
        ballView.restartGame(activity, ballView.mScore, 1010,false,false);
    }

    /** 道具切换 */
    private void toggleProp(int propId) {
        int used = SpUtils.get("key_props_left_times", 0);
        // A prop can be used if the key_props_left_times count is above zero or the score is at
        // least 300. For example, count 0 with score 250 shows the toast; count 0 with score 300
        // goes on.
        if (used <= 0 && ballView.mScore < 300){
            showToast(R.string.prop_need_300s);
        } else {
            // Tapping the selected prop again flips propActive and resets the id to the unselected
            // value. Tapping a different prop selects it and sets propActive to true.
            if(currentPropId == propId){ //再次点击已选道具
                propActive = !propActive;
                currentPropId = 1999;
            } else { //选中新的道具
                propActive = true;
                currentPropId = propId;
            }
            // Icons are refreshed from currentPropId after either branch.
            HomeHelper.updatePropIcons(this, currentPropId);
        }
    }

    /** 显示分数变化 */
    public void showScoreChange(int delta) {
        // Posts code 1004 to the Handler held in the messenger's handler field, with the delta as
        // the message object, so the UI work below runs through the message loop.
        handler.sendMessage(Message.obtain(handler.handler, 1004, delta));
    }

    /** 消息处理者 */
    private DelayedMessenger handler = new DelayedMessenger(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // States 2 and 3 alternate. In state 2 the light turns on and the state
                    // becomes 3; after flashInterval ms the light turns off and the state returns
                    // to 2. Any other state sends no new message, which ends the loop.
                    if(2 == HomeHelper.propState){
                        HomeHelper.propState = 3;
                        SystemUtils.setFlashlight(true,false);
                        handler.sendEmptyMessageDelayed(1001, flashInterval);
                    } else if (3 == HomeHelper.propState){
                        HomeHelper.propState = 2;
                        SystemUtils.setFlashlight(false,false);
                        handler.sendEmptyMessageDelayed(1001, flashInterval);
                    }
                    break;
                case 1004:
                    // A delta of 30 is shown as the digits "+30".
                    ViewUtils.setNumberDigits("+" + msg.obj, llScoreScale);
                    Animation scaleAnim = AnimationUtils.loadAnimation(activity, R.anim.scale);
                    scaleAnim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // When the animation ends, the popup hides and llScore shows the
                            // current score. The null check covers ballView being cleared by
                            // unbind.
                            llScoreScale.setVisibility(View.INVISIBLE);
                            if(null != ballView) {
                                ViewUtils.setNumberDigits(String.valueOf(ballView.mScore), llScore);
                            }
                        }
                    });
                    //tag 中编码了起点：x * 10000 + y
                    int startPoint = (int) llScoreScale.getTag();
                    // Example: tag 1200345 gives x = 1200345 / 10000 = 120 and y = 1200345 % 10000
                    // = 345. The popup slides from (120, 345 plus the score bar height) to its
                    // laid-out position.
                    Animation translateAnim = new TranslateAnimation(startPoint / 10000, 0, startPoint % 10000 + rlScoreProps.getHeight(), 0);
                    AnimationSet animationSet = new AnimationSet(true);
                    animationSet.addAnimation(scaleAnim);
                    animationSet.addAnimation(translateAnim);
                    // The set's duration applies to both the scale and the move, so they run
                    // together for 1000 ms.
                    animationSet.setDuration(1000);
                    llScoreScale.setVisibility(View.VISIBLE);
                    llScoreScale.startAnimation(animationSet);
                    break;
            }
            // Returning false lets the Handler's own handleMessage also receive each message.
            return false;
        }
    });

    /** 处理设置等页面的返回结果 */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent){
        super.onActivityResult(requestCode, resultCode, intent);
        // Any result other than RESULT_OK is ignored for every request code.
        if(RESULT_OK != resultCode){
            return;
        }
        switch (requestCode){
            case 2000: //设置弹窗返回
                if(null != intent) {
                    // startNum keeps its current value if the extra is absent. The other extras
                    // fall back to fixed defaults (5, 3, 9, true), not to the current values.
                    ballView.mStartNum = intent.getIntExtra("startNum", ballView.mStartNum);
                    int curMode = intent.getIntExtra("curMode", 0);
                    // Mode 1 shows the props row and hides limit challenge; every other mode does
                    // the reverse.
                    llProps.setVisibility(curMode == 1 ? View.VISIBLE : View.GONE);
                    tvLimitChallenge.setVisibility(curMode == 1 ? View.GONE : View.VISIBLE);
                    ballView.mCleanNum = intent.getIntExtra("cleanNum", 5);
                    ballView.mBallAdd = intent.getIntExtra("ballAdd", 3);
                    ballView.mGridNum = intent.getIntExtra("gridNum", 9);
                    ballView.mCheckArrive = intent.getBooleanExtra("checkArrive", true);
                    // Restarts with the returned mode, passing the current score.
                    ballView.restartGame(activity, ballView.mScore, curMode,false,false);
                }
                break;
            case 2001: //刷新道具显示
                // Code 2001 only refreshes the prop count text.
                HomeHelper.updatePropsText(this, false);
                break;
        }
    }

    /** 设置RecyclerView */
    private void setupRecycler() {
        // addAll appends to the existing list, so it holds the menu data once because
        // setupRecycler runs only from onCreate.
        naviList.addAll(HomeHelper.buildHomeMenuData(activity));
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(createNaviAdapter(activity, naviList));
    }

    /** 创建导航菜单适配器 */
    private BaseRecyclerAdapter createNaviAdapter(BaseActivity activity, List<LinkedTreeMap<String, Object>> naviList) {
        // Each row of this adapter is one section: a title plus its own three-column grid of
        // items.
        return new BaseRecyclerAdapter<LinkedTreeMap<String, Object>>(activity, naviList, R.layout.item_home_navi) {
            @Override
            public void convert(ItemViewHolder holder, int viewType, int position, LinkedTreeMap<String, Object> item) {
                holder.setText(R.id.tvNavigationTitle, JsonUtils.getString(item, "typeName"));
                holder.setTextStyle(R.id.tvNavigationTitle, CommonUtils.getTitleStyle());
                RecyclerView rvHomeChild = holder.findView(R.id.rvHomeChild);
                rvHomeChild.setLayoutManager(new GridLayoutManager(activity, 3));
                // The "mapItem" list is cast without checks and passed to the child adapter as
                // MenuItem entries.
                rvHomeChild.setAdapter(createChildAdapter(activity, (List) JsonUtils.getList(item, "mapItem")));
            }
        };
    }

    /** 创建导航菜单页内适配器 */
    private BaseRecyclerAdapter createChildAdapter(BaseActivity activity, List<MenuItem> list) {
        return new BaseRecyclerAdapter<MenuItem>(activity, list, R.layout.item_home_navi_child) {
            @Override
            public void convert(ItemViewHolder holder, int viewType, int position, MenuItem item) {
                // Background and image are set only for ids above 0; otherwise the layout's own
                // drawables stay.
                if(item.resIdBg > 0) {
                    holder.setBackgroundResource(R.id.llLaunchBg, item.resIdBg);
                }
                if(item.resId > 0) {
                    holder.setImageResource(R.id.ivItemHome, item.resId);
                }
                holder.setText(R.id.tvItemTitle, item.title);
                // The hot badge shows only when extend is exactly "icl_hot".
                holder.setVisibility(R.id.ivIsHot, "icl_hot".equals(item.extend) ? View.VISIBLE : View.GONE);
                holder.itemView.setOnClickListener(view -> onClick(item, view));
            }
            /** 页内点击事件 */
            private void onClick(MenuItem item, View view) {
                // Opens the screen named by classTo through ActivityLauncher.
                ActivityLauncher.startActivity(item.classTo);
            }
        };
    }

    @Override
    protected boolean isEventBusEnabled() {
        return true;
    }
}
