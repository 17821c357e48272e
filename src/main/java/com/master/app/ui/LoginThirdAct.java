/*
 * Collects a phone number and an invite code and passes them to a LoginThirdContract presenter,
 * which also receives the SyncEntity carried in the launching intent. setView fills the action
 * bar, ties an EditTextValidator for the phone field to the Next button, hands the entity over and
 * only then calls the presenter's onCreate. setListener wires the clicks and the phone field's
 * TextWatcher. Next is clickable only while the trimmed phone text is non-empty, and a click still
 * has to pass the validator before onSendVerify runs.
 */
package com.master.app.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.contract.LoginThirdContract;
import com.master.app.model.entity.SyncEntity;
import com.master.app.presenter.LoginThirdPresenter;
import com.master.app.ui.widget.ClearableEditText;
import com.master.common.AppManager;
import com.master.common.avalidations.EditTextValidator;
import com.master.common.avalidations.UserNameValidation;
import com.master.common.avalidations.ValidationModel;
import com.master.common.base.BaseActivity;

public class LoginThirdAct extends BaseActivity implements LoginThirdContract.View, TextWatcher {

    /**
     * Extras key under which the caller puts the Serializable SyncEntity that setView reads.
     */
    public static final String KEY_THIRD_ENTITY = "entity";

    private EditTextValidator mEditTextValidator;
    /**
     * Built at field initialisation with this activity as its view, so it already exists when
     * setView uses it.
     */
    private LoginThirdContract.Presenter mPresenter = new LoginThirdPresenter(this);

    @BindView(R.id.tv_actionbar_back)
    TextView mtv_back;
    @BindView(R.id.tv_actionbar_back_title)
    TextView mtv_title;
    @BindView(R.id.tv_actionbar_right_title)
    TextView mtv_right;
    @BindView(R.id.et_login_third_phone)
    ClearableEditText met_phone;
    @BindView(R.id.et_login_third_invite)
    ClearableEditText met_invite;
    @BindView(R.id.tv_login_third_next)
    TextView mtv_next;

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_login_third;
    }

    @Override
    protected void setView() {
        setActivityName(LoginThirdAct.class.getSimpleName());
        mtv_right.setVisibility(View.GONE);
        mtv_title.setText(AppManager.getString(com.master.app.R.string.login_bind_phone_number));

        // Init EditValidation
        mEditTextValidator = new EditTextValidator(mtv_next).add(new ValidationModel(met_phone, new UserNameValidation()));

        // Get Bundle
        Bundle bundle = getIntent().getExtras();
        // getExtras is dereferenced directly, so the activity must be started with extras; when
        // this key is absent, the presenter simply gets no entity.
        if (bundle.containsKey(KEY_THIRD_ENTITY)) {
            SyncEntity entity = (SyncEntity) bundle.getSerializable(KEY_THIRD_ENTITY);
            mPresenter.setSyncEntity(entity);
        }

        // Set Presenter
        mPresenter.onCreate(this);
    }

    @Override
    protected void setListener() {
        mtv_back.setOnClickListener(this);
        mtv_next.setOnClickListener(this);
        met_phone.addTextChangedListener(this);

        // Sets the initial button state before any typing; for example, an empty phone field
        // starts with Next unclickable.
        checkInputStatus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_login_third_next:
                // Only the phone field is registered with the validator, so the invite code may be
                // empty and is then sent as "" after trim.
                if (mEditTextValidator.validate()) {
                    String phone = met_phone.getText().toString().trim();
                    String invite = met_invite.getText().toString().trim();
                    mPresenter.onSendVerify(phone, invite);
                }
                break;
            case R.id.tv_actionbar_back:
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

    /**
     * Trimming means input of only spaces counts as empty. "  " gives an unclickable Next with
     * shape_button_login, while "123" gives a clickable one with selector_button_login.
     */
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
}
