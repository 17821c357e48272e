/*
 * Registration screen: a phone field and an invite-code field, a next button and social-login
 * icons, all handled by RegisterPresenter. The next button is enabled only while the phone field
 * holds non-blank text; pressing it hands the phone and invite to the presenter and requests a
 * verification code. The presenter calls back through startWebAct, closeSelf and
 * startActForResult, and a result with code 2000 returns third-party account data to onThirdLogin.
 */
package com.master.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.contract.RegisterContract;
import com.master.app.model.entity.VerifyEntity;
import com.master.app.presenter.RegisterPresenter;
import com.master.app.ui.widget.ClearableEditText;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

public class RegisterAct extends BaseActivity implements View.OnClickListener, TextWatcher, RegisterContract.View {
    @BindView(R.id.tv_actionbar_back)
    TextView mtv_back;
    // next
    @BindView(R.id.btn_register_next)
    TextView mtv_next;
    //注册协议
    @BindView(R.id.tv_register_protocol)
    TextView mtv_protocol;
    @BindView(R.id.tv_actionbar_right_title)
    TextView mtv_right;
    @BindView(R.id.img_login_taobao)
    ImageView miv_taobao;
    @BindView(R.id.et_register_phone)
    ClearableEditText met_phone;
    //邀请码
    @BindView(R.id.et_register_invite)
    ClearableEditText met_invite;
    @BindView(R.id.tv_actionbar_back_title)
    TextView mtv_title;
    @BindView(R.id.img_login_sina)
    ImageView miv_sina;
    @BindView(R.id.img_login_wechat)
    ImageView miv_wechat;
    @BindView(R.id.img_login_qq)
    ImageView miv_qq;
    /**
     * The presenter is built with this view when the field is set; setView gives it the context
     * later.
     */
    private RegisterContract.Presenter mPresenter = new RegisterPresenter(this);

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_register;
    }

    @Override
    protected void setView() {
        setIs_theme(false);
        setActivityName(RegisterAct.class.getSimpleName());
        mtv_right.setVisibility(View.GONE);
        mtv_title.setText(AppManager.getString(com.master.app.R.string.login_register));
        mPresenter.setContext(this);
        // When AppManager.isBaobaozhe() returns true, the miv_taobao icon is hidden, so that login
        // option cannot be tapped.
        if(AppManager.isBaobaozhe()){
            miv_taobao.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        mtv_protocol.setOnClickListener(this);
        mtv_back.setOnClickListener(this);
        met_phone.addTextChangedListener(this);
        miv_qq.setOnClickListener(this);
        miv_sina.setOnClickListener(this);
        miv_wechat.setOnClickListener(this);
        mtv_next.setOnClickListener(this);
        miv_taobao.setOnClickListener(this);
        // Sets the button's starting state before any text is typed; afterTextChanged repeats the
        // check on each edit.
        checkInputStatus();
    }
    private void checkInputStatus() {
        // The text is trimmed, so input of only spaces, such as "   ", counts as empty and leaves
        // the button unclickable with the plain background.
        if (TextUtils.isEmpty(met_phone.getText().toString().trim())) {
            mtv_next.setClickable(false);
            mtv_next.setBackgroundResource(com.master.app.R.drawable.shape_button_login);
        } else {
            mtv_next.setClickable(true);
            mtv_next.setBackgroundResource(com.master.app.R.drawable.selector_button_login);
        }
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_actionbar_back:
                // A result of 0 equals RESULT_CANCELED.
                setResult(0);
                finish();
                break;
            case R.id.tv_register_protocol:
                mPresenter.onclick(0);
                break;
                //获取验证码
            case R.id.btn_register_next:
                // The phone is passed as typed, without trimming, both to setPhone and to the
                // VerifyEntity sent with sendVerify.
                String phone = met_phone.getText().toString();
                mPresenter.setPhone(phone);
                mPresenter.setInvite(met_invite.getText().toString());
                VerifyEntity entity = new VerifyEntity();
                entity.phone = phone;
                mPresenter.sendVerify(entity);
                break;
            case R.id.img_login_wechat:
                // Each icon sends a fixed code to onclick: protocol 0, QQ 1, Sina 2, WeChat 3,
                // Taobao 4.
                mPresenter.onclick(3);
                break;
            case R.id.img_login_taobao:
                mPresenter.onclick(4);
                break;
            case R.id.img_login_qq:
                mPresenter.onclick(1);
                break;
            case R.id.img_login_sina:
                mPresenter.onclick(2);
                break;
            default:
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        checkInputStatus();
    }

    @Override
    public void startWebAct(String url) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startIntent(WebAct.class, bundle);
    }

    @Override
    public void closeSelf() {
        // Every activity except MainAct is closed, then this one finishes, leaving the main screen
        // on top.
        mManager.closeAllActivityExceptOne(MainAct.class.getSimpleName());
        finish();
    }

    @Override
    public void startActForResult(Intent intent, int requestCode) {
        startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // super and UMShareAPI see every result; only code 2000 with data passes openid, openname
        // and opentype on to onThirdLogin.
        if (resultCode == 2000 && data != null) {
            String openid = data.getStringExtra("openid");
            String nickname = data.getStringExtra("openname");
            String type = data.getStringExtra("opentype");
            mPresenter.onThirdLogin(openid,nickname,type);
        }
    }
}
