/*
 * Shows one inbox message passed in the "msg" bundle, marks it read on the server and lets the
 * user send a reply. The read request runs at once with input disabled; on success it stores the
 * server's unread count on the current Person and notifies its listeners. It also sets the
 * message's list position as the result code. A non-empty reply opens a progress dialog, posts
 * user_msg_send and finishes the screen when the response carries data.
 */
package com.rensafen.wozheka.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.BaseActivity;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.EditKeyControlUtil;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.widget.MyToast;

import java.util.HashMap;
import java.util.Map;

public class MessageDetailsActivity extends BaseActivity{
	private TextView tvMsgDetails ;
	private EditText etReplay ;
	private Button btnSend ;
	private ScrollView svContent;
	private String id;
	private String msg ;
	
	/**
	 * Read flag copied from the bundle; set back to 1 once the read request succeeds.
	 */
	private int see = 1;
	/**
	 * List position of this message, returned to the caller as the result code after it is marked
	 * read.
	 */
	private int position = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_reply_msg);
		tvMsgDetails=(TextView)findViewById(R.id.reply_msg);
		etReplay = (EditText) findViewById(R.id.edit_reply);
		btnSend = (Button) findViewById(R.id.send_msg);
		svContent = (ScrollView) findViewById(R.id.msg_detail_scroll);
		setActionBarTitle("收件箱详情");
		
		Intent in = getIntent();
		// Without the bundle, id stays null and the read request is sent with a null id.
		if(in.getBundleExtra("msg")!=null){
			String content = in.getBundleExtra("msg").getString("content");
			id = in.getBundleExtra("msg").getString("id");
			see = in.getBundleExtra("msg").getInt("see");
			position = in.getBundleExtra("msg").getInt("position");
			if(content!=null){
				tvMsgDetails.setText(content);
			}
		}
		
		// Input stays disabled until the read finishes; both setLoaded and setLoadFailed re-enable
		// it.
		setLoading();
		readMsg();
		EditKeyControlUtil.onFocusChange(false, etReplay);
		btnSend.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				EditKeyControlUtil.hideKeyboard(etReplay);
				msg = etReplay.getText().toString().trim();
				// The text is trimmed first, so a whitespace-only reply is rejected like an empty
				// one.
				if(TextUtils.isEmpty(msg)){
					MyToast.showText(MessageDetailsActivity.this, "发送消息不能为空");
				}else{
					// The dialog opens before the request, and every callback path of sentMSG
					// closes it.
					createDlg();
					sentMSG();
				}
			
			}
		});
	}
	
	private void readMsg() {
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> param1 = new HashMap<String, Object>();
		final Person p = Person.getCurPerson(this);
		// The session map (uid and sid) is attached only for a logged-in user.
		if (p.isLogin()) {
			param1.put("uid", p.getUid());
			param1.put("sid", p.getSid());
			param.put("session", param1);
		}
		param.put("id", id);

		HttpFactory.doGet("https://www.shop-rebate.example/mapi.php?act=user_msg_read", param, 0,
				new HttpResponseCallBack<String>(this) {
					
					@Override
					public void onFailure(HttpException e, String error) {
						setLoadFailed();
						super.onFailure(e, error);
					}

					@Override
					public void onResult(ResponseBean result) {
						if (result.getStatus().isSucceed()) {
							setLoaded();
							Map<String, Object> map = JSONUtil.json2Map(result
									.getData());
							if (map != null) {
								// A missing unread value counts as "0".
								String s = map.get("unread") == null ? "0" : map
										.get("unread").toString();
								p.getUser().setUnread(Integer.valueOf(s));
								// Notifying listeners lets screens such as MainActivity refresh
								// their unread dot without reloading.
								Person.notifyChange(p);
								see=1;
								setResult(position);
							}
						} else {
							setLoadFailed();
						}
					}

				});
	}
	
	
	@Override
	public void setLoading() {
		super.setLoading();
		etReplay.setEnabled(false);
		btnSend.setEnabled(false);
	}
	@Override
	public void setLoaded() {
		super.setLoaded();
		etReplay.setEnabled(true);
		btnSend.setEnabled(true);
	}
	
	@Override
	public void setLoadFailed() {
		super.setLoadFailed();
		etReplay.setEnabled(true);
		btnSend.setEnabled(true);
	}
	
	private void sentMSG(){
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> param1 = new HashMap<String, Object>();
		Person p = Person.getCurPerson(this);
		if (p.isLogin()) {
			param1.put("uid", p.getUid());
			param1.put("sid", p.getSid());
			param.put("session", param1);
		}
		param.put("msg", msg);
		

		HttpFactory.doGet("https://www.shop-rebate.example/mapi.php?act=user_msg_send", param, 0,
				new HttpResponseCallBack<String>(getApplicationContext()) {

					@Override
					public void onResult(ResponseBean result) {
						if (result.getStatus().isSucceed()) {
							// The dialog always closes; the screen finishes only when data is present.
							closeDlg();
							if(result.getData()!=null){
								finish();
							}
						}else{
							closeDlg();
							// A failed status shows the server's error description; a network
							// failure shows a fixed message instead.
							String errorDesc = result.getStatus().getErrorDesc();
							MyToast.showText(MessageDetailsActivity.this, errorDesc);
						}
					}
					
					@Override
					public void onFailure(HttpException e, String error) {
						closeDlg();
						MyToast.showText(MessageDetailsActivity.this, "网络异常，请检查网络");
					}
					
				});
	}
}
