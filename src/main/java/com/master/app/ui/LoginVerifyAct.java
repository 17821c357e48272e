/*
 * Login screen with a phone field, a Next button, a protocol link, and qq, sina, wechat and taobao
 * icons. Every tap becomes a call on a LoginVerifyContract presenter, which drives the screen back
 * through startWebAct, closeSelf and startActForResult. Next sends the trimmed phone to
 * onSendVerify and is clickable only while that text is non-empty. Results of activities the
 * presenter starts come back through onActivityResult, which first hands them to UMShareAPI and
 * then, on TaoGoodsAct's success code, forwards the returned open id, name and type to
 * onThirdLogin.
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
import com.master.app.contract.LoginVerifyContract;
import com.master.app.presenter.LoginVerifyPresenter;
import com.master.app.ui.widget.ClearableEditText;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.umeng.socialize.UMShareAPI;

public class LoginVerifyAct extends BaseActivity implements LoginVerifyContract.View, TextWatcher {

    /**
     * Created at field initialisation with this activity as its view; setView calls onCreate on
     * it.
     */
    private LoginVerifyContract.Presenter mPresenter = new LoginVerifyPresenter(this);

    @BindView(R.id.tv_actionbar_back)
    TextView mtv_back;
    @BindView(R.id.tv_actionbar_back_title)
    TextView mtv_title;
    @BindView(R.id.tv_actionbar_right_title)
    TextView mtv_right;
    @BindView(R.id.et_login_verify_phone)
    ClearableEditText met_phone;
    @BindView(R.id.tv_login_verify_next)
    TextView mtv_next;
    @BindView(R.id.tv_login_verify_protocol)
    TextView mtv_protocol;
    @BindView(R.id.img_login_verify_qq)
    ImageView miv_qq;
    @BindView(R.id.img_login_verify_sina)
    ImageView miv_sina;
    @BindView(R.id.img_login_verify_wechat)
    ImageView miv_wechat;
    @BindView(R.id.img_login_verify_taobao)
    ImageView miv_taobao;

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_login_verify;
    }

    @Override
    protected void setView() {
        setActivityName(LoginVerifyAct.class.getSimpleName());
        mtv_title.setText(AppManager.getString(com.master.app.R.string.login_login));
        mtv_right.setVisibility(View.GONE);

        mPresenter.onCreate(this);

        // Get Bundle
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras, since getExtras is used without a null check. A "phone"
        // entry prefills the field, and getString returns "" if that entry holds null.
        if (bundle.containsKey("phone")) {
            String phone = bundle.getString("phone", "");
            met_phone.setText(phone);
        }

        // Hide Taobao
        if (AppManager.isBaobaozhe()) {
            miv_taobao.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        mtv_back.setOnClickListener(this);
        mtv_next.setOnClickListener(this);
        met_phone.addTextChangedListener(this);
        mtv_protocol.setOnClickListener(this);
        miv_qq.setOnClickListener(this);
        miv_sina.setOnClickListener(this);
        miv_wechat.setOnClickListener(this);
        miv_taobao.setOnClickListener(this);

        checkInputStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_verify_next:
                String phone = met_phone.getText().toString().trim();
                // Repeats the emptiness test even though checkInputStatus already makes Next
                // unclickable on empty input.
                if (!TextUtils.isEmpty(phone)) {
                    mPresenter.onSendVerify(phone);
                }
                break;
            case R.id.tv_login_verify_protocol:
                // The integer tells the presenter which view was tapped: 0 for the protocol text,
                // 1 qq, 2 sina, 3 wechat, 4 taobao. What each one does is up to the presenter.
                mPresenter.onClick(0);
                break;
            case R.id.img_login_verify_wechat:
                mPresenter.onClick(3);
                break;
            case R.id.img_login_verify_taobao:
                mPresenter.onClick(4);
                break;
            case R.id.img_login_verify_qq:
                mPresenter.onClick(1);
                break;
            case R.id.img_login_verify_sina:
                mPresenter.onClick(2);
                break;
            case R.id.tv_actionbar_back:
                // 0 is Activity.RESULT_CANCELED, so the caller sees a cancelled result.
                setResult(0);
                finish();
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
    public void afterTextChanged(Editable s) {
        checkInputStatus();
    }

    private void checkInputStatus() {
        String user = met_phone.getText().toString().trim();
        if (TextUtils.isEmpty(user)) {
            mtv_next.setClickable(false);
            mtv_next.setBackgroundResource(com.master.app.R.drawable.shape_button_login);
        } else {
            mtv_next.setClickable(true);
            mtv_next.setBackgroundResource(com.master.app.R.drawable.selector_button_login);
        }
    }

    @Override
    public void startWebAct(String url) {
        // The presenter supplies the address, and it reaches WebAct under the "url" key.
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        startIntent(WebAct.class, bundle);
    }

    @Override
    public void closeSelf() {
        // Calls closeAllActivityExceptOne with MainAct's simple name, then finishes this screen as
        // well.
        mManager.closeAllActivityExceptOne(MainAct.class.getSimpleName());
        finish();
    }

    @Override
    public void startActForResult(Intent intent, int requestCode) {
        // Lets the presenter start an activity whose result comes back to onActivityResult below.
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the Umeng share SDK first, whatever the request or result
        // code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // 2000: third-party login succeeded, 2001: it failed
        if (resultCode == TaoGoodsAct.VALUE_CODE_LOGIN_SUCCESS && data != null) {
            // Any of these extras can be null if the returning activity did not set it; they are
            // passed on as they are.
            String openid = data.getStringExtra("openid");
            String nickname = data.getStringExtra("openname");
            String type = data.getStringExtra("opentype");
            mPresenter.onThirdLogin(openid, nickname, type);
        } else if (resultCode == TaoGoodsAct.VALUE_CODE_LOGIN_FAILURE) {
            // On the failure code only closeDlg is called; any other result code leaves the screen
            // unchanged.
            closeDlg();
        }
    }
}
