/*
 * Launch screen that shows a full-width splash image and hands the startup work to a
 * SplashPresenter, forwarding onResume, onPause and onDestroy to it. The view is built in code by
 * getLayoutView, and getLayoutResID returns 0. If the activity is brought to the front while
 * MainAct is registered, it finishes at once; otherwise it saves the display size and starts the
 * presenter. Back presses are consumed while it is shown.
 */
package com.master.app.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.master.app.R;
import com.master.app.contract.SplashContract;
import com.master.app.presenter.SplashPresenter;
import com.master.common.base.BaseActivity;
import com.master.common.utils.ScreenUtils;

/**
 * 应用启动页
 *
 */
public class SplashAct extends BaseActivity implements SplashContract.View {
    /**
     * Created along with the activity and nulled in onDestroy, so no presenter call can follow
     * destruction.
     */
    private SplashPresenter mPresenter = new SplashPresenter(this);

    @Override
    protected void onResume() {
        super.onResume();
        mPresenter.onResume();
    }

    @Override
    protected void onPause() {
        // The presenter pauses before super.onPause, the reverse of onResume, where it resumes
        // after super.
        mPresenter.onPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        mPresenter.onDestory();
        mPresenter = null;
        super.onDestroy();
    }

    @Override
    protected View getLayoutView() {
        ImageView view = new ImageView(this);
        ViewGroup.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        view.setImageResource(R.drawable.ic_splash_img);
        view.setBackgroundResource(R.color.white);
        // Width fills the parent, and adjustViewBounds lets the wrap-content height follow the
        // drawable's aspect ratio.
        view.setAdjustViewBounds(true);
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        return view;
    }

    @Override
    protected int getLayoutResID() {
        return 0;
    }

    @Override
    protected void setView() {
        // When an existing task is brought forward and MainAct is already registered, the screen
        // finishes and returns before presenter.onCreate, so startup does not run again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            if (mManager.containsName(MainAct.class.getSimpleName())) {
                finish();
                return;
            }
        }
        ScreenUtils.saveDisplaySize(this);
        mPresenter.onCreate(this);
        setActivityName(SplashAct.class.getSimpleName());
    }

    @Override
    protected void setListener() {

    }

    @Override
    public void startIntent(Class<?> cla) {
        super.startIntent(cla);
        // Every start made through startIntent fades between screens using the two alpha
        // animations.
        overridePendingTransition(R.anim.anim_out_alpha, R.anim.anim_enter_alpha);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the splash cannot be closed by back before it
        // moves on.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
