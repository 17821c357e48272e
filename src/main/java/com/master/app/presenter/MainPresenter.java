/*
 * Runs the main screen. Creating it registers a CONNECTIVITY_ACTION receiver and asks MainModel
 * for update info. When an update is reported, NewUpdateDialog is shown, and its confirm button
 * starts DownloadService with the upgrade URL. The receiver registered in onCreate is unregistered
 * in onDestory, so the two calls must be paired on one instance.
 */
package com.master.app.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;

import com.master.app.contract.MainContract;
import com.master.app.model.MainModel;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.UpdateEntity;
import com.master.app.receiver.AppNetConnectReceiver;
import com.master.app.service.DownloadService;
import com.master.app.ui.dialog.NewUpdateDialog;
import com.master.common.dialog.BaseDialog;

public class MainPresenter implements MainContract.Presenter
{
    // MVP
    private MainContract.View mView;
    private MainModel mModel;

    // 工具
    private Context mContext;
    /**
     * Created with the presenter and set to null after it is unregistered.
     */
    private AppNetConnectReceiver mReceiver = new AppNetConnectReceiver();   // 广播
    private NewUpdateDialog mDialog;
    private String url;

    public MainPresenter(MainContract.View view) {
        mView = view;
        mModel = new MainModel();
    }

    @Override public void onCreate(Context context) {
        mContext = context;

        // 注册广播
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registered with a filter for connectivity changes only.
        mContext.registerReceiver(mReceiver, mFilter);

        // Started after mContext is set, because the update listener builds the dialog from it.
        mModel.onUpdate(mListener);
    }

    @Override public void onResume() {

    }

    @Override public void onPause() {

    }

    @Override public void onDestory() {
        // 销毁广播
        try {
            // If unregisterReceiver throws, for example when nothing is registered, the exception
            // is printed and destroy goes on.
            mContext.unregisterReceiver(mReceiver);
            mReceiver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override public void onUserRefresh() {
        // Refreshes the user only when someone is logged in; otherwise nothing happens.
        if (Person.isLogin()) {
            mModel.onUserRefresh();
        }
    }

    // 获取更新信息监听
    private MainContract.OnUpdateChangeListener mListener = new MainContract.OnUpdateChangeListener() {
        @Override public void onUpdate(UpdateEntity entity) {
            // The dialog is reused across updates, and initView runs again each time before the
            // new content is set.
            if (mDialog == null) {
                mDialog = new NewUpdateDialog(mContext);
            }
            mDialog.initView();
            mDialog.setContent(entity);
            mDialog.setOnButtonClickChangeListenr(mDialogListener);
            mDialog.showDialog();
            // Stored for onClickSure, which reads the last URL received.
            url = entity.upgrade_url;
        }
    };

    // 弹框监听
    private BaseDialog.OnButtonClickChangeListener mDialogListener = new BaseDialog.OnButtonClickChangeListener() {
        @Override public void onClickCancel() {

        }

        @Override public void onClickSure() {
            Intent intent = new Intent(mContext, DownloadService.class);
            Bundle bundle = new Bundle();
            // Passes the last stored upgrade URL to DownloadService under "url".
            bundle.putString("url", url);
            intent.putExtras(bundle);
            mContext.startService(intent);
        }

        @Override public void onClickCopy() {

        }
    };
}
