/*
 * Lists tracked orders with add time, item title and trade id, from a list supplied through
 * setDataSource after construction. Rows are inflated once, and their four text views are kept in
 * a tagged holder. Each bind fills the three fields, using "" for a missing time and "0" for a
 * missing title or trade id. It also sets the fourth view to the fixed text 已跟踪 and makes it
 * visible. With no list set, getCount reports zero and no rows are bound.
 */
package com.rensafen.wozheka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.master.app.model.entity.OrderTrackBean;
import com.rensafen.wozheka.R;

import java.util.List;

public class OrderTrackAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderTrackBean> mList;

    public OrderTrackAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Stored by reference. The view refreshes only after notifyDataSetChanged.
     */
    public void setDataSource(List<OrderTrackBean> data) {
        mList = data;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public OrderTrackBean getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the layout root's params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_oder_track, null);
            holder.tvAddTime = (TextView) convertView.findViewById(R.id.order_trade_addtime);
            holder.tvItemTitle = (TextView) convertView.findViewById(R.id.order_trade_title);
            holder.tvTradeId = (TextView) convertView.findViewById(R.id.order_trade_id);
            holder.tvIsCheck = (TextView) convertView.findViewById(R.id.order_trade_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the list without a null check. This relies on getView running only while getCount
        // is positive.
        OrderTrackBean datas = mList.get(position);
        if ((datas != null) && (holder != null)) {
            String addTime = datas.getAddtime() == null ? "" : datas.getAddtime();
            String itemTitle = datas.getItem_title() == null ? "0" : datas.getItem_title();
            String tradeId = datas.getTrade_id() == null ? "0" : datas.getTrade_id();
            holder.tvAddTime.setText(addTime);
            holder.tvItemTitle.setText(itemTitle);
            holder.tvTradeId.setText(tradeId);

            // Every bound row gets the same label and is made visible. No field of the bean
            // decides it.
            holder.tvIsCheck.setText("已跟踪");
            holder.tvIsCheck.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * Static holder for the four text views of one row.
     */
    private static class ViewHolder {
        private TextView tvAddTime;
        private TextView tvItemTitle;
        private TextView tvTradeId;
        private TextView tvIsCheck;
    }
}
