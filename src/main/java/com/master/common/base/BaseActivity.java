/*
 * Base activity that builds the layout, binds optional action-bar and loading-state views, and
 * registers each named instance with ActivityTaskManager. The lifecycle drives shared state:
 * onResume creates the main-thread handler, marks the screen as foreground and registers the
 * internal receiver, and onPause reverses these steps, unregistering the receiver unless told to
 * keep it. One InternalReceiver routes broadcast actions to handleReceiver, which opens the
 * clipboard search dialog or a web dialog. The page name set through setActivityName keys both the
 * task-manager entry and the analytics page events.
 */
package com.master.common.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.master.app.R;
import com.master.app.ui.SearchAct;
import com.master.app.ui.dialog.SearchTipsDialog;
import com.master.app.ui.dialog.WebDialog;
import com.master.common.ActivityTaskManager;
import com.master.common.AppManager;
import com.master.common.BaseApplication;
import com.master.common.dialog.LoadingDialog;
import com.master.common.utils.ClipboardUtils;
import com.master.common.utils.LogUtils;
import com.master.common.utils.NetworkUtils;
import com.master.common.utils.TaoKeyUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Subclasses supply the layout through getLayoutResID or getLayoutView and fill in setView and
 * setListener, which onCreate calls after the views are bound; search-dialog results come back
 * through onView.
 */
public abstract class BaseActivity extends FragmentActivity implements View.OnClickListener, SearchTipsDialog.OnSearchDialogListenter, BaseContract.BaseView {
    //--------------------------------------------广播---------------------------------------

    public static final String ACTION_MESSAGE_PUSH = "action_message_push";  // 消息推送广播

    public static final String KEY_MESSAGE_TYPE = "type";   // 消息类型
    public static final String KEY_MESSAGE_URL = "url";

    public static final String ACTION_SHOW_SEARCH_DIALOG = "action_show_search_dialog"; // 显示搜索框

    public static final String ACTION_SHOW_WEB_DIALOG = "action_show_web_dialog"; // 弹出web窗口

    /**
     * Serves both as the bundle key for the web dialog's HTML and as the AppManager cache key
     * checked in onResume.
     */
    public static final String KEY_ACTION_WEB_HTML = "html5";
    //--------------------------------------------状态---------------------------------------

    protected ActivityTaskManager mManager;
    /**
     * Main-thread handler, created in onResume or createDlg and set to null in onPause, so it is
     * null while the screen is paused.
     */
    protected Handler mHandler;

    /**
     * Page states accepted by setPageState; any other value leaves the views unchanged.
     */
    protected static final int NORMAL = 1; // 正常状态
    protected static final int LOADING = 2;//loading状态
    protected static final int NODATA = 3;//  空数据状态
    protected static final int NONETWORK = 4; //网络

    //--------------------------------------------actionbar---------------------------------------

    @Nullable
    protected ImageView miv_right;
    @Nullable
    protected TextView mtv_right;
    @Nullable
    protected ImageView miv_back;
    @Nullable
    protected TextView mtv_title;
    /**
     * Null when the layout lacks the action-bar container, and then the four action-bar views
     * above are never looked up.
     */
    @NonNull
    protected RelativeLayout mTop_container;

    //--------------------------------------------内容部分---------------------------------------

    @NonNull
    protected FrameLayout mfl_content;
    /**
     * These content-state views are found only when the layout has the content container;
     * setPageState dereferences all three.
     */
    @NonNull
    protected LinearLayout mll_refresh;
    @NonNull
    protected ProgressBar mpb_anim;
    @NonNull
    protected TextView mtv_promt;

    /**
     * 是否在前台运行
     */
    protected boolean mIs_activity = true;
    /**
     * 设置窗口透明，需要样式的支持
     */
    private boolean mIs_theme = true;
    /**
     * ButterKnife
     */
    private Unbinder mUnBinder = null;

    /**
     * Created lazily by createDlg and reused for the rest of the activity's life.
     */
    private LoadingDialog mLoadDialog;

    /**
     * Created on the first showSearchDialog, with this activity as its search listener.
     */
    private SearchTipsDialog mDialog_s;

    /**
     * closeWeb sets this to null, so each createWeb builds a new dialog.
     */
    private WebDialog mDialog_web;
    /**
     * One receiver instance serves every registerReceiver call, so a single unregisterReceiver
     * removes all of its registrations at once.
     */
    private InternalReceiver mInternalReceiver; //内部广播
    /**
     * When true, the default, the receiver is unregistered in onPause; when false it stays
     * registered until onDestroy, so broadcasts still arrive while the screen is paused.
     */
    private boolean mIsRegister = true;
    /**
     * 页面的名称
     */
    private String mClassName;

    @Override
    protected void onResume() {
        super.onResume();
        // Page analytics are reported only for screens given a name through setActivityName.
        if (!TextUtils.isEmpty(mClassName)) {
            MobclickAgent.onPageStart(mClassName);
        }
        MobclickAgent.onResume(this);
        // onPause discards the handler, so it is rebuilt on every resume.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mIs_activity = true;
        BaseApplication.getInstance().appAppear();
        // Registered again on each resume because onPause normally unregisters it, and placed
        // before the broadcast below so this screen is already listening for that action.
        registerReceiver(new String[]{ACTION_SHOW_WEB_DIALOG});
        // A web address cached in AppManager is replayed as a web-dialog broadcast; createWeb
        // removes the cache entry when it builds the dialog, so the same page does not reopen on
        // the next resume.
        String html5 = (String) AppManager.getCacheMap(KEY_ACTION_WEB_HTML); //获取html5地址
        if (!TextUtils.isEmpty(html5)) {
            Bundle bundle = new Bundle();
            bundle.putString(KEY_ACTION_WEB_HTML, html5);
            AppManager.sendBroadcast(ACTION_SHOW_WEB_DIALOG, bundle);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (mManager == null) {
            mManager = ActivityTaskManager.getInstance();
        }

        PushAgent.getInstance(BaseActivity.this).onAppStart();
        // A non-null view from getLayoutView takes precedence over getLayoutResID.
        View view = getLayoutView();
        if (view == null) {
            setContentView(getLayoutResID());
        } else {
            setContentView(view);
        }
        // Bound after setContentView so ButterKnife can find the views; the unbinder is released
        // in onDestroy.
        mUnBinder = ButterKnife.bind(this);

        mTop_container = (RelativeLayout) findViewById(R.id.rl_actionbar_container);
        // A layout that has the action-bar container must also contain the back arrow, which is
        // dereferenced here; its clicks go to onClick.
        if (mTop_container != null) {
            miv_back = (ImageView) findViewById(R.id.iv_actionbar_back);
            mtv_title = (TextView) findViewById(R.id.tv_actionbar_title);
            miv_right = (ImageView) findViewById(R.id.iv_actionbar_right);
            mtv_right = (TextView) findViewById(R.id.tv_actionbar_right);
            miv_back.setOnClickListener(this);
        }
        mfl_content = (FrameLayout) findViewById(R.id.fl_container_content);
        // Likewise a layout with the content container must include the refresh row, which is made
        // clickable here so its clicks reach onClick.
        if (mfl_content != null) {
            mll_refresh = (LinearLayout) findViewById(R.id.ll_container_refresh);
            mpb_anim = (ProgressBar) findViewById(R.id.pb_container_anim);
            mtv_promt = (TextView) findViewById(R.id.tv_container_promt);
            mll_refresh.setOnClickListener(this);
        }
        // The order matters: addActionBar lets subclasses redo the bar lookups above, then setView
        // and setListener run, and addActivity comes last so a name set in setView is already in
        // place.
        addActionBar();
        setView();
        setListener();
        addActivity();
    }

    /**
     * 用于添加actionbar
     */
    protected void addActionBar() {
    }

    /**
     * 初始化顶部栏
     */
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= 19 && BaseActivity.this.mIs_theme) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 添加到ActivityTaskManager中
     */
    private void addActivity() {
        // Unnamed screens are not tracked. When the name is already taken, the current time in
        // milliseconds is appended so a second instance gets its own key, and mClassName keeps
        // that value so onDestroy removes the matching entry.
        if (!TextUtils.isEmpty(mClassName)) {
            if (mManager.containsName(mClassName)) {
                mClassName += System.currentTimeMillis();
            }
            mManager.putActivity(mClassName, BaseActivity.this);
        }
    }

    /**
     * ActivityTaskManager中显示的名字
     */
    protected void setActivityName(String mClassName) {
        // Must run before addActivity at the end of onCreate, for example from setView, or the
        // screen is never registered with the task manager.
        this.mClassName = mClassName;
    }

    protected void setIs_theme(boolean is_theme) {
        this.mIs_theme = is_theme;
    }

    /**
     * 设置是否注销广播
     */
    public void setIsUnRegister(boolean is) {
        // Passing false keeps the receiver registered through onPause and leaves unregistering to
        // onDestroy.
        this.mIsRegister = is;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on startIntent does nothing until the next onResume.
        this.mIs_activity = false;
        if (!TextUtils.isEmpty(mClassName)) {
            MobclickAgent.onPageEnd(mClassName);
        }
        MobclickAgent.onPause(this);
        BaseApplication.getInstance().appDisappear();
        // Drops pending posts, including a loading dialog that createDlg has not shown yet, and
        // releases the handler.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mIsRegister) {
            unRegisterMyReceiver();  //注销广播
        }
    }

    protected void unRegisterMyReceiver() {
        // unregisterReceiver throws when the receiver is not currently registered, for example
        // after an earlier unregister; the exception is logged and ignored.
        if (mInternalReceiver != null) {
            try {
                unregisterReceiver(mInternalReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dialogs are dismissed before the activity is destroyed so their windows do not outlive
        // it.
        closeDlg();
        closeWeb();
        //注销ButterKnife
        if (mUnBinder != null) {
            mUnBinder.unbind();
        }
        //将activity移出队列
        if (mManager != null && !TextUtils.isEmpty(mClassName)) {
            // Uses the name as addActivity left it, including any time suffix.
            mManager.removeActivity(mClassName);
        }

        // Runs only in keep-registered mode; otherwise onPause has already unregistered the
        // receiver.
        if (!mIsRegister) {
            unRegisterMyReceiver();  //注销广播
        }
        if (mInternalReceiver != null) {
            mInternalReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * 获取布局的id
     */
    protected abstract int getLayoutResID();

    /**
     * 获取特殊的布局,如果没有可以返回null
     */
    protected View getLayoutView() {
        // The default null makes onCreate fall back to getLayoutResID.
        return null;
    }

    /**
     * 初始化view
     */
    protected abstract void setView();


    public void onClick(View v) {
        switch (v.getId()) {
            // The back arrow finishes the screen, and overridePendingTransition right after finish
            // sets the slide-out-to-the-right exit animation.
            case com.rensafen.wozheka.R.id.iv_actionbar_back:
                BaseActivity.this.finish();
                overridePendingTransition(R.anim.anim_in_from_left,
                        R.anim.anim_out_to_right);
                break;

        }
    }

    /**
     * 设置监听器
     */
    protected abstract void setListener();

    /**
     * 检查网络
     */
    protected boolean isNetworkConnected() {
        return NetworkUtils.isNetworkConnected();
    }


    /**
     * 设置ButterKnife
     */
    protected void setUnBinder(Unbinder mUnBinder) {
        this.mUnBinder = mUnBinder;
    }

    /**
     * 界面跳转，不携带bundle
     */
    @Override
    public void startIntent(Class<?> cla) {
        // Ignored while paused, so nothing is launched while the screen is in the background.
        if (mIs_activity) {
            Intent intent = new Intent(this, cla);
            startActivity(intent);
        }
    }

    /**
     * 界面跳转（携带bundle）
     */
    @Override
    public void startIntent(Class<?> cla, Bundle bundle) {
        if (mIs_activity) {
            Intent intent = new Intent(this, cla);
            if (bundle != null) {
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }

    }

    /**
     * 显示加载框
     */
    @Override
    public void createDlg() {
        // Skipped when the activity is finishing. The dialog is created once and shown through a
        // post to the main looper, and the handler is recreated here if onPause released it.
        if (!isFinishing()) {
            if (mLoadDialog == null) {
                mLoadDialog = new LoadingDialog(this);
            }
            if (!mLoadDialog.isShowing()) {
                if (mHandler == null) {
                    mHandler = new Handler(getMainLooper());
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mLoadDialog.showDialog();
                    }
                });

            }
        }
    }

    /**
     * 关闭加载框
     */
    @Override
    public void closeDlg() {
        // Does nothing when the dialog was never created or is already hidden.
        if (mLoadDialog != null) {
            if (mLoadDialog.isShowing()) {
                mLoadDialog.dismissDialog();
            }
        }
    }

    /**
     * 设置正常加载状态
     */
    protected void setPageState(int state) {
        // Shows at most one of the spinner, the empty-data prompt or the refresh row; for example
        // NONETWORK hides the spinner and prompt and shows the refresh row, whose clicks reach
        // onClick, while NORMAL hides all three.
        switch (state) {
            case NORMAL:
                mpb_anim.setVisibility(View.GONE);
                mtv_promt.setVisibility(View.GONE);
                mll_refresh.setVisibility(View.GONE);

                break;
            case LOADING:
                mpb_anim.setVisibility(View.VISIBLE);
                mtv_promt.setVisibility(View.GONE);
                mll_refresh.setVisibility(View.GONE);

                break;
            case NODATA:
                mpb_anim.setVisibility(View.GONE);
                mtv_promt.setVisibility(View.VISIBLE);
                mll_refresh.setVisibility(View.GONE);

                break;
            case NONETWORK:
                mpb_anim.setVisibility(View.GONE);
                mtv_promt.setVisibility(View.GONE);
                mll_refresh.setVisibility(View.VISIBLE);

                break;
        }
    }

    /**
     * 显示搜素框
     */
    protected void showSearchDialog() {
        // Shows only when the clipboard holds text and the dialog is hidden; the clipboard is
        // cleared after showing so the same text does not reopen the dialog on a later broadcast.
        if (!isFinishing()) {
            if (mDialog_s == null) {
                mDialog_s = new SearchTipsDialog(BaseActivity.this);
                mDialog_s.setOnSearchListener(BaseActivity.this);
            }
            LogUtils.e("Search isShowing" + mDialog_s.isShowing());
            String content = ClipboardUtils.getClipboardContent();

            if (!TextUtils.isEmpty(content)) {
                LogUtils.e("Search isShowing" + content);
                if (!mDialog_s.isShowing()) {
                    mDialog_s.showDialog();
                    mDialog_s.setText(content);
                    ClipboardUtils.clearClipboardContent();
                }
            }
        }
    }

    /**
     * 判断搜索框是否显示
     */
    protected boolean isSearchDialogShowing() {
        return mDialog_s != null && mDialog_s.isShowing();
    }

    /**
     * 关闭搜素框
     */
    protected void dismissSearchDialog() {
        if (mDialog_s != null && !isFinishing()) {
            if (mDialog_s.isShowing()) {
                mDialog_s.dismissDialog();
            }
        }
    }

    /**
     * 搜索
     */
    @Override
    public void onView(String taoKey) {
        // Opens SearchAct with the dialog's text as keywords plus an "auto" flag; like
        // startIntent, it does nothing while paused.
        Bundle bundle = new Bundle();
        bundle.putString("auto", "auto");
        bundle.putString("keywords", taoKey);
        startIntent(SearchAct.class, bundle);
    }

//-----------------------------------------html-------------------------------------


    /**
     * 弹出web页面
     */
    public void createWeb(String html) {
        // closeWeb dismisses and clears any current dialog first, so a fresh WebDialog is built
        // here.
        closeWeb();
        if (!isFinishing()) {
            if (mDialog_web == null) {
                mDialog_web = new WebDialog(BaseActivity.this);
                mDialog_web.setCancelable(true);
            } else {
                if (mDialog_web.isShowing()) {
                    return;
                }
            }
            // The cached address is removed before loading so onResume does not replay it.
            AppManager.removeCacheMap(KEY_ACTION_WEB_HTML); //移除缓存
            mDialog_web.setLoadData(html);
            if (!mDialog_web.isShowing()) {
                mDialog_web.show();
            }
        }
    }

    /**
     * 关闭web页面
     */
    public void closeWeb() {
        // The reference is cleared even when the dialog was not showing.
        if (mDialog_web != null) {
            if (mDialog_web.isShowing()) {
                mDialog_web.dismiss();
            }
        }
        mDialog_web = null;
    }

    public boolean getWebDialogIsShow() {
        return mDialog_web != null && mDialog_web.isShowing();
    }


    /**
     * 注册广播
     */
    protected void abstracrRegister() {
        // In the default unregister-on-pause mode this registration is dropped in onPause, and
        // onResume re-adds only the web action, so a subclass must repeat this call after each
        // resume to keep receiving search broadcasts.
        registerReceiver(new String[]{ACTION_SHOW_SEARCH_DIALOG});
    }

    /**
     * 注册广播
     */
    protected final void registerReceiver(String[] actionArray) {
        // Null or empty arrays are ignored without creating the receiver.
        if (actionArray == null || actionArray.length == 0) {
            return;
        }
        IntentFilter intentfilter = new IntentFilter();
        for (String action : actionArray) {
            intentfilter.addAction(action);
        }
        // Created once and reused so unRegisterMyReceiver can remove every registration with one
        // call.
        if (mInternalReceiver == null)
            mInternalReceiver = new InternalReceiver();
        // From Android 13 on, only the app's own broadcasts reach it, so other apps cannot send
        // these actions in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mInternalReceiver, intentfilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mInternalReceiver, intentfilter);
        }
    }

    /**
     * 检查剪切板，显示搜索框
     */
    protected void sendSearchBroadcast(String action) {
        LogUtils.e("sendSearchBroadcast()" + ClipboardUtils.getClipboardContent());
        // The broadcast goes out only when TaoKeyUtils accepts the clipboard text; a receiver
        // registered for the action, such as this activity after abstracrRegister, then calls
        // showSearchDialog.
        if (TaoKeyUtils.isShowSearchDialog(ClipboardUtils.getClipboardContent())) {
            Intent intent = new Intent();
            intent.setAction(action);
            sendBroadcast(intent);
        }
    }

    /**
     * 广播处理
     */
    protected void handleReceiver(@NonNull Intent intent) {
        String action = intent.getAction();
        // The search dialog is not opened while the loading dialog is visible.
        if (ACTION_SHOW_SEARCH_DIALOG.equals(action)) {
            if (mLoadDialog == null || !mLoadDialog.isShowing()) {
                showSearchDialog();
            }
        } else if (ACTION_SHOW_WEB_DIALOG.equals(action)) {
            // getExtras returns null for an intent without extras; the resulting exception is
            // caught here, as is any failure inside createWeb.
            try {
                String html = intent.getExtras().getString(KEY_ACTION_WEB_HTML, null);
                if (!TextUtils.isEmpty(html)) {
                    createWeb(html);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 广播内部类
     */
    protected class InternalReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without an action are dropped before dispatch.
            if (context != null && intent != null && intent.getAction() != null) {
                handleReceiver(intent);
            }
        }

    }

}
