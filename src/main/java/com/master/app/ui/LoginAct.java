/*
 * Login screen acting as the view for LoginPresenter. The login button is clickable only while
 * both the phone and password fields hold non-blank text, and this is rechecked after every edit;
 * on click, EditTextValidator checks both fields again before onLogin gets them. Links and social
 * icons reach the presenter as integer codes. Results of started activities come back through
 * onActivityResult, which forwards them to UMShareAPI and may then call onThirdLogin. The
 * contract's setResult reports code 101 and finishes.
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
import com.master.app.contract.LoginContract;
import com.master.app.presenter.LoginPresenter;
import com.master.app.ui.widget.ClearableEditText;
import com.master.common.ActivityTaskManager;
import com.master.common.AppManager;
import com.master.common.avalidations.EditTextValidator;
import com.master.common.avalidations.PasswordValidation;
import com.master.common.avalidations.UserNameValidation;
import com.master.common.avalidations.ValidationModel;
import com.master.common.base.BaseActivity;
import com.master.common.utils.KeyboardUtils;
import com.umeng.socialize.UMShareAPI;

public class LoginAct extends BaseActivity implements LoginContract.View, View.OnClickListener, TextWatcher {

    @BindView(R.id.tv_actionbar_back)
    TextView mtv_back;

    @BindView(R.id.tv_actionbar_back_title)
    TextView mtv_title;

    @BindView(R.id.tv_actionbar_right_title)
    TextView mtv_right;

    @BindView(R.id.et_login_phone)
    ClearableEditText met_phone;

    @BindView(R.id.et_login_password)
    ClearableEditText met_password;

    @BindView(R.id.tv_login_verify_code)
    TextView mtv_verify_code;

    @BindView(R.id.btn_login_ok)
    TextView mbt_login;

    @BindView(R.id.tv_login_protocol)
    TextView mtv_protocol;

    @BindView(R.id.tv_login_forget)
    TextView mtv_forget;

    @BindView(R.id.img_login_wechat)
    ImageView miv_wechat;

    @BindView(R.id.img_login_taobao)
    ImageView miv_taobao;

    @BindView(R.id.img_login_qq)
    ImageView miv_qq;

    @BindView(R.id.img_login_sina)
    ImageView miv_sina;

    /**
     * 数据校验
     */
    private EditTextValidator mEditTextValidator;

    /***********************************
     * P体
     *****************************************/
    private LoginContract.Presenter mPresenter = new LoginPresenter(this);

    @Override
    protected void onResume() {
        super.onResume();
        KeyboardUtils.hideSoftInput(this);
    }

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_login;
    }

    @Override
    protected void setView() {
        setIs_theme(false);
        setActivityName(LoginAct.class.getSimpleName());
        mtv_title.setText(AppManager.getString(com.master.app.R.string.login_login));
        mtv_right.setText(AppManager.getString(com.master.app.R.string.login_register));
        mtv_right.setVisibility(View.GONE);

        //数据校验组合控件
        mEditTextValidator = new EditTextValidator(mbt_login)
                .add(new ValidationModel(met_phone, new UserNameValidation()))
                .add(new ValidationModel(met_password, new PasswordValidation()));

        // The last stored login user, if any, fills the phone field with the cursor after its last
        // character; null or empty leaves the field blank.
        String user = AppManager.get("login_user", null);
        if (!TextUtils.isEmpty(user)) {
            met_phone.setText(user);
            met_phone.setSelection(user.length());
        }

        mPresenter.setContext(this);
        // Hides the taobao login icon when AppManager.isBaobaozhe() is true.
        if (AppManager.isBaobaozhe()) {
            miv_taobao.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        mtv_back.setOnClickListener(this);
        mbt_login.setOnClickListener(this);
        miv_qq.setOnClickListener(this);
        miv_sina.setOnClickListener(this);
        miv_wechat.setOnClickListener(this);
        miv_taobao.setOnClickListener(this);
        mtv_protocol.setOnClickListener(this);
        mtv_right.setOnClickListener(this);
        mtv_forget.setOnClickListener(this);
        mtv_verify_code.setOnClickListener(this);

        met_phone.addTextChangedListener(this);
        met_password.addTextChangedListener(this);

        // Runs once after the watchers are attached, so the button state matches any prefilled
        // phone before the first edit; e.g. a remembered user with an empty password leaves the
        // button disabled.
        checkInputStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_actionbar_back:
                finish();
                break;
            case R.id.tv_login_verify_code: {
                // Passes the current phone text, which may be empty, to LoginVerifyAct under the
                // "phone" key.
                String phone = met_phone.getText().toString();
                Bundle bundle = new Bundle();
                bundle.putString("phone", phone);
                startIntent(LoginVerifyAct.class, bundle);
            }
            break;
            case R.id.tv_actionbar_right_title: {
                Intent intent = new Intent(LoginAct.this, RegisterAct.class);
                // RegisterAct is started with request code 201; its result arrives in
                // onActivityResult together with the third-party results.
                startActForResult(intent, 201);
            }
            break;
            case R.id.btn_login_ok: {
                // The validator applies UserNameValidation and PasswordValidation to the fields,
                // and only when validate() returns true are the raw, untrimmed texts sent to
                // onLogin.
                if (mEditTextValidator.validate()) {
                    String phone = met_phone.getText().toString();
                    String password = met_password.getText().toString();
                    mPresenter.onLogin(phone, password);
                }
            }
            break;
            // The presenter receives only an integer code for each of the actions below, so codes
            // 0 to 5 must stay in step with LoginPresenter.onClick.
            case R.id.tv_login_forget:
                //忘记密码
                mPresenter.onClick(5);
                break;
            case R.id.tv_login_protocol:
                //用户协议 规则
                mPresenter.onClick(3);
                break;
            case R.id.img_login_wechat:
                //微信登录
                mPresenter.onClick(2);
                break;
            case R.id.img_login_taobao:
                //淘宝登录
                mPresenter.onClick(4);
                break;
            case R.id.img_login_qq:
                //qq登录
                mPresenter.onClick(0);
                break;
            case R.id.img_login_sina:
                //sina登录
                mPresenter.onClick(1);
                break;
            default:
                break;
        }
    }

    /*************************************************
     * TextWatcher
     ********************************/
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
        // Whitespace-only input counts as empty because of trim(), so spaces alone keep the button
        // unclickable with the plain shape background.
        if (TextUtils.isEmpty(met_phone.getText().toString().trim())) {
            mbt_login.setClickable(false);
            mbt_login.setBackgroundResource(com.master.app.R.drawable.shape_button_login);
        } else if (TextUtils.isEmpty(met_password.getText().toString().trim())) {
            mbt_login.setClickable(false);
            mbt_login.setBackgroundResource(com.master.app.R.drawable.shape_button_login);
        } else {
            mbt_login.setClickable(true);
            mbt_login.setBackgroundResource(com.master.app.R.drawable.selector_button_login);
        }
    }

    /*********************************************
     * P体
     ************************************/
    @Override
    public void setResult() {
        // Reports result code 101 to the caller, then removes WeChatLoginAct, looked up by simple
        // class name, from ActivityTaskManager before this activity finishes.
        setResult(101);
        ActivityTaskManager.getInstance().removeActivity(WeChatLoginAct.class.getSimpleName());
        finish();
    }

    @Override
    public void startActForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The social SDK gets every result first so that its own login callbacks can complete; the
        // checks below then handle results that carry TaoGoodsAct's codes.
        super.onActivityResult(requestCode, resultCode, data);
        //第三方登录
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // A success result also needs a non-null Intent; its openid, openname and opentype extras
        // go to onThirdLogin, and any extra that is absent arrives as null.
        if (resultCode == TaoGoodsAct.VALUE_CODE_LOGIN_SUCCESS && null != data) {
            String openid = data.getStringExtra("openid");
            String nickname = data.getStringExtra("openname");
            String type = data.getStringExtra("opentype");
            mPresenter.onThirdLogin(openid, nickname, type);
        } else if (resultCode == TaoGoodsAct.VALUE_CODE_LOGIN_FAILURE) {
            //微信取消关闭dialog
            closeDlg();
        }
    }
}
