/*
 * Hosts the app's four-tab main screen and routes incoming push messages to the matching tab or
 * screen. initTabHost builds the tabs from the parallel mImageArray, mFragmentArray and tab-string
 * arrays under the tags "a" to "d". It must run before updateRedPoint, because it captures the
 * fourth tab's point view. Push data reaches handleReceiver either live or replayed once by
 * dealWithMessage from values stored in AppManager. Tab switches are posted to the main looper, so
 * code that needs the new tab's fragment posts again afterwards or waits on a delay.
 */
package com.master.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import butterknife.BindView;

import com.master.app.R;
import com.master.app.contract.MainContract;
import com.master.app.model.entity.Person;
import com.master.app.presenter.MainPresenter;
import com.master.app.ui.view.Brand2Fragment;
import com.master.app.ui.view.HomePageFragment;
import com.master.app.ui.view.MyFragment;
import com.master.app.ui.view.SuperCouponFragment;
import com.master.app.ui.view.TaoBaoOrderFragment;
import com.master.app.ui.widget.TabFragmentHost;
import com.master.app.ui.widget.TabView;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.https.api.RequestConfig;
import com.master.common.notification.Notification;
import com.master.common.utils.ClipboardUtils;
import com.master.common.utils.TaoKeyUtils;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class MainAct extends BaseActivity implements MainContract.View, View.OnClickListener {


    public static final String TAB_HOME = "a";
    public static final String TAB_SUPER = "b";
    public static final String TAB_REBATE = "c";
    public static final String TAB_CENTER = "d";
    /**
     * Index i of mImageArray, mFragmentArray and the tabs string array describe the same tab;
     * initTabHost reads indexes 0 to 3 in that order.
     */
    private final int[] mImageArray = new int[]{R.drawable.selector_tab_home, R.drawable.selector_tab_coupon,
            R.drawable.selector_tab_rebate, R.drawable.selector_tab_my};
    private final Class[] mFragmentArray = new Class[]{HomePageFragment.class, SuperCouponFragment.class,
            Brand2Fragment.class, MyFragment.class};
    @BindView(android.R.id.tabhost)
    TabFragmentHost mTabHost;
    /**
     * Time of the last back press that showed the exit toast; it starts at zero, so the first
     * press always shows the toast.
     */
    private long mExitTime;
    private MainPresenter mPresenter = new MainPresenter(this);
    /**
     * Unread marker on the fourth tab's indicator, set by initTabHost and shown or hidden by
     * updateRedPoint.
     */
    private TextView mtv_point;

    private final TabHost.OnTabChangeListener mOnTabChange = new TabHost.OnTabChangeListener() {
        @Override
        public void onTabChanged(String tabId) {
            // Selecting TAB_SUPER broadcasts action_coupon_selected, and selecting TAB_CENTER asks
            // the presenter to refresh the user.
            if (TAB_SUPER.equalsIgnoreCase(tabId)) {
                AppManager.sendBroadcast("action_coupon_selected", null);
            }
            if (TAB_CENTER.equalsIgnoreCase(tabId)) {
                mPresenter.onUserRefresh();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        String tag = mTabHost.getCurrentTabTag();
        // Only on TAB_HOME (or with no tag) is the clipboard checked; on the other three tabs the
        // base-class registration runs and the show-search-dialog action is broadcast instead.
        if (!(TAB_SUPER.equals(tag) || TAB_CENTER.equals(tag) || TAB_REBATE.equals(tag))) {
            String content = ClipboardUtils.getClipboardContent();
            if (TaoKeyUtils.isShowSearchDialog(content)) {
                // The clipboard is cleared before onView, so the same content does not trigger the
                // dialog again on the next resume.
                ClipboardUtils.clearClipboardContent();
                onView(content);
            }
        } else {
            abstracrRegister();
            sendSearchBroadcast("action_show_search_dialog");
        }
    }

    @Override
    protected void onDestroy() {
        if (mTabHost != null) {
            mTabHost.clearAllTabs();
        }
        // mPresenter is released and set to null here, so nothing may call it after this point.
        if (null != mPresenter) {
            mPresenter.onDestory();
            mPresenter = null;
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutResID() {
        return R.layout.activity_main;
    }

    @Override
    protected void setView() {
        // initTabHost must come first: it sets mtv_point, which updateRedPoint dereferences, and
        // it creates the tabs that a replayed push from dealWithMessage may select.
        initTabHost();
        setIsUnRegister(false);
        mPresenter.onCreate(this);
        setActivityName(MainAct.class.getSimpleName());
        updateRedPoint();
        dealWithMessage();
    }

    @Override
    protected void setListener() {
        mTabHost.setOnTabChangedListener(mOnTabChange);
    }

    /**
     * 初始化底部导航条
     */
    private void initTabHost() {
        String[] mTextArray = getResources().getStringArray(R.array.tabs);
        // The fourth tab's TabView is made up front so that its point view can be kept in
        // mtv_point; the same view is added later as the TAB_CENTER indicator.
        TabView tab = new TabView(this, mImageArray[3], mTextArray[3]);
        mtv_point = tab.getPoint();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = mFragmentManager.getFragments();
        // Fragments the manager already holds, such as ones restored with saved state, are removed
        // last to first, each in its own commit, so the tab host creates every tab's fragment
        // afresh.
        if (fragments != null) {
            int size = fragments.size();
            for (int i = size - 1; i >= 0; i--) {
                FragmentTransaction ft = mFragmentManager.beginTransaction();
                ft.remove(fragments.get(i)).commit();
            }
        }
        mTabHost.setup(this, mFragmentManager, R.id.fl_tabs_content);
        mTabHost.getTabWidget().setDividerDrawable(null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_HOME).setIndicator(new TabView(this, mImageArray[0], mTextArray[0])
                .getView()), mFragmentArray[0], null);
        View couponTabView = new TabView(this, mImageArray[1], mTextArray[1]).getView();
        mTabHost.addTab(mTabHost.newTabSpec(TAB_SUPER).setIndicator(couponTabView), mFragmentArray[1], null);
        // A click listener set after addTab replaces the tab widget's own handling of this
        // indicator, so onClick has to switch to TAB_SUPER itself.
        couponTabView.setOnClickListener(this);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_REBATE).setIndicator(new TabView(this, mImageArray[2], mTextArray[2])
                .getView()), mFragmentArray[2], null);
        mTabHost.addTab(mTabHost.newTabSpec(TAB_CENTER).setIndicator(tab.getView()), mFragmentArray[3], null);
        mTabHost.setCurrentTab(0);
    }




    private void dealWithMessage() {
        // The receiver is registered before any stored message is broadcast with the same action.
        registerReceiver(new String[]{"action_message_push"});
        // A pending push saved in AppManager under "type", with an optional "url", is removed as
        // it is read, so it is broadcast only once; with no stored type nothing is sent.
        String type = AppManager.get("type", null);
        if (!TextUtils.isEmpty(type)) {
            AppManager.remove("type");
            Intent intent = new Intent();
            intent.setAction("action_message_push");
            Bundle bundle = new Bundle();
            bundle.putString("type", type);
            String url = AppManager.get("url", null);
            if (!TextUtils.isEmpty(url)) {
                AppManager.remove("url");
                bundle.putString("url", url);
            }
            intent.putExtras(bundle);
            sendBroadcast(intent);
        }
    }

    private void updateRedPoint() {
        Person person = Person.getCurPerson();
        // isLogin is checked first so that getUser is read only for a logged-in person; the point
        // shows only when the unread count is above zero.
        if (Person.isLogin() && person.getUser().getUnread() > 0) {
            mtv_point.setVisibility(View.VISIBLE);
        } else {
            mtv_point.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to UMShareAPI first. A result code of 101 that carries is_day_share
        // passes its value, defaulting to "0", to each TaoBaoOrderFragment this manager holds.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == 101 && data != null && data.getExtras() != null && data.getExtras().containsKey(
                "is_day_share")) {
            String stringExtra = data.getExtras().getString("is_day_share", "0");
            List<Fragment> fragments = getSupportFragmentManager().getFragments();
            for (Fragment f : fragments) {
                if (f instanceof TaoBaoOrderFragment) {
                    ((TaoBaoOrderFragment) f).refresh(stringExtra);
                }
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean z;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Two back presses within 2000 ms exit. A press at time t shows the toast and stores
            // t; a second press at t+1500 closes all activities, while one at t+2500 shows the
            // toast again and restarts the window.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Notification.showToastMsg(R.string.app_try_again_exit);
                mExitTime = System.currentTimeMillis();
            } else {
                mManager.closeAllActivity();
                finish();
            }
            // Back is always consumed here, so the base class never handles it.
            z = true;
        } else {
            z = super.onKeyDown(keyCode, event);
        }
        return z;
    }


    public void selectSuperCouponByType(final int type) {
        selectTab(TAB_SUPER);
        // selectTab only posts the switch, so the category is picked in a second post, once the
        // tab's fragment (created on first selection) has been added.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs the pending tab transaction so that findFragmentByTag can see the coupon
                // fragment; if it is still missing, the category is not selected.
                getSupportFragmentManager().executePendingTransactions();
                SuperCouponFragment superCouponFragment = (SuperCouponFragment) getSupportFragmentManager()
                        .findFragmentByTag(TAB_SUPER);
                if (superCouponFragment != null) {
                    superCouponFragment.selectTab(type);
                }
            }
        });
    }

    public void selectTab(String tab) {
        // The switch is posted rather than done here, so it happens after the caller returns;
        // callers that need the tab's fragment must wait for a later post.
        new Handler(getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mTabHost.setCurrentTabByTag(tab);
            }
        });
    }

    public void selectSuperType(int id) {
        // The tab host adds each tab's fragment under the tab's tag (and detaches the others).
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // With no fragments, or with no fragment under TAB_SUPER, the id is silently dropped.
        if (fragments != null && fragments.size() > 0) {
            SuperCouponFragment superCouponFragment = (SuperCouponFragment) getSupportFragmentManager()
                    .findFragmentByTag(TAB_SUPER);
            if (superCouponFragment != null) {
                superCouponFragment.selectTab(id);
            }
        }
    }

    private void startWebAct(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // WebAct receives canGoBack false along with the url.
        bundle.putBoolean("canGoBack", false);
        startIntent(WebAct.class, bundle);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        v.getId();
        // The tag is read before switching. Tapping the coupon tab while already on it calls
        // backTop on each SuperCouponFragment; otherwise the tap only switches tabs.
        String tag = mTabHost.getCurrentTabTag();
        mTabHost.setCurrentTabByTag(TAB_SUPER);
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (TAB_SUPER.equalsIgnoreCase(tag)) {
            for (Fragment f : fragments) {
                if (f instanceof SuperCouponFragment) {
                    ((SuperCouponFragment) f).backTop();
                }
            }
        }
    }

    @Override
    protected void handleReceiver(@NonNull Intent intent) {
        // The base class sees the intent only while mIs_activity is true; the push handling below
        // runs either way.
        if (mIs_activity) {
            super.handleReceiver(intent);
        }
        if("action_message_push".equals(intent.getAction())){
            Bundle bundle = intent.getExtras();
            if (null != bundle) {
                final String type = bundle.getString("type");
                // A type containing "php" is treated as a web path. All activities except this one
                // are closed, and 500 ms later the page at API_BASE_WEB_URL plus the type opens.
                if (!TextUtils.isEmpty(type) && type.contains("php")) {
                    mManager.closeAllActivityExceptOne(MainAct.class.getSimpleName());
                    if (mHandler == null) {
                        mHandler = new Handler(Looper.getMainLooper());
                    }
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startWebAct(RequestConfig.API_BASE_WEB_URL + type);
                        }
                    }, 500);
                } else if (!TextUtils.isEmpty(type)) {
                    // Numeric codes choose a destination. The order and mail cases do nothing when
                    // that screen is already open, so a repeated push does not stack a second
                    // copy.
                    switch (type) {
                        case "0"://首页
                            // Home is selected only while mIs_activity is true.
                            if (mIs_activity) {
                                selectTab(TAB_HOME);
                            }
                            break;
                        case "1":
                        case "6"://订单
                            if(!mManager.containsName(MyOrderAct.class.getSimpleName())){
                                mManager.closeAllActivityExceptOne(MainAct.class.getSimpleName());
                                selectTab(TAB_CENTER);
                                Bundle bundle_o = new Bundle();
                                // Codes 1 and 6 open MyOrderAct with order type 0 and code 2 with
                                // type 2; MyOrderAct hands that value to
                                // TaoBaoOrderFragment.setType.
                                bundle_o.putInt(MyOrderAct.KEY_ORDER_TYPE, 0);
                                startIntent(MyOrderAct.class, bundle_o);
                            }
                            break;
                        case "2":
                            if(!mManager.containsName(MyOrderAct.class.getSimpleName())){
                                mManager.closeAllActivityExceptOne(MainAct.class.getSimpleName());
                                selectTab(TAB_CENTER);
                                Bundle bundle_r = new Bundle();
                                bundle_r.putInt(MyOrderAct.KEY_ORDER_TYPE, 2);
                                startIntent(MyOrderAct.class, bundle_r);
                            }
                            break;
                        case "3":
                        case "4"://收益
                            // Codes 3, 4 and 7 leave other activities open and open a web page
                            // from a string resource over the TAB_CENTER tab.
                            selectTab(TAB_CENTER);
                            startWebAct(AppManager.getString(R.string.url_mingxi));
                            break;
                        case "5"://邮件
                            if(!mManager.containsName(MailAct.class.getSimpleName())){
                                mManager.closeAllActivityExceptOne(MainAct.class.getSimpleName());
                                selectTab(TAB_CENTER);
                                startIntent(MailAct.class);
                            }
                            break;
                        case "7"://邀请
                            selectTab(TAB_CENTER);
                            startWebAct(AppManager.getString(R.string.url_invite));
                            break;
                        case "8":
                            mManager.closeAllActivityExceptOne(MainAct.class.getSimpleName());
                            selectTab(TAB_HOME);
                            // Code 8 opens the pushed url only for a logged-in person, and only if
                            // a url came with the push; without a login it starts the login screen
                            // instead.
                            if (Person.isLogin()) {
                                String url = bundle.getString("url");
                                if (!TextUtils.isEmpty(url)) {
                                    startWebAct(RequestConfig.API_BASE_WEB_URL + url);
                                }
                            } else {
                                AppManager.startLogin(this, null);
                            }
                            break;
                        case "11":
                            mManager.closeAllActivityExceptOne(MainAct.class.getSimpleName());
                            selectTab(TAB_CENTER);
                            break;
                        default:
                            try {
                                // Any other code is parsed as 1000 plus a coupon category, so
                                // "1003" gives id 3. A non-number throws and is only logged. The
                                // 1000 ms delay gives the posted tab switch time to add the coupon
                                // fragment before selectSuperType looks it up.
                                final int type_super = Integer.valueOf(type);
                                final int id = (type_super - 1000);
                                selectTab(TAB_SUPER);
                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        selectSuperType(id);
                                    }
                                }, 1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                }
            }
        }
    }
}
