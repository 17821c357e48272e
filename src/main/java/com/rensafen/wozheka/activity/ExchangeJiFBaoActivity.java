/*
 * Lets the signed-in user exchange 集分宝 into an Alipay account. onCreate fills the balance label
 * and, when the stored user already has an Alipay account, prefills and locks that field. The
 * confirm button checks both inputs and asks for confirmation in a dialog; on confirm it shows a
 * progress dialog and calls jsonData, which posts the exchange. A successful reply carrying
 * leave_money updates the label and the stored Person, then builds a dialog whose button closes
 * the screen. A failed reply closes the progress dialog and toasts the server's error text.
 */
package com.rensafen.wozheka.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.rensafen.wozheka.BaseActivity;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.widget.MyAlertDialog;
import com.rensafen.wozheka.widget.MyToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 集分宝兑换
 */
public class ExchangeJiFBaoActivity extends BaseActivity {
	
	private static final String TOAST_NO_ALIPAY = "请输入支付宝账号";
	private static final String TOAST_NO_NUM = "请输入需要兑换集分宝数量";
	
	private TextView tvJiFBao;
	private EditText etAlipay;
	private EditText etNum;
	private Button btnSure;
	
	/**
	 * Trimmed input captured on each confirm click; jsonData and its response callback read these
	 * fields rather than the EditTexts.
	 */
	private String alipay;
	private String num;
	private MyAlertDialog alertDialog;
	private MyAlertDialog singleDialog;
	
	private String jifbaoleft = "可兑换集分宝：";//集分宝 剩余
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_exchange_jifenbao);
		setActionBarTitle("兑换集分宝");
		tvJiFBao = (TextView) findViewById(R.id.jifenbao_left);
		etAlipay = (EditText) findViewById(R.id.jifenbao_alipay);
		etNum = (EditText) findViewById(R.id.jifenbao_num);
		btnSure = (Button) findViewById(R.id.jifenbao_sure);
		
		Person p = Person.getCurPerson(this);
    	// Each check guards against a missing user or an empty value, leaving the layout's default
    	// label text and an editable account field in those cases.
    	if (p.getUser()!=null&&!TextUtils.isEmpty(p.getUser().getJifenbao())) {
    		tvJiFBao.setText(jifbaoleft + p.getUser().getJifenbao() + "个");
		}
    	if (p.getUser()!=null&&!TextUtils.isEmpty(p.getUser().getAlipay())) {
    		etAlipay.setText(p.getUser().getAlipay());
    		// Locking the field matches jsonData, which sends the alipay parameter only when no
    		// account is stored for the user.
    		etAlipay.setEnabled(false);
    	}
		
		btnSure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alipay = etAlipay.getText().toString().trim();
				num = etNum.getText().toString().trim();
				// Validation stops at the first empty field, so at most one toast shows per click;
				// input made only of spaces counts as empty after trim.
				if (TextUtils.isEmpty(alipay)) {
					MyToast.showText(ExchangeJiFBaoActivity.this, TOAST_NO_ALIPAY);
				} else if (TextUtils.isEmpty(num)) {
					MyToast.showText(ExchangeJiFBaoActivity.this, TOAST_NO_NUM);
				} else {
					alertDialog = new MyAlertDialog(ExchangeJiFBaoActivity.this);
					alertDialog.setTitle(0);
		            alertDialog.setMode(0);
		            alertDialog.setMessageString("您确定兑换" + num + "集分宝");
		            alertDialog.setLeftRightText("确定", "取消");
		            //确定接口
		            alertDialog.setPositiveButton(new View.OnClickListener() {
		                public void onClick(View view) {
		                	// The progress dialog opens before the request. closeDlg runs once the
		                	// response arrives, whatever its outcome.
		                	alertDialog.cancle_dismiss();
		                	createDlg();
		                	// 调用接口
		                	jsonData();
		                }
		            });
		            //取消
		            alertDialog.setNegativeButton(new View.OnClickListener() {
		    			public void onClick(View view) {
		    				alertDialog.cancle_dismiss();
		    			}
		    		});
				}
			}
		});
		
	}
	
	private void jsonData() {
		Map<String, Object> param = new HashMap<String, Object>();
			
		Map<String, Object> param1 = new HashMap<String, Object>();
		
		Person p = Person.getCurPerson(ExchangeJiFBaoActivity.this);
    	param1.put("uid", p.getUid());
    	param1.put("sid", p.getSid());
    	
    	// Users who already have an account stored send only session and jifenbao.
    	if (TextUtils.isEmpty(p.getUser().getAlipay())) {
			param.put("alipay", alipay);
		}
		param.put("session", param1);
		param.put("jifenbao", num);
		
    	HttpFactory.doPost("https://www.shop.example/mapi.php?act=user_exchange_jfb", param,new HttpResponseCallBack<String>(this) {
    		
    		public void onResult(ResponseBean<String> result) {
				if (result.getStatus().isSucceed()) {
					closeDlg();
		 			// An empty data string on success closes the progress dialog but changes
		 			// nothing else and shows no message.
		 			if (TextUtils.isEmpty(result.getData())) {
		 			} else {
			 			Map<String, Object> map = JSONUtil.json2Map(result.getData());
			 			if (map != null) {
			 				String s = "0";
			 				// A missing leave_money becomes "0"; for example leave_money 120 makes
			 				// the label read 可兑换集分宝：120个 and stores "120" as the user's balance.
			 				if (map.get("leave_money") == null) {
			 					s = "0";
			 				} else {
			 					s = map.get("leave_money").toString();
			 				}
			 				Person p = Person.getCurPerson(ExchangeJiFBaoActivity.this);
			 				if (TextUtils.isEmpty(p.getUser().getAlipay())) {
			 					p.getUser().setAlipay(alipay);
							}
			 				tvJiFBao.setText(jifbaoleft + s + "个");
			 				p.getUser().setJifenbao(s);
			 				// Called after both edits so the Person passed on carries the new
			 				// account and the new balance together.
			 				Person.notifyChange(p);
			 				singleDialog = new MyAlertDialog(ExchangeJiFBaoActivity.this);
			 				singleDialog.setTitle(0);
			 				singleDialog.setMode(1);
			 				singleDialog.setMessageString("兑换成功，请注意查收");
			 				singleDialog.setSingleButton(new View.OnClickListener() {
			 					public void onClick(View view) {
			 						singleDialog.cancle_dismiss();
			 						// Finishing only from this button keeps the screen open until
			 						// the user acknowledges the result.
			 						finish();
			 					}
			 				});
			 			}
		 			}
				} else {
					String error = result.getStatus().getErrorDesc();
					closeDlg();
					MyToast.showText(ExchangeJiFBaoActivity.this, error);
				}
			}
		});
	}
	
	

}
