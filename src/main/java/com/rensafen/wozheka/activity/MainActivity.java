/*
 * Hosts the app's four-tab home screen, swapping one lazily created fragment per tab in a single
 * container by hiding the others. On create it registers a connectivity receiver, builds the tabs
 * and requests the server config; the config callback stores three URLs in the "Users" preferences
 * and compares the remote version code with the installed one. A red dot tracks the logged-in
 * user's unread count through a Person change listener. The second tab is gated behind a login
 * prompt. A double back press within two seconds closes every activity held by the task manager.
 */
package com.rensafen.wozheka.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.constant.Consts;
import com.rensafen.wozheka.fragment.BrandFragment;
import com.rensafen.wozheka.fragment.HomePageFragment;
import com.rensafen.wozheka.fragment.MyFragment;
import com.rensafen.wozheka.fragment.TmallRebateFragment;
import com.rensafen.wozheka.model.ActivityTaskManager;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.model.VersionHelper;
import com.rensafen.wozheka.receiver.ConnectionChangeReceiver;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.utils.TimeSpanUtil;
import com.rensafen.wozheka.utils.VersionUtils;
import com.rensafen.wozheka.widget.MyAlertDialog;
import com.rensafen.wozheka.widget.MyToast;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	public static int jz = 1;
	private RadioButton mTab1;
	private RadioButton mTab2;
	private RadioButton mTab3;
	private RadioButton mTab4;
	private RadioGroup mGroup;
	/**
	 * Index (0–3) of the tab currently shown; the back key, the login dialog's cancel path and
	 * saved state all read it.
	 */
	private int mIndex = 0;
	private FragmentManager mFragmentManager;
	private ImageView iv_red_point;

	/**
	 * Each tab fragment stays null until its tab is first selected, and is then reused by
	 * hide/show, except the fourth.
	 */
	private Fragment f1;
	private TmallRebateFragment f2;
	private BrandFragment f3;
	private MyFragment f4;
	private String upgrade_url =null ;
	private VersionHelper mversionhelper = null;
	private String isUpdated=null;
	/**
	 * Registered in onCreate and unregistered in onDestroy, so it listens for the activity's whole
	 * lifetime.
	 */
	private ConnectionChangeReceiver receiver=new ConnectionChangeReceiver();
	private MyAlertDialog alertDialog;
	/**
	 * Time of the last back press that showed the exit toast; 0 until then, so the first press
	 * always shows it.
	 */
	private long mExitTime; 
	private ActivityTaskManager manager;
	private Person.PersonChangeListener personChangeListener;
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		manager = ActivityTaskManager.getInstance();
		// Adds this activity to the shared task manager under a fixed key, so the exit path's
		// closeAllActivity on the same manager covers it.
		manager.putActivity("主页", this);
		IntentFilter mFilter=new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(receiver, mFilter);
		// Must follow setContentView, because initView looks up views from that layout.
		init();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Registered once per activity instance, so later starts add no further listeners.
		if (personChangeListener == null) {
			personChangeListener = new Person.PersonChangeListener() {

				@Override
				public void onChange(Person p) {
					updateRedPoint();
				}

			};
			Person.addPersonChangeListener(personChangeListener);
		}
		updateRedPoint();
	}

	/**
	 * Shows the dot only when the user is logged in and unread is above zero; unread 3 shows it,
	 * while 0 or a logged-out user hides it.
	 */
	public void updateRedPoint() {
		Person p = Person.getCurPerson(this);
		if (p.isLogin() && p.getUser().getUnread() > 0) {
			iv_red_point.setVisibility(View.VISIBLE);
		}else{
			iv_red_point.setVisibility(View.GONE);
		}
	}

	
	private void init() {
		initView();
		updateVersion();
	}

	private void initView() {
		mTab1 = (RadioButton) findViewById(R.id.rbt_main_shouye);
		mTab2 = (RadioButton) findViewById(R.id.rbt_main_miaosha);
		mTab3 = (RadioButton) findViewById(R.id.rbt_main_jingyan);
		mTab4 = (RadioButton) findViewById(R.id.rbt_main_wode);
		mGroup = (RadioGroup) findViewById(R.id.rg_main_menu);
		iv_red_point = (ImageView) findViewById(R.id.iv_main_red_point);

		mFragmentManager = getSupportFragmentManager();
		// Clicking before any listener is set only checks the first radio button; the explicit
		// onTabSelected(0) below actually adds the home fragment.
		mTab1.performClick();

		mTab1.setOnClickListener(this);
		mTab2.setOnClickListener(this);
		mTab3.setOnClickListener(this);
		mTab4.setOnClickListener(this);

		onTabSelected(0);

	}
	/**
	 * 请求版本更新数据
	 */
	private void updateVersion() {
		HttpFactory.doGet("https://www.shop-rebate.example/mapi.php?act=config", null, 0,
				new HttpResponseCallBack<String>(this) {

			@Override
			public void onResult(ResponseBean result) {
				// Proceeds only on a successful status and when the payload has a currency_format
				// key; any other response leaves preferences and the update flag untouched.
				if (result.getStatus().isSucceed()) {
					Map<String, Object> map = JSONUtil.json2Map(result
							.getData());
					if (map != null
							&& map.get("currency_format") != null) {
						// Absent keys become "", so the stored preferences and the values handed
						// on are never null.
						String aitaobao_url = map
								.get("aitaobao_url") == null ? ""
								: map.get("aitaobao_url")
								.toString();
						String search_url = map.get("search_url") == null ? ""
								: map.get("search_url")
								.toString();
						String goods_url = map.get("goods_url") == null ? ""
								: map.get("goods_url")
								.toString();
						SharedPreferences preferences = getSharedPreferences(
								"Users", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putString("aitaobao_url", aitaobao_url);
						editor.putString("search_url", search_url);
						editor.putString("goods_url", goods_url);
						// commit writes the three URLs synchronously before the version check
						// runs.
						editor.commit();

						String versionCode = map.get("version_code") == null ? ""
								: map.get("version_code")
								.toString();
						String version = map.get("version") == null ? ""
								: map.get("version")
								.toString();
						upgrade_url = map.get("upgrade_url") == null ? ""
								: map.get("upgrade_url")
								.toString();
						isUpdated = map.get("is_update") == null ? ""
								: map.get("is_update")
								.toString();
						String updateContent = map.get("update_content") == null ? ""
								: map.get("update_content")
								.toString();

						// An empty version code ends here, before Integer.valueOf would be given
						// "".
						if (versionCode.length() == 0) {
							return;
						}
						int remVersionCode = Integer.valueOf(versionCode);
						int verCode = VersionUtils
								.getVerCode(MainActivity.this);
						// Installed 5 and remote 6 sets the global flag true; 6 against 6, or 7
						// against 6, sets it false.
						if (verCode < remVersionCode) {
							Consts.isUpdate = true;
						} else {
							Consts.isUpdate = false;
						}

						// The flag above is set on every such response, but the update prompt
						// appears only when TimeSpanUtil allows it.
						if (TimeSpanUtil.checkNeedUpdate(MainActivity.this)) {
							mversionhelper = new VersionHelper(MainActivity.this);
							mversionhelper.doNewVersionUpdate(version,
									upgrade_url, isUpdated, versionCode,
									MainActivity.this, updateContent);
						}
					}

				}

			}

		});
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// true means this method consumed the back key; other keys take the superclass result.
		boolean flag=true;
		
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// On the second tab, back first navigates inside that fragment while it reports it can
			// go back.
			if(mIndex==1&&f2.getGoBackAble()){
				f2.setBack();
			}
			else  {
					// Presses at 0 ms and 1500 ms exit; presses at 0 ms and 2500 ms show the toast
					// again and restart the window.
					if ((System.currentTimeMillis() - mExitTime) > 2000) {
						MyToast.showText(MainActivity.this, "再按一次退出我折卡");
						mExitTime = System.currentTimeMillis();
					} else {
						manager.closeAllActivity();
					    finish();
					}

			 }
		    				
		}	
		else 
			flag=super.onKeyDown(keyCode, event);
			
		return flag;
	}

	

	/**
	 * Hides every fragment already created, so only the one selected next stays visible.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (f1 != null) {
			transaction.hide(f1);
		}
		if (f2 != null) {
			transaction.hide(f2);
		}
		if (f3 != null) {
			transaction.hide(f3);
		}
		if (f4 != null) {
			transaction.hide(f4);
		}
	}

	/**
	 * Adds the fragment on first use and shows it afterwards; an index outside 0–3 hides
	 * everything yet still becomes mIndex.
	 */
	public void onTabSelected(int index) {
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 0:
			if (f1 == null) {
				f1 = new HomePageFragment();
				transaction.add(R.id.rl_main_body, f1);
			} else {
				transaction.show(f1);
			}

			
			break;
		case 1:
			if (f2 == null) {
				f2 = new TmallRebateFragment();
				transaction.add(R.id.rl_main_body, f2);
			} else {
				transaction.show(f2);
			}
			
			break;
		case 2:
			if (f3 == null) {
				f3 = new BrandFragment();
				transaction.add(R.id.rl_main_body, f3);
			} else {
				transaction.show(f3);
			}

			break;
		case 3:
			if (f4 == null) {
				f4 = new MyFragment();
				transaction.add(R.id.rl_main_body, f4);
			} else {
				// The fourth tab is rebuilt on every selection: the old instance is removed and a
				// new MyFragment is added, so its content is created afresh.
				transaction.remove(f4);
				f4 = new MyFragment();
				transaction.add(R.id.rl_main_body, f4);
			}

			break;
		default:
			break;
		}
			 
		    mIndex=index;
	    	// Allowing state loss lets the switch commit even when called after state is saved,
	    	// such as from onActivityResult.
	    	transaction.commitAllowingStateLoss();
		
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	    @Override  
	    protected void onSaveInstanceState(Bundle outState) {  
	        // Only the tab index is stored; onRestoreInstanceState re-checks that tab's button and
	        // selects it again.
	        outState.putInt("index", mIndex);  
	    }  

	    @Override  
	    protected void onRestoreInstanceState(Bundle savedInstanceState) {  
	        this.mIndex = savedInstanceState.getInt("index");  
	        ((RadioButton) mGroup.getChildAt(mIndex)).setChecked(true);
	        onTabSelected(mIndex);
	    }  

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rbt_main_shouye:
			onTabSelected(0);
			break;
		case R.id.rbt_main_miaosha:
			// The second tab goes through the login check instead of switching directly.
			Dialog();
			break;
		case R.id.rbt_main_jingyan:
			onTabSelected(2);
			break;
		case R.id.rbt_main_wode:
			onTabSelected(3);
			break;
		default:
			break;
		}

	}

	private void Dialog() {
		Person p = Person.getCurPerson(this);
		// A logged-out user not already on tab 1 gets the prompt; everyone else switches straight
		// to tab 1.
		if (!p.isLogin() && mIndex != 1) {

			alertDialog = new MyAlertDialog(this);
			alertDialog.setTitle(0);
			alertDialog.setMessageString("登录后才有返利拿喔");
			alertDialog.setLeftRightText("跳过", "登录");
			alertDialog
					.setOnAlertCancelListener(new MyAlertDialog.OnAlertCancelListener() {

						@Override
						public void onCancel() {
							// Cancelling re-clicks the previously shown tab's button and reselects
							// that tab, so the checked button matches the visible fragment.
							mGroup.getChildAt(mIndex).performClick();
							onTabSelected(mIndex);

						}
					});
			// The positive button opens tab 1 without logging in; the negative one starts login
			// with request code 200.
			alertDialog.setPositiveButton(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					onTabSelected(1);
					alertDialog.cancle_dismiss();
				}
			});
			alertDialog.setNegativeButton(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainActivity.this,
							LoginActivity.class);
					startActivityForResult(intent, 200);
					alertDialog.cancle_dismiss();
				}
			});
		} else {
			onTabSelected(1);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 200 is the login launched from the prompt; afterwards a logged-in user
		// lands on tab 1 and anyone else returns to home.
		if (requestCode == 200) {
			Person p = Person.getCurPerson(this);
			if (p.isLogin()) {
				mTab2.performClick();
				onTabSelected(1);
			} else {
				mTab1.performClick();
				onTabSelected(0);
			}
		}
	}

}
