/*
 * Login screen whose taps become numbered actions for a LoginPresenter: 3 for the protocol link, 2
 * for both WeChat views, and 0 or 1 for QQ or Weibo from a lazily built ThirdLoginDialog. The
 * phone option in that dialog opens LoginAct instead, forwarding the item id. The presenter
 * reports back through setResult, which finishes with code 101, and startActForResult, while
 * activity results go to UMShareAPI for the social SDK.
 */
package com.master.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.contract.LoginContract;
import com.master.app.presenter.LoginPresenter;
import com.master.app.ui.dialog.ThirdLoginDialog;
import com.master.common.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

public class WeChatLoginAct extends BaseActivity implements LoginContract.View, View.OnClickListener {
    @BindView(R.id.tv_actionbar_back)
    TextView mtv_back;

    @BindView(R.id.tv_actionbar_back_title)
    TextView mtv_title;

    @BindView(R.id.tv_actionbar_right_title)
    TextView mtv_right;

    @BindView(R.id.iv_wechat_login)
    ImageView miv_weixin_login;

    @BindView(R.id.tv_wechat_login)
    TextView mtv_weixin_login;

    @BindView(R.id.tv_login_protocol)
    TextView mtv_protocol;

    @BindView(R.id.tv_other_login)
    TextView mtv_other_login;//其他登录方式

    /**
     * Public and created in setView rather than at declaration, so it is null until setView has
     * run.
     */
    public LoginContract.Presenter mPresenter;

    /**
     * Stays 0 unless the extras contain "type"; it is passed to the dialog's setText.
     */
    private int mType = 0;

    private String mItemId;

    private ThirdLoginDialog mLoginDialog;

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_wechat_login;
    }

    @Override
    protected void setView() {
        setActivityName(WeChatLoginAct.class.getSimpleName());
        mtv_title.setText(com.master.app.R.string.login_login);
        mtv_right.setVisibility(View.GONE);
        Bundle bundle = getIntent().getExtras();
        // Unlike VerifyAct, absent extras are tolerated; mItemId is read only alongside type and
        // otherwise stays null.
        if (bundle != null && bundle.containsKey("type")) {
            mType = bundle.getInt("type", 1);
            mItemId = bundle.getString("itemId", "");
        }
        mPresenter = new LoginPresenter(this);
        mPresenter.setContext(this);
    }

    @Override
    protected void setListener() {
        mtv_back.setOnClickListener(this);
        miv_weixin_login.setOnClickListener(this);
        mtv_weixin_login.setOnClickListener(this);
        mtv_protocol.setOnClickListener(this);
        mtv_other_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_protocol:
                // Each call carries a code that says which login action was chosen; the mapping
                // lives in the presenter.
                mPresenter.onClick(3);
                break;
            case R.id.iv_wechat_login://微信登录
            case R.id.tv_wechat_login:
                mPresenter.onClick(2);
                break;
            case R.id.tv_other_login:
                // The dialog is built once and reused; it gets this activity as its listener,
                // while the ll_login_* cases below are not registered in setListener.
                if (mLoginDialog == null) {
                    mLoginDialog = new ThirdLoginDialog(this);
                    mLoginDialog.setListener(this);
                }
                mLoginDialog.showDialog();
                // The text is set after showDialog on every open, using the type from the extras.
                mLoginDialog.setText(mType);
                break;
            case R.id.ll_login_qq://qq快捷登录
                if (mLoginDialog != null) mLoginDialog.dismissDialog();
                mPresenter.onClick(0);
                break;
            case R.id.ll_login_weibo://微博快捷登录
                if (mLoginDialog != null) mLoginDialog.dismissDialog();
                mPresenter.onClick(1);
                break;
            case R.id.tv_actionbar_back:
                finish();
                break;
            case R.id.ll_login_phone://手机快捷登录
                if (mLoginDialog != null) mLoginDialog.dismissDialog();
                // Phone login opens LoginAct with type 0 and isOnlyPhone 1, forwarding mItemId,
                // which may be null.
                Bundle bundle = new Bundle();
                bundle.putInt("type", 0);
                bundle.putString("itemId", mItemId);
                bundle.putInt("isOnlyPhone", 1);
                startIntent(LoginAct.class, bundle);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are also passed to the Umeng share API, after the superclass, so third-party
        // login callbacks can complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void setResult() {
        // Finishes with result code 101 for the activity that launched this screen.
        setResult(101);
        finish();
    }

    @Override
    public void startActForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

}
