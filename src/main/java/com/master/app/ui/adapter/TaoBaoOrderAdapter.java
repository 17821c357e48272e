/*
 * Binds a list of order entities to list rows of two layouts, chosen per item from its is_trace
 * value. Type 0 gets the detailed row with a status badge, rebate, share button and swipe delete;
 * type 1 gets a shorter row with image, date, name, info and delete. getRealView inflates a layout
 * and its holder once and keeps the holder in the view's tag. On every bind it rewrites text,
 * colors, visibility and click listeners. Clicks go out through three callbacks: the share
 * listener given to the constructor, and the item-click and delete listeners set later, each
 * receiving the row position.
 */
package com.master.app.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.master.app.R;
import com.master.app.model.entity.OrderEntity;
import com.master.common.base.BaseListAdapter;
import com.master.common.utils.ScreenUtils;
import com.master.common.widget.xlistview.SwipeListLayout;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class TaoBaoOrderAdapter extends BaseListAdapter<OrderEntity> {

    /**
     * Shared by every row's share text; it receives the clicked view, whose tag holds the row
     * position set during binding.
     */
    private final View.OnClickListener onClickListener;

    /**
     * Both listeners stay null until their setters run, and the null checks in getRealView ignore
     * clicks made before then.
     */
    private OnDeleteItemListener mListener;
    private OnItemClickListener mItemClickListener;

    /**
     * The share listener is fixed at construction and shared by all rows; the delete and
     * item-click listeners are set separately later.
     */
    public TaoBaoOrderAdapter(Context context, ArrayList<OrderEntity> datas, View.OnClickListener onClickListener) {
        super(context, datas);
        this.onClickListener = onClickListener;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, here 0 and 1, so the list recycles rows
        // per type.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Reads is_trace as an integer. A null or non-numeric value makes the parse throw, which
        // is caught and leaves type 0, so such items get the detailed row; for example "1" gives 1
        // and "x" gives 0.
        OrderEntity entity = (OrderEntity) getItem(position);
        int type = 0;
        try {
            type = Integer.valueOf(entity.is_trace);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    @Override
    protected View getRealView(final int position, View convertView, ViewGroup parent) {
        ViewHolder1 holder1 = null;
        ViewHolder2 holder2 = null;

        int type = getItemViewType(position);
        // A recycled view with no tag is treated as fresh and inflated again. The list hands back
        // only views of the same type, so a tagged view's holder matches the cast below.
        if (convertView == null || convertView.getTag() == null) {
            switch (type) {
                case 0:
                    convertView = getLayoutInflater().inflate(R.layout.listview_order_taobao_item, parent, false);
                    holder1 = new ViewHolder1(convertView);
                    convertView.setTag(holder1);
                    break;
                case 1:
                    convertView = getLayoutInflater().inflate(R.layout.listview_order_mall_item, parent, false);
                    holder2 = new ViewHolder2(convertView);
                    convertView.setTag(holder2);
                    break;
            }
        } else {
            switch (type) {
                case 0:
                    holder1 = (ViewHolder1) convertView.getTag();
                    break;
                case 1:
                    holder2 = (ViewHolder2) convertView.getTag();
                    break;
            }
        }

        OrderEntity entity = mDatas.get(position);
        switch (type) {
            case 0:
                // Every field is rewritten on each bind, because the holder may come from a
                // recycled row that showed another order.
                setText(holder1.tv_total, entity.item_num);
                setText(holder1.tv_number, entity.order_sn);
                setText(holder1.tv_content, entity.mall_name);
                setText(holder1.tv_date, entity.order_time);
                setText(holder1.tv_rebate, entity.rebate);
                setText(holder1.tv_status, entity.info);
                setText(holder1.tv_money, entity.share_return_info, true);
                // An empty price hides the price view; a non-empty one must set it visible again,
                // since a recycled row may have hidden it.
                if (TextUtils.isEmpty(entity.price)) {
                    holder1.tv_price.setVisibility(View.GONE);
                } else {
                    holder1.tv_price.setVisibility(View.VISIBLE);
                    setText(holder1.tv_price, entity.price);
                }

                //设置订单状态
                if (!TextUtils.isEmpty(entity.order_status)) {
                    // Status "1" shows a badge filled in the theme color with white text and hides
                    // the rebate. Any other non-empty status shows a white badge whose outline and
                    // text use the item's own color. A null or empty status leaves the badge and
                    // rebate as the recycled row had them.
                    if (entity.order_status.equalsIgnoreCase("1")) {
                        holder1.tv_rebate.setVisibility(View.GONE);
                        holder1.tv_status.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                        // mutate() gives this row its own drawable state. Drawables loaded from
                        // one resource share state, so recoloring without it would change the
                        // badge of every row using that shape.
                        GradientDrawable drawable_normal = (GradientDrawable) ContextCompat.getDrawable(mContext,
                                R.drawable.shape_rebate_bg_normal).mutate();
                        drawable_normal.setColor(ContextCompat.getColor(mContext, R.color.app_theme_color));
                        drawable_normal.setStroke(ScreenUtils.dip2px(1),
                                ContextCompat.getColor(mContext, R.color.app_theme_color));
                        holder1.tv_status.setBackground(drawable_normal);
                    } else {
                        holder1.tv_rebate.setVisibility(View.VISIBLE);
                        GradientDrawable drawable1 = (GradientDrawable) ContextCompat.getDrawable(mContext,
                                R.drawable.shape_rebate_bg_normal).mutate();
                        drawable1.setColor(ContextCompat.getColor(mContext, R.color.white));
                        // Color.parseColor throws on a string it cannot read. The theme color is
                        // then used for the status and rebate instead.
                        try {
                            drawable1.setStroke(ScreenUtils.dip2px(1), Color.parseColor(entity.color));
                            holder1.tv_rebate.setTextColor(Color.parseColor(entity.color));
                            holder1.tv_status.setTextColor(Color.parseColor(entity.color));
                            holder1.tv_status.setBackground(drawable1);
                        } catch (Exception e) {
                            e.printStackTrace();
                            int color = ContextCompat.getColor(mContext, R.color.app_theme_color);
                            drawable1.setStroke(ScreenUtils.dip2px(1), color);
                            holder1.tv_rebate.setTextColor(color);
                            holder1.tv_status.setTextColor(color);
                            holder1.tv_status.setBackground(drawable1);
                        }
                    }
                }

                // 设置金额的颜色
                try {
                    // share_color sets the color of the share-return text. An empty value falls
                    // back to the theme color, and a value Color.parseColor rejects, such as
                    // "ff0000" without a leading #, is caught and also falls back.
                    if (!TextUtils.isEmpty(entity.share_color)) {
                        holder1.tv_money.setTextColor(Color.parseColor(entity.share_color));
                    } else {
                        holder1.tv_money.setTextColor(ContextCompat.getColor(mContext, R.color.app_theme_color));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    holder1.tv_money.setTextColor(ContextCompat.getColor(mContext, R.color.app_theme_color));
                }


                // 没有分享
                if (TextUtils.isEmpty(entity.share_title)) {
                    holder1.vw_line.setVisibility(View.GONE);
                    holder1.tv_share.setVisibility(View.GONE);
                    holder1.vw_blank.setVisibility(View.GONE);

                    GradientDrawable drawable_normal = (GradientDrawable) ContextCompat.getDrawable(mContext,
                            R.drawable.shape_rebate_bg_normal);
                    try {
                        drawable_normal.setColor(Color.parseColor(entity.color));
                        drawable_normal.setStroke(ScreenUtils.dip2px(1), Color.parseColor(entity.color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // With a share title, the share-to-friends and buy-again views are hidden and
                    // the share button shows the item's title and the share icon. A bad color
                    // string only skips recoloring its background shape.
                    holder1.tv_share_to_friends.setVisibility(View.GONE);
                    holder1.tv_buy_again.setVisibility(View.GONE);

                    holder1.vw_line.setVisibility(View.VISIBLE);
                    holder1.tv_share.setVisibility(View.VISIBLE);
                    holder1.vw_blank.setVisibility(View.VISIBLE);
                    setText(holder1.tv_share, entity.share_title);
                    GradientDrawable drawable_share = (GradientDrawable) ContextCompat.getDrawable(mContext,
                            R.drawable.shape_rebate_bg_share);

                    try {
                        drawable_share.setColor(Color.parseColor(entity.color));
                        drawable_share.setStroke(ScreenUtils.dip2px(1), Color.parseColor(entity.color));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    setShareDrawable(holder1.tv_share);

                    // 点击分享设置
                    holder1.tv_share.setTag(position);
                    holder1.tv_share.setOnClickListener(onClickListener);
                }

                // 设置图片
                String image_path = entity.img;
                // An empty image url skips loading, and the image view shows the placeholder.
                if (!TextUtils.isEmpty(image_path)) {
                    Picasso.with(mContext).load(entity.img).fit()
                            .priority(Picasso.Priority.HIGH)
                            .tag("key_order_tag")
                            .placeholder(R.drawable.ic_img_bg)
                            .error(R.drawable.ic_img_bg)
                            .centerInside()
                            .into(holder1.iv_image);
                } else {
                    // Cancelling first stops a load still pending for this recycled image view
                    // from finishing later and replacing the placeholder with another order's
                    // picture.
                    Picasso.with(mContext).cancelRequest(holder1.iv_image);
                    holder1.iv_image.setImageResource(R.drawable.ic_img_bg);
                }
                // Resets the swipe layout with setOpen(false) on every bind, so a row recycled
                // while swiped open is not shown open for a different order.
                holder1.ll_content.setOpen(false);

                // New listeners are attached on every bind, so they capture this call's position
                // rather than the one the view was first bound for.
                holder1.rl_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onClickItem(position);
                        }
                    }
                });

                holder1.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mListener != null) {
                            mListener.onDelete(position);
                        }
                    }
                });
                break;
            case 1:
                setText(holder2.tv_date, entity.order_time);
                // The mall row shows only the date, name, info text and image; it has no status,
                // share or swipe handling.
                holder2.tv_content.setText(entity.mall_name);
                holder2.tv_total.setText(entity.info);

                holder2.rl_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mItemClickListener != null) {
                            mItemClickListener.onClickItem(position);
                        }
                    }
                });

                holder2.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onDelete(position);
                        }
                    }
                });

                // Uses the same image rules as the detailed row: load with a placeholder when a
                // url is present, otherwise cancel any pending load and show the placeholder.
                if (!TextUtils.isEmpty(entity.img)) {
                    Picasso.with(mContext).load(entity.img).fit()
                            .priority(Picasso.Priority.HIGH)
                            .tag("key_order_tag")
                            .placeholder(R.drawable.ic_img_bg)
                            .error(R.drawable.ic_img_bg)
                            .centerInside()
                            .into(holder2.iv_image);
                } else {
                    Picasso.with(mContext).cancelRequest(holder2.iv_image);
                    holder2.iv_image.setImageResource(R.drawable.ic_img_bg);
                }
                break;
        }
        return convertView;
    }

    /**
     * Puts the share icon to the left of the text at 30 percent of its minimum size, so a 60 by 40
     * pixel icon becomes 18 by 12, truncated by the int cast. setBounds is needed because
     * setCompoundDrawables draws with the bounds already on the drawable; 5 dp separates icon and
     * text.
     */
    private void setShareDrawable(TextView textView) {
        Drawable drawable = ContextCompat.getDrawable(mContext, R.drawable.ic_share);
        int w = (int) (drawable.getMinimumWidth() * 0.3);
        int h = (int) (drawable.getMinimumHeight() * 0.3);
        drawable.setBounds(0, 0, w, h);
        int padding = ScreenUtils.dip2px(5);
        textView.setCompoundDrawablePadding(padding);
        textView.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * Holds the views of the detailed row layout. ButterKnife.bind fills each annotated field from
     * the view passed to the constructor and throws if any id is missing.
     */
    static class ViewHolder1 {

        @BindView(R.id.tv_order_number)
        TextView tv_number;

        @BindView(R.id.iv_order_src)
        ImageView iv_image;

        @BindView(R.id.tv_order_content)
        TextView tv_content;

        @BindView(R.id.tv_order_date)
        TextView tv_date;

        @BindView(R.id.tv_order_total)
        TextView tv_total;

        @BindView(R.id.tv_order_price)
        TextView tv_price;

        @BindView(R.id.tv_order_rebate)
        TextView tv_rebate;

        @BindView(R.id.tv_order_sharemoney)
        TextView tv_money;

        @BindView(R.id.tv_order_status)
        TextView tv_status;

        @BindView(R.id.vw_order_line)
        View vw_line;

        @BindView(R.id.tv_order_share)
        TextView tv_share;

        @BindView(R.id.vw_order_blank)
        View vw_blank;

        @BindView(R.id.ll_order_content)
        SwipeListLayout ll_content;

        @BindView(R.id.rl_order_main)
        RelativeLayout rl_main;

        @BindView(R.id.tv_order_delete)
        TextView tv_delete;

        @BindView(R.id.tv_share_to_friends)
        TextView tv_share_to_friends;

        @BindView(R.id.tv_buy_again)
        TextView tv_buy_again;

        ViewHolder1(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Holds the six views of the mall row layout, filled the same way; its ids overlap with
     * ViewHolder1 because both layouts use them.
     */
    static class ViewHolder2 {

        @BindView(R.id.iv_order_src)
        ImageView iv_image;

        @BindView(R.id.tv_order_date)
        TextView tv_date;

        @BindView(R.id.tv_order_content)
        TextView tv_content;

        @BindView(R.id.tv_order_total)
        TextView tv_total;

        @BindView(R.id.rl_order_main)
        RelativeLayout rl_main;

        @BindView(R.id.tv_order_delete)
        TextView tv_delete;

        ViewHolder2(View view) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * 设置删除点击事件
     */
    public void setOnDeleteItemListener(OnDeleteItemListener listener) {
        // Replaces any earlier listener; passing null turns delete clicks off.
        mListener = listener;
    }

    /**
     * Replaces any earlier item-click listener; passing null turns row clicks off.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * Receives the adapter position of the row whose delete view was clicked, for both row types.
     */
    public interface OnDeleteItemListener {
        void onDelete(int position);
    }

    /**
     * Receives the adapter position of the row whose main area was clicked.
     */
    public interface OnItemClickListener {
        void onClickItem(int position);
    }

}
