/*
 * Runs the home screen: it fills the coupon list, slider and menu, opens slider pages, and turns a
 * searched item id into a rebate dialog, a login prompt or a goods page. start() registers this
 * presenter on HomeModel and begins a refresh, and the model then reports back through the list,
 * slider and menu callbacks. Search goes through SearchModel into mSearchTaoListener. That
 * listener reads mContext and mCouponEntity, so setContext and setEntity must have been called
 * first. The rebate and hint dialogs are built lazily once and reused.
 */
package com.master.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.master.app.R;
import com.master.app.contract.HomeContract;
import com.master.app.contract.SearchContract;
import com.master.app.model.HomeModel;
import com.master.app.model.SearchModel;
import com.master.app.model.entity.CouponEntity;
import com.master.app.model.entity.HomeCateEntity;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.SliderEntity;
import com.master.app.model.entity.TaoKeyEntity;
import com.master.app.ui.WebAct;
import com.master.app.ui.dialog.RebateDialog;
import com.master.app.ui.dialog.RebateHintDialog;
import com.master.common.AppManager;
import com.master.common.base.listview.BaseListViewContract;
import com.master.common.dialog.BaseDialog;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePresenter implements HomeContract.Presenter, BaseListViewContract.BaseListChangeListener<CouponEntity>, HomeContract.OnSliderChangeListener, HomeContract.OnMenuChangeListener {

    private HomeContract.View mView;
    private HomeContract.Model mModel;

    private SearchModel mSearchModel;
    /**
     * Built on first use in showRebateDlg, with the copy listener attached only then. It is
     * dismissed when a later search fails.
     */
    private RebateDialog mDialog_r;
    /**
     * Built on the first failure with errorCode 400 and reused afterwards.
     */
    private RebateHintDialog mDialog_h;

    /**
     * Set only by setEntity. Its link, price and iid are sent to the goods page when the search
     * result asks to open in the app.
     */
    private CouponEntity mCouponEntity;
    /**
     * Set only by onChange, so slider click case 0 depends on a slider change having arrived
     * first.
     */
    private SliderEntity sliderEntity;
    /**
     * Used for dialogs and login, and cast to Activity when opening the goods page, so it must be
     * an Activity there.
     */
    private Context mContext;

    public HomePresenter(HomeContract.View view) {
        this.mView = view;
        this.mModel = new HomeModel();
        this.mSearchModel = new SearchModel();
    }

    @Override
    public void start() {
        // The animation started here is stopped by the refresh result, failure, error or cancel
        // callbacks below.
        mView.onStartAnim();
        mModel.setOnSliderChangeListener(this);
        mModel.setOnMenuChangeListener(this);
        // Passing this as the list listener sends the results back into onRefresh(list, lastid),
        // onLoad(list), onFailure, onError and onNoMoreData.
        mModel.onRefresh(this);
    }

    @Override
    public void onClick(int id) {
        // Only id 0, the slider, is handled; other ids do nothing.
        switch (id) {
            case 0:
                Bundle bundle = new Bundle();
                bundle.putString("url", sliderEntity.url);
                // type "1" pages require a logged-in user
                if ("1".equalsIgnoreCase(sliderEntity.type)) {
                    if (Person.isLogin()) {
                        mView.startIntent(WebAct.class, bundle);
                    } else
                       AppManager.startLogin(mContext, null);
                } else
                    mView.startIntent(WebAct.class, bundle);
                break;
        }
    }

    @Override
    public void onSearch(String iid) {
        // A null or empty id returns with no loading shown and no request made.
        if (!TextUtils.isEmpty(iid)) {
            if (NetworkUtils.isNetworkConnected()) {
                mView.onLoading();
                // The first argument is passed empty; the result arrives in mSearchTaoListener.
                mSearchModel.onSearchTaoKey("", iid, mSearchTaoListener);
            } else {
                Notification.showToastMsg(R.string.no_network);
            }
        }
    }

    private SearchContract.onSearchTaoKeyListener mSearchTaoListener = new SearchContract.onSearchTaoKeyListener() {
        @Override
        public void onTaoKeySuccess(TaoKeyEntity entity) {
            mView.onStopAnim();
            mView.onComplete();
            // A logged-out user goes to login with the found tao_key in the bundle.
            if (!Person.isLogin()) {
                checkLogin(entity.tao_key);
            } else {
                // When is_open_in_app is 0, the rebate dialog copies the key. Any other value
                // opens the goods page, mixing fields from the search result with the stored
                // coupon.
                if (entity.is_open_in_app == 0) {
                    showRebateDlg(entity);
                } else {
                    AppManager.openSuperGoodsAct((Activity) mContext, mCouponEntity.get_fan_url, entity.title, entity.url, "type_tao", mCouponEntity.fprice, entity.fan_money, mCouponEntity.iid,entity.share_show_title,entity.share_show_text,entity.share_show_text_info,entity.share_show_info,entity.is_open_native);
                }
            }
        }

        @Override
        public void onTaoKeyFailure(HttpResponse result) {
            mView.onComplete();
            // A null result only ends the loading via onComplete.
            if (result != null) {
                // An open rebate dialog is closed before the hint or login is shown.
                if (mDialog_r != null && mDialog_r.isShowing()) {
                    mDialog_r.dismissDialog();
                }
                // With errorCode 400, errorDesc is shown in the hint dialog. With 500, login opens
                // with an empty key. Other codes add no further UI.
                if (result.status.errorCode == 400) {
                    if (mDialog_h == null) {
                        mDialog_h = new RebateHintDialog(mContext);
                    }
                    mDialog_h.showDialog();
                    mDialog_h.setView(result.status.errorDesc);
                } else if (result.status.errorCode == 500) {
                    checkLogin("");
                }
            }
        }
    };

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void setEntity(CouponEntity entity) {
        this.mCouponEntity = entity;
    }

    @Override
    public void onRefresh(ArrayList<CouponEntity> list, int lastid) {
        mView.onStopAnim();
        // The list must be non-null; an empty list shows the no-data state instead of the list.
        final int len = list.size();
        if (len == 0)
            mView.onNoData();
        else {
            mView.onRefreshList(list);
            // lastid 0 or below, even with items, also calls onNoLoad. For example, 5 items with
            // lastid 0 shows the list and then onNoLoad.
            if (lastid <= 0)
                mView.onNoLoad();
        }
    }

    @Override
    public void onLoad(ArrayList<CouponEntity> list) {
        mView.onLoadList(list);
    }

    @Override
    public void onFailure() {
        mView.onStopAnim();
        mView.onFailure();
    }

    @Override
    public void onError(HttpResponse result) {
        mView.onStopAnim();
        mView.onError(result);
    }

    @Override
    public void onNoMoreData() {
        mView.onNoMoreData();
    }

    @Override
    public void onRefresh() {
        mModel.onRefresh(this);
    }

    @Override
    public void onLoad() {
        mModel.onLoad(this);
    }

    @Override
    public void onCancel() {
        // The cancelled request is reported to the view as a failure.
        mModel.cancelRequest();
        mView.onStopAnim();
        mView.onFailure();
    }

    @Override
    public void onChange(SliderEntity entity) {
        this.sliderEntity = entity;
        mView.onSlider(entity.img);
    }

    @Override
    public void onMenu(List<HomeCateEntity> list) {
        mView.onMenu(list);
    }

    private void showRebateDlg(TaoKeyEntity entity) {
        // The key is copied to the clipboard before the dialog is shown.
        CommonUtils.setClipboardText(entity.tao_key);
        if (mDialog_r == null) {
            mDialog_r = new RebateDialog(mContext);
            mDialog_r.setOnButtonClickChangeListenr(onButtonListener);
        }
        mDialog_r.showDialog();
        mDialog_r.setView(entity);
    }

    /**
     * Cancel and sure do nothing; only copy acts.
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
            if (Person.isLogin()) {
                // The toast shows only when both launchApp calls return true. Because of &&, the
                // second call runs only if the first returns true.
                if (CommonUtils.launchApp("com.taobao.taobao") && CommonUtils.launchApp("com.tmall.wireless")) {
                    Notification.showToastMsg(R.string.taobao_and_tmall_uninstalled);
                }
            } else {
                checkLogin("");
            }
        }
    };

    private void checkLogin(String taokey) {
        // Does nothing when already logged in. Otherwise the key goes to the login screen as the
        // "taokey" extra.
        if (!Person.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("taokey", taokey);
            AppManager.startLogin(mContext, bundle);
        }
    }
}
