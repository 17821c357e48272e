/*
 * Lets a user set a password, or skip doing so, and hands the outcome back to the caller that
 * launched this screen. Typing into the password field re-runs checkInputStatus, which enables or
 * disables the confirm button. Confirming sends the password through RequestApi. On success the
 * screen finishes with the settings result code; on error or network failure it stays open and
 * shows a toast.
 */
package com.master.app.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.model.entity.Person;
import com.master.app.ui.widget.ClearableEditText;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.notification.Notification;

/**
 * Sets a password or skips setting one. Both a successful request and a skip flag the user with
 * "0" and return result code SettingAct.KEY_SETTING_RESULT_CODE.
 */
public class SetPwdAct extends BaseActivity implements TextWatcher {
    @BindView(R.id.et_setpwd_password)
    ClearableEditText met_pwd;
    @BindView(R.id.tv_actionbar_right)
    TextView mtv_right;
    @BindView(R.id.btn_sure)
    TextView mtv_sure;

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_setpwd;
    }

    @Override
    protected void setView() {
        setActivityName(SetPwdAct.class.getSimpleName());
        mtv_title.setText(AppManager.getString(com.master.app.R.string.login_set_password));
        mtv_right.setText(AppManager.getString(com.master.app.R.string.login_skip));
        // The skip button is hidden only when the stored "is_show_set_password" value equals "0",
        // ignoring case; a missing value defaults to "" and keeps it visible.
        if ("0".equalsIgnoreCase(AppManager.get("is_show_set_password", ""))){
            mtv_right.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        met_pwd.addTextChangedListener(this);
        mtv_sure.setOnClickListener(this);
        mtv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_sure:
                // The password is sent untrimmed, although checkInputStatus trims it: input like "
                // ab " enables the button and is submitted with its spaces.
                String pwd = met_pwd.getText().toString();
                setPassword(pwd);
                break;
            case R.id.tv_actionbar_right:
                Person.getCurPerson().getUser().is_set_password("0");
                setResult(SettingAct.KEY_SETTING_RESULT_CODE);
                finish();
                break;

            default:
                break;
        }
    }

    private void setPassword(String password) {
        // The class name is passed as the request tag alongside the handler.
        RequestApi.setPassword(password,new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                Person.getCurPerson().getUser().is_set_password("0");
                SetPwdAct.this.setResult(SettingAct.KEY_SETTING_RESULT_CODE);
                SetPwdAct.this.finish();
            }

            @Override
            public void onError(HttpResponse result) {
                // A server-side error shows the server's description; the screen stays open for
                // another attempt.
                Notification.showToastMsg(result.status.errorDesc);
            }

            @Override
            public void onFailure() {
                super.onFailure();
                // Transport failures show a fixed network-error message after the base handling
                // runs.
                Notification.showToastMsg(com.master.app.R.string.toast_network_request_error);
            }
        },SetPwdAct.class.getSimpleName());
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
        // Whitespace-only input counts as empty, which keeps the button unclickable and gives it
        // the inactive background.
        String str = met_pwd.getText().toString().trim();
        if (TextUtils.isEmpty(str)) {
            mtv_sure.setClickable(false);
            mtv_sure.setBackgroundResource(com.master.app.R.drawable.shape_button_sure);
        } else {
            mtv_sure.setClickable(true);
            mtv_sure.setBackgroundResource(com.master.app.R.drawable.selector_button_login);
        }
    }
}
