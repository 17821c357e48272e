/*
 * Feeds a product grid. Each cell shows a title, a price, a square image sized to half the given
 * width, and a source badge. Which source string the item has decides the code passed to display1,
 * which loads the image together with that badge. setDataSource swaps the list without notifying,
 * so the caller must refresh the grid.
 */
package com.rensafen.wozheka.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.ShopItem;
import com.rensafen.wozheka.model.xUtilsImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CommonGoodsAdapter extends BaseAdapter {
	
	/**
	 * The empty list from the initializer is replaced by the constructor argument.
	 */
	private List<ShopItem> mlist = new ArrayList<ShopItem>();
	private xUtilsImageLoader bitmapUtils;
	private LayoutInflater inflater;
	private Context mContext;
	/**
	 * Shared scratch field; it is only used while a new cell is being set up.
	 */
	private ViewGroup.LayoutParams para;
	private int width;
	
	/**
	 * width sizes each image to width/2 by width/2; for example, 720 gives a 360 by 360 image.
	 */
	public CommonGoodsAdapter(Context mContext , List<ShopItem> mlist, int width) {
		super();
		this.inflater = LayoutInflater.from(mContext);
		this.mlist = mlist;
		this.mContext = mContext;
		this.width = width;
		bitmapUtils = new xUtilsImageLoader(mContext);
	}
	
	public xUtilsImageLoader getBitmapUtils(){
		return bitmapUtils;
	}
	
	public void setDataSource(List<ShopItem> list){
		this.mlist = list;
	}
	
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	private static class Holder{
		TextView title,price,click;
		ImageView img;
		ImageView like,iv_source;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder;
		if(view == null){
			holder = new Holder();
			// Passing the parent with attachToRoot false applies the XML layout parameters without
			// attaching the view, which the grid attaches itself.
			view = inflater.inflate(R.layout.common_grid_item, parent, false);
			holder.title = (TextView) view.findViewById(R.id.tv_common_gridview_title);
			holder.img = (ImageView) view.findViewById(R.id.iv_common_gridview_img);
			holder.price = (TextView) view.findViewById(R.id.tv_common_gridview_price);
			holder.click = (TextView) view.findViewById(R.id.tv_common_gridview_collect);
			holder.like = (ImageView) view.findViewById(R.id.iv_common_gridview_collect);
			holder.iv_source = (ImageView) view.findViewById(R.id.iv_common_gridview_type);
			// The size is set only on newly inflated cells; recycled cells keep it, because width
			// never changes.
			para = holder.img.getLayoutParams();
			para.height = width/2;
			para.width = width/2;
			holder.img.setLayoutParams(para);
			view.setTag(holder);
		}else{
			holder = (Holder) view.getTag();
		}
		
		ShopItem datas = mlist.get(position);
		if(datas != null && holder != null){
			holder.title.setText(datas.getName());
			holder.price.setText(datas.getShop_price());
			String source = datas.getSource();
			// The source code is 1 for the first literal, 2 for the second and 0 for anything
			// else, including null. Calling equalsIgnoreCase on the literal keeps a null source
			// from throwing.
			int s = 0;
			if("淘宝".equalsIgnoreCase(source)){
				s = 1;
			}else if("天猫".equalsIgnoreCase(source)){
				s = 2;
			}
			bitmapUtils.display1(holder.img, datas.getImg(), holder.iv_source, s);
		}
		return view;
	}
}
