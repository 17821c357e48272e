/*
 * Shows category titles in a grid and colours the title of one selected position differently.
 * Unlike the other adapters, getView is overridden directly and inflates with LayoutInflater.from.
 * mSelected starts at 0, so the first item is highlighted until setSelected is called.
 */
package com.master.app.ui.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.master.app.R;
import com.master.app.model.entity.CateEntity;
import com.master.common.base.BaseListAdapter;

import java.util.ArrayList;

public class CateAdpter extends BaseListAdapter<CateEntity> {
    private int mSelected;

    public CateAdpter(Context context, ArrayList<CateEntity> datas) {
        super(context, datas);
    }

    /**
     * Only stores the index; the colours change when rows are next drawn through getView.
     */
    public void setSelected(int selected) {
        mSelected = selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gridview_cate_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        CateEntity entity = mDatas.get(position);
        setText(holder.mTitle, entity.title);
        // Both branches set a colour, so a recycled row that was highlighted is reset to black
        // when it shows another position.
        if (position == mSelected) {
            holder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.app_theme_color));
        } else {
            holder.mTitle.setTextColor(ContextCompat.getColor(mContext, R.color.black_text));
        }
        return convertView;
    }

    static class ViewHolder {
        @BindView(R.id.tv_cate_title)
        TextView mTitle;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
