/*
 * Launch screen that waits two seconds and then opens either the guide on first run or the main
 * screen, based on "isFirst" in the "Users" preferences. When a stored uid and sid exist, it also
 * requests the user's info before moving on. The handler makes the switch, and startIntent
 * finishes the splash so nothing is left behind the next screen. Back is blocked while waiting,
 * and resume and pause report this page to the analytics agent.
 */
package com.rensafen.wozheka.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.model.HttpFactory;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity
{
	/**
	 * Codes for the delayed handler messages: GoHome opens MainActivity and GoGuide opens
	 * GuideActivity.
	 */
	final private int GoHome = 1000;
	final private int GoGuide = 1001;
	private SharedPreferences preferences;
	private Boolean isFirst;
	private String uid;
	private String sid;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		preferences = getSharedPreferences("Users", MODE_PRIVATE);
		// A missing key counts as first run, so a fresh install goes to the guide.
		isFirst = preferences.getBoolean("isFirst", true);
		uid = preferences.getString("uid", null);
		sid = preferences.getString("sid", null);

		// 关闭Activity自动页面统计
		MobclickAgent.openActivityDurationTrack(false);
		init();
	}

	/**
	 * 页面跳转
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case GoHome:
				startIntent(MainActivity.class);
				break;
			case GoGuide:
				startIntent(GuideActivity.class);
				break;
			}
		}
	};

	private void init()
	{
		if (isFirst)
		{
			handler.sendEmptyMessageDelayed(GoGuide, 2000);

		} else if (uid != null && uid.length() > 0 && sid != null && sid.length() > 0)
		{
			HttpFactory.wozheka_user_info(SplashActivity.this, uid, sid, new HttpFactory.UserInfoCallback()
			{
				@Override
				public void callback(Person p, String msg)
				{

				}
			});
			handler.sendEmptyMessageDelayed(GoHome, 2000);
		} else
		{
			handler.sendEmptyMessageDelayed(GoHome, 2000);
		}
	}

	private void startIntent(Class<?> cla)
	{
		Intent intent = new Intent(this, cla);
		// CLEAR_TOP plus finish leaves no splash behind the opened screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		overridePendingTransition(R.anim.out_alpha, R.anim.enter_alpha);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		// Back is swallowed so the user cannot leave during the delay; the pending message still
		// fires.
		case KeyEvent.KEYCODE_BACK:
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onResume()
	{
		super.onResume();
		// The same page name is used in onPause, so start and end pair up.
		MobclickAgent.onPageStart("开始动画"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd("开始动画"); // 统计页面结束
		MobclickAgent.onPause(this);
	}

}
