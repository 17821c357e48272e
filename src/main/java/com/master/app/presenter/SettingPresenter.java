/*
 * Runs the settings screen: on each resume it shows the update badge or version, shows or hides
 * the logout button from the login state and shows the cache size. onClick takes a numeric action
 * code for update check, help page, cache clearing or logout, and the class listens to its own
 * update and logout callbacks. Logout goes straight to exitLogin, or, when the user's password
 * flag is "1", first opens SetPwdAct and continues in onActivityResult. mContext must be set in
 * onCreate before onResume or onClick, since both read it.
 */
package com.master.app.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.master.app.R;
import com.master.app.contract.SettingContract;
import com.master.app.model.UpdateModel;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.UpdateEntity;
import com.master.app.service.DownloadService;
import com.master.app.ui.SetPwdAct;
import com.master.app.ui.SettingAct;
import com.master.app.ui.WebAct;
import com.master.app.ui.dialog.NewUpdateDialog;
import com.master.app.ui.widget.MyAlertDialog;
import com.master.common.AppManager;
import com.master.common.dialog.BaseDialog;
import com.master.common.notification.Notification;
import com.master.common.utils.DeviceUtils;
import com.master.common.utils.FileUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 设置的Presenter层，实现{@link SettingContract.Presenter}接口
 */
public class SettingPresenter implements SettingContract.Presenter, SettingContract.OnUpdateChangeListener, SettingContract.OnLoginOutChangeListenr {

    private SettingContract.View mView;
    private SettingContract.Model mModel;
    private Context mContext;
    /**
     * DecimalFormat pattern with exactly two decimals, used for the cache size in megabytes.
     */
    private static final String KEY_DEFAULT_CACHE = "#0.00";
    private static final String KEY_DEFAULT_UNIT = "MB";
    private MyAlertDialog mLogoutAlertDialog;
    private NewUpdateDialog mUpdateDialog;
    /**
     * Upgrade URL kept from the last update response and read when the user confirms the download.
     */
    private String url;

    public SettingPresenter(SettingContract.View view) {
        this.mView = view;
        this.mModel = new UpdateModel();
    }

    @Override
    public void onCreate(Context context) {
        this.mContext = context;
    }

    @Override
    public void onResume() {
        // 显示Version
        boolean isUpdate = AppManager.get("is_update", false);
        if (isUpdate) {
            mView.onShowUpdate();
        } else {
            mView.onShowVersion();
        }
        // 显示或隐藏登录按钮
        boolean isLogin = Person.isLogin();
        if (isLogin) {
            mView.onShowLoginButton();
        } else {
            mView.onHideLoginButton();
        }

        float data = 0.00F;
        float fileSize = getCache();
        // A zero size shows an empty label rather than 0.00MB.
        if (0 == fileSize) {
            String cacheSize = "";
            mView.onShowCache(cacheSize);
        } else {
            DecimalFormat df = new DecimalFormat(KEY_DEFAULT_CACHE);
            // The size is divided by 1024 twice; 3,670,016 becomes 3.5 and is shown as 3.50MB.
            data = fileSize / 1024 / 1024;
            String cacheSize = df.format(data) + KEY_DEFAULT_UNIT;
            mView.onShowCache(cacheSize);
        }
    }

    /**
     * 获取缓存文件大小
     */
    private float getCache() {
        float cacheSize = 0.00F;
        File filePath = mContext.getCacheDir();
        // 无SD卡时统计缓存目录大小
        if (filePath.exists() && filePath.isDirectory() && !DeviceUtils.sdCardExist()) {
            cacheSize += FileUtils.getFileSizes(filePath);
        }
        // 有SD卡时统计缓存目录大小，不存在则创建
        if (DeviceUtils.sdCardExist()) {
            if (filePath.exists()) {
                cacheSize += FileUtils.getFileSizes(filePath);
            } else {
                // With an SD card a missing cache directory is created and counts as zero.
                filePath.mkdirs();
            }
        }
        return cacheSize;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestory() {
        mModel.cancelRequest();
        this.mContext = null;
        // References are dropped so the presenter holds no Activity or view after destruction.
        this.mView = null;
        this.mModel = null;
    }


    @Override
    public void onClick(int type) {
        switch (type) {
            // Code 1 shows the progress dialog and starts the update check; the dialog closes in
            // onUpdateSuccess or onUpdateFailure.
            case 1:
                mView.createDlg();
                mModel.onUpdate(this);
                break;
            case 2:
                Bundle bundle = new Bundle();
                bundle.putString("url", mContext.getResources().getString(R.string.url_online_help));
                mView.startIntent(WebAct.class, bundle);
                break;
            case 3:
                // Code 3 deletes the whole cache directory, then clears the label without
                // measuring again.
                File filePath = mContext.getCacheDir();
                if (filePath.exists()) {
                    FileUtils.delete(filePath);
                }
                mView.onShowCache("");
                Notification.showToastMsg(R.string.set_clear_success);
                break;
            case 4:
                // 注销
                mLogoutAlertDialog = new MyAlertDialog(mContext);
                mLogoutAlertDialog.setTitle(0);
                mLogoutAlertDialog.setMessage(0);
                mLogoutAlertDialog.setPositiveButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLogoutAlertDialog.cancle_dismiss();
                        String isSetPwd = Person.getCurPerson().getUser().getIs_set_password();
                        // A flag of "1" sends the user to SetPwdAct with a request code; logout
                        // then happens only if onActivityResult sees both the matching request and
                        // result codes.
                        if ("1".equalsIgnoreCase(isSetPwd)) {
                            Intent intent = new Intent(mContext, SetPwdAct.class);
                            ((Activity) mContext).startActivityForResult(intent, SettingAct.KEY_SETTING_REQUEST_CODE);
                        } else {
                            exitLogin();
                        }
                    }
                });
                mLogoutAlertDialog.setNegativeButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mLogoutAlertDialog.cancle_dismiss();
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other pair, such as SetPwdAct ending with a different result code, leaves the user
        // logged in.
        if (SettingAct.KEY_SETTING_REQUEST_CODE == requestCode && SettingAct.KEY_SETTING_RESULT_CODE == resultCode) {
            exitLogin();
        }
    }

    /**
     * 退出登录
     */
    private void exitLogin() {
        mView.createDlg();
        // The server logout request is built with the session before it is cleared locally. The
        // screen closes through either logout callback, whatever the result.
        mModel.onLoginOut(this);
        Person.doLogout();
        // The Alibaba trade login is also logged out when active; its callbacks do nothing, so its
        // outcome does not affect closing the screen.
        if (AlibcLogin.getInstance().isLogin()) {
            // 注销当前账户
            AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
                @Override
                public void onSuccess(int i) {

                }

                @Override
                public void onFailure(int i, String s) {

                }
            });
        }
    }

    @Override
    public void onUpdateSuccess(UpdateEntity updateEntity) {
        mView.closeDlg();
        // The update dialog is built once and reused, getting new content and the listener on each
        // success.
        if (mUpdateDialog == null) {
            mUpdateDialog = new NewUpdateDialog(mContext);
        }
        mUpdateDialog.setContent(updateEntity);
        mUpdateDialog.setOnButtonClickChangeListenr(mUpdateListener);
        mUpdateDialog.showDialog();
        url = updateEntity.upgrade_url;
    }

    /**
     * 更新按钮点击回调接口
     */
    private BaseDialog.OnButtonClickChangeListener mUpdateListener = new BaseDialog.OnButtonClickChangeListener() {

        @Override
        public void onClickCancel() {

        }

        @Override
        public void onClickSure() {
            // Hands the stored url to DownloadService in a Bundle under "url".
            Intent intent = new Intent(mContext, DownloadService.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            intent.putExtras(bundle);
            mContext.startService(intent);
        }

        @Override
        public void onClickCopy() {

        }
    };

    @Override
    public void onUpdateFailure() {
        mView.closeDlg();
    }

    @Override
    public void onLoginOutSuccess() {
        mView.closeDlg();
        ((Activity) mContext).finish();
        ((Activity) mContext).overridePendingTransition(R.anim.anim_in_from_left, R.anim.anim_out_to_right);
    }

    @Override
    public void onLoginOutFailure() {
        mView.closeDlg();
        ((Activity) mContext).finish();
        ((Activity) mContext).overridePendingTransition(R.anim.anim_in_from_left, R.anim.anim_out_to_right);
    }
}
