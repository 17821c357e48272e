package com.master.app;

import android.app.Activity;
import android.content.Intent;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.master.app.model.entity.Person;
import com.master.app.model.entity.SyncEntity;
import com.master.app.model.entity.VerifyEntity;
import com.master.app.ui.GuideAct;
import com.master.app.ui.LoginAct;
import com.master.app.ui.LoginThirdAct;
import com.master.app.ui.RegisterAct;
import com.master.app.ui.TaoGoodsAct;
import com.master.app.ui.WeChatLoginAct;
import com.master.app.ui.LoginVerifyAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.VerifyAct;
import com.master.app.ui.view.MyFragment;
import com.master.app.ui.widget.TabFragmentHost;
import com.master.common.ActivityTaskManager;
import com.master.common.AppManager;
import com.rensafen.wozheka.AppApplication;
import com.rensafen.wozheka.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J17–J24: every way in, from the personal center's login button. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /** Statics outlive a test, prefs don't: the app starts with no screens and no user. */
    @Before
    public void freshStart() {
        ActivityTaskManager.getInstance().closeAllActivity();
        AppManager.removeCacheMap(Person.USER_DATA);
    }

    /** Starts the app and returns MainAct, passing the guide the way a new user would. */
    static FragmentActivity main() {
        Intent next = LaunchTest.launch();
        if (next.getComponent().getClassName().equals(GuideAct.class.getName())) {
            Activity guide = Robolectric.buildActivity(GuideAct.class, next).setup().get();
            guide.findViewById(R.id.iv_guide_start).performClick();
            next = shadowOf(guide).getNextStartedActivity();
        }
        return Robolectric.buildActivity(MainAct.class, next).setup().get();
    }

    /** Tab d of MainAct. */
    static MyFragment myTab(FragmentActivity main) {
        TabFragmentHost host = main.findViewById(android.R.id.tabhost);
        host.setCurrentTab(3);
        TestBackend.idleFor(100);
        return (MyFragment) main.getSupportFragmentManager().findFragmentByTag(host.getCurrentTabTag());
    }

    /** Builds the activity that {@code from} started last. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void j17PasswordLoginFromPersonalCenter() {
        TestBackend.start();
        FragmentActivity main = main();
        MyFragment my = myTab(main);
        my.getView().findViewById(R.id.bt_my_login).performClick();
        LoginAct login = next(main, LoginAct.class);

        ((TextView) login.findViewById(R.id.et_login_phone)).setText("13800000000");
        ((TextView) login.findViewById(R.id.et_login_password)).setText("123456");
        login.findViewById(R.id.btn_login_ok).performClick();
        TestBackend.idleUntil(login::isFinishing);

        assertEquals(101, shadowOf(login).getResultCode());
        assertEquals("10001", RuntimeEnvironment.getApplication().getSharedPreferences(Person.USER_INFO, 0)
                .getString("uid", null));
        assertEquals(10001, Person.getCurPerson().getUid());
        assertEquals("13800000000", AppManager.get("login_user", null));
        TextView user = my.getView().findViewById(R.id.tv_my_user);
        TestBackend.idleUntil(user::isShown);
        assertEquals("13800000000", user.getText().toString());
    }

    @Test
    public void j18SmsCodeLoginEncodeThenCaptchaThenCode() throws Exception {
        BackendServer server = TestBackend.start();
        FragmentActivity main = main();
        myTab(main).getView().findViewById(R.id.bt_my_login).performClick();
        LoginAct login = next(main, LoginAct.class);
        ((TextView) login.findViewById(R.id.et_login_phone)).setText("13800000000");
        login.findViewById(R.id.tv_login_verify_code).performClick();
        LoginVerifyAct verifyLogin = next(login, LoginVerifyAct.class);

        // First code for this phone: the server asks for the key answer (EncodeUtils), then sends.
        verifyLogin.findViewById(R.id.tv_login_verify_next).performClick();
        TestBackend.idleUntil(() -> shadowOf(verifyLogin).peekNextStartedActivity() != null);
        shadowOf(verifyLogin).getNextStartedActivity();
        // Again within 10 minutes: the image captcha, refreshed once, then answered.
        verifyLogin.findViewById(R.id.tv_login_verify_next).performClick();
        Dialog captcha = dialogWith(R.id.et_verify_code);
        VerifyEntity sent = (VerifyEntity) field(field(verifyLogin, "mPresenter"), "mVerifyEntity");
        String shown = sent.token;
        captcha.findViewById(R.id.tv_verify_code_refresh).performClick();
        TestBackend.idleUntil(() -> !shown.equals(sent.token));
        ((TextView) captcha.findViewById(R.id.et_verify_code)).setText(server.captcha(sent.token));
        captcha.findViewById(R.id.tv_verify_code_sure).performClick();
        TestBackend.idleUntil(() -> shadowOf(verifyLogin).peekNextStartedActivity() != null);
        VerifyAct verify = next(verifyLogin, VerifyAct.class);
        assertEquals(2, verify.getIntent().getIntExtra("type", 0));
        TestBackend.idleFor(1000);
        assertTrue(((TextView) verify.findViewById(R.id.tv_verify_retrieve)).getText().toString().endsWith("s)"));

        code(verify).setText(server.smsCode("13800000000"));
        TestBackend.idleUntil(verify::isFinishing);
        assertTrue(Person.isLogin());
        assertTrue(login.isFinishing() && verifyLogin.isFinishing() && !main.isFinishing());
    }

    @Test
    public void j19SocialLoginUnknownThenBound() {
        TestBackend.start();
        device("j19");
        FragmentActivity main = main();
        LoginAct login = openLogin(main);
        login.findViewById(R.id.img_login_qq).performClick();
        LoginThirdAct third = await(login, LoginThirdAct.class);
        SyncEntity qq = (SyncEntity) third.getIntent().getSerializableExtra("entity");
        assertEquals("qq", qq.type);
        assertEquals("qq", third.getIntent().getStringExtra("sync_type"));
        bind(third, "13900000019");

        Person.doLogout();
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
        FragmentActivity main = main();
        LoginAct login = openLogin(main);
        login.findViewById(R.id.img_login_taobao).performClick();
        TaoGoodsAct page = await(login, TaoGoodsAct.class);
        assertEquals("type_login", page.getIntent().getStringExtra("tao_type"));
        taobaoPage(page);
        assertEquals(2000, shadowOf(page).getResultCode());
        result(login, page);
        LoginThirdAct third = await(login, LoginThirdAct.class);
        assertEquals("taobao", ((SyncEntity) third.getIntent().getSerializableExtra("entity")).type);
        bind(third, "13900000020");

        Person.doLogout();
        login = Robolectric.buildActivity(LoginAct.class, new Intent(main, LoginAct.class)).setup().get();
        login.findViewById(R.id.img_login_taobao).performClick();
        page = await(login, TaoGoodsAct.class);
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
        FragmentActivity main = main();
        LoginAct login = openLogin(main);
        login.findViewById(R.id.img_login_sina).performClick();
        LoginThirdAct third = await(login, LoginThirdAct.class);
        ((TextView) third.findViewById(R.id.et_login_third_phone)).setText("13900000021");
        third.findViewById(R.id.tv_login_third_next).performClick();
        VerifyAct verify = await(third, VerifyAct.class);
        assertEquals(1, verify.getIntent().getIntExtra("type", 0));
        assertEquals("绑定", ((TextView) verify.findViewById(R.id.tv_verify_register)).getText().toString());
        code(verify).setText(TestBackend.start().smsCode("13900000021"));
        TestBackend.idleUntil(verify::isFinishing);
        assertTrue(Person.isLogin());
        assertEquals("13900000021", Person.getCurPerson().getUser().getMobile());
        assertTrue(login.isFinishing() && third.isFinishing() && !main.isFinishing());
    }

    @Test
    public void j22RegisterWithCode() {
        TestBackend.start();
        FragmentActivity main = main();
        LoginAct login = openLogin(main);
        View entry = login.findViewById(R.id.tv_actionbar_right_title);
        assertEquals(View.GONE, entry.getVisibility());
        entry.performClick();
        RegisterAct register = next(login, RegisterAct.class);
        register(register, "13900000022");
        assertEquals("13900000022", Person.getCurPerson().getUser().getMobile());
        assertEquals("1", Person.getCurPerson().getUser().getIs_set_password());
        assertTrue(login.isFinishing() && register.isFinishing() && !main.isFinishing());
    }

    /** RegisterAct's way: phone, code, logged in. */
    static void register(RegisterAct register, String phone) {
        ((TextView) register.findViewById(R.id.et_register_phone)).setText(phone);
        register.findViewById(R.id.btn_register_next).performClick();
        VerifyAct verify = await(register, VerifyAct.class);
        code(verify).setText(TestBackend.start().smsCode(phone));
        TestBackend.idleUntil(verify::isFinishing);
        assertTrue(Person.isLogin());
    }

    @Test
    public void j23WeChatFirstLogin() {
        TestBackend.start();
        device("j23");
        WeChatLoginAct wechat = Robolectric.buildActivity(WeChatLoginAct.class,
                new Intent(RuntimeEnvironment.getApplication(), WeChatLoginAct.class)).setup().get();
        wechat.findViewById(R.id.iv_wechat_login).performClick();
        LoginThirdAct third = await(wechat, LoginThirdAct.class);
        assertEquals("wechat", ((SyncEntity) third.getIntent().getSerializableExtra("entity")).type);

        wechat.findViewById(R.id.tv_other_login).performClick();
        Dialog others = dialogWith(R.id.ll_login_qq);
        others.findViewById(R.id.ll_login_qq).performClick();
        assertTrue(!others.isShowing());
        third = await(wechat, LoginThirdAct.class);
        assertEquals("qq", ((SyncEntity) third.getIntent().getSerializableExtra("entity")).type);
        wechat.findViewById(R.id.tv_other_login).performClick();
        others.findViewById(R.id.ll_login_weibo).performClick();
        third = await(wechat, LoginThirdAct.class);
        assertEquals("weibo", ((SyncEntity) third.getIntent().getSerializableExtra("entity")).type);
        wechat.findViewById(R.id.tv_other_login).performClick();
        others.findViewById(R.id.ll_login_phone).performClick();
        LoginAct login = next(wechat, LoginAct.class);
        assertEquals(1, login.getIntent().getIntExtra("isOnlyPhone", 0));
    }

    @Test
    public void j24SilentReLoginOnNetworkChange() throws Exception {
        TestBackend.start();
        TestBackend.login();
        // The app starts again: the session is only in prefs "Users", as AppApplication restores it.
        AppManager.removeCacheMap(Person.USER_DATA);
        Method initUser = AppApplication.class.getDeclaredMethod("initUser");
        initUser.setAccessible(true);
        initUser.invoke(RuntimeEnvironment.getApplication());
        assertTrue(Person.isLogin() && !Person.getCurPerson().isOnline());
        main();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestBackend.idleUntil(() -> Person.getCurPerson().isOnline());
        assertEquals(10001, Person.getCurPerson().getUid());
    }

    /** Opens LoginAct from the personal center's login button. */
    static LoginAct openLogin(FragmentActivity main) {
        myTab(main).getView().findViewById(R.id.bt_my_login).performClick();
        return next(main, LoginAct.class);
    }

    /** Waits until the latest dialog shown is the one holding that view. */
    static Dialog dialogWith(int id) {
        TestBackend.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(id) != null);
        return ShadowDialog.getLatestDialog();
    }

    /** Waits until {@code from} starts a screen, then builds it. */
    static <T extends Activity> T await(Activity from, Class<T> type) {
        TestBackend.idleUntil(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /** A device of its own, so that its social and Taobao identities are new to the server. */
    static void device(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, id);
    }

    /** J21's way: a phone number for the third-party identity, its code, logged in. */
    static VerifyAct bind(LoginThirdAct third, String phone) {
        ((TextView) third.findViewById(R.id.et_login_third_phone)).setText(phone);
        third.findViewById(R.id.tv_login_third_next).performClick();
        VerifyAct verify = await(third, VerifyAct.class);
        code(verify).setText(TestBackend.start().smsCode(phone));
        TestBackend.idleUntil(verify::isFinishing);
        return verify;
    }

    /** The Taobao login page calls the app's login bridge with the signed-in Taobao user. */
    static void taobaoPage(TaoGoodsAct page) throws Exception {
        SharedPreferences taobao = RuntimeEnvironment.getApplication().getSharedPreferences("alibc_login", 0);
        Object bridge = shadowOf((WebView) field(page, "mWebView")).getJavascriptInterface("app_js");
        Method login = bridge.getClass().getMethod("login", String.class, String.class, String.class);
        login.setAccessible(true);
        login.invoke(bridge, taobao.getString("openid", null), taobao.getString("nick", null), "taobao");
    }

    /** Hands a finished screen's result back to the screen that started it. */
    static void result(Activity to, Activity from) {
        shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
    }

    /** The code boxes' input field. */
    static EditText code(Activity verify) {
        return (EditText) ((ViewGroup) verify.findViewById(R.id.sv_verify_code)).getChildAt(1);
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }
}
