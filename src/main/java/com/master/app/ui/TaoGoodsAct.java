/*
 * Shows product pages and other web pages in an in-app WebView, set up from intent extras, and
 * adds rebate, coupon, sharing and order-collection features around the page. setView reads the
 * extras, builds the WebView in initWebView and loads the URL through setWebView. VALUE_TYPE_OTHER
 * pages load directly with session headers; every other type goes through the Alibaba trade SDK in
 * openAitaobaoItem. update adds the bottom bars and starts the rebate animation dialog. When that
 * animation ends, onAnimEnd requests rebate data, and the result flows through showView into
 * setRebateInfo and the coupon dialogs. Pages call back through the JavaScripInterface bridge to
 * return a login, switch on mIsJDPage mode, submit order HTML to OrderModel, or open items. Paid
 * orders and mIsJDPage order URLs are merged into a per-uid order list stored through AppManager.
 */
package com.master.app.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.ali.auth.third.ui.context.CallbackContext;
import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSON;
import com.master.app.R;
import com.master.app.contract.OrderContract;
import com.master.app.model.OrderModel;
import com.master.app.model.SaveSearchModel;
import com.master.app.model.SortModel;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.ShareEntity;
import com.master.app.model.entity.SortEntity;
import com.master.app.ui.dialog.CouponDialog;
import com.master.app.ui.dialog.CouponWebDialog;
import com.master.app.ui.dialog.GoodsShareDialog;
import com.master.app.ui.dialog.GoodsShareRebateDialog;
import com.master.app.ui.dialog.OrderTrackingDialog;
import com.master.app.ui.dialog.RebateModeDialog;
import com.master.app.ui.dialog.ShareDialog;
import com.master.app.ui.dialog.TrackingCompleteDialog;
import com.master.common.ActivityTaskManager;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.base.BaseContract;
import com.master.common.dialog.BaseDialog;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.DeviceUtils;
import com.master.common.utils.JSONUtil;
import com.master.common.utils.KeyboardUtils;
import com.master.common.utils.LogUtils;
import com.master.common.utils.ScreenUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 淘宝网页页面
 */
public class TaoGoodsAct extends BaseActivity implements RebateModeDialog.OnAnimChangeListener,  UMShareListener, CouponDialog.OnCouponClickListener, ShareDialog.OnLoadingListener {
    
    /**
     * 页面的展示类型：自家登录
     */
    public static final String VALUE_TYPE_LOGIN = "type_login";
    
    /**
     * 网页加解类型：淘宝的网页（需要淘宝登录）
     */
    public static final String VALUE_TYPE_TAO = "type_tao";
    
    /**
     * 网页加解类型：其他网页（不需要登录）
     */
    public static final String VALUE_TYPE_OTHER = "type_other";
    
    /**
     * 页面的展示类型：淘宝的订单跟踪页面（需要淘宝登录）
     */
    public static final String VALUE_TYPE_ORDER_TRACKING = "order_tracking";
    
    /**
     * 页面的展示类型：淘宝交易申诉 页面（需要淘宝登录）
     */
    public static final String VALUE_TYPE_TRADE_APPEAL = "trade_appeal";
    
    /**
     * 页面的展示类型：我的订单成功
     */
    public static final String VALUE_TYPE_ORDER_SUCCESS = "order_success";
    
    /**
     * key:淘宝联盟的加解类型
     */
    public static final String KEY_TAO_TYPE = "tao_type";
    
    /**
     * KEY:名称
     */
    public static final String KEY_TAO_NAME = "tao_name";
    
    /**
     * KEY： 返利率
     */
    public static final String KEY_TAO_RATE = "rate";
    
    /**
     * KEY:商品详情
     */
    public static final String KEY_TAO_DETAILSE = "details";
    
    /**
     * KEY:返利信息
     */
    public static final String KEY_TAO_REBATE = "rebate";
    
    /**
     * KEY：淘宝网址地址
     */
    public static final String KEY_TAO_URL = "tao_url";
    
    /**
     * KEY:免拼配置， 是否打开本地商品详情页“0”不走 “1”走。默认是0；
     */
    public static final String KEY_IS_OPEN_NATIVE = "is_open_native";
    
    /**
     * KEY:登录openid
     */
    public static final String KEY_LOGIN_OPENID = "openid";

    /**
     * KEY:登录opentype
     */
    public static final String KEY_LOGIN_OPENTYPE = "opentype";

    /**
     * KEY:登录openname
     */
    public static final String KEY_LOGIN_OPENNAME = "openname";

    /**
     * KEY:条形码搜索返回的详情图片地址
     */
    public static final String KEY_TAO_ICON = "icon";
    
    /**
     * KEY:店铺名称
     */
    public static final String KEY_TAO_SHOP = "shop";
    
    /**
     * KEY：分享控件图
     */
    public static final String KEY_SHARE_INFO = "share_info";
    
    /**
     * KEY:分享金额进入分享页面
     */
    public static final String KEY_SHARE_TITLE = "share_title";
    
    /**
     * KEY:分享分享框的问题
     */
    public static final String KEY_SHARE_TEXT = "share_text";
    
    /**
     * KEY:分享商品控件图
     */
    public static final String KEY_SHARE_TEXT_INFO = "share_text_info";
    
    /**
     * KEY:淘宝联盟IID
     */
    public static final String KEY_TAO_IID = "iid";
    
    /**
     * KEY: 返利联盟返利地址
     */
    public static final String KEY_TAO_REBATE_URL = "rebate_url";
    
    /**
     * KEY: 动画是否进入
     */
    public static final String KEY_IS_SHOW_ANIM = "showani";
    
    /**
     * 返回Value：登录成功
     */
    public static final int VALUE_CODE_LOGIN_SUCCESS = 2000;
    
    /**
     * 返回Value：登录失败
     */
    public static final int VALUE_CODE_LOGIN_FAILURE = 2001;
    
    /**
     * Assigned in getLayoutResID. The trade callback and openAitaobaoItem check it is non-null
     * before they open a page.
     */
    protected Activity mActivity;
    
    /**
     * 刷新按钮容器
     */
    @BindView(com.rensafen.wozheka.R.id.ll_container_refresh)
    LinearLayout mll_refresh;
    
    /**
     * title
     */
    @BindView(com.rensafen.wozheka.R.id.tv_title_webview_tao)
    TextView mtv_title;
    
    /**
     * 分享按钮
     */
    @BindView(com.rensafen.wozheka.R.id.iv_webview_share)
    ImageView miv_share;
    
    /**
     * 返回
     */
    @BindView(com.rensafen.wozheka.R.id.tv_back_webview_tao)
    TextView mtv_back;
    
    /**
     * 网页容器
     */
    @BindView(com.rensafen.wozheka.R.id.ll_webtao_container)
    LinearLayout mll_container;
    
    /**
     * 分享提示文字
     */
    @BindView(com.rensafen.wozheka.R.id.tv_share_title)
    TextView mtv_share_title;
    
    /**
     * web 切换和关闭 ，关闭
     */
    @BindView(com.rensafen.wozheka.R.id.tv_exit_webview_tao)
    TextView mtv_exit;
    
    /**
     * 刷新
     */
    @BindView(com.rensafen.wozheka.R.id.iv_refresh_webview_tao)
    ImageView miv_right;
    
    /**
     * 分享提示图标
     */
    @BindView(com.rensafen.wozheka.R.id.iv_share_tips)
    ImageView miv_share_tips;
    
    /**
     * 进度条
     */
    @BindView(com.rensafen.wozheka.R.id.pb_webtao_progress)
    ProgressBar mpb_progress;
    
    /**
     * Its visibility decides which share dialog showShareDialog builds. INVISIBLE selects
     * GoodsShareDialog; VISIBLE or GONE selects GoodsShareRebateDialog.
     */
    @BindView(com.rensafen.wozheka.R.id.ll_share_rebate_container)
    LinearLayout mll_rebate_container;
    
    /**
     * 网页WebView
     */
    private WebView mWebView;
    
    /**
     * Passed to AlibcTrade.show when an item opens in this page. The WebView itself gets a
     * separate new AppWebViewClient in initWebView.
     */
    private AppWebViewClient mWebViewClient = new AppWebViewClient();
    
    /**
     * setView sets this field to null whenever extras exist, and that value is what
     * openAitaobaoItem passes to AlibcTrade.show. The WebView still gets its own
     * AppWebChromeClient instance in initWebView.
     */
    private AppWebChromeClient mWebChromeClient = new AppWebChromeClient();
    
    /**
     * 网页的链接
     */
    private String mUrl;
    
    /**
     * 返利动画dialog
     */
    private RebateModeDialog mdialog = null;
    
    /**
     * 页面的类型
     */
    private String mType = null;
    
    /**
     * mDetails 商品标题
     */
    private String mDetails = null;
    
    /**
     * mRate 比率
     */
    private String mRate;
    
    /**
     * 返利地址
     */
    private String mRebate_url = null;
    
    /**
     * 是否打开本地商品详情页“0”不走；“1”走；默认是0；
     */
    private int mis_open_native;
    
    /**
     * 未登录提示栏
     */
    private View mView_not_login;
    
    /**
     * 登录
     */
    private Button mBt_login;
    
    /**
     * 是否是京东的网页
     */
    private boolean mIsJDPage = false;
    
    /**
     * 隐藏京东页面广告js
     */
    private String mJs_hide_banner;
    
    /**
     * 返回分享金额
     */
    private String mshare_title;
    
    /**
     * 分享控件图
     */
    private String mshare_info;
    
    /**
     * 分享文字
     */
    private String mshare_text_info;
    
    /**
     * 优惠券dialog
     */
    private CouponDialog mCouponDialog;
    
    /**
     * 优惠券WebDialog（打开）
     */
    private CouponWebDialog mCouponWebDialog;
    
    /**
     * 优惠券的实体
     */
    private SortEntity mEntity;
    
    /**
     * 分享实体
     */
    private ShareEntity mShareEntity;
    
    /**
     * 条形码搜索返回的详情图片地址
     */
    private String mIcon;
    
    /**
     * 淘宝联盟IID
     */
    private String mIid;
    
    private SaveSearchModel mModel;
    
    /**
     * 跳转到我的订单（按钮）
     */
    private View mView_order_details;
    
    /**
     * 店铺名称
     */
    private String mShop;
    
    /**
     * 分享dialog
     */
    private GoodsShareDialog mShareDialog;
    
    /**
     * 分享dialog
     */
    private GoodsShareRebateDialog mShareRebateDialog;
    
    /**
     * 返利金额
     */
    private String mRebate;
    
    /**
     * dialog不会立即消失（防止重复都会加载 ）
     */
    private long mDismissTime = 0;
    
    /**
     * Only the value 1 makes update() show the rebate animation dialog. setView reads it with a
     * default of 1, so when the extra is absent the animation shows.
     */
    private int isShowAnim = 0;
    
    /**
     * 收集完成dialog的按钮点击
     */
    private BaseDialog.OnButtonClickChangeListener OnButtonClickListener = new BaseDialog.OnButtonClickChangeListener() {
        
        @Override
        public void onClickCopy() {
            
        }
        
        // Removes WebAct from the task manager by its simple name and closes this page. It then
        // broadcasts "action_refresh_order" with no payload so other screens can reload their
        // order lists.
        @Override
        public void onClickSure() {
            // 删除活动
            ActivityTaskManager.getInstance().removeActivity(WebAct.class.getSimpleName());
            /**
             * 订单更新
             */
            finish();
            AppManager.sendBroadcast("action_refresh_order", null);
        }
        
        @Override
        public void onClickCancel() {
            
        }
    };
    
    /**
     * Model类
     */
    private OrderModel orderModel;
    
    /**
     * 订单跟踪
     */
    private OrderTrackingDialog mOrderTrackingDialog;
    
    /**
     * 订单收集完成
     */
    private TrackingCompleteDialog mTrackingCompleteDialog;

    /**
     * Both AlibcTrade.show paths in openAitaobaoItem report here. Only a TYPEPAY result records
     * orders; other result types are only logged.
     */
    private AlibcTradeCallback mAlibcTradeCallback = new AlibcTradeCallback() {
            @Override
            public void onTradeSuccess(AlibcTradeResult tradeResult) {
                LogUtils.e("TradeResult =" + tradeResult.toString());
                if (tradeResult.resultType == AlibcResultType.TYPEPAY) {
                    //当处于支付完成状态才会返回给开发者订单号
                    List<String> ordersList = tradeResult.payResult.paySuccessOrders;
                    // Computed before the merge below because the list grows afterwards. Only a
                    // payment that produced exactly one order opens the order detail page.
                    boolean isSingleOrder = ordersList.size() == 1;
                    Person p = Person.getCurPerson();
                    String uid = String.valueOf(p.getUid());
                    // Earlier orders are kept per uid as a JSON array string; the same key is
                    // written by saveJDOrder.
                    String lastOrdersStr = AppManager.get(uid, null);
                    if (!TextUtils.isEmpty(lastOrdersStr)) {//最新一次
                        List lastOrders = JSONUtil.json2List(lastOrdersStr);
                        if (lastOrders != null) {
                            int size = lastOrders.size();
                            for (int i = 0; i < size; i++) {
                                // Earlier orders are appended after the new ones. For example,
                                // paid ["A"] with stored ["B","C"] becomes ["A","B","C"];
                                // duplicates are not removed.
                                ordersList.add(String.valueOf(lastOrders.get(i)));
                            }
                        }
                    }
                    String newOrdersStr = JSON.toJSONString(ordersList);
                    AppManager.set(uid, newOrdersStr);
                    CommonUtils.saveOrders(uid, ordersList);
                    //打开订单详情
                    if (isSingleOrder && mActivity != null) {
                        // The "#" placeholder is replaced with the single new order id.
                        // AppManager.openConGoodsAct then opens a new instance of this activity
                        // with type VALUE_TYPE_ORDER_SUCCESS.
                        String url = "http://h5.m.taobao.com/mlapp/odetail.html?bizOrderId=#&archive=false";
                        url = url.replace("#", String.valueOf(ordersList.get(0)));
                        LogUtils.e("=========================");
                        AppManager.openConGoodsAct(mActivity, AppManager.getString(R.string.str_order_pay_success), url, VALUE_TYPE_ORDER_SUCCESS, null, null, null, null, null, null, null, null, 0, 0);
                    }
                }
            }
    
            @Override
            public void onFailure(int code, String msg) {
                LogUtils.e("AlibcTrade Error ：" + code + "错误信息 ：" + msg);
            }
        };

    /**
     * Dismisses both dialogs and hides the keyboard before the base class pauses, so they do not
     * stay over another screen.
     */
    @Override
    protected void onPause() {
        if (mdialog != null) {
            mdialog.dismissDialog();
        }
        
        if (mCouponDialog != null) {
            mCouponDialog.dismissDialog();
        }
        KeyboardUtils.hideSoftInput(this);
        super.onPause();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Gives the page touch and keyboard focus again after the activity returns to the
        // foreground.
        if (mWebView != null) {
            mWebView.requestFocusFromTouch();
        }
        
        abstracrRegister();
        sendSearchBroadcast("action_show_search_dialog");
    }
    
    @Override
    protected void onDestroy() {
        // Releases the trade SDK together with this page.
        AlibcTradeSDK.destory();
        if (mdialog != null) {
            mdialog.dismissDialog();
        }
        if (mCouponDialog != null) {
            mCouponDialog.dismissDialog();
        }
        // Removing the container's children detaches the WebView from the view hierarchy before
        // destroy() below; Android requires a WebView to be detached before it is destroyed.
        if (mll_container != null) {
            mll_container.removeAllViews();
        }
        if (mWebView != null) {
            // JavaScript is switched off and loading stopped before destroy. Setting the field to
            // null makes the later null checks in the clients and runnables skip the dead view.
            mWebView.getSettings().setJavaScriptEnabled(false);
            mWebView.stopLoading();
            mWebView.removeAllViews();
            mWebView.destroy();
            mWebView = null;
        }
        super.onDestroy();
    }
    
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to the Umeng share SDK and to the Alibaba auth callback context so
        // their pending flows can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        CallbackContext.onActivityResult(requestCode, resultCode, data);
        // This checks the result code against 101, which onClick also uses as the request code for
        // the login screen. On a match, update() swaps the not-logged-in bar for the logged-in
        // state.
        if (resultCode == 101) {
            update();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        // The back key first walks back through WebView history. The exit button is then shown so
        // the user can close the page in one tap instead of walking all the way back.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            mtv_exit.setVisibility(View.VISIBLE);
        } else {
            // With no history left, the page finishes and the caller receives
            // VALUE_CODE_LOGIN_FAILURE, whatever the page type.
            setResult(VALUE_CODE_LOGIN_FAILURE);
            this.finish();
        }
        return true;
    }
    
    @Override
    protected int getLayoutResID() {
        mActivity = this;
        return R.layout.activity_webview_tao;
    }
    
    @Override
    protected void setView() {
        setActivityName(TaoGoodsAct.class.getSimpleName());
        
        // setCompoundDrawables uses the bounds set here rather than the drawable's intrinsic size,
        // so the back icon is drawn at 20dp square.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_top_back);
        // 调整图片的大小
        int w = ScreenUtils.dip2px(20);
        int h = ScreenUtils.dip2px(20);
        drawable.setBounds(0, 0, w, h);
        // 将图片放置在左侧
        mtv_back.setCompoundDrawables(drawable, null, null, null);
        
        miv_right.setImageResource(R.drawable.ic_goods_refresh);
        int pading = ScreenUtils.dip2px(12);
        miv_right.setPadding(pading, pading, pading, pading);
        // A determinate bar with a range of 0 to 100, matching the progress values that
        // AppWebChromeClient.onProgressChanged receives.
        mpb_progress.setIndeterminate(false);
        mpb_progress.setMax(100);
        mpb_progress.setProgress(0);
        
        // Without extras only a toast is shown; no WebView is created and nothing loads.
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            Notification.showToastMsg(R.string.str_error_tao_key);
        } else {
            mWebChromeClient = null;
            // mType is read before the URL so that setWebView can choose its loading path by type.
            // Fields read further down, such as mis_open_native, mIid and mRate, still hold their
            // initial values while setWebView runs.
            if (bundle.containsKey(KEY_TAO_TYPE)) {
                mType = bundle.getString(KEY_TAO_TYPE);
            }
            if (bundle.containsKey(KEY_TAO_URL)) {
                mUrl = bundle.getString(KEY_TAO_URL);
                // The WebView is created only when a URL extra exists. Every other use of mWebView
                // in this class checks it for null.
                initWebView();
                setWebView(mUrl);
            }
            if (bundle.containsKey(KEY_TAO_REBATE_URL)) {
                mRebate_url = bundle.getString(KEY_TAO_REBATE_URL);
            }
            if (bundle.containsKey(KEY_TAO_RATE)) {
                mRate = bundle.getString(KEY_TAO_RATE);
            }
            if (bundle.containsKey(KEY_TAO_DETAILSE)) {
                mDetails = bundle.getString(KEY_TAO_DETAILSE);
            }
            if (bundle.containsKey(KEY_TAO_REBATE)) {
                mRebate = bundle.getString(KEY_TAO_REBATE);
            }
            if (bundle.containsKey(KEY_TAO_IID)) {
                mIid = bundle.getString(KEY_TAO_IID);
                if (mModel == null) {
                    mModel = new SaveSearchModel();
                }
            }
            if (bundle.containsKey(KEY_TAO_ICON)) {
                mIcon = bundle.getString(KEY_TAO_ICON);
            }
            if (bundle.containsKey(KEY_TAO_SHOP)) {
                mShop = bundle.getString(KEY_TAO_SHOP);
            }
            // With no iid the share icon is hidden, because getShareInfo needs the iid to request
            // share data.
            if (mIid == null) {
                miv_share.setVisibility(View.INVISIBLE);
            }
            if (bundle.containsKey(KEY_IS_OPEN_NATIVE)) {
                mis_open_native = bundle.getInt(KEY_IS_OPEN_NATIVE);
            }
            
            // 分享控件和金额
            if (bundle.containsKey(KEY_SHARE_TITLE)) {
                mshare_title = bundle.getString(KEY_SHARE_TITLE);
            }
            // When share text is present, the tip and the rebate container become visible. That
            // visibility makes showShareDialog pick the rebate share dialog.
            if (bundle.containsKey(KEY_SHARE_TEXT)) {
                mtv_share_title.setText(bundle.getString(KEY_SHARE_TEXT));
                miv_share_tips.setVisibility(View.VISIBLE);
                mll_rebate_container.setVisibility(View.VISIBLE);
            }
            
            // 分享文字
            if (bundle.containsKey(KEY_SHARE_TEXT_INFO)) {
                mshare_text_info = bundle.getString(KEY_SHARE_TEXT_INFO);
            }
            
            // 分享的控件图
            if (bundle.containsKey(KEY_SHARE_INFO)) {
                mshare_info = bundle.getString(KEY_SHARE_INFO);
            }
            // 是否进入动画（未传时展示补贴动画）
            isShowAnim = bundle.getInt(KEY_IS_SHOW_ANIM, 1);
            // 自动登录类型不显示底部（不进行更新）
            if (!VALUE_TYPE_LOGIN.equalsIgnoreCase(mType)) {
                update();
            }
        }
    }
    
    /** 网络请求的商品分享信息 */
    private void getShareInfo() {
        // The first tap requests the share info and later taps reuse the cached mShareEntity. If
        // parsing fails the entity is set back to null, so the next tap requests it again.
        if (mIid != null) {
            if (mShareEntity == null) {
                createDlg();
                RequestApi.getItemShareInfo(mIid, new RequestHandler() {
                    
                    @Override
                    public void onSucceed(HttpResponse result) {
                        closeDlg();
                        try {
                            mShareEntity = new ShareEntity();
                            mShareEntity.fromJson(result.data);
                            showShareDialog();
                        } catch (Exception e) {
                            mShareEntity = null;
                            e.printStackTrace();
                        }
                    }
                    
                    @Override
                    public void onError(HttpResponse result) {
                        closeDlg();
                    }
                    
                    @Override
                    public void onFailure() {
                        closeDlg();
                    }
                }, TaoGoodsAct.class.getSimpleName());
            } else {
                showShareDialog();
            }
        }
    }
    
    /**
     * Nothing happens while the activity is finishing or before share data exists. Each dialog is
     * created once and then reused.
     */
    private void showShareDialog() {
        if (!isFinishing()) {
            if (mShareEntity != null) {
                if (mll_rebate_container.getVisibility() == View.INVISIBLE) {
                    if (mShareDialog == null) {
                        mShareDialog = new GoodsShareDialog(this);
                        mShareDialog.setShareEntity(mShareEntity);
                        mShareDialog.setUMShareListener(this);
                        mShareDialog.setOnLoadingListener(this);
                    }
                    mShareDialog.showDialog();
                } else {
                    if (mShareRebateDialog == null) {
                        mShareRebateDialog = new GoodsShareRebateDialog(this);
                        mShareRebateDialog.setShareEntity(mShareEntity);
                        mShareRebateDialog.setUMShareListener(this);
                        mShareRebateDialog.setOnLoadingListener(this);
                    }
                    mShareRebateDialog.showDialog();
                    // The rebate share text is set after showDialog on every call, so the dialog
                    // always shows the current mshare_* values.
                    mShareRebateDialog.setShareRebateInfo(mshare_title, mshare_info, mshare_text_info);
                }
            }
        }
    }
    
    @Override
    protected void setListener() {
        mll_refresh.setOnClickListener(this);
        mtv_back.setOnClickListener(this);
        mtv_exit.setOnClickListener(this);
        // mBt_login exists only after update() has inflated the not-logged-in bar; before that
        // there is nothing to attach to.
        if (mBt_login != null) {
            mBt_login.setOnClickListener(this);
        }
        miv_share.setOnClickListener(this);
        miv_right.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // The cases use ids from two different R classes; both resolve to view ids from this
        // page's layouts.
        switch (v.getId()) {
        
        case com.rensafen.wozheka.R.id.tv_back_webview_tao:
            // A login page ignores WebView history: back always returns the failure code and
            // finishes with a slide-out animation.
            if (VALUE_TYPE_LOGIN.equals(mType)) {
                setResult(VALUE_CODE_LOGIN_FAILURE);
                finish();
                overridePendingTransition(R.anim.anim_in_from_left, R.anim.anim_out_to_right);
            } else {
                if (mWebView != null && mWebView.canGoBack()) {
                    mWebView.goBack();
                    mtv_exit.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
            break;
        
        case com.rensafen.wozheka.R.id.tv_exit_webview_tao:
            finish();
            break;
        
        case com.rensafen.wozheka.R.id.iv_webview_share:
            // 判断是否有存储权限
            if (requestReadPermission()) {
                getShareInfo();
            }
            break;
        
        case com.rensafen.wozheka.R.id.iv_refresh_webview_tao:
            if (mWebView != null) {
                mWebView.reload();
            }
            break;
        
        case R.id.btn_base_bottom_not_login:
            Intent intent;
            if (AppManager.isBaobaozhe()) {
                intent = new Intent(this, WeChatLoginAct.class);
            } else {
                intent = new Intent(this, LoginAct.class);
            }
            // Request code 101; onActivityResult calls update() when the result code is 101.
            startActivityForResult(intent, 101);
            break;
        
        case R.id.tv_order_details:
            /**
             * 跳转到我的订单
             */
            startIntent(MyOrderAct.class);
            // The page finishes after starting MyOrderAct so it does not stay behind the order
            // list.
            finish();
            break;
        
        case R.id.ll_bottom_rebate:
            /**
             * 返利金额
             */
            showCouponDialog();
            break;
        
        default:
            break;
        }
    }
    
    private class AppWebViewClient extends WebViewClient {
        
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            
            /**
             * 页面加载完成后再自动加载图片
             */
            if(mWebView != null && !mWebView.getSettings().getLoadsImagesAutomatically()){
                // Pairs with the pre-4.4 branch in initWebView, which turns automatic image
                // loading off until the first page has finished.
                mWebView.getSettings().setLoadsImagesAutomatically(true);
            }
            if (!isFinishing()) {
                setPageState(1);
            }
            if (mpb_progress != null) {
                //记住必须隐藏掉
                mpb_progress.setVisibility(View.GONE);
            }
            if (mWebView != null) {
                mWebView.setVisibility(View.VISIBLE);
            }
            // 隐藏广告
            if (mIsJDPage && !TextUtils.isEmpty(mJs_hide_banner) && mHandler != null) {
                mHandler.postDelayed(new Runnable() {
                    
                    @Override
                    public void run() {
                        mWebView.loadUrl(mJs_hide_banner);
                    }
                }, 500);
            }
            
            /**
             * 执行订单跟踪的js脚本
             */
            String js = AppManager.get("trade_js", null);
            if (VALUE_TYPE_ORDER_TRACKING.equals(mType) && !TextUtils.isEmpty(js)) {
                mWebView.loadUrl("javascript:" + js);
            }
            
            /**
             * 执行交易申诉的js脚本
             */
            String js_appeal = AppManager.get("trade_appeal_js", null);
            if (VALUE_TYPE_TRADE_APPEAL.equals(mType) && !TextUtils.isEmpty(js_appeal)) {
                mWebView.loadUrl("javascript:" + js_appeal);
            }
            
            // A title equal to the goods-details string, which update() sets for VALUE_TYPE_TAO,
            // switches the toolbar to share mode. onReceivedTitle replaces the title with any
            // non-empty page title, and that title then takes the else branch.
            String title = mtv_title.getText().toString();
            if (!TextUtils.isEmpty(title) && title.equals(AppManager.getString(R.string.str_goods_details))) {
                miv_right.setVisibility(View.GONE);
                miv_share.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(mtv_share_title.getText())) {
                    miv_share_tips.setVisibility(View.VISIBLE);
                    mll_rebate_container.setVisibility(View.VISIBLE);
                }
            } else {
                miv_share.setVisibility(View.GONE);
                miv_share_tips.setVisibility(View.GONE);
                mll_rebate_container.setVisibility(View.GONE);
                miv_right.setVisibility(View.VISIBLE);
            }
        }
        
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // In mIsJDPage mode every navigation URL is passed to saveJDOrder before the load
            // decision below.
            if (mIsJDPage) {
                saveJDOrder(url);
            }
            // 如果不是http 或 https打头的的网页则拦截
            if (url != null) {
                // For http and https the super call returns false, so the WebView loads the URL
                // itself. A null URL or any other scheme returns true and is not loaded.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
            return true;
        }
    }
    
    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    private void initWebView() {
        // Weight 1 makes the WebView take the space left over by the fixed-height bottom bars that
        // update() and setRebateInfo later add to the same container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        mWebView = new WebView(this);
        mll_container.addView(mWebView, params);
        WebSettings settings = mWebView.getSettings();
        
        // When offline, the WebView loads from cache first; otherwise it uses the default cache
        // policy.
        if (!isNetworkConnected()) {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // 启用DOM存储
        settings.setDomStorageEnabled(true);
        
        /**
         * 优化加载图片速度
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 4.4及以上
            settings.setLoadsImagesAutomatically(true);
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            settings.setLoadsImagesAutomatically(false);
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        
        // 在UA后追加应用标识
        String ua = settings.getUserAgentString();
        // The user agent gets the package name and version code appended. For example, version
        // code 12 gives "<default UA>,<package>_android/12".
        settings.setUserAgentString(ua + "," + getPackageName() + "_android/" + DeviceUtils.getVersionCode());
        
        settings.setUseWideViewPort(false);
        settings.setDefaultTextEncodingName(AppManager.getString(R.string.app_encoding));
        settings.setJavaScriptEnabled(true);
        // Page scripts reach the JavaScripInterface methods under the name held in the app_js
        // string resource.
        mWebView.addJavascriptInterface(new JavaScripInterface(), AppManager.getString(R.string.app_js));
        // 滚动条覆盖在内容上
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setWebViewClient(new AppWebViewClient());
        mWebView.setWebChromeClient(new AppWebChromeClient());
    }

    private class AppWebChromeClient extends WebChromeClient {
        
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Empty titles are ignored so the previous title stays.
            super.onReceivedTitle(view, title);
            if (!TextUtils.isEmpty(title)) {
                mtv_title.setText(title);
            }
        }
        
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (mpb_progress == null) {
                return ;
            }
            // For example, progress 30 shows the bar at 30, progress 70 calls setPageState(1) and
            // sets 70, and progress 100 hides the bar.
            if (100 == newProgress) {
                mpb_progress.setVisibility(View.GONE);
                mpb_progress.setProgress(100);
            } else if (newProgress > 50) {
                setPageState(1);
                mpb_progress.setProgress(newProgress);
            } else {
                mpb_progress.setVisibility(View.VISIBLE);
                mpb_progress.setProgress(newProgress);
            }
        }
        
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // Alert text is shown as a toast. Returning true tells the WebView the alert was
            // handled, so it shows no dialog of its own.
            Notification.showToastMsg(message);
            return true;
        }
    }
    
    // 设置网页的链接
    private void setWebView(String url) {
        // An empty url falls back to mUrl, so a call with no URL reloads the page's starting link.
        setPageState(2);
        if (TextUtils.isEmpty(url)) {
            url = mUrl;
        }
        // Only VALUE_TYPE_OTHER with an existing WebView loads directly with headers. Every other
        // type, including null, goes through openAitaobaoItem.
        if (VALUE_TYPE_OTHER.equalsIgnoreCase(mType) && mWebView != null) {
            loadUrl(url);
        } else {
            openAitaobaoItem(url, null, null, null);
        }
    }
    
    private void loadUrl(String url) {
        // The User-Session header carries the session as a small JSON string, for example
        // {"sid":"s1","uid":"42"}. When no one is logged in it is "no-login".
        HashMap<String, String> extraHeaders = new HashMap<>();
        if (Person.isLogin()) {
            Person user = Person.getCurPerson();
            String user_info = "{\"sid\":\"" + user.getSid() + "\",\"uid\":\"" + user.getUid() + "\"}";
            extraHeaders.put("User-Session", user_info);
        } else {
            extraHeaders.put("User-Session", "no-login");
        }
        extraHeaders.put("Device-Id", DeviceUtils.getDeviceId());
        extraHeaders.put("version", "" + DeviceUtils.getVersionCode());
        extraHeaders.put("target", AppManager.getString(R.string.app_target));
        mWebView.loadUrl(url, extraHeaders);
    }
    
    /**
     * 保存京东订单号
     * @param url 网页地址
     */
    private void saveJDOrder(String url) {
        // An empty result means the URL holds no order number, and nothing is stored.
        String order = CommonUtils.isContainsJDOrder(url);
        if (!TextUtils.isEmpty(order)) {
            List<String> ordersList = new ArrayList<>();
            ordersList.add(order);
            Person person = Person.getCurPerson();
            String uid = String.valueOf(person.getUid());
            String lastOrdersStr = AppManager.get(uid, null);
            if (!TextUtils.isEmpty(lastOrdersStr)) {
                // The stored string is parsed as a List with fastjson, the same format the trade
                // callback writes. The new order goes first, followed by the earlier ones.
                List lastOrders = JSON.parseObject(lastOrdersStr, List.class);
                for (int i = 0; i < lastOrders.size(); i++) {
                    ordersList.add(String.valueOf(lastOrders.get(i)));
                }
            }
            String newOrdersStr = JSON.toJSONString(ordersList);
            AppManager.set(uid, newOrdersStr);
            CommonUtils.saveOrders(uid, ordersList);
        }
    }
    
    /**
     * The WebView calls these methods on its JavaBridge thread, not the main thread. That is why
     * most UI work here is posted to mHandler.
     */
    private class JavaScripInterface {
        
        @JavascriptInterface
        public void login(String openid, String openname, String opentype) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString(KEY_LOGIN_OPENID, openid);
            bundle.putString(KEY_LOGIN_OPENTYPE, opentype);
            try {
                // The name is URL-encoded as UTF-8; if encoding throws, the raw name is stored
                // instead.
                openname = URLEncoder.encode(openname, "UTF-8");
            } catch (Exception e) {
            }
            bundle.putString(KEY_LOGIN_OPENNAME, openname);
            intent.putExtras(bundle);
            // The caller receives VALUE_CODE_LOGIN_SUCCESS with the KEY_LOGIN_* extras, and this
            // page closes.
            setResult(VALUE_CODE_LOGIN_SUCCESS, intent);
            TaoGoodsAct.this.finish();
        }
        
        /**
         * 跳转到京东
         * @param order_matching 订单的匹配规则
         * @param prefix 立即购买
         * @param url 连接
         * @param title 商品标题
         * @param js 隐藏广告的js
         */
        @JavascriptInterface
        public void openJD(String order_matching, String prefix, final String url, final String title, final String js) {
            // These flags turn on saveJDOrder in shouldOverrideUrlLoading and the delayed banner
            // script in onPageFinished for all later navigations on this page.
            mIsJDPage = true;
            mJs_hide_banner = js;
            // The matching rule and prefix are stored in AppManager under fixed keys and stay
            // there after this page closes.
            AppManager.set("jd_order_matching", order_matching);
            AppManager.set("jd_prefix", prefix);
            
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(url)) {
                        mWebView.loadUrl(url);
                    }
                    if (!TextUtils.isEmpty(title)) {
                        mtv_title.setText(title);
                    }
                }
            });
        }
        
        /**
         * 淘宝订单收集用户数据
         * @param html 用户的html数据
         */
        @JavascriptInterface
        public void collect_tb_trade(String html) {
            // Clears every pending mHandler task, including a delayed onOrderComplete from an
            // earlier save and the delayed banner-hiding script.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    // The dialog is created and titled only once; later calls reuse it while the
                    // order HTML is saved.
                    if (mOrderTrackingDialog == null) {
                        mOrderTrackingDialog = new OrderTrackingDialog(TaoGoodsAct.this);
                        mOrderTrackingDialog.showDialog();
                        mOrderTrackingDialog.setTitle(getString(R.string.str_order_searching));
                    }
                }
            });
            // The save request starts right away on the bridge thread, without waiting for the
            // dialog runnable.
            saveOrderTrackingInfo(html);
        }
        
        /**
         * 打开淘宝商品页面
         *
         * @param data 打开的内容可以直接是Item的ID或者是网址。
         * @param adzoneId adzoneId
         * @param taokeAppkey taokeAppkey
         * @param type 打开类型（未使用）
         * @param pid pid
         */
        @JavascriptInterface
        public void open_tb_native(int type, final String data, final String adzoneId, final String taokeAppkey, final String pid) {
            // type is not used. The call is posted because openAitaobaoItem works with mWebView,
            // which must be used on the main thread.
            mHandler.post(new Runnable() {
                
                @Override
                public void run() {
                    openAitaobaoItem(data, adzoneId, taokeAppkey, pid);
                }
            });
        }
        
        /**
         * 淘宝交易申诉用户订单数据
         * @param html 用户的html数据
         */
        @JavascriptInterface
        public void collect_tb_one_trade(String html) {
            // Shares mOrderTrackingDialog with collect_tb_trade; whichever method creates it first
            // sets its title.
            if (mOrderTrackingDialog == null) {
                mOrderTrackingDialog = new OrderTrackingDialog(TaoGoodsAct.this);
                mOrderTrackingDialog.showDialog();
                mOrderTrackingDialog.setTitle(getString(R.string.str_trade_appeal));
            }
            saveTradeAppealInfo(html);
        }
    }
    
    /**
     * 保存淘宝订单收集信息
     * @param html 用户的html数据
     */
    private void saveOrderTrackingInfo(String html) {
        // Created lazily and shared with saveTradeAppealInfo.
        if (orderModel == null) {
            orderModel = new OrderModel();
        }
        orderModel.onSaveOrderTrackingInfo(html, new OrderContract.OnRequestChangeListener<String>() {
            
            @Override
            public void onSuccess(final String data) {
                try {
                    /**
                     * 本地 商品不会立即消失（防止重复都会加载 ）
                     */
                    if (0L == mDismissTime) {
                        mDismissTime = System.currentTimeMillis();
                        mHandler.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                onOrderComplete(data);
                            }
                        }, 5000);
                        return;
                    }
                    
                    // A success 5000 ms or more after the last scheduled one completes at once.
                    // mDismissTime is never set back to 0.
                    if (System.currentTimeMillis() - mDismissTime >= 5000) {
                        onOrderComplete(data);
                    } else {
                        mDismissTime = System.currentTimeMillis();
                        mHandler.postDelayed(new Runnable() {
                            
                            @Override
                            public void run() {
                                onOrderComplete(data);
                            }
                        }, 5000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onFailure() {
                // Failures and errors skip the 5-second delay and show the completion dialog right
                // away with the message.
                onOrderComplete(getString(R.string.toast_network_request_error));
            }
            
            @Override
            public void onError(String message) {
                onOrderComplete(message);
            }
        });
    }
    
    /**
     * 收集完毕
     * @param data 信息
     */
    private void onOrderComplete(String data) {
        if (mOrderTrackingDialog != null && mOrderTrackingDialog.isDialogShowing()) {
            mOrderTrackingDialog.dismissDialog();
        }
        
        // Created once and reused. Its sure button finishes this page and broadcasts an order
        // refresh.
        if (mTrackingCompleteDialog == null) {
            mTrackingCompleteDialog = new TrackingCompleteDialog(this);
            mTrackingCompleteDialog.setOnButtonClickChangeListenr(OnButtonClickListener);
        }
        mTrackingCompleteDialog.showDialog();
        // The text is set after showDialog on each call, so the dialog shows the latest message.
        mTrackingCompleteDialog.setText(data);
    }
    
    /**
     * 保存用户订单数据
     * @param html html
     */
    public void saveTradeAppealInfo(String html) {
        if (orderModel == null) {
            orderModel = new OrderModel();
        }
        orderModel.onSaveTradeAppealInfo(html, new OrderContract.OnRequestChangeListener<String>() {
            
            @Override
            public void onSuccess(String data) {
                // Unlike the order-tracking path, appeal results are shown at once with no delay.
                onOrderComplete(data);
            }
            
            @Override
            public void onFailure() {
                onOrderComplete(getString(R.string.toast_network_request_error));
            }
            
            @Override
            public void onError(String message) {
                onOrderComplete(message);
            }
        });
    }

    /**
     * Called from setView for every non-login type and again from onActivityResult after a login.
     * The views it inflates are guarded by null checks, so each bar is added at most once.
     */
    private void update() {
        // 已登录时隐藏登录提示
        if (Person.isLogin()) {
            if (mView_not_login != null) {
                mView_not_login.setVisibility(View.GONE);
            }
            
            // 淘宝或其他网页显示返利动画
            if (VALUE_TYPE_TAO.equals(mType) || VALUE_TYPE_OTHER.equals(mType)) {
                // 其他网页不显示改title
                if (!VALUE_TYPE_OTHER.equals(mType)) {
                    mtv_title.setText(R.string.str_goods_details);
                }
                
                if (mdialog == null) {
                    mdialog = new RebateModeDialog(TaoGoodsAct.this);
                    mdialog.setAnimListener(this);
                }
                if (!TextUtils.isEmpty(mIcon)) {
                    mdialog.setIcon(mIcon);
                }
                // The animation dialog is created and given the icon even when isShowAnim is not
                // 1; only showDialog depends on the flag.
                if (isShowAnim == 1) {// 1代表展示，其他代表不加载
                    mdialog.showDialog();
                }
            } else if (VALUE_TYPE_ORDER_SUCCESS.equalsIgnoreCase(mType)) {
                if (mView_order_details == null) {
                    // A 45dp "my orders" bar is added below the WebView only on the order-success
                    // page.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(45));
                    mView_order_details = getLayoutInflater().inflate(R.layout.base_bottom_order_details, mll_container, false);
                    TextView order_details = (TextView) mView_order_details.findViewById(R.id.tv_order_details);
                    mll_container.addView(mView_order_details, params);
                    
                    order_details.setOnClickListener(this);
                }
            }
        } else {
            // 未登录时显示底部登录提示
            if (!VALUE_TYPE_ORDER_SUCCESS.equalsIgnoreCase(mType)) {
                if (mView_not_login == null) {
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(35));
                    mView_not_login = getLayoutInflater().inflate(R.layout.base_bottom_not_login, mll_container, false);
                    TextView tv_hint = (TextView) mView_not_login.findViewById(R.id.hint_base_bottom_not_login);
                    mBt_login = (Button) mView_not_login.findViewById(R.id.btn_base_bottom_not_login);
                    mll_container.addView(mView_not_login, params);
                    String str = AppManager.getString(R.string.str_rebate_hint_not_login);
                    if (!TextUtils.isEmpty(mRate) && !TextUtils.isEmpty(str)) {
                        // Only the literal "35%" in the hint is replaced. For example, mRate "50%"
                        // turns "...35%..." into "...50%...". With no rate the hint text is left
                        // unchanged.
                        tv_hint.setText(str.replace("35%", mRate));
                    }
                    // A "my orders" bar added while logged in is hidden once the not-logged-in bar
                    // appears.
                    if (mView_order_details != null) {
                        mView_order_details.setVisibility(View.GONE);
                    }
                }
            }
        }
    }
    
    /**
     * 获取返利信息
     */
    private void getRebate(String url) {
        SortModel model = new SortModel();
        model.onGetRebate(url, new BaseContract.OnRequestChangeListener<SortEntity>() {
            
            @Override
            public void onSuccess(SortEntity sortEntity) {
                // The entity is cached in mEntity so the coupon dialogs and the backup rebate path
                // can use it later.
                mEntity = sortEntity;
                showView(sortEntity);
            }
            
            @Override
            public void onFailure() {
                showView(null);
            }
            
            @Override
            public void onError() {
                showView(null);
            }
        });
    }
    
    /**
     * 获取返利信息(备用)
     */
    private void getRebateMoney(String item_id) {
        if (!TextUtils.isEmpty(item_id)) {
            SortModel model = new SortModel();
            model.onGetRebateMoney(item_id, new BaseContract.OnRequestChangeListener<String>() {
                
                @Override
                public void onSuccess(String data) {
                    // mEntity may still be null here, so setRebateInfo falls back to the mDetails
                    // or mRebate text.
                    mRebate = data;
                    showView(mEntity);
                }
                
                @Override
                public void onFailure() {
                    
                }
                
                @Override
                public void onError() {
                    
                }
            });
        }
    }

    /**
     * 添加底部返利栏
     */
    private void setRebateInfo(SortEntity entity) {
        // Each call inflates and adds another 35dp rebate bar to the container.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(35));
        View view = getLayoutInflater().inflate(R.layout.base_bottom_rebate, mll_container, false);
        
        TextView tv_rate = (TextView) view.findViewById(R.id.tv_bottom_rate);
        TextView tv_details = (TextView) view.findViewById(R.id.tv_bottom_details);
        
        mll_container.addView(view, params);
        // 点击展示优惠券
        view.setOnClickListener(this);
        String str = AppManager.getString(R.string.str_rebate_hint);
        // A coupon value of "0" counts as no coupon. For example, coupon_info "5" gives "领券减5元",
        // which is 5 characters long. Characters 0 to 5 are drawn yellow at 10dp; the newline at
        // index 5 is skipped, and characters from 6 to the end are drawn at 11dp.
        if (entity != null && !TextUtils.isEmpty(entity.coupon_info) && !entity.coupon_info.equalsIgnoreCase("0")) {
            String coupon = entity.coupon_info;
            // 优惠券文案
            coupon = "领券减" + coupon + "元";
            str = coupon + "\n" + AppManager.getString(R.string.str_rebate_hint_have_coupon);
            Spannable span = new SpannableString(str);
            span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(10)), 0, coupon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.YELLOW), 0, coupon.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(11)), coupon.length() + 1, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_rate.setText(span);
        } else {
            Spannable span = new SpannableString(str);
            // Without a coupon, the first 12 characters of the default hint are drawn at 13dp.
            span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(13)), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv_rate.setText(span);
        }
        
        // 自动加载优惠券
        showCouponDialog();
        
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.ic_rebate);
        // 调整图片的大小
        int w = (int) (drawable.getMinimumWidth() * 0.5);
        int h = (int) (drawable.getMinimumHeight() * 0.5);
        drawable.setBounds(0, 0, w, h);
        int padding = ScreenUtils.dip2px(5);
        tv_details.setCompoundDrawablePadding(padding);// 设置图片和text之间的间距
        tv_details.setCompoundDrawables(drawable, null, null, null);
        // 优先显示接口返回的佣金信息
        if (entity != null && !TextUtils.isEmpty(entity.commission)) {
            tv_details.setText(entity.commission);
        } else if (!TextUtils.isEmpty(mDetails)) {
            tv_details.setText(mDetails);
        } else {
            tv_details.setText(mRebate);
        }
    }

    /**
     * 展示优惠券
     */
    private void showCouponDialog() {
        // Skipped while the search dialog is showing or before any rebate entity has been
        // received.
        if (!isSearchDialogShowing() && mEntity != null) {
            // 自动打开
            if (!TextUtils.isEmpty(mEntity.coupon_url)) {
                showCouponWebDialog();
            } else if (!TextUtils.isEmpty(mEntity.coupon_info) && !mEntity.coupon_info.equalsIgnoreCase("0")) {
                if (mCouponDialog == null) {
                    mCouponDialog = new CouponDialog(TaoGoodsAct.this);
                    mCouponDialog.setOnClickListener(this);
                }
                mCouponDialog.showDialog();
                // The shop name from the extras overwrites the entity's shop_name before the
                // dialog is filled.
                if (!TextUtils.isEmpty(mShop)) {
                    mEntity.shop_name = mShop;
                }
                mCouponDialog.setInfo(mEntity);
            }
        }
    }

    /**
     * 淘宝优惠券，因为是H5界面 所以淘宝需要登陆才可以显示
     */
    private void showCouponWebDialog() {
        // The coupon H5 page needs an Alibaba login. If the user is not logged in, the dialog is
        // built and shown only after a successful login; a failed login shows a toast.
        if (!AlibcLogin.getInstance().isLogin()) {
            AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int code) {
                    //登录成功
                    if (mCouponWebDialog == null) {
                        mCouponWebDialog = new CouponWebDialog(TaoGoodsAct.this);
                        // The URL and info are set only when the dialog is first created, so later
                        // changes to mEntity do not reach an existing dialog.
                        mCouponWebDialog.setUrl(mEntity.coupon_url);
                        mCouponWebDialog.setInfo(mEntity);
                    }
                    mCouponWebDialog.showDialog();
                }
                @Override
                public void onFailure(int code, String msg) {
                    //登陆失败
                    Notification.showToastMsg(R.string.login_auth_failure);
                }
            });
        } else {
            if (mCouponWebDialog == null) {
                mCouponWebDialog = new CouponWebDialog(TaoGoodsAct.this);
                mCouponWebDialog.setUrl(mEntity.coupon_url);
                mCouponWebDialog.setInfo(mEntity);
            }
            mCouponWebDialog.showDialog();
        }
    }
    
    /**
     * 请求成功显示界面
     * @param entity 返利实体（可为空）
     */
    private void showView(final SortEntity entity) {
        // The rebate bar is added only when no icon extra exists and the page is not finishing.
        // The work is posted to mHandler rather than done in the caller's callback.
        if (TextUtils.isEmpty(mIcon) && !(isFinishing()) && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    //打开本地商品详情页时不显示
                    if (mis_open_native == 0) {
                        setRebateInfo(entity);
                    }
                }
            });
        }
    }

    /**
     * 动画是否结束
     */
    @Override
    public void onAnimEnd() {
        // Source priority: the rebate URL first, then the iid through the backup request, then an
        // empty bar. A failed backup request adds no bar at all.
        if (!TextUtils.isEmpty(mRebate_url) && !isFinishing()) {
            getRebate(mRebate_url);
        } else if (!TextUtils.isEmpty(mIid) && !isFinishing()) {
            getRebateMoney(mIid);
        } else {
            showView(null);
        }
    }
    
    /**
     * 优惠券点击事件
     */
    @Override
    public void onCouponClick() {
        // Ignored unless the cached entity has a coupon URL.
        if (mEntity == null || TextUtils.isEmpty(mEntity.coupon_url)) {
            return;
        }
        // The coupon link is opened in this page through setWebView, which still chooses direct or
        // SDK loading by mType.
        setWebView(mEntity.coupon_url);
    }
    
    /**
     *  开始分享
     * @param share_media
     */
    @Override
    public void onStart(SHARE_MEDIA share_media) {
    
    }
    
    /**
     * 结果
     * @param share_media
     */
    @Override
    public void onResult(SHARE_MEDIA share_media) {
        // Every share outcome closes the loading dialog; only success also shows a toast.
        closeDlg();
        Notification.showToastMsg(R.string.goods_share_success);
    }
    
    /**
     * 失败
     * @param share_media
     * @param throwable
     */
    @Override
    public void onError(SHARE_MEDIA share_media, Throwable throwable) {
        closeDlg();
    }
    
    /**
     * 取消发送
     * @param share_media
     */
    @Override
    public void onCancel(SHARE_MEDIA share_media) {
        closeDlg();
    }

    /**
     * 加载框
     */
    @Override
    public void onLoading() {
        createDlg();
    }
    
    @Override
    public void onComplete() {
        closeDlg();
    }

    /***
     * 存储权限（为了分享）
     */
    public boolean requestReadPermission() {
        boolean isPermissionOK = true;
        // Returns true only if write-external-storage permission is already granted.
        int readPermissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (readPermissionCheck != PackageManager.PERMISSION_GRANTED) {
            // When the permission is missing, it asks for it with request code 0 and returns
            // false.
            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            isPermissionOK = false;
        }
        return isPermissionOK;
    }

    private void openAitaobaoItem(String itemId, String adzoneId, String taokeAppkey, String pid) {
        Map<String, String> exParams = new HashMap<>();
        exParams.put("isv_code", "appisvcode");
        AlibcBasePage detailPage;
        if (itemId.startsWith("http")) {//链接地址
            detailPage = new AlibcPage(itemId);
        } else {//商品id
            detailPage = new AlibcDetailPage(itemId);
        }
        AlibcShowParams showParams;
        // mis_open_native 1 selects native opening; any other value opens as H5.
        if (mis_open_native == 1) {
            showParams  = new AlibcShowParams(OpenType.Native, false);
        } else {
            showParams  = new AlibcShowParams(OpenType.H5, false);
        }
        AlibcTaokeParams taokeParams = new AlibcTaokeParams();
        if (!TextUtils.isEmpty(adzoneId)) {
            taokeParams.adzoneid = adzoneId;
        }
        // pid priority: the passed pid, then the "aitaobaoPid" value stored in AppManager, then a
        // built-in default chosen by AppManager.isBaobaozhe().
        if (!TextUtils.isEmpty(pid)) {
            //如果传入了pid则使用传入的
            taokeParams.pid = pid;
        } else {
            //如果配置的淘宝pid存在使用配置的
            if (!AppManager.isBaobaozhe()) {
                taokeParams.pid = AppManager.get("aitaobaoPid", "mm_YOUR_PID");
            } else {
                taokeParams.pid = AppManager.get("aitaobaoPid", "mm_YOUR_BBZ_PID");
            }
        }
        // The union id is the current person's uid; no login check is made here.
        taokeParams.unionId = String.valueOf(Person.getCurPerson().getUid());

        if (!TextUtils.isEmpty(taokeAppkey)) {
            taokeParams.extraParams = new HashMap<>();
            taokeParams.extraParams.put("taokeAppkey", taokeAppkey);
        }
        // Native mode shows the page through the SDK alone. Otherwise the SDK shows it inside
        // mWebView with the client fields, but only while mActivity is set.
        if (mis_open_native == 1) {
            //以原生方式打开
            AlibcTrade.show(TaoGoodsAct.this, detailPage, showParams, taokeParams, exParams, mAlibcTradeCallback);
        } else if (mActivity != null) {
            //使用在你的app中打开的代码
            AlibcTrade.show(TaoGoodsAct.this, mWebView, mWebViewClient, mWebChromeClient, detailPage, showParams,  taokeParams, exParams, mAlibcTradeCallback);
        }
    }
}
