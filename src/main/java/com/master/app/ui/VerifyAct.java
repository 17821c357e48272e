/*
 * Verification-code screen for a phone number, read from the launching intent's extras along with
 * an invite code, a numeric type and an optional serialized SyncEntity that are handed to the
 * presenter. Once four characters are in the SecurityCodeView, the code is passed with the phone
 * and invite to the presenter's onRegister, either automatically on input completion or by tapping
 * the register button. The presenter drives the resend countdown through onTimer and
 * onTimerCancel, which swap between the countdown view and the "get again" view. Type 2 is the
 * login variant: it changes the button text and flags resend requests with is_login.
 */
package com.master.app.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.contract.VerifyContract;
import com.master.app.model.entity.SyncEntity;
import com.master.app.model.entity.VerifyEntity;
import com.master.app.presenter.VerifyPresenter;
import com.master.app.ui.widget.SecurityCodeView;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.utils.CommonUtils;

public class VerifyAct extends BaseActivity implements VerifyContract.View, View.OnClickListener, SecurityCodeView.InputCompleteListener {
    @BindView(R.id.tv_actionbar_back_title)
    TextView mtv_title;

    @BindView(R.id.tv_actionbar_back)
    TextView mtv_back;

    @BindView(R.id.tv_actionbar_right_title)
    TextView mtv_right;

    @BindView(R.id.tv_verify_title)
    TextView mtv_phone;//手机号标题栏

    @BindView(R.id.sv_verify_code)
    SecurityCodeView msv_code;

    @BindView(R.id.tv_verify_retrieve)
    TextView mtv_retrieve;//计时

    @BindView(R.id.tv_verify_getcode)
    TextView mtv_get;//重新获取

    @BindView(R.id.tv_verify_register)
    TextView mtv_register;

    private String mPhone;

    private String mInvite;

    private int mType;

    /**
     * Built at field initialisation, before the views are bound, so setType and setSyncEntity in
     * setView always reach an existing presenter.
     */
    private VerifyContract.Presenter mPresenter = new VerifyPresenter(this);

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_verify;
    }

    @Override
    protected void setView() {
        setActivityName(VerifyAct.class.getSimpleName());
        mtv_right.setVisibility(View.GONE);
        mtv_title.setText(AppManager.getString(com.master.app.R.string.login_fill_in_verify));
        mtv_back.setText("");
        Bundle bundle = getIntent().getExtras();
        // Each extra is optional; a missing key leaves the field at its default (null phone or
        // invite, type 0).
        if (bundle.containsKey("phone")) {
            mPhone = bundle.getString("phone");
        }
        if (bundle.containsKey("invite")) {
            mInvite = bundle.getString("invite");
        }
        if (bundle.containsKey("text") && !TextUtils.isEmpty(bundle.getString("text"))) {
            mtv_register.setText(bundle.getString("text"));
        }
        if (bundle.containsKey("type")) {
            mType = bundle.getInt("type", 0);
            // The presenter gets the type only when the key is present; otherwise it never
            // receives a setType call.
            mPresenter.setType(mType);
        }
        if (bundle.containsKey("entity")) {
            mPresenter.setSyncEntity((SyncEntity) bundle.getSerializable("entity"));
        }
        String content = "<font color=#A1A3A9>验证码已发送手机：</font><font>" + CommonUtils.phoneFormat(mPhone) + "</font>";
        mtv_phone.setText(Html.fromHtml(content));
        mPresenter.start();
        // The button starts disabled; only checkInputStatus makes it clickable again, once exactly
        // four characters are entered.
        mtv_register.setClickable(false);

        //弹出键盘
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                //切换键盘
                ((InputMethodManager) VerifyAct.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 200);
        // Runs after the "text" extra is applied, so for type 2 the login label overrides any
        // caller-supplied text.
        if (mType == 2) {
            mtv_register.setText(AppManager.getString(com.master.app.R.string.login_sure_login));
        }
    }

    @Override
    protected void setListener() {
        mtv_retrieve.setOnClickListener(this);
        mtv_get.setOnClickListener(this);
        mtv_back.setOnClickListener(this);
        mtv_register.setOnClickListener(this);
        msv_code.setInputCompleteListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verify_register://注册
                startRegister();
                break;
            case R.id.tv_verify_retrieve://重新发送
            case R.id.tv_verify_getcode://重新获取
                // A fresh request is built on each tap; is_login is set to 1 only in the type 2
                // login flow, so both resend views send the same request.
                VerifyEntity entity = new VerifyEntity();
                entity.phone = mPhone;
                if (mType == 2) {
                    entity.is_login = 1;
                }
                mPresenter.onSendverify(entity);
                break;
            case R.id.tv_actionbar_back://返回
                finish();
                break;
        }
    }

    /**
     * 启动注册
     */
    private void startRegister() {
        String verity = msv_code.getEditContent();
        // Anything but exactly four characters returns silently, e.g. "123" sends nothing.
        if (TextUtils.isEmpty(verity) || verity.length() != 4) return;
        mPresenter.onRegister(mPhone, verity, mInvite);
    }

    /**
     * 计时器取消
     */
    @Override
    public void onTimerCancel() {
        // Timer callbacks can arrive after unbind has nulled the bound views, so they return early
        // instead of throwing.
        if (mtv_retrieve == null || mtv_get == null) return;
        mtv_retrieve.setVisibility(View.GONE);
        mtv_get.setVisibility(View.VISIBLE);
    }

    /**
     * 计时时间
     *
     * @param time
     */
    @Override
    public void onTimer(String time) {
        if (mtv_retrieve == null || mtv_get == null) return;
        // The first tick after a cancel brings the countdown back and hides "get again"; later
        // ticks only update the text.
        if (mtv_retrieve.getVisibility() == View.GONE) {
            mtv_retrieve.setVisibility(View.VISIBLE);
            mtv_get.setVisibility(View.GONE);
        }
        mtv_retrieve.setText(time);
    }

    /**
     * 关闭当前界面
     */
    @Override
    public void closeSelf() {
        // Every tracked activity except MainAct, matched by simple class name, is closed, then
        // this screen too.
        mManager.closeAllActivityExceptOne(MainAct.class.getSimpleName());
        finish();
    }

    /**
     * 检测输入状态
     */
    private void checkInputStatus() {
        // Clickability and background change together so the button looks disabled exactly when
        // taps are ignored.
        if (msv_code.getEditContent().length() != 4) {
            mtv_register.setClickable(false);
            mtv_register.setBackgroundResource(com.master.app.R.drawable.shape_button_register_pressed);
        } else {
            mtv_register.setClickable(true);
            mtv_register.setBackgroundResource(com.master.app.R.drawable.selector_button_login);
        }
    }

    /**
     * 输入完成
     */
    @Override
    public void inputComplete() {
        // On completion the button is enabled and registration starts at once, without a tap.
        checkInputStatus();
        startRegister();
    }

    /**
     * 删除输入内容
     */
    @Override
    public void deleteContent(boolean isDelete) {
        // isDelete is ignored; every deletion simply re-runs the length check, disabling the
        // button below four characters.
        checkInputStatus();
    }
}
