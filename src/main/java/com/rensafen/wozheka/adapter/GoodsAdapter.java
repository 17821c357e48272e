/*
 * Binds shop items to grid cells showing picture, name, price, likes and a source badge, and opens
 * an item when its picture is tapped. getView inflates each cell once and sizes its image to half
 * the given width. It then either fills the product block from the item or, when the item is null,
 * hides that block and shows today's month/day and weekday instead. A tap goes to ClickListener,
 * which first offers a user who is not logged in the choice to skip or log in. skipDetails then
 * rewrites the item's URL with the user id, writes it back into the shared list and opens
 * JumpActivity or GoodsDetailActivity.
 */
package com.rensafen.wozheka.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.wozheka.MyApplication;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.activity.GoodsDetailActivity;
import com.rensafen.wozheka.activity.JumpActivity;
import com.rensafen.wozheka.activity.LoginActivity;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ShopItem;
import com.rensafen.wozheka.model.xUtilsImageLoader;
import com.rensafen.wozheka.utils.PackageCheckUtils;
import com.rensafen.wozheka.utils.RepalceUtils;
import com.rensafen.wozheka.widget.MyAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GoodsAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so getCount works when the constructor receives null. Later
     * replacements assign without that check.
     */
    private List<ShopItem> mlist = new ArrayList<ShopItem>();
    private LayoutInflater inflater;
    /**
     * Kept as a field so the button listeners created inside onClick can dismiss the same dialog
     * they belong to.
     */
    private MyAlertDialog alertDialog;
    private int width;
    private Context mContext;
    private xUtilsImageLoader bitmapUtils;
    /**
     * Scratch fields written by the date branch of getView. updateDisplay reads mWeek and writes
     * week, so it must run after mWeek is set.
     */
    private int mWeek;
    private int mMonth;
    private int mDay;
    private String week;

    public GoodsAdapter(Context context, List<ShopItem> list, int width) {
        if (list != null) {
            this.mlist = list;
        }
        this.inflater = LayoutInflater.from(context);
        this.width = width;
        this.mContext = context;
        // One loader per adapter, exposed through getBitmapUtils so callers share it.
        this.bitmapUtils = new xUtilsImageLoader(mContext);
    }

    public xUtilsImageLoader getBitmapUtils() {
        return bitmapUtils;
    }

    /**
     * Replaces the list by reference. The grid only redraws after the caller calls
     * notifyDataSetChanged.
     */
    public void setDataSource(List<ShopItem> list, int index) {
        mlist = list;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.home_gridview_item, parent, false);
            holder.rl_shangping = (RelativeLayout) convertView.findViewById(R.id.rl_gridview_body);
            holder.name = (TextView) convertView.findViewById(R.id.tv_gridview_title);
            holder.img = (ImageView) convertView.findViewById(R.id.iv_gridview_img);
            holder.price = (TextView) convertView.findViewById(R.id.tv_gridview_price);
            holder.iv_source = (ImageView) convertView.findViewById(R.id.iv_gridview_type);
            holder.likes = (TextView) convertView.findViewById(R.id.iv_gridview_collect);
            // The current params are wrapped as MarginLayoutParams so their width and margins
            // carry into a RelativeLayout params object whose height can then be set.
            ViewGroup.MarginLayoutParams margin = new ViewGroup.MarginLayoutParams(holder.img.getLayoutParams());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(margin);
            // Half the adapter width, for example a width of 720 gives an image 360 tall. This is
            // applied once per inflated cell.
            layoutParams.height = width / 2;
            holder.img.setLayoutParams(layoutParams);
            holder.ll_riq = (LinearLayout) convertView.findViewById(R.id.shouye_riqi);
            //月和日
            holder.mDateDisplay = (TextView) convertView.findViewById(R.id.dateDisplay);
            //星期几
            holder.mWeekDisplay = (TextView) convertView.findViewById(R.id.weekDisplay);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        ShopItem datas = mlist.get(position);
        if ((datas != null) && (holder != null)) {
            // Both blocks get their visibility set in each branch because a recycled cell may last
            // have shown the other block.
            holder.rl_shangping.setVisibility(View.VISIBLE);
            holder.ll_riq.setVisibility(View.GONE);
            holder.name.setText(datas.getName());
            holder.price.setText(datas.getShop_price());
            holder.likes.setText(datas.getLikes());
            // The source value goes to the loader: 2 for 天猫, 1 for 淘宝, and 0 for anything else,
            // including null, because the literal is the receiver of equalsIgnoreCase.
            int source = 0;
            if ("天猫".equalsIgnoreCase(datas.getSource())) {
                source = 2;
            } else if ("淘宝".equalsIgnoreCase(datas.getSource())) {
                source = 1;
            }
            // Image view, URL, badge view and source value go to the loader in one call.
            bitmapUtils.display1(holder.img, datas.getImg(), holder.iv_source, source);
            // A new listener is made on every bind, so a recycled cell opens the item it currently
            // shows and not the one it first showed.
            holder.img.setOnClickListener(new ClickListener(position, holder));

        } else {
            holder.rl_shangping.setVisibility(View.GONE);
            holder.ll_riq.setVisibility(View.VISIBLE);
            // 获得日历的一个实例，里面包含了当前的年月日
            final Calendar c = Calendar.getInstance();
            mMonth = c.get(Calendar.MONTH);
            mDay = c.get(Calendar.DAY_OF_MONTH);
            mWeek = c.get(Calendar.DAY_OF_WEEK);
            updateDisplay();
            // Calendar.MONTH counts from 0, hence the +1. For example, March 5 is displayed as
            // 3/5.
            holder.mDateDisplay.setText(new StringBuilder().append(mMonth + 1).append("/").append(mDay));
            holder.mWeekDisplay.setText("星期" + this.week);

        }

        return convertView;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to the weekday character.
     * week is reset to null first, so no earlier value survives a value outside 1 to 7.
     */
    private void updateDisplay() {
        this.week = null;
        if (mWeek == 1) {
            this.week = "日";
        } else if (mWeek == 2) {
            this.week = "一";
        } else if (mWeek == 3) {
            this.week = "二";
        } else if (mWeek == 4) {
            this.week = "三";
        } else if (mWeek == 5) {
            this.week = "四";
        } else if (mWeek == 6) {
            this.week = "五";
        } else if (mWeek == 7) {
            this.week = "六";
        }
    }

    /**
     * Remembers the position it was created for, so skipDetails reads the item that was bound when
     * the tap listener was attached.
     */
    private final class ClickListener implements View.OnClickListener {
        private int mPosition;

        public ClickListener(int position, Holder viewHolder) {
            this.mPosition = position;
        }

        @Override
        public void onClick(View v) {
            // Only the image view's id is handled. That is also the only view this listener is
            // attached to.
            switch (v.getId()) {
                case R.id.iv_gridview_img:
                    final Person p = ((MyApplication) mContext.getApplicationContext()).getCurPerson();
                    // A user who is not logged in gets a dialog. One button still opens the item
                    // with this person's uid, and the other opens the login screen instead.
                    if (!p.isLogin()) {
                        alertDialog = new MyAlertDialog(mContext);
                        alertDialog.setTitle(0);
                        alertDialog.setMessageString("登录后才有返利拿喔");
                        alertDialog.setLeftRightText("跳过", "登录");
                        alertDialog.setPositiveButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                alertDialog.cancle_dismiss();
                                skipDetails(p);

                            }
                        });
                        // Opens login and closes the dialog. Nothing here continues to the item
                        // after the login.
                        alertDialog.setNegativeButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(mContext, LoginActivity.class);
                                mContext.startActivity(intent);
                                alertDialog.cancle_dismiss();
                            }
                        });
                    } else {
                        skipDetails(p);
                    }
            }

        }

        //替换url
        private void skipDetails(Person p) {
            // The rewritten URL is stored back into the list item, so a later tap passes the
            // already rewritten URL to RepalceUid again.
            String initUrl = mlist.get(mPosition).getUrl();
            mlist.get(mPosition).setUrl(RepalceUtils.RepalceUid(initUrl, p.getUid() + ""));

            // JumpActivity is chosen only when is_open_app is "1" and the package check for
            // com.taobao.taobao passes. Otherwise the detail screen is opened.
            if ("1".equalsIgnoreCase(mlist.get(mPosition).getIs_open_app()) && PackageCheckUtils.checkPackage(mContext, "com.taobao.taobao")) {

                Intent intent2 = new Intent(mContext, JumpActivity.class);
                Bundle bundle1 = new Bundle();
                // The whole item travels under "goods", cast to Serializable.
                bundle1.putSerializable("goods", (Serializable) mlist.get(mPosition));
                intent2.putExtras(bundle1);
                mContext.startActivity(intent2);
            } else {
                // Selected fields go as strings in a nested bundle under "goods", with the
                // rewritten URL as item_url.
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("name", mlist.get(mPosition).getName());
                bundle.putString("id", mlist.get(mPosition).getId());
                bundle.putString("item_url", mlist.get(mPosition).getUrl());
                bundle.putString("preprice", mlist.get(mPosition).getMarket_price());
                bundle.putString("price", mlist.get(mPosition).getShop_price());
                bundle.putString("img", mlist.get(mPosition).getImg());
                intent.putExtra("goods", bundle);
                mContext.startActivity(intent);
            }

        }

    }


    /**
     * Caches a cell's views. ll_riq is the date block and rl_shangping the product block that
     * getView toggles between.
     */
    private class Holder {
        TextView name, price, likes, mDateDisplay, mWeekDisplay;
        ImageView img, iv_source;
        LinearLayout ll_riq;
        RelativeLayout rl_shangping;

    }

}
