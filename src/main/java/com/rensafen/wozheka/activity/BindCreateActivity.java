/*
 * Offers a choice between binding an existing account and creating one for an external login, then
 * opens BindActivity. It passes the open id, name and type, plus a mode flag set by the button
 * pressed. The open fields are read from the "user" bundle extra, and the activity registers with
 * ActivityTaskManager as "创建绑定".
 */
package com.rensafen.wozheka.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.model.ActivityTaskManager;

public class BindCreateActivity extends Activity {

	private Button mbt_back;
	private TextView mtv_title;
	private Button mbt_bind;
	private Button mbt_create;

	private String mOpen_id;
	private String mName;
	private String mType;
	// 绑定或者创建
	private String type = null;
	// 管理类
	private ActivityTaskManager manager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_create);
		// 管理类
		manager = ActivityTaskManager.getInstance();
		manager.putActivity("创建绑定", BindCreateActivity.this);
		initView();
		setListener();
	}

	private void initView() {
		Intent in = getIntent();
		if (in.getBundleExtra("user") != null) {
			Bundle bundle = in.getBundleExtra("user");
			// A missing key becomes "", so BindActivity receives empty strings instead of null. If
			// the whole bundle is absent, the fields stay null.
			mOpen_id = (bundle.getString("openid") == null ? ""
					: bundle.getString("openid"));
			mName = (bundle.getString("openname") == null ? "" : bundle
					.getString("openname"));
			mType = (bundle.getString("opentype") == null ? "" : bundle
					.getString("opentype"));
		}

		mbt_back = (Button) findViewById(R.id.bt_top_back);
		mtv_title = (TextView) findViewById(R.id.tv_top_title);
		mbt_bind = (Button) findViewById(R.id.bt_bind_bind);
		mbt_create = (Button) findViewById(R.id.bt_bind_create);
		mtv_title.setText("绑定创建");
	}

	private void setListener() {
		mbt_back.setOnClickListener(onClick);
		mbt_bind.setOnClickListener(onClick);
		mbt_create.setOnClickListener(onClick);
	}

	private View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// "2" makes BindActivity ask for account and password; "1" below makes it ask for an
			// email only and hide the password.
			case R.id.bt_bind_bind:
				type = "2";
				startIntent(BindActivity.class);
				break;
			case R.id.bt_bind_create:
				type = "1";
				startIntent(BindActivity.class);
				break;
			case R.id.bt_top_back:
				finish();
				break;
			}
		}
	};

	/**
	 * The type field must be set before this call, as each click case does. mType travels as
	 * "opentype" and mName as "openname".
	 */
	private void startIntent(Class<?> cla) {
		Intent intent = new Intent(BindCreateActivity.this, cla);
		intent.putExtra("openid", mOpen_id);
		intent.putExtra("opentype", mType);
		intent.putExtra("openname", mName);
		intent.putExtra("type", type);
		startActivity(intent);
	}
}
