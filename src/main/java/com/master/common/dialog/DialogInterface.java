package com.master.common.dialog;

import android.view.View;

/**
 * @ClassName: DialogInterface
 * @Description: 弹框的基本操作接口
 */
public interface DialogInterface
{
	/**
	 * 初始化视图
	 */
	public void initView();
	/**
	 * 初始化监听事件
	 */
	public void setListener();
	
	/**
	 * 显示弹框
	 */
	public void showDialog();
	
	/**
	 * 设置动画
	 * @param animationId	动画ID
	 */
	public void setAnimation(int animationId);
	/**
	 * 设置宽度
	 * @param pixel
	 */
	public void setWidth(int pixel);
	
	/**
	 * 设置高度
	 * @param pixel
	 */
	public void setHeight(int pixel);
	
	/**
	 * 设置Dialog里的布局
	 * @param view
	 */
	public void setContentView(View view);
	
	/**
	 * 设置Dialog里的布局文件
	 * @param layoutResId
	 */
	public void setContentView(int layoutResId);
	
	/**
	 * 设置位置gravity
	 * @param gravity
	 */
	public void setGravity(int gravity);
	
	/**
	 * 关闭对话框
	 */
	public void dismissDialog();
	
	/**
	 * 对话框是否正在显示
	 */
	@SuppressWarnings("SameReturnValue")
	public boolean isShowing();
}
