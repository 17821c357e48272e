/*
 * Shows the address entered on the reset screen. A button opens the server-provided emailUrl
 * through an ACTION_VIEW intent in whatever app handles that URI. Both values come from intent
 * extras set by RetrievePwdActivity.
 */
package com.rensafen.wozheka.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.rensafen.wozheka.R;

public class SendEmailForgetActivity extends Activity implements OnClickListener{

	private Button back,mlogin_email;
	private TextView mtv_title,muser_reg_email;
	private String emailUrl,user_regemial;
	private Bundle bundle;
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_retrievepassword);
		init();
		
	}
	private void init()
	{
		// The extras must exist, since reg_email and emailUrl are read from them without a null
		// check.
		bundle = getIntent().getExtras();
		user_regemial = bundle.getString("reg_email");
		emailUrl = bundle.getString("emailUrl");
		muser_reg_email =(TextView) findViewById(R.id.user_reg_email);
		mtv_title = (TextView) findViewById(R.id.tv_top_title);
		mlogin_email = (Button) findViewById(R.id.login_email);
		muser_reg_email.setText(user_regemial);
		back = (Button) findViewById(R.id.bt_top_back);
		mlogin_email.setOnClickListener(this);
		back.setOnClickListener(this);
		mtv_title.setText("登录邮箱");
	}
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.bt_top_back:
				finish();
				break;
			case R.id.login_email:
				
				// emailUrl can be an empty string when the server gave none.
				Uri uri = Uri.parse(emailUrl);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				  startActivity(it); 
				break;
			default:
				break;
		}
	}
	
}
