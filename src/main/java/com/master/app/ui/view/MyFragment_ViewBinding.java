/*
 * Connects MyFragment's view fields to the views of an inflated layout and later disconnects them.
 * The constructor looks up each id under source and writes the matching view straight into the
 * target's field. unbind drops the target and sets every one of those fields back to null. The
 * fields are null until the constructor has run and again after unbind, so MyFragment code that
 * touches its views only works between the two calls.
 */
package com.master.app.ui.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.master.app.R;
import com.master.app.ui.widget.CircleImageView;

public class MyFragment_ViewBinding implements Unbinder {
  /**
   * Held only so that unbind can reach the fields; it becomes null after unbind, which marks the
   * bindings as cleared.
   */
  private MyFragment target;

  /**
   * The annotation marks the constructor for the UI thread, since it reads the view hierarchy.
   */
  @UiThread
  public MyFragment_ViewBinding(MyFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing under source or the view is not of the
    // given class. The quoted text names the field in that error, so each class here must match
    // the field type declared in MyFragment.
    target.bt_login = Utils.findRequiredViewAsType(source, R.id.bt_my_login, "field 'bt_login'", Button.class);
    target.bt_setting = Utils.findRequiredViewAsType(source, R.id.bt_my_setting, "field 'bt_setting'", ImageView.class);
    target.ivPerson = Utils.findRequiredViewAsType(source, R.id.iv_my_person, "field 'ivPerson'", CircleImageView.class);
    target.tv_user = Utils.findRequiredViewAsType(source, R.id.tv_my_user, "field 'tv_user'", TextView.class);
    target.tv_money = Utils.findRequiredViewAsType(source, R.id.tv_my_red_money, "field 'tv_money'", TextView.class);
    target.tv_integral = Utils.findRequiredViewAsType(source, R.id.tv_my_integral, "field 'tv_integral'", TextView.class);
    target.tvSaveAmount = Utils.findRequiredViewAsType(source, R.id.tv_fragmentmy_price, "field 'tvSaveAmount'", TextView.class);
    target.tvJiFbao = Utils.findRequiredViewAsType(source, R.id.tv_my_integral_treasure, "field 'tvJiFbao'", TextView.class);
    target.rltDetails = Utils.findRequiredViewAsType(source, R.id.my_mingxi_zijin, "field 'rltDetails'", RelativeLayout.class);
    target.rltMyInfo = Utils.findRequiredViewAsType(source, R.id.my_info, "field 'rltMyInfo'", RelativeLayout.class);
    target.rl_red = Utils.findRequiredViewAsType(source, R.id.my_exch_red, "field 'rl_red'", RelativeLayout.class);
    target.rltExchJiFBao = Utils.findRequiredViewAsType(source, R.id.my_exch_jifenbao, "field 'rltExchJiFBao'", RelativeLayout.class);
    target.rltIntegralShop = Utils.findRequiredViewAsType(source, R.id.intergal_shop, "field 'rltIntegralShop'", RelativeLayout.class);
    target.rltInvite = Utils.findRequiredViewAsType(source, R.id.my_invite_friend, "field 'rltInvite'", RelativeLayout.class);
    target.rltOrderTrack = Utils.findRequiredViewAsType(source, R.id.my_order_track, "field 'rltOrderTrack'", RelativeLayout.class);
    target.iv_msg = Utils.findRequiredViewAsType(source, R.id.iv_my_msg, "field 'iv_msg'", ImageView.class);
    target.iv_activity = Utils.findRequiredViewAsType(source, R.id.iv_my_activity, "field 'iv_activity'", ImageView.class);
    target.ll_order = Utils.findRequiredViewAsType(source, R.id.rl_my_order, "field 'll_order'", RelativeLayout.class);
    target.mrl_help = Utils.findRequiredViewAsType(source, R.id.rl_my_help, "field 'mrl_help'", RelativeLayout.class);
    target.mrl_order_all = Utils.findRequiredViewAsType(source, R.id.rl_my_order_all, "field 'mrl_order_all'", RelativeLayout.class);
    target.mrl_order_soon_arrive = Utils.findRequiredViewAsType(source, R.id.rl_my_order_soon_arrive, "field 'mrl_order_soon_arrive'", RelativeLayout.class);
    target.mrl_order_arrived = Utils.findRequiredViewAsType(source, R.id.rl_my_order_arrived, "field 'mrl_order_arrived'", RelativeLayout.class);
    target.mrl_order_invalid = Utils.findRequiredViewAsType(source, R.id.rl_my_order_invalid, "field 'mrl_order_invalid'", RelativeLayout.class);
    target.miv_msg_point = Utils.findRequiredViewAsType(source, R.id.iv_my_msg_point, "field 'miv_msg_point'", TextView.class);
    target.miv_icon = Utils.findRequiredViewAsType(source, R.id.iv_my_icon, "field 'miv_icon'", ImageView.class);
    target.mtv_soon_arrive_num = Utils.findRequiredViewAsType(source, R.id.tv_my_soon_arrive_num, "field 'mtv_soon_arrive_num'", TextView.class);
    target.mtv_arrived_num = Utils.findRequiredViewAsType(source, R.id.tv_my_arrived_num, "field 'mtv_arrived_num'", TextView.class);
    target.mrl_my_favorites = Utils.findRequiredViewAsType(source, R.id.rl_my_favorites, "field 'mrl_my_favorites'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyFragment target = this.target;
    // A second unbind call fails fast with IllegalStateException instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these assignments, MyFragment must not touch its views; for example, updateView
    // running after unbind would dereference null.
    target.bt_login = null;
    target.bt_setting = null;
    target.ivPerson = null;
    target.tv_user = null;
    target.tv_money = null;
    target.tv_integral = null;
    target.tvSaveAmount = null;
    target.tvJiFbao = null;
    target.rltDetails = null;
    target.rltMyInfo = null;
    target.rl_red = null;
    target.rltExchJiFBao = null;
    target.rltIntegralShop = null;
    target.rltInvite = null;
    target.rltOrderTrack = null;
    target.iv_msg = null;
    target.iv_activity = null;
    target.ll_order = null;
    target.mrl_help = null;
    target.mrl_order_all = null;
    target.mrl_order_soon_arrive = null;
    target.mrl_order_arrived = null;
    target.mrl_order_invalid = null;
    target.miv_msg_point = null;
    target.miv_icon = null;
    target.mtv_soon_arrive_num = null;
    target.mtv_arrived_num = null;
    target.mrl_my_favorites = null;
  }
}
