/*
 * Lists past exchanges. Each row shows the event, time and amount spent, plus a status line. A
 * status of "1" shows the success text in the layout's own color; any other value shows the
 * failure text in gray. Views are reused through a ViewHolder, which also keeps the original
 * status colors so a recycled row can switch back from gray. setDate swaps the list without
 * notifying.
 */
package com.rensafen.wozheka.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.ExchangeListBean;

import java.util.List;

public class ExchangeListAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ExchangeListBean> list;
	
	public ExchangeListAdapter(Context mContext,List<ExchangeListBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}
	
	public void setDate(List<ExchangeListBean> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ExchangeListBean getItem(int itemPosition) {
		// Returns null only when the list is null.
		return list != null ? list.get(itemPosition)  : null;
	}

	@Override
	public long getItemId(int itemPosition) {
		return itemPosition;
	}

	@Override
	public View getView(final int itemPosition, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_out_history, null);
			viewHolder.tvEvent = (TextView) convertView.findViewById(R.id.adapter_out_resource);
			viewHolder.tvAddtime = (TextView) convertView.findViewById(R.id.adapter_out_time);
			viewHolder.tvSpend = (TextView) convertView.findViewById(R.id.adapter_out_jifenbao);
			viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.adapter_out_status);
			// The layout's status colors are captured once at inflation. Without them, a row
			// recycled after showing a failure would stay gray after switching to success.
			viewHolder.statusColors = viewHolder.tvStatus.getTextColors();
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ExchangeListBean data = list.get(itemPosition);
		viewHolder.tvEvent.setText(data.getEvent());
		viewHolder.tvAddtime.setText(data.getAddtime());
		viewHolder.tvSpend.setText(data.getSpend());
		// The comparison is called on the literal, so a null status is not an error and falls into
		// the failure branch.
		if("1".equalsIgnoreCase(data.getStatus())){
			viewHolder.tvStatus.setText("兑换成功");
			viewHolder.tvStatus.setTextColor(viewHolder.statusColors);
		}else{
			viewHolder.tvStatus.setText("兑换失败");
			// getColor(int) resolves the gray from the app's color resources.
			viewHolder.tvStatus.setTextColor(mContext.getResources().getColor(R.color.text_content_gray));
		}
		return convertView;
	}
	
	final class ViewHolder {
		TextView tvEvent;
		TextView tvAddtime;
		TextView tvSpend;
		TextView tvStatus;
		ColorStateList statusColors;
	}

}
