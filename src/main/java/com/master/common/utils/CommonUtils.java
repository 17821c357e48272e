/*
 * Static helpers used across the app: URL placeholder filling, text cleanup and formatting,
 * permission result checks, order saving, building a SyncEntity from a third-party login result,
 * clipboard writing, and checking for or launching other apps. Several helpers read their patterns
 * from AppManager settings ("title_pattern_array", "jd_order_matching", "jd_prefix") and return
 * the input unchanged or null when a setting is empty. launchApp depends on isAppInstalled before
 * it starts another app.
 */
package com.master.common.utils;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.master.app.model.OrderModel;
import com.master.app.model.entity.Person;
import com.master.app.model.entity.SyncEntity;
import com.master.common.AppManager;
import com.master.common.base.BaseContract;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class CommonUtils {

    public static boolean isNetworkAvailable() {
        return NetworkUtils.isNetworkConnected();
    }

    /**
     * Replaces every "#uid#" with the current person's uid; url must not be null.
     */
    public static String repalceUid(String url) {
        if (url.contains("#uid#")) {
            Person p = Person.getCurPerson();
            url = url.replace("#uid#", "" + p.getUid());
        }
        return url;
    }

    /**
     * 将Base64格式字符转换为Bitmap对象
     *
     */
    @SuppressWarnings("unused")
    public static Bitmap base64ToBitmap(String base64Data) {
        // Base64.DEFAULT decoding; decodeByteArray returns null when the bytes are not an image.
        byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * Swaps full-width brackets and exclamation marks for ASCII ones, deletes 『 and 』, then trims,
     * e.g. "【好】！" becomes "[好]!".
     */
    public static String StringFilter(String str) throws PatternSyntaxException {
        str = str.replaceAll("【", "[").replaceAll("】", "]")
                .replaceAll("！", "!");//替换中文标号
        String regEx = "[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Inserts a space after 3 and again after 7 digits, e.g. "13812345678" becomes "138 1234
     * 5678"; input shorter than 7 characters throws StringIndexOutOfBoundsException.
     */
    public static String phoneFormat(String phone) {
        StringBuilder sb = new StringBuilder(phone);
        sb.insert(3, " ");
        sb.insert(8, " ");
        return sb.toString();
    }

    /**
     * Only the last match counts, and its first and last characters are dropped, e.g. a match
     * "[abc]" gives "abc"; an empty setting or no match returns keywords unchanged.
     */
    public static String getNamefromKeywords(String keywords) {
        String pattern = AppManager.get("title_pattern_array", null);
        String name = "";
        if (!TextUtils.isEmpty(pattern)) {
            Pattern p = Pattern.compile(pattern);// 正则表达式
            Matcher m = p.matcher(keywords); // 操作的字符串
            while (m.find()) {
                name = m.group();
            }
            if (!TextUtils.isEmpty(name)) {
                name = name.substring(1, name.length() - 1);
                keywords = name;
            }
        }
        return keywords;
    }

    /**
     * 输入框禁止粘贴
     */
    public static void disablePaste(EditText editText) {

        // Same approach as ClipboardUtils.setDisablePaste: no extract editor, and an action mode
        // callback that refuses to start.
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setCustomSelectionActionModeCallback(new android.view.ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {

                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }

    /**
     * 检查系统授权结果
     */
    public static boolean checkGrantResults(int[] grantResults) {
        // True only for a non-empty array with no PERMISSION_DENIED entry; null or empty gives
        // false.
        boolean isGranted = false;
        if (grantResults != null && grantResults.length > 0) {
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_DENIED) {
                    return false;
                }
            }
            return true;
        }
        return isGranted;
    }

    /**
     * On success the AppManager entry stored under uid is removed; on failure or error it stays,
     * so the same orders can be sent again later.
     */
    public static void saveOrders(final String uid, List ordersList) {
        OrderModel model = new OrderModel();
        model.onSaveOrderInfo(ordersList, new BaseContract.OnRequestChangeListener<String>() {
            @Override
            public void onSuccess(String result) {
                AppManager.remove(uid);

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Maps a third-party login result to a SyncEntity: WEIXIN becomes "wechat" with unionid and
     * openid, SINA becomes "weibo" with openid taken from "uid", and every other platform keeps
     * its lower-cased name and uses "openid". Nickname and avatar come from "name" and "iconurl"
     * in every case.
     */
    public static SyncEntity getSyncEntity(SHARE_MEDIA media, Map<String, String> map) {
        SyncEntity entity = new SyncEntity();
        entity.access_token = map.get("access_token");
        String type = media.toString().toLowerCase();
        if (SHARE_MEDIA.WEIXIN.toString().toLowerCase().equals(type)) {
            entity.type = "wechat";
        } else {
            entity.type = type;
        }
        // entity.type still holds the lower-cased name here, e.g. "sina", which equalsIgnoreCase
        // matches before the type is replaced by "weibo".
        if (media.SINA.toString().equalsIgnoreCase(entity.type)) {
            entity.openid = map.get("uid");
            entity.access_token = map.get("access_token");
            entity.type = "weibo";
        } else if (SHARE_MEDIA.WEIXIN.toString().equalsIgnoreCase(media.toString())) {
            entity.unionid = map.get("unionid");
            entity.openid = map.get("openid");
        } else {
            entity.openid = map.get("openid");
        }
        entity.nickname = map.get("name");
        entity.avatar = map.get("iconurl");
        return entity;
    }

    /**
     * Unlike ClipboardUtils.setClipboardContent, this writes the text even when it is empty.
     */
    public static void setClipboardText(String text) {
        //淘口令复制到粘贴板
        ClipboardManager cmb = (ClipboardManager) AppManager.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if (cmb != null) {
            cmb.setText(text);
        }
    }

    /**
     * 检测是否安装目标应用
     *
     * @return 安装/未安装
     */
    public static boolean isAppInstalled(String packageName) {
        // Scans the full installed-package list and compares names case-insensitively.
        PackageManager packageManager = AppManager.getContext().getPackageManager();
        List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
        if (pinfo != null) {
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equalsIgnoreCase(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 跳转到目标APP
     *
     * @return 转换成功/失败
     */
    public static boolean launchApp(String packageName) {
        // Returns false once the launch intent has been started, and true when the app is not
        // installed or an exception was thrown.
        boolean flag = true;
        try {
            if (isAppInstalled(packageName)) {
                PackageManager packageManager = AppManager.getContext().getPackageManager();
                Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                AppManager.getContext().startActivity(intent);
                flag = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Applies the "jd_order_matching" pattern to url and takes group 1 of the last match, adding
     * "jd_prefix" in front when it is set. E.g. pattern "order=(\d+)", url "...order=123" and
     * prefix "JD" give "JD123". Null is returned when url or the pattern is empty, nothing
     * matches, or compiling or matching throws (for example a pattern without group 1).
     */
    public static String isContainsJDOrder(String url) {
        String order = null;
        String jd_order_matching = AppManager.get("jd_order_matching", null);
        String jd = AppManager.get("jd_prefix", null);
        try {
            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(jd_order_matching)) {
                String regex = "";
                Pattern p = Pattern.compile(jd_order_matching);
                Matcher m = p.matcher(url);
                while (m.find()) {
                    regex = m.group(1);
                }
                if (!TextUtils.isEmpty(regex)) {
                    if (!TextUtils.isEmpty(jd)) {
                        order = jd + regex;
                    } else {
                        order = regex;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            order = null;
        }
        return order;
    }
}
