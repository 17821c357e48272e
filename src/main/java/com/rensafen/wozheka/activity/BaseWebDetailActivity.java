/*
 * A bare activity whose only work on creation is to inflate the activity_tmall_details layout.
 */
package com.rensafen.wozheka.activity;

import android.app.Activity;
import android.os.Bundle;

import com.rensafen.wozheka.R;

public class BaseWebDetailActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tmall_details);
	}
}
