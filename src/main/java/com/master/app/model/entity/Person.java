/*
 * Represents the signed-in user and manages the session around it. setSession's JSON gives a
 * Person its uid and sid. doOnline then writes user details to the "Users" preferences, caches the
 * object in AppManager as the current user, registers a push alias and broadcasts an update.
 * Static helpers read that cache: getCurPerson falls back to a blank Person whose uid of 0 means
 * logged out, and doLogout clears the alias, the cache and the stored keys. Login status depends
 * only on uid being positive.
 */
package com.master.app.model.entity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.master.common.AppManager;
import com.master.common.BaseApplication;
import com.master.common.utils.CommonUtils;
import com.master.common.utils.JSONUtil;
import com.master.common.utils.LogUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Person {
    public final static String USER_DATA = "USER_DATA";
    public final static String USER_INFO = "Users";
    public static boolean isConnect=false;

	private int uid = 0;
	private String sid = null;
	private boolean is_sign = false;
	private String session;
	private UserInfoBean user;
    private boolean isOnline = false;
    private String pattern_title_array;

    private String is_set_password;

    /**
     * uid stays 0 until setUid or setSession supplies a positive value.
     */
    private boolean islogin() {
		return uid > 0;
	}

    public boolean isOnline() {
        return isOnline;
    }

    /**
     * isOnline turns true only when doLogin succeeds; a logged-out Person stays offline but still
     * runs the order sync below.
     */
    public void doOnline() {
        if (doLogin()) {
            isOnline = true;
        }

        // This local uid shadows the field and serves as the AppManager key for stored orders,
        // which are re-saved through CommonUtils; for a logged-out user the key is "0".
        String uid = String.valueOf(getUid());
        String ordersStr = AppManager.get(uid,null);
        if(!TextUtils.isEmpty(ordersStr)){
            List ordersList = JSONUtil.json2List(ordersStr);
            //同步订单记录
            CommonUtils.saveOrders(uid, ordersList);
        }
    }

    private boolean doLogin() {
        boolean result = false;
        if (!islogin()) {
            LogUtils.e("User isn't login!");
        } else {
            // getUser creates an empty UserInfoBean when none is set, so these calls run even
            // without setUser.
            SharedPreferences preferences = AppManager.getConfigPreferences(USER_INFO);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString("sid", getSid());
                editor.putString("email", getUser().getEmail());
                editor.putString("uid", "" + getUid());
                editor.putString("name", getUser().getName());
                editor.putString("alipay", getUser().getAlipay());
                editor.putString("jifenbao", getUser().getJifenbao());
                editor.putString("money", getUser().getJfb_yijiesheng());
                editor.putString("jifen", getUser().getJifen());
                editor.putString("ischeckin", getUser().getIscheckin());
                editor.putString("tbusername", getUser().getTbusername());
                editor.putString("mobile", getUser().getMobile());
                editor.putString("level", getUser().getLevel());
                editor.putString("is_set_password",getUser().getIs_set_password());
                editor.putString("pattern_title_array",getUser().getPattern_title_array());
                editor.apply();
            }
            // The Person is cached, aliased and broadcast whether or not the preferences were
            // available.
            setCurUser(this);
            BaseApplication.getInstance().addPushAlias(uid);
            AppManager.sendBroadcast("action_update_person", null);
            result = true;
        }
        return result;
    }

    public static void setCurUser(Person person) {
        if (person != null) {
            AppManager.putCacheMap(USER_DATA, person);
        }
    }

    public static Person getCurPerson() {
        Object object = AppManager.getCacheMap(USER_DATA);
        // Anything other than a cached Person, including nothing at all, yields a new Person with
        // uid 0, so callers never get null.
        if (object != null && object instanceof Person) {
            return (Person) object;
        } else {
            return new Person();
        }
    }

    public static boolean isLogin() {
        Person p = getCurPerson();
        return p.islogin();
    }

    public static void doLogout() {
        // The alias is removed using the cached uid before the cache entry is cleared; afterwards
        // getCurPerson returns a blank Person.
        BaseApplication.getInstance().removeAlias(getCurPerson().getUid());

        AppManager.removeCacheMap(USER_DATA);

        SharedPreferences preferences = AppManager.getConfigPreferences(USER_INFO);
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.remove("sid");
            editor.remove("email");
            editor.remove("level");
            editor.remove("uid");
            editor.remove("money");
            editor.remove("jifenbao");
            editor.remove("name");
            editor.remove("jifen");
            editor.remove("alipay");
            editor.remove("mobile");
            editor.remove("tbusername");
            editor.remove("ischeckin");
            editor.remove("is_set_password");
            editor.remove("pattern_title_array");
            editor.apply();
        }
    }

    /**
     * Keeps this Person's value and the attached user's value in step, and creates no user if none
     * exists.
     */
    public void is_set_password(String is_set_password){
        this.is_set_password = is_set_password;
        if(user != null){
            user.is_set_password(is_set_password);
        }
    }

    public String getIs_set_password() {
        return is_set_password;
    }

    public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}


	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public boolean isIs_sign() {
		return is_sign;
	}

	public void setIs_sign(boolean is_sign) {
		this.is_sign = is_sign;
	}

	public String getSession() {
		return session;
	}

	public void setSession(String session) {
		this.session = session;
		try {
			// Expects JSON such as {"sid":"abc","uid":42}. sid is set before uid is read, so a
			// missing or non-numeric uid leaves the new sid paired with the old uid. Non-JSON
			// input is stored in session but changes neither.
			JSONObject json = new JSONObject(session);
			sid = json.getString("sid");
			uid = json.getInt("uid");
		} catch (JSONException e) {
			// 返回字符串不是json格式
			e.printStackTrace();
		}
	}

	public UserInfoBean getUser() {
		// Created lazily so getUser never returns null.
		if (user == null) {
			user = new UserInfoBean();
		}
		return user;
	}

	public void setUser(UserInfoBean user) {
		this.user = user;
	}
}
