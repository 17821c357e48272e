/*
 * Shows order rows with the amount, a value from getJifenbao, order number, order time and mall
 * name, plus one button per row. Each row is inflated once, and its views and the button's
 * original label are stored in a tagged holder. The button gets a single listener at that point
 * that opens RewardActivity. On each bind the button is shown only for lottery status "1", unless
 * a non-empty status is present. In that case it shows the status text and stops taking clicks;
 * otherwise it gets back its original label and becomes clickable.
 */
package com.rensafen.wozheka.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.activity.RewardActivity;
import com.rensafen.wozheka.bean.OrderBean;

import java.util.List;

public class OrderAdapter extends BaseAdapter {
    /**
     * getCount and getView need this to be non-null. Only getItem checks it.
     */
    private List<OrderBean> list;
    private Context mContext;

    public OrderAdapter(Context context, List<OrderBean> list) {

        mContext = context;
        this.list = list;
    }

    /**
     * Replaces the list by reference. Call notifyDataSetChanged afterwards so the rows are
     * rebuilt.
     */
    public void setDate(List<OrderBean> list) {

        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public OrderBean getItem(int position) {
        return list != null ? list.get(position) : null;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_order_item, null);
            holder.tvMoney = (TextView) convertView.findViewById(R.id.adapter_order_money);// 金额
            holder.tvJiFBao = (TextView) convertView.findViewById(R.id.adapter_order_jifenbao);
            holder.tvOrderSn = (TextView) convertView.findViewById(R.id.adapter_order_sn);// 订单号
            holder.tvOrderTime = (TextView) convertView.findViewById(R.id.adapter_order_time);// 下单时间
            holder.tvMallname = (TextView) convertView.findViewById(R.id.adapter_order_mallname);//网站名称

            holder.btnBangles = (Button) convertView.findViewById(R.id.adapter_order_button);// 领取状态
            // The label from the layout, captured before any status text overwrites it, so rows
            // with no status can restore it.
            holder.btnDefaultText = holder.btnBangles.getText();
            // Attached once per inflated row. The intent carries nothing about the row, so every
            // row opens the same screen.
            holder.btnBangles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Intent intent = new Intent(mContext, RewardActivity.class);
                    mContext.startActivity(intent);
                }
            });
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderBean data = list.get(position);

        holder.tvMoney.setText(data.getFormated_integral_money());
        holder.tvJiFBao.setText(data.getJifenbao());
        holder.tvOrderSn.setText(data.getOrder_sn());
        holder.tvOrderTime.setText(data.getOrder_time());
        //网站名称
        holder.tvMallname.setText(data.getMall_name());
        // Visibility is reset on every bind because rows are recycled. The two checks below decide
        // the final state.
        holder.btnBangles.setVisibility(View.VISIBLE);
        // Lottery status "1" shows the button. Any other value, null included, hides it while
        // keeping its space in the layout.
        if ("1".equalsIgnoreCase(data.getLottery_status())) {
            holder.btnBangles.setVisibility(View.VISIBLE);
        } else {
            holder.btnBangles.setVisibility(View.INVISIBLE);
        }

        // A non-empty status overrides the lottery check. For example, lottery status "0" with a
        // non-empty status still shows the button, labelled with the status and not clickable.
        if (!TextUtils.isEmpty(data.getStatus())) {
            holder.btnBangles.setVisibility(View.VISIBLE);
            holder.btnBangles.setText(data.getStatus());
            holder.btnBangles.setClickable(false);

        } else {
            // Restores both the label and the clickability, since a recycled row may last have
            // shown a status.
            holder.btnBangles.setText(holder.btnDefaultText);
            holder.btnBangles.setClickable(true);
        }
        return convertView;
    }

    final class ViewHolder {
        TextView tvMoney;
        TextView tvJiFBao;
        TextView tvOrderSn;
        TextView tvOrderTime;
        TextView tvMallname;
        Button btnBangles;
        CharSequence btnDefaultText;
    }
}
