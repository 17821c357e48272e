/*
 * Settings screen that shows the app version or an update marker, checks the server for a newer
 * version, measures and clears cached files, opens help, and logs the user out after confirmation.
 * One click listener routes every row and the back button by view id. The version check and the
 * logout both go through HttpFactory, with callbacks that close the progress dialog or finish the
 * screen. Cache size is measured once in onCreate, and after clearing, the handler blanks the size
 * label.
 */
package com.rensafen.wozheka.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.rensafen.wozheka.R;
import com.rensafen.wozheka.bean.Person;
import com.rensafen.wozheka.bean.ResponseBean;
import com.rensafen.wozheka.constant.Consts;
import com.rensafen.wozheka.model.HttpFactory;
import com.rensafen.wozheka.model.HttpResponseCallBack;
import com.rensafen.wozheka.model.VersionHelper;
import com.rensafen.wozheka.utils.FileUtils;
import com.rensafen.wozheka.utils.JSONUtil;
import com.rensafen.wozheka.widget.MyAlertDialog;
import com.rensafen.wozheka.widget.MyProgressDialog;
import com.rensafen.wozheka.widget.MyToast;

import java.io.File;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SettingActivity extends Activity
{
	private Button back;
	private TextView title;
	private TextView tv_version;
	private TextView cache;
	private RelativeLayout rl_check;
	private RelativeLayout rl_help;
	private RelativeLayout rl_clear;
	private RelativeLayout rl_exit;
	private TextView mtv_line;
	/**
	 * Built anew each time logout is confirmed from the row; the confirm and cancel buttons both
	 * close it through cancle_dismiss.
	 */
	private MyAlertDialog alertDialog;
	/**
	 * Filled from the config response in updateVersion and passed on to VersionHelper; null until
	 * a check returns a version.
	 */
	private String is_up = null;
	private String version = null;
	private String upgrade_url = null;
	private String version_str = null;
	private VersionHelper mversionhelper = null;
	/**
	 * Created lazily by createDlg and reused for later checks.
	 */
	private MyProgressDialog mProgressDialog;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		initView();
		setListener();
		// Runs after initView because it writes into the cache label found there.
		showCache();
	}

	/**
	 * Running total of cache bytes added up by showCache; it starts at 0 and is only ever added
	 * to.
	 */
	private float block;

	// 初始化控件
	private void initView()
	{
		Person p = Person.getCurPerson(this);
		back = (Button) findViewById(R.id.bt_top_back);
		title = (TextView) findViewById(R.id.tv_top_title);
		tv_version = (TextView) findViewById(R.id.tv_setting_version);
		cache = (TextView) findViewById(R.id.tv_setting_clear);
		rl_check = (RelativeLayout) findViewById(R.id.rl_setting_check);
		rl_help = (RelativeLayout) findViewById(R.id.rl_setting_help);
		rl_clear = (RelativeLayout) findViewById(R.id.rl_setting_clear);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_setting_exit);
		mtv_line = (TextView) findViewById(R.id.tv_setting_line);

		// Logged-out users see neither the logout row nor the mtv_line divider.
		if (!p.isLogin())
		{
			mtv_line.setVisibility(View.GONE);
			rl_exit.setVisibility(View.GONE);
		}
		mversionhelper = new VersionHelper(this);
		// With an update pending, the label shows a red "更新" instead of the version; otherwise it
		// shows the version string resource followed by VersionHelper's version name.
		if (Consts.isUpdate)
		{
			tv_version.setText("更新");
			tv_version.setTextColor(Color.RED);

		} else if (!Consts.isUpdate)
		{
			version_str = getResources().getString(R.string.version);
			tv_version.setText(version_str + mversionhelper.getVerName());
		}
		title.setText("设置");
	}

	// 设置监听
	private void setListener()
	{
		rl_check.setOnClickListener(onClick);
		rl_help.setOnClickListener(onClick);
		rl_clear.setOnClickListener(onClick);
		rl_exit.setOnClickListener(onClick);

		back.setOnClickListener(onClick);
	}

	// 关闭dialog
	public void closeDlg()
	{
		// Only dismisses a dialog that exists and is showing, and not once the activity is
		// finishing.
		if (mProgressDialog != null && !isFinishing() && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}

	// 创建dialog
	public void createDlg()
	{
		if (this != null && !isFinishing())
		{
			// Non-cancelable, so the user waits until onResult or onFailure calls closeDlg.
			if (mProgressDialog == null)
				mProgressDialog = new MyProgressDialog(this);
			if (!mProgressDialog.isShowing())
			{
				mProgressDialog.setCancelable(false);
				mProgressDialog.show();
			}
		}
	}

	// 更新版本
	private void updateVersion()
	{
		createDlg();
		HttpFactory.doGet("http://www.deals.example/mapi.php?act=config", null, 0, new HttpResponseCallBack<String>(this)
		{
			@Override
			public void onResult(ResponseBean result)
			{

				closeDlg();
				if (result.getStatus().isSucceed())
				{
					// The data payload is parsed into a map; without a "version" key nothing
					// further happens and no toast is shown.
					Map<String,Object> map = JSONUtil.json2Map(result.getData()) ;
					if(map!=null && map.get("version")!=null ){
						 version = map.get("version").toString();
						 upgrade_url = map.get("upgrade_url").toString();
						 // Optional keys fall back to an empty string when absent; version and
						 // upgrade_url are read without that fallback.
						 is_up =map.get("is_update")==null?"":map.get("is_update").toString();
						String update_content = map.get("update_content")== null ?	"":map.get("update_content").toString();
						String version_code = map.get("version_code")==null? "":map.get("version_code").toString();

						mversionhelper.doNewVersionUpdate(version, upgrade_url, is_up, version_code, SettingActivity.this, update_content);
						// Consts.isUpdate is read after doNewVersionUpdate returns, so the "latest
						// version" toast depends on the flag's value at that point.
						if (!Consts.isUpdate)
						{
							MyToast.showText(SettingActivity.this, "已是最新版本");
						}
					}
				} else
				{
					// A response that arrives but reports failure gets a toast; a transport
					// failure in onFailure only closes the dialog.
					MyToast.showText(SettingActivity.this, "网络错误，检查更新失败");
				}

			}

			@Override
			public void onFailure(HttpException e, String arg1)
			{
				closeDlg();
			}
		});
	}

	/**
	 * 退出登录
	 */
	private void exitLogin()
	{
		// The request body nests the user's uid and sid under a "session" key, as {"session":
		// {"uid": ..., "sid": ...}}.
		Map<String, Object> param = new HashMap<String, Object>();
		Map<String, Object> param1 = new HashMap<String, Object>();
		Person p = Person.getCurPerson(this);

		param1.put("uid", p.getUid());

		param1.put("sid", p.getSid());
		param.put("session", param1);
		// Local logout runs before the request is sent, so it takes effect whatever the server
		// answers.
		Person.doLogout(SettingActivity.this);

		HttpFactory.doPost("http://www.deals.example/mapi.php?act=user_logout", param, new HttpResponseCallBack<String>(this)
		{

			@Override
			public void onResult(ResponseBean result)
			{
				// On a failed status the screen stays open; on a transport failure below it closes
				// anyway.
				if (result.getStatus().isSucceed())
				{
					finish();
					overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				}
			}

			@Override
			public void onFailure(HttpException error, String arg1)
			{
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});

	}

	// 显示缓存大小
	private void showCache()
	{
		// The internal cache dir is counted only when there is no SD card; with an SD card only
		// the image cache directory is counted, so the two are never summed together.
		if (getCacheDir() != null && getCacheDir().exists() && getCacheDir().isDirectory() && !Person.sdCardExist())
		{
			block += FileUtils.getFileSizes(getCacheDir());
		}
		if (Person.sdCardExist())
		{
			String path = Consts.IMAGE_CACHE_DIR;
			File filePath = new File(path);
			if (filePath.exists())
				block += FileUtils.getFileSizes(filePath);
		}
		// A zero total leaves the label empty. Otherwise bytes are shown as megabytes with two
		// decimals: 3,145,728 / 1024 / 1024 = 3.00, giving "3.00MB".
		if (block == 0)
		{
			cache.setText("");
		} else
		{
			DecimalFormat df = new DecimalFormat("#0.00");
			cache.setText(df.format(block / 1024 / 1024) + "MB");
		}
	}

	// 清除缓存
	private void clearCache(final File directory)
	{
		// With external storage mounted, only the file cache directory is deleted and the passed
		// directory is left alone; otherwise the passed directory (the app cache dir from onClick)
		// is deleted if it exists.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String path = Consts.FILE_CACHE_DIR;
			File filePath = new File(path);
			if (filePath.exists())
				FileUtils.delete(filePath);
		} else if (directory != null && directory.exists())
		{
			FileUtils.delete(directory);
		}
		// Queued after deletion; the handler runs on the main thread, blanks the size label and
		// shows the success toast.
		handler.sendEmptyMessage(2);
		rl_clear.setFocusable(true);
	}

	/**
	 * Message 2 is the only code handled; any other code is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 2:
				cache.setText("");
				MyToast.showText(SettingActivity.this, "清除缓存成功！");
				break;
			}
		}

	};

	/**
	 * One listener serves all rows and the back button, dispatched by view id; the person is
	 * looked up on every click, so the logout check sees the current login state.
	 */
	private View.OnClickListener onClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			Person p = Person.getCurPerson(SettingActivity.this);
			switch (v.getId())
			{
			case R.id.bt_top_back:// 返回
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				break;
			case R.id.rl_setting_check:
				// 点击更新版本
				updateVersion();
				break;
			case R.id.rl_setting_help:// 帮助中心
				startIntent(HelpCenter.class);

				break;
			case R.id.rl_setting_clear:
				// 清除缓存
				clearCache(getCacheDir());
				rl_clear.setFocusable(false);
				break;
			case R.id.rl_setting_exit:
				// 退出登录
				if (p.isLogin())
				{
					show_AlertDialog();
				}
				break;
			}
		}
	};

	/**
	 * Opens another screen over this one with a fade transition; this activity stays open.
	 */
	private void startIntent(Class<?> cla)
	{
		Intent intent = new Intent(this, cla);
		startActivity(intent);
		overridePendingTransition(R.anim.out_alpha, R.anim.enter_alpha);
	}

	private void show_AlertDialog()
	{
		alertDialog = new MyAlertDialog(this);
		alertDialog.setTitle(0);
		alertDialog.setMessage(0);

		alertDialog.setPositiveButton(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				// Confirming clears the lottery and comment flags on the current person, logs out,
				// then closes the dialog.
				Person p = Person.getCurPerson(SettingActivity.this);
				p.setIs_lottery(false);
				p.setIs_comment(false);
				exitLogin();

				alertDialog.cancle_dismiss();
			}
		});
		alertDialog.setNegativeButton(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0)
			{
				alertDialog.cancle_dismiss();
			}
		});
	}
}
