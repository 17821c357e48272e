/*
 * Shows search-history strings, one text row per entry. getRealView inflates a row and stores a
 * new holder as its tag only when the recycled view is absent or untagged. It then sets the text
 * from mDatas at that position.
 */
package com.master.app.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.master.app.R;
import com.master.common.base.BaseListAdapter;

import java.util.ArrayList;

/**
 * <pre>
 *     desc  : 搜索页面历史记录
 * </pre>
 */

public class SearchHistoryAdapter extends BaseListAdapter<String> {

    public SearchHistoryAdapter(Context context, ArrayList<String> datas) {
        super(context, datas);
    }

    @Override
    public View getRealView(int position, View view, ViewGroup parent) {
        ViewHolder vh;
        // An untagged view can't supply a holder, so it is replaced by a fresh inflation.
        if (view == null || view.getTag() == null) {
            view = getLayoutInflater().inflate(R.layout.view_listvew_history_textivew, parent, false);
            vh = new ViewHolder(view);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }
        vh.tv_history.setText(mDatas.get(position));
        return view;
    }

    static class ViewHolder {
        @BindView(R.id.tv_search_history)
        TextView tv_history;

        ViewHolder(View view) {
            // Fills tv_history from the row; it must run before the adapter sets any text.
            ButterKnife.bind(this, view);
        }
    }
}
