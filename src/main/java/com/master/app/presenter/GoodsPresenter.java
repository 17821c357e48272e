/*
 * Presenter for a goods list that forwards refresh, load and cancel to GoodsModel and, as the
 * model's listener, turns results into view calls. It also resolves an item id into a key through
 * SearchModel. Depending on login state and is_open_in_app, it then opens login, a rebate dialog
 * or an in-app goods screen. setContext must be called before any search result arrives, since all
 * three use mContext.
 */
package com.master.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.master.app.R;
import com.master.app.contract.GoodsContract;
import com.master.app.contract.SearchContract;
import com.master.app.model.GoodsModel;
import com.master.app.model.SearchModel;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.ShopEntity;
import com.master.app.model.entity.TaoKeyEntity;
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

public class GoodsPresenter implements GoodsContract.Presenter, BaseListViewContract.BaseListChangeListener<ShopEntity> {


    private GoodsContract.Model mModel; // 数据层，用于访问数据

    private GoodsContract.View mView; // 视图层，处理数据显示

    private Context mContext;

    private SearchModel mSearchModel;

    private RebateDialog mDialog_r; // 成功提示弹框
    private RebateHintDialog mDialog_h; // 失败提示弹框

    /**
     * 必须的构造函数, 用于绑定视图层,同时绑定数据层
     * @param view
     */
    public GoodsPresenter(GoodsContract.View view){

        // Both models are assigned only here, so one presenter keeps the same models for its
        // lifetime.
        mView = view;

        mModel = new GoodsModel();

        mSearchModel = new SearchModel();
    }

    @Override
    public void onRefresh() {
        // Passes this presenter as the callback, so results come back through onRefresh(list,
        // more) and the other listener methods.
        mModel.onRefresh(this);
    }

    @Override
    public void onLoad() {
        mModel.onLoad(this);
    }

    @Override
    public void onCancel() {
         mModel.cancelRequest();
    }

    @Override
    public void onRefresh(ArrayList<ShopEntity> list, int more) {
        int len = list.size();
        // An empty list shows the no-data state; otherwise the list is shown and more <= 0 stops
        // further loading. Example: 20 items with more 0 call onRefreshList and then onNoLoad,
        // while with more 1 only onRefreshList is called.
        if (0 == len) {
            mView.onNoData();
        } else {
            mView.onRefreshList(list);
            if (more <= 0) mView.onNoLoad();
        }

    }

    @Override
    public void onLoad(ArrayList<ShopEntity> list) {
        mView.onLoadList(list);
    }

    @Override
    public void onFailure() {
        mView.onFailure();
    }

    @Override
    public void onError(HttpResponse result) {
        // The error response is ignored and handled like a plain failure.
        mView.onFailure();
    }

    @Override
    public void onNoMoreData() {
        mView.onNoLoad();
    }


    @Override
    public void onSearch(String iid) {
        // An empty or null iid returns silently; without network, a toast appears and onLoading is
        // not called.
        if (!TextUtils.isEmpty(iid)) {
            if (NetworkUtils.isNetworkConnected()) {
                mView.onLoading();
                mSearchModel.onSearchTaoKey("", iid, mSearchTaoListener);
            } else {
                Notification.showToastMsg(R.string.no_network);
            }
        }
    }

    @Override
    public void setContext(Context context) {
        mContext = context;
    }



    private SearchContract.onSearchTaoKeyListener mSearchTaoListener = new SearchContract.onSearchTaoKeyListener() {
        @Override
        public void onTaoKeySuccess(TaoKeyEntity entity) {
            mView.onComplete();

 			// The goods screen receives only fields from this result, with the remaining arguments
 			// passed as null and a final flag of 1.
 			if (!Person.isLogin()) {
				checkLogin(entity.tao_key);
			}else{
				if(entity.is_open_in_app==0){
                    showRebateDlg(entity);
				}else{
					AppManager.openConGoodsAct((Activity)mContext,null,entity.url,"type_tao",null,null,entity.item_id,null,entity.share_show_title,entity.share_show_text,entity.share_show_text_info,entity.share_show_info,entity.is_open_native,1);
				}
			}
        }

        @Override
        public void onTaoKeyFailure(HttpResponse result) {
            // onComplete runs first in every case. Then 400 reuses one lazily created hint dialog
            // showing the server text, 500 sends the user to login with an empty key, and other
            // codes only close the success dialog.
            mView.onComplete();
            if (null == result) return;
            if (null != mDialog_r && mDialog_r.isShowing()) {
                mDialog_r.dismissDialog();
            }
            if (400 == result.status.errorCode) { // 显示无法使用的dialog
                if (null == mDialog_h) {
                    mDialog_h = new RebateHintDialog(mContext);
                }
                mDialog_h.showDialog();
                mDialog_h.setView(result.status.errorDesc);
            } else if (500 == result.status.errorCode) {
                checkLogin("");
            }

        }
    };

    private BaseDialog.OnButtonClickChangeListener onButtonListener = new BaseDialog.OnButtonClickChangeListener() {

        @Override
        public void onClickSure() {}

        @Override
        public void onClickCopy() {
            if(Person.isLogin()){
                // The toast and early return happen only when both launchApp calls return true;
                // logged-out users go to login with an empty key.
                if(CommonUtils.launchApp("com.taobao.taobao")&&CommonUtils.launchApp("com.tmall.wireless")){
                    Notification.showToastMsg(R.string.taobao_and_tmall_uninstalled);
                    return;
                }
            }else{
                checkLogin("");
            }
        }

        @Override
        public void onClickCancel() {
        }
    };


    private void showRebateDlg(TaoKeyEntity entity) {
        // The key is on the clipboard before the dialog appears; the listener is attached only
        // when the dialog is first built.
        CommonUtils.setClipboardText(entity.tao_key);
        if (null == mDialog_r) {
            mDialog_r = new RebateDialog(mContext);
            mDialog_r.setOnButtonClickChangeListenr(onButtonListener);
        }
        mDialog_r.showDialog();
        mDialog_r.setView(entity);
    }

    private void checkLogin(String taokey) {
        // Skips navigation if already logged in; the key travels under "taokey" in the bundle.
        if (!Person.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putString("taokey", taokey);
            AppManager.startLogin(mContext, bundle);
        }
    }

}
