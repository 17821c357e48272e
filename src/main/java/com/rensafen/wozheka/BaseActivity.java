/*
 * An abstract activity shell that loads a shared layout with a title bar, back and right buttons,
 * a loading spinner, a retry area, a prompt text and a content container, into which subclasses
 * add their own views. init() runs inside onCreate and fills every view field, so subclasses must
 * call setContentLayout and the other setters only after super.onCreate. The setLoading,
 * setLoaded, setLoadFailed and setLoadNoData methods switch the spinner and the retry area between
 * states. Tapping the retry area shows the spinner and calls the registered BaseFrefrshListener.
 * createDlg and closeDlg share one non-cancelable progress dialog per activity.
 */
package com.rensafen.wozheka;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.wozheka.widget.MyProgressDialog;

public abstract class BaseActivity extends FragmentActivity {

	private Button mbt_back, mbt_right;

	private TextView mtv_title, mtv_promt;

	private ProgressBar mLoadingProgress;

	private View mcontentView;

	private LinearLayout mll_content, mll_refresh;

	private RelativeLayout mrl_actionbar;

	private MyProgressDialog mProgressDialog;

	private BaseFrefrshListener refreshlistener;
	
	// 控件点击监听回调
	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_top_back:
				finish();
				break;
			case R.id.ll_content_refresh:
				setLoading();
				refreshlistener.onClick();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	private void init() {
		// Android requires window features to be requested before setContentView, so this order
		// cannot be swapped.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_base);
		mrl_actionbar = (RelativeLayout) findViewById(R.id.rl_base_actionbar);
		mll_content = (LinearLayout) findViewById(R.id.ll_base_content);
		mbt_back = (Button) findViewById(R.id.bt_top_back);
		mbt_right = (Button) findViewById(R.id.bt_top_right);
		mtv_title = (TextView) findViewById(R.id.tv_top_title);
		mLoadingProgress = (ProgressBar) findViewById(R.id.baseactivity_loading_progressbar);
		mll_refresh = (LinearLayout) findViewById(R.id.ll_content_refresh);
		mtv_promt = (TextView) findViewById(R.id.tv_content_promt);
		mbt_back.setOnClickListener(onClick);
		mll_refresh.setOnClickListener(onClick);
	}

	// 设置内容区域
	public void setContentLayout(int resId) {
		// Inflating with a null root means the layout_ width and height of the resource's root are
		// not applied; the view then takes the container's default layout params when added.
		mcontentView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(resId, null);
		if (mll_content != null) {
			mll_content.addView(mcontentView);
		}
	}

	// 设置内容区域
	public void setContentLayout(View view) {
		if (mll_content != null) {
			mll_content.addView(view);
		}
	}

	// 设置标题栏是否显示
	public void setActionBarVisibility(boolean isShow) {
		if (isShow) {
			mrl_actionbar.setVisibility(View.VISIBLE);
		} else {
			mrl_actionbar.setVisibility(View.GONE);
		}
	}

	// 设置标题内容
	public void setActionBarTitle(String title) {
		mtv_title.setText(title);
	}

	// 显示加载动画
	public void setLoadingAnimation() {
		mLoadingProgress.setVisibility(View.VISIBLE);

	}

	// 关闭加载动画
	public void closeAnimation() {
		mLoadingProgress.setVisibility(View.GONE);
	}

	// 设置信息提示
	public void setContentPromt(String promt) {
		mtv_promt.setText(promt);
	}

	// 显示加载动画布局
	public void setLoading() {
		mLoadingProgress.setVisibility(View.VISIBLE);
		mll_refresh.setVisibility(View.GONE);
	}

	// 显示内容布局
	public void setLoaded() {
		mLoadingProgress.setVisibility(View.GONE);
		mll_refresh.setVisibility(View.GONE);
	}

	// 显示加载失败布局
	public void setLoadFailed() {
		mLoadingProgress.setVisibility(View.GONE);
		mll_refresh.setVisibility(View.VISIBLE);
	}

	// 空数据时隐藏加载动画和刷新布局
	public void setLoadNoData() {
		mLoadingProgress.setVisibility(View.GONE);
		mll_refresh.setVisibility(View.GONE);

	}
	
	public void createDlg() {
		// Any showing dialog is dismissed first, so a second call does not stack dialogs.
		closeDlg();
		if(this==null||isFinishing()){return;}
		// The dialog is created lazily once and reused for later calls.
		if (mProgressDialog == null) {
			mProgressDialog = new MyProgressDialog(
					this);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setCancelable(false);
			mProgressDialog.show();
		}
	}

	public void closeDlg() {
		// Dismissing is skipped while the activity is finishing.
		if(mProgressDialog!=null&&!isFinishing()&&mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
		}		
	}
	
	/**
	 * Returns the view inflated by setContentLayout(int) only; it stays null when the View
	 * overload was used.
	 */
	public  View getContentView(){
		return mcontentView;
	}

	public LinearLayout getRefreshLinearLayout(){
		return mll_refresh;
	}
	
	public Button getRightButton(){
		return mbt_right;
	}

	// 设置内容刷新监听
	public void setBaseFrefrshListener(BaseFrefrshListener refreshlistener) {
		this.refreshlistener = refreshlistener;
	}

	/**
	 * Callback fired when the user taps the retry area.
	 */
	public interface BaseFrefrshListener {
		void onClick();
	}
}
