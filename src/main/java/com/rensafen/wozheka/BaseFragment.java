/*
 * A fragment base that inflates a shared layout holding a retry area, a spinner and an
 * empty-content hint, and lets subclasses toggle them. Tapping the retry area hides it, shows the
 * spinner and calls the registered OnRefreshClickListener. The view fields are assigned only in
 * onCreateView, so setNothingShown and setLinFrefreshShown work only after that has run.
 */
package com.rensafen.wozheka;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class BaseFragment extends Fragment {

	private LinearLayout linFefresh;
	private ProgressBar LoadingProgressBar;
	private OnRefreshClickListener refrshListener;
	private TextView tvNOthing;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Passing a null root with attachToRoot false returns the layout alone, which becomes the
		// fragment's root view.
		View view = inflater.inflate(R.layout.fragment_base, null, false);
		linFefresh = (LinearLayout) view.findViewById(R.id.fragment_base_refresh);
		LoadingProgressBar = (ProgressBar) view.findViewById(R.id.fragment_loading_progressbar);
		tvNOthing = (TextView) view.findViewById(R.id.fragment_base_no_content);
		
		// setOnRefreshClickListener must be called before a tap, since the listener is used
		// without a null check.
		linFefresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//此时点击刷新，界面切换成Loading...
				linFefresh.setVisibility(View.GONE);
				LoadingProgressBar.setVisibility(View.VISIBLE);
				refrshListener.onRefresh();
			}
		});
		return view;
	}

	public void setOnRefreshClickListener(OnRefreshClickListener refrshListener) {
		this.refrshListener = refrshListener;
	}

	public  void setLoadingAnimation(boolean isShowLoading){
		
	}
	
	/**
	 * 此时服务器没有东西，故显示空的界面
	 * @param isNoContent  true为显示，false为隐藏
	 */
	public void setNothingShown(boolean isNoContent){
		if(isNoContent){
			tvNOthing.setVisibility(View.VISIBLE);
		}else{
			tvNOthing.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 无网络时显示出的界面
	 * @param isNetWorkNot true为显示，false为隐藏
	 */
	public void setLinFrefreshShown(boolean isNetWorkNot){
		if(isNetWorkNot){
			linFefresh.setVisibility(View.VISIBLE);
		}else{
			linFefresh.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Implemented by subclasses to reload data after the retry tap.
	 */
	public  interface OnRefreshClickListener {
		void onRefresh();
	}
}
