/*
 * Shows the settings screen and forwards its actions to SettingContract.Presenter. Taps on the
 * version check, help, clear-cache and logout entries become numeric codes passed to the
 * presenter's onClick. The presenter calls back to show the update notice or the version, the
 * cache size, and whether the logout button is visible. Lifecycle calls are forwarded to the
 * presenter in order: onCreate from setView, onResume on each resume, and onDestory before the
 * activity is destroyed.
 */
package com.master.app.ui;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.rensafen.wozheka.R;
import com.master.app.contract.SettingContract;
import com.master.app.presenter.SettingPresenter;
import com.master.common.AppManager;
import com.master.common.base.BaseActivity;
import com.master.common.utils.DeviceUtils;

public class SettingAct extends BaseActivity implements SettingContract.View {
	/**
	 * These two codes are public so other screens can use them; SetPwdAct finishes with
	 * KEY_SETTING_RESULT_CODE.
	 */
	public static final int KEY_SETTING_REQUEST_CODE = 1001;
	public static final int KEY_SETTING_RESULT_CODE = 1002;
	@BindView(R.id.ll_setting_check)
	LinearLayout mll_check;
	@BindView(R.id.ll_setting_help)
	LinearLayout mll_help;
	@BindView(R.id.ll_setting_clear)
	LinearLayout mll_clear;

	@BindView(R.id.tv_setting_clear)
	TextView mtv_cache;
	@BindView(R.id.tv_setting_version)
	TextView mtv_version;

	@BindView(R.id.bt_setting_logout)
	Button mbt_logout;

	private SettingContract.Presenter mPresenter = new SettingPresenter(this);

	@Override
	protected void onResume() {
		super.onResume();
		abstracrRegister();
		// Sends a broadcast with action "action_show_search_dialog" each time the screen resumes,
		// before the presenter refreshes.
		sendSearchBroadcast("action_show_search_dialog");
		mPresenter.onResume();
	}

	@Override
	protected void onDestroy() {
		// The presenter is released before the base teardown, and the reference is then dropped.
		mPresenter.onDestory();
		mPresenter = null;
		super.onDestroy();
	}

	@Override
	protected int getLayoutResID() {
		return com.master.app.R.layout.activity_setting;
	}

	@Override
	protected void setView() {
		mtv_title.setText(com.master.app.R.string.set_title);
		setActivityName(SettingAct.class.getSimpleName());
		mPresenter.onCreate(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.ll_setting_check:// 检查版本
			// Codes 1 to 4 stand for check version, help, clear cache and logout, and the
			// presenter's onClick must keep the same mapping.
			mPresenter.onClick(1);
			break;
		case R.id.ll_setting_help:// 帮助说明
			mPresenter.onClick(2);
			break;
		case R.id.ll_setting_clear:// 清理缓存
			mPresenter.onClick(3);
			break;
		case R.id.bt_setting_logout:// 退出登录
			mPresenter.onClick(4);
			break;
		default:
			break;
		}
	}

	@Override
	protected void setListener() {
		mll_check.setOnClickListener(this);
		mll_help.setOnClickListener(this);
		mll_clear.setOnClickListener(this);
		mbt_logout.setOnClickListener(this);
	}

	@Override
	public void onShowUpdate() {
		mtv_version.setText(com.master.app.R.string.set_update);
		// Replaces the version line with an update notice shown in red.
		mtv_version.setTextColor(Color.RED);
	}

	@Override
	public void onShowVersion() {
		String version = AppManager.getString(com.master.app.R.string.set_version);
		// The device-reported version string is appended directly to the localized label.
		version += DeviceUtils.getVersion();
		mtv_version.setText(version);
	}

	@Override
	public void onShowCache(String cache) {
		mtv_cache.setText(cache);
	}

	@Override
	public void onShowLoginButton() {
		mbt_logout.setVisibility(View.VISIBLE);
	}

	@Override
	public void onHideLoginButton() {
		mbt_logout.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every activity result, whatever its request or result code, goes to the presenter after
		// the base class has handled it.
		mPresenter.onActivityResult(requestCode, resultCode, data);
	}
}
