/*
 * Renders coupon rows from CouponEntity items: an image, a title with a source icon, the original
 * price, a styled reduced price, and the coupon and rebate amounts. The two source drawables are
 * loaded and sized once in the constructor and shared by every row. getRealView reuses or inflates
 * the row, loads the image with Picasso, and builds the reduced price with getAfterPrice, which
 * splits the text into two text appearance spans.
 */
package com.master.app.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.master.app.R;
import com.master.app.model.entity.CouponEntity;
import com.master.common.AppManager;
import com.master.common.base.BaseListAdapter;
import com.master.common.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * 1、TAOBAO：淘宝的数据
 * 2、TMALL：天猫的数据
 */

public class CouponAdapter extends BaseListAdapter<CouponEntity> {
    /**
     * entity.source is compared with these two keys ignoring case to choose the icon before the
     * title.
     */
    private final static String KEY_TYPE_TAO = "taobao";
    private final static String KEY_TYPE_TMALL = "tmall";

    /**
     * Shared by all rows; a Drawable set on many TextViews is the same instance each time.
     */
    private Drawable mTaoDrawable, mTmallDrawable;

    public CouponAdapter(Context context, ArrayList<CouponEntity> datas) {
        super(context, datas);
        // setCompoundDrawables draws with the bounds already set on the drawable, so both icons
        // get a 14dp square here, converted to pixels.
        int size = ScreenUtils.dip2px(14.0f);
        mTaoDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tao);
        mTaoDrawable.setBounds(0, 0, size, size);

        mTmallDrawable = ContextCompat.getDrawable(context, R.drawable.ic_tian);
        mTmallDrawable.setBounds(0, 0, size, size);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater().inflate(R.layout.listview_coupon_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CouponEntity entity = mDatas.get(position);
        // 图片
        String url = entity.img;
        if (!TextUtils.isEmpty(url)) {
            // Every request carries the same tag, which Picasso lets callers pause, resume or
            // cancel as a group.
            Picasso.with(mContext).load(url)
                    .fit()
                    .priority(Picasso.Priority.NORMAL)
                    .tag("key_super_tag")
                    .placeholder(R.drawable.ic_img_bg)
                    .error(R.drawable.ic_img_bg)
                    .centerInside()
                    .into(holder.iv_image);
        } else {
            // Cancelling stops a pending load for the recycled row from later overwriting the
            // fallback image.
            Picasso.with(mContext).cancelRequest(holder.iv_image);
            holder.iv_image.setImageResource(R.drawable.ic_img_bg);
        }
        // A resource id of 0 removes any background from the image view.
        holder.iv_image.setBackgroundResource(0);

        // 设置标题
        if (KEY_TYPE_TMALL.equalsIgnoreCase(entity.source)) {
            // For a source matching neither key no drawable call is made.
            holder.tv_title.setCompoundDrawables(mTmallDrawable, null, null, null);
        } else if (KEY_TYPE_TAO.equalsIgnoreCase(entity.source)) {
            holder.tv_title.setCompoundDrawables(mTaoDrawable, null, null, null);
        }
        holder.tv_title.setText(entity.title);

        // 设置以前的价格
        String ago = entity.preprice;
        // The price text is the coupon_roll_price string directly followed by the value.
        String finalAgo = MessageFormat.format("{0}{1}", AppManager.getString(R.string.coupon_roll_price), ago);
        holder.tv_ago.setText(finalAgo);

        // 设置减后的价格
        String after = entity.price;
        // SPANNABLE buffer type keeps the spans from getAfterPrice on the text.
        holder.tv_after.setText(getAfterPrice(after), TextView.BufferType.SPANNABLE);

        // 设置优惠金额
        String coupon = entity.uprice;
        holder.tv_coupon.setText(coupon);

        String rebate = entity.fprice;
        setText(holder.tv_rebate, rebate, true);

        return convertView;
    }

    // 设置减后的价格
    private SpannableString getAfterPrice(String price) {
        // price must not be null, since its length is read below.
        String tempPrice = AppManager.getString(R.string.coupon_after_price);
        String finalPrice = MessageFormat.format("{0}{1}", tempPrice, price);
        SpannableString builder = new SpannableString(finalPrice);
        int index = price.length();
        int total = finalPrice.length();
        // position is the length of the prefix. The first span covers the prefix minus its last
        // character, the second that last character plus the price. Example: a 4-character prefix
        // and price "9.9" give total 7 and position 4, so spans cover 0–3 and 3–7.
        int position = total - index;
        builder.setSpan(new TextAppearanceSpan(mContext, R.style.Orange_Front10), 0, position - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(mContext, R.style.Orange_Front16), position - 1, total, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    static class ViewHolder {
        @BindView(R.id.iv_coupon_image)
        ImageView iv_image;

        @BindView(R.id.tv_coupon_title)
        TextView tv_title;

        @BindView(R.id.tv_coupon_before)
        TextView tv_ago;

        @BindView(R.id.tv_coupon_after)
        TextView tv_after;

        @BindView(R.id.tv_coupon_money)
        TextView tv_coupon;

        @BindView(R.id.tv_coupon_rebate)
        TextView tv_rebate;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
