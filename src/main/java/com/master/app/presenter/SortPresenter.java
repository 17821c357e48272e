/*
 * Runs the goods list screen: searches, refreshes and page loads go to SortModel, and their
 * results come back through one shared listener that fills, extends or empties the list or shows a
 * no-rebate state with recommended goods. Tapping an item's link sends it to SearchModel for a tao
 * key; the answer either asks for login, opens the JD page through the Kepler SDK, shows a rebate
 * dialog, or opens the goods page using the SortEntity kept from the tap. A main-thread Handler
 * delays the guide dialog and is emptied in onDestory. mContext must be an Activity, since it is
 * cast to one when dialogs or pages open.
 */
package com.master.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.kepler.jd.Listener.OpenAppAction;
import com.kepler.jd.login.KeplerApiManager;
import com.kepler.jd.sdk.bean.KeplerAttachParameter;
import com.master.app.R;
import com.master.app.contract.SearchContract;
import com.master.app.contract.SortContract;
import com.master.app.model.SearchModel;
import com.master.app.model.SortModel;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.SortEntity;
import com.master.app.model.entity.TaoKeyEntity;
import com.master.app.ui.dialog.GuideDialog;
import com.master.app.ui.dialog.RebateDialog;
import com.master.app.ui.dialog.RebateHintDialog;
import com.master.common.AppManager;
import com.master.common.dialog.BaseDialog;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Presenter 层，实现 {@link SortContract.Presenter} 接口
 */
public class SortPresenter implements SortContract.Presenter {

    private SortContract.View mView;
    private SortModel mModel;
    private SearchModel mSearchModel;
    private Context mContext;
    /**
     * Item from the last onSearchTao call; its commission fields are read when the tao key reply
     * opens the goods page.
     */
    private SortEntity mSortEntity;
    private RebateDialog mDialog_r;
    private RebateHintDialog mDialog_h;
    private GuideDialog mDialog_guide;
    /**
     * Main-looper handler so delayed work runs on the UI thread; onDestory removes all its
     * callbacks.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());


    public SortPresenter(SortContract.View view) {
        this.mView = view;
        this.mModel = new SortModel();
        this.mSearchModel = new SearchModel();
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }

    @Override
    public void onCreate(Context context) {
        mContext = context;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {
        mHandler.removeCallbacksAndMessages(null);
        mModel.cancelRequest();
        mModel = null;
    }

    @Override
    public void onSearch(String keywords, String cid) {
        // Keywords are cut to 255 characters, as in SearchPresenter.
        if (keywords.length() > 255) {
            keywords = keywords.substring(0, 255);
        }
        // An open guide dialog is closed before a new search, but only while the Activity is not
        // finishing.
        if (mDialog_guide != null && !((Activity) mContext).isFinishing() && mDialog_guide.isShowing()) {
            mDialog_guide.dismissDialog();
        }
        mView.onStartAnim();
        mModel.onRefresh(keywords, cid, mResponse_s);
    }

    @Override
    public void onRefresh(String keywords, String cid) {
        // Unlike onSearch, refresh and load more neither trim keywords nor start the animation.
        mModel.onRefresh(keywords, cid, mResponse_s);
    }

    @Override
    public void onLoadMore(String keywords, String cid) {
        mModel.onLoad(keywords, cid, mResponse_s);
    }

    @Override
    public void onSearchTao(String tao_url, SortEntity sortEntity) {
        // An empty link does nothing; with no network only a toast appears and the item is not
        // stored.
        if (!TextUtils.isEmpty(tao_url)) {
            if (NetworkUtils.isNetworkConnected()) {
                mView.onLoading();
                mSortEntity = sortEntity;
                mSearchModel.onSearchTaoKey("", tao_url, mSearchTaoListener);
            } else {
                Notification.showToastMsg(R.string.no_network);
            }
        }
    }

    private SearchContract.onSearchTaoKeyListener mSearchTaoListener = new SearchContract.onSearchTaoKeyListener() {

        @Override
        public void onTaoKeySuccess(TaoKeyEntity taoKeyEntity) {
            mView.onStopAnim();
            mView.onComplete();
            // A logged-out user goes to login with the returned tao_key in the Bundle under
            // "taokey".
            if (!Person.isLogin()) {
                checkLogin(taoKeyEntity.tao_key);
            } else {
                if (taoKeyEntity.is_open_jd == 1) { // 是否支持京东 1：是；0：否
                    // 判断是否内置浏览器 1内置；0外置。
                    if (taoKeyEntity.is_open_in_app == 0) {
                        openJD(taoKeyEntity.url);
                    }
                } else {
                    // 判断是否内置浏览器 1内置；0外置。
                    if (taoKeyEntity.is_open_in_app == 0) {
                        showRebateDlg(taoKeyEntity);
                    } else {
                        // Combines the tao key reply with the item stored by onSearchTao.
                        AppManager.openTaoGoodsAct((Activity) mContext, taoKeyEntity.item_id, mSortEntity.commission_rate, mSortEntity.commission, mSortEntity.get_fan_url, mSortEntity.nick, taoKeyEntity.url, taoKeyEntity.share_show_title, taoKeyEntity.share_show_text, taoKeyEntity.share_show_text_info, taoKeyEntity.share_show_info, taoKeyEntity.is_open_native);
                    }
                }
            }
        }

        @Override
        public void onTaoKeyFailure(HttpResponse response) {
            mView.onComplete();
            if (response != null) {
                // Any open rebate dialog is closed before the error is handled.
                if (mDialog_r != null && mDialog_r.isShowing()) {
                    mDialog_r.dismissDialog();
                }
                // Error 400 shows the hint dialog with errorDesc; 500 asks for login with an empty
                // tao key; other codes only complete the view.
                if (response.status.errorCode == 400) {
                    if (mDialog_h == null) {
                        mDialog_h = new RebateHintDialog(mContext);
                    }
                    mDialog_h.showDialog();
                    mDialog_h.setView(response.status.errorDesc);
                } else if (response.status.errorCode == 500) {
                    checkLogin("");
                }
            }
        }
    };


    /**
     * 显示对话框提醒
     */
    private void showRebateDlg(TaoKeyEntity taoKeyEntity) {
        // The tao key is copied to the clipboard before the dialog appears.
        CommonUtils.setClipboardText(taoKeyEntity.tao_key);
        if (mDialog_r == null) {
            // The listener is attached once, when the dialog is first built; later calls reuse it.
            mDialog_r = new RebateDialog(mContext);
            mDialog_r.setOnButtonClickChangeListenr(onButtonListener);
        }
        mDialog_r.showDialog();
        mDialog_r.setView(taoKeyEntity);
    }

    /**
     * RebateDialog按钮点击回调接口
     */
    private BaseDialog.OnButtonClickChangeListener onButtonListener = new BaseDialog.OnButtonClickChangeListener() {

        @Override
        public void onClickCancel() {

        }

        @Override
        public void onClickSure() {

        }

        @Override
        public void onClickCopy() {
            // Tries the Taobao app and then the Tmall app; the toast shows only when both
            // launchApp calls return true.
            if (Person.isLogin()) {
                boolean isTao = CommonUtils.launchApp("com.taobao.taobao");
                boolean isTian = CommonUtils.launchApp("com.tmall.wireless");

                if (isTao && isTian) {
                    Notification.showToastMsg(R.string.taobao_and_tmall_uninstalled);
                }
            } else {
                checkLogin("");
            }
        }
    };

    /**
     * 商品列表回调接口
     */
    private final SortContract.OnListResponseChangeListener<SortEntity>
            mResponse_s = new SortContract.OnListResponseChangeListener<SortEntity>() {

        @Override
        public void onResponseSuccess(ArrayList<SortEntity> arrayList) {
            mView.onStopAnim();
            mView.onShowData(arrayList);
        }

        @Override
        public void onResponseError(HttpResponse response) {
            mView.onStopAnim();
            if (response != null) {
                // Only error 400 is examined; any other code or a null response ends in onError.
                if (response.status.errorCode == 400) {
                    try {
                        // recommend_goods must be a non-empty JSON array string; a two-element
                        // array yields two SortEntity items, each built by fromJson from optString
                        // of its element.
                        if (!TextUtils.isEmpty(response.status.recommend_goods) && new JSONArray(response.status.recommend_goods).length() > 0) {
                            JSONArray ja = new JSONArray(response.status.recommend_goods);
                            ArrayList<SortEntity> arrayList = new ArrayList<>();
                            for (int i = 0; i < ja.length(); i++) {
                                SortEntity entity = new SortEntity();
                                String json = ja.optString(i);
                                entity.fromJson(json);
                                arrayList.add(entity);
                            }
                            mView.onNoRebate(response.status, arrayList);
                        } else {
                            final String showGuideImg = response.status.show_guide_img;
                            final String url = response.status.goJDjcUrl;
                            // With no recommendations, the empty no-rebate state and the optional
                            // guide dialog are posted 500 ms later; onDestory removes the post so
                            // it cannot run after destruction.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    mView.onNoRebate(response.status, new ArrayList<SortEntity>());
                                    // The guide dialog needs a show_guide_img value and a context;
                                    // it is created once and reused with the new type and URL.
                                    if (!TextUtils.isEmpty(showGuideImg) && mContext != null) {
                                        if (mDialog_guide == null) {
                                            mDialog_guide = new GuideDialog(mContext);
                                        }
                                        mDialog_guide.showDialog();
                                        mDialog_guide.setType(showGuideImg);
                                        mDialog_guide.setUrl(url);
                                    }
                                }
                            }, 500);
                        }
                    } catch (JSONException e) {
                        // Malformed recommend_goods JSON falls back to the generic error view.
                        e.printStackTrace();
                        mView.onError();
                    }
                } else {
                    mView.onError();
                }
            } else {
                mView.onError();
            }
        }

        @Override
        public void onLoadMore(ArrayList<SortEntity> arrayList) {
            mView.onStopAnim();
            mView.onLoadData(arrayList);
        }

        @Override
        public void onResponseFailure() {
            // Unlike onResponseError, this path shows the no-data state.
            mView.onStopAnim();
            mView.onNoData();
        }
    };


    /**
     * 判断是否登录
     */
    private void checkLogin(String taokey) {
        // Does nothing for a logged-in user; otherwise starts login with the given key, possibly
        // empty.
        if (!Person.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("taokey", taokey);
            AppManager.startLogin(mContext, bundle);
        }
    }

    /**
     * 打开京东
     */
    public static void openJD(String url) {

        // Status 3 gives the JD-not-installed toast and -1100 the no-network toast; other statuses
        // are ignored.
        final OpenAppAction mOpenAppAction = new OpenAppAction() {
            @Override
            public void onStatus(int progress, String message) {
                if (progress == 3) {
                    Notification.showToastMsg(R.string.toast_not_installed_jd);
                } else if (progress == -1100) {
                    Notification.showToastMsg(R.string.no_network);
                }
            }

        };

        final KeplerAttachParameter mKeplerAttachParameter = new KeplerAttachParameter();

        // Static, so it uses the application context from AppManager rather than the presenter's,
        // with a default attach parameter.
        KeplerApiManager.getWebViewService().openAppWebViewPage(AppManager.getContext(), url, mKeplerAttachParameter,
                mOpenAppAction);
    }
}
