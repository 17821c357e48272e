/*
 * Lists items that can be exchanged for points. Each row compares the current user's points, read
 * from MyApplication, with the points the item needs. When the user has enough, the button turns
 * orange and opens ExchangeGoodsDetailActivity with the item's id, money and jifen. Otherwise the
 * button is grayed out and shows a shortage label. setDate swaps the list without notifying.
 */
package com.rensafen.wozheka.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.rensafen.wozheka.MyApplication;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.activity.ExchangeGoodsDetailActivity;
import com.rensafen.wozheka.bean.ExchangGoodBean;
import com.rensafen.wozheka.bean.Person;

import java.util.List;

public class ExchGoodsAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<ExchangGoodBean> list;
	/**
	 * Reset from the current user on every getView call, so it only holds the last value parsed.
	 */
	private int jifen = 0;
	
	public ExchGoodsAdapter(Context mContext,List<ExchangGoodBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
	}
	
	public void setDate(List<ExchangGoodBean> list){
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ExchangGoodBean getItem(int itemPosition) {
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_exchange_goods, null);
			viewHolder.tvQq = (TextView) convertView.findViewById(R.id.adapter_exchange_qq);
			viewHolder.btnExchange = (Button) convertView.findViewById(R.id.adapter_goods_exc);  //兑换按钮
			viewHolder.tvIntergal = (TextView) convertView.findViewById(R.id.adapter_intergal); //积分
			viewHolder.tvJiFBao = (TextView) convertView.findViewById(R.id.adapter_jifenbao);  //积分宝数量
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final ExchangGoodBean data = list.get(itemPosition);
		// Requires a current person with a user, and a numeric jifen string; Integer.valueOf
		// throws NumberFormatException on non-numeric text.
		final Person person = ((MyApplication)mContext.getApplicationContext()).getCurPerson();
		jifen = Integer.valueOf(person.getUser().getJifen());
		viewHolder.tvQq.setText(data.getMoney() + "币");
		// The required points are shown in both text views.
		viewHolder.tvIntergal.setText(data.getJifen());
		viewHolder.tvJiFBao.setText(data.getJifen());
		int needJifen = Integer.valueOf(data.getJifen());
		// Example: a user with 500 points sees an 800-point item disabled and a 300-point item
		// enabled; equal counts are enabled.
		if(jifen < needJifen){
			viewHolder.btnExchange.setClickable(false);
			viewHolder.btnExchange.setBackgroundResource(R.drawable.bg_gray_corner_solid);
			viewHolder.btnExchange.setText("积分不足");
			viewHolder.btnExchange.setTextColor(mContext.getResources().getColor(R.color.my_lightgray3));
			
		}else{
			viewHolder.btnExchange.setBackgroundResource(R.drawable.bg_oragne_corner_solid);
			viewHolder.btnExchange.setTextColor(mContext.getResources().getColor(R.color.white));
			viewHolder.btnExchange.setText("兑换Q币");
			viewHolder.btnExchange.setClickable(true);
			// A new listener is set on each bind and captures this row's final data, so a recycled
			// button opens the item now bound to it.
			viewHolder.btnExchange.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,ExchangeGoodsDetailActivity.class);
					Bundle b = new Bundle();
					b.putString("id", data.getId());
					b.putString("money", data.getMoney());
					b.putString("jifen", data.getJifen());
					// The three values are nested in a Bundle under "goods", so the receiving
					// activity has to read that bundle extra rather than top-level extras.
					intent.putExtra("goods", b);
					mContext.startActivity(intent);
				}
			});
		}
		
		return convertView;
	}
	
	final class ViewHolder {
		TextView tvQq;
		Button btnExchange;
		TextView tvIntergal;
		TextView tvJiFBao;
	}

}
