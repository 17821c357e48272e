/*
 * Binds a list of message entities to list rows that show sender, date, content and a marker view
 * whose visibility follows the entity's see value. getView inflates a row once, caches its four
 * text views in a holder tagged on the row, then refills that holder each time the row is recycled
 * for another position. getCount and getItem treat a null list as empty. getView reads the list
 * directly, so it depends on the list view calling it only while getCount is positive.
 */
package com.master.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.master.app.model.entity.MessageEntity;

import java.util.List;

public class MessageAdapter extends BaseAdapter {

    private Context mContext;
    private List<MessageEntity> mList;

    /**
     * Stores the list by reference. Callers must call notifyDataSetChanged themselves.
     */
    public MessageAdapter(Context ctx, List<MessageEntity> data) {
        mContext = ctx;
        mList = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so the list view never asks getView to bind anything in
        // that case.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public MessageEntity getItem(int position) {
        // A null list returns null instead of throwing, but a position out of range still throws
        // from List.get.
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot and not the message when the
        // list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with no parent, so the inflater does not apply layout params from the root
            // of the row layout.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_message, null);
            holder.msgSender = (TextView) convertView.findViewById(R.id.adapter_msg_from);
            holder.msgDate = (TextView) convertView.findViewById(R.id.adapter_msg_date);
            holder.msgContent = (TextView) convertView.findViewById(R.id.adapter_msg_content);
            holder.msgSee = (TextView) convertView.findViewById(R.id.adapter_msg_see);
            // The tag lets a recycled row skip the findViewById lookups and take the else branch.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageEntity datas = mList.get(position);
        // A null entry leaves a recycled row showing whatever it last held.
        if ((datas != null) && (holder != null)) {
            String sendUser = datas.senduser;
            String sendDate = datas.addtime;
            String content = datas.content;
            // The marker is hidden when see is positive and shown for zero or below. Both
            // branches set it because rows are recycled.
            if (datas.see > 0) {
                holder.msgSee.setVisibility(View.GONE);
            } else {
                holder.msgSee.setVisibility(View.VISIBLE);
            }
            holder.msgSender.setText(sendUser);
            holder.msgDate.setText(sendDate);
            holder.msgContent.setText(content);
        }

        return convertView;
    }

    /**
     * Static, so a holder keeps no reference to the adapter. It only caches a row's child views.
     */
    private static class ViewHolder {
        private TextView msgSender;
        private TextView msgDate;
        private TextView msgContent;
        private TextView msgSee;
    }
}
