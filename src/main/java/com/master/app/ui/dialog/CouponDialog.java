/*
 * Bottom-anchored, full-width sheet that fills a coupon summary from a SortEntity and reports a
 * press of its confirm button to an OnCouponClickListener before dismissing. setInfo is meant for
 * a dialog already on screen: it returns early unless isShowing is true, so calling it before
 * showing leaves the views unchanged. Size spans are placed by counting the lengths of the fixed
 * prefix and suffix constants, so editing those constants shifts the styled ranges. The
 * CharSequence setText overload skips empty text; the SpannableString one does not.
 */
package com.master.app.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.master.app.R;
import com.master.app.model.entity.SortEntity;
import com.master.common.AppManager;
import com.master.common.dialog.BaseDialog;
import com.master.common.utils.ScreenUtils;

/**
 * Desc: 优惠券信息窗口
 */
public class CouponDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The span at the price line assumes this unit is exactly one character, since the enlarged
     * range starts at index 1.
     */
    private static final String STR_COUPON_UNIT = "¥";
    private static final String STR_COUPON_WRAP = "\n";
    private static final String STR_COUPON_COUPON = "优惠券";
    private static final String STR_COUPON_DATE = "前有效";
    private static final String STR_COUPON_ROLL = "领券减";
    private static final String STR_COUPON_ELEMENT = "元";

    private TextView mtv_shop;
    private TextView mtv_date;
    private TextView mtv_price;
    private TextView mtv_info;
    private TextView mtv_rebate;
    private Button mbt_confirm;

    /**
     * Optional; onClick checks it for null, and the dialog dismisses either way.
     */
    private OnCouponClickListener mListener;

    public CouponDialog(Context context) {
        super(context);
    }

    @Override
    protected void initDialog() {
        int width = ScreenUtils.getScreenWidth();
        setWidth(width);
        setContentView(R.layout.view_dialog_coupon);
        setGravity(Gravity.BOTTOM);
        setAnimation(R.style.Dialog_Anim_Up);
        mDialog.setCanceledOnTouchOutside(true);
    }

    @Override
    public void initView() {
        mtv_shop = (TextView) mDialog.findViewById(R.id.tv_dialog_coupon_shop);
        mtv_date = (TextView) mDialog.findViewById(R.id.tv_dialog_coupon_date); // 有效期
        mtv_price = (TextView) mDialog.findViewById(R.id.tv_dialog_coupon_price);
        mbt_confirm = (Button) mDialog.findViewById(R.id.bt_dialog_coupon_confirm);
        mtv_info = (TextView) mDialog.findViewById(R.id.tv_dialog_coupon_info);
        mtv_rebate = (TextView) mDialog.findViewById(R.id.tv_dialog_coupon_rebate);
    }

    @Override
    public void setListener() {
        mbt_confirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case com.rensafen.wozheka.R.id.bt_dialog_coupon_confirm:
                if (null != mListener) {
                    mListener.onCouponClick();
                }
                dismissDialog();
                break;
            default:
                break;
        }
    }

    public void setOnClickListener(OnCouponClickListener listener) {
        this.mListener = listener;
    }

    /**
     * 设置优惠券信息
     */
    public void setInfo(SortEntity entity) {
        // A null entity, or a dialog not currently showing, leaves every view as it was.
        if (null == entity || !isShowing()) {
            return;
        }

        // 店铺名称
        setText(mtv_shop, entity.nick);
        // 有效期设置
        setText(mtv_date, TextUtils.concat(entity.etime, STR_COUPON_DATE));
        // 设置优惠券价格
        String coupon = entity.coupon_info;
        if (!TextUtils.isEmpty(coupon)) {
            CharSequence str = TextUtils.concat(STR_COUPON_UNIT, coupon, STR_COUPON_WRAP, STR_COUPON_COUPON);
            SpannableString span = new SpannableString(str);
            // Enlarges only the number: for coupon "20" the text is the unit, 20, a newline and
            // the label, and the 30 dp span covers indices 1 to 3, just the "20".
            span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(30)), 1, coupon.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(mtv_price, span);

            str = TextUtils.concat(STR_COUPON_ROLL, coupon, STR_COUPON_ELEMENT, STR_COUPON_WRAP, AppManager.getString(R.string.str_rebate_hint_have_coupon));
            span = new SpannableString(str);
            // End of the first line: with coupon "20" it is 3 + 2 + 1 = 6, so the 10 dp span
            // covers characters 0 to 5 and the 11 dp span starts at 7, just past the newline.
            int lineEnd = STR_COUPON_ROLL.length() + coupon.length() + STR_COUPON_ELEMENT.length();
            span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(10)), 0, lineEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(11)), lineEnd + STR_COUPON_WRAP.length(), str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(mtv_info, span);
        } else {
            // With no coupon info, mtv_price is left untouched and only the hint is set, with its
            // first 12 characters at 13 dp; setSpan throws IndexOutOfBoundsException if the hint
            // string is shorter than 12.
            String str = AppManager.getString(R.string.str_rebate_hint);
            SpannableString span = new SpannableString(str);
            span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(13)), 0, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(mtv_info, span);
        }

        // 佣金
        if (null != mtv_rebate) {
            // setCompoundDrawables uses the drawable's current bounds, so they are set first, to
            // 20 by 20 dp, with 5 dp between icon and text.
            Drawable dr = ContextCompat.getDrawable(mContext, R.drawable.ic_rebate);
            int drw = ScreenUtils.dip2px(20);
            int drh = ScreenUtils.dip2px(20);
            dr.setBounds(0, 0, drw, drh);
            int padding = ScreenUtils.dip2px(5);
            mtv_rebate.setCompoundDrawablePadding(padding);
            mtv_rebate.setCompoundDrawables(dr, null, null, null);

            setText(mtv_rebate, entity.commission);
        }
    }

    /**
     * Leaves the view untouched when the text is null or empty, so a missing field keeps whatever
     * the layout already showed.
     */
    protected void setText(TextView tv, CharSequence cs) {
        if (null != tv && !TextUtils.isEmpty(cs)) {
            tv.setText(cs);
        }
    }

    /**
     * Picked over the CharSequence overload for SpannableString arguments because it is more
     * specific; it sets the text without any emptiness check.
     */
    protected void setText(TextView tv, SpannableString span) {
        if (null != tv) {
            tv.setText(span);
        }
    }

    /**
     * 优惠券按钮事件回调
     */
    public interface OnCouponClickListener {
        void onCouponClick();
    }
}
