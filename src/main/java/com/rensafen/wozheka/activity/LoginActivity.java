/*
 * Hosts the login and register fragments in one container and switches between them with the
 * top-right button, keeping the title and button text in step. mIndex records which fragment is
 * shown and is saved and restored across recreation. The fragments are looked up again by the tags
 * "login" and "register", so a recreated activity reuses them instead of adding second copies. It
 * also shows a non-cancelable progress dialog during logins and passes activity results either to
 * a registered TmallLoginListener or to the Umeng SSO handler. Taps hide the soft keyboard, and
 * resume and pause are reported to Umeng analytics.
 */
package com.rensafen.wozheka.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.fragment.LoginFragment;
import com.rensafen.wozheka.fragment.RegisterFragment;
import com.rensafen.wozheka.model.ActivityTaskManager;
import com.rensafen.wozheka.widget.MyProgressDialog;
import com.rensafen.wozheka.widget.RegisterDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.sso.UMSsoHandler;

/**
 * 登陆
 */
public class LoginActivity extends FragmentActivity {
    private FragmentManager manager;

    private LoginFragment f1;
    private RegisterFragment f2;
    private UMSocialService mController = UMServiceFactory.getUMSocialService("third_login");
    private Button button, right;
    private TextView title;
    private RelativeLayout body;
    private MyProgressDialog mprogressDialog;
    private TmallLoginListener tmallListener;
    private RegisterDialog alertDialog;
    private boolean isShowWarn = false;
    /**
     * true while the login fragment is showing. The right button flips it and uses it to decide
     * which fragment to show next.
     */
    private boolean is = true;

    public interface TmallLoginListener {
        public void onSucess(String openid, String openname, String opentype);

        public void onFailure();
    }

    /**
     * Index of the visible fragment: 0 (TagLogin) or 1 (TagRegister). It is persisted as "index"
     * in the saved state.
     */
    private int mIndex = 0;
    private static final int TagLogin = 0;
    private static final int TagRegister = 1;
    private int fragmentTag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mIndex = savedInstanceState.getInt("index");
        }
        setContentView(R.layout.activity_login);
        ActivityTaskManager.getInstance().putActivity("登录", this);
        init();
    }

    private void init() {
        this.button = (Button) findViewById(R.id.bt_top_back);
        this.right = (Button) findViewById(R.id.bt_top_right);
        this.title = (TextView) findViewById(R.id.tv_top_title);
        this.body = (RelativeLayout) findViewById(R.id.rl_mlogin_body);
        this.right.setVisibility(View.VISIBLE);
        this.button.setOnClickListener(onClick);
        this.right.setOnClickListener(onClick);
        manager = getSupportFragmentManager();
        // After recreation the fragment manager still holds the fragments added under these tags.
        // On a first launch both lookups return null, so onTabSelected creates and adds them.
        f1 = (LoginFragment) manager.findFragmentByTag("login");
        f2 = (RegisterFragment) manager.findFragmentByTag("register");

        // Selecting mIndex restores whichever fragment was visible before recreation. The title
        // and right-button text are then derived from the same index.
        onTabSelected(mIndex, null, null);
        is = mIndex != TagRegister;
        title.setText(is ? "登录" : "注册");
        if (!is) {
            // Only the register case sets the button text here. In the login case the button keeps
            // the text it already has from the layout.
            right.setText("登录");
        }
        this.body.setOnTouchListener(touchListener);
    }

    private void hideFragments(FragmentTransaction transaction) {

        if (f1 != null) {
            transaction.hide(f1);
        }
        if (f2 != null) {
            transaction.hide(f2);
        }
    }

    public void onTabSelected(int index, String phone, String receiveCodes) {
        // Both fragments are hidden first, then the selected one is shown, or added if it does not
        // exist yet. An index other than 0 or 1 leaves both hidden but is still stored in mIndex.
        FragmentTransaction transaction = manager.beginTransaction();
        hideFragments(transaction);
        switch (index) {

            case TagLogin:

                right.setVisibility(View.VISIBLE);
                if (f1 == null) {

                    f1 = new LoginFragment();
                    transaction.add(R.id.rl_login_body, f1, "login");
                    fragmentTag = TagLogin;
                } else {

                    transaction.show(f1);
                    fragmentTag = TagLogin;
                }

                break;

            case TagRegister:

                right.setVisibility(View.VISIBLE);
                if (f2 == null) {

                    f2 = new RegisterFragment();
                    transaction.add(R.id.rl_login_body, f2, "register");
                    fragmentTag = TagRegister;
                } else {

                    transaction.show(f2);
                    fragmentTag = TagRegister;
                }
                break;
        }
        mIndex = index;
        // commitAllowingStateLoss does not throw if the state has already been saved, but a change
        // made after saving can be lost on recreation.
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", mIndex);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mIndex = savedInstanceState.getInt("index");
    }

    OnClickListener onClick = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The keyboard is hidden before any button action runs.
            onFocusChange(false, v);
            switch (v.getId()) {
                case R.id.bt_top_back:

                    finish();
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                    break;
                case R.id.bt_top_right:
                    // Switches to the other fragment and swaps the texts. The title names the
                    // shown form and the button names the other one.
                    if (is) {
                        onTabSelected(1, null, null);
                        title.setText("注册");
                        right.setText("登录");
                        is = false;
                    } else {
                        title.setText("登录");
                        onTabSelected(0, null, null);
                        right.setText("注册");
                        is = true;
                    }
                    break;

                default:
                    break;
            }

        }
    };
    private OnTouchListener touchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            onFocusChange(false, v);
            // Returning false leaves the touch unconsumed, so normal touch handling continues
            // after the keyboard is hidden.
            return false;
        }
    };

    private void onFocusChange(final boolean hasFocus, final View v) {
        final boolean isFocus = hasFocus;
        // Runs 100 ms later on the calling thread's looper. true toggles the soft input, and false
        // hides it from v's window.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (isFocus) {
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }, 100);
    }

    public void closeDlg() {
        if (mprogressDialog != null && !isFinishing() && mprogressDialog.isShowing()) {
            mprogressDialog.dismiss();
        }
    }

    public void setTmallLoginListener(TmallLoginListener tmallListener) {
        this.tmallListener = tmallListener;
    }

    /**
     * Any showing dialog is dismissed first, then one reused instance is shown as non-cancelable.
     * It stays up until closeDlg is called.
     */
    public void createDlg() {
        closeDlg();
        if (this != null && !this.isFinishing()) {

            if (mprogressDialog == null) {
                mprogressDialog = new MyProgressDialog(this);
            }
            if (!mprogressDialog.isShowing()) {
                mprogressDialog.setCancelable(false);
                mprogressDialog.show();
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 and 2001 are result codes returned by the launched login screen. On 200 the progress
        // dialog is shown and the openid, openname and opentype extras are passed to
        // tmallListener. The dialog is left up for closeDlg to dismiss.
        if (resultCode == 200) {
            // 登录成功
            createDlg();
            String openid = data.getExtras().getString("openid");
            String openname = data.getExtras().getString("openname");
            String opentype = data.getExtras().getString("opentype");
            tmallListener.onSucess(openid, openname, opentype);
        } else if (resultCode == 2001) {
            // 登录失败
            tmallListener.onFailure();
        } else {

            /** SSO 授权回调 */
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {

                // Only request code 5668 is forwarded to the SSO handler. A result of 0
                // (cancelled) is forwarded without a dialog, and any other result shows the
                // progress dialog first.
                if (requestCode == 5668) {
                    if (resultCode == 0) {
                        // 取消登录，回调状态是0
                        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    } else {

                        // 第三方登录成功
                        createDlg();

                        ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                    }

                }
            }
        }
    }

    public boolean isShowWarn() {
        return isShowWarn;
    }

    public void setShowWarn(boolean isShowWarn) {
        this.isShowWarn = isShowWarn;
    }

    /**
     * Builds a reminder dialog whose right button finishes this activity when tag is 1, and whose
     * left button only dismisses the dialog. resId supplies the message text.
     */
    private void show_AlertDialog(final int tag, int resId) {
        alertDialog = new RegisterDialog(LoginActivity.this);
        alertDialog.setTitleRes(R.string.remid);
        alertDialog.setBtLeftRes(R.string.wait);
        alertDialog.setBtRightRes(R.string.back);
        alertDialog.setMessageRes(resId);
        alertDialog.setRightButton(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (tag == 1) {
                    LoginActivity.this.finish();
                }
                alertDialog.cancle_dismiss();
            }

        });
        alertDialog.setLeftButton(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                alertDialog.cancle_dismiss();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng session tracking expects onResume and onPause to be called in pairs for each
        // screen.
        MobclickAgent.onResume(this);

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

}
