/*
 * Shows phone top-up options as a single-choice row of buttons. The selected state lives in each
 * bean's checked flag. setData preselects the first option. A tap clears every flag, checks the
 * tapped bean, records its id, reports it to the listener and redraws, so only the tapped button
 * turns orange.
 */
package com.rensafen.wozheka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.ExchangePhoneBean;

import java.util.List;

public class ExchPhoneAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ExchangePhoneBean> list;
	private ExchPhoneAdapter.onItemClick onItemClick;
	/**
	 * Id of the selected bean; setData and each click update it.
	 */
	private String selectedId = null;
	private boolean isFirst = true;
	
	
	/**
	 * Receives the id, name and jifenbao of the tapped option, in that order.
	 */
	public interface onItemClick {
		void onClick(String id,String money, String jifen);
	}
	public ExchPhoneAdapter(Context mContext, List<ExchangePhoneBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}
	
	public void setonItemClick(ExchPhoneAdapter.onItemClick onItemClick) {
		this.onItemClick = onItemClick;
	}
	
	/**
	 * The list must hold at least one item, since the first entry is preselected; the adapter is
	 * not notified.
	 */
	public void setData(List<ExchangePhoneBean> list){
		this.list = list;
		list.get(0).setChecked(true);
		selectedId = list.get(0).getId();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ExchangePhoneBean getItem(int itemPosition) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.exch_phone_item, null);
			viewHolder.ckb  = (Button) convertView.findViewById(R.id.ckb_to_swap);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ExchangePhoneBean data = list.get(itemPosition);
		// The bean travels on the button's tag, so the listener reads whichever bean is bound to
		// that button when it is tapped.
		viewHolder.ckb.setTag(data);
		viewHolder.ckb.setText(data.getName());
		if(data.isChecked()){
			viewHolder.ckb.setBackgroundResource(R.drawable.bg_oragne);
		}else {
			viewHolder.ckb.setBackgroundResource(R.drawable.bg_edittext_normal);
		}
		viewHolder.ckb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ExchangePhoneBean item = (ExchangePhoneBean) v.getTag();
				// All flags are cleared before the tapped one is set, which keeps exactly one
				// option checked.
				onSwapedResult();
				item.setChecked(true);
				String title = item.getName();
				String jifen = item.getJifenbao();
				selectedId = item.getId();
				// setonItemClick must have been called before the first tap.
				onItemClick.onClick(selectedId,title,jifen);
				
				// Redraws every row, so the previously chosen button goes back to the normal
				// background.
				notifyDataSetChanged();
			}
		});
		return convertView;
	}
	
	public String getSelectedId(){
		return selectedId;
	}
	
	/**
	 * 清除所有选要选择
	 */
	public void onSwapedResult(){
		// Clears every checked flag without redrawing; the caller redraws.
		final int SIZE = list.size();
		for (int i=0; i<SIZE; i++){
			list.get(i).setChecked(false);
		}
	}
	
	final class ViewHolder {
		Button ckb;
	}

}
