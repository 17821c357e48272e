/*
 * Lets the user type an order ID, checks it, and asks the server for that order's tracking
 * records, which are shown in a list; otherwise an error is shown. The check is made in two
 * places, the keyboard's search action and the search icon, and both go on to createDlg and
 * searchTrack when the ID is accepted. searchTrack hides every result view first. The callback
 * then refills the shared list and shows it, shows the server's error text, or shows a network
 * toast, and each of these paths closes the progress dialog.
 */
package com.rensafen.wozheka.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.BaseActivity;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.adapter.OrderTrackAdapter;
import com.rensafen.wozheka.bean.OrderTrackBean;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.utils.EditKeyControlUtil;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.widget.ListViewForScrollView;
import com.rensafen.wozheka.widget.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderTrackActivity extends BaseActivity {
	private Button btn_back;
	private EditText etSearch;
	private ImageView ivSearch;
	private LinearLayout linSucessTitle;
	private ListViewForScrollView mListView;
	private TextView tvFail;
	/**
	 * Reused across searches: it is cleared and refilled rather than replaced, and handed to the
	 * adapter after each successful result.
	 */
	private List<OrderTrackBean> list=new ArrayList<OrderTrackBean>();
	private OrderTrackAdapter adapter;
	private String title="订单跟踪";
	/**
	 * Trimmed text of the search box from the last accepted search; searchTrack sends it as the
	 * request parameter.
	 */
	private String search_id;
	private static final String WRONG_ID="订单号不正确";
	private TextView tvTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_track);
		initView();
	}

	private void initView() {
		btn_back=(Button)findViewById(R.id.bt_top_back);
		etSearch=(EditText)findViewById(R.id.order_track_edit);
		mListView=(ListViewForScrollView)findViewById(R.id.order_track_sucess_content);
		tvTitle=(TextView)findViewById(R.id.tv_top_title);
		ivSearch=(ImageView)findViewById(R.id.order_track_search);
		linSucessTitle=(LinearLayout)findViewById(R.id.order_track_sucess_title);
		tvFail=(TextView)findViewById(R.id.order_track_fail);
		
		tvTitle.setText(title);
		adapter=new OrderTrackAdapter(this);
		mListView.setAdapter(adapter);
		
		btn_back.setOnClickListener(click);
		ivSearch.setOnClickListener(click);
		
		//隐藏键盘
		EditKeyControlUtil.onFocusChange(false, etSearch);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				//点击搜索按钮
				if(actionId==EditorInfo.IME_ACTION_SEARCH){
					//1.隐藏键盘
					InputMethodManager imm=(InputMethodManager) etSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					// The window token comes from getCurrentFocus(), so this relies on some view
					// having focus when the search key is pressed.
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
					search_id=etSearch.getText().toString().trim();
					if(TextUtils.isEmpty(search_id)){
						MyToast.showText(OrderTrackActivity.this, "订单号不能为空");
					}else if(search_id.length()<10 || search_id.length()>20){
						MyToast.showText(OrderTrackActivity.this, WRONG_ID);
					}else{
						createDlg();
						searchTrack();
					}
				}
				// Returning false leaves the editor action to the default handling as well.
				return false;
			}
		});
	}
	View.OnClickListener click=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.bt_top_back://返回
					// Hides the keyboard before the screen closes.
					EditKeyControlUtil.hideKeyboard(etSearch);	
					finish(); 
					break;
				case R.id.order_track_search://搜索					
					search_id=etSearch.getText().toString().trim();
					if(TextUtils.isEmpty(search_id)){
						MyToast.showText(OrderTrackActivity.this, "订单号不能为空");
					}else if(search_id.length()<12 || search_id.length()>20){
						MyToast.showText(OrderTrackActivity.this, WRONG_ID);
					}else{
						createDlg();
						searchTrack();
					}
					break;
			}
		}
	};
	/**
	 * 搜索订单
	 */
	private void searchTrack() {
		Map<String,Object> param=new HashMap<String,Object>();
		// The server receives the ID under the key trade_id.
		param.put("trade_id", search_id);
		
		// All three result views are hidden while the request runs, so an earlier result or error
		// does not stay on screen.
		linSucessTitle.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		tvFail.setVisibility(View.GONE);
		
		HttpFactory.doGet("http://www.shopapp.example/mapi.php?act=trade_track", param, 0, new HttpResponseCallBack<String>(getApplicationContext()) {
			
			@Override
			public void onResult(ResponseBean result) {
				if(result.getStatus().isSucceed()){
					closeDlg();
					// A success status with empty data changes nothing, so every result view stays
					// hidden.
					if(!TextUtils.isEmpty(result.getData())){
						
						if(list.size()!=0){
							list.clear();
						}
						// The response data is parsed into OrderTrackBean items, which replace
						// what the list held before.
						List<OrderTrackBean> commentlist=JSONUtil.json2List(result.getData(),OrderTrackBean.class);
						list.addAll(commentlist);
						
						linSucessTitle.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.VISIBLE);
						tvFail.setVisibility(View.GONE);
						adapter.setDataSource(list);
						adapter.notifyDataSetChanged();						
					}
				}else{
					closeDlg();
					// On a status that is not success, the old rows are dropped before the error
					// is shown.
					list.clear();
					adapter.notifyDataSetChanged();
					
					mListView.setVisibility(View.GONE);
					linSucessTitle.setVisibility(View.GONE);
					String error = result.getStatus().getErrorDesc();
					// With no error text from the server, tvFail keeps whatever text it already
					// had, from the layout or an earlier failure.
					if(!TextUtils.isEmpty(error)){
						tvFail.setText(error);
					 }
					tvFail.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void onFailure(HttpException e, String msg) {
				closeDlg();
				list.clear();
				
				linSucessTitle.setVisibility(View.GONE);
				mListView.setVisibility(View.GONE);
				// A network failure shows only a toast; every result view stays hidden.
				tvFail.setVisibility(View.GONE);
				
				MyToast.showText(OrderTrackActivity.this, "网络异常，请检查网络");
			}
		} );
	}
	
	 
}
