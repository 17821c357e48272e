/*
 * Robolectric tests that drive the account screens through their rejection paths against the local
 * backend that TestBackend starts. They cover bad password input, short or wrong verification
 * codes, the image captcha on resend, unknown social identities routed to the binding screen, and
 * the password screen's config-hidden skip. Each test starts the backend first, then reaches
 * screens through Flow helpers that follow the intent a screen starts. Outcomes are checked
 * through the toast text Flow.toast reads, Person.isLogin and whether a screen is finishing, with
 * the SMS code and captcha answer read back from BackendServer.
 */
package com.master.app;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.master.app.model.entity.Person;
import com.master.app.model.entity.SyncEntity;
import com.master.app.model.entity.VerifyEntity;
import com.master.app.ui.LoginAct;
import com.master.app.ui.LoginThirdAct;
import com.master.app.ui.LoginVerifyAct;
import com.master.app.ui.RegisterAct;
import com.master.app.ui.SetPwdAct;
import com.master.app.ui.SettingAct;
import com.master.app.ui.TaoGoodsAct;
import com.master.app.ui.VerifyAct;
import com.master.common.ActivityTaskManager;
import com.master.common.AppManager;
import com.rensafen.wozheka.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;

import static com.master.app.Flow.code;
import static com.master.app.Flow.field;
import static com.master.app.Flow.next;
import static com.master.app.Flow.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules and error paths the account jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest {

    @Test
    public void passwordLoginRejectsEmptyShortAndWrongInput() throws Exception {
        TestBackend.start();
        LoginAct login = Flow.openLogin(Flow.guest());
        TextView phone = login.findViewById(R.id.et_login_phone);
        TextView password = login.findViewById(R.id.et_login_password);
        TextView ok = login.findViewById(R.id.btn_login_ok);
        // With both fields empty the login button starts unclickable, and a phone of blanks only
        // keeps it so; performClick still reaches the click handler, whose validation toasts the
        // missing-account message for an empty phone.
        assertFalse(ok.isClickable());

        password.setText("123456");
        phone.setText("   ");
        assertFalse(ok.isClickable());
        phone.setText("");
        ok.performClick();
        TestBackend.idleUntil(() -> "请输入账号".equals(toast()));
        phone.setText("13800000000");
        // A real number makes the button clickable, so the six-character minimum is enforced only
        // in the click handler: five characters are refused there.
        assertTrue(ok.isClickable());
        password.setText("12345");
        ok.performClick();
        TestBackend.idleUntil(() -> "密码不能少于6位".equals(toast()));
        // The login_user entry staying unset is what the assertion takes as proof that neither
        // rejected attempt sent a request.
        assertNull("nothing sent", AppManager.get("login_user", null));

        // Seven characters pass the local checks and reach the backend, whose wrong-credentials
        // reply leaves the user logged out and LoginAct open.
        password.setText("1234567");
        ok.performClick();
        TestBackend.idleUntil(() -> "账号或密码错误".equals(toast()));
        assertFalse(Person.isLogin() || login.isFinishing());
    }

    @Test
    public void codeScreenIgnoresShortCodeRejectsWrongCodeAndWrongCaptcha() throws Exception {
        BackendServer server = TestBackend.start();
        LoginAct login = Flow.openLogin(Flow.guest());
        login.findViewById(R.id.tv_actionbar_right_title).performClick();
        RegisterAct register = next(login, RegisterAct.class);
        ((TextView) register.findViewById(R.id.et_register_phone)).setText("13900000099");
        register.findViewById(R.id.btn_register_next).performClick();
        VerifyAct verify = next(register, VerifyAct.class);
        // The code the backend issued for this phone is read from the server, so the wrong code
        // below can be chosen to differ from it.
        String sent = server.smsCode("13900000099");

        // Two digits are too few to submit, so neither the tap nor 500 ms of idling logs in or
        // closes the screen.
        code(verify).setText("12");
        verify.findViewById(R.id.tv_verify_register).performClick();
        TestBackend.idleFor(500);
        assertFalse(Person.isLogin() || verify.isFinishing());
        // Picks whichever of 0000 and 1111 is not the sent code; a full-length code is submitted
        // without any tap, and the backend rejects it.
        code(verify).setText(sent.equals("0000") ? "1111" : "0000");
        TestBackend.idleUntil(() -> "验证码错误".equals(toast()));
        assertFalse(Person.isLogin() || verify.isFinishing());

        // A new code within 10 minutes asks for the image captcha; a wrong answer brings a new one.
        verify.findViewById(R.id.tv_verify_getcode).performClick();
        Dialog captcha = Flow.dialogWith(R.id.et_verify_code);
        // The presenter's VerifyEntity is read by reflection; its token names the current captcha,
        // so a changed token proves a new captcha was fetched.
        VerifyEntity entity = (VerifyEntity) field(field(verify, "mPresenter"), "verifyEntity");
        String first = entity.token;
        ((TextView) captcha.findViewById(R.id.et_verify_code)).setText("wrong");
        captcha.findViewById(R.id.tv_verify_code_sure).performClick();
        // Confirming closes the dialog at once; it reopens only after the wrong answer is rejected
        // and a new token arrives, and the SMS code stays the same because no message was sent.
        assertFalse(captcha.isShowing());
        TestBackend.idleUntil(() -> captcha.isShowing() && !first.equals(entity.token));
        assertEquals(sent, server.smsCode("13900000099"));
        ((TextView) captcha.findViewById(R.id.et_verify_code)).setText(server.captcha(entity.token));
        captcha.findViewById(R.id.tv_verify_code_sure).performClick();
        TestBackend.idleUntil(() -> !sent.equals(server.smsCode("13900000099")));
    }

    @Test
    public void unknownSocialAndTaobaoIdentitiesGoToBindingFromCodeAndRegisterScreens() throws Exception {
        TestBackend.start();
        // A device id of its own keeps this test's social identities unknown to the server, so
        // each login lands on LoginThirdAct instead of signing in.
        Flow.device("rules");
        FragmentActivity main = Flow.guest();
        LoginAct login = Flow.openLogin(main);
        login.findViewById(R.id.tv_login_verify_code).performClick();
        LoginVerifyAct byCode = next(login, LoginVerifyAct.class);
        byCode.findViewById(R.id.img_login_verify_qq).performClick();
        LoginThirdAct third = next(byCode, LoginThirdAct.class);
        assertEquals("qq", ((SyncEntity) third.getIntent().getSerializableExtra("entity")).type);
        byCode.findViewById(R.id.img_login_verify_taobao).performClick();
        TaoGoodsAct page = next(byCode, TaoGoodsAct.class);
        // The shop login page reports its signed-in user through the app's JS bridge; handing that
        // page's result back makes the code screen start the binding screen.
        Flow.taobaoPage(page);
        Flow.result(byCode, page);
        third = next(byCode, LoginThirdAct.class);
        assertEquals("taobao", ((SyncEntity) third.getIntent().getSerializableExtra("entity")).type);

        // RegisterAct is built directly from LoginAct's context rather than through the register
        // button, then tried with a social provider and the shop login.
        RegisterAct register = Robolectric.buildActivity(RegisterAct.class, new Intent(login, RegisterAct.class)).setup().get();
        register.findViewById(R.id.img_login_sina).performClick();
        third = next(register, LoginThirdAct.class);
        assertEquals("weibo", ((SyncEntity) third.getIntent().getSerializableExtra("entity")).type);
        register.findViewById(R.id.img_login_taobao).performClick();
        page = next(register, TaoGoodsAct.class);
        Flow.taobaoPage(page);
        Flow.result(register, page);
        third = next(register, LoginThirdAct.class);
        assertEquals("taobao", ((SyncEntity) third.getIntent().getSerializableExtra("entity")).type);
        // After handing off to binding, RegisterAct finishes while MainAct stays open.
        assertTrue(register.isFinishing() && !main.isFinishing());
    }

    @Test
    public void setPasswordSkipHiddenByConfigAndShortPasswordRefused() throws Exception {
        TestBackend.start();
        TestBackend.login();
        // Screens registered by earlier steps are dropped before the password screens are built.
        ActivityTaskManager.getInstance().closeAllActivity();
        // A value of 0 for is_show_set_password is what hides the skip action checked below.
        AppManager.set("is_show_set_password", "0");
        SettingAct setting = Robolectric.buildActivity(SettingAct.class).setup().get();
        SetPwdAct setPwd = Robolectric.buildActivity(SetPwdAct.class, new Intent(setting, SetPwdAct.class)).setup().get();
        assertEquals(android.view.View.GONE, setPwd.findViewById(R.id.tv_actionbar_right).getVisibility());
        ((TextView) setPwd.findViewById(R.id.et_setpwd_password)).setText("12345");
        setPwd.findViewById(R.id.btn_sure).performClick();
        // A five-character password toasts the minimum-length message and SetPwdAct stays open.
        TestBackend.idleUntil(() -> "密码至少6位".equals(toast()));
        assertFalse(setPwd.isFinishing());
    }
}
