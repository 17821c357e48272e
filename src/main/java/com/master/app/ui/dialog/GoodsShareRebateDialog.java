/*
 * Shows a full-width share sheet for a ShareEntity that slides up from the bottom of the screen.
 * initDialog sizes and places the window, initView looks up the tiles, and setListener routes
 * their clicks to onClick. Each share tile goes through click(index), which closes the sheet,
 * checks that the target client is installed, fires the loading listener, builds image or web
 * media from the entity and hands it to a Umeng ShareAction with the stored UMShareListener. The
 * key row and the text line both copy tao_key into a CopySuccessDialog created on first use.
 */
package com.master.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.master.app.R;
import com.master.app.model.entity.ShareEntity;
import com.master.common.dialog.BaseDialog;
import com.master.common.notification.Notification;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.ScreenUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class GoodsShareRebateDialog extends BaseDialog implements View.OnClickListener {
    private LinearLayout mll_wechat;
    private LinearLayout mll_friends;
    private LinearLayout mll_qq;
    private RelativeLayout mrl_taokey;
    private TextView mtv_cancel;
    /**
     * Optional; notified just before the share request is built, after the install checks have
     * passed.
     */
    private ShareDialog.OnLoadingListener listener_loading;
    /**
     * Passed to setCallback on every ShareAction; it stays null if setUMShareListener was never
     * called.
     */
    private UMShareListener listener_UMShare;
    private ShareEntity mShareEntity;

    private TextView mtv_share_rebate_title;
    private TextView mtv_share_rebate_info;
    private TextView mtv_share_rebate_text_info;

    /**
     * Created on the first key copy and reused for every later one.
     */
    private CopySuccessDialog mCopySuccessDialog;

    public GoodsShareRebateDialog(Context context) {
        super(context);
    }

    /**
     * Assumes initView has already found mrl_taokey. The key row is only ever switched to visible
     * here, so a later entity without a key leaves it shown.
     */
    public void setShareEntity(ShareEntity entity) {
        mShareEntity = entity;
        if (mShareEntity != null && !TextUtils.isEmpty(mShareEntity.tao_key))
            mrl_taokey.setVisibility(View.VISIBLE);
    }

    /**
     * Only the info line is forced visible; the title and text-info views keep whatever visibility
     * the layout gives them.
     */
    public void setShareRebateInfo(String title, String info, String textInfo){
        mtv_share_rebate_title.setText(title);
        mtv_share_rebate_info.setText(info);
        mtv_share_rebate_text_info.setText(textInfo);
        mtv_share_rebate_info.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initDialog() {
        int width = ScreenUtils.getScreenWidth();
        setWidth(width);

        setContentView(R.layout.view_dialog_goods_share_rebate);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);

        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        mll_wechat = (LinearLayout) mDialog.findViewById(R.id.ll_share_wechat);
        mll_friends = (LinearLayout) mDialog.findViewById(R.id.ll_share_moments);
        mll_qq = (LinearLayout) mDialog.findViewById(R.id.ll_share_qq);
        mrl_taokey = (RelativeLayout) mDialog.findViewById(R.id.rl_share_taokey);
        mtv_cancel = (TextView) mDialog.findViewById(R.id.tv_share_cancel);

        mtv_share_rebate_title = (TextView) mDialog.findViewById(R.id.tv_share_rebate_title);
        mtv_share_rebate_info = (TextView) mDialog.findViewById(R.id.tv_share_rebate_info);
        mtv_share_rebate_text_info = (TextView) mDialog.findViewById(R.id.tv_share_rebate_text_info);
    }

    @Override
    public void setListener() {
        mll_wechat.setOnClickListener(this);
        mll_friends.setOnClickListener(this);
        mll_qq.setOnClickListener(this);
        mrl_taokey.setOnClickListener(this);
        mtv_cancel.setOnClickListener(this);
        mtv_share_rebate_text_info.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tiles map onto the click() table: ll_share_wechat gives 3, ll_share_moments gives 2
            // and ll_share_qq gives 0; indexes 1 and 4 have no tile here.
            case com.rensafen.wozheka.R.id.ll_share_wechat:
                click(3);
                break;
            case com.rensafen.wozheka.R.id.ll_share_moments:
                click(2);
                break;
            case com.rensafen.wozheka.R.id.ll_share_qq:
                click(0);
                break;
            case com.rensafen.wozheka.R.id.tv_share_cancel:
                dismissDialog();
                break;
            // Both the text line and the key row copy the key. With no entity or an empty key
            // nothing is copied, but this sheet is still dismissed.
            case com.rensafen.wozheka.R.id.tv_share_rebate_text_info:
            case com.rensafen.wozheka.R.id.rl_share_taokey:
                if(mShareEntity != null&& !TextUtils.isEmpty(mShareEntity.tao_key)){
                    if(mCopySuccessDialog==null)
                        mCopySuccessDialog = new CopySuccessDialog(mContext);
                    // The copy dialog is shown first and then given the key, so each copy replaces
                    // the previous text.
                    mCopySuccessDialog.showDialog();
                    mCopySuccessDialog.setText(mShareEntity.tao_key);
                }
                dismissDialog();
                break;
        }
    }

    /**
     * @param index 0 QQ, 1 QZone, 2 WeChat moments, 3 WeChat, 4 Sina Weibo
     */
    public void click(int index) {
        // Closing first means the sheet goes away even when the entity is null or the target
        // client is missing.
        dismissDialog();

        if (mShareEntity == null)
            return;
        // Only indexes 0 to 3 are checked for an installed client; index 4 and any other value go
        // straight to sharing.
        switch (index) {
            case 0:
            case 1:
                // QQ未安装提示信息
                if (!CommonUtils.isAppInstalled("com.tencent.mobileqq")) {
                    Notification.showToastMsg(R.string.app_qq_uninstalled);
                    return;
                }
                break;
            case 3:
            case 2:
                // 微信未安装提示信息
                if (!CommonUtils.isAppInstalled("com.tencent.mm")) {
                    Notification.showToastMsg(R.string.app_wechat_uninstalled);
                    return;
                }
                break;
        }

        if (listener_loading != null)
            listener_loading.onLoading();

        // The context must be an Activity, otherwise this cast throws ClassCastException. WEIXIN
        // stays the target for any index outside 0 to 4.
        ShareAction shareAction = new ShareAction((Activity) mContext);
        SHARE_MEDIA share_media = SHARE_MEDIA.WEIXIN;

        // Chooses the media. For example, type 1 with index 2 shares img_original as an image with
        // img as its thumbnail. Index 4 with an empty url shares the original image with fixed
        // text. Every other case shares url as a web page, with content as the description, except
        // index 4, which repeats the title.
        if (mShareEntity.type == 1 && index != 4) {
            UMImage image = new UMImage(mContext, mShareEntity.img_original);
            UMImage thumb = new UMImage(mContext, mShareEntity.img);
            image.setThumb(thumb);
            shareAction.withMedia(image);
        } else if (index == 4 && TextUtils.isEmpty(mShareEntity.url)) {
            shareAction.withText("分享图片").withMedia(new UMImage(mContext, mShareEntity.img_original));
        } else {
            UMWeb web = new UMWeb(mShareEntity.url);
            web.setTitle(mShareEntity.title);
            web.setThumb(new UMImage(mContext, mShareEntity.img));
            if (index != 4) {
                web.setDescription(mShareEntity.content);
            } else {
                web.setDescription(mShareEntity.title);
            }
            shareAction.withMedia(web);
        }

        switch (index) {
            case 0:
                share_media = SHARE_MEDIA.QQ;
                break;
            case 1:
                share_media = SHARE_MEDIA.QZONE;
                break;
            case 2:
                share_media = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 3:
                share_media = SHARE_MEDIA.WEIXIN;
                break;
            case 4:
                share_media = SHARE_MEDIA.SINA;
                break;
        }

        // The share outcome is reported only to listener_UMShare; this dialog keeps no record of
        // it.
        shareAction.setPlatform(share_media).setCallback(listener_UMShare).share();
    }

    public void setOnLoadingListener(ShareDialog.OnLoadingListener loading) {
        listener_loading = loading;
    }

    public void setUMShareListener(UMShareListener listener) {
        listener_UMShare = listener;
    }
}
