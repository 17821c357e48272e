/*
 * Shows the help screen titled "帮助中心" with a top back button that closes it.
 */
package com.rensafen.wozheka.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rensafen.wozheka.R;

public class HelpCenter extends Activity {

	private TextView title;
	private Button back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting_help);
		title = (TextView) findViewById(R.id.tv_top_title);
		title.setText("帮助中心");
		back = (Button) findViewById(R.id.bt_top_back);
		back.setOnClickListener(onClick);
	}

	View.OnClickListener onClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The transition is overridden right after finish, so closing this screen plays
			// in_from_left and out_to_right instead of the default animation.
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
	};
}
