/*
 * Dialog-style screen that shows the "score" string extra in the integral label and closes on a
 * background touch or a tap on the close image.
 */
package com.rensafen.wozheka.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rensafen.wozheka.R;

/**
 * 签到成功，显示获得的积分
 */
public class SignSuccess extends Activity
{

	private RelativeLayout layout;
	private TextView textView;
	private ImageView exit;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sign_success);
		// Null when the extra is missing, in which case the label shows no text.
		String score = getIntent().getStringExtra("score");

		layout = (RelativeLayout) findViewById(R.id.rl_sign_all);
		textView = (TextView) findViewById(R.id.tv_dialog_sign_integral);
		exit = (ImageView) findViewById(R.id.iv_sign_success_finish);
		layout.setOnTouchListener(touchListener);
		textView.setText(score);
		exit.setOnClickListener(onClick);
	}

	/**
	 * Closes when the finger lifts anywhere on the background layout, after firing its click;
	 * returning false leaves the touch unconsumed.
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
