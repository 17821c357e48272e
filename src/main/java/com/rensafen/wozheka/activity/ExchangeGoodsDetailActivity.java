/*
 * Trades 积分 or 集分宝 for Q币 for the goods passed in the "goods" bundle extra, after showing the
 * current Person's balances. Pressing a button sets the payment type, checks the QQ number and
 * builds a confirm dialog. Confirming shows the inherited progress dialog and sends a GET to
 * user_exchange_item. On success the returned leftover balances overwrite the user's values, the
 * labels update, Person.notifyChange is called, and a one-button dialog finishes the activity.
 * type, qq and msg are written by the click handler and read later by the dialog and the request.
 */
package com.rensafen.wozheka.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.BaseActivity;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.utils.StringUtil;
import com.rensafen.wozheka.widget.MyAlertDialog;
import com.rensafen.wozheka.widget.MyToast;

import java.util.HashMap;
import java.util.Map;

/**
 * 积分宝、积分兑换Q币页面
 * 
 */
public class ExchangeGoodsDetailActivity extends BaseActivity {

	private TextView tvJifen;// 可用积分
	private TextView tvJifenBao;// 可用集分宝
	private EditText etQq;// qq 号码
	private Button btnJifen;// 兑换按钮
	private Button btnJifenBao;// 兑换按钮
	private String qq;// qq号码
	private String msg;// 积分或集分宝
	private String type;// 兑换类型 1集分宝 2 积分

	/**
	 * Without a goods bundle, id stays "" and money and jifen stay null; concatenation then shows
	 * them as "null" in the confirm message.
	 */
	private String id = "";
	private String title = "兑换Q币";
	private String money = null;
	private String jifen;// 积分价格或集分宝
	private MyAlertDialog alertDialog;
	private MyAlertDialog singleDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_exchange_goods);
		setActionBarTitle(title);
		if (getIntent().getBundleExtra("goods") != null) {
			id = getIntent().getBundleExtra("goods").getString("id");
			money = getIntent().getBundleExtra("goods").getString("money");
			jifen = getIntent().getBundleExtra("goods").getString("jifen");
		}
		tvJifen = (TextView) findViewById(R.id.exchange_goods_jifen_left);
		tvJifenBao = (TextView) findViewById(R.id.exchange_goods_jifenbao_left);
		etQq = (EditText) findViewById(R.id.exchange_goods_qq);
		btnJifen = (Button) findViewById(R.id.exchange_goods_sure_jifen);
		btnJifenBao = (Button) findViewById(R.id.exchange_goods_sure_jifenbao);

		Person p = Person.getCurPerson(this);
		// A label keeps its layout text when the user or that balance is null.
		if (p.getUser() != null && p.getUser().getJifen() != null) {
			tvJifen.setText("可用积分：" + p.getUser().getJifen());
		}
		if (p.getUser() != null && p.getUser().getJifenbao() != null) {
			tvJifenBao.setText("可用集分宝：" + p.getUser().getJifenbao());
		}
		btnJifen.setOnClickListener(click);
		btnJifenBao.setOnClickListener(click);

	}

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.exchange_goods_sure_jifen:// 积分兑换
				// The 积分 button sends fangshi "2". A blank QQ shows "QQ号不能为空", and "12a" fails
				// checkallnumber, so no dialog is built in either case.
				type = "2";
				qq = etQq.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(qq)) {
					MyToast.showText(ExchangeGoodsDetailActivity.this, "QQ号不能为空");
					break;
				} else if (!StringUtil.checkallnumber(qq)) {
					MyToast.showText(ExchangeGoodsDetailActivity.this, "QQ格式不对");
					break;
				}
				msg = "积分";
				creAlertDialog(msg);
				break;
			case R.id.exchange_goods_sure_jifenbao:// 积分宝兑换
				type = "1";
				qq = etQq.getText().toString().trim();
				if (StringUtil.isNullOrEmpty(qq)) {
					MyToast.showText(ExchangeGoodsDetailActivity.this, "QQ号不能为空");
					break;
				} else if (!StringUtil.checkallnumber(qq)) {
					MyToast.showText(ExchangeGoodsDetailActivity.this, "QQ格式不对");
					break;
				}
				msg = "集分宝";
				creAlertDialog(msg);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * With jifen "100", msg "积分" and money "10", the message reads "您确定使用100积分兑换10Q币". Confirm
	 * dismisses the dialog, starts the progress dialog and calls exchangeGoods; cancel only
	 * dismisses.
	 */
	private void creAlertDialog(String msg) {
		alertDialog = new MyAlertDialog(ExchangeGoodsDetailActivity.this);
		alertDialog.setTitle(0);
		alertDialog.setMode(0);
		alertDialog.setMessageString("您确定使用" + jifen + msg + "兑换" + money + "Q币");
		alertDialog.setLeftRightText("确定", "取消");
		alertDialog.setPositiveButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancle_dismiss();
				createDlg();
				exchangeGoods();
			}
		});
		alertDialog.setNegativeButton(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				alertDialog.cancle_dismiss();
			}
		});
	}

	/** 兑换 */
	private void exchangeGoods() {
		Map<String, Object> param = new HashMap<String, Object>();
		// The session map of uid and sid is nested under "session" only when logged in. Otherwise
		// the request carries no session key.
		Map<String, Object> param1 = new HashMap<String, Object>();
		Person p = Person.getCurPerson(this);
		if (p.isLogin()) {
			param1.put("uid", p.getUid());
			param1.put("sid", p.getSid());
			param.put("session", param1);
		}
		param.put("id", id);
		// The server gets the payment type as "fangshi" and the QQ number as "mobile".
		param.put("fangshi", type);
		param.put("mobile", qq);
		HttpFactory.doGet(
				"https://www.shop.example/mapi.php?act=user_exchange_item", param,
				0,
				new HttpResponseCallBack<String>(getApplicationContext()) {
					@Override
					public void onResult(ResponseBean result) {
						if (result.getStatus().isSucceed()) {
							closeDlg();
							// If the data does not parse to a map, the progress dialog is closed
							// and nothing else happens.
							Map<String, Object> map = JSONUtil.json2Map(result.getData());
							if (map != null) {
								Person p = Person.getCurPerson(ExchangeGoodsDetailActivity.this);
								// A missing key becomes "", which is stored in the user and shown
								// in the label.
								String leave_jifen = map.get("leave_jifen") == null ? "" : map.get("leave_jifen").toString();
								String leave_money = map.get("leave_money") == null ? "" : map.get("leave_money").toString();
								p.getUser().setJifen(leave_jifen);
								p.getUser().setJifenbao(leave_money);
								tvJifen.setText("可用积分："+ leave_jifen);
								tvJifenBao.setText("可用集分宝："+ leave_money);
								// Listeners are notified only after both balances are set on the
								// user.
								Person.notifyChange(p);
								singleDialog = new MyAlertDialog(ExchangeGoodsDetailActivity.this);
								singleDialog.setTitle(0);
								singleDialog.setMode(1);
								singleDialog.setMessageString("兑换成功，请注意查收");
								singleDialog.setSingleButton(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										singleDialog.cancle_dismiss();
										// The activity closes only when the user presses the
										// success dialog's button.
										finish();
									}
								});
							}
						} else {
							closeDlg();
							String errorDesc = result.getStatus().getErrorDesc();
							MyToast.showText(ExchangeGoodsDetailActivity.this, errorDesc);
						}
					}

					@Override
					public void onFailure(HttpException e, String message) {
						closeDlg();
						// Any network failure closes the progress dialog and shows a generic
						// network toast.
						MyToast.showText(ExchangeGoodsDetailActivity.this, "网络异常，请检查网络");
					}
				});
	}
}
