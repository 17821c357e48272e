/*
 * Decides whether a newer app build exists by comparing a server-supplied version code and name
 * with the installed package's, and if so prepares an update dialog. The update button starts
 * DownloadService with the download URL and version. The other button closes the dialog, and when
 * the update flag is "1" it also kills the app process. The fields hold the latest call's URL,
 * version and flag for those button handlers.
 */
package com.rensafen.wozheka.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;
import android.view.View;

import com.master.app.service.DownloadService;
import com.master.app.ui.widget.UpdateAlertDialog;
import com.rensafen.wozheka.R;

import java.io.File;

public class VersionHelper{
    private String url;    
    private String mversion;  //new version
    /**
     * "0" labels the second button 取消; any other value labels it 退出, and only "1" makes it kill
     * the process.
     */
    private String is_update =null;
    private Activity mcontext;
    private UpdateAlertDialog mUpdateDialog;
    private VersionCallback mCallback;

    public static interface VersionCallback {
            public void callback(int versionCode, String camera_name);
    }
    
    public VersionHelper(Activity context) {
    	mcontext = context;
    }
    
    /**
     * Returns -1 when the package cannot be found, so any remote code above -1 counts as higher.
     */
    public  int getVerCode() {
        int verCode = -1;
        try {
            verCode = mcontext.getPackageManager().getPackageInfo(
                "com.rensafen.wozheka", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return verCode;
    }

    /**
     * Returns null when the package is not found, which makes doNewVersionUpdate offer nothing.
     */
    public  String getVerName() {
        String verName = null;
        try {
            verName = mcontext.getPackageManager()
                    .getPackageInfo("com.rensafen.wozheka", 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {

        }
        return verName;
    }
    
    
    /**
     * Splits a dotted version into numbers, so "1.10.2" gives [1, 10, 2]; a non-numeric part
     * throws NumberFormatException.
     */
    public int [] stringToArray(String s) {  
        String [] str = s.split("\\.");  
        int [] arr = new int[str.length];  
        for (int i = 0; i < arr.length; i++) { 
           arr[i] = Integer.parseInt(str[i]);  
        }  
        return arr;  
    }  
	
    public boolean doNewVersionUpdate(String version,String upgrade_url,String update,String versionCode,Activity context,String updateContent) {
    	boolean flag = false;
    	// The passed activity replaces the one from the constructor, so the dialog and the
    	// download service use it.
    	mcontext = context;
    	//判断wifi是否开启
    	checkWifi(context);
    	url = upgrade_url;
    	is_update = update;
    	mversion = version;
        String verName = this.getVerName();
        // versionCode must be decimal text; anything else throws NumberFormatException before any
        // check runs.
        int remVersionCode = Integer.valueOf(versionCode);
    	int verCode = this.getVerCode();
        boolean isNeedUpdate = false;
        
    	if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(version)
    	         && !TextUtils.isEmpty(verName)) {
    		// Only the integer codes decide whether an update is needed; for example, remote 5
    		// against installed 3 qualifies.
    		if (remVersionCode > verCode) {
    		    isNeedUpdate = true;
    		}
    		if (isNeedUpdate) {
    		    StringBuffer sb = new StringBuffer();
    		    sb.append("发现新版本:");
    		    sb.append(version);
    		    sb.append(",当前版本:");
    		    sb.append(verName);
    		    sb.append("是否更新?");
    		    
    		    //比较版本号
    		    boolean isNew = true;
    		    if (version != null) {
    		    	// Even with a higher code, a version name equal to the installed one returns
    		    	// false. So remote code 5 named "1.2" against installed code 3 named "1.2"
    		    	// offers nothing.
    		    	if (version.equals(verName)) {
    		    		isNew = false;
    		    	}
    		    }
    		    if (!isNew) {
                  flag = false;
    		    }else {
    		    flag = true;
                mUpdateDialog = new UpdateAlertDialog(mcontext);
                mUpdateDialog.setDialogContent(sb.toString(),updateContent);
                String left = "更新";
    			String right = null;
    			if (is_update.equalsIgnoreCase("0")) {
    				right = "取消";
    			} else {
    				right = "退出";
    			}
                mUpdateDialog.setLeftRight(left,right);
                mUpdateDialog.setRightButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            	// When the flag is "1", declining ends the process, so the app
                            	// does not keep running on the old build.
                            	if (is_update.equalsIgnoreCase("1")) {
                                    mUpdateDialog.cancle_dismiss();
            	                    android.os.Process.killProcess(android.os.Process.myPid());
                            	} else {
                                    mUpdateDialog.cancle_dismiss();
                            	}
                            }
                        });
                mUpdateDialog.setLeftButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mUpdateDialog.cancle_dismiss();
                                // The service receives the app name resource, the URL and the
                                // version name that were saved in fields when the dialog was
                                // built.
                                Intent updateIntent = new Intent(
                                        mcontext,
                                        DownloadService.class);
                                updateIntent.putExtra("titleId",
                                        R.string.app_name);
                                updateIntent.putExtra("url", url);
                                updateIntent.putExtra("version", mversion);
                                mcontext.startService(updateIntent);
                            }
                        });
    		    }
        } 
    	}     
    	// true only when the URL, version name and installed name are non-empty, the remote code
    	// is higher and the two names differ.
    	return flag;
    }
    
    public void setCallback(VersionCallback callback) {
        this.mCallback = callback;
    }
	/**
	 * Reports true only when Wi-Fi is enabled and the connection has a non-zero IP address.
	 */
	public static boolean checkWifi(final Context context) {
		WifiManager mWifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
		int ipAddress = wifiInfo == null ? 0 : wifiInfo.getIpAddress();
		boolean enabled = mWifiManager.isWifiEnabled();
		if (ipAddress == 0 || enabled == false) {
			return false;
		} else {
			return true;
		}
	}
	
    /**
     * Opens the system package installer for the file through an ACTION_VIEW intent with the APK
     * MIME type.
     */
    protected void installApk(File file) {
        // 通过Intent安装APK文件
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        i.setDataAndType(Uri.fromFile(file),
                "application/vnd.android.package-archive");
        mcontext.startActivity(i);
    }
    
}
