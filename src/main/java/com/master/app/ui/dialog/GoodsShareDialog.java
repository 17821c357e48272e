/*
 * Bottom share sheet that sends a ShareEntity as a web link through the share library to one of
 * three targets, or copies its tao_key to the clipboard, and dismisses after any click.
 * setShareEntity must follow initView, since it hides the copy row through mll_taokey when tao_key
 * is empty, and it dereferences its argument. The loading listener brackets a share: onLoading
 * fires before the target checks, and onComplete fires here only when the needed app is missing;
 * otherwise completion is left to the UMShareListener passed to the share call.
 */
package com.master.app.ui.dialog;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.master.app.R;
import com.master.app.model.entity.ShareEntity;
import com.master.common.dialog.BaseDialog;
import com.master.common.notification.Notification;
import com.master.common.utils.DeviceUtils;
import com.master.common.utils.ScreenUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Desc: 商品分享窗口
 */
public class GoodsShareDialog extends BaseDialog implements View.OnClickListener {

    private LinearLayout mll_wechat;
    private LinearLayout mll_friends;
    private LinearLayout mll_qq;
    private LinearLayout mll_taokey;
    private TextView mtv_cancel;
    /**
     * Null until setShareEntity runs; the share and copy actions do nothing while it is null.
     */
    private ShareEntity mShareEntity;

    private UMShareListener mlistener_UMShare;
    /**
     * Reuses the OnLoadingListener interface declared in ShareDialog rather than defining its own.
     */
    private ShareDialog.OnLoadingListener mlistener_loading;
    private ClipboardManager mClipboardManager;

    public GoodsShareDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        int width = ScreenUtils.getScreenWidth();
        setWidth(width);
        setContentView(R.layout.view_dialog_goods_share);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        // Obtained here, so the copy action relies on initView having run.
        mClipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        mll_wechat = (LinearLayout) mDialog.findViewById(com.rensafen.wozheka.R.id.ll_share_wechat);
        mll_friends = (LinearLayout) mDialog.findViewById(com.rensafen.wozheka.R.id.ll_share_moments);
        mll_qq = (LinearLayout) mDialog.findViewById(com.rensafen.wozheka.R.id.ll_share_qq);
        mll_taokey = (LinearLayout) mDialog.findViewById(R.id.ll_share_tapkey);
        mtv_cancel = (TextView) mDialog.findViewById(com.rensafen.wozheka.R.id.tv_share_cancel);
    }

    @Override
    public void setListener() {
        mll_wechat.setOnClickListener(this);
        mll_friends.setOnClickListener(this);
        mll_qq.setOnClickListener(this);
        mll_taokey.setOnClickListener(this);
        mtv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.rensafen.wozheka.R.id.ll_share_wechat:
                startShare(SHARE_MEDIA.WEIXIN);
                break;
            case com.rensafen.wozheka.R.id.ll_share_moments:
                startShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case com.rensafen.wozheka.R.id.ll_share_qq:
                startShare(SHARE_MEDIA.QQ);
                break;
            case R.id.ll_share_tapkey:
                // A missing entity or empty key skips the copy and the toast, but the dialog still
                // dismisses below.
                if(null == mShareEntity || TextUtils.isEmpty(mShareEntity.tao_key)){
                    break;
                }
                mClipboardManager.setText(mShareEntity.tao_key);
                Notification.showToastMsg(R.string.toast_taokey_copy_success);
                break;
            default:
                break;
        }
        // Reached for every click, including cancel and the share targets, so the sheet closes
        // while a share goes on.
        dismissDialog();
    }

    /**
     * 分享
     */
    private void startShare(SHARE_MEDIA type) {
        if (null != mShareEntity) {
            if (null != mlistener_loading) {
                mlistener_loading.onLoading();
            }
            // The cast requires the dialog to have been built with an Activity context; any other
            // Context fails here with ClassCastException.
            ShareAction share = new ShareAction((Activity) mContext);
            // The entity's title serves as both link title and description, and its img as the
            // thumbnail.
            UMWeb web = new UMWeb(mShareEntity.url);
            web.setTitle(mShareEntity.title);
            web.setThumb(new UMImage(mContext, mShareEntity.img));
            web.setDescription(mShareEntity.title);
            share.withMedia(web);

            // If DeviceUtils.checkPackage reports the required package absent, the share is
            // abandoned with a toast and the loading state is closed here, since no share callback
            // will follow.
            if (SHARE_MEDIA.QQ.equals(type) && !DeviceUtils.checkPackage("com.tencent.mobileqq")) {
                Notification.showToastMsg(R.string.app_qq_uninstalled);
                if (null != mlistener_loading) {
                    mlistener_loading.onComplete();
                }
            } else if ((SHARE_MEDIA.WEIXIN.equals(type) || SHARE_MEDIA.WEIXIN_CIRCLE.equals(type)) && !DeviceUtils.checkPackage("com.tencent.mm")) {
                Notification.showToastMsg(R.string.app_wechat_uninstalled);
                if (null != mlistener_loading) {
                    mlistener_loading.onComplete();
                }
            } else {
                // Only reached when the target check passes; results arrive through
                // mlistener_UMShare, which is still null if setUMShareListener was never called.
                share.setPlatform(type).setCallback(mlistener_UMShare).share();
            }
        }
    }

    public void setShareEntity(ShareEntity mShareEntity) {
        this.mShareEntity = mShareEntity;

        if(TextUtils.isEmpty(mShareEntity.tao_key)){
            mll_taokey.setVisibility(View.GONE);
        }
    }

    public void setUMShareListener(UMShareListener listener) {
        mlistener_UMShare = listener;
    }

    public void setOnLoadingListener(ShareDialog.OnLoadingListener listener) {
        mlistener_loading = listener;
    }
}
