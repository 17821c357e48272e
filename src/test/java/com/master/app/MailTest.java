/*
 * Drives the mail screens under Robolectric against the test backend. newAccount registers and
 * logs in a new user, mail opens the mail screen from the personal center tab, and box reads the
 * inbox ("left") or outbox ("right") fragment's list. send issues messages through MailModel and
 * blocks until each success callback has fired, so the pages have a known size before a list is
 * pulled. Each wait goes through TestBackend.idleUntil, so assertions run only after the
 * asynchronous request has landed.
 */
package com.master.app;

import android.view.View;
import android.widget.EditText;

import com.master.app.model.MailModel;
import com.master.app.model.entity.Person;
import com.master.app.ui.MailAct;
import com.master.app.ui.MailDetailsAct;
import com.master.app.ui.MainAct;
import com.master.common.AppManager;
import com.master.common.https.RequestHandler;
import com.master.common.https.api.RequestApi;
import com.master.common.https.entity.HttpResponse;
import com.master.common.widget.xlistview.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MailTest {

    /** A new account of its own (its inbox holds the welcome only), registered and logged in through the app's requests. */
    private static MainAct newAccount() {
        // The backend must be running before any request. The logout drops a session left by an
        // earlier test, so registering and logging in are not mixed with another user.
        TestBackend.start();
        Person.doLogout();
        // The counts the tests assert (one welcome row, then 10 and 11 rows) assume that the
        // account is new.
        final String name = "m" + Flow.sn();
        // A one-element array lets the anonymous handler set a flag that the lambda below reads,
        // because captured locals must be effectively final.
        final boolean[] made = {false};
        RequestApi.register(name, "123456", "123456", new RequestHandler() {
            @Override
            public void onSucceed(HttpResponse result) {
                made[0] = true;
            }

            @Override
            public void onError(HttpResponse result) {
            }
        }, "MailTest");
        // Login has to wait for the register callback, because the account must exist first. An
        // error leaves the flag false, so this wait never ends through success.
        TestBackend.idleUntil(() -> made[0]);
        TestBackend.login(name, "123456");
        return Flow.main();
    }

    /** Opens mail from the personal center, as the user does. */
    private static MailAct mail(MainAct main) {
        // Mail is reached through the message icon on the center tab, so that tab has to be
        // showing before the click.
        Flow.tab(main, MainAct.TAB_CENTER);
        main.findViewById(R.id.iv_my_msg).performClick();
        MailAct mail = Flow.next(main, MailAct.class);
        // Returns only once the inbox holds a row (at least the welcome message), so callers can
        // index row 0 straight away.
        TestBackend.idleUntil(() -> Flow.rows(box(mail, "left")).size() > 0);
        return mail;
    }

    private static XListView box(MailAct mail, String tag) {
        return Flow.list(mail.getSupportFragmentManager().findFragmentByTag(tag));
    }

    /**
     * All n requests are issued before any wait. Each success bumps the counter and the wait ends
     * when it equals n, so send(10) returns after ten successes. A failed send is never counted.
     */
    private static void send(int n) {
        final int[] sent = {0};
        for (int i = 0; i < n; i++) {
            // Bodies run "留言0", "留言1" and so on, one per index.
            new MailModel().sendMessage("留言" + i, new MailModel.OnMailChangeListener() {
                @Override
                public void onMailSuccess() {
                    sent[0]++;
                }

                @Override
                public void onMailFaiule() {
                }
            });
        }
        TestBackend.idleUntil(() -> sent[0] == n);
    }

    /** J32: inbox and outbox list their pages; an empty box shows its empty state. */
    @Test
    public void inboxAndOutboxPageAndShowEmptyState() {
        MailAct mail = mail(newAccount());
        XListView in = box(mail, "left"), out = box(mail, "right");
        // On a new account the first inbox row is the welcome, sent from "系统消息".
        assertEquals("系统消息", Flow.text(Flow.rows(in).get(0), R.id.adapter_msg_from));
        // The right action bar button switches to the outbox. Its prompt view turns visible once
        // the empty result has arrived, which is what the next line waits for.
        mail.findViewById(R.id.tv_actionbar_con_right).performClick();
        View outbox = mail.getSupportFragmentManager().findFragmentByTag("right").getView();
        TestBackend.idleUntil(() -> outbox.findViewById(R.id.tv_container_promt).getVisibility() == View.VISIBLE);
        assertEquals(0, Flow.rows(out).size());
        assertEquals(mail.getString(R.string.list_no_data), Flow.text(outbox, R.id.tv_container_promt));

        // A positive pull refreshes the inbox to its first page of 10 rows. The negative pull then
        // loads the next page, which adds the welcome as the 11th row at index 10, so the oldest
        // message comes last.
        send(10);
        mail.findViewById(R.id.tv_actionbar_con_left).performClick();
        Flow.pull(in, 300);
        TestBackend.idleUntil(() -> Flow.rows(in).size() == 10);
        Flow.pull(in, -300);
        TestBackend.idleUntil(() -> Flow.rows(in).size() == 11);
        assertEquals("系统消息", Flow.text(Flow.rows(in).get(10), R.id.adapter_msg_from));
    }

    /** J33: opening a message marks it read (the center's unread mark follows); a reply refreshes the outbox. */
    @Test
    public void readAndReply() {
        MainAct main = newAccount();
        MailAct mail = mail(main);
        // The unread dot on the center tab must show before the message is opened.
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_my_msg_point).getVisibility());
        XListView in = box(mail, "left");
        View row = Flow.rows(in).get(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.adapter_msg_see).getVisibility());
        // The position passed is the header count, so the click lands on the first data row and
        // not on the header that XListView adds.
        in.performItemClick(row, in.getHeaderViewsCount(), 0);
        MailDetailsAct details = Flow.next(mail, MailDetailsAct.class);
        // The test waits on the user's unread count rather than on the view, then checks that the
        // center's dot has gone.
        TestBackend.idleUntil(() -> Person.getCurPerson().getUser().getUnread() == 0);
        assertEquals(View.GONE, main.findViewById(R.id.iv_my_msg_point).getVisibility());

        ((EditText) details.findViewById(R.id.et_reply_content)).setText("已收到，谢谢");
        details.findViewById(R.id.bt_reply_send).performClick();
        // Sending a reply closes the details screen. Flow.result then hands its outcome to mail
        // before the inbox row's unread mark is expected to be gone.
        TestBackend.idleUntil(details::isFinishing);
        Flow.result(mail, details);
        assertEquals(View.GONE, Flow.rows(in).get(0).findViewById(R.id.adapter_msg_see).getVisibility());
        XListView out = box(mail, "right");
        // The outbox must hold exactly one row, whose content is the reply text.
        TestBackend.idleUntil(() -> {
            List<View> sent = Flow.rows(out);
            return sent.size() == 1 && "已收到，谢谢".equals(Flow.text(sent.get(0), R.id.adapter_msg_content));
        });
    }

    /** An empty reply is refused with a hint and nothing is sent. */
    @Test
    public void emptyReplyIsRefused() {
        MailAct mail = mail(newAccount());
        XListView in = box(mail, "left");
        in.performItemClick(Flow.rows(in).get(0), in.getHeaderViewsCount(), 0);
        MailDetailsAct details = Flow.next(mail, MailDetailsAct.class);
        // The reply field is left empty, so the app must show the mail_send_msg_not_null toast and
        // keep the details screen open.
        details.findViewById(R.id.bt_reply_send).performClick();
        TestBackend.idleUntil(() -> AppManager.getString(R.string.mail_send_msg_not_null).equals(Flow.toast()));
        assertFalse(details.isFinishing());
    }
}
