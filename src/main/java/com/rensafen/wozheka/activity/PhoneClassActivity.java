/*
 * Shows a tutorial screen whose content comes entirely from its layout, titled 淘宝返利教程. The back
 * button only finishes the activity, and no data is loaded in code.
 */
package com.rensafen.wozheka.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensafen.wozheka.R;

public class PhoneClassActivity extends Activity {
	private Button btnBack;
	private TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_class);
		tvTitle=(TextView)findViewById(R.id.tv_top_title);
		btnBack=(Button)findViewById(R.id.bt_top_back);
		
		tvTitle.setText("淘宝返利教程");
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
