/*
 * Fills brand list rows from the BrandEntity list held by BaseListAdapter. getRealView reuses a
 * row whose tag holds a ViewHolder, or else inflates the row layout and binds a new holder through
 * ButterKnife. It then loads the image with Picasso, sets the three texts, and shows the button
 * text or hides the button.
 */
package com.master.app.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.master.app.R;
import com.master.app.model.entity.BrandEntity;
import com.master.common.base.BaseListAdapter;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class BrandAdapter extends BaseListAdapter<BrandEntity> {

    public BrandAdapter(Context context, ArrayList<BrandEntity> datas) {
        super(context, datas);
    }

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a tag is inflated again rather than cast, so the cast below only
        // runs on rows this adapter built.
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater().inflate(R.layout.listview_brand_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BrandEntity entity = mDatas.get(position);
        String url = entity.img;
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(mContext).load(url)
                    .fit()
                    .centerInside()
                    .placeholder(R.drawable.ic_img_round_bg)
                    .error(R.drawable.ic_img_round_bg)
                    .into(holder.iv_image);
        } else {
            // Cancelling first stops an earlier load for this recycled row from replacing the
            // fallback image when it completes.
            Picasso.with(mContext).cancelRequest(holder.iv_image);
            holder.iv_image.setImageResource(R.drawable.ic_img_round_bg);
        }
        setText(holder.tv_name, entity.name);
        setText(holder.tv_content, entity.desc);
        setText(holder.tv_rebate, entity.detailtext);
        String bttext = entity.bttext;
        if (TextUtils.isEmpty(bttext)) {
            // INVISIBLE hides the button but keeps its layout space, unlike GONE.
            holder.tv_btn.setVisibility(View.INVISIBLE);
        } else {
            setText(holder.tv_btn, bttext);
            holder.tv_btn.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Holds the row's views so a recycled row skips the id lookups; ButterKnife fills the
     * annotated fields in the constructor.
     */
    static class ViewHolder {
        @BindView(R.id.iv_brand_brand)
        ImageView iv_image;

        @BindView(R.id.tv_brand_name)
        TextView tv_name;

        @BindView(R.id.tv_brand_content)
        TextView tv_content;

        @BindView(R.id.tv_brand_rebate)
        TextView tv_rebate;

        @BindView(R.id.tv_brand_shop)
        TextView tv_btn;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
