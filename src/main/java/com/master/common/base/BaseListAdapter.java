/*
 * Gives list adapters a shared data list, position-based ids and small helpers for setting text,
 * inflating layouts and starting activities. getView only forwards to getRealView, whose default
 * returns the recycled view unchanged, so a subclass overrides one of the two to produce rows.
 * setData refills the list the adapter already holds rather than taking the new one, except when
 * it holds none yet.
 */
package com.master.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 列表适配器基类：数据为调用方传入的列表（同一个对象），子类在 getRealView 中绑定视图
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mDatas;

    public BaseListAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
    }

    @Override
    public int getCount() {
        // A null list reads as zero rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRealView(position, convertView, parent);
    }

    /**
     * 行视图；子类若直接覆盖 getView 则不用实现
     */
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        return convertView;
    }

    public List<T> getData() {
        return mDatas;
    }

    /**
     * 用 datas 替换当前数据（保留同一个列表对象）
     */
    public void setData(List<T> datas) {
        // Passing in the held list itself does nothing; clearing first would empty it before the
        // copy.
        if (datas != mDatas) {
            if (mDatas == null) {
                // With no list yet, the caller's list is taken as it is, so later setData calls
                // refill that same object.
                mDatas = datas;
                return;
            }
            // Neither path notifies the view; unlike clear, setData leaves notifyDataSetChanged to
            // the caller.
            mDatas.clear();
            if (datas != null) {
                mDatas.addAll(datas);
            }
        }
    }

    public void clear() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * 设置文字，null显示为空
     */
    protected void setText(TextView tv, String text) {
        tv.setText(text == null ? "" : text);
    }

    /**
     * 设置文字；goneIfEmpty 为true时，文字为空则隐藏该控件，否则显示
     */
    protected void setText(TextView tv, String text, boolean goneIfEmpty) {
        setText(tv, text);
        if (goneIfEmpty) {
            tv.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        }
    }

    protected LayoutInflater getLayoutInflater() {
        return LayoutInflater.from(mContext);
    }

    protected void startIntent(Class<?> cla, Bundle bundle) {
        Intent intent = new Intent(mContext, cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        mContext.startActivity(intent);
    }
}
