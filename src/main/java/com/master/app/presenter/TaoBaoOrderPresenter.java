/*
 * Runs an order list screen. Orders are loaded and paged through OrderModel, items are deleted,
 * orders are shared through a share dialog, a web page or a direct WeChat Moments post via the
 * UMeng share SDK, and a Taobao goods id is turned into a tao key through SearchModel. Replies
 * come back through anonymous listener fields and through callback interfaces this class
 * implements, which update the view and close its loading dialog. The fields id and deletePosition
 * carry state from a request to its later callback. A Context, which share and search code casts
 * to Activity, must be set through setContext or onCreate before those flows run, and sort through
 * setSort before refresh or load.
 */
package com.master.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.master.app.R;
import com.master.app.contract.OrderContract;
import com.master.app.contract.SearchContract;
import com.master.app.contract.ShareContract;
import com.master.app.model.OrderModel;
import com.master.app.model.SearchModel;
import com.master.app.model.ShareModel;
import com.master.app.model.entity.OrderEntity;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.ShareEntity;
import com.master.app.model.entity.TaoKeyEntity;
import com.master.app.ui.WebAct;
import com.master.app.ui.dialog.RebateDialog;
import com.master.app.ui.dialog.RebateHintDialog;
import com.master.app.ui.dialog.ShareDialog;
import com.master.common.AppManager;
import com.master.common.base.BaseContract;
import com.master.common.dialog.BaseDialog;
import com.master.common.https.entity.Header;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.DeviceUtils;
import com.master.common.utils.NetworkUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;

public class TaoBaoOrderPresenter implements OrderContract.Presenter,UMShareListener,
        BaseContract.OnRequestChangeListener<String[]>,ShareDialog.OnLoadingListener,
        ShareContract.onGetOrderShareInfoListener,ShareContract.onGetShareInfoListener {
    private ShareContract.Model mModel_share;
    /**
     * Stays -1 until the first onDeleteItem; the position is reported to the view only when the
     * delete succeeds, so a second delete started before the first replies overwrites it.
     */
    private int deletePosition = -1;
    /**
     * id is the share id read later by onResult and onInfoSuccess, where "-1" means a dialog-based
     * share that is not reported back to the server; sort is null until setSort and is passed as
     * is to refresh and load.
     */
    private String id,sort;
    private Context mContext;
    private ShareDialog mDialog_share;
    private final OrderModel mModel;
    private SearchModel mSearchModel;
    private RebateHintDialog mDialog_h;
    private RebateDialog mDialog_r;
    private final OrderContract.View mView;
    /**
     * Refresh results decide between the empty state and the list: with an empty list only
     * onNoDataLogin(header) runs; with, say, 10 rows and more == 0 the rows are shown and paging
     * is then closed with onNoMoreData. Loaded pages are appended without checking for more.
     */
    private final OrderContract.onDataChangeListener< OrderEntity > mListener = new OrderContract.onDataChangeListener< OrderEntity >() {
        @Override
        public void onRefresh(ArrayList< OrderEntity > data, int more, Header header) {
            mView.onStopAnim();
            if (data.size() == 0){
                mView.onNoDataLogin(header);
            }
            else{
                mView.onRefreshData(data, header);
                if (more == 0)
                    mView.onNoMoreData();
            }
        }

        @Override
        public void onLoad(ArrayList< OrderEntity > data) {
            mView.onLoadData(data);
        }

        @Override
        public void onFailure() {
            mView.onStopAnim();
            mView.onLoadFailure();
        }
    };
    /**
     * Raw-typed delete listener; every outcome closes the loading dialog, and only success tells
     * the view which row to remove.
     */
    private BaseContract.OnRequestChangeListener mListener_delete = new BaseContract.OnRequestChangeListener() {
        @Override
        public void onSuccess(Object data) {
            mView.closeDlg();
            mView.onDeleteOrderSuccess(deletePosition);
        }

        @Override
        public void onFailure() {
            mView.closeDlg();
        }

        @Override
        public void onError() {
            mView.closeDlg();
        }
    };
    /**
     * A user who is not logged in is sent to login with the tao key kept in the bundle; a
     * logged-in user gets the rebate dialog when is_open_in_app is 0, or else the goods page
     * opened inside the app with the share texts from the reply.
     */
    private SearchContract.onSearchTaoKeyListener mSearchTaoListener = new SearchContract.onSearchTaoKeyListener() {
        @Override
        public void onTaoKeySuccess(TaoKeyEntity data) {
            mView.onStopAnim();
            mView.onComplete();
            if (!Person.isLogin())
                checkLogin(data.tao_key);
            else if (data.is_open_in_app == 0)
                showRebateDlg(data);
            else {
                AppManager.openConGoodsAct((Activity)mContext,null,data.url,"type_tao",null,null,
                        data.item_id,null,data.share_show_title,data.share_show_text,
                        data.share_show_text_info,data.share_show_info,data.is_open_native, 1);
            }
        }

        @Override
        public void onTaoKeyFailure(HttpResponse result) {
            mView.onComplete();
            if (result != null){
                // The rebate dialog is closed first so it is not left under the hint dialog. Code
                // 400 shows the server's error text, code 500 sends the user to login with an
                // empty key, and a null result or any other code only ends loading.
                if (mDialog_r != null && mDialog_r.isShowing())
                    mDialog_r.dismissDialog();
                if (result.status.errorCode == 400){
                    if (mDialog_h == null)
                        mDialog_h = new RebateHintDialog(mContext);
                    mDialog_h.showDialog();
                    mDialog_h.setView(result.status.errorDesc);
                }
                else if (result.status.errorCode == 500)
                    checkLogin("");
            }
        }
    };
    /**
     * Only the copy button acts. The toast appears only when both launchApp calls return true, and
     * the Tmall call runs only when the Taobao call returns true.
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
            if (Person.isLogin()){
                if (CommonUtils.launchApp("com.taobao.taobao") &&
                        CommonUtils.launchApp("com.tmall.wireless"))
                    Notification.showToastMsg(R.string.taobao_and_tmall_uninstalled);
            } else
                checkLogin("");
        }
    };

    public TaoBaoOrderPresenter(OrderContract.View view){
        mView = view;
        mModel = new OrderModel();
        mModel_share = new ShareModel();
        mSearchModel = new SearchModel();
    }

    @Override
    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public void setSort(String sort) {
        this.sort = sort;
    }

    /**
     * The position is stored before the request starts so that the success callback can report it.
     */
    @Override
    public void onDeleteItem(String order_id, String is_order,int position) {
        mView.createDlg();
        deletePosition = position;
        mModel.onDelete(order_id,is_order, mListener_delete);
    }

    /**
     * Unlike onLoad, a refresh shows the pull animation, which mListener stops on both success and
     * failure.
     */
    @Override
    public void onRefresh() {
        mView.onStartAnim();
        mModel.onRefresh(sort, mListener);
    }

    @Override
    public void onLoad() {
        mModel.onLoad(sort, mListener);
    }

    /**
     * The entity type is checked before the id: type 2 opens WebAct with the jump url and id, or
     * does nothing when jump_url is empty; an id of "-1" opens the share dialog; any other id
     * posts straight to WeChat Moments.
     */
    @Override
    public void onShare(String id,ShareEntity entity) {
        this.id = id;
        if (entity.type == 2){
            if (!TextUtils.isEmpty(entity.jump_url)){
                Bundle bundle = new Bundle();
                bundle.putString("url",entity.jump_url);
                bundle.putString("id",id);
                mView.startIntent(WebAct.class,bundle);
            }
        }else if (id.equalsIgnoreCase("-1")){
            // When requestReadPermission returns false, no dialog is shown in this call.
            if (mView.requestReadPermission()){
                // The dialog and its listeners are created once; only the entity changes on later
                // calls.
                if (mDialog_share == null){
                    mDialog_share = new ShareDialog(mContext);
                    mDialog_share.setUMShareListener(this);
                    mDialog_share.setOnLoadingListener(this);
                }
                mDialog_share.setShareEntity(entity);
                mDialog_share.showDialog();
            }
        }else{
            if (DeviceUtils.checkPackage("com.tencent.mm")){
                mView.createDlg();
                ShareAction share = new ShareAction((Activity)mContext);
                // Type 0 is shared as a web link with a thumbnail; every other type is shared as
                // the full image with the smaller image as its thumbnail.
                if (entity.type == 0){
                    UMWeb imgMedia = new UMWeb(entity.url);
                    imgMedia.setTitle(entity.title);
                    imgMedia.setThumb(new UMImage(mContext,entity.img));
                    imgMedia.setDescription(entity.content);
                    share.withMedia(imgMedia).setCallback(this);
                }else{
                    UMImage image_original = new UMImage(mContext,entity.img_original);
                    UMImage image = new UMImage(mContext,entity.img);
                    image_original.setThumb(image);
                    share.withMedia(image_original).setCallback(this);
                }
                share.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).share();
            }else
                Notification.showToastMsg(R.string.app_wechat_uninstalled);
        }
    }

    @Override
    public void onStart(SHARE_MEDIA shareMedia) {

    }

    /**
     * A "-1" share only closes the dialog; any other id is reported through onShareSuccess, and
     * the reply arrives in onSuccess(String[]).
     */
    @Override
    public void onResult(SHARE_MEDIA shareMedia) {
        Notification.showToastMsg("分享成功!");
        if (id.equalsIgnoreCase("-1"))
            mView.closeDlg();
        else{
            mView.createDlg();
            mModel_share.onShareSuccess(id,this);
        }
    }

    @Override
    public void onError(SHARE_MEDIA shareMedia, Throwable throwable) {
        Notification.showToastMsg("分享失败");
        mView.closeDlg();
    }

    @Override
    public void onCancel(SHARE_MEDIA shareMedia) {
        Notification.showToastMsg("分享取消");
        mView.closeDlg();
    }

    /**
     * The reply is read as two values, data[0] and data[1], which the view uses to refresh the
     * shared row.
     */
    @Override
    public void onSuccess(String[] data) {
        mView.onShareSuccessRefreshListView(data[0], data[1]);
        mView.closeDlg();
    }

    @Override
    public void onFailure() {
        mView.closeDlg();
    }

    @Override
    public void onError() {
        mView.closeDlg();
    }

    /**
     * These two ShareDialog callbacks show and hide the view's loading dialog while the dialog
     * works.
     */
    @Override
    public void onLoading() {
        mView.createDlg();
    }

    @Override
    public void onComplete() {
        mView.closeDlg();
    }

    /**
     * id is not set here; onGetSuccess shares with "-1", which also sets id to "-1".
     */
    @Override
    public void onGetShareInfo(String order_id,String item_id) {
        mView.createDlg();
        mModel_share.onShareInfo(order_id,item_id, this);
    }

    /**
     * id is stored before the request because onInfoSuccess and onResult read it afterwards.
     */
    @Override
    public void onGetOrderShareInfo(String id,String item_id) {
        this.id = id;
        mView.createDlg();
        mModel_share.onOrderShareInfo(id,item_id, this);
    }

    /**
     * An empty goods id does nothing at all, and with no network only a toast is shown; the search
     * itself sends an empty first argument.
     */
    @Override
    public void onSearch(String tao_goods_id) {
        if (!TextUtils.isEmpty(tao_goods_id))
            if (NetworkUtils.isNetworkConnected()){
                mView.onLoading();
                mSearchModel.onSearchTaoKey("",tao_goods_id,mSearchTaoListener);
            }else
                Notification.showToastMsg(R.string.no_network);
    }

    /**
     * The tao key is copied to the clipboard before the dialog appears; the dialog and its button
     * listener are created once and reused.
     */
    private void showRebateDlg(TaoKeyEntity entity) {
        CommonUtils.setClipboardText(entity.tao_key);
        if (mDialog_r == null){
            mDialog_r = new RebateDialog(mContext);
            mDialog_r.setOnButtonClickChangeListenr(onButtonListener);
        }
        mDialog_r.showDialog();
        mDialog_r.setView(entity);
    }

    /**
     * Starts login only when no user is logged in, passing the tao key under "taokey", which may
     * be an empty string.
     */
    private void checkLogin(String data) {
        if (!Person.isLogin()){
            Bundle bundle = new Bundle();
            bundle.putString("taokey",data);
            AppManager.startLogin(mContext,bundle);
        }
    }

    @Override
    public void onGetSuccess(ShareEntity data) {
        mView.closeDlg();
        onShare("-1",data);
    }

    @Override
    public void onGetFailure() {
        mView.closeDlg();
    }

    @Override
    public void onInfoSuccess(ShareEntity data) {
        mView.closeDlg();
        onShare(id,data);
    }

    @Override
    public void onInfoFailure() {
        mView.closeDlg();
    }

    /**
     * Same request as onRefresh, but only for a logged-in user; otherwise the view shows its
     * not-logged-in empty state.
     */
    @Override
    public void onCreate(Context context) {
        this.mContext = context;
        if (Person.isLogin()){
            mView.onStartAnim();
            mModel.onRefresh(sort, mListener);
        }else
            mView.onNoDataNoLogin();
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Cancels only order list requests; share and search requests are not cancelled here.
     */
    @Override
    public void onDestory() {
        mModel.cancelRequest();
        mView.onStopAnim();
    }
}
