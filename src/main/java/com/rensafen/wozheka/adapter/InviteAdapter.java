/*
 * Shows invite records as rows filled from getShowname, getBuy_num and getJifenbao, using a list
 * supplied after construction through setDataSource. getView inflates each row once and keeps its
 * three text views in a tagged holder. On each bind it substitutes "" for a null name and "0" for
 * a null count or amount, so a recycled row never keeps stale text in those fields. Until a list
 * is set, getCount reports zero rows.
 */
package com.rensafen.wozheka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.InviteBean;

import java.util.List;

public class InviteAdapter extends BaseAdapter {

    private Context mContext;
    private List<InviteBean> mList;

    public InviteAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Stored by reference. The list view only picks it up after notifyDataSetChanged.
     */
    public void setDataSource(List<InviteBean> data) {
        mList = data;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public InviteBean getItem(int position) {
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
            // No parent is given, so the layout root's params are not applied by the inflater.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_invite, null);
            holder.tvUser = (TextView) convertView.findViewById(R.id.adapter_invite_user);
            holder.tvNum = (TextView) convertView.findViewById(R.id.adapter_invite_shop_num);
            holder.tvEarn = (TextView) convertView.findViewById(R.id.adapter_invite_earn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Reads the list without a null check. getView is reached only while getCount is positive,
        // which needs a non-null list.
        InviteBean datas = mList.get(position);
        if ((datas != null) && (holder != null)) {
            String username = datas.getShowname() == null ? "" : datas.getShowname();
            String buyNum = datas.getBuy_num() == null ? "0" : datas.getBuy_num();
            String earnMoney = datas.getJifenbao() == null ? "0" : datas.getJifenbao();
            holder.tvUser.setText(username);
            holder.tvNum.setText(buyNum);
            holder.tvEarn.setText(earnMoney);
        }

        return convertView;
    }

    /**
     * Static holder caching the three text views of one row.
     */
    private static class ViewHolder {
        private TextView tvUser;
        private TextView tvNum;
        private TextView tvEarn;
    }
}
