/*
 * Lists charge and income detail rows. Each row shows the event, its content, a jifenbao value, a
 * jifen count with a unit suffix, and the time the entry was added. Inflated views are reused
 * through a ViewHolder kept in the view tag, so findViewById runs only once per row view. setDate
 * swaps the backing list without notifying, so the caller must refresh the list view.
 */
package com.rensafen.wozheka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.ChargeDetailsBean;

import java.util.List;

public class ChargeDetailAdapter extends BaseAdapter {
	
	private Context mContext;
	/**
	 * Backing rows; getView reads from it directly by position.
	 */
	private List<ChargeDetailsBean> list;
	
	public ChargeDetailAdapter(Context mContext,List<ChargeDetailsBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}
	
	public void setDate(List<ChargeDetailsBean> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ChargeDetailsBean getItem(int itemPosition) {
		// Returns null only when the list is null; otherwise an out-of-range position throws from
		// List.get.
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
			// Inflated without a parent, so the root layout parameters from the XML are ignored.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_income, null);
			viewHolder.tvResource = (TextView) convertView.findViewById(R.id.adapter_income_resource);
			viewHolder.tvIncomeDetails = (TextView) convertView.findViewById(R.id.adapter_income_details);
			viewHolder.tvJifenbao = (TextView) convertView.findViewById(R.id.adapter_income_jifenbao_num);
			viewHolder.tvIntegral = (TextView) convertView.findViewById(R.id.adapter_income_jifen);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.adapter_income_time);
			convertView.setTag(viewHolder);
		} else {
			// A recycled view already carries its holder, so no lookups are repeated.
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ChargeDetailsBean data = list.get(itemPosition);
		viewHolder.tvResource.setText(data.getEvent());
		viewHolder.tvIncomeDetails.setText(data.getCountent());
		viewHolder.tvJifenbao.setText(data.getJifenbao());
		// Concatenation accepts a value of any type, e.g. 12 becomes "12" followed by the suffix.
		viewHolder.tvIntegral.setText(data.getJifen()+"个积分");
		viewHolder.tvTime.setText(data.getAddtime());
		return convertView;
	}
	
	final class ViewHolder {
		TextView tvResource;
		TextView tvIncomeDetails;
		TextView tvJifenbao;
		TextView tvIntegral;
		TextView tvTime;
	}

}
