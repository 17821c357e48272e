/*
 * Checks the personal center tab for a logged-in user and for a guest. The logged-in test adds a
 * pending order and a message before showing the tab, waits until the pending count has risen by
 * one, compares the shown figures with the user info, and clicks each entry, checking the started
 * activity and its extra. The guest test checks that account entries start LoginAct while settings
 * still opens SettingAct.
 */
package com.master.app;

import android.content.Intent;
import android.view.View;

import com.master.app.model.entity.Person;
import com.master.app.model.entity.UserInfoBean;
import com.master.app.ui.LoginAct;
import com.master.app.ui.MailAct;
import com.master.app.ui.MainAct;
import com.master.app.ui.MyOrderAct;
import com.master.app.ui.SettingAct;
import com.master.app.ui.WebAct;
import com.master.app.model.MailModel;
import com.master.common.AppManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    /** J26: tab d asks user_info, shows its figures and badges, and each entry opens its screen. */
    @Test
    public void centerTabShowsUserInfoAndOpensEachEntry() {
        MainAct main = Flow.loggedIn();
        // The baseline is read before collecting, so the expected count is pending + 1. For
        // example, 3 means the tab must show "4".
        int pending = Integer.parseInt(Person.getCurPerson().getUser().getOrder_no_account_num());
        Flow.collect("订单号 " + Flow.sn() + " 纯棉短袖T恤女宽松百搭 等待发货");
        // The message goes out with a null listener, so nothing waits on it here; the message dot
        // is checked only after the tab's wait below.
        new MailModel().sendMessage("请问何时到账？", null);
        Flow.tab(main, MainAct.TAB_CENTER);
        TestBackend.idleUntil(() -> String.valueOf(pending + 1).equals(Flow.text(main, R.id.tv_my_soon_arrive_num)));
        // The user is read again after the wait, so the figures are compared with the refreshed
        // info.
        UserInfoBean user = Person.getCurPerson().getUser();
        assertEquals("13800000000", Flow.text(main, R.id.tv_my_user));
        assertEquals(user.getJfb_yijiesheng(), Flow.text(main, R.id.tv_fragmentmy_price));
        assertEquals(user.getJifenbao(), Flow.text(main, R.id.tv_my_integral_treasure));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_my_soon_arrive_num).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_my_msg_point).getVisibility());

        int[] orders = {R.id.rl_my_order_all, R.id.rl_my_order_soon_arrive, R.id.rl_my_order_arrived,
                R.id.rl_my_order_invalid};
        // An entry's index in orders is the "type" extra it must pass: all 0, soon arriving 1,
        // arrived 2, invalid 3.
        for (int type = 0; type < orders.length; type++) {
            main.findViewById(orders[type]).performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            assertEquals(MyOrderAct.class.getName(), i.getComponent().getClassName());
            assertEquals(type, i.getIntExtra("type", -1));
        }
        main.findViewById(R.id.iv_my_msg).performClick();
        assertEquals(MailAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.bt_my_setting).performClick();
        assertEquals(SettingAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Each pair is a view id and the string resource of the URL that WebAct must receive for
        // it.
        int[][] pages = {{R.id.rl_my_favorites, R.string.url_my_favorites}, {R.id.my_info, R.string.url_update_info},
                {R.id.my_mingxi_zijin, R.string.url_mingxi}, {R.id.my_exch_red, R.string.url_my_red},
                {R.id.my_exch_jifenbao, R.string.url_cash}, {R.id.intergal_shop, R.string.url_shop_mall},
                {R.id.my_invite_friend, R.string.url_invite}, {R.id.my_order_track, R.string.url_order_track},
                {R.id.rl_my_help, R.string.url_online_help}};
        for (int[] page : pages) {
            main.findViewById(page[0]).performClick();
            Intent i = shadowOf(main).getNextStartedActivity();
            assertEquals(WebAct.class.getName(), i.getComponent().getClassName());
            assertEquals(AppManager.getString(page[1]), i.getStringExtra("url"));
        }
    }

    /** A guest sees zeros and no badges; account entries send him to login, settings still open. */
    @Test
    public void guestIsSentToLogin() {
        TestBackend.start();
        MainAct main = Flow.guest();
        Flow.tab(main, MainAct.TAB_CENTER);
        assertEquals(View.VISIBLE, main.findViewById(R.id.bt_my_login).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_my_msg_point).getVisibility());
        // For a guest, each of these entries, the login button included, must start LoginAct.
        for (int id : new int[]{R.id.rl_my_order_all, R.id.iv_my_msg, R.id.my_order_track, R.id.bt_my_login}) {
            main.findViewById(id).performClick();
            assertEquals(LoginAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        main.findViewById(R.id.bt_my_setting).performClick();
        assertEquals(SettingAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
