/*
 * Robolectric tests cover the update prompt, the settings screen and logout, each run against the
 * backend replacement. The update tests raise the server's latest version, expect the update
 * dialog and the start of DownloadService, and put the version back to 260 in a finally block so
 * later tests in the same JVM see no update. openSettings opens SettingAct through the personal
 * center's gear, and three of the four tests use it. The logout tests check both the plain logout
 * and the path that first asks a newly registered user to set a password.
 */
package com.master.app;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.FragmentActivity;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;

import com.liulishuo.filedownloader.services.FileDownloadService.SeparateProcessService;
import com.master.app.AppConfig;
import com.master.app.model.entity.Person;
import com.master.app.service.DownloadService;
import com.master.app.ui.LoginAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.RegisterAct;
import com.master.app.ui.SetPwdAct;
import com.master.app.ui.SettingAct;
import com.master.app.ui.WebAct;
import com.master.common.https.api.RequestConfig;
import com.rensafen.wozheka.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J3, J4, J34, J35: updates and settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

    @Test
    public void j3ForcedUpdatePromptDownloadsAndInstalls() throws Exception {
        BackendServer server = TestBackend.start();
        // With flag "1" the prompt comes without close or cancel controls, while j4's flag "0"
        // keeps cancel; 260 is the app's own version, shown as v2.6.0.
        server.setLatestVersion(261, "1");
        try {
            Flow.guest();
            Dialog prompt = Flow.dialogWith(R.id.tv_update_new_now);
            assertEquals(View.GONE, prompt.findViewById(R.id.iv_update_new_close).getVisibility());
            assertEquals(View.GONE, prompt.findViewById(R.id.rl_update_new_cancel).getVisibility());
            // A back-key release is dispatched, and the prompt must still be showing afterwards.
            prompt.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertTrue(prompt.isShowing());
            prompt.findViewById(R.id.tv_update_new_now).performClick();

            Application app = RuntimeEnvironment.getApplication();
            Intent start = shadowOf(app).getNextStartedService();
            // The update button starts a service whose url extra is the server's download path.
            assertEquals(server.getBaseUrl() + "download/app-update.apk", start.getStringExtra("url"));
            // The host's package manager: the downloaded package carries the app's own signature.
            Signature own = new Signature("0a0b0c");
            PackageInfo installed = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
            installed.signatures = new Signature[]{own};
            PackageInfo archive = new PackageInfo();
            archive.signatures = new Signature[]{own};
            // The archive info is registered under the absolute DEFAULT_DOWNLOAD_PATH, so it is
            // found only when the downloaded file is looked up at that same path.
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(new File(AppConfig.DEFAULT_DOWNLOAD_PATH).getAbsolutePath(), archive);

            // The host binds FileDownloader's service that the manifest declares.
            ServiceController<SeparateProcessService> downloader = Robolectric.buildService(SeparateProcessService.class).create();
            Intent bind = new Intent(app, SeparateProcessService.class);
            // The bind returns the real service's binder, so FileDownloader's client reaches the
            // service created above within the test process.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
                    downloader.get().onBind(bind));

            // DownloadService handles the prompt's intent first, and only then does the downloader
            // receive the start intent DownloadService issued, so the order of these two lines
            // matters.
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
            downloader.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
            // FileDownloader hands its messages to the main thread in timed batches.
            TestBackend.await(() -> shadowOf(app).peekNextStartedActivity() != null);
            // The finished download opens a view intent with a content URI from the app's file
            // provider.
            Intent install = shadowOf(app).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("content", install.getData().getScheme());
            assertEquals("com.rensafen.wozheka.fileprovider", install.getData().getAuthority());
            NotificationManager notes = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification 0 gets its content intent through the looper, so the test waits for it.
            TestBackend.idleUntil(() -> shadowOf(notes).getNotification(0).contentIntent != null);
            // The system restarts the sticky service with no intent after the process was killed.
            Robolectric.buildService(DownloadService.class).create().get().onStartCommand(null, 0, 2);
        } finally {
            // The default version is restored even when an assertion fails, so later tests in this
            // JVM start without the prompt.
            server.setLatestVersion(260, "0");
        }
    }

    /** Opens SettingAct from the personal center's gear. */
    static ActivityController<SettingAct> openSettings(FragmentActivity main) {
        // Flow.tab gives the center tab's fragment, whose gear starts SettingAct.
        Flow.tab(main, MainAct.TAB_CENTER).getView().findViewById(R.id.bt_my_setting).performClick();
        // Robolectric records a started activity without launching it, so the intent is built and
        // set up here.
        return Robolectric.buildActivity(SettingAct.class, Flow.started(main, SettingAct.class)).setup();
    }

    @Test
    public void j4ManualUpdateCheck() throws Exception {
        BackendServer server = TestBackend.start();
        ActivityController<SettingAct> controller = openSettings(Flow.guest());
        SettingAct setting = controller.get();
        TextView version = setting.findViewById(R.id.tv_setting_version);
        // While the server's latest version is still 260, the manual check toasts that the app is
        // current.
        assertEquals("当前版本：v2.6.0", version.getText().toString());
        setting.findViewById(R.id.ll_setting_check).performClick();
        TestBackend.idleUntil(() -> "当前已是最新版本".equals(Flow.toast()));

        // Raising the version to 262 with flag "0" makes the next check show a prompt that keeps
        // its cancel row.
        server.setLatestVersion(262, "0");
        try {
            setting.findViewById(R.id.ll_setting_check).performClick();
            Dialog prompt = Flow.dialogWith(R.id.tv_update_new_now);
            assertEquals(View.VISIBLE, prompt.findViewById(R.id.rl_update_new_cancel).getVisibility());
            prompt.findViewById(R.id.tv_update_new_now).performClick();
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(DownloadService.class.getName(), start.getComponent().getClassName());
            assertEquals(server.getBaseUrl() + "download/app-update.apk", start.getStringExtra("url"));
            // Pausing and resuming refreshes the version line, which now reads as a new version
            // found.
            controller.pause().resume();
            assertEquals("发现新版本", version.getText().toString());
        } finally {
            server.setLatestVersion(260, "0");
        }
    }

    @Test
    public void j34SettingsHelpCacheLogout() throws Exception {
        TestBackend.start();
        TestBackend.login();
        // The trade SDK's login is started with empty callbacks and awaited, so the later check
        // that logout ended it has something to prove.
        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int code) {
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
        TestBackend.idleUntil(() -> AlibcLogin.getInstance().isLogin());
        Application app = RuntimeEnvironment.getApplication();
        // Mounted storage plus a 1024 × 1024 byte file in the cache dir gives a size of 1048576
        // bytes, shown as 1.00MB.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "pictures"))) {
            out.write(new byte[1024 * 1024]);
        }
        SettingAct setting = openSettings(Flow.main()).get();

        setting.findViewById(R.id.ll_setting_help).performClick();
        Intent help = shadowOf(setting).getNextStartedActivity();
        assertEquals(WebAct.class.getName(), help.getComponent().getClassName());
        // Help opens WebAct at the url_online_help string.
        assertEquals(app.getString(R.string.url_online_help), help.getStringExtra("url"));

        TextView cache = setting.findViewById(R.id.tv_setting_clear);
        assertEquals("1.00MB", cache.getText().toString());
        setting.findViewById(R.id.ll_setting_clear).performClick();
        // Clearing empties the label and leaves no files in the cache dir; a null listing counts
        // as zero.
        assertEquals("", cache.getText().toString());
        assertEquals(0, app.getCacheDir().list() == null ? 0 : app.getCacheDir().list().length);

        Person user = Person.getCurPerson();
        // The session JSON is built before logout, while getCurPerson still holds the uid and sid.
        String oldSession = "{\"session\":{\"uid\":" + user.getUid() + ",\"sid\":\"" + user.getSid() + "\"}}";
        setting.findViewById(R.id.bt_setting_logout).performClick();
        Dialog ask = Flow.dialogWith(R.id.tv_bind_sure);
        assertEquals("确定要退出登录吗？", ((TextView) ask.findViewById(R.id.tv_dialog_promt)).getText().toString());
        ask.findViewById(R.id.tv_bind_sure).performClick();
        assertTrue(!Person.isLogin());
        // Logout clears the local login, the trade SDK login and the stored sid, and it finishes
        // SettingAct.
        TestBackend.idleUntil(setting::isFinishing);
        assertTrue(!AlibcLogin.getInstance().isLogin());
        assertEquals(null, app.getSharedPreferences(Person.USER_INFO, 0).getString("sid", null));
        // start returns the server that is already running; sending it the old session gets
        // errorCode 5, so logout ended the session on the server as well.
        URL userInfo = new URL(TestBackend.start().getBaseUrl() + RequestConfig.API_BASE_PHP + "user_info&json="
                + URLEncoder.encode(oldSession, "UTF-8"));
        try (Scanner in = new Scanner(userInfo.openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("\"errorCode\":5"));
        }
    }

    @Test
    public void j35SetPasswordBeforeLogout() {
        TestBackend.start();
        LoginAct login = Flow.openLogin(Flow.guest());
        login.findViewById(R.id.tv_actionbar_right_title).performClick();
        // A newly registered number is logged in, and its logout leads to SetPwdAct instead of
        // logging out at once.
        Flow.register(Flow.next(login, RegisterAct.class), "13900000035");
        SettingAct setting = openSettings(Flow.main()).get();
        setting.findViewById(R.id.bt_setting_logout).performClick();
        Flow.dialogWith(R.id.tv_bind_sure).findViewById(R.id.tv_bind_sure).performClick();
        SetPwdAct setPwd = Flow.next(setting, SetPwdAct.class);
        // SetPwdAct shows its right action, and the user stays logged in while no password is set.
        assertEquals(View.VISIBLE, setPwd.findViewById(R.id.tv_actionbar_right).getVisibility());
        assertTrue(Person.isLogin());

        ((TextView) setPwd.findViewById(R.id.et_setpwd_password)).setText("654321");
        // Saving the password finishes SetPwdAct with result code 1002; once Flow.result has run
        // with both activities, the user is logged out and SettingAct finishes.
        setPwd.findViewById(R.id.btn_sure).performClick();
        TestBackend.idleUntil(setPwd::isFinishing);
        assertEquals(1002, shadowOf(setPwd).getResultCode());
        Flow.result(setting, setPwd);
        assertTrue(!Person.isLogin());
        TestBackend.idleUntil(setting::isFinishing);
    }
}
