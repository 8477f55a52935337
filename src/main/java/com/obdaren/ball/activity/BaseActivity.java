/*
 * Shared base for the app's screens. onCreate fixes portrait orientation, hides the soft keyboard,
 * styles the status bar and can register with EventBus; the setContentView overloads bind
 * ButterKnife fields; onDestroy undoes each of these. It also offers toasts, a progress dialog
 * built once and reused, permission checks, and request helpers that tag every network call with
 * getLocalClassName(), so onDestroy can cancel all calls made by this screen with that one tag.
 * The destroyed flag, set late in onDestroy, makes showProgress and dismissProgress do nothing
 * from then on. An exit popup replaces the default back action only after a subclass calls
 * loadBanner.
 */
package com.obdaren.ball.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.obdaren.ball.R;
import com.obdaren.ball.application.App;
import com.obdaren.ball.dataclass.bean.Event;

import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdController;
import com.blankj.utilcode.util.ArrayUtils;
import unnamed.CommonUtils;
import io.reactivex.disposables.CompositeDisposable;
import unnamed.DataCallback;
import unnamed.DefaultSubscriber;
import org.greenrobot.eventbus.EventBus;
import io.reactivex.disposables.Disposable;
import unnamed.HomeHelper;
import unnamed.LocaleUtils;
import unnamed.PermissionRequester;
import unnamed.CustomDialog;
import unnamed.ApiClient;
import unnamed.UrlBuilder;
import unnamed.ViewPopup;

/**
 * Activity基类
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Built on the first showProgress call and reused after that. It is protected so subclasses
     * can reach it.
     */
    protected ProgressDialog progressDialog;
    /**
     * Set to this in onCreate and null before it, so lambdas and anonymous classes in subclasses
     * can pass the screen without writing Outer.this.
     */
    public BaseActivity activity;
    /**
     * Null until addDisposable first runs; onDestroy disposes it only when it exists.
     */
    private CompositeDisposable disposables;

    // 解绑ButterKnife
    private Unbinder unbinder;

    /**
     * Stays null unless loadBanner runs. onBackPressed reads it to choose between showing the
     * popup and the normal back action.
     */
    private CustomDialog exitDialog; // 退出弹窗

    /**
     * Read by showProgress and dismissProgress, so neither touches the dialog once the screen is
     * torn down.
     */
    private boolean destroyed; // 是否销毁

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        destroyed = false;
        // Assigned before initStatusBar and EventBus registration, so overrides and subscribers
        // called from here already see a non-null activity.
        activity = this;
        initStatusBar(); // 设置状态栏样式
        // onDestroy uses the same check to unregister, so an override should return the same value
        // for the whole life of the screen; otherwise register and unregister would not pair up.
        if (isEventBusEnabled()) {
            EventBus.getDefault().register(this);
        }
        // 应用语言设置
        if (App.isHuawei) {
            LocaleUtils.applyLocale(activity);
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Binding must follow super.setContentView, because ButterKnife.bind looks up views in the
        // tree that call has just installed.
        super.setContentView(layoutResID);
        // 绑定ButterKnife
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        // 绑定ButterKnife
        unbinder = ButterKnife.bind(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        // BaseTitleActivity sends all three of its overloads through this one, so a titled screen
        // is bound once, over the wrapper and its content together.
        super.setContentView(view, params);
        // 绑定ButterKnife
        unbinder = ButterKnife.bind(this);
    }

    /**
     * 设置状态栏样式
     */
    protected void initStatusBar() {
        // Subclasses override this to change the style; the default uses the common title
        // background colour.
        CommonUtils.setStatusBar(this, R.color.common_title_bg_color, true, false, true);
    }

    /**
     * 检测权限
     *
     * @param callback    回调
     * @param permissions 权限
     */
    public void checkPermissions(final DataCallback callback, String... permissions) {
        // With no permissions to ask for, the callback gets true at once and no request is made.
        if (ArrayUtils.isEmpty(permissions)) {
            if (callback != null) {
                callback.dataCallback(true); // 直接回调
            }
            return;
        }
        // The request goes through addDisposable so it is released in onDestroy; that method
        // keeps it only if it is a Disposable. The result is cast to Boolean before it reaches
        // the callback.
        addDisposable(new PermissionRequester(this).permissions(permissions).callback(new DefaultSubscriber() {
            @Override
            public void onNext(Object t) {
                handleResult((Boolean) t);
            }

            public void handleResult(Boolean result) {
                if (callback != null) {
                    callback.dataCallback(result);
                }
            }
        }));
    }

    // *************************************** 通用方法 ***************************************

    /**
     * 显示资源里的Toast
     *
     * @param resId 资源ID
     */
    public void showToast(int resId) {
        ViewPopup.show(getString(resId));
    }

    /**
     * 显示Toast
     *
     * @param text 文字
     */
    public void showToast(String text) {
        ViewPopup.show(text);
    }

    /**
     * 显示资源里的长Toast
     *
     * @param resId 资源ID
     */
    public void showLongToast(int resId) {
        ViewPopup.showLong(getString(resId));
    }

    /**
     * 显示长Toast
     *
     * @param text 文字
     */
    public void showLongToast(String text) {
        ViewPopup.showLong(text);
    }

    /**
     * 显示操作中对话框
     */
    public void showProgress() {
        if (destroyed) {
            return;
        }
        // Only the first call inflates the custom layout and starts its animation. Later calls
        // just show the same dialog again.
        if (progressDialog == null) {

            // 加载布局
            View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_progress, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.progress_dialog_img);
            TextView textView = (TextView) view.findViewById(R.id.progress_dialog_txt);

            // 配置动画和文字
            imageView.setAnimation(AnimationUtils.loadAnimation(this, R.anim.pb_dialog_loading));
            textView.setText(getResources().getString(R.string.loading));
            // ProgressDialog.show with an empty title and message creates and shows the dialog;
            // setContentView then replaces its content with the inflated view.
            progressDialog = ProgressDialog.show(this, "", "");
            progressDialog.setContentView(view);
            progressDialog.setCanceledOnTouchOutside(false);
            // The back key can cancel the dialog, but touching outside it cannot.
            progressDialog.setCancelable(true);
        } else if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * 取消操作中对话框
     */
    public void dismissProgress() {
        if (destroyed) {
            return;
        }
        // Dismissing only a showing dialog avoids a pointless call. A failure is printed rather
        // than thrown, so callers such as onDestroy go on.
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 添加Disposable
     *
     * @param task 任务
     */
    public void addDisposable(Object task) {
        // The helper is created lazily on first use. Objects that are not a Disposable are
        // ignored without error.
        if (disposables == null) {
            disposables = new CompositeDisposable();
        }
        if (task instanceof Disposable) {
            disposables.add((Disposable) task);
        }
    }

    // *************************************** 生命周期方法 ***************************************

    @Override
    public void onResume() {
        // Background music is switched on here and off in onPause, so it plays only while a screen
        // is in the foreground.
        HomeHelper.toggleBgMusic(true); // 控制背景乐
        super.onResume();
    }

    @Override
    public void onPause() {
        HomeHelper.toggleBgMusic(false); // 控制背景乐
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        if (exitDialog != null) {
            // The current time is given to the popup each time it is shown.
            long time = System.currentTimeMillis();
            exitDialog.setTimestamp(time).show(); // 显示退出弹窗
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Views are unbound, EventBus is unregistered, tasks are released and a showing progress
        // dialog is dismissed before destroyed is set. From then on showProgress and
        // dismissProgress do nothing.
        if (unbinder != null) {
            unbinder.unbind(); // 解绑ButterKnife
            this.unbinder = null;
        }
        if (isEventBusEnabled()) {
            EventBus.getDefault().unregister(this);
        }
        if (disposables != null) {
            disposables.dispose(); // 释放任务
        }
        // This must run before destroyed is set to true, because dismissProgress returns at once
        // when that flag is set.
        dismissProgress();

        destroyed = true;

        // 取消该界面的网络请求
        try {
            // Cancels by the same tag the requestData methods use. An exception here is printed so
            // the rest of the teardown still runs.
            ApiClient.getInstance().cancelRequests(getLocalClassName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        AdController.dismissPopup(exitDialog); // 关闭弹窗
        // Uses the same container id that showBanner fills.
        AdController.destroyBannerView((ViewGroup) findViewById(R.id.llBannerContainer)); // 销毁banner
        super.onDestroy();
    }

    // *************************************** 退出弹窗 ***************************************

    /**
     * 显示广告
     */
    protected void showBanner() {
        // Expects the current layout to contain a view with id llBannerContainer.
        AdController.showBanner(activity, (ViewGroup) findViewById(R.id.llBannerContainer));
    }

    /**
     * 加载弹窗
     */
    protected void loadBanner(String pageType) {
        // Once this has run, the back key shows the returned popup instead of closing the screen.
        exitDialog = AdController.createExitPopup(activity, pageType);
    }

    /**
     * 加载默认弹窗
     */
    protected void loadDefaultBanner() {
        loadBanner("");
    }

    // *************************************** 网络请求 ***************************************

    /**
     * 网络请求
     *
     * @param params   参数
     * @param callback 回调
     */
    public <T> void requestData(UrlBuilder.UrlParams params, ApiClient.Callback callback) {
        // Every requestData overload builds its URL from params and passes getLocalClassName() as
        // the tag, so onDestroy can cancel the request.
        ApiClient.getInstance().request(UrlBuilder.buildUrl(params), callback, getLocalClassName());
    }

    /**
     * 网络请求
     *
     * @param params   参数
     * @param clazz    类型
     * @param callback 回调
     */
    public <T> void requestData(UrlBuilder.UrlParams params, Class<T> clazz, ApiClient.Callback callback) {
        // clazz is passed on so the response can be read as that type.
        ApiClient.getInstance().requestAs(UrlBuilder.buildUrl(params), clazz, callback, getLocalClassName());
    }

    /**
     * 网络请求
     *
     * @param params   参数
     * @param map      参数
     * @param clazz    类型
     * @param callback 回调
     */
    public <T> void requestData(UrlBuilder.UrlParams params, Map<String, Object> map, Class<T> clazz, ApiClient.Callback callback) {
        // map carries extra request parameters beside those in the URL.
        ApiClient.getInstance().requestWithParams(UrlBuilder.buildUrl(params), map, clazz, callback, getLocalClassName());
    }

    /**
     * 下载请求
     *
     * @param url      地址
     * @param dir      路径
     * @param name     本地名称
     * @param callback 回调
     */
    public void requestData(String url, String dir, String name, ApiClient.ProgressCallback callback) {
        // The download is tagged like the other requests, so onDestroy cancels it too.
        ApiClient.getInstance().download(url, dir, name, callback, getLocalClassName());
    }

    // *************************************** EventBus注册 ***************************************

    /**
     * 是否注册EventBus
     *
     * @return true：注册，false：未注册
     */
    protected boolean isEventBusEnabled() {
        // Defaults to off. Subclasses return true to receive Event posts in the two handlers
        // below.
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommonEventBus(Event event) {
    }

    /**
     * The sticky variant also receives the last sticky Event posted, at the moment the screen
     * registers.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onCommonEventBusSticky(Event event) {
    }

}
