/*
 * A process-wide Application that keeps the current logged-in Person and starts Umeng push.
 * onCreate restores the user from the "Users" preferences, then calls initUmengMsg, which assigns
 * mPushAgent. setCurPerson binds or unbinds the uid as a push alias on a background thread and
 * replaces the stored person. A custom notification action opens GoodsDetailActivity with the
 * message extras packed into a "goods" bundle.
 */
package com.rensafen.wozheka;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.lidroid.xutils.util.LogUtils;
import com.rensafen.wozheka.activity.GoodsDetailActivity;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.UserInfoBean;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;

public class MyApplication extends Application {
	/**
	 * Assigned in onCreate, so getInstance returns null before the application has been created.
	 */
	private static MyApplication instance;
	public static boolean isStart=false;
	public static MyApplication getInstance() {
		return instance;
	}
	private Person curPerson;
	/**
	 * Never returns null: after setCurPerson(null), the next call creates a fresh empty Person.
	 */
	public Person getCurPerson(){
		if(curPerson==null){
			curPerson=new Person();
		}
		return curPerson;
	}
	public void setCurPerson(Person person){
		if(person==null){
			// The old alias is removed only for a positive uid; a Person with uid 0 is simply
			// dropped.
			if(curPerson!=null&&curPerson.getUid()>0){
				final int uid=curPerson.getUid();
				// The alias call runs on a new thread and its errors are only logged, so the field
				// below is updated before the call finishes. A null mPushAgent, as before
				// initUmengMsg runs, also ends up in the catch.
				new Thread(){
					@Override
					public void run() {
						try {
							boolean result=mPushAgent.removeAlias(String.valueOf(uid), "BAIDU");
							LogUtils.d("UMeng Message removeAlias:"+uid+" => "+result);
						} catch (Exception e) {
							LogUtils.e("UMeng Message removeAlias Error");
						}
					}
				}.start();
			}
		}else{
			new Thread(){
				@Override
				public void run() {
					try {
						boolean result=mPushAgent.addAlias(String.valueOf(person.getUid()), "BAIDU");
						LogUtils.d("UMeng Message addAlias:"+person.getUid()+" => "+result);
					} catch (Exception e) {
						LogUtils.e("UMeng Message addAlias Error");
					}
				}
			}.start();
		}
		this.curPerson=person;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SharedPreferences preferences = getSharedPreferences("Users",
				MODE_PRIVATE);
		// Each key defaults to null when missing, so a fresh install restores no user.
		String uid = preferences.getString("uid", null);
		String sid = preferences.getString("sid", null);
		// 用户信息
		String name = preferences.getString("name", null);
		String money = preferences.getString("money", null);
		String jifenbao = preferences.getString("jifenbao", null);
		String jifen = preferences.getString("jifen", null);
		String id = preferences.getString("id", null);
		String mobile = preferences.getString("mobile", null);
		String email = preferences.getString("email", null);
		String tbusername = preferences.getString("tbusername", null);
		String alipay = preferences.getString("alipay", null);
		String level = preferences.getString("level", null);

		UserInfoBean userinfo = new UserInfoBean();
		userinfo.setName(name);
		// The stored money value is passed to setJfb_yijiesheng.
		userinfo.setJfb_yijiesheng(money);
		userinfo.setId(id);
		userinfo.setJifen(jifen);
		userinfo.setJifenbao(jifenbao);
		userinfo.setId(id);
		userinfo.setEmail(email);
		userinfo.setLevel(level);
		userinfo.setMobile(mobile);
		userinfo.setTbusername(tbusername);
		userinfo.setAlipay(alipay);
		// A stored uid of "42" restores Person 42 with its sid and user info, while "0" leaves
		// curPerson null. A non-numeric value makes Integer.valueOf throw during startup. The
		// restore goes through getCurPerson, not setCurPerson, so no alias call is made here.
		if (!TextUtils.isEmpty(uid)) {
			int iuid = Integer.valueOf(uid);
			if (iuid > 0) {
				Person p=getCurPerson();
				p.setUser(userinfo);
				p.setUid(iuid);
				p.setSid(sid);
			}
		}
		// Turns off verbose output from xUtils LogUtils.
		LogUtils.allowV = false;
		
		// Runs last, after the user is restored; mPushAgent is first assigned inside this call.
		initUmengMsg();
	}

	private void initUmengMsg(){
		mPushAgent = PushAgent.getInstance(this);
		//开启调试模式
		mPushAgent.setDebugMode(true);
		// 从Application启动Activity，需添加Intent.FLAG_ACTIVITY_NEW_TASK
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				// The new activity always receives a "goods" bundle with type "1" when the message
				// has extras.
				Intent intent=new Intent(MyApplication.this,GoodsDetailActivity.class);
				addMessageToIntent(intent,msg);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		};
		//使用自定义的NotificationHandler处理通知点击
		mPushAgent.setNotificationClickHandler(notificationClickHandler); 
		mPushAgent.enable();
	}
	
	private PushAgent mPushAgent;
	/**
	 * Each extra with a non-null key is copied as a string, then "type" is set to "1". For
	 * example, extras {id: "7", type: "x"} give the bundle {id: "7", type: "1"}. With null extras
	 * the intent is returned unchanged.
	 */
	private Intent addMessageToIntent(Intent intent,UMessage msg){
		if(intent!=null&&msg!=null&&msg.extra!=null){
			Bundle bundle=new Bundle();
			for(Map.Entry<String, String> e:msg.extra.entrySet()){
				String key=e.getKey();
				String value=e.getValue();
				if(key!=null){
					bundle.putString(key, value);
				}
			}
			bundle.putString("type", "1");
			intent.putExtra("goods", bundle);
		}
		return intent;
	}
}
