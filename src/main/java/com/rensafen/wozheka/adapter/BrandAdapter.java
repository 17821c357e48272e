/*
 * Feeds a brand grid. Each cell loads the brand image through xUtilsImageLoader and shows a rebate
 * label built from getFan. Cells are recycled through a ViewHolder stored in the view's tag.
 * setDate only swaps the list, so the caller must call notifyDataSetChanged afterwards.
 */
package com.rensafen.wozheka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.BrandBean;
import com.rensafen.wozheka.model.xUtilsImageLoader;

import java.util.List;

public class BrandAdapter extends BaseAdapter {
	
	private Context mContext;
	private List<BrandBean> list;
	private xUtilsImageLoader bitmapUtils;
	
	public BrandAdapter(Context mContext,List<BrandBean> list) {
		super();
		this.mContext = mContext;
		this.list = list;
		// One loader per adapter; getView uses it for every cell, and getBitmapUtils exposes that
		// same instance.
		bitmapUtils = new xUtilsImageLoader(mContext);
	}
	
	public void setDate(List<BrandBean> list){
		// Replaces the list without refreshing the grid.
		this.list = list;
	}
	
	public xUtilsImageLoader getBitmapUtils(){
		return bitmapUtils;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public BrandBean getItem(int itemPosition) {
		// Checks for a null list, but getCount does not.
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
			// A null parent means the layout parameters of the XML root are not applied to the
			// inflated cell.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_brand_gridview, null);
			viewHolder.linBrand = (RelativeLayout) convertView.findViewById(R.id.adapter_brand_grid);
			viewHolder.ivBrand = (ImageView) convertView.findViewById(R.id.adapter_brand_img);
			viewHolder.tvBrand = (TextView) convertView.findViewById(R.id.adapter_brand_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final BrandBean data = list.get(itemPosition);
		bitmapUtils.display(viewHolder.ivBrand, data.getImg());
		// The label is a fixed prefix concatenated with getFan(); string concatenation turns a
		// null value into the text "null".
		viewHolder.tvBrand.setText("最高返" + data.getFan());
		
		return convertView;
	}
	
	final class ViewHolder {
		RelativeLayout linBrand;
		ImageView ivBrand;
		TextView tvBrand;
	}

}
