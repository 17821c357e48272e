/*
 * Dialog-style screen that shows the sign-in message from the "sign" bundle extra with its leading
 * success phrase removed; touching the background or tapping the close image finishes it.
 */
package com.rensafen.wozheka.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.wozheka.R;

public class SignActivity extends Activity
{
	private RelativeLayout layout;
	private ImageView exit;
	private TextView tvContent;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_signed);
		Intent in = getIntent();
		String content = "";
		if (in.getBundleExtra("sign") != null)
		{

			// replaceAll removes every occurrence of the phrase, so "签到成功，获得5积分" becomes "获得5积分";
			// without the bundle the text stays empty.
			content = in.getBundleExtra("sign").getString("msg").replaceAll("签到成功，", "");
		}

		layout = (RelativeLayout) findViewById(R.id.rl_signed_all);
		exit = (ImageView) findViewById(R.id.iv_signed_finish);
		tvContent = (TextView) findViewById(R.id.sign_content);
		layout.setOnTouchListener(touchListener);
		tvContent.setText(content);
		exit.setOnClickListener(onClick);
	}

	/**
	 * When the finger lifts, the layout's click is performed and the screen closes; returning
	 * false leaves the event unconsumed.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener()
	{

		@Override
		public boolean onTouch(View view, MotionEvent event)
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_UP:
				view.performClick();
				finish();
				break;
			}
			return false;
		}
	};

	View.OnClickListener onClick = new View.OnClickListener()
	{

		@Override
		public void onClick(View arg0)
		{
			finish();
		}
	};
}
