/*
 * Robolectric tests walk each login route against TestBackend: password, SMS code with captcha,
 * QQ, Taobao, Sina binding, registration, the WeChat entry screen and a silent re-login on a
 * network change. Tests tap real views, take the activity each tap started through next, and wait
 * with idleUntil for activities to finish after server replies. An unknown social identity first
 * lands on LoginThirdAct; the bind helper links a phone through VerifyAct and its SMS code, after
 * which the same identity logs straight in. Login state is read back through Person, AppManager
 * and the user shared preferences.
 */
package com.master.app;

import android.content.Intent;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.master.app.model.entity.Person;
import com.master.app.model.entity.SyncEntity;
import com.master.app.model.entity.VerifyEntity;
import com.master.app.ui.LoginAct;
import com.master.app.ui.LoginThirdAct;
import com.master.app.ui.RegisterAct;
import com.master.app.ui.TaoGoodsAct;
import com.master.app.ui.WeChatLoginAct;
import com.master.app.ui.LoginVerifyAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.VerifyAct;
import com.master.common.ActivityTaskManager;
import com.master.common.AppManager;
import com.rensafen.wozheka.AppApplication;
import com.rensafen.wozheka.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import server.BackendServer;

import static com.master.app.Flow.code;
import static com.master.app.Flow.device;
import static com.master.app.Flow.field;
import static com.master.app.Flow.next;
import static com.master.app.Flow.openLogin;
import static com.master.app.Flow.result;
import static com.master.app.Flow.taobaoPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17–J24: every way in, from the personal center's login button. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    @Test
    public void j17PasswordLoginFromPersonalCenter() {
        TestBackend.start();
        FragmentActivity main = Flow.guest();
        Fragment my = Flow.tab(main, MainAct.TAB_CENTER);
        my.getView().findViewById(R.id.bt_my_login).performClick();
        LoginAct login = next(main, LoginAct.class);

        ((TextView) login.findViewById(R.id.et_login_phone)).setText("13800000000");
        ((TextView) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login_ok).performClick();
        TestBackend.idleUntil(login::isFinishing);

        // Password login finishes LoginAct with result 101, the same code the goods page requests
        // it with.
        assertEquals(101, shadowOf(login).getResultCode());
        // The uid is written to the Person.USER_INFO prefs, and the phone is cached as login_user.
        assertEquals("10001", RuntimeEnvironment.getApplication().getSharedPreferences(Person.USER_INFO, 0)
                .getString("uid", null));
        assertEquals(10001, Person.getCurPerson().getUid());
        assertEquals("13800000000", AppManager.get("login_user", null));
        TextView user = my.getView().findViewById(R.id.tv_my_user);
        // The personal center fills in its user line after login, so the test waits until it is
        // shown.
        TestBackend.idleUntil(user::isShown);
        assertEquals("13800000000", user.getText().toString());
    }

    @Test
    public void j18SmsCodeLoginEncodeThenCaptchaThenCode() throws Exception {
        BackendServer server = TestBackend.start();
        FragmentActivity main = Flow.guest();
        LoginAct login = openLogin(main);
        ((TextView) login.findViewById(R.id.et_login_phone)).setText("13800000000");
        // The verify-code link opens LoginVerifyAct for the phone already typed in LoginAct.
        login.findViewById(R.id.tv_login_verify_code).performClick();
        LoginVerifyAct verifyLogin = next(login, LoginVerifyAct.class);

        // First code for this phone: the server asks for the key answer (EncodeUtils), then sends.
        verifyLogin.findViewById(R.id.tv_login_verify_next).performClick();
        Flow.started(verifyLogin);
        // Again within 10 minutes: the image captcha, refreshed once, then answered.
        verifyLogin.findViewById(R.id.tv_login_verify_next).performClick();
        Dialog captcha = Flow.dialogWith(R.id.et_verify_code);
        // The captcha's token is read from the presenter's private mVerifyEntity by reflection; a
        // refresh swaps in a new token, which the test waits for before asking the server for the
        // matching answer.
        VerifyEntity sent = (VerifyEntity) field(field(verifyLogin, "mPresenter"), "mVerifyEntity");
        String shown = sent.token;
        captcha.findViewById(R.id.tv_verify_code_refresh).performClick();
        TestBackend.idleUntil(() -> !shown.equals(sent.token));
        ((TextView) captcha.findViewById(R.id.et_verify_code)).setText(server.captcha(sent.token));
        captcha.findViewById(R.id.tv_verify_code_sure).performClick();
        VerifyAct verify = next(verifyLogin, VerifyAct.class);
        // A correct answer leads to VerifyAct with type 2 here, where binding in j21 passes 1.
        assertEquals(2, verify.getIntent().getIntExtra("type", 0));
        TestBackend.idleFor(1000);
        // After a second the resend label shows a countdown ending in s).
        assertTrue(((TextView) verify.findViewById(R.id.tv_verify_retrieve)).getText().toString().endsWith("s)"));

        // Typing the server's SMS code is enough to submit; no button is pressed before waiting
        // for VerifyAct to finish.
        code(verify).setText(server.smsCode("13800000000"));
        TestBackend.idleUntil(verify::isFinishing);
        assertTrue(Person.isLogin());
        // Success closes LoginAct and LoginVerifyAct and leaves MainAct open.
        assertTrue(login.isFinishing() && verifyLogin.isFinishing() && !main.isFinishing());
    }

    @Test
    public void j19SocialLoginUnknownThenBound() {
        TestBackend.start();
        device("j19");
        FragmentActivity main = Flow.guest();
        LoginAct login = openLogin(main);
        login.findViewById(R.id.img_login_qq).performClick();
        LoginThirdAct third = next(login, LoginThirdAct.class);
        // The QQ identity reaches LoginThirdAct both as a SyncEntity extra and as a type string.
        SyncEntity qq = (SyncEntity) third.getIntent().getSerializableExtra("entity");
        assertEquals("qq", qq.type);
        assertEquals("qq", third.getIntent().getStringExtra("sync_type"));
        bind(third, "13900000019");

        Person.doLogout();
        // After logout a new LoginAct is built directly; the QQ identity is now bound, so login
        // finishes at once with 101 and the bound mobile.
        login = Robolectric.buildActivity(LoginAct.class, new Intent(main, LoginAct.class)).setup().get();
        login.findViewById(R.id.img_login_qq).performClick();
        TestBackend.idleUntil(login::isFinishing);
        assertEquals(101, shadowOf(login).getResultCode());
        assertEquals("13900000019", Person.getCurPerson().getUser().getMobile());
    }

    @Test
    public void j20TaobaoLoginUnknownThenBound() throws Exception {
        TestBackend.start();
        device("j20");
        FragmentActivity main = Flow.guest();
        LoginAct login = openLogin(main);
        login.findViewById(R.id.img_login_taobao).performClick();
        TaoGoodsAct page = next(login, TaoGoodsAct.class);
        // The Taobao route opens the goods page in type_login mode; after taobaoPage it finishes
        // with 2000, which result passes back to LoginAct.
        assertEquals("type_login", page.getIntent().getStringExtra("tao_type"));
        taobaoPage(page);
        assertEquals(2000, shadowOf(page).getResultCode());
        result(login, page);
        LoginThirdAct third = next(login, LoginThirdAct.class);
        assertEquals("taobao", ((SyncEntity) third.getIntent().getSerializableExtra("entity")).type);
        bind(third, "13900000020");

        Person.doLogout();
        login = Robolectric.buildActivity(LoginAct.class, new Intent(main, LoginAct.class)).setup().get();
        login.findViewById(R.id.img_login_taobao).performClick();
        // On the second round the Taobao identity is known, so the returned result logs in without
        // LoginThirdAct.
        page = next(login, TaoGoodsAct.class);
        taobaoPage(page);
        result(login, page);
        TestBackend.idleUntil(login::isFinishing);
        assertEquals(101, shadowOf(login).getResultCode());
        assertEquals("13900000020", Person.getCurPerson().getUser().getMobile());
    }

    @Test
    public void j21BindPhoneAfterSocialLogin() {
        TestBackend.start();
        device("j21");
        FragmentActivity main = Flow.guest();
        LoginAct login = openLogin(main);
        login.findViewById(R.id.img_login_sina).performClick();
        LoginThirdAct third = next(login, LoginThirdAct.class);
        ((TextView) third.findViewById(R.id.et_login_third_phone)).setText("13900000021");
        // The bind steps are written out here to check VerifyAct's type 1 and its 绑定 label.
        third.findViewById(R.id.tv_login_third_next).performClick();
        VerifyAct verify = next(third, VerifyAct.class);
        assertEquals(1, verify.getIntent().getIntExtra("type", 0));
        assertEquals("绑定", ((TextView) verify.findViewById(R.id.tv_verify_register)).getText().toString());
        // The server that reads the SMS code sent to this phone comes from TestBackend.start, as
        // in bind.
        code(verify).setText(TestBackend.start().smsCode("13900000021"));
        TestBackend.idleUntil(verify::isFinishing);
        assertTrue(Person.isLogin());
        assertEquals("13900000021", Person.getCurPerson().getUser().getMobile());
        assertTrue(login.isFinishing() && third.isFinishing() && !main.isFinishing());
    }

    @Test
    public void j22RegisterWithCode() {
        TestBackend.start();
        FragmentActivity main = Flow.guest();
        LoginAct login = openLogin(main);
        View entry = login.findViewById(R.id.tv_actionbar_right_title);
        assertEquals(View.GONE, entry.getVisibility());
        // performClick calls the listener even though the entry is GONE, which reaches
        // RegisterAct.
        entry.performClick();
        RegisterAct register = next(login, RegisterAct.class);
        Flow.register(register, "13900000022");
        assertEquals("13900000022", Person.getCurPerson().getUser().getMobile());
        // The newly registered user's is_set_password flag reads 1.
        assertEquals("1", Person.getCurPerson().getUser().getIs_set_password());
        assertTrue(login.isFinishing() && register.isFinishing() && !main.isFinishing());
    }

    @Test
    public void j23WeChatFirstLogin() {
        TestBackend.start();
        // Every activity is closed and the user logged out, so WeChatLoginAct starts with no
        // session and no other screen.
        ActivityTaskManager.getInstance().closeAllActivity();
        Person.doLogout();
        device("j23");
        WeChatLoginAct wechat = Robolectric.buildActivity(WeChatLoginAct.class,
                new Intent(RuntimeEnvironment.getApplication(), WeChatLoginAct.class)).setup().get();
        wechat.findViewById(R.id.iv_wechat_login).performClick();
        LoginThirdAct third = next(wechat, LoginThirdAct.class);
        assertEquals("wechat", ((SyncEntity) third.getIntent().getSerializableExtra("entity")).type);

        wechat.findViewById(R.id.tv_other_login).performClick();
        Dialog others = Flow.dialogWith(R.id.ll_login_qq);
        others.findViewById(R.id.ll_login_qq).performClick();
        // Picking an option closes the dialog; the same Dialog object is tapped again after each
        // reopening.
        assertTrue(!others.isShowing());
        third = next(wechat, LoginThirdAct.class);
        assertEquals("qq", ((SyncEntity) third.getIntent().getSerializableExtra("entity")).type);
        wechat.findViewById(R.id.tv_other_login).performClick();
        others.findViewById(R.id.ll_login_weibo).performClick();
        third = next(wechat, LoginThirdAct.class);
        assertEquals("weibo", ((SyncEntity) third.getIntent().getSerializableExtra("entity")).type);
        wechat.findViewById(R.id.tv_other_login).performClick();
        others.findViewById(R.id.ll_login_phone).performClick();
        LoginAct login = next(wechat, LoginAct.class);
        // The phone option opens LoginAct with isOnlyPhone set to 1.
        assertEquals(1, login.getIntent().getIntExtra("isOnlyPhone", 0));
    }

    @Test
    public void j24SilentReLoginOnNetworkChange() throws Exception {
        TestBackend.start();
        TestBackend.login();
        // The app starts again: the session is only in prefs "Users", as AppApplication restores it.
        AppManager.removeCacheMap(Person.USER_DATA);
        // initUser is private on AppApplication, so it is called by reflection to restore the user
        // from prefs once the cached USER_DATA is gone.
        Method initUser = AppApplication.class.getDeclaredMethod("initUser");
        initUser.setAccessible(true);
        initUser.invoke(RuntimeEnvironment.getApplication());
        // Restored but not yet online, so the session still has to be revalidated.
        assertTrue(Person.isLogin() && !Person.getCurPerson().isOnline());
        Flow.main();
        // With the main screen open, a connectivity broadcast sets off the silent re-login, and
        // the test waits until the person is online as uid 10001.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestBackend.idleUntil(() -> Person.getCurPerson().isOnline());
        assertEquals(10001, Person.getCurPerson().getUid());
    }

    /** J21's way: a phone number for the third-party identity, its code, logged in. */
    static VerifyAct bind(LoginThirdAct third, String phone) {
        ((TextView) third.findViewById(R.id.et_login_third_phone)).setText(phone);
        // Goes from the typed phone to VerifyAct, types the SMS code the server sent to that phone
        // and waits for VerifyAct to finish; j19 and j20 then log out to check the bound login.
        third.findViewById(R.id.tv_login_third_next).performClick();
        VerifyAct verify = next(third, VerifyAct.class);
        code(verify).setText(TestBackend.start().smsCode(phone));
        TestBackend.idleUntil(verify::isFinishing);
        return verify;
    }
}
