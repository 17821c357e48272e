/*
 * Builds search-result list rows from SortEntity items and reuses each row's view holder, which is
 * stored as the view tag. getRealView picks one of two looks per item. A placeholder row appears
 * when img holds the ic_no_rebate resource id as text, and it shows only the image, the title and
 * a themed coupon-price text. A product row loads the image URL with Picasso and formats the plain
 * or coupon price with a small leading part. It also fills the shop, sales and rebate text.
 * setTitleDrawable puts a store icon before the title, and setCouponDrawable puts a half-size
 * coupon icon above the coupon text.
 */
package com.master.app.ui.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.master.app.R;
import com.master.app.model.entity.SortEntity;
import com.master.common.base.BaseListAdapter;
import com.master.common.utils.ScreenUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class SearchAdapter extends BaseListAdapter<SortEntity> {

    public SearchAdapter(Context context, ArrayList<SortEntity> datas) {
        super(context, datas);
    }

    @Override
    protected View getRealView(int position, View view, ViewGroup parent) {
        SearchAdapter.ViewHolder vh;
        // A view with no tag is inflated fresh and gets a new holder; otherwise the holder in the
        // tag is reused, so the views are not looked up again.
        if (view == null || view.getTag() == null) {
            view = getLayoutInflater().inflate(R.layout.listview_search_item, parent, false);
            vh = new SearchAdapter.ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (SearchAdapter.ViewHolder) view.getTag();
        }
        SortEntity entity = mDatas.get(position);
        // img doubles as a marker: if it equals the decimal text of the ic_no_rebate resource id,
        // the row is a placeholder and that text is parsed back into the id for Picasso.
        if (entity.img.equalsIgnoreCase(String.valueOf(R.drawable.ic_no_rebate))) {
            Picasso.with(mContext).load(Integer.valueOf(entity.img)).into(vh.iv_src);
            setText(vh.tv_title, entity.title);
            setText(vh.tv_coupon_price, entity.coupon_price);
            vh.tv_coupon_price.setTextColor(ContextCompat.getColor(mContext, R.color.app_theme_color));
            // The unit is sp. Normal rows put back the layout size when the view is recycled.
            vh.tv_coupon_price.setTextSize(12);
            vh.tv_coupon.setVisibility(View.GONE);
            vh.tv_rebate_again.setVisibility(View.GONE);
            vh.tv_shop.setVisibility(View.GONE);
            vh.tv_sales.setVisibility(View.GONE);
            vh.tv_price.setVisibility(View.GONE);
            vh.tv_rebate.setVisibility(View.GONE);
        } else {
            // An empty img skips the load, and the image view shows the placeholder.
            if (!TextUtils.isEmpty(entity.img)) {
                // fit() scales the load to the image view's size, and ic_img_bg is shown both
                // while loading and on failure.
                Picasso.with(mContext).load(entity.img).fit().priority(Picasso.Priority.NORMAL)
                        .placeholder(R.drawable.ic_img_bg).error(R.drawable.ic_img_bg)
                        .centerInside().into(vh.iv_src);
            } else {
                // Cancelling any load still in flight for this recycled view keeps it from
                // overwriting the placeholder set next.
                Picasso.with(mContext).cancelRequest(vh.iv_src);
                vh.iv_src.setImageResource(R.drawable.ic_img_bg);
            }
            // COMPLEX_UNIT_PX matches the holder's saved size, because getTextSize reports pixels.
            vh.tv_coupon_price.setTextSize(TypedValue.COMPLEX_UNIT_PX, vh.defaultCouponPriceSize);
            //券后价格
            if (TextUtils.isEmpty(entity.coupon_price)) {
                Spannable span = new SpannableString(entity.price);
                // Only the first character gets the 12dp size, turned into pixels by dip2px; the
                // rest of the price keeps the view's own size.
                span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(12)), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.tv_coupon_price.setText(span);
                //没有优惠券
                vh.tv_coupon.setVisibility(View.GONE);
                vh.tv_coupon_price.setVisibility(View.VISIBLE);
                vh.tv_price.setVisibility(View.GONE);
                vh.tv_coupon_price.setTextColor(ContextCompat.getColor(mContext, R.color.black_text));
            } else {
                Spannable span = new SpannableString(entity.coupon_price);
                // The span covers the first five characters, so coupon_price must be at least five
                // long, or setSpan throws IndexOutOfBoundsException.
                span.setSpan(new AbsoluteSizeSpan(ScreenUtils.dip2px(12)), 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                vh.tv_coupon_price.setText(span);
                setCouponDrawable(vh.tv_coupon, entity.coupon_info);
                setText(vh.tv_price, entity.price);
                //有优惠券
                vh.tv_coupon.setVisibility(View.VISIBLE);
                vh.tv_coupon_price.setVisibility(View.VISIBLE);
                vh.tv_price.setVisibility(View.VISIBLE);
                // setFlags replaces the paint's flags with strike-through plus anti-aliasing, so
                // the original price is drawn crossed out.
                vh.tv_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);/*给原价设置出划线*/
                vh.tv_coupon_price.setTextColor(ContextCompat.getColor(mContext, R.color.app_theme_color));
            }
            setTitleDrawable(vh.tv_title, entity);
            setText(vh.tv_shop, entity.nick); //卖家名称
            setText(vh.tv_sales, entity.volume); //销量
            setText(vh.tv_rebate, entity.fan_money); //返利
        }
        return view;
    }

    /**
     * Holds the row's bound views and the coupon-price text size as the layout defines it.
     */
    static class ViewHolder {
        @BindView(R.id.iv_search_src)
        ImageView iv_src;
        @BindView(R.id.tv_search_title)
        TextView tv_title;
        @BindView(R.id.tv_search_coupon)
        TextView tv_coupon;
        @BindView(R.id.tv_search_shop)
        TextView tv_shop;
        @BindView(R.id.tv_search_sales)
        TextView tv_sales;
        @BindView(R.id.tv_search_price)
        TextView tv_price;        //原价
        @BindView(R.id.tv_search_coupon_price)
        TextView tv_coupon_price; //券后价
        @BindView(R.id.tv_search_rebate)
        TextView tv_rebate;
        @BindView(R.id.tv_search_rebate_again)
        TextView tv_rebate_again; //再返利文案
        float defaultCouponPriceSize;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            // Read right after binding, before any row changes the size, so it is the layout's own
            // value.
            defaultCouponPriceSize = tv_coupon_price.getTextSize();
        }
    }

    //设置淘宝/天猫图标
    private void setTitleDrawable(TextView tv, SortEntity entity) {
        // An empty title leaves the view's earlier text in place, including text from a recycled
        // row.
        if (!TextUtils.isEmpty(entity.title)) {
            if (!TextUtils.isEmpty(entity.is_tamll) && entity.is_tamll.equalsIgnoreCase("0")) {
                Drawable drawable1 = ContextCompat.getDrawable(mContext, R.drawable.ic_tao);
                drawable1.setBounds(0, 0, ScreenUtils.dip2px(15), ScreenUtils.dip2px(15));
                ImageSpan imgSpan = new ImageSpan(drawable1);
                SpannableString span = new SpannableString("淘");
                span.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(span);
            } else if (!TextUtils.isEmpty(entity.is_tamll) && entity.is_tamll.equalsIgnoreCase("1")) {
                Drawable drawable1 = ContextCompat.getDrawable(mContext, R.drawable.ic_tian);
                drawable1.setBounds(0, 0, ScreenUtils.dip2px(15), ScreenUtils.dip2px(15));
                ImageSpan imgSpan = new ImageSpan(drawable1);
                SpannableString span = new SpannableString("天");
                span.setSpan(imgSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.setText(span);
            } else {
                tv.setText("");
            }
            // The title goes after the icon character, or into the cleared text.
            tv.append(entity.title);
        }
    }

    private void setCouponDrawable(TextView tv, String text) {
        setText(tv, text);
        Drawable drawable1 = ContextCompat.getDrawable(mContext, R.drawable.ic_goods_coupon2);
        // Half the minimum size, cut to an int: a 101×40 minimum gives bounds of 50×20.
        int intrinsicWidth = (int) (drawable1.getMinimumWidth() * 0.5);
        int intrinsicHeight = (int) (drawable1.getMinimumHeight() * 0.5);
        drawable1.setBounds(0, 0, intrinsicWidth, intrinsicHeight);
        int drawablePadding = ScreenUtils.dip2px(5);
        tv.setCompoundDrawablePadding(drawablePadding);
        // setCompoundDrawables uses the bounds set above rather than the drawable's intrinsic
        // size, and the top slot puts the icon above the text.
        tv.setCompoundDrawables(null, drawable1, null, null);
    }
}
