/*
 * Shows a received message passed in the intent extras, marks it read, and lets the user send a
 * reply through a MailModel whose callbacks come back to this activity. While a reply is sending,
 * a dialog is shown and the input and Send button are disabled. Success broadcasts
 * "action_refresh_outbox" and finishes with the message's position as the result code; failure
 * re-enables the inputs. Model requests are cancelled on pause and on destroy.
 */
package com.master.app.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.model.MailModel;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.notification.Notification;
import com.master.common.utils.KeyboardUtils;

public class MailDetailsAct extends BaseActivity implements MailModel.OnMailChangeListener {

    /**
     * Extras keys read in setView; the position is sent back to the caller as the result code.
     */
    public static final String KEY_MAIL_ID = "id";
    public static final String KEY_MAIL_POSITION = "position";
    public static final String KEY_MAIL_CONTENT = "content";
    private static final String TAG = MailDetailsAct.class.getSimpleName();


    @BindView(R.id.tv_reply_content)
    TextView mtv_content;
    @BindView(R.id.et_reply_content)
    EditText met_content;
    @BindView(R.id.bt_reply_send)
    Button mbt_send;

    /**
     * -1 means no position. Because getInt returns 0 for an absent key, the value stays -1 only
     * when the intent carries no extras at all.
     */
    private int mPosition = -1;
    private MailModel mModel = new MailModel();

    @Override
    protected void onResume() {
        super.onResume();
        abstracrRegister();
        sendSearchBroadcast("action_show_search_dialog");
        KeyboardUtils.hideSoftInput(this);
    }


    @Override
    protected void onPause() {
        mModel.cancelRequest();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        //结束数据链接关闭对象
        mModel.cancelRequest();
        mModel = null;
        super.onDestroy();
    }

    @Override
    protected int getLayoutResID() {
        return com.master.app.R.layout.activity_reply_msg;
    }

    @Override
    protected void setView() {
        mtv_title.setText(com.master.app.R.string.str_receive_details);
        setActivityName(TAG);
        // Bundle
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String id = bundle.getString(KEY_MAIL_ID);
            mPosition = bundle.getInt(KEY_MAIL_POSITION);
            String content = bundle.getString(KEY_MAIL_CONTENT);

            if (!TextUtils.isEmpty(content)) {
                mtv_content.setText(content);
            }

            // 更新为已阅读状态
            if (!TextUtils.isEmpty(id)) {
                // Only a non-empty id triggers the read update, and no listener is passed, so
                // nothing reacts to its outcome.
                mModel.readMessage(id);
            }
        }

    }

    @Override
    protected void setListener() {
        mbt_send.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Set on every click, before the click is handled, so the result is set whichever view was
        // tapped.
        if (-1 != mPosition) {
            setResult(mPosition);
        }
        super.onClick(v);
        KeyboardUtils.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.bt_reply_send:
                String content = met_content.getText().toString().trim();
                // Trimmed input of only spaces counts as empty and only shows a toast.
                if (TextUtils.isEmpty(content)) {
                    Notification.showToastMsg(com.master.app.R.string.mail_send_msg_not_null);
                } else {
                    createDlg();
                    // Disabling Send and the text field blocks a second submission until
                    // onMailSuccess or onMailFaiule re-enables them.
                    setStatus(false);
                    mModel.sendMessage(content, this);
                }
                break;
            default:
                break;
        }
    }

    private void setStatus(boolean status) {
        mbt_send.setEnabled(status);
        met_content.setEnabled(status);
    }

    @Override
    public void onMailSuccess() {
        setStatus(true);
        closeDlg();
        if (-1 != mPosition) {
            setResult(mPosition);
        }
        AppManager.sendBroadcast("action_refresh_outbox", null);
        finish();
    }

    @Override
    public void onMailFaiule() {
        // On failure the typed reply stays in the field and the screen stays open, so Send can be
        // pressed again.
        setStatus(true);
        closeDlg();
    }
}
