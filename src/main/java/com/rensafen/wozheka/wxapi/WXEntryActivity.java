/*
 * Empty subclass that inherits all its WeChat callback handling from Umeng's WXCallbackActivity.
 */
package com.rensafen.wozheka.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
