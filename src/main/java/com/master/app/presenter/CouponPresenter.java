/*
 * Presents the coupon list and also resolves a single item into a key. Depending on the result, it
 * sends the user to login, a rebate dialog or an in-app goods screen. The filters cid, type and
 * firstId are stored here and pushed into the CouponModel in onstartBefore, so the setters must
 * run before a request starts. onSearch feeds mSearchTaoListener, whose in-app branch reads
 * mCouponEntity, so setEntity must be called first.
 */
package com.master.app.presenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.master.app.R;
import com.master.app.contract.CouponContract;
import com.master.app.contract.SearchContract;
import com.master.app.model.CouponModel;
import com.master.app.model.SearchModel;
import com.master.app.model.entity.CouponEntity;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.TaoKeyEntity;
import com.master.app.ui.CouponSearchAct;
import com.master.app.ui.dialog.RebateDialog;
import com.master.app.ui.dialog.RebateHintDialog;
import com.master.common.AppManager;
import com.master.common.base.listview.BaseListModel;
import com.master.common.base.listview.BaseListPresenter;
import com.master.common.base.listview.BaseListViewContract;
import com.master.common.dialog.BaseDialog;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.NetworkUtils;

import java.util.ArrayList;

public class CouponPresenter extends BaseListPresenter<CouponEntity> implements CouponContract.Presenter{
	
	
	private CouponModel couponModel;
	
	private String cid;
	
	private int type = 0;

	private String firstId = "0";
	
	private CouponContract.View<CouponEntity> mView;

	private CouponEntity mCouponEntity;

	private SearchModel mSearchModel;

	private RebateDialog mDialog_r; // 成功提示弹框
	private RebateHintDialog mDialog_h; // 失败提示弹框
	
	public CouponPresenter(BaseListViewContract.View<CouponEntity> view) {
		super(view);
		// Casts the view, so the view passed in must also implement CouponContract.View or
		// construction throws ClassCastException.
		mView = (CouponContract.View<CouponEntity>) view;
		mSearchModel = new SearchModel();
	}

	@Override
	protected void onstartBefore() {
		super.onstartBefore();
		
		// Relies on getModel having already assigned couponModel; copies the current filters so
		// that each request uses the latest cid, type and firstId.
		couponModel.setFirstId(firstId);
		couponModel.setCid(cid);
		couponModel.setType(type);
	}

	/**
	 * Creates a new CouponModel on each call and stores it, so onstartBefore configures whichever
	 * instance was returned last.
	 */
	@Override
	public BaseListModel<CouponEntity> getModel() {
		couponModel = new CouponModel();
		return couponModel;
	}

	@Override
	public void onRefresh(final ArrayList<CouponEntity> list, int more) {
		super.onRefresh(list, more);
		// Example: a refresh returning ids 42, 41, 40 sets firstId to "42"; an empty list or a
		// null first entry leaves the previous value.
		if (list.size() > 0) {
			CouponEntity entity= list.get(0);
			if(entity != null){
				firstId = list.get(0).id;
			}
		}
	}
	
	@Override
	public void setCid(String cid) {
		this.cid = cid;
	}
	
	@Override
	public void onClick(int id) {
		switch (id) {
		case 0:
			mView.startIntent(CouponSearchAct.class);
			break;

		default:
			break;
		}
	}
	
	@Override
	public void setType(int type) {
		this.type = type;
	}
	
	@Override
	public void onSearch(String iid) {
        // An empty or null iid returns silently; when offline, a toast appears and onLoading is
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
	public void setEntity(CouponEntity entity) {
		this.mCouponEntity = entity;
	}

	private SearchContract.onSearchTaoKeyListener mSearchTaoListener = new SearchContract.onSearchTaoKeyListener() {


		@Override
		public void onTaoKeySuccess(final TaoKeyEntity entity) {
            mView.onStopAnim();
			mView.onComplete();
			// Logged-out users go to login carrying the key; logged-in users get the dialog when
			// is_open_in_app is 0, and otherwise the goods screen.
			if (!Person.isLogin()) {
				checkLogin(entity.tao_key);
			}else{
				if(entity.is_open_in_app==0){
					showRebateDlg(entity);
				}else{
					AppManager.openSuperGoodsAct((Activity) mContext,mCouponEntity.get_fan_url,entity.title,entity.url,"type_tao",mCouponEntity.fprice,entity.fan_money,mCouponEntity.iid,entity.share_show_title,entity.share_show_text,entity.share_show_text_info,entity.share_show_info,entity.is_open_native);
				}
			}
		}

		@Override
		public void onTaoKeyFailure(HttpResponse result) {
			mView.onComplete();
			// A null result stops after onComplete; otherwise any open success dialog closes
			// first. Then 400 shows the hint dialog with the server text, 500 forces login and
			// other codes do nothing more.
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
                // The toast shows only when both launchApp calls return true; a logged-out user is
                // sent to login with an empty key.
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
        // Copies the key to the clipboard before showing the dialog; the dialog and its listener
        // are created once and then reused.
        CommonUtils.setClipboardText(entity.tao_key);
        if (null == mDialog_r) {
            mDialog_r = new RebateDialog(mContext);
            mDialog_r.setOnButtonClickChangeListenr(onButtonListener);
        }
        mDialog_r.showDialog();
        mDialog_r.setView(entity);
    }


	private void checkLogin(String taokey) {
		// Re-checks login, so calling this while logged in does nothing.
		if (!Person.isLogin()) {
			Bundle bundle = new Bundle();
			bundle.putString("taokey", taokey);
			AppManager.startLogin(mContext, bundle);
		}
	}

	
}
