/*
 * Renders order rows from JiBaoEntity: mall name, order number, money, a styled jifenbao amount,
 * the order time and a status button. getRealView reuses or inflates the row and fills the texts.
 * It then decides the button's visibility, text and clickability from lottery_status and status.
 * The holder remembers the button's layout text so rows without status can restore it.
 */
package com.master.app.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.master.app.R;
import com.master.app.model.entity.JiBaoEntity;
import com.master.app.ui.WebAct;
import com.master.common.AppManager;
import com.master.common.base.BaseListAdapter;
import com.master.common.utils.DateUtils;

import java.text.MessageFormat;
import java.util.ArrayList;

public class OrderAdapter extends BaseListAdapter<JiBaoEntity> {

    public OrderAdapter(Context context, ArrayList<JiBaoEntity> datas) {
        super(context, datas);
    }

    @Override
    public View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            convertView = getLayoutInflater().inflate(R.layout.listview_order_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        JiBaoEntity entity = mDatas.get(position);
        setText(holder.tv_name, entity.mall_name);
        setText(holder.tv_sn, entity.order_sn);
        setText(holder.tv_money, entity.formated_integral_money);
        String jifenbao = entity.jifenbao;
        // When jifenbao is empty, tv_jibao is left as it is.
        if (!TextUtils.isEmpty(jifenbao)) {
            holder.tv_jibao.setText(getJiBao(jifenbao), TextView.BufferType.SPANNABLE);
        }

        if (!TextUtils.isEmpty(entity.order_time)) {
            // order_time is a string passed to DateUtils.longTimeToString for display.
            String order_time = DateUtils.longTimeToString(entity.order_time);
            holder.tv_time.setText(order_time);
        }

        String lottery_status = entity.lottery_status;
        // Only the value "1" shows the button here, but the status check below runs afterwards and
        // any non-empty status makes it visible again.
        if ("1".equalsIgnoreCase(lottery_status)) {
            holder.bt_status.setVisibility(View.VISIBLE);
        } else {
            holder.bt_status.setVisibility(View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(entity.status)) {
            holder.bt_status.setVisibility(View.VISIBLE);
            holder.bt_status.setText(entity.status);
        } else {
            // Restores the text the layout gave the button, because a recycled row may still show
            // another order's status.
            holder.bt_status.setText(holder.defaultStatusText);
        }
        // The click opens WebAct with the url_lottery address under the key "url"; a row with status
        // text leaves the button not clickable.
        holder.bt_status.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // 抽奖
                Bundle bundle = new Bundle();
                bundle.putString("url", AppManager.getString(R.string.url_lottery));
                startIntent(WebAct.class, bundle);
            }
        });
        // setOnClickListener makes a view clickable, so this call must come after it. Example:
        // lottery_status "1" with empty status gives a visible, clickable button with the default
        // text.
        holder.bt_status.setClickable(TextUtils.isEmpty(entity.status));
        return convertView;
    }

    private SpannableString getJiBao(String jibao) {
        String last = AppManager.getString(R.string.order_integral_treasure);
        String finalMoney = MessageFormat.format("{0}{1}", last, jibao);
        SpannableString builder = new SpannableString(finalMoney);

        int total = finalMoney.length();
        // The split at index 4 is fixed, whatever the label's length. With a four-character label
        // and jibao "120", total is 7, and the spans cover 0–4 in the black style and 4–7 in the
        // orange.
        builder.setSpan(new TextAppearanceSpan(mContext, R.style.Black_Front14), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new TextAppearanceSpan(mContext, R.style.Orange_Front13), 4, total, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    static class ViewHolder {
        @BindView(R.id.tv_order_name)
        TextView tv_name;

        @BindView(R.id.tv_order_sn)
        TextView tv_sn;

        @BindView(R.id.tv_order_money)
        TextView tv_money;

        @BindView(R.id.tv_order_jibao)
        TextView tv_jibao;

        @BindView(R.id.adapter_order_time)
        TextView tv_time;

        @BindView(R.id.bt_order_status)
        Button bt_status;
        /**
         * Captured in the constructor after binding, so it holds the layout's own text before any
         * row changes it.
         */
        CharSequence defaultStatusText;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
            defaultStatusText = bt_status.getText();
        }
    }
}
