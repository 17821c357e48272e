/*
 * Renders goods grid items from ShopEntity: title, a two-style price, a count line, the product
 * image and a source badge. getRealView reuses or inflates the item. It picks the badge from the
 * source, hides it, and shows it only once Picasso reports the image loaded. Each bind also
 * rewrites the entity's url in place through CommonUtils.repalceUid, so the data list itself
 * carries the rewritten value.
 */
package com.master.app.ui.adapter;

import android.content.Context;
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
import com.master.app.model.entity.ShopEntity;
import com.master.common.AppManager;
import com.master.common.base.BaseListAdapter;
import com.master.common.utils.CommonUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.text.MessageFormat;
import java.util.ArrayList;

public class GoodsAdapter extends BaseListAdapter<ShopEntity> {
    /**
     * entity.source is matched against these two values ignoring case to pick the badge drawable.
     */
    private static final String KEY_TYPE_TMALL = "天猫";
    private static final String KEY_TYPE_TAO = "淘宝";

    public GoodsAdapter(Context context, ArrayList<ShopEntity> datas) {
        super(context, datas);
    }

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater().inflate(R.layout.gridview_goods_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ShopEntity entity = mDatas.get(position);
        holder.tv_title.setText(entity.name);
        String price = entity.shop_price;
        holder.tv_price.setText(getPrice(price), TextView.BufferType.SPANNABLE);

        String likes = entity.likes;
        // The count line is likes directly followed by the goods_rob_buy string.
        String rob = MessageFormat.format("{0}{1}", likes, AppManager.getString(R.string.goods_rob_buy));
        holder.tv_rob.setText(rob);
        String source = entity.source;
        // Both backgrounds are cleared first so a recycled item does not keep the previous item's
        // badge when the source matches neither value.
        holder.iv_image.setBackgroundResource(0);
        holder.iv_type.setBackgroundResource(0);
        if (KEY_TYPE_TMALL.equalsIgnoreCase(source)) {
            holder.iv_type.setBackgroundResource(R.drawable.ic_tian);
        } else if (KEY_TYPE_TAO.equalsIgnoreCase(source)) {
            holder.iv_type.setBackgroundResource(R.drawable.ic_tao);
        }
        String url = entity.img;

        // The badge starts hidden on every bind. It appears only in onSuccess, so it stays hidden
        // when the load fails or when there is no url.
        holder.iv_type.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(url)) {
            // holder is assigned in two branches and so cannot be captured by the anonymous
            // callback; this final copy can.
            final ViewHolder tempHolder = holder;
            // resize fixes the decoded image at 200 by 200 pixels before it is shown.
            Picasso.with(mContext).load(url)
                    .resize(200, 200)
                    .placeholder(R.drawable.ic_img_bg)
                    .error(R.drawable.ic_img_bg)
                    .into(holder.iv_image, new Callback() {
                        @Override
                        public void onSuccess() {
                            tempHolder.iv_type.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError() {

                        }
                    });
        } else {
            // Cancelling prevents an earlier pending load from replacing the fallback image and
            // showing the badge on this recycled item.
            Picasso.with(mContext).cancelRequest(holder.iv_image);
            holder.iv_image.setImageResource(R.drawable.ic_img_bg);
        }
        String shopUrl = entity.url;
        // The result is stored back on the entity, so the url passes through repalceUid again each
        // time the item is bound.
        shopUrl = CommonUtils.repalceUid(shopUrl);
        entity.url = shopUrl;
        return convertView;
    }

    private SpannableString getPrice(String price) {
        String money = AppManager.getString(R.string.goods_unit_rmb);
        String finalPrice = MessageFormat.format("{0}{1}", money, price);
        SpannableString builder = new SpannableString(finalPrice);

        int total = finalPrice.length();
        // The split at index 1 is fixed: the first character gets the size 12 style and the rest
        // size 16. With price "19.9" after a one-character unit, total is 5 and the spans cover
        // 0–1 and 1–5.
        builder.setSpan(new TextAppearanceSpan(mContext, R.style.Orange_Front12), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(mContext, R.style.Orange_Front16), 1, total, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    static class ViewHolder {
        @BindView(R.id.iv_goods_image)
        ImageView iv_image;

        @BindView(R.id.iv_goods_type)
        ImageView iv_type;

        @BindView(R.id.tv_goods_title)
        TextView tv_title;

        @BindView(R.id.tv_goods_price)
        TextView tv_price;

        @BindView(R.id.tv_goods_rob)
        TextView tv_rob;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
