package com.master.app.presenter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.master.app.contract.SplashContract;
import com.master.app.model.SplashModel;
import com.master.app.model.entity.ConfigEntity;
import com.master.app.ui.GuideAct;
import com.master.app.ui.MainAct;

/**
 * 启动Activity的Presenter类。实现{@link SplashContract.Presenter}接口。
 */
public class SplashPresenter implements SplashContract.Presenter,
        SplashContract.OnResponseChangeListener<ConfigEntity> {

    private final SplashContract.View mView;
    private final SplashModel mModel;
    private Handler mHandler;
    private Class<?> mPendingClass;
    private boolean mDestroyed;


    public SplashPresenter(SplashContract.View view) {
        this.mView = view;
        this.mModel = new SplashModel();
    }

    @Override
    public void onCreate(Context context) {
        // Both config callbacks lead on (GuideAct on the first start, else MainAct), so a failed
        // config request does not block startup.
        mModel.onConfig(this);
    }

    @Override
    public void onResume() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        if (mPendingClass != null) {
            mHandler.removeCallbacksAndMessages(null);
            delayedStartIntent(mPendingClass);
        }
    }

    @Override
    public void onPause() {
        if (mHandler != null) {
            // Pending callbacks are removed here, so the delayed jump does not fire while paused.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onDestory() {
        mDestroyed = true;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public void onResponseSuccess(ConfigEntity configEntity) {
        delayedStartIntent(mModel.isInstalled() ? MainAct.class : GuideAct.class);
    }

    @Override
    public void onResponseFailure() {
        delayedStartIntent(mModel.isInstalled() ? MainAct.class : GuideAct.class);
    }

    /**
     * 延迟跳转页面
     *
     * @param cla 跳转的页面
     */
    private void delayedStartIntent(final Class<?> cla) {
        if (mDestroyed) {
            return;
        }
        mPendingClass = cla;
        // The handler is created on demand in case the response arrives before onResume created
        // it.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        // The jump runs 1000 ms after the config response.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPendingClass = null;
                mView.startIntent(cla);
            }
        }, 1000);
    }
}
