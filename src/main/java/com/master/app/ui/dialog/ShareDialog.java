/*
 * A full-width bottom sheet of share targets. Each tap maps to a type code 0–4: QQ 0, Qzone 1,
 * WeChat moments 2, WeChat 3 and Sina Weibo 4. click builds a Umeng ShareAction from the
 * ShareEntity and sends it to that platform, and the dialog dismisses after any tap. Before
 * QQ/Qzone or WeChat shares, the matching app package is checked; if it is missing, a toast is
 * shown and the loading listener's onComplete is called instead. setShareEntity must be called
 * before any target is tapped, and the context must be an Activity, because click casts it.
 */
package com.master.app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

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
 * @ClassName: ShareDialog
 */

public class ShareDialog extends BaseDialog implements View.OnClickListener {
    private Button mbt_cancel;
    private LinearLayout mll_wechat;
    private LinearLayout mll_qq;
    private LinearLayout mll_moments;

    private LinearLayout mll_weibo;
    private LinearLayout mll_qzone;

    private ShareEntity mShareEntity;
    private UMShareListener listener_UMShare;
    private OnLoadingListener listener_loading;

    public ShareDialog(Context context) {
        // Defaults to the transparent dialog style.
        this(context, R.style.Dialog_Background_Transparency);
    }

    public ShareDialog(Context context, int styleId) {
        super(context, styleId);
    }

    @Override
    protected void initDialog() {
        // Full width, anchored at the bottom, with the slide-up animation.
        int width = ScreenUtils.getScreenWidth();
        setWidth(width);
        setContentView(R.layout.view_dialog_share);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        mbt_cancel = (Button) mDialog.findViewById(R.id.bt_dialog_more_cancel);
        mll_wechat = (LinearLayout) mDialog.findViewById(com.rensafen.wozheka.R.id.ll_share_wechat);
        mll_qq = (LinearLayout) mDialog.findViewById(com.rensafen.wozheka.R.id.ll_share_qq);

        mll_moments = (LinearLayout) mDialog.findViewById(com.rensafen.wozheka.R.id.ll_share_moments);
        mll_weibo = (LinearLayout) mDialog.findViewById(R.id.ll_share_weibo);
        mll_qzone = (LinearLayout) mDialog.findViewById(R.id.ll_share_qzone);
    }

    @Override
    public void setListener() {
        mbt_cancel.setOnClickListener(this);
        mll_wechat.setOnClickListener(this);
        mll_qq.setOnClickListener(this);

        mll_moments.setOnClickListener(this);
        mll_weibo.setOnClickListener(this);
        mll_qzone.setOnClickListener(this);
    }

    /**
     * The cancel button calls the loading listener's onLoading; every branch, cancel included,
     * ends by dismissing, after click has already handed off the share.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.rensafen.wozheka.R.id.ll_share_wechat:
                click(3);
                break;
            case com.rensafen.wozheka.R.id.ll_share_moments:
                click(2);
                break;
            case com.rensafen.wozheka.R.id.ll_share_qq:
                click(0);
                break;
            case R.id.ll_share_qzone:
                click(1);
                break;
            case R.id.ll_share_weibo:
                click(4);
                break;
            case R.id.bt_dialog_more_cancel:
                if (listener_loading != null) {
                    listener_loading.onLoading();
                }
                break;
        }
        dismissDialog();
    }

    public void setShareEntity(ShareEntity shareEntity) {
        mShareEntity = shareEntity;
    }

    public void setUMShareListener(UMShareListener listener) {
        listener_UMShare = listener;
    }

    public void setOnLoadingListener(OnLoadingListener listener) {
        listener_loading = listener;
    }

    /**
     * A null mShareEntity fails on the first field access. The WEIXIN default only remains for
     * type values outside 0–4.
     */
    public void click(int type) {
        ShareAction shareAction = new ShareAction((Activity) mContext);
        SHARE_MEDIA share = SHARE_MEDIA.WEIXIN;

        // An entity of type 1 is shared as a full image with a thumbnail to every target except
        // Weibo.
        if (mShareEntity.type == 1 && type != 4) {
            // 图片 URL
            UMImage image = new UMImage(mContext, mShareEntity.img_original);
            UMImage thumb = new UMImage(mContext, mShareEntity.img);
            image.setThumb(thumb);
            shareAction.withMedia(image);
        } else if (type == 4 && TextUtils.isEmpty(mShareEntity.url)) {
            shareAction.withText("分享图片").withMedia(new UMImage(mContext, mShareEntity.img_original));
        } else {
            // URL
            UMWeb web = new UMWeb(mShareEntity.url);
            web.setTitle(mShareEntity.title);
            web.setThumb(new UMImage(mContext, mShareEntity.img));
            // Weibo receives the title as the description, e.g. a type 1 entity that has a URL,
            // shared to type 4, ends here with description set to the title.
            if (type != 4) web.setDescription(mShareEntity.content);
            else web.setDescription(mShareEntity.title);
            shareAction.withMedia(web);
        }

        switch (type) {
            case 0:
                share = SHARE_MEDIA.QQ;
                break;
            case 1:
                share = SHARE_MEDIA.QZONE;
                break;
            case 2:
                share = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 3:
                share = SHARE_MEDIA.WEIXIN;
                break;
            case 4:
                share = SHARE_MEDIA.SINA;
                break;
        }

        // QQ and Qzone both need the QQ package; onComplete lets the caller end whatever loading
        // state it started.
        if ((type == 0 || type == 1) && !DeviceUtils.checkPackage("com.tencent.mobileqq")) {
            Notification.showToastMsg(R.string.app_qq_uninstalled);
            if (listener_loading != null) {
                listener_loading.onComplete();
            }
        } else if ((type == 2 || type == 3) && !DeviceUtils.checkPackage("com.tencent.mm")) {
            Notification.showToastMsg(R.string.app_wechat_uninstalled);
            if (listener_loading != null) {
                listener_loading.onComplete();
            }
        } else {
            // The callback is null unless setUMShareListener was called.
            shareAction.setPlatform(share).setCallback(listener_UMShare).share();
        }
    }

    public interface OnLoadingListener {
        void onLoading();

        void onComplete();
    }

}
